/*
 * Describes a general frequency field in Const's coarse frequency units, bounded by Const's
 * minimum and maximum frequency, with one shared descriptor.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Frequency extends ByteFieldDesc {
	/**
	 * Units and limits precede desc, so they are ready when the constructor reads them.
	 */
	private static final Units freqUnits = Const.getFreqCoarseUnits();
	private static final int   MIN_FREQ  = Const.getMinFreq();
	private static final int   MAX_FREQ  = Const.getMaxFreq();

	public static final int    LENGTH       = 2;
	public static final String NAME         = "Frequency";
	public static final String MNEMONIC     = "FR";
	/**
	 * This text takes the unit name from getNameSq, whereas FD_BaseFreq puts brackets around
	 * getName itself.
	 */
	public static final String DESCRIPTION  = "Frequency, in " + freqUnits.getNameSq() + " units";

	// -----------------
	// 1) constructor
	// -----------------
	private FD_Frequency() {
		super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinMaxVal(MIN_FREQ, MAX_FREQ);
		checkInit();
	 }
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_Frequency desc = new FD_Frequency();
}
