package BRIRIRIX.database;

import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.TxMode;
import BRIRIRIX.constants.TxStationType;

import CyvaVo.Station;

import General.DBUtil;
import General.Quantities.U_Hz;
import General.TimeScale;
import General.Util;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.UMSEntry;
import IxreDor.Data.UMSRecord;
import IxreDor.database.UMSConnect;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DUMSConnect extends UMSConnect {

    private static final String COMMA = ",";

    protected static final String SELECT_TXSTATION_ID_BY_LOCATION_ID_AND_TYPE_ID =
            "SELECT Ident FROM TxStation WHERE LocationId=";

    protected static final String INSERT_INTO_TXSTATION =
            "INSERT INTO TxStation (TypeId,LocationId) VALUES (";

    private static final String SELECT_SEEK_MEAS_START =
            "SELECT m.Ident, md.Length FROM Measurement m LEFT JOIN MeasData md ON (m.Ident=md.MeasurementId AND " +
                    "md.DPIndexApp=";

    private static final String INSERT_MEAS_START =
            "INSERT INTO Measurement (TimeUT,LocationId,OpModeId,DPIndex,ProgramNo,ScheduleNo,LowerFreqHz,UpperFreqHz,TxModeId,TxStationId) " +
                    "VALUES ('";

    private static final String SELECT_GET_LOC_ID_BY_URSI_START =
            "SELECT Ident FROM Location WHERE UrsiCode=?";

    private static final String SQL_START_INSERT_MEASDATA =
            "INSERT INTO MeasData (MeasurementId,OpModeId,DPIndexApp,Length,Data) VALUES (";

    private static final String SQL_END_INSERT_MEASDATA =
            ",?)";

    private static final String SQL_START_UPDATE_MEASDATA =
            "UPDATE MeasData SET Length=";

    private static final String SQL_UPDATE_MEASDATA_P1 =
            ", Data=? WHERE MeasurementId=";

    private static final String SQL_UPDATE_MEASDATA_P2 = " AND OpModeId=";

    private static final String SQL_UPDATE_MEASDATA_P3 = " AND DPIndexApp=";

    public DUMSConnect(String user, String password, String databaseURL, String role) throws SQLException {
        super(user, password, databaseURL, role);
    }

    @Override
    protected UMSConnect getInstance(String user, String password, String databaseURL, String role)
        throws SQLException {

        return new DUMSConnect(user, password, databaseURL, role);
    }

    /**
     * Looks for the specified measurement in the DB.
     *
     * @param stmt Driver statement generating a result set.
     * @param umsRecord specification of UMS record.
     *
     * @return 0 if measurement is not found in the database;<br>measurement ident if measurement exists but its data length is NULL;<br>
     * negative measurement ident if measurement exists and its data length is not NULL.
     */
    @Override
    public long seekMeasurementIdent(Statement stmt, UMSRecord umsRecord) throws SQLException
    {
    	long measIdent = 0; // long instead of int to be consistent with measurementID types

        int locationId = seekLocation(stmt, umsRecord.getStation());
        String strUT = umsRecord.getTime().toTimestamp();
        int dpIndexAppl = DataProcessing.getDPIndexApplied(umsRecord.getOperation().getOperationCode(), umsRecord.getAppliedProcSteps());

        StringBuilder sb = new StringBuilder(128);
        // The DPIndexApp filter goes inside the ON clause of the LEFT JOIN. Moving it into WHERE
        // would drop measurements that have no matching MeasData row, and they would be reported
        // as not found.
        sb.append(SELECT_SEEK_MEAS_START).append(dpIndexAppl).append(") WHERE m.TimeUT='").append(strUT);
        sb.append("' AND m.LocationId=").append(locationId);

        try (ResultSet rset = stmt.executeQuery(sb.toString())) {
            if (rset.next()) {
            	// The lookup is keyed on TimeUT and LocationId only, so the first matching row
            	// wins; DPIndexApp sits in the JOIN condition, not WHERE, so a measurement without
            	// data for this index still returns a row with a NULL Length.
            	measIdent = rset.getInt(1);
            	// getLong is called only so that wasNull reports whether Length was NULL; the
            	// value itself is discarded.
            	rset.getLong(2); // we read column just to use wasNull method
            	// A non-NULL Length means data for this DPIndexApp is already stored, and the
            	// ident is negated to tell the caller so. An ident of 0 would be indistinguishable
            	// from "not found".
            	if (!rset.wasNull())
            		measIdent = -measIdent;
            }
        }

        return measIdent;
    }

    /**
     * Inserts specified measurement into the DB.
     *
     * @param stmt Driver statement generating a result set.
     * @param umsRecord specification of UMS record.
     *
     * @return measurement ident.
     */
    @Override
    public int insertMeasurement(Statement stmt, UMSRecord umsRecord) throws SQLException
    {
        String strUursCode = umsRecord.getStation().getUniqueName().toUpperCase();
        TimeScale timeUT = umsRecord.getTime();
        String strTimeUT = timeUT.toTimestamp();
        AbstractProgram program = umsRecord.getOperation();
        int opModeID = program.getOperationCode();
        int dpIndex = program.getAllDataProcessing().getDPIndex();
        int progNo = umsRecord.getProgNumber();
        int schedNo = umsRecord.getSchedNumber();
        String strTxStaId = "NULL";
        TxMode txMode = BRIRIRIX_Util.getTxMode(program);

        // A remote transmitter station is resolved only when the Tx mode is synced to a remote
        // transmitter; in every other mode TxStationId is written as SQL NULL.
        if ((txMode == TxMode.TX_DSABLED_SYNCED_TO_REMOTE_DIGI || txMode == TxMode.TX_ENABLED_SYNCED_TO_REMOTE_DIGI))
        {
            OpSpec_Sounding progSnd = (OpSpec_Sounding) program;
            String sta = progSnd.getRemoteTransmitterID().trim();
            // parseInt throws NumberFormatException on an empty or non-numeric remote transmitter
            // ID, which aborts the insert. Zero or negative IDs leave TxStationId NULL.
            int epsiId = Integer.parseInt(sta);

            if (epsiId > 0)
            {
                Station st = TxStations.getTransmitterStations().getStationById(epsiId);

                // An ID that is not in the transmitter station list also leaves TxStationId NULL
                // rather than failing.
                if (st != null)
                {
                    int locId = seekLocation(stmt, st);
                    // This may insert a new TxStation row as a side effect, so it happens through
                    // the same statement before the measurement insert.
                    int txStaId = seekTxStationId(stmt, locId, TxStationType.DIGISONDE);
                    strTxStaId = Integer.toString(txStaId);
                }
            }
        }

        String strlowerFreqHz = getLowerFreqHzAsString(program);
        String strUpperFreqHz = getUpperFreqHzAsString(program);

        StringBuilder strB = new StringBuilder(300);
        strB.append(INSERT_MEAS_START);
        strB.append(strTimeUT);
        strB.append("',(");
        // LocationId is filled by a subselect on UrsiCode, whose single parameter is bound below.
        // If the code has no Location row, the subselect yields NULL.
        strB.append(SELECT_GET_LOC_ID_BY_URSI_START);
        strB.append("),");
        strB.append(opModeID);
        strB.append(COMMA);
        strB.append(dpIndex);
        strB.append(COMMA);
        strB.append(progNo);
        strB.append(COMMA);
        strB.append(schedNo);
        strB.append(COMMA);
        strB.append(strlowerFreqHz);
        strB.append(COMMA);
        strB.append(strUpperFreqHz);
        strB.append(COMMA);
        strB.append(txMode.getId());
        strB.append(COMMA);
        strB.append(strTxStaId);
        // RETURNING makes the insert produce a result set holding the new Ident, which is read
        // back below.
        strB.append(") RETURNING Ident");

        String strInsert = strB.toString();

        try (PreparedStatement pstmt = stmt.getConnection().prepareStatement(strInsert)) {
            pstmt.setString(1, strUursCode);
            pstmt.execute();

            try (ResultSet rs = pstmt.getResultSet()) {
	            // The next() result is not checked; the insert is expected to return exactly one
	            // row.
	            rs.next();
	            return rs.getInt(1);
            }
        }
    }

    /**
     * Returns lower measurement frequency as a string suitable for DB.
     *
     * @param program operation program.
     *
     * @return lower measurement frequency.
     */
    private static String getLowerFreqHzAsString(AbstractProgram program)
    {
        // A limit of exactly -1.0 Hz is stored as SQL NULL, and any other value is stored as its
        // decimal text.
        return getFreqHzAsString(program.getLowerFreqLimit(U_Hz.get()), -1.0);
    }

    /**
     * Returns upper measurement frequency as a string suitable for DB.
     *
     * @param program operation program.
     *
     * @return upper measurement frequency.
     */
    private static String getUpperFreqHzAsString(AbstractProgram program)
    {
        return getFreqHzAsString(program.getUpperFreqLimit(U_Hz.get()), -1.0);
    }

    /**
     * Returns frequency as a string suitable for DB.
     *
     * @param freqHz DB frequency.
     * @param wrongFreq possible wrong frequency.
     *
     * @return frequency as a string suitable for DB.
     */
    private static String getFreqHzAsString(double freqHz, double wrongFreq)
    {
        // The comparison is an exact double equality, so only a value of exactly -1.0 maps to
        // NULL. Double.toString can produce exponent notation, for example 1.0E7 for 10 MHz.
        return freqHz == wrongFreq ? "NULL" : Double.toString(freqHz);
    }

    /**
     * Returns SQL INSERT string for measured data.
     *
     * @param measurementId measurement ident.
     * @param opModeId operation mode ident.
     * @param dpIndexApplied applied data processing index.
     * @param length length of measurement data in bytes.
     *
     * @return SQL INSERT string for measured data.
     */
    private static StringBuilder getSQLInsertMeasData(long measurementId, int opModeId, int dpIndexApplied,
                                                      long length)
    {
        StringBuilder strB = new StringBuilder(300);
        strB.append(SQL_START_INSERT_MEASDATA);
        strB.append(measurementId);
        strB.append(COMMA);
        strB.append(opModeId);
        strB.append(COMMA);
        strB.append(dpIndexApplied);
        strB.append(COMMA);
        strB.append(length);
        // This leaves Data as the only placeholder, parameter 1, which is where the compressed
        // file contents are bound.
        strB.append(SQL_END_INSERT_MEASDATA);

        return strB;
    }

    /**
     * Returns SQL UPDATE string for measured data.
     *
     * @param measurementId measurement ident.
     * @param opModeId operation mode ident.
     * @param dpIndexApplied applied data processing index.
     * @param length length of measurement data in bytes.
     *
     * @return SQL UPDATE string for measured data.
     */
    private static StringBuilder getSQLUpdateMeasData(long measurementId, int opModeId, int dpIndexApplied,
                                                      long length)
    {
        StringBuilder strB = new StringBuilder(300);
        strB.append(SQL_START_UPDATE_MEASDATA);
        strB.append(length);
        // In the UPDATE, Data is likewise the only placeholder, so both builders bind the blob as
        // parameter 1.
        strB.append(SQL_UPDATE_MEASDATA_P1);
        strB.append(measurementId);
        strB.append(SQL_UPDATE_MEASDATA_P2);
        strB.append(opModeId);
        strB.append(SQL_UPDATE_MEASDATA_P3);
        strB.append(dpIndexApplied);

        return strB;
   }

    /**
     * Saves record to DB.
     *
     * @param measurementId measurement ident.
     * @param umsRecord data portion of UMS file.
     * @param exists if true, table already contains specified (Measurement ident,OpModeId,DPIndexApp);
     *        otherwise not.
     *
     * @return true if data portion is successfully inserted into DB; false otherwise.
     */
    @Override
    protected boolean saveRecord(long measurementId, UMSRecord umsRecord, boolean exists)
        throws SQLException, IOException
    {
        AbstractProgram program = umsRecord.getOperation();
        int opModeId = program.getOperationCode();
        // This must match the DPIndexApp used in seekMeasurementIdent, or the exists flag would
        // refer to a different row.
        int dpIndexApplied = DataProcessing.getDPIndexApplied(umsRecord.getOperation().getOperationCode(), umsRecord.getAppliedProcSteps());
        String fileName = umsRecord.getFileName();
        long offset = umsRecord.getOffset();
        long length = umsRecord.getLength();

        StringBuilder strB = null;

        if (!exists)
            strB = getSQLInsertMeasData(measurementId, opModeId, dpIndexApplied, length);
        else
            strB = getSQLUpdateMeasData(measurementId, opModeId, dpIndexApplied, length);

        int[] n = new int[1];

        try (PreparedStatement pstmt = prepareStatement(strB.toString())) {
            // length is narrowed to int, so lengths above Integer.MAX_VALUE wrap around. Success
            // means exactly one row was affected.
            n[0] = DBUtil.writeCompressedBlobFromFileUsingOperator(null, 1, fileName, offset, (int)length,
                                                                   pstmt, TEMP_PATH);
        }

        return n[0] == 1;
    }

    /**
     * Reads data portion from the DB; saves raw data in file with specified name.
     *
     * @param filename specified raw data file name.
     * @param umsEntry UMS entry.
     *
     * @return true if raw data will be read successfully; false otherwise.
     */
    @Override
    public boolean read(String filename, UMSEntry umsEntry)
    {
        boolean hasResult = false;
        int measurementId = umsEntry.getLocation().getMeasurementId();
        StringBuilder strB = new StringBuilder("SELECT Data FROM MeasData m WHERE MeasurementId=");
        strB.append(measurementId);
        // When several processing levels are stored, the one with the smallest DPIndexApp is
        // returned.
        strB.append(" AND DPIndexApp=(SELECT MIN(DPIndexApp) FROM MeasData WHERE MeasurementId=");
        strB.append(measurementId);
        strB.append(")");
        String queryStr = strB.toString();

        try (Statement stmt = createStatement())
        {
            try (ResultSet rset = stmt.executeQuery(queryStr)) {
	            if (rset.next()) {
	                DBUtil.getFileFromCompressedBlob(filename, rset.getBinaryStream(1));
	                hasResult = true;
	            }
	            else
	                Util.showError("No records found for MeasurementId, " + measurementId);
            }
        }
        catch (SQLException | IOException exc) {
            // we have partial file in this case, so we must delete it
            (new File(filename)).delete();

            if (exc instanceof SQLException) {
                DBUtil.showSQLError((SQLException) exc, "Unable to execute query:\n" + queryStr);

            }
            else {
                Util.showError(exc.getMessage() + "\nError of reading raw data from DB");
            }
        }

        return hasResult;
    }

    /**
     * Seeks TxStation ID for specified parameters; if TxStation ID is missed, insert new record for it.
     *
     * @param stmt Driver statement generating a result set.
     * @param locationId ID of location.
     * @param txStationType TxStation type.
     *
     * @return TxStation ID.
     */
    public int seekTxStationId(Statement stmt, int locationId, TxStationType txStationType) throws SQLException
    {
        int txStationId = 0;
        StringBuilder strB = new StringBuilder(128);
        strB.append(SELECT_TXSTATION_ID_BY_LOCATION_ID_AND_TYPE_ID);
        strB.append(locationId);
        strB.append(" AND TypeId=");
        strB.append(txStationType.getId());
        String str = strB.toString();

        // Lookup and insert are separate statements, so two concurrent callers can each miss the
        // row and both insert one.
        try (ResultSet rset = stmt.executeQuery(str)) {
	        if (rset.next()) {
	            txStationId = rset.getInt(1);
	            return txStationId;
	        }
        }

        strB.setLength(0);
        strB.append(INSERT_INTO_TXSTATION);
        strB.append(txStationType.getId());
        strB.append(COMMA);
        strB.append(locationId);
        strB.append(") RETURNING Ident");
        str = strB.toString();
        stmt.execute(str);

        try (ResultSet rset = stmt.getResultSet()) {
	        // As with the measurement insert, next() is assumed to return the RETURNING row.
	        rset.next();
	        txStationId = rset.getInt(1);
	        return txStationId;
        }
    }

    /**
     * Gets list of station ident names from the DB.
     *
     * @param stmt Driver statement generating a result set.
     *
     * @return list of station ident names.
     */
    @Override
    public List<String> getStationUniqueCodeList(Statement stmt) throws SQLException
    {
        List<String> list = null;

        try (ResultSet rset = stmt.executeQuery("SELECT UrsiCode FROM Location ORDER BY UrsiCode")) {
	        // The list is created only after the query succeeds; with no Location rows it comes
	        // back empty, not null.
	        list = new ArrayList<>();

	        while (rset.next()) {
	            list.add(rset.getString(1));
	        }
        }

        return list;
    }
}
