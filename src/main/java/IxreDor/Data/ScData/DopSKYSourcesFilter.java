/*
 * Decides which Doppler sky subcases and which of their sources pass, using polarization, CIT,
 * frequency, range, zenith angle, amplitude, RMS fit error and high-Doppler limits. Zenith,
 * amplitude threshold, RMS threshold and its enable flag, and the max-amplitude-only flag each
 * read from the shared SKYImageOptions until their own setter is called; that setter sets a
 * use-local flag, and the local value wins from then on. acceptSource by index first runs
 * acceptSubcase and then the per-source overload, optionally keeping only the strongest accepted
 * source of the subcase. toString lists the restrictions that are active.
 */
package IxreDor.Data.ScData;

import CyvaVo.SKYImageOptions;

import General.FC;
import General.SKYSource;

import IxreDor.constants.Polarizations;

public class DopSKYSourcesFilter implements Cloneable {
    private SKYImageOptions options;

    /**
     * Frequency bounds are in Hz, as toString divides them by 1000 to print kHz; the -1 defaults
     * only take effect once the restriction is enabled.
     */
    private boolean useFreqRestiction;
    private double freqMinRestriction = -1;
    private double freqMaxRestriction = -1;

    private boolean useRangeRestiction;
    private double rangeMinRestriction = -1;
    private double rangeMaxRestriction = -1;

    /**
     * Inclusive range of accepted polarization indices; the default 0..1 accepts both O (0) and X
     * (1).
     */
    private int startP = 0;
    private int endP = 1;

    /**
     * Percentage of the outermost Doppler numbers to reject; 0 turns the test off.
     */
    private double highDopplerRestictionPercent = 0.0;

    private boolean useCITRestriction;
    /**
     * Zero-based CIT index, printed by toString as cit + 1.
     */
    private int cit = -1;

    private boolean useLocalUseOnlyMaxAmplitudeSourcesOfSubcases;
    private boolean useOnlyMaxAmplitudeSourcesOfSubcases;
    /**
     * These two fields are read only by toString here.
     */
    private boolean useCloseToMaxAmplitudeSourcesOfSubcases;
    private double dbBelowFromMaxAmplitudeSourcesOfSubcases = 6.0;

    private boolean useLocalZenithMax;
    private double zenithMax = 90;

    private boolean useLocalAmpThreshold;
    private double ampThreshold;

    private boolean useLocalRMSErrThreshold;
    private double rmsErrThreshold;

    private boolean useLocalRMSErrThresholdEnable = false;
    private boolean rmsErrThresholdEnable = false;

    /**
     * With no options, every getter with a fallback returns its local field.
     */
    public DopSKYSourcesFilter() {
        this(null);
    }

    public DopSKYSourcesFilter(SKYImageOptions options) {
        setSKYImageOptions(options);
    }

    public void setSKYImageOptions(SKYImageOptions options) {
        this.options = options;
    }

