package IxreDor.Data.Program;

import General.IllegalDataFieldException;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.StrParams;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.AttachedArraySupport;
import IxreDor.Data.BranchedStruct;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.OrigVerKeeper;
import IxreDor.Data.ProField;
import IxreDor.Data.Upgradeable;
import IxreDor.Data.Upgrader;
import IxreDor.Data.Versionable;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Acts as a program wrapper that picks one of several versioned program layouts by a switch code.
 * The branched structure stores the program version as its switch code and the chosen program as
 * its branch. Almost every AbstractProgram method forwards to that branch and returns a fixed
 * fallback when there is none. extract decodes the data, hands the program just read to an
 * Upgrader, and stores the version found in the data on the resulting branch. Until a clone resets
 * them, the last decoded program and its version stay on the instance, and getLengthInBits uses
 * them while an extract call is on the stack. Serialisation writes a parameter snapshot instead of
 * this object.
 */
public class VProgram extends BranchedStruct implements AbstractProgram, Versionable, Serializable, AttachedArraySupport {

  private static final int[] VERSIONS = Const.getProgramVersions();
  private static final int NUMBER_OF_VERSIONS = VERSIONS.length;
  /**
   * The last element of the configured version list is used as the current version, so the list
   * must be non-empty or class initialisation fails.
   */
  private static final int LAST_VERSION = VERSIONS[NUMBER_OF_VERSIONS - 1];

  public static final String MNEMONIC = "PR";
  public static final String NAME = "Versioned Program";
  public static final int NUMBER_OF_CONSISTENCY_ERRORS = 0;
  public final static String[] errConsistencies = new String[] {
                                                                    };

  private static final long serialVersionUID = -776534564517466001L;

  /**
   * This shared prototype answers the static minimum and maximum length queries.
   */
  private static VProgram prog = new VProgram();


  public VProgram() {
    // The program version field serves as the switch that selects among the application's
    // versioned programs; a new instance starts at the last version.
    super(MNEMONIC, NAME, new F_ProgramVersion(), AppSpecificForge.getVersionedPrograms());
    putProgramVersion(LAST_VERSION);
  }

  /**
   * Two versioned programs are equal when their versions match and either both have no program or
   * their programs are equal.
   */
  public boolean equals(Object obj) {
    boolean equaled = false;

    if (obj == null || !(obj instanceof VProgram)) return false;

    VProgram vProg = (VProgram)obj;
    if (vProg.getProgramVersion() != getProgramVersion()) return false;

    AbstractProgram prog = vProg.getProgram();
    if (prog != null && getProgram() != null) {
      equaled = prog.equals(getProgram());
    } else if (prog == null && getProgram() == null) {
      equaled = true;
    }
    return equaled;
  }

  public VProgram clone() {
    VProgram vProg = (VProgram)super.clone();
    // A clone drops the read-time state, so its length is computed from its own fields and not
    // from a program decoded earlier.
    vProg.versionOfProgramJustRead = -1;
    vProg.programJustRead = null;
    return vProg;
  }

  public int getVersion() {
    return getProgramVersion();
  }

  public void setVersion(int version) {
    putProgramVersion(version);
  }

  public Object writeReplace() throws ObjectStreamException {
    // Serialisation writes the parameter snapshot from getPar instead of this object.
    return getPar();
  }

  public Object readResolve() throws ObjectStreamException {
    // readResolve returns a new program parameter object from the application forge, not this
    // instance.
    return AppSpecificForge.getProgramPar();
  }

  public AbstractProgramPar getPar() {
    AbstractProgramPar par = AppSpecificForge.getProgramPar();
    copy2Par(par);
    return par;
  }

  public void copy2Par(AbstractProgramPar par) {
    // A versioned parameter object receives the version together with the nested program
    // parameters; any other parameter type is handed straight to the current program, and nothing
    // happens if there is none.
    if (par instanceof VProgramPar) {
      copy2Par((VProgramPar)par);
    } else {
      AbstractProgram program = getProgram();
      if (program != null) program.copy2Par(par);
    }
  }

