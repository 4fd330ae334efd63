/*
 * Measurement program record: a switch-coded structure whose operation code selects a branch
 * structure from the operation set AppSpecificForge supplies, and whose AbstractProgram queries
 * are forwarded to that branch. Most delegating methods first check for a missing branch and then
 * return a fixed fallback such as 0, -1, null, false or RAW_IDENT. Copying to and from a parameter
 * object moves the operation code first and then lets the branch move its own fields, and Java
 * serialization writes a parameter object in place of this structure. A static prototype instance
 * answers the class-wide minimum and maximum byte lengths.
 */
package IxreDor.Data.Program;

import General.IllegalDataFieldException;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.StrParams;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.OrigVerKeeper;
import IxreDor.Data.ProField;
import IxreDor.Data.SEBranchedStruct;
import IxreDor.Data.Upgradeable;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
* <p>Набор программ. Содержит в поле типа <code>SwitchCode</code>
* набор кодов программ,
* соответствующих реализации интрфейса <code>AbstractProgram</code>.</p>
 */
public class MeasProgram extends SEBranchedStruct implements AbstractProgram,Serializable,OrigVerKeeper
{
	public static final double DIST_EPS = 0.001;
	/**
	 * Converted from microseconds to milliseconds once, when the class loads.
	 */
	public static final double SAMPLING_PERIOD_MS
		= Const.getSamplingPeriod_us() / 1000;
	public static final int SAMPLES_IN_SHORTEST_INTER_PULSE_PERIOD
		= Const.getSamplesInShortestInterpulsePeriod();

	/**
	 * Mnemonic and name are passed to the parent by every constructor.
	 */
	public static final String MNEMONIC = "PR";
	public static final String NAME = "MeasProgram";

	/**
	 * No consistency error texts are defined, matching this zero count.
	 */
	public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;

	public static final String[] errConsistencies =
	{ };

	private static final long serialVersionUID = -773043545173466001L;

	/**
	 * Prototype built at class load with the default operation set; only the static length queries
	 * read it.
	 */
	private static MeasProgram prog = new MeasProgram();

	/**
	 * Uses a fresh operation code field as the switch and the default operation set, chosen
	 * without a version argument.
	 */
	public MeasProgram()
		{ super ( MNEMONIC, NAME, new F_OperationCode(), AppSpecificForge.getProgramOperations() ); }

	/**
	 * Same as the default constructor, but the operation set is chosen for the given program
	 * version.
	 */
	public MeasProgram ( int version )
		{ super ( MNEMONIC, NAME, new F_OperationCode(), AppSpecificForge.getProgramOperations (version) ); }

	/**
	 * Parses the structure from src starting at offs with the default operation set; the parent's
	 * parse may throw IllegalDataFieldException.
	 */
	public MeasProgram ( byte[] src, int offs )
	throws IllegalDataFieldException
		{ super( MNEMONIC, NAME, new F_OperationCode(),
		  AppSpecificForge.getProgramOperations(), src, offs ); }

	/**
	 * Serialization writes the parameter object built by getPar in place of this structure.
	 */
	public Object writeReplace () throws ObjectStreamException
		{ return getPar(); }

	/**
	 * On read, returns a fresh parameter object from AppSpecificForge without copying any values
	 * of this instance into it.
	 */
	public Object readResolve () throws ObjectStreamException
		{ AbstractProgramPar par = AppSpecificForge.getProgramPar();
		  return par; }

	/**
	 * Builds a new parameter object and fills it via copy2Par.
	 */
	public AbstractProgramPar getPar ()
	{ AbstractProgramPar par = AppSpecificForge.getProgramPar();
	  copy2Par ( par );
	  return par; } // end getPar

	/**
	 * Despite its name, src is the destination: the operation code goes in first, then the
	 * selected branch adds its own fields; with no branch only the code is copied.
	 */
	public void copy2Par ( AbstractProgramPar src )
	{
		src.putOperationCode ( getOperationCode() );
		if ( getBranch() != null )
			((AbstractProgram) getBranch()).copy2Par ( src );

	} // end copy2Par

