/*
 * Describes a one-byte unsigned filler field. The shared desc instance is used by F_ByteFill, and
 * F_BytesFill repeats F_ByteFill, with the MNEMONIC as its array names.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_ByteFill extends ByteFieldDesc
{
  public static final String NAME = "Fill byte";
  public static final String MNEMONIC = "_FILL_";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "Fill byte";
  public static final FD_ByteFill desc = new FD_ByteFill();

  private FD_ByteFill()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
