/*
 * Exports one summary row per processed look of a measurement to a text file. export() opens the
 * input with UMSReader, requires reception data in the time domain or averaged over time, creates
 * the writer and starts a low-priority science data processor thread that uses this object as both
 * source and sink. The thread pulls records through getAbstractData and returns looks to
 * putAbstractData, which fixes antenna and range counts and writes the header on the first look,
 * then derives the needed arrays and writes a row. A null look or an exception ends the run in
 * exportFinish, which reports the outcome, closes reader and writer and clears the busy flag.
 */
package IxreDor.Data.ScData;

import General.Complex;
import General.Distribution;
import General.ExtMath;
import General.FileRW;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

import edu.zenvero.ssl.utils.Formatter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import jnt.FFT.ComplexDoubleFFT;
import jnt.FFT.ComplexDoubleFFT_Mixed;
import jnt.FFT.ComplexDoubleFFT_Radix2;

public class ExportLookData implements DataProducer, DataConsumer {
    /**
     * Control parameters; startProcessor takes the offline global processing parameters and the
     * measurement writer parameters from them.
     */
    public static final IxreDor_ControlPar cp;

    static {
        cp = Const.getCP();
    }

    public static final int OP_SOUNDING = Const.getOpCodeSounding();

    private static final String PROCESS_NAME = "ExportDataProcessor_";
    /**
     * Shared by all instances; the synchronized getter gives each started processor a distinct
     * thread name, e.g. "ExportDataProcessor_0", then "ExportDataProcessor_1".
     */
    private static int nextProcessorNumber = 0;

    private static synchronized int getNextProcessorNumber() {
        return nextProcessorNumber++;
    }

    /**
     * Only MODE_DERIVATIVES leads to output rows here; NUMBER_OF_EXPORT_MODES is the exclusive
     * bound the constructor checks against.
     */
    public static final int MODE_DATA = 0;
    public static final int MODE_DERIVATIVES = 1;
    public static final int NUMBER_OF_EXPORT_MODES = 2;
    /**
     * Derivative codes 0 to 3; NUMBER_OF_DERIVATIVES is their exclusive bound and each code also
     * selects an output file suffix in getDerivativeName.
     */
    public static final int DERIVATIVES_MAX_MAG = 0;
    public static final int DERIVATIVES_SPECTRUM_MAX_MAG = 1;
    public static final int DERIVATIVES_MAX_RE = 2;
    public static final int DERIVATIVES_SPECTRUM_MAX_RE = 3;
    public static final int NUMBER_OF_DERIVATIVES = 4;
    /**
     * Any non-negative value is a zero-based antenna index, shown in the header as "Antenna " plus
     * index + 1.
     */
    public static final int ALL_ANTENNAS = -1;

    private String filename;
    private int antenna;
    private int exportMode;
    /**
     * Order also gives the column order of each antenna block, and the first code names the output
     * file.
     */
    private int[] whatToExport; // most important first
    private UMSReader fr;
    private String outputFilename;
    private UniPreface preface;
    private AbstractProgram program;
    private GeneralLook look;
    private int numberOfAntennas;
    private int numberOfRanges;
    /**
     * Each array is indexed [antenna][2 * range + component] with interleaved pairs; re_im is
     * taken fresh from each look, the others are allocated on the first look and reused.
     */
    private double[][] re_im;
    private double[][] magPh;
    private double[][] spectrumReIm;
    private double[][] spectrumMagPh;
    /**
     * Set by the constructor from the requested codes so calcDerivativeData computes only the
     * arrays some code reads.
     */
    private boolean needMagPh;
    private boolean needSpectrumReIm;
    private boolean needSpectrumMagPh;
    private BufferedWriter bw;

