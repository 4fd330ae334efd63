/*
 * Holds ten BRIRIRIX-specific settings on top of the inherited generic ones: zenith and azimuth
 * limits, multibeam and averaging flags, fit error, minimum in-phase amplitude and three despiker
 * thresholds. Each override calls the superclass first and then handles its own fields, so
 * defaults, loading, saving, copying, comparing and listing all cover both levels. get and put use
 * the key pref plus a name from CommonGlobalProcessingParamNames, set copies from another
 * instance, and clone is built on set.
 */
package BRIRIRIX.Control;

import BRIRIRIX.BRIRIRIX_Constants;

import General.ApplicationProperties;

import IxreDor.Control.GenGlobalProcessingParameters;

import edu.zenvero.ssl.utils.Formatter;

/**
 * BRIRIRIX global processing settings: ionogram analysis angles and limits, plus despiker thresholds,
 * on top of the generic set.
 */
public class CommonGlobalProcessingParameters extends GenGlobalProcessingParameters {
    /**
     * The three despiker fields take their defaults from BRIRIRIX_Constants. The other seven use
     * literals in setDefaults.
     */
    private double minPeakThreshold_dB;
    private double maxDropThreshold_dB;
    private int maxSpikeLength_us;

    private int zenithAngle_deg;
    private int maxZenithAngle_deg;
    private int azimuthDelta_deg;
    private boolean useMultibeamAnalysis;
    private boolean simpleAntennaAverageAmplitude;
    private int maxFitError_deg;
    private int minInPhaseAmplitude_perc;

    public CommonGlobalProcessingParameters() {
        super();
    }

    /**
     * pref is put in front of every property key in get and put. For example, a pref of "P." reads
     * the zenith angle from "P.ZenithAngleDeg".
     */
    public CommonGlobalProcessingParameters(String pref) {
        super(pref);
    }

    protected void setDefaults() {
        // The superclass defaults are set first, then this class's own: zenith 15, max zenith 90,
        // azimuth delta 35, fit error 20, in-phase 35, multibeam off and simple averaging on.
        super.setDefaults();

        // IONO Parameters
        zenithAngle_deg = 15;
        maxZenithAngle_deg = 90;
        azimuthDelta_deg = 35;
        useMultibeamAnalysis = false;
        simpleAntennaAverageAmplitude = true;
        maxFitError_deg = 20;
        minInPhaseAmplitude_perc = 35;

        // DeSpiker Parameters
        minPeakThreshold_dB = BRIRIRIX_Constants.DEFAULT_DESPIKER_MIN_PEAK_THRESHOLD_DB;
        maxDropThreshold_dB = BRIRIRIX_Constants.DEFAULT_DESPIKER_MAX_DROP_THRESHOLD_DB;
        maxSpikeLength_us = BRIRIRIX_Constants.DEFAULT_DESPIKER_MAX_SPIKE_LENGTH_US;
    }

    /**
     * Each field is read with its current value passed as the fallback, so a key missing from
     * properties leaves that field unchanged. The int, boolean and double overloads of
     * properties.get are picked by the field's type.
     */
    public void get(ApplicationProperties properties) {
        super.get(properties);

        zenithAngle_deg = properties.get(pref + CommonGlobalProcessingParamNames.ZENITH_ANGLE_DEG, zenithAngle_deg);
        maxZenithAngle_deg = properties.get(pref + CommonGlobalProcessingParamNames.MAX_ZENITH_ANGLE_DEG, maxZenithAngle_deg);
        azimuthDelta_deg = properties.get(pref + CommonGlobalProcessingParamNames.AZIMUTH_DELTA_DEG, azimuthDelta_deg);
        useMultibeamAnalysis = properties.get(pref + CommonGlobalProcessingParamNames.USE_MULTIBEAM_ANALYSIS, useMultibeamAnalysis);
        simpleAntennaAverageAmplitude = properties.get(pref + CommonGlobalProcessingParamNames.SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, simpleAntennaAverageAmplitude);
        maxFitError_deg = properties.get(pref + CommonGlobalProcessingParamNames.MAX_FIT_ERR_DEG, maxFitError_deg);
        minInPhaseAmplitude_perc = properties.get(pref + CommonGlobalProcessingParamNames.MIN_IN_PHASE_AMPLITUDE_PERC, minInPhaseAmplitude_perc);
        minPeakThreshold_dB = properties.get(pref + CommonGlobalProcessingParamNames.DESPIKER_MIN_PEAK_THRESHOLD_DB, minPeakThreshold_dB);
        maxDropThreshold_dB = properties.get(pref + CommonGlobalProcessingParamNames.DESPIKER_MAX_DROP_THRESHOLD_DB, maxDropThreshold_dB);
        maxSpikeLength_us = properties.get(pref + CommonGlobalProcessingParamNames.DESPIKER_MAX_SPIKE_LENGTH_US, maxSpikeLength_us);
    }

