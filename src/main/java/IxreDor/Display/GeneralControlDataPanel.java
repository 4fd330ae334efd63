/*
 * Base panel for one processing operation. The constructor checks the operation code and reads
 * that operation's mnemonic, name, description and visibility from the Const tables, along with
 * its processing steps. It takes the last data type name as the active one and builds a
 * visualization chooser unless the operation has no processing steps. Subclasses supply
 * allDataPanels and processedData. setDataPanel maps the active type name to a panel, and every
 * key event is forwarded to that panel. chooseViewer and viewPreface create their windows on first
 * use and reuse them afterwards.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.EventEnabledPanel;
import General.KeyPressedAware;
import General.Search;

import Graph.Draw;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.HkData.AbstractHKData;
import IxreDor.Data.ScData.Group.GeneralDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.DataVisualizingChooser;
import IxreDor.Editors.DataVisualizingChooserFrame;
import IxreDor.Editors.ProgramEditorDialog;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;

import java.awt.Frame;
import java.awt.event.KeyEvent;

public class GeneralControlDataPanel<S extends AbstractStation> extends EventEnabledPanel
    implements KeyPressedAware {
// self:
protected Frame frame;
/**
 * Index into the per-operation arrays of Const and AllProcSteps. The constructor keeps it within 0
 * to getNumberOfOperations() - 1.
 */
protected int operationCode;
protected String operationMnemonic;
protected String operationName;
protected String operationDesc;
protected PrefaceFrame prefaceFrame;
protected ProgramEditorDialog programEditorDialog;
protected boolean visibleToOperator;
// results:
protected Object processedData = null;
// Data visualization chooser:
protected OperationDPs operationDPs;
/**
 * When true, pnlDataVisualizationChooser stays null.
 */
protected boolean emptyDataProcessing;
protected DataVisualizingChooserFrame frmDataVisualizationChooser;
protected DataVisualizingChooser pnlDataVisualizationChooser;
// general:
protected IxreDor_ControlPar<S> cp;
// alive data panels:
protected String activeDataTypeName;
/**
 * Parallel to allDataPanels: the name at index i belongs to the panel at index i.
 */
protected String[] allDataTypeNames;
/**
 * Receives all forwarded key events. It is null until setDataPanel runs.
 */
protected KeyPressedAware activeDataPanel;        
protected int activeDataPanelIndex;
protected KeyPressedAware[] allDataPanels;



//***************************************************************************  
 public GeneralControlDataPanel(int operationCode, IxreDor_ControlPar<S> cp) {
   // With five operations, for example, code 5 or -1 is rejected here, before any of the table
   // lookups below could index out of range.
   if( 0 > operationCode || operationCode >= Const.getNumberOfOperations() )
    throw new IllegalArgumentException("operation code " + operationCode + " is illegal");
   else this.operationCode = operationCode;
   operationDPs = AllProcSteps.getOperationDPs(operationCode);
   emptyDataProcessing = operationDPs.isEmpty();
   operationMnemonic = Const.getOperationMnems()[operationCode];
   operationName = Const.getOperationNames()[operationCode];
   operationDesc = Const.getOperationDescs()[operationCode];
   visibleToOperator = Const.getOperationVisibleToOperator()[operationCode];
//----------    
   if( ! AllProcSteps.getOpProduceData(operationCode) ) 
     throw new IllegalArgumentException(operationName + " does not produce any data");  
//----------   
   this.cp = cp;
   // This must come before setDataTypeFromGlobalProcessingOptions, which reads this array.
   allDataTypeNames = cp.getDataTypeNames(operationCode);
   // define active data type name:   
   setDataTypeFromGlobalProcessingOptions();   
   if( emptyDataProcessing )
     pnlDataVisualizationChooser = null;   
   else 
     pnlDataVisualizationChooser = 
     new DataVisualizingChooser(cp.getClnCP().getDataVisualizingChooserOptions(operationCode),
            AllProcSteps.getOpNotProgramControllableOptionalSteps(operationCode));
  }
//INTERFACE-RELATED  
//********************************************************************  
  public String getOperationMnemonic() { return operationMnemonic; }
//********************************************************************  
  public int getOperationCode() { return operationCode; }
//********************************************************************  
  public String getOperationName() { return operationName; }
//********************************************************************  
  public String getOperationDesc() { return operationDesc; }
