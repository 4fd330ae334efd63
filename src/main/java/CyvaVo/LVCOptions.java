/*
 * Holds the tunable settings of a velocity calculation for one key prefix: numeric limits, enable
 * flags, four coded modes and a nested CastAwaySLOptions block. Values start from setDefaults, are
 * loaded from and saved to StrictProperties under keys formed from prefix plus a fixed name, and
 * are copied between instances with set or clone. The four coded modes are kept as int idents but
 * written to properties as their display names, converted through the matching name arrays, so an
 * unknown name or an out-of-range ident falls back to ident 0. The nested options share the same
 * prefix and are included in each load, save, copy, reset and comparison.
 */
package CyvaVo;

import General.AbstractOptions_Ix;
import General.CastAwaySLOptions;
import General.Search;
import General.StrictProperties;

/**
 * Implements AbstractOptions_Ix, so callers can handle it through that interface, but set rejects
 * any implementation other than LVCOptions.
 */
public class LVCOptions implements AbstractOptions_Ix {
	//========================== Constants ============================
	public static final int MAX_ZENITH_MAX = 90;
	public static final int MAX_SUBCASE_SNR = 99;
	public static final int MAX_MIN_SIGNAL = 99;
	public static final int MAX_MIN_SOURCES_PER_SUBCASE = 99;
	public static final int MAX_MIN_RANGE = 4000;
	public static final int MAX_MAX_RANGE = 5000;
	public static final int MAX_MAX_POSITIONAL_ERROR = 99;
	public static final int MAX_HOW_FAR_BELOW_PEAK = 99;
	public static final int MAX_RADIAL_VELOCITY_ERROR = 99;

	/**
	 * Each ident equals the index of its label in WF_NAMES, which is how get and put translate
	 * between stored names and int values; a new mode must take the next index in both places.
	 */
	public static final int WF_NOT_USED = 0;
	public static final int WF_LOG_DENSITY = 1;
	public static final int WF_LOG_DENSITY_BY_DOPNUM = 2;
	public static final int WF_LIN_DENSITY = 3;
	public static final int WF_LIN_DENSITY_BY_DOPNUM = 4;
	public static final int WF_DOPPLER_NUMBER = 5;
	public static final String[] WF_NAMES = {"No weighting", "Log Density", "Log Density * Doppler Number", "Linear Density", "Linear Density * Doppler Number", "Doppler Number"};

	/**
	 * Same rule as the WF idents: SS_DEC_ZENITH is 6 and names SS_NAMES[6], "Decreasing Zenith
	 * Angle".
	 */
	public static final int SS_NOT_USED = 0;
	public static final int SS_DEC_AMP = 1;
	public static final int SS_INC_AMP = 2;
	public static final int SS_DEC_ABS_DOP = 3;
	public static final int SS_INC_ABS_DOP = 4;
	public static final int SS_INC_RMS_ERR = 5;
	public static final int SS_DEC_ZENITH = 6;
	public static final int SS_INC_ZENITH = 7;
	public static final String[] SS_NAMES =
		{"No source sorting", "Decreasing Amplitude", "Increasing Amplitude", "Decreasing absolute Doppler", "Increasing absolute Doppler", "Increasing RMS error", "Decreasing Zenith Angle", "Increasing Zenith Angle"};

	/**
	 * VR_AUTO is 3, which selects the fourth label in VR_NAMES.
	 */
	public static final int VR_NOT_USED = 0;
	public static final int VR_NORMAL = 1;
	public static final int VR_REVERSED = 2;
	public static final int VR_AUTO = 3;
	public static final String[] VR_NAMES = {"No Vr source filtering", "Normal Vr source filtering", "Reversed Vr source filtering", "Automatic Normal/reversed Vr source filtering"};

	/**
	 * These idents are zero-based, so SB_1 is 0 and selects SB_NAMES[0], "All in one bin", which
	 * is also the starting value of freqRangeSourceBinning.
	 */
	public static final int SB_1 = 0;
	public static final int SB_2 = 1;
	public static final int SB_3 = 2;
	public static final int SB_4 = 3;
	public static final String[] SB_NAMES = {"All in one bin", "0.5 MHz bins, 0.0 to 12.0 MHz, All", "0.5 MHz bins, 0.0 to 12.0 MHz, Vertical", "All Freq and Range, 10x45 deg los beams"};

