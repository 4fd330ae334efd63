/*
 * Describes a one-bit flag field for chip compression, where 0 is disabled and 1 is enabled. It is
 * shared through desc.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_code;

import IxreDor.Data.BitFieldDesc;

public final class FD_UseChipCompression extends BitFieldDesc {

  public static final int DISABLED=0;
  public static final int ENABLED=1;
  public static final int[] CODES={DISABLED,ENABLED};
  public static final String[] NAMES={"disabled","enabled"};
  
  public static final String NAME="Use Chip Compression";
  public static final String MNEMONIC="CHIP_COMPR";
  public static final int LENGTH=1;

  /**
   * The code constants also serve as indexes into CODES and NAMES, which works only because
   * DISABLED is 0 and ENABLED is 1.
   */
  public static final String DESCRIPTION
      ="Use Chip Compression:\n"
      +"  "+CODES[DISABLED]+" = "+NAMES[DISABLED]+"\n"
      +"  "+CODES[ENABLED]+" = "+NAMES[ENABLED];
      
  public static final FD_UseChipCompression desc=new FD_UseChipCompression();
  
  private FD_UseChipCompression() {
    super(NAME,U_code.get(),MNEMONIC,false,DESCRIPTION);
    // Pairs each code with the name at the same index before checkInit.
    setCodesNames(CODES,NAMES);
    checkInit();
  }//FD_UseChipCompression
    
}//FD_UseChipCompression
