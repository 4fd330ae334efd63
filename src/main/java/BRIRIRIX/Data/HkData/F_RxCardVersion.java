/*
 * Integer field whose constructor passes FD_RxCardVersion.desc to IntegerField.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_RxCardVersion extends IntegerField {
	
	public F_RxCardVersion() {
		super(FD_RxCardVersion.desc);
	}
}
