/*
 * Builds and validates a PCI command packet: one operation byte (0 or 1, named through
 * Const.PCI_OPERATION_NAMES) followed by whole (address, data) pairs. toByteArray checks the
 * operation and the file size before reading the file. The byte-array constructor re-checks the
 * operation and the pair alignment, throwing IllegalArgumentException on a violation. process()
 * only reports the operation, the pair count and the source file.
 */
package BRIRIRIX.Comm;

import General.Util;

import IxreDor.Const;

import java.io.File;
import java.io.IOException;

/**
 * Implementation of PCI_CMD payload. <p>
 * The first byte is an operation code <op>, possible values are  <p>
 * <dir>
 * <li> 0, "WRITE"
 * <li> 1, "READ"
 * </dir>
 * <p> Followed by a byte array of (address,data) pairs. <p>
 * <i>Constraints </i> <p>
 * Length of the pairs part is a multiple of the (address,data) pair length.
 */

public class PayloadPCICmd extends PayloadBRIRIRIX {

   public static final String NAME       = "PCI_CMD";
   public static final int    TYPE       = 0x40;
   private static final int
     BYTES_PER_PCI_ADDRESS = Const.getBytesPerPCIAddress(),
     BYTES_PER_PCI_DATA    = Const.getBytesPerPCIData(),
     BYTES_PER_PCI_PAIR    = BYTES_PER_PCI_ADDRESS + BYTES_PER_PCI_DATA;
   /**
    * The minimum is the operation byte plus one pair.
    */
   public static final int    MIN_LENGTH = 1 + BYTES_PER_PCI_PAIR,
                              MAX_LENGTH = -1;

   public static final int
     ERR_ILLEGAL_OPERATION                            = 4,
     ERR_INPUT_FILE_ZERO_LENGTH                       = 5,
     ERR_INPUT_FILE_NOT_MULTIPLE_OF_PAIR_LENGTH       = 6;
   private static final int
     HEADER_LENGTH                                    = 1;

   private static final String[]
     MY_ERR_MES = {
       "Illegal operation, should be 0 for WRITE and 1 for READ",
       "Illegal operation, input file has zero length",
       "Illegal operation, input file length is not multiple of " +
          BYTES_PER_PCI_PAIR
     };
   public static  final int  MY_NUMBER_OF_ERRORS = 8;

   // data fields
   private String filename;

   public PayloadPCICmd(int operation, String fileName)
                                                 throws IOException {
     this(toByteArray(operation,fileName));
     // This is set after this(...), which must come first; it stays null for packets built from
     // bytes, so process() then omits the file line.
     filename = fileName; // for showing purposes
   }

   public PayloadPCICmd(byte[] data) {
     this(data,data.length);
   }
   public PayloadPCICmd(byte[] data, int length) {
     super(NAME,MIN_LENGTH,MAX_LENGTH,TYPE,data,length);
     // Violations throw here instead of waiting for check(), so a malformed packet cannot be
     // constructed at all.
     if (checkOperationCode() != 0)
        throw new IllegalArgumentException(
                   "Illegal operation: " + getOperationCode());
     // With 4-byte addresses and 4-byte data, a length of 17 passes (16 bytes, 2 pairs), while 18
     // is rejected.
     if ((length-HEADER_LENGTH) % BYTES_PER_PCI_PAIR != 0)
        throw new IllegalArgumentException(
                  "data length - " + HEADER_LENGTH +
                  " is not multiple of " + BYTES_PER_PCI_PAIR);
   }

   public static byte[] toByteArray(int operationCode, // 0 WRITE, 1 READ
                                    String filename)
                                                 throws IOException {
     int error = 0;
     if ((error=checkOperationCode(operationCode)) != 0)
      throw new IllegalArgumentException(getErrText(error));

     // File.length returns 0 for a file that does not exist, so a missing file is reported as zero
     // length.
     long length = new File(filename).length();

     if (length == 0) {
       error = ERR_INPUT_FILE_ZERO_LENGTH;
       throw new IllegalArgumentException(getErrText(error));
     }
     // Alignment is checked on the file size before the file is read.
     if (length % BYTES_PER_PCI_PAIR != 0) {
       error = ERR_INPUT_FILE_NOT_MULTIPLE_OF_PAIR_LENGTH;
       throw new IllegalArgumentException(getErrText(error));
     }
     byte[] commandData = Util.file2array(filename);
     byte[] data = new byte[HEADER_LENGTH + commandData.length];
     // The cast keeps the low byte; the code is already known to be 0 or 1 here.
     data[0] = (byte)operationCode;
     System.arraycopy(commandData,0,data,HEADER_LENGTH,
                      commandData.length);
     return data;
   }

   public int check() {
     return super.check();
   }

   public void process() {
     // The pair count excludes the one-byte header; for 17 bytes with 8-byte pairs it is 2.
     int numberOfPairs = (length - HEADER_LENGTH) / BYTES_PER_PCI_PAIR;
     if (error == 0) {
       Util.showMsg(
           getInfoStart() + NAME + " packet: " +
            "Operation " + getOperationName() +
            ", command\'s count = " + numberOfPairs +
            (filename != null
               ? "\nfile: " + filename
               : "" )
                   );
     } else {
       showError();
     }
   }
   /** Returns operation code. */
   public int getOperationCode() {
     // The mask reads the byte as 0 to 255, so high values stay positive and are rejected by
     // checkOperationCode rather than going negative.
     return data[0] & 0xff;
   }
   public String getOperationName() {
     int operationCode = getOperationCode();
     // The name array is indexed only after validation, so the index is 0 or 1.
     if (checkOperationCode(operationCode) == 0)
        return Const.PCI_OPERATION_NAMES[operationCode];
     return "UNKNOWN";
   }

   public int checkOperationCode() {
     return checkOperationCode(getOperationCode());
   }
   public static int checkOperationCode(int operationCode) {
     if (operationCode != 1 &&
         operationCode != 0)
        return ERR_ILLEGAL_OPERATION;
     return 0;
   }

   public String getErrText() { return getErrText(MY_ERR_MES); }
   static  public String getErrText(int err) {
     return getErrText(err,MY_ERR_MES);
   }
}
