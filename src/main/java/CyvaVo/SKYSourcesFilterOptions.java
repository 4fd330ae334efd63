/*
 * Holds one set of source-filter settings as plain values with defaults, and reads and writes them
 * in ApplicationProperties under keys built from a prefix plus a fixed name, so several
 * independent sets can share one property store. The polarization choice is kept as an index but
 * stored as its name from DX_PolConstants.USE_POLARIZATIONS; unknown names and indexes fall back
 * to entry 2. set copies every setting but not the prefix, and clone and equals work over the same
 * settings.
 */
package CyvaVo;

import General.ApplicationProperties;
import General.Search;

public class SKYSourcesFilterOptions {
	public static final int MAX_ZENITH_MAX = 90;

	/**
	 * These initial values match setDefaults, which the constructor calls anyway. A new setting
	 * must be added to setDefaults, get, put, set and equals to take part in all of them.
	 */
	private double
		zenithMax = 40.0,
		freqMinRestriction = 1000.0,
		freqMaxRestriction = 3000000.0,
		rangeMinRestriction = 200.0,
		rangeMaxRestriction = 1000.0,
		highDopplerRestrictionPercent = 0.0,
		ampThreshold = 0.0;
	/**
	 * polarizationFilter is an index into DX_PolConstants.USE_POLARIZATIONS; 2 is also the
	 * fallback for unknown names or indexes.
	 */
	private int
		polarizationFilter = 2,
		cit = 1;
	private boolean
		useFreqRestriction = false,
		useRangeRestriction = false,
		useCITRestriction = false,
		useOnlyMaxAmplitudeSourcesOfSubcases = false;
	/**
	 * The prefix is put in front of every property key, e.g. prefix "Map1." turns "ZenithMax" into
	 * "Map1.ZenithMax"; an empty prefix uses the bare names.
	 */
	private String prefix = "";
	
	public SKYSourcesFilterOptions() {
		this("");
	}
	
