/*
 * Holds a list of restricted frequency intervals as a count field followed by an array field
 * paired with that count. Intervals can be written as RestFreqInterval objects or as start/end
 * pairs, either in coarse units or in given units, and read back in the same three forms. check
 * requires the entries to be sorted by start and to neither touch nor overlap. That ordering lets
 * isRestricted locate the single candidate interval with a binary search on start frequency.
 */
package IxreDor.Data.Program.RestFreq;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;

import java.util.Arrays;

public class RestFreqList extends FieldStruct {

	public static final String     MNEMONIC = "RFL";
	public static final String     NAME = "RestFreqList";

	private static final Units freqUnits = Const.getFreqCoarseUnits();
	
	public static final int	 NUMBER_OF_CONSISTENCY_ERRORS = 0;

	public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];
	
	/**
	 * Shared prototype used only to answer the static length queries.
	 */
	private static RestFreqList rfl = new RestFreqList();

	public RestFreqList(final byte[] data) throws IllegalDataFieldException {
		this(data, 0);
	}

	
	public RestFreqList(final byte[] data, final int offset) throws IllegalDataFieldException {
	    super(MNEMONIC, NAME);
	    setFields();
	    extract(data, offset);
	    calcOffset();
	}


	 public RestFreqList(final RestFreqInterval[] freqs) throws IllegalDataFieldException {
	    super(MNEMONIC, NAME);
	    setFields();
	    putFreqs(freqs);
	    String errMsg = check();
	    if (errMsg != null) throw new IllegalDataFieldException(errMsg);
	    calcOffset();
	 }
	 

	public RestFreqList() {
		super(MNEMONIC, NAME);
	    setFields();
	    calcOffset();
	}
	

	private void setFields() {
		add(new F_NumberOfIntervals());
		add(new FA_RestFreqArray());
		// Pairs the array with the count field; the getters below take the number of entries from
		// that count.
		setArrayType(FA_RestFreqArray.MNEMONIC, FD_NumberOfIntervals.MNEMONIC);
	}

	
	public static int getMinLength() {
		return rfl.getMinWholeBytesLength();
	}

	
	public static int getMaxLength() {
		return rfl.getMaxWholeBytesLength();
	}


	public int getNumberOfIntervals() {
		return (int)longValue(FD_NumberOfIntervals.MNEMONIC);
	}
	

	/**
	 * @return restricted frequency intervals in coarse frequency units
	 *  
	 */
	public int[][] getFreqs() {
		// The loop bound comes from the count field rather than from the array itself.
		final int numberOfIntervals = getNumberOfIntervals();
		int[][] freqs = new int[numberOfIntervals][2];
		FA_RestFreqArray restFreqArray = (FA_RestFreqArray)getProField(FA_RestFreqArray.MNEMONIC);
		for (int i=0; i<numberOfIntervals; i++) {
			final RestFreqInterval entry = restFreqArray.getProField(i);
			freqs[i][0] = entry.getStartFreq();
			freqs[i][1] = entry.getEndFreq();
		}
		return freqs;
	}
	

	/**
	 * @return restricted frequency intervals in input units
	 *  
	 */
	public double[][] getFreqs(final Units u) {
		final int numberOfIntervals = getNumberOfIntervals();
		double[][] freqs = new double[numberOfIntervals][2];
		FA_RestFreqArray restFreqArray = (FA_RestFreqArray)getProField(FA_RestFreqArray.MNEMONIC);
		for (int i=0; i<numberOfIntervals; i++) {
			final RestFreqInterval entry = restFreqArray.getProField(i);
			freqs[i][0] = freqUnits.qy(entry.getStartFreq()).get(u);
			freqs[i][1] = freqUnits.qy(entry.getEndFreq()).get(u);
		}
		return freqs;
	}
	
	
	public RestFreqInterval[] getFreqsAsRFI() {
		final int numberOfIntervals = getNumberOfIntervals();
		RestFreqInterval[] entries = new RestFreqInterval[numberOfIntervals];
		FA_RestFreqArray restFreqArray = (FA_RestFreqArray)getProField(FA_RestFreqArray.MNEMONIC);
		for (int i=0; i<numberOfIntervals; i++) entries[i] = restFreqArray.getProField(i);
		return entries;
	}

	
	public void putFreqs(final RestFreqInterval[] freqs) throws IllegalDataFieldException {
		// A null array only sets the count to zero; the array field is left as it was, and
		// calcOffset is not run.
		if (freqs == null) {
			put(FD_NumberOfIntervals.MNEMONIC, 0L);
			return;
		}
		// The count is written before the array, and offsets are recalculated because the number
		// of entries changes the structure's length.
		put(FD_NumberOfIntervals.MNEMONIC, freqs.length);
		put(FA_RestFreqArray.MNEMONIC, freqs);
		calcOffset();
	}
	
	
	public void putFreqs(final int[][] freqs) throws IllegalDataFieldException {
		if (freqs == null) {
			put(FD_NumberOfIntervals.MNEMONIC, 0L);
			return;
		}
		final int numberOfIntervals = freqs.length;
		RestFreqInterval[] entries = new RestFreqInterval[numberOfIntervals];
		// Each pair is {start, end} in coarse units. Each entry constructor rejects start > end,
		// so one bad pair throws before anything is stored.
		for (int i=0; i<numberOfIntervals; i++) entries[i] = new RestFreqInterval(freqs[i][0], freqs[i][1]);
		putFreqs(entries);
	}

	
	public void putFreqs(final double[][] freqs, final Units u) throws IllegalDataFieldException {
		if (freqs == null) {
			put(FD_NumberOfIntervals.MNEMONIC, 0L);
			return;
		}
		final int numberOfIntervals = freqs.length;
		RestFreqInterval[] entries = new RestFreqInterval[numberOfIntervals];
		for (int i=0; i<numberOfIntervals; i++) entries[i] = new RestFreqInterval(freqs[i][0], freqs[i][1], u);
		putFreqs(entries);
	}


	/**
	 * The probe interval only supplies a start value for the binary search. Its end of freq
	 * satisfies the constructor's start ≤ end check and stays within the allowed range.
	 */
	public boolean isRestricted(final double freq, final Units u) throws IllegalDataFieldException {
		final RestFreqInterval interval = new RestFreqInterval(freq, freq, u);
		final RestFreqInterval[] intervals = getFreqsAsRFI();
		// Yields the match index, or -(insertion point)-1 when no interval starts exactly at the
		// probe's start.
		int index = Arrays.binarySearch(intervals, interval);
		// Example with intervals starting at 100, 300 and 500: freq 350 gives -3, which maps to
		// index 1, the interval starting at 300. Freq 50 gives -1, which lies below every start,
		// so the result is false; an empty list also gives -1.
		if (index < 0) {   
            // not found exactly: take the interval starting just below freq
            if (index < -1) index = -index-2;
            else return false;
		}
		// Only the nearest interval starting at or below freq needs testing, given the sorted,
		// non-overlapping order that check enforces. Freq may still lie past that interval's end.
		return intervals[index].isRestricted(freq, u);
	}
	

	@Override
	public String check() {
		// The order and overlap tests run only after the field checks pass, and any message gets
		// the structure's name appended on a new line.
		String errMsg = super.check();
		if (errMsg == null) errMsg = checkForIncreasing(); 
		if (errMsg == null) errMsg = checkForOverlapping(); 
		if (errMsg != null) errMsg = errMsg + "\n" + getName();
		return errMsg;
	}

	
	/**
	 * An empty array makes the count zero, and both ordering tests return null for fewer than two
	 * entries.
	 */
	public static RestFreqList getEmptyRestFreqList() {
		try {
			return new RestFreqList(new RestFreqInterval[0]);
		} catch (IllegalDataFieldException e) {
			throw new RuntimeException(e);   // is not expected (but we have to have some reaction to this unexpected exception)
		}
	}


	/**
	 * Compares only neighbouring starts. Equal starts pass here but fail the overlap test whenever
	 * the earlier entry has end ≥ start.
	 */
	private String checkForIncreasing() {
		final int[][] freqs = getFreqs();
		if (freqs.length <= 1) return null;
		for (int i=1; i<freqs.length; i++) {
			if (freqs[i-1][0] > freqs[i][0]) {
				return "Restricted Frequency Intervals are not ordered: [" + freqs[i-1][0] + "," + freqs[i-1][1] + "] and " +
				                            "[" + freqs[i][0] + "," + freqs[i][1] + "], given in " + freqUnits.getName();
			}
		}
		return null;
	}
	
	
	private String checkForOverlapping() {
		final int[][] freqs = getFreqs();
		if (freqs.length <= 1) return null;
		for (int i=1; i<freqs.length; i++) {
			// Because of >=, touching intervals also fail: [100,200] followed by [200,300] is
			// rejected, while [100,199] followed by [200,300] passes.
			if (freqs[i-1][1] >= freqs[i][0]) {
				return "Restricted Frequency Intervals are overlapped: [" + freqs[i-1][0] + "," + freqs[i-1][1] + "] and " +
				                                        "[" + freqs[i][0] + "," + freqs[i][1] + "], given in " + freqUnits.getName();
			}
		}
		return null;
	}
	
}
