/*
 * Holds three display settings: a show-both flag, an index into the DFT item names and an index
 * into the polarization names. The settings are written to and read from application properties
 * under keys that start with a prefix. Indices are stored as their names and turned back into
 * indices by the DFTOptions lookups. Copying, cloning and equality cover only the three settings,
 * never the prefix.
 */
package CyvaVo;

import General.ApplicationProperties;

public class DFT2PolarizationOptions {
	//SHOW BOTH CHECKBOX
	private boolean showBoth = true;
	//HARMONIC AND SPECTR SELECTOR
	private int interlaceGroup = 0;
	//POLARIZATION SELECTOR
	private int polarization = 0;
	
    /**
     * Prepended to each property key so several instances can be stored side by side.
     */
    private String prefix = "";	
    
    public DFT2PolarizationOptions() {
    	this("");
    }

    public DFT2PolarizationOptions(String prefix) {
    	this.prefix = prefix;
    	setDefaults();
    }
    
	public String getPrefix() {
		return prefix;
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * Same values as the field initializers; callers use it to reset to defaults.
	 */
	public void setDefaults() {
		showBoth = true;
		interlaceGroup = 0;
		polarization = 0;
	}
	
	public void get(ApplicationProperties properties) {
		showBoth         = properties.get(prefix + "ShowBoth",         showBoth);
		// The current setting's name is the default when the key is missing, and the current index
		// is passed as the lookup's second argument.
		interlaceGroup	 = DFTOptions.getDFTItemID(properties.get(prefix + "InterlaceGroup", DX_Constants.DFT_ITEMS[interlaceGroup]), interlaceGroup);
		polarization	 = DFTOptions.getPolarizationID(properties.get(prefix + "Polarization", DX_PolConstants.POLARIZATIONS[polarization]), polarization);
	}
	
	public void put(ApplicationProperties properties) {
		properties.put(prefix + "ShowBoth",         showBoth);
        // Stored by name, so the indices must lie within DFT_ITEMS and POLARIZATIONS or the array
        // access throws.
        properties.put(prefix + "InterlaceGroup",   DX_Constants.DFT_ITEMS[interlaceGroup]);
        properties.put(prefix + "Polarization",     DX_PolConstants.POLARIZATIONS[polarization]);
	}
	
	/**
	 * Keeps this object's own prefix, so copied values are later saved under this object's keys.
	 */
	public void set(DFT2PolarizationOptions options) {
		this.showBoth = options.showBoth; 
		this.interlaceGroup = options.interlaceGroup;
		this.polarization = options.polarization;
	}
	
	public boolean equals(Object obj) {
		boolean result = false;
		
		// Ignores the prefix; objects with different prefixes but equal settings are equal.
		if(obj != null && obj instanceof DFT2PolarizationOptions) {
			DFT2PolarizationOptions options = (DFT2PolarizationOptions)obj;
			
			result = this.showBoth == options.showBoth && 
				     this.interlaceGroup == options.interlaceGroup && 
				     this.polarization == options.polarization;
		}
		
		return result;
	}
	
	public Object clone() {
		// The clone gets the empty prefix from the no-argument constructor, not this object's
		// prefix.
		DFT2PolarizationOptions options = new DFT2PolarizationOptions();
		options.showBoth = this.showBoth; 
		options.interlaceGroup = this.interlaceGroup;
		options.polarization = this.polarization;
		return options;
	}

	public boolean getShowBothEnable()                   {return showBoth;}
	public void setShowBothEnable(boolean value)         {showBoth=value;}
	public int getInterlaceGroup()                       {return interlaceGroup;}
	public void setInterlaceGroup(int value)             {interlaceGroup=value;}
	public int getPolarization()                         {return polarization;}
	public void setPolarization(int value)               {polarization=value;}
}
