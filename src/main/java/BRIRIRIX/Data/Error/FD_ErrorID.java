package BRIRIRIX.Data.Error;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Error Ident.
 * 
 * Descriptor of Error Ident for DTC
 * 
 */
public final class FD_ErrorID extends ByteFieldDesc {

    /** Field name */
    public static final String NAME = "Error Ident";
    /** Field mnemonic */
    public static final String MNEMONIC = "ERROR_ID";

    /** Field length  (オクテット数) */
    public static final int LENGTH = 2;

    /** Field descriptor */
    public static final String DESCRIPTION = "Error Ident, > 0";

    /**
     * A single shared descriptor. The private ctor means every F_ErrorID uses this one instance.
     */
    public static final FD_ErrorID desc = new FD_ErrorID();

    /**
     * Ctor.
     *
     */
    private FD_ErrorID() {
        // Unsigned and 2 octets long, so stored values range from 0 to 65535.
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
                MNEMONIC, DESCRIPTION);
        checkInit();
    }



}
