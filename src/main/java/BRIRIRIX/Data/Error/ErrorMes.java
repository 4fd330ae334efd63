package BRIRIRIX.Data.Error;

import General.IllegalDataFieldException;

import IxreDor.Data.FieldStruct;

/**
 * DTC Specific data - Error message.
 */
public class ErrorMes extends FieldStruct {

    /**
     * Structure mnemonic
     */
     public static final String MNEMONIC = "ERROR_MSG";
     /**
      * Structure name
      */
     public static final String NAME = "Error Message Structure";
    
    /**
     * Number of consistency checks
     */
    public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

    /**
     * Consistency check error messages of the given class
     */
    public static final String[] errConsistencies = new String[NUMBER_OF_CONSISTENCY_ERRORS];
    
    /**
     * Sample instance used to compute lengths
     */
    private static ErrorMes err = new ErrorMes(); // for length

    /**
     * Different ctor's for different cases. Usually constructed for the new
     * empty package to be created.
     */
    public ErrorMes() {
        super(MNEMONIC, NAME);
        // Fields must be registered before calcOffset so that offsets are computed over ERROR_ID,
        // INFO_QTY and INFO_ITEMS in that order.
        setFields(); 
        calcOffset();
    }

    public ErrorMes(byte[] data) throws IllegalDataFieldException {
        this(data, 0);
    }

    public ErrorMes(byte[] data, int offset) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields(); // required for extract
        extract(data, offset);
        calcOffset();
    }

    /**
     * ErrorMsg ctor with field values
     * 
     * @throws IllegalDataFieldException if field value(s) is incorrect 
     * 
     */
    public ErrorMes(final int errorID, final int[] infoItems) throws IllegalDataFieldException {
        super(MNEMONIC, NAME);
        setFields(); 
        put("ERROR_ID", errorID);
        // The count is stored before the items, matching the pairing set in setFields. A null
        // array gives a count of 0 and leaves INFO_ITEMS unset.
        put("INFO_QTY", infoItems!=null ? infoItems.length : 0);
        if(infoItems!=null)
            put("INFO_ITEMS", infoItems);
        //check my data validity
        final String errMsg = check();
        // A failed check is raised as IllegalArgumentException, not the declared
        // IllegalDataFieldException.
        if (errMsg != null)
            throw new IllegalArgumentException(errMsg);
        
        calcOffset();
    }

    
    private void setFields() {
        add(new F_ErrorID());
        add(new F_NumberOfInfoItems());
        add(new FA_InfoItems());
        // Pairs INFO_ITEMS with INFO_QTY as its count field.
        setArrayType("INFO_ITEMS", "INFO_QTY");
    }

    /**
     * Return package minimum whole bytes length
     * @return int length
     */
    public static int getMinLength(){
        // Lengths come from the static sample, so they depend only on the field layout, never on
        // an instance's values.
        return err.getMinWholeBytesLength();
    }

    /**
     * Return package maximum whole bytes length
     * @return int length
     */    
    public static int getMaxLength(){
        // For example, a 2-octet id, a 1-octet count and at most 9 two-octet items give 2 + 1 +
        // 9*2 = 21 bytes.
        return err.getMaxWholeBytesLength();
    }
    
    public int getErrorID() {
        return (int)longValue("ERROR_ID");
    }

    public int getNumberOfInfoItems() {
        return (int) longValue("INFO_QTY");
    }

    public int getInfoItem(int index) {
        F_InfoItem infoItem = ((FA_InfoItems)getProField("INFO_ITEMS")).
                getProField(index);
        return (int) infoItem.longValue();
    }

    public int[] getInfoItems() {
        return ((FA_InfoItems)getProField("INFO_ITEMS")).intValues();
    }
    
    /**
     * Check data validity
     * @return error description or null
     */
    public String check(){
        // No checks of its own are added (NUMBER_OF_CONSISTENCY_ERRORS is 0), so the result is
        // whatever the base check reports.
        String errMsg = super.check();
        if(errMsg!=null)return errMsg;
        return errMsg;
    }
    
}
