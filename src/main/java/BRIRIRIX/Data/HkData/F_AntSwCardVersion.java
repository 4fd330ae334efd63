/*
 * Integer field built on the static FD_AntSwCardVersion.desc descriptor instance.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_AntSwCardVersion extends IntegerField {
	
	public F_AntSwCardVersion() {
		super(FD_AntSwCardVersion.desc);
	}
}
