/*
 * Shared descriptor for a timestamp's year, reached only through desc because the constructor is
 * private; unsigned ASCII-coded decimal, length 4.
 */
package BRIRIRIX.Data.Time;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Year extends ByteFieldDesc {
	public static final String NAME = "Year";
	public static final String MNEMONIC ="YR";
	public static final int LENGTH = 4;
	public static final String DESCRIPTION = "Year of time stamp";
public static final FD_Year desc = new FD_Year();

//---------------------------------------------
private FD_Year() {
	super(NAME,U_number.get(),InternalType.I_TYPE_UNSIGNED_ASCII_CODED_DECIMAL,LENGTH,MNEMONIC,DESCRIPTION);
	// Year has the widest range of the seven timestamp fields, 0..9999, and the largest LENGTH.
	setMinVal(0.);
	setMaxVal(9999.);
	checkInit();
}
//---------------------------------------------
};//--- end of class definition
