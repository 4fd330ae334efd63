package BRIRIRIX.Data.Program;

import General.IllegalDataFieldException;
import General.Quantities.U_Hz;

import IxreDor.Data.FieldStruct;

import java.util.Enumeration;

/**
*  The TrackerBands class describes a list of frequency bands.
*/
public class TrackerBands  extends FieldStruct {

/** A mnemonic of the class */
public static final String MNEMONIC = "TRACKER_BANDS";
public static final String NAME = "Tracker Bands";

/** A maximum number of steps in a list of frequency bands */
public static final int MAX_NUMBER_OF_STEPS = 2048;

/** A number of data consistency errors */
public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

//---------------------------------------------------------------
//  INNER CLASSES
//---------------------------------------------------------------

/**
*  An enumeration for steps in a list of frequency bands.
*/
public class StepsEnumeration implements Enumeration<int[]>{
	/**
	 * Iteration state: current band, step within it, current frequency and the start of the next
	 * band, which ends the current band.
	 */
	private int numberOfBands;
	private int bandIndex;
	private int stepInBandIndex;
	private int freq;   	// frequency
	private int stepFreq;	// step of frequency
	private int nextStartFreq;
	private boolean noMoreElements;
	
/**
 *  The enumeration constructor.
 */
private StepsEnumeration() {
	this.numberOfBands = getNumberOfBands();
	this.bandIndex = 0;
	// With no bands all state stays zero and the enumeration starts exhausted.
	this.freq = (this.numberOfBands > 0) ? getBand(0).getStartFreq_kHz() : 0;
	this.stepFreq = (this.numberOfBands > 0) ? getBand(0).getStepFreq_kHz() : 0;
	// With a single band nextStartFreq stays 0 and is never read, because the last band yields
	// only its start frequency.
	this.nextStartFreq = (this.numberOfBands > 1) ? getBand(1).getStartFreq_kHz() : 0;
	this.noMoreElements = (this.numberOfBands == 0);
	}

/**
 *  Checks for more elements. Returns true if more elements found, false otherwise.
 */
public boolean hasMoreElements() {
	return (!this.noMoreElements);
	}

/**
 *  Gets next element. 
 *  @return an integer array where elements have the following meaning:
 *  <ul><li>first element - a zero-based band index, 0, 1, 2, ...
 *		<li>second element - a frequency, in kHz
 *		<li>third element - a zero-based index of step in band.
 *	</ul>
 */
public int[] nextElement() {
	// Callers should check hasMoreElements first; reading past the end throws rather than
	// returning null.
	if (this.noMoreElements)
		throw new RuntimeException("No more elements");

	// The element is captured before advancing, so the returned array describes the current step,
	// not the next one.
	int[] result = {this.bandIndex, this.freq, this.stepInBandIndex};
	
	// Only non-last bands advance by steps; the last band always yields exactly one element, its
	// start frequency, matching getQtyOfSteps.
	if (this.bandIndex < this.numberOfBands - 1) {
		this.freq += this.stepFreq;

		// A zero or negative step would never reach the next band, so such a band yields one
		// element and moves on. A frequency equal to the next start belongs to the next band.
		if (this.stepFreq > 0 && this.freq < this.nextStartFreq)
			this.stepInBandIndex++;
		else {
			this.bandIndex++;
			this.freq = getBand(this.bandIndex).getStartFreq_kHz();
			this.stepInBandIndex = 0;
			this.stepFreq = getBand(this.bandIndex).getStepFreq_kHz();
			// nextStartFreq is refreshed only while a following band exists; for the last band it
			// is not used again.
			if (this.bandIndex < this.numberOfBands - 1)
				this.nextStartFreq = getBand(this.bandIndex + 1).getStartFreq_kHz();
			}
		}
	else
		this.noMoreElements = true;

	return result;
	}
}

//---------------------------------------------------------------
//  DATA
//---------------------------------------------------------------

public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];  

/**
 * Prototype instance used only to answer the static getMinLength and getMaxLength queries.
 */
private static TrackerBands tb;

static {
	tb = new TrackerBands();
	}

//---------------------------------------------------------------
//  CONSTRUCTORS
//---------------------------------------------------------------

