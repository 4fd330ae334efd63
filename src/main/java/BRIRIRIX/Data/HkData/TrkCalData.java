/*
 * Current layout of tracker calibration data. It adds a station ID field "SID" after the header
 * and stores the program as an SEVProgram instead of a VProgram. The constructor from parts fills
 * the fields in order, validates them with check, and then recomputes offsets.
 * upgradeFromPreviousVersion converts a TrkCalDataV1 into this layout.
 */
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

public class TrkCalData extends TrkCalDataV1
{
	private static TrkCalData op = new TrkCalData();

	/**
	 * The implicit super() call runs TrkCalDataV1(), which calls the setFields override in this
	 * class, so the new layout exists before any put call below.
	 */
	public TrkCalData(){};
	public TrkCalData(byte[] buf) throws IllegalDataFieldException { this(buf,0); }
	/**
	 * The superclass constructor extracts the buffer into the fields of this class's layout.
	 */
	public TrkCalData(byte[] buf, int offset) throws IllegalDataFieldException 
	{
		super( buf, offset );
	}
	/**
	 * putProgram throws if the operation is not of the tracker-calibration type, and the
	 * constructor throws IllegalArgumentException when check reports an error, for example when
	 * the voltage count is not antennas × steps.
	 */
	public TrkCalData( HKHeader hkHeader, int stationIdent, int schedNumber, int progNumber, 
		AbstractProgram operation, int[] voltage
	) throws IllegalDataFieldException 
	{
		putHKHeader( hkHeader );
		setStationID( stationIdent );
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
		add(new F_SID());
		add(new F_ScheduleNumber());
		add(new F_ProgramNumber());
		SEVProgram program = new SEVProgram();
		program.putOperationCode( BRIRIRIX_Constants.OP_CODE_TRACKER_CAL );
		add(program);
		add(new FA_VariCapVolt());
		setArrayType( "VARI_CAP_VOLT_ARRAY", "PR" );
	}
	public int getStationID() { return (int)longValue( "SID" ); }
	public void setStationID( int stationIdent ){ put( "SID", stationIdent ); }

	@Override
	public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) 
	{
		// This accepts any TrkCalDataV1, which includes a TrkCalData, because this class extends
		// it.
		if( !( previousData instanceof TrkCalDataV1 ) ) {
			throw new IllegalArgumentException("previousData must be of type "+TrkCalDataV1.class.getName());
		}
		TrkCalDataV1 prev = (TrkCalDataV1)previousData;
		TrkCalData present = new TrkCalData();

		present.putHKHeader( prev.getHKHeader() );
		// The V1 layout has no SID field, so the upgraded record is given station 0.
		present.setStationID( 0 );
		present.putSchedNumber( prev.getSchedNumber() );
		present.putProgNumber( prev.getProgNumber() );
		present.putProgram( prev.getProgram() );
		present.putVoltages( prev.getVoltages() );
		present.calcOffset();

		return present;
	}
	
	public static int getMinLength(){ return op.getMinRoundUpBytesLength(); };
	public static int getMaxLength(){ return op.getMaxRoundUpBytesLength(); };

	/**
	 * Unwraps the SEVProgram stored at "PR". Because of this, the inherited getOperation,
	 * putProgram and check all act on the inner program.
	 */
	public AbstractProgram getProgram() { return ((SEVProgram)getProField( "PR" )).getProgram(); }
}
