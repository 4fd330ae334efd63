package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_dB;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Field description of the amplitude of a databin. 
 */
public final class FD_Amplitude extends ByteFieldDesc {

    /** Name of the Amplitude parameter. */
    public static final String NAME        = "Amplitude";
    /** Mnemonic of the Amplitude parameter. */
    public static final String MNEMONIC    = "AMP";
    /** Length in bytes of the Amplitude field. */
    public static final int   LENGTH      = 1;
    /** Short description of Amplitude parameter. */
    public static final String DESCRIPTION = "Amplitude"; 
    
    /** The only instance of FD_Amplitude. */
    public static final FD_Amplitude desc = new FD_Amplitude(); 

    private FD_Amplitude() {
        // A single signed byte in dB, so the amplitude lies from -128 to 127.
        super (NAME, U_dB.get(), InternalType.I_TYPE_INT,LENGTH, MNEMONIC, DESCRIPTION);
        checkInit();
    }
}
