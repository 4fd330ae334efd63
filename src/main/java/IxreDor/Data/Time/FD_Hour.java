/*
 * Describes the two-digit decimal-coded hour of a timestamp as one shared instance, on a 24-hour
 * range of 0 through 23.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Hour extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public static final String NAME = "Hour";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "HR";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 2;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Hour of time stamp";


    /**
     * This is the single instance that every F_Hour field is built on, and it is reached only
     * through this field.
     */
    public final static FD_Hour desc = new FD_Hour();

    private FD_Hour() {

        super(NAME, U_number.get(),
              InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,
              LENGTH, MNEMONIC, DESCRIPTION);

        setMinVal(0);
        setMaxVal(23);

        checkInit();
    }

}
