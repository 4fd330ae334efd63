package CyvaVo;

import General.EntryLocation;
import General.TimeScale;

/**
 * Ties an entry's position in a file to its station and time.
 */
public class EntryLocAndIdent {
    public Station station;				// station that the entry belongs to
    public TimeScale time;				// time of entry
    public EntryLocation location;		// entry within a file
}
