package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.FD_CardPresence;

/** Descriptor of Preprocessor card Presence Checking. */
public final class FD_PrepCardPresence extends FD_CardPresence {
  /** Mnemonic of Presence field. */
  public final static String MNEMONIC =
                              "PP_PRESENCE";
  /** Name of field. */
  public final static String NAME =
                            "Preprocessor card Presence Checking";

  /** The only Functional Constant. */
  public final static FD_PrepCardPresence desc =
                              new FD_PrepCardPresence();

  /** Constructs object from given parameters. */
  private FD_PrepCardPresence() {
    // Only this private constructor exists, so desc is the single instance; the superclass takes
    // NAME first, then MNEMONIC.
    super(NAME, MNEMONIC);
  }
}
