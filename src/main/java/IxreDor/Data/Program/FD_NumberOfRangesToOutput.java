/*
 * Describes a one-byte unsigned count of ranges kept around the strongest echo on each frequency,
 * where 0 means all acquired ranges are output, with one shared instance in desc.
 */
package IxreDor.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfRangesToOutput extends ByteFieldDesc
{
    public static final String NAME = "Number of Ranges to Output";
    public static final String MNEMONIC = "NRO";
    public static final int LENGTH = 1;
    public static final String DESCRIPTION = "Reduced number of ranges selected around the strongest echo on each frequency\n"
            + "0 = full output of all acquired ranges";

    public static final FD_NumberOfRangesToOutput desc = new FD_NumberOfRangesToOutput();
    
    private FD_NumberOfRangesToOutput()
    {
        super(NAME, U_number. get(), InternalType. I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
        // 0 through 255 covers every value a single unsigned byte can hold.
        setMinVal(0);
        setMaxVal(255);
        checkInit();
    }
}
