package DalveMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import CyvaVo.didb.DIDBConnect;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * How request files (yyyyMMddHHmmss.REQ in the client's GetPath) are read into the Request table.
 * The tables live in an in-memory H2 database (test dependency com.h2database:h2) reached through
 * DIDBConnect, so no database server is needed.
 */
public class LoadRequestTest {

  private static final String H2_DRIVER = "org.h2.Driver";
  private static int dbNo;

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private DalveMex_ControlPar cp;
  private File clientDir;

  @Before
  public void setUp() throws Exception {
    try {
      Class.forName(H2_DRIVER);
    } catch (ClassNotFoundException e) {
      Assume.assumeNoException("H2 is not on the test class path", e);
    }
    clientDir = tmp.newFolder("client");
    String root = tmp.getRoot().getPath().replace('\\', '/');
    File ini = tmp.newFile("DalveMex.ini");
    Files.write(ini.toPath(), ("DataInputDir=" + root + "/input\nDataOutputDir=" + root + "/output\n"
                               + "TemporaryDir=" + root + "/temp\n").getBytes("ISO-8859-1"));
    cp = new DalveMex_ControlPar(new String[] {"-i:" + ini.getPath()});
    cp.db = new DIDBConnect("SA", "", "COMMON", H2_DRIVER, "jdbc:h2:mem:loadrequest" + (dbNo++));

    Statement st = cp.db.createStatement();
    st.executeUpdate("CREATE TABLE Client (Ident INT, ShortName VARCHAR(20), FullName VARCHAR(80),"
        + " Campaign VARCHAR(80), LastReqFileDate TIMESTAMP, eMail VARCHAR(80), Scalers VARCHAR(80),"
        + " GetPath VARCHAR(250), GetUserName VARCHAR(20), GetPassword VARCHAR(20), PutPath VARCHAR(250),"
        + " PutUserName VARCHAR(20), PutPassword VARCHAR(20), ContactPerson VARCHAR(80),"
        + " SysInstrID INT, ReportFormat INT)");
    st.executeUpdate("CREATE TABLE Location (Ident INT, UrsiCode VARCHAR(5), Name VARCHAR(40),"
        + " Lat DOUBLE, Lon DOUBLE)");
    st.executeUpdate("CREATE TABLE Request (ClientID INT, LocationID INT, TimestampLT TIMESTAMP,"
        + " TimestampRA TIMESTAMP, StartUT TIMESTAMP, EndUT TIMESTAMP, SysInstrID INT,"
        + " Requested INT DEFAULT 0, Acquired INT DEFAULT 0, Validated INT DEFAULT 0,"
        + " ReqTimeLT TIMESTAMP, AcqTimeLT TIMESTAMP, ValTimeLT TIMESTAMP, ReAnalyze INT DEFAULT 0)");
    st.executeUpdate("INSERT INTO Client (Ident, ShortName, FullName, GetPath, ContactPerson, SysInstrID,"
        + " ReportFormat) VALUES (1, 'CL', 'Client', '" + clientDir.getPath().replace("'", "''")
        + "', 'Contact', 1, 1)");
    st.executeUpdate("INSERT INTO Location VALUES (1, 'AB123', 'Alpha', 10, 20)");
    st.executeUpdate("INSERT INTO Location VALUES (2, 'CD456', 'Beta', 30, 40)");
    cp.db.commit();
    st.close();
  }

  @After
  public void tearDown() {
    if (cp != null && cp.db != null) cp.db.close();
  }

  private void reqFile(String name, String... lines) throws Exception {
    Files.write(new File(clientDir, name).toPath(), (String.join("\r\n", lines) + "\r\n").getBytes("ISO-8859-1"));
  }

  /** Rows of Request as "URSI start end ReAnalyze", in StartUT order. */
  private List<String> requests() throws SQLException {
    List<String> rows = new ArrayList<String>();
    try (Statement st = cp.db.createStatement();
         ResultSet rs = st.executeQuery("SELECT l.UrsiCode, r.StartUT, r.EndUT, r.ReAnalyze FROM Request r"
             + " JOIN Location l ON r.LocationID = l.Ident ORDER BY r.StartUT")) {
      while (rs.next())
        rows.add(rs.getString(1) + " " + General.FirebirdUtil.getTime(rs, 2).toHumanUT() + " "
                 + General.FirebirdUtil.getTime(rs, 3).toHumanUT() + " " + rs.getInt(4));
    }
    return rows;
  }

  private String lastReqFileDate() throws SQLException {
    try (Statement st = cp.db.createStatement();
         ResultSet rs = st.executeQuery("SELECT LastReqFileDate FROM Client WHERE Ident = 1")) {
      rs.next();
      General.TimeScale t = General.FirebirdUtil.getTime(rs, 1);
      return t == null ? null : t.toHumanUT();
    }
  }

  @Test
  public void addedRequestsAreStoredAndTheFileMovesToTheClientInput() throws Exception {
    reqFile("20240101120000.REQ",
            "AB123, 2024.01.01 00:00:00, 2024.01.01 06:00:00",
            "",
            "cd456 , 2024.01.02 00:00:00 , 2024.01.02 23:59:59");

    new LoadRequest().run(cp);

    List<String> rows = requests();
    assertEquals(2, rows.size());
    assertEquals("AB123 2024.01.01 00:00:00 2024.01.01 06:00:00 0", rows.get(0));
    assertEquals("CD456 2024.01.02 00:00:00 2024.01.02 23:59:59 0", rows.get(1));
    assertEquals("2024.01.01 12:00:00", lastReqFileDate());
    assertTrue(new File(tmp.getRoot(), "input/CL/20240101120000.REQ").isFile());
  }

  @Test
  public void remAndReanalyzeSectionsApplyToTheFollowingLinesInFileTimeOrder() throws Exception {
    // the later file is written first: files are loaded in the order of their names' times
    reqFile("20240105000000.REQ",
            "REM",
            "AB123, 2024.01.01 00:00:00, 2024.01.01 06:00:00",
            "REANALYZE",
            "CD456, 2024.01.02 00:00:00, 2024.01.02 12:00:00",
            "add",
            "AB123, 2024.01.03 00:00:00, 2024.01.03 01:00:00");
    reqFile("20240104000000.REQ",
            "AB123, 2024.01.01 00:00:00, 2024.01.01 06:00:00",
            "CD456, 2024.01.02 00:00:00, 2024.01.02 12:00:00");

    new LoadRequest().run(cp);

    List<String> rows = requests();
    assertEquals(2, rows.size());
    assertEquals("CD456 2024.01.02 00:00:00 2024.01.02 12:00:00 1", rows.get(0));
    assertEquals("AB123 2024.01.03 00:00:00 2024.01.03 01:00:00 0", rows.get(1));
    assertEquals("2024.01.05 00:00:00", lastReqFileDate());
  }

  @Test
  public void aFileWithAnyBadLineIsRejectedWhole() throws Exception {
    String good = "AB123, 2024.02.01 00:00:00, 2024.02.01 01:00:00";
    reqFile("20240201000000.REQ", good, "ZZ999, 2024.02.01 00:00:00, 2024.02.01 01:00:00"); // unknown URSI
    reqFile("20240202000000.REQ", good, "AB123, 2024.02.02 00:00:00, 2024.02.03 00:00:00"); // a whole day
    reqFile("20240203000000.REQ", good, "AB123, 2024.02.03 02:00:00, 2024.02.03 01:00:00"); // end before start
    reqFile("20240204000000.REQ", good, "AB123, 2024.02.04 00:00:00");                       // too few items
    reqFile("20240205000000.REQ", good, "AB123, 2024.02.05 00:00:00, 2024.02.05 01:00:00, X"); // too many
    reqFile("20240206000000.REQ", good, "AB123, 2024-02-06 00:00, 2024.02.06 01:00:00");      // bad date

    new LoadRequest().run(cp);

    assertTrue(requests().isEmpty());
    assertNull("no file was accepted", lastReqFileDate());
  }

  @Test
  public void filesNotNewerThanTheLastLoadedOneAreSkipped() throws Exception {
    try (Statement st = cp.db.createStatement()) {
      st.executeUpdate("UPDATE Client SET LastReqFileDate = '2024-03-01 12:00:00'");
    }
    cp.db.commit();
    reqFile("20240301120000.REQ", "AB123, 2024.03.01 00:00:00, 2024.03.01 01:00:00");
    reqFile("20240301120001.REQ", "CD456, 2024.03.01 00:00:00, 2024.03.01 01:00:00");

    new LoadRequest().run(cp);

    List<String> rows = requests();
    assertEquals(1, rows.size());
    assertTrue(rows.get(0), rows.get(0).startsWith("CD456"));
    assertFalse(new File(tmp.getRoot(), "input/CL/20240301120000.REQ").exists());
  }
}
