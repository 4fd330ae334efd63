package General;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Static conversion and formatting helpers.
 */
public class FC {

	/** treat argument arrays in normal direction, e.g. msb is highest, lsb is lowest */
	public static final int ORDER_NORMAL = 0;

	/** treat argument arrays in inverted direction, e.g. msb is lowest, lsb is highest,
	 * i.e. "least significant byte first" (little endian) byte order */
	public static final int ORDER_INVERTED  = 1;

	public static final int LOW_BYTE  = 0xFF;

	/** @param in a byte of BCD-coded data
	 *@return the high nibble extracted from in
	 */
	public static byte high_nibble(byte in) {
		// Masking before the shift keeps the result in 0..15 even when the top bit of in is set;
		// 0x9A gives 9.
		return (byte) ((in & 0xF0) >> 4);
	}

	/**@param in a byte of BCD-coded data
	 *@return the low nibble extracted from in
	 */
	public static byte low_nibble(byte in) {
		return (byte) (in & 0x0F);
	}

	/** @param precision number of digits after decimal point
	 *@return 5 * 10**(-(precision+1)) */
	public static final double getDelta(int precision) {
		// Half a unit in the last kept digit, e.g. precision 2 gives 5 * 10^-3 = 0.005.
		return (5 * Math.pow(10, -(precision+1)));
	}

	/** Method to round the given value 'value' to 'precision' decimal places
	 *@param value a double value to be rounded
	 *@param precision number of digits after decimal point
	 *@return value rounded to precision decimal places */
	public static final double round(double value, int precision) {
		double factor = Math.pow(10, precision);
		// Math.round rounds halves toward positive infinity, so round(-1.5, 0) is -1.0 and
		// round(1.5, 0) is 2.0.
		long l = Math.round(value * factor);
		return ((double)l)/factor;
	}

	/** Method to left pad a String with truncation to a given width.
	 * If the String is longer than the desired width (too wide) then it is truncated on the left.
	 * If the String is shorter than the desired width (too narrow) then it is padded on the left (with spaces).
	 *@param str a String to be padded
	 *@param width desired number of characters in the result
	 *@return a right justified String of length width */
	public static final String padLeft(String str, int width) {
		return padLeft(str, width, ' ');
	}

	/** Method to left pad a String with truncation to a given width.
	 *@param str a String to be padded
	 *@param width desired number of characters in the result
	 *@param ch a character to pad the String with
	 *
	 * If the String is longer than the desired width (too wide) then it is truncated on the left.
	 * If the String is shorter than the desired width (too narrow) then it is padded on the left (with ch).
	 *@return a right justified String of length width */
	public static final String padLeft(String str, int width, char ch) {
		int strLength = str.length();
		if (strLength==width) return str;
		if (strLength>width) {
			// Keeps the rightmost width characters, e.g. padLeft("12345", 3) is "345".
			return str.substring(strLength-width,strLength);
		}
		int padLength=width-strLength;
		char[] chArr = new char[width];
		for (int i=0;i<padLength;i++) {
			chArr[i]=ch;
		}
		for (int i=padLength, j=0; i<width; i++, j++) {
			chArr[i]=str.charAt(j);
		}
		return new String(chArr);
	}

	/** Method to right pad a String with truncation to a given width.
	 * If the String is longer than the desired width (too wide) then it is truncated on the right.
	 * If the String is shorter than the desired width (too narrow) then it is padded on the right (with spaces).
	 *@param str a String to be padded
	 *@param width desired number of characters in the result
	 *@return a left justified String of length width */
	public static final String padRight(String str, int width) {
		return padRight(str, width, ' ');
	}

	/** Method to right pad a String with truncation to a given width.
	 *@param str a String to be padded
	 *@param width desired number of characters in the result
	 *@param ch a character to pad the String with
	 *
	 * If the String is longer than the desired width (too wide) then it is truncated on the right.
	 * If the String is shorter than the desired width (too narrow) then it is padded on the right (with ch).
	 *@return a left justified String of length width */
	public static final String padRight(String str, int width, char ch) {
		int strLength = str.length();
		if (strLength==width) return str;
		// padRight("12345", 3) is "123".
		if (strLength>width) {return str.substring(0,width);} // truncated to width, i.e. from left to right
		char[] chArr = new char[width];
		for (int i=0;i<strLength;i++) {
			chArr[i]=str.charAt(i);
		}
		for (int i=strLength; i<width; i++) {
			chArr[i]=ch;
		}
		return new String(chArr);
	}

	/** Extracts an unsigned integer value from nibbles of the given byte array
	 * in normal order.
	 *@param in a source array
	 *@param nibbleOffset  a source array nibble offset
	 *@param qty length of the integer portion in nibbles
	 *@return integer value extracted from the nibbles
	 *@see #nibbles2Int(byte[], int, int, boolean)
	 */
	public static int nibbles2Int(byte[] in, int nibbleOffset, int qty) {
		return nibbles2Int(in, nibbleOffset, qty, false);
	}

	/** Extracts an unsigned integer value from nibbles of the given byte array.
	 *@param in a source array
	 * @param nibbleOffset  a source array nibble offset
	 * @param qty length of the integer portion in nibbles
	 *@param inverted false for normal nibble order, true for inverted order
	 *@return integer value extracted from the nibbles
	 */
	public static int nibbles2Int(byte[] in, int nibbleOffset, int qty, boolean inverted) {
		int value = 0;
		byte nibble;
		// The nibble at an even index is the high half of its byte; the parity of the last nibble
		// decides where the loop starts.
		boolean upper = (((nibbleOffset + qty - 1) % 2) == 0);

		for(int i=0; i<qty; i++){
			int nibblePosition;
			if(inverted == false){
				// In normal order the loop walks from the last nibble back to the first, so i = 0
				// is the least significant digit.
				nibblePosition = (nibbleOffset + qty - 1 - i) / 2;
			} else {
				nibblePosition = (nibbleOffset + i) /2;
			}

			if(upper){
				nibble = (byte) (in[nibblePosition] >> 4);
			}else{
				nibble = in[nibblePosition];
			}

			nibble = (byte) (nibble & 0x0F);
			// Each nibble adds 4 bits; more than 8 nibbles shift past the 32 bits of an int.
			value |= (nibble << (i * 4));

			upper = !upper;
		}
		return value;
	}

	/** Converts BCD-coded digit string to Integer.
	 *@param in a byte array
	 *@param nibbleOffset start of BCD coded nibbles in 'in'
	 *@param qty nibble qty
	 *
	 * For a non-BCD nibble (greater than 9) returns Integer.MAX_VALUE
	 *@return unsigned integer value */
	public static int BCDtoInt(byte[] in, int nibbleOffset, int qty) {
		int value = 0;
		byte nibble;
		// an even nibble offset is the high half of a byte
		boolean upper = ((nibbleOffset % 2) == 0);

		for(int i=0; i<qty; i++){
			if(upper){
				nibble = (byte) (in[nibbleOffset/2] >> 4);
			}else{
				nibble = in[nibbleOffset/2];
			}

			nibble = (byte) (nibble & 0x0F);

			// if nibble invalid then eject
			if(nibble > 9){
				// Integer.MAX_VALUE marks a nibble above 9, so a caller cannot tell it from a real
				// result of that size.
				value = Integer.MAX_VALUE;
				break;
			}

			// More than 9 digits can overflow an int without any error.
			value = 10 * value + nibble;
			upper = !upper;
			nibbleOffset ++;
		}
		return value;
	}

	/**Extracts Integer's value from BCD-coded byte array.
	 *<P>Parses  byte array from left to right.
	 *
	 * For not BCD coding returns MAX_VALUE.
	 *@param in a byte array
	 *@param start offset of the first byte in 'in' to be converted to Integer
	 *@param length number of bytes in arg 'in' to be converted to Integer
	 *@return unsigned integer value */
	public static int BCDBytes2Int(byte[] in, int start, int length) {
		return BCDBytes2Int(in, start, length, false);
	}

	/**Extracts Integer's value from BCD-coded byte array
	 *@param in a byte array
	 *@param start offset of the first byte in 'in' to be converted to Integer
	 *@param length number of bytes in arg 'in' to be converted to Integer
	 *@param inverted method to parse the byte array,
	 *false means from left to right,
	 *true means from right to left
	 *@return unsigned integer value
	 * For not BCD coding returns MAX_VALUE.*/
	public static int BCDBytes2Int(byte[] in, int start, int length, boolean inverted) {
		int value=0;
		byte byteValue;
		for (int i=0; i<length; i++) {
			if (!inverted) {
				byteValue = in[start+i];
			}
			else {
				byteValue = in[start + length -1-i];
			}
			// Each byte holds one whole decimal digit 0..9, not two packed nibbles.
			if (byteValue>9 || byteValue<0) {
				value=Integer.MAX_VALUE;
				break;
			}
			value = value*10+ byteValue;
		}
		return value;
	}

	/** Writes Integer into BCD-coded byte array.
	 *<P>Method writes byte array from left to right.
	 *@param value 'Integer' value to be coded
	 *@param in target byte array to be written into
	 *@param start offset of the first byte in 'in' to be written
	 *@param length number of bytes in arg 'in' to be written
	 */
	public static void int2BCDBytes(int value, byte[] in, int start, int length) {
		int2BCDBytes (value, in, start, length, false);
	}

	/** Writes Integer into BCD-coded byte array
	 *@param value integer value to be coded
	 *@param in target byte array to be written into
	 *@param start offset of the first byte in 'in' to be written
	 *@param length number of bytes in arg 'in' to be written
	 *@param inverted method to write the byte array,
	 *false means from left to right,
	 *true means from right to left */
	public static void int2BCDBytes(int value, byte[] in, int start, int length, boolean inverted) {
		int ind;
		if (!inverted) {
			// In normal order the least significant digit goes to the last byte; 1234 in 4 bytes
			// is {1, 2, 3, 4}.
			ind = start+length-1;
		}
		else {
			ind = start;
		}
		for (int i=0; i<length; i++) {
			if (!inverted) {
				// Digits that do not fit are dropped, e.g. 1234 in 3 bytes gives {2, 3, 4}.
				in[ind--] = (byte)(value % 10);
			}
			else {
				in[ind++] = (byte)(value % 10);
			}
			value /= 10;
		}
	}
	/** BCHD stands for Binary Coded Hexadecimal.
	 *<P>Extracts Integer's value from BCHD-coded byte array
	 *from left to right.
	 *@param in a byte array
	 *@param start offset of the first byte in 'in' to be converted to Integer
	 *@param length number of bytes in arg 'in' to be converted to Integer
	 *@return unsigned integer value */
	public static int BCHDBytes2Int(byte[] in, int start, int length) {
		return BCHDBytes2Int(in,start,length, false);
	}

