package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.FD_CardPresence;

/** Descriptor of Tracker 2 card Presence Checking. */
public final class FD_Tr2CardPresence extends FD_CardPresence {
  /** Mnemonic of Presence field. */
  public final static String MNEMONIC =
                              "TR2_PRESENCE";
  /** Name of field. */
  public final static String NAME =
                           "Tracker 2 card Presence Checking";

  /** The only Functional Constant. */
  public final static FD_Tr2CardPresence desc =
                             new FD_Tr2CardPresence();

  /** Constructs object from given parameters. */
  private FD_Tr2CardPresence() {
    // Only this private constructor exists, so desc is the single instance; the superclass takes
    // NAME first, then MNEMONIC.
    super(NAME, MNEMONIC);
  }
}
