/*
 * Builds and validates the one-byte start-program command. The number constructor checks that the
 * program number lies in 1..MAX_NUMBER_OF_PROGRAMS before encoding it. For received bytes, check
 * repeats that range test after the inherited checks. process counts an outgoing command or hands
 * an incoming one to the command interpreter. getAckPacket answers with an event message that
 * carries the program number.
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
 * Start program packet: opcode = 0x72.
 * Purpose:
 * Start a program.
 */
public class PayloadStartProg extends PayloadBRIRIRIX {
    /**
     * Upper bound for checkProgNumber; the lower bound is fixed at 1.
     */
    public static final int
            MAX_NUMBER_OF_PROGRAMS = Const.getMaxNumberOfPrograms();
    /**
     * One byte, so getProgramNumber can only read back values from 0 to 255.
     */
    public static final int NUMBER_OF_BYTES_PER_PROG_NUMBER = 1;

    public static final String NAME   = "START_PROG";
    public static final int TYPE   = 0x72; // hex 72 is a 114
    /**
     * Used as both minimum and maximum length, so any other payload size is left to the inherited
     * check to reject.
     */
    public static final int LENGTH = NUMBER_OF_BYTES_PER_PROG_NUMBER;
    //----------------------------------------------------

    private static final int ERR_PROGRAM_NUMBER = ERR_MES.length;

    /**
     * Its single entry belongs to ERR_PROGRAM_NUMBER, the first code past the inherited ERR_MES
     * list.
     */
    private static final String[] MY_ERR_MES ={"Program number is out of range"};

    //--------------------------------------------------------------
    /** Constructor for out payload */
    public PayloadStartProg( int progNumber ){
        // Validation runs in the static helper because the this(...) call must come first; a bad
        // number throws IllegalArgumentException before any payload exists.
        this(buildPayload(progNumber));
    }//end constructor

    /**  Create a new in or out Payload object */
    public PayloadStartProg( byte[] data ){ this(data,data.length); }

    /** Main constructor - all other constructors use it internally */
    public PayloadStartProg( byte[] data, int len ){
        // Main constructor, which every other constructor reaches.
        super(NAME,LENGTH,LENGTH,TYPE,data,len);
    }//end main constructor

    /**
     * Example: progNumber 5 passes the range test and becomes the single byte 5; progNumber 0
     * throws with the out-of-range text.
     */
    private static byte[] buildPayload( int progNumber ){
        int error = checkProgNumber(progNumber);
        if( error != 0 )
            throw new IllegalArgumentException("PayloadStartProg.constructor: "+
                    getErrText(error));
        byte[] array = new byte[NUMBER_OF_BYTES_PER_PROG_NUMBER];
        FC.convertInt2Bytes(progNumber, array, 0, NUMBER_OF_BYTES_PER_PROG_NUMBER);
        return array;
    }

    public int check(){
        if( (error = super.check()) != 0 ) return error;
        // Overwrites error with the range result, so a received byte of 0 yields
        // ERR_PROGRAM_NUMBER.
        error = checkProgNumber(getProgramNumber());
        return error;
    }
    public void process() throws InterruptedException {
        // A packet that failed check is only reported and neither counted nor interpreted.
        if( error == 0 ){
            // Outgoing commands are counted; incoming ones go to the emulator to run.
            if( out ) cp.incCommandCounter();
            else cp.interpretCommand(this);
            Util.showMsg(getInfoStart()+NAME+" packet: "+"prog "+getProgramNumber());
        } else showError();
    }
    public int getProgramNumber(){
        // Read as unsigned, so a byte of 0xFF gives 255 rather than -1.
        return FC.unsignedBytes2Int(data,0,NUMBER_OF_BYTES_PER_PROG_NUMBER);
    }

    protected Payload getAckPacket(){
        EventMessage evMsg=null;
        try{
            // The acknowledgement event carries the program number as its only parameter.
            evMsg = new EventMessage(4154,new int[]{getProgramNumber()});
        }catch(IllegalDataFieldException e){
            Util.printThreadStackTrace(e);
            // If the event cannot be built the stack trace is printed and no acknowledgement is
            // returned.
            return null;
        }
        return new PayloadEventMessage(cp.getDESC().getHKHeader(),evMsg);
    }


    //---------------------------------------------

    private static int checkProgNumber( int progNumber ){
        // Example: with a limit of 10, numbers 1 through 10 return 0, while 0 and 11 return
        // ERR_PROGRAM_NUMBER.
        return( progNumber < 1 || progNumber > MAX_NUMBER_OF_PROGRAMS )?
                ERR_PROGRAM_NUMBER : 0;
    }
    public String getErrText(){ return getErrText(MY_ERR_MES); }
    /**
     * Static form lets buildPayload turn a code into text before any instance exists.
     */
    public static String getErrText( int err ){ return getErrText(err,MY_ERR_MES); }
}//end PayloadStartProg
