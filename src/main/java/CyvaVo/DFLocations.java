/*
 * Fills the inherited list with one new DFLocation per row of a Location select, using a throwaway
 * instance only to build the query; the result set is closed even when reading fails.
 */
package CyvaVo;

import General.Records;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Makes selections from the Location table
 */

public class DFLocations extends Records<DFLocation> {

  @Override
  public void fill(Statement statement, String whereStr, String orderBy) throws SQLException {
    
    DFLocation location = new DFLocation();
    
    ResultSet rs = null;
    try {
      rs = location.select(statement, whereStr, orderBy);
      while (rs.next()) {
        location = new DFLocation();
        location.fill(location, rs);
        add(location);
      }
    }
    finally {
      if (rs != null) rs.close();
    }
  }
}
