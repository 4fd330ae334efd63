package IxreDor.Display;

import General.BinSemaphore;
import General.MSQueue;
import General.Util;

import IxreDor.Comm.ThreadLoop;
import IxreDor.Data.HotDataViewer;

/**
 * Worker loop that takes items from the hot data queue and hands them to the hot viewer; it can be
 * paused and slowed down.
 */
public class DataShow extends ThreadLoop
{
  // Display and data processing functions for data from the hotDataQueue
  private HotDataViewer hotViewer;

  // Input to this process
  private MSQueue hotDataViewerQueue;

  private int timeIntervalInMillisec;
  private transient BinSemaphore go = new BinSemaphore(false);

  private transient boolean processingChanged = true;


  /**
   * @param hotViewer HotDataViewer
   * @param hotDataViewerQueue the input queue for this process
   * @param timeIntervalInMillisec delay for hot viewer; 0: no delay 
   */
  public DataShow(HotDataViewer hotViewer, MSQueue hotDataViewerQueue, int timeIntervalInMillisec)
  {
    super("DataShow");
    if (hotViewer == null)
      throw new IllegalArgumentException("hotViewer is null");
    if (hotDataViewerQueue == null)
      throw new IllegalArgumentException("hotDataViewerQueue is null");
    
    this.hotViewer = hotViewer;
    this.hotDataViewerQueue = hotDataViewerQueue; 
    setTimeInterval(timeIntervalInMillisec);
  }

  
  // from ThreadLoop
  
  @Override
  public boolean passWork()
  {
    boolean finish = false;
    try {
      // Blocks here while paused, before taking an item, so a paused loop leaves the queue
      // untouched.
      go.waitGreen(); // - for pause (red semaphore)
      Object o[];
      // Each queue item is an array: the data first, then a Boolean telling whether processing
      // changed.
      o = (Object[]) hotDataViewerQueue.pend();
      long startMillisec = System.currentTimeMillis();

      // A change flag is kept until the viewer accepts data, so a change arriving with rejected
      // data is not lost.
      boolean psChanged = ((Boolean) o[1]).booleanValue() || processingChanged;
      if (hotViewer.putDataForHotViewer(o[0], psChanged))
        processingChanged = false;
      else
        processingChanged = psChanged;

      long nowMillisec = System.currentTimeMillis();
      // Throttling makes each item take at least timeIntervalInMillisec. With 200 ms and 50 ms of
      // work, the thread sleeps 150 ms. There is no sleep when paused.
      if (go.isGreen()) {
        int timeIntervalInMillisec = this.timeIntervalInMillisec;
        if (startMillisec + timeIntervalInMillisec > nowMillisec)
          Thread.sleep(startMillisec + timeIntervalInMillisec - nowMillisec); // for slowing processing down
      }
    }
    catch (InterruptedException ex)
    {
      Util.showError("Data Show process is interrupted");
      // Returning true tells the loop to finish.
      finish = true;
    }
    catch (Exception ex) { // runtime exceptions as well
      // Other exceptions are only logged, and the loop goes on with the next item.
      Util.printThreadStackTrace(ex);
    }
    return finish;
  }
  
  /**
   * Used for interrupting thread (as the operator stops processing).
   */
  @Override
  public synchronized void requestStop()
  {
    super.requestStop();
    // Turns the semaphore green so a thread blocked in waitGreen wakes up and can stop.
    clearPause();
  }
  
  public synchronized void setPause()
  {
    go.setRed(); // - make dataProcessing pause
  }

  public synchronized void clearPause()
  {
    go.setGreen();
  }

  public synchronized boolean getPause()
  {
    return go.isRed();
  }

  
  /**
   * @return the timeIntervalInMillisec
   */
  public int getTimeInterval()
  {
    return timeIntervalInMillisec;
  }

  /**
   * @param timeIntervalInMillisec the timeIntervalInMillisec to set
   */
  public void setTimeInterval(int timeIntervalInMillisec)
  {
    // Zero means no delay; negative values are rejected.
    if (timeIntervalInMillisec < 0)
      throw new IllegalArgumentException("timeIntervalInMillisec < 0, " +
                                         timeIntervalInMillisec);
    this.timeIntervalInMillisec = timeIntervalInMillisec;
  }
}
