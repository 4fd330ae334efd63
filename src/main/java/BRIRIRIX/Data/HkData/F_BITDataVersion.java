/*
 * Integer field tied to the static FD_BITDataVersion.desc descriptor instance.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_BITDataVersion extends IntegerField {
	
	public F_BITDataVersion() {
		super(FD_BITDataVersion.desc);
	}
}
