package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * One-byte field holding the number of fine frequency steps per coarse frequency;
 * the code is the number itself, from 1 (no fine stepping) up to MAX_NUMBER_OF_FINE_STEPS.
 */
public final class FD_NumberOfFineSteps extends ByteFieldDesc
{
    public static final String NAME = "Number Of Fine Steps";
    public static final String MNEMONIC = "NFS";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Number of fine frequency steps per coarse frequency";

    public static final int MAX_NUMBER_OF_FINE_STEPS = 16;

    private static final long[]   codes;
    private static final double[] values;

    /**
     * This block must run before desc is built, because the constructor reads codes and values.
     */
    static
    {
        codes  = new long  [MAX_NUMBER_OF_FINE_STEPS];
        values = new double[MAX_NUMBER_OF_FINE_STEPS];

        for (int i = 0; i < MAX_NUMBER_OF_FINE_STEPS; i++)
        {
            // Code and value are both the step count, so index 0 holds 1 and index 15 holds 16. No
            // code 0 exists, and 16 is the largest.
            codes[i]  = i + 1;
            values[i] = i + 1;
        }
    }

    /**
     * Must stay below the static block, because static initializers run in text order.
     */
    public static final FD_NumberOfFineSteps desc = new FD_NumberOfFineSteps();

    private FD_NumberOfFineSteps()
    {
        super(NAME, U_code. get(), InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setCodesValues(codes, values);
        checkInit();
    }
}
