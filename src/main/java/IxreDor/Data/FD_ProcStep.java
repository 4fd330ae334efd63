/*
 * Describes a one-byte unsigned process step code limited to the range 1 to one less than the
 * total from Const. For example, a total of 10 allows values 1 to 9.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.constants.InternalType;

public final class FD_ProcStep extends ByteFieldDesc
{
  public static final int MIN_VALUE = 1;
  /**
   * This value is computed at class initialisation, not at compile time, so it must stay declared
   * above desc, or the constructor would see 0.
   */
  public static final int MAX_VALUE = Const.getNumberOfAllProcessSteps() - 1;

  public static final String NAME = "Process Step Code";
  public static final String MNEMONIC = "PROC_STEP";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "Process Step Code";
  public static final FD_ProcStep desc = new FD_ProcStep();

  private FD_ProcStep()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    setMinMaxVal(MIN_VALUE, MAX_VALUE);
    checkInit();
  }
}
