package BRIRIRIX.Data.Program;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.WaveFormSet;

import CyvaVo.BadUddException;
import CyvaVo.DFTEntryHeader;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_MHz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_ms;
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
import IxreDor.Data.OrigVerKeeper;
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
import IxreDor.Data.Program.F_DopplerLinesToOutput_mHz;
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
import IxreDor.Data.Program.VProgramPar;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.Upgradeable;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

import java.util.ArrayList;
import java.util.List;

/** The class to support the Sounding Mode Program Operation design.
 */

public class OpSpec_Sounding extends OpSpec_GeneralReception {
    public static final IxreDor_ControlPar<Station> cp = Const.getCP();

    /** The FD_CoarseFreqLaw descriptor. */
    public static final FD_CoarseFreqLaw FD_COARSE_FREQ_LAW
                = FD_CoarseFreqLaw.getDesc(
                      CoarseFreqLaw.COARSE_LINEAR,
                      CoarseFreqLaw.COARSE_LOG,
                      CoarseFreqLaw.COARSE_FIXED,
                      CoarseFreqLaw.COARSE_FLEX_LIST,
                      CoarseFreqLaw.COARSE_BUILT_IN
                  );
    private static final Units  HZ  =  U_Hz.get();
    private static final Units  KHZ =  U_kHz.get();

    
    /**
     * Extra time for auto-gain mode 1: 12 s in microseconds.
     */
    private static final int CREATE_AUTOGAIN_DURATION_US = 12*1000*1000;

    
    private static final int    MAX_NUMBER_FOR_AUTO_GAIN_TRIALS = 3;  // max Number Of Auto-Gain Trials
    private static final int    NUMBER_OF_OPTIONAL_PROC_STEPS
                = AllProcSteps.getNumberOfOptionalProcSteps(1);


    /** The mnemonic of this operation. */
    public  static final String MNEMONIC = "SOUNDING_OP";
    /** The name of this operation. */    
    public static final String  NAME = "Sounding Operation";

    private static final int LEGACY_BLOCK_LENGTH = 4096;
    private static final int MAX_NUMBER_DFT_SPECTRA_IN_BLOCK = 34;
    private static final int MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ = 10;
    static final int RSF_INDEX = 0;
    static final int SBF_INDEX = 1;
    /**
     * Rows are RSF and SBF. Columns are 256, 512 and 1024 ranges.
     */
    private static final int NUMBER_OF_FREQ_GROUPS_PER_BLOCK[][] = {{8,4,2},{15,8,4}};

    /** The handler of the transmitter stations information. */
    private TxStations  ts = TxStations.getTransmitterStations();
    private List<int[]> procStepIdents;

    /**
     * A shared default instance, used only to answer the static length queries.
     */
    private static OpSpec_Sounding op = new OpSpec_Sounding();

    /** Constructor by default. */
    public OpSpec_Sounding() {
        super(MNEMONIC, NAME);
        editorParams = getDefaultEditorParams();
    }

    /** Create an instance with given data.
    * @param data the data to create the instance from
    * @throws IllegalDataFieldException if the data are illegal
    */
    public OpSpec_Sounding(byte[] data) throws IllegalDataFieldException
                { this(data, 0); }

    /** Create an instance with given offset and data.
    * @param data the source of the data
    * @param offset offset in the data
    * @throws IllegalDataFieldException if the data are illegal
    */
    public OpSpec_Sounding(byte[] data, int offset)
                    throws IllegalDataFieldException {
        super(MNEMONIC, NAME, data, offset);
        editorParams = getDefaultEditorParams();
    }

    private StrParams getDefaultEditorParams() {
        return new StrParams(new String[][] {
                            { "obliquePath_km",     "0" },
                            { "obliqueAutoCalcDist", "true" },
                            { "obliqueAutoCalcDelay", "true" },
                        });
    }

