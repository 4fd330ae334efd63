package BRIRIRIX.Data.ScData.GHeader;

import IxreDor.Data.ScData.GHeader.FD_NumOfGroups;

/** Field Description of Packet General Header Subfield: Number of Looks */

public final class FD_NumOfLooks extends FD_NumOfGroups {

	/**
	 * These strings rename the generic group count as a look count.
	 */
	public static final String NAME = "Number of Looks in Packet";
	public static final String MNEMONIC = "NUM_LOOKS";
	public static final String DESCRIPTION = "Number of Looks in the packet";

	// there is only one possible instance of this Field Description

	public static final FD_NumOfLooks desc = new FD_NumOfLooks();
	
	private FD_NumOfLooks() {
		// Only the labels change, and the encoding is inherited unchanged from FD_NumOfGroups.
		super(NAME, MNEMONIC, DESCRIPTION);
	}
}
