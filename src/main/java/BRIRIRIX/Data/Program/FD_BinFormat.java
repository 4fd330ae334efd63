/*
 * Descriptor for a 4-bit unsigned databin-format field. At class load, its maximum is set to the
 * largest SND_FORMAT_NAMES row length minus one. Loading fails if that maximum cannot fit in 4
 * bits. `desc` is declared after the static block, so the constructor sees the computed MAX_VAL.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_number;

import IxreDor.Data.FieldDesc;
import IxreDor.constants.InternalType;

//==========================================================================================
/**
 * Bin Format.
 * <p>
 */

public final
class FD_BinFormat extends FieldDesc
{
	//==================================
	// public constants

	public static final String  NAME = "Bin Format";
	public static final String  MNEMONIC = "BIN_FORMAT";
	public static final int     LENGTH = 4;
	
	public static final String  DESCRIPTION =
									"Databin format";
									
    // find the maximum number of databins
    
    private static int MAX_VAL = 0;
    
    static
	{ 
      // find max of all OP's   
               
      for (int i = 0; i < BRIRIRIX_Constants.SND_FORMAT_NAMES.length; i++)
      {
          // Each row's highest index is its length minus 1; for rows of 3 and 6 names, MAX_VAL
          // becomes 5.
          if (MAX_VAL < BRIRIRIX_Constants.SND_FORMAT_NAMES[i].length-1)
          	  MAX_VAL =  BRIRIRIX_Constants.SND_FORMAT_NAMES[i].length-1;
	  }
	  
	  // LENGTH is in bits
	  if (MAX_VAL > (1 << LENGTH) - 1)
		{
	      // A 4-bit field holds at most (1<<4)-1 = 15, so a row of 17 names would stop class
	      // loading here.
	      throw new RuntimeException (
	      		"maximum number of databins, " + MAX_VAL + 
	      		", for " + BRIRIRIX_Constants.OP_NAMES[1] + "," + "\n" +
	  		    "  is too big to fit into " + LENGTH + "-bit field");
	    }
	}
	
	public static final FD_BinFormat desc = new FD_BinFormat ();

	//==================================
	// private constructors
	
	private FD_BinFormat () 
	{ super (NAME, 
			 U_number.get(), 
			 InternalType.I_TYPE_UINT, 
			 0,
			 LENGTH, 
			 MNEMONIC, 
			 false);
		
	  // The range runs from 0 to the largest format index found across all rows.
	  setMinMaxVal (0, MAX_VAL);
		
	  checkInit ();
	}

} // class FD_BinFormat
