package General.Quantities;

/** Definition of a U_dB. */
public class U_dB extends GU_LogRatio {
	private static final String NAME = "dB";
	/**
	 * The factor is 1.0, so a dB value passes through unchanged. The multiplier given to get()
	 * still shapes the name and factor.
	 */
	private static final double FACTOR = 1.0; 
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_dB(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_dB; guaranteed to be singleton. */
	public static U_dB get() {return get(1);}
	
	/** Gets a U_dB with a multiplier applied. */
	public static synchronized U_dB get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// This lookup and create are synchronized, so two threads cannot both miss and build
		// duplicate instances for one name and factor.
		U_dB u = (U_dB)getUnits(name,factor);
		if (u==null) u = new U_dB(name, factor);
		return u;
	}
	
	/** Creates a Qy with the given value and this Units. 
	 * You can use get() if it's a standard U_dB.
	 */
	public Qy<U_dB> qy(double value) {
		 return new Qy<U_dB>(value, this);
	 }
	
	}
