package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

/*
 * Field: Ionogram PGH Mode Flag. (enable\disable).
 */
public final class FD_IonoPGHMode extends BitFieldDesc {

    /**
     * Disabled code.
     */
    public static final int DISABLED = 0;
    /**
     * Enabled code.
     */
    public static final int ENABLED = 1;
    /**
     * Codes.
     */
    public static final int[] CODES = {DISABLED, ENABLED};
    /**
     * Names.
     */
    public static final String[] NAMES = {"disabled", "enabled"};
    /**
     * Name.
     */
    public static final String NAME = "Ionogram PGH Mode Flag";
    /**
     * Mnemonic.
     */
    public static final String MNEMONIC = "IONO_PGH";
    /**
     * Length.
     */
    public static final int LENGTH = 1;
    /**
     * Description.
     */
    public static final String DESCRIPTION = "Ionogram PGH Mode:\n"
	    + "  " + CODES[0] + " = " + NAMES[0] + "\n"
	    + "  " + CODES[1] + " = " + NAMES[1];
    /**
     * Ionogram PGH Mode descriptor.
     */
    public static final FD_IonoPGHMode desc = new FD_IonoPGHMode();

    /**
     * Use the desc field rather than constructing a new object.
     */
    private FD_IonoPGHMode()
    {
        // A one-bit flag; codes 0 and 1 index NAMES directly.
        super(NAME, U_code.get(), MNEMONIC, false, DESCRIPTION);
        setCodesNames(CODES, NAMES);
        checkInit();
    }
}