    /**
     * Rejects a bad mode, a null or empty code list, any code outside 0 to 3 and a negative
     * antenna other than ALL_ANTENNAS; duplicate codes are accepted and give repeated columns.
     */
    public ExportLookData(int exportMode, int[] whatToExport, int antenna) {
        if (exportMode < 0 || exportMode >= NUMBER_OF_EXPORT_MODES)
            throw new IllegalArgumentException("illegal export mode, " + exportMode);
        if (whatToExport == null)
            throw new IllegalArgumentException("*whatToExport* is null");
        if (whatToExport.length == 0)
            throw new IllegalArgumentException("whatToExport.length is zero");
        // Cleared before the loop so each flag ends up true only if some requested code sets it.
        needMagPh = false;
        needSpectrumReIm = false;
        needSpectrumMagPh = false;
        for (int i = 0; i < whatToExport.length; i++) {
            if (whatToExport[i] < 0 || whatToExport[i] >= NUMBER_OF_DERIVATIVES)
                throw new IllegalArgumentException("illegal derivative code, " + whatToExport[i]);
            setDerivativeDataTypeNeeded(whatToExport[i]);
        }
        if (antenna != ALL_ANTENNAS && antenna < 0)
            throw new IllegalArgumentException("illegal antenna, " + antenna);
        this.exportMode = exportMode;
        this.whatToExport = whatToExport;
        this.antenna = antenna;
    }

    /**
     * False until the first look has fixed the array sizes and written the header.
     */
    private boolean exportWriterInit = false;
    /**
     * Holds the first error text; while non-null, getAbstractData returns null instead of reading
     * further records.
     */
    private String errMsg = null;
    /**
     * True from just before the processor starts until exportFinish runs.
     */
    private boolean exportIsWorking;

    /**
     * Returns as soon as the processor thread is started; a call while a run is busy shows an
     * error and starts nothing.
     */
    public synchronized void export(String filename, DataProcessing dataProcessing) {
        if (filename == null)
            throw new IllegalArgumentException("filename is null");
        if (dataProcessing == null)
            throw new IllegalArgumentException("dataProcessing is null");
        this.filename = filename;
        if (exportIsWorking) {
            Util.showError("Attempt to run export on " + getClass().getName() + " instance while previous export is in progress");
            return;
        }
        // Clears results of a previous run so the arrays are reallocated for the new file's
        // antenna and range counts.
        re_im = null;
        magPh = null;
        spectrumReIm = null;
        spectrumMagPh = null;
        fr = null;
        bw = null;
        exportWriterInit = false;
        errMsg = null;
        // On a failed open or writer creation, exportFinish shows the stored message and closes
        // whatever was already opened.
        if (!exportReaderInit())
            exportFinish();
        else
            startProcessor(dataProcessing);
    }

    /**
     * Picks the processor for the file's operation code and gives it a message built from the
     * file's program, the requested processing, the steps already applied and the global and
     * writer parameters.
     */
    private boolean startProcessor(DataProcessing dataProcessing) {
        UniPreface preface = fr.getPreface().getUniPreface();
        AbstractProgram program = preface.getProgram();
        ScienceDataProcessor processor = AppSpecificForge.getScienceDataProcessor(program.getOperationCode(), this, this);
        processor.setName(PROCESS_NAME + getNextProcessorNumber());
        processor.setPriority(Thread.MIN_PRIORITY + 1);
        // The preface receives a clone, not the object held by the control parameters.
        GenGlobalProcessingParameters globalParams = (GenGlobalProcessingParameters) cp.getClnCP().getOfflineGlobalProcessingParameters().clone();
        preface.setGlobalParamsForOffline(globalParams);
        MeasWriterParams writerParams = cp.getClnCP().getMeasWriterParams();
        MessageForDataProcessor msg = new MessageForDataProcessor(
                fr.getProgram(), dataProcessing, preface.getAppliedProcSteps(),
                false, globalParams, writerParams, true);
        processor.setDataProcessing(msg);
        processor.setDataProductCallerForcibleRule(2);
        processor.acceptNewDataProcessing();
        // Set before start so the thread's own exportFinish, which clears it, cannot run before it
        // is set.
        exportIsWorking = true;
        processor.start(); // the processor calls getAbstractData() & putAbstractData()
        return true;
    }

    @Override
    public Object getAbstractData() throws InterruptedException {
        if (errMsg != null)
            return null;
        return fr.readNext();
    }

