/*
 * Describes the two-digit decimal-coded month of a timestamp as one shared instance, stored
 * 1-based from 1 through 12.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Month extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public static final String NAME = "Month";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "MON";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 2;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Month of time stamp";


    public final static FD_Month desc = new FD_Month();

    private FD_Month() {

        super(NAME, U_number.get(),
              InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,
              LENGTH, MNEMONIC, DESCRIPTION);

        // The range is 1-based, so Timestamp shifts the 0-based Calendar.MONTH by one in each
        // direction.
        setMinVal(1);
        setMaxVal(12);

        checkInit();
    }

}