	/**BCHD stands for Binary Coded Hexadecimal
	 * Extracts Integer's value from BCHD-coded byte array
	 *@param in a byte array
	 *@param start offset of the first byte in 'in' to be converted to Integer
	 *@param length number of bytes in arg 'in' to be converted to Integer
	 *@param inverted method to parse the byte array,
	 *false means from left to right,
	 *true means from right to left
	 *@return unsigned integer value, Integer.MAX_VALUE for invalid digits */
	public static int BCHDBytes2Int(byte[] in, int start, int length, boolean inverted) {
		int value=0;
		byte byteValue;
		for (int i=0; i<length; i++) {
			if (!inverted) {
				byteValue = in[start+i];
			}
			else {
				byteValue = in[start + length -1-i];
			}
			// Each byte holds one hex digit 0..15; 4 bytes {1, 0, 15, 15} give 0x10FF = 4351.
			if (byteValue>15 || byteValue<0) {
				value=Integer.MAX_VALUE;
				break;
			}
			value = value*16+ byteValue;
		}
		return value;
	}
	/** BCHD stands for Binary Coded Hexadecimal.
	 * Writes Integer into BCHD-coded byte array
	 * Method writes byte array from left to right .
	 *@param value integer value to be coded
	 *@param in target byte array to be written into
	 *@param start offset of the first byte in 'in' to be written
	 *@param length number of bytes in arg 'in' to be written
	 */
	public static void int2BCHDBytes(int value, byte[] in, int start, int length) {
		int2BCHDBytes (value, in, start, length, false);
	}
	/**BCHD stands for Binary Coded Hexadecimal.
	 * Writes Integer into BCHD-coded byte array
	 *@param value integer value to be coded
	 *@param in target byte array to be written into
	 *@param start offset of the first byte in 'in' to be written
	 *@param length number of bytes in arg 'in' to be written
	 *@param inverted method to write the byte array,
	 *false means from left to right,
	 *true means from right to left */
	public static void int2BCHDBytes(int value, byte[] in, int start, int length, boolean inverted) {
		int ind;
		if (!inverted) {
			ind = start+length-1;
		}
		else {
			ind = start;
		}
		for (int i=0; i<length; i++) {
			if (!inverted) {
				// A value wider than length hex digits loses its high digits.
				in[ind--] = (byte)(value % 16);
			}
			else {
				in[ind++] = (byte)(value % 16);
			}
			value /= 16;
		}
	}

	/** Extracts signed Integer value from byte array.
	 *<P>Parses byte array from left to right.
	 *@param in byte array with source data
	 *@param offs offset of the first byte in 'in' to be converted to Integer
	 *@param length number of bytes in arg 'in' to be converted to Integer
	 *@return integer signed equivalent of the field
	 *@see #bytes2Int(byte[],int,int, boolean)
	 */
	public static int bytes2Int(byte[] in, int offs, int length) {
		return bytes2Int(in, offs, length, false);
	}

	/** Extracts signed Integer value from byte array.
	 * @param in byte array with source data
	 * @param start offset of the first byte in 'in' to be converted to Integer
	 * @param length number of bytes in arg 'in' to be converted to Integer
	 * @param inverted method to parse the byte array,
	 * false means from left to right,
	 * true means from right to left
	 * @return integer signed equivalent of the field */
	public static int bytes2Int(byte[] in, int start, int length, boolean inverted) {
		// first checking the arguments
		checkBytes2Int(in, start, length);

		// calculating the value from array bytes and returning the result
		return convertBytes2Int(in, start, length, inverted, false);
	}

	/** Check arguments
	 *@param in byte array with source data
	 *@param start offset of the first byte in 'in' to be converted to Integer
	 *@param length qty of bytes in arg 'in' to be converted to Integer */
	private static void checkBytes2Int(byte[] in, int start, int length) {
		// first checking the arguments
		if (length <=0 || length >4) {
			throw new java.lang.IllegalArgumentException(
					"Length should be > 0 and less or equal than 4");
		}
		if (start<0) {
			throw new java.lang.IllegalArgumentException(
					"Start should not be less than 0");
		}
		// This also covers an empty array, because length is already known to be at least 1.
		if ((start + length) > in.length) {
			throw new java.lang.IllegalArgumentException(
					"Start + length should not be greater than "
					+ "in.lenght()");
		}
	}

	/** calculating the value from array bytes and returning the result.
	 *@param in byte array with source data
	 *@param start offset of the first byte in 'in' to be converted to Integer
	 *@param length qty of bytes in arg 'in' to be converted to Integer
	 *@param inverted method to parse the byte array,
	 *false means from left to right,
	 *true means from right to left
	 *@param asUnsigned if true then no sign extension is done
	 *@return integer value */
	private static int convertBytes2Int(byte[] in, int start, int length, boolean inverted, boolean asUnsigned) {
		int value = 0;
		boolean negative=false;
		int ind;
		int inc;
		if (!inverted) {
			ind = start;
			inc = 1;
			// The sign comes from the most significant byte, which is the first byte in normal
			// order and the last in inverted order.
			negative = ((!asUnsigned) && (in[start] < 0));
		}
		else {
			ind = start+length-1;
			inc = -1;
			negative = ((!asUnsigned) && (in[start+length-1] < 0));
		}
		for (int i=0; i < length; i++) {
			// previously stored bytes are shifted by 8 bits
			value = (value << 8) | ((int)in[ind] & LOW_BYTE);
			ind += inc;
		}
		if (negative) {
			// sign extension for values shorter than 4 bytes
			if (length<4) {
				// Shifting left and then arithmetically right copies the top bit into the upper
				// bits; {0xFF, 0xFE} gives 0xFFFE, then -2.
				value = value << (32 - 8*length);
				value = value >> (32 - 8*length);
			}
		}
		return value;
	}

	/** Check arguments
	 * @param in byte array with source data
	 * @param start offset of the first byte in 'in' to be converted to long
	 * @param length qty of bytes in arg 'in' to be converted to long */
	private static void checkBytes2Long(byte[] in, int start, int length) {
		// first checking the arguments
		if (length <=0 || length >8) {
			throw new java.lang.IllegalArgumentException(
					"Length should be > 0 and less or equal than 8");
		}
		if (start<0) {
			throw new java.lang.IllegalArgumentException(
					"Start should not be less than 0");
		}
		if ((start + length) > in.length) {
			throw new java.lang.IllegalArgumentException(
					"Start + length should be greater than"
					+ " length in *in*");
		}
	}

	/** Extracts long signed value from byte array
	 * @param in byte array with source data
	 * @param start offset of the first byte in 'in' to be converted to long value
	 * @param length number of bytes in  to be converted to long value
	 * @param inverted method to parse the byte array,
	 * false means from left to right,
	 * true means from right to left
	 * @return long signed value */
	public static long bytes2Long(byte[] in, int start, int length,
			boolean inverted) {
		// first checking the arguments
		checkBytes2Long(in, start, length);

		// calculating the value from array bytes and returning the result
		return convertBytes2Long(in, start, length, inverted, false);
	}

	/** calculating the value from array bytes and returning the result.
	 *@param in byte array with source data
	 *@param start offset of the first byte in 'in' to be converted to long
	 *@param length number of bytes in arg 'in' to be converted to long
	 *@param inverted method to parse the byte array,
	 *false means from left to right,
	 *true means from right to left
	 *@param asUnsigned if true then no sign extension is done
	 *@return long value */
	private static long convertBytes2Long(byte[] in, int start, int length,
			boolean inverted, boolean asUnsigned) {
		long value = 0;
		boolean negative=false;
		int ind;
		int inc;
		if (!inverted) {
			ind = start;
			inc = 1;
			// Same rule as the int version: the sign comes from the most significant byte in the
			// chosen order.
			negative = ((!asUnsigned) && (in[start] < 0));
		}
		else {
			ind = start+length-1;
			inc = -1;
			negative = ((!asUnsigned) && (in[start+length-1] < 0));
		}
		for (int i=0; i < length; i++) {
			// previously stored bytes are shifted by 8 bits
			value = (value << 8) | ((long)in[ind] & LOW_BYTE);
			ind += inc;
		}
		if (negative) {
			// sign extension for values shorter than 8 bytes
			if (length<8) {
				// Sign extension for a short field, e.g. 2 bytes {0x80, 0x00} give -32768.
				value = value << (8*8 - 8*length);
				value = value >> (8*8 - 8*length);
			}
		}
		return value;
	}


	/** Extracts double value from byte array.
	 * @param data byte array with source data
	 * @param offset offset of the first byte in 'data' to be converted
	 * @return double value */
	public static double bytes2Double(byte[] data, int offset) {
		return bytes2Double(data, offset, false);
	}

	/** Extracts double value from byte array
	 * @param data byte array with source data
	 * @param offset offset of the first byte in 'data' to be converted
	 * @param inverted method to parse the byte array,
	 * false means from left to right,
	 * true means from right to left
	 * @return double value */
	public static double bytes2Double(byte[] data, int offset, boolean inverted) {
		// The 8 raw bytes are read as IEEE 754 bits; the signed long only carries the bit pattern.
		return  Double.longBitsToDouble(bytes2Long(data, offset, 8, inverted));
	}


	/** Extracts float value from byte array.
	 * @param data byte array with source data
	 * @param offset offset of the first byte in 'data' to be converted to float value
	 * @return float value */
	public static float bytes2Float(byte[] data, int offset) {
		return bytes2Float(data, offset, false);
	}

	/** Extracts float value from byte array.
	 * @param data byte array with source data
	 * @param offset offset of the first byte in 'data' to be converted to float value
	 * @param inverted method to parse the byte array,
	 * false means from left to right,
	 * true means from right to left
	 * @return float value */
	public static float bytes2Float(byte[] data, int offset, boolean inverted) {
		// The 4 raw bytes are read as IEEE 754 single precision bits.
		return  Float.intBitsToFloat(bytes2Int(data, offset, 4, inverted));
	}

	/** Creates unsigned integer value from up to 4 bytes in the array (in normal order)
	 * @param in array of source data
	 * @param start position of the first byte (Most significant byte) used
	 * @param length number of bytes used
	 * @return unsigned integer value */
	public static int unsignedBytes2Int(byte[] in, int start, int length) {
		return unsignedBytes2Int(in, start, length, false);
	}

	/** Creates unsigned integer value from up to 4 bytes in the array.
	 * Bytes are given in normal order (Big Endian) in case of inverted==false
	 * and in inverted order (Little Endian) otherwise
	 * @param in array of source data
	 * @param start position of the first used byte
	 * @param length number of used bytes
	 * @param inverted method to parse the byte array,
	 * false means from left to right,
	 * true means from right to left
	 * @return unsigned integer value */
	public static int unsignedBytes2Int(byte[] in, int start, int length, boolean inverted) {
		// first checking the arguments
		checkBytes2Int(in, start, length);
		int ind = start;
		if (inverted) {
			ind = start+length-1;
		}
		// Four unsigned bytes with the top bit set exceed Integer.MAX_VALUE, so they are rejected
		// rather than returned as a negative int.
		if ((length == 4) && (in[ind] < 0)) {
			throw new java.lang.IllegalArgumentException(
					"Value too big to fit in integer");
		}
		// calculating the value from array bytes and returning the result
		return (convertBytes2Int(in, start, length, inverted, true));
	}

	/** Creates unsigned long value from up to 8 bytes in the array.
	 * Bytes are given in normal order (Big Endian)
	 * @param in array of source data
	 * @param start position of the first used byte
	 * @param length number of used bytes
	 * @return unsigned long value */
	public static long unsignedBytes2Long(byte[] in, int start, int length) {
		return unsignedBytes2Long(in, start, length, false);
	}

	/** Creates unsigned long value from up to 8 bytes in the array.
	 * Bytes are given in normal order (Big Endian) in case of inverted==false
	 * and in inverted order (Little Endian) otherwise
	 * @param in array of source data
	 * @param start position of the first used byte
	 * @param length number of used bytes
	 * @param inverted method to parse the byte array,
	 * false means from left to right,
	 * true means from right to left
	 * @return unsigned long value */
	public static long unsignedBytes2Long(byte[] in, int start, int length,
			boolean inverted) {
		// first checking the arguments
		checkBytes2Long(in, start, length);
		int ind = start;
		if (inverted) {
			ind = start+length-1;
		}
		// Eight unsigned bytes with the top bit set exceed Long.MAX_VALUE, so they are rejected.
		if ((length == 8) && (in[ind] < 0)) {
			throw new java.lang.IllegalArgumentException(
					"Value too big to fit in long");
		}
		return (convertBytes2Long(in, start, length, inverted, true));
	}

