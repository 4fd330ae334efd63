package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Frequency Search Number of Steps.<br>
 * The number of steps code should be 0, 3 or 5.<p>
 */
public final class FD_FreqSearchNumberOfSteps extends ByteFieldDesc {
	
    /**
     * Frequency Search Number of Steps Name.
     */
    public static final String NAME = "Freq Search # of Steps";
    /**
     * Frequency Search Number of Steps Mnemonic.
     */
    public static final String MNEMONIC = "FSN";
    /**
     * Frequency Search Number of Steps Length.
     */
    public static final int LENGTH = 1;
    /**
     * Frequency Search Number of Steps Description.
     */
    public static final String DESCRIPTION = "Frequency Search Number of Steps:\n"
	    + "  0 = disabled\n"
	    + "  3 = 3 steps\n"
	    + "  5 = 5 steps";
    
    /**
     * Only these three values are legal, and the codes are the step counts themselves rather than
     * indexes, so names must stay aligned with codes by position.
     */
    private static final long[] codes = {0, 3, 5};
    private static final String[] names = {"disabled","3 steps","5 steps"};

    /**
     * Frequency Search Number of Steps descriptor.
     */
    public static final FD_FreqSearchNumberOfSteps desc = new FD_FreqSearchNumberOfSteps();

    /**
     * Use the desc field rather than constructing a new object.
     */
    private FD_FreqSearchNumberOfSteps() {
	super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
	setCodesNames(codes, names);
	checkInit();
    }
}
