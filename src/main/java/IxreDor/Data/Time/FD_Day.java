/*
 * Describes the two-digit decimal-coded day of a timestamp as one shared instance, limited to 1
 * through 31. Whether that day exists in the given month is left to Timestamp.check.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Day extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public static final String NAME = "Day";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "DAY";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 2;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Day of time stamp";


    /**
     * This is the single instance that every F_Day field is built on.
     */
    public final static FD_Day desc = new FD_Day();

    private FD_Day() {

        super(NAME, U_number.get(),
              InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,
              LENGTH, MNEMONIC, DESCRIPTION);

        setMinVal(1);
        setMaxVal(31);

        checkInit();
    }

}