	/** packs a boolean array (at most 64 values) into a long value.
	 * @param switches array of boolean values
	 * @return long value */
	public static long packBooleanArrayToLong(boolean[] switches) {
		if (switches.length > 8*8/*long max size*/) {
			throw new java.lang.IllegalArgumentException(
					"length of switches > 64, (" + switches.length + ")");
		}
		// switches[0] becomes bit 0 of the first byte, and the bytes are read big-endian, so
		// switches[0..7] form the most significant used byte.
		byte[] array = booleanArray2Bytes_left2right(switches);
		// With 57 to 64 switches, a true switches[7] sets the top bit of an 8-byte field, which
		// becomes the sign bit of the result.
		checkBytes2Long(array, 0, array.length);
		return convertBytes2Long(array, 0, array.length, false, true);
	}

	/** creates a boolean array from a long value packed by packBooleanArrayToLong.
	 * @param value long value
	 * @param length number of bits to use
	 * @return boolean array */
	public static boolean[] getBooleanArrayFromLong(long value, int length) {
		if (length > 8*8/*long max size*/) {
			throw new java.lang.IllegalArgumentException(
					"length > 64, (" + length + ")");
		}
		// Rounds up to whole bytes, e.g. 10 bits need 2 bytes.
		int nBytes = (length +7)/8;
		byte[] array = new byte[nBytes];
		// Writes big-endian into exactly nBytes, the layout that packBooleanArrayToLong reads, so
		// the two calls reverse each other for the same length.
		FC.convertLong2Bytes(value, array, 0,  array.length);
		return bytes2BooleanArray_left2right(array, length);
	}

	/** Writes source integer value into byte array
	 * @param value source integer value
	 * @param in target array to write into
	 * @param start position of the first used byte in 'in'
	 * @param length number of used bytes in 'in' */
	public static void convertInt2Bytes(int value, byte[] in, int start, int length) {
		convertInt2Bytes(value, in, start, length, false);
	}

	/** Writes source integer value into byte array
	 * @param value source integer value
	 * @param in target array to write into
	 * @param start position of the first used byte in 'in'
	 * @param length number of used bytes in 'in'
	 * @param inverted method to write the byte array,
	 * false means from left to right,
	 * true means from right to left */
	public static void convertInt2Bytes(int value, byte[] in, int start, int length, boolean inverted) {
		byte extraneousByteValue;
		if (value >= 0) {
			extraneousByteValue = 0;
		}
		else {
			extraneousByteValue = -1;
		}
		int ind;
		int inc;
		if (!inverted) {
			ind = start + length - 1;
			inc = -1;
		}
		else {
			ind = start;
			inc = 1;
		}
		for (int i=0; i<length; i++) {
			if (i < 4) {
				// Only the low 4 bytes carry the value; bytes past the fourth are filled with the
				// sign (0 or -1).
				in[ind] = (byte)(value & LOW_BYTE);
				// An arithmetic shift keeps the sign for negative values; with length below 4 the
				// high bytes are dropped.
				value = (value >> 8);
			}
			else {
				in[ind] = extraneousByteValue;
			}
			ind += inc;
		}
	}

	/** Writes source long value into byte array
	 * @param value source long value
	 * @param in target array to write into
	 * @param start position of the first used byte in 'in'
	 * @param length number of used bytes in 'in' */
	public static void convertLong2Bytes(long value, byte[] in, int start, int length) {
		convertLong2Bytes(value, in, start, length, false);
	}

	/** Writes source long value into byte array
	 * @param value source long value
	 * @param in target array to write into
	 * @param start position of the first used byte in 'in'
	 * @param length number of used bytes in 'in'
	 * @param inverted method to write the byte array,
	 * false means from left to right,
	 * true means from right to left */
	public static void convertLong2Bytes(long value, byte[] in, int start, int length, boolean inverted) {
		byte extraneousByteValue;
		if (value >= 0) {
			extraneousByteValue = 0;
		}
		else {
			extraneousByteValue = -1;
		}
		int ind;
		int inc;
		if (!inverted) {
			ind = start + length - 1;
			inc = -1;
		}
		else {
			ind = start;
			inc = 1;
		}
		for (int i=0; i < length; i++) {
			if (i < 8) {
				// Only the low 8 bytes carry the value; any further bytes get the sign fill.
				in[ind] = (byte)(value & LOW_BYTE);
				value = (value >> 8);
			}
			else {
				in[ind] = extraneousByteValue;
			}
			ind += inc;
		}
	}

	/** creates byte array in normal order from source double value.
	 * @param value source double value
	 * @param data target array to write into
	 * @param offset position of the first used byte in 'data' */
	public static void convertDouble2Bytes(double value, byte[] data, int offset) {
		convertDouble2Bytes(value, data, offset, false);
	}

	/** creates byte array from source double value
	 * @param value source double value
	 * @param data target array to write into
	 * @param offset position of the first used byte in 'data'
	 * @param inverted method to write the byte array,
	 * false means from left to right,
	 * true means from right to left */
	public static void convertDouble2Bytes(double value, byte[] data, int offset, boolean inverted) {
		convertLong2Bytes(Double.doubleToLongBits(value), data, offset, 8, inverted);
		return;
	}

	/** creates byte array in normal order from source float value.
	 * @param value source float value
	 * @param data target array to write into
	 * @param offset position of the first used byte in 'data' */
	public static void convertFloat2Bytes(float value, byte[] data, int offset) {
		convertFloat2Bytes(value, data, offset, false);
		return;
	}

	/** creates byte array from source float value
	 * @param value source float value
	 * @param data target array to write into
	 * @param offset position of the first used byte in 'data'
	 * @param inverted method to write the byte array,
	 * false means from left to right,
	 * true means from right to left */
	public static void convertFloat2Bytes(float value, byte[] data, int offset, boolean inverted) {
		convertInt2Bytes(Float.floatToIntBits(value), data, offset, 4, inverted);
		return;
	}

	/** creates byte from source boolean array
	 * @param values source array with boolean values
	 * @return byte value (least significant bit is values[0], most significant bit is values[7]) */
	public static byte booleanArray2Byte(boolean[] values) {
		byte result = 0;
		// Only the first 8 flags are used; shorter arrays leave the higher bits 0.
		int len = ExtMath.smallerOf(values.length, 8);
		for (int i=0; i < len; i++) {
			if (values[i]) {
				// values[7] sets bit 7, so the byte is negative when it is true.
				result = (byte)(result | (1 << i));
			}
		}
		return result;
	}

	/** creates boolean array from source byte
	 * @param value source byte value
	 * @return boolean array (result[0] is the least significant bit, result[7] is the most significant bit) */
	public static boolean[] byte2BooleanArray(byte value) {
		boolean[] result = new boolean[8];
		for (int i=0; i < 8; i++) {
			if ((value & 0x01) != 0) {
				result[i] = true;
			}
			value = (byte)(value >> 1);
		}
		return result;
	}

	/** creates byte array from source boolean array
	 * @param values source array with boolean values
	 * @return byte array */
	public static byte[] booleanArray2Bytes_left2right(boolean[] values) {
		int bitQty = values.length;
		// Rounds up, e.g. 9 flags need 2 bytes, and values[8] goes to bit 0 of the second byte.
		int byteQty = (bitQty+7)/8;
		byte[] array = new byte[byteQty];
		// Starting at byte -1 and bit 7 makes the first step move to byte 0, bit 0.
		int byteIndex = -1;
		int bitIndex=7;
		for (int i=0; i < bitQty; i++) {
			bitIndex++;
			if (bitIndex >= 8) {
				bitIndex=0;
				byteIndex++;
				// Every byte is reset the first time it is reached, so the result never depends on
				// stale contents.
				array[byteIndex] = 0;
			}
			if (values[i]) {
				array[byteIndex] |= 1<<bitIndex;
			}
		}
		return array;
	}

	/** creates boolean array from source byte array
	 * @param array source byte array with boolean values
	 * @param length length of the result array
	 * (should be less of equal than (array.length * 8) )
	 * @return boolean array */
	public static boolean[] bytes2BooleanArray_left2right(byte[] array, int length) {
		if (length > (array.length * 8)) {
			throw new java.lang.IllegalArgumentException(
					"FC.bytes2BooleanArray: length is "
					+ "larger than number of bits in given array");
		}
		boolean[] values = new boolean[length];
		int byteIndex = -1;
		int bitIndex=7;
		byte arrElement=0;
		for (int i=0; i < length; i++) {
			bitIndex++;
			if (bitIndex >= 8) {
				bitIndex=0;
				byteIndex++;
				// A new byte is loaded every 8 flags; the flags in between come from shifting the
				// same byte right.
				arrElement = array[byteIndex];
			} else {
				// An arithmetic shift copies the sign bit, but only bit 0 is read after at most 7
				// shifts, so the copied bits are never read.
				arrElement = (byte) (arrElement >> 1);
			}
			if ((arrElement & 1) != 0) {
				values[i] = true;
			}
		}
		return values;
	}

	/** Translate an ASCII hex digit to a 4-bit nibble
	 *@param in an ASCII data byte
	 * @return the nibble value of in */
	public static byte asciiToNibble(byte in) {
		// '0'..'9' (48..57) map to 0..9 and 'A'..'F' (65..70) map to 10..15.
		return (byte) (in > 57 ?  /*'9'*/	(in - /*'A'*/65) + 10 : in-0x30);
	}

	/** Converts a BCD2 to byte.
	 *@param in a byte array containing BCD2
	 *@param offset offset in_ of a byte
	 * @return the integer equivalent of BCD2 */
	public static byte BCD2toByte(byte[] in, int offset){
		// Packed BCD 0x42 gives 4 * 10 + 2 = 42.
		return (byte)(high_nibble(in[offset])*10 + low_nibble(in[offset]));
	}

	/** Converts a byte to BCD2.
	 *@param in a byte to convert
	 * @return the BCD2 equivalent of in */
	public static byte byteToBCD2(byte in){
		byte result = (byte) (in % 10);
		// Only the last two decimal digits are kept, e.g. 123 gives 0x23 and 42 gives 0x42.
		byte tens = (byte) (in / 10 % 10);
		result = (byte) (result + (tens << 4));
		return result;
	}

	/** Converts a BCD3 with sign Nibble to Java short
	 *@param in a byte array containing BCD3
	 *@param offset offset in_ of a byte
	 * @return the integer value of BCD3 */
	public static short BCD3stoShort(byte[] in, int offset){
		// The low nibble of the first byte is the hundreds digit; the second byte holds tens and
		// units, e.g. {0x91, 0x23} has magnitude 123.
		short lastMagnitude = (short)(low_nibble(in[offset]) * 100 + high_nibble(in[offset + 1]) * 10 + low_nibble(in[offset + 1]));
		// A sign nibble of 9 means minus, so {0x91, 0x23} gives -123; any other sign nibble gives
		// a positive value.
		if (/*SIGN_NIBBLE*/ high_nibble(in[offset]) == /*SIGN_MINUS_NIBBLE */9) {// if sign nibble = minus

			return (short)-lastMagnitude;
		}
		else{
			return lastMagnitude;
		}
	}

