package DalveMex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Console start (-c with -m:mode), run as a separate process because the program ends with
 * System.exit and writes its output to DalveMex.log in the working directory.
 */
public class DalveMexConsoleStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private int run(String... args) throws Exception {
    // The same java binary as this JVM, run headless so the program starts without a display.
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Djava.awt.headless=true",
        "-cp", classPath(),
        "DalveMex.DalveMex_2"));
    cmd.addAll(Arrays.asList(args));
    // The child runs in the temporary folder, so its ini is found and its log is written there.
    // Output goes to a file, so a full pipe cannot block the child.
    Process p = new ProcessBuilder(cmd).directory(tmp.getRoot())
        .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "stdout.txt")).start();
    // an <Enter> ends the wait that follows an error message at once
    try (OutputStream in = p.getOutputStream()) {
      // Closing the stream after the newline gives end of input to any later read.
      in.write('\n');
    }
    // A bounded wait: a process that hangs fails the test instead of stalling the build.
    assertTrue("process ended", p.waitFor(60, TimeUnit.SECONDS));
    return p.exitValue();
  }

  /** The class path of this JVM with absolute entries, as the process runs in another folder. */
  private static String classPath() {
    List<String> entries = new ArrayList<String>();
    // Relative entries would resolve against the child's working folder, not this one.
    for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
      entries.add(new File(e).getAbsolutePath());
    return String.join(File.pathSeparator, entries);
  }

  private String log() throws Exception {
    // ISO-8859-1 maps every byte to a character, so reading the log cannot fail on its encoding.
    return new String(Files.readAllBytes(new File(tmp.getRoot(), "DalveMex.log").toPath()), "ISO-8859-1");
  }

  @Test
  public void consoleRunStartsTheChosenStepAndEnds() throws Exception {
    File share = tmp.newFolder("share");
    new File(share, "UDD").mkdir();
    tmp.newFolder("input");
    // port 1 of this machine: nothing listens there, so the connection is refused at once
    Files.write(new File(tmp.getRoot(), "DalveMex.ini").toPath(),
        ("DatabaseURL=jdbc\\:firebirdsql\\://127.0.0.1\\:1/didb\nUser=SYSDBA\nPassword=masterkey\n"
         + "AutoResponseSMTP=127.0.0.1\n").getBytes("ISO-8859-1"));

    run("-c", "-m:lr", "-sd:" + share.getPath());

    String log = log();
    assertTrue(log, log.contains("Start of DIDB Request Processor"));
    // without the database no step starts: the refused connection is reported instead
    assertTrue(log, log.contains("Can't connect to database"));
    // With the connection refused, the chosen load step must never start.
    assertFalse(log, log.contains("Load request started"));
  }
}
