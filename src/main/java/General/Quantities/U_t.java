package General.Quantities;

/** Definition of a U_t. */
public class U_t extends GU_Mass {
	private static final String NAME = "t";
	/**
	 * A thousandth of a tonne per kilogram: 2500 kg * 1e-3 = 2.5 t.
	 */
	private static final double FACTOR = 1e-3;
		
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_t(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_t; guaranteed to be singleton. */
	public static U_t get() {return get(1);}
	
	/** Gets a U_t with a multiplier applied. */
	public static synchronized U_t get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Built only when the lookup misses, so each multiplier gets one cached U_t.
		U_t u = (U_t)getUnits(name,factor);
		if (u==null) u = new U_t(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_t.  */
	public Qy<U_t> qy(double value) {
		 return new Qy<U_t>(value, this);
	 }
}
