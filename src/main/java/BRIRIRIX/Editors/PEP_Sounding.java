/*
 * Edits a sounding program in a Swing panel. guiInit builds and wires the controls,
 * setEditorFields copies an OpSpec_Sounding into them, and setProgramFromEditorFields writes them
 * back. In between, focus and action handlers check each entry against its descriptor limits, keep
 * the last accepted value in a prev* field and call calculateProgramChars to refresh derived
 * times, volumes and warnings. Flags such as initFields, internalCall and initDataProductComboBox
 * mute handlers while code itself refills controls. The inner FieldParams table disables controls
 * whose processing steps a loaded preface already covers, and cleanup removes the listeners the
 * constructor registered.
 */
package BRIRIRIX.Editors;

import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.Data.Program.FD_BottomOfRangeWindow;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_ProgramStartDelay;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.Program.FD_TopOfRangeWindow;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.F_AntennaOption;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.WaveForm;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.DebugParam;
import General.ExtMath;
import General.FC;
import General.IllegalDataFieldException;
import General.PosIntegerField;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_s;
import General.RealField;
import General.Search;
import General.StrParams;
import General.StrUtil;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.GainHelper;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.RxGainLayoutChangedEvent;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_BaseFreq;
import IxreDor.Data.Program.FD_CoarseFreqLaw;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_FineStepMultiplexing;
import IxreDor.Data.Program.FD_FreqSetRep;
import IxreDor.Data.Program.FD_InterPulsePeriod;
import IxreDor.Data.Program.FD_InterpulsePhaseSwitching;
import IxreDor.Data.Program.FD_LinFineFreqStep;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_NumberOfFineSteps;
import IxreDor.Data.Program.FD_NumberOfIntegReps;
import IxreDor.Data.Program.FD_NumberOfRangesToOutput;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.AntennaSelectorPanel;
import IxreDor.Editors.DataProcessingEditorDialog;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;
import IxreDor.OperationDPs;
import IxreDor.UnitsConverter;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;


/*
 * Program editor for sounding operation: frequency stepping, range sampling,
 * pulse integration, system settings, data processing and output files.
 */
public class PEP_Sounding extends ProgramEditor {


/**
 * Transmitter models offered by cbTxStationModel, which is built from this array in the same
 * order. Because of that, TX_MODELS[cbTxStationModel.getSelectedIndex()] is how the whole class
 * turns the model combo selection into a model code, and FD_TxStationModel.getIndex is used for
 * the opposite direction.
 */
public static final DigisondeModel [] TX_MODELS = DigisondeModel.getTxModels();


/**
 * Shared field descriptors taken from the operation specs. FD_COARSE_FREQ_LAW supplies the list of
 * stepping laws for cbCoarseFreqLaw, and FD_POLARIZATIONS supplies the names and the
 * index-to-value mapping for cbPolarizations in measurement mode.
 */
private final static FD_CoarseFreqLaw   FD_COARSE_FREQ_LAW   = OpSpec_Sounding.FD_COARSE_FREQ_LAW;
private final static FD_Polarizations   FD_POLARIZATIONS     = OpSpec_GeneralReception.FD_POLARIZATIONS;

/**
 * Same upper limit as the literal 65.534 passed to Formatter.checkNumericFieldValue by the Doppler
 * line field handlers.
 */
private final static double MAX_DOPPLER_LINES_TO_OUTPUT_HZ  = 65.534;
/**
 * These values match the literals 0, 1 and 2 that the Standard, Oblique and HF Beacon radio button
 * handlers store in soundingMode.
 */
private final static int STANDARD_SOUNDING_MODE    = 0;
private final static int SYNCED_SOUNDING_MODE      = 1;
private final static int BEACON_LISTENING_MODE     = 2;

/**
 * Data-processing catalogue for operation code 1; its names label the six entries that may appear
 * in the data product combo box, and the same code is passed to AllDataProcessing when allProc is
 * rebuilt.
 */
private final static OperationDPs OPERATION_DP = AllProcSteps.getOperationDPs( 1 );

    /**
     * Parallel tables indexed by process index 0..5: DP code, combo label, file format idents,
     * format names, file extensions, limited-usage flags and databin names per format. DP codes
     * equal their positions, so process index and DP code coincide. For example process index 3
     * offers format idents 0 and 1 with extensions .dop and .dft, while index 4 offers three
     * formats with .ing, .rsf and .sbf.
     */
    private static final int[] DATA_PROCESSES_CODES = { 0, 1, 2, 3, 4, 5 };
    private static final String[] DATA_PROCESSES_CHOICES = { OPERATION_DP.getNameByDPIndex(0),
            OPERATION_DP.getNameByDPIndex(1),
            OPERATION_DP.getNameByDPIndex(2),
            OPERATION_DP.getNameByDPIndex(3),
            OPERATION_DP.getNameByDPIndex(4),
            OPERATION_DP.getNameByDPIndex(5) };
    /**
     * Format idents per process. setProgramFromEditorFields turns the file format combo index into
     * an ident through this table, and getCbIndByFormatIdent goes the other way when a program is
     * loaded; e.g. process 4 with ident 2 is combo index 1.
     */
    private static final int[][] DATA_PROCESSES_FORMATS_IDENTS = new int[][] { { 0 }, { 0 }, {
            0 }, { 0, 1 }, {
            0, 2, 3 }, { 0 } };
    /**
     * Display names of the formats, built from BRIRIRIX_Constants.FILE_FORMAT_NAMES;
     * cbDataProduct_actionPerformed fills cbFileFormat from the row of the selected process.
     */
    private static final String[][] DATA_PROCESSES_FORMATS_NAMES =
            new String[][] { { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0], BRIRIRIX_Constants.FILE_FORMAT_NAMES[1] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0], BRIRIRIX_Constants.FILE_FORMAT_NAMES[2],
            BRIRIRIX_Constants.FILE_FORMAT_NAMES[3] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0] } };
    /**
     * Extensions shown in the Save product data label, picked by process index and file format
     * combo index, so the label for process 4 with its third format reads .sbf.
     */
    private static final String[][] DATA_PROCESSES_FILE_EXT =
            new String[][] { { ".raw" }, { ".tdd" }, { ".tdd" }, { ".dop", ".dft" }, { ".ing", ".rsf", ".sbf" },
    	    { ".tav" } };
    
    /**
     * All entries are false, so every format name is added to the combo box as plain text; a true
     * entry would be wrapped in attention-colored HTML by cbDataProduct_actionPerformed and would
     * color cbFileFormat when chosen.
     */
    private static final boolean [][] DATA_PROCESSES_FORMATS_LIMITED_USAGE = new boolean[][] {
        {false}, {false}, {false}, {false, false}, {false, false, false}, {false}};
    
    /**
     * Databin choices per process and per file format. An empty inner array, as for the second
     * format of processes 3 and 4, makes cbFileFormat_actionPerformed hide the bin combo box, and
     * ckbSaveProductFile_actionPerformed keeps it hidden.
     */
    private static final String[][][] DATA_PROCESSES_FORMAT_BIN_NAMES = new String[][][] {
        {{"full x 4"}},
        {{"full x 4"}},
        {{"full x 4"}},
        {{"full x 4",
            "compressed x 4"}, {}},
        {{"full x 4",
        	"compressed x 4",
        	"full x 1",
        	"compressed x 1",
        	"RSF-like databin",
        	"non-dir full x 1",
        	"non-dir compressed x 1",
        	"non-dir SBF-like databin"
            }, {}, {}},
        {{"full x 4", "compressed x 4"}}};

    /**
     * Which processes may appear in the data product combo box. Without a preface, DP codes 1 and
     * 2 are left out; with a preface every entry starts allowed and reduceProcessesIfNeeded then
     * clears the ones the data has already passed or that are not legal.
     */
    private static final boolean[] ALLOWABLE_PROCESSES_WITHOUT_PREFACE =
            new boolean[] { true, false, false, true, true, true };
    private static final boolean[] ALLOWABLE_PROCESSES_WITH_PREFACE =
            new boolean[] { true, true, true, true, true, true };

    /**
     * Positions of the optional step idents 1, 7, 10, 9 and 11 inside SND_OPTIONAL_STEPS.
     * setAllProcFromFields uses these positions as indices into its eight-element switch array,
     * one slot each for RFIM, cross-channel equalizing, D-Spike, twin frequencies and chip
     * compression.
     */
    private static final int RFIM_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 1);
    private static final int CEQ_APPL_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 7);
    private static final int DESPIKER_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 10);
    private static final int TWIN_FREQ_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 9);
    private static final int CHIP_COMP_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 11);
    /**
     * 200 kHz expressed in the fine frequency units of Const and rounded to int; for example 200
     * when those units are kHz, 200000 when they are Hz.
     */
    private static final int DEFAULT_LINEAR_COARSE_FREQ_STEP = (int)Math.round(U_kHz.get().qy(200.0).get(Const.getFreqFineUnits()));
private final static int DEFAULT_LOGARITHMIC_COARSE_FREQ_STEP = 1;
/**
 * Starting values for the prev* fields below. A failed field check falls back to the last accepted
 * value, so these defaults are what an invalid first entry returns to before any program is
 * loaded.
 */
private final static int DEFAULT_FIXED_FREQ          = 1000;
private final static int DEFAULT_FIXED_FREQ_REP      = 20;
private final static int DEFAULT_FINE_FREQ_STEP      = 50;
private final static int DEFAULT_START_RANGE         =  0;
private final static int DEFAULT_END_RANGE           = 48;
private final static int DEFAULT_RANGE_STEP          = 1;
private final static int DEFAULT_INTER_PULSE_PERIOD  = 1;
    /**
     * Bounds for the linear coarse step. cbCoarseFreqLaw_actionPerformed and setEditorFields
     * switch minCoarseFreqStep and maxCoarseFreqStep between these and the 1..100 percent range
     * used for logarithmic stepping.
     */
    private static final int MIN_LIN_COARSE_FREQ_STEP = Const.getMinLinCoarseFreqStep();
    private static final int MAX_LIN_COARSE_FREQ_STEP = Const.getMaxLinCoarseFreqStep();
private final static int MIN_LOG_COARSE_FREQ_STEP  = 1;
private final static int MAX_LOG_COARSE_FREQ_STEP  = 100;

private final static boolean SIMPLE_RANGE_CONTROL  = true;

private final static int MIN_FINE_STEP_FOR_DFT_FORMAT_KHZ = 10;

private final static String NORMAL_FORMAT_TOOLTIP =
	"Choose Product File Format for chosen Data Process";
private final static String LIMITED_USAGE_FORMAT_TOOLTIP =
	"<HTML><B>Attention:</B><BR>" +
	"This format still has limited usage in applications" + "</HTML>";
private final static String LIMITED_USAGE_STEPPING_LAW_TOOLTIP =
	"<HTML><B>Attention!</B><BR>" +
	"This Stepping Law still has limited usage in applications" + "</HTML>";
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

private static final String TOOLTIP_POLARIZATIONS =
"<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense<BR>" +
"HW polarization bits are not changed. Instead of polarizations combo box<BR>" +
"you see this combo box with two items in it:<UL>" +
"<LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing<BR></LI>" +
"<LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing,<BR>" +
"two times more data than <B>1 pulse</B> produces</LI></HTML>";

/**
 * Window that hosts this editor; resizeWindow packs it after panels appear or disappear, unless it
 * is the application's main frame.
 */
private final Window parentWindow;
/**
 * Control parameters obtained from Const in the constructor. They supply the gain helper, the
 * persistent display options, the receiver station, the global processing parameters and the
 * registries for the listeners this editor adds.
 */
private final IxreDor_ControlPar <Station > cp;
private final GainHelper gh;

/**
 * Persistent toggles for showing true gain values versus attenuation relative to the maximum, for
 * both constant and receiver gain; the two gain buttons flip them and the combo box names are
 * rebuilt to follow.
 */
private final PersistentStateOptions persistentOptions;

// Flexlist variables
private int [] flexListFrequencies;
 // user defined flexlist frequencies

private int prevLowerFreqLimit              = (int) FD_LowerFreqLimit.desc.getMinValue();
/**
 * Last accepted value of each numeric field. Focus-gained handlers record the current value here,
 * and the check run on focus loss or Enter receives it as the value to fall back to when the entry
 * is out of range or unreadable.
 */
private int prevUpperFreqLimit              = (int) FD_LowerFreqLimit.desc.getMaxValue();
private int prevLinearCoarseFreqStep        = DEFAULT_LINEAR_COARSE_FREQ_STEP;
private int prevLogarithmicCoarseFreqStep   = DEFAULT_LOGARITHMIC_COARSE_FREQ_STEP;
/**
 * Active coarse step. It mirrors the linear or the logarithmic slot depending on the selected law,
 * and setProgramFromEditorFields writes it out through putLinCoarseFreqStep or
 * putLogCoarseFreqStep.
 */
private int prevCoarseFreqStep              = prevLinearCoarseFreqStep;
/**
 * Bounds applied to the coarse step field; they follow the selected stepping law, so a log step is
 * limited to 1..100 while a linear step uses the Const bounds.
 */
private int minCoarseFreqStep               = MIN_LIN_COARSE_FREQ_STEP;
private int maxCoarseFreqStep               = MAX_LIN_COARSE_FREQ_STEP;
/**
 * Coarse step read from the loaded program; written back unchanged when the selected law is
 * neither linear nor logarithmic, so fixed or flex list programs keep their stored step.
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
 * Waveform remembered across data product changes. setEditorFields resets it to the 16-chip
 * complementary id, then copies the program's waveform when pulse processing applies;
 * cbDataProduct_actionPerformed selects it again in the waveform combo.
 */
private F_Waveform prevWaveform             = new F_Waveform();

/**
 * True until the first setOperationOption after a program load; on that first call the constant
 * gain combo box is neither rebuilt nor reselected.
 */
private boolean firstTimeSettingOpOption = true;
/**
 * Constant gain combo indices last used in internal loopback and in measurement mode. A value of
 * -1 means none yet, which makes setOperationOption convert the other mode's gain or fall back to
 * code 0.
 */
private int prevIndexOfConstantGainForLoopback = -1;
private int prevIndexOfConstantGainForMeas     = -1;

/**
 * Polarization kept apart from the combo box, because outside measurement mode the box only offers
 * 1 or 2 pulses and cannot hold the full polarization value.
 */
private Polarizations polarizations;
// DP info
private AllDataProcessing allProc;
/**
 * Processing chains for the whole program and for the ESC part. allProc is rebuilt from the
 * checkboxes and the product combo by setAllProcFromFields, and descProc is derived from allProc
 * when the program is saved.
 */
private ESCDataProcessing descProc;

/**
 * Maps components to program fields or processing steps. It is built against a fresh
 * OpSpec_Sounding so field mnemonics can be resolved while guiInit runs, before any program is
 * loaded.
 */
private final FieldParams fieldParams = new FieldParams( new OpSpec_Sounding() );

/**
 * Transmitter station registry and a snapshot of it. legalTxStations fills cbTxStation in order,
 * so combo index and array index coincide; txStation and txStationSys hold the selected station
 * and its system record at the snapshot time, the latter possibly null.
 */
private        final TxStations                               ts = TxStations.getTransmitterStations();
private              TxStations.Snapshot           txSnapshot = ts.getSnapshot();
private              Station    []                 legalTxStations = ts.getLegalTxStations( txSnapshot );
private              Station                       txStation = ts.getStation( txSnapshot, 0 );
private              SystemSpecs                   txStationSys;
/**
 * True when the transmitter model must be chosen by hand; setEditorFields sets it for station
 * entry 0 or for a SID that is not among the legal stations.
 */
private              boolean                       manuallyChooseTxStationModel;
/**
 * The program's remote transmitter SID is not among the legal stations, so the problem label and
 * button take the place of the station label and combo.
 */
private              boolean                       txUDDProblem;
/**
 * The chosen model differs from the model in the station's system record, so the problem button
 * takes the place of the model combo.
 */
private              boolean                       txModelProblem;
/**
 * Listeners registered in the constructor and removed again in cleanup.
 */
private final InterfaceChangedListener               interfaceChangedListener;
private              TxStationsListener            txStationsListener;
private final DataProductionChangedListener          dataProductionChangedListener;
private              RxGainLayoutChangedListener   rxGainLayoutChangedListener;

/**
 * With hideTwinFreqInterface true the twin frequency combo box is hidden and never registered in
 * fieldParams; the D-Spike and ChipComp flags gate their checkboxes in the same way.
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


/**
 * Holds CoarseFreqLaw values directly, so the handlers compare selections by identity against the
 * enum constants.
 */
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

/**
 * Combo boxes filled from field descriptor names; their selected index maps to the stored value
 * through getExtValueByIndex and back through getIndexByExtValue.
 */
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
 * Items come from TX_MODELS in the same order.
 */
private final JComboBox< DigisondeModel > cbTxStationModel = new JComboBox< DigisondeModel >( TX_MODELS );

/**
 * Problem buttons shown in place of the model combo and the station combo; their text names the
 * program's model or the missing SID file.
 */
private final JButton btnTxStationModelProblem = new JButton();
private final JButton btnTxStationProblem      = new JButton();


/**
 * Oblique-only controls: the path length between stations and the program start delay, each with
 * an auto checkbox that makes its field read-only.
 */
private final JLabel   lblDistance = new JLabel("Path=", JLabel.RIGHT) ,
					   lblProgramStartDelay = new JLabel("Delay=", JLabel.RIGHT) ,
					   lblProgramStartDelay_5ms =
						   new JLabel(FD_ProgramStartDelay.UNITS.getNameSq() );
private final PosIntegerField tfDistance_km = new PosIntegerField(),
		tfProgramStartDelay_5ms = new PosIntegerField();

private final JCheckBox ckbAutoDistanceCalc = new JCheckBox(),
		ckbAutoProgramStartDelayCalc = new JCheckBox();

private final JButton btnFlexListEditor = new JButton();
/**
 * Dialog for the user-defined frequency list used by the flex list law; its values are read back
 * only when that law is selected.
 */
private final FlexListEditor flexListEditor = new FlexListEditor();

// SIMPLE RANGE CONTROL

private final JLabel   lblStartRangeSimple = new JLabel( "Start Range:" ) ,
					   lblkm = new JLabel("[km]"),
					   lblNumberOfSamplesSimple = new JLabel( "Number of Samples:" ) ;

/**
 * Simplified range controls: a start of 0 or 80 km and 256 or 512 samples. Their handlers compute
 * the end range from these choices and the current range step.
 */
private final JComboBox< String > cbStartRangeSimple = new JComboBox< String >( new String [] {
		"0","80"
} );

private final JLabel lblStartRangeSimpleUnits = new JLabel( "[km]" );

private final JComboBox< String > cbNumberOfSamplesSimple = new JComboBox< String >( new String [] {
"256","512"
} );

private final JLabel lblNumberOfSamplesUnits = new JLabel("");

// END SIMPLE RANGE CONTROL



private final JCheckBox ckbAutoIPPselection = new JCheckBox();

/**
 * Inter-pulse period field; while the auto checkbox is on it is read-only and holds the minimum
 * look period computed from end range and waveform.
 */
private final JLabel   lblInterPulsePeriod = new JLabel();
private final JTextField tfInterPulsePeriod = new JTextField();
/**
 * Range info labels; calculateProgramChars writes coverage and radar range into them and colors
 * them when the ranges overshoot.
 */
private final JLabel lblRadarRangeData = new JLabel();
private final JLabel lblRangeCoverage = new JLabel();
private final JLabel lblRangeCoverageData = new JLabel();
private final JLabel lblRangeOutOf = new JLabel("/ max");

/**
 * Timing info labels, filled with placeholder text by guiInit and replaced by
 * calculateProgramChars.
 */
private final JLabel lblLabelPulsesPerFrequency = new JLabel();
private final JLabel lblDataPulsesPerFrequency = new JLabel();
private final JLabel lblLabelTotalFrequencies = new JLabel();
private final JLabel lblDataTotalFrequencies = new JLabel();
private final JLabel lblLabelRunningTime = new JLabel();
private final JLabel lblDataRunningTime = new JLabel();
private final JLabel lblLabelCITTime = new JLabel();
private final JLabel lblDataCITTime = new JLabel();


/**
 * Replaced by createDataProcEditorDialog each time allProc changes; the View Process Chain button
 * shows it.
 */
private DataProcessingEditorDialog allDataProcEditorDialog;

// select boxes for Antenna
private final JLabel lblPolarizations = new JLabel();
/**
 * Shows polarization names in measurement mode and the entries 1 pulse and 2 pulses otherwise;
 * setPolarizationsAppearance switches between the two lists.
 */
private final JComboBox< String > cbPolarizations = new JComboBox<String>();

private final JLabel  lblAntenna = new JLabel();

/**
 * Selector for four antennas; disabled antennas get the hazardous background color and the suffix
 * text set in the constructor.
 */
private final AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel( 4 );

private final GridBagLayout gridBagLayout1 = new GridBagLayout();
private final Border        border1        = BorderFactory.createEmptyBorder( 0, 4, 0, 4 );
private final GridBagLayout gridBagLayout2 = new GridBagLayout();
private final Border        border2        = BorderFactory.createBevelBorder( BevelBorder.RAISED, Color.white, Color.white, new Color( 109, 109, 110 ), new Color( 156, 156, 158 ) );
/**
 * Telemetry info labels; guiInit fills them with placeholder text and calculateProgramChars
 * replaces it with the computed volume and flow.
 */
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
/**
 * Data product, file format and databin choices. Their handlers chain: a new data product refills
 * the file formats, and a new file format refills the databins.
 */
private final JComboBox< String >              cbDataProduct = new JComboBox<String>(),  cbFileFormat = new JComboBox<String>(), cbBinFormat = new JComboBox<String>();
private final GridBagLayout gridBagLayout3 = new GridBagLayout();
/**
 * Optional processing step checkboxes; a change of RFIM, CCEQ, D-Spike or ChipComp rebuilds
 * allProc through setAllProcFromFields.
 */
private final JCheckBox ckbRFIM = new JCheckBox(),
						ckbApplyRFIMinDESC = new JCheckBox(),
						ckbReapplyRFIM = new JCheckBox(),
						ckbCEQ = new JCheckBox(),
						ckbDeSpiker  = new JCheckBox(),
						ckbChipComp  = new JCheckBox();

    private final JCheckBox ckbSaveRawData = new JCheckBox();

    private final String txtSaveProductFile = "Save product data";

    private final JCheckBox ckbSaveProductFile = new JCheckBox();

    /**
     * Twin frequency choice between the main frequency and offset frequencies; the names are
     * rebuilt per program from the waveform's chip frequency.
     */
    private final JComboBox<String> cbTwinFreqsSelected = new JComboBox<>();

    private final String normalTooltipForTwinFreqsSelected = "Choose frequencies: main, main+15kHz, main-15KHz or all three";
    private final String warningTooltipForTwinFreqsSelected = "(ATT: Transmitting is OFF) "
            + normalTooltipForTwinFreqsSelected;

    private final JButton btnViewProcessChain = new JButton();

    private final JPanel pnlPGH2ionogram = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JCheckBox ckbIonoReduction = new JCheckBox();
    private final JLabel lblPGH2ionogram = new JLabel();

    private final JPanel pnlIonogramOptions = new JPanel();
    private final JPanel pnlDriftOptions = new JPanel();

    private final GridBagLayout gridBagLayout6 = new GridBagLayout();
    private final GridBagLayout gridBagLayout7 = new GridBagLayout();

    /**
     * Range reduction controls. A count of 0 means all ranges are output, and
     * adjustReduceRangesPanel then hides the rest of the row.
     */
    private final JCheckBox ckbReduceRanges_Select = new JCheckBox();
    private final PosIntegerField tfReduceRangesNumber = new PosIntegerField();
    private final JLabel lblReduceRangesNumber = new JLabel();
    private final JLabel lblReduceRangesFrom = new JLabel();
    private final PosIntegerField tfReduceRangesFrom = new PosIntegerField();
    private final JLabel lblReduceRangesTo = new JLabel();
    private final PosIntegerField tfReduceRangesTo = new PosIntegerField();
    private final JLabel lblReduceRangesUnits = new JLabel();

    /**
     * Doppler reduction controls. A value of 0 Hz means all Doppler lines are output, and
     * adjustDopplersReductionPanel then hides the value field.
     */
    private final JCheckBox ckbDopplerLinesToOutput_Select = new JCheckBox();
    private final RealField tfDopplerLinesToOutput_Hz = new RealField();
    private final JLabel lblDopplerLinesToOutput_2 = new JLabel();
    private final JLabel lblDopplerLinesToOutput_3 = new JLabel();
    private final JLabel lblDopplerLinesToOutput_4 = new JLabel();
    private final Border border3 = BorderFactory.createEtchedBorder(BevelBorder.RAISED, Color.white,
            new Color(156, 156, 158));
    private final Border border4 = new TitledBorder(border3, " Data Reduction ");

    private final Border border5 = BorderFactory.createEtchedBorder(BevelBorder.RAISED, Color.white,
            new Color(156, 156, 158));
    private final Border border6 = new TitledBorder(border5, " Data Reduction ");

    private final JPanel pnlInfoTelemetry = new JPanel();
    private final JLabel lblFreqOverride = new JLabel("Frequency Override:");
    private final JCheckBox ckbFreqOverride = new JCheckBox();
    private final JCheckBox ckbRadioSilence = new JCheckBox();
    private final JLabel lblFinalProcStep = new JLabel();

    private final JPanel pnlSoundingMode = new JPanel();
    /**
     * Sounding mode radio buttons in one ButtonGroup; soundingMode records which of them last ran
     * its handler.
     */
    private final JRadioButton rbStandardSounding = new JRadioButton();
    private final JRadioButton rbSynced2Tx = new JRadioButton();
    private final JRadioButton rbBeacon = new JRadioButton();
    private final ButtonGroup bgrpSoundingMode = new ButtonGroup();
    private final GridLayout gridLayout5 = new GridLayout();
    private final GridLayout gridLayout6 = new GridLayout();
    private final BorderLayout borderLayout1 = new BorderLayout();

    /**
     * 0 standard, 1 oblique, 2 beacon. Each radio handler returns at once when its mode is already
     * set, so repeated clicks do no work.
     */
    private int soundingMode = 0;

    /**
     * A copy, so reduceProcessesIfNeeded can clear entries without touching the shared constant.
     */
    private boolean[] allowableProcesses = ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();

    /**
     * Last chosen file format combo index per process index, so switching data products brings
     * back each process's own format.
     */
    private final int[] formatIndex = new int[DATA_PROCESSES_CODES.length];
    
    /**
     * Last chosen databin index per process and format; -1 marks formats that have no databins.
     */
    private final int[][] binIndex = new int[][] { { 0 }, { 0 }, { 0 }, { 0, -1 },
            { 3, -1, -1 }, { 1 } };

    /**
     * Highest valid databin index per process and format, derived from the bin name counts;
     * process 4 format 0 has eight names, so its bound is 7. Formats without bins get 0.
     * setEditorFields clamps a loaded bin format to this bound.
     */
    private final int[][] maxBinIndex = 
    	new int[][] {
    	    {DATA_PROCESSES_FORMAT_BIN_NAMES[0][0].length - 1},
    	    {DATA_PROCESSES_FORMAT_BIN_NAMES[1][0].length - 1},
    	    {DATA_PROCESSES_FORMAT_BIN_NAMES[2][0].length - 1},
    	    {DATA_PROCESSES_FORMAT_BIN_NAMES[3][0].length - 1, 0},
    	    {DATA_PROCESSES_FORMAT_BIN_NAMES[4][0].length - 1, 0, 0},
    	    {DATA_PROCESSES_FORMAT_BIN_NAMES[5][0].length - 1}
    	    };
    	
    /**
     * Limited-usage flags of the formats currently in cbFileFormat, refilled whenever the data
     * product changes and read by cbFileFormat_actionPerformed.
     */
    private boolean[] limitedUsageFormats;
    
    /**
     * Groups of field, descriptor and unit label that share coarse frequency units; returned to
     * the base class by getFreqCoarseUnitsFields, alongside the fine frequency and distance groups
     * below.
     */
    private final SameUnitsFields[] freqCoarseUnitsFields =
        new SameUnitsFields[] { new SameUnitsFields(tfLowerFreqLimit, FD_LowerFreqLimit.desc,
                lblLowerFreqLimitUnits),
            new SameUnitsFields(tfUpperFreqLimit, FD_UpperFreqLimit.desc, lblUpperFreqLimitUnits),
            new SameUnitsFields(tfCoarseFreqStep, FD_CoarseFreqStep.desc, lblCoarseFreqStepUnits),
            new SameUnitsFields(tfFixedFreq, FD_BaseFreq.desc, lblFixedFreqUnits) };

    private final SameUnitsFields[] freqFineUnitsFields = new SameUnitsFields[] { new SameUnitsFields(
            tfFineFreqStep, FD_LinFineFreqStep.desc, lblFineFreqStepUnits) };

    private final SameUnitsFields[] distUnitsFields = new SameUnitsFields[] {
            new SameUnitsFields(tfStartRange, FD_StartRange.desc, lblStartRangeUnits),
            new SameUnitsFields(tfEndRange, FD_EndRange.desc, lblEndRangeUnits),
            new SameUnitsFields(tfRangeStep, FD_RangeStep.desc, lblRangeStepUnits) };

    /**
     * Muting flags: internalCbPolarizations and internalCall silence combo handlers while code
     * rebuilds the polarization and receiver gain boxes.
     */
    private transient boolean internalCbPolarizations = false;
    private transient boolean internalCall;
    /**
     * Remembered non-zero range count, restored when range reduction is checked again; the
     * timestamps of the last focus loss feed the 500 ms click filters of the two Select
     * checkboxes.
     */
    private transient int prevReduceRangesNumber = 9;
    private transient long lostReduceRangesNumberFocusTimestamp;
    private transient double prevDopplerLinesToOutput_Hz;
    private transient long lostDopplerLinesToOutputFocusTimestamp;
    /**
     * Muting flags for the file and bin format boxes, the station box and the data product box
     * while code refills them.
     */
    private transient boolean internalFileBinComboCall = false;
    private transient boolean txStationsComboRebuild = false;
    private transient boolean initDataProductComboBox;

