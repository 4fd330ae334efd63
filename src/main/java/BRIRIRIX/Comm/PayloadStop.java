package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;

import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;

//-------------------------------------------------------------
/**
Stop packet: opcode = 0x73.
<BR>Purpose: 
Abort any current program or schedule and stop.
*/
public class PayloadStop extends PayloadBRIRIRIX {

  public static final String NAME   = "STOP";
  public static final int TYPE   = 0x73; // hex 73 is a 115
  /**
   * Empty payload; a length other than 0 is an error.
   */
  public static final int LENGTH = 0;
//----------------------------------------------------

//--------------------------------------------------------------
  /** Constructor for out payload */
  public PayloadStop(){this(new byte[0]);}

  /**  Create a new in or out Payload object */
  public PayloadStop(byte[] data){ this(data,data.length); }

  /** Main constructor - all other constructors use it internally */
  public PayloadStop(byte[] data, int len){
    super(NAME,LENGTH,LENGTH,TYPE,data,len);
  }//end main constructor
  
  public int check(){ return super.check(); }

  public void process() throws InterruptedException{
    if( error == 0 ){
	// Outgoing stops are only counted; incoming stops are passed to the control parameters for
	// interpretation.
	if(out)cp.incCommandCounter();
	else cp.interpretCommand(this);
        Util.showMsg(getInfoStart()+NAME+" packet");
    } else showError();
  }

    protected Payload getAckPacket(){
        EventMessage evMsg=null;
        try{
            evMsg = new EventMessage(4148,new int[]{});
        }catch(IllegalDataFieldException e){
            Util.printThreadStackTrace(e);
            // Null is returned when the acknowledgement cannot be built.
            return null;
        }
        return new PayloadEventMessage(cp.getDESC().getHKHeader(),evMsg);
    }


//---------------------------------------------

  public String getErrText(){ return getErrText(null); }
}//end PayloadStop
