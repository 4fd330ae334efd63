package IxreDor.Data;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.constants.InternalType;

/** 
 * Base class for descriptions of byte-aligned fields. 
 */
public abstract class ByteFieldDesc extends FieldDesc {

	protected ByteFieldDesc(String name) {
		super(name);
	}

	protected ByteFieldDesc(String name, Units units) {
		super(name, units);
	}

	protected ByteFieldDesc(String name, Units units, InternalType type) {
		super(name, units, type);
	}

	protected ByteFieldDesc(String name, Units units, InternalType type, int bytesLength) {
		super(name, units, type, bytesLength);
	}

	protected ByteFieldDesc(
		String name,
		Units units,
		InternalType type,
		int bytesLength,
		String mnemonic) {
		super(name, units, type, bytesLength, 0 /*bits*/, mnemonic);
	}

	protected ByteFieldDesc(
		String name,
		Units units,
		InternalType type,
		int bytesLength,
		String mnemonic,
		String description) {
		super(name, units, type, bytesLength, 0 /*bits*/, mnemonic, true /* isRequired*/, description);
	}

	/** Extracts a numerical value stored in field data. This 'Integer' value
	 *  is converted to type 'double'.
	 *
	 *  @param      data            Data buffer to read from.
	 *  @param      byteOffset      Offset in bytes of field in <i>data</i>.
	 *  @param      bitOffset       Bit offset, must be 0 for a byte-field.
	 *  @result     Returns <code>double</code> precision float value of numeric field content.
	 */
	public double extractInt(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
		// Byte fields always start on a byte boundary, so any nonzero bit offset means a misplaced
		// call.
		if (bitOffset != 0) {
			throw new IllegalArgumentException("bitOffset should be 0 for byte-field");
		}
		return super.extractInt(data, byteOffset, 0);
	}
}
