/*
 * Builds a Swing form for editing an OfflineGlobalProcessingParameters object: raw-data zeroing,
 * RFIM, de-spiker, Doppler and ionogram/angle-of-arrival settings. The constructor first reads the
 * control parameters from Const.getCP. guiInit then builds every widget, and setFields copies a
 * parameters object into them while the internalSettings flag keeps listener events from being
 * forwarded. Edits in text fields are checked when focus is lost, and an invalid entry is reverted
 * to the text captured when focus was gained. accept writes the widget values back into the same
 * parameters object and keeps a clone of the old values in prevParameters, which the isChanged*
 * queries compare against. setFields must have run, either directly or through a non-null
 * constructor argument, before accept, reset, isFieldsChanged, isChanged or any isChanged* query,
 * because each of these dereferences parameters.
 */
package BRIRIRIX.Control;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_ControlPar;

import CyvaVo.Station;

import General.EventEnabledPanel;
import General.PosIntegerField;
import General.Quantities.U_us;
import General.RealField;
import General.StrUtil;

import Graph.Draw;

import IxreDor.Const;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
   This panel is used to enter statistical and DF processing parameters
 */
public class OfflineGlobalProcessingParametersPanel extends EventEnabledPanel {


    /**
     * Background shared by both radio-button group panels and their buttons, so each group reads
     * as one grey block.
     */
    private static final Color RBG_BG_COLOR = new Color(224, 224, 224);
    /**
     * Colour of the one-pixel line border drawn around the two radio-button group panels.
     */
    private static final Color RBG_BRD_COLOR = new Color(160, 160, 160);

    /**
     * Lower bound and initial value of the RFIM iteration spinner model. Together with the next
     * constant it limits the spinner to 1..99.
     */
    private static final int MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS = 1;
    private static final int MAX_MAX_NUMBER_OF_RFIM_ITRERATIONS = 99;
    /**
     * Upper bound of the vertical-echo zenith spinner model. setFields also clamps the loaded
     * value to it, so a stored 35 is shown as 20.
     */
    private static final int MAX_MAX_ZENITH_FOR_VERT = 20;

    /**
     * Control parameters fetched once in the constructor. setEnablings reads its online-mode flag.
     */
    private final BRIRIRIX_ControlPar cp;
    /**
     * Obtained from cp.getClnCP() in the constructor. Both enabling methods read its
     * development-interface flag.
     */
    private ClnBRIRIRIX_ControlPar clnCP;
    
    /**
     * The object being edited, kept by reference rather than copied. accept overwrites its
     * contents through set, so the caller who passed it in sees the new values. It stays null
     * until setFields runs.
     */
    private OfflineGlobalProcessingParameters parameters = null;
    /**
     * Clone taken in setFields and again at the start of each accept. The isChanged* queries
     * compare parameters against it, so they report only what the latest accept changed.
     */
    private OfflineGlobalProcessingParameters prevParameters = null;

    /**
     * Cleared by setFields and recomputed by each accept. It means the last accept altered the
     * values, not that the widgets differ now; isFieldsChanged answers that.
     */
    private boolean changed = false;
    private JPanel pnlRaw = new JPanel();
    private JLabel lblFirstRangesToZero = new JLabel();
    /**
     * Spinner with range 0..99. setFields and getParamsFromFields map it to the count of first
     * zero-filled samples.
     */
    private JSpinner spinFirstRangesToZero = new JSpinner();
    private JLabel lblLastRangesToZero = new JLabel();
    /**
     * Hidden in guiInit but still loaded by setFields and still read by getParamsFromFields, so
     * the stored last-zero count passes through unchanged.
     */
    private JSpinner spinLastRangesToZero = new JSpinner();

    private JLabel lblMaxNumberOfRFIMIterations = new JLabel();
    private JSpinner spinRFIMs = new JSpinner();

    private JLabel lblRefAntennaForRFIM = new JLabel();
    /**
     * Holds the strings "1".."N", where N is the antenna count. Combo index i stands for antenna
     * i+1 in both directions of the mapping.
     */
    private JComboBox <String> cbRefAntennaForRFIM = new JComboBox <String> ();
    
    private JLabel lblThresholdInterferenceForRFIM = new JLabel();
    /**
     * Integer entry whose text getParamsFromFields parses with Integer.parseInt after trimming.
     */
    private PosIntegerField tfThresholdInterferenceForRFIM 
                                        = new PosIntegerField();

    private JLabel lblWindowLengthForRFIM = new JLabel();
    private RealField tfWindowLengthForRFIM = new RealField();

    private JPanel pnlRFIM = new JPanel();

    /**
     * Each titled, raised etched border frames one section of the left column.
     */
    private Border borderRawPanel = BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
                               " RAW DATA PRE-PROCESSING ");
    private Border borderRFIMPanel = BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
                               " R.F. INTERFERENCE MITIGATION ");
    private Border borderDeSpikerPanel = BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
                               " DE-SPIKER ");


    private JPanel pnlDeSpiker = new JPanel();
    private JLabel lblMinPeakThreshold = new JLabel();
    private RealField tfMinPeakThreshold = new RealField(); 

    private JLabel lblMaxDropThreshold = new JLabel();
    private RealField tfMaxDropThreshold = new RealField();
 
    private JLabel lblMaxSpikeLength = new JLabel();
    private PosIntegerField tfMaxSpikeLength = new PosIntegerField();
 

    private Border borderDopplerCalcPanel = BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
                               " DOPPLER CALCULATIONS ");
    private JPanel pnlDopplerCalc = new JPanel();
    /**
     * Created as (0, 3), but guiInit resets it to one row of two columns before the panel uses it.
     */
    private GridLayout gridLayoutDopplerCalc = new GridLayout(0, 3);
    
    private JCheckBox ckbApplyDopplerShift = new JCheckBox();
    private JCheckBox ckbApplyDopplerConvolution = new JCheckBox();

    private Border borderIonogramExportPanel = BorderFactory.createTitledBorder(
                               BorderFactory.createEtchedBorder(EtchedBorder.RAISED), 
                               " IONOGRAM PROCESSING ");
    private JPanel pnlIonogramExport = new JPanel();
    private GridLayout gridLayoutIonogramExport = new GridLayout();
        private JPanel pnlZenith = new JPanel();
            private JLabel lblZenithAngle = new JLabel();
            private JSpinner spinZenith = new JSpinner();
            private JLabel lblZenithDegrees = new JLabel();

        private JPanel pnlMaxZenith = new JPanel();
            private JLabel lblMaxZenithAngle = new JLabel();
            private JSpinner spinMaxZenith = new JSpinner();
            private JLabel lblMaxZenithDegrees = new JLabel();

        private JPanel pnlAzimuthDelta = new JPanel();
            private JLabel lblAzimuthDelta = new JLabel();
            private JSpinner spinAzimuthDelta = new JSpinner();
            private JLabel lblAzimuthDeltaDegrees = new JLabel();

        private JPanel pnlMaxFitError = new JPanel();
            private JLabel lblMaxFitError = new JLabel();
            private JSpinner spinMaxFitError = new JSpinner();
            private JLabel lblMaxFitErrorDegree = new JLabel();
                    
        private JPanel pnlMinInPhaseAmplitude = new JPanel();
            private JLabel lblMinInPhaseAmplitude = new JLabel();
            private JSpinner spinMinInPhaseAmplitude = new JSpinner();
            private JLabel lblMinInPhaseAmplitudePercent = new JLabel();
                    
                    
        /**
         * Keeps the two angle-of-arrival methods mutually exclusive. The selection maps to
         * useMultibeamAnalysisEnabled, which is true when Beam Selection is chosen.
         */
        private ButtonGroup rbgDirectionFindingMethod = new ButtonGroup();
        private JRadioButton rbPhaseMinimizationAnalisys = new JRadioButton();
        private JRadioButton rbPredefinedBeamsAnalisys = new JRadioButton();
        private JPanel pnlDirectionFindingMethod = new JPanel();
        
        /**
         * Keeps the two amplitude methods exclusive. The power-average button maps to
         * simpleAntennaAverageAmplitudeEnabled being true.
         */
        private ButtonGroup rbgAmplitudeCalc = new ButtonGroup();
        private JRadioButton rbPowerAmplitude = new JRadioButton();
        private JRadioButton rbPhaseCorrelatedAmplitude = new JRadioButton();
        private JPanel pnlAmplitudeCalc = new JPanel();

    private JLabel lblGlobalProcessingOptions = new JLabel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    /**
     * True only while setFields loads widgets. The change and action listeners fired by its
     * programmatic setValue, setSelected and setSelectedIndex calls then stop at
     * common_actionPerformed instead of being reported outward. Being transient, it is skipped by
     * Java serialization.
     */
    private transient boolean internalSettings;
    /**
     * Snapshots of text-field contents taken on focus gain. The matching focus-lost handler
     * restores them when the new text is rejected.
     */
    private transient String prevThresholdInterferenceForRFIM;
    private transient String prevWindowLengthForRFIM;
    private transient String prevMinPeakThreshold;
    private transient String prevMaxDropThreshold;
    private transient String prevMaxSpikeLength;
    

