/*
 * Describes a two-byte unsigned lower frequency limit in Const's coarse frequency units, bounded
 * by Const's minimum and maximum frequency, with one shared instance in desc.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_LowerFreqLimit extends ByteFieldDesc
{
    private static final Units freqUnits = Const. getFreqCoarseUnits();
    /**
     * The bounds are copied from Const once at class load, and the constructor uses these copies.
     */
    private static final int MIN_FREQ = Const. getMinFreq();
    private static final int MAX_FREQ = Const. getMaxFreq();

    public static final String NAME = "Lower Freq Limit";
    public static final String MNEMONIC = "LL";
    public static final int LENGTH = 2;
    /**
     * The description embeds the unit name, so freqUnits must be initialized above this line;
     * static fields initialize in textual order.
     */
    public static final String DESCRIPTION = "Lower frequency limit, in [" + freqUnits. getName() + "]";
    public static final FD_LowerFreqLimit desc = new FD_LowerFreqLimit();

    private FD_LowerFreqLimit()
    {
        super(NAME, freqUnits, InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_FREQ, MAX_FREQ);
        checkInit();
    }
}
