package General.Quantities;

public class U_ug extends GU_Mass {
	private static final String NAME = "ug";
	private static final double FACTOR = 1e9;
	
	protected U_ug(String name, double factor) {
		super(name, factor);
	}

	public static U_ug get() {
		return get(1);
	}	

	/**
	 * Same multiplier and factor return the registered instance; a factor mismatch under the same
	 * name throws. Multiplier 1000 gives "1000ug" with factor 1e6.
	 */
	public synchronized static U_ug get(int multiplier) {
		String effectiveName = getEffectiveName(NAME, multiplier);
		double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
		U_ug units = (U_ug)getUnits(effectiveName, effectiveFactor);
		if (units == null) units = new U_ug(effectiveName, effectiveFactor);
		return units;
	}	

	@Override
	public Qy<U_ug> qy(double q) {
		return new Qy<U_ug>(q, this);
	}
}
