package IxreDor.Data;

import General.EntryLocation;

/**
 * UMSScanner.scan sets the offset, length and read options.
 */
public class UMSEntryLocation extends EntryLocation {

  /** Creates an empty <code>UMSEntryLocation</code>.
  */
  public UMSEntryLocation() {
  }

}
