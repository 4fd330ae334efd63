/*
 * Maps one Antenna row, keyed by Ident, onto four int fields. fillTableDesc gives TableRec the
 * table, key and column types. assignFieldValues converts the row's values, and assign copies them
 * from another record.
 */
package CyvaVo;

import General.constants.FieldType;

import java.sql.SQLException;
import java.sql.Statement;

//----------------------------------------------------------------------------
public class AntennaRec extends TableRec
{
   // From table Antenna
   public static final int NUMBER_OF_FIELDS = 4;

   /**
    * patternID and rotationID are the keys AntennaObj.fill uses to load the AntPattern and
    * AntRotation rows.
    */
   public int ident, patternID, rotationID, totAntennas;

	//------------------------------------------
   public AntennaRec()
   {
   }

	//------------------------------------------
   public AntennaRec( Statement statement, int ident ) throws SQLException
   {
      super( statement, ident, NUMBER_OF_FIELDS );
   }

   //------------------------------------------
   protected void fillTableDesc()
   {
      tableName = "Antenna";
      keyFieldName = "Ident";

      fieldNames = new String[NUMBER_OF_FIELDS];
      fieldTypes = new FieldType[NUMBER_OF_FIELDS];
      fieldValues = new Object[NUMBER_OF_FIELDS];

      fieldNames[0] = "Ident";         fieldTypes[0] = FieldType.TYPE_INT;
      fieldNames[1] = "AntPatternID";  fieldTypes[1] = FieldType.TYPE_INT;
      fieldNames[2] = "AntRotationID"; fieldTypes[2] = FieldType.TYPE_INT;
      fieldNames[3] = "TotAntennas";   fieldTypes[3] = FieldType.TYPE_INT;
   }

	//-----------------------------------------------
   protected void assignFieldValues( Object[] fieldValues )
   {
      // Each column must arrive as an Integer; a null value throws NullPointerException on
      // unboxing.
      ident       = (Integer)fieldValues[0];
      patternID   = (Integer)fieldValues[1];
      rotationID  = (Integer)fieldValues[2];
      totAntennas = (Integer)fieldValues[3];
   }

   //-----------------------------------
   protected void assign( TableRec source )
   {
      // The source must be an AntennaRec, or the cast throws ClassCastException.
      ident       = ((AntennaRec)source).ident;
      patternID   = ((AntennaRec)source).patternID;
      rotationID  = ((AntennaRec)source).rotationID;
      totAntennas = ((AntennaRec)source).totAntennas;
   }

}  // End class AntennaRec
