package General.Quantities;

/** Definition of a U_mm. */
public class U_mm extends GU_Length {
	private static final String NAME = "mm";
	/**
	 * A thousand millimetres per metre: 0.75 m * 1e3 = 750 mm.
	 */
	private static final double FACTOR = 1e3;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_mm(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_mm; guaranteed to be singleton. */
	public static U_mm get() {return get(1);}
	
	/** Gets a U_mm with a multiplier applied. */
	public static synchronized U_mm get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Synchronization ensures the lookup and the create both happen before any other thread
		// reaches this method.
		U_mm u = (U_mm)getUnits(name,factor);
		if (u==null) u = new U_mm(name, factor);
		return u;
	}
	
	/** Creates a Qy with the given value and this U_mm.  
	 * You can use get() if it's a standard U_mm.
	 */
	public Qy<U_mm> qy(double value) {
		 return new Qy<U_mm>(value, this);
	 }
}
