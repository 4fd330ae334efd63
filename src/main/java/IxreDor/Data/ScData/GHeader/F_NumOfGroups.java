package IxreDor.Data.ScData.GHeader;

import IxreDor.Data.ByteFieldDesc;
import IxreDor.Data.IntegerField;

/**
 * Number of Groups in the Packet
 *
 */
 public abstract class F_NumOfGroups extends IntegerField {

     /**
      * Subclasses supply the descriptor, usually an FD_NumOfGroups subclass.
      */
     protected F_NumOfGroups(ByteFieldDesc desc) {
     super(desc);
     }

}
