package BRIRIRIX.Data.ScData.Group;

import BRIRIRIX.Data.Program.OpSpec_ChannelEq;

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
 * Field structure describing the Look record header of a Channel equalizing
 * Data Packet.<br>
 * The header fields may include frequency, polarization and code; each of
 * them is present only if the corresponding debug flag of Const is set.
 */

public class DataPacketCEQLookHeader extends DataPacketLookHeader {
    /**
     * The flags are read once, when the class loads, so the field layout cannot change while the
     * program runs.
     */
    private static final boolean DEBUG_FREQUENCY = Const.getDebugFrequency();
    private static final boolean DEBUG_POLARIZATION = Const
	    .getDebugPolarization();
    private static final boolean DEBUG_CODE = Const.getDebugCode();
    public static final String MNEMONIC = "CEQ_PACKET_LOOK_HEADER";

    public static final String NAME = "Channel equalizing Data Packet Look Header";

    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = {};

    // sample instance used to calculate the min/max lengths
    private static DataPacketCEQLookHeader lookHeader = new DataPacketCEQLookHeader();

    /**
     * Constructor to build DataPacketCEQLookHeader from the given input byte
     * array.
     * 
     * @param sdph -
     *            sdph of the repeated groups and databins of the packet.
     * @param ba
     *            byte array with encoded elements
     * @throws IllegalDataFieldException
     */
    public DataPacketCEQLookHeader(DataPacketHeader sdph, byte[] ba)
	    throws IllegalDataFieldException {
	this(sdph, ba, 0);
    }

    /**
     * Constructor to build DataPacketCEQLookHeader from the given input byte
     * array.
     * 
     * @param sdph -
     *            sdph of the repeated groups and databins of the packet.
     * @param ba -
     *            byte array
     * @param start -
     *            the leading array element
     * @throws IllegalDataFieldException
     */
    public DataPacketCEQLookHeader(DataPacketHeader sdph, byte[] ba, int start)
	    throws IllegalDataFieldException {
	// The shared look header fields are added first, so the optional debug fields are placed after
	// them.
	super(MNEMONIC, NAME, sdph);
	// The operation is checked before any field is added or parsed.
	checkScDataPacketHeader(sdph);
	// The fields must exist before extract() so that the byte layout includes the debug fields.
	setFields();
	extract(ba, start);
	calcOffset();
    }

    /**
     * Constructor of an non-empty object, to build DataPacketCEQLookHeader
     * from an argument list
     * 
     * @param sdph -
     *            sdph of the repeated groups and databins of the packet.
     * @param groupStartOffset -
     *            starting offset of the first databin in the group
     * @param restFreqFlag -
     *            flag indicating if the nominal rest frequency was used
     * @param gain -
     *            identifier of requested gain or index of gain lookup table
     * @param saturation -
     *            flag indicating the group contains Saturated databins
     * @param frequency -
     *            physical frequency value when there is a need to differ from
     *            nominal,
     * @param polarization -
     *            polarization code of the signals of the groups
     * @param code -
     *            code word in pulses with multiple interpulses intervals
     * @throws IllegalDataFieldException
     */

    public DataPacketCEQLookHeader(DataPacketHeader sdph, int groupStartOffset,
	    boolean restFreqFlag, int gain, int saturation,
	    long frequency, int polarization, int code)
	    throws IllegalDataFieldException {
	// If sdph is null, the super-constructor runs before the null check that follows it.
	super(MNEMONIC, NAME, sdph, groupStartOffset, restFreqFlag, gain,
		saturation);

	checkScDataPacketHeader(sdph);

	setFields();
	// Each put is silently skipped when its debug flag is off, so the matching argument is
	// ignored.
	putSuggestedFrequency(frequency);
	putPolarization(polarization);
	putCode(code);
	// A non-null result means the values are inconsistent, and it is raised as an unchecked
	// exception.
	String errMsg = check();
	if (errMsg != null)
	    throw new IllegalArgumentException(errMsg);
	calcOffset();
    }

