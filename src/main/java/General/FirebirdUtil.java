package General;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class FirebirdUtil {

    private static final String SCHEME_SEP = "://";
    private static final String JDBC_FIREBIRD2_PROTOCOL_SEP = "jdbc:firebirdsql://";

    /**
     * Reads a timestamp using the calendar TimeScale.TM, and returns null for SQL NULL.
     */
    public static TimeScale getTime (ResultSet rs, int timestampIndex) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(timestampIndex, TimeScale.TM);
        return getTime(rs, timestamp);
    }

    public static TimeScale getTime (ResultSet rs, String timestampColumnName) throws SQLException{
        Timestamp timestamp = rs.getTimestamp(timestampColumnName, TimeScale.TM);
        return getTime(rs, timestamp);

    }

    private static TimeScale getTime (ResultSet rs, Timestamp timestamp) throws SQLException {
        // wasNull must be checked right after the getTimestamp call on the same result set.
        if (rs.wasNull() || timestamp == null)
            return null;
        else
           return new TimeScale(timestamp.getTime());
    }

    /**
     * Removes back slashes before colons in the scheme part of the URL and checks that it is a Firebird JDBC URL
     * @param url
     * @return processed URL if it is a Firebird JDBC URL, null otherwise
     */
    public static String removeBackSlashesAndCheck(String url){
        int pos = url.indexOf(SCHEME_SEP);
        if (pos <= 0){
            return null;
        }
        // Keeps the first ':' of "://", so the text rebuilt on the next lines keeps "//" intact.
        String scheme_colon = url.substring(0, pos+1);
        // Remove back slashes escaping colons
        scheme_colon = scheme_colon.replace("\\:", ":");
        url = scheme_colon + url.substring(pos+1);
        if (url.startsWith(JDBC_FIREBIRD2_PROTOCOL_SEP)){
          return url;
        }
        else {
          return null;
        }
    }
}
