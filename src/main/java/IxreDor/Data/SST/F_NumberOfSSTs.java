/*
 * Integer field whose descriptor FD_NumberOfSSTs.desc sets its 0 to MAX_ENTRIES range.
 */
package IxreDor.Data.SST;

import IxreDor.Data.IntegerField;

public class F_NumberOfSSTs extends IntegerField {

	public F_NumberOfSSTs() {
		super(FD_NumberOfSSTs.desc);
	}

}
