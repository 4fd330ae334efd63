/*
 * Singleton descriptor for an unsigned scheduling-rule count held in desc, with a range from 0 to
 * Const.getMaxNumberOfSchedulingRules().
 */
package IxreDor.Data.SST;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SchedulingRulesCount extends ByteFieldDesc {

	public static final String NAME = "Rule Count";
	public static final String MNEMONIC = "RCNT";
	public static final int LENGTH = 1;
	public static final String DESCRIPTION = "Count of Scheduling Rules";
	
	/**
	 * It must remain above desc: the constructor reads it, and a later declaration would still
	 * hold 0 when setMinMaxVal runs.
	 */
	private static final int MAX_ENTRIES = Const.getMaxNumberOfSchedulingRules();
	
	public static final FD_SchedulingRulesCount desc = new FD_SchedulingRulesCount();
	
	private FD_SchedulingRulesCount() {
		super(
				NAME, 
				U_number.get(), 
				InternalType.I_TYPE_UINT, 
				LENGTH, 
				MNEMONIC,
				DESCRIPTION);
		this.setMinMaxVal(0, MAX_ENTRIES);
		checkInit();
	}

}
