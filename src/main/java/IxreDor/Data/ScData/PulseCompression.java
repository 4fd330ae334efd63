/*
 * Pulse-compresses coded radar data in place, one data group at a time, pulled from the upstream
 * processor and passed downstream. The first group of each measurement triggers initMeasurement,
 * which reads the code, range step and chip length once; the state it sets stays in force until an
 * end-of-measurement marker resets measurementFinalized. For each group, get chooses the code to
 * apply and correlates every antenna's interleaved re/im samples with it, then scales the result
 * by 1/code length.
 */
package IxreDor.Data.ScData;

import General.Complex;
import General.Quantities.U_km;
import General.Util;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.ScData.Group.GeneralLook;

/** Produces pulse compression.
 *
 */

public class PulseCompression extends ScienceDataOperator {

  protected boolean isSignalCoded;
  protected boolean isComplementaryCoded;
  protected boolean isPulseProcessingEnabled;
  protected boolean interpulsePhaseSwitchingEnabled;
  protected int[] code1;
  protected int[] code2;
  protected int[] invert_code1;
  protected int[] invert_code2;
  private int[] code;
  private int codeLength; // number of chips
  private double rangeStep_km;
  private double chipLength_us;
  private int samplesPerChip;
  /**
   * Starts true so the first group received, and the first group after each end marker or null,
   * runs initMeasurement.
   */
  private boolean measurementFinalized = true;
  
/** Creates a pulse compression operation.
 */
  public PulseCompression() {
  }

  public String[][] getParameters() {
    return new String[][] {};
  }

  public boolean isDataModifiedInPlace() {return true;}
  public AbstractDataGroup get() throws RequestForChangeDataProcessingException, 
                                 InterruptedException {
    if(eod) return null;
    AbstractDataGroup abstractData = processor.get();
    // A null result marks the end of all data and sets eod, so later calls return null without
    // reading upstream; an end marker only ends the current measurement.
    if(abstractData == null || abstractData.isEndOfMeasurementMarker()) {
      if(!measurementFinalized) {
        measurementFinalized = true;
      }
      if(abstractData == null) {
        eod = true;
      }
      return abstractData;
    }
    if(measurementFinalized) {
      initMeasurement(abstractData);
      measurementFinalized = false;
    }
    GeneralLook data = (GeneralLook)abstractData;
// Pulse processing
    if(isPulseProcessingEnabled && isSignalCoded && samplesPerChip > 0) {
      // The code is chosen again for every group because the choice depends on the group's look
      // number and polarization count.
      setCode(data);
      for(int i = 0; i < data.getNumberOfAntennas(); i++) {
        applyCompression(data.getReIm()[i]);
        // Each output is a sum of codeLength terms of ±1 times a sample, so dividing by the code
        // length keeps it on the input scale.
        normalize(data.getReIm()[i], 1D/code.length);
      }
    }
    data.setPreface(getOutPreface(data.getPreface()));
    return data;
  }

