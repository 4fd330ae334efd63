package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HkData.constants.TxCardVersion;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_TxCardVersion extends ByteFieldDesc {

	// Constants for only descriptor initialization:

	/** compex field full name */
	public static final String NAME="Transmitter card Version";
	/** compex field mnemonic */
	public static final String MNEMONIC="TX_VERSION";
	/** compex field length in bytes */
	public static final int LENGTH=1;
	/** compex field full description */
	public static final String DESCRIPTION = 
		initDesc();

	/**
	 * Lists every TxCardVersion in enum declaration order as "code = name" lines; adding an enum
	 * constant changes this description.
	 */
	private static String initDesc() {
		String tmpDesc = "Transmitter card Version:";
		for (TxCardVersion tcv : TxCardVersion.values())
			tmpDesc += "\n  " + tcv.getCode() + " = " + tcv.getName();
		return tmpDesc;
	}

	// Descriptor initialization:

	/**
	 * complex field descriptor
	 */
	public static final FD_TxCardVersion desc = new FD_TxCardVersion();

	// no one could create this type object
	private FD_TxCardVersion() {
		super(
			NAME,
			U_number.get(),
			InternalType.I_TYPE_UINT,
			LENGTH,
			MNEMONIC,
			DESCRIPTION);
		// Runs after super so the fully built descriptor is checked.
		checkInit();
	}
}
