/*
 * Turns a stream of raw reception looks into Doppler spectra, one output group per fine frequency
 * step. get() collects one coherent integration time (CIT) of looks, checking that it starts on a
 * CIT boundary, keeps one program, has consecutive look numbers and has the expected spacing in
 * time. It then optionally shifts and windows each complex time series and runs an FFT into
 * amplitude/phase form. The result is kept in the amp_ph buffer, and each call to get() hands out
 * the next fine step until the buffer is empty. The next call after that reads a new CIT.
 * fillOutputDataArray can narrow the output to a range window around the strongest echo or to the
 * central Dopplers, and can add per-range MPA values.
 */
package IxreDor.Data.ScData;

import General.IllegalDataFieldException;
import General.Quantities.U_m;
import General.Quantities.U_ms;
import General.R2;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.CalcMpa;
import IxreDor.Data.MpaCalcResult;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;
import IxreDor.Data.ScData.Preface.UniPreface;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Radix2;

public class DopplerCalc extends ScienceDataOperator {

    /**
     * When set and there are more than 2 repetitions, each series is multiplied by exp(-i*pi*n/N)
     * before the FFT.
     */
    private final boolean applyShift;
    /**
     * When set and there are more than 2 repetitions, a Hanning window is applied to each series
     * before the FFT.
     */
    private final boolean applyConvolution;
    /**
     * Passed to CalcMpa as its antenna-difference threshold for every output group.
     */
    private final int thresholdAntDiff_dB; // dB

    /**
     * Reference antenna actually used for the current CIT: desiredRefAntIndex, clamped to the last
     * antenna of the data being read.
     */
    private int refAntIndex;
    private int desiredRefAntIndex;        // 0-based antenna index
    private GeneralLook nextCITData;
    private UniPreface preface;
    private AbstractProgram program; // used for detecting program changes in one CIT
    private int[] freqGroupNumber, freqOffset;
    private boolean[] restrictedFreq;
    private int[] attenuations;
    /**
     * Largest saturation value seen over all looks of the current CIT, reported with every fine
     * step of it.
     */
    private int saturation = 0;
    private long[] offsets_ms;
    /**
     * Filled by calcDopplers; each innermost array holds interleaved amplitude and phase in
     * degrees, so its length is 2*numberOfIntegReps.
     */
    private double[][][][][] amp_ph; // indexes: 1:fineSteps, 2:pols, 3:ranges, 4:antennas, 5:dopplers
    /**
     * Interleaved real/imaginary samples of each Doppler series, filled look by look and
     * transformed in place by shiftData, the window and the FFT.
     */
    private double[][][][][] re_im; // indexes: 1:fineSteps, 2:pols, 3:ranges, 4:antennas, 5:dopplers
    private boolean avgOverTimeApplied;
    /**
     * Index of the next fine step to hand out from the buffered CIT; freqGroupNumber being
     * non-null marks that a CIT is buffered.
     */
    private int nextFreqOut = 0;
    /**
     * True at start and after a null input or an end-of-measurement marker; set false once a group
     * is emitted. normalizedCoeff and rangesPerChip are recomputed only while it is true.
     */
    private boolean measurementFinalized = true;

    // constant data from current measurement:
    private int numberOfIntegReps, numberOfPolarizations, numberOfAntennas, numberOfRanges;
    private OpSpec_AbstractGeneralReception operation;
    private double normalizedCoeff;
    private long startHeight_m;
    private int rangesPerChip;

    /**
     * Uses antenna 1 as reference, with shift and convolution on.
     */
    public DopplerCalc() {
        this(1, true, true);
    }

    public DopplerCalc(int refAntenna) {
        this(refAntenna, true, true);
    }

    /**
     * The antenna-difference threshold defaults to 30 dB.
     */
    public DopplerCalc(int refAntenna, boolean applyShift, boolean applyConvolution) {
        this(refAntenna, applyShift, applyConvolution, 30);
    }

