package General.Quantities;

/** Definition of a U_kHz. */
public class U_kHz extends GU_Frequency {
	private static final String NAME = "kHz";
	/**
	 * A thousandth of a kilohertz per hertz: 44100 Hz * 1e-3 = 44.1 kHz.
	 */
	private static final double FACTOR = 1e-3;	
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_kHz(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_kHz; guaranteed to be singleton. */
	public static U_kHz get() {return get(1);}
	
	/** Gets a U_kHz with a multiplier applied. */
	public static synchronized U_kHz get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The cache is checked before any instance is built. Creating a new U_kHz directly would
		// skip this check and could duplicate a unit.
		U_kHz u = (U_kHz)getUnits(name,factor);
		if (u==null) u = new U_kHz(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_kHz.  
	 * You can use get() if it's a standard U_kHz.
	 */
	public Qy<U_kHz> qy(double value) {
		 return new Qy<U_kHz>(value, this);
	 }
}
