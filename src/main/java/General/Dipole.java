package General;

/**
 * Dipole model of the magnetic field: computes the L-shell value,
 * the dipole invariant latitude and the arc length along a field line
 * (magnetic line tracing).
 *
 * This class contains the following inner constants:
 * <ul>
 * <li> <i> TRACE_NORTH = 1 </i>
 * <li> <i> TRACE_SOUTH = -1 </i>
 * <li> <i> SQRT_3 </i> the square root of 3.
 * </ul>
 */
public class Dipole {

    /** <i><b> TRACE_NORTH = 1 </b></i> attaches the magnetic line tracing to the north. */
    public static final int TRACE_NORTH = 1;
    /** <i><b> TRACE_SOUTH = -1 </b></i> attaches the magnetic line tracing to the south. */
    public static final int TRACE_SOUTH = -1;

    /**
     * Returns the L shell value:
     * <p> L Shell = <i><b>r</b></i> / (<i><b>cos(<b>mlat</b>)</b><sup>2</sup></i>).
     *
     * @param radius is the radial distance;
     * @param mlatDegree is magnetic latitude with degree value;
     */
    public static double lShell(double radius, double mlatDegree) {
        // Zero latitude gives L equal to the radius; at 60 degrees cos squared is 0.25, so radius
        // 1 gives L = 4. Near 90 degrees the divisor tends to zero and L grows without bound.
        return radius / Math.pow(Math.cos(Math.toRadians(mlatDegree)), 2);
    }

    /**
     * Returns the dipole invariant latitude, <i><b>ilat</b></i>, for the given L Shell value:
     * <p> <i><b>ilat</b></i> = <b>acos</b>(<b>sqrt</b>(1 / <b>L</b>)).
     *
     * @param lshell is L Shell value;
     *
     * @return
     * <i><b>ilat</b></i> - magnetic invariant latitude in degrees.
     */
    public static double iLat(double lshell) {
        // Inverse of lShell at unit radius: L = 4 gives acos(0.5) = 60 degrees. L below 1 makes
        // the root exceed 1 and acos returns NaN.
        return Math.toDegrees(Math.acos(Math.sqrt(1.0 / lshell)));
    }
    private static final double SQRT_3 = Math.sqrt(3);

    /**
     * Returns the arc length along the dipole field line of the given L Shell
     * between the point at the invariant latitude and the point at the given
     * magnetic latitude, in the units of <b><i>lShell</i></b>.
     * If <b><i>traceDir</i></b> is <i>TRACE_NORTH</i> the line is traced to the north,
     * otherwise to the south.
     *
     * @param lShell is L-shell value (Earth radius units);
     * @param inGmLat is magnetic latitude in degrees;
     * @param traceDir - this parameter varies in the meridian by the north or south.
     */
    public static double arcLength(double lShell, double inGmLat, int traceDir) {
        // Kept in radians, unlike iLat(), because the trigonometric terms below need radians.
        double iLat = Math.acos(Math.sqrt(1.0 / lShell)); // in radians
        double gmLat = Math.toRadians(inGmLat);
        double SQRT1 = Math.sqrt(3 * Math.sin(iLat) * Math.sin(iLat) + 1);
        double SQRT2 = Math.sqrt(3 * Math.sin(gmLat) * Math.sin(gmLat) + 1);

        // Any value other than TRACE_NORTH, not only TRACE_SOUTH, takes the southern branch.
        if (traceDir == Dipole.TRACE_NORTH) {
            return lShell * (0.5 * (Math.sin(iLat) * SQRT1 - Math.sin(gmLat) * SQRT2)
                    + 1.0 / 6.0 * SQRT_3 * Math.log((Math.sin(iLat) * SQRT_3 + SQRT1)
                    / (Math.sin(gmLat) * SQRT_3 + SQRT2)));
        } else {
            // The invariant latitude enters with the opposite sign here, giving the arc measured
            // from the southern foot point.
            return lShell * (0.5 * (Math.sin(gmLat) * SQRT2 + Math.sin(iLat) * SQRT1)
                    + 1.0 / 6.0 * SQRT_3 * Math.log((Math.sin(gmLat) * SQRT_3 + SQRT2)
                    / (SQRT1 - Math.sin(iLat) * SQRT_3)));
        }
    }
}
