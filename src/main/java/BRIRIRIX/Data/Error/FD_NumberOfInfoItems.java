package BRIRIRIX.Data.Error;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Number Of Info Items.
 * 
 * Descriptor of number of info items for DTC.
 * 
 */
public final class FD_NumberOfInfoItems extends ByteFieldDesc {

    /** Field name */
    public static final String NAME = "Number Of Info Items";
    
    /** Field mnemonic */
    public static final String MNEMONIC = "INFO_QTY";

    /** Field length  (オクテット数) */
    public static final int LENGTH = 1;

    /** Field descriptor */
    public static final String DESCRIPTION = "Number Of Info Items";


    /**
     * Maximum number of items
     */
    public static final int MAX_QTY = 9;

    /**
     * A single shared descriptor. The private ctor means every F_NumberOfInfoItems uses this one
     * instance.
     */
    public static final FD_NumberOfInfoItems desc = new FD_NumberOfInfoItems();

    /**
     * Ctor. 
     *
     */
    private FD_NumberOfInfoItems() {
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
                MNEMONIC, DESCRIPTION);
        // One unsigned octet could hold 255, but the count is capped at 9. This bounds INFO_ITEMS
        // and so the maximum message length.
        setMaxVal(MAX_QTY);
        checkInit();
    }



}
