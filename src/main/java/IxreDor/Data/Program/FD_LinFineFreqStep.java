/*
 * Describes a linear fine frequency step as an unsigned value in fine frequency units, from 0 to
 * Const's maximum frequency, with one shared descriptor.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_LinFineFreqStep extends ByteFieldDesc {

	public  static final String NAME         = "Fine Freq Step";
	public  static final String MNEMONIC     = "FFS";
	public  static final int    LENGTH       = 2;
	
	/**
	 * Declared before desc, so units and maximum are set when the constructor reads them.
	 */
	private static final Units freqUnits  = Const.getFreqFineUnits();
	private static final int   MAX_FREQ   = Const.getMaxFreq(); 
	public  static final String DESCRIPTION  = "Fine frequency step, in [" + freqUnits.getName() + "] units";
		
	//----------------------
	// 1) constructor
	//----------------------
	private FD_LinFineFreqStep() {
		super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		// A zero step lies inside the accepted range, and the upper bound is Const's maximum
		// frequency.
		this.setMinMaxVal(0, MAX_FREQ);
		this.checkInit();
	}
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_LinFineFreqStep desc = new FD_LinFineFreqStep();
	
}
