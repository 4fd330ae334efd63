/*
 * Holds what a scan found for one measurement: station, start time, location, and preface or
 * housekeeping data.
 */
package IxreDor.Data;

import General.TimeScale;

import IxreDor.Data.HkData.AbstractHKData;

public class UMSEntryLocAndIdent {
  
		public		int							stationID = -1;
		public		TimeScale				time;
		public		UMSEntryLocation	location;
		public		AbstractCommonScPreface	preface;
		public		AbstractHKData	hkData;
	
}
