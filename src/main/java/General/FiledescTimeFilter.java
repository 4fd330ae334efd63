package General;

import General.constants.FileFilterType;

/**
 * The class implements a directory files FilenameFilter based on the date
 * contained in the file name.
 *
 * @see FiledescFilter
 */
public class FiledescTimeFilter extends FiledescFilter {
    /**
     * With no date filter this behaves like a plain FiledescFilter accepting every name.
     */
    public FiledescTimeFilter() {
        this(null);
    }

    public FiledescTimeFilter(DateMaskStringFilter nameFilter) {
        this(nameFilter, FileFilterType.TYPE_ANY);
    }

    public FiledescTimeFilter(DateMaskStringFilter nameFilter, FileFilterType type) {
        // Only the name filter is typed as a DateMaskStringFilter; matching itself is done by the
        // base class.
        super(nameFilter, type);
    }
}
