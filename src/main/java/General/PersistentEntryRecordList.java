/*
 * A record list of PersistentEntry objects that closes entries as it drops them and builds new
 * records from the first one.
 */
package General;

public class PersistentEntryRecordList extends EntryRecordList {
  public PersistentEntryRecordList() {
  }

  public Entry createRecord( double timeInMinutes ) {
    if (totalRecords() > 0)
      return ( (PersistentEntry)getRecord(0)).createEmptyPersistentEntry(timeInMinutes);
    else
      return new EmptyEntry(timeInMinutes);
  }

  public BasicRecordList createRecordList() {
    return new PersistentEntryRecordList();
  }

  /**
   * Every entry is closed before the list is emptied, so their locations and data are released.
   */
  public void close() {
    for (int i=0; i<totalRecords(); i++) {
      ( (PersistentEntry)getRecord(i)).close();
    }
    super.clear();
  }

  public void leaveElements( TimeScale start, TimeScale end,
                             int offsetInSeconds, int stepInSeconds,
                             int windowInSeconds ) {
    if ( totalRecords() == 0 )
      return;
    // Each record whose time isHit rejects is closed and deleted; i is stepped back so the record
    // shifted into its slot is also checked.
    for (int i=0; i<totalRecords(); i++) {
      if ( !isHit(
          getTime( i ), start, end, offsetInSeconds, stepInSeconds,
          windowInSeconds ) ) {
        ( (PersistentEntry)getRecord(i)).close();
        delete(i);
        i--;
      }
    }
  }
}
