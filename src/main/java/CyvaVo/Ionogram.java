/*
 * Holds one ionogram as two polarization planes of frequency by height grids (working and raw
 * amplitudes in dB, display amplitude and color, Doppler, zenith, azimuth, PGH corrections), plus
 * per-frequency noise mode, gain, restriction flag and offset code. allocate_memory must run first
 * to size the grids from a DataPassport, and setZenithThreshold_deg must run before any
 * direction-dependent call. fillFreqData then fills one frequency at a time from received data
 * into the raw and display grids. fill or fillUsingMPA copies raw amplitudes into amplitude_dB,
 * and each cleaning method then zeroes or fills cells of that working grid in place, so their
 * order changes the result.
 */
package CyvaVo;

import BRIRIRIX.Data.ScData.BeamDirection_DPS;

import General.Distribution;
import General.ExtMath;
import General.Quantities.U_Hz;
import General.Quantities.U_km;
import General.R2;

import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.constants.Polarizations;

public
class Ionogram
{
public boolean good;
  /**
   * One code per frequency index; getFreqOffset_kHz turns it into a kHz offset and
   * getActualFreq_MHz adds that offset to the nominal frequency.
   */
  private byte[] freqOffsetCodes;

  /**
   * Receiver attenuation per frequency, stored by fillFreqData only when automatic gain control is
   * on; it is added to both mpa_dB and rawAmplitude_dB so the two stay on the same scale.
   */
  public byte[]  auto_gain_db;
  /**
   * Indexed [polarization][frequency]; the mode is taken from fillFreqData's histogram and then
   * raised by the same gain terms as the raw amplitudes.
   */
  public int[][] mpa_dB;    //   mode of noise distribution.
  /**
   * Copied from the per-frequency restricted flag in fillFreqData; fillRestrictedFrequencies turns
   * runs of true entries into frequency intervals.
   */
  private boolean[] restricted;
  //  Arrays for display ionogram on screen or combine ionogram from files:
  private int[][][] dispAmp;
  /**
   * A negative value means not yet computed: allocate_memory sets -1 and getMaxAmpForDisplay then
   * scans once, while fillFreqData pins it to 15, the top of its display scale.
   */
  private int       maxAmpForDisplay;
  private int[][][] colors;
  //  Arrays for internal processing:

  private int[][][] amplitude_dB;
  /**
   * Gain-corrected amplitudes written by fillFreqData; the cleaning methods only touch
   * amplitude_dB, so fill or fillUsingMPA can rebuild the working grid from this one.
   */
  private int[][][] rawAmplitude_dB;
  private int[][][] binAmplitude;

  /**
   * Margin in dB above mpa_dB that a raw amplitude must exceed to survive
   * fillOneFrequencyUsingMPA.
   */
  private int       noiseThresholdLevel_dB       = 2;
  /**
   * removeCodeLeakage clears cells more than this many dB below the strongest echo in their height
   * window.
   */
  private int       codeLeakageThresholdLevel_dB = 23;

  /**
   * Centred Doppler bin, 0 to 7 as written by fillFreqData.
   */
  private short  [][][] doppler;
  /**
   * fillFreqData writes 999 here and in azimuth where angles could not be calculated, and 0 for
   * single-direction soundings.
   */
  private double [][][] zenith;
  private double [][][] azimuth;

  /**
   * Rounded km correction from phase difference, only set for multi-direction data; pgh_km uses
   * its remainder modulo the PGH step.
   */
  public  int    [][][] pghAdjustment;
  /**
   * Filled by pghValidate; false everywhere until that has run.
   */
  public  boolean[][][] pghValid;
  /**
   * Reset by allocate_memory and set by pghValidate, so isPghValid validates lazily once per
   * allocation.
   */
  public boolean pghValidatePerformed = false;

  private int numberOfFreqs;
  private int numberOfHeights;

  private DataPassport DP;

  /**
   * Null until setZenithThreshold_deg creates it; every zenith or azimuth code lookup goes through
   * it.
   */
  private BeamDirection_DPS     beam;

  public static final double SPEED_OF_LIGHT_KMPS = 299792.458;

  /**
   * fillFreqData stores received polarization pol at index pol + polCode, so an X-only operation
   * lands in index 1.
   */
  public static final int TOTAL_POLARIZATIONS = 2;

  // Offsets of frequency: FREQ_OFFSET_CODE... multiplied by freq_search_step_kHz
  //                                        - frequency offset
  public static final byte FREQ_OFFSET_CODE_M20   = 0;
  public static final byte FREQ_OFFSET_CODE_M10   = 1;
  public static final byte FREQ_OFFSET_CODE_0     = 2;
  public static final byte FREQ_OFFSET_CODE_P10   = 3;
  public static final byte FREQ_OFFSET_CODE_P20   = 4;
  /**
   * Codes from here on carry no search offset; getFreqOffset_kHz only indexes
   * FREQ_OFFSET_CODE_VALUES with codes below this one, which matters because FORCED and RESTRICTED
   * (14, 15) are past the end of that 8-entry array.
   */
  public static final byte FREQ_OFFSET_CODE_BAD_SEARCH  = 5;
  public static final byte FREQ_OFFSET_CODE_FORCED  = 14;
  public static final byte FREQ_OFFSET_CODE_RESTRICTED = 15;

