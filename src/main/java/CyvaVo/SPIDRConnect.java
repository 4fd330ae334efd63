/*
 * Holds one process-wide database session in static fields and builds a text file of scaling data
 * from it. Constructing a SPIDRConnect opens the connection through DBConnect and stores it in
 * dbSPIDR, which every static helper then reads. databaseURL must be set before the first
 * construction. executeQuery runs SQL through one shared Statement, which reconnected() rebuilds
 * whenever dbSPIDR changes or statement creation fails. readScalingFromSPIDR issues four queries
 * in a fixed order and writes group counts, station values, per-parameter values and raw group
 * text to one file, using putGroup, putParam and putLetter to fill gaps between numbered fields.
 */
package CyvaVo;

import General.C;
import General.DBUtil;
import General.FC;
import General.TimeScale;
import General.Util;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * Class for connection and disconnection with the MySQL database
 * from SPIDR server
 * <p>Title: SPIDRConnect</p>
 * <p>Description: </p>
 */
public class SPIDRConnect extends DBConnect
{
  public  static String   appName = "";
  public  static String   appVersion = "";
  /**
   * Passed as the connection URL by every constructor and by DBExists, so it has to hold a value
   * before either runs.
   */
  public  static String   databaseURL = null;
  /**
   * The latest instance built: each constructor overwrites it, disconnect clears it, and the
   * static helpers act only on it.
   */
  public  static SPIDRConnect dbSPIDR = null;

  /**
   * If the current SPIDR user is a Scaler, its last and first names are listed here.
  */
  public  static boolean  isScaler = false;
  public  static int      scalerIdent = -1;
  public  static String   scalerFirstName = null;
  public  static String   scalerLastName = null;
  /**
   * Driver class name handed to DBConnect for both the main connection and the probe connection;
   * the static block registers an instance of it.
   */
  private static String   defDriverName = "org.gjt.mm.mysql.Driver";
  /**
   * Role used when no role is given; reconnectSPIDR passes it for users who are not scalers.
   */
  private static String   defRole = null;

  static
  {
    // The driver class of this name does not register itself (its parent class does), and
    // DBConnect finds a loaded driver by its exact class name, so one is registered under it.
    // Without the class on the class path DBConnect reports it when connecting.
    try
    {
      DriverManager.registerDriver((Driver) Class.forName(defDriverName).getDeclaredConstructor().newInstance());
    }
    catch (ReflectiveOperationException | SQLException ex)
    {
    }
  }

  /**
   * Instance from which statement was last created; reconnected() compares it with dbSPIDR to tell
   * when the cached statement belongs to a replaced connection.
   */
  private static SPIDRConnect oldDbSPIDR = null;
  /**
   * Shared Statement reused by every executeQuery call, so under JDBC rules running a new query on
   * it closes the ResultSet returned by the previous call.
   */
  public  static Statement statement = null;

