/*
 * Keeps a reusable, fixed-capacity pool of weighted dots with x and y coordinates, and measures
 * curves built from chosen subsets of them. Callers fill the pool with add or addNewOnly, then
 * pass arrays of dot indices to the analysis methods. Those methods read coordinates through getX
 * and getY, fill x gaps by interpolation, and compare the result with the shared SmoothingFilter
 * to report gaps, jitter, deviation and fracture angles. Several methods sort the pool or the
 * caller's index array in place, so indices from before a sort may point at different dots
 * afterwards.
 */
package Recognizer;

import General.ExtMath;
import General.R2;
import General.SetR2StraightLine;
import General.SmoothingFilter;
import General.Sort;
import General.WholeGridLineInterpolation;

import java.util.Vector;

public class Dots implements Content {
	/**
	 * Hard capacity of the pool; add refuses further dots once totalNumber reaches it.
	 */
	public static final int MAX_DOTS = 15000;
	/**
	 * Slots at or past totalNumber may still hold Dot objects from before a reset; add overwrites
	 * them instead of allocating new ones.
	 */
	protected Dot d[] = new Dot[MAX_DOTS];
	public int totalNumber = 0;
	public Ruler ruler;
	/**
	 * When null, the smoothing methods return null and the deviation and jitter methods return 0.
	 */
	public SmoothingFilter filter = null;

	/**
	 * Only the count is cleared; the Dot objects stay in place so the next adds can reuse them.
	 */
	public void reset() {
		totalNumber = 0;
	}

	public void setFilter(SmoothingFilter filter) {
		this.filter = filter;
	}

	public double getX(int i) {
		return d[i].getX();
	}

	public double getY(int i) {
		return d[i].getY();
	}

	public double getWeight(int i) {
		return d[i].getWeight();
	}

	/**
	 * Returns true both when the dot already existed and when it was added, and false only when
	 * the pool is full.
	 */
	public boolean addNewOnly(int x, int y, double weight) {
		if (!find(x, y))
			if (!add(x, y, weight))
				return false; /* can't add another dot */
		return true;
	}

	/**
	 * Linear scan over the live dots, comparing exact coordinates.
	 */
	public boolean find(int x, int y) {
		for (int i = 0; i < totalNumber; i++) {
			if (x == d[i].getX() && y == d[i].getY())
				return true;
		}
		return false;
	}

	/*
	 * Returns false if can't add a dot
	 */
	public boolean add(int x, int y, double weight) {
		if (totalNumber == MAX_DOTS)
			return false;
		// Reuses an existing Dot in this slot when there is one, so calling reset and refilling
		// the pool allocates no new objects.
		if (d[totalNumber] == null)
			d[totalNumber++] = new Dot(x, y, weight);
		else {
			d[totalNumber].setX(x);
			d[totalNumber].setY(y);
			d[totalNumber++].setWeight(weight);
		}

		return true;
	}

	/*
	 * Returns false if can't add a dot
	 */
	public boolean add(int x, double y, double weight) {

		// Same as the integer overload but keeps a fractional y.
		if (totalNumber == MAX_DOTS)
			return false;
		if (d[totalNumber] == null)
			d[totalNumber++] = new Dot(x, y, weight);
		else {
			d[totalNumber].setX(x);
			d[totalNumber].setY(y);
			d[totalNumber++].setWeight(weight);
		}

		return true;
	}

	public int totalNumber() {
		return totalNumber;
	}

	/**
	 * Returns the first dot whose x is not below the given x, so the dots need to be ordered by x.
	 * When every dot is left of x it returns the last index, and with no dots it returns -1.
	 */
	public int xToIndex(double x) {
		int i;
		for (i = 0; i < totalNumber && d[i].getX() < x; i++)
			;
		return (i < totalNumber ? i : totalNumber - 1);
	}

	/**
	 * Index of the first dot at least stepLeft to the left of the given dot, found through
	 * xToIndex.
	 */
	public int stepLeftIndex(int dotIndex, float stepLeft) {
		return xToIndex(d[dotIndex].getX() - stepLeft);
	}

	public int stepRightIndex(int dotIndex, float stepRight) {
		return xToIndex(d[dotIndex].getX() + stepRight);
	}

	public boolean areClose(int dotIndex1, int dotIndex2) {
		// Closeness is measured against the Ruler radius, strictly less than.
		if (distance(dotIndex1, dotIndex2) < Ruler.getRadius())
			return true;
		return false;
	}

