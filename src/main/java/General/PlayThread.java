/*
 * Runs animation playback on its own thread, which starts as soon as it is constructed. Each frame
 * is handed to the executor on the Swing event thread while this thread waits for it, then paced
 * to millisecPerFrame. Play ends when the executor returns false or stopPlay is called.
 */
package General;

import javax.swing.SwingUtilities;

public class PlayThread extends Thread {
  private boolean stopCondition;
  private PlayExecutor executor;
  private PlayImage image;
  private int millisecPerFrame;

  public PlayThread( PlayExecutor executor, PlayImage image, int millisecPerFrame ) {
    this.executor = executor;
    this.image = image;
    this.millisecPerFrame = millisecPerFrame;
    start();
  }

  public void run() {
    if (image != null)
      image.setPlayMode(true);
    long startTime = System.currentTimeMillis();
    long nowTime;
    try {
      // Pacing: if the step took 300 ms with millisecPerFrame 1000, the sleep is 700 ms; a slower
      // step gets no sleep. A new millisecPerFrame applies from the next frame.
      while (moveToNextAndDraw() && !stopCondition) {
        nowTime = System.currentTimeMillis();
        if (nowTime < startTime + millisecPerFrame) { //millisecPerFrame=1000 => 1 sec per frame
          Thread.sleep(startTime + millisecPerFrame - nowTime);
          nowTime = System.currentTimeMillis();
        }
        startTime = nowTime;
      }
      // The executor is told to stop only when it ended play itself, not after stopPlay.
      final boolean notifyExecutor = !stopCondition;
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (image != null)
            image.setPlayMode(false);
          if (notifyExecutor)
            executor.stopPlay();
        }
      });
    }
    catch (InterruptedException ex) {
      Util.showError(ex.toString());
    }

  }

  public void stopPlay() {
    stopCondition = true;
  }

  public void setMillisecPerFrame( int millisecPerFrame ) {
    this.millisecPerFrame = millisecPerFrame;
  }

  private final transient MSQueue finished = new MSQueue(1);
  private transient boolean result;
  private final transient Object dummy = new Object();

  /**
   * Queues the step on the event thread and waits on finished in 500 ms slices, calling System.gc
   * whenever pend returns null. If the queued Runnable is collected without running, its finalize
   * posts anyway, so the wait ends with result false.
   */
  private boolean moveToNextAndDraw() throws InterruptedException {
    result = false;
    SwingUtilities.invokeLater(new Runnable() {
      private boolean signaled = false;
      public void run() {
        try {
          result = executor.moveToNextAndDraw();
          finished.post(dummy, 0);
          signaled = true;
        }
        catch (InterruptedException ex) {
          Util.showError(ex.toString());
        }
      }

      protected void finalize() {
        if (!signaled) {
          try {
            finished.post(dummy, 1);
          }
          catch (InterruptedException ignored) {
          }
          signaled = true;
        }
      }

    });
    while (finished.pend(500) == null) {
      System.gc();
    }
    return result;
  }

}
