package General;

import edu.zenvero.ssl.db.fb.DBConnect;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JTextArea;

/**
 * Application-wide settings shared by the program: names and version, database connection
 * parameters, log targets, console or batch flags and screen geometry.
 */
public class ControlPar<S extends AbstractStation> implements ConnectContainer {

    /**
     * It`s used by multiple classes for locks to ensure sinchronized access
     */
    public final Object taLogOutputLock = new Object();

    /**
     *      Free and full names of the Applications
     */
    private String appName = "Untitled";
    private String appShortName = "Untitled";

    /**
     *      Application`s Version
     */
    private String appVersion = "2.0";

    /** Copyright string */
    private String copyright = "Copyright (c) 2001-2012";

    /** Application`s Full Name. Used in any descriptions */
    private String fullName = "Untitled";

    /**
     *      Driver name for SQL operations
     */
    public String driverName = "org.firebirdsql.jdbc.FBDriver";
    /**
     *      Database url.
     */
    public String databaseURL = "jdbc:firebirdsql://localhost/<db filename>";

    /**
     *      Database username to logon with
     */
    public String user = "SYSDBA";

    /**
     *      Database password
     */
    public String password;

    /**
     * Class that contains reference to the database
     */
    protected DBConnect connect;

    /** Path to where data files are located */
    public String dataInputPath;

    /**
     * Flag that application should be run without any GUI
     */
    private boolean consoleMode;

    /**
     * Flag that application should be run in BATCH mode from console
     */
    private boolean batchMode;

    /**
     * Place where all logs will be stored
     */
    public PrintWriter logOutput;

    /**
     * Instance of JTextArea where all logs are stored
     */
    public JTextArea taLogOutput;
    /**
     * Reference to the Main Frame of application
     */
    public Frame mainFrame;

    /**
     * Getter for property isConsoleMode.
     * @return Value of property isConsoleMode.
     *
     */
    public boolean isConsoleMode() {

        return consoleMode;
    }

    /**
     * Setter for property isConsoleMode.
     * @param value New value of property isConsoleMode.
     *
     */

    public void setConsoleMode( boolean value ) {

        consoleMode = value;
    }

    public boolean isBatchMode() {
       return batchMode;
    }

    public void setBatchMode ( boolean value ) {
       batchMode = value;
    }

    /**
     * Get Database Connectivity Environment
     */
    public DBConnect getDbConnect ( ) {
        return connect;
    }
    public void setDbConnect ( DBConnect conn ) {
        connect = conn;
    }
    public boolean isConnected() {

       // False when no connection object has been set, so callers need not check getDbConnect()
       // for null first.
       if (connect != null && connect.isConnected())
           return true;
       return false;
    }

    private boolean screenSizeDefined;
    /**
     * These stay at -1 until a size is set; the getters below return -1 (or -1 converted to
     * inches) until isScreenSizeDefined() is true.
     */
    private double screenWidthInCM = -1., screenHeightInCM = -1.;
    // (-1 == undefined) do measure resolution
    private double screenWidthResolutionInPPCM = 182.88;
    // current value for any ordinary display
    private double screenHeightResolutionInPPCM = 182.88;

    public boolean isScreenSizeDefined() {
        return this.screenSizeDefined;
    }
    public double getScreenWidthCM() {
        return this.screenWidthInCM;
    }
    public double getScreenHeightCM() {
        return this.screenHeightInCM;
    }
    public double getScreenWidthInch() {
        // 0.3937... is 1 / 2.54, converting centimetres to inches; 30 cm gives about 11.81 in.
        return this.screenWidthInCM * 0.39370078740157477;
    }
    public double getScreenHeightInch() {
        return this.screenHeightInCM * 0.39370078740157477;
    }
    public void setScreenSizeInch ( double width, double height ) {
        // Zero and negative sizes are rejected, so once the size is defined the divisors in the
        // resolution getters are never zero.
        if ( width <= 0. || height <= 0. )
            throw new IllegalArgumentException ();
        // 2.54 cm per inch; 20 x 15 in is stored as 50.8 x 38.1 cm.
        this.setScreenSizeCM ( width * 2.54, height * 2.54 );
    }
    public void setScreenSizeCM ( double width, double height ) {
        if ( width <= 0. || height <= 0. )
            throw new IllegalArgumentException ();
        this.screenWidthInCM = width;
        this.screenHeightInCM = height;
        this.screenSizeDefined = true;
    }
    public double getScreenWidthResolutionInPPC() {
        // With a defined size this is current pixels over physical width, e.g. 1920 px / 50.8 cm =
        // about 37.8 px per cm. The pixel count is read on every call and Toolkit throws
        // HeadlessException in a headless environment; without a defined size the fixed default is
        // returned.
        return this.screenSizeDefined
            ? Toolkit.getDefaultToolkit ().getScreenSize ().width / this.screenWidthInCM
            : this.screenWidthResolutionInPPCM;
    }
    public double getScreenHeightResolutionInPPC() {
        return this.screenSizeDefined
            ? Toolkit.getDefaultToolkit ().getScreenSize ().height / this.screenHeightInCM
            : this.screenHeightResolutionInPPCM;
    }
    public double getScreenWidthResolutionInPPI() {
        return this.getScreenWidthResolutionInPPC () * 0.39370078740157477;
    }
    public double getScreenHeightResolutionInPPI() {
        return this.getScreenHeightResolutionInPPC () * 0.39370078740157477;
    }

	/**
	 * Returns the absolute path of an existing or newly created directory. Returns null after
	 * showing an error when the name belongs to a non-directory or creation fails. Null or empty
	 * names throw.
	 */
	public static String checkLocalDir ( String dirName ) {
		if ( dirName == null )
			throw new IllegalArgumentException ( "dirName is null" );
		if ( dirName.length() == 0 )
			throw new IllegalArgumentException ( "dirName.length() == 0" );
		File dirFile = new File ( dirName );
		if ( dirFile.isDirectory() )
			return dirFile.getAbsolutePath ();
		// Checked again under a class-wide lock, so threads of this JVM racing to create the same
		// directory see it once it exists instead of each trying mkdir. The unlocked check above
		// skips the lock in the common case.
		synchronized ( ControlPar.class ) {
			if ( dirFile.isDirectory() )
				return dirFile.getAbsolutePath ();
			if ( dirFile.exists() ) {
				Util.showError ( "checkLocalDir(): name " + dirName +
					" is already ocuppied by file or volume object" );
				return null;
			}
			else {
				// mkdir creates only the last path element, so it fails when a parent directory is
				// missing.
				if ( dirFile.mkdir() )
					return dirFile.getAbsolutePath ();
				Util.showError ( "checkLocalDir(): can not create directory " + dirName );
				return null;
			}
		}
	}

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppShortName() {
        return appShortName;
    }

    public void setAppShortName(String appShortName) {
        this.appShortName = appShortName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
