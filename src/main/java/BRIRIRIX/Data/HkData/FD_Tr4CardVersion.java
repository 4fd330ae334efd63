package BRIRIRIX.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Descriptor of the one-byte unsigned tracker 4 card version code. CODES, NAMES, SPECS, DESCS and
 * the per-version arrays are parallel by index and must stay the same length and order.
 */
public final class FD_Tr4CardVersion extends ByteFieldDesc {

	// Calibration Card Versions Codes Definitions:

	public static final int
		/**
		 * RAPS-Lite /BRIRIRIX calibration tracker card version
		 */
		VER_REV_C = 1,
		/**
		 * RAPS-Lite /BRIRIRIX calibration tracker card version
		 */
		VER_REV_D = 2,
		/**
		 * RAPS-Lite /BRIRIRIX calibration tracker card version
		 */
		VER_REV_D1 = 3,
		/** default card version  */
		DEFAULT_VER = VER_REV_C;

	/**
	 * All packet codes
	 */
	public static final int[] CODES = {
		VER_REV_C,
		VER_REV_D,
		VER_REV_D1
	};
	/**
	 * All packet names
	 */
	public static final String[] NAMES = {
		"Rev.C, U30:1.6",
		"Rev.D, U30:1.7",
		"Rev.D1, U30:1.8"
	};
	/**
	 * All packet descriptions
	 */
	public static final String[] SPECS = {
		"Revision C, PLD U30 Ver: 1.6",
		"Revision D, PLD U30 Ver: 1.7",
		"Revision D1, PLD U30 Ver: 1.8"
	};
	/**
	 * All packet descriptions
	 */
	public static final String[] DESCS = {
		"", // Rev. C
		"", // Rev. D
		"saturation sensor is less frequency dependent" // Rev. D1
	};

	/**
	 *  "true" if corresponding preamplifier may 
	 *          be included to processing
	 */
	public static final boolean[] INCLUDES_AMLIFIER = {
			true,  // Rev.C
			true,  // Rev.D
			true  // Rev.D1
	};

	/**
	 * Parts of card non-programmable gain, or [0, 0, 0] if not determined 
	 */
	public static final int[] NON_PROGRAMMABLE_PART_GAIN_DB = {
			0, 0, 0
	};
	/**
	 * Maximal part of card programmable gain 
	 */
	public static final int[] MAX_PROGRAMMABLE_PART_GAIN_DB = {
			9,  // Rev.C
			9,  // Rev.D
			9   // Rev.D1
	};

	// Constants for only descriptor initialization:

	/** compex field full name */
	public static final String NAME="Tracker 4 card Version";
	/** compex field mnemonic */
	public static final String MNEMONIC="TR4_VERSION";
	/** compex field length in bytes */
	public static final int LENGTH=1;
	/** compex field full description */
	public static final String DESCRIPTION = 
		initDesc();

	/**
	 * Pairs CODES[i] with NAMES[i], e.g. "\n  2 = Rev.D, U30:1.7"; runs during static
	 * initialization, so CODES and NAMES must be declared above DESCRIPTION.
	 */
	private static String initDesc() {
		String tmpDesc = "Tracker 4 card Version:";
		for (int i = 0; i < CODES.length; i++)
			tmpDesc += "\n  " + CODES[i] + " = " + NAMES[i];
		return tmpDesc;
	}

	// Descriptor initialization:

	/**
	 * complex field descriptor
	 */
	public static final FD_Tr4CardVersion desc = new FD_Tr4CardVersion();

	// no one could create this type object
	private FD_Tr4CardVersion() {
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
