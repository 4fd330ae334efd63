package IxreDor.Control;

import General.AbstractStation;
import General.FileRW;
import General.IllegalDateTimeStringException;
import General.PartOfFileInputStream;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AllMetaSchedules;
import IxreDor.Data.AllPrograms;
import IxreDor.Data.AllSSTs;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.ProgSched;
import IxreDor.Data.SST.Campaigns;
import IxreDor.Data.SST.CampaignsPar;
import IxreDor.Data.SST.SchedulingRules;
import IxreDor.Data.SST.SchedulingRulesPar;
import IxreDor.Data.SSTExtSet;
import IxreDor.IxreDor_ControlPar;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reading/writing of program schedule without control and GUI.
 */
public class ProgSchedManager {

    // Full prefix of history files.
    private static final String HISTORY_PROGSCHEDS_PREFIX = Const.getHistoryProgSchedPrefix();

     /** Time-format for history files. */
    public static final String HISTORY_FILE_TIME_FORMAT = Const.getHistoryFileTimeFormat();

    /**
     * Both extension flags must be true for the per-schedule SST extension sets to be written or
     * read; write and readWithErrorInfo test the same condition.
     */
    private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();

    private static final boolean SCHEDULE_SST_EXTENSION_SET_EXISTS = Const.getScheduleSSTExtensionSetExists();

    private static final int MAX_NUMBER_OF_SCHEDULES = Const.getMaxNumberOfSchedules();


    /** Prefixes of the header lines. */
    private static final String PROJECT_LINE = "Project ";
    private static final String DATA_TYPE_LINE = "DataType ";
    private static final String VERSION_LINE = "Version ";
    private static final String TIME_LINE = "Time ";
    private static final String STATION_UNIQUE_NAME_LINE = "StationUniqueName ";
    private static final String DATA_SEPARATION_LINE = "Data";
    private static final int MAX_HEADER_LINE_LENGTH = 200;

    /**
     * Reads program schedule from a given file, with displaying error.
     * If error (in case of no file, wrong data etc.) displays it and returns null.
     *
     * @param filename
     * @param readonly read-only flag of the resulting instance of *ProgSched*.
     * @return read program schedule.
    */
    public static ProgSched read(String filename, boolean readonly) {
        // The result layout is {error message or null, cannot-open flag, progsched or null}, so on
        // error this returns null after showing the message.
        Object result[] = readWithErrorInfo(filename, readonly);
        if (result[0] != null)
            // = error.
            Util.showError((String)(result[0]));
        return (ProgSched)(result[2]);
    }

