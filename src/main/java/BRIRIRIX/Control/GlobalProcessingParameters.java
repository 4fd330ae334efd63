package BRIRIRIX.Control;

import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;
import BRIRIRIX.Data.HkData.constants.AntSwCardVersion;
import BRIRIRIX.Data.HkData.constants.RxCardVersion;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;

import General.ApplicationProperties;
import General.ESCConfigConst;
import General.StrUtil;

/**
 * Global processing parameters. These parameters valid for all processing.
 */
public class GlobalProcessingParameters extends CommonGlobalProcessingParameters {
  
  /** Time delay in ms used for alternate between 0 and 80MHz systems */
  public static final String NAME_DELAY_FOR_0
    = "DelayFor0";
  
  // Parameters names
  /** Time delay in ms used for alternate between 0 and 80MHz systems */
  public static final String NAME_DELAY_FOR_80
    = "DelayFor80";
  
  /** Flag that defines using enabling/disabling switching tracker by specialized firmware of DESC */
  public static final String NAME_TRACKER_SWITCH_ENABLED
    = "TrackerSwitchEnabled";
  
  /**
   * Name of the property that stores the command byte for the 1-st OCO DAC.
   */
  public static final String NAME_COMMAND_BYTE_OCO_DAC1
    = "CommandByteOCODAC1";
  
  /**
   * Name of the property that stores the data byte for the 1-st OCO DAC.
   */
  public static final String NAME_DATA_BYTE_OCO_DAC1
    = "DataByteOCODAC1";
  
  /**
   * Name of the property that stores the command byte for the 2-nd OCO DAC.
   */
  public static final String NAME_COMMAND_BYTE_OCO_DAC2
    = "CommandByteOCODAC2";
  
  /**
   * Name of the property that stores the data byte for the 2-nd OCO DAC.
   */
  public static final String NAME_DATA_BYTE_OCO_DAC2
    = "DataByteOCODAC2";
  
  /** Preprocessor version */
  public static final String NAME_PREPROCESSOR_REVISION
    = "PreprocessorVersion";
  
  /**
   * Name of the property that stores the antenna switching board revision; get() accepts a letter
   * or a numeric code, while put() writes the numeric code.
   */
  public static final String NAME_ANT_SWITCH_REVISION
    = "AntSwitchRevision";
  
  /** Excitation card revision */
  public static final String NAME_TX_REVISION
    = "TxRevision";
  
  /** Receiver card revision */
  public static final String NAME_RX_REVISION
    = "RxRevision";
  
  /** BIT card revision */
  public static final String NAME_BIT_REVISION
    = "BITRevision";
  
  /** TRK-1 card revision */
  public static final String NAME_TRK1_REVISION
    = "Trk1Revision";
  
  /** TRK-2 card revision */
  public static final String NAME_TRK2_REVISION
    = "Trk2Revision";
  
  /** TRK-3 card revision */
  public static final String NAME_TRK3_REVISION
    = "Trk3Revision";
  
  /** TRK-4 card revision */
  public static final String NAME_TRK4_REVISION
    = "Trk4Revision";
  
  /** Flag that defines equatorial transmitting mode */
  public static final String NAME_TX_EQUATORIAL_MODE
    = "TxEquatorialMode";
  
  /** Flag that enables reversing polarization in transmitter mode */
  public static final String NAME_REVERSE_TX_POLARIZATION
    = "ReverseTxPolarization";
  
  /** Flag that enables reversing polarization in receiver mode */
  public static final String NAME_REVERSE_RX_POLARIZATION
    = "ReverseRxPolarization";
  
   /** Flag that indicates that history of CEQ files must be kept */
  public static final String NAME_KEEP_HISTORY_OF_CEQ_FILES
    = "KeepHistoryOfCEQFiles";
  
  // End of parameters names
  
  // Parameters values
  /** Time delay in ms used for alternate between 0 and 80MHz systems */
  private int delayFor0;
  
  /** Time delay in ms used for alternate between 0 and 80MHz systems */
  private int delayFor80;
  
