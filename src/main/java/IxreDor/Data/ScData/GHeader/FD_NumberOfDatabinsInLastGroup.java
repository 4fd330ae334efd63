/*
 * A single shared description of the unsigned count of databins in a packet's last group;
 * F_NumberOfDatabinsInLastGroup builds its field from desc.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Describes the number of databins in last group of Packet.
 * 
 */
public final class FD_NumberOfDatabinsInLastGroup extends ByteFieldDesc {

    final static private long MAX_NUMBER_OF_DATABINS_IN_PACKET = Const.getMaxNumberOfDatabinsInPacket();

    public static final String NAME = "Number of Databins";

    public static final String MNEMONIC = "N_DATABINS";

    /**
     * Byte width: the highest bit number of the per-packet databin maximum, divided by eight, plus
     * one.
     */
    public final static int LENGTH = Util.getMaxBitNumber(MAX_NUMBER_OF_DATABINS_IN_PACKET) / 8 + 1;

    public static final String DESCRIPTION = "Number of databins in the last group in packet";


    /**
     * Declared after the other statics, so the constructor sees MAX_NUMBER_OF_DATABINS_IN_PACKET
     * and LENGTH already initialized rather than zero.
     */
    public static final FD_NumberOfDatabinsInLastGroup desc = new FD_NumberOfDatabinsInLastGroup();

    private FD_NumberOfDatabinsInLastGroup() {
        super(
                NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION
        );
        // The upper bound is the per-packet databin maximum, not a per-group one; the lower bound
        // of 1 means the last group is never empty.
        setMinMaxVal(1, MAX_NUMBER_OF_DATABINS_IN_PACKET);
        checkInit();

    }

}
