/*
 * Stores and reads scaling results in the database reached through DIDBConnect's scaled
 * connection, one ScalingHeader row and one ScalingData blob row per measurement ID and scaler ID
 * pair. Each save method finds the measurement ident through DIDBCommon and the scaler ident
 * through DIDBScaler, checks whether that pair already has a row, then inserts or updates the
 * header and the blob. Parameters are then saved to the fastchar store only when the scaler holds
 * the best quality for the measurement. Each read method builds SQL whose column layout follows
 * the SC_PAR constants, streams the blob to a file and wraps the remaining columns in a
 * ScalingHeader, deleting the file when nothing could be read.
 */
package CyvaVo.didb;

import CyvaVo.AutoScaler;
import CyvaVo.Scaler;
import CyvaVo.ScalingHeader;
import CyvaVo.Scalings;

import General.DBUtil;
import General.FirebirdUtil;
import General.TimeScale;
import General.constants.ZipStatus;

import edu.zenvero.ssl.db.constants.UpdateResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Package-private; its one instance field is used only by the two saveScaling methods to find
 * measurement idents, and every other member is static and works from the DIDBConnect it is given.
 */
class DIDBScaling {
   // index of columns in result set from getting scalings
   public final static int SC_PAR_MEASUREMENT_ID      = 1,
                           SC_PAR_SCALER_ID           = 2,
                           SC_PAR_SUBMISSION_UT       = 3,
                           SC_PAR_DATA                = 4,
                           SC_PAR_QUALITY             = 5,
                           SC_PAR_ZIPPED              = 6,
                           SC_PAR_CONFIDENCE          = 7,
                           SC_PAR_FORMAT_NAME         = 8,
                           SC_PAR_SCALER_LOG_NAME     = 9,
                           SC_PAR_SCALER_FIRST_NAME   = 10,
                           SC_PAR_SCALER_LAST_NAME    = 11,
                           SC_PAR_SCALER_IS_HUMAN     = 12,
                           SC_PAR_SCALER_RANK         = 13;

   /**
    * The base query ends with "S.MeasurementID=", so every user must append a measurement ID or a
    * placeholder; its select list follows the SC_PAR column indexes. BEST_SCALING leaves a
    * parenthesis open that the caller closes after appending the measurement ID again.
    */
   private static final String STATR_GET_SCALING         = "SELECT S.MeasurementID,S.ScalerID,S.SubmissionUT,"
                                                         + "S.Data,S.Quality,S.Zipped,S.Confidence,F.Name,"
                                                         + "Sc.LogName,Sc.FName,Sc.LName,Sc.Human,Sc.Rank "
                                                         + "FROM Scaling S JOIN Format F ON S.FormatID=F.Ident "
                                                         + "JOIN Scaler SC ON S.ScalerID=Sc.Ident WHERE "
                                                         + "S.MeasurementID=",
                           GET_SCALING_PREPARED        = STATR_GET_SCALING + "? AND S.FormatID=F.Ident AND " +
                                                         "S.ScalerID=?",
                           BEST_SCALING                = " AND S.Quality=(SELECT MAX(S1.Quality) FROM Scaling S1" +
                                                         " WHERE S1.MeasurementID=";

   // common data for this connect instance
   private final DIDBCommon didbCommon;

   DIDBScaling(DIDBCommon didbCommon_) {
      didbCommon = didbCommon_;
   }

   /**
    * The IDs are written into the SQL text, so for measurementID 42 and scalerID 7 the query ends
    * with "WHERE S.MeasurementID=42 AND S.ScalerID=7".
    */
   static String getQueryStringForGettingScalingForGivenMeasurementAndScaler(long measurementID, int scalerID) {
      StringBuilder sb = new StringBuilder(512);
      return sb.append(STATR_GET_SCALING).
                append(measurementID).
                append(" AND S.ScalerID=").append(scalerID).
                toString();
   }

