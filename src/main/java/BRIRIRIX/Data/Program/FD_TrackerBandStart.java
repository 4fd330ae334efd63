package BRIRIRIX.Data.Program;

import General.Quantities.U_kHz;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_TrackerBandStart extends ByteFieldDesc {
    /** frequency units */
    private static final Units FREQ_UNITS = U_kHz.get();
    /** min frequency */
    private static final int MIN_FREQ = 1;
    /** Start Frequency of Tracker Band */
    public static final String NAME = "Start Frequency of Tracker Band";
    /** START_FREQ */
    public static final String MNEMONIC = "START_FREQ";
    /** 2 bytes */
    public static final int LENGTH = 2;
    /** Start Frequency of Tracker Band, with frequency units */
    public static final String DESCRIPTION = NAME + ", in [" + FREQ_UNITS.getName() + "]";

    /**
     * Frequency is in kHz. The minimum of 1 keeps a zero start frequency out of range; no maximum
     * is set, so the two-byte width limits the top.
     */
    private FD_TrackerBandStart() {
        super(NAME, FREQ_UNITS, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinVal(MIN_FREQ);
        checkInit();
    }
    /** descriptor */
    public static final FD_TrackerBandStart desc = new FD_TrackerBandStart();
}
