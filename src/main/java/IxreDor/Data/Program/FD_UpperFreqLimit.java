/*
 * Describes a two-byte unsigned upper frequency limit in Const's coarse frequency units, bounded
 * by Const's minimum and maximum frequency, with one shared instance in desc.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_UpperFreqLimit extends ByteFieldDesc
{
    private static final Units freqUnits = Const. getFreqCoarseUnits();
    /**
     * The bounds are copied from Const once at class load, and the constructor uses these copies.
     */
    private static final int MIN_FREQ = Const. getMinFreq();
    private static final int MAX_FREQ = Const. getMaxFreq();

    public static final String NAME = "Upper Freq Limit";
    public static final String MNEMONIC = "UU";
    public static final int LENGTH = 2;
    /**
     * The description embeds the unit name, so freqUnits must be initialized above this line;
     * static fields initialize in textual order.
     */
    public static final String DESCRIPTION = "Upper frequency limit, in [" + freqUnits. getName() + "]";
    public static final FD_UpperFreqLimit desc = new FD_UpperFreqLimit();

    private FD_UpperFreqLimit()
    {
        super(NAME, freqUnits, InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_FREQ, MAX_FREQ);
        checkInit();
    }
}
