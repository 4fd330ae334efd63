/*
 * Holds the client's application-wide configuration as static state. It keeps a registry of three
 * projects, fixed codes and their name tables, control, history and backup folders created on
 * demand, running-mode bit masks, and many project-dependent settings that start at defaults and
 * change only through static setters. Projects register while the class initializes. The current
 * project is then found by looking up the name held in CommonConst, so that name must match a
 * registered project before the project accessors run. Directory getters fix their paths on first
 * use under one lock. Unit-aware getters and setters convert through Units objects and need the
 * matching unit field set first.
 */
package IxreDor;

import General.AbstractStation;
import General.CommonConst;
import General.ControlPar;
import General.Quantities.U_Hz;
import General.Quantities.U_ms;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.Data.ScData.IncompleteMeas;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;

/**
 * Has no instance fields. The only instances created anywhere in the class are those
 * registerProject stores in CONSTANTS, one for each registered project; every setting below is
 * static and shared by the whole process.
 */
public class Const {
   /**
    * ECCheckStatus carries one of these outcome codes in its errorCode field, with separate
    * message strings for each severity.
    */
   public enum ECEConst {
      OK                             ,
      REBOOTABLE_INCOMPATIBILITY     ,
      MINOR_CARDS_FAILURE            ,
      FATAL_INCOMPATIBILITY          ,
      FATAL_CARDS_FAILURE            ;
   }
   
   public enum SensAlert {
      GO, WARN, NOGO, WARN_YELLOW_LOW, WARN_YELLOW_HIGH, NOGO_RED_LOW, NOGO_RED_HIGH;

      /**
       * Scans values() linearly and compares each constant's toString with alertName, so the match
       * is exact and case-sensitive: "NOGO" gives NOGO, but "nogo" gives null. A null argument
       * reaches String.equals, which returns false for every constant, so the result is null
       * rather than an exception.
       */
      public static SensAlert get(String alertName) {
         SensAlert[] alerts = SensAlert.values();
         for (int i=0; i<alerts.length; ++i) if (alerts[i].toString().equals(alertName))
            return alerts[i];
         return null;
      }

      /**
       * True exactly when get finds a constant, so it follows get's case-sensitive matching and
       * returns false for null or unknown names such as "Go".
       */
      public static boolean isLegal(String alertName) {
         if (get(alertName) != null)
            return true;
         return false;
      }
   }
   /**
    * Class which represents information about project, that can not be changed.
    * In constructor throws {@link IllegalArgumentException} if project name or
    * project short name or data processing application name is null or has length equals to 0.
    * Equality of two instances of this class is based on project name.
    */
   public static final class Project {
      /**
       * Stored trimmed and used as the only key for equals, hashCode and the PROJECTS registry;
       * the short name and the processing-application name play no part in identity.
       */
      private final String NAME;
      private final String SHORT_NAME;
      private final String DATA_PROCESSING_APP_NAME;

      /**
       * Private, so projects exist only through the registrations in this class. Each argument is
       * rejected if it is null or has zero length, and the check runs on the raw string before
       * trimming.
       */
      private Project(String name, String shortName, String dataProcessingAppName) {
         if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name == null || name.length() == 0");
         if (shortName == null || shortName.length() == 0)
            throw new IllegalArgumentException("shortName == null || shortName.length() == 0");
         if (dataProcessingAppName == null || dataProcessingAppName.length() == 0)
            throw new IllegalArgumentException("dataProcessingAppName == null || dataProcessingAppName.length() == 0");
         // Trimming happens after validation, so " X " is stored as "X" and is found in PROJECTS
         // under "X" only.
         NAME = name.trim();
         SHORT_NAME = shortName.trim();
         DATA_PROCESSING_APP_NAME = dataProcessingAppName.trim();
      }
      /**
       * To get full project name.
       * 
       * @return full project name
       */
      public String getName() {
         return NAME;
      }
      /**
       * To get short project name.
       * 
       * @return short project name
       */
      public String getShortName() {
         return SHORT_NAME;
      }
      /**
       * To get name of data processing application, which is used by this project.
       * @return name of data processing application
       */
      public String getDPAppName() {
         return DATA_PROCESSING_APP_NAME;
      }
      /**
       * Returns <tt>true</tt> if <tt>object</tt> is instance of class 
       * {@link Const.Project} and <tt>((Project) object).getName().equals(this.getName())</tt>
       */
      @Override
      public boolean equals(Object object) {
         if (object == null || !(object instanceof Project)) return false;
         // Two projects with the same NAME but different short or application names compare equal,
         // which is what lets registerProject treat them as duplicates.
         return this.NAME.equals(((Project) object).NAME);
      }

      @Override
      public String toString() {
         return "Project " + NAME + "(short name " + SHORT_NAME + ", data processing application " + 
                DATA_PROCESSING_APP_NAME + ")";
      }
      /**
       * Returns hash code of this instance, which is equal to hash code of {@link #getName()}.
       * 
       * @see java.lang.String#hashCode()
       */
      @Override
      public int hashCode() {
         // Agrees with equals because both depend only on NAME; that agreement is what makes
         // Project usable as the key of CONSTANTS.
         return NAME.hashCode();
      }
   }

   // registered projects can be accessed by their names, returns null if project is not found;
   // throws IllegalArgumentException if name is null or empty
   public static Project getProject(String name) {
      if (name == null || name.length() == 0)
         throw new IllegalArgumentException("name == null || name.length() == 0");
      // The lookup is an exact HashMap match against the trimmed names used at registration, so a
      // name that differs in case or carries surrounding spaces returns null.
      return PROJECTS.get(name);
   }

   // returns Project which corresponds to current project name
   public static Project getProject() {
      // The name comes from CommonConst. If it is null or empty, getProject(String) throws
      // IllegalArgumentException; if it is not registered, the result is null.
      return getProject(getProjectName());
   }

   // returns short name of current project
   public static String getProjectShortName() {
      // Calls a method on getProject() without a null check, so the current project name must be
      // registered; an unknown name makes this throw NullPointerException.
      return getProject().getShortName();
   }

   // returns name of data processing application that is used by current project
   public static String getDPAppName() {
      // Same precondition as getProjectShortName: the current project name must match one of the
      // registered projects.
      return getProject().getDPAppName();
   }

   // maps are assigned first in order to avoid NullPointerException during
   // new project's registration
   private static final HashMap<String, Project> PROJECTS = new HashMap<String, Project>(64);

   /**
    * Filled only by registerProject, with one fresh Const per Project. Lookups by Project rely on
    * Project.equals and hashCode, both based on NAME.
    */
   private static final HashMap<Project, Const> CONSTANTS = new HashMap<Project, Const>(64);

   /**
    * Runs from static field initializers, so any exception thrown here aborts initialization of
    * Const itself and appears at first use as ExceptionInInitializerError.
    */
   private static Project registerProject(Project project) {
      if (project == null)
         throw new IllegalArgumentException("project == null");
      // The duplicate check comes before either map is written, so a rejected project leaves
      // PROJECTS and CONSTANTS unchanged and in step with each other.
      if (PROJECTS.containsKey(project.NAME))
         throw new RuntimeException("Project " + project.NAME + " is already registered");
      PROJECTS.put(project.NAME, project);
      // Each registration pairs the project with a new Const instance; the returned Project is the
      // same object now held as a key in both maps.
      CONSTANTS.put(project, new Const());
      return project;
   }

   // registration of currently available projects

   public static final Project PROJECT_DIGISONDE = registerProject(new Project("Digisonde", "DPS", "BRIRIRIX"));

   /**
    * Registrations run in textual order during class initialization, after PROJECTS and CONSTANTS
    * have been assigned. Moving a map declaration below these lines would leave it null when
    * registerProject runs.
    */
   public static final Project PROJECT_DSX_TNT = registerProject(new Project("DSX-TNT", "TNT", "TCART"));

   public static final Project PROJECT_DPTIS = registerProject(
            new Project("Topside Ionosphere Sounding", "DPTIS", "TiCART"));

   // priorities of running applications

   public static final int PRIORITY_HARD_REAL_TIME        = 9;

   /**
    * The priority levels fall from hard real time (9) to standalone processing (2); the values 3
    * and 4 have no constant here.
    */
   public static final int PRIORITY_REAL_TIME_ESC         = 8;

   public static final int PRIORITY_REAL_TIME_PROCESSING  = 7;

   public static final int PRIORITY_REAL_TIME_OTHER       = 6;

   public static final int PRIORITY_HOT_DISPLAY           = 5;

   public static final int PRIORITY_STANDALONE_PROCESSING = 2;

   // project-independent constants

   public static final int     CONNECTION_TYPE_TCPIP = 0;

   public static final int     CONNECTION_TYPE_SERIAL = 1;
   
   public static final int     CONNECTION_TYPE_UDP = 2;

   /**
    * Indexed by the CONNECTION_TYPE_* codes: CONNECTION_TYPE_UDP = 2 selects "udp", so the array
    * order must follow the code values.
    */
   public static final String[] CONNECTION_TYPE_NAMES = { "tcpip", "serial", "udp" };

   public static final int     RATE_9600 = 0;

   public static final int     RATE_19200 = 1;

   public static final int     RATE_38400 = 2;

   public static final int     RATE_57600 = 3;

   public static final int     RATE_115200 = 4;

   /**
    * Indexed by the RATE_* codes, which are positions rather than speeds: RATE_57600 = 3 selects
    * RATES[3], which is 57600.
    */
   public static final int[]   RATES = { 9600, 19200, 38400, 57600, 115200 };

   public static final String  CEQ_FILE_EXT          = "ceq";

   /**
    * Built from CEQ_FILE_EXT, giving "latest.ceq"; changing the extension constant changes this
    * name as well.
    */
   public static final String  LATEST_CEQ_FILE_NAME  = "latest"+ "." + CEQ_FILE_EXT;

   public static final int     CODE_UNDEFINED  = -1;

   public static final int     CODE_1  = 1;

   public static final int     CODE_2  = 2;

   public static final int     POL_UNDEFINED  = -1;
   
   public static final int     POL_BOTH  = 0;

   public static final int     POL_ORDINARY = 1;

   public static final int     POL_EXTRAORDINARY = 2;

   public static final int     POL_O_X = 3;

   /**
    * The order must match POL_BOTH through POL_O_X, because getPolIdentByName returns the position
    * found in this array as the polarization code. POL_UNDEFINED (-1) has no entry.
    */
   public static final String[] POL_NAMES =
      { "both", "ordinary", "extraordinary", "O/X" };

   public static final int     NO_ATTENUATION = 0;

   /**
    * Equals 2 to the 15th, one more than the largest positive 16-bit signed value.
    */
   public static final int     SATURATION = 32768;

   public static final int     WRITE_BUS = 0;

   public static final int     READ_BUS = 1;

   // unknown names are treated as ordinary polarization
   public static final int getPolIdentByName(String name) {
      // The search result is used directly as the code. Any negative result, such as one for a
      // name missing from POL_NAMES, falls back to POL_ORDINARY, so this method never returns
      // POL_UNDEFINED.
      int ident = Search.scanStrIgnoreCase(POL_NAMES, name);
      if (ident < 0) ident = POL_ORDINARY;
      return ident;
   }

   // same as getPolIdentByName, but "both" is treated as ordinary polarization
   public static final int getPolOXIdentByName(String name) {
      // Example: "both" first maps to POL_BOTH (0) and is then turned into POL_ORDINARY (1), while
      // "O/X" still yields POL_O_X (3). The result is therefore 1, 2 or 3.
      int ident = getPolIdentByName(name);
      if (ident == POL_BOTH) ident = POL_ORDINARY;
      return ident;
   }

   /**
    * Indexed by WRITE_BUS (0) and READ_BUS (1).
    */
   public static final String  BUS_OPERATION_NAMES[] = { "Write bus", "Read bus" };

   public static final int     WRITE_PCI = 0;

   public static final int     READ_PCI = 1;

   /**
    * Indexed by WRITE_PCI (0) and READ_PCI (1), in the same pattern as the bus operation names.
    */
   public static final String[] PCI_OPERATION_NAMES = { "Write PCI", "Read PCI" };
   
   public static final int     HANDSHAKE_NOTHING = 0;

   public static final int     HANDSHAKE_HELLO_WORLD = 1;

   public static final int     HANDSHAKE_ANY_ACTIVITY = 2;

   public static final int     EMPTY_OPERATION_CODE = 0;

   public static final int     FORMAT_NONE = -1;

   public static final int     FORMAT_UMS = 0;

   public static final int     MAX_NUMBER_OF_UNCHAINED_STEPS = 8;

   public static final int     OP_STATE_CODE_CONNECTING = -1;

   public static final int     OP_STATE_CODE_SAFE = 0;

   public static final int     OP_STATE_CODE_STANDBY = 1;

   public static final int     OP_STATE_CODE_DIAGNOSTIC = 2;

   public static final int     OP_STATE_CODE_SCHEDULED = 3;

   /**
    * These display names pair with the OP_STATE_CODE_* values by name only; no table in this class
    * maps a code to its name.
    */
   public static final String  OP_STATE_NAME_CONNECTING = "CONNECTING";

   public static final String  OP_STATE_NAME_SAFE = "SAFE";

   public static final String  OP_STATE_NAME_STANDBY = "STANDBY";

   public static final String  OP_STATE_NAME_DIAGNOSTIC = "DIAGNOSTIC";

   public static final String  OP_STATE_NAME_SCHEDULED = "SCHEDULED OPERATIONS";

   /**
    * The grouping flags occupy the top two bits of a 16-bit value. FIRST is bit 14 (0x4000), LAST
    * is bit 15 (0x8000), SHORT sets both (0xC000), and CONTINUED sets neither.
    */
   public static final int     GROUPING_FLAG_FIRST = 16384;

   public static final int     GROUPING_FLAG_CONTINUED = 0;

   public static final int     GROUPING_FLAG_LAST = 32768;

   public static final int     GROUPING_FLAG_SHORT = 49152;

   /**
    * Masking with 0xC000 isolates those two bits: 0x8123 & 0xC000 = 0x8000, which equals
    * GROUPING_FLAG_LAST. SHORT and MASK share the value 49152, so a value whose top two bits are
    * both set compares equal to the mask itself.
    */
   public static final int     GROUPING_FLAG_MASK = 49152; // 11 00 00 00 00 00 00 00

   // file extensions, that will be used for ALL projects

   public static final String  ENGINEERING_FILE_EXT  = "eng";

   public static final String  INCOMPLETE_FILE_EXT   = "rpt";

   public static final String  PROG_SCHED_RULES_EXT  = "psr";

   /**
    * A mutable holder with public fields and no constructor logic; every field stays null until a
    * caller assigns it.
    */
   public static class ECCheckStatus {

