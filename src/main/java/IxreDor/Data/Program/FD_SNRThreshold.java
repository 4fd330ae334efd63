/*
 * Describes a one-byte unsigned signal-to-noise threshold in dB, limited to 0 through 96, that a
 * signal must exceed to be selected; desc holds the one shared instance.
 */
package IxreDor.Data.Program;

import General.Quantities.U_dB;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SNRThreshold extends ByteFieldDesc
{
    public static final String NAME = "S/N threshold in dB";
    public static final String MNEMONIC = "SNR";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Only signal with greater dB level than this threshold will be selected";
    public static final int MIN_VAL = 0;
    public static final int MAX_VAL = 96;
    
    /**
     * This is the only instance, because the constructor is private.
     */
    public static final FD_SNRThreshold desc = new FD_SNRThreshold();

    private FD_SNRThreshold()
    {
        super(NAME, U_dB. get(), InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_VAL, MAX_VAL);
        checkInit();
    }
}
