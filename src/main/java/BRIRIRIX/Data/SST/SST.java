package BRIRIRIX.Data.SST;

import BRIRIRIX.Data.Time.Timestamp;

import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.SST.AbstractSST;

/**
*  The Scheduled Start Time (SST) class holds a schedule number and
*  a timestamp at which the scheduled activity is to begin.
*/

public class SST extends AbstractSST {

public SST(int scheduleNumber, long startTime_ms) throws IllegalDataFieldException {
	super(scheduleNumber, startTime_ms);
	// Consistency is verified at construction, so an invalid SST throws IllegalDataFieldException
	// instead of being created.
	String errMsg = check();
	if (errMsg != null) 
		throw new IllegalDataFieldException(errMsg);        	
	calcOffset();
	}

public SST() {
	super();
	}

@Override
public void setFields() {
	add(new F_ScheduleNumber());
	// The Timestamp field is looked up by the mnemonic "TS" in the accessors below.
	add(new Timestamp());
	}

@Override
public long getStartTime_ms() {
	return getStartTime().getTimeInMilliSeconds();
	}
	
@Override
public TimeScale getStartTime() {
	return ((Timestamp)getProField("TS")).getTimeScale();
	}
		
@Override
public void putStartTime_ms(long startTime_ms) {
	TimeScale startTime = new TimeScale(startTime_ms);
	try {
		put("TS", new Timestamp(startTime));
		}
	catch (IllegalDataFieldException e) {
		// A rejected time is reported, not thrown; the previous timestamp remains.
		Util.showError("SST.putStartTime(): " + e.toString());
		}
	}
	
/** 
 * This method checks consistency of all fields of the class.
 * @return null if all is OK or message about data contradiction as a string.
 */
public String check() {
	String errMsg = super.check();

	return errMsg;
	}

/**
 * Schedule 0 at time 0; a failed check becomes an unchecked RuntimeException.
 */
public static SST getEmptySST() {
	SST emptySST = null;
	try {
		emptySST = new SST(0, 0);
		}
	catch (IllegalDataFieldException e) {
		throw new RuntimeException("SST.getEmptySST: " + e.toString());
		}
	
	return emptySST;
	}
}