	/** Converts a BCD4 to short.
	 * <P>It is assumed, the higher digit is in lower address.
	 *@param in a byte array containing BCD4
	 *@param offset offset of the first byte in_ to be converted
	 * @return the short value equivalent of BCD4 */
	public static short BCD4toShort(byte[] in, int offset){
		// The higher digits come first in memory, e.g. {0x12, 0x34} gives 1234.
		return (short)(high_nibble(in[offset]) * 1000 + low_nibble(in[offset]) * 100 + high_nibble(in[offset+1]) * 10 + low_nibble(in[offset+ 1]));
	}

	/** Converts a Java short to BCD4.
	 *@param in a short to convert
	 * @return the BCD4 equivalent of in */
	public static short shortToBCD4(short in){
		short result = (short) (in % 10);
		byte tens = (byte) (in / 10 % 10);
		byte hundreds = (byte) (in / 100 % 10);
		byte thousands = (byte) (in / 1000 % 10);
		// 1234 gives 0x1234; digits above the thousands are dropped.
		result = (short) (result + (tens << 4) + (hundreds << 8) + (thousands << 12));
		return result;
	}

	/** Converts a Java short to BCD4 in two bytes
	 *@param number a short to convert
	 *@param out buffer for result
	 *@param offset offset in buffer for result
	 */
	public static void shortToBCD4(short number, byte[] out, int offset){
		// The first byte takes digits 3..2 (number / 100) and the second takes digits 1..0, e.g.
		// 1234 gives {0x12, 0x34}.
		int dd = 100;
		for (int i = 0; i < 2; i++){
			out[offset + i] = byteToBCD2((byte) ((number / dd) % 100));
			dd /= 100;
		}
	}

	/** Converts a BCD6 to Java int
	 *@param in an array containing BCD6
	 *@param offset offset of a byte to convert
	 * @return the int value of in */
	public static int BCD6toInt(byte[] in, int offset){
		return  high_nibble(in[offset]) * 100000 +
				low_nibble(in[offset]) * 10000 +
				high_nibble(in[offset + 1]) * 1000 +
				low_nibble(in[offset + 1]) * 100 +
				high_nibble(in[offset + 2]) * 10 +
				low_nibble(in[offset + 2]);
	}

	/** Converts a Java int to BCD 6
	 *@param number an int to convert
	 *@param out buffer for result
	 *@param offset offset in buffer for result
	 */
	public static void intToBCD6(int number, byte[] out, int offset){
		// The three bytes take number / 10000, number / 100 and number, each % 100, e.g. 123456
		// gives {0x12, 0x34, 0x56}.
		int dd = 10000;
		for (int i = 0; i < 3; i++){
			out[offset + i] = byteToBCD2((byte) ((number / dd) % 100));
			dd /= 100;
		}
	}

	/** Converts two ASCII digit chars to a BCD2 byte
	 *@param inUpperChar slot 1 char
	 *@param inLowerChar slot 2 char
	 * @return two nibbles in one byte */
	public static byte asciiToBCD2(byte inUpperChar, byte inLowerChar){
		// The two characters are combined into a decimal number 0..99 first, then packed, e.g.
		// '4', '2' gives 0x42.
		return byteToBCD2((byte) (asciiToNibble(inUpperChar) * 10 + asciiToNibble(inLowerChar)));
	}

	/** Converts AWS field into double value.
	 * @param in input byte array
	 * @param offset offset of the first byte in_ to be converted
	 * @return value in AWS field   */
	public static double AWStoDouble(byte[] in, int offset){
		// The first two bytes are a 4-digit BCD mantissa; the third byte holds a shift code (high
		// nibble) and an exponent (low nibble).
		short value = BCD4toShort(in, offset);
		int exp10 = low_nibble(in[offset + 2]);
		int shift = high_nibble(in[offset + 2]);
		if (shift != 0) {
			// Shift codes 1..8 make the mantissa negative; 9 keeps it positive.
			if (shift < 9) {
				value = (short) (-value);
			}
			// Shift codes 7 and 9 make the exponent negative.
			if (shift == 7 || shift == 9) {
				exp10 = -exp10;
			}
		}
		// The fixed -3 treats the mantissa as having 3 implied decimals, e.g. {0x12, 0x34, 0x02}
		// gives 1234 * 10^(2-3) = 123.4, and {0x12, 0x34, 0x72} gives -1234 * 10^-5 = -0.01234.
		exp10 -= 3;
		return((double)value*Math.pow(10.,(double)exp10));
	}

	/** Converts String to long value, trimming leading and trailing whitespace, using
	 *  method java.lang.Long.parseLong.
	 *@param str - the String to be converted.
	 *@return - in case of NumberFormatException then 0L is returned
	 *@see #StringToInteger(String)
	 *@see java.lang.Long#parseLong(String) */
	public static long StringToLong(String str) {
		return StringToLong(str,0);
	}

	/** Converts String to long value, trimming leading and trailing whitespace, using
	 *  method java.lang.Long.parseLong.
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@return - in case of NumberFormatException then 0L is returned
	 *@see #StringToInteger(String, int)
	 *@see java.lang.Long#parseLong(String) */
	public static long StringToLong(String str, int width){
		return StringToLong(str,width,0L);
	}

	/** Converts String to long value, trimming leading and trailing whitespace, using
	 *  method java.lang.Long.parseLong.
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@param defaultValue - value to be returned in case of NumberFormatException
	 *@return - in case of NumberFormatException then defaultValue is returned
	 *@see #StringToInteger(String, int, int)
	 *@see java.lang.Long#parseLong(String) */
	public static long StringToLong(String str, int width, long defaultValue) {
		// The string is cut to width before trimming, so leading blanks count toward width, e.g. "
		// 12345" with width 4 parses "12".
		if (width > 0 && width < str.length()) {
			str = str.substring(0, width);
		}
		long returnVal;
		try {
			str = str.trim();
			returnVal = Long.parseLong(str);
		}
		catch (NumberFormatException e) {
			returnVal = defaultValue;
		}
		return returnVal;
	}

	/** Converts String to long value using method StringToDouble.
	 *  If the input string represents a floating point number then the number is truncated.
	 *@param str - the String to be converted.
	 *@return - in case of NumberFormatException then 0L is returned
	 *@see #LenientStringToInteger(String)
	 *@see #StringToDouble(String)  */
	public static long LenientStringToLong(String str){
		return LenientStringToLong(str,0);
	}

	/** Converts String to long value using method StringToDouble.
	 *  If the input string represents a floating point number then
	 *  the number is truncated, losing precision.
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@return - in case of NumberFormatException then 0L is returned
	 *@see #LenientStringToInteger(String, int)
	 *@see #StringToDouble(String, int)  */
	public static long LenientStringToLong(String str, int width){
		return LenientStringToLong(str,width,0L);
	}

	/** Converts String to long value using method StringToDouble.
	 *  If the input string represents a floating point number then
	 *  the number is truncated, losing precision.
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@param defaultValue - value to be returned in case of NumberFormatException
	 *@return - in case of NumberFormatException then defaultValue is returned
	 *@see #LenientStringToInteger(String, int, int)
	 *@see #StringToDouble(String, int, double) */
	public static long LenientStringToLong(String str, int width, long defaultValue){
		// The cast truncates toward zero, so "12.9" gives 12 and "-12.9" gives -12; values beyond
		// the long range saturate at Long.MAX_VALUE or Long.MIN_VALUE.
		return (long)StringToDouble(str,width,defaultValue);
	}

	/** Converts String value for a hexadecimal Integer to Integer value
	 * @param str with hexadecimal digits
	 * @return Integer value */
	public static int hexStr2Int(String str){
		return hexStr2Int(str, str.length());
	}

	/** Converts String value for a hexadecimal Integer to Integer value
	 *@param str with hexadecimal digits
	 *@param length number of hexadecimal digits defining an 32-bit int
	 *@return Integer value */
	public static int hexStr2Int(String str, int length){
		return hexStr2Int(str, length, ORDER_NORMAL);
	}

	/** parses the first 'length' characters of String
	 * and makes Integer value from hexadecimal digits in accordance
	 * with given arg order
	 *@param str with hexadecimal digits
	 *@param length number of hexadecimal digits in sub-string to be parsed
	 *@param order flag to parse the sub-string from the left to right
	 * (order == ORDER_NORMAL), or from the right to the left
	 *(order == ORDER_INVERTED). For invalid input returns -1
	 *@return Integer value made of arg part of str  */
	public static int hexStr2Int(String str, int length, int order) {
		int value = 0;
		int pos=0;
		int inc=1;
		// Upper-casing lets "ff" and "FF" both parse as 255.
		str = str.toUpperCase();
		if (order == 1) {
			// In inverted order the digits are read from index length-1 back to 0, e.g. "21" with
			// length 2 gives 0x12.
			pos = length-1;
			inc=-1;
		}
		// -1 is the error result, so the parsed value itself must stay non-negative.
		if (length >str.length()) {value=-1;}
		else {
			if (length > 8) {
				value=-1;
			} else  {
				// With 8 digits the first digit read must be 0..7 so the result fits a
				// non-negative int; "7FFFFFFF" is accepted and "80000000" gives -1.
				if (length==8) {
					char symbol = str.charAt(pos);
					int digit = "0123456789ABCDEF".indexOf(symbol);
					if (digit >= 0) {
						if (digit <= 7) {
							value = digit;
							pos += inc;
							// The leading digit is already used, so the loop below reads one digit
							// fewer.
							length=length-1;
						} else {
							value=-1;
						}
					} else {
						value=-1;
					}
				}
			}
		}
		if (value >= 0) {
			for(int k=0; k<length; k++){
				char symbol = str.charAt(pos);
				int digit = "0123456789ABCDEF".indexOf(symbol);
				if (digit < 0) {
					value=-1;
					break;
				} else {
					value = (value * 16) + digit;
				}
				pos += inc;
			}
		}
		return value;
	}
	/** Converts String value for a hexadecimal long to long value
	 * @param str with hexadecimal digits
	 * @return long value */
	public static long hexStr2Long(String str){
		return hexStr2Long(str, str.length());
	}

	/** Converts String value for a hexadecimal long to long value
	 * @param str with hexadecimal digits
	 * @param length number of hexadecimal digits to be parsed
	 * @return long value */
	public static long hexStr2Long(String str, int length){
		return hexStr2Long(str, length, ORDER_NORMAL);
	}

	/** parses the first 'length' characters of String
	 * and makes long value from hexadecimal digits in accordance
	 * with given arg order
	 *@param str with hexadecimal digits
	 *@param length qty of hexadecimal digits in sub-string to be parsed
	 *@param order flag to parse the sub-string from the left to right
	 * (order == ORDER_NORMAL), or from the right to the left
	 *(order == ORDER_INVERTED). For invalid input returns -1
	 *@return long value made of arg part of str  */
	public static long hexStr2Long(String str, int length, int order){
		long value = 0;
		int pos=0;
		int inc=1;
		str = str.toUpperCase();
		if (order == 1) {
			pos = length-1;
			inc=-1;
		}
		if (length > str.length()) {value=-1;}
		else {
			if (length > 16) {
				value=-1;
			} else {
				// Same rule as the int version: with 16 digits the first digit read is limited to
				// 0..7, so the long stays non-negative and -1 stays unambiguous.
				if (length==16) {
					char symbol = str.charAt(pos);
					int digit = "0123456789ABCDEF".indexOf(symbol);
					if (digit >= 0) {
						if (digit <= 7) {
							value = digit;
							pos += inc;
							length=length-1;
						}
						else {
							value=-1;
						}
					} else {
						value=-1;
					}
				}
			}
		}
		if (value >= 0) {
			for(int k=0; k<length; k++){
				char symbol = str.charAt(pos);
				int digit = "0123456789ABCDEF".indexOf(symbol);
				if (digit <0) {
					value=-1;
					break;
				}
				else {
					value = (value * 16) + digit;
				}
				pos += inc;
			}
		}
		return value;
	}


