package General.Quantities;

/** Definition of a U_ms. */
public class U_ms extends GU_Time {
	private static final String NAME = "ms";
	/**
	 * A thousand milliseconds per second: 2.5 s * 1e3 = 2500 ms.
	 */
	private static final double FACTOR = 1e3;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_ms(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_ms; guaranteed to be singleton. */
	public static U_ms get() {return get(1);}
	
	/** Gets a U_ms with a multiplier applied. */
	public static synchronized U_ms get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// A null result means the unit is built once here and reused after that.
		U_ms u = (U_ms)getUnits(name,factor);
		if (u==null) u = new U_ms(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_ms.  
	 * You can use get() if it's a standard U_ms.
	 */
	public Qy<U_ms> qy(double value) {
		 return new Qy<U_ms>(value, this);
	 }
}
