/*
 * Microsecond time unit whose factor 1e6 turns seconds into microseconds. get with multiplier n
 * returns the unit named n followed by μsec with factor 1e6/n, for example 5μsec with 2e5, and
 * reuses the instance getUnits finds.
 */
package General.Quantities;

public class U_us extends GU_Time {
	private static final String NAME = "μsec";
	private static final double FACTOR = 1.e6;
	
	protected U_us(String name, double factor) {
		super(name, factor);
	}

	public static U_us get() {
		return get(1);
	}	

	public synchronized static U_us get(int multiplier) {
		String effectiveName = getEffectiveName(NAME, multiplier);
		double effectiveFactor = getEffectiveFactor(FACTOR, multiplier);
		U_us units = (U_us)getUnits(effectiveName, effectiveFactor);
		if (units == null) units = new U_us(effectiveName, effectiveFactor);
		return units;
	}	

	@Override
	public Qy<U_us> qy(double q) {
		return new Qy<U_us>(q, this);
	}
}
