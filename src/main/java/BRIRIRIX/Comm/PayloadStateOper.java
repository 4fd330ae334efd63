package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;

//-------------------------------------------------------------
/**
State Oper packet: opcode = 0x84.
<BR>Purpose: 
Change the Main State to OPER.
*/
public class PayloadStateOper extends PayloadBRIRIRIX {

  public static final String NAME   = "STATE_OPER";
  public static final int TYPE   = 0x84; // hex 84 is a 132
  /**
   * Empty payload; the base check enforces length 0.
   */
  public static final int LENGTH = 0;
//----------------------------------------------------

//--------------------------------------------------------------
    /** Constructor for out payload */
    public PayloadStateOper(){this(new byte[0]);}

    /**  Create a new in or out Payload object */
    public PayloadStateOper(byte[] data){ this(data,data.length); }

    /** Main constructor - all other constructors use it internally */
    public PayloadStateOper(byte[] data, int len){
      super(NAME,LENGTH,LENGTH,TYPE,data,len);
    }//end main constructor

  public int check(){ return super.check(); }

  public void process(){
      if( error == 0 ){
	// Outgoing updates the BRIRIRIX state and the command counter; incoming updates only the DESC
	// state.
	if(out) {
	    // State 3 is the value both branches set for this command.
	    cp.getBRIRIRIX().setOpState(3);
            cp.incCommandCounter();
        } else cp.getDESC().setOpState(3);
        Util.showMsg(getInfoStart()+NAME+" packet");
      } else showError();
  }

    protected Payload getAckPacket(){
        EventMessage evMsg=null;
        try{
            evMsg = new EventMessage(4228,new int[]{});
        }catch(IllegalDataFieldException e){
            Util.printThreadStackTrace(e);
            // Returns null instead of an acknowledgement on failure.
            return null;
        }
        return new PayloadEventMessage(cp.getDESC().getHKHeader(),evMsg);
    }

//---------------------------------------------

    public String getErrText(){ return getErrText(null); }
}//end StateOper
