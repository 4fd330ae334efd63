package IxreDor.Control;

import IxreDor.Data.ProgSched;

/**
 * Thrown when data written by a newer subversion of a progsched component are read and cannot be
 * correctly converted by this version.
 */

public class ProgschedForwardCompatibilityException extends RuntimeException {

    /**
     * The progsched subcomponent whose stored data are newer than this code supports.
     */
    private final ProgSched.SubComponent component;

    /** Subversion of the read data. */
    private final int readSubversion;

    /** Subversion supported by this version. */
    private final int thisSubversion;

    /** Full constructor. */
    public ProgschedForwardCompatibilityException(
        String errMsg,
        ProgSched.SubComponent component,
        int readSubversion,
        int thisSubversion) {

        super(errMsg);
        if (component == null)
            throw new IllegalArgumentException("subSystem is null");
        // Both subversions must be at least 1, and the read subversion must exceed this one.
        if (readSubversion < 1)
            throw new IllegalArgumentException("readSubversion < 1");
        if (thisSubversion < 1)
            throw new IllegalArgumentException("thisSubversion < 0");
        if (readSubversion <= thisSubversion)
            throw new IllegalArgumentException("readSubversion <= thisSubversion");

        this.component = component;
        this.readSubversion = readSubversion;
        this.thisSubversion = thisSubversion;
    }

    public ProgSched.SubComponent getSubComponent() {
        return this.component;
    }

    public int getReadSubversion() {
        return this.readSubversion;
    }

    public int getThisSubversion() {
        return this.thisSubversion;
    }

    } // public class ProgschedForwardCompatibilityException extends RuntimeException
