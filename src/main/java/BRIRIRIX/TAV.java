/*
 * Command-line tool that reads every file with the tav extension in a directory, each holding one
 * or more concatenated measurements of looks, and writes them out as fixed-width text tables. main
 * checks the keys, sets the shared resources directory and control parameters, then the
 * constructor parses the positional arguments, reads all measurements, sorts them by start time
 * while dropping repeated start times, and exports them. Depending on the domain argument, each
 * look becomes per-range amplitudes or phases of its time- or frequency-domain data, or one
 * direction-of-arrival source per range; with -sim the look data are first replaced by synthesised
 * signals. Output goes either to one file for all looks or to one file per frequency. The station
 * field is set while reading and must be known before export, because headers and direction
 * calculations use it, and all input must come from a single station.
 */
package BRIRIRIX;

import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.Data.ScData.Group.Look;
import BRIRIRIX.Data.ScData.Preface.Preface;

import CyvaVo.BadUddException;
import CyvaVo.MultibeamData;
import CyvaVo.Station;

import General.AngleOfArrivalCalc;
import General.CommandLineParam;
import General.Complex;
import General.ExtFilter;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.R2;
import General.SKYSource;
import General.Search;
import General.Sort;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.constants.LookRepresentationType;
import IxreDor.constants.IxreDorEnv;

import edu.zenvero.ssl.utils.Formatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/**
 * Instances exist only to run one conversion: all the work happens inside the constructor, driven
 * by the options parsed there.
 */
public class TAV
{
    /* Description of keys
     */
    private static final String[] KEYS =
            new String[] { "sd", "h", "sim" };

    /**
     * Kinds of the keys in KEYS, matched by position, so sd and sim must carry a value while h
     * must appear bare.
     */
    private static final CommandLineParam.KeyType[] KEY_TYPES =
            new CommandLineParam.KeyType[]
                    { CommandLineParam.KeyType.VALUE_ONLY,
                      CommandLineParam.KeyType.KEY_ONLY,
                      CommandLineParam.KeyType.VALUE_ONLY
                    };


    /**
     * Fails at class load if KEYS and KEY_TYPES differ in length, since checkParams pairs them
     * index by index.
     */
    static
    {
        if (KEYS.length != KEY_TYPES.length) throw new RuntimeException("KEYS.length != KEY_TYPES.length");
    }



    /**
     * The DOMAIN_ values are indices into DOMAIN_OPTIONS; the index that Search.scan finds for the
     * second argument is stored directly in domain.
     */
    private static final int DOMAIN_TIME = 0;

    private static final int DOMAIN_FREQ = 1;

    private static final int DOMAIN_SOURCES = 2;

    private static final String[] DOMAIN_OPTIONS =
            new String[] { "td", "fd", "sd" };



    /**
     * Indices into VAL_TYPES_OPTIONS, stored in valType from the third argument in td and fd
     * modes.
     */
    private static final int VALUES_AMP = 0;

    private static final int VALUES_PHASE = 1;

    private static final String[] VAL_TYPES_OPTIONS =
            new String[] { "amp", "ph" };


    /**
     * Index 0 of ANT_OPTIONS; "antN" sits at index N, so outAntenna minus one is the antenna row
     * used in exportOneLook.
     */
    private static final int ANT_TYPE_AVG = 0;

    private static final String[] ANT_OPTIONS =
            new String[] { "avg", "ant1", "ant2", "ant3", "ant4" };

    
    /**
     * Indices into FILE_OPTIONS, stored in fileType; they decide whether exportNextFreq groups
     * looks by frequency or takes them all.
     */
    private static final int FILE_OPTIONS_BYFREQ = 0;
    
    private static final int FILE_OPTIONS_ONEFILE = 1;
    
    private static final String[] FILE_OPTIONS = 
            new String[] { "byfreq", "onefile" };

    /**
     * Written as the RMS error when no direction could be calculated, and also the upper cap
     * applied to every RMS value that is printed.
     */
    private static final int NOT_CALCULABLE_INDICATOR = 999;

    /**
     * The widths add up to the fields written for each line: the ";" plus "Date" padded to 5 fills
     * the 6-character yyMMdd, the 11-character time column covers " HHmmss.SSS", and the
     * 7-character frequency column matches the "%7d" format.
     */
    private static final int COL_WD_DATE = 6;

    private static final int COL_WD_TIME = 11;

    private static final int COL_WD_FREQ_KHZ = 7;

    private static final String SPACES_AFTER_DATETIME_FREQ = " ";


    /**
     * Widths of the sd-mode columns after the date, time and frequency; the same constants size
     * both the header names and the values padded in exportOneLook, so the columns line up.
     */
    private static final int SD_COL_WD_DOP_NUMBER = 1 + 5;

    private static final int SD_COL_WD_ZENITH = 7;

    private static final int SD_COL_WD_AZIMUTH = 8;

    private static final int SD_COL_WD_RMS_ERR = 7;

    private static final int SD_COL_AMP_LIN = 10;

