package General.Quantities;

/** Definition of a U_g. */
public class U_g extends GU_Mass {
	private static final String NAME = "g";
	/**
	 * A thousand grams per kilogram: 0.2 kg * 1e3 = 200 g. Mass factors here are counted against
	 * the kilogram.
	 */
	private static final double FACTOR = 1e3;
		
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_g(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_g; guaranteed to be singleton. */
	public static U_g get() {return get(1);}
	
	/** Gets a U_g with a multiplier applied. */
	public static synchronized U_g get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Only a null result leads to construction, so the first call for a multiplier creates the
		// instance and later calls reuse it.
		U_g u = (U_g)getUnits(name,factor);
		if (u==null) u = new U_g(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_g.  
	 * You can use get() if it's a standard U_g.
	 */
	public Qy<U_g> qy(double value) {
		 return new Qy<U_g>(value, this);
	 }
}
