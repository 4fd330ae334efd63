package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

//-------------------------------------------------------------------
/**<p><b> Fill 2-bytes field descriptor </b> </p>
 * Name: <i>"Fill 2-bytes"</i>  <br>
 * Mnemonic: <i>_FILL_</i>  <br>
 * Description: <i>"Fill 2-bytes"</i>  <br>
 * Value quantity:  number <br>
 * Internal type: UINT with length 2 bytes<br>
 */
//-------------------------------------------------------------------
public final class FD_2bytesFill extends ByteFieldDesc{
//                                                ---------------
   public static final String NAME = "Fill 2-bytes";
   /**
    * The same "_FILL_" mnemonic is used by FD_BitFill and FD_BitsFill, so the mnemonic alone does
    * not tell the fill kinds apart.
    */
   public static final String MNEMONIC = "_FILL_";
   public static final int LENGTH = 2;
   public static final String DESCRIPTION = NAME;
//                                                ---------------
   public static final FD_2bytesFill desc = new FD_2bytesFill();
//                                                ---------------
 private FD_2bytesFill(){
    // The constructor is private; the shared static desc is the only instance.
    super( NAME, U_number.get(), InternalType.I_TYPE_UINT, LENGTH, MNEMONIC,
           DESCRIPTION);
    // Runs only after the superclass has stored every setting.
    checkInit();
 }
} //FD_2bytesFill