  protected void initMeasurement(AbstractDataGroup abstractData) {
    GeneralLook data = (GeneralLook)abstractData;

    AbstractWaveform waveform = data.getProgram().getWaveform();
    isSignalCoded = waveform.isCoded();
    isPulseProcessingEnabled = ((AbstractReceptionProgram)data.getProgram().
                                                getOperation()).isPulseProcessingEnabled();
    interpulsePhaseSwitchingEnabled = data.getInterpulsePhaseSwitchingEnabled();
    // When the code is not applied, code1, samplesPerChip and the other code fields keep their
    // values from an earlier measurement, but get never reads them in that case.
    if(!(isPulseProcessingEnabled && isSignalCoded)) return;

    code1 = waveform.getCodeNumbers();
    if(!checkCode(code1)) {
      throw new IllegalArgumentException("Code 1 contains value(s) different from 1 and -1");
    }
    codeLength = code1.length;
    rangeStep_km = ((AbstractReceptionProgram)data.getOperation()).
                               getRangeStep(U_km.get());
    chipLength_us = waveform.getChipLength_us();
    // 2*rangeStep_km/0.3 is the round-trip sample time in microseconds, at 0.3 km/us; e.g. a 0.75
    // km step gives 5 us, so a 10 us chip gives 2 samples per chip.
    samplesPerChip = (int)Math.round(chipLength_us/(2*rangeStep_km/0.3));
    isComplementaryCoded = waveform.getNumberOfCodes() == 2;
    if(isComplementaryCoded) {
      code2 = waveform.getComplCodeNumbers();
      if(!checkCode(code2)) {
        throw new IllegalArgumentException(
                  "Code 2 contains value(s) different from 1 or -1");
      }
      // Code2 must have at least codeLength entries, because setInvertCodes copies it using
      // code1's length.
      if(interpulsePhaseSwitchingEnabled) {
        setInvertCodes();
      }
    }
  }

/**
 * Slides a window of 2*codeLength complex samples along the data and writes one combined sample
 * for each window position back into the array from the start. Reads come from the separate
 * complexData copy, and each window is cloned because calcOneTwinSample works on its buffer in
 * place.
 */
private void applyTwin(double[] array, boolean minus) {
  int length = array.length/2;
  Complex[] complexData = new Complex[length];
  for(int i = 0, k = 0; i < length; i++, k += 2) {
    complexData[i] = new Complex(array[k], array[k+1]);
  }
  int bufferLength = 2*codeLength;
  Complex[] buffer = new Complex[bufferLength];
  for(int i = 0, k = 0; i < length-bufferLength; i++, k += 2) {
    for(int j = 0; j < bufferLength; j++) {
      buffer[j] = (Complex)complexData[i+j].clone();
    }
    Complex sample = calcOneTwinSample(buffer, minus);
    array[k] = sample.getRe();
    array[k+1] = sample.getIm();
  }
}

/**
 * Each chip covers two buffer entries: both are scaled by the chip's code value, with the sign
 * flipped on odd chips. The entries are then rotated by phases stepping by π/2 (starting at -π/4,
 * -3π/4, … when minus is false) and averaged.
 */
private Complex calcOneTwinSample(Complex[] buffer, boolean minus) {
  int bufferLength = 2*codeLength;
  for(int i = 0, k = 0; i < codeLength; i++, k += 2) {
    double mult = code[i];
    if(i % 2 == 1) {
      mult = -mult;
    }
    buffer[k].scalar(mult);
    buffer[k+1].scalar(mult);
  }
  double phi = minus ? Math.PI/4 : -Math.PI/4;
  double delta = minus ? Math.PI/2 : -Math.PI/2;
  for(int i = 0; i < bufferLength; i++) {
    buffer[i].rotate(phi);
    phi += delta;
  }
  Complex twinSample = new Complex();
  for(int i = 0; i < bufferLength; i++) {
    twinSample.add(buffer[i]);
  }
  twinSample.scalar(1/(double)bufferLength);

  return twinSample;
}

  /**
   * Handles every phase within a chip separately: with samplesPerChip = 2, step is 4 array slots,
   * so the sequences start at indices 0, 1, 2 and 3 (re and im of two offsets).
   */
  private void applyCompression(double[] array) {
    for(int i = 0; i < samplesPerChip; i++) {
      applyCompressionToSequence(array, 2*i, 2*samplesPerChip);
      applyCompressionToSequence(array, 2*i+1, 2*samplesPerChip);
    }
  }

  private void applyCompressionToSequence(double[] array, int firstIndex, int step) {
    // Ceiling division of the remaining length by step; e.g. length 20, firstIndex 1, step 2 gives
    // 10 points.
    int nPoints = (array.length - firstIndex + step - 1)/step;
    for(int i = 0; i < nPoints-codeLength+1; i++) {
      double val = 0;
      for(int j = 0, k = firstIndex; j < codeLength; j++, k += step) {
        // Any value other than 1 is subtracted, which matches the ±1 codes that checkCode
        // enforces.
        if(code[j] == 1) {
          val += array[k];
        } else {
          val += -array[k];
        }
      }
      // Writing in place is possible because later outputs only read positions after this one; the
      // last codeLength-1 points of each sequence keep their input values.
      array[firstIndex] = val;
      firstIndex += step;
    }
  }

  private void normalize(double[] array, double normalizedCoeff) {
    for(int i = 0; i < array.length; i++) {
      array[i] *= normalizedCoeff;
    }
  }

  private void invert(double[] array) {
    for(int i = 0; i < array.length; i++) {
      array[i] = -array[i];
    }
  }

  private void setCode(GeneralLook data) {
    code = Util.chooseCode(data.getLookNumber(), 
                      data.getNumberOfPolarizations(), 
                      isComplementaryCoded, 
                      interpulsePhaseSwitchingEnabled, 
                      code1, code2, invert_code1, invert_code2);
  }

  /**
   * Builds sign-flipped copies of both codes, for use by chooseCode when interpulse phase
   * switching is on.
   */
  protected void setInvertCodes() {
    invert_code1 = new int[codeLength];
    for(int i = 0; i < codeLength; i++) {
      invert_code1[i] = -code1[i];
    }
    if(isComplementaryCoded) {
      invert_code2 = new int[codeLength];
      for(int i = 0; i < codeLength; i++) {
        invert_code2[i] = -code2[i];
      }
    }
  }

  /**
   * An empty code passes this check.
   */
  private boolean checkCode(int[] code) {
    for(int i = 0; i < code.length; i++) {
      if(code[i] != 1 && code[i] != -1) return false;
    }
    return true;
  }

}
