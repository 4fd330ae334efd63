/*
 * Integer field value bound to the FD_PulseOrderingCode description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_PulseOrderingCode extends IntegerField {

  public F_PulseOrderingCode() {
    super(FD_PulseOrderingCode.desc);
  }//F_PulseOrderingCode

}//class F_PulseOrderingCode
