package BRIRIRIX.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of Tracker 2 card Version. */
public final class FD_Tr2CardVersion extends ByteFieldDesc {

  //--- Constants

  /** Version code: Revision C. */
  public final static int VER_REV_C = 1;
  /** Version code: Revision D. */
  public final static int VER_REV_D = 2;
  /** Version code: Revision D1. */
  public final static int VER_REV_D1 = 3;
  /** Default version code. */
  public final static int DEFAULT_VER = VER_REV_C;

  /** Supported code values. */
  public final static int[] CODES =
                new int[] {VER_REV_C, VER_REV_D, VER_REV_D1};
  /** Names of codes. */
  public final static String[] NAMES =
        new String[] {"Rev.C, U30:1.6", "Rev.D, U30:1.7", "Rev.D1, U30:1.8"};
  /** Specifications of codes. */
  public final static String[] SPECS =
        new String[] {"Revision C, PLD U30 Ver: 1.6", "Revision D, PLD U30 Ver: 1.7",
                 						    "Revision D1, PLD U30 Ver: 1.8"};
  /** Descriptions of codes. */
  public final static String[] DESCS =
        new String[] {"", "",
                      "saturation sensor is less frequency dependent"};

  /** Flags of "this version includes pre-amplifier". */
  public final static boolean[] INCLUDES_AMLIFIER =
                                new boolean[] {true, true, true};
  /** Non programmable part of gain (dB) */
  public final static int[] NON_PROGRAMMABLE_PART_GAIN_DB =
                                new int[] {0, 0, 0};
  /** Maximum programmable part of gain (dB) */
  public final static int[] MAX_PROGRAMMABLE_PART_GAIN_DB =
                                new int[] {9, 9, 9};

  //--- Static Constants

  /** Name of field. */
  public final static String NAME =
                            "Tracker 2 card Version";
  /** Mnemonic of field. */
  public final static String MNEMONIC =
                            "TR2_VERSION";

  /** Actual Length in bytes. */
  public final static int LENGTH =            1;
  /** Description of field. */
  private static String tmpDesc =
                            "Tracker 2 card Version:";

  /** Description of field. */
  public final static String DESCRIPTION;
  static
  {
    // CODES, NAMES, SPECS, DESCS and the gain and amplifier arrays are parallel, indexed by code
    // minus 1; for example VER_REV_C = 1 maps to index 0. All must keep the same length.
    for(int i = 0; i < CODES.length; i++) {
      tmpDesc += "\n  "+CODES[i]+" = "+NAMES[i];
    }
    // Assigned before desc below; static fields initialise in text order.
    DESCRIPTION = tmpDesc;
  }

  /** The only Functional Constant. */
  public final static FD_Tr2CardVersion desc =
                              new FD_Tr2CardVersion();

  //--- Constructors

  /** Constructs object from given parameters. */
  private FD_Tr2CardVersion() {
    // The codes only appear in the description text; they are not registered as allowed values
    // here.
    super(NAME, U_number.get(),
       InternalType.I_TYPE_UINT, LENGTH,
           MNEMONIC,DESCRIPTION);
    // Validates the descriptor once all constructor settings are in place.
    checkInit();
  }
}
