/*
 * Maps one row of the Location table to public fields. Static helpers look a location up by Ident
 * or URSI code, find the location of a measurement, and insert a location when none exists.
 * Lookups go through select, which appends optional WHERE and ORDER BY clauses to a fixed select
 * list. Rows are read by the row-based fill, which takes the columns by their position in that
 * list.
 */
package CyvaVo;

import General.Record;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DFLocation extends Record {
  /**
   * The order of these columns fixes the 1-based indexes used in fill(DFLocation, ResultSet).
   */
  private static final String FIELD_LIST = "l.Ident, l.UrsiCode, "
      + "l.Name, l.SID, l.Lat, l.Lon, l.WMOID1, l.WMOID2, l.WMOID3, "
      + "l.Description";
  private static final String SELECT_START = "SELECT " + FIELD_LIST
      + " FROM Location l";
  
  public int ident = -1;
  public String ursiCode;
  public String name;
  public int sid;
  public float lat;
  public float lon;
  public String wmoid1;
  public String wmoid2;
  public String wmoid3;
  public String description;
  
    /**
     * Loads the first row whose Ident matches into this object; returns false and leaves the
     * fields unchanged when no row matches. The result set is closed in every case, but the
     * statement stays open for the caller.
     */
    public boolean fill(Statement statement, int ident) throws SQLException {
      boolean result = false;
      ResultSet rs = null;
      
      try {
        rs = select(statement, "Ident=" + ident);
        if (rs.next()) {
          fill(this, rs);
          result = true;
        }
      }
      finally {
        if (rs != null) rs.close();
      }
      return result;
    }
    
    /**
     * URSI codes are matched in upper case, so stored codes must be upper case too, as insert
     * writes them.
     */
    public boolean fill(Statement statement, String ursiCode) throws SQLException {
      boolean result = false;
      ResultSet rs = null;
      
      try {
        rs = select(statement, "UrsiCode='" + escapeSql(ursiCode.toUpperCase()) + "'");
        if (rs.next()) {
          fill(this, rs);
          result = true;
        }
      }
      finally {
        if (rs != null) rs.close();
      }
      return result;
    }
  
  /**
   * Fills the given object, not necessarily this one, from the current row of rs and marks it as
   * filled.
   */
  public void fill(DFLocation location, ResultSet rs) throws SQLException {
      location.ident = rs.getInt(1); // 1 based
      location.ursiCode = getTrimmedStringParam(2, rs);
      location.name = getTrimmedStringParam(3, rs);
      location.sid = rs.getInt(4);
      location.lat = rs.getFloat(5);
      location.lon = rs.getFloat(6);
      location.wmoid1 = getTrimmedStringParam(7, rs);
      location.wmoid2 = getTrimmedStringParam(8, rs);
      location.wmoid3 = getTrimmedStringParam(9, rs);
      location.description = getTrimmedStringParam(10, rs);
      location.filled = true;
  }

  @Override
  public ResultSet select(Statement statement, String whereStr,
                          String orderBy) throws SQLException {
    StringBuilder strB =
      new StringBuilder(256).append(SELECT_START);
    // Null or blank clauses are left out, so select(statement, null, null) returns every location.
    if(whereStr != null) {
      whereStr = whereStr.trim();
      if(! whereStr.equals("")) strB.append(" WHERE ").append(whereStr);
    }
    if(orderBy != null) {
      orderBy = orderBy.trim();
      if(! orderBy.equals("")) strB.append(" ORDER BY ").append(orderBy);
    }
    return statement.executeQuery(strB.toString());
  }
  
  /**
   * Returns null instead of an object when no location has this Ident.
   */
  public static DFLocation read(Statement statement, int ident) throws SQLException {

    DFLocation location = new DFLocation();

    if(! location.fill(statement, ident)) location = null;
    return location;
  }
  
  public static DFLocation read(Statement statement, String ursiCode) throws SQLException {
    DFLocation location = new DFLocation();
    
    if(! location.fill(statement, ursiCode)) location = null;
    return location;
  }

  /**
   * Returns the LocationID of the measurement with this Ident, or -1 when none exists.
   */
  public static int getIdent(Statement statement, long measID) throws SQLException {
    try (ResultSet rs = statement.executeQuery("SELECT LocationID FROM Measurement WHERE" +
        " Ident=" + measID)) {

      if (rs.next()) {
        return rs.getInt(1);
      }
    }
    return -1;
  }
  
  /**
   * This method returns a new or existing location Ident.
   * @param statement Statement
   * @param dp - On input, this object must contain all
   * parameters of the selected station
   * @return - Location ident
   */
  public static int getLocationIdent(Statement statement,  DataPassport dp) throws SQLException {
    
    // Look up, insert if absent, then look up again: the insert gives no Ident, so the new one is
    // read back by URSI code.
    int locationID = seekLocationIdent(statement, dp);
    
    if (locationID == -1) {
      insert(statement, dp);
      locationID = seekLocationIdent(statement, dp);
    }
    return locationID;
  }
  
  public static int seekLocationIdent(Statement statement,  DataPassport dp) throws SQLException {
    return seekLocationIdent(statement, dp.station.getLoc().getUrsi().trim());
  }
  
  public static int seekLocationIdent(Statement statement, String ursiCode) throws SQLException {
    try (ResultSet rs = statement.executeQuery("SELECT IDENT FROM Location WHERE UrsiCode='" +
        escapeSql(ursiCode.toUpperCase()) + "'")) {

      if (rs.next()) {
        return rs.getInt(1);
      }
    }
    return -1;
  }
  
  /**
   * URSI code and name are trimmed and upper-cased, WMO IDs are stored as given, and Description
   * is left out of the insert.
   */
  public static void insert(Statement statement, DataPassport dp) throws SQLException {
      StringBuilder strB =
        new StringBuilder(256)
          .append("INSERT INTO Location (UrsiCode,Name,SID," )
          .append("Lat,Lon,WMOID1,WMOID2,WMOID3) VALUES (")
          .append("'").append(escapeSql(dp.station.getLoc().getUrsi().trim().toUpperCase())).append("',")
          .append("'").append(escapeSql(dp.station.getLoc().getName().trim().toUpperCase())).append("',")
          .append(dp.station.getSID()).append(",")
          .append(dp.station.getLoc().getLat()).append(",")
          .append(dp.station.getLoc().getLon()).append(",")
          .append("'").append(escapeSql(dp.station.getLoc().getWmoid1())).append("',")
          .append("'").append(escapeSql(dp.station.getLoc().getWmoid2())).append("',")
          .append("'").append(escapeSql(dp.station.getLoc().getWmoid3())).append("')");
          statement.executeUpdate(strB.toString());
  }

  // doubles single quotes so a value cannot end an SQL string literal
  private static String escapeSql(String value) {
    // String.valueOf turns a null value into the text null before quoting.
    return String.valueOf(value).replace("'", "''");
  }

}
