/*
 * Describes how many times a frequency set repeats, as an unsigned count used when the coarse
 * frequency law is fixed frequency.
 */
package IxreDor.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_FreqSetRep extends ByteFieldDesc {

	public  static final String NAME         = "Freq Set Repeats";
	public  static final String MNEMONIC     = "FF_REP";
	public  static final int    LENGTH       = 1;
	public  static final String DESCRIPTION  =
		"This field used when Coarse Frequency Law is Fixed Frequency" ;
		
	//----------------------
	// 1) constructor
	//----------------------
	private FD_FreqSetRep() {
		super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		// The count starts at 1, so 0 is rejected. No upper limit is set here.
		this.setMinVal(1);
		this.checkInit();
	}
	
	//------------------------
	// 6) singleton pattern
	//------------------------
	public static final FD_FreqSetRep desc = new FD_FreqSetRep();
	
}
