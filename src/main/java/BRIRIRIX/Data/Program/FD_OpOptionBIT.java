package BRIRIRIX.Data.Program;

import IxreDor.Data.FD_AbstractOpOption;

/** Operation options for BIT mode */
public class FD_OpOptionBIT extends FD_AbstractOpOption {
    /** Operation Option FD name */
    public static final String NAME = "Operation Option";
    /** mnemonic "OP_OPTION_BIT" */
    public static final String MNEMONIC = "OP_OPTION_BIT";
    /** 1 byte length*/
    public static final int LENGTH = 1;
    /** Operation options description */
    public static final String DESCRIPTION = "Operation options for BIT mode:"
                                           + "\n  0 = Measurement"
                                           + "\n  1 = SW Test Pattern";

    /** Measurement operation option */
    public static final int MEASUREMENT = 0;
    /** SW Test Pattern operation option */
    public static final int SW_TEST_PATTERN = 1;

    /**
     * The arrays are parallel: index i in each describes code CODES[i], so all must keep the same
     * length and order.
     */
    private static final long[]  CODES = {MEASUREMENT, SW_TEST_PATTERN};
    private static final String[] NAMES = {"measurement", "SW test pattern"};
    private static final boolean[] MEASUREMENT_FLAGS = {true, false};
    private static final boolean[] TEST_PATTERN_FLAGS = {false, true};
    /**
     * Only the SW test pattern option counts as engineering; neither option uses internal
     * loopback.
     */
    private static final boolean[] ENGINEERING_FLAGS = {false, true};
    private static final boolean[] INTERNAL_LOOPBACK_FLAGS = {false, false};
    /** Number of option defined */
    public static final int NUMBER_OF_OPTIONS = CODES.length;

    /**
     * These static arrays are declared above desc, so they are already set when this runs.
     */
    private FD_OpOptionBIT() {
        super( CODES, NAMES, MEASUREMENT_FLAGS, TEST_PATTERN_FLAGS, ENGINEERING_FLAGS, INTERNAL_LOOPBACK_FLAGS,
               MNEMONIC, NAME, LENGTH, DESCRIPTION);
    }
    /** operation option descriptor */
    public static final FD_OpOptionBIT desc = new FD_OpOptionBIT();
}
