package BRIRIRIX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DESC runs what the control program uploads and starts: the control program, in console mode and
 * in its own JVM through RunProgramProbe, starts a built-in test or tracker calibration program,
 * or adds an SST of a schedule of both, and writes the files of the data DESC sends for them; a
 * schedule started while a sounding program runs takes its place. The browser mode (--br, through
 * StartProbe) shows the Report of the BIT file written, an HTML table of its sensors.
 */
public class DESCRunsProgramsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File dir;

  private String run(String opCodes, String endings) throws Exception {
    dir = tmp.newFolder();
    StartRun.writeSettings(dir, StartRun.freePort());
    try (StartRun desc = new StartRun(dir, null, "BRIRIRIX.DESC", "-sd:" + StartRun.SHARE_DIR);
        StartRun run = new StartRun(dir, "\n", "BRIRIRIX.RunProgramProbe", "90", opCodes, endings,
            "BRIRIRIX.BRIRIRIX_2", "--sd=" + StartRun.SHARE_DIR, "--c", "--now")) {
      int rc = run.waitFor(120);
      // DESC's output is added so a failure shows both sides.
      String out = run.output() + "\nDESC:\n" + desc.output();
      assertEquals(out, 0, rc);
      return out;
    }
  }

  @Test
  public void builtInTestProgramGivesBITFileReportedInBrowserMode() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = run("2", ".btd2");
    assertTrue(out, out.contains("sent BIT_DATA packet"));
    // Browser mode reads DUX.ini from the working folder.
    Files.copy(new File("DUX.ini").toPath(), new File(dir, "DUX.ini").toPath());
    try (StartRun br = new StartRun(dir, "\n", "BRIRIRIX.StartProbe", "report", "90",
        "BRIRIRIX.BRIRIRIX_2", "--sd=" + StartRun.SHARE_DIR, "--br")) {
      assertEquals(br.output(), 0, br.waitFor(120));
      // The report must name the station of the shipped settings and list the sensor row as GO.
      assertTrue(br.output(), br.output().contains("BIT of station TS002")
          && br.output().contains("<td>Static</td><td>PWR_PREAMP_V</td><td>1</td><td>GO</td>"));
    }
  }

  @Test
  public void trackerCalibrationProgramGivesCalibrationFiles() throws Exception {
    String out = run("4", ".trk,trackers.dat");
    assertTrue(out, out.contains("sent TRK_CAL_DATA packet"));
  }

  @Test
  public void sstStartsItsScheduleWhoseProgramsRunInTurn() throws Exception {
    String out = run("2,4", ".btd2,.trk");
    // The SST comes first, then the schedule's programs in their order.
    assertTrue(out, out.indexOf("received ADD_SST") < out.indexOf("sent BIT_DATA"));
    assertTrue(out, out.indexOf("sent BIT_DATA") < out.indexOf("sent TRK_CAL_DATA"));
  }

  @Test
  public void scheduleStartedTakesThePlaceOfTheProgramRunning() throws Exception {
    // Program 1 runs code 1, and the schedule of codes 1 and 2 is started while it runs.
    run("1/1,2", ".rsf.eng,.btd2");
    String log = "";
    // Logs are the files starting with briririx_ in the working folder.
    for (File f : dir.listFiles((d, n) -> n.startsWith("briririx_")))
      log += new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    assertFalse(log, log.contains("Missing packet"));
  }
}
