/*
 * Integer field value bound to the shared FD_AmpSwitchingFreq description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_AmpSwitchingFreq extends IntegerField {

  public F_AmpSwitchingFreq() {
    super(FD_AmpSwitchingFreq.desc);
  }//F_AmpSwitchingFreq
  
}//class F_AmpSwitchingFreq
