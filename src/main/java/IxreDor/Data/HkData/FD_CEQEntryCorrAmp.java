/*
 * Singleton two-byte signed descriptor for a CEQ entry's amplitude correction, stored as an
 * integer count of 1/1000 units and limited to 0 to 32767.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_number;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_CEQEntryCorrAmp extends ByteFieldDesc {
    /**
     * Scale of the stored integer: a stored 1500 stands for 1.5, so the upper limit 32767 stands
     * for 32.767.
     */
    public static final int FRACTION_OF_TIME = 1000;
    private static final Units UNITS = U_number.get();
    public static final String NAME = "Amplitude Correction";
    public static final String MNEMONIC = "AMP_CORR";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Amplitude Correction, in 1/" +
            FRACTION_OF_TIME;
    
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 32767;
    
    public static final FD_CEQEntryCorrAmp desc = new FD_CEQEntryCorrAmp();
    
    private FD_CEQEntryCorrAmp() {
        super(NAME, UNITS, InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_VALUE, MAX_VALUE);
        checkInit();
    }
}
