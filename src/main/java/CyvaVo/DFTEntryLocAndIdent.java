/*
 * Plain holder for one entry's station identifier, time and location.
 */
package CyvaVo;

import General.TimeScale;

public class DFTEntryLocAndIdent {
  int               stationID = -1;
  TimeScale         time      = null;
  DFTEntryLocation  location  = null;
}
