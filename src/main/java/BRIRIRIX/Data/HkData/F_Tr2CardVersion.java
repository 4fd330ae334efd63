/*
 * Integer field built on the static FD_Tr2CardVersion.desc descriptor object.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_Tr2CardVersion extends IntegerField {
	
	public F_Tr2CardVersion() {
		super(FD_Tr2CardVersion.desc);
	}
}
