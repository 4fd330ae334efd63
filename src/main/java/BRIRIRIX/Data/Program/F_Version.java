/*
 * Integer field value tied to the FD_Version description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_Version extends IntegerField {
    
  public F_Version() {
    super(FD_Version.desc);
  }//F_Version
    
}//class F_Version
