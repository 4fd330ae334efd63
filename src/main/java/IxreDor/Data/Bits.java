package IxreDor.Data;

import General.IllegalDataFieldException;

import IxreDor.constants.InternalType;

/** 
 * The <code>Bits class</code> is a collection of the little functions
 * that were too small to do an own class for. More precisly: Bit Tricks and logical
 * operations.<br>
 * All methods are static; they don't use any instance variables.
 */

public class Bits{

	private static final int MAX_BYTES_BIN_INTEGER = 8;
	private static final int MAX_BITS = 8 * MAX_BYTES_BIN_INTEGER;  // 64.


	/**
	 * extractInt: extracts 'length' bits from byte array 'data' starting with
	 * 'bitOffset' and returns them as a double. Supports byte- and cross-byte boundaries.
	 * 'unsigned byte' means non-negative integer
	 */
	public static double extractInt(
		InternalType intType,
		byte[] data,
		int byteOffset,
		int bitOffset,
		int length)
		throws IllegalDataFieldException {
		if (!intType.isIntegerBinaryNumber()) {
			throw new IllegalArgumentException("illegal internal type, " + intType);
		}
		long value = 0;
		int thisSliceByteOffset = byteOffset;  //  0..n  => Byte-Offset in buffer
		int thisSliceBitOffset = bitOffset;    //  0..7
		int thisSliceBitLength = 0;            //  1..8
		int restOfFieldLength = length;
		// Bits are read MSB-first: bit offset 0 is the byte's bottom bit (mask 0x01). Each slice is
		// shifted left by the bits still to come, so the first slice lands highest. Example:
		// bitOffset 6, length 4 takes 2 bits of the first byte into value bits 3..2, then 2 bits
		// of the next byte into bits 1..0.
		while (restOfFieldLength > 0) {
			// Advance past the slice just read; a slice always ends on or before the byte
			// boundary, so the offset can reach 8 but never exceed it.
			thisSliceBitOffset += thisSliceBitLength; // on first iteration it are zero. (thisSliceBitLength)
			if (thisSliceBitOffset == 8) {
				thisSliceBitOffset = 0;
				thisSliceByteOffset++;
			}
			thisSliceBitLength = Math.min(8 - thisSliceBitOffset, restOfFieldLength);
			value =
				value /* with |= */
				| (long) (getMasked(data[thisSliceByteOffset], thisSliceBitOffset, thisSliceBitLength)
					& 0xff /* to avoid sign extension */)
					<< (restOfFieldLength - thisSliceBitLength);
			restOfFieldLength -= thisSliceBitLength;     //  0..63
		}

		// The sign bit is the first field bit, which is the top bit of the decoded value.
		if (!intType.isUnsigned()) {
			// check for 'value is negative'. 
			if ((value & (1L << (length - 1))) != 0) {
				if (intType == InternalType.I_TYPE_INT) {
					// sign-bit is set
					// perform a "manual" sign propagation
					bitOffset = MAX_BITS - length;
					// Shift the field's top bit into bit 63 and arithmetic-shift back to copy it
					// into every higher bit. Example: length 4, field 1100 gives a shift of 60 and
					// a value of -4.
					value = (value << bitOffset) >> bitOffset; // receive value with extended sign.      
				} else if (intType == InternalType.I_TYPE_SMINT) {
					// sign-bit is set
					// perform a "manual" sign propagation
					value &= (long) ~(1 << (length - 1)); // clear sign-bit, keep other bits of "value" 
					value = -value; // value receive now "negative" value
				} else {
					throw new RuntimeException("Illegal integer internal type, " + intType);
				}
			}
		}
		else {
			// A 64-bit unsigned field would not fit a signed long, so it is rejected, but only
			// after decoding.
			if (length == MAX_BITS) {
				throw new IllegalDataFieldException("Too big for unsigned (more than 2^63-1)");
			}
		}
		return value;
	}

	public static void packInt(
		InternalType intType,
		double val,
		byte[] data,
		int byteOffset,
		int bitOffset,
		int length)
		throws IllegalDataFieldException {
		if (!intType.isIntegerBinaryNumber()) {
			throw new IllegalArgumentException("illegal internal type, " + intType);
		}
		long value = (long) val;

		// Sign-magnitude: store the magnitude and set the field's top bit. The int shift 1 <<
		// (length - 1) only covers lengths up to 32.
		if (intType == InternalType.I_TYPE_SMINT) {
			if (value < 0) {
				value = -value; // convert negative value to "absolute"
				value |= (long) (1 << (length - 1)); // set "sign-bit"
			}
		}
		// Packing starts at the field's last, least significant bit and walks backwards, so the
		// low bits of value go to the highest buffer positions.
		int resultSliceByteOffset = byteOffset + ((bitOffset + length - 1) / 8);
		//  0..n  => Byte-Offset in buffer (data)
		int resultSliceBitOffset = (bitOffset + length - 1) % 8;
		//  0..7
		int restOfFieldLength = length; // 0..NN depends of received field length
		int thisSliceBitLength = 0;
		//  0..8 (number of bits to pack into data byte at once)
		while (restOfFieldLength > 0) {
			resultSliceBitOffset -= thisSliceBitLength; // on first iteration it are zero. (thisSliceBitLength)
			if (resultSliceBitOffset == -1) {
				resultSliceBitOffset = 7; // 0..7
				resultSliceByteOffset--;
			}
			// Fill from the current bit down towards the byte's first bit, bounded by the bits
			// left.
			thisSliceBitLength = Math.min(resultSliceBitOffset + 1, restOfFieldLength);
			byte piece = (byte) (value & ~(-1L << thisSliceBitLength));
			// next modifies (the receiving byte via) "data" array  
			if (resultSliceBitOffset - thisSliceBitLength + 1 == 0) {
				// set to 0 all received data byte is needed: value will be inserted from bit7 into byte
				data[resultSliceByteOffset] = 0;
			}
			putMasked(
				piece,
				data,
				resultSliceByteOffset,
				resultSliceBitOffset - thisSliceBitLength + 1,
				thisSliceBitLength);
			value >>= thisSliceBitLength;
			restOfFieldLength -= thisSliceBitLength; // 0..NN  calculate length of 'value' that remains to save in 'data'
		}
		// Unlike extractInt, this check runs after the buffer has already been written.
		if (intType.isUnsigned()) {
			if (length == MAX_BITS) {
				throw new IllegalDataFieldException("Too big for unsigned (more than 2^63-1)");
			}
		}
	}

	/**
	 * Keeps the low 'length' bits of the byte, counting offset from the bottom. The shift and
	 * unshift by offset mask without reordering bits; the result is right-aligned.
	 */
	public static byte getMasked(byte data, int offset, int length) {
		return (byte) ((data & ~(-1L << length) << offset) >>> offset);
	}

	/**
	 * Clears 'length' bits at 'offset' in the target byte and ORs in the piece. The piece must
	 * already be masked to 'length' bits, or stray high bits leak into neighbours.
	 */
	public static void putMasked(byte value, byte[] data, int index, int offset, int length) {
		data[index] = 
			(byte) ((data[index] & ~(~(-1L << length) << offset)) | value << offset);

	}
}
