/*
 * Represents one schedule start time entry: a schedule number and a start time, with an optional
 * application-specific extension. These are kept as named fields of a FieldStruct whose layout
 * subclasses define in setFields. Constructors register the fields before filling them.
 * Serialization swaps the entry for a flat SSTPar built by getPar, and put loads one back. Entries
 * sort by start time through compareTo, and a schedule number of zero marks an empty entry.
 */
package IxreDor.Data.SST;

import General.IllegalDataFieldException;
import General.Quantities.U_ms;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AllSchedules;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Schedule.Schedule;

import java.io.ObjectStreamException;

public abstract class AbstractSST extends FieldStruct implements java.lang.Comparable<AbstractSST>,java.io.Serializable {
    public static final String MNEMONIC = "SST";
    public static final String NAME = "Schedule Start Time Entry";
    /**
     * Read once at class load; it decides whether getExtPar may be called on this base class.
     */
    private static final boolean SST_EXTENSION_EXISTS = Const.getSSTExtensionExists();
    /**
     * Empty instance whose byte-length bounds getMinLength and getMaxLength report.
     */
    private static AbstractSST sst = AppSpecificForge.getEmptySST();

    public AbstractSST(byte[] data) throws IllegalDataFieldException {
	this(data, 0);
    }
    
    public AbstractSST(byte[] data, int offset) throws IllegalDataFieldException {
	super(MNEMONIC, NAME);
	setFields();
	extract(data, offset);
	calcOffset();
    }

    protected AbstractSST(int scheduleNumber, long startTime_ms) {
	super(MNEMONIC, NAME);
	setFields();
	putScheduleNumber(scheduleNumber);
	putStartTime_ms(startTime_ms);
    }

    public AbstractSST() {
	super(MNEMONIC, NAME);
	setFields();
	calcOffset();
    }

    public abstract void setFields();

    protected Object writeReplace() throws ObjectStreamException {
	return getPar();
    }

    protected Object readResolve() throws ObjectStreamException {
	return new SSTPar();
    }

    /*
     * A flat copy of parameters of this sst.
     */
    public SSTPar getPar() {
	SSTPar par = new SSTPar();
	par.scheduleNumber = getScheduleNumber();
	par.startTime_ms = getStartTime_ms();
	// Null when no extension is configured; see getExtPar.
	par.extPar = getExtPar();

	return par;
    }

    public void put(SSTPar par) {
	putScheduleNumber(par.scheduleNumber);
	putStartTime_ms(par.startTime_ms);
	putExtPar(par.extPar);
    }

    /**
     * if SST_EXTENSION_EXISTS and 'null' value should be returned to indicate that returned
     * extension is empty, set 'null' inside.
     */
    public AbstractSSTExtPar getExtPar() {
	// Without an extension the base returns null; with one, this version throws, so a subclass for
	// that configuration has to override it.
	if (!SST_EXTENSION_EXISTS) {
	    return null;
	}
	throw new RuntimeException("illegal call");
    }

    /**
     * if SST_EXTENSION_EXISTS and 'null' value is supposed to be stored (ie,
     * extension is empty) - set 'null' inside.
     */
    public void putExtPar(AbstractSSTExtPar extPar) {
    }

    public boolean isEmpty() {
	if (getScheduleNumber() == 0) return true;
	return false;
    }

    public int compareTo(AbstractSST sst) {
	if (sst != null) {
	    // Orders by start time in minutes, and signum turns the difference into -1, 0 or 1. A null
	    // argument sorts before this entry.
	    return (int )Math.signum(getStartTime().getTimeInMinutes() - sst.getStartTime().getTimeInMinutes());
	}
	return 1;
    }
    
    public static int getMinLength() { return sst.getMinWholeBytesLength(); }

    public static int getMaxLength() { return sst.getMaxWholeBytesLength(); }

    public int getScheduleNumber() { return (int )longValue("SN"); }

    public abstract long getStartTime_ms();

    public double getStartTime(Units to) {
	return U_ms.get().qy(getStartTime_ms()).get(to);
    }

    public abstract TimeScale getStartTime();

    public void putFields(int scheduleNumber, long startTime_ms) {
	putScheduleNumber(scheduleNumber);
	putStartTime_ms(startTime_ms);
    }

    public void putScheduleNumber(int value) { put("SN", value); }

    public abstract void putStartTime_ms(long value);

    /**
     * Makes check and makes sure that scheduleNumber is acceptable and internal references are kosher.
     */
    public String checkNullReferences(AllSchedules allSchedules) {
	// Same validation as for campaigns: field checks first, then a non-zero schedule number must
	// point to a non-empty schedule.
	String errMsg = super.check();
	if (errMsg == null) {
	    int sn = getScheduleNumber();
	    if (sn != 0) {
		Schedule schedule = allSchedules.getSchedule(AllSchedules.numberToIndex(sn));
		if (schedule.isEmpty()) {
		    errMsg = new StringBuilder().append("Reference to Empty Schedule# ").append(sn).toString();
		}
	    }
	}
	return errMsg;
    }

    public boolean equals(Object obj) {
	if ((obj != null)&&(obj instanceof AbstractSST)) {
	    AbstractSST sst = (AbstractSST )obj;
	    // Extensions match when both are null, or when the first is non-null and equals the
	    // second; a null first with a non-null second counts as unequal.
	    AbstractSSTExtPar sstExtPar1 = getExtPar();
	    AbstractSSTExtPar sstExtPar2 = sst.getExtPar();
	    if ((sst.getScheduleNumber() == getScheduleNumber())&&
		(sst.getStartTime_ms() == getStartTime_ms())&&
		((sstExtPar1 == null)&&(sstExtPar2 == null)||
		 (sstExtPar1 != null)&&(sstExtPar1.equals(sstExtPar2)))) {
		return true;
	    }
	}

	return false;
    }
}