    /**
     * Object.clone gives a shallow copy, so clones share the same SKYImageOptions instance.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public String toString() {
        String s = "";
        // The zenith line appears when a local value was set or options are present, because only
        // then does getZenithMax have a meaningful source.
        if (useLocalZenithMax || options != null) {
            s += "ZenithMax: " + getZenithMax() + " deg" + "\n";
        }

        // Printed only when the range differs from the default 0..1; endP of 0 can only mean O
        // alone, and any other narrowed range is X alone (1..1).
        if (startP != 0 || endP != 1) {
            if (endP == 0) {
                s += "Only O-polarization" + "\n";
            } else {
                s += "Only X-polarization" + "\n";
            }
        }

        if (getAmpThreshold() > 0.0) {
            s += "Additional amplitude threshold: " +
                FC.DoubleToString(getAmpThreshold(), 4, 1) + " dB" + "\n";
        }

        if (getRMSErrThresholdEnabled()) {
            s += "RMS phase error threshold: " +
                FC.DoubleToString(getRMSErrThreshold(), 4, 1) + " deg" + "\n";
        }

        if(useCITRestriction) {
            s += "Only CIT " + (cit + 1) + "\n";
        }

        // Because of the else, the close-to-max line is shown only when the max-only mode is off.
        if(getUseOnlyMaxAmplitudeSourcesOfSubcases()) {
            s += "Only doppler with maximum amplitude in subcase" + "\n";
        }
        else if(useCloseToMaxAmplitudeSourcesOfSubcases) {
            s += "Only sources which amplitude is not higher or equal than maximum amplitude in subcase " +
                "that owned source minus " +
                FC.DoubleToString(dbBelowFromMaxAmplitudeSourcesOfSubcases, 4, 1) + "\n";
        }

        if(useFreqRestiction) {
            s += "Minimum frequency: " +
                FC.DoubleToString(freqMinRestriction / 1000.0, 7, 1) + " kHz, " +
                "Maximum frequency: " + FC.DoubleToString(freqMaxRestriction / 1000.0, 7, 1) + " kHz" + "\n";
        }

        if(useRangeRestiction) {
            s += "Minimum range: " +
                FC.DoubleToString(rangeMinRestriction, 6, 1) + " km, " +
                "Maximum range: " + FC.DoubleToString(rangeMaxRestriction, 6, 1) + " km" + "\n";
        }

        if(highDopplerRestictionPercent > 0.0) {
            s += "High dopplers discarding percent: " + FC.DoubleToString(highDopplerRestictionPercent, 3, 0);
        }

        return s;
    } // toString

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
     * Both bounds are reset to 0 first, giving O only (0..0), then widened for POL_OX (0..1) or
     * moved for POL_X (1..1). Any other value throws after the reset, leaving the filter at O
     * only.
     */
    public void setPolarizationRestriction(Polarizations polarizations) {
        startP = 0;
        endP = 0;
        if(polarizations == Polarizations.POL_OX) {
            endP = 1;
        }
        else if(polarizations == Polarizations.POL_X) {
            startP = 1;
            endP = 1;
        }
        else if(polarizations != Polarizations.POL_O) {
            throw new IllegalArgumentException("polarizations can one of the, " +
                Polarizations.POL_O + ", " + Polarizations.POL_X + ", or " +
                Polarizations.POL_OX);
        }
    }

    public void setUseCITRestrictionEnalbe(boolean value) {
        useCITRestriction = value;
    }

    public void setCITRestriction(int cit) {
        this.cit = cit;
    }

    public double getZenithMax() {
        if (!useLocalZenithMax && options != null) {
            return options.getZenithMax();
        } else {
            return zenithMax;
        }
    }

    /**
     * With options present, no local override and data zenith enabled, a fixed 60 degrees is
     * returned; the subcase argument is not read.
     */
    public double getZenithMax(DopSkySubcase dopSkySubcase) {
        if (!useLocalZenithMax && options != null) {
            if(options.getUseZenithMaxFromDataEnabled()) {
                return 60.0;
            }
            else {
                return options.getZenithMax();
            }
        } else {
            return zenithMax;
        }
    }

    /**
     * Sets the use-local flag permanently; no method clears it, so options are ignored for this
     * value afterwards.
     */
    public void setZenithMax(double value) {
        useLocalZenithMax = true;
        zenithMax = value;
    }

    public double getAmpThreshold() {
        if (!useLocalAmpThreshold && options != null) {
            return options.getAmpThreshold();
        } else {
            return ampThreshold;
        }
    }

    public void setAmpThreshold(double value) {
        useLocalAmpThreshold = true;
        ampThreshold = value;
    }

    public double getRMSErrThreshold() {
        if (!useLocalRMSErrThreshold && options != null) {
            return options.getRMSErrThreshold();
        } else {
            return rmsErrThreshold;
        }
    }

    public void setRMSErrThreshold(double value) {
        useLocalRMSErrThreshold = true;
        rmsErrThreshold = value;
    }

    public boolean getRMSErrThresholdEnabled() {
        if (!useLocalRMSErrThresholdEnable && options != null) {
            return options.getRMSErrThresholdEnabled();
        } else {
            return rmsErrThresholdEnable;
        }
    }

    /**
     * Boolean overload: sets the enable flag read by getRMSErrThresholdEnabled, not the threshold
     * value.
     */
    public void setRMSErrThreshold(boolean value) {
        useLocalRMSErrThresholdEnable = true;
        rmsErrThresholdEnable = value;
    }

