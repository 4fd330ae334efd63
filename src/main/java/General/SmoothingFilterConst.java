/*
 * Computes moving averages of a double series or of an R2 curve over a window of `length` points,
 * where the output point sits at `centerIndex` inside the window. setFilter checks and stores
 * these values in fields inherited from SmoothingFilter and derives `centered`; each smooth
 * overload uses `centered` to pick a centered or off-centered routine. reduceLengthSymmetrically
 * decides how windows are cut near the ends: kept balanced about the output point, or trimmed on
 * each side independently. Each routine keeps running sums that change as the window moves and
 * returns a new array of the input's length; an empty input throws ArrayIndexOutOfBoundsException
 * at its first read of index 0.
 */
package General;

public class SmoothingFilterConst extends SmoothingFilter
{
	
//	Fields
	
	private static final int WINDOW_LENGTH = 5;
	

//	Constructors
	
	public SmoothingFilterConst()
	{
		// The default 5-point window gets center 2, so it is centered.
		this(WINDOW_LENGTH);
	}
	
	public SmoothingFilterConst(int length)
	{
		// Only an odd length becomes centered this way; length 4 gives center 2, which is
		// off-centered.
		this(length, length / 2);
	}
	
	public SmoothingFilterConst(int length, int centerIndex)
	{
		this(length, centerIndex, true);
	}
	
	public SmoothingFilterConst(int length, int centerIndex, boolean reduceLengthSymmetrically)
	{
		setFilter(length, centerIndex, reduceLengthSymmetrically);
	}

	
//	Class Methods
	
	protected void setFilter(int length, int centerIndex, boolean reduceLengthSymmetrically)
	{
		if (length <= 0)
			throw new IllegalArgumentException("length <= 0, " + length);
		if (centerIndex < 0)
			throw new IllegalArgumentException("centerIndex < 0, " + centerIndex);
		if (centerIndex >= length)
			throw new IllegalArgumentException("centerIndex >= length, " + centerIndex);
		this.length = length;
		this.centerIndex = centerIndex;
		this.reduceLengthSymmetrically = reduceLengthSymmetrically;
		// Both conditions are needed: length 5 with center 2 is centered, but length 6 with center
		// 3 is not, because an even window has no middle point.
		centered = (centerIndex == length / 2) && (length % 2 == 1);
	}

	
//	Abstract Methods

	public void setLength(int newLength)
	{
		if (newLength <= 0)
			throw new IllegalArgumentException("newLength <= 0, " + newLength);
		// An unchanged length leaves centerIndex as it is.
		if (newLength != length)
		{
			if (centered)
			{
				// A centered filter stays centered: the length is replaced by the value from
				// ExtMath.closestGreaterOdd, and the center moves to its middle.
				newLength = ExtMath.closestGreaterOdd(newLength);
				centerIndex = newLength / 2;
			} 
			else if (centerIndex > 0)
			{
				// The center keeps its relative position. For length 5 with center 1, pr is 0.25,
				// and newLength 9 gives round(2.25) = 2. For length 5 with center 3, pr is 0.75,
				// and newLength 2 gives round(1.5) = 2, which is clamped to 1. A center on the
				// last index stays on the last index, and center 0 stays 0 because this branch is
				// skipped.
				if (centerIndex != length - 1)
				{
					double pr = (double )centerIndex / (length - 1);
					centerIndex = (int )Math.round(pr * newLength);
					if (centerIndex >= newLength)
						centerIndex = newLength - 1;
				}
				else
					centerIndex = newLength - 1;
			}
			// Re-running setFilter checks the new values and recomputes `centered`.
			setFilter(newLength, centerIndex, reduceLengthSymmetrically);
		}
	}
	
	public double[] smooth(double[] series)
	{
		if (centered)
			return smoothCentered(series);
		return smoothOffCentered(series);
	}

	private double[] smoothCentered(double[] series)
	{
		if (reduceLengthSymmetrically)
			return smoothCenteredSymmetrically(series);
		return smoothAsymmetrically(series);
	}

