package IxreDor.Display;

import Framework.PresentationChangedEvent;
import Framework.PresentationChangedListener;

import General.AbstractStation;
import General.BinSemaphore;
import General.C;
import General.DataChangedEvent;
import General.DataChangedListener;
import General.DebugParam;
import General.EventEnabledPanel;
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

import edu.zenvero.ssl.common.NavigationExecutor;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class BrowseGroupDataPanel<S extends AbstractStation> extends EventEnabledPanel
    implements DataProcessingPanelIx, NavigationExecutor, PlayExecutor {

	// Data processor names
	private final static String PROCESS_NAME = "DataProcessor_";
	/**
	 * A counter shared by all panels gives every processor thread a distinct name.
	 */
	private static int nextProcessorNumber = 0;
	private synchronized static int getNextProcessorNumber() { return nextProcessorNumber++; }
	
	private final static boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

	// Keystrokes
	private final static KeyStroke
		CTRL_N = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK),
		CTRL_A = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK),
		CTRL_D = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK),
		CTRL_U = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK),
		CTRL_V = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK),
		CTRL_X = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
	/**
	 * These Ctrl keys are panel shortcuts, so the text fields must not consume them.
	 */
	private final static KeyStroke[] excludedKeystrokes = { CTRL_N, CTRL_A, CTRL_D, CTRL_U, CTRL_V, CTRL_X};

	private final static boolean debug = false;

	//---------------------------------------Private data----------------------------------
	
    // Data structures transmitted from an enclosing panel
    private IxreDor_ControlPar<S> cp;
    protected ClnIxreDor_ControlPar<S> clnCP;
    
    // Operation code of the operation used to initialize data processing options
    // (set by setData(...) when a new measurement is opened) 
    private int operationCode = -1;
    
    // Current data processing program and the structures used to edit it:
    // temp data processing options used in offline mode
    private DataProcessing dataProcessing;
    private DataProcessingOptions[]	dataProcessingOptions
    		= new DataProcessingOptions[Const.getNumberOfOperations()];
    
    // Data processor, data processing options dialog and preface frames
    private ScienceDataProcessor processor;
    private DataProcessingEditorDialog optionsDialog;
    private PrefaceFrame readonlyPrefaceFrame, editablePrefaceFrame;

    // Original global processing parameter read from the preface of a measurement
    private String[][] originalGlobalParams;
    // Data processing indexes saved for a current measurement that can be legally applied
    private int[] legalDPIndexes;
    
private JFileChooser cf; // File chooser
private UMSReader reader; // Reader of the measurement records

// Milliseconds between subsequent frames
private int millisecPerFrame = 100;

// Data used in the current mode
private GeneralDataGroup
	data,			// Raw data read by *reader*
	processedData;	// Data produced by *processor*

// Panels used for presentation
private DataPanelInterface activePanel;	// Active panel used for last visualization of data
private String activeDataTypeName;		// needed to find the panel that can display active data
private int activePanelIndex;
private DataPanelInterface[] groupDataPanels;
private String[] groupDataTypeNames;


// Navigation status
	private boolean navigateAlternative;	// Navigate frames of the panels, instead of frames of the measurement 
// Whole measurement
private long numberOfDataGroupsInMeasurement; // Number of input records in whole measurement
private long numberOfOutputDataGroups;		// Number of output records in the measurement
private long eofPosition;			// Input data position at the end of last input data segment
// *bof*, *eof*, *insideFirstDataSegment* and *insideLastDataSegment* are True if we are in them
private boolean
	bof,						// Beginning of measurement
	eof,						// End of measurement
	insideFirstDataSegment,	// Inside the first data segment read from measurement
	insideLastDataSegment;	// Inside the last data segment read from measurement
/**
 * This gate is cleared when input reaches eofPosition. It holds the processor after the last
 * segment until a repositioning read posts it.
 */
private BinSemaphore notEOF = new BinSemaphore(true);
// *startProcessor* signals that the processor has just been started.
// *processorStarted* ensures that the processor has delivered its first output.
private boolean startProcessor = true;
private BinSemaphore processorStarted = new BinSemaphore(false);

// Input and output data segments
private int reduction, multiplication, inputNumber, outputNumber;
private int outputSoFar;
/**
 * The first count is the number of groups the processor may still write. The second is the number
 * produced but not yet shown, and prev() seeds it negatively to wait for a full segment.
 */
private Semaphore	// Number of records ahead in the output buffer with respect to the record last read by user
	outputDataBufferFreeSpace = new Semaphore(0),
	numberOfRecordsAheadInOutputDataBuffer = new Semaphore(0);

// Data buffer used for files
private GeneralDataGroup[] outputDataBuffer;
private boolean[] outputDataFlags; // processingChanged flags correspondent to output data groups
private int nextInBuffer;

// Suspension of the processor
private boolean suspensionRequest;
private BinSemaphore processorSuspended = new BinSemaphore(false);
private boolean prevDirForward = true;	// Previous direction forward
// Next record should be processed with changed options
private boolean processingChanged = true;

// -------------------------------------GUI---------------------------------------------

	// Components on the bottom panel
	private BorderLayout borderLayout = new BorderLayout();
	private Border borderPnlBottom = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	private JPanel pnlBottom = new JPanel();

	private JLabel lblPreface = new JLabel("Preface"),
		lblSlash = new JLabel("/");
	private JButton
		btnViewPreface = new JButton(), btnEditPreface = new JButton(), btnProcessing = new JButton();
	private JButton btnRestart = new JButton(); // "Restart replay" button
	private JButton btnExport = new JButton(); // "Export measurement" button
	private PosIntegerField tfFrameInterval = new General.PosIntegerField();
	private JLabel lblFrameIntervalUnits = new JLabel("ms");
	private JCheckBox ckbNavigateAlt = new JCheckBox();	// Navigate ranges/segments, instead of data groups
	private NavigatorPanel pnlNavigator = new NavigatorPanel();
	private JLabel lblToGroupNumber = new JLabel();
	private PosIntegerField tfToDataGroup = new PosIntegerField();
	private JLabel lblNoOfDataGroups = new JLabel(" out of 999");

	// Current name of file
	private String filename;
  
//---------------------------------- Play control -----------------------------------------

private transient boolean playMode; // Playing in forward direction
private transient PlayThread playThread;

private transient boolean changedProcess = false;
private transient int prevRecNo;

//---------------------------------- Event handling ---------------------------------------

// Listener for presentation-changing events
private transient
	PresentationChangedListener presentationChangedListener = new PresentationChangedListener() {
		public void presentationChanged(PresentationChangedEvent event) {
			reflectChildPresentationChanged(event);
		}
	};

private void reflectChildPresentationChanged(PresentationChangedEvent event) {
	setRecordChangedEnablings();
}


// Listener for data changed events
private transient
	DataChangedListener dataChangedListener = new DataChangedListener() {
		public void dataChanged(DataChangedEvent event) {
			reflectChildDataChanged(event);
		}
	};

private void reflectChildDataChanged(DataChangedEvent event) {
	setRecordChangedEnablings();
	// The alternate navigation label follows the child's current unit name.
	if ( activePanel.alternateNavigationAvailable() ) setNavigateLabelFromChild();
}