    /**
     * Column header shared by every mode; it starts with ";" like the other header lines written
     * by writeHeaderInfo.
     */
    private static final String COL_HEADER_DATETIME_FREQ =
            ";" + Formatter.padLeft("Date", COL_WD_DATE - 1) +
                  Formatter.padLeft("Time", COL_WD_TIME) +
                  Formatter.padLeft("Fr_kHz", COL_WD_FREQ_KHZ);

    private static final String COL_HEADER_SD_SPECIFIC =
            COL_HEADER_DATETIME_FREQ +
            " " +
            Formatter.padLeft("Dop#", SD_COL_WD_DOP_NUMBER) +
            Formatter.padLeft("Zenith", SD_COL_WD_ZENITH) +
            Formatter.padLeft("Azimuth", SD_COL_WD_AZIMUTH) +
            Formatter.padLeft("RMSErr", SD_COL_WD_RMS_ERR) +
            Formatter.padLeft("Amp,lin", SD_COL_AMP_LIN) +
            "\n";


    /**
     * Positions of the three values in each row of simParameters, which is also their order inside
     * each comma-separated triplet of the -sim key.
     */
    private static final int INDEX_DOWNCONVERTED_FREQ_IN_DOPP = 0;

    private static final int INDEX_BEAM_ZENITH_DEG = 1;

    private static final int INDEX_BEAM_AZIMUTH_DEG = 2;
    




    /**
     * Control parameters from main; used only in calcSD, to build the angle-of-arrival calculator.
     */
    private BRIRIRIX_ControlPar cp;





    /**
     * Parsed option indices; any option that does not apply to the chosen mode stays at 0, so
     * outAntenna means "avg" in ph and sd modes.
     */
    private int domain;

    private int outAntenna;

    private int valType;

    private int fileType;

    /**
     * SID of the station whose data are being read; -1 means no measurement has been read yet, and
     * the first one read fixes it.
     */
    private int sid = -1;

    /**
     * Set by readMeasurements from the first SID read; writeHeaderInfo and calcSD depend on it,
     * which is why export runs only after reading.
     */
    private Station station;

    /**
     * True only when -sim supplied triplets; getSimFreqs and getSimInfoForHeader throw if it is
     * false.
     */
    private boolean simulateData;

    /**
     * One row per simulated source, holding downconverted frequency in Doppler units, zenith and
     * azimuth in degrees, laid out by the INDEX_ constants.
     */
    private double[][] simParameters;


