/*
 * Averages consecutive looks from the upstream processor into one output look per fine frequency
 * and polarization pair. Each CIT is numberOfIntegReps × fine steps × polarizations consecutive
 * looks. Every look's complex samples are averaged over all ranges into one value per antenna,
 * stored in slots 2*rep and 2*rep+1 of re_im. get() reads a whole CIT, returns its first averaged
 * look, and returns the rest on later calls from the buffered arrays. A change of program, a gap
 * in look numbers or wrong time spacing discards the CIT and reading starts again.
 * End-of-measurement markers are passed through and clear the buffer.
 */
package IxreDor.Data.ScData;

import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_Util;

public class AvgOverTime extends ScienceDataOperator {

   /**
    * Integer division truncates the microsecond period to whole milliseconds.
    */
   private static final int SHORTEST_INTERPULSE_PERIOD_MS = Const.getShortestInterpulsePeriod_us() / 1000 ;

   private UniPreface preface;
    private AbstractProgram program;
   private int numberOfPolarizations;
   private int numberOfIntegReps;
   /**
    * Per-CIT arrays indexed [fineFreq][pol]; a non-null freqGroupNumber means a CIT is buffered
    * for output.
    */
   private int [][] freqGroupNumber;
   private int [][] freqOffset;
   private boolean[][] restrictedFreq;
   private int [][] attenuations;
   private int [][] saturation;
   private long [][] offsets_ms;
   /**
    * Indexed [fineFreq][pol][antenna][2*rep + 0 for re, 1 for im].
    */
   private double [][][][] re_im;
   /**
    * Output cursor over the buffered CIT, with the polarization advancing fastest.
    */
   private int nextFreqOut;
   private int polOut;
   /**
    * Set true on end of data or a marker, and set false once averaged data is emitted.
    */
   private boolean measurementFinalized=true;
   
   public String[][] getParameters() {
      return new String[][]{};
   }
   
   public void init() {
      super.init();
      freqGroupNumber = null;
      freqOffset=null;
      restrictedFreq = null;
      attenuations = null;
      saturation = null;
      offsets_ms = null;
      nextFreqOut = 0;
      polOut = 0;
   }

   @Override
   public int getAccumulated(UniCommonScPreface preface) {
      AbstractReceptionProgram operation = (AbstractReceptionProgram) preface.getOperation();
      int numberOfIntegFineFreqs = 1;
      if (operation.getFineStepMultiplexingEnabled()) {
         numberOfIntegFineFreqs = preface.getNumberOfFineSteps();
      }
      return operation.getNumberOfPolarizations() * preface.getNumberOfIntegReps()
            * numberOfIntegFineFreqs;
   }

   /**
    * Each CIT of pols×reps×fine inputs yields pols×fine outputs, so the ratio is
    * numberOfIntegReps, e.g. 24 in and 6 out gives 4.
    */
   @Override
   public int getReduction(UniCommonScPreface preface) {
      return preface.getNumberOfIntegReps() ;
   }

   /**
    * Output looks are newly created from the averaged arrays, and the input arrays are not edited.
    */
   @Override
   public boolean isDataModifiedInPlace() {
      return false;
   }

   public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
      GeneralLook data = null;

