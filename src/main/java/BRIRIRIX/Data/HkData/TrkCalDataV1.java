/*
 * First layout of tracker calibration data: a housekeeping header, a schedule number, a program
 * number, a VProgram fixed to the tracker-calibration op code, and an array of variCap voltages.
 * Fields are addressed by the mnemonics "HK_HEADER", "SN", "PN", "PR" and "VARI_CAP_VOLT_ARRAY".
 * The voltage array is flattened step by step, with one value per antenna in each step, so
 * getVoltages(step) and getTuningPoint slice it using the operation's tracker bands. check ties
 * the array size to antennas × steps, and the station ID exists only in memory.
 */
package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.Program.TrackerBands;
import BRIRIRIX.Data.TestProg;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.Data.Program.VProgram;
import IxreDor.Data.Upgradeable;

public class TrkCalDataV1 extends FieldStruct implements AbstractTrkCalData
{
	public static final String MNEMONIC="TRK_CAL_DATA";
	public static final String NAME="Trackers Calibration Data";
    public static final int NUMBER_OF_CONSISTENCY_ERRORS=0;
    public static final String[] errConsistencies = new String[0]; 
	/**
	 * A shared instance, created when the class initializes, that serves only the static length
	 * getters.
	 */
	private static TrkCalDataV1 op = new TrkCalDataV1();
	/**
	 * This is not part of the encoded layout; extract never fills it, so it stays 0 until
	 * setStationID is called.
	 */
	private int stationIdent = 0;
	public TrkCalDataV1()
	{
		super(MNEMONIC,NAME);
		// setFields must run before calcOffset and extract, since both work over the fields it
		// adds; a subclass override of setFields is the one that runs here.
		setFields();
		calcOffset();
	};
	public TrkCalDataV1(byte[] buf) throws IllegalDataFieldException { this(buf,0); }
	public TrkCalDataV1(byte[] buf, int offset) throws IllegalDataFieldException 
	{
		super(MNEMONIC,NAME);
		setFields();
		extract( buf, offset );
		calcOffset();
	}
	public TrkCalDataV1(
		HKHeader hkHeader, int schedNumber, int progNumber, 
		AbstractProgram operation, int[] voltage
	) 
		throws IllegalDataFieldException 
	{
		super(MNEMONIC,NAME);
		setFields();
		// check runs only after every put, because it reads both the operation and the voltage
		// array size.
		putHKHeader( hkHeader );
		putSchedNumber( schedNumber );
		putProgNumber( progNumber );
		VProgram program = new VProgram();
		program.putOperationCode( BRIRIRIX_Constants.OP_CODE_TRACKER_CAL );
		program.putOperation( operation );
		putProgram( program );
		putVoltages( voltage );
		String testMsg = check();
		if( testMsg != null ) 
		{
			throw new IllegalArgumentException(testMsg); 
		}
		calcOffset();
	}
	
