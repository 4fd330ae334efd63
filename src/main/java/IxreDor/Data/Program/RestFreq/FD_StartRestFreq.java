/*
 * Singleton descriptor for the two-byte unsigned start frequency of a restricted interval, in
 * coarse frequency units and bounded by the configured minimum and maximum frequency.
 */
package IxreDor.Data.Program.RestFreq;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_StartRestFreq extends ByteFieldDesc{

	private static final Units freqUnits = Const.getFreqCoarseUnits(); 
	private static final int MIN_FREQ = Const.getMinFreq(); 
	private static final int MAX_FREQ = Const.getMaxFreq();
	
	public static final String  NAME = "StartFreq";
	public static final String  MNEMONIC = "SRFI";
	public static final int  LENGTH = 2;
	public static final String  DESCRIPTION = "Start of restricted frequency interval, [" + freqUnits.getName() + "]";
	
	/**
	 * Declared after freqUnits and the limits, because static fields initialize in textual order
	 * and this constructor reads them.
	 */
	public static final FD_StartRestFreq desc = new FD_StartRestFreq();

	private FD_StartRestFreq() {
		super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinMaxVal(MIN_FREQ, MAX_FREQ);
		checkInit();
	}

}
