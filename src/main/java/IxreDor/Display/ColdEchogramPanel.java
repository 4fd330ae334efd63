/*
 * Shows recorded sounding data as an echogram by replaying a UMS file through a science data
 * processor that both pulls from and pushes to this panel. openFile reads the file's preface,
 * checks that the steps already applied can lead to an ionogram calculation, and configures the
 * optional CEQ, RFIM and twin-frequency steps from the checkboxes. It then starts the processor,
 * which pulls records through getAbstractData and returns processed frequency data through
 * putAbstractData, where each frequency is drawn. The GUI thread and the processor share fr,
 * stopProcessing, closing and prevStartTime_ms. Any change of file, preface or option goes through
 * close() followed by openFile, because close() clears fileName and waits for the processor to
 * end.
 */
package IxreDor.Display;

import General.BinSemaphore;
import General.IllegalDataFieldException;
import General.MessageWindow;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;
import IxreDor.Data.AbstractData;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.AppSpecificForge;
import IxreDor.Data.DataConsumer;
import IxreDor.Data.DataProducer;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.IonoMeasurement;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.MeasWriterParams;
import IxreDor.Data.ScData.MessageForDataProcessor;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.ScienceDataProcessor;
import IxreDor.Data.ScData.UMSReader;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import IxreDor.IxreDor_Util;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.io.Closeable;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Echogram panel for offline files; it acts as its own processor's data source and data sink, and
 * can be closed through Closeable.close().
 */
@SuppressWarnings({"serial"})
public class ColdEchogramPanel extends GeneralEchogramPanel implements AbstractColdPanel, DataProducer, DataConsumer, Closeable {
  private final static String NAME = "echogram";

  private final static boolean MAINTAIN_CEQ = Const.getMaintainChannelEqualizing();
  private final static boolean MAINTAIN_TWIN_FREQS = Const.getMaintainTwinFreqs();

  private final static String PROCESS_NAME = "DataProcessor_";
  // Shared by all panels, so each processor gets a distinct name suffix: the first is 0, then 1,
  // and so on.
  private static int nextProcessorNumber = 0;

  // Synchronized so that two panels opening files at once never take the same number.
  private static synchronized int getNextProcessorNumber() {
      return nextProcessorNumber++;
  }
  private final static boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();

  private final static int PS_CODE_IONOGRAM_CALC = Const.getPsCodeIonogramCalc();
  private final static int OP_CODE_CEQAPP        = Const.getPsCodeChannelEqAppl();
  private final static int OP_CODE_RFIM          = Const.getPsCodeRFIM();
  private final static int OP_CODE_TWIN_FREQS    = Const.getPsCodeTwinFreqs();

  // The only data-processing index allowed in the preface editor; it is placed into
  // legalDPIndexes.
  private final static int IONO_CALC = Const.getDPIndexIonogramCalc();

  // Path of the open file; close() sets it to null, so callers that re-open must save it first.
  protected String fileName;

  // processing variables
  private DataProcessing dataProcessing;
  // Created anew for each openFile and set to null once close() has waited for it to finish.
  private ScienceDataProcessor processor;

  private PrefaceFrame readonlyPrefaceFrame;
  private PrefaceFrame editablePrefaceFrame;
  // Global parameters read from the file's preface; they are passed to both preface frames only
  // when MAINTAIN_PROC_PARAMS_IN_PREFACE holds.
  private String[][]   originalGlobalParams;
  private int[] legalDPIndexes;

  private JFileChooser cf; // file chooser
  private UMSReader fr; // UMS file reader

