/*
 * Integer field value tied to the FD_IonoPGHMode description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_IonoPGHMode extends IntegerField {
  
  public F_IonoPGHMode() {
    super(FD_IonoPGHMode.desc);
  }//F_IonoPGHMode
  
}//class F_IonoPGHMode