      public ECEConst errorCode;
      public String   fatalErrorMes;
      public String   minorErrorMes;
      public String   rebootInfoMes;

   }      

   //------------------------------------------ CONTROL and HISTORY directories ----------------------------------------
   //-------------------------------------------------------------------------------------------------------------------

   private static final String         HISTORY_PROGSCHED_PREFIX       = "PS";

   private static final String         HISTORY_GLOBAL_PARAMS_PREFIX   = "GP";

   /**
    * The concatenation yields "yyyy_MM_dd_DDD_HH-mm-ss". Callers reach it only through
    * getHistoryFileTimeFormat.
    */
   private static final String         HISTORY_FILE_TIME_FORMAT       = "yyyy" + "_" +
                                                                        "MM" + "_" +
                                                                        "dd" + "_" +
                                                                       "DDD" + "_" +
                                                                        "HH" + "-" +
                                                                        "mm" + "-" +
                                                                        "ss";

   /**
    * Used both as the map key and as the subfolder name in checkHistoryPeriodPath and
    * getHistoryPeriodPath, so history is split into one folder per distinct formatted value of a
    * time.
    */
   private static final String         HISTORY_TIME_PERIOD_FORMAT     = "yyyy";

   private static final String         PROGSCHED_FILE_NAME_ONLY       = "progsched";

   private static final String         CONTROL_DIR                    = "Control";

   /**
    * The path fields stay null until the matching check method first runs. Every getter below runs
    * that check before it reads the field.
    */
   private static volatile String      CONTROL_PATH;

   private static volatile String      HISTORY_PATH;
   
   private static volatile String      PROGSCHED_FILE_NAME;

   private static volatile String      BACKUP_PATH;

   /**
    * One lock serialises creation of every control-related folder. checkHistoryPath and
    * checkBackupPath call checkControlPath while holding it, which works because Java monitors are
    * reentrant.
    */
   private static final transient Object   syncControlDirsCreation      = new Object();

   /**
    * The flags are volatile, so the unlocked first test in each check method sees a true written
    * by another thread. Once a flag is true, its folder is never examined again in this run, even
    * if creating it failed.
    */
   private static transient volatile boolean controlDirWasChecked       = false;

   private static transient volatile boolean historyDirWasChecked       = false;

   private static transient volatile boolean backupDirWasChecked        = false;

   /**
    * Keys are formatted period strings whose folder has already been handled. The value "Y" is
    * only a marker; containsKey is the test that is used.
    */
   private static transient HashMap<String, String>      histPeriodsChecked = new HashMap<String, String>();

   // control, history and backup files are saved in user directory
   public static String getControlPath() {
      // The path is fixed on the first call from whatever getUserDir() returns at that moment.
      // setUserDir must therefore run before any control, history, backup or progsched path is
      // requested; later changes are ignored.
      checkControlPath();
      return CONTROL_PATH;
   }

   public static String getHistoryPath() {
      checkHistoryPath();
      return HISTORY_PATH;
   }

   public static String getBackupPath() {
      checkBackupPath();
      return BACKUP_PATH;
   }

   public static String getHistoryProgSchedPrefix() {
      return HISTORY_PROGSCHED_PREFIX;
   }

   public static String getHistoryGlobalParamsPrefix() {
      return HISTORY_GLOBAL_PARAMS_PREFIX;
   }

   public static String getHistoryFileTimeFormat() {
      return HISTORY_FILE_TIME_FORMAT;
   }

   /**
    * Formats the time twice with the same pattern: once inside checkHistoryPeriodPath to make sure
    * the folder exists, and once here to name it. Both refer to HISTORY_PATH followed by the
    * formatted value.
    */
   public static File getHistoryPeriodPath(TimeScale time) {
      checkHistoryPeriodPath(time);
      return new File(HISTORY_PATH, time.toFormatUT(HISTORY_TIME_PERIOD_FORMAT));
   }

   private static void checkControlPath() {
      // Double-checked initialization. The outer test avoids taking the lock after the first call,
      // and the inner test stops a thread that waited on the lock from repeating the work.
      if(!controlDirWasChecked) synchronized(syncControlDirsCreation) {
         if(!controlDirWasChecked) {
            // If getUserDir() returns null, java.io.File treats the parent as absent, so the path
            // becomes the relative "Control", resolved against the process's current directory.
            CONTROL_PATH = new File(getUserDir(), CONTROL_DIR).getPath();
            File dir = new File(CONTROL_PATH);
            // mkdirs runs only when no directory exists, and it also creates a missing user
            // directory. A plain file named Control makes isDirectory false and mkdirs fail, which
            // leads to the error message.
            if (!dir.isDirectory() && !dir.mkdirs()) 
               Util.showError("Can not create control directory: " + CONTROL_PATH);
            // The flag is set even after a failure, which is only reported through Util.showError,
            // so callers still receive CONTROL_PATH for a folder that may not exist.
            controlDirWasChecked = true;
            // The progsched path is derived from CONTROL_PATH inside the same guarded block, which
            // is why getProgschedFileName calls checkControlPath rather than a check of its own.
            PROGSCHED_FILE_NAME = new File(CONTROL_PATH, PROGSCHED_FILE_NAME_ONLY).getPath();
         }
      }
   }

   private static void checkHistoryPath() {
      // checkControlPath runs first so that CONTROL_PATH is set and its folder exists before a
      // single-level mkdir creates History beneath it; mkdir fails if the parent is missing.
      if(!historyDirWasChecked) synchronized(syncControlDirsCreation) {
         if(!historyDirWasChecked) {
            checkControlPath();
            HISTORY_PATH = new File(CONTROL_PATH, "History").getPath();
            File dir = new File(HISTORY_PATH);
            // A failed mkdir is reported once. The flag below still latches, so later calls do not
            // retry.
            if (!dir.isDirectory() && !dir.mkdir()) 
               Util.showError("Can not create history directory: " + HISTORY_PATH);
            historyDirWasChecked = true;
         }
      }
   }

   private static void checkBackupPath() {
      // Same pattern as checkHistoryPath, producing the backup folder under CONTROL_PATH; the call
      // to checkControlPath again guarantees the parent first.
      if(!backupDirWasChecked) synchronized(syncControlDirsCreation) {
         if(!backupDirWasChecked) {
            checkControlPath();
            BACKUP_PATH = new File(CONTROL_PATH, "backup").getPath();
            File dir = new File(BACKUP_PATH);
            if (!dir.isDirectory() && !dir.mkdir()) 
               Util.showError("Can not create backup directory: " + BACKUP_PATH);
            backupDirWasChecked = true;
         }
      }
   }

   private static void checkHistoryPeriodPath(TimeScale time) {
      // The key is computed before locking, so the common already-seen case costs one format call
      // and one map lookup without contention.
      String key = time.toFormatUT(HISTORY_TIME_PERIOD_FORMAT);
      if (!histPeriodsChecked.containsKey(key)) {
         synchronized(syncControlDirsCreation) {
            // Re-tested inside the lock, so when two threads ask for the same new period only one
            // of them creates the folder.
            if (!histPeriodsChecked.containsKey(key)) {
               checkHistoryPath();
               File dir = new File(HISTORY_PATH, key);
               if (!dir.isDirectory() && !dir.mkdir()) 
                  Util.showError("Can not create history directory: " + dir.getPath());
               // The key is recorded whether or not mkdir succeeded, so a failing folder is
               // reported only once per run.
               histPeriodsChecked.put(key, "Y");
            }
         }
      }
   }

   /**
    * The path is the file progsched directly inside CONTROL_PATH, set together with CONTROL_PATH
    * in checkControlPath.
    */
   public static String getProgschedFileName() {
      checkControlPath();
      return PROGSCHED_FILE_NAME;
   }

   //------------------------------ Running modes (masks) for the application --------------------------------
   //---------------------------------------------------------------------------------------------------------
   
   
   // returns all running mode masks
   private static int getAllRunningModeMasks() {
      // With masks 1, 2 and 4 the union is 7. A new RM_MASK_* constant must be added here, or
      // isLegalRunningMode will reject modes that use it.
      return RM_MASK_INSTRUMENT | RM_MASK_PLANNING_TOOLS |
             RM_MASK_DATA_ANALYSIS;
   }


   // a mode is "legal" if it has no bits outside of all running mode masks 
   public static boolean isLegalRunningMode(int mode) {
      // Any bit outside the union fails the test: 5 (instrument plus data analysis) is legal, 8 is
      // not, and 0 passes because it has no bits at all.
      if ((mode & ~getAllRunningModeMasks()) == 0) return true;
      else return false;
   }
   
   // checks if instrument operations are available
   public static boolean isInstrumentOnlineMode(int mode) {
      // Tests a single bit, so any mode containing RM_MASK_INSTRUMENT qualifies, such as 1 or 7,
      // but 6 does not.
      if ((mode & RM_MASK_INSTRUMENT) != 0) return true;
      else return false;
   }
   
   // checks if planning tools are allowed
   public static boolean isPlanningToolsMode(int mode) {
      if ((mode & RM_MASK_PLANNING_TOOLS) != 0) return true;
      else return false;
   }
   
   // checks if offline data analysis is allowed
   public static boolean isOfflineDataAnalysisMode(int mode) {
      if ((mode & RM_MASK_DATA_ANALYSIS) != 0) return true;
      else return false;
   }

   // checks if only browser of recorded data is allowed
   public static boolean isBrowserOnlyMode(int mode) {
      // Uses exact equality rather than a bit test: 4 is browser-only, but 6, which adds planning
      // tools, is not.
      if (mode == RM_MASK_DATA_ANALYSIS) return true;
      else return false;
   }

   public static boolean isPlanningToolsOnlyMode(int mode) {
      // Also exact: only the value 2 qualifies, and 3 or 6 do not.
      if (mode == RM_MASK_PLANNING_TOOLS) return true;
      else return false;
   }
   
   // returns running mode that enables all available tools
   public static int getFullRunningModeMask() {
      // Returns 7 while the three masks are 1, 2 and 4.
      return getAllRunningModeMasks();
   }

   // returns running mode that enables offline data analysis tools
   public static int getOfflineRunningModeMask() {
      // Evaluates to 6, that is, every mode bit except RM_MASK_INSTRUMENT; isBrowserOnlyMode(6) is
      // therefore false.
      return RM_MASK_PLANNING_TOOLS | RM_MASK_DATA_ANALYSIS;
   }

   // returns running mode that enables only records browser
   public static int getBrowserOnlyRunningModeMask() {
      return RM_MASK_DATA_ANALYSIS;
   }
  
  //--------------------------------------- project-dependent constants -----------------------------------------------
   
   public static final int     FE_CODE_IN_LOG_KEEPER = 1;

   public static final String  HISTORY_LOG_SPEC_LINE_START = "*";

   public static final String  HISTORY_LOG_PREF_INFO = "*INFO ";

   public static final String  HISTORY_LOG_PREF_STAT = "*STAT ";

   public static final String  HISTORY_LOG_PREF_ERROR = "*ERROR ";

   // known macros
public static final String[] MACROS = new String[]{
         "URSI"};

   /**
    * Parallel to MACROS: VALUES[i] holds the current expansion of MACROS[i]. It starts as
    * "UNKNOWN" and is overwritten by fillMacroValues when a station is available, so both arrays
    * must keep the same length.
    */
   public static String[] VALUES = new String[]{"UNKNOWN"};

   public static final int     EDITED_PROGSCHED_FROM_SCRATCH = 0;

   public static final int     EDITED_PROGSCHED_FILE = 1;

   public static final int     EDITED_PROGSCHED_ACTIVE = 2;

   /**
    * Indexed by the EDITED_PROGSCHED_* codes 0 to 2.
    */
   public static final String[] EDITED_PROGSCHED_NAMES =
      { "From scratch", "Unknown", "copy of Active PROGSCHED" };
   
   // Types of clients: user or file channel
   public static final int     CLIENT_TYPE_USER         = 0;
   public static final int     CLIENT_TYPE_FILE_CHANNEL = 1;

   // Sensor types
   // analog one-value sensors
   // digital one-value sensors
   // digital multi-value sensors
   public static final int     STATIC_DIGITAL_SENSOR            = 0;
   public static final int     DYNAMIC_DIGITAL_SENSOR           = 1;
   public static final int     STATIC_DIGITAL_MULTI_VALUE_SENSOR     = 2;
   public static final int     DYNAMIC_DIGITAL_MULTI_VALUE_SENSOR    = 3;
   public static final int     STATIC_ANALOG_SENSOR            = 4;
   public static final int     DYNAMIC_ANALOG_SENSOR           = 5;
   /**
    * Derived as the last sensor code plus one, giving 6. The count is right only while the codes
    * run contiguously from 0 with DYNAMIC_ANALOG_SENSOR last.
    */
   public static final int     NUMBER_OF_SENSOR_TYPES           = DYNAMIC_ANALOG_SENSOR + 1;

   // default comment for sensor's spec value (specValues)
   public static final String  DEFAULT_COMMENT_FOR_SPEC_VAL = "Bad measurement";

   // default out-of-range UI comment
   public static final String  DEFAULT_COMMENT_FOR_OUT_OF_RANGE_VAL = "Out of range";

   // fake station ID
   public static final int     FAKE_STATION_ID                       = 0;

   /**
    * The colours for operation categories come in pairs, each background followed by the
    * foreground drawn on it.
    */
   public static final Color   ALERT_OP_BGCOLOR                      = new Color(239, 68, 68);

   public static final Color   ALERT_OP_FGCOLOR                      = Color.WHITE;

   public static final Color   HAZARDOUS_OP_BGCOLOR                  = new Color(251, 174, 67);

   public static final Color   HAZARDOUS_OP_FGCOLOR                  = Color.BLACK;

   public static final Color   ATTENTION_OP_BGCOLOR                  = new Color(255, 229, 188);

   public static final Color   ATTENTION_OP_FGCOLOR                  = Color.BLACK;

   public static final Color   UNATTENDED_OP_BGCOLOR                 = new Color(172, 210, 92);

   public static final Color   UNATTENDED_OP_FGCOLOR                 = Color.BLACK;

   public static final Color   INFO_BGCOLOR                          = new Color(122, 207, 223);

   public static final Color   INFO_FGCOLOR                          = Color.BLACK;

   public static final Color   LINE_SELECTION_BGCOLOR                = new Color(191, 230, 238);

   public static final Color   LINE_SELECTION_FGCOLOR                = Color.BLACK;

   public static final Color   CLR_COMFORT_GREEN                     = new Color(199, 250, 78);

   public static final Color   CLR_ATTENTION_RED                     = new Color(189, 3, 37);   
   
   public static final Color   CLR_FAINT_GRAY      = new Color(235, 235, 235);

