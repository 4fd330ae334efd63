package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Number Of Amplifier Switching Frequencies FieldDesc
 */
public final class FD_NumberOfAmpSwitchingFreqs extends ByteFieldDesc {
    /** Number Of Amplifier Switching Frequencies */
    public static final String NAME = "Number Of Amplifier Switching Frequencies";
    /** SIZE */
    public static final String MNEMONIC = "SIZE";
    /** 1 byte */
    public static final int LENGTH = 1;
    /** Number Of Amplifier Switching Frequencies */
    public static final String DESCRIPTION = "Number Of Amplifier Switching Frequencies";

    /**
     * Private so that desc below stays the only instance. No minimum, maximum or value set is
     * given here, so only the one-byte width bounds the count.
     */
    private FD_NumberOfAmpSwitchingFreqs() {
        super( NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        checkInit();
    }
    /** Number Of Amplifier Switching Frequencies FieldDesc */
    public static final FD_NumberOfAmpSwitchingFreqs desc = new FD_NumberOfAmpSwitchingFreqs();
}
