package General;

import java.util.Vector;

/**
 * Encodes integer values into a C-style format string.
 * Place holder syntax: %[width]{d|x|X}; a width starting with '0' pads with zeroes, otherwise with blanks.
 */
public class CStyleFormat {
	// terminator for each place holder; also, type '%' is implied at the place holder start
	public static final String PLACE_HOLDER_TERMINATORS_INT = "dxX";

	private String lastErrorText;

	/**
	 * Encodes the values into the format, one value per place holder.
	 *
	 * @param format   C-style format string
	 * @param values   values to put into the place holders
	 * @return encoded string if format matches values, null otherwise (see getLastError())
	 */
	public String encode(String format, int[] values) {
		String encodedStr = "";

		// Cleared first, so a null error after a call means success.
		lastErrorText = null;

		// check that number of items corresponds to number of placeHolders
		int[][] infoPlaceHoldersPositions = getInfoPlaceHoldersPositions(format, PLACE_HOLDER_TERMINATORS_INT);
		if (values.length != infoPlaceHoldersPositions.length) {
			lastErrorText = new StringBuilder().append("Number of items, ").append(values.length)
					.append(", not equal to number of place holders, ").append(infoPlaceHoldersPositions.length)
					.toString();
			return null;
		}

		if (values.length != 0) {
			// Copies the literal prefix, then for each place holder the text between the previous
			// terminator and its '%', then the tail. Example: "a%03db" with 7 gives "a007b".
			encodedStr = format.substring(0, infoPlaceHoldersPositions[0][0]);
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					encodedStr += format.substring(infoPlaceHoldersPositions[i - 1][1] + 1,
							infoPlaceHoldersPositions[i][0]);
				}
				// encode one place holder
				String valStr = encode(format.substring(infoPlaceHoldersPositions[i][0],
						infoPlaceHoldersPositions[i][1] + 1),
						values[i]);
				if (valStr == null) {
					return null;
				}
				encodedStr += valStr;
			}
			encodedStr += format.substring(infoPlaceHoldersPositions[values.length - 1][1] + 1);
		} else {
			// With no place holders and no values, the format is returned unchanged.
			encodedStr = format;
		}
		return encodedStr;
	} //String encode(String, int[])

	private String encode(String placeHolder, int value) {
		String encodedValue = "";

		// ............................................
		char type = placeHolder.charAt(placeHolder.length() - 1);
		// Strips the '%' and the terminator, leaving only the width: "%05x" becomes "05".
		placeHolder = placeHolder.substring(1, placeHolder.length() - 1);
		if (StrUtil.isOnlyDigits(placeHolder) == false) {
			lastErrorText = new StringBuilder().append("non-digit encountered in width-part of format, ")
					.append(placeHolder)
					.toString();
			return null;
		}
		// When called from encode(String, int[]), the place holder always ends in one of these
		// characters, so this check always passes there.
		if (PLACE_HOLDER_TERMINATORS_INT.indexOf(type) < 0) {
			lastErrorText = new StringBuilder().append("illegal format symbol, ").append(type).toString();
			return null;
		}
		// ............................................

		int length = 0;
		if (placeHolder.length() > 0) {
			length = FC.StringToInteger(placeHolder);
		}

		boolean leadingZeroes = false;
		if (placeHolder.length() > 0)
			if (placeHolder.charAt(0) == '0') {
				leadingZeroes = true;
			}
		char padChar = (leadingZeroes ? '0' : ' ');

		switch (type) {

			case 'x':
			case 'X':
				// Negative values give two's complement digits: -1 becomes "ffffffff".
				encodedValue = Integer.toHexString(value);
				if (length > 0) {
					encodedValue = FC.padLeft(encodedValue, length, padChar);
				}
				// Upper-casing after padding leaves the '0' and ' ' pad characters unchanged.
				if (type == 'X') {
					encodedValue = encodedValue.toUpperCase();
				}
				break;

			case 'd':
				if (length == 0) {
					encodedValue = value + "";
					break;
				}
				encodedValue = FC.IntegerToString(value);
				encodedValue = FC.padLeft(encodedValue, length, padChar);
				break;

			default:
				Util.showError("encode: method *encode* is not consistent with PLACE_HOLDERS_TERMINATORS!");
				break;
		}

		return encodedValue;
	} //String encode(String, int)

	/**
	 * Any '%' starts a place holder that runs to the next d, x or X, so a literal percent sign as
	 * in "50% done" becomes the place holder "% d". Returns the index pairs of each '%' and its
	 * terminator, in order.
	 */
	public static int[][] getInfoPlaceHoldersPositions(String string, String placeHolderTerminators) {
		// does NOT treat %% as an escape: %%d is taken as one place holder

		int[][] positions = null;

		// [0] == index of '%' of the place holder
		// [1] == index of the terminator of the place holder
		Vector<int[] /*{fi,la}*/> vPositions = new Vector<int[]>();

		int firstIndex = -1;
		int lastIndex = -1;

		// A place holder needs at least a '%' and a terminator, so the scan stops once fewer than
		// two characters remain after the last terminator.
		while (lastIndex < (string.length() - 2)) {
			firstIndex = string.indexOf('%', lastIndex + 1);
			if (firstIndex < 0)
				break;
			for (lastIndex = firstIndex + 1; lastIndex < string.length(); lastIndex++) {
				char c = string.charAt(lastIndex);
				if (placeHolderTerminators.indexOf(c) >= 0)
					break;
			}
			// A trailing '%' with no terminator is not a place holder and ends the scan: "%5"
			// yields none.
			if (lastIndex >= string.length())
				break;
			vPositions.addElement(new int[]{firstIndex, lastIndex});
		}

		// .........
		positions = new int[vPositions.size()][2];
		for (int i = 0; i < positions.length; i++) {
			positions[i] = vPositions.elementAt(i);
		}

		return positions;
	} //getInfoPlaceHoldersPositions

	public String getLastError() {
		return lastErrorText;
	}

} //CStyleFormat class
