/*
 * Singleton descriptor for an unsigned SST extension number ranging from 0 to MAX_VAL, guarded by
 * a static check that MAX_VAL fits the field width.
 */
package IxreDor.Data.SST;

import General.Quantities.U_count;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SSTExtNumber extends ByteFieldDesc {
	
	/**
	 * It must stay declared above desc, because the constructor passes it to setMinMaxVal.
	 */
	public static final int MAX_VAL = Const.getMaxNumberOfSSTExtensionsInSet();
	
	public static final FD_SSTExtNumber desc = new FD_SSTExtNumber();
	
	public static final String NAME = "SST_EXT_NUMBER";
	public static final String MNEMONIC = "SST_EXT_NUM";
	public static final int LENGTH = 1;
	public static final String DESCRIPTION = "SST Extension Number";
	
	static {
		// This runs after desc is built, since static initializers run in textual order; with
		// LENGTH 1 the bound is 2^8 = 256, so a MAX_VAL of 300 fails class initialization.
		if (MAX_VAL > Math.pow(2, 8 * LENGTH)) {
			throw new RuntimeException(
					"Maximum number of slots for SST extensions is too big, " + MAX_VAL + ", to fit into " + LENGTH + " byte(s)");
		}
	}

	private FD_SSTExtNumber() {
		super(
				NAME, 
				U_count.get(), 
				InternalType.I_TYPE_UINT, 
				LENGTH, 
				MNEMONIC,
				DESCRIPTION);
		this.setMinMaxVal(0, MAX_VAL);
		checkInit();
	}

}
