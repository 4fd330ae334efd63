/*
 * Byte-field description for the number of groups in a packet, with the range taken from Const;
 * concrete subclasses provide the naming strings.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Describes number of groups.
 */
public abstract class FD_NumOfGroups extends ByteFieldDesc {

    final static private long MAX_NUMBER_OF_GROUPS_IN_PACKET = Const.getMaxNumberOfGroupsInPacket();

    /**
     * Byte length: the highest bit number of the packet maximum, divided by eight, plus one.
     */
    public final static int LENGTH = Util.getMaxBitNumber(MAX_NUMBER_OF_GROUPS_IN_PACKET) / 8 + 1;


    protected FD_NumOfGroups(String NamRus, String Mnem, String Descr) {
        super(
                NamRus, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, Mnem, Descr
        );
        // A packet carries at least one group, so zero is out of range.
        setMinMaxVal(1, MAX_NUMBER_OF_GROUPS_IN_PACKET);
        checkInit();
    }

}
