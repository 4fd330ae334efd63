/*
 * Swing panel that opens a data file, splits it into measurements and shows the processed data
 * groups of one measurement at a time, with stepping, jumping and timed playing. For each
 * measurement a ScienceDataProcessor thread pulls raw groups through getAbstractData and pushes
 * its results through putAbstractData into outputDataBuffer, which holds the outputNumber groups
 * made from one input segment of inputNumber groups. On the GUI side, next, prev and
 * gotoOutputDataGroup read that buffer and hand groups to the active DataPanelInterface. The two
 * threads coordinate through semaphores for free space, groups ready, start, suspension and end of
 * data. Moving backward or jumping suspends the processor, rewinds the UMSReader by whole segments
 * and lets the processor refill the buffer, while changing the processing steps or the preface
 * program kills the processor and starts a new one at the segment on screen.
 */
package IxreDor.Display;

import General.BinSemaphore;
import General.DebugParam;
import General.EventEnabledPanel;
import General.FC;
import General.FileRW;
import General.IllegalDataFieldException;
import General.MessageWindow;
import General.NavigatorPanel;
import General.PlayExecutor;
import General.PlayThread;
import General.PosIntegerField;
import General.Search;
import General.Semaphore;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.DataProcessingOptions;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractData;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.AbstractDataGroup;
import IxreDor.Data.ScData.DopplerFreqData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MessageForDataProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.Editors.DataProcessingEditorDialog;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import edu.zenvero.ssl.common.NavigationExecutor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

/**
 * A class that implements data records processing, display, stepping and playing.
 */

public class GroupDataPanel extends EventEnabledPanel implements DataProducer, DataConsumer, NavigationExecutor, PlayExecutor {
	/**
	 * Prefix for processor thread names; getNextProcessorNumber appends a counter that is static
	 * and synchronized, so panels running in parallel do not hand out the same suffix.
	 */
	private final static String PROCESS_NAME = "DataProcessor_";
	private static int nextProcessorNumber = 0;
	private synchronized static int getNextProcessorNumber() { return nextProcessorNumber++; }

	/**
	 * When set, openMeasurement keeps the measurement's own global parameters in
	 * originalGlobalParams so they can be passed to the preface frames along with the preface.
	 */
	private final static boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

	private final static boolean  debug = false;

	private Frame frame;
	private IxreDor_ControlPar<?>  cp;
	protected ClnIxreDor_ControlPar<?> clnCP;

	/**
	 * Operation code of the open measurement's program, taken in openMeasurement; -1 until a
	 * measurement is opened. It indexes dataProcessingOptions and selects the processor and the
	 * data type names.
	 */
	private int operationCode = -1;
	/**
	 * Processing steps the processor applies; replaced by the Processing dialog, by an accepted
	 * preface edit, or by startProcessor for each new measurement.
	 */
	private DataProcessing dataProcessing;

	/**
	 * One entry per operation code, filled in the constructor only for operations that produce
	 * data, so the others stay null; startProcessor reads it only when processing is not driven by
	 * the program.
	 */
	private DataProcessingOptions dataProcessingOptions[] = 
	new DataProcessingOptions[Const.getNumberOfOperations()];

	/**
	 * Current processing thread; null while no measurement is open and between killing one and
	 * creating the next.
	 */
	private ScienceDataProcessor processor;
	private DataProcessingEditorDialog optionsDialog;
	private PrefaceFrame readonlyPrefaceFrame;
	private PrefaceFrame editablePrefaceFrame;
	private String originalGlobalParams[][]; // set only if MAINTAIN_PROC_PARAMS_IN_PREFACE

	/**
	 * This is for editablePrefaceFrame to restrict the range of DataProcessing steps set
	 */
	private int legalDPIndexes[];


	private JFileChooser cf;
	private String fileName;
	private FileRW fileRW;
	private UMSReader umsReader;
	/**
	 * Start positions in the file of each measurement, built by createMeasOffsets;
	 * currentMeasIndex is a zero-based index into it, while the GUI shows it one-based.
	 */
	private List<Long> measOffsets;
	private int currentMeasIndex;

	/**
	 * Delay between frames when playing, in milliseconds, kept in step with spnInterval and handed
	 * to each new PlayThread.
	 */
	private int millisecPerFrame = 100;


	/**
	 * data - the group read directly by umsReader
	 *
	 * processedData - is passed to the visualizing panel to be drawn
	 */
	private GeneralDataGroup data = null;
	/**
	 * Also the group whose preface btnViewPreface shows, so the view follows the group last drawn.
	 */
	private GeneralDataGroup processedData = null;

	/**
	 * setPanel and setInitialDataTypeAndPanel set these together, so activePanel is
	 * groupDataPanels[activePanelIndex]; the two arrays are index-aligned with groupDataTypeNames.
	 */
	private DataPanelInterface activePanel;
	private String activeDataTypeName;
	private int activePanelIndex;
	private DataPanelInterface groupDataPanels[];
	private String groupDataTypeNames[];

	/**
	 * If true, panel's alternateNavigation functions will be used instead of
	 * the just data group offset.
	 */
	private boolean navigateAlternative = false;

	/**
	 * Raw groups in the measurement as reported by the reader; numberOfOutputDataGroups is how
	 * many the display can step through after processing.
	 */
	private long numberOfDataGroupsInMeasurement;
	private long numberOfOutputDataGroups;
        /**
         * One-based reader position which, once reached after a read, marks the last complete
         * input segment; computed in startProcessor.
         */
        private long eofPosition;

	/**
	 * bof is set by the processor thread when it reads the reader's first group, eof when it
	 * writes the first output group made from the last segment; notEOF holds the processor after
	 * the last output group of that segment.
	 */
	private boolean bof = false, eof = false;
	private BinSemaphore notEOF = new BinSemaphore(true);
	/**
	 * Set on the GUI side when the buffer holds the first or the last segment; they stop prev and
	 * next from turning the buffer over past either end.
	 */
	private boolean insideFirstDataSegment = false, insideLastDataSegment = false;
	/**
	 * While true, the first buffer turnover on the GUI side waits once on processorStarted, so it
	 * does not go on before the new processor has reached putAbstractData.
	 */
	private boolean startProcessor = true;
	private BinSemaphore processorStarted = new BinSemaphore(false);

	/**
	 * reduction and multiplication come from the processor's getReduction and inputNumber from
	 * getAccumulated; outputNumber groups come out for every inputNumber read, and outputSoFar is
	 * the next buffer slot the processor writes.
	 */
	private int reduction, multiplication, inputNumber, outputNumber, outputSoFar;

	/**
	 * Free space counts how many more groups the processor may write before it must wait;
	 * records-ahead counts groups written and not yet taken by the GUI side.
	 */
	private Semaphore outputDataBufferFreeSpace = new Semaphore(0);
	private Semaphore numberOfRecordsAheadInOutputDataBuffer = new Semaphore(0);

	/**
	 * One segment of output, outputNumber slots long, reused for every segment.
	 */
	private GeneralDataGroup outputDataBuffer[];

	/**
	 * processingChanged flags of the groups in outputDataBuffer
	 */
	private boolean outputDataFlags[];

	/**
	 * Slot next() reads next; after a forward step it is one past the shown group, after a
	 * backward step it is the shown group itself.
	 */
	private int nextInBuffer;
	/**
	 * suspensionRequest marks the next interrupt as a pause rather than an end, and
	 * processorSuspended tells the GUI side that the pause took effect.
	 */
	private boolean suspensionRequest = false;
	private BinSemaphore processorSuspended = new BinSemaphore(false);

	/**
	 * prevDirForward records the direction of the last step, which decides how nextInBuffer is
	 * adjusted and how far the reader is rewound; processingChanged stays true until a group is
	 * drawn, so the panel is told of a processing change once.
	 */
	private boolean prevDirForward = true, processingChanged = true;

	//========================== Start of GUI shared variables, not for data threads ==================================
	// Controls
	private BorderLayout borderLayout = new BorderLayout();

	private Border borderPnlBottom = BorderFactory.createBevelBorder(BevelBorder.RAISED);

	private JPanel pnlBottom = new JPanel();
	private JLabel lblPreface = new JLabel("Preface");

	private JButton btnViewPreface = new JButton();
	private JLabel lblSlash = new JLabel("/");

	private JButton btnEditPreface = new JButton();
	private JButton btnOpenFile = new JButton();
	private JButton btnCloseFile = new JButton();
	private JButton btnProcessing = new JButton();
	private JButton btnRestart = new JButton();
	private JButton btnExport = new JButton();
	private JSpinner spnInterval = new JSpinner();
	private JLabel lblIntervalUnits = new JLabel("ms");

	private JCheckBox ckbNavigateAlt = new JCheckBox();

