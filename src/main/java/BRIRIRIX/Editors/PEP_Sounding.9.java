package BRIRIRIX.Editors;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.F_Waveform;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.constants.WaveForm;
import General.FC;
import General.RealField;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_BaseFreq;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_FreqSetRep;
import IxreDor.Data.Program.FD_InterPulsePeriod;
import IxreDor.Data.Program.FD_LinFineFreqStep;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.DataProcessingEditorDialog;
import IxreDor.Editors.ProgramEditor;
import IxreDor.IxreDor_Util;
import IxreDor.constants.CoarseFreqLaw;

import edu.zenvero.ssl.utils.Formatter;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

@SuppressWarnings({"MethodMayBeStatic", "unused"})
public class PEP_Sounding extends ProgramEditor {

  private int prevLowerFreqLimit = (int)FD_LowerFreqLimit.desc.getMinValue();
  private int prevUpperFreqLimit = (int)FD_LowerFreqLimit.desc.getMaxValue();
  private int prevLinearCoarseFreqStep = PEP_Sounding.DEFAULT_LINEAR_COARSE_FREQ_STEP;
  private int prevLogarithmicCoarseFreqStep = 1;
  // Starts out with the linear step and linear bounds, so the editor begins as if the linear law
  // were selected.
  private int prevCoarseFreqStep = prevLinearCoarseFreqStep;
  private int minCoarseFreqStep = PEP_Sounding.MIN_LIN_COARSE_FREQ_STEP;
  private int maxCoarseFreqStep = PEP_Sounding.MAX_LIN_COARSE_FREQ_STEP;

  private int prevFixedFreq = 1000;
  private int prevFixedFreqRep = 20;
  private int prevFineFreqStep = 50;

  private int prevInterPulsePeriod = 1;