	/** Converts String to Integer using StringToLong.
	 *@param str - the String to be converted.
	 *@return - in case of NumberFormatException then 0 is returned
	 *@see #StringToLong(String) */
	public static int StringToInteger(String str){
		// The long is narrowed to 32 bits, so "3000000000" gives -1294967296.
		return (int)StringToLong(str);
	}

	/** Converts String to Integer using StringToLong.
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@return - in case of NumberFormatException then 0 is returned
	 *@see #StringToLong(String, int) */
	public static int StringToInteger(String str, int width){
		return (int)StringToLong(str,width);
	}

	/** Converts String to Integer using StringToLong.
	 *@param str  - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@param defaultValue - value to be returned if NumberFormatException is thrown
	 *@return - in case of NumberFormatException then defaultValue is returned
	 *@see #StringToLong(String, int, long) */
	public static int StringToInteger(String str, int width, int defaultValue){
		return (int)StringToLong(str,width,(long)defaultValue);
	}

	/** Converts String to Integer using LenientStringToLong.
	 * If the input string represents floating value then it is truncated
	 *@param str the String to be converted.
	 *@return - in case of NumberFormatException then 0 is returned
	 *@see #LenientStringToLong(String) */
	public static int LenientStringToInteger(String str) {
		return(int)LenientStringToLong(str);
	}

	/** Converts String to Integer using LenientStringToLong.
	 * If the input string represents floating value then it is truncated
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@return - in case of NumberFormatException then 0 is returned
	 *@see #LenientStringToLong(String,int) */
	public static int LenientStringToInteger(String str, int width) {
		return (int)LenientStringToLong(str,width);
	}

	/** Converts String to Integer using LenientStringToLong.
	 * If the input string represents floating value then it is truncated
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@param defaultValue - value to be returned if NumberFormatException is thrown
	 *@return - in case of NumberFormatException then defaultValue is returned
	 *@see #LenientStringToLong(String,int, long) */
	public static int LenientStringToInteger(String str, int width,int defaultValue){
		return (int)LenientStringToLong(str,width,(long)defaultValue);
	}

	/** Converts String to double value, trimming whitespace, using java.lang.Double.
	 *@param str - the String to be converted.
	 *@return - in case of NumberFormatException then 0 is returned
	 *@see #StringToDouble(String, int)
	 *@see java.lang.Double#valueOf(String) */
	public static double StringToDouble(String str){
		return StringToDouble(str,0);
	}

	/** Converts String to double value, trimming whitespace, using java.lang.Double.
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@return - in case of NumberFormatException then 0 is returned
	 *@see #StringToDouble(String, int, double)
	 *@see java.lang.Double#valueOf(String)*/
	public static double StringToDouble(String str, int width){
		return StringToDouble(str,width,0.0);
	}

	/** Converts String to double value, trimming whitespace, using java.lang.Double.
	 *@param str - the String to be converted.
	 *@param width - if larger than 0 (and less than the string length) then it represents
	 *the maximum accepted length, in characters, of String str.
	 *@param defaultValue - value to be returned if NumberFormatException is thrown
	 *@return - in case of NumberFormatException then defaultValue is returned
	 *@see java.lang.Double#valueOf(String) */
	public static double StringToDouble(String str, int width,double defaultValue){
		if (width >0 && width < str.length()) {
			str= str.substring(0,width);
		}
		double returnVal;
		try {
			str = str.trim();
			// The text is trimmed after the width cut, so width limits the raw characters, blanks
			// included.
			returnVal = Double.valueOf(str).doubleValue();
		}
		catch (NumberFormatException e) {
			returnVal=defaultValue;
		}
		return returnVal;
	}

	/** Converts Integer value to String, using Integer.toString(int)
	 *@param value the value to convert
	 *@see  java.lang.Integer#toString(int)
	 *@see  #IntegerToString(int, int)
	 *@see  #IntegerToString(int, int, char)
	 *@see  #IntegerToString(int, int, StringBuilder, int)
	 *@see  #IntegerToString(int, int, char, StringBuilder, int)  */
	public static String IntegerToString(int value){
		return Integer.toString(value);
	}

	/** right justifies Integer value to "width" characters, left padded with blanks.
	 *@param value the value to convert
	 *@param width the width of the formatted number.
	 *If larger than represented by "value" then left padded with blank.
	 *If zero or negative then an IllegalArgumentException will be thrown
	 *If "width" less than minimum number of character required to represent the int then
	 *all characters are set to '*'
	 *@return formatted String
	 *@see FC#IntegerToString(int, int, char) */
	public static String IntegerToString(int value, int width){
		return IntegerToString(value, width, ' ');
	}

	/** @param value the value to convert
	 * @param width the width of the number to convert to String
	 *@param strBuf buffer where to return formatted Integer
	 *@param offset offset in *strBuf* where to start
	 *@return true if no overflow, false if the width is not enough.
	 *@see #IntegerToString(int, int, char, StringBuilder, int)
	 * */
	public static boolean IntegerToString(int value, int width,  StringBuilder strBuf, int offset){
		return IntegerToString(value, width, ' ', strBuf, offset);
	}

	/** right justifies Integer value to "width" characters
	 *@param value the value to convert
	 *@param width the width of the formatted number.
	 *If larger than represented by "value" then left padded with "fill".
	 *If zero or negative then an IllegalArgumentException will be thrown
	 *If "width" less than minimum number of symbols required to
	 *represent the int then
	 *all characters are set to '*'
	 *@param fill the character used for filling unused positions
	 *@return formatted String
	 *@see #IntegerToString(int, int, char, StringBuilder, int) */
	public static String IntegerToString(int value, int width, char fill){
		// setLength fills the buffer with width characters, so the overload below finds room for
		// offset + width.
		StringBuilder strBuf = new StringBuilder(width);
		strBuf.setLength(width);
		IntegerToString(value, width, fill, strBuf, 0);
		return strBuf.toString();
	}

	/**
	 * Converts(formats) Integer value into a StringBuilder.
	 * The number is right justified within the field.
	 *@param value the value to convert
	 *@param width the width of the formatted number.
	 *If larger than represented by "value" then repetitions of the argument fill are
	 *inserted.<br>If smaller than holding "value" then
	 *all characters are set to '*'<br>If
	 *<code>width <= 0</code> then
	 *an IllegalArgumentException will be thrown
	 *@param fill char for padding the formatted number
	 *@param strBuf StringBuilder var where the result of conversion
	 *will be placed in positions [offset,offset+width)
	 *@param offset location in StringBuilder strBuf
	 *where the field starts;
	 *if(offset+width > strBuf.length()) then throw IllegalArgumentException
	 *@return true if no overflow, false if the width is not enough */
	public static boolean IntegerToString(int value, int width, char fill, StringBuilder strBuf, int offset) {
		boolean overflow=false;
		boolean isNegative=false;
		int numberOfFreeDigitPositions;
		// check that the width is positive
		if (width <=0) {
			throw new java.lang.IllegalArgumentException(
					"width is not positive, "+width);
		}
		// check that the strBuf is long enough to hold the result of conversion
		if (strBuf.length() < (offset+width) ) {
			throw new java.lang.IllegalArgumentException(
					"strBuf size is small, "+strBuf.length() + ", offset = " + offset
					+ ", width = " + width);
		}
		numberOfFreeDigitPositions=width;
		// if the value is negative, then:
		// 1) indicate that its present,
		// 2) change its sign,
		// 3) reduce the qty of digit positions
		if (value < 0) {
			value = -value;
			isNegative=true;
			// One position is reserved for the '-' sign.
			numberOfFreeDigitPositions--;
		}
		// insert digits from the right
		int numberOfSymbolsInWholePartSoFar=0;
		while (value > 0) {
			// quit if there is not enough free positions to represent the value
			if ((numberOfFreeDigitPositions--) <=0) break;
			// increment the qty of placed digits
			numberOfSymbolsInWholePartSoFar++;
			// Digits are placed from the right end of the field leftward, e.g. -42 with width 4
			// gives " -42".
			strBuf.setCharAt(offset + width -numberOfSymbolsInWholePartSoFar, (char)( '0' + (value %10)));
			value = (value / 10);
		}
		if (value>0) {
			// failed to make a representation in 'width' characters
			for (int i=offset; i<(offset+width); i++) {
				strBuf.setCharAt(i, '*');
			}
			overflow = true;
		} else { // the method managed to make representation within 'width' characters
			// A value of 0 produces no digits in the loop, so a single '0' is written.
			if (numberOfSymbolsInWholePartSoFar == 0) {
				numberOfSymbolsInWholePartSoFar++;
				strBuf.setCharAt(offset + width -numberOfSymbolsInWholePartSoFar, '0');
			}
			// if the original Integer value is negative, then set '-' in front
			if (isNegative) {
				numberOfSymbolsInWholePartSoFar++;
				strBuf.setCharAt(offset + width -numberOfSymbolsInWholePartSoFar, '-');
			}
			// fill the remaining positions on the left
			while (numberOfSymbolsInWholePartSoFar < width) {
				// increment the qty of placed digits
				numberOfSymbolsInWholePartSoFar++;
				strBuf.setCharAt(offset + width -numberOfSymbolsInWholePartSoFar, fill);
			}
		}
		return (!overflow);
	}


	/** Representing Integer value as hexadecimal number with specified precision.
	 *@param value the value to convert
	 *@param precision the hexadecimal precision of the String representation.
	 *If larger than represented by "value" then repetitions of the "0" character are
	 *added before the most significant nibble.
	 *@return formated String in hexadecimal format */
	public static String int2HexStr(int value, int precision) {
		// Negative values print as their full 8-digit two's complement form, whatever the
		// precision.
		return String.format("%0" + precision + "X", value);
	}

	/** Representing long value as hexadecimal number with specified precision.
	 *@param value the value to convert
	 *@param precision the hexadecimal precision of the String representation.
	 *If larger than represented by "value" then repetitions of the "0" character are
	 *added before the most significant nibble.
	 *If smaller than represented by "value" then only least significant nibbles are used.
	 *@return formated String in hexadecimal format */
	public static String long2HexStr(long value, int precision) {
		String str = Long.toHexString(value).toUpperCase();
		int len = str.length();
		if (len > precision) {
			// Keeps the least significant nibbles, e.g. -1 with precision 4 gives "FFFF".
			return str.substring(len-precision);
		}
		if (len == precision) {
			return str;
		}
		// pad shorter strings
		return "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000"
				.substring(0, precision-len) + str;
	}

	/** print each byte as 2 hexadecimal digits.
	 *@param bytes the array of bytes
	 *@return string of hex digits */
	public static String bytes2HexStr(byte[] bytes) {
		if (bytes.length == 0) {
			// An empty array would otherwise fail the length > 0 check in the range-checking
			// overload with a less specific message.
			throw new IllegalArgumentException("array bytes is zero length");
		}
		return bytes2HexStr(bytes, 0, bytes.length);
	}