/**
 * Etched border with the same colors used by several section titles.
 */
private static Border getEtchedBorder () {
	return BorderFactory.createEtchedBorder( Color.white, new Color(156, 156, 158) );
}
    {
        // Process index 4 starts on its second file format rather than its first.
        formatIndex[4] = 1;
    }
    
    /**
     * Constructor.
     * 
     * @param parentWindow the parent window of this editor.
     * @param listener the listener of editor actions (e.g. OK or Cancel are pressed).
     */
    public PEP_Sounding(Window parentWindow, ProgramEditorListener listener) {
        // The listener is handed to the base class, which uses it to report warnings through
        // setWarningMessage.
        super(listener);
        this.parentWindow = parentWindow;
        // Collaborators come from Const before guiInit, which reads persistentOptions and gh while
        // building the gain combo boxes.
        cp = Const.getCP();
        gh = cp.getGainHelper();
        persistentOptions = (PersistentStateOptions) cp.getClnCP().getPersistentStateOptions();

        // initFields stays true while guiInit runs, so handlers that test it, such as the coarse
        // law, fine step count, autogain and ChipComp ones, skip their recalculation during
        // construction.
        initFields = true;
        pnlAntennaSelector.setAppearanceForSelectedAntennas(Const.HAZARDOUS_OP_BGCOLOR, "",
                " is disabled");
        pnlAntennaSelector.setProgramEditor(this);
        guiInit();
        initFields = false;

        // Units are applied after guiInit, using the first human unit of each coarse and fine
        // frequency list and the distance unit.
        setFreqCoarseUnits(Const.getFreqHumanCoarseUnits()[0]);
        setFreqFineUnits(Const.getFreqHumanFineUnits()[0]);
        setDistUnits(Const.getDistanceUnits());

        // Listener objects are created here and registered on the station registry, the interface
        // options, the data production events and, when the instrument is online, the gain helper;
        // cleanup removes them in the same groups.
        txStationsListener = new TxStationsListener() { public void stateChanged(TxStationsEvent e) { txStationsChanged(e); }  };

        // setInterface needs the RFIM checkbox state; calling the FPGA checkbox handler with null
        // then sets that box's initial tooltip and colors.
        setInterface();
        ckbApplyRFIMinDESC_actionPerformed(null);

        ts.addTxStationsListener(txStationsListener);

        interfaceChangedListener = new InterfaceChangedListener() { public void interfaceChanged(InterfaceChangedEvent e) { setInterface();  } };
        cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener(interfaceChangedListener);

        dataProductionChangedListener = new DataProductionChangedListener() { public void stateChanged(DataProductionChangedEvent e) { calculateProgramChars();  } };
        cp.addDataProductionChangedListener(dataProductionChangedListener);

        // The receiver gain layout listener is only registered in online mode; setProgram removes
        // it again once a preface is loaded.
        if (cp.isInstrumentOnlineMode()) {
            rxGainLayoutChangedListener = new RxGainLayoutChangedListener() { public void stateChanged(RxGainLayoutChangedEvent e) { rxGainLayoutChanged(e);  } };
            gh.addRxGainLayoutChangedListener(rxGainLayoutChangedListener);
        }

        requestFocus();
    }

    /**
     * Configures every control, wires its handlers, registers it in fieldParams under the program
     * field mnemonic or processing step it depends on, and places the panels with GridBagLayout.
     * It ends with refreshEnabledControls so visibility matches the initial selections.
     */
    private void guiInit() {

        Insets btnInsets = new Insets(0, 1, 0, 1);
        final String colon = ":";
// Info Telemetry 
        lblTrafficVolume.setText("DESC-to-BRIRIRIX volume ");
        lblTrafficVolumeVal.setText("80 packets = 100 kB" );
        lblTrafficFlow.setText ("DESC-to-BRIRIRIX flow ");
        lblTrafficFlowVal.setText( "25 kbit/s");
        lblOnDiskVolume.setText ("Exact on-disk volume");
        lblOnDiskVolumeVal.setText("129,250 KB");

        lblTrafficVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficFlowVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficFlow.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblOnDiskVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblOnDiskVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficFlowVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficFlow.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblOnDiskVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblOnDiskVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        
        pnlPulseIntegrationLabels.setBorder(border1); 

        lblFreqSteppingLaw.setOpaque(true);
        lblFreqSteppingLaw.setText("Coarse Freq Law" + colon); 
        // The law combo is filled before its listener is attached, so filling it starts no
        // recalculation.
        initCoarseFreqLawComboBox();
        cbCoarseFreqLaw.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cbCoarseFreqLaw_actionPerformed(e);
            }
        });
        // Registered under a field mnemonic, so fieldParams can disable it when a preface shows
        // that field's processing steps are already covered.
        fieldParams.add(cbCoarseFreqLaw, "CF_LAW" );
        
        btnFlexListEditor.setBorder(border2); 
        btnFlexListEditor.setVisible(false);
        btnFlexListEditor.setText ("Flex freq");
        btnFlexListEditor.setToolTipText ("Create/View/modify frequency list");
        btnFlexListEditor.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnFlexListEditor_actionPerformed(e);
            }
        });
        fieldParams.add(btnFlexListEditor, "CF_LAW"  );

        lblLowerFreqLimit.setText ("Lower Freq Limit" + colon);
        // Column count equals the digit count of the descriptor maximum, so the field is just wide
        // enough for the largest legal value.
        tfLowerFreqLimit.setColumns (String.valueOf (FD_LowerFreqLimit.desc.getMaxValue()).length());
        tfLowerFreqLimit.setHorizontalAlignment (SwingConstants.RIGHT);
        tfLowerFreqLimit.setText (String.valueOf (FD_LowerFreqLimit.desc.getMinValue()));
        tfLowerFreqLimit.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfLowerFreqLimit_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfLowerFreqLimit_focusLost(e);
            }
        });
        tfLowerFreqLimit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfLowerFreqLimit_actionPerformed(e);
            }
        });

        lblLowerFreqLimitUnits.setText( freqCoarseUnits.getNameSq() );
        fieldParams.add (tfLowerFreqLimit , "LL");

        lblUpperFreqLimit.setText("Upper Freq Limit" + colon);
        tfUpperFreqLimit.setColumns(String.valueOf(FD_UpperFreqLimit.desc.getMaxValue()).length());
        tfUpperFreqLimit.setHorizontalAlignment(SwingConstants.RIGHT);
        tfUpperFreqLimit.setText(String.valueOf(FD_UpperFreqLimit.desc.getMaxValue()));
        tfUpperFreqLimit.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfUpperFreqLimit_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfUpperFreqLimit_focusLost(e);
            }
       });
        tfUpperFreqLimit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfUpperFreqLimit_actionPerformed(e);
            }
        });

        lblUpperFreqLimitUnits.setText(freqCoarseUnits.getNameSq());
        fieldParams.add (tfUpperFreqLimit, "UU" );

        lblCoarseFreqStep.setText("Coarse Freq Step" + colon);
        tfCoarseFreqStep.setColumns (String.valueOf (FD_CoarseFreqStep.desc.getMaxValue()).length());
        tfCoarseFreqStep.setHorizontalAlignment(SwingConstants.RIGHT);
        // The coarse step text starts from the default linear step, formatted through the
        // descriptor and the fine frequency units.
        setText (tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
        tfCoarseFreqStep.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfCoarseFreqStep_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfCoarseFreqStep_focusLost(e);
            }
        });
        tfCoarseFreqStep.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfCoarseFreqStep_actionPerformed(e);
            }
        });

        lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq() );
        fieldParams.add ( tfCoarseFreqStep, "CFS" );

        lblFixedFreq.setText("Base Frequency" + colon);
        tfFixedFreq.setColumns (String.valueOf (FD_BaseFreq.desc.getMaxValue()).length());
        tfFixedFreq.setHorizontalAlignment (SwingConstants.RIGHT);
        tfFixedFreq.setText("1000");
        tfFixedFreq.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfFixedFreq_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfFixedFreq_focusLost(e);
            }
        });
        tfFixedFreq.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfFixedFreq_actionPerformed(e);
            }
        });

        lblFixedFreqUnits.setText(freqCoarseUnits.getNameSq());
        fieldParams.add ( tfFixedFreq, "BASE_FREQ" );

        lblFixedFreqRep.setText("Freq Set Repeats" + colon);
        tfFixedFreqRep.setColumns (String.valueOf (FD_FreqSetRep.desc.getMaxValue()).length());
        tfFixedFreqRep.setHorizontalAlignment(SwingConstants.RIGHT);
        tfFixedFreqRep.setText("20");
        tfFixedFreqRep.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfFixedFreqRep_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfFixedFreqRep_focusLost(e);
            }
       });
        tfFixedFreqRep.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfFixedFreqRep_actionPerformed(e);
            }
        });
        fieldParams.add     (tfFixedFreqRep, "FF_REP");

        lblFineFreqStep.setText("Fine Freq Step" + colon);
        tfFineFreqStep.setColumns (String.valueOf(FD_LinFineFreqStep.desc.getMaxValue()).length()); 
        tfFineFreqStep.setHorizontalAlignment (SwingConstants.RIGHT);
        tfFineFreqStep.setText(  "50" );
        tfFineFreqStep.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfFineFreqStep_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfFineFreqStep_focusLost(e);
            }
        });
        tfFineFreqStep.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfFineFreqStep_actionPerformed(e);
            }
        });
        lblFineFreqStepUnits.setText( freqFineUnits.getNameSq());
        fieldParams.add (tfFineFreqStep, "FFS" );
        
        // Number of fine steps; fineFrequencyStepping treats the entry for value 1 as no fine
        // stepping and hides the fine step rows for it.
        Util.initComboBox(cbNumberOfFineSteps, FD_NumberOfFineSteps.desc.getNames());
        lblNumberOfFineSteps.setText("Number of Fine Steps" + colon);
        cbNumberOfFineSteps.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cbNumberOfFineSteps_actionPerformed(e);
            }
        });
        fieldParams.add (cbNumberOfFineSteps, "NFS");
        
        Util.initComboBox(cbMultiplexingFineSteps, FD_FineStepMultiplexing.desc.getNames());
        lblMultiplexingFineSteps.setText("Fine Step Multiplexing:  " );
        cbMultiplexingFineSteps.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                calculateProgramChars();
            }
        });
        fieldParams.add (cbMultiplexingFineSteps, "MXFS");            
        
        Util.initComboBox(cbInterpulsePhaseSwitching, FD_InterpulsePhaseSwitching.desc.getNames());
        lblInterpulsePhaseSwitching.setText("Interpulse Phase Switching" + colon);
        fieldParams.add (cbInterpulsePhaseSwitching,  "IPS");            

        Util.initComboBox(cbIntegratedRepeats, FD_NumberOfIntegReps.desc.getNames());
        lblIntegratedRepeats.setText("Number of Integrated Repeats:");
        cbIntegratedRepeats.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                calculateProgramChars();
            }
        });
        fieldParams.add (cbIntegratedRepeats, "N_LOOKS" );

        Util.initComboBox(cbWaveform, FD_Waveform.desc.getNames());
        lblWaveform.setText("Wave Form" + colon);
        cbWaveform.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A new waveform changes the minimum look period, so the automatic inter-pulse
                // period is recomputed before the derived values.
                if (ckbAutoIPPselection.isSelected()) tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
                calculateProgramChars();
            }
        });
        fieldParams.add (cbWaveform,  "W" );

        Util.initComboBox(cbAutogain, FD_AutoGainControl.desc.getNames());
        lblAutogain.setText("Auto Gain Control" + colon);
        cbAutogain.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cbAutogain_actionPerformed(e);
            }
        });
        fieldParams.add (cbAutogain, "AGC" );            

        cbConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>This gain will be applied to all data of the measurement</HTML>");
        cbConstantGain.setMaximumRowCount(12);
        // Constant gain names depend on whether option 1, internal loopback, is active and on the
        // true-gain display toggle.
        Util.initComboBox(cbConstantGain,
                FD_ConstantGain.getNames(operationOption == 1,
                        persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
        btnConstantGain.setText("Constant Gain" + colon);
        btnConstantGain.setBorder( new EmptyBorder( 2, 4, 2, 4 ));
        btnConstantGain.setBackground( Util.changeMin( getBackground() ));
        btnConstantGain.setMargin ( btnInsets );
        if(persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled())
             btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>This gain will be applied to all data of the measurement<BR>" +
                     "You see total constant gain values<BR><B>Click left mouse button to see attenuation relative to<BR>" +
                     "maximum possible total constant gain</B></HTML>");
        else btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>This gain will be applied to all data of the measurement<BR>" +
            "You see attenuation relative to maximum possible constant gain<BR><B>Click left mouse button to see total constant gain values</B></HTML>");
        btnConstantGain.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnConstantGain_actionPerformed(e);
            }
        });
        btnConstantGain.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseEntered(MouseEvent e) {
                // A disabled button is enabled on hover so its display toggle still works after
                // fieldParams disabled it; the blue text marks it as clickable.
                if (!btnConstantGain.isEnabled()) {btnConstantGain.setEnabled(true);} btnConstantGain.setForeground(Color.BLUE);
			}
            @Override
			public void mouseExited(MouseEvent e) {
                btnConstantGain.setForeground(Color.BLACK);
			}
		});
        fieldParams.add(cbConstantGain,  "CA");


        cbRxGain.setToolTipText("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>");
        // Receiver gain names come from the gain helper; a Courier font keeps their columns
        // aligned.
        Util.initComboBox (cbRxGain, gh.getRxGainComboboxNames(persistentOptions.getShowTrueRxGainForSoundingProgramEnabled()));
        cbRxGain.setFont(new java.awt.Font("Courier", 1, 12));
        cbRxGain.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                cbRxGain_actionPerformed(e);
			}
		});
        btnRxGain.setText ("Rx Gain" + colon);
        btnRxGain.setBorder( new EmptyBorder( 2, 4, 2, 4 ));
        btnRxGain.setBackground( Util.changeMin( getBackground() ));
        btnRxGain.setMargin ( btnInsets );
        // $(NPRG) in the tooltip is replaced by setNPRG with the non-programmable part of the
        // receiver gain.
        if(persistentOptions.getShowTrueRxGainForSoundingProgramEnabled())
            btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>" +
                    "You see true receiver gain values,<BR>which include non-programmable " +
                    "part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR><B>Click left mouse button " +
                    "to see attenuations relative to<BR>maximum possible receiver gain</B></HTML>"));
        else btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>" +
                "You see attenuations relative to maximum possible receiver gain<BR><BR><B>Click left mouse button " +
                "to see true receiver gain values,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
        btnRxGain.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                btnRxGain_actionPerformed(e);
			}
		});
        btnRxGain.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseEntered(MouseEvent e) {
                if (!btnRxGain.isEnabled()) { btnRxGain.setEnabled(true); }
                btnRxGain.setForeground(Color.BLUE);
			}
            @Override
			public void mouseExited(MouseEvent e) {
                btnRxGain.setForeground(Color.BLACK);
			}
		});
        // Both the button and the combo are tied to the receiver gain field, so both are disabled
        // together when a preface covers its steps.
        fieldParams.add(btnRxGain, "RX_A");
        fieldParams.add(cbRxGain, "RX_A");

        String tooltip = "List all data processing steps (both in DESC and BRIRIRIX)";
        btnViewProcessChain.setToolTipText(tooltip);
        btnViewProcessChain.setText("View Process Chain");
        btnViewProcessChain.setMargin(btnInsets);
        btnViewProcessChain.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnViewProcessChain_actionPerformed(e);
                }
         });
        btnViewProcessChain.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                if (!btnViewProcessChain.isEnabled()) {btnViewProcessChain.setEnabled(true); }
            }
        });
        // Registered under the step number 1000000 rather than a field mnemonic.
        fieldParams.add(btnViewProcessChain, 1000000);     

        Util.initComboBox(cbPolarizations, FD_POLARIZATIONS.getNames());
        lblPolarizations.setText("Polarizations"+colon);
        lblAntenna.setText("Antennas enabled:");
        cbPolarizations.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Skipped while setPolarizationsAppearance rebuilds the box, so the refill causes
                // no recalculation.
                if (!internalCbPolarizations)
                    calculateProgramChars();
            }
        });
        fieldParams.add ( cbPolarizations , "POLS" );        

// Info Queries
        lblLabelPulsesPerFrequency.setText("Pulses/freq : CIT : total  " ); 
        lblDataPulsesPerFrequency.setText("128");
        lblLabelPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblDataPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblLabelTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblDataTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblLabelRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblDataRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblLabelCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblDataCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);        
        lblLabelPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblDataPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblLabelTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblDataTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblLabelRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblDataRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblLabelCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblDataCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);        
        
        lblLabelTotalFrequencies.setText ("Total frequencies");         
        lblDataTotalFrequencies.setText("150");
        lblLabelRunningTime.setText ("Running Time");         
        lblDataRunningTime.setText("2m 20s");
        lblLabelCITTime.setText ("CIT time");         
        lblDataCITTime.setText("10m 20s 10ms");
        
// Frequency Stepping
        pnlFreqStepping.setBorder(borderFreqStepping);
        pnlFreqStepping.setLayout(gridBagLayout2);
        pnlFreqSteppingLabels.setLayout(gridLayoutFreqSteppingLabels);
        pnlFreqSteppingFields.setLayout(gridLayoutFreqSteppingFields);
        pnlFreqSteppingUnits.setLayout(gridLayoutFreqSteppingUnits);
        gridLayout1.setColumns(1);
        gridLayout1.setRows(0);

