package IxreDor.Data.ScData.GHeader;

import IxreDor.Data.IntegerField;

/**
 * 
 * The field containing the number of Databins in the Last Group of the Packet.
 * 
 */
 public class F_NumberOfDatabinsInLastGroup extends IntegerField {

     public F_NumberOfDatabinsInLastGroup() {
        // Always uses the shared singleton descriptor.
        super(FD_NumberOfDatabinsInLastGroup.desc);
     }

}