	/**
	 * Identical indices short-circuit to 0. The Euclidean distance is narrowed to float precision
	 * before it is returned.
	 */
	public double distance(int dotIndex1, int dotIndex2) {
		float dist = 0;
		if (dotIndex1 != dotIndex2) {
			double dx = d[dotIndex2].getX() - d[dotIndex1].getX();
			double dy = d[dotIndex2].getY() - d[dotIndex1].getY();
			dist = (float) Math.sqrt(dx * dx + dy * dy);
		}
		return dist;
	}

	public double[] getYarray(int[] dotIndexArray) {
		return getYarray(dotIndexArray, dotIndexArray.length);
	}

	public double[] getYarray(int[] dotIndexArray, int length) {
		double[] values = new double[length];
		for (int i = 0; i < values.length; i++)
			values[i] = getY(dotIndexArray[i]);
		return values;
	}

	public R2[] getR2Array(int[] dotIndexArray) {
		return getR2Array(dotIndexArray, dotIndexArray.length);
	}

	public R2[] getR2Array(int[] dotIndexArray, int length) {
		R2[] p = new R2[length];
		for (int i = 0; i < p.length; i++)
			p[i] = new R2(getX(dotIndexArray[i]), getY(dotIndexArray[i]));
		return p;
	}

	public int countXGaps(int[] dotIndexArray) {
		return countXGaps(dotIndexArray, dotIndexArray.length);
	}

	/**
	 * Counts the missing integer x columns between consecutive dots; for example x values 3 then 6
	 * give 6-3-1 = 2. A negative difference means the dots were not ordered by x, and it is only
	 * printed, not counted.
	 */
	public int countXGaps(int[] dotIndexArray, int length) {
		int gaps = 0;
		for (int i = 1; i < length; i++) {
			int diff = (int) Math
					.round(getX(dotIndexArray[i]) - getX(dotIndexArray[i - 1])) - 1;
			if (diff < 0)
				System.out.println("diff = " + diff + ", length = " + length
						+ ", i = " + i);
			if (diff > 0)
				gaps += diff;
		}
		return gaps;
	}

	public int countGaps(int[] dotIndexArray, boolean forCriterion) {
		return countGaps(dotIndexArray, dotIndexArray.length, forCriterion);
	}

	/**
	 * For each consecutive pair, the larger of the x gap and the y gap counts, each being the
	 * absolute distance minus 1. For a y gap with forCriterion, the weight minus 1 of the dot with
	 * the smaller y is subtracted. For example, y going from 2 to 7 gives gapY 4, and a weight of
	 * 3 on the lower dot reduces it to 2.
	 */
	public int countGaps(int[] dotIndexArray, int length, boolean forCriterion) {
		double gaps = 0.0;
		for (int i = 1; i < length; i++) {
			double gapX = Math
					.abs(getX(dotIndexArray[i]) - getX(dotIndexArray[i - 1])) - 1;
			double gapY = Math
					.abs(getY(dotIndexArray[i]) - getY(dotIndexArray[i - 1])) - 1;
			if (gapX >= gapY) {
				if (gapX > 0)
					gaps += gapX;
			} else {
				if (forCriterion) {
					if (getY(dotIndexArray[i - 1]) < getY(dotIndexArray[i]))
						gapY -= (getWeight(dotIndexArray[i - 1]) - 1);
					else
						gapY -= (getWeight(dotIndexArray[i]) - 1);
				}
				if (gapY > 0)
					gaps += gapY;
			}
		}
		if (gaps < 0.0)
			gaps = 0.0;
		return (int) Math.round(gaps);
	}

	public double[] getYarrayInterpolated(int[] dotIndexArray) {
		return getYarrayInterpolated(dotIndexArray, dotIndexArray.length);
	}

	/*
	 * Sorts dots
	 */
	public void orderDotsByX() {
		// An empty pool returns early because the maximum search starts from dot 0.
		if (totalNumber == 0)
			return;

		double[] array = new double[totalNumber];

		// Finds max y
		double maxy = getY(0);
		for (int i = 1; i < totalNumber; i++)
			if (getY(i) > maxy)
				maxy = getY(i);
		// Keeps the multiplier at least 0.1, so a pool whose y values are all zero or negative
		// still gets a nonzero x weight.
		maxy = ExtMath.greaterOf(maxy, 0.1);

		// Combined key x*maxy + y orders by x and breaks ties by y. With maxy 10, the dot (2,3)
		// gets key 23 and sorts before (3,0) with key 30.
		for (int i = 0; i < totalNumber; i++)
			array[i] = d[i].getX() * maxy + d[i].getY();

		Sort sort = new Sort(array);
		Object oArray[] = sort.doSortObjArray(d);
		// Reorders the Dot references themselves, so every previously stored dot index now refers
		// to a possibly different dot.
		for (int i = 0; i < totalNumber; i++)
			d[i] = (Dot) oArray[i];
	}

