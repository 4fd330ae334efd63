package BRIRIRIX.Editors;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.Control.TxStationsEvent;
import BRIRIRIX.Control.TxStationsListener;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.TxStations;
import CyvaVo.Station;
import General.PosIntegerField;
import General.Quantities.U_kHz;
import General.RealField;
import General.Search;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.GainHelper;
import IxreDor.Control.InterfaceChangedEvent;
import IxreDor.Control.InterfaceChangedListener;
import IxreDor.Control.RxGainLayoutChangedEvent;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.Program.FD_BaseFreq;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_LinFineFreqStep;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.AntennaSelectorPanel;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * DIGISONDE PROGRAM EDITOR FOR SOUNDING (PRIMARY DATA) PROGRAM
 */

public class PEP_Sounding extends ProgramEditor {
    /**
     * Names of the operation data processes are taken from the OperationDPs set at index 1.
     */
    private static final OperationDPs OPERATION_DP = AllProcSteps.getOperationDPs(1);

    /**
     * Process codes index every per-process table below. Each table needs exactly six rows in this
     * order, or lookups by code go out of step or out of bounds.
     */
    private static final int[] DATA_PROCESSES_CODES = { 0, 1, 2, 3, 4, 5 };
    /**
     * Names are looked up by DP index in the same order as DATA_PROCESSES_CODES.
     */
    private static final String[] DATA_PROCESSES_CHOICES = { OPERATION_DP.getNameByDPIndex(0),
            OPERATION_DP.getNameByDPIndex(1),
            OPERATION_DP.getNameByDPIndex(2),
            OPERATION_DP.getNameByDPIndex(3),
            OPERATION_DP.getNameByDPIndex(4),
            OPERATION_DP.getNameByDPIndex(5) };
    /**
     * Row i lists the format idents for process i. Its length must match the same row in the
     * format names, file extensions, limited-usage flags and bin-name tables, and in binIndex and
     * maxBinIndex.
     */
    private static final int[][] DATA_PROCESSES_FORMATS_IDENTS = new int[][] { { 0 }, { 0 }, {
            0 }, { 0, 1 }, {
            0, 2, 3 }, { 0 } };
    private static final String[][] DATA_PROCESSES_FORMATS_NAMES =
            new String[][] { { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0], BRIRIRIX_Constants.FILE_FORMAT_NAMES[1] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0], BRIRIRIX_Constants.FILE_FORMAT_NAMES[2],
            BRIRIRIX_Constants.FILE_FORMAT_NAMES[3] },
            { BRIRIRIX_Constants.FILE_FORMAT_NAMES[0] } };
    private static final String[][] DATA_PROCESSES_FILE_EXT =
            new String[][] { { ".raw" }, { ".tdd" }, { ".tdd" }, { ".dop", ".dft" }, { ".ing", ".rsf", ".sbf" },
    	    { ".tav" } };
    
    private static final boolean [][] DATA_PROCESSES_FORMATS_LIMITED_USAGE = new boolean[][] {
        {false}, {false}, {false}, {false, false}, {false, false, false}, {false}};
    
    /**
     * Bin names exist only for the first format of each process. Every other format has an empty
     * list, which binIndex marks with -1.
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
     * Without a preface, processes 1 and 2 cannot be chosen. With one, all six are allowed.
     */
    private static final boolean[] ALLOWABLE_PROCESSES_WITHOUT_PREFACE =
            new boolean[] { true, false, false, true, true, true };
    private static final boolean[] ALLOWABLE_PROCESSES_WITH_PREFACE =
            new boolean[] { true, true, true, true, true, true };

    /**
     * Positions of these step codes within SND_OPTIONAL_STEPS, found once when the class loads.
     */
    private static final int RFIM_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 1);
    private static final int CEQ_APPL_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 7);
    private static final int DESPIKER_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 10);
    private static final int TWIN_FREQ_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 9);
    private static final int CHIP_COMP_POS = Search.scan(BRIRIRIX_Constants.SND_OPTIONAL_STEPS, 11);
    /**
     * A 200 kHz step converted to the fine frequency unit and rounded, because the conversion
     * gives a double. If the fine unit were 1 kHz, the result would be 200.
     */
    private static final int DEFAULT_LINEAR_COARSE_FREQ_STEP = (int)Math.round(U_kHz.get().qy(200.0).get(Const.getFreqFineUnits()));
    private static final int MIN_LIN_COARSE_FREQ_STEP = Const.getMinLinCoarseFreqStep();
    private static final int MAX_LIN_COARSE_FREQ_STEP = Const.getMaxLinCoarseFreqStep();

    private final Window parentWindow;
    private final IxreDor_ControlPar<Station> cp;
    private final GainHelper gh;
    private final PersistentStateOptions persistentOptions;
    private final TxStations ts = TxStations.getTransmitterStations();
    private final InterfaceChangedListener interfaceChangedListener;
    private TxStationsListener txStationsListener;
    private final DataProductionChangedListener dataProductionChangedListener;
    private RxGainLayoutChangedListener rxGainLayoutChangedListener;

    private final JTextField tfLowerFreqLimit = new JTextField();
    private final JLabel lblLowerFreqLimitUnits = new JLabel();
    private final JTextField tfUpperFreqLimit = new JTextField();
    private final JLabel lblUpperFreqLimitUnits = new JLabel();
    private final JTextField tfCoarseFreqStep = new JTextField();
    private final JLabel lblCoarseFreqStepUnits = new JLabel();
    private final JTextField tfFixedFreq = new JTextField();
    private final JLabel lblFixedFreqUnits = new JLabel();
    private final JTextField tfFineFreqStep = new JTextField();
    private final JLabel lblFineFreqStepUnits = new JLabel();
    private final JTextField tfStartRange = new JTextField();
    private final JLabel lblStartRangeUnits = new JLabel();
    private final JTextField tfEndRange = new JTextField();
    private final JLabel lblEndRangeUnits = new JLabel();
    private final JTextField tfRangeStep = new JTextField();
    private final JLabel lblRangeStepUnits = new JLabel();
    private final AntennaSelectorPanel pnlAntennaSelector = new AntennaSelectorPanel(
            4);

    private final JCheckBox ckbSaveRawData = new JCheckBox();

    private final String txtSaveProductFile = "Save product data";

    private final JCheckBox ckbSaveProductFile = new JCheckBox();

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

    private final JCheckBox ckbReduceRanges_Select = new JCheckBox();
    private final PosIntegerField tfReduceRangesNumber = new PosIntegerField();
    private final JLabel lblReduceRangesNumber = new JLabel();
    private final JLabel lblReduceRangesFrom = new JLabel();
    private final PosIntegerField tfReduceRangesFrom = new PosIntegerField();
    private final JLabel lblReduceRangesTo = new JLabel();
    private final PosIntegerField tfReduceRangesTo = new PosIntegerField();
    private final JLabel lblReduceRangesUnits = new JLabel();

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
    private final JRadioButton rbStandardSounding = new JRadioButton();
    private final JRadioButton rbSynced2Tx = new JRadioButton();
    private final JRadioButton rbBeacon = new JRadioButton();
    private final ButtonGroup bgrpSoundingMode = new ButtonGroup();
    private final GridLayout gridLayout5 = new GridLayout();
    private final GridLayout gridLayout6 = new GridLayout();
    private final BorderLayout borderLayout1 = new BorderLayout();

    private int soundingMode = 0;

    /**
     * Cloned so that changes made by this editor never alter the shared static table.
     */
    private boolean[] allowableProcesses = ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();

    private final int[] formatIndex = new int[DATA_PROCESSES_CODES.length];
    {
        // Process 4 starts on its second format. Every other process starts on format 0.
        formatIndex[4] = 1;
    }
    
    /**
     * Starting bin per process and format, with -1 where the format has no bin names. Process 4
     * starts at bin 3, "compressed x 1", and process 5 at bin 1, "compressed x 4".
     */
    private final int[][] binIndex = new int[][] { { 0 }, { 0 }, { 0 }, { 0, -1 },
            { 3, -1, -1 }, { 1 } };

    /**
     * Highest valid bin index per process and format, taken from the first format's name count.
     * Process 4 has eight names, so its entry is 7.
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
    	
    private boolean[] limitedUsageFormats;
    
    /**
     * Fields grouped by the unit they show, so a unit change can update each text field and its
     * unit label together.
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

    private transient boolean internalCbPolarizations = false;
    private transient boolean internalCall;
    private transient int prevReduceRangesNumber = 9;
    private transient long lostReduceRangesNumberFocusTimestamp;
    private transient double prevDopplerLinesToOutput_Hz;
    private transient long lostDopplerLinesToOutputFocusTimestamp;
    private transient boolean internalFileBinComboCall = false;
    private transient boolean txStationsComboRebuild = false;
    private transient boolean initDataProductComboBox;
    
    /**
     * Constructor.
     * 
     * @param parentWindow the parent window of this editor.
     * @param listener the listener of editor actions (e.g. OK or Cancel are pressed).
     */
    public PEP_Sounding(Window parentWindow, ProgramEditorListener listener) {
        super(listener);
        this.parentWindow = parentWindow;
        cp = Const.getCP();
        gh = cp.getGainHelper();
        persistentOptions = (PersistentStateOptions) cp.getClnCP().getPersistentStateOptions();

        // initFields stays true only while guiInit builds the widgets.
        initFields = true;
        pnlAntennaSelector.setAppearanceForSelectedAntennas(Const.HAZARDOUS_OP_BGCOLOR, "",
                " is disabled");
        pnlAntennaSelector.setProgramEditor(this);
        guiInit();
        initFields = false;

        // Units are applied after guiInit, using the first entry of each human unit list.
        setFreqCoarseUnits(Const.getFreqHumanCoarseUnits()[0]);
        setFreqFineUnits(Const.getFreqHumanFineUnits()[0]);
        setDistUnits(Const.getDistanceUnits());

        // The listener is created here, but it is registered only after setInterface and the RFIM
        // handler have set the initial state.
        txStationsListener = new TxStationsListener() { public void stateChanged(TxStationsEvent e) { txStationsChanged(e); }  };

        setInterface();
        // The handler is called with a null event, so it must not use its argument.
        ckbApplyRFIMinDESC_actionPerformed(null);

        // The TxStations singleton keeps a reference to this editor through the listener for as
        // long as it stays registered.
        ts.addTxStationsListener(txStationsListener);

        interfaceChangedListener = new InterfaceChangedListener() { public void interfaceChanged(InterfaceChangedEvent e) { setInterface();  } };
        // Interface changes reapply setInterface, and data production changes recompute the
        // program characteristics. Both listeners hold this editor while they stay registered.
        cp.getClnCP().getClnGeneralOptions().addInterfaceChangedListener(interfaceChangedListener);

        dataProductionChangedListener = new DataProductionChangedListener() { public void stateChanged(DataProductionChangedEvent e) { calculateProgramChars();  } };
        cp.addDataProductionChangedListener(dataProductionChangedListener);

        // The gain layout listener exists only in online mode. Otherwise the field stays null, so
        // any later use of it must check for null.
        if (cp.isInstrumentOnlineMode()) {
            rxGainLayoutChangedListener = new RxGainLayoutChangedListener() { public void stateChanged(RxGainLayoutChangedEvent e) { rxGainLayoutChanged(e);  } };
            gh.addRxGainLayoutChangedListener(rxGainLayoutChangedListener);
        }

        requestFocus();
    }

}
