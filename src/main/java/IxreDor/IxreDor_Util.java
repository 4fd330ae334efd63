/*
 * Supplies the shared helpers of the IxreDor application. It builds the parser, framer and
 * connection objects for a link, queues command payloads to the comm control, converts ranges and
 * pulse periods between units, and rolls over one-day and packet-log files. Its largest part walks
 * recorded packet files: getStartPacketsInfo scans a file forward, getEndPacketsInfo scans one
 * backward from its end, getSplitPacketInfo combines both results to rebuild a packet cut across
 * two files, and createSplitDataFile writes the pieces of a measurement split that way into one
 * temporary file. Instance methods read options through the control parameters given to the
 * constructor, while the static helpers reach them through Const.getCP(). The thread-local cc lets
 * deserialization code record per-component version checks.
 */
package IxreDor;

import General.C;
import General.CStyleFormat;
import General.Dir;
import General.ExtFilter;
import General.FC;
import General.FileRW;
import General.FileUtils;
import General.IllegalDataFieldException;
import General.LogTail;
import General.LookAndFeelMgr;
import General.MSQueue;
import General.MessageWindow;
import General.PartOfFileInputStream;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.Semaphore;
import General.StrUtil;
import General.TimeScale;
import General.UniqueFile;
import General.Util;
import General.WarningMsg;

import IxreDor.Comm.BasicFramer;
import IxreDor.Comm.BasicParser;
import IxreDor.Comm.CCSDSParserThread;
import IxreDor.Comm.CommFramerThread;
import IxreDor.Comm.CommParserThread;
import IxreDor.Comm.Communication;
import IxreDor.Comm.FileCommunication;
import IxreDor.Comm.FramerThread;
import IxreDor.Comm.ParserThread;
import IxreDor.Comm.Payload;
import IxreDor.Comm.SCCommCommand;
import IxreDor.Comm.TCPCommCommand;
import IxreDor.Comm.UDPCommunication;
import IxreDor.Control.CPCH;
import IxreDor.Control.CommControl;
import IxreDor.Control.CommOptions;
import IxreDor.Control.ConnectionOptions;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.ProgschedForwardCompatibilityException;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FD_ESCVersion;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.Group.DataPacketGroupHeader;
import IxreDor.Data.ScData.HKReader;
import IxreDor.Data.ScData.IonoDataBinFormatIx;
import IxreDor.Data.ScData.IonoDataExtractorIx;
import IxreDor.Data.ScData.IonoDataPackerIx;
import IxreDor.Data.ScData.Preface.UniPacketPreface;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Data.Schedule.Schedule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.text.ParseException;
import java.util.TimeZone;

import javax.swing.UIManager;

/**
 * Subclasses supply the packet names, the content-aware payload factories for the two environments
 * and the data file naming scheme; the upload, send, file and packet-scanning logic below is
 * shared by all of them.
 */
public abstract class IxreDor_Util extends Util {
    /**
     * Largest payload in bytes; calcOnWireDataVolume fills the room left after the packet header
     * with whole groups up to this size.
     */
    private static final int    PAYLOAD_MAX_LENGTH                      = Const.getPayloadMaxLength();
    /**
     * Upper limit on groups per packet, applied after the payload-size division in
     * calcOnWireDataVolume.
     */
    private static final int    MAX_NUMBER_OF_GROUPS_IN_PACKET          = Const.getMaxNumberOfGroupsInPacket();
    /**
     * Largest unsigned 16-bit value; adjustFormattedText uses it to reinterpret values above 32767
     * as negative shorts.
     */
    private static final int    MAX_SHORT_UNSIGNED                      = 0xffff;
    /**
     * Display names indexed by process identifier, used to build the messages in
     * isLegalProcessSequence and listProcesses.
     */
    private static final String PS_NAMES[]                              = Const.getPsNames();
    /**
     * Units in which the integer ranges and distances of this class are expressed; the conversion
     * helpers convert into or out of them.
     */
    private static final Units  distUnits                               = Const.getDistanceUnits();
    /**
     * Tolerance used by convertToRoundupDistUnits so that a value a hair off a whole number is not
     * rounded up to the next one.
     */
    public  static final double DIST_EPS                                = 0.001;
    /**
     * Timestamp pattern put in front of the first line of every message that showMsg writes.
     */
    public  static final String TIME_FORMAT                             = "yyyy.MM.dd HH:mm:ss.SSS";
    /**
     * Width of a formatted timestamp, derived from the pattern so the two cannot drift apart.
     */
    public  static final int    TIME_STR_LEN                            = TIME_FORMAT.length();
    /**
     * Text used in place of a packet type name when the type is not recognised.
     */
    public  static final String UNKNOWN_PACKET_TYPE                     = "UNKNOWN";
    /**
     * Both periods divide by 1000. so any fraction of a millisecond is kept.
     */
    private static final double SHORTEST_INTER_PULSE_PERIOD_MS          = Const.getShortestInterpulsePeriod_us()/1000.;
    /**
     * Sampling period in milliseconds; calcMinPossibleLookPeriod_rPulseUnits divides light travel
     * time by it to count samples.
     */
    public  static final double SAMPLING_PERIOD_MS                      = Const.getSamplingPeriod_us()/1000.;
    /**
     * Count of samples in the shortest inter-pulse period, the unit in which look periods are
     * rounded.
     */
    public  static final int    SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD  = Const.getSamplesInShortestInterpulsePeriod();
    
    /**
     * Buffer size in bytes for the streams wrapped around a connection's input and output.
     */
    private static final int              CAPACITY     = 20000;
    /**
     * The runtime and the management beans here are read only by crashErrorReport, to describe the
     * JVM, its threads and its memory.
     */
    private static final Runtime          RUNTIME      = Runtime.getRuntime();
    private static final RuntimeMXBean    RUNTIME_MX   = ManagementFactory.getRuntimeMXBean();
    private static final MemoryMXBean     MEMORY_MX    = ManagementFactory.getMemoryMXBean();
    private static final ThreadMXBean     THREAD_MX    = ManagementFactory.getThreadMXBean();

    // -- INSTANCE VARIABLES ++ --
    protected IxreDor_ControlPar cp;
    /**
     * Connection type, address and port settings read when creating parser and framer threads;
     * createCommunication takes its own parameter of the same name, which shadows this field.
     */
    protected ConnectionOptions connOptions;
    /**
     * Decides whether the basic parser and framer are used and supplies the default post-queue
     * wait of the send methods.
     */
    protected CommOptions commOptions;
    // -- INSTANCE VARIABLES -- --
    
    // per-thread holder of the information which the deserialization
    // code otherwise does not have direct access to
    public static final ThreadLocal<CPCH> cc = new ThreadLocal<CPCH>();

    public IxreDor_Util(IxreDor_ControlPar controlPar) {
        // Fills the inherited field so base-class code sees the same control parameters; cp holds
        // the same reference with the IxreDor-specific type, so its methods need no cast.
        this.controlPar = controlPar;
        cp = controlPar;
        // The two option objects are fetched once here, and the methods below use these references
        // rather than asking the control parameters again.
        connOptions = controlPar.getConnectionOptions();
        commOptions = controlPar.getCommOptions();
    }

    /**
     * Return the display name of a packet type in the CART and ESC environments respectively.
     */
    public abstract String getCARTPacketName(int type);
    public abstract String getESCPacketName(int type);

    /**
     * The ESC-emulation flag selects the ESC factory, any other environment the CART one. Callers
     * in this class treat a null result as an unknown packet type and stop processing that packet.
     */
    public Payload createContentAwarePayload(Payload payload) {
        if (!cp.isESCemulEnv()) return createCARTContentAwarePayload(payload);
        else return createESCContentAwarePayload(payload);
    }
    
    /**
     * Build a payload that understands the content of the raw one; returning null tells the
     * callers here that the type is not recognised.
     */
    protected abstract Payload createCARTContentAwarePayload(Payload payload);
    protected abstract Payload createESCContentAwarePayload(Payload payload);

    /**
     * Reports through the inherited showError the same text that getErrorUnknownPacket builds.
     */
    public static void showErrorUnknownPacket(int type) {
        showError(getErrorUnknownPacket(type));
    }
    
    /**
     * The type is rendered through packetType2HexStr, so it appears with a 0x prefix and two hex
     * digits.
     */
    public static String getErrorUnknownPacket(int type) {
        return "Packet type " + packetType2HexStr(type) + " is unknown";
    }
    
    /**
     * Builds the receive side of a link: the input is buffered, a CCSDS extraction stage may be
     * inserted through a pipe, and the parser is chosen. The returned CommParserThread is not
     * started here, while the CCSDS thread is started at once.
     */
    public ParserThread createParserThread(Communication comm, MSQueue payloadQueue, Semaphore terminated) {
        // The buffered stream is created even for UDP, because the CCSDS stage below reads from it
        // whatever the connection type is.
        InputStream is = new BufferedInputStream(comm.getInputStream(), CAPACITY);
        InputStream isForParser;
        // UDP connection is read without buffering
        if (connOptions.getConnectionType() == Const.CONNECTION_TYPE_UDP)
            isForParser = comm.getInputStream();
        else
            isForParser = is;
        // In the online environment with CCSDS reading enabled, the parser reads the pipe's input
        // end instead of the connection; the CCSDS thread fills the other end from the buffered
        // input.
        if (cp.isOnlineEnv() && AppSpecificForge.getReadCCSDSStreamEnabled())
            try {
                PipedInputStream pis = new PipedInputStream();
                // Connecting the pipe ends is the step that may throw, and it must be done before
                // either end is handed to a thread.
                PipedOutputStream pos = new PipedOutputStream(pis);
                // The thread gets the configured minimum and maximum application ids, the buffered
                // input, the pipe output and the same terminated semaphore as the parser thread.
                new CCSDSParserThread(Const.getCCSDS_MinApId(), Const.getCCSDS_MaxApId(), is, pos, terminated).start();
                isForParser = pis;
            } catch (IOException e) {
                // On failure the error is shown and isForParser keeps its earlier value, so
                // parsing proceeds straight from the connection.
                Util.showError("IxreDor_Util.createParserThread: " + e);
            }
        // The basic parser is used only when enabled and the link is not serial; a serial link
        // always gets the application-specific parser.
        if (commOptions.getBasicParserEnable()&&
            connOptions.getConnectionType() != Const.CONNECTION_TYPE_SERIAL)
            return new CommParserThread(comm, new BasicParser(isForParser), payloadQueue, terminated);
        else 
            return new CommParserThread(comm, AppSpecificForge.getParser(isForParser), payloadQueue, terminated);
    }
    
    /**
     * Send-side counterpart of createParserThread: the output is buffered and the framer is chosen
     * by the same rule as the parser, so both directions of a link use matching framing. The
     * thread is returned unstarted.
     */
    public FramerThread createFramerThread(Communication comm, MSQueue framerQueue, Semaphore terminated) {
        OutputStream os = new BufferedOutputStream(comm.getOutputStream(), CAPACITY);
        if (commOptions.getBasicParserEnable()&&
            connOptions.getConnectionType() != Const.CONNECTION_TYPE_SERIAL)
            return new CommFramerThread(comm, new BasicFramer(os), framerQueue, terminated);
        else 
            return new CommFramerThread(comm, AppSpecificForge.getFramer(os), framerQueue, terminated);
    }
    
