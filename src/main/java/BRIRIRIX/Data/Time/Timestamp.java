/*
 * Concrete timestamp under mnemonic TS and name TimeStamp; its constructors pass these through to
 * GeneralTimestamp. The static length queries read from one empty instance created when the class
 * loads.
 */
package BRIRIRIX.Data.Time;

import General.IllegalDataFieldException;
import General.TimeScale;

public class Timestamp extends GeneralTimestamp {
	public static final String MNEMONIC = "TS";
	public static final String NAME = "TimeStamp";
	/**
	 * Built with the no-data constructor, so it only supplies the field layout that getMinLength
	 * and getMaxLength measure.
	 */
	private static Timestamp ts = new Timestamp();

//=============================================
public Timestamp(byte[] data) throws IllegalDataFieldException {
	this(data,0);
}
//=============================================
public Timestamp(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC,NAME,data,offset);
}
//=============================================
public Timestamp(TimeScale time) throws IllegalDataFieldException {
	super(MNEMONIC,NAME,time);
}
//=============================================
public Timestamp() {
	super(MNEMONIC,NAME);
}
//=============================================
public static int getMinLength() {
	return ts.getMinWholeBytesLength();
}
//=============================================
public static int getMaxLength() {
	return ts.getMaxWholeBytesLength();
}
//=============================================
};//--- end of class definition
