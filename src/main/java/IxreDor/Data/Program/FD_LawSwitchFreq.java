/*
 * Describes the frequency at which the law switches, in Const's coarse frequency units, bounded by
 * Const's minimum and maximum frequency, with one shared descriptor.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_LawSwitchFreq extends ByteFieldDesc {
	/**
	 * These statics are declared above desc, so the constructor sees their initialised values
	 * rather than null and 0.
	 */
	private static final Units freqUnits = Const.getFreqCoarseUnits();
	private static final int   MIN_FREQ  = Const.getMinFreq();
	private static final int   MAX_FREQ  = Const.getMaxFreq();
	
	public static final int    LENGTH       = 2;
	public static final String NAME         =  "Law Switch Frequency";
	public static final String MNEMONIC     = "LSWF";
	public static final String DESCRIPTION  = "Law Switch Frequency, in [" + freqUnits.getName() + "]";

	// -----------------
	// 1) constructor
	// -----------------
	private FD_LawSwitchFreq() {
		super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		// The limits match FD_BaseFreq and FD_Frequency, so any frequency valid there is accepted
		// here.
		setMinMaxVal(MIN_FREQ, MAX_FREQ);
		checkInit();
	 }
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_LawSwitchFreq desc = new FD_LawSwitchFreq();
}