  // !!! when using these two arrays, must make sure that here elements !!!
  // !!! are in ascending order and information in both is consistent   !!!
  private static final byte[] FREQ_OFFSET_CODES = {
    FREQ_OFFSET_CODE_M20,
    FREQ_OFFSET_CODE_M10,
    FREQ_OFFSET_CODE_0,
    FREQ_OFFSET_CODE_P10,
    FREQ_OFFSET_CODE_P20,
    FREQ_OFFSET_CODE_BAD_SEARCH,
    FREQ_OFFSET_CODE_FORCED,
    FREQ_OFFSET_CODE_RESTRICTED
  };
  /**
   * Indexed directly by code, so code N must sit at position N; for example FREQ_OFFSET_CODE_P10
   * is 3 and entry 3 is +1, one search step up.
   */
  private static final byte[] FREQ_OFFSET_CODE_VALUES = {
    -2,
    -1,
     0,
     1,
     2,
     0,
     0,
     0
  };
  static {
    // Only the lengths are checked at class load; ordering and matching values are not.
    if (FREQ_OFFSET_CODES.length != FREQ_OFFSET_CODE_VALUES.length) {
      throw new RuntimeException("FREQ_OFFSET_CODES.length != " +
                                 "FREQ_OFFSET_CODE_VALUES.length");
    }
  }

  /**
   * dB margin per polarization index used by removePolarizationLeakage; entry k applies when
   * cleaning polarization k.
   */
  private static final int[] OX_THRESHOLD = { 2, 2 };

  /**
   * All grids stay null until allocate_memory is called, so any accessor before that throws
   * NullPointerException.
   */
  public
  Ionogram()
  {
    good = false;
  }

  public DataPassport
  getDataPassport()
  {
    return DP;
  }

  public int
  getNumberOfFreqs()
  {
    return numberOfFreqs;
  }

  public int
  getNumberOfHeights()
  {
    return numberOfHeights;
  }

  /**
   * No bounds check here or in the other plain accessors; a bad index throws
   * ArrayIndexOutOfBoundsException.
   */
  public int
  getAmplitude_dB(int polIndex,
                  int freqIndex,
                  int heightIndex)
  {
    return amplitude_dB[polIndex][freqIndex][heightIndex];
  }

  public void
  setAmplitude_dB(int value,
                  int polIndex,
                  int freqIndex,
                  int heightIndex)
  {
    amplitude_dB[polIndex][freqIndex][heightIndex] = value;
  }

  /**
   * <code>getAmplitudes</code> returns all amplitudes of one
   * polarization at once.
   *
   * @param polIndex an <code>int</code> to select the polarization.
   * @return an <code>int[][]</code> value
   */
  public int[][]
  getAmplitudes(final int polIndex)
  {
    // Returns the stored array itself, so writes through it change this ionogram.
    return amplitude_dB[polIndex];
  }


  public int
  getRawAmplitude_dB(int polIndex,
                     int freqIndex,
                     int heightIndex)
  {
    return rawAmplitude_dB[polIndex][freqIndex][heightIndex];
  }

  public void
  setRawAmplitude_dB(int value,
                     int polIndex,
                     int freqIndex,
                     int heightIndex)
  {
    rawAmplitude_dB[polIndex][freqIndex][heightIndex] = value;
  }

  public int
  getBinAmplitude(int polIndex,
                  int freqIndex,
                  int heightIndex)
  {
    return binAmplitude[polIndex][freqIndex][heightIndex];
  }

  public void
  setBinAmplitude(int value,
                  int polIndex,
                  int freqIndex,
                  int heightIndex)
  {
    binAmplitude[polIndex][freqIndex][heightIndex] = value;
  }

  public byte
  getFreqOffsetCode(int freqIndex)
  {
    return freqOffsetCodes[freqIndex];
  }

  public void
  setFreqOffsetCode(byte value,
                  int freqIndex)
  {
    freqOffsetCodes[freqIndex] = value;
  }

  /**
   * For DPS data the code selects a multiplier from FREQ_OFFSET_CODE_VALUES; otherwise the code
   * itself is the signed multiplier. With a 5 kHz step, DPS code 0 (M20) gives 5 × -2 = -10 kHz
   * and code 15 gives 0.
   */
  public static int
  getFreqOffset_kHz(DataPassport dp,
                    int freqOffsetCode)
  {
    // Without frequency search there is no offset, whatever the code.
    if (!dp.sp.frequency_search) {
      return 0;
    }
    if (dp.is_DPS()) {
      if (freqOffsetCode < FREQ_OFFSET_CODE_BAD_SEARCH) {
        return dp.sp.freq_search_step_kHz * 
        (int) FREQ_OFFSET_CODE_VALUES[freqOffsetCode];
      }
      else {
        return 0;
      }
    }
    else {
      // Non-DPS codes are used as signed step counts, so code -1 with a 5 kHz step gives -5 kHz.
      return dp.sp.freq_search_step_kHz * freqOffsetCode;
    }
  }

  public int
  getFreqOffset_kHz(int freqOffsetCode)
  {
    return getFreqOffset_kHz(DP, freqOffsetCode);
  }

  /**
   * getActualFreq_MHz returns actual frequency of the reflections
   * for the given frequency index.
   *
   * @param freqIndex an <code>int</code> value
   * @return a <code>double</code> value
   */
  public double
  getActualFreq_MHz(final int freqIndex)
  {
    // The offset is in kHz, hence the division by 1000; e.g. code P10 with a 5 kHz step adds 0.005
    // MHz to the nominal frequency.
    double actualFreq_MHz = DP.index_to_freq(freqIndex) + 
                           getFreqOffset_kHz(freqOffsetCodes[freqIndex]) / 1000.0;
    // Non-DPS ionograms get an additional 2.5 kHz frequency offset.
    if (!DP.is_DPS()) {
      actualFreq_MHz += 2.5 / 1000.0;
    }
    return actualFreq_MHz;
  }

