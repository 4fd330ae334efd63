/*
 * Shared descriptor for a timestamp's minute, reached only through desc because the constructor is
 * private; unsigned ASCII-coded decimal, length 2.
 */
package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Minute extends ByteFieldDesc {
	public static final String NAME = "Minute";
	public static final String MNEMONIC ="MIN";
	public static final int LENGTH = 2;
	public static final String DESCRIPTION = "Minute of time stamp";
public static final FD_Minute desc = new FD_Minute();

//---------------------------------------------
private FD_Minute() {
	super(NAME,U_number.get(),InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,LENGTH,MNEMONIC,DESCRIPTION);
	// The range 0..59 matches Calendar.MINUTE, which GeneralTimestamp.putTime stores here.
	setMinVal(0.);
	setMaxVal(59.);
	checkInit();
}
//---------------------------------------------
};//--- end of class definition
