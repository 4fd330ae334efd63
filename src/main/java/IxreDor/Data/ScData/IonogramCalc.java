/*
 * Turns each Doppler-spectrum group pulled from the upstream processor into one ionogram group.
 * For every polarization and range it picks the Doppler line with the largest summed amplitude
 * over the enabled antennas, then keeps each antenna's amplitude and phase at that line.
 * Dimensions, station, start time and the antenna-enable mask are read from the first Doppler
 * group of a measurement and reused until a null or end-of-measurement marker arrives; that input
 * re-arms initialization and is passed on unchanged. When angle-of-arrival processing is possible
 * without phase analysis, extra O and X polarization components are built from two antennas that
 * the orbital model picks for the group's time. A non-Doppler input or a header error ends the
 * stream.
 */
package IxreDor.Data.ScData;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.CalcPol;
import IxreDor.Data.OrbitalIx;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

/**
 * Class processes AbstractDataGroup
 * and calculates Ionogram (main component)
 * It works if data type is DopplerFreqData!!!
 */
public class IonogramCalc extends ScienceDataOperator {

    protected static final IxreDor_ControlPar cp = Const.getCP();
    public static final int MAX_NUMBER_OF_ANTENNAS = Const.getMaxNumberOfAntennas();
    /**
     * Filled once in the static block with single-bit masks 1, 2, 4 and so on, so BIT_MASK[i]
     * tests antenna i in an antenna-enable mask.
     */
    public static final int[] BIT_MASK = new int[MAX_NUMBER_OF_ANTENNAS];
    //
    protected static final boolean ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE = Const.getAngleOfArrivalProcessingPossible();
    protected static final boolean ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS = Const.getAngleOfArrivalUsePhaseAnalysis();
    /**
     * Selects the O/X polarization output in get; true only when angle-of-arrival processing is
     * possible and phase analysis is not used.
     */
    protected static final boolean ALA_TIS_PROJECT = ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE && !ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS;
    //
    static {
        BIT_MASK[0] = 1;
        for (int i = 1; i < MAX_NUMBER_OF_ANTENNAS; i++) {
            // Each entry doubles the previous one, so BIT_MASK[i] equals 1 << i; for example
            // BIT_MASK[3] is 8.
            BIT_MASK[i] = BIT_MASK[i-1] << 1;
        }
    }
    //
    // input data
    private UniPreface uniPreface;
    /**
     * Captured per measurement by initAtStartOfMeas; station and start time feed the orbital
     * lookup for the O/X components.
     */
    private AbstractStation station;
    private TimeScale startTime;
    private IonoDataBinFormatIx binFormat;
    //
    // output data
    protected short doppler[][];
    /**
     * Per-group output indexed [polarization][range][antenna][0 amplitude, 1 phase], taken at the
     * chosen Doppler line; doppler holds that line index per [polarization][range].
     */
    protected double iono_amp_ph[][][][];
    //
    // data dimensions
    private int numberOfPolarizations, numberOfRanges, numberOfDopplers, numberOfAntennas;
    //
    private boolean[] enabledAntennas = new boolean[MAX_NUMBER_OF_ANTENNAS];
    //
    // control data
    protected boolean measurementFinalized = true;
    protected static boolean debug = true;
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
        // Drops the output arrays on re-initialization; get allocates them again for each group.
        doppler = null;
        iono_amp_ph = null;
    }
    //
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
        GeneralReceptionDataGroup data = null;
        IonogramFreqData ionoData = null;
        DopplerFreqData dopplerData = null;

        // Once the stream has ended, every further call returns null without pulling from the
        // upstream processor.
        if (eod) {
            return null;
        }

        abstractData = processor.get();
        if (abstractData != null
                && !abstractData.isEndOfMeasurementMarker()) {
            data = (GeneralReceptionDataGroup)abstractData;

            // on input - Doppler data
            // on output - Ionogram data
            if (data instanceof DopplerFreqData) {
                dopplerData = (DopplerFreqData)data;
                // True before the first group and after each end marker, so the first Doppler
                // group of every measurement sets the dimensions and the antenna mask.
                if (measurementFinalized) {
                    initAtStartOfMeas(dopplerData);
                    measurementFinalized = false;
                }
                // Fresh arrays are made for each group, so filling the next group never overwrites
                // arrays already handed to the previous output.
                doppler = new short[numberOfPolarizations][numberOfRanges];
                iono_amp_ph = new double[numberOfPolarizations][numberOfRanges][numberOfAntennas][2];
                double[][][][] amp_ph = dopplerData.amp_ph;
                short dopInd;
                for (int polInd = 0; polInd < numberOfPolarizations; polInd++) {
                    for (int rangeInd = 0; rangeInd < numberOfRanges; rangeInd++) {
                        doppler[polInd][rangeInd] = dopInd = (short)
                                findBestDoppler(amp_ph[polInd][rangeInd],
                                                numberOfAntennas, numberOfDopplers, enabledAntennas);
                        for (int antInd = 0; antInd < numberOfAntennas; antInd++) {
                            iono_amp_ph[polInd][rangeInd][antInd][0] = amp_ph[polInd][rangeInd][antInd][dopInd+dopInd+0];
                            iono_amp_ph[polInd][rangeInd][antInd][1] = amp_ph[polInd][rangeInd][antInd][dopInd+dopInd+1];
                        }
                    }
                }
                try {
                    // The output preface is set on a clone, leaving the input group's own header
                    // as it was.
                    ReceptionDataGroupHeader groupHeader = (ReceptionDataGroupHeader)(data.getGroupHeader().clone());
                    groupHeader.setPreface(getOutPreface(groupHeader.getPreface()));

                    if (ALA_TIS_PROJECT) {
                        ionoData = createIonoFreqDataForAlaTISwithNonDirectionalBin(dopplerData, groupHeader, doppler, iono_amp_ph);
                    } else {
                        ionoData = new IonogramFreqData<>(groupHeader, doppler, iono_amp_ph, null);
                    }
                }
                catch (IllegalDataFieldException e) {
                    Util.showError(e.toString()+"\n"+"Stop procesiing");
                }
            }
            else {
                Util.showError("IonogramCalc: not Doppler Data on input\nStop processing");
            }

            // A missing output, from a non-Doppler input or a header error, marks end of data, so
            // this null is the last thing returned.
            if (ionoData == null) {
                eod = true;
            }
            return ionoData;
        }

        // A null or end-of-measurement marker reaches here; setting the flag forces
        // re-initialization on the next measurement, and the marker itself is forwarded
        // downstream.
        if (!measurementFinalized) {
            measurementFinalized = true;
        }

        return abstractData;
    }
    //
    private IonogramFreqData createIonoFreqDataForAlaTISwithNonDirectionalBin(
            DopplerFreqData data,
            ReceptionDataGroupHeader groupHeader,
            short[][] doppler,
            double[][][][] iono_amp_ph)
    throws IllegalDataFieldException {

        double[][][][] amp_ph = data.amp_ph;

        // Absolute time of this group is the measurement start plus the group's offset, both in
        // milliseconds; start 1000 ms with offset 250 ms gives 1250 ms.
        TimeScale time = new TimeScale(startTime.getTimeInMilliSeconds()+data.getGroupHeader().getStartOffset_ms());

        OrbitalIx orbital = Const.getUniqueStationProject()
                          ? AppSpecificForge.getOrbital()
                          : AppSpecificForge.getOrbital(station);

        // The orbital model returns two antenna numbers counted from 1, hence the subtraction to
        // get array indices; numbers 2 and 3 become indices 1 and 2.
        int[] ants = orbital.getTwoAntennasForPolCalc(time);
        int ant1Index = ants[0]-1;
        int ant2Index = ants[1]-1;

        short[] oDoppler = new short[numberOfRanges];
        double[][] oAmpPhase = new double[numberOfRanges][2];
        short[] xDoppler = new short[numberOfRanges];
        double[][] xAmpPhase = new double[numberOfRanges][2];

        // load data for two antennas
        double[][] ant1Data = new double[numberOfDopplers][2];
        double[][] ant2Data = new double[numberOfDopplers][2];
        double[][] oData = new double[numberOfDopplers][2];
        double[][] xData = new double[numberOfDopplers][2];

        // The four Doppler-length buffers are reused for every range, and only polarization 0 of
        // the input feeds the O/X calculation.
        for (int rangeInd = 0; rangeInd < numberOfRanges; rangeInd++) {
            for (int dopplerInd = 0; dopplerInd < numberOfDopplers; dopplerInd++) {
                ant1Data[dopplerInd][0] = amp_ph[0][rangeInd][ant1Index][dopplerInd+dopplerInd+0];
                ant1Data[dopplerInd][1] = amp_ph[0][rangeInd][ant1Index][dopplerInd+dopplerInd+1];
                ant2Data[dopplerInd][0] = amp_ph[0][rangeInd][ant2Index][dopplerInd+dopplerInd+0];
                ant2Data[dopplerInd][1] = amp_ph[0][rangeInd][ant2Index][dopplerInd+dopplerInd+1];
            }
            // CalcPol.calc derives O and X spectra from the two antennas' spectra; each then gets
            // its own best line by amplitude, so O and X may land on different Doppler lines.
            CalcPol.calc(ant1Data, ant2Data, oData, xData);
            short oDopIndex = (short)findBestDopplerForPolData(oData, numberOfDopplers);
            short xDopIndex = (short)findBestDopplerForPolData(xData, numberOfDopplers);
            oDoppler[rangeInd] = oDopIndex;
            xDoppler[rangeInd] = xDopIndex;
            oAmpPhase[rangeInd][0] = oData[oDopIndex][0];
            oAmpPhase[rangeInd][1] = oData[oDopIndex][1];
            xAmpPhase[rangeInd][0] = xData[xDopIndex][0];
            xAmpPhase[rangeInd][1] = xData[xDopIndex][1];
        }

        // The plain ionogram arrays are kept alongside the O and X line indices and their
        // amplitude-phase pairs.
        return new IonogramFreqData<>(groupHeader, doppler, iono_amp_ph, oDoppler, oAmpPhase, xDoppler, xAmpPhase);
    }
    //
    private void initAtStartOfMeas(DopplerFreqData data) {
        // Runs once per measurement; later groups of the same measurement are assumed to share
        // these dimensions, because get sizes its arrays from them.
        uniPreface = data.getPreface().getUniPreface();
        station = uniPreface.getStation();
        startTime = uniPreface.getStartTime();
        binFormat = cp.getUtil().getIonoDataBinFormat(getOutPreface(data.getPreface()).getUniPreface().getBinFormat());
        numberOfPolarizations = data.getNumberOfPolarizations();
        numberOfRanges = data.getNumberOfRanges();
        numberOfAntennas = data.getNumberOfAntennas();
        numberOfDopplers = data.getNumberOfDopplers();
        OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)data.getOperation();
        int antennaEnableMask = operation.getAntennaOption();
        // Bit i of the operation's antenna option enables antenna i; for mask 5 (binary 101),
        // antennas 0 and 2 count toward the Doppler choice and antenna 1 does not, though its
        // amplitude and phase are still copied.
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
    /**
     * Get index of Doppler line with inmaximumn amplitude
     * @param amp_ph - amplitude and phase lines for few antennas
     * @param numberOfAntennas -  number of antennas
     * @param numberOfDopplers - number of Doppler lines
     * @param enabledAntennas - true for enabled antennas
     * @return Doppler line index
     */
    public static int findBestDoppler(double[][] amp_ph, int numberOfAntennas, int numberOfDopplers,
                                      boolean[] enabledAntennas) {

        int dopInd, ant;
        double tmpAmp, bestAmp;
        // Because the start value is below zero, the first line whose summed amplitude is not
        // below zero replaces the middle-index default; that default survives only if no line sums
        // above -1.
        bestAmp = -1;
        dopInd = numberOfDopplers/2;
        for (int dop = 0; dop < numberOfDopplers; dop++) {
            tmpAmp = 0;
            for (ant = 0; ant < numberOfAntennas; ant++) {
                if (enabledAntennas[ant]) {
                    // Each row of amp_ph is one antenna's interleaved spectrum, so the amplitude
                    // of line dop sits at index 2*dop.
                    tmpAmp += amp_ph[ant][dop+dop];
                }
            }
            // The strict comparison keeps the earliest line on ties, so sums 3, 5, 5 give index 1.
            if (tmpAmp > bestAmp) {
                bestAmp = tmpAmp;
                dopInd = dop;
            }
        }

        return dopInd;
    }

    /**
     * Picks the line with the largest value in column 0 of polData, using the same start value,
     * default index and earliest-wins tie rule as findBestDoppler.
     */
    public static int findBestDopplerForPolData(double[][] polData, int numberOfDopplers) {

        int dopInd;
        double bestAmp;
        bestAmp = -1;
        dopInd = numberOfDopplers/2;
        for (int dop = 0; dop < numberOfDopplers; dop++) {
            if (polData[dop][0] > bestAmp) {
                bestAmp = polData[dop][0];
                dopInd = dop;
            }
        }

        return dopInd;
    }
}
