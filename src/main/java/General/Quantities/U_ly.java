package General.Quantities;

/** Definition of a U_ly. */
public class U_ly extends GU_Length {
	private static final String NAME = "ly";
	/**
	 * Light-years per metre. The number is tiny, so values in metres become small light-year
	 * values: 1e16 m * 1.057e-16 is about 1.06 ly.
	 */
	private static final double FACTOR = 1.0570234110813514e-16;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_ly(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_ly; guaranteed to be singleton. */
	public static U_ly get() {return get(1);}
	
	/** Gets a U_ly with a multiplier applied. */
	public static synchronized U_ly get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// A multiplier is applied to this small base factor, and the lookup must match that exact
		// derived double.
		U_ly u = (U_ly)getUnits(name,factor);
		if (u==null) u = new U_ly(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_ly.  
	 * You can use get() if it's a standard U_ly.
	 */
	public Qy<U_ly> qy(double value) {
		 return new Qy<U_ly>(value, this);
	 }
}
