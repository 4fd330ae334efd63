/*
 * Fill descriptor whose size in bits is set per instance through its public constructor.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

/** <p><b> Fill bits field descriptor </b></p>
 *
 */
//---------------------------------------------------------------------------
public final class FD_BitsFill extends FieldDesc {
//                                                ---------------
  public static final String NAME = "Fill bits";
  public static final String MNEMONIC = "_FILL_";
  public static final String DESCRIPTION = NAME;
//                                                ---------------
  public FD_BitsFill( int LENGTH){
    // The bit count is split into whole bytes and leftover bits: 13 gives 1 byte and 5 bits, and
    // 16 gives 2 bytes and 0 bits.
    super( NAME, U_number.get(), InternalType.I_TYPE_UINT,
           LENGTH/8, LENGTH - 8*(LENGTH/8), MNEMONIC, false, DESCRIPTION);
    checkInit();
  }

} // FD_BitsFill
