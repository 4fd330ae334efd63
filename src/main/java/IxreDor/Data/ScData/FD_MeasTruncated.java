/*
 * Describes the one-byte unsigned Measurement Truncated flag field through one shared instance.
 * The private constructor passes the constants to ByteFieldDesc, gives each of the two codes a
 * display name, and calls checkInit() last, after all settings are made.
 */
package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of Measurement Truncated specific field. */

public final class FD_MeasTruncated extends ByteFieldDesc {

  public static final int NOT_TRUNCATED = 0;

  public static final int TRUNCATED = 1;

  public static final String NAME = "Measurement Truncated";

  public static final String MNEMONIC = "M_TRUNC";

  public static final int LENGTH = 1; //Bytes

  /**
   * Built from the code constants, so its second line reads "0 - not truncated  1 - truncated".
   */
  public static final String DESCRIPTION =
    "Measurement Truncated Flag:\n" +
    "  " + NOT_TRUNCATED + " - not truncated  " + TRUNCATED + " - truncated";

  /** Single instance */
  public static final FD_MeasTruncated desc = new FD_MeasTruncated();


  /** Private constructor. */
  private FD_MeasTruncated() {
    super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
    setCodesNames(
      new int[]{NOT_TRUNCATED, TRUNCATED},
      new String[]{"not truncated", "truncated"}
    );
    checkInit();
  }


} // end of FD_MeasTruncated class
