package General;

/**
 * Computes a smoothed value, and optionally an error, at one point of a TabFunction by averaging
 * the points whose argument lies within half the window length. Indices wrap around, so the window
 * can span both ends of the function.
 */
public class SmoothingExtractor {

	private TabFunction f = null;

	private DoubleArray e = null; //array with errors

	private SmoothingOptions options = null;

	private double value = Double.NaN;

	private double error = Double.NaN;

	private boolean errorEnable = false;

	private double halfLength = 0.0;

	private boolean useErrorsAsWeights = false;

	private double tErr = 1.0;

	private boolean angleValues = false;

	/**
	 * Work buffers sized 100, so a window may hold at most 100 points; more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private transient double[] valArr = new double[100];

	private transient double[] errArr = new double[100];

	private transient double[] weightArr = new double[100];

	private transient AngleDeg angle = new AngleDeg();

	// Public
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 * @param f - function that smoothed values must be extracted
	 */
	public SmoothingExtractor(final TabFunction f) {
		this(f, (DoubleArray) null);
	}

  /**
   * Constructor. The lengths of source function and error arrays must be equal
   * @param f - function from which smoothed values must be extracted
   * @param e - values of errors in source function
   */

	public SmoothingExtractor(final TabFunction f, final DoubleArray e) {

		if (f == null) throw new IllegalArgumentException("Error in constructor: "
			+ "TabFunction is null");

		this.f = f;

		setErrorData(e);

	}


	/**
	 * Unlike the other constructor, f is not checked for null here; a null e leaves errors
	 * disabled.
	 */
	public SmoothingExtractor(final TabFunction f, final double[] e) {

		this.f = f;

		if (e != null) setErrorData(new WrapToDoubleArray(e));

	}

  /**
   * Set options for smoothing calculations. These options include the length of
   * smoothing window, using of errors or weights and tolerable error level
   */
	public void setSmoothingOptions(final SmoothingOptions options) {

		this.options = options;

	}

  //private methods for extracting data from options
	private void setWinLength() {
		halfLength = options.getWinLength() / 2.0;
	}

	private void setUseErrorsAsWeights() {
		useErrorsAsWeights = options.getUseErrorsAsWeightsEnable();
		setErrorEnable();
	}

	private void setTolerableError() {
		tErr = options.getTolerableError();
	}

  /**
   * Set angle values enable
   */
	public void setAngleValuesEnable(final boolean angleValues) {
		this.angleValues = angleValues;
	}

  /**
   * Set data with values of errors. Error data must have same size as source
   * data. Use null - value to disable errors.
   */
	public void setErrorData(final DoubleArray e) {
		// The size check uses f, so f must be assigned before this is called.
		if (e != null && f.size() != e.size()) {
			throw new IllegalArgumentException("TabFunction is different size from error data");
		}
		this.e = e;
		setErrorEnable();
	}

  //private methods for setting error enable status
	private void setErrorEnable() {
		errorEnable = e != null;
	}

  /**
   * Return value from source function without smoothing
   * @param i - the index of source function
   */
	double getExactValue(final int i) {
		return f.val(i);
	}

  /**
   * Return errors value from source data without smoothing
   * @param i - the index of error data
   */
	double getExactError(final int i) {
		if (errorEnable) return e.element(i);
		throw new IllegalArgumentException("Error is disabled");
	}

