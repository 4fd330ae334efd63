package BRIRIRIX.Editors;
import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_EndRange;
import BRIRIRIX.Data.Program.FD_FreqSelected;
import BRIRIRIX.Data.Program.FD_StartRange;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import CyvaVo.Station;
import General.Quantities.U_km;
import General.Util;
import IxreDor.Const;
import IxreDor.Control.GainHelper;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_BaseFreq;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_FineStepMultiplexing;
import IxreDor.Data.Program.FD_FreqSetRep;
import IxreDor.Data.Program.FD_InterPulsePeriod;
import IxreDor.Data.Program.FD_InterpulsePhaseSwitching;
import IxreDor.Data.Program.FD_LinFineFreqStep;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_NumberOfFineSteps;
import IxreDor.Data.Program.FD_NumberOfIntegReps;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Editors.ProgramEditor;
import IxreDor.constants.CoarseFreqLaw;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Editor panel for a sounding program. guiInit builds the frequency stepping, range sampling,
 * pulse integration, system settings, processing and output panels, and registers the inputs with
 * fieldParams, which is bound to an OpSpec_Sounding. Widget fields used here but not declared in
 * this class come from ProgramEditor.
 */
public class PEP_Sounding extends ProgramEditor  {
    /**
     * The polarization combo takes its names from the descriptor of OpSpec_GeneralReception.
     */
    private static final FD_Polarizations FD_POLARIZATIONS = OpSpec_GeneralReception.FD_POLARIZATIONS;
    /**
     * guiInit reads this when it fills the receiver gain combo, so it has to be set before guiInit
     * runs.
     */
    private final GainHelper gh;
    /**
     * guiInit reads the gain display options from this for the gain lists and tooltips, so it has
     * to be set before guiInit runs.
     */
    private final PersistentStateOptions persistentOptions;

    /**
     * Copied once from prevLinearCoarseFreqStep when this object is initialised. guiInit seeds the
     * coarse step field from it instead of from a literal.
     */
    private int prevCoarseFreqStep = prevLinearCoarseFreqStep;

    /**
     * Each fieldParams.add below ties a widget to a field key, several keys or an integer. Widgets
     * that share a key form one group, such as the checkbox, field and label under "NRO".
     */
    private final FieldParams fieldParams = new FieldParams(new OpSpec_Sounding());

    /**
     * Computed once when the editor is built. guiInit lists these stations in cbTxStation in the
     * same order.
     */
    private Station[]  legalTxStations = ts.getLegalTxStations(txSnapshot);

    /**
     * These flags are read only in guiInit. A hidden widget is set invisible and is not registered
     * with fieldParams, so changing a flag after guiInit has no effect on this editor.
     */
    private boolean hideTwinFreqInterface = true;
    private boolean hideDSpikerInterface = false;
    private boolean hideChipCompInterface = false;

