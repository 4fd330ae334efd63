/*
 * Describes the one-byte unsigned count of entries in a schedule, bounded from 0 up to the limit
 * that Const reports.
 */
package IxreDor.Data.Schedule;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SchedTotEntries extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public final static String NAME = "Total Entries";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "TE";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 1;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Schedule Total Entries";

    /**
     * This must stay above desc because static fields initialize in textual order, and this
     * method-call value would still read 0 inside the constructor otherwise.
     */
    public final static int MAX_ENTRIES = Const.getMaxEntriesInSchedule();

    public final static FD_SchedTotEntries desc = new FD_SchedTotEntries();

    private FD_SchedTotEntries() {

        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);

        setMinMaxVal(0, MAX_ENTRIES);

        checkInit();
    }

}
