/*
 * Builds a SQL query on the GetMeas source from a UMS query filter, runs it on the connection held
 * by a connect container, and turns each returned row into a UMSRecord added to the UMSData list
 * for that row's operation mode. Data flows from filter values into a WHERE clause, then from each
 * result row into a record whose entry location keeps the measurement id. The UMSData's initLoad
 * runs before any row is added. A change event fires once at the end, and only if some list
 * accepted a record; outside console mode a wait window stays open during the load.
 */
package BRIRIRIX.database;

import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.TxMode;

import CyvaVo.Station;

import General.ConnectContainer;
import General.DBUtil;
import General.FirebirdUtil;
import General.ReadOptions;
import General.TimeScale;
import General.Util;
import General.WaitWindow;

import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.UMSClusterDesc;
import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataList;
import IxreDor.Data.UMSEntryLocation;
import IxreDor.Data.UMSRecord;
import IxreDor.IxreDor_ControlPar;
import IxreDor.database.UMSBaseQuery;
import IxreDor.database.UMSConnect;
import IxreDor.database.UMSQueryFilter;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Objects;
import java.util.Set;

//---------------------------------------------------------------------
//                            DUMSBaseQuery
//---------------------------------------------------------------------

public class DUMSBaseQuery
implements UMSBaseQuery
{

	/**
	 * The order here must match the IND_ constants, which are 1-based JDBC column positions;
	 * moving or inserting a field means renumbering them.
	 */
	private static final String FIELD_LIST =
		"Ident,LocationId,UrsiCode,TimeUT,OpModeId,OpModeName,isHK,DPIndex,DPName," +
		"ProgramNo,ScheduleNo," +
		"LowerFreqHz,UpperFreqHz,TxModeId,TxStationId,TxUrsiCode," +
		"DPIndexApp,DPNameApp,Length";

	/**
	 * Ends with "WHERE " so the time condition is always the first clause and every later
	 * condition can start with " AND ".
	 */
	private static final String SQL_START =
		"SELECT "+
		FIELD_LIST +
		" FROM GetMeas "+
		"WHERE ";

	// Record field indexes (see FIELD_LIST):

	private static final int IND_MEAS_IDENT            = 1;
	private static final int IND_LOCATION_ID           = 2;
	private static final int IND_URSICODE              = 3;
	private static final int IND_TIMEUT                = 4;
	private static final int IND_OPMODE_ID             = 5;
	private static final int IND_OPMODE_NAME           = 6;
	private static final int IND_IS_HK                 = 7;
	private static final int IND_DPINDEX               = 8;
	private static final int IND_DPNAME                = 9;
	private static final int IND_PROGRAM_NO            = 10;
	private static final int IND_SCHEDULE_NO           = 11;
	private static final int IND_LOWER_FREQ_HZ         = 12;
	private static final int IND_UPPER_FREQ_HZ         = 13;
	private static final int IND_TXMODE_ID             = 14;
	private static final int IND_TXSTATION_ID          = 15;
	private static final int IND_TX_URSICODE           = 16;
	private static final int IND_DPINDEX_APP           = 17;
	private static final int IND_DPNAME_APP            = 18;
	private static final int IND_MEAS_LENGTH           = 19;

	/**
	 * Taken from umsData; it is the default connect container, the console-mode switch, and the
	 * container set on each entry location.
	 */
	private final IxreDor_ControlPar<Station> cp;

	private final UMSData<Station> umsData;

	//----------------------------------------------
	// Constructor
	//----------------------------------------------

	public DUMSBaseQuery(UMSData<Station> umsData) {
		this.cp = umsData.getCP();
		this.umsData = umsData;
	}

	//--------------------------------------------------
	// openFromDatabase()
	//--------------------------------------------------
	@Override
	public boolean openFromDatabase(UMSQueryFilter umsQueryFilter, boolean addSessions) {
		return openFromDatabase(umsQueryFilter, addSessions, cp);
	}

	@Override
	public boolean openFromDatabase(UMSQueryFilter umsQueryFilter,
		boolean addSessions, ConnectContainer connectContainer)
	{
		// The container's connection must be a UMSConnect; a null container throws before the wait
		// window opens or initLoad runs.
		UMSConnect connect = (UMSConnect)Objects.requireNonNull(connectContainer).getDbConnect();

		ResultSet rs = null;
		Statement statement = null;

		// Any other UMSQueryFilter implementation fails this cast with ClassCastException.
		DUMSQueryFilter dumsQueryFilter = (DUMSQueryFilter)umsQueryFilter;

		TimeScale start = umsQueryFilter.getMinTime();
		boolean startTimeIncluded = umsQueryFilter.isMinTimeIncluded();
		TimeScale end = umsQueryFilter.getMaxTime();
		boolean endTimeIncluded = umsQueryFilter.isMaxTimeIncluded();
		Set<String> ursiSet = umsQueryFilter.getStationUniqueCodes();
		Set<Integer> opModeIds = umsQueryFilter.getOpModes();
		Set<Integer> progNumbers = umsQueryFilter.getProgNumbers();
		Set<Integer> schedNumbers = umsQueryFilter.getSchedNumbers();
		TxMode txModeFilter = dumsQueryFilter.getTxMode();
		Set<String> txUrsiCodesFilter = dumsQueryFilter.getTxUrsiCodes();

		// One ReadOptions instance is shared by every entry location created in this load.
		ReadOptions readOptions = new ReadOptions();

		WaitWindow ww=null;

		if(!cp.isConsoleMode()) {
			ww = new WaitWindow(null, "Loading from database...", true);
			ww.setAutomode(20);
			ww.setVisible(true);
		}

		// Runs before the try block, so load state is initialized even when the query later fails.
		umsData.initLoad(addSessions);

		try {
			// The inclusive flag turns ">" into ">=", for example "TimeUT>='<start>'" when the
			// start is included; timestamps are inlined as quoted literals.
			StringBuilder strB = new StringBuilder(512).
				append(SQL_START).
				append("TimeUT>").
				append(startTimeIncluded ? "=" : "").
				append("'").append(start.toTimestamp()).
				append("'")
			;

			strB.
				append(" AND TimeUT<").
				append(endTimeIncluded ? "=" : "").
				append("'").
				append(end.toTimestamp()).append("'")
			;

			// A null set means no restriction on that column; a non-null set becomes an IN list.
			if(ursiSet != null)
				strB.
					append(" AND UrsiCode ").
					append(DBUtil.asInList(ursiSet))
				;

			if(opModeIds != null)
				strB.
					append(" AND OpModeId ").
					append(DBUtil.asInList(opModeIds))
				;

			if(progNumbers != null)
				strB.
					append(" AND ProgramNo ").
					append(DBUtil.asInList(progNumbers))
				;

			if(schedNumbers != null)
				strB.
					append(" AND ScheduleNo ").
					append(DBUtil.asInList(schedNumbers))
				;

			if(txModeFilter != null)
				strB.
					append(" AND TxModeId=").
					append(txModeFilter.getId())
				;

			// With a mode filter, TX ursi codes narrow the result only when the mode is not
			// TX-enabled; for a TX-enabled mode the codes are ignored.
			if(txModeFilter != null) {
				if(!txModeFilter.isTxEnabled() && txUrsiCodesFilter != null)
					strB.append(" AND ")
						.append("TxUrsiCode ").append(DBUtil.asInList(txUrsiCodesFilter))
					;
			}
			else {
				// With no mode filter, a row passes if its mode is any TX-enabled mode or its
				// TxUrsiCode is in the given set.
				if(txUrsiCodesFilter != null)
					strB.append(" AND ((TxModeId ").append(DBUtil.asInList(TxMode.getTxEnabledModeIds())).append(")")
						.append(" OR (TxUrsiCode ").append(DBUtil.asInList(txUrsiCodesFilter)).append("))")
					;
			}

			// The filter adds its own exclusion conditions, written against the column names given
			// here.
			umsQueryFilter.appendNotIncludedStationTimes(strB, "UrsiCode", "TimeUT");

			// Sorting by time makes records reach the data lists in ascending time order.
			strB.append(" ORDER BY TimeUT");

			statement = connect.createStatement();

			rs = statement.executeQuery(strB.toString());

			while(rs.next()) {

				//------------------------------------------------------
				// See FIELD_LIST, SQL_START for fields
				//------------------------------------------------------

				int measurementID =  rs.getInt(IND_MEAS_IDENT);
				int locationID    =  rs.getInt(IND_LOCATION_ID);
				// trim strips surrounding blanks, such as the padding of fixed-length character
				// columns.
				String ursiCode   =  rs.getString(IND_URSICODE).trim();
				TimeScale time =  FirebirdUtil.getTime(rs, IND_TIMEUT);
				int opModeId =  rs.getInt(IND_OPMODE_ID);
				String opModeName = rs.getString(IND_OPMODE_NAME).trim();
				boolean isHK =  rs.getInt(IND_IS_HK)!=0;
				int dpIndex   =  rs.getInt(IND_DPINDEX);
				String dpName   =  rs.getString(IND_DPNAME).trim();
				int progNumber =  rs.getInt(IND_PROGRAM_NO);
				int schedNumber =  rs.getInt(IND_SCHEDULE_NO);
				int lowerFreqHz =  rs.getInt(IND_LOWER_FREQ_HZ);
				// getInt returns 0 for SQL NULL, so wasNull must be checked right after it; -1
				// then marks a missing frequency.
				if(rs.wasNull()) lowerFreqHz=-1;

				int upperFreqHz =  rs.getInt(IND_UPPER_FREQ_HZ);
				if(rs.wasNull()) upperFreqHz=-1;

				TxMode txMode = TxMode.get(rs.getInt(IND_TXMODE_ID));

				int txStationId =  rs.getInt(IND_TXSTATION_ID);

				String txUrsiCode   =  rs.getString(IND_TX_URSICODE);
				// A NULL TxUrsiCode stays null; any other value is trimmed.
				if(rs.wasNull())
					txUrsiCode = null;
				else {
					if(txUrsiCode!=null)txUrsiCode = txUrsiCode.trim();
				}

				int dpIndexApplied   =  rs.getInt(IND_DPINDEX_APP);
				String dpNameApplied   =  rs.getString(IND_DPNAME_APP).trim();
				long measurementLength =  rs.getLong(IND_MEAS_LENGTH);

				UMSEntryLocation umsEntryLocation = new UMSEntryLocation();
				umsEntryLocation.setConnectContainter(cp);
				umsEntryLocation.setMeasurementId(measurementID);
				umsEntryLocation.setReadOptions(readOptions);

				Station station =
					TxStations.getTransmitterStations().getStation(ursiCode);

				// An unknown station aborts the whole load with a RuntimeException that the
				// SQLException handler does not catch; the finally block still closes resources
				// and the window.
				if(station==null)
					throw new RuntimeException(
						"Station "+ursiCode+" not found.\n"+
						"  May be you don't have UDD directory in your share directory, "+
						"or may be you didn't specify share directory in command-line: --share-dir=...");

				// The record receives the negation of the HK flag, together with both the DP index
				// and the applied DP index.
				UMSRecord umsRecord = new UMSRecord(
					umsData.getScanner(),
					time,
					schedNumber,
					progNumber,
					station,
					!isHK,
					dpIndex,
					dpIndexApplied
				);

				UMSDataList<Station> dataList = umsData.getUMSDataList(opModeId);

				UMSClusterDesc desc = dataList.getUMSClusterDesc();

				// A temporary DataProcessing built from the mode and the applied DP index exists
				// only to supply the ident of its last step, which selects the entry type.
				DataProcessing dp =
					new DataProcessing( "tmp", "tmp",
										opModeId, dpIndexApplied );

				int entryType = desc.getEntryType(dp.getIdentOfTheLastStep());

				umsRecord.setLocation(umsEntryLocation);

				// The mode is flagged as changed only when the list reports that it accepted the
				// record.
				if(dataList.add(umsRecord, entryType, station)) {

					umsData.setDataChanged(opModeId);
				}
			}
			// Sets the progress bar to full once every row has been read.
			if(!cp.isConsoleMode())ww.setProgressBarValue(1.);
		}
		catch(SQLException e){
			// SQL errors are printed and swallowed; execution continues, and the return value
			// reflects whatever records were added before the failure.
			System.out.println(e.toString());
		}
		finally {
			// Closes the result set, then the statement, then the wait window, whether the load
			// succeeded or failed.
			if(rs != null)
				DBConnect.close(rs);
			if(statement != null)
				try{
					statement.close();
				} catch(SQLException e){Util.printThreadStackTrace(e);}

			if(!cp.isConsoleMode()) {
				ww.dispose();
				ww = null;
			}
		}

		// The return value is true exactly when this check is true, in which case one event is
		// fired for the whole load.
		if(umsData.isDataChanged()) {

			((UMSData<?>)umsData).fireUMSDataChangedEvent();

			// Remember: we already won't do setDataChanged() here!

			return true;
		}

		return false;
	}
}