/**
*  The constructor for an empty TrackerBands object.
*/
public TrackerBands() {
	super(MNEMONIC, NAME);
	setFields();
	calcOffset();
	}

/**
*  The constructor builds object of the class TrackerBands from
*  a byte array.
*  @param data a byte array for decoded result.
*  @exception IllegalDataFieldException if improper sizes of the arrays
*   or violation of data consistency.
*/
public TrackerBands(byte[] data) throws IllegalDataFieldException {
	this(data, 0);
	}

/**
 *  The constructor builds an object of the class TrackerBands from
 * a part of byte array.<br>
 * @param data a byte array for decoded result.
 * @param offset is a base offset for the field inside the array.
 * @exception IllegalDataFieldException if improper sizes of the arrays
 *   or violation of data consistency.
 */
public TrackerBands(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC, NAME);
	setFields();
	// Fields must be set before extract so the decoder knows the layout; calcOffset runs after the
	// sizes are known.
	extract(data, offset);
	calcOffset();
	}

/**
 *  The constructor builds an object of the class TrackerBands from an array
 *  of the class {@link TrackerBand}.
 *  @param bands is the list of tracking bands.
 *  @exception IllegalArgumentException is thrown if arguments are invalid.
 */
public TrackerBands(TrackerBand[] bands) {
	super(MNEMONIC, NAME);
	setFields();
	
	// Bands are stored first and checked afterwards, so an invalid list throws
	// IllegalArgumentException before calcOffset runs.
	putBands(bands);
	
	String errMsg = check();
	if (errMsg != null)
		throw new IllegalArgumentException(errMsg);

	calcOffset();
	}

/**
 *  Sets a list of fields for an object of the class TrackerBands.<br>
 */
private void setFields() {
	add(new F_NumberOfTrackerBands());
	add(new FA_TrackerBand());
	// Binds the array field to the quantity field, so the array length follows the value of
	// BND_QTY.
	setArrayType("TR_BAND_ARRAY", "BND_QTY");
	}

//---------------------------------------------------------------
//  DATA METHODS
//---------------------------------------------------------------

/**
 * The method returns a minimum length of the TrackerBands object, byte.
 * @return an integer length of the object in bytes.
 */
public static int getMinLength() {
	return tb.getMinWholeBytesLength();
	}

/**
 * The method returns a maximum length of the TrackerBands object, byte.
 * @return an integer length of the object in bytes.
 */
public static int getMaxLength() {
	return tb.getMaxWholeBytesLength();
	}

/**
 * Returns the number of tracker bands.
 * @return an integer value of bands quantity.
 */
public int getNumberOfBands() {
	// The band count is read from the stored BND_QTY field, not from the array length.
	return (int)longValue("BND_QTY");
	}

/**
 * Returns the list of tracker bands.
 * @return an array on TrackerBand objects. 
 */
public TrackerBand[] getBands() {
	int numberOfBands = getNumberOfBands();

	TrackerBand[] bands = new TrackerBand[numberOfBands];
	
	FA_TrackerBand array = (FA_TrackerBand)getProField("TR_BAND_ARRAY");

	for (int i = 0; i < numberOfBands; i++)
		bands[i] = array.getProField(i);

	return bands;
	}

/**
 * Returns a content of the indexOfBand element in the band list.
 * @param indexOfBand is the index of the tracking band.
 * @return an object of TrackerBand with required value.
 * @exception IllegalArgumentException if an illegal value of indexOfBand is passed.
 */
public TrackerBand getBand(int indexOfBand) {
	int numberOfBands = getNumberOfBands();

	// Index must be in 0 to numberOfBands - 1; an empty list rejects every index.
	if (indexOfBand < 0 || indexOfBand >= numberOfBands)
		throw new IllegalArgumentException("illegal index of band, " + indexOfBand);

	FA_TrackerBand array = (FA_TrackerBand)getProField("TR_BAND_ARRAY");

	return array.getProField(indexOfBand);
	}

/**
 * Returns a quantity of steps in the indexOfBand element of band list.
 * @param indexOfBand is the index of the tracking band.
 * @return length of step list for indexOfBand.
 * @exception IllegalArgumentException if an illegal value of indexOfBand is passed.
 */