/**
   Constructs panel with default configuration
 */
public OfflineGlobalProcessingParametersPanel(){
	// Passes null, so no fields are loaded and parameters stays null until setFields is called.
	this(null);
}

/**
   Constructs panel with given stat parameters
 */
public OfflineGlobalProcessingParametersPanel(
                              OfflineGlobalProcessingParameters parameters){
	super();
    // The cast throws ClassCastException if the object returned is not a BRIRIRIX_ControlPar. Both
    // cp and clnCP must be set before init, because guiInit ends in setEnablings, which reads
    // them.
    cp = (BRIRIRIX_ControlPar) Const.<Station>getCP();
    clnCP = (ClnBRIRIRIX_ControlPar) cp.getClnCP();
	// Builds the GUI and, for a non-null argument, loads it.
	init(parameters);
}

/**
   Sets parameters
 */
public void setFields(OfflineGlobalProcessingParameters parameters){
    // Raised before any widget is touched, so none of the listener events fired below are
    // forwarded. It is lowered again at the end.
    internalSettings = true;
	    
	// Stores the caller's object itself. Later accept calls write into this instance.
	this.parameters = parameters;
	// Baseline copy. Immediately after loading, every isChanged* query returns false.
	prevParameters = (OfflineGlobalProcessingParameters) parameters.clone();
	changed = false;
	    
    spinFirstRangesToZero.setValue(parameters.getNumberOfFirstZeroFilledSamples());
    spinLastRangesToZero.setValue(parameters.getNumberOfLastZeroFilledSamples());
   
    spinRFIMs.setValue(parameters.getMaxNumberOfRFIMIterations());
    
    // Converts the 1-based antenna number to a combo index; antenna 2 becomes index 1. An antenna
    // of 0 gives -1, which clears the selection. JComboBox rejects any index below -1 or at or
    // beyond the item count with IllegalArgumentException.
    cbRefAntennaForRFIM.setSelectedIndex(
                                parameters.getRefAntennaForRFIM() - 1);
    tfThresholdInterferenceForRFIM.setText(String.valueOf(parameters.getThresholdInterferenceForRFIM()));

    // A stored window length of zero or less is replaced by the constants default. The value is
    // then written with the "%.1f" pattern, so 15 is shown as "15.0".
    double dbl = parameters.getWindowLengthForRFIM();
	if(dbl <= 0)
	    dbl = BRIRIRIX_Constants.WINDOW_LENGTH_FOR_RFIM_HZ;
    String str = Formatter.format("%.1f",dbl);
    tfWindowLengthForRFIM.setText(str);
    
    // Same rule as the window length: a non-positive threshold falls back to its default before
    // being formatted to one decimal.
    dbl = parameters.getMinPeakThreshold_dB();
    if(dbl <= 0)
        dbl = BRIRIRIX_Constants.DEFAULT_DESPIKER_MIN_PEAK_THRESHOLD_DB;
    str = Formatter.format("%.1f",dbl);
    tfMinPeakThreshold.setText(str);
    
    // Same non-positive fallback and one-decimal formatting, applied to the drop threshold.
    dbl = parameters.getMaxDropThreshold_dB();
    if(dbl <= 0)
        dbl = BRIRIRIX_Constants.DEFAULT_DESPIKER_MAX_DROP_THRESHOLD_DB;
    str = Formatter.format("%.1f",dbl);
    tfMaxDropThreshold.setText(str);
    
    // An integer with the same fallback: 0 or a negative stored length shows the default spike
    // length instead.
    int val = parameters.getMaxSpikeLength_us();
    if(val <= 0)
        val = BRIRIRIX_Constants.DEFAULT_DESPIKER_MAX_SPIKE_LENGTH_US;
    tfMaxSpikeLength.setText(String.valueOf(val));

    ckbApplyDopplerShift.setSelected(parameters.getApplyDopplerShiftEnabled());
    ckbApplyDopplerConvolution.setSelected(
                                parameters.getApplyDopplerConvolutionEnabled());
    
    // Clamped because the spinner's model tops out at MAX_MAX_ZENITH_FOR_VERT; a stored 25 is
    // shown as 20. The next four values are set without clamping.
    spinZenith.setValue(Math.min(MAX_MAX_ZENITH_FOR_VERT, parameters.getZenithAngle_deg()));
    spinMaxZenith.setValue(parameters.getMaxZenithAngle_deg());
    spinAzimuthDelta.setValue(parameters.getAzimuthDelta_deg());
    spinMaxFitError.setValue(parameters.getMaxFitError_deg());
    spinMinInPhaseAmplitude.setValue(parameters.getMinInPhaseAmplitude_perc());
    
    
    // The stored flag chooses the radio button. Setting one button in a ButtonGroup deselects the
    // other.
    if(parameters.getUseMultibeamAnalysisEnabled())
        rbPredefinedBeamsAnalisys.setSelected(true);
    else
        rbPhaseMinimizationAnalisys.setSelected(true);
        
    // True selects the power-average button, false selects the phase-coherent-sum button.
    if(parameters.getSimpleAntennaAverageAmplitudeEnabled())
        rbPowerAmplitude.setSelected(true);
    else
        rbPhaseCorrelatedAmplitude.setSelected(true);

    // Runs after the radio buttons are set, so the method-specific sub-panels follow the loaded
    // method.
    setEnablings();

    // Lowered at the end, so later user edits are forwarded again.
    internalSettings = false;
}		


