/*
 * Defines the tracker calibration operation-option field, with codes 0 to 2. Each code has a name
 * and four boolean flags, all held in parallel arrays and handed to FD_AbstractOpOption in one
 * constructor call that builds the single desc instance. For example, code 2 (SW Test Pattern) is
 * flagged as a test pattern and an engineering option, but not as a measurement or an internal
 * loopback.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.FD_AbstractOpOption;

/** Operation options for TrackerCal mode */
public class FD_OpOptionTrackerCal extends FD_AbstractOpOption {
    /** Operation Option FD name */
    public static final String NAME = "Operation Option";
    /** mnemonic "OP_OPTION_TRACKER_CAL" */
    public static final String MNEMONIC = "OP_OPTION_TRACKER_CAL";
    /** 1 byte length*/
    public static final int LENGTH = 1;
    /** Operation options description */
    public static final String DESCRIPTION = "Operation options for Tracker Calibration mode:"
                                           + "\n  0 = Measurement"
                                           + "\n  1 = Internal Loopback"
                                           + "\n  2 = SW Test Pattern";

    /** Measurement operation option */
    public static final int MEASUREMENT = 0;
    /** Internal Loopback operation option */
    public static final int INTERNAL_LOOPBACK = 1;
    /** SW Test Pattern operation option */
    public static final int SW_TEST_PATTERN = 2;

    /**
     * The arrays below line up with CODES by index, so entry i of each describes option CODES[i].
     * Adding an option means extending every array in the same order.
     */
    private static final long[]  CODES = {MEASUREMENT, INTERNAL_LOOPBACK, SW_TEST_PATTERN};
    private static final String[] NAMES = {"Measurement", "Internal Loopback", "SW Test Pattern"};
    private static final boolean[] MEASUREMENT_FLAGS = {true, false, false};
    private static final boolean[] TEST_PATTERN_FLAGS = {false, false, true};
    /**
     * Internal Loopback (code 1) is not flagged as engineering here. In the CEQ and sounding
     * option fields it is.
     */
    private static final boolean[] ENGINEERING_FLAGS = {false, false, true};
    private static final boolean[] INTERNAL_LOOPBACK_FLAGS = {false, true, false};
    /** Number of option defined */
    public static final int NUMBER_OF_OPTIONS = CODES.length;

    /**
     * The arrays are built at class initialisation, so they must stay declared above desc, or this
     * constructor would receive nulls.
     */
    private FD_OpOptionTrackerCal() {
        super( CODES, NAMES, MEASUREMENT_FLAGS, TEST_PATTERN_FLAGS, ENGINEERING_FLAGS, INTERNAL_LOOPBACK_FLAGS,
               MNEMONIC, NAME, LENGTH, DESCRIPTION);
    }
    /** operation option descriptor */
    public static final FD_OpOptionTrackerCal desc = new FD_OpOptionTrackerCal();
}
