package BRIRIRIX;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DESC, the console emulator of the instrument, starts on the shipped settings and waits for the
 * control program on the link port.
 */
public class DESCStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void listensForTheControlProgram() throws Exception {
    File dir = tmp.newFolder();
    // The settings carry this port, so DESC listens on it.
    int port = StartRun.freePort();
    StartRun.writeSettings(dir, port);
    try (StartRun desc = new StartRun(dir, null, "BRIRIRIX.DESC", "-sd:" + StartRun.SHARE_DIR)) {
      boolean accepted = false;
      // Up to 120 tries 500 ms apart, about 60 s; stops if DESC ends.
      for (int i = 0; i < 120 && !accepted && desc.isAlive(); i++) {
        // The socket closes at once, because only the accept matters.
        try (Socket s = new Socket("127.0.0.1", port)) {
          accepted = true;
        } catch (IOException e) {
          Thread.sleep(500);
        }
      }
      assertTrue("DESC accepts on port " + port + "\n" + desc.output(), accepted);
      // DESC must survive a client that connects and leaves.
      assertTrue("DESC keeps running\n" + desc.output(), desc.isAlive());
    }
  }
}
