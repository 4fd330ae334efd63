package ARTIST;

import AlleTor.RsfSample;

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
 * Writes daytime DPS ionograms (station 001 of the shipped share folder, 2001 day 149 from 12:00
 * UT, a record every 15 minutes, 1..10 MHz, 256 heights from 60 km) with E and F traces through
 * the code's own RSF writer. The traces are the virtual heights of a monotonic profile without a
 * magnetic field: an E parabola (foE 3.6 MHz at 110 km, half thickness 20 km), a ledge at foE up to
 * an F2 parabola (foF2 7.5 MHz at 250 km, half thickness 120 km); the X traces lie 0.7 MHz above.
 * Every other cell holds a noise floor 33 dB below the traces, the most probable amplitude that the
 * reader derives.
 * Usage: DaytimeIonogram shareDir outputFile [records]
 */
public class DaytimeIonogram {

  /**
   * Frequencies are in MHz, heights and half thicknesses in km.
   */
  static final double FOE = 3.6, HME = 110, YME = 20, FOF2 = 7.5, HMF2 = 250, YMF2 = 120;

  /** Plasma frequency (MHz) of the model at height h (km). */
  static double plasmaFrequency(double h) {
    // E parabola: for example, h = 100 gives 12.96 * 0.75, about 3.12 MHz. Outside 90..130 km it
    // gives 0.
    double e = Math.abs(h - HME) < YME ? FOE * FOE * (1 - Math.pow((h - HME) / YME, 2)) : 0;
    // From the E peak upward, the E part holds at foE: this is the ledge.
    if (h >= HME) e = FOE * FOE;
    double f = Math.abs(h - HMF2) < YMF2 ? FOF2 * FOF2 * (1 - Math.pow((h - HMF2) / YMF2, 2)) : 0;
    // Taking the larger part keeps the profile monotonic. For example, h = 200 gives sqrt(56.25 *
    // 0.826) = 6.82 MHz. Above hmF2 only the falling F2 part counts.
    return Math.sqrt(h > HMF2 ? f : Math.max(e, f));
  }

  /** Virtual height (km) at f MHz: the group path to the reflection, or -1 when f passes the peak. */
  static double virtualHeight(double f) {
    // The integration starts at 90 km in 0.01 km steps, using midpoint plasma frequency. With no
    // field, the group index is 1/sqrt(1 - x²).
    final double dh = 0.01;
    double path = HME - YME;
    for (double h = HME - YME; h < HMF2; h += dh) {
      double x = plasmaFrequency(h + dh / 2) / f;
      if (x >= 1) return path;
      path += dh / Math.sqrt(1 - x * x);
    }
    return -1;
  }

  public static void main(String[] args) throws Exception {
    CommonConst.setShareResourcesDir(args[0]);
    // Without a third argument, one record is written.
    int records = args.length > 2 ? Integer.parseInt(args[2]) : 1;
    SetConst.set();
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(new String[0], IxreDorEnv.OFF_LINE,
                                                     Const.getBrowserOnlyRunningModeMask());
    new ClnBRIRIRIX_ControlPar(cp, new String[0]);
    SourcesList sl = new SourcesList("DAYTIME");
    try (FileRW fout = new FileRW(args[1], "rw")) {
      for (int r = 0; r < records; r++) {
        // Record r is stamped 12:00 plus 15 minutes per record; for example, r = 5 gives 13:15.
        sl.SC.DP.unpack(RsfSample.header(12 + r / 4, 15 * (r % 4)), 2);
        Ionogram ii = sl.II;
        ii.allocate_memory(sl.SC.DP);
        int offset = sl.SC.DP.baseGainContribution() + sl.SC.DP.sp.const_gain_db;
        int tFreq = sl.SC.DP.total_freqs();
        for (int pol = 0; pol < 2; pol++) {
          for (int f = 0; f < tFreq; f++) {
            for (int hi = 0; hi < sl.SC.DP.total_heights(); hi++)
              ii.setRawAmplitude_dB(14 * 3 + offset, pol, f, hi);
            // Polarisation 1 reflects at f - 0.7 MHz, placing the X trace 0.7 MHz above the O
            // trace.
            double h = virtualHeight(sl.SC.DP.index_to_freq(f) - 0.7 * pol);
            // Frequencies past foF2, or heights above 690 km, get no echo.
            if (h < 0 || h > 690) continue;
            int center = sl.SC.DP.height_to_index(h);
            // Each echo covers five heights around the centre, falling 9 dB per step: 75, 66, 57.
            for (int dh = -2; dh <= 2; dh++) {
              int hi = center + dh;
              if (hi < 0 || hi >= sl.SC.DP.total_heights()) continue;
              ii.setRawAmplitude_dB((25 - 3 * Math.abs(dh)) * 3 + offset, pol, f, hi);
              ii.setDoppler(2, pol, f, hi);
            }
          }
        }
        // Exit code 2 when the writer reports nothing written.
        if (RsfFile.writeFile(ii, false, fout, tFreq) <= 0) System.exit(2);
      }
    }
  }
}
