package General;

import General.constants.FileFilterType;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Some methods to manipulate files and directories: - remove files, directories
 * and directories content, - read and write contents of files and streams to
 * string, array of strings
 */
public class FileUtils {

    /**
     * It removes the file or directory and if a directory is specified it
     * removes all files in the directory and sub-directories removed as well.
     *
     * @param dirOfFile
     *            File|Dir descriptor
     * @return false, if at least one file wasn't removed
     */
    public static boolean removeDirOrFile(File dirOfFile) {
        // A path that does not exist is not a directory, so it reaches delete() and yields false.
        if (dirOfFile.isDirectory()) {
            return removeDir(dirOfFile);
        } else {
            return dirOfFile.delete();
        }
    }

    /**
     * It removes entire directory with all files from the file system. The
     * method returns false if at least one file wasn't removed.
     *
     * @param dir
     *            directory descriptor
     * @return false, if at least one file wasn't removed
     */
    public static boolean removeDir(File dir) {
        // Children go first because File.delete() refuses a non-empty directory; on the first
        // failure the directory itself is left in place.
        if (!removeAllDownFromDir(dir)) {
            return false;
        }
        return dir.delete();
    }

    /**
     * The method removes all files and directories inside a specified
     * directory. The method doesn't remove the source directory
     *
     * @param dir
     *            The directory should be removed the files from
     * @return false, if at least one file wasn't removed
     */
    public static boolean removeAllDownFromDir(File dir) {
        // listFiles() gives null when dir is not a directory or cannot be read, and that counts as
        // a failure, so a plain file passed here returns false.
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied before its own delete() below, and a failure anywhere
                // deeper stops the whole walk, leaving the remaining entries untouched.
                if (!removeAllDownFromDir(file)) {
                    return false;
                }
            }
            // Runs for files and for the now-empty subdirectories alike.
            if (!file.delete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only files in the specified directory are removed; directories are
     * skipped
     *
     * @param dir
     * @return true if all files was removed
     */
    public static boolean removeFilesFromDir(File dir) {
        // Null from listFiles() (not a directory or unreadable) is reported as false; an empty
        // directory returns true.
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Subdirectories and their contents are left alone; only regular files at this level
            // are deleted, stopping at the first one that fails.
            if (file.isFile()) {
                if (!file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * It deletes the directories whose names carry a date within the given
     * period from the target directory. The date format of the mask should
     * contain: literals yy|yyyy dd MM The order of elements isn't significant
     * (e.g. ddMMyy, dd-MM-yyyy, etc.)
     *
     * @param dirWithDateNamesToRemove
     *            directory where are the dated directories to delete
     * @param fileDateMask
     *            date format of the mask
     * @param start
     *            period start
     * @param end
     *            period end
     * @return false, if cannot find target directory; failures while removing
     *         the dated directories are ignored
     * @throws IllegalArgumentException
     *             if the directory or the mask is null
     */
    public static boolean removeDatedDir(File dirWithDateNamesToRemove, String fileDateMask, TimeScale start,
            TimeScale end) {
        if (dirWithDateNamesToRemove == null) {
            throw new IllegalArgumentException("dir == null");
        }
        if (fileDateMask == null) {
            throw new IllegalArgumentException("fileDateMask == null");
        }
        // TYPE_DIR makes the filter reject plain files whose names match the mask, so only dated
        // directories are removed.
        FiledescTimeFilter fileDateFilter = new FiledescTimeFilter(new DateMaskStringFilter(
                MaskBuilder.dateByMask(fileDateMask), start, end), FileFilterType.TYPE_DIR);
        // list() gives null for a missing path or a non-directory; both are reported as "not
        // found".
        String[] directories = dirWithDateNamesToRemove.list();
        if (directories == null) {
            Util.showWarn("directory " + dirWithDateNamesToRemove + " not found");
            return false;
        }
        for (String d : directories) {
            if (fileDateFilter.accept(dirWithDateNamesToRemove, d)) {
                // The result of removeDir is dropped on purpose, so one directory that cannot be
                // removed does not stop the rest and does not change the return value.
                removeDir(new File(dirWithDateNamesToRemove, d));
            }
        }
        return true;
    }

    /**
     * It reads all bytes from the specified stream and put those bytes into the
     * specified file. The client application has to close the input stream
     * after completion of this method. Don't modify source stream while
     * processing it and don't open output file by another class while this
     * method is working.
     *
     * @param is
     *            input stream to read
     * @param file
     *            file to write
     * @throws IOException
     *             if some error occurred during creation file the be written
     * @throws IllegalArgumentException
     *             if is or file is null
     */
    public static void streamToFile(InputStream is, File file) throws IOException {
        if (is == null) {
            throw new IllegalArgumentException("is == null");
        }
        if (file == null) {
            throw new IllegalArgumentException("file == null");
        }
        // 100000 bytes serve both as the read chunk and as the output buffer size, so each chunk
        // goes straight through the buffered stream.
        int BUF_SIZE = 100000;
        byte[] buf = new byte[BUF_SIZE];
        // The old file is removed first so a shorter stream never leaves stale tail bytes; its
        // result is ignored because the file may not exist.
        file.delete();
        try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file), BUF_SIZE)) {
            int len;
            // read() returns -1 only at end of stream; a 0-length read just writes nothing and the
            // loop goes on.
            while ((len = is.read(buf)) >= 0) {
                os.write(buf, 0, len);
            }
        }
    }

    /**
     * It reads all bytes from the specified stream and put those bytes into the
     * specified FileRW object. The FileRW object should be opened before calling
     * this method. The client application has to close input stream and
     * fileRW after completion of this method.
     *
     * @param is input stream to read, mustn't be {@code null}
     * @param fileRW fileRW object to write; it must be "opened", and mustn't be
     *            {@code null}
     * @throws IOException if some error occurred during creation file then is
     *             going to be written
     */
    public static void streamToFile(InputStream is, FileRW fileRW) throws IOException {
        // Null arguments fail with NullPointerException here, unlike the IllegalArgumentException
        // of the File overload.
        Objects.requireNonNull(is);
        Objects.requireNonNull(fileRW);
        int BUF_SIZE = 100000;
        byte[] buf = new byte[BUF_SIZE];
        int len;
        // Reads until -1; fileRW is neither opened nor closed here, so the caller owns its
        // lifecycle.
        while ((len = is.read(buf)) >= 0) {
            fileRW.write(buf, 0, len);
        }
    }

    /**
     * Reads all lines from the specified file and joins them with '\n'
     *
     * @param file
     *            file; final argument
     * @return sequence of chars of the file
     * @throws IOException
     *             if some problem occurred
     */
    public static String fileToString(File file) throws IOException {
        StringBuilder sb = new StringBuilder(256);
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String w;
            boolean first = true;
            while ((w = br.readLine()) != null) {
                // The separator goes before every line but the first, so the result has no
                // trailing '\n'. Lines are split on \n, \r or \r\n and always rejoined with '\n'.
                if (!first) {
                    sb.append("\n").append(w);
                } else {
                    sb.append(w);
                    first = false;
                }
            }
        }
        return sb.toString();
    }

