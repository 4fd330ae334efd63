/*
 * Describes a coarse frequency step that is only linear. It is an unsigned value in fine frequency
 * units bounded by Const's linear minimum and maximum.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_LinCoarseFreqStep extends ByteFieldDesc {
	public  static final int MIN_LIN_COARSE_FREQ_STEP = Const.getMinLinCoarseFreqStep();
	public  static final int MAX_LIN_COARSE_FREQ_STEP = Const.getMaxLinCoarseFreqStep();
	private static final Units freqUnits  = Const.getFreqFineUnits();

	public static final String NAME         = "Linear Coarse Freq Step";
	public static final String MNEMONIC     = "LinCFS";
	public static final int    LENGTH       = 2;
	/**
	 * freqUnits is joined through its toString rather than getName, so the text shows whatever
	 * Units renders for itself.
	 */
	public static final String DESCRIPTION  = 
			"Linear Coarse Frequency Step:\nMeasured in [" + freqUnits + "]";
		
	//----------------------
	// 1) constructor
	//----------------------
	private FD_LinCoarseFreqStep() {
		super( NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION );
		// Unlike FD_CoarseFreqStep, the range here is only the linear one, so a log percentage
		// outside it is rejected.
		this.setMinMaxVal(MIN_LIN_COARSE_FREQ_STEP, MAX_LIN_COARSE_FREQ_STEP);
		this.checkInit();
	}
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_LinCoarseFreqStep desc = new FD_LinCoarseFreqStep();
}