   /**
    * Each running-mode mask is a distinct power of two (1, 2, 4), so masks combine with | and are
    * tested with &. The running-mode methods above depend on no two masks sharing a bit.
    */
   public static final int     RM_MASK_INSTRUMENT = 1;          

   public static final int     RM_MASK_PLANNING_TOOLS = 1 << 1;

   public static final int     RM_MASK_DATA_ANALYSIS = 1 << 2;

   public static final String  PACKET_OUTPUT_TIME_FORMAT = "yyyyMMdd_HHmmss";

   // tooltips for receiver gain controls; $(NPRG) is replaced with non-programmable gain

   public static final String  TOOLTIP_RX_GAIN_COMMON_START = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>";

   /**
    * Each *_COMMON_START string equals the opening of the matching full tooltips without the
    * closing tag. Only the TOTAL and REL variants contain the $(NPRG) placeholder.
    */
   public static final String  TOOLTIP_RX_GAIN_COMBOBOX = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>";

   public static final String  TOOLTIP_RX_GAIN_TOTAL_LABEL_BUTTON = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>You see true receiver gain values,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR><B>Click left mouse button to see attenuations relative to<BR>maximum possible receiver gain</B></HTML>";

   public static final String  TOOLTIP_RX_GAIN_REL_LABEL_BUTTON = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>You see attenuations relative to maximum possible receiver gain<BR><BR><B>Click left mouse button to see true receiver gain values,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>";

   public static final String  TOOLTIP_FREQ_RX_GAIN_COMMON_START = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>";

   public static final String  TOOLTIP_FREQ_RX_GAIN = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>";

   public static final String  TOOLTIP_FREQ_RX_GAIN_TOTAL_LABEL_BUTTON = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>You see true receiver gain value,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR><B>Click left mouse button to see attenuation relative to<BR>maximum possible receiver gain</B></HTML>";

   public static final String  TOOLTIP_FREQ_RX_GAIN_REL_LABEL_BUTTON = "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>You see attenuation relative to maximum possible receiver gain<BR><BR><B>Click left mouse button to see true receiver gain value,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>";

//--------------------------------------- method for getting current project ---------------------------------------
//----------------------------------------------------------------------------------------------------------------

   public static String getProjectName() {
      // Project and application identity live in CommonConst. These accessors only forward, so a
      // value set through either class is seen through both.
      return CommonConst.getProjectName();
   }

   public static void setProjectName(String value) {
      CommonConst.setProjectName(value);
   }

   public static String getApplicationName() {
      return CommonConst.getApplicationName();
   }

   public static void setApplicationName(String value) {
      CommonConst.setApplicationName(value);
   }

   public static String getApplicationVersion() {
      return CommonConst.getApplicationVersion();
   }

   public static void setApplicationVersion(String value) {
      CommonConst.setApplicationVersion(value);
   }

   public static String getApplicationCopyright() {
      return CommonConst.getApplicationCopyright();
   }

   public static void setApplicationCopyright(String value) {
      CommonConst.setApplicationCopyright(value);
   }

   public static String getApplicationFullName() {
      return CommonConst.getApplicationFullName();
   }

   public static void setApplicationFullName(String value) {
      CommonConst.setApplicationFullName(value);
   }

   public static String getWorkingDir() {
      return CommonConst.getWorkingDir();
   }

   public static String getUserDir() {
      return CommonConst.getUserDir();
   }

   public static void setUserDir(String value) {
      CommonConst.setUserDir(value);
   }

   public static String getShareResourcesDir() {
      return CommonConst.getShareResourcesDir();
   }

   public static void setShareResourcesDir(String value) {
      CommonConst.setShareResourcesDir(value);
   }

   public static boolean getWriteAccessToShareDirEnabled() {
      return CommonConst.getWriteAccessToShareDirEnabled();
   }

   public static void setWriteAccessToShareDirEnabled(boolean value) {
      CommonConst.setWriteAccessToShareDirEnabled(value);
   }

   public static String getTempDir() {
      return CommonConst.getTempDir();
   }

   public static void setTempDir(String value) {
      CommonConst.setTempDir(value);
   }

   private static boolean javafxGUI;

   /**
    * Starts false.
    */
   public static boolean isJavafxGUI() {
      return javafxGUI;
   }

   /**
    * A one-way switch: it can only turn the flag on, and nothing in this class turns it off again.
    */
   public static void setJavafxGUI() {
      javafxGUI = true;
   }

//--------------------------------------- common -----------------------------------------
//-------------------------------------------------------------------------------------------------------------

   // default outgoing data folder
   private static String       defaultOutgoingDataFolder = null;

   /**
    * Null until a caller sets it.
    */
   public static String getDefaultOutgoingDataFolder() {
      return defaultOutgoingDataFolder;
   }

   public static void setDefaultOutgoingDataFolder(String value) {
      defaultOutgoingDataFolder = value;
   }

   // name of embedded application
   private static String   embeddedApplicationName = null;

   public static String getEmbeddedApplicationName() {
      return embeddedApplicationName;
   }

   public static void setEmbeddedApplicationName(String value) {
      embeddedApplicationName = value;
   }

   // major part of application version number
   private static int      embeddedMajorVersionNumber = 0;
   
   public static int getEmbeddedMajorVersionNumber() {
      return embeddedMajorVersionNumber;
   }

   public static void setEmbeddedMajorVersionNumber(int value) {
      embeddedMajorVersionNumber = value;
   }

   // minor part of application version number
   private static int      embeddedMinorVersionNumber = 0;
   
   public static int getEmbeddedMinorVersionNumber() {
      return embeddedMinorVersionNumber;
   }

   public static void setEmbeddedMinorVersionNumber(int value) {
      embeddedMinorVersionNumber = value;
   }

   // UTC formats 

   public static String getFileTimeFormat() {
      return CommonConst.getFileTimeFormat();
   }

   public static void setFileTimeFormat(String format) {
      CommonConst.setFileTimeFormat(format);
   }

   public static String getDateFormatOneDayPattern() {
      return CommonConst.getDateFormatOneDayPattern();
   }

   public static void setDateFormatOneDayPattern(String value) {
      CommonConst.setDateFormatOneDayPattern(value);
   }

   public static String getDateFormatIndividualPattern() {
      return CommonConst.getDateFormatIndividualPattern();
   }

   public static void setDateFormatIndividualPattern(String value) {
      CommonConst.setDateFormatIndividualPattern(value);
   }

   public static String getDateFormatLookPattern() {
      return CommonConst.getDateFormatLookPattern();
   }

   public static void setDateFormatLookPattern(String value) {
      CommonConst.setDateFormatLookPattern(value);
   }

   /**
    * The product tables below store and return the same array objects the caller passed in.
    * Nothing here checks that their group and product dimensions agree with each other.
    */
   private static String [][]  groupedFileExtensions;

   public static String[][] getGroupedFileExtensions() {
      return groupedFileExtensions;
   }

   public static void setGroupedFileExtensions(String[][] value) {
      groupedFileExtensions = value;
   }

   /**
    *  char identifiers for data products within data groups
    */
   private static char[][]     charIdentsForProducts;

   /**
    * The returned array is the stored one, so changing its elements changes what every later
    * caller sees.
    */
   public static char[][] getCharIdentsForProducts() {
      return charIdentsForProducts;
   }

   public static void setCharIdentsForProducts(char[][] value) {
      charIdentsForProducts = value;
   }

   // names of data products within data groups
   private static String[][]   namesForProducts;

   public static String[][] getNamesForProducts() {
      return namesForProducts;
   }

   public static void setNamesForProducts(String[][] value) {
      namesForProducts = value;
   }

   /**
    *  array of arrays of final steps of processing procedure 
    *  for data products within data groups:
    *  finalStepsForProducts[groupIndex][productIndex] = array of final steps, for representing data product
    *  in this data group
    */
   private static int [][][]   finalStepsForProducts;

   public static int[][][] getFinalStepsForProducts() {
      return finalStepsForProducts;
   }

   public static void setFinalStepsForProducts(int[][][] value) {
      finalStepsForProducts = value;
   }

   // indexes of parent process steps for data products
   private static int[][]      parentIndexesForProducts;

   public static int[][] getParentIndexesForProducts() {
      return parentIndexesForProducts;
   }

   public static void setParentIndexesForProducts(int[][] value) {
      parentIndexesForProducts = value;
   }

   private static String[]     allMixedFileExtensions;

   public static String[] getAllMixedFileExtensions() {
      return allMixedFileExtensions;
   }

   public static void setAllMixedFileExtensions(String[] value) {
      allMixedFileExtensions = value;
   }

   private static String fileExtRawData;

   public static String getFileExtRawData() {
      return fileExtRawData;
   }

   public static void setFileExtRawData(String value) {
      fileExtRawData = value;
   }

   private static String fileExtTimeDomainData;

   public static String getFileExtTimeDomainData() {
      return fileExtTimeDomainData;
   }

   public static void setFileExtTimeDomainData(String value) {
      fileExtTimeDomainData = value;
   }

   private static String fileExtDopplerData;

   public static String getFileExtDopplerData() {
      return fileExtDopplerData;
   }

   public static void setFileExtDopplerData(String value) {
      fileExtDopplerData = value;
   }

   private static String fileExtIonogramData;

   public static String getFileExtIonogramData() {
      return fileExtIonogramData;
   }

   public static void setFileExtIonogramData(String value) {
      fileExtIonogramData = value;
   }

//----------------------------------------- -------------------------------------
//---------------------------------------------------------------------------------------------------------------

   public static <S extends AbstractStation> IxreDor_ControlPar<S> getCP() {
      // Unchecked cast. The type argument S is erased, so the caller picks S freely; at run time
      // only the raw IxreDor_ControlPar type is checked, and a ControlPar of another class would
      // make this throw ClassCastException.
      return (IxreDor_ControlPar<S>)CommonConst.getCP();
   }

   /**
    * Accepts any ControlPar, but getCP and fillMacroValues need it to be an IxreDor_ControlPar.
    */
   public static void setCP(ControlPar value) {
      CommonConst.setCP(value);
   }

   //-------------------------------------------- Communication parameters -----------------------------------------
   //---------------------------------------------------------------------------------------------------------------

   // Enabled connection modes

   private static boolean tcpipEnabled;

   public static boolean getTCPIPEnabled() {
      return tcpipEnabled;
   }

   public static void setTCPIPEnabled(boolean value) {
      tcpipEnabled = value;
   }

   private static boolean serialEnabled;

   public static boolean getSerialEnabled() {
      return serialEnabled;
   }

   public static void setSerialEnabled(boolean value) {
      serialEnabled = value;
   }

   
   private static boolean udpEnabled;

   public static boolean getUDPEnabled() {
      return udpEnabled;
   }

   public static void setUDPEnabled(boolean value) {
      udpEnabled = value;
   }

   
   private static boolean listenOnlyEnabled;

   public static boolean getListenOnlyEnabled() {
      return listenOnlyEnabled;
   }

   public static void setListenOnlyEnabled(boolean value) {
      listenOnlyEnabled = value;
   }

   private static boolean packetLogSupported;

   public static boolean getPacketLogSupported() {
      return packetLogSupported;
   }

   public static void setPacketLogSupported(boolean value) {
      packetLogSupported = value;
   }

   // connection type should be one of CONNECTION_TYPE_* constants

   private static int defaultConnectionType;
   
   public static int getDefaultConnectionType() {
      return defaultConnectionType;
   }
   
   public static void setDefaultConnectionType(int value) {
      defaultConnectionType = value;
   }


   //-----TCP/IP connection parameters

   // Default IP address and port number:

   private static String       ipAddresss = "192.168.0.1";
   
   public static String getIPAddresss() {
      return ipAddresss;
   }
   
   public static void setIPAddresss(String value) {
      ipAddresss = value;
   }

   private static int          port = 4100;

   public static int getPort() {
      return port;
   }

   public static void setPort(int value) {
      port = value;
   }

   //----- Serial connection parameters

   // The default serial port name, speed:

   private static String       serialPortName = "COM1";

   public static String getSerialPortName() {
      return serialPortName;
   }

   public static void setSerialPortName(String value) {
      serialPortName = value;
   }

   /**
    * The default, 115200, equals RATES[RATE_115200]. This field holds the speed itself, not a
    * RATE_* index.
    */
   private static int          serialPortRate = 115200;

   public static int getSerialPortRate() {
      return serialPortRate;
   }

   public static void setSerialPortRate(int value) {
      serialPortRate = value;
   }

   private static int          commTimeout = 10000;

   public static int getCommTimeout() {
      return commTimeout;
   }

   public static void setCommTimeout(int value) {
      commTimeout = value;
   }

   /**
    * Starts at HANDSHAKE_NOTHING (0). The setter accepts any int without checking it against the
    * HANDSHAKE_* codes.
    */
   private static int handshakeAtConnect =
         Const.HANDSHAKE_NOTHING;

   public static int getHandshakeAtConnect() {
      return handshakeAtConnect;
   }

   public static void setHandshakeAtConnect(int value) {
      handshakeAtConnect = value;
   }

   // whether configuration is requested at connection
   private static boolean askForConfigurationAtConnect = false;

   public static boolean getAskForConfigurationAtConnect() {
      return askForConfigurationAtConnect;
   }

   public static void setAskForConfigurationAtConnect(boolean value) {
      askForConfigurationAtConnect = value;
   }

   // time to wait for configuration at connection
   private static int waitForConfiguration_ms = 5000;

   /**
    * The default of 5000 ms is five seconds.
    */
   public static int getWaitForConfiguration_ms() {
      return waitForConfiguration_ms;
   }

   public static void setWaitForConfiguration_ms(int value) {
      waitForConfiguration_ms = value;
   }

   //-------------------------------------------- Instrument parameters --------------------------------------------
   //---------------------------------------------------------------------------------------------------------------

   private static int packetMaxLength = 0;

   /**
    * Packet and payload size limits start at 0 and are plain stored values; no relation such as
    * payloadMinLength not exceeding payloadMaxLength is enforced here.
    */
   public static int getPacketMaxLength() {
      return packetMaxLength;
   }

   public static void setPacketMaxLength(int value) {
      packetMaxLength = value;
   }

   private static int packetWrapperLength = 0;

   public static int getPacketWrapperLength() {
      return packetWrapperLength;
   }

   public static void setPacketWrapperLength(int value) {
      packetWrapperLength = value;
   }

   private static int payloadMaxLength = 0;

   public static int getPayloadMaxLength() {
      return payloadMaxLength;
   }

   public static void setPayloadMaxLength(int value) {
      payloadMaxLength = value;
   }

   private static int payloadMinLength = 0;

   public static int getPayloadMinLength() {
      return payloadMinLength;
   }

   public static void setPayloadMinLength(int value) {
      payloadMinLength = value;
   }

