/*
 * Describes a one-byte unsigned numeric field for the ProgSched version, with no bounds beyond its
 * length. It is built once through the private constructor as desc.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_ProgSchedVersion extends ByteFieldDesc
{
  public static final String NAME = "ProgSched version";
  public static final String MNEMONIC = "PS_VER";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "ProgSched Version";
  public static final FD_ProgSchedVersion desc = new FD_ProgSchedVersion();

  private FD_ProgSchedVersion()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
