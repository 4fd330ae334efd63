/*
 * Singleton two-byte unsigned descriptor for the number of entries held in CEQ data.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfCEQEntries extends ByteFieldDesc {
    public static final String NAME = "Number of Entries in CEQ data";
    public static final String MNEMONIC = "E_QTY";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Number of Entries in CEQ data";
    
    public static final int MIN_VAL = 0;
    /**
     * 65535 is the largest two-byte unsigned value, so every value the field can hold, including
     * zero entries, is legal.
     */
    public static final int MAX_VAL = 65535;
    
    public static final FD_NumberOfCEQEntries desc = new FD_NumberOfCEQEntries();
    
    private FD_NumberOfCEQEntries() {
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_VAL, MAX_VAL);
        checkInit();
    }
}