   /**
    * The instrument capability switches in this block default to false and change only through
    * their setters.
    */
   private static boolean escCountdownPacketPossible = false;

   public static boolean getESCCountdownPacketPossible() {
      return escCountdownPacketPossible;
   }

   public static void setESCCountdownPacketPossible(boolean value) {
      escCountdownPacketPossible = value;
   }

   private static boolean maintainChannelEqualizing = false;

   public static boolean getMaintainChannelEqualizing() {
      return maintainChannelEqualizing;
   }

   public static void setMaintainChannelEqualizing(boolean value) {
      maintainChannelEqualizing = value;
   }

   private static boolean appendCEQDataToPreface = false;

   public static boolean getAppendCEQDataToPreface() {
      return appendCEQDataToPreface;
   }

   public static void setAppendCEQDataToPreface(boolean value) {
      appendCEQDataToPreface = value;
   }

   private static boolean maintainTwinFreqs = false;

   public static boolean getMaintainTwinFreqs() {
      return maintainTwinFreqs;
   }

   public static void setMaintainTwinFreqs(boolean value) {
      maintainTwinFreqs = value;
   }

   private static int maxNumberOfAntennas = 0;

   public static int getMaxNumberOfAntennas() {
      return maxNumberOfAntennas;
   }

   public static void setMaxNumberOfAntennas(int value) {
      maxNumberOfAntennas = value;
   }

   private static boolean ampSwFreqsSupported;

   public static boolean getAmpSwFreqsSupported() {
      return ampSwFreqsSupported;
   }

   public static void setAmpSwFreqsSupported(boolean value) {
      ampSwFreqsSupported = value;
   }

   private static Units ampSwFreqsUnits;

   public static Units getAmpSwFreqsUnits() {
      return ampSwFreqsUnits;
   }

   public static void setAmpSwFreqsUnits(Units value) {
      ampSwFreqsUnits = value;
   }

   private static boolean energyAwarenessSupported = false;

   public static boolean getEnergyAwarenessSupported() {
      return energyAwarenessSupported;
   }

   public static void setEnergyAwarenessSupported(boolean value) {
      energyAwarenessSupported = value;
   }

   private static double idlePower_W = 0.;

   public static double getIdlePower_W() {
      return idlePower_W;
   }

   public static void setIdlePower_W(double value) {
      idlePower_W = value;
   }

   private static double overEstimatedIdlePower_W = 0.;

   /**
    * Falls back to the plain idle power unless a positive over-estimate was set. With idle 3.5 W
    * and the over-estimate at 0 it returns 3.5; after setting 4.2 it returns 4.2. A negative
    * setting also falls back.
    */
   public static double getOverEstimatedIdlePower_W() {
      if (overEstimatedIdlePower_W > 0.) return overEstimatedIdlePower_W;
      else return idlePower_W;
   }

   public static void setOverEstimatedIdlePower_W(double value) {
      overEstimatedIdlePower_W = value;
   }

   /**
    * The packet-structure limits below start at -1 until the project sets them.
    */
   private static int numberOfBytesForPacketLengthField = -1;
   
   public static int getNumberOfBytesForPacketLengthField() {
      return numberOfBytesForPacketLengthField;
   }

   public static void setNumberOfBytesForPacketLengthField(int value) {
      numberOfBytesForPacketLengthField = value;
   }

   private static long maxNumberOfPacketsInSequence = -1;
   
   public static long getMaxNumberOfPacketsInSequence() {
      return maxNumberOfPacketsInSequence;
   }

   public static void setMaxNumberOfPacketsInSequence(long value) {
      maxNumberOfPacketsInSequence = value;
   }

   private static int maxNumberOfGroupsInPacket = -1;

   public static int getMaxNumberOfGroupsInPacket() {
      return maxNumberOfGroupsInPacket;
   }

   public static void setMaxNumberOfGroupsInPacket(int value) {
      maxNumberOfGroupsInPacket = value;
   }

   private static long maxNumberOfGroupsInMeasurement = -1;

   public static long getMaxNumberOfGroupsInMeasurement() {
      return maxNumberOfGroupsInMeasurement;
   }

   public static void setMaxNumberOfGroupsInMeasurement(long value) {
      maxNumberOfGroupsInMeasurement = value;
   }

   private static long maxNumberOfDatabinsInGroup = -1;
   
   public static long getMaxNumberOfDatabinsInGroup() {
      return maxNumberOfDatabinsInGroup;
   }

   public static void setMaxNumberOfDatabinsInGroup(long value) {
      maxNumberOfDatabinsInGroup = value;
   }

   private static int maxNumberOfDatabinsInPacket = -1;

   /**
    * The field is an int but the getter widens it to long, like the long-typed group and databin
    * limits around it; the setter still takes an int.
    */
   public static long getMaxNumberOfDatabinsInPacket() {
      return maxNumberOfDatabinsInPacket;
   }

   public static void setMaxNumberOfDatabinsInPacket(int value) {
      maxNumberOfDatabinsInPacket = value;
   }

   private static boolean terminateOnFatalErrorsIsPossible = false;

   public static boolean getTerminateOnFatalErrorsIsPossible() {
      return terminateOnFatalErrorsIsPossible;
   }

   public static void setTerminateOnFatalErrorsIsPossible(boolean value) {
      terminateOnFatalErrorsIsPossible = value;
   }

   private static boolean autogainTechniqueEnabled = false;

   /**
    * The gain settings start at 0 and false. No relation between the number of gain codes, the
    * zero-code gain and the increment is checked here.
    */
   private static int numberOfReceiverGainCodes = 0;

   private static int zeroCodeReceieverGain_dB = 0;

   private static int incrementReceiverGain_dB = 0;

   private static boolean escCalculateSaturation = false;

   public static boolean getAutogainTechniqueEnabled() {
      return autogainTechniqueEnabled;
   }

   public static void setAutogainTechniqueEnabled(boolean value) {
      autogainTechniqueEnabled = value;
   }

   public static int getNumberOfReceiverGainCodes() {
      return numberOfReceiverGainCodes;
   }

   public static void setNumberOfReceiverGainCodes(int value) {
      numberOfReceiverGainCodes = value;
   }

   public static int getZeroCodeReceiverGain_dB() {
      return zeroCodeReceieverGain_dB;
   }

   public static void setZeroCodeReceiverGain_dB(int value) {
      zeroCodeReceieverGain_dB = value;
   }

   public static int getIncrementReceiverGain_dB() {
      return incrementReceiverGain_dB;
   }

   /**
    * Pairs with getIncrementReceiverGain_dB even though the two method names differ; both use
    * incrementReceiverGain_dB.
    */
   public static void setIncrementReceieverGain_dB(int value) {
      incrementReceiverGain_dB = value;
   }

   public static boolean getESCCalculateSaturationEnabled() {
      return escCalculateSaturation;
   }

   public static void setESCCalculateSaturationEnabled(boolean value) {
      escCalculateSaturation = value;
   }


   //----------------------------- Frequency-related parameters -----------------------------------------------------
   //----------------------------------------------------------------------------------------------------------------

   // direction calculator mode enabled
   private static boolean directionCalculator = false;

   public static boolean getDirectionCalculatorEnabled() {
      return directionCalculator;
   }

   public static void setDirectionCalculatorEnabled(boolean value) {
      directionCalculator = value;
   }

   private static boolean builtinFreqsEnabled = false;

   public static boolean getBuiltinFreqsEnabled() {
      return builtinFreqsEnabled;
   }

   public static void setBuiltinFreqsEnabled(boolean value) {
      builtinFreqsEnabled = value;
   }

   /**
    * Null until set. The getter returns the stored array itself.
    */
   private static double[] builtinFreqs_kHz;

   public static double[] getBuiltinFreqs_kHz() {
      return builtinFreqs_kHz;
   }

   public static void setBuiltinFreqs_kHz(double[] value) {
      builtinFreqs_kHz = value;
   }

   private static boolean debugFrequency = false;

   public static boolean getDebugFrequency() {
      return debugFrequency;
   }

   public static void setDebugFrequency(boolean value) {
      debugFrequency = value;
   }

   /**
    * Null by default; only its setter assigns it.
    */
   private static Units debugFrequencyUnits = null;

   public static Units getDebugFrequencyUnits() {
      return debugFrequencyUnits;
   }

   public static void setDebugFrequencyUnits(Units value) {
      debugFrequencyUnits = value;
   }

   private static int debugFrequencyNOfBytes = -1;

   public static int getDebugFrequencyNOfBytes() {
      return debugFrequencyNOfBytes;
   }

   public static void setDebugFrequencyNOfBytes(int value) {
      debugFrequencyNOfBytes = value;
   }

   /**
    * Both time bounds stay null until set, and nothing here checks that the minimum precedes the
    * maximum.
    */
   private static TimeScale minPossibleTime;

   public static TimeScale getMinPossibleTime() {
      return minPossibleTime;
   }

   public static void setMinPossibleTime(TimeScale value) {
      minPossibleTime = value;
   }

   private static TimeScale maxPossibleTime;

   public static TimeScale getMaxPossibleTime() {
      return maxPossibleTime;
   }

   public static void setMaxPossibleTime(TimeScale value) {
      maxPossibleTime = value;
   }

   private static boolean debugPolarization = false;

   public static boolean getDebugPolarization() {
      return debugPolarization;
   }

   public static void setDebugPolarization(boolean value) {
      debugPolarization = value;
   }

   private static boolean debugCode = false;

   public static boolean getDebugCode() {
      return debugCode;
   }

   public static void setDebugCode(boolean value) {
      debugCode = value;
   }

   //------------------- Protocol strategy parameters -------------------
   //--------------------------------------------------------------------

   private static int udpMaxSize = 0;

   public static int getUDPMaxSize() {
      return udpMaxSize;
   }

   public static void setUDPMaxSize(int value) {
      udpMaxSize = value;
   }

   private static int waitPeriodThreshold_ms = 0;

   public static int getWaitPeriodThreshold_ms() {
      return waitPeriodThreshold_ms;
   }

   public static void setWaitPeriodThreshold_ms(int value) {
      waitPeriodThreshold_ms = value;
   }

   /**
    * Both ends of the identifier range start at 0 and are stored independently, with no check that
    * the minimum is below the maximum.
    */
   private static int ccsdsMinApId = 0;

   public static int getCCSDS_MinApId() {
      return ccsdsMinApId;
   }

   public static void setCCSDS_MinApId(int value) {
      ccsdsMinApId = value;
   }

   private static int ccsdsMaxApId = 0;

   public static int getCCSDS_MaxApId() {
      return ccsdsMaxApId;
   }

   public static void setCCSDS_MaxApId(int value) {
      ccsdsMaxApId = value;
   }

   /**
    * Null until set. The stored byte array is returned by reference.
    */
   private static byte[] preamble;

   public static byte[] getPreamble() {
      return preamble;
   }

   public static void setPreamble(byte[] value) {
      preamble = value;
   }

   private static int embeddedSoftwareMaxSize = -1;
   
   public static int getEmbeddedSoftwareMaxSize() {
      return embeddedSoftwareMaxSize;
   }

   public static void setEmbeddedSoftwareMaxSize(int value) {
      embeddedSoftwareMaxSize = value;
   }

   /**
    * The payload type codes start at -1 until the project sets them.
    */
   private static int payloadTypeUnknown = -1;
   
   public static int getPayloadTypeUnknown() {
      return payloadTypeUnknown;
   }

   public static void setPayloadTypeUnknown(int value) {
      payloadTypeUnknown = value;
   }

   private static int payloadTypePM = -1;
   
   public static int getPayloadTypePM() {
      return payloadTypePM;
   }

   public static void setPayloadTypePM(int value) {
      payloadTypePM = value;
   }

   /**
    * The default of 200 ms applies until setPMExpired_ms changes it.
    */
   private static int pmExpired_ms = 200;
   
   public static int getPMExpired_ms() {
      return pmExpired_ms;
   }

   public static void setPMExpired_ms(int value) {
      pmExpired_ms = value;
   }

   private static boolean outputSyncNeeded;

   public static boolean getOutputSyncNeeded() {
      return outputSyncNeeded;
   }

   public static void setOutputSyncNeeded(boolean value) {
      outputSyncNeeded = value;
   }

   //--------------------------------- Types of loaded/saved files ----------------------------------
   //------------------------------------------------------------------------------------------------

   private static byte[] measurementSignature;

   /**
    * Returns the stored array by reference, so modifying the returned bytes changes the signature
    * kept here.
    */
   public static byte[] getMeasurementSignature() {
      return measurementSignature;
   }

   public static void setMeasurementSignature(byte[] value) {
      measurementSignature = value;
   }

   /**
    * With versioning on, returns umssVersions[0], which requires setUMSSVersions to have stored a
    * non-empty array. With versioning off, it returns 1 and never reads the array.
    */
   public static int getMinUMSSVersion() {
      if (dataVersioningSupport) return umssVersions[0];
      else return 1;
   }
   
   /**
    * Takes the last element, so min and max come from the two ends of the array as given: {1, 2,
    * 4} yields 1 and 4. No sorting is done.
    */
   public static int getMaxUMSSVersion() {
      if (dataVersioningSupport) return umssVersions[umssVersions.length - 1];
      else return 1;
   }

   private static byte[] hkSignature;

   public static byte[] getHKSignature() {
      return hkSignature;
   }

   public static void setHKSignature(byte[] value) {
      hkSignature = value;
   }

   /**
    * Same rule for the UMSH array: element 0 when versioning is on, otherwise 1.
    */
   public static int getMinUMSHVersion() {
      if (dataVersioningSupport) return umshVersions[0];
      else return 1;
   }
   
   /**
    * Last element of the UMSH array when versioning is on, otherwise 1.
    */
   public static int getMaxUMSHVersion() {
      if (dataVersioningSupport) return umshVersions[umshVersions.length - 1];
      else return 1;
   }

   // Versions of data packets of each type, which are supported by current UI

   private static int[]        umssVersions;

   /**
    * With versioning on, the stored array itself is returned. With it off, a new {1} is created on
    * each call, consistent with the min and max of 1.
    */
   public static int[] getUMSSVersions() {
      if (dataVersioningSupport) return umssVersions;
      else return new int[] { 1 };
   }

   public static void setUMSSVersions(int[] value) {
      umssVersions = value;
   }

   private static int[]        umshVersions;

   public static int[] getUMSHVersions() {
      if (dataVersioningSupport) return umshVersions;
      else return new int[] { 1 };
   }

   public static void setUMSHVersions(int[] value) {
      umshVersions = value;
   }

   private static int[] prefaceVersions;

   public static int[] getPrefaceVersions() {
      if (dataVersioningSupport) return prefaceVersions;
      else return new int[] { 1 };
   }

