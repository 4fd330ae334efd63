/*
 * Describes one kind of sounding program as an ordered record of fields, each registered together
 * with processing-step idents, and reads and writes those fields by mnemonic. copy2Par exports the
 * record into a ProgramPar, and put fills the record back from one, converting units and
 * rebuilding the data-processing selections on the way. check runs a chain of consistency rules,
 * and the first one that fails supplies the returned message. The size methods estimate raw and
 * product output per file format. The transmitter methods read the remote transmitter ID and look
 * it up in a TxStations snapshot.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.TxStations;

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
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.Upgradeable;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

import java.util.ArrayList;
import java.util.List;

/**
 * Sounding operation specification, version 4.
 */
public class OpSpec_SoundingV4 extends OpSpec_GeneralReception
{

	/**
	 * Descriptor for the coarse-frequency-law field, built from five laws; setFields hands it to
	 * F_CoarseFreqLaw.
	 */
	public static final FD_CoarseFreqLaw FD_COARSE_FREQ_LAW =
		FD_CoarseFreqLaw.getDesc
		( 	CoarseFreqLaw.COARSE_LINEAR,
			CoarseFreqLaw.COARSE_LOG,
			CoarseFreqLaw.COARSE_FIXED,
			CoarseFreqLaw.COARSE_FLEX_LIST,
			CoarseFreqLaw.COARSE_BUILT_IN
		);

	private static final Units HZ = U_Hz.get();
	private static final Units KHZ = U_kHz.get();

	/**
	 * Extra time that getDuration_us adds when the auto-gain code is 1: 12,000,000 us, which is 12
	 * s, the same 12*1000 ms interval that getFrequencyReport reports for that code.
	 */
	private static final int CREATE_AUTOGAIN_DURATION_US = 12000000;
	/**
	 * Trial count used in the getDuration_us estimate for auto-gain code 3; each trial is counted
	 * as two shortest inter-pulse periods per frequency.
	 */
	private static final int MAX_NUMBER_FOR_AUTO_GAIN_TRIALS = 3;

	/**
	 * Count of optional processing-step switches, asked for with argument 1, the same value
	 * getOperationCode returns. put unpacks the one-byte switch masks to this many booleans.
	 */
	private static final int NUMBER_OF_OPTIONAL_PROC_STEPS =
		AllProcSteps.getNumberOfOptionalProcSteps( 1 );

	public static final String MNEMONIC = "SOUNDING_OP";
	public static final String NAME = "Sounding Operation";

	//----------------------------------------------------------------
	// Public constructors
	//----------------------------------------------------------------

	private TxStations ts = TxStations.getTransmitterStations();
	/**
	 * Holds one ident array per field, in the order setFields adds fields, so index i belongs to
	 * field i. getProcessingSteps relies on this, so every field must go through the private add
	 * overloads.
	 */
	private List<int[]> procStepIdents;
	/**
	 * Shared instance created when the class loads, used only by the static getMinLength and
	 * getMaxLength.
	 */
	private static OpSpec_SoundingV4 op = new OpSpec_SoundingV4();

	/**
	 * Builds an empty program with the default editor parameters.
	 */
	public OpSpec_SoundingV4()
	{
		super( MNEMONIC, NAME );
		editorParams = getDefaultEditorParams();
	}

	/**
	 * Decodes a program from the start of the byte array.
	 */
	public OpSpec_SoundingV4( byte[] data )
		throws IllegalDataFieldException
	{
		this(data, 0);
	}

	/**
	 * Decodes a program from data starting at offset, then resets the editor parameters to
	 * defaults, because they are not part of the byte record.
	 */
	public OpSpec_SoundingV4( byte[] data, int offset )
		throws IllegalDataFieldException
	{
		super( MNEMONIC, NAME, data, offset );
		editorParams = getDefaultEditorParams();
	}

	/**
	 * Defaults for the three editor keys: oblique path 0 km, with automatic distance and delay
	 * calculation on.
	 */
	private StrParams getDefaultEditorParams() {
		return new StrParams(new String[][]{
			{"obliquePath_km","0"},
			{"obliqueAutoCalcDist","true"},
			{"obliqueAutoCalcDelay","true"}
		});
	}

	/**
	 * Copies every field into a ProgramPar, the inverse of put. The parameter must be a ProgramPar
	 * or the cast fails. Frequencies are cast to whole Hz and ranges are given in km.
	 */
	public void copy2Par( AbstractProgramPar param )
	{
		ProgramPar par = (ProgramPar)param ;
		par.opOption = getOperationOption() ;
		DataProcessing dp = getAllDataProcessing();
		par.setAllDPIndex( dp.getDPIndex() );
		// Only the first byte of the packed switch array is stored. An empty switch array stores
		// 0, and put unpacks that back to all-false switches.
		boolean[] tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
		if (tmpUnchainedProcSteps.length>0) {
			byte tmpValue = FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0];
			par.setAllOptionalProc( tmpValue );
		} else {
			par.setAllOptionalProc( 0 );
		}
		dp = getESCDataProcessing();
		par.setDESCDPIndex( dp.getDPIndex() );
		tmpUnchainedProcSteps = dp.getOptionalProcStepSwitches();
		if (tmpUnchainedProcSteps.length>0) {
			byte tmpValue = FC.booleanArray2Bytes_left2right(tmpUnchainedProcSteps)[0];
			par.setDESCOptionalProc( tmpValue );
		} else {
			par.setDESCOptionalProc( 0 );
		}
		par.fileFormat = getOutputFormat() ;
		par.binFormat = getBinFormat() ;
		par.lowerFreqLimit_Hz = (long)getLowerFreqLimit( U_Hz.get() );
		par.upperFreqLimit_Hz = (long)getUpperFreqLimit( U_Hz.get() );
		par.fixedFreq_Hz = (long) getBaseFreq( U_Hz.get() );
		par.fixedFreqRep = getFreqSetRep() ;
		par.freqSteppingLaw = getCoarseFreqLaw().getId() ;
		par.coarseFreqStep_Hz = (long)getCoarseFreqStep( U_Hz.get() );
		par.fineFreqStep_Hz = (long) getLinFineFreqStep( U_Hz.get() );
		par.numberOfFineSteps = getNumberOfFineSteps() ;
		par.fineStepMultiplexing = getFineStepMultiplexing() ;
		par.numberOfIntegReps = getNumberOfIntegReps() ;
		par.interPulsePeriod = getInterPulsePeriod() ;
		par.startRange_km = getStartRange( U_km.get() ) ;
		par.rangeStep_km = getRangeStep( U_km.get() ) ;
		par.endRange_km = getEndRange( U_km.get() ) ;
		par.constantAttenuation = getConstantGainCode() ;
		par.rxAttenuation = getRxGainCode() ;
		par.autoGainControl = getAutoGainControl() ;
		// The record holds the flex list in kHz, while the parameter holds it in Hz, so the list
		// is converted here and converted back in put.
		par.flexListFrequencies_Hz = getFlexListFrequencies_Hz();
		par.multipleFreqOperation = getMultipleFreqOperation();
		par.waveForm = getWaveform().getIdent() ;
		par.interpulsePhaseSwitching = getInterpulsePhaseSwitching() ;
		par.transmitterMode = getRadioSilentMode() ;
		par.antennaOptions = getAntennaOption() ;
		par.polarizations = getPolarizations().getId() ;

