/*
 * Reads input Doppler groups in pairs, one per precision-ranging frequency, and emits one ionogram
 * group per pair. For each polarization and range, the Doppler line is chosen from the first
 * frequency's spectra alone. The antennas' amplitude and phase at that line are then turned into
 * complex values for both frequencies. The first frequency's values go through full multibeam
 * angle-of-arrival processing, and the second frequency's processing reuses the resulting beam
 * direction; the wrapped difference of their summed in-phase phases is stored in degrees. Two
 * multibeam processors are obtained and configured at the start of each measurement and released
 * when a null or end-of-measurement marker arrives.
 */
package IxreDor.Data.ScData;

import General.BeamDirection;
import General.IllegalDataFieldException;
import General.Quantities.U_kHz;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniCommonScPreface;
import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * Class processes AbstractDataGroup
 * and calculates Ionogram (main component)
 * We expect that it works at AoA processing mode
 */
public class IonogramCalcWithPrecisionRanging extends ScienceDataOperator {

    protected static final boolean ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE = Const.getAngleOfArrivalProcessingPossible();
    public static final int MAX_NUMBER_OF_ANTENNAS = IonogramCalc.MAX_NUMBER_OF_ANTENNAS;
    /**
     * Shares the single-bit antenna masks built by IonogramCalc.
     */
    public static final int[] BIT_MASK = IonogramCalc.BIT_MASK;

    // output data
    protected short[][] doppler;
    /**
     * Phase difference in degrees between the two frequencies, indexed [polarization][range].
     */
    protected double[][] phase;
    protected double iono_amp_ph[][][][];
    //
    // AoA processor
    protected MultibeamProcessor multibeamProcessor;
    // Beam direction
    protected BeamDirection beamDirection = new BeamDirection();
    // second AoA processor for 2nd precisison ranging frequency
    protected MultibeamProcessor multibeamProcessor2;
    // Beam direction
    protected BeamDirection beamDirection2 = new BeamDirection();
    //
    // data dimensions
    private int numberOfPolarizations, numberOfRanges, numberOfDopplers, numberOfAntennas;
    //
    private boolean[] enabledAntennas = new boolean[MAX_NUMBER_OF_ANTENNAS];
    //
    // control data
    protected boolean measurementFinalized = true;
    //
    // we expect that it works at AoA in Multibeam mode,
    // otherwise the constructor throws RuntimeException
    public IonogramCalcWithPrecisionRanging() {
        // Fails at construction, because get needs multibeam processors from AppSpecificForge for
        // every pair.
        if (!ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE) {
            throw new RuntimeException("Precision Ranging ionogram requires Multibeam processing enabled");
        }
    }
    //
    // visible functions
    @Override
    public String[][] getParameters() {
        return new String[][] {
        };
    }

