/*
 * Starts the PeltaTo application. main first runs setStartModes, which checks the command line,
 * fills the static userDir and shareDir fields, sets the executable-extension system property and
 * tests access to the user directory. main then passes those directories to Const, requires a UDD
 * folder under the shared resources directory, and copies two ini files into the user directory
 * when it differs from the working directory. It installs the data forge and then builds the
 * control parameter objects and SAOX_Frame in the constructor. Every start-up error ends the
 * process with status 1.
 */
package PeltaTo;

import ARTIST.Artist_ControlPar;

import BRIRIRIX.BRIRIRIX_ControlPar;

import General.CommandLineParam;
import General.CommonConst;
import General.FileRW;
import General.JavaConsole;
import General.Search;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.constants.IxreDorEnv;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

// точка входа приложения: разбор параметров командной строки и запуск главного окна
public class PeltaTo_2 
{
    private final static String APP_NAME    = "PeltaTo";
    private final static String ARTIST5_INI = "ARTIST5_SAOX.ini";    
    
    /**
     * Each option has a long and a short spelling, and each set is a key of KEY_TYPE_MAP, so
     * either spelling is accepted.
     */
    private final static Set<String> KEYS_USER_DIR = new HashSet<>(Arrays.asList("user-dir", "ud"));    
    private final static Set<String> KEYS_SHARE_DIR = new HashSet<>(Arrays.asList("share-dir", "sd"));
    private final static Set<String> KEYS_HELP     = new HashSet<>(Arrays.asList("help", "h"));    
    private final static Set<String> KEYS_EXE_EXT  = new HashSet<>(Arrays.asList("exe-extension", "ee"));
    
    /**
     * setStartModes checks the arguments against this map; the user-dir branch there handles both
     * a bare key with a null value and a key with a value.
     */
    private final static Map<Set<String>, CommandLineParam.KeyType> KEY_TYPE_MAP;
    static
    {
      KEY_TYPE_MAP = new HashMap<>();
      KEY_TYPE_MAP.put(KEYS_USER_DIR,   CommandLineParam.KeyType.KEY_OR_VALUE);
      KEY_TYPE_MAP.put(KEYS_SHARE_DIR,  CommandLineParam.KeyType.VALUE_ONLY);
      KEY_TYPE_MAP.put(KEYS_HELP,       CommandLineParam.KeyType.KEY_ONLY);      
      KEY_TYPE_MAP.put(KEYS_EXE_EXT,    CommandLineParam.KeyType.KEY_OR_VALUE);      
    }       
    
    
    /**
     * setStartModes creates, deletes and recreates this file in the user directory, and it stays
     * there after a successful check.
     */
    private final static String CHECK_FILE = "dont_delete";
    
    
    /**
     * setStartModes sets both fields and main reads them; shareDir stays null unless --share-dir
     * is given.
     */
    private static String userDir;
    private static String shareDir;
    //------------------------------------------------------
    public PeltaTo_2(String[] args)
    {
      // Any exception while the parameters or the frame are built prints the stack trace, waits
      // 1500 ms and exits with status 1; an interrupted wait is ignored.
      try
      {
        JavaConsole console = new JavaConsole();
        
        Util.showMsg(APP_NAME + " " + SAOXConstants.APPLICATION_VERSION + " started...");
        
        // Both control parameter objects get empty argument arrays, so the program's own arguments
        // reach only SAOX_Frame.
        BRIRIRIX_ControlPar   cp       = new BRIRIRIX.BRIRIRIX_ControlPar(new String[0], IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask());
        new BRIRIRIX.ClnBRIRIRIX_ControlPar(cp, new String[0]);
        // ARTIST settings come from ARTIST5_SAOX.ini, the same file main copies into the user
        // directory.
        Artist_ControlPar artistCp = new Artist_ControlPar(new String[]{"--ini-file=" + ARTIST5_INI});
        new SAOX_Frame(cp, artistCp, console, args);        
      } 
      catch (Exception ex)
      {
        Util.printThreadStackTrace(ex);
        try{Thread.sleep(1500L);} catch (InterruptedException e){}
        System.exit(1);
      }
    }

