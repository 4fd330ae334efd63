package AlleTor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a main class of the suite in its own JVM (the starts keep state in statics, set the share
 * folder once and end with System.exit) in the given working folder; the output goes to out.txt
 * there.
 */
public class JavaRun {

  public static final File SHARE_DIR = new File("share").getAbsoluteFile();

  /** Returns the exit code, or fails after timeout_s seconds. */
  public static int run(File workDir, int timeout_s, String mainClass, String... args)
      throws IOException, InterruptedException {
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
    Process process = new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true)
        .redirectOutput(new File(workDir, "out.txt")).redirectInput(ProcessBuilder.Redirect.PIPE).start();
    process.getOutputStream().close();
    if (!process.waitFor(timeout_s, TimeUnit.SECONDS)) {
      process.destroyForcibly();
      throw new AssertionError(mainClass + " did not end within " + timeout_s + " s");
    }
    return process.exitValue();
  }

  public static String read(File file) throws IOException {
    return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1) : "";
  }

  /** Writes the synthetic ionogram of RsfSample to file through the RSF writer. */
  public static void writeSampleIonogram(File workDir, File file) throws IOException, InterruptedException {
    int rc = run(workDir, 60, RsfSample.class.getName(), SHARE_DIR.getPath(), file.getPath());
    if (rc != 0 || !file.isFile()) {
      throw new AssertionError("RsfSample failed: " + read(new File(workDir, "out.txt")));
    }
  }
}
