/*
 * Routes construction of application-dependent objects through one abstract factory whose concrete
 * subclass is installed at run time. These objects include programs, prefaces, packet and group
 * headers, command payloads, panels, writers and processors. A subclass implements the protected
 * hook methods, and callers use the public static methods, which forward their arguments to the
 * matching hook on the instance stored in the static field forge. That instance must be registered
 * with setApplicationSpecificForge before the accessors are used, because they dereference forge
 * directly. Some hooks have defaults that return null, a fixed descriptor or a freshly built
 * object, or that throw RuntimeException so an unsupported request fails at once.
 */
package IxreDor.Data;

import General.AbstractStation;
import General.AoACalcIx;
import General.ESCConfigConst;
import General.IllegalDataFieldException;
import General.MSQueue;
import General.TimeScale;

import IxreDor.Comm.BasicFramer;
import IxreDor.Comm.BasicParser;
import IxreDor.Comm.Payload;
import IxreDor.Comm.WaitForHandshake;
import IxreDor.Const;
import IxreDor.Control.ESCConfigurationException;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ImposedRestrictionsIO;
import IxreDor.Control.SensorsDescIO;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.FD_DefaultProgramVersion;
import IxreDor.Data.SST.AbstractCampaign;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.SST.AbstractSSTCondition;
import IxreDor.Data.SST.AbstractSSTExtension;
import IxreDor.Data.SST.SSTs;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.DataGroupMeasurement;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.DopMeasurement;
import IxreDor.Data.ScData.FD_DefaultUMSHVersion;
import IxreDor.Data.ScData.GHeader.AbstractDataPacketGenHeader;
import IxreDor.Data.ScData.Group.DataPacketGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.IncompleteMeas;
import IxreDor.Data.ScData.IonoMeasurement;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.MeasHeader;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.ESCAppDataProcessing;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.ScienceDataOperator;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.Display.AbstractBrowsePanel;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.Display.DataPanelInterface;
import IxreDor.Display.HKHeaderPanelIx;
import IxreDor.Display.HotPacketCountersInterface;
import IxreDor.Display.IonogramFrame;
import IxreDor.Display.PrefaceGeneralPanel;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.Editors.SSTEditorsStatus;
import IxreDor.Editors.SSTExtEditorPanel;
import IxreDor.Editors.SSTListPanel;
import IxreDor.Editors.SSTManualEditorPanel;
import IxreDor.GeneralLayoutOptions;
import IxreDor.IxreDor_ControlPar;
import IxreDor.database.UMSBaseQuery;

import java.awt.Window;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JPanel;

/**
 * Serves both as the abstract base that subclasses fill in and as a static facade. The rest of the
 * program can obtain application-specific objects without holding a reference to the concrete
 * subclass.
 */
public abstract class AppSpecificForge
{
 /**
  * Holds the one instance that the static accessors delegate to. It is null until
  * setApplicationSpecificForge runs, so any accessor that reaches it before then fails with a
  * NullPointerException.
  */
 private static AppSpecificForge forge;

 /**
  * Each abstract hook here must be implemented by a concrete subclass. A static method of similar
  * name below calls it with the same arguments and returns its result unchanged.
  */
 protected abstract AbstractProgram getApplicationSpecificNullProgram();
 /**
  * Emptiness is not judged by comparing against this object, because isEmptyProgram forwards to
  * isEmptyApplicationSpecificProgram instead.
  */
 protected abstract AbstractProgram getApplicationSpecificEmptyProgram();
 /**
  * Receives the operation code unchanged from getBuiltInDefaultProgram, so a subclass can hand
  * back a different built-in program for each operation code.
  */
 protected abstract AbstractProgram getApplicationSpecificBuiltInDefaultProgram(int operationCode);
 protected abstract boolean isEmptyApplicationSpecificProgram(AbstractProgram program);
 /**
  * The empty SST, campaign and condition hooks are each reached through a static getEmpty accessor
  * with no arguments.
  */
 protected abstract AbstractSST getApplicationSpecificEmptySST();
 protected abstract AbstractCampaign getApplicationSpecificEmptyCampaign();
 protected abstract AbstractSSTCondition getApplicationSpecificEmptySSTCondition();
 /**
  * Optional hook whose default returns null. getEmptySSTExt therefore yields null unless a
  * subclass overrides this.
  */
 protected AbstractSSTExtension getApplicationSpecificEmptySSTExt() { return(null); }
 /**
  * The operation code, listener and parent window are passed through untouched from
  * getProgramEditor.
  */
 protected abstract ProgramEditor getApplicationSpecificProgramEditor(int operationCode, ProgramEditorListener listener, Window parentWindow);
 protected abstract FD_AbstractOperationCode getApplicationSpecificOperationCodeDesc();
 /**
  * Default program-version descriptor. getProgramVersionDesc returns whatever this yields, so an
  * override changes it for every caller.
  */
 protected ByteFieldDesc getApplicationSpecificProgramVersionDesc() { return(FD_DefaultProgramVersion.desc); }
 /**
  * The default version list holds the single entry 1. A new array is built on each call, so a
  * caller that modifies the returned array does not affect later results.
  */
 protected int[] getApplicationSpecificProgramVersions() { return(new int[] { 1 }); }
 /**
  * Throws RuntimeException("illegal call") unless overridden, so getPrefaceVersionDesc fails for
  * subclasses that do not supply a preface-version descriptor. The same pattern marks several
  * hooks below as unavailable by default.
  */
 protected ByteFieldDesc getApplicationSpecificPrefaceVersionDesc() { throw new RuntimeException("illegal call"); }
 /**
  * Default UMSH version descriptor, returned by getUMSHVersionDesc unless a subclass overrides it.
  */
 protected ByteFieldDesc getApplicationSpecificUMSHVersionDesc() { return(FD_DefaultUMSHVersion.desc); }
 /**
  * Receives the operation code so the option descriptor can differ per operation.
  */
 protected abstract FD_AbstractOpOption getApplicationSpecificOperationOptionDesc(int operationCode);
 /**
  * getSplashPanel and createSplashPanel forward to these two separate hooks. The shown code does
  * not link them, so each subclass decides how they relate.
  */
 protected abstract JPanel getApplicationSpecificSplashPanel();
 protected abstract JPanel createApplicationSpecificSplashPanel();
 /**
  * Parser and framer receive the raw input and output streams from getParser and getFramer.
  */
 protected abstract BasicParser getApplicationSpecificParser(InputStream is);
 protected abstract BasicFramer getApplicationSpecificFramer(OutputStream os);
 /**
  * Two PM payload hooks, one without a time and one taking a TimeScale. Each is forwarded by the
  * getPayloadPM overload with the same parameters.
  */
 protected abstract Payload getApplicationSpecificPayloadPM();
 protected abstract Payload getApplicationSpecificPayloadPM(TimeScale time);
 /**
  * Receives the step number, program, global parameters and writer settings. The three-argument
  * static getScienceDataOperator supplies default writer settings before reaching this hook.
  */
 protected abstract ScienceDataOperator getApplicationSpecificScienceDataOperator(int dataProcStepNumber,AbstractProgram program,GenGlobalProcessingParameters globalParam,MeasWriterParams writerParams);
 /**
  * Panel and viewer hooks are keyed by the processing-step identifier, and the viewer hook also by
  * operation code.
  */
 protected abstract AbstractHotPanel createApplicationSpecificAbstractHotPanel(int dataProcStepIdent);
 protected abstract HotDataViewer getApplicationSpecificCustomDataViewer(int operationCode, int dataProcStepIdent);
 /**
  * Payload builders for commands. Each is reached through a static getPayload accessor that passes
  * indices, programs, schedules and SSTs through unchanged.
  */
 protected abstract Payload getApplicationSpecificDataProduciblePayload(int opCode);
 protected abstract Payload getApplicationSpecificPayloadStop();
 /**
  * Loading and starting a program are separate payloads built from the same progIndex. The
  * schedule hooks below follow the same split.
  */
 protected abstract Payload getApplicationSpecificPayloadLoadProg(int progIndex,AbstractProgram program);
 protected abstract Payload getApplicationSpecificPayloadStartProg(int progIndex);
 protected abstract Payload getApplicationSpecificPayloadLoadSchedule(int schedIndex,Schedule schedule);
 protected abstract Payload getApplicationSpecificPayloadStartSchedule(int schedIndex);
 /**
  * A single SST, a bulk SSTs collection and a queue flush each have their own payload hook.
  */
 protected abstract Payload getApplicationSpecificPayloadAddSST(AbstractSST sst);
 protected abstract Payload getApplicationSpecificPayloadBulkSSTs(SSTs ssts);
 protected abstract Payload getApplicationSpecificPayloadFlushSSTQueue();
 /**
  * Empty and default general headers are separate hooks selected by the same opCode.
  */
 protected abstract AbstractDataPacketGenHeader getApplicationSpecificEmptyDataPacketGenHeader(int opCode);
 protected abstract AbstractDataPacketGenHeader getApplicationSpecificDefaultDataPacketGenHeader(int opCode);
 /**
  * Used by both getEmptyDataPacketGroupHeader overloads. The DataPacketHeader overload fetches the
  * program from the packet's preface first.
  */
 protected abstract DataPacketGroupHeader getApplicationSpecificEmptyDataPacketGroupHeader(AbstractProgram program);