    //
    @Override
    public void init() {
        super.init();
        doppler = null;
        iono_amp_ph = null;
        phase = null;
    }
    //
    @Override
    public int getAccumulated(UniCommonScPreface preface) {
        // Both getAccumulated and getReduction report the reception program's number of fine
        // steps, read from the preface's operation.
        AbstractReceptionProgram operation = (AbstractReceptionProgram)preface.getOperation();
        return operation.getNumberOfFineSteps();
    }
    @Override
    public int getReduction(UniCommonScPreface preface) {
        AbstractReceptionProgram operation = (AbstractReceptionProgram)preface.getOperation();
        return operation.getNumberOfFineSteps();
    }
    @Override
    public boolean isDataModifiedInPlace() {
        return false;
    }
    //
    /**
     * Get function exemplar
     *
     * @return IonogramFreqData if exists
     */
    @Override
    public AbstractDataGroup get() throws RequestForChangeDataProcessingException, InterruptedException {

        AbstractDataGroup abstractData = null;
        AbstractDataGroup abstractData2 = null;
        GeneralReceptionDataGroup data = null;
        GeneralReceptionDataGroup data2 = null;
        IonogramFreqData ionoData = null;
        DopplerFreqData dopplerData = null;
        DopplerFreqData dopplerData2 = null;

        if (eod) {
            return null;
        }

        abstractData = processor.get();
        if (abstractData != null
                && !abstractData.isEndOfMeasurementMarker()) {
            // A second read follows only when the first one is real data; the two are taken as the
            // first and second frequency of one pair.
            abstractData2 = processor.get();
            if (abstractData2 != null
                    && !abstractData2.isEndOfMeasurementMarker()) {
                data = (GeneralReceptionDataGroup)abstractData;
                // If either group of the pair is not Doppler data, the stream ends at once with no
                // output.
                if (!(data instanceof DopplerFreqData)) {
                    Util.showError("IonogramCalcWithPrecisionRanging: First frequency is not a Doppler Data object\nStop processing");
                    eod = true;
                    return null;
                }
                data2 = (GeneralReceptionDataGroup)abstractData2;
                if (!(data2 instanceof DopplerFreqData)) {
                    Util.showError("IonogramCalcWithPrecisionRanging: Second frequency is not a Doppler Data object\nStop processing");
                    eod = true;
                    return null;
                }
                //
                dopplerData = (DopplerFreqData)data;
                dopplerData2 = (DopplerFreqData)data2;
                //
                // initialize at start of measurement
                if (measurementFinalized) {
                    initAtStartOfMeas(dopplerData);
                    if (multibeamProcessor == null) {
                        multibeamProcessor = AppSpecificForge.getMultibeamProcessor();
                    }
                    UniPreface preface = data.getPreface().getUniPreface();
                    multibeamProcessor.setSystem(preface, data.getStartTime());
                    // second AoA processor for 2nd frequency
                    if (multibeamProcessor2 == null) {
                        multibeamProcessor2 = AppSpecificForge.getMultibeamProcessor();
                    }
                    multibeamProcessor2.setSystem(preface, data.getStartTime());
                    measurementFinalized = false;
                }
                doppler = new short[numberOfPolarizations][numberOfRanges];
                iono_amp_ph = new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2];
                phase = new double[numberOfPolarizations][numberOfRanges];
                // Frequencies are set for every pair from each group's applied frequency in kHz,
                // so processor 1 follows the first group and processor 2 the second.
                multibeamProcessor.setFreq_kHz(dopplerData.getAppliedFreq(U_kHz.get()));
                multibeamProcessor2.setFreq_kHz(dopplerData2.getAppliedFreq(U_kHz.get()));
                //
                double[] re = new double[numberOfAntennas];
                double[] im = new double[numberOfAntennas];
                double[] re2 = new double[numberOfAntennas];
                double[] im2 = new double[numberOfAntennas];
                //
                double[][][][] amp_ph = null;
                short bestDopInd;
                for (int polInd = 0; polInd < numberOfPolarizations; polInd++) {
                    for (int rangeInd = 0; rangeInd < numberOfRanges; rangeInd++) {
                        amp_ph = dopplerData.amp_ph;
                        // Only the first frequency decides the Doppler line; the same index is
                        // then used to read the second frequency's spectra.
                        doppler[polInd][rangeInd] = bestDopInd = (short)
                                IonogramCalc.findBestDoppler(amp_ph[polInd][rangeInd],
                                                 numberOfAntennas, numberOfDopplers, enabledAntennas);
                        //
                        // simply get amplitude and phase for best Doppler for purpose of Ionogram
                        double amp, ph;
                        for (int antInd = 0; antInd < numberOfAntennas; antInd++) {
                            iono_amp_ph[polInd][rangeInd][antInd][0] =
                                    dopplerData.amp_ph[polInd][rangeInd][antInd][bestDopInd+bestDopInd+0];
                            iono_amp_ph[polInd][rangeInd][antInd][1] =
                                    dopplerData.amp_ph[polInd][rangeInd][antInd][bestDopInd+bestDopInd+1];
                            // generate data for AoA processing
                            amp = dopplerData.amp_ph[polInd][rangeInd][antInd][bestDopInd+bestDopInd+0];
                            // Stored phases are in degrees; converting to radians turns amplitude
                            // A with phase 90 into re about 0 and im A.
                            ph = Math.toRadians(dopplerData.amp_ph[polInd][rangeInd][antInd][bestDopInd+bestDopInd+1]);
                            re[antInd] = amp*Math.cos(ph);
                            im[antInd] = amp*Math.sin(ph);
                        }
                        //
                        // AoA processing
                        beamDirection = multibeamProcessor.run(re, im);
                        //
                        // get phases from second data frequency line with fixed position of Doppler line
                        for (int antInd = 0; antInd < numberOfAntennas; antInd++) {
                            amp = dopplerData2.amp_ph[polInd][rangeInd][antInd][bestDopInd+bestDopInd+0];
                            ph = Math.toRadians(dopplerData2.amp_ph[polInd][rangeInd][antInd][bestDopInd+bestDopInd+1]);
                            re2[antInd] = amp*Math.cos(ph);
                            im2[antInd] = amp*Math.sin(ph);
                        }
                        // AoA processing for second frequency
                        beamDirection2 = multibeamProcessor2.runOne(re2, im2, beamDirection);
                        //
                        // save phase difference
                        double delta = beamDirection.summedInPhasePhase-beamDirection2.summedInPhasePhase;
                        while (delta < 0.0) {
                            delta += 2*Math.PI;
                        }
                        phase[polInd][rangeInd] = Math.toDegrees(delta);
                    }
                }
                try {
                    ReceptionDataGroupHeader groupHeader = (ReceptionDataGroupHeader)(data.getGroupHeader().clone());
                    // two input frequencies make one output group
                    groupHeader.putGroupNumber(groupHeader.getGroupNumber()/2);
                    groupHeader.setPreface(getOutPreface(groupHeader.getPreface()));
                    ionoData = new IonogramFreqData<>(groupHeader, doppler, iono_amp_ph, phase);
                }
                catch (IllegalDataFieldException e) {
                    Util.showError(e.toString()+"\n"+"Stop procesiing");
                }

                if (ionoData == null) {
                    eod = true;
                }
                return ionoData;
            }

            // Reached when the second read is null or an end marker; both processors are released
            // and set to null so the next measurement obtains fresh ones, and that second read is
            // returned instead of an ionogram.
            if (!measurementFinalized) {
                multibeamProcessor.release();
                multibeamProcessor2.release();
                multibeamProcessor = null;
                multibeamProcessor2 = null;
                measurementFinalized = true;
            }

            return abstractData2;
        }