   /**
    * Parameter 1 is the measurement ID and parameter 2 the scaler ID; the caller sets both and
    * closes the returned statement.
    */
   static PreparedStatement getPreparedStatementForGettingScalingForGivenMeasurementAndScaler(DIDBConnect didb) throws SQLException {
      Connection scaledConnection = didb.getScaledConnection();
      return scaledConnection.prepareStatement(STATR_GET_SCALING + "? AND S.FormatID=F.Ident AND S.ScalerID=?");
   }

   /**
    * Selects every row whose quality equals the highest quality for the measurement, so a tie
    * between scalers yields several rows, of which readScalingFromDIDB uses only the first.
    */
   static String getQueryStringForGettingScalingOfBestScalingForGivenMeasurement(long measurementID) {
      StringBuilder sb = new StringBuilder(512);
      return sb.append(STATR_GET_SCALING).
                append(measurementID).
                append(BEST_SCALING).
                append(measurementID).append(")").
                toString();
   }

   /**
    * Returns UPD_RESULT_INSERT for a new row, UPD_RESULT_UPDATE when an existing row is replaced,
    * UPD_RESULT_EXIST when it exists and replace is false, and UPD_RESULT_ERROR when the header
    * write changed nothing or the blob write reported zero.
    */
   UpdateResult saveScaling(DIDBConnect didb, InputStream stream, String formatName, Scalings sc, boolean replace,
                               String logName, Properties properties) throws SQLException, IOException {
      Connection scaledConnection = didb.getScaledConnection();

      UpdateResult returnValue = UpdateResult.UPD_RESULT_INSERT;
      try (Statement stmt = scaledConnection.createStatement()) {
         long measurementID = didbCommon.getMeasurementIdent(stmt, sc.DP);

         AutoScaler autoScaler = new AutoScaler(sc, formatName);
         int scalerID = -1;
         // A human scaler that AutoScaler cannot name is looked up by the given log name and must
         // already exist; in every other case getScalerIdent resolves the scaler from the
         // AutoScaler.
         if (autoScaler.isHuman() && autoScaler.isUnknownManualScaler() && logName != null) {
            scalerID = DIDBScaler.seekScalerIdent(stmt, logName);
            if (scalerID == -1) {
               // the human scaler must already be in the database
               throw new RuntimeException("Human Known Scaler with logname scalerLogName was not found in database");
            }
         }
         else {
            scalerID = DIDBScaler.getScalerIdent(stmt, autoScaler);
         }

         // Existence is checked before writing so that saveScalingFromStream can choose between
         // INSERT and UPDATE.
         boolean isExist = isScalingExists(didb, measurementID, scalerID);
         if (isExist) {
            returnValue = (replace) ? UpdateResult.UPD_RESULT_UPDATE : UpdateResult.UPD_RESULT_EXIST;
         }
         // Writes unless the row exists and replace is false; in that case nothing is written and
         // UPD_RESULT_EXIST is returned.
         if (!(isExist && !replace)) {
            // -1 makes saveScalingFromStream fall back to the scaler's Rank column as the quality.
            float quality = -1;

            if (properties != null && !properties.isEmpty()) {
               // The key is the trimmed, upper-cased station code, a comma and the measurement
               // time string, so a station code " ab12 " gives "AB12," followed by the time
               // string.
               StringBuilder sb = new StringBuilder(32).append(sc.DP.station.getLoc().getUrsi().trim().toUpperCase()).
                     append(",").append(sc.DP.ts.getTimeString());
               Object qualityObj = properties.get(sb.toString());
               // Stored values must be Float; any other type makes this cast throw
               // ClassCastException.
               if (qualityObj != null) quality = (Float) qualityObj;
            }

            int confidence = sc.getConfidenceScore();
            int result = saveScalingFromStream(didb, stream, measurementID, formatName, scalerID, confidence,
                                               ZipStatus.ZIPPED, isExist, quality);
            if (result == 0) returnValue = UpdateResult.UPD_RESULT_ERROR;
            else if (!didb.isFastcharSeparated()) {
               saveParams(didb, measurementID, sc, scalerID);
            }
         }
      }

      return returnValue;
   }

