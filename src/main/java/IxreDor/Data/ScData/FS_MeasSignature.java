/*
 * Holds the fixed measurement signature bytes. check() accepts the field only when the base check
 * passes and its bytes equal the signature supplied by Const.
 */
package IxreDor.Data.ScData;

import IxreDor.Const;
import IxreDor.Data.ArrayOfBytes;

import java.util.Arrays;

/** Measurement signature field. */

public class FS_MeasSignature extends ArrayOfBytes {

  public static final byte[] SIGNATURE = Const.getMeasurementSignature();

  public static final String NAME = "Measurement Signature";

  public static final String MNEMONIC = "MEAS_SIGN";

  public static final int LENGTH = SIGNATURE.length;

  public static final String DESCRIPTION =
      "Measurement Signature";

  public FS_MeasSignature() {
    super(MNEMONIC, NAME, LENGTH);
  }

  @Override
  public String check() {
    // The byte comparison runs only when the base check passes. Arrays.equals also fails on a
    // length mismatch, and that error gets the field name on a new line.
    String errMsg = super.check();
    if (errMsg == null) {
      if (!Arrays.equals(byteValues(), SIGNATURE))
        errMsg = "Illegal Measurement Signature";
      if (errMsg != null)
        errMsg+="\n" + getName();
    }
    return errMsg;
  }

} // end of FS_MeasSignature class
