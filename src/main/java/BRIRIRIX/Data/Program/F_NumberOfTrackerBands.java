/*
 * Integer field value governed by the FD_NumberOfTrackerBands description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_NumberOfTrackerBands extends IntegerField {
  
  public F_NumberOfTrackerBands() {
    super(FD_NumberOfTrackerBands.desc);
  }//F_NumberOfTrackerBands
    
}//class F_NumberOfTrackerBands