/**
 * Builds the widgets before loading values, because setFields writes into them. Focus is then
 * given to the RFIM spinner through the overridden requestFocus.
 */
private void init(OfflineGlobalProcessingParameters parameters){
	guiInit();
    if(parameters != null){
        setFields(parameters);
    }
    requestFocus();
}

private void guiInit(){
    // A style argument of 1 is Font.BOLD.
    lblGlobalProcessingOptions.setFont(new Font("Tahoma", 1, 18));
    lblGlobalProcessingOptions.setText("Global Processing Parameters:");
    
    lblFirstRangesToZero.setText("Number of first ranges to be zeroed:");
    
    // Range 0..99, step 1, initial 0. Setting the editor text field to two columns keeps the
    // spinner narrow enough for two digits.
    spinFirstRangesToZero.setModel(new SpinnerNumberModel(0, 0, 99, 1));
    ((JSpinner.DefaultEditor)
            spinFirstRangesToZero.getEditor()).getTextField().setColumns(2);
    // Any value change, typed or arrowed, is forwarded with a null event. During setFields the
    // internalSettings check suppresses it.
    spinFirstRangesToZero.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e){
		    common_actionPerformed(null);
        }
    });

    lblLastRangesToZero.setText("Number of last ranges to be zeroed:");
    
    spinLastRangesToZero.setModel(new SpinnerNumberModel(0, 0, 99, 1));
    ((JSpinner.DefaultEditor)
            spinLastRangesToZero.getEditor()).getTextField().setColumns(2);
    spinLastRangesToZero.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e){
		    common_actionPerformed(null);
        }
    });
    // Label and spinner are hidden but still laid out in row 1 of the raw panel.
    lblLastRangesToZero.setVisible(false);
    spinLastRangesToZero.setVisible(false);
  
    
    // Two-column grid: labels in column 0, with 5-pixel side insets, and the spinners
    // right-aligned in column 1.
    pnlRaw.setLayout(gridBagLayout2);
    pnlRaw.setBorder(borderRawPanel);
    pnlRaw.add(lblFirstRangesToZero, 
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.CENTER,
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    pnlRaw.add(spinFirstRangesToZero, 
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST,
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );
    pnlRaw.add(spinLastRangesToZero, 
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST,
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );
    pnlRaw.add(lblLastRangesToZero, 
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.CENTER,
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    
    
    // The same tooltip text is shown on both the label and the spinner.
    String tmpStr = "Enter maximum number of iterations for "
                  + "Radio Frequency Interference Mitigation algorithm";
    lblMaxNumberOfRFIMIterations.setText("Max number of RFIM iterations: ");
    lblMaxNumberOfRFIMIterations.setToolTipText(tmpStr);    
    spinRFIMs.setToolTipText(tmpStr);
    			
    // Initial value and minimum are both 1, and the maximum is 99, so the spinner can never hold
    // 0.
    spinRFIMs.setModel(new SpinnerNumberModel(
                    MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS, 
                    MIN_MAX_NUMBER_OF_RFIM_ITRERATIONS, 
                    MAX_MAX_NUMBER_OF_RFIM_ITRERATIONS, 
                    1));
    ((JSpinner.DefaultEditor)
            spinRFIMs.getEditor()).getTextField().setColumns(2);
    spinRFIMs.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e){
		    common_actionPerformed(null);
        }
    });
    
    lblRefAntennaForRFIM.setText("Referenced antenna: ");
    
    
    // Adds one item per antenna, numbered from 1. If the antenna count is 0 the combo stays empty,
    // and any later setSelectedIndex of 0 or more throws.
    for(int i = 1; i <= Const.getMaxNumberOfAntennas(); i++){
	    cbRefAntennaForRFIM.addItem(String.valueOf(i));
	}
    cbRefAntennaForRFIM.setPreferredSize(new Dimension(40, 19));

    cbRefAntennaForRFIM.setToolTipText("Referenced antenna used to find "
                + "maximum frequency amplitude");
    // JComboBox also fires this listener on programmatic selection, which is why setFields relies
    // on internalSettings.
    cbRefAntennaForRFIM.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            common_actionPerformed(null);
        }
    });

    lblThresholdInterferenceForRFIM.setText("Threshold interference, %: ");
    
    // Four columns wide with trailing alignment, so numbers sit right-justified.
    tfThresholdInterferenceForRFIM.setColumns(4);
    tfThresholdInterferenceForRFIM.setToolTipText("Minimum interference percent "
                                                + "that RFIM consider");
    tfThresholdInterferenceForRFIM.setHorizontalAlignment(
	    	                         JTextField.TRAILING
    );
    // Pressing Enter only forwards the event. Validation happens in the focus-lost handler.
    tfThresholdInterferenceForRFIM.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
			tfThresholdInterferenceForRFIM_actionPerformed(e);
		}
	});
	// The focus-gained half records the trimmed text that focusLost will restore if the new entry
	// does not parse as an integer.
	tfThresholdInterferenceForRFIM.addFocusListener(new FocusListener() {
	    public void focusLost(FocusEvent e){tfThresholdInterferenceForRFIM_focusLost(e);}
	    public void focusGained(FocusEvent e){
	        prevThresholdInterferenceForRFIM = tfThresholdInterferenceForRFIM.getText().trim();
	        common_focusGained(e);
	    }
	});
    
    // The unit name comes from Const.getRFIMFrequencyUnits and appears in both the label and the
    // tooltip.
    lblWindowLengthForRFIM.setText("Window length, "
                                    +Const.getRFIMFrequencyUnits().getName()+": ");
	
    tfWindowLengthForRFIM.setColumns(4);
    tfWindowLengthForRFIM.setToolTipText("Window length in frequency domain, "
                                    + Const.getRFIMFrequencyUnits().getName());

	tfWindowLengthForRFIM.setHorizontalAlignment(
	    	                         JTextField.TRAILING);
    // Enter runs the same validate-and-format path as losing focus, so a value typed and confirmed
    // with Enter is normalised at once.
    tfWindowLengthForRFIM.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            tfWindowLengthForRFIM_actionPerformed(e);
        }
    });
    tfWindowLengthForRFIM.addFocusListener(new FocusListener() {
        public void focusLost(FocusEvent e){
            tfWindowLengthForRFIM_focusLost(e);
        }
        public void focusGained(FocusEvent e){
            tfWindowLengthForRFIM_focusGained(e);
        }
    });
    
    // Same two-column arrangement as the raw panel. Label weightx of 0.2 lets the label column
    // absorb any extra width.
    pnlRFIM.setLayout(gridBagLayout4);
    pnlRFIM.setBorder(borderRFIMPanel);

    pnlRFIM.add(lblMaxNumberOfRFIMIterations, 
        new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    pnlRFIM.add(spinRFIMs, 
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );
    
    pnlRFIM.add(lblRefAntennaForRFIM,
        new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    pnlRFIM.add(cbRefAntennaForRFIM, 
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );

    pnlRFIM.add(lblThresholdInterferenceForRFIM,
        new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    pnlRFIM.add(tfThresholdInterferenceForRFIM, 
        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );

    pnlRFIM.add(lblWindowLengthForRFIM,
        new GridBagConstraints(0, 3, 1, 1, 0.2, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    pnlRFIM.add(tfWindowLengthForRFIM, 
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );

    // The threshold field validates and formats like the window-length field, through the three
    // handlers wired below.
    lblMinPeakThreshold.setText("Min peak threshold: "); // in dB
    tfMinPeakThreshold.setColumns(4);
    tfMinPeakThreshold.setToolTipText("Minimum Peak Threshold for Spike Interference, in dB");
	tfMinPeakThreshold.setHorizontalAlignment(JTextField.TRAILING);
    tfMinPeakThreshold.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            tfMinPeakThreshold_actionPerformed(e);
        }
    });
    tfMinPeakThreshold.addFocusListener(new FocusListener() {
        public void focusLost(FocusEvent e){
            tfMinPeakThreshold_focusLost(e);
        }
        public void focusGained(FocusEvent e){
            tfMinPeakThreshold_focusGained(e);
        }
    });
    
    
    // The drop threshold follows the same positive-real rule as the min peak threshold.
    lblMaxDropThreshold.setText("Max drop threshold: "); // in dB
    tfMaxDropThreshold.setColumns(4);
    tfMaxDropThreshold.setToolTipText("Maximum Drop Threshold at the edges of Spike Interference, in dB");
	tfMaxDropThreshold.setHorizontalAlignment(JTextField.TRAILING);
    tfMaxDropThreshold.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            tfMaxDropThreshold_actionPerformed(e);
        }
    });
    tfMaxDropThreshold.addFocusListener(new FocusListener() {
        public void focusLost(FocusEvent e){
            tfMaxDropThreshold_focusLost(e);
        }
        public void focusGained(FocusEvent e){
            tfMaxDropThreshold_focusGained(e);
        }
    });
    
    // An integer entry whose unit name in the tooltip comes from U_us.
    lblMaxSpikeLength.setText("Max Spike length: "); 
    tfMaxSpikeLength.setColumns(4);
    tfMaxSpikeLength.setToolTipText("Maximum length of Spike Interference, in "
            + U_us.get().getName());
	tfMaxSpikeLength.setHorizontalAlignment(JTextField.TRAILING);
    tfMaxSpikeLength.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            tfMaxSpikeLength_actionPerformed(e);
        }
    });
    tfMaxSpikeLength.addFocusListener(new FocusListener() {
        public void focusLost(FocusEvent e){
            tfMaxSpikeLength_focusLost(e);
        }
        public void focusGained(FocusEvent e){
            tfMaxSpikeLength_focusGained(e);
        }
    });
    
    
    // Four columns on row 0, holding both thresholds side by side, with the spike length on row 1
    // under the first pair.
    pnlDeSpiker.setLayout(gridBagLayout3);
    pnlDeSpiker.setBorder(borderDeSpikerPanel);

    pnlDeSpiker.add(lblMinPeakThreshold, 
        new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    pnlDeSpiker.add(tfMinPeakThreshold, 
        new GridBagConstraints(1, 0, 1, 1, 0.2, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );

    pnlDeSpiker.add(lblMaxDropThreshold,
        new GridBagConstraints(2, 0, 1, 1, 0.2, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    pnlDeSpiker.add(tfMaxDropThreshold,
        new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );

    pnlDeSpiker.add(lblMaxSpikeLength,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.WEST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 5, 0, 5), 0, 0)
    );
    pnlDeSpiker.add(tfMaxSpikeLength, 
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
                               GridBagConstraints.EAST, 
                               GridBagConstraints.NONE, 
                               new Insets(0, 0, 0, 5), 0, 0)
    );
    
    // Selected by default so a panel built without parameters starts with the shift applied.
    // setFields overrides this.
    ckbApplyDopplerShift.setText("Apply 1/2 Doppler shift");
    ckbApplyDopplerShift.setSelected(true);
    ckbApplyDopplerShift.setToolTipText("Check to apply 1/2 doppler shift");
    // Check-box clicks forward the real event, unlike the spinner listeners, which pass null.
    ckbApplyDopplerShift.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            common_actionPerformed(e);
        }
    });
    ckbApplyDopplerShift.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    
    ckbApplyDopplerConvolution.setText("Apply Doppler convolution");
    // Also selected by default until setFields loads a stored value.
    ckbApplyDopplerConvolution.setSelected(true);
    ckbApplyDopplerConvolution.setToolTipText("Check to apply doppler convolution");
    ckbApplyDopplerConvolution.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            common_actionPerformed(e);
        }
    });
    ckbApplyDopplerConvolution.addFocusListener(new FocusListener() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    
    // Overrides the (0, 3) given at construction: the two check boxes are placed side by side in
    // one row.
    gridLayoutDopplerCalc.setColumns(2);
    gridLayoutDopplerCalc.setRows(1);
    pnlDopplerCalc.setLayout(gridLayoutDopplerCalc);
    pnlDopplerCalc.setBorder(borderDopplerCalcPanel);

    pnlDopplerCalc.add(ckbApplyDopplerShift);
    pnlDopplerCalc.add(ckbApplyDopplerConvolution);

    // A single tooltip shared by the label and the spinner of the vertical-echo zenith row.
    tmpStr = "It is used for RSF/RSF-like bin-formats, "
            + "ionogram presentation, and for Beam-processing";
    lblZenithAngle.setText("Max Zenith angle for vertical echoes:");
    lblZenithDegrees.setText("deg.");
    lblZenithAngle.setToolTipText(tmpStr);
    spinZenith.setToolTipText(tmpStr);
    // FocusAdapter is used here, but both focus methods are overridden anyway, feeding the
    // inherited focus tracking.
    spinZenith.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    // Range 0..20 in 1-degree steps, starting at 0.
    spinZenith.setModel(new SpinnerNumberModel(0, 0, MAX_MAX_ZENITH_FOR_VERT, 1));
    ((JSpinner.DefaultEditor)spinZenith.getEditor()).getTextField().setColumns(2);
    spinZenith.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e){
		    common_actionPerformed(null);
        }
    });
    
    // Label on the west and value sub-panel on the east, so the numbers line up at the right edge
    // of the section. The inner JPanel uses its default flow layout to keep spinner and unit
    // together.
    pnlZenith.setLayout(new BorderLayout());
    pnlZenith.setBorder(new EmptyBorder(0, 4, 0, 0));
    pnlZenith.add(lblZenithAngle, BorderLayout.WEST);
    JPanel pnlZenithValue = new JPanel();
    pnlZenithValue.add(spinZenith);
    pnlZenithValue.add(lblZenithDegrees);
    pnlZenith.add(pnlZenithValue, BorderLayout.EAST);
    
    tmpStr =    "<HTML>Maximum Eligible Zenith angle for directional ionogram</HTML>";
    lblMaxZenithAngle.setText("Maximum eligible zenith angle for directions:");
    lblMaxZenithDegrees.setText("deg.");
    lblMaxZenithAngle.setToolTipText(tmpStr);
    spinMaxZenith.setToolTipText(tmpStr);
    spinMaxZenith.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    // Range 0..90 degrees. setMaxZenithEnabling enables this row only for the phase-minimization
    // method, when the development interface is on.
    spinMaxZenith.setModel(new SpinnerNumberModel(0, 0, 90, 1));
    ((JSpinner.DefaultEditor)spinMaxZenith.getEditor()).getTextField().setColumns(2);
    spinMaxZenith.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e){
		    common_actionPerformed(null);
        }
    });
    
    pnlMaxZenith.setLayout(new BorderLayout());
    pnlMaxZenith.setBorder(new EmptyBorder(0, 4, 0, 0));
    pnlMaxZenith.add(lblMaxZenithAngle, BorderLayout.WEST);
    JPanel pnlMaxZenithValue = new JPanel();
    pnlMaxZenithValue.add(spinMaxZenith);
    pnlMaxZenithValue.add(lblMaxZenithDegrees);
    pnlMaxZenith.add(pnlMaxZenithValue, BorderLayout.EAST);
    
    tmpStr =    "<HTML><strong>This is only for oblique listening</strong>"
    +"<br>±delta around Rx → Tx direction</HTML>";
    lblAzimuthDelta.setText("±Delta around Rx → Tx direction:");
    lblAzimuthDeltaDegrees.setText("deg.");
    lblAzimuthDelta.setToolTipText(tmpStr);
    spinAzimuthDelta.setToolTipText(tmpStr);
    spinAzimuthDelta.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    // Also 0..90 degrees. This row has no method-dependent enabling.
    spinAzimuthDelta.setModel(new SpinnerNumberModel(0, 0, 90, 1));
    ((JSpinner.DefaultEditor)spinAzimuthDelta.getEditor()).getTextField().setColumns(2);
    spinAzimuthDelta.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e){
		    common_actionPerformed(null);
        }
    });
    
    pnlAzimuthDelta.setLayout(new BorderLayout());
    pnlAzimuthDelta.setBorder(new EmptyBorder(0, 4, 0, 0));
    pnlAzimuthDelta.add(lblAzimuthDelta, BorderLayout.WEST);
    JPanel pnlAzimuthDeltaValue = new JPanel();
    pnlAzimuthDeltaValue.add(spinAzimuthDelta);
    pnlAzimuthDeltaValue.add(lblAzimuthDeltaDegrees);
    pnlAzimuthDelta.add(pnlAzimuthDeltaValue, BorderLayout.EAST);
    
    tmpStr =    "<HTML><strong>This is only for "
                +"<i>Phases Fit Minimization</i> AoA finding algorithm</strong>"
                +"<br>The calculated arrival direction is considered acceptable,"
                +"<br>if and only if,"
                +"<br>fit error is less or equal than given value</HTML>";
    lblMaxFitError.setText("Maximum fir error:");
    lblMaxFitErrorDegree.setText("deg.");
    lblMaxFitError.setToolTipText(tmpStr);
    spinMaxFitError.setToolTipText(tmpStr);
    spinMaxFitError.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    // Starts at 20 and allows 0..99. Its row is enabled under the same condition as the max-zenith
    // row.
    spinMaxFitError.setModel(new SpinnerNumberModel(20, 0, 99, 1));
    ((JSpinner.DefaultEditor)spinMaxFitError.getEditor()).getTextField().setColumns(2);
    spinMaxFitError.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e){
		    common_actionPerformed(null);
        }
    });
    
    pnlMaxFitError.setLayout(new BorderLayout());
    pnlMaxFitError.setBorder(new EmptyBorder(0, 4, 0, 0));
    pnlMaxFitError.add(lblMaxFitError, BorderLayout.WEST);
    JPanel pnlMaxFitErrorValue = new JPanel();
    pnlMaxFitErrorValue.add(spinMaxFitError);
    pnlMaxFitErrorValue.add(lblMaxFitErrorDegree);
    pnlMaxFitError.add(pnlMaxFitErrorValue, BorderLayout.EAST);
    
    tmpStr =  "<HTML><strong>This is only for <i>Beam Selection</i> AoA finding"
              +" algorithm</strong>"
              +"<br>Denote,<ul>"
              +"<li><b>c</b> is this percent divided by 100</li>"
              +"<li><b>nA</b> is normal amplitude</li>"
              +"</ul>Let <b>d</b> is some direction of arrival. Denote,<ul>"
              +"<li><b>sdA</b> is <b>d</b>-direction-summ-in-phase of "
              +"4-antennas' amplitudes</li>"
              +"</ul>Then this direction <b>d</b> is acceptable, if and only if,"
              +"<ul><b>0.25 * sdA &gt; c * nA</b></ul></HTML>";
    
    lblMinInPhaseAmplitude.setText("Minimum % for in-phase amplitude:");
    lblMinInPhaseAmplitudePercent.setText("%");
    lblMinInPhaseAmplitude.setToolTipText(tmpStr);
    spinMinInPhaseAmplitude.setToolTipText(tmpStr);
    spinMinInPhaseAmplitude.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    // Starts at 66, range 0..100. Three editor columns fit the value 100. Its row is enabled only
    // when Beam Selection is chosen.
    spinMinInPhaseAmplitude.setModel(new SpinnerNumberModel(66, 0, 100, 1));
    ((JSpinner.DefaultEditor)spinMinInPhaseAmplitude.getEditor()).getTextField().setColumns(3);
    spinMinInPhaseAmplitude.addChangeListener(new ChangeListener() {
	    public void stateChanged(ChangeEvent e){
		    common_actionPerformed(null);
        }
    });
    
    pnlMinInPhaseAmplitude.setLayout(new BorderLayout());
    pnlMinInPhaseAmplitude.setBorder(new EmptyBorder(0, 4, 0, 0));
    pnlMinInPhaseAmplitude.add(lblMinInPhaseAmplitude, BorderLayout.WEST);
    JPanel pnlMinInPhaseAmplitudeValue = new JPanel();
    pnlMinInPhaseAmplitudeValue.add(spinMinInPhaseAmplitude);
    pnlMinInPhaseAmplitudeValue.add(lblMinInPhaseAmplitudePercent);
    pnlMinInPhaseAmplitude.add(pnlMinInPhaseAmplitudeValue, 
                                    BorderLayout.EAST);

    rbPhaseMinimizationAnalisys.setText(
        "<HTML><I>Phases\' Fit Minimization</I></HTML>");
    
    // This tooltip contains a <BR> tag but has no <HTML> wrapper.
    rbPhaseMinimizationAnalisys.setToolTipText(
                        "Find AoA direction with the least sum"
                        +"<BR>of squared phase differences");

    rbPhaseMinimizationAnalisys.setBackground(RBG_BG_COLOR);
    // Both method buttons start disabled, and this class never re-enables them by name. Their
    // later state depends on the Draw.setEnabled calls made on the enclosing panels in
    // setEnablings.
    rbPhaseMinimizationAnalisys.setEnabled(false);
    rbPhaseMinimizationAnalisys.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    // Updates the method-dependent rows before forwarding, so listeners see the panel already
    // re-enabled for the new method.
    rbPhaseMinimizationAnalisys.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            setMaxZenithEnabling();
            common_actionPerformed(e);
        }
    });
    
    
    rbPredefinedBeamsAnalisys.setText(
        "<HTML><I>Beam Selection</I></HTML>");
    
    rbPredefinedBeamsAnalisys.setToolTipText(
                        "<HTML>Seven predefined directions are used,"
                        +" one vertical and 6 oblique"
                        +"<BR>All oblique ones have zenith = <CODE>2*(Max Zenith"
                        +" for vertical echoes)</CODE>"
                        +"<BR>and the same azimuth difference between adjacent"
                        +" directions, 60 degrees,"
                        +"<BR>including geographical east and west directions."
                        +"<BR>Algorithm selects the one that has "
                        +"the least sum of squared phase differences"
                        +"<BR><BR>"
                        +"<DIV ALIGN=\"CENTER\">This is "
                        +"FAST but NOT PRECISE method</DIV>"
                        +"</HTML>");

    rbPredefinedBeamsAnalisys.setBackground(RBG_BG_COLOR);
    rbPredefinedBeamsAnalisys.setEnabled(false);
    rbPredefinedBeamsAnalisys.addFocusListener(new FocusAdapter() {
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    // Same handling as the other method button: refresh the dependent rows, then forward.
    rbPredefinedBeamsAnalisys.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            setMaxZenithEnabling();
            common_actionPerformed(e);
        }
    });
    
    
    // Grouping must happen before the default selection below, so only one of the two can end up
    // selected.
    rbgDirectionFindingMethod.add(rbPhaseMinimizationAnalisys);
    rbgDirectionFindingMethod.add(rbPredefinedBeamsAnalisys);
   
    // A single column, so the two buttons stack vertically inside a grey titled frame.
    pnlDirectionFindingMethod.setLayout(new GridLayout(0, 1));
    pnlDirectionFindingMethod.setBorder(
            new TitledBorder(
                    new LineBorder(RBG_BRD_COLOR, 1), 
                    "Angle of Arrival (AoA) Finding algorithm"));
    pnlDirectionFindingMethod.setBackground(RBG_BG_COLOR);
    pnlDirectionFindingMethod.add(rbPhaseMinimizationAnalisys);
    pnlDirectionFindingMethod.add(rbPredefinedBeamsAnalisys);
    
    // Default method is phase minimization. The dependent rows are enabled to match straight away,
    // even before any parameters are loaded.
    rbPhaseMinimizationAnalisys.setSelected(true);
    setMaxZenithEnabling();
    
    
    rbPowerAmplitude.setText("Average over antenna\'s magnitudes");
    rbPowerAmplitude.setBackground(RBG_BG_COLOR);
    // Starts disabled, as the method buttons do. It forwards clicks through
    // common_actionPerformed.
    rbPowerAmplitude.setEnabled(false);
    rbPowerAmplitude.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            common_actionPerformed(e);
        }
    });
    rbPowerAmplitude.addFocusListener(new FocusAdapter(){
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });
    
    
    rbPhaseCorrelatedAmplitude.setText(
                            "Magnitude of average phase-coherent sum");
    rbPhaseCorrelatedAmplitude.setToolTipText(
            "Magnitude of average phase-coherent "
            + "sum of antenna\'s quadratures");
    rbPhaseCorrelatedAmplitude.setBackground(RBG_BG_COLOR);
    rbPhaseCorrelatedAmplitude.setEnabled(false);
    rbPhaseCorrelatedAmplitude.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e){
            common_actionPerformed(e);
        }
    });
    rbPhaseCorrelatedAmplitude.addFocusListener(new FocusAdapter(){
        public void focusGained(FocusEvent e){
            common_focusGained(e);
        }
        public void focusLost(FocusEvent e){
            common_focusLost(e);
        }
    });

    
    // Grouped so that exactly one amplitude method is selected once the default below is set.
    rbgAmplitudeCalc.add(rbPowerAmplitude);
    rbgAmplitudeCalc.add(rbPhaseCorrelatedAmplitude);
    
    pnlAmplitudeCalc.setLayout(new GridLayout(0, 1));
    pnlAmplitudeCalc.setBorder(
        new TitledBorder(
            new LineBorder(RBG_BRD_COLOR, 1), "Amplitude calculation method"));
    pnlAmplitudeCalc.setBackground(RBG_BG_COLOR);
    pnlAmplitudeCalc.add(rbPowerAmplitude);
    pnlAmplitudeCalc.add(rbPhaseCorrelatedAmplitude);
    
    // Default amplitude method until setFields loads a stored choice.
    rbPowerAmplitude.setSelected(true);

    gridLayoutIonogramExport.setColumns(1);
    gridLayoutIonogramExport.setRows(4);
    
    
    // BoxLayout stacks the seven sub-panels top to bottom, in the order they are added.
    pnlIonogramExport.setLayout(new BoxLayout(pnlIonogramExport, BoxLayout.Y_AXIS));
    pnlIonogramExport.setBorder(borderIonogramExportPanel);

    pnlIonogramExport.add(pnlZenith);
    pnlIonogramExport.add(pnlMaxZenith);
    pnlIonogramExport.add(pnlAzimuthDelta);
    pnlIonogramExport.add(pnlMaxFitError);
    pnlIonogramExport.add(pnlMinInPhaseAmplitude);
    pnlIonogramExport.add(pnlDirectionFindingMethod);
    pnlIonogramExport.add(pnlAmplitudeCalc);

    // Outer grid: the raw, RFIM, de-spiker and Doppler panels fill rows 0..3 of column 0. The
    // ionogram panel sits in column 1 spanning rows 0..2.
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
               
    add(pnlRaw, new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, 
                   GridBagConstraints.WEST, 
                   GridBagConstraints.BOTH,
                   new Insets(0, 0, 0, 0), 0, 0)
    );
    add(pnlRFIM, new GridBagConstraints(
                    0, 1, 1, 1, 0.0, 0.0, 
                   GridBagConstraints.WEST, 
                   GridBagConstraints.BOTH, 
                   new Insets(0, 0, 0, 0), 0, 0)
    );
    add(pnlDeSpiker, new GridBagConstraints(
                    0, 2, 1, 1, 0.0, 0.0, 
                   GridBagConstraints.CENTER, 
                   GridBagConstraints.BOTH, 
                   new Insets(0, 0, 0, 0), 0, 0)
    );
    add(pnlDopplerCalc, new GridBagConstraints(
                    0, 3, 1, 1, 0.0, 0.0, 
                   GridBagConstraints.CENTER, 
                   GridBagConstraints.BOTH, 
                   new Insets(0, 0, 0, 0), 0, 0)
    );
    
    
    // Its gridheight of 3 makes it run alongside the first three left-hand sections.
    add(pnlIonogramExport, new GridBagConstraints(
                    1, 0, 1, 3, 0.0, 0.0, 
                   GridBagConstraints.WEST, 
                   GridBagConstraints.BOTH, 
                   new Insets(0, 0, 0, 0), 0, 0)
    );

    // Runs last because it needs every panel built. It also applies the development-interface rule
    // to the method-dependent rows.
    setEnablings();
}



