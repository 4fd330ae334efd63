/*
 * Integer field value tied to the FD_FileFormat description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_FileFormat extends IntegerField {

  public F_FileFormat() {
    super(FD_FileFormat.desc);
  }//F_FileFormat
  
}//class F_FileFormat
