package General;

public class Semaphore
{
	protected int counter;		//accessible to the related classes
	public Semaphore(int i)
	{
		counter = i;
	}
	public synchronized void post()
	{
		counter++;
		// Wakes all waiters, since some may only wait and not take the permit.
		notifyAll();
	}
	/**<FONT color = red size = +1>Does infinite wait until semaphore is opened</FONT>
	@return
	>boolean<
	<DD>
	true if the counter has been decremented
	@throws InterruptedException if the waiting thread is interrupted
	@see #pend(int milliSec) pend(int milliSec)
	@see #pend(int milliSec, int nanoSec) pend(int milliSec, int nanoSec)*/
	public synchronized boolean pend() throws InterruptedException
	{
		waitCountNotZero();
		return decreaseCounter();
	}
	/**
	Waits up to <I>milliSec</I> milli seconds for the semaphore counter to become positive; if the counter &gt; 0, decrements it and returns true. If milliSec is 0 does the same as <B>pend()</B>, a negative milliSec throws IllegalArgumentException.
	@param milliSec the number of milliseconds to wait until semaphore has been taken
	@return
	<dl><dd>true when successful</dd>
		<dd>false if the time has elapsed</dd>
	</dl>
	@see Semaphore#pend() pend() simply is a synonym for pend(0)
	@see Semaphore#pend(int milliSec, int nanoSec) method that also accepts nanoseconds
	*/
	public synchronized boolean pend(int milliSec) throws InterruptedException
	{
		if(milliSec < 0)
			throw new IllegalArgumentException("milliSec should be >= 0");
		if(milliSec == 0)
			return pend();
		long start = System.currentTimeMillis();
		long end = start + milliSec;
		// start is refreshed after each wait, so spurious or early wakeups only wait out the time
		// that remains.
		while(counter <= 0 && end - start > 0)
		{
			// wait(0) would mean wait forever, but the loop guard keeps the argument above zero.
			wait(end - start);
			start = System.currentTimeMillis();
		}
		// After a timeout the counter may still be zero, and then false is returned with nothing
		// taken.
		return decreaseCounter();
	}
	/**
	* this method is analogical to pend(milliSec), but additionally accepts nanoseconds<br>
	* If one or both milleSec and nanoSec is negative, throws exception<br>
	* nanoSec below 500 is neglected, otherwise the waiting time is increased by one millisecond;
	* if milliSec is 0 and nanoSec is positive, waits one millisecond
	*@param milliSec the number of milliseconds to wait until semaphore has been taken
	*@param nanoSec the number of nanoseconds to wait the semaphore to have been taken in addition to @milliSec@ number of milliseconds
	*@return
	<dl><dd>true when successful</dd>
		<dd>false if the time has elapsed</dd>
	</dl>
	@see Semaphore#pend() pend() simply is a synonym for pend(0)
	@see Semaphore#pend(int milliSec) waiting with accuracy to milliseconds
	*/
	public synchronized boolean pend(int milliSec, int nanoSec) throws InterruptedException
	{
		if(milliSec < 0)
			throw new IllegalArgumentException("milliSec should be >= 0");
		if(nanoSec < 0)
			throw new IllegalArgumentException("nanoSec should be >= 0");
		if(milliSec == 0)
		{
			if(nanoSec == 0)
				return pend();
			return pend(1);
		}
		if(nanoSec < 500)
			return pend(milliSec);		//neglect
		return pend(milliSec + 1);		//increase by 1
	}
	/**
	Does infinite pend until semaphore is opened, but doesn't decrement it in any case
	@throws InterruptedException if the waiting thread is interrupted
	@see #pend() pend()
	*/
	public synchronized void waitCountNotZero() throws InterruptedException
	{
		while(counter <= 0)
			wait();
	}
	public synchronized void clear()
	{
		counter = 0;
	}
	public synchronized void set(int i)
	{
		counter = i;
		// Wakes all waiters, as post does, since some may only wait and not take the permit.
		if(i > 0)
			notifyAll();
	}
	private boolean decreaseCounter()
	{
		if(counter > 0) {
			counter--;
			return true;
		}
		return false;
	}
	/**
	 * Unsynchronized read, so the value may already be stale when returned.
	 */
	public int ask()
	{
		return counter;
	}
}
