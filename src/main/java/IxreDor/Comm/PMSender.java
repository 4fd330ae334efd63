/*
 * Produces periodic PM packets from a high-priority loop thread. In each passWork call, the thread
 * sleeps until the scheduled second and then waits until the clock is 400 to 600 ms into that
 * second. It then posts, as urgent, a PM payload stamped with the whole second. startWork aligns
 * the first pass to the next whole second. setInterval_s changes the period and, while the thread
 * is alive, interrupts it with an internal flag set. passWork then restarts the schedule at the
 * next whole second, resetting the flag and the interrupt status together under the object's lock.
 */
package IxreDor.Comm;

import General.MSQueue;
import General.TimeScale;
import General.Util;

import IxreDor.Data.AppSpecificForge;

import java.util.Calendar;

/**
 * Класс PMSender регулярно помещает PM-пакеты в очередь <br/>
 */
public class PMSender extends ThreadLoop
{
    /**
     * One second in milliseconds; all schedule arithmetic rounds to multiples of it.
     */
    private static final int ALLIGNMENT_IN_MILLISECONDS = 1000;

    /**
     * Packets are posted only while the millisecond part of the clock lies in this window, which
     * keeps them away from the edge of a second.
     */
    public static final int MIN_THRESHOLD_IN_MILLISECONDS = 400;
    public static final int MAX_THRESHOLD_IN_MILLISECONDS = 600;

    private MSQueue queue;
    private int seconds;
    private TimeScale nextTime;
    private int sleepInMillisec;
    private int millisec;
    private boolean internalInterrupt;
    private boolean doNotShowInterruptMsg;

    // -------------------------------------------------------------------------
    /**
     * Конструктор.
     * @param queue очередь, в которую передаются PM-пакеты
     * @param seconds период генерации в секундах
     */
    public PMSender(MSQueue queue, int seconds)
    {
        super("PMSender");
        this.queue = queue;
        this.seconds = seconds;
        setPriority(Thread.MAX_PRIORITY);
    }

    // -------------------------------------------------------------------------
    @Override
    public boolean passWork()
    {
        try
        {
            // The time left until nextTime, computed at the end of the previous pass or by
            // startWork.
            if (sleepInMillisec > 0)
            {
                Thread.sleep(sleepInMillisec);
            }
            nextTime = waitUntilStartOfSecond();
            // If postUrgent returns false, the packet is only reported and the next one still
            // follows on schedule.
            if(!(queue.postUrgent(AppSpecificForge.getPayloadPM(nextTime))))
            {
                Util.showError("PMSender: queue is full");
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt not raised by setInterval_s ends the pass with true. An internal one
            // falls through to the rescheduling below instead.
            if (!internalInterrupt)
            {
                if (!doNotShowInterruptMsg)
                {
                    Util.showWarn("PMSender: interrupted");
                }
               return true;
            }
        }
        if (!internalInterrupt)
        {
            // Example with seconds=1: a packet stamped 10:00:05.000 and posted at 10:00:05.450
            // gives a nextTime of 10:00:06.000 and a sleep of 550 ms.
            nextTime.add(Calendar.SECOND, seconds);
            sleepInMillisec = (int)nextTime.diffWholeIn(Calendar.MILLISECOND,
                                                        getCurrentTime());
            if (sleepInMillisec < 0)
            {
                // If nextTime has already passed, the lag is rounded up to whole seconds and that
                // many seconds are skipped. Example: a sleep of -2300 gives sec=(999+2300)/1000=3,
                // so nextTime moves 3 s on and the sleep becomes 700 ms.
                int sec = (ALLIGNMENT_IN_MILLISECONDS-1 - sleepInMillisec) /
                          ALLIGNMENT_IN_MILLISECONDS;
                nextTime.add(Calendar.SECOND, sec);
                sleepInMillisec += sec * ALLIGNMENT_IN_MILLISECONDS;
            }
        }
        else
        {
            // After an interval change, the schedule restarts at the next whole second from now;
            // for instance, at .250 the sleep is 750 ms.
            nextTime = getCurrentTime();
            sleepInMillisec = ALLIGNMENT_IN_MILLISECONDS -
                              nextTime.get(Calendar.MILLISECOND);
            nextTime.add(Calendar.MILLISECOND, sleepInMillisec);
            synchronized (this)
            {
                // The pending interrupt status is cleared together with the flag, under the lock
                // that setInterval_s also takes, so no interrupt from it can slip in between the
                // two steps.
                Thread.interrupted();
                internalInterrupt = false;
            }
        }
        return false;
    }

    // -------------------------------------------------------------------------
    @Override
    protected synchronized void startWork()
    {
        super.startWork();
        nextTime = getCurrentTime();
        // Example: a start at 10:00:00.250 gives a first sleep of 750 ms and a nextTime of
        // 10:00:01.000.
        millisec = nextTime.get(Calendar.MILLISECOND);
        if (millisec > 0)
        {
            sleepInMillisec = ALLIGNMENT_IN_MILLISECONDS - millisec;
        }
        nextTime.add(Calendar.MILLISECOND, sleepInMillisec);
    }

    // -------------------------------------------------------------------------
    private static TimeScale getCurrentTime()
    {
        return new TimeScale();
    }

    // -------------------------------------------------------------------------
    public void setInterval_s(int seconds)
    {
        // Non-positive periods are ignored, so the previous period stays in force.
        if (seconds <= 0)
        {
            return;
        }
        this.seconds = seconds;
        if (isAlive())
        {
            // The flag and the interrupt are set under the lock so passWork cannot clear one
            // without the other.
            synchronized (this)
            {
                internalInterrupt = true;
                interrupt();
            }
        }
    }

    // -------------------------------------------------------------------------
    public void interruptWithoutMsg()
    {
        doNotShowInterruptMsg = true;
        super.interrupt();
    }

    // -------------------------------------------------------------------------
    public static TimeScale waitUntilStartOfSecond()
        throws InterruptedException
    {
        // Returns the current time with milliseconds zeroed, but only once the clock is 400 to 600
        // ms into a second. Example: at .100 it sleeps 300 ms, and at .700 it sleeps
        // 1000-700+400=700 ms to reach .400 of the next second. Each sleep is followed by a fresh
        // reading of the clock.
        TimeScale currentTime = getCurrentTime();
        int millisec = currentTime.get(Calendar.MILLISECOND);
        for(;;)
        {
            if (millisec < MIN_THRESHOLD_IN_MILLISECONDS)
            {
                Thread.sleep(MIN_THRESHOLD_IN_MILLISECONDS - millisec);
                currentTime  = getCurrentTime();
                millisec = currentTime.get(Calendar.MILLISECOND);
            }
            else if (millisec <= MAX_THRESHOLD_IN_MILLISECONDS)
            {
                break;
            }
            else // millisec > MAX_THRESHOLD_IN_MILLISECONDS
            {
                Thread.sleep(ALLIGNMENT_IN_MILLISECONDS - millisec +
                             MIN_THRESHOLD_IN_MILLISECONDS);
                currentTime = getCurrentTime();
                millisec = currentTime.get(Calendar.MILLISECOND);
            }
        }
        currentTime.set(Calendar.MILLISECOND, 0);
        return currentTime;
    }
}