   /**
    * The last element when versioning is on, so {1, 3} gives 3; otherwise 1.
    */
   public static int getPrefaceLastVersion() {
      if (dataVersioningSupport) return prefaceVersions[prefaceVersions.length - 1];
      else return 1;
   }

   public static void setPrefaceVersions(int[] value) {
      prefaceVersions = value;
   }

   private static int[] programVersions;

   public static int[] getProgramVersions() {
      if (dataVersioningSupport) return programVersions;
      else return new int[] { 1 };
   }

   /**
    * Same rule for program versions: last element if versioning is on, otherwise 1.
    */
   public static int getProgramLastVersion() {
      if (dataVersioningSupport) return programVersions[programVersions.length - 1];
      else return 1;
   }

   public static void setProgramVersions(int[] versions) {
      programVersions = versions;
   }

   // Subversions default to 1

   private static int programSubversion = 1;

   /**
    * Starts at 1 and is independent of dataVersioningSupport.
    */
   public static int getProgramSubversion() {
      return programSubversion;
   }

   public static void setProgramSubversion(int value) {
      programSubversion = value;
   }

   private static int scheduleSubversion = 1;

   public static int getScheduleSubversion() {
      return scheduleSubversion;
   }

   public static void setScheduleSubversion(int value) {
      scheduleSubversion = value;
   }

   private static int metaScheduleSubversion = 1;

   public static int getMetaScheduleSubversion() {
      return metaScheduleSubversion;
   }

   public static void setMetaScheduleSubversion(int value) {
      metaScheduleSubversion = value;
   }

   private static int sstSubversion = 1;

   public static int getSstSubversion() {
      return sstSubversion;
   }

   public static void setSstSubversion(int value) {
      sstSubversion = value;
   }

   private static int ruleSubversion = 1;

   public static int getRuleSubversion() {
      return ruleSubversion;
   }

   public static void setRuleSubversion(int value) {
      ruleSubversion = value;
   }

   private static int campaignSubversion = 1;

   public static int getCampaignSubversion() {
      return campaignSubversion;
   }

   public static void setCampaignSubversion(int value) {
      campaignSubversion = value;
   }

   private static boolean maintainProcParamsInPreface = false;

   public static boolean getMaintainProcParamsInPreface() {
      return maintainProcParamsInPreface;
   }

   public static void setMaintainProcParamsInPreface(boolean value) {
      maintainProcParamsInPreface = value;
   }

   // whether global processing parameters may be applied at offline processing of loaded files

   private static boolean globalProcParamsForOfflineProcessingEnabled = false;

   public static boolean getGlobalProcParamsForOfflineProcessingEnabled() {
      return globalProcParamsForOfflineProcessingEnabled;
   }

   public static void setGlobalProcParamsForOfflineProcessingEnabled(boolean value) {
      globalProcParamsForOfflineProcessingEnabled = value;
   }

   //-------------------------------- Save measurement options ---------------------------------
   //----------------------------------------------------------------------------------------------

   // SAVE MEASUREMENT OPTIONS enabled
   private static boolean controlOverSaveMeasOptionsPossible = false;

   public static boolean getControlOverSaveMeasOptionsPossible() {
      return controlOverSaveMeasOptionsPossible;
   }

   public static void setControlOverSaveMeasOptionsPossible(boolean value) {
      controlOverSaveMeasOptionsPossible = value;
   }

   //----------------------------------------------------------------------------------------------
   //----------------------------------------------------------------------------------------------

   private static boolean metaScheduleExists = false;
   
   public static boolean getMetaScheduleExists() {
      return metaScheduleExists;
   }

   public static void setMetaScheduleExists(boolean value) {
      metaScheduleExists = value;
   }

   private static boolean sstExtensionExists = false;

   public static boolean getSSTExtensionExists() {
      return sstExtensionExists;
   }

   public static void setSSTExtensionExists(boolean value) {
      sstExtensionExists = value;
   }

   private static boolean scheduleSSTExtensionSetExists = false;

   public static boolean getScheduleSSTExtensionSetExists() {
      return scheduleSSTExtensionSetExists;
   }

   public static void setScheduleSSTExtensionSetExists(boolean value) {
      scheduleSSTExtensionSetExists = value;
   }

   private static String       sstExtensionDisplayName = "SST ext";

   public static String getSSTExtensionDisplayName() {
      return sstExtensionDisplayName;
   }

   public static void setSSTExtensionDisplayName(String value) {
      sstExtensionDisplayName = value;
   }

   private static String       sstExtensionAbbreviatedDisplayName = "Ext";

   public static String getSSTExtensionAbbreviatedDisplayName() {
      return sstExtensionAbbreviatedDisplayName;
   }

   public static void setSSTExtensionAbbreviatedDisplayName(String value) {
      sstExtensionAbbreviatedDisplayName = value;
   }

   private static String       sstExtensionLetterCodeDisplay = "E";

   public static String getSSTExtensionLetterCodeDisplay() {
      return sstExtensionLetterCodeDisplay;
   }

   public static void setSSTExtensionLetterCodeDisplay(String value) {
      sstExtensionLetterCodeDisplay = value;
   }

   private static boolean unattendedModePossible = false;

   public static boolean getUnattendedModePossible() {
      return unattendedModePossible;
   }

   public static void setUnattendedModePossible(boolean value) {
      unattendedModePossible = value;
   }

   private static boolean rocketInterfacePossible = false;

   public static boolean getRocketInterfacePossible() {
      return rocketInterfacePossible;
   }

   public static void setRocketInterfacePossible(boolean value) {
      rocketInterfacePossible = value;
   }

   private static boolean uploadSSTTimeoutPossible = false;

   public static boolean getUploadSSTTimeoutPossible() {
      return uploadSSTTimeoutPossible;
   }

   public static void setUploadSSTTimeoutPossible(boolean value) {
      uploadSSTTimeoutPossible = value;
   }

   private static int          uploadSSTDefaultTimeout_ms = 0;

   public static int getUploadSSTDefaultTimeout_ms() {
      return uploadSSTDefaultTimeout_ms;
   }

   public static void setUploadSSTDefaultTimeout_ms(int value) {
      uploadSSTDefaultTimeout_ms = value;
   }

   /**
    * Null until set.
    */
   private static Units RFIMFrequencyUnits;

   public static Units getRFIMFrequencyUnits() {
      return RFIMFrequencyUnits;
   }

   public static void setRFIMFrequencyUnits(Units value) {
      RFIMFrequencyUnits = value;
   }

   private static int          RFIMDecimalsForFreq = 0;

   public static int getRFIMDecimalsForFreq() {
      return RFIMDecimalsForFreq;
   }

   public static void setRFIMDecimalsForFreq(int value) {
      RFIMDecimalsForFreq = value;
   }

   private static int          maxNumberOfRFIMIterations = 0;

   public static int getMaxNumberOfRFIMIterations() {
      return maxNumberOfRFIMIterations;
   }

   public static void setMaxNumberOfRFIMIterations(int value) {
      maxNumberOfRFIMIterations = value;
   }

   private static int          thresholdInterferenceForRFIM = 0;

   public static int getThresholdInterferenceForRFIM() {
      return thresholdInterferenceForRFIM;
   }

   public static void setThresholdInterferenceForRFIM(int value) {
      thresholdInterferenceForRFIM = value;
   }

   private static double       windowLengthForRFIM_HZ = 0.;

   public static double getWindowLengthForRFIM_Hz() {
      return windowLengthForRFIM_HZ;
   }

   public static void setWindowLengthForRFIM_Hz(double value) {
      windowLengthForRFIM_HZ = value;
   }

   private static boolean saveMeasAsIndividualFiles = false;
   
   public static boolean getSaveMeasAsIndividualFilesEnabled() {
      return saveMeasAsIndividualFiles;
   }

   public static void setSaveMeasAsIndividualFilesEnabled(boolean value) {
      saveMeasAsIndividualFiles = value;
   }

   private static boolean saveMeasAsDayfiles = false;

   public static boolean getSaveMeasAsDayfilesEnabled() {
      return saveMeasAsDayfiles;
   }

   public static void setSaveMeasAsDayfilesEnabled(boolean value) {
      saveMeasAsDayfiles = value;
   }

   /**
    * Null until set.
    */
   private static String       sharedOutputFile = null;

   public static String getSharedOutputFile() {
      return sharedOutputFile;
   }

   public static void setSharedOutputFile(String value) {
      sharedOutputFile = value;
   }

   /**
    * Null until set.
    */
   private static IncompleteMeas saveIncompleteMeasurement;

   public static IncompleteMeas getSaveIncompleteMeasurementMode() {
      return saveIncompleteMeasurement;
   }

   public static void setSaveIncompleteMeasurementMode(IncompleteMeas value) {
      saveIncompleteMeasurement = value;
   }

   private static int          defaultFreqReportFrequency = 0;

   public static int getDefaultFreqReportFrequency() {
      return defaultFreqReportFrequency;
   }

   public static void setDefaultFreqReportFrequency(int value) {
      defaultFreqReportFrequency = value;
   }

   private static int          defaultFreqReportHalfBand = 0;

   public static int getDefaultFreqReportHalfBand() {
      return defaultFreqReportHalfBand;
   }

   public static void setDefaultFreqReportHalfBand(int value) {
      defaultFreqReportHalfBand = value;
   }

   private static int          defaultFreqReportThresholdMergeInterval = 0;

   public static int getDefaultFreqReportThresholdMergeInterval() {
      return defaultFreqReportThresholdMergeInterval;
   }

   public static void setDefaultFreqReportThresholdMergeInterval(int value) {
      defaultFreqReportThresholdMergeInterval = value;
   }

   private static int          bytesPerBusAddress = 0;

   public static int getBytesPerBusAddress() {
      return bytesPerBusAddress;
   }

   public static void setBytesPerBusAddress(int value) {
      bytesPerBusAddress = value;
   }

   private static int          bytesPerBusData = 0;

   public static int getBytesPerBusData() {
      return bytesPerBusData;
   }

   public static void setBytesPerBusData(int value) {
      bytesPerBusData = value;
   }

   private static boolean      pciDeveopmentEnabled = false;

   public static boolean getPCIDevelopmentEnabled() {
      return pciDeveopmentEnabled;
   }

   public static void setPCIDevelopmentEnabled(boolean flag) {
      pciDeveopmentEnabled = flag;
   }

   private static int          bytesPerPCIAddress = 0;

   public static int getBytesPerPCIAddress() {
      return bytesPerPCIAddress;
   }

   public static void setBytesPerPCIAddress(int value) {
      bytesPerPCIAddress = value;
   }

   private static int          bytesPerPCIData = 0;

   public static int getBytesPerPCIData() {
      return bytesPerPCIData;
   }

   public static void setBytesPerPCIData(int value) {
      bytesPerPCIData = value;
   }

   private static String       busScriptSignature = null;

   public static String getBusScriptSignature() {
      return busScriptSignature;
   }

   public static void setBusScriptSignature(String value) {
      busScriptSignature = value;
   }

   /**
    * Addresses and their names are kept in separate arrays, one pair for reading and one for
    * writing; this class does not tie their lengths together.
    */
   private static int[]        busReadAddr;

   public static int[] getReadBusAddr() {
      return busReadAddr;
   }

   public static void setReadBusAddr(int[] value) {
      busReadAddr = value;
   }

   private static String[]     busReadAddrNames;

   public static String[] getReadBusAddrNames() {
      return busReadAddrNames;
   }

   public static void setReadBusAddrNames(String[] value) {
      busReadAddrNames = value;
   }

   private static int[]        busWriteAddr;

   public static int[] getWriteBusAddr() {
      return busWriteAddr;
   }

   public static void setWriteBusAddr(int[] value) {
      busWriteAddr = value;
   }

   private static String[]     busWriteAddrNames;

   public static String[] getWriteBusAddrNames() {
      return busWriteAddrNames;
   }

   public static void setWriteBusAddrNames(String[] value) {
      busWriteAddrNames = value;
   }

   /**
    * Starts at 0 until the project sets it.
    */
   private static int          minMaxHeap_MB = 0;

   public static int getMinMaxHeap_MB() {
      return minMaxHeap_MB;
   }

   public static void setMinMaxHeap_MB(int value) {
      minMaxHeap_MB = value;
   }

   //----------------------------------- Control over memory consumption --------------------------------
   //----------------------------------------------------------------------------------------------------

   private static int maxProcessingAccumulativeNumber = 0;

   public static int getMaxProcessingAccumulativeNumber() {
      return maxProcessingAccumulativeNumber;
   }

   public static void setMaxProcessingAccumulativeNumber(int value) {
      maxProcessingAccumulativeNumber = value;
   }

   /**
    * The processing-queue thresholds start at 0, and no ordering among the alert, dangerous and
    * maximum sizes is enforced here.
    */
   private static int processingQueueMaxSize = 0;

   public static int getProcessingQueueMaxSize() {
      return processingQueueMaxSize;
   }

   public static void setProcessingQueueMaxSize(int value) {
      processingQueueMaxSize = value;
   }

   private static int processingQueueAlertSize = 0;

   public static int getProcessingQueueAlertSize() {
      return processingQueueAlertSize;
   }

   public static void setProcessingQueueAlertSize(int value) {
      processingQueueAlertSize = value;
   }

   private static int processingQueueDangerousSize = 0;

   public static int getProcessingQueueDangerousSize() {
      return processingQueueDangerousSize;
   }

   public static void setProcessingQueueDangerousSize(int value) {
      processingQueueDangerousSize = value;
   }

   private static int maxNumberOfEchoBins = 0;

   public static int getMaxNumberOfEchoBins() {
      return maxNumberOfEchoBins;
   }

   public static void setMaxNumberOfEchoBins(int value) {
      maxNumberOfEchoBins = value;
   }

   //--------------------------------------- common ----------------------------------
   //------------------------------------------------------------------------------------------------------

   private static int maxNumberOfPrograms = -1;

   /**
    * The count limits in this block start at -1 until the project sets them.
    */
   public static int getMaxNumberOfPrograms() {
      return maxNumberOfPrograms;
   }

   public static void setMaxNumberOfPrograms(int value) {
      maxNumberOfPrograms = value;
   }

   private static int maxNumberOfSchedules = -1;

   public static int getMaxNumberOfSchedules() {
      return maxNumberOfSchedules;
   }

   public static void setMaxNumberOfSchedules(int value) {
      maxNumberOfSchedules = value;
   }

   private static int maxEntriesInSchedule = -1;

   public static int getMaxEntriesInSchedule() {
      return maxEntriesInSchedule;
   }

   public static void setMaxEntriesInSchedule(int value) {
      maxEntriesInSchedule = value;
   }

   private static int maxNumberOfMetaSchedules = -1;

   public static int getMaxNumberOfMetaSchedules() {
      return maxNumberOfMetaSchedules;
   }

