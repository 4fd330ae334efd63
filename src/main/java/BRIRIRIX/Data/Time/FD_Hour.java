/*
 * Shared descriptor for a timestamp's hour, reached only through desc because the constructor is
 * private; unsigned ASCII-coded decimal, length 2.
 */
package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Hour extends ByteFieldDesc {
	public static final String NAME = "Hour";
	public static final String MNEMONIC ="HR";
	public static final int LENGTH = 2;
	public static final String DESCRIPTION = "Hour of time stamp";
public static final FD_Hour desc = new FD_Hour();

//---------------------------------------------
private FD_Hour() {
	super(NAME,U_number.get(),InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,LENGTH,MNEMONIC,DESCRIPTION);
	// The range 0..23 matches Calendar.HOUR_OF_DAY, which GeneralTimestamp.putTime writes here.
	setMinVal(0.);
	setMaxVal(23.);
	checkInit();
}
//---------------------------------------------
};//--- end of class definition
