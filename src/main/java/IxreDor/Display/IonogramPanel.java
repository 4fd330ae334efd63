/*
 * Opens one ionogram data file at a time through a reader and runs a science data processor over
 * it, drawing the processed frequency groups into the inherited image. When a file is opened, the
 * code finds the data processing index that leads from the step already applied in the file to
 * ionogram calculation. It then sets the optional-step checkboxes from the file, or lets the user
 * edit the preface's program instead. Toggling a checkbox, or accepting an edited preface, closes
 * the file and reopens it with parameterChanged true, so the new settings take effect. The
 * processor receives this panel as both of its callback arguments. The stopProcessing flag,
 * prevStartTime_ms and lastFreqIndex are shared between the Swing handlers and the processor's
 * calls into putAbstractData.
 */
package IxreDor.Display;

import General.AbstractStation;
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
import IxreDor.IxreDor_Util;
import IxreDor.constants.CoarseFreqLaw;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Command panel for displaying ionograms read from data files.
 */
public abstract class IonogramPanel<S extends AbstractStation>
        extends GeneralIonogramPanel<S>
        implements DataProcessingPanelIx {

    /**
     * When either flag is false, the matching checkbox is never created and stays null, so every
     * use of ckbCEqApp or ckbTwinFreqs is guarded by the same flag. ckbRFIM has no such flag.
     */
    private static final boolean MAINTAIN_CEQ = Const.getMaintainChannelEqualizing();
    private static final boolean MAINTAIN_TWIN_FREQS = Const.getMaintainTwinFreqs();

    /**
     * Prefix for processor names; each processor gets the prefix plus the next counter value, for
     * example DataProcessor_0, then DataProcessor_1.
     */
    private static final String PROCESS_NAME = "DataProcessor_";
    /**
     * Static, so the counter is shared by every panel instance in the JVM.
     */
    private static int nextProcessorNumber = 0;

    /**
     * Synchronized on the class, so two panels opening files at the same time still get distinct
     * numbers; post-increment means the first call returns 0.
     */
    private synchronized static int getNextProcessorNumber() {
        return nextProcessorNumber++;
    }

    /**
     * True if the original global processing parameters are taken from the preface.
     */
    private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE =
            Const.getMaintainProcParamsInPreface();
    /**
     * Processing step code of ionogram calculation.
     */
    private static final int PS_CODE_IONOGRAM_CALC = Const.getPsCodeIonogramCalc();
    /**
     * Operation code of sounding.
     */
    private static final int OP_CODE = Const.getOpCodeSounding();
    /**
     * Operation code of Channel Equalizing Apply processing.
     */
    private static final int OP_CODE_CEQAPP = Const.getPsCodeChannelEqAppl();
    /**
     * Operation code of RFIM processing.
     */
    private static final int OP_CODE_RFIM = Const.getPsCodeRFIM();
    /**
     * Operation code of TwinFrequencies processing.
     */
    private static final int OP_CODE_TWIN_FREQS = Const.getPsCodeTwinFreqs();
    /**
     * Data processing index of ionogram calculation.
     */
    private static final int DP_INDEX_IONO_CALC = Const.getDPIndexIonogramCalc();
    /**
     * Name of the opened file.
     */
    protected String fileName;
    /**
     * File name returned by getFilename().
     */
    private String filename;
    /**
     * Data processing of program.
     */
    private DataProcessing dataProcessing;
    /**
     * The data processor.
     */
    private ScienceDataProcessor processor;
    /**
     * Frame for viewing the preface.
     */
    private PrefaceFrame readonlyPrefaceFrame;
    /**
     * Frame for editing the preface's program.
     */
    private PrefaceFrame editablePrefaceFrame;
    /**
     * Original global processing parameters array.
     */
    private String[][] originalGlobalParams;
    /**
     * Array of data processing index(-es) of current preface.
     */
    private int[] legalDPIndexes;
    /**
     * File chooser.
     */
    private JFileChooser cf;
    /**
     * Reader of the opened data file.
     */
    private UMSReader reader;

    /**
     * True if Channel Equalizing Application cannot be changed for the opened file.
     */
    private boolean ceqAppDisabled = false;
    /**
     * True if RFIM cannot be changed for the opened file.
     */
    private boolean rfimDisabled = false;
    /**
     * True if Twin Freqs cannot be changed for the opened file.
     */
    private boolean twinFreqsDisabled = false;
    /**
     * Start time of the measurement being processed.
     */
    protected long prevStartTime_ms = Long.MAX_VALUE;
    /**
     * True if processing measurement with new start time.
     */
    protected boolean newMeasurement;
    /**
     * Specify whether to stop processing.
     */
    protected boolean stopProcessing = false;
    /**
     * Specify whether processing is active.
     */
    protected boolean processingIsWorking = false;
    /**
     * Preface of current input data.
     */
    protected UniPreface preface;
    /**
     * Preface of output data.
     */
    protected UniPreface outputPreface;
    /**
     * Last frequency index to display, -1 if not limited.
     */
    protected int lastFreqIndex = -1;

//------------------------------------------- GUI definitions ---------------------------
    private Border borderPnlBottom;
    protected JPanel pnlBottom;
    private JLabel lblPreface;
    private JButton btnViewPreface;
    private JLabel lblSlash;
    private JButton btnEditPreface;
    protected JButton btnOpenFile;
    protected JButton btnCloseFile;
    protected JButton btnStop;
    protected JCheckBox ckbCEqApp;
    protected JCheckBox ckbRFIM;
    protected JCheckBox ckbTwinFreqs;
    /**
     * Clone of the input preface being edited. It survives reopens with parameterChanged true, so
     * edits persist across checkbox toggles, and is cleared by a fresh open and by Close File.
     */
    private transient UniPreface editedPreface;

    /**
     * Creates a default processing for the sounding operation, so the panel has one before any
     * file is opened; openFile replaces it with the program's own processing.
     */
    public IonogramPanel(Frame frame, IxreDor_ControlPar<S> cp) {
        super(cp);
        setParentFrame(frame);
        // putDPIndex is applied to the clone, not to the object returned by getDataProcessing.
        dataProcessing = (DataProcessing) new DataProcessingOptions(OP_CODE).getDataProcessing().clone();
        dataProcessing.putDPIndex(DP_INDEX_IONO_CALC);
        cf = new JFileChooser();
        // Only single, plain files can be chosen, which matches openFile taking one path.
        cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        cf.setMultiSelectionEnabled(false);
    }

    /**
     * Ignores its argument; data reaches this panel only through putAbstractData.
     */
    @Override
    public void setData(Object data) {
    }

    /**
     * Gets name of this panel. Name of this panel - "Ionogram".
     * @return name of this panel.
     */
    @Override
    public String getPanelName() {
        return "Ionogram";
    }

    /**
     * Initialize GUI components of this panel.
     */
    @Override
    protected void guiInit() {
        // The superclass builds its part of the panel first; the bottom command bar is then added
        // to the SOUTH region at the end.
        super.guiInit();
        lblPreface = new JLabel("Preface");
        btnViewPreface = new JButton();
        lblSlash = new JLabel("/");
        btnEditPreface = new JButton();
        btnOpenFile = new JButton();
        btnCloseFile = new JButton();
        btnStop = new JButton();
        // With MAINTAIN_CEQ false the field stays null, and no line below touches it without the
        // same check.
        if (MAINTAIN_CEQ) ckbCEqApp = new JCheckBox();
        ckbRFIM = new JCheckBox();
        if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs = new JCheckBox();

        btnViewPreface.setEnabled(false);
        btnViewPreface.setText("view");
        btnViewPreface.setToolTipText("View Preface (including Program)");
        // The key listeners below call the same handlers with a null event when Enter is typed;
        // the handlers never read the event, so null is harmless.
        btnViewPreface.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IonogramPanel.this.btnViewPreface_actionPerformed(e);
            }
        });
        btnViewPreface.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                IonogramPanel.this.btnViewPreface_keyTyped(e);
            }
        });

        btnEditPreface.setEnabled(false);
        btnEditPreface.setText("edit");
        btnEditPreface.setToolTipText("Edit preface's program");
        btnEditPreface.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IonogramPanel.this.btnEditPreface_actionPerformed(e);
            }
        });
        btnEditPreface.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                IonogramPanel.this.btnEditPreface_keyTyped(e);
            }
        });

        btnOpenFile.setText("Open File");
        btnOpenFile.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IonogramPanel.this.btnOpenFile_actionPerformed(e);
            }
        });
        btnOpenFile.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                IonogramPanel.this.btnOpenFile_keyTyped(e);
            }
        });

        btnCloseFile.setEnabled(false);
        btnCloseFile.setText("Close File");
        btnCloseFile.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IonogramPanel.this.btnCloseFile_actionPerformed(e);
            }
        });
        btnCloseFile.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                IonogramPanel.this.btnCloseFile_keyTyped(e);
            }
        });

        btnStop.setEnabled(false);
        btnStop.setText("Stop");
        btnStop.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IonogramPanel.this.btnStop_actionPerformed(e);
            }
        });
        btnStop.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                IonogramPanel.this.btnStop_keyTyped(e);
            }
        });

        // The checkboxes start hidden; setPrefaceModificationEnabled(false) shows them once a file
        // with a non-editable program is opened.
        if (MAINTAIN_CEQ) {
            ckbCEqApp.setVisible(false);
            ckbCEqApp.setText("apply CEQ  ");
            ckbCEqApp.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    IonogramPanel.this.ckbCEqApp_actionPerformed(e);
                }
            });
        }
        ckbRFIM.setVisible(false);
        ckbRFIM.setText("apply RFIM  ");
        ckbRFIM.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                IonogramPanel.this.ckbRFIM_actionPerformed(e);
            }
        });

        if (MAINTAIN_TWIN_FREQS) {
            ckbTwinFreqs.setVisible(false);
            ckbTwinFreqs.setText("apply Twin Freqs  ");
            ckbTwinFreqs.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    IonogramPanel.this.ckbTwinFreqs_actionPerformed(e);
                }
            });
        }
        // Type 0 is BevelBorder.RAISED.
        borderPnlBottom = BorderFactory.createBevelBorder(0);
        pnlBottom = new JPanel();
        pnlBottom.setBorder(borderPnlBottom);
        pnlBottom.add(lblPreface);
        pnlBottom.add(btnViewPreface);
        pnlBottom.add(lblSlash);
        pnlBottom.add(btnEditPreface);
        pnlBottom.add(btnOpenFile);
        pnlBottom.add(btnCloseFile);
        pnlBottom.add(btnStop);
        if (MAINTAIN_CEQ) pnlBottom.add(ckbCEqApp);
        pnlBottom.add(ckbRFIM);
        if (MAINTAIN_TWIN_FREQS) pnlBottom.add(ckbTwinFreqs);
        // The bar holds, in order: the preface view/edit group, the file buttons, Stop, and the
        // optional-step checkboxes.
        add(pnlBottom, BorderLayout.SOUTH);
    }

    /**
     * Activates or deactivates the possibility to modify a preface -
     * shows either the preface's view/edit controls or the processing checkboxes.
     */
    private void setPrefaceModificationEnabled(boolean enable) {
        // The two modes are exclusive: an editable program shows the view/edit pair and hides the
        // checkboxes, and otherwise the reverse. In the second mode the lone view button is
        // relabelled "Preface", since its label is hidden.
        if (enable) {
            lblPreface.setVisible(true);
            lblSlash.setVisible(true);
            btnEditPreface.setVisible(true);
            btnViewPreface.setText("view");
            if (MAINTAIN_CEQ) ckbCEqApp.setVisible(false);
            ckbRFIM.setVisible(false);
            if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs.setVisible(false);
        } else {
            lblPreface.setVisible(false);
            lblSlash.setVisible(false);
            btnEditPreface.setVisible(false);
            btnViewPreface.setText("Preface");
            if (MAINTAIN_CEQ) ckbCEqApp.setVisible(true);
            ckbRFIM.setVisible(true);
            if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs.setVisible(true);
        }
    }

    private void btnViewPreface_actionPerformed(ActionEvent e) {
        // Shows the output preface, which putAbstractData clones from the first group of each
        // measurement, so nothing appears until processing has delivered data.
        if (outputPreface == null) return;
        // The frame is created once and reused; each click reloads it with the current output
        // preface.
        if (readonlyPrefaceFrame == null) {
            readonlyPrefaceFrame = new PrefaceFrame(false);
        }
        readonlyPrefaceFrame.setPreface(outputPreface, originalGlobalParams);
        readonlyPrefaceFrame.setVisible(true);
        readonlyPrefaceFrame.setState(Frame.NORMAL);
    }

    private void btnEditPreface_actionPerformed(ActionEvent e) {
        // Requires an open file; Close File clears preface, and close clears fileName.
        if (preface == null || fileName == null) return;
        // The componentHidden listener is added only when the frame is first created, so it is
        // never registered twice.
        if (editablePrefaceFrame == null) {
            editablePrefaceFrame = new PrefaceFrame(true, false);
            editablePrefaceFrame.addComponentListener(new ComponentListener() {
                @Override
                public void componentResized(ComponentEvent e) {
                }

                @Override
                public void componentMoved(ComponentEvent e) {
                }

                @Override
                public void componentShown(ComponentEvent e) {
                }

                @Override
                public void componentHidden(ComponentEvent e) {
                    prefaceFrameClosed();
                }
            });
        }
        // The preface is cloned and loaded into the frame only when there is no pending edit.
        // Reopening the editor after a checkbox toggle or an accepted edit therefore shows the
        // earlier edits, not the file's preface.
        if (editedPreface == null) {
            editedPreface = (UniPreface) preface.clone();
            editablePrefaceFrame.setPreface(editedPreface, originalGlobalParams);
            // Only the ionogram calculation index is offered; openFile sets legalDPIndexes to that
            // single value.
            editablePrefaceFrame.setLegalDPs(legalDPIndexes);
        }
        editablePrefaceFrame.setVisible(true);
        editablePrefaceFrame.setState(Frame.NORMAL);
    }

    /**
     * Called when the editable preface frame is hidden. Reopens the file with the edited preface if it was accepted.
     */
    private void prefaceFrameClosed() {
        // Runs on every hide of the editable frame, including the hide done by close. Only an
        // accepted edit triggers a reopen.
        if (editablePrefaceFrame.isAccepted()) {
            // The name is saved because close sets fileName to null. It is written back only if
            // the reopen succeeds, since openFile never sets fileName itself.
            String name = fileName;
            close();
            // parameterChanged true makes openFile keep editedPreface and substitute its program
            // into the reopened file's preface.
            if (openFile(name, true)) {
                fileName = name;
            }
        }
    }

    private void btnViewPreface_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') btnViewPreface_actionPerformed(null);
    }

    private void btnEditPreface_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') btnEditPreface_actionPerformed(null);
    }

    /**
     * Called when user pressed the open file button. Lets the user choose a data file and opens it.
     */
    private void btnOpenFile_actionPerformed(ActionEvent e) {
        // A negative code means the project defines no ionogram calculation step, so the panel
        // cannot work at all.
        if (PS_CODE_IONOGRAM_CALC < 0) {
            throw new RuntimeException("No Ionogram/Plasmagram panel for this project");
        }

        // This local shadows the field. The field is set only after openFile succeeds, so a failed
        // open leaves it null, as close set it.
        String fileName = null;
        // The chooser starts at the last input path, and an approved choice is stored back, so the
        // next dialog opens there. If the dialog is cancelled, the open file is left untouched.
        cf.setSelectedFile(new File(cp.getClnCP().getDataInputPath()));
        int retValue = cf.showOpenDialog(frame);
        if (retValue == JFileChooser.APPROVE_OPTION) {
            fileName = cf.getSelectedFile().getPath();
            cp.getClnCP().setDataInputPath(fileName);
        }
        if (fileName != null) {
            // The current file is closed before the new one is read, so a failed open leaves no
            // file open.
            close();
            if (openFile(fileName, false)) {
                this.fileName = fileName;
            }
        }
    }

    /**
     * Opens the file with given name.
     * @param name              name of the file to open.
     * @param parameterChanged  true if this call was after closing editablePrefaceFrame
     *                          (i.e. if necessary to use parameters of edited preface),
     *                          false in all other cases.
     * @return true if the file was opened and processing started.
     */
    protected synchronized boolean openFile(String name, boolean parameterChanged) {
        // Synchronized on the panel, so a reopen from a checkbox or the preface editor cannot
        // interleave with another open.
        boolean result = false;
        // A fresh open discards any pending preface edits; reopens keep them.
        if (!parameterChanged) {
            editedPreface = null;
            if (editablePrefaceFrame != null) {
                editablePrefaceFrame.dispose();
            }
        }
        // The reader is assigned before the null test. On failure the field is null, which makes
        // close and getAbstractData treat the panel as having no file.
        if ((reader = IxreDor_Util.createUMSReader(name)) == null) return false;
        preface = reader.getPreface().getUniPreface();
        // When the flag is off, originalGlobalParams is not refreshed and keeps whatever it held
        // before.
        if (MAINTAIN_PROC_PARAMS_IN_PREFACE) {
            originalGlobalParams = preface.getGlobalParams();
        }
        // The edited program replaces the file's program only if the file's program may be edited
        // in the preface. In that case editedPreface must already have been set by the edit
        // button.
        if (parameterChanged && preface.getProgram().isEditableInPreface()) {
            preface.putProgram(editedPreface.getProgram());
        }
        AbstractProgram program = preface.getProgram();
        station = preface.getStation();
        // Rewinds after reading the preface, so the processor starts from the first data record.
        reader.setPositionAtTheBeginning();

        int indexOfProcStepAppliedSoFar = preface.getIndexOfProcStepAppliedSoFar();
        // A negative index means the steps already applied to the data do not match the program's
        // processing; the file is closed again and false is returned.
        if (indexOfProcStepAppliedSoFar < 0) {
            close();
            Util.showWarn("IonogramPanel: applied data processing is incompatible with DP defined in program");
            new MessageWindow("Applied data processing is incompatible\nwith DP defined in program",
                    3).setVisible(true);
            return result;
        }
        // The working processing is a clone of the program's, so the index and switch changes
        // below do not touch the program, except through the explicit call further down.
        dataProcessing = (DataProcessing) program.getAllDataProcessing().clone();
        // Finds the processing index whose chain continues from the step already applied to
        // ionogram calculation. A negative result means no such chain exists, and Close File also
        // drops the preface and any edits.
        int dpIndexOfConnectedIonoCalc = dataProcessing.getConnected(indexOfProcStepAppliedSoFar, PS_CODE_IONOGRAM_CALC);
        if (dpIndexOfConnectedIonoCalc < 0) {
            btnCloseFile_actionPerformed(null);
            Util.showWarn("IonogramPanel: data is incompatible with ionogram");
            new MessageWindow("Data is incompatible with ionogram",
                    3).setVisible(true);
            return result;
        }
        // Offline parameters from the client settings are installed in the preface as a clone.
        // Processing therefore uses the current offline settings, while the file's originals
        // remain in originalGlobalParams for the preface frames.
        GenGlobalProcessingParameters globalParams = (GenGlobalProcessingParameters) clnCP.getOfflineGlobalProcessingParameters().clone();
        preface.setGlobalParamsForOffline(globalParams);

        legalDPIndexes = new int[]{DP_INDEX_IONO_CALC};
        setPrefaceModificationEnabled(program.isEditableInPreface());

        // The working copy always switches to the connected index. The program's own processing is
        // switched too only for an editable program on a fresh open, so the editor starts on the
        // connected index but never overrides an index the user chose.
        if (dataProcessing.getDPIndex() != dpIndexOfConnectedIonoCalc) {
            dataProcessing.putDPIndex(dpIndexOfConnectedIonoCalc);
            if (preface.getProgram().isEditableInPreface()
                    && !parameterChanged) {
                program.getAllDataProcessing().putDPIndex(dpIndexOfConnectedIonoCalc);
            }
        }
        // allPossibleProcSteps is the ordered step list of the chosen index. optionalProcSteps and
        // the switch array are parallel, so a position found in the first indexes the second.
        OperationDPs operationDPs = AllProcSteps.getOperationDPs(OP_CODE);
        int[] allPossibleProcSteps = operationDPs.getStepIdentsByDPIndex(dataProcessing.getDPIndex());
        int[] allProcSteps = dataProcessing.getOperatorIdents();

        int[] optionalProcSteps = operationDPs.getOptionalStepIdents();
        boolean[] optionalProcStepsEnabled = dataProcessing.getOptionalProcStepSwitches();
        // optional steps are set from the checkboxes only when the program is not edited in the preface
        if (!program.isEditableInPreface()) {
            if (MAINTAIN_CEQ) {
                // A step may be toggled only if it lies after the last step already applied.
                // Example: possible steps [X, CEQ, RFIM, IONO] with CEQ last applied gives
                // indexOfLastApplied 1. CEQ at 1 is locked (1 >= 1) and RFIM at 2 stays editable
                // (1 >= 2 is false).
                int indexOfCEqApp = Search.scan(allPossibleProcSteps, OP_CODE_CEQAPP);
                int indexOfCEqAppInOptional = Search.scan(optionalProcSteps, OP_CODE_CEQAPP);
                int indexOfLastApplied = Search.scan(allPossibleProcSteps, allProcSteps[indexOfProcStepAppliedSoFar]);
                boolean cannotSetCEqAppHere = indexOfLastApplied >= indexOfCEqApp;
                // A locked step is shown with the file's switch value and greyed out; the disabled
                // flag is kept for afterProcessing, which restores the enablings.
                if (cannotSetCEqAppHere) {
                    ceqAppDisabled = true;
                    ckbCEqApp.setSelected(optionalProcStepsEnabled[indexOfCEqAppInOptional]);
                    ckbCEqApp.setEnabled(false);
                } else {
                    ceqAppDisabled = false;
                    // On a fresh open the checkbox mirrors whether the step is in the operator
                    // list. On a reopen the user's click is kept, and it becomes the switch value.
                    if (!parameterChanged) {
                        ckbCEqApp.setSelected(Search.scan(allProcSteps, OP_CODE_CEQAPP) >= 0);
                    }
                    ckbCEqApp.setEnabled(true);
                    optionalProcStepsEnabled[indexOfCEqAppInOptional] = ckbCEqApp.isSelected();
                    // The same switch array accumulates the CEQ, RFIM and twin-frequency settings
                    // and is written back after each change.
                    dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
                }
            }
            int indexOfRFIM = Search.scan(allPossibleProcSteps, OP_CODE_RFIM);
            int indexOfRFIMInOptional = Search.scan(optionalProcSteps, OP_CODE_RFIM);
            // Same test as for CEQ: the step is editable only if it comes after the last applied
            // step.
            int indexOfLastApplied = Search.scan(allPossibleProcSteps, allProcSteps[indexOfProcStepAppliedSoFar]);
            boolean cannotSetRFIMHere = indexOfLastApplied >= indexOfRFIM;
            if (cannotSetRFIMHere) {
                rfimDisabled = true;
                ckbRFIM.setSelected(optionalProcStepsEnabled[indexOfRFIMInOptional]);
                ckbRFIM.setEnabled(false);
            } else {
                rfimDisabled = false;
                if (!parameterChanged) {
                    ckbRFIM.setSelected(Search.scan(allProcSteps, OP_CODE_RFIM) >= 0);
                }
                ckbRFIM.setEnabled(true);
                optionalProcStepsEnabled[indexOfRFIMInOptional] = ckbRFIM.isSelected();
                dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
            }
            if (MAINTAIN_TWIN_FREQS) {
                int indexOfTwinFreqs = Search.scan(allPossibleProcSteps, OP_CODE_TWIN_FREQS);
                int indexOfTwinFreqsInOptional = Search.scan(optionalProcSteps, OP_CODE_TWIN_FREQS);
                // Recomputes the same last-applied position used for RFIM.
                indexOfLastApplied = Search.scan(allPossibleProcSteps, allProcSteps[indexOfProcStepAppliedSoFar]);
                boolean cannotSetTwinFreqsHere = indexOfLastApplied >= indexOfTwinFreqs;
                if (cannotSetTwinFreqsHere) {
                    twinFreqsDisabled = true;
                    ckbTwinFreqs.setSelected(optionalProcStepsEnabled[indexOfTwinFreqsInOptional]);
                    ckbTwinFreqs.setEnabled(false);
                } else {
                    twinFreqsDisabled = false;
                    if (!parameterChanged) ckbTwinFreqs.setSelected(Search.scan(allProcSteps, OP_CODE_TWIN_FREQS) >= 0);
                    ckbTwinFreqs.setEnabled(true);
                    optionalProcStepsEnabled[indexOfTwinFreqsInOptional] = ckbTwinFreqs.isSelected();
                    dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
                }
            }
        }
        // The panel is passed in both callback positions of the processor; the counter gives each
        // processor a distinct name.
        processor = AppSpecificForge.getScienceDataProcessor(OP_CODE, this, this);
        processor.setName(PROCESS_NAME + getNextProcessorNumber());
        MeasWriterParams writerParams = clnCP.getMeasWriterParams();
        // Bundles the reader's program, the working processing with its switches, the steps
        // already applied, the offline parameters and the writer settings for the processor.
        MessageForDataProcessor msg = new MessageForDataProcessor(reader.getProgram(), dataProcessing, preface.getAppliedProcSteps(),
                false, globalParams, writerParams, true);
        processor.setDataProcessing(msg);
        processor.setDataProductCallerForcibleRule(2);
        processor.acceptNewDataProcessing();
        // The flag must be cleared before start. Otherwise a Stop from the previous run would make
        // the first putAbstractData call throw at once.
        stopProcessing = false;
        frame.setTitle("Ionogram data display " + name);
        // Marked as working before start, so the flag is already true while the processor runs.
        processingStarted();
        processor.start();
        result = true;
        // These buttons are enabled only on success; every failed path above returns before this
        // point.
        btnCloseFile.setEnabled(true);
        btnViewPreface.setEnabled(true);
        btnEditPreface.setEnabled(true);
        return result;
    }

    private void btnOpenFile_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') btnOpenFile_actionPerformed(null);
    }

    /**
     * Closes the opened file and discards the edited preface.
     */
    private void btnCloseFile_actionPerformed(ActionEvent e) {
        // Besides close, this drops the preface and pending edits, so the edit button has nothing
        // to act on until the next open.
        close();
        editedPreface = null;
        preface = null;
        if (editablePrefaceFrame != null) {
            editablePrefaceFrame.dispose();
        }
    }

    @Override
    public void close() {
        // Does nothing to the reader or processor when no file is open; the control resets below
        // always run.
        if (reader != null) {
            if (processor != null) {
                // Sets the flag that makes the next putAbstractData call throw, then polls every
                // 50 ms until the processor is no longer alive. The calling thread blocks for that
                // whole wait.
                stopProcessing = true;
                try {
                    while (processor.isAlive()) {
                        Thread.sleep(50);
                    }
                } catch (InterruptedException ex) {
                    Util.showWarn("IonogramPanel: attempt to interrupt");
                }
                processor = null;
            }
            reader.close();
            reader = null;
            // Cleared here, which is why every reopen path saves the name before calling close.
            fileName = null;
        }
        btnCloseFile.setEnabled(false);
        btnEditPreface.setEnabled(false);
        processingFinished();
        // All checkboxes are re-enabled unconditionally; the next openFile greys out the locked
        // ones again.
        if (MAINTAIN_CEQ) ckbCEqApp.setEnabled(true);
        ckbRFIM.setEnabled(true);
        if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs.setEnabled(true);
        if (readonlyPrefaceFrame != null) {
            readonlyPrefaceFrame.setVisible(false);
        }
        // Hiding the editable frame fires the same componentHidden listener as a user close.
        if (editablePrefaceFrame != null) {
            editablePrefaceFrame.setVisible(false);
        }
    }

    private void btnCloseFile_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') btnCloseFile_actionPerformed(null);
    }

    /**
     * Stops ionogram processing.
     */
    private void btnStop_actionPerformed(ActionEvent e) {
        // Only sets the flag. The processor stops at its next putAbstractData call, which restores
        // the controls through afterProcessing.
        stopProcessing = true;
        processingFinished();
        btnStop.setEnabled(false);
    }

    /**
     * Applies or unapplies the channel equalizing algorithm.
     */
    private void ckbCEqApp_actionPerformed(ActionEvent e) {
        // With a file open, a reopen with parameterChanged true makes openFile keep the new
        // selection and write it into the optional-step switches. With no file open, the click
        // only changes the checkbox state.
        if (fileName != null) {
            String name = fileName;
            close();
            if (openFile(name, true)) {
                fileName = name;
            }
        }
    }

    /**
     * Applies or unapplies RFIM algorithm.
     */
    private void ckbRFIM_actionPerformed(ActionEvent e) {
        // Same reopen as the CEQ checkbox, for the RFIM switch.
        if (fileName != null) {
            String name = fileName;
            close();
            if (openFile(name, true)) {
                fileName = name;
            }
        }
    }

    /**
     * Applies or unapplies TwinFreq algorithm.
     */
    private void ckbTwinFreqs_actionPerformed(ActionEvent e) {
        // Same reopen as the CEQ checkbox, for the twin-frequency switch.
        if (fileName != null) {
            String name = fileName;
            close();
            if (openFile(name, true)) {
                fileName = name;
            }
        }
    }

    private void btnStop_keyTyped(KeyEvent e) {
        if (e.getKeyChar() == '\n') btnStop_actionPerformed(null);
    }

    //--------------------------- methods of interface DataProcessingPanelIx ---------------------

    /**
     * Reads next data from the opened file.
     * @return next data, or null if no file is open.
     */
    @Override
    public AbstractData getAbstractData() {
        // After close the reader field is null, so this returns null instead of reading.
        if (reader == null) return null;
        return reader.readNext();
    }

    /**
     * Displays processed data.
     * @param abstractData        processed data, null at the end of data.
     * @param processingChanged   not used here.
     * @return false at the end of data, true otherwise.
     */
    @Override
    public boolean putAbstractData(Object abstractData, boolean processingChanged)
            throws InterruptedException {
        // Null marks the end of data: the controls are restored, the working flag is cleared, and
        // false is returned.
        if (abstractData == null) {
            afterProcessing();
            processingFinished();
            return false;
        }
        // A Stop or close ends the run by throwing InterruptedException after the controls are
        // restored.
        if (stopProcessing) {
            afterProcessing();
            throw new InterruptedException();
        }

        // Stored in the inherited data field.
        data = (GeneralReceptionDataGroup) abstractData;
        long startTime_ms = data.getStartTime().getTimeInMilliSeconds();
        // prevStartTime_ms starts at Long.MAX_VALUE and is reset to it by afterProcessing, so the
        // first group of a run counts as a new measurement. preProcessing then locks the controls,
        // and the output preface for the view button is cloned.
        if (startTime_ms != prevStartTime_ms) {
            prevStartTime_ms = startTime_ms;
            if (!preProcessing()) {
                afterProcessing();
                throw new InterruptedException();
            }
            newMeasurement = true;
            outputPreface = (UniPreface) data.getPreface().getUniPreface().clone();
        }
        IonogramFreqData ifd = (IonogramFreqData) abstractData;
        // The group number serves as the frequency index. A negative lastFreqIndex means every
        // group is drawn; otherwise only groups up to that index are drawn.
        int freqIndex = (int) ((IonogramFreqData) abstractData).getGroupHeader().getGroupNumber();
        if (lastFreqIndex < 0 || freqIndex <= lastFreqIndex) {
            // Image filling and drawing are serialized on the image object.
            synchronized (image) {
                sl.II.fillFreqData(ifd, sl.PZAD);
                if (newMeasurement) {
                    // The first group of a measurement fills and sets up the whole image and
                    // repaints it.
                    sl.II.fillUsingMPA();
                    image.setupSourcesList(sl);
                    image.setStartTime_ms(data.getStartTime().getTimeInMillis());
                    image.repaint();
                    AbstractReceptionProgram operation = data.getRcpOperation();
                    // For the linear coarse law, the fine-step groups at the end are excluded.
                    // Example: 100 groups and 10 fine steps give lastFreqIndex 89, so groups 90 to
                    // 99 are not drawn. Other laws leave the value as it was.
                    if (operation.getCoarseFreqLaw() == CoarseFreqLaw.COARSE_LINEAR) {
                        lastFreqIndex = (int) outputPreface.getNumberOfGroups()
                                - outputPreface.getNumberOfFineSteps() - 1;
                    }
                    newMeasurement = false;
                } else {
                    // Later groups update one frequency, which is drawn on the event thread.
                    sl.II.fillOneFrequencyUsingMPA(freqIndex);
                    // The start time is copied now, because prevStartTime_ms may change before the
                    // runnable runs.
                    long start_ms = prevStartTime_ms;
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            image.drawOneFrequency(freqIndex, start_ms);
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * Disables the controls at the beginning of a new measurement.
     * @return true to go on with processing.
     */
    protected boolean preProcessing() throws InterruptedException {
        // The UI changes are posted to the event thread, and this thread then waits on the
        // semaphore with the bound 500, so the controls are locked before drawing starts.
        BinSemaphore semaphore = new BinSemaphore(false);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                btnStop.setEnabled(true);
                btnOpenFile.setEnabled(false);
                btnCloseFile.setEnabled(false);
                setEnablingsButtons(false);
                if (MAINTAIN_CEQ) ckbCEqApp.setEnabled(false);
                ckbRFIM.setEnabled(false);
                if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs.setEnabled(false);
                semaphore.post();
            }
        });
        semaphore.pend(500);
        // Always true here; returning false makes putAbstractData stop the run with
        // InterruptedException.
        return true;
    }

    /**
     * Empty here.
     */
    protected void setAdditionalIonogramParams() {
    }

    /**
     * Set when a processor is started, and cleared at end of data, on Stop and in close.
     */
    protected void processingStarted() {
        processingIsWorking = true;
    }

    protected void processingFinished() {
        processingIsWorking = false;
    }

    /**
     * Restores the controls after processing and closes the reader.
     */
    protected void afterProcessing() throws InterruptedException {
        // Posts the restore of the controls to the event thread and waits on the semaphore with
        // the bound 500.
        BinSemaphore semaphore = new BinSemaphore(false);
        SwingUtilities.invokeLater(new Runnable() {
            // The disabled flags are copied when the runnable is created, so a later change by
            // openFile does not alter this restore.
            boolean fnlCEqAppDisabled = ceqAppDisabled;
            boolean fnlRFIMDisabled = rfimDisabled;
            boolean fnlTwinFreqsDisabled = twinFreqsDisabled;

            @Override
            public void run() {
                btnStop.setEnabled(false);
                btnOpenFile.setEnabled(true);
                btnCloseFile.setEnabled(true);
                setEnablingsButtons(true);
                // Locked steps stay greyed; the other checkboxes become clickable again.
                if (MAINTAIN_CEQ) ckbCEqApp.setEnabled(!fnlCEqAppDisabled);
                ckbRFIM.setEnabled(!fnlRFIMDisabled);
                if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs.setEnabled(!fnlTwinFreqsDisabled);
                semaphore.post();
            }
        });
        semaphore.pend(500);
        // Both values are reset, so the next run treats its first group as a new measurement and
        // draws all frequencies until lastFreqIndex is recomputed.
        prevStartTime_ms = Long.MAX_VALUE;
        lastFreqIndex = -1;
        // The reader is closed here, while the field keeps its reference until close sets it to
        // null.
        reader.close();
    }

    /**
     * Allows or disallows all GUI components for user control.
     * @param flag  true if to set all permissions for user, false otherwise.
     */
    @Override
    protected void setEnablingsButtons(boolean flag) {
        // Delegates unchanged to the superclass.
        super.setEnablingsButtons(flag);
    }

    //------------------------------------------------------------------------------------------------//

    /**
     * Gets current file name.
     * @return current file name.
     */
    @Override
    public String getFilename() {
        // Returns the field set by setFilename. It is separate from fileName, which tracks the
        // currently opened file.
        return filename;
    }

    /**
     * Sets new current file name.
     * @param filename  new current file name.
     */
    @Override
    public void setFilename(String filename) {
        // Does not change which file is open or what is processed.
        this.filename = filename;
    }
}
