package BRIRIRIX.Data.HkData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of Select Band Command. */
public final class FD_SelBandCmd extends ByteFieldDesc {

  //--- Constants

  /** Name of field. */
  public final static String NAME =
                            "Select Band Command";
  /** Mnemonic of field. */
  public final static String MNEMONIC =
                            "HW_CMD";

  /** Actual Length in bytes. */
  public final static int LENGTH =            1;
  /** Description of field. */
  public final static String DESCRIPTION =
                            NAME;

  //--- Static Constants

  /** The only Functional Constant. */
  public final static FD_SelBandCmd desc =
                              new FD_SelBandCmd();

  //--- Constructors

  /** Constructs object from given parameters. */
  private FD_SelBandCmd() {
    // A plain one-byte unsigned number with no code table, so any byte value is accepted.
    super(NAME, U_number.get(),
       InternalType.I_TYPE_UINT, LENGTH,
           MNEMONIC,DESCRIPTION);
    // Validates the descriptor once all constructor settings are in place.
    checkInit();
  }
}
