package IxreDor.Data.ScData;

import General.Quantities.U_ms;
import General.Quantities.Units;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

/** Descriptor of Measurement Run Time specific field. */

public final class FD_MeasRuntime extends ByteFieldDesc {

  /**
   * Units are fixed before DESCRIPTION, which embeds their name, is built below.
   */
  public static final Units UNITS = U_ms.get();

  public static final String NAME = "Measurement Run Time";

  public static final String MNEMONIC = "M_RUNTIME";

  /**
   * Four unsigned bytes of milliseconds give a run time of up to about 49.7 days.
   */
  public static final int LENGTH = 4; //Bytes

  public static final String DESCRIPTION =
    "Measurement Run Time, in " + UNITS.getNameSq();

  /** Single instance */
  public static final FD_MeasRuntime desc = new FD_MeasRuntime();


  /** Private constructor. */
  private FD_MeasRuntime() {
    // Stored as an unsigned integer, so values are never negative.
    super(NAME, UNITS, InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
    checkInit();
  }


} // end of FD_MeasRuntime class
