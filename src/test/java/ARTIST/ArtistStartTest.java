package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import AlleTor.JavaRun;

import BRIRIRIX.StartRun;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ARTIST's starts, each in its own JVM: the main window showing an opened ionogram, the one
 * ionogram run named by an ARMENU file, and the console batch over the ionogram database.
 */
public class ArtistStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final String SD = "-sd:" + StartRun.SHARE_DIR.getPath();

  @Test
  public void mainWindowShowsOpenedIonogram() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.getRoot();
    File rsf = new File(dir, "sample.rsf");
    JavaRun.writeSampleIonogram(dir, rsf);

    int rc = JavaRun.run(dir, 120, ArtistWindowProbe.class.getName(), rsf.getPath(), "window.png", SD, "-nodb");
    String log = JavaRun.read(new File(dir, "ARTIST.log"));
    assertEquals(log, 0, rc);
    assertTrue(log, log.contains("WINDOW ARTIST  5002.49 | 1 records"));
    BufferedImage shot = ImageIO.read(new File(dir, "window.png"));
    int echoes = 0;
    for (int x = 0; x < shot.getWidth(); x++)
      for (int y = 0; y < shot.getHeight(); y++)
        if ((shot.getRGB(x, y) & 0xFFFFFF) == 0x10DEFF) echoes++;
    assertTrue("o echoes drawn: " + echoes, echoes > 100);
  }

  @Test
  public void armenuFileRunsOneIonogram() throws Exception {
    Assume.assumeFalse("the database connect dialog needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.getRoot();
    // the recognizer chain is read from the working folder, as ARTIST.ini is
    Files.copy(new File("Artist_IonoRecConveyor.ini").toPath(), new File(dir, "Artist_IonoRecConveyor.ini").toPath());
    File in = tmp.newFolder("in");
    File out = tmp.newFolder("out");
    JavaRun.writeSampleIonogram(dir, new File(in, "DPSDATA"));
    File armenu = new File(dir, "ARMENU.TXT");
    Files.write(armenu.toPath(), ("ARMENU parameters\n*311 < " + in.getPath() + File.separator + " >\n*309 < "
                                  + out.getPath() + " >\n").getBytes(StandardCharsets.ISO_8859_1));

    int rc = JavaRun.run(dir, 180, Artist.class.getName(), SD, armenu.getPath());
    assertEquals(JavaRun.read(new File(dir, "ARTIST.log")), 0, rc);
    // 2001.05.29 03:00:00 is year digit 1, day 149, hour D, minute 00, seconds/5 A
    String xml = JavaRun.read(new File(out, "1149D00A_SAO.XML"));
    assertTrue(xml, xml.contains("StartTimeUTC=\"2001-05-29T03:00:00.000Z\" URSICode=\"TS001\""));
    assertTrue(new File(out, "1149D00A.SAO").isFile());
    assertTrue(new File(dir, "AUTOFREQ.REM").isFile());
  }

  @Test
  public void consoleBatchGoesOverTheDatabasePeriod() throws Exception {
    Assume.assumeFalse("the database connect dialog needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.getRoot();
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort(); // closed again: no database answers there
    }
    Files.write(new File(dir, "ARTIST.ini").toPath(),
                ("lastConnect=0\nDB_ALIAS[0]=local\nDB_URL[0]=jdbc\\:firebirdsql\\://127.0.0.1\\:" + port + "/didb\n"
                 + "DB_User[0]=SYSDBA\nDB_P[0]=\nStartTime=2001.05.29 03\\:00\\:00\nEndTime=2001.05.29 03\\:30\\:00\n"
                 + "LastLocationItem=TST01\n").getBytes(StandardCharsets.ISO_8859_1));

    JavaRun.run(dir, 180, Artist.class.getName(), SD, "-c");
    String log = JavaRun.read(new File(dir, "ARTIST.log"));
    assertTrue(log, log.contains("Connecting to jdbc:firebirdsql://127.0.0.1:" + port + "/didb"));
    assertTrue(log, log.contains("For period from 2001.05.29 03:00:00 to 2001.05.29 03:30:00"));
    assertTrue(log, log.contains("Total sessions processed: 0"));
  }
}