    /* Constructor
     */
    public TAV(BRIRIRIX_ControlPar cp_, CommandLineParam commandLineParam)
    {
        // The shown branches accept 3 arguments for sd, 4 for ph and 5 for amp, and each branch
        // checks its exact count again below.
        cp = cp_;

        String[] notKeyArgs = commandLineParam.getNotKeyParams();

        // The outer bound only rejects counts that no mode accepts; each branch below checks its
        // own exact count.
        if (notKeyArgs.length < 3 || notKeyArgs.length > 5)
            showHelpAndExit("illegal number of parameters, must be 3, 4, or 5");

        String dirName = notKeyArgs[0];

        if (commandLineParam.isKeyExists("sim"))
        {
            String[] simParams =
                    commandLineParam.getKeyValue("sim").split(",");

            // For example -sim:1.37,31,275,2.5,40,90 splits into 6 strings and becomes two rows; a
            // count such as 4 is rejected here before parsing begins.
            if (simParams.length % 3 != 0)
                showHelpAndExit("There should multiple of 3 number of parameters for sim keyword, where each triplet is: down_converted_freq_in_dopp,zenith_deg,azimuth_deg\nlike: -sim:1.37,31,275 (no spaces!)");

            try
            {
                simParameters = new double[simParams.length/3][3];
                // j walks the flat split list three entries at a time while i fills one row per
                // triplet.
                for (int i = 0, j = 0; i < simParameters.length; i++, j += 3)
                {
                    simParameters[i][INDEX_DOWNCONVERTED_FREQ_IN_DOPP] =
                            Double.parseDouble(simParams[j+INDEX_DOWNCONVERTED_FREQ_IN_DOPP]);

                    simParameters[i][INDEX_BEAM_ZENITH_DEG] =
                            Double.parseDouble(simParams[j+INDEX_BEAM_ZENITH_DEG]);

                    simParameters[i][INDEX_BEAM_AZIMUTH_DEG] =
                            Double.parseDouble(simParams[j+INDEX_BEAM_AZIMUTH_DEG]);
                }
            }
            catch (NumberFormatException nfe)
            {
                showHelpAndExit("One or more parameters for sim keyword are not a number");
            }

            // Ranges are checked only after every value has parsed, so a format error is reported
            // before any range error.
            for (int i = 0; i < simParameters.length; i++)
            {
                if (simParameters[i][INDEX_BEAM_ZENITH_DEG] < 0  ||
                    simParameters[i][INDEX_BEAM_ZENITH_DEG] > 90)
                        showHelpAndExit("keyword -sim paramters error: zenith_deg < 0 || zenith_deg > 90");

                if (simParameters[i][INDEX_BEAM_AZIMUTH_DEG] < 0  ||
                    simParameters[i][INDEX_BEAM_AZIMUTH_DEG] > 360)
                        showHelpAndExit("keyword -sim paramters error: azimuth_deg < 0 || azimuth_deg > 360");
            }

            if (simParams.length > 0) simulateData = true;
        }


        domain = Search.scan(DOMAIN_OPTIONS, notKeyArgs[1].toLowerCase());

        if (domain < 0)
            showHelpAndExit("Second parameter, domain, is illegal, - " + notKeyArgs[1]);

        // Only sd mode allows -sim; in td and fd the third argument picks the value type, and that
        // choice decides how many more arguments must follow.
        if (domain != DOMAIN_SOURCES)
        {
            if (simulateData)
                showHelpAndExit("-sim option valid only for domain sd");


            valType = Search.scan(VAL_TYPES_OPTIONS, notKeyArgs[2].toLowerCase());

            if (valType < 0)
                showHelpAndExit("Third parameter is illegal, " + notKeyArgs[2]);

            if (valType == VALUES_PHASE)
            {
                // Phase mode takes directory, domain, "ph" and the file option, so the antenna
                // argument has no place here.
                if (notKeyArgs.length != 4)
                    showHelpAndExit("");

                fileType = Search.scan(FILE_OPTIONS, notKeyArgs[3].toLowerCase());

                if (fileType < 0)
                    showHelpAndExit("Fourth parameter is illegal, " + notKeyArgs[3]);
            }
            else
            {
                // Amplitude mode needs the antenna choice as the fourth argument and the file
                // option as the fifth.
                if (notKeyArgs.length != 5)
                    showHelpAndExit("");

                outAntenna = Search.scan(ANT_OPTIONS, notKeyArgs[3].toLowerCase());

                if (outAntenna < 0)
                    showHelpAndExit("Fourth parameter is illegal, " + notKeyArgs[3]);

                fileType = Search.scan(FILE_OPTIONS, notKeyArgs[4].toLowerCase());

                if (fileType < 0)
                    showHelpAndExit("Fifth parameter is illegal, " + notKeyArgs[4]);
            }
        }
        else
        {
            // sd mode has no value-type or antenna argument, so the file option comes third.
            if (notKeyArgs.length != 3)
                showHelpAndExit("it has to be exactly 3 parameters for domain SD");

            fileType = Search.scan(FILE_OPTIONS, notKeyArgs[2].toLowerCase());


            if (fileType < 0)
                showHelpAndExit("Third parameter is illegal, " + notKeyArgs[2]);
        }



        File dir = new File(dirName);
        // File.list returns null when dirName is not a readable directory; the exception that
        // follows is caught below and printed.
        String[] filenames = dir.list( new ExtFilter("tav") );


        Look[][] measurements =  null;

        try
        {
            // Reading, sorting and exporting run in this order so that station is set and looks
            // are time-ordered before any file is written; any failure only prints a stack trace
            // and the constructor returns.
            measurements = readMeasurements(dirName, filenames);
            measurements = sortAndRemoveDups(measurements);
            export(measurements);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }


    /**
     * Unknown or badly formed keys, a bad -sd directory and -h all end in showHelpAndExit before
     * any control parameters are built.
     */
    public static void main(final String[] args)
    {


        CommandLineParam commandLineParam = new CommandLineParam(args);

        String errMsg = commandLineParam.checkParams(KEYS, KEY_TYPES, true);

        if (errMsg != null) showHelpAndExit(errMsg);

        if (commandLineParam.isKeyExists("sd"))
        {
            // A key given without a value yields null here, which is reported as its own error.
            String shareDir =  commandLineParam.getKeyValue("sd");

            if (shareDir == null)
            {
                errMsg = "key sd must be followed by value: -sd:<value>";
            }
            else if (new File(shareDir).isDirectory())
            {
                try
                {
                    // The canonical path is stored, so a relative -sd value becomes absolute
                    // before Const receives it.
                    shareDir = new File(shareDir).getCanonicalPath();
                }
                catch (IOException ioe)
                {
                    errMsg = ioe.toString();
                }
            }
            else
                errMsg = "Illegal directory " + shareDir + " does not exist";

            if (errMsg != null) showHelpAndExit(errMsg);

            Const.setShareResourcesDir(shareDir);
        }

        if (commandLineParam.isKeyExists("h")) showHelpAndExit(null);




        // Get control parameters
        SetConst.set();

        // The application-specific forge is installed before BRIRIRIX_ControlPar is created,
        // following the set-up order used here.
        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());


        BRIRIRIX_ControlPar cp =
                new BRIRIRIX_ControlPar(args, IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask());

        new ClnBRIRIRIX_ControlPar(cp, new String[] {} );


        // All of the work runs inside the constructor.
        new TAV(cp, commandLineParam);
    }



