package BRIRIRIX.Editors;

import BRIRIRIX.Control.GlobalProcessingParameters;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.F_AntennaOption;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import CyvaVo.Station;
import General.Quantities.U_kHz;
import General.Search;
import General.Util;

import IxreDor.AllProcSteps;
import IxreDor.Const;
import IxreDor.Control.GainHelper;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.DataProcessing;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;
import IxreDor.OperationDPs;
import IxreDor.IxreDor_ControlPar;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public class PEP_Sounding extends ProgramEditor
{
   private static final int [] DATA_PROCESSES_CODES;

   private static final int [] [] DATA_PROCESSES_FORMATS_IDENTS;

   private static final boolean [] ALLOWABLE_PROCESSES_WITHOUT_PREFACE;
   private static final boolean [] ALLOWABLE_PROCESSES_WITH_PREFACE;

   private final IxreDor_ControlPar<Station> cp;
   private final GainHelper gh;

   private final PersistentStateOptions persistentOptions;

   private boolean firstTimeSettingOpOption = true;
   private int prevIndexOfConstantGainForLoopback = -1;
   private int prevIndexOfConstantGainForMeas = -1;

   private AllDataProcessing allProc;

   private final FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());

   private final TxStations ts = TxStations.getTransmitterStations();

   private RxGainLayoutChangedListener rxGainLayoutChangedListener;

   private final JComboBox<String> cbConstantGain = new JComboBox<>();
   private final JButton btnConstantGain = new JButton();
   private final JComboBox<String> cbRxGain = new JComboBox<>();
   private final JButton btnRxGain = new JButton();
   private final JCheckBox ckbAutoIPPselection = new JCheckBox();

   private final JComboBox<String> cbDataProduct = new JComboBox<>();
   private final JCheckBox ckbRFIM = new JCheckBox();
   private final JCheckBox ckbApplyRFIMinDESC = new JCheckBox();
   private final JCheckBox ckbReapplyRFIM = new JCheckBox();

   /**
    * This is a copy, so the static tables are never changed by reduceProcessesIfNeeded.
    */
   private boolean [] allowableProcesses = (boolean []) ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();

   private final ProgramEditor.SameUnitsFields [] freqCoarseUnitsFields;
   private final ProgramEditor.SameUnitsFields [] freqFineUnitsFields;
   private final ProgramEditor.SameUnitsFields [] distUnitsFields;

   // *** Program loading

   @Override
   protected void setProgram(AbstractProgram newProgram, UniPreface preface)
   {
      // If both the old and the new preface are null, allowableProcesses is left as it is.
      if (preface == null) {
         if (this.preface != null)
            allowableProcesses = (boolean []) ALLOWABLE_PROCESSES_WITHOUT_PREFACE.clone();
      } else {
         allowableProcesses = (boolean []) ALLOWABLE_PROCESSES_WITH_PREFACE.clone();
         reduceProcessesIfNeeded(preface);
      }
      // The data product list is rebuilt from allowableProcesses before the program is applied.
      initDataProduct();
      super.setProgram(newProgram, preface);
      // Setting the same index again still makes JComboBox fire an action event, so listeners
      // refresh the controls that depend on the data product.
      cbDataProduct.setSelectedIndex(cbDataProduct.getSelectedIndex());
      fieldParams.setPreface(preface);
      fieldParams.setInitialEnablings();
      ckbReapplyRFIM.setSelected(false);
      DataProcessing dp = fieldParams.getDataProcessing();
      if (preface != null) {
         // RFIM is checked but disabled, and it is the last step of the DP, so the preface data
         // already has RFIM applied. The DESC option is hidden and re-applying is offered instead.
         if (!readonly && ckbRFIM.isSelected() && !ckbRFIM.isEnabled() && dp.getIdentOfTheLastStep() == Const.getPsCodeRFIM()) {
            ckbApplyRFIMinDESC.setVisible(false);
            ckbReapplyRFIM.setVisible(true);
            ckbReapplyRFIM.setEnabled(true);
            // A repeat count above 1 for optional step 1 is copied into allProc.
            int reps = dp.getNumberOfRepeatsForOptionalStepIdent(1);
            if (reps > 1)
               allProc.setOptionalStepRepeats(1, reps);
         } else
            ckbReapplyRFIM.setVisible(false);
         // With a preface, the receiver gain names are built from the preface, so the layout
         // listener is detached.
         if (rxGainLayoutChangedListener != null) {
            gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
            rxGainLayoutChangedListener = null;
         }
         refreshRxGainAppearance();
      } else if (!readonly) {
         refreshEnabledControls();
      }
      // Auto IPP selection is always disabled after a program is loaded.
      fieldParams.setEnabled(ckbAutoIPPselection, false);
      adjustReduceRangesPanel();
      adjustDopplersReductionPanel();
   }

   @Override
   public void setLegalDPs(int[] legalDPs)
   {
      super.setLegalDPs(legalDPs);
      // Without a preface nothing changes here. With one, the allowed set depends on legalDPs and
      // must be recomputed.
      if (preface != null) {
         allowableProcesses = (boolean []) ALLOWABLE_PROCESSES_WITH_PREFACE.clone();
         reduceProcessesIfNeeded(preface);

         initDataProduct();
         cbDataProduct.setSelectedIndex(cbDataProduct.getSelectedIndex());
      }
   }

   @Override
   public void setReadonly(boolean value)
   {
      super.setReadonly(value);
      if (editedProgram != null) {
         // Readonly mode affects the save-product setting, so the characteristics are
         // recalculated.
         setSaveProductFile((OpSpec_Sounding) editedProgram.getOperation());
         calculateProgramChars();
      }
   }

   @Override
   protected String check(AbstractProgram prog)
   {
      String errMsg = super.check(prog);
      if (errMsg == null) {
         // The prefix rule between ESC and All data processing is checked only without a preface.
         if (preface == null) {
            DataProcessing allDP = prog.getAllDataProcessing();
            DataProcessing escDP = prog.getESCDataProcessing();
            if (!allDP.startsWith(escDP))
               errMsg = "ESC Data Processing is not a start part of All Data Processing";
         }
         // The operation name is appended to any error, including one from super.check.
         if (errMsg != null)
            errMsg += "\n" + prog.getOperation().getName();
      }
      return errMsg;
   }

   /* Checks preface for already applied processes (use preface.getAppliedProcSteps() ),
    * must disable such processes in combobox with data processing.
    */
   private void reduceProcessesIfNeeded(UniPreface preface)
   {
      OperationDPs operationDPs = AllProcSteps.getOperationDPs(1);
      int[] steps = preface.getAppliedProcSteps();
      // The preface lists only the steps applied after the raw step, so the raw code is put in
      // front before looking up the DP. For example, preface steps {a, b} become {raw, a, b}.
      int[] appliedSteps = new int[steps.length + 1];
	  appliedSteps[0] = Const.getPsCodeRaw();
      System.arraycopy(steps, 0, appliedSteps, 1, steps.length);
      int dpIndex = operationDPs.getDataProcessing(appliedSteps).getDPIndex();

      boolean dpIndexReached = false;
      // This assumes DATA_PROCESSES_CODES is in processing order and has the same length as
      // allowableProcesses. Entries before the current DP are disabled, and entries from it on
      // stay enabled only if they are legal. If dpIndex is not in the table, every entry is
      // disabled and the data product combobox gets no items.
      for (int i = 0; i < allowableProcesses.length; i++) {
         if (!dpIndexReached && DATA_PROCESSES_CODES[i] == dpIndex)
			dpIndexReached = true;
         if (dpIndexReached) {
			// further processes must also be legal data processes
			if (legalDPs == null) {
				// With no legal DP list, the current DP and later entries keep their enabled
				// state. Entries before the current DP are already disabled.
				return;
			}

            // Code 5 is offered only when the edited operation is radio silent.
            if (Search.scan(legalDPs, DATA_PROCESSES_CODES[i]) < 0)
				allowableProcesses[i] = false;
			else if (DATA_PROCESSES_CODES[i] == 5 && !((OpSpec_Sounding) editedOperation).isRadioSilent())
				allowableProcesses[i] = false;
         } else {
			allowableProcesses[i] = false;
		 }
      }
   }

   @Override
   protected void paintComponent(Graphics g)
   {
      Util.setQualityRendering(g);
      super.paintComponent(g);
   }

   @Override
   protected ProgramEditor.SameUnitsFields [] getFreqCoarseUnitsFields()
   {
      return freqCoarseUnitsFields;
   }

   @Override
   protected ProgramEditor.SameUnitsFields [] getFreqFineUnitsFields()
   {
      return freqFineUnitsFields;
   }

   @Override
   protected ProgramEditor.SameUnitsFields [] getDistUnitsFields()
   {
      return distUnitsFields;
   }

   /* returns index of the process in DATA_PROCESSES_CODES for given DP code */
   private int getProcIndByDPCode(int dpCode)
   {
      final int procIndex = Search.scan(DATA_PROCESSES_CODES, dpCode);
      if (procIndex < 0)
         throw new RuntimeException("illegal dpCode, " + dpCode);
      return procIndex;
   }

   /* returns index of the process for given combobox index, skipping not allowable processes */
   private int getProcIndByCbInd(int index)
   {
      int count = -1;
      for (int i = 0; i < allowableProcesses.length; i++) {
         if (allowableProcesses[i]) {
            count++;
            // Only allowed entries are counted. For example, allowable {F,T,F,T} maps combobox
            // index 1 to process index 3.
            if (count == index)
               return i;
         }
      }
      throw new RuntimeException("illegal index");
   }

   /* returns combobox index for given DP code */
   private int getCbIndByDPCode(int dpCode)
   {
      final int procIndex = getProcIndByDPCode(dpCode);
      // Disallowed codes have no combobox item, so they throw. Process index 3 in the example
      // above gives combobox index 1.
      if (!allowableProcesses[procIndex])
         throw new RuntimeException("not allowable dpCode, " + dpCode);
      int cbIndex = -1;
      for (int i = 0; i <= procIndex; i++)
         if (allowableProcesses[i])
            cbIndex++;
      return cbIndex;
   }

   /* returns DP code for given combobox index, assuming possible disabled processes */
   private int getDPCodeByCbInd(int cbIndex)
   {
      return DATA_PROCESSES_CODES[getProcIndByCbInd(cbIndex)];
   }

   /* returns index of formatIdent among the formats of the given process */
   private int getCbIndByFormatIdent(int procIndex, int formatIdent)
   {
      // Formats are looked up in the row for the process, so procIndex must come from
      // getProcIndByDPCode.
      final int index = Search.scan(DATA_PROCESSES_FORMATS_IDENTS[procIndex], formatIdent);
      if (index < 0)
         throw new RuntimeException("illegal *formatIdent*, " + formatIdent + ", for DP index " + DATA_PROCESSES_CODES[procIndex]);
      return index;
   }

   // *** Program check and calculation of program characteristics

   @Override
   public void calculateProgramChars()
   {
      final AbstractProgram prog = getProgramForCalculateChars();
      if (prog == null)
         return;

      OpSpec_Sounding operation = (OpSpec_Sounding) prog.getOperation();
      GlobalProcessingParameters params = (GlobalProcessingParameters) cp.getGlobalProcessingParameters();
      String msg = null;

      // only the first warning found is shown
      lab: {

      // This applies only to DP index 4 with directional bins. Only the first min(length) antennas
      // are compared, and they are reported 1-based.
      if (!operation.isTestPattern() && params.isAntennasDamaged() && operation.getAllDataProcessing().getDPIndex() == 4 && operation.isDirectionalBin()) {
         final boolean[] antGoStatus = params.getAntennasGoStatus();
         final boolean[] antSelected = ((F_AntennaOption) operation.getProField("A")).getSelectedStatus();
         final int len = Math.min(antGoStatus.length, antSelected.length);
         for (int i = 0; i < len; i++) {
            if (!antGoStatus[i] && antSelected[i]) {
               if (msg == null)
                  msg = "" + (i + 1);
               else
                  msg += ", " + (i + 1);
            }
         }
         if (msg != null) {
            msg = "Damaged antenna(s): "
                  + params.getAntennasDamagedStrList()
                  + "\nAdvice: disable damaged antenna(s) " + msg
                  + " and choose SBF-format file or UMS-format file with non-directional bins";
            break lab;

         }
      }

      if (!operation.isTestPattern() && operation.isSyncedToRemoteTransmitter()) {
         final TxStations.Snapshot snapshot = ts.getSnapshot();
         final int state = operation.getRemoteTransmitterState(snapshot);
         // A nonzero state indexes TxStations.UDD_STATES directly.
         if (state != 0) {
            msg = "Oblique sounding: " + TxStations.UDD_STATES[state];
         } else if (!operation.isTxModelConsistentWithTxStation(snapshot)) {
            msg = "Oblique sounding: transmitter model is inconsistent with transmitter station UDD-file";
         }
         if (msg != null)
            break lab;
      }

      // The step is rounded to whole kHz. For example, 25 kHz gives 25 % 10 = 5, which warns.
      // Steps of 0, 10 or 20 kHz do not warn.
      final int fineFreqStep = (int) Math.round(operation.getLinFineFreqStep(U_kHz.get()));
      if (operation.getOutputFormat() == 1
          && !operation.getDontSaveProductEnabled()
          && operation.isFineFrequencySteppingEnabled()
          && fineFreqStep != 0 && fineFreqStep % 10 != 0) {
            msg =
               "DFT-format stores Fine Frequency Step in 10kHz units.\n"
               + "Your step, " + fineFreqStep + ", is not multiple to " + 10 + ".\n"
               + "So, after retrieving from DFT-format, Fine Frequency Step will be incorrect.\n"
               + "Good news are this value will be used only for displaying purpose,\n"
               + "and frequencies itself are stored in 1kHz units in DFT-format";
      }

      }  // lab:

      if (msg != null)
         listener.setWarningMessage(msg);
      calculateProgramChars(prog);
   }

   // *** Event processing

   @Override
   public void setOperationOption(final int optionValue)
   {
      // These flags must be read before super.setOperationOption, which replaces operationOption.
      // Option 1 is internal loopback and option 0 is measurement.
      final boolean wasInternalLoopback = (operationOption == 1);
      final boolean nowInternalLoopback = (optionValue == 1);
      final boolean wasTestPattern = isTestPattern();
      final boolean nowTestPattern = isTestPattern(optionValue);
      final boolean wasMeasurement = (operationOption == 0);
      final boolean nowMeasurement = (optionValue == 0);
      super.setOperationOption(optionValue);

      // The current index is stored in the memory of the mode being left. A value of -1 means
      // nothing has been remembered yet.
      int index = cbConstantGain.getSelectedIndex();
      if (wasMeasurement)
         prevIndexOfConstantGainForMeas = index;
      else if (wasInternalLoopback)
         prevIndexOfConstantGainForLoopback = index;

      // The gain list is not rebuilt on the first call, or when neither the loopback nor the
      // measurement state changes.
      if (!firstTimeSettingOpOption && (nowInternalLoopback != wasInternalLoopback || nowMeasurement != wasMeasurement)) {

         // step 1: remember the code of the currently selected gain

         int code;
         code = (int) FD_ConstantGain.desc.getExtValueByIndex(index);

         // step 2: initialize ComboBox

         Util.initComboBox(cbConstantGain, FD_ConstantGain.getNames(nowInternalLoopback, persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));

         // step 3: select the gain for the new option

         if (nowInternalLoopback != wasInternalLoopback) {   // internal loopback switched on or off
            if (nowInternalLoopback) {
               if (prevIndexOfConstantGainForLoopback >= 0)
                  cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForLoopback);
               else {
                  if (prevIndexOfConstantGainForMeas >= 0) {
                     code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForMeas);
                     code = FD_ConstantGain.getNearestForMeas(code);
                  } else
                     code = 0;
                  index = FD_ConstantGain.desc.getIndexByExtValue(code);
                  cbConstantGain.setSelectedIndex(index);
               }
            } else {
               if (nowMeasurement) {   // changed to usual measurement
                  if (prevIndexOfConstantGainForMeas >= 0)
                     cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
                  else {
                     if (prevIndexOfConstantGainForLoopback >= 0) {
                        code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                        code = FD_ConstantGain.getNearestForLoopback(code);
                     } else
                        code = 0;
                     index = FD_ConstantGain.desc.getIndexByExtValue(code);
                     cbConstantGain.setSelectedIndex(index);
                  }
               } else {
                  // choose default gain: 0 dB
                  index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
                  cbConstantGain.setSelectedIndex(index);
               }
            }
         } else {    // only measurement changed, internal loopback unchanged
            if (nowMeasurement) {
               if (prevIndexOfConstantGainForMeas >= 0)
                  cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
               else {
                  if (prevIndexOfConstantGainForLoopback >= 0) {
                     code = (int) FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                     code = FD_ConstantGain.getNearestForLoopback(code);
                  } else
                     code = 0;
                  index = FD_ConstantGain.desc.getIndexByExtValue(code);
                  cbConstantGain.setSelectedIndex(index);
               }
            } else {
               // choose default gain: 0 dB
               index = FD_ConstantGain.desc.getIndexByExtValue(0.0);
               cbConstantGain.setSelectedIndex(index);
            }
         }
         // end step 3
      }

      // && binds tighter than ||, so polarizations are refreshed when the measurement flag flips
      // on a later call, or on the first call when the option is not measurement.
      if (!firstTimeSettingOpOption && (nowMeasurement != wasMeasurement) || firstTimeSettingOpOption && !nowMeasurement)
         setPolarizationsAppearance(nowMeasurement);

      if (nowTestPattern != wasTestPattern) {
         setTestPatternDependentVisibility();
         calculateProgramChars();
      }
      resizeWindow();
      // This flag is cleared only here, so every branch above that tests it sees the first call.
      firstTimeSettingOpOption = false;
   }

   private void btnConstantGain_actionPerformed(ActionEvent e)
   {
      // The persisted option is flipped, so the choice survives later editor sessions.
      final boolean showTotalGain = !persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled();
      persistentOptions.setShowTrueConstantGainForSoundingProgramEnabled(showTotalGain);

      // The same index is restored after the rebuild, so both name lists are taken to be in the
      // same order.
      int index = cbConstantGain.getSelectedIndex();
      Util.initComboBox(cbConstantGain, FD_ConstantGain.getNames(operationOption == 1, showTotalGain));
      cbConstantGain.setSelectedIndex(index);

      if (showTotalGain) {
         btnConstantGain.setToolTipText("<HTML>"
                                        + "<B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>"
                                        + "This gain will be applied to all data of the measurement<BR>"
                                        + "You see total constant gain values<BR>"
                                        + "<B>Click left mouse button to see attenuation relative to<BR>"
                                        + "maximum possible total constant gain</B></HTML>"
                                       );
      } else {
         btnConstantGain.setToolTipText("<HTML>"
                                        + "<B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>"
                                        + "This gain will be applied to all data of the measurement<BR>"
                                        + "You see attenuation relative to maximum possible constant gain<BR>"
                                        + "<B>Click left mouse button to see total constant gain values</B></HTML>"
                                       );
      }

      resizeWindow();
   }

   private transient boolean internalCall;

   private void cbRxGain_actionPerformed(ActionEvent e)
   {
      // This returns early while refreshRxGainAppearance rebuilds the combobox.
      if (internalCall)
         return;

      cbRxGain.setToolTipText(BRIRIRIX_Util.getRxGainTooltips(
                                 cbRxGain.getSelectedIndex(), 
                                 preface, 
                                 persistentOptions.getShowTrueRxGainForSoundingProgramEnabled()));
   }

   private void btnRxGain_actionPerformed(ActionEvent e)
   {
      final boolean showTotalGain = !persistentOptions.getShowTrueRxGainForSoundingProgramEnabled();
      persistentOptions.setShowTrueRxGainForSoundingProgramEnabled(showTotalGain);

      refreshRxGainAppearance();
   }

   private void refreshRxGainAppearance()
   {
      final boolean showTotalGain = persistentOptions.getShowTrueRxGainForSoundingProgramEnabled();

      int index = cbRxGain.getSelectedIndex();
      // This suppresses the tooltip handler while the list is refilled. The setSelectedIndex after
      // the flag is cleared fires it once with the final selection.
      internalCall = true;
      if (preface == null)
         Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(showTotalGain));
      else
         Util.initComboBox(cbRxGain, gh.getRxGainComboboxNames(preface, showTotalGain));
      internalCall = false;
      cbRxGain.setSelectedIndex(index);

      if (showTotalGain) {
         btnRxGain.setToolTipText(setNPRG("<HTML>"
                                          + "<B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>"
                                          + "You see true receiver gain values,<BR>"
                                          + "which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR>"
                                          + "<B>Click left mouse button to see attenuations relative to<BR>"
                                          + "maximum possible receiver gain</B></HTML>"));
      } else {
         btnRxGain.setToolTipText(setNPRG("<HTML>"
                                          + "<B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>"
                                          + "You see attenuations relative to maximum possible receiver gain<BR><BR>"
                                          + "<B>Click left mouse button to see true receiver gain values,<BR>"
                                          + "which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
      }
   }

}
