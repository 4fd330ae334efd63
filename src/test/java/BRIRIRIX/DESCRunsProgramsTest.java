package BRIRIRIX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DESC runs what the control program uploads and starts: the control program, in console mode and
 * in its own JVM through RunProgramProbe, starts a built-in test or tracker calibration program,
 * or adds an SST of a schedule of both, and writes the files of the data DESC sends for them.
 */
public class DESCRunsProgramsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private String run(String opCodes, String endings) throws Exception {
    File dir = tmp.newFolder();
    StartRun.writeSettings(dir, StartRun.freePort());
    try (StartRun desc = new StartRun(dir, null, "BRIRIRIX.DESC", "-sd:" + StartRun.SHARE_DIR);
        StartRun run = new StartRun(dir, "\n", "BRIRIRIX.RunProgramProbe", "90", opCodes, endings,
            "BRIRIRIX.BRIRIRIX_2", "--sd=" + StartRun.SHARE_DIR, "--c", "--now")) {
      int rc = run.waitFor(120);
      String out = run.output() + "\nDESC:\n" + desc.output();
      assertEquals(out, 0, rc);
      return out;
    }
  }

  @Test
  public void builtInTestProgramGivesBITFile() throws Exception {
    String out = run("2", ".btd2");
    assertTrue(out, out.contains("sent BIT_DATA packet"));
  }

  @Test
  public void trackerCalibrationProgramGivesCalibrationFiles() throws Exception {
    String out = run("4", ".trk,trackers.dat");
    assertTrue(out, out.contains("sent TRK_CAL_DATA packet"));
  }

  @Test
  public void sstStartsItsScheduleWhoseProgramsRunInTurn() throws Exception {
    String out = run("2,4", ".btd2,.trk");
    assertTrue(out, out.indexOf("received ADD_SST") < out.indexOf("sent BIT_DATA"));
    assertTrue(out, out.indexOf("sent BIT_DATA") < out.indexOf("sent TRK_CAL_DATA"));
  }
}
