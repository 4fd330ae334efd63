/*
 * Integer field value bound to the FD_TrackerBandStep description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_TrackerBandStep extends IntegerField {
   
  public F_TrackerBandStep() {
    super(FD_TrackerBandStep.desc);
  }//F_TrackerBandStep
    
}//class F_TrackerBandStep
