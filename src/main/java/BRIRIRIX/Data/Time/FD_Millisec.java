/*
 * Shared descriptor for a timestamp's milliseconds, reached only through desc because the
 * constructor is private; unsigned ASCII-coded decimal, length 3.
 */
package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Millisec extends ByteFieldDesc {
	public static final String NAME = "Millisecond";
	public static final String MNEMONIC ="MS";
	public static final int LENGTH = 3;
	public static final String DESCRIPTION = "Milliseconds of time stamp";
public static final FD_Millisec desc = new FD_Millisec();

//---------------------------------------------
private FD_Millisec() {
	super(NAME,U_number.get(),InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,LENGTH,MNEMONIC,DESCRIPTION);
	// Values come from Calendar.MILLISECOND in GeneralTimestamp.putTime, which stays within
	// 0..999.
	setMinVal(0.);
	setMaxVal(999.);
	checkInit();
}
//---------------------------------------------
};//--- end of class definition
