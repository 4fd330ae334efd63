/*
 * Builds and validates the one-byte start-schedule command. Schedule numbers must lie in
 * 1..MAX_NUMBER_OF_SCHEDULES, both when the number constructor encodes one and when check reads
 * one from received bytes. process either counts an outgoing command or passes an incoming one to
 * the interpreter. getAckPacket builds an event message carrying the schedule number, placed under
 * the DESC housekeeping header.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Error.EventMessage;

import General.FC;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Const;

//-------------------------------------------------------------
/**
Start Schedule packet: opcode = 0x75.
<BR>Purpose:<BR>
Start a schedule.
*/
public class PayloadStartSchedule extends PayloadBRIRIRIX {
        /**
         * Upper bound of the valid range; the lower bound is 1.
         */
        static final private int MAX_NUMBER_OF_SCHEDULES = Const.getMaxNumberOfSchedules();
        static final private int NUMBER_OF_BYTES_PER_SCHED_NUMBER = 1;

  public static final String NAME   = "START_SCHEDULE";
  public static final int TYPE   = 0x75; // hex 75 is a 117
  public static final int LENGTH = NUMBER_OF_BYTES_PER_SCHED_NUMBER; 
//----------------------------------------------------

    private static final int ERR_SCHEDULE_NUMBER = ERR_MES.length;

    /**
     * Holds the text for ERR_SCHEDULE_NUMBER, the code just past the inherited ERR_MES entries.
     */
    private static final String[] MY_ERR_MES ={"Schedule number is out of range"};
//--------------------------------------------------------------
    /** Constructor for out payload */
    public PayloadStartSchedule(int scheduleNumber){
      // The static helper validates before this(...) runs, so an out-of-range number throws
      // IllegalArgumentException.
      this(buildPayload(scheduleNumber));
    }//end constructor

    /**  Create a new in or out Payload object */
    public PayloadStartSchedule(byte[] data){ this(data,data.length); }

    /** Main constructor - all other constructors use it internally */
    public PayloadStartSchedule(byte[] data, int len){
      // Minimum and maximum length are both one byte.
      super(NAME,LENGTH,LENGTH,TYPE,data,len);
    }//end main constructor

    private static byte[] buildPayload(int scheduleNumber){
      int err = checkScheduleNumber(scheduleNumber);
      if( err != 0 )
        throw new IllegalArgumentException(getErrText(err));
      // The cast keeps the low 8 bits, and getScheduleNumber reads them back unsigned, so 200
      // round-trips as 200 rather than -56.
      return new byte[]{(byte)scheduleNumber};
    }//end buildPayload

    public int check(){
      if( (error = super.check()) != 0 ) return error;
      // Re-checks the decoded number, so a received byte of 0 sets ERR_SCHEDULE_NUMBER.
      error = checkScheduleNumber(getScheduleNumber());
      return error;
    }
    public void process() throws InterruptedException {
      // Only packets that passed check are counted or interpreted; others go to showError.
      if( error == 0 ){
          // Outgoing commands bump the command counter; incoming ones go to the emulator to run.
          if( out ) cp.incCommandCounter();
          else cp.interpretCommand(this);
          Util.showMsg(getInfoStart()+NAME+" packet: "+"schedule "+getScheduleNumber());
      } else showError();
    }//end process
    public int getScheduleNumber(){
      return FC.unsignedBytes2Int(data,0,NUMBER_OF_BYTES_PER_SCHED_NUMBER);
    }

    protected Payload getAckPacket(){
        EventMessage evMsg=null;
        try{
            // The schedule number is the single event parameter.
            evMsg = new EventMessage(4151,new int[]{getScheduleNumber()});
        }catch(IllegalDataFieldException e){
            Util.printThreadStackTrace(e);
            // When the event cannot be built, the trace is printed and null means no
            // acknowledgement.
            return null;
        }
        return new PayloadEventMessage(cp.getDESC().getHKHeader(),evMsg);
    }


    //-------------------------------------------------

    private static int checkScheduleNumber(int scheduleNumber){
      // Example: with a limit of 16, the value 16 returns 0 and 17 returns ERR_SCHEDULE_NUMBER.
      return( scheduleNumber < 1 || scheduleNumber > MAX_NUMBER_OF_SCHEDULES )?
              ERR_SCHEDULE_NUMBER : 0;
    }

    public String getErrText(){ return getErrText(MY_ERR_MES); }
    /**
     * Static variant that buildPayload uses for its exception text.
     */
    public static String getErrText(int err){ return getErrText(err,MY_ERR_MES); }
}//end PayloadStartSchedule
