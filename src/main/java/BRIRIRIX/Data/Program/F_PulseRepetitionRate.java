/*
 * Integer field value governed by the FD_PulseRepetitionRate description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_PulseRepetitionRate extends IntegerField {

  public F_PulseRepetitionRate() {
    super(FD_PulseRepetitionRate.desc);
  }//F_PulseRepetitionRate
  
}//class F_PulseRepetitionRate
