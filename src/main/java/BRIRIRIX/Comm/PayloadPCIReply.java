/*
 * Handles a PCI reply payload that is a headerless run of (address, data) pairs. Replies built
 * from a file are checked for non-zero size and pair alignment before the file is read, and
 * received ones are checked for alignment in check(). process() shows only the pair count for
 * outgoing packets. Incoming ones are formatted as pairs and also passed to the PCI panel of the
 * development panel.
 */
package BRIRIRIX.Comm;

import General.Util;

import IxreDor.Const;

import java.io.File;
import java.io.IOException;

/**
 * Implementation of PCI_REPLY payload. <p>
 * <i>Constraints </i> <p>
 * Total length of payload is a multiple of the (address,data) pair length.
 */

public class PayloadPCIReply extends PayloadBRIRIRIX {

   public static final String NAME       = "PCI_REPLY";
   public static final int    TYPE       = 0xDE;
   private static final int
     BYTES_PER_PCI_ADDRESS = Const.getBytesPerPCIAddress(),
     BYTES_PER_PCI_DATA    = Const.getBytesPerPCIData(),
     BYTES_PER_PCI_PAIR    = BYTES_PER_PCI_ADDRESS + BYTES_PER_PCI_DATA;
   /**
    * With no header, the minimum is exactly one pair.
    */
   public static final int    MIN_LENGTH = 0 + BYTES_PER_PCI_PAIR,
                              MAX_LENGTH = -1;

   public static final int
     ERR_INPUT_FILE_ZERO_LENGTH                       = 4,
     ERR_INPUT_FILE_NOT_MULTIPLE_OF_PAIR_LENGTH       = 5;
   /**
    * With a zero header, pairs start at byte 0 and the pair count is length divided by the pair
    * size.
    */
   private static final int
     HEADER_LENGTH                                    = 0;

   private static final String[]
     MY_ERR_MES = {
       "Illegal operation, input file has zero length",
       "Illegal operation, input file length is not multiple of " +
          BYTES_PER_PCI_PAIR
     };

   // data fields
   private String filename;

   public PayloadPCIReply(String fileName)
                                                 throws IOException {
     this(toByteArray(fileName));
     // This stays null for packets built from bytes, which drops the file line from the message.
     filename = fileName; // for showing purposes
   }

   public PayloadPCIReply(byte[] data) {
     this(data,data.length);
   }
   public PayloadPCIReply(byte[] data, int length) {
     super(NAME,MIN_LENGTH,MAX_LENGTH,TYPE,data,length);
   }

   public static byte[] toByteArray(String filename)
                                                 throws IOException {
     int error = 0;

     // A missing file also yields 0 here and is reported as zero length.
     long length = new File(filename).length();

     if (length == 0) {
       error = ERR_INPUT_FILE_ZERO_LENGTH;
       throw new IllegalArgumentException(getErrText(error));
     }
     if (length % BYTES_PER_PCI_PAIR != 0) {
       error = ERR_INPUT_FILE_NOT_MULTIPLE_OF_PAIR_LENGTH;
       throw new IllegalArgumentException(getErrText(error));
     }
     return Util.file2array(filename);
   }

   public int check() {
     // Alignment is checked only after the base check passes; with 8-byte pairs, 12 bytes gives
     // ERR_INPUT_FILE_NOT_MULTIPLE_OF_PAIR_LENGTH.
     if (super.check() == 0 && length % BYTES_PER_PCI_PAIR != 0)
       error = ERR_INPUT_FILE_NOT_MULTIPLE_OF_PAIR_LENGTH;
     return error;
   }

   public void process() {
     if (error == 0) {
       int numberOfPairs = length / BYTES_PER_PCI_PAIR;
       if (out)
         Util.showMsg(
             getInfoStart() + NAME + " packet: " +
              "command\'s count = " + numberOfPairs +
              (filename != null
                 ? "\nfile: " + filename
                 : "" )
                     );
       else {
         // The pairs are formatted from the raw data using the separate address and data widths.
         String s = Util.addrDataPairs2Str(data, HEADER_LENGTH,
                               numberOfPairs,
                               BYTES_PER_PCI_ADDRESS, BYTES_PER_PCI_DATA,
                               false);
         Util.showMsg(
             getInfoStart() + NAME + " packet: " + "\n" +
             s + "\n"
                     );
         // The panel receives the raw array with its offset and pair count.
         cp.getClnCP().getDevelopmentPanel().getPCIPanel()
           .setAddrData(data, HEADER_LENGTH, numberOfPairs);
       }
     } else {
       showError();
     }
   }

   public String getErrText() { return getErrText(MY_ERR_MES); }
   static  public String getErrText(int err) {
     return getErrText(err,MY_ERR_MES);
   }
}
