/*
 * Integer field value governed by the FD_UseChipCompression description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_UseChipCompression extends IntegerField {
  
  public F_UseChipCompression() {
    super(FD_UseChipCompression.desc);
  }//F_UseChipCompression
    
}//class F_UseChipCompression
