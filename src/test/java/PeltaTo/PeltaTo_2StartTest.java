package PeltaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.StartRun;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PeltaTo's start, each in its own JVM (it keeps its state in statics and may end with
 * System.exit): the main window opens; File > Open of an RSF file lists its records and shows the
 * first in the ionogram window; without share/UDD the start refuses to run.
 */
public class PeltaTo_2StartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Runs mainClass with args in dir; returns exit code and output (-1 when it did not end). */
  private static Object[] run(File dir, String mainClass, String... args) throws Exception {
    try (StartRun run = new StartRun(dir, null, mainClass, args)) {
      // The caller reads the result by position: [0] is the exit code and [1] is the output.
      return new Object[] {run.waitFor(120), run.output()};
    }
  }

  private String probe(String until, String file) throws Exception {
    File dir = tmp.newFolder();
    // 90 is the probe's own timeout in seconds. A timeout makes the probe exit with 2, so
    // assertEquals 0 fails and shows the output.
    List<String> args = new ArrayList<String>(Arrays.asList(until, "90"));
    if (file != null)
      args.add(file);
    // Everything after "--" goes to PeltaTo_2.main, and every probe gets a fresh user dir.
    args.addAll(Arrays.asList("--", "--user-dir=" + dir.getPath(), "--share-dir=" + StartRun.SHARE_DIR.getPath()));
    Object[] result = run(dir, "PeltaTo.PeltaToProbe", args.toArray(new String[0]));
    String out = (String) result[1];
    // The output is the message, so a failure shows what the other JVM printed.
    assertEquals(out, 0, result[0]);
    return out;
  }

  @Test
  public void mainWindowOpens() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = probe("window", null);
    assertTrue(out, out.contains("PROBE REACHED window: title=PeltaTo 3.5.9 menus=File,Database,View,Options,Help, table=49"));
  }

  @Test
  public void openFileListsRecordsAndShowsFirstInIonogramWindow() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    // The fixture writes year 2020, day 045. Day 45 is 31 + 14, which is 14 February, as the
    // expected title says.
    File rsf = new File(tmp.getRoot(), "TST01_2020045.RSF");
    String out = probe("open", rsf.getPath());
    // RsfFixture writes 3 records here, and the first one (index 0) is selected.
    assertTrue(out, out.contains(" opened=true records=3 items=3 selected=0 current=0 ionogramGood=true ionogramWindow=true"));
    assertTrue(out, out.contains("ionogramTitle=Ionogram 2020.02.14 (045) 12:00:00"));
  }

  @Test
  public void startRefusesShareDirWithoutUDD() throws Exception {
    File dir = tmp.newFolder();
    File share = tmp.newFolder("noUDD");
    // PeltaTo_2 is run directly here, with an empty share folder, and must end with exit code 1.
    Object[] result = run(dir, "PeltaTo.PeltaTo_2", "--user-dir=" + dir.getPath(), "--share-dir=" + share.getPath());
    assertEquals((String) result[1], 1, result[0]);
    assertTrue((String) result[1], ((String) result[1]).contains("UDD directory doesn't exist"));
  }
}