/**
 * Prepare parameters for processing (accept changes)
 */
public void accept(){
	// Clones before overwriting, so prevParameters holds the values from just before this accept.
	// With iterations at 3 and the spinner at 5, the first accept leaves prev 3 and current 5. A
	// second accept with no edits leaves prev 5 and current 5, and the query returns false.
	prevParameters = (OfflineGlobalProcessingParameters) parameters.clone();
	// getParamsFromFields can throw NumberFormatException for unparsable text. In that case
	// prevParameters has already been replaced but parameters and changed are left as they were.
	parameters.set(getParamsFromFields());
	// Relies on the equals of OfflineGlobalProcessingParameters to compare all stored fields.
	changed = !parameters.equals(prevParameters);
}

/**
   If the fields are changed
 */
public boolean isFieldsChanged(){
    // Builds a fresh object from the widgets and compares it with parameters, without changing any
    // state. It therefore reports unsaved edits, unlike isChanged.
    return !getParamsFromFields().equals(parameters);
}

/**
 * @return current parameters according to fields' settings
 */
private OfflineGlobalProcessingParameters getParamsFromFields(){
	// A new object is filled from every widget. Spinner values are unboxed as Integer, which
	// matches the integer SpinnerNumberModels created in guiInit.
	OfflineGlobalProcessingParameters params = new OfflineGlobalProcessingParameters();
	params.setNumberOfFirstZeroFilledSamples(
	                    ((Integer)spinFirstRangesToZero.getValue()).intValue());
	params.setNumberOfLastZeroFilledSamples(
	                    ((Integer)spinLastRangesToZero.getValue()).intValue());
	
	params.setMaxNumberOfRFIMIterations(
	                    ((Integer)spinRFIMs.getValue()).intValue());

	// The inverse of the mapping in setFields: index 0 becomes antenna 1. An empty selection (-1)
	// yields antenna 0.
	params.setRefAntennaForRFIM(cbRefAntennaForRFIM.getSelectedIndex() + 1);
	// Trimmed before parsing, so surrounding spaces are accepted. Empty or non-digit text throws
	// NumberFormatException.
	params.setThresholdInterferenceForRFIM(Integer.parseInt(tfThresholdInterferenceForRFIM.getText().trim()));
	
	// Double.parseDouble ignores leading and trailing whitespace itself, so this text is not
	// trimmed first.
	params.setWindowLengthForRFIM(Double.parseDouble(tfWindowLengthForRFIM.getText()));

	params.setMinPeakThreshold_dB(Double.parseDouble(tfMinPeakThreshold.getText()));
	params.setMaxDropThreshold_dB(Double.parseDouble(tfMaxDropThreshold.getText()));
	params.setMaxSpikeLength_us(Integer.parseInt(tfMaxSpikeLength.getText().trim()));

    params.setApplyDopplerShiftEnabled(ckbApplyDopplerShift.isSelected());
    params.setApplyDopplerConvolutionEnabled(ckbApplyDopplerConvolution.isSelected());

    params.setZenithAngle_deg(((Integer) spinZenith.getValue()).intValue());
    params.setMaxZenithAngle_deg(((Integer) spinMaxZenith.getValue()).intValue());
    params.setAzimuthDelta_deg(((Integer) spinAzimuthDelta.getValue()).intValue());
    params.setMaxFitError_deg(((Integer) spinMaxFitError.getValue()).intValue());
    params.setMinInPhaseAmplitude_perc(((Integer) spinMinInPhaseAmplitude.getValue()).intValue());
    
    
    
    // Beam Selection is stored as the negation of the phase-minimization button rather than read
    // from its own button. Within the group the two are equivalent.
    params.setUseMultibeamAnalysisEnabled(!rbPhaseMinimizationAnalisys.isSelected());
    params.setSimpleAntennaAverageAmplitudeEnabled(rbPowerAmplitude.isSelected());
	return params;
}

