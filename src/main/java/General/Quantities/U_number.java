package General.Quantities;

/** Definition of a U_number, used for counting.
Nearly identical to U_raw but the name is "number" instead of "raw".
 */
public class U_number extends Units {	
	/**
	 * This shares the count category with U_raw. The two differ only by name, so their lookups
	 * never collide.
	 */
	private static final MeasureCat count = MeasureCat.getCount();
	private static final String NAME = "number";
	private static final double FACTOR = 1;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead.  
	 * Registers itself with MeasureCat. */
	protected U_number(String name, double factor) {super(name,count,factor); MeasureCat.registerUnits(this);}

	/** Factory pattern for standard U_number; guaranteed to be singleton. */
	public static synchronized U_number get() {
		// There is no multiplier variant here. The key is fixed to "number", count and 1, so
		// exactly one instance exists per lookup.
		U_number u = (U_number)getUnits(NAME,count,FACTOR);
		if (u==null) u=new U_number(NAME, FACTOR);
		return u;
	}	
	
	/** Creates a Qy with the given value and this Units. 
	 * You can use get() if it's a standard U_number.
	 */
	public Qy<U_number> qy(double value) {
		 return new Qy<U_number>(value, this);
	 }
}
