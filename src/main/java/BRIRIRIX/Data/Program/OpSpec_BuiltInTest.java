/*
 * Describes a built-in test operation whose only stored fields are an operation option and a
 * frequency. The byte-array constructors fill these fields with extract and then call calcOffset.
 * copy2Par and put move the two values to and from a ProgramPar, with the frequency carried in Hz.
 * Many waveform, coding and processing queries return fixed values such as -1, 0, false or null,
 * or throw RuntimeException. The duration is fixed at 1000 ms, and both frequency limits equal the
 * single stored frequency.
 */
package BRIRIRIX.Data.Program;

import BRIRIRIX.Comm.PayloadBIT;
import BRIRIRIX.Data.HkData.BITData;

import General.IllegalDataFieldException;
import General.Quantities.U_Hz;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.StrParams;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.FD_Frequency;
import IxreDor.Data.Program.F_Frequency;
import IxreDor.Data.Program.OpSpec_AbstractProgram;
import IxreDor.Data.Upgradeable;
import IxreDor.IxreDor_ControlPar;

public class OpSpec_BuiltInTest extends OpSpec_AbstractProgram {

	public final static String MNEMONIC = "BUILT_IN_TEST_OP";
	public final static String NAME = "Buil-in test operation";

	/**
	 * A single instance is built when the class loads, so the static length queries can ask a real
	 * instance without parsing any data.
	 */
	private static OpSpec_BuiltInTest op = new OpSpec_BuiltInTest();
	private StrParams editorParams;

	public OpSpec_BuiltInTest() {
		super(MNEMONIC, NAME);
		editorParams = new StrParams();
	}
	
	public OpSpec_BuiltInTest(byte[] raw_data) throws IllegalDataFieldException {
		this(raw_data, 0);
	}
	
	public OpSpec_BuiltInTest(byte[] raw_data, int offset) throws IllegalDataFieldException {
		super(MNEMONIC, NAME);
		editorParams = new StrParams();
		// Fields are read from raw_data starting at offset before calcOffset runs. Malformed data
		// surfaces as IllegalDataFieldException.
		extract(raw_data, offset);
		calcOffset();
	}


	protected void setFields() {
		add(new F_OpOption(2));
		add(new F_Frequency());
	}

	/**
	 * Копирование данной программы
	 * в заданный параметр
	 */
	public void copy2Par(AbstractProgramPar prg_par) {
		ProgramPar par = (ProgramPar)prg_par;

		par.opOption = getOperationOption();
		// Frequency is fetched in Hz and truncated to long, so a stored value converting to 1234.7
		// Hz gives 1234.
		par.frequency_Hz = (long)getFrequency(U_Hz.get());
	}
	
	public void put(AbstractProgramPar prg_par) {
		ProgramPar par = (ProgramPar)prg_par;
		putOperationOption(par.opOption);

		// Goes through putFrequency(double, Units), which converts Hz into the field's external
		// units before narrowing to int.
		putFrequency(par.frequency_Hz, U_Hz.get());
	}


	public FieldStruct clone() {
		AbstractProgram cln = (AbstractProgram)super.clone();
		// The editor parameters are cloned and set on the copy, so the two programs do not share
		// one StrParams object.
		cln.setEditorParams((StrParams)getEditorParams().clone());
		return (FieldStruct)cln;
	}

	/**
	 * Get operation specific code
	 */
	public int getOperationCode() {
		return 2;
	}

	public void putOperationCode(int code) {
		//nop
	}

	public FieldStruct getOperation() {
		return this;
	}

	public void putOperation(Object operation) {
        super.put(operation);
	}

	public void put(AbstractProgram program) {
        super.put((Object)program);
	}

	public Upgradeable upgradeFromPreviousVersion(Upgradeable prev_data) {
		throw new RuntimeException("illegal call");
	}

	/**
	 * Возвращает операционный режим
	 */
	public int getOperationOption() {
		// The stored field value is a long narrowed to int.
		return (int)longValue("OP_OPTION_BIT");
	}

	/**
	 * Устанавливает операционный режим
	 */
	public void putOperationOption(int value) {
		put("OP_OPTION_BIT", value);
	}

	public int getNumberOfPulses() {
		return 1;
	}

	/**
	 * Количество антенн
	 */
	public int getNumberOfAntennas() {
		return Const.getMaxNumberOfAntennas();
	}

	/**
	 * Возвращает число поляризаций
	 */
	public int getNumberOfPolarizations() {
		return -1;
	}

	/**
	 * Обработки передатчика
	 */
	public AbstractWaveform getWaveform() {
		return null;
	}

	public boolean isSignalCoded() {
		return false;
	}

	public int getNumberOfCodes() {
		return -1;
	}

	public void estimateTimes() {
		//nop
	}

