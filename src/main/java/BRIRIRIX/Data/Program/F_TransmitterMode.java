/*
 * Integer field value bound to the FD_TransmitterMode description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_TransmitterMode extends IntegerField {

  public F_TransmitterMode() {
    super(FD_TransmitterMode.desc);
  }//F_TransmitterMode
    
}//class F_TransmitterMode
