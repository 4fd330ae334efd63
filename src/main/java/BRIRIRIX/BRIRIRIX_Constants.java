package BRIRIRIX;

import General.Quantities.U_MHz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.U_ms;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.ScData.IncompleteMeas;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Constants used by the program (BRIRIRIX application)
 */
public abstract class BRIRIRIX_Constants
{

    /**
     * Name of the project (Digisonde in general).
     */
    public final static String PROJECT_NAME = Const.PROJECT_DIGISONDE.getName();
    /**
     * Name that will be exposed by the Application object.
     */
    public final static String APPLICATION_NAME    = Const.PROJECT_DIGISONDE.getDPAppName();

    /**
     * Version of the current application
     */
    public final static String APPLICATION_VERSION    = "1.6.12";
    public final static String APPLICATION_COPYRIGHT  = "Copyright (c) Example Labs 2006-2018";
    public final static String APPLICATION_FULL_NAME  = "Digisonde Commanding and Acquisition Remote Tool";

    /**
     * Name of the embedded application
     */
    public final static String EMBEDDED_APPLICATION_NAME    = "DESC";
    /**
     * Major and Minor version numbers of the embedded application
     */
    public final static int    EMBEDDED_MAJOR_VER_NUMBER    = 1;
    public final static int    EMBEDDED_MINOR_VER_NUMBER    = 6;
   
   
    /**
     * These are date-pattern strings in which DDD is the day of the year; FILE_TIME_FORMAT uses
     * calendar month and day instead.
     */
    public final static String FILE_TIME_FORMAT          = "yyyyMMdd_HHmmss";
    public final static String DATE_FORMAT_ONE_DAY_PATTERN     = "yyyyDDD";
    public final static String DATE_FORMAT_INDIVIDUAL_PATTERN     = "yyyyDDDHHmmss";
    public final static String DATE_FORMAT_LOOK_PATTERN     = "yyyyDDD_HHmmssSSS";

    public final static String FILE_EXT_RAW_DATA            = "raw"  ;
    public final static String FILE_EXT_TIME_DOMAIN_DATA    = "tdd"   ;
    public final static String FILE_EXT_DOPPLER_DATA        = "dop"   ;
    public final static String FILE_EXT_IONOGRAM_DATA       = "ing"  ;
    public final static String FILE_EXT_TAV_DATA            = "tav"  ;
    public final static String FILE_EXT_BIT_DATA            = "btd2" ;
    public final static String FILE_EXT_TRK_CAL_DATA        = "trk" ;
    /**
     * This is an array, unlike the single-extension constants above.
     */
    public final static String[] ALL_FILE_EXT_MIXED_DATA    = {"ums"};
    


    /**
     * True if application supports sounding of several polarizations.
     */
    public final static boolean POLARIZATIONS_ENABLED = true;

    /**
     * True if station is unique for the project.
     * Otherwise configuration of the station may vary
     * in different projects.
     */
    public final static boolean UNIQUE_STATION_PROJECT = false;

    /**
     * Values for LID(ionosonde ID) parameter.
     */
    public final static int MIN_STATION_ID = 1;
    /**
     * Station IDs span 1 to 999 inclusive.
     */
    public final static int MAX_STATION_ID = 999;

    /**
     * Directory with configuration files inside BRIRIRIX dir.
     */
    public final static String STATIONS_DIR = "UDD";
    static
    {
        // This check runs during static initialization, in textual order, before STATION_FILE_EXT
        // is built from STATIONS_DIR. A blank name would give an extension of "." alone, so it
        // aborts class loading instead.
        if (STATIONS_DIR.trim().length() == 0)
            throw new RuntimeException("STATIONS_DIR is empty");
    }
    /**
     * Extension  of configuration files inside BRIRIRIX dir.
     */
    public final static String STATION_FILE_EXT = "." + STATIONS_DIR;

    /**
     * Length of intern tick of embedded time in usec.
     */
    public final static int TICK_LENGTH_US = 5000;

    /**
     * Lengths of shortest inter-pulse period(IPP) in
     * variuos units: by default in usec.
     */
    public final static int SHORTEST_INTER_PULSE_PERIOD_US = TICK_LENGTH_US;
    /**
     * This uses integer division, so TICK_LENGTH_US should stay a multiple of 1000; 5000 us gives
     * 5 ms.
     */
    public final static int SHORTEST_INTER_PULSE_PERIOD_MS = SHORTEST_INTER_PULSE_PERIOD_US / 1000;
    /**
     * The units object is built from the derived millisecond value, so it follows any change to
     * TICK_LENGTH_US.
     */
    public final static Units SHORTEST_INTER_PULSE_PERIOD_UNITS = U_ms.get(SHORTEST_INTER_PULSE_PERIOD_MS);
    public final static int MAX_INTER_PULSE_PERIOD = 35;
    
    
    public final static double DIGITIZING_FREQUENCY_KHZ = 120.0;
    /**
     * The period follows from the digitizing frequency: 1e3 / 120 kHz = 8.333... us.
     */
    public final static double SAMPLING_PERIOD_US = 1.0e3/DIGITIZING_FREQUENCY_KHZ;    //  in us
    /**
     * This is the number of whole samples in one shortest IPP. 5000 us / (1000/120 = 8.333 us) =
     * 600.0, and adding 0.2 before truncating absorbs floating-point error just below an integer,
     * such as 599.9999, without rounding a real fraction up.
     */
    public final static int SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD = (int)(SHORTEST_INTER_PULSE_PERIOD_US/SAMPLING_PERIOD_US + 0.2);
 


    /**
     * True if BUILT-IN autogain technique enabled
     * (dynamically tunes gain and maximizes it).
     */
    public final static boolean AUTOGAIN_TECHNIQUE_ENABLED = true;

    /**
     * Number of Receiver Gain Codes
     */
    public final static int NUMBER_OF_RECEIVER_GAIN_CODES = 8;

    /**
     * Value of Receiver Gain for zero Gain Code
     */
    public final static int ZERO_CODE_RECEIVER_GAIN_DB = 30;
    
    /**
     * Increment of Receiver Gain in steps
     */
    public final static int INCREMENT_RECEIVER_GAIN_DB = 6;
    



    /**
     * Set to true if calculates saturation percent 
     * of FIX tracker ESC quality criteria
     * should be performed
     * (distributing results into bins
     * describing empty. medium and saturated data.
     */
    public final static boolean ESC_CALCULATE_SATURATION = true;


    /**
     * Flag is set to true if we support direction
     * calculator ability.
     */
    public final static boolean DIRECTION_CALCULATOR_ENABLED = true;


    /**
     *  Flag is set to true if  buld-in frequencies are possible.
     */
    public final static boolean BUILTIN_FREQS_ENABLED = false;

    /**
     * List of initial built-in frequencies.
     */
    public final static double[] BUILTIN_FREQS_KHZ = new double[]{};



    /**
     * Maximal size of the embedded software in bytes.
     */
    public final static int EMBEDDED_SOFTWARE_MAX_SIZE = 0x7D000;


    /**
     * Lengths are in bytes.
     */
    public final static int PAYLOAD_MAX_LENGTH = 9000;
    public final static int PAYLOAD_MIN_LENGTH = 0;
    public final static int PACKET_WRAPPER_LENGTH = 7;
    /**
     * A full packet is the 7-byte wrapper plus the largest payload: 7 + 9000 = 9007 bytes.
     */
    public final static int PACKET_MAX_LENGTH = PACKET_WRAPPER_LENGTH + PAYLOAD_MAX_LENGTH;


    /**
     * True if ESC (Executive Status Counter) control
     * packet with given desired count down and
     * action requiring to start it is supported by the implementation,
     * otherwise it should be simulated (by blocking sending commands
     * to connection if necesary).
     */
    public final static boolean ESC_COUNTDOWN_PACKET_POSSIBLE = true;
    
    
    /**
     * If TRUE channel equalizing is maintained and applied to measurements
     */
    public final static boolean MAINTAIN_CHANNEL_EQUALIZING = true;
    
