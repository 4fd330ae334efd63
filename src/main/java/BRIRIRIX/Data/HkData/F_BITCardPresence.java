/*
 * Integer field whose descriptor is the static FD_BITCardPresence.desc object.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_BITCardPresence extends IntegerField {
	
	public F_BITCardPresence() {
		super(FD_BITCardPresence.desc);
	}
}
