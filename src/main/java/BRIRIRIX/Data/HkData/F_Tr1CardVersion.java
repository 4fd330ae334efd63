/*
 * Integer field tied to the static FD_Tr1CardVersion.desc descriptor instance.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_Tr1CardVersion extends IntegerField {
	
	public F_Tr1CardVersion() {
		super(FD_Tr1CardVersion.desc);
	}
}