    /**
     * If TRUE CEQ data are appended to the preface
     */
    public final static boolean APPEND_CEQ_DATA_TO_PREFACE = true;
    

    
    /**
     * If Twin Frequencies calculation is enabled
     * thus measurement should contain two frequencies.
     */
    public final static boolean MAINTAIN_TWIN_FREQS = true;


    /**
     * Number of possible antennas in an array
     */
    public final static int MAX_NUMBER_OF_ANTENNAS = 4;


    /**
     * True if amplifier switching frequencies are supported.
     */
    public final static boolean AMPLIFIER_SWITCHING_FREQS_SUPPORTED = true;
    /**
     * The amplifier switching frequencies are expressed in kHz.
     */
    public final static Units AMPLIFIER_SWITCHING_FREQS_UNITS = U_kHz.get();


    /**
     * If TRUE we are maintaining ESC
     * Energy Awareness values (low, high, critical).
     */
    public final static boolean ENERGY_AWARENESS_SUPPORTED = false;



    /* Connections:
    *   serial and udp are disabled
    */

    /**
     * If any connection is enabled
     * or some of connections is enabled.
     */
    public final static boolean TCPIP_ENABLED = true;
    public final static boolean SERIAL_ENABLED = false;
    public final static boolean UDP_ENABLED = false;
    public final static boolean LISTEN_ONLY_ENABLED = false;


    /**
     * Set to true for debugging purposes to log  message news into file
     * in temporary directory.
     */
    public final static boolean PACKET_LOG_SUPPORTED = false;

    /**
     * Default connection type:
     * 0 - TCP/IP, 1 - serial port communication,
     * 2 - Simulator of receiver.
     */
    public final static int DEFAULT_CONNECTION_TYPE = 0;

    /**
     * TCP/IP constants.
     */
    public final static String IP_ADDRESS = "10.0.0.2";
    public final static int PORT_COMMAND = 4100;


    /*
      Serial constants.
    */
    /**
     * Name of the serial port used in this version (by default)
     */
    public final static String SERIAL_PORT_NAME = "COM1";
    public final static int SERIAL_PORT_RATE = 115200;
    public final static int COMM_TIMEOUT = 1000;


    /**
     * Handshake value used at connect.
     */
    public final static int HANDSHAKE_AT_CONNECT = 0;
    

    /**
     * True if the application  should ask for configuration from the RX
     * at connect.
     */
    public final static boolean ASK_FOR_CONFIGURATION_AT_CONNECT = true;

    /**
     * Max period of time  in milliseconds to wait for
     * configuration at connect
     */
    public final static int WAIT_FOR_CONFIGURATION_MS = 5000;

    /**
     * Maximal size of UDP datagram.
     */
    public final static int UDP_MAX_SIZE = 4000;


    /**
     * Packet type is unknown.
     */
    public final static int PAYLOAD_TYPE_UNKNOWN = 0;

    public final static int WAIT_PERIOD_THRESHOLD_MS = 4000;

    public final static int PAYLOAD_TYPE_PM = 0x70;
    public final static int PM_EXPIRED_MS = 50;

    public final static boolean OUTPUT_SYNC_NEEDED = false;


    /**
     * The contents of this array can be changed through the public reference, because final only
     * fixes the reference.
     */
    public final static byte[] MEASUREMENT_SIGNATURE = new byte[]{(byte)0xFE, (byte)0xFA, '1', 'D', 'P', 'S'};
    private final static String HK_SIGNATURE_STR = "DPTIS_HKD";
    /**
     * These bytes are encoded in US-ASCII so they do not depend on the platform default charset.
     * The byte array is public and mutable, like the other array constants, so callers must not
     * modify it.
     */
    public final static byte[] HK_SIGNATURE = "DPS_HKD".getBytes(Charset.forName("US-ASCII"));

    /**
     * If this set to true then processing parameters
     * will be maintained in Preface.
     */
    public final static boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = true;


    /**
     * If set to true processing parameters (only Preface) are stored in global variables.
     * It allows to ruse them several times
     * for several (even different) measurements.
     * Otherwise they belong to only one data set.
     */
    public final static boolean GLOBAL_PROC_PARAMS_FOR_OFFLINE_PROCESSING = true;


    /**
     * If set to true, then campaigns  should offer more possibilities
     * in control over for SaveOption and for setting the Schedule and
     * SST to be saved right after measurement's end.
     */
    public final static boolean CONTROL_OVER_SAVE_MEAS_SAVE_OPTIONS_POSSIBLE = false;


    /**
     * If SST extension section is supported in given project.
     */
    public final static boolean SST_EXTENSION_EXISTS = false;

    /**
     * If Schedule of SST extension sets is supported in given project.
     */
    public final static boolean SCHEDULE_SST_EXTENSION_SET_EXISTS = false;

    /**
     * Supported Versions of the file of type UMSS, UMSH and Preface.
     */
    public final static int[] UMSS_VERSIONS = new int[]{3, 4};
    public final static int[] UMSH_VERSIONS = new int[]{1, 2};
    public final static int[] PREFACE_VERSIONS = new int[]{1, 2};
    public final static int[] PROGRAM_VERSIONS = new int[]{3, 4};
    public final static int[] BIT_DATA_VERSIONS = new int[]{2};
    public final static int[] TRK_CAL_DATA_VERSIONS = new int[]{2};


    /**
     * Subversions of program versions
     */
    public final static int[] PROGRAM_SUBVERSIONS = new int[]{/* for PROGRAM_VERSIONS[0] = */ 3, /* for PROGRAM_VERSIONS[1] = */ 0};
    static
    {
        // PROGRAM_SUBVERSIONS is indexed with the same index as PROGRAM_VERSIONS, so both arrays
        // must change together. A length mismatch fails class initialization at once, so the class
        // cannot be loaded with misaligned tables.
        if (PROGRAM_SUBVERSIONS.length != PROGRAM_VERSIONS.length) //a validation
            throw new RuntimeException("PROGRAM_SUBVERSIONS.length != PROGRAM_VERSIONS.length");
    }
    public final static int getSubversionOfLastVersion()
    {
        // Assumes PROGRAM_VERSIONS is non-empty; an empty array would make this index -1 and throw
        // ArrayIndexOutOfBoundsException. It returns the subversion paired with the last listed
        // version, which is 0 for version 4 as the arrays stand.
        return PROGRAM_SUBVERSIONS[PROGRAM_VERSIONS.length - 1];
    }
    public final static int getSubversion(int version)
    {
        // Arrays.binarySearch needs PROGRAM_VERSIONS sorted ascending, so new versions must be
        // appended in increasing order; an unsorted array gives an undefined index. With {3, 4},
        // version 3 gives index 0 and subversion 3, and version 4 gives index 1 and subversion 0.
        int i = Arrays.binarySearch(PROGRAM_VERSIONS, version);
        // A negative result means the version is not listed, so any version outside
        // PROGRAM_VERSIONS throws a RuntimeException instead of returning a default.
        if (i >= 0)
            return PROGRAM_SUBVERSIONS[i];
        else
            throw new RuntimeException("unknown version of Program, " + version);
    }


