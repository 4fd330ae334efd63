/*
 * Shared byte-field description for a zero-based group index within a measurement; subclasses
 * supply the name, mnemonic and description text.
 */
package IxreDor.Data.ScData.GHeader;

import General.Quantities.U_number;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public abstract class FD_FirstGroupIndex extends ByteFieldDesc {

    final static private long MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT = Const.getMaxNumberOfGroupsInMeasurement();

    /**
     * Byte length: the highest bit number of the maximum, divided by eight with integer division,
     * plus one.
     */
    public final static int LENGTH = Util.getMaxBitNumber(MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT) / 8 + 1;


    protected FD_FirstGroupIndex(String NamRus, String Mnem, String Descr) {
        super(
                NamRus, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, Mnem, Descr
        );
        // The index is zero-based, so with a maximum of 1000 groups the valid values are 0 to 999.
        setMinMaxVal(0, MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT - 1);
        checkInit();
    }

}
