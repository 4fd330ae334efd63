/*
 * Integer field value tied to the FD_StartRange description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_StartRange extends IntegerField {
 
  public F_StartRange() {
    super(FD_StartRange.desc);
  }//F_StartRange

}//class F_StartRange
