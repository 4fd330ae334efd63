/*
 * Singleton one-byte unsigned descriptor for the reference antenna's index, limited to 0 to 14
 * before checkInit is called.
 */
package IxreDor.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_CEQAntRef extends ByteFieldDesc {
    public static final String NAME = "Reference Antenna's index";
    public static final String MNEMONIC = "CEQ_ANT_REF";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Reference Antenna's index";
    
    /**
     * The range 0 to 14 is FD_CEQAntQty's 1 to 15 shifted down by one, as a zero-based index into
     * at most 15 antennas.
     */
    private static final int MIN_VAL = 0;
    private static final int MAX_VAL = 14;
    
    public static final FD_CEQAntRef desc = new FD_CEQAntRef();
    
    private FD_CEQAntRef() {
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setMinMaxVal(MIN_VAL, MAX_VAL);
        checkInit();
    }
}
