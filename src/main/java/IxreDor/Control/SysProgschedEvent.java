/*
 * Carries two small integer codes with a program scheduling state change and checks both when the
 * event is built. Listeners therefore only see a clientType of 0 or 1 and a result code equal to
 * one of the two declared constants. Neither value changes after construction, as no setter is
 * declared.
 */
package IxreDor.Control;

import java.util.EventObject;

//******************************************************************************************************************************
//******************************************************************************************************************************
/**
 * Fired when program scheduling system state changes.
 * @see SysProgschedListener 
 */
public class SysProgschedEvent extends EventObject {
  /**
   * These are the only two result codes the constructor accepts, and getReturnCode returns one of
   * them.
   */
  public final static int RESULT_CODE_UPDATED   = 0;
  public final static int RESULT_CODE_IDENTICAL = 1;

  private int clientType,
              resultCode;
//==============================================================================================================================
public SysProgschedEvent(Object source, int clientType, int resultCode)  {
  super(source);

  // Any other value fails at once; for example, clientType 2 throws with the message "illegal
  // clientType, 2".
  if(clientType != 0 && clientType != 1) 
    throw new IllegalArgumentException("illegal clientType, " + clientType);
    
  if((resultCode != RESULT_CODE_UPDATED) &&
     (resultCode != RESULT_CODE_IDENTICAL)
  ) throw new IllegalArgumentException("illegal resultCode, " + resultCode);
    
  this.clientType = clientType;
  this.resultCode = resultCode;
}
//==============================================================================================================================
/**
 * Returns client type.
 * @return type
 */
public int getClientType() {
  return clientType;
}
//------------------------------------------------------------------------------------------------------------------------------
/**
 * Returns result code.
 * @return result code
 */
public int getReturnCode() {
  return resultCode;
}
//******************************************************************************************************************************
}
