/*
 * Integer field whose descriptor FD_NumberOfCampaigns.desc sets its 0 to MAX_ENTRIES range.
 */
package IxreDor.Data.SST;

import IxreDor.Data.IntegerField;

public class F_NumberOfCampaigns extends IntegerField {

	public F_NumberOfCampaigns() {
		super(FD_NumberOfCampaigns.desc);
	}

}
