package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_km;

import IxreDor.Data.Program.FD_AbstractEndRange;

/**
 This class is a FD_AbstractEndRange object with BRIRIRIX_Constants.DISTANCE_UNITS.
 Range limits are 0 km to 10000 km.
*/

public final class FD_EndRange extends FD_AbstractEndRange{
    /**
     * EndRange FieldDesc object.
     */
    public static final FD_EndRange desc = new FD_EndRange();

    /**
     EndRange Constructor.
     */
    private FD_EndRange() {
        // Limits of 0 and 10000 km are converted to DISTANCE_UNITS and cast to int, which
        // truncates any fractional part.
        super(BRIRIRIX_Constants.DISTANCE_UNITS,
              (int)U_km.get().qy(0.0).get(BRIRIRIX_Constants.DISTANCE_UNITS),
              (int)U_km.get().qy(10000.0).get(BRIRIRIX_Constants.DISTANCE_UNITS));
    }
}
