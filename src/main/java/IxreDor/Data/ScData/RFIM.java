/*
 * Removes narrowband interference from every antenna's range samples. It repeatedly finds the
 * strongest spectral line in a reference antenna's FFT, estimates its fractional frequency, and
 * fits and subtracts a complex tone at that frequency from each antenna. The loop stops when the
 * line rises less than thresholdPercent above its neighbourhood, or after maxIteration passes. The
 * FFT, window size and work buffers are built once per measurement, on its first group, and shared
 * by all later groups until an end marker.
 */
package IxreDor.Data.ScData;

import General.Complex;
import General.DebugParam;
import General.ExtMath;
import General.FC;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.ScData.Group.GeneralLook;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Mixed;
import jnt.FFT.ComplexDoubleFFT_Radix2;

/** Apply radio interference mitigation to input data
 *
 */

public class RFIM extends ScienceDataOperator {

  // Minimum half window length in spectral lines.
  private static final int MIN_LENGTH_OF_HALF_WINDOW = 2;
  
  /**
   * Holds the requested antenna, so each measurement can clamp it anew to the antennas present;
   * e.g. a requested antenna 4 with 2 antennas uses index 1.
   */
  private int desiredRefAntIndex;
  private int refAntIndex;
  private int thresholdPercent;
  private int maxIteration;
  private double windowLength_Hz;
  private int halfWind;
  private int numberOfFirstZeroFilledSamples;

  /**
   * The transient fields are derived from the first group of each measurement and rebuilt in get,
   * so they are not part of serialized state.
   */
  private transient AbstractReceptionProgram program;
  private transient double rangeStep_km;
  private transient double sampleLength_us;
  private transient int digitizingFreq_HZ;
  private transient int numberOfRanges;
  private transient int numberOfAntennas;
  private transient double spectralLineWidth_kHz;
  private transient ComplexDoubleFFT complexFFT;
  private transient double[] antData;
  private transient double[] antFreqAmp;
  private transient double[] interfere;
  private transient double[] cosArr;
  private transient double[] sinArr;
  
  private transient boolean measurementFinalized = true;
  private transient boolean useLocalMaximum = false;

/** Creates a RFIM operation.
 * @param refAntenna          reference receiver for spectral clearing, from 1 to Const.getMaxNumberOfAntennas()
 * @param thresholdPercent    minimum interference level, in percent above the surrounding average
 * @param maxIteration        maximum number of removal iterations
 * @param windowLength_Hz     width of the spectral window around the interference line
 * @param numberOfFirstZeroFilledSamples  number of leading samples set to zero after each removal
 */
  public RFIM(int refAntenna, int thresholdPercent, int maxIteration, 
              double windowLength_Hz, int numberOfFirstZeroFilledSamples) {
    if(refAntenna < 1) {
      throw new IllegalArgumentException("refAntenna, "+refAntenna+", is less than 1");
    }
    if(refAntenna > Const.getMaxNumberOfAntennas()) {
      throw new IllegalArgumentException("refAntenna, "+refAntenna+", " +
                                "is greater than maximum admissible, "+
                                Const.getMaxNumberOfAntennas());
    }
    if(thresholdPercent <= 0) {
      throw new IllegalArgumentException("thresholdPercent, "+thresholdPercent);
    }
    if(maxIteration <= 0) {
      throw new IllegalArgumentException("maxIteration, "+maxIteration);
    }
    if(windowLength_Hz <= 0) {
      throw new IllegalArgumentException("windowLength_Hz, "+windowLength_Hz);
    }
    // The constructor does not check numberOfFirstZeroFilledSamples; fillZeroFilledSamples needs
    // it to be at most the number of ranges.
    desiredRefAntIndex = refAntenna-1;
    refAntIndex = refAntenna-1;
    this.thresholdPercent = thresholdPercent;
    this.maxIteration = maxIteration;
    this.windowLength_Hz = windowLength_Hz;
    this.numberOfFirstZeroFilledSamples = numberOfFirstZeroFilledSamples;
  }

