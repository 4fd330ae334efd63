/*
 * Implements the protected factory hooks of AppSpecificForge for the BRIRIRIX application. Each
 * method builds or looks up one concrete object (a program, preface, packet or group header, data
 * group, payload, processing operator, writer, editor or display panel) and picks it by an
 * operation code, a processing step, a version number or the data type a preface reports. Most
 * choices are switch statements over BRIRIRIX_Constants, and an unknown code either yields null or
 * throws, depending on the method. Versioned factories first check the version with
 * Arrays.binarySearch and then switch on it. Many methods read shared control parameters through
 * Const.getCP(), and the class's only state of its own is a lazily created splash panel.
 */
package BRIRIRIX.Data;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.Comm.Framer;
import BRIRIRIX.Comm.Parser;
import BRIRIRIX.Comm.PayloadAddSST;
import BRIRIRIX.Comm.PayloadBIT;
import BRIRIRIX.Comm.PayloadBootEmbeddedSoftware;
import BRIRIRIX.Comm.PayloadCleanRestFreqList;
import BRIRIRIX.Comm.PayloadCmdBus;
import BRIRIRIX.Comm.PayloadFlushSSTQueue;
import BRIRIRIX.Comm.PayloadLoadProg;
import BRIRIRIX.Comm.PayloadLoadRestFreqList;
import BRIRIRIX.Comm.PayloadLoadSchedule;
import BRIRIRIX.Comm.PayloadPCICmd;
import BRIRIRIX.Comm.PayloadPM;
import BRIRIRIX.Comm.PayloadRequestConf;
import BRIRIRIX.Comm.PayloadScienceData;
import BRIRIRIX.Comm.PayloadStartProg;
import BRIRIRIX.Comm.PayloadStartSchedule;
import BRIRIRIX.Comm.PayloadStateDiag;
import BRIRIRIX.Comm.PayloadStateOper;
import BRIRIRIX.Comm.PayloadStateStandby;
import BRIRIRIX.Comm.PayloadStop;
import BRIRIRIX.Comm.PayloadTrkCal;
import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import BRIRIRIX.Control.DESCConfigurationException;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Control.ImposedRestrictions;
import BRIRIRIX.Control.ImposedRestrictionsUDDIO;
import BRIRIRIX.Control.OfflineGlobalProcessingParameters;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.HkData.BITData;
import BRIRIRIX.Data.HkData.BITDataV1;
import BRIRIRIX.Data.HkData.DESCConfigConst;
import BRIRIRIX.Data.HkData.SEVBITData;
import BRIRIRIX.Data.HkData.SEVTrkCalData;
import BRIRIRIX.Data.HkData.TrkCalData;
import BRIRIRIX.Data.HkData.TrkCalDataV1;
import BRIRIRIX.Data.Program.FD_BITDPIndex;
import BRIRIRIX.Data.Program.FD_CEQDPIndex;
import BRIRIRIX.Data.Program.FD_OpOptionBIT;
import BRIRIRIX.Data.Program.FD_OpOptionCEQ;
import BRIRIRIX.Data.Program.FD_OpOptionS;
import BRIRIRIX.Data.Program.FD_OpOptionTrackerCal;
import BRIRIRIX.Data.Program.FD_ProgramVersion;
import BRIRIRIX.Data.Program.FD_SoundingDPIndex;
import BRIRIRIX.Data.Program.FD_TrackerCalDPIndex;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_BuiltInTest;
import BRIRIRIX.Data.Program.OpSpec_ChannelEq;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.Program.OpSpec_SoundingV3;
import BRIRIRIX.Data.Program.OpSpec_TrackerCal;
import BRIRIRIX.Data.Program.ProgramPar;
import BRIRIRIX.Data.Program.ProgramParV3;
import BRIRIRIX.Data.Program.ProgramParV4;
import BRIRIRIX.Data.Program.ProgramV3;
import BRIRIRIX.Data.Program.ProgramV4;
import BRIRIRIX.Data.SST.Campaign;
import BRIRIRIX.Data.SST.SST;
import BRIRIRIX.Data.SST.SSTCondition;
import BRIRIRIX.Data.ScData.CEQDataPacketHeader;
import BRIRIRIX.Data.ScData.DFTDopplerDataWriter;
import BRIRIRIX.Data.ScData.GHeader.DataPacketGenHeader;
import BRIRIRIX.Data.ScData.Group.DataPacketCEQLookHeader;
import BRIRIRIX.Data.ScData.Group.DataPacketSLookHeader;
import BRIRIRIX.Data.ScData.Group.Look;
import BRIRIRIX.Data.ScData.IonogramWriter_DPS;
import BRIRIRIX.Data.ScData.Preface.FD_PrefaceVersion;
import BRIRIRIX.Data.ScData.Preface.PacketPreface;
import BRIRIRIX.Data.ScData.Preface.Preface;
import BRIRIRIX.Data.ScData.Preface.PrefaceV1;
import BRIRIRIX.Data.ScData.Preface.PrefaceV2;
import BRIRIRIX.Data.ScData.PulseCompression_DPS;
import BRIRIRIX.Data.ScData.SDataPacketHeader;
import BRIRIRIX.Data.ScData.ScienceDataProcessor_DPS;
import BRIRIRIX.Data.Schedule.Schedule_DPS;
import BRIRIRIX.Display.BrowseBITDataPanel;
import BRIRIRIX.Display.BrowseTrkCalDataPanel;
import BRIRIRIX.Display.HKHeaderPanel;
import BRIRIRIX.Display.HotBITDataPanel;
import BRIRIRIX.Display.HotIonogramPanelDigisonde;
import BRIRIRIX.Display.HotTrkCalDataPanel;
import BRIRIRIX.Display.IonogramFrameDigisonde;
import BRIRIRIX.Display.PrefacePanel;
import BRIRIRIX.Editors.PEP_BuiltInTest;
import BRIRIRIX.Editors.PEP_ChannelEq;
import BRIRIRIX.Editors.PEP_Sounding;
import BRIRIRIX.Editors.PEP_TrackerCal;
import BRIRIRIX.LayoutOptions;
import BRIRIRIX.SplashPanel;
import BRIRIRIX.database.DUMSBaseQuery;

import CyvaVo.Station;

import General.AbstractStation;
import General.AngleOfArrivalCalc;
import General.ESCConfigConst;
import General.IllegalDataFieldException;
import General.Quantities.U_m;
import General.Search;
import General.TimeScale;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Comm.Payload;
import IxreDor.Const;
import IxreDor.Control.ESCConfigurationException;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Control.ImposedRestrictionsIO;
import IxreDor.Control.SensorsDescIO;
import IxreDor.Control.SensorsDescUDDIO;
import IxreDor.Data.AbstractPacketPreface;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractProgramPar;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AbstractScPreface;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.FD_AbstractOpOption;
import IxreDor.Data.FieldDesc;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.HkData.ChannelEqualizingApply;
import IxreDor.Data.HkData.ChannelEqualizingCalc;
import IxreDor.Data.HkData.SEHKData;
import IxreDor.Data.HkData.SEVHKData;
import IxreDor.Data.HotDataViewer;
import IxreDor.Data.ProField;
import IxreDor.Data.ProgSched;
import IxreDor.Data.Program.FD_OperationCode;
import IxreDor.Data.Program.MeasProgram;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.Program.SEVProgram;
import IxreDor.Data.Program.VProgramPar;
import IxreDor.Data.SST.AbstractSST;
import IxreDor.Data.SST.SSTs;
import IxreDor.Data.ScData.AbstractMeasurementWriter;
import IxreDor.Data.ScData.AvgOverTime;
import IxreDor.Data.ScData.ChipCompression;
import IxreDor.Data.ScData.DataGroupMeasurement;
import IxreDor.Data.ScData.DataPacketHeader;
import IxreDor.Data.ScData.DeSpiker;
import IxreDor.Data.ScData.DopplerCalc;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.DataPacketGroupHeader;
import IxreDor.Data.ScData.Group.DataPacketLookHeader;
import IxreDor.Data.ScData.Group.FreqGroupHeader;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Group.GeneralDataGroupHeader;
import IxreDor.Data.ScData.Group.HRFreqGroupHeader;
import IxreDor.Data.ScData.Group.LookHeader;
import IxreDor.Data.ScData.Group.ReceptionDataGroupHeader;
import IxreDor.Data.ScData.IonogramCalc;
import IxreDor.Data.ScData.IonogramCalcWithPrecisionRanging;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.MeasGenHeader;
import IxreDor.Data.ScData.MeasHeader;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MultibeamProcessor;
import IxreDor.Data.ScData.Preface.ESCAppDataProcessing;
import IxreDor.Data.ScData.Preface.SEVPreface;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.RFIM;
import IxreDor.Data.ScData.ScienceDataOperator;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Data.ScData.SumComplementary;
import IxreDor.Data.ScData.TwinFrequencies;
import IxreDor.Data.ScData.UMSWriter;
import IxreDor.Data.Schedule.Schedule;
import IxreDor.Data.Schedule.ScheduleEntry;
import IxreDor.Data.UMSData;
import IxreDor.Data.Upgradeable;
import IxreDor.Display.AbstractAccumulativeHotPanel;
import IxreDor.Display.AbstractBrowsePanel;
import IxreDor.Display.AbstractHotPanel;
import IxreDor.Display.BrowseEchogramPanel;
import IxreDor.Display.BrowseGroupDataPanel;
import IxreDor.Display.BrowseSoundingDataPanel;
import IxreDor.Display.DataPanelInterface;
import IxreDor.Display.DopplerDataPanel;
import IxreDor.Display.HKHeaderPanelIx;
import IxreDor.Display.HotControlDataPanel;
import IxreDor.Display.HotDopplerDataPanel;
import IxreDor.Display.HotEchogramPanel;
import IxreDor.Display.HotFreqScanPanel;
import IxreDor.Display.HotLookDataPanel;
import IxreDor.Display.HotPacketCountersInterface;
import IxreDor.Display.IonogramFrame;
import IxreDor.Display.LookDataPanel;
import IxreDor.Display.PrefaceGeneralPanel;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.Editors.SSTEditorsStatus;
import IxreDor.Editors.SSTListPanel;
import IxreDor.Editors.SSTManualEditorPanel;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Every override builds new objects on each call, except the cached splash panel and the static
 * descriptors and card array it hands back. A new operation code or processing step usually has to
 * be added to several of the switches below so they stay consistent.
 */
