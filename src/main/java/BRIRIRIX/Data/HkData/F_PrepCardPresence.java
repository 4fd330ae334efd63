/*
 * Integer field built on the static FD_PrepCardPresence.desc descriptor object.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_PrepCardPresence extends IntegerField {
	
	public F_PrepCardPresence() {
		super(FD_PrepCardPresence.desc);
	}
}
