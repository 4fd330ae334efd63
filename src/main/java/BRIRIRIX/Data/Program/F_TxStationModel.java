/*
 * Integer field for a transmitter station model code. It is legal only when the code matches a
 * model in TX_MODELS.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Data.IntegerField;

public class F_TxStationModel extends IntegerField {
  
  public F_TxStationModel() {
    super(FD_TxStationModel.desc);
  }//F_TxStationModel
    
  public boolean isLegal() {
    // A negative index means the code matched no model.
    if(FD_TxStationModel.getIndex(intValue())<0) {
      return false;
    }else{
      return true;
    }//if-else
  }//isLegal
  
}//class F_TxStationModel