	/**
	 * The prefix is assigned before setDefaults runs, and setDefaults does not change it.
	 */
	public SKYSourcesFilterOptions(String prefix) {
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
	 * Resets every setting except the prefix.
	 */
	public void setDefaults() {
		zenithMax = 40.0;
		useFreqRestriction = false;
		freqMinRestriction = 1000.0; 
		freqMaxRestriction = 3000000.0;
		useRangeRestriction = false;
		rangeMinRestriction = 200.0;
		rangeMaxRestriction = 1000.0;
		polarizationFilter = 2;
		highDopplerRestrictionPercent = 0.0;
		useCITRestriction = false;
		cit = 1;
		useOnlyMaxAmplitudeSourcesOfSubcases = false;
		ampThreshold = 0.0;
	}
	
	/**
	 * Each key is read with the current field value as its default, so a missing key leaves that
	 * field unchanged. Call setDefaults first to get default values for missing keys instead.
	 */
	public void get(ApplicationProperties properties) {
		zenithMax = properties.get(prefix + "ZenithMax", zenithMax);
		useFreqRestriction = properties.get(prefix + "UseFreqRestriction", useFreqRestriction);
		freqMinRestriction = properties.get(prefix + "FreqMinRestriction", freqMinRestriction);
		freqMaxRestriction = properties.get(prefix + "FreqMaxRestriction", freqMaxRestriction);
		useRangeRestriction = properties.get(prefix + "UseRangeRestriction", useRangeRestriction);
		rangeMinRestriction = properties.get(prefix + "RangeMinRestriction", rangeMinRestriction);
		rangeMaxRestriction = properties.get(prefix + "RangeMaxRestriction", rangeMaxRestriction);
		// The stored name is turned back into an index, and a name not in the list becomes index
		// 2.
		polarizationFilter = getPolarizationFilterIndex(properties.get(prefix + "PolarizationFilter", getPolarizationFilterName(polarizationFilter)));
		highDopplerRestrictionPercent = properties.get(prefix + "HighDopplerRestrictionPercent", highDopplerRestrictionPercent);
		useCITRestriction = properties.get(prefix + "UseCITRestriction", useCITRestriction);
		cit = properties.get(prefix + "CIT", cit);
		useOnlyMaxAmplitudeSourcesOfSubcases = properties.get(prefix + "UseOnlyMaxAmplitudeSourcesOfSubcases", useOnlyMaxAmplitudeSourcesOfSubcases);
		ampThreshold = properties.get(prefix + "AmpThreshold", ampThreshold);
	}
	/**
	 * Writes the same keys that get reads, under the same prefix.
	 */
	public void put(ApplicationProperties properties) {
		properties.put(prefix + "ZenithMax", zenithMax);
		properties.put(prefix + "UseFreqRestriction", useFreqRestriction);
		properties.put(prefix + "FreqMinRestriction", freqMinRestriction);
		properties.put(prefix + "FreqMaxRestriction", freqMaxRestriction);
		properties.put(prefix + "UseRangeRestriction", useRangeRestriction);
		properties.put(prefix + "RangeMinRestriction", rangeMinRestriction);
		properties.put(prefix + "RangeMaxRestriction", rangeMaxRestriction);
		// Polarization is written as its name, not its index, and an out-of-range index writes the
		// name at index 2.
		properties.put(prefix + "PolarizationFilter", getPolarizationFilterName(polarizationFilter));
		properties.put(prefix + "HighDopplerRestrictionPercent", highDopplerRestrictionPercent);
		properties.put(prefix + "UseCITRestriction", useCITRestriction);
		properties.put(prefix + "CIT", cit);
		properties.put(prefix + "UseOnlyMaxAmplitudeSourcesOfSubcases", useOnlyMaxAmplitudeSourcesOfSubcases);
		properties.put(prefix + "AmpThreshold", ampThreshold);
	}
	
	/**
	 * Copies values but not the prefix, so two option sets with different prefixes can share
	 * settings and still save under their own keys.
	 */
	public void set(SKYSourcesFilterOptions options) {
		zenithMax = options.zenithMax;
		useFreqRestriction = options.useFreqRestriction;
		freqMinRestriction = options.freqMinRestriction;
		freqMaxRestriction = options.freqMaxRestriction; 
		useRangeRestriction = options.useRangeRestriction;
		rangeMinRestriction = options.rangeMinRestriction;
		rangeMaxRestriction = options.rangeMaxRestriction;
		polarizationFilter = options.polarizationFilter;
		highDopplerRestrictionPercent = options.highDopplerRestrictionPercent;
		useCITRestriction = options.useCITRestriction;
		cit = options.cit;
		useOnlyMaxAmplitudeSourcesOfSubcases = options.useOnlyMaxAmplitudeSourcesOfSubcases;
		ampThreshold = options.ampThreshold;
	}
	/**
	 * The copy keeps the empty prefix from the no-argument constructor, because set does not copy
	 * the prefix.
	 */
	public Object clone() {
		SKYSourcesFilterOptions options = new SKYSourcesFilterOptions();
		options.set(this);
		return options;
	}
	
	/**
	 * Compares all thirteen settings with ==, and ignores the prefix, so sets saved under
	 * different keys can still be equal.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if(obj != null && (obj instanceof SKYSourcesFilterOptions)) {
			SKYSourcesFilterOptions options = (SKYSourcesFilterOptions)obj;
			result = 
				zenithMax == options.zenithMax &&
				useFreqRestriction == options.useFreqRestriction &&
				freqMinRestriction == options.freqMinRestriction &&
				freqMaxRestriction == options.freqMaxRestriction &&
				useRangeRestriction == options.useRangeRestriction &&
				rangeMinRestriction == options.rangeMinRestriction &&
				rangeMaxRestriction == options.rangeMaxRestriction &&
				polarizationFilter == options.polarizationFilter &&
				highDopplerRestrictionPercent == options.highDopplerRestrictionPercent &&
				useCITRestriction == options.useCITRestriction &&
				cit == options.cit &&
				useOnlyMaxAmplitudeSourcesOfSubcases == options.useOnlyMaxAmplitudeSourcesOfSubcases &&
				ampThreshold == options.ampThreshold;
		}
		return result;
	}
	public double getZenithMax() {
		return zenithMax;
	}
	public void setZenithMax(double value) {
		this.zenithMax = value;
	}
	public boolean getUseFreqRestrictionEnabled() {
		return useFreqRestriction;
	}
	public void setUseFreqRestrictionEnabled(boolean flag) {
		this.useFreqRestriction = flag;
	}
	public double getFreqMinRestriction() {
		return freqMinRestriction;
	}
	public void setFreqMinRestriction(double value) {
		this.freqMinRestriction = value;
	}
	public double getFreqMaxRestriction() {
		return freqMaxRestriction;
	}
	public void setFreqMaxRestriction(double value) {
		this.freqMaxRestriction = value;
	}
	
	public boolean getUseRangeRestrictionEnabled() {
		return useRangeRestriction;
	}
	public void setUseRangeRestrictionEnabled(boolean flag) {
		this.useRangeRestriction = flag;
	}
	public double getRangeMinRestriction() {
		return rangeMinRestriction;
	}

	public void setRangeMinRestriction(double value) {
		this.rangeMinRestriction = value;
	}
	
	public double getRangeMaxRestriction() {
		return rangeMaxRestriction;
	}
	public void setRangeMaxRestriction(double value) {
		this.rangeMaxRestriction = value;
	}
	
	public int getPolarizationFilter() {
		return polarizationFilter;
	}
	/**
	 * No range check is done here; an out-of-range index is replaced only when put writes it,
	 * using the name at index 2.
	 */
	public void setPolarizationFilter(int value) {
		this.polarizationFilter = value;
	}
	
	public double getHighDopplerRestrictionPercent() {
		return highDopplerRestrictionPercent;
	}
	public void setHighDopplerRestrictionPercent(double value) {
		this.highDopplerRestrictionPercent = value;
	}
	
	public boolean getUseCITRestrictionEnabled() {
		return useCITRestriction;
	}
	public void setUseCITRestrictionEnabled(boolean flag) {
		this.useCITRestriction = flag;
	}
	
	
	public int getCIT() {
		return cit;
	}
	public void setCIT(int value) {
		this.cit = value;
	}
	
	public boolean getUseOnlyMaxAmplitudeSourcesOfSubcasesEnabled() {
		return useOnlyMaxAmplitudeSourcesOfSubcases;
	}
	public void setUseOnlyMaxAmplitudeSourcesOfSubcasesEnabled(boolean flag) {
		this.useOnlyMaxAmplitudeSourcesOfSubcases = flag;
	}
	
	public double getAmpThreshold() {
			return ampThreshold;
	}	
	public void setAmpThreshold(double value) {
		ampThreshold = value;
	}
	
	/**
	 * Looks the name up ignoring case; a result of -1 means no match and is mapped to 2.
	 */
	public static int getPolarizationFilterIndex(String filterName) {
		int index = Search.scanStrIgnoreCase(DX_PolConstants.USE_POLARIZATIONS, filterName);
		if(index == -1) index = 2;
		return index;
	}
	/**
	 * Any index outside the array, negative or too large, yields the name at index 2, the same
	 * fallback getPolarizationFilterIndex uses.
	 */
	public static String getPolarizationFilterName(int filterIndex) {
		if(filterIndex >= 0 && filterIndex < DX_PolConstants.USE_POLARIZATIONS.length)
			return DX_PolConstants.USE_POLARIZATIONS[filterIndex];
		else
			return DX_PolConstants.USE_POLARIZATIONS[2];
	}

}
