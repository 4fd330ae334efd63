/*
 * Describes a 2-byte unsigned field holding the station identifier, from 0 upward.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_SID extends ByteFieldDesc {
	// static decls
	public static final String NAME = "Station Ident";
	public static final String MNEMONIC = "SID";
	public static final int LENGTH = 2;
	public static final String DESCRIPTION = "UMLCAR Station Ident";
	// static members
	public static final FD_SID desc = new FD_SID();
	
	private FD_SID() {
		super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		//
		setMinVal(0.0);
		checkInit();
	}
	

}
