package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_kHz;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Field description of the frequency search selection parameter. 
 */
public final class FD_FreqSearchSelection extends ByteFieldDesc {
    /** Name of the FreqSearchSelection parameter. */
    public static final String NAME        = "Frequency Search Selection Shift";
    /** Mnemonic of the FreqSearchSelection parameter. */
    public static final String MNEMONIC    = "FSS";
    /** Length in bytes of the FreqSearchSelection field. */
    public static final int   LENGTH      = 1;
    /** Short description of FreqSearchSelection parameter. */
    public static final String DESCRIPTION = "Frequency Search Selection Shift, in kHz"; 
    
    /** The only instance of FD_FreqSearchSelection. */
    public static final FD_FreqSearchSelection desc = new FD_FreqSearchSelection(); 

    private FD_FreqSearchSelection() {
        // A single signed byte in kHz allows a shift in either direction, from -128 to 127.
        super (NAME, U_kHz.get(), InternalType.I_TYPE_INT,LENGTH, MNEMONIC, DESCRIPTION);
        checkInit();
    }
}
