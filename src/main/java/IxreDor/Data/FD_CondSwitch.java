/*
 * Describes a one-byte unsigned coded field whose two codes, 0 and 1, are paired by position with
 * the names NO and YES. The pairs are registered through setCodesNames before checkInit runs.
 */
package IxreDor.Data;

import General.Quantities.U_code;

import IxreDor.constants.InternalType;

public final class FD_CondSwitch extends ByteFieldDesc
{
  public static final String NAME = "Condition switch";
  public static final String MNEMONIC = "COND_SW";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION =
  "Condition switch:\n  0 = NO\n  1 = YES";
  /**
   * The codes and names arrays are not compile-time constants, so they must stay declared above
   * desc: otherwise the constructor would run while both are still null.
   */
  private static final int[] codes = {0, 1};
  private static final String[] names = {"NO", "YES"};
  public static final FD_CondSwitch desc = new FD_CondSwitch();

  private FD_CondSwitch()
   {
    super(NAME,
          U_code.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    setCodesNames(codes, names);
    checkInit();
  }
}
