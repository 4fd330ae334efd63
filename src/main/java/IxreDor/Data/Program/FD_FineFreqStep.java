/*
 * Describes the fine frequency step as an unsigned value in fine frequency units, from 0 up to
 * Const's maximum frequency, with one shared descriptor.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_FineFreqStep extends ByteFieldDesc {

	public  static final String NAME         = "Fine Freq Step";
	public  static final String MNEMONIC     = "FFS";
	public  static final int    LENGTH       = 2;
	
	/**
	 * Both statics precede desc, so they are initialised when its constructor runs.
	 */
	private static final Units freqUnits  = Const.getFreqFineUnits();
	private static final int   MAX_FREQ   = Const.getMaxFreq(); 
	public  static final String DESCRIPTION  = "Fine frequency step, in [" + freqUnits.getName() + "] units";
		
	//----------------------
	// 1) constructor
	//----------------------
	private FD_FineFreqStep() {
		super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		// The lower limit is 0, so a zero step passes validation.
		this.setMinMaxVal(0, MAX_FREQ);
		this.checkInit();
	}
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_FineFreqStep desc = new FD_FineFreqStep();
	
}
