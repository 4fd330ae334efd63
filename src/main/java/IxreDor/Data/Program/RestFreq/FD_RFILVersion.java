/*
 * Singleton descriptor for a one-byte unsigned version number; only a lower bound of one is set
 * here, with no explicit maximum.
 */
package IxreDor.Data.Program.RestFreq;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_RFILVersion extends ByteFieldDesc{

	public static final int MIN_VAL = 1;

	public static final String NAME = "RFIL Version";
	public static final String MNEMONIC = "VER";
	public static final int LENGTH = 1;
	public static final String DESCRIPTION = "RFIL Version";
	
	public static final FD_RFILVersion desc = new FD_RFILVersion();
	
	private FD_RFILVersion() {
		super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinVal(MIN_VAL);
		checkInit();
	}

}
