/*
 * Starts the ARTIST-5 program and runs it either with a window or from the console. main sends
 * output to a log file, checks the command line against the full key table, and sets the shared
 * resources directory and the executable extension. It then registers constants and the
 * application forge, and builds an Artist_ControlPar from only the keys that class accepts plus
 * the plain arguments. In console mode with the online-with-Digisonde flag, the constructor reads
 * one DPSDATA file, steps the Processor to completion, writes output files named from the
 * measurement time, and exits. Otherwise it loads and processes, then disconnects the database.
 */
package ARTIST;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import CyvaVo.SourcesList;

import General.CommandLineParam;
import General.CommandLineParam.KeyType;
import General.DBUtil;
import General.SharedResourcesDir;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.constants.IxreDorEnv;

import edu.zenvero.ssl.utils.Formatter;

import java.io.File;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

public class Artist {

    /**
     * Each set holds the long and short synonyms of one option, and the set itself is the key in
     * the type maps below.
     */
    private static final Set<String> KEYS_SHARE_DIR = new HashSet<String>(Arrays.asList(new String[] {"share-dir", "sd"}));
    private static final Set<String> KEYS_HELP = new HashSet<String>(Arrays.asList(new String[] {"help", "h"}));
    private static final Set<String> KEYS_NO_GUI = new HashSet<String>(Arrays.asList(new String[] {"no-gui", "c"}));
    private static final Set<String> KEYS_EXE_EXTENSION = new HashSet<String>(Arrays.asList(new String[] {"exe-extension", "ee"}));
    private static final Set<String> KEYS_INI_FILE = new HashSet<String>(Arrays.asList(new String[] {"ini-file", "i"}));
    private static final Set<String> KEYS_NO_DATABASE = new HashSet<String>(Arrays.asList(new String[] {"no-database", "nodb"}));

    /**
     * Every option main accepts; setStartModes uses it to reject unknown keys. share-dir,
     * exe-extension and ini-file are typed as taking a value, the others as bare flags.
     */
    private static final Map<Set<String>,KeyType> KEY_TYPE_MAP = new HashMap<Set<String>,KeyType>();
    static {
        KEY_TYPE_MAP.put(KEYS_SHARE_DIR, KeyType.VALUE_ONLY);
        KEY_TYPE_MAP.put(KEYS_HELP, KeyType.KEY_ONLY);
        KEY_TYPE_MAP.put(KEYS_NO_GUI, KeyType.KEY_ONLY);
        KEY_TYPE_MAP.put(KEYS_EXE_EXTENSION, KeyType.VALUE_ONLY);
        KEY_TYPE_MAP.put(KEYS_INI_FILE, KeyType.VALUE_ONLY);
        KEY_TYPE_MAP.put(KEYS_NO_DATABASE, KeyType.KEY_ONLY);
    }

    /**
     * The subset passed on to Artist_ControlPar; share-dir, help and exe-extension are consumed in
     * main and left out.
     */
    private static final Map<Set<String>,KeyType> KEY_TYPE_FOR_CP_MAP = new HashMap<Set<String>,KeyType>();
    static {
        KEY_TYPE_FOR_CP_MAP.put(KEYS_NO_GUI, KeyType.KEY_ONLY);
        KEY_TYPE_FOR_CP_MAP.put(KEYS_INI_FILE, KeyType.VALUE_ONLY);
        KEY_TYPE_FOR_CP_MAP.put(KEYS_NO_DATABASE, KeyType.KEY_ONLY);
    }



    private static final String LOG_EXT = "log";
    /**
     * Appended directly to the input path with no separator added.
     */
    private String DPSDATA = "DPSDATA";

    private SourcesList sl;
    /**
     * Run after the SAO files are written in online mode.
     */
    private AutoFrequencyController autoFreqController = new AutoFrequencyController();


