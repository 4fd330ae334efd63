package PeltaTo;

import java.awt.Frame;
import java.util.Arrays;

import javax.swing.SwingUtilities;

/**
 * Runs PeltaTo_2.main in this JVM and reports on stdout what the start built once its main window
 * is visible; with "open FILE" it then writes an RSF file of 3 records
 * to FILE with the project's writer and opens it through the main window as File > Open does.
 * Usage: PeltaToProbe window|open timeout_s [file] -- startArgs... Exit code 0 when reached.
 */
public class PeltaToProbe {

  public static void main(String[] args) throws Exception {
    final String until = args[0];
    // The second argument is in seconds. The deadline is an absolute time in milliseconds.
    final long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(args[1]);
    // With "window 90 -- ...", sep is 2, so there is no file. Without "--", sep is -1 and all the
    // arguments go to the start.
    int sep = Arrays.asList(args).indexOf("--");
    final String file = sep > 2 ? args[2] : null;
    final String[] startArgs = Arrays.copyOfRange(args, sep + 1, args.length);
    // the start sends stdout to its console window; the report goes to the original one
    final java.io.PrintStream out = System.out;

    Thread start = new Thread(() -> PeltaTo_2.main(startArgs), "start");
    // As a daemon thread, a start that never returns does not keep the JVM alive.
    start.setDaemon(true);
    start.start();

    SAOX_Frame frame = null;
    while (frame == null && System.currentTimeMillis() < deadline) {
      Thread.sleep(300);
      // The last visible SAOX_Frame found wins.
      for (Frame f : Frame.getFrames())
        if (f instanceof SAOX_Frame && f.isVisible())
          frame = (SAOX_Frame) f;
    }
    if (frame == null) {
      out.println("PROBE TIMEOUT " + until);
      out.flush();
      // halt skips shutdown hooks and any System.exit of the start. Code 2 tells a timeout apart
      // from 0.
      Runtime.getRuntime().halt(2);
    }
    // Thread.join(0) would wait forever, so at least 1 ms is passed once the deadline has gone.
    start.join(Math.max(1, deadline - System.currentTimeMillis()));
    final SAOX_Frame mf = frame;
    final StringBuilder report = new StringBuilder();
    // Swing components are read on the event thread.
    SwingUtilities.invokeAndWait(() -> {
      report.append("title=").append(mf.getTitle());
      report.append(" menus=");
      for (int i = 0; i < mf.getJMenuBar().getMenuCount(); i++)
        report.append(mf.getJMenuBar().getMenu(i).getText()).append(',');
      report.append(" table=").append(mf.tblCharacteristics.getRowCount());
    });
    if ("open".equals(until)) {
      RsfFixture.write(new java.io.File(file), 3);
      SwingUtilities.invokeAndWait(() -> {
        boolean opened = mf.openFile(file, false);
        report.append(" opened=").append(opened);
        report.append(" records=").append(mf.SL.totalRecords());
        report.append(" items=").append(mf.cbMeasurementsList.getItemCount());
        report.append(" selected=").append(mf.cbMeasurementsList.getSelectedIndex());
        report.append(" current=").append(mf.SL.currentRecord);
        report.append(" ionogramGood=").append(mf.SL.II.good);
        report.append(" ionogramWindow=").append(mf.IF != null && mf.IF.isVisible());
        if (mf.IF != null)
          report.append(" ionogramTitle=").append(mf.IF.getTitle());
      });
    }
    out.println("PROBE REACHED " + until + ": " + report);
    out.flush();
    // halt ends the JVM even though the start's windows and event thread are still alive.
    Runtime.getRuntime().halt(0);
  }
}