  /** Flag that defines using enabling/disabling switching tracker by specialized firmware of DESC */
  private boolean trackerSwitchEnabled;
  
  /** Command byte for for 1-st OCO DAC */
  private int comByteOCODAC1;
  
  /** Data byte for for 1-st OCO DAC */
  private int datByteOCODAC1;
  
  /** Command byte for for 2-nd OCO DAC */
  private int comByteOCODAC2;
  
  /** Data byte for for 2-nd OCO DAC */
  private int datByteOCODAC2;
  
  /** Pre-processor version */
  private int preprocVersion;
  
  /** Antenna switching board revision */
  private int antSwitchRevision;
  
  /** Excitation card revision */
  private int txRevision;
  
  /** Receiver card revision */
  private int rxRevision;
  
  /** TRK-1 card revision */
  private int trk1Revision;
  
  /** TRK-2 card revision */
  private int trk2Revision;
  
  /** TRK-3 card revision */
  private int trk3Revision;
  
  /** TRK-4 card revision */
  private int trk4Revision;
  
  /** BIT card revision */
  private int bitRevision;
  
  /** Flag that defines equatorial transmitting mode */
  private boolean txEquatorialMode;
  
  /** Flag that enables reversing polarization in transmitter mode */
  private boolean reverseTxPolarization;
  
  /** Flag that enables reversing polarization in receiver mode */
  private boolean reverseRxPolarization;
  
  /** Flag that indicates that history of CEQ files must be kept */
  private boolean keepHistoryOfCEQFiles;
  
  // End of parameters values
  
  /** Constructor */
  public GlobalProcessingParameters() {
    super();
  }
  
  /** Sets default parameters */
  @Override
  protected void setDefaults() {
    // The superclass defaults are applied first, and the fields below then set the values for this
    // class.
    super.setDefaults();
    this.delayFor0 = GlobalDESCProcessingParameters.DEFAULT_DELAY_FOR_0;
    this.delayFor80 = GlobalDESCProcessingParameters.DEFAULT_DELAY_FOR_80;
    this.trackerSwitchEnabled = true;
    this.keepHistoryOfCEQFiles = false;
    this.comByteOCODAC1 = GlobalDESCProcessingParameters.DEFAULT_COM_BYTE_OCO_DAC_1;
    this.datByteOCODAC1 = GlobalDESCProcessingParameters.DEFAULT_DAT_BYTE_OCO_DAC_1;
    this.comByteOCODAC2 = GlobalDESCProcessingParameters.DEFAULT_COM_BYTE_OCO_DAC_2;
    this.datByteOCODAC2 = GlobalDESCProcessingParameters.DEFAULT_DAT_BYTE_OCO_DAC_2;
    this.preprocVersion = DESCConfigConst.PREPROCESSOR.defaultVer;
    this.antSwitchRevision = AntSwCardVersion.DEFAULT_VER.getCode();
    this.txRevision = TxCardVersion.DEFAULT_VER.getCode();
    this.rxRevision = RxCardVersion.DEFAULT_VER.getCode();
    this.bitRevision = DESCConfigConst.BIT.defaultVer;
    this.trk1Revision = DESCConfigConst.TRACKER1.defaultVer;
    this.trk2Revision = DESCConfigConst.TRACKER2.defaultVer;
    this.trk3Revision = DESCConfigConst.TRACKER3.defaultVer;
    this.trk4Revision = DESCConfigConst.TRACKER4.defaultVer;
    this.txEquatorialMode = false;
    this.reverseTxPolarization = false;
    this.reverseRxPolarization = false;
  }
  