// Processing
        pnlProcessing.setLayout(gridBagLayout3);
        pnlOutputFiles.setLayout(gridBagLayout7);

        ckbRFIM.setText("RFIM");
        ckbRFIM.setToolTipText("Check to apply Radio Frequency Interference Mitigation");
        ckbRFIM.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbRFIM_actionPerformed(e);
            }
        });
        // Registered by processing step ident rather than mnemonic; ident 1 is the RFIM optional
        // step that allProc and the preface checks also use.
        fieldParams.add(ckbRFIM, 1);
        
        ckbApplyRFIMinDESC.setText("in FPGA");
        ckbApplyRFIMinDESC.setToolTipText("If available, perform RFIM in Preprocessor FPGA (hardware implementation)");
        ckbApplyRFIMinDESC.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbApplyRFIMinDESC_actionPerformed(e);
            }
        });
        fieldParams.add(ckbApplyRFIMinDESC, 0);

        // ReApply starts hidden; setProgram shows it only when a preface ends with RFIM already
        // applied.
        ckbReapplyRFIM.setVisible(false);
        ckbReapplyRFIM.setText("ReApply");
        ckbReapplyRFIM.setToolTipText("Reapply RFIM ");
        ckbReapplyRFIM.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbReapplyRFIM_actionPerformed(e);
            }
        });        

        ckbCEQ.setText("CCEQ");
        ckbCEQ.setToolTipText("Check to apply Cross-Channel EQualizing");
        ckbCEQ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbCEQ_actionPerformed(e);
            }
        });        
        fieldParams.add(ckbCEQ, 7);            

        ckbDeSpiker.setText("D-Spike");
        ckbDeSpiker.setToolTipText("Check to apply D-Spike");
        ckbDeSpiker.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbDeSpiker_actionPerformed(e);
            }
        });        
        // The checkbox is registered only when shown, so a hidden one is left out of
        // setInitialEnablings.
        if (hideDSpikerInterface)
            ckbDeSpiker.setVisible(false); 
        else fieldParams.add(ckbDeSpiker, 10);                        
        
        ckbChipComp.setText("ChipComp");
        ckbChipComp.setToolTipText("Check to apply Chip Compression");
        ckbChipComp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbChipComp_actionPerformed(e);
            }
        });        
        if (hideChipCompInterface)
            ckbChipComp.setVisible(false); 
        else fieldParams.add(ckbChipComp, 11);                        
        
        ckbIonoReduction.setText("Clear data below MPA");
        ckbIonoReduction.setToolTipText("<HTML>Data with amplitude \u2264 MPA will be lost,<BR>which is not much of concern in most cases<BR>Compression coefficient is 2-3 times better, and so,<BR>it takes 2-3 times less space in DIDB</HTML>");
        ckbIonoReduction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbIonoReduction_actionPerformed();
            }
        });        
        fieldParams.add(ckbIonoReduction, "IONO_REDUC");            

        lblPGH2ionogram.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        lblPGH2ionogram.setText("2-frequency PGH (5 kHz)");
        lblPGH2ionogram.setToolTipText(
                 "<HTML>" + 
                "The following condition declare Precision Group Height mode:" +
                 "<BR><UL>" + 
                "<LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>N</B>umber of <B>F</B>ine <B>S</B>teps " +
                "(<B>NFS</B>) is <FONT SIZE=\"5\" COLOR=\"RED\"><B>2</B></FONT></FONT>, and" +
                "</LI><LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>F</B>ine <B>F</B>requency " + 
                 "<B>S</B>tep (<B>FFS</B>) is <FONT SIZE=\"5\" COLOR=\"RED\"><B>5</B></FONT> kHz</FONT>, and" +
                "</LI><LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>C</B>oarse " +
                "<B>F</B>requency <B>S</B>tep (<B>CFS</B>) is greater than " +
                 "<FONT SIZE=\"5\" COLOR=\"RED\"><B>10</B></FONT> kHz</FONT>" +
                 "</LI></UL>"+
                "</HTML>"
                );
        lblPGH2ionogram.setOpaque(true);
        // Attention colors mark the PGH label, which calculateProgramChars shows whenever the
        // program reports PGH mode.
        lblPGH2ionogram.setBackground(Const.ATTENTION_OP_BGCOLOR);
        lblPGH2ionogram.setForeground(Const.ATTENTION_OP_FGCOLOR);
        lblPGH2ionogram.setVisible(false);

        lblFinalProcStep.setText("Final Processing Step:");        

        rbStandardSounding.setVisible(true);
        rbStandardSounding.setSelected(true);
        rbStandardSounding.setText("Standard");
        rbStandardSounding.setToolTipText("Standard sounding, neither Oblique nor DPS-4 compatible");
        rbStandardSounding.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { rbStandardSounding_actionPerformed(e); }
        });
        fieldParams.add(rbStandardSounding, 0);

        rbSynced2Tx.setVisible(true);
        rbSynced2Tx.setText("Oblique");
        rbSynced2Tx.setToolTipText("Receiving transmitted signals from other station");
        rbSynced2Tx.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { rbOblique_actionPerformed(e); }
        });
        fieldParams.add(rbSynced2Tx, 0);

        rbBeacon.setVisible(true);
        rbBeacon.setText("HF Beacon");
        rbBeacon.setToolTipText("Listening to HF Beacon");
        rbBeacon.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { rbBeacon_actionPerformed(e); }
        });
        fieldParams.add(rbBeacon, 0);

        pnlSoundingMode.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlSoundingMode.setBackground(new Color(180, 180, 180));
        pnlSoundingMode.add(rbStandardSounding);
        pnlSoundingMode.add(rbSynced2Tx);
        pnlSoundingMode.add(rbBeacon);

        // The group makes the three sounding modes exclusive; setSelected on one of them fires no
        // action event, so code that selects a mode also calls its handler.
        bgrpSoundingMode.add(rbStandardSounding);
        bgrpSoundingMode.add(rbSynced2Tx);
        bgrpSoundingMode.add(rbBeacon);

        // Station combo items follow legalTxStations order, which getLegalTxIndex and
        // readTxStation rely on.
        cbTxStation.removeAllItems();
        for(int i = 0; i < legalTxStations.length; i++)
            cbTxStation.addItem( legalTxStations[i].getUrsi() );
        cbTxStation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { cbTxStation_actionPerformed(e); }
        });
        fieldParams.add(cbTxStation, 0);

        tfDistance_km.setDisabledTextColor(Color.black);

        tfDistance_km.setHorizontalAlignment(SwingConstants.RIGHT);
        tfDistance_km.setText("0");
        tfDistance_km.setColumns(4);
        tfDistance_km.addFocusListener(new java.awt.event.FocusListener() {
            public void focusGained(FocusEvent e) {
                tfDistance_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                tfDistance_focusLost(e);
            }
        });
        tfDistance_km.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfDistance_actionPerformed(e);
            }
        });  
        fieldParams.add (tfDistance_km, 0);

        ckbAutoDistanceCalc.setText("auto");
        ckbAutoDistanceCalc.setToolTipText("<html>Check if you want distance to be calculated for you automatically<br>" +
            "as soon as one of stations changed<html>");
        ckbAutoDistanceCalc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbAutoDistanceCalc_actionPerformed(e);
            }
        }); 
        fieldParams.add (ckbAutoDistanceCalc, 0);


        tfProgramStartDelay_5ms.setDisabledTextColor(Color.black);

        tfProgramStartDelay_5ms.setHorizontalAlignment(SwingConstants.RIGHT);
        tfProgramStartDelay_5ms.setText("0");
        tfProgramStartDelay_5ms.setColumns(1);
        fieldParams.add (tfProgramStartDelay_5ms, 0);
                
        ckbAutoProgramStartDelayCalc.setText("auto");
        ckbAutoProgramStartDelayCalc.setToolTipText("<html>Check if you want <i>Program Start Delay" +
                "</i> to be calculated for you automatically<br>" +
            "as soon as distance between stations changed</html>");
        ckbAutoProgramStartDelayCalc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbAutoProgramStartDelayCalc_actionPerformed(e);
            }
        }); 
        fieldParams.add (ckbAutoProgramStartDelayCalc, 0);

        gridLayout5.setColumns(2);
        gridLayout5.setRows(3);
        gridLayout6.setColumns(2);
        gridLayout6.setRows(3);
        pnlIonogramOptions.setBorder(border4);
        pnlIonogramOptions.setLayout(borderLayout1);
        
        // Shared tooltip text, reused below for the range count field and then overwritten for the
        // Doppler field.
        tooltip = "<html><b>Ranges Reduction</b><br>Number of ranges to output around strongest echo<br>" +
            "<b>0</b> means <i>do not search strongest echo, output all ranges</i></html>";

        ckbReduceRanges_Select.setText("Select");
        ckbReduceRanges_Select.setToolTipText("Uncheck if you want to output all ranges");
        ckbReduceRanges_Select.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbReduceRanges_Select_actionPerformed(e);  }
        }); 
        fieldParams.add (ckbReduceRanges_Select, "NRO");

        tfReduceRangesNumber.setToolTipText(tooltip);
        tfReduceRangesNumber.setText("17");
        tfReduceRangesNumber.setColumns(3);
        tfReduceRangesNumber.setHorizontalAlignment(JTextField.RIGHT);
        tfReduceRangesNumber.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) { tfReduceRangesNumber_focusGained(e); }
            public void focusLost(FocusEvent e) { tfReduceRangesNumber_focusLost(e); }
        }); 
        tfReduceRangesNumber.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfReduceRangesNumber_actionPerformed(e); }
        }); 
        fieldParams.add (tfReduceRangesNumber, "NRO");
        
        lblReduceRangesNumber.setText(" best ranges ");
        fieldParams.add(lblReduceRangesNumber, "NRO");
        lblReduceRangesFrom.setText("from ");
        lblReduceRangesFrom.setToolTipText("<html><b>Ranges Reduction</b><br><i>Search Window</i> for strongest echo</html>");
        fieldParams.add(lblReduceRangesFrom, "BOT_RANGE");
        tfReduceRangesFrom.setToolTipText("<html><b>Ranges Reduction</b><br>Bottom value of <i>Search Window</i></html>");
        tfReduceRangesFrom.setText("110");
        tfReduceRangesFrom.setColumns(4);
        tfReduceRangesFrom.setHorizontalAlignment(JTextField.RIGHT);
        tfReduceRangesFrom.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) { tfReduceRangesFrom_focusGained(e); }
            public void focusLost(FocusEvent e) { tfReduceRangesFrom_focusLost(e); }
        }); 
        tfReduceRangesFrom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfReduceRangesFrom_actionPerformed(e); }
        });
        fieldParams.add(tfReduceRangesFrom, "BOT_RANGE");
        lblReduceRangesTo.setText(" to ");
        fieldParams.add(lblReduceRangesTo, "TOP_RANGE");
        tfReduceRangesTo.setText("250");
        tfReduceRangesTo.setToolTipText("<html><b>Ranges Reduction</b><br>Top value of <i>Search Window</i></html>");
        tfReduceRangesTo.setColumns(4);
        tfReduceRangesTo.setHorizontalAlignment(JTextField.RIGHT);
        tfReduceRangesTo.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) { tfReduceRangesTo_focusGained(e); }
            public void focusLost(FocusEvent e) { tfReduceRangesTo_focusLost(e); }
        }); 
        tfReduceRangesTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfReduceRangesTo_actionPerformed(e); }
        });        
        fieldParams.add(tfReduceRangesTo, "TOP_RANGE");
        lblReduceRangesUnits.setText ( U_km.get().getNameSq() );
        fieldParams.add(lblReduceRangesUnits, "TOP_RANGE");

        tooltip = "<html><b>Doppler Lines Reduction</b><br>Select for output only \u00b1Hz around " +
            "zero Doppler Line<br><b>0</b> means select for output all Doppler lines</html>";

        ckbDopplerLinesToOutput_Select.setText("Select  \u00b1");
        ckbDopplerLinesToOutput_Select.setToolTipText("Uncheck if you want to output all doppler lines");
        ckbDopplerLinesToOutput_Select.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbDopplerLinesToOutput_Select_actionPerformed(e);  }
        }); 
        fieldParams.add (ckbDopplerLinesToOutput_Select, "DRO");

        tfDopplerLinesToOutput_Hz.setToolTipText(tooltip);
        tfDopplerLinesToOutput_Hz.setText("5");
        tfDopplerLinesToOutput_Hz.setColumns(4);
        tfDopplerLinesToOutput_Hz.setHorizontalAlignment(JTextField.RIGHT);
        tfDopplerLinesToOutput_Hz.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) { tfDopplerLinesToOutput_focusGained(e); }
            public void focusLost(FocusEvent e) { tfDopplerLinesToOutput_focusLost(e); }
        }); 
        tfDopplerLinesToOutput_Hz.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfDopplerLinesToOutput_actionPerformed(e); }
        }); 
        fieldParams.add (tfDopplerLinesToOutput_Hz, "DRO");
        lblDopplerLinesToOutput_2.setText(" Hz out of ");
        lblDopplerLinesToOutput_3.setText ( "\u00b125Hz" );
        lblDopplerLinesToOutput_4.setText(" around zero Doppler");
        fieldParams.add (lblDopplerLinesToOutput_2, "DRO");
        fieldParams.add (lblDopplerLinesToOutput_3, "DRO");
        fieldParams.add (lblDopplerLinesToOutput_4, "DRO");
        
        ckbFreqOverride.setText("from latest ionogram");
        fieldParams.add( ckbFreqOverride, "AUTO_DRIFT");

        pnlDriftOptions.setBorder ( border6 );    
        pnlDriftOptions.setLayout ( gridBagLayout6 );
        pnlDriftOptions.setVisible ( false );
        
        lblTxStationProblem.setVisible(false);
        lblTxStationProblem.setText("UDD-file problem");
        lblTxStationProblem.setOpaque (true);
        lblTxStationProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
        lblTxStationProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        
        btnTxStationProblem.setVisible(false);
        btnTxStationProblem.setToolTipText("Push to substitute with UNKNOWN station");
        btnTxStationProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
        btnTxStationProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        btnTxStationProblem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { btnTxStationProblem_actionPerformed(e); }
        });
        fieldParams.add(btnTxStationProblem, 0);

        cbTxStationModel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { cbTxStationModel_actionPerformed(e); }
        });
        fieldParams.add(cbTxStationModel, 0);

        btnTxStationModelProblem.setVisible(false);
        btnTxStationModelProblem.setToolTipText("Push to set consistent model");
        btnTxStationModelProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
        btnTxStationModelProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        btnTxStationModelProblem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { btnTxStationModelProblem_actionPerformed(e); }
        });
        fieldParams.add(btnTxStationModelProblem, 0);
        
        // Range reduction row: checkbox, count, search window bounds and units in one left-aligned
        // flow with no gaps.
        LayoutManager pnlRangesReduceLayout = new FlowLayout (FlowLayout.LEFT, 0, 0);
        JPanel pnlRangesReduce = new JPanel(pnlRangesReduceLayout );
        pnlRangesReduce.add(ckbReduceRanges_Select);
        pnlRangesReduce.add(tfReduceRangesNumber);
        pnlRangesReduce.add(lblReduceRangesNumber);
        pnlRangesReduce.add(lblReduceRangesFrom);
        pnlRangesReduce.add(tfReduceRangesFrom);
        pnlRangesReduce.add(lblReduceRangesTo);
        pnlRangesReduce.add(tfReduceRangesTo);
        pnlRangesReduce.add(lblReduceRangesUnits);
        pnlRangesReduce.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        LayoutManager pnlDopplerLinesReduceLayout = new FlowLayout (FlowLayout.LEFT, 0, 0);
        JPanel pnlDopplerLinesReduce = new JPanel(pnlDopplerLinesReduceLayout );
        pnlDopplerLinesReduce.add(ckbDopplerLinesToOutput_Select);
        pnlDopplerLinesReduce.add(tfDopplerLinesToOutput_Hz);
        pnlDopplerLinesReduce.add(lblDopplerLinesToOutput_2);
        pnlDopplerLinesReduce.add(lblDopplerLinesToOutput_3);
        pnlDopplerLinesReduce.add(lblDopplerLinesToOutput_4);
        pnlDopplerLinesReduce.setVisible(true);

        pnlDriftOptions.add(pnlRangesReduce, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));        
        pnlDriftOptions.add(pnlDopplerLinesReduce, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));        
        // The data product box is filled before its listener is added, so the first fill does not
        // run cbDataProduct_actionPerformed.
        initDataProduct();
        cbDataProduct.setToolTipText("Choose Data Product");
        cbDataProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbDataProduct_actionPerformed(e);
            }
        });    
        fieldParams.add (cbDataProduct, 1000000);
        fieldParams.add (lblFinalProcStep, 1000000);

        ckbSaveProductFile.setText("Save product data");
        ckbSaveProductFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbSaveProductFile_actionPerformed(e);                                                       
            }
        });
        fieldParams.add(ckbSaveProductFile,"DONT_SAVE_PRODUCT");
        
        Util.initComboBox(cbTwinFreqsSelected, FD_FreqSelected.NAMES);
        cbTwinFreqsSelected.setToolTipText("Choose frequencies: main, main+15kHz, main-15KHz or all three");
        cbTwinFreqsSelected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbTwinFreqsSelected_actionPerformed(e);                                                       
            }
        });
        // With the twin interface hidden, the combo keeps its first entry and
        // setProgramFromEditorFields stores code 0 unless twin mode applies.
        if (hideTwinFreqInterface)
            cbTwinFreqsSelected.setVisible(false); 
        else
            fieldParams.add (cbTwinFreqsSelected, "SEL_FREQS");                
        
        ckbSaveRawData.setText("<html>Save raw data (<b>.raw</b> or <b>.tdd</b>)</html>");
        ckbSaveRawData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbSaveRawData_actionPerformed(e);                                                             
            }
        });
        fieldParams.add(ckbSaveRawData, "SAVE_RAW_DATA");
        
        cbFileFormat.setToolTipText("Choose Product File Format for chosen Data Process");
        cbFileFormat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbFileFormat_actionPerformed(e);                                                               
            }
        });
        fieldParams.add(cbFileFormat, "FILE_FORMAT");
        
        cbBinFormat.setToolTipText("Choose Databin Format for chosen Data Process and Product File Format");
        cbBinFormat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbBinFormat_actionPerformed(e);                                                               
            }
        });
        fieldParams.add(cbBinFormat, "BIN_FORMAT");
        
        pnlInfoTelemetry.setLayout (gridLayout6);

        ckbRadioSilence.setText ("Radio Silent");
        ckbRadioSilence.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbRadioSilence_actionPerformed(e);  }
        });
        fieldParams.add (ckbRadioSilence, "TM");

// Sampled Ranges
        pnlSampledRanges.setBorder(borderSampledRanges);
        pnlSampledRanges.setLayout(gridBagLayout5);
