package CyvaVo;

import General.EntryLocation;

/** Container for location of a DVL entry. */
public class DVLEntryLocation
      extends EntryLocation
{
  /**
   * Adds no fields to EntryLocation; it exists to give DVL entries their own location type.
   */
  public DVLEntryLocation() {}

} // end of DVLEntryLocation