  /**
   * Reports refAntIndex, so after a measurement this shows the clamped antenna rather than the
   * requested one.
   */
  public String[][] getParameters() {
    String strWindowLength_Hz = Util.getValInOtherUnitsAsStr(
          Const.getRFIMFrequencyUnits(), 
          Const.getRFIMDecimalsForFreq(), U_Hz.get(), windowLength_Hz);
    return new String[][] 
                       {{"RefAntenna", (refAntIndex+1)+""},
                        {"ThresholdPercent", thresholdPercent+""},
                        {"MaxIterations", maxIteration+""},
                        {"WindowLength_Hz", strWindowLength_Hz},
                        {"NumberOfFirstZeroFilledSamples", numberOfFirstZeroFilledSamples+""}
    };
  }

  public boolean isDataModifiedInPlace() {return true;}
  public AbstractDataGroup get() throws RequestForChangeDataProcessingException, 
                                 InterruptedException {
    if(eod) return null;
    GeneralLook data = null;
    AbstractDataGroup abstractData = processor.get();
    if(abstractData == null || abstractData.isEndOfMeasurementMarker()) {
      if(!measurementFinalized) {
        measurementFinalized = true; 
      }
      if(abstractData == null) {
        eod = true;
      }
      return abstractData;
    }
    data = (GeneralLook)abstractData;
    if(measurementFinalized) {
      numberOfRanges = data.getNumberOfRanges();
      numberOfAntennas = data.getNumberOfAntennas();
      if(desiredRefAntIndex < numberOfAntennas) {
        refAntIndex = desiredRefAntIndex;
      } else {
        refAntIndex = numberOfAntennas-1;
      }
      program = (AbstractReceptionProgram)data.getPreface().
                                    getProgram().getOperation();
      rangeStep_km = program.
                    getRangeStep(U_km.get());
      sampleLength_us = 2*rangeStep_km/0.3;
      digitizingFreq_HZ = (int)Math.round(1E6/sampleLength_us);
      spectralLineWidth_kHz = 1E-3*digitizingFreq_HZ/numberOfRanges;
      // Converts the window width into lines on each side of the centre line; e.g. a 0.15 km step
      // gives a 1 us sample, a 1 MHz sampling rate and, with 1000 ranges, 1 kHz lines, so a 5000
      // Hz window gives round(4000/2/1000) = 2.
      halfWind = (int)Math.round((windowLength_Hz - 1E3*spectralLineWidth_kHz)/2/1E3/
                            spectralLineWidth_kHz);
      if(2*halfWind+1 > numberOfRanges) {
        halfWind = (numberOfRanges-1)/2;
      }
      // The minimum of 2 can exceed the (N-1)/2 clamp for very short records; applyRFIM then does
      // nothing rather than use a window wider than the spectrum.
      if(halfWind < MIN_LENGTH_OF_HALF_WINDOW) {
        halfWind = MIN_LENGTH_OF_HALF_WINDOW;
      }
      // A power-of-two length uses the radix-2 FFT; other lengths use the mixed-radix FFT.
      if(Util.getExactLogOf2(numberOfRanges) >= 0) {
        complexFFT = new ComplexDoubleFFT_Radix2(numberOfRanges);
      } else {
        complexFFT = new ComplexDoubleFFT_Mixed(numberOfRanges);
      }
      antData = new double[2*numberOfRanges];
      antFreqAmp = new double[numberOfRanges];
      interfere = new double[2*numberOfRanges];
      cosArr = new double[numberOfRanges];
      sinArr = new double[numberOfRanges];
      measurementFinalized = false;
    }
    applyRFIM(data);
    data.setPreface(getOutPreface(data.getPreface()));
    return data;
  }