   public static void setMaxNumberOfMetaSchedules(int value) {
      maxNumberOfMetaSchedules = value;
   }

   private static int maxEntriesInMetaSchedule = -1;

   public static int getMaxEntriesInMetaSchedule() {
      return maxEntriesInMetaSchedule;
   }

   public static void setMaxEntriesInMetaSchedule(int value) {
      maxEntriesInMetaSchedule = value;
   }

   private static int          maxNumberOfSSTExtensionsInSet = 0;

   public static int getMaxNumberOfSSTExtensionsInSet() {
      return maxNumberOfSSTExtensionsInSet;
   }

   public static void setMaxNumberOfSSTExtensionsInSet(int value) {
      maxNumberOfSSTExtensionsInSet = value;
   }

   private static int maxNumberOfSSTs = -1;

   public static int getMaxNumberOfSSTs() {
      return maxNumberOfSSTs;
   }

   public static void setMaxNumberOfSSTs(int value) {
      maxNumberOfSSTs = value;
   }

   private static int maxPROGSCHDversion = -1;

   public static int getMaxVersionOfPROGSCHD() {
      return maxPROGSCHDversion;
   }

   public static void setMaxVersionOfPROGSCHD(int value) {
      maxPROGSCHDversion = value;
   }

   private static int maxSizeOfFreqFlexTable = -1;

   public static int getMaxSizeOfFreqFlexTable() {
      return maxSizeOfFreqFlexTable;
   }

   public static void setMaxSizeOfFreqFlexTable(int value) {
      maxSizeOfFreqFlexTable = value;
   }

   private static int maxNumberOfRFIntervals = -1;

   public static int getMaxNumberOfRFIntervals() {
      return maxNumberOfRFIntervals;
   }

   public static void setMaxNumberOfRFIntervals(int value) {
      maxNumberOfRFIntervals = value;
   }

   private static int          maxLogNumberOfRepeats = -1;

   public static int getMaxLogNumberOfRepeats() {
      return maxLogNumberOfRepeats;
   }

   public static void setMaxLogNumberOfRepeats(int value) {
      maxLogNumberOfRepeats = value;
   }

   private static boolean twoRFILSupport = false;

   public static boolean getTwoRFILSupportEnabled() {
      return twoRFILSupport;
   }

   public static void setTwoRFILSupportEnabled(boolean value) {
      twoRFILSupport = value;
   }

   // support of permanently damaged antennas
   private static boolean antennaDamageSupport = false;

   public static boolean getAntennaDamageSupportEnabled() {
      return antennaDamageSupport;
   }

   public static void setAntennaDamageSupportEnabled(boolean value) {
      antennaDamageSupport = value;
   }

   // when disabled, only version 1 of data formats is used
   private static boolean dataVersioningSupport = false;

   public static boolean getDataVersioningSupportEnabled() {
      return dataVersioningSupport;
   }

   /**
    * Turning this on makes every version getter above read its array, so setUMSSVersions,
    * setUMSHVersions, setPrefaceVersions and setProgramVersions should have stored non-empty
    * arrays by then.
    */
   public static void setDataVersioningSupportEnabled(boolean value) {
      dataVersioningSupport = value;
   }

//----------------------------------------- Running processing information ----------------------------------------
//-----------------------------------------------------------------------------------------------------------------

   private static double digitizingFrequency_Hz = -1;

   /**
    * Stored internally in hertz, so the getter converts from U_Hz into the requested units on each
    * call. The initial -1 Hz is converted like any other value.
    */
   public static double getDigitizingFrequency(Units units) {
      return U_Hz.get().qy(digitizingFrequency_Hz).get(units);
   }

   /**
    * Converts value from the given units into hertz before storing, so a later get in other units
    * returns the same quantity in those units.
    */
   public static void setDigitizingFrequency(double value, Units units) {
      digitizingFrequency_Hz = units.qy(value).get(U_Hz.get());
   }

   //----------------------------- Sounding scheme representation related constants -----------------------------------
   //-----------------------------------------------------------------------------------------------------------------

   private static int tickLength_us;
   
   /**
    * Raw microsecond count, as stored by setTickLength_us.
    */
   public static int getTickLength_us() {
      return tickLength_us;
   }

   public static double getTickLength_ms() {
      return getTickLength(U_ms.get());
   }

   /**
    * Rounds up rather than truncating: a tick of 2500 µs is 2.5 ms and gives 3, while exactly 2000
    * µs gives 2.
    */
   public static int getCeilOfTickLength_ms() {
      return (int) Math.ceil(getTickLength_ms());
   }


   /**
    * tickLength_us is an int count of microseconds, converted to the requested units on each call.
    */
   public static double getTickLength(Units units) {
      return U_us.get().qy(tickLength_us).get(units);
   }

   public static void setTickLength_us(int value) {
      tickLength_us = value;
   }

   private static Units shortestInterpulsePeriodUnits;

   public static Units getShortestInterpulsePeriodUnits() {
      return shortestInterpulsePeriodUnits;
   }

   public static void setShortestInterpulsePeriodUnits(Units value) {
      shortestInterpulsePeriodUnits = value;
   }

   private static int shortestInterpulsePeriod_us = -1;

   public static int getShortestInterpulsePeriod_us() {
      return shortestInterpulsePeriod_us;
   }

   public static void setShortestInterpulsePeriod_us(int value) {
      shortestInterpulsePeriod_us = value;
   }

   private static int maxInterpulsePeriod = -1;

   public static int getMaxInterpulsePeriod() {
      return maxInterpulsePeriod;
   }

   public static void setMaxInterpulsePeriod(int value) {
      maxInterpulsePeriod = value;
   }

   private static double samplingPeriod_us = 1.;

   public static double getSamplingPeriod_us() {
      return samplingPeriod_us;
   }

   public static void setSamplingPeriod_us(double value) {
      samplingPeriod_us = value;
   }

   // number of samples in shortest interpulse period
   public static int getSamplesInShortestInterpulsePeriod() {
      // The tiny addend stops a quotient that floating-point division leaves just below a whole
      // number from truncating one sample short. Example: 10000 µs over 2.5 µs gives 4000. With
      // the default shortest period of -1 and sampling of 1 µs, the result is -0.99999999, which
      // truncates toward zero to 0.
      return (int) (shortestInterpulsePeriod_us / samplingPeriod_us + 0.00000001);
   }

   //------------------------------------- Representative display values ----------------------------------
   //------------------------------------------------------------------------------------------------------------

   private static double representativeRange_km = -1;

   /**
    * The representative display values start at -1, and minAmpToShowPhase at 100, until set.
    */
   public static double getRepresentativeRange_km() {
      return representativeRange_km;
   }

   public static void setRepresentativeRange_km(double value) {
      representativeRange_km = value;
   }

   private static double representativeZoomMinFreq_kHz = -1;

   public static double getRepresentativeZoomMinFreq_kHz() {
      return representativeZoomMinFreq_kHz;
   }

   public static void setRepresentativeZoomMinFreq_kHz(double value) {
      representativeZoomMinFreq_kHz = value;
   }

   private static double representativeZoomMaxFreq_kHz = -1;

   public static double getRepresentativeZoomMaxFreq_kHz() {
      return representativeZoomMaxFreq_kHz;
   }

   public static void setRepresentativeZoomMaxFreq_kHz(double value) {
      representativeZoomMaxFreq_kHz = value;
   }

   private static double representativeZoomMinRange_km = -1;

   public static double getRepresentativeZoomMinRange_km() {
      return representativeZoomMinRange_km;
   }

   public static void setRepresentativeZoomMinRange_km(double value) {
      representativeZoomMinRange_km = value;
   }

   private static double representativeZoomMaxRange_km = -1;

   public static double getRepresentativeZoomMaxRange_km() {
      return representativeZoomMaxRange_km;
   }

   public static void setRepresentativeZoomMaxRange_km(double value) {
      representativeZoomMaxRange_km = value;
   }

   private static double representativeZoomMaxAmp = -1;

   public static double getRepresentativeZoomMaxAmp() {
      return representativeZoomMaxAmp;
   }

   public static void setRepresentativeZoomMaxAmp(double value) {
      representativeZoomMaxAmp = value;
   }

   private static double       minAmpToShowPhase = 100;

   public static double getMinAmpToShowPhase() {
      return minAmpToShowPhase;
   }

   public static void setMinAmpToShowPhase(double value) {
      minAmpToShowPhase = value;
   }

   //--------------------------------------- Supported monitoring capabilities ----------------------------------
   //------------------------------------------------------------------------------------------------------------

   private static boolean escProtocolVersionMaintained = false;

   public static boolean getESCProtocolVersionMaintained() {
      return escProtocolVersionMaintained;
   }

   public static void setESCProtocolVersionMaintained(boolean value) {
      escProtocolVersionMaintained = value;
   }

   private static boolean escMinorVersionMaintained = false;

   public static boolean getESCMinorVersionMaintained() {
      return escMinorVersionMaintained;
   }

   public static void setESCMinorVersionMaintained(boolean value) {
      escMinorVersionMaintained = value;
   }

   private static boolean progschedVersionMaintained = false;

   public static boolean getProgschedVersionMaintained() {
      return progschedVersionMaintained;
   }

   public static void setProgschedVersionMaintained(boolean value) {
      progschedVersionMaintained = value;
   }

   private static boolean rfilVersionMaintained = false;

   public static boolean getRFILVersionMaintained() {
      return rfilVersionMaintained;
   }

   public static void setRFILVersionMaintained(boolean value) {
      rfilVersionMaintained = value;
   }

   private static boolean batteryStatusMaintained = false;

   public static boolean getBatteryStatusMaintained() {
      return batteryStatusMaintained;
   }

   public static void setBatteryStatusMaintained(boolean value) {
      batteryStatusMaintained = value;
   }

   private static boolean fileChannelCommanding = false;

   public static boolean getFileChannelCommandingEnabled() {
      return fileChannelCommanding;
   }

   public static void setFileChannelCommandingEnabled(boolean value) {
      fileChannelCommanding = value;
   }

   private static String[] fileChannelFileNames = new String[0];

   public static String[] getFileChannelFileNames() {
      // Returns a new array with macros expanded on every call and leaves fileChannelFileNames
      // untouched. The stored names keep their $(…) placeholders and reflect a station change on
      // the next call.
      return replaceMacros(fileChannelFileNames);
   }


   // replaces macros in each of the names
   private static String[] replaceMacros(String[] names) {
      // Copies into a new array of the same length. An empty input gives an empty output; a null
      // element would make replaceMacros(String) throw NullPointerException.
      String[] adjustedNames = new String[names.length];
      for (int i=0; i<names.length; ++i) adjustedNames[i] = replaceMacros(names[i]);
      return adjustedNames;
   }

   // replaces all $(macro) instances in name for defined macro
   private static String replaceMacros(String name) {
      // The regex escapes $ and the parentheses, so only the literal "$(URSI)" matches. For a
      // station whose getUrsi() returns "ABC", "data_$(URSI).txt" becomes "data_ABC.txt".
      // getMacroValue runs once per macro per name, refreshing VALUES each time.
      for (int i=0; i<MACROS.length; ++i)
         name = name.replaceAll("\\$\\(" + MACROS[i] + "\\)", getMacroValue(i));
      return name;
   }

   /**
    * Checks the index against MACROS, then refreshes VALUES before reading it. An index outside
    * the range throws IllegalArgumentException.
    */
   private static String getMacroValue(int index) {
      if (index >= 0 && index < MACROS.length) {
         fillMacroValues();
         return VALUES[index];
      }
      else throw new IllegalArgumentException("illegal macro index, " + index);
   }

   /**
    * getStation() is called on getCP() unconditionally, so getCP() must return a non-null
    * IxreDor_ControlPar. Any MACROS entry other than "URSI" throws, so a new macro needs its own
    * branch here and a slot in VALUES.
    */
   private static void fillMacroValues() {
      AbstractStation station = getCP().getStation();
      for (int i=0; i<MACROS.length; ++i) {
         if (MACROS[i].equals("URSI")) {
            // With no station, VALUES[i] keeps its previous value, so "UNKNOWN" or the last
            // station's code is substituted.
            if (station != null) VALUES[i] = station.getUrsi();
         }
         else throw new RuntimeException("Unknown macro " + MACROS[i]);
      }
   }


   /**
    * Stores the array as given. Macros are expanded only when names are read through
    * getFileChannelFileNames.
    */
   public static void setFileChannelFileNames(String[] value) {
      fileChannelFileNames = value;
   }

   //---------------------------------------------------------------------------------------------
   //---------------------------------------------------------------------------------------------

   private static String operationalStateName;

   public static String getOperationalStateName() {
      return operationalStateName;
   }

   public static void setOperationalStateName(String value) {
      operationalStateName = value;
   }

   private static boolean sstAutoBuildingIsPossible;

   /**
    * The getter and setter have different names but share sstAutoBuildingIsPossible.
    */
   public static boolean getAutoSSTAdditionIsPossible() {
      return sstAutoBuildingIsPossible;
   }

   /**
    * Writes the same field that getAutoSSTAdditionIsPossible reads.
    */
   public static void setAutoSSTBuildingIsPossible(boolean value) {
      sstAutoBuildingIsPossible = value;
   }

   private static boolean snapToTimeGridIsPossible;

   public static boolean getSnapToTimeGridIsPossible() {
      return snapToTimeGridIsPossible;
   }

   public static void setSnapToTimeGridIsPossible(boolean value) {
      snapToTimeGridIsPossible = value;
   }

   private static boolean snapToTimeGridDefault;

   public static boolean getSnapToTimeGridDefault() {
      return snapToTimeGridDefault;
   }

   public static void setSnapToTimeGridDefault(boolean value) {
      snapToTimeGridDefault = value;
   }

   private static boolean snapCampaignsToTimeGridDefault;

   public static boolean getSnapCampaignsToTimeGridDefault() {
      return snapCampaignsToTimeGridDefault;
   }

   public static void setSnapCampaignsToTimeGridDefault(boolean value) {
      snapCampaignsToTimeGridDefault = value;
   }

   private static boolean defaultAltitudeForDayNightModelIsPossible;

   public static boolean getDefaultAltitudeForDayNightModelIsPossible() {
      return defaultAltitudeForDayNightModelIsPossible;
   }

   public static void setDefaultAltitudeForDayNightModelIsPossible(boolean value) {
      defaultAltitudeForDayNightModelIsPossible = value;
   }


   private static double initialDefaultAltitudeForDayNightModel_km;

   public static double getInitialDefaultAltitudeForDayNightModel_km() {
      return initialDefaultAltitudeForDayNightModel_km;
   }

   public static void setInitialDefaultAltitudeForDayNightModel_km(double value) {
      initialDefaultAltitudeForDayNightModel_km = value;
   }

