/*
 * Defines the field layout of a data-header preface (station ID, timestamp, runtime, location,
 * antenna configuration, equipment, versions, schedule and program numbers, applied processing
 * steps, program) and offers typed getters and putters that address each field by its mnemonic.
 * Station data is filled in from the control parameters or from fixed placeholder values.
 * getStation looks the station up in UDD by SID, skipping repeat lookups through static state
 * shared by all instances and guarded by one lock, and otherwise falls back to a Station built
 * from the preface's own fields. For reception operations, the group, frequency and range
 * accessors take their own path when time averaging was applied. Twin-frequency settings are
 * computed lazily, once per instance, before the frequency and polarization lookups read them.
 */
package BRIRIRIX.Data.ScData.Preface;

import BRIRIRIX.Control.CommonGlobalProcessingParamNames;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.HkData.F_TxCardVersion;
import BRIRIRIX.Data.HkData.constants.TxCardVersion;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.Time.Timestamp;

import CyvaVo.BadUddException;
import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.StationLocation;
import CyvaVo.SystemSpecs;
import CyvaVo.SystemSpecsHist;

import General.AbstractStation;
import General.IllegalDataFieldException;
import General.Quantities.U_deg;
import General.Quantities.U_m;
import General.Quantities.U_ms;
import General.Quantities.U_us;
import General.Quantities.Units;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.ArrayOfBytes;
import IxreDor.Data.FA_AppliedProcSteps;
import IxreDor.Data.F_AppVersion;
import IxreDor.Data.F_NumberOfAppliedProcSteps;
import IxreDor.Data.F_ProgramNumber;
import IxreDor.Data.F_ScheduleNumber;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.GlobalParams;
import IxreDor.Data.ProField;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.MeasProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.Data.ScData.FD_MeasRuntime;
import IxreDor.Data.ScData.F_MeasRuntime;
import IxreDor.Data.ScData.Preface.F_ESCProcSteps;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.Upgradeable;
import IxreDor.UnitsConverter;
import IxreDor.constants.Polarizations;

import java.util.ArrayList;
import java.util.List;

/**
 *   This is a BRIRIRIX preface
 */

public class PrefaceV2 extends UniPreface implements Upgradeable {
  public static final String MNEMONIC = "PRF";
  public static final String NAME     = "Preface of Data Header";
  
  /**
   * Shared instance used only by getMinLength and getMaxLength, so field lengths can be asked for
   * without a caller's preface.
   */
  private static Preface prf = new Preface();                                 // for reusing
  /**
   * Filled only by oneTimeCalculationPerPreface: 0 means no twin frequencies, 1 adds the offset, 2
   * subtracts it, and 3 splits groups into triplets of minus, centre and plus.
   */
  private transient int selectedTwinFreqsCode; 
  /**
   * Half the waveform chip frequency, rounded; 0 while selectedTwinFreqsCode is 0.
   */
  private transient int twinFreqOffset_Hz;
  /**
   * Look block size used to map triplet groups to look numbers in time-domain data.
   */
  private transient int numberOfPulsesPerCIT;

  /**
   * Substrings searched in the BadUddException text to tell a missing UDD directory from a missing
   * UDD file.
   */
  private static final String CANNOT_FIND_PATH = "cannot find the path specified";
  private static final String CANNOT_FIND_FILE = "cannot find the file specified";

  /**
   * Length of the window in which a failed UDD lookup is not retried; compared with the
   * diffWholeIn results in getStation.
   */
  private static final int NUMBER_OF_SECS_BETWEEN_CHECK_UDD = 60;

  /**
   * Static, so one missing-directory result stops UDD lookups for every preface until the window
   * has passed.
   */
  private static boolean uddDirNotFound = false;
  private static TimeScale lastTimeUDDDirNotFound;


  /**
   * calcOffset runs only after every field has been added; upgradeFromPreviousVersion calls it
   * again after it changes the fields.
   */
  public PrefaceV2() {
    super(MNEMONIC, NAME);
    setFields();
    calcOffset();
  }

  /**
   *
   * @param startTime time used to select the station's system specs
   */
  public void putStationRelatedPar(TimeScale startTime) {
    // A null station is an error unless this preface is fake, in which case placeholder values are
    // written instead.
    Station station = ((BRIRIRIX_ControlPar) Const.<Station>getCP()).getStation();
    if (station != null)
      fillStationRelatedPar(station, startTime);
    else if (! fake)
      throw new NullPointerException(Const.getStationIsNotSetMsg());
    else
      fillFakeStationRelatedPar();
    // Clears the cached preface station, the only place it is reset, so the next
    // getStationFromPreface rebuilds it from the values just written.
    stationFromPreface = null;
  }


  /**
   * The order of the add calls fixes the field order; setArrayType pairs the APS array with its
   * NAPS count, both of which putAppliedProcSteps writes.
   */
  protected void setFields() {
    add(new F_SID());
    add(new Timestamp());
    add(new F_MeasRuntime());
    add(new F_Latitude());
    add(new F_Longitude());
    add(new FS_URSI());
    add(new FS_StationName());
    add(new AntConf());
    add(new FS_Equipment());
    add(new F_DESCVersion());
    add(new F_BRIRIRIXVersion());
    add(new F_TxCardVersion());
    add(new F_ScheduleNumber());
    add(new F_ProgramNumber());
    add(new F_NumberOfAppliedProcSteps());
    add(new FA_AppliedProcSteps());
    add(new F_ESCProcSteps());
    add(new SEVProgram());
    addFields();
    setArrayType("APS","NAPS");
  }


