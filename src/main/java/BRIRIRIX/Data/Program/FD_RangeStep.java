package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import IxreDor.Data.Program.FD_AbstractRangeStep;

/** Range Step */
public final class FD_RangeStep extends FD_AbstractRangeStep {
    /** RangeStep FieldDesc */
    private FD_RangeStep() {
        // Uses BRIRIRIX_Constants.DISTANCE_UNITS, the same units as FD_StartRange.
        super(BRIRIRIX_Constants.DISTANCE_UNITS, 2, 2);
    }
    /** RangeStep descriptor */
    public static final FD_RangeStep desc = new FD_RangeStep();
}
