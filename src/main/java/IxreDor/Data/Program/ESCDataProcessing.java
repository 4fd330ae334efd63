/*
 * Same pattern as the other DataProcessing variants, but the mnemonic and name are built at class
 * load from the embedded application name returned by Const, so they are not compile-time
 * constants.
 */
package IxreDor.Data.Program;

import General.IllegalDataFieldException;

import IxreDor.Const;

public class ESCDataProcessing extends DataProcessing 
{
    /**
     * Declared before MNEMONIC, NAME and dp because static fields are initialized in textual
     * order; placed below them, it would still be null and both strings would contain "null".
     */
    private static final String ESC_APP_NAME = Const.getEmbeddedApplicationName();
	public static final String MNEMONIC = 
		ESC_APP_NAME + "_PROC";	
    public static final String NAME = 
   		"Data processing that preferably should be done by " + ESC_APP_NAME;
    
    /**
     * Created after MNEMONIC and NAME, so the constructor receives their initialized values.
     */
    private static ESCDataProcessing dp = new ESCDataProcessing ();

    public ESCDataProcessing ()
    	{ super (MNEMONIC, NAME); }
    
    public ESCDataProcessing (int operationCode)
    {
        super (MNEMONIC, NAME, operationCode);
    }

    
    public ESCDataProcessing (int operationCode, byte[] data)
    	throws IllegalDataFieldException
    	{ this (operationCode, data, 0); }
    
    public ESCDataProcessing (int operationCode, byte[] data, int offset)
    	throws IllegalDataFieldException
    {
        super (MNEMONIC, NAME, operationCode, data, offset);
    }

    public ESCDataProcessing (int operationCode, int dpIndex, 
            boolean[] optionalProcStepSwitches)
        throws IllegalDataFieldException
    {
        super (MNEMONIC, NAME, operationCode, dpIndex, optionalProcStepSwitches);
    }

    
    public static int getMinLength ()
        { return dp.getMinWholeBytesLength(); }

    
    public static int getMaxLength ()
        { return dp.getMaxWholeBytesLength(); }
}
