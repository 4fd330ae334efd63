package General.Quantities;

/** Definition of a U_mA. */
public class U_mA extends GU_ElectricCurrent {
	private static final String NAME = "mA";
	/**
	 * A thousand milliamps per amp: 0.02 A * 1e3 = 20 mA.
	 */
	private static final double FACTOR = 1e3;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_mA(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_mA; guaranteed to be singleton. */
	public static U_mA get() {return get(1);}
	
	/** Gets a U_mA with a multiplier applied. */
	public static synchronized U_mA get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Lookups are keyed by name and factor. Two units sharing both would collide in this cast.
		U_mA u = (U_mA)getUnits(name,factor);
		if (u==null) u = new U_mA(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_mA.  
	 * You can use get() if it's a standard U_mA.
	 */
	public Qy<U_mA> qy(double value) {
		 return new Qy<U_mA>(value, this);
	 }
}
