/*
 * A single shared description of the one-based packet serial number. AbstractDataPacketGenHeader
 * reads and writes it through MNEMONIC, and F_SerNumOfPacket builds its field from desc.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SerNumOfPacket extends ByteFieldDesc {

    final static private long MAX_NUMBER_OF_PACKETS_IN_SEQUENCE = Const.getMaxNumberOfPacketsInSequence();

    public static final String NAME = "Serial Number of Packet";
    public static final String MNEMONIC = "SNP";

    /**
     * Byte width: the highest bit number of the sequence maximum, divided by eight, plus one.
     */
    public final static int LENGTH = Util.getMaxBitNumber(MAX_NUMBER_OF_PACKETS_IN_SEQUENCE) / 8 + 1;

    public static final String DESCRIPTION = "Serial Number of Packet";


    /**
     * Must stay below the other statics so that LENGTH and the maximum are set before the
     * constructor uses them.
     */
    public static final FD_SerNumOfPacket desc = new FD_SerNumOfPacket();

    private FD_SerNumOfPacket() {
        super(
                NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION
        );
        // Packets are numbered from 1 up to the sequence maximum.
        setMinMaxVal(1, MAX_NUMBER_OF_PACKETS_IN_SEQUENCE);
        checkInit();

    }

}