	/**
	 * The window is always centered on i. It starts as the single point 0 and grows by two, one
	 * point on each side, until it reaches `length`. It then slides one point per step. Once it
	 * touches the last point, it shrinks by two from the left. For n = 6 and length 5, the windows
	 * are [0,0], [0,2], [0,4], [1,5], [3,5] and [5,5].
	 */
	private double[] smoothCenteredSymmetrically(double[] series)	//	a naive code
	{
		double []smoothedSeries = new double [series.length];
		int winLength = 1;					//	window length
		int seriesStart = 0;
		int seriesEnd = 0;
		int mode = 0;	//	0 - incr. win. length, 1 - keep length, else - decr. length
		
		double sum = series[0];
		smoothedSeries[0] = sum;	//	win[0] = series[0]	= seriesStart = seriesEnd
		for (int i = 1; i < series.length; i++)
		{
			// If growth has reached the second-to-last point, adding two would pass the end, so
			// the window slides by one instead. For n = 4 and length 7, the window at i = 2
			// becomes [1,3] rather than [0,4].
			if (mode == 1 || seriesEnd == series.length - 2)
			{
				seriesEnd ++;
				sum += series[seriesEnd] - series[seriesStart];
				seriesStart ++;	//	starts from series[0] = win[0]
				if (seriesEnd == series.length - 1)
				    mode = 2;
			}
			else if (mode == 0)
			{
				seriesEnd += 2;
				winLength += 2;
				sum += series[seriesEnd - 1] + series[seriesEnd];
				if (winLength == length)
				    mode = 1;
				if (seriesEnd == series.length - 1)
					mode = 2;
			}
			else
			{
				// The right edge is pinned at the last point, so dropping two points on the left
				// keeps i in the middle.
				sum -= series[seriesStart] + series[seriesStart + 1];
				seriesStart += 2;
			    winLength -= 2;
		    }
			smoothedSeries[i] = sum / winLength;
		}
		
		return smoothedSeries;
	}

	/**
	 * The window for output i runs from max(0, i - centerIndex) to min(n - 1, i + length - 1 -
	 * centerIndex), so each side is trimmed independently. For length 5 and center 2, the windows
	 * start as [0,2], [0,3] and [0,4].
	 */
	private double[] smoothAsymmetrically(double[] series)
	{
		double []smoothedSeries = new double [series.length];
		int winLength = Math.min(length - centerIndex, series.length);
		int seriesStart = 0;
		int seriesEnd = seriesStart + winLength - 1;
		int mode = 0;	//	0 - incr. win. length, 1 - keep length, else - decr. length
		
		double sum = 0.0;	//	series[win[0]:win[end]] = series[0:winLength - 1]
		for (int i = 0; i <= seriesEnd; i++)
			sum += series[i];
		smoothedSeries[0] = sum/winLength; 
		// With centerIndex 0 the first window is already full, so it slides at once; if it already
		// covers the whole series, it only shrinks.
		if (winLength == length)
		    mode = 1;
		if (seriesEnd == series.length - 1)
			mode = 2;
		
		for (int i = 1; i < series.length; i++)
		{
			if (mode == 1)
			{
				seriesEnd ++;
				sum += series[seriesEnd] - series[seriesStart];
				seriesStart ++;
				if (seriesEnd == series.length - 1)
				    mode = 2;
			}
			else if (mode == 0)
			{
				seriesEnd++;
				sum += series[seriesEnd];
				winLength ++;
				if (winLength == length)
				    mode = 1;
				if (seriesEnd == series.length - 1)
					mode = 2;
			}
			else
			{
				// Only the left edge moves here, because the right edge has reached the last
				// point.
				sum -= series[seriesStart];
				seriesStart++;
			    winLength--;
		    }
			smoothedSeries[i] = sum / winLength; 
		}
		
		return smoothedSeries;
	}

	private double[] smoothOffCentered(double[] series)
	{
		int leftHalf = centerIndex;
		int rightHalf = length - 1 - centerIndex;
		// With the center at index 0 or at the last index one side is empty, and no ratio is
		// defined, so the asymmetric routine is used.
		if (reduceLengthSymmetrically && leftHalf > 0 && rightHalf > 0)
			return smoothOffCenteredSymmetrically(series);
		return smoothAsymmetrically(series);
	}