  private void copy2Par(VProgramPar par) {
    par.setProgramVersion(getProgramVersion());
    if (getProgram() != null) getProgram().copy2Par(par.getProgramPar());
  }


  public void put(AbstractProgramPar par) {
    // Mirrors copy2Par: a versioned parameter object sets the version and then fills the program,
    // and other types go to the current program only.
    if (par instanceof VProgramPar) {
      put((VProgramPar)par);
    } else {
      AbstractProgram program = getProgram();
      if (program != null) program.put(par);
    }
  }

  private void put(VProgramPar par) {
    putProgramVersion(par.getProgramVersion());
    if (getProgram() != null) getProgram().put(par.getProgramPar());
  }

  public void put(AbstractProgram program) {
    // A versioned source copies its version and then its inner program through this method again;
    // a non-versioned source goes into the current branch, if there is one.
    if (program instanceof VProgram) {
      put((VProgram)program);
    } else if (getProgram() != null) getProgram().put(program);
  }

  private void put(VProgram vProgram) {
    putProgramVersion(vProgram.getProgramVersion());
    put(vProgram.getProgram());
  }

  public String extract(byte[] data, int byteOffset, int bitOffset) throws IllegalDataFieldException {
    // If the base structure reports an error, it is returned and no upgrade takes place.
    String errMsg = super.extract(data, byteOffset, bitOffset);
    if (errMsg != null) return errMsg;

    // The version is read before upgrade, so the value kept is the one found in the data.
    int originalVersion = this.getVersion();
    upgrade();

    // save original version
    ((OrigVerKeeper)getBranch()).setOriginalVersion(originalVersion);

    return null;
  }

  private void upgrade() {
    // The version and program as decoded are stored for getLengthInBits to use during decoding.
    versionOfProgramJustRead = this.getProgramVersion();
    programJustRead = this.getProgram();
    (new Upgrader(this)).upgrade(versionOfProgramJustRead, programJustRead);
  }

  public Upgradeable upgradeFromPreviousVersion(Upgradeable programFromPreviousVersion) {
    // The wrapper itself cannot be upgraded through this entry point; the call always throws.
    throw new RuntimeException("illegal call");
  }

  public int getLengthInBits() {
    // After reading an older version, while a method named extract is on the call stack and a
    // decoded program exists, the length reported is that of the layout read and not of the
    // upgraded one; in every other case, including the latest version, the normal length is used.
    if (versionOfProgramJustRead != LAST_VERSION) {
      if (Util.checkMethodInStack("extract") && programJustRead != null) {
        return ((ProField)programJustRead).getLengthInBits();
      } else {
        return super.getLengthInBits();
      }
    } else {
      return super.getLengthInBits();
    }
  }

  public int getOperationOption() {
    // -1 means no program is present.
    int option = -1;
    AbstractProgram program = getProgram();
    if (program != null) option = program.getOperationOption();
    return option;
  }

  public void putOperationOption(int option) {
    AbstractProgram program = getProgram();
    if (program != null) program.putOperationOption(option);
  }

  public int getNumberOfPulses() {
    if (getProgram() != null) return getProgram().getNumberOfPulses();
    else return 0;
  }

  public int getLengthOfAttachedArray() {
    // The operation must implement AttachedArraySupport, or the cast throws; with no operation,
    // the attached array lengths are 0.
    if (getOperation() != null) return ((AttachedArraySupport)getOperation()).getLengthOfAttachedArray();
    else return 0;
  }

  public int getMaxLengthOfAttachedArray() {
    if (getOperation() != null) return ((AttachedArraySupport)getOperation()).getMaxLengthOfAttachedArray();
    else return 0;
  }

  public int getMinLengthOfAttachedArray() {
    if (getOperation() != null) return ((AttachedArraySupport)getOperation()).getMinLengthOfAttachedArray();
    else return 0;
  }

  public Units getDurationUnits() {
    // Durations are always reported in microseconds, whatever the inner program uses.
    return U_us.get();
  }


  public long getGroupDuration_us() {
    if (getProgram() != null) return getProgram().getGroupDuration_us();
    else return 0;
  }