    /**
     * Bus/PCI patches (script files and addresses).
     */
    public final static int BYTES_PER_BUS_ADDRESS = 1;
    public final static int BYTES_PER_BUS_DATA    = 1;
    /**
     * This is a mutable static field rather than a final constant, so its value can change at run
     * time.
     */
    public static boolean PCI_DEVELOPMENT_ENABLED = true;
    public final static int BYTES_PER_PCI_ADDRESS = 4;
    public final static int BYTES_PER_PCI_DATA    = 4;
    public final static String BUS_SCRIPT_SIGNATURE    = ";COM BUS SCRIPT";
    /**
     * Each address is paired by position with a name in BUS_READ_ADDR_NAMES, and both arrays must
     * keep the same length.
     */
    public final static int[]    BUS_READ_ADDR   = new int[]{66, 33};
    public final static String[] BUS_READ_ADDR_NAMES   = new String[]{"RxData", "TxData"};
    /**
     * Each address is paired by position with a name in BUS_WRITE_ADDR_NAMES (6 of each).
     */
    public final static int[]    BUS_WRITE_ADDR  = new int[]{64, 65, 66, 32, 33, 37};
    public final static String[] BUS_WRITE_ADDR_NAMES  = new String[]{"RxChipSelect","RxAddress", "RxData", "TxAddress", "TxData", "TxReset"};
    
    
    /**
     * This is 2^32 - 1 = 4294967295. It does not fit in an int, so it is held in a long; the value
     * suits an unsigned 32-bit counter.
     */
    public final static long MAX_NUMBER_OF_PACKETS_IN_SEQUENCE = (long)Math.pow(2,32) - 1;

    /**
     * 2^8 - 1 = 255, the largest value of an unsigned byte.
     */
    public final static int MAX_NUMBER_OF_GROUPS_IN_PACKET = (int)Math.pow(2,8) - 1;

    /**
     * 2^32 - 1, held in a long because it exceeds Integer.MAX_VALUE.
     */
    public final static long MAX_NUMBER_OF_GROUPS_IN_MEASUREMENT = (long)Math.pow(2,32) - 1;


    /**
     * 2^32 - 1, held in a long because it exceeds Integer.MAX_VALUE.
     */
    public final static long MAX_NUMBER_OF_DATABINS_IN_GROUP = (long)Math.pow(2,32) - 1;

    /**
     * 2^16 - 1 = 65535, the largest value of an unsigned 16-bit field.
     */
    public final static int MAX_NUMBER_OF_DATABINS_IN_PACKET = (int)Math.pow(2,16) - 1;


    /**
     * If TRUE command TERMINATE handles Fatal Errors
     * and simply terminates autorun
     * at the receiver; otherwise it requires additional actions
     * for deadlock resolution.
     */
    public final static boolean TERMINATE_ON_FATAL_ERRORS_IS_POSSIBLE = true;

    /**
     * The message contains sounding data.
     */
    public final static int S_DATA        = 0x81;
    public final static String S_DATA_NAME = "S_DATA";

    public final static int CEQ_DATA        = 0x83;
    public final static String CEQ_DATA_NAME = "CEQ_DATA";

    public final static int BIT_DATA       = 0x05;
    public final static String BIT_DATA_NAME = "BIT_DATA";
    public final static int TRK_CAL_DATA       = 0x06;
    public final static String TRK_CAL_DATA_NAME = "TRK_CAL_DATA";

    public final static int BIT_HK_CODE = 0x00;
    public final static int TRK_CAL_HK_CODE = 0x01;
    public final static int NUMBER_OF_HK = 2;

    /**
     * Flag set to true if we can upload the same SST
     * to  the board multiple times (to cover time span of the entire
     * schedule if it exceeds time range of one SST).
     * Otherwise we can upload only one SST to the board
     * appropriate to the start time of the schedule.
     */
    public final static boolean BULK_SST_UPLOAD_IS_POSSIBLE = false;

    /**
     * If debug button is shown debug frequency
     */
    public final static boolean DEBUG_FREQUENCY = true;
    /**
     * Units of debug frequency
     */
    public final static Units DEBUG_FREQUENCY_UNITS = U_kHz.get();
    /**
     * Number of bytes to store debug frequency 
     */
    public final static int DEBUG_FREQUENCY_N_OF_BYTES = 2;
    
    /**
     * If debug button and debug frequency is active
     * debug the Polarization
     */
    public final static boolean DEBUG_POLARIZATION = true;
    
    /**
     * If debug button and debug frequency is active debug the Response Code filed
     */
    public final static boolean DEBUG_CODE = true;


    /**
     * These extremes of the long range serve as open-ended time bounds.
     */
    public final static TimeScale MIN_POSSIBLE_TIME = new TimeScale(Long.MIN_VALUE);
    public final static TimeScale MAX_POSSIBLE_TIME = new TimeScale(Long.MAX_VALUE);


    public final static int MIN_MAX_HEAP_MB = 700;


    /**
     * Maximal accumulative number of objects in processing
     */
    public final static int MAX_PROCESSING_ACCUMULATIVE_NUMBER = 4096;

    /**
     * Sizes of the processing queue
     */
    public final static int PROCESSING_QUEUE_MAX_SIZE = 2048;

    /**
     * These thresholds rise in order: alert at 1536 (75% of 2048), dangerous at 1792 (87.5%), then
     * the maximum at 2048.
     */
    public final static int PROCESSING_QUEUE_ALERT_SIZE = 1536;
    public final static int PROCESSING_QUEUE_DANGEROUS_SIZE = 1792;


    /**
     * Maximal number of echo bins(signal data) at all levels of data.
     */
    public final static int MAX_NUMBER_OF_ECHO_BINS = 1024000;


    /**
     * Max number of Programs in one measurement
     */
    public final static int MAX_NUMBER_OF_PROGRAMS = 0x80;



    /**
     * Max number of Schedules in one measurement
     */
    public final static int MAX_NUMBER_OF_SCHEDULES = 0x80;


    /**
     * Max number of entries in one Schedule
     */
    public final static int MAX_ENTRIES_IN_SCHEDULE = 0xFF;
    
    /**
     * Max number of MetaSchedules in one measurement
     */
    public final static int MAX_NUMBER_OF_META_SCHEDULES = 0x40;


    /**
     * Max number of entries in one MetaSchedule
     */
    public final static int MAX_ENTRIES_IN_META_SCHEDULE = 0x40;


    /**
     * Max number of SST Extensions in one SST Extension Sets
     */
    public final static int MAX_NUMBER_OF_SST_EXTENSIONS_IN_SET = 0x00;


    /**
     * Max number of SSTs in one measurement
     */
    public final static int MAX_NUMBER_OF_SSTS = 0x100;


    /**
     * Max number of rules in one Scheduling Rules
     */
    public final static int MAX_NUMBER_OF_SCHEDULING_RULES = 128;


    /**
     * Max number of Campaigns that can be scheduled and processed
     */
    public final static int MAX_NUMBER_OF_CAMPAIGNS = 256;


    /**
     * Max version of ProgScheduler
     */
    public final static int MAX_VERSION_OF_PROGSCHD = 0xFF;



    /**
     * Maximum size of FreqFlexTable
     */
     public final static int MAX_SIZE_OF_FREQ_FLEX_TABLE = 32;



    /**
     * Maximum number of RF Intervals
     */
    public final static int MAX_NUMBER_OF_RF_INTERVALS = 255;
    /* Log maximum number of repeats to manipulate */
    public final static int MAX_LOG_NUMBER_OF_REPEATS = 13;


    /**
     * Two RF Intervals feature support
     */
    public final static boolean TWO_RFIL_SUPPORT = true;
    /**
     * Antenna Damage feature support
     */
    public final static boolean ANTENNA_DAMAGE_SUPPORT = true;



    public final static boolean DATA_VERSIONING_SUPPORT = true;



