package IxreDor.Data;

import General.BasicRecordList;
import General.ClusteredRecordList;
import General.TimeScale;

/** Object of this class contains list of <code>UMSCluster</code>s.
* Every <code>UMSCluster</code>, in turn, contains list of measurements obtained
* during the time interval, that this <code>UMSCluster</code> represents. A set of
* measurements is called 'cluster' and has common descriptor: <code>UMSClusterDesc.</code>
* <p>
* <code>leaveElements</code> keeps only the records whose time is a hit
* for the given time interval, offset, step and window.
*/

public class UMSRecordList extends ClusteredRecordList<UMSEntry, UMSCluster> {
  /**
   * opCode is kept so that createRecordList builds a list with the same op code. One dsc is shared
   * by every cluster this list creates.
   */
  private int opCode;
  private UMSClusterDesc dsc;

  public UMSRecordList( int opCode) {
    this.opCode = opCode;
    this.dsc = new UMSClusterDesc( opCode);
  }

  @Override
  public UMSCluster createRecord( double timeInMinutes) {
    return new UMSCluster( dsc, timeInMinutes);
  }

  @Override
  public UMSRecordList createRecordList() {
    return new UMSRecordList( opCode);
  }

  public void close() {
    // Each cluster is closed before the list is cleared, so no cluster is dropped while still
    // open.
    for ( int i = 0;  i < totalRecords();  i++)
      getRecord( i).close();

    super.clear();
  }

  public boolean isDatabase() {
    for ( int i = 0;  i < totalRecords();  i++)
      if ( getRecord( i).isDatabase())
        return true;

    return false;
  }

  @Override
  public void leaveElements( TimeScale timeBeg,
                             TimeScale timeEnd,
                             int offsetInSeconds,
                             int stepInSeconds,
                             int windowInSeconds) {
    if ( totalRecords() == 0)
      return;

    // delete shifts the later records down one place, so i is decremented to test the record that
    // moved into slot i. A record that misses is closed before it is removed.
    for ( int i = 0;  i < totalRecords();  i++)
      if ( !BasicRecordList.isHit( getTime( i),
                   timeBeg,
                   timeEnd,
                   offsetInSeconds,
                   stepInSeconds,
                   windowInSeconds)) {
        getRecord( i).close();
        delete( i);
        i--;
      }
  }

  /**
   * isRaw and getUMSEntry both use entry slot 0 of the cluster at index.
   */
  public boolean isRaw( int index) {
    return isEntryPresent( index, 0);
  } 

  public UMSEntry getUMSEntry( int index) {
    return getEntry( index, 0);
  }

}
