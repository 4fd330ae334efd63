package General.Quantities;

/** Definition of a U_rad. */
public class U_rad extends GU_Angle {
	private static final String NAME = "rad";
	/**
	 * Radians per degree: 180 deg * pi/180 = pi rad. Degrees are the reference for angles.
	 */
	private static final double FACTOR = Math.PI/180.;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_rad(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_rad; guaranteed to be singleton. */
	public static U_rad get() {return get(1);}
	
	/** Gets a U_rad with a multiplier applied. */
	public static synchronized U_rad get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The factor is computed, not written out as a literal, so any cached match depends on the
		// same expression.
		U_rad u = (U_rad)getUnits(name,factor);
		if (u==null) u = new U_rad(name, factor);
		return u;
	}
	
	/** Creates a Qy with the given value and this U_rad. 
	 * You can use get() if it's a standard U_rad.
	 */
	public Qy<U_rad> qy(double value) {
		 return new Qy<U_rad>(value, this);
	 }
}
