package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.FD_CardPresence;

/**
 * Presence-check field for tracker 4 card; all behaviour comes from FD_CardPresence, only name and
 * mnemonic differ.
 */
public final class FD_Tr4CardPresence extends FD_CardPresence {

	// Constants for only descriptor initialization:

	/** compex field full name */
	public static final String NAME="Tracker 4 card Presence Checking";
	/** compex field mnemonic */
	public static final String MNEMONIC="TR4_PRESENCE";

	// Descriptor initialization:

	/**
	 * complex field descriptor
	 */
	public static final FD_Tr4CardPresence desc = new FD_Tr4CardPresence();


	// no one could create this type object
	private FD_Tr4CardPresence() {
		super(NAME, MNEMONIC);
	}
}
