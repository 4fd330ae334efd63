/*
 * Decides whether a sky-map subcase or a single source passes a set of restrictions, and renders
 * the active restrictions as text. Zenith limit, amplitude threshold, RMS phase-error threshold
 * and its switch, and the max-amplitude-only switch are read from the attached SKYImageOptions
 * until a setter here overrides them; after that, or when no options are attached, the local value
 * is used. Frequency, range, CIT, polarization and high-Doppler limits live only here. The
 * index-based acceptSource runs acceptSubcase before the per-source test, so a rejected subcase
 * skips all source checks.
 */
package CyvaVo;

import General.FC;
import General.SKYSource;

public class SKYSourcesFilter implements Cloneable {
	private SKYImageOptions options;
	/**
	 * Each useLocal... flag becomes true when its matching setter runs and is never cleared; once
	 * true, the getter ignores the attached options. The use...Restiction flags switch the
	 * frequency, range and CIT limits on.
	 */
	private boolean useFreqRestiction, useRangeRestiction, 
		useCITRestriction, 
		useLocalUseOnlyMaxAmplitudeSourcesOfSubcases, useOnlyMaxAmplitudeSourcesOfSubcases, useCloseToMaxAmplitudeSourcesOfSubcases,
		useLocalZenithMax, 
		useLocalAmpThreshold,
		useLocalRMSErrThreshold, useLocalRMSErrThresholdEnable;
	/**
	 * Frequency bounds are in Hz and range bounds in km; -1 marks them unset, which matters only
	 * while the matching use flag is on.
	 */
	private double freqMinRestriction = -1, freqMaxRestriction = -1,
		rangeMinRestriction = -1, rangeMaxRestriction = -1,
		highDopplerRestictionPercent = 0,
		zenithMax = 90.0, ampThreshold, rmsErrThreshold;
	/**
	 * startP..endP is an inclusive polarization window, and the default 0..1 lets both through.
	 * cit is zero-based, as toString prints cit + 1.
	 */
	private int startP = 0, endP = 1, cit = -1;
	private boolean rmsErrThresholdEnable = false;
	private double dbBelowFromMaxAmplitudeSourcesOfSubcases = 6.0;
	public SKYSourcesFilter() {
		this(null);
	}
	public SKYSourcesFilter(SKYImageOptions options) {
		setSKYImageOptions(options);
	}

	public void setSKYImageOptions(SKYImageOptions options) {
		this.options = options;
	}
	
	/**
	 * Object.clone copies field by field, so the clone shares this filter's SKYImageOptions
	 * object.
	 */
	public Object clone() {
		try {return super.clone();} catch(CloneNotSupportedException e) {throw new RuntimeException(e);}
	}