  public SPIDRConnect(String user, String password) throws SQLException
  {
    this(user, password, defRole);
  }
  public SPIDRConnect(String user, String password, String roleName) throws SQLException
  {
    super(user, password, defDriverName, databaseURL, roleName);
    // Storing the new instance here makes it the target of every static helper, even if an older
    // one is still open.
    dbSPIDR = this;
  }
  public void init()
  {
    // Only probes the database through DBExists; the result is discarded.
    DBExists();
  }
  public boolean DBExists()
  {
    return DBExists(false);
  }
  /**
   * Opens a separate connection with fixed guest credentials just to test reachability, and closes
   * it at once. True means getConnection returned a connection; a failing close is ignored.
   */
  public boolean DBExists(boolean force)
  {
    boolean result = false;

    Connection tmpConnect = getConnection(defDriverName, databaseURL,
                                          "guest", "ReadOnly");
    if (tmpConnect != null)
    {
      try
      {
        tmpConnect.close();
      }
      catch (SQLException ex)
      {
      }
      result = true;
    }
    return result;
  }
  protected boolean disableAutoCommit()
  {
    return false;
  }
  public static boolean isSPIDRConnected()
  {
    boolean result = false;

    // False when no instance exists, so callers never reach a null dbSPIDR.
    if (dbSPIDR != null)
      result = dbSPIDR.isConnected();
    return result;
  }
  public static void dbCommit() throws SQLException
  {
    if (isSPIDRConnected())
      dbSPIDR.commit();
  }
  public static void dbRollback() throws SQLException
  {
    if (isSPIDRConnected())
      dbSPIDR.rollback();
  }
  public static void disconnect() throws SQLException
  {
    if (isSPIDRConnected())
    {
      // Pending work is committed before closing, so disconnecting does not discard uncommitted
      // changes.
      dbSPIDR.commit();
      dbSPIDR.close();
    }
    // Cleared even when the connection was already down, so a later reconnected() sees a new
    // instance and drops the cached statement.
    dbSPIDR = null;
  }
  public static String getUser()
  {
    String user = null;

    if (isSPIDRConnected())
      user = dbSPIDR.user;
    return user;
  }
  public static String getScalerFirstName()
  {
    // The local shadows the static field, hence the qualified read below. The result is null when
    // not connected, an empty string when connected without a scaler, and the stored first name
    // otherwise.
    String scalerFirstName = null;

    if (isSPIDRConnected())
    {
      if (isScaler)
        scalerFirstName = SPIDRConnect.scalerFirstName;
      else
        scalerFirstName = "";
    }
    return scalerFirstName;
  }
  /**
   * Reopens with the stored user and password and picks the role by isScaler: "EXPERT" for
   * scalers, defRole otherwise. Does nothing when no instance exists.
   */
  public static void reconnectSPIDR() throws SQLException
  {
    if (dbSPIDR != null)
    {
      if (isScaler == false)
        reconnectSPIDR(dbSPIDR.user, dbSPIDR.password);
      else
        reconnectSPIDR(dbSPIDR.user, dbSPIDR.password, "EXPERT");
    }
  }
  private static void reconnectSPIDR(String user, String password) throws SQLException
  {
    reconnectSPIDR(user, password, defRole);
  }
  private static void reconnectSPIDR(String user, String password, String roleName) throws SQLException
  {
    // disconnect commits and clears dbSPIDR before the constructor stores the replacement; if the
    // constructor throws, dbSPIDR stays null.
    disconnect();
    new SPIDRConnect(user, password, roleName);
  }
  /**
   * Returns null both when the query fails, after showing the error through DBUtil, and when no
   * statement could be obtained, so callers must check for null before reading.
   */
  public static ResultSet executeQuery(String queryStr)
  {
    ResultSet rs = null;

    try
    {
      if (reconnected() == false)
        return rs;
      rs = statement.executeQuery(queryStr);
    }
    catch (SQLException ex)
    {
      DBUtil.showSQLError(ex, "Unable to execute query: \n" + queryStr);
    }
    return rs;
  }
  /**
   * Returns true once a statement exists. The statement is rebuilt when dbSPIDR differs from the
   * instance it came from. If creating it throws, the session is reconnected once and creation is
   * retried, and a second failure propagates to the caller.
   */
  public static boolean reconnected() throws SQLException
  {
    boolean doAgain = false;

    // A new or replaced instance invalidates the cached statement.
    if ((oldDbSPIDR == null) || (oldDbSPIDR != dbSPIDR))
    {
      oldDbSPIDR = dbSPIDR;
      statement = null;
    }
    try
    {
      if (statement == null)
        statement = oldDbSPIDR.getConnect().createStatement();
    }
    catch (SQLException ex1)
    {
      doAgain = true;
    }
    if (doAgain == true)
    {
      // Reconnecting replaces dbSPIDR, so oldDbSPIDR is resynced before the retry.
      reconnectSPIDR();
      oldDbSPIDR = dbSPIDR;
      statement = oldDbSPIDR.getConnect().createStatement();
    }

    if (statement != null)
      return true;
    else
      return false;
  }

