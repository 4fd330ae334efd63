package DIDB_Fill;

import General.ApplicationProperties;
import General.CommandLineParam;
import General.ControlPar;

/**
 * Settings of the loader that puts the data files of an input folder into the ionogram database.
 * Started with "/i:ini_file"; the database user, password and URL are set by the caller.
 */
public class DIDB_Fill_ControlPar extends ControlPar {

    private String iniFile = "DIDB_Fill.ini";

    private String  tempDir       = "temp";
    private String  dataInputDir  = "input";
    private String  logFileName   = "DIDB_Fill.log";
    private boolean useDirRecursively = false;
    private boolean useSpecExtensions = false;

    public DIDB_Fill_ControlPar(String[] args) {
        super();

        setAppName   ( "DIDB_Fill" );

        // the keys are given in the "/key:value" form
        CommandLineParam crackedArgLine = new CommandLineParam("/", ":", args);
        // Without a /i key the settings are read from DIDB_Fill.ini, a relative path, so it
        // depends on the working folder.
        if( crackedArgLine.isKeyExists("i") )
            iniFile = crackedArgLine.getKeyValue("i");

        // This must run after the /i key is read, because it opens iniFile. A key missing from the
        // file keeps its field's initial value, so those initial values are the defaults.
        loadProperties();
    }

    private void loadProperties() {
        ApplicationProperties properties = new ApplicationProperties(iniFile, "DIDB_Fill");

        properties.load();

        tempDir           = properties.get("TempDir",           tempDir);
        dataInputDir      = properties.get("DataInputDir",      dataInputDir);
        logFileName       = properties.get("LogFileName",       logFileName);
        useDirRecursively = properties.get("UseDirRecursively", useDirRecursively);
        useSpecExtensions = properties.get("UseSpecExtensions", useSpecExtensions);
    }

    public String getTempDir() { return tempDir; }

    public String getInputDir() { return dataInputDir; }

    public String getLogFileName() { return logFileName; }

    public boolean isUseDirRecursively() { return useDirRecursively; }

    public boolean isUseSpecExtensions() { return useSpecExtensions; }
}