   /**
    * Saves a scaling made by the given scaler. The scaler is looked up by its log name
    * and added to the database if it is not found.
    *
    * @param didb The connection parameters for the database to which is being saved the scaling.
    * @param stream The stream of scaling data being saved to the database.
    * @param formatName The format by which {@code sc} was scaled.
    * @param sc The scaling results.
    * @param replace Whether to replace an existing entry with the same scaler.
    * @param scaler Must be the actual scaler object and <b>not</b> some new, empty instance.
    *
    * @return Whether the save was successful and, if not, why.
    */
   UpdateResult saveScaling(DIDBConnect didb, InputStream stream, String formatName, Scalings sc, boolean replace,
         Scaler scaler) throws SQLException, IOException {
      Connection scaledConnection = didb.getScaledConnection();

      UpdateResult returnValue = UpdateResult.UPD_RESULT_INSERT;
      try (Statement stmt = scaledConnection.createStatement()) {
         long measurementID = didbCommon.getMeasurementIdent(stmt, sc.DP);

         boolean isExist = false;
         // A scaler missing from the database is added through getScalerIdent, and isExist then
         // stays false without querying, so the scaling is always inserted.
         int scalerID = DIDBScaler.seekScalerIdent(stmt, scaler.logName);
         if (scalerID == -1) {
            scalerID = DIDBScaler.getScalerIdent(stmt, scaler);
         }
         else
            isExist = isScalingExists(didb, measurementID, scalerID);

         if (isExist) {
            returnValue = (replace) ? UpdateResult.UPD_RESULT_UPDATE : UpdateResult.UPD_RESULT_EXIST;
         }
         if (!(isExist && !replace)) {
            // The scaler's rank becomes the quality; a negative rank would make
            // saveScalingFromStream use the Rank column instead.
            float quality = (float) scaler.rank;

            int confidence = sc.getConfidenceScore();
            int result = saveScalingFromStream(didb, stream, measurementID, formatName, scalerID, confidence,
                                               ZipStatus.ZIPPED, isExist, quality);
            if (result == 0) returnValue = UpdateResult.UPD_RESULT_ERROR;
            else if (!didb.isFastcharSeparated()) {
               saveParams(didb, measurementID, sc, scalerID);
            }
         }
      }

      return returnValue;
   }

   /**
    * Writes the header row first and the blob second, returning 0 when the header statement
    * changed no rows and otherwise the count from the blob writer.
    */
   static int saveScalingFromStream(DIDBConnect didb, InputStream stream, long measurementID, String formatName,
         int scalerID, int confidence, ZipStatus zipped, boolean isExist, float quality) throws SQLException,
         IOException {
      Connection scaledConnection = didb.getScaledConnection();

      String updateStmt;
      String updateBlobStmt;
      String qualityStr;
      // A non-negative quality is written as a literal, and otherwise the SQL reads the scaler's
      // own Rank, so quality -1 with scalerID 7 gives "(SELECT Rank FROM Scaler WHERE Ident=7)".
      if (quality >= 0)
         qualityStr = String.valueOf(quality);
      else
         qualityStr = new StringBuilder("(SELECT Rank FROM Scaler WHERE Ident=").append(scalerID).append(")").
                 toString();

      // SubmissionUT is always the time of this save, for inserts and updates alike.
      String submit_ut = (new TimeScale()).toTimestamp();
      if (!isExist) {
         // The format ID is found from its name through a subquery bound as parameter 1, and
         // confidence -1 is stored as NULL; getScalingHeader maps that NULL back to -1.
         updateStmt = new StringBuilder("INSERT INTO ScalingHeader (MeasurementID,ScalerID,SubmissionUT,FormatID,Quality," +
                 "Zipped,Confidence) VALUES (").append(measurementID).append(",").append(scalerID).append(",'").append(submit_ut).append("',").
                 append("(SELECT Ident FROM Format WHERE Name=?)").
                 append(",").append(qualityStr).append(",").append(zipped.getId()).append(",").
                 append((confidence != -1) ? confidence : "NULL").append(")").toString();
         updateBlobStmt = new StringBuilder("INSERT INTO ScalingData (MeasurementID,ScalerID,Data) VALUES (")
                 .append(measurementID).append(",").append(scalerID).append(",?)").toString();
      }
      else {
         updateStmt = new StringBuilder("UPDATE ScalingHeader SET SubmissionUT='").append(submit_ut).
                 append("',FormatID=(SELECT Ident FROM Format WHERE Name=?)").
                 append(",Quality=").append(qualityStr).
                 append(",Zipped=").append(zipped.getId()).
                 append(",Confidence=").append((confidence != -1) ? confidence : "NULL").
                 append(" WHERE MeasurementID=").append(measurementID).append(" AND ScalerID=").append(scalerID).
                 toString();
         updateBlobStmt = new StringBuilder("UPDATE ScalingData SET Data=? WHERE MeasurementID=")
                 .append(measurementID).append(" AND ScalerID=").append(scalerID).toString();
      }
      // The header executes before the blob, so a header that matched no rows returns 0 and leaves
      // ScalingData untouched.
      try (PreparedStatement stmt = scaledConnection.prepareStatement(updateStmt)) {
         stmt.setString(1, formatName);
         try (PreparedStatement blobStmt = scaledConnection.prepareStatement(updateBlobStmt)) {
            int count = stmt.executeUpdate();
            if (count == 0) return 0;
            // ZIPPED data are compressed while written, matching the Zipped value stored in the
            // header.
            if (zipped == ZipStatus.ZIPPED)
               count = DBUtil.writeCompressedBlobFromStream(1, stream, blobStmt, false, null);
            else
               count = DBUtil.writeBlobFromInputStream(1, stream, blobStmt, false, null);
            return count;
         }
      } finally {
         // The stream is closed whether the method returns or throws, so callers must not reuse
         // it.
         stream.close();
      }
   }