	//============================ Fields =============================
	private int weightFactor = 2;
	private boolean divideFactorByPosRMS = true;
	private int minSourcesPerSubcase = 3;
	private boolean castAwaySomeSL = false;
	/**
	 * Created in the constructor because it needs the prefix; it is null only until then.
	 */
	private CastAwaySLOptions castAwaySL = null;

	/**
	 * The double limits below keep fractions internally, but their getters return int by
	 * truncation, e.g. a zenithMax of 40.7 reads back as 40.
	 */
	private double zenithMax = 40;
	private boolean useZenithMaxFromSkymap = false;
	private double rangeLowerLimit = 60.0;
	private double rangeUpperLimit = 700.0;
	private boolean useMaxPositionalError = false;
	private double maxPositionalError = 15.0;
	private double subcaseSNR = 0.0;
	private double minSignal = 0.0;
	private boolean useHowFarBelowPeak = false;
	private double howFarBelowPeak = 25.0;
	private int ssOrder = 1;
	private int vrFilter = 0;
	private boolean useMaxRadialVelocityError = false;
	private double maxRadialVelocityError = 40.0;
	private int freqRangeSourceBinning = 0;

	/** Prefix prepended to all property keys.*/
	private String prefix = "";

	//=========================== Constructor ===========================
	public LVCOptions() {
		this("");
	}

