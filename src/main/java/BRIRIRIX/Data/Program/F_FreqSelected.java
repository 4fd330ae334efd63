/*
 * Integer field value tied to the FD_FreqSelected description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FreqSelected extends IntegerField {
  
  public F_FreqSelected() {
    super(FD_FreqSelected.desc);
  }//F_FreqSelected
    
}//class F_FreqSelected