    @Override
    public boolean putAbstractData(Object data, boolean processingChanged) throws InterruptedException {
        try {
            // Null marks the end of the data and triggers the normal finish with the success
            // message.
            if (data == null) {
                exportFinish();
                return true;
            }
            look = (GeneralLook) data;
            if (!exportWriterInit) {
                // Sizes must be known before the header loops over antennas and before
                // calcDerivativeData allocates the reused arrays.
                exportWriterInit();
                exportWriterInit = true;
                if ((errMsg = printHeader()) != null)
                    return true;
            }
            calcDerivativeData();
            if ((errMsg = printLook()) == null)
                return true;
            return true;
        } catch (Exception e) {
            // The error is stored first so exportFinish shows it and skips the success message;
            // the rethrow hands the failure to the processor thread.
            errMsg = e.toString();
            exportFinish();
            Util.printThreadStackTrace(e);
            throw new InterruptedException(e.getMessage());
        }
    }

    private boolean exportReaderInit() {
        // The writer is created only after the input file opened and passed its checks.
        if ((errMsg = openFile(filename)) != null)
            return false;
        if ((errMsg = createWriter()) != null)
            return false;
        return true;
    }

    private void exportWriterInit() {
        numberOfAntennas = look.getNumberOfAntennas();
        numberOfRanges = look.getNumberOfRanges();
    }

    /**
     * Synchronized with export so the busy flag and the reader and writer are cleared as one step.
     */
    private synchronized void exportFinish() {
        // Captured before errMsg is cleared below, since it decides whether the success message is
        // shown.
        boolean failed = errMsg != null;
        if (failed) {
            Util.showError(errMsg);
            errMsg = null;
        }
        if (fr != null) {
            fr.close();
            fr = null;
        }
        if (bw != null) {
            try {
                bw.close();
            } catch (IOException e) {
                Util.showError(e.toString());
            }
            bw = null;
        }
        if (!failed) {
            Util.showMsg("Exported derivative look data measurement: " + outputFilename);
        }
        errMsg = null;
        exportIsWorking = false;
    }

    /**
     * Arrays are sized from the first look, so later looks are assumed to keep the same antenna
     * and range counts.
     */
    private void calcDerivativeData() {
        re_im = look.getReIm();
        if (needMagPh)
            magPh = convertToMagPhase(re_im, magPh);
        if (needSpectrumReIm || needSpectrumMagPh) {
            if (spectrumReIm == null)
                spectrumReIm = new double[numberOfAntennas][numberOfRanges * 2];
            GeneralLook.calcFreqDomain(look, spectrumReIm);
        }
        if (needSpectrumMagPh)
            spectrumMagPh = convertToMagPhase(spectrumReIm, spectrumMagPh);
    }

    private String printHeader() {
        if (exportMode == MODE_DATA)
            return printLookDataHeader();
        return printLookDerivativesHeader();
    }

    /**
     * Writes three lines starting with ";": station and start time, the frequency unit with
     * antenna headings, then component names per derivative.
     */
    private String printLookDerivativesHeader() {
        String errMsg = null;
        try {
            int antFirstInd = 0;
            int antLastInd = numberOfAntennas - 1;
            if (antenna >= 0) {
                antFirstInd = antenna;
                antLastInd = antenna;
            }
            // Each derivative takes two 10-character columns, so e.g. two codes give a
            // 40-character heading per antenna.
            int oneAntDataWidth = 20 * whatToExport.length;
            String[] firstComponentName = new String[whatToExport.length];
            String[] secondComponentName = new String[whatToExport.length];
            for (int i = 0; i < whatToExport.length; i++) {
                if (whatToExport[i] == DERIVATIVES_MAX_MAG || whatToExport[i] == DERIVATIVES_SPECTRUM_MAX_MAG) {
                    firstComponentName[i] = "Amp,lin";
                    secondComponentName[i] = "Phase,deg";
                } else {
                    firstComponentName[i] = "Re,lin";
                    secondComponentName[i] = "Im,lin";
                }
            }
            bw.write(";Station " + preface.getStation().getUrsi() + ", time " + look.getStartTime().toTimestamp() + ", derivatives: max value\n");
            // The ";" plus 9 padded characters line up with the 10-character frequency column of
            // each data row.
            bw.write(";" + Formatter.padLeft("Freq," + Const.getFreqHumanFineUnits()[0].getName(), 9));
            for (int i = antFirstInd; i <= antLastInd; i++)
                bw.write(Formatter.padLeft("Antenna " + (i + 1), oneAntDataWidth));
            bw.write("\n");
            bw.write(";" + Formatter.padLeft("", 9));
            for (int i = antFirstInd; i <= antLastInd; i++)
                for (int j = 0; j < whatToExport.length; j++) {
                    bw.write(Formatter.padLeft(firstComponentName[j], 10));
                    bw.write(Formatter.padLeft(secondComponentName[j], 10));
                }
            bw.write("\n");
        } catch (IOException e) {
            errMsg = e.toString();
        }
        return errMsg;
    }