	public LVCOptions(String prefix) {
		this.prefix = prefix;

		// Must exist before setDefaults runs, because setDefaults calls castAwaySL.setDefaults and
		// would throw NullPointerException on a null reference.
		castAwaySL = new CastAwaySLOptions(prefix);

		setDefaults();
	}
	//======================= Public Overridden =======================
	//--------------------- AbstractOptions_Ix -----------------------
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
		// Passing the prefix on keeps the nested options' keys in the same group as this object's;
		// changing only this.prefix would split one set of settings across two key groups.
		castAwaySL.setPrefix(prefix);
	}

	/**
	 * Restores the same values as the field initializers and resets the nested options; both
	 * constructors end here, so every new instance starts from these values.
	 */
	public void setDefaults() {
		// 2 is WF_LOG_DENSITY_BY_DOPNUM.
		weightFactor = 2;
		divideFactorByPosRMS = true;
		minSourcesPerSubcase = 3;
		castAwaySomeSL = false;
		castAwaySL.setDefaults();

		zenithMax = 40.0;
		useZenithMaxFromSkymap = false;
		rangeLowerLimit = 60;
		rangeUpperLimit = 700;
		useMaxPositionalError = false;
		maxPositionalError = 15;
		subcaseSNR = 0;
		minSignal = 0;
		useHowFarBelowPeak = false;
		howFarBelowPeak = 25;
		// 1 is SS_DEC_AMP; the 0 values for vrFilter and freqRangeSourceBinning are VR_NOT_USED
		// and SB_1.
		ssOrder = 1;
		vrFilter = 0;
		useMaxRadialVelocityError = false;
		maxRadialVelocityError = 40.0;
		freqRangeSourceBinning = 0;
	}

	/**
	 * Reads each field under prefix plus its key, passing the field's current value along with the
	 * key, so the values held before the call act as the fallback.
	 */
	public void get(StrictProperties properties) {
		// The current ident is turned into its name for the lookup and the result turned back into
		// an ident, e.g. weightFactor 2 is looked up as "Log Density * Doppler Number" and a
		// stored "Log Density" yields 1.
		weightFactor = getWeightFactorIdent(properties.get(prefix + "WeightFactor", getWeightFactorName(weightFactor)));
		divideFactorByPosRMS = properties.get(prefix + "DivideFactorByPosRMS", divideFactorByPosRMS);
		minSourcesPerSubcase = properties.get(prefix + "MinSourcesPerSubcase", minSourcesPerSubcase);
		castAwaySomeSL = properties.get(prefix + "CastAwaySomeSL", castAwaySomeSL);
		// The nested options read their own keys, under the prefix kept in step by the constructor
		// and setPrefix.
		castAwaySL.get(properties);

		zenithMax = properties.get(prefix + "ZenithMax", zenithMax);
		useZenithMaxFromSkymap = properties.get(prefix + "UseZenithMaxFromSkymap", useZenithMaxFromSkymap);
		rangeLowerLimit = properties.get(prefix + "RangeLowerLimit", rangeLowerLimit);
		rangeUpperLimit = properties.get(prefix + "RangeUpperLimit", rangeUpperLimit);
		useMaxPositionalError = properties.get(prefix + "UseMaxPositionalError", useMaxPositionalError);
		maxPositionalError = properties.get(prefix + "MaxPositionalError", maxPositionalError);
		subcaseSNR = properties.get(prefix + "SubcaseSNR", subcaseSNR);
		minSignal = properties.get(prefix + "MinSignal", minSignal);
		useHowFarBelowPeak = properties.get(prefix + "UseHowFarBelowPeak", useHowFarBelowPeak);
		howFarBelowPeak = properties.get(prefix + "HowFarBelowPeak", howFarBelowPeak);
		ssOrder = getSourceSortingTypeIdent(properties.get(prefix + "SSOrder", getSourceSortingTypeName(ssOrder)));
		vrFilter = getVRFilterIdent(properties.get(prefix + "VRFilter", getVRFilterName(vrFilter)));
		useMaxRadialVelocityError = properties.get(prefix + "UseMaxRadialVelocityError", useMaxRadialVelocityError);
		maxRadialVelocityError = properties.get(prefix + "MaxRadialVelocityError", maxRadialVelocityError);
		freqRangeSourceBinning = getSBIdent(properties.get(prefix + "FreqRangeSourceBinning", getSBName(freqRangeSourceBinning)));
	}

	/**
	 * Writes the same keys get reads, so put followed by get on the same properties gives back the
	 * same values; a coded mode outside its array, such as weightFactor 9, is written as the
	 * index-0 name and so reads back as 0.
	 */
	public void put(StrictProperties properties) {
		properties.put(prefix + "WeightFactor", getWeightFactorName(weightFactor));
		properties.put(prefix + "DivideFactorByPosRMS", divideFactorByPosRMS);
		properties.put(prefix + "MinSourcesPerSubcase", minSourcesPerSubcase);
		properties.put(prefix + "CastAwaySomeSL", castAwaySomeSL);
		castAwaySL.put(properties);

		properties.put(prefix + "ZenithMax", zenithMax);
		properties.put(prefix + "UseZenithMaxFromSkymap", useZenithMaxFromSkymap);
		properties.put(prefix + "RangeLowerLimit", rangeLowerLimit);
		properties.put(prefix + "RangeUpperLimit", rangeUpperLimit);
		properties.put(prefix + "UseMaxPositionalError", useMaxPositionalError);
		properties.put(prefix + "MaxPositionalError", maxPositionalError);
		properties.put(prefix + "SubcaseSNR", subcaseSNR);
		properties.put(prefix + "MinSignal", minSignal);
		properties.put(prefix + "UseHowFarBelowPeak", useHowFarBelowPeak);
		properties.put(prefix + "HowFarBelowPeak", howFarBelowPeak);
		properties.put(prefix + "SSOrder", getSourceSortingTypeName(ssOrder));
		properties.put(prefix + "VRFilter", getVRFilterName(vrFilter));
		properties.put(prefix + "UseMaxRadialVelocityError", useMaxRadialVelocityError);
		properties.put(prefix + "MaxRadialVelocityError", maxRadialVelocityError);
		properties.put(prefix + "FreqRangeSourceBinning", getSBName(freqRangeSourceBinning));
	}

	/**
	 * Copies every value field and the nested options but not prefix, so the target keeps its own
	 * key group; null or any other AbstractOptions_Ix fails the instanceof test and throws
	 * IllegalArgumentException.
	 */
	public void set(AbstractOptions_Ix options) {
		if (!(options instanceof LVCOptions))
			throw new IllegalArgumentException("parameter options must be instance of LVCOptions");

		LVCOptions lvcOptions = (LVCOptions) options;
		this.weightFactor = lvcOptions.weightFactor;
		this.divideFactorByPosRMS = lvcOptions.divideFactorByPosRMS;
		this.minSourcesPerSubcase = lvcOptions.minSourcesPerSubcase;
		this.castAwaySomeSL = lvcOptions.castAwaySomeSL;
		this.zenithMax = lvcOptions.zenithMax;
		this.useZenithMaxFromSkymap = lvcOptions.useZenithMaxFromSkymap;
		this.rangeLowerLimit = lvcOptions.rangeLowerLimit;
		this.rangeUpperLimit = lvcOptions.rangeUpperLimit;
		this.useMaxPositionalError = lvcOptions.useMaxPositionalError;
		this.maxPositionalError = lvcOptions.maxPositionalError;
		this.subcaseSNR = lvcOptions.subcaseSNR;
		this.minSignal = lvcOptions.minSignal;
		this.useHowFarBelowPeak = lvcOptions.useHowFarBelowPeak;
		this.howFarBelowPeak = lvcOptions.howFarBelowPeak;
		this.ssOrder = lvcOptions.ssOrder;
		this.vrFilter = lvcOptions.vrFilter;
		this.useMaxRadialVelocityError = lvcOptions.useMaxRadialVelocityError;
		this.maxRadialVelocityError = lvcOptions.maxRadialVelocityError;
		this.freqRangeSourceBinning = lvcOptions.freqRangeSourceBinning;
		// Calls set on this instance's own nested object instead of assigning the source's
		// reference, so the two instances keep separate CastAwaySLOptions objects.
		castAwaySL.set(lvcOptions.getCastAwaySL());
	}

	/**
	 * The copy is built with the no-argument constructor and filled through set, so it carries the
	 * values but not the prefix: a source with prefix "A." yields a clone whose prefix is the one
	 * the no-argument constructor gives.
	 */
	public Object clone() {
		LVCOptions options = new LVCOptions();
		options.set(this);
		return options;
	}

	/**
	 * Compares every value field and the nested options but not prefix, so instances bound to
	 * different key groups are equal when their values match; doubles use ==, so 40.0 and
	 * 40.0000001 differ.
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof LVCOptions) {
			LVCOptions o = (LVCOptions) obj;
			result =
				weightFactor == o.weightFactor &&
				divideFactorByPosRMS == o.divideFactorByPosRMS &&
				minSourcesPerSubcase == o.minSourcesPerSubcase &&
				castAwaySomeSL == o.castAwaySomeSL &&
				zenithMax == o.zenithMax &&
				useZenithMaxFromSkymap == o.useZenithMaxFromSkymap &&
				rangeLowerLimit == o.rangeLowerLimit &&
				rangeUpperLimit == o.rangeUpperLimit &&
				useMaxPositionalError == o.useMaxPositionalError &&
				maxPositionalError == o.maxPositionalError &&
				subcaseSNR == o.subcaseSNR &&
				minSignal == o.minSignal &&
				useHowFarBelowPeak == o.useHowFarBelowPeak &&
				howFarBelowPeak == o.howFarBelowPeak &&
				ssOrder == o.ssOrder &&
				vrFilter == o.vrFilter &&
				useMaxRadialVelocityError == o.useMaxRadialVelocityError &&
				maxRadialVelocityError == o.maxRadialVelocityError &&
				freqRangeSourceBinning == o.freqRangeSourceBinning &&
				castAwaySL.equals(o.getCastAwaySL());
		}
		return result;
	}

	//======================== Public Methods =========================
	//---------------------- Gets, Sets, Finds -----------------------
	public int getWeightFactor() {return weightFactor;}
	public void setWeightFactor(int value) {weightFactor = value;}

	public boolean getDivideFactorByPosRMSEnable() {return divideFactorByPosRMS;}
	public void setDivideFactorByPosRMSEnable(boolean flag) {divideFactorByPosRMS = flag;}

	public int getZenithMax() {return (int) zenithMax;}
	public void setZenithMax(int value) {zenithMax = value;}

	public boolean getUseZenithMaxFromSkymapEnable() {return useZenithMaxFromSkymap;}
	public void setUseZenithMaxFromSkymapEnable(boolean flag) {useZenithMaxFromSkymap = flag;}

	public int getMinSourcesPerSubcase() {return minSourcesPerSubcase;}
	public void setMinSourcesPerSubcase(int value) {minSourcesPerSubcase = value;}

	/**
	 * The range limits accept double but return int, e.g. setMinRange(60.9) then getMinRange()
	 * gives 60, while put still writes the full 60.9.
	 */
	public int getMinRange() {return (int) rangeLowerLimit;}
	public void setMinRange(double value) {rangeLowerLimit = value;}

	public int getMaxRange() {return (int) rangeUpperLimit;}
	public void setMaxRange(double value) {rangeUpperLimit = value;}

	public int getSubcaseSNR() {return (int) subcaseSNR;}
	public void setSubcaseSNR(double value) {subcaseSNR = value;}

	public int getMinSignal() {return (int) minSignal;}
	public void setMinSignal(double value) {minSignal = value;}

	public int getMaxPositionalError() {return (int) maxPositionalError;}
	public void setMaxPositionalError(double value) {maxPositionalError = value;}
	public boolean getUseMaxPositionalErrorEnable() {return useMaxPositionalError;}
	public void setUseMaxPositionalErrorEnable(boolean flag) {useMaxPositionalError = flag;}

	public int getHowFarBelowPeak() {return (int) howFarBelowPeak;}
	public void setHowFarBelowPeak(double value) {howFarBelowPeak = value;}
	public boolean getUseHowFarBelowPeakEnable() {return useHowFarBelowPeak;}
	public void setUseHowFarBelowPeakEnable(boolean flag) {useHowFarBelowPeak = flag;}

	public int getSSOrder() {return ssOrder;}
	public void setSSOrder(int value) {ssOrder = value;}

	public int getVrFilter() {return vrFilter;}
	public void setVrFilter(int value) {vrFilter = value;}

	public int getFreqRangeSourceBinning() {return freqRangeSourceBinning;}
	public void setFreqRangeSourceBinning(int value) {freqRangeSourceBinning = value;}

	public int getMaxRadialVelocityError() {return (int) maxRadialVelocityError;}
	public void setMaxRadialVelocityError(double value) {maxRadialVelocityError = value;}
	public boolean getUseMaxRadialVelocityErrorEnable() {return useMaxRadialVelocityError;}
	public void setUseMaxRadialVelocityErrorEnable(boolean flag) {useMaxRadialVelocityError = flag;}

	public boolean getCastAwaySomeSLEnable() {return castAwaySomeSL;}
	public void setCastAwaySomeSLEnable(boolean value) {castAwaySomeSL = value;}
	public CastAwaySLOptions getCastAwaySL() {return castAwaySL;}
	/**
	 * The replacement is not given this object's prefix, and a null value makes setDefaults, get,
	 * put, set and equals throw NullPointerException, since each of them dereferences castAwaySL.
	 */
	public void setCastAwaySL(CastAwaySLOptions value) {castAwaySL = value;}

	/**
	 * An out-of-range ident is clamped to 0 before indexing, so -1 and 6 both return "No
	 * weighting" instead of throwing ArrayIndexOutOfBoundsException.
	 */
	public String getWeightFactorName(int ident) {
		if (ident < 0 || ident >= WF_NAMES.length) ident = 0;
		return WF_NAMES[ident];
	}

	/**
	 * A negative result from the search counts as no match and becomes WF_NOT_USED, so a
	 * misspelled stored name turns weighting off.
	 */
	public int getWeightFactorIdent(String name) {
		int ident = Search.scanStrIgnoreCase(WF_NAMES, name);
		if (ident < 0) ident = 0;
		return ident;
	}

	/**
	 * Same clamping against SS_NAMES: 8 or any negative ident gives "No source sorting".
	 */
	public String getSourceSortingTypeName(int ident) {
		if (ident < 0 || ident >= SS_NAMES.length) ident = 0;
		return SS_NAMES[ident];
	}

	/**
	 * An unmatched name gives SS_NOT_USED, which turns source sorting off.
	 */
	public int getSourceSortingTypeIdent(String name) {
		int ident = Search.scanStrIgnoreCase(SS_NAMES, name);
		if (ident < 0) ident = 0;
		return ident;
	}

	public String getVRFilterName(int ident) {
		if (ident < 0 || ident >= VR_NAMES.length) ident = 0;
		return VR_NAMES[ident];
	}

	/**
	 * An unmatched name gives VR_NOT_USED.
	 */
	public int getVRFilterIdent(String name) {
		int ident = Search.scanStrIgnoreCase(VR_NAMES, name);
		if (ident < 0) ident = 0;
		return ident;
	}

	public String getSBName(int ident) {
		if (ident < 0 || ident >= SB_NAMES.length) ident = 0;
		return SB_NAMES[ident];
	}

	/**
	 * Unlike the other three lookups, index 0 here is SB_1, an actual binning choice, so an
	 * unmatched name selects "All in one bin" rather than a not-used value.
	 */
	public int getSBIdent(String name) {
		int ident = Search.scanStrIgnoreCase(SB_NAMES, name);
		if (ident < 0) ident = 0;
		return ident;
	}
}