    /**
     * Prints the optional error, then the usage text, and exits with code 1 if an error was given
     * or 0 for a plain -h request.
     */
    private static void showHelpAndExit(String errMsg)
    {
        int errCode = 0;
        
        if (errMsg != null)
        {
            System.out.println(errMsg);
            System.out.println();
            errCode = 1;
        }

        System.out.println("Sample calls:");
        System.out.println();
        System.out.println("TAV [-sd:<share resources dir>] <directory> { td | fd } amp {avg | ant1 | ant2 | ant3 | ant4 } { byfreq | onefile}");
        System.out.println("or");
        System.out.println("TAV [-sd:<share resources dir>] <directory> { td | fd } ph {byfreq | onefile}");
        System.out.println("or souces with angles of arrival mode");
        System.out.println("TAV [-sd:<share resources dir>] <directory> sd {byfreq | onefile}");
        System.out.println("or souces with angles of arrival mode, using simulated data");
        System.out.println("TAV [-sd:<share resources dir>] <directory> sd {byfreq | onefile} -sim:down_converted_freq_Hz,zenith_deg,azimuth_deg");
        System.out.println();

        System.out.println("<directory> directory where tav-file(s) is(are) located");
        System.out.println("td          values will be taken in time domain");
        System.out.println("fd          values will be taken in frequency domain");
        System.out.println("amp         amplitude values will be taken");
        System.out.println("ph          phase values will be taken");
        System.out.println("avg         average over antennas amplitudes will be taken. Used only when amp is selected");
        System.out.println("ant[1-4]    amplitudes for specified antenna will be taken. Used only when amp is selected");
        System.out.println("onefile     result will be written in one file. One line per tav-look, ordered by time");
        System.out.println("byfreq      for each frequency, separate file will be created. One line per tav-look, ordered by time");
        System.out.println("-sim:down_converted_freq_Hz,zenith_deg,azimuth_deg,...  one or more triplets\nvalid only for domain sd. Data will be simulated using given parameters");
        System.out.println("-sd         Shared resources directory (default=working directory)");
        System.out.println("-h          print this help and terminate");
        System.out.println();

        printMessageAndExit(null, errCode);
    }


    /**
     * Waits for Enter before exiting so the message stays readable in a console window that closes
     * on exit.
     */
    private static void printMessageAndExit(String msg, int exitCode)
    {
        if (msg != null)
            System.out.println(msg);

        System.out.print("type <Enter> key to exit");

        try (Scanner scanner = new Scanner(System.in))
        {
            scanner.nextLine();
        }

        System.exit( exitCode );
    }


    /**
     * Each exportNextFreq call writes one output file and returns the running total of exported
     * looks; a call always exports at least the first unflagged look, so the loop ends once every
     * look is flagged.
     */
    private void export(Look[][] measurements)  throws IOException
    {
        int totNumberOfLooks = 0;
        // exportedFlags mirrors the shape of measurements, so each look is written exactly once
        // across all calls.
        boolean[][] exportedFlags = new boolean[measurements.length][];

        for (int i = 0; i < measurements.length; i++)
        {
            totNumberOfLooks += measurements[i].length;

            exportedFlags[i] = new boolean[measurements[i].length];
        }

        int numberOfLooksExportedSoFar = 0;

        while (numberOfLooksExportedSoFar < totNumberOfLooks)
        {
            numberOfLooksExportedSoFar =
                    exportNextFreq(measurements, exportedFlags, numberOfLooksExportedSoFar);
        }


    }




    /**
     * Scans all looks in stored time order and writes the unexported ones that belong to the
     * current file; in onefile mode that is every look, in byfreq mode the looks whose suggested
     * frequency equals that of the first unexported look. For example, looks at 3500, 4200 and
     * 3500 kHz give one file holding both 3500 looks, then a second call writes the 4200 file.
     */
    private int exportNextFreq(Look[][] measurements, boolean[][] exportedFlags, int numberOfLooksExportedSoFar)
                                                                                                    throws IOException
    {
        boolean firstLook = true;
        double freq_kHz = 0;
        FileRW fileRW = null;

        try
        {

            for (int i = 0; i < measurements.length; i++)
            {
                for (int j = 0; j < measurements[i].length; j++)
                {
                    double currFreq_kHz =
                                measurements[i][j].getSuggestedFreq(U_kHz.get());


                    // The frequencies are compared with exact double equality, so only looks
                    // reporting the same suggested frequency share a file.
                    if (exportedFlags[i][j] == false &&
                            (fileType == FILE_OPTIONS_ONEFILE || firstLook || currFreq_kHz == freq_kHz))

                    {
                        // The first matching look opens the file, so a byfreq file name carries
                        // that look's frequency and the start date of its measurement.
                        if (firstLook) 
                        {
                            freq_kHz = currFreq_kHz;
                            fileRW = createWriter(measurements[i][j]);
                            writeHeaderInfo(fileRW);
                            writeColsHeaderLine(fileRW);
                            firstLook = false;
                        }

                        exportedFlags[i][j] = true;
                        numberOfLooksExportedSoFar++;

                        exportOneLook(measurements[i][j], fileRW);
                    }
                }
            }

            return numberOfLooksExportedSoFar;

        }  finally
        {
            // The writer is closed in finally, so a failed write still releases the file before
            // the exception reaches export.
            if (fileRW != null)
            {
                fileRW.close();
                fileRW = null;

            }
        }
    }