public class BRIRIRIXSpecificForge extends AppSpecificForge
{
  /**
   * Left null until getApplicationSpecificSplashPanel first runs, then reused by later calls to
   * that method; createApplicationSpecificSplashPanel neither reads nor sets it.
   */
  private SplashPanel splashPanel;
  
  /**
   * The null program is a plain SEVProgram built with its no-argument constructor, unlike the
   * empty program, which comes from TestProg.
   */
  protected SEVProgram getApplicationSpecificNullProgram()
    { return new SEVProgram(); }

  protected SEVProgram getApplicationSpecificEmptyProgram()
    { return TestProg.getEmptyProg(); }

  /**
   * The choice of default for each operation code is left entirely to
   * TestProg.getBuiltInDefaultProg.
   */
  protected SEVProgram getApplicationSpecificBuiltInDefaultProgram(
                                                             int operationCode)
    { return TestProg.getBuiltInDefaultProg(operationCode); }

  /**
   * A program counts as empty only when its operation code is OP_CODE_NO_OP; any other operation
   * code, even one without a program behind it, gives false.
   */
  protected boolean isEmptyApplicationSpecificProgram(
                                                     AbstractProgram program)
  {
    if (program.getOperationCode() == BRIRIRIX_Constants.OP_CODE_NO_OP)
      return true;
    else
      return false;
  }

  protected SST getApplicationSpecificEmptySST()
    { return SST.getEmptySST(); }

  protected Campaign getApplicationSpecificEmptyCampaign()
    { return Campaign.getEmptyCampaign(); }

  protected SSTCondition getApplicationSpecificEmptySSTCondition()
    { return new SSTCondition(); }

  /**
   * Maps each of the four operations that have an editor to a new PEP_ dialog owned by
   * parentWindow and reporting to listener.
   */
  protected ProgramEditor getApplicationSpecificProgramEditor(
                                                  int operationCode,
                                                  ProgramEditorListener listener,
                                                  Window parentWindow)
  {
    // Stays null for OP_CODE_NO_OP or any unlisted code, so callers receive null rather than an
    // exception for operations without an editor.
    ProgramEditor editor = null;
    
    switch (operationCode)
    {
      case BRIRIRIX_Constants.OP_CODE_SOUNDING :
        editor = new PEP_Sounding(parentWindow, listener);
        break;
        
      case BRIRIRIX_Constants.OP_CODE_BIT :
        editor = new PEP_BuiltInTest(parentWindow, listener);
        break;
        
      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ :
        editor = new PEP_ChannelEq(parentWindow, listener);
        break;
        
      case BRIRIRIX_Constants.OP_CODE_TRACKER_CAL :
        editor = new PEP_TrackerCal(parentWindow, listener);
        break;
    }
    
    return editor;
  }
  
  /**
   * Returns the static option descriptor shared by all callers for the operation, or null for a
   * code outside the four handled ones; no descriptor is copied.
   */
  protected FD_AbstractOpOption getApplicationSpecificOperationOptionDesc(
                                                                int operationCode)
  {
    FD_AbstractOpOption desc = null;
    
    switch (operationCode)
    {
      case BRIRIRIX_Constants.OP_CODE_SOUNDING :
        desc = FD_OpOptionS.desc;
        break;
        
      case BRIRIRIX_Constants.OP_CODE_BIT :
        desc = FD_OpOptionBIT.desc;
        break;
        
      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ :
        desc = FD_OpOptionCEQ.desc;
        break;
        
      case BRIRIRIX_Constants.OP_CODE_TRACKER_CAL :
        desc = FD_OpOptionTrackerCal.desc;
        break;
    }
    
    return desc;
  }
  
  /**
   * Lazy creation: the first call builds the panel from the current control parameters and every
   * later call returns that same instance, even if Const.getCP() has since changed.
   */
  protected SplashPanel getApplicationSpecificSplashPanel()
  {
    if (splashPanel == null)
      splashPanel = new SplashPanel(Const.getCP());
    
    return splashPanel;
  }
  
  /**
   * Unlike the getter above, this builds a fresh panel on each call and does not touch the cached
   * field.
   */
  protected SplashPanel createApplicationSpecificSplashPanel()
    { return new SplashPanel(Const.getCP()); }

  protected Parser getApplicationSpecificParser(InputStream is)
    { return new Parser(is); }

  protected Framer getApplicationSpecificFramer(OutputStream os)
    { return new Framer(os); }

  /**
   * Delegates to the TimeScale overload with a newly constructed TimeScale, so both paths end in
   * the same PayloadPM constructor.
   */
  protected Payload getApplicationSpecificPayloadPM()
    { return getApplicationSpecificPayloadPM(new TimeScale()); }

  protected PayloadPM getApplicationSpecificPayloadPM(TimeScale time)
    { return new PayloadPM(time); }

  /**
   * Casts the shared control parameters to BRIRIRIX_ControlPar, so this throws ClassCastException
   * if Const.getCP() holds another kind of control parameters.
   */
  protected MultibeamProcessor getApplicationSpecificMultibeamProcessor()
    { return ((BRIRIRIX_ControlPar) Const.<Station>getCP()).getMultibeamProcessor(); }

  /**
   * Picks the writer for a program. Any non-sounding program gets a UMSWriter whatever its output
   * format. A sounding program with its don't-save flag set gets null, which means no product is
   * written. Any other sounding program is routed through the output-format overload below.
   */
  protected AbstractMeasurementWriter getApplicationSpecificWriter(
                                                          AbstractProgram program)
  {
    if (!(program instanceof OpSpec_Sounding))
      return new UMSWriter();
    else
    {
      OpSpec_Sounding op = (OpSpec_Sounding)program;
      
      if (!op.getDontSaveProductEnabled())
        return getApplicationSpecificWriter(program.getOutputFormat());
      else
        return null;
    }
  }
  
  /**
   * Output format codes: 0 gives UMSWriter, 1 gives DFTDopplerDataWriter, 2 and 3 both give
   * IonogramWriter_DPS, and -1 gives null. For example, outputFormat 3 yields an
   * IonogramWriter_DPS, while 4 throws IllegalArgumentException.
   */
  protected AbstractMeasurementWriter getApplicationSpecificWriter(
                                                              int outputFormat)
  {
    AbstractMeasurementWriter dw = null;
    
    switch (outputFormat)
    {
      case 0 :
        dw = new UMSWriter();
        break;
        
      case 1 :
        dw = new DFTDopplerDataWriter();
        break;
        
      case 2 :
      case 3 :
        dw = new IonogramWriter_DPS();
        break;
        
      // no output
      case -1 :
        break;
        
      default :
        throw new IllegalArgumentException("Bad value for outputFormat, " +
                                           outputFormat);
    }
    
    return dw;
  }
  
