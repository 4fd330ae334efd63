package General;

import edu.zenvero.ssl.common.Metricable;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class R2 extends Rn implements Metricable<R2>{
	private static final long serialVersionUID = 8578624300677500886L;
	public static final int ROUNDTRIP_FORWARD = 0;
	public static final int ROUNDTRIP_BACKWARD = 1;
	public static final int ROUNDTRIP_IMPOSSIBLE = 2;
	private static final double	MAX_GAP = 1;

	public R2() {
		this(0, 0);
	}

	public R2(R2 r2) {
		this(r2.getX(), r2.getY());
	}
	public R2(Point point) {
		this(point.x, point.y);
	}

	public R2(double[] coords) {
		// checkCoords runs once for each coordinate, so null or wrong-length input throws before
		// super receives anything.
		super(checkCoords(coords)[0], checkCoords(coords)[1]);
	}
	
	private static double[] checkCoords(double[] coords){
		if (coords == null) throw new IllegalArgumentException("coords is null");
		if (coords.length != 2) throw new IllegalArgumentException("coords.length != 2, is "+coords.length);
		return coords;
	}

	/**This constructor assumes the vector in R^2 originates at zero, point (0,0).*/
	public R2(double x, double y){
		super(x, y);
	}
	
	
	public double getX(){
		return get(0);
	}

	public double getY(){
		return get(1);
	}

	@Override
	public double dist(R2 point){
		return subtract(this, point).length();
	}

	@Override
	public double length() {
		return Math.hypot(getX(), getY());
	}


	public void setX(double x){
		set(0, x);
	}

	public void setY(double y){
		set(1, y);
	}

	public Point getP() {
		// Rounds to the nearest integer, and the cast to int saturates if a value is outside the
		// int range.
		return new Point((int)Math.round(getX()), (int)Math.round(getY()));
	}

	public R2 setTo(R2 r2){
		setTo(r2.getX(), r2.getY());
		return this;
	}

	public R2 setTo(double x, double y){
		super.setTo(x, y);
		return this;
	}

	@Override
	public R2 inverse() {
		super.inverse();
		return this;
	}

	public static R2 inverse(R2 v) {
		return new R2(v).inverse();
	}

	public R2 add(R2 v){
		super.add(v);
		return this;
	}

	public static R2 add(R2 v1, R2 v2){
		return new R2(v1).add(v2);
	}

	public R2 add(Point v){
		setX(getX() + v.x);
		setY(getY() + v.y);
		return this;
	}

	@Override
	public R2 scalar(double factor){
		super.scalar(factor);
		return this;
	}

	public static R2 scalar(R2 v, double factor){
		return new R2(v).scalar(factor);
	}

	/**Shortcut: return add(-v) */
	public R2 subtract(R2 v){
		return add(new R2(v).inverse());
	}

	/**Shortcut: return v1.add(-v2) */
	public static R2 subtract(R2 v1, R2 v2){
		// Starts from a copy of v2, so neither argument is changed.
		return new R2(v2).inverse().add(v1);
	}

	public R2 shift(R2 v){
		return add(v);
	}

	public R2 shiftX(double shiftValue){
		shiftAlongAxis(0, shiftValue);
		return this;
	}

	public R2 shiftY(double shiftValue){
		shiftAlongAxis(1, shiftValue);
		return this;
	}

	/**Return angle, counterclockwise from x axis in the interval [0, 2Pi); 0 for the zero vector.
	 */
	public double phaseAngle() {
		return phaseAngle(getX(), getY());
	}

	@Override
	public R2 normalize(){
		super.normalize();
		return this;
	}

	public static R2 normalize(R2 v){
		return new R2(v).normalize();
	}

	/**
	 * Generate angle between vectors [0;PI)
	 * 0 - if this is zero vector or v is zero vector
	 * */
	public double betweenAngle(R2 v){
		return super.betweenAngle(v);
	}
	/**
	 * Generate rotation angle from this vector to v [0;2PI)
	 * */
	public double rotationAngle(R2 v){
		double angle = v.phaseAngle() - phaseAngle();
		// The difference of two phases lies in (-2PI, 2PI), so adding 2PI once brings it into [0,
		// 2PI).
		if (angle< 0) angle += ExtMath.TWO_PI;
		return angle;
	}

	/**Rotates this vector by twice the rotation angle from this vector to p.*/
	public void flip(R2 p){
		rotate(2 * rotationAngle(p));
	}

	public double dotProduct(R2 vector) {
		return scalarProduct(vector);
	}

	public double scalarProduct(R2 vector){
		return super.scalarProduct(vector);
	}

	public R2 rotate(double angle){
		// The angle is negated because applyLinearOperator takes (cos, sin, -sin, cos); the net
		// effect is a counterclockwise turn by angle.
		double sin = Math.sin(-angle);
		double cos = Math.cos(-angle);
		return applyLinearOperator(cos, sin, -sin, cos);
	}

	public R2 mirror() {
		// Swaps X and Y, which mirrors the point across the line y = x.
		setTo(getY(), getX());
		return this;
	}

	public R2 applyLinearOperator(double a11, double a12, double a21, double a22){
		super.applyLinearOperator(new double[][]{{a11, a12},{a21, a22}});
		return this;
	}
	
	/**Generate rectangle made of 4 points by rotating main axes and shifting it to origin.
	 * @param origin start point of main direction.
	 * @param mainDirection normalized vector along the main axis.
	 * @param acrossDirection normalized vector along the across axis, perpendicular to mainDirection.
	 * @param mainLength length along mainDirection.
	 * @param acrossLength length along acrossDirection.
	 * Rectangle is made of origin, directed along mainDirection a point whose location along main axis is mainLength, and so on.
	 * @see #checkRectangle(Point, Point, Point, Point)*/
	public static Rectangle getRectangle(Point origin, R2 mainDirection, R2 acrossDirection, int mainLength, int acrossLength){
		R2 p1 = new R2(origin);
		R2 p2 = new R2(acrossDirection);
		R2 p3 = new R2(mainDirection);
		R2 p4 = new R2(acrossDirection);

		// Each corner is moved length-1 units, so the side spans length pixels counting both ends.
		p2.scalar(acrossLength -1).add(p1);//точка из первого направленная по оси Y
		p3.scalar(mainLength -1);//точка вдоль оси X
		p4.scalar(acrossLength -1).add(p3).add(p1);//сумма двух
		p3.add(p1);
		// Corners are rounded to whole pixels, then enclosed by the axis-aligned bounding box.
		return getRectangle(p1.getP(), p2.getP(), p3.getP(), p4.getP());
	}
	
	/**Returns the smallest rectangle circumscribing all points.*/
	public static Rectangle getRectangle(Point p1, Point p2, Point p3, Point p4){
		int xMin, xMax, yMin, yMax;
		xMin = Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
		yMin = Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
		xMax = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
		yMax = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));
		// Width and height are max minus min, so the right and bottom corners lie on the edges
		// rather than inside.
		return new Rectangle(xMin, yMin, xMax - xMin, yMax - yMin);
	}
	
	/**Check does it points compose rectangle?
	 * Method tests rectangle min and max points, attende them in array of points,
	 * check result and test all other points is in this rectangle.
	 * @return Rectangle if it is a rectangle or null.*/
	public static Rectangle checkRectangle(Point p1, Point p2, Point p3, Point p4){
		int ind;
		Point minXminY, maxXminY, minXmaxY;
		Point[] points = new Point[]{p1, p2, p3, p4};
		int x = Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
		int y = Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
		// Each corner of the bounding box has to be one of the four points; if one is absent, null
		// is returned.
		ind = Search.scan(points, new Point(x, y));//if false, then not scaned point
		if (ind>=0) minXminY = points[ind];
		else return null;
		x = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
		y = Math.min(Math.min(p1.y, p2.y), Math.min(p3.y, p4.y));
		ind = Search.scan(points, new Point(x, y));
		if (ind>=0) maxXminY = points[ind];
		else return null;
		x = Math.min(Math.min(p1.x, p2.x), Math.min(p3.x, p4.x));
		y = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));
		ind = Search.scan(points, new Point(x, y));
		if (ind >=0 ) minXmaxY = points[ind];
		else return null;
		x = Math.max(Math.max(p1.x, p2.x), Math.max(p3.x, p4.x));
		y = Math.max(Math.max(p1.y, p2.y), Math.max(p3.y, p4.y));
		ind = Search.scan(points, new Point(x, y));
		if (ind <0) return null;
		//rectangle(comparator) test - they are in rectangle
		if (minXminY.x == maxXminY.x && minXminY.y != minXmaxY.y && 
				(p1.y > minXminY.y && p1.y < minXmaxY.y ||
				p2.y > minXminY.y && p2.y < minXmaxY.y ||
				p3.y > minXminY.y && p3.y < minXmaxY.y ||
				p4.y > minXminY.y && p4.y < minXmaxY.y)
		) return null;
		if (minXminY.y == minXmaxY.y && minXminY.x != maxXminY.x && 
				(p1.x > minXminY.x && p1.x < maxXminY.x ||
				p2.x > minXminY.x && p2.x < maxXminY.x ||
				p3.x > minXminY.x && p3.x < maxXminY.x ||
				p4.x > minXminY.x && p4.x < maxXminY.x)
		) return null;
		return new Rectangle(minXminY, new Dimension(maxXminY.x - minXminY.x, minXmaxY.y - minXminY.y));
	}

	/**Return angle [0;2PI), counterclockwise from x axis. 0 counts as positive.
	 * @param x
	 * @param y 
	 * @return 0 - (x , y) == (0, 0)*/
	public static double phaseAngle(double x, double y) {
		double phase = Math.atan2(y, x);
		// atan2 returns values in (-PI, PI]; negative values are shifted up so the result lies in
		// [0, 2PI).
		if(phase < 0) phase += ExtMath.TWO_PI;
		return phase;
	}
	
	/**Counts angle between two lines constructed by the series of the source data points, using linear inter-polation between ind point and next.
	 * Interpolation is made grid inter-polation.
	 * Other points are ignored.
	 * A series shorter than 2 points counts as a right angle.
	 * @return Degree from 0 to 360.*/
	public static double getFractureWithBetweenInterpolation(R2[] curve, int ind) {
		return getFractureWithBetweenInterpolation(curve, curve.length, ind);
	}
	
	/**Counts angle between two lines constructed by the series of the source data points, using linear inter-polation between ind point and next.
	 * Interpolation is made grid inter-polation.
	 * Other points are ignored.
	 * A series shorter than 2 points counts as a right angle.
	 * @return Degree from 0 to 360.*/
	public static double getFractureWithBetweenInterpolation(R2[] curve, int length, int ind) {
		double fracture1 = 0.5 * Math.PI;
		double fracture2 = 0.5 * Math.PI;
		final int minLength = 2;
		WholeGridLineInterpolation line;
		R2[] interpolatedCurve;
		int interpolateTo;
		int len1_1, len1_2, len2_1, len2_2, len = 8; 
		
		// The angle is computed only when both ind and ind+1 exist and ind has a left neighbour;
		// otherwise the result is 180 degrees, the sum of two right angles.
		if (ind > 0 && ind < length - 1){
			line = new WholeGridLineInterpolation(curve[ind].getX(), curve[ind].getY(), curve[ind + 1].getX(), curve[ind + 1].getY());
			interpolateTo = line.getLength();
			// The new array is the original points with the grid points between ind and ind+1
			// inserted after index ind.
			interpolatedCurve = new R2[length + interpolateTo];
			// After this line interpolateTo is the index of the copy of curve[ind+1] in the
			// extended array.
			interpolateTo += ind + 1;
			for (int i = 0; i <= ind; i++) interpolatedCurve[i] = new R2(curve[i]);
			line.fillLineArray(interpolatedCurve, ind + 1);
			for (int i = 0; i < length - (ind + 1); i++) interpolatedCurve[interpolateTo + i] = new R2(curve[ind + 1 + i]);
			length = interpolatedCurve.length;
			
			// Each side of a fitted series uses at most len = 8 points, and a side needs at least
			// minLength points.
			len1_1 = Math.min(ind + 1, len);
			len1_2 = Math.min(length - ind - 1, len);
			len2_1 = Math.min(interpolateTo + 1, len);
			len2_2 = Math.min(length - interpolateTo - 1, len);
			if (len1_1 >= minLength && len1_2 >= minLength) fracture1 = getAngleBetweenSeries(interpolatedCurve, ind - len1_1 + 1, len1_1, ind + 1, len1_2);
			if (len2_1 >= minLength && len2_2 >= minLength) fracture2 = getAngleBetweenSeries(interpolatedCurve, interpolateTo - len2_1 + 1, len2_1, interpolateTo + 1, len2_2);
		}
		// The two angles, measured at ind and at ind+1, are added together, so the result ranges
		// from 0 to 360 degrees.
		return Math.toDegrees(fracture1 + fracture2);
	}
	
	public static double getFracture(R2[] curve, int length, int ind, int windowLength) {
		// Returns 0 unless a full window fits both before and after ind, for example ind >= 2 and
		// ind <= length-4 when the window is 3.
		if (ind <windowLength - 1 || ind > length - windowLength - 1) return 0;
		return getAngleBetweenSeries(curve, ind - windowLength + 1, windowLength, ind + 1, windowLength);
	}

	public static double getAngleBetweenSeries(R2[] series1, R2[] series2) {
		SetR2StraightLine sLine1 = SetR2StraightLine.leastSquareFitting(series1);
		SetR2StraightLine sLine2 = SetR2StraightLine.leastSquareFitting(series2);
		R2 v1 = sLine1.direction(series1[0], series1[series1.length-1]);
		R2 v2 = sLine2.direction(series2[0], series2[series2.length-1]);
		return v1.betweenAngle(v2);
	}
	
	/**Returns angle between inter-polation lines in [0,2PI]*/
	public static double getAngleBetweenSeries(R2[] series, int start1, int length1, int start2, int length2) {
		SetR2StraightLine sLine1 = SetR2StraightLine.leastSquareFitting(series, start1, length1);
		SetR2StraightLine sLine2 = SetR2StraightLine.leastSquareFitting(series, start2, length2);
		R2 v1 = sLine1.direction(series[start1], series[start1 + length1 - 1]);
		R2 v2 = sLine2.direction(series[start2], series[start2 + length2 - 1]);
		return v1.betweenAngle(v2);
	}
	
	/**Linear inter-polation.
	 * @return Angle from X axis to line in [0,2PI) or NaN*/
	public static double getSeriesSlope(R2[] series) {
		return getSeriesSlope(series, 0, series.length);
	}
	
	/**Linear inter-polation.
	 * @return Angle from X axis to line in [0,2PI) or NaN*/
	public static double getSeriesSlope(R2[] series, int start, int length) {
		SetR2StraightLine sLine = SetR2StraightLine.leastSquareFitting(series, start, length);
		R2 v = sLine.direction(series[start], series[start + length - 1]);
		return v.phaseAngle();
	}
	
	/**Filling gaps between points along curve with step MAX_GAP units. This is needful to solve structures, containing strict monotonic X.
	 * Gaps is filled by linear inter-polation.
	 * @return New array of {@link R2} points based on passed one with gaps being filled by linear inter-polation.
	 * @see {@link #MAX_GAP} */
	public static R2[] interpolateGapsAlongCurve(R2[] p) {
		return interpolateGapsAlongCurve(p, MAX_GAP);
	}

	/**Filling gaps between points along curve with step maxAdmittableGap units. This is needful to solve structures, containing strict monotonic X.
	 * Gaps is filled by linear inter-polation. Filling is continued from first to last index.
	 * @return New array of {@link R2} points based on passed one with gaps being filled by linear inter-polation. */
	public static R2[] interpolateGapsAlongCurve(R2[] p, double maxAdmittableGap) {
		double xValue, yValue, xStep, yStep;
		int stepsQty;
		// Extra capacity for inserted points, at least 10 elements; the list still grows if more
		// are needed.
		List<R2> list = new ArrayList<R2>(p.length + Math.max(p.length /10, 10));
		// Throws on an empty array. The original objects are reused in the result, and only the
		// inserted points are new.
		list.add(p[0]);
		for (int i = 1; i < p.length; i++) {
			// Number of points to insert so that no step exceeds the gap. Example: a distance of
			// 3.5 with a gap of 1 gives ceil(2.5) = 3 points, which makes 4 steps of 0.875.
			stepsQty = (int)Math.ceil(p[i].dist(p[i - 1]) / maxAdmittableGap -1);
			if (stepsQty > 0) {
				xValue = p[i - 1].getX();
				yValue = p[i - 1].getY();
				xStep = (p[i].getX() - p[i - 1].getX()) / (stepsQty + 1);
				yStep = (p[i].getY() - p[i - 1].getY()) / (stepsQty + 1);
				for (int j = 0; j < stepsQty; j++) {
					xValue += xStep;
					yValue += yStep;
					list.add(new R2(xValue, yValue));
				}
			}
			list.add(p[i]);
		}
		return list.toArray(new R2[list.size()]);
	}
	
	/**Generate (new R2[]) every possible (with step 1) point in X where source series is non NaN and definitely inter-polated.
	 * New points locate between already existing points.*/
	public static R2[] getWholeXForXStrictMonotonic(R2[] points){
		List<R2> tmp = new ArrayList<R2>(points.length);
		/**Next integer to out*/
		int nextOutIndex = (int)Math.round(points[0].getX());
		double leftXFloatIndex = -1.0;//case of nextOutIndex < points[i].getX()
		double leftYFloatIndex = -1.0;//case of nextOutIndex < points[i].getX()
		boolean leftExists = false;

		for (int i = 0; i < points.length; i++) {
			double nextXFloatIndex = points[i].getX();
			double nextYFloatIndex = points[i].getY();
			// Points lying left of the next integer X are only remembered as the left neighbour
			// and produce no output.
			if (nextXFloatIndex >= nextOutIndex) {//if out
				if (leftExists) {//case of nextOutIndex < points[i].getX()
					double tangent = (nextYFloatIndex - leftYFloatIndex)/(nextXFloatIndex - leftXFloatIndex);
					// Emits every integer X up to the current point by interpolating between the
					// previous and the current point.
					for(;nextOutIndex <= nextXFloatIndex; nextOutIndex++){
						tmp.add(new R2(nextOutIndex, leftYFloatIndex + tangent * (nextOutIndex - leftXFloatIndex)));
					}
				} else {
					//case of nextOutIndex == points[i].getX() - simple output
					//case of nextOutIndex > points[i].getX() - add to out right points
					//case of nextOutIndex < points[i].getX() - add to out right points in the first nextIndex
					if (points.length > 1) {
						// For the first point the slope is taken from the next point. Duplicate X
						// values divide by zero and give NaN or infinity.
						double tangent = (points[i + 1].getY() - nextYFloatIndex)/(points[i + 1].getX() - nextXFloatIndex);
						tmp.add(new R2(nextOutIndex, nextYFloatIndex + tangent * (nextOutIndex - nextXFloatIndex)));
					} else tmp.add(new R2(nextOutIndex, nextYFloatIndex));
					nextOutIndex++;
				}
			}
			leftXFloatIndex = nextXFloatIndex;
			leftYFloatIndex = nextYFloatIndex;
			leftExists = true;
		}
		return tmp.toArray(new R2[tmp.size()]);
	}

	/**
	 * Round trip select.
	 * @param points - points set, include center point
	 * @param first - start index for decided algorithm
	 * @param last - stop index, inclusive; must be less than points.length
	 * @param center - index of center point, must be outside the interval [first, last].
	 * @return ROUNDTRIP_FORWARD - create round trip in cycle(forward) - from first to last trough center.
	 * ROUNDTRIP_BACKWARD - create round trip in counter cycle(backward)
	 * ROUNDTRIP_IMPOSSIBLE - round trip needs points from both sides of center*/
	public static int roundTrip(R2[] points, int center, int first, int last){
		R2[] tmpArr;
		int inc;
		// Just above 2*PI, so a closed loop that winds once in one direction stays below it, and
		// any backtracking pushes the sum past it.
		final double MAX_ANGLE = 6.283285307179586;

		if (points == null) throw new IllegalArgumentException("points == null");
		if (first < 0 || last < 0 || center < 0 || first >= points.length || last >= points.length || center >= points.length)
				throw new IllegalArgumentException("first, last, or/and center is out of point.length, "+first+","+last+","+center+", "+points.length);
		if (center >= first && center <= last) throw new IllegalArgumentException("center >= first && center <= last, "+
				center+" >= "+first+" && "+center+" <= "+last);

		inc = first <= last ? 1 : -1;
		/**transfer to first origin*/
		if (!points[center].isZero()) {
			tmpArr = points;
			// The copy holds only the points from first to last, in that order, for an ascending or
			// a descending range.
			points = new R2[Math.abs(last - first) + 1];
			for (int i = 0; i < points.length; i++) points[i] = ((R2)tmpArr[first + inc * i].clone()).subtract(tmpArr[center]);
			first = 0;
			last = points.length - 1;
			inc = 1;
		}

		double sum = 0;
		// With one or two points there is no loop to check, so forward is reported without testing
		// angles.
		if (Math.abs(last - first) <= 1) return ROUNDTRIP_FORWARD;//the trivial case
		//check cumulative angle of closed broken line, that it may be only of one direction to get full rotation
		sum = 0;
		// Sums the counterclockwise turns between neighbours and then closes the loop from last
		// back to first; a sum below MAX_ANGLE means one full turn.
		for (int i = first; i != last; i += inc) {
			sum += points[i].rotationAngle(points[i + inc]);
			if (sum >= MAX_ANGLE) break;
		}
		if (sum < MAX_ANGLE) {
			sum += points[last].rotationAngle(points[first]);
			if (sum < MAX_ANGLE) return ROUNDTRIP_FORWARD;
		}

		sum = 0;
		// Backward pass: each turn is measured clockwise and mapped into [0, 2PI). This loop
		// steps by inc, like the forward loop.
		for (int i = first; i != last; i += inc) {
			double angle = - points[i].rotationAngle(points[i + inc]);
			if(angle < 0) angle += ExtMath.TWO_PI;
			sum += angle;
			if (sum >= MAX_ANGLE) break;
		}
		if (sum < MAX_ANGLE) {
			double angle = - points[last].rotationAngle(points[first]);
			if(angle < 0) angle += ExtMath.TWO_PI;
			sum += angle;
			if (sum < MAX_ANGLE) return ROUNDTRIP_BACKWARD;
		}

		return ROUNDTRIP_IMPOSSIBLE;
	}

	/**Linear inter-polation*/
	public static double linearInter(double x, R2 p1, R2 p2){
		return linearInter(x, p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}
	/**Linear inter-polation*/
	public static double linearInter(double x, double x1, double y1, double x2, double y2) {
		// Equal X values leave the line undefined, so NaN is returned instead of dividing by zero.
		if(x1 != x2) return y1 + (x - x1) * ((y2 - y1) /(x2 - x1));
		else return Double.NaN;
	}
	/**Linear inter-polation. The series must be monotonic concerning arguments, but this is not checked.*/
	public static double linearInter(double x, double[] xArr, double[] yArr){
		return linearInter(x, xArr, yArr, 0, xArr.length);
	}
	/**Linear inter-polation. The series must be monotonic concerning arguments, but this is not checked.*/
	public static double linearInter(double x, double[] xArr, double[] yArr, int start, int length){
		/**index of value smaller than point's value and nearest - to define bin in grid columns, containing the point.*/
		int ind = Search.leftNearest(xArr, x, start, start + length - 1);
		if (ind >=0) {
			// A point at or beyond the last X uses the last interval, so values past the end are
			// extrapolated.
			if (ind == start + length - 1) ind--;//the point is on right border or on right out
		} else ind = start;//the point is on left out
		return linearInter(x, xArr[ind], yArr[ind], xArr[ind+1], yArr[ind+1]);
	}
	
	/**Return square under inter-polation line based on serieses inter-polation bounded to nearest points with smaller or equal argument values.
	 * Square calculates by trapezium method.*/
	public static double linearInterSquare(double leftX, double rightX, double[] xArr, double[] yArr) {
		return linearInterSquare(leftX, rightX, xArr, yArr, 0, xArr.length);
	}
	
	/**Return square under inter-polation line based on serieses inter-polation bounded to nearest points with smaller or equal argument values.
	 * Square calculates by trapezium method.
	 * The series must be monotonic concerning arguments, but this is not checked.*/
	public static double linearInterSquare(double leftX, double rightX, double[] xArr, double[] yArr, int start, int length) {
		double square = 0;
		int fromPoint, toPoint, leftNearest, rightNearest;
		
		leftNearest =  Search.leftNearest(xArr, leftX, start,  start + length - 1);
		rightNearest =  Search.leftNearest(xArr, rightX, start,  start + length - 1);
		if (leftNearest >= 0) {
			fromPoint = leftNearest + 1;
			// leftX at or past the last X: the sentinel fromPoint keeps toPoint >= fromPoint false,
			// so the single trapezoid branch is used.
			if (leftNearest == start + length - 1) {
				leftNearest--;
				fromPoint = 999999999;
			}
		} else {
			leftNearest = start;
			fromPoint = start;
		}
		if (rightNearest >= 0) {
			toPoint = rightNearest;
			if (rightNearest == start + length - 1)	rightNearest--;
		} else {
			rightNearest = start;
			// rightX left of every X: -1 forces the single trapezoid branch.
			toPoint = -1;
		}
		double leftY = linearInter(leftX, xArr[leftNearest], yArr[leftNearest], xArr[leftNearest + 1], yArr[leftNearest + 1]);
		double rightY = linearInter(rightX, xArr[rightNearest], yArr[rightNearest], xArr[rightNearest + 1], yArr[rightNearest + 1]);
		// At least one grid point lies between the bounds: add the partial trapezoid at each end and
		// the full trapezoids in between.
		if (toPoint >= fromPoint) {
			square += (xArr[fromPoint] - leftX) * (leftY + yArr[fromPoint]) / 2;
			square += (rightX - xArr[toPoint]) * (yArr[toPoint] + rightY) / 2;
			for (int i = fromPoint; i < toPoint; i++) {
				square += (xArr[i + 1] - xArr[i]) * (yArr[i] + yArr[i + 1]) / 2;
			}
		} else {
			// Both bounds fall inside one interval, or outside the data, so a single trapezoid
			// from leftY to rightY is used.
			square += (rightX - leftX) * (leftY + rightY) / 2;
		}
		return square;
	}
	
}