    /**
     * This value also seeds INITIAL_DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_KM, so changing it moves
     * that default too.
     */
    public final static double REPRESENTATIVE_RANGE_KM = 300.0;
    public final static double REPRESENTATIVE_ZOOM_MIN_FREQ_KHZ = 500.0;
    public final static double REPRESENTATIVE_ZOOM_MAX_FREQ_KHZ = 12000.0;
    public final static double REPRESENTATIVE_ZOOM_MIN_RANGE_KM = 80.0;
    public final static double REPRESENTATIVE_ZOOM_MAX_RANGE_KM = 900.0;
    /**
     * 32767 is the largest signed 16-bit value, so this is the magnitude of a complex sample with
     * both Re and Im at full scale: 32767 * sqrt(2) ≈ 46339.8.
     */
    public final static double REPRESENTATIVE_ZOOM_MAX_AMP = 32767*Math.sqrt(2); 


    /**
     * If TRUE board maintain ESC Protocol Version
     */
    public final static boolean ESC_PROTOCOL_VERSION_MAINTAINED = true;

    /**
     * If TRUE board maintain ESC Minor Version
     */
    public final static boolean ESC_MINOR_VERSION_MAINTAINED = true;

    /**
     * If TRUE version of ProgScheduler is presented in HK
     */
    public final static boolean PROGSCHED_VERSION_MAINTAINED = false;

    /**
     * If TRUE version of RFIL is presented in HK
     */
    public final static boolean RFIL_VERSION_MAINTAINED = false;

    /**
     * If TRUE battery status (low, critical)
     * is maintained by the ESC Board  included in HouseKeeping packet.
     */
    public final static boolean BATTERY_STATUS_MAINTAINED = false;
    
    /**
     * If TRUE operator can command remote file system
     */
    public final static boolean FILE_CHANNEL_COMMANDING = true;    
    /**
     * File names by File Channels
     */
    public final static String[] FILE_CHANNEL_FILE_NAMES = 
    {
        "'autofreq.rem'",
        "'command.rem'",
        "'dcd.rem'",
        "'progschd.rem'",
        "$(URSI)_YYYYDDDHHmmss'.rcr'",
        "'deadlock.rem'"
    };
    
    /**
     * Name of Operational State of the receiver
     */
    public final static String OPERATIONAL_STATE_NAME = "Automatic";
    
    
    /**
     * If automatic SST building is possible.
     */
    public final static boolean AUTO_SST_BUILDING_IS_POSSIBLE = true;
    /**
     * If control of option SnapToTimeGrid for Schedule and MetaSchedule is possible
     */
    public static boolean SNAP_TO_TIME_GRID_IS_POSSIBLE = true;
    /**
     * Default and initial value of option SnapToTimeGrid for Schedule
     */
    public static boolean SNAP_TO_TIME_GRID_DEFAULT = true;
    /**
     * Default and initial value of option SnapToTimeGrid for Campaign
     */
    public static boolean SNAP_CAMPAIGNS_TO_TIME_GRID_DEFAULT = false;
    
    /**
     * Flag that that is set to true
     * if we can set default altitude instead of calculating based
     * on real station height (used for SST generation).
     */
    public static boolean DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_IS_POSSIBLE = true;
    /**
     * Default and initial value of altitude value 
     * (for the altitude of te layer
     * that is used by the Day Night Model for SST generation).
     */
    public static double INITIAL_DEFAULT_ALTITUDE_FOR_DAYNIGHT_MODEL_KM = REPRESENTATIVE_RANGE_KM;


    
    /**
     * If TRUE we have special SST Editor extension available
     */
    public static boolean SST_MANUAL_EDITOR_EXTENSION_EXISTS = false;


    
    

    /**
     * Storage separate files by day
     */
    public final static boolean GROUP_DATA_BY_DAY_FOLDERS = false;

    /**
     * Storage separate files by folders depending on its extensions
     */
    public final static boolean GROUP_DATA_BY_TYPE_FOLDERS = false;

    /**
     * Group by order
     *
     * if GROUP_DATA_BY_DAY_FIRST
     *      this true -> then group by day first
     *      this false -> then group by type first
     */
    public final static boolean GROUP_DATA_BY_DAY_FIRST = true;



    /**
     * This message is shown to prompt the operator to set station .UDD file.
     */
    public final static String STATION_IS_NOT_SET_MSG = "Station is not set:\nGo to Options->Station menu item to set it";


    public final static Units FREQ_COARSE_UNITS = U_kHz.get();
    public final static Units FREQ_FINE_UNITS = U_kHz.get();

    public final static Units[] FREQ_HUMAN_COARSE_UNITS = {U_kHz.get(),U_MHz.get()};
    public final static Units[] FREQ_HUMAN_FINE_UNITS = {U_kHz.get()};

    public final static Units[] FREQ_FOR_IONO_PRESENTATION_UNITS = {U_MHz.get(),U_kHz.get()};
    public final static Units  FREQ_OFFSET_UNITS = FREQ_FINE_UNITS;

    /**
     * The base distance unit is 1250 m; MINIMAL_DISTANCE_UNITS below is derived from it.
     */
    public final static Units DISTANCE_UNITS = U_m.get(1250);
    /**
     * The minimal distance is twice the base distance unit rounded to whole metres: 1250 m gives 2
     * * 1250 = 2500 m. The cast to int comes after Math.rint, so this only rounds and cannot
     * truncate.
     */
    public final static Units MINIMAL_DISTANCE_UNITS = U_m.get(2*(int)(Math.rint(DISTANCE_UNITS.qy(1.0).get(U_m.get()))));
    public final static Units[] DISTANCE_HUMAN_UNITS = {U_km.get()};
    public final static Units[] DISTANCE_FOR_IONO_PRESENTATION_UNITS = {U_km.get()};

    public final static Units FREQ_REPORT_FREQUENCY_UNITS = U_kHz.get();
    public final static Units FREQ_REPORT_HALF_BAND_UNITS = U_kHz.get();
    public final static Units FREQ_REPORT_THRESHOLD_MERGE_INTERVAL_UNITS = U_ms.get();

    public final static double MIN_FREQ_kHz = 100.0;
    /**
     * The frequency range is 100 kHz to 30000 kHz.
     */
    public final static double MAX_FREQ_kHz = 30000.0;
    public final static double MIN_LIN_COARSE_FREQ_STEP_KHZ = 1.0;
    public final static double MAX_LIN_COARSE_FREQ_STEP_KHZ = 30000.0;
    public final static double MIN_DISTANCE_KM = 0.0;
    public final static double MAX_DISTANCE_KM = 10000.0;




    // true if only raw data are saved
    public final static boolean SAVE_ONLY_RAW_DATA = false;


    /**
     * If data processing process is driven by program (otherwise it is always automatic, no matter Program type)
     */
    public final static boolean DATA_PROCESSING_DRIVEN_BY_PROGRAM = true;

    /**
     * Operations.
     */
    public final static int OP_CODE_NO_OP          = 0;
    public final static int OP_CODE_SOUNDING       = 1;
    public final static int OP_CODE_BIT            = 2;
    public final static int OP_CODE_CHANNEL_EQ     = 3;
    public final static int OP_CODE_TRACKER_CAL    = 4;

    /**
     * This must be one more than the highest OP_CODE_* value and equal the length of each OP_*
     * array.
     */
    public final static int NUMBER_OF_OPERATIONS       = 5;


    /**
     * Process steps.
     */
    public final static int PS_RAW              = 0;
    public final static int PS_RFIM             = 1;
    public final static int PS_COMPRESSION      = 2;
    public final static int PS_SUM_COMPLEMENTARY= 3;
    public final static int PS_DOPPLER_CALC     = 4;
    public final static int PS_IONOGRAM_CALC    = 5;
    public final static int PS_CHANNEL_EQ_CALC  = 6;
    public final static int PS_CHANNEL_EQ_APPL  = 7;
    public final static int PS_AVG_OVER_TIME    = 8;
    public final static int PS_TWIN_FREQ        = 9;
    public final static int PS_DESPIKER         = 10;
    public final static int PS_CHIP_COMP        = 11;

