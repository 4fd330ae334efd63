/*
 * Holds the window length, error-weighting flag and tolerable error for smoothing, and reads and
 * writes them to ApplicationProperties under keys that begin with a configurable prefix. The
 * constructor sets the prefix, then the defaults; set, clone and equals all cover the prefix
 * together with the three values.
 */
package General;

public class SmoothingOptions implements Cloneable
{
	
	protected double winLength;
	protected boolean useErrorsAsWeights;
	protected double tolerableError;
	
//	prefix used to store fields in property file
	protected String prefix = "";

	
//	Constructors
	
	public SmoothingOptions()
	{
		this("");
	}
	
	public SmoothingOptions(String prefix)
	{
		setPrefix(prefix);
		// Defaults are a window length of 0.0, error weighting on and a tolerable error of 1.
		setDefaults();
	}

	
//	Class Methods
	
	public String getPrefix()
	{
		return prefix;
	}
	
	public void setPrefix(String prefix)
	{
		assignPrefix(prefix);
	}
	
	private void assignPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void setDefaults()
	{
		winLength = 0.0;
		useErrorsAsWeights = true;
		tolerableError = 1.;
	}

	public void get(ApplicationProperties properties)
	{
		// Each key is the prefix joined with a fixed name, so two instances with different
		// prefixes can share one properties object.
		winLength = properties.get(prefix + "SmoothingWinLength", winLength);
		useErrorsAsWeights = properties.get(prefix + "SmoothingUseErrorsAsWeights", useErrorsAsWeights);
		tolerableError = properties.get(prefix + "TolerableError", tolerableError);
	}
	
	public void put(ApplicationProperties properties)
	{
		properties.put(prefix + "SmoothingWinLength", winLength);
		properties.put(prefix + "SmoothingUseErrorsAsWeights", useErrorsAsWeights);
		properties.put(prefix + "TolerableError", tolerableError);
	}
	
	public void set(SmoothingOptions options)
	{
		prefix = options.prefix;
		
		winLength = options.winLength;
		useErrorsAsWeights = options.useErrorsAsWeights;
		tolerableError = options.tolerableError;
		
		// The prefix is copied before the values and then passed through assignPrefix again.
		assignPrefix(prefix);
	}

	public Object clone()
	{
		try
		{
			SmoothingOptions options = (SmoothingOptions )(super.clone());
			// After the shallow copy, set copies every field from this instance.
			options.set(this);
			return options;
		}
		catch (CloneNotSupportedException ex)
		{
			throw new InternalError(ex);
		}
	}

	public boolean equals(Object obj)
	{
		if (obj != null && obj instanceof SmoothingOptions)
		{
			SmoothingOptions options = (SmoothingOptions )obj;
			if (!prefix.equals(options.prefix))
				return false;
			if (winLength != options.winLength)
				return false;
			if (useErrorsAsWeights != options.useErrorsAsWeights)
				return false;
			if (tolerableError != options.tolerableError)
				return false;
			return true;
		}
		return false;
	}

	
//	Field Methods
	
	public double getWinLength()
	{
		return winLength;
	}

	
	public void setWinLength(double value)
	{
		winLength = value;
	}


	public boolean getUseErrorsAsWeightsEnable()
	{
		return useErrorsAsWeights;
	}
	
	public void setUseErrorsAsWeightsEnable(boolean flag)
	{
		useErrorsAsWeights = flag;
	}

	
	public double getTolerableError()
	{
		return tolerableError;
	}
	
	public void setTolerableError(double value)
	{
		tolerableError = value;
	}

	/**
	 * Zero counts as legal; only negative values are rejected. No field is read or changed.
	 */
	public boolean isLegalWinLen(int val)
	{
		if(val >= 0)
			return true;
		return false;
	}
	
	/**
	 * Negative values give the default, e.g. -1 with default 5 gives 5; zero and positive values
	 * pass through.
	 */
	public double getCorrectedWinLen(double val,double defaultVal)
	{
		if(val < 0)
			val = defaultVal;
		return val;
	}
	
	public boolean isLegalTolerableError(double val)
	{
		if(val >= 0)
			return true;
		return false;
	}
	
	/**
	 * The same rule as the window length: -0.5 with default 1 gives 1.
	 */
	public double getCorrectedTolerableError(double val,double defaultVal)
	{
		if(val < 0)
			val = defaultVal;
		return val;
	}

}
