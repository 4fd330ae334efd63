package BRIRIRIX.Data.HkData;

import General.Quantities.U_V;
import General.Quantities.U_number;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Transmitter card Variable Capacity Voltage descriptor
 */
public final class FD_VariCapVolt extends ByteFieldDesc {

	// Constants for only descriptor initialization:

	public static final Units UNITS = U_V.get();
	/**
	 * Factor from the raw byte to volts: 0.11764705882352941 equals 2/17, so raw 255 gives 30 V.
	 */
	public static final double UNITS_MULTIPLIER =0.11764705882352941;

	/** compex field full name */
	public static final String NAME="Variable Capacity Voltage";
	/** compex field mnemonic */
	public static final String MNEMONIC="VAR_CAP_VOLT";
	/** compex field length in bytes */
	public static final int LENGTH=1;
	/** compex field full description */
	public static final String DESCRIPTION = 
		"Variable Capacity Voltage";

	// Descriptor initialization:

	/**
	 * complex field descriptor
	 */
	public static final FD_VariCapVolt desc = new FD_VariCapVolt();


	// no one could create this type object
	private FD_VariCapVolt() {
		super(
			NAME,
			U_number.get(),
			InternalType.I_TYPE_UINT,
			LENGTH,
			MNEMONIC,
			DESCRIPTION);
		checkInit();
	}
}
