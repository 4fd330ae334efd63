/*
 * Maps one AntRotation row, keyed by Ident, onto ident, name and description. fillTableDesc gives
 * TableRec the table, key and three typed columns. assignFieldValues converts a row's values, and
 * assign copies them from another record.
 */
package CyvaVo;

import General.constants.FieldType;

import java.sql.SQLException;
import java.sql.Statement;

//----------------------------------------------------------------------------
public class AntennaRotationRec extends TableRec
{
   // From table AntRotation
   public static final int NUMBER_OF_FIELDS = 3;

   public int ident;
   public String name;
   public String description;

	//------------------------------------------
   public AntennaRotationRec()
   {
   }

	//------------------------------------------
   public AntennaRotationRec( Statement statement, int ident )
      throws SQLException
   {
      // The field count passed up matches the three columns declared in fillTableDesc.
      super( statement, ident, NUMBER_OF_FIELDS );
   }

   //------------------------------------------
   protected void fillTableDesc()
   {
      tableName = "AntRotation";
      keyFieldName = "Ident";

      fieldNames = new String[NUMBER_OF_FIELDS];
      fieldTypes = new FieldType[NUMBER_OF_FIELDS];
      fieldValues = new Object[NUMBER_OF_FIELDS];

      fieldNames[0] = "Ident";       fieldTypes[0] = FieldType.TYPE_INT;
      fieldNames[1] = "Name";        fieldTypes[1] = FieldType.TYPE_STRING;
      fieldNames[2] = "Description"; fieldTypes[2] = FieldType.TYPE_STRING;
   }

	//-----------------------------------------------
   protected void assignFieldValues( Object[] fieldValues )
   {
      ident       = (Integer)fieldValues[0];
      // Name is trimmed, and a null Name throws NullPointerException here.
      name        = ((String)fieldValues[1]).trim();
      description = (String)fieldValues[2];

      // A null Description becomes an empty string; unlike name it is not trimmed.
      description = description == null ? "" : description;
   }

   //-----------------------------------
   protected void assign( TableRec source )
   {
      // The source must be an AntennaRotationRec, or the cast throws ClassCastException.
      ident       = ((AntennaRotationRec)source).ident;
      name        = ((AntennaRotationRec)source).name;
      description = ((AntennaRotationRec)source).description;
   }

}  // End class AntennaRotationRec
