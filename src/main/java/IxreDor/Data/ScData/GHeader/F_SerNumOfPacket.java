package IxreDor.Data.ScData.GHeader;

import IxreDor.Data.LongField;

/** Serial number of the packet. */
public class F_SerNumOfPacket extends LongField {

    public F_SerNumOfPacket() {
        // All instances share the singleton descriptor.
        super(FD_SerNumOfPacket.desc);
    }

}
