/*
 * Builds the single descriptor of a one-byte unsigned field holding measurement completeness as a
 * percentage.
 */
package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_MeasCompleteness extends ByteFieldDesc {
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 100;
    public static final String NAME = "Measurement Completeness";
    public static final String MNEMONIC = "M_COMPL";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Measurement Completeness, in percents";
    /**
     * Created once at class initialisation; the private constructor allows no other instance.
     */
    public static final FD_MeasCompleteness desc = new FD_MeasCompleteness();

    private FD_MeasCompleteness() {
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        // Limits are set before checkInit, restricting values to 0 through 100.
        setMinMaxVal(MIN_VALUE, MAX_VALUE);
        checkInit();
    }

}
