package IxreDor.Data.HkData;

import General.TimeScale;

/**
 * Extended Virtual SEV HK header information.
 * It contains real SEV HK header and some additional info data.
 */
public class HKHeaderInfo implements HKHeaderIx {
    /**
     * Wrapped header; all get and put calls below are delegated to it.
     */
    private HKHeaderIx hkHeader;
    
    private String     packetName;
    private String     msg;
    private boolean    errMsgFlag;
    
    
    /**
     * Constructor
     * @param hkHeader   SEV HK header object
     * @param packetName name of HK packet, containing this SEV HK header.
     */
    public HKHeaderInfo(HKHeaderIx hkHeader, String packetName) {
        this(hkHeader, packetName, null, false);
    }
    
    /**
     * Constructor
     * @param hkHeader   SEV HK header object
     * @param packetName name of HK packet, containing this SEV HK header
     * @param msg        informative message
     * @param errMsgFlag true, if <code>msg</code> is an error message,
     *                   false - otherwise
     */
    public HKHeaderInfo(HKHeaderIx hkHeader, String packetName, String msg,
            boolean errMsgFlag) {
        // Both header and packet name are required; the message may be null.
        if (hkHeader == null) {
            throw new IllegalArgumentException("hkHeader is null");
        }

        if (packetName == null) {
            throw new IllegalArgumentException("packetName is null");
        }

        // The header is kept by reference, so puts through this object change the wrapped header.
        this.hkHeader = hkHeader;
        this.packetName = packetName;
        this.msg = msg;
        this.errMsgFlag = errMsgFlag;
    }
    
    
    
    /**
     * Gets SEV HK header object
     * @return SEV HK header object
     */
    public HKHeaderIx getHKHeader() {
        return hkHeader;
    }
    
    /**
     * Get name of HK packet, containing this SEV HK header
     * @return name of HK packet, containing this SEV HK header
     */
    public String getPacketName() {
        return packetName;
    }
    
    /**
     * Gets informative message
     * @return informative message
     */
    public String getMsg() {
        return msg;
    }
    
    /**
     * Gets flag indicating, either <code>getMsg()</code> is an
     * error message or not.
     * @return true, if <code>getMsg()</code> is an
     *         error message, false - otherwise
     */
    public boolean getErrMsgFlag() {
        return errMsgFlag;
    }
    
    /**
     * Plain delegation to the wrapped header, like the accessors that follow.
     */
    public String  getESCVer() {
        return hkHeader.getESCVer();
    }
    
    public int     getOpState() {
        return hkHeader.getOpState();
    }
    
    public TimeScale getTime() {
        return hkHeader.getTime();
    }
    
    public TimeScale getTopSSTTime() {
        return hkHeader.getTopSSTTime();
    }
    
    public int     getTopSched() {
        return hkHeader.getTopSched();
    }
    
    /**
     * Setters write into the wrapped header; no setter exists here for next SST time or schedule.
     */
    public void putESCVer(String strValue) {
        hkHeader.putESCVer(strValue);
    }
    
    public void putOpState(int value) {
        hkHeader.putOpState(value);
    }
    
    public void putTime(TimeScale time) {
        hkHeader.putTime(time);
    }

    public void putTopSSTTime(TimeScale time) {
        hkHeader.putTopSSTTime(time);
    }
    
    public void putTopSched(int value) {
        hkHeader.putTopSched(value);
    }
    
    /**
     * Next SST time and schedule are read-only in HKHeaderIx.
     */
    public TimeScale getNextSSTTime() {
        return hkHeader.getNextSSTTime();
    }
    
    public int getNextSched() {
        return hkHeader.getNextSched();
    }
}
