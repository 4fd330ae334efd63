/*
 * Extends EntryLocation without adding any fields or behavior of its own.
 */
package CyvaVo;

import General.EntryLocation;

public class STLEntryLocation extends EntryLocation {
}
