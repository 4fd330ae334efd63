/*
 * Describes a one-byte unsigned code field that selects a waveform, with allowed codes and names
 * taken from the full waveform set.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.constants.WaveFormSet;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Waveform extends ByteFieldDesc {

  /**
   * Must be declared above codes and names, because static initializers run in textual order and
   * both read this set. desc comes after them for the same reason.
   */
  private static final WaveFormSet waveFormSet
                              =WaveFormSet.getAllWaveForms();
  
  public static final String NAME="Wave Form";
  public static final String MNEMONIC="W";
  public static final int LENGTH=1;

  private static final int[] codes=waveFormSet.getIDs();
  private static final String[] names=waveFormSet.getNames();
  /**
   * Left null, so this field has no free-text description.
   */
  public static final String  DESCRIPTION=null;
  
  public static final FD_Waveform desc=new FD_Waveform();

  private FD_Waveform() {
    super(NAME,U_code.get(),InternalType.I_TYPE_UINT,LENGTH,MNEMONIC,DESCRIPTION);
    setCodesNames(codes,names);
    checkInit();
  }//FD_Waveform

}//FD_Waveform