    /**
     * Writes current program schedule data (*progsched*) to a temporary file, then replaces the existing
     * original file (*filename*) by the temporary new one.
     * <p>
     * If *progsched.isReadonly()* =true then the previous file is moved to the history directory and the new
     * file is copied to *IxreDor_ControlPar.getOutgoingDataFolder()* as a PSR-file.
     * <p>
     * This method does not modify *progsched*.
     *
     * @param progsched program schedule to write.
     * @param filename name of the file to write to.
     * @return true if successful, false if error during writing.
     */
    public static boolean write(ProgSched progsched, String filename) {
        boolean result = false;
        ObjectOutputStream oos = null;
        // The data are first written to a temporary file, so the existing file stays untouched
        // unless the whole write succeeds.
        String tmpFilename = filename + ".tmp";
        File file = new File(tmpFilename);
        file.delete();
        boolean sstExtensionSetExists = SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS;
        TimeScale ts = new TimeScale();
        try {
            // writeHeader creates the file and writes only the text header; the stream below opens
            // in append mode so the serialized objects follow the header without overwriting it.
            writeHeader(tmpFilename, ts);
            oos = new ObjectOutputStream(new FileOutputStream(tmpFilename, true));

            // This order must match the reads in readWithErrorInfo exactly. Older files end after
            // the SSTs or a later section and the reader stops at end of file, so new sections can
            // only be added at the end.
            oos.writeObject(progsched.getPrograms());
            oos.writeObject(progsched.getSchedules());
            oos.writeObject(progsched.getSSTs());

            oos.writeObject(progsched.getSchedulingRules());

            oos.writeObject(progsched.getCampaigns());

            oos.writeObject(progsched.getSSTBuildOptions());

            if (sstExtensionSetExists) {
                AllSchedules allSchedules = progsched.getSchedules();
                // The array always holds MAX_NUMBER_OF_SCHEDULES entries because the reader
                // indexes it from 0 to MAX_NUMBER_OF_SCHEDULES - 1 without a length check.
                SSTExtSet sstExtSets[] = new SSTExtSet[MAX_NUMBER_OF_SCHEDULES];
                for (int i = 0; i < MAX_NUMBER_OF_SCHEDULES; i++) {
                    sstExtSets[i] = allSchedules.getSchedule(i).getSSTExtSet();
                }
                oos.writeObject(sstExtSets);
            }

            oos.writeObject(progsched.getMetaSchedules());

            oos.flush();
            result = true;
        } catch (IOException io) {
            Util.showError(io.toString());
        } finally {
            if (oos != null)
                try {
                    oos.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
        }
        // On an IOException the original file is kept and the temporary file stays on disk.
        if (result) {
            file = new File(filename);
            // The same *ts* is used in the header, the history file name and the PSR file name.
            // The old file is moved away before the rename, so the delete below finds no file.
            if (progsched.isReadonly()) {
                saveForHistory(file, ts);
                copyNewProgschedToOutgoing(tmpFilename, ts);
            }
            // If the old file cannot be deleted, the new data remain only in the temporary file
            // and false is returned.
            if (file.exists() && !file.delete()) {
                Util.showError("ProgSchedManager.write(): can not delete file " + filename);
                // Temporary file was not renamed.
                result = false;
            } else {
                result = Util.fileRename(tmpFilename, filename, "");
            }
        }
        return result;
    }

    // Moves the existing file to the history directory, adding the time *ts* to the file name.
    private static void saveForHistory(File file, TimeScale ts) {
        if (file.exists()) {
            // The history name is the prefix plus *ts* formatted in UT, so two writes with the
            // same formatted time give the same name.
            File dir = Const.getHistoryPeriodPath(ts);
            Util.fileRename(file.getPath(), (new File(dir, HISTORY_PROGSCHEDS_PREFIX +
                ts.toFormatUT(HISTORY_FILE_TIME_FORMAT))).getPath(), "");
        }
    }

    // Copies the new progsched file to the outgoing data folder under the standard PSR file name for *ts*.
    @SuppressWarnings("unchecked") // For receiving IxreDor_ControlPar<AbstractStation>.
    private static void copyNewProgschedToOutgoing(String filename, TimeScale ts) {
        IxreDor_ControlPar<AbstractStation> cp = Const.getCP();
        String psrFilename = cp.getUtil().standardIndividualDataFileName(ts, ".psr");
        psrFilename = (new File(cp.getOutgoingDataFolder(), psrFilename)).getPath();
        try {
            // A failed copy is only logged and does not make write() return false.
            FileRW.safeFileCopy(filename, psrFilename);
        } catch (IOException ex) {
            Util.printThreadStackTrace(ex);
        }

    }

    /**
     * Reads program schedule from a given file with returning error info.
     * If error (in case of no file, wrong data etc.) does not display it, but inserts its info in
     * result returned.
     *
     * @param filename
     * @param readonly read-only flag of the resulting instance of *ProgSched*.
     * @return =Object[]{String errorMessage (null if no error), Boolean cannotOpenExclusively (true if the file
     * could not be opened for reading and writing), ProgSched progsched (null if error)}.
     */
    public static Object[] readWithErrorInfo(String filename, boolean readonly) {
        // These defaults remain for the sections that an older file does not contain.
        String errMsg = null;
        Boolean cannotOpenExclusively = false;
        ProgSched progsched = null;
        ObjectInputStream ois = null;
        SchedulingRules schedulingRules = SchedulingRules.createEmptySchedulingRules();
        Campaigns campaigns = Campaigns.createEmptyCampaigns();
        SSTBuildOptions sstBuildOptions = Const.getCP().getSSTBuildOptionsFromIniFile();
        AllMetaSchedules allMetaSchedules = new AllMetaSchedules();
        FileRW fileRW = null;
        try {
            // Opened for reading and writing to check the access to the file.
            fileRW = new FileRW(filename, "rw");
            long filelength = fileRW.length();

            // A null header means an old headerless file, where the serialized data start at byte
            // 0.
            Object result[] = readHeader(filename);
            if (result == null)
                ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filename)));
            else {
                // Header is present.
                int offset = ((Integer)result[2]).intValue();
                // The stream starts after the header and covers the remaining filelength - offset
                // bytes.
                ois = new ObjectInputStream(new BufferedInputStream(
                    new PartOfFileInputStream(filename, offset, filelength - offset)));
            }

            // Main data sets.
            AllPrograms allPrograms = (AllPrograms)ois.readObject();
            AllSchedules allSchedules = (AllSchedules)ois.readObject();
            AllSSTs     allSSTs     = (AllSSTs)ois.readObject();

