package BRIRIRIX.Data.ScData.GHeader;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Field description of the Index of the first Frequency in the packet. 
 */
public final class FD_FirstFreqIndex extends ByteFieldDesc {
	/** Name of the FreqIndex parameter. */
	public static final String NAME        = "First Frequency Index";
	/** Mnemonic of the FreqIndex parameter. */
	public static final String MNEMONIC    = "FI";
	/** Length in bytes of the FreqIndex field. */
	public static final int   LENGTH      = 1;
	/** Short description of FreqIndex parameter. */
	public static final String DESCRIPTION = "Frequency Index of the first frequency in the packet"; 
	
	/** The only instance of FD_FirstFreqIndex. */
	public static final FD_FirstFreqIndex desc = new FD_FirstFreqIndex(); 

	private FD_FirstFreqIndex() {
		// A single unsigned byte limits the first frequency index to 0 to 255.
		super (NAME, U_number.get(), InternalType.I_TYPE_UINT,LENGTH, MNEMONIC, DESCRIPTION);
		// This validates the completed description; because the constructor is private, only the
		// desc singleton is ever built.
		checkInit();
	}
}