	public String toString() {
		String s = "";
		// The zenith line is printed only when the value comes from a local override or from
		// attached options.
		if(useLocalZenithMax || options != null)
			s += "ZenithMax: " + getZenithMax() + " deg" + "\n";
		if(startP != 0 || endP != 1) {
			// setPolarizationRestriction can only narrow the window to 0..0 or 1..1, so endP of 0
			// means the O-only window and any other value the X-only one.
			if(endP == 0)
				s += "Only O-polarization\n";
			else
				s += "Only X-polarization\n";
		}
		if(getAmpThreshold() > 0)
			s += "Additional amplitude threshold: " + 
				FC.DoubleToString(getAmpThreshold(), 4, 1) + " dB" + "\n";
		if(getRMSErrThresholdEnabled())
			s += "RMS phase error threshold: " + 
				FC.DoubleToString(getRMSErrThreshold(), 4, 1) + " deg" + "\n";
		if(useCITRestriction)
			s += "Only CIT " + (cit + 1) + "\n";

		if(getUseOnlyMaxAmplitudeSourcesOfSubcases())
			s += "Only doppler with maximum amplitude in subcase\n";
		else if(useCloseToMaxAmplitudeSourcesOfSubcases)
			s += "Only sources which amplitude is not higher or equal than maximum amplitude in subcase that owned source minus " + FC.DoubleToString(dbBelowFromMaxAmplitudeSourcesOfSubcases, 4, 1) + "\n";

		// Bounds are kept in Hz and divided by 1000 for display, e.g. 2500000 prints as 2500.0
		// kHz.
		if(useFreqRestiction)
			s += "Minimum frequency: " + FC.DoubleToString(freqMinRestriction / 1000.0, 7, 1) + " kHz" + ", Maximum frequency: " + FC.DoubleToString(freqMaxRestriction / 1000.0, 7, 1) + " kHz" + "\n";
		if(useRangeRestiction)
			s += "Minimum range: " + FC.DoubleToString(rangeMinRestriction, 6, 1) + " km" + ", Maximum range: " + FC.DoubleToString(rangeMaxRestriction, 6, 1) + " km" + "\n";
		if(highDopplerRestictionPercent > 0)
			s += "High dopplers discarding percent: " + FC.DoubleToString(highDopplerRestictionPercent, 3, 0);
		return s;
	}
	public void setUseFreqRestrictionEnalbe(boolean value) {
		useFreqRestiction = value;
	}
	public void setFreqMinRestriction(double freqMinRestriction) {
		this.freqMinRestriction = freqMinRestriction;
	}
	public void setFreqMaxRestriction(double freqMaxRestriction) {
		this.freqMaxRestriction = freqMaxRestriction;
	}
	public void setUseRangeRestrictionEnalbe(boolean value) {
		useRangeRestiction = value;
	}
	public void setRangeMinRestriction(double rangeMinRestriction) {
		this.rangeMinRestriction = rangeMinRestriction;
	}
	public void setRangeMaxRestriction(double rangeMaxRestriction) {
		this.rangeMaxRestriction = rangeMaxRestriction;
	}
	/**
	 * Maps 2 to both polarizations (0..1), 1 to 1..1 only, and every other value, including 0, to
	 * 0..0.
	 */
	public void setPolarizationRestriction(int value) {
		startP = 0;
		endP = 0;
		if(value == 2)
			endP = 1;
		else if(value == 1)
			startP = endP = 1;
	}
	public void setUseCITRestrictionEnalbe(boolean value) {
		useCITRestriction = value;
	}
	public void setCITRestriction(int cit) {
		this.cit = cit;
	}
	public double getZenithMax() {
		if(useLocalZenithMax || options == null)
			return zenithMax;
		else
			return options.getZenithMax();
	}	
	/**
	 * Unlike the no-argument form, this can take the limit from the subcase itself when the
	 * options ask for it; a local override still wins over both.
	 */
	public double getZenithMax(SKYSubcase subcase) {
		if(useLocalZenithMax || options == null)
			return zenithMax;
		else {
			if(options.getUseZenithMaxFromDataEnabled())
				return subcase.getZenithMax_deg();
			else
				return options.getZenithMax();
		}
	}
	/**
	 * Any value set here pins the filter to its own zenith limit from then on; nothing switches it
	 * back to the options value.
	 */
	public void setZenithMax(double value) {
		useLocalZenithMax = true;
		zenithMax = value;
	}
	public double getAmpThreshold() {
		if(useLocalAmpThreshold || options == null)
			return ampThreshold;
		else
			return options.getAmpThreshold();
	}	
	public void setAmpThreshold(double value) {
		useLocalAmpThreshold = true;
		ampThreshold = value;
	}
	public double getRMSErrThreshold() {
		if(useLocalRMSErrThreshold || options == null)
			return rmsErrThreshold;
		else
			return options.getRMSErrThreshold();
	}	
	public void setRMSErrThreshold(double value) {
		useLocalRMSErrThreshold = true;
		rmsErrThreshold = value;
	}
	public boolean getRMSErrThresholdEnabled() {
		if(useLocalRMSErrThresholdEnable || options == null)
			return rmsErrThresholdEnable;
		else
			return options.getRMSErrThresholdEnabled();
	}	
	/**
	 * This boolean overload sets the enable switch, not the threshold, and pins it locally like
	 * the other setters.
	 */
	public void setRMSErrThreshold(boolean value) {
		useLocalRMSErrThresholdEnable = true;
		rmsErrThresholdEnable = value;
	}
	public boolean getUseOnlyMaxAmplitudeSourcesOfSubcases() {
		if(useLocalUseOnlyMaxAmplitudeSourcesOfSubcases || options == null)
			return useOnlyMaxAmplitudeSourcesOfSubcases;
		else
			return options.getUseOnlyMaxAmplitudeSourcesOfSubcases();
	}
	public void setUseOnlyMaxAmplitudeSourcesOfSubcases(boolean flag) {
		useLocalUseOnlyMaxAmplitudeSourcesOfSubcases = true;
		useOnlyMaxAmplitudeSourcesOfSubcases = flag;
	}
	
	public double getHighDopplerRestictionPercent() {
		return highDopplerRestictionPercent;
	}
	public void setHighDopplerRestictionPercent(double value) {
		highDopplerRestictionPercent = value;
	}

	/**
	 * With the restriction off every index passes; with it on only the one stored index does.
	 */
	public boolean acceptCIT(int citIndex) {
		if(useCITRestriction && citIndex != cit)
			return false;
		return true;
	}	

	public boolean acceptPolarization(int polarization) {
		if(polarization < startP || polarization > endP)
			return false;
		return true;
	}	

	public boolean acceptSubcase(int citIndex, int subcaseInCITIndex, int polarization, SKYEntry entry) {
		if(entry == null)
			return false;
		return acceptSubcase(citIndex, subcaseInCITIndex, polarization, (SKYEntryData)entry.getData());
	}	

