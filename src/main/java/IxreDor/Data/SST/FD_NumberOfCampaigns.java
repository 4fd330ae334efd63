/*
 * Singleton descriptor for an unsigned campaign count held in desc, limited to 0 through
 * Const.getMaxNumberOfCampaigns().
 */
package IxreDor.Data.SST;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfCampaigns extends ByteFieldDesc {
	
	/**
	 * This is not a compile-time constant, so it must stay declared above desc: the constructor
	 * reads it, and if it were declared below, it would still be 0 at that point.
	 */
	public static final int MAX_ENTRIES = Const.getMaxNumberOfCampaigns();
	public static final String NAME = "Number of Campaigns";
	public static final String MNEMONIC = "N_CAMPAIGNS";
	public static final int LENGTH = 1;
	public static final String DESCRIPTION = "Number of Campaigns";
	
	public static final FD_NumberOfCampaigns desc = new FD_NumberOfCampaigns();

	private FD_NumberOfCampaigns() {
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
