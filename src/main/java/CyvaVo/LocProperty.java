/*
 * Holds one row of per-location settings from the LocProperty table (transfer paths, user names
 * and passwords, contacts and day counts) and looks up per-location commands in LocInstruction.
 * read queries by LocationID and falls back to fillDefault when no row matches, so callers always
 * get a filled object. select builds the query from a fixed column list plus optional WHERE and
 * ORDER BY text, and fill maps those columns by position.
 */
package CyvaVo;

import General.Record;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Location properties */
public class LocProperty extends Record {
  /**
   * The order of these columns must match the positional reads in fill(LocProperty, ResultSet).
   */
  private static final String FIELD_LIST = "lp.LocationID,lp.GetPath,lp.GetUserName,lp.GetPassword,lp.PutPath,lp.PutUserName,lp.PutPassword,lp.DataManager,lp.DataManagerEMail,lp.Operator,lp.OperatorEMail,lp.DataDelayDays,lp.DataKeepDays";
  private static final String SELECT_START = "SELECT "+FIELD_LIST+" FROM LocProperty lp";
  /**
   * getCommand appends the location ID and instruction ID to this prefix as plain numbers.
   */
  private static final String SELECT_COMMAND = "SELECT Command FROM LocInstruction WHERE LocationID=";

  public int locationID;
  public String getPath;
  public String getUserName;
  public String getPassword;
  public String putPath;
  public String putUserName;
  public String putPassword;
  public String dataManager;
  public String dataManagerEMail;
  public String operatorName;
  public String operatorEMail;
  public int dataDelayDays;
  public int dataKeepDays;

  public LocProperty() {
    super();
    filled = false;
  }

  /**
   * Only the first matching row is used. Returns false and leaves this object untouched when no
   * row matches, and the result set is closed in every case.
   */
  public boolean fill(Statement statement, int ident) throws SQLException {
    boolean result;
    ResultSet rs;

    result = false;
    rs = null;
    try {
      rs = select(statement, "LocationID = "+ident);
      if (rs.next()) {
        fill(this, rs);
        result = true;
      }
    } finally {
      if (rs != null) {
        rs.close();
      }
    }
    return result;
  }

  /**
   * Reads columns 1 to 13 in FIELD_LIST order into the given object, which need not be this one,
   * and marks it filled.
   */
  public void fill(LocProperty locProperty, ResultSet rs) throws SQLException {
    int n;

    n = 1;
    locProperty.locationID     = rs.getInt(n++);
    locProperty.getPath        = getTrimmedStringParam(n++, rs);
    locProperty.getUserName    = getTrimmedStringParam(n++, rs);
    locProperty.getPassword    = getTrimmedStringParam(n++, rs);
    locProperty.putPath        = getTrimmedStringParam(n++, rs);
    locProperty.putUserName    = getTrimmedStringParam(n++, rs);
    locProperty.putPassword    = getTrimmedStringParam(n++, rs);
    locProperty.dataManager    = getTrimmedStringParam(n++, rs);
    locProperty.dataManagerEMail = getTrimmedStringParam(n++, rs);
    locProperty.operatorName = getTrimmedStringParam(n++, rs);
    locProperty.operatorEMail= getTrimmedStringParam(n++, rs);
    locProperty.dataDelayDays  = rs.getInt(n++);
    locProperty.dataKeepDays   = rs.getInt(n++);
    locProperty.filled         = true;
  }

  /**
   * Defaults are empty paths, user names and passwords, null contact fields, a delay of one day
   * and zero keep days.
   */
  public void fillDefault(int locationID) {
    this.locationID   = locationID;
    getPath           = "";
    getUserName       = "";
    getPassword       = "";
    putPath           = "";
    putUserName       = "";
    putPassword       = "";
    dataManager       = null;
    dataManagerEMail  = null;
    operatorName      = null;
    operatorEMail     = null;
    dataDelayDays     = 1;
    dataKeepDays      = 0;
    filled = true;
  }

  /**
   * Null or blank WHERE and ORDER BY text adds no clause. For example, a where string of "
   * LocationID = 3 " with a null orderBy gives SELECT_START followed by " WHERE LocationID = 3".
   */
  @Override
  public ResultSet select(Statement statement, String whereStr, String orderBy) throws SQLException {
    StringBuilder strB;

    strB = new StringBuilder(256);
    strB.append(SELECT_START);
    if (whereStr!=null) {
      whereStr = whereStr.trim();
      if (!whereStr.equals("")) {
        strB.append(" WHERE ");
        strB.append(whereStr);
      }
    }
    if (orderBy!=null) {
      orderBy = orderBy.trim();
      if (!orderBy.equals("")) {
        strB.append(" ORDER BY ");
        strB.append(orderBy);
      }
    }
    return statement.executeQuery(strB.toString());
  }

  /**
   * Never returns null, because a missing row yields the defaults for ident.
   */
  public static LocProperty read(Statement statement, int ident) throws SQLException {
    LocProperty locProperty;

    locProperty = new LocProperty();
    if (!locProperty.fill(statement, ident)) {
      locProperty.fillDefault(ident);
    }
    return locProperty;
  }

  /**
  * Read the command for this location and the specified system instruction.
  *
  * @param statement to do SQL query.
  * @param sysInstrID identifier of SysInstruction
  * @return the trimmed command, or null if there is none.
  */
  public String getCommand(Statement statement, int sysInstrID) throws SQLException {
    StringBuilder strB;

    strB = new StringBuilder(256);
    strB.append(SELECT_COMMAND);
    strB.append(locationID);
    strB.append(" AND SysInstrID=");
    strB.append(sysInstrID);
    // locationID is part of the query, so it must be set by fill or fillDefault first; only the
    // first matching command is returned.
    try (ResultSet rs2 = statement.executeQuery(strB.toString())) {
      if (rs2.next()) {
        return rs2.getString(1).trim();
      } else {
        return null;
      }
    }
  }

}
