/*
 * Base descriptor for an unsigned operation code field of configurable length. Each code is paired
 * with a name and a display Color, held in parallel arrays. The constructor registers codes and
 * names with the superclass first, then checks and stores the colors. The getters return the
 * stored arrays themselves.
 */
package IxreDor.Data;

import General.Quantities.U_code;

import IxreDor.constants.InternalType;

import java.awt.Color;

//----------------------------------------------------------------------------
/**<p><b>  Abstract Operation Code field descriptor  </b> </p>
 *
 * @see FD_AbstractOpOption
 */
//----------------------------------------------------------------------------
public abstract class FD_AbstractOperationCode extends ByteFieldDesc {
//                                                ---------------
  private int[] operationCodes;
  private Color[] colorCodes;
//                  constructor
  protected FD_AbstractOperationCode( long[] codes,
                       String[] names,
                       Color[] colorCodes,
                       String mnemonic,
                       String name,
                       int length,
                       String description){
    super( name, U_code.get(), InternalType.I_TYPE_UINT,
           length, mnemonic, description);
    setCodesNames( codes, names);
    checkInit();

    // Colors are checked only after setCodesNames and checkInit have run; colorCodes[i] is the
    // color for codes[i].
    if ( colorCodes == null) throw new IllegalArgumentException(
                                  "colorCodes == null");
    if ( colorCodes.length != codes.length) throw new IllegalArgumentException(
                      "colorCodes.length != codes.length");
    this.colorCodes = colorCodes;
    operationCodes = new int[ codes.length];
    // Narrowing cast: only the low 32 bits of each long code are kept.
    for ( int i = 0; i < codes.length; i++)
      operationCodes[i] = (int)codes[i];
  }
//                                               methods

  public int[] getOperationCodes(){ return operationCodes;}

  public String[] getOperationNames(){ return getNames();}

  public Color[] getColorCodes(){ return colorCodes;}

} // FD_AbstractOperationCode
