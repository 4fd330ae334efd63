package BRIRIRIX.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Field description of the Sequential Doppler Number. 
 */
public final class FD_SeqDopNo extends ByteFieldDesc {

	/** Name of the SeqDopNo parameter. */
	public static final String NAME        = "Sequential Doppler Number";
	/** Mnemonic of the SeqDopNo parameter. */
	public static final String MNEMONIC    = "SDN";
	/** Length in bytes of the SeqDopNo field. */
	public static final int   LENGTH      = 1;
	/** Short description of SeqDopNo parameter. */
	public static final String DESCRIPTION = "Sequential Doppler number, counted from zero to # Of Dopplers - 1"; 
	
	/** The only instance of FD_SeqDopNo. */
	public static final FD_SeqDopNo desc = new FD_SeqDopNo(); 

	private FD_SeqDopNo() {
		// Although it is signed, the value counts from zero, so only 0 to 127 can be used.
		super (NAME, U_number.get(), InternalType.I_TYPE_INT,LENGTH, MNEMONIC, DESCRIPTION);
		checkInit();
	}
}
