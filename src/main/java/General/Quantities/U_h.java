package General.Quantities;

/** Definition of a U_h. */
public class U_h extends GU_Time {
	private static final String NAME = "h";
	/**
	 * This is 1/3600, the hours in one second: 7200 s * 0.0002777777777777778 = 2 h.
	 */
	private static final double FACTOR = 0.0002777777777777778; 
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_h(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_h; guaranteed to be singleton. */
	public static U_h get() {return get(1);}
	
	/** Gets a U_h with a multiplier applied. */
	public static synchronized U_h get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Name and factor both come from the multiplier, so get(1) and get(2) never share an
		// instance.
		U_h u = (U_h)getUnits(name,factor);
		if (u==null) u = new U_h(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_h.  
	 * You can use get() if it's a standard U_h.
	 */
	public Qy<U_h> qy(double value) {
		 return new Qy<U_h>(value, this);
	 }
}
