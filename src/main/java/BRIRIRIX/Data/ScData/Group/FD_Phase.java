package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_deg;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Field description of the phase of a databin. 
 */
public final class FD_Phase extends ByteFieldDesc {

    /** Name of the Phase parameter. */
    public static final String NAME        = "Phase";
    /** Mnemonic of the Phase parameter. */
    public static final String MNEMONIC    = "PH";
    /** Length in bytes of the Phase field. */
    public static final int   LENGTH      = 1;
    /** Short description of Phase parameter. */
    public static final String DESCRIPTION = "Phase"; 
    
    /** The only instance of FD_Phase. */
    public static final FD_Phase desc = new FD_Phase(); 

    private FD_Phase() {
        // A single signed byte in degrees; it cannot hold every whole degree of a full circle.
        super (NAME, U_deg.get(), InternalType.I_TYPE_INT,LENGTH, MNEMONIC, DESCRIPTION);
        checkInit();
    }
}
