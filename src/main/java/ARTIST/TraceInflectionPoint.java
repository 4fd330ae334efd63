package ARTIST;

/** Class encapsulates aggregation of trace inflection point (TIP, X_p, x_p) parameters
*/

public class TraceInflectionPoint {
	private Trace trace;

    /** inflection point index in the trace */
	private int index;

    LineSegment left, right;
    public static final int MAX_ALPHA_TRACE_TIP_LENGTH = 15;
    public static final int NOMIMAL_ALPHA_TRACE_TIP_LENGTH = 6;
    public static final int MIN_ALPHA_TRACE_TIP_LENGTH = 4;
    public double a1, b1;   // free member and angular coefficient of the line fitted to the left side of the trace
    public double a2, b2;       // ditto, for the right side
    public double alphaAngle; // difference between angular coefficients of the left and right segments

    public TraceInflectionPoint (Trace trace) {

        left = new LineSegment();
        right = new LineSegment();
        alphaAngle = 0;
        this.trace = trace;
    }

    /** Sets index of TIP to i, that is, such that trace[tipIndex] = TIP
     * @param i	new value of index
     */
	public void setIndex (int i) {
	    index = i;
	}

    public int getIndex () { return index; }

    /**
     * All results are reset to 0 first. They stay 0 when no nonzero-amplitude point exists on
     * either side of the index.
     */
    public void calculateAlphaAngle () {
        double[] x = new double[ MAX_ALPHA_TRACE_TIP_LENGTH ];
        double[] y = new double[ MAX_ALPHA_TRACE_TIP_LENGTH ];
        double pastSlope = trace.getSlope(index);

        alphaAngle = b1 = b2 = a2 = a1 = 0.0;
        int leftRunnerIndex = index - 1;
        while ((leftRunnerIndex >= 0) && (trace.getAmplitudeValue(leftRunnerIndex) == 0.0))
            leftRunnerIndex--;
        if (leftRunnerIndex < 0) return;
        int rightRunnerIndex = index + 1;
        while ((rightRunnerIndex < trace.size()) && (trace.getAmplitudeValue(rightRunnerIndex) == 0.0))
            rightRunnerIndex++;
        if (rightRunnerIndex == trace.size()) return;

        int count = 0;
        // At least 6 points are taken regardless of slope. More are taken while each slope differs
        // from the previous one by less than 10, which is in degrees when slopes come from
        // calcSlopeProperties.
        while ((leftRunnerIndex >= 0) && ((Math.abs(trace.getSlope(leftRunnerIndex) - pastSlope) < 10) || ( count < NOMIMAL_ALPHA_TRACE_TIP_LENGTH) )) {
            x[count] = trace.getX(leftRunnerIndex);
            y[count] = trace.getY(leftRunnerIndex);
            // At the 15th point count stays at 14, so that point is stored but never fitted. A fit
            // uses at most 14 points.
            if (count == x.length -1)
                break;
            else
                count++;

            pastSlope = trace.getSlope(leftRunnerIndex);
            leftRunnerIndex--;
        }
        // With fewer than 4 points this side's coefficients stay 0.
        if (count >= MIN_ALPHA_TRACE_TIP_LENGTH ) {
            left = fit(x, y, count);
            a1 = left.getA();
            b1 = left.getB();
        }
        // The arrays are reused; the right side overwrites them from index 0.
        count = 0;
        pastSlope = trace.getSlope(index);
        while ((rightRunnerIndex < trace.size()) && ((Math.abs(trace.getSlope(rightRunnerIndex) - pastSlope) < 10) || ( count < NOMIMAL_ALPHA_TRACE_TIP_LENGTH ))) {
            x[count] = trace.getX(rightRunnerIndex);
            y[count] = trace.getY(rightRunnerIndex);
            if (count == x.length -1)
                break;
            else
                count++;
            pastSlope = trace.getSlope(rightRunnerIndex);
            rightRunnerIndex++;
        }
        if (count >= MIN_ALPHA_TRACE_TIP_LENGTH ) {
            right = fit(x, y, count);
            a2 = right.getA();
            b2 = right.getB();
        }

        // A difference of line slopes in index units, not an angle.
        alphaAngle = (b1-b2);

    }

    /** Fits data to y = a + b*x straight line by least square method
     * @param x arguments
     * @param y function values
     * @param ndata number of points in the array of x and y
     * @return line segment holding a and b, coefficients of the linear function y = a+b*x
     */
    private LineSegment fit (double x[], double y[], int ndata) {
        double sx = 0.0;
        double sy = 0.0;
        int i;

        for (i =0; i<ndata; i++) {
            sx += x[i];
            sy += y[i];
        }
        double oss = sx / ndata;
        double t, b, st2 = 0.0;
        b = 0.0;
        for (i =0; i<ndata; i++) {
            t = x[i] - oss;
            st2 += t * t;
            b += t * y[i];
        }
        // If all x are equal, st2 is 0 and b becomes infinite or NaN. Example: x 0,1,2 and y 1,3,5
        // give st2 2, b 2 and a 1.
        b /= st2;
        double a = (sy - sx * b) / ndata;
        LineSegment answer = new LineSegment();
        answer.set(a, b);
        return answer;
    }



}
