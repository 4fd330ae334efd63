package CyvaVo;

import General.Record;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One row of the Location table.
 */
public class Location extends Record
   {
   // List of all the field names
   private static final String FIELD_LIST = "Ident,UrsiCode,Name,Lat,Lon,WMOID1,WMOID2,WMOID3,Description";

   /**
    * Column order of FIELD_LIST must match the positional reads in fill(Location, ResultSet).
    */
   private static final String SELECT_START = "SELECT " + FIELD_LIST + " FROM Location l";

   /**
    * The caller appends the escaped code and the closing quote.
    */
   private static final String SELECT_IDENT_BY_URSI = "SELECT Ident FROM Location WHERE UrsiCode = '";

   /**
    * -1 means not read from the database.
    */
   public int    ident     = -1;
   public String ursiCode;
   public String name;
   public float  lat;
   public float  lon;
   public String wmoid1;
   public String wmoid2;
   public String wmoid3;
   public String description;


   //*****************************************************************************
   // CONSTRUCTORS
   //*****************************************************************************
   public Location()
      {
      }


   //*****************************************************************************
   // PUBLIC METHODS
   //*****************************************************************************

   //-----------------------------------------------------------------------------
   /**
     Reads and fills record
     <param>stmnt - statement to execute select command
     <param>id - Location ident
     */
   public boolean fill(Statement stmnt, int id) throws SQLException
      {
      // Only the first matching row is used. The result set is closed on every path.
      try(ResultSet rs = select(stmnt, "Ident=" + id))
         {
         if (rs.next())
            {
            fill(this, rs);
            return true;
            }
         else
            {
            return false;
            }
         }
      }

   //-----------------------------------------------------------------------------
   /**
     Reads and fills record
     <param>stmnt - statement to execute select command
     <param>ursiCode - Ursi code
     */
   public boolean fill(Statement stmnt, String ursiCode) throws SQLException
      {
      // Matches on the upper-cased code; a null ursiCode throws.
      try(ResultSet rs = select(stmnt, "UrsiCode='" + escape(ursiCode.toUpperCase()) + "'"))
         {
         if (rs.next())
            {
            fill(this, rs);
            return true;
            }
         else
            {
            return false;
            }
         }
      }
   //-----------------------------------------------------------------------------
   /**
     Fills the location with data from result set
     <param>loc - location to fill
     <param>rs - result set
     */
   public static void fill(Location loc, ResultSet rs) throws SQLException
      {
      // Columns are read by position, in FIELD_LIST order.
      int currentColumn = 0;

      loc.ident     = rs.getInt(++currentColumn);
      loc.ursiCode  = getTrimmedStringParam(++currentColumn, rs);
      loc.name      = getTrimmedStringParam(++currentColumn, rs);
      loc.lat       = rs.getFloat(++currentColumn);
      loc.lon       = rs.getFloat(++currentColumn);
      loc.wmoid1    = getTrimmedStringParam(++currentColumn, rs);
      loc.wmoid2    = getTrimmedStringParam(++currentColumn, rs);
      loc.wmoid3    = getTrimmedStringParam(++currentColumn, rs);
      loc.description = getTrimmedStringParam(++currentColumn, rs);

      // Set last, so a failure while reading a column leaves it unchanged.
      loc.filled    = true;
      }

   //-----------------------------------------------------------------------------
   @Override
   public ResultSet select(Statement stmnt, String whereStr, String orderBy) throws SQLException
      {
      // A null or blank where or order clause is omitted.
      StringBuilder strB = new StringBuilder(256).append(SELECT_START);

      if (whereStr != null)
         {
         whereStr = whereStr.trim();
         if (!whereStr.equals(""))
            strB.append(" WHERE ").append(whereStr);
         }

      if (orderBy != null)
         {
         orderBy = orderBy.trim();
         if (!orderBy.equals(""))
            strB.append(" ORDER BY ").append(orderBy);
         }

      return stmnt.executeQuery(strB.toString());
      }

    /**
      Reads and fills location
      <param>stmnt - statement
      <param>ident - location ident
      <returns> LOCATION
      */
    public static Location read(Statement stmnt, int ident) throws SQLException
       {
       Location loc = new Location();

       if (loc.fill(stmnt, ident)) return loc;
       else return null;
       }

   /**
     Reads location by its UrsiCode
     <param> stmnt - statement
     <param> ursi - UrsiCode
     <returns> Location
     */
    public static Location read(Statement stmnt, String ursi) throws SQLException
       {
       // Returns null when no row has this code.
       Location loc = new Location();

       if (loc.fill(stmnt, ursi)) return loc;
       else return null;
       }

   //-----------------------------------------------------------------------------
   /**
     StationLocation. Gets Location
     <param>stmnt - statement to execute command
     <param>loc - StationLocation
     WARNING: may return not constistent data in rare cases
     */
   public static int getLocationIdent(Statement stmnt, StationLocation loc) throws SQLException
      {
      // Inserts the location when it is missing, then looks it up again. Returns -1 if the second
      // lookup also finds nothing.
      int locationID = seekLocationIdent(stmnt, loc);

      // If it's not found we insert this location, and then get its ident
      if (locationID == -1)
         {
         insert(stmnt, loc);
         locationID = seekLocationIdent(stmnt, loc);
         }

      return locationID;
      }

   //-----------------------------------------------------------------------------
   /**
     Tries to find location ident
     <param>stmnt - statement
     <param>loc - StationLocation location
     <returns>- location ident (and -1 if there is no such location)
     */
   public static int seekLocationIdent(Statement stmnt, StationLocation loc) throws SQLException
      {
      // The code is trimmed but not upper-cased before matching.
      return seekLocationIdent(stmnt, loc.getUrsi().trim());
      }


   //-----------------------------------------------------------------------------
   /**
     Tries to find location ident by Ursi code
     <param>stmnt - statement
     <param>ursiCode - Ursi Code
     <returns>- location ident (and -1 if there is no such location)
     */
   public static int seekLocationIdent(Statement stmnt, String ursiCode) throws SQLException
      {
      // Returns the ident of the first matching row, or -1.
      StringBuilder sb = new StringBuilder(64).append(SELECT_IDENT_BY_URSI).append(escape(ursiCode)).append("'");
      try(ResultSet rs = stmnt.executeQuery(sb.toString()))
         {
         if ( rs.next() )
            {
            return rs.getInt(1);
            }
         else
            {
            return -1;
            }
         }
      }


   //-----------------------------------------------------------------------------
    /**
      Inserts new Location
      <param>stmnt - statement to execute command
      <param>loc - station location
      */
   public static void insert(Statement stmnt, StationLocation loc) throws SQLException
      {
      // Ident is left to the database. Description is not written. The name is trimmed and
      // upper-cased, and lat and lon go in as unquoted numbers.
      StringBuilder sb = new StringBuilder(150).append(
                         "INSERT INTO Location (UrsiCode,Name,Lat,Lon,WMOID1,WMOID2,WMOID3) VALUES ('");
      sb.append(escape(loc.getUrsi().trim())).append("',");
      sb.append('\'').append(escape(loc.getName().trim().toUpperCase()));
      sb.append("',").append(loc.getLat()).append(',').append(loc.getLon()).append(',');
      sb.append('\'').append(escape(loc.getWmoid1())).append("','").append(escape(loc.getWmoid2())).append("',");
      sb.append('\'').append(escape(loc.getWmoid3())).append('\'').append(')');

      stmnt.executeUpdate(sb.toString());
      }

   //-----------------------------------------------------------------------------
   /**
     Doubles single quotes so the value can be put into an SQL string literal
     */
   private static String escape(Object value)
      {
      // Example: a'b becomes a''b. A null value becomes the text "null".
      return String.valueOf(value).replace("'", "''");
      }

   }