 /**
  * Seven-argument group-header hook. The static five-argument getDataPacketGroupHeader reaches it
  * with polarization 1 and code 1 once its debug checks pass.
  */
 protected abstract DataPacketGroupHeader getApplicationSpecificDataPacketGroupHeader(DataPacketHeader dph,int groupStartOffset_ms,int attenuation,int saturation,long frequency,int polarization,int code);
 /**
  * Variant without attenuation and saturation, forwarded directly by the matching five-argument
  * static method with no debug check.
  */
 protected abstract DataPacketGroupHeader getApplicationSpecificDataPacketGroupHeader(DataPacketHeader dph,int groupStartOffset_ms,long frequency,int polarization,int code);
 /**
  * The empty packet header is chosen by packetType.
  */
 protected abstract DataPacketHeader getApplicationSpecificEmptyDataPacketHeader(int packetType);
 protected abstract MeasHeader getApplicationSpecificMeasHeader();
 /**
  * Builds the measurement header from a preface and a general header. The no-argument hook above
  * gives an unpopulated one.
  */
 protected abstract MeasHeader getApplicationSpecificMeasHeader(AbstractScPreface preface,MeasGenHeader genHeader);
 /**
  * Both createDataGroupHeader hooks take an mpa matrix. The static overloads that omit mpa pass
  * null here, so implementations receive a null mpa from those callers.
  */
 protected abstract GeneralDataGroupHeader createApplicationSpecificDataGroupHeader(AbstractScPreface preface, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long startHeight_m, int saturation, int[][] mpa);
 protected abstract GeneralDataGroupHeader createApplicationSpecificDataGroupHeader(AbstractScPreface preface, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long startHeight_m, int attenuation_dB, int saturation, int[][] mpa);
 /**
  * The fromESC flag is passed through from createDataGroup, so the implementation can treat data
  * from that source differently.
  */
 protected abstract GeneralDataGroup createApplicationSpecificDataGroup(GeneralDataGroupHeader groupHeader, byte[] data, int offset, boolean fromESC);
 /**
  * Builds a group straight from a preface and a byte buffer starting at offset, without a prebuilt
  * group header.
  */
 protected abstract GeneralDataGroup createApplicationSpecificDataGroup(AbstractScPreface preface, byte[] data, int offset);
 /**
  * Builds a look from its header and a two-dimensional array of doubles named re_im.
  */
 protected abstract GeneralLook createApplicationSpecificLook(LookHeader lookHeader, double[][] re_im);
 protected abstract AbstractProgramPar getApplicationSpecificProgramPar();
 /**
  * Not-versioned and versioned program parameters are separate hooks. The versioned one receives
  * the version number unchanged.
  */
 protected abstract AbstractProgramPar getApplicationSpecificNotVersionedProgramPar();
 protected abstract AbstractProgramPar getApplicationSpecificVersionedProgramPar(int version);
 /**
  * Picks the operation table for getProgramOperations(). With data versioning enabled it uses the
  * last entry of Const.getProgramVersions(); otherwise it uses version 0. An empty versions array
  * would raise ArrayIndexOutOfBoundsException at versions.length-1.
  */
 private FieldStruct[] getApplicationSpecificProgramOperations()
 {
  if(Const.getDataVersioningSupportEnabled() == true)
   { int versions[] = Const.getProgramVersions();
     // Example: if Const.getProgramVersions() returns {1, 2, 3}, this calls
     // getApplicationSpecificProgramOperations(3).
     return(getApplicationSpecificProgramOperations(versions[versions.length-1]));  }
  else
   { return(getApplicationSpecificProgramOperations(0)); }
 }
 /**
  * Receives 0 from the selector above whenever data versioning is disabled, and a value from
  * Const.getProgramVersions() otherwise.
  */
 protected abstract FieldStruct[] getApplicationSpecificProgramOperations(int version);
 protected abstract FieldStruct[] getApplicationSpecificHKData();
 /**
  * Throws RuntimeException by default, so getVHKData fails unless a subclass supplies the
  * versioned HK fields.
  */
 protected ProField[] getApplicationSpecificVHKData() { throw new RuntimeException("illegal call"); }
 protected abstract ProField[] getApplicationSpecificVersionedPrograms();
 /**
  * Both preface field-list hooks throw by default, making getVersionedPrefaces and
  * getShortenedVersionedPrefaces fail until overridden.
  */
 protected ProField[] getApplicationSpecificVersionedPrefaces() { throw new RuntimeException("illegal call"); }
 protected ProField[] getApplicationSpecificShortenedVersionedPrefaces() { throw new RuntimeException("illegal call"); }
 /**
  * Not-versioned SEHK data comes in two overloads, one of which takes a version. Both return
  * Upgradeable.
  */
 protected abstract Upgradeable getApplicationSpecificNotVersionedSEHKData();
 protected abstract Upgradeable getApplicationSpecificNotVersionedSEHKData(int version);
 protected abstract AbstractProgram getApplicationSpecificProgram();
 protected abstract AbstractProgram getApplicationSpecificVersionedProgram(int version);
 protected abstract UniPreface getApplicationSpecificPreface();
 /**
  * The versioned preface hook receives the version unchanged from getVersionedPreface.
  */
 protected abstract UniPreface getApplicationSpecificVersionedPreface(int version);
 protected abstract AbstractPacketPreface getApplicationSpecificEmptyPacketPreface();
 /**
  * Builds a packet preface from version numbers, start time, schedule and program numbers, the
  * program itself and the data-processing description. getPacketPreface forwards all seven
  * arguments.
  */
 protected abstract AbstractPacketPreface getApplicationSpecificPacketPreface(int psVersion,int rfilVersion,TimeScale startTime,int schedNumber,int progNumber,AbstractProgram program,ESCAppDataProcessing dataProcessing);
 protected abstract AbstractScPreface getApplicationSpecificEmptyPreface();
 /**
  * Throws by default, so getEmptyShortenedPreface fails until a subclass overrides this.
  */
 protected AbstractScPreface getApplicationSpecificEmptyShortenedPreface() { throw new RuntimeException("illegal call"); }
 /**
  * Builds the science preface from a received packet header plus the global processing parameters.
  */
 protected abstract AbstractScPreface getApplicationSpecificPreface(DataPacketHeader dph,GenGlobalProcessingParameters globalParam);
 /**
  * Builds a preface from a program and an array of processing steps instead of from received
  * packet data.
  */
 protected abstract AbstractScPreface getApplicationSpecificFakedPreface(AbstractProgram program,int appProcSteps[]);
 /**
  * Reported as-is by getReadCCSDSStreamEnabled.
  */
 protected abstract boolean getApplicationSpecificReadCCSDSStreamEnabled();
 protected abstract HotPacketCountersInterface getApplicationSpecificHotPacketCountersInterface();
 /**
  * The data-packet index field descriptor can differ per opCode.
  */
 protected abstract FieldDesc getApplicationSpecificDPIndexFieldDesc(int opCode);
 protected abstract MultibeamProcessor getApplicationSpecificMultibeamProcessor();
 /**
  * Writers are obtained either by output format code or from a program. Each path has its own
  * hook.
  */
 protected abstract AbstractMeasurementWriter getApplicationSpecificWriter(int outputFormat);
 protected abstract AbstractMeasurementWriter getApplicationSpecificWriter(AbstractProgram program);
 /**
  * Name lists per operation code and for groups, returned unchanged by getDataTypeNames and
  * getGroupDataTypeNames.
  */
 protected abstract String[] getApplicationSpecificDataTypeNames(int operationCode);
 protected abstract String[] getApplicationSpecificGroupDataTypeNames();
 /**
  * Returns a Class for an operation and processing step. getDataTypeName gives the matching name
  * through a separate hook.
  */
 protected abstract Class<?> getApplicationSpecificDataType(int operationCode,int processingStepCode);
 protected abstract String getApplicationSpecificDataTypeName(int operationCode,int processingStepCode);
 /**
  * Hot and group data panels are created fresh through these hooks, the hot ones per operation
  * code.
  */
 protected abstract AbstractHotPanel[] createApplicationSpecificHotDataPanels(int operationCode);
 protected abstract DataPanelInterface[] createApplicationSpecificGroupDataPanels();
 /**
  * Defaults to null, so createSSTExtEditorPanel yields null unless overridden.
  */
 protected SSTExtEditorPanel createApplicationSpecificSSTExtEditorPanel() { return(null); }
 /**
  * Throws by default, so createPayloadRequestConf fails until a subclass supports it.
  */
 protected Payload createApplicationSpecificPayloadRequestConf() { throw new RuntimeException("illegal call"); }

