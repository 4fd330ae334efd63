package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of  UMS Housekeeping measurement file format Version specific field. */

public final class FD_UMSHVersion extends ByteFieldDesc {

  /**
   * Version bounds come from Const when the class loads, before the single instance is built.
   */
  public static final int MIN_VERSION = Const.getMinUMSHVersion();

  public static final int MAX_VERSION = Const.getMaxUMSHVersion();

  public static final String NAME = "Version";

  public static final String MNEMONIC = "V";

  public static final int LENGTH = 1; //Bytes

  public static final String DESCRIPTION =
    "UMS Housekeeping measurement file format Version";

  /** Single instance */
  public static final FD_UMSHVersion desc = new FD_UMSHVersion();


  /** Private constructor. */
  private FD_UMSHVersion() {
    super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
    // Restricts accepted values to the supported version range; must precede checkInit.
    setMinMaxVal(MIN_VERSION, MAX_VERSION);
    checkInit();
  }


} // end of FD_UMSHVersion class
