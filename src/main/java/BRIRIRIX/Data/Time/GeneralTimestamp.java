/*
 * Groups year, month, day, hour, minute, second and millisecond fields into one structure and
 * converts it to and from TimeScale. Every constructor calls setFields first so the seven fields
 * exist in a fixed order, then fills them from bytes or from a TimeScale, or leaves them unset,
 * and calls calcOffset last. Only the TimeScale constructor validates, throwing
 * IllegalDataFieldException when check reports a problem. Months are stored as 1..12, while
 * TimeScale uses Calendar's zero-based months.
 */
package BRIRIRIX.Data.Time;

import General.IllegalDataFieldException;
import General.TimeScale;

import IxreDor.Data.FieldStruct;

import java.util.Calendar;

public abstract class GeneralTimestamp extends FieldStruct {
	/**
	 * Equals the sum of the seven field LENGTH constants: 4+2+2+2+2+2+3 = 17.
	 */
	public static final int LENGTH = 17;
	public static final int ERR_ILLEGAL_DAY = 0;
	public static final int ERR_ILLEGAL_YEAR_MONTH_DAY = 1;
	public static final int NUMBER_OF_CONSISTENCY_ERRORS = 2;
	/**
	 * Indexed by the ERR_ constants; NUMBER_OF_CONSISTENCY_ERRORS matches its two entries.
	 */
	public static final String[] errConsistencies = {
		"Illegal day",
		"Illegal year/month/day combination",
	};
//=============================================
public GeneralTimestamp(String mnemonic, String name, byte[] data) throws IllegalDataFieldException {
	this(mnemonic,name,data,0);
}//===============================================
//=============================================
public GeneralTimestamp(String mnemonic, String name, byte[] data, int offset) throws IllegalDataFieldException {
	super(mnemonic,name);
	setFields();
	// Unlike the TimeScale constructor, this path does not call check, so callers who need
	// validation must call it themselves.
	extract(data,offset);
	calcOffset();
}
//=============================================
public GeneralTimestamp(String mnemonic, String name, TimeScale time) throws IllegalDataFieldException {
	super(mnemonic,name);
	setFields();
	putTime(time);
	String errMsg = check();
	if(errMsg != null) {
		throw new IllegalDataFieldException(errMsg);
	}
	calcOffset();
}
//=============================================
public GeneralTimestamp(String mnemonic, String name) {
	super(mnemonic,name);
	setFields();
	calcOffset();
}
//=============================================
private void setFields() {
	// The add order fixes the field order in the structure, from year first to millisecond last.
	add(new F_Year());
	add(new F_Month());
	add(new F_Day());
	add(new F_Hour());
	add(new F_Minute());
	add(new F_Second());
	add(new F_Millisec());
}
//=============================================
//------------------------------------------------
public TimeScale getTimeScale() {
	// getMonth is 1-based, so 1 is subtracted for TimeScale: a stored month of 3 becomes 2, which
	// is Calendar's March.
	TimeScale tm = new TimeScale(
							getYear(),
							getMonth()-1,
							getDay(),
							getHour(),
							getMinute(),
							getSecond());
	// Milliseconds are not a constructor argument, so they are set afterwards.
	tm.set(Calendar.MILLISECOND,getMillisec());
	return tm;
}
//------------------------------------------------
public int getYear() {
	return (int)longValue(FD_Year.MNEMONIC);
}
//------------------------------------------------
public int getMonth() {
	return (int)longValue(FD_Month.MNEMONIC);
}
//------------------------------------------------
public int getDay() {
	return (int)longValue(FD_Day.MNEMONIC);
}
//------------------------------------------------
public int getHour() {
	return (int)longValue(FD_Hour.MNEMONIC);
}
//------------------------------------------------
public int getMinute() {
	return (int)longValue(FD_Minute.MNEMONIC);
}
//------------------------------------------------
public int getSecond() {
	return (int)longValue(FD_Second.MNEMONIC);
}
//------------------------------------------------
public int getMillisec() {
	return (int)longValue(FD_Millisec.MNEMONIC);
}
//=============================================
//_______________________________________
public void putTime(TimeScale time) {
	put(FD_Year.MNEMONIC, time.get(Calendar.YEAR));
	// Calendar months are zero-based; adding 1 stores January as 1, which fits the 1..12 field
	// range.
	put(FD_Month.MNEMONIC, time.get(Calendar.MONTH)+1);
	put(FD_Day.MNEMONIC, time.get(Calendar.DAY_OF_MONTH));
	put(FD_Hour.MNEMONIC, time.get(Calendar.HOUR_OF_DAY));
	put(FD_Minute.MNEMONIC, time.get(Calendar.MINUTE));
	put(FD_Second.MNEMONIC, time.get(Calendar.SECOND));
	put(FD_Millisec.MNEMONIC, time.get(Calendar.MILLISECOND));
}
//===============================================
public String check() {
	String errMsg = super.check();
	// Per-field errors from the superclass are returned without the consistency checks or the name
	// suffix.
	if(errMsg != null) return errMsg;

	// The month/day check runs first, and the year-aware check runs only if it passes, so a date
	// yields at most one of the two messages.
	if(TimeScale.checkDay(getMonth(),getDay()) == false) {
		errMsg = errConsistencies[ERR_ILLEGAL_DAY];
	}
	else if(TimeScale.checkDay(getYear(),getMonth(),getDay()) == false) {
		errMsg = errConsistencies[ERR_ILLEGAL_YEAR_MONTH_DAY];
	}

	if(errMsg != null)  {
		// The structure's name goes on its own line to identify which timestamp failed.
		errMsg += "\n"+getName();
	}

	return errMsg;
}
//---------------------------------------------
};//--- end of class definition