private void setNavigateLabelFromChild() {
	ckbNavigateAlt.setText(C.emphasizeChar_cu("Navigate " + activePanel.alternateNavigationName() + "s", 'N'));
	ckbNavigateAlt.setToolTipText("<html>Check it to navigate " + activePanel.alternateNavigationName()
			 + "s, instead of output data groups, <b>Ctrl</b>+<b>N</b></html>");	
}

// -------------------------------------GUI Metods--------------------------------------

private void guiInit() {
	btnViewPreface.setEnabled(false);
	btnViewPreface.setText(C.emphasizeChar_cu("View", 'V'));
	btnViewPreface.setToolTipText("View Preface, <b>Ctrl</b>+<b>V</b>");
	btnViewPreface.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			btnViewPreface_actionPerformed(e);
		}
	});
	btnViewPreface.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
			btnViewPreface_keyTyped(e);
		}
	});
	btnEditPreface.setEnabled(false);
	btnEditPreface.setText("Edit");
	btnEditPreface.setToolTipText("Edit preface's program");
	btnEditPreface.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			btnEditPreface_actionPerformed(e);
		}
	});
	btnEditPreface.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
			btnEditPreface_keyTyped(e);
		}
	});
	btnProcessing.setEnabled(false);
	btnProcessing.setText("Processing");
	btnProcessing.setToolTipText("Brings dialog to change Processing Steps");
	btnProcessing.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			btnProcessing_actionPerformed(e);
		}
	});
	btnProcessing.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
			btnProcessing_keyTyped(e);
		}
	});
	btnRestart.setEnabled(false);
	btnRestart.setText("Restart");
	btnRestart.setToolTipText("Restarts processing, capturing new values of global parameters");
	btnRestart.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			btnRestart_actionPerformed(e);
		}
	});
	btnRestart.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
			btnRestart_keyTyped(e);
		}
	});
	btnExport.setEnabled(false);
	btnExport.setText(C.emphasizeChar_cu("Export", 'E'));
	btnExport.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			btnExport_actionPerformed(e);
		}
	});
	btnExport.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
			btnExport_keyTyped(e);
		}
	});
	tfFrameInterval.setText("100");
	tfFrameInterval.setColumns(3);
	tfFrameInterval.excludeKeystrokes(excludedKeystrokes);
	tfFrameInterval.setToolTipText("<html><b>Play mode:</b> interval between subsequent frames, in ms</html>");
	tfFrameInterval.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			tfFrameInterval_actionPerformed(e);
		}
	});
	tfFrameInterval.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			tfFrameInterval_focusGained(e);
		}
		public void focusLost(FocusEvent e) {
			tfFrameInterval_focusLost(e);
		}
	});
	ckbNavigateAlt.setEnabled(false);
	ckbNavigateAlt.setText(C.emphasizeChar_cu("Navigate ranges", 'N'));
	ckbNavigateAlt.setToolTipText("Check it to navigate ranges, instead of output data groups");
	ckbNavigateAlt.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			ckbNavigateAlt_actionPerformed(e);
		}
	});
	
	String tip = "<html>Type output data group you want to go to, <b>Ctrl</b>+<b>T</b><br>"
		+ "Note that group numbering starts from <b>0</b></html>";
	lblToGroupNumber.setText(C.emphasizeChar_cu("To data group", 'T'));
	lblToGroupNumber.setToolTipText(tip);
	lblToGroupNumber.setEnabled(false);
	lblNoOfDataGroups.setEnabled(false);
	tfToDataGroup.setEnabled(false);
	tfToDataGroup.setText("99999");
	tfToDataGroup.setColumns(5);
	tfToDataGroup.excludeKeystrokes(excludedKeystrokes);
	tfToDataGroup.setToolTipText(tip);
	tfToDataGroup.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			tfRecNo_actionPerformed(e);
		}		
	});
	tfToDataGroup.addFocusListener(new FocusAdapter() {
		public void focusGained(FocusEvent e) {
			tfRecNo_focusGained(e);
		}
		public void focusLost(FocusEvent e) {
			tfRecNo_focusLost(e);
		}
	});
	pnlNavigator.setEnable(false);

	// Bottom panel
	pnlBottom.setBorder(borderPnlBottom);

	// This panel
	this.setLayout(borderLayout);
	
	// Compose panel with preface
	composeDataPanel();
}

// Compose data panel in the way depending on
// whether *activePanel* supports alternate navigation or not 
private void composeDataPanel() {
	// All components are rebuilt because the set of controls depends on the active panel.
	this.removeAll();
	pnlBottom.removeAll();

	// Only panel *activePanel* can be operated with
	JPanel pnlCenter = (JPanel)activePanel;
	if ( !activePanel.alternateNavigationAvailable() ) {
		navigateAlternative = false;
		pnlBottom.add(lblPreface);
		pnlBottom.add(btnViewPreface);
		pnlBottom.add(lblSlash);
		pnlBottom.add(btnEditPreface);
		pnlBottom.add(btnProcessing);
		pnlBottom.add(btnRestart);
		if ( activePanel.exportOfMeasurementAvailable() ) {
			pnlBottom.add(btnExport);
			btnExport.setToolTipText("<html>" + activePanel.getTooltipForExportButton()
					+ ", <b>Ctrl</b>+<b>E</b></html>");
		}
		pnlBottom.add(tfFrameInterval);
		pnlBottom.add(lblFrameIntervalUnits);
		pnlBottom.add(pnlNavigator);		
		pnlBottom.add(lblToGroupNumber);
		pnlBottom.add(tfToDataGroup);
		pnlBottom.add(lblNoOfDataGroups);
	}
	else {
		navigateAlternative = ckbNavigateAlt.isSelected();
		setNavigateLabelFromChild();
		pnlBottom.add(lblPreface);
		pnlBottom.add(btnViewPreface);
		pnlBottom.add(lblSlash);
		pnlBottom.add(btnEditPreface);
		pnlBottom.add(btnProcessing);
		pnlBottom.add(btnRestart);
		if ( activePanel.exportOfMeasurementAvailable() ) {
			pnlBottom.add(btnExport);
			btnExport.setToolTipText("<html>" + activePanel.getTooltipForExportButton()
					+ ", <b>Ctrl</b>+<b>E</b></html>");
		}
		pnlBottom.add(tfFrameInterval);
		pnlBottom.add(lblFrameIntervalUnits);
		pnlBottom.add(pnlNavigator);		
		pnlBottom.add(ckbNavigateAlt);
		pnlBottom.add(lblToGroupNumber);
		pnlBottom.add(tfToDataGroup);
		pnlBottom.add(lblNoOfDataGroups);
	}
	this.add(pnlCenter, BorderLayout.CENTER);
	this.add(pnlBottom, BorderLayout.SOUTH);

	revalidate();
	repaint();
}

// Controls related to preface, program and data processing steps
// switch between these settings:
// setPrefaceModificationEnabled(true), setPrefaceModificationEnabled(false), and
// in a special case setPrefaceModificationEnabled(false, true).
private transient boolean prefaceModificationEnabled;

private void setPrefaceModificationEnabled(boolean enable) {
	setPrefaceModificationEnabled(enable, false);
}

