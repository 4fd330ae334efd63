/*
 * Assembles one antenna from several tables. fill() reads the Antenna record by ID and uses its
 * pattern and rotation IDs to load the AntPattern and AntRotation records. It also loads the
 * coordinates for the same antenna ID. assignValues stores the results, and assign copies them
 * from another instance.
 */
package CyvaVo;

import java.sql.SQLException;
import java.sql.Statement;

//----------------------------------------------------------------------------
public class AntennaObj
{
   // From tables Antenna.ident, AntPattern, AntRotation, AntCoords
   public int ident = -1;
   public AntennaPatternRec pattern;
   public AntennaRotationRec rotation;
   public AntCoords antCoords;

   public int totAntennas;

   //---------------------------------------
   public AntennaObj()
   {
   }

   //---------------------------------------
   public AntennaObj( Statement statement, int antID ) throws SQLException
   {
      // Any SQLException from the lookups propagates out of the constructor.
      fill( statement, antID );

   }

   //---------------------------------------
   public void assignValues( int antennaID,
      AntennaPatternRec pattern, AntennaRotationRec rotation,
      AntCoords antCoords, int totAntennas )
   {
      this.ident        = antennaID;
      this.pattern      = pattern;
      this.rotation     = rotation;
      this.antCoords    = antCoords;
      this.totAntennas  = totAntennas;


   }

   //---------------------------------------
   public AntennaObj fill( Statement statement, int antennaID )
      throws SQLException
   {
      AntennaPatternRec pattern;
      AntennaRotationRec rotation;
      AntCoords antCoords;

      pattern = null;
      rotation = null;
      antCoords = null;

      AntennaRec antennaRec = new AntennaRec( statement, antennaID );

      if ( antennaRec != null )
      {
         pattern = new AntennaPatternRec( statement, antennaRec.patternID );
         rotation = new AntennaRotationRec( statement, antennaRec.rotationID );
         antCoords = new AntCoords( statement, antennaID );
         // ident and totAntennas come from the Antenna record, not from the argument or the
         // coordinate row count.
         assignValues( antennaRec.ident, pattern, rotation, antCoords, antennaRec.totAntennas );
      }

      return this;
   }

   //---------------------------------------
   public AntennaObj assign( AntennaObj source )
   {
      // Copies references, so both objects share the same record objects.
      ident = source.ident;
      pattern = source.pattern;
      rotation = source.rotation;
      antCoords = source.antCoords;
      totAntennas = source.totAntennas;

      return this;
   }

}  // End class AntennaObj
