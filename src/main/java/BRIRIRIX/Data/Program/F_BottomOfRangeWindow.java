/*
 * Integer field value governed by the FD_BottomOfRangeWindow description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_BottomOfRangeWindow extends IntegerField {

  public F_BottomOfRangeWindow() {
    super(FD_BottomOfRangeWindow.desc);
  }//F_BottomOfRangeWindow
  
}//class F_BottomOfRangeWindow