private void setPrefaceModificationEnabled(boolean enable, boolean force) {
	// The force flag reapplies the settings even when the state is unchanged. The constructor
	// needs it because the field starts false.
	if ( prefaceModificationEnabled != enable || force ) {
		if ( enable ) {
			lblPreface.setVisible(true);
			lblSlash.setVisible(true);
			btnEditPreface.setVisible(true);
			btnViewPreface.setText(C.emphasizeChar_cu("View", 'V'));
			btnViewPreface.setToolTipText("<html>View Preface, <b>Ctrl</b>+<b>V</b></html>");
			btnProcessing.setVisible(false);
		}
		else {
			lblPreface.setVisible(false);
			lblSlash.setVisible(false);
			btnEditPreface.setVisible(false);
			btnViewPreface.setText(C.emphasizeChar_cu("Preface", 'P'));
			btnViewPreface.setToolTipText("<html>View Preface, <b>Ctrl</b>+<b>P</b></html>");
			btnProcessing.setVisible(true);	
		}
		prefaceModificationEnabled = enable;
	}
}

// Destroy and restart processor with new parameters.
// Used when processing steps or the preface are changed, and on restart
private void restartProcessor(UniPreface preface) {
	// The old processor is interrupted and polled until dead before any buffers or the reader are
	// reused, because it writes into them from its own thread.
	if ( processor != null ) {
		processor.interrupt();
		// This is a busy wait in 50 ms steps with no timeout, so a processor that ignores
		// interrupts blocks this caller.
		try { while ( processor.isAlive() ) Thread.sleep(50); }
		catch ( InterruptedException ex ) {
			Util.showWarn("GroupDataPanel: attempt to interrupt");
		}
if ( DebugParam.debug || ( DebugParam.verboseLevel == 5 ) )
	Util.showMsg("Process " + processor.getName() + " died");
		processor = null;
	}
	composeDataPanel();
	if ( reader != null ) {
		// Position the reader back to the segment already seen and start a new processor
		if ( prevDirForward ) {
			// Same repositioning as in prev(). After forward reading the reader stands one segment
			// past the shown one unless it is in the last segment. The unconditional skip then
			// returns to the shown segment's start.
			if ( !insideLastDataSegment ) reader.skipBackOnMultiple(inputNumber);
			reader.skipBackOnMultiple(inputNumber);
		}
		else {
			// After backward navigation a segment is re-read only if it was completely produced
			// (outputSoFar == outputNumber). This decides whether one or two segments must be
			// skipped back.
			if ( outputSoFar == outputNumber )
				reader.skipBackOnMultiple(inputNumber);
			reader.skipBackOnMultiple(inputNumber);
		}
		startProcessor(preface, false);
	}
}

// Button "Processing ..."
private void btnProcessing_actionPerformed(ActionEvent e) {
	
	// The dialog is built once per panel from the operation code at first use. Later files reuse
	// it, with only the processing and applied steps updated.
	if ( optionsDialog == null ) {
		OperationDPs operationDPs = AllProcSteps.getOperationDPs(operationCode);
		int numberOfOptionalSteps = operationDPs.getNumberOfOptionalSteps();
		boolean optionalProcStepSwitches[] = new boolean[numberOfOptionalSteps];
		for ( int i = 0; i < optionalProcStepSwitches.length; ++i )
			optionalProcStepSwitches[i] = true; // Initially all optional processing steps are ON

		// Get greatest data processing that can be produced by the current operation
		int dpIndexOfLargestBranch = operationDPs.getDPIndexOfGreatest(dataProcessing.getDPIndex());
		DataProcessing dpOfLargestBranch
			= new DataProcessing("temp", "temp", operationCode, dpIndexOfLargestBranch, optionalProcStepSwitches);
		// Get data processing that can be produced with the constraint of root grouping steps
		int dpIndexOfLargestGroupDisplayableBranch
			= dataProcessing.getDPIndexOfLimitedGroupDisplayableExtent(0);
		String name = operationDPs.getNameByDPIndex(dpIndexOfLargestGroupDisplayableBranch);
		DataProcessing dpOfLargestGroupDisplayableBranch =
			new DataProcessing(name, name, operationCode, dpIndexOfLargestGroupDisplayableBranch,
					   optionalProcStepSwitches);
		optionsDialog = new DataProcessingEditorDialog(cp, "Data processing options", dpOfLargestBranch,
				dpOfLargestGroupDisplayableBranch.getIdentOfTheLastStep());
	}
	
	optionsDialog.setDataProcessing(dataProcessing);
		
	if ( data != null ) {
		int appliaedProcSteps[] = data.getPreface().getAppliedProcSteps();
		int indexOfProcStepAppliedSoFar = data.getPreface().getIndexOfProcStepAppliedSoFar();
		// A negative applied-so-far index means the preface and program disagree, which is treated
		// as fatal.
		if ( indexOfProcStepAppliedSoFar < 0 )
			throw new RuntimeException("processing steps allpied " + appliaedProcSteps
					+ " is inconsistent with processing steps in program " + 
						dataProcessing.getOperatorIdentsWithoutNoOp());
		optionsDialog.setProcStepsAppliedSoFar(appliaedProcSteps);
	}
	else optionsDialog.setProcStepsAppliedSoFar(new int[] // Just in case
			{ Const.getPsCodeRaw() });
				
	optionsDialog.requestFocus();
	optionsDialog.setVisible(true);
	
	// The processor is restarted only when the user accepted a real change, and restartProcessor
	// keeps the current position.
	if ( optionsDialog.isAccepted() && optionsDialog.isChanged() ) {
		dataProcessing = optionsDialog.getDataProcessing();
		setActiveDataTypeName(operationCode, dataProcessing.getIdentOfTheLastStep());
		setPanel(); // *activePanel* can change
		restartProcessor(null);
	}
}
private void btnProcessing_keyTyped(KeyEvent e) {
	if ( e.getKeyChar() == '\n' ) btnProcessing_actionPerformed(null);
}

private void btnRestart_actionPerformed(ActionEvent e) {
	// editedPreface is null before any edit, in which case the reader's own preface is reused.
	restartProcessor(editedPreface);
}
private void btnRestart_keyTyped(KeyEvent e) {
	if ( e.getKeyChar() == '\n' ) btnRestart_actionPerformed(null);
}

private void btnExport_actionPerformed(ActionEvent e) {
	activePanel.exportMeasurement(filename, dataProcessing);
}
private void btnExport_keyTyped(KeyEvent e) {
	if ( e.getKeyChar() == '\n' ) btnExport_actionPerformed(null);
}

private void tfFrameInterval_actionPerformed(ActionEvent e) {
	tfFrameInterval_focusLost(null);
}
private void tfFrameInterval_focusGained(FocusEvent e) {
	// A non-numeric text here throws, because the PosIntegerField is expected to hold digits.
	millisecPerFrame = Integer.parseInt(tfFrameInterval.getText());
}
/**
 * An invalid entry restores the last good value. A running play thread gets the new interval at
 * once.
 */
private void tfFrameInterval_focusLost(FocusEvent e) {
	try {
		millisecPerFrame = Integer.parseInt(tfFrameInterval.getText());
		PlayThread tmpPlayThread = playThread;
		// The play thread is read into a local once, because waitUntilPlayThreadFinished can null
		// the field from another thread.
		if ( playMode )
			// Set the field in playThread used to pause dring playing
			tmpPlayThread.setMillisecPerFrame(millisecPerFrame);
	}
	catch ( NumberFormatException ex ) {
		tfFrameInterval.setText(millisecPerFrame + "");
	}
}

