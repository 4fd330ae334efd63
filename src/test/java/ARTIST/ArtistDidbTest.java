package ARTIST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import AlleTor.JavaRun;

import BRIRIRIX.StartRun;

import DalveMex.DidbFixture;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The console batch with the shipped ARTIST.ini over the ionogram database: the ionograms that
 * the request processor acquired are autoscaled and each scaling is stored under the autoscaler; a
 * day of the period without ionograms is passed over.
 */
public class ArtistDidbTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void consoleBatchScalesTheAcquiredIonograms() throws Exception {
    // The console batch still opens the database connect dialog, so a headless run is skipped
    // rather than failed.
    Assume.assumeFalse("the database connect dialog needs a display", GraphicsEnvironment.isHeadless());
    try (DidbFixture didb = new DidbFixture(tmp.getRoot())) {
      didb.acquired();
      // the shipped period, carried on to the next day, which has no ionograms
      File ini = new File(tmp.getRoot(), "ARTIST.ini");
      // The replacement text "12\\\\:00" becomes 12\:00 in the file, the colon escaped as in the
      // other ini entries. This moves the period's end into the next day, which has no ionograms.
      Files.write(ini.toPath(), JavaRun.read(ini).replaceAll("(?m)^EndTime=.*$", "EndTime=2001.05.30 12\\\\:00\\\\:00")
                                               .getBytes(StandardCharsets.ISO_8859_1));

      JavaRun.run(tmp.getRoot(), 180, Artist.class.getName(), "-sd:" + StartRun.SHARE_DIR.getPath(), "-c");

      String log = JavaRun.read(new File(tmp.getRoot(), "ARTIST.log"));
      // The day without ionograms must be logged as a loading error and passed over, not end the
      // run. Only one session counts as processed.
      assertTrue(log, log.contains("Session List loading error: No data"));
      assertTrue(log, log.contains("Total sessions processed: 1"));
      String xml = didb.scaling("ART500200");
      assertTrue(log, xml != null && xml.contains("StartTimeUTC=\"2001-05-29T03:00:00.000Z\" URSICode=\"TS001\""));
      // its characteristics are stored as parameters too: foF2 of the sample's O trace (7.0 MHz)
      String foF2 = didb.value("SELECT p.Val FROM Param p JOIN Scaler s ON s.Ident = p.ScalerID"
                               + " WHERE s.LogName = 'ART500200' AND p.ParamCatID = 1");
      assertNotNull(log, foF2);
      // foF2 is allowed 0.15 MHz either side of the sample's 7.0 MHz.
      assertEquals(log, 7.0, Double.parseDouble(foF2), 0.15);
    }
  }
}
