package CyvaVo;

import General.CommonConst;
import General.ConnectContainer;
import General.ControlPar;
import General.DBUtil;
import General.FirebirdUtil;
import General.LocalCoordSys;
import General.PersistentEntry;
import General.TimeScale;
import General.Util;
import General.constants.ZipStatus;

import edu.zenvero.ssl.db.constants.UpdateResult;
import edu.zenvero.ssl.db.fb.DBConnect;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class creates Jaybird JDBC connection and supports selection and
 * insertion operations with drift and SKY data.
 */
public class DFDBConnect extends DBConnect {

    /** Jaybird JDBC driver class */
    private final static String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";
    /** This object does not depend on source of information (data or format) */
    private final static DriftClusterDesc DSC = new DriftClusterDesc();
    private static final String TEMP_PATH = new File(CommonConst.getUserDir(), "temp").getPath();
    private static final double EPS = 0.001;
    private static final String UCONNECT_USER = "UCONNECT";
    private static final String UCONNECT_PASSWORD = "UCONNECT";
    /** expert ID for use when expert is unknown */
    public static final int UNKNOWN_EXPERT_ID = 1;
    static {
        ControlPar.checkLocalDir(TEMP_PATH);
    }

    /** User label that is inserting USERREG table. */
    public static String appName = "";
    /** Driver program (application) version that is inserting USERREG table */
    public static String appVersion = "";

    /** isExpert=true if user has records in Expert table */
    public boolean isExpert;
    /** expertIdent = expert ID if isExpert = true, otherwise expertIdent=-1 */
    public int expertIdent = -1;
    /** First name of current expert if isExpert = true empty string otherwise */
    public String expertFirstName;
    /** Last name of current expert if isExpert = true empty string otherwise */
    public String expertLastName;
    /** Container passed to the entry locations created by this connect */
    private ConnectContainer container;

    /** Used for optimization the speed of inserting the data */
    private static transient int prevSetIdent = -1;
    private static transient int prevTotAntennas = -1;
    private static transient double[] prevAntX = {-1., -1., -1., -1., -1., -1., -1.};
    private static transient double[] prevAntY = {-1., -1., -1., -1., -1., -1., -1.};
    private static transient double[] prevAntZ = {-1., -1., -1., -1., -1., -1., -1.};
    private static transient int prevAntConf4IonoID = -1;
    private static transient int prevAntPatternID = -1;
    private static transient int prevAntRotationID = -1;

    /**
     * Created Firebird's (Interbase) JDBC connect using the name of database and
     * user login information
     *
     * @param user      User login name
     * @param password  User password
     * @param databaseURL Database name or URL.
     * The role can be got by:<BR>
     * <code>
     * SELECT MON$ROLE FROM MON$ATTACHMENTS where MON$ATTACHMENT_ID = 'CURRENT_CONNECTION';
     * </code>
     * @param role role name; appended to the URL if the URL does not define a role
     * @throws java.sql.SQLException
     */
    public DFDBConnect(String user, String password, String databaseURL, String role) throws SQLException {
	// The URL is adjusted before the superclass opens the connection, so the role property is
	// already part of the URL that databaseURL holds afterwards; createConnect passes that stored
	// URL back in, and adjustURL then leaves it unchanged because the role is already present.
	super(user, password, JAYBIRD_DRIVER, adjustURL(databaseURL,role), role);
	// Registration in USERREG runs over a separate connection with its own login and commits or
	// rolls back on its own, so a failure there is reported and does not stop this constructor.
	sendApplicationInfo();
        // Expert lookup comes last because it uses the open connection and the role name set by
        // the superclass constructor.
        defineExpert();
    }

    /**
     * Appends role in URL as property. If role name is present in URL, method do nothing.
     * @param databaseURL general database URL, e.g.:
     * "jdbc:firebirdsql://dbhost.example/C:/Data/drift.fdb?sql_role_name=DIGIL"
     * @param role local role name
     * @return original URL if role name is present in URL otherwise adjusted URL
     */
    private static String adjustURL(String databaseURL, String role) {
        // A null role leaves the URL as given. A role already present in the URL wins over the
        // role argument, so the URL is never given a second sql_role_name property.
        if (role == null || getSQLRole(databaseURL) != null)
            return databaseURL;
        else
            return addSQLRole(databaseURL, role);
    }

    /** Sets the container passed to the entry locations */
    public void setConnectContainter(ConnectContainer container) {
	if (container == null) {
            throw new IllegalArgumentException("container is null");
        }
	this.container = container;
    }

    /**
     * Creates a new connect with the same login information and container.
     * @return new connect or null if current connect is closed or the new one can not be created
     */
    public DFDBConnect createConnect() {
	DFDBConnect newConnect = null;
	try {
	    // A new connect is made only while this one is open; a closed or absent connection yields
	    // null rather than an exception.
	    if (getConnect() != null && ! getConnect().isClosed()) {
		// Login data and the stored URL are reused, so the new connect gets the same role and runs
		// its own USERREG registration and expert lookup again.
		newConnect = new DFDBConnect(user, password, databaseURL, roleName);
		newConnect.setConnectContainter(container);
	    }
	}
	catch (SQLException ex) {
	    DBUtil.showSQLError(ex, "Can not create new connect");
            Util.printThreadStackTrace(ex);
	}
	return newConnect;
    }

    /**
     * Send the information about current user (account) to USERREG table
     * Also, send the name and the version of driver program (application).
     * Note: if driverName contains driver property, it is excluded from sending
     */
    public void sendApplicationInfo() {
	// If driver property is defined, cut it off
	int pos = driverName.lastIndexOf('?');
	// Only a '?' after the first character counts as the start of driver properties; at position 0
	// the name is used as it stands. For "a.b.Driver?x=1" the name sent is "a.b.Driver".
	String drvName = (pos > 0) ? driverName.substring(0,pos) : driverName;
	// This connection logs in with the fixed UCONNECT account rather than the user's, so it is
	// independent of the user's role and rights; a null result skips registration silently.
	Connection tmpConnect = getConnection(drvName,
					      databaseURL,
					      UCONNECT_USER,
					      UCONNECT_PASSWORD);
	if (tmpConnect != null) {
	    boolean error = true;
	    try {
		// Auto-commit is switched off so that the select and the following insert or update form
		// one transaction; the first commit starts that transaction from a clean state.
		tmpConnect.setAutoCommit(false);
		tmpConnect.commit();
		sendConnectionInformation(tmpConnect);
		tmpConnect.commit();
		// The flag is cleared only after the final commit, so any failure before it leads to a
		// rollback in the finally block.
		error = false;
	    } catch (SQLException ex) {
		DBUtil.showSQLError(ex);
	    } finally {
		try {
		    if (error) {
			tmpConnect.rollback();
		    }
		    // The temporary connection is always closed here; errors during rollback or close are
		    // dropped because the registration is not essential.
		    tmpConnect.close();
		} catch (SQLException ignore) {
		}
	    }
	}
    }

    /**
     * Send the information about current user (account) to USERREG table
     * Also, send the name and the version of driver program (application).
     * driverName is used for connection only
     * @param tmpConnect - connection for sending user information
     * @return SQL-query string
     * @throws SQLException
     */
    private String sendConnectionInformation(Connection tmpConnect) throws SQLException {
	// maximum length of the field U_NAME in USERREG table;
	int userNameFieldLength = 40;
	// The OS user name is cut to userNameFieldLength; this local limit is not used in the
	// truncation.
	int osUserNameFieldLength = 40;
	// maximum length of the field HOST_NAME in USERREG table;
	int hostNameFieldLength = 50;
	// maximum length of the field OS_NAME in USERREG table;
	int osNameFieldLength = 20;

	Statement statement = null;
	ResultSet rs = null;
	String osUserName = "";
	String osName = "";
	String osVersion = "";
	String hostName = "";
	String hostAddress = "";
	InetAddress ipAddress = null;
	String tmpStr = "";

	// Each system property falls back to "UNRECOGNIZED" when missing, so no null value reaches the
	// SQL text.
	osUserName = System.getProperty("user.name");
	if (osUserName == null) osUserName = "UNRECOGNIZED";
	// Values longer than the column are cut before building the SQL, for example a 45-character
	// user name is stored as its first 40 characters.
	if (osUserName.length() > userNameFieldLength)
	    osUserName = osUserName.substring(0, userNameFieldLength);
	// to avoid the error
	// "arithmetic exception, numeric overflow, or string truncation"
	//  when updating

	osName = System.getProperty("os.name");
	if (osName == null) osName = "UNRECOGNIZED";
	if (osName.length() > osNameFieldLength)
	    osName = osName.substring(0, osNameFieldLength);
	// to avoid the error when updating

	osVersion = System.getProperty("os.version");
	// The OS version is not truncated, unlike the user and OS names.
	if (osVersion == null) osVersion = "UNRECOGNIZED";

	// If the local host cannot be resolved, host name and address stay empty strings and the row
	// is keyed by an empty HOST_ADDR.
	try { //to get a reference of my own computer
	    ipAddress = InetAddress.getLocalHost();
	} catch (Exception tmpEx) {
	}
	if (ipAddress != null) {
	    hostName = ipAddress.getHostName(); //to get host name
	    if (hostName == null) hostName = "UNRECOGNIZED";
	    if (hostName.length() > hostNameFieldLength)
		hostName = hostName.substring(0, hostNameFieldLength);
	    hostAddress = ipAddress.getHostAddress(); //to get host address
	    if (hostAddress == null) hostAddress = "UNRECOGNIZED";
	} // end if obtained host name correctly

	// The statement and result set are closed only on the normal path; on an exception they are
	// left to the closing of the temporary connection.
	statement = tmpConnect.createStatement();

	// One USERREG row is kept per host address and application name pair; an existing row is
	// updated in place, otherwise a new one is inserted.
	tmpStr =
	    "SELECT HOST_ADDR FROM USERREG WHERE HOST_ADDR='" + escapeSql(hostAddress) +
	    "'" +
	    " AND APP_NAME='" + escapeSql(appName) + "'";
	rs = statement.executeQuery(tmpStr);
	// The result set stays open across executeUpdate on the same Statement; it is closed only
	// afterwards.
	if (rs.next())
	    tmpStr =
		"UPDATE USERREG SET U_NAME = '" + escapeSql(osUserName) + "', OS_NAME='" +
		escapeSql(osName) +
		"', OS_VERSION='" + escapeSql(osVersion) + "', HOST_NAME='" + escapeSql(hostName) + "'" +
		", TIME_UT='" + new TimeScale().toTimestamp() + "'" +
		", APP_VERSION='" + escapeSql(appVersion) + "'" +
		" WHERE HOST_ADDR='" + escapeSql(hostAddress) + "'" +
		" AND APP_NAME='" + escapeSql(appName) + "'";
	else
	    tmpStr = "INSERT INTO USERREG" +
		" (IDENT,COUNT_ACT,HOST_ADDR,TIME_UT,U_NAME,OS_NAME,OS_VERSION,HOST_NAME,APP_NAME,APP_VERSION) " +
		"VALUES (0,1,'" + escapeSql(hostAddress) + "','" + new TimeScale().toTimestamp() + "','" +
		escapeSql(osUserName) + "','" + escapeSql(osName) + "','" + escapeSql(osVersion) + "','" +
		escapeSql(hostName) + "','" + escapeSql(appName) + "','" + escapeSql(appVersion) + "')";
	statement.executeUpdate(tmpStr);
	rs.close();
	statement.close();
	return tmpStr;
    }

