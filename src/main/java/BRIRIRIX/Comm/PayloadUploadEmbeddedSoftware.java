package BRIRIRIX.Comm;

import General.Util;

import IxreDor.Const;

/** Holds payloads containing embedded software for uploading.
**/

public class PayloadUploadEmbeddedSoftware extends PayloadBRIRIRIX
  {
   public static final String NAME = "FSW_UPLOAD";  // name of datagram
   public static final int    TYPE = 112;  // datagram type
   /**
    * The payload must carry at least one byte of software.
    */
   public static final int MIN_LENGTH = 1;
   /**
    * The upper bound is the general payload maximum from Const.
    */
   public static final int MAX_LENGTH = Const.getPayloadMaxLength();

/** Constructor for reading data from socket.
*   @param data source of data/
*   @param length number of elements in data array.
**/
   public PayloadUploadEmbeddedSoftware (byte[] data, int length)
     { super(PayloadUploadEmbeddedSoftware.NAME, 
             PayloadUploadEmbeddedSoftware.MIN_LENGTH, PayloadUploadEmbeddedSoftware.MAX_LENGTH,
             PayloadUploadEmbeddedSoftware.TYPE, data, length);  }
              
/** Processes payload.
*/
   @Override
   public void process()
     { if (error == 0)
         { if (out) 
             { cp.incCommandCounter(); }
           // Only outgoing packets increment the command counter, but every valid packet is
           // reported.
           Util.showMsg(getInfoStart() + NAME + " packet " + "\n"); }
       else showError(); }
       
   /**
    * Passing null adds no payload-specific error texts.
    */
   @Override
   public String getErrText()
     { return getErrText(null); }
  }
