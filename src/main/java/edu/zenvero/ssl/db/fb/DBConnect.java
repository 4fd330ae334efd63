package edu.zenvero.ssl.db.fb;

import General.Util;

import edu.zenvero.ssl.db.constants.SPColumnType;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Class, that embodies one connection to database.
 */
public class DBConnect
        implements AutoCloseable
{
    /**
     * URL name, that sets the role in which a connection is made.
     */
    private static final String URL_SQL_ROLE_NAME = "sql_role_name";

    public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";
    public static final String ROLE_NAME_COMMON = "COMMON";

    /**
     * Connection driver_name.
     */
    protected String      driverName;
    /**
     * Connection URL name.
     */
    protected String      databaseURL;
    /**
     * Database user name.
     */
    protected String      user;
    /**
     * Database user password.
     */
    protected String      password;
    /**
     * Role name, in which the current user has permissions sufficient for our
     * application.
     */
    protected String      roleName;

    /**
     * Database connections metadata.
     */
    protected DatabaseMetaData dbMetaData;

    /**
     * List of all available tables in current database. Null by default.
     * Initialized on demand.
     */
    protected Map<String, String> tables;
    /**
     * List of all available procedures in current database. Null by default.
     * Initialized on demand. Procedure names are upper case.
     */
    protected Map<String, StoredProcedure> procedures;

    /**
     * Database Connection.
     */
    protected Connection     connect;

    /**
     * Default constructor. Does not connect to any DB.
     */
    public DBConnect()
    {
    }

    public DBConnect(
            String     user,
            String     password,
            String     driverName,
            String     databaseURL)
        throws SQLException
    {
        // Delegates with a null role, so the role is taken from sql_role_name in databaseURL when
        // present, and otherwise left empty.
        this(user, password, driverName, databaseURL, null);
    }

    /**
     * Constructor.
     *
     * @param user
     *            database user name.
     * @param password
     *            database user password.
     * @param driverName
     *            connection driver name. If null, the driver is chosen by
     *            <code>databaseURL</code>.
     * @param databaseURL
     *            connection URL name.
     * @param roleName
     *            if this parameter is not null, or not emty string, and its
     *            name is different from name of the role, that
     *            <code>databaseURL</code> contains, then error is declared.
     */
    public DBConnect(
            String     user,
            String     password,
            String     driverName,
            String     databaseURL,
            String     roleName)
        throws SQLException
    {
        // Construction either connects or throws. When the role parameter and the URL role
        // disagree, open() returns without connecting, so the new object then reports
        // isConnected() as false.
        open(driverName, databaseURL, user, password, roleName);
    }

    /**
     * Actually, method tests if database is closed.
     * @return true, if the connection open
     */
    public boolean isConnected()
    {
        // A SQLException from isClosed() is printed and counts as not connected.
        boolean open = false;
        if (connect != null) {
            try {
                open = !connect.isClosed();
            } catch (SQLException e) {
                System.out.println(e.toString());
            }
        }
        return open;
    }

    /**
     * Method rolls back and closes the connection if it open.
     */
    @Override
    public void close()
    {
        if (connect != null) {
            try {
                if (!connect.isClosed()) {
                    // The rollback comes before close because auto-commit is off, so any work that
                    // was never committed is discarded rather than left to the driver.
                    connect.rollback();
                    connect.close();
                }
            } catch (SQLException e) {
                Util.printThreadStackTrace(e);
            }
            // The fields are cleared even if rollback or close threw, so this object never keeps a
            // reference to a half-closed connection. The cached tables and procedures maps are
            // kept.
            connect = null;
            dbMetaData = null;
            driverName = databaseURL = null;
        }
    }

    /**
     * Method commites the connection, if it open.
     * @throws SQLException if something wrong
     */
    public void commit()
        throws SQLException
    {
        if (connect != null) {
            connect.commit();
        }
    }

    /**
     * Method rollbacks the connection, if it open.
     * @throws SQLException if something wrong
     */
    public void rollback()
        throws SQLException
    {
        if (connect != null) {
            connect.rollback();
        }
    }

    /**
     * Method creates new statement in current database connection.
     *
     * @return newly created Statement object, or null if conection is not
     *         established.
     * @throws SQLException if some error occured
     */
    public Statement createStatement()
        throws SQLException
    {
        // Returns null rather than throwing when no connection exists, so callers must check the
        // result.
        if (connect != null) {
            return connect.createStatement();
        }
        return null;
    }

    /**
     * Method creates new PreparedStatement in current database connection.
     *
     * @param sqlString
     *            template for new PreparedStatement.
     * @return newly created PreparedStatement object, or null if conection is
     *         not established.
     * @throws SQLException if some error occured
     */
    public PreparedStatement prepareStatement(String sqlString)
        throws SQLException
    {
        if (connect != null) {
            return connect.prepareStatement(sqlString);
        }
        return null;
    }

    /**
     * Method executes SQL script. Statements end with a separator, ";" by
     * default; SET TERM changes the separator. COMMIT and ROLLBACK are
     * applied to the connection, all other statements are executed.
     *
     * @param filename
     *            name of file, containing SQL script.
     * @throws SQLException
     *             in case of errors in SQL execute time
     * @throws IOException
     *             in case of errors at the script file reading time
     */
    public void runSQLScript(String filename)
        throws SQLException, IOException
    {
        Statement st = null;
        BufferedReader in = null;

        // The separator is replaced by SET TERM, and every later line is tested against the new
        // value. For example, "SET TERM ^;" makes "^" the terminator until it is changed again.
        String sep = ";";
        int sep_len = sep.length();
        boolean eof = false;
        boolean eostr = false;

        String line;
        StringBuilder stmt = new StringBuilder();
        try
        {
            st = connect.createStatement();
            in = new BufferedReader(
                new FileReader(filename),
                4000);
            // The loop runs only while the reader reports buffered or available input. readLine
            // returning null is handled as a final statement end.
            while (in.ready())
            {
                line = in.readLine();
                if (line == null)
                {
                    eof = true;
                    eostr = true;
                }
                else
                {
                    line = line.trim();
                    // A statement ends only when a trimmed line ends with the separator. Lines
                    // without it are collected, so a statement may span several lines.
                    if (line.endsWith( sep ))
                    {
                        line = line.substring( 0, line.length() - sep_len );
                        line = line.trim();
                        eostr = true;
                    }
                    if (stmt.length() > 0 && !line.isEmpty())
                        stmt.append( '\n' );
                    stmt.append( line );
                }
                if (eostr)
                {
                    line = stmt.toString().trim();
                    stmt.setLength( 0 );
                    // An empty statement, such as a lone separator, is skipped.
                    if (!line.equals( "" ))
                    {
                        if (  line
                                .toUpperCase()
                                .startsWith( "SET " )
                            && line
                                .substring( 4)
                                .toUpperCase()
                                .startsWith( "TERM " ) )
                        {
                            // For "SET TERM ^", substring(4) gives "TERM ^" and substring(5) gives
                            // "^". The trailing old separator was already stripped above.
                            sep = line.substring( 4 ).trim();
                            sep = sep.substring( 5 ).trim();
                            sep_len = sep.length();
                        }
                        else if (line.toUpperCase().startsWith( "SELECT " ))
                        {
                            // The query result is discarded; SELECT lines run only for their side
                            // effects or to check that they succeed.
                            st.executeQuery( line );
                        }
                        else if (  line.toUpperCase().startsWith( "UPDATE " )
                                || line.toUpperCase().startsWith( "INSERT " )
                                || line.toUpperCase().startsWith( "DELETE " ) )
                        {
                            st.executeUpdate( line );
                        }
                        else if (line.trim().toUpperCase().equals( "COMMIT" ))
                        {
                            // COMMIT and ROLLBACK act on the connection rather than being sent as
                            // SQL, because auto-commit is disabled in open().
                            connect.commit();
                        }
                        else if (line.trim().toUpperCase().equals( "ROLLBACK" ))
                        {
                            connect.rollback();
                        }
                        else
                        {
                            st.execute( line );
                        }
                    }
                    eostr = false;
                }
                if (eof)
                    break;
            }
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ex)
                {
                    Util.printThreadStackTrace(ex);
                }
            }
            // The statement is closed whether the script succeeded or not. The connection itself
            // stays open and uncommitted unless the script committed.
            close(st);
        }
    }

    /**
     * Method tests if a table tableName exists in database connected.
     *
     * @param tableName
     *            name of table to be found, not case-sensitive.
     * @return true if the table exists.
     */
    public boolean isTableExist(String tableName)
    {
        initTableNames();
        // The keys are table names exactly as the metadata returned them, so upper-casing the
        // argument finds only names stored in upper case.
        return (tables == null)
               ? false
               : tables.get( tableName.toUpperCase() ) != null;
    }

    /**
     * Method tests if a stored procedure procedureName exists in database
     * connected.
     *
     * @param procedureName
     *            name of stored procedure to be found, not case-sensitive.
     * @return true if the stored procedure exists.
     */
    public boolean isProcedureExist( String procedureName )
    {
        initProcedureNames();
        return (procedures == null)
               ? false
               : procedures.get( procedureName.toUpperCase() ) != null;
    }

    /**
     * Method get stored procedure object.
     *
     * @param procedureName
     *            Name of stored procedure to de found.
     * @return Found procedure object, if found or null.
     */
    public StoredProcedure getProcedure(String procedureName)
    {
        initProcedureNames();
        return (procedures == null)
               ? null
               : procedures.get(procedureName.toUpperCase());
    }

    /**
     * Method returns name of first unique index, that match the supplied
     * parameters.
     *
     * @param table
     *            name of table which the index refers to.
     * @param column
     *            name of column, to wich the index belongs.
     * @return name of unique index or null if it is not found.
     */
    public String getUniIndName(
            String table,
            String column)
    {
        // Wraps the single column in a one-element array, so the index must have exactly that
        // column first and no earlier mismatch.
        return getUniIndName(table, new String[]{column});
    }

    /**
     * The same as getUniIndName( String table, String column ).
     *
     * @param table
     *            name of table which the index refers to.
     * @param columns
     *            list of columns, for which the index is non-expression.
     * @return name of unique index or null if it is not found.
     */
    public String getUniIndName(
            String table,
            String[] columns)
    {
        return getIndName(table, columns, true);
    }

    /**
     * Method returns name of first index, that match the supplied
     * parameters.
     *
     * @param table
     *            name of table which the index refers to.
     * @param column
     *            name of column, to wich the index belongs.
     * @return name of index or null if it is not found.
     */
    public String getIndName(
            String table,
            String column)
    {
        return getIndName(table, new String[]{column});
    }

    /**
     * The same as getIndName( String table, String column ).
     *
     * @param table
     *            name of table which the index refers to.
     * @param columns
     *            list of columns, for which the index is non-expression.
     * @return name of index or null if it is not found.
     */
    public String getIndName(
            String table,
            String[] columns)
    {
        return getIndName(table, columns, false);
    }

    /**
     * Actually, method connects to DB specified by properties, containing by
     * user, password and databaseURL.
     *
     * @param driverName
     *            driver driver_name (can be null).
     * @param databaseURL
     *            name of databaseURL to open.
     * @param user
     *            name of user under its name the connection is intent.
     * @param password
     *            name of password of user name.
     * @param roleName
     *            name of role in which the connection is maid. If this
     *            parameter is null or empty, the role contained in
     *            databaseURL as {@link #URL_SQL_ROLE_NAME} is used, if any.
     *            If both are given and differ, an error is shown and no
     *            connection is made.
     * @throws SQLException if something wrong
     */
    protected void open(
            String driverName,
            String databaseURL,
            String user,
            String password,
            String roleName)
        throws SQLException
    {
        // A null or empty user or URL is rejected before anything is stored or any driver is
        // touched.
        Objects.requireNonNull(user);
        if (user.isEmpty())
        {
            throw new IllegalArgumentException("user is empty string");
        }
        this.user = user;

        Objects.requireNonNull(databaseURL);
        if (databaseURL.isEmpty())
        {
            throw new IllegalArgumentException("databaseURL is empty string");
        }
        this.databaseURL = databaseURL;

        Properties properties = new Properties();
        properties.put("user", this.user);
        // The password property is omitted when the password is null or empty, so the driver
        // receives no password key.
        if (password != null && !password.isEmpty())
        {
            properties.put("password", password);
        }
        this.password = password;

        if (roleName != null && !roleName.isEmpty())
        {
            this.roleName = roleName;

            String roleNameFromURL = getSQLRole(databaseURL);
            if (roleNameFromURL == null)
            {
                //The role IS NOT in the databaseURL and then we set the role
                //with the parameter roleName
                properties.put("roleName", roleName);
            }
            else
            {
                // If the role IS in the databaseURL and the parameter roleName is different
                // from what's in the databaseURL we wants to generate an error
                if (!roleName.equals(roleNameFromURL)) {
                    // Reports the conflict and returns without connecting or throwing. user,
                    // databaseURL and roleName have already been assigned.
                    Util.showError("DBConnect.open(): SQL role name supplied in both, as a parameter roleName\n" +
                                        "and as " + URL_SQL_ROLE_NAME + " in databaseURL, and they have different values, " +
                                            " " + roleName + " and " + roleNameFromURL);
                    return;
                }
            }
        }
        else
        {
            // The role is not set as a parameter: take it from the databaseURL, if any
            String roleNameFromURL = getSQLRole(databaseURL);
            if (roleNameFromURL == null)
            {
                // An empty string, not null, marks the absence of a role.
                this.roleName = "";
            }
            else
            {
                this.roleName = roleNameFromURL;
            }
        }
        // Without a driver class name, the driver is chosen from the URL by DriverManager.
        if (driverName != null)
        {
            open(driverName, databaseURL, properties);
        }
        else {
            open(databaseURL, properties);
        }
    }

    /**
     * Connects to DB specified by properties, containing by user, password and
     * databaseURL.
     *
     * @param driverName
     *            name of the driver to be used to open a connection.
     * @param databaseURL
     *            name of databaseURL to open.
     * @param properties
     *            connection properties.
     * @throws SQLException if something wrong
     */
    private void open(
            String     driverName,
            String     databaseURL,
            Properties properties)
        throws SQLException
    {
        Driver driver = loadDriver( driverName );
        if (driver == null)
        {
            throw new IllegalArgumentException(
                "Can not find driver " + driverName);
        }
        open(driver, databaseURL, properties);
    }

    /**
     * Connects to DB specified by properties, containing by user, password and
     * databaseURL.
     *
     * @param databaseURL
     *            name of databaseURL to open.
     * @param properties
     *            connection properties.
     * @throws SQLException if something wrong
     */
    private void open(
            String     databaseURL,
            Properties properties)
        throws SQLException
    {
        // DriverManager.getDriver throws SQLException when no driver accepts the URL, so the null
        // branch below is a second guard.
        Driver driver = DriverManager.getDriver( databaseURL );
        if (driver == null)
        {
            throw new IllegalArgumentException(
                "Can't associate string '"
                + databaseURL
                + "' with SQL driver" );
        }
        open(driver, databaseURL, properties);
    }

    /**
     * Connects to DB specified by properties, containing by user, password and
     * databaseURL.
     *
     * @param driver
     *            driver to be used to open a connection.
     * @param databaseURL
     *            name of databaseURL to open.
     * @param properties
     *            connection properties.
     * @throws SQLException if something wrong
     */
    private void open(
            Driver     driver,
            String     databaseURL,
            Properties properties)
        throws SQLException
    {
        // Driver.connect returns null when the driver does not accept the URL; that case is turned
        // into an exception below.
        Connection conn = driver.connect(databaseURL, properties);
        if (conn != null)
        {
            connect = conn;
            // All work through this object runs in explicit transactions: commit(), rollback(),
            // and the rollback in close().
            connect.setAutoCommit( false );
            driverName = driver.getClass().getName();
            readMetaData();
        }
        else
        {
            throw new SQLException(
                "Driver "
                + driver.getClass().getName()
                + " cannot connect to database "
                + databaseURL);
        }
    }

    /**
     * Method retrieves the role_name form DatabaseURL
     *
     * @param databaseURL
     *            the URL of a database
     *
     * @return the name of the role contained in the databaseURL, or null
     */
    public static String getSQLRole(String databaseURL)
    {
        int pos = -1;
        // The role is searched first as the first query parameter, then after "&". lastIndexOf
        // picks the last occurrence if the parameter repeats.
        String mask = "?" + URL_SQL_ROLE_NAME + "=";

        pos = databaseURL.lastIndexOf(mask);

        if (pos < 0)
        {
            mask = "&" + URL_SQL_ROLE_NAME + "=";
            pos = databaseURL.lastIndexOf(mask);
        }

        // If the paramter URL_SQL_ROLE_NAME is found into
        // the databaseURL then retrieve its value
        if (pos >= 0)
        {
            int startOfValue = pos + mask.length();
            // For "db?sql_role_name=ADMIN&x=1" the value is "ADMIN". The search starts one
            // character past the value start, so a value beginning with "&" is not cut off at that
            // character.
            int endOfValue = databaseURL.indexOf('&', startOfValue + 1);
            if (endOfValue < 0) {
                return databaseURL.substring(startOfValue);
            }
            return databaseURL.substring(startOfValue, endOfValue);
        }

        // If we havent found the paramter URL_SQL_ROLE_NAME return null
        return null;
    }

    /**
     * Returns databaseURL with the role added as its {@link #URL_SQL_ROLE_NAME} property: after
     * "?", or after "&" when the URL already has properties.
     */
    public static String addSQLRole(String databaseURL, String role)
    {
        return databaseURL + (databaseURL.indexOf('?') < 0 ? "?" : "&") + URL_SQL_ROLE_NAME + "=" + role;
    }

    /**
     * Method loads driver, required by parameter driverName, and opens
     * connection to the database, specified by parameters databaseURL, user
     * and password.
     *
     * @param driverName
     *            name of driver to be loaded. See JDBC specification for details.
     * @param databaseURL
     *            URL of database.
     * @param user
     *            name of database user.
     * @param password
     *            password of this user, that must be corresponsible to database
     *            user user.
     * @return the connection made, or null if the driver is not found or the
     *         database is unreachable.
     */
    protected static Connection getConnection(
            String driverName,
            String databaseURL,
            String user, String password)
    {
        Connection tmpConnect = null;
        Properties properties = null;

        Driver driver = loadDriver( driverName );

        if (driver != null)
        {
            try
            {
                properties = new Properties();
                properties.put( "user", user );
                properties.put( "password", password );
                // The login timeout is global to DriverManager and affects other threads while it
                // is set to 30 seconds. If getConnection throws, the old value is not restored.
                int oldLoginTimeout = DriverManager.getLoginTimeout();

                DriverManager.setLoginTimeout(30);
                tmpConnect = DriverManager.getConnection(databaseURL, properties);
                DriverManager.setLoginTimeout(oldLoginTimeout);
            }
            catch ( SQLException ex )
            {
                System.out.println("Database is unreachable or shut down.");
                System.out.println(ex.toString());
            }
        }
        return tmpConnect;
    }

    /**
     * Method loads JDBC driver specified by parameter driverName.
     * It must state in classpath. See JDBC specification for details.
     *
     * @param driverName
     *            name of the driver to be loaded.
     * @return driver instance, that just has been loaded, or null.
     */
    private static synchronized Driver loadDriver(String driverName)
    {
        // Driver lookups are synchronized on the class, so concurrent loads do not race on
        // Class.forName.
        Driver result = getDriver( driverName );

        if (result != null)
            return result;

        try
        {
            // Loading the class lets a JDBC driver register itself with DriverManager in its
            // static initializer; the lookup is then repeated.
            Class.forName( driverName );
            result = getDriver( driverName );
        }
        catch (ClassNotFoundException e)
        {
            System.out.println("Class " + driverName + " not found in class path");
            System.out.println(e.toString());
        }
        return result;
    }

    /**
     * Method get a driver instance for one of loaded drivers.
     *
     * @param driverName
     *            name of driver class to be searched in already loaded.
     * @return driver instance, if the driver is already loaded or null
     */
    private static synchronized Driver getDriver(String driverName)
    {
        Driver result = null;
        for (Enumeration<Driver> enumer = DriverManager.getDrivers();
             enumer.hasMoreElements();)
        {
            Driver d = enumer.nextElement();
            // Matches by exact class name, so a subclass or wrapper of the named driver is not
            // found.
            if (d.getClass().getName().equals( driverName ))
            {
                result = d;
                break;
            }
        }
        return result;
    }

    /**
     * Method reads the metadata from database and initialises internal data.
     */
    private void readMetaData()
    {
        if (connect != null)
        {
            try
            {
                dbMetaData = connect.getMetaData();
            }
            catch (SQLException e)
            {
                Util.printThreadStackTrace(e);
            }
        }
    }

    /**
     * Method initialize internal list of table names by recall them from
     * database.
     */
    private void initTableNames()
    {
        if (  tables == null )
        {
            readTableNames();
        }
    }

    /**
     * Method initialize internal list of procedures by recall them from
     * database. The map keys are procedure names in upper case.
     */
    private void initProcedureNames()
    {
        if ( procedures == null )
        {
            readProcedureNames();
        }
    }

    /**
     * Method reads the list of all available tables from database.
     */
    private void readTableNames()
    {
        // The map is assigned before the query. After a metadata error it stays empty but
        // non-null, so the read is not retried and every table check returns false.
        tables = new HashMap<>();
        try (ResultSet rsTable =
                dbMetaData.getTables(
                    null, null, null, new String[] {"TABLE"}))
        {
            while (rsTable.next())
            {
                String tableName = rsTable.getString("TABLE_NAME");
                tables.put(tableName, tableName);
            }
        }
        catch (final SQLException ex)
        {
            metaDataError(ex);
        }
    }

    /**
     * Method reads the list of all available procedures from database. Name
     * of procedure parameters are written in upper case.
     */
    private void readProcedureNames()
    {
        try (ResultSet rs =
                dbMetaData.getProcedureColumns(null, null, null, null))
        {
            // The map is created only once the query succeeds. A failure leaves it null, so the
            // next lookup queries the metadata again.
            procedures = new HashMap<>();
            while (rs.next())
            {
                String procName = rs.getString("PROCEDURE_NAME");
                String colName = rs.getString("COLUMN_NAME");
                int type = rs.getShort("COLUMN_TYPE");
                int sqlType = rs.getInt("DATA_TYPE");
                SPColumn column = new SPColumn(
                    colName,
                    SPColumnType.get(type),
                    sqlType);
                // Each row is one parameter, and rows for the same procedure are merged under its
                // upper-cased name. A parameter already present by equals() is not added twice.
                StoredProcedure sp = procedures.get(procName.toUpperCase());
                if (sp == null)
                {
                    // The list is a mutable ArrayList because addColumn appends to it later.
                    List<SPColumn> list = new ArrayList<>();
                    list.add(column);
                    procedures.put(
                        procName.toUpperCase(), new StoredProcedure(procName, list));
                }
                else
                {
                    sp.addColumn(column);
                }
            }
        }
        catch (SQLException ex)
        {
            metaDataError(ex);
        }
    }

    /**
     * Method writes error message to stdout at finding metadata error.
     *
     * @param e
     *            exception thrown while reading metadata.
     */
    private void metaDataError(SQLException e)
    {
        System.out.println("Error during reading metadata");
        e.printStackTrace();
    }

    /**
     * Method returns an index name, that satisfies conditions.
     *
     * @param table
     *            name of table, that index depends on.
     * @param columns
     *            set of columns, that index contains.
     * @param unique
     *            true for unique index, false otherwise.
     * @return index name or null if the index is not found.
     */
    private String getIndName(
            String table,
            String[] columns,
            boolean unique)
    {
        String      result = null, index = null;
        int         ordPos = -1;
        boolean     check = false;
        ResultSet   rs = null;

        // Returns null when not connected, without querying.
        if ( dbMetaData != null && connect != null )
        {
            try
            {
                rs = dbMetaData.getIndexInfo(
                    null, null,
                    table,
                    unique,
                    false);
                while (rs.next())
                {
                    // Rows are expected grouped per index in ORDINAL_POSITION order, starting at
                    // 1. Reaching position 1 starts a new candidate index and resets the column
                    // check.
                    ordPos = rs.getShort( "ORDINAL_POSITION" );
                    if (ordPos <= 1)
                    {
                        check = false;
                        index  = rs.getString("INDEX_NAME");
                        if (ordPos == 1)
                            check = true;
                    }
                    // Once one column mismatches, check stays false for the rest of that index.
                    if (check)
                    {
                        String column =
                            rs.getString("COLUMN_NAME").toUpperCase();
                        // An index with more columns than the array would read past the end of
                        // columns and throw ArrayIndexOutOfBoundsException. An index with fewer
                        // columns never matches.
                        check = column.equals(
                            columns[ordPos - 1].toUpperCase() );
                        // A match needs every requested column in order. An index with extra
                        // trailing columns still matches, because the check stops at
                        // columns.length.
                        if (check && ordPos == columns.length)
                        {
                            result = index;
                            break;
                        }
                    }
                }
            }
            catch (SQLException e)
            {
                metaDataError( e );
            }
            finally
            {
                close(rs);
            }
        }
        return result;
    }

    /**
     * Method close statement.
     *
     * @param st
     *            Statement to be closed, can be null; in this case the
     *            Statement is ignored.
     */
    public static void close( Statement st )
    {
        if (st == null)
            return ;
        try
        {
            st.close();
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Method closed ResultSet rs
     *
     * @param rs ResultSet to be closed, can be null; in this case the
     *            ResultSet is ignored.
     */
    public static void close(ResultSet rs)
    {
        if (rs == null)
            return ;
        try
        {
            rs.close();
        }
        catch ( SQLException e )
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        // The connection is closed, with rollback, when this object is finalized, if close() was
        // not called earlier.
        close();
        super.finalize();
    }

    public Connection getConnect()
    {
        return connect;
    }

    public void setConnect(Connection connect)
    {
        // Replaces the connection without closing the old one, and leaves dbMetaData and
        // driverName describing the previous connection.
        this.connect = connect;
    }
}
