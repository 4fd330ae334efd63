/*
 * Integer field whose constructor passes FD_BITCardVersion.desc to IntegerField.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_BITCardVersion extends IntegerField {
	
	public F_BITCardVersion() {
		super(FD_BITCardVersion.desc);
	}
}
