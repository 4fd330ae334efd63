/*
 * Integer field whose constructor passes FD_Tr1CardPresence.desc to IntegerField.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_Tr1CardPresence extends IntegerField {
	
	public F_Tr1CardPresence() {
		super(FD_Tr1CardPresence.desc);
	}
}
