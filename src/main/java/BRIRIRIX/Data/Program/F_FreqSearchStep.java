/*
 * Integer field value bound to the FD_FreqSearchStep description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FreqSearchStep extends IntegerField {

  public F_FreqSearchStep() {
    super(FD_FreqSearchStep.desc);
  }//F_FreqSearchStep
 
}//class F_FreqSearchStep