//********************************************************************  
  public boolean getVisibleToOperator() { return visibleToOperator; }  
//********************************************************************  
  protected void chooseViewer() {
// create Chooser, if is it null:
     if( frmDataVisualizationChooser == null ) 
        frmDataVisualizationChooser = new DataVisualizingChooserFrame(pnlDataVisualizationChooser);
     else {
// bring the existing frame to front and restore it if minimized:
          frmDataVisualizationChooser.toFront();
          frmDataVisualizationChooser.setState(Frame.NORMAL);
         }  
// set known options:
     if((processedData != null) && 
         (processedData instanceof GeneralDataGroup) ) {
          GeneralDataGroup dataGroup = (GeneralDataGroup) processedData;
          // Preselects the branch index from the data's own program, so the chooser matches the
          // data currently shown.
          pnlDataVisualizationChooser.selectBranch(dataGroup.getProgram().
                                                   getAllDataProcessing().getBranchIndex());
     }
     frmDataVisualizationChooser.setVisible(true);
    }
//********************************************************************   
   protected void viewPreface() {
    // There is nothing to show until a result has been stored.
    if( processedData == null ) return;        
    if ( processedData instanceof GeneralDataGroup ) {
        if( prefaceFrame == null ) prefaceFrame = new PrefaceFrame(true);
       UniPreface uniPreface = ((GeneralDataGroup) processedData).getPreface().
                                                                   getUniPreface();
       prefaceFrame.setPreface(uniPreface);
       prefaceFrame.setVisible(true);
       prefaceFrame.setState(Frame.NORMAL);
    } else {        
       // Any result that is not a GeneralDataGroup is handled as AbstractHKData, and its program
       // is opened in the editor. If there is no program, nothing opens.
       AbstractProgram program = ((AbstractHKData) processedData).getProgram();
       if( program == null ) return;
       int progNumber = ((AbstractHKData) processedData).getProgNumber();
       // The dialog is centred only when it is created, so later openings keep wherever it was
       // moved.
       boolean firstTime = false;
       if( programEditorDialog == null ) {
       programEditorDialog = new ProgramEditorDialog<>(cp, null, true);  
       firstTime = true;}
       programEditorDialog.setProgram(program);
       programEditorDialog.setProgramNumber(progNumber);
       // Packing after the program is set sizes the dialog to the new content.
       programEditorDialog.pack();
       if( firstTime ) Draw.centerPosition(programEditorDialog);
       programEditorDialog.setVisible(true);
      } 
//--------------------
   }
//
//**************************************************************************
//KeyListener: 
   @Override
   public void keyTyped(KeyEvent e) {
     // Key events are dropped until setDataPanel has chosen a panel.
     if( activeDataPanel != null ) activeDataPanel.keyTyped(e);
   }
   
   @Override
   public void keyPressed(KeyEvent e) {
      if( activeDataPanel != null ) activeDataPanel.keyPressed(e);
    } 

   @Override
   public void keyReleased(KeyEvent e) {
      if( activeDataPanel != null ) activeDataPanel.keyReleased(e);
}
   
   
//**************************************************************************
  protected void setDataPanel() {
    // The position of the active name in allDataTypeNames selects the panel at the same position.
    // allDataPanels must therefore be filled, in matching order, before this call.
    activeDataPanelIndex = Search.scan(allDataTypeNames, activeDataTypeName);
    activeDataPanel = allDataPanels[activeDataPanelIndex];
  }
//**************************************************************************
  private void setDataTypeFromGlobalProcessingOptions() {
    // This always takes the last name. With names {A, B, C}, C becomes active. An empty array
    // throws ArrayIndexOutOfBoundsException.
    activeDataTypeName = allDataTypeNames[allDataTypeNames.length - 1];  
  }    
//***************************************************************************    
  protected boolean isEqualed(int[] array1, int[] array2) {
    // Arrays of different lengths are unequal without any element check. Null arrays throw
    // NullPointerException.
    if( array1.length != array2.length) return false;
    boolean result = true;
    // Comparison stops at the first mismatch. For {1, 2} against {1, 3} it stops at index 1 and
    // returns false.
    for(int i = 0; i < array1.length; ++i) {
        if( array1[i] != array2[i] ) {
          result = false;
          break;}}
    return result;
   }
}
