/*
 * Singleton two-byte signed descriptor for a CEQ entry's phase correction, held in hundredths of a
 * degree.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_number;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_CEQEntryCorrPh extends ByteFieldDesc {
    public static final int FRACTION_OF_DEGREE = 100;
    private static final Units UNITS = U_number.get();
    
    /**
     * The limits are -180 to 180 degrees times 100, so -18000 to 18000, which fits the signed
     * two-byte range of -32768 to 32767; a stored 4550 means 45.5 degrees.
     */
    private static final int MIN_VALUE = -180 * FRACTION_OF_DEGREE;
    private static final int MAX_VALUE = 180 * FRACTION_OF_DEGREE;
    
    public static final String NAME = "Phase Correction";
    public static final String MNEMONIC = "PH_CORR";
    public static final int LENGTH = 2;
    public static final String DESCRIPTION = "Phase Correction, in 1/"
            + FRACTION_OF_DEGREE + " degree units";
                
    public static final FD_CEQEntryCorrPh desc = new FD_CEQEntryCorrPh();
    
    private FD_CEQEntryCorrPh() {
        super(NAME, UNITS, InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_VALUE, MAX_VALUE);
        checkInit();
    }
}
