package DalveMex;

import AlleTor.JavaRun;

import BRIRIRIX.StartRun;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipInputStream;

import org.junit.Assume;

/**
 * The ionogram database of the shipped settings (Firebird, 127.0.0.1/didb, made by
 * scripts/firebird.sh) as the database jobs' tests use it: emptied of everything but its fixed
 * rows, then given station TS001 (share/UDD/001.UDD) whose data folder holds one ionogram of
 * 2001.05.29 03:00 (AlleTor.RsfSample) and client CL asking for it in a request file. The programs
 * run in their own JVMs in a working folder with the shipped ini files.
 */
public class DidbFixture implements AutoCloseable {

  public static final String URL = "jdbc:firebirdsql://127.0.0.1/didb";

  public final File dir;
  public final Connection db;

  /** Skips the test when no Firebird server answers on this machine. */
  public DidbFixture(File dir) throws Exception {
    this.dir = dir;
    Connection c = null;
    try {
      // The database's own administrator login, so every table can be emptied.
      c = DriverManager.getConnection(URL, "SYSDBA", "masterkey");
    } catch (SQLException e) {
      // Only a refused connection skips the test. Any other error, such as a failed login, is
      // thrown. String.valueOf covers a null message.
      Assume.assumeFalse("no Firebird server (scripts/firebird.sh starts one)",
                         String.valueOf(e.getMessage()).contains("refused"));
      throw e;
    }
    db = c;
    for (String table : new String[] {"Param", "ScalingData", "ScalingHeader", "IonogramData", "IonogramHeader",
        "Request", "Measurement", "Equipment", "AntCoord", "Antenna", "Program", "LocInstruction", "LocProperty",
        "Location", "Client"})
      update("DELETE FROM " + table);
    // Scalers are kept only for the database's own user, as one of the fixed rows.
    update("DELETE FROM Scaler WHERE LogName <> 'SYSDBA'");

    // The ini files are copied from the test JVM's working folder, so the tests must run from the
    // folder that holds them.
    for (String ini : new String[] {"DalveMex.ini", "ARTIST.ini", "PeltaTo.ini", "ARTIST5_SAOX.ini",
        "Artist_IonoRecConveyor.ini"})
      Files.copy(new File(ini).toPath(), new File(dir, ini).toPath());
    new File(dir, "input").mkdir();
    new File(dir, "output").mkdir();
    File station = new File(dir, "station");
    File get = new File(dir, "get");
    File put = new File(dir, "put");
    station.mkdir();
    get.mkdir();
    put.mkdir();
    // The file name must match the GetPath pattern stored below, so the acquisition step finds the
    // ionogram.
    JavaRun.writeSampleIonogram(dir, new File(station, "TS001_2001149030000.RSF"));
    update("INSERT INTO Location (UrsiCode, Name, Lat, Lon) VALUES ('TS001', 'TEST STATION', 50, 10)");
    update("INSERT INTO LocProperty (LocationID, GetPath) SELECT Ident, '" + station.getPath()
           + "/TS001_<yyyyDDDHHmmss>.RSF' FROM Location");
    // ClientID 1 is the client that DalveMexDidbTest's extra request refers to.
    update("INSERT INTO Client (Ident, ShortName, FullName, GetPath, PutPath, ContactPerson, ReportFormat)"
           + " VALUES (1, 'CL', 'Client', '" + get.getPath() + "', '" + put.getPath() + "', 'Contact', 1)");
    // One request line: station code, start and end. Its name ends in .REQ and it sits in the
    // client's GetPath.
    Files.write(new File(get, "20240101120000.REQ").toPath(),
                "TS001, 2001.05.29 00:00:00, 2001.05.29 06:00:00\r\n".getBytes(StandardCharsets.ISO_8859_1));
  }

  public void update(String sql) throws SQLException {
    try (Statement st = db.createStatement()) {
      st.executeUpdate(sql);
    }
  }

  /** The first column of the first row of the query, as a string (null when there is no row). */
  public String value(String sql) throws SQLException {
    try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
      return rs.next() ? rs.getString(1) : null;
    }
  }

  /** The stored scaling of the scaler with the log name, unpacked (null when there is none). */
  public String scaling(String logName) throws Exception {
    try (Statement st = db.createStatement();
         ResultSet rs = st.executeQuery("SELECT sc.Data FROM Scaling sc JOIN Scaler s ON s.Ident = sc.ScalerID"
                                        + " WHERE s.LogName = '" + logName + "'")) {
      if (!rs.next()) return null;
      try (ZipInputStream zip = new ZipInputStream(rs.getBinaryStream(1))) {
        // Only the first zip entry is read.
        zip.getNextEntry();
        return new String(zip.readAllBytes(), StandardCharsets.ISO_8859_1);
      }
    }
  }

  /** Runs a console mode of DalveMex in the working folder; returns its log. */
  public String dalveMex(String mode) throws IOException, InterruptedException {
    File log = new File(dir, "DalveMex.log");
    // The old log is deleted, so the returned text holds this run alone.
    log.delete();
    // The run may take up to 120 s.
    JavaRun.run(dir, 120, DalveMex_2.class.getName(), "-sd:" + StartRun.SHARE_DIR.getPath(), "-c", "-m:" + mode);
    return JavaRun.read(log);
  }

  /** Loads the request and acquires its data into the database: DalveMex -m:lr, -m:fr, -m:fa. */
  public void acquired() throws IOException, InterruptedException {
    for (String mode : new String[] {"lr", "fr", "fa"})
      dalveMex(mode);
  }

  /**
   * Goes through the viewer's Database menu (PeltaTo.PeltaToDidbProbe): connect, login as the
   * settings' user, query TS001 on 2001.05.29, open, submit the current scaling, logout; returns
   * the probe's report.
   */
  public String viewerSubmit() throws IOException, InterruptedException {
    File ini = new File(dir, "PeltaTo.ini");
    String text = JavaRun.read(ini);
    // The query times are added once. A later call finds them and leaves the file unchanged.
    if (!text.contains("QueryMinTime"))
      Files.write(ini.toPath(), (text + "QueryMinTime=2001.05.29 00\\:00\\:00\nQueryMaxTime=2001.05.29 06\\:00\\:00\n")
                  .getBytes(StandardCharsets.ISO_8859_1));
    // Arguments after "--" go to the viewer itself. Its report is read from out.txt in the working
    // folder.
    JavaRun.run(dir, 180, "PeltaTo.PeltaToDidbProbe", "TS001", "viewer.png", "--", "--user-dir=" + dir.getPath(),
                "--share-dir=" + StartRun.SHARE_DIR.getPath());
    return JavaRun.read(new File(dir, "out.txt"));
  }

  @Override
  public void close() throws SQLException {
    db.close();
  }
}
