/*
 * Finds or creates the Measurement row for a DataPassport, keyed by location and UT time. Before
 * the insert it resolves the equipment, the antenna that equipment refers to, and the program,
 * each by the same pattern: seek, insert when missing, seek again for the database-assigned Ident.
 * The rest are read-only queries: existence checks over time ranges, and the year, month, day and
 * station lists of the query dialog. Each list query runs either a stored procedure or equivalent
 * plain SQL on Measurement, chosen by the caller's procExists flag. The only instance state is the
 * transmitter-station flag; every other method is static and works through the Statement's
 * connection.
 */
package CyvaVo.didb;

import CyvaVo.DataPassport;
import CyvaVo.Location;
import CyvaVo.LocationRec;
import CyvaVo.MeasurementRec;
import CyvaVo.SystemSpecs;

import General.DBUtil;
import General.FC;
import General.FirebirdUtil;
import General.TimeScale;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The ionogram database (DIDB) queries shared by DIDBConnect, DIDBIonogram, DIDBScaling and
 * DIDBFastChar: measurements, with the equipment (ionosonde, antenna) and the program they were
 * made with, and the inventory lists of the query dialog.
 * <p>
 * Measurement, Equipment, Antenna and Program rows get their Ident from the database when they are
 * inserted; they are looked up again afterwards. Equipment.IonosondeID is the Digisonde model code,
 * Antenna.AntPatternID and AntRotationID are the pattern and rotation codes and PulseMult is the
 * pulse multiplier times 100, as DataPassport reads them back.
 */
class DIDBCommon
{
    /** Antenna coordinates closer than this (m) are the same. */
    private static final double COORD_EPS = 0.01;
    /** Program values closer than this are the same. */
    private static final double PROGRAM_EPS = 1e-6;

    /**
     * Tells whether the Measurement table has a TxStationID column. The insert query changes its
     * column list and placeholder count on it, and it is passed on to each MeasurementRec built
     * here.
     */
    private final boolean txStationFieldExists;

    DIDBCommon(boolean txStationFieldExists) {
        this.txStationFieldExists = txStationFieldExists;
    }

    //-------------------------------------------------------------
    //                            Measurement
    //-------------------------------------------------------------

    MeasurementRec getMeasurementRec(Statement statement, long measurementID) throws SQLException {
        return new MeasurementRec(statement, (int) measurementID, txStationFieldExists);
    }

    /** The measurement of the passport's station and time; inserted when it is missing. */
    long getMeasurementIdent(Statement statement, DataPassport dp) throws SQLException {
        // The Ident is assigned by the database, so after inserting, the row is found again by the
        // same station and time. If the second seek also fails, -1 goes back to the caller.
        long measurementID = seekMeasurementIdent(statement, dp);
        if (measurementID == -1) {
            insertMeasurement(statement, dp);
            measurementID = seekMeasurementIdent(statement, dp);
        }
        return measurementID;
    }