	/**
	 * The first and last points are copied unchanged. Each interior window is cut so that its
	 * left:right sizes keep the ratio centerIndex : (length - 1 - centerIndex).
	 */
	private double[] smoothOffCenteredSymmetrically(double[] series)
	{
		double []smoothedSeries = new double [series.length];
		int leftHalf = centerIndex;
		int rightHalf = length - 1 - centerIndex;
		int prevSeriesStart = 0;
		int prevSeriesEnd = 0;
		double sum = series[0];
		smoothedSeries[0] = series[0];
		final double ratio = (double )leftHalf / rightHalf;
		for (int i = 1; i < series.length - 1; i++)
		{
			//	Compute actual the half sizes
			int left = Math.min(i, leftHalf);
			int right = Math.min(series.length - 1 - i, rightHalf);
			if (left == 0 || right == 0)
				left = right = 0;
			else
			{
				// The side that is too large relative to the ratio is reduced, truncating toward
				// zero. For length 7 and center 4 the ratio is 2; at i = 3, left 3 and right 2
				// give 1.5, so right becomes (int)(3 / 2) = 1.
				double currentRatio = (double )left / right;
				if (currentRatio != ratio)
				{
					if (currentRatio < ratio)
						right = (int )(left / ratio);
					else
						left = (int )(right * ratio);
				}
			}
			int seriesStart = i - left;
			int winLength = left + 1 + right;
			int seriesEnd = seriesStart + winLength - 1;
			
			// The running sum loses points from the previous start up to the new start and gains
			// those after the previous end up to the new end.
			for (int j = prevSeriesStart; j < seriesStart; j++)
				sum -= series[j];
			for (int j = prevSeriesEnd + 1; j <= seriesEnd; j++)
				sum += series[j];
			prevSeriesStart = seriesStart;
			prevSeriesEnd = seriesEnd;
			smoothedSeries[i] = sum / winLength;
		}
		//	the last point has no right neighbours, so it is kept as is
		smoothedSeries[series.length - 1] = series[series.length - 1];
		
		return smoothedSeries;
	}

	/**
	 * The R2 routines repeat the double routines step for step. They average getX and getY
	 * separately and build a new R2 for every output element.
	 */
	public R2[] smooth(R2[] curve)
	{
		if (centered)
			return smoothCentered(curve);
		return smoothOffCentered(curve);
	}
	
	private R2[] smoothCentered(R2[] curve)
	{
		if (reduceLengthSymmetrically)
			return smoothCenteredSymmetrically(curve);
		return smoothAsymmetrically(curve);
	}

	/**
	 * Same window sequence as the double version: centered on i, growing by two, sliding, then
	 * shrinking by two.
	 */
	public R2[] smoothCenteredSymmetrically(R2[] curve)
	{
		R2 []smoothedCurve = new R2 [curve.length];
		int winLength = 1;					//	window length
		int curveStart = 0;
		int curveEnd = 0;
		int mode = 0;	//	0 - incr. win. length, 1 - keep length, else - decr. length
		
		double sumX = (curve[0]).getX();
		double sumY = (curve[0]).getY();
		smoothedCurve[0] = new R2(sumX, sumY);	//	win[0] = series[0]	= seriesStart = seriesEnd
		for (int i = 1; i < curve.length; i++)
		{
			if (mode == 1 || curveEnd == curve.length - 2)
			{
				curveEnd++;
				sumX += (curve[curveEnd]).getX() - (curve[curveStart]).getX();
				sumY += (curve[curveEnd]).getY() - (curve[curveStart]).getY();
				curveStart ++;	//	starts from series[0] = win[0]
				if (curveEnd == curve.length - 1)
				    mode = 2;
			}
			else if (mode == 0)
			{
				curveEnd += 2;
				winLength += 2;
				sumX += (curve[curveEnd - 1]).getX() + (curve[curveEnd]).getX();
				sumY += (curve[curveEnd - 1]).getY() + (curve[curveEnd]).getY();
				if (winLength == length)
				    mode = 1;
				if (curveEnd == curve.length - 1)
					mode = 2;
			}
			else
			{
				sumX -= (curve[curveStart]).getX() + (curve[curveStart + 1]).getX();
				sumY -= (curve[curveStart]).getY() + (curve[curveStart + 1]).getY();
				curveStart += 2;
			    winLength -= 2;
		    }
			smoothedCurve[i] = new R2(sumX / winLength, sumY / winLength);
		}
		
		return smoothedCurve;
	}

