/*
 * Gathers the DalveMex run settings from three sources in a fixed order. The "i" command-line key
 * picks the ini file, the ini properties then overwrite the field defaults, and the "c", "m" and
 * "p" command-line keys override those in turn. After that, the derived values are built: the
 * helper utility, the auto-response sender string and the scaler table. The getters expose the
 * result, and saveProperties writes the settings back to the same ini file. The directory methods
 * build per-client folders under the output or input directory and copy finished files to a
 * client's remote put location through a Filer.
 */
package DalveMex;

import CyvaVo.didb.DIDBConnect;

import General.ApplicationProperties;
import General.CommandLineParam;
import General.ControlPar;
import General.Dir;
import General.FileRW;
import General.Filer;
import General.StrUtil;
import General.Util;

import java.io.File;

public class DalveMex_ControlPar extends ControlPar {
    boolean          stopDemandFromUser;
    DIDBConnect      db;
    DalveMex_Util  util;

    private ApplicationProperties properties;

    private String logFileName = "DalveMex.log";
    private String iniFile     = "DalveMex.ini";

    private boolean savePassword = false;
    private String  dataInputDir  = "input",
                    dataOutputDir = "output",
                    temporaryDir  = "temp";
    private String  autoResponseSMTP      = "smtp.gmail.com",
                    autoResponseEMail     = "autoresponder@mail.example",
                    autoResponsePassword  = "<PASSWORD>",
                    autoResponseFrom;
    private String  scalerEMails          = "";
    private String  adminEMail            = "Admin.Contact@mail.example";
    /**
     * Row 0 holds scaler e-mail addresses and row 1 the full names derived from them,
     * index-aligned; it starts as two empty rows so callers can read [0] and [1] even when
     * ScalerEMails is not configured.
     */
    private String[][] scalers            = new String[2][0];
    private String  piEMail               = "Lead_Scientist@mail.example";
    private String  timeFormat            = "yyyy.MM.dd (DDD) HH:mm:ss";
    private boolean showQDletters;

    int mode = DalveMexConstants.MODE_FULL;

//----------------------------------------------------------------------

    public DalveMex_ControlPar() { this(new String[0]); }
    public DalveMex_ControlPar(String[] args) {
        super();
        
        // Set application name and version
        setAppName   ( "DalveMex" );
        setAppVersion( "1.2.15"     );
        
        // The order matters: the ini name must be known before loading, the command line is read
        // after loading so its password wins over the ini one, and the derived values come last
        // because they read the loaded e-mail settings.
        setIniFile(args);
        loadProperties();
        crackBatchParams(args);
        setDependentParam();
    }

    public String getAdminEMail   () { return adminEMail    ; }
    public String getPIEMail      () { return piEMail       ; }
    public String getAutoResponseSMTP() {return autoResponseSMTP;}
    public String getAutoResponseEMail() {return autoResponseEMail;}
    public String getAutoResponsePassword(){return autoResponsePassword;}
    public String getAutoResponseFrom() {return autoResponseFrom;}
    public String[][] getScalers() {return scalers;}
    
    public String getAdminFullname(){
        return Util.getFullnameFromEMail(adminEMail);
    }
    public String getPIFullname(){
        return Util.getFullnameFromEMail(piEMail);
    }
    
    public String getTimeFormat() { return timeFormat; }

    public boolean getShowQDLettersEnabled() {return showQDletters; }
//----------------------------------------------------------------------

    private void setIniFile(String[] args){

        // Without an "i" key the default ini file name is kept.
        CommandLineParam crackedArgLine = new CommandLineParam(args);

        // Cracking the ini file name parameter
        if( crackedArgLine.isKeyExists("i") )
            iniFile = crackedArgLine.getKeyValue("i");
    }

    private void crackBatchParams(String[] args) {

        CommandLineParam crackedArgLine = new CommandLineParam(args);

        // Console mode depends only on whether the "c" key is present, regardless of its value.
        setConsoleMode( crackedArgLine.isKeyExists("c") );

        // An "m" value that matches no MODE_KEYS key leaves mode at 0 and batch mode off; the first
        // matching key wins.
        if( crackedArgLine.isKeyExists("m") ) {
            String value = crackedArgLine.getKeyValue("m");
            for(int i=0; i<DalveMexConstants.MODE_KEYS.length; i++)
                if( value.equals(DalveMexConstants.MODE_KEYS[i].key) ) {
                    mode = DalveMexConstants.MODE_KEYS[i].code;
                    setBatchMode(true);
                    break;
                }
        }

        // A password given with "p" replaces the one from the ini; if SavePassword is on,
        // saveProperties will then write it to the ini file.
        if( crackedArgLine.isKeyExists("p") )
            password = crackedArgLine.getKeyValue("p");

    }

    private void loadProperties() {

        // Each get below passes the current field as the default, so a key missing from the ini
        // keeps the initializer value, or the inherited one for user, password and databaseURL.
        properties = new ApplicationProperties(iniFile, "DalveMex");

        properties.load();

        user        = properties.get("User"       ,  user);
        password    = properties.get("Password"   ,  password);
        savePassword= properties.get("SavePassword", savePassword);
        databaseURL = properties.get("DatabaseURL",  databaseURL);
        dataInputDir= properties.get("DataInputDir",  dataInputDir);
        dataOutputDir=properties.get("DataOutputDir",  dataOutputDir);
        temporaryDir= properties.get("TemporaryDir",  temporaryDir);

        logFileName = properties.get("LogFileName",   logFileName);

        autoResponseSMTP = properties.get("AutoResponseSMTP",      autoResponseSMTP);
        autoResponseEMail= properties.get("AutoResponseEMail",     autoResponseEMail);
        autoResponsePassword = properties.get("AutoResponsePassword",     autoResponsePassword);
        scalerEMails     = properties.get("ScalerEMails",    scalerEMails);
        adminEMail  = properties.get("AdminEMail",   adminEMail);
        piEMail     = properties.get("PIEMail",      piEMail);

        showQDletters= properties.get("ShowQDletters",      showQDletters);
        timeFormat   = properties.get("TimeFormat",         timeFormat);
    }
       
