/*
 * Describes the millisecond part of a timestamp as a three-byte decimal-coded value from 0 through
 * 999. It is the only three-byte field of the timestamp.
 */
package IxreDor.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Millisec extends ByteFieldDesc {

    /**
     * Name of field.
     */
    public static final String NAME = "Millisecond";

    /**
     * Mnemonic of field.
     */
    public final static String MNEMONIC = "MS";

    /**
     * Length of field in bytes.
     */
    public final static int LENGTH = 3;

    /**
     * Description of field.
     */
    public final static String DESCRIPTION = "Milliseconds of time stamp";


    /**
     * This is the single instance that every F_Millisec field is built on, and the private
     * constructor keeps it unique.
     */
    public final static FD_Millisec desc = new FD_Millisec();

    private FD_Millisec() {

        super(NAME, U_number.get(),
              InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,
              LENGTH, MNEMONIC, DESCRIPTION);

        setMinVal(0);
        setMaxVal(999);

        checkInit();
    }

}
