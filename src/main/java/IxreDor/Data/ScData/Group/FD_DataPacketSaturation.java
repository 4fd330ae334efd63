/*
 * A single shared two-byte unsigned description of a group's saturation value.
 * DataPacketLookHeader reads and writes it through MNEMONIC when saturation calculation is
 * enabled.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_DataPacketSaturation extends ByteFieldDesc {
    
    public final static String NAME = "Saturation";
    public final static String MNEMONIC = "SAT";

    public final static int LENGTH = 2;
    public final static String DESCRIPTION = "Saturaion, maximum absolute value of Re and Im";
    
    public final static int UNDEFINED_SATURATION = -1;
    
    /**
     * The constructor sets no range, so only the two-byte unsigned width limits the stored value.
     */
    public static final FD_DataPacketSaturation desc = new FD_DataPacketSaturation();
    
    private FD_DataPacketSaturation() {
        super(
                NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC
        );
        checkInit();
    }
    
}
