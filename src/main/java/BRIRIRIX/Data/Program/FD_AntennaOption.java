/*
 * Descriptor for a bitmask of enabled antennas, where bit i enables antenna i+1. The antenna count
 * from Const sets the value range, the byte length and a generated description. Static fields
 * initialize in textual order, so `desc` is created last, after DESCRIPTION is built.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

//==========================================================================================
/**
 * Antenna Option. (A)
 * <p>
 *
 */

public final
class FD_AntennaOption extends ByteFieldDesc
{

	public static
	final int MAX_NUMBER_OF_ANTENNAS = Const.getMaxNumberOfAntennas();

	//==================================
	// constants

	private static final int MIN_VAL = 0;
	/**
	 * Every bit set: with 4 antennas, this is (1<<4)-1 = 15.
	 */
	private static final int MAX_VAL = (1 << MAX_NUMBER_OF_ANTENNAS) - 1;
	
	//==================================
	// public constants
	
	public static final String  NAME = "Antenna Option";
	public static final String  MNEMONIC = "A";
	/**
	 * Rounds the bit count up to whole bytes; for example, 4 antennas give 1 byte and 9 give 2.
	 */
	public static final int 	LENGTH = (MAX_NUMBER_OF_ANTENNAS + 8 - 1) / 8;
	
	public static
	final String 
	DESCRIPTION;
	
	/**
	 * For 2 antennas, the text lists "0 = none enabled", "+1 = antenna 1", "+2 = antenna 2" and "3
	 * = all enabled".
	 */
	static
	{ String ds = "Enabled antennas:\n  0 = none enabled";
	  
	  for (int i = 0; i < MAX_NUMBER_OF_ANTENNAS; i++)
	  	{ ds = ds + "\n +" + (1 << i) + " = antenna " + (i+1);
	  	}
	  
	  ds = ds + "\n" + MAX_VAL + " = all enabled";
	  
	  DESCRIPTION = ds;
	}

	/**
	 * ALL_CALIBRATE and ALL_DISABLED share the value 0, so they cannot be told apart from the
	 * field value.
	 */
	public static final int ALL_CALIBRATE = 0;
	public static final int ALL_DISABLED  = 0;
	public static final int ALL_ENABLED =   MAX_VAL;
	
	public static final FD_AntennaOption desc = new FD_AntennaOption ();

	//==================================
	// private constructors
	
	private FD_AntennaOption ()
		{ super (NAME, 
				 U_number.get(), 
				 InternalType.I_TYPE_UINT, 
				 LENGTH, 
				 MNEMONIC, 
				 DESCRIPTION);
		  setMinMaxVal (MIN_VAL, MAX_VAL);		  
		
		  checkInit ();
		}
	
} // class FD_AntennaOption
