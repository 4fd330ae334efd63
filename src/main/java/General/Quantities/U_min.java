package General.Quantities;

/** Definition of a U_min. */
public class U_min extends GU_Time {
	private static final String NAME = "min";
	/**
	 * This is 1/60, the minutes in one second: 90 s * 0.016666666666666666 = 1.5 min.
	 */
	private static final double FACTOR = 0.016666666666666666; 
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_min(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_min; guaranteed to be singleton. */
	public static U_min get() {return get(1);}
	
	/** Gets a U_min with a multiplier applied. */
	public static synchronized U_min get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The derived factor is a double, so the lookup matches only when the same multiplier
		// arithmetic produces the same value.
		U_min u = (U_min)getUnits(name,factor);
		if (u==null) u = new U_min(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_min.  
	 * You can use get() if it's a standard U_min.
	 */
	public Qy<U_min> qy(double value) {
		 return new Qy<U_min>(value, this);
	 }
}
