/*
 * Integer field on FD_TxCardPresence, an FD_CardPresence with mnemonic TX_PRESENCE.
 */
package BRIRIRIX.Data.HkData;

import IxreDor.Data.IntegerField;

public class F_TxCardPresence extends IntegerField {
	
	public F_TxCardPresence() {
		super(FD_TxCardPresence.desc);
	}
}
