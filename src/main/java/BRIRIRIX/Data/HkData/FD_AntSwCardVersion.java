package BRIRIRIX.Data.HkData;

import BRIRIRIX.Data.HkData.constants.AntSwCardVersion;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of Antenna switch Version. */
public final class FD_AntSwCardVersion extends ByteFieldDesc {

  //--- Constants

  /** Name of field. */
  public final static String NAME =
                            "Antenna switch Version";
  /** Mnemonic of field. */
  public final static String MNEMONIC =
                            "AS_VERSION";

  /** Actual Length in bytes. */
  public final static int LENGTH =            1;
  /** Description of field. */
  private static String tmpDesc =
                            "Antenna switch Version:";

  //--- Static Constants

  /** Description of field. */
  public final static String DESCRIPTION;
    static {
        // Appends one line per AntSwCardVersion value to the description, as "code = name", so
        // adding an enum value updates the text.
        for (AntSwCardVersion cardVersion : AntSwCardVersion.values()) {
            tmpDesc += "\n  " + cardVersion.getCode() + " = " + cardVersion.getName();
        }
        // The static block runs before desc is created below, so the constructor sees a complete
        // DESCRIPTION.
        DESCRIPTION = tmpDesc;
    }

  /** The only Functional Constant. */
  public final static FD_AntSwCardVersion desc =
                              new FD_AntSwCardVersion();

  //--- Constructors

  /** Constructs object from given parameters. */
  private FD_AntSwCardVersion() {
    super(NAME, U_number.get(),
       InternalType.I_TYPE_UINT, LENGTH,
           MNEMONIC,DESCRIPTION);
    // Validates the descriptor once all constructor settings are in place.
    checkInit();
  }
}
