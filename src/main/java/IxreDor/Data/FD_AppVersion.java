/*
 * Describes a fixed 4-byte unsigned number field. The protected constructor lets subclasses supply
 * the mnemonic and description, and the description is also passed as the field name.
 */
package IxreDor.Data;

import General.Quantities.U_number;

import IxreDor.constants.InternalType;

/** <p><b> <code>Application version</code> field descriptor </b></p>
 */
//---------------------------------------------------------------------------
public class FD_AppVersion extends ByteFieldDesc {
//                                                  ---------------
  public static final int LENGTH = 4;
//                                                  ---------------
  protected FD_AppVersion( String mnemonic, String description){
    super( description, U_number.get(), InternalType.I_TYPE_UINT,
          LENGTH, mnemonic);
    checkInit();
  }

} // FD_AppVersion
