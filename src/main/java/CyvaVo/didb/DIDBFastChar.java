/*
 * Stores scaled ionogram parameters in a separate FastChar database. Each saveParams overload
 * resolves a measurement ident and a scaler ident, reads any existing ScalingHeader row, and
 * decides whether to insert, replace or keep it. After a header write succeeds,
 * saveParamsForGivenScaler brings the Param rows into line with the 49 slots of a Scalings object.
 * Insert or update failures that report a constraint violation are rethrown with the parameter's
 * allowed range read from ParamCat. The remaining helpers find, check or delete Param rows either
 * by measurement ident or by URSI code and timestamp through joins with Measurement and Location.
 */
package CyvaVo.didb;

import CyvaVo.AutoScaler;
import CyvaVo.Scaler;
import CyvaVo.ScalingHeader;
import CyvaVo.Scalings;

import General.FC;
import General.FirebirdUtil;
import General.TimeScale;
import General.Util;

import edu.zenvero.ssl.db.constants.UpdateResult;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 *  Methods in this class are mainly used when FastChar database is separated 
 *  to independent database
 */
class DIDBFastChar {
    
    /**
     * Shared helper, used here only to turn a record's DP into a measurement ident.
     */
    private final DIDBCommon didbCommon;

    DIDBFastChar(DIDBCommon didbCommon) {
        this.didbCommon = didbCommon;
    }
    
    
    
    
    /**
     * Save measured or calculated Parameters from both: header of data record 
     * and from Scaling object.
     * @param didb Open to write connection
     * @param format name of format/methods of parameter calculation
     * @param sc Scaling to be saved
     * @param isScalingHeaderExist true when an already existing record in ScalingHeader DB table 
     *                       should be replaced
     * @param scalerLogName log name of the known human scaler; may be null when 
     * the scaler is not a known human scaler
     * @param qualities qualities for all analyzed ionograms in Digisonde/Station
     * @return {@link UpdateResult#UPD_RESULT_INSERT} when record has been successfully added,
     * {@link UpdateResult#UPD_RESULT_UPDATE} when records has been successfully updated,
     * {@link UpdateResult#UPD_RESULT_EXIST} when record exists and is not replaced,
     * {@link UpdateResult#UPD_RESULT_ERROR} when the ScalingHeader record was not saved.
     * @throws SQLException
     * @throws IOException 
     */
    UpdateResult saveParams(DIDBConnect didb, final String format, 
                            final Scalings sc, 
                            final boolean isScalingHeaderExist, final String scalerLogName,
                            final Properties qualities)
            throws SQLException, IOException {
        // Both saveParams overloads and saveScalingHeader reject the call unless FastChar is in
        // its own database, so getFastCharConnection points there.
        if(!didb.isFastcharSeparated()) throw new RuntimeException("Illegal call, only legal for separated FastChar database environment");
        Connection con = didb.getFastCharConnection();
        UpdateResult updRslt = UpdateResult.UPD_RESULT_INSERT;
        //-----------------------------------------------------------------
        try (Statement cmd1 = con.createStatement()) {
            // The measurement ident is narrowed to int; saveScalingHeader takes it as an int,
            // while the Param helpers take a long.
            int storageIdent = (int)didbCommon.getMeasurementIdent(cmd1, sc.DP);
            AutoScaler newScaler = new AutoScaler(sc, format);
            int scalerIdent = -1;
            // A known human scaler must already exist and is found by log name, and an unknown one
            // is an error. Automatic and unknown manual scalers are resolved from the AutoScaler
            // built out of the scaling data and format.
            if(newScaler.isHuman() && !newScaler.isUnknownManualScaler()) { // Human Known Scaler
                if(scalerLogName==null)
                    throw new RuntimeException("Parameter scalerLogName is null when Scaler is knowm human scaler as read from Scaling data");
                scalerIdent = DIDBScaler.seekScalerIdent(cmd1, scalerLogName);
                if(scalerIdent==-1)
                    throw new RuntimeException("Human Known Scaler with logname scalerLogName was not found in database");
            } else { // automatic or unknown manual scaler
                scalerIdent = DIDBScaler.getScalerIdent(cmd1, newScaler);
            }
            //-------------------------------------------------------------
            ScalingHeader scalingHeader = getScalingHeader(cmd1, storageIdent);
            // Outcomes: with no header the result stays INSERT; with a header and
            // isScalingHeaderExist true it is UPDATE; with a header and the flag false it is EXIST
            // and nothing is written.
            if(scalingHeader!=null) updRslt = isScalingHeaderExist ? UpdateResult.UPD_RESULT_UPDATE : UpdateResult.UPD_RESULT_EXIST;
            if(scalingHeader==null || isScalingHeaderExist) {
                // find quality for give station,time
                float quality = -1F;
                if(qualities!=null && !qualities.isEmpty()) {
                    // The lookup key is the trimmed, upper-cased URSI code, a comma and the time
                    // string. Values must be Float objects, or the cast fails. If no entry is
                    // found, quality stays -1 and saveScalingHeader reads the scaler's Rank from
                    // the database instead.
                    String key = sc.DP.station.getLoc().getUrsi().trim().toUpperCase()+","+sc.DP.ts.getTimeString();
                    Object obj = qualities.get(key);
                    if(obj!=null) quality = (Float)obj;
                }
                int confScore = sc.getConfidenceScore();
                // The last boolean chooses UPDATE over INSERT, so an existing header is replaced
                // in place rather than duplicated.
                int nsu = DIDBFastChar.saveScalingHeader(didb, storageIdent, 
                                    format, scalerIdent, confScore, scalingHeader!=null, quality);
                // An update count of zero means no header row was written; parameters are then
                // skipped and the caller gets ERROR.
                if(nsu!=0) {
                    DIDBFastChar.saveParamsForGivenScaler(didb, storageIdent, sc, scalerIdent);
                } else {
                    updRslt = UpdateResult.UPD_RESULT_ERROR;
                }
            }
            //-------------------------------------------------------------
        } 
        //-----------------------------------------------------------------
        return updRslt;
    }
    /**
     * Variant for a given Scaler. Its rank serves as the quality and decides whether an existing
     * header may be overwritten.
     */
    UpdateResult saveParams(DIDBConnect didb, final String format, 
                            final Scalings sc, 
                            final boolean isScalingHeaderExist, 
                            final Scaler scaler)
            throws SQLException, IOException {
        if(!didb.isFastcharSeparated()) throw new RuntimeException("Illegal call, only legal for separated FastChar database environment");
        // A scaling with no values at all writes nothing and returns NONE before any database
        // access.
        if(!sc.isAnyValueExists()) return UpdateResult.UPD_RESULT_NONE;
        Connection con = didb.getFastCharConnection();
        UpdateResult updRslt = UpdateResult.UPD_RESULT_INSERT;
        //-----------------------------------------------------------------
        try (Statement cmd1 = con.createStatement()) {
            int storageIdent = (int)didbCommon.getMeasurementIdent(cmd1, sc.DP);
            // Looks the scaler up by log name first and falls back to getScalerIdent with the
            // whole Scaler only when no row matches.
            int scalerIdent = DIDBScaler.seekScalerIdent(cmd1, scaler.logName);
            if(scalerIdent==-1) 
                scalerIdent = DIDBScaler.getScalerIdent(cmd1, scaler);
            //-------------------------------------------------------------
            ScalingHeader scalingHeader = getScalingHeader(cmd1, storageIdent);
            boolean qualityCheck = true;
            if(scalingHeader!=null) {
                float quality = (float)scaler.rank;
                // Example: existing quality 3.0 with rank 2.0 or 3.0 returns NONE and writes
                // nothing. With rank 4.0 the header is replaced only when isScalingHeaderExist is
                // true, so ties keep the stored result.
                if(quality<=scalingHeader.getQuality()) {
                    qualityCheck = false;
                    updRslt = UpdateResult.UPD_RESULT_NONE;
                } else {
                    // When isScalingHeaderExist is false, the existing header and the parameters
                    // are kept and the result is UPD_RESULT_EXIST.
                    qualityCheck = isScalingHeaderExist;
                    updRslt = isScalingHeaderExist ? UpdateResult.UPD_RESULT_UPDATE : UpdateResult.UPD_RESULT_EXIST;
                }
            }
            // Reached when no header exists, or when a higher-ranked scaler may replace the stored
            // one; the same header-then-params order as the other overload applies.
            if(qualityCheck) {
                float scalerQuality = (float)scaler.rank;
                int confScore = sc.getConfidenceScore();
                int nsu = DIDBFastChar.saveScalingHeader(didb, storageIdent, 
                                    format, scalerIdent, confScore, scalingHeader!=null, scalerQuality);
                if(nsu!=0) {
                    DIDBFastChar.saveParamsForGivenScaler(didb, storageIdent, sc, scalerIdent);
                } else {
                    updRslt = UpdateResult.UPD_RESULT_ERROR;
                }
            }
        } 
        
        //-----------------------------------------------------------------
        return updRslt;
    }
    