    public boolean getUseOnlyMaxAmplitudeSourcesOfSubcases() {
        if (!useLocalUseOnlyMaxAmplitudeSourcesOfSubcases && options != null) {
            return options.getUseOnlyMaxAmplitudeSourcesOfSubcases();
        } else {
            return useOnlyMaxAmplitudeSourcesOfSubcases;
        }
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
     * With the restriction off every CIT passes; with it on only an exact match with cit passes.
     */
    public boolean acceptCIT(int citIndex) {
        if(useCITRestriction && citIndex != cit) {
            return false;
        }
        return true;
    }

    /**
     * Inclusive on both ends, so with 1..1 only index 1 passes.
     */
    public boolean acceptPolarization(int polarization) {
        if(polarization >= startP && polarization <= endP) {
            return true;
        }
        return false;
    }

    /**
     * Checks run cheapest first: null, polarization, CIT, then frequency and range. Both bounds
     * are inclusive, so a frequency equal to the minimum is accepted.
     */
    public boolean acceptSubcase(DopSkySubcase dopSkySubcase) {
        if(dopSkySubcase == null) {
            return false;
        }

        if(!acceptPolarization(dopSkySubcase.getPolarizationIndex())) {
            return false;
        }

        if(!acceptCIT(dopSkySubcase.getCITIndex())) {
            return false;
        }

        double freq_Hz = dopSkySubcase.getFeq_Hz();
        double range_km = dopSkySubcase.getRange_km();

        if(useFreqRestiction) {
            if(freq_Hz < freqMinRestriction || freq_Hz > freqMaxRestriction) {
                return false;
            }
        }

        if(useRangeRestiction) {
            if(range_km < rangeMinRestriction || range_km > rangeMaxRestriction) {
                return false;
            }
        }

        return true;
    }
    
    /**
     * An index outside the sources array is rejected before any source is read.
     */
    public boolean acceptSource(DopSkySubcase dopSkySubcase, int sourceIndex) {
        if(!acceptSubcase(dopSkySubcase)) {
            return false;
        }

        if(sourceIndex < 0 || sourceIndex >= dopSkySubcase.getSources().length) {
            return false;
        }

        if(getUseOnlyMaxAmplitudeSourcesOfSubcases()) {
            // maxInd stays -1 when no source passes the per-source tests, so every index is then
            // rejected.
            int maxInd = -1;
            double maxAmp = Double.NEGATIVE_INFINITY;

            /* looking for a maximum only between sources that accepted */
            for(int k = 0; k < dopSkySubcase.getSources().length; k++) {
                SKYSource source = dopSkySubcase.getSources()[k];
                if(acceptSource(source, dopSkySubcase)) {
                    // Strict comparison keeps the first source among equal amplitudes, so on a tie
                    // only the lowest index is accepted.
                    if(source.getAmp_dB() > maxAmp) {
                        maxInd = k;
                        maxAmp = source.getAmp_dB();
                    }
                }
            }

            if(maxInd != sourceIndex) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            SKYSource source = dopSkySubcase.getSources()[sourceIndex];

            if(!acceptSource(source, dopSkySubcase)) {
                return false;
            }
            
            return true;
        }
    } // acceptSource

    /**
     * Rejects in order on zenith angle, RMS fit error when enabled, amplitude threshold, then
     * Doppler number.
     */
    public boolean acceptSource(SKYSource s, DopSkySubcase dopSkySubcase) {
        if(s.getZenith_deg() > getZenithMax(dopSkySubcase)) {
            return false;
        }

        if (getRMSErrThresholdEnabled() && s.getFitErr_deg() > getRMSErrThreshold()) {
            return false;
        }

        if(!isOverThreshold(s, dopSkySubcase)) {
            return false;
        }

        if(highDopplerRestictionPercent > 0.0) {
            // Example: 64 Dopplers and 25 percent give a limit of 0.75 * 32 = 24, so a source with
            // Doppler number -25 or 25 is rejected and 24 is kept.
            if(Math.abs(s.getDopNumber()) > ((100.0 - highDopplerRestictionPercent) / 100.0) * (dopSkySubcase.getNumberOfDopplers() / 2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The noise level is fixed at 0 dB, so this reduces to amplitude >= threshold; with a
     * threshold of 10 dB, 10.0 passes and 9.9 fails. The subcase argument is not read.
     */
    private boolean isOverThreshold(SKYSource source, DopSkySubcase dopSkySubcase) {
        double avgNoise_dB = 0.0;
        if (source.getAmp_dB() >= avgNoise_dB + getAmpThreshold()) {
            return true;
        }
        else {
            return false;
        }
    }

}