  /* implementation of Upgradeable interface */
  public Upgradeable upgradeFromPreviousVersion(Upgradeable previousData) {
    // Only an object whose class is exactly PrefaceV1 is accepted, not a subclass.
    if (previousData == null)
      throw new IllegalArgumentException("previousData == null");
    if (previousData.getClass() != PrefaceV1.class)
      throw new IllegalArgumentException( 
          "previousData has to be instance of " + PrefaceV1.class.getName()
        + ", but is " + previousData.getClass().getName() );

    // TX_VERSION gets a fixed default before copying; a field with the same mnemonic in the
    // previous data would overwrite it in the loop.
    put("TX_VERSION", TxCardVersion.VER_REV_C2.getCode());

    FieldStruct pref = (FieldStruct)previousData;
    ProField[] proFields = pref.getProFields();
    int size = pref.getSize();
    // Copies each previous field into the field of the same mnemonic here, skipping filler fields.
    for (int i = 0; i < size; i++) {
      ProField proFieldFrom = proFields[i]; // field from previous version
      ProField proFieldTo   = getProField(proFieldFrom.getMnemonic());
      if (proFieldFrom.getMnemonic().equals("_FILL_"))
        continue;
      proFieldTo.put(proFieldFrom);
      // For the program field, the original version of the measurement program is carried over
      // separately after the field copy.
      if (proFieldFrom.getMnemonic().equals("PR")) {
        SEVProgram sevProgramFrom = (SEVProgram)proFieldFrom;
        SEVProgram sevProgramTo   = (SEVProgram)proFieldTo;
        int originalVersion = ((MeasProgram)sevProgramFrom.getProgram()).getOriginalVersion();
        ((MeasProgram)sevProgramTo.getProgram()).setOriginalVersion(originalVersion);
      }
    }
    // When the previous preface ended at the program field, any fields this version has after it
    // are deleted.
    String lastMnem = proFields[size - 1].getMnemonic();
    if (lastMnem.equals("PR"))
      deleteFieldsAfter(lastMnem);
    // The upgraded preface must pass check before offsets are recomputed; otherwise the error
    // message is thrown as an IllegalArgumentException.
    String errMsg = check();
    if (errMsg != null)
      throw new IllegalArgumentException(errMsg);
    calcOffset();
    return this;
  }


  public Preface clone() {
    // Fake prefaces cannot be cloned.
    if (fake)
      throw new RuntimeException("attempt to clone faked preface");
    return (Preface)super.clone();
  }

  public UniPreface shallowClone() {
    // Passes these three mnemonics (applied-step count, steps and step parameters) to the
    // inherited shallowClone.
    return (UniPreface)shallowClone( new String[]{"NAPS", "APS","ARR_STEP_PARAMS"});
  }


  public void packShortPreface(byte[] data, int byteOffset)
    throws IllegalDataFieldException
  {
    // Packs the fields up to the SEVProgram field into data at byteOffset with bit offset 0, using
    // the same bounds as extractShortPreface.
    packNotBeyondOf(SEVProgram.class, true, data, byteOffset, 0);
  }


  public String extractShortPreface(byte[] data, int byteOffset)
    throws IllegalDataFieldException
  {
    // Returns the extraction error message, or null on success.
    String errMsg = extractNotBeyondOf(SEVProgram.class, true, data, byteOffset, 0);
    if (errMsg != null)  return errMsg;
    return null;
  }


  /**
   * 16 bits for DPS_4D and 12 for every other model, including equipment strings that match no
   * model.
   */
  public int getNumberOfBitsPerESCSample() {
    DigisondeModel model = DigisondeModel.get(getEquipment().trim());
    if (model == DigisondeModel.DPS_4S)
      return 12;
    if (model == DigisondeModel.DPS_4D)
      return 16;
    return 12;
  }

  /**
   * Parallel lists: lastTimeUDDNotFound at index i is the last failed UDD lookup for the SID at
   * index i of badSIDs; both are changed only under syncReadStation.
   */
  private static List<Integer> badSIDs = new ArrayList<Integer>();
  private static List<TimeScale> lastTimeUDDNotFound = new ArrayList<TimeScale>();
  private static final Object syncReadStation = new Object();
  private transient Station stationFromPreface;

