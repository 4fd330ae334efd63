/*
 * Singleton descriptor for an unsigned meta-schedule duration in milliseconds under mnemonic OFF;
 * desc is the only instance, built with a floor of 0 and then passed through checkInit.
 */
package IxreDor.Data.SST;

import General.Quantities.U_ms;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_MetaScheduleDuration extends ByteFieldDesc {

	public static final String NAME = "MSCHED_DUR";
	public static final String MNEMONIC = "OFF";
	public static final int LENGTH = 5;
	public static final String DESCRIPTION = "Meta-schedule duration in milliseconds";
	
	public static final FD_MetaScheduleDuration desc = new FD_MetaScheduleDuration();

	private FD_MetaScheduleDuration() {
		super(
				NAME, 
				U_ms.get(), 
				InternalType.I_TYPE_UINT, 
				LENGTH, 
				MNEMONIC,
				DESCRIPTION);
		this.setMinVal(0);
		checkInit();
	}

}
