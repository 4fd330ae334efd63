/*
 * Describes a 2-byte unsigned field holding eastern longitude in hundredths of a degree, from 0 to
 * 360 degrees.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Longitude extends ByteFieldDesc {

	private static final int POWER_OF_UNITS_PER_DEGREE = 2; // (POW(10,this_)) {0..360} 
	/**
	 * 100 units per degree gives bounds 0 and 36000, within the 0 to 65535 of two unsigned bytes,
	 * and 123.45 degrees east is stored as 12345.
	 */
	public static final int UNITS_PER_DEGREE = (int)Math.pow(10.0,FD_Longitude.POWER_OF_UNITS_PER_DEGREE);
	private static final int MIN_VALUE = 0;
	private static final int MAX_VALUE =  360*UNITS_PER_DEGREE;
	// static decls
	public static final String NAME = "Longitude";
	public static final String MNEMONIC = "LON";
	public static final int LENGTH = 2;
	/**
	 * Index 2 of FD_Latitude.UNITS_NAMES names the hundredth unit.
	 */
	public static final String DESCRIPTION = "Eastern Longitude, in "+FD_Latitude.UNITS_NAMES[POWER_OF_UNITS_PER_DEGREE]+", " +
			"from " + MIN_VALUE + " to " + MAX_VALUE;
	// static members
	public static final FD_Longitude desc = new FD_Longitude();
	
	
	private FD_Longitude() {
		super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinMaxVal(MIN_VALUE, MAX_VALUE);
		checkInit();
	}

}