	/*
	 * Sorts dot indices
	 */
	public void orderDotsByX(int[] dotIndexArray) {
		// Sorts the caller's index array in place by the x of each referenced dot, leaving the
		// pool untouched.
		double array[] = new double[dotIndexArray.length];
		for (int i = 0; i < dotIndexArray.length; i++)
			array[i] = getX(dotIndexArray[i]);
		Sort sort = new Sort(array);
		int[] tmpArray = sort.doSort(dotIndexArray);
		System.arraycopy(tmpArray, 0, dotIndexArray, 0, dotIndexArray.length);
	}

	public void orderDotsByY(int[] dotIndexArray) {
		double array[] = new double[dotIndexArray.length];
		for (int i = 0; i < dotIndexArray.length; i++)
			array[i] = getY(dotIndexArray[i]);
		Sort sort = new Sort(array);
		int[] tmpArray = sort.doSort(dotIndexArray);
		System.arraycopy(tmpArray, 0, dotIndexArray, 0, dotIndexArray.length);
	}

	/*
	 * Returns y array with gaps in x filled by linear interpolation
	 */
	public double[] getYarrayInterpolated(int[] dotIndexArray, int length) {
		// Orders the first length entries of dotIndexArray by x:
		int[] prefix = new int[length];
		// Sorts a copy of the prefix, then writes it back, so the caller's first length entries
		// end up ordered by x.
		System.arraycopy(dotIndexArray, 0, prefix, 0, length);
		orderDotsByX(prefix);
		System.arraycopy(prefix, 0, dotIndexArray, 0, length);

		Vector<Double> intY = new Vector<Double>(20, 20);
		int i, j;
		// i is current dot index, j is index of next dot with greater x
		boolean lastPoint = false; // true if last point were computed as extant
		// Emits one y per integer x step. A dot is emitted, then later dots with x not greater
		// than it are skipped, so only the first of equal-x dots counts. Any gap wider than 1 is
		// filled linearly; for example (1,2) then (4,8) give slope 2 and emit 2, 4, 6, and 8 on
		// the next pass.
		for (i = 0; i < length - 1;) {
			// adds extant state
			intY.addElement(new Double(getY(dotIndexArray[i])));

			double currentX = getX(dotIndexArray[i]);
			for (j = i + 1; j < length; j++)
				if (!(currentX >= getX(dotIndexArray[j])))
					break;
			// All remaining dots share x with the current one, so the current y is the final value
			// and nothing more is appended.
			if (j == length) {
				lastPoint = true;
				break;
			}

			double nextX = getX(dotIndexArray[j]);
			if (nextX > currentX + 1) {
				double currentY = getY(dotIndexArray[i]);
				double nextY = getY(dotIndexArray[j]);
				double tang = (nextY - currentY) / (nextX - currentX);
				while (nextX - currentX > 1) {
					currentX += 1.0;
					// Values are computed back from the next dot, nextY minus slope times the
					// remaining distance, so the fill lands exactly on nextY.
					intY.addElement(new Double(nextY - tang * (nextX - currentX)));
				}
			}
			i = j;
		}
		// Normal exit leaves the last dot unemitted because the loop stops at length-1, so it is
		// appended here.
		if (!lastPoint)
			intY.addElement(new Double(getY(dotIndexArray[length - 1])));

		double[] interpolatedY = new double[intY.size()];
		for (i = 0; i < intY.size(); i++)
			interpolatedY[i] = intY.elementAt(i).doubleValue();

		return interpolatedY;
	}

	public double[] getYarraySmoothed(int[] dotIndexArray) {
		return getYarraySmoothed(dotIndexArray, dotIndexArray.length);
	}

	// Interpolates gaps and smoothes
	public double[] getYarraySmoothed(int[] dotIndexArray, int length) {
		if (filter == null)
			return null;
		return filter.smooth(getYarrayInterpolated(dotIndexArray, length));
	}

