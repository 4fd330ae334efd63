package BRIRIRIX.Data.ScData.GHeader;

import IxreDor.Data.ScData.GHeader.FD_FirstGroupIndex;

/**
 * Field Description of Packet General Header Subfield: First Look Index
 */

public final class FD_FirstLookIndex extends FD_FirstGroupIndex {

    /**
     * These strings replace the generic group naming so that BRIRIRIX packets refer to looks.
     */
    public static final String NAME = "First Look Index";
	public static final String MNEMONIC = "LOOK_INDEX";
	public static final String DESCRIPTION = "Index of the first Look in the packet";

    // there is only one possible instance of this Field Description
 
    public static final FD_FirstLookIndex desc = new FD_FirstLookIndex(); 
    
    private FD_FirstLookIndex() {
    	// The inherited group-index layout is kept and only the name, mnemonic and description are
    	// replaced.
    	super(NAME, MNEMONIC,DESCRIPTION);
    }
}
