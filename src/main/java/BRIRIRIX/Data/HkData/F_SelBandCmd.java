/*
 * Integer field built on the static FD_SelBandCmd.desc descriptor object.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_SelBandCmd extends IntegerField {
	
	public F_SelBandCmd() {
		super(FD_SelBandCmd.desc);
	}
}
