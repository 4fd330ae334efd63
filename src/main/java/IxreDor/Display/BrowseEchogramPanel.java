/*
 * Reads a measurement stream from a UMSReader, runs it through a ScienceDataProcessor thread, and
 * draws the resulting ionogram frequency by frequency. setData (through setData1) rewinds the
 * reader and reads its preface. It checks that the steps applied so far connect to an ionogram
 * calculation, clones the program's data processing, and sets its optional-step switches from the
 * CEQ, RFIM and twin-frequency checkboxes. It then builds, configures and starts a new processor.
 * getAbstractData hands out the reader's next record, and putAbstractData receives processed
 * IonogramFreqData, starting a new IonoMeasurement whenever the start time changes. Stop sets a
 * flag that putAbstractData turns into an InterruptedException. Checkbox toggles and accepted
 * preface edits restart a run through close1(false) followed by setData1(reader,true).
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

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class BrowseEchogramPanel extends GeneralEchogramPanel
							implements DataProcessingPanelIx{     

       private static final String NAME = "Echogram";
       /**
        * Read once when the class loads; when false the matching checkbox is never created and
        * stays null, so every use of ckbCEqApp or ckbTwinFreqs below is guarded by the same flag.
        */
       private static final boolean MAINTAIN_CEQ = Const.getMaintainChannelEqualizing();
       private static final boolean MAINTAIN_TWIN_FREQS = Const.getMaintainTwinFreqs();
       private static final String PROCESS_NAME = "DataProcessor_";
       /**
        * Shared by all panels; the synchronized getter hands out 0, 1, 2, ... so the processors
        * are named DataProcessor_0, DataProcessor_1 and so on.
        */
       private static int nextProcessorNumber = 0; // to have a distinct name of processor
       private static synchronized int getNextProcessorNumber(){return nextProcessorNumber++;}
/**
 * When false, originalGlobalParams keeps its earlier value (null at first), and that value is what
 * the preface frames receive.
 */