	/**
	 * The code is set before getBranch is called, so the branch that reads the remaining fields is
	 * whatever the structure holds after that change.
	 */
	public void put ( AbstractProgramPar src )
	{
		putOperationCode ( src.getOperationCode() );
		if ( getBranch() != null )
			((AbstractProgram) getBranch()).put ( src );

	} // end put

	/**
	 * Any call throws a RuntimeException.
	 */
	public Upgradeable upgradeFromPreviousVersion
	( Upgradeable previousData )
		{ throw new RuntimeException ( "illegal call" ); }

	/**
	 * Returns -1 when no operation is selected, otherwise the operation's own option.
	 */
	public int getOperationOption ()
	{ int option = -1;
	  AbstractProgram operation = (AbstractProgram) getOperation();
	  if ( operation != null )
	  	option = operation.getOperationOption();
	  return option; } // end getOperationOption

	/**
	 * Ignored without any error when no operation is selected.
	 */
	public void putOperationOption ( int option )
	{ AbstractProgram operation = (AbstractProgram) getOperation();
	  if ( operation != null )
	  	operation.putOperationOption ( option ); }

	/**
	 * Copies from another program in the same order as put with a parameter object: code first,
	 * then the branch reads from src's operation, which is passed on even if null.
	 */
	public void put ( AbstractProgram src )
	{
		putOperationCode ( src.getOperationCode() );
		if ( getBranch() != null )
			((AbstractProgram) getBranch()).put ( (AbstractProgram)
			  src.getOperation()
		);
	} // end put