  /**
   * Returns the UDD station for this preface's SID, or the station built from the preface when the
   * lookup fails or is skipped within the retry window.
   */
  public AbstractStation getStation() {
    int sid = getSID();

    // Fake prefaces and SID 0 never consult UDD.
    if (fake || sid == 0)
      return getStationFromPreface();

    boolean tryToReadUDD = true; // try reading UDD with StationNo from Preface
    int badIndex = -1;
    TimeScale time = new TimeScale();
    Station station = null;

    // Static lock, because the missing-directory flag and the bad-SID lists are shared by all
    // instances.
    synchronized (syncReadStation) {
      // A missing directory suppresses every lookup within the window; otherwise only a SID that
      // failed within the window is skipped.
      if (uddDirNotFound) {
        if (time.diffWholeIn(13, lastTimeUDDDirNotFound) < NUMBER_OF_SECS_BETWEEN_CHECK_UDD) {
          tryToReadUDD = false;                         // UDD-directory not found within the last 60 s
        }
      } else if (badSIDs != null) {
        badIndex = badSIDs.indexOf(sid);
        if (badIndex >= 0 
            && time.diffWholeIn(13, lastTimeUDDNotFound.get(badIndex)) < NUMBER_OF_SECS_BETWEEN_CHECK_UDD)
        {
          tryToReadUDD = false;                          // UDD-file not found within the last 60 s
        }
      }
      if (tryToReadUDD) {
        try {
          station = Station.getStationFromUDD(sid);
          // A successful lookup clears the directory flag, or removes this SID from the bad lists
          // when it had failed before.
          if (uddDirNotFound)
            uddDirNotFound = false;
          else if (badIndex >= 0) {
            badSIDs.remove(badIndex);
            lastTimeUDDNotFound.remove(badIndex);
          }
        } catch (BadUddException e) {
          String errMsg = e.toString();
          // The exception text decides which case applies, so a change in that wording changes how
          // failures are tracked.
          boolean cannotFindUDDDir = errMsg.indexOf(CANNOT_FIND_PATH) >= 0;
          if (cannotFindUDDDir) { // cannot find UDD-Dir
            // Only the first detection warns and records the time; the per-SID lists are cleared
            // because the directory failure covers every SID.
            if (!uddDirNotFound) {
              uddDirNotFound = true;
              lastTimeUDDDirNotFound = time;
              badSIDs.clear();
              lastTimeUDDNotFound.clear();
              Util.showWarn(errMsg);
              Util.showWarn("Can not find UDD-dir, - take station from preface");
            }
          } else {             // cannot find UDD-File (maybe even another error)
            // A SID failing for the first time is recorded and warned about once. A SID already
            // listed gets only a new time, so with failures at t and t+60 s, calls between them
            // skip UDD silently.
            if (badIndex < 0) {
              boolean cannotFindUDD = errMsg.indexOf(CANNOT_FIND_FILE) >= 0;
              badSIDs.add(sid);
              lastTimeUDDNotFound.add(time);
              Util.showWarn(errMsg);
              // Builds either "Can not find UDD-file, - take station from preface" or "Take
              // station from preface" when the error is of another kind.
              Util.showWarn((cannotFindUDD?"Can not find UDD-file, - t":"T")+"ake station from preface");
            } else {
              lastTimeUDDNotFound.set(badIndex,time);
            }
          }
        }
      }
    }
    if (station == null)
      station = getStationFromPreface();
    return station;
  }

  /**
   * Caches the built station until putStationRelatedPar resets it; other putters such as
   * putLatitude leave a stale cache in place.
   */
  public Station getStationFromPreface() {
    if (stationFromPreface != null)
      return stationFromPreface;

    StationLocation location = new StationLocation(
        getURSI(),
        getStationName(),
        getLatitude(U_deg.get()),
        getLongitude(U_deg.get()));
    AntConf antConf = getAntConf();
    // Splits each antenna row of [x, y, z] in metres into three coordinate arrays of length
    // numberOfAntennas.
    int numberOfAntennas = antConf.getNumberOfAntennas();
    double[][] antCoords = antConf.getAntCoords(U_m.get());
    double[] antX = new double[numberOfAntennas];
    double[] antY = new double[numberOfAntennas];
    double[] antZ = new double[numberOfAntennas];
    for (int i = 0; i < numberOfAntennas; i++) {
      antX[i] = antCoords[i][0];
      antY[i] = antCoords[i][1];
      antZ[i] = antCoords[i][2];
    }

    SystemSpecs systemSpecs = new SystemSpecs(
        getModelCode(),
        antConf.getLayout(),
        antConf.getDeviation(U_deg.get()),
        antConf.getMaxDistance(U_m.get()),
        antConf.getXAxisDeclination_deg(),
        antX,
        antY,
        antZ,
        3,  // nt
        1); // nbt
    // A history with a single entry, valid from this preface's start time.
    SystemSpecsHist systemHist = new SystemSpecsHist(
        new SystemSpecs[] {systemSpecs},
        new TimeScale[]{getStartTime()});
    stationFromPreface = new Station(
        getSID(),
        location,
        systemHist,
        null);
    return stationFromPreface;
  }


  /* implementation Upgradeable interface */
  public UniPreface upgradeFromPreviousVersion(UniPreface previousPreface) {
    // This overload always throws; the Upgradeable overload above performs the upgrade from
    // PrefaceV1.
    throw new RuntimeException("illegal call: this is the first version of Preface");
  }


  public String extractNotBeyondOfProgram(byte[] data, int byteOffset, int bitOffset)
      throws IllegalDataFieldException
  {
    // Like extractShortPreface but with a caller-supplied bit offset.
    return extractNotBeyondOf(SEVProgram.class, true, data, byteOffset, bitOffset);
  }


  public int getRxRevision() {
    String strRev = null;
    // Shortened prefaces have no GLOBAL_PARAMS field, so they fall through to revision 2.
    if (!isShortenedPreface()) {
      GlobalParams globalParams = (GlobalParams)getProField("GLOBAL_PARAMS");
      strRev = globalParams.getParam("RxRevision").trim();
    }
    if (strRev != null)
      return Integer.parseInt(strRev);
    return 2;
  }