	/** print each byte as 2 hexadecimal digits, starting from start till the end
	 *@param bytes the array of bytes
	 *@param start start position
	 *@return string of hex digits */
	public static String bytes2HexStr(byte[] bytes, int start) {
		if (start<0 || start>=bytes.length) {
			throw new IllegalArgumentException("start is illegal, " + start);
		}
		return bytes2HexStr(bytes, start, bytes.length-start);
	}

	/** print each byte as 2 hexadecimal digits
	 *@param bytes the array of bytes
	 *@param start start position
	 *@param length number of bytes to be printed
	 *@return string of hex digits */
	public static String bytes2HexStr(byte[] bytes, int start, int length) {
		// Do range checking for start, length
		if (start >= 0 && length > 0 && (start+length) <= bytes.length) {
			int end   = start + length;
			StringBuilder str = new StringBuilder(length*2);

			for (int i = start; i < end; i++) {
				byte c = bytes[i];
				char  low = "0123456789ABCDEF".charAt(c & 0x0F);
				// The mask after the arithmetic shift keeps a negative byte to one hex digit, e.g.
				// (byte) 0xA5 gives "A5".
				char  hi  = "0123456789ABCDEF".charAt((c >> 4) & 0x0F);
				str.append(hi);
				str.append(low);
			}

			return str.toString();
		}
		else {
			throw new IllegalArgumentException("start, length are illegal or inconsistent with length of bytes");
		}
	}

	/** Converts a double value to a fixed width String representation
	 *@param value value to be converted
	 *@param width the total number of characters of the value
	 *@param toPrecision qty of digits in the fractional part,
	 *a negative value means no fractional part and no decimal point
	 *@return formatted String */
	public static String DoubleToString(double value, int width, int toPrecision){
		StringBuilder strBuf = new StringBuilder(width);
		// setLength makes the buffer exactly width characters long, so the range check in the
		// overload passes.
		strBuf.setLength(width);
		DoubleToString(value, width, toPrecision, strBuf, 0);
		return strBuf.toString();
	}

	/** Converts a double value to a fixed width representation
	 * and saves the result in "strBuf" where address of the first position is "offset"
	 *@param value value to be converted
	 *@param width the total number of characters of the value including decimal point
	 *@param toPrecision qty of digits in the fractional part, a negative value
	 *means no fractional part and no decimal point
	 *@param strBuf buffer where to place the result
	 *@param offset starting position of formatted value in strBuf
	 *@return true if the width field is enough for placing the given value,
	 *false otherwise (then the field is filled with '*')
	 *@see java.lang.StringBuilder */
	public static boolean DoubleToString(double value, int width, int toPrecision,
			StringBuilder strBuf, int offset) {
		boolean overflow=false;
		if (width <=0) {
			throw new java.lang.IllegalArgumentException(
					"width is not positive, "+width);
		}
		// Also rejects precision == width - 1 with no room left, e.g. width 3 and precision 2
		// leaves one character for the '.' and none for a digit.
		if (toPrecision > (width-1)) {
			throw new java.lang.IllegalArgumentException(
					"precision > width - 1, "
							+ "width = " + width + ", precision = " + toPrecision);
		}
		if (strBuf.length() < (offset+width) ) {
			throw new java.lang.IllegalArgumentException(
					"strBuf size is small, "+strBuf.length()+", *offset* = " +
							offset + ", *width* = " + width);
		}
		int wholePartWidth;
		int fractionPartOffset;
		int fractionPartWidth;
		if (toPrecision < 0) { // negative value means no fractional part
			toPrecision=0;
			wholePartWidth=width;
			fractionPartOffset=offset+width;
			fractionPartWidth=0;
		}
		else {
			// Example: width 6 and precision 2 put the '.' at index 3 and leave 3 positions for
			// the sign and whole digits.
			wholePartWidth=width-toPrecision-1; // 1- for the decimal point
			strBuf.setCharAt(offset+wholePartWidth, '.');
			fractionPartOffset=offset+wholePartWidth+1;
			fractionPartWidth=toPrecision;
		}
		int leftToPoint=wholePartWidth;
		boolean isNegative=false;
		if (value < 0.0) {
			value = -value;
			isNegative=true;
			leftToPoint--;
		}
		long wholePart = (long) Math.floor(value);
		// 3.14159 with precision 2 gives round(100 * 0.14159) = 14, so the field is "  3.14".
		long fractionPart = Math.round(Math.pow(10, toPrecision) * (value - wholePart));
		// fractional digits are written from the right; a rounding carry stays in fractionPart
		while ((toPrecision--) > 0) {
			if (fractionPart > 0) {
				strBuf.setCharAt(fractionPartOffset+toPrecision, (char) ('0' + (fractionPart % 10)));
				fractionPart = (fractionPart / 10);
				continue;
			}
			strBuf.setCharAt(fractionPartOffset+toPrecision, '0');
		}
		// A rounding carry moves into the whole part, e.g. 0.999 with precision 2 gives
		// fractionPart 100, the fraction digits "00", and the whole part 1, so the result is
		// "1.00".
		wholePart = wholePart + fractionPart;
		int numberOfSymbolsInWholePartSoFar=0;
		// leftToPoint already leaves room for the sign, so a negative number never overwrites the
		// '-' position.
		while (wholePart >0 && (leftToPoint--) >0) {
			numberOfSymbolsInWholePartSoFar++;
			strBuf.setCharAt(offset+wholePartWidth-numberOfSymbolsInWholePartSoFar, (char)( '0' + (wholePart %10)));
			wholePart = (wholePart / 10);
		}
		if (wholePart > 0) { // failed to make a representation in 'width' characters
			for (int i=offset; i<(offset+wholePartWidth); i++) {
				strBuf.setCharAt(i, '*');
			}
			for (int i=fractionPartOffset; i<(fractionPartOffset+fractionPartWidth); i++) {
				strBuf.setCharAt(i, '*');
			}
			overflow = true;
		}
		else { // the method managed to make representation within 'width' characters. e.g. 4.5 (4 char)
			// A value below 1 gets a leading '0' only when a position is free, e.g. "0.50"; with
			// no free position it becomes ".50".
			if (numberOfSymbolsInWholePartSoFar ==0 && leftToPoint>0) {
				numberOfSymbolsInWholePartSoFar++;
				strBuf.setCharAt(offset+wholePartWidth-numberOfSymbolsInWholePartSoFar, '0');
			}
			if (isNegative) {
				numberOfSymbolsInWholePartSoFar++;
				strBuf.setCharAt(offset+wholePartWidth-numberOfSymbolsInWholePartSoFar, '-');
			}
			// fill the remaining positions on the left with blanks
			while (numberOfSymbolsInWholePartSoFar < wholePartWidth) {
				numberOfSymbolsInWholePartSoFar++;
				strBuf.setCharAt(offset+wholePartWidth-numberOfSymbolsInWholePartSoFar, ' ');
			}
		}
		return(!overflow);
	}

	/** Method to convert a double value to String with rounding up to a given precision
	 *@param d value to be converted and formatted
	 *@param precision maximum precison
	 *@return String */
	public static String doubleToString(double d, int precision) {
		return doubleToString(d, precision, false);
	}

	/** Method to convert a double value to String with rounding up
	 * to a given precision and a flag to omit trailing zeroes
	 *@param d value to be converted and formatted
	 *@param precision maximum precison
	 *@param discardTrailingZeroes flag for the presenace / absence of trailing zeroes in the formatted number. Example source value is 2.585 with precision of 5<br>
	 *If "true" then the formatted number is "2.585"<br>If "false" then "2.58500"<br>
	 *@return String representation of the double */
	public static String doubleToString(double d, int precision, boolean discardTrailingZeroes) {
		int mult = (int) Math.pow(10,precision);
		// The value is rounded first; mult is an int, so precision above 9 overflows the
		// multiplier.
		d = Math.round(mult*d)/ (double)mult;
		String str = "" + d;
		str = str.toUpperCase();
		int ePos = str.indexOf('E');
		// Double's string form uses exponent notation for magnitudes of at least 10^7 or below
		// 10^-3; this block expands it to plain digits.
		if (ePos > 0) {
			// then ePos is the position of the 'E'
			int shift = FC.StringToInteger (str.substring(ePos+1));
			// exponent of the power of 10, e.g. 14 in 3.1628456534903871E14
			str = str.substring(0, ePos); // the mantissa only
			int pointPos = str.indexOf('.');
			if (pointPos >= 0) { // .i.e. decimal point has been found
				if (shift > 0) {
					if ((str.length() - pointPos - 1) > shift) {
						// the number of digits after decimal point is bigger than the exponent
						// e.g. 3.16284565349039E4
						str = str.substring(0,pointPos) + str.substring(pointPos+1, pointPos + 1 + shift) + "." + str.substring(pointPos+1+shift);
					}
					else {
						if ((str.length() - pointPos - 1) < shift) {
							// the opposite happens, e.g. 3.1628456534903943E32
							str = str.substring(0,pointPos) + str.substring(pointPos+1)
									+ "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000".substring(0,(shift - (str.length() - pointPos - 1)));
						}
						else {
							// the number of digits after decimal point is equal to the exponent
							str = str.substring(0,pointPos) + str.substring(pointPos+1);
						}
					}
				}
				else {
					if (shift < 0) {
						if ((-shift) < pointPos) {
							// then the decimal point has to be inserted inside "str"
							str = str.substring(0,pointPos+shift) + "." + str.substring(pointPos+shift, pointPos) + str.substring(pointPos+1);
						}
						else {
							// then the number begins with "0."
							String sign = str.startsWith("-") ? "-" : "";
							str = sign + "0." + "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000"
									.substring(0,(-shift-pointPos+sign.length())) + str.substring(sign.length(),pointPos) + str.substring(pointPos+1);
						}
					}
				}
			}
			else {
				// the mantissa has no decimal point
				if (shift > 0) {
					str = str+"0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000"
						.substring(0,shift);
				}
				else {
					if (shift < 0) {
						if ((-shift) < str.length()) {
							// then the decimal point has to be inserted inside "str"
							str = str.substring(0,str.length()+shift) + "." + str.substring(str.length()+shift);
						}
						else {
							// then the number begins with "0."
							str = "0." + "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000"
									.substring(0,(-shift-str.length())) + str;
						}
					}
				}
			}
		}
		int pointPos = str.indexOf('.');
		if (pointPos >= 0) {
			if (precision <=0) {
				str = str.substring(0,pointPos);
			} else {
				// str.length() - 1 - pointPos is the number of digits after the decimal point
				if (str.length() - 1 - pointPos > precision) {
					// Extra fraction digits are cut, not rounded again; the earlier Math.round has
					// already rounded them.
					str = str.substring(0,pointPos+1+precision);
				} else if (!discardTrailingZeroes && (str.length() - 1 - pointPos < precision)) {
					// Example from the method comment: 2.585 with precision 5 becomes "2.58500".
					str = padRight(str, pointPos+1+precision, '0');
				}

				if (precision >0 && discardTrailingZeroes) {
					// cut off trailing zeros.
					int trZerPos=-1;
					for (int i=str.length()-1; i>pointPos; i--) {
						if (str.charAt(i) == '0') {
							trZerPos = i;
						}
						else {
							break;
						}
					}
					if (trZerPos > 0) {
						str = str.substring(0,trZerPos);
					}
					// A value whose fraction is all zeros loses the '.' as well, e.g. "3.000"
					// becomes "3".
					if (str.length() > 0 && str.charAt(str.length()-1) == '.') {
						str = str.substring(0,str.length()-1);
					}
					if (str.length() ==0) str="0";
					return str;
				}
			}
		} else {
			if(precision > 0) {
				// d is an integer
				str = str + "." + StrUtil.repeat('0', precision);
			}
		}
		return str;
	}

