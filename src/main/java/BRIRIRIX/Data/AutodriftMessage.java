/*
 * Holds a fixed-order record of a timestamp followed by four two-byte unsigned fields: approximate
 * F-layer and E-layer heights and recommended F-layer and E-layer frequencies. A record is either
 * decoded from a byte array at an offset or built from values. When it is built from values, each
 * value is converted into its field's stored units, the record is checked, and a failed check
 * throws IllegalArgumentException. Each quantity can be read or written as the raw stored integer,
 * in kilometres or kilohertz, or in any given Units, all through the field description's external
 * units. calcOffset is the last step of every constructor.
 */
package BRIRIRIX.Data;

import BRIRIRIX.Data.Time.Timestamp;

import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Data.FieldStruct;

/**
 * field structure for autodrift messages
 * 
 * 
 */

public class AutodriftMessage extends FieldStruct{
    public static final String MNEMONIC = "AUTO_DRIFT_MSG";
    public static final String NAME = "Auto-drift Message";
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[] errConsistencies = {};

    public AutodriftMessage(){
        super(MNEMONIC,NAME);
        setFields(); calcOffset();
    }

    /**
     * Same as decoding at offset 0.
     */
    public AutodriftMessage(byte[] data) throws IllegalDataFieldException{
        this(data,0);
    }

    public AutodriftMessage(byte[] data,int offset) throws IllegalDataFieldException{
        super(MNEMONIC,NAME);
        setFields(); 
        // setFields must run first so that extract has the ordered field list to decode into.
        extract(data, offset); 
        calcOffset();
    }


    /**
     * The height arguments are in kilometres and the frequency arguments in kilohertz; the put
     * methods convert them and truncate them to integers.
     */
    public AutodriftMessage(final TimeScale time, final double approxHeightFLayer_km, final double recmndFreqFLayer_kHz, final double approxHeightELayer_km, final double recmndFreqELayer_kHz) throws IllegalDataFieldException{
        super(MNEMONIC,NAME);
        setFields(); 
        putTime(time);
        putApproxHeightFLayer_km(approxHeightFLayer_km);
        putRecmndFreqFLayer_kHz(recmndFreqFLayer_kHz);
        putApproxHeightELayer_km(approxHeightELayer_km);
        putRecmndFreqELayer_kHz(recmndFreqELayer_kHz);
        // check runs only after all five fields are filled; a non-null message aborts construction
        // before calcOffset.
        final String errMsg = check();
        if(errMsg != null) throw new IllegalArgumentException(errMsg);
        calcOffset();
    }

    private void setFields() {
        add(new Timestamp());
        add(new F_ApproxHeightFLayer());
        add(new F_RecmndFreqFLayer());
        add(new F_ApproxHeightELayer());
        add(new F_RecmndFreqELayer());
    }

    /**
     * A template instance built once when the class loads, used only to answer the static length
     * queries.
     */
    private static AutodriftMessage adm = new AutodriftMessage();

    public static int getMinLength(){
        return adm.getMinWholeBytesLength();
    }

    public static int getMaxLength(){
        return adm.getMaxWholeBytesLength();
    }

    
    public TimeScale getTime(){
        return ((Timestamp)getProField("TS")).getTimeScale();
    }
    
    
    public int getApproxHeightFLayer() {
        return (int)longValue("H_F-LAYER");
    }    
    
    public int getApproxHeightFLayer_km() {
        return (int)getApproxHeightFLayer(U_km.get());
    } 
    
    public double getApproxHeightFLayer(final Units units) {
        // The stored integer is wrapped as a quantity in the field's external units and then
        // converted to the requested units.
        return FD_ApproxHeightFLayer.desc.getExtUnits().qy(getApproxHeightFLayer()).get(units);
    } 
    
    public int getRecmndFreqFLayer() {
        return (int)longValue("FR_F-Layer");
    }    

    public int getRecmndFreqFLayer_kHz() {
        return (int)getRecmndFreqFLayer(U_kHz.get());
    }    
    
    public double getRecmndFreqFLayer(final Units units) {
        // The frequency fields are stored in kHz, so asking for kHz returns the stored number
        // unchanged, for example 5000 stays 5000.
        return FD_RecmndFreqFLayer.desc.getExtUnits().qy(getRecmndFreqFLayer()).get(units);
    }   
    
    
    public int getApproxHeightELayer() {
        return (int)longValue("H_E-LAYER");
    }    
    
    public int getApproxHeightELayer_km() {
        return (int)getApproxHeightELayer(U_km.get());
    } 
    
    public double getApproxHeightELayer(final Units units) {
        return FD_ApproxHeightELayer.desc.getExtUnits().qy(getApproxHeightELayer()).get(units);
    } 
    
    public int getRecmndFreqELayer() {
        return (int)longValue("FR_E-Layer");
    }    

    public int getRecmndFreqELayer_kHz() {
        return (int)getRecmndFreqELayer(U_kHz.get());
    }    
    
    public double getRecmndFreqELayer(final Units units) {
        return FD_RecmndFreqELayer.desc.getExtUnits().qy(getRecmndFreqELayer()).get(units);
    }   
    
    
     
    public void putTime(TimeScale time){
        ((Timestamp)getProField("TS")).putTime(time);
    }

    
    public void putApproxHeightFLayer(final int value) {
        put("H_F-LAYER", value);
    } 
    
    public void putApproxHeightFLayer_km(final double value) {
        putApproxHeightFLayer(value, U_km.get());
    } 
    
    public void putApproxHeightFLayer(final double value, final Units units) {
        // The value is converted into the stored units and cast to int, so any fraction is dropped
        // rather than rounded.
        putApproxHeightFLayer((int)units.qy(value).get(FD_ApproxHeightFLayer.desc.getExtUnits()));
    } 
    
    
    public void putRecmndFreqFLayer(final int value) {
        put("FR_F-Layer", value);
    } 
    
    public void putRecmndFreqFLayer_kHz(final double value) {
        putRecmndFreqFLayer(value, U_kHz.get());
    } 
    
    public void putRecmndFreqFLayer(final double value, final Units units) {
        // With kHz storage, putRecmndFreqFLayer_kHz(5000.7) stores 5000.
        putRecmndFreqFLayer((int)units.qy(value).get(FD_RecmndFreqFLayer.desc.getExtUnits()));
    } 
    
    
    public void putApproxHeightELayer(final int value) {
        put("H_E-LAYER", value);
    } 
    
    public void putApproxHeightELayer_km(final double value) {
        putApproxHeightELayer(value, U_km.get());
    } 
    
    public void putApproxHeightELayer(final double value, final Units units) {
        putApproxHeightELayer((int)units.qy(value).get(FD_ApproxHeightELayer.desc.getExtUnits()));
    }
     
    
    public void putRecmndFreqELayer(final int value) {
        put("FR_E-Layer", value);
    } 

    public void putRecmndFreqELayer_kHz(final double value) {
        putRecmndFreqELayer(value, U_kHz.get());
    } 
    
    public void putRecmndFreqELayer(final double value, final Units units) {
        putRecmndFreqELayer((int)units.qy(value).get(FD_RecmndFreqELayer.desc.getExtUnits()));
    } 

    

    /**
     * Adds no checks of its own; the parent's result is passed through.
     */
    public String check(){
        String errMsg = super.check();
        if(errMsg!=null) return errMsg;
        return null;
    }

}