    /** Doubles single quotes so that the value can be put into an SQL string literal */
    private static String escapeSql(String value) {
	// Only single quotes are doubled; for example O'Brien becomes O''Brien. A null value stays
	// null, and concatenating it into SQL gives the text null.
	return value == null ? null : value.replace("'", "''");
    }

    /** Close the Connection to the database */
    public void disconnect() throws SQLException {
        // Pending work is committed before closing, so a disconnect never discards uncommitted
        // changes.
        commit();
	close();
    }

    public String getUser() {
	return user;
    }

    /** First (given) name of current expert or empty string */
    public String getExpertFirstName() {
        return expertFirstName;
    }

    /** Last (sur) name of current expert or empty string */
    public String getExpertLastName() {
        return expertLastName;
    }

    /**
     * The following methods should be used for Expert ID maintenance
     */
    /** Expert ID of current user as corrected by getCorrectedExpertID */
    public int getExpertIdent() {
	// A negative argument means no explicit ID is requested, so the result depends on the
	// connection state and the expert flag.
	return getCorrectedExpertID(-1);
    }

    /** Return 'true' if user is expert, 'false' otherwise */
    public boolean isExpert() {
        return isExpert;
    }

    /** Return 'true' if Common (public) role is set, 'false' otherwise */
    public boolean isCommonRole() {
        // The comparison is case-sensitive and throws if roleName is null.
        return roleName.equals("COMMON");
    }

    /**
     * Returns unknown expert ID if not connected; otherwise the given ID if it is not negative,
     * the current expert ID if user is expert, or unknown expert ID.
     * @param expertID requested expert ID or negative value
     * @return corrected expert ID
     */
    public int getCorrectedExpertID(int expertID) {
	// While isConnected() returns false, every caller gets UNKNOWN_EXPERT_ID whatever expertID is
	// passed, so the remaining branches are reached only when it returns true.
	if (!isConnected()) {
            return UNKNOWN_EXPERT_ID;
        }
	if (expertID >= 0) {
	    return expertID;
	}
	else if (isExpert) {
	    return expertIdent;
	}
	else {
	    return UNKNOWN_EXPERT_ID;
	}
    }

    /** Find and set experts ID depend on current user */
    private void defineExpert() throws SQLException {
	// Under the COMMON role the user is never treated as an expert and the Expert table is not
	// queried.
	if (isCommonRole()) {
	    isExpert = false;
	    expertIdent = -1;
            expertFirstName = "";
            expertLastName = "";
	    return;
	}
	Statement statement = null;
	ResultSet rs = null;
	// The commit before the query makes the lookup see data committed by other transactions.
	commit();
	statement = getConnect().createStatement();
	// LOGNAME is compared with the upper-cased login name, so rows must store it in upper case.
	rs = statement.executeQuery("SELECT IDENT,FNAME,LNAME FROM Expert" +
                " WHERE LOGNAME='" + escapeSql(user.toUpperCase()) + "'");
	// isExpert becomes true only when an Expert row matches; otherwise expertIdent stays -1 and
	// the name fields are empty.
	isExpert = rs.next();
	if (isExpert) {
	    // The ID is read as a short, so values outside the short range would be cut.
	    expertIdent = rs.getShort(1);
	    expertFirstName = rs.getString(2).trim();
	    expertLastName = rs.getString(3).trim();
	} else {
	    expertFirstName = "";
	    expertLastName = "";
	}
	rs.close();
	statement.close();
    }

    /**
     * Saves DFT, SKY and DVL entries appropriately.
     * Method defines where to put entry and save it.
     * If entry does exists then update the record.
     *
     * @param entry entry to save
     * @param dp DataPassport with 'Location and ts be specified.
     * @param replace  enables reinsert, if data is exist in database
     * @return            UpdateResults values (UPD_RESULT_INSERT, UPD_RESULT_UPDATE, UPD_RESULT_EXIST, UPD_RESULT_ERROR)
     * @throws java.sql.SQLException
     * @throws java.io.IOException
     */
    public UpdateResult saveEntry(Statement statement,
            PersistentEntry entry, DataPassport dp, boolean replace) throws SQLException, IOException {
        // -1 means no explicit expert, so getCorrectedExpertID decides the stored expert ID.
        return saveEntry(statement, entry, dp, -1, replace);
    }

    /**
     * Saves DFT, SKY and DVL entries appropriately.
     * Method defines where to put entry and save it.
     * If entry does exists then update the record.
     *
     * @param entry entry to save
     * @param dp DataPassport with 'Location and ts be specified.
     * @param expertID expert for whom need to save the entry
     * @param replace  enables reinsert, if data is exist in database
     * @return         UpdateResults values
     * @throws java.sql.SQLException
     * @throws java.io.IOException
     */
    public UpdateResult saveEntry(Statement statement,
            PersistentEntry entry, DataPassport dp, int expertID, boolean replace) throws SQLException, IOException {
        // These codes must match the entryType cases in isEntryExists: 0 DFT, 1 SKY, 2 DVL.
        final int entryType;
        if (entry instanceof DFTEntry) {
            entryType = 0;
        } else if (entry instanceof SKYEntry) {
            entryType = 1;
        }else if (entry instanceof DVLEntry) {
            entryType = 2;
        }else {
            // Unsupported entry types only print a message and return an error result; no
            // measurement row is created for them.
            issueMsg_NotSupportedForDatabase(entry.getClass().getName());
            return UpdateResult.UPD_RESULT_ERROR;
        }

        // Make sure the record exists (according to business logic
        // who can replace)
        long measurementID = getMeasurementIdent(statement, dp);
        // For DFT the expert ID is ignored; for SKY and DVL it is corrected by
        // getCorrectedExpertID inside the check.
        boolean exist = isEntryExists(statement, entryType, measurementID, expertID);
        if (exist && ! replace) {
            return UpdateResult.UPD_RESULT_EXIST;
        }
        // exist tells the save method whether to run UPDATE or INSERT, so a replace of an existing
        // entry becomes an update.
        return saveEntry(statement, measurementID, entry, expertID, exist);
    }

    /**
     * Get DFTRecord for given measurement ID.
     * @param measurementID   Identification of selected in Measurement table
     * @return DFTRecord
     */
    public DFTRecord getDFTRecord(Statement statement, long measurementID) throws SQLException {
        String query = "SELECT M.Ident,M.TimeUT"
                + " FROM Measurement M, DriftHeader H"
                + " WHERE M.Ident = H.MeasurementID AND M.Ident=" + measurementID;
        // The record has no expert ID because DFT data is stored per measurement only.
        return getDFTRecord(statement, query);
    }

    /**
     * Select Skymap record from Skymap database if it is present.
     * Only record with given measurement ID and expert ID is selected.
     *
     * @param measurementID   Identification of selected in Measurement table
     * @param expertID   Identification of selected experts ID
     * @return  Skymap record or null if such do not exists
     * @exception SQLException
     */
    public SKYRecord getSKYRecord(Statement statement, long measurementID, int expertID) throws SQLException {
        String query = getQueryStringForGettingSKYForGivenMeasurementAndExpert(measurementID, expertID);
        return getSKYRecord(statement, query);
    }

