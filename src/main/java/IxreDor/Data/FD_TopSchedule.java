/*
 * Describes a one-byte unsigned numeric field for the top schedule number in the SST queue, with
 * no extra bounds. It is built once as the shared desc.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_TopSchedule extends ByteFieldDesc
{
  public static final String NAME = "Top Schedule";
  public static final String MNEMONIC = "TOP_SCHED";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION =
  "Top Schedule number in the SST queue";
  public static final FD_TopSchedule desc = new FD_TopSchedule();

  private FD_TopSchedule()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