 /**
  * State-change payloads for standby, diag and oper, each with its own hook and static create
  * method.
  */
 protected abstract Payload createApplicationSpecificPayloadStateStandby();
 protected abstract Payload createApplicationSpecificPayloadStateDiag();
 protected abstract Payload createApplicationSpecificPayloadStateOper();
 /**
  * Two bus-command builders: one from an operation code and a file name, one from raw bytes.
  */
 protected abstract Payload createApplicationSpecificPayloadCmdBus(int operationCode,String fileName);
 protected abstract Payload createApplicationSpecificPayloadCmdBus(byte[] data);
 /**
  * Passes the raw byte array through unchanged from createPayloadPCICmd.
  */
 protected abstract Payload createApplicationSpecificPayloadPCICmd(byte[] data);

 /**
  * The empty restrictions object and the payloads that clear or load the restricted-frequency list
  * form one group of hooks.
  */
 protected abstract GenImposedRestrictions getApplicationSpecificEmptyImposedRestrictions();
 protected abstract Payload getApplicationSpecificPayloadCleanRestFreq();
 protected abstract Payload getApplicationSpecificPayloadLoadRestFreqList(GenImposedRestrictions imposedRestrictions);
 /**
  * Builds an empty data group for the given preface.
  */
 protected abstract GeneralDataGroup getApplicationSpecificEmptyDataGroup(AbstractScPreface preface);
 protected abstract AbstractWaveform getApplicationSpecificEmptyWaveform();
 protected abstract HKHeaderPanelIx getApplicationSpecificHKHeaderPanel();
 //appl. specific in case angle of arrival is supported
 protected AoACalcIx getApplicationSpecificAngleOfArrivalCalc(UniPreface preface) { return(null); }
 /**
  * The IO, layout, parameter, query, schedule and panel hooks below are abstract, so every
  * concrete subclass supplies them.
  */
 protected abstract ImposedRestrictionsIO getApplicationSpecificImposedRestrictionsIO();
 protected abstract SensorsDescIO getApplicationSpecificSensorsDescIO();
 /**
  * Receives a prefix string unchanged from getLayoutOptions.
  */
 protected abstract GeneralLayoutOptions getApplicationSpecificLayoutOptions(String prefix);
 protected abstract GenGlobalProcessingParameters getApplicationSpecificGlobalProcessingParameters();
 /**
  * Generic in the station type. The static getUMSBaseQuery calls it with a raw UMSData.
  */
 protected abstract <S extends AbstractStation> UMSBaseQuery getApplicationSpecificUMSBaseQuery(UMSData<S> umsData);
 /**
  * May throw IllegalDataFieldException, which getSchedule declares and passes on to its caller.
  */
 protected abstract Schedule getApplicationSpecificSchedule(int durationInMillisec, ScheduleEntry[] entries) throws IllegalDataFieldException;
 protected abstract <S extends AbstractStation> SSTManualEditorPanel getApplicationSpecificSSTManualEditorPanel(IxreDor_ControlPar<S> cp, ProgSched progsched, SSTListPanel listPanel, SSTEditorsStatus status);
 /**
  * Receives a prefix string unchanged from getPersistentStateOptions.
  */
 protected abstract GenPersistentStateOptions getApplicationSpecificPersistentStateOptions(String prefix);
 protected abstract <S extends AbstractStation> PrefaceGeneralPanel<S> getApplicationSpecificPrefacePanel();
 protected abstract IonogramFrame getApplicationSpecificIonogramFrame();
 /**
  * By default wraps the arguments in a plain ScienceDataProcessor. A subclass may return a derived
  * processor while callers keep using getScienceDataProcessor.
  */
 protected ScienceDataProcessor getApplicationSpecificScienceDataProcessor(int operationCode,DataProducer dataProducer,DataConsumer dataConsumer) { return(new ScienceDataProcessor(operationCode, dataProducer, dataConsumer)); }
 /**
  * Same default as above, with the HotDataViewer passed to the four-argument constructor.
  */
 protected ScienceDataProcessor getApplicationSpecificScienceDataProcessor(int operationCode,DataProducer dataProducer,DataConsumer dataConsumer,HotDataViewer dataViewer) { return(new ScienceDataProcessor(operationCode, dataProducer, dataConsumer, dataViewer)); }
 /**
  * The default ignores prefix and returns newly constructed parameters. An override may use
  * prefix.
  */
 protected GenGlobalProcessingParameters getApplicationSpecificOfflineGlobalProcessingParameters(String prefix) { return(new GenGlobalProcessingParameters()); }
 /**
  * Chooses the measurement class from the preface's UniPreface flags, testing raw, then ionogram,
  * then Doppler. The first true flag wins, so a preface reporting several kinds gets the earliest
  * class in that order. Example: isRawData() false and isIonogramData() true gives an
  * IonoMeasurement.
  */
 protected DataGroupMeasurement getApplicationSpecificDataGroupMeasurement(AbstractScPreface preface) throws IllegalDataFieldException
  {
   // A preface whose getUniPreface() returns null fails here with NullPointerException before any
   // type test.
   UniPreface uniPreface = preface.getUniPreface();
   // The else branch throws RuntimeException naming the UniPreface class when none of the three
   // flags is set.
   if(uniPreface.isRawData())
    { return(new DataGroupMeasurement(preface)); }
   else if(uniPreface.isIonogramData())
    { return(new IonoMeasurement(preface)); }
   else if(uniPreface.isDopplerData())
    { return(new DopMeasurement(preface)); }
   else
    { throw new RuntimeException("can't treat given class "+uniPreface.getClass().getName()); }
  }
 /**
  * Throws by default, with message "Illegal call" rather than "illegal call", so
  * getWaitForHelloWorld fails until overridden.
  */
 protected WaitForHandshake getApplicationSpecificWaitForHelloWorld(IxreDor_ControlPar cp, MSQueue payloadQueue, int waitFor_ms) { throw new RuntimeException("Illegal call"); }
 /**
  * Defaults to null, so getESCConfigCards callers receive null from subclasses that do not
  * override this.
  */
 protected ESCConfigConst.Card[] getApplicationSpecificESCConfigCards() { return(null); }
 /**
  * The default throws RuntimeException instead of returning an exception, so
  * getESCConfigationException does not return unless a subclass overrides this.
  */
 protected ESCConfigurationException getApplicationSpecificESCConfigationException(String message) { throw new RuntimeException("illegal call"); }
 /**
  * Both this and the browse-panel hook throw RuntimeException by default.
  */
 protected Payload getApplicationSpecificPayloadBootEmbedded() { throw new RuntimeException("illegal call"); }
 protected AbstractBrowsePanel[] createApplicationSpecificBrowseDataPanels(int operationCode) { throw new RuntimeException("illegal call"); }
 /**
  * The default builds a one-element array holding a new SEHKData on each call.
  */
 protected ProField[] createApplicationSpecificVSEHKData() { return(new ProField[] {new SEHKData()}); }
 /**
  * Both orbital hooks return null by default, with or without a station.
  */
 protected OrbitalIx getApplicationSpecificOrbital() { return(null); }
 protected OrbitalIx getApplicationSpecificOrbital(AbstractStation station) { return(null); }

