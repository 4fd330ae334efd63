/*
 * Runs registered jobs once a day on a single daemon timer thread: one group at UT midnight and
 * another at local midnight. Each group keeps its jobs in two parallel lists, a runnable and a tag
 * at the same index, and jobs are removed by tag. The UT group repeats on a fixed 24-hour period.
 * The local group re-arms itself on each run so that daylight-saving days still end at local
 * midnight. Adding, removing and running jobs all synchronize on this object, so a run never sees
 * its lists change part-way.
 */
package IxreDor;

import General.TimeScale;
import General.Util;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class IxreDor_Timer extends Timer {
    /**
     * The task lists and tag lists pair up by index; every add and remove touches both so that
     * index i of one always belongs to index i of the other.
     */
    private List<Runnable> atUTMidnightTasks = new ArrayList<Runnable>();
    private List<String> atUTMidnightTags = new ArrayList<String>();
    private List<Runnable> atLTMidnightTasks = new ArrayList<Runnable>();
    private List<String> atLTMidnightTags = new ArrayList<String>();

    public IxreDor_Timer() {
        // The second argument makes the timer thread a daemon, so it does not keep the JVM alive
        // on its own.
        super(Const.getApplicationName() + "Timer", true);

        // Schedule daily job at UT time midnight

        long now = (new TimeScale()).getTimeInMilliSeconds();
        // Next UT midnight is the start of the current day moved one calendar day on; at 13:45
        // today this gives 00:00 tomorrow.
        TimeScale nextUTMidnight = new TimeScale(now);
        nextUTMidnight = nextUTMidnight.startOfDay();
        nextUTMidnight.add(Calendar.DATE, 1);

        // A UT day is always 24 hours, so a fixed period stays on midnight; at fixed rate,
        // executions delayed by a late or suspended thread are made up in quick succession.
        scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    runUTMidnight();
                                }
                            }, new Date(nextUTMidnight.getTimeInMilliSeconds()), 24 * 60 * 60 * 1000);

        // Schedule daily job at local time midnight

        TimeScale nextLTMidnight = new TimeScale(now);
        // Setting the default zone before startOfDay makes the day boundary the local one rather
        // than UT.
        nextLTMidnight.setTimeZone(TimeZone.getDefault());
        nextLTMidnight = nextLTMidnight.startOfDay();
        nextLTMidnight.add(Calendar.DATE, 1);

        // A local day lasts 23 or 25 hours across a daylight-saving change, so each run schedules
        // the next local midnight one calendar day after its own; runs missed while the host was
        // suspended still follow at once.
        class LTMidnightTask extends TimerTask {
            @Override
            public void run() {
                TimeScale next = new TimeScale(scheduledExecutionTime());
                next.setTimeZone(TimeZone.getDefault());
                next.add(Calendar.DATE, 1);
                // The next run is scheduled before the jobs run, so the daily chain continues
                // whatever runLTMidnight then does.
                schedule(new LTMidnightTask(), new Date(next.getTimeInMilliSeconds()));
                runLTMidnight();
            }
        }
        // Starts the chain with the first local midnight after construction; each run then
        // schedules its successor.
        schedule(new LTMidnightTask(), new Date(nextLTMidnight.getTimeInMilliSeconds()));
        
    }

    /**
     * The same runnable or tag may be added more than once; removing by that tag drops every copy.
     */
    public synchronized void addUTMidnightJob(Runnable runnable, String tag) {
        atUTMidnightTasks.add(runnable);
        atUTMidnightTags.add(tag);
    }

    /**
     * Removes every job whose tag equals the given tag; if none match, nothing changes.
     */
    public synchronized void removeUTMidnightJobs(String tag) {
        Iterator<String> iterTags;
        Iterator<Runnable> iterTasks;

        iterTasks = atUTMidnightTasks.iterator();
        iterTags = atUTMidnightTags.iterator();
        while (iterTags.hasNext()) {
            // The task iterator is advanced in step with the tag iterator so that its remove()
            // drops the runnable at the same index as the matched tag.
            iterTasks.next();

            String values = iterTags.next();
            if (values.equals(tag)) {
                iterTags.remove();
                iterTasks.remove();
            }            
        }
    }

    /**
     * Jobs run one after another in registration order while the monitor is held, so add and
     * remove calls from other threads wait until the whole run ends.
     */
    private synchronized void runUTMidnight() {
        try {
            Iterator<Runnable> iterTasks = atUTMidnightTasks.iterator();
            while (iterTasks.hasNext()) {
                Runnable r = iterTasks.next();
                Thread t = new Thread(r, "UTMidnightThread");
                // run() executes the job on the timer thread itself; the thread is never started,
                // so join() returns at once. A job that throws is reported and the next job runs,
                // so the exception does not end the timer thread.
                try { t.run(); } catch (RuntimeException ex) { Util.printThreadStackTrace(ex); }
                t.join();
            }
        } catch (InterruptedException ex) {
            // An interruption ends the loop, so the remaining jobs are skipped for that midnight.
            Util.showError("UT time Midnight scheduled job interrupted");
        }
    }

    /**
     * Local-midnight counterpart of addUTMidnightJob, with the same pairing of task and tag by
     * index.
     */
    public synchronized void addLTMidnightJob(Runnable runnable, String tag) {
        atLTMidnightTasks.add(runnable);
        atLTMidnightTags.add(tag);
    }

    /**
     * Walks the local lists in step, exactly as removeUTMidnightJobs does for the UT lists.
     */
    public synchronized void removeLTMidnightJobs(String tag) {
        Iterator<String> iterTags;
        Iterator<Runnable> iterTasks;

        iterTasks = atLTMidnightTasks.iterator();
        iterTags = atLTMidnightTags.iterator();
        while (iterTags.hasNext()) {
            iterTasks.next();

            String values = iterTags.next();
            if (values.equals(tag)) {
                iterTags.remove();
                iterTasks.remove();
            }
        }
    }

    /**
     * Local-midnight counterpart of runUTMidnight; a job that throws is reported and the next job
     * still runs.
     */
    private synchronized void runLTMidnight() {
        try {
            Iterator<Runnable> iterTasks = atLTMidnightTasks.iterator();
            while (iterTasks.hasNext()) {
                Runnable r = iterTasks.next();
                Thread t = new Thread(r, "LTMidnightThread");
                try { t.run(); } catch (RuntimeException ex) { Util.printThreadStackTrace(ex); }
                t.join();
            }
        } catch (InterruptedException ex) {
            Util.showError("Local Time Midnight scheduled job interrupted");            
        }
    }
}
