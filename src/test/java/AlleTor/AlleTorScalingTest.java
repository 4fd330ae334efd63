/*
 * Builds one SAO-XML scaling record in memory and writes it with SaoXmlFile, then runs AlleTor_2
 * on either an ionogram or that scaling and counts the picture's pixels in the trace colour.
 * writeScaling sets the time, station, dimensions and F2 trace on a SourcesList before saving, so
 * each test writes its own file into a fresh temporary folder first.
 */
package AlleTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.StartRun;

import CyvaVo.CH;
import CyvaVo.SaoXmlFile;
import CyvaVo.SourcesList;
import CyvaVo.StationLocation;

import General.FileRW;
import General.ShareDir;
import General.TimeScale;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AlleTor draws a SAO-XML scaling: over the ionogram it belongs to (found beside it by name), and
 * on its own, with axes, header and traces.
 */
public class AlleTorScalingTest {

  @ClassRule
  public static final ShareDir SHARE_DIR = new ShareDir();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Trace colour of the printer colour scheme, AlleTor's default. */
  private static final int TRACE_RGB = 0x141414;

  /** The F2 trace (foF2 7 MHz) of RsfSample's ionogram: station TS001, 2001.05.29 03:00 UT. */
  private static void writeScaling(File file) throws Exception {
    SourcesList sl = new SourcesList("AlleTorScalingTest");
    sl.SC.DP.ts = new TimeScale(2001, Calendar.MAY, 29, 3, 0, 0);
    sl.SC.DP.station.setLocation(new StationLocation("TS001", "Test Station", 50.0, 10.0));
    sl.SC.DP.dim.set(1.0, 10.0, 0.1, 60.0, 700.0, 2.5);
    sl.SC.set(CH.FOF2, 7.0, 0);
    sl.SC.start_F2(10);
    sl.SC.end_F2(69);
    // Heights rise from about 281 at index 10 to about 356 at index 69, steepening as i nears 70,
    // where the root would reach zero.
    for (int i = 10; i <= 69; i++)
      sl.SC.oH[i] = 220 + 60 / Math.sqrt(1 - (i / 70.0) * (i / 70.0));
    // startFile, one saveOneRecord and finishFile must come in this order to give a complete file.
    try (FileRW fout = new FileRW(file.getPath(), "rw")) {
      SaoXmlFile.startFile(fout);
      new SaoXmlFile().saveOneRecord(sl, fout);
      SaoXmlFile.finishFile(fout);
    }
  }

  private static int tracePixels(File dir, String input) throws Exception {
    int rc = JavaRun.run(dir, 120, AlleTor_2.class.getName(), "-sd:" + StartRun.SHARE_DIR.getPath(),
                         input, "pic.png");
    // The log serves as the failure message, so a nonzero exit shows AlleTor's own account.
    assertEquals(JavaRun.read(new File(dir, "AlleTor.log")), 0, rc);
    BufferedImage pic = ImageIO.read(new File(dir, "pic.png"));
    int n = 0;
    for (int x = 0; x < pic.getWidth(); x++)
      for (int y = 0; y < pic.getHeight(); y++)
        if ((pic.getRGB(x, y) & 0xFFFFFF) == TRACE_RGB) n++;
    return n;
  }

  @Test
  public void scalingBesideIonogramIsDrawnOverIt() throws Exception {
    File dir = tmp.getRoot();
    JavaRun.writeSampleIonogram(dir, new File(dir, "sample.rsf"));
    // The name sample_sao.xml beside sample.rsf is what the log line "Matching scaling file"
    // confirms was found.
    writeScaling(new File(dir, "sample_sao.xml"));
    int traced = tracePixels(dir, "sample.rsf");
    assertTrue(JavaRun.read(new File(dir, "AlleTor.log")).contains("Matching scaling file"));
    assertTrue("trace drawn: " + traced, traced > 50);
  }

  @Test
  public void scalingAloneIsDrawn() throws Exception {
    File dir = tmp.getRoot();
    writeScaling(new File(dir, "sample_sao.xml"));
    int traced = tracePixels(dir, "sample_sao.xml");
    assertTrue("trace drawn: " + traced, traced > 50);
  }
}
