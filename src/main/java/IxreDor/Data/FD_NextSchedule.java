/*
 * Describes a one-byte unsigned numeric field for the schedule number that follows the top one in
 * the SST queue. It is built once as the shared desc used by F_NextSchedule.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_NextSchedule extends ByteFieldDesc
{
  public static final String NAME = "Next Schedule";
  public static final String MNEMONIC = "NEXT_SCHED";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION =
  "Next (to top/current) Schedule number in the SST queue";
  public static final FD_NextSchedule desc = new FD_NextSchedule();

  private FD_NextSchedule()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    checkInit();
  }
}
