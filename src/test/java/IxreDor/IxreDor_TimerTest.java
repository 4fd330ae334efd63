package IxreDor;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The midnight jobs of the timer, run as its daily tasks run them.
 */
public class IxreDor_TimerTest {

  @Test
  public void failingMidnightJobLeavesTheNextJobAndTheTimer() throws Exception {
    IxreDor_Timer timer = new IxreDor_Timer();
    final boolean[] ran = new boolean[2];
    timer.addUTMidnightJob(() -> { throw new IllegalStateException("job failed"); }, "bad");
    timer.addUTMidnightJob(() -> ran[0] = true, "good");
    timer.addLTMidnightJob(() -> { throw new IllegalStateException("job failed"); }, "bad");
    timer.addLTMidnightJob(() -> ran[1] = true, "good");
    for (String name : new String[] {"runUTMidnight", "runLTMidnight"}) {
      Method run = IxreDor_Timer.class.getDeclaredMethod(name);
      run.setAccessible(true);
      run.invoke(timer); // the body of the daily task; what it throws would end the timer thread
    }
    assertTrue("UT job after the failing one", ran[0]);
    assertTrue("LT job after the failing one", ran[1]);
    timer.cancel();
  }
}