  // actual for Sounding only
  protected boolean isNotApplied(String paramName, int procStepCode) {
    // True only for step code 5 on a sounding with all antennas enabled, and only for
    // format-related iono parameters.
    if (procStepCode != 5)
      return false;
    ProField operation = getOperation();

    if (!(operation instanceof OpSpec_Sounding))
      return false;

    if (((OpSpec_Sounding)operation).isAllAntennasEnabled())
      if (CommonGlobalProcessingParamNames.isFormatRelatedIonoParameter(paramName))
        return true;
    return false;
  }


  public static int getMinLength() {
    // Both lengths come from the shared static instance, not from the caller's preface.
    return prf.getMinRoundUpBytesLength();
  }


  public static int getMaxLength() {
    return prf.getMaxRoundUpBytesLength();
  }


  public int getMaxLengthNotBeyondOfProgram() {
    return getMaxLengthNotBeyondOf(SEVProgram.class, true);
  }


  public int getSID() {
    return (int)longValue("SID");
  }


  public TimeScale getStartTime() {
    return ((Timestamp)getProField("TS")).getTimeScale();
  }


  public long getRuntime() {
    return longValue("M_RUNTIME");
  }


  public double getRuntime(Units units) {
    // The stored long is in the external units of FD_MeasRuntime and is converted to the requested
    // units.
    return FD_MeasRuntime.desc.getExtUnits().qy(getRuntime()).get(units);
  }


  public int getLatitude() {
    return (int)longValue("LAT");
  }


  public double getLatitude(Units units) {
    // The field holds a scaled integer; dividing by UNITS_PER_DEGREE gives degrees, which are then
    // converted to the requested units.
    return U_deg.get().qy(getLatitude() / FD_Latitude.UNITS_PER_DEGREE).get(units);
  }


  public int getLongitude() {
    return (int)longValue("LON");
  }


  public double getLongitude(Units units) {
    return U_deg.get().qy(getLongitude() / FD_Longitude.UNITS_PER_DEGREE).get(units);
  }


  public String getURSI() {
    return ((ArrayOfBytes)getProField("URSI")).strValue();
  }


  public String getStationName() {
    return ((ArrayOfBytes)getProField("STN")).strValue();
  }


  public AntConf getAntConf() {
    return (AntConf)getProField("ANT_CONF");
  }


  public String getEquipment() {
    return ((ArrayOfBytes)getProField("EQUIP")).strValue();
  }


  public boolean getDigitalEnabled() {
    // True only when the equipment string maps to DPS_4D.
    if (DigisondeModel.get(getEquipment().trim()) == DigisondeModel.DPS_4D)
      return true;
    else
      return false;
  }


  public int getModelCode() {
    // Equipment strings that match no model report the UNKNOWN code.
    DigisondeModel model = DigisondeModel.get(getEquipment().trim());
    return model != null ?
        model.getCode() : DigisondeModel.UNKNOWN.getCode();
  }


  public F_AppVersion getDESCVersion() {
    return (F_AppVersion)getProField("DESC_VER");
  }


  public String getDESCVersionStr() {
    return getDESCVersion().getVersion();
  }


  public F_AppVersion getBRIRIRIXVersion() {
    return (F_AppVersion)getProField("BRIRIRIX_VER");
  }

  public TxCardVersion getTxCardVersion() {
    // Maps the stored integer code back to its TxCardVersion constant.
    return TxCardVersion.get((int)longValue("TX_VERSION"));
  }


  public String getBRIRIRIXVersionStr() {
    return getBRIRIRIXVersion().getVersion();
  }


  public int getNumberOfAppliedProcSteps() {
    return (int)longValue("NAPS");
  }


  /**
   * Returns array with variable length of applied indicative codes of processing steps.
   */
  public int[] getAppliedProcSteps() {
    return intValues("APS");
  }


  /**
   * Returns number of applied processing steps if they (preceded by the raw data step)
   * form the start of the program's data processing
   * @return  number of applied processing steps, or
   *          (-1), if it is not so
   */
  public int getIndexOfProcStepAppliedSoFar() {
    // Prepends the raw-data step to the applied steps. Applied steps [a, b] become [raw, a, b],
    // and if the program's processing starts with that sequence the result is 2. An empty APS
    // gives [raw] and 0 on a match; a mismatch gives -1.
    DataProcessing dp = getProgram().getAllDataProcessing();
    int[] appliedSteps = getAppliedProcSteps();
    int[] appliedStepsWithNoOp = new int[appliedSteps.length + 1];
    appliedStepsWithNoOp[0] = Const.getPsCodeRaw();
    System.arraycopy(appliedSteps, 0, appliedStepsWithNoOp, 1, appliedSteps.length);
    if (dp.startsWith(appliedStepsWithNoOp, false))
      return appliedStepsWithNoOp.length - 1;
    return -1;
  }


  public int getNumberOfDESCProcSteps() {
    // DESC and ESC accessors share the NP_ESC and DESC_VER fields, and the CART accessors share
    // BRIRIRIX_VER, so either name reads and writes the same value.
    return getNumberOfESCProcSteps();
  }


  public int getNumberOfESCProcSteps() {
    return (int)longValue("NP_ESC");
  }