	protected void setFields()
	{
		add(new HKHeader());
		add(new F_ScheduleNumber());
		add(new F_ProgramNumber());
		VProgram program = new VProgram();
		program.putOperationCode( BRIRIRIX_Constants.OP_CODE_TRACKER_CAL );
		add(program);
		add(new FA_VariCapVolt());
		setArrayType( "VARI_CAP_VOLT_ARRAY", "PR" );
	}
	public int getStationID() { return stationIdent; }
	public void setStationID( int stationIdent ){ this.stationIdent=stationIdent; }
	/**
	 * Version 1 has no earlier layout, so any call throws.
	 */
	public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) 
	{
		throw new RuntimeException("illegal call");
	}
	public static int getMinLength(){ return op.getMinRoundUpBytesLength(); };
	public static int getMaxLength(){ return op.getMaxRoundUpBytesLength(); };
	/**
	 * The result is the generic field minimum, minus the VProgram minimum and the attached-array
	 * minimum, plus the built-in default program's length less one, plus the fixed attached-array
	 * length. For example, with super 100, VProgram 20, sevLen 0, program 30 and vLen 40, it gives
	 * 100−20−0+29+40 = 149.
	 */
	public int getMinRoundUpBytesLength() 
	{
		int length = 0;
		SEVProgram prog = TestProg.getBuiltInDefaultProg( 4 );
		OpSpec_TrackerCal oper = (OpSpec_TrackerCal)prog.getOperation();
		int sevLen = oper.getMinLengthOfAttachedArray() * 1;
		int vLen = oper.getLengthOfAttachedArray() * 1;
		
		length = super.getMinRoundUpBytesLength();
		length -= (new VProgram().getMinRoundUpBytesLength()); 
		length -= sevLen;
		length +=  (prog.getRoundUpBytesLength()-1); 
		length += vLen;
		
		return length;
	}
	/**
	 * This mirrors the minimum but uses the maximum lengths for super, VProgram and the attached
	 * array; vLen and the program length are the same in both.
	 */
	public int getMaxRoundUpBytesLength() 
	{
		int length = 0;
		SEVProgram prog = TestProg.getBuiltInDefaultProg( 4 );
		OpSpec_TrackerCal oper = (OpSpec_TrackerCal)prog.getOperation();
		int sevLen = oper.getMaxLengthOfAttachedArray() * 1;
		int vLen = oper.getLengthOfAttachedArray() * 1;
		
		length = super.getMaxRoundUpBytesLength();
		length -= (new VProgram().getMaxRoundUpBytesLength()); 
		length -= sevLen;
		length +=  (prog.getRoundUpBytesLength()-1); 
		length += vLen;
		
		return length;
	}

	public HKHeader getHKHeader() { return (HKHeader) getProField( "HK_HEADER" ); }
	public TimeScale getStartTime() { return getHKHeader().getTime(); }
	public int getSchedNumber() { return (int)longValue( "SN" ); }
	public int getProgNumber()  { return (int)longValue( "PN" ); }
	/**
	 * Returns the VProgram at "PR"; TrkCalData overrides this to return the program inside its
	 * SEVProgram.
	 */
	public AbstractProgram getProgram() { return (AbstractProgram)getProField( "PR" ); }
	public AbstractProgram getOperation() { return (AbstractProgram) getProgram().getOperation(); }
	
	/** Returns ( FA_VariCapVolt.intValue( idx ) ) array.
	 */
	public int[] getVoltages(){ return ((FA_VariCapVolt)getProField( "VARI_CAP_VOLT_ARRAY" )).intValues(); }
	/**
	 * @param stepIndex Must be between 0 and TrackerBands.getQtyOfSteps()-1.
	 * @return An array of variCap voltages. The voltages correspond to numeration of the antennas.
	 */
	public int[] getVoltages( int stepIndex )
	{
		// Voltages are stored step by step, so for N antennas step s occupies indices s*N through
		// s*N+N−1; for example, with N=3, step 2 reads indices 6, 7 and 8.
		OpSpec_TrackerCal operation = (OpSpec_TrackerCal)getOperation(); 
		TrackerBands bands = operation.getTrackerBands();
		int qtyOfSteps = bands.getQtyOfSteps();
		
		// Steps outside 0..qtyOfSteps−1 are rejected before any index into the array is computed.
		if( !( stepIndex >= 0 && stepIndex <  qtyOfSteps ) ) {
			throw new IllegalArgumentException( "Illegal stepIndex, "+stepIndex);
		}
		int numberOfAntennas = operation.getNumberOfAntennas();

		FA_VariCapVolt variCapVolts = (FA_VariCapVolt) getProField( "VARI_CAP_VOLT_ARRAY" );
		int[] result = new int[ numberOfAntennas ]; 
		// stepIndex is reused from here on as the base offset of that step in the flat array.
		stepIndex *= numberOfAntennas;
		
		for( int i=0; i<numberOfAntennas; i++)
		{
			int totalIndex = stepIndex+i;

			result[i] = variCapVolts.intValue( totalIndex );
		}

		return result;
	}
	/**
	 * Returns the tracker band tuning point for the given frequency followed
	 * by the variCap voltages of all antennas at that point.
	 * @param freq_kHz Interpolation frequency.
	 * @return A vector of the first four values of the band tuning point (the fourth
	 * being totalIndex) followed by variCap1_Volt, variCap2_Volt, ...
	 */
	public int[] getTuningPoint( int freq_kHz )
	{
		OpSpec_TrackerCal operation = (OpSpec_TrackerCal)getOperation(); 
		TrackerBands bands = operation.getTrackerBands();

		// The fourth value returned by bands.getTuningPoint is used as the step index; if it is
		// out of range, getVoltages throws.
		int[] tmp = bands.getTuningPoint( freq_kHz );
		int numberOfAntennas = operation.getNumberOfAntennas();
		int[] result = new int[ 4+numberOfAntennas ];
		
		// The result holds the first four band values followed by that step's voltages, so with 2
		// antennas its length is 6.
		System.arraycopy( tmp, 0, result, 0, 4 );
		int totalIndex = tmp[3]; 
		System.arraycopy( getVoltages( totalIndex ), 0, result, 4, numberOfAntennas );
		
		return result;
	}

	public void putHKHeader(HKHeader value) { put( "HK_HEADER", value ); }
	public void putSchedNumber( int value ){ put( "SN", value ); }
	public void putProgNumber( int value ) { put( "PN", value ); }
	public void putProgram( AbstractProgram program )
	{
		// Rejects any program whose op code is not tracker calibration, then writes it into the
		// existing program field through put.
		if( program.getOperationCode() != BRIRIRIX_Constants.OP_CODE_TRACKER_CAL ){
			throw new IllegalArgumentException("program must of TRACKER_CAL type");
		}
		getProgram().put( program );
	}
	public void putOperation(AbstractProgram operation)
	{
		// The operation is wrapped in a new VProgram carrying the tracker-calibration code, so it
		// passes through the same check in putProgram.
		if( operation.getOperationCode() != BRIRIRIX_Constants.OP_CODE_TRACKER_CAL ){
			throw new IllegalArgumentException("operation must of TRACKER_CAL type");
		}
		VProgram program = new VProgram();
		program.putOperationCode( BRIRIRIX_Constants.OP_CODE_TRACKER_CAL );
		program.putOperation( operation );
		putProgram( program );
	}
	public void putVoltages( int[] voltages )
	{
		if( voltages == null ){
			throw new IllegalArgumentException("voltages is null");
		}
		FA_VariCapVolt variCapVolts = (FA_VariCapVolt) getProField( "VARI_CAP_VOLT_ARRAY" );
		// The array is resized to the input length first so that put can hold every value; this
		// method accepts any length, and only check enforces antennas × steps.
		variCapVolts.setArraySize( voltages.length );
		variCapVolts.put( voltages );
	}
	public String check()
	{
		// Errors from the generic field checks are returned at once, without the name suffix added
		// below.
		String errMsg = super.check();
		
		if( errMsg != null ){
			return errMsg;
		}
		OpSpec_TrackerCal operation = (OpSpec_TrackerCal)getOperation();
		TrackerBands bands = operation.getTrackerBands();
 		// For example, 4 antennas and 5 steps require 20 voltages.
 		int size = operation.getNumberOfAntennas() * bands.getQtyOfSteps();
		FA_VariCapVolt variCapVolts = (FA_VariCapVolt) getProField( "VARI_CAP_VOLT_ARRAY" );
		if( variCapVolts.getSize() != size ) {
			errMsg = "Illegal size of voltages, is "+variCapVolts.getSize()+" but shoud be "+size;
		}
		if( errMsg != null ){
			// The structure's name is appended on a new line so the message shows which record
			// failed.
			errMsg += "\n"+getName();
		}
		return errMsg;
	}
}
