/*
 * Integer field on the one-byte unsigned FD_Tr3CardVersion descriptor, codes 1 to 3.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_Tr3CardVersion extends IntegerField {
	
	public F_Tr3CardVersion() {
		super(FD_Tr3CardVersion.desc);
	}
}