  private void applyRFIM (GeneralLook data) {
    if(2*halfWind+1 > numberOfRanges) return;
    int exactFreqIndex = 0;
    double freq_kHz = data.getAppliedFreq(U_kHz.get());
    double firstInterf_dB = 0;
    double lastInterf_dB = 0;
    int iteration = 0;
    double interferencePercent = 0;
    double proratedFreqIndex;
    double interfFreqOffset_kHz;
    double interfFreq_kHz;
    int interfFreqExact_kHz;
    int freqDiff_Hz;
    double proratedFreqLineOffset;
    double proratedFreqLineIndex;
    Complex interferingFreq;
    while(iteration < maxIteration) {
      // The reference antenna is copied and transformed again on each pass, so every iteration
      // sees the spectrum with the earlier lines already removed.
      System.arraycopy(data.getReIm()[refAntIndex], 0, antData, 0, 2*numberOfRanges);
      complexFFT.transform(antData);
      calcAmplitues(antData, antFreqAmp);
      if(!useLocalMaximum) {
        exactFreqIndex = findMaxAmplFreqIndex(antFreqAmp);
        interferencePercent = getInterferencePercent(antFreqAmp, exactFreqIndex);
      }
      if(useLocalMaximum) {
        double[] result = findBestLocalMax(antFreqAmp);
        exactFreqIndex = (int)result[0];
        interferencePercent = result[1];
      }
      // Interference below the threshold ends the loop before iteration is counted, so iteration
      // is the number of lines actually removed.
      if(interferencePercent < thresholdPercent) {
        break;
      }
      iteration++;
      // Scales the FFT magnitude by 1/N, so the value tracks the time-domain amplitude and is used
      // only for the trace output.
      double exectAmp = Math.sqrt(antData[2*exactFreqIndex]*antData[2*exactFreqIndex]
                             +antData[2*exactFreqIndex+1]*antData[2*exactFreqIndex+1])/numberOfRanges;
      proratedFreqIndex = calcProratedFreqIndex(antData, exactFreqIndex);
      calcCosSinArray(proratedFreqIndex);
      // The frequency comes from the reference antenna only, but amplitude and phase are fitted
      // separately for each antenna.
      for(int i = 0; i < numberOfAntennas; i++) {
        interferingFreq = calcInterferingFreq(data.getReIm()[i]);
        calcInterfere(interferingFreq);
        subtractInterfere(data, i);
      }
      // Runs after every removal, so the leading samples are zero again before the next FFT.
      fillZeroFilledSamples(data);
      // Print to trace
      if(DebugParam.verboseLevel >= 3) {
        if(iteration == 1) {
          if(DebugParam.verboseLevel >= 4) {
            System.out.println("Frequency [kHz]  [Hz] % toN   Line#  [dB]");
          }
          firstInterf_dB = ExtMath.linToDb(exectAmp);
        }
        proratedFreqLineOffset = proratedFreqIndex < numberOfRanges/2 ? 
               proratedFreqIndex : proratedFreqIndex - numberOfRanges;
        proratedFreqLineIndex = proratedFreqIndex < numberOfRanges/2 ? 
               proratedFreqIndex + numberOfRanges/2 : proratedFreqIndex - numberOfRanges/2;
        interfFreqOffset_kHz = spectralLineWidth_kHz*proratedFreqLineOffset;
        interfFreq_kHz = freq_kHz+interfFreqOffset_kHz;
        interfFreqExact_kHz = (int)Math.round(freq_kHz+interfFreqOffset_kHz);
        freqDiff_Hz = (int)Math.round((interfFreq_kHz-interfFreqExact_kHz)*1000);
        lastInterf_dB = ExtMath.linToDb(exectAmp);
        if(DebugParam.verboseLevel >= 4) {
          System.out.println(FC.DoubleToString(interfFreq_kHz,9, 3)+" "+
                FC.IntegerToString(interfFreqExact_kHz, 5)+" "+
                FC.IntegerToString(freqDiff_Hz, 5)+" "+
                FC.IntegerToString((int)FC.round(interferencePercent,0), 5)+" "+
                FC.DoubleToString(proratedFreqLineIndex,7,2)+" "+
                FC.DoubleToString(lastInterf_dB,5,1));
        }
      }
      // End of print to trace
    } // while(iteration < maxIteration) {
    if(DebugParam.verboseLevel >= 2 && iteration > 0 ) {
      if(DebugParam.verboseLevel >= 3) {
        System.out.println("RFIM for freq [kHz] = "+freq_kHz+", pulse# = "+data.getLookNumber());
        System.out.println("Total iterations = "+iteration+
                       " with cleaning ~ "+
           (int)Math.round(firstInterf_dB-lastInterf_dB));
      }
    }
  } // void applyRFIM (GeneralLook data) {