    /**
     * Constructor of an empty DataPacketCEQLookHeader to be later assigned by
     * attributes
     * 
     * @param sdph -
     *            sdph of the repeated groups and databins of the packet.
     */
    public DataPacketCEQLookHeader(DataPacketHeader sdph) {
	super(MNEMONIC, NAME, sdph);
	checkScDataPacketHeader(sdph);
	setFields();
	calcOffset();
    }

    /**
     * Constructor to build an empty DataPacketCEQLookHeader without sdph
     */
    public DataPacketCEQLookHeader() {

	// Without sdph no operation check is made; this constructor is used only to build the sample
	// for length calculation.
	super(MNEMONIC, NAME);
	setFields();
	calcOffset();
    }

    /**
     * A channel equalizing look is never listen-only.
     */
    @Override
    public final boolean isListenOnlyOperation() {
	return false;
    }

    /**
     * Method defines the list of fields in the constructed field structure.<br>
     * The list is defined by the debug flags of Const.
     */
    private void setFields() {
	// A disabled flag leaves its field out completely, which makes the header shorter.
	if (DEBUG_FREQUENCY) {
	    add(new F_GroupFrequency());
	}
	if (DEBUG_POLARIZATION) {
	    add(new F_Polarization());
	}
	if (DEBUG_CODE) {
	    add(new F_Code());
	}
    }

    /**
     * @return The minimal possible number of bytes in this data field.
     */
    public static int getMinLength() {
	return lookHeader.getMinWholeBytesLength();
    }

    /**
     * @return The maximal possible number of bytes in this data field (may be
     *         Integer.MAX_VALUE for unlimited).
     */
    public static int getMaxLength() {
	return lookHeader.getMaxWholeBytesLength();
    }

    /**
     * @return the suggested frequency of the look in field units, if
     *         different from nominal rest frequency.
     */
    public long getSuggestedFrequency() {
	// Reading a field whose flag is off throws instead of returning a default value.
	if (DEBUG_FREQUENCY)
	    return longValue("GROUP_FREQ");
	throw new RuntimeException("illegal call");
    }

    @Override
    public long getSuggestedFrequency_Hz() {
	// The stored field units are converted to Hz, and the result is truncated to a long.
	if (DEBUG_FREQUENCY)
	    return (long) FD_GroupFrequency.desc.getExtUnits().qy(
		    longValue("GROUP_FREQ")).get(U_Hz.get());
	throw new RuntimeException("illegal call");
    }

    /**
     * @return the code of the polarization of all measurement Looks in the
     *         group
     */
    @Override
    public int getPolarization() {
	if (DEBUG_POLARIZATION)
	    return (int) longValue("POL");
	throw new RuntimeException("illegal call");
    }

    /**
     * @return The code of pulsations of the burst in the group.
     *         <p>
     */
    @Override
    public int getCode() {
	if (DEBUG_CODE)
	    return (int) longValue("CODE");
	throw new RuntimeException("illegal call");
    }

    
//	The following setter methods set the value of the fields only if they are defined by corresponding flags    

    public void putSuggestedFrequency(long value) {
	if (DEBUG_FREQUENCY)
	    put("GROUP_FREQ", value);
    }

    @Override
    public void putSuggestedFrequency_Hz(long value) {
	// The Hz value is converted to field units before it is stored; when the flag is off, nothing
	// is stored.
	if (DEBUG_FREQUENCY)
	    put("GROUP_FREQ", U_Hz.get().qy(value).get(
		    FD_GroupFrequency.desc.getExtUnits()));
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
    public String check() {
	return super.check();
    }

    /**
     * Any operation type other than OpSpec_ChannelEq is rejected, and the message includes the
     * actual class name.
     */
    private static void checkScDataPacketHeader(DataPacketHeader sdph) {
	if (sdph == null)
	    throw new IllegalArgumentException(
		    "sdph should not be null");
	// A preface, program or operation that is null fails here with a NullPointerException, not
	// with the message below.
	FieldStruct operation = sdph.getPreface().getProgram()
		.getOperation();
	if (!(operation instanceof OpSpec_ChannelEq))
	    throw new IllegalArgumentException(
		    "sdph Operation should be of OpSpec_ChannelEq type, but is "
			    + operation.getClass().getName());
    }

}
