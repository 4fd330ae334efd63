/*
 * Single descriptor for a data-processing index, whose upper bound is the number of DPs that
 * AllProcSteps reports for operation 3.
 */
package BRIRIRIX.Data.Program;

import IxreDor.AllProcSteps;
import IxreDor.Data.Program.FD_AbstractDPIndex;

public final
class FD_CEQDPIndex extends FD_AbstractDPIndex
{
	//==================================
	// public constants
	
	public static final FD_CEQDPIndex desc = new FD_CEQDPIndex ();

	//==================================
	// private constructors
	
	private FD_CEQDPIndex ()
	{ super (AllProcSteps
				.getOperationDPs(3)	// CEQ operation
				.getNumberOfDPs()); 
	}

} // class FD_CEQDPIndex
