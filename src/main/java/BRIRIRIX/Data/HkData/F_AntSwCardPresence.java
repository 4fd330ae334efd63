/*
 * Integer field whose constructor hands IntegerField the static FD_AntSwCardPresence.desc
 * descriptor.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_AntSwCardPresence extends IntegerField {
	
	public F_AntSwCardPresence() {
		super(FD_AntSwCardPresence.desc);
	}
}