    /**
     * refAntenna is 1-based and must lie in 1..Const.getMaxNumberOfAntennas(); it is stored
     * 0-based in both the desired and the current index.
     */
    public DopplerCalc(int refAntenna, boolean applyShift, boolean applyConvolution, int thresholdAntDiff_dB) {
        if (refAntenna < 1)
            throw new IllegalArgumentException("refAntenna, " + refAntenna);
        if (refAntenna > Const.getMaxNumberOfAntennas())
            throw new IllegalArgumentException("refAntenna, " + refAntenna
                    + ", is greater than maximum admissible, " + Const.getMaxNumberOfAntennas());
        this.desiredRefAntIndex = refAntenna - 1;
        this.refAntIndex = refAntenna - 1;
        this.applyShift = applyShift;
        this.applyConvolution = applyConvolution;
        this.thresholdAntDiff_dB = thresholdAntDiff_dB;
    }

    @Override
    public String[][] getParameters() {
        // Reports the reference antenna actually in use, converted back to 1-based, so the value
        // can differ from the constructor argument after a CIT with fewer antennas.
        return new String[][]{{"RefAntenna", "" + (refAntIndex + 1)},
                {"ApplyShift", "" + applyShift},
                {"ApplyConvolution", "" + applyConvolution}
        };
    }

    @Override
    public void init() {
        // Drops the buffered CIT so the next get() reads a fresh one. eod and the other inherited
        // state are handled by the superclass.
        super.init();
        nextCITData = null;
        freqGroupNumber = null;
        freqOffset = null;
        restrictedFreq = null;
        attenuations = null;
        saturation = 0;
        offsets_ms = null;
        amp_ph = null;
        nextFreqOut = 0;
        avgOverTimeApplied = false;
    }

    @Override
    public int getAccumulated(UniCommonScPreface preface) {
        AbstractReceptionProgram operation = (AbstractReceptionProgram) preface.getOperation();
        int numberOfIntegFineFreqs = 1;
        if (operation.getFineStepMultiplexingEnabled())
            numberOfIntegFineFreqs = preface.getNumberOfFineSteps();
        return Math.max(1, operation.getNumberOfPolarizations())
                * preface.getNumberOfIntegReps() * numberOfIntegFineFreqs;
    }
    @Override
    public int getReduction(UniCommonScPreface preface) {
        AbstractReceptionProgram operation = (AbstractReceptionProgram) preface.getOperation();
        return Math.max(1, operation.getNumberOfPolarizations()) * preface.getNumberOfIntegReps();
    }

    @Override
    public boolean isDataModifiedInPlace() {
        return false;
    }

