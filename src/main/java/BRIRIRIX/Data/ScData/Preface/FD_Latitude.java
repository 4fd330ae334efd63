package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Latitude field descriptor defines a field for representing latitude with units 
 * of corresponding number of power of 10 of degrees. <BR> 
 * E.g., if n (= 1, 2, 3, ...) is chosen as the number of power, 
 * Latitude can be in units 1/10, 1/100, 1/1000 ... of degree.  
 */ 
public final class FD_Latitude extends ByteFieldDesc {

	/**
	 * Also serves as the index into UNITS_NAMES, so only values 0..3 are valid here.
	 */
	private static final int POWER_OF_UNITS_PER_DEGREE = 2; // (+/-).(POW(10,this_)) {+/-90} 
	public static final int UNITS_PER_DEGREE = (int)Math.pow(10.0,FD_Latitude.POWER_OF_UNITS_PER_DEGREE);
	/**
	 * Indexed by power of ten: entry 0 is whole degrees, entry 2 is hundredths.
	 */
	public static final String[] UNITS_NAMES = {"Degrees", "tenth's of Degree", "hundredth of Degree", "thousandth of Degree"}; 
	/**
	 * With 100 units per degree the range is -9000..9000, well inside a signed 2-byte field.
	 */
	private static final int MIN_VALUE = -90*UNITS_PER_DEGREE;
	private static final int MAX_VALUE =  90*UNITS_PER_DEGREE;
	public static final String NAME = "Latitude";
	public static final String MNEMONIC = "LAT";
	public static final int LENGTH = 2;
	public static final String DESCRIPTION = "Latitude, in "+UNITS_NAMES[POWER_OF_UNITS_PER_DEGREE]+", " +
		"from " + MIN_VALUE + " to " + MAX_VALUE;
	// static members
	public static final FD_Latitude desc = new FD_Latitude();
	
	
	private FD_Latitude() {
		super(NAME, U_number.get(), InternalType.I_TYPE_INT, LENGTH, MNEMONIC, DESCRIPTION);
		setMinMaxVal(MIN_VALUE, MAX_VALUE);
		checkInit();
	}


}
