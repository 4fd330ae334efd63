/*
 * Integer field value tied to the FD_EndRange description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_EndRange extends IntegerField {
  
  public F_EndRange() {
    super(FD_EndRange.desc);
  }//F_EndRange

}//class F_EndRange