  // peculiar fields
  private boolean ceqAppDisabled = false; // true if previous OP disables CEQ applying ==> CEQ use is disabled now
  private boolean rfimDisabled = false;  // true if previous OP disables RFIM applying ==> RFIM use is disabled now
  private boolean twinFreqsDisabled = false; // true if previous OP disables TwinFreqs applying ==> TwinFreqs use is disabled now
  // Start time of the measurement being drawn; Long.MAX_VALUE means none, so the first record
  // after a reset always starts a new measurement.
  protected long prevStartTime_ms = Long.MAX_VALUE;
  // Set from the GUI (Stop, close) and read by the processor inside putAbstractData, which ends
  // processing by throwing InterruptedException.
  protected boolean stopProcessing = false;
  // Clone of the preface of the measurement now drawn; it is the one shown by the read-only
  // preface frame.
  protected UniPreface outputPreface;

  // True from the first record of a measurement until drawOneFrequency has built the image for it.
  private boolean newMeasurement ;
 
  private IonoMeasurement ionoMeas; 
 
  // Set by close() while it waits for the processor, so that afterProccessing leaves Close File
  // disabled.
  protected boolean closing = false;


  // controls
  private JLabel lblPreface;
  private JButton btnViewPreface;
  private JLabel lblSlash;
  private JButton btnEditPreface;
  protected JButton btnOpenFile;
  protected JButton btnCloseFile;
  protected JButton btnStop;
  // The option checkboxes exist only when their feature flag is on; ckbRFIM always exists.
  protected JCheckBox ckbCEqApp;
  protected JCheckBox ckbRFIM;
  protected JCheckBox ckbTwinFreqs;


  // state
  private transient boolean prefaceModificationEnabled;

  // temp stuffs
  private transient UniPreface editedPreface;


  // methods

  public ColdEchogramPanel(Frame frame, IxreDor_ControlPar cp) {
    // The controls touched below must already exist when this runs, or
    // setPrefaceModificationEnabled would fail on null labels.
    super(cp);
    setParentFrame(frame);
    cf = new JFileChooser();
    cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
    cf.setMultiSelectionEnabled(false);

    // The field starts out false, so without force the call would return at once and leave the
    // controls in their initial state.
    setPrefaceModificationEnabled(false, true); // explicit call to guarantees that next set will work
  }

