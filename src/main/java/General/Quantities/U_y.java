/*
 * Year time unit. Its factor is one over the seconds in 365.2421897 days, so multiplying seconds
 * by it gives years. Multiplier n gives the name "ny" with the factor divided by n, and an
 * instance found by getUnits is reused.
 */
package General.Quantities;

/** year=365.2421897 days */
public class U_y extends GU_Time {
	private static final String NAME = "y";
	private static final double FACTOR = 3.168873850681143e-08;
	
	protected U_y(String name, double factor) {
		super(name, factor);
	}

	public static U_y get() {
		return get(1);
	}	

	public synchronized static U_y get(int multiplier) {
		String effectiveName = getEffectiveName(NAME, multiplier);
		double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
		U_y units = (U_y)getUnits(effectiveName, effectiveFactor);
		if (units == null) units = new U_y(effectiveName, effectiveFactor);
		return units;
	}	

	@Override
	public Qy<U_y> qy(double q) {
		return new Qy<U_y>(q, this);
	}
}