    //------------------------------------------------------
    public static void main(String[] args)
    {
      // This must run first because it fills userDir and shareDir, which the next lines read, and
      // it may end the process.
      setStartModes(args);
      
      BRIRIRIX.SetConst.set();
      SetConst.set();
      
      Const.setUserDir(userDir);  
      
      // When shareDir is null, Const keeps its own shared directory, and checkWorkEnviroment tests
      // that directory.
      if (shareDir != null)
        Const.setShareResourcesDir(shareDir);
           
      String errMsg = checkWorkEnviroment();
      if (errMsg != null)
        Util.printMessageAndExit(errMsg, 1);
      
      // если working Dir не совпадает с user Dir, то необходимо скопировать настройки 
      if (!(new File(CommonConst.getUserDir())).equals(new File(CommonConst.getWorkingDir())))
      {
        Util.copyFileFromWorkingToUserDir("PeltaTo.ini");                
        Util.copyFileFromWorkingToUserDir(ARTIST5_INI);
      }      
      
      // The forge is installed before the instance is built, so it is already set when the frame
      // is created.
      AppSpecificForge.setApplicationSpecificForge(new BRIRIRIX.Data.BRIRIRIXSpecificForge());
      new PeltaTo_2(args);
    }

    //------------------------------------------------------
    private static void setStartModes(String[] args)
    {
      CommandLineParam comLinePar = new CommandLineParam(args);      
      
      // A non-null message here prints the message and the usage text, then exits.
      String errMsg = comLinePar.checkParamsWithSynonyms(KEY_TYPE_MAP, false);
      
      if (errMsg != null)
        showHelpAndExit(errMsg);  
      
      // полный доступ проверяется для явно заданного user dir или для рабочего каталога
      boolean checkFullAccessForUserDir = false;
      if (comLinePar.isKeyExists(KEYS_USER_DIR))
      {
        // A bare --user-dir gives a null value, which the branch below replaces with home/PeltaTo.
        userDir = comLinePar.getKeyValue(KEYS_USER_DIR);
        if (userDir == null)
        {
          // A bare --user-dir means home/PeltaTo. mkdir creates only the last level, so the
          // home directory must already exist.
          userDir = System.getProperty("user.home") + File.separator + "PeltaTo";
          if (!(new File(userDir)).exists())
          {
            if (!((new File(userDir)).mkdir()))
              errMsg = "Can not create directory " + userDir;
          }
          else if (!(new File(userDir)).isDirectory())
            errMsg = userDir + " already exists as a file";
        }
        else if ((new File(userDir)).isDirectory())
        {
          try 
          { 
            // The canonical path makes a relative argument such as ./data absolute. Only this
            // branch and the default branch turn on the access check, so home/PeltaTo is never
            // checked.
            userDir = (new File(userDir)).getCanonicalPath(); 
            checkFullAccessForUserDir = true;
          }
          catch (IOException e) 
          { 
            errMsg = e.toString(); 
          } 
        }        
        else
          errMsg = "directory " + userDir + " does not exist";
      }
      else
      {
        // Without -ud the user directory is the JVM working directory.
        userDir = System.getProperty("user.dir");
        checkFullAccessForUserDir = true;
      }
      
      // Each later step runs only while errMsg is still null, so the first error found is the one
      // reported.
      if (errMsg == null)
      {
        if (comLinePar.isKeyExists(KEYS_SHARE_DIR))
        {
          shareDir = comLinePar.getKeyValue(KEYS_SHARE_DIR);
          if ((new File(shareDir)).isDirectory())
          {
            try 
            { 
              shareDir = (new File(shareDir)).getCanonicalPath(); 
            }
            catch (IOException e) 
            { 
              errMsg = e.toString(); 
            }
          }
          else
          {
            errMsg = "Illegal directory " + shareDir +" does not exist";
          }
        }   
        
        if (errMsg == null)
        {
          // The given extension is used, and Util.getSysExeExt() is the fallback.
          if (comLinePar.getKeyValue(KEYS_EXE_EXT) != null)
            System.getProperties().setProperty("system.executable.ext", comLinePar.getKeyValue(KEYS_EXE_EXT));
          else
            System.getProperties().setProperty("system.executable.ext", Util.getSysExeExt());
          
          if (checkFullAccessForUserDir) 
            errMsg = checkFullAccessForUserDir();
        }        
      }        
      
      if (errMsg != null)
        Util.printMessageAndExit(errMsg, 1);
      
      // Help is handled last, so bad directory arguments exit with status 1 before help is
      // printed.
      if (comLinePar.isKeyOnlyExists(KEYS_HELP))
        showHelpAndExit(null);
    }
    
