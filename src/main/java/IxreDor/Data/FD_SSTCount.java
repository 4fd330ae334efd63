/*
 * Describes the SST queue count as a two-byte unsigned numeric field, the only fixed width above
 * one byte among these numeric descriptors apart from the ESC version.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_SSTCount extends ByteFieldDesc
{
  public static final String NAME = "SST count";
  public static final String MNEMONIC = "SST_COUNT";
  public static final int    LENGTH = 2;
  public static final String DESCRIPTION = "SST count in SST queue";
  public static final FD_SSTCount desc = new FD_SSTCount();

  private FD_SSTCount()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