	/**
	 * Polarization and CIT need no data, so they are checked before the subcase lookup. Subcase
	 * frequency in kHz is scaled to Hz to match the bounds, e.g. 2500 kHz becomes 2500000 Hz.
	 */
	public boolean acceptSubcase(int citIndex, int subcaseInCITIndex, int polarization, SKYEntryData entryData) {
		double freq, range;
		if(!acceptPolarization(polarization))
			return false;
		if(!acceptCIT(citIndex))
			return false;
		if(entryData == null)
			return false;
		SKYSubcase subcase = entryData.getSubcase(citIndex, subcaseInCITIndex, polarization);
		if(subcase == null)
			return false;
		freq = subcase.getFreq_kHz() * 1000.0;
		range = subcase.getRange_km();
		
		if(useFreqRestiction && (freq < freqMinRestriction || freq > freqMaxRestriction))
			return false;
		if(useRangeRestiction && (range < rangeMinRestriction || range > rangeMaxRestriction))
			return false;
	
		return true;
	}

	
	public boolean acceptSource(int citIndex, int subcaseInCITIndex, int polarization, int sourceIndex, SKYEntry entry) {
		if(entry == null)
			return false;
		return acceptSource(citIndex, subcaseInCITIndex, polarization, sourceIndex, (SKYEntryData)entry.getData());
	}
	/**
	 * The subcase lookup below cannot give null, because acceptSubcase has already returned false
	 * in that case.
	 */
	public boolean acceptSource(int citIndex, int subcaseInCITIndex, int polarization, int sourceIndex, SKYEntryData entryData) {
		if(!acceptSubcase(citIndex, subcaseInCITIndex, polarization, entryData))
			return false;
		if(entryData == null)
			return false;
		SKYSubcase subcase = null;
		SKYSource source = null;
		subcase = entryData.getSubcase(citIndex, subcaseInCITIndex, polarization);
		if(sourceIndex < 0 || sourceIndex >= subcase.getSources().length)
			return false;
		// In this mode only the strongest accepted source survives. Every source goes through the
		// per-source test, and the first one with the highest amplitude is kept, so ties go to the
		// lower index. If none pass, maxInd stays -1, no index matches it, and the call returns
		// false.
		if(getUseOnlyMaxAmplitudeSourcesOfSubcases()) {
			int maxInd = -1;
			double maxAmp = Double.NEGATIVE_INFINITY;
			for(int k=0; k<subcase.getSources().length; k++) {
				source = subcase.getSources()[k];
				if(acceptSource(source, subcase, entryData))
					if(source.getAmp_dB() > maxAmp) {
						maxInd = k;
						maxAmp = source.getAmp_dB();
					}
			}
			if(maxInd != sourceIndex)
				return false;
		} else {
			source = subcase.getSources()[sourceIndex];
			if(!acceptSource(source, subcase, entryData))
				return false;
		}
		return true;
	}
	
	public boolean acceptSource(SKYSource source, SKYSubcase subcase, SKYEntry entry) {
		if(entry == null)
			return false;
		return acceptSource(source, subcase, (SKYEntryData)entry.getData());
	}
	/**
	 * Rejects a source that is above the zenith limit, has an RMS fit error over the threshold
	 * when that check is enabled, is below the amplitude threshold, or lies too far out in
	 * Doppler.
	 */
	public boolean acceptSource(SKYSource s, SKYSubcase subcase, SKYEntryData data) {
		if(s.getZenith_deg() > getZenithMax(subcase))
			return false;


		if(getRMSErrThresholdEnabled()) {
			if((s.getFitErr_deg() > getRMSErrThreshold())) {
				return false;
			}
		}
	   	if(!isOverThreshold(s, subcase))
	   		return false;
		// Keeps only the inner (100 - percent) share of the half-width. For example, 25 percent
		// with 64 Dopplers gives 0.75 * 32 = 24, so a source with |dopNumber| above 24 is dropped.
		if(highDopplerRestictionPercent > 0) {
			SKYEntryHeader header = data.getHeader();
			if(Math.abs(s.getDopNumber()) > (100.0 - highDopplerRestictionPercent) / 100.0 * (header.getNumberOfDopplers() / 2))
				return false;
		}
		return true;
	}

	/**
	 * A source must reach the subcase's MPA plus its own threshold plus the extra threshold, e.g.
	 * 20 + 6 + 3 = 29 dB; an amplitude exactly equal to that passes.
	 */
	private boolean isOverThreshold(SKYSource source, SKYSubcase subcase) {
		if(source.getAmp_dB() >= (subcase.getMPA_dB() + subcase.getThreshold_dB()) + getAmpThreshold())
			return true;
		else
			return false;
	}
	
	
	
}
