package BRIRIRIX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One start of the suite in its own JVM (the starts keep their state in statics and end with
 * System.exit), run in a working folder that holds the shipped settings files (BRIRIRIX.ini with
 * its link port moved to a free one), with the shipped share folder.
 */
public class StartRun implements AutoCloseable {

  public static final File SHARE_DIR = new File("share").getAbsoluteFile();

  private final Process process;
  private final ByteArrayOutputStream output = new ByteArrayOutputStream();
  private final Thread pump;

  public StartRun(File workDir, String stdin, String mainClass, String... args) throws IOException {
    List<String> cmd = new ArrayList<String>();
    cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
    cmd.add("-cp");
    String cp = System.getProperty("surefire.test.class.path");
    StringBuilder absCp = new StringBuilder();
    for (String entry : (cp != null ? cp : System.getProperty("java.class.path")).split(File.pathSeparator)) {
      absCp.append(absCp.length() == 0 ? "" : File.pathSeparator).append(new File(entry).getAbsolutePath());
    }
    cmd.add(absCp.toString());
    cmd.add(mainClass);
    cmd.addAll(Arrays.asList(args));
    process = new ProcessBuilder(cmd).directory(workDir).redirectErrorStream(true).start();
    try (OutputStream in = process.getOutputStream()) {
      if (stdin != null) in.write(stdin.getBytes(StandardCharsets.ISO_8859_1));
    } catch (IOException e) {
      // the start may have ended already
    }
    final InputStream out = process.getInputStream();
    pump = new Thread(() -> {
      byte[] buf = new byte[4096];
      int n;
      try {
        while ((n = out.read(buf)) > 0) {
          synchronized (output) {
            output.write(buf, 0, n);
          }
        }
      } catch (IOException e) {
        // process ended
      }
    });
    pump.setDaemon(true);
    pump.start();
  }

  /** Writes the shipped BRIRIRIX.ini (with the given link port) and stationSpecific.udd into dir. */
  static void writeSettings(File dir, int port) throws IOException {
    Files.copy(new File("stationSpecific.udd").toPath(), new File(dir, "stationSpecific.udd").toPath());
    String ini = new String(Files.readAllBytes(new File("BRIRIRIX.ini").toPath()),
        StandardCharsets.ISO_8859_1);
    ini = ini.replaceAll("(?m)^Port=\\d+", "Port=" + port);
    Files.write(new File(dir, "BRIRIRIX.ini").toPath(), ini.getBytes(StandardCharsets.ISO_8859_1));
  }

  static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  /** Waits for the end of the JVM; returns its exit code, or -1 if it is still running. */
  public int waitFor(int seconds) throws InterruptedException {
    if (!process.waitFor(seconds, TimeUnit.SECONDS)) return -1;
    pump.join(2000);
    return process.exitValue();
  }

  boolean isAlive() {
    return process.isAlive();
  }

  public String output() {
    synchronized (output) {
      return new String(output.toByteArray(), StandardCharsets.ISO_8859_1);
    }
  }

  @Override
  public void close() throws InterruptedException {
    process.destroyForcibly();
    process.waitFor(10, TimeUnit.SECONDS);
  }
}
