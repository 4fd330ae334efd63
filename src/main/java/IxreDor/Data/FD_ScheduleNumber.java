/*
 * Describes a one-byte unsigned schedule number. Its upper bound is read from
 * Const.getMaxNumberOfSchedules once, when desc is built at class load, so later changes to that
 * value are not picked up.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.constants.InternalType;

public final class FD_ScheduleNumber extends ByteFieldDesc
{
  public static final String NAME = "Schedule Number";
  public static final String MNEMONIC = "SN";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "Schedule Number";
  public static final FD_ScheduleNumber desc = new FD_ScheduleNumber();

  private FD_ScheduleNumber()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    setMaxVal(Const.getMaxNumberOfSchedules());
    checkInit();
  }
}
