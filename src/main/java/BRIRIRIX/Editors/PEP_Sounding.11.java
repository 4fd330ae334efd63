package BRIRIRIX.Editors;
import BRIRIRIX.Data.Program.FD_ProgramStartDelay;
import BRIRIRIX.Data.Program.FD_TxStationModel;
import BRIRIRIX.Data.Program.OpSpec_Sounding;

import CyvaVo.DigisondeModel;
import CyvaVo.Station;
import CyvaVo.SystemSpecs;

import General.DebugParam;
import General.ExtMath;
import General.PosIntegerField;
import General.Quantities.U_s;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.FieldStruct;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Editor of sounding program parameters.
 */

public class PEP_Sounding extends ProgramEditor {
   /**
    * Transmitter station models.
    */
   public static final DigisondeModel[] TX_MODELS = DigisondeModel.getTxModels();   
    
   /**
    * List of choices for combo box on data processes after program execution. 
    */
   private static final String[] DATA_PROCESSES_CHOICES;
   /**
    * Parent window of the editor 
    */

   private final Window parentWindow;
   private final IxreDor_ControlPar<Station> cp;
   
   /**
    * Program parameters taken from field declarations. 
    * It is needed to set initial enabling / disabling of GUI
    * elements. Calculation of the program characteristics is
    * performed by {@link #calculateProgramChars(AbstractProgram)}
    */
   private final FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());   
   
   /**
    * Stations, that can be used as Tx
    */
   private Station[] legalTxStations = ts.getLegalTxStations(txSnapshot);
   
   /**
    * Currently selected Tx station
    */
    private Station txStation = ts.getStation(txSnapshot,0); 
    
   
    /**
    * Составная структура системы, соответствующая Tx Station
    */
   private SystemSpecs txStationSys; 
   
   /**
    * Tx station model has to be chosen manually
    */
   private boolean manuallyChooseTxStationModel;
   
   /**
    * Tx station taken from UDD cannot be used
    */
   private boolean txUDDProblem;
   
   /**
    * TX model is wrong and therefore cannot be used
    */
   private boolean txModelProblem;
   
   
   private final JComboBox<String> cbConstantGain      = new JComboBox<>();
   private final JButton btnConstantGain               = new JButton();

   private final JComboBox<String> cbAutogain          = new JComboBox<>();
   private final JLabel lblAutogain                    = new JLabel();

   private final JComboBox<String> cbRxGain            = new JComboBox<>();
   private final JButton btnRxGain                     = new JButton();
  
   private final JLabel lblTxStationProblem            = new JLabel("Tx station:");
   private final JButton btnTxStationProblem           = new JButton();
   private final JLabel lblTxStation                   = new JLabel("Tx station:");
   private final JComboBox<String> cbTxStation         = new JComboBox<>();
   private final JLabel lblTxStationModel              = new JLabel("Tx station model:");
   /**
    * Items are TX_MODELS in array order, so a combo index is also an index into TX_MODELS.
    */
   private final JComboBox<DigisondeModel> cbTxStationModel  = new JComboBox<>(TX_MODELS);
   
   private final JButton btnTxStationModelProblem           = new JButton();
   
   private final JLabel lblDistance                    = new JLabel("Path=", SwingConstants.RIGHT);
   
   private final JLabel lblProgramStartDelay           = new JLabel("Delay=", SwingConstants.RIGHT);
   private final JLabel lblProgramStartDelay_5ms       = new JLabel(FD_ProgramStartDelay.UNITS.getNameSq());
   
   private final PosIntegerField tfDistance_km         = new PosIntegerField();
   private final PosIntegerField tfProgramStartDelay_5ms = new PosIntegerField();
   private final JCheckBox ckbAutoDistanceCalc         = new JCheckBox();
   private final JCheckBox ckbAutoProgramStartDelayCalc= new JCheckBox();
   private final JLabel lblkm                          = new JLabel("[km]");
   
   private final JComboBox<String> cbDataProduct       = new JComboBox<>();
   private final JCheckBox ckbSaveProductFile          = new JCheckBox();
   
   private final JCheckBox ckbRadioSilence             = new JCheckBox();
   
   /**
    * On oblique measurements availability
    */
   private final JPanel pnlSoundingMode                = new JPanel();
   private final JRadioButton rbSynced2Tx              = new JRadioButton();
   
   // sounding mode: 1 - synchronized to Tx, 2 - beacon
   private int soundingMode = 0;
   /**
    * Programs, that are listed in combo box on
    * data processing after program execution.
    * Array is initialized by copy of 
    * {@link #ALLOWABLE_PROCESSES_WITHOUT_PREFACE}.
    */
   private boolean[] allowableProcesses = ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();
   
   
   /**
    * Flag indicates, that elements of transmitter stations combo box
    * are being rebuilt. 
    * {@link #cbTxStation_actionPerformed(ActionEvent)} checks this flag
    * to avoid unwanted actions. 
    */
   private transient boolean txStationsComboRebuild;
   /**
    * Initialization of combo box on data products after execution flag.
    */
   private transient boolean initDataProductComboBox;


   // ////////////////////////////// ACTION PERFORMED SUBROUTINES ////////////////////////////
   private synchronized void refreshObliqueRelatedStuff() {
      // In synced mode each Tx row shows either its normal control or its problem button, never
      // both.
      if (rbSynced2Tx.isSelected()) { // synchronized to Tx
         lblTxStation.setVisible(!txUDDProblem);
         cbTxStation.setVisible(!txUDDProblem);
         lblTxStationProblem.setVisible(txUDDProblem);
         btnTxStationProblem.setVisible(txUDDProblem);
         cbTxStationModel.setVisible(!txModelProblem);
         btnTxStationModelProblem.setVisible(txModelProblem);
         
      } else {
         
         lblTxStation.setVisible(false);
         cbTxStation.setVisible(false);
         lblTxStationProblem.setVisible(false);
         btnTxStationProblem.setVisible(false);
         cbTxStationModel.setVisible(false);
         btnTxStationModelProblem.setVisible(false);
      }
      lblTxStationModel.setVisible(rbSynced2Tx.isSelected());
      lblProgramStartDelay.setVisible(rbSynced2Tx.isSelected());
      tfProgramStartDelay_5ms.setVisible(rbSynced2Tx.isSelected());
      lblProgramStartDelay_5ms.setVisible(rbSynced2Tx.isSelected());
      lblDistance.setVisible(rbSynced2Tx.isSelected());
      lblkm.setVisible(rbSynced2Tx.isSelected());
      ckbAutoProgramStartDelayCalc.setVisible(rbSynced2Tx.isSelected());
      tfDistance_km.setVisible(rbSynced2Tx.isSelected());      
      ckbAutoDistanceCalc.setVisible(rbSynced2Tx.isSelected());
      // Re-run with a null event, so the handler must accept null.
      ckbRadioSilence_actionPerformed(null);
      calculateProgramChars();
      resizeWindow();
   }
   
   
   
   private void resizeWindow() {
      // Only a separate editor window is packed; the main frame and a missing window are never
      // resized.
      if (parentWindow != null && parentWindow != cp.mainFrame) {
         parentWindow.pack();
      }
   }
   
   /*обработчик кнопки "По маяку ионосф зонда Tx"*/
   private void rbBeacon_actionPerformed(ActionEvent e) {
      // Leaving synced mode (1) needs the full refresh to hide the Tx controls; from the initial
      // state 0 only characteristics are recalculated. The mode is stored last, so a repeated
      // click does nothing.
      if (soundingMode == 2){
         return;
      }
      if (soundingMode == 1) {
         refreshObliqueRelatedStuff();
      } else {
         calculateProgramChars();
      }
      soundingMode = 2;
   }



   /*обработчик изменения Tx Station*/
   private synchronized void cbTxStation_actionPerformed(ActionEvent e) {
      
      // Adding or removing combo items fires this handler. The flag makes those events do nothing,
      // so half-built station lists are never read.
      if (txStationsComboRebuild) {
         return;
      }
      if ((cbTxStation.getSelectedIndex() < 0)){
        
         return;
      }
      readTxStation(cbTxStation.getSelectedIndex()); 
      
      int index;
      // A station with system specs decides the model; otherwise the model combo keeps its current
      // choice and becomes user-editable below.
      if (txStationSys != null) { // Tx model code is taken from the station
        int model = getModelFromStation();
         index = FD_TxStationModel.getIndex(model);
      } else { // leave previous combo box state
        index = cbTxStationModel.getSelectedIndex();
        int model = TX_MODELS[index].getCode();
      }// else
   
      manuallyChooseTxStationModel = (txStationSys == null);
         
      
      // Choosing a station clears any model conflict reported earlier.
      txModelProblem = false;
      
      if (txStationSys != null) {
         cbTxStationModel.setSelectedIndex(index);
       }// if
      fieldParams.setEnabled(cbTxStationModel, manuallyChooseTxStationModel);
      // Automatic distance needs a station with a non-negative SID.
      fieldParams.setEnabled(ckbAutoDistanceCalc,(txStation.getSID()>=0)
       ) ;
         
      // Distance and field enabling are refreshed for the new station before the visibility
      // refresh, which also recalculates program characteristics.
      ckbAutoDistanceCalc_actionPerformed(null);
   
      refreshObliqueRelatedStuff();
      
   }



   /*обработчик кнопки для выбора правильной Tx Station*/
   private synchronized void btnTxStationProblem_actionPerformed(ActionEvent e) {
      // The UDD flag must be cleared before the station handler runs, since the distance
      // calculation skips work while the flag is set.
      readTxStation(0);//из списка принудительно
      txUDDProblem = false;
      cbTxStation.setSelectedIndex(0);
      cbTxStation_actionPerformed(null);
      refreshObliqueRelatedStuff();
   }
    

   private void cbTxStationModel_actionPerformed(ActionEvent e) {
      // Requires a selection; index -1 would throw ArrayIndexOutOfBoundsException.
      setLblTxStationModelAppearance(TX_MODELS[cbTxStationModel.getSelectedIndex
      ()].getCode());
      setTwinFreqsSelectedVisibility();
      calculateProgramChars();
     
   }