// Viewing preface
private void btnViewPreface_actionPerformed(ActionEvent e) {
	if ( processedData == null ) return;
	if ( readonlyPrefaceFrame == null ) readonlyPrefaceFrame = new PrefaceFrame(false);
	readonlyPrefaceFrame.setPreface(processedData.getPreface().getUniPreface(), originalGlobalParams);
	readonlyPrefaceFrame.setVisible(true);
	readonlyPrefaceFrame.setState(Frame.NORMAL);
}

// Edit preface.
private transient UniPreface editedPreface;
private void btnEditPreface_actionPerformed(ActionEvent e) {
	if ( data == null ) return;
	if ( editablePrefaceFrame == null ) {
		editablePrefaceFrame = new PrefaceFrame(true, false);
		editablePrefaceFrame.addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {}
			public void componentMoved(ComponentEvent e) {}
			public void componentShown(ComponentEvent e) {}
			public void componentHidden(ComponentEvent e) {
				prefaceFrameClosed();
			}
		});
	}
	// A clone is edited, so cancelling leaves the measurement's preface unchanged. The clone
	// survives closing the frame until the file is closed, so reopening continues the edit.
	if ( editedPreface == null ) {
		// Clone a preface to freely edit it, and use the mother preface as a backup
		editedPreface = (UniPreface)data.getPreface().getUniPreface().clone();
		editablePrefaceFrame.setPreface(editedPreface, originalGlobalParams);
		editablePrefaceFrame.setLegalDPs(legalDPIndexes);
	}
	editablePrefaceFrame.setVisible(true);
	editablePrefaceFrame.setState(Frame.NORMAL);
}

/**
 * Fires on hide. Only an accepted edit applies the new program and restarts processing.
 */
private void prefaceFrameClosed() {
	if ( editablePrefaceFrame.isAccepted() ) {
		// Restart processor, positioning at the already seen segment
		dataProcessing = editedPreface.getProgram().getAllDataProcessing();
		setActiveDataTypeName(operationCode, dataProcessing.getIdentOfTheLastStep());
		setPanel(); // *activePanel* can change
		restartProcessor(editedPreface);
	}
}

private void btnViewPreface_keyTyped(KeyEvent e) {
	if ( e.getKeyChar() == '\n' ) btnViewPreface_actionPerformed(null);
}
private void btnEditPreface_keyTyped(KeyEvent e) {
	if ( e.getKeyChar() == '\n' ) btnEditPreface_actionPerformed(null);
}

//-----------------------------------Class methods---------------------------------------