	/**
	 * Same windows as the double asymmetric routine, from max(0, i - centerIndex) to min(n - 1, i
	 * + length - 1 - centerIndex).
	 */
	public R2[] smoothAsymmetrically(R2[] curve)
	{
		R2 []smoothedCurve = new R2 [curve.length];
		int winLength = Math.min(length - centerIndex, curve.length);
		int curveStart = 0;
		int curveEnd = curveStart + winLength - 1;
		int mode = 0;	//	0 - incr. win. length, 1 - keep length, else - decr. length
		
		double sumX = 0.0;	//	series[win[0]:win[end]] = series[0:winLength - 1]
		double sumY = 0.0;
		for (int i = 0; i <= curveEnd; i++)
		{
			sumX += (curve[i]).getX();
			sumY += (curve[i]).getY();
		}
		smoothedCurve[0] = new R2(sumX/winLength, sumY/winLength); 
		if (winLength == length)
		    mode = 1;
		if (curveEnd == curve.length - 1)
			mode = 2;
		
		for (int i = 1; i < curve.length; i++)
		{
			if (mode == 1)
			{
				curveEnd++;
				sumX += (curve[curveEnd]).getX() - (curve[curveStart]).getX();
				sumY += (curve[curveEnd]).getY() - (curve[curveStart]).getY();
				curveStart ++;
				if (curveEnd == curve.length - 1)
				    mode = 2;
			}
			else if (mode == 0)
			{
				curveEnd++;
				sumX += curve[curveEnd].getX();
				sumY += curve[curveEnd].getY();
				winLength ++;
				if (winLength == length)
				    mode = 1;
				if (curveEnd == curve.length - 1)
					mode = 2;
			}
			else
			{
				sumX -= (curve[curveStart]).getX();
				sumY -= (curve[curveStart]).getY();
				curveStart++;
			    winLength--;
		    }
			smoothedCurve[i] = new R2(sumX / winLength, sumY / winLength); 
		}
		
		return smoothedCurve;
	}

	private R2[] smoothOffCentered(R2[] curve)
	{
		int leftHalf = centerIndex;
		int rightHalf = length - 1 - centerIndex;
		if (reduceLengthSymmetrically && leftHalf > 0 && rightHalf > 0)
			return smoothOffCenteredSymmetrically(curve);
		return smoothAsymmetrically(curve);
	}

	/**
	 * Same ratio-keeping windows as the double version; the first and last points are copied into
	 * new R2 objects.
	 */
	private R2[] smoothOffCenteredSymmetrically(R2[] curve)
	{
		R2 []smoothedCurve = new R2 [curve.length];
		int leftHalf = centerIndex;
		int rightHalf = length - 1 - centerIndex;
		int prevCurveStart = 0;
		int prevCurveEnd = 0;
		double sumX = curve[0].getX();
		double sumY = curve[0].getY();
		smoothedCurve[0] = new R2(sumX, sumY);
		final double ratio = (double )leftHalf / rightHalf;
		for (int i = 1; i < curve.length - 1; i++)
		{
			//	Compute actual the half sizes
			int left = Math.min(i, leftHalf);
			int right = Math.min(curve.length - 1 - i, rightHalf);
			if (left == 0 || right == 0)
				left = right = 0;
			else
			{
				double currentRatio = (double )left / right;
				if (currentRatio != ratio)
				{
					if (currentRatio < ratio)
						right = (int )(left / ratio);
					else
						left = (int )(right * ratio);
				}
			}
			int curveStart = i - left;
			int curveEnd = i + right;
			int winLength = left + 1 + right;
			
			for (int j = prevCurveStart; j < curveStart; j++)
			{
				sumX -= curve[j].getX();
				sumY -= curve[j].getY();
			}
			for (int j = prevCurveEnd + 1; j <= curveEnd; j++)
			{
				sumX += curve[j].getX();
				sumY += curve[j].getY();
			}
			prevCurveStart = curveStart;
			prevCurveEnd = curveEnd;
			smoothedCurve[i] = new R2(sumX / winLength, sumY / winLength);
		}
		//	the last point has no right neighbours, so it is kept as is
		smoothedCurve[curve.length - 1] = new R2(curve[curve.length - 1].getX(), curve[curve.length - 1].getY());
		
		return smoothedCurve;
	}
	
}