    /**
     * Chooses between the console run and MainFrame; in console mode the JVM is ended from here
     * with System.exit on success and on each error path but one.
     */
    public Artist(Artist_ControlPar cp) {
        sl = new SourcesList("ARTIST5");
        Processor processor = new Processor(null, sl, cp);

        Util.showMsg("ARTIST-5" + " " + "version"
                + " " + ArtistConstants.APPLICATION_VERSION_NUMBER + " build "
                + ArtistConstants.APPLICATION_BUILD_NUMBER);

        if (cp.isConsoleMode()) {
            // Console mode forces batch mode before any processing.
            cp.setBatchMode(true);
            try {
                if (cp.onlineWithDigisonde) {
                    String fName;
                    // Both paths are checked before any file is read; a missing one ends the run
                    // with exit code 1.
                    if (cp.ionogramInputFilePath == null) {
                        System.err.println("Configuration error: missing input file path");
                        System.exit(1);
                    }
                    if (cp.saoOutputFilePath == null) {
                        System.err.println("Configuration error: missing output file path");
                        System.exit(1);
                    }
                    fName = cp.ionogramInputFilePath + DPSDATA;
                    // If the load succeeds but the source ionogram is not good, the constructor
                    // returns without calling System.exit; a failed load exits with code 2.
                    if (processor.loadFromFile(fName, false)) {
                        processor.readSession(processor.currentSession);
                        if (!processor.sl.II.good) {
                            System.err.println("Unable to read source ionogram");
                            return;
                        }
                    } else {
                        Util.showError("DPSDATA file reading error");
                        System.exit(2);
                        return;
                    }

                    // nextStep does all the work; the loop ends when it returns false.
                    while (processor.nextStep()) {
                    }
                    // The SAO-XML name is the short time-stamp name plus the configured extension,
                    // placed in the output directory.
                    Processor.saveSaoXmlFile(sl, new File(cp.saoOutputFilePath,
                            createShortFilename(processor.sl.SC.DP.ts) + cp.saoxmlOutputExtension).getPath(),
                            cp.saoxmlOutputSelection);
                    // SAO records are written only for non-UMS data, as format 43 for DPS data and
                    // 42 otherwise; any existing file of that name is deleted first.
                    if (!processor.sl.isUMSData()) {
                        int format = processor.sl.SC.DP.is_DPS() ? 43 : 42;
                        String filename = new File(cp.saoOutputFilePath, createShortFilename(processor.sl.SC.DP.ts)
                                + ".SAO").getPath();
                        (new File(filename)).delete();
                        processor.sl.setScalingFileType("SAO");
                        processor.sl.writeSAORecord(filename, format);
                    }
                    autoFreqController.run(processor.sl, cp);
                    // The MUF file shares the same short name base, with a .MUF suffix.
                    if (cp.writeSingleMufFile) {
                        processor.saveMufFile(new File(cp.saoOutputFilePath, createShortFilename(processor.sl.SC.DP.ts)
                                + ".MUF").getPath());
                    }
                    System.exit(0);

                } else {
                    // The path taken when not online with a Digisonde; the database is
                    // disconnected after processing.
                    processor.loadAndProcess();
                    try {
                        cp.db.disconnect();
                    } catch (SQLException ex) {
                        if (cp.isBatchMode() || cp.isConsoleMode()) {
                            Util.showError("Disconnect error: " + ex.getMessage());
                        } else {
                            DBUtil.showSQLError(ex, "Disconnect");
                        }
                    }
                }
            } catch (Exception ex) {
                System.err.println("ARTIST internal code exception occured, exiting...");
                Util.showError("ARTIST error: " + ex.toString());
                ex.printStackTrace();
                System.exit(3);
            }
        } else {
            new MainFrame(cp, processor, sl);
        }
    }

