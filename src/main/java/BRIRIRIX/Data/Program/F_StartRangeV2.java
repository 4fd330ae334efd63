/*
 * Integer field value bound to the FD_StartRangeV2 description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_StartRangeV2 extends IntegerField {
    
  public F_StartRangeV2() {
    super(FD_StartRangeV2.desc);
  }//F_StartRangeV2
    
}//class F_StartRangeV2