// Pulse Integration
        pnlPulseIntegrationLabels.setLayout(gridLayoutPulseIntegrationLabels);
        pnlPulseIntegrationFields.setLayout(gridLayoutPulseIntegrationFields);
        pnlPulseIntegrationLabels.add(lblIntegratedRepeats);
        pnlPulseIntegrationLabels.add(lblInterpulsePhaseSwitching);
        pnlPulseIntegrationFields.add(cbIntegratedRepeats);
        pnlPulseIntegrationFields.add(cbInterpulsePhaseSwitching);
        pnlPulseIntegration.setBorder(borderPulseIntegration);
        pnlPulseIntegration.setLayout(borderLayoutPulseIntegration);
        pnlPulseIntegration.add(pnlPulseIntegrationFields, BorderLayout.CENTER);
        pnlPulseIntegration.add(pnlPulseIntegrationLabels, BorderLayout.WEST);
        pnlInfoFrequency.setLayout(gridLayoutInfoFrequency);
        pnlInfoFrequency.setBorder(new EmptyBorder(0, 4, 4, 0));
        pnlInfoFrequency.add(lblLabelTotalFrequencies);
        pnlInfoFrequency.add(lblDataTotalFrequencies);
        gridLayoutInfoFrequency.setColumns(2);

        pnlInfoRanges.setLayout(gridLayoutInfoRanges);
        pnlInfoRanges.setBorder(new EmptyBorder(0,4,4,0));
        pnlInfoRanges.add(lblRangeCoverage);
        pnlInfoRanges.add(pnlRangeCoverageData);

        pnlRangeCoverageData.add(lblRangeCoverageData, null);
        pnlRangeCoverageData.add(lblRangeOutOf, null);
        pnlRangeCoverageData.add(lblRadarRangeData, null);
        gridLayoutInfoRanges.setColumns(2);
        
        pnlInfoTimes.setBorder(new EmptyBorder(0,6,6,0));
        pnlInfoTimes.add(lblLabelPulsesPerFrequency);
        pnlInfoTimes.add(lblDataPulsesPerFrequency);
        pnlInfoTimes.add(lblLabelCITTime);
        pnlInfoTimes.add(lblDataCITTime);
        pnlInfoTimes.add(lblLabelRunningTime);
        pnlInfoTimes.add(lblDataRunningTime);
        pnlInfoTimes.setLayout(gridLayout5 );                

        pnlInfoTelemetry.add(lblTrafficVolume);
        pnlInfoTelemetry.add(lblTrafficVolumeVal);
        pnlInfoTelemetry.add(lblTrafficFlow);
        pnlInfoTelemetry.add(lblTrafficFlowVal);
        pnlInfoTelemetry.add(lblOnDiskVolume);
        pnlInfoTelemetry.add(lblOnDiskVolumeVal);

        pnlProcessing.setBorder(borderDataProcessing);  
        pnlOutputFiles.setBorder(borderOutputFiles);
        pnlSystemSettings.setBorder(borderSystemSettings);  
        pnlSystemSettings.setLayout(gridBagLayout4);
        pnlFreqStepping.add(lblFreqSteppingLaw, new GridBagConstraints(0, 0, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblLowerFreqLimit, new GridBagConstraints(0, 1, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblUpperFreqLimit, new GridBagConstraints(0, 2, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblCoarseFreqStep, new GridBagConstraints(0, 3, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFixedFreq, new GridBagConstraints(0, 4, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFixedFreqRep, new GridBagConstraints(0, 6, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblNumberOfFineSteps, new GridBagConstraints(0, 7, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFineFreqStep, new GridBagConstraints(0, 8, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblMultiplexingFineSteps, new GridBagConstraints(0, 9, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        
        pnlFreqStepping.add(cbCoarseFreqLaw, new GridBagConstraints(1, 0, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfLowerFreqLimit, new GridBagConstraints(1, 1, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfUpperFreqLimit, new GridBagConstraints(1, 2, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfCoarseFreqStep, new GridBagConstraints(1, 3, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfFixedFreq, new GridBagConstraints(1, 4, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfFixedFreqRep, new GridBagConstraints(1, 6, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(cbNumberOfFineSteps, new GridBagConstraints(1, 7, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfFineFreqStep, new GridBagConstraints(1, 8, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(cbMultiplexingFineSteps, new GridBagConstraints(1, 9, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

        pnlFreqStepping.add(btnFlexListEditor, new GridBagConstraints(2, 0, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblLowerFreqLimitUnits, new GridBagConstraints(2, 1, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblUpperFreqLimitUnits, new GridBagConstraints(2, 2, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblCoarseFreqStepUnits, new GridBagConstraints(2, 3, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFixedFreqUnits, new GridBagConstraints(2, 4, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFixedFreqRepUnits, new GridBagConstraints(2, 6, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblNumberOfFineStepsUnits, new GridBagConstraints(2, 7, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFineFreqStepUnits, new GridBagConstraints(2, 8, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblMultiplexingFineStepsUnits, new GridBagConstraints(2, 9, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

        lblStartRange.setText ("Start Range" + colon);
        lblStartRangeUnits.setText ( distUnits.getNameSq() );
        tfStartRange.setText("12");
        tfStartRange.setColumns (String.valueOf (FD_StartRange.desc.getMaxValue()).length());
        tfStartRange.setHorizontalAlignment (SwingConstants.CENTER);
        tfStartRange.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(FocusEvent evt) { tfStartRange_focusGained(evt);  }
                public void focusLost(FocusEvent evt) { tfStartRange_focusLost(evt); }
            });
        tfStartRange.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { tfStartRange_actionPerformed(e); }
            });
        fieldParams.add(tfStartRange, "START_RANGE");

        cbStartRangeSimple.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { cbStartRangeSimple_actionPerformed(e); }
        });
        // Tied to the start range, end range and inter-pulse period fields, since choosing a start
        // changes all three.
        fieldParams.add(cbStartRangeSimple, new String[] {"START_RANGE", "END_RANGE", "IPP"} );

// Number of Samples Options
        cbNumberOfSamplesSimple.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { cbNumberOfSamplesSimple_actionPerformed(e); }
        });

        lblEndRange.setText ("End Range" + colon);
        lblEndRangeUnits.setText( distUnits.getNameSq() );
        tfEndRange.setColumns (String.valueOf (FD_EndRange.desc.getMaxValue()).length());
        tfEndRange.setHorizontalAlignment (SwingConstants.CENTER); 
        tfEndRange.setText( "48" );
        tfEndRange.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(FocusEvent evt) { tfEndRange_focusGained(evt); }
                public void focusLost(FocusEvent evt) {  tfEndRange_focusLost(evt); }
            });
        tfEndRange.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { tfEndRange_actionPerformed(e);  }
            });
        fieldParams.add(tfEndRange, "END_RANGE");

        lblRangeStep.setText ("Range Step" + colon);
        lblRangeStepUnits.setText( distUnits.getNameSq() );
        tfRangeStep.setText ("1");
        tfRangeStep.setHorizontalAlignment(SwingConstants.CENTER);
        tfRangeStep.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(FocusEvent e) { tfRangeStep_focusGained(e); }
                public void focusLost(FocusEvent e) { tfRangeStep_focusLost(e); }
            });
        tfRangeStep.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { tfRangeStep_actionPerformed(e);  }
            });
        fieldParams.add(tfRangeStep, "RANGE_STEP");
        
 // Inter-Pulse Period Options
        ckbAutoIPPselection.setSelected(true);
        // Auto IPP starts on, so the period field and its units label start read-only and dimmed.
        ckbAutoIPPselection.setText("auto");
        ckbAutoIPPselection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbAutoIPPselection_actionPerformed(e);  }
         });
        fieldParams.add(ckbAutoIPPselection, "IPP");

        lblInterPulsePeriod.setText("Inter-Pulse Period:");
        // Units label comes from the descriptor's external units.
        lblInterPulsePeriodUnits.setText(FD_InterPulsePeriod.desc.getExtUnits().getNameSq());
        lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
        tfInterPulsePeriod.setText ("1");
        tfInterPulsePeriod.setHorizontalAlignment (SwingConstants.CENTER);
        tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
        tfInterPulsePeriod.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(FocusEvent evt) { tfInterPulsePeriod_focusGained(evt);  }
                public void focusLost(FocusEvent evt) { tfInterPulsePeriod_focusLost(evt);  }
            });
        tfInterPulsePeriod.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { tfInterPulsePeriod_actionPerformed(e);  }
            });
        fieldParams.add(tfInterPulsePeriod, "IPP");

// Range Info
        lblRadarRangeData.setText("unknown");
        lblRangeCoverage.setText("Range coverage");
        lblRangeCoverageData.setText("unknown");
        lblRangeCoverage.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRadarRangeData.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRangeCoverageData.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRangeOutOf.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRangeCoverage.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblRangeCoverageData.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblRangeOutOf.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblRadarRangeData.setForeground(BRIRIRIX_Constants.INFO_COLOR);

        lblTxStationModel.setOpaque(true);

// Adding components to pnlSampledRanges
        pnlSampledRanges.add(lblStartRangeSimple, new GridBagConstraints(0, 1, 2, 1, 0.2, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlSampledRanges.add(lblNumberOfSamplesSimple, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlSampledRanges.add(cbStartRangeSimple, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSampledRanges.add(cbNumberOfSamplesSimple, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pnlSampledRanges.add(lblStartRangeSimpleUnits, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSampledRanges.add(lblNumberOfSamplesUnits, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        pnlSampledRanges.add(lblInterPulsePeriod, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSampledRanges.add(ckbAutoIPPselection, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSampledRanges.add(tfInterPulsePeriod, new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0,
                GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSampledRanges.add(lblInterPulsePeriodUnits, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        pnlOutputFiles.add(ckbSaveProductFile, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOutputFiles.add(ckbSaveRawData, new GridBagConstraints(1, 0, 1, 1, 0.7, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOutputFiles.add(cbFileFormat, new GridBagConstraints(0, 1, 1, 1, 0.3, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlOutputFiles.add(cbBinFormat, new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        pnlSystemSettings.add(btnConstantGain, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbConstantGain, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
        pnlSystemSettings.add(lblAutogain, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbAutogain, new GridBagConstraints(1, 1, 5, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
        pnlSystemSettings.add(btnRxGain, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbRxGain, new GridBagConstraints(1, 2, 5, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
        pnlSystemSettings.add(lblWaveform, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbWaveform, new GridBagConstraints(1, 3, 5, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));

        pnlSystemSettings.add(lblPolarizations, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbPolarizations, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        pnlSystemSettings.add(lblAntenna, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(pnlAntennaSelector, new GridBagConstraints(4, 4, 2, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 5), 0, 0));

        pnlSystemSettings.add(ckbRadioSilence, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(pnlSoundingMode, new GridBagConstraints(1, 5, 5, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

        pnlSystemSettings.add(lblTxStation, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbTxStation, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Shares grid cells with the station label and combo; refreshObliqueRelatedStuff shows
        // only one of each pair, depending on txUDDProblem.
        pnlSystemSettings.add(lblTxStationProblem, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(btnTxStationProblem, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(lblDistance, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(tfDistance_km, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(lblkm, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
        pnlSystemSettings.add(ckbAutoDistanceCalc, new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        pnlSystemSettings.add(lblTxStationModel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbTxStationModel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Same cell as cbTxStationModel; txModelProblem decides which of the two is visible.
        pnlSystemSettings.add(btnTxStationModelProblem, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pnlSystemSettings.add(lblProgramStartDelay, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(tfProgramStartDelay_5ms, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(lblProgramStartDelay_5ms, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(ckbAutoProgramStartDelayCalc, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        pnlFreqStepping.add(lblFreqOverride, new GridBagConstraints(0, 5, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlFreqStepping.add(ckbFreqOverride, new GridBagConstraints(1, 5, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pnlPGH2ionogram.add (lblPGH2ionogram);

        pnlProcessing.add(ckbRFIM, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlProcessing.add(ckbApplyRFIMinDESC, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Same cell as the FPGA checkbox; setProgram shows ReApply instead when RFIM was the last
        // step the preface applied.
        pnlProcessing.add(ckbReapplyRFIM, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlProcessing.add(ckbCEQ, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlProcessing.add(cbTwinFreqsSelected, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlProcessing.add(ckbDeSpiker, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlProcessing.add(ckbChipComp, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlProcessing.add(btnViewProcessChain, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
        pnlProcessing.add(cbDataProduct, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        // The ionogram options and drift options panels share column 2; refreshDataProductOption
        // shows at most one of them.
        pnlProcessing.add(pnlIonogramOptions, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlProcessing.add(pnlDriftOptions, new GridBagConstraints(2, 1, 1, 3, 0.1, 0.1,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
        pnlProcessing.add(pnlPGH2ionogram, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlIonogramOptions.add(ckbIonoReduction, BorderLayout.NORTH);

        // Top-level layout: system settings, processing and output files in column 1; frequency
        // stepping, frequency info, range sampling, range info, pulse integration and timing info
        // in column 0.
        setLayout(gridBagLayout1);
        add(pnlSystemSettings, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.1,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(pnlProcessing, new GridBagConstraints(1, 2, 1, 2, 0.0, 0.1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
        add(pnlOutputFiles, new GridBagConstraints(1, 6, 1, 3, 0.0, 0.1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
        add(pnlFreqStepping, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
        add(pnlPulseIntegration, new GridBagConstraints(0, 6, 1, 3, 0.0, 0.3,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 8), 0, 0));
        add(pnlInfoTelemetry, new GridBagConstraints(1, 9, 1, 2, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 10), 0, 0));
        add(pnlInfoTimes, new GridBagConstraints(0, 9, 1, 3, 0.0, 0.1,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 8), 0, 0));
        add(pnlInfoFrequency, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
        add(pnlInfoRanges, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
        add(pnlSampledRanges, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.2,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 8), 0, 0));

        refreshEnabledControls();

    }

   // *** Program loading

   @Override
   protected void setProgram(AbstractProgram newProgram, UniPreface preface)
   {
      // The preface decides which data products are offered. With no preface, the list only resets
      // when the preface field was set before this call; with one, every entry starts allowed and
      // reduceProcessesIfNeeded trims them.
      if (preface == null) {
         if (this.preface != null)
            allowableProcesses = ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();
      } else {
         allowableProcesses = ALLOWABLE_PROCESSES_WITH_PREFACE.clone();
         reduceProcessesIfNeeded(preface);
      }
      // The combo is refilled before the base class loads the program, so its entries match
      // allowableProcesses, which getCbIndByDPCode and getProcIndByCbInd assume.
      initDataProduct();
      super.setProgram(newProgram, preface);
      // Reselecting the current index makes the combo box fire its action event again, which
      // refreshes allProc and the file and bin format boxes for the loaded program.
      cbDataProduct.setSelectedIndex(cbDataProduct.getSelectedIndex());
      // fieldParams learns the applied steps first and then re-enables every registered component,
      // turning off those whose steps are already covered.
      fieldParams.setPreface(preface);
      fieldParams.setInitialEnablings();
      ckbReapplyRFIM.setSelected(false);
      DataProcessing dp = fieldParams.getDataProcessing();
      if (preface != null) {
         // RFIM selected but disabled means the preface already covers it. When RFIM was also the
         // last applied step and editing is allowed, the FPGA option gives way to ReApply, and a
         // repeat count above 1 from the preface is carried into allProc.
         if (!readonly && ckbRFIM.isSelected() && !ckbRFIM.isEnabled() && dp.getIdentOfTheLastStep() == Const.getPsCodeRFIM()) {
            ckbApplyRFIMinDESC.setVisible(false);
            ckbReapplyRFIM.setVisible(true);
            ckbReapplyRFIM.setEnabled(true);
            int reps = dp.getNumberOfRepeatsForOptionalStepIdent(1);
            if (reps > 1)
               allProc.setOptionalStepRepeats(1, reps);
         } else
            ckbReapplyRFIM.setVisible(false);
         // With a preface, gain names come from the preface, so receiver gain layout events are no
         // longer followed.
         if (rxGainLayoutChangedListener != null) {
            gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
            rxGainLayoutChangedListener = null;
         }
         refreshRxGainAppearance();
      } else if (!readonly) {
         refreshEnabledControls();
      }
      // The auto IPP checkbox ends up disabled after every load, whatever the preface says.
      fieldParams.setEnabled(ckbAutoIPPselection, false);
      adjustReduceRangesPanel();
      adjustDopplersReductionPanel();
   }

   @Override
   public void setLegalDPs(int[] legalDPs)
   {
      // Legal DP codes change the allowable products only when a preface is present; the combo is
      // then rebuilt and its selection re-fired.
      super.setLegalDPs(legalDPs);
      if (preface != null) {
         allowableProcesses = ALLOWABLE_PROCESSES_WITH_PREFACE.clone();
         reduceProcessesIfNeeded(preface);

         initDataProduct();
         cbDataProduct.setSelectedIndex(cbDataProduct.getSelectedIndex());
      }
   }

   @Override
   public void setReadonly(boolean value)
   {
      super.setReadonly(value);
      if (editedProgram != null) {
         // The product file checkbox depends on read-only mode, so it is reset and the derived
         // values refreshed.
         setSaveProductFile((OpSpec_Sounding) editedProgram.getOperation());
         calculateProgramChars();
      }
   }

   @Override
   protected String check(AbstractProgram prog)
   {
      // The ESC prefix test only runs when the base check passed and no preface exists; any error
      // gets the operation name appended on a new line.
      String errMsg = super.check(prog);
      if (errMsg == null) {
         if (preface == null) {
            DataProcessing allDP = prog.getAllDataProcessing();
            DataProcessing escDP = prog.getESCDataProcessing();
            if (!allDP.startsWith(escDP))
               errMsg = "ESC Data Processing is not a start part of All Data Processing";
         }
         if (errMsg != null)
            errMsg += "\n" + prog.getOperation().getName();
      }
      return errMsg;
   }

   /* Checks preface for already applied processes (use preface.getAppliedProcSteps() ),
    * must disable such processes in combobox with data processing.
    */
   private void reduceProcessesIfNeeded(UniPreface preface)
   {
      // Prepends the raw step code to the preface's applied steps so the lookup finds the
      // processing the data has already reached.
      OperationDPs operationDPs = AllProcSteps.getOperationDPs(1);
      int[] steps = preface.getAppliedProcSteps();
      int[] appliedSteps = new int[steps.length + 1];
	  appliedSteps[0] = Const.getPsCodeRaw();
      System.arraycopy(steps, 0, appliedSteps, 1, steps.length);
      int dpIndex = operationDPs.getDataProcessing(appliedSteps).getDPIndex();

      boolean dpIndexReached = false;
      // Entries before the reached DP code are cleared. From it on, an entry stays only if its
      // code is in legalDPs and, for code 5, the operation is radio silent. Example: reached code
      // 3 with legalDPs {3, 4}: indices 0 to 2 are cleared, 3 and 4 kept, 5 cleared. A null
      // legalDPs returns at the reached entry and leaves it and later entries as they were.
      for (int i = 0; i < allowableProcesses.length; i++) {
         if (!dpIndexReached && DATA_PROCESSES_CODES[i] == dpIndex)
			dpIndexReached = true;
         if (dpIndexReached) {
			// further processes must also be legal data processes
			if (legalDPs == null) {
				return;
			}

            if (Search.scan(legalDPs, DATA_PROCESSES_CODES[i]) < 0)
				allowableProcesses[i] = false;
			else if (DATA_PROCESSES_CODES[i] == 5 && !((OpSpec_Sounding) editedOperation).isRadioSilent())
				allowableProcesses[i] = false;
         } else {
			allowableProcesses[i] = false;
		 }
      }
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      // Quality rendering hints are set on the graphics before the panel paints.
      Util.setQualityRendering(g);
      super.paintComponent(g);
   }

   @Override
   protected ProgramEditor.SameUnitsFields [] getFreqCoarseUnitsFields()
   {
      // Returns the coarse frequency groups built above; the fine frequency and distance getters
      // below do the same for their groups.
      return freqCoarseUnitsFields;
   }

   @Override
   protected ProgramEditor.SameUnitsFields [] getFreqFineUnitsFields()
   {
      return freqFineUnitsFields;
   }

   @Override
   protected ProgramEditor.SameUnitsFields [] getDistUnitsFields()
   {
      return distUnitsFields;
   }

   /* returns index of the process in DATA_PROCESSES_CODES for given DP code */
   private int getProcIndByDPCode(int dpCode)
   {
      // DP codes equal their positions here, so codes 0 to 5 map to 0 to 5; any other code throws.
      final int procIndex = Search.scan(DATA_PROCESSES_CODES, dpCode);
      if (procIndex < 0)
         throw new RuntimeException("illegal dpCode, " + dpCode);
      return procIndex;
   }

   /* returns index of the process for given combobox index, skipping not allowable processes */
   private int getProcIndByCbInd(int index)
   {
      // Counts allowable entries until the combo index is reached. With allowableProcesses {true,
      // false, false, true, true, true}, combo index 1 yields process index 3. An index past the
      // last allowable entry throws.
      int count = -1;
      for (int i = 0; i < allowableProcesses.length; i++) {
         if (allowableProcesses[i]) {
            count++;
            if (count == index)
               return i;
         }
      }
      throw new RuntimeException("illegal index");
   }

   /* returns combobox index for given DP code */
   private int getCbIndByDPCode(int dpCode)
   {
      // Inverse of getProcIndByCbInd: counts allowable entries up to and including the process.
      // With the same flags, DP code 4 gives combo index 2. A code that is not allowable throws.
      final int procIndex = getProcIndByDPCode(dpCode);
      if (!allowableProcesses[procIndex])
         throw new RuntimeException("not allowable dpCode, " + dpCode);
      int cbIndex = -1;
      for (int i = 0; i <= procIndex; i++)
         if (allowableProcesses[i])
            cbIndex++;
      return cbIndex;
   }

   /* returns DP code for given combobox index, assuming possible disabled processes */
   private int getDPCodeByCbInd(int cbIndex)
   {
      // Combines the combo position with the code table, e.g. combo index 2 under the flags above
      // gives DP code 4.
      return DATA_PROCESSES_CODES[getProcIndByCbInd(cbIndex)];
   }

   /* returns index of formatIdent among the formats of the given process */
   private int getCbIndByFormatIdent(int procIndex, int formatIdent)
   {
      // Position of the ident in the process's format list; process 4 with ident 3 gives 2. An
      // ident missing from the list throws with the DP code named.
      final int index = Search.scan(DATA_PROCESSES_FORMATS_IDENTS[procIndex], formatIdent);
      if (index < 0)
         throw new RuntimeException("illegal *formatIdent*, " + formatIdent + ", for DP index " + DATA_PROCESSES_CODES[procIndex]);
      return index;
   }

   // *** Program check and calculation of program characteristics

   @Override
   public void calculateProgramChars()
   {
      // Builds a temporary program from the fields and returns when none can be built. It then
      // checks damaged antennas selected for a directional ionogram, then oblique transmitter
      // problems, then a DFT fine step not in tens of kHz; only the first found becomes the
      // warning, and the derived values are displayed in every case.
      final AbstractProgram prog = getProgramForCalculateChars();
      if (prog == null)
         return;

      OpSpec_Sounding operation = (OpSpec_Sounding) prog.getOperation();
      GlobalProcessingParameters params = (GlobalProcessingParameters) cp.getGlobalProcessingParameters();
      String msg = null;

      // only the first warning found is shown
      lab: {

      if (!operation.isTestPattern() && params.isAntennasDamaged() && operation.getAllDataProcessing().getDPIndex() == BRIRIRIX_Constants.SND_DP_CODE_IONOGRAM && operation.isDirectionalBin()) {
         final boolean[] antGoStatus = params.getAntennasGoStatus();
         final boolean[] antSelected = ((F_AntennaOption) operation.getProField("A")).getSelectedStatus();
         // Compares only as many antennas as both arrays cover and lists the damaged selected ones
         // 1-based; antennas 2 and 4 damaged and both selected give the list 2, 4.
         final int len = Math.min(antGoStatus.length, antSelected.length);
         for (int i = 0; i < len; i++) {
            if (!antGoStatus[i] && antSelected[i]) {
               if (msg == null)
                  msg = "" + (i + 1);
               else
                  msg += ", " + (i + 1);
            }
         }
         if (msg != null) {
            msg = "Damaged antenna(s): "
                  + params.getAntennasDamagedStrList()
                  + "\nAdvice: disable damaged antenna(s) " + msg
                  + " and choose SBF-format file or UMS-format file with non-directional bins";
            break lab;

         }
      }

      if (!operation.isTestPattern() && operation.isSyncedToRemoteTransmitter()) {
         final TxStations.Snapshot snapshot = ts.getSnapshot();
         final int state = operation.getRemoteTransmitterState(snapshot);
         // A non-zero UDD state indexes TxStations.UDD_STATES for the message; a zero state goes
         // on to the model consistency check.
         if (state != 0) {
            msg = "Oblique sounding: " + TxStations.UDD_STATES[state];
         } else if (!operation.isTxModelConsistentWithTxStation(snapshot)) {
            msg = "Oblique sounding: transmitter model is inconsistent with transmitter station UDD-file";
         }
         if (msg != null)
            break lab;
      }

      // Worked case: a 25 kHz fine step with format ident 1, product saving on and fine stepping
      // enabled gives 25 % 10 = 5, so the warning is set; steps of 30 or 0 pass.
      final int fineFreqStep = (int) Math.round(operation.getLinFineFreqStep(U_kHz.get()));
      if (operation.getOutputFormat() == 1
          && !operation.getDontSaveProductEnabled()
          && operation.isFineFrequencySteppingEnabled()
          && fineFreqStep != 0 && fineFreqStep % 10 != 0) {
            msg =
               "DFT-format stores Fine Frequency Step in 10kHz units.\n"
               + "Your step, " + fineFreqStep + ", is not multiple to " + 10 + ".\n"
               + "So, after retrieving from DFT-format, Fine Frequency Step will be incorrect.\n"
               + "Good news are this value will be used only for displaying purpose,\n"
               + "and frequencies itself are stored in 1kHz units in DFT-format";
      }

      }  // lab:

      if (msg != null)
         listener.setWarningMessage(msg);
      calculateProgramChars(prog);
   }

   // *** Event processing

   @Override
   public void setOperationOption(final int optionValue)
   {
      // Option 0 is measurement, 1 internal loopback, 2 and 3 test patterns. The current constant
      // gain index is saved for the mode being left before anything else changes.
      final boolean wasInternalLoopback = (operationOption == 1);
      final boolean nowInternalLoopback = (optionValue == 1);
      final boolean wasTestPattern = isTestPattern();
      final boolean nowTestPattern = isTestPattern(optionValue);
      final boolean wasMeasurement = (operationOption == 0);
      final boolean nowMeasurement = (optionValue == 0);
      super.setOperationOption(optionValue);

      int index = cbConstantGain.getSelectedIndex();
      if (wasMeasurement)
         prevIndexOfConstantGainForMeas = index;
      else if (wasInternalLoopback)
         prevIndexOfConstantGainForLoopback = index;

      // Loopback and other options use different gain lists, so on a later mode change the box is
      // rebuilt and a gain chosen: the index last used in the new mode, else the other mode's gain
      // converted by getNearestForMeas or getNearestForLoopback, else code 0.
      if (!firstTimeSettingOpOption && (nowInternalLoopback != wasInternalLoopback || nowMeasurement != wasMeasurement)) {

         // step 1: remember the code of the currently selected gain

         int code;
         code = (int) FD_ConstantGain.desc.getExtValueByIndex(index);

         // step 2: initialize ComboBox

         Util.initComboBox(cbConstantGain, FD_ConstantGain.getNames(nowInternalLoopback, persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));

         // step 3: select the gain for the new option

         if (nowInternalLoopback != wasInternalLoopback) {   // internal loopback switched on or off
            if (nowInternalLoopback) {
               if (prevIndexOfConstantGainForLoopback >= 0)
                  cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForLoopback);
               else {
                  if (prevIndexOfConstantGainForMeas >= 0) {
                     code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForMeas);
                     code = FD_ConstantGain.getNearestForMeas(code);
                  } else
                     code = 0;
                  index = FD_ConstantGain.desc.getIndexByExtValue(code);
                  cbConstantGain.setSelectedIndex(index);
               }
            } else {
               // Leaving loopback for a test pattern selects 0 dB, while leaving it for
               // measurement restores or converts the measurement gain.
               if (nowMeasurement) {   // changed to usual measurement
                  if (prevIndexOfConstantGainForMeas >= 0)
                     cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
                  else {
                     if (prevIndexOfConstantGainForLoopback >= 0) {
                        code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                        code = FD_ConstantGain.getNearestForLoopback(code);
                     } else
                        code = 0;
                     index = FD_ConstantGain.desc.getIndexByExtValue(code);
                     cbConstantGain.setSelectedIndex(index);
                  }
               } else {
                  // choose default gain: 0 dB
                  index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
                  cbConstantGain.setSelectedIndex(index);
               }
            }
         } else {    // only measurement changed, internal loopback unchanged
            if (nowMeasurement) {
               if (prevIndexOfConstantGainForMeas >= 0)
                  cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
               else {
                  if (prevIndexOfConstantGainForLoopback >= 0) {
                     code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                     code = FD_ConstantGain.getNearestForLoopback(code);
                  } else
                     code = 0;
                  index = FD_ConstantGain.desc.getIndexByExtValue(code);
                  cbConstantGain.setSelectedIndex(index);
               }
            } else {
               // choose default gain: 0 dB
               index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
               cbConstantGain.setSelectedIndex(index);
            }
         }
         // end step 3
      }

      // Precedence groups this as (later call and measurement changed) or (first call and not
      // measurement), so the first call after a load relabels polarizations only when it leaves
      // measurement mode, the mode the box is built for.
      if (!firstTimeSettingOpOption && (nowMeasurement != wasMeasurement) || firstTimeSettingOpOption && !nowMeasurement)
         setPolarizationsAppearance(nowMeasurement);

      // A test pattern hides gain, radio silence, mode and station controls, so their visibility
      // and the derived values are refreshed on that change only.
      if (nowTestPattern != wasTestPattern) {
         setTestPatternDependentVisibility();
         calculateProgramChars();
      }
      resizeWindow();
      // Cleared only at the end, so every branch above sees the first-call state.
      firstTimeSettingOpOption = false;
   }

   private void btnConstantGain_actionPerformed(ActionEvent e)
   {
      // Flips the persistent true-gain setting and rebuilds the names, keeping the same index so
      // the chosen gain itself does not change.
      final boolean showTotalGain = !persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled();
      persistentOptions.setShowTrueConstantGainForSoundingProgramEnabled(showTotalGain);

      int index = cbConstantGain.getSelectedIndex();
      Util.initComboBox(cbConstantGain, FD_ConstantGain.getNames(operationOption == 1, showTotalGain));
      cbConstantGain.setSelectedIndex(index);

      if (showTotalGain) {
         btnConstantGain.setToolTipText("<HTML>"
                                        + "<B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>"
                                        + "This gain will be applied to all data of the measurement<BR>"
                                        + "You see total constant gain values<BR>"
                                        + "<B>Click left mouse button to see attenuation relative to<BR>"
                                        + "maximum possible total constant gain</B></HTML>"
                                       );
      } else {
         btnConstantGain.setToolTipText("<HTML>"
                                        + "<B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>"
                                        + "This gain will be applied to all data of the measurement<BR>"
                                        + "You see attenuation relative to maximum possible constant gain<BR>"
                                        + "<B>Click left mouse button to see total constant gain values</B></HTML>"
                                       );
      }

      resizeWindow();
   }

   private void cbRxGain_actionPerformed(ActionEvent e)
   {
      // Skipped while refreshRxGainAppearance rebuilds the list; otherwise the tooltip describes
      // the selected gain using the preface when there is one.
      if (internalCall)
         return;

      cbRxGain.setToolTipText(BRIRIRIX_Util.getRxGainTooltips(
                                 cbRxGain.getSelectedIndex(), 
                                 preface, 
                                 persistentOptions.getShowTrueRxGainForSoundingProgramEnabled()));
   }

   private void btnRxGain_actionPerformed(ActionEvent e)
   {
      // Flips the persistent true receiver gain setting; the rebuild of names and tooltip happens
      // in refreshRxGainAppearance.
      final boolean showTotalGain = !persistentOptions.getShowTrueRxGainForSoundingProgramEnabled();
      persistentOptions.setShowTrueRxGainForSoundingProgramEnabled(showTotalGain);

      refreshRxGainAppearance();
   }

   private void refreshRxGainAppearance()
   {
      final boolean showTotalGain = persistentOptions.getShowTrueRxGainForSoundingProgramEnabled();

      // The index is saved before the rebuild and restored after internalCall is cleared, so the
      // restore is not muted and the tooltip handler runs once for it. With a preface the names
      // come from the preface's gain layout.
      int index = cbRxGain.getSelectedIndex();
      internalCall = true;
      if (preface == null)
         Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(showTotalGain));
      else
         Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(preface, showTotalGain));
      internalCall = false;
      cbRxGain.setSelectedIndex(index);

      if (showTotalGain) {
         btnRxGain.setToolTipText(setNPRG("<HTML>"
                                          + "<B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>"
                                          + "You see true receiver gain values,<BR>"
                                          + "which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR>"
                                          + "<B>Click left mouse button to see attenuations relative to<BR>"
                                          + "maximum possible receiver gain</B></HTML>"));
      } else {
         btnRxGain.setToolTipText(setNPRG("<HTML>"
                                          + "<B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>"
                                          + "You see attenuations relative to maximum possible receiver gain<BR><BR>"
                                          + "<B>Click left mouse button to see true receiver gain values,<BR>"
                                          + "which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
      }
   }

    /**
     * Loads the settings of a sounding program into the editor's controls.
     */
    @Override
    protected synchronized void setEditorFields(AbstractProgram pr) {
        // Resets per-program state first: the default waveform, the first-time option flag and
        // both per-mode gain memories.
        prevWaveform.put(WaveForm.WF_16_CHIP_COMPL.getId()); // default
        firstTimeSettingOpOption = true;
        prevIndexOfConstantGainForLoopback = -1;
        prevIndexOfConstantGainForMeas = -1;

        OpSpec_Sounding prog = (OpSpec_Sounding) pr.getOperation();
        int tmpInt;
        // initFields mutes the handlers that test it while the fields are filled; setSelected on
        // checkboxes and radio buttons fires no action events, so their handlers are called
        // explicitly where needed.
        initFields = true;

        // =-=-=-=-=-=-=-=-=-=-=
        // Data processing
        // =-=-=-=-=-=-=-=-=-=-=
        allProc = (AllDataProcessing) prog.getAllDataProcessing();
        descProc = (ESCDataProcessing) prog.getESCDataProcessing();
        createDataProcEditorDialog(allProc);
        // Optional step checkboxes are set before the data product is selected, because that
        // selection runs cbDataProduct_actionPerformed, which rebuilds allProc from these
        // checkboxes.
        ckbRFIM.setSelected(allProc.isOptionalStepIdentActive(1));

        // The FPGA box is checked when the ESC part also runs RFIM or when RFIM is off altogether;
        // it is unchecked only when RFIM runs solely outside the ESC part.
        ckbApplyRFIMinDESC.setSelected(descProc.isOptionalStepIdentActive(1) || !allProc.isOptionalStepIdentActive(1));
        fieldParams.setEnabled(ckbApplyRFIMinDESC, ckbRFIM.isSelected());

        ckbCEQ.setSelected(allProc.isOptionalStepIdentActive(7));
        ckbDeSpiker.setSelected(allProc.isOptionalStepIdentActive(10));
        ckbChipComp.setSelected(allProc.isOptionalStepIdentActive(11));

        // Format and databin are stored in formatIndex and binIndex before the product is
        // selected, so the refilled format and bin boxes pick them up; the bin is clamped to
        // maxBinIndex, e.g. 9 becomes 7 for process 4 format 0.
        tmpInt = getProcIndByDPCode(allProc.getDPIndex());
        formatIndex[tmpInt] = getCbIndByFormatIdent(tmpInt, prog.getOutputFormat());
        binIndex[tmpInt][formatIndex[tmpInt]] = Math.min(prog.getBinFormat(), maxBinIndex[tmpInt][formatIndex[tmpInt]]);

        cbDataProduct.setSelectedIndex(getCbIndByDPCode(allProc.getDPIndex()));

        // =-=-=-=-=-=-=-=-=-=-=
        // Frequency Settings (Frequency Range)
        // =-=-=-=-=-=-=-=-=-=-=
        cbCoarseFreqLaw.setSelectedItem(prog.getCoarseFreqLaw());

        setText(tfLowerFreqLimit, prog.getLowerFreqLimit(), FD_LowerFreqLimit.desc, freqCoarseUnits);
        setText(tfUpperFreqLimit, prog.getUpperFreqLimit(), FD_UpperFreqLimit.desc, freqCoarseUnits);
        // The loaded coarse step goes into the slot of its law, while the other law's slot gets
        // its default, so switching law later shows a sensible starting value.
        initialCoarseFreqStep = prog.getCoarseFreqStep();
        prevCoarseFreqStep = initialCoarseFreqStep;
        prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
        prevLogarithmicCoarseFreqStep = 1;
        minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
        maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;

        if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
            prevLinearCoarseFreqStep = prevCoarseFreqStep;
            setText(tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
            minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
            maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
        } else if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LOG) {
            prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
            tfCoarseFreqStep.setText(prevCoarseFreqStep + "");
            minCoarseFreqStep = 1;
            maxCoarseFreqStep = 100;
        }
        // The flex list editor is cleared for every program and refilled only for the flex list
        // law.
        flexListEditor.clear();
        if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_FLEX_LIST) {
            flexListEditor.setIntegerValues(prog.getFlexListFrequencies());
        }
        setText(tfFixedFreq, prog.getBaseFreq(), FD_BaseFreq.desc, freqCoarseUnits);

        // Frequency set repeats are shown as a plain integer, without descriptor unit conversion.
        tfFixedFreqRep.setText(FC.IntegerToString(prog.getFreqSetRep()));
        // =-=-=-=-=-=-=-=-=-=-=
        // Frequency Settings (Stepping)
        // =-=-=-=-=-=-=-=-=-=-=

        cbNumberOfFineSteps.setSelectedIndex(FD_NumberOfFineSteps.desc.
                getIndexByExtValue(prog.getNumberOfFineSteps()));

        setText(tfFineFreqStep, prog.getLinFineFreqStep(), FD_LinFineFreqStep.desc, freqFineUnits);
        cbMultiplexingFineSteps.setSelectedIndex(FD_FineStepMultiplexing.desc.getIndexByExtValue(prog.getFineStepMultiplexing()));
        cbInterpulsePhaseSwitching.setSelectedIndex(FD_InterpulsePhaseSwitching.desc.getIndexByExtValue(prog.getInterpulsePhaseSwitching()));

        cbIntegratedRepeats.setSelectedIndex(FD_NumberOfIntegReps.desc.getIndexByExtValue(prog.getNumberOfIntegReps()));

        // =-=-=-=-=-=-=-=-=-=-=
        // Range
        // =-=-=-=-=-=-=-=-=-=-=
        setText(tfStartRange, prog.getStartRange(), FD_StartRange.desc, distUnits);
        setText(tfEndRange, prog.getEndRange(), FD_EndRange.desc, distUnits);
        setText(tfRangeStep, prog.getRangeStep(), FD_RangeStep.desc, distUnits);

        prevStartRange = prog.getStartRange();
        prevEndRange = prog.getEndRange();
        prevRangeStep = prog.getRangeStep();

        // Simple range controls: any non-zero start selects the 80 km entry, and any range count
        // other than 256 selects 512.
        if (prog.getStartRange() == 0) {
            cbStartRangeSimple.setSelectedIndex(0);
        } else {
            cbStartRangeSimple.setSelectedIndex(1);
        }
        if (prog.getNumberOfRanges() == 256) {
            cbNumberOfSamplesSimple.setSelectedIndex(0);
        } else {
            cbNumberOfSamplesSimple.setSelectedIndex(1);
        }

        // The range step sets the distance factor used when the simple range handlers write start
        // and end range.
        setDistFactor(prog.getRangeStep());
        tfInterPulsePeriod.setText(FC.IntegerToString(prog.getInterPulsePeriod()));


        // =-=-=-=-=-=-=-=-=-=-=
        // Waveform
        // =-=-=-=-=-=-=-=-=-=-=
        if (allProc.getDPIndex() != BRIRIRIX_Constants.SND_DP_CODE_AVGTIME) {
            if (prog.isPulseProcessingEnabled()) {
                cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prog.getWaveform().getIdent()));

                prevWaveform = (F_Waveform) ((F_Waveform) prog.getWaveform()).clone();
            }
        }

        // =-=-=-=-=-=-=-=-=-=-=
        // Gain
        // =-=-=-=-=-=-=-=-=-=-=
        Util.initComboBox(cbConstantGain,
                FD_ConstantGain.getNames(prog.isInternalLoopback(),
                persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
        // Gain combos are filled for the program's own loopback state before the stored gain code
        // is selected.
        cbConstantGain.setSelectedIndex(FD_ConstantGain.desc.getIndexByExtValue(prog.getConstantGainCode()));
        cbAutogain.setSelectedIndex(FD_AutoGainControl.desc.getIndexByExtValue(prog.getAutoGainControl()));
        cbRxGain.setSelectedIndex(FD_RxGain.desc.getIndexByExtValue(prog.getRxGainCode()));
        // =-=-=-=-=-=-=-=-=-=-=
        // Polarizations
        // =-=-=-=-=-=-=-=-=-=-=
        polarizations = prog.getPolarizations();
        // The polarization is kept in its field as well, because setPolarizationsAppearance may
        // later replace the box contents with pulse counts.
        cbPolarizations.setSelectedIndex(FD_POLARIZATIONS.getIndexByExtValue(prog.getPolarizations().getId()));

        pnlAntennaSelector.set(prog.getAntennaOption());

        // Oblique helpers kept in the editor params: the path distance and the two auto flags,
        // stored as the strings true and false.
        StrParams editorParams = prog.getEditorParams();
        StrParams.Param obliquePath_km = editorParams.getParam("obliquePath_km");
        StrParams.Param autoCalcDist = editorParams.getParam("obliqueAutoCalcDist");
        StrParams.Param autoCalcDelay = editorParams.getParam("obliqueAutoCalcDelay");
        if ((obliquePath_km != null) && (obliquePath_km.getValue() != null)) {
            tfDistance_km.setText(obliquePath_km.getValue());
        }
        ckbAutoDistanceCalc.setSelected(((autoCalcDist.getValue() != null) && (autoCalcDist.getValue().equals("true"))));
        ckbAutoProgramStartDelayCalc.setSelected(((autoCalcDelay.getValue() != null) && (autoCalcDelay.getValue().equals("true"))));

        txModelProblem = false;
        int model;
        if (prog.isSyncedToRemoteTransmitter()) {
            // Oblique mode. A remote SID of 0 becomes -1. An unknown SID uses station 0, a problem
            // button labeled with the SID plus .UDD and the model from the program or the default.
            // A known SID is selected, and a program model other than the station's raises
            // txModelProblem, except for station 0, whose model is chosen by hand.
            rbSynced2Tx.setSelected(true);
            rbOblique_actionPerformed(null);
            tfProgramStartDelay_5ms.setText(prog.getProgramStartDelay() + "");

            int txSID;
            txSID = Integer.parseInt(prog.getRemoteTransmitterID().trim());
            // 0 is treated as an undefined transmitter
            if (txSID == 0) {
                txSID = -1;
            }
            // we try to find sID in stations
            int stationIndex = getLegalTxIndex(txSID);

            if (stationIndex == -1) {
                txUDDProblem = true;
                readTxStation(0);
                manuallyChooseTxStationModel = true;
                model = prog.getTxStationModel();
                int modelIndex = FD_TxStationModel.getIndex(model);
                if (modelIndex >= 0) {
                    cbTxStationModel.setSelectedIndex(modelIndex);
                } else { // Undefined
                    cbTxStationModel.setSelectedIndex(FD_TxStationModel.getDefaultIndex());
                }
                cbTxStation.setSelectedIndex(0);
                int state = ts.getUDDState(txSnapshot, txSID);
                lblTxStationProblem.setToolTipText(TxStations.UDD_STATES[state]);
                btnTxStationProblem.setText(Station.getSIDstring(txSID) + ".UDD");
            } else { // normal case
                readTxStation(stationIndex);

                model = prog.getTxStationModel();
                int modelIndex = FD_TxStationModel.getIndex(model);
                manuallyChooseTxStationModel = stationIndex == 0;
                cbTxStation.setSelectedIndex(stationIndex);
                if (modelIndex >= 0) {
                    cbTxStationModel.setSelectedIndex(modelIndex);
                }
                txModelProblem = false;

                if (modelIndex < 0) {
                    model = getModelFromStation();
                    modelIndex = FD_TxStationModel.getIndex(model);
                    cbTxStationModel.setSelectedIndex(modelIndex >= 0 ? modelIndex : FD_TxStationModel.getDefaultIndex());
                } else if (stationIndex != 0) {
                    // Manually chosen model differs from model from UDD
                    if (model != getModelFromStation()) {
                        txModelProblem = true;
                        btnTxStationModelProblem.setText(DigisondeModel.get(model).getName());
                    }
                }
                ckbAutoDistanceCalc_actionPerformed(null);
            }
        } else {
            // Standard Sounding or Beacon
            boolean standard = prog.getTxStationModel() != DigisondeModel.DPS_4.getCode();
            if (standard) {
                rbStandardSounding.setSelected(true);
                rbStandardSounding_actionPerformed(null);
                model = prog.getTxStationModel();
            } else {
                rbBeacon.setSelected(true);
                rbBeacon_actionPerformed(null);
                model = prog.getTxStationModel();
            }
            readTxStation(0);
            manuallyChooseTxStationModel = true;
            cbTxStationModel.setSelectedIndex(FD_TxStationModel.getDefaultIndex());
            cbTxStation.setSelectedIndex(0);
        }
        setLblTxStationModelAppearance(model);

        // we need Tx location to calc distance
        fieldParams.setEnabled(ckbAutoDistanceCalc, txStation.getSID() >= 0);
        if ((ckbAutoDistanceCalc.isSelected()) && (txStation.getSID() >= 0)) {
            ckbAutoDistanceCalc_actionPerformed(null);
        }

        if (ckbAutoProgramStartDelayCalc.isSelected()) {
            ckbAutoProgramStartDelayCalc_actionPerformed(null);
        }
        setDistanceEnabling();
        setProgramStartDelayEnabling();

        if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
            prevLinearCoarseFreqStep = prog.getCoarseFreqStep();
        } else if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LOG) {
            prevLogarithmicCoarseFreqStep = prog.getCoarseFreqStep();
        }

        // Auto IPP is checked only when the loaded period equals the value it would compute, e.g.
        // computed 4 and stored 4; a stored 5 leaves it off and the field editable.
        ckbAutoIPPselection.setSelected(this.calcAutoIPP_rPulseUnits() == FC.StringToInteger(tfInterPulsePeriod.getText()));
        tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
        lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());

        lblPGH2ionogram.setVisible(prog.getIonoPGHModeEnabled());

        ckbFreqOverride.setSelected(prog.getAutoDriftEnabled());
        ckbSaveRawData.setSelected(prog.getSaveRawDataEnabled());
        this.setSaveProductFile(prog);
        ckbIonoReduction.setSelected(prog.getIonoReductionEnabled());

        // Twin frequencies
        double chipFreq_Hz = prog.getWaveform().getChipFreq_Hz();
        // The twin offset is half the waveform chip frequency, converted to fine units and
        // rounded; the minus and plus names replace the entries for codes 2 and 1.
        int twinFreqOffset = (int) Math.round(U_Hz.get().qy(chipFreq_Hz / 2).get(BRIRIRIX_Constants.FREQ_FINE_UNITS));
        int[] codes = {2, 1};
        String[] names = {"-" + twinFreqOffset + BRIRIRIX_Constants.FREQ_FINE_UNITS.getName(), "+" + twinFreqOffset + BRIRIRIX_Constants.FREQ_FINE_UNITS.getName()};
        Util.initComboBox(cbTwinFreqsSelected, FD_FreqSelected.getModifiedNames(codes, names));

        tmpInt = FD_FreqSelected.getIndexByCode(prog.getFreqsSelectedCode());
        // An unknown twin code is reported and replaced by the main frequency, code 0.
        if (tmpInt < 0) {
            Util.showError("PEP_Sounding.setEditorFields(): Illegal Twin Frequency code, " + prog.getFreqsSelectedCode() + ", Main Frequency Code will be used");
            tmpInt = FD_FreqSelected.getIndexByCode(0);
        }
        cbTwinFreqsSelected.setSelectedIndex(tmpInt);
        // Reduce Ranges
        setText(tfReduceRangesFrom, prog.getBottomOfRangeWindow(), FD_BottomOfRangeWindow.desc, U_km.get());
        setText(tfReduceRangesTo, prog.getTopOfRangeWindow(), FD_TopOfRangeWindow.desc, U_km.get());
        // Range count and Doppler limit come from the program only for the Doppler product, the
        // limit also only for format ident 0; otherwise 9 and 0. The limit is stored in mHz, so
        // 5000 shows as 5.
        if (allProc.getDPIndex() != BRIRIRIX_Constants.SND_DP_CODE_DOPPLER) {
            tfReduceRangesNumber.setText("9");
        } else {
            tfReduceRangesNumber.setText(prog.getNumberOfRangesToOutput() + "");
        }
        double dopplerLinesToOutput_Hz;
        if ((allProc.getDPIndex() == BRIRIRIX_Constants.SND_DP_CODE_DOPPLER) && (prog.getOutputFormat() == 0)) {
            dopplerLinesToOutput_Hz = prog.getDopplerLinesToOutput_mHz() / 1000.0;
        } else {
            dopplerLinesToOutput_Hz = 0;
        }
        String s = Formatter.format(Formatter.getFFormat(5, 3), dopplerLinesToOutput_Hz);
        tfDopplerLinesToOutput_Hz.setText(Formatter.cutTail(s));
        ckbRadioSilence.setSelected(prog.isRadioSilent());
        // initFields is cleared before the final refreshes so their handlers run normally.
        initFields = false;
        // The waveform choice is hidden for DP code 5 or when pulse processing is off.
        cbWaveform.setVisible(prog.isPulseProcessingEnabled() && getDPCodeByCbInd(cbDataProduct.getSelectedIndex()) != 5);
        setInterface();

        ckbApplyRFIMinDESC_actionPerformed(null);
        refreshEnabledControls();
        ckbIonoReduction_actionPerformed();

    }

    private void rxGainLayoutChanged(RxGainLayoutChangedEvent e) {
    	// Ignored with a preface, whose gain layout is fixed; otherwise the refresh is deferred to
    	// the Swing event thread.
    	if(preface==null) {
    		SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					refreshRxGainAppearance();
				}
			});
    	}
	}
    
    /**
	 * @param template Template.
	 * @return Template with constants substituted.
	 */
	private String setNPRG(String template) {
		// Every occurrence of $(NPRG) is replaced by the non-programmable receiver gain in dB for
		// the current preface.
		String strGain = "" + cp.getNonProgrammablePartRxGain_dB(preface);
		return template.replace("$(NPRG)", strGain);
	}
	
	/**
	 * Shows or hides interface components depending on the interface options.
	 */
	private void setInterface() {

		// The FPGA option is shown only with the development interface enabled and RFIM checked.
		ckbApplyRFIMinDESC.setVisible(cp.getClnCP().getDevelopmentInterfaceEnabled() && ckbRFIM.isSelected());
		
		setTwinFreqsSelectedVisibility();
	}
	
	/**
	 * Tx stations changed.
	 * @param e Tx station event.
	 */
    private synchronized void txStationsChanged(TxStationsEvent e) {
		// The current SID is captured before the registry is re-read: from the combo, or from the
		// problem button text up to its last dot, with 0 treated as the undefined -1.
		int txSID;
		if(!txUDDProblem) {
			int index = cbTxStation.getSelectedIndex();
			txSID = legalTxStations[index].getSID();
		}
		else {
			String strSID = btnTxStationProblem.getText();
			strSID = strSID.substring(0, strSID.lastIndexOf('.'));
			txSID = FC.StringToInteger(strSID);
			if(txSID==0)txSID = -1;
		}
		
		// New snapshot and station list; the combo is refilled with txStationsComboRebuild set so
		// cbTxStation_actionPerformed ignores the intermediate events.
		txSnapshot = ts.getSnapshot();
		legalTxStations = ts.getLegalTxStations(txSnapshot);
		
		txStationsComboRebuild = true;
		
		cbTxStation.removeAllItems();
		for(int i=0;i<legalTxStations.length;i++) {
    		cbTxStation.addItem(legalTxStations[i].getUrsi());
    	}
		
		// A SID that is now legal becomes selected and clears the UDD problem; otherwise the
		// problem button and tooltip are refreshed with the current UDD state.
		int index = getLegalTxIndex(txSID);
		if(index>=0) {
			txUDDProblem = false;
			readTxStation(index);
			cbTxStation.setSelectedIndex(index);
		}
		else {
			txUDDProblem = true;
			txModelProblem = false;
			lblTxStationProblem.setToolTipText(TxStations.UDD_STATES[ts.getUDDState(txSnapshot, txSID)]);
			btnTxStationProblem.setText(Station.getSIDstring(txSID) + ".UDD");
		}
		
		txStationsComboRebuild = false;
		
		// Model consistency is checked only for a legal station other than entry 0, comparing the
		// combo model with the model code of the station's system record.
		int model = TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode();
		
		if(!txUDDProblem && index>0) {
			int stModel = txStation.getSys(txSnapshot.getTimestamp()).getModelCode();
			txModelProblem = model != stModel;
			if(txModelProblem)btnTxStationModelProblem.setText(DigisondeModel.get(model).getName());
		}
		else {
			txModelProblem = false;
		}
		
		refreshObliqueRelatedStuff();
	}
	
	/**
	 * Cleans up permanent listeners, threads, and other permanent processes
	 * when this object loses its last reference
	 * and this object will not be instantiated any more.
	 * It's expected, that this method will be called
	 * for the objects that are close to be losing their last reference
	 * during regular operation.
	 */
	@Override
	public void cleanup() {
		
		// Removes each listener the constructor registered; the station listener reference is also
		// cleared.
		if(txStationsListener!=null) {
			ts.removeTxStationsListener(txStationsListener);
			txStationsListener = null;
		}
		
		if(interfaceChangedListener!=null) {
			cp.getClnCP().getClnGeneralOptions().removeInterfaceChangedListener(interfaceChangedListener);
		}
		
		if(dataProductionChangedListener!=null) {
			cp.removeDataProductionChangedListener(dataProductionChangedListener);
		}
		
		if(rxGainLayoutChangedListener!=null) {
			gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
		}
	}
	
	/**
	 * Read current transmitter station from index.
	 * @param index Index of the transmitter station's SID.
	 */
	private synchronized void readTxStation(int index) {
		// The index must be valid for legalTxStations; the system record is the one in force at
		// the snapshot's timestamp and may be null.
		txStation = legalTxStations[index];
		txStationSys = txStation.getSys(txSnapshot.getTimestamp());
	}
	
	/**
	 * @return Model code of the current Tx station, or the default model code if unknown.
	 */
	private int getModelFromStation() {
		// Without a system record the default model code stands in, so callers always get a code.
		if(txStationSys==null)return FD_TxStationModel.DEFAULT_MODEL.getCode();
		return txStationSys.getModelCode();
	}
	
	/**
	 * Creates editor for all data processes available.
	 * @param dp Data processing to be edited.
	 */
	private void createDataProcEditorDialog(DataProcessing dp) {
		// The dialog is built on the greatest branch containing dp's DP index, with all optional
		// switches off, and then given dp itself to show.
		OperationDPs operationDPs = AllProcSteps.getOperationDPs(1);
		int dpIndexOfLargestBranch = operationDPs.getDPIndexOfGreatest(dp.getDPIndex());
		String name = operationDPs.getNameByDPIndex(dpIndexOfLargestBranch);
		int numberOfOptionalSteps = operationDPs.getNumberOfOptionalSteps();
		boolean[] optionalProcStepSwitches = new boolean[numberOfOptionalSteps];
		DataProcessing dpOfLargestBranch = new DataProcessing(name,
														   name,
														   1,
														   dpIndexOfLargestBranch,
														   optionalProcStepSwitches);
	
		allDataProcEditorDialog = new DataProcessingEditorDialog(cp, "Processes", dpOfLargestBranch, -1, true);

		allDataProcEditorDialog.setDataProcessing(dp);
	}
	
	/**
	 * Calculates all derived characteristics and displays them.
	 * Some components of composite parameters, known to programmer
	 * but not to user, may be displayed.
	 * @param pr Program to be processed.
	 */
	@Override
	protected void calculateProgramChars(AbstractProgram pr) {
		OpSpec_Sounding prog = (OpSpec_Sounding)pr.getOperation();
		
		lblPGH2ionogram.setVisible(prog.getIonoPGHModeEnabled());
		
		// The pulses label shows per frequency : per CIT : per frequency times total frequencies;
		// 128 pulses and 150 frequencies give 128 : CIT : 19200.
		int pulsesPerFreq = prog.getNumberOfPulsesPerFreq();
		int totNumberOfFineFreqs = prog.getTotalNumberOfFreqs();
		lblDataPulsesPerFrequency.setText(pulsesPerFreq + " : "+ prog.getNumberOfPulsesPerCIT() + " : "+(pulsesPerFreq * totNumberOfFineFreqs));
		lblDataTotalFrequencies.setText("" + totNumberOfFineFreqs);
		
		prog.estimateTimes();
		
		// Doppler span from the CIT: a 0.5 s CIT gives 2 Hz resolution, and 32 integrated repeats
		// give 2 * 32 / 2 = ±32 Hz, shown next to the Doppler limit field.
		double lengthOfCIT_s = prog.getCIT_us() / 1.0e6;
		int numberOfDopplers = prog.getNumberOfIntegReps();
		double dopplerResolution_Hz = 1 / lengthOfCIT_s;

		// Doppler range (+/-) is half of numberOfDopplers * dopplerResolution_Hz
		double dopplerRange_Hz = dopplerResolution_Hz * numberOfDopplers / 2;

		String s = Formatter.cutTail(Formatter.format(Formatter.getFFormat(5, 3), dopplerRange_Hz));
		lblDopplerLinesToOutput_3.setText(("" + '\u00b1')+ s + "Hz");

		lblDataRunningTime.setText(FC.timeIntervalToString(prog.getDuration_us()));
		
		lblDataCITTime.setText(FC.timeIntervalToString(prog.getCIT_us()));
		
		long[] dataVolume = prog.getTelemetryDataVolume();
		lblTrafficVolumeVal.setText(dataVolume[0] + " packets = " + Util.getInfoVolSizeAsStr(dataVolume[1]));
		
		// Flow in kbit/s: bytes times 8 over 1000 per second of program duration, rounded by
		// adding 0.5 and truncating; 100000 bytes over 32 s give 25.
		lblTrafficFlowVal.setText(StrUtil.toTriplets((int)(8 * dataVolume[1] / 1000.0 / prog.getDuration(U_s.get()) + 0.5))+" kbit/s");
		
		displayOnDiskVolumeInfo(prog, lblOnDiskVolume, lblOnDiskVolumeVal);
		
		lblRangeCoverageData.setText(FC.doubleToString(prog.getStartRange(U_km.get()), 1, true)+ " to "+ FC.doubleToString(prog.getEndRange(U_km.get()), 1, true));
		
		lblRadarRangeData.setText(FC.doubleToString(prog.getRadarRange(U_km.get()), 1, true) + " km");
		
		// Overshooting ranges color the coverage red and the radar range blue.
		boolean rangeOvershooting = prog.checkRangeOvershooting();
		lblRangeCoverageData.setForeground(rangeOvershooting ? Color.RED : BRIRIRIX_Constants.INFO_COLOR);
		lblRadarRangeData.setForeground(rangeOvershooting ? Color.BLUE : BRIRIRIX_Constants.INFO_COLOR);
		
		// The waveform rows and ChipComp are shown only with pulse processing on and a product
		// other than the average-time one.
		boolean visible = prog.isPulseProcessingEnabled() && prog.getAllDataProcessing().getDPIndex()!=BRIRIRIX_Constants.SND_DP_CODE_AVGTIME;
		
		if(!ckbSaveProductFile.isSelected()) {
			ckbSaveProductFile.setText("Save product data");
		}
		else {
			// The save label names the extension of the current product and format, e.g. .dft for
			// process 3 with its second format.
			if(cbDataProduct.getSelectedIndex()>=0 && cbFileFormat.getSelectedIndex()>=0) {
				int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
				String exts = DATA_PROCESSES_FILE_EXT[procIndex][cbFileFormat.getSelectedIndex()];
				ckbSaveProductFile.setText("<html>Save product data (<b>" + exts + "</b>)</html>");
			}
		}

		lblWaveform.setVisible(visible);
		cbWaveform.setVisible(visible);
		
		ckbChipComp.setVisible(visible && !hideChipCompInterface);
		
		ckbDeSpiker.setVisible(!hideDSpikerInterface && prog.getAllDataProcessing().getDPIndex()!=BRIRIRIX_Constants.SND_DP_CODE_AVGTIME);
	}
    
    @Override
	public synchronized void setProgramFromEditorFields(AbstractProgram pr) 
    {
      // The operation code comes from the accepted program and the option from the editor state.
      pr.putOperationCode(acceptedProgram.getOperationCode());
        
        OpSpec_Sounding prog = (OpSpec_Sounding)pr.getOperation();

        prog.putOperationOption(operationOption);
        prog.putAllDataProcessing(allProc);

        // Populate descProc using data from allProc
        descProc = new ESCDataProcessing(prog.getOperationCode());
        // If RFIM runs outside the FPGA, the ESC part gets the smallest processing; otherwise it
        // mirrors allProc's DP index and optional switches.
        if (allProc.isOptionalStepIdentActive(1) && !ckbApplyRFIMinDESC.isSelected())
        {
            DataProcessing.setOneOfTheSmallestDataProcessing(descProc);
        }
        else
        {
            descProc.putDPIndex(allProc.getDPIndex());
            descProc.putOptionalProcStepSwitches(allProc.getOptionalProcStepSwitches());
        }

        prog.putESCDataProcessing(descProc);
        
        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        
        int fileFormatIndex = cbFileFormat.getSelectedIndex();
 
        // The format combo index maps to an ident through the process's table, e.g. process 4 with
        // combo index 2 gives ident 3.
        int fileFormatIdent = DATA_PROCESSES_FORMATS_IDENTS[procIndex][fileFormatIndex];
        prog.putFileFormat(fileFormatIdent);
        
        // An empty bin box, index -1, is saved as 0.
        prog.putBinFormat(Math.max(cbBinFormat.getSelectedIndex(),0));
        // Radio silence is stored inverted: checked becomes 0, unchecked 1.
        prog.putRadioSilentMode(ckbRadioSilence.isSelected() ? 0 : 1);
        
        // The flex list is read only for the flex list law; for other laws the list is null and
        // its size is stored as 0.
        if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_FLEX_LIST)
            flexListFrequencies = flexListEditor.getIntegerArray();
        else
            flexListFrequencies = null;
                
    	prog.putLowerFreqLimit(getFromTextField(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits));
		prog.putUpperFreqLimit(getFromTextField(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits));
        
		prog.putCoarseFreqLaw((CoarseFreqLaw) cbCoarseFreqLaw.getSelectedItem());
        
        prog.putFlexListSize(flexListFrequencies==null? 0:flexListFrequencies.length);

        // Linear and log laws store the step shown in the field; other laws keep the step the
        // program was loaded with.
        if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR)
        	prog.putLinCoarseFreqStep(prevCoarseFreqStep);
        else if (prog.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LOG)
        	prog.putLogCoarseFreqStep(prevCoarseFreqStep);
        else
        	prog.putLinCoarseFreqStep(initialCoarseFreqStep); 

        {
        	prog.putBaseFreq(getFromTextField(tfFixedFreq, FD_BaseFreq.desc, freqCoarseUnits));
        	prog.putFreqSetRep(FC.StringToInteger(tfFixedFreqRep.getText()));
        	
	        prog.putNumberOfFineSteps((int) FD_NumberOfFineSteps.desc.getExtValueByIndex(cbNumberOfFineSteps.getSelectedIndex()));
	        prog.putLinFineFreqStep(getFromTextField(tfFineFreqStep, FD_LinFineFreqStep.desc, freqFineUnits));
	        prog.putFineStepMultiplexing((int)FD_FineStepMultiplexing.desc.getExtValueByIndex(cbMultiplexingFineSteps.getSelectedIndex()));
        }
        
        prog.putAntennaOption(pnlAntennaSelector.getAntennaOption());
        prog.putMultipleFreqOperation(0);  // N/A

        // Data product 5 or radio silence in standard sounding forces the 67 usec short pulse
        if( ((allProc.getDPIndex() == BRIRIRIX_Constants.SND_DP_CODE_AVGTIME) || (ckbRadioSilence.isSelected() && 
        		rbStandardSounding.isSelected()))) 
            prog.putWaveform(WaveForm.WF_67_USEC_SHORT_PULSE.getId());
        else
        {
        	// The chosen waveform is remembered in prevWaveform and stored by its ident.
        	prevWaveform.put((int) FD_Waveform.desc.getExtValueByIndex(cbWaveform.getSelectedIndex()));
            prog.putWaveform(prevWaveform.getIdent());
        }
        
        prog.putConstantGainCode((int) FD_ConstantGain.desc.getExtValueByIndex(cbConstantGain.getSelectedIndex()));
        prog.putRxGainCode((int)FD_RxGain.desc.getExtValueByIndex(cbRxGain.getSelectedIndex()));
        prog.putAutoGainControl((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex()));

        // Outside measurement the box means pulse count: index 1 gives POL_OX; index 0 keeps the
        // remembered polarization unless it was POL_OX, which becomes POL_O. In measurement the
        // index maps through FD_POLARIZATIONS.
        if(operationOption != 0)
        {
            if(cbPolarizations.getSelectedIndex() == 1)
                polarizations = Polarizations.POL_OX;
            else
            {
                if(polarizations == Polarizations.POL_OX)
                    polarizations = Polarizations.POL_O;
            }
        }
        else
        {
            polarizations = Polarizations.get((int)FD_POLARIZATIONS.getExtValueByIndex(cbPolarizations.getSelectedIndex()));
        }
        
        prog.putPolarizations(polarizations);
        
        prog.putInterpulsePhaseSwitching( (int) FD_InterpulsePhaseSwitching.desc.getExtValueByIndex(cbInterpulsePhaseSwitching.getSelectedIndex()));
        prog.putNumberOfIntegReps((int) FD_NumberOfIntegReps.desc.getExtValueByIndex(cbIntegratedRepeats.getSelectedIndex()));
        prog.putInterPulsePeriod(FC.StringToInteger(tfInterPulsePeriod.getText()));   

        prog.putStartRange(getFromTextField(tfStartRange, FD_StartRange.desc, distUnits));
        prog.putEndRange(getFromTextField(tfEndRange, FD_EndRange.desc, distUnits));
        prog.putRangeStep(getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits));
        prog.putFlexListFrequencies(flexListFrequencies);

        prog.putAutoDriftEnabled(ckbFreqOverride.isSelected());

        prog.putSaveRawDataEnabled(ckbSaveRawData.isSelected());
   
        prog.putDontSaveProductEnabled(!ckbSaveProductFile.isSelected());

        // Twin frequencies are stored only when the mode allows them; otherwise code 0, the main
        // frequency.
        if (isTwinModeEligible())
            prog.putFreqsSelectedCode(FD_FreqSelected.CODES[cbTwinFreqsSelected.getSelectedIndex()]);
        else
            prog.putFreqsSelectedCode(0);

        if (allProc.getDPIndex() == BRIRIRIX_Constants.SND_DP_CODE_IONOGRAM)
        {
            // Example: 2 fine steps of 5.0 kHz with a 50 kHz coarse step set PGH mode; a 10 kHz
            // coarse step does not, because the test is strictly greater.
            prog.putIonoReductionEnabled(ckbIonoReduction.isSelected());

            // Update PGH flag
            if (prog.getNumberOfFineSteps() == 2
                    && prog.getLinFineFreqStep(U_kHz.get()) == 5.0
                    && prog.getCoarseFreqStep(U_kHz.get()) > 10.0) {
                prog.putIonoPGHModeEnabled(true);
            } else {
                prog.putIonoPGHModeEnabled(false);
            }
        }
        else
        {
            prog.putIonoReductionEnabled(false);
            prog.putIonoPGHModeEnabled(false);
        }

        prog.putBottomOfRangeWindow(getFromTextField(tfReduceRangesFrom, FD_BottomOfRangeWindow.desc, U_km.get()));
        prog.putTopOfRangeWindow(getFromTextField(tfReduceRangesTo, FD_TopOfRangeWindow.desc, U_km.get()));

        // Reduce/Thin number of sounding ranges.
        if (allProc.getDPIndex() != BRIRIRIX_Constants.SND_DP_CODE_DOPPLER) { // 3 for "Doppler Sounding"
            // Products other than Doppler always store 0 ranges to output.
            prog.putNumberOfRangesToOutput(0);
        }
        else {
            prog.putNumberOfRangesToOutput(Integer.parseInt(tfReduceRangesNumber.getText().trim()));
        }

        // Doppler output lines
        if ((allProc.getDPIndex() == BRIRIRIX_Constants.SND_DP_CODE_DOPPLER) && (fileFormatIdent == 0))
        {
            // The Hz text times 1000, truncated to int mHz: 2.5 gives 2500.
            prog.putDopplerLinesToOutput_mHz((int) (Double.parseDouble(tfDopplerLinesToOutput_Hz.getText()) * 1000.0));
        }
        else
        {
            prog.putDopplerLinesToOutput_mHz(0);
        }

        // Order of pulse sequencing
        boolean mx = (int) FD_FineStepMultiplexing.desc.getExtValueByIndex(cbMultiplexingFineSteps.getSelectedIndex()) == 1;
        // The default pulse ordering depends on whether fine step multiplexing value 1 is chosen.
        prog.putOrderOfPulseSequencing(FD_PulseOrderingCode.getDefault(mx));

        // Synced to a remote transmitter
        if (rbSynced2Tx.isSelected() && !isTestPattern())
        {
        	// Start delay is parsed from its text and the model taken from the model combo; the
        	// SID comes from the station combo or, with a UDD problem, from the problem button
        	// text before its last dot, then goes through FC.padLeft with width 6 and '0'.
        	prog.putProgramStartDelay(Integer.parseInt(tfProgramStartDelay_5ms.getText().trim()));
			prog.putRemoteTxStationModel(TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode());

            String txUDD;

            if (txUDDProblem == false) { // Default
                int stationIndex = cbTxStation.getSelectedIndex();
                txUDD = legalTxStations[stationIndex].getSIDstring();
            }
            else {
                txUDD = btnTxStationProblem.getText();
                txUDD = txUDD.substring(0, txUDD.lastIndexOf('.'));
            }

			prog.putRemoteTransmitterID(FC.padLeft(txUDD, 6, '0'));
        }
        else // Default mode (i.e. not synced to other digisonde)
        {
        	// Outside oblique mode: zero delay, the default model and six spaces as transmitter
        	// ID.
        	prog.putProgramStartDelay(0);
			prog.putRemoteTxStationModel(FD_TxStationModel.DEFAULT_MODEL.getCode());
			prog.putRemoteTransmitterID(StrUtil.repeat(' ', 6));
        }

        // Save dynamic editor parameters.
        StrParams editorParams = prog.getEditorParams();
        StrParams.Param obliquePath_km = editorParams.getParam("obliquePath_km");
        StrParams.Param autoCalcDist = editorParams.getParam("obliqueAutoCalcDist");
        StrParams.Param autoCalcDelay = editorParams.getParam("obliqueAutoCalcDelay");
        // Editor params keep the oblique helpers so setEditorFields can restore them.
        obliquePath_km.setValue(tfDistance_km.getText());
        autoCalcDist.setValue(ckbAutoDistanceCalc.isSelected()? "true":"false");
        autoCalcDelay.setValue(ckbAutoProgramStartDelayCalc.isSelected()? "true":"false");
    }

    private void refreshEnabledControls()
    {
        // Frequency rows are shown by law: limits and coarse step for linear and log, base
        // frequency and repeats for fixed, and the fine step rows when more than one fine step is
        // chosen.
        btnFlexListEditor.setVisible(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_FLEX_LIST);
		lblLowerFreqLimit.setVisible(coarseFrequencyStepping());
		tfLowerFreqLimit.setVisible(coarseFrequencyStepping());
		lblLowerFreqLimitUnits.setVisible(coarseFrequencyStepping());
		lblUpperFreqLimit.setVisible(coarseFrequencyStepping());
		tfUpperFreqLimit.setVisible(coarseFrequencyStepping());
		lblUpperFreqLimitUnits.setVisible(coarseFrequencyStepping());
		lblCoarseFreqStep.setVisible(coarseFrequencyStepping());
		tfCoarseFreqStep.setVisible(coarseFrequencyStepping());
		lblCoarseFreqStepUnits.setVisible(coarseFrequencyStepping());
		lblFixedFreq.setVisible(fixedFrequency());
		tfFixedFreq.setVisible(fixedFrequency());
		lblFixedFreqUnits.setVisible(fixedFrequency());
		lblFixedFreqRep.setVisible(fixedFrequency());
		tfFixedFreqRep.setVisible(fixedFrequency());
		lblFineFreqStep.setVisible(fineFrequencyStepping());
		tfFineFreqStep.setVisible(fineFrequencyStepping());
		lblFineFreqStepUnits.setVisible(fineFrequencyStepping());
		lblMultiplexingFineSteps.setVisible(fineFrequencyStepping());
		cbMultiplexingFineSteps.setVisible(fineFrequencyStepping());
		lblNumberOfFineStepsUnits.setVisible(fineFrequencyStepping());
		
        fieldParams.setEnabled(ckbAutoIPPselection, false);

        // Dependent appearance is then reapplied by calling the handlers directly with null
        // events.
        refreshDataProductOption();
        ckbRadioSilence_actionPerformed(null);
        ckbSaveRawData_actionPerformed(null);
        ckbSaveProductFile_actionPerformed(null);
        refreshObliqueRelatedStuff();

        // Frequency override is offered only for fixed frequency with DP code 3;
        // cbDataProduct_actionPerformed clears it for any other code.
        boolean overrideAllowed = fixedFrequency() && (getDPCodeByCbInd(cbDataProduct.getSelectedIndex()) == 3);
        ckbFreqOverride.setVisible(overrideAllowed);
        lblFreqOverride.setVisible(overrideAllowed);

        setTestPatternDependentVisibility();
        setRxGainEnabling();
        setRunningTimeType();
    }
    
    private boolean fineFrequencyStepping()
    {
		// True when the selected count is not the entry for a single fine step.
		if (cbNumberOfFineSteps.getSelectedIndex() != FD_NumberOfFineSteps.desc.getIndexByIntValue(1.0))
			return true;
		else 	
			return false;
    }

    private boolean coarseFrequencyStepping()
    {
        CoarseFreqLaw law = (CoarseFreqLaw) cbCoarseFreqLaw.getSelectedItem();

        // Only the linear and logarithmic laws step in coarse frequency.
        if (law == CoarseFreqLaw.COARSE_LINEAR || law == CoarseFreqLaw.COARSE_LOG)
            return true;
        else
            return false;
    }

    private boolean fixedFrequency() {
        if (cbCoarseFreqLaw.getSelectedItem() == CoarseFreqLaw.COARSE_FIXED) {
            return true;
        }
        return false;
    }
    
    private void btnFlexListEditor_actionPerformed(ActionEvent e) {
        // Shows the flex list editor and refreshes the derived values.
        flexListEditor.setVisible(true);
        calculateProgramChars();
    }

    private void cbCoarseFreqLaw_actionPerformed(ActionEvent e) {
        CoarseFreqLaw law = (CoarseFreqLaw) cbCoarseFreqLaw.getSelectedItem();
        
        // The log and flex list laws get attention colors and a warning tooltip.
        if (isLimitedUsageSteppingLaw(law)) {
            lblFreqSteppingLaw.setBackground(Const.ATTENTION_OP_BGCOLOR);
            cbCoarseFreqLaw.setBackground(Const.ATTENTION_OP_BGCOLOR);
            lblFreqSteppingLaw.setToolTipText("<HTML><B>Attention!</B><BR>This Stepping Law still has limited usage in applications</HTML>");
            cbCoarseFreqLaw.setToolTipText("<HTML><B>Attention!</B><BR>This Stepping Law still has limited usage in applications</HTML>");
        } else {
            lblFreqSteppingLaw.setBackground(getBackground());
            cbCoarseFreqLaw.setBackground(getBackground());
            lblFreqSteppingLaw.setToolTipText(null);
            cbCoarseFreqLaw.setToolTipText(null);
        }
        
        // Linear restores the last linear step and the coarse unit label; log restores the last
        // percent step with bounds 1..100 and a % label; flex list opens the editor unless fields
        // are being loaded.
        if (law == CoarseFreqLaw.COARSE_LINEAR) {//Linear stepping
            prevCoarseFreqStep = prevLinearCoarseFreqStep;
            setText(tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
            minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
            maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
            lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq());
            
        } else if (law == CoarseFreqLaw.COARSE_LOG) {//Logarithmic stepping
            prevCoarseFreqStep = prevLogarithmicCoarseFreqStep;
            tfCoarseFreqStep.setText(""+prevCoarseFreqStep);
            minCoarseFreqStep = 1;
            maxCoarseFreqStep = 100;
            lblCoarseFreqStepUnits.setText("%");
            
        } else if (law == CoarseFreqLaw.COARSE_FLEX_LIST) {//Flex list
            if (!initFields) {
                btnFlexListEditor_actionPerformed(null);
            }
        }
        
        if (!initFields) {
            calculateProgramChars();
            refreshEnabledControls();
        }
    }
    
    private void initCoarseFreqLawComboBox() {
        // Clearing the selection first and then refilling leaves the combo with the law list.
        cbCoarseFreqLaw.setSelectedIndex(-1);
        cbCoarseFreqLaw.removeAllItems();
        for (CoarseFreqLaw law : FD_COARSE_FREQ_LAW.getLawList()) {
            cbCoarseFreqLaw.addItem(law);
        }
    }
    
    private boolean isLimitedUsageSteppingLaw(CoarseFreqLaw law) {
        return (law == CoarseFreqLaw.COARSE_LOG) || (law == CoarseFreqLaw.COARSE_FLEX_LIST);
    }
    
    private void cbStartRangeSimple_actionPerformed(ActionEvent e) {
        // The km choice plus 0.001 is converted to internal distance units and truncated, guarding
        // against a conversion just below a whole number. End = start + step * (samples - 1):
        // start 0, step 1 and 256 samples give 255.
        int startRange = (int) U_km.get().qy(FC.StringToInteger(
            (String) cbStartRangeSimple.getSelectedItem()) + 0.001
            ).get(BRIRIRIX_Constants.DISTANCE_UNITS);
        
        int rangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
        int numberOfSamples =  FC.StringToInteger((String) cbNumberOfSamplesSimple.getSelectedItem());
        int endRange = startRange + rangeStep * (numberOfSamples - 1);

        setText(tfStartRange, startRange, FD_StartRange.desc, distUnits, distFactor);
        savePrevStartRange();
        
        setText(tfEndRange, endRange, FD_EndRange.desc, distUnits, distFactor);
        savePrevEndRange();
     
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void cbNumberOfSamplesSimple_actionPerformed(ActionEvent e) {
        // Keeps the current start and recomputes only the end, then runs the end-range handler so
        // the end is range-checked and auto IPP updated.
        int startRange = getFromTextField(tfStartRange, FD_StartRange.desc, distUnits);
        int rangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits); 
        int numberOfSamples =  FC.StringToInteger((String) cbNumberOfSamplesSimple.getSelectedItem());
        int endRange = startRange + rangeStep * (numberOfSamples - 1);
        setText(tfEndRange, endRange, FD_EndRange.desc, distUnits, distFactor);
        tfEndRange_actionPerformed(null);
        
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void tfStartRange_actionPerformed(ActionEvent e) {
        savePrevStartRange();
        common_actionPerformed(e);  
        calculateProgramChars();
    }
    
    
    /**
     * The value on entry is the fallback for the check on focus loss.
     */
    private void tfStartRange_focusGained(FocusEvent e) {
        prevStartRange = getFromTextField(tfStartRange, FD_StartRange.desc, distUnits);
        common_focusGained(e);
    }
    
    
    private void tfStartRange_focusLost(FocusEvent e) {
        savePrevStartRange();
        calculateProgramChars();
        common_focusLost(e);
    }
    
    private void savePrevStartRange() {
        // Validates against the descriptor limits; an invalid entry falls back to the last
        // accepted start.
        prevStartRange = checkNumericFieldValue(tfStartRange, 
                FD_StartRange.desc, distUnits, (int) FD_StartRange.desc.getMinValue(),
                (int) FD_StartRange.desc.getMaxValue(), prevStartRange);
    }
    
    private void tfEndRange_actionPerformed(ActionEvent e) {
        savePrevEndRange();
        common_actionPerformed(e);
        
        // A new end range changes the minimum look period, so the automatic period follows.
        if (ckbAutoIPPselection.isSelected()) {
            tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
        }
        calculateProgramChars();
    }
    
    private void tfEndRange_focusGained(FocusEvent e) {
        prevEndRange = getFromTextField(tfEndRange, FD_EndRange.desc, distUnits);
        common_focusGained(e);
    }
    
    private void tfEndRange_focusLost(FocusEvent e) {
        savePrevEndRange();
        if (ckbAutoIPPselection.isSelected()) {
            tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
        }
        
        calculateProgramChars();
        common_focusLost(e);
    }
    
    private void savePrevEndRange() {
        int maxValue;
        
        // With auto IPP the end may go to the descriptor maximum, because the period follows it;
        // otherwise it is capped by the range reachable with the current period.
        if (ckbAutoIPPselection.isSelected()) {
            maxValue = (int) FD_EndRange.desc.getMaxValue(); 
        } else {
            maxValue = IxreDor_Util.calcMaxPossibleRange_ExtUnits(
                    FC.StringToInteger(tfInterPulsePeriod.getText()));
        }
        
        prevEndRange = checkNumericFieldValue(tfEndRange, 
                FD_EndRange.desc, distUnits, (int) FD_EndRange.desc.getMinValue(),
                maxValue, prevEndRange);
    }
    
    private void tfRangeStep_actionPerformed(ActionEvent e) {
        // After validation the distance factor follows the new step.
        prevRangeStep = checkNumericFieldValue(tfRangeStep, 
                FD_RangeStep.desc, distUnits, (int) FD_RangeStep.desc.getMinValue(),
                (int) FD_RangeStep.desc.getMaxValue(), prevRangeStep);
        setDistFactor(UnitsConverter.fromHuman(FC.StringToDouble(tfRangeStep.getText()), 
                FD_RangeStep.desc, distUnits));
        
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void tfRangeStep_focusGained(FocusEvent e) {
        prevRangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
        common_focusGained(e);
    }
    
    private void tfRangeStep_focusLost(FocusEvent e) {
        prevRangeStep = checkNumericFieldValue(tfRangeStep, 
                FD_RangeStep.desc, distUnits, (int) FD_RangeStep.desc.getMinValue(),
                (int) FD_RangeStep.desc.getMaxValue(), prevRangeStep);
        
        setDistFactor(UnitsConverter.fromHuman(FC.StringToDouble(tfRangeStep.getText()), 
                FD_RangeStep.desc, distUnits));
        
        calculateProgramChars();
        common_focusLost(e);
    }
    
    private void ckbReduceRanges_Select_actionPerformed(ActionEvent e) {
        if (ckbReduceRanges_Select.isSelected() ) {
            // A click within 500 ms after the count field lost focus is undone. Checking otherwise
            // restores the remembered count and focuses the field; unchecking remembers the count
            // and stores 0.
            if ( (System.currentTimeMillis() - lostReduceRangesNumberFocusTimestamp) < 500) {
                //User tries re-select after loosing field focus. Is not allowed
                ckbReduceRanges_Select.setSelected(false);
                return;
            }
            //User selects reduce range control
            ckbReduceRanges_Select.setText("Select");
            ckbReduceRanges_Select.setToolTipText("Uncheck if you want to output all ranges");
            tfReduceRangesNumber.setText(""+prevReduceRangesNumber);
            setReduceRangesSelectControlsVisible(true);
            tfReduceRangesNumber.requestFocus();
        } else {
            //User deselects reduce range control
            ckbReduceRanges_Select.setText("Check to reduce ranges output");
            ckbReduceRanges_Select.setToolTipText("Check if you want to reduce number of ranges output");
            prevReduceRangesNumber = Integer.parseInt(tfReduceRangesNumber.getText().trim());
            tfReduceRangesNumber.setText("0");
            setReduceRangesSelectControlsVisible(false);
        }
        
        calculateProgramChars();
    }
    private void tfReduceRangesNumber_actionPerformed(ActionEvent e) {
        // Validated against the descriptor limits; the panel then follows the new count.
        prevReduceRangesNumber = Formatter.checkNumericFieldValue(tfReduceRangesNumber, 
            (int) FD_NumberOfRangesToOutput.desc.getMinValue(),
            (int) FD_NumberOfRangesToOutput.desc.getMaxValue(), 
            prevReduceRangesNumber);
        
        common_actionPerformed(e); 
        adjustReduceRangesPanel();
        calculateProgramChars();
    }
    
    private void tfReduceRangesNumber_focusGained(FocusEvent e) {
        prevReduceRangesNumber = FC.StringToInteger(tfReduceRangesNumber.getText());
        common_focusGained(e);
    }
    
    private void tfReduceRangesNumber_focusLost(FocusEvent e) {
        prevReduceRangesNumber = Formatter.checkNumericFieldValue(tfReduceRangesNumber, 
            (int) FD_NumberOfRangesToOutput.desc.getMinValue(),
            (int) FD_NumberOfRangesToOutput.desc.getMaxValue(), 
            prevReduceRangesNumber);
        
        // The validated count is written back into the field and the loss time recorded for the
        // Select click filter.
        tfReduceRangesNumber.setText(""+prevReduceRangesNumber);
        
        common_focusLost(e);
        adjustReduceRangesPanel();
        calculateProgramChars();
        lostReduceRangesNumberFocusTimestamp = System.currentTimeMillis();
    }
    
    
    private void adjustReduceRangesPanel() {
        // A count of 0 unchecks Select and hides the row; any other count checks it and shows the
        // row.
        prevReduceRangesNumber = Integer.parseInt(tfReduceRangesNumber.getText().trim());
        
        if (prevReduceRangesNumber == 0) {
            ckbReduceRanges_Select.setText("Check to reduce ranges output");
            ckbReduceRanges_Select.setSelected(false);
            ckbReduceRanges_Select.setToolTipText("Check if you want to reduce number of ranges output");
            setReduceRangesSelectControlsVisible(false);
        } else {
            ckbReduceRanges_Select.setText("Select");
            ckbReduceRanges_Select.setSelected(true);
            ckbReduceRanges_Select.setToolTipText("Uncheck if you want to output all ranges");
            setReduceRangesSelectControlsVisible(true);  
        }
    }
    
    private void setReduceRangesSelectControlsVisible(boolean visible) {
        // Shows or hides everything in the row except the Select checkbox itself.
        tfReduceRangesNumber.setVisible(visible);
        lblReduceRangesNumber.setVisible(visible);
        lblReduceRangesFrom.setVisible(visible);
        tfReduceRangesFrom.setVisible(visible);
        lblReduceRangesTo.setVisible(visible);
        tfReduceRangesTo.setVisible(visible);
        lblReduceRangesUnits.setVisible(visible);
        
    }
    
    
    private void tfReduceRangesFrom_actionPerformed(ActionEvent e) {
        // Search window bounds are validated in km against their descriptors.
        prevBottomOfRangeWindow = checkNumericFieldValue(tfReduceRangesFrom, FD_BottomOfRangeWindow.desc, U_km.get(), 
                (int) FD_BottomOfRangeWindow.desc.getMinValue(), (int) FD_BottomOfRangeWindow.desc.getMaxValue(), prevBottomOfRangeWindow);
        
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void tfReduceRangesFrom_focusGained(FocusEvent e) {
        prevBottomOfRangeWindow = getFromTextField(tfReduceRangesFrom, FD_BottomOfRangeWindow.desc, U_km.get());
        common_focusGained(e);
    }
    
    private void tfReduceRangesFrom_focusLost(FocusEvent e) {
        prevBottomOfRangeWindow = checkNumericFieldValue(tfReduceRangesFrom, FD_BottomOfRangeWindow.desc, U_km.get(), 
                (int) FD_BottomOfRangeWindow.desc.getMinValue(), (int) FD_BottomOfRangeWindow.desc.getMaxValue(), prevBottomOfRangeWindow);
        calculateProgramChars();
        common_focusLost(e);
    }
    
    
    private void tfReduceRangesTo_actionPerformed(ActionEvent e) {
        prevTopOfRangeWindow = checkNumericFieldValue(tfReduceRangesTo, FD_TopOfRangeWindow.desc, U_km.get(), 
                (int) FD_TopOfRangeWindow.desc.getMinValue(), (int) FD_TopOfRangeWindow.desc.getMaxValue(), prevTopOfRangeWindow);
        
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void tfReduceRangesTo_focusGained(FocusEvent e) {
        prevTopOfRangeWindow = getFromTextField(tfReduceRangesTo, FD_TopOfRangeWindow.desc, U_km.get());
        common_focusGained(e);
    }
    
    private void tfReduceRangesTo_focusLost( FocusEvent e ) {
        prevTopOfRangeWindow = checkNumericFieldValue(tfReduceRangesTo, FD_TopOfRangeWindow.desc, U_km.get(), 
                (int) FD_TopOfRangeWindow.desc.getMinValue(), (int) FD_TopOfRangeWindow.desc.getMaxValue(), prevTopOfRangeWindow);
        
        calculateProgramChars();
        common_focusLost(e);
    }
    /**
     * Fine step handlers follow the same pattern as the other numeric fields: record on focus,
     * validate on Enter or focus loss, then recalculate.
     */
    private void tfFineFreqStep_actionPerformed(ActionEvent e)  { prevFineFreqStep = checkNumericFieldValue(tfFineFreqStep, FD_LinFineFreqStep.desc, freqFineUnits, (int)FD_LinFineFreqStep.desc.getMinValue(), (int)FD_LinFineFreqStep.desc.getMaxValue(), prevFineFreqStep); common_actionPerformed(e); calculateProgramChars(); }
    private void tfFineFreqStep_focusGained(FocusEvent e)  { prevFineFreqStep = getFromTextField(tfFineFreqStep, FD_LinFineFreqStep.desc, freqFineUnits); common_focusGained(e); }
    private void tfFineFreqStep_focusLost(FocusEvent e)  { prevFineFreqStep = checkNumericFieldValue(tfFineFreqStep, FD_LinFineFreqStep.desc, freqFineUnits, (int)FD_LinFineFreqStep.desc.getMinValue(), (int)FD_LinFineFreqStep.desc.getMaxValue(), prevFineFreqStep); calculateProgramChars(); common_focusLost(e); }

    private void cbAutogain_actionPerformed(ActionEvent e)
    {
      // Autogain value 0 enables the receiver gain combo, and value 1 labels the running time as
      // maximum.
      if(!initFields)  { setRxGainEnabling(); setRunningTimeType(); calculateProgramChars(); }
    }

    private void adjustDopplersReductionPanel() {
      // A limit of 0.0 unchecks Select, clears the side labels and hides the field; any other
      // limit shows them.
      prevDopplerLinesToOutput_Hz = Double.parseDouble(tfDopplerLinesToOutput_Hz.getText());
      if (prevDopplerLinesToOutput_Hz == 0.0) {
    	  ckbDopplerLinesToOutput_Select.setText("Check to reduce doppler output ");
    	  lblDopplerLinesToOutput_2.setText("");
    	  lblDopplerLinesToOutput_4.setText("");
    	  ckbDopplerLinesToOutput_Select.setSelected(false);
    	  tfDopplerLinesToOutput_Hz.setVisible(false);
    	  ckbDopplerLinesToOutput_Select.setToolTipText("Check if you want to reduce doppler lines output");
      } else {
    	  ckbDopplerLinesToOutput_Select.setText("Select \u00b1");
    	  lblDopplerLinesToOutput_2.setText(" Hz out of ");
    	  lblDopplerLinesToOutput_4.setText(" around zero Doppler");
    	  ckbDopplerLinesToOutput_Select.setSelected(true);
    	  tfDopplerLinesToOutput_Hz.setVisible(true);
    	  ckbDopplerLinesToOutput_Select.setToolTipText("Uncheck if you want to output all doppler lines");
      }

    }

  /**
   * Period validated against its descriptor limits.
   */
  private void tfInterPulsePeriod_actionPerformed(ActionEvent e)  { prevInterPulsePeriod = Formatter.checkNumericFieldValue(tfInterPulsePeriod, (int)FD_InterPulsePeriod.desc.getMinValue(), (int)FD_InterPulsePeriod.desc.getMaxValue(), prevInterPulsePeriod); common_actionPerformed(e); calculateProgramChars(); }
  /**
   * A new fine step count changes which frequency rows are shown.
   */
  private void cbNumberOfFineSteps_actionPerformed(ActionEvent e)  { if(!initFields)  { calculateProgramChars(); refreshEnabledControls(); } }

  private void tfInterPulsePeriod_focusGained(FocusEvent e) { prevInterPulsePeriod=FC.StringToInteger(tfInterPulsePeriod.getText());  common_focusGained(e); }
  private void tfInterPulsePeriod_focusLost(FocusEvent e)  { prevInterPulsePeriod = Formatter.checkNumericFieldValue(tfInterPulsePeriod, (int)FD_InterPulsePeriod.desc.getMinValue(), (int)FD_InterPulsePeriod.desc.getMaxValue(), prevInterPulsePeriod); common_focusLost(e); calculateProgramChars(); }

    private void tfCoarseFreqStep_focusLost(FocusEvent e)
    {
      // Linear steps go through the descriptor check and log percent steps through a plain integer
      // check within 1..100; each result also updates its law's slot.
      if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_LINEAR)
      {
        prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits, minCoarseFreqStep,
                maxCoarseFreqStep, prevCoarseFreqStep);
        prevLinearCoarseFreqStep = prevCoarseFreqStep;
      }
      else
      if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_LOG)
      {
        prevCoarseFreqStep = Formatter.checkNumericFieldValue(tfCoarseFreqStep, minCoarseFreqStep, maxCoarseFreqStep, prevCoarseFreqStep);
        prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
      }
      common_focusLost(e);
      calculateProgramChars();
    }

    private void tfFixedFreq_actionPerformed(ActionEvent e)
    {
        // Base frequency validated against its descriptor; no recalculation follows.
        prevFixedFreq = checkNumericFieldValue(tfFixedFreq, FD_BaseFreq.desc, freqCoarseUnits, (int) FD_BaseFreq.desc.getMinValue(), (int) FD_BaseFreq.desc.getMaxValue(), prevFixedFreq);
        common_actionPerformed(e);
    }

    private void tfFixedFreq_focusGained(FocusEvent e)
    {
      prevFixedFreq = getFromTextField(tfFixedFreq, FD_BaseFreq.desc, freqCoarseUnits);
      common_focusGained(e);
    }

    private void tfFixedFreq_focusLost(FocusEvent e)
    {
        prevFixedFreq=checkNumericFieldValue(tfFixedFreq, FD_BaseFreq.desc, freqCoarseUnits, (int) FD_BaseFreq.desc.getMinValue(), (int) FD_BaseFreq.desc.getMaxValue(), prevFixedFreq);
        common_focusLost(e);
    }

    private void tfFixedFreqRep_actionPerformed(ActionEvent e)
    {
        // Repeats validated as plain integers within the descriptor limits.
        prevFixedFreqRep = Formatter.checkNumericFieldValue(tfFixedFreqRep, (int)FD_FreqSetRep.desc.getMinValue(), (int)FD_FreqSetRep.desc.getMaxValue(), prevFixedFreqRep);
        common_actionPerformed(e);
        calculateProgramChars();
    }

    private void tfFixedFreqRep_focusGained(FocusEvent e)
    {
      prevFixedFreqRep=FC.StringToInteger(tfFixedFreqRep.getText());
      common_focusGained(e);
    }

    private void tfFixedFreqRep_focusLost(FocusEvent e)
    {
      prevFixedFreqRep = Formatter.checkNumericFieldValue(tfFixedFreqRep, (int)FD_FreqSetRep.desc.getMinValue(), (int)FD_FreqSetRep.desc.getMaxValue(), prevFixedFreqRep);
      common_focusLost(e);
      calculateProgramChars();
    }

    private void ckbDopplerLinesToOutput_Select_actionPerformed(ActionEvent e) 
    {
    	// Checking restores the remembered limit and focuses the field; unchecking remembers the
    	// current text and stores 0.
    	if (ckbDopplerLinesToOutput_Select.isSelected()) {
        	// ignore a click that immediately follows leaving the Hz field
        	if(System.currentTimeMillis()-lostDopplerLinesToOutputFocusTimestamp<500)
        	{
        		ckbDopplerLinesToOutput_Select.setSelected(false);
          	    return;
        	}
       	    ckbDopplerLinesToOutput_Select.setText("Select \u00b1");
       	    lblDopplerLinesToOutput_2.setText(" Hz out of ");
       		lblDopplerLinesToOutput_4.setText(" around zero Doppler");
            String s = Formatter.format(Formatter.getFFormat(5, 3), prevDopplerLinesToOutput_Hz);
            tfDopplerLinesToOutput_Hz.setText(Formatter.cutTail(s));
            tfDopplerLinesToOutput_Hz.setVisible(true);
      	    ckbDopplerLinesToOutput_Select.setToolTipText("Uncheck if you want to output all doppler lines");
            tfDopplerLinesToOutput_Hz.requestFocus();
    	} else {
    		ckbDopplerLinesToOutput_Select.setText("Check to reduce doppler output ");
       	    lblDopplerLinesToOutput_2.setText("");
       	    lblDopplerLinesToOutput_4.setText("");
    		prevDopplerLinesToOutput_Hz = Double.parseDouble(tfDopplerLinesToOutput_Hz.getText());			
    		tfDopplerLinesToOutput_Hz.setText("0");
    		tfDopplerLinesToOutput_Hz.setVisible(false);
      	    ckbDopplerLinesToOutput_Select.setToolTipText("Check if you want to reduce doppler lines output");
    	}
		calculateProgramChars();
    }

    private void tfDopplerLinesToOutput_actionPerformed(ActionEvent e)
    {
      // Limit 0..65.534 Hz, shown with 3 decimals.
      prevDopplerLinesToOutput_Hz = Formatter.checkNumericFieldValue(tfDopplerLinesToOutput_Hz, 0.0, 65.534, prevDopplerLinesToOutput_Hz, 5, 3, true);
      common_actionPerformed(e);
      adjustDopplersReductionPanel();
      calculateProgramChars();
    }

    private void tfDopplerLinesToOutput_focusGained(FocusEvent e)
    {
   	  prevDopplerLinesToOutput_Hz = Double.parseDouble(tfDopplerLinesToOutput_Hz.getText());
   	  common_focusGained(e);
    }
    private void tfDopplerLinesToOutput_focusLost(FocusEvent e)
    {
    	prevDopplerLinesToOutput_Hz = Formatter.checkNumericFieldValue(tfDopplerLinesToOutput_Hz, 0.0, 65.534, prevDopplerLinesToOutput_Hz, 5, 3, true);
    	common_focusLost(e);
    	adjustDopplersReductionPanel();
    	calculateProgramChars();
       	lostDopplerLinesToOutputFocusTimestamp=System.currentTimeMillis();
    }
    
    

  private void ckbAutoIPPselection_actionPerformed(ActionEvent e) {
        // Turning auto on or off switches editability and always writes the computed minimum
        // period.
        tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
        lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
        tfInterPulsePeriod.setText(calcAutoIPP_rPulseUnits() + "");
        calculateProgramChars();
    }

    private int calcAutoIPP_rPulseUnits() {
        // Uses the end range and, when DP code is not 5 and radio silence or a non-standard mode
        // is chosen, the selected waveform; otherwise the 67 usec short pulse.
        int distance = getFromTextField(tfEndRange, FD_EndRange.desc, distUnits);
        int ind = cbWaveform.getSelectedIndex();
        F_Waveform waveform;

        if ((getDPCodeByCbInd(cbDataProduct.getSelectedIndex()) != 5) &&
                ((ckbRadioSilence.isSelected()) || (!rbStandardSounding.isSelected()))) {
            waveform = new F_Waveform((int) Math.round(FD_Waveform.desc.getExtValueByIndex(ind)));
        } else {
            waveform = new F_Waveform(WaveForm.WF_67_USEC_SHORT_PULSE.getId());
        }

        return IxreDor_Util.calcMinPossibleLookPeriod_rPulseUnits(distance, waveform);
    }

  private void tfUpperFreqLimit_actionPerformed(ActionEvent e)
  {
    // Upper limit validated against its descriptor.
    prevUpperFreqLimit = checkNumericFieldValue(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits,
            (int)FD_UpperFreqLimit.desc.getMinValue(), (int)FD_UpperFreqLimit.desc.getMaxValue(), prevUpperFreqLimit);
    common_actionPerformed(e);
    calculateProgramChars();
  }

  private void tfUpperFreqLimit_focusGained(FocusEvent e)
  {
    prevUpperFreqLimit = getFromTextField(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits);
    common_focusGained(e);
  }

  private void tfUpperFreqLimit_focusLost(FocusEvent e)
  {
    prevUpperFreqLimit = checkNumericFieldValue(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits,
            (int)FD_UpperFreqLimit.desc.getMinValue(), (int)FD_UpperFreqLimit.desc.getMaxValue(), prevUpperFreqLimit);
    common_focusLost(e);
    calculateProgramChars();
  }

  private void tfLowerFreqLimit_focusGained(FocusEvent e)
  {
    prevLowerFreqLimit = getFromTextField(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits);
    common_focusGained(e);
  }

  private void tfLowerFreqLimit_focusLost(FocusEvent e)
  {
    prevLowerFreqLimit = checkNumericFieldValue(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits,
            (int)FD_LowerFreqLimit.desc.getMinValue(), (int)FD_LowerFreqLimit.desc.getMaxValue(), prevLowerFreqLimit);
    common_focusLost(e);
    calculateProgramChars();
  }

  private void tfLowerFreqLimit_actionPerformed(ActionEvent e)
  {
    prevLowerFreqLimit = checkNumericFieldValue(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits,
            (int)FD_LowerFreqLimit.desc.getMinValue(), (int)FD_LowerFreqLimit.desc.getMaxValue(), prevLowerFreqLimit);
    common_actionPerformed(e);
    calculateProgramChars();
  }

    private void tfCoarseFreqStep_actionPerformed(ActionEvent e)
    {
      if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_LINEAR)
      {
        prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits, minCoarseFreqStep,
                maxCoarseFreqStep, prevCoarseFreqStep);
        prevLinearCoarseFreqStep = prevCoarseFreqStep;
      }
      else
      if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_LOG)
      {
        prevCoarseFreqStep = Formatter.checkNumericFieldValue(tfCoarseFreqStep, minCoarseFreqStep, maxCoarseFreqStep, prevCoarseFreqStep);
        prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
      }
      common_actionPerformed(e);
      calculateProgramChars();
    }

    private void tfCoarseFreqStep_focusGained(FocusEvent e)
    {
      prevCoarseFreqStep = getFromTextField(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits);
      common_focusGained(e);
    }

    private void setRxGainEnabling()
    {
      // Receiver gain is enabled only for autogain value 0.
      int index = (int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex());
      boolean enable = (index==0);
      fieldParams.setEnabled(cbRxGain,enable);
    }

    private void tfDistance_actionPerformed(ActionEvent e)
    {
      // A new distance updates the delay when automatic delay is on.
      if(ckbAutoProgramStartDelayCalc.isSelected()) recalculateDelay();
      common_actionPerformed(e);
    }

    private void tfDistance_focusGained(FocusEvent e)
    {
        common_focusGained(e);
    }

    private void tfDistance_focusLost(FocusEvent e)
    {
      if(ckbAutoProgramStartDelayCalc.isSelected()) recalculateDelay();
      common_focusLost(e);
    }

    private void setRunningTimeType()
    {
      // Autogain value 1 marks the running time as a maximum; any other value as exact.
      if((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex())!=1)
        lblLabelRunningTime.setText("Exact Running Time");
      else
        lblLabelRunningTime.setText("Max Running Time");
    }

  private void btnViewProcessChain_actionPerformed(ActionEvent e) {
    // Shows the dialog built for the current allProc.
    allDataProcEditorDialog.setVisible(true);
  }

    private void ckbRFIM_actionPerformed(ActionEvent e) {
        // RFIM rebuilds allProc, enables the FPGA box only while RFIM is on and shows it only in
        // the development interface.
        setAllProcFromFields();

        fieldParams.setEnabled(ckbApplyRFIMinDESC, ckbRFIM.isSelected());
        ckbApplyRFIMinDESC_actionPerformed(null);

        if (cp.getClnCP().getClnGeneralOptions().getDevelopmentInterfaceEnabled()) {
            ckbApplyRFIMinDESC.setVisible(ckbRFIM.isSelected());
        }
    }

    private void ckbApplyRFIMinDESC_actionPerformed(ActionEvent e) {
        // Unchecked means RFIM runs in software, marked with attention colors.
        if (ckbApplyRFIMinDESC.isSelected()) {
            ckbApplyRFIMinDESC.setToolTipText("If available, perform RFIM in Preprocessor FPGA (hardware implementation)");
        } else {
            ckbApplyRFIMinDESC.setToolTipText("Always apply RFIM in BRIRIRIX (software implementation)");
        }
        if (!ckbApplyRFIMinDESC.isSelected()) {
            ckbApplyRFIMinDESC.setForeground(Const.ATTENTION_OP_FGCOLOR);
            ckbApplyRFIMinDESC.setBackground(Const.ATTENTION_OP_BGCOLOR);
        } else {
            ckbApplyRFIMinDESC.setForeground(this.getForeground());
            ckbApplyRFIMinDESC.setBackground(this.getBackground());
        }
    }

    private void ckbReapplyRFIM_actionPerformed(ActionEvent e) {
        // Adds or removes one repeat of RFIM step 1: checked makes 1 into 2, unchecked 2 into 1.
        int reps = allProc.getNumberOfRepeatsForOptionalStepIdent(1);
        if (ckbReapplyRFIM.isSelected()) {
            reps++;
        } else {
            reps--;
        }
        allProc.setOptionalStepRepeats(1, reps);
    }

    private void ckbCEQ_actionPerformed(ActionEvent e) {
        setAllProcFromFields();
    }

    private void ckbDeSpiker_actionPerformed(ActionEvent e) {
        setAllProcFromFields();
    }

    private void ckbChipComp_actionPerformed(ActionEvent e) {
        // Skipped during field loading, which rebuilds allProc itself.
        if (initFields)
            return;

        setAllProcFromFields();
    }

    private void cbDataProduct_actionPerformed(ActionEvent e) {
        // Rebuilds allProc for the new product, refills the format box with its saved format,
        // clears frequency override for codes other than 3 and restores the remembered waveform
        // where applicable.
        if (initDataProductComboBox) {
            return;
        }

        setAllProcFromFields();

        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        internalFileBinComboCall = true;
        cbFileFormat.removeAllItems();
        limitedUsageFormats = new boolean[DATA_PROCESSES_FORMATS_NAMES[procIndex].length];
        for (int i = 0; i < DATA_PROCESSES_FORMATS_NAMES[procIndex].length; i++) {
            limitedUsageFormats[i] = DATA_PROCESSES_FORMATS_LIMITED_USAGE[procIndex][i];
            if (!limitedUsageFormats[i]) {
                cbFileFormat.addItem(DATA_PROCESSES_FORMATS_NAMES[procIndex][i]);
            } else {
                cbFileFormat.addItem(new StringBuilder("<HTML><FONT COLOR=\"#FF3205\">")
                                         .append(DATA_PROCESSES_FORMATS_NAMES[procIndex][i])
                                         .append("</FONT></HTML>")
                                         .toString());
            }
        }
        internalFileBinComboCall = false;
        cbFileFormat.setSelectedIndex(formatIndex[procIndex]);

        int dpCode = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());

        if (dpCode != 3) {
            ckbFreqOverride.setSelected(false);
        }

        // Selected Waveform
        if (((dpCode != 5)
            && (ckbRadioSilence.isSelected() || !rbStandardSounding.isSelected()))) {
            cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prevWaveform.getIdent()));
        }

        setTwinFreqsSelectedVisibility();

        refreshEnabledControls();
        calculateProgramChars();
        resizeWindow();
    }

    private void refreshDataProductOption() {
        // Shows ionogram options for DP code 4 and drift options for code 3; other codes show
        // neither.
        final int selection = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
        pnlDriftOptions.setVisible(false);
        pnlIonogramOptions.setVisible(false);
        if (selection == 4) {
            pnlIonogramOptions.setVisible(true);
        }
        if (selection == 3) {
            pnlDriftOptions.setVisible(true);
        }
    }

    private void cbFileFormat_actionPerformed(ActionEvent e) {
        // Saves the format for this process, marks limited-usage formats and refills the bin box
        // with its saved bin, hiding it when the format has none.
        if (internalFileBinComboCall) {
            return;
        }

        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        formatIndex[procIndex] = cbFileFormat.getSelectedIndex();

        if (limitedUsageFormats[formatIndex[procIndex]]) {
            cbFileFormat.setBackground(Const.ATTENTION_OP_BGCOLOR);
            cbFileFormat
                .setToolTipText("<HTML><B>Attention:</B><BR>This format still has limited usage in applications</HTML>");
        } else {
            cbFileFormat.setBackground(this.getBackground());
            cbFileFormat.setToolTipText("Choose Product File Format for chosen Data Process");
        }

        // Let's check how many binary formats are available for Data Process + Format selected
        int qty = DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length;

        // Fill the binary format combo box
        internalFileBinComboCall = true;
        cbBinFormat.removeAllItems();
        for (int i = 0; i < qty; i++) {
            cbBinFormat.addItem(DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]][i]);
        }
        internalFileBinComboCall = false;
        if (qty > 0) {
            cbBinFormat.setSelectedIndex(binIndex[procIndex][formatIndex[procIndex]]);
            cbBinFormat.setVisible(true);
        } else {
            cbBinFormat.setVisible(false);
        }

        calculateProgramChars();
    }

    private void cbBinFormat_actionPerformed(ActionEvent e) {
        // The bin index is saved only when the format has bins.
        if (internalFileBinComboCall) {
            return;
        }

        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        if (DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length > 0) {
            binIndex[procIndex][formatIndex[procIndex]] = cbBinFormat.getSelectedIndex();
        }

        calculateProgramChars();
    }

    private void setAllProcFromFields() {
        // Rebuilds allProc from the checkboxes: twin is on for any code other than 0, and chip
        // compression only outside radio-silent standard sounding. A failing build is rethrown as
        // a RuntimeException.
        boolean[] unchainedSteps = new boolean[8];

        unchainedSteps[RFIM_POS]  = ckbRFIM.isSelected();
        unchainedSteps[CEQ_APPL_POS] = ckbCEQ.isSelected();
        unchainedSteps[DESPIKER_POS] = ckbDeSpiker.isSelected();
        unchainedSteps[TWIN_FREQ_POS] = cbTwinFreqsSelected.getSelectedIndex() != FD_FreqSelected.getIndexByCode(0);
        unchainedSteps[CHIP_COMP_POS] = ckbChipComp.isSelected() && (!ckbRadioSilence.isSelected() || !rbStandardSounding.isSelected());

        try {
            allProc = new AllDataProcessing(1, getDPCodeByCbInd(cbDataProduct.getSelectedIndex()), unchainedSteps);
        } catch (IllegalDataFieldException e) {
            // This is unexpected
            throw new RuntimeException(e.toString());
        }

        createDataProcEditorDialog(allProc);
    }

    private void ckbRadioSilence_actionPerformed(ActionEvent e) {
        // Set UI
        Color background;
        Color foreground;
        String tooltip;
        // Radio silence gets attention colors except in oblique reception, where silence is the
        // expected state.
        if (ckbRadioSilence.isSelected()) {
            if (!rbSynced2Tx.isSelected()) {
                background = Const.ATTENTION_OP_BGCOLOR;
                foreground = Const.ATTENTION_OP_FGCOLOR;
                tooltip = "No signal will be transmitted (passive mode)";
            } else {
                background = this.getBackground();
                foreground = this.getForeground();
                tooltip = "No signal will be transmitted (oblique reception mode)";
            }
        } else {
            background = this.getBackground();
            foreground = this.getForeground();
            tooltip = "Sounding mode. Signal will be transmitted per each look";
        }

        ckbRadioSilence.setBackground(background);
        ckbRadioSilence.setForeground(foreground);
        ckbRadioSilence.setToolTipText(tooltip);

        setTwinFreqsSelectedVisibility();

        // Calculate lines to download and show control msg to download
        calculateProgramChars();
    }

    private void setTwinFreqsSelectedVisibility() {
        // Twin choice shown only in the development interface and when twin mode applies.
        if (hideTwinFreqInterface) {
            return;
        }

        boolean developmentIx = cp.getClnCP().getDevelopmentInterfaceEnabled();
        boolean visible = developmentIx && isTwinModeEligible();
        cbTwinFreqsSelected.setVisible(visible);
        if (visible)
            setAppearanceForTwinFreqsSelected();
    }

    private void setAppearanceForTwinFreqsSelected() {
        int index = cbTwinFreqsSelected.getSelectedIndex();
        // Warning colors for an offset frequency while radio silent, except oblique reception from
        // a DPS_4D transmitter.
        if (!(index >= 0
                && FD_FreqSelected.CODES[index] != 0
                && ckbRadioSilence.isSelected()
                && !(rbSynced2Tx.isSelected() && isDPS4D_TxStationModel())))
        {
            cbTwinFreqsSelected.setToolTipText("Choose frequencies: main, main+15kHz, main-15KHz or all three");
            cbTwinFreqsSelected.setBackground(this.getBackground());
        } else {
            cbTwinFreqsSelected.setToolTipText("(ATT: Transmitting is OFF) Choose frequencies: main, main+15kHz, main-15KHz or all three");
            cbTwinFreqsSelected.setBackground(Const.ATTENTION_OP_BGCOLOR);
        }
    }

    private boolean isTwinModeEligible() {
        // Test patterns and DP codes 0, 1 and 5 exclude twin mode.
        if (isTestPattern()) {
            return false;
        } else {
            int dpCode = getDPCodeByCbInd(cbDataProduct.getSelectedIndex());
            return (dpCode != 0) && (dpCode != 1) && (dpCode != 5);
        }
    }

    private boolean isDPS4D_TxStationModel() {
        if (getTxStationModel() == DigisondeModel.DPS_4D.getCode()) {
            return true;
        } else {
            return false;
        }
    }

    private int getTxStationModel() {
        // Model code of the combo selection.
        return TX_MODELS[cbTxStationModel.getSelectedIndex()].getCode();
    }


    private void setPolarizationsAppearance(boolean measurement) {
        if (measurement) {
            // In measurement the previous box held pulse counts: index 1, 2 pulses, sets POL_OX;
            // index 0 turns a remembered POL_OX into POL_O.
            int numberOfPulses = cbPolarizations.getSelectedIndex();
            // Change text
            lblPolarizations.setText("Polarizations:");
            lblPolarizations.setToolTipText(null);
            cbPolarizations.setToolTipText(null);
            // Change content of combo box
            internalCbPolarizations = true;
            cbPolarizations.setSelectedIndex(-1);
            cbPolarizations.removeAllItems();
            for (int i = 0; i < FD_POLARIZATIONS.getNames().length; i++) {
                cbPolarizations.addItem(FD_POLARIZATIONS.getNames()[i]);
            }
            if (numberOfPulses == 1) {
                polarizations = Polarizations.POL_OX;
            } else if (polarizations == Polarizations.POL_OX) {
                polarizations = Polarizations.POL_O;
            }
            internalCbPolarizations = false;
            // The polarization id is mapped to its combo box index through FD_POLARIZATIONS.
            cbPolarizations.setSelectedIndex(FD_POLARIZATIONS.getIndexByExtValue(polarizations.getId()));
        } else {
            // Set polarizations
            polarizations =
                Polarizations.get((int)FD_POLARIZATIONS.getExtValueByIndex(cbPolarizations.getSelectedIndex()));
            // Change text
            lblPolarizations.setText("Number of pulses:");
            String tooltip = "<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense<BR>"
                    .concat("HW polarization bits are not changed. Instead of polarizations combo box<BR>")
                    .concat("you see this combo box with two items in it:<UL>")
                    .concat("<LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing<BR>")
                    .concat("</LI><LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing,<BR>")
                    .concat("two times more data than <B>1 pulse</B> produces</LI></HTML>");
            lblPolarizations.setToolTipText(tooltip);
            cbPolarizations.setToolTipText(tooltip);
            // Change content of combo box
            internalCbPolarizations = true;
            cbPolarizations.setSelectedIndex(-1);
            cbPolarizations.removeAllItems();
            // Pulse entries: POL_OX shows as 2 pulses, any other polarization as 1 pulse.
            cbPolarizations.addItem("1 pulse");
            cbPolarizations.addItem("2 pulses");
            internalCbPolarizations = false;
            cbPolarizations.setSelectedIndex((polarizations != Polarizations.POL_OX)? 0: 1);
        }
    }

    private void cbTwinFreqsSelected_actionPerformed(ActionEvent e) {
        // The twin choice is part of allProc, so it is rebuilt before the appearance is updated.
        setAllProcFromFields();
        setAppearanceForTwinFreqsSelected();
        // Calculate lines to download and show control msg to download
        calculateProgramChars();
    }

    private void ckbSaveRawData_actionPerformed(ActionEvent e) {
        // Raw saving gets attention colors and a disk-space warning.
        if (ckbSaveRawData.isSelected()) {
            ckbSaveRawData.setBackground(Const.ATTENTION_OP_BGCOLOR);
            ckbSaveRawData.setForeground(Const.ATTENTION_OP_FGCOLOR);
            ckbSaveRawData.setToolTipText("WARNING: Raw data require large disk space");
        } else {
            ckbSaveRawData.setBackground(this.getBackground());
            ckbSaveRawData.setForeground(this.getForeground());
            ckbSaveRawData.setToolTipText(null);
        }
        calculateProgramChars();
    }

    private void ckbSaveProductFile_actionPerformed(ActionEvent e) {
        // Turning product saving off gets hazard colors, and the format and bin boxes are hidden.
        if (!ckbSaveProductFile.isSelected()) {
            ckbSaveProductFile.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
            ckbSaveProductFile.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
            ckbSaveProductFile.setToolTipText("WARNING: derived product data will be lost");
        } else {
            ckbSaveProductFile.setBackground(this.getBackground());
            ckbSaveProductFile.setForeground(this.getForeground());
            ckbSaveProductFile.setToolTipText(null);
        }
        cbFileFormat.setVisible(ckbSaveProductFile.isSelected());
        int procIndex = getProcIndByCbInd(cbDataProduct.getSelectedIndex());
        cbBinFormat.setVisible(ckbSaveProductFile.isSelected()
                               && DATA_PROCESSES_FORMAT_BIN_NAMES[procIndex][formatIndex[procIndex]].length > 0);
        calculateProgramChars();
    }

    private void rbStandardSounding_actionPerformed(ActionEvent e) {
        // Leaving oblique mode hides station controls through refreshObliqueRelatedStuff; leaving
        // beacon only recalculates.
        if (soundingMode == 0)
            return;
        if (soundingMode == 1)
            refreshObliqueRelatedStuff();
        else
            calculateProgramChars();
        soundingMode = 0;
    }

    private void ckbIonoReduction_actionPerformed(){
        // Unchecked reduction gets attention colors and a larger-volume warning.
        if (ckbIonoReduction.isSelected()) {
            ckbIonoReduction.setBackground(this.getBackground());
            ckbIonoReduction.setToolTipText("<HTML>Data with amplitude \u2264 MPA will be lost,"
                    + "<BR>which is not much of concern in most cases"
                    + "<BR>Compression coefficient is 2-3 times better, and so,"
                    + "<BR>it takes 2-3 times less space in DIDB</HTML>");
        } else {
            ckbIonoReduction.setBackground(Const.ATTENTION_OP_BGCOLOR);
            ckbIonoReduction.setToolTipText("<HTML><b>Attenntion!</b> Without checking this box,"
                    + "<BR>data compression will be 2-3 times less"
                    + "<BR>So, it takes 2-3 times more space in DIDB</HTML>");
        }
    }

    private void rbOblique_actionPerformed(ActionEvent e) {
        // Entering oblique mode shows station controls and recalculates.
        if (soundingMode == 1)
            return;

        refreshObliqueRelatedStuff();
        soundingMode = 1;
    }


   // ////////////////////////////// ACTION PERFORMED SUBROUTINES ////////////////////////////
   private synchronized void refreshObliqueRelatedStuff() {
      // Station controls are shown only in oblique mode, with each problem button replacing its
      // combo; radio silence colors and the window size follow.
      if (rbSynced2Tx.isSelected()) { // synchronized to Tx
         lblTxStation.setVisible(!txUDDProblem);
         cbTxStation.setVisible(!txUDDProblem);
         lblTxStationProblem.setVisible(txUDDProblem);
         btnTxStationProblem.setVisible(txUDDProblem);
         cbTxStationModel.setVisible(!txModelProblem);
         btnTxStationModelProblem.setVisible(txModelProblem);
         
      } else {
         
         lblTxStation.setVisible(false);
         cbTxStation.setVisible(false);
         lblTxStationProblem.setVisible(false);
         btnTxStationProblem.setVisible(false);
         cbTxStationModel.setVisible(false);
         btnTxStationModelProblem.setVisible(false);
      }
      lblTxStationModel.setVisible(rbSynced2Tx.isSelected());
      lblProgramStartDelay.setVisible(rbSynced2Tx.isSelected());
      tfProgramStartDelay_5ms.setVisible(rbSynced2Tx.isSelected());
      lblProgramStartDelay_5ms.setVisible(rbSynced2Tx.isSelected());
      lblDistance.setVisible(rbSynced2Tx.isSelected());
      lblkm.setVisible(rbSynced2Tx.isSelected());
      ckbAutoProgramStartDelayCalc.setVisible(rbSynced2Tx.isSelected());
      tfDistance_km.setVisible(rbSynced2Tx.isSelected());      
      ckbAutoDistanceCalc.setVisible(rbSynced2Tx.isSelected());
      ckbRadioSilence_actionPerformed(null);
      calculateProgramChars();
      resizeWindow();
   }
   
   
   
   private void resizeWindow() {
      // The main frame is never packed.
      if (parentWindow != null && parentWindow != cp.mainFrame) {
         parentWindow.pack();
      }
   }
   
   /*обработчик кнопки "По маяку ионосф зонда Tx"*/
   private void rbBeacon_actionPerformed(ActionEvent e) {
      // Leaving oblique mode hides station controls; otherwise only recalculates.
      if (soundingMode == 2){
         return;
      }
      if (soundingMode == 1) {
         refreshObliqueRelatedStuff();
      } else {
         calculateProgramChars();
      }
      soundingMode = 2;
   }



   /*обработчик изменения Tx Station*/
   private synchronized void cbTxStation_actionPerformed(ActionEvent e) {
      
      // Ignored while the combo is refilled or has no selection.
      if (txStationsComboRebuild) {
         return;
      }
      if ((cbTxStation.getSelectedIndex() < 0)){
        
         return;
      }
      readTxStation(cbTxStation.getSelectedIndex()); 
      
      int index;
      // A known system record supplies and locks the model; without one the combo keeps its choice
      // and becomes editable.
      if (txStationSys != null) { // Tx model code is taken from the station
        int model = getModelFromStation();
         index = FD_TxStationModel.getIndex(model);
      } else { // leave previous combo box state
        index = cbTxStationModel.getSelectedIndex();
        int model = TX_MODELS[index].getCode();
      }// else
   
      manuallyChooseTxStationModel = (txStationSys == null);
         
      
      txModelProblem = false;
      
      if (txStationSys != null) {
         cbTxStationModel.setSelectedIndex(index);
       }// if
      fieldParams.setEnabled(cbTxStationModel, manuallyChooseTxStationModel);
      fieldParams.setEnabled(ckbAutoDistanceCalc,(txStation.getSID()>=0)
       ) ;
         
      ckbAutoDistanceCalc_actionPerformed(null);
   
      refreshObliqueRelatedStuff();
      
   }



   /*обработчик кнопки для выбора правильной Tx Station*/
   private synchronized void btnTxStationProblem_actionPerformed(ActionEvent e) {
      // Substitutes station entry 0 for the missing one and reruns the station handler.
      readTxStation(0);//из списка принудительно
      txUDDProblem = false;
      cbTxStation.setSelectedIndex(0);
      cbTxStation_actionPerformed(null);
      refreshObliqueRelatedStuff();
   }
    

   private void cbTxStationModel_actionPerformed(ActionEvent e) {
      // The label and twin warning depend on the model, so both are refreshed.
      setLblTxStationModelAppearance(TX_MODELS[cbTxStationModel.getSelectedIndex
      ()].getCode());
      setTwinFreqsSelectedVisibility();
      calculateProgramChars();
     
   }

private synchronized void btnTxStationModelProblem_actionPerformed(ActionEvent e) {
   // Resets the model to the station's, or the default when its code is not in TX_MODELS.
   txModelProblem = false;
     int model =  getModelFromStation();
      int index = FD_TxStationModel.getIndex(model);
      if (index == -1) {
         index = FD_TxStationModel.getDefaultIndex();
      }
      cbTxStationModel.setSelectedIndex(index);
      setLblTxStationModelAppearance(model);
      cbTxStationModel_actionPerformed(null);
      refreshObliqueRelatedStuff();
   }

   
/**
    * @param model Model Code - field "TX-Model"; both 
    *         model and txModelProblem influence appearance of the label 
    */
   private synchronized void setLblTxStationModelAppearance(int model) {
      
      // A model problem gets hazard colors; DPS_4 and DPS_1 get an attention tooltip; other models
      // look normal.
      if (txModelProblem) {
         lblTxStationModel.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
         lblTxStationModel.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
         lblTxStationModel.setToolTipText("Model is inconsistent with transmitter station model taken from UDD-file");
      } else if (model != DigisondeModel.DPS_4.getCode() && model != DigisondeModel.
         DPS_1.getCode()) {
         lblTxStationModel.setBackground(getBackground());
         lblTxStationModel.setForeground(getForeground());
         lblTxStationModel.setToolTipText(null);
      } else {
         String modelName = DigisondeModel.get(model).getName();
         lblTxStationModel.setBackground(Const.ATTENTION_OP_BGCOLOR);
         lblTxStationModel.setForeground(Const.ATTENTION_OP_FGCOLOR);
         lblTxStationModel.setToolTipText("For " + modelName +", autogain and SBF-format must be chosen");   
      }
   }

   /*обработчик выбора автоматического вычисления дистанции*/
   private void ckbAutoDistanceCalc_actionPerformed(ActionEvent e) {
      // Recomputes the distance and then sets whether its field can be edited.
      recalculateDistance();
      setDistanceEnabling();
      
   }
   
   private void setDistanceEnabling() {
      
      // Editable when the station has no location or auto is off.
      fieldParams.setEnabled(tfDistance_km,
      (txStation.getSID()<0  || !ckbAutoDistanceCalc.isSelected()));
      tfDistance_km.setEditable((txStation.getSID()<0  || !ckbAutoDistanceCalc.isSelected()));
   }

   /*вычисление расстояния между Rx и Tx станциями*/
   private synchronized void recalculateDistance() {
     // Needs a receiver station, a legal transmitter with a non-negative SID and auto on. Rx comes
     // from the preface or cp; the result is truncated to int.
     int stationIndex = cbTxStation.getSelectedIndex();
     Station rx = (preface == null ? cp.getStation() : (Station) preface.getStation());
     if (rx == null) {
        return;
     }     
     if (txUDDProblem || txStation.getSID()<0 || !ckbAutoDistanceCalc.isSelected()) {//нельзя расчитать
        return;
     }
       
      Station tx = legalTxStations[stationIndex];
      tfDistance_km.setText("" + (int)ExtMath.onEarthDistance_deg(rx.getLatitude(), rx.getLongitude(), tx.getLatitude(), tx.getLongitude()));
      /*после того, как распределилась дистанция - посчитаем задержку*/
      if (preface == null && ckbAutoProgramStartDelayCalc.isSelected()) {
         recalculateDelay();
      }
      
   }
   
   /*расчёт задержки по дистанции*/
   private void recalculateDelay() {
      // Delay is distance over the speed of light, converted to delay units and truncated; 1500 km
      // gives about 0.005 s.
      double distance = Long.parseLong(tfDistance_km.getText());
      
      // propagation time at the speed of light, km/s
      int t_5ms = (int)U_s.get().qy(distance/299792.458).
         get(FD_ProgramStartDelay.UNITS);
      tfProgramStartDelay_5ms.setText("" + t_5ms);
      
   }
   
   /*обработчик выбора автоматического вычисления задержки*/
   private void ckbAutoProgramStartDelayCalc_actionPerformed(ActionEvent e) {
      // Automatic delay is computed only without a preface.
      if (preface == null && ckbAutoProgramStartDelayCalc.isSelected()) {
         recalculateDelay();
      }
      
      setProgramStartDelayEnabling();
      
      
   }
   
   private void setProgramStartDelayEnabling() {
      // Automatic delay makes the field read-only and disabled.
      boolean autoProgramStartDelayCalc = ckbAutoProgramStartDelayCalc.isSelected();
      tfProgramStartDelay_5ms.setEditable(!autoProgramStartDelayCalc);
      fieldParams.setEnabled(tfProgramStartDelay_5ms,
       !autoProgramStartDelayCalc);
   }
   
   
   // //////////////////////// SUBROUTINES FOR SETTING ENABLING OF GUI COMPONENTS //////////////////////////


   /**
    * Set elements of GUI visible according to 
    * test pattern usage by
    * {@link #operationOption}
    */   
   private synchronized void setTestPatternDependentVisibility() {
   
      // Test patterns hide gain, radio silence, mode and, in oblique mode, the station controls.
      boolean visible = !(isTestPattern());
      btnConstantGain.setVisible(visible);
      cbConstantGain.setVisible(visible);
     
      lblAutogain.setVisible(visible);
      cbAutogain.setVisible(visible);
      
      btnRxGain.setVisible(visible);
      cbRxGain.setVisible(visible);
    
      ckbRadioSilence.setVisible(visible);
    
      pnlSoundingMode.setVisible(visible);
      
      if (rbSynced2Tx.isSelected()) {
         if (!txUDDProblem) {
            lblTxStation.setVisible(visible);
            cbTxStation.setVisible(visible);
         } else {
            lblTxStationProblem.setVisible(visible);
            btnTxStationProblem.setVisible(visible);
         }
         if (!txModelProblem) {
            cbTxStationModel.setVisible(visible);
         } else {
            btnTxStationModelProblem.setVisible(visible);
         }
         lblTxStationModel.setVisible(visible);
         lblDistance.setVisible(visible);
         tfDistance_km.setVisible(visible);
         lblkm.setVisible(visible);
         ckbAutoDistanceCalc.setVisible(visible);
         lblProgramStartDelay.setVisible(visible);
         
         tfProgramStartDelay_5ms.setVisible(visible);
         lblProgramStartDelay_5ms.setVisible(visible);
         ckbAutoProgramStartDelayCalc.setVisible(visible);
      }
      setTwinFreqsSelectedVisibility();
   }
   
   private void initDataProduct() {
   
     // Refills the allowed choices, reselects the previous one by name or else the first, with the
     // flag muting the handler.
     Object prevItem = cbDataProduct.getSelectedItem();
      initDataProductComboBox = true;
      
      cbDataProduct.setSelectedIndex(-1);
      cbDataProduct.removeAllItems();
      
      int newIndex = -1;
      int index = -1;
      for (int i = 0; i < DATA_PROCESSES_CHOICES.length; i++) {
         
         if (!allowableProcesses[i]) {
            continue;
         }
         cbDataProduct.addItem(DATA_PROCESSES_CHOICES[i]);
         index++;
         if (DATA_PROCESSES_CHOICES[i].equals(prevItem)) {
            newIndex = index;
         }
      } // for  
      
      if (newIndex >= 0) {
         cbDataProduct.setSelectedIndex(newIndex);
      } else {
         cbDataProduct.setSelectedIndex(0);
      }
      
      initDataProductComboBox = false;
   }

   /**
    * Check if a test pattern was chosen for the program. 
    * 
    * @return true if the operation option is 2 or 3;
    * false otherwise
    * @see #isTestPattern(int)
    */
   private boolean isTestPattern() {
      return isTestPattern(operationOption);
   }
   
   /**
    * Check if the option value denotes a test pattern. 
    * 
    * @return true if the option value is 2 or 3;
    *    false otherwise
    * @see #isTestPattern()
    */
   private boolean isTestPattern(int optionValue) {
      if (optionValue == 2 
            || optionValue == 3) {
         return true;
      } else {
         return false;
      }
   }
  
   /**
    * Возвращает индекс Tx из списка допустимых станций 
    * по заданному идентификатору. 
    * 
    * @param txSID идентификатор станции, которую следует найти
    * @return индекс заданной станции в списке; 
    * если индекс не найден - возвращает -1. 
    */
   private synchronized int getLegalTxIndex(int txSID) {
      
      // Linear scan; with duplicate SIDs the first entry wins.
      int old_txIndex = -1;
      for (int i = 0; i<legalTxStations.length; i++) {
         if (legalTxStations[i].getSID() == txSID) {
            old_txIndex = i;
            break;
         }
      }
      
      return old_txIndex;   
   }
   
   
   /**
    * Set state and enabling of the "save product file" check box
    * depending on preface and read-only mode.
    */
   private void setSaveProductFile(OpSpec_Sounding operation){
      // With a preface and editing allowed, product saving is forced on and locked.
      if (preface != null && !readonly) {
         ckbSaveProductFile.setSelected(true);
         fieldParams.setEnabled(ckbSaveProductFile,false);
      } else {
         ckbSaveProductFile.setSelected(!operation.getDontSaveProductEnabled());
         fieldParams.setEnabled(ckbSaveProductFile,!readonly);
         
      }
      
   }
   
   @Override
   protected void finalize() throws Throwable {

      // In debug mode, reports garbage collection of this exact class.
      if (DebugParam.debug) {
         if (getClass().getName().equals(PEP_Sounding.class.getName())) {
            Util.showMsg(getClass().getName() + " --> GC");
         }      
      }
      
      super.finalize();
   }

   
   /**
    * Mapping between Component possible to enable/disable according to
    * read-only mode and corresponding processing steps ident. The table can
    * be initialized according to a program object. The program defines, which
    * processing operation is applied to data. This information is used to make 
    * decision on enabling or disabling of elements of GUI in entry mode. 
    */
   private class FieldParams {
      /**
       * The program resolves mnemonics; the data processing comes from the preface.
       */
      private AbstractProgram program;
      private OperationDPs operationDPs;
      private DataProcessing dataProcessing;
      private int[] appliedProcSteps;
       
      /**
       * Mapping between the {@link Component} and corresponding
       * declared processing steps. 
       */
      private Map<Component, FieldParam> table = 
         new HashMap<Component, FieldParam>(40);
      
      /**
       * @param program program, whose operation code is used to choose
       *    data processings definitions 
       * @throws IllegalArgumentException if program parameter is <code>null</code>
       */
      public FieldParams(AbstractProgram program) {
         // A null program throws.
         if (program == null) {
            throw new IllegalArgumentException("program is null");
         }
         
         this.program = program;
         this.operationDPs= AllProcSteps.getOperationDPs(program.getOperationCode());
      }
      
      /**
       * Define data processings, applied to Standard Binary Format data
       * and corresponding preface by a list of processing steps, passed
       * in that format. This information allows to decide, which fields 
       * should be enabled.<br>
       *    
       * Note: components, that are not in the table, will always
       * be enabled by calling method {@link #setEnabled(Component, boolean)}
       * @param preface preface if there is data in standard binary format; 
       *    otherwise null  
       */
      public void setPreface(UniPreface preface) {
         // Step 0 is prepended to the applied steps before the lookup.
         if (preface != null) {
            int[] steps = preface.getAppliedProcSteps();
            appliedProcSteps = new int[steps.length + 1];
            appliedProcSteps[0] = 0;
            System.arraycopy(steps, 0, appliedProcSteps, 1, steps.length);
            dataProcessing = operationDPs.getDataProcessing(appliedProcSteps);
         } else {
            appliedProcSteps = null;
            dataProcessing = null;
         }
      }
      
      /**
       * @return data processing defined by the preface
       */
      public DataProcessing getDataProcessing() {
         return dataProcessing;
      }
      
      public void add(Component component, int procStep) {
         add(component, new int[]{procStep});
      }
      
      public void add(Component component, int[] procSteps) {
         // A component added again replaces its previous entry.
         table.put(component, new FieldParam(component, procSteps));
      }
      
      public void add(Component component, String paramMnem) {
         add(component, new String[]{paramMnem});
      }
      
      public void add(Component component, String[] paramMnems) {
         table.put(component, new FieldParam(program, component, paramMnems));
      }
      
      /**
       * Unregistered components, or any without a preface, take the value directly.
       */
      public void setEnabled(Component component, boolean enable) {
         FieldParam fieldParam = table.get(component);
         if (fieldParam == null || dataProcessing == null) {
            component.setEnabled(enable);
         } else {
            fieldParam.setEnabled(enable, dataProcessing);
         }
      }
      
      /**
       * Re-enables every registered component, which turns off the ones the preface covers.
       */
      public void setInitialEnablings() {
         for (Component component: table.keySet()) {
            setEnabled(component, true);
         }
      }
   }
 // class FieldParams
   
   private static class FieldParam {
      // CONSTRUCTORS
      /**
       * Create component parameter with a single processing step.  
       */
      FieldParam(Component component, int procStep) {
         this(component, new int[]{procStep});
      }
      
      /**
       * Create component parameter with given processing steps.  
       */
      FieldParam(Component component, int[] procSteps) {
         // Rejects a null component or an empty or null step list.
         if (component == null) {
            throw new IllegalArgumentException("component is null");
         }
         if (procSteps == null) {
            throw new IllegalArgumentException("procSteps is null");
         }
         if (procSteps.length == 0) {
            throw new IllegalArgumentException("procSteps.length is 0");
         }
         this.component = component;
         this.procSteps = procSteps;
      }

      /**
       * Create component reflecting fields, declared by mnemonics. 
       * Processing steps are taken from the program by the mnemonic.  
       */
      FieldParam(AbstractProgram program, Component component, 
            String paramMnem) {
         this(program, component, new String[] {paramMnem});
      }
      
      /**
       * Create component reflecting fields, declared by mnemonics. 
       * Processing steps are taken from the program by the mnemonics.  
       */      
      FieldParam(AbstractProgram program, Component component, 
            String[] paramMnems) {
         if (component == null) {
            throw new IllegalArgumentException("component is null");
         }
         if (paramMnems == null) {
            throw new IllegalArgumentException("paramMnems is null");
         }
         if (paramMnems.length == 0) {
            throw new IllegalArgumentException("paramMnems.length is 0");
         }
         // Each mnemonic must exist in the program.
         for (int i = 0; i < paramMnems.length; i++) {
            if (((FieldStruct)program).getIndex(paramMnems[i]) < 0) {
               throw new IllegalArgumentException("paramMnems[" + i + "] "
                     + " contains illegal mnemonic, " + paramMnems[i]);
            }
         }
         
         this.component = component;
         
         // Steps of all mnemonics are merged without duplicates.
         List<Integer> vProcSteps = new ArrayList<Integer>();
         for (int i = 0; i < paramMnems.length; i++) {
            add(vProcSteps, program.getProcessingSteps(paramMnems[i]));
         }
         this.procSteps = new int[vProcSteps.size()];
         for (int i = 0; i < procSteps.length; i++) {
            procSteps[i] = vProcSteps.get(i);
         }
      }
      // END OF CONSTRUCTORS
      
      public int[] getProcSteps() {
         return procSteps;
      }
      
      public void setEnabled(boolean enable, 
            DataProcessing dataProcessing) {
         // Enabling scans steps: a negative step ends the scan, with -2 forcing disabled, and a
         // step the data already covers disables.
         if (enable) {            
            for (int i = 0; i < procSteps.length; i ++) {
               if (procSteps[i] < 0) { 
                  if (procSteps[i] == -2) {
                     enable = false; 
                  }
                  break;
               }
               if (dataProcessing.isCoveredOperator(procSteps[i])) {
                  enable = false;
                  break;
               }
            }            
         }
         component.setEnabled(enable);
      }
      
      /**
       * Add missing identifiers from <code>addIdents</code> to 
       * <code>idents</code>.
       */
      private void add(List<Integer> idents, int[] addIdents) {
         // Appends only the idents not yet present.
         for (int ident: addIdents) {
            if (!idents.contains(ident)) {
               idents.add(ident);
            }
         }
      }
      
      private Component component;
      
      private int[] procSteps;
   }

}
