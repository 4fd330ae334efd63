package AlleTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import BRIRIRIX.StartRun;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * AlleTor's start: an ionogram file written by the suite's own RSF writer becomes a picture and a
 * thumbnail; a picture name with an unknown extension is refused; code leakage removal keeps
 * the echoes above the strongest one of a height.
 */
public class AlleTorStartTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Colour of o-polarized vertical echoes (Optifont colour 1). */
  private static final int O_VERTICAL_RGB = 0x10DEFF;

  @Test
  public void rsfIonogramBecomesPictureAndThumbnail() throws Exception {
    File dir = tmp.getRoot();
    File rsf = new File(dir, "sample.rsf");
    JavaRun.writeSampleIonogram(dir, rsf);

    int rc = JavaRun.run(dir, 120, AlleTor_2.class.getName(), "-sd:" + StartRun.SHARE_DIR.getPath(),
                         rsf.getPath(), "pic.png", "thumb");
    String log = JavaRun.read(new File(dir, "AlleTor.log"));
    assertEquals(log, 0, rc);

    BufferedImage pic = ImageIO.read(new File(dir, "pic.png"));
    assertNotNull(pic);
    // The picture comes out at 700 x 600 when no size is given.
    assertEquals(700, pic.getWidth());
    assertEquals(600, pic.getHeight());
    assertTrue("echoes drawn", countPixels(pic, O_VERTICAL_RGB) > 50);

    // a thumbnail name without extension gets the picture's one
    BufferedImage thumb = ImageIO.read(new File(dir, "thumb.png"));
    assertNotNull(thumb);
    // The thumbnail is 150 x 150.
    assertEquals(150, thumb.getWidth());
    assertEquals(150, thumb.getHeight());
    assertTrue("echoes drawn", countPixels(thumb, O_VERTICAL_RGB) > 5);
  }

  @Test
  public void pictureNameWithUnknownExtensionIsRefused() throws Exception {
    File dir = tmp.getRoot();
    File rsf = new File(dir, "sample.rsf");
    // An empty input is enough, since the run must be refused on the picture name alone.
    rsf.createNewFile();

    int rc = JavaRun.run(dir, 60, AlleTor_2.class.getName(), "-sd:" + StartRun.SHARE_DIR.getPath(),
                         rsf.getPath(), "pic.xyz");
    assertEquals(1, rc);
    assertTrue(JavaRun.read(new File(dir, "AlleTor.log")).contains("illegal file extension for graphic file pic.xyz"));
    // A refused run writes no picture at all.
    assertFalse(new File(dir, "pic.xyz").exists());
  }

  /**
   * Each trace is 5 heights of 57, 66, 75, 66 and 57 dB: code leakage removal (17 dB) drops the
   * lowest, not the highest.
   */
  @Test
  public void codeLeakageRemovalKeepsTheEchoesAboveTheStrongest() throws Exception {
    File dir = tmp.getRoot();
    File rsf = new File(dir, "sample.rsf");
    JavaRun.writeSampleIonogram(dir, rsf);
    // The first run has no AlleTor.ini, so the default 17 dB threshold applies; this run must come
    // first.
    int removed = oVerticalPixels(dir, rsf);
    // At 99 dB no echo falls below the threshold, so this run counts every o-vertical pixel.
    Files.write(new File(dir, "AlleTor.ini").toPath(), "codeLeakageThresholdLevel_dB=99\n".getBytes());
    int all = oVerticalPixels(dir, rsf);
    // Of 57, 66, 75, 66 and 57 dB, the 17 dB threshold under 75 dB is 58 dB, so 3 of 5 heights
    // stay, which is more than half and less than all.
    assertTrue(removed + " of " + all, removed > all / 2 && removed < all);
  }

  private static int oVerticalPixels(File dir, File rsf) throws Exception {
    int rc = JavaRun.run(dir, 120, AlleTor_2.class.getName(), "-sd:" + StartRun.SHARE_DIR.getPath(),
                         rsf.getPath(), "pic.png");
    assertEquals(JavaRun.read(new File(dir, "AlleTor.log")), 0, rc);
    return countPixels(ImageIO.read(new File(dir, "pic.png")), O_VERTICAL_RGB);
  }

  /**
   * The alpha byte is masked off, so only the colour must match.
   */
  private static int countPixels(BufferedImage image, int rgb) {
    int n = 0;
    for (int x = 0; x < image.getWidth(); x++)
      for (int y = 0; y < image.getHeight(); y++)
        if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) n++;
    return n;
  }
}
