/*
 * Describes a one-byte unsigned code field for the number of integrated repeats, where each code
 * is the base-2 logarithm of the repeat count, and shares one instance through desc.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfIntegReps extends ByteFieldDesc
{
    public static final String NAME = "Number Of Integrated Repeats";
    public static final String MNEMONIC = "N_LOOKS";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Number of Integrated Repeats";

    private static final int MAX_LOG_NUMBER_OF_REPEATS =
        Const. getMaxLogNumberOfRepeats();

    private static final long[]   codes;
    private static final double[] values;

    static
    {
        // Both arrays hold one entry per code from 0 to the maximum logarithm, inclusive.
        codes  = new long  [MAX_LOG_NUMBER_OF_REPEATS + 1];
        values = new double[MAX_LOG_NUMBER_OF_REPEATS + 1];

        // code is the base-2 logarithm of the number of repeats
        double value = 1;
        // i and log advance together while value doubles on each pass. For a maximum of 3 the
        // codes become 0, 1, 2, 3 and the values 1, 2, 4, 8.
        for (int i = 0, log = 0; i <= MAX_LOG_NUMBER_OF_REPEATS; i++, log++, value += value)
        {
            codes[i]  = log;
            values[i] = value;
        }
    }

    /**
     * Declared after the static block, so codes and values are filled before the constructor hands
     * them on.
     */
    public static final FD_NumberOfIntegReps desc = new FD_NumberOfIntegReps();

    private FD_NumberOfIntegReps()
    {
        super(NAME, U_code. get(), InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setCodesValues(codes, values);
        checkInit();
    }
}
