package CyvaVo;

import General.TimeScale;

/** Container to store entry reference data: station, time, entry location and version. */
public class DVLEntryLocAndIdent
{
  /**
   * All fields stay unset (null, version -1) until a reference read fills them.
   */
  public Station station = null;
  public TimeScale time = null;
  public DVLEntryLocation location = null;
  public int version = -1;

  public DVLEntryLocAndIdent() {}

} // end of DVLEntryLocAndIdent
