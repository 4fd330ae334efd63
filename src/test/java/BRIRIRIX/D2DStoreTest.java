package BRIRIRIX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.database.DUMSBaseQuery;
import BRIRIRIX.database.DUMSQueryFilter;

import CyvaVo.Station;

import General.CommonConst;
import General.TimeScale;

import IxreDor.Data.UMSData;
import IxreDor.Data.UMSEntry;
import IxreDor.IxreDor_ControlPar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The measurement database d2d (127.0.0.1/d2d, created by scripts/firebird.sh) with the shipped
 * settings: the control program in full mode, linked to DESC sending data, with raw data saved
 * stores each measurement file it writes in d2d; the browser mode (--br) queries it and opens a
 * measurement read back from the database, as long as one of the files that were written.
 */
public class D2DStoreTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void measurementsOfDESCAreStoredAndOpenedFromD2D() throws Exception {
    File dir = tmp.newFolder();
    StartRun.writeSettings(dir, StartRun.freePort());
    // The started programs read DUX.ini from their working folder.
    Files.copy(new File("DUX.ini").toPath(), new File(dir, "DUX.ini").toPath());
    // A second of margin before the programs start, for the TimeUT >= filter.
    long start = System.currentTimeMillis() - 1000;
    boolean stored = false;
    // Resources close in reverse order: statement, connection, control program, then DESC.
    try (StartRun desc = new StartRun(dir, null, "BRIRIRIX.DESC", "-sd:" + StartRun.SHARE_DIR, "-cs");
        StartRun online = new StartRun(dir, null, Online.class.getName(), StartRun.SHARE_DIR.getPath());
        Connection db = DriverManager.getConnection("jdbc:firebirdsql://127.0.0.1/d2d", "SYSDBA", "masterkey");
        PreparedStatement count = db.prepareStatement("SELECT COUNT(*) FROM GetMeas WHERE TimeUT>=?")) {
      count.setString(1, new TimeScale(start).toTimestamp());
      // Polls once a second for up to 120 s, and stops early if the control program ends.
      for (int i = 0; i < 120 && !stored && online.isAlive(); i++) {
        Thread.sleep(1000);
        try (ResultSet rs = count.executeQuery()) {
          stored = rs.next() && rs.getInt(1) > 0;
        }
      }
      assertTrue("a measurement stored in d2d\n" + online.output(), stored);
    }
    // Measurement files go to ../dpsmain/dps2aux from the working folder; only .tdd ones count
    // here.
    File[] written = new File(dir.getParentFile(), "dpsmain/dps2aux").listFiles((d, n) -> n.contains(".tdd"));
    assertTrue("tdd files written in " + dir.getParent(), written != null && written.length > 0);
    // The start time, in milliseconds, is passed on as the query's lower bound.
    try (StartRun browser = new StartRun(dir, null, Browser.class.getName(), StartRun.SHARE_DIR.getPath(), "" + start)) {
      assertEquals(browser.output(), 0, browser.waitFor(120));
      boolean same = false;
      for (File f : written)
        same |= browser.output().contains("bytes=" + f.length() + "\n");
      assertTrue(browser.output() + Arrays.toString(written), browser.output().startsWith("opened=true records=") && same);
    }
  }

  /**
   * Depth-first search by button text; returns null when none matches.
   */
  private static JButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof JButton && text.equals(((JButton) child).getText())) return (JButton) child;
      if (child instanceof Container) {
        JButton found = button((Container) child, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  private static IxreDor_ControlPar<?> cp() {
    // Null while no control program is set, or when it is of another type.
    return CommonConst.getCP() instanceof IxreDor_ControlPar ? (IxreDor_ControlPar<?>) CommonConst.getCP() : null;
  }

  /** The control program in full mode; once linked, Save Raw Data is switched from NONE to ALL. */
  public static class Online {
    public static void main(String[] args) throws Exception {
      // Kept before the start, which redirects System.out to its log.
      PrintStream out = System.out; // the start sends System.out to its log
      StartProbe.start("BRIRIRIX.BRIRIRIX_2", new String[] {"--sd=" + args[0], "--nos", "--now"});
      // Up to 180 polls of 500 ms, about 90 s.
      for (int i = 0; i < 180; i++) {
        Thread.sleep(500);
        JButton raw = null;
        for (Frame f : Frame.getFrames())
          if (f instanceof BRIRIRIX_Frame && f.isVisible()) raw = button((Container) f, "NONE");
        if (raw != null && cp() != null && cp().getCommControl() != null && cp().getCommControl().isConnected()) {
          // The click runs on the event thread, and this waits for it.
          SwingUtilities.invokeAndWait(raw::doClick);
          out.println("raw data saved, database connected: " + cp().isConnected());
          return;
        }
      }
      out.println("no link");
    }
  }

  /**
   * The browser mode connected to d2d: the query the Open Query dialog builds (any station, from
   * the given time on), run as File > Open Query runs it; the first measurement is read back from
   * the database.
   */
  @SuppressWarnings("unchecked")
  public static class Browser {
    public static void main(String[] args) throws Exception {
      PrintStream out = System.out;
      StartProbe.start("BRIRIRIX.BRIRIRIX_2", new String[] {"--sd=" + args[0], "--br"});
      // Waits up to about 90 s for the database, then goes on either way; any failure is printed
      // below.
      for (int i = 0; i < 180 && !(cp() != null && cp().isConnected()); i++)
        Thread.sleep(500);
      try {
        // a list of its own, so that the window's browse panels do not open and close it meanwhile
        UMSData<Station> umsData = new UMSData<>((IxreDor_ControlPar<Station>) cp());
        DUMSQueryFilter filter = new DUMSQueryFilter(new TimeScale(Long.parseLong(args[1])),
            new TimeScale(System.currentTimeMillis() + 3600000L));
        boolean[] opened = new boolean[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = new DUMSBaseQuery(umsData).openFromDatabase(filter, false, cp()));
        UMSEntry first = (UMSEntry) umsData.getUMSDataList(1).getRawestEntry(0, 0);
        out.println("opened=" + opened[0] + " records=" + umsData.getUMSDataList(1).getSize(0)
            + " bytes=" + new File(first.getFileName()).length());
      } catch (Throwable e) {
        e.printStackTrace(out);
      }
      out.flush();
      // Halt ends the JVM without shutdown hooks or open windows holding it, and always with exit
      // code 0, so the printed line carries the result.
      Runtime.getRuntime().halt(0);
    }
  }
}
