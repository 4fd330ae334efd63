package PeltaTo;

import static org.junit.Assert.assertTrue;

import DalveMex.DidbFixture;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer's Database menu with the shipped PeltaTo.ini on the ionogram database: type DIDB,
 * connect, login as scaler, new and add query, the records found in the ionogram window, submit,
 * logout (PeltaToDidbProbe answers the dialogs).
 */
public class PeltaToDidbTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void databaseMenuFindsTheRecordsAndSubmitsAScaling() throws Exception {
    // Assume skips the test rather than failing it when there is no display, because the viewer
    // opens real windows.
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    try (DidbFixture didb = new DidbFixture(tmp.getRoot())) {
      didb.acquired();

      String out = didb.viewerSubmit();

      // Each STEP line is one point in a fixed order. The query finds 1 record and the add brings
      // the count to 2, so these substrings also check the order.
      assertTrue(out, out.contains("STEP connect: records=0 connected=true common=true scaler=false"));
      assertTrue(out, out.contains("STEP login: records=0 connected=true common=false scaler=true"));
      assertTrue(out, out.contains("STEP query: records=1 "));
      assertTrue(out, out.contains("STEP add: records=2 "));
      assertTrue(out, out.contains("STEP open: records=2 connected=true common=false scaler=true ionogram=true"));
      // Day 149 of 2001 is 31 + 28 + 31 + 30 + 29, which is 29 May.
      assertTrue(out, out.contains("status=Scaling of 2001.05.29 (149) 03:00:00.000 submitted"));
      assertTrue(out, out.contains("STEP logout: records=2 connected=true common=true scaler=false"));
      assertTrue(new File(tmp.getRoot(), "viewer.png").isFile());
      // The submitted scaling is read back as SYSDBA, and its start time must match the one in the
      // status line.
      String xml = didb.scaling("SYSDBA");
      assertTrue(xml, xml.contains("StartTimeUTC=\"2001-05-29T03:00:00.000Z\" URSICode=\"TS001\""));
    }
  }
}
