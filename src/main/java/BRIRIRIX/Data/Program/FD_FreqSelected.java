package BRIRIRIX.Data.Program;

import General.Quantities.U_code;
import General.Search;

import IxreDor.Data.FieldDesc;
import IxreDor.constants.InternalType;

import java.util.Arrays;

/**
 * Selected Frequencies.
 */
public final class FD_FreqSelected extends FieldDesc {
	
    /**
     * The codes happen to equal their indexes, but getIndexByCode still searches in case that ever
     * changes.
     */
    public static final int[] CODES = {0,1,2,3};
    public static final String[] NAMES = {"main", "+twin", "-twin", "all three"};
    public static final String NAME = "Selected Frequencies";
    public static final String MNEMONIC = "SEL_FREQS";
    /**
     * A two-byte unsigned field with a minimum value of 0.
     */
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Selected Frequencies:\n"
	    + "  " + CODES[0] + " = " + NAMES[0] + "\n"
	    + "  " + CODES[1] + " = " + NAMES[1] + "\n"
	    + "  " + CODES[2] + " = " + NAMES[2] + "\n"
	    + "  " + CODES[3] + " = " + NAMES[3];

    public static final FD_FreqSelected desc = new FD_FreqSelected();

    /**
     * Use the desc field rather than constructing a new object.
     */
    private FD_FreqSelected()
    {
        super(NAME, U_code.get(), InternalType.I_TYPE_UINT,
        0, LENGTH, MNEMONIC, false, DESCRIPTION);
        setCodesNames(CODES, NAMES);
        checkInit();
    }

    /**
     * Returns the index in CODES according to the value.
     * @param code value to search
     * @return the index in CODES of the code value
     */
    public static int getIndexByCode(int code)
    {
        // Search.scan returns the index of code in CODES; getModifiedNames treats a negative
        // result as not found.
        return Search.scan(CODES, code);
    }

    /**
     * Returns a copy of NAMES with the names of the given codes replaced.
     */
    public static String[] getModifiedNames(int[] codes, String[] names)
    {
        // This copies NAMES so the shared array is never changed. Codes that are not found are
        // skipped, and names must be at least as long as codes.
        String[] modifiedNames = Arrays.copyOf(NAMES, NAMES.length);
        int index;
        for (int i=0; i < codes.length; i++)
        {
            index = Search.scan(CODES, codes[i]);
            if (index >= 0)
            {
                modifiedNames[index] = names[i];
            }
        }

        return modifiedNames;
    }
}
