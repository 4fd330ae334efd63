package General.Quantities;

/** Definition of a U_km. */
public class U_km extends GU_Length {
	private static final String NAME = "km";
	/**
	 * A thousandth of a kilometre per metre: 4200 m * 1e-3 = 4.2 km.
	 */
	private static final double FACTOR = 1e-3;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_km(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_km; guaranteed to be singleton. */
	public static U_km get() {return get(1);}
	
	/** Gets a U_km with a multiplier applied. */
	public static synchronized U_km get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The check and the create sit inside one synchronized method, so concurrent callers
		// asking for the same multiplier get the same U_km.
		U_km u = (U_km)getUnits(name,factor);
		if (u==null) u = new U_km(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_km.  
	 * You can use get() if it's a standard U_km.
	 */
	public Qy<U_km> qy(double value) {
		 return new Qy<U_km>(value, this);
	 }
}
