/*
 * Starts the application. main parses the command line into static start flags and picks the
 * application name and user directory from the resulting running mode. It then publishes these to
 * Const, routes System.out and System.err through line-capturing streams, and builds a
 * BRIRIRIX_ControlPar. The constructor uses that object to start logging, the processor, the
 * optional file channel, a refresh thread, the watchdog and the main frame. setStartModes must run
 * first, because every later step reads the statics it fills. In GUI online mode a splash frame
 * fades in on its own thread, and a Watchdog thread samples incoming traffic and the sizes of the
 * day's output and error logs, reconnecting or terminating the program when a threshold is
 * crossed.
 */
package BRIRIRIX;

import BRIRIRIX.Control.RefreshFromFiles_DPS;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import CyvaVo.Station;

import General.CommandLineParam;
import General.CommonConst;
import General.FileRW;
import General.Search;
import General.SharedResourcesDir;
import General.TimeScale;
import General.Util;

import Graph.Draw;
import Graph.UIDef;

import IxreDor.Comm.PayloadDispatcher;
import IxreDor.Const;
import IxreDor.Control.CommControl;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.DataPayloadCracker;
import IxreDor.FileChannel;
import IxreDor.LogKeeper;
import IxreDor.constants.IxreDorEnv;

import java.awt.Font;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.plaf.FontUIResource;

/**
 * This is the initial starting point. Start of GUI, processor, connection to the data source, and
 * other things is performed here.
 */
public class BRIRIRIX_2 {
  /**
   * Each set holds the long and short spelling of one option, so either form matches. The same set
   * object is the key in KEY_TYPE_MAP and the argument to every CommandLineParam lookup below.
   */
  private static final Set<String> KEYS_USER_DIR = new HashSet<>(Arrays.asList("user-dir", "ud"));
  private static final Set<String> KEYS_SHARE_DIR = new HashSet<>(Arrays.asList("share-dir", "sd"));
  private static final Set<String> KEYS_HELP = new HashSet<>(Arrays.asList("help", "h"));
  private static final Set<String> KEYS_NO_SPLASH = new HashSet<>(Arrays.asList("no-splash", "nos"));
  private static final Set<String> KEYS_NO_GUI = new HashSet<>(Arrays.asList("no-gui", "c"));
  private static final Set<String> KEYS_PLANNING_TOOL = new HashSet<>(Arrays.asList("planning-tool", "pt"));
  private static final Set<String> KEYS_BROWSER_TOOL_ONLY = new HashSet<>(Arrays.asList("browser-tool-only", "br"));
  private static final Set<String> KEYS_NO_DATA_ANALYSIS_TOOL = new HashSet<>(Arrays.asList("no-data-analysis-tool", "noda"));
  private static final Set<String> KEYS_NO_WATCH_DOG = new HashSet<>(Arrays.asList("no-watchdog", "now"));
  private static final Set<String> KEYS_WATCH_DOG = new HashSet<>(Arrays.asList("watchdog", "w"));
  private static final Set<String> KEYS_INI_FILE = new HashSet<>(Arrays.asList("ini-file", "i"));
  /**
   * Tells checkParamsWithSynonyms, for each synonym set, whether the option must be a bare key,
   * must carry a value, or may be either; it is filled by the static block before any call can
   * read it.
   */
  private static final Map<Set<String>, CommandLineParam.KeyType> KEY_TYPE_MAP = new HashMap<>();

  static {
    // user-dir accepts both forms: a bare --ud leaves userDir null, which later makes main fall
    // back to a subfolder of the home directory named after the application.
    KEY_TYPE_MAP.put(KEYS_USER_DIR, CommandLineParam.KeyType.KEY_OR_VALUE);
    KEY_TYPE_MAP.put(KEYS_SHARE_DIR, CommandLineParam.KeyType.VALUE_ONLY);
    KEY_TYPE_MAP.put(KEYS_HELP, CommandLineParam.KeyType.KEY_ONLY);
    KEY_TYPE_MAP.put(KEYS_NO_SPLASH, CommandLineParam.KeyType.KEY_ONLY);
    KEY_TYPE_MAP.put(KEYS_NO_GUI, CommandLineParam.KeyType.KEY_ONLY);
    KEY_TYPE_MAP.put(KEYS_PLANNING_TOOL, CommandLineParam.KeyType.KEY_ONLY);
    KEY_TYPE_MAP.put(KEYS_BROWSER_TOOL_ONLY, CommandLineParam.KeyType.KEY_ONLY);
    KEY_TYPE_MAP.put(KEYS_NO_DATA_ANALYSIS_TOOL, CommandLineParam.KeyType.KEY_ONLY);
    KEY_TYPE_MAP.put(KEYS_NO_WATCH_DOG, CommandLineParam.KeyType.KEY_ONLY);
    KEY_TYPE_MAP.put(KEYS_WATCH_DOG, CommandLineParam.KeyType.VALUE_ONLY);
    KEY_TYPE_MAP.put(KEYS_INI_FILE, CommandLineParam.KeyType.VALUE_ONLY);
  }

  private static final String WATCHDOG_PARAM_NO_TRAFFIC = "notraffic";
  private static final String WATCHDOG_PARAM_SILENT_LOG = "silentlog";
  private static final String WATCHDOG_PARAM_CLOGGED_LOG = "cloggedlog";
  /**
   * Returned as the error text by parseWatchdog for any malformed watchdog value; it shows the
   * accepted shape, for example watchdog=(notraffic=120;cloggedlog=,30).
   */
  private static final String WATCHDOG_PARAMS_HELP = "{watchdog"
          + " | w}=([" + WATCHDOG_PARAM_NO_TRAFFIC + "=" + "NUMBER_OF_SEC"
          + "];[" + WATCHDOG_PARAM_SILENT_LOG + "=" + "NUMBER_OF_SEC"
          + "];[" + WATCHDOG_PARAM_CLOGGED_LOG + "=" + "[CHARS_PER_SEC],[NUMBER_OF_SEC]])";

