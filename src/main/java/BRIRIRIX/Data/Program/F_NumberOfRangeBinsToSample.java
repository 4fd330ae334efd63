/*
 * Integer field value governed by the shared FD_NumberOfRangeBinsToSample description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_NumberOfRangeBinsToSample extends IntegerField {
  
  public F_NumberOfRangeBinsToSample() {
    super(FD_NumberOfRangeBinsToSample.desc);
  }//F_NumberOfRangeBinsToSample
    
}//class F_NumberOfRangeBinsToSample
