/*
 * A single shared four-byte unsigned description of a distance in kilometres, with no explicit
 * minimum or maximum.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_km;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Distance_km extends ByteFieldDesc { // 4 bytes

    public final static String NAME = "Distance in km";
    public final static String MNEMONIC = "DIST_KM";
    
    public final static int LENGTH = 4;
    
    public final static String DESCRIPTION = "Distance, in [km] units";

    /**
     * Declared after the string and length constants so the constructor sees them set.
     */
    public final static FD_Distance_km desc = new FD_Distance_km();

    private FD_Distance_km() {
        super(
                NAME, U_km.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION
        );
        checkInit();
    }    

    
}
