/*
 * Describes a one-byte unsigned numeric field for the RFIL version, with no extra bounds. The
 * private constructor leaves desc as the only instance created here.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_RFILVersion extends ByteFieldDesc
{
  public static final String NAME = "RFIL Version";
  public static final String MNEMONIC = "RFIL_VER";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "RFIL Version";
  public static final FD_RFILVersion desc = new FD_RFILVersion();

  private FD_RFILVersion()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
