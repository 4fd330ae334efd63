/*
 * Static helpers that split text into lines and delimiter-separated lists, locate characters or
 * substrings, trim a chosen character, check whether strings or byte arrays hold only digits,
 * letters, hex values or BCD nibbles, and format numbers and durations. cutLine drives
 * textToLines. listToArray relies on indexOfDel and startWith, which switch between
 * whole-delimiter and any-character matching. trimLeft backs the leading-blank options of the
 * isOnly checks. Nothing is kept between calls.
 */
package General;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class StrUtil {
	private final static char CR = '\r';
	private final static char LF = '\n';
	
	/**
	 * Returns the index of the first digit at or after startPos, or str.length() when there is
	 * none or startPos is past the end.
	 */
	public static int getDigitalPos(String str, int startPos) {
		int pos = str.length();
		for (int i = startPos; i<str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * Returns the 3-element string array with 
	 * the next text line (its first element) from the parameter text,
	 * the rest text (its second element) after the new line in the parameter text,
	 * new line terminator (its third element).
	 * Algorithm works correctly for any text line terminators sequence 
	 * @param text not-null text with lines
	 * @return the next text line and the rest text
	 */
	public static String[] cutLine(String text) {
		Objects.requireNonNull(text);
		final int length = text.length();
		int terminatorStartPos = -1;
		int terminatorEndPos = -1;
		int pos = -1;
		String terminator = "";
		// CR or LF starts the terminator. LF ends it at once, a CR may take one following LF to
		// form CRLF, and any other character after a CR ends it. So CR, LF and CRLF are each one
		// terminator, while LF CR is two and yields an extra empty line.
		while (++pos<length) {
			char ch = text.charAt(pos);
			if (ch==LF || ch==CR) {
				if (terminatorStartPos<0) {
					terminatorStartPos = pos;
					terminator += ch;
					if (ch==LF) break;
				} else {
					if (ch==LF) {
						terminatorEndPos = pos;
						terminator += ch;
					}
					break;
				}
			} else if (terminatorStartPos>=0) break;
		}
		// Example: "ab\r\ncd" gives start 2 and end 3, so the result is "ab", "cd", "\r\n".
		// Without a line break the whole text is the line and the rest is empty.
		if (terminatorStartPos>=0) {
			if (terminatorEndPos<0) terminatorEndPos = terminatorStartPos;
			return new String[]{text.substring(0, terminatorStartPos), text.substring(terminatorEndPos+1), 
					terminator};
		} else return new String[]{text, "", terminator};
	}
	
	/**
	 * Parse text to arry of lines. Works with all types termination sequences
	 * @param text parsing text includes termination signs
	 * @return parse string arry
	 */
	public static String[] textToLines(String text) {
		Objects.requireNonNull(text);
		List<String> lines = new ArrayList<String>(128);
		// The loop stops once the rest is empty, so "a\nb\n" gives ["a","b"] with no trailing
		// empty line, "\n\n" gives two empty lines, and empty text gives an empty array.
		for (;!text.isEmpty();) {
			String[] result = cutLine(text);
			lines.add(result[0]);
			text = result[1];
		}
		return lines.toArray(new String[lines.size()]);
	}
	
	public static String[] listToArray(String strList, char delimiter) {
		return listToArray(strList, new String(new char[]{delimiter}));
	}
	
	public static String[] listToArray(String strList, String delimiter) {
		return listToArray(strList, delimiter, false);
	}
	
	/**
	 * Elements are trimmed and empty ones dropped, so runs of delimiters and blanks produce no
	 * empty entries.
	 */
	public static String[] listToArray(String strList, String delimiter, boolean anyCharAsDelimiter) {
		List<String> list = new ArrayList<String>(64);
		int prevPos = 0;
		int delLength = delimiter.length();
		String element = null;
		// A one-character delimiter matches the same either way, so plain indexOf matching is used
		// for it.
		if (delLength==1) anyCharAsDelimiter = false;
		// In any-character mode each match consumes one character, not the whole delimiter string.
		if (anyCharAsDelimiter) delLength = 1;
		if (delimiter.equals(" ")) strList = strList.trim();
		final int strListLength = strList.length();
		while (prevPos < strListLength) {
			int nextPos = indexOfDel(strList, delimiter, prevPos, anyCharAsDelimiter);
			if (nextPos==-1) nextPos = strListLength;
			element = strList.substring(prevPos, nextPos).trim();
			if(element.length() > 0) list.add(element);
			prevPos = nextPos + delLength;
			// Skips blanks and repeated delimiters after a match; with "," the text "a, ,b" gives
			// ["a","b"]. The bound check above keeps startWith from reading past the end.
			for (;prevPos < strListLength;) {
				if (strList.charAt(prevPos)==' ') prevPos++;
				else {
					if (startWith(strList, delimiter, prevPos, anyCharAsDelimiter)) prevPos += delLength;
					else break;
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
	
	public static int sniff(String str, String chars, int from) {
		for (int i = from; i < str.length(); i++) {
			final char symbol = str.charAt(i);
			if (chars.indexOf(symbol) >= 0) return i;
		}
		return -1;
	}
	
	/**
	 * Returns the start and end of the earliest match of any entry of strs at or after from,
	 * preferring earlier entries at the same position; with no match both values are str.length().
	 */
	public static int[] sniffStr(String str, String[] strs, int from) {
		for (int i = from; i < str.length(); i++) {
			for (int j = 0; j<strs.length; j++) {
				if (str.substring(i).startsWith(strs[j])) {
					return new int[] {i, i+strs[j].length()};
				}
			}
		}
		return new int[] {str.length(), str.length()};
	}
	
	/**
	 * Returns the index of the first character at or after from that is not in chars, or -1.
	 */
	public static int sniffOthers(String str, String chars, int from) {
		for (int i = from; i < str.length(); i++) {
			final char symbol = str.charAt(i);
			if (chars.indexOf(symbol)<0) return i;
		}		
		return -1;
	}
	
	private static int indexOfDel(String str, String delimiters, int from, boolean anyCharAsDelimiter) {
		if (!anyCharAsDelimiter) return str.indexOf(delimiters, from);
		else return sniff(str, delimiters, from);
	}
	
	/**
	 * In any-character mode, from must be inside str, because charAt is read directly.
	 */
	private static boolean startWith(String str, String compare, int from, boolean anyCharFromCompare) {
		if (!anyCharFromCompare) return (str.startsWith(compare, from));
		else {
			char charAt = str.charAt(from);
			if (compare.indexOf(charAt)>=0) return true;
			else return false;
		}
	}
	
	/**
	 * Hops from each match to the character after it until indexOf returns -1, counting the hits.
	 */
	public static int countChar(String strList, char c) {
		int count = 0;
		int prevPos = 0;
		int nextPos = 0;
		while (nextPos>=0) {
			nextPos = strList.indexOf(c, prevPos);
			if (nextPos>=0) count++;
			prevPos = nextPos+1;
		}
		return count;
	}
	
	public static String trimLeft(String str) {
		return trimLeft(str, ' ');
	}
	
	/**
	 * Returns str itself when it does not start with trimChar, and an empty string when it is
	 * empty or made only of trimChar.
	 */
	public static String trimLeft(String str, char trimChar) {
		String leftTrimmed = "";
		int pos = -1;
		for (int i = 0; i<str.length(); i++) {
			if (str.charAt(i)!=trimChar) {
				pos = i;
				break;
			}
		}
		if (pos>0) leftTrimmed = str.substring(pos);
		else if (pos==0) leftTrimmed = str; 
		return leftTrimmed;
	}
	
	public static String trimRight(String str) {
		return trimRight(str, ' ');
	}

	/**
	 * Works backwards from the end; a string that is empty or made only of trimChar also gives an
	 * empty string.
	 */
	public static String trimRight(String str, char trimChar) {
		String rightTrimmed = "";
		int pos = -1;
		for (int i = str.length()-1; i>=0; i--) {
			if (str.charAt(i)!=trimChar) {
				pos = i;
				break;
			}
		}
		if (pos>=0) {
			if (pos<str.length()-1) rightTrimmed = str.substring(0, pos+1);
			else rightTrimmed = str; 
		}
		return rightTrimmed;
	}
	
	public static boolean isOnlyDigits(String str) {
		return isOnlyDigits(str, false);
	}
	
	public static boolean isOnlyDigits(String str, boolean ignoreLeadingBlanks) {
		if (ignoreLeadingBlanks) str = trimLeft(str);
		for (int i = 0; i<str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) return false;
		}
		return true;
	}
	
	public static boolean isOnlyLetters(String str) {
		return isOnlyLetters(str, false);
	}
	
	public static boolean isOnlyLetters(String str, boolean ignoreLeadingBlanks) {
		if (ignoreLeadingBlanks) str = trimLeft(str);
		for (int i = 0; i<str.length(); i++) {
			if (!Character.isLetter(str.charAt(i))) return false;
		}
		return true;
	}
	
	public static boolean isOnlyLettersOrDigits(String str) {
		return isOnlyLettersOrDigits(str, false);
	}
	
	public static boolean isOnlyLettersOrDigits(String str, boolean ignoreLeadingBlanks) {
		if (ignoreLeadingBlanks) str = trimLeft(str);
		for (int i = 0; i<str.length(); i++) {
			if (!Character.isLetterOrDigit(str.charAt(i))) return false;
		}
		return true;
	}
	
	public static boolean isIntegerNumber(String str) {
		return isIntegerNumber(str, false);
	}
	
	/**
	 * Accepts one optional sign before the digits and blanks only ahead of both sign and digits,
	 * and then only with leadingBlanksAdmitted. At least one digit is required and no range is
	 * checked. " -12" passes only with the flag; "- 12" and "12 " never pass.
	 */
	public static boolean isIntegerNumber(String str, boolean leadingBlanksAdmitted) {
		boolean ok = true;
		boolean digitEncountered = false;
		boolean signEncountered = false;
		for (int i = 0; i<str.length(); i++) {
			char c = str.charAt(i);
			if (!Character.isDigit(c)) {
				if (c==' ') {
					if (!leadingBlanksAdmitted || signEncountered || digitEncountered) ok = false;
				} else if (c=='-' || c=='+') {
					if (!signEncountered && !digitEncountered) signEncountered = true;
					else ok = false;
				} else ok = false;
			} else digitEncountered = true;
			if (!ok) break;
		}
		if (!digitEncountered) ok = false;
		return ok;
	}
	
	public static boolean isFloatingPointNumber(String str) {
		return isFloatingPointNumber(str, false);
	}
	
	/**
	 * Same rules plus at most one point, and a sign after a point is rejected, so "-.5" and "5."
	 * pass while "." fails for lack of a digit. No exponent form is accepted.
	 */
	public static boolean isFloatingPointNumber(String str, boolean leadingBlanksAdmitted) {
		boolean ok = true;
		boolean digitEncountered = false;
		boolean signEncountered = false;
		boolean pointEncountered = false;
		for (int i = 0; i<str.length(); i++) {
			char c = str.charAt(i);
			if (!Character.isDigit(c)) {
				if (c==' ') {
					if (!leadingBlanksAdmitted || signEncountered || pointEncountered || digitEncountered) ok = false;
				} else if (c=='-' || c=='+') {
					if (!signEncountered && !digitEncountered && !pointEncountered) signEncountered = true;
					else ok = false;
				} else if (c=='.') {
					if (!pointEncountered) pointEncountered = true;
					else ok = false;
				} else ok = false;				
			} else digitEncountered = true;
			if (!ok) break;
		}
		if (!digitEncountered) ok = false;
		return ok;
	}
	
	/**
	 * Relies on Double.valueOf, so unlike isFloatingPointNumber it accepts exponents, surrounding
	 * whitespace, NaN and Infinity; a null argument throws NullPointerException rather than
	 * returning false.
	 */
	public static boolean isFloating(String str) {
		try {
			Double.valueOf(str).doubleValue();
		} catch(NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks byte values 0 to 9, not ASCII digit characters; every index from start to
	 * start+length-1 must exist.
	 */
	public static boolean isOnlyDigits(byte[] array, int start, int length) {
		boolean ok = true;
		for (int i = start; i<start+length; i++) {
			if (array[i]<0 || array[i]>9) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	/**
	 * Nibble offset n lies in byte n/2, with even offsets in the high nibble and odd ones in the
	 * low. Offset 3 with two nibbles checks the low nibble of byte 1, then the high nibble of byte
	 * 2.
	 */
	public static boolean isOnlyBCD(byte[] array, int firstNibleOffset, int qtyOfNimbles) {
		boolean ok = true;
		boolean upper = firstNibleOffset % 2 == 0;
		for (int i = 0; i<qtyOfNimbles; i++) {
			final byte val;
			if (upper) val = (byte)(array[firstNibleOffset/2] >> 4);
			else val = array[firstNibleOffset/2];
			// The mask drops the sign bits that the arithmetic shift copies in for negative bytes.
			if ((val & 0x0F) > 9) {
				ok = false;
				break;
			}
			upper = !upper;
			firstNibleOffset++;
		}
		return ok;
	}
	
	/**
	 * Upper-casing lets a to f pass too; an empty string passes.
	 */
	public static boolean isOnlyHexDigits(String str) {
		return consistOf(str.toUpperCase(), "0123456789ABCDEF");
	}
	
	/**
	 * Checks byte values 0 to 15, not hex characters.
	 */
	public static boolean isOnlyHexDigits(byte[] array, int start, int length) {
		boolean ok = true;
		for (int i = start; i<start+length; i++) {
			if (array[i]<0 || array[i]>15) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	public static boolean consistOf(String str, String legalSymbols) {
		boolean result = true;
		for (int i = 0; i<str.length(); i++) {
			if (legalSymbols.indexOf(str.charAt(i))<0) {
				result = false;
				break;
			}
		}
		return result;
	}
	
	/**
	 * A negative count makes the StringBuilder constructor throw NegativeArraySizeException.
	 */
	public static String repeat(char c, int count) {
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i<count; i++)
			sb.append(c);
		return sb.toString();
	}
	
	/**
	 * Builds groups of three from the low end. length is the size the string must reach before the
	 * next group is prepended (3, 7, 11, ...), so inner groups get zero padding. Example: 1002003
	 * gives "3", then "2,003", then "1,002,003".
	 */
	public static String toTriplets(long value) {
		long posValue = Math.abs(value);
		if (posValue>0) {
			String resultStr = posValue % 1000L+"";
			posValue /= 1000L;
			int length = 3;
			for (;posValue>0;) {
				if (resultStr.length()<length) resultStr = repeat('0', length-resultStr.length())+resultStr;
				resultStr = (posValue % 1000L)+","+resultStr;			
				posValue /= 1000L;
				length += 4;
			}
			if (value<0) resultStr = "-"+resultStr;
			return resultStr;
		} else return "0";
	}
	
	public static String quote(String str) {
		return "\""+str+"\"";
	}
	
	public static String secondsToStr(int seconds, boolean fullUnitsName) {
		int min = seconds / 60;
		int sec = seconds % 60;
		String str = "";
		// Full unit names are spelled out only when one part is zero. With both parts positive,
		// the short " min"/" sec" forms are used, so 60 gives "1 minute", 61 gives "1 min 1 sec",
		// and without full names 61 gives "1m 1s".
		if (fullUnitsName && (min<=0 || sec<=0)) {
			if (min==0) {
				if (sec>1) str = sec+" seconds";
				else str = sec+" second";
			} else {
				if (min>1) str = min+" minutes";
				else str = min+" minute";
				if (sec>0) {
					if (sec>1) str += " "+sec+" seconds";
					else str += " "+sec+" second";
				}
			}
		} else {
			String minName = fullUnitsName ? " min" : "m";
			String secName = fullUnitsName ? " sec" : "s";
			if (min>0) {
				str = min+minName;
				if (sec>0) str += " "+sec+secName;
			} else str = sec+secName;
		}
		return str;
	}
}