    /**
     * Writes or rewrites the single ScalingHeader row of a measurement and returns the JDBC update
     * count.
     */
    private static int saveScalingHeader(DIDBConnect didb, 
                                            final int measurementIdent, 
                                            final String format, 
                                            final int scalerIdent, 
                                            final int confidScore, 
                                            final boolean isScalingHeaderExist, 
                                            final float quality)
            throws SQLException {
        if(!didb.isFastcharSeparated()) throw new RuntimeException("Illegal call, only legal for separated FastChar database");
        Connection con = didb.getFastCharConnection();
        
        String scalerQual;
        // Example: quality 0.75 is written as the literal 0.75. A negative quality becomes a
        // subselect, so the row takes the Rank stored for that scaler ident.
        if(quality>=0) scalerQual = ""+quality;
        else {          // attempt to read rank(quality) of Scaler from DB 
            scalerQual = "(SELECT Rank FROM Scaler WHERE Ident="+scalerIdent+")";
        }
        // The submission time is the current time when the row is written, not the measurement
        // time.
        String submisstionUT = new TimeScale().toTimestamp();
        StringBuilder query = new StringBuilder(256);
        if(!isScalingHeaderExist) {     //------------------ Insert Scaler info
            // Only the format name is a bound parameter; the ident is found by subselect on
            // Format. A confidence score of -1 is stored as NULL, which getScalingHeader reads
            // back as -1.
            query.append("INSERT INTO ScalingHeader (MeasurementID,ScalerID,SubmissionUT,FormatID,Quality,Confidence)")
                 .append(" VALUES (").append(measurementIdent).append(",")
                                     .append(scalerIdent).append(",'")
                                     .append(submisstionUT).append("',(SELECT Ident FROM Format WHERE Name=?),")
                                     .append(scalerQual).append(",")
                                     .append(confidScore!=-1 ? ""+confidScore : "NULL").append(")");
        } else {                        //------------------ Update Scaler info
            // The update is keyed by MeasurementID alone, so the header is overwritten whichever
            // scaler wrote it before.
            query.append("UPDATE ScalingHeader SET ScalerID=").append(scalerIdent).append(",")
                                                 .append("SubmissionUT='").append(submisstionUT).append("',")
                                                 .append("FormatID=(SELECT Ident FROM Format WHERE Name=?),")
                                                 .append("Quality=").append(scalerQual).append(",")
                                                 .append("Confidence=").append(confidScore!=-1 ? ""+confidScore : "NULL")
                                                 .append(" WHERE MeasurementID=").append(measurementIdent);
        }
        // Each query text has exactly one placeholder, the format name, so index 1 fits both the
        // insert and the update.
        try (PreparedStatement cmd = con.prepareStatement(query.toString())) {
            cmd.setString(1, format);
            return cmd.executeUpdate();
        } 
    }
    
