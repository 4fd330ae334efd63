/*
 * Holds an entry's loaded data and tracks the one PersistentEntry it is bound to as host. read
 * binds a host and loads using the host location's read options, setHost binds an entry whose
 * location is empty, and close(entry) unbinds. A different entry must wait until the current host
 * has closed the data.
 */
package General;

import java.io.IOException;

public abstract class PersistentEntryData implements Cloneable {
  protected PersistentEntry host = null;
  protected boolean produce = false;

  protected PersistentEntryData() {
  }

  /**
   * Loads immediately, so the new object is already bound to host.
   */
  protected PersistentEntryData( PersistentEntry host ) throws IOException, IllegalDataFieldException {
    read( host );
  }

  protected abstract void read(ReadOptions options) throws IOException, IllegalDataFieldException;


  /**
   * Fails when produce is set, when entry is null, or when another entry is still host; rereading
   * through the same host is allowed.
   */
  public synchronized void read(PersistentEntry entry) throws IOException, IllegalDataFieldException {
    if (produce) {
      throw new IOException("Should close produced data first");
    }
    if (entry==null) {
      throw new IOException("Host entry shouldn't be null");
    }
    if (host!=null && entry!=host) {
      throw new IOException("EntryData.read: Previous host should explicitly close data before new one will use it as container");
    }
    host = entry;
    read(entry.getLocation().getReadOptions());
  }


  /**
   * When the entry has no location, an empty one is created and set, so that check passes. Any
   * registered file, measurement or recalc file makes this fail, as does an existing host.
   */
  public void setHost( PersistentEntry entry ) throws IOException {
    if (host==null) {
      EntryLocation location = entry.getLocation();
      if (location == null) {
        location = entry.createEmptyLocation();
        entry.setLocation(location);

      }
      if ( location.getFileID() == -1
           && location.getMeasurementId() == -1
           && location.getRecalcEntryFile() == null )  {
        host = entry;
        return;
      }
      else
        throw new IOException("entry location should be empty");
    }
    else
      throw new IOException("this Entry Data is already bound to an Entry");
  }

  public synchronized void close( PersistentEntry entry ) throws IOException {
    if ( entry == null )
      throw new IOException("entry shouldn't be null");
    if (host!=null && entry != host)
      throw new IOException("Only host entry can explicitly close data");
    host = null;
  }

  /**
   * Only valid for data with no host; it clears produce.
   */
  public synchronized void close() throws IOException {
    if (host!=null)
      throw new IOException("This is not produced data");
    produce = false;
  }


  /**
   * Shallow copy whose host is the given entry rather than the original's.
   */
  public synchronized Object clone( PersistentEntry entry ) {
    try {
      PersistentEntryData dataEntry = (PersistentEntryData) super.clone();
      dataEntry.host = entry;
      return dataEntry;
    }
    catch (CloneNotSupportedException ex) {
      throw new RuntimeException(ex);
    }
  }


}
