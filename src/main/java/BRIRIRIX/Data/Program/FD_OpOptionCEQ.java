package BRIRIRIX.Data.Program;

import IxreDor.Data.FD_AbstractOpOption;

/** Operation options for CEQ mode */
public class FD_OpOptionCEQ extends FD_AbstractOpOption {
    /** Operation Option FD name */
    public static final String NAME = "Operation Option";
    /** mnemonic "OP_OPTION_CEQ" */
    public static final String MNEMONIC = "OP_OPTION_CEQ";
    /** 1 byte length*/
    public static final int LENGTH = 1;
    /** Operation options description */
    public static final String DESCRIPTION = "Operation options for Sounding mode:"
                                           + "\n  0 = Measurement"
                                           + "\n  1 = Internal Loopback"
                                           + "\n  2 = HW Test Pattern"
                                           + "\n  3 = SW Test Pattern";

    /** Measurement operation option */
    public static final int MEASUREMENT = 0;
    /** Internal Loopback operation option */
    public static final int INTERNAL_LOOPBACK = 1;
    /** HW Test Pattern operation option */
    public static final int HW_TEST_PATTERN = 2;
    /** SW Test Pattern operation option */
    public static final int SW_TEST_PATTERN = 3;

    /**
     * Parallel arrays: entry i of every array below belongs to CODES[i], so adding an option means
     * extending all six at the same position.
     */
    private static final long[]  CODES = {MEASUREMENT, INTERNAL_LOOPBACK, HW_TEST_PATTERN, SW_TEST_PATTERN};
    private static final String[] NAMES = {"Measurement", "Internal Loopback", "HW Test Pattern", "SW Test Pattern"};
    private static final boolean[] MEASUREMENT_FLAGS = {true, false, false, false};
    private static final boolean[] TEST_PATTERN_FLAGS = {false, false, true, true};
    /**
     * Every option other than measurement is flagged as engineering; internal loopback is the only
     * engineering option not flagged as a test pattern.
     */
    private static final boolean[] ENGINEERING_FLAGS = {false, true, true, true};
    private static final boolean[] INTERNAL_LOOPBACK_FLAGS = {false, true, false, false};
    /** Number of option defined */
    public static final int NUMBER_OF_OPTIONS = CODES.length;

    /**
     * Static fields initialize in textual order, so desc must stay below these arrays or this
     * constructor would read nulls.
     */
    private FD_OpOptionCEQ() {
        super( CODES, NAMES, MEASUREMENT_FLAGS, TEST_PATTERN_FLAGS, ENGINEERING_FLAGS, INTERNAL_LOOPBACK_FLAGS,
               MNEMONIC, NAME, LENGTH, DESCRIPTION);
    }
    /** operation option descriptor */
    public static final FD_OpOptionCEQ desc = new FD_OpOptionCEQ();
}