    /** if get() is not invoked, then processor.get() will not be invoked too.
     * if get() returns null, then end of data
     * @return DopplerFreqData, end of measurement marker or null
     */
    @Override
    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {
        GeneralLook data = null;
        // eod is set once input returns null, so every later call keeps returning null.
        if (eod) return null; // end of data

        if (freqGroupNumber != null) {  // data is present. Distributing by internal buffer (one frequency at each invocation)
            // Emits the buffered fine steps in order. The header is built from the per-step values
            // recorded while reading the CIT.
            if (nextFreqOut < freqGroupNumber.length) {
                DopplerFreqData dopplerData;
                try {
                    OutputData outputData = fillOutputDataArray(operation, nextFreqOut);
                    dopplerData = new DopplerFreqData((ReceptionDataGroupHeader)AppSpecificForge
                            .createDataGroupHeader(processor.getOutPreface(),
                                    freqGroupNumber[nextFreqOut],
                                    offsets_ms[nextFreqOut],
                                    freqOffset[nextFreqOut],
                                    restrictedFreq[nextFreqOut],
                                    startHeight_m,
                                    attenuations[nextFreqOut],
                                    saturation,
                                    outputData.getPolsRangesMPAdB()),
                            outputData.getOutput_amp_ph());
                } catch (IllegalDataFieldException e) {
                    Util.showError("DopplerCalc: " + e);
                    return null;
                }
                nextFreqOut++;
                measurementFinalized = false;
                return dopplerData;
            } else {
                // Every fine step of the buffered CIT has been returned, so the buffer is cleared
                // and a new CIT is read below.
                init(); // frequencies were returned to the caller
            }
        }
        // ----- old CIT was emitted by this routine already ----
        int skippedPulsesBeforeCIT = 0;
        // Set when a CIT is abandoned part way, so the next start-of-CIT look does not print the
        // skipped-look summary.
        boolean skippingBadCIT = false;
        while (true) {

            // ----- Reading raw data ------
            if (nextCITData == null) {
                // Reads the candidate first look of a CIT. An end-of-measurement marker is passed
                // straight to the caller after dropping the buffer.
                AbstractDataGroup scData = processor.get();
                if (scData == null || scData.isEndOfMeasurementMarker())
                    measurementFinalized = true;
                if (scData == null) {
                    data = null;
                    break;
                }
                if (scData.isEndOfMeasurementMarker()) {
                    freqGroupNumber = null;
                    return scData;
                }
                if (scData instanceof GeneralLook)
                    data = (GeneralLook) scData;
                else throw new RuntimeException("DopplerCalc.get(): not General Reception Data on input");
            } else {
                data = nextCITData;
                nextCITData = null;
            }
            if (data == null) break; // end of main inner loop

            // ===== main work ======
            // ---- find out length of CIT ----
            preface = data.getPreface().getUniPreface();
            program =  data.getProgram();
            operation = (OpSpec_AbstractGeneralReception) program.getOperation();
            operation.estimateTimes();
            numberOfAntennas = data.getNumberOfAntennas();
            numberOfRanges = data.getNumberOfRanges();
            // A configured reference antenna beyond the antennas present falls back to the last
            // antenna.
            if (desiredRefAntIndex < numberOfAntennas)
                refAntIndex = desiredRefAntIndex;
            else
                refAntIndex = numberOfAntennas - 1;
            int numberOfIntegFineFreqs = 1;
            if (operation.getFineStepMultiplexingEnabled())
                numberOfIntegFineFreqs = preface.getNumberOfFineSteps();
            numberOfPolarizations = operation.getNumberOfPolarizations();
            numberOfIntegReps = preface.getNumberOfIntegReps();
            // Looks needed for one CIT. The reading loops below take exactly this many looks.
            int numberOfLooksInBuffer = numberOfPolarizations*numberOfIntegReps*numberOfIntegFineFreqs;
            avgOverTimeApplied = preface.isAvgOverTimeApplied();
            // A look is accepted as a CIT start only when lookNumber % numberOfInputLooksPerCIT is
            // 0. With 4 looks per CIT, looks 0, 4 and 8 start a CIT, and 1, 2 and 3 are skipped. A
            // message is shown only for the first skipped look, and a count is shown when a start
            // is found.
            int numberOfInputLooksPerCIT = preface.getNumberOfGroupsPerCIT()/operation.getNumberOfCodes();
            if (numberOfInputLooksPerCIT > 1
                    && (data.getLookNumber()+1)%numberOfInputLooksPerCIT != 1) {   // check look number
                if (skippedPulsesBeforeCIT == 0)
                    Util.showMsg("DopplerCalc: look# " + data.getLookNumber()
                        + " is skipped as it's not the start of CIT");
                   ++skippedPulsesBeforeCIT;
                continue; // inner main loop
            } else {
                if (skippingBadCIT) skippingBadCIT = false;
                else if (skippedPulsesBeforeCIT > 0) {
                    Util.showMsg("DopplerCalc: number of looks skipped before CIT = "
                            + skippedPulsesBeforeCIT);
                    skippedPulsesBeforeCIT = 0;
                }
            }
            // check the study interval and the number of pulses (main inner loop) ------
            int milliSecsBetweenLooks = (int)operation.getInterPulsePeriod(U_ms.get())*operation.getNumberOfCodes();
            int prevLookMillisec = (int) data.getTimeOffset_ms();
            freqGroupNumber = new int[numberOfIntegFineFreqs];
            freqOffset = new int[numberOfIntegFineFreqs];
            restrictedFreq = new boolean[numberOfIntegFineFreqs];
            attenuations = new int[numberOfIntegFineFreqs];
            saturation = 0;
            offsets_ms = new long[numberOfIntegFineFreqs];
            // Buffers are sized for this CIT's dimensions. Each innermost array holds
            // 2*numberOfIntegReps doubles, one re/im or amp/phase pair per repetition.
            amp_ph = new double[numberOfIntegFineFreqs][numberOfPolarizations]
                    [numberOfRanges][numberOfAntennas][2*numberOfIntegReps];
            re_im = new double[numberOfIntegFineFreqs][numberOfPolarizations]
                    [numberOfRanges][numberOfAntennas][2*numberOfIntegReps];
            double[] shiftCoeff = calcShiftCoeff(numberOfIntegReps);
            ConvolutionWindow convWindow = applyConvolution ? new HanningWindow(numberOfIntegReps) : null;
            // A radix-2 transform needs numberOfIntegReps to be a power of two.
            ComplexDoubleFFT complexFFT = new ComplexDoubleFFT_Radix2(numberOfIntegReps);
            // Input look numbers must run consecutively from the CIT's first look; this counter is
            // bumped once per look stored.
            int nextLookNo = data.getLookNumber();  // when we apply CITs, we know what look number we should read
            boolean first = true;
            // we read looks here
            for (int dopInd = 0; dopInd < numberOfIntegReps; ++dopInd) {  // Doppler values
                for (int fineFreqInd = 0; fineFreqInd < numberOfIntegFineFreqs; ++fineFreqInd) {  // for freqHop
                    for (int polInd = 0; polInd < numberOfPolarizations; ++polInd) {

                        if (!first) {  // --- reading data from the source ----
                            AbstractDataGroup scData = processor.get();
                            if ((scData == null || scData.isEndOfMeasurementMarker())
                                    && !measurementFinalized)
                                measurementFinalized  = true;
                            if (scData == null) {
                                eod = true;
                                break;
                            }
                            if (scData.isEndOfMeasurementMarker()) {
                                freqGroupNumber = null;
                                return scData;
                            }
                            if (scData instanceof GeneralLook)
                                data = (GeneralLook) scData;
                            else throw new RuntimeException("not Sounding Data on input");
                            // A program change, a look-number gap or a wrong time step abandons
                            // the whole CIT. Setting skippingBadCIT makes the outer loops break
                            // and the main loop start over.
                            if (!program.equals(data.getProgram() )) {
                                skippingBadCIT = true;
                                Util.showError("DopplerCalc: different program encountered inside of one CIT");
                                Util.showError("DopplerCalc: skipping this CIT");
                                break;
                            }
                            if (data.getLookNumber() != nextLookNo) {
                                skippingBadCIT = true;
                                Util.showError("Doppler Calculation: wrong sequence of look numbers\n"
                                        + "should be " + nextLookNo + ", but is " + data.getLookNumber());
                                Util.showError("DopplerCalc: skipping this CIT");
                                break;
                            }
                            // checking time interval between looks -----
                            int curLookMillisec = (int) data.getTimeOffset_ms();
                            // The time check is bypassed when the input has already been averaged
                            // over time.
                            if (!avgOverTimeApplied
                                    && curLookMillisec - prevLookMillisec != milliSecsBetweenLooks) { // skip bad CIT
                                skippingBadCIT = true;
                                Util.showError("DopplerCalc: time difference between raw looks "
                                        + (curLookMillisec - prevLookMillisec) + "\n"
                                        + "Should be " + milliSecsBetweenLooks + " ms " + "\n"
                                        + "Raw Looks# " + (nextLookNo - 1) * operation.getNumberOfCodes() + " and "
                                + nextLookNo * operation.getNumberOfCodes() );
                                Util.showError("DopplerCalc: skipping this CIT");
                                break; // skip this CIT
                            }
                            prevLookMillisec = curLookMillisec;
                            // -------- time interval is checked now ---
                        }
                        first = false;

                        // Per-fine-step header values are taken once, from the first polarization
                        // of the first repetition.
                        if (dopInd == 0 && polInd == 0) { // one time at CIT
                            // Group number counts whole CITs times fine steps. With 64 looks per
                            // CIT and 4 fine steps, look 130 gives 4*(130/64)+fineFreqInd = 8..11.
                            freqGroupNumber[fineFreqInd] = numberOfIntegFineFreqs*
                                    (data.getLookNumber()/numberOfLooksInBuffer)
                                    + fineFreqInd;
                            freqOffset[fineFreqInd] = (int)((ReceptionDataGroupHeader)
                                    data.getGroupHeader())
                                    .getFreqOffset(Const.getFreqOffsetUnits());
                            restrictedFreq[fineFreqInd] = data.getRestrictedFreqFlag();
                            attenuations[fineFreqInd] = data.getRxAttenuation_dB();
                            offsets_ms[fineFreqInd] = data.getTimeOffset_ms();
                        }
                        saturation = Math.max(saturation, data.getSaturation());
                        double[][] oneset_ReIm = data.getReIm();

                        // getting ReIm, not AmpPhase
                        int m = dopInd+dopInd;
                        for (int antInd = 0; antInd < numberOfAntennas; ++antInd) {
                            for (int rangeInd = 0, k = 0; rangeInd < numberOfRanges; ++rangeInd, k+=2) {
                                re_im[fineFreqInd][polInd][rangeInd][antInd][m] = oneset_ReIm[antInd][k];
                                re_im[fineFreqInd][polInd][rangeInd][antInd][m+1] = oneset_ReIm[antInd][k+1];
                            }
                        }
                        ++nextLookNo;
                    } // cycle by pols
                    if (eod || skippingBadCIT) break;
                } // cycle by frequencies
                if (eod || skippingBadCIT) break;
            } // cycle by Doppler values
            // An abandoned CIT clears the buffers and reading resumes with the next look. End of
            // data inside a CIT discards the partial CIT, and the method returns null.
            if (skippingBadCIT) {
                init();
                continue; // main loop
            } else if (eod) {
                init();
                data = null;
            } else {
                if (measurementFinalized) {
                    // The FFT output is scaled by 1/numberOfIntegReps. With more than 2
                    // repetitions, a fixed factor is added that depends on which of shift and
                    // window is enabled.
                    normalizedCoeff = 1./numberOfIntegReps;
                    if (numberOfIntegReps > 2) {
                        if (applyConvolution && applyShift)
                            normalizedCoeff *= 2.4077;
                        else if (applyConvolution)
                            normalizedCoeff *= 2.0648;
                        else if (applyShift)
                            normalizedCoeff *= 1.5703;
                    }
                    rangesPerChip = operation.getNumberOfRangesPerChip();
                }
                for(int fineFreqInd = 0; fineFreqInd < numberOfIntegFineFreqs; ++fineFreqInd) {  // Frequences
                    for (int polInd = 0; polInd < numberOfPolarizations; ++polInd) {  // Polarizations
                        for (int rangeInd = 0; rangeInd < numberOfRanges; ++rangeInd) { // Heights
                            for (int antInd = 0; antInd < numberOfAntennas; ++antInd) { // Antennas

                                // Shift and window are skipped for 2 or fewer repetitions,
                                // matching the normalization above.
                                if (numberOfIntegReps > 2) {
                                    if (applyShift)
                                        shiftData(re_im[fineFreqInd][polInd][rangeInd][antInd], shiftCoeff);
                                    if (applyConvolution)
                                        convWindow.applyComplex(re_im[fineFreqInd][polInd][rangeInd][antInd]);
                                }
                                calcDopplers(re_im[fineFreqInd][polInd][rangeInd][antInd],
                                        amp_ph[fineFreqInd][polInd][rangeInd][antInd],
                                        numberOfIntegReps, complexFFT);
                            }
                        }
                    }
                }
            }
            break; // main loop
        } // main loop
        // Reached on end of input with no complete CIT; the skipped-look count is reported before
        // finishing.
        if (data == null) {
            eod = true;
            if (skippedPulsesBeforeCIT > 0) {
                Util.showMsg("DopplerCalc: number of pulses skipped before EOF = "
                        + skippedPulsesBeforeCIT);
                skippedPulsesBeforeCIT = 0;
            }
            return null;
        }
        // The first fine step is emitted here, with the output preface derived from the input's
        // preface. The rest go out from the buffer on later calls.
        nextFreqOut = 0;
        DopplerFreqData dopplerData;
        try {
            AbstractScPreface pref = getOutPreface(data.getPreface());
            OutputData outputData = fillOutputDataArray(operation, nextFreqOut);
            dopplerData = new DopplerFreqData((ReceptionDataGroupHeader)AppSpecificForge
                    .createDataGroupHeader(pref,
                            freqGroupNumber[nextFreqOut],
                            offsets_ms[nextFreqOut],
                            freqOffset[nextFreqOut],
                            restrictedFreq[nextFreqOut],
                            startHeight_m,
                            attenuations[nextFreqOut],
                            saturation,
                            outputData.getPolsRangesMPAdB()),
                    outputData.getOutput_amp_ph());
        } catch (IllegalDataFieldException e) {
            Util.showError("DopplerCalc: " + e);
            return null;
        }
        measurementFinalized = false;
        nextFreqOut++;
        return dopplerData;
    }

