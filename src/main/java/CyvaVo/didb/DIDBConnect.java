/*
 * Connects to the database through the inherited DBConnect logic and identifies the logged-in user
 * as a scaler by reading the Scaler table. It then hands most work to helper classes: DIDBScaler,
 * DIDBCommon, DIDBIonogram, DIDBScaling and DIDBFastChar. The constructor runs in a fixed order.
 * It looks up the scaler, points the ionogram, scaled and fastchar connections at the one base
 * connection, and probes metadata for the Measurement.TxStationId column. It then builds one
 * DIDBCommon with that flag and shares it with the other three instance helpers. Saving a scaling
 * writes through the scaling helper first. It writes fastchar parameters as well only when the
 * fastchar connection differs from the scaled one. commit and close act once on each distinct
 * connection.
 */
package CyvaVo.didb;

import CyvaVo.DataPassport;
import CyvaVo.LocationRec;
import CyvaVo.MeasurementRec;
import CyvaVo.Scaler;
import CyvaVo.ScalingHeader;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.PartOfFileInputStream;
import General.TimeScale;
import General.Util;
import General.constants.ZipStatus;

import edu.zenvero.ssl.db.constants.SPColumnType;
import edu.zenvero.ssl.db.constants.UpdateResult;
import edu.zenvero.ssl.db.fb.DBConnect;
import edu.zenvero.ssl.db.fb.SPColumn;
import edu.zenvero.ssl.db.fb.StoredProcedure;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;

//==================================================================================================|

/** This class provides the interface between a higher level routine in an application and the database.
* The fastchar-related DIDB interface is encapsulated in a special class, DIDBFastChar.<br>
*
* The basic code is in DB library, but here the user establishes connection as a "scaler" by assigning 
* proper authorization level and then (upon success) this class defines the scaler ID in the common 
* database Scaler table.
*/

public class DIDBConnect extends DBConnect
{

    /**
     * Driver class name that a caller can pass as dbDriverClassName to the constructor.
     */
    public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";

    /**
     * Role names a caller can pass as ROLE. isCommonRole and isAdres compare roleName with COMMON
     * and ADRES, and isScaler treats any role other than COMMON as a scaler.
     */
    public static final String ROLE_COMMON  = "COMMON";
    public static final String ROLE_SCALER  = "EXPERT";
    public static final String ROLE_ADRES   = "ADRES";

//================ STORED PROCEDURES ======================

    public static final String VIOLATES_CONSTRAINT = "Operation violates CHECK constraint".toUpperCase();
    
    /**
     * Each pair names a per-station procedure and an any-station procedure. The list methods check
     * whether the procedure exists and pass that flag to DIDBCommon.
     */
    public static final String PROC_NAME_LIST_OF_DAYS_FOR_PERIOD_STATION = "ListOfDaysForPeriod";
    public static final String PROC_NAME_LIST_OF_DAYS_FOR_PERIOD         = "ListOfDaysForPeriodAnyStation";

    public static final String PROC_NAME_LIST_OF_MONTHS_FOR_YEAR_STATION = "ListOfMonthsForYear";
    public static final String PROC_NAME_LIST_OF_MONTHS_FOR_YEAR         = "ListOfMonthsForYearAnyStation";
    
    public static final String PROC_NAME_LIST_OF_YEARS_FOR_STATION       = "ListOfYearsForStation";
    public static final String PROC_NAME_LIST_OF_YEARS                   = "ListOfYears";
    
    /**
     * Input-parameter column that getListOfDaysForPeriod looks for in the per-station days
     * procedure. Whether the procedure has it becomes the flag passed on.
     */
    public static final SPColumn SP_COLUMN_ST = new SPColumn("ST", SPColumnType.SPCT_IN_PAR, 93);

//=======================================================

    public String appName="";
    public String appVersion="";

    /**
     * Stays -1 for the COMMON role, for an empty role, and when no Scaler row matches the login
     * name. Otherwise it holds the Ident column, read as a short and widened to int.
     */
    public int scalerIdent=-1;		// defined in the defineScaler after scaler successfully logged on

    /**
     * Set to empty strings for the COMMON or empty role, or to trimmed table values. They remain
     * null if the lookup finds no row.
     */
    private String scalerFirstName;
    private String scalerLastName;
    
    /**
     * All three start as the same base connection, and the setters can replace any of them.
     * commit, close and isFastcharSeparated compare them by reference, so sharing one Connection
     * object counts as "not separated".
     */
    private Connection ionoConnect;
    private Connection scaledConnect;
    private Connection fastcharConnect;

    /**
     * True when the metadata query in setTxStationFieldExists returned at least one privilege row
     * for Measurement.TxStationId. It is fixed for the life of this object.
     */
    private boolean txStationFieldExists;
    