   private static boolean sstManualEditorExtensionExists;

   public static boolean getSSTManualEditorExtensionExists() {
      return sstManualEditorExtensionExists;
   }

   public static void setSSTManualEditorExtensionExists(boolean value) {
      sstManualEditorExtensionExists = value;
   }

   private static boolean groupDataByDayFolders = false;

   public static boolean getGroupDataByDayFoldersEnabled() {
      return groupDataByDayFolders;
   }

   public static void setGroupDataByDayFoldersEnabled(boolean value) {
      groupDataByDayFolders = value;
   }

   private static boolean groupDataByTypeFolders = false;

   public static boolean getGroupDataByTypeFoldersEnabled() {
      return groupDataByTypeFolders;
   }

   public static void setGroupDataByTypeFoldersEnabled(boolean value) {
      groupDataByTypeFolders = value;
   }


   private static boolean groupDataByDayFirst = false;

   public static boolean getGroupDataByDayFirstEnabled() {
      return groupDataByDayFirst;
   }

   public static void setGroupDataByDayFirstEnabled(boolean value) {
      groupDataByDayFirst = value;
   }
   //--------------------------------- General information  ---------------------------------
   //----------------------------------------------------------------------------------------

   private static String       stationIsNotSetMsg;

   public static String getStationIsNotSetMsg() {
      return stationIsNotSetMsg;
   }

   public static void setStationIsNotSetMsg(String msg) {
      stationIsNotSetMsg = msg;
   }

   //---------------------------------- Frequency related characteristics -------------------------
   //----------------------------------------------------------------------------------------------

   // Units of coarse frequencies
   private static Units        freqCoarseUnits;

   /**
    * Starts null. The unit-aware minimum and maximum frequency methods convert through it.
    */
   public static Units getFreqCoarseUnits() {
      return freqCoarseUnits;
   }

   public static void setFreqCoarseUnits(Units units) {
      freqCoarseUnits = units;
   }

   // Units of fine frequencies
   private static Units        freqFineUnits;

   public static Units getFreqFineUnits() {
      return freqFineUnits;
   }

   public static void setFreqFineUnits(Units units) {
      freqFineUnits = units;
   }

   private static Units[]      freqHumanCoarseUnits;

   public static Units[] getFreqHumanCoarseUnits() {
      return freqHumanCoarseUnits;
   }

   public static void setFreqHumanCoarseUnits(Units[] units) {
      freqHumanCoarseUnits = units;
   }

   private static Units[]      freqHumanFineUnits;

   public static Units[] getFreqHumanFineUnits() {
      return freqHumanFineUnits;
   }

   public static void setFreqHumanFineUnits(Units[] units) {
      freqHumanFineUnits = units;
   }

   private static Units[] freqForIonoPresentationUnits;

   public static Units[] getFreqForIonoPresentationUnits() {
      return freqForIonoPresentationUnits;
   }

   public static void setFreqForIonoPresentationUnits(Units[] units) {
      freqForIonoPresentationUnits = units;
   }

   private static Units        freqOffsetUnits;

   public static Units getFreqOffsetUnits() {
      return freqOffsetUnits;
   }

   public static void setFreqOffsetUnits(Units value) {
      freqOffsetUnits = value;
   }

   private static Units        distanceUnits;

   public static Units getDistanceUnits() {
      return distanceUnits;
   }

   public static void setDistanceUnits(Units units) {
      distanceUnits = units;
   }

   private static Units        minimalDistanceUnits;

   public static Units getMinimalDistanceUnits() {
      return minimalDistanceUnits;
   }

   public static void setMinimalDistanceUnits(Units units) {
      minimalDistanceUnits = units;
   }

   private static Units[]      distanceHumanUnits;

   public static Units[] getDistanceHumanUnits() {
      return distanceHumanUnits;
   }

   public static void setDistanceHumanUnits(Units[] units) {
      distanceHumanUnits = units;
   }

   private static Units[] distanceForIonoPresentationUnits;

   public static Units[] getDistanceForIonoPresentationUnits() {
      return distanceForIonoPresentationUnits;
   }

   public static void setDistanceForIonoPresentationUnits(Units[] units) {
      distanceForIonoPresentationUnits = units;
   }

   private static Units freqReportFrequencyUnits;
   
   public static Units getFreqReportFrequencyUnits() {
      return freqReportFrequencyUnits;
   }

   public static void setFreqReportFrequencyUnits(Units units) {
      freqReportFrequencyUnits = units;
   }

   private static Units freqReportHalfBandUnits;
   
   public static Units getFreqReportHalfBandUnits() {
      return freqReportHalfBandUnits;
   }
   
   public static void setFreqReportHalfBandUnits(Units units) {
      freqReportHalfBandUnits = units;
   }
   
   private static Units freqReportThresholdMergeIntervalUnits;

   public static Units getFreqReportThresholdMergeIntervalUnits() {
      return freqReportThresholdMergeIntervalUnits;
   }
   
   public static void setFreqReportThresholdMergeIntervalUnits(Units units) {
      freqReportThresholdMergeIntervalUnits = units;
   }
   
   // Measured in freqCoarseUnits
   private static int          minFreq = -1;
   
   public static int getMinFreq() {
      return minFreq;
   }
   
   public static void setMinFreq(int value) {
      minFreq = value;
   }
   
   // Measured in freqCoarseUnits
   private static int          maxFreq = -1;
   
   public static int getMaxFreq() {
      return maxFreq;
   }
   
   public static void setMaxFreq(int value) {
      maxFreq = value;
   }

   /**
    * Converts the stored integer from freqCoarseUnits. Because freqCoarseUnits starts null,
    * setFreqCoarseUnits must run before this method or the matching unit-aware setter is used.
    */
   public static double getMinFreq(Units units) {
      return freqCoarseUnits.qy(minFreq).get(units);
   }

   public static void setMinFreq(double value, Units units) {
      // The (int) cast truncates toward zero. With kilohertz as the coarse unit, 1500.7 kHz is
      // stored as 1500, and 2.0004 MHz becomes 2000.
      minFreq = (int) units.qy(value).get(freqCoarseUnits);
   }

   public static double getMaxFreq(Units units) {
      return freqCoarseUnits.qy(maxFreq).get(units);
   }

   public static void setMaxFreq(double value, Units units) {
      // Same conversion and truncation as setMinFreq(double, Units).
      maxFreq = (int) units.qy(value).get(freqCoarseUnits);
   }

   // Measured in freqFineUnits
   private static int          minLinCoarseFreqStep = -1;

   public static int getMinLinCoarseFreqStep() {
      return minLinCoarseFreqStep;
   }

   public static void setMinLinCoarseFreqStep(int value) {
      minLinCoarseFreqStep = value;
   }

   // Measured in freqFineUnits
   private static int          maxLinCoarseFreqStep = -1;

   public static int getMaxLinCoarseFreqStep() {
      return maxLinCoarseFreqStep;
   }

   public static void setMaxLinCoarseFreqStep(int value) {
      maxLinCoarseFreqStep = value;
   }

   public static double getMinLinCoarseFreqStep(Units units) {
      return freqFineUnits.qy(minLinCoarseFreqStep).get(units);
   }

   public static void setMinLinCoarseFreqStep(double value, Units units) {
      // Truncates in freqFineUnits, so a step smaller than one fine unit is stored as 0.
      // setFreqFineUnits must have run first.
      minLinCoarseFreqStep = (int) units.qy(value).get(freqFineUnits);
   }

   public static double getMaxLinCoarseFreqStep(Units units) {
      return freqFineUnits.qy(maxLinCoarseFreqStep).get(units);
   }

   public static void setMaxLinCoarseFreqStep(double value, Units units) {
      maxLinCoarseFreqStep = (int) units.qy(value).get(freqFineUnits);
   }

   // Measured in distanceUnits
   private static int          minDistance = -1;

   public static int getMinDistance() {
      return minDistance;
   }

   public static void setMinDistance(int value) {
      minDistance = value;
   }

   // Measured in distanceUnits
   private static int          maxDistance = -1;

   public static int getMaxDistance() {
      return maxDistance;
   }
   
   public static void setMaxDistance(int value) {
      maxDistance = value;
   }

   public static double getMinDistance(Units units) {
      // Needs distanceUnits set; the stored integer is converted from those units.
      return distanceUnits.qy(minDistance).get(units); 
   }
   
   public static void setMinDistance(double value, Units units) {
      // Converts into distanceUnits and truncates toward zero, as the frequency setters do.
      minDistance = (int) units.qy(value).get(distanceUnits);
   }
   
   public static double getMaxDistance(Units units) {
      return distanceUnits.qy(maxDistance).get(units);
   }
   
   public static void setMaxDistance(double value, Units units) {
      maxDistance = (int) units.qy(value).get(distanceUnits);
   }
   
   //------------------------- Information about possible instrument functionality ---------------
   //---------------------------------------------------------------------------------------------

   private static boolean      polarizationEnabled;
   
   public static boolean getPolarizationEnabled() {
      return polarizationEnabled;
   }
   
   public static void setPolarizationEnabled(boolean value) {
      polarizationEnabled = value;
   }

   //--------------------------------------------------------------------------------------------------------
   // Stations, operations and their interpretations
   //--------------------------------------------------------------------------------------------------------

   // Station-Project relationship
   private static boolean      uniqueStationProject;
   
   public static boolean getUniqueStationProject() {
      return uniqueStationProject;
   }
   
   public static void setUniqueStationProject(boolean value) {
      uniqueStationProject = value;
   }

   // range of station identifiers
   private static int          minStationID;
   
   /**
    * The station ID bounds are stored separately. Nothing here checks that the minimum does not
    * exceed the maximum.
    */
   public static int getMinStationID() {
      return minStationID;
   }
   
   public static void setMinStationID(int value) {
      minStationID = value;
   }
   
   private static int          maxStationID;
   
   public static int getMaxStationID() {
      return maxStationID;
   }
   
   public static void setMaxStationID(int value) {
      maxStationID = value;
   }
   
   // directory and file extension for local station information
   private static String       stationsDir ;
   
   public static String getStationsDir() {
      return stationsDir;
   }

   public static void setStationsDir(String value) {
      stationsDir = value;
   }

   private static String       stationFileExt;
   
   public static String getStationFileExt() {
      return stationFileExt;
   }
   
   public static void setStationFileExt(String value) {
      stationFileExt = value;
   }
   
   // code of basic sounding operation
   private static int          opCodeSounding = 0;
   
   public static int getOpCodeSounding() {
      return opCodeSounding;
   }
   
   public static void setOpCodeSounding(int value) {
      opCodeSounding = value;
   }
   
   private static boolean      saveOnlyRawData;
   
   public static boolean getSaveOnlyRawData() {
      return saveOnlyRawData;
   }
   
   public static void setSaveOnlyRawData(boolean value) {
      saveOnlyRawData = value;
   }
   
   private static boolean      dataProcessingDrivenByProgram;
   
   public static boolean getDataProcessingDrivenByProgram() {
      return dataProcessingDrivenByProgram;
   }
   
   public static void setDataProcessingDrivenByProgram(boolean value) {
      dataProcessingDrivenByProgram = value;
   }
   
   //--------------------------------- Information on user interface ----------------------------------------------
   //--------------------------------------------------------------------------------------------------------------
   
   public static int getNumberOfOperations() {
      // This count drives the loops of the data-producing-operation methods at the end of the
      // class. It is set on its own and is not derived from the length of operationMnems or
      // operationNames.
      return numberOfOperations;
   }
   
   public static void setNumberOfOperations(int value) {
      numberOfOperations = value;
   }
   
   /**
    * Declared after its accessors, which Java allows for fields used inside method bodies; it
    * starts at 0.
    */
   private static int          numberOfOperations = 0;
   
   private static String[]     operationMnems;
   
   public static String[] getOperationMnems() {
      return operationMnems;
   }
   
   public static void setOperationMnems(String[] value) {
      operationMnems = value;
   }
   
   private static String[]     operationNames;
   
   public static String[] getOperationNames() {
      return operationNames;
   }
   
   public static void setOperationNames(String[] value) {
      operationNames = value;
   }
   
   private static String[]     operationDescs;

   /**
    * The per-operation arrays are stored independently, and this class does not tie their lengths
    * to numberOfOperations.
    */
   private static boolean[]    operationVisibleToOperator;
   
   public static String[] getOperationDescs() {
      return operationDescs;
   }
   
   public static void setOperationDescs(String[] value) {
      operationDescs = value;
   }
   
   public static boolean[] getOperationVisibleToOperator() {
      return operationVisibleToOperator;
   }
   
   public static void setOperationVisibleToOperator(boolean[] value) {
      operationVisibleToOperator = value;
   }
   
   // Operation color codes
   private static Color[] operationColorCodes;
   public static Color[] getOperationColorCodes() {
      return operationColorCodes;
   }
   
   public static void setOperationColorCodes(Color[] value) {
      operationColorCodes = value;
   }
   
   private static   Color[]    scheduleBackgroundColorCodes;
   
   public static Color[] getScheduleBackgroundColorCodes() {
      return scheduleBackgroundColorCodes;
   }
   
   public static void setScheduleBackgroundColorCodes(Color[] value) {
      scheduleBackgroundColorCodes = value;
   }
   
   private static Color        optionalColorCode;
   
   public static Color getOptionalColorCode() {
      return optionalColorCode;
   }
   
   public static void setOptionalColorCode(Color value) {
      optionalColorCode = value;
   }
   
   /**
    * Starts at 0, like every int field without an initializer.
    */
   private static int          numberOfAllProcessSteps;
   
   public static int getNumberOfAllProcessSteps() {
      return numberOfAllProcessSteps;
   }
   
   public static void setNumberOfAllProcessSteps(int value) {
      numberOfAllProcessSteps = value;
   }
   
   private static String[]     psNames;
   
   public static String[] getPsNames() {
      return psNames;
   }
   
   public static void setPsNames(String[] value) {
      psNames = value;
   }
   
   /**
    * The process-step codes are plain ints set by the project. Nothing here checks them for
    * uniqueness or against numberOfAllProcessSteps.
    */
   private static int          psCodeRaw;
   
   public static int getPsCodeRaw() {
      return psCodeRaw;
   }
   
   public static void setPsCodeRaw(int value) {
      psCodeRaw = value;
   }
   
   private static int          psCodeRFIM;
   
   public static int getPsCodeRFIM() {
      return psCodeRFIM;
   }
   
   public static void setPsCodeRFIM(int value) {
      psCodeRFIM = value;
   }
   
   private static int          psCodeCompression;
   
   public static int getPsCodeCompression() {
      return psCodeCompression;
   }
   
   public static void setPsCodeCompression(int value) {
      psCodeCompression = value;
   }
   
