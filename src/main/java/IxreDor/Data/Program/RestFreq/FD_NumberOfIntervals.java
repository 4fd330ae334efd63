/*
 * Singleton descriptor for the one-byte unsigned count of restricted intervals, allowed from zero
 * up to the configured maximum number of intervals.
 */
package IxreDor.Data.Program.RestFreq;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfIntervals extends ByteFieldDesc{

	public static final int MIN_VALUE = 0;
	public static final int MAX_VALUE = Const.getMaxNumberOfRFIntervals();
	
	public static final String NAME = "Total Entries";
	public static final String MNEMONIC = "N";
	public static final int LENGTH = 1;
	public static final String DESCRIPTION = "Number of Intervals";
	
	/**
	 * Declared after MAX_VALUE so that static initialization has set the limit before the
	 * constructor passes it on.
	 */
	public static final FD_NumberOfIntervals desc = new FD_NumberOfIntervals();
	
	private FD_NumberOfIntervals() {
		super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinMaxVal(MIN_VALUE, MAX_VALUE);
		checkInit();
	}

}
