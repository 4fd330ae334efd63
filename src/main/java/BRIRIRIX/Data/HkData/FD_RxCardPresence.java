package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.FD_CardPresence;

/** Descriptor of Receiver card Presence Checking. */
public final class FD_RxCardPresence extends FD_CardPresence {
  /** Mnemonic of Presence field. */
  public final static String MNEMONIC =
                              "RX_PRESENCE";
  /** Name of field. */
  public final static String NAME =
                            "Receiver card Presence Checking";

  /** The only Functional Constant. */
  public final static FD_RxCardPresence desc =
                              new FD_RxCardPresence();

  /** Constructs object from given parameters. */
  private FD_RxCardPresence() {
    // Only this private constructor exists, so desc is the single instance; the superclass takes
    // NAME first, then MNEMONIC.
    super(NAME, MNEMONIC);
  }
}
