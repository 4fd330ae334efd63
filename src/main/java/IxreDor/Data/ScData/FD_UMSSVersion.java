/*
 * Describes the one-byte unsigned version field of UMS Scientific measurements through one shared
 * instance. Its constructor limits accepted values to the MIN_VERSION..MAX_VERSION range taken
 * from Const, then calls checkInit().
 */
package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Const;
import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of  UMS Scientific measurement format Version specific field. */

public final class FD_UMSSVersion extends ByteFieldDesc {


  /**
   * These come from method calls, so they are set during class initialization in declaration
   * order. They must stay above desc, or the constructor would read 0 for both.
   */
  public static final int MIN_VERSION = Const.getMinUMSSVersion();

  public static final int MAX_VERSION = Const.getMaxUMSSVersion();

  public static final String NAME = "Version";

  public static final String MNEMONIC = "V";

  public static final int LENGTH = 1; //Bytes

  public static final String DESCRIPTION =
    "UMS Scientific measurement format Version";

  /** Single instance */
  public static final FD_UMSSVersion desc = new FD_UMSSVersion();


  /** Private constructor. */
  private FD_UMSSVersion() {
    super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
    setMinMaxVal(MIN_VERSION, MAX_VERSION);
    checkInit();
  }




} // end of FD_UMSSVersion class
