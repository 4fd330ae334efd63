package BRIRIRIX.Data.ScData.GHeader;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Field description of the DESC Version parameter. 
 */
public final class FD_DESCVersion extends ByteFieldDesc {

	/** Name of the DESCVersion parameter. */
	public static final String NAME        = "DESCVersion";
	/** Mnemonic of the DESCVersion parameter. */
	public static final String MNEMONIC    = "V";
	/** Length in bytes of the DESCVersion field. */
	public static final int   LENGTH      = 1;
	/** Short description of DESCVersion parameter. */
	public static final String DESCRIPTION = "DESC Version"; 
	
	/** The only instance of FD_DESCVersion. */
	public static final FD_DESCVersion desc = new FD_DESCVersion(); 

	private FD_DESCVersion() {
		// A single unsigned byte, so the version can only be 0 to 255.
		super (NAME, U_number.get(), InternalType.I_TYPE_UINT,LENGTH, MNEMONIC, DESCRIPTION);
		// checkInit runs after super so that the description is validated once every attribute has
		// been assigned.
		checkInit();
	}
}
