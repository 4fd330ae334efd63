package BRIRIRIX.Editors;

import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.Data.Program.FD_ProgramStartDelay;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;
import General.PosIntegerField;

import IxreDor.AllProcSteps;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.GainHelper;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_CoarseFreqLaw;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Editors.AntennaSelectorPanel;
import IxreDor.Editors.DataProcessingEditorDialog;
import IxreDor.Editors.ProgramEditor;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/*
 * Program editor for sounding operation: frequency stepping, range sampling,
 * pulse integration, system settings, data processing and output files.
 */
public class PEP_Sounding extends ProgramEditor {

/**
 * This is fetched once per class load, so models added later are not offered until restart.
 */
public static final DigisondeModel [] TX_MODELS = DigisondeModel.getTxModels();


/**
 * These are shortcuts to the shared field descriptors. The polarizations descriptor comes from the
 * general reception spec, not the sounding spec.
 */
private final static FD_CoarseFreqLaw   FD_COARSE_FREQ_LAW   = OpSpec_Sounding.FD_COARSE_FREQ_LAW;
private final static FD_Polarizations   FD_POLARIZATIONS     = OpSpec_GeneralReception.FD_POLARIZATIONS;

private final static double MAX_DOPPLER_LINES_TO_OUTPUT_HZ  = 65.534;
/**
 * These are distinct codes 0, 1 and 2 for the three modes. Adding a mode needs a new unused value.
 */
private final static int STANDARD_SOUNDING_MODE    = 0;
private final static int SYNCED_SOUNDING_MODE      = 1;
private final static int BEACON_LISTENING_MODE     = 2;

/**
 * The operation data-product description is looked up once for the whole class.
 */
private final static OperationDPs OPERATION_DP = AllProcSteps.getOperationDPs( 1 );

// data process tables, assigned in the static initializer
private final static int [] DATA_PROCESSES_CODES;
/**
 * These tables are blank finals. Each must be assigned exactly once in the static initializer, or
 * the class will not compile.
 */
private final static String[] DATA_PROCESSES_CHOICES;
private final static int [][] DATA_PROCESSES_FORMATS_IDENTS;
private final static String[][] DATA_PROCESSES_FORMATS_NAMES;
private final static String[][] DATA_PROCESSES_FILE_EXT;
private final static boolean[][] DATA_PROCESSES_FORMATS_LIMITED_USAGE;
private final static String[][][] DATA_PROCESSES_FORMAT_BIN_NAMES;
private final static boolean[] ALLOWABLE_PROCESSES_WITHOUT_PREFACE;
private final static boolean[] ALLOWABLE_PROCESSES_WITH_PREFACE;

private final static int RFIM_POS;
private final static int CEQ_APPL_POS;
private final static int DESPIKER_POS;
private final static int TWIN_FREQ_POS;
private final static int CHIP_COMP_POS;
/**
 * This has no initializer, so it must be assigned exactly once in the static initializer. Instance
 * fields such as prevLinearCoarseFreqStep read it only after class initialization, so they see the
 * assigned value.
 */
private final static int DEFAULT_LINEAR_COARSE_FREQ_STEP;
private final static int DEFAULT_LOGARITHMIC_COARSE_FREQ_STEP = 1;
private final static int DEFAULT_FIXED_FREQ          = 1000;
private final static int DEFAULT_FIXED_FREQ_REP      = 20;
private final static int DEFAULT_FINE_FREQ_STEP      = 50;
private final static int DEFAULT_START_RANGE         =  0;
private final static int DEFAULT_END_RANGE           = 48;
private final static int DEFAULT_RANGE_STEP          = 1;
private final static int DEFAULT_INTER_PULSE_PERIOD  = 1;

/**
 * Like the other blank finals, these must be assigned once in the static initializer before any
 * instance is created.
 */
private final static int MIN_LIN_COARSE_FREQ_STEP;
private final static int MAX_LIN_COARSE_FREQ_STEP;
private final static int MIN_LOG_COARSE_FREQ_STEP  = 1;
private final static int MAX_LOG_COARSE_FREQ_STEP  = 100;

/**
 * This is a compile-time constant, so code guarded by it cannot switch between simple and full
 * range control at run time.
 */
private final static boolean SIMPLE_RANGE_CONTROL  = true;

/**
 * Fine frequency steps below 10 kHz are below this limit for the DFT format.
 */
private final static int MIN_FINE_STEP_FOR_DFT_FORMAT_KHZ = 10;

private final static String NORMAL_FORMAT_TOOLTIP =
	"Choose Product File Format for chosen Data Process";
private final static String LIMITED_USAGE_FORMAT_TOOLTIP =
	"<HTML><B>Attention:</B><BR>" +
	"This format still has limited usage in applications" + "</HTML>";
private final static String LIMITED_USAGE_STEPPING_LAW_TOOLTIP =
	"<HTML><B>Attention!</B><BR>" +
	"This Stepping Law still has limited usage in applications" + "</HTML>";
/**
 * This is an HTML colour code for attention items, meant for use inside the HTML tooltips and
 * labels.
 */
private final static String ITEM_ATTENTION_COLOR_HTML   = "#FF3205";

private final static String NORMAL_TOOLTIP_IONO_REDUCTION =
"<HTML>Data with amplitude \u2264 MPA will be lost,<BR>" +
"which is not much of concern in most cases<BR>" +
"Compression coefficient is 2-3 times better, and so,<BR>" +
"it takes 2-3 times less space in DIDB</HTML>";
private final static String ATTENTION_TOOLTIP_IONO_REDUCTION =
"<HTML><b>Attenntion!</b> Without checking this box,<BR>" +
"data compression will be 2-3 times less<BR>" +
"So, it takes 2-3 times more space in DIDB</HTML>";

/**
 * This returns the same etched colours that are written inline for the range-sampling and
 * pulse-integration borders below. Change both together or the panels will look different.
 */
private static Border getEtchedBorder () {
	return BorderFactory.createEtchedBorder( Color.white, new Color(156, 156, 158) );
}

private static final String TOOLTIP_POLARIZATIONS =
"<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense<BR>" +
"HW polarization bits are not changed. Instead of polarizations combo box<BR>" +
"you see this combo box with two items in it:<UL>" +
"<LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing<BR></LI>" +
"<LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing,<BR>" +
"two times more data than <B>1 pulse</B> produces</LI></HTML>";

/**
 * These final fields have no initializer and must be set by every constructor.
 */
private final Window parentWindow;
private final IxreDor_ControlPar <Station > cp;
private final GainHelper gh;

private final PersistentStateOptions persistentOptions;

// Flexlist variables
private int [] flexListFrequencies; // user defined flexlist frequencies

/**
 * Both starting limits come from the lower-limit descriptor's range, so the initial span is that
 * descriptor's whole range. The int cast drops any fractional part.
 */
private int prevLowerFreqLimit              = (int) FD_LowerFreqLimit.desc.getMinValue();
private int prevUpperFreqLimit              = (int) FD_LowerFreqLimit.desc.getMaxValue();
private int prevLinearCoarseFreqStep        = DEFAULT_LINEAR_COARSE_FREQ_STEP;
private int prevLogarithmicCoarseFreqStep   = DEFAULT_LOGARITHMIC_COARSE_FREQ_STEP;
/**
 * This reads prevLinearCoarseFreqStep, so it must stay below that field. The editor therefore
 * starts with the linear step as the current coarse step.
 */
private int prevCoarseFreqStep              = prevLinearCoarseFreqStep;
/**
 * The bounds start at the linear-law limits, matching the linear step chosen above. The
 * logarithmic limits are 1..100.
 */
private int minCoarseFreqStep               = MIN_LIN_COARSE_FREQ_STEP;
private int maxCoarseFreqStep               = MAX_LIN_COARSE_FREQ_STEP;
/**
 * This defaults to 0 until it is explicitly set.
 */
private int initialCoarseFreqStep;
private int prevFixedFreq                   = DEFAULT_FIXED_FREQ;
private int prevFixedFreqRep                = DEFAULT_FIXED_FREQ_REP;
private int prevFineFreqStep                = DEFAULT_FINE_FREQ_STEP;
private int prevStartRange                  = DEFAULT_START_RANGE;
private int prevEndRange                    = DEFAULT_END_RANGE;
private int prevRangeStep                   = DEFAULT_RANGE_STEP;
// auto inter pulse period selection
private int prevBottomOfRangeWindow     = 30;
private int prevTopOfRangeWindow        = 200;
private int prevInterPulsePeriod            = DEFAULT_INTER_PULSE_PERIOD;
/**
 * This starts as a default waveform, not null.
 */
private F_Waveform prevWaveform             = new F_Waveform();

/**
 * This stays true only until the operation option is set the first time.
 */
private boolean firstTimeSettingOpOption = true;
/**
 * -1 means no constant-gain index has been remembered yet. JComboBox also reports -1 when nothing
 * is selected.
 */
private int prevIndexOfConstantGainForLoopback = -1;
private int prevIndexOfConstantGainForMeas     = -1;

private Polarizations polarizations;
// DP info
private AllDataProcessing allProc;
private ESCDataProcessing descProc;

/**
 * The field parameters are built from a new, default OpSpec_Sounding.
 */
private final FieldParams fieldParams = new FieldParams( new OpSpec_Sounding() );

/**
 * Declaration order matters here: Java runs instance initializers top to bottom, so ts must come
 * before txSnapshot, and the snapshot before legalTxStations and txStation. Reordering these lines
 * would read a null field during construction.
 */
private        final TxStations                               ts = TxStations.getTransmitterStations();
private              TxStations.Snapshot           txSnapshot = ts.getSnapshot();
private              Station    []                 legalTxStations = ts.getLegalTxStations( txSnapshot );
/**
 * The initial Tx station is entry 0 of the same snapshot that produced the legal station list, so
 * the two agree when the editor opens.
 */
private              Station                       txStation = ts.getStation( txSnapshot, 0 );
private              SystemSpecs                   txStationSys;
/**
 * These default to false, so no Tx problem is flagged and the model is not chosen manually until
 * set.
 */
private              boolean                       manuallyChooseTxStationModel;
private              boolean                       txUDDProblem;
private              boolean                       txModelProblem;
/**
 * These final listeners have no initializer, so every constructor must assign them exactly once.
 * The non-final listeners beside them may be replaced later.
 */
private final InterfaceChangedListener               interfaceChangedListener;
private              TxStationsListener            txStationsListener;
private final DataProductionChangedListener          dataProductionChangedListener;
private              RxGainLayoutChangedListener   rxGainLayoutChangedListener;

/**
 * By default the twin-frequency controls are hidden, while the despiker and chip-compensation
 * controls are shown.
 */
private boolean hideTwinFreqInterface = true;
private boolean hideDSpikerInterface = false,
				hideChipCompInterface = false;

private final Border
    borderSampledRanges   = new TitledBorder( BorderFactory.createEtchedBorder( Color.white, new Color( 156, 156, 158 ) ), " RANGE SAMPLING  " ),
	borderFreqStepping    = new TitledBorder( getEtchedBorder(), " FREQUENCY STEPPING " ),
	borderPulseIntegration = new TitledBorder( BorderFactory.createEtchedBorder( Color.white, new Color( 156, 156, 158 ) ), " PULSE INTEGRATION " ),
	borderSystemSettings   = new TitledBorder( getEtchedBorder(), " SYSTEM SETTINGS " ),
	borderDataProcessing   = new TitledBorder( getEtchedBorder(), " DATA PROCESSING " ),
	borderOutputFiles      = new TitledBorder( getEtchedBorder(), " OUTPUT FILES " );
private final GridLayout gridLayoutFreqSteppingLabels = new GridLayout( 0, 1 ),
        gridLayoutFreqSteppingFields = new GridLayout( 0, 1 ),
        gridLayoutFreqSteppingUnits  = new GridLayout( 0, 1 ),
        gridLayoutInfoFrequency      = new GridLayout( 0, 1 ),
        gridLayoutInfoRanges         = new GridLayout( 0, 1 );
private final BorderLayout borderLayoutPulseIntegration = new BorderLayout( 5, 5 );
private final GridLayout
    gridLayoutPulseIntegrationLabels = new GridLayout( 0, 1 ),
	gridLayoutPulseIntegrationFields = new GridLayout( 0, 1 );

private final JPanel
    pnlFreqStepping      = new JPanel(),
	pnlInfoTimes         = new JPanel(),
    pnlSampledRanges     = new JPanel(),
    pnlPulseIntegration = new JPanel(),
	pnlSystemSettings    = new JPanel(),
	pnlFreqSteppingLabels = new JPanel(),
    pnlFreqSteppingFields = new JPanel(),
	pnlFreqSteppingUnits   = new JPanel(),
    pnlInfoFrequency       = new JPanel(),
    pnlInfoRanges          = new JPanel(),
    pnlRangeCoverageData   = new JPanel(),
    pnlPulseIntegrationLabels = new JPanel(),
    pnlPulseIntegrationFields = new JPanel();


private final JComboBox <CoarseFreqLaw> cbCoarseFreqLaw = new JComboBox<>();

private final JLabel	lblFreqSteppingLaw  = new JLabel(),
                        lblLowerFreqLimit   = new JLabel(),
                        lblUpperFreqLimit   = new JLabel(),
                        lblCoarseFreqStep   = new JLabel(),
						lblFixedFreq        = new JLabel(),
						lblFixedFreqRep     = new JLabel(),
						lblFineFreqStep     = new JLabel(),
						lblNumberOfFineSteps = new JLabel(),
						lblMultiplexingFineSteps = new JLabel();
private final JTextField tfLowerFreqLimit = new JTextField(),
						tfUpperFreqLimit = new JTextField(),
						tfCoarseFreqStep  = new JTextField(),
						tfFixedFreq = new JTextField(),
						tfFixedFreqRep  = new JTextField(),
						tfFineFreqStep  = new JTextField(),
						tfStartRange = new JTextField(),
						tfEndRange = new JTextField(),
						tfRangeStep = new JTextField();
private final JLabel    lblStartRange = new JLabel(),
						lblEndRange = new JLabel(),
						lblRangeStep = new JLabel();
private final JLabel lblLowerFreqLimitUnits   = new JLabel(),
		lblUpperFreqLimitUnits = new JLabel(),
		lblCoarseFreqStepUnits = new JLabel(),
		lblFineFreqStepUnits   = new JLabel(),
		lblNumberOfFineStepsUnits = new JLabel(),
		lblMultiplexingFineStepsUnits = new JLabel(),
		lblStartRangeUnits = new JLabel(),
		lblEndRangeUnits = new JLabel(),
		lblRangeStepUnits = new JLabel(),
		lblInterPulsePeriodUnits = new JLabel();
private final JLabel	lblFixedFreqUnits  = new JLabel(),
		lblFixedFreqRepUnits = new JLabel();

private final JComboBox< String >
			   cbNumberOfFineSteps = new JComboBox< String >(),
			   cbMultiplexingFineSteps = new JComboBox< String >(),
			   cbInterpulsePhaseSwitching = new JComboBox< String > (),
			   cbIntegratedRepeats = new JComboBox< String > (),
               cbWaveform = new JComboBox< String > (),
			   cbConstantGain = new JComboBox< String > (),
			   cbAutogain = new JComboBox< String > (),
			   cbRxGain = new JComboBox< String > ();

private final JLabel   lblInterpulsePhaseSwitching  = new JLabel( ),
                       lblIntegratedRepeats = new JLabel( ),
                       lblWaveform = new JLabel();
private final JButton  btnConstantGain = new JButton(),
                       btnRxGain = new JButton();

private final JLabel   lblAutogain = new JLabel(),
                       lblTxStationProblem = new JLabel( "Tx station:" ),
                       lblTxStation = new JLabel( "Tx station:" ),
                       lblTxStationModel = new JLabel( "Tx station model:" );


private final JComboBox< String > cbTxStation = new JComboBox< String >();
/**
 * The model choices are exactly the TX_MODELS list fetched once when the class loads.
 */
private final JComboBox< DigisondeModel > cbTxStationModel = new JComboBox< DigisondeModel >( TX_MODELS );

private final JButton btnTxStationModelProblem = new JButton();
private final JButton btnTxStationProblem      = new JButton();


/**
 * The delay units label is taken from the program start delay field's own unit name, so both
 * always match.
 */
private final JLabel   lblDistance = new JLabel("Path=", JLabel.RIGHT) ,
					   lblProgramStartDelay = new JLabel("Delay=", JLabel.RIGHT) ,
					   lblProgramStartDelay_5ms =
						   new JLabel(FD_ProgramStartDelay.UNITS.getNameSq() );
/**
 * Both fields accept only positive integers, so the distance and delay never take negative values
 * from typing.
 */
private final PosIntegerField tfDistance_km = new PosIntegerField(),
		tfProgramStartDelay_5ms = new PosIntegerField();

private final JCheckBox ckbAutoDistanceCalc = new JCheckBox(),
		ckbAutoProgramStartDelayCalc = new JCheckBox();

private final JButton btnFlexListEditor = new JButton();
private final FlexListEditor flexListEditor = new FlexListEditor();

// SIMPLE RANGE CONTROL

private final JLabel   lblStartRangeSimple = new JLabel( "Start Range:" ) ,
					   lblkm = new JLabel("[km]"),
					   lblNumberOfSamplesSimple = new JLabel( "Number of Samples:" ) ;

/**
 * The choices are strings in km. The selected item must be parsed before it is used as a number.
 */
private final JComboBox< String > cbStartRangeSimple = new JComboBox< String >( new String [] {
		"0","80"
} );

private final JLabel lblStartRangeSimpleUnits = new JLabel( "[km]" );

/**
 * The sample counts are offered as strings and must be parsed to be used as numbers.
 */
private final JComboBox< String > cbNumberOfSamplesSimple = new JComboBox< String >( new String [] {
"256","512"
} );

private final JLabel lblNumberOfSamplesUnits = new JLabel("");

// END SIMPLE RANGE CONTROL



private final JCheckBox ckbAutoIPPselection = new JCheckBox();

private final JLabel   lblInterPulsePeriod = new JLabel();
private final JTextField tfInterPulsePeriod = new JTextField();
private final JLabel lblRadarRangeData = new JLabel();
private final JLabel lblRangeCoverage = new JLabel();
private final JLabel lblRangeCoverageData = new JLabel();
private final JLabel lblRangeOutOf = new JLabel("/ max");

private final JLabel lblLabelPulsesPerFrequency = new JLabel();
private final JLabel lblDataPulsesPerFrequency = new JLabel();
private final JLabel lblLabelTotalFrequencies = new JLabel();
private final JLabel lblDataTotalFrequencies = new JLabel();
private final JLabel lblLabelRunningTime = new JLabel();
private final JLabel lblDataRunningTime = new JLabel();
private final JLabel lblLabelCITTime = new JLabel();
private final JLabel lblDataCITTime = new JLabel();


private DataProcessingEditorDialog allDataProcEditorDialog;

// select boxes for Antenna
private final JLabel lblPolarizations = new JLabel();
private final JComboBox< String > cbPolarizations = new JComboBox<String>();

private final JLabel  lblAntenna = new JLabel();

private final AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel( 4 );

private final GridBagLayout gridBagLayout1 = new GridBagLayout();
private final Border        border1        = BorderFactory.createEmptyBorder( 0, 4, 0, 4 );
private final GridBagLayout gridBagLayout2 = new GridBagLayout();
private final Border        border2        = BorderFactory.createBevelBorder( BevelBorder.RAISED, Color.white, Color.white, new Color( 109, 109, 110 ), new Color( 156, 156, 158 ) );
private final JLabel                         lblTrafficVolume    = new JLabel(),
                                             lblTrafficVolumeVal = new JLabel(),
                                             lblTrafficFlow      = new JLabel(),
                                             lblTrafficFlowVal   = new JLabel(),
                                             lblOnDiskVolume     = new JLabel(),
                                             lblOnDiskVolumeVal  = new JLabel();
private final GridBagLayout gridBagLayout4 = new GridBagLayout();
private final GridBagLayout gridBagLayout5 = new GridBagLayout();
private final GridLayout    gridLayout1    = new GridLayout();
private final JPanel         pnlProcessing  = new JPanel();
private final JPanel         pnlOutputFiles = new JPanel();
private final JComboBox< String >              cbDataProduct = new JComboBox<String>(),  cbFileFormat = new JComboBox<String>(), cbBinFormat = new JComboBox<String>();
private final GridBagLayout gridBagLayout3 = new GridBagLayout();
private final JCheckBox ckbRFIM = new JCheckBox(),
						ckbApplyRFIMinDESC = new JCheckBox(),
						ckbReapplyRFIM = new JCheckBox(),
						ckbCEQ = new JCheckBox(),
						ckbDeSpiker  = new JCheckBox(),
						ckbChipComp  = new JCheckBox();

}