        // Same release when the first read is null or an end marker, which is then forwarded.
        if (!measurementFinalized) {
            multibeamProcessor.release();
            multibeamProcessor2.release();
            multibeamProcessor = null;
            multibeamProcessor2 = null;
            measurementFinalized = true;
        }

        return abstractData;
    }

    /**
     * Caches dimensions and the antenna-enable mask from the first group of a measurement; bit i
     * of the mask lets antenna i count toward the Doppler line choice.
     */
    private void initAtStartOfMeas(DopplerFreqData data) {
        OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)data.getOperation();
        numberOfPolarizations = data.getNumberOfPolarizations();
        numberOfRanges = data.getNumberOfRanges();
        numberOfAntennas = data.getNumberOfAntennas();
        numberOfDopplers = data.getNumberOfDopplers();
        int antennaEnableMask = operation.getAntennaOption();
        for (int i = 0; i < numberOfAntennas; i++) {
            if ((antennaEnableMask & BIT_MASK[i]) != 0) {
                enabledAntennas[i] = true;
            }
            else {
                enabledAntennas[i] = false;
            }
        }
    }
    //
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Releases any processor still held when the object is collected before an end of
        // measurement was seen.
        if (multibeamProcessor != null) {
            multibeamProcessor.release();
        }
        if (multibeamProcessor2 != null) {
            multibeamProcessor2.release();
        }
    }
}
