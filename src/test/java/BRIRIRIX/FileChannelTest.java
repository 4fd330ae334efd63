/*
 * Starts DESC and the control program in console mode, each in its own JVM, on a free port. It
 * waits for the link and the file-channel folder, then writes a STOP command file into that
 * folder. It passes once DESC's output shows one more STOP packet than before and the file is
 * gone.
 */
package BRIRIRIX;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File-channel commanding: a command.rem dropped in the control program's file-channel folder
 * (../dpsmain/aux2dps from its working folder) is taken, consumed, and its STOP reaches DESC.
 */
public class FileChannelTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static int count(String text, String part) {
    int n = 0;
    // Each search restarts one character after the last match, so overlapping matches count: "ab"
    // in "abab" is found at 0 and 2, giving 2.
    for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
    return n;
  }

  @Test
  public void droppedStopCommandReachesDESC() throws Exception {
    File dir = tmp.newFolder("wd");
    // The working folder is the temporary root's wd, so the control program's ../dpsmain/aux2dps
    // resolves to this folder under the root.
    File channel = new File(tmp.getRoot(), "dpsmain/aux2dps");
    int port = StartRun.freePort();
    StartRun.writeSettings(dir, port);
    try (StartRun desc = new StartRun(dir, null, "BRIRIRIX.DESC", "-sd:" + StartRun.SHARE_DIR);
         StartRun cp = new StartRun(dir, null, "BRIRIRIX.BRIRIRIX_2",
             "--sd=" + StartRun.SHARE_DIR, "--c", "--now")) {
      // Polls up to 240 times at 250 ms, about 60 s, until the GLOBAL_PARAM packet has reached
      // DESC and the channel folder exists.
      for (int i = 0; i < 240 && !(desc.output().contains("received GLOBAL_PARAM") && channel.isDirectory()); i++)
        Thread.sleep(250);
      assertTrue("link up\n" + desc.output() + cp.output(), desc.output().contains("received GLOBAL_PARAM"));
      Thread.sleep(2000);
      // STOP packets already received form the baseline, so the later check passes only on a new
      // one.
      int stops = count(desc.output(), "received STOP packet");
      File command = new File(channel, "command.rem");
      Files.write(command.toPath(), "STOP DESC\n".getBytes(StandardCharsets.ISO_8859_1));
      // Waits up to 120 x 250 ms, about 30 s, for the count to rise above the baseline.
      for (int i = 0; i < 120 && count(desc.output(), "received STOP packet") == stops; i++)
        Thread.sleep(250);
      assertTrue("STOP at DESC\n" + desc.output() + cp.output(),
          count(desc.output(), "received STOP packet") > stops);
      assertFalse("command.rem consumed", command.exists());
    }
  }
}
