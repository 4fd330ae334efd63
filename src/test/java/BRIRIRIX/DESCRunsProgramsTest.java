package BRIRIRIX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.Data.HKHeader;
import BRIRIRIX.Data.HkData.BITData;
import BRIRIRIX.Data.HkData.DynamicAnalogCases;
import BRIRIRIX.Data.HkData.StaticAnalogSensors;
import BRIRIRIX.Data.HkData.StaticDigitalSensors;
import BRIRIRIX.Data.HkData.TrkCalData;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.TestProg;
import BRIRIRIX.Data.TopSSTTime;

import General.TimeScale;

import IxreDor.Data.TestPrograms;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DESC runs what the control program uploads and starts: the control program, in console mode and
 * in its own JVM through RunProgramProbe, starts a built-in test or tracker calibration program,
 * or adds an SST of a schedule of both, and writes the files of the data DESC sends for them; a
 * schedule started while a sounding program runs takes its place. The browser mode (--br, through
 * StartProbe) shows the Report of the BIT file written, an HTML table of its sensors. A BIT or
 * tracker calibration record made from its bytes has the values it was made with.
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
    Files.copy(new File("DUX.ini").toPath(), new File(dir, "DUX.ini").toPath());
    try (StartRun br = new StartRun(dir, "\n", "BRIRIRIX.StartProbe", "report", "90",
        "BRIRIRIX.BRIRIRIX_2", "--sd=" + StartRun.SHARE_DIR, "--br")) {
      assertEquals(br.output(), 0, br.waitFor(120));
      assertTrue(br.output(), br.output().contains("BIT of station TS002")
          && br.output().contains("<td>Static</td><td>PWR_PREAMP_V</td><td>1</td><td>GO</td>"));
    }
  }

  @Test
  public void trackerCalibrationProgramGivesCalibrationFiles() throws Exception {
    String out = run("4", ".trk,trackers.dat");
    assertTrue(out, out.contains("sent TRK_CAL_DATA packet"));
  }

  private static HKHeader hkHeader() throws Exception {
    TestPrograms.init();
    return new HKHeader("1", 0, new TimeScale(), new TopSSTTime(new TimeScale()), 0);
  }

  @Test
  public void bitDataMadeFromItsBytesHasItsValues() throws Exception {
    HKHeader hk = hkHeader();
    OpSpec_BuiltInTest op = (OpSpec_BuiltInTest)
        TestProg.getBuiltInDefaultProg(BRIRIRIX_Constants.OP_CODE_BIT).getOperation();
    BITData bit = new BITData(hk, 2, 3, 5, op,
        new StaticDigitalSensors(new byte[StaticDigitalSensors.getMaxLength()]),
        new StaticAnalogSensors(new byte[StaticAnalogSensors.getMaxLength()]),
        new DynamicAnalogCases(new byte[DynamicAnalogCases.getMaxLength()]));
    assertEquals(bit, new BITData(bit.getBytes()));
  }

  @Test
  public void trackerCalibrationDataMadeFromItsBytesHasItsValues() throws Exception {
    HKHeader hk = hkHeader();
    OpSpec_TrackerCal op = (OpSpec_TrackerCal)
        TestProg.getBuiltInDefaultProg(BRIRIRIX_Constants.OP_CODE_TRACKER_CAL).getOperation();
    int[] voltages = new int[op.getNumberOfAntennas() * op.getTrackerBands().getQtyOfSteps()];
    Arrays.fill(voltages, 7);
    TrkCalData trk = new TrkCalData(hk, 2, 3, 5, op, voltages);
    assertEquals(trk, new TrkCalData(trk.getBytes()));
  }

  @Test
  public void sstStartsItsScheduleWhoseProgramsRunInTurn() throws Exception {
    String out = run("2,4", ".btd2,.trk");
    assertTrue(out, out.indexOf("received ADD_SST") < out.indexOf("sent BIT_DATA"));
    assertTrue(out, out.indexOf("sent BIT_DATA") < out.indexOf("sent TRK_CAL_DATA"));
  }

  @Test
  public void scheduleStartedTakesThePlaceOfTheProgramRunning() throws Exception {
    run("1/1,2", ".rsf.eng,.btd2");
    String log = "";
    for (File f : dir.listFiles((d, n) -> n.startsWith("briririx_")))
      log += new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
    assertFalse(log, log.contains("Missing packet"));
  }
}