  public F_AppVersion getESCVersion() {
    return getDESCVersion();
  }


  public String getESCVersionStr() {
    return getDESCVersionStr();
  }


  public F_AppVersion getCARTVersion() {
    return getBRIRIRIXVersion();
  }


  public String getCARTVersionStr() {
    return getBRIRIRIXVersionStr();
  }


  public void putProgram(AbstractProgram program) {
    super.putProgram(program);
    // Times are estimated before the duration is read, and the runtime field is then written in
    // milliseconds.
    program.estimateTimes();
    putRuntime(program.getDuration(U_ms.get()), U_ms.get());
  }


  public void putSID(int value) {
    put("SID", value);
  }


  public void putStartTime(TimeScale time) {
    Timestamp tm;
    try {
      // The Timestamp is built before any field changes. When SID is still unset, station
      // parameters are filled for this time, which throws NullPointerException for a non-fake
      // preface without a station. On IllegalDataFieldException an error is shown and TS keeps its
      // old value.
      tm = new Timestamp(time);
      if (! getProField("SID").isValueSet())
        putStationRelatedPar(time);
    } catch (IllegalDataFieldException e) {
      Util.showError("Preface.putStartTime: " + e.toString());
      return;
    }
    put("TS", tm);
  }


  /**
   * writes measurement run time into preface
   */
  public void putRuntime(long value) {
    put("M_RUNTIME", value);
  }


  public void putRuntime(double value, Units units) {
    // Converts to the runtime field's external units, then truncates toward zero to a long.
    putRuntime((long)units.qy(value).get(FD_MeasRuntime.desc.getExtUnits()));
  }


  public void putLatitude(int value) {
    put("LAT", value);
  }


  public void putLatitude(double value, Units units) {
    // Converts to degrees, scales by UNITS_PER_DEGREE and truncates toward zero through the int
    // cast.
    put("LAT", (int)(FD_Latitude.UNITS_PER_DEGREE * units.qy(value).get(U_deg.get())));
  }


  public void putLongitude(int value) {
    put("LON", value);
  }


  public void putLongitude(double value, Units units) {
    put("LON", (int)(FD_Longitude.UNITS_PER_DEGREE * units.qy(value).get(U_deg.get())));
  }


  public void putURSI(String value) {
    ((ArrayOfBytes)getProField("URSI")).put(value);
  }


  public void putStationName(String value) {
    ((ArrayOfBytes)getProField("STN")).put(value);
  }


  public void putAntConf(AntConf value) {
    getProField("ANT_CONF").put(value);
  }


  public void putEquipment(String value) {
    ((ArrayOfBytes)getProField("EQUIP")).put(value);
  }


  public void putDESCVersion(Object object) {
    put("DESC_VER", object);
  }


  public void putDESCVersionStr(String strValue) {
    F_DESCVersion scVExOrigin = (F_DESCVersion)getProField("DESC_VER");
    // Sets the version through the field's own string parser instead of replacing the field
    // object.
    scVExOrigin.putVersion(strValue);
  }


  public void putBRIRIRIXVersion(Object object) {
    put("BRIRIRIX_VER", object);
  }


  public void putBRIRIRIXVersionStr(String strValue) {
    F_BRIRIRIXVersion scVExOrigin = (F_BRIRIRIXVersion)getProField("BRIRIRIX_VER");
    scVExOrigin.putVersion(strValue);
  }


  public void putTxCardVersion(TxCardVersion txCardVersion) {
    put("TX_VERSION", txCardVersion.getCode());
  }


  public void putAppliedProcSteps(int[] values) {
    // NAPS is written before APS so the count matches the array; an empty array gives NAPS 0 and
    // an empty APS.
    super.putAppliedProcSteps(values);
    put("NAPS", values.length);
    put("APS", values);
  }


  public void putNumberOfDESCProcSteps(int value) {
    putNumberOfESCProcSteps(value);
  }


  public void putNumberOfESCProcSteps(int value) {
    put("NP_ESC", value);
  }


  // ------------------------------------------------------------------------

  public String check() {
    return super.check();
  }
  
  
  public long getNumberOfGroups() {
    // Time-averaged data has one group per frequency and polarization: 10 frequencies with 2
    // polarizations give 20 groups.
    if (isAvgOverTimeData()) {
      OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
      return operation.getTotalNumberOfFreqs() * operation.getNumberOfPolarizations(); 
    } else
      return super.getNumberOfGroups();
  }


