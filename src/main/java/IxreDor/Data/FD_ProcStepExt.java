/*
 * Describes a one-byte unsigned process step code that also allows 0. Its range runs from 0 to one
 * less than Const's total step count; for example, a total of 10 gives 0 to 9.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.constants.InternalType;

public final class FD_ProcStepExt extends ByteFieldDesc
{
  public static final int MIN_VALUE = 0;
  /**
   * Because this value comes from a method call at class load, it must stay above desc so that the
   * constructor reads the computed value, not 0.
   */
  public static final int MAX_VALUE = Const.getNumberOfAllProcessSteps() - 1;

  public static final String NAME = "Process Step Code plus 0";
  public static final String MNEMONIC = "PROC_STEP_EXT";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "Process Step Code plus 0";
  public static final FD_ProcStepExt desc = new FD_ProcStepExt();

  private FD_ProcStepExt()
  {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    setMinMaxVal(MIN_VALUE, MAX_VALUE);
    checkInit();
  }
}
