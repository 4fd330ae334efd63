package General;

/**
 * Analytically defined subset of the set of points on the plane.
 *
 */
public abstract class SetR2Analytical extends SetAnalytical {

    /**
     * Distance from this set to the point p.
     */
    public abstract double distance(R2 p);
}
