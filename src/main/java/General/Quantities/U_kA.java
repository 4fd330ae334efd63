package General.Quantities;

/** Definition of a U_kA. */
public class U_kA extends GU_ElectricCurrent {
	private static final String NAME = "kA";
	/**
	 * A thousandth of a kiloamp per amp: 2500 A * 1e-3 = 2.5 kA. Current factors are counted
	 * against the amp.
	 */
	private static final double FACTOR = 1e-3;
	
	/** Protected c'tor as part of pattern for c'tor.  Use get() instead. */
	protected U_kA(String name, double factor) {super(name, factor);}

	/** Factory pattern for standard U_kA; guaranteed to be singleton. */
	public static U_kA get() {return get(1);}
	
	/** Gets a U_kA with a multiplier applied. */
	public static synchronized U_kA get(int multiplier) { 
		String name = getEffectiveName(NAME, multiplier);
		double factor = getEffectiveFactor(FACTOR,multiplier);
		// Synchronization covers only this method, so the lookup and the construction happen
		// without another get() call coming in between.
		U_kA u = (U_kA)getUnits(name,factor);
		if (u==null) u = new U_kA(name, factor);
		return u;
	}

	/** Creates a Qy with the given value and this U_kA.  */
	public Qy<U_kA> qy(double value) {
		 return new Qy<U_kA>(value, this);
	 }
}
