package General.Quantities;

/** Definition of a U_pc. */
public class U_pc extends GU_Length {
	private static final String NAME = "pc";
	/**
	 * Parsecs per metre: 3.0857e16 m * 3.24041511674234e-17 is about 1 pc.
	 */
	private static final double FACTOR = 3.24041511674234e-17;	
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_pc(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_pc; guaranteed to be singleton. */
	public static U_pc get() {return get(1);}
	
	/** Gets a U_pc with a multiplier applied. */
	public static synchronized U_pc get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The cast assumes only a U_pc is stored under this name and factor.
		U_pc u = (U_pc)getUnits(name,factor);
		if (u==null) u = new U_pc(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_pc.  
	 * You can use get() if it's a standard U_pc.
	 */
	public Qy<U_pc> qy(double value) {
		 return new Qy<U_pc>(value, this);
	 }
}
