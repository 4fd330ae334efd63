package CyvaVo;

import General.LocalCoordSys;
import General.TimeScale;

/**
 * Contains time and location fields and station ID
 * plus the local coordinate system identifier.
 *
 *@see EntryLocation.
 */
public class SKYEntryLocAndIdent {
    /**
     * Stays -1 until a station is known.
     */
    public int           stationID = -1;              //-1 while unknown
    public TimeScale     time = null;
    public SKYEntryLocation location = null;
    /**
     * Null until assigned; no default system.
     */
    public LocalCoordSys coord;                        //coordinate system
}