    /** Not supported; always throws.
     * 
     * @param previousData the data object returned from the previous program version
     * @return never returns normally
     */
    @Override
    public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
        // Only upgradeFrom with an explicit source version is supported.
        throw new RuntimeException("Illegal call");
    }    
    
    

    /** Upgrades data from the specified version. 
     * 
     * @param fromVersion the version of program from which the data are upgraded
     * @param fromData the data object returned from the previous program version
     * @return new object with the current version set of data fields
     */
    public Upgradeable upgradeFrom(int fromVersion, Upgradeable fromData) {

        int[] versions = Const.getProgramVersions();
        int numberOfVersions = versions.length;
        
        // Upgrading only makes sense when the application defines at least two program versions.
        if (numberOfVersions < 2) {
            throw new RuntimeException("design error: illegal call as only 1 version exists for " + this.getClass().getSimpleName());
        }

        AbstractProgramPar prevProgramPar = AppSpecificForge.getVersionedProgramPar(fromVersion);       
        ((AbstractProgram) fromData).copy2Par(prevProgramPar);
        
        @SuppressWarnings("unchecked")
        ProgramPar programPar = (ProgramPar) VProgramPar.upgrade(fromVersion, prevProgramPar);
        
    	OpSpec_Sounding program = new OpSpec_Sounding();

        program.put(programPar);
        
        return program;
    }
    
    
    /** Whether operation is listen to emissions. 
     * All children should override this method.
     * @return if the operation is listen to emissions, 
     * otherwise, it is listen to own transmitter 
     */
    @Override
    public boolean isListen2EmissionsOperation()  {       
        return false;
    }    
    
    @Override 
    public void estimateTimes() {
        super.estimateTimes();
        
        // The rounded duration applies only to DPS-4 sounding or DPS-1/DPS-4 oblique listening.
        // Any other mode keeps the base-class estimate unchanged.
        if (!isObliqueCompatibleListeningMode() && !isCompatibleSoundingMode()) {
            return;
        }
        
        // Rounds cit to a multiple of 100 ms: adding 50 ms before truncating means anything 50 ms
        // or more into a step rounds up. Example: 1,060,000 us becomes 1,100,000 us, and
        // 1,040,000 us stays at 1,000,000 us.
        cit = (cit + 50*1000) / (100*1000) * (100*1000); // make cit divisible by 100 ms
        // Adds one more coarse frequency than getNumberOfCoarseFreqs reports.
        int numberOfCoarseFreqs = getNumberOfCoarseFreqs() + 1;
        
        // With fine-step multiplexing, all fine steps share one CIT per coarse frequency. Without
        // it, each fine step takes its own CIT.
        if (getFineStepMultiplexingEnabled()) {
            duration =  cit * numberOfCoarseFreqs;
        } else {
            duration = cit * numberOfCoarseFreqs * getNumberOfFineSteps();
        }

        // Takes 60 ms off the total. Example: cit 1,000,000 us, 4 coarse frequencies and no
        // multiplexing with 2 fine steps gives 8,000,000 minus 60,000, which is 7,940,000 us.
        duration -= 60 * 1000;
    }

    
    // create representation of fields and arrays
    @Override
    @SuppressWarnings("deprecation")
	protected void setFields() {
        // One idents array is kept per field, in the same order as the fields. getProcessingSteps
        // relies on getIndex matching this order.
        procStepIdents = new ArrayList<int[]>(100);
                
        add(new F_OpOption(1), RAW_IDENT);
        add(new AllDataProcessing(1), -1);
        add(new ESCDataProcessing(1), -2);
        add(new F_FileFormat(), -3);
        add(new F_BinFormat(), -3);
        add(new F_LowerFreqLimit(), RAW_IDENT); // raw will use it
        add(new F_UpperFreqLimit(), RAW_IDENT); // raw will use it
        add(new F_BaseFreq(), RAW_IDENT); // raw will use it
        add(new F_FreqSetRep(), RAW_IDENT); // raw will use it 
        add(new F_CoarseFreqLaw(FD_COARSE_FREQ_LAW), RAW_IDENT); // raw will use it 
        add(new F_FlexListSize(), RAW_IDENT);
        add(new F_CoarseFreqStep(), RAW_IDENT);
        add(new F_LinFineFreqStep(), RAW_IDENT);
        add(new F_NumberOfFineSteps(), RAW_IDENT);  // raw will use it
        add(new F_FineStepMultiplexing(), RAW_IDENT);
        add(new F_MultipleFreqOperation(), RAW_IDENT);
        add(new F_Waveform(), RAW_IDENT); // raw will use it
        add(new F_InterpulsePhaseSwitching(), RAW_IDENT);
        add(new F_TransmitterMode(), RAW_IDENT);
        add(new F_AntennaOption(), RAW_IDENT); // raw will use it
        add(new F_Polarizations(FD_POLARIZATIONS), RAW_IDENT); // raw will use it
        add(new F_NumberOfIntegReps(),  RAW_IDENT); // raw will use it
        add(new F_InterPulsePeriod(), RAW_IDENT); // raw will use it
        add(new F_StartRange(), RAW_IDENT); // raw will use it
        add(new F_EndRange(), RAW_IDENT); // raw will use it
        add(new F_RangeStep(), RAW_IDENT); // raw will use it
        add(new F_ConstantGain(), RAW_IDENT);
        add(new F_RxGain(), RAW_IDENT);
        add(new F_AutoGainControl(), RAW_IDENT);
        add(new F_AutoDrift(), RAW_IDENT);
        add(new F_SaveRawData(), -2);
        add(new F_DontSaveProductData(), -3);
        add(new F_IonoReduction(), 5);
        add(new F_IonoPGHMode(), 5);
        add(new F_FreqSelected(), 9);
        // Fields added after this point are aligned.
        setAligned(true);
        
        add(new F_TopOfRangeWindow(), 4);
        add(new F_BottomOfRangeWindow(), 4);
        add(new F_NumberOfRangesToOutput(), 4);
        add(new F_DopplerLinesToOutput_mHz(), 4);
        FA_OrderOfPulseSequencing fldOrderOfPulseSequencing = new FA_OrderOfPulseSequencing();
        fldOrderOfPulseSequencing.setArraySize(FD_PulseOrderingCode.getNumberOfOrderings());
        add(fldOrderOfPulseSequencing, RAW_IDENT);
        add(new F_ProgramStartDelay(), RAW_IDENT);
        add(new F_TxStationModel(), RAW_IDENT);
        add(new FS_TransmitterID(), RAW_IDENT);
        add(new FA_FlexListFrequencies(), RAW_IDENT);
        // The size of FLEX_FREQS is taken from FLEX_SIZE, so both fields must remain.
        setArrayType("FLEX_FREQS", "FLEX_SIZE");
    }

    private void add(ProField field, int procStepIdent) {
        add(field, new int[] {procStepIdent});
    }

    private void add(ProField field, int[] idents) {
        procStepIdents.add(idents);
        add(field);
    }

    @Override
    public void copy2Par(AbstractProgramPar param) {
        ProgramPar par = (ProgramPar) param;
        
        par.opOption            = getOperationOption();
        
        DataProcessing dp = getAllDataProcessing();
        par.setAllDPIndex(dp.getDPIndex());
        boolean[] tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
        // Only the first byte is kept, so at most 8 optional step switches survive. Left-to-right
        // bit order must match the unpacking in put.
        if (tmpUnchainedProcSteps.length > 0) {
            par.setAllOptionalProc(FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0]);
        } else {
            par.setAllOptionalProc(0);
        }

        dp = getESCDataProcessing();
        par.setDESCDPIndex(dp.getDPIndex());
        tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
        if (tmpUnchainedProcSteps.length > 0) {
            par.setDESCOptionalProc(FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0]);
        } else {
            par.setDESCOptionalProc(0);
        }
        
        par.fileFormat          = getOutputFormat();
        par.binFormat           = getBinFormat();
        par.lowerFreqLimit_Hz   = (long) getLowerFreqLimit(U_Hz.get());
        par.upperFreqLimit_Hz   = (long) getUpperFreqLimit(U_Hz.get());
        par.fixedFreq_Hz        = (long) getBaseFreq(U_Hz.get());
        par.fixedFreqRep        = getFreqSetRep();
        par.freqSteppingLaw     = getCoarseFreqLaw().getId();
        par.coarseFreqStep_Hz   = (long) getCoarseFreqStep(U_Hz.get());
        par.fineFreqStep_Hz     = (long) getLinFineFreqStep(U_Hz.get());
        par.numberOfFineSteps   = getNumberOfFineSteps();
        par.fineStepMultiplexing
                                = getFineStepMultiplexing();
        par.numberOfIntegReps   = getNumberOfIntegReps();
        par.interPulsePeriod    = getInterPulsePeriod();
        par.startRange_km       = getStartRange(U_km.get());
        par.rangeStep_km        = getRangeStep(U_km.get());
        par.endRange_km         = getEndRange(U_km.get());
        par.constantAttenuation = getConstantGainCode();
        par.rxAttenuation       = getRxGainCode();
        par.autoGainControl     = getAutoGainControl();
        par.flexListFrequencies_Hz    
                                = getFlexListFrequencies_Hz();
        par.multipleFreqOperation
                                = getMultipleFreqOperation();
        par.waveForm            = getWaveform().getIdent();
        par.interpulsePhaseSwitching
                                = getInterpulsePhaseSwitching();
        par.transmitterMode     = getRadioSilentMode();
        par.antennaOptions      = getAntennaOption();
        par.polarizations       = getPolarizations().getId();
        par.autoDrift           = getAutoDrift();
        par.makeRawFile         = getSaveRawData();
        par.dontSaveProduct     = getDontSaveProduct();
        par.ionoReduction       = getIonoReduction();
        par.ionoPGHMode         = getIonoPGHMode();
        par.freqsSelectedCode   = getFreqsSelectedCode();
        
        par.topOfRangeWindow_km = getTopOfWindow(U_km.get());
        par.bottomOfRangeWindow_km
                                = getBottomOfWindow(U_km.get());
        par.numberOfRangesToOutput
                                = getNumberOfRangesToOutput();
        par.dopplerLinesToOutput_mHz
                                = getDopplerLinesToOutput_mHz();
        par.orderOfPulseSequencing
                                = getOrderOfPulseSequencing();
        par.delayInSamplingStartEncoded
                                = getProgramStartDelay();
        par.txStationModel      = getTxStationModel();
        par.transmitterID       = getRemoteTransmitterID();
        par.editorParams        = editorParams.getParamsAsStrArr();
    }

    
    private long[] getFlexListFrequencies_Hz() {
        int[] freqs_kHz = getFlexListFrequencies();
        // null passes through as null so that "no flex list" is preserved.
        if (freqs_kHz == null) {
            return null;
        }
        
        long[] freqs_Hz = new long[freqs_kHz.length];
        
        for (int i = 0; i < freqs_kHz.length; i++) {
            // The product is computed in int before widening to long. It overflows above about 2.1
            // billion kHz.
            freqs_Hz[i] = freqs_kHz[i] * 1000;
        }
        
        return freqs_Hz;
    }
    
    
    
    @Override
    public void put(AbstractProgramPar param) {
        ProgramPar par = (ProgramPar) param;

        // put values in the program
        putOperationOption(par.opOption);
        
        DataProcessing dp = null;
        try {
            // This unpacks the single saved byte into NUMBER_OF_OPTIONAL_PROC_STEPS switches. It
            // is the inverse of copy2Par.
            dp = new AllDataProcessing(
            		getOperationCode(),
                    par.getAllDPIndex(),
                    FC.bytes2BooleanArray_left2right(new byte[] {(byte) par.getAllOptionalProc()}, NUMBER_OF_OPTIONAL_PROC_STEPS)
                );
            putAllDataProcessing(dp);

            dp = new ESCDataProcessing(
            		getOperationCode(),
            		par.getDESCDPIndex(),
            		FC.bytes2BooleanArray_left2right(new byte[] {(byte) par.getDESCOptionalProc()}, NUMBER_OF_OPTIONAL_PROC_STEPS)
            	);
            putESCDataProcessing(dp);
        } catch (IllegalDataFieldException e) {
            // Data already in the parameter object is expected to be valid, so this is rethrown as
            // an unchecked exception.
            throw new RuntimeException(e);
        }

        putFileFormat(par.fileFormat);
        putBinFormat(par.binFormat);
        putLowerFreqLimit(U_Hz.get(), par.lowerFreqLimit_Hz);
        putUpperFreqLimit(U_Hz.get(), par.upperFreqLimit_Hz); 
        putBaseFreq(U_Hz.get(), par.fixedFreq_Hz); 
        putFreqSetRep(par.fixedFreqRep); 
        putCoarseFreqLaw(CoarseFreqLaw.get(par.freqSteppingLaw)); 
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
        putRadioSilentMode(par.transmitterMode);
        putAntennaOption(par.antennaOptions);
        putAutoDrift(par.autoDrift);
        putSaveRawData(par.makeRawFile);
        putDontSaveProduct(par.dontSaveProduct);
        putIonoReduction(par.ionoReduction);
        putIonoPGHMode(par.ionoPGHMode);
        putFreqsSelectedCode(par.freqsSelectedCode);
        putTopOfRangeWindow(U_km.get(), par.topOfRangeWindow_km);
        putBottomOfRangeWindow(U_km.get(), par.bottomOfRangeWindow_km);
        putNumberOfRangesToOutput(par.numberOfRangesToOutput); 
        putDopplerLinesToOutput_mHz(par.dopplerLinesToOutput_mHz);
        putOrderOfPulseSequencing(par.orderOfPulseSequencing);
        putProgramStartDelay(par.delayInSamplingStartEncoded);
        putRemoteTxStationModel(par.txStationModel);
        putRemoteTransmitterID(par.transmitterID);
       
        // Parameters from older data may have no editor settings. In that case the defaults are
        // restored.
        if (par.editorParams != null) {
            editorParams = new StrParams(par.editorParams);
        } else {
            editorParams = getDefaultEditorParams();
        }
    }
    
    private void putFlexListFrequencies(long[] freqs_Hz) {
        
        if (freqs_Hz == null) {
            putFlexListFrequencies((int[])null);
            return;
        }
        
        int[] freqs_kHz = new int[freqs_Hz.length];
        
        for (int i = 0; i < freqs_Hz.length; i++) {
            // The division truncates to whole kHz. Example: 5,000,700 Hz stores as 5000 kHz.
            freqs_kHz[i] = (int)(freqs_Hz[i] / 1000);
        }
        
        putFlexListFrequencies(freqs_kHz);
    }


    /** Returns the operation code. 
     * @return the operation code
     */
    @Override
    public int getOperationCode() { 
        return 1; 
    }

    /** Returns this internal container.
    * @return this internal container
    */
    @Override
    public FieldStruct getOperation() { 
        return this; 
    }


    @Override
    @SuppressWarnings("deprecation")
    public void putOperation(Object object) {
        super.put(object);
    }

	@SuppressWarnings("deprecation")
	public void put(ProField proField) {
		super.put(proField);
        // The field must implement OrigVerKeeper. Its version then becomes this program's original
        // version, which isMpaStored uses.
        setOriginalVersion(((OrigVerKeeper) proField).getOriginalVersion());
	}
    
	
    /** Returns the duration of this operation in BRIRIRIX in microseconds. 
     * 
     * @return the duration of this operation in BRIRIRIX in microseconds
     */
    @Override
    public long getDuration_us() {
        // Mode 1 adds a fixed 12 s. Mode 3 adds two passes of up to 3 trials at the shortest
        // interpulse period for each frequency.
        if (getAutoGainControl() == 1) {
            return super.getDuration_us() + CREATE_AUTOGAIN_DURATION_US;
        } else 
        if (getAutoGainControl() == 3) {
            return super.getDuration_us() + 
                  2 * MAX_NUMBER_FOR_AUTO_GAIN_TRIALS * Const.getShortestInterpulsePeriod_us()
                                                  * getTotalNumberOfFreqs();
        } else {
            return super.getDuration_us();
        }
    }
    
    /** Returns whether program reduces number of height or not.
     * @return whether program reduces number of height or not
     */
    @Override
    public boolean isHeightReduced() {
        // 0, or any value of at least the number of ranges, means all ranges are output.
        if (getNumberOfRangesToOutput() > 0 &&
                     getNumberOfRangesToOutput() < getNumberOfRanges()) {
                        return true;
        }
        return false;
    }
    
    /** Returns the number of heights after height reduction.
     * 
     * @return the number of ranges to output
     */
    @Override
    public int getReducedHeightSize() {
        if (!isHeightReduced()) {
            throw new RuntimeException("program does not perform height reduction");
        }
        return getNumberOfRangesToOutput();
    }
    
    
    /** Returns whether program reduces number of doppler line or not.
     * @return whether program reduces number of doppler line or not
     */
    @Override
    public boolean isDopplerReduced() {
        // Doppler reduction is possible only with DP index 3.
        if (getAllDataProcessing().getDPIndex() == 3 &&
                     getNumberOfDopplersToOutput() < getNumberOfIntegReps()) {
                        return true;
        }
        return false;
    }

    /** Returns whether program produces Z-matrix or not.
     * @return  whether program produces Z-matrix or not
     */
    @Override
    public boolean isMpaStored() {
        // Original version 0, or versions after 3, store the Z-matrix with DP index 3.
        int originalVeraion = getOriginalVersion();
        if (
                (originalVeraion == 0 || originalVeraion > 3) &&
                getAllDataProcessing().getDPIndex() == 3
        ) {
            return true;
        } else {
            return false;
        }
    }

    
    @Override
    public int[] getProcessingSteps(String paramMnem) {
        int index = getIndex(paramMnem);
        if (index >= 0) {
            return procStepIdents.get(index);
        } else {
            throw new IllegalArgumentException("paramMnem (=" + paramMnem + ") is unknown mnemonic");
        }
    }

	@Override
    public boolean isEditableInPreface() {
    	return true;
    }
    
    
	@Override
    public boolean isPulseProcessingEnabled() {
		return !isListen2EmissionsOperation();
	}
	
    /** Returns the minimum operation length.
    * @return the minimum operation length
    */
    public static int getMinLength() { 
        return op.getMinWholeBytesLength();
    }

    /** Returns the maximum operation length.
    * @return the maximum operation length
    */
    public static int getMaxLength() { 
        return op.getMaxWholeBytesLength();
    }

    /** Returns operation option.
     * @return operation option
     */
    @Override
    public int getOperationOption() {
        return (int) longValue("OP_OPTION_S");
    }

    /** Returns code of interpulse phase switching.
    * @return code of interpulse phase switching
    */
    public int getInterpulsePhaseSwitching() {
        return (int) longValue("IPS"); 
    }

	@Override
    public boolean  getInterpulsePhaseSwitchingEnabled() {
        if (getInterpulsePhaseSwitching() != 0) {
                    return true;
        }
        return false;
    }


    /** Returns code of radio silent mode.
    * @return code of radio silent mode
    */
    public int getRadioSilentMode() {
        return (int) longValue("TM"); 
    }

    /** Returns whether BRIRIRIX operates in radio silent mode.
    *  @return true if in radio silent mode
    */
    @Override
    public boolean isRadioSilent() {
        // Transmitter-mode code 0 means radio silent. Any other code transmits.
        if (getRadioSilentMode() == 0) {
                    return true;
        }
        return false;
    }


    /** Shows that the program has been synchronized to a remote position station.
     * The method relies on presence of transmitter ID field, infact it checks if these
     * data fields aren't empty.
     * @return  whether a remote transmitter ID is set
     */
    @Override
    public boolean isSyncedToRemoteTransmitter() {
        if (getRemoteTransmitterID().length() > 0) {
                    return true;
        }
        return false;
    }
    
	
    
    /** Returns code of multiple frequency operation.
    * @return code of multiple frequency operation
    */
    public int getMultipleFreqOperation() {
        return (int) longValue("M"); 
    }

    /** Can the program search free frequencies?
     * @return whether the program search free frequencies or not
     */
	@Override
    public boolean getFreqSearchEnabled() {
		return false;
	}    
    
    
    /** Returns the auto-drift state (ON or OFF) of the program.
     * @return the auto-drift state of the program
     */
    public int getAutoDrift() {
        return (int) longValue("AUTO_DRIFT");
    }

    
    /** Is auto-drift ON the program state?
     * @return whether auto-drift is ON the program state
     */
    public boolean getAutoDriftEnabled() {
        return getAutoDrift() != 0;
    }
    
    

    /** Returns program state of saving raw data.
     * @return the program state of saving raw data
     */
    public int getSaveRawData() {
        return (int) longValue("SAVE_RAW_DATA");
    }

    
    
    /** Shows if the program has the state to save raw data.
     * @return true if the program has the state to save raw data
     */
    @Override
    public boolean getSaveRawDataEnabled() {
        return getSaveRawData() != 0;
    }

 
    
    /** Returns the state whether the program should produce data products.
     * @return the state whether the program should produce data products
     */
    public int getDontSaveProduct() {
        return (int) longValue("DONT_SAVE_PRODUCT");
    }   

    
    
    /** Should the program produce data products ?
     * @return true means no data products are expected.   
     */
    public boolean getDontSaveProductEnabled() {
        return getDontSaveProduct() != 0;
    }   
    
    

    /** Returns code of ionosphere reduction.
     * @return code of ionosphere reduction
     */
    public int getIonoReduction() {
        return (int) longValue("IONO_REDUC");
    }


    /** Shows whether ionosphere reduction is enabled.
    * @return whether ionosphere reduction is enabled
    */
    @Override
    public boolean getIonoReductionEnabled() {
        if (getIonoReduction() != 0) {
                    return true;
        }
        return false;
    }
    

    public int getIonoPGHMode() {
        return (int) longValue("IONO_PGH");
    }

    @Override
    public boolean getIonoPGHModeEnabled() {
        if (getIonoPGHMode() != 0) {
                    return true;
        }
        return false;
    }
    

    /** Get selected frequency code.
     * 
     * @return code of selected frequency
     */
    public int getFreqsSelectedCode() {
        return (int) longValue("SEL_FREQS");
    }
    
    
   

    /** Returns the stored top of range window value.
     * @return top of range window in the field's units
     */
    public int getTopOfRangeWindow() {
        return (int) longValue("TOP_RANGE");
    }        
    
    @Override
    public double getTopOfWindow(Units units) {
        return FD_TopOfRangeWindow.desc.getExtUnits().qy(getTopOfRangeWindow()).get(units);
    }        
    

    /** Returns the stored bottom of range window value.
     * @return bottom of range window in the field's units
     */
    public int getBottomOfRangeWindow() {
        return (int) longValue("BOT_RANGE");
    }

    @Override
    public double getBottomOfWindow(Units units) {
        return FD_BottomOfRangeWindow.desc.getExtUnits().qy(getBottomOfRangeWindow()).get(units);
    }


    /** The getter for the number of ranges if you want to output a subset of ranges that are bounded by Bottom of Range Window and Top of Range Window.  
     * Use 0 (or equal to Number of Ranges or greater) if you want to output all ranges.   
     * @return the number of ranges if you want to output a subset of ranges that are bounded by Bottom of Range Window and Top of Range Window
     */
    public int getNumberOfRangesToOutput() {
    	return (int) longValue("NRO");
    }


    /**
     * Returns the boundary of output Doppler lines in milli-Hz.
     * 
     * @return the dopplerLinesToOutput_mHz
     */
	@Override
    public int getDopplerLinesToOutput_mHz(){
    	return (int) longValue("DRO");
    }
    

    /**
     * Returns the order of pulse sequencing.
     *
     * @return the sequence
     */
    public int[] getOrderOfPulseSequencing() {
        int[] orderOfPulseSeq = new int[FD_PulseOrderingCode.getNumberOfOrderings()];

        // The field stores Integer objects. The loop assumes it holds at least the number of
        // orderings.
        Object[] intArray = (Object[])getProField("PULSE_SEQ").get();
        for (int i = 0; i < orderOfPulseSeq.length; i++) {
            orderOfPulseSeq[i] = ((Integer) intArray[i]).intValue();
        }

        return orderOfPulseSeq;
    }

 
    /** Returns encoded program start delay
    * @return encoded program start delay
    */
    public int getProgramStartDelay() {
        return (int) longValue("PROG_START_DELAY");
    }
    

    public double getProgramStartDelay(Units units) {
        return FD_ProgramStartDelay.UNITS.qy(getProgramStartDelay()).get(units);
    }
    
    @Override
    public int getProgramStartDelay_ms() {
        return (int) getProgramStartDelay(U_ms.get());
    }
    
    /**
     * Returns the Tx station model code of this program.
     *
     * @return txStationModel;
     */
    public int getTxStationModel() {
        return (int) longValue("TX_ST_MODEL");
    }


	@Override
    public String getRemoteTransmitterID() {
    	return ((FS_TransmitterID) getProField("TX_ID")).strValue();
    }
	
	/**
	 * Whether this is a sounding program with a DPS-4 Tx station model.
	 * 
	 * @return true if the program is not listening to emissions and its Tx station model is DPS-4
	 */
	public boolean isCompatibleSoundingMode() {
		if (!isListen2EmissionsOperation() && getTxStationModel() == DigisondeModel.DPS_4.getCode()) {
	    	return true; 
	    }
		
		return false;
	}
	
	public boolean isObliqueCompatibleListeningMode() {
	    if (
	    		isListen2EmissionsOperation() && 
	    		(
	    		getTxStationModel() == DigisondeModel.DPS_1.getCode()
	    		 ||
	    		getTxStationModel() == DigisondeModel.DPS_4.getCode()
	    		)
	    	) {
	    	return true; 
	    }	
		
		return false;
	}

	
    
