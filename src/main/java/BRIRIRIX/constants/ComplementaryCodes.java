/*
 * Supplies pairs of complementary ±1 codes whose length is a power of two. It starts from a fixed
 * pair of length 16 and builds longer pairs on demand by repeated doubling. CODES caches one pair
 * per power of two: index 0 holds the seed and index k holds length 16·2^k. getComplementaryCodes
 * checks the requested length, extends the cache up to the needed index and returns the cached
 * pair. printCodes prints both codes under one-based column headers in fixed-width columns.
 */
package BRIRIRIX.constants;

import General.Util;

import edu.zenvero.ssl.utils.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to complementary codes 
 */
public class ComplementaryCodes {

	/**
	 * Element i is always built from element i-1, so entries must be appended in order with no
	 * gaps.
	 */
	private static final List<int[][]> CODES = new ArrayList<int[][]>();

	private static final int[][] START_COMP_CODE = new int[][] {
		new int[] { -1, -1, 1, -1, -1, -1, -1, 1, -1, 1, 1, 1, -1, 1, -1, -1 },
		new int[] { 1, 1, -1, 1, 1, 1, 1, -1, -1, 1, 1, 1, -1, 1, -1, -1 } };
		static {
			CODES.add(START_COMP_CODE);
		}
		
		/**
		 * The seed has 16 elements, so this is 16.
		 */
		private static final int START_LENGTH = START_COMP_CODE[0].length;
		private static final int START_LENGTH_LOG2;
		static {
			// A negative result is treated as "not a power of two". Checking once at load lets
			// every later index calculation subtract START_LENGTH_LOG2.
			if (Util.getExactLogOf2(START_LENGTH) < 0) {
				throw new RuntimeException("Design error: START_LENGTH is not power of 2");
			}
			START_LENGTH_LOG2 = Util.getExactLogOf2(START_LENGTH);
		}

		public static int[][] getComplementaryCodes(int length) {
			int length_log2 = Util.getExactLogOf2(length);
			if (length_log2 < 0) {
				throw new IllegalArgumentException("length is not power of 2");
			}
			// Shorter lengths cannot be reached by doubling the seed.
			if (length_log2 < START_LENGTH_LOG2) {
				throw new IllegalArgumentException("length < START_LENGTH");
			}
			/*get codePair index accordingly length*/
			int codeIndex = length_log2 - START_LENGTH_LOG2;
			/*if code not calculated yet it will be calculated*/
			if (codeIndex >= CODES.size()) {
				// Builds each missing index in turn. Example: with only the seed cached, length 64
				// gives codeIndex 6 - 4 = 2, so pairs of length 32 and then 64 are added.
				int start = CODES.size();
				for (int i = start; i <= codeIndex; i++) {
					CODES.add(buildNextComplementaryCodes(CODES.get(i - 1)));
				}
			}
			// The cached array itself is returned, not a copy, so a caller that changes it changes
			// what later calls return.
			return CODES.get(codeIndex);
		}

		/*doubles the code length: first = (a, b), second = (a, -b)*/
		private static int[][] buildNextComplementaryCodes(int[][] compCodes) {

			// Example: a seed pair (a, b) of length 16 becomes first = a followed by b and second
			// = a followed by -b, both of length 32.
			int length = compCodes[0].length;
			int[] nextCompCode1 = new int[2 * length];
			int[] nextCompCode2 = new int[2 * length];

			System.arraycopy(compCodes[0], 0, nextCompCode1, 0, length);
			System.arraycopy(compCodes[0], 0, nextCompCode2, 0, length);

			for (int i = 0, j = length; i < length; i++, j++) {
				nextCompCode1[j] = compCodes[1][i];
				nextCompCode2[j] = -compCodes[1][i];
			}

			return new int[][] { nextCompCode1, nextCompCode2 };
		}

		public static void printCodes(int length){
			int[][] codes = getComplementaryCodes(length);
			System.out.println(length + "-complementary codes");
			System.out.println();

			// The width is the number of digits in length plus one. For length 128 this gives 4,
			// so every header number and ±1 value is right-aligned with at least one space before
			// it.
			int width = new StringBuilder().append(length).toString().length() + 1;

			System.out.println("Complementary code1");
			System.out.println();
			printColHeader(width, length);
			printCode(width, codes[0]);
			System.out.println();

			System.out.println("Complementary code2");
			System.out.println();
			printColHeader(width, length);
			printCode(width, codes[1]);
			System.out.println();
		}
		
		private static void printColHeader(int width, int length){

			String colHeaderFormat =new StringBuilder("%").append(width).append("s").toString();

			for (int i = 0; i < length; i++) {
				System.out.print(Formatter.format(colHeaderFormat, (Integer)(i+1)));
			}

			System.out.println();
		}

		private static void printCode(int width, int[] code) {

			String numberFormat = new StringBuilder("%").append(width).append("d").toString();

			for (int i = 0; i < code.length; i++) {
				System.out.print(Formatter.format(numberFormat, (Integer)code[i]));
			}
			System.out.println();
		}

}
