/*
 * Integer field on FD_Tr4CardPresence, an FD_CardPresence with mnemonic TR4_PRESENCE.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_Tr4CardPresence extends IntegerField {
	
	public F_Tr4CardPresence() {
		super(FD_Tr4CardPresence.desc);
	}
}