	private NavigatorPanel pnlNavigator = new NavigatorPanel();
	private JLabel lblGroupGoto = new JLabel("goto");
	private PosIntegerField tfGroupIndex = new PosIntegerField();
	private JLabel lblNoOfRecs = new JLabel(" out of 999");

	private NavigationExecutor measNavigationExecutor;
	private NavigatorPanel pnlMeasNavigator;
	private JLabel lblNoOfMeas = new JLabel();
	private JLabel lblMeasGoto = new JLabel("goto");
	private PosIntegerField tfMeasNumber = new PosIntegerField(); 

	//========================== End of GUI shared variables, not for data threads ==================================

	private transient boolean playMode = false;
	/**
	 * Thread stepping through groups in play mode through moveToNextAndDraw; a helper thread sets
	 * it to null when play ends.
	 */
	private transient PlayThread playThread = null;
	private transient boolean  changedProcess = false; // set when the processor is restarted while moving backward
	private transient int prevGroupIndex = 0;
	private transient int prevMeasNumber = 1;
	private transient boolean prefaceModificationEnabled; // current state of the GUI group of buttons allowing preface modification
	private transient UniPreface editedPreface;

	/**
	 * Builds processing options, the per-type display panels and the controls; the Doppler
	 * frequency panel is chosen as the starting panel and the preface edit controls start hidden.
	 * setInitialDataTypeAndPanel must run before setTitle and guiInit, because both use
	 * activePanel.
	 */
	public GroupDataPanel(Frame frame, IxreDor_ControlPar<?> cp) {
		this.frame = frame;
		this.cp = cp;
		clnCP = cp.getClnCP();

		// Init dataProcessingOptions for all operations
		for(int i=0; i<Const.getNumberOfOperations(); i++) {
			if(AllProcSteps.getOpProduceData(i)) {
				dataProcessingOptions[i] = new DataProcessingOptions(i);
			}
		}

		// Panels and type names come as parallel arrays; setPanel relies on that pairing.
		groupDataPanels = AppSpecificForge.createGroupDataPanels();
		groupDataTypeNames = AppSpecificForge.getGroupDataTypeNames();

		// Set specific data panels frame to this
		for(int i=0; i<groupDataPanels.length; i++) {
			groupDataPanels[i].setParentFrame(frame);
		}

		setInitialDataTypeAndPanel();
		setTitle();

		pnlNavigator.setExecutor(this);
		pnlNavigator.setLayout(SwingConstants.HORIZONTAL);
		pnlNavigator.setBorderEnabled(false);

		// The measurement navigator gets its own executor, so its buttons move between
		// measurements rather than groups; its play feature is turned off.
		measNavigationExecutor = new MeasNavigationExecutor();
		pnlMeasNavigator = new NavigatorPanel(measNavigationExecutor);
		pnlMeasNavigator.setLayout(SwingConstants.HORIZONTAL);
		pnlMeasNavigator.setBorderEnabled(false);
		pnlMeasNavigator.setPlayFeatureEnabled(false, true);

		cf = new JFileChooser();
		cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
		cf.setMultiSelectionEnabled(false);

		guiInit(); // compose components
		setPrefaceModificationEnabled(false, true);
	}

	/**
	 * Passes a Doppler options change to each panel that is a GeneralDopplerDataPanel; other panel
	 * types are left alone.
	 */
	public void dopplerOptionsChanged() {
		for(int i = 0; i< groupDataPanels.length; i++) {
			if(groupDataPanels[i] instanceof GeneralDopplerDataPanel) {
				((GeneralDopplerDataPanel) groupDataPanels[i]).optionsChanged();
			}
		}
	}