  // Adds preface, file and stop controls to the inherited bottom panel; the buttons that need an
  // open file start disabled.
  @Override
  protected void guiInit() {
    super.guiInit();

    lblPreface     = new JLabel("Preface");
    btnViewPreface = new JButton();
    lblSlash       = new JLabel("/");
    btnEditPreface = new JButton();
    btnOpenFile    = new JButton();
    btnCloseFile   = new JButton();
    btnStop        = new JButton();
    // Twin-frequency and CEQ boxes are created only under their flags; every later use of them is
    // guarded by the same flag.
    if (MAINTAIN_CEQ) ckbCEqApp      = new JCheckBox();
                      ckbRFIM        = new JCheckBox();
    if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs = new JCheckBox();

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
    btnOpenFile.setText("Open File");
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
    btnCloseFile.setText("Close File");
    btnCloseFile.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            btnCloseFile_actionPerformed(e);
        }
    });
    btnCloseFile.addKeyListener(new java.awt.event.KeyAdapter() {
        @Override
        public void keyTyped(KeyEvent e) {
            btnCloseFile_keyTyped(e);
        }
    });
    btnStop.setEnabled(false);
    btnStop.setText("Stop");
    btnStop.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            btnStop_actionPerformed(e);
        }
    });
    btnStop.addKeyListener(new java.awt.event.KeyAdapter() {
        @Override
        public void keyTyped(KeyEvent e) {
            btnStop_keyTyped(e);
        }
    });
    if (MAINTAIN_CEQ) {
      ckbCEqApp.setVisible(false);
      ckbCEqApp.setText("apply CEQ  ");
      ckbCEqApp.addActionListener(new java.awt.event.ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
              ckbCEqApp_actionPerformed(e);
          }
      });
    }
    // The option checkboxes start hidden; setPrefaceModificationEnabled(false) shows them when the
    // program cannot be edited in the preface.
    ckbRFIM.setVisible(false);
    ckbRFIM.setText("apply RFIM  ");
    ckbRFIM.addActionListener(new java.awt.event.ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {ckbRFIM_actionPerformed(e);}
    });
    if (MAINTAIN_TWIN_FREQS) {
      ckbTwinFreqs.setVisible(false);
      ckbTwinFreqs.setText("apply Twin Freqs  ");
      ckbTwinFreqs.addActionListener(new java.awt.event.ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {ckbTwinFreqs_actionPerformed(e);}
      });
    }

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
  }

  private void setPrefaceModificationEnabled(boolean enable) {
    setPrefaceModificationEnabled(enable, false);
  }

  // Switches between two modes: an editable program shows the preface edit controls and hides the
  // option checkboxes, and any other program does the opposite. force bypasses the no-change
  // shortcut.
  private void setPrefaceModificationEnabled(boolean enable, boolean force) {
    if (prefaceModificationEnabled == enable && !force) return; // nothing to do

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
      // With no edit link, the view button alone stands for the preface, so it takes over the
      // label text.
      btnViewPreface.setText("Preface");
      if (MAINTAIN_CEQ) ckbCEqApp.setVisible(true);
                        ckbRFIM.setVisible(true);
      if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs.setVisible(true);
    }

    prefaceModificationEnabled = enable;
  }

  // Shows outputPreface, the preface of the measurement most recently drawn, in a frame created
  // once and reused.
  private void btnViewPreface_actionPerformed(ActionEvent e) {
    if (outputPreface==null) return;
    if (readonlyPrefaceFrame == null) readonlyPrefaceFrame = new PrefaceFrame(false);
    readonlyPrefaceFrame.setPreface(outputPreface, originalGlobalParams); // shares actual info
    readonlyPrefaceFrame.setVisible(true);
    readonlyPrefaceFrame.setState(Frame.NORMAL);
  }

  // Opens the editor on a deep copy of the file's preface. The copy survives re-opens started by
  // this editor and is dropped when another file is opened or the file is closed.
  private void btnEditPreface_actionPerformed(ActionEvent e) {
    if (preface == null || fileName == null) return;
    if (editablePrefaceFrame == null) {
      editablePrefaceFrame = new PrefaceFrame(true, false);
      // Hiding the editor frame counts as closing it, and that is the only moment an accepted edit
      // is applied.
      editablePrefaceFrame.addComponentListener(new ComponentListener() {
          @Override
          public void componentHidden(ComponentEvent e) {prefaceFrameClosed();}
          @Override
          public void componentMoved(ComponentEvent e) {}
          @Override
          public void componentResized(ComponentEvent e) {}
          @Override
          public void componentShown(ComponentEvent e) {}
      });
    }
    // The frame is loaded only once per copy, so re-showing the editor keeps earlier unaccepted
    // edits.
    if (editedPreface == null) {
      editedPreface = (UniPreface)preface.clone(); // create deep copy
      editablePrefaceFrame.setPreface(editedPreface, originalGlobalParams); // shares info
      editablePrefaceFrame.setLegalDPs(legalDPIndexes); // one constant
    }
    editablePrefaceFrame.setVisible(true);
    editablePrefaceFrame.setState(Frame.NORMAL);
  }

  // On accept, re-opens the same file with parameterChanged set, so openFile puts editedPreface's
  // program into the freshly read preface. The name is saved because close() clears fileName.
  private void prefaceFrameClosed() {
    if (editablePrefaceFrame.isAccepted()){ // simply re-open file(!) - it will read data
      String name = fileName;
      close();
      if(openFile(name, true)) fileName = name;
    }
  }

  // Enter on the focused button acts like a click and passes a null event; the same pattern holds
  // for the other key handlers.
  private void btnViewPreface_keyTyped(KeyEvent e) {
    if (e.getKeyChar()=='\n') btnViewPreface_actionPerformed(null);
  }

  private void btnEditPreface_keyTyped(KeyEvent e) {
    if (e.getKeyChar()=='\n') btnEditPreface_actionPerformed(null);
  }

  // Lets the user pick a file, starting from the last data input path, and stores the chosen path
  // back as the new input path. A cancelled dialog leaves the current file open.
  private void btnOpenFile_actionPerformed(ActionEvent e) {
    if (PS_CODE_IONOGRAM_CALC < 0) throw new RuntimeException("No Ionogram/Plasmagram panel for this project");
    String fileName = null;
    cf.setSelectedFile( new File( cp.getClnCP().getDataInputPath()) );
    int retValue = cf.showOpenDialog(frame);
    if (retValue == JFileChooser.APPROVE_OPTION) {
      fileName = cf.getSelectedFile().getPath();
      cp.getClnCP().setDataInputPath(fileName);
    }
    if (fileName != null) {
      // The running processor must be stopped and the reader closed before a new reader replaces
      // fr.
      close();
      if(openFile(fileName, false)) this.fileName = fileName;
    }
  }

  // Returns false when the reader cannot be created or the data cannot feed an ionogram; in the
  // last two cases the file is also closed and a warning is shown. parameterChanged is true when
  // the same file is re-opened after an option or preface edit.
  private synchronized boolean openFile(String name, boolean parameterChanged) { // returns true on success
    boolean result = false;
    if (!parameterChanged) { // a newly opened file drops the previously edited preface
      editedPreface = null;
      if (editablePrefaceFrame!= null) editablePrefaceFrame.dispose();;
    }
    // Returns at once if the reader cannot be created; the previous reader has already been closed
    // by the caller.
    if ((fr = IxreDor_Util.createUMSReader(name)) == null) return false;
    // Only the preface is read here; the rewind below makes the processor start from the first
    // record.
    preface = fr.getPreface().getUniPreface(); // read preface (and program) only!
    if (MAINTAIN_PROC_PARAMS_IN_PREFACE) originalGlobalParams = preface.getGlobalParams();
    // For an editable program the edited program replaces the one stored in the file, so the
    // processor runs the user's changes.
    if (parameterChanged) if (preface.getProgram().isEditableInPreface()) preface.putProgram(editedPreface.getProgram());
    AbstractProgram program = preface.getProgram();
    int opCode = program.getOperationCode();
    station = preface.getStation();
    fr.setPositionAtTheBeginning(); // rewind UMS file
    // CHECK PROGRAM AND bound DataProcessing
    int indexOfProcStepAppliedSoFar = preface.getIndexOfProcStepAppliedSoFar();
    // A negative index means the steps recorded as applied do not match the program's data
    // processing, so nothing can be shown.
    if (indexOfProcStepAppliedSoFar < 0) {
      close();
      Util.showWarn("EchogramPanel: applied data processing is incompatible with DP defined in program");
      new MessageWindow("Applied data processing is incompatible \nwith DP defined in program", 3).setVisible(true);
      return result;
    }
    // Works on a clone, so the changes to DP index and switches below stay off the program that
    // came from the file.
    dataProcessing = (DataProcessing)program.getAllDataProcessing().clone(); // keep its clone - for offline
    // the dp of Iono calc step must be connected with the last applied processing step
    int dpIndexOfConnectedIonoCalc = dataProcessing.getConnected(indexOfProcStepAppliedSoFar, PS_CODE_IONOGRAM_CALC);
    // No ionogram step connected to the last applied step means the data cannot be shown; closing
    // the file also drops the preface.
    if (dpIndexOfConnectedIonoCalc < 0) {
      btnCloseFile_actionPerformed(null);
      Util.showWarn("EchogramPanel: data is incompatible with ionogram");
      new MessageWindow("Data is incompatible with ionogram", 3).setVisible(true);
      return result;
    }
    legalDPIndexes = new int[]{IONO_CALC};
    // Picks the editor or checkbox layout from whether the program can be edited in the preface.
    setPrefaceModificationEnabled(program.isEditableInPreface());
    // DP for Ionogram calc is allowed by legalDPIndexes 
    if (dataProcessing.getDPIndex() != dpIndexOfConnectedIonoCalc) dataProcessing.putDPIndex(dpIndexOfConnectedIonoCalc);
    // update controls about peculiar steps
    OperationDPs operationDPs = AllProcSteps.getOperationDPs(opCode);
    // define all applyed and possible procesing steps
    int[] allPossibleProcSteps = operationDPs.getStepIdentsByDPIndex(dataProcessing.getDPIndex());
    // allProcSteps is indexed by the applied-step index, while allPossibleProcSteps gives the
    // order in which steps run for the chosen DP.
    int[] allProcSteps = dataProcessing.getOperatorIdents();
    int[] optionalProcSteps = operationDPs.getOptionalStepIdents();
    boolean[] optionalProcStepsEnabled = dataProcessing.getOptionalProcStepSwitches();
    // Checkbox options apply only to programs that cannot be edited in the preface; for editable
    // ones the switches come from the edited program.
    if (!program.isEditableInPreface()) {
      if (MAINTAIN_CEQ) {
        // CEQ applying
        int indexOfCEqApp = Search.scan(allPossibleProcSteps, OP_CODE_CEQAPP); // full position within all possible proc steps
        int indexOfCEqAppInOptional = Search.scan(optionalProcSteps, OP_CODE_CEQAPP); // CEQ appl. position within optional proc. steps
        int indexOfLastApplied = Search.scan(allPossibleProcSteps, allProcSteps[indexOfProcStepAppliedSoFar]); // last applied step position within all possible proc steps
        // An option can still be applied only if it comes after the last applied step. Example:
        // possible steps [X, CEQ, RFIM, IONO] with X last applied give 0 >= 1 false, so CEQ is
        // enabled; with RFIM last applied, 2 >= 1 disables it.
        boolean cannotSetCEqAppHere = indexOfLastApplied >= indexOfCEqApp;
        if (cannotSetCEqAppHere) { // means: the position of last applied step is not less than CEQ appl. step
           ceqAppDisabled = true;
           ckbCEqApp.setEnabled(false); // disable CEQ appl.
        } else { // ==> CEQ applying isn't applyed yet
           ceqAppDisabled = false;
           ckbCEqApp.setEnabled(true); // enable CEQ appl. as optional proc.step
           // The checkbox state becomes this optional step's switch in the cloned data processing.
           optionalProcStepsEnabled[indexOfCEqAppInOptional] = ckbCEqApp.isSelected();
           dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
        }
      } // if(MAINTAIN_CEQ)

            // RFIM applying
      int indexOfRFIM = Search.scan(allPossibleProcSteps, OP_CODE_RFIM); // full position within all possible proc steps
      // RFIM has no feature flag here, so this check runs for every non-editable program.
      int indexOfRFIMInOptional = Search.scan(optionalProcSteps, OP_CODE_RFIM); // RFIM position within optional proc. steps
      int indexOfLastApplied = Search.scan(allPossibleProcSteps, allProcSteps[indexOfProcStepAppliedSoFar]); // last applied step position within all possible proc steps
      // Same rule as CEQ: RFIM can be switched only while its position is after the last applied
      // step.
      boolean cannotSetRFIMHere = indexOfLastApplied >= indexOfRFIM;
      if (cannotSetRFIMHere) { // means: the position of last applied step is not less than RFIM step
         rfimDisabled = true;
         ckbRFIM.setEnabled(false); // disable RFIM
      } else { // ==> RFIM isn't applyed yet
         rfimDisabled = false;
         ckbRFIM.setEnabled(true); // enable RFIM as optional proc.step
         optionalProcStepsEnabled[indexOfRFIMInOptional] = ckbRFIM.isSelected();
         dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
      }

      if (MAINTAIN_TWIN_FREQS) {
        // TwinFreqs applying
        int indexOfTwinFreqs = Search.scan(allPossibleProcSteps, OP_CODE_TWIN_FREQS);
        int indexOfTwinFreqsInOptional = Search.scan(optionalProcSteps, OP_CODE_TWIN_FREQS); // TwinFreqs position within optional proc. steps
        indexOfLastApplied = Search.scan(allPossibleProcSteps, allProcSteps[indexOfProcStepAppliedSoFar]); // last applied step position within all possible proc steps
        // Same rule as the other options, using the twin-frequency step position.
        boolean cannotSetTwinFreqsHere = indexOfLastApplied >= indexOfTwinFreqs;
        if (cannotSetTwinFreqsHere) { // means: the position of last applied step is not less than TwinFreqs step
           twinFreqsDisabled = true;
           ckbTwinFreqs.setEnabled(false); // disable TwinFreqs
        } else { // ==> TwinFreqs isn't applyed yet
           twinFreqsDisabled = false;
           ckbTwinFreqs.setEnabled(true); // enable TwinFreqs as optional proc.step
           optionalProcStepsEnabled[indexOfTwinFreqsInOptional] = ckbTwinFreqs.isSelected();
           dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
        }
      } // if(MAINTAIN_TWIN_FREQS)
    } // if (!program.isEditableInPreface())

    // CREATE DATA PROCESSOR FOR SOFTWARE MODEL
    processor = AppSpecificForge.getScienceDataProcessor(opCode, this, this); // it refers to this object as Data Generator & Consumer
    // The name carries a per-process sequence number so processors from several panels or re-opens
    // can be told apart.
    processor.setName(PROCESS_NAME + getNextProcessorNumber());
    // SETUP PROCESSOR
    GenGlobalProcessingParameters globalParams = (GenGlobalProcessingParameters)clnCP.getOfflineGlobalProcessingParameters().clone();
    // The processor gets a clone of the offline global parameters, which the preface also takes
    // for offline use.
    preface.setGlobalParamsForOffline(globalParams);
    MeasWriterParams writerParams = clnCP.getMeasWriterParams();
    // Bundles the file's program, the adjusted data processing, the steps already applied and the
    // global and writer parameters into the message that configures the processor.
    MessageForDataProcessor msg = new MessageForDataProcessor(fr.getProgram(), dataProcessing, preface.getAppliedProcSteps(), false, globalParams, writerParams, true);
    processor.setDataProcessing(msg);
    processor.setDataProductCallerForcibleRule(2);
    // The processing must be set and accepted before start(), or the processor would run with its
    // previous setup.
    processor.acceptNewDataProcessing();

    // Cleared before start so a flag left from an earlier run does not end the new one on its
    // first record.
    stopProcessing = false;
    processor.start();
    // From here on the processor pulls records through getAbstractData and pushes results through
    // putAbstractData.
    btnStop.setEnabled(true);
    frame.setTitle("Echogram data display " + (new File(name)).getName());
    result = true;
    btnViewPreface.setEnabled(true);
    btnEditPreface.setEnabled(true);
    btnCloseFile.setEnabled(true);
    return result;
  }

  private void btnOpenFile_keyTyped(KeyEvent e) {
    if (e.getKeyChar()=='\n') btnOpenFile_actionPerformed(null);
  }

  // Besides stopping and closing, drops the file's and the edited preface, so the edit button does
  // nothing until a file is opened again.
  private void btnCloseFile_actionPerformed(ActionEvent e) {
    close();
    editedPreface = null;
    preface = null;
    if (editablePrefaceFrame!= null) editablePrefaceFrame.dispose();;
  }

  // Stops the processor if it is still running, by setting stopProcessing and polling every 50 ms
  // until the thread has ended, then closes the reader. Controls are reset even when no file is
  // open.
  @Override
  public void close() {
    if (fr!=null) {
      if (processor != null && processor.isAlive()) {
          // Set before stopProcessing so that afterProccessing, run from the ending processor,
          // sees it and keeps Close File disabled.
          closing = true;
          stopProcessing = true;
          try {
             // The processor ends only when it next calls putAbstractData and sees stopProcessing,
             // so this loop waits for that call.
             for (;processor.isAlive(); Thread.sleep(50)){}
          } catch (InterruptedException ex) {
{ Util.showWarn("EchogramPanel: attempt to interrupt"); }
          }
          processor = null;
      }
      fr.close();
      fr = null;
      fileName = null;
    }
    btnEditPreface.setEnabled(false);
    btnCloseFile.setEnabled(false);
    // Checkboxes are re-enabled here; the next openFile or afterProccessing disables again those
    // that cannot apply.
    if (MAINTAIN_CEQ) ckbCEqApp.setEnabled(true);
                      ckbRFIM.setEnabled(true);
    if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs.setEnabled(true);
    if (readonlyPrefaceFrame!=null) readonlyPrefaceFrame.setVisible(false);
    if (editablePrefaceFrame!=null) editablePrefaceFrame.setVisible(false);
  }

  private void btnCloseFile_keyTyped(KeyEvent e) {
    if (e.getKeyChar()=='\n') btnCloseFile_actionPerformed(null);
  }

  // Only sets the flag; processing stops at the processor's next call to putAbstractData.
  private void btnStop_actionPerformed(ActionEvent e) {
    stopProcessing = true;
    btnStop.setEnabled(false);
  }

  // The switch is read only inside openFile, so toggling it re-opens the file and replays it with
  // the new setting; ckbRFIM and ckbTwinFreqs work the same way.
  private void ckbCEqApp_actionPerformed(ActionEvent e) { // re-open(!) file
    if (fileName != null) {
      String name = fileName;
      close();
      if(openFile(name, true)) fileName = name;
    }
  }

  private void ckbRFIM_actionPerformed(ActionEvent e) { // re-open(!) file
    if (fileName != null) {
      String name = fileName;
      close();
      if(openFile(name, true)) fileName = name;
    }
  }

  private void ckbTwinFreqs_actionPerformed(ActionEvent e) { // re-open(!) file
    if (fileName != null) {
      String name = fileName;
      close();
      if(openFile(name, true)) fileName = name;
    }
  }

  private void btnStop_keyTyped(KeyEvent e) {
    if (e.getKeyChar()=='\n') btnStop_actionPerformed(null);
  }

   // DataProducer & DataConsumer implementation:

  @Override
  public AbstractData getAbstractData() {
    // Called by the processor to pull the next record; with no open reader it returns null.
    if (fr == null) return null;
    return fr.readNext();
  }

  // Called by the processor with each processed record. Returns false at end of data or on a bad
  // preface, throws InterruptedException when stopped, and otherwise draws the frequency and
  // returns true.
  @Override
  public boolean putAbstractData(Object abstractData, boolean processingChanged) throws InterruptedException {
    // A null record marks the end of the data: the controls are restored and false tells the
    // processor to stop.
    if (abstractData == null) {
      afterProccessing();
      return false;
    }

    if (stopProcessing) {
      afterProccessing();
      // The processor thread ends through this exception, which is what close() and Stop wait for.
      throw new InterruptedException(); // terminate (!!)
    }

    data = (IonogramFreqData)abstractData;
    // Records of one measurement share a start time, so a change of start time marks the first
    // frequency of a new measurement.
    long startTime_ms = data.getStartTime().getTimeInMilliSeconds();
    if (startTime_ms != prevStartTime_ms) { // new data series
      prevStartTime_ms = startTime_ms;
      try {
        // A preface with an illegal field ends processing as if the data had run out.
        ionoMeas= new IonoMeasurement(data.getPreface());
      }
      catch (IllegalDataFieldException ex) {Util.printThreadStackTrace(ex);
                                            afterProccessing();
                                            return false;}
      // Disables the file and option controls before drawing begins.
      preProccessing();
      newMeasurement = true;
      // A clone is kept so the view frame shows this measurement's preface even after later
      // records arrive.
      outputPreface = (UniPreface)data.getPreface().getUniPreface().clone(); // keep this current clone
    }

    if (processingChanged) processingChanged();

    // Drawing holds the image lock so it does not interleave with other users of the image.
    synchronized (image) {
      drawOneFrequency(data);
    }

    return true;
  }

  // The first frequency of a measurement rebuilds and repaints the whole image; later frequencies
  // are added to ionoMeas and drawn one by one on the Swing event thread.
  private void drawOneFrequency(final GeneralReceptionDataGroup data) {
    if (newMeasurement) { // will build an image
       image.setupEchoMeas(ionoMeas);
       setupMeasurement();
       // The first frequency is stored after the image and measurement are set up, so the repaint
       // works on a prepared measurement.
       ionoMeas.setFreqData((IonogramFreqData) data);
       image.repaint();
       newMeasurement = false;
    }
    else {//add new frequency data and draw it immediately!
        ionoMeas.setFreqData((IonogramFreqData) data);
        // Queued on the event thread, so the processor thread is not blocked while the frequency
        // is drawn.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {image.drawOneFrequency(data);}
        });
    }
  }

  // Runs on the processor thread; it queues the control changes to the event thread and then
  // blocks in pend(500) until they have been posted.
  protected void preProccessing() throws InterruptedException {
    final BinSemaphore semaphore = new BinSemaphore(false);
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
        // Clears a closing flag left from an earlier stop at the start of a new measurement.
        closing = false;
        semaphore.post();
      }
    });
    semaphore.pend(500);
  }

  // Runs on the processor thread when processing ends, restores the controls on the event thread,
  // waits for that with pend(500), then resets state for the next run and closes the reader.
  protected void afterProccessing() throws InterruptedException {
    final BinSemaphore semaphore = new BinSemaphore(false);
    SwingUtilities.invokeLater(new Runnable() {
      // Flags are copied when the task is created, on the processor thread, because close() and
      // the line after pend change them before or while the task runs.
      final boolean fnlCEqAppDisabled, fnlRFIMDisabled, fnlTwinFreqsDisabled;
      final boolean fnlClosing;

      {//get enbl flags - to disable its enabling under closing
        fnlCEqAppDisabled = ceqAppDisabled;
        fnlRFIMDisabled = rfimDisabled;
        fnlTwinFreqsDisabled = twinFreqsDisabled;
        fnlClosing = closing;
      }

      @Override
      public void run() {
        btnStop.setEnabled(false);
        btnOpenFile.setEnabled(true);
        // During close() Close File stays disabled, since the file is already being closed.
        btnCloseFile.setEnabled(!fnlClosing);
        setEnablingsButtons(true);
        // Options that could no longer apply to this file stay disabled.
        if (MAINTAIN_CEQ) ckbCEqApp.setEnabled(!fnlCEqAppDisabled);
                          ckbRFIM.setEnabled(!fnlRFIMDisabled);
        if (MAINTAIN_TWIN_FREQS) ckbTwinFreqs.setEnabled(!fnlTwinFreqsDisabled);
        semaphore.post();
      }
    });
    semaphore.pend(500);
    closing = false; // return its initial value
    // Resets the sentinel so that the first record of the next run starts a new measurement.
    prevStartTime_ms = Long.MAX_VALUE;
    fr.close(); // closes the UMS file reader
  }

  @Override
  protected void setEnablingsButtons(boolean	 flag) {
        super.setEnablingsButtons(flag);   
  }

  // end DataConsumer interface

    public String[] getAllPresentationNames(){
        // The panel offers a single presentation under the name "echogram".
        return new String[] {NAME};}

    public void setPresentation( int presId){};
}
