package BRIRIRIX.Data.ScData.Group;

/**
 * Sequence of Raw Ionogram Databins.<br>
 * 
 */
public class FA_RawIonDatabins extends FA_Databins {

    public static final String NAME = "Raw Ionogram Databin Array";
    public static final String MNEMONIC = "RIBA";

    /**
     * Constructor with no parameters.
     */
    public FA_RawIonDatabins() {
        // A single RawIonDatabin serves as the element prototype.
        super(MNEMONIC, NAME, new RawIonDatabin());
    }
}
