package BRIRIRIX.Data.ScData.Group;

import BRIRIRIX.Data.Program.OpSpec_Sounding;

import General.IllegalDataFieldException;
import General.Quantities.U_Hz;

import IxreDor.Const;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.Group.DataPacketLookHeader;
import IxreDor.Data.ScData.Group.FD_GroupFrequency;
import IxreDor.Data.ScData.Group.F_Code;
import IxreDor.Data.ScData.Group.F_GroupFrequency;
import IxreDor.Data.ScData.Group.F_Polarization;

/**
 * Field structure describing the Look record header of a Sounding Data Packet.<br>
 * <p>
 * The header fields may include frequency, polarization and code; each of
 * them is present only if the corresponding debug flag of Const is set.
 */
public class DataPacketSLookHeader extends DataPacketLookHeader {
	/**
	 * The flags are read once, when the class loads, so every look header within one run has the
	 * same layout.
	 */
	private static final boolean DEBUG_FREQUENCY = Const.getDebugFrequency();
	private static final boolean DEBUG_POLARIZATION = Const.getDebugPolarization();
	private static final boolean DEBUG_CODE = Const.getDebugCode();
	
	public static final String MNEMONIC = "DATA_PACKET_S_LOOK_HEADER";

	public static final String NAME = "Data Packet S Look Header";
	
	public static final int       NUMBER_OF_CONSISTENCY_ERRORS = 0;
	public static final String[]   errConsistencies =  { };
	  
	// sample instance used to calculate the min/max lengths

	private static DataPacketSLookHeader lookHeader = new DataPacketSLookHeader() ;
	
	/**
	 * Constructor to build DataPacketSLookHeader from the given input byte array. 
	 * @param sdph     - sdph of the repeated groups and databins of the packet.
	 * @param ba  byte array with encoded elements
	 * @throws IllegalDataFieldException
	 */
	public DataPacketSLookHeader(DataPacketHeader sdph, byte[] ba) throws IllegalDataFieldException {
		this(sdph, ba, 0);
	}

	/**
	 * Constructor to build DataPacketSLookHeader from the given input byte array.
	 *
     * @param sdph     - sdph of the repeated groups and databins of the packet.
	 * @param ba - byte array 
	 * @param start - the leading array element 
	 * @throws IllegalDataFieldException
	 */
	public DataPacketSLookHeader(DataPacketHeader sdph, byte[] ba, int start) throws IllegalDataFieldException {
		super(MNEMONIC, NAME, sdph);
		// The check runs before the fields are added or extracted.
		checkScDataPacketHeader(sdph);
		setFields();
		// setFields must run before this call, or the debug fields would not be parsed.
		extract(ba, start);
		calcOffset();
	}

	/**
	 * Constructor of an non-empty object, to build DataPacketSLookHeader  from an argument list
     * @param sdph     - sdph of the repeated groups and databins of the packet.
	 * @param groupStartOffset - starting offset of the first databin in the group
	 * @param restFreqFlag - flag indicating if the nominal rest frequency was used
	 * @param gain - identifier of requested gain or index of gain lookup table
	 * @param saturation - flag indicating the group contains Saturated databins
	 * @param frequency - physical frequency value when there is a need to differ from nominal,
	 * @param polarization - polarization code
	 * @param code - code 
	 * @throws IllegalDataFieldException
	 */
	
	public DataPacketSLookHeader (
			              DataPacketHeader  sdph,
			              int groupStartOffset,
			              boolean restFreqFlag,
			              int gain,
			              int saturation,
			              long frequency, 
			              int polarization,
			              int code )
			 throws IllegalDataFieldException {
		// The shared look header fields are filled in before the debug fields are added.
		super(MNEMONIC, NAME, sdph, groupStartOffset, restFreqFlag, gain, saturation);

		checkScDataPacketHeader(sdph);

		setFields();
		// When a debug flag is off, the matching argument is dropped without any error.
		putSuggestedFrequency(frequency); 
		putPolarization(polarization);
        putCode(code);
        
        // A non-null result is an inconsistency, and it is raised as IllegalArgumentException.
        String errMsg = check();
        if(errMsg != null) throw new IllegalArgumentException(errMsg);

        calcOffset();
	}

