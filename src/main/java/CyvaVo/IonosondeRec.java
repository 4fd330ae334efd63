/*
 * Row of the Ionosonde table, keyed by the int Ident, with a Name string. fillTableDesc names the
 * table, its key field and the two fields with their types, and sizes the arrays.
 * assignFieldValues copies values that have been read into ident and name. assign copies both
 * fields from another IonosondeRec.
 */
package CyvaVo;

import General.constants.FieldType;

import java.sql.SQLException;
import java.sql.Statement;

//----------------------------------------------------------------------------
/** Row of the Ionosonde table; the ident is the Digisonde model code. */
public class IonosondeRec extends TableRec
{
   // From table Ionosonde
   public static final int NUMBER_OF_FIELDS = 2;

   public int ident;
   public String name;

	//------------------------------------------
   public IonosondeRec( Statement statement, int ident ) throws SQLException
   {
      super( statement, ident, NUMBER_OF_FIELDS );
   }

   //------------------------------------------
   protected void fillTableDesc()
   {
      tableName = "Ionosonde";
      keyFieldName = "Ident";

      // All three arrays are sized by NUMBER_OF_FIELDS. A new column needs that constant raised
      // and an entry at the matching index here and in assignFieldValues.
      fieldNames = new String[NUMBER_OF_FIELDS];
      fieldTypes = new FieldType[NUMBER_OF_FIELDS];
      fieldValues = new Object[NUMBER_OF_FIELDS];

      fieldNames[0] = "Ident";       fieldTypes[0] = FieldType.TYPE_INT;
      fieldNames[1] = "Name";        fieldTypes[1] = FieldType.TYPE_STRING;
   }

	//-----------------------------------------------
   protected void assignFieldValues( Object[] fieldValues )
   {
      ident       = (Integer)fieldValues[0];
      // The name is trimmed on the way in. A null Name value throws a NullPointerException at the
      // trim call.
      name        = ((String)fieldValues[1]).trim();
   }

   //-----------------------------------
   protected void assign( TableRec source )
   {
      // The cast throws ClassCastException if source is any other kind of TableRec.
      ident       = ((IonosondeRec)source).ident;
      name        = ((IonosondeRec)source).name;
   }

}  // End class IonosondeRec