/** Sets next operation option.
 * @param opOption the next operation option
 */
    @Override
    public void putOperationOption(int opOption) {
        put("OP_OPTION_S", opOption);
    }
    
    /** Sets next code of interpulse phase switching.
    * @param ips the next code of interpulse phase switching
    */
    public void putInterpulsePhaseSwitching(int ips) {
        put("IPS", ips);
    }


    /** Sets next interpulse phase switching enabled state.
    * @param ips true if interpulse phase switching is enabled
    */
    public void putInterpulsePhaseSwitchingEnabled(boolean ips) {
        putInterpulsePhaseSwitching( ips ? 1 : 0 );
    }


    /** Sets next code of radio silent mode.
    * @param code the next code of radio silent mode
    */
    public void putRadioSilentMode(int code) {
        put("TM", code);
    }


    /** Sets next code of multifrequency operation mode.
    * @param code the next code of multifrequency operation mode
    */
    public void putMultipleFreqOperation(int code) {
        put("M", code);
    }


    /** Sets the auto-drift state (ON or OFF) of the program.
     * @param isAutoDriftOn the specified auto-drift state
     * to set the auto-drift state of the program
     */
    public void putAutoDrift(int isAutoDriftOn) {
        put("AUTO_DRIFT", isAutoDriftOn);
    }    


    /** Sets the auto-drift state (ON or OFF) of the program.
     * @param isAutoDriftOn the specified auto-drift state
     * to set the auto-drift state of the program
     */
    public void putAutoDriftEnabled(boolean isAutoDriftOn) {
        putAutoDrift(isAutoDriftOn ? 1 : 0);
    }
    
    

    /** Sets the state for program to save raw data.
     * @param keepRawData the specified state for program to save raw data
     */
    public void putSaveRawData(int keepRawData) {
        put("SAVE_RAW_DATA", keepRawData);
    }    
    

    /** Sets the state for program to save raw data.
     * @param keepRawData the specified state for program to save raw data
     */
    public void putSaveRawDataEnabled(boolean keepRawData) {
        putSaveRawData(keepRawData ? 1 : 0);
    }    
    
    

    /** Sets the state whether the program should produce data products.
     * @param dontSaveProduct the state to set
     */
    public void putDontSaveProduct(int dontSaveProduct) {
        put("DONT_SAVE_PRODUCT", dontSaveProduct);
    }
    
    public void putDontSaveProductEnabled(boolean dontSaveProductEnabled) {
    	putDontSaveProduct(dontSaveProductEnabled ? 1 : 0);
    }


    /** Sets code of ionosphere reduction.
     * @param ionoReduc the next code of ionosphere reduction
     */
    public void putIonoReduction(int ionoReduc) {
        put("IONO_REDUC", ionoReduc);
    }

        /** Sets enabled state of ionosphere reduction.
        * @param ionoReducEnabled the next state of ionosphere reduction
        */
    public void putIonoReductionEnabled(boolean ionoReducEnabled) {
        putIonoReduction( ionoReducEnabled ? 1 : 0 );
    }
    
    public void putIonoPGHMode(int ionoPGHMode) {
        put("IONO_PGH", ionoPGHMode);
    }

    public void putIonoPGHModeEnabled(boolean ionoPGHModeEnabled) {
        putIonoPGHMode( ionoPGHModeEnabled ? 1 : 0 );
    }
    

    /** Set code of selected frequency.
     * @param freqsSelectedCode code of selected frequency
     */
    public void putFreqsSelectedCode(int freqsSelectedCode) {
        put("SEL_FREQS", freqsSelectedCode);
    }    
    
    


    /** Sets top of range window in the field's units.
    * @param val the next top of range window in the field's units
    */
    public void putTopOfRangeWindow(int val) {
        put("TOP_RANGE", val);
    }    
    
    

    /** Sets top of range window in the specified units.
     * @param units the specified units
     * @param val the next top of range window in the specified units
     */
     public void putTopOfRangeWindow(Units units, double val) {
        val = units.qy(val).get(FD_TopOfRangeWindow.desc.getExtUnits());
        // The value is rounded to whole field units. Fractions are lost.
        put("TOP_RANGE", (int) Math.round(val));
     }    
       

     
    /** Sets bottom of range window in the field's units.
    * @param val the next bottom of range window in the field's units
    */
    public void putBottomOfRangeWindow(int val) {
        put("BOT_RANGE", val);
    }
    
    
    

    /** Sets bottom of range window in the specified units.
     * @param units the specified units
     * @param val the next bottom of range window in the specified units
     */
     public void putBottomOfRangeWindow(Units units, double val) {
         val = units.qy(val).get(FD_BottomOfRangeWindow.desc.getExtUnits());
         put("BOT_RANGE", (int) Math.round(val));
     }

  
     /** Sets number of ranges to output.
      * @param val the next number of ranges to output
      */
     public void putNumberOfRangesToOutput(int val) {
         put("NRO", val);
     }
     
     
      /**
       * Sets what the boundary of output doppler lines is.
       *
       * @param val the next max doppler in millihertz
       */
      public void putDopplerLinesToOutput_mHz(int val){
          put("DRO", val);
      }     
      
      
      /**
       * Sets the order of pulse sequencing.
       *
       * @param sequence the next secuence of pulses
       */
      public void putOrderOfPulseSequencing(int[] sequence) {
          if (sequence == null) {
              throw new IllegalArgumentException("array sequence is null");
          }
          
          // The array length must equal the number of orderings that getOrderOfPulseSequencing
          // reads back.
          if (sequence.length != FD_PulseOrderingCode.getNumberOfOrderings()) {
              throw new IllegalArgumentException("Dimension of sequence should be " + 
            		  FD_PulseOrderingCode.getNumberOfOrderings() + ", but is " + sequence.length);
          }

          Integer[] intArray = new Integer[FD_PulseOrderingCode.getNumberOfOrderings()];
          for (int i = 0; i < sequence.length; i++) {
              intArray[i] = new Integer(sequence[i]);
          }
          
          put("PULSE_SEQ", intArray);
      }
      
      
      /** Sets encoded program start delay.
      * @param delay the encoded delay
      */
      public void putProgramStartDelay(int delay) {
          put("PROG_START_DELAY", delay);
      }
          
      
      public void putRemoteTxStationModel(int modelCode) {
    	  put("TX_ST_MODEL", modelCode);
      }      


      public void putRemoteTransmitterID(String transmitterID) {
          ((FS_TransmitterID) getProField("TX_ID")).put(transmitterID);
      }      

      
      public boolean isRemoteTxStationModelLegal() {
    	  return ((F_TxStationModel) getProField("TX_ST_MODEL")).isLegal();
      }
      

      /** Checks the operation for errors and returns error message. 
     * @return error message or null if no error found
     */
    @Override
    public String check() {
		String errMsg = super.check();
		
		if (errMsg != null) {
			return errMsg;
		}
		
        boolean testPattern = isTestPattern();

        // The labeled block lets each check stop at its first error with break checks. The shared
        // suffix below is still appended.
        checks: {
		if (getAntennaOption() == 0) {
            errMsg = "At least one antenna must be enabled to operate";
            break checks;
		}

        if (isRadioSilent()) {
            if (!testPattern && isSyncedToRemoteTransmitter() && !isRemoteTxStationModelLegal()) {
                // A remote transmitter model is checked only in radio-silent mode. Test patterns
                // skip the check.
                errMsg = "Model code of remote transmitter is not supported: " + getTxStationModel();
                break checks;
            }
        } else {
            if (!testPattern) {
                if (getAllDataProcessing().getDPIndex() == 5) {
                        errMsg = "'Time Domain Averaged' processing is valid only in Radio Silent mode";
                        break checks;
                }
                WaveFormSet waveFormSet = WaveFormSet.LAST;
                int txRevision = 0;
                // The transmitter revision is read only when online and connected outside ESC
                // emulation. Otherwise the newest waveform set is assumed and txRevision is
                // reported as 0.
                if (!cp.isESCemulEnv() && cp.isInstrumentOnlineMode() && cp.getCommControl().isConnected()) {
                    txRevision = ((GlobalProcessingParameters) cp.getGlobalProcessingParameters()).getDESCParameters().getTxRevision();
                    waveFormSet = WaveFormSet.getByTxVersionOrNull(txRevision);
                    if (waveFormSet == null) {
                        errMsg = "illegal transmitter revision code, " + txRevision;
                        break checks;
                    }
                }
                if (waveFormSet.get(getWaveform().getIdent()) == null) {
                    // The message looks up the name in the newest set because the selected set
                    // lacks this waveform.
                    errMsg = "Waveform " + WaveFormSet.LAST.get(getWaveform().getIdent()).getName() + 
                            " is not known to Tx revision " + txRevision;
                    break checks;
                }
            }
        }


		if (getAllDataProcessing().getDPIndex() == 3) {
			int bottomIndex = getIndexByRange(getBottomOfWindow(U_km.get()), U_km.get());
			int topIndex = getIndexByRange(getTopOfWindow(U_km.get()), U_km.get());
			// Range-window checks apply only to DP index 3. The window must cover at least the
			// number of ranges to output.
			if (topIndex < bottomIndex) {
			            errMsg = "Top height of the search window is less than its bottom height";
			            break checks;
			} else if (topIndex - bottomIndex + 1 < getNumberOfRangesToOutput()) {
					    errMsg = "Difference between top and bottom height of the search window is too small";
					    break checks;
			}
		}

		
		if (getOutputFormat() == 1 &&
                    ! getDontSaveProductEnabled()
                ) {
    		try {
				errMsg = checkCompatibilityWithDFTFormat();
			} catch (BadUddException ex) {
				errMsg = ex.toString();
			}
            if (errMsg != null) {
                errMsg = "Program design is incompatible with the DFT-format:\n" + errMsg;
                break checks;
            }
		}


		if (getOutputFormat() == 2 &&
                    ! getDontSaveProductEnabled()
                ) {
    		errMsg = checkCompatibilityWithRSFFormat();
            if (errMsg != null) {
                errMsg = "Program design is incompatible with the RSF-format:\n" + errMsg;
                break checks;
            }
		} else if (
                getOutputFormat() == 3 && 
                ! getDontSaveProductEnabled()
            ) {
		    errMsg = checkCompatibilityWithSBFFormat();
            if (errMsg != null) {
                errMsg = "Program design is incompatible with the SBF-format:\n" + errMsg;
                break checks;
            }   
		} else {
            if (
                    getOutputFormat() == 0 &&
                    ! getDontSaveProductEnabled()
                    
               ) {
                
               if (getAllDataProcessing().getDPIndex() == 4) {
                   if (     getAntennaOption() != FD_AntennaOption.ALL_ENABLED && 
                           isDirectionalBin()
                       ) {

                       errMsg = "All antennas have to be enabled to produce directional ionogram UMS file\n" +
                               "or you have to use either non-directional UMS format\n" +
                               "or SBF format file";
                       break checks;
                   } else if (
                           getIonoPGHModeEnabled() && !isDirectionalBin()) {
                       errMsg = "PGH data is not maintained in non-directional UMS format";
                       break checks;
                   }
               }
                
            }
        }
        
        if ( getIonoPGHModeEnabled() && !getFineStepMultiplexingEnabled()) {
        	errMsg = "Fine frequencies multiplexing requires for PGH mode";
        	break checks;
        }
        
        
        // The binary format must fit the processing step. A non-null message ends the checks.
        errMsg = ((F_BinFormat) getProField("BIN_FORMAT")).checkCompatibility(getAllDataProcessing().getDPIndex());
		if (errMsg != null) {
            break checks;
		}
        
		
		if (!testPattern) {
		    if (isSyncedToRemoteTransmitter() && isTransmitterEqualsToThisDigisonde()) { 
		        // Unlike the other failures, this does not break out. The constant-gain and
		        // waveform checks in the else branch are skipped anyway.
		        errMsg = TxStations.UDD_STATES[4]; // transmitter is this digisonde
		    } else {
		    	if (!FD_ConstantGain.isLegalCode(getConstantGainCode(), isInternalLoopback())) {
		    		errMsg = "Illegal Constant Attenuation Code, " + getConstantGainCode() + 
		    				", for " + (isInternalLoopback() ? "internal loopback" : "measurement"); 
		    		break checks;
		    	}
		    	
		        if (getWaveform().getCodeNumbers() != null) {
		            int lengthOfWaveform = getWaveform().getCodeNumbers().length;
		            // Waveforms longer than 64 codes need at least 512 ranges. This is the last
		            // check, so no break is needed.
		            if (lengthOfWaveform > 64) {
		                int numberOfSamples = getNumberOfRanges();
		                if (numberOfSamples < 512) {
		                    errMsg = "Length of waveform sequence is " + lengthOfWaveform + ".\n" + 
		                            "You need to choose 512 or greater for Number of Samples/Ranges";
		                }
		            }
		        }
		    }
		}
        }

		if (errMsg != null) {
			// The operation name is appended to every error so that the failing operation can be
			// identified.
			errMsg += "\n(" + getName() + ")";
		}
		
        return errMsg;
    }
  
    
	
	
	/**
	 * 
	 * @return true if raw measurement is expected
	 */
    public boolean isRawMeasurementExpected() {
    	// No raw file is expected in two cases. The first is when products are saved and the most
    	// advanced step is step 0. The second is when global raw saving is off and either
    	// per-program saving is off or this program does not save raw data.
    	if ((!cp.isNoDataProductsSelected() && !getDontSaveProductEnabled())
                        && (
                        getAllDataProcessing().getIdentOfTheMostAdvancedStep() == 0
                    )
                    || 
                    !cp.getSaveRawDataEnabled() && 
                        (
                          (
                            !cp.getSaveRawDataPerProgramEnabled() || !getSaveRawDataEnabled()
                          )
                        )
                   )    {
                    
            return false; //no raw

        }
        else {
            return true; // raw supposed
        }
    
    }
    
    /**
     * @return true if data products are expected
     */
    public boolean isDataProductExpected() {
    	if (cp.isNoDataProductsSelected() || 
    			getDontSaveProductEnabled()) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
    @Override
    public boolean isVariableSizeRawMeasurment() {
		if (isRawMeasurementExpected()) {
			return super.isVariableSizeMeasurment();
         }
        return false;
	}    
    
    
    @Override
	public long getExpectedSizeOfRawMeasurement() {
		if (isRawMeasurementExpected()) {
			return super.getExpectedSizeOfRawMeasurement();
		}
		return 0;
	}

    
    @Override
    public boolean isVariableSizeMeasurment() {
        // Only UMS output (format 0) can vary in size. Fixed-block formats never do.
        if (!isDataProductExpected()) {
            return false;
        } else if (getOutputFormat() == 0) {
            return super.isVariableSizeMeasurment();
        } else {
            return false;
        }
    }

	
    @Override
    public long getExpectedSizeOfMeasurement() {
        if (!isDataProductExpected()) {
            return 0;
        }
        
        int format = getOutputFormat();

        if (format == 0) {
            return super.getExpectedSizeOfMeasurement();
        } 
        
        // Non-UMS sizes come from the group count in a faked preface, not from the fields
        // directly.
        UniPreface preface = getFakedPreface().getUniPreface();
        int numberOfGroups  = (int) preface.getNumberOfGroups();
        int numberOfPolarizations = getNumberOfPolarizations();
        
        if (
                format == 2 || 
                format == 3) {
            numberOfPolarizations = 2;
            numberOfGroups -= preface.getNumberOfFineSteps();
            
            int numberOfRanges = getNumberOfRanges();
            if (
                     numberOfRanges != 256 &&
                     numberOfRanges != 512 &&
                     numberOfRanges != 1024
                ) {
                     throw new RuntimeException("illegal number of heights, " +
                                                numberOfRanges + 
                                                ", for RSF/SBF format");
            }
            
            // numberOfRanges is limited to 256, 512 or 1024 above, so the index is 0, 1 or 2. The
            // integer division by 256 is exact for those values.
            int index = (int) Math.round(
                                    ExtMath.log(numberOfRanges / 256, 2)
                                 );
            
            int formatIndex = format == 2 ? RSF_INDEX : SBF_INDEX;
            int numberOfFreqGroupsPerBlock = NUMBER_OF_FREQ_GROUPS_PER_BLOCK[formatIndex][index];
            // RSF and SBF always count two polarizations, and the fine steps are subtracted from
            // the group count above.
            int numberOfFreqGroups = numberOfGroups * numberOfPolarizations;
            // This is a ceiling division. Example: 30 groups times 2 polarizations at 8 groups per
            // block gives 8 blocks, which is 32768 bytes.
            int numberOfBlocks = (numberOfFreqGroups + numberOfFreqGroupsPerBlock - 1) / numberOfFreqGroupsPerBlock;
            
            return numberOfBlocks*LEGACY_BLOCK_LENGTH;
        } else if (format == 1) {
         int numberOfRanges = getNumberOfRangesToOutput();
        int numberOfSpectra = numberOfGroups * numberOfRanges * numberOfPolarizations;
        int numberOfAntennas = Const.getMaxNumberOfAntennas();
        int numberOfDopplers = getNumberOfIntegReps();
        int spectrumLength = numberOfAntennas * numberOfDopplers;
        // Spectra per block is limited both by 2048 divided by the spectrum length and by the 34
        // spectra cap. If the spectrum length is more than 2048, this gives 0 and the division
        // below fails.
        int numberOfSpectraPerBlock =Math.min(
            	  2048 / spectrumLength,   
                MAX_NUMBER_DFT_SPECTRA_IN_BLOCK       
                    );
        // Example: 5 antennas times 128 Dopplers is 640, and 2048 / 640 gives 3 spectra per block.
        // Then 10 spectra need 4 blocks, which is 16384 bytes.
        int numberOfBlocks = (numberOfSpectra + numberOfSpectraPerBlock - 1) / numberOfSpectraPerBlock;

        return numberOfBlocks*LEGACY_BLOCK_LENGTH;
        }
        throw new IllegalArgumentException("Unknown file format code, " + format);
	}


	
    /** Is driver transmitter equal to this Digisonde.
     * 
     * @return true if Station Table entry in the current snapshot, which corresponds to 
     * the driver transmitter, is equal to entry corresponding to this transmitter
     * @see #isSyncedToRemoteTransmitter()
     */
    public boolean isTransmitterEqualsToThisDigisonde() {      
        return isTransmitterEqualsToThisDigisonde(ts.getSnapshot());
    }    

    
    public boolean isTransmitterEqualsToThisDigisonde(TxStations.Snapshot snapshot) {      
        // State 4 means the transmitter is this Digisonde; check() reports it with
        // TxStations.UDD_STATES[4].
        return getRemoteTransmitterState(snapshot) == 4;
    }    

    
    public int getRemoteTransmitterState()  {      
        return getRemoteTransmitterState(ts.getSnapshot());
    }
    
    public int getRemoteTransmitterState(TxStations.Snapshot snapshot) {
        int state;
        
        String strTransmitterID = getRemoteTransmitterID().trim();
        // An empty ID maps to 0, meaning not set. A non-numeric ID throws NumberFormatException.
        int sid = strTransmitterID.isEmpty() ? 0 : Integer.parseInt(strTransmitterID);
        
        if (sid > 0) {
            state = ts.getUDDState(snapshot, sid);
        } else {
            state = 0; // driver transmitter was not set
        }
        return state;
    }


    public boolean isTxModelConsistentWithTxStation(TxStations.Snapshot snapshot) {
        int sid;
        Station station;
        SystemSpecs sys;
        int index;
        
        String strTransmitterID = getRemoteTransmitterID().trim();
        sid = strTransmitterID.isEmpty() ? 0 : Integer.parseInt(strTransmitterID);
        
        if (sid == 0) { // Tx station is not specified
            return true;
        }

        // When the state is non-zero the instrument rejects the measurement anyway, so the model
        // check is not needed.
        if (getRemoteTransmitterState(snapshot) != 0) { 
            return true;    // the instrument will reject the measurement
        }

        index = ts.getIndex(snapshot, sid);
        station = ts.getStation(snapshot, index);
        sys = station.getSys(snapshot.getTimestamp());
        
        if (sys.getModelCode() == getTxStationModel()) {
            return true;
        }
        
        return false;
    }

    
	/** Checks the operation compatibility and returns report. 
	 * 
	 * @return the string representation of the check result or null if no error occurred
	 */
	public String checkCompatibilityWithPresentation() {
		if (getCoarseFreqLaw() != CoarseFreqLaw.COARSE_LINEAR)   {
			return "Frequency Stepping Law is not Linear"; 
		}

		if (isFineFrequencySteppingEnabled() && !getIonoPGHModeEnabled()) {
            // Compares in Hz with a small tolerance. The fine steps must exactly span one coarse
            // step.
            if (!ExtMath.areClose(getLinFineFreqStep(HZ) * getNumberOfFineSteps(),
		            							getCoarseFreqStep(HZ), 0.00001)
		        ) {
		        	return "Fine Frequency Steps are placed unevenly between the Coarse Frequency Steps";
		        }
		}

		return null;
	}
	
	@Override
	public AbstractProgram.ProgramFreqReport getFrequencyReport(long startFreq_Hz, long endFreq_Hz, int thresholdSticky_ms) {
        // Auto-gain mode 1 reports one 12000 ms span at the middle frequency, or nothing if
        // auto-gain programs are excluded. Auto-drift programs report nothing.
        if (getAutoGainControl() == 1) {
            if (startFreq_Hz > endFreq_Hz) {
                throw new IllegalArgumentException("startFreq_Hz > endFreq_Hz");
            }
            if (thresholdSticky_ms < 0) {
                throw new IllegalArgumentException("thresholdSticky_ms < 0");
            }
            if (((BRIRIRIX_ControlPar) cp).getConsiderAutoGainProgramsForFreqReport()) {
                return new AbstractProgram.ProgramFreqReport(
                            new int[][] {{ 0, 12000 }},
                            new long[][] {{ (startFreq_Hz + endFreq_Hz)/2 }}
                        );
            } else {
                return new AbstractProgram.ProgramFreqReport(
                            new int[][] {},
                            new long[][] {}
                        );
            }
        }  else  if (getAutoDriftEnabled()) {    
            return new AbstractProgram.ProgramFreqReport(
                                new int[][] {},
                                new long[][] {}
                            );
        } else {
		    return super.getFrequencyReport(startFreq_Hz, endFreq_Hz, thresholdSticky_ms);
		}
	}
	
	
	private String checkCompatibilityWithRSFFormat() {
		String errMsg = null;


		errMsg = checkCompatibilityWithRsfSbfFormat();
		
                if (errMsg == null && 
        	    	getAntennaOption() != FD_AntennaOption.ALL_ENABLED) {
        	    	errMsg = "All antennas have to be enabled to make RSF multi-beam ionograms\n" +
        	    	         "or you have to use SBF format file";
        }

		return errMsg;
	}
	

	private String checkCompatibilityWithSBFFormat() {
		String errMsg = null;

		errMsg = checkCompatibilityWithRsfSbfFormat();

                if (errMsg == null &&
                    getIonoPGHModeEnabled() 
                   ) {
                    errMsg =  "PGH data is not maintained in SBF-format";
                }
                
		return errMsg;
	}
	
	private String checkCompatibilityWithRsfSbfFormat() {
		String errMsg = null;

        if (getCoarseFreqLaw() != CoarseFreqLaw.COARSE_LINEAR)     
        	errMsg = "Frequency Stepping Law can be only LINEAR";
        else 
        if (getNumberOfIntegReps() > 128)
        	errMsg = "Number of integrated repeats is greater than 128";
        else
        if (isFineFrequencySteppingEnabled() && !getIonoPGHModeEnabled()) {
            // Uses exact integer steps in field units, unlike the tolerance comparison in
            // checkCompatibilityWithPresentation.
            if (getLinFineFreqStep() * getNumberOfFineSteps() != getLinCoarseFreqStep()
        		) {
                errMsg = "Fine Frequency Steps are placed unevenly between the Coarse Frequency Steps.\n" +
                			"Make sure that NFS * FFS = CFS";
        	}
        } 

        if (errMsg == null) {
        	errMsg = checkFreqStepForRsfSbfFormat();
        }
        
		return errMsg;
	}

	private String checkFreqStepForRsfSbfFormat() {
		String errMsg = null;

        // Both coarse and fine steps, when fine stepping applies outside PGH mode, must be at
        // least 10 kHz.
        if (getCoarseFreqStep(KHZ) < MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ) {
            errMsg = "Coarse Frequency Step is less than " + MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ +
                                                               " " + KHZ.getName();
        } else if (!getIonoPGHModeEnabled() && 
        				isFineFrequencySteppingEnabled() && 
                        getLinFineFreqStep(KHZ) < MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ) {
                errMsg = "Fine Frequency Step is less than " + MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ +
                                                                  " " + KHZ.getName();
        } 
		
		return errMsg;
	}

	
	/**
	 * Check compatibility with DFT data product format.
	 * 
	 * @return a non-empty string describing the incompatibility situation or null
	 * @throws BadUddException if some header field value is incompatible
	 */
    public String checkCompatibilityWithDFTFormat() throws BadUddException {
    	DFTEntryHeader header;
    	TimeScale startTime = new TimeScale(); // emulating time of measurement
    	int progNumber = 1;
    	int schedNumber = 1;
    	int sid;
    	Station station;
    	
        // DFT checks run in order and return the first failure. Header checks run only after all
        // of these pass.
        if (getCoarseFreqLaw() != CoarseFreqLaw.COARSE_FIXED) {
        	return "Frequency Stepping Law must be FIXED"; 
        } else
        if (getNumberOfIntegReps() > 128) {
        	return "Number of integrated repeats is greater than 128";
        } else
        if (getNumberOfRangesToOutput() == 0) {
        	return "Number of ranges to output is 0";
        } else
        if (isDopplerReduced()) {
        	return "Doppler range to output has to be 0";
        } else
    	if (getAntennaOption() != FD_AntennaOption.ALL_ENABLED) {
    		return "All antennas have to be enabled to make DFT measurements";
    	}

    	header = new DFTEntryHeader();
    	station  = cp.getStation();
    	// -1 stands for "no station configured" when the header is filled.
    	sid = station != null ? station.getSID() : -1;
    	fillDFTEntryHeader(header, sid, startTime, progNumber, schedNumber);
    	return header.checkPrefaceValues();
    }
    
    
	/**
	 * Fills DFT data entry header.
	 * 
	 * @param header the header to fill with
	 * @param stationID the station ID
	 * @param startTime the measurement start time
	 * @param progNumber the program number
	 * @param schedNumber the schedule number
	 * @throws BadUddException if some field value is incompatible.
	 */
	public void fillDFTEntryHeader(DFTEntryHeader header, 
	                                   int stationID, TimeScale startTime, int progNumber, int schedNumber)
	                                       throws BadUddException {
	    // estimateTimes runs first so that the CIT written below is current.
	    estimateTimes();

// setting header fields
    header.setTime(startTime);
    header.setSchedule(schedNumber);
    header.setProgram(progNumber);
    header.setFirstHeight(getStartRange(U_km.get()));
    header.setHeightResolution(getRangeStep(U_km.get()));
    // Truncates to whole MHz. The start and end frequency are the same base frequency.
    int intValue = (int) getBaseFreq(U_MHz.get());
    header.setStartFrequency(intValue);
    header.setEndFrequency(intValue);
    // The header's coarse step slot receives the frequency-set repetition count.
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
    // Truncates. Example: a 5 ms period gives 200 pulses per second.
    header.setPulsesPerSecond((int) (1.0/getInterPulsePeriod(U_s.get())));
    header.setPhaseCode(getWaveform().getIdent());
    header.setPhaseSwitchEnable(getInterpulsePhaseSwitchingEnabled());
    header.setLengthOfCIT((int) getCIT(U_s.get()));  
    header.setStartGain(getConstantGainCode());
    header.setBaseGain(getRxGainCode());
    header.setAutoGainEnable(getAutoGainControlEnabled());

    header.setNumberOfHeightsToOutput(getNumberOfRangesToOutput());
}
	

	
    public boolean isSBF() {
        // This is SBF when products are saved in format 3, or when products are off and not all
        // antennas are enabled.
        if (!getDontSaveProductEnabled() && getOutputFormat() == 3 ||
            getDontSaveProductEnabled() && !isAllAntennasEnabled()
            ) {
                return true;
            } else {
                return false;
            }
    }
    
}