   private static int          psCodeSumComplementary;
   
   public static int getPsCodeSumComplementary() {
      return psCodeSumComplementary;
   }
   
   public static void setPsCodeSumComplementary(int value) {
      psCodeSumComplementary = value;
   }
   
   private static int          psCodeDopplerCalc;
   
   public static int getPsCodeDopplerCalc() {
      return psCodeDopplerCalc;
   }
   
   public static void setPsCodeDopplerCalc(int value) {
      psCodeDopplerCalc = value;
   }
   
   private static int          psCodeIonogramCalc;
   
   public static int getPsCodeIonogramCalc() {
      return psCodeIonogramCalc;
   }
   
   public static void setPsCodeIonogramCalc(int value) {
      psCodeIonogramCalc = value;
   }
   
   private static int          psCodeChannelEqCalc;
   
   public static int getPsCodeChannelEqCalc() {
      return psCodeChannelEqCalc;
   }
   
   public static void setPsCodeChannelEqCalc(int value) {
      psCodeChannelEqCalc = value;
   }
   
   private static int          psCodeChannelEqAppl;
   
   public static int getPsCodeChannelEqAppl() {
      return psCodeChannelEqAppl;
   }
   
   public static void setPsCodeChannelEqAppl(int value) {
      psCodeChannelEqAppl = value;
   }
   
   private static int          psCodeAvgHeights;
   
   /**
    * Reads psCodeAvgHeights; this getter and its setter are the only access to that field.
    */
   public static int getPsCodeAvgOverTime() {
      return psCodeAvgHeights;
   }
   
   public static void setPsCodeAvgOverTime(int value) {
      psCodeAvgHeights = value;
   }
   
   private static int          psCodeTwinFreqs;
   public static int getPsCodeTwinFreqs() {
      return psCodeTwinFreqs;
   }
   
   public static void setPsCodeTwinFreqs(int value) {
      psCodeTwinFreqs = value;
   }
   
   /**
    * The data-product indexes start at 0, like other int fields without an initializer.
    */
   private static int          dpIndexRaw;
   
   public static int getDPIndexRaw() {
      return dpIndexRaw;
   }
   
   public static void setDPIndexRaw(int value) {
      dpIndexRaw = value;
   }
   
   private static int          dpIndexDopplerCalc;
   
   public static int getDPIndexDopplerCalc() {
      return dpIndexDopplerCalc;
   }
   
   public static void setDPIndexDopplerCalc(int value) {
      dpIndexDopplerCalc = value;
   }
   
   private static int          dpIndexIonogramCalc;
   
   public static int getDPIndexIonogramCalc() {
      return dpIndexIonogramCalc;
   }
   
   public static void setDPIndexIonogramCalc(int value) {
      dpIndexIonogramCalc = value;
   }
   
   private static boolean angleOfArrivalProcessingPossible;
   
   public static boolean getAngleOfArrivalProcessingPossible() {
      return angleOfArrivalProcessingPossible;
   }
   
   public static void setAngleOfArrivalProcessingPossible(boolean value) {
      angleOfArrivalProcessingPossible = value;
   }
   
   private static boolean angleOfArrivalUsePhaseAnalysis;
   
   public static boolean getAngleOfArrivalUsePhaseAnalysis() {
      return angleOfArrivalUsePhaseAnalysis;
   }
   
   public static void setAngleOfArrivalUsePhaseAnalysis(boolean value) {
      angleOfArrivalUsePhaseAnalysis = value;
   }

   //-----------------------------------------------------------------------------------------------------------------------
   //-----------------------------------------------------------------------------------------------------------------------
   private static int        numberOfHKTypes;

   public static int getNumberOfHKTypes() {
      return numberOfHKTypes;
   }

   public static void setNumberOfHKTypes(int value) {
      numberOfHKTypes = value;
   }

   // Names of packets of each type

   private static String[]      scPacketNames;

   private static String[]      hkPacketNames;

   private static String[]        msgPacketNames;

   private static String[]        errPacketNames;

/**
 * Starts at 0 until set.
 */
private static int          pktLogMaskLength;

public static int getPktLogMaskLength() {
 return pktLogMaskLength;
}

public static void setPktLogMaskLength(int value) {
 pktLogMaskLength = value;
}


public static String[] getScPacketNames() {
   return scPacketNames;
}

public static void setScPacketNames(String[] names) {
   scPacketNames = names;
}

public static String[] getHkPacketNames() {
   return hkPacketNames;
}

public static void setHkPacketNames(String[] names) {
   hkPacketNames = names;
}

public static String[] getMsgPacketNames() {
   return msgPacketNames;
}

public static void setMsgPacketNames(String[] names) {
   msgPacketNames = names;
}

public static String[] getErrPacketNames() {
   return errPacketNames;
}

public static void setErrPacketNames(String[] names) {
   errPacketNames = names;
}

   private static boolean      bulkSSTUploadPossible;

   public static boolean getBulkSSTUploadPossible() {
      return bulkSSTUploadPossible;
   }

   public static void setBulkSSTUploadPossible(boolean value) {
      bulkSSTUploadPossible = value;
   }

   //--------------------------------------- Sounding services procedures  ---------------------------
   //-------------------------------------------------------------------------------------------------

   private static String[]     fileFormatNames;
   
   public static String[] getFileFormatNames() {
      return fileFormatNames;
   }
   
   public static void setFileFormatNames(String[] value) {
      fileFormatNames = value;
   }
   
   private static String[]     fileFormatExtensions;
   
   public static String[] getFileFormatExtensions() {
      return fileFormatExtensions;
   }
   public static void setFileFormatExtensions(String[] value) {
      fileFormatExtensions = value;
   }

   /**
    * Both frame minimums start at -1 until set.
    */
   private static int          minFrameWidth = -1;

   public static int getMinFrameWidth() {
      return minFrameWidth;
   }

   public static void setMinFrameWidth(int value) {
      minFrameWidth = value;
   }

   private static int          minFrameHeight = -1;

   public static int getMinFrameHeight() {
      return minFrameHeight;
   }

   public static void setMinFrameHeight(int value) {
      minFrameHeight = value;
   }
   
   private static String       msgErrPrefix;
   
   public static String getMsgErrPrefix() {
      return msgErrPrefix;
   }
   
   public static void setMsgErrPrefix(String value) {
      msgErrPrefix = value;
   }
   
   /**
    * Holds whatever Thread the caller registers; null until then.
    */
   private static Thread       splashThread;
   public static Thread getSplashThread() {
      return splashThread;
   }
   public static void setSplashThread(Thread value) {
      splashThread = value;
   }

   //------------------------------------------------------------------------------------------------------------
   //------------------------------------------------------------------------------------------------------------

   private static boolean      advanceBrowsingSupported;
   /**
    * Reads advanceBrowsingSupported, which starts false.
    */
   public static boolean getAdvancedBrowsingSupported() {
      return advanceBrowsingSupported;
   }
   public static void setAdvancedBrowsingSupported(boolean value) {
      advanceBrowsingSupported = value;
   }

   private static boolean      advancedBrowsingOnlyInPureDataAnalysis;
   public static boolean getAdvancedBrowsingOnlyInPureDataAnalysis() {
   
      return advancedBrowsingOnlyInPureDataAnalysis;
   }
   
   public static void setAdvancedBrowsingOnlyInPureDataAnalysis(boolean value) {
      advancedBrowsingOnlyInPureDataAnalysis = value;
   }
   
   //------------------------------------------------------------------------------------------------------------
   //------------------------------------------------------------------------------------------------------------
   
   private static int          sstBuildNumberOfDays;
   
   /**
    * Starts at 0 until set.
    */
   public static int getSSTBuildNumberOfDays() {
      return sstBuildNumberOfDays;
   }
   
   public static void setSSTBuildNumberOfDays(int value) {
      sstBuildNumberOfDays = value;
   }
   
   //------------------------------------------------------------------------------------------------------------
   //------------------------------------------------------------------------------------------------------------    
   
   private static int          timelineLength_min;
   
   /**
    * The timeline settings in this block start at 0 until the project sets them.
    */
   public static int getTimelineLength_min() {
      return timelineLength_min;
   }
   
   public static void setTimelineLength_min(int value) {
      timelineLength_min = value;
   }
   
   private static int          realTimelineLength_min;
   
   public static int getRealTimelineLength_min() {
      return realTimelineLength_min;
   }
   
   public static void setRealTimelineLength_min(int value) {
      realTimelineLength_min = value;
   }
   
   private static int          realTimelineRefreshInterval_ms;

   public static int getRealTimelineRefreshInterval_ms() {
      return realTimelineRefreshInterval_ms;
   }
   
   public static void setRealTimelineRefreshInterval_ms(int value) {
      realTimelineRefreshInterval_ms = value;
   }
   
   private static int          timelineMaxNumberOfProgramsToDraw;
   
   public static int getTimelineMaxNumberOfProgramsToDraw() {
      return timelineMaxNumberOfProgramsToDraw;
   }
   
   public static void setTimelineMaxNumberOfProgramsToDraw(int value) {
      timelineMaxNumberOfProgramsToDraw = value;
   }
   
   private static int          timelineMaxNumberOfSchedulesToDraw;
   
   public static int getTimelineMaxNumberOfSchedulesToDraw() {
      return timelineMaxNumberOfSchedulesToDraw;
   }
   
   public static void setTimelineMaxNumberOfSchedulesToDraw(int value) {
      timelineMaxNumberOfSchedulesToDraw = value;
   }
   
   private static boolean      schedEntriesAutoMode;
   
   public static boolean getSchedEntriesAutoMode() {
      return schedEntriesAutoMode;
   }
   
   public static void setSchedEntriesAutoMode(boolean value) {
      schedEntriesAutoMode = value;
   }
   
   /**
    * The three gaps, initial, between and last, are stored separately and start at 0.
    */
   private static int          schedEntriesInitalGap_ms;

   public static int getSchedEntriesInitalGap_ms() {
      return schedEntriesInitalGap_ms;
   }

   public static void setSchedEntriesInitalGap_ms(int value) {
      schedEntriesInitalGap_ms = value;
   }
   
   private static int          schedEntriesBetweenGap_ms;

   public static int getSchedEntriesBetweenGap_ms() {
      return schedEntriesBetweenGap_ms;
   }

   public static void setSchedEntriesBetweenGap_ms(int value) {
      schedEntriesBetweenGap_ms = value;
   }

   private static int          schedEntriesLastGap_ms;

   public static int getSchedEntriesLastGap_ms() {
      return schedEntriesLastGap_ms;
   }

   public static void setSchedEntriesLastGap_ms(int value) {
      schedEntriesLastGap_ms = value;
   }

   private static boolean      defaultLongTermDbCache;

   public static boolean getDefaultLongTermDbCacheEnabled() {
      return defaultLongTermDbCache;
   }
   
   public static void setDefaultLongTermDbCacheEnabled(boolean value) {
      defaultLongTermDbCache = value;
   }
   
   /**
    * Starts at -1 until set, like maxNumberOfCampaigns below.
    */
   private static int          maxNumberOfSchedulingRules = -1;
   public static int getMaxNumberOfSchedulingRules() {
      return maxNumberOfSchedulingRules;
   }
   
   public static void setMaxNumberOfSchedulingRules(int value) {
      maxNumberOfSchedulingRules = value;
   }
   
   private static int          maxNumberOfCampaigns = -1;
   public static int getMaxNumberOfCampaigns() {
      return maxNumberOfCampaigns;
   }
   
   public static void setMaxNumberOfCampaigns(int value) {
      maxNumberOfCampaigns = value;
   }

   //----------------------------------------------------------------------------------------------------
   //----------------------------------------------------------------------------------------------------
   
   public static int getNumberOfDataProducingOperations() {
      // Counts the operation ids 0 to getNumberOfOperations() - 1 for which
      // AllProcSteps.getOpProduceData is true. With no operations it returns 0, and the three
      // array builders below return empty arrays.
      int qty = 0; 
      // getNumberOfOperations() is called again on every iteration, so changing numberOfOperations
      // during the loop changes its bound.
      for (int i=0; i<getNumberOfOperations(); ++i) {
         if (AllProcSteps.getOpProduceData(i)) ++qty;
      }
      return qty;
   }
   
   /**
    * Returns an array where each element specifies some operation having at least one producing procedure 
    * (i.e. specifies that the operation produces some data product). Data operations are listed in an order of their 
    * identifiers. The order of operations is the same as in arrays returned by {@link #getNamesOfDataProducingOperations()}
    * and {@link #getMnemonicsOfDataProducingOperations()}.
    */
   public static int[] getIdentsOfDataProducingOperations() {
      // The array is sized by a first counting pass and filled in a second pass with the same
      // test, so both passes must agree. If getOpProduceData changed in between, the array would
      // end with unfilled zeros or overflow. Example: with five operations where 1 and 3 produce
      // data, the result is {1, 3}.
      int[] operations = new int[getNumberOfDataProducingOperations()];
      int next = 0;
      for (int i=0; i<getNumberOfOperations(); ++i) {
         // next advances only on a match, keeping the results packed in id order with no gaps.
         if (AllProcSteps.getOpProduceData(i)) operations[next++] = i;
      }
      return operations;
   }
   
   /**
    * Returns an array of names of all operations having a procedure that produces some data. Data operations are listed in an
    * order of their identifiers, see {@link #getIdentsOfDataProducingOperations()} and 
    * {@link #getMnemonicsOfDataProducingOperations()}.
    */
   public static String[] getNamesOfDataProducingOperations() {
      // Uses the same two-pass scheme. Names come from AllProcSteps.getOpName, not from the
      // operationNames array set above, and position k matches position k of
      // getIdentsOfDataProducingOperations.
      String[] names = new String[getNumberOfDataProducingOperations()];
      int next = 0;
      for (int i=0; i<getNumberOfOperations(); ++i) {
         if (AllProcSteps.getOpProduceData(i)) names[next++] = AllProcSteps.getOpName(i);
      }
      return names;
   }

   /**
    * Returns an array of mnemonics of all operations having a procedure that produces some data. Data operations are listed in an
    * order of their identifiers, see {@link #getIdentsOfDataProducingOperations()} and 
    * {@link #getNamesOfDataProducingOperations()}.
    */
   public static String[] getMnemonicsOfDataProducingOperations() {
      // Mnemonics come from AllProcSteps.getOpMnem, not operationMnems. In the example above, this
      // gives the mnemonics of operations 1 and 3 in that order.
      String[] mnems = new String[getNumberOfDataProducingOperations()];
      int next = 0;
      for (int i=0; i<getNumberOfOperations(); ++i) {
         if (AllProcSteps.getOpProduceData(i)) mnems[next++] = AllProcSteps.getOpMnem(i);
      }
      return mnems;
   }

};