    /**
     * Select Skymap record of specific expert and if it not exist,
     * Skymap of the highest rank expert is returned
     * @param measurementID   Identification of selected in Measurement table
     * @param expertID   Identification of selected experts ID
     * @return  'Skymap record' or 'null' if such do not exists
     * @exception SQLException
     */
    public SKYRecord getPreferredExpertSKYRecord(Statement statement, long measurementID, int expertID) throws SQLException {
	// The requested expert's record is preferred; the best-ranked expert's record is the fallback
	// when it is missing.
	SKYRecord entry = getSKYRecord(statement, measurementID, expertID);
	if (entry == null) {
            entry = getBestSKYRecord(statement, measurementID);
        }
	return entry;
    }

    /**
     * Select Skymap record of the highest rank expert.
     * Note: If two experts have the same maximum rank then get any of them.
     *
     * @param measurementID   Identification of selected in Measurement table
     * @return  Skymap record of best expert or null if such do not exists
     * @exception SQLException
     */
    public SKYRecord getBestSKYRecord(Statement statement, long measurementID) throws SQLException {
        String query = getQueryStringForGettingSKYOfBestExpertForGivenMeasurement(measurementID);
        return getSKYRecord(statement, query);
    }

    public DVLRecord getDVLRecord(Statement statement, long measurementID,
			     int expertID) throws SQLException {

	String query = getQueryStringForGettingDVLForGivenMeasurementAndExpert(measurementID, expertID);
	return getDVLRecord(statement, query);
    }

    public DVLRecord getPreferredExpertDVLRecord(Statement statement, long measurementID, int expertID) throws SQLException {
	DVLRecord record = getDVLRecord(statement, measurementID, expertID);
	if (record == null) {
            record = getBestDVLRecord(statement, measurementID);
        }
	return record;
    }

    /**
     * Select DVL record of the highest rank expert.
     * Note: If two experts have the same maximum rank then get any of them.
     *
     * @param measurementID   Identification of selected in Measurement table
     * @return  DVL record of best expert or null if such do not exists
     * @exception SQLException
     */
    public DVLRecord getBestDVLRecord(long measurementID) throws SQLException {
        try (Statement st = createStatement()) {
            return getBestDVLRecord(st, measurementID);
        }
    }

    /**
     * Select DVL record of the highest rank expert.
     * Note: If two experts have the same maximum rank then get any of them.
     *
     * @param measurementID   Identification of selected in Measurement table
     * @return  DVL record of best expert or null if such do not exists
     * @exception SQLException
     */
    public DVLRecord getBestDVLRecord(Statement statement, long measurementID) throws SQLException {
        String query = getQueryStringForGettingDVLOfBestExpertForGivenMeasurement(measurementID);
        return getDVLRecord(statement, query);
    }

    /** Prepare SQL query to select SKYRecord record */
    private static String
           getQueryStringForGettingSKYForGivenMeasurementAndExpert(long measurementID, int expertID) {
        // The unqualified ExpertID refers to SkyHeader, because Measurement and Expert use Ident.
        return "SELECT M.Ident,M.TimeUT,E.Ident,E.LName"
            + " FROM Measurement M, SkyHeader H, Expert E "
            +" WHERE M.Ident = H.MeasurementID"
            + " AND H.MeasurementID = " + measurementID
            + " AND H.ExpertID = E.Ident"
            + " AND ExpertID = " + expertID;
    }

    /**
     * Prepare SQL query to select SKYRecord of the highest rank expert.
     * If two experts have the same maximum rank then get any of them.
     */
    private static String
            getQueryStringForGettingSKYOfBestExpertForGivenMeasurement(long measurementID) {
        // The subquery finds the highest expert rank among the skymaps of this measurement; ORDER
        // BY LName makes the first row the choice when several experts share that rank.
        return "SELECT M.Ident,M.TimeUT,E.Ident,E.LName"
            + " FROM Measurement M, SkyHeader H, Expert E "
            +" WHERE M.Ident = H.MeasurementID"
            + " AND H.MeasurementID = " + measurementID
            + " AND H.ExpertID = E.Ident"
            + " AND E.Rank = (SELECT MAX(E1.Rank)"
            + " FROM Measurement M1, SkyHeader H1, Expert E1"
            + " WHERE M1.Ident = H1.MeasurementID"
            + " AND H1.MeasurementID = " + measurementID
            + " AND H1.ExpertID = E1.Ident)"
            + " ORDER BY E.LName";
    }

    /** Prepare SQL query to select DVLRecord record */
    private static String getQueryStringForGettingDVLForGivenMeasurementAndExpert(
            long measurementID, int expertID) {
        // The constant -1 columns keep the column positions the same as in the best-expert query,
        // so getDVLRecord reads both by the same indexes; column 14 then gives -1 as the expert
        // ID.
        return "SELECT "
                // external key
                + "MeasurementID,TimeUT"
                // horizontal and vertical velocity
                + ",vX,vY,vZ,vH,az"
                // error
                + ",vX_err,vY_err,vZ_err,vH_err,az_err"
                // local coordinate system
                + ",coord"
                // placeholders for expert ID and name
                + ",-1,-1"
                + ",version,lowHgt,upperHgt,lowFreq,upperFreq"
                + " FROM Vel WHERE MeasurementID = " + measurementID
                + " AND ExpertID = " + expertID;
    }

    /**
     * Prepare SQL query to select DVLRecord of the highest rank expert.
     * If two experts have the same maximum rank then get any of them.
     */
    private static String getQueryStringForGettingDVLOfBestExpertForGivenMeasurement(
            long measurementID) {
        // Columns 14 and 15 hold the expert ID and last name here; the rank subquery only
        // considers experts who have a Vel row for this measurement.
        return "SELECT "
                // external key
                + "MeasurementID,TimeUT"
                // horizontal and vertical velocity
                + ",vX,vY,vZ,vH,az"
                // error
                + ",vX_err,vY_err,vZ_err,vH_err,az_err"
                // local coordinate system
                + ",coord"
                // expert ID and name
                + ",E.Ident,E.LName"
                + ",version,lowHgt,upperHgt,lowFreq,upperFreq"
                + " FROM Vel V, Expert E WHERE MeasurementID = " + measurementID
                + " AND ExpertID = E.Ident"
                + " AND E.Rank = (SELECT MAX(E1.Rank) FROM Vel V1, Expert E1"
                + " WHERE V1.MeasurementID = " + measurementID
                + " AND V1.ExpertID = E1.Ident)"
                + " ORDER BY E.LName";
    }

    /**
     * Common method used to get DFT record
     * @param query - SQL-query string
     * @return DFT record object
     * @throws SQLException
     */
    private DFTRecord getDFTRecord(Statement statement, String query) throws SQLException {
	// Only the first row is read; with no row the result is null.
	DFTRecord record = null;
	DFTEntryLocation location;
	try (ResultSet rs = statement.executeQuery(query)) {
	    if (rs.next()) {
		record = new DFTRecord();
		location = new DFTEntryLocation();
		// A container must be set before reading records; without one, reading a found row fails
		// with a RuntimeException.
		if (container == null) {
                    throw new RuntimeException("Connect container is null");
                }
		location.setConnectContainter(container);
		// The measurement ID is read as an int although IDs are passed around as long elsewhere in
		// this class.
		location.setMeasurementId(rs.getInt(1));
		record.setLocation(location);
		// The time is stored in minutes, as returned by
		// FirebirdUtil.getTime(...).getTimeInMinutes().
		record.setTime(FirebirdUtil.getTime(rs, 2).getTimeInMinutes());
	    }
	}
	return(record);
    }

    /**
     * Common method used to get SKY record
     * @param query - SQL-query string
     * @return SKY record
     * @throws SQLException
     */
    private SKYRecord getSKYRecord(Statement statement, String query) throws SQLException {
	SKYRecord record = null;
	SKYEntryLocation location;
	try (ResultSet rs = statement.executeQuery(query)) {
	    if (rs.next()) {
		record = new SKYRecord();
		location = new SKYEntryLocation();
		if (container == null) {
                    throw new RuntimeException("Connect container is null");
                }
		location.setConnectContainter(container);
		location.setMeasurementId(rs.getInt(1));
		// Column 3 is E.Ident, so the location carries the expert whose skymap was actually found,
		// which may differ from the requested one in the best-expert case.
		location.setExpertId(rs.getInt(3));
		record.setLocation(location);
		record.setTime(FirebirdUtil.getTime(rs, 2).getTimeInMinutes());
		rs.close();
	    }
	}
	return record;
    }