public BrowseGroupDataPanel(IxreDor_ControlPar<S> cp) {
	
    this.cp = cp;
    clnCP = cp.getClnCP();
	
	for ( int i = 0; i < Const.getNumberOfOperations(); ++i )
		if ( AllProcSteps.getOpProduceData(i) )
			dataProcessingOptions[i] = new DataProcessingOptions(i);
	
	groupDataPanels = AppSpecificForge.createGroupDataPanels();
	groupDataTypeNames = AppSpecificForge.getGroupDataTypeNames();

	for ( DataPanelInterface dataPanel : groupDataPanels) {
			dataPanel.addPresentationChangedListener(presentationChangedListener);
			dataPanel.addDataChangedListener(dataChangedListener);
	}
	setInitialDataTypeAndPanel();

	pnlNavigator.setExecutor(this);
	pnlNavigator.setLayout(0);
	pnlNavigator.setBorderEnabled(false);
	pnlNavigator.setKeyModifiers(InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
	
	cf = new JFileChooser();
	cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
	cf.setMultiSelectionEnabled(false);

	setVisible(false);

	guiInit();
	// Forced, so that the hidden-edit layout is applied even though the flag already reads false.
	setPrefaceModificationEnabled(false, true);

	
}

public String getPanelName() {
	return "Group Data";
}

//------------------------------- Restore and close ---------------------------------------

protected void finalize() throws Throwable {
	if ( DebugParam.debug && getClass().getName().equals(BrowseGroupDataPanel.class.getName()) )
		Util.showMsg(getClass().getName() + " --> GC");
	super.finalize();
}

/**
 * A null argument only hides the panel and keeps the current file. A non-null argument must be a
 * UMSReader and replaces all state. If no processor can be started the file is closed again and
 * stays closed.
 */
public synchronized void setData(Object data) {
	setVisible(data != null);
	if ( data != null ) {  // *null* allows (re)setting the same file
		closeAll();
		reader = (UMSReader)data;
		numberOfDataGroupsInMeasurement = reader.getNumberOfDataGroups();
		
		UniPreface preface = reader.getPreface().getUniPreface();
		operationCode = preface.getProgram().getOperationCode();
		if ( MAINTAIN_PROC_PARAMS_IN_PREFACE )
			originalGlobalParams = preface.getGlobalParams();
		// Initialize values that *startProcessor* expects on the first call
		prevDirForward = true;
		// startProcessor reads one record and steps back a segment. The reader must therefore
		// start at the beginning with the forward direction set.
		reader.setPositionAtTheBeginning();
		if ( !startProcessor(null, true) ) {
			closeAll();
			return;
		}
		dataOpened(); 
	}
}

//------------------------------Closing files------------------------------------

private void closeAll() {
	close();
	editedPreface = null;
	if ( editablePrefaceFrame != null ) editablePrefaceFrame.dispose();
}

public void close() {
	if ( reader != null ) {
		// A processor may happen to be not yet initialized
		if ( processor != null ) {
			processor.interrupt();
			try { while ( processor.isAlive() ) Thread.sleep(50); }
			catch ( InterruptedException ex ) {
				Util.showWarn("GroupDataPanel: attempt to interrupt");
			}
			processor = null;
		}
		reader.close();
		reader = null;
		// The panel is cleared only while a reader is open, because activePanel exists from
		// construction.
		activePanel.setData(null, false); // Close all frames, reseting their titles
		activePanel.getImage().repaint();
	}
	dataClosed();
	data = null;
}

//-------------------------------Data processor--------------------------------------------

private boolean startProcessor(UniPreface preface, boolean newMeasurement) {
	
	// A given preface only contributes its program, which is installed in the reader's preface.
	// Otherwise the reader's own preface is used unchanged.
	if ( preface != null )
		reader.getPreface().getUniPreface().putProgram(preface.getProgram());
	else preface = reader.getPreface().getUniPreface();
	
	// Get the program and data processing from *reader*
	int indexOfProcStepAppliedSoFar = preface.getIndexOfProcStepAppliedSoFar();
	if ( newMeasurement ) {
		AbstractProgram program = preface.getProgram();
	
		OperationDPs operationDPs = AllProcSteps.getOperationDPs(program.getOperationCode());
		DataProcessing dp;
		if ( Const.getDataProcessingDrivenByProgram() ) {
			dp = (DataProcessing)program.getAllDataProcessing().clone();
		}
		else dp = dataProcessingOptions[operationCode].getDataProcessing();
	
		// Find greater available DP tree with the constraint of previously applied root steps
		int dpIndex = dp.getDPIndexOfLimitedGroupDisplayableExtent(indexOfProcStepAppliedSoFar);
		// A negative index means the already applied steps exceed what any group display can show.
		// The measurement is rejected and the caller closes it.
		if ( dpIndex < 0 ) {
			new MessageWindow("This data already processed far than this display can show", 3).setVisible(true);
			return false;
		}
		// Identify legal DPs for the current measurement with consideration of data that was processed
		// before the preface was inserted and was not counted in the preface
		int[] steps = preface.getAppliedProcSteps();
		// Applied steps are prefixed with the raw step code, so index 0 means no processing. The
		// applied-so-far index then selects directly from this extended array.
		int[] appliedSteps = new int[steps.length + 1];
		appliedSteps[0] = Const.getPsCodeRaw();
		System.arraycopy(steps, 0, appliedSteps, 1, steps.length);
		legalDPIndexes =
			operationDPs.getDPIndexesOfGroupDisplayable(appliedSteps[indexOfProcStepAppliedSoFar]);
		// Enable preface modification only if the program can be modified
		// and the applied processing differs from the possible maximum
		if ( program.isEditableInPreface() ) {
			DataProcessing appliedDP = operationDPs.getDataProcessing(appliedSteps);
			DataProcessing greatestDP = appliedDP.getTheGreatestDP();
			// Editing is offered only if the program is editable in the preface and further
			// processing beyond the applied steps is still possible.
			if ( greatestDP.diff(appliedDP, true).length == 0 &&
			     appliedDP.getIdentOfTheLastStep() == greatestDP.getIdentOfTheLastStep() )
				setPrefaceModificationEnabled(false);
			else setPrefaceModificationEnabled(true);
		}
		else setPrefaceModificationEnabled(false);

		dataProcessing = dp;
		dp = new DataProcessing("tmp", "tmp", program.getOperationCode(), dpIndex);
	// The current processing is narrowed to the displayable extent only when it begins with the
	// same steps. Otherwise its own index is kept.
	if ( dataProcessing.getDPIndex() != dpIndex )
		if ( dataProcessing.startsWith(dp, true) )
			dataProcessing.putDPIndex(dpIndex);
	}

	// Create new data processor
	processor = AppSpecificForge.getScienceDataProcessor(operationCode, this, this);
	// Name the data processor
	processor.setName(PROCESS_NAME + getNextProcessorNumber());
	// Global processing parameters
	GenGlobalProcessingParameters globalParams
			= (GenGlobalProcessingParameters)clnCP.getOfflineGlobalProcessingParameters().clone();
	preface.setGlobalParamsForOffline(globalParams);
	if ( !newMeasurement ) {  // Scrap needless changes of processing parameters
		if ( readonlyPrefaceFrame != null ) readonlyPrefaceFrame.resetGlobalParams();
		if ( editablePrefaceFrame != null ) editablePrefaceFrame.resetGlobalParams();
	}

	// MeasWriterParams
	MeasWriterParams writerParams = clnCP.getMeasWriterParams();
	MessageForDataProcessor msg = new MessageForDataProcessor(
		(AbstractProgram)preface.getOperation(),
		dataProcessing,
		preface.getAppliedProcSteps(),
		false, globalParams, writerParams,
		true);

	processor.setDataProcessing(msg);
	processor.setDataProductCallerForcibleRule(2);
	processor.acceptNewDataProcessing();

	setActiveDataTypeName(operationCode, dataProcessing.getIdentOfTheLastStep());
	setPanel(); // *activePanel* can change
	composeDataPanel();

	// This first read is used only to measure segment sizes, and the reader is stepped back a full
	// segment below. A null result means an empty measurement, so the processor is dropped and
	// false is returned.
	data = reader.readNext(); // Read the first record
	if ( data == null ) {
		processor = null;
		return false;
	}
	// Compute static parameters of the processor
	int tmp[] = processor.getReduction(data.getPreface().getUniPreface());
	reduction = tmp[0]; // Reduction per input data group
	multiplication = tmp[1]; // Multiplication per input data groups
	 
	// Compute input number and output number
	inputNumber = processor.getAccumulated(data.getPreface().getUniPreface());
	reader.skipBackOnMultiple(inputNumber);
if ( DebugParam.debug || ( DebugParam.verboseLevel == 5 ) )
	Util.showMsg("inputNumber = " + inputNumber + ", reduction = " + reduction
			+ ", multiplication = " + multiplication);
	// Output groups per segment scale the input segment by multiplication over reduction. For
	// example, inputNumber 4, multiplication 1 and reduction 2 give outputNumber (4 * 1) / 2 = 2.
	// Integer division truncates, so a product not divisible by reduction loses the remainder.
	outputNumber = (inputNumber * multiplication) / reduction;
	// Only whole input segments count, and a partial tail is dropped. For example, 10 input groups
	// with inputNumber 4 give (10 / 4) * 2 = 4 output groups when outputNumber is 2.
	numberOfOutputDataGroups = (numberOfDataGroupsInMeasurement / inputNumber) * outputNumber;
	// Reader positions start at 1, so this is the position just past the last whole segment. With
	// 10 groups and inputNumber 4 it is 4 * 2 + 1 = 9, and groups 9 and 10 are never fed to the
	// processor.
	eofPosition = inputNumber * (numberOfDataGroupsInMeasurement / inputNumber) + 1;
	outputDataBuffer = new GeneralDataGroup[outputNumber];
	outputDataFlags = new boolean[outputNumber];
	bof = false;
	eof = false;
	insideFirstDataSegment = false;
	insideLastDataSegment = false;
	outputSoFar = outputNumber;
	numberOfRecordsAheadInOutputDataBuffer.clear();
	outputDataBufferFreeSpace.clear();
	startProcessor = true;
	processorStarted.clear();
	
	prevRecNo = 0;
	tfToDataGroup.setText(prevRecNo + "");
	lblNoOfDataGroups.setText(" out of " + numberOfOutputDataGroups);
	
	// Alternate navigation is suspended for the initial next() or prev() below, so that these move
	// over output groups and not within the panel.
	boolean saveAltNavigationMode = navigateAlternative;
	navigateAlternative = false;
	
	processor.start(); // This is the main point
	// The direction is kept across restarts. A backward restart fills the buffer and shows its
	// last group instead of the first.
	if ( prevDirForward ) {
		nextInBuffer = outputNumber;
		next();
	}
	else {
		nextInBuffer = 0;
		changedProcess = true;
		processingChanged = true;
		prev();
	}
	navigateAlternative = saveAltNavigationMode;
	
	setRecordChangedEnablings();

	return true;
}
	
//------------------------------- Restore and close ---------------------------------------

public void cleanup() {
	close();
	if ( readonlyPrefaceFrame != null ) {
		readonlyPrefaceFrame.cleanup();
		readonlyPrefaceFrame.dispose();
		readonlyPrefaceFrame = null;
	}
	if ( editablePrefaceFrame != null ) {
		editablePrefaceFrame.cleanup();
		editablePrefaceFrame.dispose();
		editablePrefaceFrame = null;
	}
	// Release all data panels
	this.removeAll();
	for (int i = 0; i < groupDataPanels.length; i++)
		groupDataPanels[i].cleanup();
}

//---------------------------------------------------------------------------------------

private void dataOpened() {
	for (int i = 0; i < groupDataPanels.length; i++)
		groupDataPanels[i].dataOpened();
	btnProcessing.setEnabled(!AllProcSteps.getOperationDPs(operationCode).isEmpty());
	btnViewPreface.setEnabled(true);
	btnEditPreface.setEnabled(true);
	btnRestart.setEnabled(true);
	btnExport.setEnabled(true);
	pnlNavigator.setEnable(true);
	ckbNavigateAlt.setEnabled(true);
	lblToGroupNumber.setEnabled(true);
	tfToDataGroup.setEnabled(true);
	lblNoOfDataGroups.setEnabled(true);
}

private void dataClosed() {
	for (int i = 0; i < groupDataPanels.length; i++)
		groupDataPanels[i].dataClosed();
	btnProcessing.setEnabled(false);
	btnViewPreface.setEnabled(false);
	btnEditPreface.setEnabled(false);
	btnRestart.setEnabled(false);
	btnExport.setEnabled(false);
	lblToGroupNumber.setEnabled(false);
	tfToDataGroup.setEnabled(false);
	lblNoOfDataGroups.setEnabled(false);
	pnlNavigator.setEnable(false);
	ckbNavigateAlt.setEnabled(false);
	if ( readonlyPrefaceFrame != null ) readonlyPrefaceFrame.dispose();
	if ( editablePrefaceFrame != null ) editablePrefaceFrame.dispose();
}

// In all mounted panels. Might be needed e.g. after scrolling in the main frame
public void setRepaintAll() {
	for (int i = 0; i < groupDataPanels.length; i++)
		groupDataPanels[i].setRepaintAll();
}

//---------------------------------Navigation----------------------------------------

private void ckbNavigateAlt_actionPerformed(ActionEvent e) {
	navigateAlternative = ckbNavigateAlt.isSelected();
	setRecordChangedEnablings();
}
	
/**
 * The field is validated first, so the jump always gets a number in range unless the field is
 * empty of valid text.
 */
private void tfRecNo_actionPerformed(ActionEvent e) {
	tfRecNo_focusLost(null);
	gotoOutputDataGroup(Integer.parseInt(tfToDataGroup.getText()));
}

private void tfRecNo_focusGained(FocusEvent e) {
	prevRecNo = Integer.parseInt(tfToDataGroup.getText());
}
/**
 * Accepted numbers are 0 to numberOfOutputDataGroups - 1, and any other value reverts to the
 * previous one.
 */
private void tfRecNo_focusLost(FocusEvent e) {
	try {		
		int recNo = Integer.parseInt(tfToDataGroup.getText());
		if ( recNo < 0 || recNo >= numberOfOutputDataGroups ) throw new NumberFormatException();
		prevRecNo = recNo;
		tfToDataGroup.setText(prevRecNo+"");
	}
	catch (NumberFormatException ex) {
		tfToDataGroup.setText(prevRecNo+""); 
	}	
}

private void setRecordChangedEnablings() {
	// While playing, the play thread sets the navigator state itself.
	if ( playMode ) return; // Disable all enablings since they will be set in thread
	// Enable or diable rewind/forward buttons
	pnlNavigator.setFirstEnabled(!isFirst());
	pnlNavigator.setPrevEnabled(!isFirst());
	pnlNavigator.setLastEnabled(!isLast());
	pnlNavigator.setNextEnabled(!isLast());
	pnlNavigator.setStopEnabled(false);
	// The following is not in a playMode
	pnlNavigator.setPlayEnabled(!isLast());
}

// Set when the last input segment has been read
private boolean lastSegmentOnInput = false;
public AbstractData getAbstractData() {
	if ( reader == null ) return null;
	// Position 1 means this read starts the measurement, so the segment now being built is the
	// first one.
	if ( reader.getPos() == 1 ) {
		bof = true;
	}
	reader.getPos();
	AbstractDataGroup data = (AbstractDataGroup)reader.readNext();
	// Once the reader reaches eofPosition, no further whole segment exists. notEOF is cleared so
	// the processor blocks after finishing this segment, and otherwise it is posted so a parked
	// processor continues.
	if ( reader.getPos() >= eofPosition ) {
		lastSegmentOnInput = true;
		notEOF.clear();
	}
	// Input data not yet exhausted
	else notEOF.post();
	return data;
}

// This method is called by the thread processing input data records.
public boolean putAbstractData(Object data, boolean processingChanged)
		throws InterruptedException {
	boolean lastGroupInOutputSegment = false;
	// The first call after a (re)start releases the UI thread, which waits in next() or prev()
	// until the processor has produced output.
	if ( startProcessor ) processorStarted.post();

	try {
		// Blocks until the user side frees buffer space with set(outputNumber). The processor
		// thread therefore never overwrites a segment the user is still viewing.
		outputDataBufferFreeSpace.pend(0);
		outputDataBuffer[outputSoFar] = (GeneralDataGroup)data;
		outputDataFlags[outputSoFar] = processingChanged;
		if ( outputSoFar == outputNumber - 1 ) lastGroupInOutputSegment = true;
		// eof is raised only when the first group of an output segment arrives after the reader
		// reached eofPosition. That means the whole segment being filled now is the last one.
		if ( lastSegmentOnInput && outputSoFar == 0 ) { eof = true; lastSegmentOnInput = false; }
		++outputSoFar;
		numberOfRecordsAheadInOutputDataBuffer.post();
		// After delivering the final group of the last segment, the processor parks here on notEOF
		// until getAbstractData posts it again after a repositioning.
		if ( eof && lastGroupInOutputSegment ) notEOF.pend(0);
	} // processor.interrupt() has been executed
	catch (InterruptedException e) {
		if ( suspensionRequest ) {
			processor.suspendProcessor();
			processorSuspended.post();
			suspensionRequest = false;
			return false; // Interrupted output operation has failed
		}
		else throw new InterruptedException();
	}
	return true;
}

public void first() {
	if ( reader == null ) return;
	
	if ( navigateAlternative ) {
		activePanel.first();
		setRecordChangedEnablings();
		return;
	}
	
	gotoOutputDataGroup(0);
}

private void gotoOutputDataGroup(long outputDataGroupNo) {
	if ( reader == null ) return;
	
	// Valid numbers are 0 to numberOfOutputDataGroups - 1, and anything else throws. The processor
	// is suspended, reset and resumed at the segment start so that stale buffered output is
	// discarded.
	if ( outputDataGroupNo >= 0 && outputDataGroupNo < numberOfOutputDataGroups ) {
		suspensionRequest = true;
		// The semaphore is cleared before the interrupt so that a stale post cannot release the
		// wait early.
		processorSuspended.clear();
		processor.interrupt(); // Interrupts 'get' methods
		// Maps an output group to the 1-based input position of the segment that produces it. With
		// outputNumber 2 and inputNumber 4, output group 5 lies in segment 2 and starts at input 2
		// * 4 + 1 = 9.
		long inputGroupNo = (outputDataGroupNo / outputNumber) * inputNumber + 1;
		// This is the 1-based index of the target within its output segment, so output group 5 is
		// element 5 % 2 + 1 = 2. The loop below skips the first index - 1 groups without showing
		// them.
		long outputNoInSegment = outputDataGroupNo % outputNumber + 1;
		try { processorSuspended.pend(); }
		catch ( InterruptedException e ) {
			Util.showError("There was an attempt to interrupt LookDataPanel process");
		}
		// Operator state is reset because the input jumps and accumulated state from the old
		// position must not leak into the new segment.
		processor.initOperators();
		reader.setPos(inputGroupNo);
		bof = false;
		eof = false;
		insideFirstDataSegment = false;
		insideLastDataSegment = false;
		outputSoFar = outputNumber;
		numberOfRecordsAheadInOutputDataBuffer.clear();
		outputDataBufferFreeSpace.clear();
		startProcessor = true;
		processorStarted.clear();
		processor.resumeProcessor();
		prevDirForward = true;
		nextInBuffer = outputNumber;
		// Passing true skips drawing, so intermediate groups are consumed without updating the
		// active panel.
		for (int i = 0; i < outputNoInSegment - 1; ++i) next(true); // Skip *outputNoInSegment* - 1 groups
		next();
		// In the first input segment the flag is set, and for group 0 the forward step is undone
		// once so the flags match the start of the measurement. With insideFirstDataSegment set,
		// prev() returns without shifting the buffer.
		if ( inputGroupNo == 1 ) {
			insideFirstDataSegment = true;
			if ( outputDataGroupNo == 0 ) prev(true);
		}
		setRecordChangedEnablings();		
	}
	else throw new IllegalArgumentException("LookDataPanel.gotoOutputDataGpoup: Illegal *ouputDataGroupNo*, "
			+ outputDataGroupNo);
}

public void prev() { prev(false); }

private void prev(boolean doNotShow) {
	
	if ( reader == null ) return;
	
	if ( navigateAlternative ) {
		activePanel.prev();
		setRecordChangedEnablings();
		return;
	}
	
	// The buffer index runs one ahead of the shown group when moving forward. On a change of
	// direction it is stepped back once so that the decrement below yields the group before the
	// shown one.
	if ( prevDirForward ) --nextInBuffer;
	// *nextInBuffer* is by 1 ahead of the group shown to the user
	if ( nextInBuffer == 0 ) {
		// Beginning of buffer reached---time to arrange a buffer shift
		if ( startProcessor ) {
			try { processorStarted.pend(); }
			catch ( InterruptedException e ) {Util.showError("There was an attempt to interrupt LookDataPanel process");}
			startProcessor = false;
		}
		// At the start of the first segment there is nothing earlier to re-process. The direction
		// flag still flips, so a following next() re-advances the index correctly.
		if ( insideFirstDataSegment ) { prevDirForward = false; setRecordChangedEnablings(); return; }
		
		// changedProcess is set only by startProcessor in the backward direction. In that case the
		// new processor is already positioned and running, so the suspend and reposition step is
		// skipped once.
		if ( !changedProcess ) {
			suspensionRequest = true;
			processorSuspended.clear();
			processor.interrupt(); // Interrupts 'get' methods
			try { processorSuspended.pend(); }
			catch ( InterruptedException e ) {
				Util.showError("There was an attempt to interrupt LookDataPanel process");
			}
			processor.initOperators();
			// The reader is already past the segment in the buffer, and when that segment was
			// fully produced it may be a further segment ahead. The extra skip undoes that
			// read-ahead, except in the last segment, where nothing further was read.
			if ( outputSoFar == outputNumber && !insideLastDataSegment )
				reader.skipBackOnMultiple(inputNumber); // Again ...
			reader.skipBackOnMultiple(inputNumber); // From the last read block
			reader.skipBackOnMultiple(inputNumber); // From the previous block
		}

		nextInBuffer = outputNumber;
		// The semaphore starts at -outputNumber + 1, so the pend below returns only after the
		// processor has posted all outputNumber groups of the earlier segment. This prevents
		// reading the buffer backwards before it is full.
		numberOfRecordsAheadInOutputDataBuffer.set(-outputNumber + 1);
		outputSoFar = 0;
		eof = false;
		insideLastDataSegment = false;
		outputDataBufferFreeSpace.set(outputNumber);
		if ( !changedProcess ) processor.resumeProcessor();
		changedProcess = false;
		try { numberOfRecordsAheadInOutputDataBuffer.pend(0); }
		catch ( InterruptedException e ) {
			Util.showError("There was an attempt to interrupt LookDataPanel process");
		}
	} else numberOfRecordsAheadInOutputDataBuffer.post();

	prevDirForward = false;
	--nextInBuffer;
	processedData = outputDataBuffer[nextInBuffer];
	// The changed flag is sticky until the panel has displayed a group. A group skipped with
	// doNotShow still forces a full redraw of the next shown one.
	if ( !processingChanged ) processingChanged = outputDataFlags[nextInBuffer];
	// The first-segment flag is set only once the last buffered group is reached backwards while
	// bof is true. bof is set by getAbstractData when the reader is at position 1.
	if ( nextInBuffer == outputNumber - 1 && bof) insideFirstDataSegment = true;
	setRecordChangedEnablings(); 

	if ( processedData != null ) {
		if ( !doNotShow ) {
			activePanel.setData(processedData, processingChanged);
			processingChanged = false;
		}
	}
	else closeAll();
}

public void next() { next(false); }

private void next(boolean doNotShow) {
	
	if ( reader == null ) return;
	
	if ( navigateAlternative ) {
		activePanel.next();
		setRecordChangedEnablings();
		return;
	}
	
	// This mirrors prev(). After backward moves the index equals the shown group, so it is
	// advanced once before reading the following group.
	if ( !prevDirForward ) { nextInBuffer++; prevDirForward = true; }
	if ( nextInBuffer == outputNumber ) {
		// End of buffer reached---time to arrange a buffer shift
		if ( startProcessor ) {
			try { processorStarted.pend(); }
			catch ( InterruptedException e ) {Util.showError("There was an attempt to interrupt LookDataPanel process");}
			startProcessor = false;
		}
		if ( insideLastDataSegment ) {
			setRecordChangedEnablings();
			return;
		}
		nextInBuffer = 0;
		numberOfRecordsAheadInOutputDataBuffer.clear();
		outputSoFar = 0;
		bof = false;
		insideFirstDataSegment = false;
		outputDataBufferFreeSpace.set(outputNumber);
	}
	try {
		numberOfRecordsAheadInOutputDataBuffer.pend(0);
		// eof is read after the pend, so it reflects the group the processor just delivered.
		if ( eof ) insideLastDataSegment = true;
		processedData = outputDataBuffer[nextInBuffer];
		if ( !processingChanged ) processingChanged = outputDataFlags[nextInBuffer];
		nextInBuffer++;
		setRecordChangedEnablings();
		if ( processedData != null ) {
			if ( !doNotShow ) {
				activePanel.setData(processedData, processingChanged);
				processingChanged = false;
			}
		} else closeAll(); // To release resources
	}
	catch (InterruptedException e) {
		Util.showError("There was an attempt to interrupt LookDataPanel process");
	}
}

// Go to the last output data group of the measurement
public void last() {
	if ( reader == null ) return;
	
	if ( navigateAlternative ) {
		activePanel.last();
		setRecordChangedEnablings();
		return;
	}
	
	gotoOutputDataGroup(numberOfOutputDataGroups - 1);
}

private boolean isFirst() {
	if ( reader == null ) return true;
	
	if ( navigateAlternative ) {
		return activePanel.isFirst();
	}
	
	// With zero or one output group this is always the first. Otherwise it is the first only at
	// index 0 within the first segment.
	if ( numberOfOutputDataGroups > 1 &&
		 ( !insideFirstDataSegment || nextInBuffer != 0 ) ) return false;
	return true;
}

private boolean isLast() {
	if ( reader == null ) return true;
	
	if ( navigateAlternative ) {
		return activePanel.isLast();
	}
	
	// This is symmetric to isFirst(). The last group is shown when the index equals outputNumber
	// inside the last segment.
	if ( numberOfOutputDataGroups > 1 &&
		 ( !insideLastDataSegment || nextInBuffer != outputNumber ) ) return false;
	return true;
}

//--------------------------------------------------------------------------------

public boolean moveToNextAndDraw() {
	boolean moved = false;
	if ( reader != null && !isLast() ) {
		moved = true;
		next();
	}
	return moved;
}

//----------------------------------Implementation of PlayExecutor------------------------

public void stop() {
	if ( playMode ) stopPlayInternally();
}

// Slave calls
private void stopPlayInternally() { stopPlay(true); }

// Master calls
public void stopPlay() { stopPlay(false); }

synchronized void stopPlay(boolean internalCall) {
	if ( playMode ) {
		// Only an internal stop needs to tell the play thread to end. A master call comes from the
		// play side itself.
		if ( internalCall && playThread != null ) playThread.stopPlay();
		playMode = false;
		waitUntilPlayThreadFinished(internalCall);
	}
}
	
/**
 * Joining the play thread on the calling thread could deadlock when the play thread waits on this
 * panel. The join runs on a helper thread and the controls are re-enabled later on the Swing event
 * thread.
 */
private void waitUntilPlayThreadFinished(boolean internalCall) {
	// Wait until finised in other thread to avoid the deadlock
	boolean intCall = internalCall;
	(new Thread() {
		public void run() {
			if ( intCall && BrowseGroupDataPanel.this.playThread != null ) {
				try { BrowseGroupDataPanel.this.playThread.join(); } catch (InterruptedException ex) {}
			}
			BrowseGroupDataPanel.this.playThread = null;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					BrowseGroupDataPanel.this.setEnableControlsForNotPlayMode();
					BrowseGroupDataPanel.this.setRecordChangedEnablings();
					activePanel.getImage().repaint();
				}
			});
		}
	}).start();
}

