/*
 * Carries a time value as Timestamp bytes. Outgoing payloads are encoded from a TimeScale; the
 * no-argument constructor builds one from the default time zone. check decodes the received bytes
 * into the ts field. process and getTimeAsString then show the decoded date and time. Every
 * instance is marked urgent.
 */
package BRIRIRIX.Comm;

import BRIRIRIX.Data.Time.Timestamp;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import java.util.TimeZone;

public class PayloadTime extends PayloadBRIRIRIX {

    public static final String NAME = "TIME";
    public static final int TYPE   = 0x70; // hex 70 is a 112
    /**
     * Fixed length taken from the minimum Timestamp size, used as both bounds.
     */
    public static final int LENGTH = Timestamp.getMinLength();
//-------------------------------------------------------------------

    private static final String[] MY_ERR_MES ={};

    /**
     * Holds default values until check fills it from the payload bytes.
     */
    private Timestamp ts = new Timestamp();


    //-----------------------------------------------------
    public PayloadTime() { this( new TimeScale(TimeZone.getDefault()) ); }
    
    /**
     * The bytes are built before this(...) runs, because the explicit constructor call must come
     * first.
     */
    public PayloadTime( TimeScale time ) { this( buildPayload(time) ); }

    public PayloadTime(byte[] data){ this(data,data.length); }

    public PayloadTime(byte[] data, int len){
        super(NAME,LENGTH,LENGTH,TYPE,data,len);
        // Set on every instance, incoming or outgoing alike.
        urgent = true;
    }//end main constructor



    private static byte[] buildPayload(TimeScale time){
        try{
            // Encoding errors are printed to standard output instead of being thrown.
            return new Timestamp(time).getBytes();
        }catch(IllegalDataFieldException e){
            System.out.println(e.toString());
            return null;
        }
    }//end buildPayload



    //----------------------------------------------------
    public int check(){
        if( (error = super.check()) != 0 ) return error;
        try{
            // Decodes from offset 0; a returned message marks the packet with error 3 below.
            errMsg = ts.extract(data,0);
        }catch( IllegalDataFieldException e ){
            error = 3;
            // Outside debug mode a decode exception becomes unchecked; in debug mode only its
            // trace is printed.
            if( ! DebugParam.debug )
                throw new RuntimeException(e);
            Util.printThreadStackTrace(e);
        }
        if( errMsg != null )
            error = 3;
        return error;
    }
    public void process(){
        if( error == 0 ){
            // Shows the decoded time only when check succeeded; otherwise shows the error text.
            Util.showMsg(getInfoStart()+NAME+" packet: "+getTimeAsString());
        }else Util.showError(getInfoStart()+NAME+" packet with error:"+"\n"+getErrText());
    }

    /**
     * Zero-padded as year.month.day hour:minute:second.millis, so year 7, month 3 and 5 ms give
     * 0007.03 and .005.
     */
    public String getTimeAsString(){
        return(
                FC.padLeft(ts.getYear()+"", 4,'0')+"."+
                        FC.padLeft(""+ts.getMonth(),2,'0')+"."+
                        FC.padLeft(""+ts.getDay(),2,'0')+" "+
                        FC.padLeft(""+ts.getHour(),2,'0')+":"+
                        FC.padLeft(""+ts.getMinute(),2,'0')+":"+
                        FC.padLeft(""+ts.getSecond(),2,'0')+"."+
                        FC.padLeft(""+ts.getMillisec(),3,'0')
        );
    }
    /**
     * Returns the time decoded by the last check.
     */
    public TimeScale getTime(){ return ts.getTimeScale(); }


    //-------------------------------------------
    public String getErrText(){ return getErrText(error); }
    /**
     * Formats a code against an empty class list, so only inherited messages apply.
     */
    public static String getErrText(int err){ return getErrText(err,MY_ERR_MES); }
}//end PayloadTime
