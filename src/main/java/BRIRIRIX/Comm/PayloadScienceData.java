/*
 * Wraps a science-data payload and hands its decoding to a DataPayloadCracker that each
 * constructor creates with the opcode and this object. check first runs the inherited checks and
 * then builds an empty data packet header for the packet type. In debug or verbose mode it may
 * dump the raw bytes of an incoming packet once. It then extracts the header from the data and
 * passes it to the cracker. The remaining public methods forward straight to the cracker, so check
 * is the point where the cracker receives its header.
 */
package BRIRIRIX.Comm;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.Util;

import IxreDor.Comm.Payload;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataProducer;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.DataPayloadCracker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Science data packet. In debug or verbose mode the first incoming raw payload
 * is saved to the file scData.pkt.
 */
public class PayloadScienceData extends PayloadBRIRIRIX implements DataProducer {

    /**
     * Every stop, release, finishing, data and process call is forwarded to this object.
     */
    private DataPayloadCracker payloadCracker;

    /**
     * Passes no data to the superclass (the implicit no-argument super constructor runs), so only
     * the category and the cracker are set here.
     */
    public PayloadScienceData(int operationCode){
        category = Payload.Cat.SC;
        payloadCracker = new DataPayloadCracker(operationCode,this);
    }

    public PayloadScienceData
            ( int operationCode, String name, int min_length, int max_length, int type, byte[] data ){
        // Uses the whole array as the payload length.
        this(operationCode,name,min_length,max_length,type,data,data.length);
    }

    public PayloadScienceData
            ( int operationCode, String name, int min_length, int max_length, int type, byte[] data, int len ){
        super(name,min_length,max_length,type,data,len);
        category = Payload.Cat.SC;
        payloadCracker = new DataPayloadCracker(operationCode,this);
    }

    /**
     * Kept per instance, so each object writes the dump file at most once, and a later object
     * overwrites the same file because FileOutputStream truncates by default.
     */
    private boolean packetSaved = false;
    @Override
    public int check(){
        // A nonzero inherited error returns at once, so neither the header nor the cracker is
        // touched.
        if( (error = super.check()) != 0 )
            return error;
        // The header template depends on the packet type, which extract below fills.
        DataPacketHeader dph
                = AppSpecificForge.getEmptyDataPacketHeader(type);
        try {
            // Dumps only incoming packets (out is false), and only when debug is on or the verbose
            // level is nonzero.
            if( ! packetSaved && ! out && (DebugParam.debug||DebugParam.verboseLevel!=0) ) {
                File file = new File("scData.pkt");
                BufferedOutputStream os = null;
                try{
                    os = new BufferedOutputStream(new FileOutputStream(file));
                    os.write(data,0,PAYLOAD_MAX_LENGTH);
                    os.flush();
                }catch(IOException ex){
                    // A write failure is reported but does not fail the check, and packetSaved is
                    // still set below, so the dump is not retried.
                    Util.showError("Error during saving raw payload: "+ex.toString());
                }finally{
                    // os stays null if opening the file failed, so close is only attempted on a
                    // stream that exists.
                    if( os != null )
                        try{
                            os.close();
                        }catch(IOException ex){ Util.printThreadStackTrace(ex); }
                }
                packetSaved = true;
            }
            // extract reports field problems as a message, and a non-null message turns into error
            // 3 further down.
            errMsg = dph.extract(data);
            // Reached only when extract did not throw, so the cracker never receives a half-read
            // header.
            payloadCracker.setDPH(dph);
        }catch( IllegalDataFieldException e ){
            // Outside debug mode the failure is rethrown unchecked; in debug mode the stack trace
            // is printed and check returns 3.
            error = 3;
            if( ! DebugParam.debug )
                throw new RuntimeException(e);
            Util.printThreadStackTrace(e);
        }

        if( errMsg != null )
            error = 3;
        return error;
    }//end check


    public void stopCurrentProgram() throws InterruptedException{
        payloadCracker.stopCurrentProgram();
    }
    public void release() throws InterruptedException{
        payloadCracker.release();
    }
    public void setFinishing(){
        payloadCracker.finishing();
    }

    public Object getAbstractData() throws InterruptedException {
        return payloadCracker.getAbstractData();
    }

    public void process() throws InterruptedException {
        payloadCracker.process();
    }

    /**
     * No class-specific messages, so only the inherited error texts apply.
     */
    public String getErrText(){ return getErrText(null); }
}//end PayloadScienceData
