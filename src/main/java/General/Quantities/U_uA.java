package General.Quantities;

/** Definition of a U_uA. */
public class U_uA extends GU_ElectricCurrent {
	private static final String NAME = "uA";
	/**
	 * A million microamps per amp: 0.003 A * 1e6 = 3000 uA. The name uses a plain "u", so lookups
	 * must match that ASCII spelling.
	 */
	private static final double FACTOR = 1e6;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_uA(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_uA; guaranteed to be singleton. */
	public static U_uA get() {return get(1);}
	
	/** Gets a U_uA with a multiplier applied. */
	public static synchronized U_uA get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Synchronized check-then-create, so concurrent callers share a single instance.
		U_uA u = (U_uA)getUnits(name,factor);
		if (u==null) u = new U_uA(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_uA.  
	 * You can use get() if it's a standard U_uA.
	 */
	public Qy<U_uA> qy(double value) {
		 return new Qy<U_uA>(value, this);
	 }
}
