/*
 * Integer field value bound to the FD_ProgramStartDelay description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_ProgramStartDelay extends IntegerField {

  public F_ProgramStartDelay() {
    super(FD_ProgramStartDelay.desc);
  }//F_ProgramStartDelay
  
}//class F_ProgramStartDelay