  /**
   * Ties keep the lowest index.
   */
  private int findMaxAmplFreqIndex(double[] amp) {
    int maxInd = 0;
    double maxVal = amp[0];
    for(int i = 1; i < numberOfRanges; i++) {
      if(amp[i] > maxVal) {
        maxVal = amp[i];
        maxInd = i;
      }
    }
    return maxInd;
  }

  /**
   * After a maximum is found, the scan jumps past its half-window. The result is {index, percent};
   * it stays {0, -1} when no local maximum is scanned.
   */
  private double[] findBestLocalMax(double[] amp) {
    int indexOfBestMaximum = 0;
    double bestInterferencePercent = -1;
    for(int i = 0; i < numberOfRanges;) {
      if(isLocalMaximum(amp, i)) {
        double interferencePercent = getInterferencePercent(amp, i);
        if(interferencePercent > bestInterferencePercent) {
          indexOfBestMaximum = i;
          bestInterferencePercent = interferencePercent;
        }
        i += halfWind+1;
      } else {
        i++;
      }
    }
    return new double[] {indexOfBestMaximum, bestInterferencePercent};
  }

  private boolean isLocalMaximum(double[] ampl, int index) {
    double centerValue = ampl[index];
    int start = index - halfWind;
    int end = index + halfWind;
    for(int i = start; i <= end; i++) {
      int k = i;
      if(k < 0) {
        k += numberOfRanges;
      } else if(k >= numberOfRanges) {
        k -= numberOfRanges;
      }
      // Uses strict comparison, so a line equal to its neighbours still counts as a maximum;
      // indices wrap around the spectrum edges.
      if(ampl[k] > centerValue) {
        return false;
      }
    }
    return true;
  }

  /**
   * Averages the window without the peak line and its two direct neighbours, which is 2*halfWind-2
   * lines; halfWind ≥ 2 keeps this at least 2. E.g. peak 300 over an average of 100 gives 200
   * percent.
   */
  private double getInterferencePercent(double[] amp, int maxFreqIndex) {
    double maxAmpl = amp[maxFreqIndex];
    int left = maxFreqIndex-halfWind;
    int right = maxFreqIndex+halfWind;
    int total = 0;
    double avgAmpl = 0;
    for(int i = left; i <= right; i++) {
      if(i < maxFreqIndex-1 || i > maxFreqIndex+1) {
        int k = i;
        // A single wrap is enough because halfWind ≤ (N-1)/2 whenever applyRFIM gets past its
        // guard.
        if(k < 0) {
          k += numberOfRanges;
        } else if(k >= numberOfRanges) {
          k -= numberOfRanges;
        }
        avgAmpl += amp[k];
        total++;
      }
    }
    avgAmpl /= total;
    // Below this background, the ratio test is replaced by a fixed result: 1000 when the peak
    // exceeds 5000, otherwise 0.
    if(avgAmpl < 10) { // weak background: only very strong peaks count
      if(maxAmpl > 5000) {
        return 1000;
      }
      return 0;
    }
    return 100.*(maxAmpl-avgAmpl)/avgAmpl;
  }

