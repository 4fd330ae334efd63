package DalveMex;

import AlleTor.JavaRun;

import java.awt.Frame;
import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts DalveMex_2.main with a window in this JVM and chooses the given items of its Process menu
 * one after another, each when the run before it has ended (its "End of DIDB Request Processing"
 * is in DalveMex.log). Usage: DalveMexWindowProbe item... -- startArgs...
 */
public class DalveMexWindowProbe {

  public static void main(String[] args) throws Exception {
    // sep is -1 when "--" is missing; then every argument is a start argument and no item is
    // chosen.
    int sep = java.util.Arrays.asList(args).indexOf("--");
    final String[] startArgs = java.util.Arrays.copyOfRange(args, sep + 1, args.length);
    // One 100 s deadline covers finding the window and all runs, inside the 120 s the caller gives
    // the process.
    long deadline = System.currentTimeMillis() + 100000L;
    DalveMex_2.main(startArgs);
    MainFrame frame = null;
    // The window shows up without a fixed delay, so the frames are polled every 200 ms.
    while (frame == null && System.currentTimeMillis() < deadline) {
      for (Frame f : Frame.getFrames())
        if (f instanceof MainFrame && f.isVisible())
          frame = (MainFrame) f;
      Thread.sleep(200);
    }
    JMenu process = null;
    for (java.awt.Component c : frame.getContentPane().getComponents())
      if (c instanceof JMenuBar) process = ((JMenuBar) c).getMenu(0);
    for (int i = 0; i < sep; i++) {
      JMenuItem item = null;
      for (int k = 0; k < process.getItemCount(); k++)
        if (process.getItem(k).getText().equals(args[i])) item = process.getItem(k);
      // The click runs on the event thread. invokeAndWait returns once the click handler returns,
      // not when the run ends, so the log is polled next.
      SwingUtilities.invokeAndWait(item::doClick);
      // Item i has finished once the log holds i + 1 end lines.
      while (count(JavaRun.read(new File("DalveMex.log"))) <= i && System.currentTimeMillis() < deadline)
        Thread.sleep(200);
    }
    // halt ends the JVM without waiting for the window's threads or for shutdown hooks.
    Runtime.getRuntime().halt(0);
  }

  private static int count(String log) {
    int n = 0;
    for (int at = log.indexOf("End of DIDB Request Processing"); at >= 0;
         at = log.indexOf("End of DIDB Request Processing", at + 1))
      n++;
    return n;
  }
}
