/*
 * Describes a one-byte unsigned code field that selects single, dual or quadruple frequency mode,
 * registering codes 0 to 2 with short names, and shares one instance through desc.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_MultipleFreqOperation extends ByteFieldDesc
{
    public static final String NAME        = "Multiple Freq Operation";
    public static final String MNEMONIC    = "M";
    public static final int    LENGTH      = 1;
    public static final String DESCRIPTION = "Multiple frequency operation:\n" +
                                             "  0 = single frequency mode\n" +
                                             "  1 = dual frequency mode\n" +
                                             "  2 = quadruple frequency mode";

    /**
     * These constants equal the entries of codes below and the numbers listed in DESCRIPTION.
     */
    public static final int    SINGLE      = 0;
    public static final int    DUAL        = 1;
    public static final int    QUADRUPLE   = 2;

    /**
     * codes and names are parallel arrays, so codes[i] is shown as names[i] and both must keep the
     * same length and order. They are declared above desc so they are set before its constructor
     * runs during class loading.
     */
    private static final long[]   codes  = {0, 1, 2};
    private static final String[] names = {"single", "dual", "quadruple"};

    public static final FD_MultipleFreqOperation desc =
        new FD_MultipleFreqOperation();

    private FD_MultipleFreqOperation()
    {
        super(NAME, U_code. get(), InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setCodesNames(codes, names);
        checkInit();
    }
}