/**
 * Restore original values to corresponding components
 */
public void reset(){
	// Reloads the widgets from parameters through setFields. That also re-clones prevParameters
	// and clears changed, so pending isChanged* answers are lost.
	setFields(parameters);
}

/**
   If parameters are changed via panel
 */
public boolean isChanged(){
	// Reflects only the outcome of the last accept. setFields and reset set it back to false.
	return changed;
}

/**
 * Get statistical parameters
 *
 * @return Current stat parameters
 */
public OfflineGlobalProcessingParameters getParameters(){
	// Returns the same instance the panel edits, so later accept calls change it in place.
	return parameters;
}

/**
 * @return true if the doppler-shift status has been changed
 */
public boolean isChangedApplyDopplerShift(){
	// XOR is true exactly when the two flags differ, for example enabled before the last accept
	// and disabled after it.
	return parameters.getApplyDopplerShiftEnabled() 
	        ^ prevParameters.getApplyDopplerShiftEnabled();
}


/**
 * @return true if the number of RFIM iterations has been changed
 */
public boolean isChangedMaxNumberOfRFIMIterations(){
	// Compares the iteration count saved before the last accept with the current one.
	if(parameters.getMaxNumberOfRFIMIterations() 
        != prevParameters.getMaxNumberOfRFIMIterations())
		return true;
	return false;
}