    /**
     * Writes one look: in amp mode one line per look, holding the per-range magnitude averaged
     * over the chosen antennas; in ph mode one line per antenna with per-range phases; in sd mode
     * one line per source found by calcSD.
     */
    private void exportOneLook(Look look, FileRW fileRW) throws IOException
    {

        int numberOfRanges = look.getNumberOfRanges();
        int numberOfAntennas = look.getNumberOfAntennas();

        int firstAntIndex = 0;
        int lastAntIndex = numberOfAntennas - 1;

        // Single-antenna selection applies only to amplitudes; phases are always written for every
        // antenna.
        if (outAntenna != ANT_TYPE_AVG && valType == VALUES_AMP)
        {
            firstAntIndex = outAntenna - 1;
            lastAntIndex = firstAntIndex;
        }

        double[] amps = new double[numberOfRanges];
        double[][] re_im = null;
        List<SKYSource> sources = null;

        // Each row of re_im is one antenna, with range j stored as real part at 2j and imaginary
        // part at 2j+1.
        if (domain == DOMAIN_TIME)
            re_im = look.getReIm();

        else if (domain == DOMAIN_FREQ)
            re_im = GeneralLook.getFreqDomain(look);

        else
            sources = calcSD(look);


        // Width of each numeric field, used in the format "%11.4f".
        int wd = 11;
        TimeScale time = look.getStartTime();
        // The look time is its start time plus its offset in milliseconds, truncated to a whole
        // number of milliseconds by the int cast.
        time.add(Calendar.MILLISECOND, (int)look.getTimeOffset_ms());
        String timeStr = time.toFormatUT("yyMMdd HHmmss.SSS");
        String freqStr = new StringBuilder().append(
                Formatter.format("%7d", (int)look.getSuggestedFreq(U_kHz.get()))).toString();
        // yyMMdd, a space and HHmmss.SSS make 17 characters, the frequency adds 7 and the
        // separator 1, matching COL_HEADER_DATETIME_FREQ.
        String timeAndFreqStr = timeStr + freqStr + SPACES_AFTER_DATETIME_FREQ;


        if (domain != DOMAIN_SOURCES)
        {
            // With ant2 selected firstAntIndex and lastAntIndex are both 1, so antQty is 1 and the
            // amplitudes below come out undivided.
            int antQty = lastAntIndex - firstAntIndex + 1;

            for(int i = firstAntIndex; i <= lastAntIndex; i++)
            {
                if(valType == VALUES_PHASE) fileRW.write(timeAndFreqStr);

                for(int j = 0; j < numberOfRanges; j++)
                {
                    double re = re_im[i][2 * j];
                    double im = re_im[i][2 * j + 1];

                    if(valType == VALUES_AMP)
                    {
                        // Magnitudes are summed over antennas and divided by antQty only when the
                        // line is written.
                        amps[j] += Math.sqrt(re*re + im*im);
                    }
                    else
                    {
                        double tmp = Math.toDegrees(R2.phaseAngle(re, im));
                        fileRW.write(Formatter.format(new StringBuilder().append("%").append(wd).append(".4f").toString(), tmp));
                    }
                }

                if(valType == VALUES_PHASE) fileRW.write("\n");
            }

            if(valType == VALUES_AMP)
            {
                fileRW.write(timeAndFreqStr);

                for(int i = 0; i < numberOfRanges; i++)
                {
                    fileRW.write( Formatter.format(new StringBuilder().append("%").append(wd).append(".4f").toString(), amps[i]  / antQty) );
                }

                fileRW.write("\n");
            }

        }

        else
        {
            for (SKYSource source : sources)
            {
                fileRW.write(timeAndFreqStr);

                // Each source fills the Dop#, Zenith, Azimuth, RMSErr and Amp,lin columns in the
                // order of COL_HEADER_SD_SPECIFIC.
                fileRW.write(FC.padLeft(source.getDopNumber() + "", SD_COL_WD_DOP_NUMBER));
                fileRW.write(FC.padLeft(FC.doubleToString(source.getZenith_deg(), 2), SD_COL_WD_ZENITH));
                fileRW.write(FC.padLeft(FC.doubleToString(source.getAzimuth_deg(), 2), SD_COL_WD_AZIMUTH));
                // Any fit error above 999 is printed as 999, so values stay within the 7-character
                // column.
                fileRW.write(FC.padLeft(
                             FC.doubleToString(Math.min(source.getFitErr_deg(), NOT_CALCULABLE_INDICATOR), 2),
                               SD_COL_WD_RMS_ERR));

                fileRW.write(FC.padLeft(FC.doubleToString(source.getAmp_lin(), 2), SD_COL_AMP_LIN));

                fileRW.write("\n");
            }
        }
    }


    private void writeHeaderInfo(FileRW fileRW) throws IOException
    {
        fileRW.write(";--------------------------------------------------------------------------\n");
        // station is non-null here only because readMeasurements has already run.
        fileRW.write("; Station: " + station.getName() + "(" + station.getUrsi().toUpperCase() + ")" +
                     ", lat " + FC.doubleToString(station.getLatitude(), 2) +
                     " lon " + FC.doubleToString(station.getLongitude(), 2) + "\n");

        if (simulateData)
            fileRW.write(getSimInfoForHeader());

        fileRW.write(";--------------------------------------------------------------------------\n");
    }


