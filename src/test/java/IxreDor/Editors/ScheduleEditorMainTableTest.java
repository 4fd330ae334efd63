package IxreDor.Editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The schedule editor of the planning tool, in its own JVM through ScheduleTableProbe: a program is chosen
 * in two empty rows of the schedule table, then the first of them is deleted; the offsets, gaps and lengths
 * shown follow the entries; Ctrl-P in the editor ticks ASAP and opens no Change P# dialog. The start-time
 * lists of the same window, through SSTListsProbe: the campaign and rule lists show a progsched without
 * entries after one with two, and an SSTEditorPanel is built on them; read-only lists of the running
 * progsched are redrawn on the event dispatch thread when the processor requests it.
 */
public class ScheduleEditorMainTableTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void offsetsGapsAndLengthsAfterAddAndDelete() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = runProbe(ScheduleTableProbe.class);
    assertTrue(out, out.contains("PROBE DONE"));

    String[][] added = rows(out, "ROWS added");
    String[][] deleted = rows(out, "ROWS deleted");
    // rows: program, offset_ms, gap_ms, length_ms
    assertTrue(out, added[0][0].startsWith("P001"));
    assertTrue(out, added[1][0].startsWith("P002"));
    assertTrue(out, num(added[0][3]) > 0 && num(added[1][3]) > 0);
    // the gap of an entry is its distance from the end of the previous one (from 0 for the first)
    assertEquals(out, num(added[0][1]), num(added[0][2]));
    assertEquals(out, num(added[0][1]) + num(added[0][3]) + num(added[1][2]), num(added[1][1]));
    assertTrue(out, out.contains("ENTRIES added 2"));

    // the second entry moved up into the first row, the second row is empty
    assertEquals(out, added[1][0], deleted[0][0]);
    assertEquals(out, added[1][3], deleted[0][3]);
    assertEquals(out, num(deleted[0][1]), num(deleted[0][2]));
    assertEquals(out, "", deleted[1][0]);
    assertEquals(out, 0, num(deleted[1][3]));
    assertTrue(out, out.contains("ENTRIES deleted 1"));
  }

  @Test
  public void ctrlPTogglesAsapOnly() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = runProbe(ScheduleTableProbe.class, "ctrlP");
    assertTrue(out, out.contains("PROBE DONE"));
    // Ctrl-P is the hot key of the ASAP check box, not of Change P# too
    assertTrue(out, out.contains("CTRLP false true dialog=false"));
  }

  @Test
  public void campaignRowsPastAShorterProgschedAreBlank() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = runProbe(SSTListsProbe.class, "campaigns");
    assertTrue(out, out.contains("PROBE DONE"));
    // the campaign list shows two campaigns, then a progsched without campaigns
    assertTrue(out, rows(out, "ROWS two")[1][0].startsWith("0"));
    for (String cell : rows(out, "ROWS none")[1]) assertEquals(out, "", cell);
  }

  @Test
  public void ruleRowsPastAShorterProgschedAreBlank() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = runProbe(SSTListsProbe.class, "rules");
    assertTrue(out, out.contains("PROBE DONE"));
    // the rule list shows two rules, then a progsched without rules
    assertTrue(out, rows(out, "ROWS two")[1][1].contains("StartUT"));
    for (String cell : rows(out, "ROWS none")[1]) assertEquals(out, "", cell);
  }

  @Test
  public void readOnlyListsAreRedrawnOnTheEventThread() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = runProbe(SSTListsProbe.class, "refresh");
    assertTrue(out, out.contains("PROBE DONE"));
    // the tables are built and redrawn on the event dispatch thread only
    assertTrue(out, out.matches("(?s).*REFRESHED campaigns by \\[AWT-EventQueue-\\d+\\]\n.*"));
    assertTrue(out, out.matches("(?s).*REFRESHED ssts by \\[AWT-EventQueue-\\d+\\]\n.*"));
  }

  @Test
  public void sstEditorPanelIsBuiltOnTheLists() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = runProbe(SSTListsProbe.class, "editor");
    assertTrue(out, out.contains("EDITOR built"));
  }

  private static String[][] rows(String out, String step) {
    for (String line : out.split("\n")) {
      if (line.startsWith(step + "|")) {
        String[] cells = line.substring(step.length() + 1).trim().split("\\|");
        String[][] rows = new String[cells.length][];
        for (int i = 0; i < cells.length; i++) rows[i] = cells[i].split(",", -1);
        return rows;
      }
    }
    throw new AssertionError("no " + step + " in:\n" + out);
  }

  private static int num(String s) {
    return Integer.parseInt(s.trim());
  }

  private String runProbe(Class<?> probe, String... steps) throws Exception {
    List<String> cmd = new ArrayList<String>();
    cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    cmd.add("-cp");
    String cp = System.getProperty("surefire.test.class.path");
    cmd.add(cp != null ? cp : System.getProperty("java.class.path"));
    cmd.add(probe.getName());
    cmd.addAll(Arrays.asList(steps));
    cmd.add("90");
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
      process.waitFor(120, TimeUnit.SECONDS);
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
