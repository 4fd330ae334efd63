/*
 * Describes the program version field as an unsigned code whose allowed codes are the versions
 * listed by Const, shared through one descriptor.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_DefaultProgramVersion extends ByteFieldDesc {
	
	// constant definitions
	
	public  static final String NAME         = "Program Version";
	public  static final String MNEMONIC     = "P_VERSION";
	public  static final int    LENGTH       = 1;
	public  static final String DESCRIPTION  = "Program Version";
		
	private static final int[] VERSIONS = Const.getProgramVersions();
	
	//----------------------
	// 1) constructor
	//----------------------
	private FD_DefaultProgramVersion() {
		super( NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION );
		// The same array serves as both codes and values, so each code maps to a value equal to
		// itself: version 3 maps to 3.
		this.setCodesValues(VERSIONS, VERSIONS);
		this.checkInit();
	}
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_DefaultProgramVersion desc = new FD_DefaultProgramVersion();
}