    /**
     * Writes the single column header line that follows the station header; td and fd name the
     * value kind, sd uses the fixed source column names.
     */
    private void  writeColsHeaderLine(FileRW fileRW) throws IOException
    {
            switch (domain)
            {
                case DOMAIN_TIME:
                case DOMAIN_FREQ:
                    String valuesHeader;
                    
                    if (valType == VALUES_PHASE)
                        valuesHeader = (domain == DOMAIN_TIME ? "time" : "frequency") +
                                             "-domain-phase-values-in-degrees";
                    else
                        valuesHeader = (domain == DOMAIN_TIME ? "time" : "frequency") +
                                             "-domain-amplitude-values-in-linear-scale";
                    
                    fileRW.write(COL_HEADER_DATETIME_FREQ + " " + valuesHeader + " ...\n");
                    break;
                
                case DOMAIN_SOURCES:
                    fileRW.write(COL_HEADER_SD_SPECIFIC);
                    break;
                
                    
            }
    }


    /**
     * Produces one source per range: each antenna's frequency-domain phase at that range goes to
     * the angle-of-arrival calculator, and the mean antenna magnitude becomes the source
     * amplitude.
     */
    private List<SKYSource> calcSD(Look look)
    {
        int numberOfAntennas = look.getNumberOfAntennas();
        int numberOfRanges = look.getNumberOfRanges();

        // The simulation replaces the look data before getFreqDomain reads them, so the directions
        // come from the synthesised signal.
        if (simulateData)
            substituteData(look);

        double[][] re_im = GeneralLook.getFreqDomain(look);

        // A new TimeScale is built from the start time in minutes and then offset by the look's
        // milliseconds.
        TimeScale time= new TimeScale( look.getStartTime().getTimeInMinutes() );
        time.add( Calendar.MILLISECOND, (int)look.getTimeOffset_ms() );


        AngleOfArrivalCalc dirCalc = cp.createDirOfArrivalCalc(station, time);
        // The calculator gets the applied frequency, while output grouping and file names use the
        // suggested frequency.
        dirCalc.setFreq_kHz( look.getAppliedFreq(U_kHz.get()));
        dirCalc.setMaxZenith_deg(80);

        double[] phases = new double[numberOfAntennas];

        List<SKYSource> sources = new ArrayList<SKYSource>();


        double[] mag = new double[numberOfRanges];

        for (int i = 0; i < numberOfRanges; i++)
        {

            for (int j = 0; j < numberOfAntennas; j++)
            {
                double re = re_im[j][2 * i];
                double im = re_im[j][2 * i + 1];

                mag[i] += Math.sqrt(re * re + im * im);
                phases[j] = Math.toDegrees(R2.phaseAngle(re, im));

                // Phases outside [0, 360) are set to 0, so the calculator only receives values in
                // that range.
                if (phases[j] >= 360) phases[j] = 0;
                if (phases[j] <  0) phases[j] = 0;

            }

            // The sum over antennas becomes a mean, a linear magnitude in the same units as the
            // amp-mode output.
            mag[i] /= numberOfAntennas;

            AngleOfArrivalCalc.Result result = dirCalc.calc(phases);

            double rmsError =
                             result == AngleOfArrivalCalc.NOT_CALCULABLE ?
                                        NOT_CALCULABLE_INDICATOR : result.getMain().getFitErrorDeg();


            // A source is added for every range whether or not its fit could be calculated, so the
            // list always has numberOfRanges entries.
            sources.add(
                        new SKYSource(result.getMain().getZenithDeg(),
                                       result.getMain().getAzimuthDeg(),
                                        mag[i], seq2dop(i, numberOfRanges), rmsError) );
                        // mag[i] is in linear scale (not in dB)
                                   
        }

        return sources;
    }