    /**
     * One DIDBCommon is built with the TxStationId flag and passed into the ionogram, scaling and
     * fastchar helpers, so they all share its setting.
     */
    private DIDBCommon didbCommon;
    private DIDBIonogram didbIonogram;
    private DIDBScaling  didbScaling;
    private DIDBFastChar didbFastChar;

//=========================== CONSTRUCTOR(S) ==========================================================

    /**
    * Constructor
    */
      
    public DIDBConnect(final String user,
                       final String password,
                       final String ROLE,
                       final String dbDriverClassName, 
                       final String databaseURL) throws SQLException {

        // If the superclass leaves getConnect() null, the block below is skipped. The connection
        // fields and all four helpers then stay null, and scalerIdent stays -1.
        super(user, password, dbDriverClassName, databaseURL, ROLE);

        if (getConnect() != null) {
            // defineScaler runs before the connection fields are assigned, which affects the
            // commit it makes.
            defineScaler();
            
            ionoConnect = getConnect();
            scaledConnect = getConnect();
            // All three names point at one Connection until a setter replaces one.
            fastcharConnect = getConnect();      // will be reassigned in a case they are separated
            
            // The metadata probe must finish before DIDBCommon is built, because the helper takes
            // the result in its constructor.
            txStationFieldExists = setTxStationFieldExists();
            
            didbCommon = new DIDBCommon(txStationFieldExists);
            didbIonogram = new DIDBIonogram(didbCommon);
            didbScaling = new DIDBScaling(didbCommon);
            didbFastChar = new DIDBFastChar(didbCommon);
        }
    }

