package BRIRIRIX.Data.Program;

import IxreDor.Data.FD_AbstractOpOption;

/** Operation options for sounding mode */
public class FD_OpOptionS extends FD_AbstractOpOption {
    /** Operation Option FD name */
    public static final String NAME = "Operation Option";
    /** mnemonic "OP_OPTION_S" */
    public static final String MNEMONIC = "OP_OPTION_S";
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
     * Code i is described by entry i of each array; keep lengths and order equal across all six
     * when changing the list.
     */
    private static final long[]  CODES = {MEASUREMENT, INTERNAL_LOOPBACK, HW_TEST_PATTERN, SW_TEST_PATTERN};
    private static final String[] NAMES = {"Measurement", "Internal Loopback", "HW Test Pattern", "SW Test Pattern"};
    /**
     * Each option has exactly one of the measurement, test pattern and internal loopback flags
     * set.
     */
    private static final boolean[] MEASUREMENT_FLAGS = {true, false, false, false};
    private static final boolean[] TEST_PATTERN_FLAGS = {false, false, true, true};
    /**
     * Engineering covers every option except measurement.
     */
    private static final boolean[] ENGINEERING_FLAGS = {false, true, true, true};
    private static final boolean[] INTERNAL_LOOPBACK_FLAGS = {false, true, false, false};
    /** Number of option defined */
    public static final int NUMBER_OF_OPTIONS = CODES.length;

    /**
     * desc is declared after the arrays, so they are already set when this constructor reads them.
     */
    private FD_OpOptionS() {
        super( CODES, NAMES, MEASUREMENT_FLAGS, TEST_PATTERN_FLAGS, ENGINEERING_FLAGS, INTERNAL_LOOPBACK_FLAGS,
               MNEMONIC, NAME, LENGTH, DESCRIPTION);
    }
    /** operation option descriptor */
    public static final FD_OpOptionS desc = new FD_OpOptionS();
}