	public double getAverageDeviationFromSmoothedYs(int[] dotIndexArray) {
		return getAverageDeviationFromSmoothedYs(dotIndexArray,
				dotIndexArray.length);
	}

	/**
	 * Root mean square difference between the interpolated y sequence and its smoothed version.
	 */
	public double getAverageDeviationFromSmoothedYs(int[] dotIndexArray,
			int length) {
		if (filter == null)
			return 0.0;
		double interpolatedYs[] = getYarrayInterpolated(dotIndexArray, length);
		double smoothedYs[] = filter.smooth(interpolatedYs);
		double deviation = 0.0;
		for (int i = 0; i < interpolatedYs.length; i++)
			deviation += ((interpolatedYs[i] - smoothedYs[i]) * (interpolatedYs[i] - smoothedYs[i]));
		deviation /= (double) interpolatedYs.length;
		deviation = Math.sqrt(deviation);
		return deviation;
	}

	public double getLocalDeviationToSmoothedYs(int[] dotIndexArray, int ind) {
		return getLocalDeviationToSmoothedYs(dotIndexArray, dotIndexArray.length, ind);
	}

	public double getLocalDeviationToSmoothedYs(int[] dotIndexArray, int length, int ind) {
		double interpolatedCurve[] = getYarrayInterpolated(dotIndexArray, length);
		double smoothedCurve[] = filter.smooth(interpolatedCurve);
		return getLocalDeviationToOther(interpolatedCurve, ind, smoothedCurve);
	}

	/**
	 * Minimum distance from the point (ind, curve[ind]) to the smoothed points and to the
	 * SetR2StraightLine through each neighbouring pair within half the filter length on each side.
	 * Near either end the window does not fit and 0 is returned; for example a filter length of 5
	 * gives half 2, so ind must lie between 2 and curve.length-3.
	 */
	private double getLocalDeviationToOther(double curve[], int ind, double anotherCurve[]) {
		double deviation = 0.0;
		int half = filter.getLength() / 2;
		R2 p = new R2(ind, curve[ind]);
		if (ind >= half && ind <= curve.length - 1 - half) {
			R2 p1 = new R2(ind - half, anotherCurve[ind - half]);
			deviation = p.dist(p1);
			for (int i = ind - half; i <= ind + half - 1; i++) {
				R2 p2 = new R2(i + 1, anotherCurve[i + 1]);
				deviation = Math.min(deviation, p.dist(p2));
				deviation = Math.min(deviation,	new SetR2StraightLine(p1, p2).distance(p));
				p1 = p2;
			}
			return deviation;
		}
		return deviation;
	}

	public double getMaxLocalDeviationToSmoothedYs(int[] dotIndexArray) {
		return getMaxLocalDeviationToSmoothedYs(dotIndexArray, dotIndexArray.length);
	}

	/**
	 * Largest windowed deviation over all interpolated positions; end positions contribute 0.
	 */
	public double getMaxLocalDeviationToSmoothedYs(int[] dotIndexArray, int length){
		double interpolatedCurve[] = getYarrayInterpolated(dotIndexArray, length);
		double smoothedCurve[] = filter.smooth(interpolatedCurve);

		double deviation = 0.0;
		for (int i = 0; i < interpolatedCurve.length; i++) {
			double temp = getLocalDeviationToOther(interpolatedCurve, i, smoothedCurve);
			if (deviation < temp)
				deviation = temp;
		}

		return deviation;
	}

	public R2[] getInterpolated(int[] dotIndexArray) {
		return getInterpolated(dotIndexArray, dotIndexArray.length);
	}

	/**
	 * The interpolation is left to WholeGridLineInterpolation on the dots' coordinate points, in
	 * the order given.
	 */
	public R2[] getInterpolated(int[] dotIndexArray, int length) {
		return WholeGridLineInterpolation
				.getInterpolated(getR2Array(dotIndexArray, length));
	}

	public R2[] getSmoothed(int[] dotIndexArray) {
		return getSmoothed(dotIndexArray, dotIndexArray.length);
	}

	public R2[] getSmoothed(int[] dotIndexArray, int length) {
		if (filter == null)
			return null;
		return filter.smooth(getInterpolated(dotIndexArray, length));
	}

	public double countJitter(int[] dotIndexArray) {
		return countJitter(dotIndexArray, dotIndexArray.length);
	}

