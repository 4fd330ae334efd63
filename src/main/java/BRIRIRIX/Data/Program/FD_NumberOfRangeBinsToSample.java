/*
 * Declares one shared 2-byte unsigned field descriptor counted in U_number units. Before checkInit
 * runs, setSet is given the value set 256, 512 and 1024.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfRangeBinsToSample extends ByteFieldDesc {
    
    public static final String NAME = "Number of Range Bins to Sample";
    public static final String MNEMONIC = "NRS";
    /**
     * Two bytes are needed because 1024 is larger than 255, the largest unsigned one-byte value.
     */
    public static final int LENGTH= 2;
    public static final String DESCRIPTION = "";   
    
    private FD_NumberOfRangeBinsToSample() {
        super( NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        setSet(new long[]{256, 512, 1024});
        checkInit();     
    }   
    public static final FD_NumberOfRangeBinsToSample desc = new FD_NumberOfRangeBinsToSample();
}
