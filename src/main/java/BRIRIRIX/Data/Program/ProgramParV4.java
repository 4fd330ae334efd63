/*
 * Holds one version-4 set of program parameters as public fields and serializes them with Java's
 * default mechanism. An instance gets its values in one of two ways: upgradeFromPreviousVersion
 * copies a ProgramParV3, and fillFrom copies a ProgramPar. Both copy field by field and share
 * array references with the source. The named processing-index accessors read and write the same
 * public fields that the copy methods set, and writeObject stamps the current subversion into
 * every stream.
 */
package BRIRIRIX.Data.Program;

import IxreDor.Const;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.Upgradeable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ProgramParV4
extends AbstractProgramPar
implements Serializable {
  private static final long serialVersionUID = 1;
  private static final int SUBVERSION = 0;

  static {
    // Runs once when the class loads. If this class's SUBVERSION differs from the value Const
    // reports, the first use of the class fails with an ExceptionInInitializerError wrapping this
    // RuntimeException, so the two must be changed together.
    if (Const.getProgramSubversion() != SUBVERSION)
      throw new RuntimeException(
          "Design error: SUBVERSION != Const.getProgramSubversion()");
  }

  private int subVersion = SUBVERSION;
  /**
   * Scalar parameters start at their type's MIN_VALUE, or NaN for doubles, rather than zero, so an
   * unassigned value can be told apart from a real zero setting.
   */
  private int operationCode = Integer.MIN_VALUE;
  public int opOption = Integer.MIN_VALUE;
  public int allChainedProc = Integer.MIN_VALUE;
  public int allUnchainedProc = Integer.MIN_VALUE;
  public int descChainedProc = Integer.MIN_VALUE;
  public int descUnchainedProc = Integer.MIN_VALUE;
  public int fileFormat = Integer.MIN_VALUE;
  public long lowerFreqLimit_Hz = Long.MIN_VALUE;
  public long upperFreqLimit_Hz = Long.MIN_VALUE;
  public long fixedFreq_Hz = Long.MIN_VALUE;
  public int fixedFreqRep = Integer.MIN_VALUE;
  public int freqSteppingLaw = Integer.MIN_VALUE;
  public long coarseFreqStep_Hz = Long.MIN_VALUE;
  public long fineFreqStep_Hz = Long.MIN_VALUE;
  public int numberOfFineSteps = Integer.MIN_VALUE;
  public int fineStepMultiplexing = Integer.MIN_VALUE;
  public int interpulsePhaseSwitching = Integer.MIN_VALUE;
  public int transmitterMode = Integer.MIN_VALUE;
  public int numberOfIntegReps = Integer.MIN_VALUE;
  public int interPulsePeriod = Integer.MIN_VALUE;
  public double startRange_km = Double.NaN;
  public double endRange_km = Double.NaN;
  public double rangeStep_km = Double.NaN;
  public int multipleFreqOperation = Integer.MIN_VALUE;
  public int waveForm = Integer.MIN_VALUE;
  public int antennaOptions = Integer.MIN_VALUE;
  public int polarizations = Integer.MIN_VALUE;
  public int constantRxAttenuation = Integer.MIN_VALUE;
  public int constantAttenuation = Integer.MIN_VALUE;
  public int baseRxAttenuation = Integer.MIN_VALUE;
  public int rxAttenuation = Integer.MIN_VALUE;
  public int autoGainControl = Integer.MIN_VALUE;
  /**
   * Null until assigned; getFlexListSize reports 0 in that case.
   */
  public long flexListFrequencies_Hz[] = null;
  public int autoDrift = Integer.MIN_VALUE;
  public int makeRawFile = Integer.MIN_VALUE;
  public double topOfRangeWindow_km = Double.NaN;
  public double bottomOfRangeWindow_km = Double.NaN;
  public int numberOfRangesToOutput = Integer.MIN_VALUE;
  public int dopplerLinesToOutput_mHz = Integer.MIN_VALUE;
  /**
   * Allocated with one slot per ordering reported by FD_PulseOrderingCode, but both copy methods
   * replace this array with the source's array instead of filling it.
   */
  public int[] orderOfPulseSequencing =
      new int[FD_PulseOrderingCode.getNumberOfOrderings()];
  public int delayInSamplingStartEncoded = Integer.MIN_VALUE;
  public int txStationModel = Integer.MIN_VALUE;
  public String transmitterID = null;
  public int dontSaveProduct = Integer.MIN_VALUE;
  public int binFormat = Integer.MIN_VALUE;
  public int ionoReduction = Integer.MIN_VALUE;
  public int ionoPGHMode = Integer.MIN_VALUE;
  public int freqsSelectedCode = Integer.MIN_VALUE;
  public long frequency_Hz = Long.MIN_VALUE;
  /**
   * No initializer, so both arrays stay null until a copy method assigns them.
   */
  public long bands_Hz[][];
  public String editorParams[][];

  @Override
  public int getOperationCode() {
    return operationCode;
  }

  @Override
  public void putOperationCode(int value) {
    operationCode = value;
  }

  /**
   * Resetting subVersion first means an object read from an older stream is written back out
   * tagged with the current SUBVERSION. defaultWriteObject then writes every non-static,
   * non-transient field.
   */
  private void writeObject(ObjectOutputStream oos)
      throws IOException, ClassNotFoundException {
    subVersion = SUBVERSION;
    oos.defaultWriteObject();
  }

  /**
   * Performs only the default field restore; nothing is validated or reset, so subVersion keeps
   * the value found in the stream.
   */
  private void readObject(ObjectInputStream ois)
      throws IOException, ClassNotFoundException {
    ois.defaultReadObject();
  }

  public ProgramParV4() {
  }

  /**
   * Treats a null list as empty: null gives 0, and a three-element array gives 3.
   */
  public int getFlexListSize() {
    return flexListFrequencies_Hz == null ? 0
                                          : flexListFrequencies_Hz.length;
  }

  /**
   * The DP-index and optional-proc accessors below are aliases. getAllDPIndex and setAllDPIndex
   * use allChainedProc, the AllOptionalProc pair uses allUnchainedProc, and the DESC pairs map to
   * descChainedProc and descUnchainedProc.
   */
  public int getAllDPIndex() {
    return allChainedProc;
  }

  public void setAllDPIndex(int value) {
    allChainedProc = value;
  }

  public int getAllOptionalProc() {
    return allUnchainedProc;
  }

  public void setAllOptionalProc(int value) {
    allUnchainedProc = value;
  }

  public int getDESCDPIndex() {
    return descChainedProc;
  }

  public void setDESCDPIndex(int value) {
    descChainedProc = value;
  }

  public int getDESCOptionalProc() {
    return descUnchainedProc;
  }

  public void setDESCOptionalProc(int value) {
    descUnchainedProc = value;
  }

  @Override
  public Upgradeable upgradeFromPreviousVersion(Upgradeable prevVersionData) {
    // Only a ProgramParV3 is accepted; any other class throws a RuntimeException naming both class
    // names.
    if (!(prevVersionData instanceof ProgramParV3)) {
      throw new RuntimeException("attempt to upgrade from "
          + prevVersionData.getClass().getName() + " which is not previous version, "
          + ProgramParV3.class.getName());
    }
    ProgramParV3 prev = (ProgramParV3)prevVersionData;
    // Copies into this object and returns it, so the receiver itself becomes the upgraded value.
    // flexListFrequencies_Hz, orderOfPulseSequencing, bands_Hz and editorParams are assigned by
    // reference, so later changes to them through prev show up here.
    operationCode = prev.getOperationCode();
    opOption = prev.opOption;
    allChainedProc = prev.allChainedProc;
    allUnchainedProc = prev.allUnchainedProc;
    descChainedProc = prev.descChainedProc;
    descUnchainedProc = prev.descUnchainedProc;
    fileFormat = prev.fileFormat;
    lowerFreqLimit_Hz = prev.lowerFreqLimit_Hz;
    upperFreqLimit_Hz = prev.upperFreqLimit_Hz;
    fixedFreq_Hz = prev.fixedFreq_Hz;
    fixedFreqRep = prev.fixedFreqRep;
    freqSteppingLaw = prev.freqSteppingLaw;
    coarseFreqStep_Hz = prev.coarseFreqStep_Hz;
    fineFreqStep_Hz = prev.fineFreqStep_Hz;
    numberOfFineSteps = prev.numberOfFineSteps;
    fineStepMultiplexing = prev.fineStepMultiplexing;
    interpulsePhaseSwitching = prev.interpulsePhaseSwitching;
    transmitterMode = prev.transmitterMode;
    numberOfIntegReps = prev.numberOfIntegReps;
    interPulsePeriod = prev.interPulsePeriod;
    // V3 keeps the ranges under startRange, endRange and rangeStep; they land in the _km fields
    // without any conversion.
    startRange_km = prev.startRange;
    endRange_km = prev.endRange;
    rangeStep_km = prev.rangeStep;
    multipleFreqOperation = prev.multipleFreqOperation;
    waveForm = prev.waveForm;
    antennaOptions = prev.antennaOptions;
    polarizations = prev.polarizations;
    constantRxAttenuation = prev.constantRxAttenuation;
    constantAttenuation = prev.constantAttenuation;
    baseRxAttenuation = prev.baseRxAttenuation;
    rxAttenuation = prev.rxAttenuation;
    autoGainControl = prev.autoGainControl;
    flexListFrequencies_Hz = prev.flexListFrequencies_Hz;
    autoDrift = prev.autoDrift;
    makeRawFile = prev.makeRawFile;
    topOfRangeWindow_km = prev.topOfRangeWindow_km;
    bottomOfRangeWindow_km = prev.bottomOfRangeWindow_km;
    numberOfRangesToOutput = prev.numberOfRangesToOutput;
    // Not taken from V3: the Doppler line count is set to 0 here, and so is freqsSelectedCode
    // below, instead of staying at MIN_VALUE.
    dopplerLinesToOutput_mHz = 0;
    orderOfPulseSequencing = prev.orderOfPulseSequencing;
    delayInSamplingStartEncoded = prev.delayInSamplingStartEncoded;
    txStationModel = prev.txStationModel;
    transmitterID = prev.transmitterID;
    dontSaveProduct = prev.dontSaveProduct;
    binFormat = prev.binFormat;
    ionoReduction = prev.ionoReduction;
    ionoPGHMode = prev.ionoPGHMode;
    freqsSelectedCode = 0;
    frequency_Hz = prev.frequency_Hz;
    bands_Hz = prev.bands_Hz;
    editorParams = prev.editorParams;

    return this;
  }

  @Override
  public void fillFrom(AbstractProgramPar another) {
    // Performs the same field-by-field copy as the upgrade, but the source must be a ProgramPar or
    // a RuntimeException is thrown. Unlike the upgrade, this also copies dopplerLinesToOutput_mHz
    // and freqsSelectedCode from the source.
    if (!(another instanceof ProgramPar)) {
      throw new RuntimeException("attempt to fill from "
          + another.getClass().getName()
          + ", only allowed to fill from "
          + ProgramPar.class.getName());
    }
    ProgramPar pp = (ProgramPar)another;
    // subVersion is left untouched here, and the array fields end up shared with pp rather than
    // duplicated.
    operationCode = pp.getOperationCode();
    opOption = pp.opOption;
    allChainedProc = pp.allChainedProc;
    allUnchainedProc = pp.allUnchainedProc;
    descChainedProc = pp.descChainedProc;
    descUnchainedProc = pp.descUnchainedProc;
    fileFormat = pp.fileFormat;
    lowerFreqLimit_Hz = pp.lowerFreqLimit_Hz;
    upperFreqLimit_Hz = pp.upperFreqLimit_Hz;
    fixedFreq_Hz = pp.fixedFreq_Hz;
    fixedFreqRep = pp.fixedFreqRep;
    freqSteppingLaw = pp.freqSteppingLaw;
    coarseFreqStep_Hz = pp.coarseFreqStep_Hz;
    fineFreqStep_Hz = pp.fineFreqStep_Hz;
    numberOfFineSteps = pp.numberOfFineSteps;
    fineStepMultiplexing = pp.fineStepMultiplexing;
    interpulsePhaseSwitching = pp.interpulsePhaseSwitching;
    transmitterMode = pp.transmitterMode;
    numberOfIntegReps = pp.numberOfIntegReps;
    interPulsePeriod = pp.interPulsePeriod;
    startRange_km = pp.startRange_km;
    endRange_km = pp.endRange_km;
    this.rangeStep_km = pp.rangeStep_km;
    multipleFreqOperation = pp.multipleFreqOperation;
    waveForm = pp.waveForm;
    antennaOptions = pp.antennaOptions;
    polarizations = pp.polarizations;
    constantRxAttenuation = pp.constantRxAttenuation;
    constantAttenuation = pp.constantAttenuation;
    baseRxAttenuation = pp.baseRxAttenuation;
    rxAttenuation = pp.rxAttenuation;
    autoGainControl = pp.autoGainControl;
    flexListFrequencies_Hz = pp.flexListFrequencies_Hz;
    autoDrift = pp.autoDrift;
    makeRawFile = pp.makeRawFile;
    topOfRangeWindow_km = pp.topOfRangeWindow_km;
    bottomOfRangeWindow_km = pp.bottomOfRangeWindow_km;
    numberOfRangesToOutput = pp.numberOfRangesToOutput;
    dopplerLinesToOutput_mHz = pp.dopplerLinesToOutput_mHz;
    orderOfPulseSequencing = pp.orderOfPulseSequencing;
    delayInSamplingStartEncoded = pp.delayInSamplingStartEncoded;
    txStationModel = pp.txStationModel;
    transmitterID = pp.transmitterID;
    dontSaveProduct = pp.dontSaveProduct;
    binFormat = pp.binFormat;
    ionoReduction = pp.ionoReduction;
    ionoPGHMode = pp.ionoPGHMode;
    freqsSelectedCode = pp.freqsSelectedCode;
    frequency_Hz = pp.frequency_Hz;
    bands_Hz = pp.bands_Hz;
    editorParams = pp.editorParams;
  }
}
