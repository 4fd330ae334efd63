/*
 * Describes the base-frequency field as an unsigned integer in Const's coarse frequency units,
 * limited to Const's minimum and maximum frequency, and shares one instance through desc.
 */
package IxreDor.Data.Program;

import General.Quantities.Units;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_BaseFreq extends ByteFieldDesc {
	/**
	 * These static fields sit above desc, and static initialisers run in text order, so they are
	 * set before the singleton's constructor reads them. Moving desc above them would pass null
	 * and 0 to the constructor.
	 */
	private static final Units freqUnits = Const.getFreqCoarseUnits();
	private static final int MIN_FREQ    = Const.getMinFreq();
	private static final int MAX_FREQ    = Const.getMaxFreq();

	public  static final int    LENGTH       = 2;
	public  static final String NAME         = "Base Frequency";
	public  static final String MNEMONIC     = "BASE_FREQ";
	public  static final String DESCRIPTION  = "Base frequency, in [" + freqUnits.getName() + "], used for SkyMap operation mode";

	// -----------------
	// 1) constructor
	// -----------------
	private FD_BaseFreq() {
		super(NAME, freqUnits, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinMaxVal(MIN_FREQ, MAX_FREQ);
		checkInit();
	 }
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_BaseFreq desc = new FD_BaseFreq();
}
