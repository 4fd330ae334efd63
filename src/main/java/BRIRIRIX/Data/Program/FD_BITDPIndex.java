/*
 * Single descriptor for a data-processing index, whose upper bound is the number of DPs that
 * AllProcSteps reports for operation 2.
 */
package BRIRIRIX.Data.Program;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.FD_AbstractDPIndex;

public final
class FD_BITDPIndex extends FD_AbstractDPIndex
{
	//==================================
	// public constants
	
	public static final FD_BITDPIndex desc = new FD_BITDPIndex ();

	//==================================
	// private constructors
	
	private FD_BITDPIndex ()
	{ super (AllProcSteps
				.getOperationDPs(2)	// BIT operation
				.getNumberOfDPs()); 
	}

} // class FD_BITDPIndex
