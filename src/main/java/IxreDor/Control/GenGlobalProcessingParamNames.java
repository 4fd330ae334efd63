package IxreDor.Control;

import General.Search;

import IxreDor.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generator of names of parameters for global (not preface attached) signal processing steps
 *
 */
public class GenGlobalProcessingParamNames {
    /**
     * Number of zero samples at the begin of the raw signal block
     */
    static final String NUMBER_OF_FIRST_ZERO_FILLED_SAMPLES = "NumberOfFirstZeroFilledSamples";

    /**
     * Number of zero samples at the end of the raw signal block
     */
    static final String NUMBER_OF_LAST_ZERO_FILLED_SAMPLES = "NumberOfLastZeroFilledSamples";

    /**
     * Maximum number of iterations of RFIM (Radio Frequency Interferences eliminator)
     */
    static final String MAX_NUMBER_OF_RFIM_ITERATIONS = "MaxNumberOfRFIMIterations";

    /**
     * Reference antenna for RFIM
     */
    static final String REF_ANTENNA_FOR_RFIM = "RefAntennaForRFIM";

    /**
     * Level of interference eliminated by RFIM
     */
    static final String THRESHOLD_INTERFERENCE_FOR_RFIM = "ThresholdInterferenceForRFIM";

    /**
     * Length of spectral processing window for RFIM expressed in Hz (i.e. defined by sampling frequency dF=Fs/N, N is time length of the signal block)
     */
    static final String WINDOW_LENGTH_FOR_RFIM_HZ = "WindowLengthForRFIM_Hz";

    /**
     * Shift spectral signal to exclude Doppler effects that is applied for deeper spectral processing
     */
    static final String APPLY_DOPPLER_SHIFT = "ApplyDopplerShift";

    /**
     * Convolve spectral signal with constant to reduce influence of Doppler effects that is applied for deeper spectral processing
     */
    static final String APPLY_DOPPLER_CONVOLUTION = "ApplyDopplerConvolution";

    /**
     * Allowable level of amplitude difference between "go-to-go" antennas
     */
    static final String THRESHOLD_ANTENNAS_DIFFERENCE_FOR_DOPPLER_DATA_DB = "ThresholdAntennasDifferenceForDopplerData_dB";

    static final String ANTENNAS_GO_STATUS = "AntennasGoStatus";


    /**
     * Both maps are static and filled only by the static initializer. mapStep2Names is a lazily
     * built reverse index of mapName2Steps.
     */
    private static Map<String, int[]> mapName2Steps = new HashMap<String, int[]>(128, 0.5f);

    private static Map<Integer, String[]> mapStep2Names = new HashMap<Integer, String[]>(128, 0.5f);

    static {
        add(NUMBER_OF_FIRST_ZERO_FILLED_SAMPLES, Const.getPsCodeRaw());
        add(NUMBER_OF_LAST_ZERO_FILLED_SAMPLES, Const.getPsCodeRaw());

        add(MAX_NUMBER_OF_RFIM_ITERATIONS, Const.getPsCodeRFIM());
        add(REF_ANTENNA_FOR_RFIM, Const.getPsCodeRFIM());
        add(THRESHOLD_INTERFERENCE_FOR_RFIM, Const.getPsCodeRFIM());
        add(WINDOW_LENGTH_FOR_RFIM_HZ, Const.getPsCodeRFIM());

        add(APPLY_DOPPLER_SHIFT, Const.getPsCodeDopplerCalc());
        add(APPLY_DOPPLER_CONVOLUTION, Const.getPsCodeDopplerCalc());
        add(THRESHOLD_ANTENNAS_DIFFERENCE_FOR_DOPPLER_DATA_DB, Const.getPsCodeDopplerCalc());

        add(ANTENNAS_GO_STATUS, Const.getPsCodeIonogramCalc());
    }

    protected static void add(String paramName, int step) {
        add(paramName, new int[] {step});
    }

    /**
     * A parameter may belong to several processing steps. An empty or null steps array is
     * rejected, so every parameter has at least one step.
     */
    protected static void add(String paramName, int[] steps) {
        if ( steps == null )
            throw new IllegalArgumentException("steps is null");

        if ( steps.length == 0 )
            throw new IllegalArgumentException("steps.length is zero");

        // Registering the same parameter name twice fails during class initialization, so every
        // name maps to exactly one steps array.
        if ( mapName2Steps.put (paramName, steps) != null )
            throw new RuntimeException("duplication of parameter, " + paramName);
    }

    /**
     * The returned array is the stored one, so callers must not modify it.
     */
    public static int[] getProcessingSteps(String paramName) {
        int[] steps = mapName2Steps.get(paramName);

        if ( steps != null )
            return steps;
        else
            throw new IllegalArgumentException(paramName + " is unknown");
    }

    public static String[] getParameterNames( int procStepIdent ) {
        String[] paramsArray = mapStep2Names.get(procStepIdent);

        // The reverse lookup is computed on first request for a step and then cached. A step with
        // no parameters caches an empty array. These maps are not synchronized, so concurrent
        // first calls may compute the same result twice.
        if ( paramsArray == null ) {
            List<String> params = new ArrayList<String>();

            for ( Map.Entry<String, int[]> entry : mapName2Steps.entrySet() ) {
                int[] steps = entry.getValue();

                // Search.scan is expected to return a non-negative index when procStepIdent occurs
                // in steps.
                if ( Search.scan (steps, procStepIdent) >= 0 )
                    params.add(entry.getKey());
            }

            paramsArray = params.toArray( new String[params.size()] );

            mapStep2Names.put(procStepIdent, paramsArray);
        }

        return paramsArray;
    }
}
