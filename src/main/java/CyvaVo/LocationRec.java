/*
 * Maps one row of the Location table for a station onto public fields. fillTableDesc describes the
 * table: its name, the Ident key column and twelve typed columns in a fixed order.
 * assignFieldValues reads a positional array of values in that same order and skips the DipAngle,
 * Declination and fh columns. assign copies the kept fields from another record, so the three
 * lists must change together.
 */
package CyvaVo;

import General.constants.FieldType;

import java.sql.SQLException;
import java.sql.Statement;

//=============================================================================
// LocationRec - represent all that is stored in the database (Location table)
// about a digisonde station
//=============================================================================
public class LocationRec extends TableRec
   {
   /**
    * Count of the columns read: all 12 that fillTableDesc lists; assignFieldValues skips three.
    */
   private static final int NUMBER_OF_FIELDS = 12;

   public int    ident;                // Unique station ID
   public String ursiCode;
   public String name;
   public float  latitude;             // Geographical latitude (deg. N)
   public float  longitude;            // Geographical longitude (deg. E)
                                       // Does not contain info about dip angle, declination and F, H
   public String wmoid1;
   public String wmoid2;
   public String wmoid3;
   public String description;

   public LocationRec()
      {
      }

   /**
    * Hands the statement, key and column count to TableRec; the count must stay equal to the
    * number of columns fillTableDesc lists.
    */
   public LocationRec(Statement stmnt, int id) throws SQLException
      {
      super(stmnt, id, NUMBER_OF_FIELDS);
      }

   @Override
   protected void fillTableDesc()
      {
      tableName = "Location";
      keyFieldName = "Ident";
      // Number of the table fields described below
      int qtyOfFields = 12;
      // The three arrays share one index per column, so a column's name, type and value sit at the
      // same position.
      fieldNames = new String[qtyOfFields];
      fieldTypes = new FieldType[qtyOfFields];
      fieldValues = new Object[qtyOfFields];

      fieldNames[0]  = "Ident";
         fieldTypes[0]  = FieldType.TYPE_INT;
      fieldNames[1]  = "UrsiCode";
         fieldTypes[1]  = FieldType.TYPE_STRING;
      fieldNames[2]  = "Name";
         fieldTypes[2]  = FieldType.TYPE_STRING;
      fieldNames[3]  = "Lat";
         fieldTypes[3]  = FieldType.TYPE_FLOAT;
      fieldNames[4]  = "Lon";
         fieldTypes[4]  = FieldType.TYPE_FLOAT;
      // Indices 5 to 7 are described and so keep their positions, but no field receives their
      // values.
      fieldNames[5]  = "DipAngle";
         fieldTypes[5]  = FieldType.TYPE_FLOAT;
      fieldNames[6]  = "Declination";
         fieldTypes[6]  = FieldType.TYPE_FLOAT;
      fieldNames[7]  = "fh";
         fieldTypes[7]  = FieldType.TYPE_FLOAT;
      fieldNames[8]  = "wmoid1";
         fieldTypes[8]  = FieldType.TYPE_STRING;
      fieldNames[9]  = "wmoid2";
         fieldTypes[9]  = FieldType.TYPE_STRING;
      fieldNames[10]  = "wmoid3";
         fieldTypes[10]  = FieldType.TYPE_STRING;
      fieldNames[11]  = "Description";
         fieldTypes[11]  = FieldType.TYPE_STRING;
      }

   @Override
   protected void assignFieldValues(Object[] fieldValues)
      {
      int columnNum = 0;

      // The casts expect an Integer at index 0 and Float values at 3 and 4, matching the declared
      // types; any other boxed type throws ClassCastException.
      ident         = (Integer)fieldValues[columnNum++];
      // UrsiCode and Name must be non-null here because they are trimmed; the later string columns
      // are not trimmed.
      ursiCode      = ((String)fieldValues[columnNum++]).trim();
      name          = ((String)fieldValues[columnNum++]).trim();
      latitude      = (Float)fieldValues[columnNum++];
      longitude     = (Float)fieldValues[columnNum++];

      // Advancing three times brings columnNum to 8, the wmoid1 position in fillTableDesc.
      columnNum++;   //Skip dip angle
      columnNum++;   //Skip declination
      columnNum++;   //Skip fh

      wmoid1 = (String)fieldValues[columnNum++];
      // Null strings become empty, so readers of wmoid1 to wmoid3 and description need no null
      // check.
      wmoid1 = wmoid1 == null ? "" : wmoid1;
      wmoid2 = (String)fieldValues[columnNum++];
      wmoid2 = wmoid2 == null ? "" : wmoid2;
      wmoid3 = (String)fieldValues[columnNum++];
      wmoid3 = wmoid3 == null ? "" : wmoid3;
      description = (String)fieldValues[columnNum++];
      description = description == null ? "" : description;
      }

   @Override
   protected void assign(TableRec source)
      {
      // The source must be a LocationRec, or the cast throws ClassCastException.
      ident = ((LocationRec)source).ident;

      ursiCode = ((LocationRec)source).ursiCode;
      name = ((LocationRec)source).name;

      latitude = ((LocationRec)source).latitude;
      longitude = ((LocationRec)source).longitude;

      wmoid1 = ((LocationRec)source).wmoid1;
      wmoid2 = ((LocationRec)source).wmoid2;
      wmoid3 = ((LocationRec)source).wmoid3;

      description = ((LocationRec)source).description;
      }

   }