  /**
   * Replaces current processing parameters with parameters taken from
   * specified properties instance
   * @param properties Properties
   */
  @Override
  public void get(final ApplicationProperties properties) {
    // Superclass parameters are loaded first; each value below keeps its current value when its
    // key is absent.
    super.get(properties);
    this.delayFor0
      = properties.get(NAME_DELAY_FOR_0, this.delayFor0);
    this.delayFor80
      = properties.get(NAME_DELAY_FOR_80, this.delayFor80);
    this.trackerSwitchEnabled
      = properties.get(NAME_TRACKER_SWITCH_ENABLED, this.trackerSwitchEnabled);
    this.comByteOCODAC1
      = properties.get(NAME_COMMAND_BYTE_OCO_DAC1, this.comByteOCODAC1);
    this.datByteOCODAC1
      = properties.get(NAME_DATA_BYTE_OCO_DAC1, this.datByteOCODAC1);
    this.comByteOCODAC2
      = properties.get(NAME_COMMAND_BYTE_OCO_DAC2, this.comByteOCODAC2);
    this.datByteOCODAC2
      = properties.get(NAME_DATA_BYTE_OCO_DAC2, this.datByteOCODAC2);
    this.preprocVersion 
      = properties.get(NAME_PREPROCESSOR_REVISION, this.preprocVersion);
    this.rxRevision
      = properties.get(NAME_RX_REVISION, this.rxRevision);
    this.bitRevision
      = properties.get(NAME_BIT_REVISION, this.bitRevision);
    this.trk1Revision
      = properties.get(NAME_TRK1_REVISION, this.trk1Revision);
    this.trk2Revision
      = properties.get(NAME_TRK2_REVISION, this.trk2Revision);
    this.trk3Revision
      = properties.get(NAME_TRK3_REVISION, this.trk3Revision);
    this.trk4Revision
      = properties.get(NAME_TRK4_REVISION,this.trk4Revision);
    
    // Loading antenna switch revision
    String tmp = properties.get(NAME_ANT_SWITCH_REVISION, "");
    
    // An absent key reads as the empty string, so equals() never sees null here; "B" and "C" are
    // mapped to their revision codes, any other all-digit text is taken as a raw code, and
    // anything else falls back to the default revision.
    if (tmp.equals("B")) {
      this.antSwitchRevision = AntSwCardVersion.VER_REV_B.getCode();
    } else if (tmp.equals("C")) {
      this.antSwitchRevision = AntSwCardVersion.VER_REV_C.getCode();
    } else if (!tmp.isEmpty()) {
      if (StrUtil.isOnlyDigits(tmp)) {
        // Integer.parseInt can still throw NumberFormatException when the digit string is too long
        // for an int, for example "99999999999".
        this.antSwitchRevision = Integer.parseInt(tmp);
      } else {
        this.antSwitchRevision = AntSwCardVersion.DEFAULT_VER.getCode();
      } 
    } else {
      this.antSwitchRevision = AntSwCardVersion.DEFAULT_VER.getCode();
    }
    
    // Whatever the source of the code, an unaccepted value is replaced by revision B, not by
    // DEFAULT_VER, so a missing key and an unaccepted number can end with different revisions.
    if (!GlobalDESCProcessingParameters.isLegalAntRevision(this.antSwitchRevision)) {
      this.antSwitchRevision = AntSwCardVersion.VER_REV_B.getCode();
    }
    
    // Loading  TX revision
    tmp = properties.get(NAME_TX_REVISION, "B");
    
    // Here an absent key reads as "B", so the TX revision falls back to the revision B code
    // without equalizer, and "C" maps to the revision B code with equalizer, not to a separate
    // revision C code.
    if (tmp.equals("B")) {
      this.txRevision = TxCardVersion.VER_REV_B_WITHOUT_EQ.getCode();
      
    } else if (tmp.equals("C")) {
      this.txRevision = TxCardVersion.VER_REV_B_WITH_EQ.getCode();
      
    } else if (StrUtil.isOnlyDigits(tmp)) {
      // As with the antenna switch, a digit string too long for an int makes parseInt throw.
      this.txRevision = Integer.parseInt(tmp);
      
    } else {
      this.txRevision = TxCardVersion.VER_REV_B_WITHOUT_EQ.getCode();
    }
    
    // An unaccepted numeric TX code is replaced with the revision B code without equalizer.
    if (!GlobalDESCProcessingParameters.isLegalTxRevision(this.txRevision)) {
      this.txRevision = TxCardVersion.VER_REV_B_WITHOUT_EQ.getCode();
    }
    
    this.txEquatorialMode
      = properties.get(NAME_TX_EQUATORIAL_MODE, this.txEquatorialMode);
    
    // Loading polarization state
    if (properties.isKeyExists("TxXOLinearPolarized")) {
      this.reverseTxPolarization
        = properties.get("TxXOLinearPolarized", this.reverseTxPolarization);
    } else {
      this.reverseTxPolarization
        = properties.get(NAME_REVERSE_TX_POLARIZATION, this.reverseTxPolarization);
    }
    
    this.reverseRxPolarization
      = properties.get(NAME_REVERSE_RX_POLARIZATION, this.reverseRxPolarization);
    
    this.setKeepHistoryOfCEQFilesEnabled(
      properties.get(NAME_KEEP_HISTORY_OF_CEQ_FILES, this.keepHistoryOfCEQFiles));
  }
  
