package General;

import General.constants.FileFilterType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * General protocols for copying one file to another file or other objects, as
 * directory, dated set of files, and etc. For the source and target require
 * full path addresses
 *
 * @see Dir for details
 */
public class Filer {

    /**
     * copyFiles stops after any error
     */
    public static final int STOP_AFTER_ANY_ERROR = 0;

    /**
     * copyFiles continues until any permanent errors occurs
     */
    public static final int STOP_AFTER_PERM_CONN_ERROR = 1;

    /**
     * copyFiles continues until any periodic connection error occurs
     */
    public static final int STOP_AFTER_PERIODIC_CONN_ERROR = 2;

    /**
     * Source is a set of source files
     */
    protected Dir source;

    /**
     * Target is a set of target files
     */
    protected Dir target;

    /*
     * RUNNING-TIME STATISTICS
     */
    /**
     * how many files were successfully copied
     */
    private int qtyOfCopied = 0;

    /**
     * how many files were skipped for any reason
     */
    private int qtyOfSkipped = 0;

    /**
     * tmp collection for the copying skipped files
     */
    private List<Integer> lstIndOfNotCopied;

    /**
     * index numbers of files that weren't copied
     */
    private int[] indOfNotCopied;

    /**
     * total size of the copied files
     */
    private long sizeCopied;

    /**
     * The moment of time when the method runs the task of coping
     */
    private TimeScale start;

    /**
     * The moment of time when the method stops the task of coping
     */
    private TimeScale end;

    /**
     * total time of running task in seconds (equals end - start)
     */
    private long totalInSeconds;

    /**
     * sequential number of a file in the source "queue", at the moment when the
     * method runs the task
     */
    private int seqNoOfFileInProcess = -1;

    /**
     * boolean value that indicates if there are was finished copying operation
     * at the moment
     */
    private boolean done = false;

    /*
     * LOG INFORMATION
     */
    /**
     * describe each error that occurs when processing files
     */
    protected List<String> errors;

    /**
     * Defaults to STOP_AFTER_ANY_ERROR (0); setStopOption ignores values other than the three
     * constants.
     */
    private int stopOption = 0;

    /**
     * it is true if internal loop was stopped
     */
    private boolean aborted;

    /**
     * the last value returned by source.tryReconnectReadOperation; 0 means the
     * read is repeated
     */
    private int lastCopyErrorType;

    /* CONSTRUCTORS */
    public Filer() {
        // Both ends get a Dir built with no address; connect and copy then depend on how Dir
        // handles that.
        this.source = new Dir();
        this.target = new Dir();
    }

    /**
     * Prepares defined handlers source/target. To use the copyFiles method it
     * necessary to call filer.connect() before and filer.disconnect() after.
     * For this constructor the file list doesn't select by itself and includes
     * all files of the directory.
     *
     * @param inFullAddress
     *            in full address
     * @param outFullAddress
     *            out full address
     * @see Dir
     */
    public Filer(String inFullAddress, String outFullAddress) {
        this(inFullAddress, outFullAddress, null);
    }

    /**
     * Prepares defined handlers source/target. To use the copyFiles method it
     * necessary to call filer.connect() before and filer.disconnect() after.
     *
     * @param inFullAddress
     *            in full address
     * @param outFullAddress
     *            out full address
     * @param filter
     *            allows to filer a file list for below copying method
     * @see Dir
     */
    public Filer(String inFullAddress, String outFullAddress, FiledescFilter filter) {
        // The filter applies to the source listing only; the target takes no filter.
        this.source = new Dir(inFullAddress, filter);
        this.target = new Dir(outFullAddress);
    }

    /**
     * More universal constructor that allows to create universal protocols to
     * copy between FTP folder and any local folder.
     *
     * @param in
     * @param out
     */
    public Filer(Dir in, Dir out) {
        this.source = in;
        this.target = out;
    }

