package CyvaVo.didb;

import CyvaVo.DataPassport;

import General.DBUtil;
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

/**
 * Package private helper class implementing the ionogram database operations.
 */
class DIDBIonogram {

    /**
     * Shared helper that resolves a passport to its measurement ID; not owned or closed here.
     */
    private final DIDBCommon didbCommon;

    DIDBIonogram(DIDBCommon didbCommon) {
        this.didbCommon = didbCommon;
    }

    /**
     * @param statement The Statement object created from database connection
     * @param File      Name of the ionogram file
     * @param id        The measurement ID for which the dataset selected
     * @return The ionogram format name or null if operation wasn't successful
     */
    static String readIonogram(Statement statement, String File, long id) {
        // Set only after the file is fully written and the format name read; the finally block
        // relies on it to decide cleanup.
        boolean OK = false;
        String result = null;
        final String SqlSelectIono
                = "SELECT F.Name,I.Zipped,I.Data FROM Ionogram I, Format F WHERE I.MeasurementID="
                + id + " AND I.FormatID=F.Ident";
        try {
            try (ResultSet rs = statement.executeQuery(SqlSelectIono)) {
                if (rs.next()) {
                    short iType = rs.getShort(2);
                    // The Zipped column decides how the BLOB is turned into a file, compressed or
                    // written through as raw bytes.
                    if (iType == ZipStatus.getId(true)) {
                        DBUtil.getFileFromCompressedBlob(File, rs.getBinaryStream(3));
                    } else {
                        DBUtil.streamToFile(rs.getBinaryStream(3), File);
                    }
                    // Read after the file is written, so a failed write leaves result null and
                    // removes the partial file.
                    result = rs.getString(1).trim();
                    OK = true;
                }
            }
        } catch (SQLException ex) {
            DBUtil.showSQLError(ex, "Unable to execute query:\n" + SqlSelectIono);
        } catch (IOException ex) {
            System.out.println(ex.toString());
        } finally {
            // On any failure, including no matching row or an IOException, a file left at the
            // target path is deleted so callers never see a partial ionogram.
            if (!OK) {
                File f = new File(File);
                if (f.isFile())
                    f.delete();
            }
        }
        return result;
    }

    /**
     * This method reserves a place for a new ionogram in DigiSonDataBase and
     * writes the compressed ionogram data along with any other information
     * provided within data passport structure. <BR>
     *
     * @param connection The JDBC Connection
     * @param ionogram   InputStream for ionogram data
     * @param formatName ionogram format name
     * @param passport   Data passport with required information
     * @param replace    if true, replace old ionogram
     * @param tmp        path to temporary directory
     * @return           UPD_RESULT_INSERT - new ionogram written, UPD_RESULT_ERROR - write error,
     *                   UPD_RESULT_EXIST - measurement already exists, UPD_RESULT_UPDATE - old ionogram updated
     */
    UpdateResult saveIonogram(Connection connection, InputStream ionogram, String formatName,
            DataPassport passport, boolean replace, String tmp)
            throws SQLException, IOException {

        boolean update;
        long measurementID;
        // Stays one of INSERT, UPDATE or EXIST unless the BLOB write reports failure, which turns
        // it into ERROR.
        UpdateResult ok = null;
        String sqlUpdate = null;

        // Declared outside the try so the finally block can close whichever of the two data
        // statements was prepared.
        PreparedStatement preparedStatement = null;
       try (Statement statement = connection.createStatement()) {
            //Try to get measurement with the same coordinates
            measurementID = didbCommon.getMeasurementIdent(statement, passport);
            // Existence is judged by the IonogramHeader row only, so a header without data still
            // counts as existing.
            boolean exists = isIonogramExists(statement, measurementID);

            if (!exists) {
                update = false;
                ok = UpdateResult.UPD_RESULT_INSERT;
            } else {
                update = true;
                // With replace false an existing ionogram is left untouched and nothing below is
                // written.
                ok = replace ? UpdateResult.UPD_RESULT_UPDATE : UpdateResult.UPD_RESULT_EXIST;
            }

            // Measurement already exists and must not be replaced.
            if (ok != UpdateResult.UPD_RESULT_EXIST) {
                // One timestamp is used for the header row whichever branch runs.
                String submissionDate = new TimeScale().toTimestamp();
                if (!update) {
                    //Insert new database record into IonogramHeader table
                    sqlUpdate = "INSERT INTO IonogramHeader (MeasurementID,SubmissionUT,FormatID,Zipped)"
                            + " VALUES (" + measurementID + ",'"
                            + submissionDate + "',(SELECT Ident FROM Format WHERE Name = ?),"
                            + ZipStatus.ZIPPED.getId() + ")";
                    // The header is written before the data, so if the BLOB write fails the header
                    // row stays in place; a later save then finds it and goes down the update
                    // path.
                    try (PreparedStatement headerStatement = connection.prepareStatement(sqlUpdate)) {
                        headerStatement.setString(1, formatName);
                        headerStatement.executeUpdate();
                    }

                    //Insert ionogram data into IonogramData table
                    String sqlInsertData = "INSERT INTO IonogramData (MeasurementID,Data) VALUES ("
                            + measurementID + ",?)";
                    // Only prepared here; the BLOB is bound as parameter 1 and executed by the
                    // shared write call below.
                    preparedStatement = connection.prepareStatement(sqlInsertData);
                } else { // Update
                    sqlUpdate = "UPDATE IonogramHeader SET SubmissionUT='" + submissionDate + "',FormatID="
                            + "(SELECT Ident FROM Format WHERE Name=?),"
                            + "Zipped = " + ZipStatus.ZIPPED.getId() + " WHERE MeasurementID=" + measurementID;

                    try (PreparedStatement headerStatement = connection.prepareStatement(sqlUpdate)) {
                        headerStatement.setString(1, formatName);
                        headerStatement.executeUpdate();
                    }

                    //Update ionogram data in IonogramData table
                    String sqlUpdateData = "UPDATE IonogramData SET Data=? WHERE MeasurementID = " + measurementID;
                    preparedStatement = connection.prepareStatement(sqlUpdateData);
                }

                // Writing ionogram BLOB
                int write_code = DBUtil.writeCompressedBlobFromStream(1, ionogram, preparedStatement, false, tmp);
                if (write_code == 0) {
                    ok = UpdateResult.UPD_RESULT_ERROR;
                }
            }
        } finally {
            // The caller's stream is closed here on every path, including EXIST and exceptions, so
            // callers must not reuse it.
            ionogram.close();
            if (preparedStatement != null) {
                preparedStatement.close();
            }
        }
        return ok;
    }

    /**
     * Check whether an ionogram for the measurement already exists
     *
     * @param statement - database statement
     * @param MeasID    - measurementID
     * @return true if an ionogram header for the measurement already exists
     */
    static boolean isIonogramExists(Statement statement, long MeasID)
            throws SQLException {
        boolean result;
        // Any row counts; the columns are never read.
        String selectString = "SELECT * FROM IonogramHeader WHERE MeasurementID=" + MeasID;
        try (ResultSet resultset = statement.executeQuery(selectString)) {
            result = resultset.next();
        }
        return result;
    }
}