 /**
  * The accessors from here on return the hook's result unchanged. Their results, defaults and
  * exceptions are those of the installed subclass.
  */
 public static AbstractProgram         getNullProgram                                      () { return(forge.getApplicationSpecificNullProgram           ()               ); }
 public static AbstractProgram         getEmptyProgram                                     () { return(forge.getApplicationSpecificEmptyProgram          ()               ); }
 /**
  * The operation code goes to the hook unchanged.
  */
 public static AbstractProgram         getBuiltInDefaultProgram                            (int operationCode) { return(forge.getApplicationSpecificBuiltInDefaultProgram(operationCode)); }
 /**
  * Emptiness is decided entirely by the subclass hook.
  */
 public static boolean                 isEmptyProgram                                      (AbstractProgram program) { return(forge.isEmptyApplicationSpecificProgram(program)); }
 public static AbstractSST                   getEmptySST                                         () { return(forge.getApplicationSpecificEmptySST          ()               ); }
 public static AbstractCampaign getEmptyCampaign                                    () { return(forge.getApplicationSpecificEmptyCampaign     ()               ); }
 public static AbstractSSTCondition          getEmptySSTCondition                                () { return(forge.getApplicationSpecificEmptySSTCondition ()               ); }
 /**
  * Returns null unless the subclass overrides the extension hook.
  */
 public static AbstractSSTExtension          getEmptySSTExt                                      () { return(forge.getApplicationSpecificEmptySSTExt       ()               ); }
 /**
  * Creates the editor through the subclass with the given listener and parent window.
  */
 public static ProgramEditor           getProgramEditor                                    (int operationCode, ProgramEditorListener listener, Window parentWindow) { return(forge.getApplicationSpecificProgramEditor(operationCode, listener, parentWindow)); }
 public static FD_AbstractOpOption     getOperationOptionDesc                              (int operationCode) { return(forge.getApplicationSpecificOperationOptionDesc(operationCode)); }
 public static JPanel                  getSplashPanel                                      () { return(forge.getApplicationSpecificSplashPanel           ()               ); }
 public static JPanel                  createSplashPanel                                   () { return(forge.createApplicationSpecificSplashPanel        ()               ); }
 /**
  * The stream is handed to the subclass parser as received. getFramer does the same for the output
  * stream.
  */
 public static BasicParser             getParser                                           (InputStream is) { return(forge.getApplicationSpecificParser(is)); }
 public static BasicFramer             getFramer                                           (OutputStream os) { return(forge.getApplicationSpecificFramer(os)); }
 /**
  * Two overloads select the PM payload hook with or without a TimeScale.
  */
 public static Payload                 getPayloadPM                                        () { return(forge.getApplicationSpecificPayloadPM()); }
 public static Payload                 getPayloadPM                                        (TimeScale time) { return(forge.getApplicationSpecificPayloadPM(time)); }
 /**
  * The three-argument form builds writer settings with a null first argument and
  * IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT, then defers to the four-argument form. Callers
  * needing other settings call the four-argument form directly.
  */
 public static ScienceDataOperator     getScienceDataOperator                              (int dataProcStepNumber, AbstractProgram program, GenGlobalProcessingParameters globalParam)
  { MeasWriterParams wParams = new MeasWriterParams(null, IncompleteMeas.SAVE_AS_COMPLETE_MEASUREMENT);
    // Passing through the public overload keeps a single route to the hook for both forms.
    return(getScienceDataOperator(dataProcStepNumber, program, globalParam, wParams)); }
 /**
  * Forwards all four arguments unchanged to the subclass hook.
  */
 public static ScienceDataOperator     getScienceDataOperator                              (int dataProcStepNumber,AbstractProgram program,GenGlobalProcessingParameters globalParam,MeasWriterParams writerParams) { return(forge.getApplicationSpecificScienceDataOperator(dataProcStepNumber, program, globalParam, writerParams)); }
 /**
  * Creates a panel from the processing-step identifier.
  */
 public static AbstractHotPanel        createAbstractHotPanel                              (int dataProcStepIdent) { return(forge.createApplicationSpecificAbstractHotPanel(dataProcStepIdent)); }
 public static HotDataViewer           getCustomDataViewer                                 (int operationCode, int dataProcStepIdent) { return(forge.getApplicationSpecificCustomDataViewer(operationCode, dataProcStepIdent)); }
 /**
  * Picks the data-producing payload for the given opCode.
  */
 public static Payload                 getDataProduciblePayload                            (int opCode) { return(forge.getApplicationSpecificDataProduciblePayload(opCode)); }
 public static Payload                 getPayloadStop                                      () { return(forge.getApplicationSpecificPayloadStop()); }
 /**
  * Loading and starting are separate payloads sharing progIndex. The schedule pair below mirrors
  * this with schedIndex.
  */
 public static Payload                 getPayloadLoadProg                                  (int progIndex,AbstractProgram program) { return(forge.getApplicationSpecificPayloadLoadProg(progIndex, program)); }
 public static Payload                 getPayloadStartProg                                 (int progIndex) { return(forge.getApplicationSpecificPayloadStartProg(progIndex)); }
 public static Payload                 getPayloadLoadSchedule                              (int schedIndex,Schedule schedule) { return(forge.getApplicationSpecificPayloadLoadSchedule(schedIndex, schedule)); }
 public static Payload                 getPayloadStartSchedule                             (int schedIndex) { return(forge.getApplicationSpecificPayloadStartSchedule(schedIndex)); }