   // check is scaling with the same measurement ID and scaler exists
   static boolean isScalingExists(DIDBConnect didb, long measurementID, int scalerID) throws SQLException {
      Connection connection = didb.getScaledConnection();

      StringBuilder sb = new StringBuilder(100).append("SELECT FIRST 1 ScalerID FROM ScalingHeader WHERE MeasurementID=").
              append(measurementID).append(" AND ScalerID=").append(scalerID);
      try (Statement stmt = connection.createStatement()) {
         try (ResultSet relust = stmt.executeQuery(sb.toString())) {
            return relust.next();
         }
      }
   }

   // read from header measurementID with given scalerID, or best parameters
   // if scalerID = -1
   static ScalingHeader getScalingHeader(DIDBConnect didb, long measurementID, int scalerID) throws SQLException {

      // With scalerID -1 the highest-quality header is chosen; on a tie only the first returned
      // row is used.
      StringBuilder sb = new StringBuilder(150).
              append("SELECT ScalerID,SubmissionUT,F.Name,Quality,Zipped,Confidence,Sc.LogName,Sc.FName,Sc.LName,Sc.Human,Sc.Rank").
              append(" FROM ScalingHeader S JOIN Format F ON S.FormatID=F.Ident JOIN Scaler Sc ON S.ScalerId=Sc.Ident WHERE MeasurementID=").
              append(measurementID).append(" AND ");

      if (scalerID != -1) sb.append("ScalerID=").append(scalerID);
      else {
         sb.append("S.Quality = (SELECT MAX(S1.Quality) FROM ScalingHeader S1 WHERE S1.MeasurementID=")
                 .append(measurementID).append(")");
      }
      Connection connection = didb.getScaledConnection();
      try (Statement stmt = connection.createStatement()) {
         try (ResultSet result = stmt.executeQuery(sb.toString())) {
            if (!result.next())
               return null;

            // scalerID is overwritten from the row, so in the best-quality case the caller gets
            // the actual scaler ID rather than -1.
            scalerID = result.getInt(1);
            TimeScale ts = FirebirdUtil.getTime(result, 2);
            String formatName = result.getString(3).trim();
            float quality = result.getFloat(4);
            boolean zipped = result.getInt(5) == 1;
            int confidence = result.getInt(6);
            // wasNull refers to the last column read, column 6, so a NULL confidence becomes -1.
            if (result.wasNull()) confidence = -1;

            String logName = result.getString(7).trim();
            String fName = result.getString(8).trim();
            String lName = result.getString(9).trim();
            // Any non-zero Human value counts as human.
            boolean human = (result.getShort(10) != 0);

            double rank = result.getFloat(11);

            return new ScalingHeader(measurementID, scalerID, ts, formatName, quality, zipped, confidence, logName, fName,
                    lName, human, rank);
         }
      }
   }

