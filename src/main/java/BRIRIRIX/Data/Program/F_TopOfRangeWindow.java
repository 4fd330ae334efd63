/*
 * Integer field value bound to the FD_TopOfRangeWindow description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_TopOfRangeWindow extends IntegerField {

  public F_TopOfRangeWindow() {
    super(FD_TopOfRangeWindow.desc);
  }//F_TopOfRangeWindow
  
}//class F_TopOfRangeWindow