/**
 * @return true if the doppler-convolution status has been changed
 */
public boolean isChangedApplyDopplerConvolution(){
	// Same XOR comparison, applied to the convolution flag.
	return parameters.getApplyDopplerConvolutionEnabled() 
	        ^ prevParameters.getApplyDopplerConvolutionEnabled();
}

/**
 * Focus requests on the panel land on the RFIM iteration spinner. init calls this after loading.
 */
public void requestFocus(){
    spinRFIMs.requestFocus(); 
}

// events intercepting
// ==========================================================================
private void common_actionPerformed(ActionEvent e){
    // The single gate for outgoing notifications: events pass to the inherited
    // generateExternal_actionPerformed only when setFields is not loading.
    if(!internalSettings)
        generateExternal_actionPerformed(e);
}
/**
 * Calls the inherited runFocusMonitor before setting the inherited isFocused flag. Every
 * focus-aware widget in the panel routes here.
 */
private void common_focusGained(FocusEvent e){
	runFocusMonitor(); 
    isFocused = true; 
}
/**
 * Clears the inherited focus flag. No validation happens here; each text field does its own.
 */
private void common_focusLost(FocusEvent e){
    isFocused = false; 
}





/**
 * Enter in the threshold field forwards immediately, and parsing is left to the focus-lost check.
 */
