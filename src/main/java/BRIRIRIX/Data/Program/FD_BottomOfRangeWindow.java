/*
 * Single descriptor for a 2-byte unsigned distance that sets the bottom of the search window
 * around the strongest echo. The units and the limits come from Const when the class loads. `desc`
 * is created last, after those values, and the constructor applies the limits before calling
 * checkInit().
 */
package BRIRIRIX.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

//==========================================================================================
/**
 * Bottom Range of Search Window for the strongest echo. (BOT_RANGE)
 *
 * <p>
 *  
 */

public final 
class FD_BottomOfRangeWindow extends ByteFieldDesc
{
	//==================================
	// constants

	public static final Units distanceUnits = Const.getDistanceUnits();

	//==================================
	// public costants

	public static final int MIN_DIST = Const.getMinDistance();
	/**
	 * Both limits are read once, when the class loads, and shared by every use of `desc`.
	 */
	public static final int MAX_DIST = Const.getMaxDistance();
	
	public static final String  NAME = "Bottom Range of Search Window for the strongest echo";
	public static final String  MNEMONIC = "BOT_RANGE";
	public static final int     LENGTH = 2;
	
	public static final String  DESCRIPTION =
		    "Bottom Range of Search Window for the strongest echo" +
		    "\nSearch Window is used to select a subset of ranges (see NRO) around the strongest echo" +
		    ", in " + distanceUnits.getNameSq() + " units";
		
	/**
	 * This must stay after distanceUnits, MIN_DIST and MAX_DIST, since the constructor reads them.
	 */
	public static final FD_BottomOfRangeWindow desc = new FD_BottomOfRangeWindow ();
	
	//==================================
	// private constructors
	
	private FD_BottomOfRangeWindow () 
		{ super (NAME, 
				 distanceUnits, 
				 InternalType.I_TYPE_UINT, 
				 LENGTH, 
				 MNEMONIC, 
			 	 DESCRIPTION);
		  
		  // The limits are in the same units as distanceUnits.
		  setMinMaxVal (MIN_DIST, MAX_DIST);
		  
		  checkInit ();
		}

} // class FD_BottomOfRangeWindow
