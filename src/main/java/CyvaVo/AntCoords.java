/*
 * Describes the AntCoord table to TableRecs (table name, key AntennaID, row order SeqNumber and
 * five typed columns) and turns the loaded rows into parallel coordinate arrays. fillTableDesc
 * supplies the description, assignRecordValues converts fieldValues and recordValues into the
 * public fields, and assign copies them from another instance.
 */
package CyvaVo;

import General.constants.FieldType;

import java.sql.Statement;

//----------------------------------------------------------------------------
public class AntCoords extends TableRecs
{
   // From table AntCoord
   public static final int NUMBER_OF_FIELDS = 5;

   public int antennaID;
   /**
    * Parallel arrays: index i holds the sequence number and x, y, z of the same row.
    */
   public int[] seqNumber;
   public float[] x, y, z;

   /**
    * Stays -1 until assignRecordValues sets it to the number of rows.
    */
   public int totAntennas = -1;

   //---------------------------------------
   public AntCoords()
   {
   }

   //---------------------------------------
   public AntCoords( Statement statement, int antennaID )
   {
      super( statement, antennaID );
   }

   //---------------------------------------
   protected void fillTableDesc()
   {
      tableName = "AntCoord";
      keyFieldName = "AntennaID";
      orderFieldName = "SeqNumber";

      fieldNames = new String[NUMBER_OF_FIELDS];
      fieldTypes = new FieldType[NUMBER_OF_FIELDS];
      createEmptyFieldValues();

      fieldNames[0] = "AntennaID";  fieldTypes[0] = FieldType.TYPE_INT;
      fieldNames[1] = "SeqNumber";  fieldTypes[1] = FieldType.TYPE_INT;
      fieldNames[2] = "X";          fieldTypes[2] = FieldType.TYPE_FLOAT;
      fieldNames[3] = "Y";          fieldTypes[3] = FieldType.TYPE_FLOAT;
      fieldNames[4] = "Z";          fieldTypes[4] = FieldType.TYPE_FLOAT;
   }

   //---------------------------------------------
   protected void createEmptyFieldValues()
   {
      fieldValues = new Object[NUMBER_OF_FIELDS];
   }

   //-----------------------------------
   protected void assign( TableRecs source )
   {
      antennaID   = ((AntCoords)source).antennaID;
      // References are copied, so both objects share the same arrays.
      seqNumber   = ((AntCoords)source).seqNumber;
      x           = ((AntCoords)source).x;
      y           = ((AntCoords)source).y;
      z           = ((AntCoords)source).z;
      totAntennas = ((AntCoords)source).totAntennas;
   }

   //------------------------------------------
   protected void assignRecordValues()
   {
      antennaID = (Integer)fieldValues[0];
      // Arrays are sized to the row count; with no rows they are empty and totAntennas becomes 0.
      seqNumber = new int[recordValues.size()];
      x         = new float[recordValues.size()];
      y         = new float[recordValues.size()];
      z         = new float[recordValues.size()];
   
   	if ( recordValues.size() > 0 )
   	{
         Object[] fields;

         for ( int i=0; i < recordValues.size(); i++ )
         {
            fields = (Object[])recordValues.get(i);
            // Casts assume each row arrives as an Object[] whose values are Integer and Float as
            // in fieldTypes; a null column throws on unboxing.
            seqNumber[i] = (Integer)fields[1];
            x[i]         = (Float)fields[2];
            y[i]         = (Float)fields[3];
            z[i]         = (Float)fields[4];
      	}
      }

      totAntennas = recordValues.size();
   }

}  // End class AntCoords