    private String printLookDataHeader() {
        throw new RuntimeException("ExportLookData.printLookDataHeader() not implemented yet");
    }

    private String printLook() {
        if (exportMode == MODE_DATA)
            return printLookData();
        return printLookDerivatives();
    }

    private String printLookData() {
        throw new RuntimeException("ExportLookData.printLookData() not implemented yet");
    }

    /**
     * One row per look: the applied frequency, then for each antenna in range and each code in
     * order the first two values of getDerivative, each 10 characters wide.
     */
    private String printLookDerivatives() {
        String errMsg = null;
        try {
            int antFirstInd = 0;
            int antLastInd = numberOfAntennas - 1;
            if (antenna >= 0) {
                antFirstInd = antenna;
                antLastInd = antenna;
            }
            // A frequency in Hz is printed as a whole number, any other unit with three decimals.
            if (!Const.getFreqHumanFineUnits()[0].equals(U_Hz.get()))
                bw.write(Formatter.format("%10.3f", new Object[]{ new Double(look.getAppliedFreq(Const.getFreqHumanFineUnits()[0])) }));
            else
                bw.write(Formatter.padLeft("" + (int) look.getAppliedFreq(Const.getFreqHumanFineUnits()[0]), 10));
            for (int i = antFirstInd; i <= antLastInd; i++)
                for (int j = 0; j < whatToExport.length; j++) {
                    double[] result = getDerivative(whatToExport[j], i);
                    bw.write(Formatter.format("%10.3f", new Object[]{ new Double(result[0]) }));
                    bw.write(Formatter.format("%10.3f", new Object[]{ new Double(result[1]) }));
                }
            bw.write("\n");
        } catch (IOException e) {
            errMsg = e.toString();
        }
        return errMsg;
    }

    /**
     * Converts each (re, im) pair to (magnitude, phase in degrees from atan2), e.g. (3, 4) gives
     * (5, 53.13) and (-1, 0) gives (1, 180); writes into magPhData, allocating it when null.
     */
    private double[][] convertToMagPhase(double[][] data, double[][] magPhData) {
        if (magPhData == null)
            magPhData = new double[numberOfAntennas][numberOfRanges * 2];
        double phase;
        int qty = numberOfRanges * 2;
        for (int i = 0; i < numberOfAntennas; i++) {
            for (int j = 0; j < qty; j += 2) {
                magPhData[i][j] = Math.sqrt(data[i][j] * data[i][j] + data[i][j + 1] * data[i][j + 1]);
                phase = Math.toDegrees(Math.atan2(data[i][j + 1], data[i][j]));
                if (phase > 180.0)
                    phase -= 360.0;
                magPhData[i][j + 1] = phase;
            }
        }
        return magPhData;
    }