            // Next data may absent in old saved files.
            SSTExtSet sstExtSets[] = null;
            boolean sstExtensionSetExists = SST_EXTENSION_EXISTS && SCHEDULE_SST_EXTENSION_SET_EXISTS;
            // An EOFException here only means an older, shorter file. Sections read before it are
            // kept, and the rest keep their defaults.
            try {
                schedulingRules.put((SchedulingRulesPar)ois.readObject());
                schedulingRules.check();

                campaigns.put((CampaignsPar)ois.readObject());

                sstBuildOptions = (SSTBuildOptions)ois.readObject();

                if (sstExtensionSetExists)
                    sstExtSets = (SSTExtSet[])ois.readObject();

                allMetaSchedules = (AllMetaSchedules)ois.readObject();
                allMetaSchedules.padToMaximumItems();
            } catch (EOFException eofEx) {
            }

            if (sstExtensionSetExists) {
                for (int i = 0; i < MAX_NUMBER_OF_SCHEDULES; i++) {
                    // Without stored extension sets, every schedule gets a new empty SSTExtSet.
                    allSchedules.getSchedule(i).setSSTExtSet(sstExtSets != null ? sstExtSets[i] : new SSTExtSet());
                }
            }

            progsched =
                new ProgSched(readonly, allPrograms, allSchedules, allMetaSchedules, allSSTs, schedulingRules, campaigns,
                sstBuildOptions);
            allPrograms.estimateTimes();
            ois.close();
            // Set to null so the finally block does not close it a second time.
            ois = null;
        } catch (IOException | ClassNotFoundException ex) {
            Util.printThreadStackTrace(ex);
            errMsg = ex.toString();
        } finally {
            if (fileRW != null) {
                try {
                    fileRW.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
            } else
                // Cannot open.
                cannotOpenExclusively = true;

            if (ois != null)
                try {
                    ois.close();
                } catch (IOException ex) {
                    Util.printThreadStackTrace(ex);
                }
        }
        return new Object[] {errMsg, cannotOpenExclusively, progsched};
    }

    // Writes PSR header.
    private static void writeHeader(String filename, TimeScale ts) throws IOException {
        // writeBytes writes only the low byte of each char. This matches the ISO-8859-1 decoding
        // in readHeader only for characters below 256.
        try (DataOutputStream dout = new DataOutputStream(new FileOutputStream(filename))) {
            /*
             PROJECT_LINE + <project short name>
             DATA_TYPE_LINE + PSR
             VERSION_LINE + 1
             TIME_LINE + <ts>
             STATION_UNIQUE_NAME_LINE + <station unique name>
             DATA_SEPARATION_LINE
             */

            dout.writeBytes(PROJECT_LINE);
            dout.writeBytes(Const.getProject().getShortName());
            dout.writeBytes("\n");
            dout.writeBytes(DATA_TYPE_LINE);
            dout.writeBytes("PSR");
            dout.writeBytes("\n");
            dout.writeBytes(VERSION_LINE);
            dout.writeBytes("1");
            dout.writeBytes("\n");
            dout.writeBytes(TIME_LINE);
            dout.writeBytes(ts.toString());
            dout.writeBytes("\n");
            dout.writeBytes(STATION_UNIQUE_NAME_LINE);
            dout.writeBytes(Const.getCP().getStation().getUniqueName());
            dout.writeBytes("\n");
            dout.writeBytes(DATA_SEPARATION_LINE);
            dout.writeBytes("\n");
        }
    }

    /**
     * =null if no header present, else =Object[] = {TimeScale time, String stationUniqueName, int offset}.
     * Reads only header till *DATA_SEPARATION_LINE* line inclusively. If header not present,
     * returns null, if there is malformed header, throws IOException.
     */
    private static Object[] readHeader(String filename) throws IOException {
        try (DataInputStream din = new DataInputStream(new FileInputStream(filename))) {
            // Offset until start of data area of schedule, in bytes.
            int offset = 0;

            // Each fixed-length line is read as exactly its expected length plus one terminator
            // byte. For example, "Version 1" is 9 chars and takes 10 bytes. *offset* sums these
            // byte counts.
            String expected = PROJECT_LINE + Const.getProject().getShortName();
            offset += expected.length() + 1;
            byte bbuf[] = new byte[expected.length() + 1];
            din.readFully(bbuf);
            String tmpStr = new String(bbuf, "ISO_8859_1");
            String[] cutLine = StrUtil.cutLine(tmpStr);
            // An unterminated first line is treated as a headerless file, not as an error.
            if (cutLine[2].isEmpty()) {
                return null;
            }

            if (cutLine[0].startsWith(PROJECT_LINE)) {
                if (cutLine[0].equals(expected)) {
                    // Project fits to expected.
                } else
                    throw new IOException("Progsched file: illegal project, \"" + cutLine[0] + "\"");
            }
            else
                // No header present.
                    return null;

            expected = DATA_TYPE_LINE + "PSR";
            offset += expected.length() + 1;
            bbuf = new byte[expected.length() + 1];
            din.readFully(bbuf);
            tmpStr = new String(bbuf, "ISO_8859_1");
            cutLine = StrUtil.cutLine(tmpStr);

            if (cutLine[0].startsWith(DATA_TYPE_LINE))
                if (cutLine[0].equals(expected)) {
                    // Data type fits to expected.
                } else
                    throw new IOException("Progsched file: illegal data type, \"" + cutLine[0] + "\"");
            else
                throw new IOException(
                    "Progsched file: illegal format of header, expected \"" + DATA_TYPE_LINE +
                        " PSR\" but is " + "\"" + cutLine[0] + "\"");

            // Empty *cutLine[2]* - no line terminator.
            if (cutLine[2].isEmpty())
                throw new IOException("Progsched file: no line terminator in " + DATA_TYPE_LINE + " line");

            expected = VERSION_LINE + "1";
            offset += expected.length() + 1;
            bbuf = new byte[expected.length() + 1];
            din.readFully(bbuf);
            tmpStr = new String(bbuf, "ISO_8859_1");
            cutLine = StrUtil.cutLine(tmpStr);

            if (cutLine[0].startsWith(VERSION_LINE))
                if (cutLine[0].equals(expected)) {
                    // Version fits to expected.
                } else
                    throw new IOException(
                        "Progsched file: illegal version, expected 1" +
                            " but is " + "\"" + tmpStr.substring(VERSION_LINE.length(), tmpStr.length() - 1) +
                            "\"");
            else
                throw new IOException(
                    "Progsched file: illegal format of header, expected \"" + VERSION_LINE +
                        "...\" but is " + "\"" + cutLine[0] + "\"");

            // Empty *cutLine[2]* - no line terminator.
            if (cutLine[2].isEmpty())
                throw new IOException("Progsched file: no line terminator in " + VERSION_LINE + " line");

            // The time line must be 5 + 23 = 28 chars, so 29 bytes are read. A time string of
            // another length is rejected.
            expected = TIME_LINE + "yyyy.MM.dd HH:mm:ss.SSS";
            offset += expected.length() + 1;
            bbuf = new byte[expected.length() + 1];
            din.readFully(bbuf);
            tmpStr = new String(bbuf, "ISO_8859_1");
            cutLine = StrUtil.cutLine(tmpStr);

            if (cutLine[0].startsWith(TIME_LINE))
                ;
            else
                throw new IOException(
                    "Progsched file: illegal format of header, expected \"" + TIME_LINE + "... \" but is " +
                        "\"" + cutLine[0] + "\"");

            // Empty *cutLine[2]* - no line terminator.
            if (cutLine[2].isEmpty())
                throw new IOException("Progsched file: no line terminator in " + TIME_LINE + " line");

            String timeStr = cutLine[0].substring(TIME_LINE.length());
            TimeScale time = null;
            String errMsg = null;
            if (timeStr.length() == "yyyy.MM.dd HH:mm:ss.SSS".length())
                try {
                    time = TimeScale.parse(timeStr);
                } catch (IllegalDateTimeStringException ex) {
                    errMsg = "Progsched file: illegal format of header: " + TIME_LINE + " line: " +
                        ex.getMessage();
                }
            else
                errMsg = "Progsched file: illegal format of header: time is not formatted as " +
                    "yyyy.MM.dd HH:mm:ss.SSS";
            if (errMsg != null)
                throw new IOException(errMsg);

            // Can be not big enough (in case of incorrect header).
            int len = 60;
            bbuf = new byte[len];
            din.readFully(bbuf);
            tmpStr = new String(bbuf, "ISO_8859_1");
            cutLine = StrUtil.cutLine(tmpStr);

            if (cutLine[0].startsWith(STATION_UNIQUE_NAME_LINE))
                ;
            else
                throw new IOException("Progsched file: illegal format of header, expected \"" +
                    STATION_UNIQUE_NAME_LINE + "...\" but is " + "\"" + cutLine[0] + "\"");

            if (cutLine[2].isEmpty())
                throw new IOException(
                    "Progsched file: no line terminator in " + STATION_UNIQUE_NAME_LINE + " line");

            // The station line has variable length, so the offset adds the actual line length plus
            // its terminator length.
            offset += cutLine[0].length() + cutLine[2].length();
            String stationUniqueName = cutLine[0].substring(STATION_UNIQUE_NAME_LINE.length());

            // The rest of the read bytes must start with the Data line.
            if (cutLine[1].isEmpty())
                throw new IOException("Progsched file: no Data line found");
            cutLine = StrUtil.cutLine(cutLine[1]);
            if (cutLine[2].isEmpty() || !cutLine[0].equals(DATA_SEPARATION_LINE))
                throw new IOException("Progsched file: no Data line found");
            offset += cutLine[0].length() + cutLine[2].length();

            return new Object[] {time, stationUniqueName, offset};
        }
    }
}
