/*
 * Describes a one-byte unsigned field that holds the program structure version, shared as desc.
 */
package BRIRIRIX.Data.Program;

import General.Quantities.U_number;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.constants.InternalType;

public final class FD_Version extends ByteFieldDesc {

  public static final String NAME="Version";
  public static final String MNEMONIC="V";
  public static final int LENGTH=1;
  public static final String DESCRIPTION="Version of Program Structure";

  public static final FD_Version desc=new FD_Version();
  
  private FD_Version() {
    super(NAME,U_number.get(),InternalType.I_TYPE_UINT,LENGTH,MNEMONIC,DESCRIPTION);
    // A minimum of 1 puts version 0 out of range; checkInit follows the minimum.
    setMinVal(1);
    checkInit();
  }//FD_Version
    
}//FD_Version
