/*
 * Holds the outgoing data folder path. Its default comes from Const, and it is read from and
 * written to the properties under prefix + "OutgoingDataFolder". set, clone and equals follow the
 * same pattern as the other option classes.
 */
package IxreDor.Control;

import General.ApplicationProperties;

import IxreDor.Const;

public class DirectoryOptions {

    /**
     * Read once when the class loads and shared by every instance.
     */
    private static final String DEFAULT_OUTGOING_DATA_FOLDER = Const.getDefaultOutgoingDataFolder();

    private String outgoingDataFolder = DEFAULT_OUTGOING_DATA_FOLDER;

    private String prefix = "";

    public DirectoryOptions() {
        this("");
    }

    public DirectoryOptions(String prefix) {
        this.prefix = prefix;
        setDefaults();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setDefaults() {
        outgoingDataFolder = DEFAULT_OUTGOING_DATA_FOLDER;
    }

    public void get(ApplicationProperties properties) {

        // The current value is the default, so a missing key leaves the folder unchanged.
        outgoingDataFolder = properties.get(prefix+"OutgoingDataFolder", outgoingDataFolder);
    }

    public void put(ApplicationProperties properties) {

        properties.put(prefix+"OutgoingDataFolder", outgoingDataFolder);
    }

    public void set(DirectoryOptions options) {

        prefix = options.prefix;
        // The prefix is copied too, even though equals does not compare it.
        outgoingDataFolder = options.outgoingDataFolder;
    }

    public Object clone() {
        DirectoryOptions options = new DirectoryOptions();
        options.set(this);
        return options;
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null  &&  obj instanceof DirectoryOptions) {
            DirectoryOptions options = (DirectoryOptions)obj;
            // Compares the folder in a way that handles null, where two nulls are equal; the
            // prefix is ignored.
            result = outgoingDataFolder == null ? options.outgoingDataFolder == null
                                                : outgoingDataFolder.equals(options.outgoingDataFolder);
        }
        return result;
    }

//------------------------------------------------------------------------------

    public String getOutgoingDataFolder() {
        return outgoingDataFolder;
    }

    public void setOutgoingDataFolder(String value) {
        outgoingDataFolder = value;
    }

}