		par.autoDrift = getAutoDrift() ;
		par.makeRawFile = getSaveRawData() ;
		par.dontSaveProduct = getDontSaveProduct();
		par.ionoReduction = getIonoReduction();
		par.ionoPGHMode = getIonoPGHMode();
		par.topOfRangeWindow_km = getTopOfWindow( U_km.get() );
		par.bottomOfRangeWindow_km = getBottomOfWindow( U_km.get() );
		par.numberOfRangesToOutput = getNumberOfRangesToOutput() ;
		par.orderOfPulseSequencing = getOrderOfPulseSequencing() ;

		par.delayInSamplingStartEncoded = getProgramStartDelay();
		par.txStationModel = getRemoteTxStationModel();
		par.transmitterID = getRemoteTransmitterID();

		// Editor parameters travel as a string array so that put can rebuild them.
		par.editorParams = editorParams.getParamsAsStrArr();
	}

	/**
	 * Returns null when no flex list is stored; otherwise each kHz value is multiplied by 1000,
	 * for example 2500 kHz becomes 2,500,000 Hz.
	 */
	private long[] getFlexListFrequencies_Hz() {
		int[] freqs_kHz = getFlexListFrequencies();
		if (freqs_kHz == null) {
			return null;
		} else {
			long[] freqs_Hz = new long[freqs_kHz.length];
			for (int i = 0; i < freqs_kHz.length; i++) {
				freqs_Hz[i] = freqs_kHz[i] * 1000;
			}
			return freqs_Hz;
		}
	}

	/**
	 * Loads every field from a ProgramPar, the inverse of copy2Par. The operation option is
	 * written first, and the processing objects are rebuilt with getOperationCode and the unpacked
	 * switch bytes.
	 */
	public void put( AbstractProgramPar param )
	{
		ProgramPar par = (ProgramPar)param ;
		putOperationOption( par.opOption ) ;
		DataProcessing dp = null;
		// Both processing objects unpack their one-byte mask to NUMBER_OF_OPTIONAL_PROC_STEPS
		// booleans. Any IllegalDataFieldException is rethrown unchecked, so callers of put see no
		// checked exception.
		try {
			dp =
				new AllDataProcessing( getOperationCode(), par.getAllDPIndex(),
				   FC.bytes2BooleanArray_left2right(
						new byte[]{ (byte)(par.getAllOptionalProc()) },
				   		NUMBER_OF_OPTIONAL_PROC_STEPS
				   )
				);
			putAllDataProcessing( dp );
			dp =
				new ESCDataProcessing( getOperationCode(), par.getDESCDPIndex(),
				FC.bytes2BooleanArray_left2right(
					new byte[]{ (byte)(par.getDESCOptionalProc()) },
					NUMBER_OF_OPTIONAL_PROC_STEPS
				)
			);
			putESCDataProcessing( dp );
		} catch( IllegalDataFieldException e ) {
			/* 
			 * This exception should never occur as NUMBER_OF_OPTIONAL_PROC_STEPS
			 * are correctly initialized.
			 */
			throw new RuntimeException( e );
		}
		putFileFormat( par.fileFormat );
		putBinFormat( par.binFormat );
		putLowerFreqLimit( U_Hz.get(), par.lowerFreqLimit_Hz );
		putUpperFreqLimit( U_Hz.get(), par.upperFreqLimit_Hz );
		putBaseFreq( U_Hz.get(), par.fixedFreq_Hz );
		putFreqSetRep( par.fixedFreqRep );
		putCoarseFreqLaw( CoarseFreqLaw.get( par.freqSteppingLaw ) );
		// setFields makes FLEX_SIZE the size of the FLEX_FREQS array. The size is stored here,
		// ahead of the list that putFlexListFrequencies stores further down.
		putFlexListSize(par.getFlexListSize());
		putLinCoarseFreqStep( U_Hz.get(), par.coarseFreqStep_Hz ) ;
		putLinFineFreqStep( U_Hz.get(), par.fineFreqStep_Hz ) ;
		putNumberOfFineSteps( par.numberOfFineSteps ) ;
		putFineStepMultiplexing( par.fineStepMultiplexing ) ;
		putPolarizations( Polarizations.get( par.polarizations ) );
		putNumberOfIntegReps( par.numberOfIntegReps ) ;
		putInterPulsePeriod( par.interPulsePeriod ) ;
		putStartRange( U_km.get(), par.startRange_km ) ;
		putRangeStep( U_km.get(), par.rangeStep_km ) ;
		putEndRange( U_km.get(), par.endRange_km ) ;
		putConstantGainCode( par.constantAttenuation );
		putRxGainCode( par.rxAttenuation );
		putAutoGainControl( par.autoGainControl ) ;
		putFlexListFrequencies(par.flexListFrequencies_Hz);
		putMultipleFreqOperation( par.multipleFreqOperation );
		putWaveform( par.waveForm );
		putInterpulsePhaseSwitching( par.interpulsePhaseSwitching ) ;
		putTransmitterMode( par.transmitterMode ) ;
		putAntennaOption( par.antennaOptions ) ;

		putAutoDrift( par.autoDrift ) ;
		putSaveRawData( par.makeRawFile ) ;
		putDontSaveProduct( par.dontSaveProduct ) ;
		putIonoReduction( par.ionoReduction ) ;
		putIonoPGHMode( par.ionoPGHMode ) ;
		putTopOfRangeWindow( U_km.get(), par.topOfRangeWindow_km );
		putBottomOfRangeWindow( U_km.get(), par.bottomOfRangeWindow_km );
		putNumberOfRangesToOutput( par.numberOfRangesToOutput ) ;
		putOrderOfPulseSequencing( par.orderOfPulseSequencing ) ;

		putProgramStartDelay( par.delayInSamplingStartEncoded );
		putRemoteTxStationModel( par.txStationModel );

		putRemoteTransmitterID( par.transmitterID );

		// A parameter without editor parameters falls back to the defaults rather than keeping the
		// previous values.
		if (par.editorParams != null) {
			editorParams = new StrParams(par.editorParams);
		} else {
			editorParams = getDefaultEditorParams();
		}
	}

	/**
	 * Converts Hz to kHz by integer division, which truncates: 2,500,700 Hz becomes 2500 kHz. A
	 * round trip through copy2Par therefore drops any part below 1 kHz. A null list is passed on
	 * as a null int array.
	 */
	private void putFlexListFrequencies(long[] freqs_Hz) {
		if (freqs_Hz == null) {
			putFlexListFrequencies( (int[])null );
		} else {
			int[] freqs_kHz = new int[freqs_Hz.length];
			for (int i = 0; i < freqs_Hz.length; i++) {
				freqs_kHz[i] = (int)(freqs_Hz[i] / 1000);
			}
			putFlexListFrequencies(freqs_kHz);
		}
	}

	// Implemented method
	public int getOperationCode() { return 1; }

	/**
	 * Returns itself because this class is a wrapper.
	 * @return an itself
	 */
	public FieldStruct getOperation() { return this; }

	/**
	 * Passes the object on to the superclass put that takes an Object, not to the ProgramPar
	 * overload above.
	 */
	public void putOperation( Object object ) { super.put( object ); }

	// --------------------------------------------------------------------------	 		
	//	Protected  methods  
	// --------------------------------------------------------------------------	 		
	protected void setFields()
	{
		// Creates the parallel ident list before any field is added. The order of the add calls
		// below fixes both the field order and the index of each ident array.
		procStepIdents = new ArrayList<int[]>(100);
		// The second argument of each add is stored unchanged as that field's one-element ident
		// array, which getProcessingSteps returns.
		add(new F_OpOption( 1 ), RAW_IDENT);
		add( new AllDataProcessing( 1 ), -1 );
		add( new ESCDataProcessing( 1 ), -2 );
		add( new F_FileFormat(), -3 );
		add( new F_BinFormat(),  -3 );
		add( new F_LowerFreqLimit(), RAW_IDENT );
		add( new F_UpperFreqLimit(), RAW_IDENT );
		add( new F_BaseFreq(), RAW_IDENT );
		add( new F_FreqSetRep(), RAW_IDENT	);
		add( new F_CoarseFreqLaw(FD_COARSE_FREQ_LAW), RAW_IDENT );
		add(new F_FlexListSize(), RAW_IDENT);
		add( new F_CoarseFreqStep(), RAW_IDENT );
		add( new F_LinFineFreqStep(), RAW_IDENT );
		add( new F_NumberOfFineSteps(), RAW_IDENT );
		add( new F_FineStepMultiplexing(), RAW_IDENT );
		add( new F_MultipleFreqOperation(), RAW_IDENT );
		add( new F_Waveform(), RAW_IDENT );
		add( new F_InterpulsePhaseSwitching(), RAW_IDENT );
		add( new F_TransmitterMode(), RAW_IDENT );
		add( new F_AntennaOption(), RAW_IDENT );
		add( new F_Polarizations(FD_POLARIZATIONS), RAW_IDENT );
		add( new F_NumberOfIntegReps(), RAW_IDENT );
		add( new F_InterPulsePeriod(), RAW_IDENT );
		add( new F_StartRange(), RAW_IDENT );
		add( new F_EndRange(), RAW_IDENT );
		add( new F_RangeStep(), RAW_IDENT );
		add( new F_ConstantGain(), RAW_IDENT );
		add( new F_RxGain(), RAW_IDENT );
		add( new F_AutoGainControl(), RAW_IDENT );
		add( new F_AutoDrift(), RAW_IDENT );
		add( new F_SaveRawData(), -2 );
		add( new F_DontSaveProductData(), -3 );
		add( new F_IonoReduction(), 5 );
		add( new F_IonoPGHMode(), 5 );
		add( new F_FreqSelected(), 9 );
		setAligned( true );
		add(new F_TopOfRangeWindow(), 4);
		add(new F_BottomOfRangeWindow(), 4);
		add(new F_NumberOfRangesToOutput(), 4);
		add(new F_DopplerLinesToOutput_mHz(), 4);
		FA_OrderOfPulseSequencing fldOrderOfPulseSequencing = new FA_OrderOfPulseSequencing();
		// The pulse-sequencing array is sized to the number of orderings.
		// getOrderOfPulseSequencing and putOrderOfPulseSequencing use the same count.
		fldOrderOfPulseSequencing.setArraySize( FD_PulseOrderingCode.getNumberOfOrderings() );
		add(fldOrderOfPulseSequencing, RAW_IDENT);
		add(new F_ProgramStartDelay(), RAW_IDENT);
		add(new F_TxStationModel(), RAW_IDENT);
		add(new FS_TransmitterID(), RAW_IDENT);
		add(new FA_FlexListFrequencies(), RAW_IDENT);
		// Ties the flex frequency array to the flex size field registered earlier.
		setArrayType( "FLEX_FREQS", "FLEX_SIZE" );
	}

	/**
	 * Wraps a single ident into an array so that every field stores an int[].
	 */
	private void add(ProField field, int procStepIdent) {
		add(field, new int[]{procStepIdent});
	}

	/**
	 * Records the idents before adding the field, which keeps both lists at the same index.
	 */
	private void add(ProField field, int[] idents) {
		procStepIdents.add(idents);
		add(field);
	}

	/**
	 * Gets duration of this program, including the time spent on automatic gain control.
	 * @return duration in us
	 */
	public long getDuration_us()
	{
		// Auto-gain code 1 adds a fixed 12 s. Code 3 adds 3 * 2 * shortest IPP * total
		// frequencies; with a 5000 us shortest period and 100 frequencies that is 3,000,000 us.
		// Any other code adds nothing.
		if( getAutoGainControl() == 1 ) {
			return super.getDuration_us() + CREATE_AUTOGAIN_DURATION_US ;
		} else if( getAutoGainControl() == 3 ) {
			return super.getDuration_us() +
				+ MAX_NUMBER_FOR_AUTO_GAIN_TRIALS * 2 *
				Const.getShortestInterpulsePeriod_us() * getTotalNumberOfFreqs() ;
		} else {
			return super.getDuration_us();			
		}
	}
	/**
	 * Checks if current program reduces outcome data to heights
	 * @return true if the program reduces outcome data to heights and false otherwise.
	 * @see #getReducedHeightSize_m
	 */
	public boolean isHeightReduced()
	{
		// An empty operator list means no processing, so there is no height reduction.
		int[] opIdents = getAllDataProcessing().getOperatorIdents();
		if (opIdents.length == 0) {
			return false;
		}
		// The last operator ident is treated as the most advanced step. Its data class decides the
		// result, and it must be DopplerFreqData or a subclass, with at least one range to output.
		int codeOfTheMostAdvancedDataProcOp = opIdents[opIdents.length-1];
		Class<?> _class = AppSpecificForge.getDataType(getOperationCode(), codeOfTheMostAdvancedDataProcOp);
		if ( 	DopplerFreqData.class.isAssignableFrom(_class) &&
				getNumberOfRangesToOutput()>0
			)
		{
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Gets the size, in meters, of reduced to heights data product, produced by this program.
	 * @return the size of data product, in meters.
	 */
	public double getReducedHeightSize_m()
	{
		// Callers should test isHeightReduced first, because this method throws when the program
		// does no height reduction.
		if (!isHeightReduced()) {
			throw new RuntimeException("program does not perform height reduction");
		}
		// Spans from the first to the last output range: 128 ranges with a 5000 m step give 127 *
		// 5000 = 635,000 m.
		return (getNumberOfRangesToOutput() - 1) * getRangeStep( U_m.get() );
	}

	@Override
	public int[] getProcessingSteps(String paramMnem) {
		// Maps the mnemonic to its field index and returns the ident array stored at that index by
		// setFields. An unknown mnemonic gives a negative index and an IllegalArgumentException.
		int index = getIndex(paramMnem);
		if (index >= 0) {
			return procStepIdents.get(index);
		} else {
			throw new IllegalArgumentException("paramMnem (=" + paramMnem + ") is unknown mnemonic");
		}
	}

	/** @return {@code true} */
	@Override public boolean isEditableInPreface() {return true;}
	/** @return {@code true} if this is not the listen-2-emissions operation */
	@Override public boolean isPulseProcessingEnabled() {return !isListen2EmissionsOperation();}
	/** @throws RuntimeException always */
	@Override public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
		// This version has no predecessor to upgrade from, so any call throws.
		throw new RuntimeException("illegal call");
	}
	/** @return {@code false} */
	@Override public boolean isListen2EmissionsOperation() { return false; }


	/**
	 * Gets the minimal possible length of measurement vector for this program.
	 * @return the minimal possible length
	 */
	public static int getMinLength()
	{
		// Both length bounds come from the shared static instance, since the field layout does not
		// depend on the field values.
		return op.getMinWholeBytesLength() ;
	}

	public static int getMaxLength()
	{
		return op.getMaxWholeBytesLength() ;
	}


	public int getOperationOption()
	{
		return (int) longValue( "OP_OPTION_S" );
	}

	/**
	 * The get/put pairs below read and write single integer fields by mnemonic. Each Enabled
	 * variant maps a nonzero value to true, and writes true as 1 and false as 0.
	 */
	public int getInterpulsePhaseSwitching() { return ( (int) longValue( "IPS" ) ) ; }

	public boolean getInterpulsePhaseSwitchingEnabled() { return getInterpulsePhaseSwitching() != 0; }

	public int getRadioSilentMode() { return ( (int) longValue( "TM" ) ) ; }

	/**
	 * A TM value of 0 means radio silent, so putTransmitterModeEnabled(true), which writes 1,
	 * turns radio-silent mode off.
	 */
	public boolean isRadioSilent() { return getRadioSilentMode() == 0; }

	public int getMultipleFreqOperation() { return ( (int) longValue( "M" ) ) ; }

	/**
	 * Frequency search is always reported as disabled, matching the false written into DFT
	 * headers.
	 */
	public boolean getFreqSearchEnabled() { return false ; }

	public int getAutoDrift() { return ( (int) longValue( "AUTO_DRIFT" ) ) ; }

	public boolean getAutoDriftEnabled() { return getAutoDrift() != 0 ; }

	public int getSaveRawData() { return ( (int) longValue( "SAVE_RAW_DATA" ) ) ; }

	public boolean getSaveRawDataEnabled() { return getSaveRawData() != 0 ; }

	public int getDontSaveProduct() { return (int) longValue( "DONT_SAVE_PRODUCT" ) ; }

	public boolean getDontSaveProductEnabled() { return getDontSaveProduct() != 0 ; }

	public int getIonoReduction() { return ( (int) longValue( "IONO_REDUC" ) ) ; }

	public boolean getIonoReductionEnabled() { return getIonoReduction() != 0 ; }

	public int getIonoPGHMode() { return ( (int) longValue( "IONO_PGH" ) ) ; }

	public boolean getIonoPGHModeEnabled() { return getIonoPGHMode() != 0 ; }

	public int getFreqsSelectedCode() { return ( (int) longValue( "SEL_FREQS" ) ) ; }

	//---------------------------------------------------

	public int getTopOfRangeWindow() { return (int) longValue( "TOP_RANGE" ); }

	/**
	 * Converts the raw record from the field descriptor's external units into the requested units.
	 */
	public double getTopOfWindow(Units units)
	{
		int rawRecord = getTopOfRangeWindow();
		return FD_TopOfRangeWindow.desc.getExtUnits().qy(rawRecord).get(units);
	}

	//---------------------------------------------------

	public int getBottomOfRangeWindow() { return (int) longValue( "BOT_RANGE" ); }

	public double getBottomOfWindow(Units units)
	{
		int rawRecord = getBottomOfRangeWindow();
		return FD_BottomOfRangeWindow.desc.getExtUnits().qy(rawRecord).get(units);
	}

	public int getNumberOfRangesToOutput() { return (int)longValue( "NRO" ); }

	public int[] getOrderOfPulseSequencing()
	{
		// Copies the stored Integer objects into a primitive array whose length is the number of
		// orderings. It reads exactly that many elements from the stored array.
		int[] orderOfPulseSeq = new int[ FD_PulseOrderingCode.getNumberOfOrderings() ];
		Object[] intArray = (Object[])(getProField( "PULSE_SEQ" ).get());
		for( int i = 0 ; i < orderOfPulseSeq.length ; i++ )
			orderOfPulseSeq[i] = (Integer)intArray[ i ] ;
		return orderOfPulseSeq;
	}

	/**
	 * Gets time delay to be inserted between beginning of sampling
	 * in the ISH and execution of this program.
	 * @return encoded value of this time delay
	 * @see F_ProgramStartDelay
	 */
	public int getProgramStartDelay() { return (int)longValue( "PROG_START_DELAY" ); }

	/**
	 * Gets station model of transmitting station, which is expected
	 * to be listened to by this program.
	 * @return station model of transmitting station
	 */
	public int getRemoteTxStationModel() { return (int)longValue( "TX_ST_MODEL" ); }

	/**
	 * Gets ID of transmitting station, which is expected to be listened to
	 * by this program.
	 * @return an ID ([0-9]{0,3}) as NOTE string.
	 */
	public String getRemoteTransmitterID() {
		// Reads the ID as text from its string field. getTransmitterState parses it as a number.
		FS_TransmitterID field = (FS_TransmitterID)getProField( "TX_ID" );
		return field.strValue();
	}

	/**
	 * Vertical sounding needs the transmitter on and a zero encoded start delay.
	 */
	public boolean isVerticalSoundingMode() { return !isRadioSilent() && getProgramStartDelay() == 0; }

	/**
	 * Standard mode excludes both syncing to a remote transmitter and the listen-to-emissions
	 * operation.
	 */
	public boolean isStandardSoundingMode() { 
		return !isSyncedToRemoteTransmitter() && !isListen2EmissionsOperation();
	}

	public void putOperationOption( int value ) {
		put( "OP_OPTION_S", value );
	}

	public void putInterpulsePhaseSwitching( int value ) { put( "IPS", value ); }

	public void putInterpulsePhaseSwitchingEnabled( boolean value ) {
		putInterpulsePhaseSwitching( value ? 1 : 0 );
	}

	public void putTransmitterMode( int value ) { put( "TM", value ); }

	public void putTransmitterModeEnabled( boolean value ) { putTransmitterMode( value ? 1 : 0 ); }

	public void putMultipleFreqOperation( int value ) { put( "M", value ); }

	public void putAutoDrift( int value ) { put( "AUTO_DRIFT", value ) ; }

	public void putAutoDriftEnabled( boolean value ) { putAutoDrift( value ? 1 : 0 ); }

	public void putSaveRawData( int value ) { put( "SAVE_RAW_DATA", value ) ; }

	public void putSaveRawDataEnabled( boolean value ) { putSaveRawData( value ? 1 : 0 ); }

	public void putDontSaveProduct( int value ) { put( "DONT_SAVE_PRODUCT", value ) ; }

	public void putDontSaveProductEnabled( boolean value ) { putDontSaveProduct( value ? 1 : 0 ); }

	public void putIonoReduction( int value ) { put( "IONO_REDUC", value ) ; }

	public void putIonoReductionEnabled( boolean value ) { putIonoReduction( value ? 1 : 0 ); }

	public void putIonoPGHMode( int value ) { put( "IONO_PGH", value ) ; }

	public void putIonoPGHModeEnabled( boolean value ) { putIonoPGHMode( value ? 1 : 0 ); }

	public void putFreqsSelectedCode( int freqsSelectedCode ) { put( "SEL_FREQS", freqsSelectedCode ) ; }

	//---------------------------------------------------

	public void putTopOfRangeWindow( int value ) { put( "TOP_RANGE" , value) ; }

	/**
	 * Converts the value into the descriptor's external units and rounds to the nearest integer
	 * before storing, so the getter can differ from the input by up to half a unit.
	 */
	public void putTopOfRangeWindow(Units units, double value)
	{
		value = units.qy(value).get( FD_TopOfRangeWindow.desc.getExtUnits() );
		int rawRecord = (int) Math.round(value);
		put( "TOP_RANGE" , rawRecord) ;
	}

	//---------------------------------------------------

	public void putBottomOfRangeWindow( int value ) { put( "BOT_RANGE", value ); }

	public void putBottomOfRangeWindow(Units units, double value)
	{
		value = units.qy(value).get( FD_BottomOfRangeWindow.desc.getExtUnits() );
		int rawRecord = (int) Math.round(value);
		put( "BOT_RANGE" , rawRecord) ;
	}

	//---------------------------------------------------

	public void putNumberOfRangesToOutput( int value ) { put( "NRO", value ); }

	/**
	 * Rejects null input and any length other than the number of orderings, then boxes each
	 * element for the array field.
	 */
	public void putOrderOfPulseSequencing( int[] sequence )
	{
		if( sequence == null )
			throw new IllegalArgumentException( "array sequence is null" );
		if( sequence.length != FD_PulseOrderingCode.getNumberOfOrderings() )
			throw new IllegalArgumentException( "Dimension of sequence should be " +
					FD_PulseOrderingCode.getNumberOfOrderings() +
					", but is " + sequence.length );
		Integer[] intArray = new Integer[ FD_PulseOrderingCode.getNumberOfOrderings() ];
		for( int i = 0 ; i < sequence.length ; i++ )
			intArray[ i ] = new Integer( sequence[ i ] );
		put( "PULSE_SEQ", intArray );
	}

	/**
	 * Sets time delay to be inserted between beginning of sampling
	 * in the ISH and execution of this program.
	 * @param value the encoded value of this time delay
	 * @see F_ProgramStartDelay
	 */
	public void putProgramStartDelay( int value ) { put( "PROG_START_DELAY", value ); }

	/**
	 * Sets station model of transmitting station, which is expected
	 * to be listened to by this program.
	 * @param modelCode station model of transmitting station
	 */
	public void putRemoteTxStationModel( int modelCode ) { put( "TX_ST_MODEL", modelCode ); }

	/**
	 * Sets ID of transmitting station, which is expected to be listened to
	 * by this program.
	 * @param value an ID ([0-9]{0,3}) as NOTE string.
	 */
	public void putRemoteTransmitterID( String value ) {
		FS_TransmitterID field = (FS_TransmitterID)getProField( "TX_ID" );
		field.put( value );
	}

	/**
	 * Checks if station model of transmitting station (which is expected
	 * to be listened to by this program) is legal.
	 * @return true if station model of transmitting station is legal and false otherwise.
	 */
	public boolean isRemoteTxStationModelLegal()
	{
		// Legality is decided by the field itself for the code currently stored.
		F_TxStationModel field = (F_TxStationModel)getProField( "TX_ST_MODEL" );
		return field.isLegal();
	}

	/**
	 * Checks program consistency.
	 * @return error message if program is inconsistent and
	 * null otherwise.
	 */
	@Override
	public String check()
	{
		// Runs only after the superclass check passes. Each later rule runs only while errMsg is
		// still null, so the first failure wins and the program name is appended to it.
		String errMsg = super.check();
		if (errMsg == null) {
			boolean testPattern = isTestPattern();
			// An antenna option of 0 means no antenna is enabled, which fails in every mode.
			if( getAntennaOption() == 0 ) {
				errMsg = "At least one antenna must be enabled to operate" ;
			} else if( isRadioSilent() ) {
				// In radio-silent mode outside test patterns, the station model code is checked
				// only when the program is synced to a remote transmitter.
				if (!testPattern) {
					if (isSyncedToRemoteTransmitter()) {
						if (!isRemoteTxStationModelLegal()) {
							errMsg = "Transmitter Station Model Code is illegal, "+getRemoteTxStationModel();
						}
					}
				}
			} else {
				if (!testPattern) {
					// Processing index 5 is time-domain averaging, which is rejected when the
					// transmitter is on.
					if( getAllDataProcessing().getDPIndex() == 5 ) {
						errMsg = "'Time Domain Averaged' processing is valid only in Radio Silent mode" ;
					}
				}
			}

			// For processing index 3 the window must hold at least as many ranges as are output.
			// For example, bottom index 10 and top index 40 give 31 ranges, so an output count of
			// 32 fails.
			if( errMsg == null && getAllDataProcessing().getDPIndex() == 3 ) {
				int bottomIndex = getIndexByRange(getBottomOfWindow(U_km.get()),U_km.get());
				int topIndex = getIndexByRange(getTopOfWindow(U_km.get()),U_km.get());
				if (topIndex < bottomIndex) {
					errMsg = "Top height of the search window is less than its bottom height";
				} else {
					if (topIndex-bottomIndex+1 < getNumberOfRangesToOutput()) {
						errMsg = "Difference between top and bottom height of the search window is too small";
					}
				}
			}
			// Output format 1 is DFT. Its check stands on its own; any BadUddException becomes the
			// message, and all of this is skipped when the product is not saved.
			if( errMsg == null && getOutputFormat() == 1 && !getDontSaveProductEnabled()) {
				try {
					errMsg = checkCompatibilityWithDFTFormat() ;
				} catch( BadUddException ex ) {
					errMsg = ex.toString();
				}
				if( errMsg != null ) {
					errMsg = "Program design is incompatible with the DFT-format:\n" + errMsg ;
				}
			}
			// Formats 2 (RSF), 3 (SBF) and 0 (UMS) form one chain, and at most one of them is
			// checked.
			if( errMsg == null && getOutputFormat() == 2 && !getDontSaveProductEnabled() ) {
				errMsg = checkCompatibilityWithRSFFormat() ;
				if( errMsg != null ) {
					errMsg = "Program design is incompatible with the RSF-format:\n" + errMsg ;
				}
			} else if( errMsg == null && getOutputFormat() == 3 && !getDontSaveProductEnabled()) {
				errMsg = checkCompatibilityWithSBFFormat() ;
				if( errMsg != null ) {
					errMsg = "Program design is incompatible with the SBF-format:\n" + errMsg ;
				}
			} else if( errMsg == null && getOutputFormat() == 0 && !getDontSaveProductEnabled() ) {
				// UMS checks apply only to processing index 4: a directional file needs all
				// antennas, and PGH mode needs a directional file.
				if( (getAllDataProcessing().getDPIndex() == 4) ) {
					if( getAntennaOption() != FD_AntennaOption.ALL_ENABLED && isDirectionalBin() ) {
						errMsg = 	"All antennas have to be enabled to produce directional ionogram UMS file\n" +
									"or you have to use either non-directional UMS format\n" +
									"or SBF format file";
					} else if(getIonoPGHModeEnabled() && !isDirectionalBin()) {
						errMsg = "PGH data is not maintained in non-directional UMS format";
					}
				}
			}
			if( errMsg == null ) {
				// PGH mode requires fine-step multiplexing in every output format.
				if(getIonoPGHModeEnabled() && !getFineStepMultiplexingEnabled()) {
					errMsg = "Fine frequencies multiplexing requires for PGH mode";
				}
			}
			if (errMsg == null) {
				// The binary-format field checks itself against the current processing index.
				errMsg = ((F_BinFormat)getProField("BIN_FORMAT")).checkCompatibility(
					getAllDataProcessing().getDPIndex()
				);
			}
			if (errMsg == null) {
				if (!testPattern) {
					// State 4 from getTransmitterState means the remote transmitter is this
					// station. The message for that state is taken from TxStations.UDD_STATES.
					if (isSyncedToRemoteTransmitter() && isTransmitterEqualsToThisDigisonde()) {
						errMsg = TxStations.UDD_STATES[4];
					} else if (!FD_ConstantGain.isLegalCode(getConstantGainCode(), isInternalLoopback())) {
						errMsg = "Illegal Constant Attenuation Code, "+getConstantGainCode()+
							", for "+(isInternalLoopback()?"internal loopback":"measurement");
					}
				}
			}
			if (errMsg != null) {
				errMsg += "\n("+getName()+")";
			}
		}
		return errMsg;
	}

	/**
	 * Checks if raw measurement is expected for this program.
	 * This method analyzes configuration parameters of this program
	 * and repository configuration also. If a data product is expected and
	 * DataProcessing method {@link DataProcessing#getIdentOfTheMostAdvancedStep()}
	 * returns 0 then this method returns {@code false}.
	 * @return {@code true} if this program can produce raw measurement.
	 * @see DataProcessing#getIdentOfTheMostAdvancedStep
	 */
	public boolean isRawMeasurementExpected() {
		// With products enabled and a saved product but no advanced processing step (ident 0), no
		// raw measurement is expected. Otherwise raw data depends on the global save flag, or on
		// the per-program flag when per-program saving is allowed.
		IxreDor_ControlPar<?> cp = Const.getCP();
		if (
				!cp.isNoDataProductsSelected() && !getDontSaveProductEnabled() &&
				getAllDataProcessing().getIdentOfTheMostAdvancedStep() == 0
		)
		{
			return false;
		} else {
			if (cp.getSaveRawDataEnabled() || (cp.getSaveRawDataPerProgramEnabled() && getSaveRawDataEnabled())) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Checks if any data product is expected for this program.
	 * This method analyzes configuration parameters of this program
	 * and repository configuration also.
	 * @return {@code true} if this program can produce a data product.
	 */
	public boolean isDataProductExpected() {
		// Either the global no-products setting or this program's don't-save flag rules out a
		// product.
		IxreDor_ControlPar<?> cp = Const.getCP();
		if (
				(cp.isNoDataProductsSelected() || getDontSaveProductEnabled())
		)
		{
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Variable raw size is reported only when raw data is expected at all.
	 */
	public boolean isVariableSizeRawMeasurment() {
		if (isRawMeasurementExpected()) {
			return super.isVariableSizeMeasurment();
		} else {
			return false;
		}
	}
	/**
	 * Returns 0 bytes when no raw measurement is expected.
	 */
	public long getExpectedSizeOfRawMeasurement() {
		if (isRawMeasurementExpected()) {
			return super.getExpectedSizeOfRawMeasurement();
		} else {
			return 0;
		}
	}

	/**
	 * Only format 0 can vary in size, and only when a product is expected.
	 */
	public boolean isVariableSizeMeasurment() {
		if (isDataProductExpected() && getOutputFormat() == 0) {
			return super.isVariableSizeMeasurment();
		} else {
			return false;
		}
	}

	/**
	 * Format 0 uses the superclass estimate. The other formats are counted in fixed 4096-byte
	 * blocks, with group numbers taken from a preface built for this program.
	 */
	public long getExpectedSizeOfMeasurement() {
		if (!isDataProductExpected()) {
			return 0;
		}
		int format = getOutputFormat();
		if (format == 0) {
			return super.getExpectedSizeOfMeasurement();
		} else {
			UniPreface preface = getFakedPreface().getUniPreface();
			int numberOfGroups = (int)preface.getNumberOfGroups();
			int numberOfPolarizations = getNumberOfPolarizations();
			if (format == 2 || format == 3) {
				//---------------------------------------------------------
				// Emulation of RSF/SBF format into the new format
				//---------------------------------------------------------
				numberOfPolarizations = 2;
				numberOfGroups -= preface.getNumberOfFineSteps();
				int numberOfRanges = getNumberOfRanges();
				// Only 256, 512 and 1024 heights have a blocks-per-group entry; any other count
				// throws.
				if (numberOfRanges != 256 && numberOfRanges != 512 && numberOfRanges != 1024) {
					throw new RuntimeException("illegal number of heights, "+numberOfRanges+", for RSF/SBF format");
				}
				// 256, 512 and 1024 give quotients 1, 2 and 4, whose base-2 logs select columns 0,
				// 1 and 2 of NUMBER_OF_FREQ_GROUPS_PER_BLOCK.
				int index = (int) Math.round(ExtMath.log(numberOfRanges / 256, 2.0));
				int formatIndex = format == 2 ? RSF_INDEX : SBF_INDEX;
				int numberOfFreqGroupsPerBlock = NUMBER_OF_FREQ_GROUPS_PER_BLOCK[formatIndex][index];
				int numberOfFreqGroups = numberOfGroups * numberOfPolarizations;
				// Rounds up to whole blocks. For SBF with 512 heights (8 per block) and 100
				// groups, 200 frequency groups need 25 blocks, which is 102,400 bytes.
				final int numberOfBlocks = (numberOfFreqGroups + numberOfFreqGroupsPerBlock -1) / numberOfFreqGroupsPerBlock;
				return numberOfBlocks * LEGACY_BLOCK_LENGTH;
			} else if (format == 1) {
				int numberOfRanges = getNumberOfRangesToOutput();
				int numberOfSpectra =
					numberOfGroups * numberOfRanges * numberOfPolarizations;
				// A DFT spectrum holds one value per antenna and Doppler line. With 4 antennas and
				// 64 Dopplers, 2048/256 gives 8 spectra per block, capped at 34.
				int numberOfAntennas = Const.getMaxNumberOfAntennas();
				int numberOfDopplers = getNumberOfIntegReps();
				int spectrumLength = numberOfAntennas * numberOfDopplers;
				final int numberOfSpectraPerBlock =
					Math.min(2048 / spectrumLength, MAX_NUMBER_DFT_SPECTRA_IN_BLOCK);
				final int numberOfBlocks =
					(numberOfSpectra + numberOfSpectraPerBlock - 1) / numberOfSpectraPerBlock;
				return numberOfBlocks * LEGACY_BLOCK_LENGTH;
			} else {
				throw new IllegalArgumentException("Unknown file format code, "+format);
			}
		}
	}

	/**
	 * Checks against a fresh snapshot of the transmitter stations.
	 */
	public boolean isTransmitterEqualsToThisDigisonde() {
		return isTransmitterEqualsToThisDigisonde( ts.getSnapshot() );
	}

	public boolean isTransmitterEqualsToThisDigisonde(TxStations.Snapshot snapshot)
	{
		// True only for transmitter state 4.
		if (getTransmitterState(snapshot) == 4) {
			return true;
		} else {
			return false;
		}
	}

	public int getTransmitterState() {
		return getTransmitterState(ts.getSnapshot());
	}

	public int getTransmitterState(TxStations.Snapshot snapshot) {
		int sid;
		{
			// A blank ID counts as 0, meaning no transmitter. A non-numeric ID makes
			// Integer.parseInt throw NumberFormatException.
			String strTransmitterID = getRemoteTransmitterID().trim();
			sid = strTransmitterID.isEmpty() ? 0 : Integer.parseInt(strTransmitterID);
		}
		// With a positive ID the state comes from TxStations for the given snapshot; otherwise the
		// state is 0.
		if (sid > 0) {
			return ts.getUDDState(snapshot, sid);
		} else {
			return 0;
		}
	}

	/**
	 * Checks if transmitter model ({@link #getRemoteTxStationModel()})
	 * is consistent with the model ({@link SystemSpecs#getModelCode()})
	 * unambiguously associated with
	 * the transmitter station ID ({@link #getRemoteTransmitterID()}),
	 * if such association can be found in the {@link TxStations} space
	 * at the specified {@code snapshot}.
	 * @param snapshot the transmitters' spaces snapshot.
	 * @return {@code false} if this program uses transmitter station ID and
	 * transmit station model defined in this program is not consistent
	 * with model of station associated with the ID, and any other case
	 * returns {@code true}.
	 */
	public boolean isTxModelConsistentWithTxStation(TxStations.Snapshot snapshot) {
		int sid;
		{
			String strTransmitterID = getRemoteTransmitterID().trim();
			sid = strTransmitterID.isEmpty() ? 0 : Integer.parseInt(strTransmitterID);
		}
		// A program without a transmitter ID passes trivially.
		if (sid == 0) {
			return true;
		}
		int transmitterState = getTransmitterState(snapshot);
		// The model is compared only when the state is 0. Any other state returns true without a
		// lookup.
		if (transmitterState != 0) {
			return true;
		}
		// Finds the station for the ID in the snapshot and compares its system model, as of the
		// snapshot's timestamp, with the model stored in this program.
		int index = ts.getIndex(snapshot, sid);
		Station station = ts.getStation( snapshot, index );
		SystemSpecs sys = station.getSys(snapshot.getTimestamp());
		if (sys.getModelCode() == getRemoteTxStationModel()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks, if some "higher level" restrictions are satisfied
	 * by this operation.
	 * The hard-coded constrains are checked:
	 * <ul>
	 *     <li> {@link #getCoarseFreqLaw() CoarseFreqLaw} must be {@link CoarseFreqLaw#COARSE_LINEAR COARSE_LINEAR}.
	 *     <li> If {@link #isFineFrequencySteppingEnabled()} returns true, than the following equation must hold:
	 *          <pre>
	 *          ( {@link #getLinFineFreqStep linFineFreqStep}
	 *            * {@link #getNumberOfFineSteps numberOfFineSteps}
	 *          == {@link #getCoarseFreqStep coarseFreqStep}
	 *          }</pre>
	 * </ul>
	 * @return {@code null} if all above restrictions are satisfied,
	 * and non-null message otherwise.
	 */
	public String checkCompatibilityWithPresentation() {
		if (getCoarseFreqLaw() != CoarseFreqLaw.COARSE_LINEAR) {
			return "Frequency Stepping Law is not Linear";
		}
		// Compares fine step times count with the coarse step in Hz, using ExtMath.areClose with
		// 1E-5. For example, 5 kHz * 10 steps matches a 50 kHz coarse step. PGH mode skips this
		// rule.
		if(	isFineFrequencySteppingEnabled() &&
			!getIonoPGHModeEnabled() &&
			!ExtMath.areClose(
				getLinFineFreqStep(HZ)*getNumberOfFineSteps(),
				getCoarseFreqStep(HZ), 1E-5
			)
		)
		{
			return "Fine Frequency Steps are placed unevenly between the Coarse Frequency Steps";
		}
		return null;
	}

	@Override
	public AbstractProgram.ProgramFreqReport getFrequencyReport(long startFreq_Hz, long endFreq_Hz, int thresholdSticky_ms) {
		// Auto-gain code 1 reports one 12 s interval at the midpoint frequency when the control
		// parameters ask for it, or nothing otherwise. For 1,000,000 and 3,000,000 Hz the midpoint
		// is 2,000,000 Hz.
		if (getAutoGainControl() == 1) {
			// The arguments are validated only on the auto-gain branch; the other branches do not
			// check them here.
			if (startFreq_Hz > endFreq_Hz) {
				throw new IllegalArgumentException("startFreq_Hz > endFreq_Hz");
			}
			if (thresholdSticky_ms < 0) {
				throw new IllegalArgumentException("thresholdSticky_ms < 0");
			}
			if (((BRIRIRIX_ControlPar) Const.<Station>getCP()).getConsiderAutoGainProgramsForFreqReport()) {
				return new AbstractProgram.ProgramFreqReport(
					new int[][]{{0,12*1000}},
					new long[][]{{(startFreq_Hz+endFreq_Hz)/2}}
				);
			} else {
				return new AbstractProgram.ProgramFreqReport(new int[0][], new long[0][]);
			}
		} else if (getAutoDriftEnabled()) {
			return new AbstractProgram.ProgramFreqReport(new int[0][], new long[0][]);
		} else {
			return super.getFrequencyReport(startFreq_Hz, endFreq_Hz, thresholdSticky_ms);
		}
	}

	//-------------------------------------------------
	// Private  methods
	//-------------------------------------------------

	private String  checkCompatibilityWithRSFFormat()
	{
		// Runs the shared RSF/SBF rules first; RSF additionally needs all antennas enabled.
		String errMsg = null ;
		errMsg = checkCompatibilityWithRsfSbfFormat();
		if( 	errMsg == null &&
				getAntennaOption() != FD_AntennaOption.ALL_ENABLED )
		{
			errMsg = "All antennas have to be enabled to make RSF multi-beam ionograms\n" +
					 "or you have to use SBF format file";
		}
		return errMsg;
	}
	
	/**
	 * Runs the shared RSF/SBF rules first; SBF additionally rejects PGH mode.
	 */
	private String  checkCompatibilityWithSBFFormat()
	{
		String errMsg = null ;
		errMsg = checkCompatibilityWithRsfSbfFormat();
		if( 	errMsg == null &&
				getIonoPGHModeEnabled() )
		{
			errMsg = "PGH data is not maintained in SBF-format";
		}
		return errMsg;
	}
	
	private String  checkCompatibilityWithRsfSbfFormat()
	{
		String errMsg = null ;
		// Shared rules, checked in order: linear law, at most 128 integration repeats, evenly
		// placed fine steps, then the minimum step sizes.
		if( getCoarseFreqLaw() != CoarseFreqLaw.COARSE_LINEAR )
		{
			errMsg = "Frequency Stepping Law can be only LINEAR" ;
		} else if( getNumberOfIntegReps() > 128 ) {
			errMsg = "Number of integrated repeats is greater than 128" ;
		} else if(	isFineFrequencySteppingEnabled() &&
					!getIonoPGHModeEnabled() &&
					getLinFineFreqStep() * getNumberOfFineSteps() != getLinCoarseFreqStep()
				 )
		{
			errMsg = "Fine Frequency Steps are placed unevenly between the Coarse Frequency Steps.\n" +
					 "Make sure that NFS * FFS = CFS";
		} else {
			errMsg = checkFreqStepForRsfSbfFormat();
		}
		return errMsg;
	}

	private String  checkFreqStepForRsfSbfFormat() {
		String errMsg = null;
		// Both coarse and fine steps must be at least 10 kHz. The fine step is checked only when
		// fine stepping is on and PGH mode is off.
		if( getCoarseFreqStep( KHZ ) < MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ ){
			errMsg = "Coarse Frequency Step is less than " + MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ + " " + KHZ.getName() ;
		} else if (  	!getIonoPGHModeEnabled()
			         && isFineFrequencySteppingEnabled()
			         && getLinFineFreqStep( KHZ ) < MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ   ) {
			errMsg = "Fine Frequency Step is less than " + MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ + " " + KHZ.getName() ;
		}
		return errMsg;
	}

	public String  checkCompatibilityWithDFTFormat() throws BadUddException {
		// The time, program number and schedule number here only fill the header so that its
		// preface values can be checked.
		TimeScale startTime = new TimeScale() ;
		int progNumber = 1;
		int schedNumber = 1;
		String errMsg = null ;
		// DFT needs a fixed frequency, at most 128 repeats, a nonzero output range count and all
		// antennas, checked in that order before any header is built.
		if( getCoarseFreqLaw() != CoarseFreqLaw.COARSE_FIXED )
			return "Frequency Stepping Law must be FIXED" ;
		if( getNumberOfIntegReps() > 128 )
			return "Number of integrated repeats is greater than 128" ;
		if( getNumberOfRangesToOutput() == 0 )
			return "Number of ranges to output is 0" ;
		if( getAntennaOption() != FD_AntennaOption.ALL_ENABLED )
			return "All antennas have to be enabled to make DFT measurements";
		DFTEntryHeader header = new DFTEntryHeader() ;
		Station station = (Station)Const.getCP().getStation() ;
		// Uses -1 as the station ID when the control parameters have no station.
		int sid = (station != null) ? station.getSID() : -1;
		fillDFTEntryHeader(header, sid, startTime, progNumber, schedNumber);
		errMsg =  header.checkPrefaceValues() ;
		return errMsg ;
	}
	public void fillDFTEntryHeader(
		DFTEntryHeader header, int stationID, TimeScale startTime,
		int progNumber, int schedNumber)
	throws BadUddException
	{
		estimateTimes() ;
		header.setTime( startTime ) ;
		header.setSchedule( schedNumber ) ;
		header.setProgram( progNumber ) ;
		header.setFirstHeight( getStartRange( U_km.get() ) ) ;
		header.setHeightResolution( getRangeStep( U_km.get() ) ) ;
		// The base frequency is truncated to whole MHz, and the same value is used for start and
		// end because the law is fixed.
		int intValue =
			(int)getBaseFreq( U_MHz.get() ) ;
		header.setStartFrequency( intValue );
		header.setEndFrequency( intValue );
		header.setCoarseFreqStep(  getFreqSetRep() ) ;
		header.setFineFreqStep(  getLinFineFreqStep( U_kHz.get() ) ) ;
		header.setFineFreqStepsQty( getNumberOfFineSteps() ) ;
		header.setFreqMultiplexingEnable( getFineStepMultiplexingEnabled() ) ;
		header.setNumberOfPolarizations( getNumberOfPolarizations() ) ;
		header.setFreqSearchEnable( false ) ;
		header.setBottomHeight( getBottomOfWindow( U_km.get() ) );
		header.setTopHeight( getTopOfWindow( U_km.get() )) ;
		header.setStationID( stationID ) ;
		// add here number of antennas and frequency antennas multiplexing enable
		// because they do not presented within DopplerFreqData
		header.setNumberOfDopplers( getNumberOfIntegReps() ) ;
		// Converts the inter-pulse period in seconds into a whole pulse rate: 0.005 s gives 200
		// per second.
		header.setPulsesPerSecond( (int)( 1.0 / getInterPulsePeriod( U_s.get() ) ) ) ;
		header.setPhaseCode( getWaveform().getIdent() ) ;
		header.setPhaseSwitchEnable( getInterpulsePhaseSwitchingEnabled() ) ;
		// The coherent integration time is truncated to whole seconds.
		header.setLengthOfCIT(  (int)getCIT( U_s.get() ) ) ;
		header.setStartGain( getConstantGainCode() ) ;
		header.setBaseGain( getRxGainCode() ) ;
		header.setAutoGainEnable( getAutoGainControlEnabled() ) ;
		header.setNumberOfHeightsToOutput( getNumberOfRangesToOutput() ) ;
		return ;
	}
	
	/**
	 * True when the product is saved in format 3, or when no product is saved and not all antennas
	 * are enabled.
	 */
	public boolean	isSBF(){
		if( 	( !getDontSaveProductEnabled() && getOutputFormat() == 3 ) ||
				( getDontSaveProductEnabled() && !isAllAntennasEnabled() )) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fixed block size in bytes used by every legacy-format estimate in
	 * getExpectedSizeOfMeasurement.
	 */
	private static final int LEGACY_BLOCK_LENGTH = 4096;
	private static final int MAX_NUMBER_DFT_SPECTRA_IN_BLOCK = 34;
	private static final int MIN_STEP_FOR_RSF_SBF_FORMATS_KHZ = 10;
	static final int RSF_INDEX = 0, SBF_INDEX = 1;
	/**
	 * Rows are selected by RSF_INDEX and SBF_INDEX; columns are 256, 512 and 1024 heights, giving
	 * frequency groups per block.
	 */
	private static final int[][] NUMBER_OF_FREQ_GROUPS_PER_BLOCK = {
			{ 8, 4, 2 }, // RSF
			{ 15, 8, 4 } // SBF
	};

}
