/*
 * Produces a fixed-width text report of scaled characteristics for one station and time interval.
 * createReport runs a MeasListInfo query through sl and writes a header, a row of column names and
 * a row of units. It then adds one line per record built by createReportLine and saves the text to
 * the client's folders. Column widths come from CH.FORMAT, widened when quality and descriptor
 * letters are shown, and headers and values use the same widths so they line up. The constructor
 * accepts only clients whose report format is 3.
 */
package DalveMex;

import CyvaVo.BadDigisondeFileException;
import CyvaVo.CH;
import CyvaVo.Scalings;

import General.FC;
import General.Util;

import java.io.IOException;
import java.sql.SQLException;

//-----------------------------------------------------------------------
public class TxtReport extends Report
{
   //------------------------------------------
   protected TxtReport( DalveMex_ControlPar cp, Request request ) throws SQLException
   {
      super( cp, request );

      // Any other format fails construction with a RuntimeException naming the format.
      if ( client.getReportFormat() != 3 )
         throw new RuntimeException( "client.reportFormat == " + client.getReportFormat() );
   }

   //------------------------------------------
   public String getFileExtension()
   {
      return ".rep";
   }

   //-----------------------------------
   public boolean createReport()
   {
      boolean result = false;
      int countSAO;
      StringBuffer text = new StringBuffer();
            
      //--- Create 'SCount' low level query compatible with DIDB ---
      String queryStr = "SELECT MeasID,TimeUT,SCount,IExists FROM MeasListInfo(" +
         request.getLocationID() + ",'" + request.getStartUT().toTimestamp() +
         "','" + request.getEndUT().toTimestamp() + "')";

      //-----------------------------------
      try
      {
         sl.readFromDIDB( sl.statement, queryStr, location.ursiCode );
         result = true;
      }

      catch( SQLException ex )
      {
         Util.printThreadStackTrace( ex );
      }

      finally
      {
         // Files are closed either way, but sl is fully closed only on failure, because the record
         // loop below still needs it on success and its own finally closes it later.
         sl.closeFiles();
         if ( !result ) sl.close(); // Context!
      }

      //-----------------------------------
      if ( !result )
         return false;

      //-----------------------------------
      Exception exception = null;
      // result is reused for the second phase and stays false unless the report is saved.
      result = false;
         
      //-----------------------------------
      try
      {
         countSAO = sl.totalRecords();
         
         //-----------------------------------
         text.append( "UMass Lowell Ionospheric Report" + "\n" );
         text.append( "FOR: " + client.getFullName() + "\n" );
         text.append( "STATION URSI: " + location.ursiCode + " " +
            "LAT: " + FC.DoubleToString( location.lat, 7, 2 ).trim() + " " +
            "LON: " + FC.DoubleToString( location.lon, 7, 2 ).trim() + " " +
            "NAME: " + location.name + "\n" );
         text.append( "Auto scaled - A, Validated - V, TEC units - [10^16 m^-2]" + "\n" );
         text.append( "\n" ); // First blank line
         
         //-----------------------------------
         String line = cp.getTimeFormat() + " A/V ";
         
         // The units line starts with blanks as wide as the time column plus the five-character
         // A/V column.
         String unitsLine = FC.padRight( "", cp.getTimeFormat().length() + 5 ); // Length " A/V "
   
         //--- Add characteristics' names here ---
         for ( int chIndex=0; chIndex < DalveMexConstants.CHARACTERISTICS_LIST.length; chIndex++ )
         {
            // Each column is CH.FORMAT[iParam][0] wide plus 3 (a space and two letters) when
            // letters are shown, else plus 1, so a width of 5 gives 8 or 6; createReportLine pads
            // values to the same width.
            int iParam = DalveMexConstants.CHARACTERISTICS_LIST[chIndex];
            // Assign desc. letter(s) constant:
            // 2 letters for all parameters:
            line += FC.padLeft( CH.NAME[iParam], CH.FORMAT[iParam][0] + 
               ( cp.getShowQDLettersEnabled() ? 3 : 1 ) );
            unitsLine += FC.padLeft( CH.unitsNameInBrackets( iParam ), CH.FORMAT[iParam][0] + 
               ( cp.getShowQDLettersEnabled() ? 3 : 1 ) );
         }
         
         text.append( line + "\n" );
         text.append( unitsLine + "\n" );
          
      	//------ SAO cycle             
         for ( int currentRecord=0; currentRecord < countSAO; currentRecord++ )
         {
       		//---------------
       		sl.readRecord( currentRecord, 3 );
       			
       		//---------------
       		line = sl.getRecordTime( currentRecord ).toFormatUT( cp.getTimeFormat() );
       		// Five characters wide like the header's A/V column; every record line is marked V.
       		line += "  V  ";
       
       		//--- Add SAO Line ---
       		line += createReportLine();
       
       	   text.append( line + "\n" );
       	}
      
         //--- Save to client's report folders ---
         result = cp.putStrToClientDirs( text.toString(), getFilename(), client );
      }
   
      catch( SQLException ex )
      {
         // SQL, I/O and file-format failures are kept and printed in finally, and result stays
         // false.
         exception = ex;
      }
      
      //-----------------------------------
      catch( IOException ex )
      {
         exception = ex;
      }
      
      //-----------------------------------
      catch( BadDigisondeFileException ex )
      {
         exception = ex;
      }
      
      //-----------------------------------
      finally
      {
         if ( exception != null ) Util.printThreadStackTrace( exception );
         // sl is closed however this phase ends.
         sl.close(); // Context!
      }
      
      //-----------------------------------
      if ( result )
         Util.showMsg( "Client " + client.getShortName() + ", report for station " + location.ursiCode + "\n" +
         	"time interval UT " + request.getStartUT().toShortUT() + " - " + request.getEndUT().toShortUT() + "\n" +
            " was created in client's reports folder, file name: " + getFilename() ); 
      // True only when the query succeeded and putStrToClientDirs reported success.
      return result;
   }

