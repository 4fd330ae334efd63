package BRIRIRIX.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Top Range of Search Window for the strongest echo
 */
public final class FD_TopOfRangeWindow extends ByteFieldDesc {
    /** units */
    public static final Units DISTANCE_UNITS = Const.getDistanceUnits();
    /** min distance */
    public static final int MIN_DIST = Const.getMinDistance();
    /** max distance */
    public static final int MAX_DIST = Const.getMaxDistance();
    /** Top Range of Search Window for the strongest echo */
    public static final String NAME = "Top Range of Search Window for the strongest echo";
    /** TOP_RANGE */
    public static final String MNEMONIC = "TOP_RANGE";
    /** 2 bytes */
    public static final int LENGTH = 2;
    /** Top Range of Search Window for the strongest echo description */
    public static final String DESCRIPTION = NAME + "\n"
                                           + "Search Window is used to select a subset of ranges (see NRO) around the strongest echo, in "
                                           + DISTANCE_UNITS.getNameSq() + " units";

    /**
     * Units and both limits come from Const once, when the class loads; the int limits are copied
     * then, so later changes in Const do not reach this field. The value is held in two unsigned
     * bytes between MIN_DIST and MAX_DIST.
     */
    private FD_TopOfRangeWindow() {
        super(NAME, DISTANCE_UNITS, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_DIST, MAX_DIST);
        checkInit();
    }
    /** descriptor */
    public static final FD_TopOfRangeWindow desc = new FD_TopOfRangeWindow();
}