  private final FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());
  private final JComboBox<CoarseFreqLaw> cbCoarseFreqLaw = new JComboBox<>();
  private final JTextField tfLowerFreqLimit = new JTextField();
  private final JTextField tfUpperFreqLimit = new JTextField();
  private final JTextField tfCoarseFreqStep = new JTextField();
  private final JTextField tfFixedFreq = new JTextField();
  private final JTextField tfFixedFreqRep = new JTextField();
  private final JTextField tfFineFreqStep = new JTextField();
  private final JComboBox<String> cbWaveform = new JComboBox<>();

  private final JComboBox<String> cbAutogain = new JComboBox<>();
  private final JComboBox<String> cbRxGain = new JComboBox<>();
  private final JCheckBox ckbAutoProgramStartDelayCalc = new JCheckBox();
  private final JTextField tfEndRange = new JTextField();
  private final JCheckBox ckbAutoIPPselection = new JCheckBox();
  private final JTextField tfInterPulsePeriod = new JTextField();
  private final JLabel lblInterPulsePeriodUnits = new JLabel();
  private final JLabel lblLabelRunningTime = new JLabel();

  private final JComboBox<String> cbDataProduct = new JComboBox<>();

  private final JCheckBox ckbDopplerLinesToOutput_Select = new JCheckBox();
  private final RealField tfDopplerLinesToOutput_Hz = new RealField();
  private final JLabel lblDopplerLinesToOutput_2 = new JLabel();
  private final JLabel lblDopplerLinesToOutput_4 = new JLabel();
  private final JCheckBox ckbRadioSilence = new JCheckBox();
  private final JRadioButton rbStandardSounding = new JRadioButton();

    private transient double prevDopplerLinesToOutput_Hz;
    private void tfFineFreqStep_actionPerformed(ActionEvent e)  { prevFineFreqStep = checkNumericFieldValue(tfFineFreqStep, FD_LinFineFreqStep.desc, freqFineUnits, (int)FD_LinFineFreqStep.desc.getMinValue(), (int)FD_LinFineFreqStep.desc.getMaxValue(), prevFineFreqStep); common_actionPerformed(e); calculateProgramChars(); }
    // Records the shown value as the fallback for the check made when the field is left.
    private void tfFineFreqStep_focusGained(FocusEvent e)  { prevFineFreqStep = getFromTextField(tfFineFreqStep, FD_LinFineFreqStep.desc, freqFineUnits); common_focusGained(e); }
    // Limited to the fine-step descriptor's range, falling back to the value recorded on focus
    // gain.
    private void tfFineFreqStep_focusLost(FocusEvent e)  { prevFineFreqStep = checkNumericFieldValue(tfFineFreqStep, FD_LinFineFreqStep.desc, freqFineUnits, (int)FD_LinFineFreqStep.desc.getMinValue(), (int)FD_LinFineFreqStep.desc.getMaxValue(), prevFineFreqStep); calculateProgramChars(); common_focusLost(e); }

    private void cbAutogain_actionPerformed(ActionEvent e)
    {
      // Skipped while initFields is set, so filling the combos in code does not enable or disable
      // controls or trigger recalculation.
      if(!initFields)  { setRxGainEnabling(); setRunningTimeType(); calculateProgramChars(); }
    }

    // Syncs the checkbox, labels and field visibility with the Hz value: exactly 0.0 shows the
    // unchecked "reduce" prompt and hides the field, and any other value shows the "Select ± Hz"
    // form. The field text must parse as a double.
    private void adjustDopplersReductionPanel() {
      prevDopplerLinesToOutput_Hz = Double.parseDouble(tfDopplerLinesToOutput_Hz.getText());
      if (prevDopplerLinesToOutput_Hz == 0.0) {
    	  ckbDopplerLinesToOutput_Select.setText("Check to reduce doppler output ");
    	  lblDopplerLinesToOutput_2.setText("");
    	  lblDopplerLinesToOutput_4.setText("");
    	  ckbDopplerLinesToOutput_Select.setSelected(false);
    	  tfDopplerLinesToOutput_Hz.setVisible(false);
    	  ckbDopplerLinesToOutput_Select.setToolTipText("Check if you want to reduce doppler lines output");
      } else {
    	  ckbDopplerLinesToOutput_Select.setText("Select \u00b1");
    	  lblDopplerLinesToOutput_2.setText(" Hz out of ");
    	  lblDopplerLinesToOutput_4.setText(" around zero Doppler");
    	  ckbDopplerLinesToOutput_Select.setSelected(true);
    	  tfDopplerLinesToOutput_Hz.setVisible(true);
    	  ckbDopplerLinesToOutput_Select.setToolTipText("Uncheck if you want to output all doppler lines");
      }

    }

    
  private DataProcessingEditorDialog allDataProcEditorDialog;

  private void tfInterPulsePeriod_actionPerformed(ActionEvent e)  { prevInterPulsePeriod = Formatter.checkNumericFieldValue(tfInterPulsePeriod, (int)FD_InterPulsePeriod.desc.getMinValue(), (int)FD_InterPulsePeriod.desc.getMaxValue(), prevInterPulsePeriod); common_actionPerformed(e); calculateProgramChars(); }
  private void cbNumberOfFineSteps_actionPerformed(ActionEvent e)  { if(!initFields)  { calculateProgramChars(); refreshEnabledControls(); } }

  // Read as a raw integer with no unit conversion, which matches the Formatter check used on focus
  // loss.
  private void tfInterPulsePeriod_focusGained(FocusEvent e) { prevInterPulsePeriod=FC.StringToInteger(tfInterPulsePeriod.getText());  common_focusGained(e); }
  private void tfInterPulsePeriod_focusLost(FocusEvent e)  { prevInterPulsePeriod = Formatter.checkNumericFieldValue(tfInterPulsePeriod, (int)FD_InterPulsePeriod.desc.getMinValue(), (int)FD_InterPulsePeriod.desc.getMaxValue(), prevInterPulsePeriod); common_focusLost(e); calculateProgramChars(); }

    // The step is checked per law: linear goes through the coarse-frequency descriptor and units,
    // logarithmic is a plain integer. Each law also keeps its own last value. With neither law
    // selected, the step is left as it was, but the common handler and recalculation still run.
    private void tfCoarseFreqStep_focusLost(FocusEvent e)
    {
      if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_LINEAR)
      {
        prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits, minCoarseFreqStep,
                maxCoarseFreqStep, prevCoarseFreqStep);
        prevLinearCoarseFreqStep = prevCoarseFreqStep;
      }
      else
      if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_LOG)
      {
        prevCoarseFreqStep = Formatter.checkNumericFieldValue(tfCoarseFreqStep, minCoarseFreqStep, maxCoarseFreqStep, prevCoarseFreqStep);
        prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
      }
      common_focusLost(e);
      calculateProgramChars();
    }

    private void tfFixedFreq_actionPerformed(ActionEvent e)
    {
        prevFixedFreq = checkNumericFieldValue(tfFixedFreq, FD_BaseFreq.desc, freqCoarseUnits, (int) FD_BaseFreq.desc.getMinValue(), (int) FD_BaseFreq.desc.getMaxValue(), prevFixedFreq);
        common_actionPerformed(e);
    }

    private void tfFixedFreq_focusGained(FocusEvent e)
    {
      prevFixedFreq = getFromTextField(tfFixedFreq, FD_BaseFreq.desc, freqCoarseUnits);
      common_focusGained(e);
    }

    private void tfFixedFreq_focusLost(FocusEvent e)
    {
        prevFixedFreq=checkNumericFieldValue(tfFixedFreq, FD_BaseFreq.desc, freqCoarseUnits, (int) FD_BaseFreq.desc.getMinValue(), (int) FD_BaseFreq.desc.getMaxValue(), prevFixedFreq);
        common_focusLost(e);
    }

    private void tfFixedFreqRep_actionPerformed(ActionEvent e)
    {
        prevFixedFreqRep = Formatter.checkNumericFieldValue(tfFixedFreqRep, (int)FD_FreqSetRep.desc.getMinValue(), (int)FD_FreqSetRep.desc.getMaxValue(), prevFixedFreqRep);
        common_actionPerformed(e);
        calculateProgramChars();
    }

    private void tfFixedFreqRep_focusGained(FocusEvent e)
    {
      // Raw integer, as with the inter-pulse period, because the repetition count is checked
      // without units.
      prevFixedFreqRep=FC.StringToInteger(tfFixedFreqRep.getText());
      common_focusGained(e);
    }

    private void tfFixedFreqRep_focusLost(FocusEvent e)
    {
      prevFixedFreqRep = Formatter.checkNumericFieldValue(tfFixedFreqRep, (int)FD_FreqSetRep.desc.getMinValue(), (int)FD_FreqSetRep.desc.getMaxValue(), prevFixedFreqRep);
      common_focusLost(e);
      calculateProgramChars();
    }

    private void ckbDopplerLinesToOutput_Select_actionPerformed(ActionEvent e) 
    {
    	if (ckbDopplerLinesToOutput_Select.isSelected()) {
        	// ignore a click that immediately follows leaving the Hz field
        	if(System.currentTimeMillis()-lostDopplerLinesToOutputFocusTimestamp<500)
        	{
        		ckbDopplerLinesToOutput_Select.setSelected(false);
          	    return;
        	}
       	    ckbDopplerLinesToOutput_Select.setText("Select \u00b1");
       	    lblDopplerLinesToOutput_2.setText(" Hz out of ");
       		lblDopplerLinesToOutput_4.setText(" around zero Doppler");
            String s = Formatter.format(Formatter.getFFormat(5, 3), prevDopplerLinesToOutput_Hz);
            tfDopplerLinesToOutput_Hz.setText(Formatter.cutTail(s));
            tfDopplerLinesToOutput_Hz.setVisible(true);
      	    ckbDopplerLinesToOutput_Select.setToolTipText("Uncheck if you want to output all doppler lines");
            tfDopplerLinesToOutput_Hz.requestFocus();
    	} else {
    		ckbDopplerLinesToOutput_Select.setText("Check to reduce doppler output ");
       	    lblDopplerLinesToOutput_2.setText("");
       	    lblDopplerLinesToOutput_4.setText("");
    		// Keeps the last Hz value before the field is zeroed, so re-checking the box puts it
    		// back through the format at line 184.
    		prevDopplerLinesToOutput_Hz = Double.parseDouble(tfDopplerLinesToOutput_Hz.getText());			
    		// A zero in this field means all Doppler lines are output;
    		// adjustDopplersReductionPanel treats exactly 0.0 that way.
    		tfDopplerLinesToOutput_Hz.setText("0");
    		tfDopplerLinesToOutput_Hz.setVisible(false);
      	    ckbDopplerLinesToOutput_Select.setToolTipText("Check if you want to reduce doppler lines output");
    	}
		calculateProgramChars();
    }

    private void tfDopplerLinesToOutput_actionPerformed(ActionEvent e)
    {
      // Accepts 0.0 to 65.534 Hz with 5 digits and 3 decimals, with the last accepted value passed
      // in as the fallback.
      prevDopplerLinesToOutput_Hz = Formatter.checkNumericFieldValue(tfDopplerLinesToOutput_Hz, 0.0, 65.534, prevDopplerLinesToOutput_Hz, 5, 3, true);
      common_actionPerformed(e);
      // Runs after the check so the panel reflects the accepted value; entering 0 here unchecks
      // the box and hides the field.
      adjustDopplersReductionPanel();
      calculateProgramChars();
    }

    private void tfDopplerLinesToOutput_focusGained(FocusEvent e)
    {
   	  prevDopplerLinesToOutput_Hz = Double.parseDouble(tfDopplerLinesToOutput_Hz.getText());
   	  common_focusGained(e);
    }

    private transient long lostDopplerLinesToOutputFocusTimestamp;
    private void tfDopplerLinesToOutput_focusLost(FocusEvent e)
    {
    	prevDopplerLinesToOutput_Hz = Formatter.checkNumericFieldValue(tfDopplerLinesToOutput_Hz, 0.0, 65.534, prevDopplerLinesToOutput_Hz, 5, 3, true);
    	common_focusLost(e);
    	adjustDopplersReductionPanel();
    	calculateProgramChars();
       	// Stamped last, after the panel has been adjusted, so the 500 ms window in the checkbox
       	// handler counts from the end of this handling.
       	lostDopplerLinesToOutputFocusTimestamp=System.currentTimeMillis();
    }
    
    

  // The field is read-only while auto selection is on. It is refilled with the computed minimum
  // either way, so unchecking leaves that value in place as a starting point for editing.
  private void ckbAutoIPPselection_actionPerformed(ActionEvent e) {
        tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
        lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
        tfInterPulsePeriod.setText(calcAutoIPP_rPulseUnits() + "");
        calculateProgramChars();
    }

    // Returns the minimum look period, in pulse units, for the end-range distance and the
    // effective waveform.
    private int calcAutoIPP_rPulseUnits() {
        int distance = getFromTextField(tfEndRange, FD_EndRange.desc, distUnits);
        int ind = cbWaveform.getSelectedIndex();
        F_Waveform waveform;

        // The selected waveform is used only when the data product code is not 5 and either radio
        // silence is on or standard sounding is off. In every other case the 67 µs short pulse is
        // used.
        if ((getDPCodeByCbInd(cbDataProduct.getSelectedIndex()) != 5) &&
                ((ckbRadioSilence.isSelected()) || (!rbStandardSounding.isSelected()))) {
            // The combo index maps through the waveform descriptor to an external value, which is
            // rounded to the waveform id.
            waveform = new F_Waveform((int) Math.round(FD_Waveform.desc.getExtValueByIndex(ind)));
        } else {
            waveform = new F_Waveform(WaveForm.WF_67_USEC_SHORT_PULSE.getId());
        }

        return IxreDor_Util.calcMinPossibleLookPeriod_rPulseUnits(distance, waveform);
    }

  private void tfUpperFreqLimit_actionPerformed(ActionEvent e)
  {
    prevUpperFreqLimit = checkNumericFieldValue(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits,
            (int)FD_UpperFreqLimit.desc.getMinValue(), (int)FD_UpperFreqLimit.desc.getMaxValue(), prevUpperFreqLimit);
    common_actionPerformed(e);
    calculateProgramChars();
  }

  private void tfUpperFreqLimit_focusGained(FocusEvent e)
  {
    prevUpperFreqLimit = getFromTextField(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits);
    common_focusGained(e);
  }

  private void tfUpperFreqLimit_focusLost(FocusEvent e)
  {
    prevUpperFreqLimit = checkNumericFieldValue(tfUpperFreqLimit, FD_UpperFreqLimit.desc, freqCoarseUnits,
            (int)FD_UpperFreqLimit.desc.getMinValue(), (int)FD_UpperFreqLimit.desc.getMaxValue(), prevUpperFreqLimit);
    common_focusLost(e);
    calculateProgramChars();
  }

  private void tfLowerFreqLimit_focusGained(FocusEvent e)
  {
    prevLowerFreqLimit = getFromTextField(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits);
    common_focusGained(e);
  }

  private void tfLowerFreqLimit_focusLost(FocusEvent e)
  {
    prevLowerFreqLimit = checkNumericFieldValue(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits,
            (int)FD_LowerFreqLimit.desc.getMinValue(), (int)FD_LowerFreqLimit.desc.getMaxValue(), prevLowerFreqLimit);
    common_focusLost(e);
    calculateProgramChars();
  }

  private void tfLowerFreqLimit_actionPerformed(ActionEvent e)
  {
    prevLowerFreqLimit = checkNumericFieldValue(tfLowerFreqLimit, FD_LowerFreqLimit.desc, freqCoarseUnits,
            (int)FD_LowerFreqLimit.desc.getMinValue(), (int)FD_LowerFreqLimit.desc.getMaxValue(), prevLowerFreqLimit);
    common_actionPerformed(e);
    calculateProgramChars();
  }

    // Same per-law check as in tfCoarseFreqStep_focusLost, so both ways of leaving the field
    // validate the same way.
    private void tfCoarseFreqStep_actionPerformed(ActionEvent e)
    {
      if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_LINEAR)
      {
        prevCoarseFreqStep = checkNumericFieldValue(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits, minCoarseFreqStep,
                maxCoarseFreqStep, prevCoarseFreqStep);
        prevLinearCoarseFreqStep = prevCoarseFreqStep;
      }
      else
      if(cbCoarseFreqLaw.getSelectedItem()==CoarseFreqLaw.COARSE_LOG)
      {
        prevCoarseFreqStep = Formatter.checkNumericFieldValue(tfCoarseFreqStep, minCoarseFreqStep, maxCoarseFreqStep, prevCoarseFreqStep);
        prevLogarithmicCoarseFreqStep = prevCoarseFreqStep;
      }
      common_actionPerformed(e);
      calculateProgramChars();
    }

    private void tfCoarseFreqStep_focusGained(FocusEvent e)
    {
      prevCoarseFreqStep = getFromTextField(tfCoarseFreqStep, FD_CoarseFreqStep.desc, freqCoarseUnits);
      common_focusGained(e);
    }

    private void setRxGainEnabling()
    {
      // RX gain can be edited only when the AGC external value is 0.
      int index = (int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex());
      boolean enable = (index==0);
      fieldParams.setEnabled(cbRxGain,enable);
    }

    private void tfDistance_actionPerformed(ActionEvent e)
    {
      // The start delay follows the distance only while automatic delay calculation is checked,
      // and it is recalculated before the common handler runs.
      if(ckbAutoProgramStartDelayCalc.isSelected()) recalculateDelay();
      common_actionPerformed(e);
    }

    private void tfDistance_focusGained(FocusEvent e)
    {
        common_focusGained(e);
    }

    private void tfDistance_focusLost(FocusEvent e)
    {
      if(ckbAutoProgramStartDelayCalc.isSelected()) recalculateDelay();
      common_focusLost(e);
    }

    private void setRunningTimeType()
    {
      // The running time is labelled as a maximum only for AGC value 1. Every other value gives an
      // exact running time.
      if((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex())!=1)
        lblLabelRunningTime.setText("Exact Running Time");
      else
        lblLabelRunningTime.setText("Max Running Time");
    }

  private void btnViewProcessChain_actionPerformed(ActionEvent e) {
    allDataProcEditorDialog.setVisible(true);
  }

}
