/*
 * Keeps one PersistentEntryRecordList per station. The list builds new records from existing
 * entries, and removes a station once its records are cleared or filtered away.
 */
package General;

public abstract class PersistentEntryDataList extends EntryDataList {
  public PersistentEntryDataList() {
  }

  /**
   * The first station's first record serves as the prototype; with no stations, or no records, an
   * EmptyEntry is returned.
   */
  public TimeOrderedMetric createRecord( double timeInMinutes ) {
    if (getStationsQty() > 0)
      return ((PersistentEntryRecordList)getRecordList( 0 )).createRecord(timeInMinutes);
    else
      return new EmptyEntry(timeInMinutes);
  }

  public BasicRecordList createRecordList() {
    return new PersistentEntryRecordList();
  }

  /**
   * Goes from the last index down because deleteStation shifts later stations down.
   */
  public void clear() {
    for (int stInd=getStationsQty()-1; stInd>=0; stInd--) {
      clear(stInd);

    }
  }

  public void clear( int stInd ) {
    if (stInd<0 || stInd>=getStationsQty())
      return;
    ((PersistentEntryRecordList)getRecordList( stInd )).clear();
    deleteStation(stInd);
  }

  /**
   * Out-of-range indexes are ignored; a station whose records are all filtered out is deleted.
   */
  public void leaveElements(int stInd,
                            TimeScale start, TimeScale end,
                            int offsetInSeconds, int stepInSeconds,
                                      int windowInSeconds) {
    if ( stInd < 0 || stInd >= this.getStationsQty() )
      return;
    PersistentEntryRecordList recordList = (PersistentEntryRecordList)getRecordList(stInd);
    recordList.leaveElements(start, end, offsetInSeconds, stepInSeconds, windowInSeconds);
    if (recordList.totalRecords() == 0)
      deleteStation(stInd);
  }
}