    private final Border borderSampledRanges = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(156, 156, 158)), " RANGE SAMPLING  ");
    private final Border borderFreqStepping = new TitledBorder(getEtchedBorder(), " FREQUENCY STEPPING ");
    private final Border borderPulseIntegration = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(156, 156, 158)), " PULSE INTEGRATION ");
    private final Border borderSystemSettings = new TitledBorder(getEtchedBorder(), " SYSTEM SETTINGS ");
    private final Border borderDataProcessing = new TitledBorder(getEtchedBorder(), " DATA PROCESSING ");
    private final Border borderOutputFiles = new TitledBorder(getEtchedBorder(), " OUTPUT FILES ");

    private final GridLayout gridLayoutFreqSteppingLabels = new GridLayout(0, 1);
    private final GridLayout gridLayoutFreqSteppingFields = new GridLayout(0, 1);
    private final GridLayout gridLayoutFreqSteppingUnits = new GridLayout(0, 1);
    private final GridLayout gridLayoutInfoFrequency = new GridLayout(0, 1);
    private final GridLayout gridLayoutInfoRanges = new GridLayout(0, 1);
    private final BorderLayout borderLayoutPulseIntegration = new BorderLayout(5,5);
    private final GridLayout gridLayoutPulseIntegrationLabels = new GridLayout(0, 1);
    private final GridLayout gridLayoutPulseIntegrationFields = new GridLayout(0, 1);

    private final JPanel pnlFreqStepping = new JPanel();
    private final JPanel pnlInfoTimes = new JPanel();
    private final JPanel pnlSampledRanges = new JPanel();
    private final JPanel pnlPulseIntegration = new JPanel();
    private final JPanel pnlSystemSettings = new JPanel();
    private final JPanel pnlFreqSteppingLabels = new JPanel();
    private final JPanel pnlFreqSteppingFields = new JPanel();
    private final JPanel pnlFreqSteppingUnits = new JPanel();
    private final JPanel pnlInfoFrequency = new JPanel();
    private final JPanel pnlInfoRanges = new JPanel();
    private final JPanel pnlRangeCoverageData = new JPanel();
    private final JPanel pnlPulseIntegrationLabels = new JPanel();
    private final JPanel pnlPulseIntegrationFields = new JPanel();

    private final JComboBox <CoarseFreqLaw> cbCoarseFreqLaw = new JComboBox<>();
    private final JLabel lblFreqSteppingLaw = new JLabel();
    private final JLabel lblLowerFreqLimit = new JLabel();
    private final JTextField tfLowerFreqLimit = new JTextField();
    private final JLabel lblLowerFreqLimitUnits = new JLabel();
    private final JLabel lblUpperFreqLimit = new JLabel();
    private final JTextField tfUpperFreqLimit = new JTextField();
    private final JLabel lblUpperFreqLimitUnits = new JLabel();
    private final JLabel lblCoarseFreqStep = new JLabel();
    private final JTextField tfCoarseFreqStep = new JTextField();
    private final JLabel lblCoarseFreqStepUnits = new JLabel();
    private final JLabel lblFixedFreq = new JLabel();
    private final JTextField tfFixedFreq = new JTextField();
    private final JLabel lblFixedFreqUnits = new JLabel();
    private final JLabel lblFixedFreqRep = new JLabel();
    private final JTextField tfFixedFreqRep = new JTextField();
    private final JLabel lblFixedFreqRepUnits = new JLabel();
    private final JLabel lblFineFreqStep = new JLabel();
    private final JTextField tfFineFreqStep = new JTextField();
    private final JLabel lblFineFreqStepUnits = new JLabel();
    private final JLabel lblNumberOfFineSteps = new JLabel();
    private final JComboBox <String> cbNumberOfFineSteps = new JComboBox<>();
    private final JLabel lblNumberOfFineStepsUnits = new JLabel();
    private final JLabel lblMultiplexingFineSteps = new JLabel();
    private final JComboBox <String> cbMultiplexingFineSteps = new JComboBox<>();
    private final JLabel lblMultiplexingFineStepsUnits = new JLabel();
    private final JComboBox <String> cbInterpulsePhaseSwitching = new JComboBox<>();
    private final JLabel lblWaveform = new JLabel();

    /**
     * Builds and lays out the whole editor. Three orders are kept throughout: combo lists are
     * filled before listeners are attached, a panel's GridBagLayout is set before components are
     * added with constraints, and refreshEnabledControls runs only after everything is registered.
     */
    private void guiInit() {

        Insets btnInsets = new Insets(0, 1, 0, 1);
        final String colon = ":";
// Info Telemetry 
        lblTrafficVolume.setText("DESC-to-BRIRIRIX volume ");
        lblTrafficVolumeVal.setText("80 packets = 100 kB" );
        lblTrafficFlow.setText ("DESC-to-BRIRIRIX flow ");
        lblTrafficFlowVal.setText( "25 kbit/s");
        lblOnDiskVolume.setText ("Exact on-disk volume");
        lblOnDiskVolumeVal.setText("129,250 KB");

        lblTrafficVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficFlowVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficFlow.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblOnDiskVolume.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblOnDiskVolumeVal.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblTrafficVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficFlowVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblTrafficFlow.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblOnDiskVolume.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblOnDiskVolumeVal.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        
        pnlPulseIntegrationLabels.setBorder(border1); 

        lblFreqSteppingLaw.setOpaque(true);
        lblFreqSteppingLaw.setText("Coarse Freq Law" + colon); 
        // Filled before the action listener is added, for the same reason as the other combo
        // boxes: the first item added would fire cbCoarseFreqLaw_actionPerformed.
        initCoarseFreqLawComboBox();
        cbCoarseFreqLaw.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cbCoarseFreqLaw_actionPerformed(e);
            }
        });
        // Shares the "CF_LAW" key with btnFlexListEditor below, so fieldParams groups the law
        // combo and the flex list button.
        fieldParams.add(cbCoarseFreqLaw, "CF_LAW" );
        
        btnFlexListEditor.setBorder(border2); 
        // Hidden at start even though it is registered under "CF_LAW".
        btnFlexListEditor.setVisible(false);
        btnFlexListEditor.setText ("Flex freq");
        btnFlexListEditor.setToolTipText ("Create/View/modify frequency list");
        btnFlexListEditor.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnFlexListEditor_actionPerformed(e);
            }
        });
        fieldParams.add(btnFlexListEditor, "CF_LAW"  );

        lblLowerFreqLimit.setText ("Lower Freq Limit" + colon);
        // The width is the digit count of the descriptor maximum. A maximum of 45000, for example,
        // gives 5 columns. The other numeric frequency and range fields are sized the same way.
        tfLowerFreqLimit.setColumns (String.valueOf (FD_LowerFreqLimit.desc.getMaxValue()).length());
        tfLowerFreqLimit.setHorizontalAlignment (SwingConstants.RIGHT);
        // The lower limit starts at its descriptor minimum and the upper limit at its descriptor
        // maximum, so the initial band is the widest the two descriptors allow.
        tfLowerFreqLimit.setText (String.valueOf (FD_LowerFreqLimit.desc.getMinValue()));
        tfLowerFreqLimit.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfLowerFreqLimit_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfLowerFreqLimit_focusLost(e);
            }
        });
        tfLowerFreqLimit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfLowerFreqLimit_actionPerformed(e);
            }
        });

        lblLowerFreqLimitUnits.setText( freqCoarseUnits.getNameSq() );
        fieldParams.add (tfLowerFreqLimit , "LL");

        lblUpperFreqLimit.setText("Upper Freq Limit" + colon);
        tfUpperFreqLimit.setColumns(String.valueOf(FD_UpperFreqLimit.desc.getMaxValue()).length());
        tfUpperFreqLimit.setHorizontalAlignment(SwingConstants.RIGHT);
        tfUpperFreqLimit.setText(String.valueOf(FD_UpperFreqLimit.desc.getMaxValue()));
        tfUpperFreqLimit.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfUpperFreqLimit_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfUpperFreqLimit_focusLost(e);
            }
       });
        tfUpperFreqLimit.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfUpperFreqLimit_actionPerformed(e);
            }
        });

        lblUpperFreqLimitUnits.setText(freqCoarseUnits.getNameSq());
        fieldParams.add (tfUpperFreqLimit, "UU" );

        lblCoarseFreqStep.setText("Coarse Freq Step" + colon);
        tfCoarseFreqStep.setColumns (String.valueOf (FD_CoarseFreqStep.desc.getMaxValue()).length());
        tfCoarseFreqStep.setHorizontalAlignment(SwingConstants.RIGHT);
        // Seeded from prevCoarseFreqStep, formatted through the coarse step descriptor and
        // freqFineUnits, rather than from a literal text like the neighbouring fields.
        setText (tfCoarseFreqStep, prevCoarseFreqStep, FD_CoarseFreqStep.desc, freqFineUnits);
        tfCoarseFreqStep.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfCoarseFreqStep_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfCoarseFreqStep_focusLost(e);
            }
        });
        tfCoarseFreqStep.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfCoarseFreqStep_actionPerformed(e);
            }
        });

        lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq() );
        fieldParams.add ( tfCoarseFreqStep, "CFS" );

        lblFixedFreq.setText("Base Frequency" + colon);
        tfFixedFreq.setColumns (String.valueOf (FD_BaseFreq.desc.getMaxValue()).length());
        tfFixedFreq.setHorizontalAlignment (SwingConstants.RIGHT);
        tfFixedFreq.setText("1000");
        tfFixedFreq.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfFixedFreq_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfFixedFreq_focusLost(e);
            }
        });
        tfFixedFreq.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfFixedFreq_actionPerformed(e);
            }
        });

        lblFixedFreqUnits.setText(freqCoarseUnits.getNameSq());
        fieldParams.add ( tfFixedFreq, "BASE_FREQ" );

        lblFixedFreqRep.setText("Freq Set Repeats" + colon);
        tfFixedFreqRep.setColumns (String.valueOf (FD_FreqSetRep.desc.getMaxValue()).length());
        tfFixedFreqRep.setHorizontalAlignment(SwingConstants.RIGHT);
        tfFixedFreqRep.setText("20");
        tfFixedFreqRep.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfFixedFreqRep_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfFixedFreqRep_focusLost(e);
            }
       });
        tfFixedFreqRep.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfFixedFreqRep_actionPerformed(e);
            }
        });
        fieldParams.add     (tfFixedFreqRep, "FF_REP");

        lblFineFreqStep.setText("Fine Freq Step" + colon);
        tfFineFreqStep.setColumns (String.valueOf(FD_LinFineFreqStep.desc.getMaxValue()).length()); 
        tfFineFreqStep.setHorizontalAlignment (SwingConstants.RIGHT);
        tfFineFreqStep.setText(  "50" );
        tfFineFreqStep.addFocusListener(new java.awt.event.FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                tfFineFreqStep_focusGained(e);
            }
            @Override
            public void focusLost(FocusEvent e) {
                tfFineFreqStep_focusLost(e);
            }
        });
        tfFineFreqStep.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tfFineFreqStep_actionPerformed(e);
            }
        });
        // Fine step units come from freqFineUnits, while the other frequency rows use
        // freqCoarseUnits.
        lblFineFreqStepUnits.setText( freqFineUnits.getNameSq());
        fieldParams.add (tfFineFreqStep, "FFS" );
        
        // The names go in before the listener, as with every combo box here, so filling the list
        // does not trigger cbNumberOfFineSteps_actionPerformed during construction.
        Util.initComboBox(cbNumberOfFineSteps, FD_NumberOfFineSteps.desc.getNames());
        lblNumberOfFineSteps.setText("Number of Fine Steps" + colon);
        cbNumberOfFineSteps.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cbNumberOfFineSteps_actionPerformed(e);
            }
        });
        fieldParams.add (cbNumberOfFineSteps, "NFS");
        
        Util.initComboBox(cbMultiplexingFineSteps, FD_FineStepMultiplexing.desc.getNames());
        lblMultiplexingFineSteps.setText("Fine Step Multiplexing:  " );
        cbMultiplexingFineSteps.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                calculateProgramChars();
            }
        });
        fieldParams.add (cbMultiplexingFineSteps, "MXFS");            
        
        // No action listener is attached here, so a change of phase switching does not call
        // calculateProgramChars by itself.
        Util.initComboBox(cbInterpulsePhaseSwitching, FD_InterpulsePhaseSwitching.desc.getNames());
        lblInterpulsePhaseSwitching.setText("Interpulse Phase Switching" + colon);
        fieldParams.add (cbInterpulsePhaseSwitching,  "IPS");            

        Util.initComboBox(cbIntegratedRepeats, FD_NumberOfIntegReps.desc.getNames());
        lblIntegratedRepeats.setText("Number of Integrated Repeats:");
        cbIntegratedRepeats.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                calculateProgramChars();
            }
        });
        fieldParams.add (cbIntegratedRepeats, "N_LOOKS" );

        Util.initComboBox(cbWaveform, FD_Waveform.desc.getNames());
        lblWaveform.setText("Wave Form" + colon);
        cbWaveform.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // With auto IPP on, the IPP field is rewritten for the new waveform first, so
                // calculateProgramChars reads the new value and not the one for the previous
                // waveform.
                if (ckbAutoIPPselection.isSelected()) tfInterPulsePeriod.setText(""+calcAutoIPP_rPulseUnits());
                calculateProgramChars();
            }
        });
        fieldParams.add (cbWaveform,  "W" );

        Util.initComboBox(cbAutogain, FD_AutoGainControl.desc.getNames());
        lblAutogain.setText("Auto Gain Control" + colon);
        cbAutogain.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cbAutogain_actionPerformed(e);
            }
        });
        fieldParams.add (cbAutogain, "AGC" );            

        cbConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>This gain will be applied to all data of the measurement</HTML>");
        // Twelve entries are visible before the list starts to scroll.
        cbConstantGain.setMaximumRowCount(12);
        // The names depend on operationOption and on the persistent choice between total constant
        // gain and attenuation relative to the maximum. The button tooltip below is picked from
        // the same option, so the two agree.
        Util.initComboBox(cbConstantGain,
                FD_ConstantGain.getNames(operationOption == 1,
                        persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled()));
        btnConstantGain.setText("Constant Gain" + colon);
        btnConstantGain.setBorder( new EmptyBorder( 2, 4, 2, 4 ));
        btnConstantGain.setBackground( Util.changeMin( getBackground() ));
        btnConstantGain.setMargin ( btnInsets );
        // Tooltip chosen from the same option as the combo names above.
        if(persistentOptions.getShowTrueConstantGainForSoundingProgramEnabled())
             btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>This gain will be applied to all data of the measurement<BR>" +
                     "You see total constant gain values<BR><B>Click left mouse button to see attenuation relative to<BR>" +
                     "maximum possible total constant gain</B></HTML>");
        else btnConstantGain.setToolTipText("<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and <I>antenna switch</I><BR>This gain will be applied to all data of the measurement<BR>" +
            "You see attenuation relative to maximum possible constant gain<BR><B>Click left mouse button to see total constant gain values</B></HTML>");
        btnConstantGain.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                btnConstantGain_actionPerformed(e);
            }
        });
        btnConstantGain.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseEntered(MouseEvent e) {
                // Hovering re-enables the button if it was disabled, so the left-click switch
                // described in the tooltip stays reachable.
                if (!btnConstantGain.isEnabled()) {btnConstantGain.setEnabled(true);} btnConstantGain.setForeground(Color.BLUE);
			}
            @Override
			public void mouseExited(MouseEvent e) {
                btnConstantGain.setForeground(Color.BLACK);
			}
		});
        fieldParams.add(cbConstantGain,  "CA");


        cbRxGain.setToolTipText("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I></HTML>");
        // The receiver gain list follows the persistent choice between true gain values and
        // attenuation relative to the maximum receiver gain.
        Util.initComboBox (cbRxGain, gh.getRxGainComboboxNames(persistentOptions.getShowTrueRxGainForSoundingProgramEnabled()));
        // Courier is monospaced, so every character of every gain entry has the same width. Style
        // 1 is Font.BOLD.
        cbRxGain.setFont(new java.awt.Font("Courier", 1, 12));
        cbRxGain.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                cbRxGain_actionPerformed(e);
			}
		});
        btnRxGain.setText ("Rx Gain" + colon);
        btnRxGain.setBorder( new EmptyBorder( 2, 4, 2, 4 ));
        btnRxGain.setBackground( Util.changeMin( getBackground() ));
        btnRxGain.setMargin ( btnInsets );
        // Chosen from the same option as the cbRxGain names. Both texts pass through setNPRG
        // because they carry the $(NPRG) token.
        if(persistentOptions.getShowTrueRxGainForSoundingProgramEnabled())
            btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>" +
                    "You see true receiver gain values,<BR>which include non-programmable " +
                    "part of receiver amplifier, <b>$(NPRG)</b> dB<BR><BR><B>Click left mouse button " +
                    "to see attenuations relative to<BR>maximum possible receiver gain</B></HTML>"));
        else btnRxGain.setToolTipText(setNPRG("<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I><BR><BR>" +
                "You see attenuations relative to maximum possible receiver gain<BR><BR><B>Click left mouse button " +
                "to see true receiver gain values,<BR>which include non-programmable part of receiver amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
        btnRxGain.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(ActionEvent e) {
                btnRxGain_actionPerformed(e);
			}
		});
        btnRxGain.addMouseListener(new MouseAdapter() {
            @Override
			public void mouseEntered(MouseEvent e) {
                // Same as for the constant gain button: hovering re-enables it so the display
                // switch can still be clicked.
                if (!btnRxGain.isEnabled()) { btnRxGain.setEnabled(true); }
                btnRxGain.setForeground(Color.BLUE);
			}
            @Override
			public void mouseExited(MouseEvent e) {
                btnRxGain.setForeground(Color.BLACK);
			}
		});
        // The toggle button and the combo share "RX_A". For constant gain only the combo is
        // registered.
        fieldParams.add(btnRxGain, "RX_A");
        fieldParams.add(cbRxGain, "RX_A");

        String tooltip = "List all data processing steps (both in DESC and BRIRIRIX)";
        btnViewProcessChain.setToolTipText(tooltip);
        btnViewProcessChain.setText("View Process Chain");
        btnViewProcessChain.setMargin(btnInsets);
        btnViewProcessChain.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnViewProcessChain_actionPerformed(e);
                }
         });
        btnViewProcessChain.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) {
                // Hovering re-enables the button, so the process chain can be viewed even after
                // the button was disabled.
                if (!btnViewProcessChain.isEnabled()) {btnViewProcessChain.setEnabled(true); }
            }
        });
        fieldParams.add(btnViewProcessChain, 1000000);     

        Util.initComboBox(cbPolarizations, FD_POLARIZATIONS.getNames());
        lblPolarizations.setText("Polarizations"+colon);
        lblAntenna.setText("Antennas enabled:");
        cbPolarizations.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // While internalCbPolarizations is set, selection changes skip
                // calculateProgramChars.
                if (!internalCbPolarizations)
                    calculateProgramChars();
            }
        });
        fieldParams.add ( cbPolarizations , "POLS" );        

