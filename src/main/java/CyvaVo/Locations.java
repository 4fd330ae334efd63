/*
 * Loads the Location rows matching an optional WHERE and ORDER BY into this collection, one new
 * Location per row, using Location's query and column mapping.
 */
package CyvaVo;

import General.Records;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
  Collection of locations
  */
public class Locations extends Records<Location>
   {

   public Locations()
      {
      }


   //---------------------------------------------------------------------------
   /**
     Reads locations
     */
   @Override
   public void fill(Statement stmnt, String whereStr, String orderBy) throws SQLException
      {
      Location loc = new Location();
      ResultSet rs = null;
      try
         {
         rs = loc.select(stmnt, whereStr, orderBy);
         while (rs.next())
            {
            loc = new Location();
            Location.fill(loc, rs);
            add(loc);
            }
         }
      finally
         {
         // The result set is closed even when reading a row fails; the statement is left to the
         // caller.
         if (rs != null) rs.close();
         }
      }

   }
