/*
 * Array field of MetaScheduleEntry items; ArrayOfProFields gets a fresh MetaScheduleEntry, and
 * check returns the base result unchanged.
 */
package IxreDor.Data.SST;

import IxreDor.Data.ArrayOfProFields;

public class FA_MetaScheduleEntries extends ArrayOfProFields<MetaScheduleEntry> {

	public static final String NAME = "A_MSCHED_ENT";
	public static final String MNEMONIC = "Array of MetaSchedule entries";
	
	public FA_MetaScheduleEntries() {
		super(MNEMONIC, NAME, new MetaScheduleEntry());
	}
	
	@Override
	public String check() {
		return super.check();
	}

}
