package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.ScData.Preface.F_SID;

import General.IllegalDataFieldException;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.Data.Program.VProgram;
import IxreDor.Data.Upgradeable;

/**
 * Format of HI record BIT block
 */
public class BITData extends BITDataV1 {

	/**
	 * Shared empty instance used only to compute the minimum and maximum encoded lengths from the
	 * field layout.
	 */
	private static BITData bit = new BITData();

	/**
	 * Constructs an empty BIT
	 */
	public BITData() {
		super();
	}

	/**
	 * Constructor with HI record BIT block
	 * @param data HI record BIT block
	 * @throws IllegalDataFieldException in case of wrong data
	 */
	public BITData(byte[] data) throws IllegalDataFieldException {
		this(data, 0);
	}

	/**
	 * Constructor with byte array and offset
	 * @param data byte array
	 * @param offset offset in byte array
	 * @throws IllegalDataFieldException in case of corrupted data
	 */
	public BITData(byte[] data, int offset) throws IllegalDataFieldException {
		super(data, offset);
	}

	/**
	 * Constructor from separate field values
	 * @param hkHeader HKHeader of this record
	 * @param stationIdent Station Identifier
	 * @param schedNumber Schedule number
	 * @param progNumber Program number
	 * @param operation Operation
	 * @param staticDigitalSensors StaticDigitalSensors
	 * @param staticAnalogSensors StaticAnalogSensors
	 * @param cases Parameter sets of Dynamic Analog sensors for all measured RF cases
	 * @throws IllegalDataFieldException in case of corrupted data
	 */
	public BITData(HKHeader hkHeader, int stationIdent, int schedNumber, int progNumber, AbstractProgram operation, StaticDigitalSensors staticDigitalSensors,
			StaticAnalogSensors staticAnalogSensors, DynamicAnalogCases cases)
		throws IllegalDataFieldException {

		// All fields must be put before check() and calcOffset(), since both work on the complete
		// field set.
		putHKHeader(hkHeader);
		this.setStationID(stationIdent);
		this.putSchedNumber(schedNumber);
		this.putProgNumber(progNumber);
		// The operation is wrapped in a VProgram with operation code 2 before being stored as the
		// program field.
		VProgram program = new VProgram();
		program.putOperationCode(BRIRIRIX_Constants.OP_CODE_BIT);
		program.putOperation(operation);
		this.putProgram(program);
		this.putStaticDigitalSensors(staticDigitalSensors);
		this.putStaticAnalogSensors(staticAnalogSensors);
		this.putDynamicAnalogCases(cases);

		// A failed check surfaces as IllegalArgumentException, not as the declared
		// IllegalDataFieldException.
		String errMsg = this.check();
		if (errMsg != null)
			throw new IllegalArgumentException(errMsg);

		this.calcOffset();
	}

	@Override
	protected void setFields(){
		// The order of added fields defines the record layout. The names "SID" and "PR" used by
		// the accessors must match the fields added here.
		add(new HKHeader());
		add(new F_SID());
		add(new F_ScheduleNumber());
		add(new F_ProgramNumber());
		add(new SEVProgram());
		add(new StaticDigitalSensors());
		add(new StaticAnalogSensors());
		add(new DynamicAnalogCases());
	}

	@Override
	public int getStationID() {
		return (int) this.longValue("SID");
	}

	@Override
	public void setStationID(int stationIdent) {
		this.put("SID", stationIdent);
	}

	@Override
	public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData){
		// Any BITDataV1 is accepted, including a BITData, since BITData extends BITDataV1.
		if(!(previousData instanceof BITDataV1))
			throw new IllegalArgumentException("previousData must be of type " + BITDataV1.class.getName());

		BITDataV1 prev = (BITDataV1) previousData;
		BITData present = new BITData();

		present.putHKHeader(prev.getHKHeader());
		// The station identifier is not taken from the previous record; it is always set to 0.
		present.setStationID(0);
		present.putSchedNumber(prev.getSchedNumber());
		present.putProgNumber(prev.getProgNumber());
		present.putProgram(prev.getProgram());
		present.putStaticDigitalSensors(prev.getStaticDigitalSensors());
		present.putStaticAnalogSensors(prev.getStaticAnalogSensors());
		present.putDynamicAnalogCases(prev.getDynamicAnalogCases());
		// Offsets are recalculated after all fields are copied, as in the field-value constructor.
		present.calcOffset();

		return present;
	}

	//Getters

	public static int getMinLength(){
		return bit.getMinRoundUpBytesLength();
	}

	public static int getMaxLength(){
		return bit.getMaxRoundUpBytesLength();
	}

	@Override
	public AbstractProgram getProgram(){
		// The program field is read as SEVProgram, the type added for "PR" in setFields.
		return ((SEVProgram) this.getProField("PR")).getProgram();
	}

}