    /**
     * This must equal the count of PS_* codes and the lengths of PS_NAMES, PS_DESCS, PS_MNEMS and
     * PS_GROUP_DISPLAYABLE, which are indexed by those codes.
     */
    public final static int NUMBER_OF_ALL_PROCESS_STEPS = 12; // -1, +1 if added or removed


    /**
     * This table is indexed by operation code (OP_CODE_*), so entry 0 (NoOp) is null and the order
     * must match OP_CODE_SOUNDING through OP_CODE_TRACKER_CAL. Callers must handle the null row.
     */
    public final static String[][] GROUPED_FILE_EXTENSIONS = 
                new String[][]{
                        null,
                        {FILE_EXT_RAW_DATA, FILE_EXT_TIME_DOMAIN_DATA, FILE_EXT_DOPPLER_DATA, FILE_EXT_IONOGRAM_DATA, FILE_EXT_TAV_DATA},
                        {FILE_EXT_BIT_DATA},
                        {FILE_EXT_RAW_DATA},
                        {FILE_EXT_TRK_CAL_DATA},
                };



    // Products
    public final static char[][] CHAR_IDENTS_FOR_PRODUCTS =
            new char[][]{
                    null,
                    {'R', 'L', 'D', 'I', 'A'},          //Sounding Products
                    {'R'},                              //BIT
                    {'R'},                              //CEQ
                    {'R'},                              //TRK_CAL
            };

    /**
     * Rows are indexed by operation code, and columns line up one-to-one with
     * CHAR_IDENTS_FOR_PRODUCTS, FINAL_PROC_STEPS_FOR_PRODUCTS and PARENT_INDEXES_FOR_PRODUCTS.
     * Adding a product means extending all four tables in the same position.
     */
    public final static String[][] NAMES_FOR_PRODUCTS =
            new String[][]{
                    null,
                    {"Raw", "Look", "Doppler", "Ionogram", "Average over heights"},  //Sounding Products
                    {"Raw"},                                                         //BIT
                    {"Raw"},                                                         //CEQ
                    {"Raw"},                                                         //TRK_CAL
            };
    /**
     * for every products applied (and final) processing steps
     */
    public final static int[][][] FINAL_PROC_STEPS_FOR_PRODUCTS =
            new int[][][]{
                    null,
                {{PS_RAW}, {PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_TWIN_FREQ}, {PS_DOPPLER_CALC, PS_CHIP_COMP}, {PS_IONOGRAM_CALC}, {PS_AVG_OVER_TIME}},        //Sounding Products
                    {{PS_RAW}},                                                                                                                                                   //BIT
                    {{PS_RAW}},                                                                                                                                                   //CEQ
                    {{PS_RAW}},                                                                                                                                                   //TRK_CAL
        };

    /**
     * -1 - no parent (this product can be calculated from raw data)
     * >= 0 index in the set of all products of the product this product is calculated from
     */
    public final static int[][] PARENT_INDEXES_FOR_PRODUCTS =
            new int[][]{
            null,
            {-1, 0, 1, 2, 0},                           //Sounding Products
            {-1},                                       //BIT
            {-1},                                       //CEQ
            {-1},                                       //TRK_CAL  
    };
    

    /**
     * Names of operations.
     */
    public final static String[] OP_NAMES =
            new String[]
            {
                    "NoOp (empty program)",
                    "Sounding Mode",
                    "Built-In Test",
                    "Channel Equalizing",
                    "Tracker Calibration",
            };
    
    /**
     * Like every OP_* array below, this has one element per operation in OP_CODE_* order, so its
     * length must equal NUMBER_OF_OPERATIONS (5). Adding an operation means extending each of
     * these arrays.
     */
    public final static boolean[] OP_VISIBLE_TO_OPERATOR =
            new boolean[]
            {
                    true,   //NoOp    
                    true,   //Sounding
                    true,   //BIT  
                    true,   //CEQ
                    true,   //TRKCAL 
            };


    /**
     * Operation's brief description.
     */
    public final static String[] OP_DESCS =
            new String[]
            {
                    "NoOp (empty program)",
                    "Sounding Mode",
                    "Built-In Test (BIT)",
                    "Equalizing of Channel Transfer Functions",
                    "Tracker Calibration",
            };


    /**
     * Mnemonics of operations.
     */
    public final static String[] OP_MNEMS =
            new String[]
            {
                    "NOP",
                    "SND",
                    "BIT",
                    "CEQ",
                    "TRKCAL",

            };
    
    
    
    /**
     * All flags are false here, so no operation is marked as under debugging.
     */
    public final static boolean[] OP_UNDER_DEBUGGING_FLAGS =
        new boolean[]
        {
               false ,   //NoOp    
               false ,   //Sounding
               false ,   //BIT  
               false ,   //CEQ
               false ,  //TRKCAL 
        };  
    


    // true if data production type - show data
    public final static boolean[] OP_DATA_PRODUCTION_FLAGS =
            new boolean[]
            {
                    false,      // NoOp
                    true,      // Sounding
                    true,      // BIT
                    true,      // CEQ
                    true       // Tracker Calibration
            };



    /**
     * Stores flags showing
     * what operations store data that have nothing
     * to do with Sounded measurement rather do with if it is BIT
     * this data is just HK data
     */
    public final static boolean[] OP_DATA_HOUSEKEEPING_FLAGS =
            new boolean[]
            {
                    false,      // NoOp
                    false,      // Sounding
                    true,      // BIT
                    false,      // CEQ
                    true        // Tracker Calibration
            };


    /**
     * All flags are false, so no operation is marked as a built-in program.
     */
    public final static boolean[] OP_DATA_BUILTIN_PROGRAM_FLAGS =
            new boolean[]
            {
                    false,      // NoOp
                    false,      // Sounding
                    false,      // BIT
                    false,      // CEQ

                    false        // Tracker Calibration
            };


    // true if steps of data production process (data processing and data visualization)
    // are uniquely defined for the operation
        public final static boolean[] OP_UNIQUE_DATA_PROCESSING_STEP_SEQUENCE =
            new boolean[]
            {
                    true,       // NoOp
                    false,      // Sounding
                    true,       // BIT
                    false,      // CEQ

                    true        // Tracker Calibration
            };


    /**
     * Colors to represent associated operations on GUI.
     */
    public final static Color[] OP_COLOR_CODES =
            new Color[]
            {
                    Color.black,
                    new Color(49, 1, 200),  // dark blue     SND
                    new Color(43, 198, 206),  //bright blue       BIT
                    new Color(160, 160, 160),   // gray    CEQ
                    Color.MAGENTA           //TRK_CAL
            };


    /**
     * Color used for Optional Requested steps.
     */
    public final static Color OPTIONAL_COLOR = new Color(128, 8, 119); // violet


    /**
     * Color codes for background.
     */
    public final static Color[] SCH_BKG_COLOR_CODES =
            new Color[]
            {
                    new Color(219, 232, 249), // blue
                    new Color(219, 245, 221), // green
                    new Color(255, 255, 198), // yellow

                    new Color(233, 219, 245), // violet
                    new Color(255, 255, 255), // white

                    new Color(226, 226, 226), // gray
                    new Color(245, 219, 229), // lightRed
                    new Color(245, 234, 219)  // light orange
            };


    /**
     * Packet types of operations' data.
     */
    public final static int[] OP_DATA_PACKET_TYPES =
            new int[]{ -1, S_DATA, BIT_DATA, CEQ_DATA,
                                                                              TRK_CAL_DATA};


    /**
     * Operation's data names.
     */
    public final static String[] OP_DATA_PACKET_NAMES =
            new String[]{ null, S_DATA_NAME, BIT_DATA_NAME, CEQ_DATA_NAME, TRK_CAL_DATA_NAME};

