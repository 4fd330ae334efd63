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
 * The control program's starts, each in its own JVM through StartProbe: the full mode opens its
 * main window and links up with a running DESC, the offline mode opens its main window, the
 * console mode links up without any window; console and planning tool modes together are refused;
 * the development window lays out the development panel chosen with its radio buttons; a selected
 * PROGSCHD tab is drawn in colours that differ from its text.
 */
public class BRIRIRIX_2StartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File dir;
  private int port;

  private void settings() throws Exception {
    dir = tmp.newFolder();
    port = StartRun.freePort();
    StartRun.writeSettings(dir, port);
  }

  private String probe(String until, String... args) throws Exception {
    String[] all = new String[args.length + 4];
    all[0] = until;
    all[1] = "90";
    all[2] = "BRIRIRIX.BRIRIRIX_2";
    all[3] = "--sd=" + StartRun.SHARE_DIR;
    System.arraycopy(args, 0, all, 4, args.length);
    try (StartRun run = new StartRun(dir, "\n", "BRIRIRIX.StartProbe", all)) {
      int rc = run.waitFor(120);
      String out = run.output();
      assertEquals(out, 0, rc);
      return out;
    }
  }

  private String probeWithDESC(String until, String... args) throws Exception {
    try (StartRun desc = new StartRun(dir, null, "BRIRIRIX.DESC", "-sd:" + StartRun.SHARE_DIR)) {
      return probe(until, args);
    }
  }

  @Test
  public void fullModeLinksUpWithDESC() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    settings();
    String out = probeWithDESC("link", "--nos", "--now");
    assertTrue(out, out.contains("DPS-4D Test Station, model DPS-4D (DESC connected since"));
  }

  @Test
  public void consoleModeLinksUpWithoutWindow() throws Exception {
    settings();
    String out = probeWithDESC("console", "--c", "--now");
    assertTrue(out, out.contains("PROBE REACHED console: frames=0 link=true"));
  }

  @Test
  public void planningAndOfflineModeOpensWindow() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    settings();
    String out = probe("window", "--pt");
    assertTrue(out, out.contains("BRIRIRIX Offline Suite Tool"));
  }

  @Test
  public void developmentPanelSwitchedIsLaidOut() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    settings();
    String out = probe("development", "--pt");
    assertTrue(out, out.matches("(?s).*PROBE REACHED development: panel=\\w+ width=[1-9].*"));
  }

  @Test
  public void selectedProgschedTabsReadable() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    settings();
    String out = probe("tabs", "--pt");
    assertTrue(out, out.contains("PROBE REACHED tabs: progsched same=false data same=false"));
  }

  @Test
  public void consoleModeIsRefusedWithPlanningTool() throws Exception {
    settings();
    try (StartRun run = new StartRun(dir, "\n", "BRIRIRIX.BRIRIRIX_2", "--c", "--pt")) {
      assertEquals(1, run.waitFor(60));
      assertTrue(run.output(), run.output().contains("Console mode doesn't work in offline moe"));
    }
  }
}