    /**
     * Returns at least two values, which printLookDerivatives writes as the two columns of that
     * code.
     */
    private double[] getDerivative(int derivativeCode, int antNumber) {
        switch (derivativeCode) {
            case DERIVATIVES_MAX_MAG:
                return getMaxAbsValue(magPh, antNumber);
            case DERIVATIVES_SPECTRUM_MAX_MAG:
                return getMaxSpectrumAmp(re_im, antNumber);
            case DERIVATIVES_MAX_RE:
                return getMaxAbsValue(re_im, antNumber);
            case DERIVATIVES_SPECTRUM_MAX_RE:
                return getMaxAbsValue(spectrumReIm, antNumber);
            default:
                throw new IllegalArgumentException("ExportLookData.getDerivative(): illegal code" +
                        " of derivative item, " + derivativeCode);
        }
    }

    /**
     * Both MAX_RE and SPECTRUM_MAX_RE set needSpectrumReIm, so either makes calcDerivativeData
     * compute the spectrum.
     */
    private void setDerivativeDataTypeNeeded(int derivativeCode) {
        switch (derivativeCode) {
            case DERIVATIVES_MAX_MAG:
                needMagPh = true;
                break;
            case DERIVATIVES_SPECTRUM_MAX_MAG:
                needSpectrumMagPh = true;
                break;
            case DERIVATIVES_MAX_RE:
            case DERIVATIVES_SPECTRUM_MAX_RE:
                needSpectrumReIm = true;
                break;
            default:
                throw new IllegalArgumentException("ExportLookData.getDerivative(): illegal code" +
                        " of derivative item, " + derivativeCode);
        }
    }

    /**
     * Scans the first component of each pair for the largest absolute value, keeping the earliest
     * on ties, and returns {that absolute value, the pair's second component, pair index}; e.g.
     * pairs (1, 2), (-5, 0.5), (3, 1) give {5, 0.5, 1}.
     */
    private double[] getMaxAbsValue(double[][] data, int antNumber) {
        int start = 0;
        double maxValue = Math.abs(data[antNumber][start]);
        double otherValue = data[antNumber][start + 1];
        int index = start;
        int qty = numberOfRanges * 2;
        start += 2;
        for (int i = start; i < qty; i += 2) {
            if (Math.abs(data[antNumber][i]) > maxValue) {
                maxValue = Math.abs(data[antNumber][i]);
                otherValue = data[antNumber][i + 1];
                index = i / 2;
            }
        }
        return new double[]{ maxValue, otherValue, index };
    }

    /**
     * Works on one antenna's interleaved row and returns {amplitude, phase in degrees}.
     */
    private double[] getMaxSpectrumAmp(double[][] data, int antNumber) {
        return calculateProratedSpectralMaximumAmpAndPhase(data[antNumber]);
    }

    private double getMostProbableAmp(double[] data) {
        Distribution distribution = new Distribution();
        distribution.calculate(data);
        return distribution.mode;
    }

    /**
     * Sets fr, preface and program, then rejects operations that are not general reception and
     * data that is neither time domain nor averaged over time; an open reader stays in fr for
     * exportFinish to close.
     */
    private String openFile(String filename) {
        String errMsg = null;
        try {
            fr = new UMSReader(filename);
            preface = fr.getPreface().getUniPreface();
            program = fr.getProgram();
            if (!(program.getOperation() instanceof OpSpec_AbstractGeneralReception))
                errMsg = "ExportLookData.openFile(): illegal class of operation " +
                        program.getOperation().getClass().getName();
            else if (!preface.isTimeDomainData() && !preface.isAvgOverTimeApplied())
                errMsg = "ExportLookData.openFile(): not Time Domain data";
        } catch (IOException e) {
            errMsg = "ExportLookData.openFile(): " + e.toString();
        } catch (IllegalDataFieldException e) {
            errMsg = "ExportLookData.openFile(): " + e.toString();
        }
        return errMsg;
    }

    /**
     * The output name is the input name from FileRW.getFileNameOnly plus the first code's suffix
     * and ".txt", e.g. suffix "_max_amp_time" for DERIVATIVES_MAX_MAG.
     */
    private String createWriter() {
        String errMsg = null;
        outputFilename = FileRW.getFileNameOnly(filename) + getDerivativeName(whatToExport[0]) + ".txt"; // most important first
        // Locking on the class keeps instances from deleting and recreating the same output file
        // at once.
        synchronized (ExportLookData.class) {
            File file = new File(outputFilename);
            // An existing file is replaced; if it cannot be deleted the export stops with that
            // message.
            if (file.exists()) {
                if (!file.delete()) {
                    return "Can not delete file " + outputFilename;
                }
            }
            try {
                bw = new BufferedWriter(new FileWriter(outputFilename), 20000);
            } catch (IOException e) {
                errMsg = e.toString();
            }
        }
        return errMsg;
    }

