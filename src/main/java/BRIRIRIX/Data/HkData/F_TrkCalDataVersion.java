/*
 * Integer field on FD_TrkCalDataVersion, whose codes are BRIRIRIX_Constants.TRK_CAL_DATA_VERSIONS.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

/**
 * TrkCal Data Version
 */
public class F_TrkCalDataVersion extends IntegerField {
	
	public F_TrkCalDataVersion() {
		super(FD_TrkCalDataVersion.desc);
	}
}
