/*
 * Describes the two-digit decimal-coded minute of a timestamp as one shared instance, limited to 0
 * through 59.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Minute extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public static final String NAME = "Minute";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "MIN";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 2;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Minute of time stamp";


    /**
     * This is the single instance that every F_Minute field is built on, and the private
     * constructor keeps it unique.
     */
    public final static FD_Minute desc = new FD_Minute();

    private FD_Minute() {

        super(NAME, U_number.get(),
              InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,
              LENGTH, MNEMONIC, DESCRIPTION);

        setMinVal(0);
        setMaxVal(59);

        checkInit();
    }

}
