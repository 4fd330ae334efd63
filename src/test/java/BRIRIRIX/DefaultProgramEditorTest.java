package BRIRIRIX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Editing programs in the planning tool: Options > Default Programs > Sounding Mode opens the
 * sounding program editor on the default program, which passes the editor's check and comes back
 * from the editor fields with its wave form.
 */
public class DefaultProgramEditorTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void soundingEditorOpensOnTheDefaultProgram() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.newFolder();
    StartRun.writeSettings(dir, StartRun.freePort());
    // The probe's 90 s stays under the 120 s wait, so its own timeout reports first.
    try (StartRun run = new StartRun(dir, "\n", "BRIRIRIX.StartProbe", "editor", "90",
        "BRIRIRIX.BRIRIRIX_2", "--sd=" + StartRun.SHARE_DIR, "--pt")) {
      int rc = run.waitFor(120);
      String out = run.output();
      assertEquals(out, 0, rc);
      // The whole line must match: the dialog title, a null check result and the wave form read
      // back.
      assertTrue(out, out.contains(
          "dialog=Edit Sounding Mode Default Program check=null waveform=16-chip Complementary"));
    }
  }
}
