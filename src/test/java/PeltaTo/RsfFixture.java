package PeltaTo;

import CyvaVo.DataPassport;
import CyvaVo.RsfFile;
import CyvaVo.SourcesList;

import General.FileRW;

import java.io.File;

/**
 * Writes, in a started PeltaTo, an RSF ionogram file with the project's own writer (CyvaVo.RsfFile): a number of
 * five-minute soundings of the station of share/UDD/001.UDD, 1..10 MHz in 100 kHz steps, 128
 * heights from 10 km in 5 km steps, with an F-layer-like trace; with oblique, the records are
 * sounded with 8 beams and have a strong oblique echo at 420-430 km from azimuth 270 deg, zenith 30 deg.
 */
class RsfFixture {

  /** Needs the set-up of a start (share dir, control parameters). */
  static void write(File file, int records) throws Exception {
    write(file, records, false);
  }

  static void write(File file, int records, boolean oblique) throws Exception {
    try (FileRW fout = new FileRW(file.getPath(), "rw")) {
      SourcesList sl = new SourcesList("RsfFixture");
      for (int r = 0; r < records; r++) {
        byte[] header = new byte[DataPassport.STARDARD_HEADER_LENGTH];
        header[0] = 0x07;
        header[1] = DataPassport.STARDARD_HEADER_LENGTH;
        header[2] = 0; // preface version 0: one decimal digit per byte
        byte[] p = new byte[DataPassport.STARDARD_HEADER_LENGTH - 3];
        digits(p, 0, 20, 2);          // year 2020
        digits(p, 2, 45, 3);          // day 045
        digits(p, 5, 12, 2);          // 12:
        digits(p, 7, 5 * r, 2);       // mm
        digits(p, 9, 0, 2);           // 00
        p[18] = 1;                    // 128 heights
        p[29] = 1;                    // no multiplexing
        digits(p, 32, 1, 2);          // start 1 MHz
        p[34] = 1;                    // 100 kHz step
        digits(p, 35, 10, 2);         // end 10 MHz
        digits(p, 40, 1, 3);          // SID 001
        p[46] = (byte) (oblique ? 3 : 0); // t: 8 beams
        p[47] = 3;
        p[53] = 1;                    // 5 km height step
        p[54] = 1;                    // start height 10 km
        System.arraycopy(p, 0, header, 3, p.length);
        DataPassport dp = sl.SC.DP;
        dp.unpack(header, 2);
        sl.II.allocate_memory(dp);
        for (int f = 0; f < dp.dim.tFreq; f++) {
          // a trace rising from 220 km to 400 km over the band, a little shifted every record
          int h = (int) ((220 + 180.0 * f / dp.dim.tFreq + 5 * r - dp.dim.sHeight) / dp.dim.iHeight);
          for (int pol = 0; pol < 2; pol++)
            for (int dh = 0; dh < 3; dh++)
              if (h + dh + pol * 2 < dp.dim.tHeight)
                sl.II.setRawAmplitude_dB(40 + 3 * dh, pol, f, h + dh + pol * 2);
          for (int oh = 82; oblique && oh <= 84; oh++) {
            sl.II.setRawAmplitude_dB(60, 0, f, oh);
            sl.II.setAzimuth(270, 0, f, oh);
            sl.II.setZenith(30, 0, f, oh);
          }
        }
        if (RsfFile.writeFile(sl.II, false, fout, dp.total_freqs()) <= 0)
          throw new IllegalStateException("RSF writer wrote nothing");
      }
    }
  }

  private static void digits(byte[] p, int pos, int value, int n) {
    for (int i = n - 1; i >= 0; i--) {
      p[pos + i] = (byte) (value % 10);
      value /= 10;
    }
  }
}
