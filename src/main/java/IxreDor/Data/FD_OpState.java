/*
 * Describes the one-byte operation state field and offers static lookups between codes, positions
 * and display names. The codes 1, 2 and 3 sit in the same order as names, so one index links them.
 * Unknown input maps to UNKNOWN or -1 rather than throwing.
 */
package IxreDor.Data;

import General.Quantities.U_number;
import General.Search;

import IxreDor.constants.InternalType;

public final class FD_OpState extends ByteFieldDesc
{
  public static final String NAME = "Operation State";
  public static final String MNEMONIC = "OP_STATE";
  public static final int    LENGTH = 1;
  public static final String DESCRIPTION = "Operation State";
  private static final String UNKNOWN_NAME = "UNKNOWN";
  /**
   * The codes and names arrays must stay above desc so that they are initialised before the
   * constructor passes them to setCodesNames.
   */
  private static final long[] codes = {1, 2, 3};
  private static final String[] names = {"STANDBY",
                                         "DIAGNOSTIC",
                                         "SCHEDULED OPERATIONS"};
  public static final FD_OpState desc = new FD_OpState();

  private FD_OpState()
   {
    super(NAME,
          U_number.get(), InternalType.I_TYPE_UINT, LENGTH,
          MNEMONIC, DESCRIPTION);
    setCodesNames(codes, names);
    checkInit();
  }

  /**
   * Resolves the name through the code's position. For example, code 2 scans to index 1, giving
   * DIAGNOSTIC, while code 7 gives a negative index and so UNKNOWN.
   */
  public static String getOpStateNameByCode(int code)
  {
    String name = UNKNOWN_NAME;
    int index = getOpStateIndexByCode(code);
    if (index >= 0)
    {
      name = names[index];
    }
    return name;
  }

  /**
   * The bounds check uses codes.length, which is safe only while names has the same length as
   * codes.
   */
  public static String getOpStateNameByIndex(int index)
  {
    if ((index >= 0) && (index < codes.length))
    {
      return names[index];
    }
    else
    {
      return UNKNOWN_NAME;
    }
  }

  /**
   * Returns the position of code within codes as reported by Search.scan. Callers treat any
   * negative result as not found.
   */
  public static int getOpStateIndexByCode(int code)
  {
    return Search.scan(codes, code);
  }

  /**
   * The long code is narrowed to int, which is lossless for the stored values 1 to 3. Any index
   * outside 0 to 2 gives -1.
   */
  public static int getOpStateCodeByIndex(int index)
  {
    if ((index >= 0) && (index < codes.length))
    {
      return (int)codes[index];
    }
    else
    {
      return -1;
    }
  }
}
