/*
 * Array field whose elements are F_PulseOrderingCode entries, built from the single prototype
 * given to the ArrayOfProFields constructor. It is looked up by its "PULSE_SEQ" mnemonic.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.ArrayOfProFields;

//==========================================================================================
/**
 * Order of Pulse Sequencing. (OPS)
 *
 */

public class FA_OrderOfPulseSequencing
	   extends 	 ArrayOfProFields<F_PulseOrderingCode>
{
	//==================================
	// public constants
	
	public static final String  NAME = "Order of Pulse Sequencing";
	public static final String  MNEMONIC = "PULSE_SEQ";
	
	public FA_OrderOfPulseSequencing ()
		{ super (MNEMONIC, NAME, new F_PulseOrderingCode ()); }
		
} // class FA_OrderOfPulseSequencing
