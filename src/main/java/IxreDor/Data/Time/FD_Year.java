/*
 * Describes the four-byte decimal-coded year of a timestamp as one shared instance, from 0 through
 * 9999.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Year extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public static final String NAME = "Year";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "YR";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 4;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Year of time stamp";


    public final static FD_Year desc = new FD_Year();

    private FD_Year() {

        super(NAME, U_number.get(),
              InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,
              LENGTH, MNEMONIC, DESCRIPTION);

        setMinVal(0);
        // 9999 is the largest value that four decimal digits can hold, which matches LENGTH.
        setMaxVal(9999);

        checkInit();
    }

}
