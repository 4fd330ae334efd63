package DalveMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import AlleTor.JavaRun;

import BRIRIRIX.StartRun;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The request processor's modes on the ionogram database (DidbFixture): a client's request file is
 * loaded (-m:lr), flagged as requested (-m:fr), its station's data are fetched and loaded (-m:fa);
 * once a human scaling is in, the report goes to the client's PutPath (-m:fv) and is made again
 * after a newer scaling (-m:rr); the window's Process menu runs the same steps.
 */
public class DalveMexDidbTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private DidbFixture didb;

  @Before
  public void setUp() throws Exception {
    // Each test begins from a freshly emptied database with the fixture's rows.
    didb = new DidbFixture(tmp.getRoot());
  }

  @After
  public void tearDown() throws Exception {
    // didb stays null when the constructor skipped or failed the test, and @After still runs then.
    if (didb != null) didb.close();
  }

  private String request() throws Exception {
    // The three flags are joined into one string. For example, "110" means requested and acquired
    // but not validated.
    return didb.value("SELECT Requested || Acquired || Validated FROM Request r JOIN Location l"
                      + " ON r.LocationID = l.Ident WHERE l.UrsiCode = 'TS001'"
                      + " AND r.StartUT = '2001-05-29 00:00:00' AND r.EndUT = '2001-05-29 06:00:00'");
  }

  @Test
  public void requestFileIsLoadedFlaggedAndItsDataAcquired() throws Exception {
    String log = didb.dalveMex("lr");
    assertTrue(log, log.contains("Number of accepted request files: 1"));
    assertEquals("000", request());
    // The loaded request file is kept under input/CL, the client's short name.
    assertTrue(new File(tmp.getRoot(), "input/CL/20240101120000.REQ").isFile());

    didb.dalveMex("fr");
    assertEquals("100", request());

    log = didb.dalveMex("fa");
    assertTrue(log, log.contains("ionograms saved: 1, scalings saved: 0, errors: 0"));
    assertEquals("110", request());
    assertEquals("RSF", didb.value("SELECT f.Name FROM Ionogram i JOIN Format f ON f.Ident = i.FormatID"
                                   + " JOIN Measurement m ON m.Ident = i.MeasurementID"
                                   + " WHERE m.TimeUT = '2001-05-29 03:00:00'").trim());
  }

  @Test
  public void requestWhoseOperatorMailFailsStaysUnflagged() throws Exception {
    // a coming request in the 5 min mode for a station without PutPath: its operator is mailed,
    // and no mail server answers on this machine
    didb.update("UPDATE LocProperty SET OperatorEMail = 'operator@localhost'");
    // The request starts a week ahead, so it counts as a coming one, and it is made once for each
    // location.
    didb.update("INSERT INTO Request (ClientID, LocationID, StartUT, EndUT, SysInstrID) SELECT 1, Ident,"
                + " DATEADD(7 DAY TO CURRENT_TIMESTAMP), DATEADD(8 DAY TO CURRENT_TIMESTAMP), 2 FROM Location");
    String log = didb.dalveMex("fr");
    assertEquals(log, "0", didb.value("SELECT Requested FROM Request"));
  }

  @Test
  public void humanScaledRequestIsReportedAndReportedAgainAfterANewerScaling() throws Exception {
    Assume.assumeFalse("the viewer needs a display", GraphicsEnvironment.isHeadless());
    didb.acquired();
    File report = new File(tmp.getRoot(), "put/ts001_20010529_000000_20010529_060000.sao");

    didb.dalveMex("fv");
    // Acquired but with no human scaling, so fv must neither set the third flag nor write the
    // report.
    assertEquals("not scaled by a human yet", "110", request());
    assertFalse(report.exists());

    didb.viewerSubmit();
    String log = didb.dalveMex("fv");
    assertEquals(log, "111", request());
    assertTrue(log, JavaRun.read(report).contains("TEST STATION"));

    // The report is removed, so the file's existence after rr shows whether rr wrote it.
    report.delete();
    log = didb.dalveMex("rr");
    assertFalse("no newer scaling: " + log, report.exists());
    // The pause makes the second submission's time strictly later than the first one's.
    Thread.sleep(1000);
    didb.viewerSubmit();
    log = didb.dalveMex("rr");
    assertTrue(log, JavaRun.read(report).contains("TEST STATION"));
  }

  @Test
  public void processMenuRunsTheSameSteps() throws Exception {
    Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
    // Items are chosen in this order, each after the previous run has ended. The arguments after
    // "--" go to the program's start.
    JavaRun.run(tmp.getRoot(), 120, DalveMexWindowProbe.class.getName(), "Load requests", "Flag requests",
                "Flag acquired", "--", "-sd:" + StartRun.SHARE_DIR.getPath());
    String log = JavaRun.read(new File(tmp.getRoot(), "DalveMex.log"));
    assertTrue(log, log.contains("Ingestion done."));
    assertEquals(log, "110", request());
  }
}
