package BRIRIRIX.Editors;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_BottomOfRangeWindow;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_RangeStep;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.Program.FD_TopOfRangeWindow;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import General.FC;
import General.PosIntegerField;
import General.Quantities.U_km;
import IxreDor.Const;
import IxreDor.Data.Program.FD_CoarseFreqLaw;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_NumberOfRangesToOutput;
import IxreDor.Editors.ProgramEditor;
import IxreDor.IxreDor_Util;
import IxreDor.UnitsConverter;
import IxreDor.constants.CoarseFreqLaw;

import edu.zenvero.ssl.utils.Formatter;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class PEP_Sounding extends ProgramEditor {
    private static final FD_CoarseFreqLaw FD_COARSE_FREQ_LAW = OpSpec_Sounding.FD_COARSE_FREQ_LAW;
    
    private static final int MIN_LIN_COARSE_FREQ_STEP;
    private static final int MAX_LIN_COARSE_FREQ_STEP;
    
    /** 
     * Coarse frequencies stepping control values
     */
    private int prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
    /**
     * The logarithmic step starts at 1, the lowest value its 1 to 100 percent range allows.
     */
    private int prevLogarithmicCoarseFreqStep = 1;
    private int prevCoarseFreqStep = prevLinearCoarseFreqStep;
    
    private int minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
    private int maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
    
    private int prevStartRange = 0;
    private int prevEndRange = 48;
    private int prevRangeStep = 1;
    
    private int prevBottomOfRangeWindow = 30;
    private int prevTopOfRangeWindow = 200;
    
    private final JComboBox<CoarseFreqLaw> cbCoarseFreqLaw = new JComboBox<CoarseFreqLaw>();
    private final JLabel lblFreqSteppingLaw = new JLabel();
    private final JTextField tfCoarseFreqStep = new JTextField();
    private final JLabel lblCoarseFreqStepUnits = new JLabel();
    private final FlexListEditor flexListEditor = new FlexListEditor();
    private final JComboBox<String> cbStartRangeSimple = new JComboBox<String>(new String[] {
        "0", "80"
    } );
    private final JComboBox<String> cbNumberOfSamplesSimple = new JComboBox<String>(new String[] {
        "256", "512"
    } );
    private final JTextField tfStartRange = new JTextField();
    private final JTextField tfEndRange = new JTextField();
    private final JTextField tfRangeStep = new JTextField();
    private final JCheckBox ckbAutoIPPselection = new JCheckBox();
    private final JTextField tfInterPulsePeriod = new JTextField();
    private final JCheckBox ckbReduceRanges_Select = new JCheckBox();
    private final PosIntegerField  tfReduceRangesNumber = new PosIntegerField();
    private final JLabel lblReduceRangesNumber = new JLabel();
    private final JLabel lblReduceRangesFrom = new JLabel();
    private final PosIntegerField tfReduceRangesFrom = new PosIntegerField();
    private final JLabel lblReduceRangesTo = new JLabel();
    private final PosIntegerField tfReduceRangesTo = new PosIntegerField();
    private final JLabel lblReduceRangesUnits = new JLabel();

    /**
     * This is true only for the fixed law, and a null selection gives false.
     */
    private boolean fixedFrequency() {
        if (cbCoarseFreqLaw.getSelectedItem() == CoarseFreqLaw.COARSE_FIXED) {
            return true;
        }
        return false;
    }
    
    private void btnFlexListEditor_actionPerformed(ActionEvent e) {
        flexListEditor.setVisible(true);
        calculateProgramChars();
    }

    private void cbCoarseFreqLaw_actionPerformed(ActionEvent e) {
        CoarseFreqLaw law = (CoarseFreqLaw) cbCoarseFreqLaw.getSelectedItem();
        
        // The logarithmic and flex-list laws are flagged with an attention colour and tooltip.
        // Other laws restore the panel background and clear the tooltip.
        if (isLimitedUsageSteppingLaw(law)) {
            lblFreqSteppingLaw.setBackground(Const.ATTENTION_OP_BGCOLOR);
            cbCoarseFreqLaw.setBackground(Const.ATTENTION_OP_BGCOLOR);
            lblFreqSteppingLaw.setToolTipText("<HTML><B>Attention!</B><BR>This Stepping Law still has limited usage in applications</HTML>");
            cbCoarseFreqLaw.setToolTipText("<HTML><B>Attention!</B><BR>This Stepping Law still has limited usage in applications</HTML>");
        } else {
            lblFreqSteppingLaw.setBackground(getBackground());
            cbCoarseFreqLaw.setBackground(getBackground());
            lblFreqSteppingLaw.setToolTipText(null);
            cbCoarseFreqLaw.setToolTipText(null);
        }
        
        // Each stepping law keeps its own step value and limits. The linear step is shown through
        // the field descriptor in frequency units, while the logarithmic step is a plain
        // percentage from 1 to 100.
        if (law == CoarseFreqLaw.COARSE_LINEAR) {//Linear stepping
            prevCoarseFreqStep = prevLinearCoarseFreqStep;
            setText(tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
            minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
            maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;
            lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq());
            
        } else if (law == CoarseFreqLaw.COARSE_LOG) {//Logarithmic stepping
            prevCoarseFreqStep = prevLogarithmicCoarseFreqStep;
            tfCoarseFreqStep.setText(""+prevCoarseFreqStep);
            minCoarseFreqStep = 1;
            maxCoarseFreqStep = 100;
            lblCoarseFreqStepUnits.setText("%");
            
        } else if (law == CoarseFreqLaw.COARSE_FLEX_LIST) {//Flex list
            // While fields are being initialised, choosing the flex-list law must not open the
            // editor or recompute program characteristics.
            if (!initFields) {
                // The editor handler already recomputes program characteristics. The recompute
                // below runs again after the editor closes.
                btnFlexListEditor_actionPerformed(null);
            }
        }
        
        if (!initFields) {
            calculateProgramChars();
            refreshEnabledControls();
        }
    }
    
    private void initCoarseFreqLawComboBox() {
        // The selection is cleared before refilling, and the handler sees a null law while the
        // list is empty. A null law matches none of its branches. Only laws from the coarse
        // frequency law descriptor are offered.
        cbCoarseFreqLaw.setSelectedIndex(-1);
        cbCoarseFreqLaw.removeAllItems();
        for (CoarseFreqLaw law : FD_COARSE_FREQ_LAW.getLawList()) {
            cbCoarseFreqLaw.addItem(law);
        }
    }
    
    private boolean isLimitedUsageSteppingLaw(CoarseFreqLaw law) {
        return (law == CoarseFreqLaw.COARSE_LOG) || (law == CoarseFreqLaw.COARSE_FLEX_LIST);
    }
    
    private void cbStartRangeSimple_actionPerformed(ActionEvent e) {
        // The km value from the list is nudged up by 0.001 before conversion because the (int)
        // cast truncates. A result such as 79.9999 for 80 km would otherwise become 79 instead of
        // 80.
        int startRange = (int) U_km.get().qy(FC.StringToInteger(
            (String) cbStartRangeSimple.getSelectedItem()) + 0.001
            ).get(BRIRIRIX_Constants.DISTANCE_UNITS);
        
        int rangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
        int numberOfSamples =  FC.StringToInteger((String) cbNumberOfSamplesSimple.getSelectedItem());
        // The number of samples spans one step fewer than its count. For example, start 80, step 2
        // and 512 samples give an end of 80 + 2 * 511 = 1102, in internal distance units.
        int endRange = startRange + rangeStep * (numberOfSamples - 1);

        setText(tfStartRange, startRange, FD_StartRange.desc, distUnits, distFactor);
        // The end range is saved here without recomputing the IPP, unlike the number-of-samples
        // path.
        savePrevStartRange();
        
        setText(tfEndRange, endRange, FD_EndRange.desc, distUnits, distFactor);
        savePrevEndRange();
     
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void cbNumberOfSamplesSimple_actionPerformed(ActionEvent e) {
        int startRange = getFromTextField(tfStartRange, FD_StartRange.desc, distUnits);
        int rangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits); 
        int numberOfSamples =  FC.StringToInteger((String) cbNumberOfSamplesSimple.getSelectedItem());
        int endRange = startRange + rangeStep * (numberOfSamples - 1);
        setText(tfEndRange, endRange, FD_EndRange.desc, distUnits, distFactor);
        // Routing through the end-range handler clamps the new end range and, with automatic IPP,
        // recomputes the inter-pulse period from it.
        tfEndRange_actionPerformed(null);
        
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void tfStartRange_actionPerformed(ActionEvent e) {
        savePrevStartRange();
        common_actionPerformed(e);  
        calculateProgramChars();
    }
    
    
    /**
     * The value held on entry is kept so the later range check has it to fall back on when the
     * edit is rejected.
     */
    private void tfStartRange_focusGained(FocusEvent e) {
        prevStartRange = getFromTextField(tfStartRange, FD_StartRange.desc, distUnits);
        common_focusGained(e);
    }
    
    
    private void tfStartRange_focusLost(FocusEvent e) {
        savePrevStartRange();
        calculateProgramChars();
        common_focusLost(e);
    }
    
    private void savePrevStartRange() {
        prevStartRange = (int) checkNumericFieldValue(tfStartRange, 
                FD_StartRange.desc, distUnits, (int) FD_StartRange.desc.getMinValue(),
                (int) FD_StartRange.desc.getMaxValue(), prevStartRange);
    }
    
    private void tfEndRange_actionPerformed(ActionEvent e) {
        savePrevEndRange();
        common_actionPerformed(e);
        
        // The IPP is recomputed only after the end range has been clamped, so it follows the
        // accepted value.
        if (ckbAutoIPPselection.isSelected()) {
            tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
        }
        calculateProgramChars();
    }
    
    private void tfEndRange_focusGained(FocusEvent e) {
        prevEndRange = getFromTextField(tfEndRange, FD_EndRange.desc, distUnits);
        common_focusGained(e);
    }
    
    private void tfEndRange_focusLost(FocusEvent e) {
        savePrevEndRange();
        if (ckbAutoIPPselection.isSelected()) {
            tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
        }
        
        calculateProgramChars();
        common_focusLost(e);
    }
    
    /**
     * With automatic IPP the end range is bounded only by its field limits, since the IPP will
     * follow it. Otherwise the bound is the largest range the typed inter-pulse period can reach.
     */
    private void savePrevEndRange() {
        int maxValue;
        
        if (ckbAutoIPPselection.isSelected()) {
            maxValue = (int) FD_EndRange.desc.getMaxValue(); 
        } else {
            maxValue = IxreDor_Util.calcMaxPossibleRange_ExtUnits(
                    FC.StringToInteger(tfInterPulsePeriod.getText()));
        }
        
        prevEndRange = (int) checkNumericFieldValue(tfEndRange, 
                FD_EndRange.desc, distUnits, (int) FD_EndRange.desc.getMinValue(),
                maxValue, (int) prevEndRange);
    }
    
    private void tfRangeStep_actionPerformed(ActionEvent e) {
        prevRangeStep = (int) checkNumericFieldValue(tfRangeStep, 
                FD_RangeStep.desc, distUnits, (int) FD_RangeStep.desc.getMinValue(),
                (int) FD_RangeStep.desc.getMaxValue(), (int) prevRangeStep);
        // The distance factor is derived from the range step in internal units. Start and end
        // ranges are formatted with it, so the step must be accepted before they are shown again.
        setDistFactor(UnitsConverter.fromHuman(FC.StringToDouble(tfRangeStep.getText()), 
                FD_RangeStep.desc, distUnits));
        
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void tfRangeStep_focusGained(FocusEvent e) {
        prevRangeStep = getFromTextField(tfRangeStep, FD_RangeStep.desc, distUnits);
        common_focusGained(e);
    }
    
    private void tfRangeStep_focusLost(FocusEvent e) {
        prevRangeStep = (int) checkNumericFieldValue(tfRangeStep, 
                FD_RangeStep.desc, distUnits, (int) FD_RangeStep.desc.getMinValue(),
                (int) FD_RangeStep.desc.getMaxValue(), (int) prevRangeStep);
        
        setDistFactor(UnitsConverter.fromHuman(FC.StringToDouble(tfRangeStep.getText()), 
                FD_RangeStep.desc, distUnits));
        
        calculateProgramChars();
        common_focusLost(e);
    }
    
    /** do not allow instant re-selection after loosing focus from number ranges field */
    private transient long lostReduceRangesNumberFocusTimestamp;
    
    /**
     * Checking the box within 500 ms of the number field losing focus is undone. This blocks the
     * click that moved focus away from tfReduceRangesNumber from re-selecting the control.
     * Unchecking stores the current count and writes 0, which means all ranges are output.
     */
    private void ckbReduceRanges_Select_actionPerformed(ActionEvent e) {
        if (ckbReduceRanges_Select.isSelected() ) {
            if ( (System.currentTimeMillis() - lostReduceRangesNumberFocusTimestamp) < 500) {
                //User tries re-select after loosing field focus. Is not allowed
                ckbReduceRanges_Select.setSelected(false);
                return;
            }
            //User selects reduce range control
            ckbReduceRanges_Select.setText("Select");
            ckbReduceRanges_Select.setToolTipText("Uncheck if you want to output all ranges");
            tfReduceRangesNumber.setText(""+prevReduceRangesNumber);
            setReduceRangesSelectControlsVisible(true);
            tfReduceRangesNumber.requestFocus();
        } else {
            //User deselects reduce range control
            ckbReduceRanges_Select.setText("Check to reduce ranges output");
            ckbReduceRanges_Select.setToolTipText("Check if you want to reduce number of ranges output");
            // The field must hold a plain integer here, or Integer.parseInt throws
            // NumberFormatException.
            prevReduceRangesNumber = Integer.parseInt(tfReduceRangesNumber.getText().trim());
            tfReduceRangesNumber.setText("0");
            setReduceRangesSelectControlsVisible(false);
        }
        
        calculateProgramChars();
    }
    
    
    private transient int prevReduceRangesNumber;
    private void tfReduceRangesNumber_actionPerformed(ActionEvent e) {
        // The count has no unit, so it is checked directly against the descriptor limits without
        // unit conversion.
        prevReduceRangesNumber = (int) Formatter.checkNumericFieldValue(tfReduceRangesNumber, 
            (int) FD_NumberOfRangesToOutput.desc.getMinValue(),
            (int) FD_NumberOfRangesToOutput.desc.getMaxValue(), 
            prevReduceRangesNumber);
        
        common_actionPerformed(e); 
        adjustReduceRangesPanel();
        calculateProgramChars();
    }
    
    private void tfReduceRangesNumber_focusGained(FocusEvent e) {
        prevReduceRangesNumber = FC.StringToInteger(tfReduceRangesNumber.getText());
        common_focusGained(e);
    }
    
    private void tfReduceRangesNumber_focusLost(FocusEvent e) {
        prevReduceRangesNumber = (int) Formatter.checkNumericFieldValue(tfReduceRangesNumber, 
            (int) FD_NumberOfRangesToOutput.desc.getMinValue(),
            (int) FD_NumberOfRangesToOutput.desc.getMaxValue(), 
            prevReduceRangesNumber);
        
        // The clamped count is written back before adjustReduceRangesPanel, which re-reads the
        // field text and would otherwise see the unchecked entry.
        tfReduceRangesNumber.setText(""+prevReduceRangesNumber);
        
        common_focusLost(e);
        adjustReduceRangesPanel();
        calculateProgramChars();
        // This is set last so the time window in ckbReduceRanges_Select_actionPerformed starts
        // when the focus change has been fully handled.
        lostReduceRangesNumberFocusTimestamp = System.currentTimeMillis();
    }
    
    
    private void adjustReduceRangesPanel() {
        prevReduceRangesNumber = Integer.parseInt(tfReduceRangesNumber.getText().trim());
        
        // A count of 0 turns reduction off, and any other count turns it on. setSelected does not
        // fire an action event, so the checkbox handler is not re-entered.
        if (prevReduceRangesNumber == 0) {
            ckbReduceRanges_Select.setText("Check to reduce ranges output");
            ckbReduceRanges_Select.setSelected(false);
            ckbReduceRanges_Select.setToolTipText("Check if you want to reduce number of ranges output");
            setReduceRangesSelectControlsVisible(false);
        } else {
            ckbReduceRanges_Select.setText("Select");
            ckbReduceRanges_Select.setSelected(true);
            ckbReduceRanges_Select.setToolTipText("Uncheck if you want to output all ranges");
            setReduceRangesSelectControlsVisible(true);  
        }
    }
    
    private void setReduceRangesSelectControlsVisible(boolean visible) {
        tfReduceRangesNumber.setVisible(visible);
        lblReduceRangesNumber.setVisible(visible);
        lblReduceRangesFrom.setVisible(visible);
        tfReduceRangesFrom.setVisible(visible);
        lblReduceRangesTo.setVisible(visible);
        tfReduceRangesTo.setVisible(visible);
        lblReduceRangesUnits.setVisible(visible);
        
    }
    
    
    private void tfReduceRangesFrom_actionPerformed(ActionEvent e) {
        // Range window bounds are always entered in km, whatever distance units the rest of the
        // editor shows.
        prevBottomOfRangeWindow = checkNumericFieldValue(tfReduceRangesFrom, FD_BottomOfRangeWindow.desc, U_km.get(), 
                (int) FD_BottomOfRangeWindow.desc.getMinValue(), (int) FD_BottomOfRangeWindow.desc.getMaxValue(), (int) prevBottomOfRangeWindow);
        
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void tfReduceRangesFrom_focusGained(FocusEvent e) {
        prevBottomOfRangeWindow = getFromTextField(tfReduceRangesFrom, FD_BottomOfRangeWindow.desc, U_km.get());
        common_focusGained(e);
    }
    
    private void tfReduceRangesFrom_focusLost(FocusEvent e) {
        prevBottomOfRangeWindow = checkNumericFieldValue(tfReduceRangesFrom, FD_BottomOfRangeWindow.desc, U_km.get(), 
                (int) FD_BottomOfRangeWindow.desc.getMinValue(), (int) FD_BottomOfRangeWindow.desc.getMaxValue(), (int) prevBottomOfRangeWindow);
        calculateProgramChars();
        common_focusLost(e);
    }
    
    
    private void tfReduceRangesTo_actionPerformed(ActionEvent e) {
        prevTopOfRangeWindow = checkNumericFieldValue(tfReduceRangesTo, FD_TopOfRangeWindow.desc, U_km.get(), 
                (int) FD_TopOfRangeWindow.desc.getMinValue(), (int) FD_TopOfRangeWindow.desc.getMaxValue(), (int) prevTopOfRangeWindow);
        
        common_actionPerformed(e);
        calculateProgramChars();
    }
    
    private void tfReduceRangesTo_focusGained(FocusEvent e) {
        prevTopOfRangeWindow = getFromTextField(tfReduceRangesTo, FD_TopOfRangeWindow.desc, U_km.get());
        common_focusGained(e);
    }
    
    private void tfReduceRangesTo_focusLost( FocusEvent e ) {
        prevTopOfRangeWindow = checkNumericFieldValue(tfReduceRangesTo, FD_TopOfRangeWindow.desc, U_km.get(), 
                (int) FD_TopOfRangeWindow.desc.getMinValue(), (int) FD_TopOfRangeWindow.desc.getMaxValue(), (int) prevTopOfRangeWindow);
        
        calculateProgramChars();
        common_focusLost(e);
    }
    
}
