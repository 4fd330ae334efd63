package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import AlleTor.JavaRun;

import BRIRIRIX.StartRun;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

  /** The frequency step of the sample ionograms, MHz (with room for rounding). */
  private static final double STEP = 0.1 + 1e-6;

  @Test
  public void mainWindowProcessesOpenedIonograms() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.getRoot();
    File rsf = new File(dir, "day.rsf");
    writeDaytimeIonograms(dir, rsf, 3);
    // EDP2 files, with the profile bounded by the classificator's uncertainties (which the chains
    // of the spread-F auto-configuration would reset)
    write(new File(dir, "ARTIST.ini"), "SpreadFdetector=false\nWriteSingleEdp2File=true\n");
    write(new File(dir, "Artist_IonoRecConveyor.ini"), JavaRun.read(new File("Artist_IonoRecConveyor.ini"))
          + "Classificator=applyUncertainties=true\\nfoF2upperDelta=0.1\\nfoF2lowerDelta=0.1\\nfoEupperDelta=0.1"
          + "\\nfoElowerDelta=0.1\n");

    int rc = JavaRun.run(dir, 120, ArtistWindowProbe.class.getName(), rsf.getPath(), "window.png", SD, "-nodb");
    String log = JavaRun.read(new File(dir, "ARTIST.log"));
    assertEquals(log, 0, rc);
    assertTrue(log, log.contains("WINDOW ARTIST  5002.49 | 3 records"));
    BufferedImage shot = ImageIO.read(new File(dir, "window.png"));
    int echoes = 0;
    for (int x = 0; x < shot.getWidth(); x++)
      for (int y = 0; y < shot.getHeight(); y++)
        if ((shot.getRGB(x, y) & 0xFFFFFF) == 0x10DEFF) echoes++;
    assertTrue("o echoes drawn: " + echoes, echoes > 100);
    // each record's EDP2 file: hmF2 and foF2, then the profile up to the peak, following the traces
    for (String time : new String[] {"1200", "1215", "1230"}) {
      List<String> edp2 = Files.readAllLines(new File(dir, "Output/TS001_2001149" + time + ".edp2").toPath());
      assertTrue(edp2.toString(), edp2.size() > 30);
      String[] peak = edp2.get(1).trim().split(" +");
      assertEquals(edp2.toString(), DaytimeIonogram.HMF2, Double.parseDouble(peak[0]), 20);
      assertEquals(edp2.toString(), DaytimeIonogram.FOF2, Double.parseDouble(peak[1]), STEP);
      // from the bottom of the E layer: each row's uncertainty finite and near those above the E peak,
      // and the height of each plasma frequency near the model's below the E peak and above the ledge
      assertTrue(edp2.get(3), Double.parseDouble(edp2.get(3).substring(8, 16)) < 2);
      for (String row : edp2.subList(3, edp2.size())) {
        double h = Double.parseDouble(row.substring(0, 8)), f = Double.parseDouble(row.substring(8, 16));
        assertTrue(row, Double.parseDouble(row.substring(16, 24)) < 1);
        if (f < DaytimeIonogram.FOE - 2 * STEP)
          assertEquals(row, DaytimeIonogram.HME - DaytimeIonogram.YME * Math.sqrt(1 - Math.pow(f / DaytimeIonogram.FOE, 2)),
                       h, 5);
        if (f >= 4 && h < Double.parseDouble(peak[0]))
          assertEquals(row, DaytimeIonogram.HMF2 - DaytimeIonogram.YMF2 * Math.sqrt(1 - Math.pow(f / DaytimeIonogram.FOF2, 2)),
                       h, 20);
      }
    }
  }

  @Test
  public void mainWindowWritesNoEdp2FileWithoutProfileBounds() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.getRoot();
    File rsf = new File(dir, "day.rsf");
    writeDaytimeIonograms(dir, rsf, 1);
    // the shipped chain applies no uncertainties, so the profile has no bounds and no EDP2 record
    write(new File(dir, "ARTIST.ini"), "SpreadFdetector=false\nWriteSingleEdp2File=true\n");
    Files.copy(new File("Artist_IonoRecConveyor.ini").toPath(), new File(dir, "Artist_IonoRecConveyor.ini").toPath());

    int rc = JavaRun.run(dir, 120, ArtistWindowProbe.class.getName(), rsf.getPath(), "window.png", SD, "-nodb");
    String log = JavaRun.read(new File(dir, "ARTIST.log"));
    assertEquals(log, 0, rc);
    assertFalse(new File(dir, "Output/TS001_20011491200.edp2").exists());
  }

  @Test
  public void armenuFileRunsOneIonogram() throws Exception {
    Assume.assumeFalse("the database connect dialog needs a display", GraphicsEnvironment.isHeadless());
    File dir = tmp.getRoot();
    // the recognizer chain is read from the working folder, as ARTIST.ini is
    Files.copy(new File("Artist_IonoRecConveyor.ini").toPath(), new File(dir, "Artist_IonoRecConveyor.ini").toPath());
    File in = tmp.newFolder("in");
    File out = tmp.newFolder("out");
    writeDaytimeIonograms(dir, new File(in, "DPSDATA"), 1);
    write(new File(dir, "ARTIST.ini"), "WriteSingleMufFile=true\n");
    File armenu = new File(dir, "ARMENU.TXT");
    write(armenu, "ARMENU parameters\n*311 < " + in.getPath() + File.separator + " >\n*309 < " + out.getPath() + " >\n");

    int rc = JavaRun.run(dir, 180, Artist.class.getName(), SD, armenu.getPath());
    String log = JavaRun.read(new File(dir, "ARTIST.log"));
    assertEquals(log, 0, rc);
    assertFalse(log, log.contains("NHPC"));
    // 2001.05.29 12:00:00 is year digit 1, day 149, hour M, minute 00, seconds/5 A
    String xml = JavaRun.read(new File(out, "1149M00A_SAO.XML"));
    assertTrue(xml, xml.contains("StartTimeUTC=\"2001-05-29T12:00:00.000Z\" URSICode=\"TS001\""));
    // the critical frequencies within the frequency step of the traces', the peak from the profile
    assertEquals(xml, DaytimeIonogram.FOF2, characteristic(xml, "foF2"), STEP);
    assertEquals(xml, DaytimeIonogram.FOE, characteristic(xml, "foE"), STEP);
    assertEquals(xml, DaytimeIonogram.HMF2, characteristic(xml, "hmF2"), 20);
    assertTrue(new File(out, "1149M00A.SAO").length() > 0);
    String muf = JavaRun.read(new File(out, "1149M00A.MUF"));
    assertTrue(muf, muf.contains("\n 0000" + String.format("%6.1f", characteristic(xml, "foF2")) + "\n"));
    String[] autofreq = JavaRun.read(new File(dir, "AUTOFREQ.REM")).split("\\R");
    assertTrue(autofreq[1], Integer.parseInt(autofreq[1]) > 0);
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

  private static void writeDaytimeIonograms(File dir, File file, int records) throws Exception {
    int rc = JavaRun.run(dir, 60, DaytimeIonogram.class.getName(), StartRun.SHARE_DIR.getPath(), file.getPath(),
                         String.valueOf(records));
    assertEquals(JavaRun.read(new File(dir, "out.txt")), 0, rc);
  }

  private static void write(File file, String text) throws Exception {
    Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
  }

  /** The value of the named characteristic in an SAO-XML record. */
  private static double characteristic(String xml, String name) {
    Matcher m = Pattern.compile("Name=\"" + Pattern.quote(name) + "\" Val=\"([^\"]+)\"").matcher(xml);
    assertTrue(name + " in " + xml, m.find());
    return Double.parseDouble(m.group(1));
  }
}