	/**
	 * Constructor to build an empty DataPacketSLookHeader 
     * @param sdph     - sdph of the repeated groups and databins of the packet.
	 */
	public DataPacketSLookHeader(DataPacketHeader sdph) {
		super(MNEMONIC, NAME, sdph);
		checkScDataPacketHeader(sdph);
		setFields();
		calcOffset();
	}
	
	/**
	 * Constructor to build an empty DataPacketSLookHeader without sdph
	 */
	public DataPacketSLookHeader() {

		// Only the sample instance is built this way, with no operation check.
		super(MNEMONIC, NAME);
		setFields();
		calcOffset();
	}

	@Override
	public final boolean isListenOnlyOperation() { return false; }
	
	/**
	 * Method defines the list of fields in the constructed field structure. <br>
	 * The list is defined by the debug flags of Const.
	 */
	private void setFields() {
		// The order of these add() calls sets the byte order: frequency, then polarization, then
		// code.
		if (DEBUG_FREQUENCY)
		 add(new F_GroupFrequency()); 
		if (DEBUG_POLARIZATION)
		 add(new F_Polarization());
		if (DEBUG_CODE)
		 add(new F_Code());
		
	}

	/**
	 * @return  The minimal possible number of bytes in this data field.
	 */
	public static int getMinLength() { return lookHeader.getMinWholeBytesLength(); }

	/**
	 * @return  The maximal possible number of bytes in this data field
	 *                (may be Integer.MAX_VALUE for unlimited).
	 */
	public static int getMaxLength() { return lookHeader.getMaxWholeBytesLength(); }

	// Getter methods
	
	/**
	 * @return the suggested frequency of the look in field units, if different from nominal rest frequency.
	 */
	public long getSuggestedFrequency() { 
		// A call is only valid when DEBUG_FREQUENCY is on; otherwise it throws.
		if (DEBUG_FREQUENCY)
		return longValue("GROUP_FREQ"); 
		else throw new RuntimeException ("illegal call"); 
		}
	
	@Override
	public long getSuggestedFrequency_Hz() { 
		// The field value is converted to Hz through the description's external units and then
		// truncated to a long.
		if (DEBUG_FREQUENCY)
			return (long)FD_GroupFrequency.desc.getExtUnits().qy(
					longValue("GROUP_FREQ")).get(U_Hz.get());
			else throw new RuntimeException ("illegal call"); 
			}

	/**
	 * @return the code of the polarization of all measurement Looks in the group
	 */
	@Override
	public int getPolarization() { 
		if (DEBUG_POLARIZATION)
		return (int)longValue("POL"); 
		else throw new RuntimeException ("illegal call");
		}
	/**
	 * @return The code of pulsations of the burst in the group.<p>
	 */
	@Override
	public int getCode() { 
		if (DEBUG_CODE)
		return (int)longValue("CODE"); 
		else throw new RuntimeException ("illegal call"); 
		}


	// Setter methods, applicable only to the fields enabled by the debug flags

	public void putSuggestedFrequency(long value) { 
		if (DEBUG_FREQUENCY)
		put("GROUP_FREQ", value); 
		}
	@Override
	public void putSuggestedFrequency_Hz(long value) { 
		// This converts to FD_GroupFrequency.UNITS, whereas the getter converts from
		// getExtUnits().
		if (DEBUG_FREQUENCY)
		put("GROUP_FREQ", U_Hz.get().convert(value, FD_GroupFrequency.UNITS)); 
		}
	
	@Override
	public void putPolarization(int value) {
		if (DEBUG_POLARIZATION)
		put("POL", value); 
		}
	
	@Override
	public void putCode(int value) {
		if (DEBUG_CODE)
		put("CODE", value); 
		}

	// consistency check of the field values
	@Override
	public String check(){
		return super.check();
	}
	
    /**
     * Any operation other than OpSpec_Sounding is rejected; a broken preface or program chain
     * fails earlier with a NullPointerException.
     */
    private static void checkScDataPacketHeader( DataPacketHeader sdph) {
        if(sdph == null) throw new IllegalArgumentException("sdph should not be null");
        FieldStruct operation = sdph.getPreface().getProgram().getOperation();
        if( !(operation instanceof OpSpec_Sounding) )
            throw new IllegalArgumentException(
                "sdph operation should be of Sounding type, but is "
                + operation.getClass().getName());
    }
}
