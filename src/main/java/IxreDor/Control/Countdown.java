/*
 * Drives one status line that shows countdowns, progress and idle messages for schedules and
 * programs, using one worker thread at a time. The public constructor posts each new Countdown to
 * a shared queue instead of starting it. The CountdownMonitor thread, started once when the class
 * loads, takes entries off the queue, stops the previous worker through setInterruptAndWait and
 * starts the new one; a FINISHED entry arriving right after a fresh countdown is dropped instead.
 * The sign of timeLeft_sec selects the mode of run: a count down to zero, a progress display, or a
 * one-shot finished or stopped message. Static flags shared by all threads drive the monitor's
 * idle check on queue timeouts.
 */
package IxreDor.Control;

import General.MSQueue;
import General.Util;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.IxreDor_ControlPar;

import java.awt.Color;

public class Countdown extends Thread
{
	public static final int PROGRAM_STARTED = -1;
	public static final int PROGRAM_FINISHED = -2;
	public static final int PROGRAM_STOPPED = -3;
	
	/**
	 * With no program number, this time left makes run show the schedule as IDLE and set
	 * idleSchedule instead of counting down.
	 */
	private static final long IDLE_SCHEDULE_TIME_LEFT = 0xFFFFFFFFL;

	private static final IxreDor_ControlPar cp = Const.getCP();

	/**
	 * Evaluated once at class load; it stays empty unless countdown packets are possible and the
	 * instrument is in online mode.
	 */
	private static final String MSG_IDLE = Const.getESCCountdownPacketPossible() && Const.getCP().isInstrumentOnlineMode() ?
			Const.getEmbeddedApplicationName() + " is IDLE" : "";
	
	private static final int MILLISECONDS_PER_MONITOR_LOOP = 3000;

	private static MSQueue queue = new MSQueue(20);
	private static boolean stopRequest =  false;
	private static boolean programRunning = false;
	private static boolean idleSchedule = false;
	private static boolean _ESC_IsIdle = true;

	private int schedNumber;
	private int progNumber;
	private long timeLeft_sec;
	private long startMillisec;

	/**
	 * Starts the monitor on first use of the class, so posted countdowns are picked up without any
	 * explicit start call.
	 */
	static
	{
		new CountdownMonitor().start();
	}

	public Countdown(int schedNumber,int progNumber,long timeLeft_sec) throws InterruptedException
	{
		this(schedNumber,progNumber,timeLeft_sec,false);
	}

	private Countdown(int schedNumber,int progNumber,long timeLeft_sec,boolean createdByMonitor) throws InterruptedException
	{
		super("Countdown");
		this.schedNumber = schedNumber;
		this.progNumber = progNumber;
		this.timeLeft_sec = timeLeft_sec;

		// Instances created by the monitor skip the queue because the monitor starts them itself.
		if(!createdByMonitor)
			queue.post(this,1);
	}

	public void run()
	{
		int schedNumber = this.schedNumber;
		int progNumber = this.progNumber;
		long timeLeft_sec = this.timeLeft_sec;
		String str;

		startMillisec = System.currentTimeMillis();
		
		try
		{
			str = "";

			_ESC_IsIdle = false;
			idleSchedule = false;

			// Counting mode. For example, 3 shows "3 s", "2 s" and "1 s" a second apart, then
			// "pre-run" (or "started" when there is no program), then waits in one-second slices
			// until a stop is requested. A value of 0 shows nothing and ends at once.
			if(timeLeft_sec >= 0)
			{
				for(;;)
				{
					if(timeLeft_sec <= 0) break;

					if(progNumber > 0)
					{
						str = "Sch# " + schedNumber + " Pr# " + progNumber + "   " + timeLeft_sec + " s";
					}
					else
					{
						if(timeLeft_sec == IDLE_SCHEDULE_TIME_LEFT)
						{
							displayCountdown("S" + schedNumber + " is IDLE");
							idleSchedule = true;
							break;
						}

						str = "Sch# " + schedNumber + "   " + timeLeft_sec + " s";
					}

					displayCountdown(str);

					sleep(1000);

					if(--timeLeft_sec == 0)
					{
						if(progNumber > 0)
							str = "Sch# " + schedNumber + " Pr# " + progNumber + "   pre-run";
						else
							str = "Sch# " + schedNumber + "   started";

						displayCountdown(str);

						synchronized(this)
						{
							do
							{
								wait(1000);
							}
							while(!stopRequest);
						}
					}

					if(stopRequest) break;
				}
			}
			else if(timeLeft_sec == PROGRAM_STARTED)
			{
				// Progress mode refreshes once a second until the percentage reaches 100 or a stop
				// is requested; programRunning stays true after the loop ends at 100.
				programRunning = true;

				for(;;)
				{
					if(percentOfRunningProgramSoFar >= 100) break;
					displayProgress(schedNumber,progNumber,percentOfRunningProgramSoFar);
					sleep(1000);
					if(stopRequest) break;
				}
			}
			else if(timeLeft_sec == PROGRAM_FINISHED || timeLeft_sec == PROGRAM_STOPPED)
			{
				// One-shot mode. With no program number it shows the idle text in red and sets
				// _ESC_IsIdle, which keeps the monitor from posting another idle countdown.
				if(progNumber > 0)
				{
					str = "Sch# " + schedNumber + " Pr# " + progNumber + "   " +
							(timeLeft_sec == PROGRAM_FINISHED ? "finished" : "stopped");
					
					displayCountdown(str);
				}
				else
				{
					displayCountdown(MSG_IDLE,Color.RED);
					_ESC_IsIdle = true;
				}

				programRunning = false;
			}
		}
		catch(Throwable e)
		{
			// Interrupts come from setInterruptAndWait, so only that case clears programRunning;
			// any other error is just printed.
			if(!(e instanceof InterruptedException))
				Util.printThreadStackTrace(e);
			else
				programRunning = false;
		}
		finally
		{
			if(stopRequest) programRunning = false;
		}
	}


