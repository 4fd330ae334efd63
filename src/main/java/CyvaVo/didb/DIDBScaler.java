package CyvaVo.didb;

import CyvaVo.Scaler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Package private helper class implementing the scaler database operations.
 */
class DIDBScaler {

    // Mark: Scaler Methods
    // ------------------------------------------------------------
    /**
     * Looks up the scaler ID by its log name.
     * It is strongly recommended that an external object should not access
     * this procedure directly unless it is absolutely necessary.
     *
     * @return scaler ID, or -1 if no such scaler exists
     */
    static int seekScalerIdent(Statement statement, String LogName)
            throws SQLException {

        int resultID;
        // LogName is the lookup key; if several rows share it, the first one returned wins.
        String q = "SELECT Ident FROM Scaler WHERE LogName=?";
        try (PreparedStatement pstmt = statement.getConnection().prepareStatement(q)) {
            pstmt.setString(1, LogName);
            try (ResultSet rs = pstmt.executeQuery()) {
                // -1 is the "not found" sentinel that getScalerIdent tests for.
                resultID = rs.next() ? rs.getInt(1) : -1;
            }
        }
        return resultID;
    }

    /**
     * CyvaVo scaler objects are stored in a DigiSonDataBase together
     * with their ID.
     * This method returns ID of a scaler, given information provided in
     * scaler. If necessary, automatically adds this new scaler to the base.
     *
     * @param statement - The Statement object created from database connection
     * @param scaler    - The Scaler to be created in database
     * @return -1 if the operation is unsuccessful
     */
    static int getScalerIdent(Statement statement, Scaler scaler)
            throws SQLException {

        // Find or create: a second lookup after the insert picks up the ID the database assigned,
        // since the insert passes Ident as 0 and reads no generated key.
        int id = seekScalerIdent(statement, scaler.logName);

        // if no such scaler already exists, add it:
        if (id == -1) {
            // insert the scaler author ...
            insertScaler(statement, scaler);
            // ...and get this newly assigned scaler's ID
            id = seekScalerIdent(statement, scaler.logName);
        }
        // return the scaler ID.
        return id;
    }

    /**
     * CyvaVo scaler objects are stored in a DigiSonDataBase together
     * with their ID.
     * Given ID, returns information about scaler
     *
     * @param statement The Statement object created from database connection
     * @param ID        The scaler ID
     * @return Scaler object, or null if this ID not in base
     */
    static Scaler getScaler(Statement statement, int ID)
            throws SQLException {

        // ID is an int, so building the SQL from it cannot inject text.
        String q = "SELECT Ident,LogName,FName,LName,Rank,Human FROM Scaler "
                + "WHERE Ident=" + ID;
        return getScaler(statement, q);
    }

    /**
     * CyvaVo scaler objects are stored in a DigiSonDataBase together
     * with their ID.
     * This method returns scaler, given firstName and lastName
     *
     * @param statement - The Statement object created from database connection
     * @param fName     - first name
     * @param lName     - last name
     * @return scaler, or null if this scaler is not in base
     */
    static Scaler getScaler(Statement statement, String fName, String lName)
            throws SQLException {

        // If several scalers share a first and last name, only the first row returned is used.
        String q = "SELECT Ident,LogName,FName,LName,Rank,Human FROM Scaler "
                + "WHERE fName=? AND lName=?";
        try (PreparedStatement pstmt = statement.getConnection().prepareStatement(q)) {
            pstmt.setString(1, fName);
            pstmt.setString(2, lName);
            try (ResultSet rs = pstmt.executeQuery()) {
                return readScaler(rs);
            }
        }
    }

    /**
     * @param statement The Statement object created from database connection
     * @param q         SQL Query string for data selection
     * @return Scaler object, or null if operation was unsuccessful
     */
    static Scaler getScaler(Statement statement, String q)
            throws SQLException {

        try (ResultSet rs = statement.executeQuery(q)) {
            return readScaler(rs);
        }
    }

    /**
     * Reads the first scaler row of the result set.
     *
     * @param rs result set with Ident,LogName,FName,LName,Rank,Human columns
     * @return Scaler object, or null if the result set is empty
     */
    private static Scaler readScaler(ResultSet rs)
            throws SQLException {

        Scaler scaler;
        if (rs.next()) {
            scaler = new Scaler();
            // Column order here puts Rank (5) before Human (6), unlike getScalers, which selects
            // Human before Rank.
            scaler.ident = rs.getInt(1);
            scaler.logName = rs.getString(2);
            scaler.fName = rs.getString(3);
            scaler.lName = rs.getString(4);
            scaler.rank = rs.getDouble(5);
            // Strings are stored untrimmed here, while getScalers and fillScaler trim them.
            scaler.setNature(rs.getInt(6));
        } else
            scaler = null;
        return scaler;
    }