	/**
	 * Pulse count of the selected operation, or 0 without one.
	 */
	public int getNumberOfPulses ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getNumberOfPulses();
		return 0;

	} // end getNumberOfPulses

	/**
	 * Durations are reported in microseconds whatever the branch.
	 */
	public Units getDurationUnits ()
		{ return U_us.get(); }

	/**
	 * The branch must be an OpSpec_AbstractProgram here, not just an AbstractProgram; -1 is
	 * returned without a branch.
	 */
	public int getOriginalVersion ()
	{
		if ( getBranch() != null )
			return (( OpSpec_AbstractProgram) getBranch()).getOriginalVersion();
		else
			return -1;

	} // end getOriginalVersion

	/**
	 * Without a branch the version is dropped.
	 */
	public void setOriginalVersion ( int value )
	{
		if ( getBranch() != null )
			(( OpSpec_AbstractProgram) getBranch()).setOriginalVersion(value);

	} // end setOriginalVersion

	/**
	 * -1 marks an unknown antenna count when no operation is selected.
	 */
	public int getNumberOfAntennas ()
	{ if ( getBranch() != null )
		return ((AbstractProgram) getBranch()).getNumberOfAntennas();
	  return -1; }

	/**
	 * -1 marks an unknown polarization count when no operation is selected.
	 */
	public int getNumberOfPolarizations ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getNumberOfPolarizations();
		return -1; }

	public AbstractWaveform getWaveform ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getWaveform();
		return null; }

	public boolean isSignalCoded ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).isSignalCoded();
		return false; }

	public int getNumberOfCodes ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getNumberOfCodes();
		return -1; }

	public void estimateTimes ()
	{ if ( getBranch() != null )
		(( AbstractProgram) getBranch()).estimateTimes(); }

	/**
	 * Total program duration from the branch in microseconds, or 0 without one.
	 */
	public long getDuration_us ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getDuration_us();
		return 0; }

	public double getDuration ( Units units )
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getDuration(units);
		return 0.0; }

	public long getGroupDuration_us ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getGroupDuration_us();
		return 0; }

	/**
	 * Integer limit comes straight from the branch; the overload below converts to the requested
	 * units.
	 */
	public int getLowerFreqLimit ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getLowerFreqLimit();
		return 0; }

	public double getLowerFreqLimit ( Units units )
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getLowerFreqLimit(units);
		return 0.0; }

	public int getUpperFreqLimit ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getUpperFreqLimit();
		return 0; }

	public double getUpperFreqLimit ( Units units )
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getUpperFreqLimit (units);
		return 0.0; }

	public boolean isMeasurement ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).isMeasurement ();
		return false; }

	public boolean isEngineering ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).isEngineering ();
		return false; }

	public boolean isInternalLoopback ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).isInternalLoopback ();
		return false; }

	public boolean isTestPattern ()
	{ if ( getBranch() != null )
		return ((AbstractProgram) getBranch()).isTestPattern ();
		return false; }

	public double[] getUniqueFrequencyList_Hz ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getUniqueFrequencyList_Hz ();
		return null; }

	/**
	 * Without a branch this answers true, so callers recalculate instead of relying on an old
	 * list.
	 */
	public boolean needToRecalcUniqueFrequencyList
	( AbstractProgram oldContent )
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).
		  needToRecalcUniqueFrequencyList ( oldContent );
	  return true; }

	public void recalcUniqueFrequencyList ()
	{ if ( getBranch() != null )
		(( AbstractProgram) getBranch()).recalcUniqueFrequencyList (); }

	/**
	 * Falls back to 1 rather than 0 when there is no branch.
	 */
	public int getTotalUniqueFrequencies ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getTotalUniqueFrequencies ();
		return 1; }

	public String[] getMnemsOfMutableFields ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).
			getMnemsOfMutableFields (); else return null; }

	/**
	 * The three processing accessors, all data, ESC and FPGA, follow the same pattern: null or a
	 * silent no-op without a branch.
	 */
	public DataProcessing getAllDataProcessing ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getAllDataProcessing();
			return null ;

	} // end getAllDataProcessing

	public void putAllDataProcessing ( DataProcessing dataProc )
	{
		if ( getBranch() != null )
			(( AbstractProgram) getBranch()).
				putAllDataProcessing ( dataProc );
	}

	public DataProcessing getESCDataProcessing ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getESCDataProcessing();
			return null;

	} // end getESCDataProcessing

	public void putESCDataProcessing ( DataProcessing dataProc )
	{
		if ( getBranch() != null )
			(( AbstractProgram) getBranch()).
				putESCDataProcessing(dataProc);
	}

	public DataProcessing getFPGADataProcessing ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getFPGADataProcessing();
			return null ;

	} // end getFPGADataProcessing

	public void putFPGADataProcessing ( DataProcessing dataProc )
	{
		if ( getBranch() != null )
			(( AbstractProgram) getBranch()).
				putFPGADataProcessing ( dataProc );
	}

	public double getDutyCycle()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getDutyCycle();
		return 0.0; }

	/**
	 * Equal only to another MeasProgram with the same operation code whose operation equals this
	 * branch, or when both lack an operation. Example: codes 3 and 3 with both branches null gives
	 * true; codes 3 and 4 gives false without comparing branches.
	 */
	public boolean equals ( Object obj )
	{ boolean equaled = false;
	  if (( obj != null ) && ( obj instanceof MeasProgram ))
	  { MeasProgram prog = (MeasProgram) obj;
		if ( prog.getOperationCode() == getOperationCode() )
		{ ProField op = prog.getOperation();
		  if ( ( op != null ) && ( getBranch() != null ) )
			equaled = op.equals ( getBranch() );
		  else if ( ( op == null ) && ( getBranch() == null ) )
			equaled = true;
		}
	  }
	  return equaled; }

	/**
	 * Fixed at 0 for every operation; the branch is not consulted.
	 */
	public int getOutputFormat ()
	{
			return 0;
	}

	public int getSizeOfRawDataGroup ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getSizeOfRawDataGroup ();
		return 0; }

	public long[] getTelemetryDataVolume ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getTelemetryDataVolume ();
		return null; }

	/**
	 * Throws unless the constant enables energy awareness, even when a branch exists; otherwise
	 * 0.0 without a branch.
	 */
	public double getConsumedEnergy_J ()
	{
		if ( ! Const.getEnergyAwarenessSupported() )
			{ throw new RuntimeException("illegal call"); }

		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getConsumedEnergy_J ();
		return 0.0;
	}

	/**
	 * Same gate as getConsumedEnergy_J: the energy-awareness check runs before the branch is
	 * looked at.
	 */
	public double getVariablePartOfIdleConsumedEnergy_J ()
	{
		if ( ! Const.getEnergyAwarenessSupported() )
			{ throw new RuntimeException("illegal call"); }

		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getVariablePartOfIdleConsumedEnergy_J ();
		return 0.0;
	}

	// Формат бинарных файлов с результатами измерений.

	public int getBinFormat ()
	{
			// Constant 0 whatever operation is selected.
			return 0;
	}

	// Поддержка программы параметров вычислений в редакторе и за его пределами.

	public StrParams getEditorParams ()
	{ if ( getBranch() != null )
		return (( AbstractProgram) getBranch()).getEditorParams();
		return null; }

	public void setEditorParams ( StrParams params )
	{ if ( getBranch() != null )
		(( AbstractProgram) getBranch()).setEditorParams(params); }

	/**
	 * Without a branch the constant RAW_IDENT is returned for any requested mnemonic.
	 */
	public int[] getProcessingSteps ( String reqParamMnem )
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getProcessingSteps ( reqParamMnem );
			return RAW_IDENT;

	} // end getProcessingSteps

	/**
	 * A program with no branch is reported as not editable in the preface.
	 */
	public boolean isEditableInPreface ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).isEditableInPreface();
		return false;

	} // end isEditableInPreface

	public boolean isVariableSizeMeasurment ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).isVariableSizeMeasurment();
		return false;

	} // end isVariableSizeMeasurment

	/**
	 * Both size estimates, processed and raw, return 0 without a branch, next to the false
	 * returned by the matching variable-size checks.
	 */
	public long getExpectedSizeOfMeasurement ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getExpectedSizeOfMeasurement();
		return 0;

	} // end getExpectedSizeOfMeasurement

	public boolean isVariableSizeRawMeasurment ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).isVariableSizeRawMeasurment();
		return false;

	} // end isVariableSizeRawMeasurment

	public long getExpectedSizeOfRawMeasurement ()
	{
		if ( getBranch() != null )
			return (( AbstractProgram) getBranch()).getExpectedSizeOfRawMeasurement();
		return 0;

	} // end getExpectedSizeOfRawMeasurement

	/**
	 * Both static bounds are read from the prototype, which uses the default operation set rather
	 * than a versioned one.
	 */
	public static int getMinLength ()
		{ return prog.getMinWholeBytesLength(); }

	public static int getMaxLength ()
		{ return prog.getMaxWholeBytesLength(); }

	/**
	 * Rounded-up byte length of this instance, unlike the static bounds above taken from the
	 * prototype.
	 */
	public int getLength ()
		{ return getRoundUpBytesLength(); }

	/**
	 * The operation code is the structure's switch code, so both names refer to the same value.
	 */
	public int getOperationCode ()
		{ return getSwitchCode(); }

	/**
	 * Cast to FieldStruct; null when no operation is selected, which every delegating method
	 * checks first.
	 */
	public FieldStruct getOperation ()
		{ return (FieldStruct) getBranch(); }

	public void putOperationCode ( int code )
		{ putSwitchCode(code); }

	public void putOperation ( Object operation )
		{ putBranch(operation); }

	/**
	* Проверка объекта на непротиворечивость значений полей.
	* @return Текст сообщения или <code>null</code>, если противоречий нет
	* (<code>null</code> -- система, а не пользовательское сообщение !).
	*/
	public String check ()
	{	
		// Общая часть.
		String errMsg = super.check();
		// Only the parent's checks apply; this class adds none, matching its empty error list.
		if ( errMsg != null )
			return errMsg;

		return( null );

	} // end check
	
	/**
	 * <p>
	 * Проверка на пустое содержание.
	 * </p>
	 * 
	 * @return <code>true</code> в случае пустой программы
	 */
	public boolean isEmpty(){
		// Emptiness is decided by AppSpecificForge from the whole program, not by fields read
		// here.
		return AppSpecificForge.isEmptyProgram( this );
	}

} // end class