  /**
   * Name of the probe file that checkFullAccessForDir creates, deletes and recreates on Windows to
   * test real write access.
   */
  private static final String CHECK_FILE = "dont_delete";
  private static final String OS_NAME = System.getProperty("os.name");
  /**
   * The splash frame, or null when no splash is shown; AnimateSplash disposes it and setOpacity
   * passes it to the reflective opacity method.
   */
  static JFrame splashStart;
  private static boolean consoleMode;
  private static boolean showSplash;
  private static boolean runWatchdog;
  /**
   * Running-mode bit mask set by setStartModes and only read through the Const.is...Mode tests.
   */
  private static int runningMode;
  /**
   * Default identity for online mode; main overwrites these four fields for the planning and
   * data-analysis modes before copying them into Const.
   */
  private static String appName = BRIRIRIX_Constants.APPLICATION_NAME;
  private static String appVersion = "1.6.12";
  private static String appCopyright = "Copyright (c) Acme Labs 2006-2018";
  private static String appFullName = "Digisonde Commanding and Acquisition Remote Tool";
  private static String userDir;
  private static String shareDir;
  private static boolean writeAccessToShareDir;
  private static WatchdogParams watchdogParams;
  /**
   * Watchdog thresholds in seconds; parseWatchdog may replace them, and the constructor copies
   * their final values into a WatchdogParams.
   */
  private static int noIncomingTraffic_sec = 80;
  private static int noOutputLogChange_sec = 180;
  private static int errorLogAlertAvgCharsPerSec = 6400;
  private static int errorLogAlertWatchWindow_sec = 60;
  /**
   * Every line printed to System.err (and, in outputs, to System.out) from the stream redirection
   * onward lands here, and both lists are handed to createLogKeeper so early output reaches the
   * logs.
   */
  private static List<String> errors = new ArrayList<>();
  private static List<String> outputs = new ArrayList<>();
  /**
   * Stays null when setClassAndMethod cannot find the method, which turns setOpacity into a no-op.
   */
  private static Method mSetWindowOpacity;

  /**
   * Immutable snapshot of the watchdog thresholds, with the two time limits also precomputed in
   * milliseconds; for example 80 s becomes 80000 ms.
   */
  private static class WatchdogParams {
    private static final int RESTART_AFTER_INCOMING_SILENCE_INTERVAL_SEC = 80;
    private static final int RESTART_AFTER_OUTPUT_LOG_CHANGING_SILENCE_INTERVAL_SEC = 180;
    private static final int ERROR_LOG_ALERT_INCREASE_LEVEL_CHARS_PER_SEC = 100 * 64;
    private static final int RESTART_AFTER_ERROR_LOG_ALERT_INCREASE_LEVEL_DURING_SEC = 60;

    private final int noIncomingTraffic_ms;
    private final int noIncomingTraffic_sec;
    private final int noOutputLogChange_ms;
    private final int noOutputLogChange_sec;
    private final int errorLogAlertAvgCharsPerSec;
    private final int errorLogAlertWatchWindow_sec;

    WatchdogParams(int aNoIcomingTraffic_sec, int aNoOutputLogChange_sec, int anErrorLogAlertAvgCharsPerSec,
                   int anErrorLogAlertWatchWindow_sec) {
      noIncomingTraffic_sec = aNoIcomingTraffic_sec;
      noIncomingTraffic_ms = 1000 * aNoIcomingTraffic_sec;
      noOutputLogChange_sec = aNoOutputLogChange_sec;
      noOutputLogChange_ms = 1000 * aNoOutputLogChange_sec;
      errorLogAlertAvgCharsPerSec = anErrorLogAlertAvgCharsPerSec;
      errorLogAlertWatchWindow_sec = anErrorLogAlertWatchWindow_sec;
    }
    public int getNoIncomingTraffic_ms() {
      return noIncomingTraffic_ms;
    }
    public int getNoIncomingTraffic_sec() {
      return noIncomingTraffic_sec;
    }
    public int getNoOutputLogChange_ms() {
      return noOutputLogChange_ms;
    }
    public int getNoOutputLogChange_sec() {
      return noOutputLogChange_sec;
    }
    public int getErrorLogAlertAvgCharsPerSec() {
      return errorLogAlertAvgCharsPerSec;
    }
    public int getErrorLogAlertWatchWindow_sec() {
      return errorLogAlertWatchWindow_sec;
    }
  }

  /**
   * The log keeper is created first so the lines already captured in outputs and errors go into
   * it. Console mode connects at once because it has no frame to wait for; GUI mode connects only
   * after the frame exists. The watchdog is built here, after cp exists, because its static fields
   * read the control parameters from Const.
   */
  public BRIRIRIX_2(BRIRIRIX_ControlPar cp) {

    cp.createLogKeeper(outputs, errors);
    cp.startLogTail2HTML();
    BRIRIRIX_Processor processor = new BRIRIRIX_Processor(cp);
    if (consoleMode)
      processor.startConnect();

    // is done here - after log files creation
    cp.movePreviousFiles();

    // The file channel starts only when the running mode includes instrument online operation and
    // file-channel commanding is enabled in Const.
    if (Const.isInstrumentOnlineMode(runningMode) && Const.getFileChannelCommandingEnabled())
      startChannelProcess(cp);

    RefreshFromFiles_DPS refreshFromFiles_DPS = new RefreshFromFiles_DPS(3731);
    refreshFromFiles_DPS.start();

    if (runWatchdog) {
      watchdogParams = new WatchdogParams(noIncomingTraffic_sec, noOutputLogChange_sec,
              errorLogAlertAvgCharsPerSec, errorLogAlertWatchWindow_sec);
      new Watchdog(watchdogParams).start();
    }

    if (!consoleMode) {
      new BRIRIRIX_Frame(cp, processor);

      // Polls every 250 ms until the client control parameters exist and report their frame as
      // installed. An interrupt ends the wait early and the code goes straight on to connect.
      if (cp.isInstrumentOnlineMode()) {
        try {
          while (cp.getClnCP() == null || !cp.getClnCP().getFrameInstalled())
            Thread.sleep(250);
        }
        catch (InterruptedException ie) { }
      }
      processor.startConnect();
    }
  }

