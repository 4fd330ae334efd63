/*
 * StartTime is a GeneralTimestamp field fixed to the S_TIME mnemonic and the Start Time name. It
 * can be built from bytes at an offset, from a TimeScale, or empty.
 */
package BRIRIRIX.Data.SST;

import BRIRIRIX.Data.Time.GeneralTimestamp;

import General.IllegalDataFieldException;
import General.TimeScale;

public class StartTime extends GeneralTimestamp {

public static final String MNEMONIC = "S_TIME";
public static final String NAME = "Start Time";

public static int getMinLength() {
	return stub.getMinWholeBytesLength();
	}
	
public static int getMaxLength() {
	return stub.getMaxWholeBytesLength();
	}
	
/**
 * The empty instance answers getMinLength and getMaxLength, so no data is needed to size this
 * field.
 */
private static StartTime stub = new StartTime();

public StartTime(byte[] data) throws IllegalDataFieldException {
	this(data, 0);
	}

public StartTime(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC, NAME, data, offset);
	}

public StartTime(TimeScale time) throws IllegalDataFieldException {
	super(MNEMONIC, NAME, time);
	}

public StartTime() {
	super(MNEMONIC, NAME);
	}

}
