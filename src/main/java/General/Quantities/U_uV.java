package General.Quantities;

/** Definition of a U_uV. */
public class U_uV extends GU_ElectricPotential {
	private static final String NAME = "uV";
	/**
	 * A million microvolts per volt: 0.005 V * 1e6 = 5000 uV. The name uses a plain "u", and
	 * lookups must match that ASCII spelling.
	 */
	private static final double FACTOR = 1e6;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_uV(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_uV; guaranteed to be singleton. */
	public static U_uV get() {return get(1);}
	
	/** Gets a U_uV with a multiplier applied. */
	public static synchronized U_uV get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Creation happens only on a null lookup, so the same multiplier always yields the same
		// object.
		U_uV u = (U_uV)getUnits(name,factor);
		if (u==null) u = new U_uV(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_uV.  
	 * You can use get() if it's a standard U_uV.
	 */
	public Qy<U_uV> qy(double value) {
		 return new Qy<U_uV>(value, this);
	 }
}