    /**
     * It runs working loop and tries to copy all files from source to target.
     * Please, see details in JavaDoc for getResult(), getQtyOfCopied,
     * getQtyOfSkipped, getIndOfNotCopied method.
     *
     * @return the result of copying (see getResult() javaDoc for more details)
     */
    public boolean copyFiles() {
        // Every statistic is reset first, so one Filer can run copyFiles repeatedly and getters
        // report only the latest run.
        aborted = false;
        qtyOfCopied = 0;
        qtyOfSkipped = 0;
        lstIndOfNotCopied = new ArrayList<Integer>();
        indOfNotCopied = null;
        sizeCopied = 0;
        seqNoOfFileInProcess = -1;
        done = false;
        errors = new ArrayList<String>();
        start = new TimeScale();

        // A failed listing copies nothing but records source.error, so getResult() is false with
        // qtyOfCopied 0.
        if (source.readDir()) {
            for (int i = 0; i < source.fileDesc.length; i++) {
                if (!copy(i)) {
                    // A failure stops the loop when the option is STOP_AFTER_ANY_ERROR, when the
                    // reconnect attempt returned 1 (any option), or when it returned 2 and the
                    // option is STOP_AFTER_PERIODIC_CONN_ERROR. Under STOP_AFTER_PERM_CONN_ERROR a
                    // type-2 failure is skipped and the loop goes on.
                    if (stopOption == STOP_AFTER_ANY_ERROR || lastCopyErrorType == 1
                            || lastCopyErrorType == 2
                            && stopOption == STOP_AFTER_PERIODIC_CONN_ERROR) {
                        aborted = true;
                        break;
                    }
                }
            }
        } else {
            errors.add(source.error);
        }

        end = new TimeScale();
        // The 13 is passed through unchanged to TimeScale.diffWholeIn against start.
        totalInSeconds = end.diffWholeIn(13, start);
        // The list is copied into an int array once the loop ends, so getIndOfNotCopied() is null
        // until the first run finishes.
        indOfNotCopied = new int[lstIndOfNotCopied.size()];
        for (int i = 0; i < lstIndOfNotCopied.size(); i++) {
            indOfNotCopied[i] = lstIndOfNotCopied.get(i);
        }
        done = true;
        // Reset to -1 so the recovery check in copyFromFTPToLocal does not match an index once the
        // run has finished.
        seqNoOfFileInProcess = -1;
        return getResult();
    }

    /**
     * It specifies condition when to stop looping
     *
     * @param stopOption
     *            STOP_AFTER_ANY_ERROR, STOP_AFTER_PERM_CONN_ERROR,
     *            STOP_AFTER_PERIODIC_CONN_ERROR
     */
    public void setStopOption(int stopOption) {
        if (stopOption == STOP_AFTER_ANY_ERROR || stopOption == STOP_AFTER_PERM_CONN_ERROR
                || stopOption == STOP_AFTER_PERIODIC_CONN_ERROR) {
            this.stopOption = stopOption;
        }
    }

    /**
     * @return the result of working. It is useful only after finishing working
     *         of the method. The method returns true, when all files was copied
     *         successfully.
     */
    public boolean getResult() {
        // Errors added by copy(String) before any copyFiles run do not count, because done stays
        // false until a run completes.
        return done && (errors == null || errors.size() == 0);
    }

    /**
     * It returns log information about problems occurred when working.
     *
     * @return string list that contents messages about problems occurred when
     *         working.
     */
    public List<String> getErros() {
        return errors;
    }

    /**
     * @return true if internal main loop was stopped
     */
    public boolean isAborted() {
        return aborted;
    }

    /**
     * @return it is the last value returned by source.tryReconnectReadOperation
     */
    public int getLastCopyErrorType() {
        return lastCopyErrorType;
    }

    /**
     * It returns qty of copied files.
     *
     * @return int contents qty of files which were successfully copied.
     */
    public int getQtyOfCopied() {
        return qtyOfCopied;
    }

