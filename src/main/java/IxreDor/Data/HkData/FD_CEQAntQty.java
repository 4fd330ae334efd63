/*
 * Singleton one-byte unsigned descriptor for the number of antennas covered by CEQ data, with
 * legal values 1 to 15 set before checkInit is called.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_CEQAntQty extends ByteFieldDesc {
    public static final String NAME = "Number of Antennas in CEQ data";
    public static final String MNEMONIC = "CEQ_ANT_QTY";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Number of Antennas in CEQ data";
    
    public static final int MIN_VAL = 1;
    public static final int MAX_VAL = 15;
    
    /**
     * Created once when the class loads; every F_CEQAntQty field shares this instance instead of
     * building its own.
     */
    public static final FD_CEQAntQty desc = new FD_CEQAntQty();
    
    private FD_CEQAntQty() {
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_VAL, MAX_VAL);
        checkInit();
    }
}
