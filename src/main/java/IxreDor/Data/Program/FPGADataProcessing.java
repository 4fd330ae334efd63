/*
 * A data processing record under the FPGA_PROC mnemonic. Each constructor passes the mnemonic and
 * name, plus its own arguments, to DataProcessing. A static instance built with the no-argument
 * constructor answers getMinLength and getMaxLength, so both bounds come from that instance's
 * whole-byte lengths.
 */
package IxreDor.Data.Program;

import General.IllegalDataFieldException;

public class FPGADataProcessing extends DataProcessing
{
    public static final String MNEMONIC = "FPGA_PROC";
    public static final String NAME     = "Data processing that preferably should be done in FPGA";

    /**
     * Created at class load only to answer the static length queries.
     */
    private static FPGADataProcessing dp = new FPGADataProcessing();
    
    public FPGADataProcessing()
    {
        super(MNEMONIC, NAME);
    }

    public FPGADataProcessing(int operationCode)
    {
        super(MNEMONIC, NAME, operationCode);
    }

    public FPGADataProcessing(int operationCode, byte[] data)
        throws IllegalDataFieldException
    {
        // Reads the data from its start, at offset 0.
        this(operationCode, data, 0);
    }

    public FPGADataProcessing(int operationCode, byte[] data, int offset)
        throws IllegalDataFieldException
    {
        super(MNEMONIC, NAME, operationCode, data, offset);
    }

    public FPGADataProcessing(int operationCode, int dpIndex, boolean[] optionalProcStepSwitches)
        throws IllegalDataFieldException
    {
        super(MNEMONIC, NAME, operationCode, dpIndex, optionalProcStepSwitches);
    }

    public static int getMinLength()
    {
        return dp. getMinWholeBytesLength();
    }

    public static int getMaxLength()
    {
        return dp. getMaxWholeBytesLength();
    }
}