  /**
   * Builds the operator for one data processing step, reading its tuning values from the global
   * parameters. program may be null; then operation is null too, and the steps that need it fall
   * back to a default.
   */
  protected ScienceDataOperator getApplicationSpecificScienceDataOperator(
                          int dataProcStepNumber, AbstractProgram program,
                          GenGlobalProcessingParameters globalParam,
                          MeasWriterParams writerParams)
  {
    ScienceDataOperator operator = null;
    // This cast requires globalParam to be a CommonGlobalProcessingParameters, so any other
    // implementation fails here with ClassCastException before the step is even looked at.
    CommonGlobalProcessingParameters gp =
                           (CommonGlobalProcessingParameters)globalParam;
    // operation is the program's inner operation object, which the twin-frequency and ionogram
    // cases cast to a concrete operation type.
    AbstractProgram operation = ((program == null) ? null :
                                   (AbstractProgram)program.getOperation());
    
    switch (dataProcStepNumber)
    {
      // Raw data has no operator, so asking for PS_RAW is treated as a caller error rather than
      // returning null.
      case BRIRIRIX_Constants.PS_RAW :
        throw new IllegalArgumentException(
                    "parameter dataProcStepNumber should not be PS_RAW (=0)");
        
      case BRIRIRIX_Constants.PS_AVG_OVER_TIME :
        operator = new AvgOverTime();
        break;
        
      case BRIRIRIX_Constants.PS_RFIM :
        {
          // The reference antenna is taken from the configured RFIM antenna. If that antenna is
          // marked damaged, IxreDor_Util picks another one according to gp.
          int refAntenna = IxreDor_Util.getNotDamagedAntenna(
                                     gp.getRefAntennaForRFIM(), gp);
      
          operator = new RFIM(refAntenna,
                              gp.getThresholdInterferenceForRFIM(),
                              gp.getMaxNumberOfRFIMIterations(),
                              gp.getWindowLengthForRFIM_Hz(),
                              gp.getNumberOfFirstZeroFilledSamples());
        }
        break;
        
      case BRIRIRIX_Constants.PS_DESPIKER :
        operator = new DeSpiker(gp.getMinPeakThreshold_dB(),
                                gp.getMaxDropThreshold_dB(),
                                gp.getMaxSpikeLength_us());
        break;
        
      case BRIRIRIX_Constants.PS_COMPRESSION :
        operator = new PulseCompression_DPS();
        break;
        
      case BRIRIRIX_Constants.PS_CHIP_COMP :
        operator = new ChipCompression();
        break;
        
      case BRIRIRIX_Constants.PS_SUM_COMPLEMENTARY :
        operator = new SumComplementary();
        break;
        
      // Antenna 1 is the requested reference; getNotDamagedAntenna may substitute another one
      // according to gp.
      case BRIRIRIX_Constants.PS_CHANNEL_EQ_CALC :
      {
        int refAntenna = IxreDor_Util.getNotDamagedAntenna(
                                            1, gp);
        
        // History keeping is read only from the full GlobalProcessingParameters; any other
        // CommonGlobalProcessingParameters, such as the offline kind, leaves it false.
        boolean keepHistoryOfCEQFiles = false;
        if (gp instanceof GlobalProcessingParameters)
          keepHistoryOfCEQFiles =
           ((GlobalProcessingParameters)gp).getKeepHistoryOfCEQFilesEnabled();
        
        operator = new ChannelEqualizingCalc(refAntenna, keepHistoryOfCEQFiles,
                                             writerParams);
      }
        break;
        
      case BRIRIRIX_Constants.PS_CHANNEL_EQ_APPL :
        operator = new ChannelEqualizingApply();
        break;

      case BRIRIRIX_Constants.PS_TWIN_FREQ :
        {
          // 0 selects the default twin frequency choice
          int freqSelectedCode = 0;
          
          // The null check is on program, but the cast is on operation, so a non-null program must
          // carry an OpSpec_Sounding operation or this throws ClassCastException. A code of 0 from
          // the operation takes the same no-argument path as a null program.
          if (program != null)
            freqSelectedCode = ((OpSpec_Sounding)operation).getFreqsSelectedCode();
          
          if (freqSelectedCode == 0)
            operator = new TwinFrequencies();
          else
            operator = new TwinFrequencies(freqSelectedCode);
        }
        break;
        
      // Uses the same reference-antenna rule as channel-equalizing calculation, antenna 1 or a
      // substitute, plus the Doppler shift, convolution and antenna-difference threshold settings
      // from gp.
      case BRIRIRIX_Constants.PS_DOPPLER_CALC :
      {
        int refAntenna = IxreDor_Util.getNotDamagedAntenna(
                                                        1, gp);
                                               
        operator = new DopplerCalc(refAntenna,
                                   gp.getApplyDopplerShiftEnabled(),
                                   gp.getApplyDopplerConvolutionEnabled(),
                                 gp.getThresholdAntDifferenceForDopplerData_dB());
      }
        break;
        
      // Precision ranging is chosen only when a program is given and its operation, cast to
      // AbstractReceptionProgram, has ionospheric PGH mode on; a null program always gets the
      // plain IonogramCalc.
      case BRIRIRIX_Constants.PS_IONOGRAM_CALC :
        if ((program != null) &&
            ((AbstractReceptionProgram)operation).getIonoPGHModeEnabled())
          operator = new IonogramCalcWithPrecisionRanging();
        else
          operator = new IonogramCalc();
        break;
        
      default :
        throw new IllegalArgumentException("illegal dataProcStepNumber, " +
                                           dataProcStepNumber);
    }
    
    return operator;
  }
  
  /**
   * Only raw, time-averaged, compressed and complementary-summed steps get a look panel, while
   * Doppler and channel-equalizing calculation get a Doppler panel. Every other step, RFIM for
   * example, throws.
   */
  protected AbstractHotPanel createApplicationSpecificAbstractHotPanel(
                                                        int dataProcStepIdent)
  {
    AbstractHotPanel hotPanel = null;

    switch (dataProcStepIdent)
    {
      case BRIRIRIX_Constants.PS_RAW :
      case BRIRIRIX_Constants.PS_AVG_OVER_TIME :
      case BRIRIRIX_Constants.PS_COMPRESSION :
      case BRIRIRIX_Constants.PS_SUM_COMPLEMENTARY :
        hotPanel = new HotLookDataPanel(Const.getCP());
        break;

      case BRIRIRIX_Constants.PS_DOPPLER_CALC :
        hotPanel = new HotDopplerDataPanel<Station>(Const.getCP());
        break;

      // Channel-equalizing calculation shares the Doppler panel type, which is consistent with
      // getApplicationSpecificDataType mapping this step to DopplerFreqData.
      case BRIRIRIX_Constants.PS_CHANNEL_EQ_CALC :
        hotPanel = new HotDopplerDataPanel<Station>(Const.getCP());
        break;

      default :
        throw new IllegalArgumentException("illegal dataProcStepIdent, " +
                                           dataProcStepIdent);
    }

    return hotPanel;
  }
  
  /**
   * Returns a custom viewer only for sounding at the ionogram step; every other step it accepts
   * returns null. Codes it does not list throw, so the accepted set of steps differs between
   * sounding and channel equalizing.
   */
  protected HotDataViewer getApplicationSpecificCustomDataViewer(
                                                               int opCode,
                                                               int dataProcStepIdent)
  {
    HotDataViewer hotDataViewer = null;
    
    switch (opCode)
    {
      case BRIRIRIX_Constants.OP_CODE_SOUNDING :
      {
        switch (dataProcStepIdent)
        {
          case BRIRIRIX_Constants.PS_RAW :
          case BRIRIRIX_Constants.PS_RFIM :
          case BRIRIRIX_Constants.PS_DOPPLER_CALC :
          case BRIRIRIX_Constants.PS_COMPRESSION :
          case BRIRIRIX_Constants.PS_AVG_OVER_TIME :
          case BRIRIRIX_Constants.PS_TWIN_FREQ :
          case BRIRIRIX_Constants.PS_DESPIKER :
          case BRIRIRIX_Constants.PS_CHIP_COMP :
          case BRIRIRIX_Constants.PS_SUM_COMPLEMENTARY :
          case BRIRIRIX_Constants.PS_CHANNEL_EQ_APPL :
            break;

          // The viewer is looked up in two stages, and either can come back empty: first the
          // client control parameters, then the hot control panel for this opCode. The result
          // stays null if either is missing.
          case BRIRIRIX_Constants.PS_IONOGRAM_CALC :
          {
            HotControlDataPanel hotControlDataPanel = null;

            ClnIxreDor_ControlPar clnCP = Const.getCP().getClnCP();
            if (clnCP != null)
              hotControlDataPanel =
                              clnCP.getHotControlDataPanel(
                                                                        opCode);

            // The viewer is keyed by the fully qualified class name of IonogramFreqData, so that
            // key must match the one under which the panel registered it.
            if (hotControlDataPanel != null)
              hotDataViewer =
                           hotControlDataPanel.getHotViewer(
                                                  IonogramFreqData.class.getName());
          }
            break;

          default :
            throw new IllegalArgumentException("illegal dataProcStepIdent, " +
                                                dataProcStepIdent);
        }
      }
        break;

      // Channel equalizing accepts only its five listed steps and always returns null for them; an
      // ionogram or RFIM step here throws.
      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ :
      {
        switch (dataProcStepIdent)
        {
          case BRIRIRIX_Constants.PS_RAW :
          case BRIRIRIX_Constants.PS_DOPPLER_CALC :
          case BRIRIRIX_Constants.PS_COMPRESSION :
          case BRIRIRIX_Constants.PS_CHANNEL_EQ_CALC :
          case BRIRIRIX_Constants.PS_SUM_COMPLEMENTARY :
            break;

          default :
            throw new IllegalArgumentException("illegal dataProcStepIdent, " +
                                                dataProcStepIdent);
        }
      }
        break;

      default :
        throw new IllegalArgumentException("illegal opCode, " + opCode);
    }

    return hotDataViewer;
  }
  
  /**
   * Operations that do not produce housekeeping data get a science-data payload carrying the
   * operation code. Among housekeeping operations only BIT and tracker calibration have payload
   * types, and any other one throws with the operation's name.
   */
  protected Payload getApplicationSpecificDataProduciblePayload(int opCode)
  {
    if (!AllProcSteps.getOpHousekeepingData(opCode))
      return new PayloadScienceData(opCode);
    else
    {
      if (opCode == BRIRIRIX_Constants.OP_CODE_BIT)
        return new PayloadBIT();
      else if (opCode == BRIRIRIX_Constants.OP_CODE_TRACKER_CAL) 
        return new PayloadTrkCal();
      else
        throw new RuntimeException("illegal operation, " +
                                   AllProcSteps.getOpName(opCode));
    }
  }
  
