/*
 * Describes a two-byte unsigned field for the logarithmic coarse frequency step, limited to 1
 * through 100, and shares one instance through desc.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_LogCoarseFreqStep extends ByteFieldDesc
{
    private static final Units freqUnits = Const. getFreqFineUnits();

    public static final String NAME = "Logarithmic Coarse Freq Step";
    public static final String MNEMONIC = "LogCFS";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Logarithmic Coarse Frequency Step:\nMeasured in %";
    public static final int MIN_LOG_COARSE_FREQ_STEP = 1;
    public static final int MAX_LOG_COARSE_FREQ_STEP = 100;
    /**
     * This is the only instance, because the constructor is private; callers use desc rather than
     * building their own.
     */
    public static final FD_LogCoarseFreqStep desc = new FD_LogCoarseFreqStep();

    private FD_LogCoarseFreqStep()
    {
        super(NAME, freqUnits, InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        // Values outside 1 to 100 are outside the range declared for this field.
        setMinMaxVal(MIN_LOG_COARSE_FREQ_STEP, MAX_LOG_COARSE_FREQ_STEP);
        checkInit();
    }
}