    /**
     * It returns qty of not copied files.
     *
     * @return int contents qty of files which were not copied turned over any
     *         consequences.
     */
    public int getQtyOfSkipped() {
        return qtyOfSkipped;
    }

    /**
     * It returns array of indexes (int) in source that the method couldn't
     * copy.
     *
     * @return an array that contents index of the source files which were not
     *         copied
     */
    public int[] getIndOfNotCopied() {
        return indOfNotCopied;
    }

    /**
     * @return the total size of copied files
     */
    public long getSizeCopied() {
        return sizeCopied;
    }

    /**
     * It returns execution time when working
     *
     * @return total time in seconds
     */
    public long getTotalInSeconds() {
        return totalInSeconds;
    }

    /**
     * it connects source and target.
     *
     * @return true, successful connection
     */
    public boolean connect() {
        // The target is not connected when the source fails, and a connected source is not
        // disconnected on a later target failure.
        if (source.connect() && target.connect()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * It disconnects source and target.
     */
    public void disconnect() {
        source.disconnect();
        target.disconnect();
    }

    /**
     * Copy a file from one place to another one using full path addresses
     * defined in the constructor
     *
     * @param fileName
     *            file name
     * @return true, if the file has been copied
     */
    public boolean copy(String fileName) {
        return copy(fileName, null);
    }

    /**
     * Copy a file from one place to another one using full path addresses
     * defined in the constructor
     *
     * @param fileNameSource
     *            source file name
     * @param fileNameTarget
     *            target file name; if null the source name is used
     * @return true, if the file has been copied
     */
    public boolean copy(String fileNameSource, String fileNameTarget) {
        boolean result = false;
        // A null target name means the copy keeps the source name.
        if (fileNameTarget == null) {
            fileNameTarget = fileNameSource;
        }
        // An FTP source always takes the download path, whatever the target is; two FTP ends are
        // not handled as their own case.
        if (source.isFTP) {
            result = copyFromFTPToLocal(fileNameSource, fileNameTarget);
        } else if (!target.isFTP) {
            result = copyFromLocalToLocal(fileNameSource, fileNameTarget);
        } else {
            result = copyFromLocalToFTP(fileNameSource, fileNameTarget);
        }
        return result;
    }

    private boolean copy(int seqNo) {
        boolean result = false;
        seqNoOfFileInProcess = seqNo;
        // Cleared per file, so a value left by an earlier file does not drive the abort decision
        // in copyFiles.
        lastCopyErrorType = 0;
        result = copy(source.fileDesc[seqNo].name);
        if (result) {
            qtyOfCopied++;
            sizeCopied += source.fileDesc[seqNo].size;
        } else {
            qtyOfSkipped++;
            lstIndOfNotCopied.add(seqNo);
            // remove a partially copied target file
            target.deleteFile(source.fileDesc[seqNo].name);
        }
        return result;
    }

    private boolean copyFromFTPToLocal(String fileNameSource, String fileNameTarget) {
        boolean result = false;
        int tryQty = 0;
        String path = target.getParsedAddr().path;
        int position = -1;
        File of = null;
        while (true) {
            try {
                of = new File(path, fileNameTarget);
                // find out, if it necessary to continue the old file
                if (!of.exists() || of.length() == 0 || tryQty == 0 || source.restart == 1) {
                    position = -1;
                    of.delete();
                } else {
                    // The int cast limits resuming to files under 2^31 bytes.
                    position = (int) of.length();
                }
                source.downLoadFile(path, fileNameSource, fileNameTarget, position);
                result = true;
            } catch (Exception ex) {
                // the error is ignored if the downloaded file already has the
                // expected size
                if (seqNoOfFileInProcess != -1 && of != null
                        && of.length() == source.fileDesc[seqNoOfFileInProcess].size) {
                    System.err.println("Size of the downloaded file is correct.");
                    System.err.println("Ignore replay error: " + ex.toString());
                    result = true;
                } else {
                    // A return of 0 means retry, which repeats the loop with tryQty one higher and
                    // may resume from the partial file. Any other value ends this file with an
                    // error.
                    lastCopyErrorType = source.tryReconnectReadOperation(ex, tryQty, position);
                    if (lastCopyErrorType == 0) {
                        tryQty++;
                        continue;
                    } else {
                        addError(ex.toString());
                        result = false;
                    }
                }
            }
            // Reached on success or on a non-retried error; the loop goes round again only through
            // the continue above.
            return result;
        }
    }

    private boolean copyFromLocalToFTP(String fileNameSource, String fileNameTarget) {
        boolean result = true;
        String path = source.getParsedAddr().path;
        // ...copying file to the server
        try {
            // upload under a temporary name, then rename
            target.upLoadFile(path, fileNameSource, fileNameTarget + ".TMP");
            // A rename failure returns false and adds an error text, so getResult() is false in
            // that case.
            result = target.rename(fileNameTarget + ".TMP", fileNameTarget);
            if (!result) {
                addError("cannot rename " + fileNameTarget + ".TMP to " + fileNameTarget);
            }
        } catch (Exception ex) {
            addError(ex.toString());
            result = false;
        }
        return result;
    }

    private boolean copyFromLocalToLocal(String fileNameSource, String fileNameTarget) {
        boolean result = true;
        File in = new File(source.getParsedAddr().path, fileNameSource);
        File out = new File(target.getParsedAddr().path, fileNameTarget);
        // The target is removed first; its result is ignored because it may not exist.
        out.delete();
        String fileIn = in.getPath(), fileOut = out.getPath();
        try {
            FileRW.fileCopy(fileIn, fileOut);
        } catch (IOException ex) {
            addError(ex.toString());
            result = false;
        }
        return result;
    }

    private void addError(String value) {
        // Keeps copy(String) usable before copyFiles has created the list.
        if (errors == null) {
            errors = new ArrayList<String>();
        }
        errors.add(value);
        Util.showError(value);
    }

    /**
     * This method is similar to the copyFiles method but allows to define
     * date condition (validFrom:start,validTo:end)
     *
     * @param source
     *            full path address
     * @param target
     *            full path address
     * @param fileDateMask
     *            date format: dd, MM, yy|yyyy, yyyy (e.g. dd-MM-yyyy)
     * @param start
     *            start of period
     * @param end
     *            end of period
     * @return {errors.get(last), copiedFiles}. It contents error line inserted
     *         before copiedFiles
     * @see #copyFiles for information about filling errors.
     */
    public static Object[] copyDated(String source, String target, String fileDateMask, TimeScale start, TimeScale end) {
        Object[] result = new Object[2];
        FileDesc[] copiedFiles = new FileDesc[0];
        result[1] = copiedFiles;
        {
            FiledescTimeFilter fileDateFilter = new FiledescTimeFilter(new DateMaskStringFilter(
                    MaskBuilder.dateByMask(fileDateMask), start, end), FileFilterType.TYPE_FILE);
            Filer filer = new Filer(source, target, fileDateFilter);
            if (filer.connect()) {
                try {
                    filer.copyFiles();
                    if (!filer.getResult()) {
                        List<String> errs = filer.getErros();
                        // the last error
                        result[0] = errs.get(errs.size() - 1);
                        // only copied only needed files
                        int qtyOfCopied = filer.getQtyOfCopied();
                        copiedFiles = new FileDesc[qtyOfCopied];
                        int k = 0;
                        int[] indOfnotCopied = filer.getIndOfNotCopied();
                        // k stops at qtyOfCopied, so the array is filled with source entries whose
                        // index is not in indOfnotCopied. When the loop is aborted, later
                        // never-tried entries can also fill it.
                        for (int i = 0; k < copiedFiles.length && i < filer.source.fileDesc.length; i++) {
                            if (Search.scan(indOfnotCopied, i) < 0) {
                                copiedFiles[k++] = filer.source.fileDesc[i];
                            }
                        }
                        result[1] = copiedFiles;
                    } else {
                        // On full success every listed source file was copied, so the listing
                        // array itself is returned.
                        result[1] = filer.source.fileDesc;
                    }
                } finally {
                    // disconnecting
                    filer.disconnect();
                }
            } else {
                // Source errors come first; the literal message is used when neither side recorded
                // one.
                if (filer.source.error != null) {
                    result[0] = filer.source.error;
                } else if (filer.target.error != null) {
                    result[0] = filer.target.error;
                } else {
                    result[0] = "error during connection";
                }
            }
        }
        return result;
    }

    /*
     * BLOCK OF METHODS THAT ALLOW TO COPY LOCAL FILES
     */
    /**
     * It moves all files from one directory into another dir which was
     * specified. if sourceDir == targetDir the moving files was declined.
     * If the source or target directory doesn't exist, nothing is moved.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param filter
     *            files/dir filter
     * @param dontDeleteTargets
     *            if true, files already existing in the target directory are
     *            kept and the source files are not moved
     * @return true only if all files were transferred into a target directory
     */
    public static boolean moveAll(String sourceDir, String targetDir, FilenameFilter filter, boolean dontDeleteTargets) {
        File dirFile = new File(sourceDir);
        if (!dirFile.isDirectory()) {
            return false;
        }
        if (!new File(targetDir).isDirectory()) {
            return false;
        }
        // File.equals compares path strings, so two different spellings of one directory are not
        // caught here.
        if (dirFile.equals(new File(targetDir))) {
            return false;
        }
        String[] list = dirFile.list(filter);
        if (list == null) {
            return false;
        }
        boolean result = true;
        for (int i = 0; i < list.length; i++) {
            File sFile = new File(sourceDir, list[i]);
            File tFile = new File(targetDir, list[i]);
            // Subdirectories are not moved, and they do not affect the result.
            if (sFile.isFile()) {
                if (tFile.exists()) {
                    if (!tFile.isFile()) {
                        result = false;
                        continue;
                    }
                    // A target file that is kept still leaves result true, even though its source
                    // was not moved.
                    if (dontDeleteTargets) {
                        continue;
                    } else if (!tFile.delete()) {
                        result = false;
                        continue;
                    }
                }
                // renameTo may fail across file systems; each failure clears result, and the
                // remaining files are still tried.
                result = sFile.renameTo(tFile) && result;
            }
        }
        return result;
    }

    /**
     * It moves all files from one directory into another dir which was
     * specified. if sourceDir == targetDir the moving files was declined.
     * If the source or target directory doesn't exist, nothing is moved.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param filter
     *            files/dir filter
     * @return true only if all files were transferred into a target directory
     */
    public static boolean moveAll(String sourceDir, String targetDir, FilenameFilter filter) {
        return moveAll(sourceDir, targetDir, filter, false);
    }

    /**
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @return true only if all files were transferred into a target directory
     */
    public static boolean moveAll(String sourceDir, String targetDir) {
        // The cast picks the FilenameFilter overload over the boolean one; a null filter lists
        // every entry.
        return moveAll(sourceDir, targetDir, (FilenameFilter) null);
    }

    /**
     * It moves all files from one directory into another dir which was
     * specified. if sourceDir == targetDir the moving files was declined.
     * If the source or target directory doesn't exist, nothing is moved.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param dontDeleteTargets
     *            if true, files already existing in the target directory are
     *            kept and the source files are not moved
     * @return true only if all files were transferred into a target directory
     */
    public static boolean moveAll(String sourceDir, String targetDir, boolean dontDeleteTargets) {
        return moveAll(sourceDir, targetDir, null, dontDeleteTargets);
    }

    /**
     * It copies by using the FileRW.fileCopy all files from one directory
     * into another dir that was specified. if sourceDir == targetDir copying
     * files was declined. If the source or target directory doesn't exist,
     * nothing is copied.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param filter
     *            files/dir filter
     * @param dontDeleteTargets
     *            if true, files already existing in the target directory are
     *            kept and not overwritten
     * @return true only if all files were transferred into a target directory
     * @throw IOException if reading from the source is impossible
     */
    public static boolean copyAll(String sourceDir, String targetDir, FilenameFilter filter, boolean dontDeleteTargets) throws IOException {
        File dirFile = new File(sourceDir); // source
        if (!dirFile.isDirectory()) {
            return false;
        }
        if (!new File(targetDir).isDirectory()) {
            return false;
        }
        if (dirFile.equals(new File(targetDir))) {
            return false;
        }
        String[] list = dirFile.list(filter);
        if (list == null) {
            return false;
        }
        boolean result = true;
        for (int i = 0; i < list.length; i++) {
            File sFile = new File(sourceDir, list[i]);
            File tFile = new File(targetDir, list[i]);
            if (sFile.isFile()) {
                if (tFile.exists()) {
                    if (!tFile.isFile()) {
                        result = false;
                        continue;
                    }
                    if (dontDeleteTargets) {
                        continue;
                    } else if (!tFile.delete()) {
                        result = false;
                        continue;
                    }
                }
                // Copy errors throw IOException out of the loop rather than clearing result, so
                // files after the failing one are not copied.
                FileRW.fileCopy(sFile.getAbsolutePath(), tFile.getAbsolutePath());
            }
        }
        return result;
    }

    /**
     * It copies all files from one directory into another dir that was
     * specified. if sourceDir == targetDir copying files was declined.
     * Subdirectories are not copied.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param filter
     *            files/dir filter
     * @return true only if all files were transferred into a target directory
     * @throw IOException if reading from the source is impossible
     */
    public static boolean copyAll(String sourceDir, String targetDir, FilenameFilter filter) throws IOException {
        return copyAll(sourceDir, targetDir, filter, false);
    }

    /**
     *
     * It copies all files from one directory into another dir that was
     * specified. if sourceDir == targetDir copying files was declined.
     * Subdirectories are not copied.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @return true only if all files were transferred into the target directory
     * @throw IOException if reading from the source is impossible
     */
    public static boolean copyAll(String sourceDir, String targetDir) throws IOException {
        // The cast picks the FilenameFilter overload; a null filter lists every entry.
        return copyAll(sourceDir, targetDir, (FilenameFilter) null);
    }

    /**
     * It copies by using the FileRW.fileCopy all files from one directory
     * into another dir that was specified. if sourceDir == targetDir copying
     * files was declined. If the source or target directory doesn't exist,
     * nothing is copied.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param dontDeleteTargets
     *            if true, files already existing in the target directory are
     *            kept and not overwritten
     * @return true only if all files were transferred into a target directory
     * @throw IOException if reading from the source is impossible
     */
    public static boolean copyAll(String sourceDir, String targetDir, boolean dontDeleteTargets) throws IOException {
        return copyAll(sourceDir, targetDir, null, dontDeleteTargets);
    }

    /**
     * Recursively copies files from one dir to another. The target directory
     * must exist; missing subdirectories are created according to the
     * structure of the source directory.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param filter
     *            files/dir filter
     * @param dontDeleteTargets
     *            if true, files already existing in the target directory are
     *            kept and not overwritten
     * @return true only if all files were transferred into a target directory
     * @throw IOException if reading from the source is impossible
     */
    public static boolean copyRcrsAll(String sourceDir, String targetDir, FilenameFilter filter, boolean dontDeleteTargets) throws IOException {
        return copyRcrsAll(sourceDir, targetDir, filter, dontDeleteTargets, false);
    }

    /**
     * @see #copyRcrsAll(String, String, FilenameFilter, boolean)
     */
    public static boolean copyRcrsAll(String sourceDir, String targetDir, FilenameFilter filter) throws IOException {
        return copyRcrsAll(sourceDir, targetDir, filter, false);
    }

    /**
     * @see #copyRcrsAll(String, String, FilenameFilter, boolean)
     */
    public static boolean copyRcrsAll(String sourceDir, String targetDir) throws IOException {
        // The cast picks the FilenameFilter overload; a null filter lists every entry.
        return copyRcrsAll(sourceDir, targetDir, (FilenameFilter) null);
    }

    /**
     * Recursively copies files from one dir to another. The target directory
     * must exist; missing subdirectories are created according to the
     * structure of the source directory.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param dontDeleteTargets
     *            if true, files already existing in the target directory are
     *            kept and not overwritten
     * @return true only if all files were transferred into a target directory
     * @throw IOException if reading from the source is impossible
     */
    public static boolean copyRcrsAll(String sourceDir, String targetDir, boolean dontDeleteTargets) throws IOException {
        return copyRcrsAll(sourceDir, targetDir, null, dontDeleteTargets);
    }

    /**
     * Recursively copies files from one dir to another. Missing subdirectories
     * of the target are created when called internally.
     *
     * @param sourceDir
     *            source directory
     * @param targetDir
     *            target directory
     * @param filter
     *            files/dir filter
     * @param dontDeleteTargets
     *            if true, files already existing in the target directory are
     *            kept and not overwritten
     * @param internal
     *            if true indicate that the call was generated internally
     * @return true only if all files were transferred into a target directory
     * @throw IOException if reading from the source is impossible
     */
    private static boolean copyRcrsAll(String sourceDir, String targetDir, FilenameFilter filter, boolean dontDeleteTargets,
                                       boolean internal) throws IOException {
        File dirFile = new File(sourceDir);
        if (!dirFile.isDirectory()) {
            return false;
        }
        if (dirFile.equals(new File(targetDir))) {
            return false;
        }
        // A missing target is created only for subdirectories reached by recursion; at the top
        // level it must exist already. mkdir creates one level only, and the parent exists by
        // then.
        if (!(new File(targetDir)).exists()) {
            if (!internal) {
                return false;
            }
            if (!(new File(targetDir)).mkdir()) {
                return false;
            }
        } else if (!(new File(targetDir)).isDirectory()) {
            return false;
        }
        // The same filter is applied at every level, so a filter that rejects directory names
        // stops the descent into them.
        String[] list = dirFile.list(filter);
        if (list == null) {
            return false;
        }
        boolean result = true;
        for (int i = 0; i < list.length; i++) {
            File sFile = new File(sourceDir, list[i]);
            File tFile = new File(targetDir, list[i]);
            if (sFile.isFile()) {
                if (tFile.exists()) {
                    if (!tFile.isFile()) {
                        result = false;
                        continue;
                    }
                    if (dontDeleteTargets) {
                        continue;
                    } else if (!tFile.delete()) {
                        result = false;
                        continue;
                    }
                }
                FileRW.fileCopy(sFile.getAbsolutePath(), tFile.getAbsolutePath());
            } else if (sFile.isDirectory()) {
                // Recursion into a subdirectory that fails clears result but does not stop its
                // sibling entries.
                result = copyRcrsAll(sFile.getAbsolutePath(), tFile.getAbsolutePath(), filter, dontDeleteTargets, true) && result;
            }
        }
        return result;
    }

    /**
     * Copies bytes from the input stream to the output stream. It doesn't close
     * the specified streams when completing. The input data must be ready before
     * calling this method
     *
     * @param in input stream
     * @param out output stream
     * @throws IOException when some problem occurs
     */
    public static void copyFromStreamToStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        while (true) {
            // Copying stops once available() reports 0, which may come before the true end of a
            // network or pipe stream; only data already buffered is copied.
            if (in.available() > 0) {
                // read from one stream
                int len = in.read(buf);
                // Still checked because read() may report end of stream even after available() was
                // positive.
                if (len == -1) {
                    break;
                }
                // write to the other one
                out.write(buf, 0, len);
            } else {
                break;
            }
        }
    }
}
