/*
 * Describes a one-byte unsigned numeric field for a program number, with no extra bounds. The
 * private constructor leaves desc as the only instance created here.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_ProgramNumber extends ByteFieldDesc
{
  public static final String NAME = "Program Number";
  public static final String MNEMONIC = "PN";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "Program Number";
  public static final FD_ProgramNumber desc = new FD_ProgramNumber();

  private FD_ProgramNumber()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
