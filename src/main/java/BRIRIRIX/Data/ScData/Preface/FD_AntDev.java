/*
 * Describes a 2-byte signed field holding the deviation in hundredths of a degree, limited to plus
 * or minus 180 degrees.
 */
package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 *  Deviation of direction 3-1 from compass north, 
 *  	as an integer in hundredths of a degree.
 */
public final class FD_AntDev extends ByteFieldDesc {
	private static final int POWER_OF_UNITS_PER_DEGREE = 2; // (+/-).(POW(10,this_)) {+/-180} 
	/**
	 * 10 to the power 2 gives 100 units per degree, so the bounds are -18000 and 18000, and 45.5
	 * degrees is stored as 4550.
	 */
	public static final int UNITS_PER_DEGREE = (int)Math.pow(10.0,FD_AntDev.POWER_OF_UNITS_PER_DEGREE);
	private static final int MIN_VALUE = -180*UNITS_PER_DEGREE;
	private static final int MAX_VALUE =  180*UNITS_PER_DEGREE;
	// static decls
	public static final String NAME = "Antenna Deviation";
	public static final String MNEMONIC = "ANT_DEVN";
	public static final int LENGTH = 2;
	/**
	 * The units name is taken at fixed index 2 of FD_Latitude.UNITS_NAMES, matching the power
	 * above, so the two change together.
	 */
	public static final String DESCRIPTION = 
			"Deviation, in " + FD_Latitude.UNITS_NAMES[2] + ", of direction 3-1 from compass north." +
			"\nValues are from " + MIN_VALUE + " to " + MAX_VALUE + ". " +
			"Positive means counter-clockwise." +
			"\nIt is used only for standard layouts";
	// static members
	public static final FD_AntDev desc = new FD_AntDev();
	
	private FD_AntDev() {
		super(NAME, U_number.get(), InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinMaxVal(MIN_VALUE, MAX_VALUE);
		checkInit();
	}

}
