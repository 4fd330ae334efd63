/*
 * Singleton descriptor for the two-byte unsigned end frequency of a restricted interval, in coarse
 * frequency units and bounded by the configured minimum and maximum frequency.
 */
package IxreDor.Data.Program.RestFreq;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_EndRestFreq extends ByteFieldDesc{

	private static final Units freqUnits = Const.getFreqCoarseUnits(); 
	private static final int MIN_FREQ = Const.getMinFreq(); 
	private static final int MAX_FREQ = Const.getMaxFreq();
	
	public static final String  NAME = "EndFreq";
	public static final String  MNEMONIC = "ERFI";
	public static final int  LENGTH = 2;
	public static final String  DESCRIPTION = "End of restricted frequency interval, [" + freqUnits.getName() + "]";
	
	/**
	 * Must stay below the unit and limit constants: static fields initialize in textual order, and
	 * this constructor reads them.
	 */
	public static final FD_EndRestFreq desc = new FD_EndRestFreq();
	
	private FD_EndRestFreq() {
		super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinMaxVal(MIN_FREQ, MAX_FREQ);
		checkInit();
	}

}