  public double getFrequencyByGroupNo_Hz(long groupNumber) {
    checkForReceptionOperation();
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    // Time-averaged groups run polarization-fastest, so group 5 with 2 polarizations is frequency
    // 2.
    if (isAvgOverTimeData()) {
      int numberOfPolarizations = operation.getNumberOfPolarizations();
      int freqNumber = (int)groupNumber / numberOfPolarizations;
      return operation.getFrequencyHzByFreqNo(freqNumber);
    }
    int freqCode = getSelectedTwinFreqsCode();
    // Codes 1 and 2 shift each frequency up or down by the offset. Code 3 treats groups as
    // triplets, where remainder 0 is minus the offset, 1 is the centre and 2 is plus the offset.
    if (freqCode == 0) // usual case, not for all special cases below
      return super.getFrequencyByGroupNo_Hz(groupNumber);

    double freq;

    if (isTimeDomainData()) {
      int[] procSteps = getAppliedProcSteps();
      long grpNum = groupNumber;
      // When the sum-complementary step was applied, each group stands for getNumberOfCodes looks,
      // so the group number is scaled to a look number.
      if (Search.scan(procSteps, Const.getPsCodeSumComplementary()) >= 0)
        grpNum = operation.getNumberOfCodes() * groupNumber;
      if (freqCode == 2)
        freq = operation.getFrequencyHzByLookNo(grpNum) - twinFreqOffset_Hz;
      else if (freqCode == 1)
        freq = operation.getFrequencyHzByLookNo(grpNum) + twinFreqOffset_Hz;
      else {
        // Looks come in blocks of P pulses, three blocks per frequency. With P = 4 and grpNum 9:
        // n1 = 0 and n2 = 1 give look 1, and block 9/4 = 2 has remainder 2, so the offset is
        // added.
        long n1 = grpNum / (3 * numberOfPulsesPerCIT);
        long n2 = grpNum % numberOfPulsesPerCIT;
        freq = operation.getFrequencyHzByLookNo(n1 * numberOfPulsesPerCIT + n2);
        n1 = grpNum / numberOfPulsesPerCIT;
        if (n1 % 3 == 0)
          freq -= twinFreqOffset_Hz;
        else if (n1 % 3 == 2)
          freq += twinFreqOffset_Hz;
      }
    } else if (isDopplerData()) {
      if (freqCode == 3) {
        // Doppler groups use the same triplet pattern directly on frequency numbers: group 7 is
        // frequency 2, the centre member.
        freq = operation.getFrequencyHzByFreqNo((int)groupNumber/3);
        if (groupNumber % 3 == 0)
          freq -= twinFreqOffset_Hz;
        else if (groupNumber % 3 == 2)
          freq += twinFreqOffset_Hz;
      } else if (freqCode == 2)
        freq = operation.getFrequencyHzByFreqNo((int)groupNumber) - twinFreqOffset_Hz;
      else
        freq = operation.getFrequencyHzByFreqNo((int)groupNumber) + twinFreqOffset_Hz;
    } else if (isIonogramData()) {
      if (! operation.getIonoPGHModeEnabled()) {
        if (freqCode == 3) {
          freq = operation.getFrequencyHzByFreqNo((int)groupNumber/3);
          if (groupNumber % 3 == 0)
            freq -= twinFreqOffset_Hz;
          else if (groupNumber % 3 == 2)
            freq += twinFreqOffset_Hz;
        } else if (freqCode == 2)
          freq = operation.getFrequencyHzByFreqNo((int)groupNumber) - twinFreqOffset_Hz;
        else
          freq = operation.getFrequencyHzByFreqNo((int)groupNumber) + twinFreqOffset_Hz;
      } else {
        // In PGH mode each group spans getNumberOfFineSteps frequency numbers: with 4 fine steps,
        // triplet group 7 reads frequency number 8 and stays at the centre.
        if (freqCode == 3) {
          long grpNum = groupNumber / 3 * operation.getNumberOfFineSteps();
          freq = operation.getFrequencyHzByFreqNo((int)grpNum);
          if (groupNumber % 3 == 0)
            freq -= twinFreqOffset_Hz;
          else if (groupNumber % 3 == 2)
            freq += twinFreqOffset_Hz;
        } else {
          long grpNum = groupNumber * operation.getNumberOfFineSteps();
          if (freqCode == 2)
            freq = operation.getFrequencyHzByFreqNo((int)grpNum) - twinFreqOffset_Hz;
          else
            freq = operation.getFrequencyHzByFreqNo((int)grpNum) + twinFreqOffset_Hz;
        }
      }
    } else
      throw new RuntimeException("Not Time Domain, Dopler or Ionogram Data");
    return freq;
  }


  public Polarizations getPolarizationByGroupNo(long groupNumber) {
    checkForReceptionOperation();
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    // A single polarization is returned as it is; for O/X, groups alternate O then X, so group 5
    // with 2 polarizations is X.
    if (isAvgOverTimeData()) {
      Polarizations polarizations = operation.getPolarizations();
      if (polarizations == null)
        return null;
      if (polarizations != Polarizations.POL_OX)
        return polarizations;
      int polIndex = (int)(groupNumber % operation.getNumberOfPolarizations());
      return (polIndex == 0) ? Polarizations.POL_O : Polarizations.POL_X;
    }
    int freqCode = getSelectedTwinFreqsCode();
    if (freqCode == 0) // usual case, not for all special cases below
      return super.getPolarizationByGroupNo(groupNumber);
    if (isTimeDomainData()) {
      int[] procSteps = getAppliedProcSteps();
      long grpNum = groupNumber;
      if (Search.scan(procSteps, Const.getPsCodeSumComplementary()) >= 0)
        grpNum = operation.getNumberOfCodes() * groupNumber;
      if (freqCode == 2)
        return operation.getPolarizationByLookNo(grpNum);
      if (freqCode == 1)
        return operation.getPolarizationByLookNo(grpNum);
      // Uses the same triplet look mapping as getFrequencyByGroupNo_Hz; codes 1 and 2 map the look
      // number directly.
      long n1 = grpNum / (3 * numberOfPulsesPerCIT);
      long n2 = grpNum % numberOfPulsesPerCIT;
      return operation.getPolarizationByLookNo(n1 * numberOfPulsesPerCIT + n2);
    } else
      return super.getPolarizationByGroupNo(groupNumber);
  }


