package IxreDor.Data.ScData;

import General.Distribution;
import General.ExtMath;
import General.FC;
import General.Quantities.U_km;

import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniPreface;

 public class DeSpiker extends ScienceDataOperator {
    
 /** An amplitude difference between a current spike peak and a pulse level.
  * A pulse will be associated with a current spike if this threshold is
  * exceeded. Value is in range (0 - *]
  */
 private double minPeakThreshold_dB;
 /** An amplitude difference between a next amplitude value and the pulse
  * level. If an amplitude is lower and the difference exceeded this value
  * then it is counted as outside bottom pulse border. Value is in range (0 - *]
  */
 private double maxDropThreshold_dB;
 /** Maximum length of the pulse in microseconds. This de-spiker is designed to
  * clear out short, -- low, -- intrusions. Intrusions longer than this value
  * will stay unchanged. Value is in range (0 - MaxInt]
  */
 private int maxPulseLength_us;
 
 private transient UniPreface preface;
 private transient AbstractReceptionProgram program;
 private transient int numberOfRanges;
 private transient int numberOfAntennas;
 private transient double rangeStep_km;
 private transient double sampleLength_us;
 private transient double chipLength_us;
 private transient int samplesPerChip;
 private transient int samplesPerSignal;
 private transient double[] antAmp_dB;
 private transient int[] markers;
 private transient boolean skipThisMeasurement;
 
 private transient boolean measurementFinalized = true;
 private transient boolean debug = false;
 private transient int maxIterationPerLook;
 private transient int totalIterations;
 private transient int maxCleaningPerLook;
 private transient int totalCleanings;

 private static class Stat{
     private int totalIterations;
     private int totalCleanings;
 }

 public DeSpiker(double MinPeakThreshold_dB, double MaxDropThreshold_dB,
 int MaxPulseLength_us) {
     super();
     /* Checking the parameters range */
     if(MinPeakThreshold_dB <= 0.0)
         throw new IllegalArgumentException("MinPeakThreshold_dB, " +
             FC.doubleToString(MinPeakThreshold_dB, 1, true));
     if(MaxDropThreshold_dB <= 0.0)
         throw new IllegalArgumentException("MaxDropThreshold_dB, " +
             FC.doubleToString(MaxDropThreshold_dB, 1, true));
     if(MaxPulseLength_us <= 0)
         throw new IllegalArgumentException("MaxPulseLength_us, " +
             MaxPulseLength_us);
     /* Initialize the object fields */
     minPeakThreshold_dB = MinPeakThreshold_dB;
     maxDropThreshold_dB = MaxDropThreshold_dB;
     maxPulseLength_us = MaxPulseLength_us;
 } // DeSpiker


 public String[][] getParameters() {
     return new String[][] {
         {"MinPeakThreshold_dB", FC.doubleToString(
             minPeakThreshold_dB, 1, true)
         },
         {"MaxDropThreshold_dB", FC.doubleToString(
             maxDropThreshold_dB, 1, true)
         },
         {"MaxPulseLength_us", "" + maxPulseLength_us}
     };
 } // getParameters


 /**
  * This data processor modifies data by de-spiking them in place.
  * Thus an input data group will be exactly the same as an output
  * data group. it is a reason for this method to return <code>true</code>.
  * @return <code>true</code> to say that input data group will be
  * modified in place.
  */
 public boolean isDataModifiedInPlace() {
     return true;
 } // isDataModifiedInPlace


 public AbstractDataGroup get() throws
 RequestForChangeDataProcessingException, InterruptedException {
     /* Check if it is an end of data and perfirming a return if it is */
     if(eod) return null;
     /* Getting the data group */
     GeneralLook data = null;
     AbstractDataGroup abstractData = processor.get();
     if(abstractData != null && !abstractData.isEndOfMeasurementMarker()) {
         data = (GeneralLook)abstractData;
         /* Check for a new measurement and performing an initialization
         of the data processor if it is needed */
         if(measurementFinalized) {
             /* Initialize */
             numberOfRanges = data.getNumberOfRanges();
             numberOfAntennas = data.getNumberOfAntennas();
             preface = data.getPreface().getUniPreface();
             program = (AbstractReceptionProgram)preface.getOperation();
             AbstractWaveform waveform = program.getWaveform();
             rangeStep_km = program.getRangeStep(U_km.get());
             // Converts the range step to the round-trip sample time, with 0.3 km/us as the speed
             // of light: a 1.5 km step gives 2*1.5/0.3 = 10 us per sample.
             sampleLength_us = 2.0*rangeStep_km/0.3;
             chipLength_us = waveform.getChipLength_us();
             samplesPerChip = (int)Math.round(chipLength_us/sampleLength_us);
             // Rounding can give zero when a chip is shorter than half a sample, so at least one
             // sample per chip is kept to leave samplesPerSignal non-zero.
             if(samplesPerChip < 1) samplesPerChip = 1;
             samplesPerSignal =
                 waveform.getNumberOfChips()*samplesPerChip;
             /* Check if it is prudent to de-spike */
             skipThisMeasurement = maxPulseLength_us <= sampleLength_us;
             /* Create an array for amplitude in dB */
             antAmp_dB = new double[numberOfRanges];
             /* Create a marker array */
             markers = new int[numberOfRanges];
             /* Statistics for debugging */
             maxIterationPerLook = 0;
             totalIterations = 0;
             maxCleaningPerLook = 0;
             totalCleanings = 0;
             /* Done */
             measurementFinalized = false;
         } // if
         /* Erase spikes */
         if(!skipThisMeasurement) {
             Stat stat = eraseSpikes(data);
             totalIterations += stat.totalIterations;
             totalCleanings += stat.totalCleanings;
             if(stat.totalIterations > maxIterationPerLook)
                 maxIterationPerLook = stat.totalIterations;
             if(stat.totalCleanings > maxCleaningPerLook)
                 maxCleaningPerLook = stat.totalCleanings;
         }
         /* Set correct preface and go back for a next data */
         data.setPreface(getOutPreface(data.getPreface()));
         return data;
     }
     /* The input data is null at the end of data or is an end of measurement
     marker. In such case the measurement is finalized with a debugging output */
     if(!measurementFinalized) {
         if(debug) {
             System.out.println("DeSpiker: Measurement statistic, " +
                 preface.getStation().getUrsi() + ", " +
                 preface.getStartTime());
             System.out.println("DeSpiker: Max Iterations per look happened = " +
                 maxIterationPerLook);
             System.out.println("DeSpiker: Max Cleaning Iterations per look happened = " +
                 maxCleaningPerLook);
             System.out.println("DeSpiker: Total Cleanings happened = " +
                 totalCleanings);
         }
         measurementFinalized = true;
     } // if
     // Only a null input ends the data; an end-of-measurement marker is passed on and the next
     // look starts a new measurement.
     if(abstractData == null) eod = true;
     return abstractData;
 } // get


 /** Erasing intrusions from all antennas in the look where they exist.
  * @param data GeneralLook with intrusions.
  * @return Numbers of iterations and erasures counted before the current look
  * passes the test.
  */
 private Stat eraseSpikes(GeneralLook data) {
     Stat stat = new Stat();
     for(int i = 0; i < numberOfAntennas; i++) {
         Stat antStat = eraseSpikes(data.getReIm()[i]);
         stat.totalIterations = stat.totalIterations + antStat.totalIterations;
         stat.totalCleanings = stat.totalCleanings + antStat.totalCleanings;
     } // for
     return stat;
 } // eraseSpikes


 /** Erasing intrusions from a current antenna in the look where they exist.
  * @param antData Data for a current antenna.
  * @return Numbers of iterations and erasures counted before the current
  * antenna passes the test. 
  */
 private Stat eraseSpikes(double[] antData) {
     /* Statistics that will keep number of iterations and cleaning */
     Stat stat = new Stat();
     /* Calculating the distribution of the pulse amplitude */
     int j = 0;
     for(int i = 0; i < numberOfRanges; i++) {
         // antData holds interleaved re/im pairs, so range i reads indices 2i and 2i+1; amplitudes
         // below 0 dB are clamped to 0 so the distribution stays non-negative.
         antAmp_dB[i] = ExtMath.linToDb(
             Math.sqrt(antData[j]*antData[j] + antData[j + 1]*antData[j + 1]));
         if(antAmp_dB[i] < 0.0) antAmp_dB[i] = 0.0;
         markers[i] = 0;
         j += 2;
     }
     Distribution distr = new Distribution(true, 8, 64);
     distr.calculate(antAmp_dB);
     /* Getting the statistics on the level of amplitudes. This level representes
     an average signal or noise level */
     double linMode = ExtMath.dbToLin(distr.mode);
     /* Cleaning those amplitudes that exceed a necessary and sufficient
     amount over the background */
     int numberOfCheckedAmps = 0;
     double peak = 0.0;
     int indOfPeak = 0;
     // Each pass takes the strongest unmarked sample as the peak; the loop stops when that peak is
     // no more than minPeakThreshold_dB above the mode, or once every range has been checked.
     for(boolean cleanIt = true;;) {
         /* Search the highest amplitude among un-checked ones */
         indOfPeak = getIndexOfPeakAmp(antAmp_dB, markers);
         peak = antAmp_dB[indOfPeak];
         /* Check if current peak amplitude merits a cleaning */
         if(peak <= distr.mode + minPeakThreshold_dB) break;
         /* Search for a pulse drops */
         /* At the beggining the pulse width will be equal just one point marked
         by the current peak */
         int pulseStartInd;
         int pulseLastInd;
         /* to the left */
         boolean leftDropExist = false;
         // Extends the pulse to the left until a sample drops below mode + maxDropThreshold_dB or
         // a marked sample is reached; both stop conditions step back one, so pulseStartInd stays
         // the first sample in the pulse.
         for(pulseStartInd = indOfPeak - 1; pulseStartInd >= 0; pulseStartInd--) {
             /* Check for the Marker */
             if(markers[pulseStartInd] > 0) {
                 pulseStartInd++;
                 break;
             } // if
             /* Check the difference in the reference to the mode */
             if(antAmp_dB[pulseStartInd] < distr.mode + maxDropThreshold_dB) {
                 leftDropExist = true;
                 pulseStartInd++;
                 break;
             }
 
         } // for
         // Running off the left edge leaves the index at -1 with no drop found, so it is clamped
         // to 0 and the pulse cannot be erased.
         if(pulseStartInd < 0) pulseStartInd = 0;
         /* to the right */
         boolean rightDropExist = false;
         for(pulseLastInd = indOfPeak + 1; pulseLastInd < numberOfRanges;
         pulseLastInd++) {
             /* Check for the Marker */
             if(markers[pulseLastInd] > 0) {
                 pulseLastInd--;
                 break;
             } // if
             /* Check the difference in the reference to the mode */
             if(antAmp_dB[pulseLastInd] < distr.mode + maxDropThreshold_dB) {
                 rightDropExist = true;
                 pulseLastInd--;
                 break;
             }

         } // for
         // Running off the right edge leaves the index at numberOfRanges, so it is clamped; no
         // drop was found, so the pulse cannot be erased.
         if(pulseLastInd > numberOfRanges - 1) pulseLastInd = numberOfRanges - 1;
         /* For the further checks we have to left just those peaks that have both
         a pulse width less than it would transmitted and the width that won't
         be transformed into amplitude samples in a number larger than that
         we were transmitting */
         int numberOfSamplesInPulse = pulseLastInd - pulseStartInd + 1;
         // A pulse is erased only if it drops on both sides, is shorter than one transmitted
         // signal in samples, and lasts no longer than maxPulseLength_us, e.g. 3 samples of 10 us
         // against a 40 us limit.
         cleanIt = leftDropExist && rightDropExist &&
             numberOfSamplesInPulse < samplesPerSignal &&
             numberOfSamplesInPulse*sampleLength_us <= maxPulseLength_us;
         /* Erase the available pulse */
         if(cleanIt) {
             for(int i = pulseStartInd; i <= pulseLastInd; i++) {
                 antData[2*i] = linMode;
                 antData[2*i + 1] = 0.0;
             }
         }
         stat.totalIterations++;
         if(cleanIt) stat.totalCleanings++;
         /* Need to find other peak amplitudes if we still have enough left
         to be checked */
         numberOfCheckedAmps += numberOfSamplesInPulse;
         if(numberOfCheckedAmps >= numberOfRanges) break;
         // Marking the pulse keeps later searches from choosing these samples again, and later
         // pulse extensions stop at its edges.
         markCheckedAmplitudes(pulseStartInd, pulseLastInd);
     } // for
     return stat;
 } // eraseSpikes


 /**
  * Merges [start, end] with any checked runs next to it. Only the two end cells of a merged run
  * hold its length, so the peak search can jump over the run in one step. Example: runs 2..3 and
  * 7..9 with 4..6 added give 2..9, and markers[2] and markers[9] become 8.
  */
 private void markCheckedAmplitudes(int start, int end) {
     /* Marker at the terminal points of the pulse is a length of the
     contiguous amplitude sequence counted here */
     int thisPieceLength = end - start + 1;
     int leftPieceLength = 0;
     int rightPieceLength = 0;
     if(start > 0)
         leftPieceLength = markers[start - 1];
     if(end < numberOfRanges - 1)
         rightPieceLength = markers[end + 1];
     int newPieceLength = leftPieceLength + thisPieceLength + rightPieceLength;
     markers[start - leftPieceLength] = newPieceLength;
     markers[end + rightPieceLength] = newPieceLength;
 } // markCheckedAmplitudes
 
 
 /**
  * Returns the index of the largest unmarked amplitude, jumping over checked runs by their stored
  * length. Starting from -1 means any unmarked dB value, which is clamped to at least 0, becomes
  * the peak; if every sample is marked, index 0 is returned.
  */
 private int getIndexOfPeakAmp(double[] amp, int[] markers) {
     int indexOfPeak = 0;
     double peak = -1.0;
     for(int i = 0, len = amp.length; i < len; ) {
         if(markers[i] == 0) {
             if(peak < amp[i]) {
                 peak = amp[i];
                 indexOfPeak = i;
             }
             i++; // go to the next amplitude
         }
         else i += markers[i]; // jumps over all previously checked amplitudes
     } // for
     return indexOfPeak;
 } // getIndexOfPeakAmp


} // DeSpiker
