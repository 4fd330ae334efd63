package BRIRIRIX.Data.Error;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Info Item.
 * 
 * Descriptor of Info Item for DTC.
 * 
 */
public final class FD_InfoItem extends ByteFieldDesc {

    /** Field name */
    public static final String NAME = "Info Item";
    /** Field mnemonic */
    public static final String MNEMONIC = "INFO_ITEM";

    /** Field length  (オクテット数) */
    public static final int LENGTH = 2;

    /** Field descriptor */
    public static final String DESCRIPTION = "Info Item";

    /**
     * A single shared descriptor. The private ctor means every F_InfoItem uses this one instance.
     */
    public static final FD_InfoItem desc = new FD_InfoItem();

    /**
     * Ctor. 
     *
     */
    private FD_InfoItem() {
        // Unsigned and 2 octets long, so each item ranges from 0 to 65535.
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
                MNEMONIC, DESCRIPTION);
        checkInit();
    }


}
