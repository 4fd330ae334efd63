/*
 * Integer field value governed by the shared FD_NumberOfAmpSwitchingFreqs description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_NumberOfAmpSwitchingFreqs extends IntegerField {

  public F_NumberOfAmpSwitchingFreqs() {
    super(FD_NumberOfAmpSwitchingFreqs.desc);
  }//F_NumberOfAmpSwitchingFreqs
  
}//class F_NumberOfAmpSwitchingFreqs
