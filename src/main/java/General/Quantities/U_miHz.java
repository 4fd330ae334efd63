package General.Quantities;

/** Definition of a U_miHz. */
public class U_miHz extends GU_Frequency {
	/**
	 * The class is called U_miHz, but its display name is "mHz". Lookups go by this name string,
	 * not by the class name.
	 */
	private static final String NAME = "mHz";
	/**
	 * A thousand millihertz per hertz: 0.5 Hz * 1e3 = 500 mHz.
	 */
	private static final double FACTOR = 1e3;	
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_miHz(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_miHz; guaranteed to be singleton. */
	public static U_miHz get() {return get(1);}
	
	/** Gets a U_miHz with a multiplier applied. */
	public static synchronized U_miHz get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		U_miHz u = (U_miHz)getUnits(name,factor);
		if (u==null) u = new U_miHz(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_miHz.  
	 * You can use get() if it's a standard U_miHz.
	 */
	public Qy<U_miHz> qy(double value) {
		 return new Qy<U_miHz>(value, this);
	 }
}
