/*
 * One-byte code field that turns auto-drift frequency commanding on or off. Its parallel `codes`
 * and `names` arrays feed both the description text and setCodesNames(). The single instance
 * `desc` is declared after those arrays, so they are already filled when the constructor uses
 * them.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

//==========================================================================================
/**
 * Auto-Drift Frequency Commanding. (AUTO_DRIFT)
 * <p>
 */

public final
class FD_AutoDrift extends ByteFieldDesc
{
	//==================================
	// constants

	public static final int DISABLED = 0;
	/**
	 * These values also serve as indexes into `codes` and `names` in DESCRIPTION, which works only
	 * while they stay 0 and 1.
	 */
	public static final int ENABLED  = DISABLED + 1;

	public static final long[] codes = 
			{ DISABLED, 
			  ENABLED  
			};		
	
	public static final String[] names = 
			{ "disabled", 
			  "enabled" 
			};
			  
	//==================================
	// public constants
	
	public static final String  NAME = "Auto-Drift Frequency Commanding";
	public static final String  MNEMONIC = "AUTO_DRIFT";
	public static final int 	LENGTH = 1;  
	
	/**
	 * The text comes out as "0 = disabled" and "1 = enabled" on separate lines.
	 */
	public static final String 	 DESCRIPTION = 
		    "Auto-Drift Frequency Commanding:\n  "
			+ codes[DISABLED] + " = " + names[DISABLED] + "\n"
			+ "  " 
			+ codes[ENABLED ] + " = " + names[ENABLED ];
	
	public static final FD_AutoDrift desc = new FD_AutoDrift ();

	//==================================
	// private constructors
	
	private FD_AutoDrift () 
		{ super (NAME, 
				 U_code.get(), 
				 InternalType.I_TYPE_UINT, 
				 LENGTH, 
				 MNEMONIC, 
			 	 DESCRIPTION);
		  // Pairs codes[i] with names[i], so both arrays must keep the same length and order.
		  setCodesNames (codes, names);
		  
		  checkInit ();
		}

} // class FD_AutoDrift
