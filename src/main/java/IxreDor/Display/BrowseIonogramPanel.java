/*
 * Plays back a recorded measurement file as an ionogram. setData takes a UMSReader, reads its
 * preface and picks the data-processing index whose ionogram-calculation step connects to the
 * steps already applied. It then sets the optional-step checkboxes and starts a new
 * ScienceDataProcessor thread. Records go out through getAbstractData, and processed groups come
 * back through putAbstractData, which fills the image one frequency at a time; a null group marks
 * the end. Toggling a checkbox or accepting an edited preface stops that thread with close1(false)
 * and reruns setData1 on the same reader with parameterChanged true. preProcessing and
 * afterProcessing change the Swing controls on the event thread while the caller waits a bounded
 * time on a semaphore.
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
import IxreDor.constants.CoarseFreqLaw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public abstract class BrowseIonogramPanel extends GeneralIonogramPanel implements DataProcessingPanelIx {
	private static final String NAME = "Ionogram";

	private static final boolean MAINTAIN_CEQ = Const.getMaintainChannelEqualizing();
	private static final boolean MAINTAIN_TWIN_FREQS = Const.getMaintainTwinFreqs();
	private static final String PROCESS_NAME = "DataProcessor_";
	private static int nextProcessorNumber = 0;
	/**
	 * Synchronized so panels created at the same time get distinct numbers; the first call returns
	 * 0, so thread names run DataProcessor_0, DataProcessor_1 and so on.
	 */
	private static synchronized int getNextProcessorNumber() {
		return nextProcessorNumber ++;
	}

	private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();
	private static final int PS_CODE_IONOGRAM_CALC = Const.getPsCodeIonogramCalc();
	private static final int OP_CODE = Const.getOpCodeSounding();
	private static final int OP_CODE_CEQAPP = Const.getPsCodeChannelEqAppl();
	private static final int OP_CODE_RFIM = Const.getPsCodeRFIM();
	private static final int OP_CODE_TWIN_FREQS = Const.getPsCodeTwinFreqs();
	private static final int DP_INDEX_IONO_CALC = Const.getDPIndexIonogramCalc();
	private String filename;
	private DataProcessing dataProcessing;
	private ScienceDataProcessor processor;
	private PrefaceFrame readonlyPrefaceFrame;	// for preface & proc-step view
	private PrefaceFrame editablePrefaceFrame; // for edit preface & proc-step
	/**
	 * Only refreshed when MAINTAIN_PROC_PARAMS_IN_PREFACE is set; otherwise it stays null and is
	 * passed as such to both preface frames.
	 */
	private String[][] originalGlobalParams;
	private int [] legalDPIndexes; //  possible DP-indexes for a given operation
	private UMSReader reader;
	/**
	 * Each of these three flags is true when its optional step lies at or before the last applied
	 * step; afterProcessing reads them so that a locked checkbox stays disabled after a run.
	 */
	private boolean ceqAppDisabled;
	private boolean rfimDisabled;

	private boolean twinFreqsDisabled;
	/**
	 * Long.MAX_VALUE serves as a sentinel, so the first group of a run always counts as a new
	 * measurement; afterProcessing puts it back.
	 */
	protected long prevStartTime_ms = Long.MAX_VALUE;
	/**
	 * Set by the Stop button or by stopProcessor and checked in putAbstractData, which then throws
	 * InterruptedException to end the processor's run.
	 */
	protected boolean stopProcessing;
	protected boolean newMeasurement;
	protected boolean processingIsWorking;
	protected UniPreface preface;
	protected UniPreface outputPreface;
	/**
	 * -1 means every group number is accepted.
	 */
	protected int lastFreqIndex = -1; // set if COARSE_LINEAR
	private Border borderPnlBottom;
	protected JPanel pnlBottom;
	private JLabel lblPreface;
	private JButton btnViewPreface;
	private JLabel lblSlash;
	private JButton btnEditPreface;
	protected JButton btnStop;
	protected JCheckBox ckbCEqApp;
	protected JCheckBox ckbRFIM;
	protected JCheckBox ckbTwinFreqs;
	private transient boolean prefaceModificationEnabled;
	/**
	 * A clone of preface under edit. It survives reloads with parameterChanged true and is cleared
	 * by a fresh setData or by a close that also closes the reader.
	 */
	private transient UniPreface editedPreface;

	/**
	 * The default DP for the sounding operation is cloned, so putDPIndex changes only the copy;
	 * setData1 replaces this object with the program's own DP.
	 */
	public BrowseIonogramPanel(IxreDor_ControlPar cp) {
		super(cp);
		dataProcessing = (DataProcessing)
			new DataProcessingOptions(OP_CODE).getDataProcessing().clone();
		dataProcessing.putDPIndex(DP_INDEX_IONO_CALC);

	}
	public String getPanelName() {
		return NAME;
	}
	/**
	 * The CEQ and twin-frequency checkboxes exist only when their flags are set, and every later
	 * use is guarded by the same flag. The buttons start disabled until setData1 starts a
	 * processor, and the checkboxes stay hidden until setPrefaceModificationEnabled(false) shows
	 * them.
	 */
	protected void guiInit() {
		super.guiInit();
		// construct components (except for the "super" panel)
		lblPreface = new JLabel("Preface");
		btnViewPreface = new JButton();
		lblSlash = new JLabel("/");
		btnEditPreface = new JButton();
		btnStop = new JButton();
		if (MAINTAIN_CEQ)
			ckbCEqApp = new JCheckBox();
		ckbRFIM = new JCheckBox();
		if (MAINTAIN_TWIN_FREQS)
			ckbTwinFreqs = new JCheckBox();
		//bind components
		btnViewPreface.setEnabled(false);
		btnViewPreface.setText("view");
		btnViewPreface.setToolTipText("View Preface (including Program)");
		btnViewPreface.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnViewPreface_actionPerformed(e);
			}
		});
		// Pressing Enter on the focused button runs the same action with a null event; the same
		// pattern is used for the edit and stop buttons.
		btnViewPreface.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnViewPreface_keyTyped(e);
			}
		});
		btnEditPreface.setEnabled(false);
		btnEditPreface.setText("edit");
		btnEditPreface.setToolTipText("Edit preface's program");
		btnEditPreface.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnEditPreface_actionPerformed(e);
			}
		});
		btnEditPreface.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnEditPreface_keyTyped(e);
			}
		});
		btnStop.setEnabled(false);
		btnStop.setText("Stop");
		btnStop.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnStop_actionPerformed(e);
			}
		});
		btnStop.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				btnStop_keyTyped(e);
			}
		});
		if (MAINTAIN_CEQ) {
			ckbCEqApp.setVisible(false);
			ckbCEqApp.setText("apply CEQ  ");
			ckbCEqApp.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ckbCEqApp_actionPerformed(e);
				}
			});
		}
		ckbRFIM.setVisible(false);
		ckbRFIM.setText("apply RFIM  ");
		ckbRFIM.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ckbRFIM_actionPerformed(e);
			}
		});
		if (MAINTAIN_TWIN_FREQS) {
			ckbTwinFreqs.setVisible(false);
			ckbTwinFreqs.setText("apply Twin Freqs  ");
			ckbTwinFreqs.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ckbTwinFreqs_actionPerformed(e);
				}
			});
		}
		borderPnlBottom = BorderFactory.createBevelBorder(BevelBorder.RAISED);
		pnlBottom = new JPanel();
		pnlBottom.setBorder(borderPnlBottom);
		// add components
		pnlBottom.add(lblPreface);
		pnlBottom.add(btnViewPreface);
		pnlBottom.add(lblSlash);
		pnlBottom.add(btnEditPreface);
		pnlBottom.add(btnStop);
		if (MAINTAIN_CEQ)
			pnlBottom.add(ckbCEqApp);
		pnlBottom.add(ckbRFIM);
		if (MAINTAIN_TWIN_FREQS)
			pnlBottom.add(ckbTwinFreqs);
		add(pnlBottom, BorderLayout.SOUTH);
	}
	private void setPrefaceModificationEnabled(boolean enable) {
		setPrefaceModificationEnabled(enable, false);
	}
	/**
	 * force is needed because the field starts false: for a non-editable program, enable == false
	 * would otherwise return early and leave the checkboxes hidden.
	 */
	private void setPrefaceModificationEnabled(boolean enable, boolean force) {
		if (prefaceModificationEnabled == enable && ! force)
			return;
		// An editable program shows the preface edit controls and hides the checkboxes, since
		// steps are chosen in the edited program. A non-editable one relabels the view button
		// "Preface" and shows the checkboxes.
		if (enable) {
			lblPreface.setVisible(true);
			lblSlash.setVisible(true);
			btnEditPreface.setVisible(true);
			btnViewPreface.setText("view");
			if (MAINTAIN_CEQ)
				ckbCEqApp.setVisible(false);
			ckbRFIM.setVisible(false);
			if (MAINTAIN_TWIN_FREQS)
				ckbTwinFreqs.setVisible(false);
		} else {
			lblPreface.setVisible(false);
			lblSlash.setVisible(false);
			btnEditPreface.setVisible(false);
			btnViewPreface.setText("Preface");
			if (MAINTAIN_CEQ)
				ckbCEqApp.setVisible(true);
			ckbRFIM.setVisible(true);
			if (MAINTAIN_TWIN_FREQS)
				ckbTwinFreqs.setVisible(true);
		}
		prefaceModificationEnabled = enable;
	}
	/**
	 * Shows outputPreface, which is cloned from the latest processed measurement rather than from
	 * the input file, so nothing opens before the first group arrives.
	 */
	private void btnViewPreface_actionPerformed(ActionEvent e) {
		if (outputPreface == null)
			return;
		if (readonlyPrefaceFrame == null)
			readonlyPrefaceFrame = new PrefaceFrame(false);
		readonlyPrefaceFrame.setPreface(outputPreface, originalGlobalParams);
		readonlyPrefaceFrame.setVisible(true);
		readonlyPrefaceFrame.setState(Frame.NORMAL);
	}

	private void btnEditPreface_actionPerformed(ActionEvent e) {
		if (preface == null || reader == null)
			return;
		// The editor frame is built once; hiding it, whether through accept or cancel, calls
		// prefaceFrameClosed.
		if (editablePrefaceFrame == null) {
			editablePrefaceFrame = new PrefaceFrame(true, false);
			editablePrefaceFrame.addComponentListener(new ComponentListener() {
				public void componentResized(ComponentEvent e){}
				public void componentMoved(ComponentEvent e){}
				public void componentShown(ComponentEvent e){}
				public void componentHidden(ComponentEvent e){
					prefaceFrameClosed();
				}
			});
		}
		// The clone is made once per loaded file, so reopening the editor shows earlier edits; a
		// fresh setData clears it.
		if (editedPreface == null) {
			editedPreface = (UniPreface)preface.clone();
			editablePrefaceFrame.setPreface(editedPreface, originalGlobalParams);
			editablePrefaceFrame.setLegalDPs(legalDPIndexes);
		}
		editablePrefaceFrame.setVisible(true);
		editablePrefaceFrame.setState(Frame.NORMAL);
	}

	/**
	 * Only an accepted edit restarts: the processor stops while the reader is kept, and setData1
	 * with parameterChanged swaps in the edited program.
	 */
	private void prefaceFrameClosed(){
		if (editablePrefaceFrame.isAccepted()) {
			// imitate close and a new setData with the edited preface
			close1(/* closeReader =*/false);
			setData1(reader, /* parameterChanged =*/true);
		}
	}
	private void btnViewPreface_keyTyped(KeyEvent e){
		if ( e.getKeyChar() == '\n')
			btnViewPreface_actionPerformed(null);
	}
	private void btnEditPreface_keyTyped(KeyEvent e){
		if ( e.getKeyChar() == '\n')
			btnEditPreface_actionPerformed(null);
	}
	/**
	 * A null argument hides the panel. Synchronized on the same monitor as setData1, which Java
	 * locks allow to be re-entered.
	 */
	synchronized public void setData(Object data) {
			setData1(data, /*parameterChanged =*/false);
	}
	synchronized private void setData1(Object data, boolean parameterChanged) {
		// A fresh load throws away any pending edit and its editor window.
		if (! parameterChanged) {
			editedPreface = null;
			if (editablePrefaceFrame != null)
				editablePrefaceFrame.dispose();
		}
		setVisible(data != null);
		if (data == null) {
			return;
		}
		reader = (UMSReader)data;
		reader.setPositionAtTheBeginning();
		preface = reader.getPreface().getUniPreface();
		if (MAINTAIN_PROC_PARAMS_IN_PREFACE)
			originalGlobalParams = preface.getGlobalParams();
		// On a reload after an edit, the program from editedPreface replaces the one just read
		// from the file, but only for a program editable in the preface.
		if (parameterChanged) {
			if (preface.getProgram().isEditableInPreface())
				preface.putProgram(editedPreface.getProgram());
		}
		AbstractProgram program = preface.getProgram();
		station = preface.getStation();
		// Rewound again so the processor starts from the first record, whatever position earlier
		// reads left.
		reader.setPositionAtTheBeginning();
		int indexOfProcStepAppliedSoFar = preface.getIndexOfProcStepAppliedSoFar();
		// A negative index means the steps already applied do not fit the program's DP; the panel
		// closes itself and warns.
		if (indexOfProcStepAppliedSoFar < 0) {
			close();
			// may be, if applied data processing is incompatible with DP defined in program
			Util.showWarn("EchogramPanel: applied data processing is incompatible with DP defined in program");
			new MessageWindow("Applied data processing is incompatible \nwith DP defined in program", 3)
				.setVisible(true);
			return;
		}
		dataProcessing = (DataProcessing)program.getAllDataProcessing().clone();
		// A negative result means no DP index reaches an ionogram calculation from the applied
		// steps; closeAll then also drops the preface and the editor.
		int dpIndexOfConnectedIonoCalc = dataProcessing.getConnected (indexOfProcStepAppliedSoFar, PS_CODE_IONOGRAM_CALC);
		if (dpIndexOfConnectedIonoCalc < 0) {
			closeAll();
			Util.showWarn("EchogramPanel: data is incompatible with ionogram");
			new MessageWindow("Data is incompatible with ionogram", 3)
				.setVisible(true);
			return;
		} // dpIndexOfConnectedIonoCalc >= 0
		// A fresh clone of the offline parameters on each load gives this preface its own copy.
		GenGlobalProcessingParameters globalParams =
			(GenGlobalProcessingParameters)clnCP.getOfflineGlobalProcessingParameters().clone();
		preface.setGlobalParamsForOffline(globalParams);
		legalDPIndexes = new int[]{DP_INDEX_IONO_CALC};
		setPrefaceModificationEnabled(program.isEditableInPreface(), true);
		// The local DP copy is switched to the ionogram index. On a fresh load of an editable
		// program the program itself is switched too, so the editor starts from that index.
		if (dataProcessing.getDPIndex() != dpIndexOfConnectedIonoCalc) {
			dataProcessing.putDPIndex(dpIndexOfConnectedIonoCalc);
			if (preface.getProgram().isEditableInPreface() && ! parameterChanged)
				program.getAllDataProcessing().putDPIndex(dpIndexOfConnectedIonoCalc);
		}
		OperationDPs operationDPs = AllProcSteps.getOperationDPs(OP_CODE);
		// These four arrays are: the full step order of the chosen DP, the steps in application
		// order, the optional step identifiers, and the on/off switches parallel to those
		// identifiers.
		int[] allPossibleProcSteps = operationDPs.getStepIdentsByDPIndex(dataProcessing.getDPIndex());
		int[] allProcSteps = dataProcessing.getOperatorIdents();
		int[] optionalProcSteps = operationDPs.getOptionalStepIdents();
		boolean[] optionalProcStepsEnabled = dataProcessing.getOptionalProcStepSwitches();

		// Only for a program that cannot be edited in the preface are optional steps driven by the
		// checkboxes.
		if (! program.isEditableInPreface()) {
			if (MAINTAIN_CEQ) {
				int indexOfCEqApp =  Search.scan(allPossibleProcSteps, OP_CODE_CEQAPP);
				int indexOfCEqAppInOptional =  Search.scan(optionalProcSteps, OP_CODE_CEQAPP);
				// The position of the last applied step in the full order. An optional step can be
				// toggled only if it comes later. Example: with order [A, CEQ, RFIM, IONO] and A
				// last applied (index 0), CEQ at 1 gives 0 >= 1 false, so it can be toggled; if
				// CEQ was applied, CEQ is locked and RFIM stays free.
				int indexOfLastApplied = Search.scan(allPossibleProcSteps,
					allProcSteps[indexOfProcStepAppliedSoFar]);
				boolean cannotSetCEqAppHere = indexOfLastApplied >= indexOfCEqApp;
				// The step was already applied or passed, so the checkbox shows the stored switch
				// and is locked.
				if (cannotSetCEqAppHere) {
					ceqAppDisabled = true;
					ckbCEqApp.setSelected(optionalProcStepsEnabled[indexOfCEqAppInOptional]);
					ckbCEqApp.setEnabled(false);
				} else {
					ceqAppDisabled = false;
					// On a fresh load the checkbox follows whether the step is among the program's
					// operators. On a reload the user's click is kept, and either way the switch
					// is written back into dataProcessing.
					if (! parameterChanged) {
						ckbCEqApp.setSelected(Search.scan(allProcSteps, OP_CODE_CEQAPP) >= 0);
					}
					ckbCEqApp.setEnabled(true);
					optionalProcStepsEnabled[indexOfCEqAppInOptional] =
						ckbCEqApp.isSelected();
					dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
				}
			}
			// RFIM follows the same rule as CEQ, against the same last applied step.
			int indexOfRFIM =  Search.scan(allPossibleProcSteps, OP_CODE_RFIM);
			int indexOfRFIMInOptional =  Search.scan(optionalProcSteps, OP_CODE_RFIM);
			int indexOfLastApplied = Search.scan(allPossibleProcSteps,
				allProcSteps[indexOfProcStepAppliedSoFar]);
			boolean cannotSetRFIMHere = indexOfLastApplied >= indexOfRFIM;
			if (cannotSetRFIMHere) {
				rfimDisabled = true;
				ckbRFIM.setSelected(optionalProcStepsEnabled[indexOfRFIMInOptional]);
				ckbRFIM.setEnabled(false);
			} else {
				rfimDisabled = false;
				if (! parameterChanged) {
					ckbRFIM.setSelected(Search.scan(allProcSteps, OP_CODE_RFIM) >= 0);
				}
				ckbRFIM.setEnabled(true);
				optionalProcStepsEnabled[indexOfRFIMInOptional] =
					ckbRFIM.isSelected();
				dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
			}
			// Twin frequencies follow the same rule again, recomputing indexOfLastApplied with an
			// identical result.
			if (MAINTAIN_TWIN_FREQS) {
				int indexOfTwinFreqs =  Search.scan(allPossibleProcSteps, OP_CODE_TWIN_FREQS);
				int indexOfTwinFreqsInOptional =  Search.scan(optionalProcSteps, OP_CODE_TWIN_FREQS);
				indexOfLastApplied = Search.scan(allPossibleProcSteps,
					allProcSteps[indexOfProcStepAppliedSoFar]);
				boolean cannotSetTwinFreqsHere = indexOfLastApplied >= indexOfTwinFreqs;
				if (cannotSetTwinFreqsHere) {
					twinFreqsDisabled = true;
					ckbTwinFreqs.setSelected(optionalProcStepsEnabled[indexOfTwinFreqsInOptional]);
					ckbTwinFreqs.setEnabled(false);
				} else {
					twinFreqsDisabled = false;
					if (! parameterChanged) {
						ckbTwinFreqs.setSelected(Search.scan(allProcSteps, OP_CODE_TWIN_FREQS) >= 0);
					}
					ckbTwinFreqs.setEnabled(true);
					optionalProcStepsEnabled[indexOfTwinFreqsInOptional] =
						ckbTwinFreqs.isSelected();
					dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
				}
			}
		}
	// Start processor
		processor = AppSpecificForge.getScienceDataProcessor(OP_CODE, this, this);
		processor.setName(PROCESS_NAME + getNextProcessorNumber());
		MeasWriterParams writerParams = clnCP.getMeasWriterParams();
		MessageForDataProcessor msg = new MessageForDataProcessor(
			reader.getProgram(), dataProcessing, preface.getAppliedProcSteps(),
			/*writeAllAcceptedData =*/ false,
			globalParams, writerParams,
			/*setDataWithPreface =*/ true);
		processor.setDataProcessing(msg);
		processor.setDataProductCallerForcibleRule(2);
		processor.acceptNewDataProcessing();
		stopProcessing = false;
		// The flag is set before start so the thread cannot call processingFinished before
		// processingStarted.
		processingStarted();
		processor.start();
		btnStop.setEnabled(true);
		btnViewPreface.setEnabled(true);
		btnEditPreface.setEnabled(true);
	}

	/**
	 * Unlike close, this also drops the preface and the editor.
	 */
	private void closeAll() {
		close();
		editedPreface = null;
		preface = null;
		if (editablePrefaceFrame != null)
			editablePrefaceFrame.dispose();
	}
	public void close() {
		close1(true);
	}
	/**
	 * closeReader false is the restart path: the reader, preface and editedPreface are kept for
	 * setData1, while the processor is stopped. The checkboxes are re-enabled here, and setData1
	 * then sets their final state.
	 */
	private void close1(boolean closeReader){
		if (reader != null) {
			stopProcessor();
			if (closeReader) {
				reader.close();
				reader = null;
			}
		}
		btnEditPreface.setEnabled(false);
		if (MAINTAIN_CEQ)
			ckbCEqApp.setEnabled(true);
		ckbRFIM.setEnabled(true);
		if (MAINTAIN_TWIN_FREQS)
			ckbTwinFreqs.setEnabled(true);
		if (readonlyPrefaceFrame != null)
			readonlyPrefaceFrame.setVisible(false);
		if (editablePrefaceFrame != null)
			editablePrefaceFrame.setVisible(false);
		if (closeReader) {
			editedPreface = null;
			preface = null;
		}
		if (editablePrefaceFrame != null)
			editablePrefaceFrame.dispose();
	}
	/**
	 * Only raises the flag; the processor thread notices it at its next putAbstractData, runs
	 * afterProcessing and throws.
	 */
	private void btnStop_actionPerformed(ActionEvent e) {
		stopProcessing = true;
		processingFinished();
		btnStop.setEnabled(false);
	}
	private void ckbCEqApp_actionPerformed(ActionEvent e) {
		if (reader != null) {
			close1(/* closeReader =*/false);
			setData1(reader, /* parameterChanged =*/true);
		}

	}
	private void ckbRFIM_actionPerformed(ActionEvent e) {
		if (reader != null) {
			close1(/* closeReader =*/false);
			setData1(reader, /* parameterChanged =*/true);
		}

	}
	private void ckbTwinFreqs_actionPerformed(ActionEvent e) {
		if (reader != null) {
			close1(/* closeReader =*/false);
			setData1(reader, /* parameterChanged =*/true);
		}

	}

	private void btnStop_keyTyped(KeyEvent e){
		if ( e.getKeyChar() == '\n')
			btnStop_actionPerformed(null);
	}
	/**
	 * Returns null once the reader has been closed; otherwise it returns the reader's next record.
	 */
	public AbstractData getAbstractData() {
		if (reader == null)
			return null;
		return reader.readNext();
	}
	/**
	 * Returns false at the end of data and true to continue, and throws InterruptedException to
	 * abort.
	 */
	public boolean putAbstractData(Object abstractData, boolean processingChanged)
		throws InterruptedException
	{
		if (abstractData == null) { // from Processor: all Products are read
			afterProcessing();
			processingFinished();
			return false;

		}
		if (stopProcessing) { // stop requested
			afterProcessing();
			throw new InterruptedException();
		}
		data = (GeneralReceptionDataGroup)abstractData;
		long startTime_ms = data.getStartTime().getTimeInMilliSeconds();
		// A new start time marks a new measurement: the controls are locked and outputPreface is
		// taken from this group.
		if (startTime_ms != prevStartTime_ms) {
			prevStartTime_ms = startTime_ms;
			if(! preProcessing()) {
				afterProcessing();
				throw new InterruptedException();
			}
			newMeasurement = true;
			outputPreface = (UniPreface)data.getPreface().getUniPreface().clone();
		}
		IonogramFreqData ifd = (IonogramFreqData)abstractData; //downcast
		// although validity of data is not checked!

		int freqIndex = (int)ifd.getGroupHeader().getGroupNumber();
		// A group whose number lies above a known lastFreqIndex is skipped; with COARSE_LINEAR,
		// 100 groups and 4 fine steps, the limit is 100 - 4 - 1 = 95.
		if (lastFreqIndex < 0 || freqIndex <= lastFreqIndex) {
			// The shared source list and the image are filled under the image's lock.
			synchronized (image) {
				sl.II.fillFreqData(ifd, sl.PZAD);
				// The first group of a measurement fills the whole list, sets up the image and
				// repaints; each later group fills one frequency and draws it afterwards on the
				// event thread.
				if (newMeasurement) {
					sl.II.fillUsingMPA();
					image.setupSourcesList(sl);
					image.setStartTime_ms(data.getStartTime().getTimeInMillis());
					image.repaint();
					AbstractReceptionProgram operation = data.getRcpOperation();
					if (operation.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
						// If CoarseLogarithmic, lastFreqIndex is unknown
						lastFreqIndex = (int)outputPreface.getNumberOfGroups()
							- outputPreface.getNumberOfFineSteps() - 1;
					}
					newMeasurement = false;
				} else { // not newMeasurement: a new freq
					sl.II.fillOneFrequencyUsingMPA(freqIndex);
					// draw one freq-panel later within UI-thread
					long start_ms = prevStartTime_ms;
					SwingUtilities.invokeLater(new Runnable(){
						public void run() {
							image.drawOneFrequency(freqIndex, start_ms);
						}
					});
				}
			}
		}
		return true; //to continue processing

	}
	/**
	 * Meant for the processor thread: the GUI change is queued on the event thread, and the caller
	 * waits on the semaphore with a 500 limit. It always returns true here, so the false branch in
	 * putAbstractData serves subclasses.
	 */
	protected boolean preProcessing() throws InterruptedException  {
		BinSemaphore semaphore = new BinSemaphore(false);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				btnStop.setEnabled(true);
				setEnablingsButtons(false);
				if (MAINTAIN_CEQ)
					ckbCEqApp.setEnabled(false);
				ckbRFIM.setEnabled(false);
				if (MAINTAIN_TWIN_FREQS)
					ckbTwinFreqs.setEnabled(false);
				semaphore.post();
			}
		});
		semaphore.pend(500);
		return true;
	}
	/**
	 * The disabled flags are copied into the Runnable when it is created, so the event thread uses
	 * their values from the moment of this call.
	 */
	protected void afterProcessing() throws InterruptedException  {
		BinSemaphore semaphore = new BinSemaphore(false);
		SwingUtilities.invokeLater(new Runnable() {
			boolean fnlCEqAppDisabled = ceqAppDisabled;
			boolean fnlRFIMDisabled = rfimDisabled;
			boolean fnlTwinFreqsDisabled = twinFreqsDisabled;
			public void run() {
				btnStop.setEnabled(false);
				setEnablingsButtons(true);
				if (MAINTAIN_CEQ)
					ckbCEqApp.setEnabled(! fnlCEqAppDisabled);
				ckbRFIM.setEnabled(! fnlRFIMDisabled);
				if (MAINTAIN_TWIN_FREQS)
					ckbTwinFreqs.setEnabled(! fnlTwinFreqsDisabled);
				semaphore.post();
			}
		});
		semaphore.pend(500);
		// Reset so the next run treats its first group as a new measurement with no frequency
		// limit.
		prevStartTime_ms = Long.MAX_VALUE;
		lastFreqIndex = -1;
	}
	protected void setEnablingsButtons(boolean flag) {
		super.setEnablingsButtons(flag);
	}
	protected void setAdditionalIonogramParams() {
		//nop
	}
	protected void processingStarted() {
		processingIsWorking = true;
	}
	protected void processingFinished() {
		processingIsWorking = false;
	}
	/**
	 * Polls every 50 ms until the thread ends, which depends on the processor reaching
	 * putAbstractData with stopProcessing set. If interrupted, it warns and still drops the
	 * processor.
	 */
	private void stopProcessor(){
		if (processor != null && processor.isAlive()) {
			stopProcessing = true;
			try {
				while(processor.isAlive())
					Thread.sleep(50);
			} catch (InterruptedException ex) {
				Util.showWarn("ionogramPanel: attempt to interrupt");
			}
			processor = null;
		}
	}
	/**
	 * The filename is only stored and returned here.
	 */
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}

}
