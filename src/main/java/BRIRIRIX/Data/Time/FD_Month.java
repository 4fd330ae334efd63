/*
 * Shared descriptor for a timestamp's month, reached only through desc because the constructor is
 * private; unsigned ASCII-coded decimal, length 2.
 */
package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Month extends ByteFieldDesc {
	public static final String NAME = "Month";
	public static final String MNEMONIC ="MON";
	public static final int LENGTH = 2;
	public static final String DESCRIPTION = "Month of time stamp";
public static final FD_Month desc = new FD_Month();

//---------------------------------------------
private FD_Month() {
	super(NAME,U_number.get(),InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,LENGTH,MNEMONIC,DESCRIPTION);
	// Stored months run 1..12; GeneralTimestamp adds 1 to Calendar's zero-based month on write and
	// subtracts 1 on read.
	setMinVal(1.);
	setMaxVal(12.);
	checkInit();
}
//---------------------------------------------
};//--- end of class definition