    /**
     * Common method used to get DVL entry
     *
     * @param query - SQL-query string
     * @return DVL record
     * @throws SQLException
     */
    private DVLRecord getDVLRecord(Statement statement, String query) throws SQLException {
	LocalCoordSys coord;
	DVLRecord record = null;
	try (ResultSet rs = statement.executeQuery(query)) {
	    if (rs.next()) {
		// Column 13 is the stored coordinate code; an unknown code becomes an SQLException so that
		// callers see it as a database error.
		int intCoord = rs.getInt(13);
		try {
		    coord = LocalCoordSys.get(intCoord);
		} catch (IllegalArgumentException e1) {
		    // This may happen if database contains illegal data
		    throw new SQLException("Illegal local coordinate code: " + intCoord);
		}
		// here is used load constructor of DVLRecord
		record = new DVLRecord(true);
		record.setTime(FirebirdUtil.getTime(rs, 2).getTimeInMinutes());
		record.putVX(rs.getDouble(3));
		record.putVY(rs.getDouble(4));
		record.putVZ(rs.getDouble(5));
		record.putVH(rs.getDouble(6));
		record.putAZ(rs.getDouble(7));
		// Velocity errors are read as absolute values, so a negative stored error comes back
		// positive; the azimuth error is kept with its sign.
		record.putVX_err(Math.abs(rs.getDouble(8)));
		record.putVY_err(Math.abs(rs.getDouble(9)));
		record.putVZ_err(Math.abs(rs.getDouble(10)));
		record.putVH_err(Math.abs(rs.getDouble(11)));
		record.putAZ_err(rs.getDouble(12));
		record.putCoord(coord);
		// Columns 14 and 15 are skipped here; column 14 is used below as the expert ID and column
		// 15 is not read.
		record.setVersion(rs.getInt(16));
		record.putLowHgt(rs.getDouble(17));
		record.putUpperHgt(rs.getDouble(18));
		record.putLowFreq(rs.getDouble(19));
		record.putUpperFreq(rs.getDouble(20));
		// The location comes from the record built by the load constructor and is cast to
		// DVLEntryLocation.
		DVLEntryLocation location = (DVLEntryLocation)record.getLocation();
		if (container == null) {
                    throw new RuntimeException("Connect container is null");
                }
		location.setConnectContainter(container);
		location.setMeasurementId(rs.getInt(1));
		location.setExpertId(rs.getInt(14));
		rs.close();
	    }
	}
	return record;
    }

    /**
     * get identifiers of all experts, who have inserted their SKY analysis
     * into the database
     *
     * @param measurementID   Index of measurement
     * @return array of experts Identifiers (may be empty)
     * @exception SQLException
     */
    public int[] getAllExpertIdentsForSKY(Statement statement, int measurementID) throws SQLException {
	// The idents come back in ascending order because of ORDER BY; with no rows the method returns
	// an empty array, never null.
	List<Integer> lstIdents = new LinkedList<Integer>();
	String query = "SELECT E.Ident FROM SkyHeader H, Expert E"
                + " WHERE H.MeasurementID=" + measurementID
		+ " AND ExpertID=E.Ident"
                + " ORDER BY E.Ident";
	try (ResultSet rs = statement.executeQuery(query)) {
	    while (rs.next()) {
		lstIdents.add(rs.getInt(1));
	    }
	}
	// The list is copied into a primitive array; indexed get on a LinkedList walks the list each
	// time, so the copy is quadratic in the number of idents.
	final int[] idents = new int[lstIdents.size()];
	for (int i = 0; i < idents.length; i++) {
            idents[i] = lstIdents.get(i);
        }
	return idents;
    }

    /**
     * get identifiers of all experts, who have inserted their DVL results
     * into the database
     *
     * @param measurementID   Index of measurement
     * @return array of experts identifiers (may be empty)
     * @exception SQLException
     */
    public int[] getAllExpertIdentsForDVL(Statement statement, int measurementID) throws SQLException {
	List<Integer> lstIdents = new LinkedList<Integer>();
	String query = "SELECT E.Ident FROM Vel V, Expert E"
                + " WHERE MeasurementID=" + measurementID
		+ " AND ExpertID=E.Ident"
                + " ORDER BY E.Ident";
	try (ResultSet rs = statement.executeQuery(query)) {
	    while (rs.next()) {
		lstIdents.add(rs.getInt(1));
	    }
	}
	final int[] idents = new int[lstIdents.size()];
	for (int i = 0; i < idents.length; i++) {
            idents[i] = lstIdents.get(i);
        }
	return idents;
    }

    /**
     * Returns equipment ident related to the specified data passport
     * where DP.station.Sys should be specified
     * @param DP - data passport
     * @return equipment ident or -1 if not found
     * @throws SQLException
     */
    public int seekEquipmentIdent(Statement statement, DataPassport DP) throws SQLException {
	// The pulse multiplier is stored as an integer in hundredths, cut toward zero, for example 1.5
	// becomes 150 and 0.999 becomes 99; insertEquipment must use the same scaling for the lookup
	// to match.
	int pulseMultiplier = (int) (100. * DP.station.getSys().getPulseMultiplier());
	// Getting the antenna array ident may insert AntSet, AntConf4Ionogram and AntArray rows as a
	// side effect of a seek.
	int antArrayID = getAntennaArrayIdent(statement, DP);
	// An unknown ionosonde model gives -1, which then matches no Equipment row.
	int ionosondeID = getIonosondeID(statement, DP);
	final String query =  "SELECT IDENT FROM Equipment" +
		" WHERE IonosondeID=" + ionosondeID + " AND AntArrayID=" + antArrayID
		+ " AND PulseMult=" + pulseMultiplier;

	try (ResultSet rs = statement.executeQuery(query) ) {
	    if (rs.next()) {
		return rs.getInt(1);
	    }
	}
	return -1;
    }

    /**
     * Get Ionosonde ID by model name defined in data passport.
     * @param DP data passport
     * @return Ionosonde ID or -1 if model is not found in DriftDB
     * @throws SQLException if can not execute query
     */
    public int getIonosondeID(Statement statement, DataPassport DP) throws SQLException {
	// The model name is trimmed before the lookup; insertEquipment trims it the same way.
	return getIonosondeID(statement, DP.station.getSys().getModelName().trim());
    }

    /**
     * Get Ionosonde ID by model name
     * @return Ionosonde ID or -1 if model is not found in DriftDB
     * @throws SQLException if can not execute query
     */
    public int getIonosondeID(Statement statement, String model) throws SQLException {
	final String query = "SELECT Ident FROM Ionosonde WHERE Name='" + escapeSql(model) + "'";
	try (ResultSet rs = statement.executeQuery(query)) {
	    if (rs.next()) {
		// The ident is read as a short.
		return rs.getShort(1);
	    }
	}
	return -1;
    }

    /**
     * Returns antennas array ident related to the specified data passport
     * where DP.station.Sys should be specified
     * @param DP - data passport
     * @return antenna array ident or -1 if not found
     * @throws SQLException
     */
    public int seekAntennaArrayIdent(Statement statement, DataPassport DP) throws SQLException {
	// Both idents are created in the database when missing, so only the AntArray row itself may be
	// absent after these calls.
	int antSetIdent = getAntennaSetIdent(statement, DP);
	int antConf4IonoIdent = getConf4IonoIdent(statement, DP);
	final String query = "SELECT IDENT FROM AntArray" +
		" WHERE SetID=" + antSetIdent + " AND Conf4IonoID=" + antConf4IonoIdent;
	try (ResultSet rs = statement.executeQuery(query)) {
	    if (rs.next()) {
		return rs.getInt(1);
	    }
	}
	return -1;
    }

    /**
     * Returns antennas set ident related to the specified data passport
     * if there are no records related to this set, it will be created
     * @param DP - data passport
     * @return antennas set ident
     * @throws SQLException
     */
    private int getAntennaSetIdent(Statement statement, DataPassport DP) throws SQLException {
	// A missing antenna set is inserted, so the result is never -1 on success.
	int ident = seekAntennaSetIdent(statement, DP);
	if (ident == -1) {
            ident = insertAntennaSet(statement, DP);
        }
	return ident;
    }

    /**
     * Returns antennas IDent related to the specified data passport
     * or  -1 if there is no records related to this passport
     * @param DP - data passport
     * @return antennas set ident - or -1
     * @throws SQLException
     */
    private int seekAntennaSetIdent(Statement statement, DataPassport DP) throws SQLException {
	int antSetIdent = -1;
	boolean theSame = true;
	// The fast path uses coordinates cached in static fields and shared by all connects; it is
	// taken only when the antenna count matches the cached count and every coordinate is within
	// EPS.
	if (DP.station.getSys().getAntQty() == prevTotAntennas) {
	    // The cache arrays hold 7 entries, so a passport with more antennas overflows them when
	    // cached or compared.
	    for (int i = 0; i < prevTotAntennas; i++) {
		if (Math.abs(DP.station.getSys().getAntX()[i] - prevAntX[i]) > EPS ||
			Math.abs(DP.station.getSys().getAntY()[i] - prevAntY[i]) > EPS ||
			Math.abs(DP.station.getSys().getAntZ()[i] - prevAntZ[i]) > EPS)
		{
		    theSame = false;
		    break;
		}
	    }
	    if (theSame) {
		return prevSetIdent;
	    }
	}
	// Only sets with the same antenna count are candidates; the coordinates are then compared one
	// by one in the Number order.
	final String query = "SELECT Ident FROM AntSet WHERE TotAntennas=" + DP.station.getSys().getAntQty();
	try ( ResultSet rs = statement.executeQuery(query) ) {
	    // All candidate idents are read first because the same Statement is reused for the
	    // coordinate queries, and running them would close this result set.
	    final List<Integer> antIdents = new ArrayList<Integer>(64);
	    while (rs.next()) {
		antIdents.add(rs.getInt(1));
	    }
	    rs.close();
	    for (Integer antIdent : antIdents) {
		try ( ResultSet rs1 = statement.executeQuery("SELECT x, y, z FROM AntennaCoord WHERE SetID="
			+ antIdent + " ORDER BY Number") ) {
		    theSame = true;
		    for (int i = 0; i < DP.station.getSys().getAntQty(); i++) {
			// The return value of next() is ignored; a set with fewer stored coordinates than its
			// TotAntennas would make the read fail.
			rs1.next(); // next row of query result
			// Coordinates match within EPS (0.001) on each axis, so 1.0004 and 1.0 count as the
			// same position.
			if (Math.abs(DP.station.getSys().getAntX()[i] - rs1.getDouble(1)) > EPS ||
				Math.abs(DP.station.getSys().getAntY()[i] - rs1.getDouble(2)) > EPS ||
				Math.abs(DP.station.getSys().getAntZ()[i] - rs1.getDouble(3)) > EPS)
			{
			    theSame = false;
			    break;
			}
		    }
		    if (theSame) {
			antSetIdent = antIdent;
			break;
		    }
		}
	    }
	    // The cache is updated only after a database match, so a newly inserted set is not cached
	    // until a later seek finds it.
	    if (antSetIdent != -1) { // save ident and coord
		prevSetIdent = antSetIdent;
		prevTotAntennas = DP.station.getSys().getAntQty();
		for (int i = 0; i < prevTotAntennas; i++) {
		    prevAntX[i] = DP.station.getSys().getAntX()[i];
		    prevAntY[i] = DP.station.getSys().getAntY()[i];
		    prevAntZ[i] = DP.station.getSys().getAntZ()[i];
		}
	    }
	}
	return antSetIdent;
    }

