package BRIRIRIX.Comm;

import BRIRIRIX.BRIRIRIX_ControlPar;

import General.MSQueue;
import General.TimeScale;
import General.Util;

import IxreDor.Comm.ThreadLoop;

import java.util.TimeZone;

/** Periodically posts time payloads to a queue.
*
***/

public class TimeSender extends ThreadLoop 
  {
   /**
    * The first tick is aligned to this boundary in the field read by nextTime.get(14).
    */
   private final static int FIRST_ALLIGNMENT_IN_MILLISECONDS = 1000;

   private MSQueue queue;
   private int seconds;
   private boolean localTime;
   private TimeScale nextTime;    
   /**
    * This is the pause before the next post. If it is zero or negative, the payload is posted at
    * once.
    */
   private long sleepInMillisec;
   
/** Constrictor for UTC time. 
*   @param queue queue to post time payloads to;
*   @param seconds pause betwean two datagramsp
**/   
   public TimeSender (BRIRIRIX_ControlPar cp, MSQueue queue, int seconds)
     { this(cp, queue, seconds, false); }

/** Constructor.
*   @param queue queue to post time payloads to;
*   @param seconds pause betwean two datagramsp
**/   
   public TimeSender (BRIRIRIX_ControlPar cp, MSQueue queue, int seconds, boolean local)
     { this.queue   = queue;
       this.seconds = seconds;
       localTime    = local;
       // Highest priority keeps wakeups close to the planned ticks.
       setPriority (MAX_PRIORITY);
     } 
     
/** Waits for the next tick, posts the time payload and computes the pause
*   to the following one.
**/
   @Override
   public boolean passWork()
     { try  
         { if (sleepInMillisec > 0)
             Thread.sleep(sleepInMillisec);
           PayloadTime payload = new PayloadTime (nextTime);
           // A full queue does not stop the loop, and the tick is skipped.
           if (!queue.post(payload))
             new RuntimeException ("Queue is full"); 
         } 
       catch (InterruptedException e)
         { Util.showError (e.toString());
           // An interrupt ends the pass with true. Normal passes return false.
           return true; }
        
       // The next tick is advanced from the planned time, not from now, so lateness in one pass
       // does not shift later ticks.
       nextTime.add(14, seconds*1000); 
       // The pause is measured against the clock after posting, so the work done in this pass is
       // subtracted from it.
       sleepInMillisec = nextTime.diffWholeIn(14, getCurrentTime()); 
       return false; }
       
/** Performs preliminary action allignment betwean PC and time tick of
*   the satellite.
**/   
   @Override
   protected synchronized void  startWork()
     { super.startWork();
       nextTime = getCurrentTime();
       // If nextTime.get(14) reads 250, the first pause is 750, and nextTime advances by the same
       // 750 so it matches the moment of the first post.
       sleepInMillisec = FIRST_ALLIGNMENT_IN_MILLISECONDS - 
                         nextTime.get(14);
       nextTime.add(14, (int) sleepInMillisec); }

   /**
    * Local time uses the JVM default time zone. Otherwise the TimeScale no-argument constructor is
    * used.
    */
   private TimeScale getCurrentTime() 
     { if (!localTime) return new TimeScale ();
       else return new TimeScale (TimeZone.getDefault()); }
  }