    /**
     * Writes the same keys that get reads, so put followed by get with the same pref gives back
     * the same values.
     */
    public void put(ApplicationProperties properties) {
        super.put(properties);

        properties.put(pref + CommonGlobalProcessingParamNames.ZENITH_ANGLE_DEG, zenithAngle_deg);
        properties.put(pref + CommonGlobalProcessingParamNames.MAX_ZENITH_ANGLE_DEG, maxZenithAngle_deg);
        properties.put(pref + CommonGlobalProcessingParamNames.AZIMUTH_DELTA_DEG, azimuthDelta_deg);
        properties.put(pref + CommonGlobalProcessingParamNames.USE_MULTIBEAM_ANALYSIS, useMultibeamAnalysis);
        properties.put(pref + CommonGlobalProcessingParamNames.SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, simpleAntennaAverageAmplitude);
        properties.put(pref + CommonGlobalProcessingParamNames.MAX_FIT_ERR_DEG, maxFitError_deg);
        properties.put(pref + CommonGlobalProcessingParamNames.MIN_IN_PHASE_AMPLITUDE_PERC, minInPhaseAmplitude_perc);
        properties.put(pref + CommonGlobalProcessingParamNames.DESPIKER_MIN_PEAK_THRESHOLD_DB, minPeakThreshold_dB);
        properties.put(pref + CommonGlobalProcessingParamNames.DESPIKER_MAX_DROP_THRESHOLD_DB, maxDropThreshold_dB);
        properties.put(pref + CommonGlobalProcessingParamNames.DESPIKER_MAX_SPIKE_LENGTH_US, maxSpikeLength_us);
    }

    /**
     * All ten fields are primitives, so copying them by assignment leaves the two objects with
     * nothing shared at this level. parameters must not be null.
     */
    public void set(CommonGlobalProcessingParameters parameters) {
        super.set(parameters);

        zenithAngle_deg = parameters.zenithAngle_deg;
        maxZenithAngle_deg = parameters.maxZenithAngle_deg;
        azimuthDelta_deg = parameters.azimuthDelta_deg;
        useMultibeamAnalysis = parameters.useMultibeamAnalysis;
        simpleAntennaAverageAmplitude = parameters.simpleAntennaAverageAmplitude;
        maxFitError_deg = parameters.maxFitError_deg;
        minInPhaseAmplitude_perc = parameters.minInPhaseAmplitude_perc;
        minPeakThreshold_dB = parameters.minPeakThreshold_dB;
        maxDropThreshold_dB = parameters.maxDropThreshold_dB;
        maxSpikeLength_us = parameters.maxSpikeLength_us;
    }

    /**
     * The copy starts from the no-arg constructor and is then filled by set. Any state that set
     * and super.set do not copy keeps the value that constructor gave it.
     */
    public Object clone() {
        CommonGlobalProcessingParameters parameters = new CommonGlobalProcessingParameters();
        parameters.set(this);
        return parameters;
    }