	// +============================+
	// |   Callable From Outside    |
	// +============================+
	
	public void setPercentOfRunningProgramSoFar(int value)
	{
		// Read by this instance's progress loop once a second.
		percentOfRunningProgramSoFar = value;
	}
	
	public static boolean isProgramRunning()
	{
		return programRunning;
	}
	
	

	// +======================+
	// |   Private Methods    |
	// +======================+
	
	private static void setInterruptAndWait(Countdown cnt) throws InterruptedException
	{
		// Interrupts the thread and then joins it, repeating until it dies. Join timeouts rise by
		// 1 ms from 751 to 1000, drop to 500 and rise again. stopRequest stays raised for the
		// whole wait, so the counting and progress loops leave at their next check; it is lowered
		// only after the thread has ended.
		final int baseWaitMillisec = 750, nearRadius = 250, nearIncrement = 1;

		int nearDisplacement = 0;
		
		stopRequest = true;
		
		while(cnt.isAlive())
		{
			if(nearDisplacement < nearRadius)
				nearDisplacement += nearIncrement;
			else
				nearDisplacement = - nearRadius;
			
			cnt.interrupt();
			cnt.join(baseWaitMillisec + nearDisplacement);
		}

		stopRequest = false;
	}
	
	private void displayCountdown(String str)
	{
		ClnIxreDor_ControlPar clCP = cp.getClnCP();
		// Display calls are skipped while getClnCP returns null.
		if(clCP != null) clCP.displayCountdown(str);
	}
	
	private void displayCountdown(String str,Color color)
	{
		ClnIxreDor_ControlPar clCP = cp.getClnCP();
		if(clCP != null) clCP.displayCountdown(str,color);
	}

	private void displayProgress(int schedNumber,int progNumber,int perc)
	{
		ClnIxreDor_ControlPar clCP = cp.getClnCP();
		if(clCP != null) clCP.displayProgress(schedNumber,progNumber,perc);
	}


	// +============+
	// |   Fields   |
	// +============+

	private int percentOfRunningProgramSoFar = 0;



	// +========================+
	// |   Local Thread Class   |
	// +========================+

	private static class CountdownMonitor extends Thread
	{
		CountdownMonitor()
		{
			super("CntMonitor");
		}

		public void run()
		{
			Countdown cnt = null, cntNew = null;

			try
			{
				for(;;)
				{
					// wait for next entry in the queue
					// (wake up if entry is not received within given time slot in order to
					// detect when the embedded software is idle and there are no active countdown threads)
					cntNew = (Countdown)queue.pend(MILLISECONDS_PER_MONITOR_LOOP);

					if(cntNew != null)
					{
						if(cnt != null) // previous countdown has been started
						{
							// ignore "FINISHED" packets that arrive shortly after an existing countdown packet
							if(cnt.timeLeft_sec > 0 && cntNew.timeLeft_sec == PROGRAM_FINISHED &&
									System.currentTimeMillis() - cnt.startMillisec < 200)
							{
								continue; // restart
							}
							else
								setInterruptAndWait(cnt); // previous countdown has been resolved and can be removed
						}

						cnt = cntNew;
						cnt.start();
					}
					else if(!_ESC_IsIdle && (
							!cp.getCommControl().isConnected() ||
							(cnt == null || !cnt.isAlive()) && !programRunning && !idleSchedule))
					{			
						if(cnt != null)
							setInterruptAndWait(cnt); // previous countdown has been resolved and can be removed
						
						cnt = new Countdown(0,0,PROGRAM_FINISHED,true);
						cnt.start();
					}
				}
			}
			catch(Throwable e)
			{
				Util.printThreadStackTrace(e);
			}
		}
	}
}
