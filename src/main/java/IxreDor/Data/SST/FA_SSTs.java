/*
 * Array field of SST records; ArrayOfProFields gets an empty SST from AppSpecificForge, and check
 * returns the base result unchanged.
 */
package IxreDor.Data.SST;

import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ArrayOfProFields;

public class FA_SSTs extends ArrayOfProFields<AbstractSST> {

	public static final String NAME = "A_SST";
	public static final String MNEMONIC = "Array of SSTs";
	
	public FA_SSTs() {
		super(MNEMONIC, NAME, AppSpecificForge.getEmptySST());
	}
	
	@Override
	public String check() {
		return super.check();
	}

}
