package General.Quantities;

/** Definition of a U_deg. */
public class U_deg extends GU_Angle {
	private static final String NAME = "deg";
	/**
	 * The factor of 1 makes degrees the reference for angles. U_rad scales from degrees by pi/180.
	 */
	private static final double FACTOR = 1; 
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_deg(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_deg; guaranteed to be singleton. */
	public static U_deg get() {return get(1);}
	
	/** Gets a U_deg with a multiplier applied. */
	public static synchronized U_deg get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// A miss in getUnits returns null, and only then is a new instance built. Repeated calls
		// with the same multiplier therefore give back one object.
		U_deg u = (U_deg)getUnits(name,factor);
		if (u==null) u = new U_deg(name, factor);
		return u;
	}
	
	/** Creates a Qy with the given value and this U_deg. 
	 * You can use get() if it's a standard U_deg.
	 */
	public Qy<U_deg> qy(double value) {
		 return new Qy<U_deg>(value, this);
	 }
}
