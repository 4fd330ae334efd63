package General;

import General.constants.FileFilterType;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The class implements a FilenameFilter for using with list method of
 * java.io.File. A file is accepted when its name fits the string filter and
 * its kind (file or directory) fits the filter type.
 *
 * @see FilenameFilter for more details about how it works
 * @see FileFilterType
 */
public class FiledescFilter implements java.io.FilenameFilter {
    /**
     * The filter for file names; null accepts any name
     */
    private StringFilter stringFilter = null;

    /**
     * It is flag that defines whether this filter accepts files only or
     * directories only.
     */
    private FileFilterType type = FileFilterType.TYPE_ANY;

    public FiledescFilter() {
        // A null string filter accepts any name.
        this(null);
    }

    public FiledescFilter(StringFilter stringFilter) {
        this(stringFilter, FileFilterType.TYPE_ANY);
    }

    public FiledescFilter(StringFilter stringFilter, FileFilterType type) {
        this.stringFilter = stringFilter;
        // A null type is read as TYPE_ANY, so type is never null inside accept().
        if (type == null) {
            type = FileFilterType.TYPE_ANY;
        }
        this.type = type;
    }

    /**
     * Tests the file description against the filter rules.
     *
     * @param filedesc {@link FileDesc} file description. It contains full path
     *            and name of a file to test.
     * @return true if the file with the specified name and path fits the filter rules
     */
    public final boolean accept(FileDesc filedesc) {
        // Name test first, then the kind: TYPE_FILE rejects directories, TYPE_DIR rejects
        // everything else, and TYPE_ANY passes both. acceptOther runs only when all of these pass.
        return (stringFilter == null || stringFilter.accept(filedesc.name))
                && !(type == FileFilterType.TYPE_FILE && filedesc.isDirectory)
                && !(type == FileFilterType.TYPE_DIR && !filedesc.isDirectory) && acceptOther(filedesc);
    }

    /**
     * It is a callback from the {@link FilenameFilter} which is run when
     * listing directory files. The file is converted to the {@link FileDesc}
     * object and after that passed to the method used to perform the
     * acceptance of the file with the specified filter parameters defined in
     * the class.
     *
     * @param dir file path
     * @param name file name
     * @return result value returned by {@link #accept(FileDesc)}
     */
    @Override
    public boolean accept(File dir, String name) {
        // Each call builds a File and a FileDesc for the entry, so a directory listing costs one
        // descriptor per name.
        return accept(FileDesc.create(new File(dir, name)));
    }

    /**
     * Additional check called by {@link #accept(FileDesc)} after the name and
     * type tests succeeded; derivative classes may override it.
     *
     * @param filedesc {@link FileDesc} file description. It contains full path
     *            and name of a file to test.
     * @return true; this implementation accepts everything
     */
    protected boolean acceptOther(FileDesc filedesc) {
        // Subclasses narrow acceptance here without repeating the name and type checks.
        return true;
    }
}
