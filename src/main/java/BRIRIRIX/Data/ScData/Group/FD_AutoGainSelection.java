package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_dB;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Field description of the Auto Gain Selection value. 
 */
public final class FD_AutoGainSelection extends ByteFieldDesc {
    /** Name of the AutoGainSelection parameter. */
    public static final String NAME        = "Auto Gain Selection";
    /** Mnemonic of the AutoGainSelection parameter. */
    public static final String MNEMONIC    = "AGS";
    /** Length in bytes of the AutoGainSelection field. */
    public static final int   LENGTH      = 1;
    /** Short description of AutoGainSelection parameter. */
    public static final String DESCRIPTION = "Auto Gain Selection, in dB"; 
    
    /** The only instance of FD_AutoGainSelection. */
    public static final FD_AutoGainSelection desc = new FD_AutoGainSelection(); 

    private FD_AutoGainSelection() {
        // A single signed byte in dB, so the selection can be negative, from -128 to 127.
        super (NAME, U_dB.get(), InternalType.I_TYPE_INT,LENGTH, MNEMONIC, DESCRIPTION);
        checkInit();
    }
}