public void play() {
	if ( !playMode ) {
		// Disable input of global processing parameters while playing
		setDisableControlsForPlayMode();
		// playMode is set before the play thread is created, so setRecordChangedEnablings stops
		// touching the navigator while the thread starts.
		playMode = true; // It shouldn't be moved into PlayThread since the call to it requires time
		playThread = new PlayThread(this, activePanel.getImage(), millisecPerFrame);
	}
	else this.stop(); // Repeat button push
}

// Disable when starting to play
public void setDisableControlsForPlayMode() {
	btnEditPreface.setEnabled(false);
	btnProcessing.setEnabled(false);
	btnRestart.setEnabled(false);
	btnExport.setEnabled(false);
	lblToGroupNumber.setEnabled(false);
	tfToDataGroup.setEnabled(false);
	lblNoOfDataGroups.setEnabled(false);
	pnlNavigator.setPlayMode(true);
}

// Enable when start button is released
public void setEnableControlsForNotPlayMode() {
	btnEditPreface.setEnabled(true);
	btnProcessing.setEnabled(true);
	btnRestart.setEnabled(true);
	btnExport.setEnabled(true);
	lblToGroupNumber.setEnabled(true);
	tfToDataGroup.setEnabled(true);
	lblNoOfDataGroups.setEnabled(true);
	pnlNavigator.setPlayMode(false);
}