	/**
	 * Walks the given dots in order, finding each one's exact coordinates in the interpolated
	 * array by searching forward from the last match. It then adds the distance from the dot to
	 * the smoothed point at that same position. The walk stops at the first dot that cannot be
	 * matched, so the sum covers only the dots before it.
	 */
	public double countJitter(int[] dotIndexArray, int length) {
		if (filter == null)
			return 0.0;
		R2 p[] = getInterpolated(dotIndexArray, length);
		R2 smoothedP[] = filter.smooth(p);
		double jitter = 0.0;
		boolean found = true;
		int next = 0;
		for (int i = 0; i < length; i++) {
			found = false;
			double x = getX(dotIndexArray[i]);
			double y = getY(dotIndexArray[i]);
			for (int j = next; j < p.length; j++) {
				if (x == p[j].getX() && y == p[j].getY()) {
					next = j;
					found = true;
					break;
				}
			}
			if (!found)
				break;
			jitter += Math.sqrt((x - smoothedP[next].getX())
					* (x - smoothedP[next].getX())
					+ (y - smoothedP[next].getY())
					* (y - smoothedP[next].getY()));
			next++;
		}
		if (!found)
			System.out
					.println("Can't find corresponding point in interpolated array");
		return jitter;
	}

	public double getAverageJitter(int[] dotIndexArray) {
		return getAverageJitter(dotIndexArray, dotIndexArray.length);
	}

	public double getAverageJitter(int[] dotIndexArray, int length) {
		// Divides by length even when countJitter stopped early.
		return countJitter(dotIndexArray, length) / (double) length;
	}

	public double getLocalDeviationToSmoothed(int[] dotIndexArray, int ind) {
		return getLocalDeviationToSmoothed(dotIndexArray, dotIndexArray.length, ind);
	}

	public double getLocalDeviationToSmoothed(int[] dotIndexArray, int length, int ind){
		R2 interpolatedCurve[] = getInterpolated(dotIndexArray, length);
		boolean found = false;
		double x = getX(dotIndexArray[ind]);
		double y = getY(dotIndexArray[ind]);
		// The search starts at the dot's own index in the given array. If no match is found the
		// message is printed and ind keeps that original index.
		for (int i = ind; i < interpolatedCurve.length; i++) {
			if (interpolatedCurve[i].getX() == x
					&& interpolatedCurve[i].getY() == y) {
				ind = i;
				found = true;
				break;
			}
		}
		if (!found)
			System.out.println("Can't find corresponding point in interpolated array");

		R2 smoothedCurve[] = filter.smooth(interpolatedCurve);

		return getLocalDeviationToOther(interpolatedCurve, ind, smoothedCurve);
	}

	/**
	 * Pointwise distance between the two curves at the same position, with no window.
	 */
	private double getLocalDeviationToOther(R2 curve[], int ind,
			R2 anotherCurve[]) {
		return curve[ind].dist(anotherCurve[ind]);
	}

	public double getMaxLocalDeviationToSmoothed(int[] dotIndexArray) {
		return getMaxLocalDeviationToSmoothed(dotIndexArray, dotIndexArray.length);
	}

	public double getMaxLocalDeviationToSmoothed(int[] dotIndexArray,
			int length) {
		R2 interpolatedCurve[] = getInterpolated(dotIndexArray, length);
		R2 smoothedCurve[] = filter.smooth(interpolatedCurve);

		double deviation = 0.0;
		for (int i = 0; i < interpolatedCurve.length; i++) {
			double temp = getLocalDeviationToOther(interpolatedCurve, i,
					smoothedCurve);
			if (deviation < temp)
				deviation = temp;
		}

		return deviation;
	}

	public double getFractureWithInterpolation1(int[] dotIndexArray, int ind) {
		return getFractureWithInterpolation1(dotIndexArray, dotIndexArray.length, ind);
	}

