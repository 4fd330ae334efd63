package BRIRIRIX.Data.ScData.Group;

/**
 * Sequence of Raw Drift Databins.
 *
 */
public class FA_RawDriftDatabins extends FA_Databins {

    public static final String NAME = "Raw Drift Databin Array";
    public static final String MNEMONIC = "RDBA";

    /**
     * Constructor with no parameters.
     */
    public FA_RawDriftDatabins() {
        // A single RawDriftDatabin serves as the element prototype.
        super(MNEMONIC, NAME, new RawDriftDatabin());
    }
}
