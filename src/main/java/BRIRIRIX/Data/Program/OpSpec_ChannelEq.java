/*
 * Describes a channel-equalizing operation as a field structure whose fields are declared in
 * setFields. copy2Par and put move those fields to and from a flat ProgramPar, and
 * upgradeFromPreviousVersion routes older stored data through versioned par objects to build a
 * current instance. Frequency-law, flexible-list, fine-step and format settings are fixed: their
 * getters return constants and their putters ignore input or reject other values. Duration,
 * frequency report and expected output sizes depend on the auto gain control value and on control
 * parameters read through Const.getCP().
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.BRIRIRIX_ControlPar;

import CyvaVo.Station;

import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_km;
import General.Quantities.Units;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.F_AutoGainControl;
import IxreDor.Data.Program.F_CoarseFreqStep;
import IxreDor.Data.Program.F_InterPulsePeriod;
import IxreDor.Data.Program.F_InterpulsePhaseSwitching;
import IxreDor.Data.Program.F_LowerFreqLimit;
import IxreDor.Data.Program.F_NumberOfIntegReps;
import IxreDor.Data.Program.F_Polarizations;
import IxreDor.Data.Program.F_RxGain;
import IxreDor.Data.Program.F_UpperFreqLimit;
import IxreDor.Data.Upgradeable;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

/**
 * This class provides a description of the CEQ Program.<br>
 */
public class OpSpec_ChannelEq extends OpSpec_GeneralReception {

    /** CREATE_AUTOGAIN_DURATION_US = 12 sec = 12`000`000 us */
    private static final int CREATE_AUTOGAIN_DURATION_US=12000000;
    /** Max number of auto gain trials. */
    private static final int MAX_NUMBER_FOR_AUTO_GAIN_TRIALS=3;
    /**
     * Bit count used in put to unpack the single stored optional-proc byte, for operation code 3,
     * which is the same code getOperationCode returns.
     */
    private static final int NUMBER_OF_OPTIONAL_PROC_STEPS=AllProcSteps.getNumberOfOptionalProcSteps(3);

    public final static String MNEMONIC="CEQ_OP";
    public final static String NAME="Channel Equalizing Operation";

    /**
     * Private shared instance used by the static getMinLength and getMaxLength, so byte lengths
     * can be queried without a caller-supplied instance.
     */
    @SuppressWarnings("hiding")
    private static OpSpec_ChannelEq op=new OpSpec_ChannelEq();

    /**
     * Filled lazily by getGlobalProcParameters. Being transient, it is left out of Java
     * serialization, so it is null again after deserialization and is fetched on the next use.
     */
    private transient GlobalProcessingParameters parameters;

    public OpSpec_ChannelEq() {
        super(MNEMONIC,NAME);
    }

    /**
     * Parses the operation from the start of the array.
     */
    public OpSpec_ChannelEq(byte[] data) throws IllegalDataFieldException {
        this(data,0);
    }

    public OpSpec_ChannelEq(byte[] data,int offset) throws IllegalDataFieldException {
        super(MNEMONIC,NAME,data,offset);
    }

    @Override
	public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
		// The previous version is taken as the second-to-last entry, so the version list needs at
		// least two entries or the index fails; with versions {1,2,3} the previous par is built
		// for version 2.
		int[] versions=Const.getProgramVersions();
		int numberOfVersions=versions.length;

		//1. gets AbstractProgramPar from previous op data
		AbstractProgramPar prevProgramPar=AppSpecificForge.getVersionedProgramPar(versions[numberOfVersions-2]);
		
		((AbstractProgram)previousData).copy2Par(prevProgramPar);
		
		//2. puts data into the upgraded AbstractProgramPar
		AbstractProgramPar programPar=new ProgramPar(); //current version
		// The current ProgramPar converts the previous-version par to the current layout, and the
		// cast relies on it returning an AbstractProgramPar.
		programPar=(AbstractProgramPar)programPar.upgradeFromPreviousVersion(prevProgramPar);
		
		//3. puts upgraded AbstractProgramPar to the upgraded Operation
		OpSpec_ChannelEq program=new OpSpec_ChannelEq();
		// Fills a freshly constructed operation from the upgraded par, so the result is a new
		// instance rather than previousData.
		program.put(programPar);
		
