/*
 * Shared descriptor for a timestamp's second, reached only through desc because the constructor is
 * private; unsigned ASCII-coded decimal, length 2.
 */
package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Second extends ByteFieldDesc {
	public static final String NAME = "Second";
	public static final String MNEMONIC ="SEC";
	public static final int LENGTH = 2;
	public static final String DESCRIPTION = "Second of time stamp";
public static final FD_Second desc = new FD_Second();

//---------------------------------------------
private FD_Second() {
	super(NAME,U_number.get(),InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,LENGTH,MNEMONIC,DESCRIPTION);
	// The range 0..59 matches Calendar.SECOND, the value GeneralTimestamp.putTime writes here.
	setMinVal(0.);
	setMaxVal(59.);
	checkInit();
}
//---------------------------------------------
};//--- end of class definition