  public int
  getDisplayAmp(int polIndex,
                int freqIndex,
                int heightIndex)
  {
    return dispAmp[polIndex][freqIndex][heightIndex];
  }

  public int
  getColor(int polIndex,
           int freqIndex,
           int heightIndex)
  {
    return colors[polIndex][freqIndex][heightIndex];
  }

  public void
  setDisplayAmpColor(int amp,
                     int color,
                     int polIndex,
                     int freqIndex,
                     int heightIndex)
  {
    dispAmp[polIndex][freqIndex][heightIndex] = amp;
    colors[polIndex][freqIndex][heightIndex] = color;
  }

  /**
   * Scans every display amplitude once and caches the result; a result of 0 is cached too, since
   * only negative values trigger a scan.
   */
  public int
  getMaxAmpForDisplay()
  {
    if (maxAmpForDisplay < 0) {//calculate only once
      int maxAmp = 0;
      int amp;

      for (int i = 0; i < TOTAL_POLARIZATIONS; i++) {
        for (int j = 0; j < numberOfFreqs; j++) {
          for (int k = 0; k < numberOfHeights; k++) {
            amp = getDisplayAmp(i, j, k);
            if (amp > maxAmp) {
              maxAmp = amp;
            }
          }
        }
      }
      maxAmpForDisplay = maxAmp;
    }
    return maxAmpForDisplay;
  }

  public int
  getDoppler(int polarization,
             int freqIndex,
             int heightIndex)
  {
   return (int) doppler[polarization][freqIndex][heightIndex];
  }

  public void
  setDoppler(int dopplerValue,
             int polarization,
             int freqIndex,
             int heightIndex)
  {
   // The cast keeps the low 16 bits, so only values that fit a short come back unchanged.
   doppler[polarization][freqIndex][heightIndex] = (short) dopplerValue;
  }

  public double
  getZenith(int polarization,
            int freqIndex,
            int heightIndex)
  {
   return zenith[polarization][freqIndex][heightIndex];
  }

  public void
  setZenith(double zenithValue,
            int polarization,
            int freqIndex,
            int heightIndex)
  {
   zenith[polarization][freqIndex][heightIndex] = zenithValue;
  }

  public double
  getAzimuth(int polarization,
             int freqIndex,
             int heightIndex)
  {
   return azimuth[polarization][freqIndex][heightIndex];
  }

  public void
  setAzimuth(double azimuthValue,
             int polarization,
             int freqIndex,
             int heightIndex)
  {
   azimuth[polarization][freqIndex][heightIndex] = azimuthValue;
  }

  public void
  setMaxAmpForDisplay(int value)
  {
    maxAmpForDisplay = value;
  }

  /**
   * Synchronized so that a resize cannot interleave with the synchronized cleaning methods. When
   * the dimensions match, the existing arrays are reused and the per-frequency arrays plus the
   * amplitude, raw, PGH, display and color grids are zeroed; otherwise every grid is newly
   * allocated.
   */
  public synchronized void
  allocate_memory(DataPassport DP)
  {
    int i, j, k;

    this.DP = DP;
    pghValidatePerformed = false;
    maxAmpForDisplay = -1;
    // On a fresh object both counts are 0, so this branch is only taken with arrays present unless
    // the passport also has zero dimensions, in which case the loops do nothing.
    if (numberOfFreqs == DP.dim.tFreq &&
        numberOfHeights == DP.dim.tHeight) {
      for (i = 0; i < numberOfFreqs; i++) {
        restricted[i] = false;
        auto_gain_db[i] = 0;
        freqOffsetCodes[i] = 0;
      }
      for (k = 0; k < TOTAL_POLARIZATIONS; k++) {
        for (i = 0; i < numberOfFreqs; i++) {
          mpa_dB[k][i] = 0;
          for (j = 0; j< numberOfHeights; j++) {
            amplitude_dB[k][i][j] = 0;
            rawAmplitude_dB[k][i][j] = 0;
            pghAdjustment[k][i][j] = 0;
            pghValid[k][i][j] = false;
            dispAmp[k][i][j] = 0;
            colors[k][i][j] = 0;
          }
        }
      }
    }
    else {
      numberOfFreqs = DP.dim.tFreq;
      numberOfHeights = DP.dim.tHeight;
      dispAmp   = new int[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      colors = new int[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      amplitude_dB = new int[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      rawAmplitude_dB = new int[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      binAmplitude = new int[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      pghAdjustment = new int[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      pghValid = new boolean[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      doppler   = new short[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      zenith   = new double[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      azimuth  = new double[TOTAL_POLARIZATIONS][numberOfFreqs] [numberOfHeights];
      mpa_dB  = new int[TOTAL_POLARIZATIONS][numberOfFreqs];
      restricted = new boolean[numberOfFreqs];
      auto_gain_db = new byte[numberOfFreqs];
      freqOffsetCodes = new byte[numberOfFreqs];
    }
  }

  public void
  setZenithThreshold_deg(double zenithThreshold_deg)
  {
    // The threshold decides which zenith angles beam.zenithDigisonde codes as 0, the value
    // removeVertical and removeNotVertical treat as vertical.
    beam = new BeamDirection_DPS(zenithThreshold_deg);
  }

  /**
   * Only the working grid is cleared; rawAmplitude_dB is kept, so fill can restore it.
   */
  public synchronized void
  clear()
  {
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < numberOfHeights; j++) {
          amplitude_dB[k][i][j] = 0;
        }
      }
    }
  }

  /**
   * Discards every earlier cleaning step by restoring all raw amplitudes.
   */
  public synchronized void
  fill()
  {
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < numberOfHeights; j++) {
          amplitude_dB[k][i][j] = rawAmplitude_dB[k][i][j];
        }
      }
    }
  }
  
    public synchronized void
    fillUsingMPA()
    {
      for (int fInd = 0; fInd < numberOfFreqs; fInd++) {
        fillOneFrequencyUsingMPA(fInd);
      }
    }

    public synchronized void
    fillOneFrequencyUsingMPA(final int fInd)
    {
      for (int pInd = 0; pInd < TOTAL_POLARIZATIONS; pInd++) {
        // With a mode of 20 dB and the default margin of 2, the threshold is 22: a raw 22 dB cell
        // becomes 0 and a raw 23 dB cell is kept.
        final int threshold_dB = mpa_dB[pInd][fInd] + noiseThresholdLevel_dB;
        for (int hInd = 0; hInd < numberOfHeights; hInd++) {
          if (rawAmplitude_dB[pInd][fInd][hInd] > threshold_dB) {
            amplitude_dB[pInd][fInd][hInd] = rawAmplitude_dB[pInd][fInd][hInd];
          }
          else {
            amplitude_dB[pInd][fInd][hInd] = 0;
          }
        }
      }
    }
    
  public synchronized void
  removeNotVertical()
  {
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < numberOfHeights; j++) {
          // Keeps only cells whose zenith code is 0; requires beam to be set.
          if (beam.zenithDigisonde(zenith[k][i][j]) != 0) {
             amplitude_dB[k][i][j] = 0;
          }
        }
      }
    }
  }

