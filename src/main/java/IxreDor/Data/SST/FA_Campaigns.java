/*
 * Array field of campaign records; the ArrayOfProFields constructor gets an empty campaign from
 * AppSpecificForge, and check returns the base result unchanged.
 */
package IxreDor.Data.SST;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ArrayOfProFields;

public class FA_Campaigns extends ArrayOfProFields<AbstractCampaign> {

	public static final String NAME = "A_CAMP";
	public static final String MNEMONIC = "Array of Campaigns";
	
	public FA_Campaigns() {
		super(MNEMONIC, NAME, AppSpecificForge.getEmptyCampaign());
	}
	
	@Override
	public String check() {
		return super.check();
	}

}
