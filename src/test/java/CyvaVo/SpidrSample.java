package CyvaVo;

import General.CommonConst;
import General.FC;
import General.FileRW;
import General.TimeScale;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sample records of the SPIDR database: scalings of station 001 of the share folder written as
 * SAO 4.2 by the code's own SAO writer, stored the way SPIDRConnect.readScalingFromSPIDR puts them
 * together again: the groups 2, 3 and 5..53 as text in saoData (full lines padded to 120
 * characters), group 1 in stations, and the scaled characteristics of group 4 with their letters
 * (groups 54, 55) as 7-byte observations of a day in idata, listed in ursi.
 * Usage: SpidrSample shareDir [jdbcURL user password] (default jdbc:mysql://127.0.0.1/spidr,
 * the loading user spidr/spidr of the schema).
 */
public class SpidrSample {

  public static final String URL = "jdbc:mysql://127.0.0.1/spidr";
  /** URSI code and name under which the samples are stored */
  public static final String STN = "TS001";
  public static final String STN_NAME = "Test Station";
  /**
   * Values are stored as whole hundredths, so hmF2 285.5 becomes 28550.
   */
  static final double SCALE_FACTOR = 0.01;

  /**
   * Block header of a record of station 001 with a BCD preface (as IonogramFileTest's, which
   * needs JUnit to load): 1..3 MHz in 100 kHz steps, 128 heights from 90 km in 5 km steps.
   */
  private static byte[] header(int minute) {
    byte[] h = new byte[DataPassport.STARDARD_HEADER_LENGTH];
    h[0] = 7;
    h[1] = DataPassport.STARDARD_HEADER_LENGTH;
    h[2] = (byte) 0xfe;
    // The preface is copied to byte 3 of the header, so each preface offset is three less than its
    // header position.
    byte[] p = new byte[DataPassport.STARDARD_HEADER_LENGTH - 3];
    p[0] = FC.byteToBCD2((byte) 26);                 // 2026-12-12 10:minute:00
    p[3] = FC.byteToBCD2((byte) 12);
    p[4] = FC.byteToBCD2((byte) 12);
    p[5] = FC.byteToBCD2((byte) 10);
    p[6] = FC.byteToBCD2((byte) minute);
    System.arraycopy("001001".getBytes(), 0, p, 8, 6);
    FC.intToBCD6(10000, p, 16);
    FC.shortToBCD4((short) 100, p, 19);
    FC.intToBCD6(30000, p, 21);
    p[26] = -1;
    p[29] = FC.byteToBCD2((byte) 2);
    FC.shortToBCD4((short) 100, p, 30);
    FC.shortToBCD4((short) 90, p, 32);
    p[34] = FC.byteToBCD2((byte) 5);
    FC.shortToBCD4((short) 128, p, 35);
    p[42] = FC.byteToBCD2((byte) 4);
    System.arraycopy(p, 0, h, 3, p.length);
    return h;
  }

  /** Writes a scaling of 2026-12-12 10:minute UT with foF2, hmF2 and an F2 trace as SAO 4.2. */
  static Scalings writeSao(File file, int minute, double foF2, double hmF2) throws Exception {
    SourcesList sl = new SourcesList("SpidrSample");
    Scalings SC = sl.SC;
    SC.DP.unpack(header(minute), 2);
    SC.set(CH.FOF2, foF2, 0);
    SC.set(CH.HMF2, hmF2, 0);
    SC.qual_letter.setCharAt(CH.FOF2, 'A');
    SC.desc_letter.setCharAt(CH.HMF2, 'D');
    // The trace runs from the pixel of 1.5 up to the pixel of foF2, so a higher foF2 gives a
    // longer trace.
    SC.start_F2(SC.DP.freq_to_pixels(1.5));
    SC.end_F2(SC.DP.freq_to_pixels(foF2));
    for (int i = SC.start_F2(); i <= SC.end_F2(); i++) {
      SC.oH[i] = 250 + (i - SC.start_F2()) * 2.5;
      SC.oA[i] = 30 + i % 7;
      SC.oD[i] = i % 8;
    }
    SC.resetHowMany();
    try (FileRW fout = new FileRW(file.getPath(), "rw")) {
      new SaoFile().saveOneRecord(SC, fout, 42);
    }
    return SC;
  }