  /** Estimates a fractional frequency index between the peak line and
   *  one of its neighbouring lines.
   */
  private double calcProratedFreqIndex(double[] data, int exactFreqIndex) {
    double proratedFreqIndex;
    double maxAmpl = Math.sqrt(data[2*exactFreqIndex  ]*data[2*exactFreqIndex  ]+
                               data[2*exactFreqIndex+1]*data[2*exactFreqIndex+1]);
    int leftInd = 2*(exactFreqIndex-1);
    if(leftInd < 0) leftInd = data.length-2;
    double a = data[exactFreqIndex*2  ]-data[leftInd  ];
    double b = data[exactFreqIndex*2+1]-data[leftInd+1];
    double leftPhasedAmpl = a*a+b*b;
    int rightInd = 2*(exactFreqIndex+1);
    if(rightInd >= data.length) rightInd = 0;
    a = data[exactFreqIndex*2  ]-data[rightInd  ];
    b = data[exactFreqIndex*2+1]-data[rightInd+1];
    double rightPhasedAmpl = a*a+b*b;
    double ampl;
    // Picks the neighbour whose complex difference from the peak is larger, then moves toward it
    // by ampl/(maxAmpl+ampl), a value from 0 to 0.5. E.g. equal magnitudes give a half-line
    // offset, and an empty neighbour gives none.
    if(rightPhasedAmpl > leftPhasedAmpl) {
      ampl = Math.sqrt(data[rightInd]*data[rightInd]+
                       data[rightInd+1]*data[rightInd+1]);
      proratedFreqIndex = exactFreqIndex+calcProportion(ampl, maxAmpl);
    } else {
      ampl = Math.sqrt(data[leftInd  ]*data[leftInd  ]+
                       data[leftInd+1]*data[leftInd+1]);
      proratedFreqIndex = exactFreqIndex-calcProportion(ampl, maxAmpl);
    }
    // Only a negative index is wrapped into the spectrum range.
    if(proratedFreqIndex < 0) {
      proratedFreqIndex += data.length/2;
    }
    return proratedFreqIndex;
  }

  /**
   * Fills a unit phase ramp exp(j·2π·f·i/N) at the fractional line index f, which is shared by the
   * fit and the synthesis below.
   */
  private void calcCosSinArray(double freqIndex) {
    int len = cosArr.length;
    double deltaPhi = freqIndex*2.*Math.PI/len;
    double phi = 0;
    for(int i = 0; i < len; i++) {
      sinArr[i] = Math.sin(phi);
      cosArr[i] = Math.cos(phi);
      phi += deltaPhi;
    }
  }

  /**
   * Multiplies each sample by the conjugate of the ramp and averages, which gives the complex
   * amplitude of the tone at that fractional frequency.
   */
  private Complex calcInterferingFreq(double[] data) {
    int len = data.length/2;
    double re = 0;
    double im = 0;
    for(int i = 0, k = 0; i < len; i++, k += 2) {
      re += data[k]*cosArr[i]+data[k+1]*sinArr[i];
      im += -data[k]*sinArr[i]+data[k+1]*cosArr[i];
    }
    return new Complex(re/len, im/len);
  }

  /**
   * Rebuilds the tone as amplitude times ramp, so its phase and level match the antenna being
   * processed.
   */
  private void calcInterfere(Complex interferingFreq) {
    int len = cosArr.length;
    double cos = interferingFreq.getRe();
    double sin = interferingFreq.getIm();
    for(int i = 0, k = 0; i < len; i++, k += 2) {
      interfere[k  ] = cos*cosArr[i]-sin*sinArr[i];
      interfere[k+1] = cos*sinArr[i]+sin*cosArr[i];
    }
  }

  private void subtractInterfere(GeneralLook data, int antIndex) {
    int len = 2*data.getNumberOfRanges();
    double[] re_im = data.getReIm()[antIndex];
    for(int i = 0; i < len; i++) {
      re_im[i] -= interfere[i];
    }
  }

  /**
   * Static helper: ampl/(maxAmpl+ampl), e.g. 10/(10+10) = 0.5.
   */
  private static double calcProportion(double ampl, double maxAmpl) {
    return ampl/(maxAmpl+ampl);
  }

  private void fillZeroFilledSamples(GeneralLook data) {
// Zero first samples
    if(numberOfFirstZeroFilledSamples == 0) return;
    // Counts complex samples, so each one clears two array slots on every antenna.
    int len = 2*numberOfFirstZeroFilledSamples;
    for(int ant = 0; ant < data.getNumberOfAntennas(); ant++) {
      double[] re_im = data.getReIm()[ant];
      for(int i = 0; i < len; i++) {
        re_im[i] = 0;
      }
    }
  }

  /**
   * Reads only the first numberOfRanges complex bins, which is the whole interleaved FFT output.
   */
  private void calcAmplitues(double[] re_im, double[] ampl) {
    for(int i = 0, k = 0; i < numberOfRanges; i++, k += 2) {
      ampl[i] = Math.sqrt(re_im[k]*re_im[k]+re_im[k+1]*re_im[k+1]);
    }
  }
}
