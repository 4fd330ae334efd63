package CyvaVo;

import General.EntryLocation;

/**
 * Related to Drift entry location, position and length in input stream/file. 
 */
public class DFTEntryLocation extends EntryLocation {
	
  /**
   * -1 until a read sets the subcase count.
   */
  int        numberOfSubcases = -1;
  
}