    /**
     * Inserts new antennas set, depend on the specified data passport.
     * Note that passport should be preliminary synchronized with DB
     * @param DP - data passport
     * @return created antennas set ident
     * @throws SQLException
     */
    private int insertAntennaSet(Statement statement, DataPassport DP) throws SQLException {
	int antSetIdent = -1;
	// The new ident comes from the GetNextAntSetIdent source before any insert, so the set and its
	// coordinates share the same ident.
	try (ResultSet rs = statement.executeQuery("SELECT Ident FROM GetNextAntSetIdent") ) {
            rs.next();
            antSetIdent = rs.getInt(1);
        }
	String query = "INSERT INTO AntSet (Ident,TotAntennas) VALUES ("
		+ antSetIdent + "," + DP.station.getSys().getAntQty() + ")";
	statement.executeUpdate(query);
	for (int i = 0; i < DP.station.getSys().getAntQty(); i++) {
	    // Antenna numbers start at 1 and follow the passport order, which the seek relies on when
	    // it orders by Number.
	    query = "INSERT INTO AntennaCoord (SetID,Number,x,y,z) VALUES ("
		+ antSetIdent + "," + (i+1) + "," + DP.station.getSys().getAntX()[i] + ","
		+ DP.station.getSys().getAntY()[i] + "," + DP.station.getSys().getAntZ()[i] + ")";
	    statement.executeUpdate(query);
	}
	return (antSetIdent);
    }

    /**
     * Returns antennas configuration ident related to the specified data passport
     * if there are no records related to this passport, it will be inserted
     * @param DP - data passport
     * @return antennas configuration ident
     * @throws SQLException
     */
    private int getConf4IonoIdent(Statement statement, DataPassport DP) throws SQLException {
	// After an insert the row is looked up again, because the insert does not return the generated
	// ident.
	int ident = seekConf4IonoIdent(statement, DP);
	if (ident == -1) {
	    insertConf4Iono(statement, DP);
	    ident = seekConf4IonoIdent(statement, DP);
	}
	return ident;
    }

    /**
     * Returns antennas configuration IDent related to the specified data passport
     * or  -1 if there is no records related to this passport
     * @param DP - data passport
     * @return antennas configuration IDent - or -1
     * @throws SQLException
     */
    private int seekConf4IonoIdent(Statement statement, DataPassport DP) throws SQLException {
	// The cached configuration is shared through static fields by all connects. Before the first
	// database match, both cached IDs are -1, so a pattern and rotation of -1 would wrongly return
	// the -1 cache.
	if (DP.station.getSys().getAntPattern() == prevAntPatternID &&
		DP.station.getSys().getAntRotation() == prevAntRotationID)
	{
	    return prevAntConf4IonoID;
	}
	final String query = "SELECT Ident FROM AntConf4Ionogram"
		+ " WHERE  PatternID=" + DP.station.getSys().getAntPattern()
		+ " AND RotationID=" + DP.station.getSys().getAntRotation();
	try (ResultSet rs = statement.executeQuery(query)) {
	    if (rs.next()) {
		int antConf4IonoID = rs.getInt(1);
		prevAntConf4IonoID = antConf4IonoID;
		prevAntPatternID = DP.station.getSys().getAntPattern();
		prevAntRotationID = DP.station.getSys().getAntRotation();
		return antConf4IonoID;
	    }
	}
	return -1;
    }

    /**
     * Inserts new antennas configuration
     * @param DP - data passport
     * @throws SQLException
     */
    private void insertConf4Iono(Statement statement, DataPassport DP) throws SQLException {
	// The ident column is left out, so the database must supply it.
	final String query = "INSERT INTO AntConf4Ionogram (PatternID,RotationID) VALUES ("
		+ DP.station.getSys().getAntPattern() + "," +  DP.station.getSys().getAntRotation() + ")";
	statement.executeUpdate(query);
    }

    /**
     * Returns measurement ident related to the specified data passport
     * If there is no records related to this passport inserts it
     * DP.station.getSys().station and DP.station.getSys().ts should be specified
     * @param DP - data passport
     * @return measurement ident
     * @throws SQLException
     */
    public long getMeasurementIdent(Statement statement, DataPassport DP) throws SQLException {
	// A missing measurement is inserted, so the result is a valid ident unless the insert fails.
	long measurementID = seekMeasurementIdent(statement, DP);
	if (measurementID == -1) {
	    measurementID = insertMeasurement(statement, DP);
	}
	return measurementID;
    }

    /**
     * Returns equipment ident related to the specified data passport
     * If there is no records related to this passport inserts it
     * DP.station.Sys should be specified
     * @param DP - data passport
     * @return equipment ident
     * @throws SQLException
     */
    public int getEquipmentIdent(Statement statement, DataPassport DP) throws SQLException {
	// Equipment and antenna arrays are inserted without returning an ident, so each is looked up
	// again after insertion.
	int equipmentID = seekEquipmentIdent(statement, DP);
	if (equipmentID == -1) {
	    insertEquipment(statement, DP);
	    equipmentID = seekEquipmentIdent(statement, DP);
	}
	return equipmentID;
    }

    /**
     * Returns antennas array ident related to the specified data passport
     * if there are no records related to this array, it will be created
     * @param DP - data passport
     * @return antennas array ident
     * @throws SQLException
     */
    public int getAntennaArrayIdent(Statement statement, DataPassport DP) throws SQLException {
	int antennaID = seekAntennaArrayIdent(statement, DP);
	if (antennaID == -1) {
	    insertAntennaArray(statement, DP);
	    antennaID = seekAntennaArrayIdent(statement, DP);
	}
	return antennaID;
    }

    //-----------------------
    // Common
    //-----------------------

    /**
     * Returns measurement ident related to the specified data passport
     * or  -1 if there is no records related to this passport
     * DP.station.getSys().station and DP.station.getSys().ts should be specified
     * @param DP - data passport
     * @return measurement ident
     * @throws SQLException
     */
    public long seekMeasurementIdent(Statement statement, DataPassport DP) throws SQLException {
	// The location ident is resolved from the passport first; the measurement is matched on
	// location and timestamp text exactly.
	int locationID = DFLocation.getLocationIdent(statement, DP);
	String strTimeUT = DP.ts.toTimestamp();
	String query = "SELECT IDENT FROM Measurement WHERE LocationID="
		+ locationID + " AND TimeUT='" + strTimeUT + "'";
	try (ResultSet rs = statement.executeQuery(query)) {
	    if (rs.next()) {
		// The ident is read as an int although the method returns long.
		return rs.getInt(1);
	    }
	}
	return -1;
    }

    /**
     * Inserts new measurement depend on the specified data passport.
     * Note that passport should be preliminary synchronized with DB
     * @param DP - data passport
     * @return created measurement ident
     * @throws SQLException
     */
    public int insertMeasurement(Statement statement, DataPassport DP) throws SQLException {
	int indMeasurement = -1;
	// The measurement ident is reserved before the location and equipment lookups, which may
	// insert rows of their own.
	try (ResultSet rs = statement.executeQuery("SELECT Ident FROM GetNextMeasurementIdent")) {
	    rs.next();
	    indMeasurement = rs.getInt(1);
	}
	int locationID = DFLocation.getLocationIdent(statement, DP);
	// Equipment may be created here, together with its antenna array.
	int equipmentID = getEquipmentIdent(statement, DP);
	final String query = "INSERT INTO Measurement (Ident,LocationID,TimeUT,EquipmentID) VALUES (" +
		indMeasurement + "," + locationID + ", '" + DP.ts.toTimestamp() + "'" +
		", " + equipmentID + ")";
	statement.executeUpdate(query);
	return indMeasurement;
    }

