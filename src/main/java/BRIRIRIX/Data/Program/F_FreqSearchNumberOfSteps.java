/*
 * Integer field value governed by the shared FD_FreqSearchNumberOfSteps description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FreqSearchNumberOfSteps extends IntegerField {
    
  public F_FreqSearchNumberOfSteps() {
    super(FD_FreqSearchNumberOfSteps.desc);
  }//F_FreqSearchNumberOfSteps
  
}//class F_FreqSearchNumberOfSteps