  /**
   * Puts current processing parameters into specified properties
   * @param properties Properties
   */
  @Override
  public void put(final ApplicationProperties properties) {
    super.put(properties);
    properties.put(NAME_DELAY_FOR_0, this.delayFor0);
    properties.put(NAME_DELAY_FOR_80, this.delayFor80);
    properties.put(NAME_TRACKER_SWITCH_ENABLED, this.trackerSwitchEnabled);
    properties.put(NAME_COMMAND_BYTE_OCO_DAC1, this.comByteOCODAC1);
    properties.put(NAME_DATA_BYTE_OCO_DAC1, this.datByteOCODAC1);
    properties.put(NAME_COMMAND_BYTE_OCO_DAC2, this.comByteOCODAC2);
    properties.put(NAME_DATA_BYTE_OCO_DAC2, this.datByteOCODAC2);
    properties.put(NAME_PREPROCESSOR_REVISION, this.preprocVersion);
    properties.put(NAME_RX_REVISION, this.rxRevision);
    properties.put(NAME_BIT_REVISION, this.bitRevision);
    properties.put(NAME_TRK1_REVISION, this.trk1Revision);
    properties.put(NAME_TRK2_REVISION, this.trk2Revision);
    properties.put(NAME_TRK3_REVISION, this.trk3Revision);
    properties.put(NAME_TRK4_REVISION, this.trk4Revision);
    // Antenna switch and TX revisions are written as numeric codes, even though get() also accepts
    // the letters "B" and "C"; the digit branches in get() read them back.
    properties.put(NAME_ANT_SWITCH_REVISION, this.antSwitchRevision);
    properties.put(NAME_TX_REVISION, this.txRevision);
    properties.put(NAME_TX_EQUATORIAL_MODE, this.txEquatorialMode);
    properties.put(NAME_REVERSE_TX_POLARIZATION, this.reverseTxPolarization);
    properties.put(NAME_REVERSE_RX_POLARIZATION, this.reverseRxPolarization);
    properties.put(NAME_KEEP_HISTORY_OF_CEQ_FILES, this.keepHistoryOfCEQFiles);
  }
  
  /**
   * Sets current processing parameters with parameters from specified object
   * @param parameters Source parameters
   */
  public void set(final GlobalProcessingParameters parameters) {
    // The superclass copy runs first, so parameters must not be null; copying every field of this
    // class keeps set() in step with equals().
    super.set(parameters);
    this.delayFor0 = parameters.delayFor0;
    this.delayFor80 = parameters.delayFor80;
    this.trackerSwitchEnabled = parameters.trackerSwitchEnabled;
    this.comByteOCODAC1 = parameters.comByteOCODAC1;
    this.datByteOCODAC1 = parameters.datByteOCODAC1;
    this.comByteOCODAC2 = parameters.comByteOCODAC2;
    this.datByteOCODAC2 = parameters.datByteOCODAC2;
    this.preprocVersion = parameters.preprocVersion;
    this.rxRevision = parameters.rxRevision;
    this.bitRevision = parameters.bitRevision;
    this.trk1Revision = parameters.trk1Revision;
    this.trk2Revision = parameters.trk2Revision;
    this.trk3Revision = parameters.trk3Revision;
    this.trk4Revision = parameters.trk4Revision;
    this.antSwitchRevision = parameters.antSwitchRevision;
    this.txRevision = parameters.txRevision;
    this.txEquatorialMode = parameters.txEquatorialMode;
    this.reverseTxPolarization = parameters.reverseTxPolarization;
    this.reverseRxPolarization = parameters.reverseRxPolarization;
    this.setKeepHistoryOfCEQFilesEnabled(parameters.keepHistoryOfCEQFiles);
  }
  
