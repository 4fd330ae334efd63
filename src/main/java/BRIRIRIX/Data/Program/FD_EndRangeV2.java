package BRIRIRIX.Data.Program;

import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.Units;

import IxreDor.Data.Program.FD_AbstractEndRange;

/**
* This class is a FD_AbstractEndRange object with DISTANCE_UNITS =
* U_m(2500).
* Range limits are 0 km to 10000 km.
*/
public final class FD_EndRangeV2 extends FD_AbstractEndRange{
    /**
     * The unit is 2500 m, so 10000 km becomes a maximum of 4000 units.
     */
    private static final Units DISTANCE_UNITS = U_m.get(2500);

    /**
     * EndRange FieldDesc object.
     */
    public static final FD_EndRangeV2 desc = new FD_EndRangeV2();

    /**
     EndRange Constructor.
     */
    private FD_EndRangeV2() {
        // Limits are expressed in 2500 m units: 0 to 10000 km becomes 0 to 4000.
        super(DISTANCE_UNITS,
              (int)U_km.get().qy(0.0).get(DISTANCE_UNITS),
              (int)U_km.get().qy(10000.0).get(DISTANCE_UNITS));
    }
}
