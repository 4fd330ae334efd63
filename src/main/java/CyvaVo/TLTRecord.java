/*
 * Pairs a TLT entry with the station it belongs to. It can be built empty, from a time, by parsing
 * one database line, or from a station and an existing entry. clone and set copy the station
 * reference together with the entry data.
 */
package CyvaVo;

import General.IllegalDataFieldException;
import General.PersistentEntry;
import General.TimeScale;

import java.io.IOException;

public class TLTRecord extends TLTEntry {

	Station station=null;
	
	TLTRecord() 	{	}
	TLTRecord(TimeScale time) 	{	super(time);	}
	TLTRecord(String dbString) {		
		Exception exception = null;
		try {			
			timeInMinutes = TLTEntryData.getTimeFromLine(dbString).getTimeInMinutes();
			station = TLTEntryData.getStation(dbString);
			data = new TLTEntryData(this);
			((TLTEntryData)data).fillFromLine(dbString);			
		} catch(IOException e) {
			exception = e;
		} catch(IllegalDataFieldException e) {
			exception = e;
		} catch(BadUddException e) {
			exception = e;
		}
		// Any parse failure sets data to null and prints the error instead of throwing, so callers
		// must check data for null.
		if (exception != null) {
			data=null;
			System.out.println(exception.toString());
		}
	}
	
	TLTRecord(Station station, TLTEntry entry) {
		this.station = station;
		super.set(entry);
	}

	@Override
	public PersistentEntry clone() {
		TLTRecord result = new TLTRecord();
		result.set(this);
		return(result);
	}
	
	public void set(TLTRecord entry) {			
		station = entry.station;
		super.set(entry);
	}	
}
