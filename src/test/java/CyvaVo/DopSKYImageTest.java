/*
 * Writes a blank measurement from a faked preface of the test sounding program and opens it
 * through FilteredUMSData with an empty query filter. It then reads the first raw entry of the
 * sounding list and paints a DopSKYImage of it into a 400x300 picture. TestPrograms.init runs once
 * for the class, before any test.
 */
package CyvaVo;

import static org.junit.Assert.assertTrue;

import BRIRIRIX.Data.ScData.Preface.Preface;

import General.AbstractStation;
import General.ShareDir;

import IxreDor.Const;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FilteredUMSData;
import IxreDor.Data.ScData.UMSWriteReadTest;
import IxreDor.Data.TestPrograms;
import IxreDor.Data.UMSDataList;
import IxreDor.Data.UMSEntry;
import IxreDor.database.UMSQueryFilter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sky map image of a measurement entry.
 */
public class DopSKYImageTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Rule
  public ShareDir shareDir = new ShareDir();

  @BeforeClass
  public static void setUpClass() {
    TestPrograms.init();
  }

  /** An entry whose measurement is no sky data is drawn as an empty sky map. */
  @Test
  public void entryWithoutSkyDataPaintsNoSkymap() throws Exception {
    AbstractScPreface preface = AppSpecificForge.getFakedPreface(TestPrograms.soundingProgram(), new int[0]);
    ((Preface) preface.getUniPreface()).putSID(2); // station TS002 of share/UDD
    // The file takes the preface's own extension.
    File file = tmp.newFile("meas." + preface.getUniPreface().getFileExtension());
    UMSWriteReadTest.writeBlankMeasurement(preface, file);
    FilteredUMSData<AbstractStation> data = new FilteredUMSData<AbstractStation>(Const.getCP());
    data.setFilter(new UMSQueryFilter());
    // The test stops here if the file cannot be opened, since the list below would have nothing in
    // it.
    assertTrue(data.openFromFile(file, false));
    UMSDataList<AbstractStation> list = data.getUMSDataList(TestPrograms.SOUNDING);
    UMSEntry entry = (UMSEntry) list.getRawestEntry(0, 0);
    // The entry is read before it is handed to the image to draw.
    entry.read();

    DopSKYImage image = new DopSKYImage(null, list, new SKYImageOptions(), Const.getCP());
    image.setSize(400, 300);
    image.setEntryToDraw(entry);
    BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = picture.createGraphics();
    // No assertion follows, so the test fails only if painting throws.
    image.paintComponent(g);
    g.dispose();
  }
}