    public Communication createCommunication(ConnectionOptions connOptions) {
        // The connect-as-client option decides the role when the caller does not.
        return createCommunication(connOptions, connOptions.getConnectAsClientEnable());
    }
    
    /**
     * TCP/IP becomes a listening link on the port when not a client, or a client of the address
     * and port; a serial type gets a serial link with name, rate and flow control and is marked
     * for use in the connect thread; every other type falls back to UDP with the maximum datagram
     * size.
     */
    public Communication createCommunication(ConnectionOptions connOptions, boolean asClient) {
        Communication communication;
        if (connOptions.getConnectionType() == Const.CONNECTION_TYPE_TCPIP)
            if (!asClient)
                communication = new TCPCommCommand(connOptions.getPort());
            else
                communication = new TCPCommCommand(connOptions.getIPAddress(), connOptions.getPort());
        else if (connOptions.getConnectionType() == Const.CONNECTION_TYPE_SERIAL) {
            communication = new SCCommCommand(connOptions.getComName(),
                connOptions.getRate(),
                connOptions.getHardwareFlowControlEnable());
            ((SCCommCommand)communication).setUseInConnectThread(true);
        } else
            communication = new UDPCommunication(connOptions.getIPAddress(),
                connOptions.getPort(), Const.getUDPMaxSize());
        // The receive buffer size is applied whichever branch built the communication.
        communication.setRcvBufferSize(connOptions.getRcvBufferSize());
        return communication;
    }
    
