/*
 * Field structure for a data packet header that holds two sub-structures: a general header
 * supplied by the subclass and a packet preface. setFields registers both and remembers their
 * mnemonics, and the getters and putters later address the entries by those mnemonics. So
 * setFields must run before any put, and the full constructor keeps that order. Subclasses supply
 * the ESC version accessors.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_ESCVersion;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.Preface.UniPacketPreface;

public abstract class DataPacketHeader extends  FieldStruct{

    /**
     * No consistency errors are defined here, matching the empty errConsistencies array.
     */
    public final static int NUMBER_OF_CONSISTENCY_ERRORS= 0;

     public final static String[] errConsistencies= new String[]{};
    
    
    private AbstractDataPacketGenHeader implDataPacketGenHeader;
    private String prefaceMnemonic= "UNKNOWN_PREFACE_MNEMONIC";
    
    public DataPacketHeader(String mnemonic, String name, AbstractDataPacketGenHeader implDataPacketGenHeader,  AbstractDataPacketGenHeader dataPacketGenHeader, UniPacketPreface preface) throws IllegalDataFieldException {
        super(mnemonic, name);
        this.implDataPacketGenHeader= implDataPacketGenHeader;
        setFields();
        putDataPacketGenHeader(dataPacketGenHeader);
        putPreface(preface);
    }
    
    public DataPacketHeader(String mnemonic, String name, AbstractDataPacketGenHeader implDataPacketGenHeader) {
        super(mnemonic, name);
        this.implDataPacketGenHeader= implDataPacketGenHeader;
        setFields();
    }
    
    protected void setFields() {
        // An empty preface from AppSpecificForge serves as the placeholder entry; only its
        // mnemonic is kept for later lookups.
        ProField preface= (ProField)AppSpecificForge.getEmptyPacketPreface();
        prefaceMnemonic= preface.getMnemonic();
         add(implDataPacketGenHeader);
         add(preface);
    }
   
    
    public abstract String getESCVersion();
    public abstract F_ESCVersion getESCVersionField();
    public AbstractDataPacketGenHeader getDataPacketGenHeader () {
        // Looks up by the implementation header's mnemonic, so it returns whatever header was last
        // put under that name, which can be a different object.
        return (AbstractDataPacketGenHeader)getProField(implDataPacketGenHeader.getMnemonic())  ;
    }
    public UniPacketPreface getPreface() {
       return (UniPacketPreface)getProField(prefaceMnemonic);      
    }
    
    
    public abstract void putESCVersion(String escVersion);
    public abstract void putESCVersion(F_ESCVersion escVersion);
    public void putDataPacketGenHeader(AbstractDataPacketGenHeader genHeader) { 
        put(implDataPacketGenHeader.getMnemonic(), genHeader);
    }
    /**
     * Stores under the preface mnemonic recorded by setFields.
     */
    public void putPreface(UniPacketPreface preface) { 
        put(prefaceMnemonic, preface);
    }
    
    @Override
    public String check() {  
        return super.check();
    }  
   
    
}
