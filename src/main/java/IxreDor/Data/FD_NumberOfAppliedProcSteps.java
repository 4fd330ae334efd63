/*
 * Describes a one-byte unsigned count of applied process steps. Its upper bound, 0xFF (255), is
 * the largest value that fits the one-byte LENGTH, and it is set before checkInit.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

public final class FD_NumberOfAppliedProcSteps extends ByteFieldDesc
{
  public static final String NAME = "Number of Applied Process Steps";
  public static final String MNEMONIC = "NAPS";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "Number of Applied Process Steps";
  /**
   * 0xFF equals 255, the full range of one unsigned byte, so the bound matches LENGTH.
   */
  public static final int    MAX_VAL = 0xFF;
  public static final FD_NumberOfAppliedProcSteps desc =
                                                new FD_NumberOfAppliedProcSteps();

  private FD_NumberOfAppliedProcSteps()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    setMaxVal(MAX_VAL);
    checkInit();
  }
}