private synchronized void btnTxStationModelProblem_actionPerformed(ActionEvent e) {
   txModelProblem = false;
     // Restores the model implied by the station. An unknown code (-1) falls back to the default
     // index, but the label is still styled for the station's code.
     int model =  getModelFromStation();
      int index = FD_TxStationModel.getIndex(model);
      if (index == -1) {
         index = FD_TxStationModel.getDefaultIndex();
      }
      cbTxStationModel.setSelectedIndex(index);
      setLblTxStationModelAppearance(model);
      cbTxStationModel_actionPerformed(null);
      refreshObliqueRelatedStuff();
   }

   
/**
    * @param model Model Code - field "TX-Model"; both 
    *         model and txModelProblem influence appearance of the label 
    */
   private synchronized void setLblTxStationModelAppearance(int model) {
      
      // The conflict warning takes precedence over the DPS_4 / DPS_1 attention styling.
      if (txModelProblem) {
         lblTxStationModel.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
         lblTxStationModel.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
         lblTxStationModel.setToolTipText("Model is inconsistent with transmitter station model taken from UDD-file");
      } else if (model != DigisondeModel.DPS_4.getCode() && model != DigisondeModel.
         DPS_1.getCode()) {
         lblTxStationModel.setBackground(getBackground());
         lblTxStationModel.setForeground(getForeground());
         lblTxStationModel.setToolTipText(null);
      } else {
         String modelName = DigisondeModel.get(model).getName();
         lblTxStationModel.setBackground(Const.ATTENTION_OP_BGCOLOR);
         lblTxStationModel.setForeground(Const.ATTENTION_OP_FGCOLOR);
         lblTxStationModel.setToolTipText("For " + modelName +", autogain and SBF-format must be chosen");   
      }
   }

   /*обработчик выбора автоматического вычисления дистанции*/
   private void ckbAutoDistanceCalc_actionPerformed(ActionEvent e) {
      recalculateDistance();
      setDistanceEnabling();
      
   }
   
   private void setDistanceEnabling() {
      
      // The distance is typed by hand when the station has no valid SID or automatic calculation
      // is off; enabling and editability follow the same rule.
      fieldParams.setEnabled(tfDistance_km,
      (txStation.getSID()<0  || !ckbAutoDistanceCalc.isSelected()));
      tfDistance_km.setEditable((txStation.getSID()<0  || !ckbAutoDistanceCalc.isSelected()));
   }

   /*вычисление расстояния между Rx и Tx станциями*/
   private synchronized void recalculateDistance() {
     int stationIndex = cbTxStation.getSelectedIndex();
     // With loaded data the Rx station comes from the preface, otherwise from the control
     // parameters. Without an Rx station nothing is recalculated.
     Station rx = (preface == null ? cp.getStation() : (Station) preface.getStation());
     if (rx == null) {
        return;
     }     
     // With manual entry, a station with negative SID or an unusable UDD station, the typed
     // distance is left unchanged.
     if (txUDDProblem || txStation.getSID()<0 || !ckbAutoDistanceCalc.isSelected()) {//нельзя расчитать
        return;
     }
       
      // Combo entries must be in the same order as legalTxStations, and an entry must be selected,
      // because the combo index is used directly on that array.
      Station tx = legalTxStations[stationIndex];
      // The int cast drops the fractional part. The delay is later parsed back from this text.
      tfDistance_km.setText("" + (int)ExtMath.onEarthDistance_deg(rx.getLatitude(), rx.getLongitude(), tx.getLatitude(), tx.getLongitude()));
      /*после того, как распределилась дистанция - посчитаем задержку*/
      if (preface == null && ckbAutoProgramStartDelayCalc.isSelected()) {
         recalculateDelay();
      }
      
   }
   
   /*расчёт задержки по дистанции*/
   private void recalculateDelay() {
      // The text must hold a whole number; an empty or non-numeric field throws
      // NumberFormatException. Travel time is distance over the speed of light, e.g. 1000 km /
      // 299792.458 km/s ≈ 0.003336 s. It is then converted to the delay units and truncated toward
      // zero by the int cast.
      double distance = Long.parseLong(tfDistance_km.getText());
      
      // propagation time at the speed of light, km/s
      int t_5ms = (int)U_s.get().qy(distance/299792.458).
         get(FD_ProgramStartDelay.UNITS);
      tfProgramStartDelay_5ms.setText("" + t_5ms);
      
   }
   
   /*обработчик выбора автоматического вычисления задержки*/
   private void ckbAutoProgramStartDelayCalc_actionPerformed(ActionEvent e) {
      if (preface == null && ckbAutoProgramStartDelayCalc.isSelected()) {
         recalculateDelay();
      }
      
      setProgramStartDelayEnabling();
      
      
   }
   
   private void setProgramStartDelayEnabling() {
      boolean autoProgramStartDelayCalc = ckbAutoProgramStartDelayCalc.isSelected();
      // The delay is editable only while automatic calculation is off.
      tfProgramStartDelay_5ms.setEditable(!autoProgramStartDelayCalc);
      fieldParams.setEnabled(tfProgramStartDelay_5ms,
       !autoProgramStartDelayCalc);
   }
   
   
   // //////////////////////// SUBROUTINES FOR SETTING ENABLING OF GUI COMPONENTS //////////////////////////


   /**
    * Set elements of GUI visible according to 
    * test pattern usage by
    * {@link #operationOption}
    */   
   private synchronized void setTestPatternDependentVisibility() {
   
      boolean visible = !(isTestPattern());
      btnConstantGain.setVisible(visible);
      cbConstantGain.setVisible(visible);
     
      lblAutogain.setVisible(visible);
      cbAutogain.setVisible(visible);
      
      btnRxGain.setVisible(visible);
      cbRxGain.setVisible(visible);
    
      ckbRadioSilence.setVisible(visible);
    
      pnlSoundingMode.setVisible(visible);
      
      // Tx controls are touched only in synced mode; in the other modes their visibility is left
      // unchanged.
      if (rbSynced2Tx.isSelected()) {
         if (!txUDDProblem) {
            lblTxStation.setVisible(visible);
            cbTxStation.setVisible(visible);
         } else {
            lblTxStationProblem.setVisible(visible);
            btnTxStationProblem.setVisible(visible);
         }
         if (!txModelProblem) {
            cbTxStationModel.setVisible(visible);
         } else {
            btnTxStationModelProblem.setVisible(visible);
         }
         lblTxStationModel.setVisible(visible);
         lblDistance.setVisible(visible);
         tfDistance_km.setVisible(visible);
         lblkm.setVisible(visible);
         ckbAutoDistanceCalc.setVisible(visible);
         lblProgramStartDelay.setVisible(visible);
         
         tfProgramStartDelay_5ms.setVisible(visible);
         lblProgramStartDelay_5ms.setVisible(visible);
         ckbAutoProgramStartDelayCalc.setVisible(visible);
      }
      setTwinFreqsSelectedVisibility();
   }
   
   private void initDataProduct() {
   
     Object prevItem = cbDataProduct.getSelectedItem();
      // The flag marks the rebuild so the combo handler can ignore the events it fires.
      initDataProductComboBox = true;
      
      cbDataProduct.setSelectedIndex(-1);
      cbDataProduct.removeAllItems();
      
      int newIndex = -1;
      int index = -1;
      for (int i = 0; i < DATA_PROCESSES_CHOICES.length; i++) {
         
         if (!allowableProcesses[i]) {
            continue;
         }
         cbDataProduct.addItem(DATA_PROCESSES_CHOICES[i]);
         index++;
         // Index counts only added items: with allowed flags {true, false, true} and the previous
         // item equal to choice 2, the new index is 1.
         if (DATA_PROCESSES_CHOICES[i].equals(prevItem)) {
            newIndex = index;
         }
      } // for  
      
      if (newIndex >= 0) {
         cbDataProduct.setSelectedIndex(newIndex);
      } else {
         // If no process is allowed the combo is empty and index 0 throws
         // IllegalArgumentException, so at least one must be allowed. allowableProcesses must be
         // at least as long as DATA_PROCESSES_CHOICES.
         cbDataProduct.setSelectedIndex(0);
      }
      
      initDataProductComboBox = false;
   }

   /**
    * Check if a test pattern was chosen for the program. 
    * 
    * @return true if the operation option is 2 or 3;
    * false otherwise
    * @see #isTestPattern(int)
    */
   private boolean isTestPattern() {
      return isTestPattern(operationOption);
   }
   
   /**
    * Check if the option value denotes a test pattern. 
    * 
    * @return true if the option value is 2 or 3;
    *    false otherwise
    * @see #isTestPattern()
    */
   private boolean isTestPattern(int optionValue) {
      // Operation option values 2 and 3 mark a test pattern.
      if (optionValue == 2 
            || optionValue == 3) {
         return true;
      } else {
         return false;
      }
   }
  
   /**
    * Возвращает индекс Tx из списка допустимых станций 
    * по заданному идентификатору. 
    * 
    * @param txSID идентификатор станции, которую следует найти
    * @return индекс заданной станции в списке; 
    * если индекс не найден - возвращает -1. 
    */
   private synchronized int getLegalTxIndex(int txSID) {
      
      // First match wins; -1 when the SID is absent.
      int old_txIndex = -1;
      for (int i = 0; i<legalTxStations.length; i++) {
         if (legalTxStations[i].getSID() == txSID) {
            old_txIndex = i;
            break;
         }
      }
      
      return old_txIndex;   
   }
   
   
   /**
    * Set state and enabling of the "save product file" check box
    * depending on preface and read-only mode.
    */
   private void setSaveProductFile(OpSpec_Sounding operation){
      // With loaded data in an editable editor, saving the product file is forced on and locked.
      if (preface != null && !readonly) {
         ckbSaveProductFile.setSelected(true);
         fieldParams.setEnabled(ckbSaveProductFile,false);
      } else {
         // Otherwise the box shows the inverse of the operation's "don't save" flag and is
         // editable unless read-only.
         ckbSaveProductFile.setSelected(!operation.getDontSaveProductEnabled());
         fieldParams.setEnabled(ckbSaveProductFile,!readonly);
         
      }
      
   }
   
   @Override
   protected void finalize() throws Throwable {

      if (DebugParam.debug) {
         // The message is shown only for this exact class, not for subclasses.
         if (getClass().getName().equals(PEP_Sounding.class.getName())) {
            Util.showMsg(getClass().getName() + " --> GC");
         }      
      }
      
      super.finalize();
   }

   
   /**
    * Mapping between Component possible to enable/disable according to
    * read-only mode and corresponding processing steps ident. The table can
    * be initialized according to a program object. The program defines, which
    * processing operation is applied to data. This information is used to make 
    * decision on enabling or disabling of elements of GUI in entry mode. 
    */
   private class FieldParams {
      private AbstractProgram program;
      private OperationDPs operationDPs;
      private DataProcessing dataProcessing;
      private int[] appliedProcSteps;
       
      /**
       * Mapping between the {@link Component} and corresponding
       * declared processing steps. 
       */
      private Map<Component, FieldParam> table = 
         new HashMap<Component, FieldParam>(40);
      
      /**
       * @param program program, whose operation code is used to choose
       *    data processings definitions 
       * @throws IllegalArgumentException if program parameter is <code>null</code>
       */
      public FieldParams(AbstractProgram program) {
         if (program == null) {
            throw new IllegalArgumentException("program is null");
         }
         
         this.program = program;
         // Processing definitions are fixed at construction from the program's operation code.
         this.operationDPs= AllProcSteps.getOperationDPs(program.getOperationCode());
      }
      
      /**
       * Define data processings, applied to Standard Binary Format data
       * and corresponding preface by a list of processing steps, passed
       * in that format. This information allows to decide, which fields 
       * should be enabled.<br>
       *    
       * Note: components, that are not in the table, will always
       * be enabled by calling method {@link #setEnabled(Component, boolean)}
       * @param preface preface if there is data in standard binary format; 
       *    otherwise null  
       */
      public void setPreface(UniPreface preface) {
         if (preface != null) {
            int[] steps = preface.getAppliedProcSteps();
            // The preface steps are shifted by one and slot 0 is set to 0 before the lookup, so
            // preface steps {5, 7} become {0, 5, 7}. A preface with no steps still yields {0}.
            appliedProcSteps = new int[steps.length + 1];
            appliedProcSteps[0] = 0;
            System.arraycopy(steps, 0, appliedProcSteps, 1, steps.length);
            dataProcessing = operationDPs.getDataProcessing(appliedProcSteps);
         } else {
            appliedProcSteps = null;
         }
      }
      
      /**
       * @return data processing defined by the preface
       */
      public DataProcessing getDataProcessing() {
         return dataProcessing;
      }
      
      public void add(Component component, int procStep) {
         add(component, new int[]{procStep});
      }
      
      public void add(Component component, int[] procSteps) {
         table.put(component, new FieldParam(component, procSteps));
      }
      
      public void add(Component component, String paramMnem) {
         add(component, new String[]{paramMnem});
      }
      
      public void add(Component component, String[] paramMnems) {
         table.put(component, new FieldParam(program, component, paramMnems));
      }
      
      public void setEnabled(Component component, boolean enable) {
         FieldParam fieldParam = table.get(component);
         // Components not in the table, and all components while no data processing is known, take
         // the requested state directly.
         if (fieldParam == null || dataProcessing == null) {
            component.setEnabled(enable);
         } else {
            fieldParam.setEnabled(enable, dataProcessing);
         }
      }
      
      /**
       * Every registered component is asked to be enabled. The preface's data processing can still
       * keep some of them off.
       */
      public void setInitialEnablings() {
         for (Component component: table.keySet()) {
            setEnabled(component, true);
         }
      }
   } // class FieldParams
   
   private static class FieldParam {
      // CONSTRUCTORS
      /**
       * Create component parameter with a single processing step.  
       */
      FieldParam(Component component, int procStep) {
         this(component, new int[]{procStep});
      }
      
      /**
       * Create component parameter with given processing steps.  
       */
      FieldParam(Component component, int[] procSteps) {
         // An empty step list is rejected so every parameter has at least one step to check.
         if (component == null) {
            throw new IllegalArgumentException("component is null");
         }
         if (procSteps == null) {
            throw new IllegalArgumentException("procSteps is null");
         }
         if (procSteps.length == 0) {
            throw new IllegalArgumentException("procSteps.length is 0");
         }
         this.component = component;
         this.procSteps = procSteps;
      }

      /**
       * Create component reflecting fields, declared by mnemonics. 
       * Processing steps are taken from the program by the mnemonic.  
       */
      FieldParam(AbstractProgram program, Component component, 
            String paramMnem) {
         this(program, component, new String[] {paramMnem});
      }
      
      /**
       * Create component reflecting fields, declared by mnemonics. 
       * Processing steps are taken from the program by the mnemonics.  
       */      
      FieldParam(AbstractProgram program, Component component, 
            String[] paramMnems) {
         if (component == null) {
            throw new IllegalArgumentException("component is null");
         }
         if (paramMnems == null) {
            throw new IllegalArgumentException("paramMnems is null");
         }
         if (paramMnems.length == 0) {
            throw new IllegalArgumentException("paramMnems.length is 0");
         }
         for (int i = 0; i < paramMnems.length; i++) {
            // Every mnemonic is validated before any steps are collected, so a bad one leaves no
            // partly built object. The cast requires the program to be a FieldStruct, otherwise a
            // ClassCastException is thrown.
            if (((FieldStruct)program).getIndex(paramMnems[i]) < 0) {
               throw new IllegalArgumentException("paramMnems[" + i + "] "
                     + " contains illegal mnemonic, " + paramMnems[i]);
            }
         }
         
         this.component = component;
         
         // Steps from all mnemonics are merged in first-seen order with duplicates dropped, so {1,
         // 2} and {2, 3} give {1, 2, 3}. If every mnemonic yields no steps the array is empty,
         // which the int constructors reject, and enabling then passes through unchanged.
         List<Integer> vProcSteps = new ArrayList<Integer>();
         for (int i = 0; i < paramMnems.length; i++) {
            add(vProcSteps, program.getProcessingSteps(paramMnems[i]));
         }
         this.procSteps = new int[vProcSteps.size()];
         for (int i = 0; i < procSteps.length; i++) {
            procSteps[i] = vProcSteps.get(i);
         }
      }
      // END OF CONSTRUCTORS
      
      public int[] getProcSteps() {
         return procSteps;
      }
      
      public void setEnabled(boolean enable, 
            DataProcessing dataProcessing) {
         if (enable) {            
            for (int i = 0; i < procSteps.length; i ++) {
               // A negative step ends the scan, and later steps are not checked. -2 forces the
               // component off; any other negative value keeps the requested state. The scan runs
               // only when enabling, so a request to disable always disables.
               if (procSteps[i] < 0) { 
                  if (procSteps[i] == -2) {
                     enable = false; 
                  }
                  break;
               }
               // One step covered by the preface's data processing is enough to keep the component
               // disabled.
               if (dataProcessing.isCoveredOperator(procSteps[i])) {
                  enable = false;
                  break;
               }
            }            
         }
         component.setEnabled(enable);
      }
      
      /**
       * Add missing identifiers from <code>addIdents</code> to 
       * <code>idents</code>.
       */
      private void add(List<Integer> idents, int[] addIdents) {
         for (int ident: addIdents) {
            if (!idents.contains(ident)) {
               idents.add(ident);
            }
         }
      }
      
      private Component component;
      
      private int[] procSteps;
   }
 
}