  /**
   * Creates virtual copy of current parameters object
   * @return Virtual copy of current parameters object
   */
  @Override
  public Object clone() {
    // The copy is built through set(), so each new field has to be added to set() as well, or the
    // clone will silently keep the default for it.
    final GlobalProcessingParameters parameters = new GlobalProcessingParameters();
    parameters.set(this);
    return parameters;
  }
  
  /**
   * Determines whether this Object is equal to specified Object
   * @param obj Object to be tested
   * @return Returns true if specified Object is equal to this Object
   */
  @Override
  public boolean equals(final Object obj) {
    boolean result = false;
    
    // Only the field list below decides equality; hashCode is not overridden here, so instances
    // that are equal may still hash differently.
    if (obj != null && obj instanceof GlobalProcessingParameters) {
      final GlobalProcessingParameters parameters = (GlobalProcessingParameters) obj;
      result = super.equals(parameters)
        && this.delayFor0 == parameters.delayFor0
        && this.delayFor80 == parameters.delayFor80
        && this.trackerSwitchEnabled == parameters.trackerSwitchEnabled
        && this.comByteOCODAC1 == parameters.comByteOCODAC1
        && this.datByteOCODAC1 == parameters.datByteOCODAC1
        && this.comByteOCODAC2 == parameters.comByteOCODAC2
        && this.datByteOCODAC2 == parameters.datByteOCODAC2
        && this.preprocVersion == parameters.preprocVersion
        && this.rxRevision == parameters.rxRevision
        && this.bitRevision == parameters.bitRevision
        && this.trk1Revision == parameters.trk1Revision
        && this.trk2Revision == parameters.trk2Revision
        && this.trk3Revision == parameters.trk3Revision
        && this.trk4Revision == parameters.trk4Revision
        && this.antSwitchRevision == parameters.antSwitchRevision
        && this.txRevision == parameters.txRevision
        && this.txEquatorialMode == parameters.txEquatorialMode 
        && this.reverseTxPolarization == parameters.reverseTxPolarization
        && this.reverseRxPolarization == parameters.reverseRxPolarization
        && this.keepHistoryOfCEQFiles == parameters.keepHistoryOfCEQFiles;
    }
    return result;
  }
  
  /**
   * Returns values of parameters managed by this class (without typed names)
   * <p><bold>NOTE: We don't recommend to use this method for list of parameters
   * presentation</bold></p>
   * @return Values of parameters managed by this class (without typed names)
   */
  @Override
  public String[][] getParameters() {
    final String[][] superParams
      = super.getParameters();
    // The labels repeat the NAME_ constants literally, so renaming a constant does not change this
    // list.
    final String[][] thisParams = new String[][] {
      {"DelayFor0", "" + this.delayFor0},
      {"DelayFor80", "" + this.delayFor80},
      {"TrackerSwitchEnabled", "" + this.trackerSwitchEnabled},
      {"CommandByteOCODAC1", "" + this.comByteOCODAC1},
      {"DataByteOCODAC1", "" + this.datByteOCODAC1},
      {"CommandByteOCODAC2", "" + this.comByteOCODAC2},
      {"DataByteOCODAC2", "" + this.datByteOCODAC2},
      {"PreprocessorVersion", "" + this.preprocVersion},
      {"AntSwitchRevision", "" + this.antSwitchRevision},
      {"TxRevision", "" + this.txRevision},
      {"RxRevision", "" + this.rxRevision},
      {"BITRevision", "" + this.bitRevision},
      {"Trk1Revision", "" + this.trk1Revision},
      {"Trk2Revision", "" + this.trk2Revision},
      {"Trk3Revision", "" + this.trk3Revision},
      {"Trk4Revision", "" + this.trk4Revision},
      {"TxEquatorialMode", "" + this.txEquatorialMode},
      {"ReverseTxPolarization", "" + this.reverseTxPolarization},
      {"ReverseRxPolarization", "" + this.reverseRxPolarization},
      {"KeepHistoryOfCEQFiles", "" + this.keepHistoryOfCEQFiles}
    };
    final String[][] params
      = new String[superParams.length + thisParams.length][];
    // Superclass entries come first, followed by the entries of this class, in the order declared
    // above.
    System.arraycopy(superParams, 0, params, 0, superParams.length);
    System.arraycopy(thisParams, 0, params, superParams.length, thisParams.length);
    return params;
  }
  
