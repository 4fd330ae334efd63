/*
 * Array field of SchedulingRule items, given MNEMONIC "SRS" and NAME "Rules" in that order; check
 * defers to the base.
 */
package IxreDor.Data.SST;

import IxreDor.Data.ArrayOfProFields;

public class FA_SchedulingRules extends ArrayOfProFields<SchedulingRule> {

	public static final String NAME = "Rules";
	public static final String MNEMONIC = "SRS";
	
	public FA_SchedulingRules() {
		super(MNEMONIC, NAME, new SchedulingRule());
	}
	
	@Override
	public String check() {
		return super.check();
	}

}
