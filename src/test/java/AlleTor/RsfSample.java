package AlleTor;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.SetConst;

import CyvaVo.Ionogram;
import CyvaVo.RsfFile;
import CyvaVo.SourcesList;

import General.CommonConst;
import General.FileRW;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.constants.IxreDorEnv;

/**
 * Writes a small synthetic DPS ionogram (station 001 of the shipped share folder, 1..10 MHz,
 * 256 heights from 60 km) through the code's own RSF writer. Runs in its own JVM, because the
 * share folder must be set before the station tables are first used.
 * Usage: RsfSample shareDir outputFile
 */
public class RsfSample {

  /** Header of a record at hh:mm UT: type 7, 60 bytes, preface version 0, then the preface digits. */
  public static byte[] header(int hour, int minute) {
    byte[] h = new byte[60];
    h[0] = 7;
    h[1] = 60;
    h[2] = 0;
    byte[] p = new byte[57];
    // 2001, day 149, hh:mm:00
    p[0] = 0; p[1] = 1; p[2] = 1; p[3] = 4; p[4] = 9;
    // One digit per byte: 03:00 gives 0, 3, 0, 0.
    p[5] = (byte) (hour / 10); p[6] = (byte) (hour % 10); p[7] = (byte) (minute / 10); p[8] = (byte) (minute % 10);
    p[9] = 0; p[10] = 0;
    p[18] = 2;                 // 2 x 128 heights
    p[32] = 0; p[33] = 1;      // start 1 MHz
    p[34] = 1;                 // 100 kHz step
    p[35] = 1; p[36] = 0;      // end 10 MHz
    p[40] = 0; p[41] = 0; p[42] = 1; // station 001
    p[47] = 3;
    p[53] = 0;                 // 2.5 km height step
    p[54] = 2;                 // from 60 km
    // The preface follows the 3 leading bytes; 3 + 57 = 60, the length set in h[1].
    System.arraycopy(p, 0, h, 3, p.length);
    return h;
  }

  public static void main(String[] args) throws Exception {
    // Must come first, before any station table is used.
    CommonConst.setShareResourcesDir(args[0]);
    // the same set-up as AlleTor's start: the gain tables come from the control parameters
    SetConst.set();
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(new String[0], IxreDorEnv.OFF_LINE,
                                                     Const.getBrowserOnlyRunningModeMask());
    new ClnBRIRIRIX_ControlPar(cp, new String[0]);
    SourcesList sl = new SourcesList("RSFSAMPLE");
    sl.SC.DP.unpack(header(3, 0), 2);
    Ionogram ii = sl.II;
    ii.allocate_memory(sl.SC.DP);
    // Raw amplitudes include the gains, so the offset is added. Level 25, 22 and 19 then mean 75,
    // 66 and 57 dB.
    int offset = sl.SC.DP.baseGainContribution() + sl.SC.DP.sp.const_gain_db;
    int tFreq = sl.SC.DP.total_freqs();
    for (int pol = 0; pol < 2; pol++) {
      // O trace at 7.0 MHz, x trace (pol 1) at 7.7 MHz.
      double foF2 = 7.0 + 0.7 * pol;
      for (int f = 0; f < tFreq; f++) {
        double freq = sl.SC.DP.index_to_freq(f);
        // Frequencies at or above foF2 are skipped, where the root below would reach zero or go
        // negative.
        if (freq >= foF2 - 0.05) continue;
        // For example, 5 MHz under 7 MHz gives 220 + 60 / 0.70, about 306 km.
        double h = 220 + 60 / Math.sqrt(1 - (freq / foF2) * (freq / foF2));
        // Capped at 690 km, under the top height of 60 + 256 * 2.5 = 700 km.
        int center = sl.SC.DP.height_to_index(Math.min(h, 690));
        for (int dh = -2; dh <= 2; dh++) {
          int hi = center + dh;
          // The +-2 spread can still step past either end of the height range.
          if (hi < 0 || hi >= sl.SC.DP.total_heights()) continue;
          int level = 25 - 3 * Math.abs(dh);
          ii.setRawAmplitude_dB(level * 3 + offset, pol, f, hi);
          ii.setDoppler(2, pol, f, hi);
        }
      }
    }
    try (FileRW fout = new FileRW(args[1], "rw")) {
      int size = RsfFile.writeFile(ii, false, fout, tFreq);
      System.out.println("RSF bytes " + size);
      // A nonzero exit lets writeSampleIonogram fail with the output.
      if (size <= 0) System.exit(2);
    }
  }
}
