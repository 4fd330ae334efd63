/*
 * EndTime is a GeneralTimestamp field fixed to the E_TIME mnemonic and the End Time name. It can
 * be built from bytes at an offset, from a TimeScale, or empty.
 */
package BRIRIRIX.Data.SST;

import BRIRIRIX.Data.Time.GeneralTimestamp;

import General.IllegalDataFieldException;
import General.TimeScale;

public class EndTime extends GeneralTimestamp {

public static final String MNEMONIC = "E_TIME";
public static final String NAME = "End Time";

public static int getMinLength() {
	return stub.getMinWholeBytesLength();
	}
	
public static int getMaxLength() {
	return stub.getMaxWholeBytesLength();
	}
	
/**
 * The default-built instance serves only to answer the static length queries without decoding any
 * data.
 */
private static EndTime stub = new EndTime();

public EndTime(byte[] data) throws IllegalDataFieldException {
	this(data, 0);
	}

public EndTime(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC, NAME, data, offset);
	}

public EndTime(TimeScale time) throws IllegalDataFieldException {
	super(MNEMONIC, NAME, time);
	}

public EndTime() {
	super(MNEMONIC, NAME);
	}

}