	/** Converts a double value to String in Scientific notation.
	 * @param value value to be converted
	 * @param width the total number of characters including the E[sign]ddd part
	 * @param parsePrecision qty of digits in the fractional part of the mantissa
	 * @param expWidth the width of the exponent number
	 * @return formated String in the format <br>
	 * [-]0.ddd... E[sign]ddd
	 * @see #DoubleToString(double, int, int) */
	public static String ScientificToString(double value, int width, int parsePrecision, int expWidth) {
		double val = Math.abs(value);
		int power = 0;
		// The magnitude is normalized into [0.1, 1), e.g. 1234 gives 0.1234 with power 4; 0 stays
		// 0 with power 0.
		while (val >=1) {
			val = (val/10.0);
			power++;
		}
		while (val < .1 && val != 0) {
			val = (val*10.0);
			power--;
		}
		if (value < 0) { val = -val;}
		// Two characters are reserved for 'E' and the exponent sign, so width = mantissa width +
		// expWidth + 2.
		String str = FC.DoubleToString(val, width-expWidth-2, parsePrecision);
		str = str +"E";
		if (power < 0) {
			str = str +"-";
		} else {
			str = str +"+";
		}
		// The blank padding is turned into zeros, e.g. power 4 with expWidth 2 gives "04".
		str = str + FC.IntegerToString(Math.abs(power), expWidth).replace(' ', '0');
		return str;
	}


	/** Generates current time in the form <code>2000-Jun-02 01.59.51 </code><br>
	 * using format <code>"yyyy-MMM-dd HH.mm.ss "</code> (note the trailing space).
	 *@see java.text.SimpleDateFormat
	 *@see java.util.Date
	 *@return current time in the form 2000-Jun-02 01.59.51 */
	public static String nowToString() {
		// Get the time the local machine reports it is
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd HH.mm.ss ");
		Date now = new Date();
		return formatter.format(now);
	}

	/** Converts seconds to string representation  &lt;H&gt;:&lt;MM&gt;.&lt;SS&gt; */
	public static String secToTimestamp(int tsec) {
		int hour = tsec / 3600;
		int min = (tsec % 3600) / 60;
		int sec = tsec % 60;

		// Example: 3725 seconds give "1:02.05"; hours are not limited to 24.
		return hour + ":" + FC.IntegerToString(min,2).replace(' ', '0') + "."
				+ FC.IntegerToString(sec,2).replace(' ', '0');
	}

	/** Reverses the 4 bytes of an integer (little endian to big endian and vice versa)
	 *@param oldValue the int to invert
	 *@return the int with reversed byte order */
	public static int swapBytes(int oldValue) {
		int newValue = (oldValue & 0x000000FF) << 24;
		newValue += (oldValue & 0x0000FF00) << 8;
		newValue += (oldValue & 0x00FF0000) >> 8;
		// The arithmetic shift copies the sign bit, so the final mask keeps only the original top
		// byte; 0x12345678 gives 0x78563412.
		newValue += (oldValue & 0xFF000000) >> 24 & 0x000000FF;
		return newValue;
	}

	/** Reverses the 2 bytes of a short.
	 *@param oldValue the short to invert
	 *@return the short */
	public static short swapBytes(short oldValue) {
		short newValue = (short) ( ((oldValue & 0x00FF) << 8)  );
		// The mask after the shift drops the sign bits a negative short would bring in.
		newValue += (oldValue & 0xFF00) >> 8 & 0x00FF;
		return newValue;
	}

	/** gets little endian float from memory.
	 * <P>Inverts int bits with
	 * {@link #swapBytes swapBytes(int)}
	 * and then converts bits to float.
	 *@param oldValue the bits to convert
	 *@return the float */
	public static float floatLE(int oldValue) {
		return Float.intBitsToFloat(swapBytes(oldValue));
	}

	/** Create a short from two (2) different bytes
	 * @param byte1 low byte
	 * @param byte2 hi byte
	 * @return a short int */
	public static short swapBytes(byte byte1, byte byte2) {
		// byte1 is masked so a negative low byte does not fill the high byte; byte2 keeps its sign
		// as the high byte.
		return (short) (byte2 << 8 | byte1 & LOW_BYTE);
	}

	/** Concatenates two ints (hi and lo) into a long.
	 * @param hi the higher 4 bytes
	 * @param lo the lower 4 bytes*/
	public static long intToLong(int hi, int lo) {
		// lo is masked to 32 bits so a negative lo does not set all of the high word.
		return (((long) (hi))<<32) | ((long) (lo))&0x00000000FFFFFFFFL;
	}

	/** Gets the higher 4 bytes (hi) from the existing long.
	 * @param val source long value
	 * @return the higher 4 bytes */
	public static int longToHi(long val) {
		return (int) (val >>> 32);
	}

	/** Gets the lower 4 bytes (lo) from the existing long.
	 * @param val source long value
	 * @return the lower 4 bytes*/
	public static int longToLo(long val) {
		return(int) (val);
	}

	/** Outputs formatted String representation of an array containing double values
	 * @param array the array to output
	 * @param width number of characters, e.g. 8.
	 * @param precision number of digits after the decimal points, e.g. 3.
	 * @return the formated String representation of the array */
	public static String doubleArrayToString(double[] array, int width, int precision) {
		return doubleArrayToString(array, array.length, width, precision);
	}

	/** Outputs formatted String representation of an array containing double values
	 * @param array the array to output
	 * @param maxIndex the last element reference + 1
	 * @param width number of characters, e.g. 8.
	 * @param precision number of digits after the decimal points, e.g. 3.
	 * @return the formated String representation of the array */
	public static String doubleArrayToString(double[] array, int maxIndex, int width, int precision) {
		String str = "";
		for (int i=0; i<maxIndex; i++) {
			// Each value is formatted at a fixed width and then trimmed, so width only limits
			// digits and a value that does not fit appears as stars.
			str += DoubleToString(array[i], width, precision).trim();
			if (i < maxIndex-1) {
				str += ", ";
			}
		}
		return str;
	}

	/** Outputs formatted String representation of an array containing byte values
	 * @param array the array to output
	 * @param width required number of characters per value
	 * @return the formated String representation of the array */
	public static String byteArrayToString(byte[] array, int width) {
		return byteArrayToString(array, array.length, width);
	}

	/** Outputs formatted String representation of an array containing byte values
	 * @param array the array to output
	 * @param maxIndex the last element reference + 1
	 * @param width required number of characters per value
	 * @return the formated String representation of the array */
	public static String byteArrayToString(byte[] array, int maxIndex, int width) {
		String str = "";
		for (int i=0; i<maxIndex; i++) {
			// A width of at least 4 is needed for -128; narrower fields give stars.
			str += IntegerToString(array[i], width).trim();
			if (i < maxIndex-1) {
				str += ", ";
			}
		}
		return str;
	}

	/** Outputs formatted String representation of an array containing integer values
	 * @param array the array to output
	 * @param width required number of characters per value
	 * @return the formated String representation of the array */
	public static String intArrayToString(int[] array, int width) {
		return intArrayToString(array, array.length, width);
	}

	/** Outputs formatted String representation of an array containing integer values
	 * @param array the array to output
	 * @param maxIndex the last element reference + 1
	 * @param width required number of characters per value
	 * @return the formated String representation of the array */
	public static String intArrayToString(int[] array, int maxIndex, int width) {
		String str = "";
		for (int i=0; i<maxIndex; i++) {
			str += IntegerToString(array[i], width).trim();
			if (i < maxIndex-1) {
				str += ", ";
			}
		}
		return str;
	}

	/** Extracts substrings separated by comma from String, converts them to double
	 * values and packs them into double[] array
	 * @param str String with substrings separated by comma
	 * @return double[] array or null if invalid input string */
	public static double[] stringToDoubleArray(String str) {
		return stringToDoubleArray(str, ',');
	}

	/** Extracts substrings separated by separator character from String, converts them to double
	 * values, with whitespace trimmed, and packs them into double[] array
	 * @param str String with substrings separated by 'separator'
	 * @param separator character separating just doubles in 'str'
	 * @return double[] array or null if invalid input string */
	public static double[] stringToDoubleArray(String str, char separator) {
		double tmpValue=Double.MIN_VALUE;
		int pos;
		int width;
		int startPos =0;

		int count=0;
		while (startPos < str.length()) {
			pos = str.indexOf(separator,startPos);
			if (pos == -1) { // .i.e. parse the rest of the string
				pos=str.length();
			}
			width = pos - startPos;
			if (width >0) {
				// The whole rest of the string is passed, and width cuts it at the separator.
				tmpValue = FC.StringToDouble(str.substring(startPos), width, Double.MIN_VALUE);
			}
			else {
				tmpValue = Double.MIN_VALUE;
			}
			// The sentinel doubles as the parse-failure marker, so a field equal to
			// Double.MIN_VALUE, like an empty field, makes the whole string invalid.
			if (tmpValue==Double.MIN_VALUE) {
				count=0; // error case
				break;
			}
			// A trailing separator ends the loop without another field, so "1,2," counts 2 values.
			startPos = pos+1;// skip the separator
			count++;
		}
		// An empty string also ends here with count 0 and gives null.
		if (count==0) { // error case
			return null;
		}

		// The first pass only counts and validates; the second pass fills an array of that exact
		// size.
		return stringToDoubleArray(str, separator, count);
	}


	/** Extracts substrings separated by separator from String, converts them to double
	 * values and packs them into double[] array of predefined length
	 * @param str String with substrings separated by separator
	 * @param count qty of sub-strings to expect
	 * @return double[] array of *count* length or null
	 */
	public static double[] stringToDoubleArray(String str, char separator, int count) {
		double[] array = new double[count];
		if (stringToDoubleArray(str, array, separator, count)) {
			return array;
		}
		else {
			return null;
		}
	}

	/** Extracts substrings separated by separator from String, converts them to double
	 * values and packs them into double[] array of predefined length
	 * @param str String with substrings separated by separator
	 * @param array with length equal to *count*
	 * @param count qty of sub-strings to extract from *str* to *array*
	 * @return true - if OK, false otherwise
	 */
	public static boolean stringToDoubleArray(String str, double[] array, char separator, int count) {
		double tmpValue=Double.MIN_VALUE;
		int pos;
		int startPos=0;
		int width;
		startPos =0;
		int tmpCount=0;
		while (startPos < str.length()) {
			pos = str.indexOf(separator,startPos);
			if (pos == -1) { // .i.e. parse the rest of the string
				pos=str.length();
			}
			width = pos - startPos;
			if (width >0) {
				tmpValue = FC.StringToDouble(str.substring(startPos), width, Double.MIN_VALUE);
			}
			startPos = pos+1;// skip the separator
			// Writing past array.length throws ArrayIndexOutOfBoundsException before the count
			// comparison below is reached.
			array[tmpCount]=tmpValue;
			tmpCount++;
		}
		if (count!=tmpCount) {
			return false;
		}
		else {
			return true;
		}
	}

	/** Extracts substrings separated by comma from String, converts them to int
	 * values and packs them into int[] array
	 * @param str String with substrings separated by comma
	 * @return int[] array or null if invalid input string */
	public static int[] stringToIntArray(String str) {
		return stringToIntArray(str, ',');
	}