  /**
   * @return Time delay in ms used for alternate between 0 and 80MHz systems
   */
  public int getDelayFor0() {
    return this.delayFor0;
  }

  /**
   * @param value Time delay in ms used for alternate between 0 and 80MHz systems
   */
  public void setDelayFor0(final int value) {
    this.delayFor0 = value;
  }

  /**
   * @return Time delay in ms used for alternate between 0 and 80MHz systems
   */
  public int getDelayFor80() {
    return this.delayFor80;
  }

  /**
   * @param value Time delay in ms used for alternate between 0 and 80MHz systems
   */
  public void setDelayFor80(final int value) {
    this.delayFor80 = value;
  }

  /** @return Flag that defines using enabling/disabling switching tracker by specialized firmware of DESC */
  public boolean getTrackerSwitchEnabled() {
    return this.trackerSwitchEnabled;
  }

  /**
   * @param value Flag that defines using enabling/disabling switching tracker
   * by specialized firmware of DESC
   */
  public void setTrackerSwitchEnabled(boolean value) {
    this.trackerSwitchEnabled = value;
  }
  
  /** @return Command byte for for 1-st OCO DAC */
  public int getComByteOCODAC1() {
    return this.comByteOCODAC1;
  }

  /** @param value Command byte for for 1-st OCO DAC */
  public void setComByteOCODAC1(int value) {
    this.comByteOCODAC1 = value;
  }

  /** @return Data byte for for 1-st OCO DAC */
  public int getDatByteOCODAC1() {
    return this.datByteOCODAC1;
  }

  /** @param value Data byte for for 1-st OCO DAC */
  public void setDatByteOCODAC1(int value) {
    this.datByteOCODAC1 = value;
  }

  /** @return Command byte for for 2-nd OCO DAC */
  public int getComByteOCODAC2() {
    return this.comByteOCODAC2;
  }

  /** @param value Command byte for for 2-nd OCO DAC */
  public void setComByteOCODAC2(int value) {
    this.comByteOCODAC2 = value;
  }

  /** @return Data byte for for 2-nd OCO DAC */
  public int getDatByteOCODAC2() {
    return this.datByteOCODAC2;
  }

  /** @param value Data byte for for 2-nd OCO DAC */
  public void setDatByteOCODAC2(int value) {
    this.datByteOCODAC2 = value;
  }

  /** @return Pre-processor version */
  public int getPreprocVersion() {
    return this.preprocVersion;
  }

  /** @param value Pre-processor version */
  public void setPreprocVersion(int value) {
    this.preprocVersion = value;
  }

  /** @return Antenna switching board revision */
  public int getAntSwitchRevision() {
    return this.antSwitchRevision;
  }
  
  /**
   * Sets the antenna switching board revision code; no range check is done here, unlike in get().
   */
  public void setAntSwitchRevision(int value) {
    this.antSwitchRevision = value;
  }

  /** @return Excitation card revision */
  public int getTxRevision() {
    return this.txRevision;
  }

  /** @param value Excitation card revision */
  public void setTxRevision(int value) {
    this.txRevision = value;
  }

  /** @return Receiver card revision */
  public int getRxRevision() {
    return this.rxRevision;
  }