//----------------------------------Implementation of KeyListener-------------------------

public void keyTyped(KeyEvent e) {
	if ( !e.isConsumed() ) pnlNavigator.keyTyped(e);
	if ( !e.isConsumed() && activePanel != null ) activePanel.keyTyped(e);
}

public void keyPressed(KeyEvent e) {
	int keyCode = e.getKeyCode(), modifiers = e.getModifiers();

	switch ( keyCode ) {
	case KeyEvent.VK_E:
		// Modifiers must equal CTRL_MASK exactly, so Ctrl+Shift combinations pass through to the
		// navigator.
		if ( modifiers == KeyEvent.CTRL_MASK ) {
			if ( btnExport.isVisible() && btnExport.isEnabled() )
				btnExport_actionPerformed(null);
			e.consume();
		}
		break;
	case KeyEvent.VK_N:
		if ( modifiers == KeyEvent.CTRL_MASK ) {
			if ( activePanel.alternateNavigationAvailable() ) {
				if ( ckbNavigateAlt.isEnabled() ) {
					ckbNavigateAlt.setSelected(!ckbNavigateAlt.isSelected());
					ckbNavigateAlt_actionPerformed(null);
				}
			}
			e.consume();
		}
		break;
	case KeyEvent.VK_P:
		if ( modifiers == KeyEvent.CTRL_MASK ) {
			// Ctrl+P is honoured only while the button shows "Preface", meaning modification is
			// disabled. Ctrl+V is honoured only while it shows "View".
			if ( btnViewPreface.isVisible() && btnViewPreface.isEnabled() && btnViewPreface.getText().contains("reface") )
				btnViewPreface_actionPerformed(null);
			e.consume();
		}
		break;
	case KeyEvent.VK_T:
		if ( modifiers == KeyEvent.CTRL_MASK ) {
			if ( tfToDataGroup.isEnabled() ) {
				tfToDataGroup.selectAll();
				tfToDataGroup.requestFocus();
			}
			e.consume();
		}
		break;
	case KeyEvent.VK_V:
		if ( modifiers == KeyEvent.CTRL_MASK ) {
			if ( btnViewPreface.isVisible() && btnViewPreface.isEnabled() && btnViewPreface.getText().contains("iew") )
				btnViewPreface_actionPerformed(null);
			e.consume();
		}
		break;
	}
	// Send unprocessed event to the navigator and then to the child
	if ( !e.isConsumed() && activePanel != null ) {
		pnlNavigator.keyPressed(e);
		if ( !e.isConsumed() ) activePanel.keyPressed(e);
	}
}

