package IxreDor.Data.Schedule;

import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Descriptor of the 4-byte signed schedule duration, held in milliseconds.
 */
public final class FD_SchedDuration extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public static final String NAME = "Duration";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "DUR";

    /**
     * Units of value quantity.
     */
    public static final Units UNITS = U_ms.get();

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 4;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Schedule duration in milliseconds";


    /**
     * Single shared descriptor, so every duration field uses the same limits.
     */
    public final static FD_SchedDuration desc = new FD_SchedDuration();

    private FD_SchedDuration() {

        super(NAME, UNITS, InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);

        // A duration cannot be negative; there is no upper limit here beyond the 4-byte int.
        setMinVal(0);

        // Called last, after the limits are set.
        checkInit();
    }

}
