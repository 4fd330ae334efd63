package IxreDor.Display;

import static org.junit.Assert.assertTrue;

import BRIRIRIX.Data.ScData.Preface.Preface;

import General.FileRW;
import General.TimeScale;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.UMSWriter;
import IxreDor.Data.TestPrograms;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
    int looks = (int) preface.getUniPreface().getNumberOfGroups();
    int ranges = preface.getUniPreface().getNumberOfRanges();
    int antennas = preface.getUniPreface().getNumberOfAntennas();
    File name = new File(tmp.getRoot(), "meas_" + sid + "_" + minute + ".tdd");
    FileRW file = new FileRW(name.getPath());
    UMSWriter writer = new UMSWriter();
    for (int g = 0; g < looks; g++) {
      GeneralLook look = AppSpecificForge.createLook(new LookHeader(preface, g, 10L * g, 0, false, 0, 0),
          new double[antennas][2 * ranges]);
      if (g == 0) writer.initialize(look, file);
      writer.add(look);
    }
    writer.finalizeData();
    file.close();
    return name.getPath();
  }

  private String runProbe(String files) throws Exception {
    List<String> cmd = new ArrayList<String>();
    cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    cmd.add("-cp");
    String cp = System.getProperty("surefire.test.class.path");
    cmd.add(cp != null ? cp : System.getProperty("java.class.path"));
    cmd.add(BrowseProbe.class.getName());
    cmd.add("90");
    cmd.add(files);
    cmd.add("BRIRIRIX.BRIRIRIX_2");
    cmd.add("--sd=" + new File("share").getAbsolutePath());
    cmd.add("--pt");
    Process process = new ProcessBuilder(cmd).directory(tmp.newFolder()).redirectErrorStream(true).start();
    process.getOutputStream().close();
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    Thread pump = new Thread(() -> {
      byte[] buf = new byte[4096];
      int n;
      try (InputStream in = process.getInputStream()) {
        while ((n = in.read(buf)) > 0) {
          synchronized (output) {
            output.write(buf, 0, n);
          }
        }
      } catch (Exception e) {
        // process ended
      }
    });
    pump.setDaemon(true);
    pump.start();
    try {
      process.waitFor(150, TimeUnit.SECONDS);
      pump.join(2000);
    } finally {
      process.destroyForcibly();
      process.waitFor(10, TimeUnit.SECONDS);
    }
    synchronized (output) {
      return new String(output.toByteArray(), StandardCharsets.ISO_8859_1);
    }
  }
}
