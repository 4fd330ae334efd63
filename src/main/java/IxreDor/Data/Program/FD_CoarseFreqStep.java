/*
 * Describes a coarse frequency step field that holds either a linear step in fine frequency units
 * or a logarithmic step in percent. It validates both against a single range wide enough for
 * either mode.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_CoarseFreqStep extends ByteFieldDesc {
	public  static final int MIN_LIN_COARSE_FREQ_STEP = Const.getMinLinCoarseFreqStep();
	public  static final int MAX_LIN_COARSE_FREQ_STEP = Const.getMaxLinCoarseFreqStep();
	private static final Units freqUnits  = Const.getFreqFineUnits();

	public  static final String NAME         = "Coarse Freq Step";
	public  static final String MNEMONIC     = "CFS";
	public  static final int    LENGTH       = 2;
	public  
		static final String DESCRIPTION  = "Coarse Frequency Step:\nMeasured in [" +
				freqUnits + "] untis for linear step and in log % for logarithmic step"
				;
	/**
	 * Logarithmic steps are whole percentages from 1 to 100.
	 */
	public  static final int MIN_LOG_COARSE_FREQ_STEP = 1;
	
	public  static final int MAX_LOG_COARSE_FREQ_STEP = 100;
	
	/**
	 * The range spans both modes. With a linear range of, say, 10 to 5000, the field accepts 1 to
	 * 5000. This check does not tell which mode a value belongs to.
	 */
	private static final int MIN_COARSE_FREQ_STEP = Math.min( MIN_LIN_COARSE_FREQ_STEP, MIN_LOG_COARSE_FREQ_STEP );
	private static final int MAX_COARSE_FREQ_STEP = Math.max( MAX_LIN_COARSE_FREQ_STEP, MAX_LOG_COARSE_FREQ_STEP );
		
	//----------------------
	// 1) constructor
	//----------------------
	private FD_CoarseFreqStep() {
		super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		this.setMinMaxVal(MIN_COARSE_FREQ_STEP, MAX_COARSE_FREQ_STEP);
		this.checkInit();
	}
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_CoarseFreqStep desc = new FD_CoarseFreqStep();
}
