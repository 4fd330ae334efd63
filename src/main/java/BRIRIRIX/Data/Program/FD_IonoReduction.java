package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

/**
 * Field: Ionogram Reduction (enable\disable).
 */
public final class FD_IonoReduction extends BitFieldDesc {
    /**
     * Disabled code.
     */
    public static final int DISABLED = 0;
    /**
     * Enabled code.
     */
    public static final int ENABLED = 1;
    /**
     * Codes list.
     */
    public static final int[] CODES = {DISABLED, ENABLED};
    /**
     * Names list.
     */
    public static final String[] NAMES = {"disabled", "enabled"};
    /**
     * Field Name.
     */
    public static final String NAME = "Ionogram Reduction";
    /**
     * Field Mnemonic.
     */
    public static final String MNEMONIC = "IONO_REDUC";
    /**
     * Field Length.
     */
    public static final int LENGTH = 1;
    /**
     * Field Description.
     */
    public static final String DESCRIPTION = "Ionogram Reduction:\n"
	    + "  " + CODES[0] + " = " + NAMES[0] + "\n"
	    + "  " + CODES[1] + " = " + NAMES[1];
    /**
     * FD_IonoReduction descriptor.
     */
    public static final FD_IonoReduction desc = new FD_IonoReduction();

    /**
     * Use the desc field rather than constructing a new object.
     */
    private FD_IonoReduction()
    {
        // A one-bit flag; codes 0 and 1 index NAMES directly, and setCodesNames must run before
        // checkInit.
        super(NAME, U_code.get(), MNEMONIC, false, DESCRIPTION);
        setCodesNames(CODES, NAMES);
        checkInit();
    }
}