  /**
   * Calculates smoothed value for specified point in source function
   * @param index - index of point in source function
   */
	public double calculate(final int index) {

		// Options are read again on every call, so setSmoothingOptions must run first (otherwise
		// NullPointerException), and later changes to the options take effect on the next call.
		setWinLength();
		setUseErrorsAsWeights();
		setTolerableError();

		// An index out of range gives NaN for both value and error, with no exception.
		if (index < 0 || index >= f.size()) {
			setBadValueError();
			return value;
		}

		// A zero window length means no smoothing: the exact sample and error are returned.
		if (halfLength == 0.0) {
			value = getExactValue(index);
			if (errorEnable) error = getExactError(index);
			return value;
		}

		double center = f.arg(index);
		value = 0.0;
		error = 0.0;
		int mixQty = 0;
		// The backward walk stops if it wraps all the way round to index itself.
		int stopIndex = index;
		int lastIndex = index;
		if (useErrorsAsWeights && errorEnable) {
			double weight = 1.0;
			int i = index;
			// The test is strict, so a window length of 10 takes the points with |dx| < 5. Wrapped
			// indices are accepted only if their argument is also that close.
			while (i >= 0 && (Math.abs(center - f.arg(i)) < halfLength)) {
				// A larger error gives a smaller weight. With tErr = 1, an error of 0 gives weight
				// 1 and an error of 1 gives 0.5.
				weight = tErr / (tErr + getExactError(i));
				valArr[mixQty] = getExactValue(i);
				weightArr[mixQty] = weight;
				mixQty++;
				lastIndex = i;
				i = getPreviousIndex(i, stopIndex);
			}
			// The forward walk stops at the farthest point already taken going backwards, so no
			// point is counted twice.
			stopIndex = lastIndex;
			i = getNextIndex(index, stopIndex);
			while (i >= 0 && (Math.abs(center - f.arg(i)) < halfLength)) {
				weight = tErr / (tErr + getExactError(i));
				valArr[mixQty] = getExactValue(i);
				weightArr[mixQty] = weight;
				mixQty++;
				i = getNextIndex(i, stopIndex);
			}
			if (!angleValues) {
				value = Statistic.weighedMean(valArr, weightArr, 0, mixQty);
			} else if (mixQty > 0) {
				value = angle.getWeighedMeanValue(valArr, weightArr, 0, mixQty);
			} else {
				mixQty = 0;
			}
			// In the weighted branch the reported error is the point's own error, not an average
			// over the window.
			error = getExactError(index);
		} else {
			int i = index;
			while (i >= 0 && (Math.abs(center - f.arg(i)) < halfLength)) {
				valArr[mixQty] = getExactValue(i);
				if (errorEnable) errArr[mixQty] = getExactError(i);
				mixQty++;
				lastIndex = i;
				i = getPreviousIndex(i, stopIndex);
			}
			stopIndex = lastIndex;
			i = getNextIndex(index, stopIndex);
			while (i >= 0 && (Math.abs(center - f.arg(i)) < halfLength)) {
				valArr[mixQty] = getExactValue(i);
				if (errorEnable) errArr[mixQty] = getExactError(i);
				mixQty++;
				i = getNextIndex(i, stopIndex);
			}
			if (!angleValues) {
				value = Statistic.mean(valArr, 0, mixQty);
			} else {
				value = angle.getMeanValue(valArr, 0, mixQty);
			}
			// In the unweighted branch the reported error is the plain mean of the errors in the
			// window.
			if (errorEnable) error = Statistic.mean(errArr, 0, mixQty);
		}

		return value;

	}

  /**
   * Return calculated smoothed value
   */
	public double getValue() {
		return value;
	}

  /**
   * Return calculated smoothed error
   */
	public double getError() {
		if (errorEnable) return error;
		// Reading the error throws while no error data is set.
		throw new IllegalArgumentException("Error is disabled");
	}

  //private methods
	private void setBadValueError() {
		value = Double.NaN;
		error = Double.NaN;
	}

	private int getNextIndex(int index, final int stopIndex) {
		index++;
		// Passing the end wraps to index 0. Reaching stopIndex returns -1, which ends the walk.
		if (index >= f.size()) index = 0;
		if (index == stopIndex) index = -1;
		return index;
	}

	private int getPreviousIndex(int index, final int stopIndex) {
		index--;
		// Going back before index 0 wraps to the last index.
		if (index < 0) index = f.size() - 1;
		if (index == stopIndex) index = -1;
		return index;
	}
	/////////////////////////////////////////////////////////////////////////////
}
