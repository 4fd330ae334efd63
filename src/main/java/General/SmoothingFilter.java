/*
 * Smooths a numeric series or a curve of R2 points by sliding a weight window across it, so each
 * output point is a weighted sum of its neighbours. Weights either come from a caller's array,
 * copied and scaled so their absolute values sum to one, or are built as a flat window with or
 * without a zero centre. A filter with an odd length and its centre at the middle element goes
 * through the centred path, and any other goes through the off-centred path. Near the ends the
 * window is cut short, and the result is divided by the absolute sum of the weights actually used.
 */
package General;

import java.util.Arrays;

public class SmoothingFilter {

	/**
	 * Type codes accepted by buildFilter; TYPE_CUSTOM marks a filter supplied as an array, whose
	 * length cannot be changed later.
	 */
	public static final int TYPE_CUSTOM = 0;

	public static final int TYPE_CONSTANT_CENTERED = 1;

	public static final int TYPE_CONSTANT_CENTER_NOTCHED = 2;

	/**
	 * Count of type codes; valid codes run from 0 to QTY_OF_TYPES - 1.
	 */
	public static final int QTY_OF_TYPES = 3;

	private static final int DEFAULT_FILTER_TYPE = TYPE_CONSTANT_CENTERED;

	private static final int DEFAULT_WINDOW_LENGTH = 5;

	/**
	 * Tolerance used by normalizeFilter to treat the absolute weight sum as zero or as already
	 * one.
	 */
	private static final double EPSILON = 1.0e-12;

	protected int length;

	/**
	 * Position in filter that lines up with the output point; weights before it reach back into
	 * the series, weights after it reach forward.
	 */
	protected int centerIndex;

	/**
	 * When true, edge windows are shrunk so they keep the filter's shape (equal sides for centred
	 * filters, the same side ratio otherwise) instead of just being clipped at the series ends.
	 */
	protected boolean reduceLengthSymmetrically = false;

	/**
	 * True only for odd-length filters whose centerIndex is the middle element; it picks the path
	 * taken in smooth.
	 */
	protected boolean centered;

	private int filterType;

	protected double[] filter;
	//////////////////////////////////////////////////////////////////////

	public SmoothingFilter() {
		this(DEFAULT_WINDOW_LENGTH);
	}


	public SmoothingFilter(int windowLength) {
		this(windowLength, DEFAULT_FILTER_TYPE);
	}


	/**
	 * buildFilter also sets centerIndex, centered and reduceLengthSymmetrically, and the requested
	 * length first passes through ExtMath.closestGreaterOdd, so length is read from the built
	 * array rather than from the argument.
	 */
	public SmoothingFilter(int filterLength, int filterType) {
		filter = buildFilter(filterLength, filterType);
		this.filterType = filterType;
		length = filter.length;
	}


	public SmoothingFilter(double[] filter) {
		// Uses the middle index; for an even length such as 4 this gives centerIndex 2, which is
		// not centred, so smoothing takes the off-centred path.
		this(filter, filter.length / 2);
	}


	public SmoothingFilter(double[] filter, int centerIndex) {
		this(filter, centerIndex, true);
	}


	public SmoothingFilter(double[] filter, int centerIndex, boolean reduceLengthSymmetrically) {
		setFilter(filter, centerIndex, reduceLengthSymmetrically);
		filterType = TYPE_CUSTOM;
	}

	protected void setFilter(double[] filter, int centerIndex, boolean reduceLengthSymmetrically) {
		if (filter == null)
			throw new IllegalArgumentException("filter is null");
		if (filter.length == 0)
			throw new IllegalArgumentException("length of filter is 0");
		if (centerIndex < 0)
			throw new IllegalArgumentException("centerIndex < 0, "
				+ centerIndex);
		if (centerIndex >= filter.length)
			throw new IllegalArgumentException(
				"centerIndex >= filter.length, " + centerIndex);
		// The caller's array is copied before normalising, so later changes to it do not reach
		// this filter.
		this.filter = Arrays.copyOf(filter, filter.length);
		normalizeFilter(this.filter);
		this.centerIndex = centerIndex;
		this.reduceLengthSymmetrically = reduceLengthSymmetrically;
		// Example: length 5 with centerIndex 2 is centred; length 4 with centerIndex 2 is not,
		// because the length is even.
		centered = (centerIndex == filter.length / 2 && filter.length % 2 == 1);
		length = filter.length;
	}