    /**
     * It sends the specified string into the file. If the file doesn't exist it
     * will be created. Otherwise the method overwrite the content of the file
     * by new one. It closes the file after completion of this method.
     *
     * @param string
     * @param file
     * @throws IOException
     */
    public static void stringToFile(String string, File file) throws IOException {
        FileWriter fw = null;
        try {
            // FileWriter truncates an existing file, so no delete is needed here.
            fw = new FileWriter(file);
            fw.write(string);
        } finally {
            // fw stays null when the constructor throws, and then there is nothing to close.
            if (fw != null) {
                fw.close();
            }
        }
    }

    /**
     * Return a list of strings; each element of list represents one line of the
     * file
     *
     * @param file file to read
     * @return list of strings
     * @throws IOException if something goes wrong ;)
     * @throws FileNotFoundException if the file doesn't exist
     */
    public static List<String> fileToListOfLines(File file) throws IOException {
        // An empty file gives an empty list; line terminators are stripped from each element.
        List<String> list = new ArrayList<>(1024);
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String w;
            while ((w = br.readLine()) != null) {
                list.add(w);
            }
        }
        return list;
    }

    /**
     * Saves a sequence of strings into the file in using line delimiters 0x0a;
     * in add to it new line delimiter appends to the each string;
     *
     * @param list list of strings
     * @param fileToSaveListOfStrings
     * @throws IOException
     */
    public static void listOfLinesToFile(List<String> list, File fileToSaveListOfStrings) throws IOException {
        // FileWriter would truncate anyway; the delete result is ignored.
        fileToSaveListOfStrings.delete();
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(fileToSaveListOfStrings))) {
            for (String line : list) {
                bw.write(line);
                // '\n' is written after every line, the last one included, so the file ends with a
                // newline unless the list is empty.
                bw.write('\n');
            }
        }
    }

    public enum EnsureDirResult {
        ENSURE_DIR_OK, ENSURE_DIR_CANNOT_CREATE, ENSURE_DIR_EXISTS_AS_FILE
    }

    /**
     * Verifies if a directory exists and tries to create it if not
     *
     * @param dir
     *            dir to ensure existing
     * @return EnsureDirResult.ENSURE_DIR_OK, if Ok
     */
    public static EnsureDirResult ensureDirExists(File dir) {
        // mkdirs() also creates missing parents; a false result when the directory was made by
        // someone else in the meantime still reports CANNOT_CREATE.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return EnsureDirResult.ENSURE_DIR_CANNOT_CREATE;
            }
        } else if (dir.isFile()) {
            return EnsureDirResult.ENSURE_DIR_EXISTS_AS_FILE;
        }
        return EnsureDirResult.ENSURE_DIR_OK;
    }
}