    private String getDerivativeName(int derivativeCode) {
        switch (derivativeCode) {
            case DERIVATIVES_MAX_MAG:
                return "_max_amp_time";
            case DERIVATIVES_SPECTRUM_MAX_MAG:
                return "_max_amp_spectr";
            case DERIVATIVES_MAX_RE:
                return "_max_re_time";
            case DERIVATIVES_SPECTRUM_MAX_RE:
                return "_max_re_spectr";
            default:
                throw new IllegalArgumentException("ExportLookData.getDerivative(): illegal code" +
                        " of derivative item, " + derivativeCode);
        }
    }

    /**
     * Finds the strongest spectral component of the complex data and returns its
     * amplitude and phase (degrees) at the prorated frequency index.
     *
     * @param data - complex data as interleaved re, im pairs
     */
    public static double[] calculateProratedSpectralMaximumAmpAndPhase(double[] data) {
        // The FFT works in place, so it runs on a copy and stage 4 still sees the original
        // time-domain samples.
        int numberOfRanges = data.length / 2;
        double[] antData = Arrays.copyOf(data, data.length);
        ComplexDoubleFFT complexFFT;
        // A non-negative result selects the radix-2 transform; otherwise the mixed-radix transform
        // handles the pair count.
        int log2 = Util.getExactLogOf2(numberOfRanges);
        if (log2 >= 0)
            complexFFT = new ComplexDoubleFFT_Radix2(numberOfRanges);
        else
            complexFFT = new ComplexDoubleFFT_Mixed(numberOfRanges);

        complexFFT.transform(antData);
        int maxAmplFreq = findMaxAmplFreqIndex(antData);      // stage 1
        // Moves the peak bin toward one neighbour by at most half a bin, giving a fractional
        // frequency.
        double proratedIndex = calcProratedFreqIndex(antData, maxAmplFreq);   // stage 2
        double[] cosArr = new double[numberOfRanges];
        double[] sinArr = new double[numberOfRanges];
        calcCosSinArray(proratedIndex, cosArr, sinArr);    // stage 3
        Complex interferingFreq = calcInterferingFreq(data, cosArr, sinArr); // stage 4
        // Phase converted to degrees, with the amplitude taken from the same complex value.
        double proratedPhase = Math.toDegrees(interferingFreq.getPhase());
        if (proratedPhase > 180.0)
            proratedPhase -= 360.0;
        return new double[]{ interferingFreq.getModulus(), proratedPhase };
    }

    /**
     * Compares squared magnitudes of the (re, im) pairs, keeping the earliest bin on ties, and
     * returns the bin index, e.g. pairs (1, 0), (0, 3), (2, 2) give 1.
     */
    private static int findMaxAmplFreqIndex(double[] data) {    // stage 1
        int maxInd = 0;
        double tmpVal;
        double maxVal = data[0] * data[0] + data[1] * data[1];
        for (int i = 2; i < data.length; i += 2) {
            tmpVal = data[i] * data[i] + data[i + 1] * data[i + 1];
            if (tmpVal > maxVal) {
                maxVal = tmpVal;
                maxInd = i / 2;
            }
        }
        return maxInd;
    }

