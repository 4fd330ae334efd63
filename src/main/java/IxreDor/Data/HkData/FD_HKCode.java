/*
 * Singleton one-byte unsigned descriptor for the housekeeping code, limited to the range set from
 * Const's count of housekeeping types.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_HKCode extends ByteFieldDesc {
    /**
     * With N housekeeping types the legal codes run from 0 to N-1; for 4 types that is 0 to 3.
     */
    private static final int MAX_VAL = Const.getNumberOfHKTypes() - 1;
    public static final String NAME = "Housekeeping Code";
    public static final String MNEMONIC = "HK_CODE";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Housekeeping Code";
    
    public static final FD_HKCode desc = new FD_HKCode();
    
    private FD_HKCode() {
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(0, MAX_VAL);
        checkInit();
    }
}
