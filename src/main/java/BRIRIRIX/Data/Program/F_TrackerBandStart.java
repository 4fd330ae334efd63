/*
 * Integer field value bound to the FD_TrackerBandStart description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_TrackerBandStart extends IntegerField {
  
  public F_TrackerBandStart() {
    super(FD_TrackerBandStart.desc);
  }//F_TrackerBandStart
    
}//class F_TrackerBandStart
