/*
 * Declares the names of the BRIRIRIX global processing parameters and registers each in the static
 * block, which runs once when the class loads. It also keeps a four-name subset, and
 * isFormatRelatedIonoParameter tests names against that subset.
 */
package BRIRIRIX.Control;

import General.Search;

import IxreDor.Control.GenGlobalProcessingParamNames;

/**
 * Names of BRIRIRIX global processing parameters, registered with their associated numbers in the
 * base class.
 */
public class CommonGlobalProcessingParamNames extends GenGlobalProcessingParamNames {
    /**
     * These strings, with a prefix added, are also the property keys used by
     * CommonGlobalProcessingParameters, so renaming one changes the stored key.
     */
    static final String ZENITH_ANGLE_DEG = "ZenithAngleDeg";
    static final String MAX_ZENITH_ANGLE_DEG = "MaxZenithAngleDeg";
    static final String AZIMUTH_DELTA_DEG = "AzimuthDelta_deg";
    static final String USE_MULTIBEAM_ANALYSIS = "UseMultibeamAnalysis";
    static final String SIMPLE_ANTENNA_AVERAGE_AMPLITUDE = "SimpleAntennaAverageAmplitude";
    static final String MAX_FIT_ERR_DEG = "MaxFitError_deg";
    static final String MIN_IN_PHASE_AMPLITUDE_PERC = "MinInPhaseAmpltude_perc";
    static final String DESPIKER_MIN_PEAK_THRESHOLD_DB = "DeSpikerMinPeakThreshold_dB";
    static final String DESPIKER_MAX_DROP_THRESHOLD_DB = "DeSpikerMaxDropThreshold_dB";
    static final String DESPIKER_MAX_SPIKE_LENGTH_US = "DeSpikerMaxSpikeLength_us";

    /**
     * The subset covers zenith angle, max zenith angle, multibeam and simple-average names.
     * Azimuth delta, fit error, in-phase amplitude and the despiker names are not in it.
     */
    private static final String[] FORMAT_RELATED_IONO_PARAM_NAMES; // iono parameters related with format
    static {
        // GPP Params
        add(ZENITH_ANGLE_DEG, 5);
        add(MAX_ZENITH_ANGLE_DEG, 5);
        add(AZIMUTH_DELTA_DEG, 5);
        add(USE_MULTIBEAM_ANALYSIS, 5);
        add(SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, 5);
        add(MAX_FIT_ERR_DEG, 5);
        add(MIN_IN_PHASE_AMPLITUDE_PERC, 5);
        add(DESPIKER_MIN_PEAK_THRESHOLD_DB, 10);
        add(DESPIKER_MAX_DROP_THRESHOLD_DB, 10);
        add(DESPIKER_MAX_SPIKE_LENGTH_US, 10);

        FORMAT_RELATED_IONO_PARAM_NAMES = new String[]{
                ZENITH_ANGLE_DEG,
                MAX_ZENITH_ANGLE_DEG,
                USE_MULTIBEAM_ANALYSIS,
                SIMPLE_ANTENNA_AVERAGE_AMPLITUDE};
    }

    /**
     * True when Search.scanStr returns an index of 0 or more. For example, "ZenithAngleDeg" gives
     * true and "AzimuthDelta_deg" gives false.
     */
    public static boolean isFormatRelatedIonoParameter(String paramName) {
        if (Search.scanStr(FORMAT_RELATED_IONO_PARAM_NAMES, paramName) >= 0) {
            return true;
        } else {
            return false;
        }
    }

}