    /**
     * Neighbours wrap around: bin 0's left is the last bin and the last bin's right is bin 0,
     * matching the periodic spectrum.
     */
    private static double calcProratedFreqIndex(double[] data, int exactFreqIndex) {   // stage 2
        double maxAmpl = Math.sqrt(data[2 * exactFreqIndex] * data[2 * exactFreqIndex]
                + data[2 * exactFreqIndex + 1] * data[2 * exactFreqIndex + 1]);
        int leftInd = 2 * (exactFreqIndex - 1);
        if (leftInd < 0)
            leftInd = data.length - 2;
        double a = data[exactFreqIndex * 2] - data[leftInd];
        double b = data[exactFreqIndex * 2 + 1] - data[leftInd + 1];
        double leftPhasedAmpl = a * a + b * b; // modules of difference between harmonics
        int rightInd = 2 * (exactFreqIndex + 1);
        if (rightInd >= data.length)
            rightInd = 0;
        a = data[exactFreqIndex * 2] - data[rightInd];
        b = data[exactFreqIndex * 2 + 1] - data[rightInd + 1];
        double rightPhasedAmpl = a * a + b * b;
        double proratedFreqIndex;
        // The side whose difference from the peak is larger is chosen; the offset is neighbour
        // amplitude over (peak + neighbour), e.g. peak 3 at bin 5 with neighbour 1 gives 5.25 or
        // 4.75.
        if (rightPhasedAmpl > leftPhasedAmpl) {
            double ampl = Math.sqrt(data[rightInd] * data[rightInd] + data[rightInd + 1] * data[rightInd + 1]);
            proratedFreqIndex = exactFreqIndex + calcProportion(ampl, maxAmpl);
        } else {
            double ampl = Math.sqrt(data[leftInd] * data[leftInd] + data[leftInd + 1] * data[leftInd + 1]);
            proratedFreqIndex = exactFreqIndex - calcProportion(ampl, maxAmpl);
        }
        // A left shift from bin 0 wraps to the top, e.g. -0.25 with 64 bins becomes 63.75.
        if (proratedFreqIndex < 0.0)
            proratedFreqIndex += (data.length / 2);
        return proratedFreqIndex;
    }

    /**
     * Fills phase ramps phi_i = i * 2 * PI * freqIndex / len by repeated addition, e.g. freqIndex
     * 5.25 with 64 samples steps about 0.5154 radians.
     */
    private static void calcCosSinArray(double freqIndex, double[] cosArr, double[] sinArr) { // stage 3
        int len = cosArr.length;
        double deltaPhi = freqIndex * 2.0 * Math.PI / len;
        double phi = 0.0;
        for (int i = 0; i < len; i++) {
            sinArr[i] = Math.sin(phi);
            cosArr[i] = Math.cos(phi);
            phi += deltaPhi;
        }
    }

    /**
     * Multiplies each sample by e^(-i phi) and averages, so a pure tone A e^(i(theta + phi n)) at
     * that exact frequency yields A e^(i theta).
     */
    private static Complex calcInterferingFreq(double[] data, double[] cosArr, double[] sinArr) { // stage 4
        double re = 0.0;
        double im = 0.0;
        int len = data.length / 2;
        for (int i = 0, k = 0; i < len; i++, k += 2) {
            re += data[k] * cosArr[i] + data[k + 1] * sinArr[i];
            im += -data[k] * sinArr[i] + data[k + 1] * cosArr[i];
        }
        return new Complex(re / len, im / len);
    }

    /**
     * With ampl not above maxAmpl the result lies in 0 to 0.5; equal amplitudes give 0.5, a
     * midpoint between bins.
     */
    private static double calcProportion(double ampl, double maxAmpl) {
        return ampl / (maxAmpl + ampl);
    }

    private double getSinalEnergy(double[][] data, int antNumber) {
        double[] magData = new double[numberOfRanges];
        double mostProbableAmp_dB, signalEnergy;
        int qty = numberOfRanges * 2;
        int k = 0;
        for (int i = 0; i < qty; i += 2) {
            magData[k++] = ExtMath.linToDb(data[antNumber][i]);
        }
        mostProbableAmp_dB = getMostProbableAmp(magData);
        double threshold = 20.0;
        signalEnergy = 0.0;
        for (int i = 0; i < numberOfRanges; i++) {
            if (magData[i] > mostProbableAmp_dB + threshold)
                signalEnergy += magData[i];
        }
        return ExtMath.dbToLin(signalEnergy);
    }
}
