/*
 * Single shared descriptor for a one-bit fill field built on BitFieldDesc. It uses the same _FILL_
 * mnemonic as the two-byte and multi-bit fill descriptors, and its private constructor leaves desc
 * as the only instance.
 */
package IxreDor.Data;

import General.Quantities.U_number;

/** <p><b> Fill bit field descriptor </b></p>
 *
 */
//---------------------------------------------------------------------------
public final class FD_BitFill extends BitFieldDesc {
//                                                ---------------
  public static final String NAME = "Fill bit";
  public static final String MNEMONIC = "_FILL_";
  public static final int LENGTH = 1;
  public static final String DESCRIPTION = NAME;
//                                                ---------------
  public static final FD_BitFill desc = new FD_BitFill();

  private FD_BitFill(){
    super( NAME, U_number.get(), MNEMONIC, false, DESCRIPTION);
    checkInit();
  }
} //FD_BitFill
