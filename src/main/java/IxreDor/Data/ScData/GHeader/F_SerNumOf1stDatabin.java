package IxreDor.Data.ScData.GHeader;

import IxreDor.Data.LongField;

/**
 * The field containing the serial number of the first Databin
 * within the first Group of the Packet.
 *
 */
 public class F_SerNumOf1stDatabin extends LongField {

     public F_SerNumOf1stDatabin() {
         // Shares the singleton descriptor, so every instance has the same length and range.
         super(FD_SerNumOf1stDatabin.desc);
     }
	
}
