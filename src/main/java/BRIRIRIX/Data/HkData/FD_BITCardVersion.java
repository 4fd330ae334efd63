package BRIRIRIX.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of BIT Version. */
public final class FD_BITCardVersion extends ByteFieldDesc {

  //--- Constants

  /** Version code. */
    public final static int VER_REV_B_1_01 = 1;
  /** Version code. */
  public final static int VER_REV_B_1_10 = 2;
    /** Default version code. */
    public final static int DEFAULT_VER =
                                     VER_REV_B_1_01;

  /** Supported code values. */
  public final static int[] CODES =
                new int[] {VER_REV_B_1_01,
                           VER_REV_B_1_10};
  /** Names of codes. */
  public final static String[] NAMES =
        new String[] {"Rev.B, U8:1.01, U3:01",
                      "Rev.B, U8:1.10, U3:01"};
  /** Specifications of codes. */
  public final static String[] SPECS =
        new String[] {"Revision B, Microcontroller U8 Ver: 1.01, PLD U3 Ver: 01",
                      "Revision B, Microcontroller U8 Ver: 1.10, PLD U3 Ver: 01"};
  /** Descriptions of codes. */
  public final static String[] DESCS =
        new String[] {"",
                      ""};

  //--- Constants

  /** Name of field. */
  public final static String NAME =
                            "BIT card Version";
  /** Mnemonic of field. */
  public final static String MNEMONIC =
                            "BIT_VERSION";

  /** Actual Length in bytes. */
  public final static int LENGTH = 1;
  /** Description of field. */
  private static String tmpDesc =
                            "BIT card Version:";

  //--- Static Constants

  /** Description of field. */
  public final static String DESCRIPTION;
  static
  {
    // CODES and NAMES are parallel arrays; NAMES must be at least as long as CODES or this loop
    // throws during class initialisation.
    for(int i = 0; i < CODES.length; i++) {
      tmpDesc += "\n  "+CODES[i]+" = "+NAMES[i];
    }
    // Static initialisers run in text order, so DESCRIPTION must be assigned here, before desc is
    // created below.
    DESCRIPTION = tmpDesc;
  }

  /** The only Functional Constant. */
  public final static FD_BITCardVersion desc =
                              new FD_BITCardVersion();

  //--- Constructors

  /** Constructs object from given parameters. */
  private FD_BITCardVersion() {
    // The field is one unsigned byte; CODES are used only for the description, not registered as
    // allowed values.
    super(NAME, U_number.get(),
       InternalType.I_TYPE_UINT, LENGTH,
           MNEMONIC,DESCRIPTION);
    checkInit();
  }
}
