package General;

@SuppressWarnings("serial")
public class BinSemaphore extends Semaphore {

  // --- operating ---

  public BinSemaphore() {

    this(false); // 0 == red
  }

  public BinSemaphore(boolean open_green) {

    super(open_green ? 1 : 0);
  }

  @Override
  public synchronized void post() {

    // Posting only from 0 caps the count at 1, so repeated setGreen calls need only one pend to
    // turn red again.
    if (this.counter == 0) // because binary, i.e. 1 matters
      super.post();
  }

  public synchronized void waitGreen() throws InterruptedException {

    // Waits only while red, and takes nothing, so the state stays green for other waiters.
    if (isRed())
      waitCountNotZero();
  }

  /** used as a wait condition, returns whether successful */
  public synchronized boolean goOnGreen() throws InterruptedException {

    return this.pend();
  }

  /***
   * used as a wait condition, returns whether successful
   */
  public synchronized boolean goOnGreen(int millisec) throws InterruptedException {

    return this.pend(millisec);
  }

  public synchronized void setGreen() {

    this.post();
  }

  public synchronized void setRed() {

    this.clear();
  }

  /***
   * is not synchronized
   */
  public boolean isGreen() {

    // Reads the count without the lock, so the answer may already be stale when it is used.
    if (ask() > 0)
      return true;

    return false;
  }

  /***
   * is not synchronized
   */
  public boolean isRed() {

    if (ask() == 0)
      return true;

    return false;
  }
}