  public int getNumberOfCodes() {
    checkForReceptionOperation();
    // Time-averaged data is treated as having one code.
    if (isAvgOverTimeData())
      return 1;
    return super.getNumberOfCodes();
  }


  public int getNumberOfFineSteps() {
    checkForReceptionOperation();
    // With a positive linear fine step the fine steps stay separate groups; otherwise they count
    // as integration repetitions, as getNumberOfIntegReps mirrors.
    if (isAvgOverTimeData()) {
      OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
      if (operation.getLinFineFreqStep() > 0)
        return operation.getNumberOfFineSteps();
      return 1;
    }
    return super.getNumberOfFineSteps();
  }


  public int getNumberOfIntegReps() {
    checkForReceptionOperation();
    // The complement of getNumberOfFineSteps: 1 with a positive linear fine step, otherwise the
    // fine step count.
    if (isAvgOverTimeData()) {
      OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
      if (operation.getLinFineFreqStep() > 0)
        return 1;
      return operation.getNumberOfFineSteps();
    }
    return super.getNumberOfIntegReps();
  }


  public int getStartRange() {
    checkForReceptionOperation();
    // Time-averaged ranges start at 0.
    if (isAvgOverTimeData())
      return 0;
    return super.getStartRange();
  }


  public double getStartRange(Units units) {
    checkForReceptionOperation();
    if (isAvgOverTimeData())
      return 0;
    return super.getStartRange(units);
  }


  public int getEndRange() {
    checkForReceptionOperation();
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    // The last of the integration repetitions: a step of 5 with 10 repetitions gives 45.
    if (isAvgOverTimeData())
      return getRangeStep() * (operation.getNumberOfIntegReps() - 1);
    return super.getEndRange();
  }


  public double getEndRange(Units units) {
    checkForReceptionOperation();
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    if (isAvgOverTimeData())
      return getRangeStep(units) * (operation.getNumberOfIntegReps() - 1);
    return super.getEndRange(units);
  }


  public int getRangeByIndex(int index) {
    checkForReceptionOperation();
    // Index 3 with start 0 and step 5 gives 15.
    if (isAvgOverTimeData())
      return getStartRange() + getRangeStep() * index;
    return super.getRangeByIndex(index);
  }


  public double getRangeByIndex(int index, Units units) {
    checkForReceptionOperation();
    if (isAvgOverTimeData())
      return getStartRange(units) + getRangeStep(units) * index;
    return super.getRangeByIndex(index, units);
  }


  public int getIndexByRange(double range) {
    checkForReceptionOperation();
    // Clamps to the valid index range, and the 1e-7 keeps an exact boundary from rounding down.
    // With start 0, step 5 and end 45, range 12 gives 2, range -1 gives 0 and range 100 gives 9.
    if (isAvgOverTimeData()) {
      int startRange = getStartRange();
      int endRange = getEndRange();
      if (range >= startRange && range <= endRange)
        return (int)((range - startRange + 1e-7) / getRangeStep());
      if (range < startRange)
        return 0;
      return (int)((endRange - startRange + 1e-7) / getRangeStep());
    }
    return super.getIndexByRange(range);
  }


  public int getIndexByRange(double range, Units units) {
    checkForReceptionOperation();
    if (isAvgOverTimeData())
      return getIndexByRange(range, units, false);
    return super.getIndexByRange(range, units);
  }


  public int getIndexByRange(double range, Units units, boolean unsafe) {
    checkForReceptionOperation();
    // eps is 1e-7 in DIST_UNITS, converted to the caller's units.
    if (isAvgOverTimeData()) {
      double eps = UnitsConverter.convert(1e-7, DIST_UNITS, units);
      double startRange = getStartRange(units);
      double endRange = getEndRange(units);
      // Without the unsafe flag, results are clamped as in getIndexByRange(double).
      if (!unsafe) {
        if (range >= startRange && range <= endRange)
          return (int)((range - startRange + eps) / getRangeStep(units));
        if (range < startRange)
          return 0;
        return (int)((endRange - startRange + eps) / getRangeStep(units));
      } else {
        // With the unsafe flag nothing is clamped: ranges below the start floor to negative
        // indices, so -3 with step 5 gives -1, and ranges past the end give indices past the last
        // one.
        if (range >= startRange)
          return (int)((range - startRange + eps) / getRangeStep(units));
        return (int)Math.floor((range - startRange) / getRangeStep(units));
      }
    }
    return super.getIndexByRange(range, units, unsafe);
  }
  

  public int getRangeStep() {
    checkForReceptionOperation();
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    if (isAvgOverTimeData()) {
     // The step is the inter-pulse period, multiplied by the fine step count when fine steps are
     // multiplexed.
     if (! operation.getFineStepMultiplexingEnabled())
       return operation.getInterPulsePeriod();
     return operation.getInterPulsePeriod() * operation.getNumberOfFineSteps();
    }
    return super.getRangeStep();
  }