    /**
     * Null and objects of other types give false before the cast.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null || !(obj instanceof CommonGlobalProcessingParameters)) {
            return result;
        }
        CommonGlobalProcessingParameters parameters = (CommonGlobalProcessingParameters) obj;
        // The superclass comparison runs first and short-circuits the rest. The double thresholds
        // are compared with ==, so they must match exactly.
        result = super.equals(parameters) &&
                zenithAngle_deg == parameters.zenithAngle_deg &&
                maxZenithAngle_deg == parameters.maxZenithAngle_deg &&
                azimuthDelta_deg == parameters.azimuthDelta_deg &&
                useMultibeamAnalysis == parameters.useMultibeamAnalysis &&
                simpleAntennaAverageAmplitude == parameters.simpleAntennaAverageAmplitude &&
                maxFitError_deg == parameters.maxFitError_deg &&
                minInPhaseAmplitude_perc == parameters.minInPhaseAmplitude_perc &&
                minPeakThreshold_dB == parameters.minPeakThreshold_dB &&
                maxDropThreshold_dB == parameters.maxDropThreshold_dB &&
                maxSpikeLength_us == parameters.maxSpikeLength_us;
        return result;
    }

    /**
     * Each row is a {name, value} pair. The two dB thresholds are formatted with one decimal, so
     * 12.0 becomes "12.0", while ints and booleans use plain string concatenation, so true becomes
     * "true". The rows here are listed despiker first, not in the order used by get and put.
     */
    public String[][] getParameters() {
        // superclass parameters followed by this class's parameters
        String[][] superParams = super.getParameters();
        String strMinPeakThreshold_dB = Formatter.format("%.1f", minPeakThreshold_dB);
        String strMaxDropThreshold_dB = Formatter.format("%.1f", maxDropThreshold_dB);
        String[][] thisParams = new String[][]{{CommonGlobalProcessingParamNames.DESPIKER_MIN_PEAK_THRESHOLD_DB, strMinPeakThreshold_dB},
                {CommonGlobalProcessingParamNames.DESPIKER_MAX_DROP_THRESHOLD_DB, strMaxDropThreshold_dB},
                {CommonGlobalProcessingParamNames.DESPIKER_MAX_SPIKE_LENGTH_US, "" + maxSpikeLength_us},
                {CommonGlobalProcessingParamNames.ZENITH_ANGLE_DEG, "" + zenithAngle_deg},
                {CommonGlobalProcessingParamNames.MAX_ZENITH_ANGLE_DEG, "" + maxZenithAngle_deg},
                {CommonGlobalProcessingParamNames.AZIMUTH_DELTA_DEG, "" + azimuthDelta_deg},
                {CommonGlobalProcessingParamNames.USE_MULTIBEAM_ANALYSIS, "" + useMultibeamAnalysis},
                {CommonGlobalProcessingParamNames.SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, "" + simpleAntennaAverageAmplitude},
                {CommonGlobalProcessingParamNames.MAX_FIT_ERR_DEG, "" + maxFitError_deg},
                {CommonGlobalProcessingParamNames.MIN_IN_PHASE_AMPLITUDE_PERC, "" + minInPhaseAmplitude_perc}};
        // The result has superParams.length plus 10 rows, with the superclass rows first.
        String[][] params = new String[superParams.length + thisParams.length][];
        System.arraycopy(superParams, 0, params, 0, superParams.length);
        System.arraycopy(thisParams, 0, params, superParams.length, thisParams.length);
        return params;
    }

    public int getZenithAngle_deg() {
        return zenithAngle_deg;
    }

    /**
     * None of these setters checks ranges; any value is stored as given.
     */
    public void setZenithAngle_deg(int value_deg) {
        zenithAngle_deg = value_deg;
    }

    public int getMaxZenithAngle_deg() {
        return maxZenithAngle_deg;
    }

    public void setMaxZenithAngle_deg(int value_deg) {
        maxZenithAngle_deg = value_deg;
    }

    public int getAzimuthDelta_deg() {
        return azimuthDelta_deg;
    }

    public void setAzimuthDelta_deg(int azimuthDelta_deg) {
        this.azimuthDelta_deg = azimuthDelta_deg;
    }

    /**
     * The method name carries an "Enabled" suffix that the field lacks; it returns
     * useMultibeamAnalysis.
     */
    public boolean getUseMultibeamAnalysisEnabled() {
        return useMultibeamAnalysis;
    }

    public void setUseMultibeamAnalysisEnabled(boolean value) {
        useMultibeamAnalysis = value;
    }

    public boolean getSimpleAntennaAverageAmplitudeEnabled() {
        return simpleAntennaAverageAmplitude;
    }

    public void setSimpleAntennaAverageAmplitudeEnabled(boolean value) {
        simpleAntennaAverageAmplitude = value;
    }

    public int getMaxFitError_deg() {
        return maxFitError_deg;
    }

    public void setMaxFitError_deg(int maxFitError_deg) {
        this.maxFitError_deg = maxFitError_deg;
    }

    public int getMinInPhaseAmplitude_perc() {
        return minInPhaseAmplitude_perc;
    }

    public void setMinInPhaseAmplitude_perc(int minInPhaseAmplitude_perc) {
        this.minInPhaseAmplitude_perc = minInPhaseAmplitude_perc;
    }

    public double getMinPeakThreshold_dB() {
        return minPeakThreshold_dB;
    }

    /**
     * The dB thresholds accept any double, including negative values.
     */
    public void setMinPeakThreshold_dB(double value) {
        minPeakThreshold_dB = value;
    }

    public double getMaxDropThreshold_dB() {
        return maxDropThreshold_dB;
    }

    public void setMaxDropThreshold_dB(double value) {
        maxDropThreshold_dB = value;
    }

    public int getMaxSpikeLength_us() {
        return maxSpikeLength_us;
    }

    public void setMaxSpikeLength_us(int value) {
        maxSpikeLength_us = value;
    }
}
