/*
 * Campaign holds a schedule number, a start time and an end time as three fields of a field
 * structure. The getters read the time fields back as a TimeScale or as milliseconds. The putters
 * wrap a millisecond value in a new StartTime or EndTime field and report failures through
 * Util.showError rather than throwing. check adds one rule on top of the inherited checks: a
 * non-empty campaign must end after it starts.
 */
package BRIRIRIX.Data.SST;

import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.SST.AbstractCampaign;

public class Campaign extends AbstractCampaign {

public Campaign() {
	super();
	}

public Campaign(int scheduleNumber, long startTime_ms, long endTime_ms) throws IllegalDataFieldException {
	super(scheduleNumber, startTime_ms, endTime_ms);
	}

/**
 * The fields are registered in order: schedule number, start time, end time.
 */
public void setFields() {
	add(new F_ScheduleNumber());
	add(new StartTime());
	add(new EndTime());
	}

public long getStartTime_ms() {
	return getStartTime().getTimeInMilliSeconds();
	}
	
public TimeScale getStartTime() {
	return ((StartTime)getProField(StartTime.MNEMONIC)).getTimeScale();
	}
	
public long getEndTime_ms() {
	return getEndTime().getTimeInMilliSeconds();
	}

public TimeScale getEndTime() {
	return ((EndTime)getProField(EndTime.MNEMONIC)).getTimeScale();
	}

public void putStartTime_ms(long startTime_ms) {
	TimeScale startTime = new TimeScale(startTime_ms);
	try {
		put(StartTime.MNEMONIC, new StartTime(startTime));
		}
	catch (IllegalDataFieldException e) {
		// The error is only shown, so the caller is not told that the old value may remain.
		Util.showError("Campaign.putStartTime(): " + e.toString());
		}
	}

public void putEndTime_ms(long endTime_ms) {
	TimeScale endTime = new TimeScale(endTime_ms);
	try {
		put(EndTime.MNEMONIC, new EndTime(endTime));
		}
	catch (IllegalDataFieldException e) {
		Util.showError("Campaign.putEndTime(): " + e.toString());
		}
	}
	
/** 
 * This method checks consistency of all fields of the class.
 * @return null if all is OK or message about data contradiction as a string.
 */
public String check() {
	String errMsg = super.check();
	
	if (errMsg == null) {
		// An empty campaign skips the rule. Otherwise equal times fail, e.g. start 5 and end 5
		// gives an error.
		if (!isEmpty() && getEndTime_ms() <= getStartTime_ms())
			errMsg = "End Time is not greater than Start Time";

		if (errMsg != null)
			errMsg += "\n" + getName();
		}

	return errMsg;
	}

public static Campaign getEmptyCampaign() {
	Campaign emptyCampaign = null;
	try {
		// start time must be less than end time
		emptyCampaign = new Campaign(0, 0, 1);
		}
	catch (Exception e) {
		// Any construction failure becomes an unchecked exception, so callers need no try block.
		throw new RuntimeException("Campaign.getEmptyCampaign: " + e.toString());
		}

	return emptyCampaign;
	}

}
