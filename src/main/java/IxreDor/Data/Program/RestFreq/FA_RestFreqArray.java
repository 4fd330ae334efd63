/*
 * Array field holding the restricted frequency intervals; each element follows the
 * RestFreqInterval prototype handed to the superclass.
 */
package IxreDor.Data.Program.RestFreq;

import IxreDor.Data.ArrayOfProFields;

public class FA_RestFreqArray extends ArrayOfProFields<RestFreqInterval> {

	public static final String NAME = "Entries";
	public static final String MNEMONIC = "ARFI";
	
	public FA_RestFreqArray() {
		super(MNEMONIC, NAME, new RestFreqInterval());
	}

}
