package BRIRIRIX.Data.HkData;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of DESC flag. */
public final class FD_DESCFlag
      extends ByteFieldDesc {
  /** DESC Flag code. */
  public final static int CODE_WITHOUT_DMA = 0;
  /** DESC Flag code. */
  public final static int CODE_WITH_DMA = 1;

  /** DESC Flag name. */
  public final static String NAME_WITHOUT_DMA = "not DMA version";
  /** DESC Flag name. */
  public final static String NAME_WITH_DMA = "DMA version";

  //--- Constants

  /** Actual Length in bytes. */
  public final static int LENGTH = 1;
  /** Mnemonic of field. */
  public final static String MNEMONIC =
                            "DESC_FLAG";
  /** Name of field. */
  public final static String NAME =
                            "DESC flag";
  /** Description of field. */
  public final static String DESCRIPTION =
                            NAME;

  /** Supported code values. */
  private static final int[] CODES =
                new int[] {CODE_WITHOUT_DMA, CODE_WITH_DMA};
  /** Names of codes. */
  private static final String[] NAMES =
                new String[] {NAME_WITHOUT_DMA, NAME_WITH_DMA};

  //--- Static Constants

  /** The only Functional Constant. */
  public final static FD_DESCFlag desc =
                              new FD_DESCFlag();

  //--- Constructors

  /** Constructs object from given parameters. */
  private FD_DESCFlag() {
    // Encoded as a single unsigned byte code.
    super(NAME, U_code.get(),
       InternalType.I_TYPE_UINT, LENGTH,
           MNEMONIC, DESCRIPTION);
    // Only codes 0 and 1 are registered, each with its name, so CODES and NAMES must stay the same
    // length and order.
    setCodesNames(CODES,NAMES);
    checkInit();
  }
}