  protected PayloadStop getApplicationSpecificPayloadStop()
    { return new PayloadStop(); }

  /**
   * Converts the zero-based progIndex into a one-based slot number, so index 0 is sent as program
   * 1 and index 3 as program 4. The schedule, start-program and start-schedule payloads below
   * apply the same +1 shift.
   */
  protected PayloadLoadProg getApplicationSpecificPayloadLoadProg(
                                                      int progIndex,
                                                      AbstractProgram program)
    { return new PayloadLoadProg(progIndex+1, program); }

  protected PayloadStartProg getApplicationSpecificPayloadStartProg(
                                                                  int progIndex)
    { return new PayloadStartProg(progIndex+1); }

  protected PayloadLoadSchedule getApplicationSpecificPayloadLoadSchedule(
                                                              int schedIndex,
                                                              Schedule schedule)
    { return new PayloadLoadSchedule(schedIndex+1, schedule); }

  protected PayloadStartSchedule getApplicationSpecificPayloadStartSchedule(
                                                                  int schedIndex)
    { return new PayloadStartSchedule(schedIndex+1); }

  protected PayloadAddSST getApplicationSpecificPayloadAddSST(AbstractSST sst)
    { return new PayloadAddSST(sst); }
  
  /**
   * Bulk SST loading is not offered here; any call throws RuntimeException instead of returning a
   * payload.
   */
  protected Payload getApplicationSpecificPayloadBulkSSTs(SSTs ssts)
    { throw new RuntimeException("illegal call"); }
  
  protected PayloadFlushSSTQueue getApplicationSpecificPayloadFlushSSTQueue()
    { return new PayloadFlushSSTQueue(); }
  
  protected VProgramPar getApplicationSpecificProgramPar()
    { return new VProgramPar(); }

  /**
   * Without a version argument the newer SEVHKData type is returned, the same type as version 2 in
   * the overload below.
   */
  protected Upgradeable getApplicationSpecificNotVersionedSEHKData()
    { return new SEVHKData(); }
  
  /**
   * Version 1 gives SEHKData and version 2 gives SEVHKData. Versions missing from UMSH_VERSIONS
   * are rejected before the switch with an "is illegal" message.
   */
  protected Upgradeable getApplicationSpecificNotVersionedSEHKData(int version)
  {
    // Arrays.binarySearch is only reliable on a sorted array, so BRIRIRIX_Constants.UMSH_VERSIONS
    // must be kept in ascending order. A version that passes this check but has no case below
    // still throws, with a different message.
    if (Arrays.binarySearch(BRIRIRIX_Constants.UMSH_VERSIONS, version) < 0)
      throw new IllegalArgumentException("UMSH version " + version +
                                         " is illegal");
    
    Upgradeable uumshData= null;
    switch (version)
    {
      case 1 :
        uumshData = new SEHKData();
        break;
        
      case 2 :
        uumshData = new SEVHKData();
        break;
        
      default :
        throw new IllegalArgumentException("UMSH version " + version +
                                           " is not described here");
    }
    
    return uumshData;
  }
  
  protected ProgramPar getApplicationSpecificNotVersionedProgramPar()
    { return new ProgramPar(); }
  
  /**
   * Version 3 gives ProgramParV3 and version 4 gives ProgramParV4. For example, version 4 passes
   * the list check only if PROGRAM_VERSIONS contains 4, and then reaches the second case.
   */
  protected AbstractProgramPar getApplicationSpecificVersionedProgramPar(
                                                                    int version)
  {
    // Arrays.binarySearch needs BRIRIRIX_Constants.PROGRAM_VERSIONS in ascending order. The same list
    // is checked in the program and operation factories, and all three switches must stay in step
    // with it.
    if (Arrays.binarySearch(BRIRIRIX_Constants.PROGRAM_VERSIONS, version) < 0)
      throw new IllegalArgumentException("Program version " + version +
                                         " is illegal");
    AbstractProgramPar programPar = null;
    
    switch (version)
    {
      case 3 :
        programPar = new ProgramParV3();
        break;
        
      case 4 :
        programPar = new ProgramParV4();
        break;
        
      default :
        throw new IllegalArgumentException("ProgramPar version " + version +
                                           " is not described here");
    }
    
    return programPar;
  }
  
  /**
   * Both versions build a five-slot array with the same layout. Slot 1 holds the sounding
   * operation (V3 or current form), slot 2 built-in test, slot 3 channel equalizing and slot 4
   * tracker calibration.
   */
  protected FieldStruct[] getApplicationSpecificProgramOperations(int version)
  {
    if (Arrays.binarySearch(BRIRIRIX_Constants.PROGRAM_VERSIONS, version) < 0)
      throw new IllegalArgumentException("program version " + version +
                                         " is illegal");
    // Only slot 1 is addressed through this constant; slots 2 to 4 use literal indices.
    final int OPERATION_INDEX = 1;
    // Slot 0 is never assigned in either case, so the returned array always holds null at index 0.
    FieldStruct[] structs = null;
    
    switch (version)
    {
      case 3 :
        structs = new FieldStruct[5];
        structs[OPERATION_INDEX] = new OpSpec_SoundingV3();
        structs[2] = new OpSpec_BuiltInTest();
        structs[3] = new OpSpec_ChannelEq();
        structs[4] = new OpSpec_TrackerCal();
        break;
        
      case 4 :
        structs = new FieldStruct[5];
        structs[OPERATION_INDEX] = new OpSpec_Sounding();
        structs[2] = new OpSpec_BuiltInTest();
        structs[3] = new OpSpec_ChannelEq();
        structs[4] = new OpSpec_TrackerCal();
        break;
        
      default :
        throw new IllegalArgumentException("program version " + version +
                                           " is not described here");
    }
           
    return structs;
  }
  
  /**
   * The order is fixed: BIT data at index 0 and tracker calibration data at index 1, matching the
   * order in getApplicationSpecificVHKData.
   */
  protected FieldStruct[] getApplicationSpecificHKData()
  {
    FieldStruct[] hkData = new FieldStruct[2];
    hkData[0] = new BITDataV1();
    hkData[1] = new TrkCalDataV1();
    
    return hkData;
  }
  
  protected ProField[] getApplicationSpecificVHKData()
  {
    ProField[] hkData = new ProField[2];
    hkData[0] = new SEVBITData();
    hkData[1] = new SEVTrkCalData();
    
    return hkData;
  }
  
  protected FD_OperationCode getApplicationSpecificOperationCodeDesc()
    { return FD_OperationCode.desc; }

  protected FD_ProgramVersion getApplicationSpecificProgramVersionDesc()
    { return FD_ProgramVersion.desc; }

  /**
   * Reports a single program version, 3.
   */
  protected int[] getApplicationSpecificProgramVersions()
    { return new int[]{3}; }

  protected FD_PrefaceVersion getApplicationSpecificPrefaceVersionDesc()
    { return FD_PrefaceVersion.desc; }

  /**
   * One fresh instance of each program version class, V3 first and V4 second.
   */
  protected ProField[] getApplicationSpecificVersionedPrograms()
    { return new ProField[]{new ProgramV3(), new ProgramV4()}; }

  protected ProField[] getApplicationSpecificVersionedPrefaces()
    { return new ProField[]{new PrefaceV1(), new Preface()}; }

  /**
   * Builds both preface versions and trims each with deleteFieldsAfter("PR"), so only the fields
   * up to the one labelled "PR" remain.
   */
  protected ProField[] getApplicationSpecificShortenedVersionedPrefaces()
  {
    PrefaceV1 prefaceV1 = new PrefaceV1();
    Preface preface = new Preface();
    
    prefaceV1.deleteFieldsAfter("PR");
    preface.deleteFieldsAfter("PR");
    
    return new ProField[]{prefaceV1, preface};
  }

  protected AbstractProgram getApplicationSpecificProgram()
    { return new MeasProgram(); }

  protected AbstractProgram getApplicationSpecificVersionedProgram(int version)
  {
    if (Arrays.binarySearch(BRIRIRIX_Constants.PROGRAM_VERSIONS, version) < 0)
      throw new IllegalArgumentException("Program version " + version +
                                         " is illegal");
    AbstractProgram program = null;
    
    switch (version)
    {
      case 3 :
        program = new ProgramV3();
        break;
        
      case 4 :
        program = new ProgramV4();
        break;
        
      default :
        throw new IllegalArgumentException("Program version " + version +
                                           " is not described here");
    }
    
    return program;
  }

  protected UniPreface getApplicationSpecificPreface()
    { return new Preface(); }

  /**
   * Version 1 gives PrefaceV1 and version 2 gives PrefaceV2. The method returns straight from the
   * switch, so no local variable is needed.
   */
  protected UniPreface getApplicationSpecificVersionedPreface(int version)
  {
    // Arrays.binarySearch needs BRIRIRIX_Constants.PREFACE_VERSIONS sorted ascending. Only versions 1
    // and 2 can be built here, so any other listed version still throws.
    if (Arrays.binarySearch(BRIRIRIX_Constants.PREFACE_VERSIONS, version) < 0)
      throw new IllegalArgumentException("Preface version " + version +
                                         " is illegal");
    
    switch (version)
    {
      case 1 :
        return new PrefaceV1();
        
      case 2 :
        return new PrefaceV2();
        
      default :
        throw new IllegalArgumentException("Preface version " + version +
                                           " is not described here");
    }
  }

