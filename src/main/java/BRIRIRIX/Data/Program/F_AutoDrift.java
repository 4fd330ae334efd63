/*
 * Integer field value tied to the FD_AutoDrift description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_AutoDrift extends IntegerField {
  
  public F_AutoDrift() {
    super(FD_AutoDrift.desc);
  }//F_AutoDrift
    
}//class F_AutoDrift
