/*
 * Integer field whose descriptor FD_SSTExtNumber.desc sets its 0 to MAX_VAL range.
 */
package IxreDor.Data.SST;

import IxreDor.Data.IntegerField;

public class F_SSTExtNumber extends IntegerField {
	
	public F_SSTExtNumber() {
		super(FD_SSTExtNumber.desc);
	}

}
