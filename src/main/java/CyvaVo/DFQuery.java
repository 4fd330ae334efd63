/*
 * Holds the time window and the location IDs with their URSI codes for one database load;
 * DFDBQuery pairs the two arrays by index.
 */
package CyvaVo;

import General.TimeScale;

public class DFQuery 
{
  private final TimeScale minTime;
  private final TimeScale maxTime;
  private final int[] locationIDs;
  private final String[] ursiCodes;

  public DFQuery(TimeScale minTime, TimeScale maxTime, int[] locationIDs,
                 String[] ursiCodes) 
  {
    this.minTime = minTime;
    this.maxTime = maxTime;
    this.locationIDs = locationIDs;
    this.ursiCodes = ursiCodes;
  }

  public TimeScale getMinTime() 
  {
    return minTime;
  }

  public TimeScale getMaxTime() 
  {
    return maxTime;
  }

  /**
   * Returns the stored array itself, so changes by the caller are seen by this query.
   */
  public int[] getLocationsIDs() 
  {
    return locationIDs;
  }

  public String[] getURSIcodes() 
  {
    return ursiCodes;
  }

}