   /**
    * Returns an empty string when the pair has no header row.
    */
   static String getScalingFormat(DIDBConnect didb, long measurementID, int scalerID) throws SQLException {

      StringBuilder sb = new StringBuilder(100).append("SELECT F.Name FROM ScalingHeader S, Format F WHERE ").
              append("S.FormatID=F.Ident AND S.MeasurementID=").append(measurementID)
              .append(" AND S.ScalerID=").append(scalerID);
      Connection connection = didb.getScaledConnection();
      try (Statement stmt = connection.createStatement()) {
         try (ResultSet result = stmt.executeQuery(sb.toString())) {
            if (!result.next())
               return "";
            return result.getString(1).trim();
         }
      }
   }

   /**
    * A negative human value skips the filter, while 0 or 1 keeps only scalers whose Human column
    * equals it; rows are sorted by first name, then last name.
    */
   static List<ScalingHeader> getScalingHeaders(DIDBConnect didb, long measurementID, int human) throws SQLException {
      if (measurementID <= 0) throw new IllegalArgumentException("measurementID <= 0");
      StringBuilder sb = new StringBuilder(150);
      sb.append("SELECT S.Ident,S.LogName,S.FName,S.LName,S.Human,S.Rank,SH.SubmissionUT,F.Name,SH.Quality,SH.Zipped,SH.Confidence").
              append(" FROM Scaler S JOIN ScalingHeader SH ON S.Ident=SH.ScalerId JOIN Format F ON SH.FormatId=F.Ident WHERE SH.MeasurementID=").
              append(measurementID);
      if (human >= 0) sb.append(" AND HUMAN=").append(human);
      sb.append(" ORDER BY FName, LName");

      List<ScalingHeader> headers = new ArrayList<>();
      Connection connection = didb.getScaledConnection();
      try (Statement stmt = connection.createStatement()) {
         try (ResultSet rs = stmt.executeQuery(sb.toString())) {
            while (rs.next()) {
               int scalerIdent = rs.getInt(1);
               String logName = rs.getString(2).trim();
               String fName = rs.getString(3).trim();
               String lName = rs.getString(4).trim();
               int isHuman = rs.getShort(5);

               double rank = rs.getDouble(6);

               TimeScale ts = FirebirdUtil.getTime(rs, 7);
               String formatName = rs.getString(8).trim();
               float quality = rs.getFloat(9);
               boolean zipped = rs.getShort(10) == 1;
               int confidence = rs.getInt(11);
               // A NULL confidence becomes -1, matching how saves store -1.
               if (rs.wasNull()) confidence = -1;
               ScalingHeader header = new ScalingHeader(measurementID, scalerIdent, ts, formatName,
                       quality, zipped, confidence, logName, fName, lName, (isHuman != 0), rank);
               headers.add(header);
            }
         }
      }
      return headers;
   }

   /**
    * SQL and IO errors are reported and swallowed, so the caller sees only a null result, and null
    * also means the result set was empty.
    */
   static ScalingHeader readScalingFromDIDB(DIDBConnect didb, String sqlQuery, String pathToFile) {
      ScalingHeader header = null;

      Connection connection = didb.getScaledConnection();
      try (Statement stmt = connection.createStatement()) {
         try (ResultSet result = stmt.executeQuery(sqlQuery)) {
            header = readScalingFromDIDB(result, pathToFile);
         }
      } catch (SQLException ex) {
         DBUtil.showSQLError(ex, "Unable to execute query:\n" + sqlQuery);
      } catch (IOException ex) {
         System.out.println(ex.toString());
      } finally {
         // Runs after both success and failure, so a null header, from an error or from no rows,
         // removes any partly written file at that path.
         if (header == null) {
            File file = new File(pathToFile);
            if (file.isFile()) file.delete();
         }
      }
      return header;
   }

