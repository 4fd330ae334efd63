/*
 * Integer field value tied to the FD_ConstantGain description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_ConstantGain extends IntegerField {
  
  public F_ConstantGain() {
    super(FD_ConstantGain.desc);
  }//F_ConstantGain
    
}//class F_ConstantGain
