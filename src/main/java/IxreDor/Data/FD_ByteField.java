/*
 * Describes a single one-byte numeric field with internal type I_TYPE_INT, whereas most
 * descriptors here use I_TYPE_UINT. F_ByteField reuses the shared desc instance.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_ByteField extends ByteFieldDesc
{
  public static final String NAME = "Byte";
  public static final String MNEMONIC = "BYTE";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "";
  public static final FD_ByteField desc = new FD_ByteField();

  private FD_ByteField()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_INT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
