package BRIRIRIX;

import General.CommonConst;

import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Runs one start (main class and its arguments) in this JVM and reports, on stdout, what the start
 * has built once the awaited state is reached: "window" (a visible main frame), "link" (a visible
 * main frame and the instrument link up) or "console" (the link up and no frame at all).
 * Usage: StartProbe window|link|console timeout_s mainClass [args...]. Exit code 0 when reached.
 */
public class StartProbe {

  public static void main(String[] args) throws Exception {
    final String until = args[0];
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[1]);
    final Method main = Class.forName(args[2]).getMethod("main", String[].class);
    final String[] startArgs = Arrays.copyOfRange(args, 3, args.length);
    final PrintStream out = System.out; // the start sends System.out to its log

    Thread start = new Thread(() -> {
      try {
        main.invoke(null, (Object) startArgs);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }, "start");
    start.setDaemon(true);
    start.start();

    String state = "";
    while (System.currentTimeMillis() < deadline) {
      Thread.sleep(500);
      Frame frame = null;
      int frames = 0;
      for (Frame f : Frame.getFrames()) {
        if (f.isDisplayable()) frames++;
        if (f instanceof BRIRIRIX_Frame && f.isVisible()) frame = f;
      }
      boolean link = CommonConst.getCP() instanceof IxreDor_ControlPar
          && ((IxreDor_ControlPar<?>) CommonConst.getCP()).getCommControl() != null
          && ((IxreDor_ControlPar<?>) CommonConst.getCP()).getCommControl().isConnected();
      state = "frames=" + frames + " link=" + link + " title=" + (frame == null ? null : frame.getTitle());
      boolean reached = "window".equals(until) ? frame != null
          : "link".equals(until) ? frame != null && link
          : frames == 0 && link && !start.isAlive();
      if (reached) {
        out.println("PROBE REACHED " + until + ": " + state);
        out.flush();
        Runtime.getRuntime().halt(0);
      }
    }
    out.println("PROBE TIMEOUT " + until + ": " + state);
    out.flush();
    Runtime.getRuntime().halt(2);
  }
}
