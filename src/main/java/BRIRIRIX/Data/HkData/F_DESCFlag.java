/*
 * Integer field whose constructor passes FD_DESCFlag.desc to IntegerField.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_DESCFlag extends IntegerField {
	
	public F_DESCFlag() {
		super(FD_DESCFlag.desc);
	}
}
