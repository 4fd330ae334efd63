package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.FD_CardPresence;

/** Descriptor of BIT Presence Checking. */
public final class FD_BITCardPresence extends FD_CardPresence {
  /** Mnemonic of Presence field. */
  public final static String MNEMONIC =
                              "BIT_PRESENCE";
  /** Name of field. */
  public final static String NAME =
                            "BIT card Presence Checking";

  /** The only Functional Constant. */
  public final static FD_BITCardPresence desc =
                              new FD_BITCardPresence();

  /** Constructs object from given parameters. */
  private FD_BITCardPresence() {
    // Only this private constructor exists, so desc is the single instance; the superclass takes
    // NAME first, then MNEMONIC.
    super(NAME, MNEMONIC);
  }
}
