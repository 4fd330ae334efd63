/*
 * Integer field value tied to the FD_SaveRawData description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_SaveRawData extends IntegerField {
 
  public F_SaveRawData() {
    super(FD_SaveRawData.desc);
  }//F_SaveRawData

}//class F_SaveRawData
