/*
 * Record of a TLT entry's station, time and file location.
 */
package CyvaVo;

import General.EntryLocation;
import General.TimeScale;

public class TLTEntryLocAndIdent {
	public Station station;
	public TimeScale time;
	public EntryLocation location;
}
