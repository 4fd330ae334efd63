/*
 * Singleton descriptor for an unsigned meta-schedule entry length in milliseconds; the private
 * constructor runs once to fill desc, sets a minimum of 0, then calls checkInit.
 */
package IxreDor.Data.SST;

import General.Quantities.U_ms;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_MetaSchedEntryLength extends ByteFieldDesc {
	
	public static final String NAME = "Length";
	public static final String MNEMONIC = "LEN";
	public static final int LENGTH = 5;
	public static final String DESCRIPTION = "Meta-schedule Entry Length in milliseconds";
	
	public static final FD_MetaSchedEntryLength desc = new FD_MetaSchedEntryLength();

	private FD_MetaSchedEntryLength() {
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