	public int getLength() {
		return length;
	}


	public void setLength(int newLength) {
		if (newLength <= 0)
			throw new IllegalArgumentException(
				"newLength <= 0, " + newLength);
		if (newLength != length) {
			// A custom filter keeps its weights and only a message is printed; no exception is
			// thrown.
			if (filterType == TYPE_CUSTOM)
				System.out.println("Can't change length for custom filter");
			else {
				// buildFilter overwrites centerIndex, centered and reduceLengthSymmetrically, so
				// the values passed to setFilter next are the new ones, and any earlier
				// setEnableReduceLengthSymmetrically choice is replaced.
				double[] newFilter = buildFilter(newLength, filterType);
				setFilter(newFilter, centerIndex, reduceLengthSymmetrically);
			}
		}
	}


	public void setEnableReduceLengthSymmetrically(boolean flag) {
		reduceLengthSymmetrically = flag;
	}


	public double[] smooth(double[] series) {
		if (centered)
			return smoothCentered(series);
		else
			return smoothOffCentered(series);
	}

	private double[] smoothCentered(double[] series) {
		double[] smoothedSeries = new double[series.length];
		int half = length / 2;
		for (int i = 0; i < series.length; i++) {
			int seriesStart, filterStart, winLength;
			// Symmetric mode shrinks half to the distance from i to the nearer end, e.g. length 5
			// over 10 points: i = 0 uses only filter[2], and i = 1 uses filter[1..3] on
			// series[0..2].
			if (reduceLengthSymmetrically) {
				half = Math.min(i, series.length - 1 - i);
				half = Math.min(half, length / 2);
				seriesStart = i - half; // starting point at series
				filterStart = centerIndex - half; // starting point at filter
				// (center of series)
				winLength = 2 * half + 1;
			} else {
				// Clipping mode keeps the full reach on the open side: for length 5 at i = 0 the
				// window is series[0..2], weighted by filter[2..4].
				seriesStart = Math.max(0, i - half); // starting point at series
				int seriesEnd = Math.min(series.length - 1, i + half); // end
				// at
				// series
				filterStart = centerIndex - (i - seriesStart); // starting
				// point at filter
				winLength = seriesEnd - seriesStart + 1;
			}
			double sum;
			// A cut window no longer sums to one, so it is divided by its absolute weight sum;
			// e.g. flat weights of 0.2 over 3 points give a sum of 0.6 and a plain mean. A full
			// window is already normalised.
			if (winLength < length) {
				sum = 0.0;
				for (int j = 0; j < winLength; j++)
					sum += Math.abs(filter[filterStart + j]);
			} else
				sum = 1.0;
			double meanValue = 0.0;
			for (int j = 0; j < winLength; j++)
				meanValue += filter[filterStart + j] * series[seriesStart + j];
			smoothedSeries[i] = meanValue / sum;
		}
		return smoothedSeries;
	}


