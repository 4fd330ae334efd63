/*
 * A location with a subcase count, -1 until the count is known.
 */
package CyvaVo;

import General.EntryLocation;

public class SKYEntryLocation extends EntryLocation {
	public int numberOfSubcases = -1;      //-1 while unknown
}