    /**
     * This is indexed by operation code. Sounding and CEQ have a minimum of 0, and -1 appears for
     * the rest, as in the NoOp slot of OP_DATA_PACKET_TYPES.
     */
    public final static int[] OP_DATA_PACKET_MIN_SIZES =
            new int[]{-1, 0, -1,      0, -1};

    /**
     * Every entry is -1, the same value used for the NoOp slot.
     */
    public final static int[] OP_DATA_PACKET_MAX_SIZES =
            new int[]{-1, -1, -1, -1, -1};

    /**
     * Only the sounding operation allows CEQ data.
     */
    public final static boolean[] OP_CEQ_DATA_POSSIBLE =
            new boolean[]
            {
                    false,
                    true,
                    false,
                    false,
                    false   //trkcal
            };


    /**
     * Every operation has a null entry here, so callers must accept null rows.
     */
    public final static int[][] OP_NOT_PROGRAM_CONTROLLABLE_OPTIONAL_STEPS =
            new int[][]{    null,     // NoOp
                            null,     // Sounding
                            null,     // BIT
                            null,     // CEQ
                            null      // TrkCal
    };
    
    


    /**
     * Processing steps names used for Raw files.
     */
    public final static String[] PS_NAMES =
            new String[]
            {
                    "Raw Data",
                    "Radio Frequency Interference Mitigation (RFIM)",
                    "Pulse Compression",
                    "Sum Complementary",
                    "Doppler Calculation",
                    "Ionogram Calculation",
                    "Channel Equalizing Calculation",
                    "Channel Equalizing Application",
                    "Average Over Time (passive mode)",
                    "Twin Frequencies",
                    "DeSpiker",
                    "Chip Compression"
            };


    /**
     * Brief description of processing step.
     */
    public final static String[] PS_DESCS =
            new String[]
            {
                    "raw data (no processing)",
                    "RFIM (RF interference mitigator)",
                    "chip-coded pulse compression",
                    "sum compressed complementary codes",
                    "doppler calculation [amplitude + phase] X # of repeates X # of antennas X # of ranges X # of fine freqs X # of polarizations x # of coarse freq steps",
                    "ionogram calculation [(Doppler + amplitude + azimuth + zenith) X # of antennas] X # of ranges X # of fine freqs X # of polarizations x # of coarse freq steps",
                    "channel equalizing calculation",
                    "channel equalizing application",
                    "Average Over Time (passive listen-only mode)",
                    "Twin Frequencies Data extracting",
                    "DeSpiker - erases spikes",
                    "Chip Compression After Doppler"
            };


    /**
     * Mnemonics.
     */
    public final static String[] PS_MNEMS =
            new String[]
            {
                    "RAW",
                    "RFIM",
                    "COMP",
                    "SUMCOMP",
                    "DOP",
                    "IONO",
                    "CEQC",
                    "CEQA",
                    "AVHGHT",
                    "TWINFREQ",
                    "DESPIKER",
                    "CH_COMP"
            };



    /**
     * If true processing step is displayable as a group
     * inside Setting Process
     */
    public final static boolean[] PS_GROUP_DISPLAYABLE =
            new boolean[]
            {
                    true,   // PS_RAW
                    true,   // RFIM
                    true,   // COMP
                    true,   // SUMCOMP
                    true,   // DOP
                    false,   // IONO
                    true,   // CEQC
                    true,   // CEQA
                    true,   // AVHGHT
                    true,   // TWINFREQ
                    true,   // DESPIKER
                    true    //CH_COMP
            };



    /**
     * Codes of sounding data processing steps.
     */
    public final static int SND_DP_CODE_RAW = 0;
    /**
     * These codes index SND_DP_NAMES, SND_DP_MNEMS, SND_DP_STEPS, SND_FORMAT_NAMES and the
     * *_AVAILABLE_BINS tables, so the row order of those tables must follow them.
     */
    public final static int SND_DP_CODE_PULSE_COMP = 1;
    public final static int SND_DP_CODE_SUM_COMPL = 2;
    public final static int SND_DP_CODE_DOPPLER = 3;
    public final static int SND_DP_CODE_IONOGRAM = 4;
    public final static int SND_DP_CODE_AVGTIME = 5;


    /**
     * Names of sounding data processing steps.
     */
    public final static String[] SND_DP_NAMES =
            new String[]
            {
                    "Raw Data",
                    "Pulse Compression",
                    "Sum Complementary",
                    "Doppler Calculation",
                    "Ionogram Calculation",
                    "Average Over Time",
            };

    /**
     * Mnemonics for sounding data processing steps.
     */
    public final static String[] SND_DP_MNEMS =
            new String[]
            {
                    "RAW",
                    "PULSCOMP",
                    "SUMCOMP",
                    "DOPPLER",
                    "IONOGRAM",
                    "AVGTIME",
            };

    /**
     * Combination of all sounding steps that may be optional.
     */
    public final static int[] SND_OPTIONAL_STEPS =
    {
                                 PS_RFIM, PS_CHANNEL_EQ_APPL, PS_TWIN_FREQ, PS_DESPIKER, PS_CHIP_COMP};


    /**
     * This runs parallel to SND_OPTIONAL_STEPS, element for element, and must keep the same length
     * and order.
     */
    public final static boolean[] SND_REAPPLICABLE_OPTIONAL_STEPS =
            new boolean[]{true,      // RFIM
                                          false,     // CEQA
                                          false,      //Twin Freqs
                                          false,      //despiker
                                          false,      //Chip Compression
                                          };



    /**
     * This runs parallel to SND_OPTIONAL_STEPS as well. Only CEQA is flagged conditional.
     */
    public final static boolean[] SND_CONDITIONAL_OPTIONAL_STEPS =
            new boolean[]{ false,    // RFIM
                                          true,     // CEQA
                                          false,      //Twin Freqs
                                          false,      //despiker
                                          false,      //Chip Compression
                                          };



    /**
     * How Sounding processing steps follow one by one.
     */
    public final static int[][] SND_DP_STEPS =
            new int[][]
    {
                    {PS_RAW /*   RAW  <- RAW   */, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER                                             },
                    {PS_RAW /* PULSCOMP <- RAW   */, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION         },
                    {PS_RAW /* SUMCOMP <- RAW   */, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_TWIN_FREQ                   },
                    {PS_RAW /* DOPPLER <- RAW   */, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_TWIN_FREQ , 
                                                                                                                PS_DOPPLER_CALC , PS_CHIP_COMP},
                    {PS_RAW /* IONOGRAM <- RAW  */, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_COMPRESSION, PS_SUM_COMPLEMENTARY, PS_TWIN_FREQ , 
                                                                                                                PS_DOPPLER_CALC , PS_CHIP_COMP, PS_IONOGRAM_CALC },
                    {PS_RAW /* AVGTIME <- RAW   */, PS_RFIM, PS_CHANNEL_EQ_APPL, PS_DESPIKER, PS_AVG_OVER_TIME},
    };


    /**
     * Formats of the files containing sounding data.
     */
    public final static String[][] SND_FORMAT_NAMES =
            new String[][]
           {
                // RAW
                { "2-byte Re/Im",   "1-byte Amp(dB)/Ph(360/256deg)" },

                // PULSCOMP
                { "2-byte Re/Im",   "1-byte Amp(dB)/Ph(360/256deg)" },

                // SUMCOMP
                { "2-byte Re/Im",   "1-byte Amp(dB)/Ph(360/256deg)" },

                // DOPPLER;
                { "2-byte Amp(lin)/Ph(0.01deg)",  "1-byte Amp(dB)/Ph(360/256deg)",  },

                // IONOGRAM;
                { "all antennas, 2-byte Amp(lin)/Ph(0.01deg)", "all antennas, 1-byte Amp(dB)/Ph(360/256deg)", "2-byte Amp(lin)/Zen/Az(0.01deg)", "byte Amp(dB)/Zen/Az(360/256deg)", "RSF-like compression", "3-bytes non-directional, 2-byte Amp(lin)/1-byte doppler", "2-bytes non-directional, 1-byte Amp(dB)/1-byte doppler", "1-byte non-directional, 5-bits Amp(3dB)/3-bits doppler"  },

                // AVGTIME
                { "2-byte Re/Im",   "1-byte Amp(dB)/Ph(360/256deg)" } ,
           };


