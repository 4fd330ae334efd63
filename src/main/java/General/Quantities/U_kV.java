package General.Quantities;

/** Definition of a U_kV. */
public class U_kV extends GU_ElectricPotential {
	private static final String NAME = "kV";
	/**
	 * A thousandth of a kilovolt per volt: 230 V * 1e-3 = 0.23 kV.
	 */
	private static final double FACTOR = 1e-3;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_kV(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_kV; guaranteed to be singleton. */
	public static U_kV get() {return get(1);}
	
	/** Gets a U_kV with a multiplier applied. */
	public static synchronized U_kV get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// The result is non-null, because a missed lookup always falls through to the constructor.
		U_kV u = (U_kV)getUnits(name,factor);
		if (u==null) u = new U_kV(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_kV.  */
	public Qy<U_kV> qy(double value) {
		 return new Qy<U_kV>(value, this);
	 }
	
}
