/*
 * Integer field whose constructor passes FD_PrepCardVersion.desc to IntegerField.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_PrepCardVersion extends IntegerField {
	
	public F_PrepCardVersion() {
		super(FD_PrepCardVersion.desc);
	}
}
