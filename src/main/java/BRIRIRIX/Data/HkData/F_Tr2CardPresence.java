/*
 * Integer field whose constructor passes FD_Tr2CardPresence.desc to IntegerField.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_Tr2CardPresence extends IntegerField {
	
	public F_Tr2CardPresence() {
		super(FD_Tr2CardPresence.desc);
	}
}