	/**
	 * Returns 0 for the first and last dot. The dot and its successor are located in the
	 * interpolated curve, and for each, up to filter-length points before it (itself included) and
	 * after it feed R2.getAngleBetweenSeries. The larger angle is returned in degrees. For
	 * example, filter length 5, curve length 10 and position 3 give a series of 4 points from 0
	 * and one of 5 from 4.
	 */
	public double getFractureWithInterpolation1(int[] dotIndexArray, int length, int ind) {
		double fracture = 0.0;
		int minLength = 2;
		if (ind <= 0 || ind >= length - 1)
			return fracture;
		R2 interpolatedCurve[] = getInterpolated(dotIndexArray, length);
		int ind1 = -1, ind2 = -1;
		boolean found1 = false, found2 = false;
		double x1, y1, x2, y2;
		x1 = getX(dotIndexArray[ind]);
		y1 = getY(dotIndexArray[ind]);
		x2 = getX(dotIndexArray[ind + 1]);
		y2 = getY(dotIndexArray[ind + 1]);
		for (int i = ind; i < interpolatedCurve.length; i++) {
			if (!found1 && interpolatedCurve[i].getX() == x1
					&& interpolatedCurve[i].getY() == y1) {
				ind1 = i;
				found1 = true;
			}
			if (found1 && interpolatedCurve[i].getX() == x2
					&& interpolatedCurve[i].getY() == y2) {
				ind2 = i;
				found2 = true;
				break;
			}
		}
		if (!found1 || !found2)
			System.out.println("Can't find corresponding point in interpolated array");

		int len = filter.getLength();
		length = interpolatedCurve.length;
		int len1_1 = Math.min(ind1 + 1, len);
		int len1_2 = Math.min(length - ind1 - 1, len);
		int len2_1 = Math.min(ind2 + 1, len);
		int len2_2 = Math.min(length - ind2 - 1, len);

		// Gives 0 only when neither located point has at least minLength points on both sides.
		if (len1_1 < minLength || len1_2 < minLength)
			if (len2_1 < minLength || len2_2 < minLength)
				return fracture;

		if (len1_1 >= minLength && len1_2 >= minLength)
			fracture = R2
					.getAngleBetweenSeries(interpolatedCurve, ind1 - len1_1 + 1,
							len1_1, ind1 + 1, len1_2);

		if (len2_1 >= minLength && len2_2 >= minLength)
			fracture = Math.max(fracture, R2
					.getAngleBetweenSeries(interpolatedCurve, ind2 - len2_1 + 1,
							len2_1, ind2 + 1, len2_2));
		return Math.toDegrees(fracture);
	}

	public double getFractureWithBetweenInterpolation(int[] dotIndexArray, int ind) {
		return getFractureWithBetweenInterpolation(dotIndexArray,
				dotIndexArray.length, ind);
	}

	public double getFractureWithBetweenInterpolation(int[] dotIndexArray,
			int length, int ind) {
		return R2.getFractureWithBetweenInterpolation(getR2Array(dotIndexArray,
				length), ind);
	}

	/**
	 * R2.getFracture works with the filter length as its window, and its radian result is
	 * converted to degrees.
	 */
	public double getFracture(R2 curve[], int length, int ind) {
		return Math.toDegrees(R2.getFracture(curve, length, ind, filter
				.getLength()));
	}

	public double getMaxFracture(int[] dotIndexArray) {
		return getMaxFracture(dotIndexArray, dotIndexArray.length);
	}

	/**
	 * Largest fracture in degrees over every point of the interpolated curve.
	 */
	public double getMaxFracture(int[] dotIndexArray, int length) {
		R2 interpolatedCurve[] = getInterpolated(dotIndexArray, length);
		length = interpolatedCurve.length;

		R2[] p = new R2[length];
		for (int i = 0; i < dotIndexArray.length; i++)
			p[i] = new R2(getX(dotIndexArray[i]), getY(dotIndexArray[i]));

		double fracture = 0.0;
		for (int i = 0; i < length; i++) {
			double temp = getFracture(interpolatedCurve, length, i);
			if (fracture < temp)
				fracture = temp;
		}

		return fracture;
	}

	/**
	 * Returns 0 for an empty pool.
	 */
	public double getMaxX() {
		if (totalNumber == 0)
			return 0.0;
		double max = d[0].getX();
		for (int i = 1; i < totalNumber; i++)
			if (d[i].getX() > max)
				max = d[i].getX();
		return max;
	}

	/*
	 * Removes dots which have the same x and y
	 */
	public void removeDuplicates() {
		// Compares only neighbouring dots, so the pool must be ordered, for example by
		// orderDotsByX, for all duplicates to go. Values are shifted down rather than references,
		// and i is stepped back to recheck the same slot after a shift.
		for (int i = 0; i < totalNumber - 1; i++) {
			if (d[i].getX() == d[i + 1].getX() && d[i].getY() == d[i + 1].getY()) {
				// Shifts
				for (int j = i; j < totalNumber - 1; j++) {
					d[j].setX(d[j + 1].getX());
					d[j].setY(d[j + 1].getY());
					d[j].setWeight(d[j + 1].getWeight());
				}
				totalNumber--;
				i--;
			}
		}
	}
}
