package General.Quantities;

/** Definition of a U_kW. */
public class U_kW extends GU_Power {
	private static final String NAME = "kW";
	/**
	 * A thousandth of a kilowatt per watt: 1500 W * 1e-3 = 1.5 kW.
	 */
	private static final double FACTOR = 1e-3;	
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_kW(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_kW; guaranteed to be singleton. */
	public static U_kW get() {return get(1);}
	
	/** Gets a U_kW with a multiplier applied. */
	public static synchronized U_kW get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Both name and factor form the lookup key. A hand-built factor that differs in the last
		// bit would not match, and a separate instance would be created.
		U_kW u = (U_kW)getUnits(name,factor);
		if (u==null) u = new U_kW(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_kW.  
	 * You can use get() if it's a standard U_kW.
	 */
	public Qy<U_kW> qy(double value) {
		 return new Qy<U_kW>(value, this);
	 }
}