    /**
     * Pairs the, possibly reduced, amplitude/phase array of one fine step with its optional
     * per-polarization, per-range MPA values.
     */
    private static class OutputData {
        private final double[][][][] output_amp_ph;
        private final int[][] polsRangesMPAdB;

        OutputData(double[][][][] output_amp_ph, int[][] polsRangesMPAdB) {
            this.output_amp_ph = output_amp_ph;
            this.polsRangesMPAdB = polsRangesMPAdB;
        }

        public double[][][][] getOutput_amp_ph() {
            return output_amp_ph;
        }

        public int[][] getPolsRangesMPAdB() {
            return polsRangesMPAdB;
        }
    }

    /**
     * Builds the output for one fine step from amp_ph, first narrowing ranges and then narrowing
     * Dopplers or computing MPA only, as the operation asks.
     */
    private OutputData fillOutputDataArray(OpSpec_AbstractGeneralReception operation, int fineFreqInd) {
        CalcMpa calcMpa = new CalcMpa(93, -80, thresholdAntDiff_dB);
        // Indexes of output_amp_ph: 1:pols, 2:ranges, 3:antennas, 4:dopplers
        double[][][][] output_amp_ph;
        // Picks numberOfRangesToOutput ranges centred on the best echo of the reference antenna
        // within [bottom, top], sliding the window back inside the limits. With bottom 10, top
        // 100, size 20 and best 12: first = 2 and last = 21, which becomes 10..29.
        if (operation.isHeightReduced()) {
            int bottom = operation.getIndexBottomOfRangeWindow();
            int top = operation.getIndexTopOfRangeWindow();
            int numberOfRangesToOutput = operation.getReducedHeightSize();
            int bestRangeIndex = DopplerFreqData.findRangeIndexOfBestEcho(bottom, top, 0, refAntIndex,
                    amp_ph[fineFreqInd], numberOfIntegReps, rangesPerChip);
            int firstIndex = bestRangeIndex - numberOfRangesToOutput / 2;
            int lastIndex = firstIndex + numberOfRangesToOutput - 1;
            if (firstIndex < bottom) {
                lastIndex += bottom - firstIndex;
                firstIndex = bottom;
            } else if (lastIndex > top) {
                firstIndex -= lastIndex - top;
                lastIndex = top;
            }
            // startHeight_m changes only on this path and otherwise keeps its previous value. The
            // 0.01 keeps a range just below a whole metre from being truncated down.
            startHeight_m = (int) (preface.getRangeByIndex(firstIndex, U_m.get()) + 0.01);
            // amp_ph are indexed: 1-st: fineFreq index, 2-nd: polarization,
            // 3-rd: range number, 4. Antennas 5: Dopplers
            output_amp_ph = new double[numberOfPolarizations][numberOfRangesToOutput][][];
            for (int i = 0; i < numberOfPolarizations; ++i) { // polarization
                for (int j = firstIndex, k = 0; j <= lastIndex; ++j) {
                    // Range rows are shared with amp_ph, not copied, so the Doppler reduction
                    // below also replaces the antenna rows held in amp_ph for this fine step.
                    output_amp_ph[i][k++] = amp_ph[fineFreqInd][i][j];
                }
            }
        } else output_amp_ph = amp_ph[fineFreqInd];
        int[][] polsRangesMPAdB = null;
        if (operation.isDopplerReduced()) // only Dopplers in the middle are kept
        {
            int numberOfDopplersToOutput = operation.getNumberOfDopplersToOutput();
            // Works on the ranges left after any height reduction.
            int numberOfRangesToOutput = output_amp_ph[0].length;
            polsRangesMPAdB = new int[numberOfPolarizations][numberOfRangesToOutput];
            for (int i = 0; i < numberOfPolarizations; ++i) {
                for (int j = 0; j < numberOfRangesToOutput; ++j) {
                    // MPA is computed from the full Doppler series before they are cut. A rejected
                    // result is stored as 127.
                    MpaCalcResult result = calcMpa.runAmpPhase(output_amp_ph[i][j]);
                    if (result.isDataAccepted())
                        polsRangesMPAdB[i][j] = result.getMpa_dB();
                    else polsRangesMPAdB[i][j] = 127;
                    for (int k = 0; k < numberOfAntennas; ++k) {
                        double[] dopplers = new double[2 * numberOfDopplersToOutput];
                        // selecting Dopplers, not averaging
                        int startIndex = Math.max(0, numberOfIntegReps / 2)
                                - (numberOfDopplersToOutput + 1) / 2;
                        startIndex = Math.max(0, startIndex);
                        int endIndex = startIndex + numberOfDopplersToOutput - 1;
                        for (int ind = startIndex, m = 0; ind <= endIndex; ++ind, m += 2) {
                            dopplers[m] = output_amp_ph[i][j][k][2 * ind];
                            dopplers[m + 1] = output_amp_ph[i][j][k][2 * ind + 1];
                        }
                        output_amp_ph[i][j][k] = dopplers;
                    }
                }
            }
        } else if (operation.isMpaStored()) {
            int numberOfRangesToOutput = output_amp_ph[0].length;
            polsRangesMPAdB = new int[numberOfPolarizations][numberOfRangesToOutput];
            for (int i = 0; i < numberOfPolarizations; ++i) {
                for (int j = 0; j < numberOfRangesToOutput; ++j) {
                    MpaCalcResult result = calcMpa.runAmpPhase(output_amp_ph[i][j]);
                    if (result.isDataAccepted())
                        polsRangesMPAdB[i][j] = result.getMpa_dB();
                    else polsRangesMPAdB[i][j] = 127;
                }
            }
        } // else no reduction has been performed
        return new OutputData(output_amp_ph, polsRangesMPAdB);
    }