  public double getRangeStep(Units units) {
    checkForReceptionOperation();
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    if (isAvgOverTimeData()) {
      if (! operation.getFineStepMultiplexingEnabled())
        return operation.getInterPulsePeriod(units);
      return operation.getInterPulsePeriod(units) * operation.getNumberOfFineSteps();
    }
    return super.getRangeStep(units);
  }


  public int getNumberOfRanges() {
    checkForReceptionOperation();
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    // For time-averaged data there is one range per integration repetition.
    if (isAvgOverTimeData())
      return operation.getNumberOfIntegReps();
    return super.getNumberOfRanges();
  }


  public long getCIT_us() {
    checkForReceptionOperation();
    if (isAvgOverTimeData())
      return (long)getRangeStep(U_us.get()) * getNumberOfRanges();
    return super.getCIT_us();
  }


  public String getFileExtension() {
    if (isAvgOverTimeData())
      return "tav";
    else
      return super.getFileExtension();
  }


  public boolean isTimeDomainData() {
    // Non-reception operations and time-averaged data never count as time-domain data.
    if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
      return false;
    if (isAvgOverTimeData())
      return false;
    else
      return super.isTimeDomainData();
  }
  

  public boolean isAvgOverTimeData() {
    return isAvgOverTimeApplied();
  }


  public int getSelectedTwinFreqsCode() {
    // Computes the twin-frequency settings on first use, so callers need no setup order.
    if (! oneTimeCalculationPerPrefaceDone)
      oneTimeCalculationPerPreface();
    return selectedTwinFreqsCode;
  }

  
  /**
   * Synchronized and re-checking the flag, so concurrent first callers run the calculation once.
   * It assumes a reception operation, because the cast below fails otherwise.
   */
  protected synchronized void oneTimeCalculationPerPreface() {
    if (oneTimeCalculationPerPrefaceDone)
      return;
    super.oneTimeCalculationPerPreface();
    OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception)getOperation();
    selectedTwinFreqsCode = 0;
    // Twin frequencies apply only to soundings whose applied steps include code 9; every other
    // case keeps code 0.
    if (operation instanceof OpSpec_Sounding
        && Search.scan(getAppliedProcSteps(), 9) >= 0)
      selectedTwinFreqsCode = ((OpSpec_Sounding)operation).getFreqsSelectedCode();
    twinFreqOffset_Hz = 0;
    if (selectedTwinFreqsCode != 0) {
      double chipFreq_Hz = operation.getWaveform().getChipFreq_Hz();
      // Half the chip frequency, rounded: 10000 Hz gives an offset of 5000 Hz.
      twinFreqOffset_Hz = (int)Math.round(chipFreq_Hz / 2);
    }
    numberOfPulsesPerCIT = operation.getNumberOfPulsesPerCIT();
    oneTimeCalculationPerPrefaceDone = true;
  } 

  
  private void fillStationRelatedPar(Station station, TimeScale startTime) {
    // Takes the system specs valid at startTime and writes exactly four antennas, indices 0 to 3,
    // from them.
    SystemSpecs ss = station.getSys(startTime);
    putSID(station.getSID());
    putLatitude(station.getLatitude(), U_deg.get());
    putLongitude(station.getLongitude(), U_deg.get());
    putURSI(station.getUrsi());
    putStationName(station.getName());
    AntConf antConf = (AntConf)getProField("ANT_CONF");
    antConf.putLayout(ss.getLayout());
    antConf.putDeviation(ss.getDevN(), U_deg.get());
    antConf.putMaxDistance(ss.getMaxDist(), U_m.get());
    antConf.putXAxisDeclination(ss.getXAxisDeclination(), U_deg.get());
    antConf.putAntCoords(new double[][] {
        {ss.getAntX()[0], ss.getAntY()[0], ss.getAntZ()[0]},
        {ss.getAntX()[1], ss.getAntY()[1], ss.getAntZ()[1]},
        {ss.getAntX()[2], ss.getAntY()[2], ss.getAntZ()[2]},
        {ss.getAntX()[3], ss.getAntY()[3], ss.getAntZ()[3]}},
        U_m.get());
    // The model name becomes the equipment string, from which getModelCode, getDigitalEnabled and
    // the ESC sample size are derived.
    putEquipment(ss.getModelName());
  }


  private void fillFakeStationRelatedPar() {
    putSID(0);
    putLatitude(0., U_deg.get());
    putLongitude(0., U_deg.get());
    putURSI("Fake");
    putStationName("Fake");
    AntConf antConf = (AntConf)getProField("ANT_CONF");
    antConf.putLayout(0);
    antConf.putDeviation(0., U_deg.get());
    antConf.putMaxDistance(60., U_m.get());
    antConf.putXAxisDeclination(0., U_deg.get());
    // A centre antenna plus three antennas at 120-degree spacing, each about 34.64 m from the
    // centre (30 squared plus 17.32 squared is about 1200).
    antConf.putAntCoords(new double[][] {
        {+00.0, 00.00, 0.},
        {+00.0, 34.64, 0.},
        {+30.0, -17.32, 0.},
        {-30.0, -17.32, 0.}},
        U_m.get());
    putEquipment("DPS-4D");
  }


  private void checkForReceptionOperation() {
    // Guards every range, group and frequency accessor that casts the operation to a reception
    // type.
    if (!(getOperation() instanceof OpSpec_AbstractGeneralReception))
      throw new RuntimeException("Not Reception/Sounding");
  }


}