   //-------------------------------------------------------------------------
    
    private void setDependentParam(){
        util     = new DalveMex_Util(this);
        // Built after loadProperties so the address inside the angle brackets is the configured
        // AutoResponseEMail, not the field default.
        autoResponseFrom = "IONOLAB DIDBASE REQUEST PROCESSOR <" + autoResponseEMail + ">";
        extractScalers();
    }
    //-------------------------------------------------------------------------

    void saveProperties() {
        // Clearing first makes the saved file hold only the keys written below; with SavePassword
        // off, no Password key is written, so a previously saved password is dropped.
        properties.clear();

        properties.put("DatabaseURL",   databaseURL);
        properties.put("User",          user);
        properties.put("SavePassword",  savePassword);
        if( savePassword )put("Password", password);

        properties.put("DataInputDir",   dataInputDir);
        properties.put("DataOutputDir",  dataOutputDir);
        properties.put("TemporaryDir",   temporaryDir);

        // Goes through the private put, which skips a null value, unlike the direct properties.put
        // calls around it.
        put("LogFileName", logFileName);

        properties.put("AutoResponseSMTP",  autoResponseSMTP);
        properties.put("AutoResponseEMail", autoResponseEMail);
        properties.put("AutoResponsePassword",  autoResponsePassword);
        properties.put("ScalerEMails",  scalerEMails);
        properties.put("AdminEMail",    adminEMail);
        properties.put("PIEMail",       piEMail);
        
        properties.put("ShowQDletters", showQDletters);
        properties.put("TimeFormat",    timeFormat);

        properties.save();
    }

    //-------------------------------------------------------------------------
        public String getInputDir() {return dataInputDir; }

        public String getOutputDir() {return dataOutputDir; }

        public String getTempDir() {return temporaryDir; }


//----------------------------------------------------------------------

        public boolean getSavePasswordEnabled() { return savePassword; }
        public void setSavePasswordEnabled(boolean flag) { savePassword = flag; }
//----------------------------------------------------------------------

        private void put(String key, String value) {
            // A null value is skipped, so the property is simply absent from the saved file.
            if( value!=null )
                properties.put(key, value);
        }
//----------------------------------------------------------------------
    public boolean putStrToClientDirs(String text, String fileName, Client client) {
        // False if either the local write or the remote move fails; the move is attempted only
        // after the local write succeeded.
        boolean result = false;
        
        String localPath = checkLocalOutputDir(client);
        if( Dir.putStrToLocalDir(text, fileName, localPath) )
            result = moveFileToClientRemoteDir(fileName, client);
        return result;
    }
        
//----------------------------------------------------------------------
    //Move file to client directory from output dir
    public boolean moveFileToClientRemoteDir(String filename, Client client) {
            boolean result = false;

            String localPath = checkLocalOutputDir(client);
            Dir                    dir = new        Dir(localPath);

            // The destination uses the client's own put credentials, while the source is the local
            // client output folder.
            Dir destDir = new 		Dir(client.getPutPath());
            destDir.setUser(client.getPutUserName(), client.getPutPassword());	

            Filer qf = new Filer(dir, destDir);
            // On a failed connect nothing is copied, false is returned and the local file stays;
            // after a successful connect, disconnect runs whether or not the copy worked.
            if( qf.connect() ){
                result = qf.copy(filename);
                // The local copy is deleted only after a successful copy, so a failed copy leaves
                // the file in the output folder.
                if( result )FileRW.deleteFile(localPath, filename);
                qf.disconnect();
            }
            return result;
    }
 //----------------------------------------------------------------------       
    //Write string as file into client's local output dir
    public boolean putStrToClientLocalDir(String text, String fileName, Client client){
       String filesystemPath = checkLocalOutputDir(client);
       return Dir.putStrToLocalDir(text, fileName, filesystemPath);
    }
    
//----------------------------------------------------------------------
    //Make sure that client output directory is present in filesystem
    public String checkLocalOutputDir(Client client){
        // The base directory is checked before the client subdirectory inside it; for example,
        // output dir "output" and short name "ABC" give "output" joined with "ABC" by the platform
        // separator.
        checkLocalDir(dataOutputDir);
        String clientPath = new File(dataOutputDir, client.getShortName()).getPath();
        checkLocalDir(clientPath);
        return clientPath;
    }
    //Make sure that client input directory is present in filesystem    
    public String checkLocalInputDir(Client client){
        checkLocalDir(dataInputDir);
        String clientPath = new File(dataInputDir, client.getShortName()).getPath();
        checkLocalDir(clientPath);
        return clientPath;
    }    
//----------------------------------------------------------------------
    private void extractScalers(){
        // For example, "a@x;b@y" yields two addresses, each paired with the full name Util derives
        // from it; when the split gives no entries, scalers keeps its two empty rows.
        String[] emails = StrUtil.listToArray(scalerEMails, ';');
        if(emails.length>0){
            String[] names = new String[emails.length];
            for(int i=0; i<names.length;i++){
                names[i]=Util.getFullnameFromEMail(emails[i]); 
            } 
            scalers=new String[][]{emails,names};
        }
    }
    
}
