/*
 * Integer field value tied to the FD_EndRangeV2 description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_EndRangeV2 extends IntegerField {
    
  public F_EndRangeV2() {
    super(FD_EndRangeV2.desc);
  }//F_EndRangeV2
    
}//class F_EndRangeV2
