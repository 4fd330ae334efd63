package General.Quantities;

/**
 * Mass unit counted against the kilogram. Use get() for the shared instance rather than
 * constructing one directly.
 */
public class U_mg extends GU_Mass {
	private static final String NAME = "mg";
	/**
	 * A million milligrams per kilogram: 0.002 kg * 1e6 = 2000 mg.
	 */
	private static final double FACTOR = 1e6;
		
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_mg(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_mg; guaranteed to be singleton. */
	public static U_mg get() {return get(1);}
	
	/** Gets a U_mg with a multiplier applied. */
	public static synchronized U_mg get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Creation is guarded by the synchronized method, so the same name and factor yield one
		// object.
		U_mg u = (U_mg)getUnits(name,factor);
		if (u==null) u = new U_mg(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_mg.  */
	public Qy<U_mg> qy(double value) {
		 return new Qy<U_mg>(value, this);
	 }
}
