/*
 * Integer field whose descriptor FD_NumberOfMetaScheduleEntries.desc sets its 0 to MAX_ENTRIES
 * range.
 */
package IxreDor.Data.SST;

import IxreDor.Data.IntegerField;

public class F_NumberOfMetaScheduleEntries extends IntegerField {

	public F_NumberOfMetaScheduleEntries() {
		super(FD_NumberOfMetaScheduleEntries.desc);
	}

}
