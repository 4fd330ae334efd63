package PeltaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
 * PeltaTo's start, each in its own JVM (it keeps its state in statics and may end with
 * System.exit): the main window opens; File > Open of an RSF file lists its records and shows the
 * first in the ionogram window; without share/UDD the start refuses to run.
 */
public class PeltaTo_2StartTest {

  static final File SHARE_DIR = new File("share").getAbsoluteFile();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Runs mainClass with args in dir; returns exit code and output (-1 when it did not end). */
  private static Object[] run(File dir, String mainClass, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>();
    cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    cmd.add("-cp");
    String cp = System.getProperty("surefire.test.class.path");
    StringBuilder absCp = new StringBuilder();
    for (String entry : (cp != null ? cp : System.getProperty("java.class.path")).split(File.pathSeparator))
      absCp.append(absCp.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
    cmd.add(absCp.toString());
    cmd.add(mainClass);
    cmd.addAll(Arrays.asList(args));
    Process process = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    process.getOutputStream().close();
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    Thread pump = new Thread(() -> {
      byte[] buf = new byte[4096];
      int n;
      try (InputStream in = process.getInputStream()) {
        while ((n = in.read(buf)) > 0)
          synchronized (output) {
            output.write(buf, 0, n);
          }
      } catch (IOException e) {
        // process ended
      }
    });
    pump.setDaemon(true);
    pump.start();
    int rc = -1;
    if (process.waitFor(120, TimeUnit.SECONDS))
      rc = process.exitValue();
    else
      process.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
    pump.join(2000);
    synchronized (output) {
      return new Object[] {rc, new String(output.toByteArray(), StandardCharsets.ISO_8859_1)};
    }
  }

  private String probe(String until, String file) throws Exception {
    File dir = tmp.newFolder();
    List<String> args = new ArrayList<String>(Arrays.asList(until, "90"));
    if (file != null)
      args.add(file);
    args.addAll(Arrays.asList("--", "--user-dir=" + dir.getPath(), "--share-dir=" + SHARE_DIR.getPath()));
    Object[] result = run(dir, "PeltaTo.PeltaToProbe", args.toArray(new String[0]));
    String out = (String) result[1];
    assertEquals(out, 0, result[0]);
    return out;
  }

  @Test
  public void mainWindowOpens() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    String out = probe("window", null);
    assertTrue(out, out.contains("PROBE REACHED window: title=PeltaTo 3.5.9 menus=File,Database,View,Options,Help, table=49"));
  }

  @Test
  public void openFileListsRecordsAndShowsFirstInIonogramWindow() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File rsf = new File(tmp.getRoot(), "TST01_2020045.RSF");
    String out = probe("open", rsf.getPath());
    assertTrue(out, out.contains(" opened=true records=3 items=3 selected=0 current=0 ionogramGood=true ionogramWindow=true"));
    assertTrue(out, out.contains("ionogramTitle=Ionogram 2020.02.14 (045) 12:00:00"));
  }

  @Test
  public void startRefusesShareDirWithoutUDD() throws Exception {
    File dir = tmp.newFolder();
    File share = tmp.newFolder("noUDD");
    Object[] result = run(dir, "PeltaTo.PeltaTo_2", "--user-dir=" + dir.getPath(), "--share-dir=" + share.getPath());
    assertEquals((String) result[1], 1, result[0]);
    assertTrue((String) result[1], ((String) result[1]).contains("UDD directory doesn't exist"));
  }
}