// Info Queries
        lblLabelPulsesPerFrequency.setText("Pulses/freq : CIT : total  " ); 
        lblDataPulsesPerFrequency.setText("128");
        lblLabelPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblDataPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblLabelTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblDataTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblLabelRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblDataRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblLabelCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblDataCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);        
        lblLabelPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblDataPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblLabelTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblDataTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblLabelRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblDataRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblLabelCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblDataCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);        
        
        lblLabelTotalFrequencies.setText ("Total frequencies");         
        lblDataTotalFrequencies.setText("150");
        lblLabelRunningTime.setText ("Running Time");         
        lblDataRunningTime.setText("2m 20s");
        lblLabelCITTime.setText ("CIT time");         
        lblDataCITTime.setText("10m 20s 10ms");
        
// Frequency Stepping
        pnlFreqStepping.setBorder(borderFreqStepping);
        // Set well before the constrained adds further down, because constraints are only recorded
        // by the layout installed at add time.
        pnlFreqStepping.setLayout(gridBagLayout2);
        pnlFreqSteppingLabels.setLayout(gridLayoutFreqSteppingLabels);
        pnlFreqSteppingFields.setLayout(gridLayoutFreqSteppingFields);
        pnlFreqSteppingUnits.setLayout(gridLayoutFreqSteppingUnits);
        // One column, with rows added as needed.
        gridLayout1.setColumns(1);
        gridLayout1.setRows(0);