public void keyReleased(KeyEvent e) {
	if ( !e.isConsumed() && activePanel != null ) activePanel.keyReleased(e);
}

// Image of the active child panel
public AbstractDataImage getImage() {
	return activePanel.getImage();
}

// For multiple data types
//------------------------
private void setInitialDataTypeAndPanel() {
	int index = -1;
	// The suffix includes the leading dot, so a type name matches only on its full simple class
	// name.
	String compStr = DopplerFreqData.class.getName().substring(DopplerFreqData.class.getName().lastIndexOf('.'));
	for (int i = 0; i < groupDataTypeNames.length; i++)
		if (groupDataTypeNames[i].endsWith(compStr)) { index = i; break; }
	// Without a matching type name, activePanel stays null. composeDataPanel in guiInit would then
	// fail.
	if (index >= 0) {
		activePanelIndex = index;
		activePanel = groupDataPanels[index];
		activeDataTypeName = groupDataTypeNames[index];
	}
}

private void setActiveDataTypeName(int operationCode, int processingStepCode) {
	activeDataTypeName =  AppSpecificForge.getDataTypeName(operationCode, processingStepCode);
}

private void setPanel() {
	// The active data type name must be one of groupDataTypeNames, because a failed scan index is
	// used unchecked.
	activePanelIndex = Search.scan(groupDataTypeNames, activeDataTypeName);
	activePanel = groupDataPanels[activePanelIndex];
}

//---------------------------------UniData File Name---------------------------------------

public String getFilename() { return filename; }
public void setFilename(String filename) { this.filename = filename; }

}
