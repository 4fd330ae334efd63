/*
 * Describes the ESC version field as unsigned. Its byte width is chosen once, at class
 * initialisation, from the two Const flags that F_ESCVersion also reads to pack and split the
 * value.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.constants.InternalType;

public final class FD_ESCVersion extends ByteFieldDesc
{
  public static final String NAME = "ESC Version";
  public static final String MNEMONIC = "ESC_VER";
  /**
   * The minor flag wins over the protocol flag: both true, or only minor, gives 3 bytes; only
   * protocol gives 2; neither gives 1. This field must stay declared above desc, since it is read
   * by the constructor.
   */
  public static final int    LENGTH =
          Const.getESCMinorVersionMaintained() ? 3 :
         (Const.getESCProtocolVersionMaintained() ? 2 : 1);
  public static final String DESCRIPTION =
  "Embedded System Controller (ESC) Version";
  public static final FD_ESCVersion desc = new FD_ESCVersion();

  private FD_ESCVersion()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    // Declares 1 as the lowest accepted version value.
    setMinVal(1);
    checkInit();
  }
}
