/*
 * Base for worker threads that call the subclass's passWork repeatedly until it returns true or a
 * stop request is seen between calls. startWork and stopWork bracket the loop and maintain the
 * working flag, and an interrupt ends the loop quietly. A failure goes to the application's
 * terminate routine if it is an Error, or if terminateOnError, unattended mode and the
 * terminate-on-fatal-errors option are all set.
 */
package IxreDor.Comm;

import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

public abstract class ThreadLoop extends Thread 
{

private boolean stop;
private boolean working;
private boolean terminateOnError;

public ThreadLoop() { }

public ThreadLoop(String threadName) { super(threadName); }

/** ********************************************************************************************
* 
*  Terminates the application if an Error has happened, or if any error has happened,
*  "terminateOnError" is "true" and unattended mode with termination on fatal errors is enabled.
*/
@Override
public void run() {
  Throwable err = null;
  TimeScale timeOfError = null;
  try {
    startWork();
    while (true) { 
      if (passWork()) break;
      if (stop) break;
    }
  } catch (InterruptedException e) {
  } catch (Throwable e) { // catch also ThreadDeath
    err = e;
    timeOfError = new TimeScale();
  } finally {
    stopWork();
    if (err != null) {
      IxreDor_ControlPar cp = Const.getCP();
      if (err instanceof Error || (terminateOnError && cp.getUnattendedModeEnabled() && 
        cp.getSrvGeneralOptions().getTerminateOnFatalErrorsEnable())) 
        cp.getUtil().terminate(err, timeOfError);
      if (err instanceof ThreadDeath)  // exit gracefully:
        throw new ThreadDeath();
      Util.printThreadStackTrace(err);
    }
  }
}

protected abstract boolean passWork() throws InterruptedException;

/**
 * Ignored unless the loop is running, since startWork clears stop; the flag is checked only after
 * passWork returns, so passWork must return regularly.
 */
public synchronized void requestStop() { if (working) stop = true; }

public boolean isWorking() { return working; } 

protected synchronized void startWork() { working = true; stop = false; }

protected synchronized void stopWork() { working = false; stop = false; }

public void setTerminateOnErrorEnabled(boolean flag) { terminateOnError = flag; }

}
