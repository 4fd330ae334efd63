/*
 * Describes a two-state code field that turns interpulse complementary phase switching off (0) or
 * on (1), with one shared descriptor.
 */
package IxreDor.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_InterpulsePhaseSwitching extends ByteFieldDesc {

	public  static final String NAME         = "Interpulse Phase Switching";
	public  static final String MNEMONIC     = "IPS";
	public  static final int    LENGTH       = 1;
	public  static final String DESCRIPTION  = "Interpulse Complementary Phase Switching:"
			+"\n  0 = disablee"
			+"\n  1 = enable";
	
	/**
	 * These two public constants are also the entries of codes below, so a caller's comparison
	 * against them matches the allowed codes.
	 */
	public  static final int DISABLED = 0;
	public  static final int ENABLED = 1;
	
	/**
	 * codes and names pair by index: 0 with "disabled" and 1 with "enabled". Both arrays are
	 * static and built before desc.
	 */
	private static final long[]  codes = { DISABLED, ENABLED };
	private static final String[] names = { "disabled", "enabled" };
		
	//----------------------
	// 1) constructor
	//----------------------
	private FD_InterpulsePhaseSwitching() {
		super(NAME, U_code.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		this.setCodesNames(codes, names);
		this.checkInit();
	}
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_InterpulsePhaseSwitching desc = new FD_InterpulsePhaseSwitching();
	
}
