/*
 * Builds the single descriptor of a four-byte unsigned measurement length field, with no value
 * range set beyond what four bytes hold.
 */
package IxreDor.Data.ScData;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_MeasLength extends ByteFieldDesc {
  public static final String NAME = "Measurement Length";
  public static final String MNEMONIC = "M_LEN";
  public static final int LENGTH = 4;
  public static final String DESCRIPTION = "Measurement Length, up to 4Gb";
  public static final FD_MeasLength desc = new FD_MeasLength();

  private FD_MeasLength() {
    super(NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC, DESCRIPTION);
    checkInit();
  }

}
