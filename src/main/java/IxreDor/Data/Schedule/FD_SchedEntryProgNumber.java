/*
 * Describes the one-byte unsigned program number of a schedule entry through a single shared
 * instance that every F_SchedEntryProgNumber uses.
 */
package IxreDor.Data.Schedule;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SchedEntryProgNumber extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public final static String NAME = "Program Number";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "PRN";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 1;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Schedule Entry Program Number";


    public final static FD_SchedEntryProgNumber desc = new FD_SchedEntryProgNumber();

    private FD_SchedEntryProgNumber() {

        // Unlike the offset and total-entries descriptors, this one sets no minimum or maximum,
        // and checkInit still runs last.
        super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);

        checkInit();
    }

}