    /* Replaces the look data by data synthesised with MultibeamData from the simulation
     * parameters (downconverted frequency, zenith, azimuth); the amplitude 87 is divided
     * among the simulated sources. The synthesised look is also exported to text files.
     */
    private void substituteData(Look look)
    {
        int numberOfAntennas = look.getNumberOfAntennas();
        int numberOfRanges = look.getNumberOfRanges();

        double amp_dB = 87 / simParameters.length;

        // Each tone advances by deltaPhi radians from one range to the next.
        double deltaPhi;
        Complex complex;

        // Every entry of the array returned by getReIm is zeroed first, so the sources below are
        // summed onto an empty signal.
        double[][] re_i = look.getReIm();

        for (int i = 0; i < numberOfAntennas; i++)
            for (int j = 0; j < numberOfRanges; j++)
                re_i[i][2 * j] = re_i[i][2 * j + 1] = 0;

        MultibeamData multibeamData =
                new MultibeamData((Station)look.getPreface().getStation(), look.getStartTime());

        multibeamData.setFrequency_Hz( look.getAppliedFreq(U_Hz.get()) );


        for (int k = 0; k < simParameters.length; k++)
        {
            // The phase step spreads the given number of cycles across the ranges: with 1.37 and
            // 128 ranges the step is 2π·1.37/127, about 0.0678 rad, for 1.37 full turns from first
            // to last range.
            deltaPhi = 2 * Math.PI * simParameters[k][INDEX_DOWNCONVERTED_FREQ_IN_DOPP] / (numberOfRanges - 1);

            for (int i = 0; i < numberOfAntennas; i++)
            {
                // The antenna's starting value for a beam from the given zenith and azimuth; its
                // first two elements are used as real and imaginary parts.
                double[] antRangeData =
                        multibeamData.getDataForOneAntenna(
                                                simParameters[k][INDEX_BEAM_ZENITH_DEG],
                                                  simParameters[k][INDEX_BEAM_AZIMUTH_DEG],
                                                   i);

                complex = new Complex( amp_dB * antRangeData[0], amp_dB * antRangeData[1]);

                for (int j = 0; j < numberOfRanges; j++)
                {
                    re_i[i][2 * j] += complex.getRe();
                    re_i[i][2 * j + 1] += complex.getIm();

                    // Rotating after each range makes every antenna carry the same tone, each
                    // starting from its own phase.
                    complex.rotate(deltaPhi);
                }
            }
        }

        // Both exported file names and headers list the simulated frequencies, so outputs from
        // different -sim runs do not share a name.
        String strFreqs = getSimFreqs();
        String headerAppendix = getSimInfoForHeader();

        look.export("simlookdata_" + strFreqs + "_freqs(in_dopp)_re_im.txt",
                    true,
                      LookRepresentationType.REPRESENTATION_RE_IM,
                        false, true, 0, headerAppendix);
        
        look.export("simlookdata_" + strFreqs + "_freqs(in_dopp)_mag_ph.txt",
                    true,
                      LookRepresentationType.REPRESENTATION_MAG_PH,
                        false, true, 0, headerAppendix);
    }

    
    /**
     * Joins the simulated frequencies with underscores, each formatted by FC.doubleToString; used
     * in file names, so it must only run when simulateData is true.
     */
    private String getSimFreqs()
    {
        if (!simulateData) throw new RuntimeException("illegal call");
        
        StringBuilder simFreqs = new StringBuilder(64);

        simFreqs.append(FC.doubleToString(simParameters[0][0], 2, true));

        for (int i = 1; i < simParameters.length; i++)
        {
            simFreqs.append("_").append( FC.doubleToString(simParameters[i][0], 2, true) );
        }

        return simFreqs.toString();
    }


    /**
     * Builds header lines, each starting with ";", describing every simulated triplet in
     * fixed-width columns; the word ends in "y" for one triplet and in "ies" for more.
     */
    private String getSimInfoForHeader()
    {
        if (!simulateData) throw new RuntimeException("illegal call");

        StringBuilder info = new StringBuilder(512);

        info.append("; data was substitued with simlated data using " + simParameters.length +
                          " downconverted frequenc");

        if (simParameters.length == 1)
            info.append("y\n");
        else
            info.append("ies\n");

        info.append(";  freq_dopp zenith_deg azimuth_deg\n");

        for (int i = 0; i < simParameters.length; i++)
        {
            info.append(";");
            info.append(FC.padLeft(FC.doubleToString(simParameters[i][0], 2, true), 11));
            info.append(FC.padLeft(FC.doubleToString(simParameters[i][1], 2), 11));
            info.append(FC.padLeft(FC.doubleToString(simParameters[i][2], 2), 12));
            info.append("\n");
        }

        return info.toString();
    }


    /**
     * Centres the range index on zero: with 128 ranges index 0 gives -64, 64 gives 0 and 127 gives
     * 63; with 5 ranges the results run from -2 to 2.
     */
    private int seq2dop(int seq, int numberOfDopplers)
    {
        return seq - numberOfDopplers/2;
    }



    /**
     * Builds the output name from domain, antenna, value type, frequency or "All", and the
     * measurement date, for example TavFDAnt2Amp3500_ followed by the UT start date in yyyyMMdd
     * form.
     */
    private FileRW createWriter(Look look) throws IOException
    {
        String domainStr = "TD";

        if (domain == DOMAIN_FREQ) domainStr = "FD";
        else if (domain == DOMAIN_SOURCES) domainStr = "SD";

        String antStr = "Avg";

        if(outAntenna != ANT_TYPE_AVG)
            antStr = new StringBuilder().append("Ant").append(outAntenna).toString();

        // Phases and sources always cover all antennas, so no antenna part appears in their names.
        if (valType == VALUES_PHASE || domain == DOMAIN_SOURCES) antStr = "";

        String freqStr = "All";

        if (fileType == FILE_OPTIONS_BYFREQ)
            freqStr = new StringBuilder().append((int)look.getSuggestedFreq(U_kHz.get())).toString();

        String values = "";

        if (domain != DOMAIN_SOURCES)
        {
            if (valType == VALUES_AMP)
                values = "Amp";
            else
                values = "Ph";
        }

        String filename = new StringBuilder().append("Tav"). append(domainStr).append(antStr).
                append(values). append(freqStr).append("_").
                append(look.getStartTime().toFormatUT("yyyyMMdd")).toString();

        if (simulateData)
            filename += "_sim_" + getSimFreqs() + "_freqs(in_dopp)";

        (new File(filename)).delete();

        return new FileRW(filename, "rw");
    }




