package General.Quantities;

/** Definition of a U_degC. */
public class U_degC extends GU_Temperature {
	/**
	 * This is the single-character Unicode degree-Celsius sign, not a two-character "°C". Lookups
	 * by name must use this exact string.
	 */
	private static final String NAME = "\u2103";
	private static final double FACTOR = 1.0; 
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_degC(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_degC; guaranteed to be singleton. */
	public static U_degC get() {return get(1);}
	
	/** Gets a U_degC with a multiplier applied. */
	public static synchronized U_degC get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		U_degC u = (U_degC)getUnits(name,factor);
		if (u==null) u = new U_degC(name, factor);
		return u;
	}
	
	public Qy<U_degC> qy(double value) {
		 return new Qy<U_degC>(value, this);
	 }
	
	/**
	 * Browsers get an HTML entity for the degree mark followed by C, because the Unicode name
	 * above may not render in every page.
	 */
	public String getNameForBrowser() {return "&#xb0;C";}
}