// Processing
        pnlProcessing.setLayout(gridBagLayout3);
        pnlOutputFiles.setLayout(gridBagLayout7);

        ckbRFIM.setText("RFIM");
        ckbRFIM.setToolTipText("Check to apply Radio Frequency Interference Mitigation");
        ckbRFIM.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbRFIM_actionPerformed(e);
            }
        });
        fieldParams.add(ckbRFIM, 1);
        
        ckbApplyRFIMinDESC.setText("in FPGA");
        ckbApplyRFIMinDESC.setToolTipText("If available, perform RFIM in Preprocessor FPGA (hardware implementation)");
        ckbApplyRFIMinDESC.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbApplyRFIMinDESC_actionPerformed(e);
            }
        });
        fieldParams.add(ckbApplyRFIMinDESC, 0);

        // Starts hidden and is not registered with fieldParams. It is placed in the same grid cell
        // as ckbApplyRFIMinDESC.
        ckbReapplyRFIM.setVisible(false);
        ckbReapplyRFIM.setText("ReApply");
        ckbReapplyRFIM.setToolTipText("Reapply RFIM ");
        ckbReapplyRFIM.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbReapplyRFIM_actionPerformed(e);
            }
        });        

        ckbCEQ.setText("CCEQ");
        ckbCEQ.setToolTipText("Check to apply Cross-Channel EQualizing");
        ckbCEQ.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbCEQ_actionPerformed(e);
            }
        });        
        fieldParams.add(ckbCEQ, 7);            

        ckbDeSpiker.setText("D-Spike");
        ckbDeSpiker.setToolTipText("Check to apply D-Spike");
        ckbDeSpiker.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbDeSpiker_actionPerformed(e);
            }
        });        
        // When hidden, the checkbox is also kept out of fieldParams, so fieldParams holds no
        // reference to it.
        if (hideDSpikerInterface)
            ckbDeSpiker.setVisible(false); 
        else fieldParams.add(ckbDeSpiker, 10);                        
        
        ckbChipComp.setText("ChipComp");
        ckbChipComp.setToolTipText("Check to apply Chip Compression");
        ckbChipComp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbChipComp_actionPerformed(e);
            }
        });        
        // Same rule as D-Spike: when hidden, it is not registered.
        if (hideChipCompInterface)
            ckbChipComp.setVisible(false); 
        else fieldParams.add(ckbChipComp, 11);                        
        
        ckbIonoReduction.setText("Clear data below MPA");
        ckbIonoReduction.setToolTipText("<HTML>Data with amplitude \u2264 MPA will be lost,<BR>which is not much of concern in most cases<BR>Compression coefficient is 2-3 times better, and so,<BR>it takes 2-3 times less space in DIDB</HTML>");
        ckbIonoReduction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbIonoReduction_actionPerformed();
            }
        });        
        fieldParams.add(ckbIonoReduction, "IONO_REDUC");            

        lblPGH2ionogram.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        lblPGH2ionogram.setText("2-frequency PGH (5 kHz)");
        lblPGH2ionogram.setToolTipText(
                 "<HTML>" + 
                "The following condition declare Precision Group Height mode:" +
                 "<BR><UL>" + 
                "<LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>N</B>umber of <B>F</B>ine <B>S</B>teps " +
                "(<B>NFS</B>) is <FONT SIZE=\"5\" COLOR=\"RED\"><B>2</B></FONT></FONT>, and" +
                "</LI><LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>F</B>ine <B>F</B>requency " + 
                 "<B>S</B>tep (<B>FFS</B>) is <FONT SIZE=\"5\" COLOR=\"RED\"><B>5</B></FONT> kHz</FONT>, and" +
                "</LI><LI><FONT FACE=\"New Courier\" SIZE=\"4\"><B>C</B>oarse " +
                "<B>F</B>requency <B>S</B>tep (<B>CFS</B>) is greater than " +
                 "<FONT SIZE=\"5\" COLOR=\"RED\"><B>10</B></FONT> kHz</FONT>" +
                 "</LI></UL>"+
                "</HTML>"
                );
        lblPGH2ionogram.setOpaque(true);
        lblPGH2ionogram.setBackground(Const.ATTENTION_OP_BGCOLOR);
        lblPGH2ionogram.setForeground(Const.ATTENTION_OP_FGCOLOR);
        // Hidden at start. The tooltip gives the condition it marks: two fine steps, a 5 kHz fine
        // step, and a coarse step above 10 kHz.
        lblPGH2ionogram.setVisible(false);

        lblFinalProcStep.setText("Final Processing Step:");        

        rbStandardSounding.setVisible(true);
        rbStandardSounding.setSelected(true);
        rbStandardSounding.setText("Standard");
        rbStandardSounding.setToolTipText("Standard sounding, neither Oblique nor DPS-4 compatible");
        rbStandardSounding.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { rbStandardSounding_actionPerformed(e); }
        });
        fieldParams.add(rbStandardSounding, 0);

        rbSynced2Tx.setVisible(true);
        rbSynced2Tx.setText("Oblique");
        rbSynced2Tx.setToolTipText("Receiving transmitted signals from other station");
        rbSynced2Tx.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { rbOblique_actionPerformed(e); }
        });
        fieldParams.add(rbSynced2Tx, 0);

        rbBeacon.setVisible(true);
        rbBeacon.setText("HF Beacon");
        rbBeacon.setToolTipText("Listening to HF Beacon");
        rbBeacon.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { rbBeacon_actionPerformed(e); }
        });
        fieldParams.add(rbBeacon, 0);

        pnlSoundingMode.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pnlSoundingMode.setBackground(new Color(180, 180, 180));
        pnlSoundingMode.add(rbStandardSounding);
        pnlSoundingMode.add(rbSynced2Tx);
        pnlSoundingMode.add(rbBeacon);

        // The group makes the three sounding modes mutually exclusive. Standard is selected at
        // start, and setSelected fires no action event.
        bgrpSoundingMode.add(rbStandardSounding);
        bgrpSoundingMode.add(rbSynced2Tx);
        bgrpSoundingMode.add(rbBeacon);

        // The list is filled before the listener is attached. Adding the first item to an empty
        // JComboBox selects it and fires an action event, which would otherwise run
        // cbTxStation_actionPerformed on a half-built panel.
        cbTxStation.removeAllItems();
        // Items are added in array order, so combo index i names legalTxStations[i]. An empty
        // array leaves the combo with no items and no selection.
        for(int i = 0; i < legalTxStations.length; i++)
            cbTxStation.addItem( legalTxStations[i].getUrsi() );
        cbTxStation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { cbTxStation_actionPerformed(e); }
        });
        fieldParams.add(cbTxStation, 0);

        // Black disabled text keeps the distance readable if the field is disabled.
        tfDistance_km.setDisabledTextColor(Color.black);

        tfDistance_km.setHorizontalAlignment(SwingConstants.RIGHT);
        tfDistance_km.setText("0");
        // Four columns, enough for a distance of up to four digits in km.
        tfDistance_km.setColumns(4);
        tfDistance_km.addFocusListener(new java.awt.event.FocusListener() {
            public void focusGained(FocusEvent e) {
                tfDistance_focusGained(e);
            }
            public void focusLost(FocusEvent e) {
                tfDistance_focusLost(e);
            }
        });
        tfDistance_km.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfDistance_actionPerformed(e);
            }
        });  
        fieldParams.add (tfDistance_km, 0);

        ckbAutoDistanceCalc.setText("auto");
        ckbAutoDistanceCalc.setToolTipText("<html>Check if you want distance to be calculated for you automatically<br>" +
            "as soon as one of stations changed<html>");
        ckbAutoDistanceCalc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbAutoDistanceCalc_actionPerformed(e);
            }
        }); 
        fieldParams.add (ckbAutoDistanceCalc, 0);


        // Black disabled text keeps the delay readable if the field is disabled.
        tfProgramStartDelay_5ms.setDisabledTextColor(Color.black);

        tfProgramStartDelay_5ms.setHorizontalAlignment(SwingConstants.RIGHT);
        tfProgramStartDelay_5ms.setText("0");
        tfProgramStartDelay_5ms.setColumns(1);
        fieldParams.add (tfProgramStartDelay_5ms, 0);
                
        ckbAutoProgramStartDelayCalc.setText("auto");
        ckbAutoProgramStartDelayCalc.setToolTipText("<html>Check if you want <i>Program Start Delay" +
                "</i> to be calculated for you automatically<br>" +
            "as soon as distance between stations changed</html>");
        ckbAutoProgramStartDelayCalc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbAutoProgramStartDelayCalc_actionPerformed(e);
            }
        }); 
        fieldParams.add (ckbAutoProgramStartDelayCalc, 0);

        // In GridLayout a non-zero row count overrides the column count. The six label/value
        // components of the timing and telemetry panels therefore come out as three rows of two.
        gridLayout5.setColumns(2);
        gridLayout5.setRows(3);
        gridLayout6.setColumns(2);
        gridLayout6.setRows(3);
        pnlIonogramOptions.setBorder(border4);
        pnlIonogramOptions.setLayout(borderLayout1);
        
        // The tooltip variable is reused. This text must be handed to tfReduceRangesNumber before
        // the variable is overwritten with the Doppler text further down.
        tooltip = "<html><b>Ranges Reduction</b><br>Number of ranges to output around strongest echo<br>" +
            "<b>0</b> means <i>do not search strongest echo, output all ranges</i></html>";

        ckbReduceRanges_Select.setText("Select");
        ckbReduceRanges_Select.setToolTipText("Uncheck if you want to output all ranges");
        ckbReduceRanges_Select.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbReduceRanges_Select_actionPerformed(e);  }
        }); 
        fieldParams.add (ckbReduceRanges_Select, "NRO");

        tfReduceRangesNumber.setToolTipText(tooltip);
        tfReduceRangesNumber.setText("17");
        tfReduceRangesNumber.setColumns(3);
        tfReduceRangesNumber.setHorizontalAlignment(JTextField.RIGHT);
        tfReduceRangesNumber.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) { tfReduceRangesNumber_focusGained(e); }
            public void focusLost(FocusEvent e) { tfReduceRangesNumber_focusLost(e); }
        }); 
        tfReduceRangesNumber.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfReduceRangesNumber_actionPerformed(e); }
        }); 
        fieldParams.add (tfReduceRangesNumber, "NRO");
        
        lblReduceRangesNumber.setText(" best ranges ");
        fieldParams.add(lblReduceRangesNumber, "NRO");
        lblReduceRangesFrom.setText("from ");
        lblReduceRangesFrom.setToolTipText("<html><b>Ranges Reduction</b><br><i>Search Window</i> for strongest echo</html>");
        fieldParams.add(lblReduceRangesFrom, "BOT_RANGE");
        tfReduceRangesFrom.setToolTipText("<html><b>Ranges Reduction</b><br>Bottom value of <i>Search Window</i></html>");
        tfReduceRangesFrom.setText("110");
        tfReduceRangesFrom.setColumns(4);
        tfReduceRangesFrom.setHorizontalAlignment(JTextField.RIGHT);
        tfReduceRangesFrom.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) { tfReduceRangesFrom_focusGained(e); }
            public void focusLost(FocusEvent e) { tfReduceRangesFrom_focusLost(e); }
        }); 
        tfReduceRangesFrom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfReduceRangesFrom_actionPerformed(e); }
        });
        fieldParams.add(tfReduceRangesFrom, "BOT_RANGE");
        lblReduceRangesTo.setText(" to ");
        fieldParams.add(lblReduceRangesTo, "TOP_RANGE");
        tfReduceRangesTo.setText("250");
        tfReduceRangesTo.setToolTipText("<html><b>Ranges Reduction</b><br>Top value of <i>Search Window</i></html>");
        tfReduceRangesTo.setColumns(4);
        tfReduceRangesTo.setHorizontalAlignment(JTextField.RIGHT);
        tfReduceRangesTo.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) { tfReduceRangesTo_focusGained(e); }
            public void focusLost(FocusEvent e) { tfReduceRangesTo_focusLost(e); }
        }); 
        tfReduceRangesTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfReduceRangesTo_actionPerformed(e); }
        });        
        fieldParams.add(tfReduceRangesTo, "TOP_RANGE");
        // The search window unit is fixed to km.
        lblReduceRangesUnits.setText ( U_km.get().getNameSq() );
        fieldParams.add(lblReduceRangesUnits, "TOP_RANGE");

        // From here on tooltip holds the Doppler text, used by tfDopplerLinesToOutput_Hz.
        tooltip = "<html><b>Doppler Lines Reduction</b><br>Select for output only \u00b1Hz around " +
            "zero Doppler Line<br><b>0</b> means select for output all Doppler lines</html>";

        ckbDopplerLinesToOutput_Select.setText("Select  \u00b1");
        ckbDopplerLinesToOutput_Select.setToolTipText("Uncheck if you want to output all doppler lines");
        ckbDopplerLinesToOutput_Select.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbDopplerLinesToOutput_Select_actionPerformed(e);  }
        }); 
        fieldParams.add (ckbDopplerLinesToOutput_Select, "DRO");

        tfDopplerLinesToOutput_Hz.setToolTipText(tooltip);
        tfDopplerLinesToOutput_Hz.setText("5");
        tfDopplerLinesToOutput_Hz.setColumns(4);
        tfDopplerLinesToOutput_Hz.setHorizontalAlignment(JTextField.RIGHT);
        tfDopplerLinesToOutput_Hz.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(FocusEvent e) { tfDopplerLinesToOutput_focusGained(e); }
            public void focusLost(FocusEvent e) { tfDopplerLinesToOutput_focusLost(e); }
        }); 
        tfDopplerLinesToOutput_Hz.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { tfDopplerLinesToOutput_actionPerformed(e); }
        }); 
        fieldParams.add (tfDopplerLinesToOutput_Hz, "DRO");
        lblDopplerLinesToOutput_2.setText(" Hz out of ");
        lblDopplerLinesToOutput_3.setText ( "\u00b125Hz" );
        lblDopplerLinesToOutput_4.setText(" around zero Doppler");
        fieldParams.add (lblDopplerLinesToOutput_2, "DRO");
        fieldParams.add (lblDopplerLinesToOutput_3, "DRO");
        fieldParams.add (lblDopplerLinesToOutput_4, "DRO");
        
        ckbFreqOverride.setText("from latest ionogram");
        fieldParams.add( ckbFreqOverride, "AUTO_DRIFT");

        pnlDriftOptions.setBorder ( border6 );    
        pnlDriftOptions.setLayout ( gridBagLayout6 );
        // Starts hidden. In the processing panel it shares column 2 from row 1 with
        // pnlIonogramOptions, so the ionogram options show first.
        pnlDriftOptions.setVisible ( false );
        
        // The problem label and button start hidden. When shown, they sit in the same cells as
        // lblTxStation and cbTxStation.
        lblTxStationProblem.setVisible(false);
        lblTxStationProblem.setText("UDD-file problem");
        lblTxStationProblem.setOpaque (true);
        lblTxStationProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
        lblTxStationProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        
        btnTxStationProblem.setVisible(false);
        btnTxStationProblem.setToolTipText("Push to substitute with UNKNOWN station");
        btnTxStationProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
        btnTxStationProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        btnTxStationProblem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { btnTxStationProblem_actionPerformed(e); }
        });
        fieldParams.add(btnTxStationProblem, 0);

        cbTxStationModel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { cbTxStationModel_actionPerformed(e); }
        });
        fieldParams.add(cbTxStationModel, 0);

        btnTxStationModelProblem.setVisible(false);
        btnTxStationModelProblem.setToolTipText("Push to set consistent model");
        btnTxStationModelProblem.setBackground(Const.HAZARDOUS_OP_BGCOLOR);
        btnTxStationModelProblem.setForeground(Const.HAZARDOUS_OP_FGCOLOR);
        btnTxStationModelProblem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { btnTxStationModelProblem_actionPerformed(e); }
        });
        fieldParams.add(btnTxStationModelProblem, 0);
        
        // Left alignment with no gaps lets the row read as one phrase. With the defaults it shows
        // "Select 17 best ranges from 110 to 250" followed by the km unit name.
        LayoutManager pnlRangesReduceLayout = new FlowLayout (FlowLayout.LEFT, 0, 0);
        JPanel pnlRangesReduce = new JPanel(pnlRangesReduceLayout );
        pnlRangesReduce.add(ckbReduceRanges_Select);
        pnlRangesReduce.add(tfReduceRangesNumber);
        pnlRangesReduce.add(lblReduceRangesNumber);
        pnlRangesReduce.add(lblReduceRangesFrom);
        pnlRangesReduce.add(tfReduceRangesFrom);
        pnlRangesReduce.add(lblReduceRangesTo);
        pnlRangesReduce.add(tfReduceRangesTo);
        pnlRangesReduce.add(lblReduceRangesUnits);
        pnlRangesReduce.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        
        // With the defaults this row reads "Select ±5 Hz out of ±25Hz around zero Doppler".
        LayoutManager pnlDopplerLinesReduceLayout = new FlowLayout (FlowLayout.LEFT, 0, 0);
        JPanel pnlDopplerLinesReduce = new JPanel(pnlDopplerLinesReduceLayout );
        pnlDopplerLinesReduce.add(ckbDopplerLinesToOutput_Select);
        pnlDopplerLinesReduce.add(tfDopplerLinesToOutput_Hz);
        pnlDopplerLinesReduce.add(lblDopplerLinesToOutput_2);
        pnlDopplerLinesReduce.add(lblDopplerLinesToOutput_3);
        pnlDopplerLinesReduce.add(lblDopplerLinesToOutput_4);
        pnlDopplerLinesReduce.setVisible(true);

        pnlDriftOptions.add(pnlRangesReduce, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));        
        pnlDriftOptions.add(pnlDopplerLinesReduce, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));        
        initDataProduct();
        cbDataProduct.setToolTipText("Choose Data Product");
        cbDataProduct.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbDataProduct_actionPerformed(e);
            }
        });    
        fieldParams.add (cbDataProduct, 1000000);
        fieldParams.add (lblFinalProcStep, 1000000);

        ckbSaveProductFile.setText("Save product data");
        ckbSaveProductFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbSaveProductFile_actionPerformed(e);                                                       
            }
        });
        fieldParams.add(ckbSaveProductFile,"DONT_SAVE_PRODUCT");
        
        Util.initComboBox(cbTwinFreqsSelected, FD_FreqSelected.NAMES);
        cbTwinFreqsSelected.setToolTipText("Choose frequencies: main, main+15kHz, main-15KHz or all three");
        cbTwinFreqsSelected.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbTwinFreqsSelected_actionPerformed(e);                                                       
            }
        });
        // hideTwinFreqInterface starts true, so by default this combo is hidden and not registered
        // under "SEL_FREQS".
        if (hideTwinFreqInterface)
            cbTwinFreqsSelected.setVisible(false); 
        else
            fieldParams.add (cbTwinFreqsSelected, "SEL_FREQS");                
        
        ckbSaveRawData.setText("<html>Save raw data (<b>.raw</b> or <b>.tdd</b>)</html>");
        ckbSaveRawData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbSaveRawData_actionPerformed(e);                                                             
            }
        });
        fieldParams.add(ckbSaveRawData, "SAVE_RAW_DATA");
        
        cbFileFormat.setToolTipText("Choose Product File Format for chosen Data Process");
        cbFileFormat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbFileFormat_actionPerformed(e);                                                               
            }
        });
        fieldParams.add(cbFileFormat, "FILE_FORMAT");
        
        cbBinFormat.setToolTipText("Choose Databin Format for chosen Data Process and Product File Format");
        cbBinFormat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbBinFormat_actionPerformed(e);                                                               
            }
        });
        fieldParams.add(cbBinFormat, "BIN_FORMAT");
        
        pnlInfoTelemetry.setLayout (gridLayout6);

        ckbRadioSilence.setText ("Radio Silent");
        ckbRadioSilence.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbRadioSilence_actionPerformed(e);  }
        });
        fieldParams.add (ckbRadioSilence, "TM");

