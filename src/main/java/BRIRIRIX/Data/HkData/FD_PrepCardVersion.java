package BRIRIRIX.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of Preprocessor Version. */
public final class FD_PrepCardVersion extends ByteFieldDesc {

  //--- Constants

  /** Version code. */
  public final static int VER_4 = 1;
  /** Version code. */
  public final static int VER_6 = 2;
  /** Default version code. */
  public final static int DEFAULT_VER = VER_4;

  /** Supported code values. */
  public final static int[] CODES =
                new int[] {VER_4, VER_6};
  /** Names of codes. */
  public final static String[] NAMES =
        new String[] {"Rev.B, U26:04, U20:01",
                      "Rev.B, U26:06, U20:01"};
  /** Specifications of codes. */
  public final static String[] SPECS =
        new String[] {"Revision B, Flash U26 Ver:04, PLD U20 Ver: 01",
                      "Revision B, Flash U26 Ver:06, PLD U20 ver: 01"};
  /** Descriptions of codes. */
  public final static String[] DESCS =
        new String[] {"PIO",
                      "DMA + RFIM"};

  //--- Static Constants

  /** Name of field. */
  public final static String NAME =
                            "Preprocessor card Version";
  /** Mnemonic of field. */
  public final static String MNEMONIC =
                            "PP_VERSION";

  /** Actual Length in bytes. */
  public final static int LENGTH = 1;

  /** Description of field. */
  private static String tmpDesc =
                            "Preprocessor card Version:";
  /** Static description of field. */
  public final static String DESCRIPTION;
  static
  {
    // Builds lines such as "1 = Rev.B, U26:04, U20:01"; CODES and NAMES must stay parallel.
    for(int i = 0; i < CODES.length; i++) {
      tmpDesc += "\n  "+CODES[i]+" = "+NAMES[i];
    }
    // The static block must come before desc below, so the constructor receives the finished
    // DESCRIPTION.
    DESCRIPTION = tmpDesc;
  }

  /** The only Functional Constant. */
  public final static FD_PrepCardVersion desc =
                              new FD_PrepCardVersion();

  //--- Constructors

  /** Constructs object from given parameters. */
  private FD_PrepCardVersion() {
    super(NAME, U_number.get(),
          InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    // The version codes are not registered as allowed values; only the description lists them.
    checkInit();
  }
}
