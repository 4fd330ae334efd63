/*
 * Holds a record's time, station and file location in public fields.
 */
package CyvaVo;

import General.TimeScale;

public class STLEntryLocAndIdent {
  public TimeScale time;
  public Station station;
  public STLEntryLocation location;
}