	/** Extracts substrings separated by separator character from String, converts them to int
	 * values and packs them into int[] array
	 * @param str String with substrings separated by ('separator') character
	 * @param separator the substrings in str are separated with single character separator
	 * @return int[] array or null if invalid input string */
	public static int[] stringToIntArray(String str, char separator) {
		int tmpValue=Integer.MIN_VALUE;
		int pos;
		int width;
		int startPos =0;

		int count=0;
		while (startPos < str.length()) {
			pos = str.indexOf(separator,startPos);
			if (pos == -1) { // .i.e. parse the rest of the string
				pos=str.length();
			}
			width = pos - startPos;
			if (width >0) {
				tmpValue = FC.StringToInteger(str.substring(startPos), width, Integer.MIN_VALUE);
			}
			else {
				tmpValue = Integer.MIN_VALUE;
			}
			// Integer.MIN_VALUE is the failure marker, so the value -2147483648 cannot be parsed.
			if (tmpValue==Integer.MIN_VALUE) {
				count=0; // error case
				break;
			}
			startPos = pos+1;// skip the separator
			count++;
		}
		if (count==0) { // error case
			return null;
		}
		return stringToIntArray(str, separator, count);
	}

	/** Extracts substrings separated by separator from String, converts them to int
	 * values and packs them into int[] array of predefined length
	 * @param str String with substrings separated by separator
	 * @param count qty of sub-strings to expect
	 * @return int[] array of *count* length or null
	 */
	public static int[] stringToIntArray(String str, char separator, int count) {
		int[] array = new int[count];
		if (stringToIntArray(str, array, separator, count)) {
			return array;
		}
		else {
			return null;
		}
	}

	/**
	 * Extracts substrings separated by separator from String, converts them to int
	 * values and packs them into int[] array of predefined length
	 * @param str String with substrings separated by separator
	 * @param array with length equal to *count*
	 * @param count qty of sub-strings to extract from *str* to *array*
	 * @return true - if OK, false otherwise
	 */
	public static boolean stringToIntArray(String str, int[] array, char separator, int count) {
		int tmpValue=Integer.MIN_VALUE;
		int pos;
		int startPos=0;
		int width;
		startPos =0;
		int tmpCount=0;
		while (startPos < str.length()) {
			pos = str.indexOf(separator,startPos);
			if (pos == -1) { // .i.e. parse the rest of the string
				pos=str.length();
			}
			width = pos - startPos;
			if (width >0) {
				tmpValue = FC.StringToInteger(str.substring(startPos), width, Integer.MIN_VALUE);
			}
			startPos = pos+1;// skip the separator
			array[tmpCount]=tmpValue;
			tmpCount++;
		}
		if (count!=tmpCount) {
			return false;
		}
		else {
			return true;
		}
	}

	/** Extracts substrings separated by comma from String, converts them to byte
	 * values and packs them into byte[] array;
	 * whitespace trimmed in these substrings
	 * @param str String with substrings separated by comma
	 * @return byte[] array or null if invalid input string */
	public static byte[] stringToByteArray(String str) {
		return stringToByteArray(str, ',');
	}

	/** Extracts substrings separated by separator character from String, converts them to byte
	 * values and packs them into byte[] array
	 * @param str String with substrings separated by ('separator') character
	 * @param separator the substrings in str are separated with single character separator
	 * @return byte[] array or null if invalid input string */
	public static byte[] stringToByteArray(String str, char separator) {
		byte tmpValue=Byte.MIN_VALUE;
		int pos;
		int width;
		int startPos =0;

		int count=0;
		while (startPos < str.length()) {
			pos = str.indexOf(separator,startPos);
			if (pos == -1) { // .i.e. parse the rest of the string
				pos=str.length();
			}
			width = pos - startPos;
			if (width >0) {
				// Values outside -128..127 are narrowed to their low 8 bits, and a result of -128
				// is taken as a failure.
				tmpValue = (byte) FC.StringToInteger(str.substring(startPos), width, Byte.MIN_VALUE);
			}
			else {
				tmpValue = Byte.MIN_VALUE;
			}
			if (tmpValue==Byte.MIN_VALUE) {
				count=0; // error case
				break;
			}
			startPos = pos+1;// skip the separator
			count++;
		}
		if (count==0) { // error case
			return null;
		}
		return stringToByteArray(str, separator, count);
	}

	/** Extracts substrings separated by separator from String, converts them to byte
	 * values and packs them into byte[] array of predefined length
	 * @param str String with substrings separated by separator
	 * @param count qty of sub-strings to expect
	 * @return byte[] array of *count* length or null
	 */
	public static byte[] stringToByteArray(String str, char separator, int count) {
		byte[] array = new byte[count];
		if (stringToByteArray(str, array, separator, count)) {
			return array;
		}
		else {
			return null;
		}
	}

	/**
	 * Extracts substrings separated by separator from String, converts them to byte
	 * values and packs them into byte[] array of predefined length
	 * @param str String with substrings separated by separator
	 * @param array with length equal to *count*
	 * @param count qty of sub-strings to extract from *str* to *array*
	 * @return true - if OK, false otherwise
	 */
	public static boolean stringToByteArray(String str, byte[] array, char separator, int count) {
		byte tmpValue=Byte.MIN_VALUE;
		int pos;
		int startPos=0;
		int width;
		startPos =0;
		int tmpCount=0;
		while (startPos < str.length()) {
			pos = str.indexOf(separator,startPos);
			if (pos == -1) { // .i.e. parse the rest of the string
				pos=str.length();
			}
			width = pos - startPos;
			if (width >0) {
				tmpValue = (byte) FC.StringToInteger(str.substring(startPos), width, Byte.MIN_VALUE);
			}
			startPos = pos+1;// skip the separator
			array[tmpCount]=tmpValue;
			tmpCount++;
		}
		if (count!=tmpCount) {
			return false;
		}
		else {
			return true;
		}
	}

	/** Method to split String into lines
	 * @param text a string with lines, line separator is either 0x0A or 0x0D 0x0A
	 * @return an array of strings, zero length for an empty text */
	public static String[] str2LinesArray(String text) {
		String[] lines = null;
		int pos1=-1;
		int pos2=-1;
		Vector<String> vLines = new Vector<>(50,100); // capacityIncrement  is 100
		String altSep = "\n";
		if ("\n".equals("\n")) { // for the line end
			altSep = "\r\n";
		}
		while (text.length() != 0){
			pos1=text.indexOf("\n");
			pos2=text.indexOf(altSep);
			if (pos1 >= 0) {
				if (pos2 >= 0 && pos2 <= pos1) {
					vLines.addElement(text.substring(0,pos2));
					text = text.substring(pos2+altSep.length());
					continue;
				}
				vLines.addElement(text.substring(0,pos1));
				text = text.substring(pos1+"\n".length());
				continue;
			}
			if (pos2 >=0) {
				vLines.addElement(text.substring(0,pos2));
				text = text.substring(pos2+altSep.length());
				continue;
			}
			vLines.addElement(text);
			break;
		}
		// place the contents of the vector into the desired array type
		lines = new String[vLines.size()];
		vLines.copyInto(lines);
		return lines;
	}

	/**
	 * Creates a String from an interval in microseconds
	 * @param intervalInMicrosec an interval in microseconds
	 * @return a String representation of the interval */
	public static String timeIntervalToString(long intervalInMicrosec) {
		// Example: 3,723,000,500 microseconds give "1 h 2 m 3 s 0 ms 500 us " with a trailing
		// blank.
		if (intervalInMicrosec > 0) {
			String s = "";
			int val = (int)(intervalInMicrosec / (60L*60*1000*1000));
			if (val > 0) {
				s += val+" h ";
			}
			intervalInMicrosec %= (60L*60*1000*1000);
			val = (int)(intervalInMicrosec / (long)(60*1000*1000));
			if (val > 0) {
				s += val+" m ";
			}
			intervalInMicrosec %= (long)(60*1000*1000);
			val = (int)(intervalInMicrosec / (long)(1000*1000));
			intervalInMicrosec %= (long)(1000*1000);
			// A zero seconds or milliseconds unit is still shown when larger units came before it
			// and smaller units follow.
			if (val != 0 || (s.length() > 0 && intervalInMicrosec > 0)) {
				s += val+" s ";
			}
			val = (int)(intervalInMicrosec/(long) 1000);
			intervalInMicrosec %= (long)1000;
			if (val != 0 || (s.length() > 0 && intervalInMicrosec > 0)) {
				s += val+" ms ";
			}
			if (intervalInMicrosec > 0) {
				s += intervalInMicrosec+" us ";
			}
			return s;
		} else if (intervalInMicrosec == 0) {
			return "0 s";
		}
		else {
			return "NEG";
		}
	}

	/** Create a padded hexadecimal string representation of an integer with the padding zeros on the left
	 *@param value the integer to convert
	 *@param width the length of the desired string
	 *@return the padded hexadecimal string */
	public static String hex2String(int value, int width) {
		// Negative values give all 8 digits, and padLeft then keeps only the rightmost width of
		// them.
		return padLeft(Integer.toHexString(value), width, '0');
	}

	/**
	 * Calculate the relative period in ISO8601 format from relative duration
	 * in milliseconds.
	 * Only days, hours, minutes, seconds and milliseconds are considered here.
	 * Milliseconds are shown only if the value is non-zero.
	 * A zero duration gives "PT0S".
	 *@param input_millis the relative duration in milliseconds
	 *@return relative period presented in ISO8601 string format
	 */
	public static String millis2period_ISO8601(long input_millis) {
		String output;

		// Without this check a zero duration would give just "P", which has no components.
		if (input_millis == 0) {
			// return zero seconds, not meaningful to return anything smaller.
			return "PT0S";
		}

		int days;
		int hours;
		int minutes;
		int seconds;
		int millis;

		long input = input_millis;
		millis = (int)(input % 1000L);
		input /= 1000L;
		seconds = (int)(input % 60L);
		input /= 60L;
		minutes = (int)(input % 60L);
		input /= 60L;
		hours = (int)(input % 24L);
		input /= 24L;
		// days within an average Gregorian year: 365 + 97/400 = 365.2425
		days = (int)(input % 365.2425);

		//compile the output
		output = "P";
		if (days > 0) {
			output += days+"D";
		}
		if (hours == 0 && minutes == 0 && seconds == 0 && millis == 0) {
			return output;
		}
		output += "T"; // the time element is needed
		if (hours > 0 || days > 0) {
			output += hours+"H";
		}
		// Each early return drops all-zero trailing units, e.g. 60000 ms give "PT1M".
		if (minutes == 0 && seconds == 0 && millis == 0) {
			return output;
		}
		// Minutes are written as 0M when hours are present, e.g. 3,603,000 ms give "PT1H0M3S".
		if (minutes > 0 || hours > 0) {
			output += minutes+"M";
		}
		if (seconds == 0 && millis == 0) {
			return output;
		}
		if (seconds > 0 || millis > 0) {
			output += seconds;
		}
		if (millis > 0) {
			// milliseconds are shown as fractional part,
			// without trailing zeroes
			int digits = 3;
			if (millis % 10 == 0) {
				millis = millis / 10;
				digits--;
			}
			if (millis % 10 == 0) {
				millis = millis / 10;
				digits--;
			}
			output += "."+IntegerToString(millis, digits, '0');
		}
		output += "S";

		return output;
	}

}
