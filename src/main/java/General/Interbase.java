/*
 * Converts timestamp columns of a JDBC ResultSet into TimeScale values, reading them through the
 * TimeScale.TM calendar. The three-argument form returns null for a SQL NULL timestamp. When the
 * millisecond field came back as zero, it takes the milliseconds from the fraction after the last
 * '.' of a second column fetched as a string.
 */
package General;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/** Helpful methods for Interbase */
public class Interbase 
{

    /**
     * Source of trailing zeroes used to pad a fractional-second string to three digits.
     */
    public final static String zeroes = "0000000000";

    public static
    TimeScale getTimescale( ResultSet rs, int timestampIndex )
      throws SQLException
    
    {
      Timestamp timestamp = rs.getTimestamp( timestampIndex, TimeScale.TM );

      return new TimeScale( timestamp.getTime() );
    }

    public static
    TimeScale getTimescale( ResultSet rs, int timestampIndex, int castTimestampIndex )
      throws SQLException
    
    {
        TimeScale toScale = null;
	Timestamp timestamp = rs.getTimestamp( timestampIndex, TimeScale.TM );
        if( timestamp == null ) return null;
        
      toScale = new TimeScale( timestamp.getTime() );

      // correct msec
      String strWithMillis = rs.getString( castTimestampIndex );
      if( toScale.get(Calendar.MILLISECOND) == 0
          && strWithMillis != null
          && strWithMillis.length() > 3 )
        {
          
          int mSecs = 0;
          int pos = strWithMillis.lastIndexOf( '.' );
          
          if( pos >= 0 ) // ok
            {
              String msecStr = strWithMillis.substring( pos+1 ).trim();
      
              if( msecStr.length() > 3 ) //cut off
                {
                  msecStr = msecStr.substring( 0,3 );
                }
              else if( msecStr.length() < 3 ) // pad with trailing zeroes
                {
                  // Example: text "10:15:30.5" gives "5", padded to "500", so 500 ms; "30.123456"
                  // is cut to "123".
                  msecStr += zeroes.substring( 0, 3 - msecStr.length() );
                }
             
              mSecs = FC.StringToInteger( msecStr, 0 );
            }

          // Without a '.' the field is set to 0, which it already was.
          toScale.set( Calendar.MILLISECOND, mSecs );
        }

      return toScale;
    }


}