  public int getNumberOfAntennas() {
    // A missing program yields -1 for counts such as antennas, polarizations and codes, 0 for
    // durations and frequency limits, and null for object results.
    if (getProgram() != null) return getProgram().getNumberOfAntennas();
    else return -1;
  }

  public int getNumberOfPolarizations() {
    if (getProgram() != null) return getProgram().getNumberOfPolarizations();
    else return -1;
  }

  public AbstractWaveform getWaveform() {
    if (getProgram() != null) return getProgram().getWaveform();
    else return null;
  }

  public boolean isSignalCoded() {
    if (getProgram() != null) return getProgram().isSignalCoded();
    else return false;
  }

  public int getNumberOfCodes() {
    if (getProgram() != null) return getProgram().getNumberOfCodes();
    else return -1;
  }

  public void estimateTimes() {
    if (getProgram() != null) getProgram().estimateTimes();
  }

  public long getDuration_us() {
    if (getProgram() != null) return getProgram().getDuration_us();
    else return 0;
  }

  public double getDuration(Units units) {
    if (getProgram() != null) return getProgram().getDuration(units);
    else return 0;
  }

  public int getLowerFreqLimit() {
    if (getProgram() != null) return getProgram().getLowerFreqLimit();
    else return 0;
  }

  public double getLowerFreqLimit(Units units) {
    if (getProgram() != null) return getProgram().getLowerFreqLimit(units);
    else return 0;
  }

  public int getUpperFreqLimit() {
    if (getProgram() != null) return getProgram().getUpperFreqLimit();
    else return 0;
  }

  public double getUpperFreqLimit(Units units) {
    if (getProgram() != null) return getProgram().getUpperFreqLimit(units);
    else return 0;
  }

  public boolean isMeasurement() {
    // getBranch and getProgram refer to the same object, so the null check on the branch also
    // guards the program call.
    if (getBranch() != null) return ((AbstractProgram)getBranch()).isMeasurement(); else return false;
  }

