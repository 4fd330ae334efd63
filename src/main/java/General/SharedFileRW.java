package General;

import java.io.File;
import java.io.IOException;

/**
 * Shared access to an instance of <tt>FileRW</tt> for reading / writing.
 * Access to the resource is obtained by <tt>lock</tt> and
 * released by <tt>unlock</tt>, so that operations of different
 * threads do not overlap.
 *
 * @see FileRW
 */
public class SharedFileRW {

  /**
   * Special value of key, which means absence of any key.
   */
  public static final long NO_KEY = -1;

  // data members
  private FileRW  file;

  /**
   * Key of the current holder of the lock, or NO_KEY when the lock is free.
   */
  private transient long currentKey = NO_KEY;
  /**
   * Keys start at 1 and only increase, so an issued key never equals NO_KEY and an old key cannot
   * unlock a later holder.
   */
  private transient long nextKey = 1;

  /**
   * Number of threads inside lock() waiting on the semaphore. A close request stays deferred while
   * this is above zero.
   */
  private transient int awaitingQty;

  private transient boolean requestToClose;

  private transient Runnable afterCloseAction;

  /**
   * Starts available, so the first lock() passes at once.
   */
  private BinSemaphore semaphore = new BinSemaphore (true);


  /**
   * Wraps the given file and creates a <tt>SharedFileRW</tt>
   * for it.
   * <tt>file</tt> may not be <tt>null</tt>.
   */
  public SharedFileRW (FileRW file) {
    if (file == null)
      throw new IllegalArgumentException ("file is null");
    this.file = file;
  }


  /**
   * Writes a sequence <tt>buffer</tt> into the file represented by a given
   * <tt>SharedFileRW</tt>.
   * Argument <tt>key</tt> must represent current key.
   */
  public void write (long key, byte[] buffer) throws IOException {
    check (key);
    file.write (buffer);
  }


  /**
   * Sets read/write position of the file represented by a given 
   * <tt>SharedFileRW</tt>.
   * Argument <tt>key</tt> must represent current key.
   */
  public void seek (long key, long position) throws IOException {
    check (key);
    file.seek (position);
  }


  /**
   * Copies file represented by this instance of <tt>SharedFileRW</tt>
   * into a file with name <tt>fileName</tt>.
   * Argument <tt>key</tt> must represent current key.
   */
  public void copyToFile (long key, String fileName) throws IOException {
    check (key);
    file.copyToFile (fileName);
  }


  /**
   * Gets size in bytes for file represented by this instance of <tt>SharedFileRW</tt>.
   */
  public long length () throws IOException {
    // Needs no key; only fails after close.
    check();
    return file.length();
  }


  /**
   * Sets size of the file represented by a given 
   * <tt>SharedFileRW</tt>.
   * Argument <tt>key</tt> must represent current key.
   */
  public void setLength (long key, long pos) throws IOException {
    check (key);
    file.setLength (pos);
  }


  /**
   * Gets file represented by this instance of <tt>SharedFileRW</tt>.
   * Argument <tt>key</tt> must represent current key.
   */
  public FileRW getFileRW (long key) throws IOException {
    check (key);
    return file;
  }


  /**
   * Gets full file name for file represented by this instance 
   * of <tt>SharedFileRW</tt>.
   */
  public String getFullFileName () {
    check();
    return file.getFullFileName();
  }


  // Checks is key valid and avoids
  // any mess which may occur in multithread access
  private void check (long key) throws IOException {
    check();
    // Rejects any call while nobody holds the lock, even when the key passed is NO_KEY.
    if (currentKey == NO_KEY || key != currentKey)
      throw new IOException ("illegal key");
  }

  // Checks is resource still available 
  // and avoids mess in case of away resource
  private void check() {
    if (file == null)
      throw new RuntimeException ("SharedFileRW already closed");
  }


  /**
   * Locks current thread for further operations with file
   * represented by this instance of <tt>SharedFileRW</tt>
   * until <tt>unlock</tt> with obtained key is called
   *
   * @return key for further operations
   *         or <tt>NO_KEY</tt> if instance already closed
   */
  public long lock () throws InterruptedException {
    try {
      synchronized (this) {
        if (file == null)
          return NO_KEY;
        // Counted before waiting so that a concurrent close() sees a waiter and defers closing.
        awaitingQty++;
      }
      // Waits outside the monitor so that unlock and close can still enter.
      semaphore.pend (0);
      synchronized (this) {
        awaitingQty--;
        newKey();
        return currentKey;
      }
    }
    // avoid mess in case of interruption
    catch (InterruptedException e) {
      synchronized (this) {
        // Undoes the count taken before the wait, or a pending close would wait forever for this
        // thread.
        awaitingQty--;
      }
      throw new InterruptedException (e.toString());
    }
  }


  /**
   * Releases the lock obtained by <tt>lock</tt>, letting another thread
   * waiting in <tt>lock</tt> proceed.
   * Argument <tt>key</tt> must represent current key, otherwise nothing is done.
   * If closing was requested and no thread is waiting, the file is closed.
   */
  public void unlock (long key) {
    synchronized (this) {
      // A stale or wrong key is ignored silently, and the semaphore is not released.
      if (currentKey == NO_KEY || key != currentKey)
        return;
      // closing was requested and no thread awaits the resource
      if (requestToClose && (awaitingQty == 0))
        closeIt();
      // Released even after closing, so no waiter stays blocked.
      semaphore.post();
      currentKey = NO_KEY;
    }
  }


  /**
   * Immediately closes file represented by this instance of 
   * <tt>SharedFileRW</tt> or defers this if a thread currently locks it
   * or other threads are waiting for the locked resource.
   */
  public synchronized void close() {
    close (null);
  }


  /**
   * Immediately closes file represented by this instance of 
   * <tt>SharedFileRW</tt> or defers this if a thread currently locks it
   * or other threads are waiting for the locked resource.
   * <tt>afterCloseAction</tt> is run when file has been closed.
   */
  public synchronized void close (Runnable afterCloseAction) {
    // A second close while one is pending is ignored, together with its afterCloseAction.
    if (requestToClose)
      return;
    this.afterCloseAction = afterCloseAction;
    // Closes now only when nobody holds or awaits the lock. Otherwise the last unlock does the
    // close.
    if (awaitingQty == 0 && currentKey == NO_KEY) {
      closeIt(); 
      requestToClose = false;
    }
    else
      requestToClose = true;
  }


  private void newKey() {
    currentKey = nextKey++;
  }


  private void closeIt() {
    if (file != null) {
      try {
        file.close();
        // if file is empty, delete it
        File f = new File (file.getFullFileName());
        // A file of zero bytes is removed from disk when closed.
        if (f.length() == 0)
          f.delete();
        Runnable _afterCloseAction = afterCloseAction;
        if (_afterCloseAction != null)
          _afterCloseAction.run();
      }
      catch (IOException e) {
        Util.printThreadStackTrace (e);
      }
      finally {
        // Cleared even on error, so closeIt runs at most once and later checks report closed.
        file = null;
      }
    }
  }


  @Override
  protected void finalize() throws Throwable {
    // be sure we closed file
    closeIt();
    super.finalize();
  }

}