	/**
	 * Sets labels, tool tips and listeners; each button also answers Enter typed on it by calling
	 * the same handler. Most controls start disabled until dataOpened.
	 */
	private void guiInit() {
		btnViewPreface.setEnabled(false);
		btnViewPreface.setText("view");
		btnViewPreface.setToolTipText("View Preface (including Program)");
		btnViewPreface.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnViewPreface_actionPerformed(e);
			}
		});
		btnViewPreface.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnViewPreface_keyTyped(e);
			}
		});

		btnEditPreface.setEnabled(false);
		btnEditPreface.setText("edit");
		btnEditPreface.setToolTipText("Edit preface's program");
		btnEditPreface.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnEditPreface_actionPerformed(e);
			}
		});
		btnEditPreface.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnEditPreface_keyTyped(e);
			}
		});

		btnOpenFile.setText("Open");
		btnOpenFile.setToolTipText("Push to open file, previous will be closed if any");
		btnOpenFile.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnOpenFile_actionPerformed(e);
			}
		});
		btnOpenFile.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnOpenFile_keyTyped(e);
			}
		});

		btnCloseFile.setEnabled(false);
		btnCloseFile.setText("Close");
		btnCloseFile.setToolTipText("Push to close file");
		btnCloseFile.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeFile(false);
			}
		});
		btnCloseFile.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnCloseFile_keyTyped(e);
			}
		});

		btnProcessing.setEnabled(false);
		btnProcessing.setText("Processing");
		btnProcessing.setToolTipText("Brings dialog to change Processing Steps");
		btnProcessing.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnProcessing_actionPerformed(e);
			}
		});
		btnProcessing.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnProcessing_keyTyped(e);
			}
		});

		btnRestart.setEnabled(false);
		btnRestart.setText("Restart");
		btnRestart.setToolTipText("Restarts processing, capturing new values of global parameters");
		btnRestart.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnRestart_actionPerformed(e);
			}
		});
		btnRestart.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnRestart_keyTyped(e);
			}
		});

		btnExport.setEnabled(false);
		btnExport.setText("Export");
		btnExport.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				btnExport_actionPerformed(e);
			}
		});
		btnExport.addKeyListener(new java.awt.event.KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				btnExport_keyTyped(e);
			}
		});

		spnInterval.setToolTipText("Interval, in ms, between subsequent groups representation");
		// Starts at millisecPerFrame, ranges from 1 to 5000 ms in steps of 10.
		spnInterval.setModel(new SpinnerNumberModel(millisecPerFrame, 1, 5000, 10));
		spnInterval.addChangeListener(new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				spnInterval_stateChanged(e);
			}
		});

		ckbNavigateAlt.setEnabled(false);
		ckbNavigateAlt.setText("heights");
		ckbNavigateAlt.setToolTipText("Check it to navigate heights");
		ckbNavigateAlt.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ckbNavigateAlt_actionPerformed(e);
			}
		});

		lblNoOfRecs.setEnabled(false);
		lblGroupGoto.setEnabled(false);
		tfGroupIndex.setEnabled(false);
		// Placeholder text sized to five columns; startProcessor overwrites it with 0.
		tfGroupIndex.setText("99999");
		tfGroupIndex.setColumns(5);
		tfGroupIndex.setToolTipText("Type index of data group you want to see");
		tfGroupIndex.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tfGroupIndex_actionPerformed(e);
			}
		});
		tfGroupIndex.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				tfGroupIndex_focusGained(e);
			}

			@Override
			public void focusLost(FocusEvent e) {
				tfGroupIndex_focusLost(e);
			}
		});

		pnlNavigator.setEnable(false);
		pnlNavigator.setToolTipText("data groups navigator");

		pnlMeasNavigator.setEnable(false);
		pnlMeasNavigator.setToolTipText("Measurements navigator");
		lblGroupGoto.setEnabled(false);
		lblNoOfMeas.setToolTipText("Measurements navigator");
		lblMeasGoto.setEnabled(false);
		tfMeasNumber.setEnabled(false);
		tfMeasNumber.setText("1");
		tfMeasNumber.setColumns(5);
		tfMeasNumber.setToolTipText("Type measurement number you want to see");
		tfMeasNumber.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tfMeasNumber_actionPerformed(e);
			}
		});
		tfMeasNumber.addFocusListener(new java.awt.event.FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				tfMeasNumber_focusGained(e);
			}

			@Override
			public void focusLost(FocusEvent e) {
				tfMeasNumber_focusLost(e);
			}
		});

		pnlBottom.setBorder(borderPnlBottom);
		setLayout(borderLayout);

		composeDataPanel();
	}

	/**
	 * Rebuilds the layout around activePanel whenever the active panel may have changed. Both
	 * branches add the same controls, except that the alternate-navigation checkbox, labelled with
	 * the panel's navigation name plus "s", appears only when the panel supports it; otherwise
	 * navigateAlternative is forced off so stepping goes through the buffer.
	 */
	private void composeDataPanel() {
		removeAll();
		pnlBottom.removeAll();

		JPanel pnlCenter = (JPanel) activePanel;

		if(! activePanel.alternateNavigationAvailable()) {
			navigateAlternative = false;

			pnlBottom.add(lblPreface);
			pnlBottom.add(btnViewPreface);
			pnlBottom.add(lblSlash);
			pnlBottom.add(btnEditPreface);

			pnlBottom.add(btnOpenFile);
			pnlBottom.add(btnCloseFile);
			pnlBottom.add(btnProcessing);
			pnlBottom.add(btnRestart);
			if(activePanel.exportOfMeasurementAvailable()) {
				pnlBottom.add(btnExport);
				btnExport.setToolTipText(activePanel.getTooltipForExportButton());
			}
			pnlBottom.add(spnInterval);
			pnlBottom.add(lblIntervalUnits);

			pnlBottom.add(pnlNavigator);
			pnlBottom.add(lblGroupGoto);

			pnlBottom.add(tfGroupIndex);
			pnlBottom.add(lblNoOfRecs);

			pnlBottom.add(pnlMeasNavigator);
			pnlBottom.add(lblNoOfMeas);
			pnlBottom.add(lblMeasGoto);
			pnlBottom.add(tfMeasNumber);
		} else {
			navigateAlternative = ckbNavigateAlt.isSelected();
			ckbNavigateAlt.setText(activePanel.alternateNavigationName()+"s");
			ckbNavigateAlt.setToolTipText("Check it to navigate "+activePanel.alternateNavigationName()+"s");

			pnlBottom.add(lblPreface);
			pnlBottom.add(btnViewPreface);
			pnlBottom.add(lblSlash);
			pnlBottom.add(btnEditPreface);

			pnlBottom.add(btnOpenFile);
			pnlBottom.add(btnCloseFile);
			pnlBottom.add(btnProcessing);
			pnlBottom.add(btnRestart);
			if(activePanel.exportOfMeasurementAvailable()) {
				pnlBottom.add(btnExport);
				btnExport.setToolTipText(activePanel.getTooltipForExportButton());
			}
			pnlBottom.add(spnInterval);
			pnlBottom.add(lblIntervalUnits);

			pnlBottom.add(pnlNavigator);
			pnlBottom.add(ckbNavigateAlt);
			pnlBottom.add(lblGroupGoto);

			pnlBottom.add(tfGroupIndex);
			pnlBottom.add(lblNoOfRecs);

			pnlBottom.add(pnlMeasNavigator);
			pnlBottom.add(lblNoOfMeas);
			pnlBottom.add(lblMeasGoto);
			pnlBottom.add(tfMeasNumber);
		}
		add(pnlCenter, BorderLayout.CENTER);
		add(pnlBottom, BorderLayout.SOUTH);

		// Needed because components were removed and added after the panel could already be on
		// screen.
		revalidate();
		repaint();
	}

	private void setPrefaceModificationEnabled(boolean enable) {
		setPrefaceModificationEnabled(enable, false);
	}
	/**
	 * Switches the bottom row between a single Preface button with Processing visible and "Preface
	 * view / edit" without Processing; returns early when nothing changes unless force is set,
	 * which the constructor uses to set the first look.
	 */
	private void setPrefaceModificationEnabled(boolean enable, boolean force) {
		if(prefaceModificationEnabled == enable && ! force) return;
		if(enable) {
			lblPreface.setVisible(true);
			lblSlash.setVisible(true);
			btnEditPreface.setVisible(true);
			btnViewPreface.setText("view");
			btnProcessing.setVisible(false);
		} else {
			lblPreface.setVisible(false);
			lblSlash.setVisible(false);
			btnEditPreface.setVisible(false);
			btnViewPreface.setText("Preface");
			btnProcessing.setVisible(true);
		}
		prefaceModificationEnabled = enable;
	}

	/**
	 * Stops the running processor, polling every 50 ms until it is dead, then rewinds the reader
	 * and starts a new processor so the group on screen is processed again; a non-null preface
	 * supplies the program to use, null keeps the measurement's own.
	 */
	private void restartProcessor(UniPreface preface) {
		if(processor != null) {
			processor.interrupt();
			try {
				while(processor.isAlive()) Thread.sleep(50L); 
			} catch (InterruptedException ex) { Util.showWarn("GroupDataPanel: attempt to interrupt"); }
			if(DebugParam.debug || DebugParam.verboseLevel == 5) {
				Util.showMsg("Process "+processor.getName()+" died");
			}
			processor = null;
		}
		composeDataPanel();

		setTitle();
		// to resume measurement
		if(umsReader != null) {
			// Going forward the processor may have read the next segment unless in the last one,
			// so that segment and the shown one are undone; going backward, a full buffer means it
			// has read one segment past the shown one. Either way the reader ends at the start of
			// the shown segment.
			if(prevDirForward) { // was going forward
				if(! insideLastDataSegment) umsReader.skipBackOnMultiple(inputNumber);
				umsReader.skipBackOnMultiple(inputNumber);
			} else { // was going backward
				if(outputSoFar == outputNumber) {
					// OK, outputDataBuffer is full, thus we are under a non-last bunch
					umsReader.skipBackOnMultiple(inputNumber);
				}
				umsReader.skipBackOnMultiple(inputNumber);
			}

			// newMeasurement false keeps the current dataProcessing and preface edit state.
			startProcessor(preface, false);
		}

	}

	/**
	 * The title is the data type's short name plus the file name, with no file name when none is
	 * open.
	 */
	private void setTitle() {
		String name = fileName != null? new File(fileName).getName() : "";
		activePanel.setTitle(getCommonDataName() + " data display " + name);
	}

	/**
	 * Text after the last dot: "a.b.DopplerFreqData" gives "DopplerFreqData", and a name with no
	 * dot is returned whole, because lastIndexOf yields -1 and the substring starts at 0.
	 */
	private String getCommonDataName() {
		return activeDataTypeName.substring(activeDataTypeName.lastIndexOf('.') + 1);
	}

	/**
	 * Opens the processing-steps dialog, built once per opened file because closeFile drops it.
	 * The dialog offers the largest branch of the current step set with all optional steps on, but
	 * only up to the last step whose output is still group-displayable. If a change is accepted,
	 * the new steps become dataProcessing and the processor restarts.
	 */
	private void btnProcessing_actionPerformed(ActionEvent e) {
		if(optionsDialog == null) {
			OperationDPs operationDPs = AllProcSteps.getOperationDPs(operationCode);
			int numberOfOptionalSteps = operationDPs.getNumberOfOptionalSteps();

			boolean optionalProcStepSwitches[] = new boolean[numberOfOptionalSteps];
			for(int i=0; i<optionalProcStepSwitches.length; i++) optionalProcStepSwitches[i] = true;
			int dpIndexOfLargestBranch = operationDPs.getDPIndexOfGreatest(dataProcessing.getDPIndex());

			DataProcessing dpOfLargestBranch = 
				new DataProcessing("temp", "temp", this.operationCode, 
						dpIndexOfLargestBranch, optionalProcStepSwitches);

			int dpIndexOfLargestGroupDisplayableBranch = 
				dataProcessing.getDPIndexOfLimitedGroupDisplayableExtent(0);

			String name = operationDPs.getNameByDPIndex(dpIndexOfLargestGroupDisplayableBranch);
			DataProcessing dpOfLargestGroupDisplayableBranch = 
				new DataProcessing(name, name, this.operationCode, 
						dpIndexOfLargestGroupDisplayableBranch, optionalProcStepSwitches);

			// the dialog is limited to the last step still producing displayable groups
			optionsDialog = new DataProcessingEditorDialog(cp, "Data processing options", 
					dpOfLargestBranch, dpOfLargestGroupDisplayableBranch.getIdentOfTheLastStep());
		}

		optionsDialog.setDataProcessing(dataProcessing);
		if(data != null) {
			// The steps already applied in the file go to the dialog; without data only the raw
			// code is passed.
			int[] appliaedProcSteps = data.getPreface().getAppliedProcSteps();
			int indexOfProcStepAppliedSoFar = data.getPreface().getIndexOfProcStepAppliedSoFar();
			// A negative index means the preface's applied steps do not match the program, which
			// is treated as unrecoverable.
			if(indexOfProcStepAppliedSoFar < 0) {
				throw new RuntimeException("processing steps allpied "+appliaedProcSteps+
				" is inconsistent with processing steps in program "+
				dataProcessing.getOperatorIdentsWithoutNoOp());
			}
			optionsDialog.setProcStepsAppliedSoFar(appliaedProcSteps);
		} else optionsDialog.setProcStepsAppliedSoFar(new int[] { Const.getPsCodeRaw() });

		optionsDialog.requestFocus();
		optionsDialog.setVisible(true);
		if(optionsDialog.isAccepted() && optionsDialog.isChanged()) {
			dataProcessing = optionsDialog.getDataProcessing();
			setActiveDataTypeName(operationCode, dataProcessing.getIdentOfTheLastStep());
			setPanel();
			// null keeps the measurement's preface program; the new steps still reach the
			// processor because startProcessor builds its message from the dataProcessing field.
			restartProcessor(null);
		}
	}

	private void btnProcessing_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') btnProcessing_actionPerformed(null);
	}

	/**
	 * Restart takes fresh offline global parameters in startProcessor; editedPreface is null
	 * unless the preface has been edited, in which case its program is used.
	 */
	private void btnRestart_actionPerformed(ActionEvent e) {
		restartProcessor(editedPreface);
	}

	private void btnRestart_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') btnRestart_actionPerformed(null);
	}

	private void btnExport_actionPerformed(ActionEvent e) {
		activePanel.exportMeasurement(fileName, dataProcessing);
	}

	private void btnExport_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') btnExport_actionPerformed(null);
	}

	/**
	 * Copied to a local before use because the play-stop helper thread sets playThread to null;
	 * the new rate applies only while playing.
	 */
	private void spnInterval_stateChanged(ChangeEvent e) {
		millisecPerFrame = ((Integer) spnInterval.getValue()).intValue();
		PlayThread tmpPlayThread = playThread;
		if(playMode) tmpPlayThread.setMillisecPerFrame(millisecPerFrame);
	}

	/**
	 * Shows the preface of the group last drawn in a read-only frame created once and reused; does
	 * nothing before any group is drawn.
	 */
	private void btnViewPreface_actionPerformed(ActionEvent e) {
		if(processedData == null) return;
		if(readonlyPrefaceFrame == null) {
			readonlyPrefaceFrame = new PrefaceFrame(false);
		}
		readonlyPrefaceFrame.setPreface(processedData.getPreface().getUniPreface(),
				originalGlobalParams);
		readonlyPrefaceFrame.setVisible(true);
		readonlyPrefaceFrame.setState(Frame.NORMAL);
	}

	/**
	 * For prefaceFrame to be editable
	 *
	 */
	private void btnEditPreface_actionPerformed(ActionEvent e) {
		// Creates the editable frame once, with a listener that treats hiding it as closing it.
		// The preface is cloned from the current group only when no edit is pending, so reopening
		// keeps earlier changes until closeFile clears editedPreface; legalDPIndexes from
		// startProcessor is passed along with it.
		if(data == null) return;
		if(editablePrefaceFrame == null) {
			editablePrefaceFrame = new PrefaceFrame(true, false);
			editablePrefaceFrame.addComponentListener(new ComponentListener() {
				@Override
				public void componentResized(ComponentEvent e) { }
				@Override
				public void componentMoved(ComponentEvent e) { }
				@Override
				public void componentShown(ComponentEvent e) { }
				@Override
				public void componentHidden(ComponentEvent e) {
					prefaceFrameClosed();
				}
			});
		}
		if(editedPreface == null) {
			editedPreface = (UniPreface) data.getPreface().getUniPreface().clone();
			editablePrefaceFrame.setPreface(editedPreface, originalGlobalParams);
			editablePrefaceFrame.setLegalDPs(legalDPIndexes);
		}
		editablePrefaceFrame.setVisible(true);
		editablePrefaceFrame.setState(Frame.NORMAL);
	}

	/**
	 * Runs when the editable frame is hidden; only an accepted edit changes anything: its
	 * program's steps become dataProcessing, the panel follows the new last step, and the
	 * processor restarts with the edited preface, whose program replaces the one read from the
	 * file.
	 */
	private void prefaceFrameClosed() {
		if(editablePrefaceFrame.isAccepted()) {
			dataProcessing = editedPreface.getProgram().getAllDataProcessing();
			setActiveDataTypeName(operationCode, dataProcessing.getIdentOfTheLastStep());
			setPanel();
			restartProcessor(editedPreface);
		}
	}

	private void btnViewPreface_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') btnViewPreface_actionPerformed(null);
	}

	private void btnEditPreface_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') btnEditPreface_actionPerformed(null);
	}

	/**
	 * Lets the user pick a file, starting at the last input path, which is saved on approval. The
	 * previous file is closed first; the new one is kept only if at least one measurement is
	 * found, and then its first measurement is opened. An IOException from FileRW is only printed.
	 */
	private void btnOpenFile_actionPerformed(ActionEvent e) {
		String filename = null;
		cf.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));
		int retValue = cf.showOpenDialog(frame);
		if(retValue == JFileChooser.APPROVE_OPTION) {
			filename = cf.getSelectedFile().getPath();
			cp.getClnCP().setDataInputPath(filename);
		}
		if(filename != null)
		{
			closeFile(false);
			if(frame != null) frame.toFront();
			try {
				fileRW = new FileRW(filename);
			} catch (IOException ex) { Util.printThreadStackTrace(ex); }
			if(fileRW != null && createMeasOffsets() > 0) {
				fileName = filename;

				currentMeasIndex = 0;
				openMeasurement();
			}
		}
	}

	/**
	 * Opens measurement with index <tt>currentMeasIndex</tt>
	 */
	private void openMeasurement() {
		// Closing with true stops the old processor and reader but keeps the file and offsets; if
		// the reader cannot be created the panel stays in the closed state.
		closeFile(true);
		if((umsReader = IxreDor_Util.createUMSReader(fileName, 
						measOffsets.get(currentMeasIndex).longValue())) == null) return;

		// Group count and operation code must be set before startProcessor, which uses
		// operationCode to index dataProcessingOptions and create the processor.
		numberOfDataGroupsInMeasurement = umsReader.getNumberOfDataGroups();
		UniPreface preface = umsReader.getPreface().getUniPreface();
		operationCode = preface.getProgram().getOperationCode();

		if(MAINTAIN_PROC_PARAMS_IN_PREFACE) {
			originalGlobalParams = preface.getGlobalParams();
		}

		// A new measurement starts forward from its first group, so startProcessor shows that
		// group.
		prevDirForward = true;
		umsReader.setPositionAtTheBeginning();
		// On failure, meaning nothing displayable or no first group, the measurement is closed
		// again and the controls stay disabled.
		if(! startProcessor(null, true)) {
			closeFile(true);
			return;
		}
		// Shown one-based: index 0 of 3 measurements reads "1 out of 3".
		lblNoOfMeas.setText(""+(currentMeasIndex+1)+" out of "+measOffsets.size());  
		dataOpened();
	}

	/**
	 * Moves between measurements of the open file by changing currentMeasIndex and reopening; each
	 * move is ignored with no file open or when already at the matching end. stop and play do
	 * nothing, since play is turned off for this navigator.
	 */
	private class MeasNavigationExecutor implements NavigationExecutor {

		@Override
		public void next() {
			if(measOffsets == null) return;
			if(currentMeasIndex >= measOffsets.size() - 1) return;
			currentMeasIndex++;
			openMeasurement();
		}
		
		@Override
		public void prev() {
			if(measOffsets == null) return;
			if(currentMeasIndex == 0) return;
			currentMeasIndex--;
			openMeasurement();
		}
		
		@Override
		public void first() {
			if(measOffsets == null) return;
			if(currentMeasIndex == 0) return;
			currentMeasIndex = 0;
			openMeasurement();
		}
		
		@Override
		public void last() {
			if(measOffsets == null) return;
			if(currentMeasIndex  == measOffsets.size() - 1) return;
			currentMeasIndex = measOffsets.size() - 1;
			openMeasurement();
		}
		@Override
		public void stop() { }
		@Override
		public void play() { }
	}

	/**
	 * Creates <tt>measOffsets</tt> from the data file represented by
	 * <tt>fileRW</tt> set previously. All the catches are within this method
	 * only.
	 * @return How many measurements has been found. It is zero when
	 * no measurement offset could be obtained.
	 */
	private int createMeasOffsets() {
		// Walks the file from offset 0: each measurement's header gives its length, which is added
		// to find the next start. For a 2500-byte file holding measurements of 1000 and 1500
		// bytes, offsets 0 and 1000 are found and the loop ends at 2500. A read error ends the
		// walk, keeping the offsets found before it.
		measOffsets = new ArrayList<Long>();
		int numberOfMeasurements = 0;
		UMSReader reader = null;
		try {
			long fileLength = fileRW.length();
			long pos = 0L;
			while(pos < fileLength) {
				reader = new UMSReader(fileRW, pos);
				measOffsets.add(Long.valueOf(pos));
				pos += reader.getMeasHeader().getMeasGenHeader().getMeasLength();
				numberOfMeasurements++;
			}
		} catch (IOException ex) {
			 ex.printStackTrace();
		} catch (IllegalDataFieldException ex) {
			ex.printStackTrace();
		} finally {
			if(reader != null) reader.close();
		}
		return numberOfMeasurements;
	}

	private void btnOpenFile_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') btnOpenFile_actionPerformed(null);
	}

	/**
	 * Besides closing, drops the pending preface edit and its frame, the processing dialog and the
	 * original global parameters, so the next measurement starts from its own preface.
	 */
	private void closeFile(boolean dontCloseFile) {
		close(dontCloseFile);
		editedPreface = null;
		if(editablePrefaceFrame != null) editablePrefaceFrame.dispose();
		optionsDialog = null;
		originalGlobalParams = null;
	}

	/**
	 * Closes the data file, see another close method
	 */
	@Override
	public void close() {
		// Full close, file included.
		close(false);
	}

	/**
	 * Unlike the previous one, this is, in a sense, an internal method
	 * with many hidden players
	 * @param dontCloseFile if true, a new measurement from the same file
	 * is to be opened
	 */
	public void close(boolean dontCloseFile) {
		// The processor is interrupted and waited for before the reader is closed, since the
		// processor thread reads through it. With dontCloseFile the file handle and offsets stay
		// for opening another measurement; the GUI is reset even when nothing is open.
		if(umsReader != null)
		{
			if(processor != null) {
				processor.interrupt();
				try {
					while(processor.isAlive()) Thread.sleep(50L); 
				} catch (InterruptedException ex) { Util.showWarn("GroupDataPanel: attempt to interrupt"); }
				processor = null;
			}
			umsReader.close();
			// getAbstractData returns null once this is null.
			umsReader = null; // checked by the data processing thread
			if(! dontCloseFile) {
				fileName = null;
				measOffsets = null;
				if(fileRW != null) {
					try {
						fileRW.close();
					} catch (IOException e) { Util.printThreadStackTrace(e); }
					fileRW = null;
					
				}
			}
			setTitle();
			activePanel.setData(null, false);
			activePanel.getImage().repaint();
		}
		dataClosed();
		data = null;
	}

	/**
	 * 
	 * @param preface Program of this preface will be used to replace one
	 * read from the measurement. <b>preface == null
	 * results in the preface read from the measurement used</b>
	 * @param newMeasurement If true, new measurement is being processed, thus
	 * we need to more fully process the Preface in the <tt>umsReader</tt>.
	 * @return True, if the processor has been started
	 */
	private boolean startProcessor(UniPreface preface, boolean newMeasurement) {
		// For a new measurement it first chooses the processing steps, checks that they can be
		// shown, records the legal step sets and decides whether preface editing is allowed. It
		// then creates and configures a processor, reads one group to learn the segment sizes,
		// sizes the buffer, starts the thread and shows the first group going forward, or the
		// segment's last group going backward.
		boolean result = true;
		if(preface != null) {
			umsReader.getPreface().getUniPreface().putProgram(preface.getProgram());
		} else preface = umsReader.getPreface().getUniPreface();

		// Index into the applied-steps list with the raw code prepended, so 0 means nothing beyond
		// raw data has been applied.
		int indexOfProcStepAppliedSoFar = preface.getIndexOfProcStepAppliedSoFar();
		if(newMeasurement) {
			AbstractProgram program = preface.getProgram();
			OperationDPs operationDPs = AllProcSteps.getOperationDPs(program.getOperationCode());
			DataProcessing dp;
			// The Const setting decides whether the program's own steps or the steps kept for this
			// operation code drive the processing.
			if(Const.getDataProcessingDrivenByProgram()) {
				dp = (DataProcessing) program.getAllDataProcessing().clone();
			} else {
				dp = dataProcessingOptions[this.operationCode].getDataProcessing();
			}

			int dpIndex = dp.getDPIndexOfLimitedGroupDisplayableExtent(indexOfProcStepAppliedSoFar);
			// A negative index means the data is already processed past what any displayable
			// branch reaches, so the measurement is refused.
			if(dpIndex < 0) {
				new MessageWindow(
						"This data already processed far than this display can show", 
						3).setVisible(true);
				return false;
			}
			// Prepends the raw code: applied steps {a, b} become {raw, a, b}, matching
			// indexOfProcStepAppliedSoFar.
			int steps[] = preface.getAppliedProcSteps();
			int appliedSteps[] = new int[steps.length+1];
			appliedSteps[0] = Const.getPsCodeRaw();
			System.arraycopy(steps, 0, appliedSteps, 1, steps.length);
			legalDPIndexes = 
				operationDPs.getDPIndexesOfGroupDisplayable(
						appliedSteps[indexOfProcStepAppliedSoFar]);
			// Editing is offered only when the program allows it and the applied steps are not
			// already the greatest set with the same last step.
			if(program.isEditableInPreface()) {
				DataProcessing appliedDP = operationDPs.getDataProcessing(appliedSteps);
				DataProcessing greatestDP = appliedDP.getTheGreatestDP();
				if(greatestDP.diff(appliedDP, true).length == 0 && 
						appliedDP.getIdentOfTheLastStep() == 
						greatestDP.getIdentOfTheLastStep()) {
					/**
					 * This data are the most extensively processed
					 */
					setPrefaceModificationEnabled(false);
				} else setPrefaceModificationEnabled(true); // not greatest
			} else setPrefaceModificationEnabled(false); // program
			// prohibits changes in it
			dataProcessing = dp;
			// Narrows the chosen steps to dpIndex when they begin with its steps, so processing
			// stops at the last displayable step.
			dp = new DataProcessing("tmp", "tmp", program.getOperationCode(), dpIndex);
			if(dataProcessing.getDPIndex() != dpIndex && dataProcessing.startsWith(dp, true)) {
				dataProcessing.putDPIndex(dpIndex);
			}
		}
		// This panel is passed as both producer and consumer of data for the processor.
		processor = AppSpecificForge.getScienceDataProcessor(operationCode, this, this);
		processor.setName(PROCESS_NAME+getNextProcessorNumber());

		// global parameters are taken from the offline ones and put into the preface for display
		GenGlobalProcessingParameters globalParams = 
			(GenGlobalProcessingParameters)
			clnCP.getOfflineGlobalProcessingParameters().clone();
		// A copy of the offline global parameters goes into the preface; this is how Restart takes
		// up new values.
		preface.setGlobalParamsForOffline(globalParams);
		// On a restart the preface frames drop their updated global parameter entries so that the
		// new values show.
		if(! newMeasurement) {
			// need also to reset updated globParams entries
			if(readonlyPrefaceFrame != null) {
				readonlyPrefaceFrame.resetGlobalParams();
			}
			if(editablePrefaceFrame != null) {
				editablePrefaceFrame.resetGlobalParams();
			}
		}
		MeasWriterParams writerParams = clnCP.getMeasWriterParams();

		MessageForDataProcessor msg = 
			new MessageForDataProcessor(
					(AbstractProgram) preface.getOperation(), 
					dataProcessing, preface.getAppliedProcSteps(), 
					/**
					 * no Doppler sub-band parms change 
					 * for off-line, keep the program command
					 */ 
					false, 
					globalParams, writerParams, true);
		processor.setDataProcessing(msg);
		processor.setDataProductCallerForcibleRule(2);

		processor.acceptNewDataProcessing();

		// The panel follows the type produced by the last processing step; composeDataPanel then
		// lays out the chosen panel.
		setActiveDataTypeName(operationCode, dataProcessing.getIdentOfTheLastStep());
		setPanel();
		setTitle();
		composeDataPanel();

		// One group is read only to ask the processor for the segment sizes; null means an empty
		// measurement, and the unstarted processor is dropped.
		data = umsReader.readNext();

		if(data == null) {
			processor = null;
			return false;
		}

		int tmp[] = processor.getReduction(data.getPreface().getUniPreface());
		reduction = tmp[0];
		multiplication = tmp[1];
		inputNumber = processor.getAccumulated(data.getPreface().getUniPreface());
		// Steps the reader back before the processor starts reading.
		umsReader.skipBackOnMultiple(inputNumber);

		if(DebugParam.debug || DebugParam.verboseLevel == 5) {
			Util.showMsg("inputNumber = "+inputNumber+", reduction = "+reduction+
					", multiplication = "+multiplication);
		}

		// For inputNumber 4, multiplication 1 and reduction 2, outputNumber is 4*1/2 = 2;
		// reduction and inputNumber must not be zero.
		outputNumber = inputNumber * multiplication / reduction;
		/**
		 * an incomplete trailing input segment is not counted
		 */
		numberOfOutputDataGroups = (numberOfDataGroupsInMeasurement / inputNumber) * outputNumber;

		// With 10 groups and inputNumber 4 there are 2 complete segments, so
		// numberOfOutputDataGroups is 2*2 = 4 and eofPosition is 4*2+1 = 9, reached after reading
		// group 8; groups 9 and 10 are not counted.
		eofPosition = inputNumber * (numberOfDataGroupsInMeasurement / inputNumber)+1;

		outputDataBuffer = new GeneralDataGroup[outputNumber];
		outputDataFlags = new boolean[outputNumber];

		bof = false; eof = false;
		insideFirstDataSegment = false; insideLastDataSegment = false;

		// outputSoFar = outputNumber and cleared free space keep the new processor waiting in
		// putAbstractData until the first buffer turnover in next or prev opens the buffer.
		outputSoFar = outputNumber;
		numberOfRecordsAheadInOutputDataBuffer.clear();
		outputDataBufferFreeSpace.clear();

		startProcessor = true;
		processorStarted.clear();

		prevGroupIndex = 0;
		tfGroupIndex.setText(""+prevGroupIndex);
		lblNoOfRecs.setText(" out of "+numberOfOutputDataGroups);

		boolean saveAltNavigationMode = navigateAlternative;
		navigateAlternative = false; // so that emulation of prev/next are carried directly over

		processor.start();

		// Going forward, nextInBuffer = outputNumber forces next() to turn the buffer over and
		// show slot 0; going backward, changedProcess tells prev() the reader is already placed,
		// so it refills without suspending and shows the segment's last slot.
		if(prevDirForward) {
			nextInBuffer = outputNumber;
			next();
		} else { // change the point of view if goes prev
			nextInBuffer = 0;
			changedProcess = true;
			processingChanged = true; // shows that the group displayed now has a different processing done on it
			prev();
		}

		navigateAlternative = saveAltNavigationMode;
		setRecordChangedEnablings();
		return result;
	}

	/**
	 * Closes everything, disposes both preface frames and cleans up every display panel; frame is
	 * dropped, so the panel is not to be used afterwards.
	 */
	public void cleanup() {
		close();
		if(readonlyPrefaceFrame != null) {
			readonlyPrefaceFrame.cleanup();
			readonlyPrefaceFrame.dispose();
			readonlyPrefaceFrame = null;
		}
		if(editablePrefaceFrame != null) {
			editablePrefaceFrame.cleanup();
			editablePrefaceFrame.dispose();
			editablePrefaceFrame = null;
		}

		removeAll();
		for(int i=0; i<groupDataPanels.length; i++) {
			groupDataPanels[i].cleanup();
		}

		frame = null;
	}

	/**
	 * Enables the controls for an open measurement; Processing only when the operation has
	 * processing step sets.
	 */
	private void dataOpened() {
		for(int i=0; i<groupDataPanels.length; i++) {
			groupDataPanels[i].dataOpened();
		}

		btnCloseFile.setEnabled(true);
		btnProcessing.setEnabled(! AllProcSteps.getOperationDPs(this.operationCode).isEmpty());
		btnViewPreface.setEnabled(true);
		btnEditPreface.setEnabled(true);
		btnRestart.setEnabled(true);
		btnExport.setEnabled(true);

		pnlNavigator.setEnable(true);
		ckbNavigateAlt.setEnabled(true);
		lblGroupGoto.setEnabled(true);
		tfGroupIndex.setEnabled(true);
		lblNoOfRecs.setEnabled(true);

		pnlMeasNavigator.setEnable(true);
		lblNoOfMeas.setEnabled(true);
		lblMeasGoto.setEnabled(true);
		tfMeasNumber.setEnabled(true);
	}

	/**
	 * Reverse of dataOpened, also disposing both preface frames.
	 */
	private void dataClosed() {
		for(int i=0; i<groupDataPanels.length; i++) {
			groupDataPanels[i].dataClosed();
		}
		btnCloseFile.setEnabled(false);
		btnProcessing.setEnabled(false);
		btnViewPreface.setEnabled(false);
		btnEditPreface.setEnabled(false);
		btnRestart.setEnabled(false);
		btnExport.setEnabled(false);

		lblGroupGoto.setEnabled(false);
		tfGroupIndex.setEnabled(false);
		lblNoOfRecs.setEnabled(false);

		pnlNavigator.setEnable(false);
		ckbNavigateAlt.setEnabled(false);

		pnlMeasNavigator.setEnable(false);
		lblNoOfMeas.setEnabled(false);
		lblMeasGoto.setEnabled(false);
		tfMeasNumber.setEnabled(false);

		if(readonlyPrefaceFrame != null) readonlyPrefaceFrame.dispose();
		if(editablePrefaceFrame != null) editablePrefaceFrame.dispose();
	}

	public void setRepaintAll() {
		for(int i=0; i<groupDataPanels.length; i++) {
			groupDataPanels[i].setRepaintAll();
		}
	}

	private void btnCloseFile_keyTyped(KeyEvent e) {
		if(e.getKeyChar() == '\n') closeFile(false);
	}

	private void ckbNavigateAlt_actionPerformed(ActionEvent e) {
		navigateAlternative = ckbNavigateAlt.isSelected();
		setRecordChangedEnablings();
	}

	/**
	 * The text is validated first, so an invalid entry jumps to the previously accepted index.
	 */
	private void tfGroupIndex_actionPerformed(ActionEvent e) {
		tfGroupIndex_focusLost(null);
		gotoOutputDataGroup(FC.StringToInteger(tfGroupIndex.getText()));
	}

	private void tfGroupIndex_focusGained(FocusEvent e) {
		prevGroupIndex = FC.StringToInteger(tfGroupIndex.getText());
	}

	/**
	 * Accepts 0 up to numberOfOutputDataGroups - 1; a result of -999999 or an out-of-range value
	 * restores the last accepted index. With 4 output groups, typing 7 brings back the previous
	 * value.
	 */
	private void tfGroupIndex_focusLost(FocusEvent e) {
		int recNo = FC.StringToInteger(tfGroupIndex.getText(), 10, -999999);
		if(recNo == -999999 || recNo < 0 || recNo >= numberOfOutputDataGroups) {
			tfGroupIndex.setText(FC.IntegerToString(prevGroupIndex));
		} else {
			tfGroupIndex.setText(FC.IntegerToString(recNo));
			prevGroupIndex = recNo;
		}
	}

	/**
	 * Same validation, one-based; the number becomes a zero-based index and the measurement is
	 * reopened even if it is unchanged.
	 */
	private void tfMeasNumber_actionPerformed(ActionEvent e) {
		tfMeasNumber_focusLost(null);
		currentMeasIndex = FC.StringToInteger(tfMeasNumber.getText()) - 1;
		openMeasurement();
	}

	private void tfMeasNumber_focusGained(FocusEvent e) {
		prevMeasNumber = FC.StringToInteger(tfMeasNumber.getText());
	}

	/**
	 * Accepts 1 up to the number of measurements; needs measOffsets, which exists while a file is
	 * open.
	 */
	private void tfMeasNumber_focusLost(FocusEvent e) {
		int measNumber = FC.StringToInteger(tfMeasNumber.getText(), 10, -999999);
		if(measNumber == -999999 || measNumber <= 0 || measNumber > measOffsets.size()) {
			tfMeasNumber.setText(FC.IntegerToString(prevMeasNumber));
		} else {
			tfMeasNumber.setText(FC.IntegerToString(measNumber));
			prevMeasNumber = measNumber;
		}
	}

	/**
	 * Navigator buttons follow isFirst and isLast; skipped during play, and called again by
	 * waitUntilPlayThreadFinished when play ends.
	 */
	private void setRecordChangedEnablings() {
		if(playMode) return;
		pnlNavigator.setFirstEnabled(! isFirst());
		pnlNavigator.setPrevEnabled(! isFirst());
		pnlNavigator.setLastEnabled(! isLast());
		pnlNavigator.setNextEnabled(! isLast());
		pnlNavigator.setStopEnabled(false);
		pnlNavigator.setPlayEnabled(! isLast());
	}

	// set by getAbstractData when the last input segment is being read, consumed by putAbstractData
	private boolean lastSegmentOnInput = false;

	/**
	 * For DataProducer.
	 * Keeping the first/last flags
	 */
	@Override
	public AbstractData getAbstractData() { // is called by the processor thread
		// Runs on the processor thread. A reader at position 1 means the first group is being
		// read, which sets bof. When the position after the read reaches eofPosition, the last
		// complete segment is on input: lastSegmentOnInput is set and notEOF cleared, so
		// putAbstractData will hold the processor; otherwise notEOF is posted.
		if(umsReader == null) return null;
		if(umsReader.getPos() == 1L) bof = true;
		umsReader.getPos();
		AbstractDataGroup data = umsReader.readNext();

		if(umsReader.getPos() >= eofPosition) {
			lastSegmentOnInput = true;
			notEOF.clear();
		} else {
			notEOF.post();
		}

		return data;
	}

	/**
	 * For DataConsumer. Called by the processor thread with each output group
	 */
	@Override
	public boolean putAbstractData(Object data, boolean processingChanged) throws InterruptedException {
		// Waits for free space, stores the group in slot outputSoFar with its flag, then posts
		// records-ahead so the GUI side can take it; returns true for a stored group. An interrupt
		// during a suspension request suspends the processor, posts processorSuspended and returns
		// false; any other interrupt is rethrown.
		boolean lastGroupInOutputSegment = false;
		// Posts on each call while the flag is set; the GUI side clears the flag after its first
		// successful wait.
		if(startProcessor) processorStarted.post();
		try { 
			outputDataBufferFreeSpace.pend(0);
			outputDataBuffer[outputSoFar] = (GeneralDataGroup) data;
			outputDataFlags[outputSoFar] = processingChanged;

			if(outputSoFar == outputNumber-1) lastGroupInOutputSegment = true;

			// the first group of the segment made from the last input segment marks eof
			if(lastSegmentOnInput && outputSoFar == 0) {
				eof = true;
				lastSegmentOnInput = false;
			}
			outputSoFar++;

			numberOfRecordsAheadInOutputDataBuffer.post();
			// After the last slot of the last segment the processor waits here, so it does not
			// read past the counted data.
			if(eof && lastGroupInOutputSegment) {
				// keeps the processor from reading past the end of the measurement
				notEOF.pend(0);
			}

			return true;
		} catch (InterruptedException e) {
			// Clearing the request here means a later interrupt from close or restartProcessor is
			// rethrown instead.
			if(suspensionRequest) {
				processor.suspendProcessor();
				processorSuspended.post();
				suspensionRequest = false;
				return false;
			} else throw new InterruptedException();
		}
	}

	/**
	 * With alternate navigation the panel moves to its own first position; otherwise jumps to
	 * output group 0.
	 */
	@Override
	public void first() {
		if(umsReader == null) return;
		if(navigateAlternative) {
			activePanel.first();
			setRecordChangedEnablings();
			return;
		}
		gotoOutputDataGroup(0L);
	}

	/**
	 * Implements moving anywhere (forward) within a measurement
	 * @param outputDataGroupNo index of the output data group to show
	 */
	private void gotoOutputDataGroup(long outputDataGroupNo) {
		// Suspends the processor, resets its operators and moves the reader to the start of the
		// input segment holding the target, then replays that segment forward. For target 3 with
		// outputNumber 2 and inputNumber 4, reading starts at group (3/2)*4+1 = 5 and
		// outputNoInSegment is 3%2+1 = 2: one silent next, then one shown. Out-of-range targets
		// throw.
		if(umsReader == null) return;
		if(outputDataGroupNo < 0L || outputDataGroupNo >= numberOfOutputDataGroups) {
			throw new IllegalArgumentException(
					"LookDataPanel.gotoOutputDataGpoup: Illegal *ouputDataGroupNo*, "+
					outputDataGroupNo);
		}

		suspensionRequest = true;
		processorSuspended.clear();
		processor.interrupt();

		long inputGroupNo = (outputDataGroupNo/outputNumber)*inputNumber+1;
		long outputNoInSegment = outputDataGroupNo%outputNumber + 1;
		try {
			// Blocks until putAbstractData has handled the interrupt, so operators and reader are
			// reset only while the processor is paused.
			processorSuspended.pend();
		} catch (InterruptedException e) { Util.showError("There was an attempt to interrupt LookDataPanel process"); }

		processor.initOperators();

		umsReader.setPos(inputGroupNo);

		bof = false; eof = false;
		insideFirstDataSegment = false; insideLastDataSegment = false;

		outputSoFar = outputNumber;
		numberOfRecordsAheadInOutputDataBuffer.clear();
		outputDataBufferFreeSpace.clear();

		startProcessor = true;
		processorStarted.clear();

		prevDirForward = true;
		processor.resumeProcessor();

		nextInBuffer = outputNumber;
		for(int i=0; i < outputNoInSegment-1; i++) next(true);

		next(); // from outputNoInSegment to outputNoInSegment +1

		// For target 0 the silent prev ends with nextInBuffer 0 and direction backward inside the
		// first segment, which isFirst reports as the first position.
		if(inputGroupNo == 1) {
			insideFirstDataSegment = true;
			prev(true);
		}
		setRecordChangedEnablings();
	}

	@Override
	public void prev() {
		prev(false);
	}
	
	/**
	 * Steps back one group. Within the buffer it only moves nextInBuffer; at slot 0 it refills the
	 * buffer with the previous segment and shows its last group. doNotShow updates position
	 * without drawing.
	 */
	private void prev(boolean doNotShow) {
		if(umsReader == null) return;
		if(navigateAlternative) {
			activePanel.prev();
			setRecordChangedEnablings();
			return;
		}
		// When turning around, nextInBuffer first moves onto the shown group, so the later
		// decrement reaches the one before it.
		if(prevDirForward) nextInBuffer--;
		if(nextInBuffer == 0) {
			/*
			 * Input is already behind the last processed data in
			 * the current output data buffer; read the previous
			 * data segment back and fill the buffer with it.
			 */

			if(startProcessor) {
				try {
					processorStarted.pend();
				} catch (InterruptedException e) { Util.showError("There was an attempt to interrupt LookDataPanel process"); }
				startProcessor = false;
			}

			// In the first segment there is nothing earlier to load; only the direction is
			// recorded.
			if(insideFirstDataSegment) {
				prevDirForward = false;
				setRecordChangedEnablings();
				return;
			}

			// After a restart the new processor is already placed on the segment to load, so
			// pausing and rewinding are skipped.
			if(! changedProcess) {
				suspensionRequest = true;
				processorSuspended.clear();
				processor.interrupt();
				try {
					processorSuspended.pend();
				} catch (InterruptedException e) { Util.showError("There was an attempt to interrupt LookDataPanel process"); }

				processor.initOperators();

				// Rewinds by whole segments: two to get from past the shown segment to the one
				// before it, plus one when a full buffer outside the last segment means the
				// processor has already read ahead.
				if(outputSoFar == outputNumber && ! insideLastDataSegment) {
					umsReader.skipBackOnMultiple(inputNumber);
				}
				umsReader.skipBackOnMultiple(inputNumber);
				umsReader.skipBackOnMultiple(inputNumber);
			}

			nextInBuffer = outputNumber;

			// Starting at -outputNumber+1, the count reaches 1 only after all outputNumber groups
			// are posted: with outputNumber 3 it goes -2, -1, 0, 1, so the wait below returns once
			// the whole segment is refilled and its last slot can be shown.
			numberOfRecordsAheadInOutputDataBuffer.set(-outputNumber+1);
			outputSoFar = 0;

			// The refilled segment lies before the old one, so it cannot be the last.
			eof = false; insideLastDataSegment = false;

			outputDataBufferFreeSpace.set(outputNumber);
			if(! changedProcess) processor.resumeProcessor();
			changedProcess = false;

			try {
				numberOfRecordsAheadInOutputDataBuffer.pend(0);
			} catch (InterruptedException e) { Util.showError("There was an attempt to interrupt LookDataPanel process"); }
		} else {
			// this is to pend successfully again
			numberOfRecordsAheadInOutputDataBuffer.post();
		}
		prevDirForward = false;

		nextInBuffer--;

		processedData = outputDataBuffer[nextInBuffer];
		if(! processingChanged) {
			processingChanged = outputDataFlags[nextInBuffer];
		}
		// bof means this refill began at the reader's first group, so the segment is marked first.
		if(nextInBuffer == outputNumber -1 && bof) insideFirstDataSegment = true;

		setRecordChangedEnablings();

		if(processedData != null) {
			if(!doNotShow) {
				activePanel.setData(processedData, processingChanged);
				processingChanged = false;
			}
		} else {
			// A null slot closes the file.
			closeFile(false);
		}
	}

	@Override
	public void next() {
		next(false);
	}
	/**
	 * Steps forward one group. At the end of the buffer it turns it over: slots restart at 0 and
	 * free space is set to outputNumber, letting the processor write the next segment, whose
	 * groups are shown as they arrive. In the last segment the end of the buffer is the end of the
	 * data.
	 */
	private void next(boolean doNotShow) {
		if(umsReader == null) return;
		if(navigateAlternative) {
			activePanel.next();
			setRecordChangedEnablings();
			return;
		}
		// Turning around after prev moves nextInBuffer past the shown group.
		if(! prevDirForward) {
			nextInBuffer++;
			prevDirForward = true;
		}

		if(nextInBuffer == outputNumber) {
			/**
			 * In other words, all data regarding the input file segment is processed
			 * and put into the buffer (the buffer is full). Note that the length
			 * of the segment may be calculated as being inputNumber, which, in turn,
			 * may be more than 1: outputNumber compression may happen.
			 */
			if(startProcessor) {
				try {
					processorStarted.pend();
				} catch (InterruptedException e) { Util.showError("There was an attempt to interrupt LookDataPanel process"); }
				startProcessor = false;
			}

			if(insideLastDataSegment) {
				setRecordChangedEnablings();
				return;
			}

			nextInBuffer = 0;

			// Clearing records-ahead drops any post left by backward steps, so each wait below
			// matches a group written for the new segment.
			numberOfRecordsAheadInOutputDataBuffer.clear();
			outputSoFar = 0;
			bof = false; insideFirstDataSegment = false;

			outputDataBufferFreeSpace.set(outputNumber);
		}

		try {
			// Returns once the processor has written the group at nextInBuffer.
			numberOfRecordsAheadInOutputDataBuffer.pend(0);

			// pend was successful and so the next record is already produced

			/**
			 * This means the record just read from the input is the last one. This is
			 * a last data segment even if the outputNumber record compression math
			 * brought only several records into the output buffer. In any case, the just
			 * read-from-input segment is surely the last one.
			 */
			if(eof) insideLastDataSegment = true;

			processedData = outputDataBuffer[nextInBuffer];
			if(! processingChanged) processingChanged = outputDataFlags[nextInBuffer];
			nextInBuffer++;

			setRecordChangedEnablings();

			if(processedData != null) {
				if(!doNotShow) {
					activePanel.setData(processedData, processingChanged);
					processingChanged = false;
				}
			} else {
				closeFile(false);
			}
		} catch (InterruptedException e) { Util.showError("There was an attempt to interrupt LookDataPanel process"); }
	}

	/**
	 * With alternate navigation the panel moves to its own last position; otherwise jumps to
	 * output group numberOfOutputDataGroups - 1.
	 */
	@Override
	public void last() {
		if(umsReader == null) return;
		if(navigateAlternative) {
			activePanel.last();
			setRecordChangedEnablings();
			return;
		}
		gotoOutputDataGroup(numberOfOutputDataGroups-1);
	}

	/**
	 * True with no open reader, with at most one output group, or at slot 0 of the first segment;
	 * with alternate navigation the panel decides.
	 */
	private boolean isFirst() {
		if(umsReader == null) return true;
		if(navigateAlternative)
			return activePanel.isFirst();
		else {
			if(numberOfOutputDataGroups <= 1L) return true; // no other data groups in this measurement
			if(insideFirstDataSegment && nextInBuffer == 0) return true;
			return false;
		}
	}

	/**
	 * True with no open reader, with at most one output group, or with the buffer read to its end
	 * in the last segment; with alternate navigation the panel decides.
	 */
	private boolean isLast() {
		if(umsReader == null) return true;
		if(navigateAlternative)
			return activePanel.isLast();
		else {
			if(numberOfOutputDataGroups <= 1L) return true; // no other data groups in this measurement
			if(insideLastDataSegment && nextInBuffer == outputNumber) return true;
			return false;
		}
	}

	/**
	 * For PlayExecutor only
	 */
	@Override
	public boolean moveToNextAndDraw() {
		// Called by the play thread for each frame; returns false when the last group is already
		// shown.
		boolean moved = false;
		if(umsReader != null) {
			if(! isLast()) {
				moved = true;
				next();
			}
		}
		return moved;
	}

	/**
	 * Stops playing, if any
	 */
	@Override
	public void stop() {
		// Stops play by telling the play thread to stop and waiting for it on a helper thread.
		if(playMode) {
			stopPlayInternally();
		}
	}

	private void stopPlayInternally() {
		stopPlay(true);
	}

	/**
	 * For PlayExecutor only
	 */
	@Override
	public void stopPlay() {
		// Passes false, so the play thread is neither told to stop nor joined.
		stopPlay(false);
	}

	/**
	 * Synchronized so stop requests arriving from the GUI and from the play thread clear playMode
	 * once.
	 */
	synchronized void stopPlay(boolean internalCall) {
		if(playMode) {
			if(internalCall && playThread != null) {
				playThread.stopPlay();
			}
			playMode = false;
			waitUntilPlayThreadFinished(internalCall);
		}
	}

	/**
	 * Waiting runs on a helper thread, so the caller is not blocked by join; the control updates
	 * go back to the event thread through invokeLater.
	 */
	private void waitUntilPlayThreadFinished(boolean internalCall) {
		final boolean intCall = internalCall;
		new Thread() {
			@Override
			public void run() {
				if(intCall) {
					if(playThread != null) {
						try {
							playThread.join();
						} catch (InterruptedException e) { }
					}
				}
				playThread = null;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setEnableControlsForNotPlayMode();
						setRecordChangedEnablings();
						activePanel.getImage().repaint();
					}
				});
			}
		}.start();
	}

	/**
	 * For NavigationExecutor only
	 */
	@Override
	public void play() {
		// Toggles play: the first press disables the controls that would move the reader and
		// creates a PlayThread with the current frame delay; a second press stops.
		if(! playMode) {
			setDisableControlsForPlayMode();
  			playMode = true;
  			playThread = new PlayThread(this, activePanel.getImage(), millisecPerFrame);
		} else {
			stop();
		}
	}

	/**
	 * Disables everything that would reopen, reprocess or jump, and puts the group navigator in
	 * play mode.
	 */
	public void setDisableControlsForPlayMode() {
		btnCloseFile.setEnabled(false);
		btnProcessing.setEnabled(false);
		btnOpenFile.setEnabled(false);
		btnRestart.setEnabled(false);
		btnExport.setEnabled(false);

		lblGroupGoto.setEnabled(false);
		tfGroupIndex.setEnabled(false);
		lblNoOfRecs.setEnabled(false);

		pnlMeasNavigator.setEnable(false);
		lblMeasGoto.setEnabled(false);
		tfMeasNumber.setEnabled(false);

		pnlNavigator.setPlayMode(true);
	}

	/**
	 * Re-enables what setDisableControlsForPlayMode turned off and takes the navigator out of play
	 * mode.
	 */
	public void setEnableControlsForNotPlayMode() {
		btnCloseFile.setEnabled(true);
		btnProcessing.setEnabled(true);
		btnOpenFile.setEnabled(true);
		btnRestart.setEnabled(true);
		btnExport.setEnabled(true);

		lblGroupGoto.setEnabled(true);
		tfGroupIndex.setEnabled(true);
		lblNoOfRecs.setEnabled(true);
		
		pnlMeasNavigator.setEnable(true);
		lblMeasGoto.setEnabled(true);
		tfMeasNumber.setEnabled(true);

		pnlNavigator.setPlayMode(false);
	}

	/**
	 * Typed keys go to the group navigator first and reach the active panel only if it did not
	 * consume them.
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		if(! e.isConsumed()) {
			pnlNavigator.keyTyped(e);
			if(! e.isConsumed()) {
				if(activePanel != null) {
					activePanel.keyTyped(e);
				}
			}
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if(! e.isConsumed()) {
			if(activePanel != null) {
				activePanel.keyPressed(e);
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if(! e.isConsumed()) {
			if(activePanel != null) {
				activePanel.keyReleased(e);
			}
		}
	}

	/**
	 * @return the image of the active panel
	 */
	public AbstractDataImage getImage() {
		return activePanel.getImage();
	}

	/**
	 * Starts on the panel whose type name ends with a dot plus DopplerFreqData's simple name; the
	 * dot keeps a longer name with the same ending from matching. If none matches, the active
	 * panel stays unset.
	 */
	private void setInitialDataTypeAndPanel() {
		int index = -1;
		String compStr = DopplerFreqData.class.getName().substring(DopplerFreqData.class.getName().lastIndexOf('.'));
		for(int i=0; i<groupDataTypeNames.length; i++) {
			if(groupDataTypeNames[i].endsWith(compStr)) {
				index = i;
				break;
			}
		}
		if(index >= 0) {
			activePanelIndex = index;
			activePanel = groupDataPanels[index];
			activeDataTypeName = groupDataTypeNames[index];

		}
	}

	/**
	 * The type name comes from the operation and its last processing step; setPanel must follow to
	 * switch the panel.
	 */
	private void setActiveDataTypeName(int operationCode, int processingStepCode) {
		activeDataTypeName = AppSpecificForge.getDataTypeName(operationCode, processingStepCode);
	}

	/**
	 * Looks the type name up in groupDataTypeNames and takes the panel at the same index.
	 */
	private void setPanel() {
		activePanelIndex = Search.scan(groupDataTypeNames, activeDataTypeName);
		activePanel = groupDataPanels[activePanelIndex];
	}
}
