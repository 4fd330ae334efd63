/*
 * Builds the single Save Raw Data descriptor, a BitFieldDesc in U_code units with codes 0
 * (disabled) and 1 (enabled). DESCRIPTION indexes CODES and NAMES by the code values themselves.
 * This works only because DISABLED is 0 and ENABLED is 1.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

/**
 * Save Raw Data FieldDesc
 */
public final class FD_SaveRawData extends BitFieldDesc {
    /** disabled */
    public static final int DISABLED = 0;
    /** enabled */
    public static final int ENABLED = 1;
    /** codes */
    public static final int[] CODES = {DISABLED, ENABLED};
    /** names */
    public static final String[] NAMES = {"disabled", "enabled"};
    /** name */
    public static final String NAME = "Save Raw Data";
    /** SAVE_RAW_DATA */
    public static final String MNEMONIC = "SAVE_RAW_DATA";
    /** 1 byte */
    public static final int LENGTH = 1;
    /** Save Raw Data description */
    public static final String DESCRIPTION = "Save Raw Data:"
                                           + "\n  " + CODES[DISABLED] + " = " + NAMES[DISABLED]
                                           + "\n" + "  " + CODES[ENABLED] + " = " + NAMES[ENABLED];

    /**
     * CODES and NAMES are arrays, and DESCRIPTION reads them, so all three are set at class load.
     * They must stay above desc.
     */
    private FD_SaveRawData() {
        super( NAME, U_code.get(), MNEMONIC, false, DESCRIPTION);
        // The same arrays feed both DESCRIPTION and setCodesNames, so the description text and the
        // code names come from one source.
        setCodesNames(CODES, NAMES);
        checkInit();
    }
    /** Save Raw Data descriptor */
    public static final FD_SaveRawData desc = new FD_SaveRawData();
}
