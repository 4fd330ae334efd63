/*
 * Shows echogram data read from a file and lets the user choose optional processing steps or edit
 * the file's program. The Open File button picks a file; openFile reads it with a UMSReader,
 * extracts its preface and checks that the processing already applied can lead to the ionogram
 * calculation. It then prepares a cloned DataProcessing and starts a ScienceDataProcessor thread,
 * which pulls raw portions through getAbstractData and pushes processed portions back through
 * putAbstractData. The GUI thread and the processor thread share reader, processor, stopProcessing
 * and closing. preProccessing and afterProccessing switch the GUI between its busy and idle states
 * on the event dispatch thread. Any reopen calls close() first; ticking a checkbox or accepting an
 * edited program reopens the same file with parameterChanged set to true.
 */
package IxreDor.Display;

import General.BinSemaphore;
import General.DebugParam;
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
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Closeable;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Panel "Echogram" of Echogram data window
 */
public class EchogramPanel
   extends GeneralEchogramPanel
   implements DataProducer,DataConsumer,Closeable
{
////////////////////////////////////////////////////////////////////////////////
// Constants
//
private static final boolean MAINTAIN_CEQ
   = Const.getMaintainChannelEqualizing()
   ;
/**
 * When this flag is false, ckbTwinFreqs is never created, so every use of that checkbox is guarded
 * by the flag; MAINTAIN_CEQ guards ckbCEqApp in the same way.
 */
private static final boolean MAINTAIN_TWIN_FREQS
   = Const.getMaintainTwinFreqs()
   ;
/**
 * Joined with getNextProcessorNumber() to name each processor thread, giving "DataProcessor_0" for
 * the first file opened, "DataProcessor_1" for the next, and so on.
 */
private static final String PROCESS_NAME
   = "DataProcessor_"
   ;
////////////////////////////////////////////////////////////////////////////////
// Static members
//
private static int nextProcessorNumber
   = 0
   ;
/**
 * Synchronized and static, so two panels opening files at the same moment never get the same
 * number.
 */
private synchronized
static int getNextProcessorNumber()
   {
    // Post-increment returns the old value: with the counter at 0 the call returns 0 and leaves
    // the counter at 1.
    return nextProcessorNumber++
          ;
   }
////////////////////////////////////////////////////////////////////////////////
// Ident constants
//
private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE
   = Const.getMaintainProcParamsInPreface()
   ;
/**
 * A negative value makes btnOpenFile_actionPerformed throw before any dialog opens; otherwise it
 * is the step code passed to getConnected in openFile.
 */
private static final int PS_CODE_IONOGRAM_CALC
   = Const.getPsCodeIonogramCalc()
   ;
/**
 * Selects the operation whose step tables (AllProcSteps.getOperationDPs) and whose processor
 * (AppSpecificForge) openFile uses.
 */
private static final int OP_CODE
   = Const.getOpCodeSounding()
   ;
/**
 * This code and the next two are searched for in the step-ident arrays in openFile to find where
 * each optional step sits.
 */
private static final int OP_CODE_CEQAPP
   = Const.getPsCodeChannelEqAppl()
   ;
private static final int OP_CODE_RFIM
   = Const.getPsCodeRFIM()
   ;
private static final int OP_CODE_TWIN_FREQS
   = Const.getPsCodeTwinFreqs()
   ;
/**
 * The only DP index that openFile offers as legal to the editable preface frame.
 */
private static final int DP_INDEX_IONO_CALC
   = Const.getDPIndexIonogramCalc()
   ;
////////////////////////////////////////////////////////////////////////////////
// miscellaneous member variables
//
protected String fileName
                 ;
/**
 * Clone of the program's processing description; openFile changes its DP index and optional
 * switches and hands it to the processor, and the program in the preface is left unchanged.
 */
private
DataProcessing dataProcessing
              ;
/**
 * One processor thread per opened file; close() waits for it to end and then drops the reference.
 */
private
ScienceDataProcessor processor
                    ;
/**
 * Both frames are created on first use and then reused; close() hides them.
 */
private
PrefaceFrame readonlyPrefaceFrame,editablePrefaceFrame
            ;
/**
 * Filled only when MAINTAIN_PROC_PARAMS_IN_PREFACE is set, and passed to both preface frames
 * together with the preface.
 */
private
String[][] originalGlobalParams
         ;
/**
 * Set by openFile to hold only DP_INDEX_IONO_CALC and handed to the editable preface frame.
 */
private
int[] legalDPIndexes
    ;
////////////////////////////////////////////////////////////////////////////////
// member variables for own use
//
private
JFileChooser cf
            ;
/**
 * Non-null from a successful createUMSReader in openFile until close(); while it is null,
 * getAbstractData returns null.
 */
private
UMSReader reader
         ;
/**
 * Records whether openFile found each optional step already passed, so afterProccessing can
 * re-enable only the checkboxes that can still take effect.
 */
private
boolean ceqAppDisabled
       ,rfimDisabled
       ,twinFreqsDisabled
       ;
/**
 * Start time of the last measurement seen. Long.MAX_VALUE is a sentinel: the first portion of a
 * run is taken as a new measurement unless its start time equals that value. afterProccessing
 * resets it.
 */
private
long prevStartTime_ms = Long.MAX_VALUE
    ;
/**
 * Set by the Stop button and by close(), and cleared by openFile before the processor starts;
 * putAbstractData reads it on the processor thread for each portion.
 */
private
boolean stopProcessing
       ;
/**
 * Clone of the current measurement's preface, made in putAbstractData; View does nothing while it
 * is null.
 */
private
UniPreface outputPreface
         ;
/**
 * Raised by putAbstractData when the start time changes and cleared by drawOneFrequency after the
 * image has been set up.
 */
private
boolean newMeasurement
       ;
/**
 * Built from each new measurement's preface in putAbstractData and filled one frequency at a time
 * in drawOneFrequency.
 */
private
IonoMeasurement ionoMeas
               ;
/**
 * True while close() is stopping the processor. afterProccessing copies it to decide whether Close
 * File is enabled again; preProccessing and afterProccessing reset it.
 */
protected
boolean closing
      ;
////////////////////////////////////////////////////////////////////////////////
// GUI
//
private JLabel lblPreface;
private JButton btnViewPreface;
private JLabel lblSlash;
private JButton btnEditPreface;
private JButton btnOpenFile;
private JButton btnCloseFile;
private JButton btnStop;
/**
 * ckbCEqApp and ckbTwinFreqs stay null when their MAINTAIN_ flags are false.
 */
private JCheckBox ckbCEqApp;
private JCheckBox ckbRFIM;
private JCheckBox ckbTwinFreqs;
////////////////////////////////////////////////////////////////////////////////
// Other private attributes
//
private
transient
boolean prefaceModificationEnabled
       ;
/**
 * Working copy of the preface shown in the editable frame. It survives reopens with
 * parameterChanged true, so openFile can put its program into the re-read preface. A fresh open or
 * Close File clears it.
 */
private
transient
UniPreface editedPreface
         ;
////////////////////////////////////////////////////////////////////////////////
// Constructors
//
public EchogramPanel
          (
           Frame frame
          ,IxreDor_ControlPar cp
          )
   {
    // setPrefaceModificationEnabled below uses lblPreface and the other GUI fields, so these must
    // already exist once this call returns.
    super(cp)
         ;
    setParentFrame(frame)
                  ;
    // A single-file chooser, reused for every open so that it keeps its directory.
    cf = new JFileChooser()
                  ;
    cf.setFileSelectionMode(JFileChooser.FILES_ONLY)
                  ;
    cf.setMultiSelectionEnabled(false)
                  ;
    // Forced, because the field already defaults to false; without force the call would return at
    // once and leave the non-editing layout unset.
    setPrefaceModificationEnabled(false,true)
                                            ;
   }
////////////////////////////////////////////////////////////////////////////////
// Initialization 
//
/**
 * Init of GUI
 */
@Override
protected
void guiInit()
   {
    // Called first, so pnlBottom exists before the controls are added to it.
    super.guiInit()
               ;
    lblPreface = new JLabel("Preface")
                                     ;
    btnViewPreface = new JButton()
                                 ;
    lblSlash = new JLabel("/")
                             ;
    btnEditPreface = new JButton()
                                 ;
    btnOpenFile = new JButton()
                              ;
    btnCloseFile = new JButton()
                               ;
    btnStop = new JButton()
                         ;
    // Created only when the project keeps channel equalizing; the later uses check the same flag.
    if(MAINTAIN_CEQ)
     ckbCEqApp = new JCheckBox()
                               ;
    ckbRFIM = new JCheckBox()
                           ;
    if(MAINTAIN_TWIN_FREQS)
     ckbTwinFreqs = new JCheckBox()
                                  ;
    // View and Edit stay disabled until openFile succeeds; close() disables Edit again.
    btnViewPreface.setEnabled(false)
                                   ;
    btnViewPreface.setText("view")
                                  ;
    btnViewPreface.setToolTipText("View Preface (including Program)")
                                                                    ;
    btnViewPreface.addActionListener
      (
       new ActionListener()
          {
           public void actionPerformed(ActionEvent e)
              {
               btnViewPreface_actionPerformed(e)
                                               ;
              } 
          }
      )
      ;
    // Every button also reacts to Enter through keyTyped, which calls the same handler with a null
    // event.
    btnViewPreface.addKeyListener
      (
       new KeyAdapter()
          {
           public void keyTyped(KeyEvent e)
              {
               btnViewPreface_keyTyped(e)
                                        ;
              } 
          }
      )
      ;
    btnEditPreface.setEnabled(false)
                                   ;
    btnEditPreface.setText("edit")
                                  ;
    btnEditPreface.setToolTipText("Edit preface's program")
                                                          ;
    btnEditPreface.addActionListener
      (
       new ActionListener()
          {
           public void actionPerformed(ActionEvent e)
              {
               btnEditPreface_actionPerformed(e)
                                               ;
              } 
          }
      )
      ;
    btnEditPreface.addKeyListener
      (
       new KeyAdapter()
          {
           public void keyTyped(KeyEvent e)
              {
               btnEditPreface_keyTyped(e)
                                        ;
              } 
          }
      )
      ;
    btnOpenFile.setText("Open File")
                                    ;
    btnOpenFile.addActionListener
      (
       new ActionListener()
          {
           public void actionPerformed(ActionEvent e)
              {
               btnOpenFile_actionPerformed(e)
                                            ;
              } 
          }
      )
      ;
    btnOpenFile.addKeyListener
      (
       new KeyAdapter()
          {
           public void keyTyped(KeyEvent e)
              {
               btnOpenFile_keyTyped(e)
                                     ;
              } 
          }
      )
      ;
    btnCloseFile.setEnabled(false)
                                  ;
    btnCloseFile.setText("Close File")
                                      ;
    btnCloseFile.addActionListener
      (
       new ActionListener()
          {
           public void actionPerformed(ActionEvent e)
              {
               btnCloseFile_actionPerformed(e)
                                             ;
              } 
          }
      )
      ;
    btnCloseFile.addKeyListener
      (
       new KeyAdapter()
          {
           public void keyTyped(KeyEvent e)
              {
               btnCloseFile_keyTyped(e)
                                      ;
              } 
          }
      )
      ;
    btnStop.setEnabled(false)
                            ;
    btnStop.setText("Stop")
                          ;
    btnStop.addActionListener
      (
       new ActionListener()
          {
           public void actionPerformed(ActionEvent e)
              {
               btnStop_actionPerformed(e)
                                        ;
              }
          }
      )
      ;
    btnStop.addKeyListener
      (
       new KeyAdapter()
          {
           public void keyTyped(KeyEvent e)
              {
               btnStop_keyTyped(e)
                                ;
              } 
          }
      )
      ;
    if(MAINTAIN_CEQ)
     {
      // The optional checkboxes start hidden; setPrefaceModificationEnabled decides whether they
      // are shown.
      ckbCEqApp.setVisible(false)
                                ;
      ckbCEqApp.setText("apply CEQ  ")
                                     ;
      ckbCEqApp.addActionListener
        (
         new ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                 ckbCEqApp_actionPerformed(e)
                                            ;
                } 
            }
        )
        ;
     }
    // RFIM has no MAINTAIN_ flag, so this checkbox always exists.
    ckbRFIM.setVisible(false)
                            ;
    ckbRFIM.setText("apply RFIM  ")
                                  ;
    ckbRFIM.addActionListener
      (
       new ActionListener()
          {
           public void actionPerformed(ActionEvent e)
              {
               ckbRFIM_actionPerformed(e)
                                        ;
              } 
          }
      )
      ;
    if(MAINTAIN_TWIN_FREQS)
     {
      ckbTwinFreqs.setVisible(false)
                                   ;
      ckbTwinFreqs.setText("apply Twin Freqs  ")
                                               ;
      ckbTwinFreqs.addActionListener
        (
         new ActionListener()
            {
             public void actionPerformed(ActionEvent e)
                {
                 ckbTwinFreqs_actionPerformed(e)
                                                ;
                } 
            }
        )
        ;
     }
    // Controls are added to pnlBottom in this order; the CEQ and Twin Freqs checkboxes are added
    // only when they were created.
    pnlBottom.add(lblPreface)
                            ;
    pnlBottom.add(btnViewPreface)
                                ;
    pnlBottom.add(lblSlash)
                          ;
    pnlBottom.add(btnEditPreface)
                                ;
    pnlBottom.add(btnOpenFile)
                             ;
    pnlBottom.add(btnCloseFile)
                              ;
    pnlBottom.add(btnStop)
                         ;
    if(MAINTAIN_CEQ)
     pnlBottom.add(ckbCEqApp)
                            ;
    pnlBottom.add(ckbRFIM) 
                          ;
    if(MAINTAIN_TWIN_FREQS)            
     pnlBottom.add(ckbTwinFreqs) 
                               ;
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * Switch between two configurations of GUI
 */