  protected PacketPreface getApplicationSpecificEmptyPacketPreface()
    { return new PacketPreface(); }
  
  /**
   * psVer and rfilVer are accepted but not passed to the PacketPreface constructor, so only the
   * start time, schedule and program numbers, program and processing description shape the result.
   */
  protected PacketPreface getApplicationSpecificPacketPreface(int psVer,
                   int rfilVer, TimeScale startTime, int schedNumber,
                   int progNumber, AbstractProgram program,  ESCAppDataProcessing dp)
    { return new PacketPreface(startTime, schedNumber, progNumber, program, dp); }
  
  protected SEVPreface getApplicationSpecificEmptyPreface()
    { return new SEVPreface(); }

  protected SEVPreface getApplicationSpecificEmptyShortenedPreface()
    { return new SEVPreface(true); }
  
  /**
   * Unwraps the packet preface carried by the data packet header and hands it to the private
   * builder below.
   */
  protected SEVPreface getApplicationSpecificPreface(DataPacketHeader dph,
                                                     GenGlobalProcessingParameters gp)
    { return getApplicationSpecificPreface(dph.getPreface(), gp); }

  /**
   * Turns a packet-level preface into a science preface. It copies the program's processing step
   * identifiers into the packet's applied-step array, reads how many steps the ESC applied, and
   * builds an SEVPreface from them.
   */
  private SEVPreface getApplicationSpecificPreface(
                                          AbstractPacketPreface packetPreface,
                                          GenGlobalProcessingParameters gp)
  {
    // The cast requires the packet preface to be a ProField; an unset preface is rejected before
    // any of its fields are read.
    if (!((ProField)packetPreface).isValueSet())
      throw new IllegalArgumentException("packetPreface is not set");
    
    // Step identifiers of the program's whole processing chain with no-op entries left out.
    int[] allProcteps = packetPreface.getProgram().
                              getAllDataProcessing().getOperatorIdentsWithoutNoOp();
    int[] appliedProcSteps = packetPreface.getAppliedProcSteps();
    
    // Copies appliedProcSteps.length entries from the program's step list into the array the
    // packet preface returned, overwriting what it held. allProcteps must be at least that long,
    // or arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(allProcteps, 0, appliedProcSteps, 0, appliedProcSteps.length);
    ESCAppDataProcessing escDP = ((PacketPreface)packetPreface).getESCAppDataProcessing();
    // One less than the operator count of the ESC processing description; for example, 4 operators
    // give 3 steps counted as applied in the ESC.
    int numberOfStepsAppInESC = escDP.getNumberOfOperators() - 1;
    
    return getApplicationSpecificPreface(0, 0,
                                         packetPreface.getStartTime(),
                                         packetPreface.getSchedNumber(),
                                         packetPreface.getProgNumber(),
                                         packetPreface.getProgram(),
                                         appliedProcSteps,
                                         numberOfStepsAppInESC, gp);
  }
  
  /**
   * psVer and rfilVer are not used; the fields are written into a new Preface, with false as its
   * first constructor argument, which is then stored in a new SEVPreface wrapper.
   */
  private SEVPreface getApplicationSpecificPreface(int psVer, int rfilVer,
                                                   TimeScale startTime,
                                                   int schedNumber,
                                                   int progNumber,
                                                   AbstractProgram program,
                                                   int[] appProcSteps,
                                                   int numberOfStepsAppInESC,
                                                   GenGlobalProcessingParameters gp)
  {
    SEVPreface preface = new SEVPreface();
    Preface pref = new Preface(false,startTime, schedNumber, progNumber,
                               program, appProcSteps, numberOfStepsAppInESC, gp);
    preface.putPreface(pref);

    return preface;
  }
  
  /**
   * Builds a preface without a received packet. It passes true as the first Preface argument, a
   * new TimeScale, schedule and program numbers of 1, zero steps applied in the ESC, and the
   * global processing parameters of the shared control parameters.
   */
  protected SEVPreface getApplicationSpecificFakedPreface(
                                                         AbstractProgram program,
                                                         int[] appProcSteps)
  {
    SEVPreface preface = new SEVPreface();
    Preface pref = new Preface(true,
                               new TimeScale(), 1, 1, program, appProcSteps, 0,
                               Const.getCP().getGlobalProcessingParameters());
    preface.putPreface(pref);

    return preface;
  }

  /**
   * opCode is ignored; every operation gets the same empty general header.
   */
  protected DataPacketGenHeader getApplicationSpecificEmptyDataPacketGenHeader(
                                                                     int opCode)
     { return new DataPacketGenHeader(); }
  
