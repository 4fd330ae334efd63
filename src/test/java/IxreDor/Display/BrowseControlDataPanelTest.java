package IxreDor.Display;

import static org.junit.Assert.assertTrue;

import BRIRIRIX.Data.ScData.Preface.Preface;
import BRIRIRIX.StartRun;

import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.UMSWriteReadTest;
import IxreDor.Data.TestPrograms;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The browse panel of the control program's offline mode (--pt), in its own JVM through BrowseProbe,
 * on measurement files of two stations: the record list keeps each station's position.
 */
public class BrowseControlDataPanelTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void returningToAStationShowsItsRecordAgain() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    // three measurements of station 1, two of station 2, at the same times
    String files = measurement(1, 0) + "," + measurement(1, 5) + "," + measurement(1, 10) + ","
        + measurement(2, 0) + "," + measurement(2, 5);
    String out = runProbe(files);
    assertTrue(out, out.contains("PROBE DONE"));
    // station 2 starts at its first record, which reads as the one shown before: next is its second
    assertTrue(out, out.contains("INDEX other-next 1\n"));
    assertTrue(out, out.contains("INDEX back-next 1\n"));
    // back at station 2, its second record is selected again
    assertTrue(out, out.contains("INDEX other-again 1\n"));
  }

  /** A measurement file of the test sounding program, of the given station and start minute. */
  private String measurement(int sid, int minute) throws Exception {
    TestPrograms.init();
    AbstractProgram program = TestPrograms.soundingProgram();
    AbstractScPreface preface = AppSpecificForge.getFakedPreface(program, new int[0]);
    ((Preface) preface.getUniPreface()).put("SID", sid);
    ((Preface) preface.getUniPreface()).putStartTime(new TimeScale(2026, 0, 10, 10, minute, 0));
    File name = new File(tmp.getRoot(), "meas_" + sid + "_" + minute + ".tdd");
    UMSWriteReadTest.writeBlankMeasurement(preface, name);
    return name.getPath();
  }

  private String runProbe(String files) throws Exception {
    try (StartRun run = new StartRun(tmp.newFolder(), null, BrowseProbe.class.getName(), "90", files,
        "BRIRIRIX.BRIRIRIX_2", "--sd=" + StartRun.SHARE_DIR, "--pt")) {
      run.waitFor(150);
      return run.output();
    }
  }
}
