/*
 * Handles a configuration-request packet whose payload length is fixed at zero, so the base length
 * check is its only validation.
 */
package BRIRIRIX.Comm;

import General.Util;

/**
  * Implementation of REQUEST_CONF payload. <p>
  * Payload has fixed length equal zero.
  */

public class PayloadRequestConf extends PayloadBRIRIRIX {

   public static final String NAME       = "REQUEST_CONF";
   public static final int    TYPE       = 0x31,
                              LENGTH = 0;

   public PayloadRequestConf() {
     this(new byte[0]);
   }

   public PayloadRequestConf(byte[] data) {
     this(data,data.length);
   }
   public PayloadRequestConf(byte[] data, int length) {
     super(NAME,LENGTH,LENGTH,TYPE,data,length);
   }

   public int check() {
     return super.check();
   }

   /**
    * Outgoing packets are counted and incoming ones are passed to the command interpreter; both
    * are then displayed.
    */
   public void process() throws InterruptedException {
     if (error == 0) {
       if (out) {
         cp.incCommandCounter();
       } else {
         cp.interpretCommand(this);
       }
       Util.showMsg(getInfoStart() + NAME + " packet");
     } else {
       showError();
     }
   }

   /**
    * null is passed because this payload defines no messages of its own.
    */
   public String getErrText() { return getErrText(null); }
}