  /** Replaces the records of station stn by the SAO 4.2 files given (one record each). */
  static void store(Connection c, String stn, String stnName, List<File> saoFiles) throws Exception {
    // Items per line for each group, indexed by group number and taken from the format file's
    // "CODE n = ITEM m" entries.
    int[] perLine = new int[81];
    Matcher m = Pattern.compile("CODE\\s*(\\d+)\\s*=\\s*ITEM\\s+(\\d+)").matcher(
        new String(Files.readAllBytes(new File(CommonConst.getShareResourcesDir(), "SAO42.AFS").toPath()),
                   StandardCharsets.ISO_8859_1));
    while (m.find())
      perLine[Integer.parseInt(m.group(1))] = Integer.parseInt(m.group(2));
    perLine[2] = 1; // one description line an item
    // The station's old rows are removed first, so running the loader again does not duplicate
    // them.
    for (String table : new String[] {"saoData", "idata", "stations"})
      update(c, "DELETE FROM " + table + " WHERE stn=?", stn);
    // observations of a day and characteristic: key "date ursiIndex"
    Map<String, ByteArrayOutputStream> obs = new TreeMap<>();
    // The TreeMap gathers a day's values of one characteristic from all files into one row, with
    // the keys in sorted order.
    for (File file : saoFiles) {
      List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
      TimeScale t = timeOf(file);
      // The first two lines form the index, three digits per group: the count of group g is at
      // characters 3(g-1) to 3g, and group 55 ends at character 165.
      String index = lines.get(0) + lines.get(1);
      int line = 2;
      String[] group = new String[81];
      for (int g = 1; g <= 55; g++) {
        int n = FC.StringToInteger(index.substring(3 * (g - 1), 3 * g), 3);
        StringBuilder text = new StringBuilder();
        // The group takes (n-1)/perLine + 1 lines, so 25 items at 10 a line take 3 lines, and an
        // empty group takes none. Every line but the last is padded to 120 characters, so fields
        // keep fixed positions once the lines are joined.
        for (int k = n == 0 ? 0 : (n - 1) / perLine[g] + 1; k > 0; k--)
          text.append(k > 1 ? FC.padRight(lines.get(line++), 120) : lines.get(line++));
        group[g] = text.toString();
        // Group 1 goes to stations, group 4 goes to idata, and groups 54 and 55 ride inside the
        // idata bytes, so only the other groups go to saoData.
        if (n > 0 && g != 1 && g != 4 && g < 54)
          update(c, "INSERT INTO saoData (stn, obsTime, grp, Ndata, saodata) VALUES (?,?,?,?,?)", stn,
                 t.toFormatUT("yyyy-MM-dd HH:mm:ss"), g, n, group[g].getBytes(StandardCharsets.ISO_8859_1));
      }
      // The stations row comes from the first file alone, since the station gets a single row.
      if (file == saoFiles.get(0))
        update(c, "INSERT INTO stations (stn, umlID, stnName, gyroFrequency, dipAngle, lat, lon) VALUES (?,?,?,?,?,?,?)",
               stn, 1, stnName, field(group[1], 0, 7), field(group[1], 1, 7), field(group[1], 2, 7), field(group[1], 3, 7));
      // Seconds of the day, 0..86399. For example, 10:15:00 gives 36900.
      int seconds = (t.get(java.util.Calendar.HOUR_OF_DAY) * 60 + t.get(java.util.Calendar.MINUTE)) * 60
          + t.get(java.util.Calendar.SECOND);
      // Group 4 holds 49 fields of 8 characters, one for each characteristic index.
      for (int i = 0; i < 49; i++) {
        double value = field(group[4], i, 8);
        if (value == 9999 || CH.UML_TO_URSI_CODE[i].equals("ZZ"))
          continue;
        int v = (int) Math.round(value / SCALE_FACTOR);
        // Byte 0 holds the half-day flag in bit 0 and bits 16..17 of v in bits 1..2. Then come the
        // seconds within the half-day as two bytes, the low 16 bits of v, and the letters of group
        // 55 and group 54. For 10:15:00 with v = 270 the bytes are 0, 144, 36, 1, 14.
        obs.computeIfAbsent(t.toFormatUT("yyyy-MM-dd") + " " + i, k -> new ByteArrayOutputStream())
           .write(new byte[] {(byte) ((seconds >= 43200 ? 1 : 0) | ((v >> 16) & 3) << 1),
                              (byte) ((seconds % 43200) >> 8), (byte) (seconds % 43200),
                              (byte) (v >> 8), (byte) v,
                              (byte) group[55].charAt(i), (byte) group[54].charAt(i)});
      }
    }
    for (Map.Entry<String, ByteArrayOutputStream> e : obs.entrySet()) {
      // The key is "yyyy-MM-dd index": a 10-character date plus one space, so the index starts at
      // character 11.
      int i = Integer.parseInt(e.getKey().substring(11));
      String ursi = CH.UML_TO_URSI_CODE[i];
      // The ursi row is replaced rather than added, so repeated runs keep a single row for each
      // code.
      update(c, "DELETE FROM ursi WHERE ursi=?", ursi);
      update(c, "INSERT INTO ursi (ursi, name, saoID, saoName, dimension, factor, layer, description) VALUES (?,?,?,?,?,?,?,?)",
             ursi, CH.NAME[i], i + 1, CH.NAME[i], CH.unitsName(i), 1.0, null, CH.DESCRIPTION[i]);
      byte[] bytes = e.getValue().toByteArray();
      // Nobs counts the 7-byte observations in the row.
      update(c, "INSERT INTO idata (stn, obsdate, ursi, obs, Nobs, `offset`, scaleFactor) VALUES (?,?,?,?,?,?,?)",
             stn, e.getKey().substring(0, 10), ursi, bytes, bytes.length / 7, 0, SCALE_FACTOR);
    }
  }

