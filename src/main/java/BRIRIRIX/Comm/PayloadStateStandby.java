package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.IxreDor_ControlPar;

/**
<PRE>
State Standby packet: opcode = 0x81.
Purpose: Changes the operating state to standby.
</PRE>
*/
public class PayloadStateStandby extends PayloadBRIRIRIX {

  public static final String NAME   = "STATE_STANDBY";
  public static final int TYPE   = 0x81; // hex 81 is a 129
  /**
   * Empty payload only.
   */
  public static final int LENGTH = 0;
//----------------------------------------------------

    private IxreDor_ControlPar.UploadingProgschedMsgHelper upsMsgHelper;

//--------------------------------------------------------------
    /** Constructor for out payload */
    public PayloadStateStandby(){this(new byte[0]);}

    /**  Create a new in or out Payload object */
    public PayloadStateStandby(byte[] data){ this(data,data.length); }

    /** Main constructor - all other constructors use it internally */
    public PayloadStateStandby(byte[] data, int len){
      super(NAME,LENGTH,LENGTH,TYPE,data,len);
      // cp is read in the constructor, so it must be available once super() returns.
      upsMsgHelper = cp.getUPSMsgHelper();
      // During a program/schedule upload each standby packet is counted by the helper and its
      // message is hidden.
      if( upsMsgHelper.isProgschedUploading() ){
          upsMsgHelper.incStandbyCounter();
          hideMsg = true;
      }
    }//end main constructor

    /** Set while a program/schedule upload is in progress to suppress the message */
    private boolean hideMsg = false;
    
  public int check(){ return super.check(); }

  public void process(){
      if( error == 0 ){
	// Outgoing sets the BRIRIRIX state and counts the command; incoming sets the DESC state.
	if(out) {
	    cp.getBRIRIRIX().setOpState(1);
            cp.incCommandCounter();
        }else cp.getDESC().setOpState(1);
	if( ! hideMsg )
	    Util.showMsg(getInfoStart()+NAME+" packet");
      } else showError();
  }

    protected Payload getAckPacket(){
        EventMessage evMsg=null;
        try{
            evMsg = new EventMessage(4225,new int[]{});
        }catch(IllegalDataFieldException e){
            Util.printThreadStackTrace(e);
            return null;
        }
        return new PayloadEventMessage(cp.getDESC().getHKHeader(),evMsg);
    }

//---------------------------------------------

    public String getErrText(){ return getErrText(null); }
}//end StateStandby