    public static void main(String[] args) {
        // The log is prepared and output redirected first, so messages from the later steps, help
        // text included, go to it.
        Util.prepareLogFile("ARTIST" + "." + LOG_EXT);
        Util.redirectToFile("ARTIST" + "." + LOG_EXT, true, true);
        // May end the program through the help screen before any constants are set.
        setStartModes(args);
        BRIRIRIX.SetConst.set();
        SetConst.set();
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
        // Builds BRIRIRIX control parameters with no arguments in off-line mode; the object is not
        // kept.
        new BRIRIRIX_ControlPar(new String[] {}, IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask());
        CommandLineParam cp = new CommandLineParam(args);
        // Keys in KEY_TYPE_FOR_CP_MAP come first and the non-key arguments follow, so cpArgs has
        // length keyArgs.length + plainArgs.length.
        String[] keyArgs = cp.extractArgs(KEY_TYPE_FOR_CP_MAP);
        String[] plainArgs = cp.getNotKeyParams();
        String[] cpArgs = Arrays.copyOf(keyArgs, keyArgs.length + plainArgs.length);
        System.arraycopy(plainArgs, 0, cpArgs, keyArgs.length, plainArgs.length);
        new Artist(new Artist_ControlPar(cpArgs));
    }


    /**
     * Short file name built from the time stamp: last digit of the year,
     * three-digit day of year, hour as a letter, two-digit minute and
     * seconds / 5 as a letter.
     */
    public static String createShortFilename(TimeScale ts) {
        String result = "";
        // For 2012, day 45, 13:07:42 this gives "2", "045", 'N' (65+13), "07" and 'I'
        // (65+42/5=73), so the result is "2045N07I". Hours 0 to 23 map to A to X, and seconds 0 to
        // 59 map to A to L.
        result += ts.get(Calendar.YEAR) % 10;
        result += Formatter.format("%03d", ts.get(Calendar.DAY_OF_YEAR));
        result += (char)(65 + ts.get(Calendar.HOUR_OF_DAY));
        result += Formatter.format("%02d", ts.get(Calendar.MINUTE));
        result += (char)(65 + ts.get(Calendar.SECOND) / 5);
        return(result);
    }

    /**
     * Checks the arguments against KEY_TYPE_MAP and sets the shared directory and the executable
     * extension; on an error or a help request it shows help and exits.
     */
    private static void setStartModes(String[] args) {
        CommandLineParam cp = new CommandLineParam(args);
        String errMsg = cp.checkParamsWithSynonyms(KEY_TYPE_MAP, true);
        if (errMsg != null) {
            showHelpAndExit(errMsg);
        }
        final String result = SharedResourcesDir.readAndSet(cp, KEYS_SHARE_DIR);
        // A non-null result other than NOT_SET is an error message from reading the shared
        // directory.
        if (result != null && result != SharedResourcesDir.NOT_SET) {
            errMsg = result;
        } else if (errMsg == null) {
            // The system.executable.ext property is set only when no error occurred, from -ee if
            // given, else from Util.getSysExeExt.
            final String exeExtension = cp.getKeyValue(KEYS_EXE_EXTENSION);
            if (exeExtension != null) {
                System.getProperties().setProperty("system.executable.ext", exeExtension);
            } else {
                System.getProperties().setProperty("system.executable.ext", Util.getSysExeExt());
            }
        }
        if (errMsg != null || cp.isKeyOnlyExists(KEYS_HELP)) {
            showHelpAndExit(errMsg);
        }
    }

    private static void showHelpAndExit(final String errMsg) {
        // Exit code 0 for a plain help request, 1 when an error message is shown.
        int errCode = 0;
        if (errMsg != null) {
            System.out.println(errMsg);
            System.out.println();
            errCode = 1;
        }
        System.out.println("Sample calls: ");
        System.out.println();

        System.out.println(ArtistConstants.APPLICATION_NAME + ".exe");
        System.out.println(ArtistConstants.APPLICATION_NAME + ".exe" + " -sd:<share resources dir>");
        System.out.println();
        System.out.println("-sd         Shared resources directory, such as UDD-files, URSI data and so on");
        System.out.println("-h          print this help and terminate");
        System.out.println();

        printMessageAndExit(null, errCode);
    }

    private static void printMessageAndExit(String msg, int exitCode) {
        if (msg != null) {
            System.out.println(msg);
        }
        // Waits for Enter so the message stays visible before the process exits.
        System.out.print("type <Enter> key to exit");
        try (Scanner scanner = new Scanner(System.in)) {
            scanner.nextLine();
        }
        System.exit(exitCode);
    }

}
