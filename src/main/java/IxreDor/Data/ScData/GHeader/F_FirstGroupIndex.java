package IxreDor.Data.ScData.GHeader;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.Data.LongField;

/**
 * Index of the first group of the packet within the measurement.
 *
 */
 public abstract class F_FirstGroupIndex extends LongField {

     /**
      * Concrete subclasses supply the descriptor that fixes length and range.
      */
     protected F_FirstGroupIndex(ByteFieldDesc desc) {
         super(desc);
     }

}