	private double[] smoothOffCentered(double[] series) {
		double[] smoothedSeries = new double[series.length];
		// leftHalf weights look back from the output point and rightHalf weights look forward.
		int leftHalf = centerIndex;
		int rightHalf = length - 1 - centerIndex;
		boolean reduceLengthPropotionally = reduceLengthSymmetrically;
		double ratio = 1.0;
		// With the centre at either end of the filter the ratio is undefined, so proportional
		// shrinking is dropped and windows are only clipped.
		if (leftHalf == 0 || rightHalf == 0) {
			reduceLengthPropotionally = false;
		} else {
			ratio = leftHalf / (double) rightHalf;
		}
		for (int i = 0; i < series.length; i++) {
			int seriesStart, filterStart, winLength;
			if (reduceLengthPropotionally) {
				// Example: length 7 with centerIndex 2 gives ratio 0.5; at i = 1, left 1 and right
				// 4 give 0.25, so right becomes 2 and the window spans filter[1..4].
				int left = Math.min(i, leftHalf);
				int right = Math.min(series.length - 1 - i, rightHalf);
				// If either side is empty, both are dropped, so the first and last points use only
				// the centre weight.
				if (left == 0 || right == 0) {
					left = 0;
					right = 0;
				} else {
					double currentRatio = left / (double) right;
					// The longer side is cut toward the ratio; one point before the end, left 2
					// and right 1 give left = (int) 0.5 = 0, leaving a two-point window.
					if (currentRatio != ratio) {
						if (currentRatio < ratio)
							right = (int) (left / ratio);
						else
							left = (int) (right * ratio);
					}
				}
				seriesStart = i - left; // starting point at series
				filterStart = centerIndex - left; // starting point at filter
				winLength = left + 1 + right;
			} else {
				seriesStart = Math.max(0, i - leftHalf); // starting point at
				// series
				int seriesEnd = Math.min(series.length - 1, i + rightHalf); // end
				// at
				// series
				filterStart = centerIndex - (i - seriesStart); // starting
				// point at filter
				winLength = seriesEnd - seriesStart + 1;
			}
			double sum;
			if (winLength < length) {
				sum = 0.0;
				for (int j = 0; j < winLength; j++)
					sum += Math.abs(filter[filterStart + j]);
			} else
				sum = 1.0;
			double meanValue = 0.0;
			for (int j = 0; j < winLength; j++)
				meanValue += filter[filterStart + j] * series[seriesStart + j];
			smoothedSeries[i] = meanValue / sum;
		}
		return smoothedSeries;
	}


	/**
	 * Same windowing as the array version, applied to X and Y separately; each output is a new R2.
	 */
	public R2[] smooth(R2[] curve) {
		if (centered)
			return smoothCentered(curve);
		else
			return smoothOffCentered(curve);
	}


	private R2[] smoothCentered(R2[] curve) {
		R2[] smoothedCurve = new R2[curve.length];
		int half = length / 2;
		for (int i = 0; i < curve.length; i++) {
			int curveStart, filterStart, winLength;
			if (reduceLengthSymmetrically) {
				half = Math.min(i, curve.length - 1 - i);
				half = Math.min(half, length / 2);
				curveStart = i - half; // starting point at series
				filterStart = centerIndex - half; // starting point at filter
				// (center of series)
				winLength = 2 * half + 1;
			} else {
				curveStart = Math.max(0, i - half); // starting point at series
				int curveEnd = Math.min(curve.length - 1, i + half); // end at
				// series
				filterStart = centerIndex - (i - curveStart); // starting point
				// at filter
				winLength = curveEnd - curveStart + 1;
			}
			double sum;
			if (winLength < length) {
				sum = 0.0;
				for (int j = 0; j < winLength; j++)
					sum += Math.abs(filter[filterStart + j]);
			} else
				sum = 1.0;
			double meanXValue = 0.0;
			double meanYValue = 0.0;
			for (int j = 0; j < winLength; j++) {
				meanXValue += filter[filterStart + j] * curve[curveStart + j].getX();
				meanYValue += filter[filterStart + j] * curve[curveStart + j].getY();
			}
			smoothedCurve[i] = new R2(meanXValue / sum, meanYValue / sum);
		}
		return smoothedCurve;
	}

	private R2[] smoothOffCentered(R2[] curve) {
		R2[] smoothedCurve = new R2[curve.length];
		int leftHalf = centerIndex;
		int rightHalf = length - 1 - centerIndex;
		boolean reduceLengthPropotionally = reduceLengthSymmetrically;
		double ratio = 1.0;
		if (leftHalf == 0 || rightHalf == 0) {
			reduceLengthPropotionally = false;
		} else {
			ratio = leftHalf / (double) rightHalf;
		}
		for (int i = 0; i < curve.length; i++) {
			int curveStart, filterStart, winLength;
			if (reduceLengthPropotionally) {
				int left = Math.min(i, leftHalf);
				int right = Math.min(curve.length - 1 - i, rightHalf);
				if (left == 0 || right == 0) {
					left = 0;
					right = 0;
				} else {
					double currentRatio = left / (double) right;
					if (currentRatio != ratio) {
						if (currentRatio < ratio)
							right = (int) (left / ratio);
						else
							left = (int) (right * ratio);
					}
				}
				curveStart = i - left; // starting point at series
				filterStart = centerIndex - left; // starting point at filter
				winLength = left + 1 + right;
			} else {
				curveStart = Math.max(0, i - leftHalf); // starting point at
				// series
				int curveEnd = Math.min(curve.length - 1, i + rightHalf); // end
				// at
				// series
				filterStart = centerIndex - (i - curveStart); // starting
				// point at filter
				winLength = curveEnd - curveStart + 1;
			}
			double sum;
			if (winLength < length) {
				sum = 0.0;
				for (int j = 0; j < winLength; j++)
					sum += Math.abs(filter[filterStart + j]);
			} else
				sum = 1.0;
			double meanXValue = 0.0;
			double meanYValue = 0.0;
			for (int j = 0; j < winLength; j++) {
				meanXValue += filter[filterStart + j] * curve[curveStart + j].getX();
				meanYValue += filter[filterStart + j] * curve[curveStart + j].getY();
			}
			smoothedCurve[i] = new R2(meanXValue / sum, meanYValue / sum);
		}
		return smoothedCurve;
	}


