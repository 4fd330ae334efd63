/*
 * Integer field value tied to the FD_RangeStep description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_RangeStep extends IntegerField {
 
  public F_RangeStep() {
    super(FD_RangeStep.desc);
  }//F_RangeStep

}//class F_RangeStep