private
void setPrefaceModificationEnabled(boolean enable)
   {
    // Normal switch: does nothing if the layout already matches.
    setPrefaceModificationEnabled
       (
        enable
       ,false // parameter "force" is for initialization only
       )
       ;
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * Switch between two configurations of GUI
 * With "force" set the switch is done even if the state is unchanged
 */
private
void setPrefaceModificationEnabled
        (
         boolean enable
        ,boolean force // == "this is a constructor call"
        )
   {
    // Skips the work when the state is unchanged, except for the forced call from the constructor.
    if(prefaceModificationEnabled == enable && force == false) return;
    // Editing layout: label, "view" and "edit" buttons, with the checkboxes hidden. openFile
    // applies checkbox switches only to programs that cannot be edited in the preface.
    if(enable)
     {
      lblPreface.setVisible(true)
                                ;
      lblSlash.setVisible(true)
                              ;
      btnEditPreface.setVisible(true)
                                    ;
      btnViewPreface.setText("view")
                                    ;
      if(MAINTAIN_CEQ)
       ckbCEqApp.setVisible(false)
                                 ;
      ckbRFIM.setVisible(false)
                              ;
      if(MAINTAIN_TWIN_FREQS)
       ckbTwinFreqs.setVisible(false)
                                    ;
     }
    else
     {
      // Non-editing layout: a single "Preface" button plus the optional step checkboxes.
      lblPreface.setVisible(false)
                                 ;
      lblSlash.setVisible(false)
                               ;
      btnEditPreface.setVisible(false)
                                     ;
      btnViewPreface.setText("Preface")
                                      ;
      if(MAINTAIN_CEQ)
       ckbCEqApp.setVisible(true)
                                ;
      ckbRFIM.setVisible(true)
                             ;
      if(MAINTAIN_TWIN_FREQS)
       ckbTwinFreqs.setVisible(true)
                                   ;
     }
    prefaceModificationEnabled = enable
                                       ;
   }
////////////////////////////////////////////////////////////////////////////////
// Action events handling
//
/**
 * For button 'View' : call PrefaceFrame as readonly form
 */
private
void btnViewPreface_actionPerformed(ActionEvent e)
   {
    // Nothing to show until putAbstractData has received the first portion of a measurement.
    if(outputPreface == null) return
                                    ;
    if(readonlyPrefaceFrame == null)
     readonlyPrefaceFrame = new PrefaceFrame(false)
                                                   ;
// Visualization of preface
    readonlyPrefaceFrame.setPreface(outputPreface,originalGlobalParams)
                                                                      ;
    readonlyPrefaceFrame.setVisible(true)
                                        ;
    // Restores the frame if it was minimized, so it appears again when View is pressed.
    readonlyPrefaceFrame.setState(Frame.NORMAL)
                                               ;
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * For button 'Edit Program' : call PrefaceFrame as editable form
 */
private
void btnEditPreface_actionPerformed(ActionEvent e)
   {
    // Editing needs both a preface and an open file; after Close File the preface is null.
    if(preface == null) return      ;
    if(fileName == null) return      ;
    if(editablePrefaceFrame == null)
     {
      editablePrefaceFrame = new PrefaceFrame(true,false)                                ;
      // The listener is added only once, when the frame is created; hiding the frame, whether by
      // accepting or by cancelling, calls prefaceFrameClosed.
      editablePrefaceFrame.addComponentListener
                              (
                               new ComponentListener()
                                  {
                                   public void componentResized(ComponentEvent e){}
                                   public void componentMoved(ComponentEvent e)  {}
                                   public void componentShown(ComponentEvent e)  {} 
                                   public void componentHidden(ComponentEvent e)
                                      {
                                       prefaceFrameClosed()
                                                          ;
                                      }
                                  }
                              )
                              ;
     }
    // A fresh clone is made only when no edit is in progress, so pressing Edit again continues the
    // earlier edits instead of resetting them.
    if(editedPreface == null)
     {
      editedPreface = (UniPreface)preface.clone()
                                                 ;
      editablePrefaceFrame.setPreface(editedPreface,originalGlobalParams)
                                                                         ;
      editablePrefaceFrame.setLegalDPs(legalDPIndexes)
                                                      ;
     }
    editablePrefaceFrame.setVisible(true)
                                        ;
    editablePrefaceFrame.setState(Frame.NORMAL)
                                               ;
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * Called when the editable preface frame is hidden:
 * reopens the file if the edited program was accepted
 */
private
void prefaceFrameClosed()
   {
    // Reopens only when the edit was accepted; a cancelled edit leaves the running display as it
    // is.
    if(editablePrefaceFrame.isAccepted())
     {
      // Saved first because close() sets fileName to null.
      String name = fileName
                            ;
      close()           ;
      // parameterChanged true keeps editedPreface, so openFile puts the edited program into the
      // preface it reads again.
      if(openFile(name,true))
       fileName = name;
     }
   }
////////////////////////////////////////////////////////////////////////////////
private
void btnViewPreface_keyTyped(KeyEvent e)
   {
    // Enter gives the key char '\n', which is the value of VK_ENTER.
    if(e.getKeyChar() == KeyEvent.VK_ENTER)
      btnViewPreface_actionPerformed(null);
   }
////////////////////////////////////////////////////////////////////////////////
private
void btnEditPreface_keyTyped(KeyEvent e)
   {
    if(e.getKeyChar() == KeyEvent.VK_ENTER)
      btnEditPreface_actionPerformed(null);
   }
////////////////////////////////////////////////////////////////////////////////
private
void btnOpenFile_actionPerformed(ActionEvent e)
   {
    // Fails before any dialog opens when the project defines no ionogram calculation step.
    if(PS_CODE_IONOGRAM_CALC < 0)
     throw new RuntimeException("No Ionogram/Plasmagram panel for this project")
                                                                               ;
    String fileName = null
                          ;
    // The chooser starts at the last input path kept in the client parameters.
    cf.setSelectedFile(new File(cp.getClnCP().getDataInputPath()))
                                                                  ;
    int retValue = cf.showOpenDialog(frame)
                                           ;
    if(retValue == JFileChooser.APPROVE_OPTION)
     {
      fileName = cf.getSelectedFile().getPath()
                                               ;
      // Remembers the chosen path so the next open starts there.
      cp.getClnCP().setDataInputPath(fileName)
                                             ;
     }
    // When the dialog is cancelled, the local fileName stays null and the file already open is
    // left alone.
    if(fileName != null)
     {
      // The local variable shadows the field; the field is updated only when openFile succeeds,
      // because close() has just cleared it.
      close()          ;
      if(openFile(fileName,false))
       this.fileName = fileName;
     }
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * Called:
 * a) by button "Open File"
 * b) on exit from prefaceFrame
 * c) on change of an optional processing step checkbox
 */
private
synchronized
boolean openFile(String name,boolean parameterChanged)
   {
    // Stays false on every early return; becomes true only after the processor has started.
    boolean result = false
                          ;
    // A fresh open discards any program edit and its frame; a reopen caused by a parameter change
    // keeps them.
    if(parameterChanged == false)
     {
      editedPreface = null
                          ;
      if(editablePrefaceFrame != null) editablePrefaceFrame.dispose();
     }
    // A null reader means the file could not be opened; the method returns false with reader left
    // null, so later close() calls skip the reader.
    if((reader = IxreDor_Util.createUMSReader(name)) == null)
     return false
               ;
   // Extract preface
    preface = reader.getPreface().getUniPreface()
                                                ;
    if(MAINTAIN_PROC_PARAMS_IN_PREFACE)
      originalGlobalParams = preface.getGlobalParams()
                                                      ;
    // Requires a non-null editedPreface when the program is editable. Reopens from
    // prefaceFrameClosed follow Edit, which sets it, and the checkboxes that reopen are shown only
    // for programs that cannot be edited.
    if(parameterChanged)
     if(preface.getProgram().isEditableInPreface())
      preface.putProgram(editedPreface.getProgram())
                                                   ;
   // Extract original program
    AbstractProgram program = preface.getProgram()
                                                 ;
    // station is kept for the display.
    station = preface.getStation()
                                 ;
    // Puts the reader at the start of the data, so the processor's first getAbstractData call
    // reads from there.
    reader.setPositionAtTheBeginning()
                                     ;
   // Retrieve applied data processing
    int indexOfProcStepAppliedSoFar
       = preface.getIndexOfProcStepAppliedSoFar()
       ;
    // A negative index means the preface's applied steps do not match the DP in its program; the
    // file is closed and false is returned.
    if(indexOfProcStepAppliedSoFar < 0)
     {
      close()            ;
      Util.showWarn
         (
          "EchogramPanel: applied data processing is incompatible "
         +"with DP defined in program"
         )
         ;
      new MessageWindow
             ("Applied data processing is incompatible\n"
             +"with DP defined in program"
             ,3
             )
             .setVisible(true)
                             ;
      return result
                   ;
     }
    // Cloned so that later changes to the DP index and switches do not reach the program held by
    // the preface.
    dataProcessing = (DataProcessing)program.getAllDataProcessing().clone();
    // Asks which DP index leads from the step already applied to the ionogram calculation; a
    // negative result means none does.
    int dpIndexOfConnectedIonoCalc
       = dataProcessing.getConnected
            (
             indexOfProcStepAppliedSoFar
            ,PS_CODE_IONOGRAM_CALC
            )
            ;
    if(dpIndexOfConnectedIonoCalc < 0)
     {
      // Unlike the check above, this also clears preface and editedPreface and disposes the edit
      // frame.
      btnCloseFile_actionPerformed(null);
      Util.showWarn("EchogramPanel: data is incompatible with ionogram")
                                                                       ;
      new MessageWindow
             ("Data is incompatible with ionogram"
             ,3
             )
             .setVisible(true)
                             ;
      return result
                   ;
     }
    legalDPIndexes = new int[]{DP_INDEX_IONO_CALC}
                                                 ;
    // Editable programs get the view/edit layout; others get the checkbox layout.
    setPrefaceModificationEnabled(program.isEditableInPreface())
                                                                ;
    // Switches the cloned processing to the DP that reaches the ionogram calculation.
    if(dataProcessing.getDPIndex() != dpIndexOfConnectedIonoCalc)
     dataProcessing.putDPIndex(dpIndexOfConnectedIonoCalc)
                                                         ;
    OperationDPs operationDPs
       = AllProcSteps.getOperationDPs(OP_CODE)
       ;
    // Step idents of the selected DP, in their order. allProcSteps is indexed by
    // indexOfProcStepAppliedSoFar. optionalProcStepsEnabled runs in parallel with
    // optionalProcSteps.
    int[] allPossibleProcSteps
       = operationDPs.getStepIdentsByDPIndex(dataProcessing.getDPIndex())
       ;
    int[] allProcSteps
       = dataProcessing.getOperatorIdents()
       ;
    int[] optionalProcSteps
       = operationDPs.getOptionalStepIdents()
       ;
    boolean[] optionalProcStepsEnabled
       = dataProcessing.getOptionalProcStepSwitches()
       ;
    // Checkboxes drive the optional switches only for programs that cannot be edited; for editable
    // programs the switches come from the program itself.
    if(program.isEditableInPreface() == false)
     {
     // Check CEqualizing switch
      if(MAINTAIN_CEQ)
       {
        // Example: with possible steps [A, CEQ, B] and B applied last, the position of B is 2 and
        // that of CEQ is 1, and 2 >= 1 means CEQ is already behind the data; with A applied last,
        // 0 < 1 and the checkbox decides.
        int indexOfCEqApp
           = Search.scan(allPossibleProcSteps,OP_CODE_CEQAPP)
           ;
        int indexOfCEqAppInOptional
           = Search.scan(optionalProcSteps,OP_CODE_CEQAPP)
           ;
        int indexOfLastApplied
           = Search.scan
              (
               allPossibleProcSteps
              ,allProcSteps[indexOfProcStepAppliedSoFar]
              )
              ;
        boolean cannotSetCEqAppHere
           = indexOfLastApplied >= indexOfCEqApp
           ;
        // A step already passed cannot be changed, so the checkbox is disabled, and the flag lets
        // afterProccessing keep it disabled.
        if(cannotSetCEqAppHere)
         {
          ceqAppDisabled = true
                               ;
          ckbCEqApp.setEnabled(false)
                                    ;
         }
        else
         {
          ceqAppDisabled = false
                               ;
          ckbCEqApp.setEnabled(true)
                                   ;
          // The checkbox state is written at the step's position in the optional list, not its
          // position in allPossibleProcSteps.
          optionalProcStepsEnabled[indexOfCEqAppInOptional]
           = ckbCEqApp.isSelected()
           ;
          dataProcessing.putOptionalProcStepSwitches
                            (optionalProcStepsEnabled)
                            ;
         }
       }

     // Check RFIM switch
       {
        // Same rule as for CEQ, with no project flag, so it runs for every non-editable program.
        int indexOfRFIM
           = Search.scan(allPossibleProcSteps,OP_CODE_RFIM)
           ;
        int indexOfRFIMInOptional
           = Search.scan(optionalProcSteps,OP_CODE_RFIM)
           ;
        int indexOfLastApplied
           = Search.scan
              (
               allPossibleProcSteps
              ,allProcSteps[indexOfProcStepAppliedSoFar]
              )
              ;
        boolean cannotSetRFIMHere
           = indexOfLastApplied >= indexOfRFIM
           ;
        if(cannotSetRFIMHere)
         {
          rfimDisabled = true
                             ;
          ckbRFIM.setEnabled(false)
                                  ;
         }
        else
         {
          rfimDisabled = false
                             ;
          ckbRFIM.setEnabled(true)
                                 ;
          optionalProcStepsEnabled[indexOfRFIMInOptional]
           = ckbRFIM.isSelected()
           ;
          dataProcessing.putOptionalProcStepSwitches
                            (optionalProcStepsEnabled)
                            ;
         }
       }
     // Check TwinFreqs switch

      if(MAINTAIN_TWIN_FREQS)
       {
        // Same rule as for CEQ, applied only when the project keeps twin frequencies.
        int indexOfTwinFreqs
           = Search.scan(allPossibleProcSteps,OP_CODE_TWIN_FREQS)
           ;
        int indexOfTwinFreqsInOptional
           = Search.scan(optionalProcSteps,OP_CODE_TWIN_FREQS)
           ;
        int indexOfLastApplied
           = Search.scan
              (
               allPossibleProcSteps
              ,allProcSteps[indexOfProcStepAppliedSoFar]
              )
              ;
        boolean cannotSetTwinFreqsHere
           = indexOfLastApplied >= indexOfTwinFreqs
           ;
        if(cannotSetTwinFreqsHere)
         {
          twinFreqsDisabled = true
                                  ;
          ckbTwinFreqs.setEnabled(false)
                                       ;
         }
        else
         {
          twinFreqsDisabled = false
                                  ;
          ckbTwinFreqs.setEnabled(true)
                                      ;
          optionalProcStepsEnabled[indexOfTwinFreqsInOptional]
           = ckbTwinFreqs.isSelected()
           ;
          dataProcessing.putOptionalProcStepSwitches
                            (optionalProcStepsEnabled)
                            ;
         }
       }
     }
    // This panel is both producer and consumer: the processor pulls raw portions through
    // getAbstractData and returns results through putAbstractData.
    processor = AppSpecificForge.getScienceDataProcessor
                                    (OP_CODE, this /* dataProducer */, this /* dataConsumer */)
                                                                               ;
   // Set name of processor
    processor.setName(PROCESS_NAME+getNextProcessorNumber())
                                                           ;
    // A clone of the offline parameters is used, so this run gets its own object and does not
    // share the one held by clnCP.
    GenGlobalProcessingParameters gpp
       = (GenGlobalProcessingParameters)clnCP
            .getOfflineGlobalProcessingParameters()
            .clone()
            ;
    // The preface carries the same parameter object that goes into the message below.
    preface.setGlobalParamsForOffline(gpp);
    MeasWriterParams mwp = clnCP.getMeasWriterParams()
                                                      ;
    MessageForDataProcessor msg
       = new MessageForDataProcessor
              (
               reader.getProgram()
              ,dataProcessing
              ,preface.getAppliedProcSteps()
              ,false
              ,gpp
              ,mwp
              ,true
              )
              ;
    // The processing is set and accepted before start(), so the thread begins with this file's
    // settings.
    processor.setDataProcessing(msg);
    processor.setDataProductCallerForcibleRule
                 (2)
                 ;
    processor.acceptNewDataProcessing()
                                      ;
    // Cleared before start(), so an earlier Stop or close() does not end the new run at its first
    // portion.
    stopProcessing = false
                          ;
    processor.start()
                    ;
    btnStop.setEnabled(true)
                           ;
    // The title shows only the file's short name, without its directory.
    frame.setTitle("Echogram data display "+(new File(name)).getName())
                                                                      ;
    result = true
                 ;
    // These buttons are enabled only once the processor has started.
    btnViewPreface.setEnabled(true)
                                  ;
    btnEditPreface.setEnabled(true)
                                  ;
    btnCloseFile.setEnabled(true)
                                ;
    return result
                 ;
   }
////////////////////////////////////////////////////////////////////////////////
private
void btnOpenFile_keyTyped(KeyEvent e)
   {
    if(e.getKeyChar() == KeyEvent.VK_ENTER)
      btnOpenFile_actionPerformed(null);
   }
////////////////////////////////////////////////////////////////////////////////
private
void btnCloseFile_actionPerformed(ActionEvent e)
   {
    // close() stops the processor and the reader; the preface and edit state are cleared only
    // here, which is what makes Close File differ from a reopen.
    close()     ;
    editedPreface = null
                        ;
    preface = null      ;
    
    if(editablePrefaceFrame != null) editablePrefaceFrame.dispose();
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * Close current data file (reader), stop installed Processor (s)
 */
@Override
public
void close()
   {
    // When no file is open, only the buttons and frames below are reset.
    if(reader != null)
     {
      // Waits only for a thread that is still running; a processor that has already finished is
      // left referenced until the next open.
      if(processor != null && processor.isAlive())
       {
        // closing tells afterProccessing not to re-enable Close File, since this call is closing
        // the file.
        closing = true         ;
        // putAbstractData sees the flag with the next portion, calls afterProccessing and throws
        // InterruptedException.
        stopProcessing = true            ;
        try
         {
          // Polls every 50 ms until the processor thread ends. The wait inside afterProccessing is
          // limited to 500 ms, so it does not hold the processor for long while this loop blocks
          // the calling thread.
          while(processor.isAlive())
           Thread.sleep(50)
                          ;
         }
        catch(InterruptedException exc)
         {
          Util.showWarn("EchogramPanel: attempt to interrupt")
                                                             ;
         }
        processor = null            ;
       }
      reader.close();
      reader = null          ;
      // Callers that reopen the same file save the name before calling close().
      fileName = null                ;
     }
    btnEditPreface.setEnabled(false);
    btnCloseFile.setEnabled(false);
    // The checkboxes are enabled again so a choice can be made before the next file is opened;
    // openFile disables the ones that cannot take effect.
    if(MAINTAIN_CEQ)
     ckbCEqApp.setEnabled(true);
    ckbRFIM.setEnabled(true);
    if(MAINTAIN_TWIN_FREQS)
     ckbTwinFreqs.setEnabled(true);

    // Both frames are only hidden, not disposed. Hiding the editable frame also calls
    // prefaceFrameClosed through its listener.
    if(readonlyPrefaceFrame != null) readonlyPrefaceFrame.setVisible(false);
    if(editablePrefaceFrame != null) editablePrefaceFrame.setVisible(false);
   }
////////////////////////////////////////////////////////////////////////////////
private
void btnCloseFile_keyTyped(KeyEvent e)
   {
    if(e.getKeyChar() == KeyEvent.VK_ENTER)
      btnCloseFile_actionPerformed(null);
   }
////////////////////////////////////////////////////////////////////////////////
private
void btnStop_actionPerformed(ActionEvent e)
   {
    // Only raises the flag; the processor stops with the next portion it passes to
    // putAbstractData.
    stopProcessing = true
                         ;
    btnStop.setEnabled(false)
                            ;
   }
////////////////////////////////////////////////////////////////////////////////
private
void ckbCEqApp_actionPerformed(ActionEvent e)
   {
    // With a file open, the file is reopened so the new checkbox state is written into the
    // switches; without one, the state is simply read at the next open.
    if(fileName != null)
     {
      String name = fileName   ;
      close()         ;
      if(openFile(name,true))
       fileName = name;
     }
   }
////////////////////////////////////////////////////////////////////////////////
private
void ckbRFIM_actionPerformed(ActionEvent e)
   {
    // Same reopen sequence as for the CEQ checkbox.
    if(fileName != null)
     {
      String name = fileName   ;
      close()         ;
      if(openFile(name,true))
       fileName = name; // close() resets fileName
     }
   }
////////////////////////////////////////////////////////////////////////////////
private
void ckbTwinFreqs_actionPerformed(ActionEvent e)
   {
    // Same reopen sequence as for the CEQ checkbox.
    if(fileName != null)
     {
      String name = fileName   ;
      close()         ;
      if(openFile(name,true))
       fileName = name;
     }
   }
////////////////////////////////////////////////////////////////////////////////
private
void btnStop_keyTyped(KeyEvent e)
   {
    // Enter on Stop has the same effect as clicking it.
    if(e.getKeyChar() == KeyEvent.VK_ENTER)
      btnStop_actionPerformed(null);
   }
////////////////////////////////////////////////////////////////////////////////
// DataProducer implementation
//
/**
 * Supplies the next data portion read from the file
 */
@Override
public
AbstractData getAbstractData()
   {
    // Returns null when no file is open, for example after close().
    if(reader == null)
     {
      return null
                 ;
     }
    // Called on the processor thread; each call takes the next portion after the one returned
    // before.
    return reader.readNext()
                           ;
   }
////////////////////////////////////////////////////////////////////////////////
// DataConsumer implementation
//
/**
 * Receives a processed data portion
 */
@Override
public
boolean putAbstractData(Object abstractData,boolean processingChanged)
                 throws InterruptedException
   {
 // If data are over
 // or you are asked to stop processing
 // the reaction is same: deinitialization
 	
    if(abstractData == null)
     {
      // A null portion marks the end of the data: the GUI is restored, and false is returned.
      afterProccessing();
      return false;
     }

    // A requested stop also restores the GUI, then throws so that the processor ends its run.
    if(stopProcessing)
     {
      afterProccessing();
      throw new InterruptedException();
     }

    // The processor is expected to deliver IonogramFreqData here; the result is kept in the
    // inherited data field.
    data = (IonogramFreqData)abstractData
                                         ;
 // If this data portion belongs to another measurement
 // (marked by time stamp), need new infrastructure (image and preface)
    long startTime_ms = data.getStartTime().getTimeInMilliSeconds();
    // Example: portions with start times T1, T1, T2 give a new measurement for the first T1 (it
    // differs from the Long.MAX_VALUE sentinel), a plain draw for the second T1, and a new
    // measurement for T2.
    if(startTime_ms != prevStartTime_ms)
     {
      prevStartTime_ms = startTime_ms;
     // New assignment, raise flag
      try
       {
        // A preface that cannot be turned into a measurement ends the run after the stack trace is
        // printed.
        ionoMeas = new IonoMeasurement(data.getPreface())
                                                    ;
       }
      catch(IllegalDataFieldException ex)
       {
        Util.printThreadStackTrace(ex);
        // Returning false on a bad preface ends processing; afterProccessing() first restores the
        // GUI and closes the reader.
        afterProccessing();
        return false
                   ;
       }
      // The GUI is blocked before the first frequency of each new measurement is drawn.
      preProccessing()
                     ;
      newMeasurement = true;
     // Prepare preface for viewing
      outputPreface = (UniPreface)data.getPreface().getUniPreface().clone();
     }
    
    // Lets the inherited display react when the processor reports a change of processing.
    if(processingChanged)
       processingChanged()
                          ;
   
    // Holds the image's monitor while the measurement and image are updated for this portion.
    synchronized(image)
     {
      drawOneFrequency(data)
                           ;
     }
    return true;
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * drawing new data
 */
private
void drawOneFrequency(IonogramFreqData data)
   {
    // For a new measurement, the image is set up on the calling thread, before ionoMeas gets its
    // first frequency, and is then repainted as a whole.
    if(newMeasurement)
     {
      image.setupEchoMeas(ionoMeas)
                                  ;
      image.setIndividualAntennasAvailable(data.isIndividualAntennasAvailable())
                                                                               ;
      image.setDirectionsAvailable(data.isDirectionsAvailable())
                                                               ;
      image.setBothPolarizationsAvailable(data.isBothPolarizationsAvailable())
                                                                             ;
      image.setTaggedWithPolarization(data.isTaggedWithPolarization())
                                                                     ;
      setupMeasurement()                       ;
      ionoMeas.setFreqData(data)
                               ;
      image.repaint()                ;
      // Cleared only after setup, so the next portion of the same measurement takes the
      // incremental path.
      newMeasurement = false;
     }
    else
     {
      // Later frequencies are added to ionoMeas at once, but drawing is left to the event dispatch
      // thread.
      ionoMeas.setFreqData(data)
                               ;
      SwingUtilities.invokeLater
          (
           new Runnable()
              {
               @Override
               public
               void run()
                  {
                   // The runnable captures the data parameter of this call, so it draws this
                   // portion even if later portions arrive before it runs.
                   image.drawOneFrequency(data)
                                              ;
                  }
              }
           )
           ;
     }
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * Blocks GUI elements on the event dispatch thread when processing
 * of a new measurement begins; waits up to 500 ms for that to be done
 */
protected
void preProccessing() throws InterruptedException
   {
    // The semaphore starts unposted, so the pend below waits until the runnable has set up the
    // buttons or 500 ms have passed.
    final BinSemaphore semaphore = new BinSemaphore(false)
                                                         ;
    SwingUtilities.invokeLater
       (
        new Runnable()
           {
            @Override
            public
            void run()
               {
                btnStop.setEnabled(true)
                                       ;
                btnOpenFile.setEnabled(false)
                                            ;
                btnCloseFile.setEnabled(false)
                                             ;
                // The inherited display buttons are blocked together with this panel's controls.
                setEnablingsButtons(false)      ;
                if(MAINTAIN_CEQ)
                 ckbCEqApp.setEnabled(false)
                                           ;
                ckbRFIM.setEnabled(false)
                                        ;
                if(MAINTAIN_TWIN_FREQS)
                 ckbTwinFreqs.setEnabled(false)
                                              ;
                // A new measurement ends any earlier close state.
                closing = false                ;
                semaphore.post()
                               ;
               }
           }
        )
        ;
    // If the event dispatch thread is busy for more than 500 ms, processing goes on before the
    // buttons are blocked.
    semaphore.pend(500)  ;
   }
////////////////////////////////////////////////////////////////////////////////
/**
 * After the processing, unblocking GUI elements and closing the reader
 */
protected
void afterProccessing() throws InterruptedException
   {
    final BinSemaphore semaphore = new BinSemaphore(false);
    SwingUtilities.invokeLater
       (
        new Runnable()
           {
            // These fields are copied when the runnable is created on the calling thread, so run()
            // uses the values from the moment processing ended, even if a reopen changes them
            // first.
            boolean fnlCEqAppDisabled = ceqAppDisabled
                                      ;
            boolean fnlRFIMDisabled = rfimDisabled
                                      ;
            boolean fnlTwinFreqsDisabled = twinFreqsDisabled
                                      ;
            boolean fnlClosing = closing
                                       ;
            @Override
            public
            void run()
               {
                btnStop.setEnabled(false)
                                        ;
                btnOpenFile.setEnabled(true)
                                           ;
                // Close File stays disabled when close() is what stopped the run, since that call
                // is already dropping the file.
                btnCloseFile.setEnabled(!fnlClosing)
                                                   ;
                setEnablingsButtons(true)                ;
                // Each checkbox is re-enabled only if openFile found that its step could still be
                // applied.
                if(MAINTAIN_CEQ)
                 ckbCEqApp.setEnabled(!fnlCEqAppDisabled)
                                                        ;
                ckbRFIM.setEnabled(!fnlRFIMDisabled)
                                                   ;
                if(MAINTAIN_TWIN_FREQS)
                 ckbTwinFreqs.setEnabled(!fnlTwinFreqsDisabled)
                                                              ;
                semaphore.post()        ;
               }
           }
        )
        ;
    // As in preProccessing, the wait lasts at most 500 ms.
    semaphore.pend(500)  ;
    closing = false          ;
    // Resetting the sentinel makes the first portion of the next run a new measurement, even if it
    // has the same start time as the last one.
    prevStartTime_ms = Long.MAX_VALUE
                                     ;
    // Closes the reader on the processor thread once the run has ended.
    reader.close()                 ;
   }
////////////////////////////////////////////////////////////////////////////////
@Override
protected
void setEnablingsButtons(boolean flag)
   {
    // Only delegates to the inherited method.
    super.setEnablingsButtons(flag);
   }
////////////////////////////////////////////////////////////////////////////////
@Override
protected
void finalize() throws Throwable
   {
    // The message is shown only in debug mode and only for this exact class, not for subclasses.
    if(DebugParam.debug && this.getClass().getName().equals(EchogramPanel.class.getName()))
      Util.showMsg(this.getClass().getName()+" --> GC");
    super.finalize();
   }
}
////////////////////////////////////////////////////////////////////////////////
