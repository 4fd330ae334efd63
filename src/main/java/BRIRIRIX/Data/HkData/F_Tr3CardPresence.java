/*
 * Integer field whose constructor passes FD_Tr3CardPresence.desc to IntegerField.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_Tr3CardPresence extends IntegerField {
	
	public F_Tr3CardPresence() {
		super(FD_Tr3CardPresence.desc);
	}
}
