package BRIRIRIX.Data.ScData.GHeader;

import IxreDor.Data.ScData.GHeader.F_FirstGroupIndex;

/** Packet General Header Subfield: First Look
 * Index */

public class F_FirstLookIndex extends F_FirstGroupIndex  {
    /**
     * The singleton description gives the group-index field its look label.
     */
    public F_FirstLookIndex() { super(FD_FirstLookIndex.desc); } 
}
