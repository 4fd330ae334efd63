package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of Number of Gaps in measurement specific field. */

public final class FD_MeasNumberOfGaps extends ByteFieldDesc {


  public static final String NAME = "Number of Gaps in Measurement";

  public static final String MNEMONIC = "M_N_GAPS";

  public static final int LENGTH = 1; //Bytes

  public static final String DESCRIPTION =
    "Number of Gaps in Measurement, 0 - 255, 255 means 255 or more";

  /** Single instance */
  public static final FD_MeasNumberOfGaps desc = new FD_MeasNumberOfGaps();


  /** Private constructor. */
  private FD_MeasNumberOfGaps() {
    // The one-byte unsigned field saturates at 255, so a stored 255 means 255 or more gaps.
    super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
    // Called last, after all settings of the descriptor are made.
    checkInit();
  }


} // end of FD_MeasNumberOfGaps class
