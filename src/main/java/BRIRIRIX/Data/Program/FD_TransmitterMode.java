/*
 * Describes a one-byte unsigned code field for the transmitter mode, where code 0 means radio
 * silence and code 1 means on. It is shared through desc.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_TransmitterMode extends ByteFieldDesc {

  public static final int DISABLED=0;
  public static final int ENABLED=1;
  
  public static final String NAME="Transmitter Mode";
  public static final String MNEMONIC="TM";
  public static final int LENGTH=1;

  /**
   * codes and names are parallel arrays, so the code at each index pairs with the name at the same
   * index; both must keep the same length and order.
   */
  private static final long[] codes={DISABLED,ENABLED};
  private static final String[] names={"radio silence","on"};
  public static final String DESCRIPTION
       ="Transmitter mode:\n"
       +"  "+DISABLED+" = off\n"
       +"  "+ENABLED+" = on (active sounding )";         

  public static final FD_TransmitterMode desc=new FD_TransmitterMode();
  
  private FD_TransmitterMode() {
    super(NAME,U_code.get(),InternalType.I_TYPE_UINT,LENGTH,MNEMONIC,DESCRIPTION);
    // Registers the allowed code/name pairs before checkInit runs.
    setCodesNames(codes,names); 
    checkInit();
  }//FD_TransmitterMode
    
}//FD_TransmitterMode
