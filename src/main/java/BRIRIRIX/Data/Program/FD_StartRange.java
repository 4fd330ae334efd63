package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_km;

import IxreDor.Data.Program.FD_AbstractStartRange;

/**
 * Start Range FieldDesc
 */
public final class FD_StartRange extends FD_AbstractStartRange {
    /** Start Range FieldDesc */
    private FD_StartRange() {
        // Both bounds are 0 and 10000 km converted to BRIRIRIX_Constants.DISTANCE_UNITS; the int cast
        // drops any fraction.
        super(BRIRIRIX_Constants.DISTANCE_UNITS, 
              (int) U_km.get().qy(0.).get(BRIRIRIX_Constants.DISTANCE_UNITS), 
              (int) U_km.get().qy(10000.).get(BRIRIRIX_Constants.DISTANCE_UNITS));
    }
    /** StartRange FieldDesc object */
    public static final FD_StartRange desc = new FD_StartRange();
}