public int getQtyOfSteps(int indexOfBand) {
	TrackerBand band = getBand(indexOfBand);
	
	// The last band, and any band with a non-positive step, counts as a single step.
	if (indexOfBand < getNumberOfBands() - 1) {
		if (band.getStepFreq_kHz() > 0) { 
			TrackerBand nextBand = getBand(indexOfBand + 1);
			// Counts step frequencies strictly below the next start. Example: start 1000, step
			// 100, next start 1300 gives (299 / 100) + 1 = 3 steps at 1000, 1100, 1200; next start
			// 1301 gives 4.
			return (nextBand.getStartFreq_kHz() - band.getStartFreq_kHz() - 1) / band.getStepFreq_kHz() + 1;
			}
		}

	return 1;
	}

/**
 * Returns a quantity of steps from list beginning to indexOfBand element of band list.
 * @param indexOfBand is the index of the tracking band.
 * @return length of step list from the list beginning to indexOfBand (not include).
 */
public int getQtyOfStepsBefore(int indexOfBand) {
	int qtyOfSteps = 0;
	
	// The band at indexOfBand itself is excluded; 0 yields 0. Each call recomputes the sum, so the
	// cost grows with indexOfBand.
	for (int i = 0; i < indexOfBand; i++)
		qtyOfSteps += getQtyOfSteps(i);

	return qtyOfSteps;
	}

/**
 * Returns a quantity of steps in all the list of bands.
 * @return a length of step list for all bands.
 */
public int getQtyOfSteps() {
	int qtyOfSteps = 0;
	int numberOfBands = getNumberOfBands();
	
	for (int i = 0; i < numberOfBands; i++)
		qtyOfSteps += getQtyOfSteps(i);
	
	return qtyOfSteps;
}

/**
 * Gets an enumeration for list of steps in the list of bands.
 * @return a StepsEnumeration object.
 */
public StepsEnumeration stepElements() {
	return new StepsEnumeration();
	}

/**
 * Gets a real array of frequencies where elements sorted in band order. 
 * In every band frequencies sorted in increased order.
 * @return a double array of frequencies, Hz.  
 */
public double[] getFrequencyList_Hz() {
	StepsEnumeration elements = stepElements();
	// The array length is taken from getQtyOfSteps, which matches the enumeration count only when
	// getQtyOfSteps and the enumeration agree on every band.
	int numberOfSteps = getQtyOfSteps();

	double[] freqs_Hz = new double[numberOfSteps];

	for (int i = 0; i < numberOfSteps; i++) {
		int[] element = elements.nextElement();
		// Enumeration frequencies are in kHz and are converted to Hz through the step field's
		// unit.
		freqs_Hz[i] = FD_TrackerBandStep.FREQ_UNITS.qy(element[1]).get(U_Hz.get());
		}
	
	return freqs_Hz;
	}

/**
 * Gets a 4 element integer array which contains tuning point
 * parameters for a given frequency: band index, tuned frequency in kHz,
 * index of step in band and index of step in the whole list.
 * @param freq_kHz is a frequency, kHz.
 * @return int[] array with tuning point.
 * @exception IllegalArgumentException if an illegal frequency is passed.
 */
public int[] getTuningPoint(int freq_kHz) {
	int indexOfBand = getBandIndex(freq_kHz);

	if (indexOfBand < 0)
		throw new IllegalArgumentException("Illegal frequency, " + freq_kHz + " kHz");

	TrackerBand band = getBand(indexOfBand);

	int qtyOfStepsAdd = getQtyOfStepsBefore(indexOfBand);   // index of the band start in the whole list
	int indexOfStepInBand = 0;
	
	// In the last band, or a band with non-positive step, the tuning point is the band start and
	// its step index is 0.
	if (indexOfBand < getNumberOfBands() - 1) {
		int stepFreq = band.getStepFreq_kHz();
		if (stepFreq > 0) {
			int startFreq = band.getStartFreq_kHz();
			// Integer division rounds down to the step at or below freq_kHz. Example: start 1000,
			// step 100, freq 1250 gives step 2, tuned 1200.
			indexOfStepInBand = (freq_kHz - startFreq) / stepFreq;
			int tuned_f = startFreq + indexOfStepInBand * stepFreq; 
			int indexOfStep = getQtyOfStepsBefore(indexOfBand) + indexOfStepInBand;

			return new int[] {indexOfBand, tuned_f, indexOfStepInBand, indexOfStep};
			}
		}

	return new int[] {indexOfBand, band.getStartFreq_kHz(), indexOfStepInBand, qtyOfStepsAdd};
	}