    /**
     * Brings Param rows into line with the 49 slots of sc. Unlike saveParams it does not check the
     * separation flag; the flag only decides whether a ScalerID column is written.
     */
    static void saveParamsForGivenScaler(DIDBConnect didb, final long measurementIdent, final Scalings sc, final int scalerIdent)
            throws SQLException {
        Connection con = didb.getFastCharConnection();
        boolean isFastcharSeparated = didb.isFastcharSeparated();
        
        try (Statement cmd = con.createStatement()) {
            // Checked once: when the measurement has no Param rows, every non-empty slot is
            // inserted without asking about each slot.
            boolean isExist = DIDBFastChar.isParamExists(cmd, measurementIdent);
            // Slot k maps to ParamCatID k+1, so slots 0..48 become ids 1..49. qual_letter and
            // desc_letter are read at the same index and need at least 49 characters.
            for(int k=0; k<49; k++) {
                // The value is read even for an empty slot but is used only when the slot holds a
                // value.
                float val = (float)sc.get(k);
                boolean isNoValue = sc.isEmpty(k);
                if(!isExist) {
                    if(!isNoValue) DIDBFastChar.insertOneParameter(cmd, isFastcharSeparated, measurementIdent, 
                                              scalerIdent, k+1, val, sc.qual_letter.charAt(k), sc.desc_letter.charAt(k));
                } else {
                    // Example: if slot 3 is empty but a row with ParamCatID 4 exists, that row is
                    // deleted. If it holds a value, the row is updated; if there is no row, one is
                    // inserted.
                    if(DIDBFastChar.isParamExists(cmd, measurementIdent, k+1)) {
                        if(!isNoValue) DIDBFastChar.updateOneParameter(cmd, isFastcharSeparated, measurementIdent, 
                                              scalerIdent, k+1, val, sc.qual_letter.charAt(k), sc.desc_letter.charAt(k));
                        else           DIDBFastChar.deleteOneParameter(cmd, measurementIdent, k+1);
                    } else {
                        if(!isNoValue) DIDBFastChar.insertOneParameter(cmd, isFastcharSeparated, measurementIdent, 
                                              scalerIdent, k+1, val, sc.qual_letter.charAt(k), sc.desc_letter.charAt(k));
                    }
                }
            }
        } 
    }
    
