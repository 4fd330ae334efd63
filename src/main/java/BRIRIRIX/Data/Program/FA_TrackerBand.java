/*
 * Array field whose elements are TrackerBand entries, built from one TrackerBand prototype. It is
 * registered under the "TR_BAND_ARRAY" mnemonic.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.ArrayOfProFields;

//==========================================================================================
/**
 * Tracker Band. (TB)
 *
 */

public class FA_TrackerBand
	   extends 	 ArrayOfProFields<TrackerBand>
{
	//==================================
	// public constants
	
	public static final String  NAME = "Tracker Band array";
	public static final String  MNEMONIC = "TR_BAND_ARRAY";
	
	public FA_TrackerBand ()
		{ super (MNEMONIC, NAME, new TrackerBand ()); }
			
} // class FA_TrackerBand
