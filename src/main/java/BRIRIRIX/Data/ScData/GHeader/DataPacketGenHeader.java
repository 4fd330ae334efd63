package BRIRIRIX.Data.ScData.GHeader;

import General.IllegalDataFieldException;

import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.GHeader.F_NumberOfDatabinsInLastGroup;
import IxreDor.Data.ScData.GHeader.F_SerNumOf1stDatabin;

/**
 * Data Packet General Header field structure.<br>
 * It extends the abstract general header with the first look index and the
 * number of looks in the packet, followed by the serial number of the first
 * databin and the number of databins in the last group.<br>
 */



public class DataPacketGenHeader extends AbstractDataPacketGenHeader  {
    /**
     * The general header's fields are fixed: they come from the super-constructor plus setFields,
     * and no constructor argument changes them.
     */
    public static final String MNEMONIC = "DATA_PACKET_GEN_HDR";
    public static final String NAME = "General Header of Data Packet";

    /** No consistency errors possible */
    public static final int       NUMBER_OF_CONSISTENCY_ERRORS = 0;
    public static final String[]   errConsistencies =  {  };
      
    // sample instance used to calculate the min/max lengths
    private static DataPacketGenHeader sdpgh = new DataPacketGenHeader() ;
    
    /**
     * Constructor to build new DataPacketGenHeader from the given byte array.
     * @param ba byte array with components 
     * @throws IllegalDataFieldException Reports an invalid code in the data field
     */
    public DataPacketGenHeader (byte[] ba) throws IllegalDataFieldException {
        // Parsing starts at offset 0, so the header must sit at the very beginning of the array.
        this(ba, 0);
    }

    /**
     * Constructor to build new DataPacketGenHeader from the given byte array.
     * @param ba byte array with components 
     * @param startIdx - the starting offset in the array.
     * @throws IllegalDataFieldException Reports an invalid code in the data field
     */
    public DataPacketGenHeader (byte[] ba, int startIdx) throws IllegalDataFieldException {
        // The look-specific field objects are handed to the abstract header, which then labels its
        // group index and group count as look index and look count.
        super(MNEMONIC, NAME, new F_FirstLookIndex(), new F_NumOfLooks());
        // Extraction has to follow construction, because only then is the full field list present
        // to fix the byte layout.
        extract(ba, startIdx);
        // Offsets are recomputed after extraction so that they match the values that were just
        // read.
        calcOffset();
    }
/**
 * Constructor to build new DataPacketGenHeader from the argument list.
 * @param serNumOfPacket    the source sequential packet number. Not to be confused with field SER_NUM 
 * @param firstGroupIndex   
 * @param numOfGroups       
 * @param serNumOf1stDatabin
 * @param numberOfDatabinsInLastGroup
 */
    public DataPacketGenHeader (
            long serNumOfPacket,    // should not be confused with
                   // the SER_NUM field value of this packet
                long firstGroupIndex, 
                       int numOfGroups,
                long     serNumOf1stDatabin,
                int numberOfDatabinsInLastGroup )
        throws IllegalDataFieldException { 

        // create all empty child fields
        super(MNEMONIC, NAME, new F_FirstLookIndex(), new F_NumOfLooks(),
             serNumOfPacket, firstGroupIndex, numOfGroups);

        // put all other fields
        putSerNumOf1stDatabin(serNumOf1stDatabin);
        // The two databin fields are set here because the super-constructor fills only the packet
        // number, group index and group count.
        putNumberOfDatabinsInLastGroup(numberOfDatabinsInLastGroup);

        // check() is null when the values are consistent and returns the error text otherwise.
        String errMsg = check();
        // An inconsistent argument list is raised as an unchecked IllegalArgumentException rather
        // than as IllegalDataFieldException.
        if(errMsg != null) throw new IllegalArgumentException(errMsg);

        calcOffset();
    }
   
    /**
     * Constructor to build an empty DataPacketGenHeader. The fields can be
     * accessed by setter functions.
     */
    public DataPacketGenHeader ( ) {
        super(MNEMONIC, NAME, new F_FirstLookIndex(), new F_NumOfLooks());
        calcOffset();
    }
    /**
     * The order of add() calls is the order of fields on the wire, so the two databin fields come
     * after the inherited ones.
     */
    @Override
    protected void setFields() {
        super.setFields();
        add(new F_SerNumOf1stDatabin());
        add(new F_NumberOfDatabinsInLastGroup());
      }
    /**
     * @return  The minimal possible number of bytes in this data field.
     */
    public static int getMinLength() { return sdpgh.getMinWholeBytesLength(); }

    /**
     * @return  The maximal possible number of bytes in this data field
     *                (may be Integer.MAX_VALUE for unlimited).
     */
    public static int getMaxLength() { return sdpgh.getMaxWholeBytesLength(); }

    //   Getter methods, available for all fields
    /** 
     * @return the index of the first look in the packet
     **/
    public long getFirstLookIndex() { return getFirstGroupIndex(); }
    
    /** 
     * @return the number of looks in the packet
     **/ 
    public int getNumOfLooks() { return getNumOfGroups(); }
/** 
 * @return the serial number of the first databin
 **/ 
    public long getSerNumOf1stDatabin() {
      // The key is the mnemonic of the field added in setFields; if the two get out of step, the
      // lookup fails.
      return longValue("SER_NUM_DATABIN"); 
    }

  /** 
   * @return the number of databins in the last group
   **/ 
    public int getNumberOfDatabinsInLastGroup() {
      // The value is stored as a long and narrowed to int here, so a value beyond the int range
      // would be truncated.
      return (int) longValue("N_DATABINS");
    }
    
    //   Setter methods
  /** 
   * put/set the index of the first look
   **/ 

    public void putFirstLookIndex(long value) { putFirstGroupIndex(value); }
  
/** 
 * put/set the looks count  
 * @param value - number of Looks in the packet
 **/ 
    public void putNumOfLooks(int value) { putNumOfGroups(value); }

    /**
     * This stores the value under the same key that getSerNumOf1stDatabin reads.
     */
    public void putSerNumOf1stDatabin(long value) {
      put("SER_NUM_DATABIN", value);
    }

/** 
 * put/set the databins count of the last group  
 * @param value - number of databins in the last group of looks
 **/ 
    public void putNumberOfDatabinsInLastGroup(int value) {
      put("N_DATABINS", value);
    }
    
    /** Consistency check of the field values. */
    @Override
    public String check(){
        // No checks are added beyond the inherited ones, which agrees with
        // NUMBER_OF_CONSISTENCY_ERRORS being 0.
        return super.check();
    }
}