    //------------------------------------------------------    
    // проверка прав на полный доступ к каталогу
    private static String checkFullAccessForUserDir()
    {
      // Read and write flags are tested first. The check file is then created if absent, deleted,
      // and the directory is listed. If the name is still listed after the delete, the folder is
      // treated as virtualized; if not, the file is created again. Every failure gets the -ud hint
      // added.
      String errMsg = null;
      
      File udFile = new File(userDir);
      if (!udFile.canRead())
        errMsg = "Security Manager: no read access to " + userDir; 
      else if (!udFile.canWrite())
        errMsg = "Security Manager: no write access to " + userDir;
      
      if (errMsg == null)
      {  
        File checkFile = new File(userDir, CHECK_FILE); 
        if (!checkFile.isFile())
          errMsg = createCheckFile(checkFile);
        
        if (errMsg == null)
        {
          if (checkFile.delete())
          {
             String[] list = (new File(userDir)).list();
             // A null list means the directory contents could not be read.
             if (list != null)
             {
               // A non-negative index means the deleted name still shows in the listing.
               if (Search.scanStr(list, CHECK_FILE) >= 0)
                 errMsg = "can not work with virtualized folder " + userDir;
               else
                 errMsg = createCheckFile(checkFile);
             }
             else
               errMsg = "can not get list of files from " + userDir;
          }
          else
            errMsg = "No write access to " + userDir;
        }  
      } 
        
      if (errMsg != null)
        errMsg += "\nTry to use parameter -ud in application call string";
      
      return errMsg;
    }  
    
    //------------------------------------------------------
    // создание чек-файла
    private static String createCheckFile(File checkFile)
    {
        String errMsg = null;

        FileRW fileRW = null;
        // The file is opened through FileRW in "rw" mode and closed at once. The result is the
        // IOException text, or null on success; a failure to close is only printed.
        try { fileRW = new FileRW(checkFile.getAbsolutePath(), "rw"); }
        catch (IOException e){errMsg = e.toString();}
        finally{ if (fileRW != null) try{fileRW.close();}catch (IOException ex){Util.printThreadStackTrace(ex);}}
        
        return errMsg;
    }    
    
    //------------------------------------------------------
    private static void showHelpAndExit(String errMsg)
    {
      // Called with or without a message, this ends with exit status 0.
      if(errMsg != null)
      {
        System.out.println(errMsg);
        System.out.println();
      }
      
      System.out.println("Sample calls: ");
      System.out.println();  
      System.out.println(APP_NAME);
      System.out.println(APP_NAME + " --user-dir");
      System.out.println(APP_NAME + " --share-dir=<share resources dir>");
      System.out.println();
      System.out.println("--user-dir          user directory assigned to User_Home_Dir/PeltaTo");
      System.out.println("--user-dir=user_dir user directory assigned to user_dir directory");
      System.out.println("     note: if do not use this key then user directory assigned to working dir");
      System.out.println("--share-dir         Shared resources directory, such as UDD-files, URSI data and so on");      
      System.out.println("--help              print this help and terminate");
      System.out.println();
      Util.printMessageAndExit(null, 0);
    }    
    
    //------------------------------------------------------    
    /**
     * проверка каталога общих ресурсов на наличие подкаталога UDD
     * @return null если окружение правильно
     */    
    private static String checkWorkEnviroment()
    {
      // This runs after main has set the shared directory in Const. A missing UDD folder, or a
      // file with that name, gives a message ending in CRLF.
      File uddDir = new File(CommonConst.getShareResourcesDir(), "UDD");
      if (!uddDir.exists() || !uddDir.isDirectory())
        return "UDD directory doesn't exist, " + uddDir.getPath() + "\r\n"; 
      
      return null;
    }
}
