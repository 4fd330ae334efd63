package Recognizer;

/**
 * TangentBins models angle bins based on the tangent of the angle.
 *
 * By default 90 bins are used, with 89.00 (degrees) as the maximum
 * bin value and -89.00 as the minimum.
 */
public class TangentBins 
{
	public static final int OUTSIDE_RANGE = -1; /* value for tanToBin output, indicates slope outside range of bins. */
	public static final float BAD_BIN_NUMBER = Float.MAX_VALUE; /* value for binToTanRadians and binToDegrees output, indicates index that isn't a valid bin */
	double minRad, maxRad;
	double[] tanRad;


	public TangentBins() {
		// Default range of -89 to 89 degrees in 90 bins, about 2 degrees apart.
		reset(Float.valueOf("-89"), Float.valueOf("89"), Integer.valueOf("90"));
	}


    /**
     * use to change current bin configuration. bins are evenly spaced 
     * within the range specifed, based on the angle measured in radians
     * 
     * @param minAngleDeg lower bound in degrees
     * @param maxAngleDeg upper bound in degrees
     * @param totalBins number of bins to split the range into
     */
	public void reset(float minAngleDeg, float maxAngleDeg, int totalBins) {
		tanRad = new double[totalBins];
		
		minRad = Math.toRadians(minAngleDeg);
		maxRad = Math.toRadians(maxAngleDeg);
		// totalBins must be at least 2, otherwise this divides by zero and the lowest bin is the
		// only entry.
		double radIncr = (maxRad-minRad)/(totalBins-1);
		double rad = minRad;
		
		tanRad[0] = Math.tan(rad); //fill in the lowest bin
		for (int ii=1; ii<totalBins; ii++) {
			rad += radIncr;
			// Clamping keeps the last entry at tan(maxRad) so the range check in tanToBin matches
			// the configured upper bound.
			if (rad > maxRad)		//could happen due to round-off error close to maxRad
				rad = maxRad;
			tanRad[ii] = Math.tan(rad);
		}
	}


	/**
	 * @return how many angle bins are being used
	 */
	public int length() {
		return tanRad.length;
	}


	/**
	 * translate x and y into a bin. Assumes the following from the 
	 * equation <TT>delta y / delta x = tan(angle) </TT> : 
	 *     +y
	 *     ^  ^
	 *     | /
	 * -x -|----> +x
	 *     |/
	 *     v
	 *    -y
	 * @param dx a change in the horizontal position
	 * @param dy a change in the vertical position
	 * @return the index of the bin that encompasses the given tan 
	 * position or OUTSIDE_RANGE if the translated tan position falls 
	 * outside the range specified at reset.
	 */
	public int tanToBin(double dx, double dy) {
		// Flipping both signs keeps dy/dx unchanged while mapping the direction into the right
		// half plane.
		if (dx < 0) {  //bins are only defined for the positive half
			dx = -dx;
			dy = -dy;
		}
		// A vertical step goes to the extreme bin regardless of range, never OUTSIDE_RANGE.
		if (dx == 0)
			return dy < 0 ? 0 : tanRad.length-1;  //if dx=0 and dy<0, then y is decreasing so slope is neg
		
		double tan = dy/dx;
		
		if (tan < tanRad[0] || tan > tanRad[tanRad.length-1])
			return OUTSIDE_RANGE;
		
		// Returns the first bin whose tangent exceeds the slope; a slope equal to the top bin
		// falls through to OUTSIDE_RANGE.
		for (int ii=0; ii<tanRad.length; ii++)
			if (tanRad[ii] > tan)
				return ii;
		return OUTSIDE_RANGE;
	}


	/**
	 * @param binNumber a bin as specified by tanToBin
	 * @return the tangent of the angle of the bin referred to by the
	 * given index, or BAD_BIN_NUMBER for an invalid index.
	 */
	public double binToTanRadians(int binNumber) {
		if (binNumber<0 || binNumber>=tanRad.length)
			return BAD_BIN_NUMBER;
		else
			return tanRad[binNumber];
	}


	/**
	 * @param binNumber a bin as specified by tanToBin
	 * @return the angle in degrees of the bin referred to by the given 
	 * index as a float, or BAD_BIN_NUMBER for an invalid index.
	 */
	public double binToDegrees(int binNumber) {
		double val = binToTanRadians(binNumber);
		// Narrowed to float precision although the return type is double.
		return val==BAD_BIN_NUMBER ? BAD_BIN_NUMBER : (float)Math.toDegrees(Math.atan(val));
	}
}
