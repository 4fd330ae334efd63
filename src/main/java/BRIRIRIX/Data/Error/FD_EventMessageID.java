package BRIRIRIX.Data.Error;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Event Message Ident.
 * 
 * Descriptor of event Message Ident for DTC
 * 
 */
public final class FD_EventMessageID extends ByteFieldDesc {

    /** Field name  */
    public static final String NAME = "Event Message";
    /** Field mnemonic */
    public static final String MNEMONIC = "MESSAGE_ID";

    /** Field length (オクテット数)  */
    public static final int LENGTH = 2;

    /** Field descriptor */
    public static final String DESCRIPTION = "Message Ident, > 0";

    /**
     * A single shared descriptor. The private ctor means every F_EventMessageID uses this one
     * instance.
     */
    public static final FD_EventMessageID desc = new FD_EventMessageID();

    /**
     * Ctor.
     *
     */
    private FD_EventMessageID() {
        // Unsigned and 2 octets long, so stored values range from 0 to 65535.
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
                MNEMONIC, DESCRIPTION);
        checkInit();
    }



}
