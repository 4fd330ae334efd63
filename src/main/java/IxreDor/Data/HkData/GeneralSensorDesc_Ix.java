package IxreDor.Data.HkData;

/**
 * Generic methods for all sensor descriptors:
 * analog, digital, multi-value.
 */
public interface GeneralSensorDesc_Ix {
    public String getMnemonic();
    public String getShortName();
    public String getComment();
    
    /**
     * Position of the sensor within its group.
     */
    public int     getIndexInGroup();
    public int     getSlotNumber();
    public boolean isDynamic();
    public boolean isAnalog();
    
    /**
     * Converts raw integer value in DAS HK packet to physical value
     * @param inpValue value in DAS HK packet
     * @return physical value
     */    
    public double  getPhysicalValue(int inpValue);
    
    /**
     * Returns mnemonic string of group
     * @return mnemonic string of group
     */
    public String getGroupMnemonic();
    /**
     * Pluggability and group type are reported per sensor descriptor for grouping.
     */
    public boolean isPluggable();
    public int     getGroupType();
}