    /**
     * True if we can decide about direction
     * from the data available.
     */
    public final static boolean[][] DIRECTIONS_AVAILABLE_BINS =
            new boolean[][]
            {
                // RAW
                { false,  false  },

                // PULSCOMP
                { false,  false  },

                // SUMCOMP
                { false,  false  },

                // DOPPLER
                {  false,   true },

                // IONOGRAM
                {  true,  true,  true,  true,  true,  false, false, false },

                // AVGTIME
                {  false, false },
            };


    /**
     * True for those formats that may contain
     * data of all antennas
     */
    public final static boolean[][] ALL_ANTENNAS_AVAILABLE_BINS =
            new boolean[][]
            {
                // RAW
                { false,  false  },

                // PULSCOMP
                { false,  false  },

                // SUMCOMP
                { false,  false  },

                // DOPPLER
                {  false, false  },

                // IONOGRAM
                {  true,  true,  false, false, false, false, false, false },

                // AVGTIME
                {  false, false },
            };


    /**
     * Codes of channel equalizing data processing steps.
     */
    public final static int CEQ_DP_CODE_RAW = SND_DP_CODE_RAW;
    /**
     * These reuse the sounding codes, so CEQ_DP_NAMES and CEQ_DP_MNEMS can borrow the sounding
     * names by index. CEQ_DP_CALC follows as the next code, 3 + 1 = 4.
     */
    public final static int CEQ_DP_CODE_PULSE_COMP = SND_DP_CODE_PULSE_COMP;
    public final static int CEQ_DP_CODE_SUM_COMPL  = SND_DP_CODE_SUM_COMPL;
    public final static int CEQ_DP_CODE_DOPPLER = SND_DP_CODE_DOPPLER;
    /**
     * CEQ_DP_CALC is 4, which is also the value of SND_DP_CODE_IONOGRAM, so it must not be used to
     * index sounding tables.
     */
    public final static int CEQ_DP_CALC = SND_DP_CODE_DOPPLER + 1;


    /**
     * Names of channel equalizing data processing steps.
     */
    public final static String[] CEQ_DP_NAMES =
            new String[]
    {
            "Raw Data",
            SND_DP_NAMES[CEQ_DP_CODE_PULSE_COMP],
            SND_DP_NAMES[CEQ_DP_CODE_SUM_COMPL],
            SND_DP_NAMES[CEQ_DP_CODE_DOPPLER],
            "Channel Equalizing Calculation"
    };

    /**
     * Mnemonics for channel equalizing data processing steps.
     */
    public final static String[] CEQ_DP_MNEMS =
            new String[]{
                    "RAW",
                    SND_DP_MNEMS[CEQ_DP_CODE_PULSE_COMP],
                    SND_DP_MNEMS[CEQ_DP_CODE_SUM_COMPL],
                    SND_DP_MNEMS[CEQ_DP_CODE_DOPPLER],
                    "CEQC"
    };

    /**
     * Combination of all channel equalizing steps that may be optional.
     */
    public final static int[] CEQ_OPTIONAL_STEPS = new int[0];


    /**
     * These are empty because CEQ_OPTIONAL_STEPS is empty; the parallel arrays must stay the same
     * length.
     */
    public final static boolean[] CEQ_REAPPLICABLE_OPTIONAL_STEPS = new boolean[0];



    /**
     * This is empty to match CEQ_OPTIONAL_STEPS.
     */
    public final static boolean[] CEQ_CONDITIONAL_OPTIONAL_STEPS = new boolean[0];



    /**
     * How CEQ processing steps follow one by one.
     */
    public final static int[][] CEQ_DP_STEPS =
            new int[][]

    {
            {0 /* CEQ_RAW  <- RAW   */                                                                 },
            {0 /* CEQ_PULSCOMP <- RAW   */,                                                            2 },
            {0 /* CEQ_SUMCOMP <- RAW   */,                                                             2, 3 },
            {0 /* CEQ_DOPPLER <- RAW   */,                                                             2, 3, 4},
            {0 /* CEQC <- RAW   */,                                                                    2, 3, 4, 6},
    };


    /**
     * Built-in test data processing steps.
     */
    public final static int BIT_DP_TEST = 0;

    /**
     * Names of built-in test data processing steps.
     */
    public final static String[] BIT_DP_NAMES =
            new String[]{ "Built-in Test" };

    /**
     * Mnemonics of built-in test data processing steps.
     */
    public final static String[] BIT_DP_MNEMS =
            new String[]{ "BIT" };

    /**
     * Combination of all built-in test steps that may be optional.
     */
    public final static int[] BIT_OPTIONAL_STEPS = new int[0];



    /**
     * This is empty to match BIT_OPTIONAL_STEPS.
     */
    public final static boolean[] BIT_REAPPLICABLE_OPTIONAL_STEPS = new boolean[0];




    /**
     * This is empty to match BIT_OPTIONAL_STEPS.
     */
    public final static boolean[] BIT_CONDITIONAL_OPTIONAL_STEPS = new boolean[0];



    /**
     * How BIT processing steps follow one by one.
     */
    public final static int[][] BIT_DP_STEPS = new int[][]{{0}};

    /**
     * TrkCal calibration data processing steps.
     */
    public final static int TRK_CAL_DP_CAL = 0;

    /**
     * Names of TrkCal calibration data processing steps.
     */
    public final static String[] TRK_CAL_DP_NAMES =
            new String[]{ "Tracker Calibration" };

    /**
     * Mnemonics of TrkCal calibration data processing steps.
     */
    public final static String[] TRK_CAL_DP_MNEMS =
            new String[]{ "TRKCAL" };

    /**
     * Combination of all TrkCal calibration steps that may be optional.
     */
    public final static int[] TRK_CAL_OPTIONAL_STEPS = new int[0];


    /**
     * This is empty to match TRK_CAL_OPTIONAL_STEPS.
     */
    public final static boolean[] TRK_REAPPLICABLE_OPTIONAL_STEPS = new boolean[0];



    /**
     * This is empty to match TRK_CAL_OPTIONAL_STEPS.
     */
    public final static boolean[] TRK_CONDITIONAL_OPTIONAL_STEPS = new boolean[0];


    /**
     * How TRK processing steps follow one by one.
     */
    public final static int[][] TRK_CAL_DP_STEPS = new int[][]{{0}};



    /**
     * Angle of arrival processing options.
     */
    public final static boolean ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE = true;
    public final static boolean ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS = true;



    /**
     * File data formats.
     */
    public final static int FORMAT_DFT = 1;
    public final static int FORMAT_RSF = 2;
    public final static int FORMAT_SBF = 3;


    /**
     * Index 0 is UMS, so positions 1 to 3 match FORMAT_DFT, FORMAT_RSF and FORMAT_SBF. This array
     * and FILE_FORMAT_EXTENSIONS must stay aligned.
     */
    public final static String[] FILE_FORMAT_NAMES = new String[]{"UMS",    "DFT",    "RSF",  "SBF"};
    public final static String[] FILE_FORMAT_EXTENSIONS = new String[]{"ums",    "dft",    "rsf",  "sbf"};


    /**
     * Folder for storing the temporary files.
     */
    public final static String TEMP_DIR = new File(System.getProperty("java.io.tmpdir"), "BRIRIRIX").getPath();



    /**
     *    Name of folder that contains outgoing data for the external applications
     */
    public final static String DEFAULT_OUTGOING_DATA_FOLDER = "../dpsmain/dps2aux";


