package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Pulse Repetition Rate descriptor */
public final class FD_PulseRepetitionRate extends ByteFieldDesc {
    /** Pulse Repetition Rate FD name */
    public static final String NAME = "Pulse Repetition Rate";
    /** mnemonic "PPS" (pulses per second) */
    public static final String MNEMONIC = "PPS";
    /** 1 byte length*/
    public static final int LENGTH = 1;
    /** Pulse Repetition Rate description */
    public static final String DESCRIPTION = "Pulse Repetition Rate:"
                                           + "\n  50 = 50 pps"
                                           + "\n  100 = 100 pps"
                                           + "\n  200 = 200 pps";
    /** PPS_50 */
    public static final int PPS_50 = 50;
    /** PPS_100 */
    public static final int PPS_100 = 100;
    /** PPS_200 */
    public static final int PPS_200 = 200;

    private FD_PulseRepetitionRate() {
        super( NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        // Only 50, 100 and 200 pps are accepted; the stored byte is the rate itself, and 200 still
        // fits in one unsigned byte. Keep this set in step with DESCRIPTION when adding a rate.
        setSet(new long[]{PPS_50, PPS_100, PPS_200});
        checkInit();
    }
    /** Pulse Repetition Rate descriptor */
    public static final FD_PulseRepetitionRate desc = new FD_PulseRepetitionRate();
}
