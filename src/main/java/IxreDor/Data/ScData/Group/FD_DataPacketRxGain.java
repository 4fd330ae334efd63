/*
 * A single shared one-byte description of a receiver gain code. DataPacketLookHeader reads and
 * writes it through MNEMONIC when the autogain technique is enabled.
 */
package IxreDor.Data.ScData.Group;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_DataPacketRxGain extends ByteFieldDesc {

    public static final int NUMBER_OF_RECEIVER_GAIN_CODES = Const.getNumberOfReceiverGainCodes();
    
    public static final int MIN_VAL = 0;
    /**
     * Codes are zero-based, so with 16 gain codes the valid range is 0 to 15.
     */
    public static final int MAX_VAL = NUMBER_OF_RECEIVER_GAIN_CODES - 1;
    
    public final static String NAME = "G_C";
    public final static String MNEMONIC = "GAIN_CODE"; // "Gain Code"
    public final static int LENGTH = 1;
    public final static String DESCRIPTION = "Gain Code";
    /**
     * Must follow MAX_VAL, which is computed at runtime from Const, so setMinMaxVal gets the real
     * bound and not zero.
     */
    public static final FD_DataPacketRxGain desc = new FD_DataPacketRxGain();

    private FD_DataPacketRxGain() {
        super(
                NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC
        );
        setMinMaxVal(MIN_VAL, MAX_VAL);
        checkInit();
    }
    
}