    void insertMeasurement(Statement statement, DataPassport dp) throws SQLException {
        // Each foreign key is resolved before the INSERT because the row needs all of them.
        // getEquipmentIdent also resolves or inserts the antenna, so one call here can add rows to
        // Antenna, AntCoord, Equipment and Program.
        int locationID = Location.getLocationIdent(statement, dp.station.getLoc());
        int equipmentID = getEquipmentIdent(statement, dp);
        int programID = getProgramIdent(statement, dp);
        // The column list and the placeholder count switch together: five values when TxStationID
        // exists, four otherwise.
        String query = "INSERT INTO Measurement (TimeUT,LocationID,EquipmentID,ProgramID"
                + (txStationFieldExists ? ",TxStationID) VALUES (?,?,?,?,?)" : ") VALUES (?,?,?,?)");
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            // The Calendar argument sets the zone the driver uses to convert the timestamp. Every
            // query in this class passes the same TimeScale.TM, so stored times and the times
            // later compared against them agree.
            ps.setTimestamp(1, toTimestamp(dp.ts), TimeScale.TM);
            ps.setInt(2, locationID);
            ps.setInt(3, equipmentID);
            ps.setInt(4, programID);
            if (txStationFieldExists) {
                // TxStationID is filled only for oblique passports that name a transmitter URSI
                // code. A vertical sounding, or a transmitter whose location isn't found (-1),
                // gets SQL NULL.
                int txStationID = -1;
                if (dp.isOblique() && dp.getUrsiTx() != null) {
                    txStationID = Location.seekLocationIdent(statement, dp.getUrsiTx());
                }
                if (txStationID == -1) {
                    ps.setNull(5, Types.INTEGER);
                } else {
                    ps.setInt(5, txStationID);
                }
            }
            ps.executeUpdate();
        }
    }

    /** Ident of the measurement at the location and time, or -1. */
    static long getMeasurementID(Statement statement, int locationID, TimeScale recordTime) throws SQLException {
        // TimeUT must match exactly, to the precision of the stored timestamp. Only the first
        // matching row is read.
        String query = "SELECT Ident FROM Measurement WHERE LocationID=? AND TimeUT=?";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setInt(1, locationID);
            ps.setTimestamp(2, toTimestamp(recordTime), TimeScale.TM);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getLong(1) : -1;
            }
        }
    }

    /** Ident of the measurement of the passport's station and time, or -1. */
    static long seekMeasurementIdent(Statement statement, DataPassport dp) throws SQLException {
        // The station's location is resolved the same way insertMeasurement does it, so both
        // methods look for the same LocationID.
        int locationID = Location.getLocationIdent(statement, dp.station.getLoc());
        return getMeasurementID(statement, locationID, dp.ts);
    }

    //-------------------------------------------------------------
    //                            Equipment
    //-------------------------------------------------------------

    /** Ident of the equipment of the passport's system, or 0 if there is none. */
    static int seekEquipmentIdent(Statement statement, DataPassport dp) throws SQLException {
        // A lookup with a side effect: getAntennaIdent inserts the antenna and its coordinates
        // when none matches, even if no equipment row is found afterwards.
        SystemSpecs sys = dp.station.getSys();
        int antennaID = getAntennaIdent(statement, dp);
        String query = "SELECT Ident FROM Equipment WHERE IonosondeID=? AND AntennaID=? AND PulseMult=?";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setInt(1, sys.getModelCode());
            ps.setInt(2, antennaID);
            // The pulse multiplier is stored as a rounded integer, so lookups match on hundredths.
            // Both 1.5 and 1.504 give 150.
            ps.setInt(3, pulseMult(sys));
            try (ResultSet rs = ps.executeQuery()) {
                // Returns 0 for "none". The caller treats any value <= 0 as missing.
                return rs.next() ? rs.getInt(1) : 0;
            }
        }
    }

    /** Equipment ident of the measurement, or -1. */
    static int getEquipmentIdent(Statement statement, long measurementID) throws SQLException {
        String query = "SELECT EquipmentID FROM Measurement WHERE Ident=?";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setLong(1, measurementID);
            try (ResultSet rs = ps.executeQuery()) {
                // Returns -1 when the measurement Ident doesn't exist.
                return rs.next() ? rs.getInt(1) : -1;
            }
        }
    }

    /** The equipment of the passport's system; inserted when it is missing. */
    static int getEquipmentIdent(Statement statement, DataPassport dp) throws SQLException {
        // seekEquipmentIdent reports missing as 0, hence the <= 0 test instead of -1.
        int equipmentID = seekEquipmentIdent(statement, dp);
        if (equipmentID <= 0) {
            insertEquipment(statement, dp);
            equipmentID = seekEquipmentIdent(statement, dp);
        }
        return equipmentID;
    }

    static void insertEquipment(Statement statement, DataPassport dp) throws SQLException {
        SystemSpecs sys = dp.station.getSys();
        // The antenna is resolved again. Here it normally already exists from the earlier seek, so
        // this only looks it up.
        int antennaID = getAntennaIdent(statement, dp);
        String query = "INSERT INTO Equipment (IonosondeID,AntennaID,PulseMult) VALUES (?,?,?)";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setInt(1, sys.getModelCode());
            ps.setInt(2, antennaID);
            ps.setInt(3, pulseMult(sys));
            ps.executeUpdate();
        }
    }

    private static int pulseMult(SystemSpecs sys) {
        // Scaled by 100 and rounded to the nearest integer. For example, 0.333 becomes 33.3, which
        // is stored as 33.
        return (int) Math.round(100. * sys.getPulseMultiplier());
    }

    //-------------------------------------------------------------
    //                            Antenna
    //-------------------------------------------------------------

    /**
     * Ident of the antenna of the passport's system (same pattern, rotation and coordinates), or 0
     * if there is none.
     */
    static int seekAntennaIdent(Statement statement, DataPassport dp) throws SQLException {
        // Matching runs in two stages. SQL filters candidates by pattern, rotation and antenna
        // count. The coordinates are then compared in Java, one candidate at a time, in Ident
        // order, so the lowest matching Ident wins.
        SystemSpecs sys = dp.station.getSys();
        double[][] coords = antCoords(sys);
        // The candidates are collected first, so the first result set is closed before the
        // coordinate queries run.
        List<Integer> candidates = new ArrayList<Integer>();
        String query = "SELECT Ident FROM Antenna WHERE AntPatternID=? AND AntRotationID=? AND TotAntennas=?"
                + " ORDER BY Ident";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setInt(1, sys.getAntPattern());
            ps.setInt(2, sys.getAntRotation());
            ps.setInt(3, coords.length);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    candidates.add(rs.getInt(1));
                }
            }
        }
        String coordQuery = "SELECT X,Y,Z FROM AntCoord WHERE AntennaID=? ORDER BY SeqNumber";
        // One prepared statement is rebound for each candidate. Stored coordinates are read in
        // SeqNumber order, which is the order insertAntenna writes them.
        try (PreparedStatement ps = statement.getConnection().prepareStatement(coordQuery)) {
            for (int antennaID : candidates) {
                ps.setInt(1, antennaID);
                int i = 0;
                boolean same = true;
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        // A stored row past the end of the array, or any axis differing by more
                        // than COORD_EPS (0.01 m), rejects the candidate.
                        if (i >= coords.length
                                || Math.abs(rs.getDouble(1) - coords[i][0]) > COORD_EPS
                                || Math.abs(rs.getDouble(2) - coords[i][1]) > COORD_EPS
                                || Math.abs(rs.getDouble(3) - coords[i][2]) > COORD_EPS) {
                            same = false;
                            break;
                        }
                        i++;
                    }
                }
                // The candidate must also have exactly as many AntCoord rows as the array. With
                // four coordinates and only three stored rows, i ends at 3 and there is no match.
                // With zero coordinates, a candidate with no AntCoord rows matches at once.
                if (same && i == coords.length) {
                    return antennaID;
                }
            }
        }
        // 0 means no candidate matched. getAntennaIdent treats any value <= 0 as missing.
        return 0;
    }

    /** The antenna of the passport's system; inserted when it is missing. */
    static int getAntennaIdent(Statement statement, DataPassport dp) throws SQLException {
        // Same seek, insert, seek again pattern as for measurements. The second seek finds the new
        // row by its coordinates.
        int antennaID = seekAntennaIdent(statement, dp);
        if (antennaID <= 0) {
            insertAntenna(statement, dp);
            antennaID = seekAntennaIdent(statement, dp);
        }
        return antennaID;
    }

    /** Inserts the antenna of the passport's system with its coordinates. */
    static void insertAntenna(Statement statement, DataPassport dp) throws SQLException {
        SystemSpecs sys = dp.station.getSys();
        double[][] coords = antCoords(sys);
        String query = "INSERT INTO Antenna (AntPatternID,AntRotationID,TotAntennas) VALUES (?,?,?)";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setInt(1, sys.getAntPattern());
            ps.setInt(2, sys.getAntRotation());
            ps.setInt(3, coords.length);
            ps.executeUpdate();
        }
        // the row just inserted is the newest one of its kind
        int antennaID;
        // The new row is found by the highest Ident among rows with the same pattern, rotation and
        // antenna count.
        String lastQuery = "SELECT MAX(Ident) FROM Antenna WHERE AntPatternID=? AND AntRotationID=? AND TotAntennas=?";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(lastQuery)) {
            ps.setInt(1, sys.getAntPattern());
            ps.setInt(2, sys.getAntRotation());
            ps.setInt(3, coords.length);
            try (ResultSet rs = ps.executeQuery()) {
                // When this query gives no row, the method ends without writing any coordinates.
                if (!rs.next()) {
                    return;
                }
                antennaID = rs.getInt(1);
            }
        }
        String coordQuery = "INSERT INTO AntCoord (AntennaID,SeqNumber,X,Y,Z) VALUES (?,?,?,?,?)";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(coordQuery)) {
            // SeqNumber counts from 0 in array order, which is the order seekAntennaIdent compares
            // against.
            for (int i = 0; i < coords.length; i++) {
                ps.setInt(1, antennaID);
                ps.setInt(2, i);
                ps.setDouble(3, coords[i][0]);
                ps.setDouble(4, coords[i][1]);
                ps.setDouble(5, coords[i][2]);
                ps.executeUpdate();
            }
        }
    }

    /** Antenna coordinates by antenna (x, y, z); none when the system gives none. */
    private static double[][] antCoords(SystemSpecs sys) {
        // A missing coordinate array on any axis gives an empty 0×3 array, so the antenna is
        // stored with TotAntennas 0 and no AntCoord rows.
        double[] x = sys.getAntX(), y = sys.getAntY(), z = sys.getAntZ();
        if (x == null || y == null || z == null) {
            return new double[0][3];
        }
        // Arrays of unequal length are cut to the shortest. X and Y with 4 values and Z with 3
        // give 3 antennas.
        int n = Math.min(x.length, Math.min(y.length, z.length));
        double[][] coords = new double[n][3];
        for (int i = 0; i < n; i++) {
            coords[i][0] = x[i];
            coords[i][1] = y[i];
            coords[i][2] = z[i];
        }
        return coords;
    }

    //-------------------------------------------------------------
    //                            Program
    //-------------------------------------------------------------

    /** The program of the passport (frequency law, radio silence); inserted when it is missing. */
    static int getProgramIdent(Statement statement, DataPassport dp) throws SQLException {
        // Unlike equipment and antenna, programs use -1 for "missing".
        int programID = seekProgramIdent(statement, dp);
        if (programID == -1) {
            insertProgram(statement, dp);
            programID = seekProgramIdent(statement, dp);
        }
        return programID;
    }

    /** Ident of the program of the passport, or -1 if there is none. */
    static int seekProgramIdent(Statement statement, DataPassport dp) throws SQLException {
        // NSS and the radio-silence flag are matched exactly in SQL. The four frequency values are
        // compared in Java within PROGRAM_EPS. Rows are scanned in Ident order, so the oldest
        // matching program is returned.
        String query = "SELECT Ident,SFreq,EFreq,CFS,FFS FROM Program WHERE NSS=? AND RadioSilent=? ORDER BY Ident";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setInt(1, dp.sp.nss);
            // The boolean is stored as 1 or 0, the same encoding insertProgram writes.
            ps.setInt(2, dp.sp.radio_silent ? 1 : 0);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // All four values must differ by strictly less than 1e-6 from the passport's
                    // frequency range and frequency steps.
                    if (Math.abs(rs.getDouble(2) - dp.dim.sFreq) < PROGRAM_EPS
                            && Math.abs(rs.getDouble(3) - dp.dim.eFreq) < PROGRAM_EPS
                            && Math.abs(rs.getDouble(4) - dp.sp.cfs) < PROGRAM_EPS
                            && Math.abs(rs.getDouble(5) - dp.sp.ffs) < PROGRAM_EPS) {
                        return rs.getInt(1);
                    }
                }
            }
        }
        return -1;
    }

    static void insertProgram(Statement statement, DataPassport dp) throws SQLException {
        String query = "INSERT INTO Program (SFreq,EFreq,CFS,FFS,NSS,RadioSilent) VALUES (?,?,?,?,?,?)";
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setDouble(1, dp.dim.sFreq);
            ps.setDouble(2, dp.dim.eFreq);
            ps.setDouble(3, dp.sp.cfs);
            ps.setDouble(4, dp.sp.ffs);
            ps.setInt(5, dp.sp.nss);
            ps.setInt(6, dp.sp.radio_silent ? 1 : 0);
            ps.executeUpdate();
        }
    }

    //-------------------------------------------------------------
    //                         Time ranges
    //-------------------------------------------------------------

    /** True if the station has measurements in [startTime, endTime). */
    static boolean isMeasurementsInTimeRange(Statement statement, int stationID,
            TimeScale startTime, TimeScale endTime) throws SQLException {
        // FIRST 1 limits the Firebird result to one row, so the check stops at the first hit. The
        // end time is excluded here.
        return exists(statement, "SELECT FIRST 1 Ident FROM Measurement WHERE LocationID=? AND TimeUT>=? AND TimeUT<?",
                stationID, startTime, endTime);
    }

    /** True if the station has measurements in [startTime, endTime]. */
    static boolean isMeasurementsInTimeRangeInclEnd(Statement statement, int stationID,
            TimeScale startTime, TimeScale endTime) throws SQLException {
        return exists(statement, "SELECT FIRST 1 Ident FROM Measurement WHERE LocationID=? AND TimeUT>=? AND TimeUT<=?",
                stationID, startTime, endTime);
    }

    /**
     * Same check over every station. Passing a null station tells exists to bind only the two
     * times.
     */
    static boolean isAnyMeasurementInTimeRange(Statement statement, TimeScale startTime,
            TimeScale endTime) throws SQLException {
        return exists(statement, "SELECT FIRST 1 Ident FROM Measurement WHERE TimeUT>=? AND TimeUT<?",
                null, startTime, endTime);
    }

    static boolean isAnyMeasurementInTimeRangeInclEnd(Statement statement, TimeScale startTime,
            TimeScale endTime) throws SQLException {
        // Same check over every station, with the end time included.
        return exists(statement, "SELECT FIRST 1 Ident FROM Measurement WHERE TimeUT>=? AND TimeUT<=?",
                null, startTime, endTime);
    }

    /**
     * Parameters are bound by position. With a station, the indices are 1 (station), 2 and 3;
     * without one, they are 1 and 2. The query text must have the matching number of placeholders.
     */
    private static boolean exists(Statement statement, String query, Integer stationID,
            TimeScale startTime, TimeScale endTime) throws SQLException {
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            int i = 1;
            if (stationID != null) {
                ps.setInt(i++, stationID);
            }
            ps.setTimestamp(i++, toTimestamp(startTime), TimeScale.TM);
            ps.setTimestamp(i, toTimestamp(endTime), TimeScale.TM);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    //-------------------------------------------------------------
    //                         Inventory lists
    //-------------------------------------------------------------

    /** Days (at 00:00 UT) with measurements of the station in [startTime, endTime]. */
    static List<TimeScale> getListOfDaysForPeriod(Statement statement, int stationID,
            TimeScale startTime, TimeScale endTime, boolean procExists) throws SQLException {
        // With procExists, the stored procedure builds the list. Otherwise the same list is built
        // from Measurement, with the end time included.
        if (procExists) {
            return daysFromProcedure(statement, "SELECT * FROM "
                    + DIDBConnect.PROC_NAME_LIST_OF_DAYS_FOR_PERIOD_STATION + "(?,?,?)",
                    stationID, startTime, endTime);
        }
        return daysFromMeasurements(statement, stationID, startTime, endTime);
    }

    /** Days (at 00:00 UT) with measurements of any station in [startTime, endTime]. */
    static List<TimeScale> getListOfDaysForPeriod(Statement statement, TimeScale startTime,
            TimeScale endTime, boolean procExists) throws SQLException {
        if (procExists) {
            return daysFromProcedure(statement, "SELECT * FROM "
                    + DIDBConnect.PROC_NAME_LIST_OF_DAYS_FOR_PERIOD + "(?,?)",
                    null, startTime, endTime);
        }
        return daysFromMeasurements(statement, null, startTime, endTime);
    }

    /**
     * The procedure's first column is read as a time and cut back to 00:00 of its day, so each
     * element is a whole day whatever time the procedure returns.
     */
    private static List<TimeScale> daysFromProcedure(Statement statement, String query,
            Integer stationID, TimeScale startTime, TimeScale endTime) throws SQLException {
        List<TimeScale> days = new ArrayList<TimeScale>();
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            int i = 1;
            if (stationID != null) {
                ps.setInt(i++, stationID);
            }
            ps.setTimestamp(i++, toTimestamp(startTime), TimeScale.TM);
            ps.setTimestamp(i, toTimestamp(endTime), TimeScale.TM);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    days.add(FirebirdUtil.getTime(rs, 1).startOfDay());
                }
            }
        }
        return days;
    }

    private static List<TimeScale> daysFromMeasurements(Statement statement, Integer stationID,
            TimeScale startTime, TimeScale endTime) throws SQLException {
        // DISTINCT on year, month and day gives one row per day with measurements, in calendar
        // order. The station filter and its placeholder are added together.
        String query = "SELECT DISTINCT EXTRACT(YEAR FROM TimeUT),EXTRACT(MONTH FROM TimeUT),"
                + "EXTRACT(DAY FROM TimeUT) FROM Measurement WHERE "
                + (stationID != null ? "LocationID=? AND " : "")
                + "TimeUT>=? AND TimeUT<=? ORDER BY 1,2,3";
        List<TimeScale> days = new ArrayList<TimeScale>();
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            int i = 1;
            if (stationID != null) {
                ps.setInt(i++, stationID);
            }
            ps.setTimestamp(i++, toTimestamp(startTime), TimeScale.TM);
            ps.setTimestamp(i, toTimestamp(endTime), TimeScale.TM);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // EXTRACT(MONTH) gives 1 to 12, and 1 is subtracted for the TimeScale
                    // constructor's month argument. A measurement on 2 March gives the values
                    // (year, 2, 2, 0, 0, 0).
                    days.add(new TimeScale(rs.getInt(1), rs.getInt(2) - 1, rs.getInt(3), 0, 0, 0));
                }
            }
        }
        return days;
    }

    /** Months (1..12) of the year with measurements of the station. */
    static List<Integer> getListOfMonthsForYear(Statement statement, int stationID, int year,
            boolean procExists) throws SQLException {
        // The procedure takes the station and the year, in the same order as the parameters of the
        // plain query below.
        if (procExists) {
            return intsFromQuery(statement, "SELECT * FROM "
                    + DIDBConnect.PROC_NAME_LIST_OF_MONTHS_FOR_YEAR_STATION + "(?,?)", stationID, year);
        }
        return intsFromQuery(statement, "SELECT DISTINCT EXTRACT(MONTH FROM TimeUT) FROM Measurement"
                + " WHERE LocationID=? AND EXTRACT(YEAR FROM TimeUT)=? ORDER BY 1", stationID, year);
    }

    /** Months (1..12) of the year with measurements of any station. */
    static List<Integer> getListOfMonthsForYear(Statement statement, int year, boolean procExists)
            throws SQLException {
        if (procExists) {
            return intsFromQuery(statement, "SELECT * FROM "
                    + DIDBConnect.PROC_NAME_LIST_OF_MONTHS_FOR_YEAR + "(?)", year);
        }
        return intsFromQuery(statement, "SELECT DISTINCT EXTRACT(MONTH FROM TimeUT) FROM Measurement"
                + " WHERE EXTRACT(YEAR FROM TimeUT)=? ORDER BY 1", year);
    }

    /** Years with measurements of the station. */
    static List<Integer> getListOfYearsForStation(Statement statement, int stationID,
            boolean procExists) throws SQLException {
        if (procExists) {
            return intsFromQuery(statement, "SELECT * FROM "
                    + DIDBConnect.PROC_NAME_LIST_OF_YEARS_FOR_STATION + "(?)", stationID);
        }
        return intsFromQuery(statement, "SELECT DISTINCT EXTRACT(YEAR FROM TimeUT) FROM Measurement"
                + " WHERE LocationID=? ORDER BY 1", stationID);
    }

    /** Years with measurements of any station. */
    static List<Integer> getListOfYears(Statement statement, boolean procExists) throws SQLException {
        if (procExists) {
            // No parameters: intsFromQuery binds nothing when the varargs list is empty.
            return intsFromQuery(statement, "SELECT * FROM " + DIDBConnect.PROC_NAME_LIST_OF_YEARS);
        }
        return intsFromQuery(statement, "SELECT DISTINCT EXTRACT(YEAR FROM TimeUT) FROM Measurement ORDER BY 1");
    }

    /**
     * Binds the varargs in order to placeholders 1..n, then collects the first column of each row
     * as an int.
     */
    private static List<Integer> intsFromQuery(Statement statement, String query, int... params)
            throws SQLException {
        List<Integer> list = new ArrayList<Integer>();
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            for (int i = 0; i < params.length; i++) {
                ps.setInt(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    list.add(rs.getInt(1));
                }
            }
        }
        return list;
    }

    /**
     * Stations with measurements in [startTime, endTime), as the query dialog shows them: URSI code
     * and name, padded to their fields.
     */
    static List<String> getStationListForPeriod(Statement statement, TimeScale startTime,
            TimeScale endTime) throws SQLException {
        // Half-open range like isMeasurementsInTimeRange. DISTINCT on the code and name gives one
        // entry per station, sorted by URSI code.
        String query = "SELECT DISTINCT L.UrsiCode,L.Name FROM Location L, Measurement M"
                + " WHERE M.LocationID=L.Ident AND M.TimeUT>=? AND M.TimeUT<? ORDER BY L.UrsiCode";
        List<String> list = new ArrayList<String>();
        try (PreparedStatement ps = statement.getConnection().prepareStatement(query)) {
            ps.setTimestamp(1, toTimestamp(startTime), TimeScale.TM);
            ps.setTimestamp(2, toTimestamp(endTime), TimeScale.TM);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // The name is trimmed, cut to the dialog's name width, and then padded to that
                    // same width. The URSI code is padded to its own width, with one space between
                    // the two, so every entry lines up in columns.
                    String name = rs.getString(2).trim();
                    if (name.length() > CyvaVo.QueryDialog.F_LEN_STN_NAME) {
                        name = name.substring(0, CyvaVo.QueryDialog.F_LEN_STN_NAME);
                    }
                    list.add(FC.padRight(rs.getString(1).trim(), CyvaVo.QueryDialog.F_LEN_URSI) + " "
                            + FC.padRight(name, CyvaVo.QueryDialog.F_LEN_STN_NAME));
                }
            }
        }
        return list;
    }

    /** Current time of the database server. */
    static TimeScale getTimestamp(Statement statement) throws SQLException {
        // RDB$DATABASE is Firebird's one-row system table, so this gives the server's clock. null
        // comes back only if no row is returned.
        try (ResultSet rs = statement.executeQuery("SELECT CURRENT_TIMESTAMP FROM RDB$DATABASE")) {
            return rs.next() ? FirebirdUtil.getTime(rs, 1) : null;
        }
    }

    /** All locations, by URSI code; null if they can't be read. */
    static LocationRec[] getLocations(Statement statement) {
        // 300 is only the list's starting capacity; the list grows as needed.
        final List<LocationRec> locations = new ArrayList<LocationRec>(300);
        final String query = "SELECT Ident,UrsiCode,Name,Lat,Lon,WMOID1,WMOID2,WMOID3,Description"
                + " FROM Location ORDER BY UrsiCode";
        try (ResultSet rs = statement.executeQuery(query)) {
            while (rs.next()) {
                final LocationRec locationRec = new LocationRec();
                locationRec.ident = rs.getInt(1);
                // Text columns go through trim, so a NULL in the database becomes an empty string
                // instead of null.
                locationRec.ursiCode = trim(rs.getString(2));
                locationRec.name = trim(rs.getString(3));
                locationRec.latitude = rs.getFloat(4);
                locationRec.longitude = rs.getFloat(5);
                locationRec.wmoid1 = trim(rs.getString(6));
                locationRec.wmoid2 = trim(rs.getString(7));
                locationRec.wmoid3 = trim(rs.getString(8));
                locationRec.description = trim(rs.getString(9));
                locations.add(locationRec);
            }
            return locations.toArray(new LocationRec[0]);
        } catch (SQLException e) {
            DBUtil.showSQLError(e, "Can't get list of locations from DIDB");
            return null;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static Timestamp toTimestamp(TimeScale time) {
        // Only the instant in milliseconds is carried over. The time zone comes from the Calendar
        // passed to setTimestamp at each binding.
        return new Timestamp(time.getTimeInMillis());
    }
}