  /**
   * Escapes a value for use inside a quoted SQL string literal
   * @param value String
   * @return String
   */
  private static String escapeSql(String value)
  {
    // A null value stays null and becomes the text null when concatenated into a query.
    if (value == null)
      return null;
    // Example: a'b\c becomes a''b\\c.
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Writes the file named by fileName for station ursiCode at recordTime, deleting any old file
   * first, and returns the same literal on every path that returns. If the first query yields no
   * rows, no file is created; the later queries run only when the output stream was opened.
   */
  public String readScalingFromSPIDR(DBConnect spidr, TimeScale recordTime,
                                     String fileName, String ursiCode)
  {
    OutputStream outputStream = null;
    File         file = null;

    file = new File(fileName);
    file.delete();

    // Group numbers with their counts, ordered so putGroup can fill skipped numbers with zeros.
    String queryStr =
      "SELECT grp, Ndata FROM saoData WHERE stn = '" + escapeSql(ursiCode) + "'" +
      " AND obsTime = '" + recordTime.toTimestamp() + "'" + " ORDER BY grp";

      ResultSet rs = null;
      int grp = 0;
      try
      {
        rs = executeQuery(queryStr);
        // The group cursor starts at 2, and the leading count written next for group 1 does not
        // move it.
        int currentGroup = 2;
        if (rs != null && rs.next())
        {
          try
          {
            outputStream = new FileOutputStream(file);
            // Writes 5 as the first 3-character field; the returned group number is dropped.
            putGroup(outputStream, currentGroup, 1, 5);
            currentGroup = putGroup(outputStream, currentGroup, rs.getInt(1), rs.getInt(2));
            while (rs.next())
            {
              currentGroup = putGroup(outputStream, currentGroup, grp = rs.getInt(1), rs.getInt(2));
              // After a group 3 row read in this loop, group 4 gets the fixed count 49.
              if (grp==3) {
                currentGroup = putGroup(outputStream, currentGroup, 4, 49);
              }
            }
            // Trailing fixed counts for groups 54, 55 and 80, with zeros filling each gap before
            // them.
            currentGroup = putGroup(outputStream, currentGroup, 54, 49);
            currentGroup = putGroup(outputStream, currentGroup, 55, 49);
            currentGroup = putGroup(outputStream, currentGroup, 80, 4);
          }
          catch (IOException ex)
          {
            System.out.println(ex.getMessage());
            // A null fileName marks the write failure so the partial file is removed just below.
            fileName = null;
          }
          if (fileName == null)
            file.delete();
        }

        // The remaining sections are written only when the file was opened.
        if (outputStream != null)
        {
          queryStr =
              "SELECT gyroFrequency, dipAngle, lat, lon FROM stations WHERE stn = '" + escapeSql(ursiCode) + "'";
          rs = executeQuery(queryStr);

          // One line of five fields, each 7 wide with 3 decimals: gyroFrequency, dipAngle, lat,
          // lon and a constant 0.
          if (rs != null && rs.next())
          {
            outputStream.write(FC.DoubleToString(FC.StringToDouble(rs.getString(1)), 7,
                                                 3).getBytes());
            outputStream.write(FC.DoubleToString(FC.StringToDouble(rs.getString(2)), 7,
                                                 3).getBytes());
            outputStream.write(FC.DoubleToString(FC.StringToDouble(rs.getString(3)), 7,
                                                 3).getBytes()
                               );
            outputStream.write(FC.DoubleToString(FC.StringToDouble(rs.getString(4)), 7,
                                                 3).getBytes()
                               );
            outputStream.write(FC.DoubleToString(0, 7, 3).getBytes());
            outputStream.write("\r\n".getBytes());
          }

          // Per-parameter binary series for the record's date, ordered by saoID because putParam
          // and putLetter place each value by that number relative to the previous one.
          queryStr =
              "SELECT i.obs, i.Nobs, i.offset, i.ursi, i.scaleFactor, u.name, u.saoID," +
              " u.saoName, u.dimension, u.factor, u.layer, u.description" +
              " FROM idata i, ursi u WHERE stn = '" + escapeSql(ursiCode) + "'" +
              " AND i.ursi = u.ursi" + " AND obsdate = '" +
              recordTime.toShortDateUT() + "'" + " ORDER BY u.saoID";

          String strOneParam = "";
          int offsetCount = 0;
          byte[] oneParam = null;
          int    Nobs = 0,
                 offset = 0;
          String ursi = "";
          double scaleFactor = 0.0;

          String name = "";
          int    saoID = 0;
          String saoName = "";
          String dimension = "";
          double factor = 0.0;
          String layer = "";
          String description = "";

          int    timeInSec = 0;
          int    dataInt = 0;
          char   dLetter = 0;
          char   qLetter = 0;

          int pm = 0;
          int hiByte = 0;
          int miByte = 0;
          int loByte = 0;

          double paramValue = 0.0;
          int    currentParam = 0;

          String paramStr = "";
          String dLetterStr = "";
          String qLetterStr = "";

          int    recordTimeInSec = 0;

          rs = executeQuery(queryStr);
          // Each row contributes at most one value: the first record whose time equals the
          // record's time of day.
          while (rs != null && rs.next())
          {
            // Seconds since midnight; for example, 01:02:03 gives (1*60+2)*60+3 = 3723.
            recordTimeInSec = (recordTime.get(Calendar.HOUR_OF_DAY) * 60 +
                               recordTime.get(Calendar.MINUTE)) * 60 +
                recordTime.get(Calendar.SECOND);
            // ISO-8859-1 maps each byte to one character and back, so the byte values of the blob
            // survive the round trip.
            oneParam = Util.streamToString(rs.getBinaryStream(1), C.ISO_8859_1).getBytes(C.ISO_8859_1);
            Nobs = rs.getInt(2);
            offset = rs.getInt(3);
            ursi = rs.getString(4);
            scaleFactor = rs.getDouble(5);
            name = rs.getString(6);
            saoID = rs.getInt(7);
            saoName = rs.getString(8);
            dimension = rs.getString(9);
            factor = rs.getDouble(10);
            layer = rs.getString(11);
            description = rs.getString(12);

            paramValue = 0.0;
            offsetCount = 0;
            // Each record is 7 bytes: pm/hi bits, time (2), value (2), D letter, Q letter
            while (oneParam != null && offsetCount<oneParam.length)
            {
              // Bit 0 of the first byte flags the second half of the day, and bits 1 and 2 become
              // bits 16 and 17 of the value.
              pm = oneParam[offsetCount] & (byte) 1;
              hiByte = ((oneParam[offsetCount] >> 1) & 3) << (byte) 16;
              // Bytes 1 and 2 form a big-endian time in seconds. With the flag set, 43200 seconds
              // (12 hours) are added, so 3600 becomes 46800.
              timeInSec = (((oneParam[offsetCount + 1] & 255) << 8) |
                           (oneParam[offsetCount + 2] & 255));
              if (pm != 0)
                timeInSec = timeInSec + 720 * 60;
              if (timeInSec == recordTimeInSec)
              {
                miByte = (oneParam[offsetCount + 3] & 255) << 8;
                loByte = oneParam[offsetCount + 4] & 255;
                // Bytes 3 and 4 complete an 18-bit value; for example, high bits 1, middle 0x02
                // and low 0x03 give 65536+512+3 = 66051.
                dataInt = hiByte + miByte + loByte;
                // 9999 is kept unscaled; any other value is multiplied by the row's scaleFactor.
                if (dataInt != 9999)
                {
                  paramValue = dataInt * scaleFactor;
                }
                else
                  paramValue = dataInt;
                // Bytes 5 and 6 are the D and Q letters, each added to its own line at position
                // saoID.
                dLetter = (char) (oneParam[offsetCount + 5]);
                qLetter = (char) (oneParam[offsetCount + 6]);

                paramStr = putParam(paramStr, currentParam, saoID, paramValue);
                qLetterStr = putLetter(qLetterStr, currentParam, saoID, qLetter);
                dLetterStr = putLetter(dLetterStr, currentParam, saoID, dLetter);
                // Remembering saoID lets the next row's call fill the gap between the two
                // parameter numbers.
                currentParam = saoID;
                break;
              }
              // Moves on to the next 7-byte record.
              if (offsetCount < oneParam.length)
                offsetCount += 7;
              else
                oneParam = null;
            }
          }
          // Pads the value line up to parameter 49 with 9999 fields and pads the letter lines with
          // blanks. For example, after saoID 45 it fills 46 to 48 and then writes 9999 for 49.
          if (currentParam < 49)
          {
            paramStr = putParam(paramStr, currentParam, 49, 9999);
            qLetterStr = putLetter(qLetterStr, currentParam, 49, ' ');
            dLetterStr = putLetter(dLetterStr, currentParam, 49, ' ');
          }

          // Each of the three built lines is closed with CRLF before it is written.
          paramStr += "\r\n";
          qLetterStr += "\r\n";
          dLetterStr += "\r\n";
          // Raw text of each group in group order, so the parameter line lands right after the
          // text of group 3.
          queryStr =
              "SELECT saodata, grp FROM saoData WHERE stn = '" + escapeSql(ursiCode) + "'" +
              " AND obsTime = '" + recordTime.toTimestamp() + "'" +
              " ORDER BY grp";

          rs = null;
          String oneGroup = "";
          String oneLine = "";
          rs = executeQuery(queryStr);
          while (rs != null && rs.next())
          {
            oneGroup = Util.streamToString(rs.getBinaryStream(1), C.ISO_8859_1);
            grp = rs.getInt(2);
            // Splits the group text into lines of at most 120 characters, each ended by CRLF; an
            // empty text still yields one empty line.
            while (oneGroup != null)
            {
              if (oneGroup.length() > 120)
              {
                oneLine = oneGroup.substring(0, 120);
                oneGroup = oneGroup.substring(120);
              }
              else
              {
                oneLine = oneGroup;
                oneGroup = null;
              }
              outputStream.write(oneLine.getBytes());
              outputStream.write("\r\n".getBytes());
            }
            if (grp==3) {
              outputStream.write(paramStr.getBytes());
            }
          }

          // The Q letter line comes before the D letter line, after all group text.
          outputStream.write(qLetterStr.getBytes());
          outputStream.write(dLetterStr.getBytes());


        }
      }
      catch (SQLException ex)
      {
        // A failing query stops the remaining sections, and the error is shown with the text of
        // the last query built.
        DBUtil.showSQLError(ex, "Unable to execute query: \n" + queryStr);
      }
      catch (IOException ex1)
      {
        System.out.println(ex1 + " SAO creation from SPIDR");
      }
      finally
      {
        // The stream is closed whether or not writing succeeded, and a failing close is ignored.
        if (outputStream != null)
        {
          try
          {
            outputStream.close();
          }
          catch (IOException ex2)
          {
          }
        }
      }
      return "SAO";
  }

  /**
   * Write the appropriate number of 3 character fields of data in the stream
   * @param outputStream OutputStream
   * @param currentGroup int
   * @param groupNumber int
   * @param value int
   * @throws IOException
   * @return int
   */
  private static int putGroup(OutputStream outputStream, int currentGroup,
                              int groupNumber,
                              int value) throws IOException
  {
    // Writes a zero field for every number strictly between currentGroup and groupNumber, then the
    // value, breaking the line after each group number divisible by 40. For example, currentGroup
    // 38 and groupNumber 42 write zeros for 39, 40 and 41, with CRLF after 40, then the value.
    // Nothing is filled when groupNumber is at most currentGroup + 1.
    for (int i = 1; i < groupNumber - currentGroup; i++)
    {
      outputStream.write(FC.padLeft("0", 3).getBytes());
      if ( (currentGroup + i) % 40 == 0)
        outputStream.write("\r\n".getBytes());
    }
    outputStream.write(FC.padLeft("" + value, 3).getBytes());
    if (groupNumber % 40 == 0)
      outputStream.write("\r\n".getBytes());
    // The returned number becomes the caller's new currentGroup.
    return groupNumber;
  }
  /**
   * Write the appropriate number of 8 character fields of data in the stream
   * @param str String
   * @param currentParam int
   * @param paramNumber int
   * @param value double
   * @return String
   */
  private static String putParam(String str, int currentParam, int paramNumber,
                                 double value)
  {
    // Fills gaps the same way as putGroup but builds a string: 9999.0 formatted 8 wide with 3
    // decimals for each skipped number, with CRLF after every multiple of 15. For example, going
    // from 0 to 3 adds fields for 1 and 2 before the value.
    for (int i = 1; i < paramNumber - currentParam; i++)
    {
      str += FC.DoubleToString(9999.0, 8, 3);
      if ( (currentParam + i) % 15 == 0)
        str += "\r\n";
    }
    str += FC.DoubleToString(value, 8, 3);
    if (paramNumber % 15 == 0)
      str += "\r\n";
    return str;
  }
  /**
   * Write the appropriate number of letters in the string
   * @param str String
   * @param currentParam int
   * @param paramNumber int
   * @param value char
   * @throws IOException
   * @return String
   */
  private static String putLetter(String str, int currentParam, int paramNumber,
                                  char value) throws IOException
  {
    // Adds one blank per skipped number and never a line break, so all letters stay on one line. A
    // zero char is written as a blank, so positions stay aligned with the parameter numbers.
    for (int i = 1; i < paramNumber - currentParam; i++)
    {
      str += " ";
    }
    if (value == (char) 0)
      str += " ";
    else
      str += value;

    return str;
  }
}
