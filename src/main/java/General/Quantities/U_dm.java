package General.Quantities;

/** Definition of a U_dm. */
public class U_dm extends GU_Length {
	private static final String NAME = "dm";
	/**
	 * Ten decimetres per metre: 2.5 m * 10 = 25 dm. Any factor change must keep this ratio to
	 * metres.
	 */
	private static final double FACTOR = 10;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_dm(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_dm; guaranteed to be singleton. */
	public static U_dm get() {return get(1);}
	
	/** Gets a U_dm with a multiplier applied. */
	public static synchronized U_dm get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The cast relies on the lookup returning a U_dm for this name and factor. A different
		// class registered under the same key would throw ClassCastException.
		U_dm u = (U_dm)getUnits(name,factor);
		if (u==null) u = new U_dm(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_dm.  
	 * You can use get() if it's a standard U_dm.
	 */
	public Qy<U_dm> qy(double value) {
		 return new Qy<U_dm>(value, this);
	 }
}
