package BRIRIRIX.Data.ScData.Group;

import IxreDor.Data.FieldStruct;

/**
 *  Template of Databin, a field structure of measurement records.
 */
public abstract class Databin extends FieldStruct {
	/**
	 * An abstract composite constructor of the Databin.<br>
	 * 
	 * @param mnemonic - the mnemonic of the databin, must be unique
	 * @param name - the full meaningful name.
	 */
	public Databin(String mnemonic, String name) {
		// Subclasses define their own fields; here only the identity is set.
		super(mnemonic, name);
	}
}