    /**
     * Inserts new equipment depend on the specified data passport.
     * Note that passport should be preliminary synchronized with DB
     * @param DP - data passport
     * @throws SQLException
     */
    public void insertEquipment(Statement statement, DataPassport DP) throws SQLException {
	int antArrayID = getAntennaArrayIdent(statement, DP);
	int pulseMultiplier = (int) (100. * DP.station.getSys().getPulseMultiplier());
	// An unknown model name makes the inner select yield null for IonosondeID.
	String query = "INSERT INTO Equipment (IonosondeID,AntArrayID,PulseMult) VALUES ((SELECT IDENT FROM IONOSONDE WHERE NAME='" +
		escapeSql(DP.station.getSys().getModelName().trim()) + "')," + antArrayID + "," + pulseMultiplier + ")";
	statement.executeUpdate(query);
    }

    /**
     * Inserts new antennas array, depend on the specified data passport.
     * Note that passport should be preliminary synchronized with DB
     * @param DP - data passport
     * @throws SQLException
     */
    public void insertAntennaArray(Statement statement, DataPassport DP) throws SQLException {
	int antSetIdent = getAntennaSetIdent(statement, DP);
	int antConf4IonoIdent = getConf4IonoIdent(statement, DP);
	String query = "INSERT INTO AntArray (SetID,Conf4IonoID) VALUES ("
	    + antSetIdent + "," + antConf4IonoIdent + ")";
	statement.executeUpdate(query);
    }

    /**
     * checks if the entry of given type exists in DB
     *
     * @param entryType	type of entry: 0 - DFT, 1 - SKY, 2 - DVL
     * @param measurementID is validated Measurement_ID
     * @param expertID ID of expert
     * @return true if the entry exists, false otherwise
     * @exception SQLException
     */
    public boolean isEntryExists(Statement statement, int entryType,
            long measurementID, int expertID) throws SQLException {
        // The numbering must match both saveEntry overloads and DSC.getEntryIndex; any other type
        // reports not existing.
        switch (entryType) {
            case 0:
                return isDFTEntryExists(statement, measurementID);
            case 2:
                return isDVLEntryExists(statement, measurementID, expertID);
            case 1:
                return isSKYEntryExists(statement, measurementID, expertID);
            default:
                return false;
        }
    }

    private static void issueMsg_NotSupportedForDatabase(String name) {
        System.out.println("data of type " + name
                + " is not supported in Drift Database");
    }

    /**
     * checks if a DFT entry is exists
     * @param statement
     * @param measurementID Measurement_ID of DFT entry to check
     * @return true if the record exists, false otherwise
     * @exception SQLException
     */
    public boolean isDFTEntryExists(Statement statement, long measurementID)
            throws SQLException {
        // DFT existence ignores the expert, because drift data is kept once per measurement.
        final String query = "SELECT * FROM DriftHeader WHERE MeasurementID=" + measurementID;
        try (ResultSet rs = statement.executeQuery(query)) {
            return rs.next();
        }
    }

    /**
     * checks if a SKY entry is exists for a given measurementID and expert
     * @param statement
     * @param measurementID Measurement_ID of SKY entry to check
     * @param expertID expert ID of the SKY entry
     * @return true if the record exists, false otherwise
     * @exception SQLException
     */
    public boolean isSKYEntryExists(Statement statement, long measurementID, int expertID)
            throws SQLException {
        // The expert ID is corrected the same way as in the save methods, so the check and the
        // write address the same row.
        String query = "SELECT * FROM SkyHeader"
               + " WHERE MeasurementID=" + measurementID + " AND ExpertID=" + getCorrectedExpertID(expertID);
        try (ResultSet rs = statement.executeQuery(query)) {
            return rs.next();
        }
    }

    /**
     * checks if a DVL entry is exists for a given measurementID and expert
     * @param statement
     * @param measurementID Measurement_ID of the DVL entry to check
     * @param expertID expert ID of the DVL entry
     * @return true if the record exists, false otherwise
     * @exception SQLException
     */
    public boolean isDVLEntryExists(Statement statement, long measurementID, int expertID)
            throws SQLException {
        // This check uses the Velocity table, the same one saveDVLEntry writes to.
        final String query = "SELECT * FROM Velocity WHERE MeasurementID=" + measurementID
                + " AND ExpertID=" + getCorrectedExpertID(expertID);
        try (ResultSet rs = statement.executeQuery(query)) {
            return rs.next();
        }
    }

    /**
     * checks if there are some measurements that are in time range
     *
     * @param locationID
     *		   idx of experiment
     * @param startTime
     * 		TimeScale object designating the starting time of the range
     * @param endTime
     * 		TimeScale object designating the ending time of the range
     * @return	true if there are measurements, false otherwise
     * @exception SQLException
     */
    public boolean isMeasurementsInTimeRange(int locationID, TimeScale startTime, TimeScale endTime) throws SQLException {
	try (Statement st = createStatement()) {
	    return isMeasurementsInTimeRange(st, locationID, startTime, endTime);
	}
    }

    /**
     * checks if there are some measurements that are in time range
     *
     * @param ursiCode
     *		   URSI code of experiment
     * @param startTime
     * 		TimeScale object designating the starting time of the range
     * @param endTime
     * 		TimeScale object designating the ending time of the range
     * @return	true if there are measurements, false otherwise
     * @exception SQLException
     */
    public boolean isMeasurementsInTimeRange(String ursiCode, TimeScale startTime, TimeScale endTime) throws SQLException {
        try (Statement st = createStatement()) {
            return isMeasurementsInTimeRange(st, ursiCode, startTime, endTime);
        }
    }

    /**
     * checks if there are any measurements that are in time range (at all locations)
     *
     * @param startTime
     * 		TimeScale object designating the starting time of the range
     * @param endTime
     * 		TimeScale object designating the ending time of the range
     * @return	true if there are measurements, false otherwise
     * @exception SQLException
     */
    public boolean isAnyMeasurementsInTimeRange(TimeScale startTime, TimeScale endTime) throws SQLException {
	try (Statement st = createStatement()) {
	    return isAnyMeasurementsInTimeRange(st, startTime, endTime);
	}
    }

    /**
     * inserts this entry to the database
     * @param statement
     * @param measurementID Measurement ID
     * @param entry entry (DFT, SKY or DVL) to be inserted into DB
     * @param expertID expert ID
     * @return
     * 			insertion result
     * @exception SQLException
     * @throws java.io.IOException
     */
    public UpdateResult saveEntry(Statement statement, long measurementID, PersistentEntry entry, int expertID)
            throws SQLException, IOException {
        // The entry type comes from DSC here, not from instanceof checks as in the DataPassport
        // overload.
        boolean exist = isEntryExists(statement, DSC.getEntryIndex(entry), measurementID, expertID);
        return saveEntry(statement, measurementID, entry, expertID, exist);
    }

    /**
     * Method saves entry, inserting or updating the record.
     * Method resolves the class of entry and chooses appropriate method
     * @param entry entry to be inserted into DB
     * @param exist if true then record exists
     * @return        UpdateResults.values
     * @exception SQLException
     * @throws java.io.IOException  if is operated with a file
     */
    public UpdateResult saveEntry(Statement statement,
            long measurementID, PersistentEntry entry, int expertID, boolean exist)
            throws SQLException, IOException {
        final int entryType = DSC.getEntryIndex(entry);
        if (entryType == 0) {
            return saveDFTEntry(statement, measurementID, (DFTEntry)entry, exist);
        }
        if (entryType == 1) {
            return saveSKYEntry(statement, measurementID, (SKYEntry)entry, expertID, exist);
        }
        if (entryType == 2) {
            return saveDVLEntry(statement, measurementID, (DVLEntry)entry, expertID, exist);
        }
        // Unsupported types throw here, whereas the DataPassport overload returns an error result.
        throw new RuntimeException("data of type " + entry.getClass()
            .getName() + " is not supported in Drift Database");
    }

    /**
     * inserts this entry to the database
     * @param statement
     * @param measurementID - measurement ID
     * @param entry entry (DFT) to be inserted into DB
     * @param exist if true then record exists
     * @return
     * 			insertion result
     * @exception SQLException
     * @throws java.io.IOException
     */
    public UpdateResult saveDFTEntry(Statement statement, long measurementID, DFTEntry entry, boolean exist) throws SQLException, IOException {
	String stmtStr, pstmtStr;
	UpdateResult whatHappened;

	// The result is decided before writing; any failure below replaces it with UPD_RESULT_ERROR.
	whatHappened = exist ? UpdateResult.UPD_RESULT_UPDATE : UpdateResult.UPD_RESULT_INSERT;
	String submissionUT = new TimeScale().toTimestamp();

	if (!exist) {
            // The header is always marked ZIPPED because the data is written compressed below.
            stmtStr = "INSERT INTO DriftHeader (MeasurementID,SubmissionUT,Zipped) VALUES ("
		    + measurementID + ",'" + submissionUT + "',"
		    + ZipStatus.ZIPPED.getId() + ")";
            pstmtStr = "INSERT INTO DriftData (MeasurementID,Data) VALUES ("
		    + measurementID + ",?)";
        } else {
            stmtStr = "UPDATE DriftHeader SET"
		    + " SubmissionUT='" + submissionUT + "'"
		    + ",Zipped=" + ZipStatus.ZIPPED.getId()
		    + " WHERE MeasurementID=" + measurementID;
            pstmtStr = "UPDATE DriftData SET Data=?"
		    + " WHERE MeasurementID=" + measurementID;
        }
	// The blob statement is prepared before the header is written; the blob is bound as parameter
	// 1.
	try (PreparedStatement preparedStatement = prepareStatement(pstmtStr)) {
	    // No header row changed means the data is not written; a header already written stays in
	    // the transaction if the blob write then fails.
	    if (statement.executeUpdate(stmtStr) == 0) {
		return UpdateResult.UPD_RESULT_ERROR;
	    }
	    String fileName = entry.getFileName();
	    long offset = entry.getOffset();
	    long length = entry.getLength();
            SetDFTSignature oper = null;
            // Only DFTRecord entries from non-DGS-256 stations are signed; other entries are
            // written without an operator.
            if (entry instanceof DFTRecord) {
                Station station = (Station)((DFTRecord)entry).getStation();
                if (station.getModelCode(entry.getTime()) != DigisondeModel.DGS_256.getCode()) {
                    oper = new SetDFTSignature();
                }
            }
	    // The length is cast to int, so entries of 2 GB or more would be cut to a wrong length;
	    // the blob is written from the file segment at offset through the temp directory.
	    int written = DBUtil.writeCompressedBlobFromFileUsingOperator(oper,
		    1, fileName, offset, (int) length, preparedStatement, TEMP_PATH);
	    if (written == 0) {
		return UpdateResult.UPD_RESULT_ERROR;
	    }
	}
	return whatHappened;
    }

