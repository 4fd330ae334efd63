/*
 * Integer field value governed by the shared FD_DontSaveProductData description.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_DontSaveProductData extends IntegerField {
  
  public F_DontSaveProductData() {
    super(FD_DontSaveProductData.desc);
  }//F_DontSaveProductData
    
}//class F_DontSaveProductData
