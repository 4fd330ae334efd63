/*
 * Ties a time-stamped entry to where its data lives (a registered source file, a recalculated file
 * or a database temporary file) and to its loaded PersistentEntryData. File names go into a static
 * registry shared by all entries, so a location stores only an integer file ID. qtyOfOpened counts
 * entries holding such IDs, and the registry is reset when that count falls to zero. Mutating
 * calls take a reentrant per-entry lock keyed by thread name, and registry state is guarded by
 * fileNameSync.
 */
package General;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class PersistentEntry extends Entry {

  private static final String TEMP_DIR = CommonConst.getTempDir();
  private static final Object fileNameSync = new Object();
  /**
   * The index in this list is the file ID stored in locations; filenameToIndexMap maps a name back
   * to it, so each distinct name gets one ID.
   */
  private static List<String> fileNames;
  private static StrMap<Integer> filenameToIndexMap;
  private static int qtyOfOpened = 0;
  protected EntryLocation location;
  protected PersistentEntryData data;
  static {
    initFileNames();
  }
  /**
   * openCount counts outstanding opens of data, and closeData releases data only when it reaches
   * zero; locked, threadName and lockCount form the reentrant lock.
   */
  private int openCount;
  private boolean locked;
  private String threadName;
  private int lockCount;

  protected boolean longTermDbCache;


  private boolean debug ;


  public PersistentEntry() {
  }

  public PersistentEntry( TimeScale time ) {
    this(time.getTimeInMinutes());
  }

  public PersistentEntry( double timeInMinutes ) {
    super(timeInMinutes);
  }


  public abstract EntryLocation createEmptyLocation();

  public PersistentEntry createEmptyPersistentEntry( TimeScale time ) {
    return createEmptyPersistentEntry(time.getTimeInMinutes());
  }

  public abstract PersistentEntry createEmptyPersistentEntry(  );


  public abstract PersistentEntry createEmptyPersistentEntry( double timeInMinutes );

  public abstract String getDefaultDataFileExtension();



  public PersistentEntryData getData() {
    return data;
  }

  /**
   * The file-backed branch goes through setLocation with the registered name, so the clone takes
   * its own file ID and raises qtyOfOpened; data is cloned with the clone as host.
   */
  public synchronized Object clone() {
    PersistentEntry entry = createEmptyPersistentEntry();
    entry.timeInMinutes = timeInMinutes;
    if ( location != null ) {
      if ( location.getFileID() >= 0 )
        entry.setLocation((EntryLocation )location.clone(), getSourceFileName(location.getFileID()));
      else
        entry.setLocation((EntryLocation )location.clone());
    }
    if ( data != null ) {
      entry.data = (PersistentEntryData )data.clone(entry);
    }
    return entry;

  }

  public void close() {
    lock();
    try {
      close_();
    }
    finally {
      unlock();
    }
  }

  /**
   * fromFile is read before clear because clear nulls location. Example: with two file-backed
   * entries open, qtyOfOpened is 2; closing both brings it to 0 and resets the registry, so the
   * next file registered gets ID 0 again.
   */
  private void close_() {
    synchronized (fileNameSync) {
      if ( location != null ) {
        boolean fromFile = location.getFileID() >= 0;
        closeData();
        clear();
        if ( fromFile ) {
          qtyOfOpened--;
          if ( qtyOfOpened == 0 )
            initFileNames();
        }
      }
    }
  }

  /**
   * Example: after two increaseOpenCount calls openCount is 2; the first closeData lowers it to 1
   * and keeps data, the second reaches 0 and closes it. With openCount already 0, data closes at
   * once. An IOException is only printed, and data is nulled either way.
   */
  public void closeData() {
    lock();
    try {
      synchronized (fileNameSync) {
        if ( location != null && data != null ) {
          if ( openCount > 0 )
            openCount--;
          if ( openCount == 0 ) {
            try {
              data.close(this);
            }
            catch ( IOException ex ) {
              System.out.println(ex.toString());
            }
            finally {
              data = null;
            }
          }
        }
      }
    }
    finally {
      unlock();
    }
  }

  /**
   * Null arguments leave the entry unchanged. The nested close re-enters the lock from the same
   * thread and releases the old location and data, which may reset the registry before the new
   * name is added.
   */
  public void setLocation( EntryLocation location, String fileName ) {
    if ( location == null || fileName == null ) {
      return;
    }
    lock();
    try {
      synchronized (fileNameSync) {
        openCount = 0;
        close();
        location.setFileID(addFileName(fileName));
        qtyOfOpened++;
        this.location = location;
      }
    }
    finally {
      unlock();
    }
  }

  /**
   * Marks the location as not file-backed (ID -1), without closing the previous location and
   * without touching qtyOfOpened.
   */
  public void setLocation( EntryLocation location ) {
    synchronized (fileNameSync) {
      openCount = 0;
      if ( location != null )
        location.setFileID(-1);
      this.location = location;
    }
  }

  public boolean isDatabase() {
    EntryLocation loc = location;
    return loc != null ? loc.isDatabase() : false;
  }

  /**
   * The field is cleared first, then the local reference is used to remove side files: the recalc
   * file is deleted, and for a database measurement the temporary file is deleted unless
   * longTermDbCache is set.
   */
  private void clear() {
    if ( location == null ) {
      return;
    }
    EntryLocation location = this.location;
    clearLocation();
    if ( location.getRecalcEntryFile() != null ) {
      new File(location.getRecalcEntryFile()).delete();
      location.setRecalcEntryFile(null);
    }
    if ( location.getMeasurementId() != -1 ) {
      if ( location.isDbTempFileCreated() ) {
        if ( !longTermDbCache )
          new File(getDBTempFileName(location)).delete();
        location.setDbTempFileCreated(false);
      }
      location.clearConnectContainer();
      location.setMeasurementId( -1);
    }
  }

  private void clearLocation() {
    synchronized (fileNameSync) {
      openCount = 0;
      location = null;
    }
  }

  public EntryLocation getLocation() {
    return location;
  }

  /**
   * Requires a location. The recalc file comes first, then the registered source file, then the
   * database temporary file; otherwise the result is null.
   */
  public String getFileName() {
    if ( location.getRecalcEntryFile() != null )
      return location.getRecalcEntryFile();
    else if ( location.getFileID() >= 0 )
      return getSourceFileName(location.getFileID());
    else if ( location.isDbTempFileCreated() )
      return getDBTempFileName();
    else
      return null;
  }

  public String getDBTempFileName() {
    return getDBTempFileName(location);
  }

  /**
   * For an expert id above 0, "_e" and the id passed through FC.padLeft are inserted before the
   * extension, or appended when the name has none.
   */
  public String getDBTempFileName( EntryLocation location) {
    String name = new File(TEMP_DIR, "db_" + createTempFileName()).getPath();
    if ( location.getExpertId() > 0 ) {
      String ext = FileRW.getExt(name);
      if ( ext.length() > 0 )
        ext = "." + ext;
      name = name.substring(0, name.length() - ext.length()) + "_e" + FC.
          padLeft(location.getExpertId() + "", 4, '0') + ext;
    }
    return name;
  }

  public long getOffset() {
    if ( location.getRecalcEntryFile() != null )
      return 0;
    else if ( location.getFileID() >= 0 )
      return getSourceOffset();
    else
      return 0;
  }

  /**
   * Returns -1 when the location names no file; recalc and temp files report their size on disk.
   */
  public long getLength() {
    if ( location.getRecalcEntryFile() != null )
      return new File(location.getRecalcEntryFile()).length();
    else if ( location.getFileID() >= 0 )
      return getSourceLength();
    else if ( location.isDbTempFileCreated() )
      return new File(getDBTempFileName()).length();
    else
      return -1;
  }

  public String getSourceFileName() {
    return getSourceFileName(location.getFileID());
  }

  public long getSourceOffset() {
    return location.getOffset();
  }

  public long getSourceLength() {
    return location.getLength();
  }

  protected void finalize() throws Throwable {
    close_();
  }

  protected int increaseOpenCount() {
    return openCount++;
  }

  public String createFileName( AbstractStation station ) {
    return super.createFileName(station) + "." + getDefaultDataFileExtension();
  }

  public String createTempFileName( AbstractStation station ) {
    return super.createTempFileName(station) + "." +
        getDefaultDataFileExtension();
  }

  public String createName( AbstractStation station ) {
    return super.createName(station) + "_" + getDefaultDataFileExtension();
  }

  public String createTempName( AbstractStation station ) {
    return super.createTempName(station) + "_" + getDefaultDataFileExtension();
  }

  /**
   * Retries every 50 ms until tryToLock succeeds; interrupts are ignored, so the wait goes on.
   */
  private void lock() {
    while ( !tryToLock() ) {
      try {
        Thread.sleep(50);
      }
      catch ( InterruptedException ex ) {
      }
    }
  }

  /**
   * Only the owning thread can release; the lock is freed when lockCount returns to 0.
   */
  private synchronized void unlock() {
    if ( locked && threadName.equals(Thread.currentThread().getName()) ) {
      lockCount--;
      if ( lockCount == 0 ) {
        threadName = null;
        locked = false;
      }
      if ( debug ) System.out.println("UNLOCK " + getTime() + ", COUNT=" + lockCount + ", " + Thread.currentThread().getName());
    }
  }

  /**
   * Takes a free lock, or raises lockCount when the current thread already owns it, so nested
   * calls such as setLocation into close do not block.
   */
  private boolean tryToLock() {
    boolean result = false;
    String name = null;
    synchronized (fileNameSync) {
      name = Thread.currentThread().getName();
      if ( !locked ) {
        threadName = name;
        locked = true;
        lockCount = 1;
        result = true;
      }
      else if ( name.equals(threadName) ) {
        lockCount++;
        result = true;
      }
      if ( debug && result ) System.out.println("LOCK " + getTime() + ", COUNT=" + lockCount + ", " + name);
    }
    return result;
  }

  private static String getSourceFileName( int fileID ) {
    synchronized (fileNameSync) {
      if ( fileID < 0 || fileID >= fileNames.size() )
        return null;
      else
        return fileNames.get(fileID);
    }
  }

  /**
   * Returns the existing ID for a known name; otherwise the name is appended, so IDs run 0, 1, 2
   * in insertion order.
   */
  private static int addFileName( String fileName ) {
    synchronized (fileNameSync) {
      Integer intWrapper = filenameToIndexMap.get(fileName);
      if ( intWrapper != null ) {
        return intWrapper.intValue();
      }
      filenameToIndexMap.put(fileName, fileNames.size());
      fileNames.add(fileName);
      return fileNames.size() - 1;
    }
  }

  /**
   * The map is created with a flag that is true when File treats "a" and "A" as distinct paths.
   */
  private static void initFileNames() {
    qtyOfOpened = 0;
    fileNames = new ArrayList<String>(1024);
    filenameToIndexMap =
        new StrMapFactory<Integer>().getStrMap(!new File("a").equals(new File("A")));
  }
}