  ///////////////////////////////////////////////////////////////////////////////////////////////
  public static void main(String[] args) {
    // The order matters: the running mode decides the application name, the name decides the
    // fallback user directory, and Const must hold all of these before the control parameters are
    // built. The streams are redirected before BRIRIRIX_ControlPar is created so that everything
    // it prints is captured.
    TimeScale timeOfError = null;
    BRIRIRIX_ControlPar cp = null;

    try {
      setStartModes(args);

      if (!Const.isInstrumentOnlineMode(runningMode)) {
        if (Const.isPlanningToolsMode(runningMode)) {
          if (Const.isOfflineDataAnalysisMode(runningMode)){
            appName = "DPS4DOffline";
            appFullName = "BRIRIRIX Offline Suite Tool";
          } else {
            appName = "DPS4DPlanning";
            appFullName = "Digisonde Planning Tool";
          }
        } else { // Data Analysis, not Online mode
          appName = "DUX";
          appVersion = "0.80";
          appCopyright = "Copyright (c) Acme Labs 2014-2017";
          appFullName = "Digisonde UMS eXplorer";
        }
      }

      // userDir is null only when a bare --ud was given; the fallback is user.home/appName, so it
      // must come after the name has been chosen.
      if (userDir == null) {
        String errMsg = setUserDirAsSubdirOfHomeDir();
        if (errMsg != null)
          Util.printMessageAndExit(errMsg, 1);
      }

      Thread animateSplash = null;
      if (!consoleMode) {
        UIDef.setUIFont(new FontUIResource("Arial", Font.PLAIN, 15));
        // The splash appears only with a GUI, when --no-splash is absent and the mode includes
        // online operation; the thread is also registered in Const.
        if (showSplash && Const.isInstrumentOnlineMode(runningMode)) {
          splashStart = new SplashStart(appName);
          animateSplash = new AnimateSplash();
          animateSplash.start();

          Const.setSplashThread(animateSplash);
        }
      }

      SetConst.set();
      Const.setApplicationName(appName);
      Const.setApplicationVersion(appVersion);
      Const.setApplicationCopyright(appCopyright);
      Const.setApplicationFullName(appFullName);
      // Temporary files go into a subfolder of java.io.tmpdir named after the application, for
      // example /tmp/DUX in data-analysis mode.
      Const.setTempDir(new File(System.getProperty("java.io.tmpdir"), appName).getPath());
      Const.setUserDir(userDir);
      Const.setWriteAccessToShareDirEnabled(writeAccessToShareDir);

      AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());

      // Each byte still reaches the original stream; InitOutputStream additionally splits the
      // bytes into lines stored in outputs or errors.
      System.setOut(new PrintStream(new InitOutputStream(System.out, outputs)));
      System.setErr(new PrintStream(new InitOutputStream(System.err, errors)));

      cp = new BRIRIRIX_ControlPar(args, IxreDorEnv.ON_LINE, runningMode);
      new BRIRIRIX_2(cp);
    }
    catch (Throwable ex) {
      // A ThreadDeath is only printed. Other Errors are passed to cp's terminate together with the
      // timestamp once cp exists. Exceptions, and Errors raised before cp was built, get a stack
      // trace; every path then pauses 2 s and exits with status 1.
      timeOfError = new TimeScale();

      if (ex instanceof ThreadDeath) {
        Util.printThreadStackTrace(ex);
      }
      else
      if (ex instanceof Error && cp != null)
        cp.getUtil().terminate(ex, timeOfError);
      else
        Util.printThreadStackTrace(ex);

      try {
        Thread.sleep(2000);
      }
      catch (InterruptedException ignored) { }

      System.exit(1);
    }
  } // main
  ///////////////////////////////////////////////////////////////////////////////////////////////

  //-------------- startChannelProcess ------------
  private static void startChannelProcess(BRIRIRIX_ControlPar cp) {
    // The channel watches the folder given by cp for the file names listed in Const and is stored
    // in cp before its thread is started.
    FileChannel fileChannel = new FileChannel(cp.getFileChannelFolder(),
            Const.getFileChannelFileNames(), 4000);
    cp.setFileChannel(fileChannel);
    fileChannel.start();
  }

  //---------------- setStartModes ------------------------
  private static void setStartModes(String[] args) {
    // Validates the arguments against KEY_TYPE_MAP and then fills the static mode flags,
    // directories and watchdog thresholds. Any error message leads to printMessageAndExit with
    // status 1, and --help exits through showHelpAndExit.
    String errMsg = null;

    CommandLineParam commandLineParam = new CommandLineParam(args);
    errMsg = commandLineParam.checkParamsWithSynonyms(KEY_TYPE_MAP, false);
    if (errMsg != null)
      showHelpAndExit(errMsg);

    consoleMode = commandLineParam.isKeyOnlyExists(KEYS_NO_GUI);
    showSplash = !commandLineParam.isKeyOnlyExists(KEYS_NO_SPLASH);
    runWatchdog = !commandLineParam.isKeyOnlyExists(KEYS_NO_WATCH_DOG);

    boolean checkFullAccessForUserDir = false;

    // The loop body runs once; each break jumps straight to the shared error report after the
    // loop.
    while (true) { // Only one "iteration"
      if (commandLineParam.isKeyOnlyExists(KEYS_PLANNING_TOOL)
              && commandLineParam.isKeyOnlyExists(KEYS_BROWSER_TOOL_ONLY)) {
        errMsg = "Planning Tools (--planning-tool or -pt) and Browser Only"
                + " (--browser-tool-only or -br) modes are incompatible";
        break;
      }
      else
      if (commandLineParam.isKeyOnlyExists(KEYS_NO_DATA_ANALYSIS_TOOL)
              && commandLineParam.isKeyOnlyExists(KEYS_BROWSER_TOOL_ONLY)) {
        errMsg = "NO Data Analisys (--no-data-analysis-tool or -noda) and Browser Only"
                + " (--browser-tool-only or -br) modes are incompatible";
        break;
      }
      else {
        // Decision table: no pt/noda/br gives the full mask; br alone gives 4; noda without pt
        // gives 3; pt alone gives the offline mask; pt with noda gives 2. Any mask without online
        // operation also turns the watchdog off.
        if (!commandLineParam.isKeyOnlyExists(KEYS_PLANNING_TOOL)) {
          if (!commandLineParam.isKeyOnlyExists(KEYS_NO_DATA_ANALYSIS_TOOL)) {
            if (!commandLineParam.isKeyOnlyExists(KEYS_BROWSER_TOOL_ONLY))
              runningMode = Const.getFullRunningModeMask();
            else
              runningMode = 4;
          }
          else
            runningMode = 3;
        }
        else {
          if (!commandLineParam.isKeyOnlyExists(KEYS_NO_DATA_ANALYSIS_TOOL))
            runningMode = Const.getOfflineRunningModeMask();
          else
            runningMode = 2;
        }
        // For example --no-gui --pt yields the offline mask, which has no online bit, so the run
        // is rejected here.
        if (consoleMode && !Const.isInstrumentOnlineMode(runningMode)) {
          errMsg = "Console mode doesn't work in offline moe";
          break;
        } else if (! Const.isInstrumentOnlineMode(runningMode))
          runWatchdog = false; // watchdog works only in the instrument online mode
      }

      // With --ud=dir the value must name an existing directory; it is made canonical and its
      // access is checked. A bare --ud leaves userDir null, and without the key the working
      // directory is used and checked.
      if (commandLineParam.isKeyExists(KEYS_USER_DIR)) {
        userDir = commandLineParam.getKeyValue(KEYS_USER_DIR); // may be null

        if (userDir != null) {
          if (new File(userDir).isDirectory()) {
            try {
              userDir = new File(userDir).getCanonicalPath();
              checkFullAccessForUserDir = true;
            }
            catch (IOException ex) {
              errMsg = ex.toString();
              break;
            }
          }
          else {
            errMsg = "Illegal directory " + userDir + " does not exist";
            break;
          }
        }
      }
      else {
        userDir = System.getProperty("user.dir");
        checkFullAccessForUserDir = true;
      }

      // readAndSet returns null when a share directory was set, the NOT_SET marker when none was
      // given, leaving shareDir null, and any other string is an error message.
      String result = SharedResourcesDir.readAndSet(commandLineParam, KEYS_SHARE_DIR);
      if (result == null) {
        shareDir = CommonConst.getShareResourcesDir();
      } else if (result == SharedResourcesDir.NOT_SET) {
        // shareDir == null
      } else {
        errMsg = result;
        break;
      }

      // The watchdog thresholds change only when a value was supplied; parseWatchdog writes
      // directly into the static defaults.
      String strWatchdog = commandLineParam.getKeyValue(KEYS_WATCH_DOG);
      if (strWatchdog != null) {
        if ((errMsg = parseWatchdog(strWatchdog)) != null)
          break;
      }
      if (checkFullAccessForUserDir && (errMsg = checkFullAccessForDir(userDir)) != null)
        break;
      // Now check for the "full" access, not only for read/write access.
      // If the directory is "virtualized" the situation with full access for writing is undefined.
      writeAccessToShareDir = checkFullAccessForDir(shareDir != null ? shareDir :
              System.getProperty("user.dir")) == null;

      if (consoleMode && !Const.isInstrumentOnlineMode(runningMode)) {
        errMsg = "Console mode (--no-gui or --c) and Planning Tools mode (--planning-tool or --pt)"
                + " are inconsistent";
      }
      break;  // Only one "iteration"
    }

    // An error message takes precedence over --help; with valid arguments --help still prints the
    // usage and exits.
    if (errMsg != null)
      Util.printMessageAndExit(errMsg, 1);
    else if (commandLineParam.isKeyOnlyExists(KEYS_HELP))
      showHelpAndExit(null);
  }

  /**
   * Example: user.home /home/u and appName DUX give /home/u/DUX. mkdir creates only that last
   * level. Returns null on success, or a message when creation fails or the path is an existing
   * file.
   */
  private static String setUserDirAsSubdirOfHomeDir() {
    String errMsg = null;

    userDir = new File(System.getProperty("user.home"), appName).getPath();
    if (!new File(userDir).exists()) {
      if (!new File(userDir).mkdir())
        errMsg = "Can not create directory " + userDir;
    }
    else if (!new File(userDir).isDirectory())
      errMsg = userDir + " already exists as a file";

    return errMsg;
  } // setUserDirAsSubdirOfHomeDir

  /**
   * Returns null when theDir is readable and writable. On Windows it also creates the probe file
   * if missing, deletes it, and lists the directory; if the name is still listed, the folder is
   * treated as virtualized and rejected, otherwise the probe is recreated. So a successful Windows
   * check leaves the probe file in place.
   */
  private static String checkFullAccessForDir(String theDir) {
    String errMsg = null;
    File aFile = new File(theDir);
    if (!aFile.canRead())
      errMsg = "Security Manager: no read access to " + theDir;
    else if (!aFile.canWrite())
      errMsg = "Security Manager: no write access to " + theDir;
    // The trailing space in the prefix means only OS names that continue after the word Windows
    // match.
    if (errMsg == null && OS_NAME.startsWith("Windows ")) {
      File checkFile = new File(theDir, CHECK_FILE);
      if (!checkFile.isFile())
        errMsg = createCheckFile(checkFile);
      if (errMsg == null) {
        boolean deleteOK = checkFile.delete();
        if (deleteOK) {
          String[] list = new File(theDir).list();
          if (list != null) {
            if (Search.scanStr(list, CHECK_FILE) >= 0)
              errMsg = "can not work with virtualized folder " + theDir;
            else
              errMsg = createCheckFile(checkFile);
          } else
            errMsg = "can not get list of files from " + theDir;
        }
        else
          errMsg = "No write access to " + theDir;
      }
    }
    return errMsg;
  }

  /**
   * Opening a FileRW in "rw" mode is the write test; the handle is closed right away, and the
   * method returns null on success or a no-write-access message.
   */
  static String createCheckFile(File aFile) {
    String path = aFile.getPath();
    String errMsg = null;
    FileRW checkFile = null;
    try {
      checkFile = new FileRW(path, "rw");
    }
    catch (IOException ex) {
      errMsg = "No write access to " + userDir;
    } finally {
      if (checkFile != null) {
        try {
          checkFile.close();
        } catch (IOException ex) { }
      }
    }
    return errMsg;
  }

  /**
   * Prints the optional error, sample calls and the option list. It always ends with exit status
   * 1, including for a plain --help.
   */
  private static void showHelpAndExit(String errMsg) {
    if (errMsg != null) {
      System.out.println(errMsg);
      System.out.println(); //newline
    }
    System.out.println("Sample calls: ");
    System.out.println();
    System.out.println("BRIRIRIX");
    System.out.println("BRIRIRIX --no-data-analysis-tool,        or BRIRIRIX --noda");
    System.out.println("BRIRIRIX --user-dir                      or BRIRIRIX --ud");
    System.out.println("BRIRIRIX --planning-tool                 or BRIRIRIX --pt");
    System.out.println("BRIRIRIX --planning-tool --user-dir      or BRIRIRIX --pt --ud");
    System.out.println("BRIRIRIX --user-dir=dir                  or BRIRIRIX --ud=dir");
    System.out.println("BRIRIRIX --planning-tool --user-dir=dir  or BRIRIRIX --pt --ud=dir");
    System.out.println("BRIRIRIX --share-dir=dir                 or BRIRIRIX --sd=dir");
    System.out.println();
    System.out.println("--user-dir, or --ud          user directory assigned to user home directory");
    System.out.println("--user-dir=dir, or --ud=dir  user directory assigned to dir");
    System.out.println("                             note: if do not use this key then user directory assigned"
            + " to working dir");
    System.out.println("--share-dir=dir, or --sd=dir Shared resources directory, such as UDD-files, URSI data"
            + " and so on");
    System.out.println("--planning-tool, or --pt     reduced running mode - Planning Tools");
    System.out.println("--no-dsata-analysis-tool, or --noda     No Off-line Data Analysis");
    System.out.println("--no-splash, or --nos        suppress splash window at the start");
    System.out.println("--no-gui, or --c             console mode, does not compatible with --planning-tool");
    System.out.println("--no-watchdog, or --now      BRIRIRIX watchdog thread will not be started");
    System.out.println("--help, or --h               print this help and terminate");

    System.out.println();
    Util.printMessageAndExit(null, 1);
  }

  /**
   * Fades the splash in over totalTime_ms: the step is 1/(3000/100) = 1/30, so about 30 opacity
   * updates are queued on the Swing event thread 100 ms apart. The thread then waits up to 10 s on
   * its own monitor and finally disposes the splash.
   */
  static class AnimateSplash extends Thread {

    private final float startOpacity = 0.0f;
    private final float endOpacity = 1.0f;
    private final int opacityTimeInc_ms = 100;
    private final int totalTime_ms = 3000;
    /**
     * Lock shared by the dispose in run and by interrupt, so an interrupt cannot be delivered
     * while the splash frame is being disposed.
     */
    private Object sync = new Object();

    AnimateSplash() {
      super("AnimateSplash");
      setPriority(Thread.MIN_PRIORITY + 1); // next after minimal
    }

    @Override
    public void run() {
      double opacity = startOpacity;
      // Example: 3000 / 100 = 30 steps, so each step raises opacity by about 0.0333.
      double opacityInc = 1.0f / (totalTime_ms / opacityTimeInc_ms);

      try {
        SwingUtilities.invokeLater(new ShowSplashAtZeroOpacity(this));

        opacity += opacityInc;
        // The small margin keeps the last step near 1.0 from being skipped because of rounding
        // error; setOpacity clamps any overshoot back to 1.0.
        while (opacity < (endOpacity + 0.00001)) { // for float - double mistakes
          final double finalOpacity = opacity;

          SwingUtilities.invokeLater(new SetSplashOpacity(this, finalOpacity));

          Thread.sleep(opacityTimeInc_ms);
          opacity += opacityInc;
        }

        synchronized (this) {
          wait(10000); // up to 10 s (or interrupted early)
        }
      } catch (InterruptedException e) {

      } finally {
        // The initial frame is destroyed only under the sync-ed lock
        synchronized (sync) {
          BRIRIRIX_2.splashStart.dispose();
        }
      }
    }

    @Override
    public void interrupt() {
      synchronized (sync) {
        super.interrupt();
      }
    }
  }

  /*
   * adds intermediate stream to out
   */
  private static class InitOutputStream extends OutputStream {
    /**
     * out is the wrapped original stream and outs the list that receives finished lines. line
     * holds the current partial line, and prevChar records whether the last byte was a pending CR.
     */
    private OutputStream out;
    private List<String> outs;
    private transient StringBuilder line = new StringBuilder();
    private transient char prevChar = 0;
    private transient char c;
    private static final char CR = '\r';
    private static final char LF = '\n';

    public InitOutputStream(OutputStream aOut, List<String> theOuts) {
      out = aOut;
      outs = theOuts;
    }

    /**
     * Writes the specified byte to this output stream. The general contract for write is that one byte is
     * written to the output stream. The byte to be written is the eight low-order bits of the
     * argument b.
     */
    @Override
    public void write(int b) throws IOException {
      // Each byte is treated as one char from 0 to 255, so a multibyte character appears as
      // several chars in the captured line. CR LF, a lone CR and a lone LF all end a line that is
      // stored with a trailing LF. A CR is resolved only when the next byte arrives, and two CRs
      // in a row produce an extra empty line; for example "a\r\rb" stores "a\n" and "\n".
      out.write(b);

      c = (char) (b & 0xff);
      if (prevChar == CR) { // there is CR, LF is not
        line.append(LF); // substitute CR with LF

        outs.add(line.toString());
        line.setLength(0);
        if (c == LF) // previous CR substituted above - just drops it now
          prevChar = 0;
        else {
          if (c != CR) // дублям
            line.append(c);
          prevChar = c; // can be CR again
        }
      } else {
        if (c != CR) {
          line.append(c);
          if (c == LF) {
              outs.add(line.toString());
              line.setLength(0);
            prevChar = 0;
          } else
            prevChar = c;
        } else
          prevChar = CR;
      }
    } // write

    /**
     * Adds the pending incomplete line, terminated with LF, to the list of lines.
     *
     * @throws IOException  - if an I/O error occurs.
     */
    @Override
    public void flush() throws IOException {
      if (line.length() > 0) {
        if (prevChar != LF)
          line.append(LF);
        outs.add(line.toString());
      }
    }

//------------------------- Watchdog ---------------------------------------------------
  }

  /**
   * Every SLEEP_INTERVAL_MS while connected, it checks incoming traffic and, in unattended mode
   * only, the growth of the output and error logs. A log failure terminates the program; missing
   * traffic triggers a reconnect attempt. While disconnected the trackers are reset.
   */
  private static class Watchdog extends Thread {
    private static final String THREAD_NAME = "Watchdog";
    private static final String ERR_INFO = "BRIRIRIX will be terminated immediately."
            + " See additional information in file ";

    /**
     * Also sets the size of the error-log sample ring, one sample per pass.
     */
    private static final int SLEEP_INTERVAL_MS = 7783;
    /**
     * These statics are resolved when the class is first used. That happens after BRIRIRIX_ControlPar
     * has been created, because the Watchdog is only built inside the BRIRIRIX_2 constructor.
     */
    private static BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar) Const.<Station>getCP();
    private static CommControl commControl = cp.getCommControl();
    /**
     * Log file names checked below start with the lower-cased application name and an underscore.
     */
    private static final String NAME_PREFIX = Const.getApplicationName().toLowerCase() + "_";

    private final WatchdogParams params;
    private long timeOfLastIncomingPacket = -1;
    private long prevOutputFileSize = -1;
    private long outputFileSize = -1;
    private long timeOfLastChangeOfLogSize = 0;
    /**
     * Ring buffer of error-log sizes, one per pass; both indices at -1 mean it holds no samples.
     */
    private final int maxAdmissibleChangeForErrorLog;
    private final int errorLogSizesDim;
    private final long[] errorLogSizes;
    private int errorLogSizesFirstIndex = -1, errorLogSizesLastIndex = -1;

    private Watchdog(WatchdogParams aParams) {
      super(THREAD_NAME);
      setPriority(Thread.MAX_PRIORITY - 2);

      params = Objects.requireNonNull(aParams);
      // With the defaults, 6400 chars/s × 60 s = 384000 chars of allowed growth, and the ring has
      // (60000 + 7782) / 7783 = 8 slots, which is 60 s divided by the interval, rounded up.
      maxAdmissibleChangeForErrorLog = params.getErrorLogAlertAvgCharsPerSec()
              * params.getErrorLogAlertWatchWindow_sec();
      errorLogSizesDim = (1000 * params.getErrorLogAlertWatchWindow_sec()
              + SLEEP_INTERVAL_MS - 1) / SLEEP_INTERVAL_MS;
      errorLogSizes = new long[errorLogSizesDim];
    }

    /**
     * Periodically checks the connection, the log files and the incoming traffic.
     */
    @Override
    public void run() {
      // An InterruptedException from any sleep only restarts the inner loop, so interrupting the
      // thread never stops it.
      while (true) {
        try {
          while (true) {
            if (commControl.isConnected()) {
              if (cp.getUnattendedModeEnabled()) {
                if (!checkOutputLogFileChangingInSize()) {
                  String errMsg = "Output Log file is not changed in size during "
                          + params.getNoOutputLogChange_sec() + "s";
                  terminate(errMsg);
                } else if (!checkErrorLogFileIncreaseTooFast()) {
                  String errMsg = "Error Log file increases too fast, more than "
                          + params.getErrorLogAlertAvgCharsPerSec() + " chars/second during "
                          + params.getErrorLogAlertWatchWindow_sec() + "s";
                  terminate(errMsg);
                }
              }

              if (!checkIncomingPackets()) {
                String errMsg = "No incoming traffic during "
                        + params.getNoIncomingTraffic_sec()
                        + "s. Attempting to re-establish connection.";

                Util.showError(errMsg);
                // Attended mode just disconnects and connects again. Unattended mode stops the
                // processor, waits for unattended mode to turn off, disconnects, waits for the
                // link to drop, restarts automatic operation and waits for a connected unattended
                // state. Failing any of these steps terminates the program.
                if (!cp.getUnattendedModeEnabled()) {
                  cp.getProc().disconnect();
                  cp.getProc().connect();
                } else {
                  boolean reconnected = false;
                  cp.getProc().stop();
                  if (waitUnnatendedModeDisabled()) {
                    cp.getProc().disconnect();
                    if (waitDisconnected()) {
                      if (cp.getProc().auto()) {
                        if (waitUnnatendedMode()) {
                          reconnected = true;
                        }
                      }
                    }
                  }
                  if (!reconnected)
                    terminate(errMsg);
                }
              }
            } else {
              // While disconnected, the incoming-traffic and error-log trackers are reset, so a
              // new connection starts fresh. prevOutputFileSize is reset too, so the
              // log-silence timer takes a new baseline.
              timeOfLastIncomingPacket = -1;
              prevOutputFileSize = -1;
              outputFileSize = -1;
              errorLogSizesFirstIndex = -1;
              errorLogSizesLastIndex = -1;
            }

            Thread.sleep(SLEEP_INTERVAL_MS);
          }
        } catch (InterruptedException ignored) {
        }
      }
    }

    /**
     * These wait helpers sleep a fixed time and check the state once; they do not poll.
     */
    private boolean waitDisconnected() throws InterruptedException {
      Thread.sleep(2000);
      return !commControl.isConnected();
    }

    private boolean waitUnnatendedModeDisabled() throws InterruptedException {
      Thread.sleep(2000);
      return !cp.getUnattendedModeEnabled();
    }

    private boolean waitUnnatendedMode() throws InterruptedException {
      Thread.sleep(3000);
      if (commControl.isConnected())
        if (cp.getUnattendedModeEnabled())
          return true;
      return false;
    }

    /*
     * BRIRIRIX terminates immediately with a crash report.
     */
    private void terminate(String errMsg) throws InterruptedException {
      // One timestamp names the crash report in the message and is also passed to terminate, so
      // both refer to the same file; the error is shown 3 s before termination.
      TimeScale time = new TimeScale();
      Util.showError(errMsg + '\n'
              + ERR_INFO + cp.getUtil().getCrashReportFilename(THREAD_NAME, time));

      Thread.sleep(3000);
      cp.getUtil().terminate(new RuntimeException(errMsg), time);
    }

    // -------------- checkIncomingPackets -----------
    /**
     * @return true if everything is OK, and false otherwise
     */
    private boolean checkIncomingPackets() {
      // The dispatcher's received flag is read and then cleared on every pass, so each pass sees
      // only packets since the previous one. The first call only sets a baseline, and a missing
      // dispatcher counts as OK. With 80 s and 7783 ms passes, a silence is reported on about the
      // 11th silent pass (11 × 7783 = 85613 ms > 80000 ms).
      boolean result = true;
      PayloadDispatcher payloadDispatcher = commControl.getPayloadDispatcher();

      if (payloadDispatcher != null) {
        if (payloadDispatcher.getDataPacketReceivedFlag() || timeOfLastIncomingPacket < 0 // initial
                ) {
          timeOfLastIncomingPacket = System.currentTimeMillis();

        } else if (System.currentTimeMillis() - timeOfLastIncomingPacket > params.getNoIncomingTraffic_ms()) {
          result = false;
        }

        payloadDispatcher.clearDataPacketReceivedFlag();
      }

      return result;
    } // checkIncomingPackets

    // ------------- checkOutputLogFileChangingInSize ----
    /**
     * @return true if everything is OK, and false otherwise
     */
    private boolean checkOutputLogFileChangingInSize() {
      boolean result = true;
      // The name includes today's date in UT, so at the date change a new file is watched. A
      // missing file has length 0.
      File outputFile = new File(Const.getUserDir(),
              NAME_PREFIX + LogKeeper.createThreadName(false) + '_'
                      + (new TimeScale()).toFormatUT(Const.getDateFormatOneDayPattern()) + '.'
                      + "log");

      // A negative previous size means a fresh baseline: the current length is stored and the
      // timer restarted without any check.
      if (prevOutputFileSize < 0) {
        prevOutputFileSize = outputFile.length();
        timeOfLastChangeOfLogSize = System.currentTimeMillis();
      }
      else {
        outputFileSize = outputFile.length();

        if (outputFileSize != prevOutputFileSize ) {
          prevOutputFileSize = outputFileSize;
          timeOfLastChangeOfLogSize = System.currentTimeMillis();
        }
        else if (System.currentTimeMillis() - timeOfLastChangeOfLogSize > params.getNoOutputLogChange_ms()) {
          // A set payload flag excuses one stale interval. The flag is cleared but the timer is
          // not reset, so the next pass fails unless the flag is set again.
          if (!DataPayloadCracker.getDataPacketReceivedFlag())
            result = false;
          else
            DataPayloadCracker.clearDataPacketReceivedFlag();
        }
      }

      return result;
    } // checkOutputLogFileChangingInSize

    private boolean checkErrorLogFileIncreaseTooFast() {
      File errorFile = new File(Const.getUserDir(), NAME_PREFIX
              + LogKeeper.createThreadName(true) + '_'
              + (new TimeScale()).toFormatUT(Const.getDateFormatOneDayPattern()) + '.'
              + "log");
      long size = errorFile.length();

      // A size of 0 (missing or empty file) empties the ring. The first sample, or a size smaller
      // than the last one, as with a new day's file, restarts the ring at slot 0. Otherwise the
      // newest slot advances and the oldest is dropped when the ring wraps; the check fails when
      // newest minus oldest exceeds maxAdmissibleChangeForErrorLog.
      if (size > 0) {
        if (errorLogSizesFirstIndex < 0 || size < errorLogSizes[errorLogSizesLastIndex]) {
          errorLogSizesFirstIndex = 0;
          errorLogSizesLastIndex = 0;
        } else {
          errorLogSizesLastIndex = nextErrorLogIndex(errorLogSizesLastIndex);
          if (isErrorLogSizesArrayFull())
            errorLogSizesFirstIndex = nextErrorLogIndex(errorLogSizesFirstIndex);
        }
        errorLogSizes[errorLogSizesLastIndex] = size;
        if (errorLogSizes[errorLogSizesLastIndex] - errorLogSizes[errorLogSizesFirstIndex]
                > maxAdmissibleChangeForErrorLog)
          return false;
      } else
        errorLogSizesFirstIndex = -1;

      return true;
    }

    /**
     * Advances a ring index, wrapping to 0 after the last slot.
     */
    private int nextErrorLogIndex(int index) {
      index++;
      if (index < errorLogSizesDim)
        return index;
      else
        return 0;
    }

    /**
     * True when the newest slot sits directly behind the oldest in ring order, including the wrap
     * from the last slot back to slot 0.
     */
    private boolean isErrorLogSizesArrayFull() {
      if (errorLogSizesFirstIndex >= 0)
        if ((errorLogSizesFirstIndex > 0
                && errorLogSizesLastIndex == errorLogSizesFirstIndex - 1)
                || (errorLogSizesFirstIndex == 0
                && errorLogSizesLastIndex == errorLogSizesDim - 1))
          return true;
      return false;
    }
  }

  /**
   * Expects "(item;item...)" with items notraffic=N, silentlog=N or cloggedlog=[N],[M], where N
   * and M are positive integers. Empty parentheses keep every default. An empty part of cloggedlog
   * keeps that default, so "(cloggedlog=,30)" keeps 6400 chars/s and sets the window to 30 s.
   * Returns null on success, otherwise the help text.
   */
  private static String parseWatchdog(String strWatchdog) {
    strWatchdog = strWatchdog.trim();
    if (strWatchdog.length() < 2 || strWatchdog.charAt(0) != '('
            || strWatchdog.charAt(strWatchdog.length() - 1) != ')')
      return WATCHDOG_PARAMS_HELP;
    strWatchdog = strWatchdog.substring(1, strWatchdog.length() - 1).trim();
    if (strWatchdog.isEmpty())
      return null; // Watchdog with all defaults

    // Valid items update the static thresholds immediately, so items parsed before an invalid one
    // have already been applied when the help text is returned.
    for (String item : strWatchdog.split(";")) {
      item = item.trim();
      if (item.isEmpty())
        continue;

      String[] item_values = item.split("=");
      if (item_values.length != 2)
        return WATCHDOG_PARAMS_HELP;
      String param = item_values[0].trim(), strValues = item_values[1].trim();
      if (param.isEmpty() || strValues.isEmpty())
        return WATCHDOG_PARAMS_HELP;

      int value;
      String[] values; // can be 1 or 2 items
      values = strValues.split(",");
      switch (param) {
        case WATCHDOG_PARAM_NO_TRAFFIC:
          if (values.length > 1)
            return WATCHDOG_PARAMS_HELP;
          if ((value = parsePosInt(values[0])) > 0)
            noIncomingTraffic_sec = value;
          else
            return WATCHDOG_PARAMS_HELP;
          break;
        case WATCHDOG_PARAM_SILENT_LOG:
          if (values.length > 1)
            return WATCHDOG_PARAMS_HELP;
          if ((value = parsePosInt(values[0])) > 0)
            noOutputLogChange_sec = value;
          else
            return WATCHDOG_PARAMS_HELP;
          break;
        case WATCHDOG_PARAM_CLOGGED_LOG:
          if (values.length > 2)
            return WATCHDOG_PARAMS_HELP;
          values[0] = values[0].trim();
          if (!values[0].isEmpty()) {
            if ((value = parsePosInt(values[0])) > 0)
              errorLogAlertAvgCharsPerSec = value;
            else
              return WATCHDOG_PARAMS_HELP;
          }
          if (values.length > 1) {
            values[1] = values[1].trim();
            if (!values[1].isEmpty()) {
              if ((value = parsePosInt(values[1])) > 0)
                errorLogAlertWatchWindow_sec = value;
              else
                return WATCHDOG_PARAMS_HELP;
            }
          }
          break;
        default:
          return WATCHDOG_PARAMS_HELP;
      }
    }
    return null;
  }

  /**
   * Returns the parsed value when it is positive, and -1 for zero, negative or non-numeric input,
   * so callers only need to test for > 0.
   */
  private static int parsePosInt(String strPosInteger) {
    try {
      int value = Integer.parseInt(strPosInteger);

      return value <= 0 ? -1 : value;
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  /**
   * Looks up a static setWindowOpacity(Window, float) on a platform class by reflection. If the
   * class or method is missing, mSetWindowOpacity stays null and the fade has no visible effect.
   */
  private static void setClassAndMethod() {
    try {
      Class<?> awtUtilitiesClass = Class.forName("com.sun.awt.AWTUtilities");

      mSetWindowOpacity = awtUtilitiesClass.getMethod("setWindowOpacity", Window.class, float.class);
    } catch (NoSuchMethodException | SecurityException | ClassNotFoundException
            | IllegalArgumentException e) {
    }
  }

  /**
   * Clamps the value to at most 1.0 and applies it to the splash frame through the reflective
   * static call; reflection failures are ignored.
   */
  static void setOpacity(double opacity) {
    if (mSetWindowOpacity == null)
      return;

    opacity = Math.min(opacity, 1.0);

    try {
      mSetWindowOpacity.invoke(null, BRIRIRIX_2.splashStart, (float) opacity);
    } catch (SecurityException | IllegalAccessException | IllegalArgumentException
            | InvocationTargetException e) {
    }
  }

  /**
   * Undecorated, always-on-top frame holding the splash panel. It runs the reflective lookup
   * before AnimateSplash starts, so the first opacity calls can already find the method, and
   * centres itself after pack.
   */
  private static class SplashStart extends JFrame {
    public SplashStart(String appName) {
      SplashPanel sp = new SplashPanel(appName, "1.6.12", "Copyright (c) Acme Labs 2006-2018");

      sp.setBorder(null);
      add(sp);
      setUndecorated(true);
      setAlwaysOnTop(true);
      BRIRIRIX_2.setClassAndMethod();
      pack();
      Draw.centerPosition(this);
    }
  }
}
