/*
 * Represents one campaign record, a schedule number with a start and an end time, stored as named
 * fields of a FieldStruct. Concrete subclasses decide how the times are laid out by supplying
 * setFields and the time accessors. Each constructor registers the fields first, then fills them
 * from bytes or from values, or leaves them at their defaults, and finally calls calcOffset. For
 * serialization the record is replaced by a flat CampaignPar, and getPar and put convert between
 * the two forms. A schedule number of zero marks an empty campaign.
 */
package IxreDor.Data.SST;

import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Schedule.Schedule;

import java.io.ObjectStreamException;

public abstract class AbstractCampaign extends FieldStruct implements java.io.Serializable {
    public static final String MNEMONIC = "CAMP";
    public static final String NAME = "Campaign";
    private static final long serialVersionUID = 4578225734676746601L;
    /**
     * Empty instance made once at class load; getMinLength and getMaxLength read the byte-length
     * bounds from it.
     */
    private static AbstractCampaign stub = AppSpecificForge.getEmptyCampaign();

    public AbstractCampaign(byte[] data) throws IllegalDataFieldException {
	this(data, 0);
    }
    
    public AbstractCampaign(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC, NAME);
	setFields();
	extract(data, offset);
	calcOffset();
    }

    public AbstractCampaign(int SN, long startTime_ms, long endTime_ms) throws IllegalDataFieldException,
									       IllegalArgumentException {
	super(MNEMONIC, NAME);
	// Fields must be registered before the put calls below, since those look fields up by name.
	setFields();

	putScheduleNumber(SN);
	putStartTime_ms(startTime_ms);
	putEndTime_ms(endTime_ms);

	// Value ranges are validated only after all three fields are set; a non-null message becomes
	// an IllegalArgumentException.
	String errMsg = check();
	if (errMsg != null) {
	    throw new IllegalArgumentException(errMsg);
	}
	calcOffset();
    }

    public AbstractCampaign() {
	super(MNEMONIC, NAME);
	setFields();
	calcOffset();
    }

    public abstract void setFields();

    protected Object writeReplace() throws ObjectStreamException {
	return getPar();
    }

    protected Object readResolve() throws ObjectStreamException {
	return new CampaignPar();
    }

    /**
     * A flat copy of parameters of this campaign.
     */
    public CampaignPar getPar() {
	CampaignPar par = new CampaignPar();
	par.scheduleNumber = getScheduleNumber();
	par.startTime_ms = getStartTime_ms();
	par.endTime_ms = getEndTime_ms();

	return par;
    }

    public void put(CampaignPar par) {
	putScheduleNumber(par.scheduleNumber);
	putStartTime_ms(par.startTime_ms);
	putEndTime_ms(par.endTime_ms);
    }

    public boolean isEmpty() {
	// Zero is the schedule number of an unused entry; checkNullReferences skips the schedule
	// lookup for it for the same reason.
	if (getScheduleNumber() == 0) return true;
	return false;
    }
    
    public static int getMinLength() { return stub.getMinWholeBytesLength(); }

    public static int getMaxLength() { return stub.getMaxWholeBytesLength(); }

    public int getScheduleNumber() { return (int )longValue("SN"); }

    public abstract long getStartTime_ms();

    public double getStartTime(Units to) {
	// Wraps the millisecond value as a quantity and converts it to the requested units.
	return U_ms.get().qy(getStartTime_ms()).get(to);
    }

    public abstract TimeScale getStartTime();

    public abstract long getEndTime_ms();

    public double getEndTime(Units to) {
	return U_ms.get().qy(getEndTime_ms()).get(to);
    }

    public abstract TimeScale getEndTime();

    public void putFields(int scheduleNumber, long startTime_ms, long endTime_ms) {
	putScheduleNumber(scheduleNumber);
	putStartTime_ms(startTime_ms);
	putEndTime_ms(endTime_ms);
    }

    public void putScheduleNumber(int value) { put("SN", value); }

    public abstract void putStartTime_ms(long value);

    public abstract void putEndTime_ms(long value);

    /**
     * Makes check and makes sure that scheduleNumber is acceptable and internal references are kosher.
     */
    public String checkNullReferences(AllSchedules allSchedules) {
	// Field checks run first, and the schedule lookup happens only when they pass and the number
	// is non-zero, so at most one message comes back.
	String errMsg = super.check();
	if (errMsg == null) {
	    int sn = getScheduleNumber();
	    if (sn != 0) {
		Schedule schedule = 
		    allSchedules.getSchedule(AllSchedules.numberToIndex(sn));
		if (schedule.isEmpty()) {
		    errMsg = new StringBuilder().append("Reference to Empty Schedule# ").append(sn).toString();
		}
	    }
	}
	return errMsg;
    }

    public boolean equals(Object obj) {
	boolean equal = false;

	if ((obj != null)&&(obj instanceof AbstractCampaign)) {
	    AbstractCampaign sst = (AbstractCampaign )obj;
	    // Two campaigns are equal when schedule number, start and end milliseconds all match; the
	    // concrete subclass is not compared.
	    equal = ((sst.getScheduleNumber() == getScheduleNumber())&&
		     (sst.getStartTime_ms() == getStartTime_ms())&&
		     (sst.getEndTime_ms() == getEndTime_ms()));
	}

	return equal;
    }
}
