/*
 * Holds five wind error limits (X, Y, vertical, horizontal and azimuth) and moves them to and from
 * application properties under prefixed keys. Construction applies setDefaults. set and equals
 * cover only the five limits, while clone also carries the prefix. The static helpers test and
 * clamp any error value against the 0 to 99.9 range, independent of the stored limits.
 */
package CyvaVo;

import General.ApplicationProperties;

public class VelTolerableErrorOptions
{
	public static final double MAX_TOLERABLE_ERROR = 99.9;

	private String prefix = "";
	//  tolerable error parameters
	private double	vXTErr	= 5.; //	max wind vector X err
	private double	vYTErr	= 5.; //	max wind vector Y err
	private double	vZTErr	= 3.; //	max vertical wind err
	private double	vHTErr	= 7.; //	max horizontal wind Err
	private double	vATErr	= 9.; //	max wind azimuth err

/////////////////////////////////////////////////////////////////////////
//  conctructor
/////////////////////////////////////////////////////////////////////////
	public VelTolerableErrorOptions() { this(""); }

	/**
	 * The prefix separates key sets; for example, prefix "B" stores vXTErr under "BVXTErr".
	 */
	public VelTolerableErrorOptions(String prefix)
	{
		this.prefix = prefix;
		setDefaults();
	}

	//////////////////////////////////////////////////////////////////////////
	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { this.prefix = prefix; }

	public void setDefaults()
	{
		vXTErr	= 5.; //	max wind vector X err
		vYTErr	= 5.; //	max wind vector Y err
		vZTErr	= 3.; //	max vertical wind err
		vHTErr	= 7.; //	max horizontal wind Err
		vATErr	= 9.; //	max wind azimuth err
	}

	public void get(ApplicationProperties props)
	{
		vXTErr	= props.get(prefix + "VXTErr", this.vXTErr);
		vYTErr	= props.get(prefix + "VYTErr", this.vYTErr);
		vZTErr	= props.get(prefix + "VZTErr", this.vZTErr);
		vHTErr	= props.get(prefix + "VHTErr", this.vHTErr);
		vATErr	= props.get(prefix + "VATErr", this.vATErr);
	}

	public void put(ApplicationProperties props)
	{
		// Writes under the same five keys that get reads.
		props.put(prefix + "VXTErr", this.vXTErr);
		props.put(prefix + "VYTErr", this.vYTErr);
		props.put(prefix + "VZTErr", this.vZTErr);
		props.put(prefix + "VHTErr", this.vHTErr);
		props.put(prefix + "VATErr", this.vATErr);
	}

	public void set(VelTolerableErrorOptions opt)
	{
		// The prefix is not copied, so the target keeps writing under its own keys.
		this.vXTErr	= opt.vXTErr;
		this.vYTErr	= opt.vYTErr;
		this.vZTErr	= opt.vZTErr;
		this.vHTErr	= opt.vHTErr;
		this.vATErr	= opt.vATErr;
	}

	@Override public boolean equals(Object o)
	{
		boolean res = false;

		if (o != null && o instanceof VelTolerableErrorOptions) {
			VelTolerableErrorOptions	x = (VelTolerableErrorOptions)o;
			// Uses exact double comparison. The prefix is not compared, so differently prefixed
			// options with equal limits are equal.
			res = this.vXTErr == x.vXTErr &&
					this.vYTErr == x.vYTErr &&
					this.vZTErr == x.vZTErr &&
					this.vHTErr == x.vHTErr &&
					this.vATErr == x.vATErr;
		}
		return res;
	}

	@Override public Object clone()
	{
		// The new instance first takes defaults, then every field is overwritten, including the
		// prefix.
		VelTolerableErrorOptions x = new VelTolerableErrorOptions();
		x.prefix = this.prefix;
		x.vXTErr = this.vXTErr;
		x.vYTErr = this.vYTErr;
		x.vZTErr = this.vZTErr;
		x.vHTErr = this.vHTErr;
		x.vATErr = this.vATErr;
		return x;
	}

	//////////////////////////////////////////////////////////////////////////
	public double getVXTErr() { return vXTErr; }
	public void setVXTErr(double val) { vXTErr = val;	}

	public double getVYTErr() { return vYTErr; }
	public void setVYTErr(double val) { vYTErr = val;	}

	public double getVZTErr() { return vZTErr; }
	public void setVZTErr(double val) { vZTErr = val;	}

	public double getVHTErr() { return vHTErr; }
	public void setVHTErr(double val) { vHTErr = val;	}

	public double getVATErr() { return vATErr; }
	public void setVATErr(double val) { vATErr = val;	}

	//////////////////////////////////////////////////////////////////////////
	public static boolean isLegalTolerableError(double value)
	{
		// Accepts 0 through 99.9 inclusive; NaN fails both comparisons and is rejected.
		return value >= 0. && value <= MAX_TOLERABLE_ERROR ? true : false;
	}

	public static double getCorrectedTolerableError(double value, double defaultValue)
	{
		// Negative values take defaultValue without checking it, and values above 99.9 are
		// clamped, so 150 gives 99.9; NaN passes neither test and is returned as is.
		if (value < 0) {
			value = defaultValue;
		}
		else if (value > MAX_TOLERABLE_ERROR) {
			value = MAX_TOLERABLE_ERROR;
		}
		return value;
	}
}
