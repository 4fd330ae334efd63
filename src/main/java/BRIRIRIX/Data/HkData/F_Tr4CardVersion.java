/*
 * Integer field on the one-byte unsigned FD_Tr4CardVersion descriptor, codes 1 to 3.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_Tr4CardVersion extends IntegerField {
	
	public F_Tr4CardVersion() {
		super(FD_Tr4CardVersion.desc);
	}
}