  /**
   * opCode is ignored and the header is built from fixed constructor values; the checked
   * IllegalDataFieldException is rethrown unchecked.
   */
  protected DataPacketGenHeader getApplicationSpecificDefaultDataPacketGenHeader(
                                                                      int opCode)
  {
    try
    {
      return new DataPacketGenHeader(1L, 0L, 1, 1L, 1000);
    }
    catch (IllegalDataFieldException e)
    {
      // this code should be never executed if DataPacketGenHeader is not broken
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Picks the empty group header type from the class of the program's operation. Sounding gets an
   * S look header, while channel equalizing and tracker calibration both get the CEQ look header.
   * Built-in test and any other type throw RuntimeException.
   */
  protected DataPacketGroupHeader getApplicationSpecificEmptyDataPacketGroupHeader(
                                                               AbstractProgram program)
  {
    if (program.getOperation() instanceof OpSpec_Sounding)
      return new DataPacketSLookHeader();
    else
    {
      if (program.getOperation() instanceof OpSpec_ChannelEq)
        return new DataPacketCEQLookHeader();
      else
      {
        if (program.getOperation() instanceof OpSpec_TrackerCal)
          return new DataPacketCEQLookHeader();
        else if (program.getOperation() instanceof OpSpec_BuiltInTest)
          throw new RuntimeException("not implemented for " +
                                     program.getOperation().getClass().getName());
        else
          throw new RuntimeException("unknown program type " +
                                     program.getOperation().getClass().getName());
      }
    }
  }

  /**
   * Fills a group header for a look. It starts from the empty header for this packet and sets the
   * start offset. For reception operations it also writes gain code, saturation, suggested
   * frequency, polarization and code, and then calls calcOffset.
   */
  protected DataPacketGroupHeader getApplicationSpecificDataPacketGroupHeader(
                                            DataPacketHeader dph,
                                            int groupStartOffset_ms,
                                            int attenuation, int saturation,
                                            long frequency, int polarization, int code)
  {
    // getEmptyDataPacketGroupHeader is inherited; it takes the packet header rather than a
    // program, so the type chosen depends on that packet's preface.
    DataPacketGroupHeader dpgh = getEmptyDataPacketGroupHeader(dph);

    dpgh.putStartOffset_ms(groupStartOffset_ms);
    
    AbstractProgram operation = (AbstractProgram)dph.getPreface().
                                                     getProgram().getOperation();
    
    // The casts below require a reception operation's group header to be a DataPacketLookHeader,
    // or a ClassCastException is thrown.
    if (operation instanceof OpSpec_AbstractGeneralReception)
    {
      // The restricted-frequency flag is cleared only for operations that are not listen-only; for
      // listen-only ones it is left as the empty header had it.
      if (!((DataPacketLookHeader)dpgh).isListenOnlyOperation())
        ((DataPacketLookHeader)dpgh).putRestrictedFreqFlag(false);

      ((DataPacketLookHeader)dpgh).putRxGainCode(attenuation);
      ((DataPacketLookHeader)dpgh).putSaturation(saturation);
      ((DataPacketLookHeader)dpgh).putSuggestedFrequency_Hz(frequency);
      ((DataPacketLookHeader)dpgh).putPolarization(polarization);
      ((DataPacketLookHeader)dpgh).putCode(code);
          
    }
    
    // Called once every field has been written, in both reception and non-reception cases.
    dpgh.calcOffset();
         
    return dpgh;
  }
  
  /**
   * Same steps as the overload above, but without gain code and saturation, so those fields keep
   * the values of the empty header.
   */
  protected DataPacketGroupHeader getApplicationSpecificDataPacketGroupHeader(
                                              DataPacketHeader dph,
                                              int groupStartOffset_ms,
                                              long frequency, int polarization,
                                              int code)
  {
    DataPacketGroupHeader dpgh = getEmptyDataPacketGroupHeader(dph);

    dpgh.putStartOffset_ms(groupStartOffset_ms);
    
    AbstractProgram operation = (AbstractProgram)dph.getPreface().
                                                        getProgram().getOperation();
    
    if (operation instanceof OpSpec_AbstractGeneralReception)
    {
      if (!((DataPacketLookHeader)dpgh).isListenOnlyOperation())
        ((DataPacketLookHeader)dpgh).putRestrictedFreqFlag(false);
        
      ((DataPacketLookHeader)dpgh).putSuggestedFrequency_Hz(frequency);
      ((DataPacketLookHeader)dpgh).putPolarization(polarization);
      ((DataPacketLookHeader)dpgh).putCode(code);
      
    }
    
    dpgh.calcOffset();
         
    return dpgh;
  }

  /**
   * Only sounding and channel-equalizing packet types have headers; any other packet type throws
   * RuntimeException instead of returning null.
   */
  protected DataPacketHeader getApplicationSpecificEmptyDataPacketHeader(
                                                              int packetType)
  {
    DataPacketHeader dph = null;
    
    switch (packetType)
    {
      // sounding data packet
      case BRIRIRIX_Constants.S_DATA :
        dph = new SDataPacketHeader();
        break;
        
      // channel equalization data packet
      case BRIRIRIX_Constants.CEQ_DATA :
        dph = new CEQDataPacketHeader();
        break;
        
      default :
        throw new RuntimeException("illegal/unknown data packet type, " +
                                    packetType);
    }
    
    return dph;
  }

  protected MeasHeader getApplicationSpecificMeasHeader()
    { return new MeasHeader(); }
  
  /**
   * Wraps a science preface and a general measurement header into a MeasHeader; a checked field
   * error becomes an unchecked RuntimeException.
   */
  protected MeasHeader getApplicationSpecificMeasHeader(AbstractScPreface preface,
                                                        MeasGenHeader genHeader)
  {
    try
    {
      return new MeasHeader(preface, genHeader);
    }
    catch (IllegalDataFieldException ex)
    {
      // this code should be never executed if MeasHeader/MeasGenHeader
      // classes are not broken
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * Chooses a group header for a reception operation from the data type the preface reports.
   * Time-domain or time-averaged data get a LookHeader. Any other data gets an HRFreqGroupHeader
   * if the preface marks high-resolution frequency groups, or else a FreqGroupHeader, each with an
   * empty list.
   */
  protected GeneralDataGroupHeader createApplicationSpecificDataGroupHeader(
                                              AbstractScPreface pref,
                                              long groupNumber,
                                              long startOffset_ms,
                                              int freqOffset,
                                              boolean restrictedFreq,
                                              long startHeight_m,
                                              int saturation, int[][] mpa)
  {
    UniPreface uniPref = pref.getUniPreface();
    
    if (uniPref.getOperation() instanceof OpSpec_AbstractGeneralReception)
    {
      // isAvgOverTimeData is only on Preface, so this cast is reached only when the data is not
      // time-domain, and it requires the UniPreface to be a BRIRIRIX Preface.
      if (uniPref.isTimeDomainData() || ((Preface)uniPref).isAvgOverTimeData())
        return new LookHeader(pref, groupNumber, startOffset_ms,
                                 freqOffset, restrictedFreq, saturation);
      else
      {
        // startHeight_m is passed only to the high-resolution header; the plain FreqGroupHeader
        // and LookHeader never receive it.
        if (uniPref.isHRFrequencyGroupData())
          return new HRFreqGroupHeader(pref, groupNumber, startOffset_ms,
                                       freqOffset, restrictedFreq,
                                       startHeight_m, saturation, mpa,
                                       new LinkedList());
        else
          return new FreqGroupHeader(pref, groupNumber, startOffset_ms,
                                     freqOffset, restrictedFreq,
                                     saturation, mpa, new LinkedList());
      }
    }
    else
      throw new RuntimeException("unsupported preface class " +
                                       uniPref.getOperation().getClass().getName());
  }
  
  /**
   * The test order is the reverse of the overload above: Doppler or ionogram data get frequency
   * headers and every other data type falls to LookHeader. This overload also passes
   * attenuation_dB to each header.
   */
  protected GeneralDataGroupHeader createApplicationSpecificDataGroupHeader(
                                              AbstractScPreface pref,
                                              long groupNumber,
                                              long startOffset_ms,
                                              int freqOffset,
                                              boolean restrictedFreq,
                                              long startHeight_m,
                                              int attenuation_dB,
                                              int saturation, int[][] mpa)
  {
    UniPreface uniPref = pref.getUniPreface();
    
    if (uniPref.getOperation() instanceof OpSpec_AbstractGeneralReception)
    {
      if (uniPref.isDopplerData() || uniPref.isIonogramData())
      {
        if (uniPref.isHRFrequencyGroupData())
          return new HRFreqGroupHeader(pref, groupNumber, startOffset_ms,
                                       freqOffset, restrictedFreq, startHeight_m,
                                       attenuation_dB, saturation, mpa,
                                       new LinkedList());
        else
          return new FreqGroupHeader(pref, groupNumber, startOffset_ms,
                                     freqOffset, restrictedFreq,
                                     attenuation_dB, saturation, mpa,
                                     new LinkedList());
      }
      else
        return new LookHeader(pref, groupNumber, startOffset_ms, freqOffset,
                              restrictedFreq, attenuation_dB, saturation);
    }
    else
      throw new RuntimeException("unsupported preface class " +
                                       uniPref.getOperation().getClass().getName());
  }
  
  /**
   * Parses one data group from data starting at offset. The header is cast to LookHeader for look
   * data and to ReceptionDataGroupHeader for Doppler or ionogram data, so the header type must
   * match the preface's data type.
   */
  protected GeneralDataGroup createApplicationSpecificDataGroup(
                                             GeneralDataGroupHeader groupHeader,
                                             byte[] data, int offset,
                                             boolean fromESC)
  {
    try
    {
      // The cast assumes the header's preface is a BRIRIRIX Preface. The data-type tests run in
      // order, with time-domain or averaged data first, so each type reads its bytes from the
      // given offset.
      Preface preface = (Preface)groupHeader.getPreface().getUniPreface();

      if (preface.isTimeDomainData() || preface.isAvgOverTimeData())
        return new Look((LookHeader)groupHeader, data, offset, fromESC);
      else if (preface.isDopplerData())
        return new DopplerFreqData((ReceptionDataGroupHeader)groupHeader,
                                                             data, offset);
      else if (preface.isIonogramData())
        return new IonogramFreqData((ReceptionDataGroupHeader)groupHeader,
                                                                data, offset);
      else
        throw new RuntimeException("Unknown data type. Operation code " +
                                    preface.getProgram().getOperationCode());
    }
    catch (IllegalDataFieldException e)
    {
      // this code should be never executed if GeneralDataGroupHeader
      // class is not broken
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Same data-type dispatch as the header-based overload, but each group is built from the preface
   * alone, and no fromESC flag reaches Look.
   */
  protected GeneralDataGroup createApplicationSpecificDataGroup(
                                    AbstractScPreface pref, byte[] data,
                                    int offset)
  {
    Preface preface = (Preface)pref.getUniPreface();
    
    try
    {
      if (preface.isTimeDomainData() || preface.isAvgOverTimeData())
        return new Look(pref, data, offset);
      else if (preface.isDopplerData())
        return new DopplerFreqData(pref, data, offset);
      else if (preface.isIonogramData())
        return new IonogramFreqData(pref, data, offset);
      else
        throw new RuntimeException("unknown data type. Operation code " +
                                   pref.getProgram().getOperationCode());
    }
    catch (IllegalDataFieldException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds a Look directly from complex samples, where re_im holds the real and imaginary parts.
   */
  protected Look createApplicationSpecificLook(LookHeader lookHeader,
                                               double[][] re_im)
    { return new Look(lookHeader, re_im); }

  /**
   * Reading input as a CCSDS stream is always turned off for this application.
   */
  protected boolean getApplicationSpecificReadCCSDSStreamEnabled()
    { return false; }

  /**
   * In an online environment the counters come from the central panel of the client control
   * parameters, which are cast to ClnBRIRIRIX_ControlPar. Offline the result is null, so callers
   * get no counters interface.
   */
  protected HotPacketCountersInterface getApplicationSpecificHotPacketCountersInterface()
  {
    IxreDor_ControlPar cp = Const.getCP();

    if (cp.isOnlineEnv())
      return ((ClnBRIRIRIX_ControlPar)cp.getClnCP()).getCentralPanel().
                                                    hotPacketCountersPanel;
    else
      return null;
  }
  
  /**
   * OP_CODE_NO_OP is accepted but has no index descriptor and yields null; codes outside the five
   * listed ones throw.
   */
  protected FieldDesc getApplicationSpecificDPIndexFieldDesc(int opCode)
  {
    FieldDesc fieldDesc = null;
    
    switch (opCode)
    {
      case BRIRIRIX_Constants.OP_CODE_NO_OP :
        break;
        
      case BRIRIRIX_Constants.OP_CODE_SOUNDING :
        fieldDesc = FD_SoundingDPIndex.desc;
        break;
        
      case BRIRIRIX_Constants.OP_CODE_BIT :
        fieldDesc = FD_BITDPIndex.desc;
        break;
        
      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ :
        fieldDesc = FD_CEQDPIndex.desc;
        break;
        
      case BRIRIRIX_Constants.OP_CODE_TRACKER_CAL :
        fieldDesc = FD_TrackerCalDPIndex.desc;
        break;
        
      default :
        throw new IllegalArgumentException("opCode value, " + opCode +
                                           ", is illegal");
    }
    
    return fieldDesc;
  }
  
  /**
   * Lists the class names of the data types an operation produces, in a fixed order per operation.
   * For example, sounding gives Look, DopplerFreqData, IonogramFreqData, and channel equalizing
   * gives the first two.
   */
  protected String[] getApplicationSpecificDataTypeNames(int operationCode)
  {
    // Accepts codes from 0 to getNumberOfOperations() - 1; a code equal to that count is rejected,
    // which keeps the name lookup in the next check inside the array.
    if ((operationCode < 0) || (operationCode >= Const.getNumberOfOperations()))
      throw new IllegalArgumentException("operation code " + operationCode +
                                         " is illegal");

    // An operation in range that produces no data throws here, so the switch sees only
    // data-producing operations; any that is not among the four cases still reaches the default.
    if (!AllProcSteps.getOpProduceData(operationCode))
      throw new IllegalArgumentException(Const.getOperationNames()[operationCode]
                                         + " does not produce any data");

    String[] dataTypeNames = null;

    switch (operationCode)
    {
      case BRIRIRIX_Constants.OP_CODE_SOUNDING :
        dataTypeNames = new String[]{Look.class.getName(),
                                     DopplerFreqData.class.getName(),
                                     IonogramFreqData.class.getName()};
        break;

      case BRIRIRIX_Constants.OP_CODE_BIT :
        dataTypeNames = new String[]{BITData.class.getName()};
        break;

      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ :
        dataTypeNames = new String[]{Look.class.getName(),
                                     DopplerFreqData.class.getName()};
        break;

      case BRIRIRIX_Constants.OP_CODE_TRACKER_CAL :
        dataTypeNames = new String[]{TrkCalData.class.getName()};
        break;

      default :
        throw new IllegalArgumentException("illegal operationCode, " +
                                           operationCode);
    }

    return dataTypeNames;
  }

  /**
   * Builds fresh hot panels per call, with the same validation as
   * getApplicationSpecificDataTypeNames. The array lengths match that method for each code: three
   * for sounding, two for channel equalizing, one for BIT and one for tracker calibration.
   */
  protected AbstractHotPanel[] createApplicationSpecificHotDataPanels(
                                                            int operationCode)
  {
    if ((operationCode < 0) || (operationCode >= Const.getNumberOfOperations()))
      throw new IllegalArgumentException("operation code " + operationCode +
                                         " is illegal");

    if (!AllProcSteps.getOpProduceData(operationCode))
      throw new IllegalArgumentException(Const.getOperationNames()[operationCode]
                                         + " does not produce any data");

    AbstractHotPanel[] hotPanels = null;

    switch (operationCode)
    {
      // The third sounding entry is a frequency-scan panel that wraps an ionogram panel and an
      // echogram panel as its accumulative sub-panels.
      case BRIRIRIX_Constants.OP_CODE_SOUNDING :
        hotPanels = new AbstractHotPanel[]{new HotLookDataPanel(Const.getCP()),
          new HotDopplerDataPanel<Station>(Const.getCP()),
          new HotFreqScanPanel(Const.getCP(),
          new AbstractAccumulativeHotPanel[]{new HotIonogramPanelDigisonde(Const.getCP()),
                                             new HotEchogramPanel(Const.getCP())})
                                               };
        break;

      case BRIRIRIX_Constants.OP_CODE_BIT :
        hotPanels = new AbstractHotPanel[]{new HotBITDataPanel(Const.getCP())};
        break;

      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ :
        hotPanels = new AbstractHotPanel[]{new HotLookDataPanel(Const.getCP()),
          new HotDopplerDataPanel<Station>(Const.getCP())};
        break;

      case BRIRIRIX_Constants.OP_CODE_TRACKER_CAL :
        hotPanels = new AbstractHotPanel[]{new HotTrkCalDataPanel(Const.getCP())};
        break;

      default :
        throw new IllegalArgumentException("illegal operationCode, " +
                                           operationCode);
    }

    return hotPanels;
  }

  /**
   * Browse panels are checked and sized the same way as the hot panels: three for sounding, two
   * for channel equalizing, one each for BIT and tracker calibration.
   */
  protected AbstractBrowsePanel[] createApplicationSpecificBrowseDataPanels(
                                    int operationCode)
  {
    if ((operationCode < 0) || (operationCode >= Const.getNumberOfOperations()))
      throw new IllegalArgumentException("operation code " + operationCode +
                                         " is illegal");

    if (!AllProcSteps.getOpProduceData(operationCode))
      throw new IllegalArgumentException(Const.getOperationNames()[operationCode]
                                         + " does not produce any data");

    AbstractBrowsePanel[] browsePanels = null;
    IxreDor_ControlPar cp = Const.getCP();

    switch (operationCode)
    {
      // Each of the three sounding entries gets its own group and echogram panel instances, so no
      // sub-panel is shared between entries.
      case BRIRIRIX_Constants.OP_CODE_SOUNDING :
        browsePanels = new AbstractBrowsePanel[]{
                          new BrowseSoundingDataPanel(new BrowseGroupDataPanel(cp),
                                                      new BrowseEchogramPanel(cp)),
                          new BrowseSoundingDataPanel(new BrowseGroupDataPanel(cp),
                                                      new BrowseEchogramPanel(cp)),
                          new BrowseSoundingDataPanel(new BrowseGroupDataPanel(cp),
                                                      new BrowseEchogramPanel(cp))};
        break;

      case BRIRIRIX_Constants.OP_CODE_BIT :
        browsePanels = new AbstractBrowsePanel[]{new BrowseBITDataPanel(null,
                                                                        Const.getCP())};
        break;

      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ :
        browsePanels = new AbstractBrowsePanel[]{
                         new BrowseSoundingDataPanel(new BrowseGroupDataPanel(cp),
                                                     new BrowseEchogramPanel(cp)),
                         new BrowseSoundingDataPanel(new BrowseGroupDataPanel(cp),
                                                     new BrowseEchogramPanel(cp))};
        break;

      case BRIRIRIX_Constants.OP_CODE_TRACKER_CAL :
        browsePanels = new AbstractBrowsePanel[]{new BrowseTrkCalDataPanel(null,
                                                                        Const.getCP())};
        break;

      default :
        throw new IllegalArgumentException("illegal operationCode, " +
                                           operationCode);
    }

    return browsePanels;
  }

  protected String[] getApplicationSpecificGroupDataTypeNames()
    { return new String[]{Look.class.getName(),
                          DopplerFreqData.class.getName()}; }
  
  /**
   * Both panels share one control parameters object, and each is created with null as its first
   * constructor argument.
   */
  protected DataPanelInterface[] createApplicationSpecificGroupDataPanels()
  {
    BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar) Const.<Station>getCP();
    DataPanelInterface[] panels = new DataPanelInterface[]
                       {new LookDataPanel(null, cp), new DopplerDataPanel(null, cp)};
    
    return panels;
  }
  
  /**
   * Maps an operation and processing step to the class of data that step produces, by scanning
   * fixed step lists. For example, sounding with PS_DOPPLER_CALC gives DopplerFreqData, while
   * channel equalizing with PS_IONOGRAM_CALC throws.
   */
  protected Class getApplicationSpecificDataType(int operationCode,
                                                 int processingStepCode)
  {
    if ((operationCode < 0) || (operationCode >= Const.getNumberOfOperations()))
      throw new IllegalArgumentException("operation code " + operationCode +
                                         " is illegal");

    if (!AllProcSteps.getOpProduceData(operationCode))
      throw new IllegalArgumentException(Const.getOperationNames()[operationCode]
                                         + " does not produce any data");

    // Steps whose output is still look, time-domain data; the list includes twin frequency and
    // time averaging along with the raw step.
    int[] lookDataStepIdents = new int[]
                   {BRIRIRIX_Constants.PS_RAW, BRIRIRIX_Constants.PS_CHANNEL_EQ_APPL, BRIRIRIX_Constants.PS_RFIM,
                    BRIRIRIX_Constants.PS_DESPIKER, BRIRIRIX_Constants.PS_COMPRESSION,
                    BRIRIRIX_Constants.PS_SUM_COMPLEMENTARY, BRIRIRIX_Constants.PS_TWIN_FREQ,
                    BRIRIRIX_Constants.PS_AVG_OVER_TIME};
    int[] dopplerDataStepIdents = new int[] {BRIRIRIX_Constants.PS_DOPPLER_CALC, BRIRIRIX_Constants.PS_CHIP_COMP};
    int[] ionogramDataStepIdents = new int[] {BRIRIRIX_Constants.PS_IONOGRAM_CALC};
    int[] ceqDataStepIdents = new int[] {BRIRIRIX_Constants.PS_CHANNEL_EQ_CALC};
    Class dataClass;

    // Only sounding and channel equalizing are handled; BIT or tracker calibration pass the
    // earlier checks but land in the default and throw.
    switch (operationCode)
    {
      case BRIRIRIX_Constants.OP_CODE_SOUNDING :
        if (Search.scan(lookDataStepIdents, processingStepCode) >= 0)
          dataClass = Look.class;
        else if (Search.scan(dopplerDataStepIdents, processingStepCode) >= 0)
          dataClass = DopplerFreqData.class;
        else if (Search.scan(ionogramDataStepIdents, processingStepCode) >= 0)
          dataClass = IonogramFreqData.class;
        else
          throw new IllegalArgumentException("Illegal step ident, " +
                                             processingStepCode +
                                             " for operation code " +
                                             operationCode);
        break;

      // Channel-equalizing calculation is mapped to DopplerFreqData, the same class as the Doppler
      // steps, and the ionogram list is never consulted for this operation.
      case BRIRIRIX_Constants.OP_CODE_CHANNEL_EQ :
        if (Search.scan(lookDataStepIdents, processingStepCode) >= 0)
          dataClass = Look.class;
        else if (Search.scan(dopplerDataStepIdents, processingStepCode) >= 0)
          dataClass = DopplerFreqData.class;
        else if (Search.scan(ceqDataStepIdents, processingStepCode) >= 0)
          dataClass = DopplerFreqData.class;
        else
          throw new IllegalArgumentException("Illegal step ident, " +
                                             processingStepCode +
                                             " for operation code " +
                                             operationCode);
        break;

      default :
        throw new IllegalArgumentException("operationCode value, " +
                                           operationCode + ", is not found");
    }

    return dataClass;
  }

  /**
   * Delegates to getApplicationSpecificDataType, so it throws in the same cases and otherwise
   * returns the fully qualified class name.
   */
  protected String getApplicationSpecificDataTypeName(int operationCode,
                                                      int processingStepCode)
    { return getApplicationSpecificDataType(operationCode, processingStepCode).
                                                                    getName(); }
  
  protected Payload createApplicationSpecificPayloadRequestConf()
      { return new PayloadRequestConf(); }
  
  protected PayloadStateStandby createApplicationSpecificPayloadStateStandby()
      { return new PayloadStateStandby(); }

  protected PayloadStateDiag createApplicationSpecificPayloadStateDiag()
      { return new PayloadStateDiag(); }
  
  protected PayloadStateOper createApplicationSpecificPayloadStateOper()
      { return new PayloadStateOper(); }

  /**
   * Builds a command-bus payload from a file. If reading fails with IOException, the error is
   * shown to the user and null is returned instead of the exception propagating.
   */
  protected PayloadCmdBus createApplicationSpecificPayloadCmdBus(int operationCode, String fileName)
  {
    try
    {
      return new PayloadCmdBus(operationCode, fileName);
    }
    catch (IOException e)
    {
      Util.showError("BRIRIRIXSpecificForge.createApplicationSpecificPayloadComBus(): "
                     + e);
      return null;
    }
  }

  protected GenImposedRestrictions getApplicationSpecificEmptyImposedRestrictions()
    { return new ImposedRestrictions(); }

  protected PayloadCmdBus createApplicationSpecificPayloadCmdBus(byte[] data)
      { return new PayloadCmdBus(data); }

  protected PayloadPCICmd createApplicationSpecificPayloadPCICmd(byte[] data)
      { return new PayloadPCICmd(data); }

  protected PayloadCleanRestFreqList getApplicationSpecificPayloadCleanRestFreq()
      { return new PayloadCleanRestFreqList(); }

  protected Payload getApplicationSpecificPayloadLoadRestFreqList(
                                          GenImposedRestrictions imposedRestrictions)
      { return new PayloadLoadRestFreqList(imposedRestrictions); }

  /**
   * Builds an empty data group from the preface's data type. The time-averaged test comes after
   * Doppler and ionogram, but it still yields a Look, as time-domain data does.
   */
  protected GeneralDataGroup getApplicationSpecificEmptyDataGroup(
                                              AbstractScPreface pref)
  {
    Preface preface = (Preface)pref.getUniPreface();
    
    try
    {
      if (preface.isTimeDomainData())
        return new Look(pref);
      else if (preface.isDopplerData())
        return new DopplerFreqData(pref);
      else if (preface.isIonogramData())
        return new IonogramFreqData(pref);
      else if (preface.isAvgOverTimeData())
        return new Look(pref);
      else
        throw new RuntimeException("unknown data type. Operation code " +
                                   pref.getProgram().getOperationCode());
    }
    catch (IllegalDataFieldException e)
    {
      throw new RuntimeException(e);
    }
  }

  protected F_Waveform getApplicationSpecificEmptyWaveform()
    { return new F_Waveform(); }

  protected HKHeaderPanelIx getApplicationSpecificHKHeaderPanel()
    { return new HKHeaderPanel(); }

  /**
   * Requires the preface to be a BRIRIRIX Preface, whose antenna configuration supplies geographic
   * coordinates in the unit given by U_m.get().
   */
  protected AngleOfArrivalCalc getApplicationSpecificAngleOfArrivalCalc(
                                                             UniPreface preface)
  {
    Preface pref = (Preface)preface;

    double[][] coords = pref.getAntConf().getAntGeographicCoords(U_m.get());

    // Uses only the first four coordinate arrays, so the antenna configuration must return at
    // least four, or this throws ArrayIndexOutOfBoundsException.
    return new AngleOfArrivalCalc(coords[0], coords[1], coords[2], coords[3]);
  }

  /**
   * The file path is read from the current control parameters on each call, and the numeric
   * arguments are passed as written.
   */
  protected ImposedRestrictionsIO getApplicationSpecificImposedRestrictionsIO()
    { return new ImposedRestrictionsUDDIO(Const.getCP().getImposedRestrictionsFile(),
                                          -1,
                                          961,
                                          946); }

  protected SensorsDescIO getApplicationSpecificSensorsDescIO()
    { return new SensorsDescUDDIO(Const.getCP().getSensorsDescFile(),
                                  951); }

  /**
   * The checked IllegalDataFieldException from building the schedule is declared and passed on to
   * the caller, not wrapped.
   */
  protected Schedule getApplicationSpecificSchedule(int durationInMillisec,
                                                    ScheduleEntry[] entries)
                                            throws IllegalDataFieldException
    { return new Schedule_DPS(durationInMillisec, entries); }
  
  protected <S extends AbstractStation> SSTManualEditorPanel getApplicationSpecificSSTManualEditorPanel(
                                                  IxreDor_ControlPar<S> cp,
                                                  ProgSched progsched,
                                                  SSTListPanel listPanel,
                                                  SSTEditorsStatus status)
    { return new SSTManualEditorPanel(cp, progsched, listPanel, status); }

  protected GenPersistentStateOptions getApplicationSpecificPersistentStateOptions(
                                                                   String prefix)
    { return new PersistentStateOptions(prefix); }

  protected PrefaceGeneralPanel<Station>
    getApplicationSpecificPrefacePanel()
  {
    return new PrefacePanel(Const.getCP());
  }
  
  protected IonogramFrame getApplicationSpecificIonogramFrame()
    { return new IonogramFrameDigisonde(Const.getCP()); }

  protected ScienceDataProcessor getApplicationSpecificScienceDataProcessor(
                                                                 int operationCode,
                                                                 DataProducer dataProducer,
                                                                 DataConsumer dataConsumer)
    { return new ScienceDataProcessor_DPS(operationCode, dataProducer, dataConsumer); }
  
  protected ScienceDataProcessor getApplicationSpecificScienceDataProcessor(
                                                                 int operationCode,
                                                                 DataProducer dataProducer,
                                                                 DataConsumer dataConsumer,
                                                                 HotDataViewer dataViewer)
    { return new ScienceDataProcessor_DPS(operationCode,
                                          dataProducer, dataConsumer, dataViewer); }

  protected LayoutOptions getApplicationSpecificLayoutOptions(String prefix)
    { return new LayoutOptions(prefix); }

  protected GenGlobalProcessingParameters getApplicationSpecificGlobalProcessingParameters()
    { return new GlobalProcessingParameters(); }
  
  protected GenGlobalProcessingParameters getApplicationSpecificOfflineGlobalProcessingParameters(
                                                                            String prefix)
    { return new OfflineGlobalProcessingParameters(prefix); }

  /**
   * Returns the DESCConfigConst.CARDS array itself, so each caller shares one array rather than
   * getting its own copy.
   */
  protected ESCConfigConst.Card[] getApplicationSpecificESCConfigCards()
    { return DESCConfigConst.CARDS; }

  protected ESCConfigurationException getApplicationSpecificESCConfigationException(
                                                                     String message)
    { return new DESCConfigurationException(message); }

  protected Payload getApplicationSpecificPayloadBootEmbedded()
    { return new PayloadBootEmbeddedSoftware(); }

  /**
   * Version 1 and version 2 housekeeping types, in the same order as the numbered cases of
   * getApplicationSpecificNotVersionedSEHKData.
   */
  protected ProField[] createApplicationSpecificVSEHKData()
    { return (new ProField[]{new SEHKData(), new SEVHKData()}); }

  /**
   * Adds no BRIRIRIX-specific behaviour; the inherited implementation is used unchanged.
   */
  protected DataGroupMeasurement getApplicationSpecificDataGroupMeasurement(
                                      AbstractScPreface preface)
                              throws IllegalDataFieldException
    {  return super.getApplicationSpecificDataGroupMeasurement(preface); }

   /**
    * Generic types are erased at run time, so the unchecked cast to UMSData<Station> performs no
    * check; a mismatch would only surface later inside DUMSBaseQuery.
    */
   @SuppressWarnings("unchecked")
   public  <S extends AbstractStation> DUMSBaseQuery getApplicationSpecificUMSBaseQuery(UMSData<S> umsData)
   { return new DUMSBaseQuery((UMSData<Station>)umsData); }
   
}
