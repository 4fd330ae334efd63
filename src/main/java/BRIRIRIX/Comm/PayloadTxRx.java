package BRIRIRIX.Comm;

import General.FileRW;
import General.Util;

import java.io.FileInputStream;
import java.io.IOException;

/** Holds payloads containing binary files to upload to Tx/Rx;
*     BRIRIRIX version.
*
*   A payload is array like this:
*     | chip | goal | data |
*     | 0    | 1    | ...  |
**/

public class PayloadTxRx extends PayloadBRIRIRIX 
  {
   /**
    * The payload layout is byte 0 chip, byte 1 goal, then the file content.
    */
   public static final String NAME  = "TXRX"; // name of datagram
   public static final int TYPE      = 48;  // datagram type
   /**
    * The minimum is the two header bytes plus at least one data byte.
    */
   public static final int MIN_LENGTH = 2 + 1; 
   public static final int MAX_LENGTH = -1;
   private static final int HEADER_LENGTH = 2;
   
   public static final int CHIP_RX   = 0;
   public static final int CHIP_TX   = 1;
   /**
    * CHIP_NAMES is indexed by chip code, so CHIP_NAMES[CHIP_TX] is "Tx".
    */
   public static final String[] CHIP_NAMES = {"Rx", "Tx"};  
   public static final int GOAL_INIT = 0;
   public static final int GOAL_DIAG = 1;
   public static final int GOAL_READ = 2;
   /**
    * GOAL_NAMES is indexed by goal code 0..2.
    */
   public static final String[] GOAL_NAMES = {"INITIALIZING", "DIAGNOSTIC", "READ BACK"};
   private static final int DATA_OFFSET = HEADER_LENGTH;

   /**
    * These are the payload-specific codes returned by the chip and goal checks.
    */
   public static final int ERR_ILLEGAL_CHIP_NUMBER = 4;
   public static final int ERR_ILLEGAL_GOAL_NUMBER = 5;
   
   private static final String[] MY_ERR_MES = { 
       "Illegal chip number, should be 0 for Rx and 1 for Tx",
       "Illegal goal number, should 0, 1, or 2"};
       
   public static final int MY_NUMBER_OF_ERRORS = 8;

/** Constructor for creatig command.
**/
   public PayloadTxRx (int chipNumber, int goalNumber, String file) throws IOException
		 {this(toByteArray(chipNumber, goalNumber, file)); }

/** Constructor for reading data from socket.
*   @param data source of data/
**/
   public PayloadTxRx (byte[] data) { this (data, data.length); }

/** Constructor for reading data from socket.
*   @param data source of data/
*   @param length number of elements in data array.
**/
   public PayloadTxRx (byte[] data, int length)
      { super (NAME, MIN_LENGTH, MAX_LENGTH, TYPE, data, length);
        // super() must store data first, because the chip and goal are read back from data[0] and
        // data[1]. A bad code makes the constructor throw instead of leaving the instance for
        // check().
        if (checkChipNumber() != 0) 
		      throw new IllegalArgumentException(
                "Illegal number of *chip*: " + getChipNumber());
        if (checkGoalNumber() != 0) 
		      throw new IllegalArgumentException(
                "Illegal number of *goal*: " + getGoalNumber()); }

/** Converts data from comand line to byte arrray to be transmitted.
* @param chipNumber chip number
* @param goalNumber goal number
* @param file name of file to upload
**/
   public static byte[] toByteArray(int chipNumber, int goalNumber, String file) 
   throws IOException
     { int err;
	     // Codes are validated before the file is touched, so a bad code throws before any I/O.
	     if ((err = checkChipNumber(chipNumber)) != 0) 
		      throw new IllegalArgumentException(getErrText(err));
		   if ((err = checkGoalNumber(goalNumber)) != 0) 
		      throw new IllegalArgumentException(getErrText(err));
			 // The array is the file plus the 2 header bytes. A 1000-byte file gives 1002 bytes
			 // with its content at offset 2, and process() reports len = 1000.
			 int fileLength = (int) FileRW.getLength(file);
			 byte[] data = new byte[fileLength + HEADER_LENGTH];
			 FileInputStream is = null;
			 data[0] = (byte) chipNumber;
			 data[1] = (byte) goalNumber;
       try 
           { is =  new FileInputStream(file);
             // The file content is read in a single read call into the space after the header.
             is.read(data, DATA_OFFSET, fileLength); }
       finally 
         { if (is != null) 
             try { is.close(); }
             catch (IOException ex) { Util.printThreadStackTrace(ex); }}
  	   return data; }
    
/** Checks payload.
*   @return 0 if enything is OK, error code if error occurs.
**/   
   @Override
    public int check ()
     { if((error = super.check()) != 0) return error;
	     int err = checkChipNumber();
       // The goal is checked only when the chip is valid, so the first failing code is returned.
       if (err == 0) err = checkGoalNumber();
       return err; }

/** Processes payload.
*/
   @Override
   public void process() 
     { if (error == 0) 
         { Util.showMsg(getInfoStart() + NAME + " packet: " +
            "chip " + getChipName() + ", goal " + getGoalName() + 
            ", len = " + (getLength() - HEADER_LENGTH)); }
       else Util.showError(getInfoStart() + NAME + " packet with error:" +
                        "\n" + getErrText()); }

/** Returns chip number.
*/
   public int getChipNumber() { return data[0] & 0xFF; }
   
/** Returns goal number. 
*/
   public int getGoalNumber() { return data[1] & 0xFF; }

/** Returns chip name string name. 
*/	 
   public String getChipName()
       { int number = getChipNumber();
	       // getChipNumber masks with 0xFF, so the value is 0..255 and never negative. This check
	       // keeps the index inside CHIP_NAMES.
	       if (checkChipNumber(number) == 0) 
			     return PayloadTxRx.CHIP_NAMES[number];
		     else return "UNKNOWN"; }

/** Returns goal name string name. 
*/		 
   public String getGoalName()
      { int number = getGoalNumber();
	      // Only goals 0, 1 and 2 pass, matching the three GOAL_NAMES entries.
	      if (checkGoalNumber(number) == 0) 
			     return PayloadTxRx.GOAL_NAMES[getGoalNumber()];
		    else return "UNKNOWN"; }
	 
/** Returns error code of deviation of chip number from the 
*   appropriate range. If number is OK, 0 is returned.
*/
    public int checkChipNumber()
      { return checkChipNumber(getChipNumber()); }

/** Returns error code of deviation of goal number from the 
*   appropriate range. If number is OK, 0 is returned.
*/
    public int checkGoalNumber()
      { return checkGoalNumber(getGoalNumber()); }
	  
/** Returns error code of deviation of chip number from the 
*   appropriate range. If number is OK, 0 is returned.
*/
   public static int checkChipNumber(int numb)
     { if (numb == CHIP_RX || numb <= CHIP_TX) return 0;
       else return ERR_ILLEGAL_CHIP_NUMBER; }

/** Returns error code of deviation of goal number from the 
*   appropriate range. If number is OK, 0 is returned.
*/
   public static int checkGoalNumber(int numb)
     { if (numb == GOAL_INIT || 
           numb == GOAL_DIAG || 
           numb == GOAL_READ) return 0;
       else return ERR_ILLEGAL_GOAL_NUMBER; }

/** Returns text of  error *error*
*/   
   @Override
   public String getErrText()
     { return getErrText(MY_ERR_MES); }
	 
/** Returns error text of *numb*.
*   @param numb - error
*/
   public static String getErrText(int numb)
     { return getErrText(numb, MY_ERR_MES); }
  }
