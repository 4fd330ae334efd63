/*
 * Long field for a meta-schedule entry length; check returns null only for whole multiples of the
 * tick length, e.g. 25 with a 10 ms tick fails.
 */
package IxreDor.Data.SST;

import IxreDor.Const;
import IxreDor.Data.LongField;

public class F_MetaSchedEntryLength extends LongField {

	private static final int TICK_LENGTH_MS = Const.getCeilOfTickLength_ms();
	
	public F_MetaSchedEntryLength() {
		super(FD_MetaSchedEntryLength.desc);
	}
	
	@Override
	public String check() {
		if (this.longValue() % TICK_LENGTH_MS > 0) {
			return "Length of schedule entry is not multiple to " + TICK_LENGTH_MS + " ms";
		}
		return null;
	}

}
