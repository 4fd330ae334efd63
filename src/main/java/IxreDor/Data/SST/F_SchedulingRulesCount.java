/*
 * Integer field whose descriptor FD_SchedulingRulesCount.desc sets its 0 to MAX_ENTRIES range.
 */
package IxreDor.Data.SST;

import IxreDor.Data.IntegerField;

public class F_SchedulingRulesCount extends IntegerField {

	public F_SchedulingRulesCount() {
		super(FD_SchedulingRulesCount.desc);
	}

}
