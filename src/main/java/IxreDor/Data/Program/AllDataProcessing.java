/*
 * Defines a DataProcessing variant that always carries the ALL_PROC mnemonic and its name; each
 * constructor adds only these two strings and passes its other arguments to the superclass, which
 * does the parsing and checking.
 */
package IxreDor.Data.Program;

import General.IllegalDataFieldException;

/**
 * This version allows any set of Data Processing, so you 
 * can use this class for any destination application (xESC or xCART).
 */
public class AllDataProcessing extends DataProcessing
{
    public static final String MNEMONIC = 
        "ALL_PROC"
        ;
    public static final String NAME = 
        "All Data processing that must be done by xESC/xCART"
        ;
    
    /**
     * Shared prototype built once at class load; the static length queries below read its limits,
     * so a caller needs no instance of its own.
     */
    private static AllDataProcessing dp = new AllDataProcessing ();

    public AllDataProcessing ()
        {super(MNEMONIC, NAME); }
    
    public AllDataProcessing (int operationCode)
    {
        super (MNEMONIC, NAME, operationCode);
    }
    
    /**
     * Delegates with offset 0, so data is read from its first byte.
     */
    public AllDataProcessing (int operationCode, byte[] data)
        throws IllegalDataFieldException
        { this (operationCode, data, 0); }
    
    public AllDataProcessing (int operationCode, byte[] data, int offset)
        throws IllegalDataFieldException
    {
        super (MNEMONIC, NAME, operationCode, data, offset);
    }

    public AllDataProcessing (int operationCode, int dpIndex, 
            boolean[] optionalProcStepSwitches)
        throws IllegalDataFieldException
    {
        super (MNEMONIC, NAME, operationCode, dpIndex, optionalProcStepSwitches);
    }
    
    /**
     * Answers from the shared prototype, so the result does not depend on any operation code.
     */
    public static int getMinLength ()
        { return dp.getMinWholeBytesLength(); }

    
    public static int getMaxLength ()
        { return dp.getMaxWholeBytesLength(); }
}
