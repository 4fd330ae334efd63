package BRIRIRIX.Data.HkData;

import BRIRIRIX.BRIRIRIX_Constants;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of BIT Data Version. */
public final class FD_BITDataVersion extends ByteFieldDesc {

  //--- Constants

  /** Name of field. */
  public final static String NAME =
                            "BIT Data Version";
  /** Mnemonic of field. */
  public final static String MNEMONIC =
                            "BIT_VERSION";

  /** Actual Length in bytes. */
  public final static int LENGTH =            1;
  /** Description of field. */
  public final static String DESCRIPTION =
                            "BIT Data Version";

  /** Version codes. */
  private static final int[] VERSIONS =
                                  BRIRIRIX_Constants.BIT_DATA_VERSIONS;

  //--- Static Constants

  /** The only Functional Constant. */
  public final static FD_BITDataVersion desc =
                              new FD_BITDataVersion();

  //--- Constructors

  /** Constructs object from given parameters. */
  private FD_BITDataVersion() {
    // VERSIONS comes from BRIRIRIX_Constants and is read before desc is created, since static fields
    // initialise in text order.
    super(NAME, U_code.get(),
       InternalType.I_TYPE_UINT, LENGTH,
           MNEMONIC,DESCRIPTION);

    // The same array is passed as both codes and values, so each version code stands for itself.
    setCodesValues(VERSIONS,VERSIONS);
    checkInit();
  }
}
