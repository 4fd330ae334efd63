/*
 * Builds the single 1-byte unsigned program version descriptor in U_code units. It uses the
 * version list from BRIRIRIX_Constants as both the codes and the values.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** program version */
public final class FD_ProgramVersion extends ByteFieldDesc {
    /** name */
    public static final String NAME = "Program Version";
    /** mnemonic */
    public static final String MNEMONIC = "P_VERSION";
    /** 1 byte */
    public static final int LENGTH = 1;
    /** description */
    public static final String DESCRIPTION = "Program Version";

    /**
     * This refers to the shared constants array itself, not a copy. It must be declared above desc
     * so the constructor reads it non-null.
     */
    private static final int[] VERSIONS = BRIRIRIX_Constants.PROGRAM_VERSIONS;

    private FD_ProgramVersion() {
        super( NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setCodesValues(VERSIONS, VERSIONS);
        checkInit();
    }
    /** program version descriptor */
    public static final FD_ProgramVersion desc = new FD_ProgramVersion();
}