private void tfThresholdInterferenceForRFIM_actionPerformed(ActionEvent e){
	common_actionPerformed(e);
}
private void tfThresholdInterferenceForRFIM_focusLost(FocusEvent e){
	// The comparison runs on trimmed text, matching the trimmed snapshot taken on focus gain.
	String str = tfThresholdInterferenceForRFIM.getText().trim();
	// Unchanged text skips the parse. Changed text is kept if Integer.parseInt accepts it, so "25"
	// stays, while "" or "12a" is replaced by the earlier text.
	if(!str.equals(prevThresholdInterferenceForRFIM)){
	    try{
	        Integer.parseInt(str);
	    }catch(NumberFormatException ex){
	        tfThresholdInterferenceForRFIM.setText(prevThresholdInterferenceForRFIM);
	    }
	}
	// Forwards whether or not the text was reverted.
	common_actionPerformed(null);
}


private void tfWindowLengthForRFIM_actionPerformed(ActionEvent e){
	// Passes null because the focus-lost path never reads its event argument.
	tfWindowLengthForRFIM_focusLost(null);
}
private void tfWindowLengthForRFIM_focusGained(FocusEvent e){
	// The snapshot here is the raw, untrimmed text, so the comparison in focusLost is exact.
	prevWindowLengthForRFIM = tfWindowLengthForRFIM.getText();
	common_focusGained(e);
}
/**
 * Keeps an edit only if StrUtil.isFloating accepts it and its value is above zero; it is then
 * rewritten with "%.1f". For example "15" becomes "15.0", while "0" or "-2" brings back the
 * previous text.
 */
