package IxreDor.Data.Program;

import IxreDor.AllProcSteps;
import IxreDor.OperationDPs;

/** This is a specific class that allows to create proper set of switches,
 * which supports optional processing steps during data processing.
 *
 */
public class FA_OptionalProcStepSwitches
    extends FA_Switches
{
    public static final String MNEMONIC = 
        "OPTIONAL_PROC"
        ;
    public static final String NAME = 
        "Optional Proc Step Switches"
        ;
    
    /**
     * Creates array of switches, depending on operation data processing code
     */
    public FA_OptionalProcStepSwitches (int opCode)
    {
        // The switch count follows the operation code. An unknown code gives 0 switches.
        super (MNEMONIC, NAME, getNumberOfOptionalSteps (opCode),
            new F_UnchainedProcStepSwitch ());
    }
    
    /**
     * will take maximum possible number of switches (8)
     */
    public FA_OptionalProcStepSwitches ()
    {
        // 8 is the most switches one byte can hold. Because changeNumberOfSwitches only shrinks,
        // this size can later be narrowed by setOpCode.
        super (MNEMONIC, NAME, 8,
            new F_UnchainedProcStepSwitch ());
    }

    
    
    
    /** Always occupies one byte */
	@Override
	public int getLengthInBits() 
	{
		// Always occupies 8 bits, whatever the switch count.
		return 8;
	}

	@Override
	public int getMinLengthInBits() 
	{
		return 8;
	}

	@Override
	public int getMaxLengthInBits() 
	{
		return 8;
	}
	
    

	/** Internal method to change number of unchained process steps by 
	 * defining operation code.
	 * Change number of switches. See description of {@link #changeNumberOfSwitches(int)}. 
	 */
	public void setOpCode (int opCode)
	    { setNumberOfUnchainedSteps (getNumberOfOptionalSteps (opCode)); }
	
	/** Internal method to change number of unchained process steps.
	 * Change number of switches. See description of {@link #changeNumberOfSwitches(int)}. 
	 */
	public void setNumberOfUnchainedSteps (int value)
	    { changeNumberOfSwitches (value); }
	
	
	/** Method uses 'translation table' of all possible DPs and optional process steps
	 * for each DP.
	 * 
	 * @return number of optional process steps depending on operation code 
	 */
	private static int getNumberOfOptionalSteps (int opCode)
	{
	    // A code not found in the table yields 0 optional steps.
	    OperationDPs operationDPs = AllProcSteps.getOperationDPs (opCode);
	    if (operationDPs != null)
	        return operationDPs.getNumberOfOptionalSteps();
	    return 0;
	}
}
