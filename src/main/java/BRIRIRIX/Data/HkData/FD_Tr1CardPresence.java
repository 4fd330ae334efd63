package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.FD_CardPresence;

/** Descriptor of Tracker 1 card Presence Checking. */
public final class FD_Tr1CardPresence extends FD_CardPresence {
  /** Mnemonic of Presence field. */
  public final static String MNEMONIC =
                              "TR1_PRESENCE";
  /** Name of field. */
  public final static String NAME =
                            "Tracker 1 card Presence Checking";

  /** The only Functional Constant. */
  public final static FD_Tr1CardPresence desc =
                              new FD_Tr1CardPresence();

  /** Constructs object from given parameters. */
  private FD_Tr1CardPresence() {
    // Only this private constructor exists, so desc is the single instance; the superclass takes
    // NAME first, then MNEMONIC.
    super(NAME, MNEMONIC);
  }
}
