/*
 * Singleton descriptor for an unsigned count of meta-schedule entries held in desc, limited to 0
 * through Const.getMaxEntriesInMetaSchedule().
 */
package IxreDor.Data.SST;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfMetaScheduleEntries extends ByteFieldDesc {
	
	/**
	 * It is read by the constructor through setMinMaxVal, so it must stay declared above desc;
	 * otherwise the range would be set while it is still 0.
	 */
	public static final int MAX_ENTRIES = Const.getMaxEntriesInMetaSchedule();
	public static final String NAME = "Number of Meta-schedule Entries";
	public static final String MNEMONIC = "N_MSCHED_ENTRIES";
	public static final int LENGTH = 1;
	public static final String DESCRIPTION = "Number of Meta-schedule Entries";
	
	public static final FD_NumberOfMetaScheduleEntries desc = new FD_NumberOfMetaScheduleEntries();

	private FD_NumberOfMetaScheduleEntries() {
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
