package General.Quantities;

/** Definition of a U_d. */
public class U_d extends GU_Time {
	private static final String NAME = "day";
	/**
	 * One second is this many days: 86400 * 1.1574074074074073e-05 = 1. A day count is seconds
	 * times this factor.
	 */
	private static final double FACTOR = 1.1574074074074073e-05; 
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_d(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_d; guaranteed to be singleton. */
	public static U_d get() {return get(1);}
	
	/** Gets a U_d with a multiplier applied. */
	public static synchronized U_d get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The lookup is keyed by name and factor, so each multiplier gets its own instance. A new
		// one is built only when none is found.
		U_d u = (U_d)getUnits(name,factor);
		if (u==null) u = new U_d(name, factor);
		return u;
	}
	
	/** Creates a Qy with the given value and this Units. 
	 * You can use get() if it's a standard U_d.
	 */
	public Qy<U_d> qy(double value) {
		 return new Qy<U_d>(value, this);
	 }
}