    /**
     * Saves SKY content to DB. If entry exists get raw data and update record
     * @param statement
     * @param measurementID Measurement ID
     * @param entry -  entry (SkymapRawContent or SKYEntry) to be inserted into DB
     * @param expertID expert ID
     * @param exist if true then record exists
     * @return        UpdateResults values
     * @exception SQLException
     * @throws java.io.IOException
     */
    public UpdateResult saveSKYEntry(Statement statement, long measurementID, SKYEntry entry, int expertID, boolean exist)
            throws SQLException, IOException {
    	UpdateResult whatHappened = exist ? UpdateResult.UPD_RESULT_UPDATE : UpdateResult.UPD_RESULT_INSERT;

	int[] version = entry.getVersion();
	// The version array must have at least two elements, major then minor.
	int majorVer = version[0];
	int minorVer = version[1];
	String submissionUT = new TimeScale().toTimestamp();
	String stmtStr, pstmtStr;
	if (!exist) {
            stmtStr = "INSERT INTO SkyHeader (MeasurementID,ExpertID,SubmissionUT,Zipped,majorVer,minorVer)"
		  + " VALUES (" + measurementID + "," + getCorrectedExpertID(expertID)
		  + ",'" + submissionUT + "'"
		  + "," + ZipStatus.ZIPPED.getId()
		  + "," + majorVer
		  + "," + minorVer  + ")";
            pstmtStr = "INSERT INTO SkyData (MeasurementID,ExpertID,Data)"
		 + " VALUES (" + measurementID + "," + getCorrectedExpertID(expertID) + ",?)";
        } else {
            stmtStr = "UPDATE SkyHeader SET"
		      + " SubmissionUT='" + submissionUT + "'"
		      + ",Zipped=" + ZipStatus.ZIPPED.getId()
   	   	      + ",MajorVer=" + majorVer
		      + ",MinorVer=" + minorVer
		      + " WHERE MeasurementID=" + measurementID
		      + " AND ExpertID=" + getCorrectedExpertID(expertID);
            pstmtStr = "UPDATE SkyData "
		     + "SET Data = ? WHERE MeasurementID=" + measurementID
		     + " AND ExpertID=" + getCorrectedExpertID(expertID);
        }

	try (PreparedStatement pstmt = prepareStatement(pstmtStr)) {
	    // A header change of zero rows returns before the blob is written.
	    if (statement.executeUpdate(stmtStr) == 0) {
		return UpdateResult.UPD_RESULT_ERROR;
	    }
	    // Every skymap is signed before storage, unlike drift data.
	    SetSKYSignature oper = new SetSKYSignature();
	    String fileName = entry.getFileName();
	    long offset = entry.getOffset();
	    long length = entry.getLength();
	    // As for drift data, the length is cast to int.
	    int written = DBUtil.writeCompressedBlobFromFileUsingOperator(oper,
		    1, fileName, offset, (int) length, pstmt, TEMP_PATH);
	    if (written == 0) {
		return UpdateResult.UPD_RESULT_ERROR;
	    }
        }
	return whatHappened;
    }

    /**
     * inserts this entry to the database
     * @param statement
     * @param measurementID Measurement ID
     * @param entry entry (DVL) to be inserted into DB
     * @param expertID expert ID
     * @param exist if true then record exists
     * @return
     * 			insertion result
     * @exception SQLException
     * @throws java.io.IOException
     */
    public UpdateResult saveDVLEntry(Statement statement, long measurementID, DVLEntry entry, int expertID, boolean exist)
            throws SQLException, IOException {
    	UpdateResult whatHappened = exist ? UpdateResult.UPD_RESULT_UPDATE : UpdateResult.UPD_RESULT_INSERT;
	final String submissionUT = new TimeScale().toTimestamp();
	String stmtStr;
	int res;

	if (!exist) {
	    // The coordinate system is stored as its enum ordinal, so reordering LocalCoordSys changes
	    // the meaning of stored rows.
	    stmtStr = "INSERT INTO Velocity (MeasurementID,ExpertID,SubmissionUT,version,vX,vY,vZ,vH,az,vX_err,vY_err,vZ_err,vH_err,az_err,"
		      + "coord,lowHgt,upperHgt,lowFreq,upperFreq)"
		      + " VALUES (" + measurementID + "," + getCorrectedExpertID(expertID) +
		      ",'" + submissionUT + "'" +
		      "," + entry.getVersion()
		      + "," + entry.getVX()
		      + "," + entry.getVY()
		      + "," + entry.getVZ()
		      + "," + entry.getVH()
		      + "," + entry.getAZ()
		      + "," + entry.getVX_err()
		      + "," + entry.getVY_err()
		      + "," + entry.getVZ_err()
		      + "," + entry.getVH_err()
		      + "," + entry.getAZ_err()
		      + "," + entry.getCoord().ordinal()
		      + "," + entry.getLowHgt()
		      + "," + entry.getUpperHgt()
		      + "," + entry.getLowFreq()
		      + "," + entry.getUpperFreq()+")";
	    res = statement.executeUpdate(stmtStr);
	} else {
	    // The update also sets MeasurementID to its current value, and the row is matched by
	    // measurement and corrected expert.
	    stmtStr = "UPDATE Velocity SET"
		      + " MeasurementID=" + measurementID
		      + ","
		      + "SubmissionUT='" + submissionUT + "',"
                      + "version=" + entry.getVersion()
		      + "," + "vX=" + entry.getVX()
		      + "," + "vY=" + entry.getVY()
		      + "," + "vZ=" + entry.getVZ()
		      + "," + "vH=" + entry.getVH()
		      + "," + "az=" + entry.getAZ()
		      + "," + "vX_err=" + entry.getVX_err()
		      + "," + "vY_err=" + entry.getVY_err()
		      + "," + "vZ_err=" + entry.getVZ_err()
		      + "," + "vH_err=" + entry.getVH_err()
		      + "," + "az_err=" + entry.getAZ_err()
		      + "," + "coord =" + entry.getCoord().ordinal()
		      + "," + "lowHgt=" + entry.getLowHgt()
		      + "," + "upperHgt=" + entry.getUpperHgt()
		      + "," + "lowFreq=" + entry.getLowFreq()
		      + "," + "upperFreq=" + entry.getUpperFreq()
		      + " WHERE" + " MeasurementID = " + measurementID
		      + " AND ExpertID = " + getCorrectedExpertID(expertID);
	    res = statement.executeUpdate(stmtStr);
	}
	// Zero affected rows means nothing was written, whether for insert or update.
	return (res == 0) ? UpdateResult.UPD_RESULT_ERROR : whatHappened;
    }

    /**
     * read the raw drift data from the specified database
     * and copy this data into the specified file
     * @param filename Target file formed from data from database
     * @param measurementID ID of measurement in Drift data table
     * @return 'true' if all OK and false otherwise
     */
    public boolean readDrift(String filename, long measurementID) {
	boolean result = false;
	// The inner join returns nothing when the data row is missing, which leads to the error
	// message below.
	final String queryStr = "SELECT H.Zipped, D.Data"
		+ " FROM DriftHeader H, DriftData D"
		+ " WHERE H.MeasurementID=D.MeasurementID"
		+ " AND H.MeasurementID=" +  measurementID;

	try (Statement st = createStatement()) {
	    try (ResultSet rs = st.executeQuery(queryStr)) {
		if (rs.next()) {
		    // Zipped value 1 means compressed data; any other value is copied as raw bytes.
		    if (rs.getShort(1) == 1) {
			DBUtil.getFileFromCompressedBlob(filename, rs.getBinaryStream(2));
		    }
		    else {
			DBUtil.streamToFile(rs.getBinaryStream(2), filename);
		    }
		    result = true;
		} else {
		    Util.showError("MeasurementID, " + measurementID +
			    ", exists in table DriftHeader, but does not exist in table DriftData" );
		}
	    }
	} catch (SQLException e) {
	    // A partly written target file is deleted on any failure.
	    new File(filename).delete();
	    DBUtil.showSQLError(e, "Unable to execute query: \n" + queryStr);
	} catch (IOException e) {
	    new File(filename).delete();
	    Util.showError(e.getMessage() + "\n" + "Error of reading raw data from DB");
	}
	return result;
    }

