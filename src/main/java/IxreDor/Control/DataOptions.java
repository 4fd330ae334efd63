/*
 * Holds data processing options: an RFIM flag and a processing type that indexes PROCESSING_NAMES.
 * get and put load and store them in ApplicationProperties under keys that start with a prefix, so
 * several option sets can share one property store.
 */
package IxreDor.Control;

import General.ApplicationProperties;

public class DataOptions
{
	public static final int RAW_DATA = 0;
	public static final int PULSE_COMPRESSION = 1;
	public static final int SUM_COPMLEMENTARY_CODES = 2;
	public static final int DOPPLER_CALC = 3;
	public static final int IONO_CALC = 4;
	
	public static final String[] PROCESSING_NAMES =
	{
		"RAW DATA",
		"PULSE COMPRESSION",
		"SUM COPMLEMENTARY CODES",
		"DOPPLER CALCULATION",
		"IONOGRAM CALCULATION"
	};

	// +============+
	// |   Fields   |
	// +============+

	private boolean applyRFIM = false;
	private int processingType = RAW_DATA;
	private String prefix = "";



	// +================+
	// |   Properties   |
	// +================+

	public DataOptions()
	{
		this("");
	}
	
	public DataOptions(String prefix)
	{
		this.prefix = prefix;
		setDefaults();
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String s)
	{
		prefix = s;
	}

	/**
	 * Resets only the two options; the prefix is kept.
	 */
	public void setDefaults()
	{
		applyRFIM = false;
		processingType = RAW_DATA;
	}

	public void get(ApplicationProperties p)
	{
		// Current values act as defaults for missing keys. With prefix "Scan", the keys are
		// "ScanApplyRFIM" and "ScanProcessingType".
		applyRFIM = p.get(prefix + "ApplyRFIM",applyRFIM);
		processingType = p.get(prefix + "ProcessingType",processingType);
	}

	public void put(ApplicationProperties p)
	{
		p.put(prefix + "ApplyRFIM",applyRFIM);
		p.put(prefix + "ProcessingType",processingType);
	}

	public void set(DataOptions o)
	{
		prefix = o.prefix;
		applyRFIM = o.applyRFIM;
		processingType = o.processingType;
	}

	/**
	 * The copy gets the prefix too, because set copies it.
	 */
	public Object clone()
	{
		DataOptions o = new DataOptions();
		o.set(this);
		return o;
	}

	/**
	 * Compares only the two options, so instances with different prefixes can still be equal.
	 */
	public boolean equals(Object obj)
	{
		DataOptions o;
		boolean res = false;

		if(obj != null && obj instanceof DataOptions)
		{
			o = (DataOptions)obj;
			
			res = applyRFIM == o.applyRFIM && processingType == o.processingType;
		}

		return res;
	}

	public boolean getApplyRFIM()
	{
		return applyRFIM;
	}

	public void setApplyRFIM(boolean value)
	{
		applyRFIM = value;
	}
	
	public int getProcessingType()
	{
		return processingType;
	}
	
	public String getProcessingName()
	{
		// A processing type outside 0 to 4 makes this lookup throw ArrayIndexOutOfBoundsException.
		return PROCESSING_NAMES[processingType];
	}

	public void setProcessingType(int processingType)
	{
		this.processingType = processingType;
	}
}
