package BRIRIRIX.Data.HkData;

import IxreDor.Data.HkData.FD_CardPresence;

/**
 * Presence-check field for transmitter card; behaviour comes from FD_CardPresence.
 */
public final class FD_TxCardPresence extends FD_CardPresence {

	// Constants for only descriptor initialization:

	/** compex field full name */
	public static final String NAME="Transmitter card Presence Checking";
	/** compex field mnemonic */
	public static final String MNEMONIC="TX_PRESENCE";

	// Descriptor initialization:

	/**
	 * complex field descriptor
	 */
	public static final FD_TxCardPresence desc = new FD_TxCardPresence();


	// no one could create this type object
	private FD_TxCardPresence() {
		super(NAME, MNEMONIC);
	}
}
