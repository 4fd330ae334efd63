/*
 * Gives read and write access to a housekeeping header's ESCVer string, operating state, time, top
 * schedule and top SST time; the next schedule and next SST time can only be read.
 */
package IxreDor.Data.HkData;

import General.TimeScale;

/**
 * Generic interface for SE HK header.
 */
public interface HKHeaderIx {
    public String  getESCVer();
    public int     getOpState();
    public TimeScale getTime();
    public TimeScale getTopSSTTime();
    public int     getTopSched();
    public TimeScale getNextSSTTime();
    public int     getNextSched();
    
    public void putESCVer(String strValue);
    public void putOpState(int value);
    public void putTime(TimeScale time);
    public void putTopSSTTime(TimeScale time);
    public void putTopSched(int value);
}
