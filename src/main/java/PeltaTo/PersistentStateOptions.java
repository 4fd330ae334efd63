/*
 * Holds four on/off settings for ionogram image display and saves them to, or loads them from, an
 * ApplicationProperties store under keys that begin with a configurable prefix. get loads the four
 * values and put writes them back, while the getter and setter pairs read and change them in
 * memory in between. set, clone and equals copy and compare only the four flags, so an edited copy
 * can be checked against the original and then copied back.
 */
package PeltaTo;

import General.ApplicationProperties;

public class PersistentStateOptions implements Cloneable {
    private boolean ionoImagePrinterColorScheme;
    /**
     * Only flag that starts true; the other three start false, and because setDefaults is empty
     * these initial values are the defaults.
     */
    private boolean ionoImageQualityDisplay = true;
    private boolean ionoImageShowTrueGain;
    private boolean ionoImageShowRestricted;

    /**
     * Prepended as is to every key in get and put; with the empty default, keys are the bare names
     * such as IonoImageShowTrueGain.
     */
    private String prefix = "";

    // -------------------------------------------------------- //
    // -------------------- Constructors -------------------- //
    // -------------------------------------------------------- //

    public PersistentStateOptions() {
        this("");
    }

    public PersistentStateOptions(String prefix) {
        setPrefix(prefix);
        // setDefaults runs after the prefix is set but does nothing, so a new object keeps the
        // field initial values.
        setDefaults();
    }

    // ------------------------------------------------------------------------------------------ //
    // -------------------- Manage prefix for writing to and reading from ini file -------------------- //
    // ------------------------------------------------------------------------------------------ //

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    // -------------------------------------------------------------------------------- //
    // -------------------- Manage writing to and reading from ini file -------------------- //
    // -------------------------------------------------------------------------------- //

    public void setDefaults() {
    }

    /**
     * Reloads all four flags, passing each flag's current value along with its key; with the
     * prefix "Opt." the first key read is "Opt.IonoImagePrinterColorScheme".
     */
    public void get(ApplicationProperties iniFile) {

        ionoImagePrinterColorScheme = iniFile.get(prefix + "IonoImagePrinterColorScheme", ionoImagePrinterColorScheme);
        ionoImageQualityDisplay = iniFile.get(prefix + "IonoImageQualityDisplay", ionoImageQualityDisplay);
        ionoImageShowTrueGain = iniFile.get(prefix + "IonoImageShowTrueGain", ionoImageShowTrueGain);
        ionoImageShowRestricted = iniFile.get(prefix + "IonoImageShowRestricted", ionoImageShowRestricted);
    }

    /**
     * Writes under exactly the keys get reads, so renaming a key in one method means renaming it
     * in the other.
     */
    public void put(ApplicationProperties iniFile) {
        iniFile.put(prefix + "IonoImagePrinterColorScheme", ionoImagePrinterColorScheme);
        iniFile.put(prefix + "IonoImageQualityDisplay", ionoImageQualityDisplay);
        iniFile.put(prefix + "IonoImageShowTrueGain", ionoImageShowTrueGain);
        iniFile.put(prefix + "IonoImageShowRestricted", ionoImageShowRestricted);
    }

    // ------------------------------------------------------------------------------- //
    // -------------------- Clone this and Test for equality -------------------- //
    // ------------------------------------------------------------------------------- //

    public void set(PersistentStateOptions persistentState) {
        // Copies only the four flags; this object's prefix is left unchanged, and equals ignores
        // the prefix as well.
        ionoImagePrinterColorScheme = persistentState.ionoImagePrinterColorScheme;
        ionoImageQualityDisplay = persistentState.ionoImageQualityDisplay;
        ionoImageShowTrueGain = persistentState.ionoImageShowTrueGain;
        ionoImageShowRestricted = persistentState.ionoImageShowRestricted;
    }

    public Object clone() {
        try {
            // Object.clone makes a field-by-field copy, prefix included, so the set call below
            // copies the flags again without changing the result.
            Object clone = super.clone();
            PersistentStateOptions persistentClone = (PersistentStateOptions) clone;
            persistentClone.set(this);
            return persistentClone;
        } catch (CloneNotSupportedException e) {
            // Object.clone throws this only for classes that do not implement Cloneable, which
            // this class does; wrapping it lets clone declare no checked exception.
            throw new RuntimeException(e);
        }
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class match rather than instanceof, so a subclass instance never equals a plain
        // PersistentStateOptions, even with matching flags.
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        PersistentStateOptions persistentState = (PersistentStateOptions) obj;

        // Object.equals is identity, so only the flags are compared here.
        if (ionoImagePrinterColorScheme != persistentState.ionoImagePrinterColorScheme ||
                ionoImageQualityDisplay != persistentState.ionoImageQualityDisplay ||
                ionoImageShowTrueGain != persistentState.ionoImageShowTrueGain ||
                ionoImageShowRestricted != persistentState.ionoImageShowRestricted)
            return false;

        else
            return true;
    }

    // ------------------------------------------------------------------------------------------ //
    // -------------------- Setter and getter operations for managed properties -------------------- //
    // ------------------------------------------------------------------------------------------ //

    public boolean getIonoImagePrinterColorSchemeEnabled() {
        return ionoImagePrinterColorScheme;
    }

    /**
     * Setters only change the in-memory value; nothing reaches the store until put is called.
     */
    public void setIonoImagePrinterColorSchemeEnabled(boolean b) {
        ionoImagePrinterColorScheme = b;
    }

    public boolean getIonoImageQualityDisplayEnabled() {
        return ionoImageQualityDisplay;
    }

    public void setIonoImageQualityDisplayEnabled(boolean b) {
        ionoImageQualityDisplay = b;
    }

    public boolean getIonoImageShowTrueGainEnabled() {
        return ionoImageShowTrueGain;
    }

    public void setIonoImageShowTrueGainEnabled(boolean b) {
        ionoImageShowTrueGain = b;
    }

    public boolean getIonoImageShowRestrictedEnabled() {
        return ionoImageShowRestricted;
    }

    public void setIonoImageShowRestrictedEnabled(boolean b) {
        ionoImageShowRestricted = b;
    }

}
