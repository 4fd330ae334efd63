package BRIRIRIX.Data.HkData;

/**
 * 
 * HW component specifier class.
 * 
 * 
 */
public abstract class AbstractHWComponent {

    /**
     * HW component mnemonic
     */
    private String mnemonic;

    /**
     * HW component type
     */
    private int type;

    /**
     * HW component status
     */
    protected int status;

    /**
     * HW component recommendation
     */
    protected String recommendation;

    /**
     * HW component comments
     */
    protected String comments;
    
    /**
     * HW component type names
     */
    private static final String[] HWC_TYPE_NAMES = {"LRM", "FRU"};
    
    /**
     * LRM HW component type
     */
    public static final int HWC_TYPE_LRM = 0;
    
    /**
     * FRU HW component type
     */
    public static final int HWC_TYPE_FRU = 1;

    /**
     * Unknown HW component status
     */
    public static final int HWC_STATUS_UNKNOWN = 0;

    /**
     * GO HW component status
     */
    public static final int HWC_STATUS_GO = 1;

    /**
     * NO GO HW component status
     */
    public static final int HWC_STATUS_NOGO = 2;

    /**
     * Suspected HW component status
     */
    public static final int HWC_STATUS_SUSPECTED = 3;
    
     /**
      * Mapped Case 1 index
      */
     public static final int CASE_1_INDEX = 0;
     /**
      * Mapped Case 2 index
      */
    public static final int CASE_2_INDEX = 1;
    /**
     * Mapped Case 3 index
     */
    public static final int CASE_3_INDEX = 2;
    /**
     * Mapped Case 4 index
     */
    public static final int CASE_4_INDEX = 3;



    /**
     * Ctor.
     * 
     * create component with mandatory fields. 
     * 
     */
    public AbstractHWComponent(final String mnemonic, final int type) {

        this.mnemonic = mnemonic;
        this.type = type;
        // init is public and can be overridden. An override runs here, before any subclass field
        // initializers.
        init();
    }

    /**
     * Ctor.
     * 
     * create component without mnemonic and type. 
     */
    public AbstractHWComponent() {
        // Mnemonic stays null and type stays 0, so such a component reports the "LRM" type name.
        init();
    }
    
    /**
     * Init.
     * 
     */
    public void init() {
        // Resets the result of any earlier check. Calling init again discards status,
        // recommendation and comments.
        status = HWC_STATUS_UNKNOWN;
        recommendation = null;
        comments =  null;
    }

    /**
     * Getter for mnemonic.
     * 
     * @return hw component mnemonic
     */
    public String getMnemonic() {
        return mnemonic;
    }

    /**
     * Getter for HWC type.
     * 
     * @return hw component type
     */
    public int getType() {
        return type;
    }
    
    /**
     * Getter for HWC type name.
     * 
     * @return hw component type name
     */
    public String getTypeName() {
        // The type indexes HWC_TYPE_NAMES, so only HWC_TYPE_LRM (0) and HWC_TYPE_FRU (1) are
        // valid. Any other value throws ArrayIndexOutOfBoundsException.
        return HWC_TYPE_NAMES[type];
    }

    /**
     * Getter for HWC status.
     * 
     * @return hw component status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Getter if GO status.
     * 
     * @return boolean is status go
     */
    public boolean isGoStatus() {
        // Only GO counts. UNKNOWN and SUSPECTED both give false.
        if(status == HWC_STATUS_GO) {
            return true;
        }
        return false;
    }

    
    /**
     * Getter if failed.
     * 
     * @return boolean is failed status (no go or suspected)
     */
    public boolean isFailed() {
        // UNKNOWN is neither GO nor failed, so !isGoStatus() is not the same as isFailed().
        if(status == HWC_STATUS_NOGO ||
                status == HWC_STATUS_SUSPECTED) {
            return true;
        }
        return false;
    }
    
    
    /**
     * Getter if NO GO status.
     * 
     * @return boolean is status NO GO
     */
    public boolean isNoGoStatus() {
        // Narrower than isFailed: SUSPECTED gives false here.
        if(status == HWC_STATUS_NOGO ) {
            return true;
        }
        return false;
    }

    
    /**
     * Getter for HWC recommendation.
     * 
     * @return hw component recommendation
     */
    public String getRecommendation() {
        return recommendation;
    }

    
    /**
     * Getter for HWC comments.
     * 
     * @return hw component comments
     */
    public String getComments() {
        return comments;
    }

    
    /**
     * Check component.
     * 
     * @param sensors analog sensors data
     * @return if check ok return true, otherwise false
     */
    public abstract boolean check(AllSensors sensors);
}