private void tfWindowLengthForRFIM_focusLost(FocusEvent e){
	String str = tfWindowLengthForRFIM.getText();
	if(!str.equals(prevWindowLengthForRFIM)){
        double val;
		// The assignment inside the condition runs only when isFloating succeeds, because &&
		// short-circuits, so val is always set before it is formatted.
		if(StrUtil.isFloating(str) && ((val = Double.valueOf(str)) > 0.0)){
            str = Formatter.format("%.1f", val);
		    tfWindowLengthForRFIM.setText(str);
		}else
		    tfWindowLengthForRFIM.setText(prevWindowLengthForRFIM);
	}
	// The outward notification is sent after validation, so listeners always see either a valid
	// value or the restored one.
	common_actionPerformed(null);
}

private void tfMinPeakThreshold_actionPerformed(ActionEvent e){
    // Enter validates the threshold at once through the focus-lost path.
    tfMinPeakThreshold_focusLost(null);
}
private void tfMinPeakThreshold_focusGained(FocusEvent e){
    prevMinPeakThreshold = tfMinPeakThreshold.getText();
    common_focusGained(e);
}
/**
 * The same positive-real rule and one-decimal formatting as the window length. A typed "3" becomes
 * "3.0"; an entry of "0" or "abc" is reverted.
 */
private void tfMinPeakThreshold_focusLost(FocusEvent e){
    String str = tfMinPeakThreshold.getText();
    if(!str.equals(prevMinPeakThreshold)){
        double val;
        if(StrUtil.isFloating(str) && ((val = Double.valueOf(str)) > 0.0)){
            str = Formatter.format("%.1f", val);
            tfMinPeakThreshold.setText(str);
        }else
            tfMinPeakThreshold.setText(prevMinPeakThreshold);
    }
    common_actionPerformed(null);
}

private void tfMaxDropThreshold_actionPerformed(ActionEvent e){
    // Enter triggers validation of the drop threshold through the focus-lost path.
    tfMaxDropThreshold_focusLost(null);
}
private void tfMaxDropThreshold_focusGained(FocusEvent e){
    prevMaxDropThreshold = tfMaxDropThreshold.getText();
    common_focusGained(e);
}
/**
 * The drop threshold follows the same rule as the peak threshold: a changed entry is kept only if
 * it is a positive real, and it is then shown with one decimal.
 */
private void tfMaxDropThreshold_focusLost(FocusEvent e){
    String str = tfMaxDropThreshold.getText();
    if(!str.equals(prevMaxDropThreshold)){
        double val;
        if(StrUtil.isFloating(str) && ((val = Double.valueOf(str)) > 0.0)){
            str = Formatter.format("%.1f", val);
            tfMaxDropThreshold.setText(str);
        }else
            tfMaxDropThreshold.setText(prevMaxDropThreshold);
    }
    common_actionPerformed(null);
}

private void tfMaxSpikeLength_actionPerformed(ActionEvent e){
    // Enter validates the spike length at once.
    tfMaxSpikeLength_focusLost(null);
}
private void tfMaxSpikeLength_focusGained(FocusEvent e){
    // Trimmed here, matching the trimmed comparison in the focus-lost handler.
    prevMaxSpikeLength = tfMaxSpikeLength.getText().trim();
    common_focusGained(e);
}
private void tfMaxSpikeLength_focusLost(FocusEvent e){
    // Only two cases revert a changed entry: empty text, or a parsed value of zero or less. For
    // example "0" is reverted, while "250" is kept as typed without reformatting.
    String str = tfMaxSpikeLength.getText().trim();
    if(!str.equals(prevMaxSpikeLength)
            && (str.isEmpty() || Integer.parseInt(str) <= 0))
        tfMaxSpikeLength.setText(prevMaxSpikeLength);
    common_actionPerformed(null);
}





/**
 * Each section is enabled when the development interface is on or the instrument is not in online
 * mode. Online mode without the development interface therefore disables all five sections. The
 * method-dependent rows are adjusted afterwards.
 */
private void setEnablings(){
    boolean developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
    boolean fullRunningMode = cp.isInstrumentOnlineMode();
    // The same condition is passed to Draw.setEnabled for each of the five top-level panels.
    Draw.setEnabled(pnlRaw, developmentInterface || !fullRunningMode);
    Draw.setEnabled(pnlDopplerCalc, developmentInterface || !fullRunningMode);
    Draw.setEnabled(pnlRFIM, developmentInterface || !fullRunningMode);
    Draw.setEnabled(pnlDeSpiker, developmentInterface || !fullRunningMode);
    Draw.setEnabled(pnlIonogramExport, developmentInterface || !fullRunningMode);
    // Runs after the section-wide calls, so the per-method rows end up with their method-specific
    // state when the development interface is on.
    setMaxZenithEnabling();
}
/**
 * Acts only when the development interface is on; otherwise the rows keep whatever setEnablings
 * gave them. With phase minimization selected, the max-zenith and fit-error rows are enabled and
 * the in-phase-amplitude row is disabled; Beam Selection reverses all three.
 */
private void setMaxZenithEnabling(){
    boolean developmentInterface = clnCP.getDevelopmentInterfaceEnabled();
    if(developmentInterface){
        Draw.setEnabled(pnlMaxZenith, rbPhaseMinimizationAnalisys.isSelected());
        Draw.setEnabled(pnlMaxFitError, rbPhaseMinimizationAnalisys.isSelected());
        Draw.setEnabled(pnlMinInPhaseAmplitude, !rbPhaseMinimizationAnalisys.isSelected());
    }
}

}
