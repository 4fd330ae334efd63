package General.Quantities;

/** Definition of a U_s. */
public class U_s extends GU_Time {
	private static final String NAME = "s";
	/**
	 * A factor of 1 makes the second the reference that the other time units scale from.
	 */
	private static final double FACTOR = 1;
	
	/** Private c'tor as part of pattern for c'tor.  Use get() instead. */
	private U_s(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_s; guaranteed to be singleton. */
	public static U_s get() {return get(1);}
	
	/** Gets a U_s with a multiplier applied. */
	public static synchronized U_s get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		U_s u = (U_s)getUnits(name,factor);
		if (u==null) u = new U_s(name, factor);
		return u;
	}

	public Qy<U_s> qy(double value) {
		 // The Qy is built with this unit, including any multiplier.
		 return new Qy<U_s>(value, this);
	 }

	/**
	 * For human-readable output this shows "sec", not the short name "s".
	 */
	public String getHumanName() {return "sec";}
}