      // After end of data every call returns null.
      if (eod) return null;
      if(freqGroupNumber != null) {
         if(nextFreqOut < freqGroupNumber.length) {
            // remaining averaged looks of the current CIT
            GeneralLook outData = AppSpecificForge.createLook((LookHeader)AppSpecificForge.createDataGroupHeader(processor.getOutPreface(),
                  freqGroupNumber[nextFreqOut][polOut], offsets_ms[nextFreqOut][polOut],
                  freqOffset[nextFreqOut][polOut], restrictedFreq[nextFreqOut][polOut], 0,
                  attenuations[nextFreqOut][polOut], saturation[nextFreqOut][polOut]), re_im[nextFreqOut][polOut]);
            polOut++;
            if(polOut == numberOfPolarizations) {
               polOut = 0;
               nextFreqOut++;
            }
            if (measurementFinalized) {measurementFinalized = false;}
            return outData;
         }
         else {
            // All looks of the buffered CIT are out, so the state is cleared and a new CIT is
            // read.
            init();
         }
      }
      // Counts looks dropped while waiting for a CIT start, and whether the previous CIT was
      // aborted.
      int skippedPulsesBeforeCIT=0;
       boolean skippingCurrentCIT=false;
      CIT_Loop: for(;;) {
         AbstractDataGroup scData = processor.get();
         if (scData==null || scData.isEndOfMeasurementMarker()) {measurementFinalized = true;}
         if (scData == null) {
            data = null;
            break CIT_Loop;
         } else if (scData.isEndOfMeasurementMarker()) {
            freqGroupNumber = null;
            return scData;
         }
         if (scData instanceof GeneralLook)
            data = (GeneralLook) scData;
         else throw new RuntimeException("Not General Reception Data on input");
         // Preface and program come from each candidate first look and are reused for the whole
         // CIT.
         preface = data.getPreface().getUniPreface();
         program = data.getProgram();
         AbstractReceptionProgram operation = (AbstractReceptionProgram) program.getOperation();
         int numberOfIntegFineFreqs = 1;
         if (operation.getFineStepMultiplexingEnabled()) {
            numberOfIntegFineFreqs = preface.getNumberOfFineSteps();
         }
         numberOfPolarizations = operation.getNumberOfPolarizations();
         numberOfIntegReps = preface.getNumberOfIntegReps();
         int numberOfLooksInBuffer = numberOfPolarizations * this.numberOfIntegReps * numberOfIntegFineFreqs ;
         // With ratio = groupsPerCIT/codes above 1, only looks where lookNumber % ratio == 0 start
         // a CIT. With ratio 4, looks 0, 4 and 8 start, and look 5 gives 6%4=2, so it is skipped.
         // A ratio of 1 or less accepts every look.
         if(preface.getNumberOfGroupsPerCIT()/preface.getNumberOfCodes()>1 && (data.getLookNumber() + 1)% (preface.getNumberOfGroupsPerCIT()/preface.getNumberOfCodes())!=1) {
            // The message is printed only for the first look of a skipped run.
            if(skippedPulsesBeforeCIT==0) Util.showMsg("AvgOverTime: look# " + data.getLookNumber() + " is skipped as it's not the start of CIT");
            skippedPulsesBeforeCIT++;
         } else {
            // After an aborted CIT only the flag is cleared, and the skip count is not reported
            // there.
            if(!skippingCurrentCIT) {
               if(skippedPulsesBeforeCIT>0) {
                  Util.showMsg("AvgOverTime: number of looks skipped before CIT = " + skippedPulsesBeforeCIT);
                  skippedPulsesBeforeCIT = 0;
               }
            } else skippingCurrentCIT = false;
            int numberOfAntennas = data.getNumberOfAntennas();
            int numberOfRanges = data.getNumberOfRanges();
            // Required spacing between looks, e.g. 2 codes × 5 ms × a factor of 3 gives looks
            // exactly 30 ms apart.
            int milliSecsBetweenLooks = preface.getNumberOfCodes() * SHORTEST_INTERPULSE_PERIOD_MS *
                    IxreDor_Util.calcMinPossibleLookPeriod_rPulseUnits(preface.getEndRange());
            int prevLookMillisec = (int)data.getTimeOffset_ms();
            freqGroupNumber = new int[numberOfIntegFineFreqs][numberOfPolarizations];
            freqOffset = new int[numberOfIntegFineFreqs][numberOfPolarizations];
            restrictedFreq = new boolean[numberOfIntegFineFreqs][numberOfPolarizations];
            attenuations = new int [numberOfIntegFineFreqs][numberOfPolarizations];
            saturation = new int[numberOfIntegFineFreqs][numberOfPolarizations];
            offsets_ms = new long[numberOfIntegFineFreqs][numberOfPolarizations];
            // Arrays are allocated fresh for each CIT, so the re_im sums and the saturation maxima
            // start from zero.
            re_im = new double[numberOfIntegFineFreqs][numberOfPolarizations][numberOfAntennas][this.numberOfIntegReps + this.numberOfIntegReps];
            // The first look is already in hand, so the first flag stops a second fetch for it.
            // nextLookNo then rises by one per accepted look, so any gap or repeat aborts the CIT.
            int nextLookNo = data.getLookNumber();
            boolean first = true;
            // The loop order requires input looks to arrive with polarization fastest, then fine
            // frequency, then rep.
            LOOPS : for (int dopInd = 0; dopInd < this.numberOfIntegReps; dopInd++) {
               for (int fineFreqInd = 0; fineFreqInd < numberOfIntegFineFreqs; fineFreqInd++) {
                  for (int polInd = 0; polInd < numberOfPolarizations; polInd++) {
                     if(!first) {
                        scData = processor.get();
                        if (scData==null || scData.isEndOfMeasurementMarker()) {measurementFinalized = true;}
                        if (scData == null) {
                           // End of data inside a CIT makes the partial CIT be discarded below.
                           eod = true;
                           break LOOPS;
                        } else if (scData.isEndOfMeasurementMarker()) {
                           freqGroupNumber = null;
                           return scData;
                        }
                        if (!(scData instanceof GeneralLook))
                           throw new RuntimeException("Not Sounding Data on input");
                        data = (GeneralLook) scData;
                        if(!program.equals(data.getProgram())) {
                           skippingCurrentCIT  = true;
                           Util.showError("AvgOverTime: different program encountered inside of one CIT");
                           Util.showError("AvgOverTime: skipping this CIT");
                           break LOOPS;
                        }
                        //                     Проверить последовательность номеров данных
                        if(data.getLookNumber() != nextLookNo) {
                           skippingCurrentCIT  = true;
                           Util.showError("AvgOverTime: wrong sequence of look numbers\n" +
                                           "should be " + nextLookNo +
                                           ", but is " + data.getLookNumber());
                           Util.showError("AvgOverTime: skipping this CIT");
                           break LOOPS;
                        }
                        int curLookMillisec = (int)data.getTimeOffset_ms();
                        
                        // The spacing must match exactly, and any difference aborts the CIT. The
                        // look that failed a check is already consumed and is not reused.
                        if(curLookMillisec-prevLookMillisec != milliSecsBetweenLooks) {
                           skippingCurrentCIT  = true;
                           Util.showError("AvgOverTime: time difference between raw looks " + (curLookMillisec-prevLookMillisec) + "\n"
                                          + "Should be " + milliSecsBetweenLooks + " ms " +"\n"
                                          + "Raw Looks# " +  ((nextLookNo-1) * preface.getNumberOfCodes()) + " and " +
                                              (nextLookNo * preface.getNumberOfCodes())
                           );
                           Util.showError("AvgOverTime: skipping this CIT");
                           break LOOPS;
                        }
                        prevLookMillisec = curLookMillisec;
                     } // end of if(!first)
                     first = false;
                     // Header fields come from the rep-0 look of each pair, while saturation is
                     // the maximum over all reps.
                     if (dopInd == 0) {
                        // Example with 2 polarizations, 4 reps and 3 fine steps, so the buffer
                        // holds 24 looks: for look 49, 49/24=2, and fineFreq 0 with pol 1 gives
                        // (0+3*2)*2+1 = 13.
                        freqGroupNumber[fineFreqInd][polInd] = (fineFreqInd +
                              numberOfIntegFineFreqs * (data.getLookNumber() / numberOfLooksInBuffer)) * numberOfPolarizations + polInd;
                        offsets_ms[fineFreqInd][polInd] = data.getTimeOffset_ms();
                        freqOffset[fineFreqInd][polInd] = (int)(((ReceptionDataGroupHeader)data.getGroupHeader()).getFreqOffset(Const.getFreqOffsetUnits()));
                        restrictedFreq[fineFreqInd][polInd] = data.getRestrictedFreqFlag();
                        attenuations[fineFreqInd][polInd] = data.getRxAttenuation_dB();
                     }
                     saturation[fineFreqInd][polInd] = Math.max(saturation[fineFreqInd][polInd], data.getSaturation());
                     double[][] oneset_ReIm = data.getReIm();
                     // Slot pair for this rep inside the antenna's row.
                     int m = dopInd + dopInd;
                     for (int antInd = 0; antInd < numberOfAntennas; antInd++) {
                        int rangeInd = 0 ;
                        int k = 0 ;
                        // Input rows interleave re and im per range. Summing all ranges and
                        // dividing gives the mean, e.g. re values 1, 2 and 6 over 3 ranges average
                        // to 3.
                        while(rangeInd<numberOfRanges) {
                           re_im[fineFreqInd][polInd][antInd][m] += oneset_ReIm[antInd][k];
                           re_im[fineFreqInd][polInd][antInd][m + 1] += oneset_ReIm[antInd][k + 1];
                           rangeInd++ ;
                           k += 2 ;
                        }
                        re_im[fineFreqInd][polInd][antInd][m] /= numberOfRanges;
                        re_im[fineFreqInd][polInd][antInd][m + 1] /= numberOfRanges;
                     }
                     nextLookNo++;
                  }
                  if(eod || skippingCurrentCIT) break LOOPS;
               }
               if(eod || skippingCurrentCIT) break LOOPS;
            } // end of LOOPS
            // An aborted CIT is cleared and the loop waits for the next CIT start.
            if(skippingCurrentCIT) {
               init();
               continue;
            } else {
               // End of data mid-CIT discards the partial result, so null is returned below.
               if(eod) {
                  init();
                  data = null;
               }
               break CIT_Loop;           
            }
         } // end of if(...)
      } // end of CIT_Loop
      if(data==null) {
         eod = true;
         if(skippedPulsesBeforeCIT>0) {
            Util.showMsg("AvgOverTime: number of pulses skipped before EOF = " + skippedPulsesBeforeCIT);
            skippedPulsesBeforeCIT = 0;
         }
         return null;
      }
      // First output of a new CIT, with its preface built by getOutPreface from the last input's
      // preface.
      nextFreqOut = 0;
      polOut = 0;
      AbstractScPreface pref = getOutPreface(data.getPreface());
      LookHeader lookHeader = (LookHeader)AppSpecificForge.createDataGroupHeader(pref, freqGroupNumber[nextFreqOut][polOut],
            offsets_ms[nextFreqOut][polOut], freqOffset[nextFreqOut][polOut],
            restrictedFreq[nextFreqOut][polOut], 0, attenuations[nextFreqOut][polOut],
            saturation[nextFreqOut][polOut]);
      GeneralLook outData = AppSpecificForge.createLook(lookHeader, re_im[nextFreqOut][polOut]);

      polOut++;
      if(polOut == numberOfPolarizations) {
         polOut = 0;
         nextFreqOut++;
      }
      if (measurementFinalized) {measurementFinalized = false;}
      return outData;
   }

}