/**
 * Gets an index of band in the list, which contains given frequency.
 *  @param freq_kHz is an integer frequency, kHz.
 *  @return an index (zero based) of band or -1 if given frequency is absent in the list.
 */
public int getBandIndex(int freq_kHz) {
	int numberOfBands = getNumberOfBands();
	// Returns -1 for an empty list or a frequency below the first band start; no upper limit is
	// checked, so anything at or above the last start maps to the last band.
	if (numberOfBands == 0)
		return -1;
		
	if (freq_kHz < getBand(0).getStartFreq_kHz())
		return -1;

	int left = 0;  // closer to the first band
	int right = numberOfBands - 1;  // closer to the last band

	TrackerBand band = getBand(right);
	// The last band is checked first so the search loop can rely on freq being below
	// getBand(right).
	if (band.getStartFreq_kHz() <= freq_kHz)
		return right;

	// Binary search over start frequencies, which check() requires to be strictly increasing.
	// Invariant: start(left) <= freq < start(right).
	while (right - left > 1) {
		int middle = (left + right) / 2;

		if (freq_kHz < getBand(middle).getStartFreq_kHz())
			right = middle;
		else
			left = middle;
		}

	return left;
	}

/**
 * Puts an array of TrackerBand-type objects into the TrackerBands object.
 * Elements in the array should be sorted in increased order.
 * @param bands is an array of bands to put, null means no bands.
 */
public void putBands(TrackerBand[] bands) {
	int size = 0;
	
	if (bands != null)
		size = bands.length;
		
	// Bands are copied field by field into a new array, so later changes to the passed objects do
	// not affect this object.
	FA_TrackerBand array = new FA_TrackerBand();

	array.setArraySize(size);

	for (int i = 0; i < size; i++) {
		TrackerBand band = array.getProField(i);

		band.putStartFreq_kHz(bands[i].getStartFreq_kHz());
		band.putStepFreq_kHz(bands[i].getStepFreq_kHz());
		band.putSelBandCmd(bands[i].getSelBandCmd());
		}

	array.setValueSet();
	
	// The quantity is put before the array so BND_QTY matches the array size bound in setFields.
	put("BND_QTY", size);
	put("TR_BAND_ARRAY", array);
	}

/** 
 * This method checks consistency of all fields of the class.
 * Start Frequencies must be in increased order
 * without duplications. Total number of steps must not be more
 * than maximum value. 
 * @return null if all is OK or message about data contradiction as a string.
 */
public String check() {
	String errMsg = super.check();
	
	if (errMsg == null) {
		TrackerBand[] bands = getBands();

		int qtyOfBands = bands.length;
		int i = 0;
		
		// Adjacent pairs only; stops at the first pair that is out of order or equal.
		for (i = 0; i < qtyOfBands - 1; i++) {
			if (bands[i].getStartFreq_kHz() < bands[i + 1].getStartFreq_kHz())
				continue;

			if (bands[i].getStartFreq_kHz() > bands[i + 1].getStartFreq_kHz())
				errMsg = "Start Frequencies are not in increased order, bands " +
						 i + "and " + (i + 1);
			else
				errMsg = "Duplication of Start Frequencies, bands " +
						 i + "and " + (i + 1);
			break;
			}

		if (errMsg == null) {
			// The step limit is tested only after ordering passes, since step counts assume
			// ascending starts.
			int qtyOfSteps = getQtyOfSteps();
			
			if (qtyOfSteps > MAX_NUMBER_OF_STEPS)
				errMsg = "Number of steps, " + qtyOfSteps + ", is more than " + MAX_NUMBER_OF_STEPS;
			}
		
		// The structure name is appended so the message identifies which field failed.
		if (errMsg != null)
			errMsg += "\n" + getName();
		}

	return errMsg;
	}
}
