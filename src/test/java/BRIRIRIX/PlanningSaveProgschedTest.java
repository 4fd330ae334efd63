/*
 * Runs the control program's planning modes, each in its own JVM through a probe class, in a fresh
 * temporary folder that holds only the copied settings file. One test saves a PROGSCHD in both
 * modes and checks that the written DCD file names the station. The other answers Cancel to the
 * save request and checks that the PROGSCHD still counts as modified.
 */
package BRIRIRIX;

import static org.junit.Assert.assertEquals;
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
 * The planning modes start on their shipped settings files (DPS4DPlanning.ini for --pt --noda,
 * DPS4DOffline.ini for --pt) with the station of BRIRIRIX.ini, so a PROGSCHD with a sounding program
 * is saved, its header naming the station; each mode in its own JVM through SaveProgschedProbe.
 */
public class PlanningSaveProgschedTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void planningModesSaveProgschedOfTheStation() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    // Each row holds the settings file name first and the mode flags after it; both modes go
    // through the same steps in turn.
    for (String[] mode : new String[][] {{"DPS4DPlanning.ini", "--pt", "--noda"}, {"DPS4DOffline.ini", "--pt"}}) {
      File dir = tmp.newFolder();
      Files.copy(new File(mode[0]).toPath(), new File(dir, mode[0]).toPath());
      // There are four fixed arguments plus mode.length - 1 flags: the row of three gives 3 + 3 =
      // 6 slots, with the flags at 4 and 5.
      String[] args = new String[mode.length + 3];
      args[0] = "90";
      args[1] = "SoftDPS_V01.DCD";
      args[2] = "BRIRIRIX.BRIRIRIX_2";
      args[3] = "--sd=" + StartRun.SHARE_DIR;
      // Copies only the flags, skipping the settings file name at mode[0].
      System.arraycopy(mode, 1, args, 4, mode.length - 1);
      try (StartRun run = new StartRun(dir, "\n", "BRIRIRIX.SaveProgschedProbe", args)) {
        assertEquals(run.output(), 0, run.waitFor(120));
        assertTrue(run.output(), run.output().contains("PROBE SAVED errors=0 written=true"));
      }
      // The probe was given the bare file name, so the DCD file lands in the working folder;
      // ISO-8859-1 maps each byte to one char.
      String dcd = new String(Files.readAllBytes(new File(dir, "SoftDPS_V01.DCD").toPath()),
          StandardCharsets.ISO_8859_1);
      // The failure message shows the first 120 characters of the file.
      assertTrue(mode[0] + ": " + dcd.substring(0, 120), dcd.contains("StationUniqueName TS002\n"));
    }
  }

  @Test
  public void cancelInModifiedProgschedDialogKeepsItModified() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.newFolder();
    Files.copy(new File("DPS4DPlanning.ini").toPath(), new File(dir, "DPS4DPlanning.ini").toPath());
    // The probe halts with 0 once it has printed its result and with 2 on its own timeout, so a
    // zero exit code means a result line was printed.
    try (StartRun run = new StartRun(dir, "\n", "BRIRIRIX.CancelSaveProgschedProbe", "90",
        "BRIRIRIX.BRIRIRIX_2", "--sd=" + StartRun.SHARE_DIR, "--pt", "--noda")) {
      assertEquals(run.output(), 0, run.waitFor(120));
      // result=false is what the save request returned after Cancel, and modified=true shows that
      // the probe's edit of program 1 was kept.
      assertTrue(run.output(), run.output().contains("PROBE CANCELLED result=false modified=true"));
    }
  }
}
