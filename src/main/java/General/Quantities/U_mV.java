package General.Quantities;

/** Definition of a U_mV. */
public class U_mV extends GU_ElectricPotential {
	private static final String NAME = "mV";
	/**
	 * A thousand millivolts per volt: 1.5 V * 1e3 = 1500 mV.
	 */
	private static final double FACTOR = 1e3;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_mV(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_mV; guaranteed to be singleton. */
	public static U_mV get() {return get(1);}
	
	/** Gets a U_mV with a multiplier applied. */
	public static synchronized U_mV get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// A null result means nothing has been cached yet for this multiplier, so this call
		// creates it.
		U_mV u = (U_mV)getUnits(name,factor);
		if (u==null) u = new U_mV(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_mV.  
	 * You can use get() if it's a standard U_mV.
	 */
	public Qy<U_mV> qy(double value) {
		 return new Qy<U_mV>(value, this);
	 }
}