    // return updateCount
    private static int insertOneParameter(Statement cmd, boolean isFastcharSeparated, final long measurementIdent, 
                              final int scalerIdent, final int parcatIdent, final float val, final char qlet, final char dlet)
            throws SQLException {
        // Values and letters are concatenated into the SQL text. The ScalerID column is added only
        // when FastChar is not separated, keeping the column and value lists aligned.
        StringBuilder ss = new StringBuilder(256);
        ss.append("INSERT INTO Param (MeasurementID");
            if(!isFastcharSeparated) ss.append(",ScalerID");
            ss.append(",ParamCatID,Val,QLetter,DLetter) VALUES (").append(measurementIdent);
            if(!isFastcharSeparated) ss.append(",").append(scalerIdent);
            ss.append(",").append(parcatIdent)
                         .append(",").append(val)
                         .append(",'").append(qlet)
                         .append("','").append(dlet).append("')");
        try {
            return cmd.executeUpdate(ss.toString());
        } catch(SQLException e) {
            String msg = null;
            boolean isError = false;
            // A constraint violation is recognised only by the upper-cased message containing
            // DIDBConnect.VIOLATES_CONSTRAINT.
            boolean isConstraint = e.getMessage().toUpperCase().indexOf(DIDBConnect.VIOLATES_CONSTRAINT)>=0;
            if(isConstraint) {
                isError = true;
                try {
                    // isError is set before the lookup and cleared only when it succeeds. A failed
                    // ParamCat read is shown to the user, and the generic message is thrown
                    // instead.
                    msg = betterInfoOfParamCat(cmd, parcatIdent, val, "Insert");
                    isError = false;
                } catch(SQLException e2) {
                    Util.showError("Can not read attribute of parameter #"+parcatIdent);
                }
            }
            // Non-constraint errors and failed lookups both get the generic "Insert param #id,
            // value=" text; otherwise the range description is used. The original exception text
            // is appended in both cases.
            if(isError || !isConstraint) {
                throw new SQLException("Insert param #"+parcatIdent+", value="+val+"\n"+e);
            } else {
                throw new SQLException(msg+"\n"+e);
            }
        }
        
    }

    // return updateCount
    private static int updateOneParameter(Statement cmd, boolean isFastcharSeparated, final long measurementIdent, 
                              final int scalerIdent, final int parcatIdent, final float val, final char qlet, final char dlet)
            throws SQLException {
        // Mirrors insertOneParameter: ScalerID is set only when not separated, and rows are
        // matched by measurement and ParamCatID.
        StringBuilder ss = new StringBuilder(256);
        ss.append("UPDATE Param SET ");
            if(!isFastcharSeparated) ss.append("ScalerID=").append(scalerIdent).append(",");
            ss.append("Val=").append(val)
                         .append(",QLetter='").append(qlet)
                         .append("',DLetter='").append(dlet)
                         .append("' WHERE MeasurementID=").append(measurementIdent)
                         .append(" AND ParamCatID=").append(parcatIdent);
        // Constraint handling matches insertOneParameter, with "Update" as the operation name in
        // both messages.
        try {
            return cmd.executeUpdate(ss.toString());
        } catch(SQLException e) {
            String msg = null;
            boolean isError = false;
            boolean isConstraint = e.getMessage().toUpperCase().indexOf(DIDBConnect.VIOLATES_CONSTRAINT)>=0;
            if(isConstraint) {
                isError = true;
                try {
                    msg = betterInfoOfParamCat(cmd, parcatIdent, val, "Update");
                    isError = false;
                } catch(SQLException e2) {
                    Util.showError("Can not read attribute of parameter #"+parcatIdent);
                }
            }
            if(isError || !isConstraint) {
                throw new SQLException("Update param #"+parcatIdent+", value="+val+"\n"+e);
            } else {
                throw new SQLException(msg+"\n"+e);
            }
        }
    }
    
