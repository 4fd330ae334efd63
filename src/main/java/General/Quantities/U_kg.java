package General.Quantities;

/** Definition of a U_kg. */
public class U_kg extends GU_Mass {
	private static final String NAME = "kg";
	/**
	 * A factor of 1 makes the kilogram, not the gram, the reference mass. U_g, U_mg and U_t all
	 * scale from kilograms.
	 */
	private static final double FACTOR = 1;	
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_kg(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_kg; guaranteed to be singleton. */
	public static U_kg get() {return get(1);}
	
	/** Gets a U_kg with a multiplier applied. */
	public static synchronized U_kg get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// A null from the lookup means no unit with this name and factor exists yet, so one is
		// created here.
		U_kg u = (U_kg)getUnits(name,factor);
		if (u==null) u = new U_kg(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_kg.  
	 * You can use get() if it's a standard U_kg.
	 */
	public Qy<U_kg> qy(double value) {
		 return new Qy<U_kg>(value, this);
	 }
}