 /**
  * SST payloads: add one, send a bulk collection, or flush the queue.
  */
 public static Payload                 getPayloadAddSST                                    (AbstractSST sst) { return(forge.getApplicationSpecificPayloadAddSST(sst)); }
 public static Payload                 getPayloadBulkSSTs                                  (SSTs ssts) { return(forge.getApplicationSpecificPayloadBulkSSTs(ssts)); }
 public static Payload                 getPayloadFlushSSTQueue                             () { return(forge.getApplicationSpecificPayloadFlushSSTQueue()); }
 /**
  * Empty and default general headers share the opCode argument but reach different hooks.
  */
 public static AbstractDataPacketGenHeader getEmptyDataPacketGenHeader                             (int opCode) { return(forge.getApplicationSpecificEmptyDataPacketGenHeader(opCode)); }
 public static AbstractDataPacketGenHeader getDefaultDataPacketGenHeader                           (int opCode) { return(forge.getApplicationSpecificDefaultDataPacketGenHeader(opCode)); }
 /**
  * The packet type alone selects the empty header.
  */
 public static DataPacketHeader        getEmptyDataPacketHeader                            (int packetType) { return(forge.getApplicationSpecificEmptyDataPacketHeader(packetType)); }
 public static MeasHeader              getMeasHeader                                       () { return(forge.getApplicationSpecificMeasHeader            ()               ); }
 /**
  * Forwards the preface and general header to the populated measurement-header hook.
  */
 public static MeasHeader              getMeasHeader                                       (AbstractScPreface preface,MeasGenHeader genHeader) { return(forge.getApplicationSpecificMeasHeader           (preface, genHeader)); }
 /**
  * Overload keyed by program. The DataPacketHeader overload below resolves the program and then
  * calls this one.
  */
 public static DataPacketGroupHeader   getEmptyDataPacketGroupHeader                       (AbstractProgram program) { return(forge.getApplicationSpecificEmptyDataPacketGroupHeader(program)); }
 /**
  * Builds an empty group header for the program from dph.getPreface().getProgram(), attaches dph,
  * then calls calcOffset. calcOffset runs after setDataPacketHeader, so it sees the attached
  * packet header. A null dph throws NullPointerException at the first dereference.
  */
 public static DataPacketGroupHeader   getEmptyDataPacketGroupHeader                       (DataPacketHeader dph) { DataPacketGroupHeader dataPacketGroupHeader = getEmptyDataPacketGroupHeader(dph.getPreface().getProgram()); dataPacketGroupHeader.setDataPacketHeader(dph); dataPacketGroupHeader.calcOffset(); return(dataPacketGroupHeader); }
 /**
  * Refuses to run while Const reports polarization or code debugging, throwing RuntimeException so
  * those values are supplied explicitly. Otherwise it passes 1 for both.
  */
 public static DataPacketGroupHeader   getDataPacketGroupHeader                            (DataPacketHeader dph,int groupStartOffset_ms,int attenuation,int saturation,long frequency)
  { if(Const.getDebugPolarization() == true ||
       Const.getDebugCode      () == true) { throw new RuntimeException("debugging polarization and/or code are in use, - should supply them"); }
    // Example: with both debug flags false, a call with frequency 5000 becomes the seven-argument
    // call with the same values plus polarization 1 and code 1.
    return(getDataPacketGroupHeader(dph, groupStartOffset_ms, attenuation, saturation, frequency, 1, 1)); }
 /**
  * Forwards all seven arguments to the matching subclass hook.
  */
 public static DataPacketGroupHeader   getDataPacketGroupHeader                            (DataPacketHeader dph,int groupStartOffset_ms,int attenuation,int saturation,long frequency,int polarization,int code) { return(forge.getApplicationSpecificDataPacketGroupHeader(dph, groupStartOffset_ms, attenuation, saturation, frequency, polarization, code)); }
 /**
  * Variant without attenuation and saturation. It has no debug-flag check and goes straight to its
  * own hook.
  */
 public static DataPacketGroupHeader   getDataPacketGroupHeader                            (DataPacketHeader dph,int groupStartOffset_ms,long frequency,int polarization,int code) { return(forge.getApplicationSpecificDataPacketGroupHeader(dph, groupStartOffset_ms, frequency, polarization, code)); }
 /**
  * The no-mpa overloads pass null for mpa. The pairs differ only in whether attenuation_dB is
  * given, which selects the eight- or nine-argument hook.
  */
 public static GeneralDataGroupHeader  createDataGroupHeader                               (AbstractScPreface preface, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long startHeight_m, int saturation)
  { return(forge.createApplicationSpecificDataGroupHeader(preface, groupNumber, startOffset_ms, freqOffset, restrictedFreq, startHeight_m, saturation, null)); }
 /**
  * With attenuation_dB and no mpa, this reaches the nine-argument hook with mpa null.
  */
 public static GeneralDataGroupHeader  createDataGroupHeader                               (AbstractScPreface preface, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long startHeight_m, int attenuation_dB, int saturation)
  { return(forge.createApplicationSpecificDataGroupHeader(preface, groupNumber, startOffset_ms, freqOffset, restrictedFreq, startHeight_m, attenuation_dB, saturation, null)); }
 /**
  * With mpa and no attenuation, this reaches the eight-argument hook.
  */
 public static GeneralDataGroupHeader  createDataGroupHeader                               (AbstractScPreface preface, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long startHeight_m, int saturation, int[][] mpa)
  { return(forge.createApplicationSpecificDataGroupHeader(preface, groupNumber, startOffset_ms, freqOffset, restrictedFreq, startHeight_m, saturation, mpa)); }
 /**
  * Full form: every argument, including mpa, goes to the nine-argument hook.
  */
 public static GeneralDataGroupHeader  createDataGroupHeader                               (AbstractScPreface preface, long groupNumber, long startOffset_ms, int freqOffset, boolean restrictedFreq, long startHeight_m, int attenuation_dB, int saturation, int[][] mpa)
  { return(forge.createApplicationSpecificDataGroupHeader(preface, groupNumber, startOffset_ms, freqOffset, restrictedFreq, startHeight_m, attenuation_dB, saturation, mpa)); }
 /**
  * Builds from a prebuilt group header and passes the fromESC flag through.
  */
 public static GeneralDataGroup        createDataGroup                                     (GeneralDataGroupHeader groupHeader,byte[] data,int offset,boolean fromESC) { return(forge.createApplicationSpecificDataGroup(groupHeader, data, offset, fromESC)); }
 /**
  * Builds from a preface and a byte offset, with no group header supplied.
  */
 public static GeneralDataGroup        createDataGroup                                     (AbstractScPreface preface, byte[] data, int offset) { return(forge.createApplicationSpecificDataGroup(preface, data, offset)); }
 public static GeneralLook             createLook                                          (LookHeader lookHeader,double[][] re_im) { return(forge.createApplicationSpecificLook(lookHeader, re_im)); }
 /**
  * Current, not-versioned and versioned program parameters each reach their own hook.
  */
 public static AbstractProgramPar      getProgramPar                                       () { return(forge.getApplicationSpecificProgramPar            ()               ); }
 public static AbstractProgramPar      getNotVersionedProgramPar                           () { return(forge.getApplicationSpecificNotVersionedProgramPar()               ); }
 public static AbstractProgramPar      getVersionedProgramPar                              (int version) { return(forge.getApplicationSpecificVersionedProgramPar(version)); }
 /**
  * Goes through the private selector, which takes the version from Const before calling the
  * versioned hook.
  */
 public static FieldStruct[]           getProgramOperations                                () { return(forge.getApplicationSpecificProgramOperations()); }
 /**
  * Uses the caller's version directly and bypasses the Const-based selection.
  */
 public static FieldStruct[]           getProgramOperations                                (int version) { return(forge.getApplicationSpecificProgramOperations(version)); }
 public static ProField[]              getVersionedPrograms                                () { return(forge.getApplicationSpecificVersionedPrograms     ()              ); }
 /**
  * Both preface field-list accessors throw unless the subclass overrides the hooks.
  */
 public static ProField[]              getVersionedPrefaces                                () { return(forge.getApplicationSpecificVersionedPrefaces     ()              ); }
 public static ProField[]              getShortenedVersionedPrefaces                       () { return(forge.getApplicationSpecificShortenedVersionedPrefaces()           ); }
 public static FieldStruct[]           getHKData                                           () { return(forge.getApplicationSpecificHKData                (              ) ); }
 /**
  * Throws unless the subclass overrides getApplicationSpecificVHKData.
  */
 public static ProField[]              getVHKData                                          () { return(forge.getApplicationSpecificVHKData               (              ) ); }
 /**
  * The not-versioned SEHK data, with or without an explicit version.
  */
 public static Upgradeable			   getNotVersionedSEHKData                             () { return(forge.getApplicationSpecificNotVersionedSEHKData  (              ) ); }
 public static Upgradeable			   getNotVersionedSEHKData                             (int version) { return(forge.getApplicationSpecificNotVersionedSEHKData(version)              ); }
 public static AbstractProgram         getProgram                                          () { return(forge.getApplicationSpecificProgram               (              ) ); }
 /**
  * The version is passed unchanged.
  */
 public static AbstractProgram         getVersionedProgram                                 (int version) { return(forge.getApplicationSpecificVersionedProgram(version) ); }
 public static UniPreface              getPreface                                          () { return(forge.getApplicationSpecificPreface               (              ) ); }
 public static UniPreface              getVersionedPreface                                 (int version) { return(forge.getApplicationSpecificVersionedPreface(version) ); }
 public static FD_AbstractOperationCode getOperationCodeDesc                                () { return(forge.getApplicationSpecificOperationCodeDesc     (              ) ); }
 /**
  * Returns FD_DefaultProgramVersion.desc unless overridden.
  */
 public static ByteFieldDesc           getProgramVersionDesc                               () { return(forge.getApplicationSpecificProgramVersionDesc()); }
 /**
  * Returns a new {1} unless overridden.
  */
 public static int[]                   getProgramVersions                                  () { return(forge.getApplicationSpecificProgramVersions()); }
 /**
  * Throws unless the subclass supplies a preface-version descriptor.
  */
 public static ByteFieldDesc           getPrefaceVersionDesc                               () { return(forge.getApplicationSpecificPrefaceVersionDesc()); }
 public static ByteFieldDesc           getUMSHVersionDesc                                  () { return(forge.getApplicationSpecificUMSHVersionDesc()); }
 public static AbstractPacketPreface   getEmptyPacketPreface                               () { return(forge.getApplicationSpecificEmptyPacketPreface    (              ) ); }
 /**
  * psVer, rfilVer and dp map to the hook's psVersion, rfilVersion and dataProcessing in the same
  * order.
  */
 public static AbstractPacketPreface   getPacketPreface                                     (int psVer,int rfilVer,TimeScale startTime,int schedNumber,int progNumber,AbstractProgram program,ESCAppDataProcessing dp) { return(forge.getApplicationSpecificPacketPreface(psVer, rfilVer, startTime, schedNumber, progNumber, program, dp)); }
 public static AbstractScPreface       getEmptyPreface                                     () { return(forge.getApplicationSpecificEmptyPreface          (              ) ); }
 /**
  * Throws unless the subclass overrides the shortened-preface hook.
  */
 public static AbstractScPreface       getEmptyShortenedPreface                            () { return(forge.getApplicationSpecificEmptyShortenedPreface()); }
 /**
  * Builds a preface from a received packet header and global parameters.
  */
 public static AbstractScPreface       getPreface                                          (DataPacketHeader dph,GenGlobalProcessingParameters gp) { return(forge.getApplicationSpecificPreface(dph, gp)); }
 /**
  * Builds a preface from a program and processing steps without packet data.
  */
 public static AbstractScPreface       getFakedPreface                                     (AbstractProgram program,int appProcSteps[]) { return(forge.getApplicationSpecificFakedPreface(program, appProcSteps)); }
 public static boolean                 getReadCCSDSStreamEnabled					         () { return(forge.getApplicationSpecificReadCCSDSStreamEnabled()); }
 public static HotPacketCountersInterface getHotPacketCountersInterface                    () { return(forge.getApplicationSpecificHotPacketCountersInterface()); }
 public static FieldDesc               getDPIndexFieldDesc                                 (int opCode) { return(forge.getApplicationSpecificDPIndexFieldDesc(opCode)); }
 public static MultibeamProcessor      getMultibeamProcessor                               () { return(forge.getApplicationSpecificMultibeamProcessor()); }
 /**
  * Writer chosen by output format code. The next overload chooses by program.
  */
 public static AbstractMeasurementWriter getWriter                                          (int outputFormat) { return(forge.getApplicationSpecificWriter(outputFormat)); }
 public static AbstractMeasurementWriter getWriter                                          (AbstractProgram program) { return(forge.getApplicationSpecificWriter(program)); }
 public static String[]                getDataTypeNames                                    (int operationCode) { return(forge.getApplicationSpecificDataTypeNames(operationCode)); }
 public static String[]                getGroupDataTypeNames                               () { return(forge.getApplicationSpecificGroupDataTypeNames()); }
 /**
  * Returns a Class object, not an instance. Use getDataTypeName for the text.
  */
 public static Class<?>                getDataType                                         (int operationCode,int processingStepCode) { return(forge.getApplicationSpecificDataType(operationCode, processingStepCode)); }
 public static String                  getDataTypeName                                     (int operationCode,int processingStepCode) { return(forge.getApplicationSpecificDataTypeName(operationCode, processingStepCode)); }
 /**
  * New panel arrays come from the subclass on each call.
  */
 public static AbstractHotPanel[]      createHotDataPanels                                 (int operationCode) { return(forge.createApplicationSpecificHotDataPanels(operationCode)); }
 public static DataPanelInterface[]    createGroupDataPanels                               () { return(forge.createApplicationSpecificGroupDataPanels()); }
 /**
  * Null unless the subclass overrides the panel hook.
  */
 public static SSTExtEditorPanel       createSSTExtEditorPanel                             () { return(forge.createApplicationSpecificSSTExtEditorPanel()); }
 /**
  * Throws unless the subclass overrides the request-conf hook.
  */
 public static Payload                 createPayloadRequestConf                            () { return(forge.createApplicationSpecificPayloadRequestConf()); }
 public static Payload                 createPayloadStateStandby                           () { return(forge.createApplicationSpecificPayloadStateStandby()); }
 public static Payload                 createPayloadStateDiag                              () { return(forge.createApplicationSpecificPayloadStateDiag()); }
 public static Payload                 createPayloadStateOper                              () { return(forge.createApplicationSpecificPayloadStateOper()); }
 /**
  * Bus command from an operation code and a file name. The next overload takes raw bytes.
  */
 public static Payload                 createPayloadCmdBus                                 (int operationCode,String fileName) { return(forge.createApplicationSpecificPayloadCmdBus(operationCode, fileName)); }
 public static Payload                 createPayloadCmdBus                                 (byte[] data) { return(forge.createApplicationSpecificPayloadCmdBus(data)); }
 public static Payload                 createPayloadPCICmd                                 (byte[] data) { return(forge.createApplicationSpecificPayloadPCICmd(data)); }
 public static GenImposedRestrictions  getEmptyImposedRestrictions                         () { return(forge.getApplicationSpecificEmptyImposedRestrictions()); }
 /**
  * Clearing and loading restricted frequencies are separate payloads.
  */
 public static Payload                 getPayloadCleanRestFreq                             () { return(forge.getApplicationSpecificPayloadCleanRestFreq()); }
 public static Payload                 getPayloadLoadRestFreqList                          (GenImposedRestrictions imposedRestrictions) { return(forge.getApplicationSpecificPayloadLoadRestFreqList(imposedRestrictions)); }
 public static GeneralDataGroup        getEmptyDataGroup                                   (AbstractScPreface preface) { return(forge.getApplicationSpecificEmptyDataGroup(preface)); }
 public static AbstractWaveform        getEmptyWaveform                                    () { return(forge.getApplicationSpecificEmptyWaveform()); }
 public static HKHeaderPanelIx         getHKHeaderPanel                                    () { return(forge.getApplicationSpecificHKHeaderPanel()); }
 /**
  * Forwards to getApplicationSpecificAngleOfArrivalCalc, whose default is null, so callers receive
  * null unless a subclass overrides it.
  */
 public static AoACalcIx               getDirOfArrivalCalc                                 (UniPreface preface) { return(forge.getApplicationSpecificAngleOfArrivalCalc(preface)); }
 public static ImposedRestrictionsIO   getImposedRestrictionsIO                            () { return(forge.getApplicationSpecificImposedRestrictionsIO()); }
 public static SensorsDescIO           getSensorsDescIO                                    () { return(forge.getApplicationSpecificSensorsDescIO()); }
 /**
  * IllegalDataFieldException from the hook reaches the caller unchanged.
  */
 public static Schedule                getSchedule                                         (int durationInMillisec, ScheduleEntry[] entries) throws IllegalDataFieldException { return(forge.getApplicationSpecificSchedule(durationInMillisec, entries)); }
 /**
  * The program schedule, list panel and editor status are passed through unchanged to build the
  * panel.
  */
 public static SSTManualEditorPanel    getSSTManualEditorPanel                             (IxreDor_ControlPar cp, ProgSched progsched, SSTListPanel listPanel, SSTEditorsStatus status) { return(forge.getApplicationSpecificSSTManualEditorPanel(cp, progsched, listPanel, status)); }
 public static GenPersistentStateOptions getPersistentStateOptions                         (String prefix) { return(forge.getApplicationSpecificPersistentStateOptions(prefix)); }
 public static PrefaceGeneralPanel     getPrefacePanel                                     () { return(forge.getApplicationSpecificPrefacePanel()); }
 /**
  * Returns the ionogram frame from the subclass.
  */
 public static IonogramFrame           getIonogramFrame                                    () { return(forge.getApplicationSpecificIonogramFrame()); }
 /**
  * Uses the default ScienceDataProcessor construction unless the hook is overridden. The next
  * overload also passes a viewer.
  */
 public static ScienceDataProcessor    getScienceDataProcessor                             (int operationCode, DataProducer dataProducer, DataConsumer dataConsumer) { return(forge.getApplicationSpecificScienceDataProcessor(operationCode, dataProducer, dataConsumer)); }
 public static ScienceDataProcessor    getScienceDataProcessor                             (int operationCode, DataProducer dataProducer, DataConsumer dataConsumer, HotDataViewer dataViewer) { return(forge.getApplicationSpecificScienceDataProcessor(operationCode, dataProducer, dataConsumer, dataViewer)); }
 public static GeneralLayoutOptions    getLayoutOptions                                    (String prefix) { return(forge.getApplicationSpecificLayoutOptions(prefix)); }
 /**
  * Live processing parameters come from this hook. Offline ones come from
  * getOfflineGlobalProcessingParameters with a prefix.
  */
 public static GenGlobalProcessingParameters getGlobalProcessingParameters                 () { return(forge.getApplicationSpecificGlobalProcessingParameters()); }
 /**
  * The raw UMSData and IxreDor_ControlPar parameters here are passed on to the generic hooks
  * unchecked.
  */
 public static UMSBaseQuery            getUMSBaseQuery                                     (UMSData umsData) { return(forge.getApplicationSpecificUMSBaseQuery(umsData)); }
 /**
  * With the default hook, prefix is ignored and new parameters are returned.
  */
 public static GenGlobalProcessingParameters getOfflineGlobalProcessingParameters          (String prefix) { return(forge.getApplicationSpecificOfflineGlobalProcessingParameters(prefix)); }
 /**
  * Delegates to the preface-driven choice of raw, ionogram or Doppler measurement above.
  */
 public static DataGroupMeasurement    getDataGroupMeasurement                             (AbstractScPreface preface) throws IllegalDataFieldException { return(forge.getApplicationSpecificDataGroupMeasurement(preface)); }
 /**
  * Throws "Illegal call" unless the subclass overrides the handshake hook.
  */
 public static WaitForHandshake        getWaitForHelloWorld                                (IxreDor_ControlPar cp, MSQueue payloadQueue, int waitFor_ms) { return(forge.getApplicationSpecificWaitForHelloWorld(cp, payloadQueue, waitFor_ms)); }
 /**
  * May return null, which is the default hook's result.
  */
 public static ESCConfigConst.Card[]   getESCConfigCards                                   () { return(forge.getApplicationSpecificESCConfigCards()); }
 /**
  * Throws instead of returning unless the subclass overrides the exception hook.
  */
 public static ESCConfigurationException getESCConfigationException                        (String message) { return(forge.getApplicationSpecificESCConfigationException(message)); }
 public static Payload                 getPayloadBootEmbedded                              () { return(forge.getApplicationSpecificPayloadBootEmbedded()); }
 /**
  * Throws unless the subclass overrides the browse-panel hook.
  */
 public static AbstractBrowsePanel[]   createBrowseDataPanels                              (int operationCode) { return(forge.createApplicationSpecificBrowseDataPanels(operationCode)); }
 /**
  * By default returns a new one-element array containing a fresh SEHKData.
  */
 public static ProField[]              createVSEHKData                                     () { return(forge.createApplicationSpecificVSEHKData()); }
 /**
  * Both orbital accessors return null unless the subclass overrides the hooks.
  */
 public static OrbitalIx               getOrbital                                          () { return(forge.getApplicationSpecificOrbital()); }
 public static OrbitalIx               getOrbital                                          (AbstractStation station) { return(forge.getApplicationSpecificOrbital(station)); }
 /**
  * Installs the instance that every forwarding accessor uses. A later call replaces it, and
  * passing null makes those accessors throw NullPointerException.
  */
 public static void                    setApplicationSpecificForge                         (AppSpecificForge forge) { AppSpecificForge.forge = forge; }

}
