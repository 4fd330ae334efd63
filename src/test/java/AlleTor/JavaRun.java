package AlleTor;

import BRIRIRIX.StartRun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs a main class of the suite in its own JVM (the starts keep state in statics, set the share
 * folder once and end with System.exit) in the given working folder; the output goes to out.txt
 * there.
 */
public class JavaRun {

  /** Returns the exit code, or fails after timeout_s seconds. */
  public static int run(File workDir, int timeout_s, String mainClass, String... args)
      throws IOException, InterruptedException {
    // Its own JVM, because the starts keep state in statics and end with System.exit.
    try (StartRun run = new StartRun(workDir, null, mainClass, args)) {
      int rc = run.waitFor(timeout_s);
      // Output is saved before the timeout check, so out.txt exists even when the run hangs.
      Files.write(new File(workDir, "out.txt").toPath(), run.output().getBytes(StandardCharsets.ISO_8859_1));
      if (rc == -1) throw new AssertionError(mainClass + " did not end within " + timeout_s + " s");
      return rc;
    }
  }

  public static String read(File file) throws IOException {
    // A missing file reads as an empty string, so assertion messages built from logs never throw.
    return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1) : "";
  }

  /** Writes the synthetic ionogram of RsfSample to file through the RSF writer. */
  public static void writeSampleIonogram(File workDir, File file) throws IOException, InterruptedException {
    int rc = run(workDir, 60, RsfSample.class.getName(), StartRun.SHARE_DIR.getPath(), file.getPath());
    // Both must hold: exit code 0 and an output file actually written.
    if (rc != 0 || !file.isFile()) {
      throw new AssertionError("RsfSample failed: " + read(new File(workDir, "out.txt")));
    }
  }
}
