/*
 * Serves as the base for operation-specific programs. It is a field structure whose layout comes
 * from the subclass hook during construction. Classification queries ask the operation option
 * descriptor for this operation code whether the current option falls into a category.
 * Measurement-size queries build a synthetic preface from a placeholder program that carries this
 * operation, using the smallest processing chain for raw data and a larger or program-supplied
 * chain otherwise. They then add the extra bytes implied by configuration flags read once at class
 * load. When data versioning is enabled, it also records the version the data was originally read
 * in.
 */
package IxreDor.Data.Program;

import General.Quantities.U_s;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.CEQData;
import IxreDor.Data.OrigVerKeeper;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;

public abstract class OpSpec_AbstractProgram extends FieldStruct implements AbstractProgram, OrigVerKeeper {

  /**
   * These four flags are captured once at class initialisation, so later changes to the Const
   * settings do not affect instances of any subclass.
   */
  private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();
  private static final boolean MAINTAIN_CHANNEL_EQUALIZING = Const.getMaintainChannelEqualizing();
  private static final boolean APPEND_CEQ_DATA_TO_PREFACE = Const.getAppendCEQDataToPreface();
  private static final boolean DATA_VERSIONING_SUPPORT = Const.getDataVersioningSupportEnabled();


  /**
   * setFields runs inside this constructor, before subclass instance-field initialisers, so
   * implementations cannot depend on those fields; calcOffset must follow it because offsets are
   * computed over the fields it declares.
   */
  public OpSpec_AbstractProgram(String mnemonic, String name) {
    super(mnemonic, name);
    setFields();
    calcOffset();
  }

  protected abstract void setFields();

  public boolean isMeasurement() {
    // The descriptor is looked up from the operation code on every call, so changing either the
    // code or the option changes the answer at once.
    return AppSpecificForge.getOperationOptionDesc(getOperationCode()).isMeasurement(getOperationOption());
  }

  public boolean isEngineering() {
    return AppSpecificForge.getOperationOptionDesc(getOperationCode()).isEngineering(getOperationOption());
  }

  public boolean isInternalLoopback() {
    return AppSpecificForge.getOperationOptionDesc(getOperationCode()).isInternalLoopback(getOperationOption());
  }

  public boolean isTestPattern() {
    return AppSpecificForge.getOperationOptionDesc(getOperationCode()).isTestPattern(getOperationOption());
  }

  public AbstractScPreface getFakedRawPreface() {
    // Raw size estimates use the smallest data processing chain known for this operation code.
    return getFakedPreface(DataProcessing.getOneOfTheSmallestDataProcessing(getOperationCode()));
  }

  public AbstractScPreface getFakedPreface() {
    DataProcessing dp;
    // When processing is driven by the program, its own chain is used; otherwise the greatest
    // chain for the operation code is chosen.
    if (Const.getDataProcessingDrivenByProgram()) {
      dp = getAllDataProcessing();
    } else {
      dp = DataProcessing.getOneOfTheGreatestDataProcessing(getOperationCode(), true);
    }
    return getFakedPreface(dp);
  }

  private AbstractScPreface getFakedPreface(DataProcessing dp) {
    // The preface is built around a fresh placeholder program holding this operation and its code,
    // and only operator identifiers other than no-op are passed in.
    AbstractProgram program = AppSpecificForge.getNullProgram();
    program.putOperationCode(getOperationCode());
    program.putOperation(this);
    return AppSpecificForge.getFakedPreface(program, dp.getOperatorIdentsWithoutNoOp());
  }

  public double getConsumedEnergy_J() {
    if (!Const.getEnergyAwarenessSupported()) {
      throw new RuntimeException("illegal call");
    }
    throw new RuntimeException("method getEnergyConsumed_J() is not implemented");
  }

  public double getVariablePartOfIdleConsumedEnergy_J() {
    if (!Const.getEnergyAwarenessSupported()) {
      throw new RuntimeException("illegal call");
    }
    // The excess of the over-estimated idle power over the nominal idle power is multiplied by the
    // duration in seconds, for example (5 W - 3 W) * 10 s = 20 J.
    return (Const.getOverEstimatedIdlePower_W() - Const.getIdlePower_W()) * getDuration(U_s.get());
  }

  public boolean isVariableSizeMeasurment() {
    return isVariableSizeMeasurment(getFakedPreface());
  }

  public long getExpectedSizeOfMeasurement() {
    return getExpectedSizeOfMeasurement(getFakedPreface());
  }

  public boolean isVariableSizeRawMeasurment() {
    return isVariableSizeMeasurment(getFakedRawPreface());
  }

  public long getExpectedSizeOfRawMeasurement() {
    return getExpectedSizeOfMeasurement(getFakedRawPreface());
  }

  /**
   * A measurement counts as variable-size if the preface reports a variable-size data group, or
   * processing parameters are kept in the preface, or channel-equalizing data is both maintained
   * and appended.
   */
  private boolean isVariableSizeMeasurment(AbstractScPreface preface) {
    if (preface.isVariableSizeDataGroup() || MAINTAIN_PROC_PARAMS_IN_PREFACE ||
        MAINTAIN_CHANNEL_EQUALIZING && APPEND_CEQ_DATA_TO_PREFACE) {
      return true;
    }
    return false;
  }

  private long getExpectedSizeOfMeasurement(AbstractScPreface preface) {
    UniPreface uniPreface = preface.getUniPreface();
    long length = preface.getExpectedSizeOfMeasurement();

    IxreDor_ControlPar<?> cp = Const.getCP();
    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
      // Since && binds tighter than ||, this is true when global raw saving is on, or when
      // per-program saving is on and this program is a general reception that enables it.
      boolean saveESCData = cp.getSaveRawDataEnabled() || cp.getSaveRawDataPerProgramEnabled() && this instanceof OpSpec_AbstractGeneralReception && ((OpSpec_AbstractGeneralReception)this).getSaveRawDataEnabled();
      // The key is 11 characters long, so this adds 1 + 11 + 1 + 4 = 17 bytes when the value is
      // true and 18 bytes when it is false.
      length += 1 + "saveESCData".length() + 1 + Boolean.toString(saveESCData).length();
    }
    if (MAINTAIN_CHANNEL_EQUALIZING && APPEND_CEQ_DATA_TO_PREFACE) {
      // The appended equalizing data grows with the number of groups given by the unified preface.
      length += CEQData.getLength(uniPreface.getNumberOfGroups());
    }
    return length;
  }


  @Override
  public String[] getMnemsOfMutableFields() {
    return null;
  }

  public int hashCode() {
    // Hashing goes through the field structure with the mutable-field mnemonics, which are null
    // unless a subclass overrides them.
    return super.hashCode(getMnemsOfMutableFields());
  }

  public boolean needToRecalcUniqueFrequencyList(AbstractProgram program) {
    return true;
  }

  public void recalcUniqueFrequencyList() {
  }

  public double getDutyCycle() {
    return 0;
  }

  @Override
  public int getOriginalVersion() {
    // Returns 0 if setOriginalVersion was never called.
    return originalVersion;
  }

  @Override
  public void setOriginalVersion(int originalVersion) {
    // Recording an original version is only allowed when data versioning support is enabled;
    // otherwise the call throws.
    if (DATA_VERSIONING_SUPPORT) {
      this.originalVersion = originalVersion;
    } else {
      throw new RuntimeException("illegal call");
    }
  }

  private int originalVersion;
}
