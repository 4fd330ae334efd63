/*
 * Displays an ionogram read from a measurement file chosen by the user, and runs the file through
 * a configurable data-processing chain on a separate processor thread. openFile reads the file's
 * preface, builds a cloned DataProcessing with the optional-step switches taken from the check
 * boxes or an edited program, then starts a ScienceDataProcessor that pulls groups through
 * getAbstractData and pushes results back through putAbstractData, which fills and redraws the
 * image. The reader fr, processor, preface, stopProcessing, prevStartTime_ms and lastFreqIndex are
 * shared between the Swing event thread and the processor thread. Every reopen goes through
 * close() first and then openFile(name, true); preProcessing and afterProcessing hand control
 * changes to the event thread and wait on a semaphore.
 */
package IxreDor.Display;

import General.BinSemaphore;
import General.MessageWindow;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.DataProcessingOptions;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractData;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MessageForDataProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;
import IxreDor.constants.CoarseFreqLaw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Closeable;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * The processor is created with this panel as both producer and consumer: getAbstractData supplies
 * groups from fr, and putAbstractData receives the processed groups.
 */
public class ColdIonogramPanel extends GeneralIonogramPanel  implements
		AbstractColdPanel, DataProducer, DataConsumer, Closeable {
    
    /**
     * Read once; when false the matching check box is never created and stays null, which is why
     * every use of ckbCEqApp and ckbTwinFreqs is guarded by these flags.
     */
    private static final boolean
        MAINTAIN_CEQ = Const.getMaintainChannelEqualizing(),
        MAINTAIN_TWIN_FREQS = Const.getMaintainTwinFreqs();

    /**
     * Prefix of processor thread names; openFile appends a class-wide counter, e.g.
     * DataProcessor_0, then DataProcessor_1.
     */
    private static final String PROCESS_NAME = "DataProcessor_";

    private static int nextProcessorNumber = 0;
    /**
     * Synchronized because the counter is static and shared by all panels, so two panels opening
     * files at once still get distinct numbers.
     */
    private static synchronized int getNextProcessorNumber() {
	return nextProcessorNumber++;
    }

    /**
     * When true, openFile copies the preface's global parameters into originalGlobalParams for the
     * preface frames; otherwise that field keeps whatever value it had, null at first.
     */
    private static final boolean
	MAINTAIN_PROC_PARAMS_IN_PREFACE =
	Const.getMaintainProcParamsInPreface();

    /**
     * A negative PS_CODE_IONOGRAM_CALC makes btnOpenFile_actionPerformed throw before any dialog
     * is shown.
     */
    private static final int
	PS_CODE_IONOGRAM_CALC = Const.getPsCodeIonogramCalc(),
	OP_CODE = Const.getOpCodeSounding(),
	OP_CODE_CEQAPP = Const.getPsCodeChannelEqAppl(),
	OP_CODE_RFIM = Const.getPsCodeRFIM(),
	OP_CODE_TWIN_FREQS = Const.getPsCodeTwinFreqs(),
	DP_INDEX_IONO_CALC = Const.getDPIndexIonogramCalc();
    //
    // Control parameters:
    protected String fileName; // to pass to processor
    /**
     * Starts as a clone of the default processing for OP_CODE; openFile replaces it with a clone
     * of the file program's processing, so the program's own instance is not changed.
     */
    private DataProcessing
        dataProcessing;        // to pass to processor
    private ScienceDataProcessor
        processor;
    private PrefaceFrame
        readonlyPrefaceFrame,
        editablePrefaceFrame;
    /**
     * Global parameters as stored in the file, shown alongside the preface in both preface frames.
     */
    private String[][] originalGlobalParams;
    /**
     * Set by openFile to a one-element array holding DP_INDEX_IONO_CALC and passed to the editable
     * preface frame.
     */
    private int[]
        legalDPIndexes;
    //
    private JFileChooser
        cf; // to open file through Dialog
    private UMSReader
        fr; // to pass to processor and to close
    /**
     * Recorded by openFile and copied by afterProcessing, so that after a run a locked check box
     * stays disabled while the others are enabled again.
     */
    private boolean
        // 'true' when the step has already been applied to the data
        ceqAppDisabled = false,                       
        rfimDisabled = false,
        twinFreqsDisabled = false;
    //
    // For internal use
    protected long
        prevStartTime_ms = Long.MAX_VALUE;
    /**
     * newMeasurement is true between the first group of a measurement and its full redraw;
     * stopProcessing is polled by putAbstractData and by close().
     */
    protected boolean
        newMeasurement,
        stopProcessing = false, // by user pressed 'Stop'
        processingIsWorking = false;
    protected UniPreface
        preface,       // originally read, not null on open
        outputPreface; // preface of the currently displayed data
    /**
     * Upper group number still drawn for a coarse linear frequency law; -1 means no limit.
     */
    protected int
        lastFreqIndex = -1;
    private Border
        borderPnlBottom;
    // Swing objects:
    protected JPanel
        pnlBottom;
    private JLabel
        lblPreface,
        lblSlash;
    private JButton
        btnViewPreface,
        btnEditPreface;
    protected JButton
        btnOpenFile,
        btnCloseFile,
        btnStop;
    protected JCheckBox
        ckbCEqApp,       // if 'true' - channel equalizing step will be applied
        ckbRFIM,         // RFIM
        ckbTwinFreqs;


    /**
     * Does not build the GUI; it clones the default processing for OP_CODE and sets up a chooser
     * that allows only single, plain files.
     */
    public ColdIonogramPanel(Frame f, IxreDor_ControlPar cp) {
	super(cp);
	setParentFrame(f);
	dataProcessing =
	    (DataProcessing)(new
			     DataProcessingOptions(OP_CODE)).getDataProcessing().clone();
	dataProcessing.putDPIndex(DP_INDEX_IONO_CALC);
	cf = new JFileChooser();
	cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
	cf.setMultiSelectionEnabled(false);
    }


    /**
     * Each button gets an action listener and a key listener, so pressing Enter on a focused
     * button does the same as clicking it. View, Edit, Close and Stop start disabled until a file
     * is open; the check boxes start hidden until setPrefaceModificationEnabled(false) shows them.
     */
    protected void guiInit() { // to overload 'guiInit' of 'GeneralIonogramPanel'
	super.guiInit();
	lblPreface = new JLabel("Preface");
	btnViewPreface = new JButton();
	lblSlash = new JLabel("/");
	btnEditPreface = new JButton();
	btnOpenFile = new JButton();
	btnCloseFile = new JButton();
	btnStop = new JButton();
	if(MAINTAIN_CEQ) {
	    ckbCEqApp = new JCheckBox();
	}
	ckbRFIM = new JCheckBox();
	if(MAINTAIN_TWIN_FREQS) {
	    ckbTwinFreqs = new JCheckBox();
	}
	btnViewPreface.setEnabled(false);
	btnViewPreface.setText("view");
	btnViewPreface.setToolTipText("View Preface (including Program)");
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
	btnEditPreface.setText("edit");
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
	btnOpenFile.setText("Open File");
	btnOpenFile.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    btnOpenFile_actionPerformed(e);
		}
	    });
	btnOpenFile.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    btnOpenFile_keyTyped(e);
		}
	    });
	btnCloseFile.setEnabled(false);
	btnCloseFile.setText("Close File");
	btnCloseFile.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    btnCloseFile_actionPerformed(e);
		}
	    });
	btnCloseFile.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    btnCloseFile_keyTyped(e);
		}
	    });
	btnStop.setEnabled(false);
	btnStop.setText("Stop");
	btnStop.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    btnStop_actionPerformed(e);
		}
	    });
	btnStop.addKeyListener(new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
		    btnStop_keyTyped(e);
		}
	    });
	if(MAINTAIN_CEQ) {
	    ckbCEqApp.setVisible(false);
	    ckbCEqApp.setText("apply CEQ  ");
	    ckbCEqApp.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			ckbCEqApp_actionPerformed(e);
		    }
		});
	}
	ckbRFIM.setVisible(false);
	ckbRFIM.setText("apply RFIM  ");
	ckbRFIM.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    ckbRFIM_actionPerformed(e);
		}
	    });
	if(MAINTAIN_TWIN_FREQS) {
	    ckbTwinFreqs.setVisible(false);
	    ckbTwinFreqs.setText("apply Twin Freqs  ");
	    ckbTwinFreqs.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			ckbTwinFreqs_actionPerformed(e);
		    }
		});
	}
	borderPnlBottom =
	    BorderFactory.createBevelBorder(BevelBorder.RAISED);
	pnlBottom = new JPanel();
	pnlBottom.setBorder(borderPnlBottom);
	pnlBottom.add(lblPreface);
	pnlBottom.add(btnViewPreface);
	pnlBottom.add(lblSlash);
	pnlBottom.add(btnEditPreface);
	pnlBottom.add(btnOpenFile);
	pnlBottom.add(btnCloseFile);
	pnlBottom.add(btnStop);
	if(MAINTAIN_CEQ) {
	    pnlBottom.add(ckbCEqApp);
	}
	pnlBottom.add(ckbRFIM);
	if(MAINTAIN_TWIN_FREQS) {
	    pnlBottom.add(ckbTwinFreqs);
	}
	add(pnlBottom, BorderLayout.SOUTH);
    }

    /**
     * Whether the program may be edited in the preface; this decides whether the Edit button or
     * the optional-step check boxes are shown.
     */
    private transient boolean
	prefaceModificationEnabled;
    /**
     * Kept across a reopen with parameterChanged true, so edits survive; cleared by a fresh
     * openFile and by Close File.
     */
    private transient UniPreface
	editedPreface; // Copy of 'preface' to view and edit | preserved between 'Close File' and next 'Open File' 
    private void setPrefaceModificationEnabled(boolean enable) {
	setPrefaceModificationEnabled(enable, false);
    }
    /**
     * Returns early when the state is unchanged, unless force is set, which openFile uses on every
     * open. Enabled shows the Edit controls and hides the check boxes, because optional steps then
     * come from the edited program; disabled does the reverse and relabels the view button
     * "Preface".
     */
    private void setPrefaceModificationEnabled(boolean enable, boolean force) {
	if(prefaceModificationEnabled == enable && (! force)) {
	    return;
	}
	if(enable) {
	    lblPreface.setVisible(true);
	    lblSlash.setVisible(true);
	    btnEditPreface.setVisible(true);
	    btnViewPreface.setText("view");
	    if(MAINTAIN_CEQ) {
		ckbCEqApp.setVisible(false);
	    }
	    ckbRFIM.setVisible(false);
	    if(MAINTAIN_TWIN_FREQS) {
		ckbTwinFreqs.setVisible(false);
	    }
	}
	else {
	    lblPreface.setVisible(false);
	    lblSlash.setVisible(false);
	    btnEditPreface.setVisible(false);
	    btnViewPreface.setText("Preface");
	    if(MAINTAIN_CEQ) {
		ckbCEqApp.setVisible(true);
	    }
	    ckbRFIM.setVisible(true);
	    if(MAINTAIN_TWIN_FREQS) {
		ckbTwinFreqs.setVisible(true);
	    }
	}
	prefaceModificationEnabled = enable;
    }

    /**
     * Shows outputPreface, the preface of the data last drawn, not the one read on open; does
     * nothing until the first group arrives. The frame is created once and then reused.
     */
    private void btnViewPreface_actionPerformed(ActionEvent e) {
	if(outputPreface == null) {
	    return;
	}
	if(readonlyPrefaceFrame == null) {
	    readonlyPrefaceFrame = new PrefaceFrame(false);
	}
	readonlyPrefaceFrame.setPreface(outputPreface,
					originalGlobalParams);
	readonlyPrefaceFrame.setVisible(true);
	readonlyPrefaceFrame.setState(JFrame.NORMAL);
    }
    
    /**
     * The editable frame is created once; hiding it calls prefaceFrameClosed. editedPreface is
     * cloned from preface only when null, so a second Edit shows the earlier edits instead of a
     * fresh copy.
     */
    private void btnEditPreface_actionPerformed(ActionEvent e) {
	if(preface == null || fileName == null) {
	    return;
	}
	if(editablePrefaceFrame == null) {
	    editablePrefaceFrame = new PrefaceFrame(true, false);
	    editablePrefaceFrame.addComponentListener(new ComponentListener() {
		    public void componentResized(ComponentEvent e) {
		    }
		    public void componentMoved(ComponentEvent e) {
		    }
		    public void componentShown(ComponentEvent e) {
		    }
		    public void componentHidden(ComponentEvent e) {
			prefaceFrameClosed();
		    }
		});
	}
	if(editedPreface == null) {
	    editedPreface = (UniPreface)preface.clone();
	    editablePrefaceFrame.setPreface(editedPreface, 
					    originalGlobalParams);
	    editablePrefaceFrame.setLegalDPs(legalDPIndexes);
	}
	editablePrefaceFrame.setVisible(true);
	editablePrefaceFrame.setState(JFrame.NORMAL);
    }

    /**
     * On acceptance the same file is reopened with parameterChanged true, so openFile puts the
     * edited program into the preface; the name is saved first because close() sets fileName to
     * null.
     */
    private void prefaceFrameClosed() {
	if(editablePrefaceFrame.isAccepted()) {
	    String name = fileName;
	    close();
	    if(openFile(name, true)) {
		fileName = name;
	    }
	}
    }

    
    /**
     * Enter typed on the button acts as a click and passes a null event.
     */
    private void btnViewPreface_keyTyped(KeyEvent e) {
	if(e.getKeyChar() == '\n') {
	    btnViewPreface_actionPerformed(null);
	}
    }

    private void btnEditPreface_keyTyped(KeyEvent e) {
	if(e.getKeyChar() == '\n') {
	    btnEditPreface_actionPerformed(null);
	}
    }
	  
    /**
     * It executes only for measurements which can be loaded as 'UMSReader'
     */
    private void btnOpenFile_actionPerformed(ActionEvent e) {
	if(PS_CODE_IONOGRAM_CALC < 0) {
	    throw(new RuntimeException("No Ionogram/Plasmagram panel for this project"));
	}
	String fileName = null;
	cf.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));
	int retValue = cf.showOpenDialog(frame);
	if(retValue == JFileChooser.APPROVE_OPTION)	{
	    fileName = cf.getSelectedFile().getPath();
	    cp.getClnCP().setDataInputPath(fileName);
	}
	if(fileName != null) {
	    close();
	    if(openFile(fileName, false)) {
		this.fileName = fileName;
	    }
	}
    }

    /**
     * Opens the measurement file and starts its processing
     */
    protected synchronized boolean openFile(String name,
					    boolean parameterChanged) {
	boolean result = false;
	if(! parameterChanged) {
	    editedPreface = null;
	    if(editablePrefaceFrame != null) {
		editablePrefaceFrame.dispose();
	    }
	}
	// Returns false with fr null when no reader can be created for the file.
	if((fr = IxreDor_Util.createUMSReader(name)) == null) {
	    return(false);
	}
	preface = fr.getPreface().getUniPreface();
	if(MAINTAIN_PROC_PARAMS_IN_PREFACE) {
	    originalGlobalParams = preface.getGlobalParams();
	}
	// Only for programs that are editable in the preface, the edited copy's program replaces the
	// one read from the file.
	if(parameterChanged && preface.getProgram().isEditableInPreface()) {
	    preface.putProgram(editedPreface.getProgram());
	}
        AbstractProgram program = preface.getProgram();
	station = preface.getStation();
	// Rewinds the reader so processing starts from the first group.
	fr.setPositionAtTheBeginning();
	int
	    indexOfProcStepAppliedSoFar =
	    preface.getIndexOfProcStepAppliedSoFar();
        // A negative applied-step index marks the file as incompatible with its own program; the
        // file is closed and false is returned.
        if(indexOfProcStepAppliedSoFar < 0) { // Means: 'incorrect file'
            close();
            Util.showWarn(
	       "IonogramPanel: applied data processing is incompatible with DP defined in program");
            new MessageWindow(
		"Applied data processing is incompatible \n"
		+ "with DP defined in program", 3).setVisible(true);
	    return(result);
        }
        dataProcessing =
	    (DataProcessing)program.getAllDataProcessing().clone();
        // Finds the DP index that links the step already applied to the ionogram calculation; a
        // negative result means no such path, and the file is closed through the Close File
        // handler, which also clears preface.
        int
	    dpIndexOfConnectedIonoCalc =
	    dataProcessing.getConnected(indexOfProcStepAppliedSoFar,
			    PS_CODE_IONOGRAM_CALC);
	if(dpIndexOfConnectedIonoCalc < 0) {
	    btnCloseFile_actionPerformed(null);
	    Util.showWarn(
		"IonogramPanel: data is incompatible with ionogram");
	    new MessageWindow(
		"Data is incompatible with ionogram", 3).setVisible(true);
	    return(result);
	}
        // A clone of the offline global parameters is attached to the preface and also sent to the
        // processor in msg.
        GenGlobalProcessingParameters globalParams =
	    (GenGlobalProcessingParameters)
	    clnCP.getOfflineGlobalProcessingParameters().clone();
	preface.setGlobalParamsForOffline(globalParams);
        legalDPIndexes = new int[] { DP_INDEX_IONO_CALC };
        // force makes the controls' visibility be recomputed on every open, even when the
        // editability flag has not changed.
        setPrefaceModificationEnabled(program.isEditableInPreface(), true);
	if(dataProcessing.getDPIndex() != dpIndexOfConnectedIonoCalc) {
	    dataProcessing.putDPIndex(dpIndexOfConnectedIonoCalc);
	}
	// Use possible values of "switches" for optional processing steps
	OperationDPs
	    operationDPs = AllProcSteps.getOperationDPs(OP_CODE);
	int[]
	    allPossibleProcSteps =
	    operationDPs.getStepIdentsByDPIndex(dataProcessing.getDPIndex()),
	    allProcSteps =
	    dataProcessing.getOperatorIdents(),
	    optionalProcSteps =
	    operationDPs.getOptionalStepIdents();
	boolean[]
	    optionalProcStepsEnabled =
	    dataProcessing.getOptionalProcStepSwitches();
	// For each optional step (CEQ, RFIM, twin frequencies), its position in the possible steps for
	// this DP index is compared with the position of the last applied step. E.g. possible steps
	// [A, RFIM, B]: if B, at index 2, was applied, then 2 >= 1 and the RFIM box is locked showing
	// the stored switch; if only A, at index 0, was applied, the box stays editable and its state
	// is written into the switches.
	if(! program.isEditableInPreface()) {
	    if(MAINTAIN_CEQ) {
		int
		    indexOfCEqApp = Search.scan(allPossibleProcSteps,
								   OP_CODE_CEQAPP),
		    indexOfCEqAppInOptional =
		    Search.scan(optionalProcSteps, OP_CODE_CEQAPP),
		    indexOfLastApplied =
		    Search.scan(allPossibleProcSteps,
								 allProcSteps[indexOfProcStepAppliedSoFar]);
		boolean
		    cannotSetCEqAppHere = (indexOfLastApplied >= indexOfCEqApp);
		if(cannotSetCEqAppHere) {
		    ceqAppDisabled = true;
		    ckbCEqApp.setSelected(optionalProcStepsEnabled[indexOfCEqAppInOptional]);
		    ckbCEqApp.setEnabled(false);
		}
		else {
		    ceqAppDisabled = false;
		    // A fresh open ticks the box only if the program's operators contain the step, since a
		    // non-negative Search.scan marks it as present; a reopen keeps the user's tick.
		    if(! parameterChanged) {
			ckbCEqApp.setSelected(Search.scan(allProcSteps, OP_CODE_CEQAPP) >= 0);
		    }
		    ckbCEqApp.setEnabled(true);
		    // Writes the box state back into the switch array and pushes the whole array into
		    // dataProcessing.
		    optionalProcStepsEnabled[indexOfCEqAppInOptional] =
			ckbCEqApp.isSelected();
		    dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
		}
	    }
	    // RF interference
	    int
		indexOfRFIM = Search.scan(allPossibleProcSteps, OP_CODE_RFIM),
		indexOfRFIMInOptional =
		Search.scan(optionalProcSteps, OP_CODE_RFIM),
		indexOfLastApplied =
		Search.scan(allPossibleProcSteps,
							     allProcSteps[indexOfProcStepAppliedSoFar]);
	    boolean 
		cannotSetRFIMHere = (indexOfLastApplied >= indexOfRFIM);
	    if(cannotSetRFIMHere) {
		rfimDisabled = true;
		ckbRFIM.setSelected(optionalProcStepsEnabled[indexOfRFIMInOptional]);
		ckbRFIM.setEnabled(false);
	    }
	    else {
		rfimDisabled = false;
		if(! parameterChanged) {
		    ckbRFIM.setSelected(Search.scan(allProcSteps, OP_CODE_RFIM) >= 0);
		}
		ckbRFIM.setEnabled(true);
		optionalProcStepsEnabled[indexOfRFIMInOptional] =
		    ckbRFIM.isSelected();
		dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
	    }
	    // Twin frequencies
	    if(MAINTAIN_TWIN_FREQS) {
		int
		    indexOfTwinFreqs = Search.scan(allPossibleProcSteps,
							       OP_CODE_TWIN_FREQS),
		    indexOfTwinFreqsInOptional =
		    Search.scan(optionalProcSteps, OP_CODE_TWIN_FREQS);
		// Recomputes the same last-applied position that the RFIM block found, reusing its
		// variable.
		indexOfLastApplied =
		    Search.scan(allPossibleProcSteps,
							     allProcSteps[indexOfProcStepAppliedSoFar]);
		boolean
		    cannotSetTwinFreqsHere = (indexOfLastApplied >= indexOfTwinFreqs);
		if(cannotSetTwinFreqsHere) {
		    twinFreqsDisabled = true;
		    ckbTwinFreqs.setSelected(optionalProcStepsEnabled[indexOfTwinFreqsInOptional]);
		    ckbTwinFreqs.setEnabled(false);
		}
		else {
		    twinFreqsDisabled = false;
		    if(! parameterChanged) {
			ckbTwinFreqs.setSelected(Search.scan(allProcSteps, OP_CODE_TWIN_FREQS) >= 0);
		    }
		    ckbTwinFreqs.setEnabled(true);
		    optionalProcStepsEnabled[indexOfTwinFreqsInOptional] =
			ckbTwinFreqs.isSelected();
		    dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
		}
	    }
	}
	// The processor is named, given the message with the program, processing, applied steps and
	// parameters, and told to accept it before start(). processingStarted runs first, so the flag
	// is already set when callbacks begin.
	processor =
	    AppSpecificForge.getScienceDataProcessor(OP_CODE, this, this);
	processor.setName(PROCESS_NAME + getNextProcessorNumber());
	MeasWriterParams writerParams = clnCP.getMeasWriterParams();
	MessageForDataProcessor
	    msg = new MessageForDataProcessor(fr.getProgram(),
		dataProcessing,
		preface.getAppliedProcSteps(),
		false,
		globalParams,
		writerParams,
		true);
	processor.setDataProcessing(msg);
	processor.setDataProductCallerForcibleRule(2);
	processor.acceptNewDataProcessing();
 	// Startup of processing
	stopProcessing = false;
	// The title shows the full path of the open file.
	frame.setTitle("Ionogram data display "
			     + name);
	processingStarted();
	processor.start();
	result = true;
	// Close, View and Edit are enabled only after the processor has been started.
	btnCloseFile.setEnabled(true);
	btnViewPreface.setEnabled(true);
	btnEditPreface.setEnabled(true);
	return(result);
    }

    private void btnOpenFile_keyTyped(KeyEvent e) {
	if(e.getKeyChar() == '\n') {
	    btnOpenFile_actionPerformed(null);
	}
    }

    /**
     * Unlike a plain close(), this also drops preface and editedPreface, so Edit does nothing
     * until the next open.
     */
    private void btnCloseFile_actionPerformed(ActionEvent e) {
	close();
	editedPreface = null;
	preface = null;
	if(editablePrefaceFrame != null) {
	    editablePrefaceFrame.dispose();
	}
    }

    /**
     * Sets stopProcessing and then polls every 50 ms until the processor thread ends;
     * putAbstractData sees the flag and throws InterruptedException. This blocks the calling
     * thread. With no reader open, only the controls are reset. The check boxes are re-enabled
     * whatever their locked state, and both preface frames are hidden.
     */
    public void close() {
	if(fr != null) {
	    if(processor != null) {
		stopProcessing = true;
		try {
		    while(processor.isAlive()) {
			Thread.sleep(50);
		    }
		}
		catch(InterruptedException ex) {
		    Util.showWarn("IonogramPanel: attempt to interrupt");
		}
		processor = null;
	    }
	    fr.close(); fr = null;
	    fileName = null;
	}
	btnCloseFile.setEnabled(false);
	btnEditPreface.setEnabled(false);
	processingFinished();
	if(MAINTAIN_CEQ) {
	    ckbCEqApp.setEnabled(true);
	}
	ckbRFIM.setEnabled(true);
	if(MAINTAIN_TWIN_FREQS) {
	    ckbTwinFreqs.setEnabled(true);
	}
	if(readonlyPrefaceFrame != null) {
	    readonlyPrefaceFrame.setVisible(false);
	}
	if(editablePrefaceFrame != null) {
	    editablePrefaceFrame.setVisible(false);
	}
    }

    private void btnCloseFile_keyTyped(KeyEvent e) {
	if(e.getKeyChar() == '\n') {
	    btnCloseFile_actionPerformed(null);
	}
    }

    /**
     * Only raises the flag; the processor thread stops at its next putAbstractData call, while the
     * processing flag and the Stop button change at once.
     */
    private void btnStop_actionPerformed(ActionEvent e) {
	stopProcessing = true;
	processingFinished();
	btnStop.setEnabled(false);
    }
    
    /**
     * Reopens the current file with parameterChanged true so that openFile reads the new box state
     * into the switches; does nothing when no file is open.
     */
    private void ckbCEqApp_actionPerformed(ActionEvent e) {
	if(fileName != null) {
	    String name = fileName;
	    close();
	    if(openFile(name, true)) {
		fileName = name;
	    }
	}
    }

    private void ckbRFIM_actionPerformed(ActionEvent e) {
	if(fileName != null) {
	    String name = fileName;
	    close();
	    if(openFile(name, true)) {
		fileName = name;
	    }
	}
    }

    private void ckbTwinFreqs_actionPerformed(ActionEvent e) {
	if(fileName != null) {
	    String name = fileName;
	    close();
	    if(openFile(name, true)) {
		fileName = name;
	    }
	}
    }

    private void btnStop_keyTyped(KeyEvent e) {
	if(e.getKeyChar() == '\n') {
	    btnStop_actionPerformed(null);
	}
    }

    /**
     * Producer side: returns null when no reader is open, otherwise the next group from the file.
     */
    public AbstractData getAbstractData() { // DP interface
	if(fr == null) {
	    return(null);
	}
	GeneralReceptionDataGroup data =
	    (GeneralReceptionDataGroup)fr.readNext();
	return(data);
    }
    /**
     * Consumer side: null data ends the run and returns false, and a pressed Stop restores the
     * controls and throws InterruptedException. A new measurement is detected by a change of start
     * time, e.g. groups at t, t, t2 mark the third group as new.
     */
    public boolean putAbstractData(
	Object abstractData, 
	boolean processingChanged) throws InterruptedException { // DC interface
	// 'abstractData = null' means end of processing
	if(abstractData == null) {
	    afterProcessing();
	    processingFinished();
	    return(false);
	}
	// 'Stop' has been pressed
	if(stopProcessing) {
	    afterProcessing();
	    throw(new InterruptedException());
	}
	int
	    freqIndex;
	long
	    start_ms;
	data =
	    (GeneralReceptionDataGroup)abstractData;
	// 'processingChanged' is not used
	// Detect - new measurement started?
	start_ms = data.getStartTime().getTimeInMilliSeconds();
	if(start_ms != prevStartTime_ms) {
	    prevStartTime_ms = start_ms;
	    // preProcessing() causes interruption when returns 'false'
	    if(! preProcessing()) {
		afterProcessing();
		throw(new InterruptedException());
	    }
	    newMeasurement = true;
            // Preface shown by the 'view' button
            outputPreface =
		(UniPreface)data.getPreface().getUniPreface().clone();
	}
	IonogramFreqData
	    ifd = (IonogramFreqData)abstractData;
	// The group number serves as the frequency index on the image.
	freqIndex = (int)ifd.getGroupHeader().getGroupNumber();
	// 'lastFreqIndex >= 0' is set only in below 'if' block for the coarse
	// linear frequency law and is reset in 'afterProcessing()'
	if(lastFreqIndex < 0 || freqIndex <= lastFreqIndex) {
	    // Filling and setup are done under the image's lock so they do not interleave with other
	    // code that locks image.
	    synchronized(image) {
		sl.II.fillFreqData(ifd, sl.PZAD);
		// The first group of a measurement fills and repaints the whole image and sets its start
		// time.
		if(newMeasurement) { // New measurement is displayed as a whole
		    sl.II.fillUsingMPA();
		    image.setupSourcesList(sl);
		    image.setStartTime_ms(
			data.getStartTime().getTimeInMillis());
		    image.repaint();
		    AbstractReceptionProgram
			operation = data.getRcpOperation();
		    if(operation.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
			lastFreqIndex =
			    (int)outputPreface.getNumberOfGroups() -
			    outputPreface.getNumberOfFineSteps() - 1;
    	    	    }
		    newMeasurement = false;
		}
		else { // Only the new frequency is drawn
		    sl.II.fillOneFrequencyUsingMPA(freqIndex);
		    final int
			finalFreqIndex = freqIndex;
		    start_ms = prevStartTime_ms;
		    final long
			finalStart_ms = start_ms;
		    SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				image.drawOneFrequency(finalFreqIndex, finalStart_ms);
			    }
			});
		}
	    }
	}
	return(true);
    }

    /**
     * Disables Open, Close, Stop's opposites and the check boxes on the event thread while
     * processing runs, then waits for that task via pend(500) before returning.
     */
    protected boolean preProcessing() throws InterruptedException { // See 'putAbstractData()'
	final BinSemaphore semaphore = new BinSemaphore(false);
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    btnStop.setEnabled(true);
		    btnOpenFile.setEnabled(false);
		    btnCloseFile.setEnabled(false);
		    setEnablingsButtons(false);
		    if(MAINTAIN_CEQ) {
			ckbCEqApp.setEnabled(false);
		    }
		    ckbRFIM.setEnabled(false);
		    if(MAINTAIN_TWIN_FREQS) {
			ckbTwinFreqs.setEnabled(false);
		    }
		    semaphore.post();
		}
	    });
	semaphore.pend(500);
	return(true);
    }

    /**
     * Empty hook in this class.
     */
    protected void setAdditionalIonogramParams() {
    }  

    /**
     * Flag set before processor.start() and cleared by processingFinished on end, Stop or close().
     */
    protected void processingStarted() {
	processingIsWorking = true;
    }
    
    protected void processingFinished() {
	processingIsWorking = false;
    }

    /**
     * The Runnable's fields copy the locked flags when it is created on the calling thread, so
     * run() uses the values of this moment. After the controls are restored, the sentinels are
     * reset so the next run starts a fresh measurement, and the reader is closed.
     */
    protected void afterProcessing() throws InterruptedException {
	final BinSemaphore semaphore = new BinSemaphore(false);
	SwingUtilities.invokeLater(new Runnable() {
		boolean
		    fnlCEqAppDisabled = ceqAppDisabled,
		    fnlRFIMDisabled = rfimDisabled,
		    fnlTwinFreqsDisabled = twinFreqsDisabled;
		public void run() {
		    btnStop.setEnabled(false);
		    btnOpenFile.setEnabled(true);
		    btnCloseFile.setEnabled(true);
		    setEnablingsButtons(true);
		    if(MAINTAIN_CEQ) {
			ckbCEqApp.setEnabled(! fnlCEqAppDisabled);
		    }
		    ckbRFIM.setEnabled(! fnlRFIMDisabled);
		    if(MAINTAIN_TWIN_FREQS) {
			ckbTwinFreqs.setEnabled(! fnlTwinFreqsDisabled);
		    }
		    semaphore.post();
		}
	    });
	semaphore.pend(500);
	prevStartTime_ms = Long.MAX_VALUE;
	lastFreqIndex = -1;
	fr.close();
    }

    /**
     * Only delegates to the superclass.
     */
    protected void setEnablingsButtons(boolean flag) {
	super.setEnablingsButtons(flag);
    }

    /**
     * Empty in this class; presentation index is ignored.
     */
    public void setPresentation(int index) {
    }
    
}
