package BRIRIRIX.Data.ScData.GHeader;

import IxreDor.Data.ScData.GHeader.F_NumOfGroups;

/** Packet General Header Subfield: Number of Looks
 * */

public class F_NumOfLooks  extends F_NumOfGroups {
    /**
     * The singleton description gives the group-count field its look label.
     */
    public F_NumOfLooks() { super(FD_NumOfLooks.desc); } 
}
