/*
 * Holds the field layout and values of one sounding program, copies them to and from flat
 * parameter records, checks the design and estimates its output. setFields adds the fields in a
 * fixed order and, in step, records each field's processing-step idents in procStepIdents, so that
 * getProcessingSteps can find a field's idents by its position. copy2Par and put move every field
 * to and from a parameter record, converting frequencies to Hz and ranges to km on the way. check
 * runs a cascade of rules in which the first error found wins, and the size estimators compute
 * expected byte counts per output format. Transmitter helpers parse the remote transmitter ID and
 * query a TxStations snapshot for its state and model.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.WaveFormSet;

import CyvaVo.BadUddException;
import CyvaVo.DFTEntryHeader;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_MHz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_m;
import General.Quantities.U_s;
import General.Quantities.Units;
import General.StrParams;
import General.TimeScale;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FA_FlexListFrequencies;
import IxreDor.Data.Program.FD_CoarseFreqLaw;
import IxreDor.Data.Program.F_AutoGainControl;
import IxreDor.Data.Program.F_BaseFreq;
import IxreDor.Data.Program.F_CoarseFreqLaw;
import IxreDor.Data.Program.F_CoarseFreqStep;
import IxreDor.Data.Program.F_FineStepMultiplexing;
import IxreDor.Data.Program.F_FlexListSize;
import IxreDor.Data.Program.F_FreqSetRep;
import IxreDor.Data.Program.F_InterPulsePeriod;
import IxreDor.Data.Program.F_InterpulsePhaseSwitching;
import IxreDor.Data.Program.F_LinFineFreqStep;
import IxreDor.Data.Program.F_LowerFreqLimit;
import IxreDor.Data.Program.F_MultipleFreqOperation;
import IxreDor.Data.Program.F_NumberOfFineSteps;
import IxreDor.Data.Program.F_NumberOfIntegReps;
import IxreDor.Data.Program.F_NumberOfRangesToOutput;
import IxreDor.Data.Program.F_Polarizations;
import IxreDor.Data.Program.F_RxGain;
import IxreDor.Data.Program.F_UpperFreqLimit;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.Upgradeable;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

import java.util.ArrayList;
import java.util.List;

public class OpSpec_SoundingV3 extends OpSpec_GeneralReception {
    /**
     * Descriptor of the five coarse frequency laws this operation offers, handed to
     * F_CoarseFreqLaw in setFields. The format checks narrow this set further: RSF and SBF accept
     * only COARSE_LINEAR, and DFT accepts only COARSE_FIXED.
     */
    public final static FD_CoarseFreqLaw FD_COARSE_FREQ_LAW =
            FD_CoarseFreqLaw.getDesc(CoarseFreqLaw.COARSE_LINEAR,
                CoarseFreqLaw.COARSE_LOG,
                CoarseFreqLaw.COARSE_FIXED,
                CoarseFreqLaw.COARSE_FLEX_LIST,
                CoarseFreqLaw.COARSE_BUILT_IN);
    /**
     * Cached unit singleton, used as Hz in checkCompatibilityWithPresentation.
     */
    private static final Units HZ = U_Hz.get();
    /**
     * Cached unit singleton, used as kHz in the RSF/SBF step-size checks and in their messages.
     */
    private static final Units KHZ = U_kHz.get();
    /**
     * Time added to the duration when auto gain control code is 1: 12,000,000 us is 12 s.
     * getFrequencyReport also uses it, divided down to 12,000 ms, as the length of the single
     * report entry.
     */
    private final static int CREATE_AUTOGAIN_DURATION_US = 12_000_000;
    /**
     * Trial count in the duration formula for auto gain control code 3, which adds 2 * 3 *
     * shortest inter-pulse period * total frequencies.
     */
    private final static int MAX_NUMBER_FOR_AUTO_GAIN_TRIALS = 3;
    /**
     * Number of optional processing steps for operation code 1, the code getOperationCode returns.
     * put uses it to set the length of the boolean array unpacked from each optional-processing
     * byte.
     */
    private final static int NUMBER_OF_OPTIONAL_PROC_STEPS =
            AllProcSteps.getNumberOfOptionalProcSteps(1);
    /**
     * Mnemonic passed to the superclass constructors together with NAME. check appends getName()
     * to every error it builds itself.
     */
    public static final String MNEMONIC = "SOUNDING_OP";
    public static final String NAME = "Sounding Operation";
    /**
     * Byte length of one output block; the RSF, SBF and DFT size estimates are all whole multiples
     * of it.
     */
    private static final int LEGACY_BLOCK_LENGTH = 4096;
    /**
     * Upper bound on the number of DFT spectra in one block, applied even when more spectra would
     * fit into half a block.
     */
    private static final int MAX_NUMBER_DFT_SPECTRA_IN_BLOCK = 34;
    /**
     * Smallest coarse step, and smallest fine step when fine stepping is checked, that the RSF/SBF
     * formats accept, in kHz.
     */
    private static final int MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ = 10;
    /**
     * Row index into NUMBER_OF_FREQ_GROUPS_PER_BLOCK for output format 2 (RSF).
     */
    static final int RSF_INDEX = 0;
    /**
     * Row index into NUMBER_OF_FREQ_GROUPS_PER_BLOCK for output format 3 (SBF).
     */
    static final int SBF_INDEX = 1;
    /**
     * Frequency groups per block, with rows by format (RSF, SBF) and columns for 256, 512 and 1024
     * ranges. For example, SBF with 512 ranges gives row 1, column 1, so 8 groups per block.
     */
    private static final int NUMBER_OF_FREQ_GROUPS_PER_BLOCK[][] = {{8, 4, 2},
    {15, 8, 4}};
    /**
     * Registry of transmitter stations; the no-argument transmitter methods take a fresh snapshot
     * from it on every call.
     */
    private TxStations ts = TxStations.getTransmitterStations();
    /**
     * One int array of processing-step idents per field, in the order the fields were added, so
     * entry i belongs to field i. setFields creates the list anew on each call.
     */
    private List<int[]> procStepIdents;
    /**
     * Shared default instance behind getMinLength and getMaxLength. Java initializes statics in
     * textual order, so the constants declared above are already set when this instance is built.
     */
    private static OpSpec_SoundingV3 op = new OpSpec_SoundingV3();

    // constructors:
    @SuppressWarnings("OverridableMethodCallInConstructor")
    public OpSpec_SoundingV3() {
        super(MNEMONIC, NAME);
        // Replaces whatever editorParams holds after the super constructor with the defaults:
        // oblique path "0" and both auto-calculation flags "true".
        editorParams = getDefaultEditorParams();
    }// OpSpec_SoundingV3

    public OpSpec_SoundingV3(byte[] data) throws IllegalDataFieldException {
        // Parses the program starting at byte 0 of data.
        this(data, 0);
    }// OpSpec_SoundingV3

    @SuppressWarnings("OverridableMethodCallInConstructor")
    public OpSpec_SoundingV3(byte[] data, int offset)
            throws IllegalDataFieldException {
        super(MNEMONIC, NAME, data, offset);
        // The byte-parsing path also ends with default editor parameters. Only put, given a record
        // whose editorParams is not null, installs other values.
        editorParams = getDefaultEditorParams();
    }// OpSpec_SoundingV3

    private StrParams getDefaultEditorParams() {
        // A new StrParams is built on every call, so each holder of the defaults gets its own
        // object.
        StrParams strParams =
                new StrParams(new String[][]{{"obliquePath_km", "0"},
            {"obliqueAutoCalcDist", "true"},
            {"obliqueAutoCalcDelay", "true"}});
        return strParams;
    }// getDefaultEditorParams

    @Override
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        // This version cannot be produced by upgrading; any call fails with a RuntimeException.
        throw new RuntimeException("illegal call");
    }// upgradeFromPreviousVersion

    @Override
    public boolean isListen2EmissionsOperation() {
        return false;
    }// isListen2EmissionsOperation

    @Override
    public boolean isRadioSilent() {
        // Transmitter mode 0 counts as radio silent and any other mode as transmitting. check
        // branches on this to decide which rules apply.
        if (getTransmitterMode() == 0) {
            return true;
        }
        return false;
    }// isRadioSilent

    @Override
    protected void setFields() {
        // The list starts empty, so re-running setFields rebuilds the idents in step with the
        // freshly added fields instead of appending to the old ones.
        procStepIdents = new ArrayList<>(100);
        // From here on, every field goes through the private add overloads. That pairs each field
        // with exactly one idents entry at the same position.
        add(new F_OpOption(1), RAW_IDENT);
        add(new AllDataProcessing(1), -1);
        add(new ESCDataProcessing(1), -2);
        add(new F_FileFormat(), -3);
        add(new F_BinFormat(), -3);
        add(new F_LowerFreqLimit(), RAW_IDENT);
        add(new F_UpperFreqLimit(), RAW_IDENT);
        add(new F_BaseFreq(), RAW_IDENT);
        add(new F_FreqSetRep(), RAW_IDENT);
        add(new F_CoarseFreqLaw(FD_COARSE_FREQ_LAW), RAW_IDENT);
        add(new F_FlexListSize(), RAW_IDENT);
        add(new F_CoarseFreqStep(), RAW_IDENT);
        add(new F_LinFineFreqStep(), RAW_IDENT);
        add(new F_NumberOfFineSteps(), RAW_IDENT);
        add(new F_FineStepMultiplexing(), RAW_IDENT);
        add(new F_MultipleFreqOperation(), RAW_IDENT);
        add(new F_Waveform(), RAW_IDENT);
        add(new F_InterpulsePhaseSwitching(), RAW_IDENT);
        add(new F_TransmitterMode(), RAW_IDENT);
        add(new F_AntennaOption(), RAW_IDENT);
        add(new F_Polarizations(FD_POLARIZATIONS), RAW_IDENT);
        add(new F_NumberOfIntegReps(), RAW_IDENT);
        add(new F_InterPulsePeriod(), RAW_IDENT);
        add(new F_StartRange(), RAW_IDENT);
        add(new F_EndRange(), RAW_IDENT);
        add(new F_RangeStep(), RAW_IDENT);
        add(new F_ConstantGain(), RAW_IDENT);
        add(new F_RxGain(), RAW_IDENT);
        add(new F_AutoGainControl(), RAW_IDENT);
        add(new F_AutoDrift(), RAW_IDENT);
        add(new F_SaveRawData(), -2);
        add(new F_DontSaveProductData(), -3);
        add(new F_IonoReduction(), 5);
        add(new F_IonoPGHMode(), 5);
        add(new F_FreqSelected(), 9);
        setAligned(true);
        add(new F_TopOfRangeWindow(), 4);
        add(new F_BottomOfRangeWindow(), 4);
        add(new F_NumberOfRangesToOutput(), 4);
        FA_OrderOfPulseSequencing fldOrderOfPulseSequencing
                = new FA_OrderOfPulseSequencing();
        // The pulse-sequencing array is sized to the number of orderings before it is added. Both
        // getOrderOfPulseSequencing and putOrderOfPulseSequencing rely on that same length.
        fldOrderOfPulseSequencing.setArraySize(
                FD_PulseOrderingCode.getNumberOfOrderings());
        // This field goes through the private add too, so its ident keeps procStepIdents aligned
        // with the field index for the later fields.
        add(fldOrderOfPulseSequencing, RAW_IDENT);
        add(new F_ProgramStartDelay(), RAW_IDENT);
        add(new F_TxStationModel(), RAW_IDENT);
        add(new FS_TransmitterID(), RAW_IDENT);
        add(new FA_FlexListFrequencies(), RAW_IDENT);
        setArrayType("FLEX_FREQS", "FLEX_SIZE");
    }// setFields

    /**
     * Wraps the single ident into a one-element array, so every entry of procStepIdents has the
     * same shape.
     */
    private void add(ProField field, int procStepIdent) {
        add(field, new int[]{procStepIdent});
    }// add

    private void add(ProField field, int[] idents) {
        // The idents entry is appended before the field itself, and both appends happen on every
        // call, so the two sequences grow together.
        procStepIdents.add(idents);
        add(field);
    }// add

    @Override
    public void copy2Par(AbstractProgramPar param) {
        // The cast requires a ProgramParV3; any other AbstractProgramPar subtype fails here with a
        // ClassCastException.
        ProgramParV3 par = (ProgramParV3) param;
        par.opOption = getOperationOption();
        DataProcessing dp = getAllDataProcessing();
        par.setAllDPIndex(dp.getDPIndex());
        // The optional-step switches are packed left to right into bytes, and only the first
        // packed byte is stored in the record.
        boolean tmpUnchainedProcSteps[] = dp.getOptionalProcStepSwitches();
        // An empty switch array stores 0 instead of indexing into an empty packed result.
        if (tmpUnchainedProcSteps.length > 0) {
            par.setAllOptionalProc(
                    FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0]);
        } else {
            par.setAllOptionalProc(0);
        }// if
        dp = getESCDataProcessing();
        par.setDESCDPIndex(dp.getDPIndex());
        tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
        if (tmpUnchainedProcSteps.length > 0) {
            par.setDESCOptionalProc(
                    FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0]);
        } else {
            par.setDESCOptionalProc(0);
        }// if
        par.fileFormat = getOutputFormat();
        par.binFormat = getBinFormat();
        // Frequencies are read in Hz and cast to long, which drops any fractional part.
        par.lowerFreqLimit_Hz = (long) getLowerFreqLimit(U_Hz.get());
        par.upperFreqLimit_Hz = (long) getUpperFreqLimit(U_Hz.get());
        par.fixedFreq_Hz = (long) getBaseFreq(U_Hz.get());
        par.fixedFreqRep = getFreqSetRep();
        par.freqSteppingLaw = getCoarseFreqLaw().getId();
        par.coarseFreqStep_Hz = (long) getCoarseFreqStep(U_Hz.get());
        par.fineFreqStep_Hz = (long) getLinFineFreqStep(U_Hz.get());
        par.numberOfFineSteps = getNumberOfFineSteps();
        par.fineStepMultiplexing = getFineStepMultiplexing();
        par.numberOfIntegReps = getNumberOfIntegReps();
        par.interPulsePeriod = getInterPulsePeriod();
        // Ranges are copied in km through the unit-aware getters.
        par.startRange = getStartRange(U_km.get());
        par.rangeStep = getRangeStep(U_km.get());
        par.endRange = getEndRange(U_km.get());
        par.constantAttenuation = getConstantGainCode();
        par.rxAttenuation = getRxGainCode();
        par.autoGainControl = getAutoGainControl();
        // Flex-list frequencies are stored in kHz internally and converted to Hz here; null stays
        // null.
        par.flexListFrequencies_Hz = getFlexListFrequencies_Hz();
        par.multipleFreqOperation = getMultipleFreqOperation();
        par.waveForm = getWaveform().getIdent();
        par.interpulsePhaseSwitching = getInterpulsePhaseSwitching();
        par.transmitterMode = getTransmitterMode();
        par.antennaOptions = getAntennaOption();
        par.polarizations = getPolarizations().getId();
        par.autoDrift = getAutoDrift();
        par.makeRawFile = getSaveRawData();
        par.dontSaveProduct = getDontSaveProduct();
        par.ionoReduction = getIonoReduction();
        par.ionoPGHMode = getIonoPGHMode();
        par.topOfRangeWindow_km = getTopOfWindow(U_km.get());
        par.bottomOfRangeWindow_km = getBottomOfWindow(U_km.get());
        par.numberOfRangesToOutput = getNumberOfRangesToOutput();
        par.orderOfPulseSequencing = getOrderOfPulseSequencing();
        par.delayInSamplingStartEncoded = getProgramStartDelay();
        par.txStationModel = getTxStationModel();
        par.transmitterID = getRemoteTransmitterID();
        // Editor parameters travel as a string array, and put rebuilds a StrParams from it.
        par.editorParams = editorParams.getParamsAsStrArr();
    }// copy2Par

    private long[] getFlexListFrequencies_Hz() {
        // A null list is passed straight through as null, so the record can tell "no list" apart
        // from an empty list.
        int freqs_kHz[] = getFlexListFrequencies();
        if (freqs_kHz == null) {
            return null;
        }
        long freqs_Hz[] = new long[freqs_kHz.length];
        for (int i = 0; i < freqs_kHz.length; i++) {
            // Multiplies each entry by 1000, so 2500 kHz becomes 2,500,000 Hz.
            freqs_Hz[i] = freqs_kHz[i] * 1000;
        }// for i
        return freqs_Hz;
    }// getFlexListFrequencies_Hz

    @Override
    public void put(AbstractProgramPar param) {
        // Reads from a ProgramPar, while copy2Par writes a ProgramParV3; a record of any other
        // type fails this cast.
        ProgramPar par = (ProgramPar) param;
        putOperationOption(par.opOption);
        DataProcessing dp = null;
        try {
            // Rebuilds the data-processing objects from the DP index and the one stored byte,
            // which is unpacked left to right into NUMBER_OF_OPTIONAL_PROC_STEPS switches.
            dp = new AllDataProcessing(getOperationCode(), par.getAllDPIndex(),
                    FC.bytes2BooleanArray_left2right(
                        new byte[]{(byte) par.getAllOptionalProc()},
                        NUMBER_OF_OPTIONAL_PROC_STEPS));
            putAllDataProcessing(dp);
            dp = new ESCDataProcessing(getOperationCode(), par.getDESCDPIndex(),
                    FC.bytes2BooleanArray_left2right(
                        new byte[]{(byte) par.getDESCOptionalProc()},
                        NUMBER_OF_OPTIONAL_PROC_STEPS));
            putESCDataProcessing(dp);
        } catch (IllegalDataFieldException e) {
            // A bad DP index or switch set is rethrown unchecked, so put fails before any of the
            // later fields are written.
            throw new RuntimeException(e);
        }// try-catch
        putFileFormat(par.fileFormat);
        putBinFormat(par.binFormat);
        putLowerFreqLimit(U_Hz.get(), par.lowerFreqLimit_Hz);
        putUpperFreqLimit(U_Hz.get(), par.upperFreqLimit_Hz);
        putBaseFreq(U_Hz.get(), par.fixedFreq_Hz);
        putFreqSetRep(par.fixedFreqRep);
        // The numeric law and polarization ids are turned back into their constants through
        // CoarseFreqLaw.get and Polarizations.get.
        putCoarseFreqLaw(CoarseFreqLaw.get(par.freqSteppingLaw));
        // The flex-list size is written before the frequency list itself.
        putFlexListSize(par.getFlexListSize());
        putLinCoarseFreqStep(U_Hz.get(), par.coarseFreqStep_Hz);
        putLinFineFreqStep(U_Hz.get(), par.fineFreqStep_Hz);
        putNumberOfFineSteps(par.numberOfFineSteps);
        putFineStepMultiplexing(par.fineStepMultiplexing);
        putPolarizations(Polarizations.get(par.polarizations));
        putNumberOfIntegReps(par.numberOfIntegReps);
        putInterPulsePeriod(par.interPulsePeriod);
        putStartRange(U_km.get(), par.startRange_km);
        putRangeStep(U_km.get(), par.rangeStep_km);
        putEndRange(U_km.get(), par.endRange_km);
        putConstantGainCode(par.constantAttenuation);
        putRxGainCode(par.rxAttenuation);
        putAutoGainControl(par.autoGainControl);
        putFlexListFrequencies(par.flexListFrequencies_Hz);
        putMultipleFreqOperation(par.multipleFreqOperation);
        putWaveform(par.waveForm);
        putInterpulsePhaseSwitching(par.interpulsePhaseSwitching);
        putTransmitterMode(par.transmitterMode);
        putAntennaOption(par.antennaOptions);
        putAutoDrift(par.autoDrift);
        putSaveRawData(par.makeRawFile);
        putDontSaveProduct(par.dontSaveProduct);
        putIonoReduction(par.ionoReduction);
        putIonoPGHMode(par.ionoPGHMode);
        putTopOfRangeWindow(U_km.get(), par.topOfRangeWindow_km);
        putBottomOfRangeWindow(U_km.get(), par.bottomOfRangeWindow_km);
        putNumberOfRangesToOutput(par.numberOfRangesToOutput);
        putOrderOfPulseSequencing(par.orderOfPulseSequencing);
        putProgramStartDelay(par.delayInSamplingStartEncoded);
        putTxStationModel(par.txStationModel);
        putTransmitterID(par.transmitterID);
        // A record without editor parameters falls back to the defaults, so editorParams is never
        // left null by put.
        if (par.editorParams != null) {
            editorParams = new StrParams(par.editorParams);
        } else {
            editorParams = getDefaultEditorParams();
        }// if      
    }// put

    private void putFlexListFrequencies(long freqs_Hz[]) {
        // The cast selects the int[] overload. A bare null would match both array overloads and
        // would not compile.
        if (freqs_Hz == null) {
            putFlexListFrequencies((int[]) null);
            return;
        }// if
        int freqs_kHz[] = new int[freqs_Hz.length];
        for (int i = 0; i < freqs_Hz.length; i++) {
            // Integer division truncates, so 2,500,999 Hz is stored as 2500 kHz and the sub-kHz
            // part is lost on a round trip.
            freqs_kHz[i] = (int) (freqs_Hz[i] / 1000);
        }// for i
        putFlexListFrequencies(freqs_kHz);
    }// putFlexListFrequencies

    @Override
    public int getOperationCode() {
        // Fixed operation code 1. put uses it to build the processing objects, and isHeightReduced
        // uses it to look up the product data type.
        return 1;
    }// getOperationCode

    @Override
    public FieldStruct getOperation() {
        return this;
    }// getOperation

    @Override
    public void putOperation(Object object) {
        // Calls the superclass put(Object) directly, so this class's put(AbstractProgramPar)
        // override is not involved.
        super.put(object);
    }// putOperation

    @Override
    public long getDuration_us() {
        // Auto gain code 1 adds a flat 12 s to the base duration.
        if (getAutoGainControl() == 1) {
            return super.getDuration_us() + CREATE_AUTOGAIN_DURATION_US;
        } else if (getAutoGainControl() == 3) {
            return super.getDuration_us()
                    + 2 * MAX_NUMBER_FOR_AUTO_GAIN_TRIALS
                    * Const.getShortestInterpulsePeriod_us()
                    * getTotalNumberOfFreqs();
        } else {
            return super.getDuration_us();
        }// if
    }// getDuration_us

    @Override
    public boolean isHeightReduced() {
        // The last operator ident of the all-data processing chain decides the product type, so an
        // empty chain means the program does no height reduction.
        int opIdents[] = getAllDataProcessing().getOperatorIdents();
        if (opIdents.length == 0) {
            return false;
        }
        Class<?> dataType = AppSpecificForge.getDataType(getOperationCode(),
                opIdents[(opIdents.length - 1)]);
        // Height reduction needs both a DopplerFreqData product type (or a subtype of it) and at
        // least one range to output.
        if (DopplerFreqData.class.isAssignableFrom(dataType)
                && (getNumberOfRangesToOutput() > 0)) {
            return true;
        }
        return false;
    }// isHeightReduced

    public double getReducedHeightSize_m() {
        if (!isHeightReduced()) {
            throw new RuntimeException(
                    "program does not perform height reduction");
        }
        // The span covers NRO - 1 steps between the first and last output range. For example, 8
        // ranges at 2,500 m give 17,500 m.
        return (getNumberOfRangesToOutput() - 1) * getRangeStep(U_m.get());
    }// getReducedHeightSize_m

    @Override
    public int[] getProcessingSteps(String paramMnem) {
        // Looks up the field's position by mnemonic and returns the idents recorded at the same
        // position by setFields. The array returned is the stored one itself, not a copy.
        int index = getIndex(paramMnem);
        if (index >= 0) {
            return procStepIdents.get(index);
        }
        // Any mnemonic getIndex does not know (negative index) is rejected.
        throw new IllegalArgumentException(
                "paramMnem (=" + paramMnem + ") is unknown mnemonic");
    }// getProcessingSteps

    @Override
    public boolean isEditableInPreface() {
        return true;
    }// isEditableInPreface

    @Override
    public boolean isPulseProcessingEnabled() {
        // Because isListen2EmissionsOperation always returns false here, pulse processing is
        // always enabled.
        return !isListen2EmissionsOperation();
    }// isPulseProcessingEnabled

    public static int getMinLength() {
        // Byte lengths come from the shared static instance, so callers can ask for them without
        // building a program.
        return op.getMinWholeBytesLength();
    }// getMinLength

    public static int getMaxLength() {
        return op.getMaxWholeBytesLength();
    }// getMaxLength

    // get methods:
    @Override
    public int getOperationOption() {
        // Each integer getter casts the field's long value to int. Each paired *Enabled getter
        // below treats any nonzero value as on.
        return (int) longValue("OP_OPTION_S");
    }// getOperationOption

    public int getInterpulsePhaseSwitching() {
        return (int) longValue("IPS");
    }// getInterpulsePhaseSwitching

    @Override
    public boolean getInterpulsePhaseSwitchingEnabled() {
        if (getInterpulsePhaseSwitching() != 0) {
            return true;
        }
        return false;
    }// getInterpulsePhaseSwitchingEnabled

    public int getTransmitterMode() {
        return (int) longValue("TM");
    }// getTransmitterMode

    public int getMultipleFreqOperation() {
        return (int) longValue("M");
    }// getMultipleFreqOperation

    @Override
    public boolean getFreqSearchEnabled() {
        // This operation never reports frequency search; fillDFTEntryHeader likewise writes false
        // for it.
        return false;
    }// getFreqSearchEnabled             

    public int getAutoDrift() {
        return (int) longValue("AUTO_DRIFT");
    }// getAutoDrift

    public boolean getAutoDriftEnabled() {
        if (getAutoDrift() != 0) {
            return true;
        }
        return false;
    }// getAutoDriftEnabled

    public int getSaveRawData() {
        return (int) longValue("SAVE_RAW_DATA");
    }// getSaveRawData

    @Override
    public boolean getSaveRawDataEnabled() {
        if (getSaveRawData() != 0) {
            return true;
        }
        return false;
    }// getSaveRawDataEnabled   

    public int getDontSaveProduct() {
        return (int) longValue("DONT_SAVE_PRODUCT");
    }// getDontSaveProduct

    public boolean getDontSaveProductEnabled() {
        if (getDontSaveProduct() != 0) {
            return true;
        }
        return false;
    }// getDontSaveProductEnabled

    public int getIonoReduction() {
        return (int) longValue("IONO_REDUC");
    }// getIonoReduction

    @Override
    public boolean getIonoReductionEnabled() {
        if (getIonoReduction() != 0) {
            return true;
        }
        return false;
    }// getIonoReductionEnabled                

    public int getIonoPGHMode() {
        return (int) longValue("IONO_PGH");
    }// getIonoPGHMode

    @Override
    public boolean getIonoPGHModeEnabled() {
        if (getIonoPGHMode() != 0) {
            return true;
        }
        return false;
    }// getIonoPGHModeEnabled                

    public int getFreqsSelectedCode() {
        return (int) longValue("SEL_FREQS");
    }// getFreqsSelectedCode                                                        

    public int getTopOfRangeWindow() {
        return (int) longValue("TOP_RANGE");
    }// getTopOfRangeWindow                

    @Override
    public double getTopOfWindow(Units units) {
        // The raw integer is taken as a quantity in the field descriptor's external units and then
        // converted into the requested units.
        return FD_TopOfRangeWindow.desc.getExtUnits().qy(
                getTopOfRangeWindow()).get(units);
    }// getTopOfWindow

    public int getBottomOfRangeWindow() {
        return (int) longValue("BOT_RANGE");
    }// getBottomOfRangeWindow

    @Override
    public double getBottomOfWindow(Units units) {
        // Same conversion as the top of the window, through the descriptor of the bottom-of-window
        // field.
        return FD_BottomOfRangeWindow.desc.getExtUnits().qy(
                getBottomOfRangeWindow()).get(units);
    }// getBottomOfWindow

    public int getNumberOfRangesToOutput() {
        return (int) longValue("NRO");
    }// getNumberOfRangesToOutput

    public int[] getOrderOfPulseSequencing() {
        // Copies the boxed Integer array of the field into a new int array with one slot per
        // ordering. If the stored array were shorter, the loop would throw
        // ArrayIndexOutOfBoundsException.
        int[] orderOfPulseSeq
                = new int[FD_PulseOrderingCode.getNumberOfOrderings()];
        Object[] intArray
                = (Object[]) getProField("PULSE_SEQ").get();
        for (int i = 0; i < orderOfPulseSeq.length; i++) {
            orderOfPulseSeq[i] = (Integer) intArray[i];
        }// for i
        return orderOfPulseSeq;
    }// getOrderOfPulseSequencing

    public int getProgramStartDelay() {
        return (int) longValue("PROG_START_DELAY");
    }// getProgramStartDelay

    public int getTxStationModel() {
        return (int) longValue("TX_ST_MODEL");
    }// getTxStationModel

    @Override
    public String getRemoteTransmitterID() {
        // Returns the ID string exactly as stored. Callers that parse it trim it first, while
        // isSyncedToRemoteTransmitter does not.
        return ((FS_TransmitterID) getProField("TX_ID")).strValue();
    }// getRemoteTransmitterID

    @Override
    public boolean isSyncedToRemoteTransmitter() {
        // Any non-empty ID counts as synced, even one of spaces only, which getTransmitterState
        // trims to empty and so treats as station 0.
        if (getRemoteTransmitterID().length() > 0) {
            return true;
        }
        return false;
    }// isSyncedToRemoteTransmitter

    public boolean isStandardSoundingMode() {
        // Since this class never listens to emissions, the result is simply the opposite of
        // isSyncedToRemoteTransmitter.
        if (!isSyncedToRemoteTransmitter()
                && !isListen2EmissionsOperation()) {
            return true;
        }
        return false;
    }// isStandardSoundingMode

    // put methods:
    @Override
    public void putOperationOption(int value) {
        // Each integer setter writes its raw code, and each paired *Enabled setter writes 1 for
        // true and 0 for false.
        put("OP_OPTION_S", value);
    }// putOperationOption

    public void putInterpulsePhaseSwitching(int value) {
        put("IPS", value);
    }// putInterpulsePhaseSwitching

    public void putInterpulsePhaseSwitchingEnabled(boolean value) {
        putInterpulsePhaseSwitching(value ? 1 : 0);
    }// putInterpulsePhaseSwitchingEnabled

    public void putTransmitterMode(int value) {
        put("TM", value);
    }// putTransmitterMode

    public void putTransmitterModeEnabled(boolean value) {
        putTransmitterMode(value ? 1 : 0);
    }// putTransmitterModeEnabled

    public void putMultipleFreqOperation(int value) {
        put("M", value);
    }// putMultipleFreqOperation

    public void putAutoDrift(int value) {
        put("AUTO_DRIFT", value);
    }// putAutoDrift

    public void putAutoDriftEnabled(boolean value) {
        putAutoDrift(value ? 1 : 0);
    }// putAutoDriftEnabled

    public void putSaveRawData(int value) {
        put("SAVE_RAW_DATA", value);
    }// putSaveRawData

    public void putSaveRawDataEnabled(boolean value) {
        putSaveRawData(value ? 1 : 0);
    }// putSaveRawDataEnabled

    public void putDontSaveProduct(int value) {
        put("DONT_SAVE_PRODUCT", value);
    }// putDontSaveProduct

    public void putDontSaveProductEnabled(boolean value) {
        putDontSaveProduct(value ? 1 : 0);
    }// putDontSaveProductEnabled

    public void putIonoReduction(int value) {
        put("IONO_REDUC", value);
    }// putIonoReduction

    public void putIonoReductionEnabled(boolean value) {
        putIonoReduction(value ? 1 : 0);
    }// putIonoReductionEnabled

    public void putIonoPGHMode(int value) {
        put("IONO_PGH", value);
    }// putIonoPGHMode

    public void putIonoPGHModeEnabled(boolean value) {
        putIonoPGHMode(value ? 1 : 0);
    }// putIonoPGHModeEnabled

    public void putFreqsSelectedCode(int freqsSelectedCode) {
        put("SEL_FREQS", freqsSelectedCode);
    }// putFreqsSelectedCode            

    public void putTopOfRangeWindow(int value) {
        put("TOP_RANGE", value);
    }// putTopOfRangeWindow

    public void putTopOfRangeWindow(Units units, double value) {
        // Converts the value into the field's external units and rounds it to the nearest integer
        // with Math.round before storing it.
        value = units.qy(value).get(FD_TopOfRangeWindow.desc.getExtUnits());
        put("TOP_RANGE", (int) Math.round(value));
    }// putTopOfRangeWindow

    public void putBottomOfRangeWindow(int value) {
        put("BOT_RANGE", value);
    }// putBottomOfRangeWindow

    public void putBottomOfRangeWindow(Units units, double value) {
        // Same conversion and rounding as the top of the window, into the external units of the
        // bottom-of-window field.
        value
                = units.qy(value).get(FD_BottomOfRangeWindow.desc.getExtUnits());
        put("BOT_RANGE", (int) Math.round(value));
    }// putBottomOfRangeWindow

    public void putNumberOfRangesToOutput(int value) {
        put("NRO", value);
    }// putNumberOfRangesToOutput

    public void putOrderOfPulseSequencing(int[] sequence) {
        // The sequence must be non-null and have exactly one entry per ordering; otherwise it is
        // rejected before anything is stored.
        if (sequence == null) {
            throw new IllegalArgumentException("array sequence is null");
        }// if
        if (sequence.length
                != FD_PulseOrderingCode.getNumberOfOrderings()) {
            throw new IllegalArgumentException(
                    "Dimension of sequence should be "
                    + FD_PulseOrderingCode.getNumberOfOrderings()
                    + ", but is " + sequence.length);
        }// if                
        // Boxes the values because the array field holds Integer objects, which
        // getOrderOfPulseSequencing unboxes again.
        Integer[] intArray = new Integer[FD_PulseOrderingCode.
                getNumberOfOrderings()];
        for (int i = 0; i < sequence.length; i++) {
            intArray[i] = new Integer(sequence[i]);
        }// for i
        put("PULSE_SEQ", intArray);
    }// putOrderOfPulseSequencing

    public void putProgramStartDelay(int value) {
        put("PROG_START_DELAY", value);
    }// putProgramStartDelay

    public void putTxStationModel(int modelCode) {
        put("TX_ST_MODEL", modelCode);
    }// putTxStationModel

    /**
     * Writes through the typed FS_TransmitterID field, matching how getRemoteTransmitterID reads
     * it.
     */
    public void putTransmitterID(String value) {
        ((FS_TransmitterID) getProField("TX_ID")).put(value);
    }// putTransmitterID             

    public boolean isTxStationModelLegal() {
        // Delegates the legality decision to the F_TxStationModel field itself.
        return ((F_TxStationModel) getProField("TX_ST_MODEL")).isLegal();
    }// isTxStationModelLegal

    @Override
    public String check() {
        // A message from the superclass check is returned as it is, without the program-name
        // suffix. This class's own rules run only when that check passes.
        String errMsg = super.check();
        if (errMsg == null) {
            boolean testPattern = isTestPattern();
            // An antenna option of 0 stops the check at once; no later rule runs.
            if (getAntennaOption() == 0) {
                errMsg = "At least one antenna must be enabled to operate";
            }// if
            else {
                // When radio silent, only a remote transmitter's model code is checked, and only
                // when the program is synced and is not a test pattern.
                if (isRadioSilent()) {
                    if (!testPattern && isSyncedToRemoteTransmitter()) {
                        if (!isTxStationModelLegal()) {
                            errMsg
                                    = "Model code of remote transmitter is not supported: "
                                    + getTxStationModel();
                        }// if
                    }// if
                }// if
                else {
                    // When transmitting, DP index 5 is refused, and the waveform ident must be
                    // known to WaveFormSet.LAST. Both rules are skipped for test patterns.
                    if (!testPattern) {
                        if (getAllDataProcessing().getDPIndex() == 5) {
                            errMsg
                                    = "'Time Domain Averaged' processing is valid only in Radio Silent mode";
                        } else if (WaveFormSet.LAST.get(
                                getWaveform().getIdent())
                                == null) {
                            errMsg = "Waveform "
                                    + getWaveform().getIdent()
                                    + " is not known to Tx revision "
                                    + 0;
                        }// if
                    }// if
                }// if
                if (errMsg == null) {
                    // For DP index 3 the window is converted to range indices. For example, bottom
                    // index 10 and top index 17 hold 8 ranges, so an NRO of 9 fails the second
                    // test.
                    if (getAllDataProcessing().getDPIndex() == 3) {
                        int bottomIndex
                                = getIndexByRange(getBottomOfWindow(U_km.get()),
                                        U_km.get());
                        int topIndex = getIndexByRange(getTopOfWindow(U_km.get()),
                                U_km.get());
                        if (topIndex < bottomIndex) {
                            errMsg
                                    = "Top height of the search window is less than its bottom height";
                        }// if
                        else if (topIndex - bottomIndex + 1
                                < getNumberOfRangesToOutput()) {
                            errMsg
                                    = "Difference between top and bottom height of the search window is too small";
                        }// if
                    }// if
                    if (errMsg == null) {
                        // Format-specific rules apply only when a product is saved: 1 goes to the
                        // DFT check, 2 to the RSF check and 3 to the SBF check.
                        if ((getOutputFormat() == 1)
                                && !getDontSaveProductEnabled()) {
                            try {
                                errMsg = checkCompatibilityWithDFTFormat();
                            } catch (BadUddException ex) {
                                // A BadUddException raised while building the DFT header becomes
                                // the error text instead of escaping check.
                                errMsg = ex.toString();
                            }// try-catch
                            if (errMsg != null) {
                                errMsg
                                        = "Program design is incompatible with the DFT-format:\n"
                                        + errMsg;
                            }// if
                        }// if
                        else if ((getOutputFormat() == 2)
                                && !getDontSaveProductEnabled()) {
                            errMsg = checkCompatibilityWithRSFFormat();
                            if (errMsg != null) {
                                errMsg
                                        = "Program design is incompatible with the RSF-format:\n"
                                        + errMsg;
                            }// if                                                        
                        }// if
                        else if ((getOutputFormat() == 3)
                                && !getDontSaveProductEnabled()) {
                            errMsg = checkCompatibilityWithSBFFormat();
                            if (errMsg != null) {
                                errMsg
                                        = "Program design is incompatible with the SBF-format:\n"
                                        + errMsg;
                            }// if                                                        
                        }// if
                        if (errMsg == null) {
                            // For format 0 with DP index 4, a directional bin needs all antennas,
                            // and PGH mode needs a directional bin.
                            if ((getOutputFormat() == 0)
                                    && !getDontSaveProductEnabled()
                                    && (getAllDataProcessing().getDPIndex() == 4)) {
                                if (getAntennaOption() != FD_AntennaOption.ALL_ENABLED
                                        && isDirectionalBin()) {
                                    errMsg
                                            = "All antennas have to be enabled to produce directional ionogram UMS file\nor you have to use either non-directional UMS format\nor SBF format file";
                                } else if (getIonoPGHModeEnabled() && !isDirectionalBin()) {
                                    errMsg
                                            = "PGH data is not maintained in non-directional UMS format";
                                }// if
                            }// if
                            if (errMsg == null) {
                                // PGH mode requires fine-step multiplexing; otherwise the
                                // bin-format field judges whether it fits the DP index.
                                if (getIonoPGHModeEnabled()
                                        && !getFineStepMultiplexingEnabled()) {
                                    errMsg
                                            = "Fine frequencies multiplexing requires for PGH mode";
                                } else {
                                    errMsg = ((F_BinFormat) getProField("BIN_FORMAT")).
                                            checkCompatibility(getAllDataProcessing().
                                                    getDPIndex());
                                    if (errMsg == null) {
                                        // Everything below is skipped for test patterns.
                                        if (!testPattern) {
                                            // Being synced to a transmitter whose state is 4 is an
                                            // error, worded by UDD_STATES[4].
                                            if (isSyncedToRemoteTransmitter()
                                                    && isTransmitterEqualsToThisDigisonde()) {
                                                errMsg
                                                        = TxStations.UDD_STATES[4];
                                            } else {
                                                // The constant gain code is judged separately for
                                                // internal loopback and for measurement, and the
                                                // message says which case failed.
                                                if (!FD_ConstantGain.
                                                        isLegalCode(getConstantGainCode(),
                                                                isInternalLoopback())) {
                                                    errMsg
                                                            = "Illegal Constant Attenuation Code, ";
                                                    errMsg
                                                            += getConstantGainCode();
                                                    errMsg += ", for ";
                                                    errMsg
                                                            += (isInternalLoopback() ? "internal loopback"
                                                            : "measurement");
                                                } else if (getWaveform().
                                                        getCodeNumbers()
                                                        != null) {
                                                    int lengthOfWaveform
                                                            = getWaveform().
                                                            getCodeNumbers().length;
                                                    // A waveform of more than 64 code numbers needs at
                                                    // least 512 ranges. For example, 128 codes with 256
                                                    // ranges fails.
                                                    if (lengthOfWaveform
                                                            > 64) {
                                                        int numberOfSamples
                                                                = getNumberOfRanges();
                                                        if (numberOfSamples
                                                                < 512) {
                                                            errMsg
                                                                    = "Length of waveform sequence is "
                                                                    + lengthOfWaveform + ".\n"
                                                                    + "You need to choose 512 or greater for Number of Samples/Ranges";
                                                        }// if    
                                                    }// if                            
                                                }// if
                                            }// if..else
                                        }// if
                                    }// if
                                }// if..else
                            }// if
                        }// if
                    }// if
                }// if
            }// if..else

            // Appends the program name, so a message from this program's rules shows which program
            // failed.
            if (errMsg != null) {
                errMsg += "\n(" + getName() + ")";
            }
        }// if
        return errMsg;
    }// check

    public boolean isRawMeasurementExpected() {
        IxreDor_ControlPar<?> cp = Const.getCP();
        // No raw data is expected in two cases. The first is when products are wanted, this
        // program keeps its product and the most advanced step ident is 0. The second is when
        // global raw saving is off and either per-program raw saving is off globally or this
        // program's own flag is off.
        if ((!cp.isNoDataProductsSelected() && !getDontSaveProductEnabled()
                && (getAllDataProcessing().getIdentOfTheMostAdvancedStep()
                == 0))
                || (!cp.getSaveRawDataEnabled()
                && (!cp.getSaveRawDataPerProgramEnabled()
                || !getSaveRawDataEnabled()))) {
            return false;
        }
        return true;
    }// isRawMeasurementExpected

    public boolean isDataProductExpected() {
        // A product is expected only when the control parameters have not selected "no data
        // products" and this program does not suppress its product.
        if (!Const.getCP().isNoDataProductsSelected()
                && !getDontSaveProductEnabled()) {
            return true;
        }// if
        return false;
    }// isDataProductExpected

    @Override
    public boolean isVariableSizeRawMeasurment() {
        if (isRawMeasurementExpected()) {
            // Delegates to the superclass's isVariableSizeMeasurment once raw data is expected;
            // with no raw data the answer is false.
            return super.isVariableSizeMeasurment();
        }
        return false;
    }// isVariableSizeRawMeasurment

    @Override
    public long getExpectedSizeOfRawMeasurement() {
        if (isRawMeasurementExpected()) {
            // With no raw measurement expected, the size is 0 instead of the superclass estimate.
            return super.getExpectedSizeOfRawMeasurement();
        }
        return 0;
    }// getExpectedSizeOfRawMeasurement      

    @Override
    public boolean isVariableSizeMeasurment() {
        if (isDataProductExpected()) {
            // Only format 0 can be variable in size; every other format is a fixed count of
            // blocks.
            if (getOutputFormat() == 0) {
                return super.isVariableSizeMeasurment();
            }
        }// if
        return false;
    }// isVariableSizeMeasurment

    @Override
    public long getExpectedSizeOfMeasurement() {
        // With no product expected, the size is 0 whatever the format.
        if (!isDataProductExpected()) {
            return 0L;
        }// if
        int format = getOutputFormat();
        if (format == 0) {
            return super.getExpectedSizeOfMeasurement();
        } else {
            // Group counts come from a preface built from this program's settings rather than from
            // a measured one.
            UniPreface preface = getFakedPreface().getUniPreface();
            int numberOfGroups = (int) preface.getNumberOfGroups();
            int numberOfPolarizations = getNumberOfPolarizations();
            if ((format == 2)
                    || (format == 3)) {
                // RSF/SBF blocks always hold both polarizations of the coarse frequency groups
                numberOfPolarizations = 2;
                // Fine-step groups are removed from the count, leaving the groups that the block
                // table counts.
                numberOfGroups -= preface.getNumberOfFineSteps();
                int numberOfRanges = getNumberOfRanges();
                // Only 256, 512 and 1024 ranges map onto the table's columns; any other count
                // throws.
                if ((numberOfRanges != 256)
                        && (numberOfRanges != 512)
                        && (numberOfRanges != 1024)) {
                    throw new RuntimeException(
                            "illegal number of heights, " + numberOfRanges
                            + ", for RSF/SBF format");
                }// if
                // numberOfRanges / 256 is integer division, so 512 gives log2(2) = 1 and 1024
                // gives log2(4) = 2.
                int index = (int) Math.round(
                        ExtMath.log((numberOfRanges / 256),
                                2.));// 0 for 256, 1 for 512, 2 for 1024
                int formatIndex
                        = (format == 2) ? RSF_INDEX
                        : SBF_INDEX;
                int numberOfFreqGroupsPerBlock
                        = NUMBER_OF_FREQ_GROUPS_PER_BLOCK[formatIndex][index];
                int numberOfFreqGroups
                        = numberOfGroups * numberOfPolarizations;
                // Ceiling division. For example, SBF with 512 ranges and 36 coarse groups gives 36
                // * 2 = 72 groups, 72 / 8 = 9 blocks and 9 * 4096 = 36,864 bytes.
                int numberOfBlocks = (numberOfFreqGroups + numberOfFreqGroupsPerBlock
                        - 1) / numberOfFreqGroupsPerBlock;
                return (numberOfBlocks * LEGACY_BLOCK_LENGTH);
            };
            if (format == 1) {
                int numberOfRanges = getNumberOfRangesToOutput();
                // The DFT product has one spectrum per group, output range and polarization. For
                // example, 10 groups, 8 ranges and 2 polarizations give 160 spectra.
                int numberOfSpectra
                        = numberOfGroups * numberOfRanges * numberOfPolarizations;
                int numberOfAntennas = Const.getMaxNumberOfAntennas();
                int numberOfDopplers = getNumberOfIntegReps();
                int spectrumLength = numberOfAntennas * numberOfDopplers;
                // Each spectrum takes antennas * dopplers entries against half a block, capped at
                // 34. With 4 antennas and 16 dopplers that is min(2048 / 64, 34) = 32; a spectrum
                // longer than 2048 gives 0 per block, and the next division throws
                // ArithmeticException.
                int numberOfSpectraPerBlock = Math.min(LEGACY_BLOCK_LENGTH / 2
                        / spectrumLength, MAX_NUMBER_DFT_SPECTRA_IN_BLOCK);
                // Ceiling division again. 160 spectra at 32 per block give 5 blocks, which is
                // 20,480 bytes.
                int numberOfBlocks = (numberOfSpectra
                        + numberOfSpectraPerBlock - 1) / numberOfSpectraPerBlock;
                return (numberOfBlocks * LEGACY_BLOCK_LENGTH);
            };
        }// if..else
        // Format codes other than 0 to 3 end up here.
        throw new IllegalArgumentException(
                "Unknown file format code, " + format);
    }// getExpectedSizeOfMeasurement

    public boolean isTransmitterEqualsToThisDigisonde() {
        // Takes a fresh snapshot for this one query; use the overload to answer several questions
        // from one consistent snapshot.
        return isTransmitterEqualsToThisDigisonde(ts.getSnapshot());
    }// isTransmitterEqualsToThisDigisonde

    public boolean isTransmitterEqualsToThisDigisonde(TxStations.Snapshot snapshot) {
        // Only transmitter state code 4 counts as a match.
        if (getTransmitterState(snapshot) == 4) {
            return true;
        }// if
        return false;
    }// isTransmitterEqualsToThisDigisonde

    public int getTransmitterState() {
        return getTransmitterState(ts.getSnapshot());
    }// getTransmitterState

    public int getTransmitterState(TxStations.Snapshot snapshot) {
        String strTransmitterID = getRemoteTransmitterID().trim();
        // The ID is trimmed, and an empty result means station 0. Text that is not an integer
        // makes parseInt throw NumberFormatException.
        int sid = (strTransmitterID.isEmpty()) ? 0 : Integer.parseInt(
                strTransmitterID);
        // IDs of 0 or below report state 0 without asking the station registry.
        if (sid > 0) {
            return (ts.getUDDState(snapshot, sid));
        }// if
        return 0;
    }// getTransmitterState

    public boolean isTxModelConsistentWithTxStation(TxStations.Snapshot snapshot) {
        String strTransmitterID = getRemoteTransmitterID().trim();
        int sid = (strTransmitterID.isEmpty()) ? 0 : Integer.parseInt(
                strTransmitterID);
        // With no remote transmitter there is nothing to compare, so the program counts as
        // consistent.
        if (sid == 0) {
            return true;
        }// if
        // A nonzero state also counts as consistent; the model comparison runs only when the state
        // is 0.
        if (getTransmitterState(snapshot) != 0) {
            return true;
        }// if
        int index = ts.getIndex(snapshot, sid);
        Station station = ts.getStation(snapshot, index);
        // The station's system specs are taken as they were at the snapshot's timestamp, and their
        // model code must equal the stored model code.
        SystemSpecs sys = station.getSys(snapshot.getTimestamp());
        if (sys.getModelCode() == getTxStationModel()) {
            return true;
        }// if
        return false;
    }// isTxModelConsistentWithTxStation

    public String checkCompatibilityWithPresentation() {
        if (getCoarseFreqLaw() != CoarseFreqLaw.COARSE_LINEAR) {
            return "Frequency Stepping Law is not Linear";
        }// if                
        if (isFineFrequencySteppingEnabled()) {
            if (!getIonoPGHModeEnabled()) {
                // Fine steps must fill a coarse step within the 1e-5 tolerance of areClose. For
                // example, 4 fine steps of 5 kHz against a 20 kHz coarse step passes. PGH mode
                // skips this test.
                if (!ExtMath.areClose(getLinFineFreqStep(HZ)
                        * getNumberOfFineSteps(), getCoarseFreqStep(HZ),
                        1.e-5)) {
                    return "Fine Frequency Steps are placed unevenly between the Coarse Frequency Steps";
                }// if
            }// if
        }// if
        return null;
    }// checkCompatibilityWithPresentation

    /**
     * Get frequency report for this program.
     * <br>A program creating a new auto gain is reported, if enabled in the
     * control parameters, as a single frequency in the middle of the given
     * range.
     */
    @Override
    public AbstractProgram.ProgramFreqReport getFrequencyReport(long startFreq_Hz,
            long endFreq_Hz, int thresholdSticky_ms) {
        if (getAutoGainControl() == 1) {
            // Arguments are validated only on this auto gain code 1 path; other paths pass them on
            // unchecked or ignore them.
            if (startFreq_Hz > endFreq_Hz) {
                throw new IllegalArgumentException("startFreq_Hz > endFreq_Hz");
            }// if
            if (thresholdSticky_ms < 0) {
                throw new IllegalArgumentException(
                        "thresholdSticky_ms < 0");
            }// if
            if (((BRIRIRIX_ControlPar) Const.<Station>getCP()).
                    getConsiderAutoGainProgramsForFreqReport()) {
                // One entry from 0 to 12,000 ms at the midpoint of the range. For example, 2 MHz
                // to 10 MHz reports 6 MHz; integer division rounds an odd sum down.
                return new AbstractProgram.ProgramFreqReport(new int[][]{{0,
                    CREATE_AUTOGAIN_DURATION_US / 1000
                }},
                        new long[][]{{(startFreq_Hz + endFreq_Hz) / 2}});
            }// if
            // With auto-gain programs excluded by the control parameters, the report is empty.
            return new AbstractProgram.ProgramFreqReport(new int[0][], new long[0][]);
        }// if
        // Auto drift turns off the frequency report; otherwise the superclass builds it.
        if (!getAutoDriftEnabled()) {
            return super.getFrequencyReport(startFreq_Hz, endFreq_Hz,
                    thresholdSticky_ms);
        }// if
        return (new AbstractProgram.ProgramFreqReport(new int[0][], new long[0][]));
    }// getFrequencyReport

    private String checkCompatibilityWithRSFFormat() {
        String errMsg = null;
        errMsg = checkCompatibilityWithRsfSbfFormat();
        // RSF adds the need for all antennas on top of the shared RSF/SBF rules.
        if ((errMsg == null) && (getAntennaOption()
                != FD_AntennaOption.ALL_ENABLED)) {
            errMsg = "All antennas have to be enabled to make RSF multi-beam ionograms\n"
                    + "or you have to use SBF format file";
        }// if
        return errMsg;
    }// checkCompatibilityWithRSFFormat

    private String checkCompatibilityWithSBFFormat() {
        String errMsg = null;
        errMsg = checkCompatibilityWithRsfSbfFormat();
        if (errMsg == null) {
            // SBF adds only the refusal of PGH mode to the shared rules.
            if (getIonoPGHModeEnabled()) {
                errMsg = "PGH data is not maintained in SBF-format";
            }// if
        }// if
        return errMsg;
    }// checkCompatibilityWithSBFFormat

    private String checkCompatibilityWithRsfSbfFormat() {
        String errMsg = null;
        // The rules are tried in order, and only the first failure is reported: linear law, at
        // most 128 repeats, even fine-step placement, then the step-size minimums.
        if (getCoarseFreqLaw() != CoarseFreqLaw.COARSE_LINEAR) {
            errMsg = "Frequency Stepping Law can be only LINEAR";
        }// if
        else if (getNumberOfIntegReps() > 128) {
            errMsg
                    = "Number of integrated repeats is greater than " + 128;
        }// if
        else if (isFineFrequencySteppingEnabled() && !getIonoPGHModeEnabled() && (getLinFineFreqStep() * getNumberOfFineSteps()
                != getLinCoarseFreqStep())) {
            // Unlike the presentation check, this test compares the unit-less getters for exact
            // equality. For example, NFS 4 and FFS 5 pass only when CFS is exactly 20.
            errMsg
                    = "Fine Frequency Steps are placed unevenly between the Coarse Frequency Steps.\n"
                    + "Make sure that NFS * FFS = CFS";
        }// if
        else {
            errMsg = checkFreqStepForRsfSbfFormat();
        }// if..else
        return errMsg;
    }// checkCompatibilityWithRsfSbfFormat

    private String checkFreqStepForRsfSbfFormat() {
        String errMsg = null;
        // A coarse step under 10 kHz fails. The fine step is checked against the same minimum only
        // when fine stepping is on and PGH mode is off.
        if (getCoarseFreqStep(KHZ) < MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ) {
            errMsg = "Coarse Frequency Step is less than "
                    + MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ + " " + KHZ.getName();
        }// if            
        else if (!getIonoPGHModeEnabled() && isFineFrequencySteppingEnabled() && (getLinFineFreqStep(KHZ)
                < MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ)) {
            errMsg = "Fine Frequency Step is less than "
                    + MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ + " " + KHZ.getName();
        }// if
        return errMsg;
    }// checkFreqStepForRsfSbfFormat

    public String checkCompatibilityWithDFTFormat() throws BadUddException {
        TimeScale startTime = new TimeScale();
        int progNumber = 1;
        int schedNumber = 1;
        // The DFT rules return on the first failure: fixed law, at most 128 repeats, at least one
        // output range and all antennas, before the header check runs.
        if (getCoarseFreqLaw() != CoarseFreqLaw.COARSE_FIXED) {
            return "Frequency Stepping Law must be FIXED";
        }// if
        if (getNumberOfIntegReps() > 128) {
            return "Number of integrated repeats is greater than " + 128;
        }// if
        if (getNumberOfRangesToOutput() == 0) {
            return "Number of ranges to output is 0";
        }// if                
        if (getAntennaOption() != FD_AntennaOption.ALL_ENABLED) {
            return "All antennas have to be enabled to make DFT measurements";
        }// if
        // The header is filled with a new TimeScale, program and schedule numbers of 1 and the
        // station's SID (-1 when there is no station), then validated by checkPrefaceValues.
        DFTEntryHeader header = new DFTEntryHeader();
        Station station = (Station) Const.getCP().getStation();
        int sid = (station != null) ? station.getSID() : -1;
        fillDFTEntryHeader(header, sid, startTime, progNumber, schedNumber);
        return header.checkPrefaceValues();
    }// checkCompatibilityWithDFTFormat                

    public void fillDFTEntryHeader(DFTEntryHeader header,
            int stationID, TimeScale startTime,
            int progNumber, int schedNumber)
            throws BadUddException {
        // estimateTimes runs before any header field is read, including the getCIT value near the
        // end.
        estimateTimes();
        header.setTime(startTime);
        header.setSchedule(schedNumber);
        header.setProgram(progNumber);
        header.setFirstHeight(getStartRange(U_km.get()));
        header.setHeightResolution(getRangeStep(U_km.get()));
        // The base frequency is truncated to whole MHz and used as both start and end, so 4.7 MHz
        // is written as 4.
        int intValue = (int) getBaseFreq(U_MHz.get());
        header.setStartFrequency(intValue);
        header.setEndFrequency(intValue);
        // The coarse-step slot is filled from the frequency-set repetition count, not from a
        // frequency step.
        header.setCoarseFreqStep(getFreqSetRep());
        header.setFineFreqStep(getLinFineFreqStep(U_kHz.get()));
        header.setFineFreqStepsQty(getNumberOfFineSteps());
        header.setFreqMultiplexingEnable(getFineStepMultiplexingEnabled());
        header.setNumberOfPolarizations(getNumberOfPolarizations());
        header.setFreqSearchEnable(false);
        header.setBottomHeight(getBottomOfWindow(U_km.get()));
        header.setTopHeight(getTopOfWindow(U_km.get()));
        header.setStationID(stationID);
        header.setNumberOfDopplers(getNumberOfIntegReps());
        // Pulses per second is 1 / inter-pulse period truncated toward zero, so a quotient of
        // 124.9 is written as 124.
        header.setPulsesPerSecond((int) (1. / getInterPulsePeriod(U_s.get())));
        header.setPhaseCode(getWaveform().getIdent());
        header.setPhaseSwitchEnable(getInterpulsePhaseSwitchingEnabled());
        header.setLengthOfCIT((int) getCIT(U_s.get()));
        header.setStartGain(getConstantGainCode());
        header.setBaseGain(getRxGainCode());
        header.setAutoGainEnable(getAutoGainControlEnabled());
        header.setNumberOfHeightsToOutput(getNumberOfRangesToOutput());
    }// fillDFTEntryHeader

    public boolean isSBF() {
        // SBF applies when a product is saved in format 3, or when the product is suppressed and
        // not all antennas are enabled.
        if ((!getDontSaveProductEnabled() && (getOutputFormat()
                == 3))
                || (getDontSaveProductEnabled() && !isAllAntennasEnabled())) {
            return true;
        }// if
        return false;
    }// isSBF
}// OpSpec_SoundingV3
