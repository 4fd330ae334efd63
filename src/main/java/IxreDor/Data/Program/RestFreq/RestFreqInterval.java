/*
 * Models one restricted frequency interval as a two-field structure, start then end, each stored
 * as an integer in coarse frequency units. Values given in other units are rounded and converted
 * to coarse units on the way in, and converted back on the way out. Building an interval from
 * start and end values runs check, which adds a start ≤ end rule on top of the superclass checks.
 * Intervals order by start frequency alone, which RestFreqList relies on for its binary search.
 */
package IxreDor.Data.Program.RestFreq;

import General.IllegalDataFieldException;
import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;
import IxreDor.UnitsConverter;

public class RestFreqInterval extends FieldStruct implements Comparable<RestFreqInterval> {

	public static final String     MNEMONIC = "RFI";
	public static final String     NAME = "RestFreqInterval";

	private static final Units freqUnits = Const.getFreqCoarseUnits();
	
	public static final int	  ERROR_START_IS_GREATER_THAN_END = 0;

	public static final int		  NUMBER_OF_CONSISTENCY_ERRORS = ERROR_START_IS_GREATER_THAN_END+1;

	public static final String[]  errConsistencies = {"Start Frequency greater than End Frequency!"};
	
	/**
	 * Shared prototype used only to answer the static length queries.
	 */
	private static RestFreqInterval rfi = new RestFreqInterval();

	public RestFreqInterval(final byte[] data) throws IllegalDataFieldException {
		this(data, 0);
	}

	
	public RestFreqInterval(final byte[] data, final int offset) throws IllegalDataFieldException {
	    super(MNEMONIC, NAME);
	    setFields();
	    extract(data, offset);
	    calcOffset();
	}


	 public RestFreqInterval(final double startFreq, final double endFreq, final Units units) throws IllegalDataFieldException {
	    this(toCoarseFreqUnits(startFreq, units), toCoarseFreqUnits(endFreq, units));
	 }
	 

	public RestFreqInterval(final int startFreq, final int endFreq) throws IllegalDataFieldException {
	    super(MNEMONIC, NAME);
	    setFields();
	    putStartFreq(startFreq);
	    putEndFreq(endFreq);
	    // Unlike the byte-array constructor, which only extracts, this one rejects start greater
	    // than end (for example 500 and 400) by throwing.
	    String errMsg = check();
	    if (errMsg != null) throw new IllegalDataFieldException(errMsg);
	    calcOffset();
	 }

	
	public RestFreqInterval() {
		super(MNEMONIC, NAME);
	    setFields();
	    calcOffset();
	}
	

	private void setFields() {
		add(new F_StartRestFreq());
		add(new F_EndRestFreq());
	}

	
	/**
	 * The sign of the difference gives -1, 0 or 1. Equal starts compare as equal whatever the ends
	 * are.
	 */
	public int compareTo(final RestFreqInterval rfi) {
		return (int)Math.signum(getStartFreq()-rfi.getStartFreq());
	}

	
	public static int getMinLength() {
		return rfi.getMinWholeBytesLength();
	}

	
	public static int getMaxLength() {
		return rfi.getMaxWholeBytesLength();
	}


	/**
	 * @return start of restricted frequency interval in coarse frequency units
	 *  
	 */
	public int getStartFreq() {
		return (int)longValue(FD_StartRestFreq.MNEMONIC);
	}


	/**
	 * @return start of restricted frequency interval in input units
	 *  
	 */
	public double getStartFreq(final Units u) {
		return fromCoarseFreqUnits(getStartFreq(), u);
	}


	/**
	 * @return end of restricted frequency interval in coarse frequency units
	 *  
	 */
	public int getEndFreq() {
		return (int)longValue(FD_EndRestFreq.MNEMONIC);
	}


	/**
	 * @return end of restricted frequency interval in input units
	 *  
	 */
	public double getEndFreq(final Units u) {
		return fromCoarseFreqUnits(getEndFreq(), u);
	}


	public void putStartFreq(final int val) {
		put(FD_StartRestFreq.MNEMONIC, val);
	}
	

	public void putStartFreq(final double val, final Units u) {
		put(FD_StartRestFreq.MNEMONIC, toCoarseFreqUnits(val, u));
	}
	

	public void putEndFreq(final int val) {
		put(FD_EndRestFreq.MNEMONIC, val);
	}
	

	public void putEndFreq(final double val, final Units u) {
		put(FD_EndRestFreq.MNEMONIC, toCoarseFreqUnits(val, u));
	}
	
	
	/**
	 * Both bounds are inclusive, so a frequency equal to the end still counts as restricted.
	 */
	public boolean isRestricted(final double freq, final Units u) {
		if ((freq >= getStartFreq(u)) && (freq <= getEndFreq(u))) return true;
		return false;
	}
	
	/**
	 * The value is first passed through UnitsConverter.round against the coarse units, then
	 * converted and cast to int.
	 */
	private static final int toCoarseFreqUnits(final double val, final Units u) {
		double v = UnitsConverter.round(val, u, freqUnits);
		return (int)UnitsConverter.convert(v, u, freqUnits);
	}
	
	
	private static final double fromCoarseFreqUnits(final int val, final Units u) {
		return UnitsConverter.convert(val, freqUnits, u);
	}


	@Override
	public String check() {
		String errMsg = super.check();
		// The start/end rule is tested only once the field checks pass, so a range error is
		// reported first.
		if (errMsg == null && getStartFreq() > getEndFreq()) {
			errMsg = errConsistencies[ERROR_START_IS_GREATER_THAN_END] + "\n" + getName();
		}
		return errMsg;
	}

}