    // Method initiated by exception thrown by Insert,Update Param when this encounter non-correct value of parameter.
    private static String betterInfoOfParamCat(Statement cmd, int parcatIdent, float val, String operationName)
            throws SQLException {
        // Builds the range message from ParamCat limits and the name of the parameter's units.
        // Width and fraction format the limits the same way as the parameter's stored precision.
        String query = "SELECT P.Name,P.MinValue,P.MaxValue,U.Name,P.Width,P.Fraction FROM ParamCat P, Units U"+
                            " WHERE P.UnitsID=U.Ident AND P.Ident="+parcatIdent;
        try (ResultSet rs = cmd.executeQuery(query)) {
            // This SQLException reaches the callers' inner catch, which then falls back to the
            // generic message.
            if(!rs.next()) throw new SQLException("Parameter #"+parcatIdent+" is not found in ParamCat table");
            String paramName = rs.getString(1).trim();
            // The limits are read as float and widened to double for FC.DoubleToString.
            double minVal = rs.getFloat(2);
            double maxVal = rs.getFloat(3);
            String unitsName = rs.getString(4).trim();
            int width = rs.getInt(5);
            int fraction = rs.getInt(6);
            // -----------------------------------------
            return operationName+" param "+paramName+" (#"+parcatIdent+"), value="+val+", "
                        +"should be >= "+FC.DoubleToString(minVal, width, fraction).trim()+unitsName
                        +" and <= "+FC.DoubleToString(maxVal, width, fraction).trim()+unitsName;
        }
    }
    
    // return updateCount
    static int deleteOneParameter(Statement cmd, final String ursi, final TimeScale storage_UT,  final String paramName)
            throws SQLException {
        // The timestamp is inlined, while the URSI code and parameter name are bound. If no
        // measurement or category matches, a subselect yields no row, nothing is deleted and the
        // result is 0.
        String query = "DELETE FROM Param p "+
                       "WHERE p.MeasurementID=(SELECT m.Ident FROM Measurement m JOIN Location l ON m.LocationID=l.Ident WHERE m.TimeUT='"+storage_UT.toTimestamp()+"' and l.UrsiCode=?)"+
                       " AND p.ParamCatID=(SELECT Ident FROM ParamCat pc WHERE pc.name=?)";
        // The Statement argument only supplies its connection; the work uses a separate
        // PreparedStatement.
        try (PreparedStatement ps = cmd.getConnection().prepareStatement(query)) {
            ps.setString(1, ursi);
            ps.setString(2, paramName);
            return ps.executeUpdate();
        }
    }  
    
