/*
 * Array field whose elements are cloned from one F_AmpSwitchingFreq prototype. AmpSwitchingFreqs
 * finds it by this MNEMONIC and replaces it whole in putFreqs().
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.ArrayOfProFields;

//==========================================================================================
/**
 * Amplifier Switching Frequencies Array. (ASF)
 *
 */

public class FA_AmpSwitchingFreqs
	   extends 	 ArrayOfProFields<F_AmpSwitchingFreq>
{
	//==================================
	// public constants
	
	public static final String  NAME = "Amplifier Switching Frequencies Array";
	public static final String  MNEMONIC = "AMP_SW_FREQS_ARR";
	
	public FA_AmpSwitchingFreqs ()
		{ super (MNEMONIC, NAME, new F_AmpSwitchingFreq ()); }
} // class FA_AmpSwitchingFreqs