private static final boolean MAINTAIN_PROC_PARAMS_IN_PREFACE = Const.getMaintainProcParamsInPreface();
       private static final int PS_CODE_IONOGRAM_CALC = Const.getPsCodeIonogramCalc();
       private static final int OP_CODE_CEQAPP = Const.getPsCodeChannelEqAppl(); 
       private static final int OP_CODE_RFIM = Const.getPsCodeRFIM(); 
       private static final int OP_CODE_TWIN_FREQS = Const.getPsCodeTwinFreqs(); 
       private static final int IONO_CALC = Const.getDPIndexIonogramCalc();
       
       /**
        * Working clone of the program's data processing; setData1 changes its DP index and
        * optional-step switches before passing it to the processor.
        */
       private DataProcessing dataProcessing;	
       private ScienceDataProcessor processor;
       private PrefaceFrame readonlyPrefaceFrame, editablePrefaceFrame;
       private String[][] originalGlobalParams;
       /**
        * Set to the single ionogram-calculation index on each run and passed to the editable
        * preface frame.
        */
       private int[] legalDPIndexes;
       // -- fields that values changed within setData() --
	private UMSReader reader;	
	/**
	 * Computed in setData1 only for programs that are not editable in the preface;
	 * afterProccessing reads them to restore the checkboxes' enabled state.
	 */
	private boolean ceqAppDisabled, rfimDisabled, twinFreqsDisabled;
	/**
	 * Long.MAX_VALUE acts as "no measurement yet", so the first frame of a run always counts as a
	 * new measurement; afterProccessing puts it back.
	 */
	private long prevStartTime_ms = Long.MAX_VALUE;	      
       // -----------------------------------------------
       private boolean stopProcessing;
       /**
        * Clone of the latest measurement's preface, shown by the view button; while it is null the
        * button does nothing.
        */
       private UniPreface outputPreface;
       /**
        * Set when putAbstractData starts a measurement and cleared by drawOneFrequency once the
        * image is set up for it.
        */
       private boolean newMeasurement;
       private IonoMeasurement ionoMeas;
       private String filename;
       // --- GUI components - begin ---
	private JLabel lblPreface;
	private JButton btnViewPreface;
	private JLabel lblSlash;
	private JButton btnEditPreface;
	private JButton btnStop;
	private JCheckBox ckbCEqApp;
	private JCheckBox ckbRFIM;
	private JCheckBox ckbTwinFreqs;
       // --- GUI components - end ---
       private transient boolean prefaceModificationEnabled;
       /**
        * Clone of the preface that the user edits; it outlives restarts made with parameterChanged
        * true and is dropped when new data arrives or the reader is closed.
        */
       private transient UniPreface editedPreface;
             
       /**
        * The forced call is needed: the field starts false, so a plain call with false would
        * return early and leave the widgets' initial visibility untouched.
        */
       public BrowseEchogramPanel(IxreDor_ControlPar cp) {
           super(cp);	         
           setVisible(false);
           setPrefaceModificationEnabled(false,true);
       }

       @Override
       public String getPanelName(){return NAME;}
       
       @Override
       protected void guiInit(){
           // Widgets below are appended to pnlBottom after the superclass has built its own
           // components.
           super.guiInit();                      
           lblPreface = new JLabel("Preface");
           btnViewPreface = new JButton();
           lblSlash = new JLabel("/");
           btnEditPreface = new JButton();
           btnStop = new JButton();
           // Optional checkboxes exist only when their Const flag is set.
           if(MAINTAIN_CEQ)ckbCEqApp = new JCheckBox();
           ckbRFIM = new JCheckBox();
           if(MAINTAIN_TWIN_FREQS)ckbTwinFreqs =new JCheckBox();

	    // View, edit and Stop stay disabled until setData1 has started a processor.
	    btnViewPreface.setEnabled(false);
	    btnViewPreface.setText("view");
	    btnViewPreface.setToolTipText("View Preface (including Program)");
	    btnViewPreface.addActionListener(new ActionListener(){
                @Override
               public void actionPerformed(ActionEvent e){
	        	  btnViewPreface_actionPerformed(e);
	          }
	    });	    
	    // Enter on a focused button runs the same handler as a click, with a null event.
	    btnViewPreface.addKeyListener(new KeyAdapter(){
                @Override
	    	 public void keyTyped(KeyEvent e){
	    	     btnViewPreface_keyTyped(e);
	    	 }
	    });
	    // -----------------------------------------------------------------------
	    btnEditPreface.setEnabled(false);
	    btnEditPreface.setText("edit");
	    btnEditPreface.setToolTipText("Edit preface's program");
	    btnEditPreface.addActionListener(new ActionListener(){
                @Override
               public void actionPerformed(ActionEvent e){
	        	  btnEditPreface_actionPerformed(e);
	          }
	    });	    
	    btnEditPreface.addKeyListener(new KeyAdapter(){
                @Override
	    	 public void keyTyped(KeyEvent e){
	    	     btnEditPreface_keyTyped(e);
	    	 }
	    });
	    // -----------------------------------------------------------------------
	    btnStop.setEnabled(false);
	    btnStop.setText("Stop");
           btnStop.addActionListener(new ActionListener(){
                @Override
               public void actionPerformed(ActionEvent e){
	        	  btnStop_actionPerformed(e);
	          }
	    });
	    btnStop.addKeyListener(new KeyAdapter(){
                @Override
	    	 public void keyTyped(KeyEvent e){
	    	     btnStop_keyTyped(e);
	    	 }
	    });
	    // -----------------------------------------------------------------------
           if(MAINTAIN_CEQ){
               // Hidden until setPrefaceModificationEnabled(false, ...) shows them for programs
               // that are not editable.
               ckbCEqApp.setVisible(false);
               ckbCEqApp.setText("apply CEQ  ");
               ckbCEqApp.addActionListener(new ActionListener(){
                   @Override
                   public void actionPerformed(ActionEvent e){
                    ckbCEqApp_actionPerformed(e);
                   }
               });
           }
	    // -----------------------------------------------------------------------
	    ckbRFIM.setVisible(false);
	    ckbRFIM.setText("apply RFIM  ");
	    ckbRFIM.addActionListener(new ActionListener(){
                @Override
	    	 public void actionPerformed(ActionEvent e){
	    	     ckbRFIM_actionPerformed(e);
	    	 }
	    });	    
	    // -----------------------------------------------------------------------
	    if(MAINTAIN_TWIN_FREQS){
               ckbTwinFreqs.setVisible(false);
               ckbTwinFreqs.setText("apply Twin Freqs  ");
               ckbTwinFreqs.addActionListener(new ActionListener(){
                   @Override
                   public void actionPerformed(ActionEvent e){
                    ckbTwinFreqs_actionPerformed(e);
                   }
               });
           }
	    // -----------------------------------------------------------------------
	    pnlBottom.add(lblPreface);
	    pnlBottom.add(btnViewPreface);
	    pnlBottom.add(lblSlash);
	    pnlBottom.add(btnEditPreface);
	    pnlBottom.add(btnStop);	    	    
           if(MAINTAIN_CEQ)pnlBottom.add(ckbCEqApp);
	    pnlBottom.add(ckbRFIM);
	    if(MAINTAIN_TWIN_FREQS)pnlBottom.add(ckbTwinFreqs);
       }
       
       private void setPrefaceModificationEnabled(boolean enable){
           setPrefaceModificationEnabled(enable,false);
       }
       
       /**
        * Two layouts: an editable program shows "Preface view / edit" and hides the checkboxes;
        * otherwise a single "Preface" button is shown next to the visible checkboxes. An unforced
        * call with the current mode returns without touching the widgets.
        */
       private void setPrefaceModificationEnabled(boolean enable, boolean force){
           if(prefaceModificationEnabled == enable && !force)return;
           if(enable){
		  lblPreface.setVisible(true);
		  lblSlash.setVisible(true);
		  btnEditPreface.setVisible(true);
		  btnViewPreface.setText("view"); 
		  if(MAINTAIN_CEQ)ckbCEqApp.setVisible(false);
		  ckbRFIM.setVisible(false);
		  if(MAINTAIN_TWIN_FREQS)ckbTwinFreqs.setVisible(false);
           }else{
		  lblPreface.setVisible(false);
		  lblSlash.setVisible(false);
		  btnEditPreface.setVisible(false);
		  btnViewPreface.setText("Preface");
		  if(MAINTAIN_CEQ)ckbCEqApp.setVisible(true);
		  ckbRFIM.setVisible(true);
		  if(MAINTAIN_TWIN_FREQS)ckbTwinFreqs.setVisible(true);
           }	
           prefaceModificationEnabled = enable;
       }
       
       /**
        * The read-only frame is created on first use and reused; setState(NORMAL) restores it if
        * it was iconified.
        */
       private void btnViewPreface_actionPerformed(ActionEvent e) {
           if(outputPreface == null)return;
           if(readonlyPrefaceFrame == null){
               readonlyPrefaceFrame = new PrefaceFrame(false);
           }
           readonlyPrefaceFrame.setPreface(outputPreface,originalGlobalParams);
           readonlyPrefaceFrame.setVisible(true);
           readonlyPrefaceFrame.setState(Frame.NORMAL);
       }       

       private void btnViewPreface_keyTyped(KeyEvent e) {
            if(e.getKeyChar() == '\n')btnViewPreface_actionPerformed(null);
       }
       
       /**
        * Needs both the preface and the reader left by setData1. The clone is made only while
        * editedPreface is null, so reopening the frame shows the earlier edits until new data
        * resets them. Hiding the frame, by the user or by close1, calls prefaceFrameClosed.
        */
       private void btnEditPreface_actionPerformed(ActionEvent e) {
           if(preface == null || reader == null)return;  
           if(editablePrefaceFrame == null){
	       editablePrefaceFrame = new PrefaceFrame(true,false);
	       editablePrefaceFrame.addComponentListener(new ComponentListener(){
                   @Override
                   public void componentResized(ComponentEvent e){}
                   @Override
                   public void componentMoved(ComponentEvent e){}
                   @Override
                   public void componentShown(ComponentEvent e){}
                   @Override               
                   public void componentHidden(ComponentEvent e){
	      	       prefaceFrameClosed();
	       	  }
	       });
           }
           if(editedPreface == null){
               editedPreface = (UniPreface)preface.clone();
               editablePrefaceFrame.setPreface(editedPreface,originalGlobalParams);
               editablePrefaceFrame.setLegalDPs(legalDPIndexes);
           }
           editablePrefaceFrame.setVisible(true);
           editablePrefaceFrame.setState(Frame.NORMAL);
       }
       
       /**
        * Only an accepted edit triggers a rerun: the current processor is stopped with the reader
        * kept open, then setData1 runs with parameterChanged true so the edited program replaces
        * the preface's program.
        */
       private void prefaceFrameClosed(){
           if(editablePrefaceFrame.isAccepted()){
        	  close1(false);
               setData1(reader,true);
           }	
       }
       
       private void btnEditPreface_keyTyped(KeyEvent e) {
            if(e.getKeyChar() == '\n')btnEditPreface_actionPerformed(null);
       }
       
       @Override
       public synchronized void setData(Object data){setData1(data,false);}
       
       /**
        * parameterChanged false means new data, so any edited preface is dropped and its frame
        * disposed; true means a restart of the same reader after an edit or checkbox change. A
        * null argument hides the panel and returns, and a non-UMSReader argument fails the cast.
        */
       private synchronized void setData1(Object data, boolean parameterChanged){
           if(!parameterChanged){
               editedPreface = null;
               if(editablePrefaceFrame != null)editablePrefaceFrame.dispose();
           }
           setVisible(data != null); // may lock through process of disposing, but it must unlock
           if (data == null)return;
           reader = (UMSReader)data;
           reader.setPositionAtTheBeginning(); 
           preface = reader.getPreface().getUniPreface(); 
           if(MAINTAIN_PROC_PARAMS_IN_PREFACE)originalGlobalParams = preface.getGlobalParams();
           // Only editable programs take the edited program. Checkbox restarts come from programs
           // that are not editable, because only then are the checkboxes shown, so this branch
           // does not use editedPreface in that case.
           if(parameterChanged && preface.getProgram().isEditableInPreface())
                                      preface.putProgram(editedPreface.getProgram());
           AbstractProgram program = preface.getProgram();
	    int opCode = program.getOperationCode(); // this is observe, diagnose, or data processing operation 
	    station = preface.getStation();
           reader.setPositionAtTheBeginning(); //TODO CHECK IT WHY IT IS HERE ONCE MORE   
           
           
	    // A negative index means the applied processing does not match the program's DP; the
	    // reader is closed and the user is warned.
	    int indexOfProcStepAppliedSoFar = preface.getIndexOfProcStepAppliedSoFar();	
           if(indexOfProcStepAppliedSoFar < 0){ // operation was completed with error
               close();
               Util.showWarn("EchogramPanel: applied data processing is incompatible with DP defined in program");
               new MessageWindow("Applied data processing is incompatible \nwith DP defined in program",
            		                                                              3).setVisible(true);
		     return;
           }	          
           
           // Cloned so the index and switch changes below go to this copy and not to the object
           // returned by the program.
           dataProcessing = (DataProcessing)program.getAllDataProcessing().clone();
	    // Finds the DP whose ionogram-calculation step connects to the last applied step; a
	    // negative result closes everything, including the preface and any edited preface.
	    int dpIndexOfConnectedIonoCalc = 
	           dataProcessing.getConnected(indexOfProcStepAppliedSoFar, PS_CODE_IONOGRAM_CALC);                
	    if(dpIndexOfConnectedIonoCalc  < 0){ // step sequencing incompatibility found 
		  closeAll();
		  Util.showWarn("EchogramPanel: data is incompatible with ionogram");
		  new MessageWindow("Data is incompatible with ionogram",
				                         3).setVisible(true);				
		  return;
	    }
	    // Only the ionogram calculation is offered to the preface editor.
	    legalDPIndexes = new int[]{IONO_CALC}; // calc. ionogram
	    setPrefaceModificationEnabled(program.isEditableInPreface());
	    // Excerpt from Preface is passed when user increments or decrements procStep,
	    // since procSteps connected with different DPs are allowed (= those belonging
	    // to the same DP).
	    if(dataProcessing.getDPIndex() != dpIndexOfConnectedIonoCalc){
	            // Points the cloned processing at the DP found above, so the step lists read below
	            // belong to that DP.
	            dataProcessing.putDPIndex(dpIndexOfConnectedIonoCalc);  
	    }         // it is allowed to do it allthough it will be not acrivated as the data processing
                    // type cannot be changed  
	    // establishiing states cEqAppEnabled, rFIMEnabled, ...
	    // for checkboxes and visibilities etc // TODO check caretaking
           OperationDPs operationDPs = AllProcSteps.getOperationDPs(opCode);                    
           
           // Step idents of the chosen DP, the idents actually configured, the optional idents and
           // their on/off switches; the switch array is changed in place and written back after
           // each checkbox.
           int[] allPossibleProcSteps = operationDPs.getStepIdentsByDPIndex(dataProcessing.getDPIndex());
           int[] allProcSteps = dataProcessing.getOperatorIdents();
           int[] optionalProcSteps = operationDPs.getOptionalStepIdents();
           boolean[] optionalProcStepsEnabled = dataProcessing.getOptionalProcStepSwitches();
           // Only programs that are not editable take optional-step switches from the checkboxes;
           // editable programs keep the switches from the preface.
           if(!program.isEditableInPreface()){ // checkboxes have to be initialised                 
               if(MAINTAIN_CEQ){
	           // An optional step can still be switched only if the last applied step comes
	           // earlier in the DP's step list. With possible steps [A, CEQ, RFIM] and A last
	           // applied, 0 >= 1 is false, so the checkbox decides; with RFIM last applied, 2 >= 1
	           // disables the checkbox and leaves the switch unchanged.
	           int indexOfCEqApp = Search.scan(allPossibleProcSteps,OP_CODE_CEQAPP); // index of the ch.eq.appl. in all proc.steps in DP        
	           int indexOfCEqAppInOptional = Search.scan(optionalProcSteps,OP_CODE_CEQAPP); // index of the ch.eq.appl. in optional proc.steps in DP
	           int indexOfLastApplied = Search.scan(allPossibleProcSteps,allProcSteps[indexOfProcStepAppliedSoFar]);
	           boolean cannotSetCEqAppHere = (indexOfLastApplied >= indexOfCEqApp); // can go with index
	           if(cannotSetCEqAppHere){
	               ceqAppDisabled = true; // TODO think of: is it needed?
	               ckbCEqApp.setEnabled(false);
	           }else{
	               ceqAppDisabled = false; // TODO think of: is it needed?
	               ckbCEqApp.setEnabled(true);
	               // next we set switch on optional proc.steps (for channel equalizing appl.), according to checkbox                                 
	               optionalProcStepsEnabled[indexOfCEqAppInOptional] = ckbCEqApp.isSelected();
	               dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);
	           }
               }
               // in NEW style, the same is programmed for RFIM, just beneath
               int indexOfRFIM = Search.scan(allPossibleProcSteps,OP_CODE_RFIM);
               int indexOfRFIMInOptional = Search.scan(optionalProcSteps,OP_CODE_RFIM);
               int indexOfLastApplied = Search.scan(allPossibleProcSteps,allProcSteps[indexOfProcStepAppliedSoFar]);
               boolean cannotSetRFIMHere = (indexOfLastApplied >= indexOfRFIM); // can go with index
               if(cannotSetRFIMHere){
                   rfimDisabled = true;
                   ckbRFIM.setEnabled(false);
               }else{
                   rfimDisabled = false;
                   ckbRFIM.setEnabled(true);
                   optionalProcStepsEnabled[indexOfRFIMInOptional] = ckbRFIM.isSelected();
                   dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);                    
               } 
               // In the same style, now for Twin Freqs
               if(MAINTAIN_TWIN_FREQS){
                       // Same rule again, for the twin-frequency step; indexOfLastApplied is
                       // recomputed the same way.
                       int indexOfTwinFreqs = Search.scan(allPossibleProcSteps,OP_CODE_TWIN_FREQS);
                       int indexOfTwinFreqsInOptional = Search.scan(optionalProcSteps,OP_CODE_TWIN_FREQS);
                       indexOfLastApplied = Search.scan(allPossibleProcSteps,allProcSteps[indexOfProcStepAppliedSoFar]);
                       boolean cannotSetTwinFreqsHere = (indexOfLastApplied >= indexOfTwinFreqs); // can go with index
                       if(cannotSetTwinFreqsHere){
                           twinFreqsDisabled = true;
                           ckbTwinFreqs.setEnabled(false);
                       }else{
                           twinFreqsDisabled = false;
                           ckbTwinFreqs.setEnabled(true);
                           optionalProcStepsEnabled[indexOfTwinFreqsInOptional] = ckbTwinFreqs.isSelected();
                           dataProcessing.putOptionalProcStepSwitches(optionalProcStepsEnabled);                    
                       } 
	    }
           }           	    
	    
           
           // Create processor:
           processor = AppSpecificForge.getScienceDataProcessor(opCode,this,this);  
           processor.setName(PROCESS_NAME+getNextProcessorNumber()); 
           
           // Get current copies of global parameters, put them to the preface and
           // then store the global params to be displayed in the preface frame together 
           // with the global parameters.
           GenGlobalProcessingParameters globalParams = 
                                      (GenGlobalProcessingParameters)clnCP.getOfflineGlobalProcessingParameters().clone();
           preface.setGlobalParamsForOffline(globalParams);
           MeasWriterParams writerParams = clnCP.getMeasWriterParams();
		  
		  // Carries the reader's program, the adjusted data processing, the steps already applied
		  // and both parameter sets to the processor.
		  MessageForDataProcessor msg = new MessageForDataProcessor(reader.getProgram(),dataProcessing,
				                                preface.getAppliedProcSteps(),false,
		                                            globalParams,writerParams,true); // TODO prepare messages for other DP types
           processor.setDataProcessing(msg);
           processor.setDataProductCallerForcibleRule(2);
           // this statement sign that if data processing repetition is initiated, it will be continued
           // form the place where it was earlier stopped
           processor.acceptNewDataProcessing(); 
	    // Cleared before the processor starts; close1 sets it to true while stopping the
	    // previous processor, and it must be reset or the first putAbstractData call would abort
	    // the new run.
	    stopProcessing = false;
           processor.start();
	    
           // Enabled only after a processor has started, so view and edit act on a running
           // configuration.
           btnStop.setEnabled(true);
           btnViewPreface.setEnabled(true);
           btnEditPreface.setEnabled(true);
       }
              
       /**
        * Unlike close, also drops the preface and any edited preface and disposes the editor
        * frame.
        */
       private void closeAll(){
           close();
           editedPreface = null;
           preface = null;
           if(editablePrefaceFrame != null)editablePrefaceFrame.dispose(); // may lock (dispose initiates ComponentListener)           
       }
       
       @Override
       public void close(){close1(true);}
       
       /**
        * stopProcessor waits for the processor thread to end before the reader is closed. With
        * closeReader false, the reader and preface are kept for the setData1 call that follows.
        * The checkboxes are re-enabled and both preface frames hidden.
        */
       private void close1(boolean closeReader){ 
           if(reader != null){
    	          stopProcessor(); // releases locks that on GUI as well (decrementing would otherwise lock)
               if(closeReader){
                   reader.close();
                   reader = null;
               }
           }
           btnEditPreface.setEnabled(false);
           if(MAINTAIN_CEQ)ckbCEqApp.setEnabled(true);
           ckbRFIM.setEnabled(true);
           if(MAINTAIN_TWIN_FREQS)ckbTwinFreqs.setEnabled(true);
           if(readonlyPrefaceFrame != null)readonlyPrefaceFrame.setVisible(false);
           if(editablePrefaceFrame != null)editablePrefaceFrame.setVisible(false);
           if(closeReader){
               editedPreface = null;
               preface = null;
           }
           if(editablePrefaceFrame != null)editablePrefaceFrame.dispose(); // may lock (dispose initiates ComponentListener)
       }
       
       /**
        * Takes effect at the next putAbstractData, which restores the GUI and throws
        * InterruptedException.
        */
       private void btnStop_actionPerformed(ActionEvent e) {
           stopProcessing = true;
           btnStop.setEnabled(false);
       }
       
       /**
        * Reruns processing on the same reader so setData1 reads the new checkbox state into the
        * optional-step switches; the RFIM and twin-frequency handlers below do the same.
        */
       private void ckbCEqApp_actionPerformed(ActionEvent e) {
           if(reader != null){
               close1(false);
               setData1(reader,true);
           }
       }
       
       private void ckbRFIM_actionPerformed(ActionEvent e) {
	    if(reader != null){
		  close1(false);
		  setData1(reader,true);
	    }
       }
       
       private void ckbTwinFreqs_actionPerformed(ActionEvent e) {
	    if(reader != null){
		  close1(false);
		  setData1(reader,true);
	    }
       } 
       
       private void btnStop_keyTyped(KeyEvent e) {
          if(e.getKeyChar() == '\n')btnStop_actionPerformed(null);
       }
       
       // ----------- implementing MewAbstractDataIx - begin ---------------
       @Override
	public AbstractData getAbstractData(){ 
           if(reader == null)return null;
           return reader.readNext();
       }                                                      
       
       @Override
	public boolean putAbstractData(Object abstractData, boolean processingChanged)
                                                                  throws InterruptedException{
           if(abstractData == null){
               afterProccessing();
               return false;
           }
           if(stopProcessing){afterProccessing(); throw new InterruptedException();}
           data = (IonogramFreqData)abstractData;
           long startTime_ms=data.getStartTime().getTimeInMilliSeconds();
	    if(startTime_ms != prevStartTime_ms){
		  prevStartTime_ms = startTime_ms;
		  try{
		      // A new IonoMeasurement is built from each new frame's preface; preProccessing then
		      // disables the controls for the run.
		      ionoMeas = new IonoMeasurement(data.getPreface());
		  }catch(IllegalDataFieldException ex){
                Util.printThreadStackTrace(ex);
		      // A preface that cannot build a measurement ends processing without drawing this
		      // frame; afterProccessing() restores the GUI first.
		      afterProccessing();
		      return false;
		  }
		  preProccessing();
		  newMeasurement = true;
                outputPreface = (UniPreface)data.getPreface().getUniPreface().clone(); 
	     }     
           if(processingChanged)processingChanged();
           synchronized(image){
               drawOneFrequency(data); // will we get too quick if thread?   
           }
           return true;
       }
               
       /**
        * The first frame of a measurement sets up the image on the calling thread (sample
        * allocation and availability flags), then stores the frame and repaints. Later frames only
        * store the data and queue drawing of that frequency on the Swing event thread.
        */
       private void drawOneFrequency(IonogramFreqData data){
           if(newMeasurement){
               image.setupEchoMeas(ionoMeas); // will allocate samples
               image.setIndividualAntennasAvailable(data.isIndividualAntennasAvailable());
               image.setDirectionsAvailable(data.isDirectionsAvailable());               
               image.setBothPolarizationsAvailable(data.isBothPolarizationsAvailable());   
               image.setTaggedWithPolarization(data.isTaggedWithPolarization()); 
               setupMeasurement(); // informs ionogram that allocation is completed
               ionoMeas.setFreqData(data);
               image.repaint();
               newMeasurement = false;
           }else{
               ionoMeas.setFreqData(data);
               SwingUtilities.invokeLater(new Runnable(){
                   @Override
                   public void run(){
                       image.drawOneFrequency(data);
                   }
               });
           }
       }            
       
       /**
        * The GUI changes run on the event thread; the calling thread then waits on the semaphore,
        * which the queued task posts once Stop is enabled and the other controls are disabled.
        */
       protected void preProccessing() throws InterruptedException{
           BinSemaphore semaphore = new BinSemaphore(false); 
           SwingUtilities.invokeLater(new Runnable(){
	          @Override
		   public void run(){
	               btnStop.setEnabled(true);
	               setEnablingsButtons(false);
               	  if(MAINTAIN_CEQ)ckbCEqApp.setEnabled(false);
               	  ckbRFIM.setEnabled(false);
                         if(MAINTAIN_TWIN_FREQS)ckbTwinFreqs.setEnabled(false);
		        semaphore.post();
		  	  }
	              });
	      semaphore.pend(500);
       }     
       
       /**
        * The instance initializer copies the disabled flags when the task is created, so the event
        * thread applies the values current at the end of processing even if setData1 recomputes
        * them later. Resetting prevStartTime_ms makes the next run's first frame a new
        * measurement.
        */
       private void afterProccessing() throws InterruptedException{ // finish visual accompaniments
           BinSemaphore semaphore = new BinSemaphore(false); 
           SwingUtilities.invokeLater(new Runnable(){
        	     boolean fnlCEqAppDisabled,fnlRFIMDisabled,fnlTwinFreqsDisabled;
        	     {
        	         fnlCEqAppDisabled=ceqAppDisabled;
        	         fnlRFIMDisabled=rfimDisabled;
        	         fnlTwinFreqsDisabled=twinFreqsDisabled;
        	     }
	          @Override
                public void run(){
		        btnStop.setEnabled(false);
		        setEnablingsButtons(true);
		        if(MAINTAIN_CEQ)ckbCEqApp.setEnabled(!fnlCEqAppDisabled);
		        ckbRFIM.setEnabled(!fnlRFIMDisabled);
		        if(MAINTAIN_TWIN_FREQS)ckbTwinFreqs.setEnabled(!fnlTwinFreqsDisabled);
		        semaphore.post();
		  	  }
	              });
           semaphore.pend(500);
           prevStartTime_ms = Long.MAX_VALUE; 	       	         
       }
       
       @Override
       protected void setEnablingsButtons(boolean flag){
           super.setEnablingsButtons(flag);
       }
       // ----------------------------------------------------------------------
       
	public String[] getAllPresentationNames(){
           return new String[]{NAME};
       }
       
	public void setPresentation(int index){}
       
       /**
        * Returns at once if there is no live processor. Otherwise it sets the stop flag and polls
        * every 50 ms until the thread ends. If the waiting thread is interrupted it warns and
        * still drops the processor reference.
        */
       private void stopProcessor(){
           if(processor == null || !processor.isAlive())return;
           stopProcessing = true;
           try{
               while(processor.isAlive())Thread.sleep(50);
           }catch(InterruptedException ex){
               Util.showWarn("EchogramPanel: attempt to interrupt");
           }
           processor = null;
       }

       @Override
       public String getFilename(){
           return filename;
       }

       @Override
       public void setFilename(String filename){
           this.filename = filename;
       }
 
}