  /** @param value Receiver card revision */
  public void setRxRevision(int value) {
    this.rxRevision = value;
  }

  /** @return BIT card revision */
  public int getBITRevision() {
    return this.bitRevision;
  }

  /** @param value BIT card revision */
  public void setBITRevision(int value) {
    this.bitRevision = value;
  }

  /** @return TRK-1 card revision */
  public int getTrk1Revision() {
    return this.trk1Revision;
  }

  /** @param value TRK-1 card revision */
  public void setTrk1Revision(int value) {
    this.trk1Revision = value;
  }

  /** @return TRK-2 card revision */
  public int getTrk2Revision() {
    return this.trk2Revision;
  }

  /** @param value TRK-2 card revision */
  public void setTrk2Revision(int value) {
    this.trk2Revision = value;
  }

  /** @return TRK-3 card revision */
  public int getTrk3Revision() {
    return this.trk3Revision;
  }

  /** @param value TRK-3 card revision */
  public void setTrk3Revision(int value) {
    this.trk3Revision = value;
  }

  /** @return TRK-4 card revision */
  public int getTrk4Revision() {
    return this.trk4Revision;
  }
  
  /** @param value TRK-4 card revision */
  public void setTrk4Revision(int value) {
    this.trk4Revision = value;
  }
  
  /** @return Flag that defines equatorial transmitting mode */
  public boolean getTxEquatorialModeEnabled() {
    return this.txEquatorialMode;
  }
  
  /**
   * @param value The flag defines equatorial transmitting mode.
   */
  public void setTxEquatorialModeEnabled (boolean value) {
    this.txEquatorialMode = value;
  }
  
  /**
   * Returns current state of reverse TX polarization flag
   * @return Current state of reverse TX polarization flag, if true opposite
   * polarization requires, otherwise default polarization requires
   */
  public boolean getReverseTxPolarizationEnabled() {
    return this.reverseTxPolarization;
  }
  
  /**
   * Sets state of reverse TX polarization flag
   * @param value State the flag, if true opposite polarization requires,
   * otherwise default polarization requires
   */
  public void setReverseTxPolarizationEnabled(final boolean value) {
    this.reverseTxPolarization = value;
  }
  
  /**
   * Returns current state of reverse RX polarization flag
   * @return Current state of reverse RX polarization flag, if true opposite
   * polarization requires, otherwise default polarization requires
   */
  public boolean getReverseRxPolarizationEnabled() {
    return this.reverseRxPolarization;
  }
  
  /**
   * Sets state of reverse RX polarization flag
   * @param value State the flag, if true opposite polarization requires,
   * otherwise default polarization requires
   */
  public void setReverseRxPolarizationEnabled(final boolean value) {
    this.reverseRxPolarization = value;
  }
  
  /**
   * Returns whether the history of CEQ files must be kept.
   */
  public boolean getKeepHistoryOfCEQFilesEnabled() {
    return this.keepHistoryOfCEQFiles;
  }
  
  /**
   * Sets whether the history of CEQ files must be kept; both get() and set() go through this
   * method.
   */
  public void setKeepHistoryOfCEQFilesEnabled(final boolean value) {
    this.keepHistoryOfCEQFiles = value;
  }
  
  /**
   * Builds a new DESC parameter object from the current values on every call; the RX, BIT and
   * tracker revisions are not passed to it.
   */
  public GlobalDESCProcessingParameters getDESCParameters() {
    return new GlobalDESCProcessingParameters (
      this.delayFor0, this.delayFor80,
      this.trackerSwitchEnabled, this.comByteOCODAC1, this.datByteOCODAC1,
      this.comByteOCODAC2, this.datByteOCODAC2, this.preprocVersion, this.antSwitchRevision,
      this.txRevision, this.txEquatorialMode, this.reverseTxPolarization,
      this.reverseRxPolarization, this.getMaxNumberOfRFIMIterations());
  }
  
