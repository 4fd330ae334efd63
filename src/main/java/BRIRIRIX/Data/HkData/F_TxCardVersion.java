/*
 * Integer field on the one-byte FD_TxCardVersion, listing every TxCardVersion code.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_TxCardVersion extends IntegerField {
	
	public F_TxCardVersion() {
		super(FD_TxCardVersion.desc);
	}
}
