package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * TrkCal Data Version descriptor
 */
public final class FD_TrkCalDataVersion extends ByteFieldDesc {

	// Descriptor initialization:

	/** compex field full name */
	public static final String NAME="TrkCal Data Version";
	/** compex field mnemonic */
	public static final String MNEMONIC="TrkCal_VERSION";
	/** compex field length in bytes */
	public static final int LENGTH=1;
	/** compex field full description */
	public static final String DESCRIPTION = 
		"TrkCal Data Version";

	/** versions */
	private static final int[] VERSIONS = BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS;

	/**
	 * complex field descriptor
	 */
	public static final FD_TrkCalDataVersion desc = new FD_TrkCalDataVersion();

	// no one could create this type object
	private FD_TrkCalDataVersion() {
		// VERSIONS is declared above desc, so it is already set when this constructor runs during
		// class initialization.
		super(
			NAME,
			U_code.get(),
			InternalType.I_TYPE_UINT,
			LENGTH,
			MNEMONIC,
			DESCRIPTION);
		// The same array serves as both codes and values, so each allowed version maps to itself.
		setCodesValues(VERSIONS, VERSIONS);
		checkInit();
	}
}
