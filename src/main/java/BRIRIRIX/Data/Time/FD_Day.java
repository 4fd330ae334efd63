/*
 * Shared descriptor for a timestamp's day, reached only through desc because the constructor is
 * private; unsigned ASCII-coded decimal, length 2.
 */
package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Day extends ByteFieldDesc {
	public static final String NAME = "Day";
	public static final String MNEMONIC ="DAY";
	public static final int LENGTH = 2;
	public static final String DESCRIPTION = "Day of time stamp";
public static final FD_Day desc = new FD_Day();

//---------------------------------------------
private FD_Day() {
	super(NAME,U_number.get(),InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,LENGTH,MNEMONIC,DESCRIPTION);
	// Day is limited to 1..31 regardless of month; month-length checks happen in
	// GeneralTimestamp.check.
	setMinVal(1.);
	setMaxVal(31.);
	checkInit();
}
//---------------------------------------------
};//--- end of class definition