  /**
   * Checks that current global parameters and specified are refer to the 
   * same hardware set configuration
   * @param globalParams Parameters to be compared with internal
   * @return Returns true if current global parameters and specified are refer to the 
   * same hardware set configuration
   */
  public boolean isTheSameHardware(final GlobalProcessingParameters globalParams) {
    boolean theSame = false;
    
    // Only hardware revisions are compared here; delays, DAC bytes and polarization flags are
    // ignored.
    if (globalParams.getPreprocVersion() == this.preprocVersion
        && globalParams.getAntSwitchRevision() == this.antSwitchRevision
        && globalParams.getTxRevision() == this.txRevision
        && globalParams.getRxRevision() == this.rxRevision
        && globalParams.getBITRevision() == this.bitRevision
        && globalParams.getTrk1Revision() == this.trk1Revision
        && globalParams.getTrk2Revision() == this.trk2Revision
        && globalParams.getTrk3Revision() == this.trk3Revision
        && globalParams.getTrk4Revision() == this.trk4Revision) {
      theSame = true;
    }
    
    return theSame;
  }
  
  /**
   * Creates a copy of current parameters object and replaces its hardware related parameters
   * with related parameters from DESC configuration instance
   * @param descConfig DESC configuration
   * @return Copy of current parameters with hardware related parameters taken from DESC
   * configuration instance
   */
  public GlobalProcessingParameters reflectDESCConfig(final DESCConfig descConfig) {
    // This object is left unchanged; the hardware revisions are written only to the copy.
    final GlobalProcessingParameters globalParams
      = (GlobalProcessingParameters) this.clone();
    globalParams.setPreprocVersion(
      this.reflectESCConfig(
        DESCConfigConst.PREPROCESSOR, descConfig, this.preprocVersion));
    globalParams.setAntSwitchRevision(
      this.reflectESCConfig(
        DESCConfigConst.ANTENNA_SWITCH, descConfig, this.antSwitchRevision));
    globalParams.setTxRevision(
      this.reflectESCConfig(DESCConfigConst.TRANSMITTER, descConfig, this.txRevision));
    globalParams.setRxRevision(
      this.reflectESCConfig(DESCConfigConst.RECEIVER, descConfig, this.rxRevision));
    globalParams.setBITRevision(
      this.reflectESCConfig(DESCConfigConst.BIT, descConfig, this.bitRevision));
    globalParams.setTrk1Revision(
      this.reflectESCConfig(DESCConfigConst.TRACKER1, descConfig, this.trk1Revision));
    globalParams.setTrk2Revision(
      this.reflectESCConfig(DESCConfigConst.TRACKER2, descConfig, this.trk2Revision));
    globalParams.setTrk3Revision(
      this.reflectESCConfig(DESCConfigConst.TRACKER3, descConfig, this.trk3Revision));
    globalParams.setTrk4Revision(
      this.reflectESCConfig(DESCConfigConst.TRACKER4, descConfig, this.trk4Revision));
    
    return globalParams;
  }
  
  private int reflectESCConfig(final ESCConfigConst.Card card, final DESCConfig descConfig, final int version) {
    // The card version is read before the presence check, so getCardVersion is called even for a
    // card that is absent.
    int ver = descConfig.getCardVersion(card.mnem);
    
    // An absent card keeps the revision that is already configured.
    if (!descConfig.isCardPresent(card.mnem)) {
      return version;
    }
      
    // Zero is rejected even when the card accepts it as a version code, so zero always falls
    // through to the fallback below.
    if (card.isLegalVerCode(ver) && ver != 0) {
      return ver;
    } else {
      // Post-processing of specific boards
      // TX board
      if (card.mnem.equals(DESCConfigConst.TRANSMITTER.mnem)) {
        // Because the TX revision is read from this object and not from the version argument, the
        // result is the same only while callers pass this.txRevision; when it has no TxCardVersion
        // entry, the revision B code without equalizer is used.
        if (TxCardVersion.get(this.txRevision) != null) {
          return this.txRevision;
        } else {
          return TxCardVersion.VER_REV_B_WITHOUT_EQ.getCode();
        }
      } else {
        return version;
      }
    }
  }
}