        return program;
	}

    @Override
	public boolean isSyncedToRemoteTransmitter() {
    	return false;
    }
	
    @Override
	public boolean isListen2EmissionsOperation() {
    	return false;
    }

    @Override
	public boolean isRadioSilent() {
    	return false;
    }

    @Override
    protected void setFields() {
        // Each processing and option field is built with operation code 3, matching
        // getOperationCode.
        add(new F_OpOption(3));
       	add(new AllDataProcessing(3));
       	add(new ESCDataProcessing(3));

        add(new F_LowerFreqLimit());
        add(new F_UpperFreqLimit());
        add(new F_CoarseFreqStep());

        add(new F_Waveform());
        add(new F_InterpulsePhaseSwitching());
        add(new F_Polarizations(FD_POLARIZATIONS));
        add(new F_NumberOfIntegReps());
        add(new F_InterPulsePeriod());
        add(new F_StartRange());
        add(new F_EndRange());
        add(new F_RangeStep());
        add(new F_ConstantGain());
        add(new F_RxGain());

        setAligned(true);
        add(new F_AutoGainControl());

        FA_OrderOfPulseSequencing fldOrderOfPulseSequencing=new FA_OrderOfPulseSequencing();
        // Sizes the array to the number of orderings, the exact length putOrderOfPulseSequencing
        // demands and getOrderOfPulseSequencing reads back.
        fldOrderOfPulseSequencing.setArraySize(FD_PulseOrderingCode.getNumberOfOrderings());
        add(fldOrderOfPulseSequencing);
    }

    @Override
    public void copy2Par(AbstractProgramPar param) {
        ProgramPar par=(ProgramPar)param;

        // from control parameters
        par.opOption=getOperationOption();

        DataProcessing dp=getAllDataProcessing();
        par.setAllDPIndex(dp.getDPIndex());
        // Only the first packed byte is kept, so at most eight switches are carried over; an empty
        // switch array stores 0.
        boolean[] tmpUnchainedProcSteps=dp.getOptionalProcStepSwitches();
        if (tmpUnchainedProcSteps.length>0)
        	par.setAllOptionalProc(FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0]);
        else
        	par.setAllOptionalProc(0);

        dp=getESCDataProcessing();
        par.setDESCDPIndex(dp.getDPIndex());
        tmpUnchainedProcSteps=dp.getOptionalProcStepSwitches();
        if (tmpUnchainedProcSteps.length>0)
        	par.setDESCOptionalProc(FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0]);
        else
        	par.setDESCOptionalProc(0);

        // operation parameters
        par.lowerFreqLimit_Hz=(long)getLowerFreqLimit(U_Hz.get());
        // Values come back as doubles in Hz and the long cast truncates any fraction, e.g. 1234.9
        // becomes 1234.
        par.upperFreqLimit_Hz=(long)getUpperFreqLimit(U_Hz.get());
        par.coarseFreqStep_Hz=(long)getCoarseFreqStep(U_Hz.get());
        // The fine step is exported here, but put never writes it back and putLinFineFreqStep
        // ignores input, so a round trip through the par does not restore it.
        par.fineFreqStep_Hz=(long)getLinFineFreqStep(U_Hz.get());

        par.numberOfIntegReps=getNumberOfIntegReps();
        par.waveForm=getWaveform().getIdent();
        par.interpulsePhaseSwitching=getInterpulsePhaseSwitching();
        par.polarizations=getPolarizations().getId();
        par.interPulsePeriod=getInterPulsePeriod();
        par.startRange_km=getStartRange(U_km.get());
        par.rangeStep_km=getRangeStep(U_km.get());
        par.endRange_km=getEndRange(U_km.get());
        par.constantAttenuation=getConstantGainCode();
        par.rxAttenuation=getRxGainCode();

        par.autoGainControl=getAutoGainControl();
        par.orderOfPulseSequencing=getOrderOfPulseSequencing();
    }

    @Override
    public void put(AbstractProgramPar param) {
        ProgramPar par=(ProgramPar)param;

        putOperationOption(par.opOption);

        DataProcessing dp=null;
		try {
			// The (byte) cast keeps only the low eight bits of the stored value, e.g. 0x1A5
			// becomes 0xA5, before it is unpacked into NUMBER_OF_OPTIONAL_PROC_STEPS switches. An
			// IllegalDataFieldException from either constructor surfaces as a RuntimeException
			// carrying no message or cause.
			dp = new AllDataProcessing(getOperationCode(), par.getAllDPIndex(),FC.bytes2BooleanArray_left2right(new byte[]{(byte)par.getAllOptionalProc()},NUMBER_OF_OPTIONAL_PROC_STEPS));
			putAllDataProcessing(dp);

	        dp = new ESCDataProcessing(getOperationCode(), par.getDESCDPIndex(),FC.bytes2BooleanArray_left2right(new byte[]{(byte)par.getDESCOptionalProc()},NUMBER_OF_OPTIONAL_PROC_STEPS));
			putESCDataProcessing(dp);
		} catch (IllegalDataFieldException e) {throw new RuntimeException();}
 

        // The coarse step is written through the linear putter because the coarse frequency law is
        // fixed to linear for this operation.
        putLowerFreqLimit(U_Hz.get(),par.lowerFreqLimit_Hz);
        putUpperFreqLimit(U_Hz.get(),par.upperFreqLimit_Hz);
        putLinCoarseFreqStep(U_Hz.get(),par.coarseFreqStep_Hz);

        putPolarizations(Polarizations.get(par.polarizations));
        putNumberOfIntegReps(par.numberOfIntegReps);
        putWaveform(par.waveForm);
        putInterpulsePhaseSwitching(par.interpulsePhaseSwitching);
        putInterPulsePeriod(par.interPulsePeriod);
        putStartRange(U_km.get(),par.startRange_km);
        putRangeStep(U_km.get(),par.rangeStep_km);
        putEndRange(U_km.get(),par.endRange_km);
        putConstantGainCode(par.constantAttenuation);
        putRxGainCode(par.rxAttenuation);

        putAutoGainControl(par.autoGainControl);
        putOrderOfPulseSequencing(par.orderOfPulseSequencing);
    }

    @Override
    public int getOperationCode() {
        // Code 3 is the same value passed to the option and processing fields in setFields.
        return 3;
    }

    @Override
    public FieldStruct getOperation() {
        // The operation is this structure itself; putOperation calls the parent's put(Object)
        // overload, not this class's put(AbstractProgramPar).
        return this;
    }

    @Override
    public void putOperation(Object object) {
        super.put(object);
    }

    @Override
    public long getDuration_us() {
    	 // Auto gain value 1 adds a fixed 12 s. Value 3 adds six shortest interpulse periods per
    	 // frequency, e.g. a 1000 us period and 50 frequencies add 300,000 us. Any other value
    	 // leaves the parent's duration unchanged.
    	 if (getAutoGainControl()==1)
    		 return super.getDuration_us()+CREATE_AUTOGAIN_DURATION_US;
    	 else if (getAutoGainControl()==3)
    		 return super.getDuration_us()+6*Const.getShortestInterpulsePeriod_us()*getTotalNumberOfFreqs();
    	 else
    		 return super.getDuration_us();
    }

    @Override
	public int getOutputFormat() {
        return -1;
    }

    @Override
	public boolean isFineStepsPossible() {
        return false;
    }

    public static int getMinLength() {
        // Both lengths are computed on the shared instance's field layout.
        return op.getMinWholeBytesLength();
    }

    public static int getMaxLength() {
        return op.getMaxWholeBytesLength();
    }

    @Override
    public int getOperationOption() {
        // Reads the same key that putOperationOption writes.
        return (int)longValue("OP_OPTION_CEQ");
    }

	public int getFileFormat() {
        return 0; // always one value
    }

    @Override
	public int getBinFormat() {
        return 0; // always one value
    }

    @Override
	public int getAntennaOption() { // always one value
        return 0;
    }

    @Override
    public int getBaseFreq() { // always one value
        // Integer division truncates the midpoint, e.g. limits 1 and 4 give 2, while the Units
        // overload below divides by 2.0 and gives 2.5.
        return (Const.getMinFreq()+Const.getMaxFreq())/2;
    }

    @Override
    public double getBaseFreq(Units units) { // always one value
        return (Const.getMinFreq(units)+Const.getMaxFreq(units))/2.0;
    }

    @Override
    public int getFreqSetRep() { // always one value
        return 1;
    }

    @Override
    public CoarseFreqLaw getCoarseFreqLaw() { // always Linear Frequency Stepping Law
        return CoarseFreqLaw.COARSE_LINEAR;
    }

    @Override
    public int getFlexListSize() { // always zero size Flexible List
        return 0;
    }

    public int getInterpulsePhaseSwitching() {
        return (int)longValue("IPS");
    }

    @Override
    public boolean getInterpulsePhaseSwitchingEnabled() {
       // Any nonzero stored value counts as enabled, although putInterpulsePhaseSwitchingEnabled
       // writes only 0 or 1.
       if (getInterpulsePhaseSwitching()==0) return false;
       return true;
    }

    @Override
    public boolean getFreqSearchEnabled() { // always false
        return false;
    }

    public int[] getOrderOfPulseSequencing() {
     int[] orderOfPulseSeq;
     orderOfPulseSeq=new int[FD_PulseOrderingCode.getNumberOfOrderings()];
     // The field holds boxed Integers as an Object array. The loop reads as many entries as the
     // current ordering count, so a shorter stored array fails on indexing and a null element
     // fails on unboxing.
     Object[] intArray=(Object[])getProField("PULSE_SEQ").get();
     for (int i=0;i<orderOfPulseSeq.length;i++)
         orderOfPulseSeq[i]=(int)((Integer)intArray[i]);
     return orderOfPulseSeq;
    }

    @Override
    public int[] getFlexListFrequencies() { // always null
        return null;
    }

    @Override
	public double[] getFlexListFrequenciesAsDoubles() { // always null
        return null;
    }

    @Override
	public double[] getFlexListFrequenciesAsDoubles(Units units) { // always null
        return null;
    }

    @Override
    public void putOperationOption(int value) {
        put("OP_OPTION_CEQ",value);
    }

    @Override
    public void putFileFormat(int value) { // the only values (0) can be put
        // Zero passes silently and nothing is stored, since the file format is a constant.
        if (value!=0)
            throw new IllegalArgumentException("only UMS format for this operation mode, \nformat value = "+value+" is illegal");
    }

    @Override
    public void putBinFormat(int value) { // never allowed for this operation mode
    	// Throws for every value, including 0.
    	throw new IllegalArgumentException("illegal call");
    }

    @Override
    public void putAntennaOption(int value) { // the only values (0) can be put
        if (value!=0)
            throw new IllegalArgumentException("value, "+value+", only Multibeam Antenna Option exits for this operation mode");
    }

    @Override
    public void putBaseFreq(int value) { // ignored for this operation mode
    }

    @Override
    public void putBaseFreq(Units units,double value) { // ignored for this operation mode
    }

    @Override
    public void putFreqSetRep(int value) { // ignored for this operation mode
    }

    @Override
    public void putCoarseFreqLaw(CoarseFreqLaw value) { // always Linear Frequency Stepping Law
        if (value!=CoarseFreqLaw.COARSE_LINEAR) throw new IllegalArgumentException("value "+value+" is incorrect, it is always Linear Frequency Stepping Law for this operation mode");
    }

    @Override
    public void putFlexListSize(int value) { // always zero size Flexible List
        if (value!=0) throw new IllegalArgumentException("value, "+value+", it is always zero size Flexible List for this operation mode");
    }

    @Override
    public void putLinFineFreqStep(int value) { // ignored for this operation mode
    }

    @Override
    public void putLinFineFreqStep(Units units,double value) { // ignored for this operation mode
    }

    @Override
    public void putNumberOfFineSteps(int value) { // always 1
        if (value!=1) throw new IllegalArgumentException("value, "+value+", it is always 1 Fine Frequency Step for this operation mode");
    }

    @Override
    public void putFineStepMultiplexing(int value) { // always 0
        if (value!=0) throw new IllegalArgumentException("value, "+value+", it is always 0 for Fine Step Multiplexing for this operation mode");
    }

    public void putInterpulsePhaseSwitching(int value) {
        put("IPS",value);
    }

    public void putInterpulsePhaseSwitchingEnabled(boolean value) {
        if (value==false) putInterpulsePhaseSwitching(0);
        else putInterpulsePhaseSwitching(1);
    }

    public void putOrderOfPulseSequencing(int[] sequence) { // parameter must present
        // Null and wrong-length arrays are rejected before anything is stored, so a failed call
        // leaves the previous sequence in place.
        if (sequence==null) throw new IllegalArgumentException("parameter sequence is null");
        if (sequence.length!=FD_PulseOrderingCode.getNumberOfOrderings())
        	throw new IllegalArgumentException("dimension of sequence should be "+FD_PulseOrderingCode.getNumberOfOrderings()+", but is "+sequence.length);
        Integer[] intArray=new Integer[FD_PulseOrderingCode.getNumberOfOrderings()];
        for (int i=0;i<sequence.length;++i)
            intArray[i]=new Integer(sequence[i]);
        put("PULSE_SEQ",intArray);
    }

    @Override
    public void putFlexListFrequencies(double[] values) { // always zero-length array
        // Null or empty input is accepted as a no-op; any non-empty array throws, whatever it
        // contains.
        if (values==null||values.length==0) return;
        throw new IllegalArgumentException("values should be null or zero-length array for this operation mode");
    }

    @Override
    public void putFlexListFrequencies(int[] values) { // always zero-length array
        if (values==null||values.length==0) return;
        throw new IllegalArgumentException("values should be null or zero-length array for this operation mode");
    }

    @Override
    public void putFlexListFrequencies(Units units,double[] values) { // always zero-length array
        if (values==null||values.length==0) return;
        throw new IllegalArgumentException("values should be null or zero-length array for this operation mode");
    }

    /** Raw data is expected if saving is enabled globally or per program for this program. */
    public boolean isRawMeasurementExpected() {
        IxreDor_ControlPar<Station> cp=Const.getCP();
    	// Returns false only when global saving is off and either per-program saving or this
    	// program's own flag is off. For example, global off with per-program on and the program
    	// flag on gives true.
    	if ((!cp.getSaveRawDataEnabled()) && ((!cp.getSaveRawDataPerProgramEnabled()) || (!getSaveRawDataEnabled()))) return false;
    	return true;
    }
    
    @Override
    public boolean isVariableSizeRawMeasurment() {
    	if (isRawMeasurementExpected()) return super.isVariableSizeMeasurment();
    	return false;
    }
    
    @Override
	public long getExpectedSizeOfRawMeasurement() {
    	// Without expected raw data the raw size is reported as zero, regardless of the parent's
    	// computation.
    	if (isRawMeasurementExpected()) return super.getExpectedSizeOfRawMeasurement();
    	return 0;
    }

    @Override
	public boolean isVariableSizeMeasurment() {
    	// The processed output size is treated as fixed, so getExpectedSizeOfMeasurement gives the
    	// complete figure.
    	return false;
    }
    
    @Override
	public long getExpectedSizeOfMeasurement() {
    	// Test-pattern runs are counted as producing no output.
    	if (isTestPattern()) return 0;
    	
    	// Sized for the maximum antenna count rather than the antennas in use, and for every
    	// frequency in the program.
    	long length=CEQData.getLengthOfExportTextFile(Const.getMaxNumberOfAntennas(), getTotalNumberOfFreqs()); //one element results
        GlobalProcessingParameters params=getGlobalProcParameters();
        // Keeping history doubles the estimate, e.g. 10,000 bytes becomes 20,000.
        if (params.getKeepHistoryOfCEQFilesEnabled()) length*=2;
    	return length;
    }

    @Override
    public ProgramFreqReport getFrequencyReport(long startFreq_Hz,long endFreq_Hz,int thresholdSticky_ms) {
    	// Only auto gain value 1 is handled here; every other value goes to the parent before the
    	// argument checks below, so those checks apply only to this path.
    	if (getAutoGainControl()!=1)
    		return super.getFrequencyReport(startFreq_Hz,endFreq_Hz,thresholdSticky_ms);
        if (startFreq_Hz>endFreq_Hz)
        	throw new IllegalArgumentException("startFreq_Hz > endFreq_Hz");
        if (thresholdSticky_ms<0)
        	throw new IllegalArgumentException("thresholdSticky_ms < 0");
        
    	if (((BRIRIRIX_ControlPar) Const.<Station>getCP()).getConsiderAutoGainProgramsForFreqReport()) {
    		int[][] freqTimes=new int[1][];
    		// The single entry spans 0 to 12,000 ms (12,000,000 us divided by 1000) at the
    		// midpoint frequency, e.g. 3,000,000 and 5,000,000 Hz give 4,000,000 Hz; an odd sum is
    		// truncated by long division.
    		freqTimes[0]=new int[2]; freqTimes[0][1]=CREATE_AUTOGAIN_DURATION_US/1000;
    		long[][] freqRanges=new long[1][]; freqRanges[0]=new long[1]; freqRanges[0][0]=(startFreq_Hz+endFreq_Hz)/2;
    		return new ProgramFreqReport(freqTimes,freqRanges);
    	} else
    		return new ProgramFreqReport(new int[0][],new long[0][]);
    }

    private GlobalProcessingParameters getGlobalProcParameters() {
    	// Fetched on first use only, and the cast requires the control parameters to supply a
    	// GlobalProcessingParameters instance.
    	if (parameters==null) parameters=(GlobalProcessingParameters)Const.getCP().getGlobalProcessingParameters();
    	return parameters;
    }
}