// Sampled Ranges
        pnlSampledRanges.setBorder(borderSampledRanges);
        // Set before the GridBagConstraints adds further down, for the same reason.
        pnlSampledRanges.setLayout(gridBagLayout5);
// Pulse Integration
        pnlPulseIntegrationLabels.setLayout(gridLayoutPulseIntegrationLabels);
        pnlPulseIntegrationFields.setLayout(gridLayoutPulseIntegrationFields);
        pnlPulseIntegrationLabels.add(lblIntegratedRepeats);
        pnlPulseIntegrationLabels.add(lblInterpulsePhaseSwitching);
        pnlPulseIntegrationFields.add(cbIntegratedRepeats);
        pnlPulseIntegrationFields.add(cbInterpulsePhaseSwitching);
        pnlPulseIntegration.setBorder(borderPulseIntegration);
        pnlPulseIntegration.setLayout(borderLayoutPulseIntegration);
        pnlPulseIntegration.add(pnlPulseIntegrationFields, BorderLayout.CENTER);
        pnlPulseIntegration.add(pnlPulseIntegrationLabels, BorderLayout.WEST);
        pnlInfoFrequency.setLayout(gridLayoutInfoFrequency);
        pnlInfoFrequency.setBorder(new EmptyBorder(0, 4, 4, 0));
        pnlInfoFrequency.add(lblLabelTotalFrequencies);
        pnlInfoFrequency.add(lblDataTotalFrequencies);
        // With zero rows, GridLayout takes its shape from the column count, so two columns place
        // each label beside its value.
        gridLayoutInfoFrequency.setColumns(2);

        pnlInfoRanges.setLayout(gridLayoutInfoRanges);
        pnlInfoRanges.setBorder(new EmptyBorder(0,4,4,0));
        pnlInfoRanges.add(lblRangeCoverage);
        pnlInfoRanges.add(pnlRangeCoverageData);

        pnlRangeCoverageData.add(lblRangeCoverageData, null);
        pnlRangeCoverageData.add(lblRangeOutOf, null);
        pnlRangeCoverageData.add(lblRadarRangeData, null);
        // Two columns put the coverage label beside its data panel.
        gridLayoutInfoRanges.setColumns(2);
        
        pnlInfoTimes.setBorder(new EmptyBorder(0,6,6,0));
        pnlInfoTimes.add(lblLabelPulsesPerFrequency);
        pnlInfoTimes.add(lblDataPulsesPerFrequency);
        pnlInfoTimes.add(lblLabelCITTime);
        pnlInfoTimes.add(lblDataCITTime);
        pnlInfoTimes.add(lblLabelRunningTime);
        pnlInfoTimes.add(lblDataRunningTime);
        pnlInfoTimes.setLayout(gridLayout5 );                

        pnlInfoTelemetry.add(lblTrafficVolume);
        pnlInfoTelemetry.add(lblTrafficVolumeVal);
        pnlInfoTelemetry.add(lblTrafficFlow);
        pnlInfoTelemetry.add(lblTrafficFlowVal);
        pnlInfoTelemetry.add(lblOnDiskVolume);
        pnlInfoTelemetry.add(lblOnDiskVolumeVal);

        pnlProcessing.setBorder(borderDataProcessing);  
        pnlOutputFiles.setBorder(borderOutputFiles);
        pnlSystemSettings.setBorder(borderSystemSettings);  
        // Installed before the constrained adds below, since constraints are only kept by the
        // layout present at add time.
        pnlSystemSettings.setLayout(gridBagLayout4);
        // Frequency stepping grid: column 0 labels, column 1 inputs, column 2 units. Rows 0-9
        // follow the field order below.
        pnlFreqStepping.add(lblFreqSteppingLaw, new GridBagConstraints(0, 0, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblLowerFreqLimit, new GridBagConstraints(0, 1, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblUpperFreqLimit, new GridBagConstraints(0, 2, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblCoarseFreqStep, new GridBagConstraints(0, 3, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFixedFreq, new GridBagConstraints(0, 4, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        // Row 5 is skipped here. lblFreqOverride and ckbFreqOverride fill it further down.
        pnlFreqStepping.add(lblFixedFreqRep, new GridBagConstraints(0, 6, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblNumberOfFineSteps, new GridBagConstraints(0, 7, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFineFreqStep, new GridBagConstraints(0, 8, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblMultiplexingFineSteps, new GridBagConstraints(0, 9, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        
        pnlFreqStepping.add(cbCoarseFreqLaw, new GridBagConstraints(1, 0, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfLowerFreqLimit, new GridBagConstraints(1, 1, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfUpperFreqLimit, new GridBagConstraints(1, 2, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfCoarseFreqStep, new GridBagConstraints(1, 3, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfFixedFreq, new GridBagConstraints(1, 4, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfFixedFreqRep, new GridBagConstraints(1, 6, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(cbNumberOfFineSteps, new GridBagConstraints(1, 7, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(tfFineFreqStep, new GridBagConstraints(1, 8, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(cbMultiplexingFineSteps, new GridBagConstraints(1, 9, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

        // The flex list button takes the units slot of the law row.
        pnlFreqStepping.add(btnFlexListEditor, new GridBagConstraints(2, 0, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblLowerFreqLimitUnits, new GridBagConstraints(2, 1, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblUpperFreqLimitUnits, new GridBagConstraints(2, 2, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblCoarseFreqStepUnits, new GridBagConstraints(2, 3, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFixedFreqUnits, new GridBagConstraints(2, 4, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFixedFreqRepUnits, new GridBagConstraints(2, 6, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblNumberOfFineStepsUnits, new GridBagConstraints(2, 7, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblFineFreqStepUnits, new GridBagConstraints(2, 8, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
        pnlFreqStepping.add(lblMultiplexingFineStepsUnits, new GridBagConstraints(2, 9, 1, 1, 0.4, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

        lblStartRange.setText ("Start Range" + colon);
        // Range rows take their unit names from distUnits.
        lblStartRangeUnits.setText ( distUnits.getNameSq() );
        tfStartRange.setText("12");
        tfStartRange.setColumns (String.valueOf (FD_StartRange.desc.getMaxValue()).length());
        tfStartRange.setHorizontalAlignment (SwingConstants.CENTER);
        tfStartRange.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(FocusEvent evt) { tfStartRange_focusGained(evt);  }
                public void focusLost(FocusEvent evt) { tfStartRange_focusLost(evt); }
            });
        tfStartRange.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { tfStartRange_actionPerformed(e); }
            });
        fieldParams.add(tfStartRange, "START_RANGE");

        cbStartRangeSimple.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { cbStartRangeSimple_actionPerformed(e); }
        });
        // Registered under the start range, end range and IPP keys, so it joins all three groups.
        fieldParams.add(cbStartRangeSimple, new String[] {"START_RANGE", "END_RANGE", "IPP"} );

// Number of Samples Options
        cbNumberOfSamplesSimple.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { cbNumberOfSamplesSimple_actionPerformed(e); }
        });

        lblEndRange.setText ("End Range" + colon);
        lblEndRangeUnits.setText( distUnits.getNameSq() );
        tfEndRange.setColumns (String.valueOf (FD_EndRange.desc.getMaxValue()).length());
        tfEndRange.setHorizontalAlignment (SwingConstants.CENTER); 
        tfEndRange.setText( "48" );
        tfEndRange.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(FocusEvent evt) { tfEndRange_focusGained(evt); }
                public void focusLost(FocusEvent evt) {  tfEndRange_focusLost(evt); }
            });
        tfEndRange.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { tfEndRange_actionPerformed(e);  }
            });
        fieldParams.add(tfEndRange, "END_RANGE");

        lblRangeStep.setText ("Range Step" + colon);
        lblRangeStepUnits.setText( distUnits.getNameSq() );
        tfRangeStep.setText ("1");
        tfRangeStep.setHorizontalAlignment(SwingConstants.CENTER);
        tfRangeStep.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(FocusEvent e) { tfRangeStep_focusGained(e); }
                public void focusLost(FocusEvent e) { tfRangeStep_focusLost(e); }
            });
        tfRangeStep.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { tfRangeStep_actionPerformed(e);  }
            });
        fieldParams.add(tfRangeStep, "RANGE_STEP");
        
 // Inter-Pulse Period Options
        ckbAutoIPPselection.setSelected(true);
        ckbAutoIPPselection.setText("auto");
        ckbAutoIPPselection.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) { ckbAutoIPPselection_actionPerformed(e);  }
         });
        fieldParams.add(ckbAutoIPPselection, "IPP");

        lblInterPulsePeriod.setText("Inter-Pulse Period:");
        // Units text comes from the IPP descriptor's external units.
        lblInterPulsePeriodUnits.setText(FD_InterPulsePeriod.desc.getExtUnits().getNameSq());
        // Both read the auto checkbox after it was selected above. With auto on, the IPP field
        // starts read-only and its units label disabled.
        lblInterPulsePeriodUnits.setEnabled(!ckbAutoIPPselection.isSelected());
        tfInterPulsePeriod.setText ("1");
        tfInterPulsePeriod.setHorizontalAlignment (SwingConstants.CENTER);
        tfInterPulsePeriod.setEditable(!ckbAutoIPPselection.isSelected());
        tfInterPulsePeriod.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(FocusEvent evt) { tfInterPulsePeriod_focusGained(evt);  }
                public void focusLost(FocusEvent evt) { tfInterPulsePeriod_focusLost(evt);  }
            });
        tfInterPulsePeriod.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) { tfInterPulsePeriod_actionPerformed(e);  }
            });
        fieldParams.add(tfInterPulsePeriod, "IPP");

// Range Info
        lblRadarRangeData.setText("unknown");
        lblRangeCoverage.setText("Range coverage");
        lblRangeCoverageData.setText("unknown");
        lblRangeCoverage.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRadarRangeData.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRangeCoverageData.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRangeOutOf.setFont(BRIRIRIX_Constants.INFO_FONT);
        lblRangeCoverage.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblRangeCoverageData.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblRangeOutOf.setForeground(BRIRIRIX_Constants.INFO_COLOR);
        lblRadarRangeData.setForeground(BRIRIRIX_Constants.INFO_COLOR);

        lblTxStationModel.setOpaque(true);

// Adding components to pnlSampledRanges
        pnlSampledRanges.add(lblStartRangeSimple, new GridBagConstraints(0, 1, 2, 1, 0.2, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        // Rows in this panel start at 1, and row 3 holds the inter-pulse period controls.
        pnlSampledRanges.add(lblNumberOfSamplesSimple, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        pnlSampledRanges.add(cbStartRangeSimple, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSampledRanges.add(cbNumberOfSamplesSimple, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pnlSampledRanges.add(lblStartRangeSimpleUnits, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSampledRanges.add(lblNumberOfSamplesUnits, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, 
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        pnlSampledRanges.add(lblInterPulsePeriod, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSampledRanges.add(ckbAutoIPPselection, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSampledRanges.add(tfInterPulsePeriod, new GridBagConstraints(2, 3, 1, 1, 0.1, 0.0,
                GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSampledRanges.add(lblInterPulsePeriodUnits, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,  GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

        pnlOutputFiles.add(ckbSaveProductFile, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOutputFiles.add(ckbSaveRawData, new GridBagConstraints(1, 0, 1, 1, 0.7, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlOutputFiles.add(cbFileFormat, new GridBagConstraints(0, 1, 1, 1, 0.3, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlOutputFiles.add(cbBinFormat, new GridBagConstraints(1, 1, 1, 1, 0.7, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        pnlSystemSettings.add(btnConstantGain, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        // Width 5 spans columns 1-5, the same span as the six-column station and start delay rows
        // below.
        pnlSystemSettings.add(cbConstantGain, new GridBagConstraints(1, 0, 5, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
        pnlSystemSettings.add(lblAutogain, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbAutogain, new GridBagConstraints(1, 1, 5, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
        pnlSystemSettings.add(btnRxGain, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbRxGain, new GridBagConstraints(1, 2, 5, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));
        pnlSystemSettings.add(lblWaveform, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbWaveform, new GridBagConstraints(1, 3, 5, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 0, 1, 10), 0, 0));

        pnlSystemSettings.add(lblPolarizations, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbPolarizations, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 0, 1, 0), 0, 0));
        pnlSystemSettings.add(lblAntenna, new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(pnlAntennaSelector, new GridBagConstraints(4, 4, 2, 1, 0.0, 0.0,
              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 5), 0, 0));

        pnlSystemSettings.add(ckbRadioSilence, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(pnlSoundingMode, new GridBagConstraints(1, 5, 5, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

        pnlSystemSettings.add(lblTxStation, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbTxStation, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Same cell as lblTxStation, and btnTxStationProblem below takes the cell of cbTxStation.
        // Both start hidden.
        pnlSystemSettings.add(lblTxStationProblem, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(btnTxStationProblem, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(lblDistance, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(tfDistance_km, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(lblkm, new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
        pnlSystemSettings.add(ckbAutoDistanceCalc, new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        pnlSystemSettings.add(lblTxStationModel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(cbTxStationModel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Same cell as cbTxStationModel. Starts hidden.
        pnlSystemSettings.add(btnTxStationModelProblem, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pnlSystemSettings.add(lblProgramStartDelay, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        pnlSystemSettings.add(tfProgramStartDelay_5ms, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(lblProgramStartDelay_5ms, new GridBagConstraints(4, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlSystemSettings.add(ckbAutoProgramStartDelayCalc, new GridBagConstraints(5, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));

        pnlFreqStepping.add(lblFreqOverride, new GridBagConstraints(0, 5, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        pnlFreqStepping.add(ckbFreqOverride, new GridBagConstraints(1, 5, 2, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        pnlPGH2ionogram.add (lblPGH2ionogram);

        pnlProcessing.add(ckbRFIM, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlProcessing.add(ckbApplyRFIMinDESC, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Same cell (1,0) as ckbApplyRFIMinDESC. ckbReapplyRFIM starts hidden, so at first only
        // the FPGA checkbox shows here.
        pnlProcessing.add(ckbReapplyRFIM, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlProcessing.add(ckbCEQ, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlProcessing.add(cbTwinFreqsSelected, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlProcessing.add(ckbDeSpiker, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlProcessing.add(ckbChipComp, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlProcessing.add(btnViewProcessChain, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
        pnlProcessing.add(cbDataProduct, new GridBagConstraints(2, 0, 1, 1, 0.5, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        // pnlIonogramOptions and pnlDriftOptions occupy overlapping column-2 cells. Drift options
        // start hidden, so only the ionogram options show at first.
        pnlProcessing.add(pnlIonogramOptions, new GridBagConstraints(2, 1, 1, 2, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        pnlProcessing.add(pnlDriftOptions, new GridBagConstraints(2, 1, 1, 3, 0.1, 0.1,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 3), 0, 0));
        pnlProcessing.add(pnlPGH2ionogram, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        pnlIonogramOptions.add(ckbIonoReduction, BorderLayout.NORTH);

        // The layout has to be installed before the adds below. Components added while the panel
        // still had its default FlowLayout would reach the GridBagLayout without their constraints
        // and get default placement.
        setLayout(gridBagLayout1);
        // Main grid. Column 0 holds frequency stepping (row 0), frequency info (1), sampled ranges
        // (2), range info (3), pulse integration (6-8) and timing info (9-11). Column 1 holds
        // system settings (0-1), processing (2-3), output files (6-8) and telemetry (9-10).
        add(pnlSystemSettings, new GridBagConstraints(1, 0, 1, 2, 0.0, 0.1,
            GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(pnlProcessing, new GridBagConstraints(1, 2, 1, 2, 0.0, 0.1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
        add(pnlOutputFiles, new GridBagConstraints(1, 6, 1, 3, 0.0, 0.1,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 0, 0));
        add(pnlFreqStepping, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
        add(pnlPulseIntegration, new GridBagConstraints(0, 6, 1, 3, 0.0, 0.3,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 8), 0, 0));
        add(pnlInfoTelemetry, new GridBagConstraints(1, 9, 1, 2, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 8, 0, 10), 0, 0));
        add(pnlInfoTimes, new GridBagConstraints(0, 9, 1, 3, 0.0, 0.1,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 0, 8), 0, 0));
        add(pnlInfoFrequency, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
        add(pnlInfoRanges, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 10), 0, 0));
        add(pnlSampledRanges, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.2,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 8), 0, 0));

        // Runs last, so every widget built and registered with fieldParams above already exists
        // with its initial value when the enabled states are worked out.
        refreshEnabledControls();

    }
}
