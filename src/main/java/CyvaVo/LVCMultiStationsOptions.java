package CyvaVo;

import General.ParameterizedOptions;

/**
 * Storage class for easy manipulation with multiple stations LVCOptions.
 * @see General.ParameterizedOptions
 **/
public class LVCMultiStationsOptions extends ParameterizedOptions {
	//========================== Constructors ==========================
	/**
	 * Constructor.
	 * @param defaultOptions		defaultOptions
	 * @see LVCOptions
	 **/
	public LVCMultiStationsOptions(LVCOptions defaultOptions) {
		this(defaultOptions, "");
	}

	/**
	 * Constructor.
	 * @param defaultOptions		defaultOptions
	 * @param prefix						prefix
	 * @see LVCOptions
	 **/
	public LVCMultiStationsOptions(LVCOptions defaultOptions, String prefix) {
		super(defaultOptions, prefix);
	}
	//========================== Public Methods ========================
	//---------------------------- Gets ------------------------------
	/**
	 * Get default LVCOptions values.
	 * @return default LVCOptions
	 **/
	public LVCOptions getDefaultOptions() {
		// The cast assumes the stored defaults are an LVCOptions; both constructors and
		// setDefaultOptions only accept that type.
		return (LVCOptions) defaultOptions;
	}
	//-------------------------- Sets --------------------------------
	/**
	 * Set default LVCOptions values.
	 * @param value		default LVCOptions values
	 **/
	public void setDefaultOptions(LVCOptions value) {
		defaultOptions = value;
	}	
	//--------------------- Find and/or Create -----------------------
	/**
	 * Get LVCOptions for station.
	 * @param ursiCode		station ursi code
	 * @return station LVCOptions
	 **/
	public LVCOptions getOptions(String ursiCode) {
		// Station codes are lower-cased before lookup, so the same station in any letter case maps
		// to one entry. A null ursiCode throws NullPointerException here.
		return (LVCOptions) super.getOptions(ursiCode.toLowerCase());
	}

}
