/*
 * Connects to a Firebird database through the Jaybird JDBC driver and stores UMS measurement data
 * in it. The constructor hands the URL to DBConnect, adding the role if the URL names none, and
 * then records the client host in USERREG over a separate short-lived connection. store reads a
 * file with UMSScanner and passes each record to saveRecord, which relies on the subclass's
 * seekMeasurementIdent, insertMeasurement and record-level saveRecord, committing once at the end
 * or rolling back on error. seekLocation finds or creates the Location row for a station, and
 * subclasses supply instance creation, measurement lookup and insertion, record storage and
 * reading.
 */
package IxreDor.database;

import General.AbstractStation;
import General.CommonConst;
import General.ControlPar;
import General.DBUtil;
import General.FileRW;
import General.IllegalDataFieldException;
import General.ReadOptions;
import General.TimeScale;
import General.Util;
import General.constants.DBIngestionResult;

import IxreDor.Data.UMSEntry;
import IxreDor.Data.UMSEntryLocAndIdent;
import IxreDor.Data.UMSRecord;
import IxreDor.Data.UMSScanner;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public abstract class UMSConnect extends DBConnect {

  public static final int UNKNOWN_EXPERT_ID = 1;
  /**
   * The temp directory under the user directory is passed to ControlPar.checkLocalDir once, when
   * the class is loaded.
   */
  protected static final String TEMP_PATH = (new File(CommonConst.getUserDir(), "temp")).getPath();

  static {
    ControlPar.checkLocalDir(TEMP_PATH);
  }

  private static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";

  /**
   * Both values are written into USERREG from the constructor, so they must be assigned before a
   * connection is created to be recorded.
   */
  public static String appName = "";
  public static String appVersion = "";

  /**
   * sendApplicationInfo opens its temporary connection with these fixed credentials rather than
   * the caller's user and password.
   */
  private static final String UCONNECT_USER = "UCONNECT";
  private static final String UCONNECT_PASSWORD = "UCONNECT";

  protected static final String SELECT_SEEK_LOCATION_BY_URSI =
      "SELECT Ident FROM Location WHERE UrsiCode='";
  protected static final String INSERT_INTO_LOCATION =
      "INSERT INTO Location (UrsiCode,Name,Lat,Lon) VALUES ('";

  /**
   * Create connection to specified database, adding the role to the URL if it is not given there.
   * 
   * @param user - username
   * @param password - password
   * @param databaseURL - URL of connection
   * @param role - role of connection
   * @throws SQLException - on access error
   */
  public UMSConnect(String user, String password, String databaseURL, String role)
      throws SQLException {
    // adjustURL is static, so it can run inside the super call; sendApplicationInfo runs only
    // after the parent has set driverName and databaseURL, which it reads.
    super(user, password, JAYBIRD_DRIVER, adjustURL(databaseURL, role), role);
    sendApplicationInfo();
  }

  /**
   * With role "COMMON" and a URL that names no role, the result is addSQLRole(url, "COMMON"); a
   * URL that already names a role, or a null role, is returned unchanged.
   */
  private static String adjustURL(String databaseURL, String role) {
    if (role != null && getSQLRole(databaseURL) == null)
      return addSQLRole(databaseURL, role);
    return databaseURL;
  }

  protected abstract UMSConnect getInstance(String user, String password, String databaseURL,
      String role) throws SQLException;

  /**
   * This class always throws here, so only an overriding subclass can supply the list.
   */
  public List<String> getStationUniqueCodeList(Statement statement) throws SQLException {
    throw new RuntimeException("illegal call");
  }

  /**
   * Creates a new object of the same class and with full informational state with this.
   * 
   * @return created object
   */
  public UMSConnect createConnect() {
    // Returns null if the current connection is null or closed, or if getInstance fails (the error
    // is shown and the stack trace printed); databaseURL already carries the role, so adjustURL
    // leaves it as is.
    UMSConnect newConnect = null;
    try {
      if ((getConnect() != null) && (!getConnect().isClosed())) {
        newConnect = getInstance(user, password, databaseURL, roleName);
      }
    } catch (SQLException ex) {
      DBUtil.showSQLError(ex, "Can not create new connect");
      Util.printThreadStackTrace(ex);
    }
    return newConnect;
  }

  /**
   * Sends information about the connection and the user to the server; called once when creating
   * a connection.
   */
  public void sendApplicationInfo() {
    // Drops everything from the last '?', so "a.b.Driver?x" becomes "a.b.Driver"; because the test
    // is pos > 0, a '?' at index 0 is kept.
    int pos = driverName.lastIndexOf('?');
    String drvName = (pos > 0) ? driverName.substring(0, pos) : driverName;
    // If getConnection returns null, nothing is registered and no error is raised here.
    Connection tmpConnect = getConnection(drvName, databaseURL, UCONNECT_USER, UCONNECT_PASSWORD);
    if (tmpConnect != null) {
      boolean error = true;
      try {
        tmpConnect.setAutoCommit(false);
        tmpConnect.commit();
        sendConnectionInformation(tmpConnect);
        tmpConnect.commit();
        error = false;
      } catch (SQLException ex) {
        DBUtil.showSQLError(ex);
      } finally {
        try {
          // Rollback happens only when a step failed, but the connection is always closed;
          // exceptions from rollback or close are ignored.
          if (error) tmpConnect.rollback();
          tmpConnect.close();
        } catch (SQLException ignored) {}
      }
    }
  }

  /** Doubles single quotes so the value can be placed inside an SQL string literal. */
  private static String quote(String value) {
    // For example, O'Brien becomes O''Brien.
    return value == null ? null : value.replace("'", "''");
  }

  private String sendConnectionInformation(Connection tmpConnect) throws SQLException {
    // Values longer than their column widths are cut to these lengths, so a 60-character host name
    // keeps its first 50 characters.
    final int userNameFieldLength = 40;
    final int osUserNameFieldLength = 40;
    final int hostNameFieldLength = 50;
    final int osNameFieldLength = 20;
    ResultSet rs = null;
    Statement statement = null;
    String osUserName = "";
    String osName = "";
    String osVersion = "";
    InetAddress ipAddress = null;
    String hostName = "";
    String hostAddress = "";
    osUserName = System.getProperty("user.name");

    // A missing system property is stored as "UNRECOGNIZED".
    if (osUserName == null) osUserName = "UNRECOGNIZED";
    if (osUserName.length() > 40) osUserName = osUserName.substring(0, osUserNameFieldLength);

    osName = System.getProperty("os.name");
    if (osName == null) osName = "UNRECOGNIZED";
    if (osName.length() > 20) osName = osName.substring(0, osNameFieldLength);

    osVersion = System.getProperty("os.version");
    if (osVersion == null) osVersion = "UNRECOGNIZED";

    String tmpStr = "";

    // If the local host cannot be resolved, hostName and hostAddress stay empty.
    try {
      ipAddress = InetAddress.getLocalHost();
    } catch (Exception ignored) {}

    if (ipAddress != null) {
      hostName = ipAddress.getHostName();

      if (hostName == null) hostName = "UNRECOGNIZED";
      if (hostName.length() > 50) hostName = hostName.substring(0, hostNameFieldLength);

      hostAddress = ipAddress.getHostAddress();
      if (hostAddress == null) hostAddress = "UNRECOGNIZED";
    }

    statement = tmpConnect.createStatement();

    // A row is keyed by host address plus application name; if it exists, Count_act is incremented
    // (4 becomes 5) and the other fields are overwritten, otherwise a row is inserted with IDENT 0
    // and COUNT_ACT 1.
    tmpStr = "SELECT Count_act,HOST_ADDR FROM USERREG WHERE HOST_ADDR='" + quote(hostAddress) + "'"
        + " AND APP_NAME='" + quote(appName) + "'";
    rs = statement.executeQuery(tmpStr);
    if (rs.next()) { // record exists
      int countAct = rs.getInt(1) + 1;
      tmpStr = "UPDATE USERREG SET Count_act=" + countAct + ", U_NAME = '" + quote(osUserName)
          + "', OS_NAME='" + quote(osName) + "', OS_VERSION='" + quote(osVersion) + "', HOST_NAME='"
          + quote(hostName) + "', Connect_Time='" + new TimeScale().toTimestamp() + "', APP_VERSION='"
          + quote(appVersion) + "' WHERE HOST_ADDR='" + quote(hostAddress) + "'" + " AND APP_NAME='"
          + quote(appName) + "'";
    } else {
      tmpStr = "INSERT INTO USERREG "
          + "(IDENT,COUNT_ACT,HOST_ADDR,Connect_Time,U_NAME,OS_NAME,OS_VERSION,HOST_NAME,APP_NAME,APP_VERSION) "
          + "VALUES (0,1,'" + quote(hostAddress) + "','" + new TimeScale().toTimestamp() + "','"
          + quote(osUserName) + "','" + quote(osName) + "','" + quote(osVersion) + "','"
          + quote(hostName) + "','" + quote(appName) + "','" + quote(appVersion) + "')";
    }

    statement.executeUpdate(tmpStr);
    // This is the inherited commit, not tmpConnect.commit(); the temporary connection's work is
    // committed by sendApplicationInfo after this returns.
    commit();

    rs.close();
    statement.close();
    // Returns the last SQL text executed; sendApplicationInfo ignores it.
    return tmpStr;
  }

  /**
   * Disconnect from database. This function must be called to close the connection
   * and release all related resources.
   */
  public void disconnect() throws SQLException {
    // Commits before closing so that pending work on this connection is kept.
    commit();
    close();
  }

  /**
   * Get user name of connected user.
   */
  public String getUser() {
    return user;
  }

  /**
   * Check whether the connected user is logged in with the COMMON role.
   * 
   * @return true - user logged as COMMON
   */
  public boolean isCommonRole() {
    // The comparison is case-sensitive, so "common" is not treated as the COMMON role.
    return roleName.equals("COMMON");
  }

  /**
   * seekMeasurementIdent's result is read as follows: 0 means no measurement, a positive id means
   * the measurement exists without this record, and a negative id means both exist. For example,
   * -17 gives measurement 17 and returns NONE unless replace is set, in which case it returns
   * UPDATE after saveRecord(17, record, true). A result of 0 inserts the measurement and returns
   * INSERT, and ERROR replaces either result if the record-level save returns false.
   */
  public DBIngestionResult saveRecord(Statement statement, UMSRecord record, boolean replace)
      throws SQLException, IOException {
    DBIngestionResult result = DBIngestionResult.INGESTION_RESULT_NONE;
    long measurementId = seekMeasurementIdent(statement, record);
    boolean measurementExist = (measurementId != 0);
    boolean recordExist = (measurementId < 0);
    if (!measurementExist) {
      measurementId = insertMeasurement(statement, record);
    } else {
      measurementId = Math.abs(measurementId);
    }
    if (!recordExist || replace) {
      if (recordExist) {
        result = DBIngestionResult.INGESTION_RESULT_UPDATE;
      } else {
        result = DBIngestionResult.INGESTION_RESULT_INSERT;
      }
      if (!saveRecord(measurementId, record, recordExist))
        result = DBIngestionResult.INGESTION_RESULT_ERROR;
    }
    return result;
  }

  /**
   * Stores every measurement of a UMS file, as the control program writes them, and commits; an
   * error is reported and rolled back.
   */
  public void store(String fileName) {
    // Records are passed with replace false, so stored records are kept. The single commit at the
    // end means a failure on any record rolls back every uncommitted insert from this file,
    // including new locations.
    UMSScanner scanner = new UMSScanner();
    try (FileRW r = new FileRW(fileName, "r"); Statement statement = createStatement()) {
      UMSEntryLocAndIdent ueli;
      // Scanning stops when the reader is no longer ready or scan returns null; each record is
      // built from the preface if one exists, otherwise from hkData.
      while (r.ready() && (ueli = scanner.scan(r, new ReadOptions())) != null) {
        UMSRecord record = ueli.preface != null ? new UMSRecord(scanner, ueli.preface)
            : new UMSRecord(scanner, ueli.hkData);
        record.setLocation(ueli.location, fileName);
        saveRecord(statement, record, false);
      }
      commit();
      Util.showMsg("Stored in the database: " + fileName);
    } catch (SQLException | IOException | IllegalDataFieldException ex) {
      Util.showError("Can not store " + fileName + " in the database: " + ex);
      try {
        rollback();
      } catch (SQLException ignored) {}
    }
  }

  /**
   * Must return 0, a positive id or a negated id, following the encoding that saveRecord decodes.
   */
  public abstract long seekMeasurementIdent(Statement statement, UMSRecord record)
      throws SQLException;

  public int seekLocation(Statement statement, AbstractStation station) throws SQLException {
    // The station's unique name is upper-cased before lookup and insert, so "ab12" and "AB12" map
    // to the same Location row.
    String ursiCode = station.getUniqueName().toUpperCase();

    try (ResultSet rs =
        statement.executeQuery(SELECT_SEEK_LOCATION_BY_URSI + quote(ursiCode) + "'")) {
      if (rs.next()) return rs.getInt(1);
    }

    // create new location
    String name = station.getName().toUpperCase();
    float lat = (float) station.getLatitude();
    float lon = (float) station.getLongitude();

    StringBuilder sb = new StringBuilder(128);
    sb.append(INSERT_INTO_LOCATION);
    sb.append(quote(ursiCode)).append("','");
    sb.append(quote(name)).append("',");
    sb.append(lat).append(",");
    // RETURNING hands back the new Ident as the statement's result set, avoiding a second lookup.
    sb.append(lon).append(") RETURNING Ident");
    statement.execute(sb.toString());
    try (ResultSet rs = statement.getResultSet()) {
      rs.next();
      return rs.getInt(1);
    }
  }

  public abstract int insertMeasurement(Statement statement, UMSRecord record) throws SQLException;

  /**
   * saveRecord passes its recordExist flag here, so replace is true only when the record is
   * already stored and should be updated.
   */
  protected abstract boolean saveRecord(long measurementId, UMSRecord record, boolean replace)
      throws SQLException, IOException;

  public abstract boolean read(String umsDataFile, UMSEntry entry);

}
