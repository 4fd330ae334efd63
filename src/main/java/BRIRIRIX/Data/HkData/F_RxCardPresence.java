/*
 * Integer field tied to the static FD_RxCardPresence.desc descriptor instance.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_RxCardPresence extends IntegerField {
	
	public F_RxCardPresence() {
		super(FD_RxCardPresence.desc);
	}
}
