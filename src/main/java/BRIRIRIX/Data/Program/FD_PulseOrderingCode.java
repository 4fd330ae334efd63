package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Pulse Ordering Code FieldDescription
 */
public final class FD_PulseOrderingCode extends ByteFieldDesc {
    /** Fine Frequency */
    public static final int FINE_FREQ = 0;
    /** Integrated Repeats */
    public static final int INTEG_REPEATS = 1;
    /** Polarization */
    public static final int POLARIZATION = 2;
    /** Complementary Code */
    public static final int COMPL_CODE = 3;
    /** Codes */
    public static final long[] CODES = {FINE_FREQ, INTEG_REPEATS, POLARIZATION, COMPL_CODE};
    /** Codes names */
    public static final String[] NAMES = {"Fine Frequency", "Integrated Repeats", "Polarization", "Complementary Code"};

    /** Pulse Ordering Code FD name */
    public static final String NAME = "Pulse Ordering Code";
    /** mnemonic "PULSE_ORDER_CODE" */
    public static final String MNEMONIC = "PULSE_ORDER_CODE";
    /** 1 byte length*/
    public static final int LENGTH = 1;
    /** field description being built */
    private static String tmpDesc = "Pulse Ordering Code:";
    static {
        // Runs before DESCRIPTION is assigned below, since static initializers run in textual
        // order; each line pairs CODES[i] with NAMES[i] by position.
        for(int i = 0; i<CODES.length; i++) {
            tmpDesc = tmpDesc + "\n  " + CODES[i] + " = " + NAMES[i];
        }
    }
    /** field description */
    public static final String DESCRIPTION = tmpDesc;

    private FD_PulseOrderingCode() {
        super( NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        // Codes and names are matched by index, so both arrays must have the same length.
        setCodesNames(CODES, NAMES);
        checkInit();
    }
    /** pulse ordering code descriptor */
    public static final FD_PulseOrderingCode desc = new FD_PulseOrderingCode();

    /** Number of ordering defined */
    public static int getNumberOfOrderings() {
        return CODES.length;
    }

    /** get default ordering array */
    public static int[] getDefault(boolean multiplexing) {
        // Returns a new array on each call, so callers may reorder it freely. With multiplexing,
        // integrated repeats come first and fine frequency second; otherwise the reverse.
        // Polarization and complementary code stay last.
        if(multiplexing)
            return new int[] {INTEG_REPEATS, FINE_FREQ, POLARIZATION, COMPL_CODE};
        else
            return new int[] {FINE_FREQ, INTEG_REPEATS, POLARIZATION, COMPL_CODE};
    }
}