  public boolean isEngineering() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).isEngineering(); else return false;
  }

  public boolean isInternalLoopback() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).isInternalLoopback(); else return false;
  }

  public boolean isTestPattern() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).isTestPattern(); else return false;
  }

  public double[] getUniqueFrequencyList_Hz() {
    if (getProgram() != null) return getProgram().getUniqueFrequencyList_Hz();
    else return null;
  }

  public boolean needToRecalcUniqueFrequencyList(AbstractProgram program) {
    // With no branch, a recalculation is always requested.
    if (getBranch() != null) return getProgram().needToRecalcUniqueFrequencyList(program);
    else return true;
  }

  public void recalcUniqueFrequencyList() {
    if (getBranch() != null) getProgram().recalcUniqueFrequencyList();
  }

  public int getTotalUniqueFrequencies() {
    // A missing program counts as having one unique frequency.
    if (getProgram() != null) return getProgram().getTotalUniqueFrequencies();
    else return 1;
  }

  @Override
  public String[] getMnemsOfMutableFields() {
    if (getProgram() != null) return getProgram().getMnemsOfMutableFields();
    else return null;
  }

  public DataProcessing getAllDataProcessing() {
    if (getProgram() != null) return getProgram().getAllDataProcessing();
    else return null;
  }

  public void putAllDataProcessing(DataProcessing dp) {
    if (getProgram() != null) getProgram().putAllDataProcessing(dp);
  }

  public DataProcessing getESCDataProcessing() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getESCDataProcessing(); else return null;
  }

  public void putESCDataProcessing(DataProcessing dp) {
    if (getBranch() != null) ((AbstractProgram)getBranch()).putESCDataProcessing(dp);
  }

  public DataProcessing getFPGADataProcessing() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getFPGADataProcessing(); else return null;
  }

  public void putFPGADataProcessing(DataProcessing dp) {
    if (getBranch() != null) ((AbstractProgram)getBranch()).putFPGADataProcessing(dp);
  }

  public double getDutyCycle() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getDutyCycle(); else return 0;
  }

  public int getOutputFormat() {
    // The output format is fixed at 0 for every version.
    return 0;
  }

  public int getSizeOfRawDataGroup() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getSizeOfRawDataGroup(); else return 0;
  }

  public long[] getTelemetryDataVolume() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getTelemetryDataVolume(); else return null;
  }

  public double getConsumedEnergy_J() {
    // The energy-awareness check comes first, so the call throws even when no branch is present.
    if (!Const.getEnergyAwarenessSupported()) {
      throw new RuntimeException("illegal call");
    }
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getConsumedEnergy_J(); else return 0;
  }

  public double getVariablePartOfIdleConsumedEnergy_J() {
    if (!Const.getEnergyAwarenessSupported()) {
      throw new RuntimeException("illegal call");
    }
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getVariablePartOfIdleConsumedEnergy_J(); else return 0;
  }

  public int getBinFormat() {
    // The binary format is fixed at 0 for every version.
    return 0;
  }

  public StrParams getEditorParams() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getEditorParams(); else return null;
  }

  public void setEditorParams(StrParams editorParams) {
    if (getBranch() != null) ((AbstractProgram)getBranch()).setEditorParams(editorParams);
  }

  public int[] getProcessingSteps(String paramMnem) {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getProcessingSteps(paramMnem);
    else return RAW_IDENT;
  }

  public boolean isEditableInPreface() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).isEditableInPreface(); else return false;
  }

  public boolean isVariableSizeMeasurment() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).isVariableSizeMeasurment(); else return false;
  }

  public long getExpectedSizeOfMeasurement() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getExpectedSizeOfMeasurement(); else return 0L;
  }

  public boolean isVariableSizeRawMeasurment() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).isVariableSizeRawMeasurment(); else return false;
  }

  public long getExpectedSizeOfRawMeasurement() {
    if (getBranch() != null) return ((AbstractProgram)getBranch()).getExpectedSizeOfRawMeasurement(); else return 0L;
  }

  public static int getMinLength() {
    return prog.getMinWholeBytesLength();
  }

  public static int getMaxLength() {
    return prog.getMaxWholeBytesLength();
  }

  public int getLength() {
    return getRoundUpBytesLength();
  }

  public int getProgramVersion() {
    // The program version is the branched structure's switch code, so setting it goes through
    // putSwitchCode as well.
    return getSwitchCode();
  }

  public int getOperationCode() {
    AbstractProgram program = getProgram();
    if (program != null) {
      return program.getOperationCode();
    } else return -1;
  }

  public AbstractProgram getProgram() {
    return (AbstractProgram)getBranch();
  }

  public FieldStruct getOperation() {
    AbstractProgram program = getProgram();
    if (program != null) {
      return program.getOperation();
    } else return null;
  }

  public void putProgramVersion(int value) {
    putSwitchCode(value);
  }

  public void putOperationCode(int value) {
    AbstractProgram program = getProgram();
    if (program != null) program.putOperationCode(value);
  }

  public void putProgram(Object obj) {
    // The object given here becomes the branch directly.
    putBranch(obj);
  }

  public void putOperation(Object obj) {
    AbstractProgram program = getProgram();
    if (program != null) program.putOperation(obj);
  }

  public String check() {
    String errMsg = super.check();
    if (errMsg != null) return errMsg;
    return null;
  }

  public boolean isEmpty() {
    AbstractProgram program = getProgram();
    if (program != null) {
      // With no program the wrapper is empty; otherwise the forge decides whether the program is
      // empty.
      return AppSpecificForge.isEmptyProgram(program);
    } else {
      return true;
    }
  }

  public int[] getVersions() {
    // The shared static array is returned as is, so changing it affects every instance.
    return VERSIONS;
  }

  public Upgradeable getVersionedData(int version) {
    // The forge provides an instance of the program layout for the requested version.
    return AppSpecificForge.getVersionedProgram(version);
  }

  /**
   * Both fields are set by the last extract and cleared by clone; -1 means nothing has been read
   * yet.
   */
  private AbstractProgram programJustRead;
  private int versionOfProgramJustRead = -1;
}
