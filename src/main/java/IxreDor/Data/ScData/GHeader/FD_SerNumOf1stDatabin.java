/*
 * A single shared description of the one-based serial number of the first databin in a packet's
 * first group; F_SerNumOf1stDatabin builds its field from it.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SerNumOf1stDatabin extends ByteFieldDesc {

    final static private long MAX_NUMBER_OF_DATABINS_IN_GROUP = Const.getMaxNumberOfDatabinsInGroup();

    public static final String NAME = "Serial Number of Databin";

    public static final String MNEMONIC = "SER_NUM_DATABIN";

    /**
     * Byte width: the highest bit number of the per-group databin maximum, divided by eight, plus
     * one.
     */
    public final static int LENGTH = Util.getMaxBitNumber(MAX_NUMBER_OF_DATABINS_IN_GROUP) / 8 + 1;

    public static final String DESCRIPTION = "Serial Number of the first Databin within the first Group of Packet";

    /**
     * Created after MAX_NUMBER_OF_DATABINS_IN_GROUP and LENGTH so the constructor reads their
     * initialized values.
     */
    public static final FD_SerNumOf1stDatabin desc = new FD_SerNumOf1stDatabin();

    private FD_SerNumOf1stDatabin() {
        super(
                NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION
        );
        // Numbering starts at 1, so with a maximum of 64 databins per group the valid values are 1
        // to 64.
        setMinMaxVal(1, MAX_NUMBER_OF_DATABINS_IN_GROUP);
        checkInit();

    }

}
