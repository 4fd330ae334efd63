/*
 * Integer field for an operation option whose description is chosen by operation code: sounding,
 * BIT, channel equalization or tracker calibration.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_Constants;

import IxreDor.Data.FieldDesc;
import IxreDor.Data.IntegerField;

public class F_OpOption extends IntegerField {
  
  public F_OpOption(int operationCode) {
    super(getFieldDesc(operationCode));
  }//F_OpOption
  
  /**
   * Static because it runs inside the super call, before the instance exists.
   */
  private static FieldDesc getFieldDesc(int operationCode) {
    switch(operationCode) {
      case BRIRIRIX_Constants.OP_CODE_SOUNDING : {
        return FD_OpOptionS.desc;
      }//SCALED
      case BRIRIRIX_Constants.OP_CODE_BIT : {
        return FD_OpOptionBIT.desc;
      }//BIT
      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ : {
        return FD_OpOptionCEQ.desc;
      }//COLLECT_EQ
      case BRIRIRIX_Constants.OP_CODE_TRACKER_CAL : {
        return FD_OpOptionTrackerCal.desc;
      }//TRACKER_CAL
    }//switch
    // Any other operation code throws here, so the constructor fails and no field is built.
    throw new IllegalArgumentException(
           "illegal operationCode, "+operationCode);
  }//getFieldDesc(int)   
  
}//class F_OpOption