    // return true if there is at least one Param for ursi station and time.
    static boolean isParamExists(Statement cmd, final String ursi, final TimeScale storage_UT) throws SQLException {
        // FIRST 1 is Firebird syntax that stops after one row, enough to answer whether any
        // exists.
        String query = "SELECT FIRST 1 m.Ident FROM Param p JOIN Measurement m ON p.MeasurementID=m.Ident JOIN Location l ON m.LocationID=l.Ident WHERE m.TimeUT='"+
                             storage_UT.toTimestamp()+"' AND l.UrsiCode=?";
        try (PreparedStatement ps = cmd.getConnection().prepareStatement(query)) {
            ps.setString(1, ursi);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }
    // return true if there is a Param with the given name for ursi station and time.
    static boolean isParamExists(Statement cmd, final String ursi, final TimeScale storage_UT, final String paramFullName)
            throws SQLException {
        // Without FIRST this may return several rows, but only the first is read.
        String query = "SELECT m.Ident FROM Param p JOIN Measurement m ON p.MeasurementID=m.Ident JOIN ParamCat pc ON p.ParamCatID=pc.Ident JOIN Location l ON m.LocationID=l.Ident"+
                             " WHERE m.TimeUT='"+storage_UT.toTimestamp()+"' AND l.UrsiCode=? AND pc.Name=?";
        try (PreparedStatement ps = cmd.getConnection().prepareStatement(query)) {
            ps.setString(1, ursi);
            ps.setString(2, paramFullName);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }
    // return updateCount
    static int deleteAllParams(Statement cmd, final String ursi, final TimeScale storage_UT) throws SQLException {
        // Removes every Param row of the one measurement matched by URSI code and time; the count
        // is 0 when none matches.
        String query = "DELETE FROM Param p WHERE p.MeasurementID=(SELECT m.Ident FROM Measurement m JOIN Location l ON m.LocationID=l.Ident WHERE m.TimeUT='"+
                                                                               storage_UT.toTimestamp()+"' and l.UrsiCode=?)";
        try (PreparedStatement ps = cmd.getConnection().prepareStatement(query)) {
            ps.setString(1, ursi);
            return ps.executeUpdate();
        }
    }

    // return updateCount
    private static int deleteOneParameter(Statement cmd, final long measurementIdent, final int parcatIdent)
            throws SQLException {
        // Both idents are numeric and concatenated directly.
        String query = "DELETE FROM Param WHERE MeasurementID="+measurementIdent+" AND ParamCatID="+parcatIdent;
        return cmd.executeUpdate(query);
    }
    
    // return true if there is at least one Param for measurementIdent
    private static boolean isParamExists(Statement cmd, final long measurementIdent) throws SQLException {
        // Used by saveParamsForGivenScaler to skip per-slot checks when the measurement has no
        // parameters yet.
        String query = "SELECT FIRST 1 MeasurementID FROM Param WHERE MeasurementID="+measurementIdent;
        try (ResultSet rs = cmd.executeQuery(query)) {
            return rs.next();
        }
    }
    // return true if there is at least one Param for measurementIdent and parCatIdent
    private static boolean isParamExists(Statement cmd, final long measurementIdent, final int parCat)
            throws SQLException {
        // Per-slot check that decides between update or delete and insert.
        String query = "SELECT MeasurementID FROM Param WHERE MeasurementID="+measurementIdent+" AND ParamCatID="+parCat;
        try (ResultSet rs = cmd.executeQuery(query)) {
            return rs.next();
        }
    }
    // return number of updated rows
    static int deleteAllParams(Statement cmd, final long measurementIdent) throws SQLException {
        String query = "DELETE FROM Param WHERE MeasurementID="+measurementIdent;
        return cmd.executeUpdate(query);
    }
    
    /**
     * Returns null when the measurement has no header. Because of the inner joins, it also returns
     * null for a header whose Format or Scaler row is missing, so saveParams would then take the
     * insert path.
     */
    static ScalingHeader getScalingHeader(Statement cmd, final long measurementIdent) throws SQLException {
        StringBuilder query = new StringBuilder(150);
        query.append("SELECT ScalerID,SubmissionUT,F.Name,Quality,Confidence,Sc.LogName,Sc.FName,Sc.LName,Sc.Human,Sc.Rank")
             .append(" FROM ScalingHeader S JOIN Format F ON S.FormatID=F.Ident JOIN Scaler Sc ON S.ScalerId=Sc.Ident")
             .append(" WHERE MeasurementID=").append(measurementIdent);
        try (ResultSet rs = cmd.executeQuery(query.toString())) {
            if(!rs.next()) return null;
            int scalerIdent = rs.getInt(1);
            TimeScale submissionUT = FirebirdUtil.getTime(rs, 2);
            String format = rs.getString(3).trim();
            float quality = rs.getFloat(4);
            // A NULL confidence becomes -1, matching saveScalingHeader, which writes NULL for -1.
            int confidenceScore = rs.getInt(5);if(rs.wasNull()) confidenceScore = -1;
            String scalerLogName = rs.getString(6).trim();
            String scalerFName = rs.getString(7).trim();
            String scalerLName = rs.getString(8).trim();
            // Any non-zero Human value counts as human.
            boolean scalerIsHuman = rs.getShort(9)!=0;
            double scalerRank = rs.getFloat(10);
            return new ScalingHeader(measurementIdent, scalerIdent, submissionUT, format, quality, true, 
                                     confidenceScore, scalerLogName, scalerFName, scalerLName, scalerIsHuman, scalerRank);
        }
    }
    
}
