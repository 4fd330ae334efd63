package General;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Class to handle windows and dialogs,
 * calls the process to do disposal after {@code durationSec} seconds.
 * Incomplete implementation: may overflow for {@code durationSec} > 2^31/1000.
 *
 */
public class WindowDisposerProcess extends Thread {

  private static final int SHORT_WAIT_IN_MILLISECONDS = 200;
  private static final int NUMBER_OF_SHORTS_IN_SECOND = 5;

  private Window mw;
  private int durationMS;
  private boolean stop = false;

  private int totalMS = 0;

  private int timeLeftInSec; // time left to {@code durationSec} seconds

  private int currentShortInSec = 0; // incremented from 0 to NUMBER_OF_SHORTS_IN_SECOND
  private String title;

  public WindowDisposerProcess(Window mw, int durationSec) {
    super();
    this.mw = mw;
    // Seconds times 1000 overflows int for durations above about 2147483 seconds.
    this.durationMS = durationSec*1000;
    this.timeLeftInSec = durationSec;
    if (mw instanceof JDialog) {
      this.title = ((JDialog)mw).getTitle();
    } else if (mw instanceof JFrame) {
      this.title = ((JFrame)mw).getTitle();
    }
  }

  public void run() {
    // use sleep(SHORT_WAIT_IN_MILLISECONDS) for small waiting, then check and sleep again
    while ( !stop && totalMS < durationMS ) {
      if (title != null) {
        // The title is refreshed once per second, at the first of every five short waits.
        if (currentShortInSec == 0) {
          setTimeLeft();
        }
        currentShortInSec++;
        if (currentShortInSec == NUMBER_OF_SHORTS_IN_SECOND) {
          currentShortInSec = 0;
          timeLeftInSec--;
        }      
      }
      try {
        sleep(SHORT_WAIT_IN_MILLISECONDS);
      } catch (InterruptedException e) {
      }
      totalMS += SHORT_WAIT_IN_MILLISECONDS;
    }
    // Synchronised with stopIt, so a stop request set before this block prevents the disposal.
    synchronized (this) {
      if (! stop) {
        mw.setVisible(false);
        mw.dispose();
      }
    }
  }

  /**
   * Method to stop the process without disposing the window.
   */
  public synchronized void stopIt() {
    stop = true;
  }
  
  /*
   * Updates the title in the Event-Dispatch Thread
   */
  private void setTimeLeft() {
    // Captured now because the Runnable runs later on the event thread, after timeLeftInSec may
    // have changed.
    final int time = timeLeftInSec;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Anything not a JDialog is cast to JFrame; only reached when title was set, which
        // requires one of the two.
        if (mw instanceof JDialog) {
          ((JDialog)mw).setTitle(title + "  ...closed in " + time + "s");          
        } else {
          ((JFrame)mw).setTitle(title + "  ...closed in " + time + "s");
        }
      }
    });
  }
}