    /**
     * CyvaVo scaler objects are stored in a DigiSonDataBase together
     * with their ID.
     * This method adds a new scaler to the base
     *
     * @param statement - The Statement object created from database connection
     * @param scaler    - the CyvaVo.Scaler to be added to data base.
     */
    static void insertScaler(Statement statement, Scaler scaler)
            throws SQLException {
        String q = "INSERT INTO Scaler (Ident,LogName,FName,LName,Human,Rank) "
                + " VALUES (0,?,?,?," + scaler.getNature() + ","
                + scaler.rank + ")";
        try (PreparedStatement pstmt = statement.getConnection().prepareStatement(q)) {
            pstmt.setString(1, scaler.logName);
            pstmt.setString(2, scaler.fName);
            pstmt.setString(3, scaler.lName);
            pstmt.executeUpdate();
        }
    }

    /**
     * This method updates scaler information in data base
     *
     * @param statement The Statement object created from database connection
     * @param scaler    Scaler to be updated
     */
    static void updateScaler(Statement statement, Scaler scaler)
            throws SQLException {

        String q = "UPDATE Scaler SET FName = ?, LName = ?, Human = "
                + scaler.getNature() + ", Rank = " + scaler.rank
                + " WHERE LogName = ?";

        try (PreparedStatement pstmt = statement.getConnection().prepareStatement(q)) {
            pstmt.setString(1, scaler.fName);
            pstmt.setString(2, scaler.lName);
            pstmt.setString(3, scaler.logName);
            pstmt.executeUpdate();
        }
    }

    /**
     * This method creates an array of all records from a database, representing
     * scaler-authors.
     *
     * @param statement The Statement object created from database connection
     * @return Array of scalers
     */
    static Scaler[] getAllScalers(Statement statement)
            throws SQLException {

        return getScalers(statement, -1);
    }

    /**
     * This method creates an array of records, representing scalers of the
     * given nature
     *
     * @param statement The Statement object created from database connection
     * @param rh        Set >= 0 to select scalers with this Human value only,
     *                  or set -1 to select all scalers
     * @return Array of scalers
     */
    static Scaler[] getScalers(Statement statement, int rh)
            throws SQLException {

        Scaler[] out;
        StringBuilder sb = new StringBuilder(150);
        sb.append("SELECT Ident,LogName,FName,LName,Human,Rank FROM Scaler S");
        // Any negative value, not just -1, selects all scalers.
        if (rh >= 0)
            sb.append(" WHERE HUMAN=").append(rh);
        // Results come back sorted by first then last name, not by ID.
        sb.append(" ORDER BY FName, LName");

        List<Scaler> scl = new ArrayList<>();
        try (ResultSet rs = statement.executeQuery(sb.toString())) {
            while (rs.next()) {
                Scaler scaler = new Scaler();
                scaler.ident = rs.getInt(1);
                // Each name column is trimmed, so a NULL in LogName, FName or LName ends the read
                // with a NullPointerException.
                scaler.logName = rs.getString(2).trim();
                scaler.fName = rs.getString(3).trim();
                scaler.lName = rs.getString(4).trim();
                scaler.setNature(rs.getInt(5));
                scaler.rank = rs.getDouble(6);
                scl.add(scaler);
            }
            out = scl.toArray(new Scaler[0]);
        }
        return out;
    }

    /**
     * Fill up Scaler first and last names from data base.
     *
     * @param statement The Statement object created from database connection
     * @param scalerID  ID of scaler to be filled up.
     * @param scaler    Scaler to receive the names
     * @return True if DB has this scaler and this info
     */
    static boolean fillScaler(Statement statement, int scalerID, Scaler scaler)
            throws SQLException {

        boolean res;
        String q = "SELECT FName,LName FROM Scaler WHERE Ident=" + scalerID;
        try (ResultSet rs = statement.executeQuery(q)) {
            // The scaler argument is modified only when the row exists; otherwise it is left
            // unchanged and false is returned.
            if (res = rs.next()) {
                scaler.fName = rs.getString(1).trim();
                scaler.lName = rs.getString(2).trim();
            }
        }
        return res;
    }
}