    /** @param length number of complex numbers
     * @return new coefficients */
    private double[] calcShiftCoeff(int length) {
        // Coefficient i is cos(pi*i/length) - i*sin(pi*i/length), interleaved as re, im, for
        // length complex samples.
        double[] coeff = new double[2 * length];
        for (int i = 0, j = 0; i < length; ++i, j += 2) {
            coeff[j] = Math.cos(Math.PI * i / length);
            coeff[j + 1] = - Math.sin(Math.PI * i / length);
        }
        return coeff;
    }

    /* This is multiplication by exp(- Pi*i*k/length) sequence
       Antennas data must be given in ReIm format */
    private void shiftData(double[] antData, double[] shiftCoeff) {
        for (int i = 0, j = 0; i < shiftCoeff.length/2; ++i, j += 2) {
            double re = antData[j]*shiftCoeff[j] - antData[j+1]*shiftCoeff[j+1];
            antData[j+1] = antData[j]*shiftCoeff[j+1] + antData[j+1]*shiftCoeff[j];
            antData[j] = re;
        }
    }

    /* calculating of Dopplers by means of normalized FFT of real*imag format parts of data
    And then transforming the result to amp_ph format. Output is in amp_ph format. */
    private void calcDopplers(double[] antDataReIm, double[] antDataAP, int len,
                                     ComplexDoubleFFT complexFFT) {
        if (len > 1) {
            complexFFT.transform(antDataReIm);   // is invoked for each antenna, range, pol, freqHop
            // swapping halves of FFT result
            for (int i = 0, k = len; i < len; ++i) {
                double val = antDataReIm[i];
                antDataReIm[i] = antDataReIm[k];
                antDataReIm[k++] = val;
            }
            for(int i = 0, k = 0; i < len; ++i, k+=2) {
                // Normalization uses the coefficient chosen in get() for the current measurement.
                antDataReIm[k] *= normalizedCoeff;
                antDataReIm[k+1] *= normalizedCoeff;
            }
        }
        for (int i = 0; i < 2 * len; i += 2) {
            antDataAP[i] = Math.sqrt(antDataReIm[i] * antDataReIm[i]
                    + antDataReIm[i + 1] * antDataReIm[i + 1]);
            antDataAP[i+1] = Math.toDegrees(R2.phaseAngle(antDataReIm[i], antDataReIm[i + 1]));
            // Phases are in degrees, and any value outside [0, 360) is stored as 0.
            if (antDataAP[i+1] >= 360.) antDataAP[i+1] = 0.;
            if (antDataAP[i+1] <  0) antDataAP[i+1] = 0.;
        }
    }

}
