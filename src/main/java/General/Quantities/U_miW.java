package General.Quantities;

/** Definition of a U_miW. */
public class U_miW extends GU_Power {
	/**
	 * The class is called U_miW, but its display name is "mW". Name-based lookups must use "mW".
	 */
	private static final String NAME = "mW";
	/**
	 * A thousand milliwatts per watt: 0.25 W * 1e3 = 250 mW.
	 */
	private static final double FACTOR = 1e3;	
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_miW(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_miW; guaranteed to be singleton. */
	public static U_miW get() {return get(1);}
	
	/** Gets a U_miW with a multiplier applied. */
	public static synchronized U_miW get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		U_miW u = (U_miW)getUnits(name,factor);
		if (u==null) u = new U_miW(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_miW.  
	 * You can use get() if it's a standard U_miW.
	 */
	public Qy<U_miW> qy(double value) {
		 return new Qy<U_miW>(value, this);
	 }
}
