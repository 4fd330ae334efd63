package General.Quantities;

/** Definition of a U_raw. */
public class U_raw extends Units {	
	/**
	 * Same count category as U_number. Only the name "raw" tells the two units apart.
	 */
	private static final MeasureCat count = MeasureCat.getCount();
	private static final String NAME = "raw";
	private static final double FACTOR = 1;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead.  
	 * Registers itself with MeasureCat. */
	protected U_raw(String name, double factor) {super(name,count,factor); MeasureCat.registerUnits(this);}

	/** Factory pattern for standard U_raw; guaranteed to be singleton. */
	public static synchronized U_raw get() {
		// There is no multiplier, so this one fixed key always gives the same instance once it has
		// been created.
		U_raw u = (U_raw)getUnits(NAME,count,FACTOR);
		if (u==null) u=new U_raw(NAME, FACTOR);
		return u;
	}
	
	/** Creates a Qy with the given value and this Units. 
	 * You can use get() if it's a standard U_raw.
	 */
	public Qy<U_raw> qy(double value) {
		 return new Qy<U_raw>(value, this);
	 }
}
