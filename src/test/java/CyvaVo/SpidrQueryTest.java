/*
 * Checks the SPIDR database path end to end. Two SAO 4.2 scalings, at minutes 0 and 15, are
 * written and stored through SpidrSample under the loading account. The viewer side then connects
 * through SPIDRConnect as the guest user: a wrong password has to fail, and the query dialog's
 * station list has to show the station with its time span. A QueryBuilder time range then selects
 * only the later record, which is read back and compared with what was written. The finally block
 * disconnects and deletes the blob file left in the user folder.
 */
package CyvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import General.CommonConst;
import General.ShareDir;
import General.TimeScale;

import java.awt.Font;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;

import javax.swing.JComboBox;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer's SPIDR job on the MariaDB database spidr at 127.0.0.1 (scripts/mariadb.sh): two
 * SAO 4.2 scalings stored as SPIDR keeps them: the query dialog lists the station with its time
 * span, the query of a station and time range finds the record in it, and the record opens with
 * its characteristics, letters and F2 trace, read as the guest user; a wrong password is refused.
 */
public class SpidrQueryTest {

  @ClassRule
  public static final ShareDir SHARE_DIR = new ShareDir();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static final String STN = "TT001";

  @Test
  public void queriedScalingsOpenFromSpidr() throws Exception {
    File a = tmp.newFile("a.sao");
    File b = tmp.newFile("b.sao");
    SpidrSample.writeSao(a, 0, 2.5, 285.5);
    Scalings written = SpidrSample.writeSao(b, 15, 2.7, 290.0);
    // Storing uses the loading account; all reads below use the guest connection.
    try (Connection c = DriverManager.getConnection(SpidrSample.URL, "spidr", "spidr")) {
      SpidrSample.store(c, STN, "Query test", Arrays.asList(a, b));
    }

    // The static URL has to be set before any SPIDRConnect is built, because the constructor
    // connects to it.
    SPIDRConnect.databaseURL = SpidrSample.URL;
    try {
      // The refused login has to surface as an SQLException whose message starts with "Access
      // denied"; reaching fail means it connected.
      new SPIDRConnect("guest", "wrong");
      fail("a wrong password connects");
    } catch (SQLException ex) {
      assertTrue(ex.getMessage(), ex.getMessage().startsWith("Access denied"));
    }
    new SPIDRConnect("guest", "ReadOnly");
    try {
      // The successful constructor above has set the static dbSPIDR used here.
      assertTrue(SPIDRConnect.dbSPIDR.DBExists());
      JComboBox<String> stations = new QueryDialog(null, null, "Query dialog",
          new Font("Monospaced", Font.PLAIN, 12), IONO_DB.SPIDR).getCbLocationList();
      int item = 0;
      while (!stations.getItemAt(item).startsWith(STN))
        item++;
      // Runs of spaces are collapsed, so the test does not depend on the column padding of the
      // list entry.
      assertEquals(STN + " Query test 2026.12.12 2026.12.12", stations.getItemAt(item).replaceAll(" +", " "));
      // The month 11 is zero-based; the range 10:10 to 11:00 holds the 10:15 record but not the
      // 10:00 one, so one record is expected.
      QueryBuilder qb = new QueryBuilder(new TimeScale(2026, 11, 12, 10, 10, 0),
                                         new TimeScale(2026, 11, 12, 11, 0, 0), STN);
      qb.setDatabaseType(IONO_DB.SPIDR);
      SourcesList sl = new SourcesList("SpidrQueryTest");
      sl.readFromSPIDR(qb.getQuery(), null, STN);
      assertEquals(1, sl.totalRecords());
      assertEquals("2026.12.12 10:15:00", sl.getRecordTime(0).toShortUT());

      sl.readRecord(0, SourcesList.READ_ALL);
      Scalings read = sl.SC;
      assertEquals(42, read.getFormatNumberFromFile());
      assertEquals(2.7, read.get(CH.FOF2), 1e-9);
      assertEquals(290.0, read.get(CH.HMF2), 1e-9);
      assertEquals('A', read.qual_letter.charAt(CH.FOF2));
      // 'D' is the description letter that writeSao sets on hmF2.
      assertEquals('D', read.desc_letter.charAt(CH.HMF2));
      assertEquals(written.start_F2(), read.start_F2());
      assertEquals(written.end_F2(), read.end_F2());
      for (int i = written.start_F2(); i <= written.end_F2(); i++) {
        assertEquals(written.oH[i], read.oH[i], 1e-9);
        assertEquals(written.oA[i], read.oA[i]);
      }
    } finally {
      SPIDRConnect.disconnect();
      // The file named from the list name plus FN_SPIDR_SCAL_BLOB is removed whether or not the
      // assertions passed.
      new File(CommonConst.getUserDir(), "SpidrQueryTest" + SourcesList.FN_SPIDR_SCAL_BLOB).delete();
    }
  }
}