   //---------------------------------------
   private String createReportLine()
   {
      String line = "";
      String s;
      double paramValue;
      
      for ( int chIndex=0; chIndex < DalveMexConstants.CHARACTERISTICS_LIST.length; chIndex++ )
      {
         int iParam = DalveMexConstants.CHARACTERISTICS_LIST[chIndex];
    
         // Reads the value for this characteristic from the record most recently loaded by
         // readRecord.
         paramValue = sl.SC.get( iParam );
   	   
   	   // An hmF2 below 50 is replaced by 9999 before the no-value test below.
   	   if ( iParam == CH.HMF2 && paramValue < 50. )
            paramValue = 9999.; // Report as bogus value
    	   
   	   // Add quality letter(s):
   	   if ( paramValue >= Scalings.no_value( iParam ) ) // FN case also, for now...
   	   {
   	   	// Dashes fill missing values; with letters shown, the added " --" keeps the cell as wide
   	   	// as a lettered value.
   	   	s = "---";
   	   	if ( cp.getShowQDLettersEnabled() )
            s += " --";
   	   }
   	   else
   	   {
            // Width and decimals come from CH.FORMAT; the letters are the characters at iParam in
            // qual_letter and desc_letter.
            s = FC.DoubleToString( paramValue, CH.FORMAT[iParam][0], CH.FORMAT[iParam][1] );
            if ( cp.getShowQDLettersEnabled() )
               s += " " + sl.SC.qual_letter.charAt( iParam ) + sl.SC.desc_letter.charAt( iParam );
   	   }
   	   
         line += FC.padLeft( s, CH.FORMAT[iParam][0] + 
            ( cp.getShowQDLettersEnabled() ? 3 : 1 ) );
      }
      return line;
   }
}
// End class TxtReport
