package General.Quantities;

/** Definition of a U_m. */
public class U_m extends GU_Length {
	private static final String NAME = "m";
	/**
	 * A factor of 1 makes the metre the reference length that the other length units scale from.
	 */
	private static final double FACTOR = 1;	
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_m(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_m; guaranteed to be singleton. */
	public static U_m get() {return get(1);}
	
	/** Gets a U_m with a multiplier applied. */
	public static synchronized U_m get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The constructor runs only on a cache miss. Later calls with the same multiplier return
		// that first instance.
		U_m u = (U_m)getUnits(name,factor);
		if (u==null) u = new U_m(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_m.  
	 * You can use get() if it's a standard U_m.
	 */
	public Qy<U_m> qy(double value) {
		 return new Qy<U_m>(value, this);
	 }
}
