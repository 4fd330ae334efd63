/*
 * Describes an unsigned field giving, in millihertz, how much of the Doppler range around the zero
 * line to output. The value 0 selects all calculated Dopplers.
 */
package IxreDor.Data.Program;

import General.Quantities.U_miHz;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_DopplerLinesToOutput_mHz extends ByteFieldDesc {
	public static final String NAME        = "Doppler Range to Output, mHz";
	public static final String MNEMONIC    = "DRO";
	public static final int    LENGTH      = 2;
	/**
	 * 0xffff is the largest unsigned 16-bit value, so the accepted range is 0 to 65535 mHz.
	 */
	public static final int    MAX_VALUE   = 0xffff;
	public static final String DESCRIPTION = "Reduced Doppler Range to output around zero line, in mHz\n0 = output of all calculated Dopplers";
		
	// 1) constructor
	private FD_DopplerLinesToOutput_mHz() {
		super(NAME, U_miHz.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinVal(0); 
		setMaxVal( MAX_VALUE );
		checkInit();
	}

	// 6) singleton pattern
	public static final FD_DopplerLinesToOutput_mHz desc = new FD_DopplerLinesToOutput_mHz();
	
}
