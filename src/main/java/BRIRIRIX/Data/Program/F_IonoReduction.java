/*
 * Integer field value bound to the FD_IonoReduction description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_IonoReduction extends IntegerField {
  
  public F_IonoReduction() {
    super(FD_IonoReduction.desc);
  }//F_IonoReduction
    
}//class F_IonoReduction