   /**
    * The caller must bind both parameters of the prepared statement before this call and keep
    * ownership of it; only the ResultSet is closed here.
    */
   static ScalingHeader readScalingFromDIDB(PreparedStatement stmt, String pathToFile) {
      ScalingHeader header = null;

      try (ResultSet result = stmt.executeQuery()) {
         header = readScalingFromDIDB(result, pathToFile);
      } catch (SQLException ex) {
         DBUtil.showSQLError(ex, "Unable to execute query");
      } catch (IOException ex) {
         System.out.println(ex.toString());
      } finally {
         if (header == null) {
            File file = new File(pathToFile);
            if (file.isFile()) file.delete();
         }
      }
      return header;
   }

   /**
    * Writes the scaling data of the first row to a file and reads its header.
    * The {@code ResultSet} is closed by the caller.
    * @param result result set with the columns of the scaling query
    * @param pathToFile file to which the scaling data are written
    * @return the scaling header, or null if the result set is empty
    */
   private static ScalingHeader readScalingFromDIDB(ResultSet result, String pathToFile) throws SQLException, IOException {
      ScalingHeader header = null;
      if (result.next()) {
         // Column 6 (Zipped) decides whether the column 4 blob is decompressed or copied as is
         // into the file.
         boolean zipped = result.getShort(6) == 1;
         if (zipped)
            DBUtil.getFileFromCompressedBlob(pathToFile, result.getBinaryStream(4));
         else
            DBUtil.streamToFile(result.getBinaryStream(4), pathToFile);

         long measurementID = result.getLong(1);
         int scalerID = result.getShort(2);
         TimeScale ts = FirebirdUtil.getTime(result, 3);
         float qualityFactor = result.getFloat(5);
         int confidence = result.getInt(7);
         // wasNull follows getInt(7), so a NULL confidence becomes -1.
         if (result.wasNull()) confidence = -1;
         String formatName = result.getString(8).trim();
         String logName = result.getString(9).trim();
         String fName = result.getString(10).trim();
         String lName = result.getString(11).trim();
         boolean human = (result.getShort(12) != 0);

         double rank = result.getShort(13);

         header = new ScalingHeader(measurementID, scalerID, ts, formatName, qualityFactor,
                 zipped, confidence, logName, fName, lName, human, rank);
      }
      return header;
   }

   // return scalerIdent for best parameters, -1 if scalings were not found
   static int getScalerIDForBestScaling(DIDBConnect didb, long measurementID) throws SQLException {
      // When several scalers share the highest quality, the scaler ID from the first returned row
      // is used.
      StringBuilder sb = new StringBuilder(150).
              append("SELECT ScalerID FROM ScalingHeader WHERE MeasurementID=").append(measurementID).
              append(" AND Quality=(SELECT MAX(Quality) FROM ScalingHeader WHERE MeasurementID=")
              .append(measurementID).append(")");
      Connection connection = didb.getScaledConnection();
      try (Statement stmt = connection.createStatement()) {
         try (ResultSet result = stmt.executeQuery(sb.toString())) {
            if (!result.next()) // no scalings at all
               return -1;
            return result.getInt(1);
         }
      }
   }

   // save parameters from scaling if scalerID == bestScalerID get best scalerID by measurementID
   // return true if the parameters were saved
   static boolean saveParams(DIDBConnect didb, long measurementID, Scalings sc, int scalerID) throws SQLException {
      // Called after the scaling was written, so no rows here means the earlier write did not land
      // and an SQLException is raised.
      int bestScalerID = getScalerIDForBestScaling(didb, measurementID);
      if (bestScalerID == -1)
         throw new SQLException("No scalings were found for measurement with ID=" + measurementID);
      // Only the best-quality scaler's parameters are saved; for any other scaler nothing is
      // written and false is returned.
      if (scalerID != bestScalerID) return false;

      // A statement is opened on the fastchar connection and closed once the save returns, while
      // DIDBFastChar itself receives the DIDBConnect.
      try (Statement stmt = didb.getFastCharConnection().createStatement()) {
         DIDBFastChar.saveParamsForGivenScaler(didb, measurementID, sc, bestScalerID);
      }
      return true;
   }
}
