/*
 * Builds the one-byte operation code descriptor from Const's operation names, descriptions and
 * colors. Codes are numbered from 0 upward, and a description listing each code with its text is
 * composed at class load. One shared instance lives in desc.
 */
package IxreDor.Data.Program;

import IxreDor.Const;
import IxreDor.Data.FD_AbstractOperationCode;

import java.awt.Color;

public final class FD_OperationCode extends FD_AbstractOperationCode
{
    public static final int NUMBER_OF_OPERATIONS =
        Const. getNumberOfOperations();

    public static final String  [] NAMES       = Const. getOperationNames();
    public static final String  [] DESCS       = Const. getOperationDescs();
    public static final Color   [] COLOR_CODES = Const. getOperationColorCodes();
    /**
     * Filled in the static block so that each code equals its index.
     */
    public static final long    [] CODES       = new long[NUMBER_OF_OPERATIONS];

    public static final String NAME                     = "Operation Code";
    public static final String MNEMONIC                 = "OP_CODE";
    public static final int    LENGTH                   = 1;
    /**
     * Working text for building DESCRIPTION; it still holds the finished text after class loading.
     */
    private static       String temp                    = "Operation code:";
    public static final String DESCRIPTION;

    private FD_OperationCode()
    {
        super(CODES, NAMES, COLOR_CODES, MNEMONIC, NAME, LENGTH, DESCRIPTION);
    }

    static
    {
        for (int i = 0; i < NUMBER_OF_OPERATIONS; i++)
        {
            CODES[i] = i;
        }

        // Each pass adds a line of two spaces, the index, " = " and DESCS[i]. DESCS needs at least
        // NUMBER_OF_OPERATIONS entries, or ArrayIndexOutOfBoundsException ends class loading.
        for (int i = 0; i < NUMBER_OF_OPERATIONS; i++)
        {
            temp += "\n" + "  " + i + " = " + DESCS[i];
        }

        DESCRIPTION = temp;
    }

    /**
     * Declared after the static block, so CODES and DESCRIPTION are ready when the constructor
     * runs.
     */
    public static final FD_OperationCode desc = new FD_OperationCode();
}
