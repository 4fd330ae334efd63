package BRIRIRIX.Data.Program;

import General.Quantities.U_kHz;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Frequency Search Step<p>
 * The Frequency Step between each two frequencies while searching for frequency.<br>
 * The Frequency Step should be 5, 10, 15, 20, 25 or 30 kHz.<br>
 *
 */
public final class FD_FreqSearchStep extends ByteFieldDesc {

    /**
     * Frequency Search Step Name.
     */
    public static final String NAME = "Freq Search Step";
    /**
     * Frequency Search Step Mnemonic.
     */
    public static final String MNEMONIC = "FSS";
    /**
     * Frequency Search Step Length.
     */
    public static final int LENGTH = 1;
    /**
     * Frequency Search Step Description.
     */
    public static final String DESCRIPTION = "Frequency Search Step:\n"
	    + "   5 =  5 kHz\n"
	    + "  10 = 10 kHz\n"
	    + "  15 = 15 kHz\n"
	    + "  20 = 20 kHz\n"
	    + "  25 = 25 kHz\n"
	    + "  30 = 30 kHz";

    /**
     * Frequency Search Step descriptor.
     */
    public static final FD_FreqSearchStep desc = new FD_FreqSearchStep();

    /**
     * Use the desc field rather than constructing a new object.
     */
    private FD_FreqSearchStep() {
	super(NAME, U_kHz.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
	// The legal values are restricted to this set in kHz; any other byte value fails validation.
	setSet(new long[]{5, 10, 15, 20, 25, 30});
	checkInit();
    }

}
