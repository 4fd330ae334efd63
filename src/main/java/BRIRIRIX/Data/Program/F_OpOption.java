package BRIRIRIX.Data.Program;

import IxreDor.Data.FieldDesc;
import IxreDor.Data.IntegerField;

/**
 * Operation option field whose descriptor depends on the operation code.
 */
public class F_OpOption extends IntegerField {
  
  public F_OpOption(int operationCode) {
    super(getFieldDesc(operationCode));
  }//F_OpOption
  
  /**
   * Codes 1 to 4 map to the scaled, BIT, collect EQ and tracker calibration options; any other
   * code throws IllegalArgumentException.
   */
  private static FieldDesc getFieldDesc(int operationCode) {
    switch(operationCode) {
      case 1 : {
        return FD_OpOptionS.desc;
      }//SCALED
      case 2 : {
        return FD_OpOptionBIT.desc;
      }//BIT
      case 3 : {
        return FD_OpOptionCEQ.desc;
      }//COLLECT_EQ
      case 4 : {
        return FD_OpOptionTrackerCal.desc;
      }//TRACKER_CAL
    }//switch
    throw new IllegalArgumentException(
           "illegal operationCode, "+operationCode);
  }//getFieldDesc(int)   
  
}//class F_OpOption