	/**
	 * Checks run in the order length, range, then custom; the switch also records centerIndex,
	 * centered and reduceLengthSymmetrically on this object, and setLength then passes these on to
	 * setFilter.
	 */
	private double[] buildFilter(int filterLength, int filterType) {
		if (filterLength <= 0)
			throw new IllegalArgumentException("filterLength is <= 0, "
				+ filterLength);
		if (filterType < 0 || filterType >= QTY_OF_TYPES)
			throw new IllegalArgumentException("illegal filterType, "
				+ filterType + ", must be >= 0 and < " + QTY_OF_TYPES);
		if (filterType == TYPE_CUSTOM)
			throw new IllegalArgumentException(
				"Custom filter type, 0 is illegal for this constructor");
		double[] filter;
		switch (filterType) {
			case TYPE_CONSTANT_CENTERED:
				filterLength = ExtMath.closestGreaterOdd(filterLength);
				filter = buildConstantFilter(filterLength);
				centerIndex = filterLength / 2;
				centered = true;
				// Flat filters shrink edge windows symmetrically, while the notched one below
				// clips them instead.
				reduceLengthSymmetrically = true;
				break;
			case TYPE_CONSTANT_CENTER_NOTCHED:
				filterLength = ExtMath.closestGreaterOdd(filterLength);
				filter = buildConstantCenterNotchedFilter(filterLength);
				centerIndex = filterLength / 2;
				centered = true;
				reduceLengthSymmetrically = false;
				break;
			default:
				throw new IllegalArgumentException(
					"unkown filter type, " + filterType);
		}
		return filter;
	}


	private double[] buildConstantFilter(int filterLength) {
		double[] filter = new double[filterLength];
		// Equal weights summing to one, e.g. length 5 gives 0.2 each.
		double value = 1.0 / filterLength;
		for (int i = 0; i < filterLength; i++)
			filter[i] = value;
		return filter;
	}

	private double[] buildConstantCenterNotchedFilter(int filterLength) {
		return buildConstantNotchedFilter(filterLength, filterLength / 2);
	}


	private double[] buildConstantNotchedFilter(int filterLength, int centerIndex) {
		double[] filter = new double[filterLength];
		// Weights of 1/(L - 1) with a zero centre still sum to one, e.g. length 5 gives four
		// weights of 0.25 and a zero in the middle.
		double value = 1.0 / (filterLength - 1);
		for (int i = 0; i < filterLength; i++)
			filter[i] = value;
		filter[centerIndex] = 0.0;
		return filter;
	}


	private void normalizeFilter(double[] filter) {
		double sum = 0.0;
		for (int i = 0; i < filter.length; i++)
			sum += Math.abs(filter[i]);
		// An all-zero filter is left unscaled to avoid dividing by zero, and one already summing
		// to one is left as it is.
		if (ExtMath.areClose(sum, 0.0, EPSILON))
			return;
		if (ExtMath.areClose(sum, 1.0, EPSILON))
			return;
		// Absolute values are summed, so signed weights keep their signs: {-1, 2} becomes {-1/3,
		// 2/3}.
		for (int i = 0; i < filter.length; i++)
			filter[i] /= sum;
	}
}
