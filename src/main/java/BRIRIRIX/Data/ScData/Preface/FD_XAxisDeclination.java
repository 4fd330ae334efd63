package BRIRIRIX.Data.ScData.Preface;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/**
 * Field Descriptor for X-Axis Declination 
 */
public final class FD_XAxisDeclination extends ByteFieldDesc
{
        /**
         * number of X-Axis Declination units in a degree, as a power of 10
         */
        private static final int POWER_OF_UNITS_PER_DEGREE = 2;
        /**
         * With a power of 2 this is 100 units per degree, so one unit is 0.01 degree.
         */
        public static final int UNITS_PER_DEGREE = (int)Math.pow (10, POWER_OF_UNITS_PER_DEGREE);
        
        /**
         *  min and max values of X-Axis Declination
         */
        private static final int MIN_VALUE = -180 * UNITS_PER_DEGREE;
        /**
         * The range is -18000 to 18000 units, that is -180 to +180 degrees; both limits fit in the
         * 2-byte signed field.
         */
        private static final int MAX_VALUE =  180 * UNITS_PER_DEGREE;
        
        
	/** name */
	public static final String NAME = "X-Axis Declination";
	
	/** mnemonic */
	public static final String MNEMONIC = "X_AXIS_DECL";
		
	/** field length in Bytes */
	public static final int LENGTH = 2;

	/** description of the field */
	public static final String DESCRIPTION = "X-Axis Declination, in "+ FD_Latitude.UNITS_NAMES[2]+
                                        ", from geographic north pole.\nValues are from " +
                                        MIN_VALUE + " to " + MAX_VALUE + ". ";
		
	
	
        
        /**
         * One and only object of this class. 
         */
        public static final FD_XAxisDeclination desc = new FD_XAxisDeclination();
        
	/** 
         * private constructor, used only for the single instance <code>desc</code>
         */
	private FD_XAxisDeclination() 
        {
		super (NAME, U_number.get(), InternalType.I_TYPE_INT, LENGTH, 
                        MNEMONIC, DESCRIPTION);
                // The limits are set before checkInit so the check sees the declared range.
                setMinMaxVal (MIN_VALUE, MAX_VALUE);            
		checkInit ();
        }
}
