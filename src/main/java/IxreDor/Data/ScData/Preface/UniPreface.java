/*
 * Abstract base for a reception preface. It adds to the fields built by UniCommonScPreface,
 * depending on static configuration flags, a processing-parameters field and channel-equalizing
 * data. It also derives the expected sizes of data groups and of whole measurements. Size queries
 * go through two lazily built caches, an empty data group and a measurement header, both obtained
 * from AppSpecificForge; putAppliedProcSteps clears both so they are rebuilt for the new step
 * list. Accessors tied to a disabled flag, and several hooks meant for subclasses, throw "illegal
 * call".
 */
package IxreDor.Data.ScData.Preface;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.Quantities.Units;
import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.HkData.CondCEQData;
import IxreDor.Data.OrigVerKeeper;
import IxreDor.Data.ProField;
import IxreDor.Data.ProcessingParams;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Group.HRFreqGroupHeader;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.MeasHeader;
import IxreDor.Data.Upgradeable;

import java.io.IOException;
import java.util.Arrays;

public abstract class UniPreface
extends UniCommonScPreface
implements AbstractScPreface,OrigVerKeeper {
	/**
	 * The four flags are read once at class load, so the field layout chosen in addFields is the
	 * same for every instance in a run.
	 */
	private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE=Const.getMaintainProcParamsInPreface();
	private static final boolean MAINTAIN_CHANNEL_EQUALIZING=Const.getMaintainChannelEqualizing();
	private static final boolean APPEND_CEQ_DATA_TO_PREFACE=Const.getAppendCEQDataToPreface();
	private static final boolean DATA_VERSIONING_SUPPORT=Const.getDataVersioningSupportEnabled();

	/**
	 * One shared header handed to AppSpecificForge.getMeasHeader by every instance when it builds
	 * its own measHeader.
	 */
	private static MeasGenHeader measGenHeader=new MeasGenHeader(0L,0,true,1);

	private CondCEQData condCEQData;
	/**
	 * ceqData is the same object held inside condCEQData, so writes through putCEQData reach the
	 * wrapper whether or not the wrapper was added as a field.
	 */
	private CEQData ceqData;//null means that Channel Equalizing Data are not maintained. Non-null value also informs that they must be maintained

	/**
	 * Stays 0 until setOriginalVersion is called; getOriginalVersion treats any value of 0 or
	 * below as the latest version.
	 */
	private int originalVersion;
	/**
	 * Transient caches start as null after deserialization and are rebuilt on first use by
	 * getEmptyDataGroup and getMeasHeader.
	 */
	private transient GeneralDataGroup emptyDataGroup;
	transient MeasHeader measHeader;

	public UniPreface(String mnemonic,String name) {
		super(mnemonic,name);
	}

	public UniPreface(String mnemonic,String name,boolean fake,TimeScale startTime,int schedNumber,int progNumber,AbstractProgram program) {
		super(mnemonic,name,fake,startTime,schedNumber,progNumber,program);
	}

	public UniPreface(String mnemonic,String name,TimeScale startTime,int schedNumber,int progNumber,AbstractProgram program,int psVer,int rfilVer) {
		super(mnemonic,name,startTime,schedNumber,progNumber,program,psVer,rfilVer);
	}

	public UniPreface getUniPreface() {
		return this;
	}

	@Override
	protected void addFields() {
		super.addFields();

		if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
			this.add(new ProcessingParams());

			// Installs a ProcessingParams built from two nulls as the initial value; a failure is
			// rethrown unchecked, carrying only the exception's text.
			try {
				this.putProcessingParams(new ProcessingParams(null,null));
			} catch (IllegalDataFieldException ex) {
				throw new RuntimeException(ex.toString());
			}

			this.setArrayType("ARR_STEP_PARAMS","APS");
		}

		if (MAINTAIN_CHANNEL_EQUALIZING) {
			condCEQData=new CondCEQData();
			// The wrapped CEQData is filled with the empty equalizing data before ceqData aliases
			// it.
			condCEQData.getCEQData().put(CEQData.getEmptyCEQData());
			ceqData=condCEQData.getCEQData();
			if (APPEND_CEQ_DATA_TO_PREFACE) this.add(condCEQData);
		}
	}

	/**
	 * A preface is treated as shortened when it has no GLOBAL_PARAMS field.
	 */
	public boolean isShortenedPreface() {
		if (this.getIndex("GLOBAL_PARAMS") < 0) return true;
		return false;
	}

	@Override
	public String extractShortened(byte[] data,int byteOffset) throws IllegalDataFieldException {
		// The null-program instance is used only for its class and mnemonic, which mark where the
		// shortened layout ends.
		ProField field=(ProField)AppSpecificForge.getNullProgram();//not pretty solution

		String errMsg=this.extractNotBeyondOf(field.getClass(),true,data,byteOffset,0);
		if (errMsg != null) return errMsg;

		// Fields after the program field are removed so the structure matches the bytes that were
		// actually read.
		this.deleteFieldsAfter(field.getMnemonic());

		return null;
	}

	@Override
	public void packShortened(byte[] data,int byteOffset) throws IllegalDataFieldException {
		this.packNotBeyondOf(AppSpecificForge.getNullProgram().getClass(),true,data,byteOffset,0);
	}

	/**
	 * With a station known, the count is capped by what the station has at the start time: a
	 * program using 4 antennas at a station with 3 gives 3.
	 */
	public int getNumberOfAntennas() {
		AbstractStation station=getStation();
		AbstractProgram program=getProgram();

		if (station != null) {
			return Math.min(program.getNumberOfAntennas(),station.getNumberOfAntennas(getStartTime()));
		} else {
			return program.getNumberOfAntennas();
		}
	}

	@Override
	public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
		throw new RuntimeException("illegal call");
	}

	public abstract F_AppVersion getESCVersion();
	public abstract F_AppVersion getCARTVersion();
	public abstract String getCARTVersionStr();
	public abstract long getRuntime();
	public abstract double getRuntime(Units units);

	public ProcessingParams getProcessingParams() {
		if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
			return (ProcessingParams)this.getProField("ARR_STEP_PARAMS");
		} else {
			throw new RuntimeException("illegal call");
		}
	}

	public CEQData getCEQData() {
		if (MAINTAIN_CHANNEL_EQUALIZING) {
			return ceqData;
		} else {
			throw new RuntimeException("illegal call");
		}
	}

	public UniPreface upgradeFromPreviousVersion(UniPreface previousPreface) {
		throw new RuntimeException("illegal call");
	}

	public int getOriginalVersion() {
		// For example, a preface never given a version (0) reports Const.getPrefaceLastVersion().
		if (originalVersion > 0) {
			return originalVersion;
		} else {
			return Const.getPrefaceLastVersion();
		}
	}

	public void setOriginalVersion(int originalVersion) {
		if (DATA_VERSIONING_SUPPORT) {
			this.originalVersion=originalVersion;
		} else {
			throw new RuntimeException("illegal call");
		}
	}

	public GeneralDataGroupHeader createEmptyDataGroupHeader() {
		return createEmptyDataGroupHeader(this);
	}

	/**
	 * Time-domain and time-averaged data are tested first, so averaged data gets a LookHeader even
	 * if it is also ionogram or Doppler data; ionogram and Doppler data share FreqGroupHeader.
	 */
	public static GeneralDataGroupHeader createEmptyDataGroupHeader(AbstractScPreface preface) {
		UniPreface uniPreface=preface.getUniPreface();

		if (!(uniPreface.getOperation() instanceof AbstractReceptionProgram)) {
			throw new IllegalArgumentException("preface is not produced by reception program");
		}

		if (uniPreface.isTimeDomainData() || uniPreface.isAvgOverTimeApplied()) {
			return new LookHeader(preface);
		} else if (uniPreface.isHRFrequencyGroupData()) {
			return new HRFreqGroupHeader(preface);
		} else if (uniPreface.isIonogramData()) {
			return new FreqGroupHeader(preface);
		} else if (uniPreface.isDopplerData()) {
			return new FreqGroupHeader(preface);
		} else {
			throw new IllegalArgumentException("unknown reception preface");
		}
	}

	public boolean isVariableDatabinSize() {
		return this.getEmptyDataGroup().isVariableDatabinSize();
	}

	public int getExpectedDatabinSize() {
		return this.getEmptyDataGroup().getExpectedDatabinSize();
	}

	public boolean isVariableNumberOfDatabinsPerGroup() {
		return this.getEmptyDataGroup().isVariableNumberOfDatabins();
	}

	public int getExpectedNumberOfDatabinsPerGroup() {
		return this.getEmptyDataGroup().getExpectedNumberOfDatabins();
	}

	public boolean isVariableSizeDataGroup() {
		return this.getEmptyDataGroup().isVariableSize();
	}

	public int getExpectedSizeOfDataGroup() {
		return this.getEmptyDataGroup().getExpectedSize();
	}

	@Override
	public long getExpectedSizeOfMeasurement() {
		// Header bytes plus one expected group size per group: a 32-byte header and 10 groups of
		// 100 bytes give 1032.
		return getMeasHeader().getRoundUpBytesLength()+this.getNumberOfGroups()*this.getExpectedSizeOfDataGroup();
	}

	public boolean getDigitalEnabled() {
		return true;
	}

	/**
	 * Copies the current steps with one extra slot: [1,3] plus 5 gives [1,3,5]. Storing goes
	 * through putAppliedProcSteps so the cached group and header are dropped.
	 */
	public void addAppliedProcStep(int psNumber) {
		int[] tmp=this.getAppliedProcSteps();
		int[] appliedProcSteps=Arrays.copyOf(tmp,tmp.length+1);
		appliedProcSteps[appliedProcSteps.length-1]=psNumber;

		putAppliedProcSteps(appliedProcSteps);
	}

	public void putAppliedProcSteps(int[] appliedProcSteps) {
		super.putAppliedProcSteps(appliedProcSteps);

		//the next fields must be null because they are defined only when appliedProcSteps are defined:
		emptyDataGroup=null;
		measHeader=null;
	}

	public abstract void putRuntime(long runtime);
	public abstract void putRuntime(double runtime,Units units);

	public void putProcessingParams(ProcessingParams procParams) {
		if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
			this.put("ARR_STEP_PARAMS",procParams);
		} else {
			throw new RuntimeException("illegal call");
		}
	}

	public void putCEQData(CEQData ceqData) {
		if (MAINTAIN_CHANNEL_EQUALIZING) {
			this.ceqData.put(ceqData);
		} else {
			throw new RuntimeException("illegal call");
		}
	}

	public void setCEQDataAppendStatus(boolean append) {
		if (APPEND_CEQ_DATA_TO_PREFACE) {
			condCEQData.setStatus(append);
		} else {
			throw new RuntimeException("illegal call");
		}
	}

	public void copyAppendix(UniPreface targetPreface) {
		;//it does not have appendix.
	}

	public int getSelectedTwinFreqsCode() {
		return 0;
	}
	
	/**
	 * Built on first use from the current applied steps and reused until putAppliedProcSteps
	 * resets it.
	 */
	private GeneralDataGroup getEmptyDataGroup() {
		if (emptyDataGroup == null) {
			emptyDataGroup=AppSpecificForge.getEmptyDataGroup(this);
		}

		return emptyDataGroup;
	}

	private MeasHeader getMeasHeader() {
		if (measHeader == null) {
			measHeader=AppSpecificForge.getMeasHeader(this,measGenHeader);
		}

		return measHeader;
	}

	/**
	 * For an operation synced to a remote transmitter (and not listening to emissions), the
	 * station id is parsed from characters 3 to 5 of the transmitter ID. An empty ID or an id of 0
	 * or less gives null. Unsynced operations use this preface's own station.
	 */
	public AbstractStation getTxStation() throws IOException {
		OpSpec_AbstractGeneralReception operation=(OpSpec_AbstractGeneralReception)this.getOperation();
		if (operation.isSyncedToRemoteTransmitter()) {
			if (!operation.isListen2EmissionsOperation()) {
				String transmitter=operation.getRemoteTransmitterID();
				if (transmitter.length() == 0) return null;

				int sid=Integer.parseInt(transmitter.substring(3,6));
				if (sid > 0) return getStationById(sid);
			}
		} else {
			return this.getStation();
		}
		return null;
	}

	/**
	 * Throws here, so getTxStation reaches a station by id only in subclasses that override this.
	 */
	public AbstractStation getStationById(int stationId) throws IOException {
		throw new RuntimeException("illegal call");
	}

	/**
	 * A null result means no azimuth restriction, i.e. the full circle around the station.
	 */
	public double[] getAzimuthRestriction() {//returns null if no restriction: 2PI around station
		return null;
	}

	public int getMinInPhaseAmplitude_perc() {
		throw new RuntimeException("illegal call");
	}
}
