package Recognizer;

/**
 * the class Tracel defines a stroke element that is slightly richer in information than a Dot:
 * it also carries a slope value.
 *
 */

public class Tracel extends Dot
{
	/** How to store that an element has no slope */
	public static final double NO_SLOPE = Double.MAX_VALUE;

	/**
	 * Default NO_SLOPE, the marker Trace.isInterpolated checks for.
	 */
	private double slope = Double.MAX_VALUE;


	/**
	 * @param x horizontal coordinate
	 * @param y vertical coordinate
	 * @param weight the significance (weight) of this element
	 * @param slope slope of this tracel
	 */
	public Tracel(double x, double y, double weight, double slope) {
    	super(x, y, weight);
        this.slope = slope;
    }


	/**
	 * @param d a Dot from which the new tracel will be made
	 * @param slope slope of this tracel
	 */
	public Tracel(Dot d, double slope) {
    	this(d.getX(), d.getY(), d.getWeight(), slope);
    }

    public Tracel() {
    	this(0.0, 0.0, 0.0, Double.MAX_VALUE);
    }


	/**
	 * @return this tracels slope
	 */
	public double getSlope() {
		return slope;
	}

    public void setSlope(double slope) {
        this.slope = slope;
    }


}
