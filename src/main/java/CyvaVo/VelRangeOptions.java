/*
 * Holds four velocity limits (X, Y, Z and horizontal) and moves them to and from application
 * properties under keys that start with a per-instance prefix. Defaults come from setDefaults. set
 * and equals work on the limits only. Static helpers check and clamp integer ranges against
 * MAX_RANGE.
 */
package CyvaVo;

import General.ApplicationProperties;

public class VelRangeOptions
{
	public static final int MAX_RANGE = 9999;

	private double	vXMax = 150.;
	private double	vYMax = 150.;
	private double	vZMax = 50.;
	private double	vHMax = 500.;

	private String prefix    = "";

/////////////////////////////////////////////////////////////////////////
//  conctructor
/////////////////////////////////////////////////////////////////////////
	public VelRangeOptions() { this(""); }

	/**
	 * The prefix separates key sets; for example, prefix "A" reads and writes "AVXMax".
	 */
	public VelRangeOptions(String prefix) {
		this.prefix = prefix;
		setDefaults();
	}

	//////////////////////////////////////////////////////////////////////////
	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }

	public void setDefaults()
	{
		vXMax = 150.;
		vYMax = 150.;
		vZMax = 50.;
		vHMax = 500.;
	}

	public void get(ApplicationProperties props)
	{
		vXMax = props.get(prefix + "VXMax", this.vXMax);
		vYMax = props.get(prefix + "VYMax", this.vYMax);
		vZMax = props.get(prefix + "VZMax", this.vZMax);
		vHMax = props.get(prefix + "VHMax", this.vHMax);
	}

	public void put(ApplicationProperties props)
	{
		// Writes under the same four keys that get reads.
		props.put(prefix + "VXMax", this.vXMax);
		props.put(prefix + "VYMax", this.vYMax);
		props.put(prefix + "VZMax", this.vZMax);
		props.put(prefix + "VHMax", this.vHMax);
	}

	public void set(VelRangeOptions opt)
	{
		// The prefix is not copied, so the target keeps its own property keys.
		this.vXMax = opt.vXMax;
		this.vYMax = opt.vYMax;
		this.vZMax = opt.vZMax;
		this.vHMax = opt.vHMax;
	}

	@Override public boolean equals(Object o)
	{
		boolean res = false;

		if (o != null && o instanceof VelRangeOptions)	{
			VelRangeOptions	x = (VelRangeOptions)o;
			// The prefix is not compared, so options with different prefixes but equal limits
			// compare equal.
			res =
				this.vXMax == x.vXMax &&
				this.vYMax == x.vYMax &&
				this.vZMax == x.vZMax &&
				this.vHMax == x.vHMax;
		}
		return res;
	}

	@Override public Object clone()
	{
		// The fresh instance starts with defaults and an empty prefix, then every field is
		// overwritten, including the prefix, which set does not copy.
		VelRangeOptions x = new VelRangeOptions();
		x.prefix = this.prefix;
		x.vXMax = this.vXMax;
		x.vYMax = this.vYMax;
		x.vZMax = this.vZMax;
		x.vHMax = this.vHMax;
		return x;
	}

	//////////////////////////////////////////////////////////////////////////
	public double getVXMax() { return vXMax; }
	public void setVXMax(double val) { vXMax = val;	}

	public double getVYMax() { return vYMax; }
	public void setVYMax(double val) { vYMax = val;	}

	public double getVZMax() { return vZMax; }
	public void setVZMax(double val) { vZMax = val;	}

	public double getVHMax() { return vHMax; }
	public void setVHMax(double val) { vHMax = val;	}

	//////////////////////////////////////////////////////////////////////////
	public static boolean isLegalRange(int val)
	{
		// Accepts 0 through 9999 inclusive.
		return val >= 0 && val <= MAX_RANGE ? true : false;
	}

	public static int getCorrectedRange(int value, int defaultv)
	{
		// Negative input returns defaultv without checking it, and values above 9999 are clamped:
		// 12000 gives 9999, and -5 gives defaultv.
		if (value < 0)
			return defaultv;
		if (value > MAX_RANGE) {
			value = MAX_RANGE;
		}
		return value;
	}
}