	public long getDuration_us() {
		// Derived from the fixed millisecond duration: 1000 ms × 1000 = 1,000,000 µs.
		return (long)(1000. * getDuration_ms());
	}

	/**
	 * Фиксированная длительность теста
	 */
	public double getDuration_ms() {
		return 1000;
	}

	public double getDuration(Units units) {
		// Converts the microsecond count into the requested units, so asking for milliseconds
		// yields 1000 again.
		return U_us.get().qy(getDuration_us()).get(units);
	}

	public long getGroupDuration_us() {
		throw new RuntimeException("OpSpec_BuiltInTest.getGroupDuration_us(): is illegal");
	}

	/**
	 * Only one frequency exists, so the upper and lower limits are both the stored frequency
	 * value.
	 */
	public int getUpperFreqLimit() {
		return getFrequency();
	}

	public double getUpperFreqLimit(Units units) {
		return getFrequency(units);
	}

	public int getLowerFreqLimit() {
		return getFrequency();
	}

	public double getLowerFreqLimit(Units units) {
		return getFrequency(units);
	}

	public double[] getUniqueFrequencyList_Hz() {
		return new double[] {
			getFrequency(U_Hz.get())
		};
	}

	public DataProcessing getAllDataProcessing() {
		throw new RuntimeException("illegal call");
	}

	public void putAllDataProcessing(DataProcessing value) {
		throw new RuntimeException("illegal call");
	}

	public DataProcessing getESCDataProcessing() {
		throw new RuntimeException("illegal call");
	}

	public void putESCDataProcessing(DataProcessing value) {
		throw new RuntimeException("illegal call");
	}

	public DataProcessing getFPGADataProcessing() {
		throw new RuntimeException("illegal call");
	}

	public void putFPGADataProcessing(DataProcessing value) {
		throw new RuntimeException("illegal call");
	}

	public int getOutputFormat() {
		return -1;
	}

	/**
	 * Returns size of single
	 * element in output data array
	 */
	public int getSizeOfRawDataGroup() {
		return 0;
	}

	public long[] getTelemetryDataVolume() {
		// Returns a two-element array: 1, then the maximum BIT data length plus the packet
		// auxiliary length from the control parameters.
		return new long[]{1, BITData.getMaxLength() + Const.getCP().getPacketAuxLength()};
	}

	public int getBinFormat() {
		return 0;
	}

	public StrParams getEditorParams() {
		return editorParams;
	}

	public void setEditorParams(StrParams editorParams) {
		// Rejecting null, together with the constructors, keeps editorParams non-null, which clone
		// relies on when it calls getEditorParams().clone().
		if (editorParams == null) throw new IllegalArgumentException("editorParams is null");
		this.editorParams = editorParams;
	}

	/**
	 * Возвращает шаги обработки для
	 * параметра с заданым именем
	 */
	public int[] getProcessingSteps(String param_mnemonic) {
		return RAW_IDENT;
	}


	public boolean isEditableInPreface() {
		return false;
	}


	public boolean needToRecalcUniqueFrequencyList(AbstractProgram prev) {
		return false;
	}


	public static int getMinLength() {
		// Lengths come from the static instance, so they do not depend on any parsed program.
		return op.getMinWholeBytesLength();
	}

	public static int getMaxLength() {
		return op.getMaxWholeBytesLength();
	}


	public int getFrequency() {
		return (int)longValue("FR");
	}

	public int getTotalUniqueFrequencies() {
		return 1;
	}

	public double getFrequency(Units units) {
		// The raw "FR" value is in FD_Frequency's external units and is converted to the requested
		// units.
		return FD_Frequency.desc.getExtUnits().qy(getFrequency()).get(units);
	}

	public void putFrequency(int frequency) {
		put("FR", frequency);
	}

	public void putFrequency(double frequency,Units units) {
		// The converted value is cast to int, which drops any fractional part (for example 2.9
		// becomes 2).
		putFrequency((int)units.qy(frequency).get(FD_Frequency.desc.getExtUnits()));
	}


	public boolean isVariableSizeRawMeasurment() {
		return false;
	}

	public long getExpectedSizeOfRawMeasurement() {
		return 0;
	}

	public boolean isVariableSizeMeasurment() {
		return false;
	}

	public long getExpectedSizeOfMeasurement() {
		// Returns 0 when data-product selection is anything other than DATA_PRODUCTS_ALL or when
		// isTestPattern is true. Only when both checks pass does it report PayloadBIT's
		// measurement length.
		if (Const.getCP().getDataProductsSelection() != IxreDor_ControlPar.DATA_PRODUCTS_ALL || isTestPattern()) {
			return 0;
		} else {
			return PayloadBIT.getLengthOfMeasurement();
		}
	}

}