    /**
     * Asks the database metadata for column privileges on table "Measurement", column
     * "TxStationId", with null catalog and schema, and treats any returned row as proof the column
     * exists. An SQLException is printed and gives false. The result set is closed in every case,
     * and an error on closing is ignored.
     */
    private boolean setTxStationFieldExists() {
        boolean result = false;
        ResultSet rs = null;
        try {
            java.sql.DatabaseMetaData dbmd = dbMetaData;
            rs = dbmd.getColumnPrivileges(null,null,"Measurement","TxStationId");
            result = rs.next();
        }
        catch(SQLException ex) {
            Util.printThreadStackTrace(ex);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch(SQLException ex) { }
            }
        }
        return result;
    }

    /** DIsconnects from database
    * This function can be used at any moment.
    */

    public void disconnect() throws SQLException {

        // Commits before closing so pending work on every distinct connection is kept. If commit
        // throws, close is not reached.
        commit();
        close();
    }

    //==================================================================================

    @Override
    public void commit() throws SQLException {
        // When all three fields are the same non-null connection, the superclass commits it once.
        // Otherwise each distinct one is committed. For example, with iono = scaled = C1 and
        // fastchar = C2, C1 is committed once and C2 once. When all are null, nothing is
        // committed.
        if (ionoConnect != null && ionoConnect == scaledConnect && ionoConnect == fastcharConnect) 
            super.commit();
        else {
            if (ionoConnect != null) ionoConnect.commit();
            if (scaledConnect != null && scaledConnect != ionoConnect) scaledConnect.commit();
            if (fastcharConnect != null && fastcharConnect != scaledConnect) fastcharConnect.commit();
        }
    }

    @Override
    public void close() {
        // Mirrors commit. A failure closing one connection is printed and stops the closes that
        // follow in this branch.
        if (ionoConnect != null && ionoConnect == scaledConnect && ionoConnect == fastcharConnect) 
            super.close();
        else {
            try {
                if (ionoConnect != null) ionoConnect.close();
                if (scaledConnect != null && scaledConnect != ionoConnect) scaledConnect.close();
                if (fastcharConnect != null && fastcharConnect != scaledConnect) fastcharConnect.close();
            } catch (SQLException ex) {
                Util.printThreadStackTrace(ex);
            }
        }
    }
    
    /**
     * Returns whichever connection is current, which is the base connection unless
     * setIonoConnection replaced it.
     */
    public Connection getIonoConnection() {
        return ionoConnect;
    }
    
    /**
     * Only replaces the reference. The previous connection is not committed or closed here, and
     * later commit/close calls act on the new one.
     */
    public void setIonoConnection(Connection con) {
        ionoConnect = con;
    }

    public Connection getScaledConnection() {
        return scaledConnect;
    }
    
    /**
     * Replacing the scaled connection also changes isFastcharSeparated, which decides whether
     * saveScaling writes fastchar parameters.
     */
    public void setScaledConnection(Connection con) {
        scaledConnect = con;
    }

    public Connection getFastCharConnection() {
        return fastcharConnect;
    }

    /**
     * Setting a connection different from the scaled one makes isFastcharSeparated true, so the
     * saveScaling overloads also call DIDBFastChar.saveParams.
     */
    public void setFastCharConnection(Connection con) {
        fastcharConnect = con;
    }

    /**
     * Returns true if the fastchar connection is not the scaled connection.
     */
    public boolean isFastcharSeparated() {
        // Compares references only. Two distinct Connection objects to the same database still
        // count as separated, and a null fastchar connection with a non-null scaled one also
        // returns true.
        if (fastcharConnect != scaledConnect)
            return true;
        else
            return false;
    }

    
    //===========================UTIL METHODS=============================================
    
    public String getUser() {
    	// Returns the login name held by the superclass, the same value that defineScaler
    	// upper-cases for its lookup.
    	return user;
    }
    
    public String getScalerFirstName() {
        return scalerFirstName;
    }
    
    public String getScalerLastName() {
        return scalerLastName;
    }
    
    //==================================================================================================
    //==================================================================================================
    //=================================== COMMON ACCESS ROUTINES =======================================
    //==================================================================================================

    //=======================================================================================================================================|

    /**
    * This routine defines the scaler ID from the Scaler table
    */

    private void defineScaler() throws SQLException {

        // The COMMON role or no role needs no Scaler row, so the lookup is skipped and the
        // identity is cleared.
        if (isCommonRole() || roleName.isEmpty()) {
            scalerIdent = -1;
            scalerFirstName = "";
            scalerLastName = "";
            return;
        }

        // Called from the constructor before the connection fields are assigned. commit therefore
        // sees ionoConnect as null, takes its per-connection branch, finds all three null and
        // commits nothing.
        commit();

        // The login name is bound as a parameter rather than concatenated into the SQL.
        try (PreparedStatement statement = getConnect().prepareStatement("SELECT Ident,FName,LName FROM Scaler " +
                                                                         "WHERE LOGNAME=?")) {
            // Upper-casing means a login "jdoe" is matched against a stored LOGNAME "JDOE".
            statement.setString(1, user.toUpperCase());

            try (ResultSet rs = statement.executeQuery()) {
                // Only the first matching row is used. With no row, scalerIdent keeps -1 and the
                // names keep null.
                if (rs.next()) {
                    scalerIdent = rs.getShort(1);
                    // A SQL NULL name makes getString return null, and trim then throws
                    // NullPointerException.
                    scalerFirstName = rs.getString(2).trim();
                    scalerLastName = rs.getString(3).trim();
                }
            }
        }
    }

    //=======================================================================================================================================|

    public boolean isCommonRole() {
        // Exact, case-sensitive comparison, so "common" is not the common role.
        return roleName.equals(ROLE_COMMON);
    }
    
    public boolean isScaler() {
        // True for ADRES, EXPERT, any other name and an empty role string.
        return !isCommonRole();
    }
    
    public boolean isAdres() {
        return roleName.equals(ROLE_ADRES);
    }

    //=======================================================================================================================================|

    //===============================================
    //        GET/SET SCALER RECORD FROM SCALER TABLE
    //===============================================

    /**
    * Tries to find the ident of a scaler with given logname.
    */
    
    public static int seekScalerIdent(Statement statement, Scaler scaler) throws SQLException {
        // Searches by the Scaler object's logName only. Its other fields play no part in the
        // search.
        return DIDBScaler.seekScalerIdent(statement, scaler.logName);
    }

    public static int seekScalerIdent(Statement statement, String scalerLogName) throws SQLException {
        return DIDBScaler.seekScalerIdent(statement, scalerLogName);
    }

    /**
    * Tries to find a scaler DB ident if a scaler with a given logname is found. 
    * If a scaler not found, then it is inserted into the Scaler table and the routine returns just created ID.
    * If two or more scalers have the same logname, this function can't tell which
    * one to choose, so it gives an error (writes to logfile and does nothing)
    * Uses seekScalerIdent routine
    */
    
    public static int getScalerIdent(Statement statement, Scaler scaler) throws SQLException {
        return DIDBScaler.getScalerIdent(statement, scaler);
    }

    public static Scaler getScaler(Statement statement, int ident) throws SQLException {
        return DIDBScaler.getScaler(statement, ident);
    }

    public static Scaler getScaler(Statement statement, String firstName, String lastName) throws SQLException {
        return DIDBScaler.getScaler(statement, firstName, lastName);
    }

    public static void insertScaler(Statement statement, Scaler scaler) throws SQLException {
        DIDBScaler.insertScaler(statement, scaler);
    }

    public static void updateScaler(Statement statement, Scaler scaler) throws SQLException {
        DIDBScaler.updateScaler(statement, scaler);
    }

    public static Scaler[] getAllScalers(Statement statement) throws SQLException {
        return DIDBScaler.getAllScalers(statement);
    }

    /**
     * The flag 1 selects human scalers and 0 robot scalers, the same 1/0 convention the
     * scaling-header lists below use.
     */
    public static Scaler[] getHumanScalers(Statement statement) throws SQLException {
        return DIDBScaler.getScalers(statement, 1);
    }

    public static Scaler[] getRobotScalers(Statement statement) throws SQLException {
        return DIDBScaler.getScalers(statement, 0);
    }
    
    /**
     * Package-private pass-through that takes the selection flag directly.
     */
    static Scaler[] getScalers(Statement statement, int allRobotHuman) throws SQLException {
        return DIDBScaler.getScalers(statement, allRobotHuman);
    }

    public static boolean fillScaler(Statement statement, int scalerID, Scaler scaler) throws SQLException {
        return DIDBScaler.fillScaler(statement, scalerID, scaler);
    }

    //-------------------------------------------------------------
    //                            Measurement Table
    //-------------------------------------------------------------

    /**
    * This routine returns the DB ident of the Measurement record with given stationID and time.
    * If DB doesn't have such record, then the routine returns -1.
    */
    
    public static long getMeasurementID(Statement statement, int locationID, TimeScale recordTime) throws SQLException {
        // Static helpers like this work only through the given Statement and do not use the shared
        // DIDBCommon instance or its TxStationId flag.
        return DIDBCommon.getMeasurementID(statement, locationID, recordTime);
    }

    /**
    * This function retrieves from DB the Measurement record with given Number (Measurement Ident)
    */
    
    public MeasurementRec getMeasurementRec(Statement statement, long measurementID) throws SQLException {
        // Instance method, because it goes through didbCommon, which was built with the
        // TxStationId flag. It fails if the constructor had no connection.
        return didbCommon.getMeasurementRec(statement, measurementID);
    }

    //-------------------------------------------------------
    //            MeasurementID GETTER AND SETTER
    //-------------------------------------------------------

    public long getMeasurementIdent(Statement statement, DataPassport dp) throws SQLException {
        // Uses the shared DIDBCommon instance, unlike the static seekMeasurementIdent below.
        return didbCommon.getMeasurementIdent(statement, dp);
    }

    public static long seekMeasurementIdent(Statement statement, DataPassport dp) throws SQLException {
        return DIDBCommon.seekMeasurementIdent(statement, dp);
    }

    /**
     * Insert also goes through the instance helper, so the TxStationId flag is in effect.
     */
    public void insertMeasurement(Statement statement, DataPassport dp) throws SQLException {
        didbCommon.insertMeasurement(statement, dp);
    }

    //-------------------------------------------------------------
    //                         Equipment Table
    //-------------------------------------------------------------

    /**
    * Tries to find an equipment with given data. If it exists, then the equipment Ident is returned, otherwise 0 is returned
    */
    
    public static int seekEquipmentIdent(Statement statement, DataPassport dp) throws SQLException {
        return DIDBCommon.seekEquipmentIdent(statement, dp);
    }

    //-------------------------------------------------------------
    //                          Antenna Table
    //-------------------------------------------------------------

    public static int seekAntennaIdent(Statement statement, DataPassport dp) throws SQLException {
        return DIDBCommon.seekAntennaIdent(statement, dp);
    }

    //-------------------------------------------------------
    //                 Equipment in Measurement Table
    //-------------------------------------------------------

    public static int getEquipmentIdent(Statement statement, long measurementID) throws SQLException {
        return DIDBCommon.getEquipmentIdent(statement, measurementID);
    }

    public static int getEquipmentIdent(Statement statement, DataPassport dp) throws SQLException {
        return DIDBCommon.getEquipmentIdent(statement, dp);
    }

    public static int getAntennaIdent(Statement statement, DataPassport dp) throws SQLException {
        return DIDBCommon.getAntennaIdent(statement, dp);
    }

    public static void insertEquipment(Statement statement, DataPassport dp) throws SQLException {
        DIDBCommon.insertEquipment(statement, dp);
    }

    public static void insertAntenna(Statement statement, DataPassport dp) throws SQLException {
        DIDBCommon.insertAntenna(statement, dp);
    }

    //-------------------------------------------------------
    //                  Program in Measurement Table
    //-------------------------------------------------------

    /**
    * This routine tries to find a program with given data at a given station.
    * If it exists, then the program ident is returned, otherwise -1 is returned
    */
    
    public static int getProgramIdent(Statement statement, DataPassport dp) throws SQLException {
        return DIDBCommon.getProgramIdent(statement, dp);
    }

    public static int seekProgramIdent(Statement statement, DataPassport dp) throws SQLException {
        return DIDBCommon.seekProgramIdent(statement, dp);
    }

    public static void insertProgram(Statement statement, DataPassport dp) throws SQLException {
        DIDBCommon.insertProgram(statement, dp);
    }

    //-------------------------------------------------------------

    public static boolean isMeasurementsInTimeRange(Statement statement, int stationID, TimeScale startTime, TimeScale endTime) throws SQLException {
        // The two InclEnd methods call different DIDBCommon routines with the same arguments.
        // isAllScaledByHuman relies on the station InclEnd variant.
        return DIDBCommon.isMeasurementsInTimeRange(statement, stationID, startTime, endTime);
    }

    public static boolean isMeasurementsInTimeRangeInclEnd(Statement statement, int stationID, 
                                                        TimeScale startTime, TimeScale endTime) throws SQLException {
        return DIDBCommon.isMeasurementsInTimeRangeInclEnd(statement, stationID, startTime, endTime);
    }

    public static boolean isAnyMeasurementInTimeRange(Statement statement, TimeScale startTime, TimeScale endTime) throws SQLException {
        return DIDBCommon.isAnyMeasurementInTimeRange(statement, startTime, endTime);
    }

    public static boolean isAnyMeasurementInTimeRangeInclEnd(Statement statement, TimeScale startTime, TimeScale endTime) throws SQLException {
        return DIDBCommon.isAnyMeasurementInTimeRangeInclEnd(statement, startTime, endTime);
    }

    public List<TimeScale> getListOfDaysForPeriod(int stationID, 
                                                  TimeScale startTime, TimeScale endTime) throws SQLException {

        // The statement is opened here and closed when the helper returns, so the list is fully
        // built before that.
        try (final Statement statement = createStatement()) {
        // The flag passed on is not mere existence: it is true only when the procedure exists and
        // has the ST input column. A missing procedure gives false.
        final StoredProcedure sp = getProcedure(PROC_NAME_LIST_OF_DAYS_FOR_PERIOD_STATION);

        boolean exists = false;
        if (sp != null) {
            exists = sp.isColumn(SP_COLUMN_ST);
        }

        return DIDBCommon.getListOfDaysForPeriod(statement, stationID, startTime, endTime, exists);
        }
    }
    
    public List<TimeScale> getListOfDaysForPeriod(TimeScale startTime, TimeScale endTime) throws SQLException {
        try (final Statement statement = createStatement()) {

        // The remaining list methods pass only whether the named procedure exists. DIDBCommon
        // decides what to run from that flag.
        return DIDBCommon.getListOfDaysForPeriod(statement, startTime, endTime, isProcedureExist(PROC_NAME_LIST_OF_DAYS_FOR_PERIOD));
        }
    }
    
    public List<Integer> getListOfMonthsForYear(int stationID, int year) throws SQLException {
        try (final Statement statement = createStatement()) {

        return DIDBCommon.getListOfMonthsForYear(statement, stationID, year, isProcedureExist(PROC_NAME_LIST_OF_MONTHS_FOR_YEAR_STATION));
        }
    }
    
    public List<Integer> getListOfMonthsForYear(int year) throws SQLException {
        try (final Statement statement = createStatement()) {
        return DIDBCommon.getListOfMonthsForYear(statement, year, isProcedureExist(PROC_NAME_LIST_OF_MONTHS_FOR_YEAR));
        }
    }
    
    public List<Integer> getListOfYearsForStation(int stationID) throws SQLException {
        try (final Statement statement = createStatement()) {

        return DIDBCommon.getListOfYearsForStation(statement, stationID, isProcedureExist(PROC_NAME_LIST_OF_YEARS_FOR_STATION));
        }
    }

    public List<Integer> getListOfYears() throws SQLException {
        try (final Statement statement = createStatement()) {

        return DIDBCommon.getListOfYears(statement, isProcedureExist(PROC_NAME_LIST_OF_YEARS));
        }
    }

    public List<String> getStationListForPeriod(TimeScale startTime, TimeScale endTime) throws SQLException {
        try (final Statement statement = createStatement()) {

        // No procedure check is made for the station list.
        return DIDBCommon.getStationListForPeriod(statement, startTime, endTime);
        }
    }
    
    
    public static TimeScale getTimestamp(Statement statement) throws SQLException {
        return DIDBCommon.getTimestamp(statement);
    }

    /**
    * Returns global array of locations
    */

    public static LocationRec[] getLocations(Statement statement) {
        // Unlike the methods around it, this one declares no SQLException, so any database error
        // is handled inside DIDBCommon.
        return DIDBCommon.getLocations(statement);
    }

    //======================================================= SCALER TABLES ==============================================================

    public UpdateResult saveScaling(SourcesList sl, int current, boolean replace, String scalerLogName) throws SQLException, IOException {
        // Delegates to the qualities overload with null qualities.
        return this.saveScaling(sl, current, replace, scalerLogName, null);
    }

    public UpdateResult saveScaling(SourcesList sl, int current, boolean replace, Scaler scaler) throws SQLException, IOException {
        // The stream covers getScalingLength(current) bytes starting at getScalingOffset(current)
        // in that entry's scaling file. It is closed after the save returns or throws.
        try (
            InputStream inputStream = new PartOfFileInputStream(sl.getScalingFileName(current),
                                                                sl.getScalingOffset(current),
                                                                sl.getScalingLength(current)
            )
        ) {
        // The Scaler overload combines results differently from the String-login overload: see the
        // private saveScaling methods.
        return saveScaling(inputStream, 
                           sl.getScalingFileType(current), 
                           sl.SC, 
                           replace, 
                           scaler);
        }
    }

    public UpdateResult saveScaling(SourcesList sl, int current, boolean replace, String scalerLogName, 
                                    Properties qualities) throws SQLException, IOException {
        try (
            InputStream inputStream=new PartOfFileInputStream(sl.getScalingFileName(current),
                                                              sl.getScalingOffset(current),
                                                              sl.getScalingLength(current)
            )
        ) {
        return saveScaling(inputStream, 
                           sl.getScalingFileType(current),
                           sl.SC,
                           replace,
                           scalerLogName,
                           qualities);
        }
    }

    /**
     * Wraps an in-memory image in a stream so it takes the same path as file data.
     */
    public UpdateResult saveScaling(byte[] blobImage, String format, Scalings sc, boolean replace, String scalerLogName, 
                                    Properties qualities) throws SQLException, IOException {
        try (final InputStream inputStream = new ByteArrayInputStream(blobImage)) {
            return saveScaling(inputStream, format, sc, replace, scalerLogName, qualities);
        }
    }

    private UpdateResult saveScaling(InputStream input, String format, Scalings sc, 
                                     boolean replace, String scalerLogName, Properties qualities) throws SQLException, IOException {
        // The scaling is written first. Fastchar parameters are written only when the fastchar
        // connection is separate and the first step did not return UPD_RESULT_ERROR.
        UpdateResult res = didbScaling.saveScaling(this, input, format, sc, replace, scalerLogName, qualities);
        
        if (isFastcharSeparated() && res != UpdateResult.UPD_RESULT_ERROR) {
            // Here the fastchar result replaces the scaling result, so any outcome of saveParams
            // becomes the return value.
            res = didbFastChar.saveParams(this, format, sc, replace, scalerLogName, qualities);
        }
        
        return res;
    }
    
    private UpdateResult saveScaling(InputStream input, String format, Scalings sc, 
                                     boolean replace, Scaler scaler) throws SQLException, IOException {
        // Same order as the login-name variant, but the result is merged differently.
        UpdateResult res = didbScaling.saveScaling(this, input, format, sc, replace, scaler);
        
        if (isFastcharSeparated() && res != UpdateResult.UPD_RESULT_ERROR) {
            UpdateResult res2 = didbFastChar.saveParams(this, format, sc, replace, scaler);
            // Keeps the scaling result unless the fastchar step fails. For example, a scaling
            // result of R and a fastchar result of anything but UPD_RESULT_ERROR return R, while a
            // fastchar error returns UPD_RESULT_ERROR.
            return (res2 != UpdateResult.UPD_RESULT_ERROR) ? res : UpdateResult.UPD_RESULT_ERROR;
        }
        
        return res;
    }
    
    //-----------------------------------------------------------------------------------
    
    /**
    * Returns true if the given scaling is present in DB.
    * Returns false if given scaling absent in DB.
    */
    
    public boolean isScalingExists(long measurementID, int scalerID) throws SQLException {
        return DIDBScaling.isScalingExists(this, measurementID, scalerID);
    }

    /**
    * Returns the header of the given scaling.
    */
    
    public ScalingHeader getScalingHeader(long measurementID, int scalerID) throws SQLException {
        return DIDBScaling.getScalingHeader(this, measurementID, scalerID);
    }

    /**
    * Returns the scaling header of the best scaling (if multiple scalings present)
    * or the available one for the given measurement.
    */
    
    public ScalingHeader getScalingHeader(long measurementID) throws SQLException {
        // Scaler ID -1 asks DIDBScaling for the header of the best scaling instead of a given
        // scaler's.
        return DIDBScaling.getScalingHeader(this, measurementID, -1);
    }

    public String getScalingFormat(final long measurementID, final int scalerID) throws SQLException {
        return DIDBScaling.getScalingFormat(this, measurementID, scalerID);
    }

    /**
    * Returns List of all scaler headers for a given measurementID.
    */
    
    public List<ScalingHeader> getAllScalingHeaders(long measurementID) throws SQLException {
        // Scaler flag -1 means all scalers, 1 human only (next method) and 0 robot only.
        return DIDBScaling.getScalingHeaders(this, measurementID, -1);
    }

    /**
    * Returns List of ONLY HUMAN scaler headers for a given measurementID.
    */
    
    public List<ScalingHeader> getHumanScalingHeaders(long measurementID) throws SQLException {
        return DIDBScaling.getScalingHeaders(this, measurementID, 1);
    }

    /**
    * Returns List of ONLY ROBOT scaler headers for a given measurementID.
    */
    
    public List<ScalingHeader> getRobotScalingHeaders(long measurementID) throws SQLException {
        return DIDBScaling.getScalingHeaders(this, measurementID, 0);
    }

    public ScalingHeader readScalingFromDIDB(String queryStr, String fileName) {
        return DIDBScaling.readScalingFromDIDB(this, queryStr, fileName);
    }

    public ScalingHeader readScalingFromDIDB(PreparedStatement pstmt, String fileName) {
        return DIDBScaling.readScalingFromDIDB(pstmt, fileName);
    }
    
    //===================================== SCALING SAVE =============================================

    /**
     * Returns true if parameters were changed for the given scaling in Parameters table
     * @param sc Scalings record
     */

    public boolean saveParams(long measurementID, Scalings sc, int scalerID) throws SQLException {

        // Writes through DIDBScaling, whereas saveParamsForBestScaler writes through DIDBFastChar.
        return DIDBScaling.saveParams(this, measurementID, sc, scalerID);
    }

    public void saveParamsForBestScaler(long measurementID, Scalings sc) throws SQLException {
        // -1 here means the measurement has no scaling, so there is no scaler to attach parameters
        // to.
        int scalerID = DIDBScaling.getScalerIDForBestScaling(this, measurementID);

        if (scalerID == -1) {
            throw new SQLException("No scalings were found for measurement with ID=" + measurementID);
        }

        // Parameters are saved through the fastchar helper for the scaler whose scaling was chosen
        // as best.
        DIDBFastChar.saveParamsForGivenScaler(this, measurementID, sc, scalerID);
    }

    /**
    * Returns ident of the scaler whose scaling is used for the given measurement
    */
    
    public int getScalerIDForBestScaling(long measurementID) throws SQLException {
        return DIDBScaling.getScalerIDForBestScaling(this, measurementID);
    }

    /**
     * Returns scaler ID for the scaling that was saved.
     */

    public int saveScalingFromFile(long measurementID, String format, 
                                   int scalerID, int confidenceScore, 
                                   String fileName, long offset, int length, ZipStatus zipped) 
                                   throws SQLException, IOException {

        // Existence is checked once here and passed down as exist, so the lower levels do not
        // query it again.
        boolean exist = DIDBScaling.isScalingExists(this, measurementID, scalerID);
        
        return saveScalingFromFile(measurementID, format, scalerID, confidenceScore, 
                                   fileName, offset, length, zipped, exist);
    }

    private int saveScalingFromFile(long measurementID, String format, 
                                    int scalerID, int confidenceScore, 
                                    String fileName, long offset, int length, ZipStatus zipped,
                                    boolean exist) 
                                    throws SQLException, IOException {
    
        // Supplies -1f as the quality when the caller has none.
        return saveScalingFromFile(measurementID, 
                                   format, 
                                   scalerID, 
                                   confidenceScore, 
                                   fileName, offset, length, 
                                   zipped, 
                                   exist, 
                                   -1f);
    }
    
    private int saveScalingFromFile(long measurementID, String format, 
                                    int scalerID, int confidenceScore, 
                                    String filename, long offset, int length, ZipStatus zipped,
                                    boolean exist, float quality) throws SQLException, IOException {
        
        // Reads length bytes from offset in the file. The stream is closed after the save, whether
        // it returns or throws.
        try (InputStream is = new PartOfFileInputStream(filename, offset, length)) {
            return saveScalingFromStream(is, 
                                         measurementID, 
                                         format, 
                                         scalerID, 
                                         confidenceScore, 
                                         zipped, 
                                         exist, 
                                         quality);
        }
    }
    
    public int saveScalingFromStream(InputStream in, 
                                     long measurementID, String format, 
                                     int scalerID, int confidenceScore, 
                                     ZipStatus zipped,
                                     boolean exist, float quality) throws SQLException, IOException {
        // The stream is read by DIDBScaling. The caller keeps ownership and closing of in.
        return DIDBScaling.saveScalingFromStream(this, 
                                                 in, 
                                                 measurementID, 
                                                 format, 
                                                 scalerID, 
                                                 confidenceScore, zipped, 
                                                 exist, quality);
    }
    
    public static String getQueryStringForGettingScalingForGivenMeasurementAndScaler(long measurementID, int scalerID) {
        return DIDBScaling.getQueryStringForGettingScalingForGivenMeasurementAndScaler(measurementID, scalerID);
    }
    
    public static PreparedStatement getPreparedStatementForGettingScalingForGivenMeasurementAndScaler(DIDBConnect didb) throws SQLException {
        return DIDBScaling.getPreparedStatementForGettingScalingForGivenMeasurementAndScaler(didb);
    }
    
    public static String getQueryStringForGettingScalingOfBestScalingForGivenMeasurement(long measurementID) {
        return DIDBScaling.getQueryStringForGettingScalingOfBestScalingForGivenMeasurement(measurementID);
    }

    /**
    * Returns true if every measurement in a given time range has a scaling by a human scaler or no measurements found
    */
    
    public static boolean isAllScaledByHuman(Statement statement, int locationID, 
                                             TimeScale startUT, TimeScale endUT) throws SQLException {
        boolean rc;

        // No measurements in the inclusive range counts as all scaled, so true is returned without
        // the main query.
        if (!DIDBCommon.isMeasurementsInTimeRangeInclEnd(statement, locationID, startUT, endUT)) {
            return true;
        }

        // Finds the first measurement at the location in [startUT, endUT], both ends inclusive,
        // that has no scaling by a scaler with Human=1. Times are inlined as timestamp literals.
        // For example, with three measurements, two scaled by humans and one only by a robot, the
        // robot-only one is returned and the method gives false.
        final StringBuilder sb= new StringBuilder(200) 
                .append("SELECT FIRST 1 M.Ident FROM Measurement M ")
                .append("WHERE M.LocationID=").append(locationID)
                .append(" AND M.TimeUT>='").append(startUT.toTimestamp())
                .append("' AND M.TimeUT<='").append(endUT.toTimestamp())
                .append("' AND NOT ")

                .append("EXISTS (SELECT * FROM ScalingHeader SH, Scaler S ")
                .append("WHERE S.Ident=SH.ScalerID AND SH.MeasurementID=M.Ident AND S.Human=1)");

        try (ResultSet rs = statement.executeQuery(sb.toString())) {
        
            // True when no such unscaled measurement exists.
            rc = !rs.next();
        }

        return rc;
    }

    /** Returns true if all measurements in a given time range were scaled by humans AFTER earliest scaling time or no measurements found */

    public static boolean isAllReScaledByHuman(Statement statement, int locationID, 
                                               TimeScale startUT, TimeScale endUT, TimeScale earliestScalingTime) 
                                                                         throws SQLException {
        boolean rc;

        if (!DIDBCommon.isMeasurementsInTimeRangeInclEnd(statement, locationID, startUT, endUT))  return true;

        // Same search as isAllScaledByHuman, but a human scaling counts only if its SubmissionUT
        // is at or after earliestScalingTime. A measurement whose human scaling was submitted
        // earlier is returned and makes the result false.
        final StringBuilder sb = new StringBuilder(200) 
                .append("SELECT FIRST 1 M.Ident FROM Measurement M ")
                .append("WHERE M.LocationID=").append(locationID)
                .append(" AND M.TimeUT>='").append(startUT.toTimestamp())
                .append("' AND M.TimeUT<='").append(endUT.toTimestamp())
                .append("' AND NOT EXISTS (")
                .append("SELECT * FROM ScalingHeader SH, Scaler S ")
                .append("WHERE S.Ident=SH.ScalerID AND SH.MeasurementID=M.Ident AND S.Human=1 AND")
                .append(" SH.SubmissionUT >= '").append(earliestScalingTime.toTimestamp()).append("')");

        try (ResultSet rs = statement.executeQuery(sb.toString())) {

            rc = !rs.next();
        }
        
        return rc;
    }

    //---------------------------------------------------------------------------

    public static String readIonogram( Statement statement,String fileName, long measurementID) {
        // Declares no SQLException, so errors are dealt with inside DIDBIonogram.
        return DIDBIonogram.readIonogram(statement, fileName, measurementID);
    }

    //------------------------ Measurement Set Operations -------------------------

    public UpdateResult saveIonogram( InputStream ionofin, String ionofferFileFormat,
                                      DataPassport dp,boolean replace, String fileName) throws SQLException, IOException {

        // Writes through getConnect(), the base connection. A connection set with
        // setIonoConnection is not passed here.
        return didbIonogram.saveIonogram(getConnect(), ionofin, ionofferFileFormat, dp, replace, fileName);
    }

    public static boolean isIonogramExists(Statement statement,long measurementID) throws SQLException{
        return DIDBIonogram.isIonogramExists(statement, measurementID) ;
    }

    //=================== FILE OPERATIONS ===========================
    //========= IONOGRAM ==========

    public UpdateResult saveIonogram(SourcesList sl, int current, boolean replace, String fileName) throws SQLException, IOException {
        // Reads the byte range of entry current's ionogram file. The DataPassport comes from the
        // entry's sl.SC.DP, and the stream is closed after the save.
        try (InputStream ionofin = new PartOfFileInputStream( sl.getIonogramFileName(current), sl.getIonogramOffset(current), 
                                                        sl.getIonogramLength(current))) {
        return saveIonogram( ionofin,
                             sl.getIonogramFileType(current),
                             sl.SC.DP,
                             replace, fileName
                );
        }
    }

    public UpdateResult saveIonogram(byte[] blobImage, 
                                     String ionogramFileFormat, 
                                     DataPassport dp, 
                                     boolean replace, 
                                     String fileName) throws SQLException, IOException {
        // Wraps the in-memory ionogram so it follows the stream-based save.
        try (final InputStream ionofin = new ByteArrayInputStream( blobImage)) {
            return saveIonogram(ionofin, ionogramFileFormat, dp, replace, fileName);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Closing on garbage collection runs after the superclass finalizer. Nothing is committed
        // first, unlike disconnect.
        super.finalize();
        close();
    }

    public boolean isTxStationFieldExists() {
        // Returns the value probed once in the constructor. It stays false when no connection was
        // made.
        return txStationFieldExists;
    }

}
