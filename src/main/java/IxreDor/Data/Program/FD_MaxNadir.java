/*
 * Describes a one-byte unsigned field in degrees holding the largest zenith/nadir angle accepted
 * for signal selection, limited to 0 through 90, with one shared instance in desc.
 */
package IxreDor.Data.Program;

import General.Quantities.U_deg;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_MaxNadir extends ByteFieldDesc
{
    public static final String NAME = "Maximum zenith/nadir, in deg";
    public static final String MNEMONIC = "MAX_NAD";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Only signal with less zenith/nadir angle than this maximum will be selected";
    public static final int  MIN_VAL = 0;
    public static final int  MAX_VAL = 90;
    /**
     * This is the only instance, because the constructor is private.
     */
    public static final FD_MaxNadir desc = new FD_MaxNadir();

    private FD_MaxNadir()
    {
        super(NAME, U_deg. get(), InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_VAL, MAX_VAL);
        checkInit();
    }
}