    /**
     * read the Skymap data from the specified database
     * and copy this data into the specified file
     * @param filename Target file formed from data from database
     * @param measurementID ID of measurement in Skymap data table
     * @param expertID ID of expert in Skymap data table
     * @return 'true' if all OK and false otherwise
     */
    public boolean readSkymap(String filename, long measurementID, int expertID) {
	boolean result = false;
	String queryStr = "SELECT H.Zipped, D.Data"
		+ " FROM SkyHeader H, SkyData D"
		+ " WHERE H.MeasurementID = D.MeasurementID"
		+ " AND H.ExpertID=D.ExpertID"
		+ " AND D.MeasurementID=" +  measurementID
		+ " AND D.ExpertID=" +  expertID;

	try (Statement st = createStatement()) {
	    try (ResultSet rs = st.executeQuery(queryStr)) {
		if (rs.next()) {
		    if (rs.getShort(1) == 1) {
			DBUtil.getFileFromCompressedBlob(filename, rs.getBinaryStream(2));
		    }
		    else {
			DBUtil.streamToFile(rs.getBinaryStream(2), filename);
		    }
		    result = true;
		} else {
		    // The message assumes a header row exists, but the same result comes from a missing
		    // header.
		    Util.showError("MeasurementID-ExpertID, " + measurementID + "-" + expertID +
			    ", exists in table SkyHeader, but does not exist in table SkyData" );
		}
	    }
	}catch (SQLException e) {
	    new File(filename).delete();
	    DBUtil.showSQLError(e, "Unable to execute query: \n" + queryStr);
	} catch (IOException e) {
	    new File(filename).delete();
	    Util.showError(e.getMessage() + "\n" + "Error of reading skymap from DB");
	}
	return result;
    }

    /**
     * read the Skymap data of the highest rank expert from the specified database
     * and copy this data into the specified file
     * @param filename Target file formed from data from database
     * @param measurementID ID of measurement in Skymap data table
     * @param showWarnIfAbsent if 'true' show warn if SKY data does not exist in DB
     * @return 'true' if all OK and false otherwise
     */
    public boolean readSkymapOfBestExpert(String filename, long measurementID, boolean showWarnIfAbsent) {
	boolean result = false;
	// FIRST 1 picks one row when several experts share the top rank; with no ORDER BY, which one
	// is not fixed.
	String queryStr = "SELECT FIRST 1 H.Zipped, D.Data"
		+ " FROM SkyHeader H JOIN SkyData D"
		+ " ON H.MeasurementID=D.MeasurementID"
		+ " AND H.ExpertID=D.ExpertID"
		+ " WHERE H.MeasurementID=" +  measurementID
		+ " AND H.ExpertID IN ("
		+ "SELECT E1.Ident FROM SkyHeader H1 JOIN Expert E1 ON H1.ExpertID=E1.Ident"
		+ " WHERE H1.MeasurementID=" + measurementID
		+ " AND E1.rank = (SELECT MAX(E2.Rank) FROM SkyHeader H2 JOIN Expert E2 ON H2.ExpertID=E2.Ident"
		+ " WHERE H2.MeasurementID=" + measurementID + "))";

	try (Statement st = createStatement()) {
	    try (ResultSet rs = st.executeQuery(queryStr)) {
		if (rs.next()) {
		    if (rs.getShort(1) == 1) {
			DBUtil.getFileFromCompressedBlob(filename, rs.getBinaryStream(2));
		    }
		    else {
			DBUtil.streamToFile(rs.getBinaryStream(2), filename);
		    }
		    result = true;
		} else if (showWarnIfAbsent) {
                    Util.showWarn("No SKY measurement exists for MeasurementID, " + measurementID);
                }
	    }
	} catch (SQLException e) {
	    DBUtil.showSQLError(e, "Unable to execute query: \n" + queryStr);
	} catch (IOException e) {
	    Util.showError(e.getMessage() + "\n" + "Error of reading skymap from DB");
	} finally {
	    // The target file is deleted whenever nothing was read, including the no-data case.
	    if (! result) {
                new File(filename).delete();
            }
	}
	return result;
    }

    /**
     * Get Station object by 'measIdent'
     * @param measIdent Ident in the 'Measurement' table under condition that it exists there
     * @return 'Station' object or null if 'measIdent' does not exist in the 'Measurement' table
     * @throws java.sql.SQLException
     * @throws BadUddException
     */
    public Station getStationByMeasIdent(int measIdent) throws SQLException, BadUddException {
	final String query = "SELECT SID FROM Location"
		+ " WHERE Ident = (Select LocationID"
		+ " FROM Measurement WHERE Ident=" + measIdent
		+ ")";
	try (Statement statement = createStatement()) {
	    try (ResultSet rs = statement.executeQuery(query)) {
		// The location's SID is looked up in UDD; a missing measurement gives null.
		return (rs.next()) ? Station.getStationFromUDD(rs.getInt(1)) : null;
	    }
	}
    }

    /**
     * Get ready list of locations records.
     * @return array of location records or null if they can not be read
     */
    public LocationRec[] getLocations(Statement statement) {
	final List<LocationRec> locations = new ArrayList<LocationRec>(300);
	final String query = "SELECT Ident,UrsiCode,Name,Lat,Lon,WMOID1,WMOID2,WMOID3,Description FROM Location ORDER BY UrsiCode";

	// A null column would make trim() throw a NullPointerException, which is not caught here.
	try (ResultSet rs = statement.executeQuery(query); ) {
	    while (rs.next()) {
		final LocationRec locationRec = new LocationRec();
		locationRec.ident = rs.getInt(1);
		locationRec.ursiCode = rs.getString(2).trim();
		locationRec.name = rs.getString(3).trim();
		locationRec.latitude = rs.getFloat(4);
		locationRec.longitude = rs.getFloat(5);
		locationRec.wmoid1 = rs.getString(6).trim();
		locationRec.wmoid2 = rs.getString(7).trim();
		locationRec.wmoid3 = rs.getString(8).trim();
		locationRec.description = rs.getString(9).trim();
		locations.add(locationRec);
	    }
	    // An empty table gives an empty array; null only comes from an SQL error.
	    return locations.toArray(new LocationRec[0]);
	} catch (SQLException e) {
	    DBUtil.showSQLError(e, "Can't get list of locations from DFDB");
	    return null;
	}
    }

    /**
     * check if there are some measurements at all locations for range specified
     * Stored procedure (SP) is called for this.
     *
     * @param startTime TimeScale object designating the starting time of the range
     * @param endTime TimeScale object designating the ending time of the range
     * @return true if measurements exists in current range
     * @exception SQLException
     */
    public static boolean isAnyMeasurementsInTimeRange(Statement statement,
            TimeScale startTime,
            TimeScale endTime) throws SQLException {
	final String queryStr = "SELECT existFlag FROM ExistAnyMeasurementsInTimeRange('"
		+ startTime.toTimestamp() + "','" + endTime.toTimestamp() + "')";
	try (ResultSet rs = statement.executeQuery(queryStr)) {
	    // No row or a flag other than 1 means no measurements.
	    return rs.next() && rs.getShort(1) == 1;
	}
    }

    /**
     * check if there are some measurements for location Ident and range specified
     * Stored procedure (SP) is called for this.
     *
     * @param locationID Ident of experiment
     * @param startTime TimeScale object designating the starting time of the range
     * @param endTime TimeScale object designating the ending time of the range
     * @return true if measurements exists in current range for current experiment
     * @exception SQLException
     */
    public static boolean isMeasurementsInTimeRange(Statement statement,
            int locationID,
            TimeScale startTime,
            TimeScale endTime) throws SQLException {
	final String queryStr = "SELECT existFlag FROM ExistMeasurementsInTimeRange("
                + locationID
		+ ",'" + startTime.toTimestamp()
		+ "','" + endTime.toTimestamp() + "')";
	try (ResultSet rs = statement.executeQuery(queryStr)) {
	    return rs.next() && rs.getShort(1) == 1;
	}
    }

    /**
     * check if there are some measurements for location UrsiCode and range specified
     * Stored procedure (SP) is called for this.
     *
     * @param ursiCode UrsiCode of experiment
     * @param startTime TimeScale object designating the starting time of the range
     * @param endTime TimeScale object designating the ending time of the range
     * @return true if measurements exists in current range for current experiment
     * @exception SQLException
     */
    public static boolean isMeasurementsInTimeRange(Statement statement, String ursiCode,
            TimeScale startTime, TimeScale endTime)
            throws SQLException {
	// The URSI code is upper-cased before matching; an unknown code passes null as the location.
	final String queryStr = "SELECT existFlag FROM ExistMeasurementsInTimeRange("
            + "(SELECT Ident FROM Location WHERE UrsiCode='" + escapeSql(ursiCode.toUpperCase()) + "')"
            + ",'" + startTime.toTimestamp()
            + "','" + endTime.toTimestamp() + "')";
	try (ResultSet rs = statement.executeQuery(queryStr)) {
	    return rs.next() && rs.getShort(1) == 1;
	}
    }

    @Override
    protected void finalize() throws Throwable {
        // close() runs after the superclass finalizer, so a connection not closed explicitly is
        // still closed on collection.
        super.finalize();
        close();
    }

}
