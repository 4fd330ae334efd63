/*
 * Describes a 1-byte unsigned code field for the preface version, whose codes come from
 * Const.getPrefaceVersions.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_PrefaceVersion extends ByteFieldDesc {
	// static decls
	public static final String NAME = "Preface Version";
	public static final String MNEMONIC = "PRF_VER";
	public static final int LENGTH = 1;
	public static final String DESCRIPTION = "Preface Version";
	// static members
	private static final int VERSIONS[] = Const.getPrefaceVersions(); 
	public static final FD_PrefaceVersion desc = new FD_PrefaceVersion();
	
	private FD_PrefaceVersion() {
		super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		//
		setCodesValues(VERSIONS,VERSIONS);
		checkInit();
	}
	

}