  /** The record time of an SAO file, as the code's reader finds it. */
  private static TimeScale timeOf(File file) throws Exception {
    // The time comes from the code's own reader, so the stored obsTime matches what that reader
    // reports.
    SourcesList sl = new SourcesList("SpidrSample");
    sl.readFile(file.getPath(), null, false);
    return sl.getRecordTime(0);
  }

  private static double field(String text, int i, int width) {
    // Fixed-width field i. For example, field(text, 2, 7) reads characters 14 to 21.
    return FC.StringToDouble(text.substring(i * width, (i + 1) * width), width);
  }

  private static void update(Connection c, String sql, Object... values) throws Exception {
    try (PreparedStatement st = c.prepareStatement(sql)) {
      for (int i = 0; i < values.length; i++)
        st.setObject(i + 1, values[i]);
      st.executeUpdate();
    }
  }

  public static void main(String[] args) throws Exception {
    // Must be set before writing, because store reads the format file from the share resources
    // folder.
    CommonConst.setShareResourcesDir(args[0]);
    List<File> files = new ArrayList<>();
    double[][] samples = {{0, 2.5, 285.5}, {15, 2.7, 290.0}, {30, 2.9, 295.5}};
    for (double[] s : samples) {
      File file = File.createTempFile("spidr", ".sao");
      file.deleteOnExit();
      writeSao(file, (int) s[0], s[1], s[2]);
      files.add(file);
    }
    try (Connection c = DriverManager.getConnection(args.length > 1 ? args[1] : URL,
        args.length > 2 ? args[2] : "spidr", args.length > 3 ? args[3] : "spidr")) {
      store(c, STN, STN_NAME, files);
    }
    System.out.println(files.size() + " records of " + STN + " stored, 2026.12.12 10:00 to 10:30 UT");
  }
}