    /**
     * Orders measurements by the start time of their first look, so every measurement must hold at
     * least one look. Measurements whose start time equals that of the one before them are
     * dropped: times 10, 5 and 10 sort to 5, 10, 10, giving one duplicate and a result of 5, 10.
     */
    private static Look[][] sortAndRemoveDups(Look[][] measurements)
    {
        double times[] = new double[measurements.length];

        for (int i = 0; i < times.length; i++)
        {
            times[i] = measurements[i][0].getStartTime().getTimeInMinutes();
        }

        Sort sort = new Sort(times);

        Look[][] sorted = new Look[times.length][];

        for (int i = 0; i < times.length; i++)
        {
            // templateOrder is used as the permutation: position i of the result takes the
            // measurement at that index of the input.
            sorted[i] = measurements[sort.templateOrder[i]];
        }

        // check for duplicates
        int qtyOfDups = 0;

        // Duplicates are counted first so the result array can be sized exactly; with no
        // duplicates the sorted array is returned as it is.
        for (int i = 0; i < sorted.length; i++)
        {
            if (i > 0)
            {
                if (sorted[i][0].getStartTime().equals(sorted[i-1][0].getStartTime()))
                    qtyOfDups++;
            }
        }

        if (qtyOfDups == 0) return sorted;


        Look[][] withoutDups = new Look[sorted.length - qtyOfDups][];

        int next = 0;

        for (int i = 0; i < sorted.length; i++)
        {
            // Keeps the first of each run of equal start times and skips the rest.
            if (i == 0 ||
                sorted[i][0].getStartTime().equals(sorted[i-1][0].getStartTime()) == false)
            {
                withoutDups[next++] = sorted[i];
            }
        }

        return withoutDups;
    }



    /**
     * Reads in two passes: counting sizes the array, then each file fills it in order from the
     * position where the previous file stopped.
     */
    private Look[][] readMeasurements(String dirName, String[] filenames) throws IOException,
                                                                                     IllegalDataFieldException
    {
        int numberOfMeasurements = countNumberOfMeasurements(dirName, filenames);

        Look[][] measurements = new Look[numberOfMeasurements][];
        File dir = new File(dirName);

        int pos = 0;
        for (int i = 0; i < filenames.length; i++)
        {
            pos = readMeasurements(new File(dir, filenames[i]).getPath(),
                                           measurements, pos);
        }


        return measurements;
    }


    /**
     * Sums the per-file counts; this must equal what the reading pass stores, or the array is left
     * with unfilled or overflowing slots.
     */
    private static int countNumberOfMeasurements(String dirName, String[] filenames) throws IOException,
                                                                                            IllegalDataFieldException
    {
        int numberOfMeasurements = 0;
        File dir = new File(dirName);

        for (int i = 0; i < filenames.length; i++)
        {
            numberOfMeasurements += countNumberOfMeasurements(new File(dir, filenames[i]).getPath());
        }


        return numberOfMeasurements;
    }


    /**
     * Walks the measurements stored one after another in a file, reading all looks of each into
     * the next slot and returning the slot after the last one filled.
     */
    private int readMeasurements(String filename, Look[][] measurements, int measPos) throws IOException,
                                                                                                          IllegalDataFieldException
    {
        try
        {
            try (FileRW fileRW = new FileRW(filename))
            {
                long fileLength = fileRW.length();

                UMSReader reader;

                int pos = 0;

                while (pos < fileLength)
                {
                    reader = new UMSReader(fileRW, pos);

                    int numberOfLooks = (int)reader.getNumberOfDataGroups();
                    // One array per measurement, sized by the number of data groups in its header,
                    // each read as a Look.
                    measurements[measPos] = new Look[numberOfLooks]; 

                    for (int i = 0; i < numberOfLooks; i++)
                    {
                        measurements[measPos][i] = (Look)reader.readNext();
                    }

                    // The SID comes from the first look's preface; the first SID seen fixes sid
                    // and station, and any other SID aborts the read.
                    Preface preface = (Preface)measurements[measPos][0].getPreface().getUniPreface();
                    int thisSID = preface.getSID();

                    if (sid == -1)
                    {
                        sid = thisSID;
                        station = Station.getStationFromUDD(sid);

                        System.out.println("Station: " + station.getName());
                    }
                    else if (thisSID != sid)
                        throw new IOException("only one station admitted, found at least two, with SIDs " +
                                                 sid + " and " + thisSID);

                    // Moving by the measurement length from the header puts pos at the start of
                    // the next measurement in the file.
                    pos += reader.getMeasHeader().getMeasGenHeader().getMeasLength();
                    measPos++;
                }

                return measPos;

            }
        }
        catch (BadUddException bade)
        {
            // BadUddException is rethrown as IOException so callers handle a single failure type.
            throw new IOException(bade);
        }
    }



    /**
     * Counts measurements with the same header walk as the reading pass, without reading any
     * looks.
     */
    private static int countNumberOfMeasurements(String filename) throws IOException, IllegalDataFieldException
    {

        int numberOfMeasurements = 0;

        try (FileRW fileRW = new FileRW(filename))
        {
            long fileLength = fileRW.length();

            UMSReader reader;

            int pos = 0;

            while (pos < fileLength)
            {
                reader = new UMSReader(fileRW, pos);
                pos += reader.getMeasHeader().getMeasGenHeader().getMeasLength();
                numberOfMeasurements++;
            }

            return numberOfMeasurements;

        } 
    }

}
