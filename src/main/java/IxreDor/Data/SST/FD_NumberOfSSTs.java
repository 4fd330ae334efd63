/*
 * Singleton descriptor for an unsigned SST count held in desc, with LENGTH 2 and a range from 0 to
 * Const.getMaxNumberOfSSTs().
 */
package IxreDor.Data.SST;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_NumberOfSSTs extends ByteFieldDesc {
	
	/**
	 * It must stay above desc, because the constructor reads it and a later declaration would
	 * still be 0 there.
	 */
	public static final int MAX_ENTRIES = Const.getMaxNumberOfSSTs();
	public static final String NAME = "Number of SSTs";
	public static final String MNEMONIC = "N_SSTS";
	public static final int LENGTH = 2;
	public static final String DESCRIPTION = "Number of SSTs";
	
	public static final FD_NumberOfSSTs desc = new FD_NumberOfSSTs();

	private FD_NumberOfSSTs() {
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
