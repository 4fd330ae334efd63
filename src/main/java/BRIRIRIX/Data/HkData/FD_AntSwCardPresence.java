package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.FD_CardPresence;

/** Descriptor of Antenna switch Presence Checking. */
public final class FD_AntSwCardPresence extends FD_CardPresence {
    /** Mnemonic of Presence field. */
    public final static String MNEMONIC =
            "AS_PRESENCE";
    /** Name of field. */
    public final static String NAME =
            "Antenna switch Presence Checking";

    /** The only Functional Constant. */
    public final static FD_AntSwCardPresence desc =
            new FD_AntSwCardPresence();

    /** Constructs object from given parameters. */
    private FD_AntSwCardPresence() {
        // Only this private constructor exists, so desc is the single instance; note the
        // superclass takes NAME first, then MNEMONIC.
        super(NAME, MNEMONIC);
    }
}
