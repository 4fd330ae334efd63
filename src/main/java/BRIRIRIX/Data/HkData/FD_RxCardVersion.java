package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HkData.constants.RxCardVersion;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of Receiver card Version. */
public final class FD_RxCardVersion extends ByteFieldDesc {

  //--- Constants

  /** Name of field. */
  public final static String NAME =
                            "Receiver card Version";
  /** Mnemonic of field. */
  public final static String MNEMONIC =
                            "RX_VERSION";

  /** Actual Length in bytes. */
  public final static int LENGTH =            1;
  /** Description of field. */
  private static String tmpDesc =
                            "Receiver card Version:";

  //--- Static Constants

  /** Description of field. */
  public final static String DESCRIPTION;
  static
  {
      // Appends one line per RxCardVersion value, as "code = name", so the description follows the
      // enum.
      for (RxCardVersion cardVersion : RxCardVersion.values()) {
          tmpDesc += "\n  " + cardVersion.getCode() + " = " + cardVersion.getName();
      }
      // Assigned before desc is created below; moving desc above this block would pass a null
      // DESCRIPTION.
      DESCRIPTION = tmpDesc;
  }

  /** The only Functional Constant. */
  public final static FD_RxCardVersion desc =
                              new FD_RxCardVersion();

  //--- Constructors

  /** Constructs object from given parameters. */
  private FD_RxCardVersion() {
    super(NAME, U_number.get(),
       InternalType.I_TYPE_UINT, LENGTH,
           MNEMONIC,DESCRIPTION);
    // Validates the descriptor once all constructor settings are in place.
    checkInit();
  }
}
