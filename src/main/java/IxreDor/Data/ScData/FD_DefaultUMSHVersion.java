/*
 * Builds the single descriptor of a one-byte unsigned code field holding the UMSH version, whose
 * permitted codes are the versions supplied by Const.
 */
package IxreDor.Data.ScData;

import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_DefaultUMSHVersion extends ByteFieldDesc {
    public static final int MIN_VERSION = Const.getMinUMSHVersion();
    public static final int MAX_VERSION = Const.getMaxUMSHVersion();
    public static final String NAME;
    public static final String MNEMONIC;
    public static final int LENGTH;
    public static final String DESCRIPTION;
    public static final int[] VERSIONS = Const.getUMSHVersions();
    public static final FD_DefaultUMSHVersion desc;

    static {
        NAME = "UMSH Version";
        MNEMONIC = "UMSH_VERSION";
        LENGTH = 1;
        DESCRIPTION = "Program Version";
        // Created last in the static block so the constructor sees NAME, MNEMONIC, LENGTH and
        // DESCRIPTION already assigned.
        desc = new FD_DefaultUMSHVersion();
    }

    private FD_DefaultUMSHVersion() {
        super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        // Passes the version list as both codes and values, so each code stands for itself.
        setCodesValues(VERSIONS, VERSIONS);
        checkInit();
    }

}