    /**
     * True if application supports unattended mode.
     */
    public final static boolean UNATTENDED_MODE_POSSIBLE = true;


    public final static boolean ROCKET_INTERFACE_POSSIBLE = true;


    /**
     * If at the moment of uploading
     * SST we need to set the timeout for the operation
     * (after which we assume that something wrong is happening and
     * we are returning in the state before uploding attempt with
     * or without error message to the operator).
     */
    public final static boolean UPLOAD_SST_TIMEOUT_POSSIBLE = false;
    /**
     * A value of 0 goes with UPLOAD_SST_TIMEOUT_POSSIBLE being false.
     */
    public final static int UPLOAD_SST_DEFAULT_TIMEOUT_MS = 0;



    /**
     * Size of application frame is never smaller than
     * these dimensions to prevent program interface inoperability.
     */
    public final static int MIN_FRAME_WIDTH = 80;
    public final static int MIN_FRAME_HEIGHT = 80;

    /**
     * Prefix of message error
     */
    public final static String MSGERR_PREFIX = "*** ERROR: ";


    /**
     * Parameters of oblique Travel Path Calculator
     */
    public final static String OBL_SND_PATH_KM_NAME = "obliquePath_km";
    public final static String OBL_SND_PATH_KM_VALUE = "0";
    public final static String OBL_SND_AUTO_CALC_DIST_NAME = "obliqueAutoCalcDist";
    public final static String OBL_SND_AUTO_CALC_DIST_VAL = "true";
    public final static String OBL_SND_AUTO_CALC_DELAY_NAME = "obliqueAutoCalcDelay";
    public final static String OBL_SND_AUTO_CALC_DELAY_VAL = "true";

    /**
     * Advanced Browsing supported by application
     */
    public final static boolean ADVANCED_BROWSING_SUPPORTED = true;
    /**
     * If Advanced Browsing available only in mode of Pure Data Analysis
     */
    public final static boolean ADVANCED_BROWSING_ONLY_IN_PURE_DATA_ANALYSIS = false;


    /**
     * How long is the build session and interval for which SST will be build related
     * to a given point in time
     */
    public final static int SST_BUILD_NUMBER_OF_DAYS = 365;


    /**
     * Length ot timeline length in minutes
     */
    public final static int TIMELINE_LENGTH_MIN = 180;
    /**
     * Refresh intervale of the realtime timeline 
     * or any timeline watch realtime schedule, esc
     */ 
    public final static int REAL_TIMELINE_REFRESH_INTERVAL_MS = 4000;
    /**
     * Length of the realtime timeline
     * or any timeline watch realtime schedule, esc
     */
    public final static int REAL_TIMELINE_LENGTH_MIN = 30;
    /**
     * maximum number of scheduling campaigns that will be drawn by timeline
     */
    public final static int TIMELINE_MAX_NUMBER_OF_PROGRAMS_TO_DRAW = 50;
    /**
     * maximum number of schedules that will be drawn by timeline
     */
    public final static int TIMELINE_MAX_NUMBER_OF_SCHEDULES_TO_DRAW = 50;



    /**
     * Controls how scheduling entries of new campaign
     * are arranged and distances between them
     * before option AutoArrangeSchedules is applied for further manual adjustments.
     */
    public final static boolean SCHED_ENTRIES_AUTO_MODE = true;
    /**
     * These gaps are given in milliseconds: the first entry starts with no gap, entries are 1000
     * ms apart, and 2000 ms follow the last one.
     */
    public final static int SCHED_ENTRIES_INITIAL_GAP_MS = 0;
    public final static int SCHED_ENTRIES_BETWEEN_GAP_MS = 1000;
    public final static int SCHED_ENTRIES_LAST_GAP_MS = 2000;




    /**
     * Units of RFIM frequencies
     */
    public final static Units RFIM_FREQUENCY_UNITS = U_kHz.get();

    /**
     * digits after dot for RFIM frequencies
     */
    public final static int RFIM_DECIMALS_FOR_FREQ = 1;


    /**
     * initial value for maximal number of iterations during RFIM processing
     */
    public static int MAX_NUMBER_OF_RFIM_ITERATIONS = 20;



    /**
     * initial value for for interference threshold above mean value
     */
    public static int THRESHOLD_INTERFERENCE_FOR_RFIM = 100;



    /**
     * initial value for length of correlation window in RFIM
     */
    public static double WINDOW_LENGTH_FOR_RFIM_HZ = 5040.0;




    /**
     * digits after dot for DeSpiker data
     */
    public final static int DESPIKER_DECIMALS_FOR_DB = 1;

    /**
     * initial defaults settings for Despiker
     */
    public final static double DEFAULT_DESPIKER_MIN_PEAK_THRESHOLD_DB = 14.0;
    public final static double DEFAULT_DESPIKER_MAX_DROP_THRESHOLD_DB = 8.0;
    /**
     * This is the default longest spike length in microseconds, used together with the two dB
     * thresholds above.
     */
    public final static int DEFAULT_DESPIKER_MAX_SPIKE_LENGTH_US = 530;




    /**
     * initial defaults value for saving options
     */
    public static boolean SAVE_MEAS_AS_INDIVIDUAL_FILES = true;
    /**
     * These fields are non-final and serve as initial defaults that can be reassigned at run time.
     */
    public static boolean SAVE_MEAS_AS_DAYFILES = true;
    public static String SHARED_OUTPUT_FILE = "sharedOutput.ums";
    public static IncompleteMeas SAVE_INCOMPLETE_MEASUREMENT = IncompleteMeas.SAVE_AS_INDIVIDUAL_FILE;


    /**
     * Keep long term data base in tempdir between sessions
     */
    public final static boolean DEFAULT_LONG_TERM_DB_CACHE = true;
    /*
    * parameters of the report fo merged frequencies
    */
    public final static int DEFAULT_FREQ_REPORT_FREQUENCY = 3700;
    /**
     * These values are expressed in the FREQ_REPORT_*_UNITS: frequency and half band in kHz, the
     * merge interval in ms.
     */
    public final static int DEFAULT_FREQ_REPORT_HALF_BAND = 60;
    public final static int DEFAULT_FREQ_REPORT_THRESHOLD_MERGE_INTERVAL = 120;




    /**
     *   Font and its color used for displaying currently measured/processed data file info
     */
    public final static Font INFO_FONT = new Font("Courier New", Font.ITALIC, 11);
    public final static Color INFO_COLOR = new Color(50, 50, 50);






    //===================================== Tooltips ======================================

    /**
     * Tooltips describing specific  constant gain values for the frequencies
     */
    private final static String TOOLTIP_CONST_GAIN_COMMON_START = "<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>" +
                                                                  "This gain will be applied to all data of the measurement";
    public final static String TOOLTIP_CONST_GAIN_COMBOBOX    =  TOOLTIP_CONST_GAIN_COMMON_START + "</HTML>";
    /**
     * Each tooltip adds its own text to the shared opening and closes the HTML itself, because the
     * shared opening does not.
     */
    public final static String TOOLTIP_CONST_GAIN_TOTAL_LABEL_BUTTON    =  TOOLTIP_CONST_GAIN_COMMON_START + "<BR>" +
                                                                                                             "You see total constant gain values" + "<BR>" +
                                                                                                             "<B>Click left mouse button to see attenuation relative to<BR>maximum possible total constant gain</B>" + "</HTML>";
    public final static String TOOLTIP_CONST_GAIN_REL_LABEL_BUTTON    =  TOOLTIP_CONST_GAIN_COMMON_START + "<BR>" +
                                                                                                             "You see attenuation relative to maximum possible constant gain" + "<BR>" +
                                                                                                             "<B>Click left mouse button to see total constant gain values</B>" + "</HTML>";


}
