package PeltaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.StartRun;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer's jobs on the RSF file of RsfFixture, each in its own JVM (ViewerJobsProbe): an edited
 * trace and comment survive moving away and back and is written by Save current and Save all, which
 * writes an unedited SAO-XML scaling with its traces and leaves every record drawable; the ionogram
 * window zooms with + and returns with Esc; Series draws as it opens; the dynagram and the
 * auroral dynagram draw the profiles of SAO 4.3 records; the directogram leaves out the
 * directions deselected before Reload.
 */
public class ViewerJobsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String probe(String job) throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.newFolder();
    try (StartRun run = new StartRun(dir, null, "PeltaTo.ViewerJobsProbe", job, dir.getPath(), "--",
        "--user-dir=" + dir.getPath(), "--share-dir=" + StartRun.SHARE_DIR.getPath())) {
      int rc = run.waitFor(150);
      String out = run.output();
      assertEquals(out, 0, rc);
      Matcher m = Pattern.compile("PROBE " + job + " (.*)").matcher(out);
      assertTrue(out, m.find());
      return m.group(1);
    }
  }

  private static int number(String report, String name) {
    Matcher m = Pattern.compile(name + "=(\\d+)").matcher(report);
    assertTrue(report, m.find());
    return Integer.parseInt(m.group(1));
  }

  @Test
  public void editedTraceSurvivesMovingAwayAndSaving() throws Exception {
    String r = probe("edit");
    // F2 3.5-5.0 MHz, F1 from 2.5 MHz, E from 1.5 MHz on the 0.1 MHz grid from 1 MHz
    assertTrue(r, r.startsWith("back: A list of 4 records is ready F2=35-50 F1=25 E=15 h=285.0 comments=Edited by hand saveAll=true"));
    // the unedited record of all.sao has the traces of its SAO-XML scaling
    assertTrue(r, r.endsWith("current.sao: F2=35-50 F1=25 E=15 h=285.0 all.sao: F2=35-50 F1=25 E=15 h=285.0"
        + " all.sao: F2=35-50 F1=25 E=15 h=265.0"));
  }

  @Test
  public void plusZoomsAndEscapeReturns() throws Exception {
    String r = probe("zoom");
    // the full range, 30 % less each way, the full range again, 60 % more each way
    assertTrue(r, r.matches("(?s)Unknown keyCode: 0x0=(\\S+) NumPad \\+=(?!\\1 )\\S+ Escape=\\1 Minus=(?!\\1 )\\S+ \\s*"));
  }

  @Test
  public void seriesDrawsWhenItOpens() throws Exception {
    assertTrue(number(probe("series"), "series") > 500);
  }

  @Test
  public void dynagramsDrawTheProfiles() throws Exception {
    String r = probe("graphs");
    assertTrue(r, number(r, "dynagram") > 5000);
    assertTrue(r, number(r, "auroral") > 5000);
  }

  @Test
  public void directogramLeavesOutDeselectedDirections() throws Exception {
    String r = probe("ddg");
    assertTrue(r, r.matches("opened=[1-9]\\S* none=0\\.0"));
  }
}
