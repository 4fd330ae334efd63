package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;

//-------------------------------------------------------------
/**
State Diag packet: opcode = 0x82.
<BR>Purpose: 
Change the Main State to DIAG.
*/
public class PayloadStateDiag extends PayloadBRIRIRIX {

  public static final String NAME   = "STATE_DIAG";
  public static final int TYPE   = 0x82; // hex 82 is a 130
  /**
   * Command with no body; any non-empty payload fails the base length check.
   */
  public static final int LENGTH = 0;
//----------------------------------------------------

//--------------------------------------------------------------
    /** Constructor for out payload */
    public PayloadStateDiag(){this(new byte[0]);}

    /**  Create a new in or out Payload object */
    public PayloadStateDiag(byte[] data){ this(data,data.length); }

    /** Main constructor - all other constructors use it internally */
    public PayloadStateDiag(byte[] data, int len){
      super(NAME,LENGTH,LENGTH,TYPE,data,len);
    }//end main constructor

    public int check(){ return super.check(); }

    public void process(){
      if( error == 0 ){
	// Outgoing sets the state recorded for BRIRIRIX and counts the command; incoming sets the DESC
	// state instead.
	if(out) {
	    // State 2 is the value both branches set for this command.
	    cp.getBRIRIRIX().setOpState(2);
            cp.incCommandCounter();
        } else cp.getDESC().setOpState(2);
        Util.showMsg(getInfoStart()+NAME+" packet");
      } else showError();
    }

    protected Payload getAckPacket(){
        EventMessage evMsg=null;
        try{
            evMsg = new EventMessage(4226,new int[]{});
        }catch(IllegalDataFieldException e){
            Util.printThreadStackTrace(e);
            // Null acknowledgement when the event message cannot be built.
            return null;
        }
        return new PayloadEventMessage(cp.getDESC().getHKHeader(),evMsg);
    }


//---------------------------------------------

    public String getErrText(){ return getErrText(null); }
}//end StateDiag
