package CyvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import General.FC;
import General.FileRW;
import General.ShareDir;

import java.io.File;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An ionogram written by RsfFile / SbfFile (the legacy writers BRIRIRIX uses) is listed and read
 * back by SourcesList with the same amplitudes and Doppler numbers at the same frequencies and
 * heights. The ionogram is of the station of share/UDD/001.UDD: 1..3 MHz in 100 kHz steps, 128
 * heights from 90 km in 5 km steps.
 */
public class IonogramFileTest {

  @ClassRule
  public static final ShareDir SHARE_DIR = new ShareDir();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** 60-byte block header with a BCD preface (version 0xFE) of data format dataFormat. */
  static byte[] header(int recordType, int dataFormat, int minute) {
    byte[] h = new byte[DataPassport.STARDARD_HEADER_LENGTH];
    h[0] = (byte) recordType;
    h[1] = DataPassport.STARDARD_HEADER_LENGTH;
    h[2] = (byte) 0xfe;
    byte[] p = new byte[DataPassport.STARDARD_HEADER_LENGTH - 3];
    p[0] = FC.byteToBCD2((byte) 26);                 // 2026
    p[3] = FC.byteToBCD2((byte) 12);                 // December
    p[4] = FC.byteToBCD2((byte) 12);                 // 12th
    p[5] = FC.byteToBCD2((byte) 10);                 // 10:mm:00
    p[6] = FC.byteToBCD2((byte) minute);
    System.arraycopy("001001".getBytes(), 0, p, 8, 6); // receiver and transmitter SID
    FC.intToBCD6(10000, p, 16);                      // start 1.0 MHz
    FC.shortToBCD4((short) 100, p, 19);              // 100 kHz step
    FC.intToBCD6(30000, p, 21);                      // end 3.0 MHz
    p[26] = -1;                                      // one fine step, not multiplexed
    p[29] = FC.byteToBCD2((byte) 2);
    FC.shortToBCD4((short) 100, p, 30);              // pulse rate
    FC.shortToBCD4((short) 90, p, 32);               // start height 90 km
    p[34] = FC.byteToBCD2((byte) 5);                 // 5 km step
    FC.shortToBCD4((short) 128, p, 35);              // 128 heights
    p[42] = FC.byteToBCD2((byte) dataFormat);
    System.arraycopy(p, 0, h, 3, p.length);
    return h;
  }

  /** dB of amplitude code a (3 dB steps above the gains of dp). */
  private static int dB(DataPassport dp, int a) {
    return a * 3 + dp.baseGainContribution() + dp.sp.const_gain_db;
  }

  /** Amplitude code of a height: a trace that rises with frequency, in both polarizations. */
  private static int code(int f, int pol, int h) {
    int trace = 40 + f * 2 + pol * 3;
    return (h >= trace && h < trace + 4) ? 10 + (h - trace) * 5 : 0;
  }

  /** Fills sl.II for the header and writes it with the writer of format (4 RSF, 5 SBF). */
  private static File writeIonogram(File file, int dataFormat, int numFreqs) throws Exception {
    SourcesList sl = new SourcesList("IonogramFileTest");
    DataPassport dp = sl.SC.DP;
    dp.unpack(header(dataFormat == 4 ? 7 : 3, dataFormat, 15), dataFormat == 4 ? 2 : 4);
    sl.II.allocate_memory(dp);
    for (int f = 0; f < dp.total_freqs(); f++)
      for (int pol = 0; pol < 2; pol++)
        for (int h = 0; h < dp.total_heights(); h++)
          if (code(f, pol, h) > 0) {
            sl.II.setRawAmplitude_dB(dB(dp, code(f, pol, h)), pol, f, h);
            sl.II.setDoppler(h % 8, pol, f, h);
          }
    try (FileRW fout = new FileRW(file.getPath(), "rw")) {
      int written = dataFormat == 4
          ? RsfFile.writeFile(sl.II, false, fout, numFreqs)
          : SbfFile.writeFile(sl.II, false, fout, numFreqs);
      assertTrue(written > 0);
      assertEquals(0, written % IonogramFile.BLOCK_SIZE);
    }
    return file;
  }

  /** Lists the file, loads its one record and checks it against what was written. */
  private static void checkReadBack(File file, String type, int numFreqs) throws Exception {
    checkReadBack(file, type, numFreqs, -1);
  }

  /** As above; the O group of frequency skippedFreq is expected empty. */
  private static void checkReadBack(File file, String type, int numFreqs, int skippedFreq)
      throws Exception {
    SourcesList sl = new SourcesList("IonogramFileTest");
    sl.readFile(file.getPath(), null, false);
    assertEquals(1, sl.totalRecords());
    assertEquals(type, sl.getIonogramFileType(0));
    assertEquals("2026.12.12 10:15:00", sl.getRecordTime(0).toShortUT());
    sl.readRecord(0, SourcesList.READ_ALL);
    DataPassport dp = sl.SC.DP;
    assertTrue(sl.II.good);
    assertEquals(20, dp.total_freqs());
    assertEquals(1.0, dp.index_to_freq(0), 1e-9);
    assertEquals(90.0, dp.index_to_height(0), 1e-9);
    for (int f = 0; f < dp.total_freqs(); f++)
      for (int pol = 0; pol < 2; pol++)
        for (int h = 0; h < dp.total_heights(); h++) {
          int expected = f < numFreqs && !(f == skippedFreq && pol == 0) ? code(f, pol, h) : 0;
          String where = type + " f=" + f + " pol=" + pol + " h=" + h;
          assertEquals(where, dB(dp, expected), sl.II.getRawAmplitude_dB(pol, f, h));
          if (expected > 0)
            assertEquals(where, h % 8, sl.II.getDoppler(pol, f, h));
        }
  }

  @Test
  public void rsfIonogramReadsBackTheSame() throws Exception {
    File file = writeIonogram(tmp.newFile("a.rsf"), 4, 20);
    checkReadBack(file, "RSF", 20);
  }

  @Test
  public void sbfIonogramReadsBackTheSame() throws Exception {
    File file = writeIonogram(tmp.newFile("a.sbf"), 5, 20);
    checkReadBack(file, "SBF", 20);
  }

  /** A truncated sounding ends with the end marker: the record is still whole, the rest empty. */
  @Test
  public void truncatedSbfEndsAtTheLastFrequencyWritten() throws Exception {
    File file = writeIonogram(tmp.newFile("b.sbf"), 5, 7);
    checkReadBack(file, "SBF", 7);
  }

  /** A group whose prelude frequency is off the grid is skipped whole; the next ones are read. */
  @Test
  public void rsfGroupOffTheGridIsSkipped() throws Exception {
    File file = writeIonogram(tmp.newFile("c.rsf"), 4, 20);
    try (FileRW f = new FileRW(file.getPath(), "rw")) {
      // O group of frequency 3: the 7th group of the first block, 6 + 128 * 2 bytes a group
      f.seek(DataPassport.STARDARD_HEADER_LENGTH + 6 * (6 + 128 * 2) + 1);
      f.write(new byte[] {(byte) 0x99, (byte) 0x99});
    }
    checkReadBack(file, "RSF", 20, 3);
  }
}
