/*
 * An EntryLocation subtype for TLT entries, adding no members.
 */
package CyvaVo;

import General.EntryLocation;

public class TLTEntryLocation extends EntryLocation {
}
