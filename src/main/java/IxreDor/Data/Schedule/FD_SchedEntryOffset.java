/*
 * Describes the four-byte signed integer entry offset in milliseconds as one shared descriptor,
 * which each F_SchedEntryOffset field is built on.
 */
package IxreDor.Data.Schedule;

import General.Quantities.U_ms;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SchedEntryOffset extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public final static String NAME = "Offset";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "OFF";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 4;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Schedule Entry Offset in milliseconds";


    public final static FD_SchedEntryOffset desc = new FD_SchedEntryOffset();

    private FD_SchedEntryOffset() {

        super(NAME, U_ms.get(), InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);

        // The lower bound is -1 rather than 0 so that ScheduleEntry.ASAP passes the range check.
        setMinVal(-1);

        checkInit();
    }

}
