package CyvaVo;

import General.Entry;
import General.EntryLocation;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MsgLogManager;
import General.PersistentEntry;
import General.PersistentEntryData;
import General.TimeProratableData;
import General.TimeScale;

import java.io.IOException;

public class TLTEntry extends STLEntry implements TimeProratableData {

	public                       TLTEntry                                           () {this(false);}
	public                       TLTEntry                                           (boolean create) {
		super();
		if (create) {
			data        = new    TLTEntryData                                       ();
			location    = new    TLTEntryLocation                                   ();
		}
	}
	public                       TLTEntry                                           (TimeScale time) {this(time, false);}
	public                       TLTEntry                                           (TimeScale time, boolean create) {this(time.getTimeInMinutes(), create);}
	public                       TLTEntry                                           (double time) {this(time, false);}
	public                       TLTEntry                                           (double time, boolean create) {
		super(time);
		if (create) {
			data        = new    TLTEntryData                                       ();
			location    = new    TLTEntryLocation                                   ();
		}
	}
	
	public                 EntryLocation           createEmptyLocation             () {return new TLTEntryLocation();};
	public                 PersistentEntry         createEmptyPersistentEntry      () {return new TLTEntry();}
	public                 PersistentEntry         createEmptyPersistentEntry      (double timeInMinutes) {return new TLTEntry(timeInMinutes);}
	public synchronized    Object                  clone                           () {return super.clone();}

	public static          EntryLocAndIdent        readForReference                (FileRW filePointer, MsgLogManager mlm) throws IOException {
		return TLTEntryData.readForReference(filePointer, mlm);
	}

	public synchronized    void                    read                            () throws IOException, IllegalDataFieldException {
		// Data is built only on the first open; later calls just raise the open count and reuse
		// the loaded data.
		if (increaseOpenCount() == 0)
			data = new TLTEntryData(this);
	}
	
/**
 * Set the time and data values of this entry equal to those of another.
 * @param entry the entry whose values are to be copied into this one
 */
public         void            set                             (Entry entry)
 {
	// A mismatched type is only logged; the cast below then throws ClassCastException.
	if (!(entry instanceof TLTEntry))
	{
		System.out.println("TLTEntry.set: entry (" + entry.getTimeInMinutes() + ") is not of TLTEntry type!");
	}

	TLTEntry	tentry	= (TLTEntry) entry;

	timeInMinutes	= tentry.timeInMinutes;
	// Data is copied into this entry's data object, which is made first when this entry has none.
	if (tentry.data != null)
	{
		if (data == null)
			data = new TLTEntryData();
		((TLTEntryData) data).set(tentry.data);
	}
}

/**
 * Zero out this entry's values.
 */
public         void            zero                            ()
 {
	if (data != null)
		((TLTEntryData) data).zero();
}

/**
 * Multiply this entry's values by a scalar value.
 * @param scalar the value by which the entry value is to be multiplied
 */
public         void            scalar                          (double scalar)
 {
	if (data != null)
		((TLTEntryData) data).scalar(scalar);
}

/**
 * Add an entry to this one.
 * @param entry the entry that is to be added to this one
 */
public         void            add                             (Object entry)
 {
	// A null or mismatched argument is only logged; the cast or field access below then throws.
	if (entry == null || !(entry instanceof TLTEntry))
	{
		System.out.println("TLTEntry.add: entry is null not of TLTEntry type!");
	}

	TLTEntry	tentry	= (TLTEntry) entry;

		// When this entry has data, the argument's data is passed as is, even if null.
		if (data != null)
			((TLTEntryData) data).add(tentry.data);
}

/**
 * Create a version of this entry prorated in time to a second entry.
 * @param entry the entry to which this one is prorated
 * @param proratedTime The time of the new prorated entry.
 * @return a new entry whose data are prorated
 */
public         Object          prorate                         (Object entry, TimeScale proratedTime)
 {
	return  prorate(entry, proratedTime.getTimeInMinutes());
}

public         Object          prorate                         (Object entry, double proratedTimeInMinutes)
 {
	TLTEntry	returnValue	= null;
	// Returns null when this entry has no data or the argument is not a TLTEntry.
	if (data != null && entry instanceof TLTEntry){
		if (data != null)
		{
			// The create flag builds fresh data and location, then the data is replaced by the
			// prorated result.
			returnValue             = new TLTEntry(proratedTimeInMinutes, true);
			returnValue.data        = (PersistentEntryData) (((TLTEntryData) data).prorate(((TLTEntry) entry).data, proratedTimeInMinutes));
			try {
				// The prorated data must point back to its new host entry rather than to this one.
				returnValue.data.setHost(returnValue);
			} catch (IOException e) {
                            System.out.println(e.toString());
                        }
		}
		return  returnValue;
	}
	else
	{
		System.out.println("TLTEntry.prorate: entry is null not of TLTEntry type!");
		return null;
	}
}

public         String          toTLTString                     (Station station) {
	// SID is zero-padded to three characters, e.g. 7 gives "007"; negative values are padded with
	// spaces instead.
	String  sid     = FC.padLeft("" + station.getSID(), 3, station.getSID() >= 0 ? '0' : ' ');
	// URSI is padded with spaces and cut to exactly five characters, so fields keep fixed columns.
	String  ursi    = (station.getUrsi() + "     ").substring(0,5);
	return  "TLT V" + TLTEntryData.getUpToDateVersion() + " " + sid + " " + ursi
		+ " " + FC.DoubleToString(station.getLatitude(), 5, 1) + " " + FC.DoubleToString(station.getLongitude(), 5, 1)
		+ " " + toTLTString();
}

/**
 * Without data, the line holds only the date, day of year and time.
 */
public         String          toTLTString                     () {
	TimeScale	time	= getTime();
	// field 6 is the day of year
	return  time.toShortDateUT() + " " + FC.padLeft("" + time.get(6), 3, '0') + " " + time.toTimeUT()
		+ (data != null ? (" " + ((TLTEntryData) data).toTLTString()) : "");
}

/**
 * Find out if this entry contains invalid data
 * @return true iff this entry contains only bad or no data
 */
public         boolean         noData()
 {
	// An entry with no data object counts as having no data.
	if (data != null)
	{
		if (((TLTEntryData) data).noData() == false)
			return false;
	}
	return true;
}

public         String          getDefaultDataFileExtension()   {return "tlt";}

}