  public synchronized void
  removeVertical()
  {
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < numberOfHeights; j++) {
          if (beam.zenithDigisonde(zenith[k][i][j]) == 0) {
             amplitude_dB[k][i][j] = 0;
          }
        }
      }
    }
  }

  /**
   * Snaps a conventional height to the PGH grid: it rounds the height down to a multiple of the
   * step, adds the adjustment remainder, then moves one step if the result is more than half a
   * step away. Out-of-range indices print a message and return 0.
   */
  public int
  pgh_km(int polarization,
          int indFreq,
          int indHeight)
  {
    if (polarization < 0 ||
        polarization >= TOTAL_POLARIZATIONS ||
        indFreq < 0 ||
        indFreq >= numberOfFreqs ||
        indHeight < 0 ||
        indHeight >= numberOfHeights) {
      System.err.println("pgh_km called with out-of-bounds index.");
      return 0;
    }
    // The range step in km is c/2 times one sample period, with ffs scaled by 1e6 to Hz; for
    // ffs·1e6 = 30000 this gives 150000 / 30000 = 5 km.
    final int pghStep =
     (int) Math.round(1 / (DP.sp.ffs * 1.0e6) * 300000.0 / 2);
    final double conventionalHeight = DP.index_to_height(indHeight);
    // Integer division floors: with a 5 km step, 123.4 km rounds to 123 and becomes 120.
    final int baseHeight = 
     (int) Math.round(conventionalHeight) / pghStep * pghStep;
    // Java's remainder keeps the sign of the adjustment, so an adjustment of 7 adds 2 and one of
    // -7 adds -2.
    int pghHeight = baseHeight +
     pghAdjustment[polarization][indFreq][indHeight] % pghStep;
    // With step 5 the half-step is the integer 2; 120 + 2 = 122 is 1.4 below 123.4 and is kept,
    // while a 4 km remainder (124 vs 120.6 conventional) would be pulled back by one step.
    if (pghHeight - conventionalHeight > pghStep / 2) {
      pghHeight -= pghStep;
    }
    if (pghHeight - conventionalHeight < -pghStep / 2) {
      pghHeight += pghStep;
    }
    return pghHeight;
  }

  /**
   * pgh_index returns the floating vertical index calculated from 
   * pgh_km, sampling step and starting height.
   *
   * @param polarization an <code>int</code> value
   * @param indFreq an <code>int</code> value
   * @param indHeight an <code>int</code> value
   * @return a <code>double</code> value
   */
  public double
  pgh_index(int polarization,
            int indFreq,
            int indHeight)
  {
    return (pgh_km(polarization, indFreq, indHeight) - DP.dim.sHeight) /
            DP.dim.iHeight;
  }

  public boolean
  isPghValid(int polarization,
             int indFreq,
             int indHeight)
  {
    if (polarization < 0 ||
        polarization >= TOTAL_POLARIZATIONS ||
        indFreq < 0 ||
        indFreq >= numberOfFreqs ||
        indHeight < 0 ||
        indHeight >= numberOfHeights) {
      System.err.println("isPghValid called with out-of-bounds index.");
      return false;
    }
    // For a non-PGH ionogram pghValidate returns before setting the flag, so each call retries it
    // and the answer stays false.
    if (!pghValidatePerformed) {
      pghValidate();
    }
    return pghValid[polarization][indFreq][indHeight];
  }

  /**
   * Marks PGH heights as valid where they are close to the conventional
   * height and consistent with both height neighbours.
   */
  public synchronized void
  pghValidate()
  {
    // A middle cell qualifies when its PGH height is within 6 km of its conventional height and
    // within 3 km of both height neighbours; it then validates itself and both neighbours, so the
    // first and last heights only become valid through a neighbour.
    final double PGH_MIN_DIFF_KM = 6;
    final double PGH_NEIGBOUR_MAX_DIFF_KM = 3;
    final int TOTAL_HEISTS = numberOfHeights;
    final double[][] tempHeight = new double[numberOfFreqs][TOTAL_HEISTS];

    // Returning here leaves pghValidatePerformed false and pghValid untouched.
    if (!DP.sp.pgh_available) {
      System.err.println(" This is not a pgh ionogram.");
      return;
    }
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < TOTAL_HEISTS; j++) {
          tempHeight[i][j] = pgh_km(k, i, j);
          pghValid[k][i][j] = false;
        }
      }
      for (int i = 0; i < numberOfFreqs; i++) {
        // tempHeight is rebuilt for each polarization before this pass, so the neighbour
        // comparisons never mix polarizations.
        for (int j = 1; j < TOTAL_HEISTS - 1; j++) {
          if (Math.abs(tempHeight[i][j] -
              DP.index_to_height(j)) < PGH_MIN_DIFF_KM &&
            Math.abs(tempHeight[i][j+1] -
              tempHeight[i][j]) < PGH_NEIGBOUR_MAX_DIFF_KM &&
            Math.abs(tempHeight[i][j-1] -
              tempHeight[i][j]) < PGH_NEIGBOUR_MAX_DIFF_KM) {
            pghValid[k][i][j] = true;
            pghValid[k][i][j+1] = true;
            pghValid[k][i][j-1] = true;
          }
        }
      }
    }
    pghValidatePerformed = true;
  }

  public synchronized void
  fillSmallHoles(double windowSizeKm)
  {
    // Window in height samples; e.g. 15 km with a 5 km spacing gives 3.
    final int windowSize = 
      (int) Math.round(windowSizeKm / DP.dim.iHeight);

    final int[][][] tmpAmplitude = new int
                      [TOTAL_POLARIZATIONS][numberOfFreqs][numberOfHeights];
    boolean fill = false;
    int value = 0;
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < numberOfHeights; j++) {
          if (amplitude_dB[k][i][j] != 0) {
            fill = true;
            value = amplitude_dB[k][i][j];
            tmpAmplitude[k][i][j] = value;
          }
          else if (fill) {
            int count = 0;
            // Clamping stops the look-ahead at the top height, so a gap running into the top is
            // never filled.
            final int maxHeight = Math.min(numberOfHeights - 1, j + windowSize);
            int m;
            for (m = j + 1; m <= maxHeight; m++) {
              count++;
              if (amplitude_dB[k][i][m] > 0) {
                break;
              }
            }
            fill = false;
            // m only stays within the window when the scan hit break; count then covers the zeros
            // plus the echo found, so the copy loop writes exactly the gap cells j to m-1.
            if (m <= maxHeight) {
              for (m = j; m < j + count; m++) {
                tmpAmplitude[k][i][m] = value;
              }
              // Skipping ahead avoids rescanning gap cells; the loop's j++ then lands on the echo
              // that ended the gap.
              j = m - 1;
            }
          }
        }
      }
    }
    // Fills were written to a separate grid and the scan read the unchanged amplitude_dB, so
    // filled cells never start further fills in the same pass.
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < numberOfHeights; j++) {
          amplitude_dB[k][i][j] = tmpAmplitude[k][i][j];
        }
      }
    }
  }
  /**
   * Clears likely multiple-hop echoes: for each echo at height h it visits 2h, 3h and so on until
   * height_to_index returns -1, and clears cells around each multiple that are weaker than the
   * echo minus the multiple number in dB. Work is in place and low heights come first, so cells
   * cleared early no longer project multiples of their own.
   */
  public synchronized void
  removeMultiples()
  {
    final double MAX_STEP_SIZE_KM = 20;

    // ±20 km tolerance in samples; with a 5 km spacing this is ±4 cells around each multiple.
    final int maxChekingWindowIndex = 
            (int) Math.round(MAX_STEP_SIZE_KM / DP.dim.iHeight);
    for (int polarisationIndex = 0;
            polarisationIndex < TOTAL_POLARIZATIONS; polarisationIndex++) {
      for (int freqIndex = 0; freqIndex < numberOfFreqs; freqIndex++) {
        for (int heightIndex = 0; heightIndex < numberOfHeights; heightIndex++) {
          final int value = 
              amplitude_dB[polarisationIndex][freqIndex][heightIndex];
          final double height = DP.index_to_height(heightIndex);
          // Heights at or below zero have no meaningful multiples and would not move the index.
          if (height <= 0)
            continue;
          // Walk through the multiples until they fall outside of range.
          int multiple = 1;
          while (value > 0) {
            multiple++;
            // The loop only ends through this break, because value never changes inside it.
            final int multiHeightIndex = DP.height_to_index(height * multiple);
            if (multiHeightIndex == -1)
              break;

            for (int offsetIndex = -maxChekingWindowIndex;
                 offsetIndex <= maxChekingWindowIndex;
                 offsetIndex++)
            {
              // Example: a 40 dB echo at 100 km, second multiple at 200 km; cells 196 to 204 km
              // (±4 samples at 5 km spacing... i.e. ±20 km) weaker than 38 dB are cleared, and at
              // the third multiple the limit becomes 37 dB.
              clearOnePixel(value - multiple,
                            polarisationIndex,
                            freqIndex, multiHeightIndex +
                              offsetIndex);
            }
          }
        }
      }
    }
  }
  /**
   * Removes isolated pixels: a nonzero cell with no nonzero cell among its eight frequency and
   * height neighbours is cleared. Decisions read the original grid and write to a copy, so
   * clearing one pixel cannot isolate another in the same pass.
   */
  public synchronized void
  removeSpikes()
  {

    final int[][][] tmpAmplitude = new int
                      [TOTAL_POLARIZATIONS][numberOfFreqs][numberOfHeights];
    // Loops skip the outer rows, and tmpAmplitude starts zeroed, so after the copy-back the first
    // and last frequency and height rows end up zero.
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 1; i < numberOfFreqs - 1; i++) {
        for (int j = 1; j < numberOfHeights - 1; j++) {
          tmpAmplitude[k][i][j] = amplitude_dB[k][i][j];
          if (amplitude_dB[k][i][j] != 0) {
            int count = 0;
            if (amplitude_dB[k][i-1][j] != 0)
              count++;
            if (amplitude_dB[k][i+1][j] != 0)
              count++;
            if (amplitude_dB[k][i-1][j-1] != 0)
              count++;
            if (amplitude_dB[k][i+1][j-1] != 0)
              count++;
            if (amplitude_dB[k][i-1][j+1] != 0)
              count++;
            if (amplitude_dB[k][i+1][j+1] != 0)
              count++;
            if (amplitude_dB[k][i][j-1] != 0)
              count++;
            if (amplitude_dB[k][i][j+1] != 0)
              count++;
            // Even a single lit neighbour keeps the pixel.
            if (count < 1)
              tmpAmplitude[k][i][j] = 0;
          }
        }
      }
    }
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < numberOfHeights; j++) {
          amplitude_dB[k][i][j] = tmpAmplitude[k][i][j];
        }
      }
    }
  }

  private void
  clearOnePixel(double      value,
                int polarisationIndex,
                int freqIndex,
                int heightIndex)
  {
    // Only the height index is range-checked, because multiples and window offsets in
    // removeMultiples can fall outside the height range.
    if (heightIndex >= 0 && heightIndex < numberOfHeights) {
      if (value > amplitude_dB[polarisationIndex][freqIndex][heightIndex])
        amplitude_dB[polarisationIndex][freqIndex][heightIndex] = 0;
    }
  }


  public boolean
  isRestricted(int freqIndex)
  {
    // Indices past the end print a message and fall back to the last entry; a negative index still
    // throws.
    if (freqIndex  > restricted.length-1 ) {
      System.out.println("Error: "+
        "in CyvaVo.Ionogram.isRestricted "+
        ", subscript out of bounds "
      );
      return restricted[restricted.length-1];
    }
    return restricted[freqIndex];
  }

  public void
  setRestricted(int freqIndex)
  {
    restricted[freqIndex] = true;
  }


  public synchronized void
  removeCodeLeakage()
  {
    final double MAX_STEP_SIZE_KM = 80;
    
    // Window length in samples for 80 km; with a 5 km spacing it covers 16 cells starting at the
    // current height.
    final int maxChekingWindowIndex = (int) Math.round(MAX_STEP_SIZE_KM / DP.dim.iHeight);
    int maxVal = 0;
    for (int polarisationIndex = 0; polarisationIndex < TOTAL_POLARIZATIONS; polarisationIndex++) {
      for (int freqIndex = 0; freqIndex < numberOfFreqs; freqIndex++) {
        // Starting below any reachable index forces a full max search at the first height of every
        // frequency.
        int maxValIndex = -1 - maxChekingWindowIndex;
        // The last window-length heights are never tested, so leakage at the top is left in place.
        for (int heightIndex = 0; heightIndex < numberOfHeights - maxChekingWindowIndex; heightIndex++) {
          // A full rescan is only needed once the previous maximum has slid out below the window;
          // otherwise the running maximum stays valid.
          if (maxValIndex < heightIndex) {
            maxVal = 0;
            //Max value calculation
            for (int i = heightIndex; i < heightIndex + maxChekingWindowIndex; i++) {
              if (maxVal < amplitude_dB[polarisationIndex][freqIndex][i]) {
                maxVal = amplitude_dB[polarisationIndex][freqIndex][i];
                maxValIndex = i;
              }
            }
          }
          else { //only check the amplitude that has been added to the range gate
            // Each step adds just the top cell of the window, so only that cell can raise the
            // maximum.
            if (maxVal < amplitude_dB[polarisationIndex][freqIndex][heightIndex + maxChekingWindowIndex - 1]) {
              maxVal = amplitude_dB[polarisationIndex][freqIndex][heightIndex + maxChekingWindowIndex - 1];
              maxValIndex = heightIndex + maxChekingWindowIndex - 1;
            }
          }
          int value = amplitude_dB[polarisationIndex][freqIndex][heightIndex];
          // The maximum itself is never cleared; with a 60 dB peak and the default 23 dB
          // threshold, a 36 dB cell is cleared and a 37 dB cell kept.
          if (value > 0 && maxValIndex != heightIndex && value < maxVal - codeLeakageThresholdLevel_dB)
            amplitude_dB[polarisationIndex][freqIndex][heightIndex] = 0;
        }
      }
    }
  }

  public synchronized void
  removePolarizationLeakage()
  {
    if (!DP.sp.o_and_x)
      return;

    // Polarization 0 is compared against 1 first; after the first pass the opposite switches to 0.
    int k_opposite = 1;
    for (int k = 0; k < TOTAL_POLARIZATIONS; k++) {
      for (int i = 0; i < numberOfFreqs; i++) {
        for (int j = 0; j < numberOfHeights; j++) {
          // Work is in place, so polarization 1 is compared with already cleaned 0 values: with O
          // at 30 and X at 35, O is cleared (30 < 33) and X then survives against 0.
          if (amplitude_dB[k][i][j] < amplitude_dB[k_opposite][i][j] - OX_THRESHOLD[k])
             amplitude_dB[k][i][j] = 0;
        }
      }
      k_opposite = 0;
    }
  }

  public int
  getNoiseThreshold_dB()
  {
    return noiseThresholdLevel_dB;
  }


  public synchronized void
  setNoiseThreshold_dB(int value)
  {
    noiseThresholdLevel_dB = value;
  }


  public int
  getCodeLeakageThresholdLevel_dB()
  {
    return codeLeakageThresholdLevel_dB;
  }


  public synchronized void
  setCodeLeakageThresholdLevel_dB(int value)
  {
    codeLeakageThresholdLevel_dB = value;
  }

  // bi-linear interpolation
  public double
  getAmplitudeValue(R2 p, int polarization) 
  {
    double ampValue = 0;

    // x is a fractional frequency index and y a fractional height index; the cast truncates toward
    // zero.
    int indF1 = (int) p.getX();
    int indF2 = indF1 + 1;
    int indH1 = (int) p.getY();
    int indH2 = indH1 + 1;
    // A truncated height index of -1 or -2 returns 0; other negative indices, and any out-of-range
    // frequency index, throw.
    if(indH1 == -1 || indH2 == -1){
      return ampValue;
    }
    // At the last frequency or height the second index reuses the first, so edge cells interpolate
    // only with themselves.
    if (indF2 >= numberOfFreqs)  indF2 = indF1;
    if (indH2 >= numberOfHeights) indH2 = indH1;
    
    final double fx = p.getX() - indF1;
    final double fy = p.getY() - indH1;
    // Example p = (2.25, 3.5): 0.5·(0.75·a[2][3] + 0.25·a[3][3]) + 0.5·(0.75·a[2][4] +
    // 0.25·a[3][4]).
    ampValue = ((1.0 - fy) * ((1.0 - fx) * amplitude_dB[polarization][indF1][indH1] + fx * amplitude_dB[polarization][indF2][indH1]) +
                fy * ((1.0 - fx) * amplitude_dB[polarization][indF1][indH2] + fx * amplitude_dB[polarization][indF2][indH2]));
    return ampValue;
  }


  public int
  azimuthDigisonde(int ipol, int ifreq, int iht)
  {
    return beam.azimuthDigisonde(azimuth[ipol][ifreq][iht], zenith[ipol][ifreq][iht]);
  }

  public int
  zenithDigisonde(int ipol, int ifreq, int iht)
  {
    return beam.zenithDigisonde(zenith[ipol][ifreq][iht]);
  }

  /**
   * fillFreqData
   *  For multi-direction ionograms setZenithThreshold_deg has to be
   * called first to determine vertical.
   **/
  public void
  fillFreqData(IonogramFreqData<Station> ifd,
               PZADtoColor              pzadToColor)
  {
    // The group number is used directly as the frequency index into every per-frequency array.
    int freq = (int) ifd.getGroupHeader().getGroupNumber();
    final boolean isFreqRestricted = ifd.getRestrictedFreqFlag();

    final int numberOfPolarizations = ifd.getNumberOfPolarizations();
    final int numberOfRanges = ifd.getNumberOfRanges();
    final int numberOfDopplers = ifd.getNumberOfDopplers();
    
    final AbstractProgram program = ifd.getProgram();
    final OpSpec_AbstractGeneralReception operation =
            (OpSpec_AbstractGeneralReception) program.getOperation();
    final AbstractWaveform waveform = operation.getWaveform();
    int lengthOfCodeInSamples;
    // For coded waveforms the code length in range samples is excluded from the noise histogram. A
    // sample spans 2·step/0.3 µs (round trip at 0.3 km/µs): a 2.5 km step gives 16.67 µs, so a
    // 66.67 µs chip is 4 samples and 16 chips exclude 64 samples.
    if (waveform.isCoded()) {
      final double rangeStep_km = operation.getRangeStep(U_km.get());
      final double chipLength_us = waveform.getChipLength_us();
      final int samplesPerChip =
              (int) Math.round(chipLength_us /
                    (2.0 * rangeStep_km / 0.3));
      lengthOfCodeInSamples = waveform.getNumberOfChips() *
                              samplesPerChip;
    }
    else {
      lengthOfCodeInSamples = 0;
    }
    // An X-only operation is stored as polarization index 1, other operations start at 0.
    final int polCode =
      ((operation.getPolarizations() == Polarizations.POL_X) ? 1 : 0);

    // Flooring at 1 Hz keeps the divisor in the next factor non-zero.
    final double freqSeparation_Hz =
            ExtMath.greaterOf(1.0, operation.getLinFineFreqStep(U_Hz.get()));
    // The magic converting factor :
    final double toPGHkm =
            Math.toRadians(SPEED_OF_LIGHT_KMPS / (4.0 * Math.PI * freqSeparation_Hz));

    // Without automatic gain control the previous entry (zero after allocate_memory) is what gets
    // added below.
    if (operation.getAutoGainControlEnabled()) {
      auto_gain_db[freq] = (byte) ifd.getRxAttenuation_dB();
    }
    restricted[freq] = isFreqRestricted;
    //  Create a dBs vector for this frequency.
    final double[] amplitude_dB = new double[numberOfRanges];
    // Display amplitudes below are scaled to about 15 at the strongest echo, so the maximum is
    // fixed rather than scanned.
    setMaxAmpForDisplay(15);
    for (byte pol = 0;
             pol <numberOfPolarizations;
             pol++) {
      int iPol = pol + polCode;
      for (int height = 0;
           height < numberOfRanges;
           height ++) {
        // Single-direction soundings use the vertical coherent-integration amplitude;
        // multi-direction ones use the per-range amplitude.
        if (DP.sp.n_directions == 1) {
          amplitude_dB[height] = ifd.getVerticalCoherentIntegrationAmp_dB(pol, height);
        }
        else {
          amplitude_dB[height] = ifd.getAmplitude_dB(pol, height);
        }

        // Negative dB values are clamped so the histogram and the 0 to 93 dB range stay
        // non-negative.
        if (amplitude_dB[height] < 0.0) {
          amplitude_dB[height] = 0.0;
        }
      } 

      Distribution dist;
      // 31 bins over 0 to 93 dB makes each bin 3 dB wide.
      dist = new Distribution(31);
      dist.setFixedRangeCalc(0.0, 93.0);
      // Only the first numberOfRanges minus code-length samples are counted, so the code tail is
      // left out of the noise estimate.
      dist.calculate(amplitude_dB , numberOfRanges - lengthOfCodeInSamples);

      mpa_dB[iPol][freq] = (int) dist.mode;

      // The same gain sum is added to every raw amplitude below, keeping mpa_dB and
      // rawAmplitude_dB comparable in fillOneFrequencyUsingMPA.
      mpa_dB[iPol][freq] += auto_gain_db[freq] +
                            DP.baseGainContribution() +
                            DP.sp.const_gain_db;

      //   Calculate vector for rawAmplitude_dB.
      final double maxAmplitude_dB = dist.max;
      // Offset in 3 dB steps that maps the maximum to about 15: for a 60 dB maximum it is 5, so 60
      // dB shows as 15, 30 dB as 5 and anything up to 15 dB as 0.
      final int overflow_3dB =
          (int) Math.round(maxAmplitude_dB / 3.0 - 15.0);
      for (int height = 0;
           height < numberOfRanges;
           height++) {
          int amplitude_4bit =
            (int) Math.round((amplitude_dB[height])/3.0 - overflow_3dB);
          if (amplitude_4bit < 0) {
            amplitude_4bit = 0;
          }
          // The fraction is dropped before the gain terms are added.
          rawAmplitude_dB[iPol][freq][height] = (int)amplitude_dB[height] +
                            auto_gain_db[freq] +
                            DP.baseGainContribution() +
                            DP.sp.const_gain_db;

          //  Doppler bins are packed into 3 bits (0..7),
          //  so we center them
          int doppler8;
          // With up to 8 bins the middle bin maps to 4; e.g. 4 bins 0 to 3 become 2 to 5.
          if (numberOfDopplers <= 8) {
            doppler8 = 4 +
                    (ifd.getDoppler(pol, height) - numberOfDopplers / 2);
          }
          else {
            // With more bins the centre eight are kept and the rest clamped; for 16 bins, bin 12
            // gives 8 and is clamped to 7.
            doppler8 = ifd.getDoppler(pol, height) - (numberOfDopplers - 8) / 2;
            doppler8 = (doppler8 >= 0 ? doppler8 : 0);
            doppler8 = (doppler8 <= 7 ? doppler8 : 7);
          }

          final int zenith3;
          final int azimuth12;
          final int color;
          doppler[iPol][freq][height] = (short) doppler8;
          // Direction codes and colors need beam, so multi-direction data requires
          // setZenithThreshold_deg first.
          if (DP.sp.n_directions > 1) {
            if (ifd.isZenAzCalculable(pol, height))
            {
              final double zen = ifd.getZenith(pol, height);
              final double az = ifd.getAzimuth(pol, height);
              zenith3 = beam.zenithDigisonde(zen);
              azimuth12 = beam.azimuthDigisonde(az, zen);
              zenith[iPol][freq][height]  = zen;
              azimuth[iPol][freq][height] = az;
              color = pzadToColor.getColor(iPol, zenith3, azimuth12, doppler8);
            }
            else {
              zenith3 = 0;
              azimuth12 = 0;
              // 999 marks a cell whose angles could not be calculated; its color is 0.
              zenith[iPol][freq][height] = 999;
              azimuth[iPol][freq][height] = 999;
              color = 0;
            }
          }
          else
          {
            // Single-direction cells get zero angles and a color from polarization and Doppler
            // only.
            zenith3 = 0;
            azimuth12 = 0;
            zenith[iPol][freq][height] = 0;
            azimuth[iPol][freq][height] = 0;
            color = pzadToColor.getColor(iPol, zenith3, azimuth12, doppler8);
          }
          setDisplayAmpColor(amplitude_4bit, color, iPol, freq, height);
          if (DP.sp.n_directions > 1) {
            // Only multi-direction data provides a phase difference, so single-direction cells
            // keep the adjustment left by allocate_memory.
            pghAdjustment[iPol][freq][height] =
              (int) Math.round(ifd.getPhaseDiff(pol, height) * toPGHkm);
          }
        }
    }
  }

  public void
  fillRestrictedFrequencies(DataPassport DP)
  {
    int iStart = 0;
    boolean insideInterval = false; 
    // The passed passport's frequency count bounds the loop, so it must not exceed the size given
    // to allocate_memory. Example: restricted indices 3, 4, 5 and 9 of 10 add intervals from index
    // 3 to 5 and from 9 to 9.
    for (int i = 0; i < DP.dim.tFreq; i++) {
      if (restricted[i]) {
        if (!insideInterval) {
          // This is the start of interval:
          iStart = i;
          insideInterval = true;
        }
      }
      else {
        if (insideInterval) {
          // This is the end of interval:
          DP.rfil.add(DP.index_to_freq(iStart), DP.index_to_freq(i - 1));
          insideInterval = false;
        }
      }
    }
    // An interval still open at the end is closed at the last frequency index.
    if (insideInterval) {
      // Complete parsing. Add the last open-ended interval.
      DP.rfil.add(DP.index_to_freq(iStart), DP.index_to_freq(DP.dim.tFreq - 1));
    }
  }
}