    /**
     * Writes a plain-text crash report for a thread that died: the thread and time, the error's
     * stack trace, then JVM, thread, memory and OS details and the run's elapsed and start times.
     * An IOException anywhere abandons the report without any message.
     */
    protected void crashErrorReport(Thread crashedThread, Throwable error, TimeScale time) {
        try {
            String filename = getCrashReportFilename(crashedThread.getName(), time);
            File file = new File(filename);
            // A report of the same name left from an earlier crash is removed so the new report
            // starts from an empty file.
            if (file.exists()) file.delete();
            ThreadInfo[] threadInfo = getThreadInfo(0);
            try (FileRW fileRW = new FileRW(filename, "rw")) {
                fileRW.write("Fatal error in thread \"" + crashedThread.getName() +
                    "\" at time " + time.toFormatUT("yyyy/MM/dd (DDD) HH:mm:ss.SSS") + " UT\n");
                // A null error still produces a report, only without a stack trace.
                if (error != null) printThreadStackTrace(error, fileRW);
                fileRW.write("\n");
                fileRW.write("--- JVM's information ---\n");
                fileRW.write("Running JVM name: " + RUNTIME_MX.getName() + "\n");
                fileRW.write("JVM specification name: " + RUNTIME_MX.getSpecName() + "\n");
                fileRW.write("JVM specification vendor: " + RUNTIME_MX.getSpecVendor() + "\n");
                fileRW.write("JVM specification version: " + RUNTIME_MX.getSpecVersion() + "\n");
                fileRW.write("Java Runtime name: " + System.getProperty("java.runtime.name") + "\n");
                fileRW.write("Java Runtime version: " + System.getProperty("java.runtime.version") + "\n");
                fileRW.write("JVM implemention name: " + RUNTIME_MX.getVmName() + "\n");
                fileRW.write("JVM implemention vendor: " + RUNTIME_MX.getVmVendor() + "\n");
                fileRW.write("JVM implemention version: " + RUNTIME_MX.getVmVersion() + "\n");
                fileRW.write("\n");
                fileRW.write("--- Thread's information ---\n");
                fileRW.write("Peak thread count: " + THREAD_MX.getPeakThreadCount() + "\n");
                fileRW.write("Total started thread count: " + THREAD_MX.getTotalStartedThreadCount() + "\n");
                // CPU time is printed only when the JVM both supports and has enabled per-thread
                // CPU timing.
                boolean cpuSupported = THREAD_MX.isThreadCpuTimeSupported() && THREAD_MX.isThreadCpuTimeEnabled(); 
                for (int i = 0; i < threadInfo.length; i++) {
                    ThreadInfo info = threadInfo[i];
                    fileRW.write("\"" + info.getThreadName() + "\" [" + info.getThreadState() + ", id=" + info.getThreadId());
                    if (cpuSupported) {
                        // ThreadMXBean reports CPU time in nanoseconds, so integer division by
                        // 1,000,000,000 gives whole seconds: 2,500,000,000 prints cpu=2s. A
                        // negative value means the thread is no longer alive or timing is
                        // unavailable.
                        long cpu = THREAD_MX.getThreadCpuTime(info.getThreadId());
                        if (cpu >= 0)
                            fileRW.write(", cpu=" + cpu/1000000000 + "s");
                        else
                            fileRW.write(", cpu=undefined");
                    }
                    fileRW.write("]\n");
                }
                fileRW.write("\n");
                fileRW.write("--- JVM memory information ---\n");
                MemoryUsage memUsage = MEMORY_MX.getHeapMemoryUsage();
                // MemoryUsage returns -1 for figures it does not define, hence the non-negative
                // check before each value is formatted with StrUtil.toTriplets.
                long mem = memUsage.getInit();
                fileRW.write("Heap memory init: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + "\n");
                mem = memUsage.getUsed();
                fileRW.write("Heap memory used: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + "\n");

                mem = memUsage.getCommitted();
                fileRW.write("Heap memory committed: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + "\n");
                mem = memUsage.getMax();
                fileRW.write("Heap memory max: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + "\n");
                // memUsage is reused for the non-heap figures, which are written in the same order
                // as the heap ones.
                memUsage = MEMORY_MX.getNonHeapMemoryUsage();
                mem = memUsage.getInit();
                fileRW.write("Non-heap memory init: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + "\n");
                mem = memUsage.getUsed();
                fileRW.write("Non-heap memory used: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + "\n");
                mem = memUsage.getCommitted();
                fileRW.write("Non-heap memory committed: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + "\n");
                mem = memUsage.getMax();
                fileRW.write("NonHeap memory max: " + (mem >= 0 ? StrUtil.toTriplets(mem) : "Undefined") + "\n");
                fileRW.write("\n");
                fileRW.write("--- OS' information ---\n");
                fileRW.write("OS name: " + System.getProperty("os.name") + "\n");
                fileRW.write("OS version: " + System.getProperty("os.version") + "\n");
                fileRW.write("OS architecture: " + System.getProperty("os.arch") + "\n");
                fileRW.write("Number of processors: " + RUNTIME.availableProcessors() + "\n");
                fileRW.write("\n");
                // The label prints the difference as seconds; it is the whole difference, in the
                // field selected by 13, between the crash time and the start time kept in cp.
                fileRW.write("elapsed time: " + time.diffWholeIn(13, cp.getStartedTime()) + " seconds\n");
                fileRW.write("start time: " + cp.getStartedTime().toFormatUT("yyyy/MM/dd (DDD) HH:mm:ss") + " UT\n");
            }
        } catch (IOException ex) {
            ; // drop it
        }
    }

    /**
     * The look period has to cover both the end range and the length of the transmitted signal, so
     * the waveform length is converted to distance units, rounded up, and the larger of the two is
     * used.
     */
    public static int calcMinPossibleLookPeriod_rPulseUnits(int endRange_DistUnits, AbstractWaveform waveform) {
        int lengthOfSignal_DistUnits = convertToRoundupDistUnits(waveform.getLength_us(), U_us.get());
        return calcMinPossibleLookPeriod_rPulseUnits(Math.max(endRange_DistUnits, lengthOfSignal_DistUnits));
    }
    
    /**
     * The end range is converted from distance units to milliseconds, turned into a sample count,
     * then grouped into shortest inter-pulse periods. For example, 23.6 sample periods give 24.6
     * samples; with 10 samples per period the result is (int)((24.6 + 9)/10) = 3.
     */
    public static int calcMinPossibleLookPeriod_rPulseUnits(int endRange_DistUnits) {
        double lightTravelTime_ms = UnitsConverter.convert(endRange_DistUnits, distUnits, U_ms.get());
        // the extra 1 is added to account for ADC's initial sample at 0 time
        double numberOfSamples = lightTravelTime_ms/SAMPLING_PERIOD_MS + 1;
        // the extra increments of SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD are added
        // to account for numberOfSamples not being divisible by this number.
        // Here int((numberOfSamples + X - 1)/X) formula
        // w/out extra adjustment of incrementing it by 1 is taken.
        return (int)((numberOfSamples + SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD - 1)/SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD);
    }

    /**
     * Works the other way round from the look-period calculation: the period becomes a time, the
     * time a distance through C.SPEED_OF_LIGHT_KM_PER_S, divided by 1000 because the time is in
     * milliseconds, and half that distance is returned as the range in distance units, the signal
     * travelling out and back.
     */
    public static int calcMaxPossibleRange_ExtUnits(int interPulsePeriod_rPulseUnits) {
        double lightTravelTime_ms = interPulsePeriod_rPulseUnits*SHORTEST_INTER_PULSE_PERIOD_MS;
        // light speed in km/s
        double lightTravelDistance_km = lightTravelTime_ms*C.SPEED_OF_LIGHT_KM_PER_S/1000;
        // The 1e-7 added before truncation keeps a value computed as 149.99999999 from ending up
        // as 149 instead of 150.
        int numberOfRanges = (int)(U_km.get().qy(lightTravelDistance_km/2).get(distUnits) + 1e-7);
        return numberOfRanges;
    }
    
    /**
     * Rounds up, except that values within DIST_EPS of a whole number go to that number: 12.0004
     * gives 12, 12.3 gives 13, and 11.9995 gives 12 because 11.9995 + 0.001 truncates to 12 and
     * the remainder is negative.
     */
    public static int convertToRoundupDistUnits(double value, Units units) {
        double tmp = UnitsConverter.convert(value, units, distUnits);
        int valueInDistUnits = (int)(tmp + DIST_EPS);
        if (tmp - valueInDistUnits > DIST_EPS) valueInDistUnits++;
        return valueInDistUnits;
    }

    /**
     * Two hex digits after a 0x prefix; packetError2HexStr formats error codes the same way.
     */
    public static String packetType2HexStr(int type) {
        return "0x" + FC.int2HexStr(type, 2);
    }
    
    public static String packetError2HexStr(int error) {
        return "0x" + FC.int2HexStr(error, 2);
    }
    
    /**
     * Joins with exactly one separator: none is added after a filesystem root, which may already
     * end in one, or after a path already ending with the separator.
     */
    public static String concatPath(String path, String subPath) {
        if (!isRoot(path))
            if (path.endsWith(File.separator))
                return path + subPath;
            else
                return path + File.separator + subPath;
        else
            return path + subPath;
    }
    
    public static boolean isRoot(String path) {
        return isRoot(new File(path));
    }
    
    /**
     * A path counts as a root only if it equals one of the entries from File.listRoots(); no
     * match, or a null list of roots, gives false.
     */
    public static boolean isRoot(File path) {
        // we can not just check if the path ends with
        // File.separator because on Windows a Floppy drives ends with
        // File.separator like A:\
        // unlike the Windows drive C:
        boolean result = false;
        File[] roots = File.listRoots();
        if (roots == null) return false;
        for (int i = 0; i < roots.length; i++) 
            if (path.equals(roots[i])) {
                result = true;
                break;
            }
        return result;
    }
     
    /**
     * A non-negative index from Search.scan counts as found.
     */
    public static boolean isLegalProcess(int ident, int[] processes) {
        if (Search.scan(processes, ident) >= 0) return true;
        else return false;
    }

    /**
     * A null sequence is accepted. Otherwise the check fails when any pair of positions i before j
     * has orders[i][j] equal to 1, or when a dependency listed for a position is not found by
     * Search.scan in sequence between 0 and that position. Only the boolean is returned to the
     * caller.
     */
    public static boolean isLegalProcessSequence(int[] sequence,
                                                 int[] processes,
                                                 int[][] orders,
                                                 int[][] dependencies) {
        if (sequence == null) return true;
        String errMsg = null;
        for (int i = 0; i < sequence.length; i++) {
            for (int j = i+1; j < sequence.length; j++)
                if (orders[i][j] == 1) {
                    errMsg = "Process " + PS_NAMES[processes[i]] + " is not allowed " +
                        "to be before " + PS_NAMES[processes[j]];
                    break;
                }
            if (errMsg != null) break;
        }
        // Dependencies are checked only when the order check passed, and from position 1 on, since
        // position 0 has nothing before it.
        if (errMsg == null)
            for (int i = 1; i < sequence.length; i++) {
                for (int j = 0; j < dependencies[i].length; j++) {
                    if (Search.scan(sequence, dependencies[i][j], 0, i) == -1) {
                        errMsg = "Process " + PS_NAMES[processes[i]] + 
                            " requires the following processes have been applied before: " +
                            listProcesses(dependencies[i]);
                        break;
                    }
                }
                if (errMsg != null) break;
            }
        if (errMsg == null) return true;
        else return false;
    }

    /**
     * Wraps the program into a load payload for slot progIndex and posts it to the comm control.
     * The post may wait, so an interruption is the one case reported as a failure, with a warning.
     */
    public boolean uploadProgram(int progIndex, AbstractProgram program) {
        boolean result = true;
        CommControl commControl = cp.getCommControl();
        Payload payload = AppSpecificForge.getPayloadLoadProg(progIndex, program);
        try {
            commControl.post(payload);
        }
        catch (InterruptedException e) {
            Util.showWarn("IxreDor_Util.uploadProgram: " + "interrupted");
            result = false;
        }
        return result;
    }
    
    /**
     * Same pattern as uploadProgram, for a schedule slot.
     */
    public boolean uploadSchedule(int schedIndex, Schedule schedule) {
        boolean result = true;
        CommControl commControl = cp.getCommControl();
        Payload payload = AppSpecificForge.getPayloadLoadSchedule(schedIndex, schedule);
        try {
            commControl.post(payload);
        }
        catch (InterruptedException e) {
            Util.showWarn("IxreDor_Util.uploadSchedule: " + "interrupted");
            result = false;
        }
        return result;
    }
    
    /**
     * Same pattern again for a single SST, which is added rather than placed in an indexed slot.
     */
    public boolean uploadSST(AbstractSST sst) {
        boolean result = true;
        CommControl commControl = cp.getCommControl();
        Payload payload = AppSpecificForge.getPayloadAddSST(sst);
        try {
            commControl.post(payload);
        }
        catch (InterruptedException e) {
            Util.showWarn("IxreDor_Util.uploadSST: " + "interrupted!");
            result = false;
        }
        return result;
    }
    
    /**
     * Every slot from 0 to MAX_ITEMS - 1 is uploaded whatever it contains; the loop stops at the
     * first interrupted post and returns false.
     */
    public boolean uploadPrograms(AllPrograms programs) {
        boolean result = true;
        for (int i = 0; i < AllPrograms.MAX_ITEMS; i++) {
            result = uploadProgram(i, programs.getProgram(i));
            if (!result) break;
        }
        return result;
    }
    
    public boolean uploadSchedules(AllSchedules schedules) {
        boolean result = true;
        for (int i = 0; i < AllSchedules.MAX_ITEMS; i++) {
            result = uploadSchedule(i, schedules.getSchedule(i));
            if (!result) break;
        }
        return result;
    }
    
    public boolean uploadSSTs(AllSSTs ssts) {
        return uploadSSTs(ssts, 0);
    }
    
    /**
     * SSTs are sent in order from startIndex and the loop stops at the first empty one, so entries
     * after it are not sent; an interrupted post also stops the loop.
     */
    public boolean uploadSSTs(AllSSTs ssts, int startIndex) {
        boolean result = true;
        for (int i = startIndex; i < AllSSTs.MAX_ITEMS; i++) {
            AbstractSST sst = ssts.getSST(i);
            // Emptiness is checked before uploading, so an empty SST at startIndex sends nothing
            // and still returns true.
            if (sst.isEmpty()) break;
            result = uploadSST(sst);
            if (!result) break;
        }
        return result;
    }

    /**
     * The overloads without urgent post normally; those without waitMillisec use the configured
     * post-queue wait from commOptions.
     */
    public boolean sendStateStandby() {
        return sendStateStandby(false);
    }

    public boolean sendStateStandby(int waitMillisec) {
        return sendStateStandby(false, waitMillisec);
    }

    public boolean sendStateDiag() {
        return sendStateDiag(false);
    }
    
    public boolean sendStateDiag(int waitMillisec) {
        return sendStateDiag(false, waitMillisec);
    }
    
    public boolean sendStateOper() {
        return sendStateOper(false);
    }

    public boolean sendStateOper(int waitMillisec) {
        return sendStateOper(false, waitMillisec);
    }

    public boolean sendStateStandby(boolean urgent) {
        return sendStateStandby(urgent, commOptions.getPostQueueWait());
    }
    
    /**
     * After the standby payload is queued, cp is told that the program stopped, with both
     * arguments 0. An interruption during that notice is ignored and the result still reflects the
     * post.
     */
    public boolean sendStateStandby(boolean urgent, int waitMillisec) {
        boolean result = send(AppSpecificForge.createPayloadStateStandby(),
            urgent, waitMillisec);
        try {
            // The notice is sent only when the post succeeded, so a full queue leaves the program
            // state untouched.
            if (result) cp.eventProgramStopped(0, 0);
        } catch (InterruptedException e) {
            // ignore it
        }
        return result;
    }

    public boolean sendStateDiag(boolean urgent) {
        return sendStateDiag(urgent, commOptions.getPostQueueWait());
    }

    public boolean sendStateDiag(boolean urgent, int waitMillisec) {
        return send(AppSpecificForge.createPayloadStateDiag(),
            urgent, waitMillisec);
    }

    public boolean sendStateOper(boolean urgent) {
        return sendStateOper(urgent, commOptions.getPostQueueWait());
    }
    
    public boolean sendStateOper(boolean urgent, int waitMillisec) {
        return send(AppSpecificForge.createPayloadStateOper(),
            urgent, waitMillisec);
    }
    
    /**
     * A non-urgent post waits for the configured post-queue time.
     */
    public boolean send(Payload payload, boolean urgent) {
        return send(payload, urgent, commOptions.getPostQueueWait());
    }
    
    /**
     * Urgent payloads go through postUrgent, which takes no wait; others wait up to waitMillisec
     * for room in the queue. A false result is reported as a full framer queue, and an
     * interruption shows its message and returns false.
     */
    public boolean send(Payload payload, boolean urgent,
                        int waitMillisec) {
        boolean result = true;
        try {
            if (urgent) result = cp.getCommControl().postUrgent(payload);
            else result = cp.getCommControl().post(payload, waitMillisec);
            if (!result) Util.showError("Framer queue is full");
        } catch (InterruptedException ex) {
            Util.showError(ex.getMessage());
            result = false;
        }
        return result;
    }
    
    /**
     * The extension comes from the preface's uni-preface.
     */
    public String standardIndividualDataFileName(AbstractScPreface preface) {
        return standardIndividualDataFileName(preface,
            preface.getUniPreface().getFileExtension());
    }

    public String standardIndividualDataFileName(AbstractScPreface preface,
                                                 String fileExt) {
        // Base name and extension are joined with a dot, so fileExt must be given without a
        // leading one.
        return standardIndividualDataFileNameWithoutExt(preface) + "." + fileExt;
    }

    public abstract String standardIndividualDataFileNameWithoutExt(AbstractScPreface preface);
    public abstract String standardIndividualDataFileName(TimeScale time, String baseFilenameExt);
    public abstract String standardOneDayDataFileName(TimeScale day, String ext);
    public abstract String standardDataFileName(TimeScale time, String ext, String startTimeStr);
    public abstract String standardDataFileNamePrefix();
    
    /**
     * The three default factories return null; callers must handle that unless a subclass
     * overrides them to supply a format, extractor or packer.
     */
    public IonoDataBinFormatIx getIonoDataBinFormat(int id) { return null; }

    public IonoDataExtractorIx getIonoDataExtractor() { return null; }
    
    public IonoDataPackerIx getIonoDataPacker() { return null; }

    /**
     * Rewrites a C-style format so the items print as intended: for %d, values above 32767 are
     * replaced in infoItems itself by their negative 16-bit reading, and %u placeholders become
     * %d. When the counts of placeholders and items differ, only the smaller count is processed
     * and a design error is shown.
     */
    public static String adjustFormattedText(String formattedText,
                                             int[] infoItems) {
        // Each row holds the start and the inclusive end index of a placeholder ending in d, x, X
        // or u, hence the +1 when it is cut out.
        int[][] infoPlaceHolders = CStyleFormat.
            getInfoPlaceHoldersPositions(formattedText, "dxXu");
        if (infoPlaceHolders.length > 0) {
            String tmpText = formattedText;
            formattedText = "";
            formattedText += tmpText.substring(0, infoPlaceHolders[0][0]);
            int minQty = infoPlaceHolders.length;
            if (infoPlaceHolders.length != infoItems.length) {
                minQty = Math.min(infoPlaceHolders.length, infoItems.length);
                Util.showError("design error: infoPlaceHolders.length != infoItems.length, " +
                    infoPlaceHolders.length + " != " + infoItems.length);
            }
            for (int i = 0; i < minQty; i++) {
                String placeHolder = tmpText.substring(infoPlaceHolders[i][0],
                    infoPlaceHolders[i][1] + 1);
                char type = placeHolder.charAt(placeHolder.length() - 1);
                // The type is the placeholder's last character; x and X placeholders are copied
                // unchanged.
                if (type == 'd') {
                    // Reads the value as a signed short: 40000 becomes -(65535 - 40000 + 1) =
                    // -25536 and 65535 becomes -1. A u placeholder is only renamed to d, so its
                    // value keeps its unsigned size.
                    if (infoItems[i] > 32767)
                        infoItems[i] = -(MAX_SHORT_UNSIGNED - infoItems[i] + 1);
                } else if (type == 'u')
                    placeHolder = placeHolder.substring(0, placeHolder.length() - 1) + "d";
                formattedText +=
                    placeHolder;
                // Copies the literal text up to the next placeholder, or everything after the last
                // one.
                if (i < infoPlaceHolders.length - 1)
                    formattedText += tmpText.substring(infoPlaceHolders[i][1] + 1,
                        infoPlaceHolders[i + 1][0]);
                else
                    formattedText += tmpText.substring(infoPlaceHolders[i][1] + 1);
            }
            return formattedText;
        } else 
            return formattedText;
    }
    
    /**
     * Joins the names of the given process ids, separated by a comma and a space.
     */
    private static String listProcesses(int[] processes) {
        String list = "";
        for (int i = 0; i < processes.length; i++) {
            if (i > 0) list += ", " + PS_NAMES[processes[i]];
            else list += PS_NAMES[processes[i]];
        }
        return list;
    }
    
    /**
     * Estimates how a measurement travels and returns {number of packets, bytes on the wire}. Each
     * packet holds the ESC version, the general header and the preface, followed by groups of a
     * group header plus raw data.
     */
    public static long[] calcOnWireDataVolume(UniPacketPreface preface) {
        long dataSizeInBytes = 0; 
        long numberOfPackets = 0;
        AbstractProgram program = (AbstractProgram)preface.getOperation();
        DataPacketGroupHeader packetGroupHeader = AppSpecificForge.getEmptyDataPacketGroupHeader(program);
        AbstractDataPacketGenHeader packetGenHeader = AppSpecificForge.getDefaultDataPacketGenHeader(program.getOperationCode());
        // Header and group sizes are rounded up to whole bytes, using the maximum group header
        // length so the estimate does not fall short.
        int packetHeaderSize = FD_ESCVersion.LENGTH + packetGenHeader.getRoundUpBytesLength() +
                preface.getRoundUpBytesLength();
        int groupSize = packetGroupHeader.getMaxWholeBytesLength() +
                program.getSizeOfRawDataGroup(); 
        long numberOfGroups = preface.getNumberOfGroups();
        // When a whole group fits, packets carry an integral number of groups. With 1000 bytes of
        // payload, a 40-byte header and 100-byte groups, 960/100 = 9 groups fit; 20 groups then
        // need (20 + 8)/9 = 3 packets, the last holding 20 - 9*2 = 2 groups.
        if (groupSize <= PAYLOAD_MAX_LENGTH - packetHeaderSize) {
            int numberOfGroupsPerPacket = (PAYLOAD_MAX_LENGTH - packetHeaderSize)/groupSize;
            if (numberOfGroupsPerPacket > MAX_NUMBER_OF_GROUPS_IN_PACKET)
                numberOfGroupsPerPacket =  MAX_NUMBER_OF_GROUPS_IN_PACKET;
            int packetSize = packetHeaderSize + numberOfGroupsPerPacket*groupSize;
            numberOfPackets = (numberOfGroups + numberOfGroupsPerPacket - 1)/numberOfGroupsPerPacket;  
            int numberOfGroupsInLastPacket = (int)(numberOfGroups - numberOfGroupsPerPacket*(numberOfPackets - 1));
            int lastPacketSize = packetHeaderSize + numberOfGroupsInLastPacket*groupSize;
            // account for packet's wrapper
            packetSize += Const.getCP().getPacketAuxLength(); 
            lastPacketSize += Const.getCP().getPacketAuxLength();
            dataSizeInBytes = packetSize*(numberOfPackets - 1) + lastPacketSize;
        } else {
            // A group larger than one packet's room is spread over several: the packet count is
            // the ceiling of total group bytes over the room per packet, and each packet adds one
            // header.
            numberOfPackets = (numberOfGroups*groupSize + (PAYLOAD_MAX_LENGTH - packetHeaderSize) - 1)/
                (PAYLOAD_MAX_LENGTH - packetHeaderSize);
            dataSizeInBytes = numberOfGroups*groupSize + numberOfPackets*packetHeaderSize;
        }
        return new long[] {numberOfPackets, dataSizeInBytes};
    }
    
    /**
     * Rolls a one-day file over. The current file is closed and moved to the outgoing data folder
     * if it holds data, or deleted if empty, then the file of the new day is opened or appended
     * to. On the first call, when no day was set yet, the file of the day before is disposed of
     * the same way.
     */
    public static void assignNewDayFile(OneDayFileMaintainable maint) {
        // The whole rollover runs while holding maint's monitor, so two rollovers of the same
        // maintainer cannot interleave.
        synchronized (maint) {
            TimeScale now = new TimeScale();
            boolean todayWasNotSet = false;
            if (maint.getToday() != null) {
                if (maint.getFileRW() != null) {
                long size = 0;
                try {
                    // A size that cannot be read stays 0, so the file is then deleted rather than
                    // moved.
                    size = maint.getFileRW().length();
                } catch (IOException e) {
                    Util.printThreadStackTrace(e);
                }
                try {
                    maint.getFileRW().close();
                } catch (IOException e) {
                }
                // The reference is cleared right after closing so the maintainer never hands out a
                // closed file.
                maint.setFileRW(null);
                // Files are moved or deleted by name only after the handle is closed.
                if (size > 0)
                    moveFile(maint.getFilename(), Const.getCP().getOutgoingDataFolder());
                else if (size == 0) new File(maint.getFilename()).delete();
                }
            } else
                todayWasNotSet = true;
            // The new day is found from the end of today: when less than one unit of field 12
            // remains, field 5 is advanced by one, and the result is cut back to the start of its
            // day.
            TimeScale date = now.endOfDay();
            if (date.diffWholeIn(12, now) < 1) date.add(5, 1);
            date = date.startOfDay();
            maint.setToday(date);
            String filename = new File(Const.getUserDir(), maint.getFilenamePrefix() + "_" +
                    date.toFormatUT(Const.getDateFormatOneDayPattern()) + "." + maint.getFilenameExt()).getPath();
            // If opening fails, the old filename and a null fileRW remain while today has already
            // been updated.
            FileRW fileRW = createOrAppendFile(filename);
            if (fileRW != null) {
                maint.setFilename(filename);
                maint.setFileRW(fileRW);
            }
            // The previous day is taken relative to the newly chosen day, and its file is moved
            // when it has data or deleted when empty.
            if (todayWasNotSet) {
                TimeScale prevDay = date.startOfDay();
                prevDay.add(5, -1);
                File file = new File(Const.getUserDir(), maint.getFilenamePrefix() + "_" +
                        prevDay.toFormatUT(Const.getDateFormatOneDayPattern()) + "." + maint.getFilenameExt());
                if (file.exists()) {
                    if (file.length() > 0)
                        moveFile(file.getPath(), Const.getCP().getOutgoingDataFolder());
                    else
                        file.delete();
                }
            }
        }
    }
    
    /**
     * Returns the file positioned at its end, a new file starting empty. If opening or seeking
     * fails, the error is shown, any half-opened file is closed and null is returned.
     */
    public static FileRW createOrAppendFile(String filename) {
        FileRW file = null;
        boolean ok = false;
        try {
            if (new File(filename).exists()) {
                file = new FileRW(filename);
                // Seeking to the current length makes later writes append rather than overwrite.
                file.seek(file.length());
            } else
                file = new FileRW(filename);
            ok = true;
        } catch (IOException ex) {
            Util.showError(ex.toString());
        } finally {
            if (!ok) {
                if (file != null)
                    try {
                        file.close();
                    } catch (IOException ex) {
                        Util.printThreadStackTrace(ex);
                    }
                // ok stays false only when an exception was caught, and then the caller gets null
                // instead of a partly set up file.
                file = null;
            }
        }
        return file;
    }

    /**
     * Moves files in the user directory that have the extension and begin with the standard data
     * file prefix, except today's one-day file, to the outgoing data folder; empty ones are
     * deleted instead.
     */
    public static void movePreviousDayFiles(String ext) {
        IxreDor_ControlPar cp = Const.getCP();
        String dir = cp.getOutgoingDataFolder();
        File currentFilename = new File(Const.getUserDir(),
                cp.getUtil().standardOneDayDataFileName(
                new TimeScale(), "." + ext));
        String list[] = (new File(Const.getUserDir())).list(new ExtFilter(ext));
        String namePrefix = cp.getUtil().standardDataFileNamePrefix();
        int prefLen = namePrefix.length();
        if (((list != null) && (list.length > 0))) {
            for (int i = 0; i < list.length; i++) {
                File file = new File(Const.getUserDir(), list[i]);
                if (!file.equals(currentFilename) && list[i].length() >= prefLen) {
                    // The name is rebuilt with the prefix in place of its first prefLen
                    // characters; equality with the listed file means the name begins with that
                    // prefix.
                    File patternFile = new File(Const.getUserDir(), namePrefix + list[i].substring(prefLen));
                    if (file.equals(patternFile)) {
                        if (file.length() > 0)
                            moveFile(file, dir);
                        else
                            file.delete();
                    }
                }
            }
        }
    }
    
    /**
     * Moves packet log files of days before today out of the user directory; the day is read from
     * each name through cp, and names yielding no time are left in place.
     */
    public static void movePreviousPacketLogFiles() {
        String ext = "log";
        IxreDor_ControlPar cp = Const.getCP();
        String dir = cp.getOutgoingDataFolder();
        TimeScale today = new TimeScale().startOfDay();
        String list[] = (new File(Const.getUserDir())).list(new ExtFilter(ext));
        String namePrefix = cp.getParserOutputFilenamePreface() + "_";
        int prefLen = namePrefix.length();
        if (((list != null) && (list.length > 0))) {
            for (int i = 0; i < list.length; i++) {
                File file = new File(Const.getUserDir(), list[i]);
                // The length check comes first so names shorter than the prefix are not passed on
                // to cp.
                if (list[i].length() >= prefLen && cp.isPacketLogFilename(list[i])) {
                    TimeScale time = cp.extractTimeFromPacketLogFilename(list[i]);
                    // Only the day counts: a log of earlier today is kept even if its time of day
                    // is past.
                    if (time != null)
                        if (time.startOfDay().before(today)) {
                            if (file.length() > 0)
                                moveFile(file, dir);
                            else
                                file.delete();
                        }
                }
            }
        }
    }
    
    public static void moveFile(String filename, String dir) {
        moveFile(new File(filename), dir);
    }
        
    /**
     * The file keeps its name and is placed in dir through the inherited fileRename.
     */
    public static void moveFile(File file, String dir) {    
        File targetFile = new File(dir, file.getName());
        fileRename(file, targetFile, true);
    }
    
    /**
     * Antennas are numbered from 1. If the requested one has no go status, the lowest-numbered
     * antenna that has it is returned; if none has, the request comes back unchanged. With
     * statuses {false, true, true}, antenna 1 becomes 2.
     */
    public static int getNotDamagedAntenna(int antenna,
        GenGlobalProcessingParameters gp) {
        boolean[] goState = gp.getAntennasGoStatus();
        if (!goState[antenna - 1]) {
            int maxNumberOfAntennas = Const.getMaxNumberOfAntennas();
            for (int i = 0; i < maxNumberOfAntennas; i++) 
                if (goState[i]) {
                    antenna = i + 1;
                    break;
                }
        }
        return antenna;
    }
    
    public static void printThreadStackTrace(Throwable e, FileRW fileRW,
                                             LogTail logTail) throws IOException {
        printThreadStackTrace(e, fileRW, logTail, true);
    }
    
    /**
     * The throwable's own toString forms the first line and each stack frame a further line, so
     * showMsg timestamps the first and indents the others.
     */
    public static void printThreadStackTrace(Throwable e, FileRW fileRW,
                                             LogTail logTail, boolean error) throws IOException {
        StackTraceElement ste[] = e.getStackTrace();
        String[] lines = new String[ste.length + 1];
        lines[0] = e.toString();
        for (int i = 0; i < ste.length; i++)
            lines[i + 1] = ste[i].toString();
        showMsg(lines, fileRW, logTail, error);
    }

    /**
     * With error set, the line is prefixed with *** ERROR: ; in both cases the array overload
     * receives false as its error flag.
     */
    public static void showMsg(String line, FileRW fileRW, LogTail logTail,
                               boolean error) throws IOException {
    	if (!error)
    		showMsg(new String[] { line }, fileRW, logTail, false);
    	else
    		showMsg(new String[] { "*** ERROR: "+line }, fileRW, logTail, false);
    }
    
    public static void showError(String line, FileRW fileRW,
                                 LogTail logTail) throws IOException {
        showError(new String[] {line}, fileRW, logTail);
    }
    
    /**
     * The prefix is written into lines[0], so the caller's array is changed; an empty array gets
     * no prefix but is still marked as an error.
     */
    public static void showError(String[] lines, FileRW fileRW,
                                 LogTail logTail) throws IOException {
        if (lines.length > 0)
            lines[0] = "*** ERROR: " + lines[0];
        showMsg(lines, fileRW, logTail, true);
    }

    /**
     * Every line goes to both the file and the log tail. The first line starts with the timestamp
     * and the rest are indented two spaces; an empty array still writes a bare timestamp line.
     * Holding printSync keeps lines of concurrent callers from interleaving.
     */
    public static void showMsg(String[] lines, FileRW fileRW, LogTail logTail,
                               boolean error) throws IOException {
        synchronized(printSync) {
            String timeStr = new TimeScale(TimeZone.getDefault())
            .toFormatUT(TIME_FORMAT);
            if (lines.length > 0) {
                String line = timeStr + ": " + lines[0] + "\n";
                fileRW.write(line);
                logTail.addLine(line, error);
                for (int i = 1; i < lines.length; i++) {
                    // The first two characters of the blank string form the two-space indent of
                    // continuation lines.
                    line = "                                                                                                                            ".substring(0, 2) +
                    lines[i] + "\n";
                    fileRW.write(line);
                    logTail.addLine(line, error);
                }
            } else {
                String line = timeStr + ": " + "\n";
                fileRW.write(timeStr + ": " + "\n");
                logTail.addLine(line, error);
            }
        }
    }

    public static UMSReader createUMSReader(String filename) {
        return createUMSReader(filename, 0);
    }

    /**
     * Returns null when construction fails; the failure is shown in a message window, or logged as
     * an error in console mode.
     */
    public static UMSReader createUMSReader(String filename, long offset) {
        UMSReader reader = null;
        Exception exception = null;
        try {
            reader = new UMSReader(filename, offset);
        } catch (IOException ex) {
            exception = ex;
        } catch (IllegalDataFieldException ex) {
            exception = ex;
        }
        if (exception != null) {
            if (!Const.getCP().isConsoleMode()) {
                String errMsg = "Error during reading file " +
                    filename +
                    "\nMay be you chose wrong type file or file is destroyed\n\n" +
                    "The detailed message:\n\n" +
                    exception;
                (new MessageWindow(errMsg)).setVisible(true);
            } else
                Util.showError(exception.toString());
        }
        return reader;
    }

    /**
     * The overloads default offset to 0, clazz to null and manyMeasurements to false.
     */
    public static HKReader createHKReader(String filename) {
        return createHKReader(filename, 0, null);
    }
    
    public static HKReader createHKReader(String filename, Class<?> clazz) {
        return createHKReader(filename, 0, clazz);
    }
    
    public static HKReader createHKReader(String filename, Class<?> clazz,
        boolean manyMeasurements) {
        return createHKReader(filename, 0, clazz, manyMeasurements);
    }
    
    public static HKReader createHKReader(String filename, long offset) {
        return createHKReader(filename, offset, null, false);
    }
    
    public static HKReader createHKReader(String filename, long offset, 
        Class<?> clazz) {
        return createHKReader(filename, offset, clazz, false);
    }
    
    /**
     * Failure handling matches createUMSReader: null is returned after a window or a console
     * error.
     */
    public static HKReader createHKReader(String filename, long offset, 
        Class<?> clazz, boolean manyMeasurements) {
        HKReader reader = null;
        Exception exception = null;
        try {
            reader = new HKReader(filename, offset, clazz, manyMeasurements);
        } catch (IOException ex) {
            exception = ex;
        } catch (IllegalDataFieldException ex) {
            exception = ex;
        }
        if (exception != null) {
            if (!Const.getCP().isConsoleMode()) {
                String errMsg = "Error during reading file " +
                    filename +
                    "\nMay be you chose wrong type file or file is destroyed\n\n" +
                    "The detailed message:\n\n" +
                    exception;
                (new MessageWindow(errMsg)).setVisible(true);
            } else
                Util.showError(exception.toString());
        }
        return reader;
    }
    
    /**
     * showWinStationIsNotSetMsg shows the same text in a warning window rather than the log.
     */
    public static void logStationIsNotSetMsg() {
        Util.showError(Const.getStationIsNotSetMsg());
    }

    public static void showWinStationIsNotSetMsg() {
        new WarningMsg(Const.getStationIsNotSetMsg(),
            5);
    }
    
    /**
     * For each known data file extension, removes the subdirectory of that name under directory.
     * The result is false if a removal fails or if an entry of that name exists but is not a
     * directory; absent entries count as success.
     */
    public static boolean deleteAllDataSubDirs(String directory) {
        boolean result = true;
        String[] exts = Const.getCP().getAllFileExtensions(); 
        for (int i = 0; i < exts.length; i++) {
            File file = new File(directory, exts[i]);
            if (file.isDirectory()) {
                if (!Dir.deleteAll(file.getPath(), true))
                    result = false;
            } else 
                if (file.exists())
                    result = false;
        }
        return result;
    }

    /**
     * Scans the file forward through getStartPacketsInfo; null when no packet carrying a time was
     * found.
     */
    public static TimeScale getTimeOfFirstPacket(IxreDor_ControlPar cp, String filename) {
        return getStartPacketsInfo(cp, filename).firstTimePacketTime;
    }

    /**
     * Checks whether a component's subversion read from a data file is newer than this build
     * handles. With no CPCH on the current thread a newer subversion always throws. With one, the
     * user may be asked whether to continue, and the component is marked incompatible whether or
     * not they do.
     */
    public static void checkProgschedIncompatibility(ProgSched.SubComponent component,
                                                     int subversion) {
        CPCH cpch = cc.get();
        if (cpch != null) {
            // Once a component has been marked as deserialized in this context, later calls return
            // here at once without any check.
            if (cpch.getFirstDeserialized(component))
                return;
            // The subversion read from the file is recorded before it is compared.
            cpch.setReadSubversion(component, subversion);
        }
        // Only a newer subversion matters, equal or older ones pass: a build handling subversion 2
        // meeting a file with 3 leads to the prompt or the exception.
        if (subversion > component.subversion()) {
            boolean allowed = false;
            if (cpch != null) {
                if (!cpch.getFirstDeserialized(component)) {
                    if (cpch.askIfIncompatible) {
                        MessageWindow mw = new MessageWindow(
                            getLine1(component, subversion) + "\n" +
                            getLine2(component) + "\n" +
                            getLine3() + "\n" + 
                            "Do you prefer to Cancel operation ?");
                        // The buttons are relabelled so the default OK button reads Cancel and the
                        // added cancel button reads Continue; exit code 1 means Continue was
                        // chosen.
                        mw.addCancelButton("Continue");
                        mw.setOKButtonText("Cancel");
                        mw.setVisible(true);
                        // exit code 1: "Continue" was pressed
                        if (mw.getExitCode() == 1) {
                            allowed = true;
                            cpch.setFirstDeserialized(component, true);
                            Util.showWarn(getLine1(component, subversion) + "\n  " +
                                getLine2(component) + "\n  User chose to continue");
                        }
                    }
                } else
                    allowed = true;
                // Both the per-component flag and the overall incompatible flag are set even when
                // the user continues.
                cpch.setIncompatible(component, true);
                cpch.incompatible = true;
            }
            // The exception carries the component, the file's subversion and the one this build
            // supports.
            if (!allowed)
                throw new ProgschedForwardCompatibilityException(
                    getLine1(component, subversion) + "\n" +
                    "  " + getLine2(component) + "\n" +
                    "  " + getLine3(), component, subversion, component.subversion());
        }
        // Reached only when nothing was thrown, so a rejected component is not marked as
        // deserialized.
        if (cpch != null)
            cpch.setFirstDeserialized(component, true);
    }    
    
    /**
     * getLine1 names the component with the file's version and subversion, getLine2 the version
     * this build handles, and getLine3 asks for an upgrade.
     */
    private static String getLine1(ProgSched.SubComponent component, int subversion) {
        return 
            "Component " + component +
                " of PROGSCHED data file has version " + component.version() + "." + subversion +
                ",";
    }
    
    private static String getLine2(ProgSched.SubComponent component){
        return 
            "which are incompatible with " +
            component + "" +
                " v" + component.version() + "." + component.subversion()  +
                " your " + Const.getApplicationName() + " can handle correctly";
    }
    
    private static String getLine3() {
        return "You need to upgrade " + Const.getApplicationName();
    }

    /**
     * Reads the file forward and records where the first valid packet starts, the first packet
     * carrying a time, and the first SC packet, at which it stops. HK and other packets are passed
     * over. An unknown or failing packet ends the scan with what was gathered so far, and an
     * IOException returns an empty result.
     */
    public static StartFilePktInfo getStartPacketsInfo(IxreDor_ControlPar cp, String filename) {
        StartFilePktInfo pktInfo = new StartFilePktInfo();
        FileCommunication comm = new FileCommunication(filename, true);
        // A file that cannot be opened yields the default info, with all offsets -1 and all times
        // null.
        if (!comm.connect()) return pktInfo;
        BasicParser parser = AppSpecificForge.getParser(comm.getInputStream());
        Payload payload = new Payload();
        Payload contentPayload;
        boolean correctPacketEncountered = false;
        boolean timePacketEncountered = false;
        try {
            // One Payload object is reused for every packet; the content-aware payload is built
            // anew for each.
            while (parser.receive(payload)) {
                contentPayload = cp.getUtil().createContentAwarePayload(payload);
                if (contentPayload == null) {
                    showErrorUnknownPacket(payload.getType());
                    Util.showError("Stop gathering start information in file " + filename);
                    return pktInfo;
                } else if (contentPayload.check() != 0) {
                    Util.showError(contentPayload.getErrMsg() + "\n" +
                        "Stop gathering start information in file " + filename);
                    return pktInfo;
                }
                if (!correctPacketEncountered) {
                    // Offsets come from the parser and mark where each packet begins in the file.
                    pktInfo.firstPacketOffset = parser.getLastPacketOffset();
                    correctPacketEncountered = true;
                }
                if (!timePacketEncountered) {
                    // Until a packet with a time has been seen, packets are not examined for
                    // category, so an SC packet without a time cannot end the scan.
                    if (!contentPayload.isPacketTimeAvailable()) continue;
                    else {
                        timePacketEncountered = true;
                        pktInfo.firstTimePacketTime = contentPayload.getPacketTime();
                        pktInfo.firstTimePacketOffset = parser.getLastPacketOffset();
                    }
                }
                Payload.Cat category = contentPayload.getCategory();
                if (category == Payload.Cat.SC) {
                    // The data packet header supplies the packet number and the preface start
                    // time; a failed extraction stops the scan with what was found.
                    DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(contentPayload.getType());
                    String errMsg = null;
                    try {
                        errMsg = dph.extract(contentPayload.getData());
                    } catch (IllegalDataFieldException e) {
                        errMsg = e.toString();
                    }
                    if (errMsg != null) {
                        Util.showError(errMsg + "\n" +
                                "Stop gathering start information in file " + filename);
                        return pktInfo;
                    }
                    pktInfo.firstMeasurementPacketOffset = parser.getLastPacketOffset();
                    pktInfo.firstMeasurementPacketTime = contentPayload.getPacketTime();
                    pktInfo.firstMeasurementPacketSerNumber = dph.getDataPacketGenHeader().getPacketNumber();
                    pktInfo.firstMeasurementPacketOpCode = AllProcSteps.getOpCodeByDataType(contentPayload.getType());
                    pktInfo.firstMeasurementPacketStartTime = dph.getPreface().getStartTime();
                    return pktInfo;
                } else if (category == Payload.Cat.HK)
                    continue;
            }
            // Reached only when the file ended without an SC packet; the message says how far the
            // scan got, and only the last case is a warning.
            if (!correctPacketEncountered)
                Util.showError("End of file encountered, no packet found in " + filename);
            else if (pktInfo.firstTimePacketTime == null)
                Util.showError("End of file encountered, no packet, containing time, found in " + filename);
            else
                Util.showWarn("End of file encountered, no science measurement packet was found in " + filename);
        } catch (IOException e) {
            // An I/O error discards partial results so callers see the empty info.
            pktInfo = new StartFilePktInfo();
            Util.printThreadStackTrace(e);
        } finally {
            comm.close();
        }
        return pktInfo;
    }
    
    /**
     * Walks the file backward from its end, one preamble at a time, to describe its last packets.
     * Because the scan runs backward, the fields named first refer to packets nearest the end of
     * the file. nextFilename is read only to catch a preamble that starts in this file and
     * continues into the next one.
     */
    public static EndFilePktInfo getEndPacketsInfo(IxreDor_ControlPar cp,
            String filename, String nextFilename) {
        FileRW file = null;
        FileRW nextFile = null;
        Payload payload = new Payload();
        Payload contentPayload;
        EndFilePktInfo pktInfo = new EndFilePktInfo();
        long preambleOffset = -1;
        boolean preambleEncountered = false;
        boolean correctPacketEncountered = false;
        boolean timePacketEncountered = false;
        boolean measurementPacketEncountered = false;
        // One buffer serves the boundary check and every packet read, so it is sized for the
        // largest packet.
        byte[] buffer = new byte[Const.getPacketMaxLength()];
        try {
            file = new FileRW(filename, "r");
            nextFile = new FileRW(nextFilename, "r");
            // A preamble that straddles the boundary has at most preambleLength - 1 bytes on each
            // side, so that many bytes from each file are enough; shorter files contribute what
            // they have.
            int preambleLength = Const.getPreamble().length;
            int len1 = (int)Math.min(file.length(), preambleLength - 1);
            int len2 = (int)Math.min(nextFile.length(), preambleLength - 1);
            file.seek(file.length() - len1);
            file.read(buffer, 0, len1);
            nextFile.read(buffer, len1, len2);
            nextFile.close();
            nextFile = null;
            // The joined bytes are searched as one buffer of len1 + len2 bytes, the end of this
            // file followed by the start of the next.
            int ind = Search.search(Const.getPreamble(), buffer, 0, len1 + len2);
            if (ind >= 0) {
                // Converts the match index into a file offset: with len1 = 3 and a match at index
                // 1, the preamble starts 2 bytes before the end of the file. Its packet is cut by
                // the file end, so this offset is the first preamble recorded.
                preambleOffset = file.length() - (len1 - 1 - ind) - 1;
                preambleEncountered = true;
                pktInfo.firstPreambleOffset = preambleOffset;
            } else
                preambleOffset = file.length();
            while (true) {
                long prevPreambleOffset = preambleOffset;
                file.seek(prevPreambleOffset);
                // Each step searches back from the previous preamble, over at most one packet
                // length minus one byte.
                preambleOffset = (int)Search.searchBack(Const.getPreamble(), file, buffer,
                        Const.getPacketMaxLength() - 1);
                if (preambleOffset == -1) {
                    if (!preambleEncountered)
                        Util.showError("Start of file encountered, no packet's preamble found in " +
                                filename);
                    else if (!correctPacketEncountered)
                        Util.showError("Start of file encountered, no packet found in " + filename);
                    else if (!timePacketEncountered)
                        Util.showError("Start of file encountered, no packet, containing time, found in " + filename);
                    else if (!measurementPacketEncountered)
                        Util.showWarn("Start of file encountered, no science measurement packet was found in " + filename);
                    break;
                }
                file.seek(preambleOffset);
                // The bytes between this preamble and the one after it, limited to one packet
                // length, are parsed as a single packet.
                int dataLength = (int)Math.min(Const.getPacketMaxLength(), prevPreambleOffset - preambleOffset);
                file.read(buffer, 0, dataLength);
                BasicParser parser = AppSpecificForge.getParser(new ByteArrayInputStream(buffer, 0, dataLength));
                boolean isParsed = parser.receive(payload);
                // When no preamble straddled the boundary, the last one in the file may start a
                // packet cut at the end, so its parse failure is only recorded below; any later
                // failure ends the scan.
                if (!isParsed && preambleEncountered) {
                    if (!correctPacketEncountered)
                        Util.showError("Stop gathering end packet's file info as bad packet encountered.\n" +
                            "No correct packets found in " + filename);
                    else if (!timePacketEncountered)
                        Util.showError("Stop gathering end packet's file info as bad packet encountered.\n" +
                            "No packets, containing time, found in " + filename);
                    else if (!measurementPacketEncountered)
                        Util.showWarn("Stop gathering end packet's file info as bad packet encountered.\n" +
                            "No scientific measurement packet was found in " + filename);
                    break;
                }
                // The first preamble found from the end is recorded even when its packet does not
                // parse, and the walk then moves on to the one before it.
                if (!preambleEncountered) {
                    preambleEncountered = true;
                    pktInfo.firstPreambleOffset = preambleOffset;
                    if (!isParsed) continue;
                }
                // Unknown or failing packets end the walk, keeping what was gathered so far.
                contentPayload = cp.getUtil().createContentAwarePayload(payload);
                if (contentPayload == null) {
                    showErrorUnknownPacket(payload.getType());
                    Util.showError("Stop gathering ending packet's information in file " + filename);
                    break;
                } else if (contentPayload.check() != 0) {
                    Util.showError(contentPayload.getErrMsg() + "\n" +
                        "Stop gathering ending packet's information in file " + filename);
                    break;
                }
                if (!correctPacketEncountered) {
                    pktInfo.firstPacketOffset = preambleOffset;
                    correctPacketEncountered = true;
                }
                // Set once, from the last valid packet in the file: the bytes between its end and
                // the following preamble or the file end. A 300-byte gap holding a 280-byte
                // payload with a 10-byte wrapper leaves 10.
                if (pktInfo.garbargeLength == -1)
                    pktInfo.garbargeLength = (int)(prevPreambleOffset - preambleOffset -
                        contentPayload.getLength() - Const.getPacketWrapperLength());
                if (!timePacketEncountered) {
                    if (!contentPayload.isPacketTimeAvailable()) continue;
                    else {
                        timePacketEncountered = true;
                        pktInfo.firstTimePacketTime = contentPayload.getPacketTime();
                        pktInfo.firstTimePacketOffset = parser.getLastPacketOffset();
                    }
                }
                Payload.Cat category = contentPayload.getCategory();
                if (category == Payload.Cat.SC) {
                    DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(contentPayload.getType());
                    String errMsg = null;
                    try {
                        errMsg = dph.extract(contentPayload.getData());
                    } catch (IllegalDataFieldException e) {
                        errMsg = e.toString();
                    }
                    if (errMsg != null) {
                        Util.showError(errMsg + "\n" +
                                "Stop gathering ending ending packet's information in file " + filename);
                        break;
                    }
                    // The first SC packet met from the end fixes the measurement being described,
                    // including the packet count of its program.
                    if (!measurementPacketEncountered) {
                        measurementPacketEncountered = true;
                        pktInfo.firstMeasurementPacketOffset = preambleOffset;
                        pktInfo.firstMeasurementPacketTime = contentPayload.getPacketTime();
                        pktInfo.firstMeasurementPacketSerNumber = dph.getDataPacketGenHeader().getPacketNumber();
                        // The first element of the telemetry data volume is the packet count, as
                        // in calcOnWireDataVolume's result.
                        pktInfo.firstMeasurementPacketNumberOfPackets = dph.getPreface().getProgram().getTelemetryDataVolume()[0];
                        pktInfo.firstMeasurementPacketOpCode = AllProcSteps.getOpCodeByDataType(contentPayload.getType());
                        pktInfo.firstMeasurementPacketStartTime = dph.getPreface().getStartTime();
                    }
                    // While packets keep the same start time, the earliest one seen is recorded
                    // and the walk goes on until packet number 1 of that measurement; a different
                    // start time or an HK packet ends it.
                    if (dph.getPreface().getStartTime().equals(pktInfo.firstMeasurementPacketStartTime)) {
                        pktInfo.earliestMeasurementPacketOffset = preambleOffset;
                        pktInfo.earliestMeasurementPacketSerNumber = dph.getDataPacketGenHeader().getPacketNumber();
                        if (pktInfo.earliestMeasurementPacketSerNumber > 1)
                            continue;
                    }
                    break;
                } else if (category == Payload.Cat.HK)
                    break;
            }
        } catch (IOException e) {
            // An I/O error replaces partial results with empty info.
            pktInfo = new EndFilePktInfo();
            Util.printThreadStackTrace(e);
        } finally {
            if (file != null)
                try {
                    file.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
            // nextFile is closed early in the try; this covers a failure before that point.
            if (nextFile != null)
                try {
                    nextFile.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
        }
        return pktInfo;
    }
    
    /**
     * Describes the junction between a previous file and the current one: the cut tail of the
     * previous file, the bytes before the first packet of the current one, the packet rebuilt by
     * joining them, a text about leftover bytes, and whether one measurement spans both files.
     * With no previous file only the four inputs are set.
     */
    public static SplitPacketFileInfo getSplitPacketInfo(IxreDor_ControlPar cp,
                                                         String inputFilename, StartFilePktInfo startInfo,
                                                         String prevInputFilename, EndFilePktInfo prevInfo) {
        SplitPacketFileInfo info = new SplitPacketFileInfo(inputFilename, startInfo,
                prevInputFilename, prevInfo);
        if (prevInputFilename == null) return info;
        long prevFileLength = new File(prevInputFilename).length();
        FileRW file = null;
        byte[] tail = null;
        byte[] start = null;
        try {
            // A tail is read only when the last preamble of the previous file does not start a
            // valid packet; if both offsets match, the tail is empty. A tail of a full packet
            // length or more is flagged too big and not read, and no preamble at all leaves it
            // null.
            if (prevInfo.firstPreambleOffset != -1) {
                tail = new byte[0];
                if (prevInfo.firstPreambleOffset != prevInfo.firstPacketOffset) {
                    if (prevFileLength - prevInfo.firstPreambleOffset < Const.getPacketMaxLength()) {
                        tail = new byte[(int)(prevFileLength - prevInfo.firstPreambleOffset)];
                        file = new FileRW(prevInputFilename, "r");
                        file.seek(prevInfo.firstPreambleOffset);
                        file.read(tail, 0, tail.length);
                        file.close();
                        file = null;
                    } else
                        info.tailIsTooBig = true;
                }
            }
            info.tail = tail;
            // start stays null when the current file has no valid packet, and empty when it begins
            // with one.
            if (startInfo.firstPacketOffset != -1) {
                start = new byte[0];
                if (startInfo.firstPacketOffset > 0) {
                    // Leading bytes longer than a packet are flagged too big, yet still read when
                    // a usable non-empty tail exists, because the rest of the cut packet lies at
                    // the very start.
                    if (startInfo.firstPacketOffset > Const.getPacketMaxLength())
                        info.startIsTooBig = true;
                    // The read length is bounded by the packet size, so a too-big start is only
                    // partly read.
                    if (!info.startIsTooBig || (info.tail != null && !info.tailIsTooBig && info.tail.length > 0)) {
                        int len1 = 0;
                        if (info.tail != null && !info.tailIsTooBig)
                            len1 = info.tail.length;
                        // start is limited so tail plus start fits one packet, minus one byte when
                        // start alone would fill it: with a 4096-byte maximum and a 100-byte tail,
                        // at most 3996 bytes are read.
                        int len2 = (int)Math.min(Const.getPacketMaxLength() - len1, startInfo.firstPacketOffset);
                        if (len2 == Const.getPacketMaxLength())
                            len2--;
                        start = new byte[len2];
                        file = new FileRW(inputFilename, "r");
                        file.read(start, 0, start.length);
                        file.close();
                        file = null;
                    }
                }
            }
            info.start = start;

            // Tail and start are joined and parsed; a packet found there is the one cut by the
            // file boundary.
            if (info.tail != null && !info.tailIsTooBig &&
                info.tail.length > 0 && info.start != null && info.start.length > 0) { 
                byte[] buffer = new byte[info.tail.length + info.start.length];
                System.arraycopy(info.tail, 0, buffer, 0, info.tail.length);
                System.arraycopy(info.start, 0, buffer, info.tail.length, info.start.length);
                InputStream is = new ByteArrayInputStream(buffer);
                BasicParser parser = AppSpecificForge.getParser(is);
                Payload payload = new Payload();
                // Only the first packet in the joined bytes is taken; whatever follows it counts
                // as leftover in the message below.
                if (parser.receive(payload)) {
                    info.rawPayload = payload;
                    int type = payload.getType();
                    Payload contentPayload = cp.getUtil().createContentAwarePayload(payload);
                    if (contentPayload != null) {
                        info.contentPayload = contentPayload;
                        if (contentPayload.check() == 0) {
                            info.category = contentPayload.getCategory();
                            if (contentPayload.isPacketTimeAvailable()) {
                                info.packetTime = contentPayload.getPacketTime();
                                if (info.category == Payload.Cat.SC) {
                                    int opCode = AllProcSteps.getOpCodeByDataType(type);
                                    // For SC packets the data is cloned into a payload from
                                    // getDataProduciblePayload for the packet's op code, which
                                    // replaces contentPayload; its header then gives the start
                                    // time, packet number and op code.
                                    byte[] data = (byte[])contentPayload.getData().clone();
                                    contentPayload = AppSpecificForge.getDataProduciblePayload(opCode);
                                    contentPayload.setPayload(type, data.length, data, false);
                                    info.contentPayload = contentPayload;
                                    DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(contentPayload.getType());
                                    String errMsg = null;
                                    try {
                                        errMsg = dph.extract(contentPayload.getData());
                                    } catch (IllegalDataFieldException e) {
                                        errMsg = e.toString();
                                    }
                                    if (errMsg != null)
                                        info.contentPayloadErrorMessage = errMsg;
                                    else {
                                        info.startTime = dph.getPreface().getStartTime();
                                        info.packetSerialNumber = dph.getDataPacketGenHeader().getPacketNumber();
                                        info.opCode = AllProcSteps.getOpCodeByDataType(contentPayload.getType());
                                    }
                                }
                            }
                        } else
                            info.contentPayloadErrorMessage = contentPayload.getErrMsg();
                    } else
                        info.contentPayloadErrorMessage = getErrorUnknownPacket(type);
                }
            }
            // The leftover message is chosen by case: no start or no tail, a too big tail, leading
            // bytes in the current file, or only trailing bytes in the previous one. It stays null
            // when no leftover bytes are found.
            if (info.start == null)
                info.garbageErrMes = "No packets encountered in " + inputFilename;
            else if (info.tail == null)
                info.garbageErrMes = "No packets encountered in " + prevInputFilename;            
            else if (info.tailIsTooBig) {
                info.garbageErrMes = "A lot of garbarge at the end of " + prevInputFilename;
                if (info.startIsTooBig)
                    info.garbageErrMes += ", and a lot of garbarge at the start of " + inputFilename;
                else if (info.start.length > 0)
                    info.garbageErrMes += ", and " + info.start.length + " bytes of garbarge at the start of " + inputFilename;
            } else if (info.startIsTooBig || info.start.length > 0) {
                if (info.tail.length == 0) {
                    if (info.prevInfo.garbargeLength > 0)
                        info.garbageErrMes = info.prevInfo.garbargeLength + " bytes of garbarge at the end of " + prevInputFilename + "\n   and ";
                    else
                        info.garbageErrMes = "";
                    if (info.startIsTooBig)
                        info.garbageErrMes += "a lot of garbarge at the start of " + inputFilename;
                    else
                        info.garbageErrMes += info.start.length + " bytes of garbarge at the start of " + inputFilename;
                } else {
                    if (info.rawPayload != null && info.contentPayloadErrorMessage == null) {
                        if (!info.startIsTooBig) {
                            // With a valid rebuilt packet, bytes past its end are leftover: a
                            // 50-byte tail, an 80-byte start and a 120-byte packet leave 10 bytes,
                            // starting at offset 120 - 50 = 70 in the current file.
                            int packetLength = info.contentPayload.getLength() +
                                Const.getPacketWrapperLength();
                            int gabargeLength = info.tail.length +
                                info.start.length - packetLength;
                            if (gabargeLength > 0)
                                info.garbageErrMes = gabargeLength + " bytes of garbarge starting from offset " +
                                (packetLength - info.tail.length) + " in " + inputFilename;
                        } else {
                            int packetLength = info.contentPayload.getLength() +
                                Const.getPacketWrapperLength();
                            info.garbageErrMes = "a lot of garbarge starting from offset " +
                                (packetLength - info.tail.length) + " in " + inputFilename;
                        }
                    } else {
                        // When the joined bytes gave no valid packet, both the start and the tail
                        // are reported in full, after the payload's error if there was one.
                        if (info.rawPayload == null)
                            info.garbageErrMes = "";
                        else
                            info.garbageErrMes = info.contentPayloadErrorMessage + "\n  ";
                        if (info.startIsTooBig)
                            info.garbageErrMes += "  a lot of garbarge at the start of " + inputFilename;
                        else
                            info.garbageErrMes += "  " + info.start.length + " bytes of garbarge at the start of " + inputFilename;
                        info.garbageErrMes += ", and " + info.tail.length + " bytes of garbarge at the end of " + prevInputFilename;
                    }
                }
            } else {
                // With neither a tail nor leading bytes, only trailing bytes after the previous
                // file's last packet can be reported.
                if (info.tail.length > 0)
                    info.garbageErrMes = info.tail.length + " bytes of garbarge at the end of " +
                        prevInputFilename;
                else if (info.prevInfo.garbargeLength > 0)
                    info.garbageErrMes = info.prevInfo.garbargeLength + " bytes of garbarge at the end of " +
                        prevInputFilename;
            }
            // Split detection compares start times. With no measurement at the end of the previous
            // file, the current file's first measurement is split if it is not packet 1 and its
            // start time matches the rebuilt packet. With none in the current file, the previous
            // one is split if its number is below its packet count and it matches the rebuilt
            // packet. With both, equal start times across the boundary decide.
            if (prevInfo.firstMeasurementPacketOffset == -1) {
                if (startInfo.firstMeasurementPacketOffset != -1 &&
                    startInfo.firstMeasurementPacketSerNumber != 1) {
                    info.splitMeasurement = startInfo.firstMeasurementPacketStartTime.
                        equals(info.startTime);
                    info.splitMeasurementWholePacketsInCurrent = info.splitMeasurement;
                }
            } else if (startInfo.firstMeasurementPacketOffset == -1){
                if (prevInfo.firstMeasurementPacketSerNumber < prevInfo.firstMeasurementPacketNumberOfPackets) {
                    info.splitMeasurement = prevInfo.firstMeasurementPacketStartTime.equals(info.startTime);
                    info.splitMeasurementWholePacketsInPrevious = info.splitMeasurement;
                }
            } else {
                if (startInfo.firstMeasurementPacketStartTime.equals(prevInfo.firstMeasurementPacketStartTime)) {
                    info.splitMeasurement = true;
                    info.splitMeasurementWholePacketsInPrevious = true;
                    info.splitMeasurementWholePacketsInCurrent = true;
                } else if (prevInfo.firstMeasurementPacketStartTime.equals(info.startTime)) {
                    info.splitMeasurement = true;
                    info.splitMeasurementWholePacketsInPrevious = true;
                } else if (startInfo.firstMeasurementPacketStartTime.equals(info.startTime)) {
                    info.splitMeasurement = true;
                    info.splitMeasurementWholePacketsInCurrent = true;
                }
            }
        } catch (IOException ex) {
            Util.printThreadStackTrace(ex);
        } finally {
            if (file != null)
                try {
                    file.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
        }
       return info; 
    }
    
    /**
     * Writes into a new temporary file the packets of the measurement split by the file boundary:
     * SC packets of the previous file from its earliest packet of that measurement, then the
     * rebuilt packet if valid, then the current file's packets with the same start time. Returns
     * the file name, or null after an I/O error.
     */
    public static String createSplitDataFile(IxreDor_ControlPar cp, SplitPacketFileInfo splitInfo) {
        String inputFilename = splitInfo.inputFilename;
        String prevInputFilename = splitInfo.prevInputFilename;
        String filename = UniqueFile.create(Const.getTempDir());
        InputStream is = null;
        OutputStream os = null;
        StartFilePktInfo startInfo = splitInfo.startInfo;
        EndFilePktInfo prevInfo = splitInfo.prevInfo;
        try {
            // The name from UniqueFile.create is reused for a fresh file: whatever exists under it
            // is deleted before the stream opens it.
            new File(filename).delete();
            os = new FileOutputStream(filename);
            BasicFramer framer = AppSpecificForge.getFramer(os);
            Payload payload = new Payload();
            Payload contentPayload;
            if (splitInfo.splitMeasurementWholePacketsInPrevious) {
                long length = new File(prevInputFilename).length();
                is = new PartOfFileInputStream(prevInputFilename, prevInfo.earliestMeasurementPacketOffset,
                        length - prevInfo.earliestMeasurementPacketOffset);
                BasicParser parser = AppSpecificForge.getParser(is);
                // Reading stops at the first unknown or failing packet; packets other than SC are
                // skipped.
                while (parser.receive(payload)) {
                    contentPayload = cp.getUtil().createContentAwarePayload(payload);
                    if (contentPayload == null || contentPayload.check() != 0)
                        break;
                    if (contentPayload.getCategory() != Payload.Cat.SC)
                        continue;
                    framer.send(contentPayload);
                }
                is.close(); is = null;
            }
            // The rebuilt packet sits between the two parts, matching its place in the original
            // stream.
            if (splitInfo.contentPayload != null && splitInfo.contentPayloadErrorMessage == null)
                framer.send(splitInfo.contentPayload);
            if (splitInfo.splitMeasurementWholePacketsInCurrent) {
                long length = new File(inputFilename).length();
                is = new PartOfFileInputStream(inputFilename, startInfo.firstMeasurementPacketOffset,
                    length - startInfo.firstMeasurementPacketOffset);
                BasicParser parser = AppSpecificForge.getParser(is);
                // In the current file MS packets are skipped, while an HK packet, a header that
                // cannot be extracted or a packet with another start time ends the copy.
                while (parser.receive(payload)) {
                    contentPayload = cp.getUtil().createContentAwarePayload(payload);
                    if (contentPayload == null || contentPayload.check() != 0)
                        break;
                    if (contentPayload.getCategory() == Payload.Cat.MS)
                        continue;
                    if (contentPayload.getCategory() == Payload.Cat.HK)
                        break;
                    DataPacketHeader dph = AppSpecificForge.getEmptyDataPacketHeader(contentPayload.getType());
                    String errMsg = null;
                    try {
                        errMsg = dph.extract(contentPayload.getData());
                    } catch (IllegalDataFieldException e) {
                        errMsg = e.toString();
                    }
                    if (errMsg != null) {
                        Util.showError(errMsg);
                        break;
                    } else if (startInfo.firstMeasurementPacketStartTime.equals(dph.getPreface().getStartTime()))
                        framer.send(contentPayload);
                    else
                        break;
                }
                is.close(); is = null;
            }
        } catch (IOException ex) {
            // Any I/O failure makes the method return null instead of a file name.
            filename = null;
        } finally {
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException ex) {
                        Util.printThreadStackTrace(ex);
                    }
                if (os != null)
                    try {
                        os.close();
                    } catch (IOException ex) {
                        Util.printThreadStackTrace(ex);
                    }
        }
       return filename; 
    }

    /**
     * Installs the configured look and feel unless it is already current. If installing fails, it
     * falls back to the cross-platform one and writes that name back into the options.
     */
    public static void startLookAndFeel(ClnIxreDor_ControlPar clnCP) {
        final String look = clnCP.getClnGeneralOptions().getLookAndFeelName();
        if (!UIManager.getLookAndFeel().getName().equals(look))
             if (!LookAndFeelMgr.install(look, false)) {
                 Util.showWarn("Can not set up " + look + " Look and Feel, " +
                     "will set up Cross Platform Look and Feel");
                 try {
                     UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                     clnCP.getClnGeneralOptions().
                         setLookAndFeelName(UIManager.getLookAndFeel().getName());
                 } catch (Exception ex) {
                     Util.showError(ex.toString());
                 }
            }
    }
    
    /**
     * Reads a time from a base name of five characters, an underscore and digits; the digit count
     * picks the pattern: 13 for year, day of year and time, 14 for year, month, day and time, and
     * 16 or 17 for the same with milliseconds. Other counts or a parse failure give null.
     */
    public static TimeScale getFileTime(String baseFilename) {
        TimeScale time = null;
        // 19 is the underscore position plus one, plus the 13 digits of the shortest pattern.
        if (baseFilename.length() < 19) return null;
        if (baseFilename.charAt(5) != '_') return null;
        String str = baseFilename.substring(6);
        if (!StrUtil.isOnlyDigits(str)) return null;
        try {
            if (str.length() == "yyyyDDDHHmmss".length())
                time = TimeScale.getTimestampFromString(str, "yyyyDDDHHmmss");
            else if (str.length() == "yyyyMMddHHmmss".length())
                time = TimeScale.getTimestampFromString(str, "yyyyMMddHHmmss");
            else if (str.length() == "yyyyDDDHHmmssSSS".length())
                time = TimeScale.getTimestampFromString(str, "yyyyDDDHHmmssSSS");
            else if (str.length() == "yyyyMMddHHmmssSSS".length())
                time = TimeScale.getTimestampFromString(str, "yyyyMMddHHmmssSSS");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    
    /**
     * Returns quietly when the directory exists or was created; otherwise throws a
     * RuntimeException naming dirName and the path.
     */
    public static void ensureDirExists(File dir, String dirName) {
        FileUtils.EnsureDirResult ensureDirResult = FileUtils.ensureDirExists(dir);
        switch (ensureDirResult) {
        case ENSURE_DIR_OK:
            return;
        case ENSURE_DIR_CANNOT_CREATE:
            throw new RuntimeException("Cannot create " + dirName + " Directory, " + dir);
        case ENSURE_DIR_EXISTS_AS_FILE:
            throw new RuntimeException(dirName + " Directory, " + dir + ", is a file");
        default:
            throw new RuntimeException("Design error: overlooked case, " + ensureDirResult);
        }
    }
    
    /**
     * Result of getStartPacketsInfo; -1 offsets and null times mean the item was not found.
     */
    public static class StartFilePktInfo {
        public long firstPacketOffset = -1;
        public long firstTimePacketOffset = -1;
        public TimeScale firstTimePacketTime = null;
        public long firstMeasurementPacketOffset = -1;
        public TimeScale firstMeasurementPacketTime = null;
        public long firstMeasurementPacketSerNumber = -1;
        public int firstMeasurementPacketOpCode = -1;
        public TimeScale firstMeasurementPacketStartTime = null;
    }
    
    /**
     * Result of getEndPacketsInfo, where first means nearest the file end because the scan runs
     * backward. The earliest fields hold the lowest-numbered packet of the last measurement
     * reached walking back, and garbargeLength the bytes after the last valid packet, -1 if none
     * was found.
     */
    public static class EndFilePktInfo {
        public long firstPreambleOffset = -1;
        public long firstPacketOffset = -1;
        public long firstTimePacketOffset = -1;
        public TimeScale firstTimePacketTime = null;
        public long firstMeasurementPacketOffset = -1;
        public TimeScale firstMeasurementPacketTime = null;
        public long firstMeasurementPacketSerNumber = -1;
        public long firstMeasurementPacketNumberOfPackets = -1;
        public int firstMeasurementPacketOpCode = -1;
        public TimeScale firstMeasurementPacketStartTime = null;
        public long earliestMeasurementPacketOffset = -1;
        public long earliestMeasurementPacketSerNumber = -1;
        public int garbargeLength = -1;
    }
    
    /**
     * Filled by getSplitPacketInfo and read by createSplitDataFile; the two option-like flags on
     * each side tell which parts of the files are copied.
     */
    public static class SplitPacketFileInfo {
        public String inputFilename;
        public StartFilePktInfo startInfo;
        public String prevInputFilename;
        public EndFilePktInfo prevInfo;
        /**
         * Bytes of the cut packet at the end of the previous file: null when that file has no
         * preamble, empty when its last packet is whole.
         */
        public byte[] tail;
        public boolean tailIsTooBig;
        /**
         * Bytes before the first valid packet of the current file, limited so that tail plus start
         * fits one packet.
         */
        public byte[] start;
        public boolean startIsTooBig;
        public String garbageErrMes;
        public Payload rawPayload;
        public Payload contentPayload;
        public String contentPayloadErrorMessage;
        public Payload.Cat category;
        public TimeScale packetTime;
        public TimeScale startTime;
        public long packetSerialNumber;
        public int opCode;
        /**
         * splitMeasurement marks a measurement crossing the boundary; the other two flags tell on
         * which side whole packets of it lie, and createSplitDataFile copies from each side whose
         * flag is set.
         */
        public boolean splitMeasurement;
        public boolean splitMeasurementWholePacketsInPrevious;
        public boolean splitMeasurementWholePacketsInCurrent;
        
        public SplitPacketFileInfo(String inputFilename, StartFilePktInfo startInfo,
                String prevInputFilename, EndFilePktInfo prevInfo) {
            this.inputFilename = inputFilename;
            this.startInfo = startInfo;
            this.prevInputFilename = prevInputFilename;
            this.prevInfo = prevInfo;
        }
        
        /**
         * The previous file's start time is used when it holds whole packets; null when nothing is
         * split.
         */
        public TimeScale getSplitMeasTime() {
            if (!splitMeasurement)
                return null;
            else if (splitMeasurementWholePacketsInPrevious)
                return prevInfo.firstMeasurementPacketStartTime;
            else
                return startInfo.firstMeasurementPacketStartTime;
        }
        
        /**
         * Chosen the same way as getSplitMeasTime, with -1 when nothing is split.
         */
        public int getSplitMeasOpCode() {
            if (!splitMeasurement)
                return -1;
            else if (splitMeasurementWholePacketsInPrevious)
                return prevInfo.firstMeasurementPacketOpCode;
            else
                return startInfo.firstMeasurementPacketOpCode;
        }
    }

}
