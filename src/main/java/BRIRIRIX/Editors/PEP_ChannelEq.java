/*
 * Builds and drives a Swing editor panel for a channel-equalisation operation program. The panel
 * holds frequency limits and step, integration repetitions, gain, autogain, polarisation and
 * waveform controls, plus read-only figures such as pulses per frequency, running time and data
 * volume. setEditorFields copies an OpSpec_ChannelEq into the widgets. setProgramFromEditorFields
 * copies the widgets back and adds fixed range and pulse settings, and calculateProgramChars(pr)
 * fills the info labels. Field and combo box edits trigger range checks, recalculation and a
 * repack of the parent window, while setOperationOption swaps the constant-gain list and the
 * meaning of the polarisation combo box as the option moves among 0, 1 and the test patterns 2 and
 * 3. Listeners registered on the control part at construction are removed through cleanup.
 */
package BRIRIRIX.Editors;

import BRIRIRIX.Control.PersistentStateOptions;
import BRIRIRIX.BRIRIRIX_Constants;
import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.FD_ConstantGain;
import BRIRIRIX.Data.Program.FD_PulseOrderingCode;
import BRIRIRIX.Data.Program.FD_Waveform;
import BRIRIRIX.Data.Program.OpSpec_ChannelEq;
import BRIRIRIX.Data.Program.OpSpec_GeneralReception;

import General.DebugParam;
import General.FC;
import General.IllegalDataFieldException;
import General.Quantities.U_s;
import General.StrUtil;
import General.Util;

import IxreDor.Const;
import IxreDor.Control.DataProductionChangedEvent;
import IxreDor.Control.DataProductionChangedListener;
import IxreDor.Control.GainHelper;
import IxreDor.Control.RxGainLayoutChangedEvent;
import IxreDor.Control.RxGainLayoutChangedListener;
import IxreDor.Data.AbstractProgram;
import IxreDor.Data.Program.AllDataProcessing;
import IxreDor.Data.Program.ESCDataProcessing;
import IxreDor.Data.Program.FD_AutoGainControl;
import IxreDor.Data.Program.FD_CoarseFreqStep;
import IxreDor.Data.Program.FD_LowerFreqLimit;
import IxreDor.Data.Program.FD_NumberOfIntegReps;
import IxreDor.Data.Program.FD_Polarizations;
import IxreDor.Data.Program.FD_RxGain;
import IxreDor.Data.Program.FD_UpperFreqLimit;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;
import IxreDor.Editors.ProgramEditorListener;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.CoarseFreqLaw;
import IxreDor.constants.Polarizations;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Subclass of ProgramEditor; members used here but not declared here, such as initFields,
 * operationOption, preface, freqCoarseUnits and the text-field helpers, are inherited from it.
 */
@SuppressWarnings("serial")
public class PEP_ChannelEq extends ProgramEditor
{
  /**
   * Initial coarse step: it seeds prevLinearCoarseFreqStep and prevCoarseFreqStep and is the step
   * field's first text.
   */
  private static final int DEFAULT_LINEAR_COARSE_FREQ_STEP = 50;
  /**
   * Fixed range and pulse-period settings: setProgramFromEditorFields writes them into every
   * program, and setEditorFields lists them in the default-settings label, whose panel jbInit
   * hides.
   */
  private static final int DEFAULT_START_RANGE = 0;
  private static final int DEFAULT_END_RANGE = 510;
  private static final int DEFAULT_RANGE_STEP = 2;
  private static final int DEFAULT_INTER_PULSE_PERIOD = 1;

  /**
   * Shared polarisation descriptor; its names fill the combo box in measurement mode, and it maps
   * between a combo index and a polarisation id in both directions.
   */
  private static final FD_Polarizations
    FD_POLARIZATIONS = OpSpec_GeneralReception.FD_POLARIZATIONS;

//=============================================================================
  private static final int MIN_LIN_COARSE_FREQ_STEP = Const.getMinLinCoarseFreqStep();
  /**
   * Together with the minimum above, these seed minCoarseFreqStep and maxCoarseFreqStep, the
   * bounds used when the coarse step field is checked; the two frequency limits use their own
   * descriptor ranges instead.
   */
  private static final int MAX_LIN_COARSE_FREQ_STEP = Const.getMaxLinCoarseFreqStep();

//=============================================================================
  private Window parentWindow;
// Backlink to control part of program. Set in the object constructor
  private IxreDor_ControlPar cp;
// Gain helper of control part
  private GainHelper gh;
// Persistent runtime options of program. Set in the object constructor.
  private PersistentStateOptions persistentOptions;

  /**
   * Tooltip for the polarisation label and combo box while the option is not measurement, when the
   * combo box offers a pulse count instead of polarisations.
   */
  private static final String TOOLTIP_POLARIZATIONS="<HTML>This is not <B>Measurement mode</B>, polarizations does not have sense<BR>"
    +"HW polarization bits are not changed. Instead of polarizations combo box<BR>"
    +"you see this combo box with two items in it:"
    +"<UL>"
    +"<LI><B>1 pulse</B>, command sequencing is similar to <B>O-</B> or <B>X-only</B> sequencing<BR></LI>"
    +"<LI><B>2 pulses</B>, command sequencing is similar to <B>O and X</B> sequencing,"
    +"<BR>two times more data than <B>1 pulse</B> produces"
    +"</LI>"
    +"</HTML>";

//=============================================================================
  private int prevLowerFreqLimit = (int)FD_LowerFreqLimit.desc.getMinValue();
  /**
   * Each prev* value is read from its field on focus gain and replaced by the result of
   * checkNumericFieldValue on focus loss or Enter; it is passed to that check as its last
   * argument.
   */
  private int prevUpperFreqLimit = (int)FD_LowerFreqLimit.desc.getMaxValue();

  /**
   * Mirrors every accepted coarse step and is reloaded from the program in setEditorFields.
   */
  private int prevLinearCoarseFreqStep = DEFAULT_LINEAR_COARSE_FREQ_STEP;
  private int prevCoarseFreqStep = prevLinearCoarseFreqStep;

  /**
   * Bounds passed to checkNumericFieldValue for the coarse step field only.
   */
  private int minCoarseFreqStep = MIN_LIN_COARSE_FREQ_STEP;
  private int maxCoarseFreqStep = MAX_LIN_COARSE_FREQ_STEP;

  /**
   * True for the first setOperationOption call after construction or after setEditorFields. While
   * it is set, that call keeps the existing constant-gain list and refreshes the polarisation
   * combo only when the new option is not measurement.
   */
  private boolean firstTimeSettingOpOption = true;
  /**
   * Constant-gain combo index last chosen in option 1 and in option 0; -1 means none yet.
   * setOperationOption stores the index of the option being left and restores it when that option
   * returns.
   */
  private int prevIndexOfConstantGainForLoopback = -1;
  private int prevIndexOfConstantGainForMeas = -1;

  /**
   * Processing settings of the loaded program. setEditorFields sets allProc, and
   * setProgramFromEditorFields needs it non-null to rebuild descProc.
   */
  private AllDataProcessing
    allProc;
  private ESCDataProcessing
    descProc;

  /**
   * Both listeners are kept so cleanup can remove them; setProgram also removes the gain layout
   * listener once a preface is given.
   */
  private DataProductionChangedListener
    dataProductionChangedListener;
  private RxGainLayoutChangedListener
    rxGainLayoutChangedListener;

  /**
   * Polarisation kept across combo box mode switches. In pulse-count mode the combo cannot show
   * which single polarisation is used, so that choice lives here and only moves to POL_OX or back
   * to POL_O.
   */
  private Polarizations polarizations;

//=============================================================================
  private static Border getEtchedBorder()
    { return BorderFactory.createEtchedBorder(Color.white,new Color(156, 156, 158));
    }

//=============================================================================
  private Border
    borderFreqStepping = new TitledBorder(getEtchedBorder()," FREQUENCY STEPPING "),
    borderPulseIntegration = new TitledBorder(getEtchedBorder()," PULSE REPETITION "),
    borderSystemSettings = new TitledBorder(getEtchedBorder()," SYSTEM SETTINGS ");
  private GridLayout
    gridLayoutFreqSteppingLabels = new GridLayout(0,1),
    gridLayoutFreqSteppingFields = new GridLayout(0,1),
    gridLayoutFreqSteppingUnits = new GridLayout(0,1);
  private BorderLayout
    borderLayoutPnlInfo = new BorderLayout(10,5);
  private GridLayout
    gridLayoutInfoLabels = new GridLayout(0,1),
    gridLayoutInfoData = new GridLayout(0,1);

  /**
   * jbInit nests the label, field and unit columns inside pnlFreqStepping, and the info label and
   * data columns inside pnlInfoWest, which sits in pnlInfo.
   */
  private JPanel
    pnlFreqStepping = new JPanel(),
    pnlInfo = new JPanel(),
    pnlPulseIntegration  = new JPanel(),
    pnlSystemSettings = new JPanel(),

    pnlFreqSteppingLabels = new JPanel(),
    pnlFreqSteppingFields = new JPanel(),
    pnlFreqSteppingUnits = new JPanel(),
    pnlInfoLabels = new JPanel(),
    pnlInfoData = new JPanel();

  /**
   * The lblData* labels and the *Val labels further down show values written by
   * calculateProgramChars(pr); their lblLabel* and caption partners keep fixed text.
   */
  private JLabel
    lblLowerFreqLimit = new JLabel(),
    lblUpperFreqLimit = new JLabel(),
    lblCoarseFreqStep = new JLabel(),
    lblAutogain = new JLabel(),
    lblWaveform = new JLabel(),
    lblIntegratedRepetitions = new JLabel(),
    lblLabelPulsesPerFrequency = new JLabel(),
    lblDataPulsesPerFrequency = new JLabel(),
    lblLabelTotalFrequencies = new JLabel(),
    lblDataTotalFrequencies = new JLabel(),
    lblLabelRunningTime = new JLabel(),
    lblDataRunningTime = new JLabel(),
    lblLabelCITTime = new JLabel(),
    lblDataCITTime = new JLabel(),
    lblLabelCITSize = new JLabel(),
    lblDataCITSize = new JLabel(),
    lblLowerFreqLimitUnits = new JLabel(),
    lblUpperFreqLimitUnits = new JLabel(),
    lblCoarseFreqStepUnits = new JLabel();

  private JTextField
    tfLowerFreqLimit = new JTextField(),
    tfUpperFreqLimit = new JTextField(),
    tfCoarseFreqStep = new JTextField();

  /**
   * Item lists come from field descriptors, and a selected index is converted to and from program
   * values through getExtValueByIndex and getIndexByExtValue.
   */
  private JComboBox<String>
    cbIntegratedRepetitions = new JComboBox<>(),
    cbWaveform = new JComboBox<>(),
    cbConstantGain = new JComboBox<>(),
    cbAutogain = new JComboBox<>(),
    cbRxGain = new JComboBox<>(),
    cbPolarizations = new JComboBox<>();
  /**
   * Buttons serve as captions for the gain combo boxes; a click toggles between absolute gain
   * names and attenuation-relative names.
   */
  private JButton
    btnConstantGain = new JButton(),
    btnRxGain = new JButton();

  /**
   * Cleared on every setEditorFields and filled with the program's flex-list frequencies when its
   * coarse law is COARSE_FLEX_LIST.
   */
  private FlexListEditor
    flexListEditor = new FlexListEditor();

  private JLabel
    lblPolarizations = new JLabel();
  private JPanel
    pnlInfoWest = new JPanel();

  private GridBagLayout
    gridBagLayout1 = new GridBagLayout(),
    gridBagLayout2 = new GridBagLayout(),
    gridBagLayout3 = new GridBagLayout();
  private JLabel
    lblTrafficVolume = new JLabel(),
    lblTrafficVolumeVal = new JLabel(),
    lblTrafficFlow = new JLabel(),
    lblTrafficFlowVal = new JLabel(),
    lblOnDiskVolume = new JLabel(),
    lblOnDiskVolumeVal = new JLabel();
  private GridBagLayout
    gridBagLayout4 = new GridBagLayout();
  private JPanel
    pnlFitter2 = new JPanel();
  private JPanel
    pnlDefaultParameters = new JPanel();
  private JLabel
    lblDefaultParameters = new JLabel();

//=============================================================================
  private SameUnitsFields[] freqCoarseUnitsFields={
    new SameUnitsFields(tfLowerFreqLimit,FD_LowerFreqLimit.desc,lblLowerFreqLimitUnits),
    new SameUnitsFields(tfUpperFreqLimit,FD_UpperFreqLimit.desc,lblUpperFreqLimitUnits),
    new SameUnitsFields(tfCoarseFreqStep,FD_CoarseFreqStep.desc,lblCoarseFreqStepUnits),
  };
  /**
   * The array above pairs each coarse-frequency text field with its descriptor and units label.
   * This editor has no fine-frequency fields, so getFreqFineUnitsFields returns this null, and
   * distance fields are an empty array.
   */
  private SameUnitsFields[] freqFineUnitsFields=null;

//=============================================================================
  private SameUnitsFields[] distUnitsFields
    =new SameUnitsFields[0];

//=============================================================================
  private transient boolean internalCbPolarizations=false;
  /**
   * internalCall, like internalCbPolarizations above, is raised while a combo box list is rebuilt
   * so that combo's action handler ignores the events the rebuild raises. transient keeps both out
   * of serialised state.
   */
  private transient boolean internalCall;

//=============================================================================
  public PEP_ChannelEq(Window parentWindow,ProgramEditorListener listener)
  { super(listener);
    // The control part, gain helper and persistent options are fetched before jbInit, which reads
    // all three when it fills the gain combo boxes and their tooltips.
    this.parentWindow=parentWindow;
    // Set backlink to control part of program
    cp=Const.getCP();
    // Set gain helper of control part
    gh=cp.getGainHelper();
    // Set persistent runtime options of program
    persistentOptions=(PersistentStateOptions)cp.getClnCP().getPersistentStateOptions();
    // Set init flag and init GUI
    initFields=true;
    // initFields is raised around jbInit so handlers such as cbAutogain_actionPerformed skip their
    // work while combo boxes are first filled.
    jbInit();
    initFields=false;
    // The first entry of each human-unit list becomes the initial coarse and fine frequency unit.
    setFreqCoarseUnits(Const.getFreqHumanCoarseUnits()[0]);
    setFreqFineUnits(Const.getFreqHumanFineUnits()[0]);
    setDistUnits(Const.getDistanceUnits());
    // Recalculate program characteristics when data production changes
    dataProductionChangedListener=new DataProductionChangedListener()
    { public void stateChanged(DataProductionChangedEvent e)
    { calculateProgramChars();
      }
    };
    // Registered for the editor's whole life; any data production change recomputes the info
    // figures, and cleanup removes the listener.
    cp.addDataProductionChangedListener(dataProductionChangedListener);
    // The receiver-gain layout listener is only added in online mode. Otherwise
    // rxGainLayoutChangedListener stays null, and cleanup and setProgram skip it.
    if(cp.isInstrumentOnlineMode())
    { // Add listener on updates of receiver gain layout
      rxGainLayoutChangedListener=new RxGainLayoutChangedListener()
      { public void stateChanged(RxGainLayoutChangedEvent e)
          { rxGainLayoutChanged(e);
          }
        };
      gh.addRxGainLayoutChangedListener(rxGainLayoutChangedListener);
      }
    requestFocus();
  }

//=============================================================================
  private void jbInit()
  { Insets btnInsets=new Insets(0,1,0,1);
    // Replaces the border given at field initialisation, so the pulse panel is titled PULSE
    // INTEGRATION rather than PULSE REPETITION.
    borderPulseIntegration=new TitledBorder(BorderFactory.createEtchedBorder(
      Color.white,new Color(156, 156, 158)), " PULSE INTEGRATION ");
    String colon=":";

    // These value texts are replaced by calculateProgramChars(pr) once a program is loaded or a
    // field changes.
    lblTrafficVolume.setText("DESC-to-BRIRIRIX volume");
    lblTrafficVolumeVal.setText("80 packets = 100 KB");
    lblTrafficFlow.setText("DESC-to-BRIRIRIX flow");
    lblTrafficFlowVal.setText("25 kbit/s");
    lblOnDiskVolume.setText("Exact on-disk volume");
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

    lblLowerFreqLimit.setText("Lower Freq Limit"+colon);
    // The column count is the length of the maximum value printed as text. For example, a maximum
    // of 512.0 prints as "512.0" and gives 5 columns.
    tfLowerFreqLimit.setColumns((""+
      FD_LowerFreqLimit.desc.getMaxValue()).length());
    tfLowerFreqLimit.setHorizontalAlignment(JTextField.RIGHT);
    // Starts at the descriptor minimum; setEditorFields later writes the program's own value.
    tfLowerFreqLimit.setText(""+
      FD_LowerFreqLimit.desc.getMinValue());
    tfLowerFreqLimit.addFocusListener(new java.awt.event.FocusListener()
    { public void focusGained(FocusEvent e)
      { tfLowerFreqLimit_focusGained(e);
        }
      public void focusLost(FocusEvent e)
      { tfLowerFreqLimit_focusLost(e);
        }
      });
    tfLowerFreqLimit.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { tfLowerFreqLimit_actionPerformed(e);
        }
      });
    // The units label text comes from the inherited freqCoarseUnits.
    lblLowerFreqLimitUnits.setText(freqCoarseUnits.getNameSq());

    lblUpperFreqLimit.setText("Upper Freq Limit"+colon);
    tfUpperFreqLimit.setColumns((""+
      FD_UpperFreqLimit.desc.getMaxValue()).length());
    tfUpperFreqLimit.setHorizontalAlignment(JTextField.RIGHT);
    // Starts at the descriptor maximum, so a fresh editor spans the full allowed range.
    tfUpperFreqLimit.setText(""+
      FD_UpperFreqLimit.desc.getMaxValue());
    tfUpperFreqLimit.addFocusListener(new java.awt.event.FocusListener()
    { public void focusGained(FocusEvent e)
      { tfUpperFreqLimit_focusGained(e);
        }
      public void focusLost(FocusEvent e)
      { tfUpperFreqLimit_focusLost(e);
        }
      });
    tfUpperFreqLimit.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { tfUpperFreqLimit_actionPerformed(e);
        }
      });
    lblUpperFreqLimitUnits.setText(freqCoarseUnits.getNameSq());

    lblCoarseFreqStep.setText("Coarse Freq Step"+colon);
    tfCoarseFreqStep.setColumns((""+FD_CoarseFreqStep.desc.getMaxValue()).
      length());
    tfCoarseFreqStep.setHorizontalAlignment(JTextField.RIGHT);
    // Boxing to Integer is only a way to call toString; the field first shows 50, the default
    // step.
    tfCoarseFreqStep.setText(((Integer)prevCoarseFreqStep).toString());
    tfCoarseFreqStep.addFocusListener(new java.awt.event.FocusListener()
    { public void focusGained(FocusEvent e)
      { tfCoarseFreqStep_focusGained(e);
        }
      public void focusLost(FocusEvent e)
      { tfCoarseFreqStep_focusLost(e);
        }
    });
    tfCoarseFreqStep.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { tfCoarseFreqStep_actionPerformed(e);
        }
      });
    lblCoarseFreqStepUnits.setText(freqCoarseUnits.getNameSq());

    Util.initComboBox(cbIntegratedRepetitions, FD_NumberOfIntegReps.desc.getNames());
    lblIntegratedRepetitions.setText("Number of Integrated Repetitions:");
    // The repetition count changes pulse totals and label widths, so a change recalculates the
    // figures and repacks the window.
    cbIntegratedRepetitions.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { calculateProgramChars();
        resizeWindow();
        }
      });

    Util.initComboBox(cbWaveform,FD_Waveform.desc.getNames());
    lblWaveform.setText("Wave Form"+colon);
    cbWaveform.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { calculateProgramChars();
        }
      });

    cbConstantGain.setToolTipText(
      "<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and "
      +"<I>antenna switch</I><BR>"
      +"This gain will be applied to all data of the measurement"
      +"</HTML>");
    cbConstantGain.setMaximumRowCount(12);
    // The list depends on whether the option is 1 at construction time and on the persisted naming
    // choice. setOperationOption and setEditorFields rebuild it when that changes.
    Util.initComboBox(cbConstantGain,FD_ConstantGain.getNames(
      operationOption==1,
      persistentOptions.getShowTrueConstantGainForCCEQProgramEnabled()));
    btnConstantGain.setText("Constant Gain"+colon);
    btnConstantGain.setBorder(new EmptyBorder(2, 4, 2, 4));
    btnConstantGain.setBackground(Util.changeMin(getBackground()));
    btnConstantGain.setMargin(btnInsets);
    // The tooltip names the current naming mode and says what a click switches to;
    // btnConstantGain_actionPerformed swaps it on each toggle.
    if(persistentOptions.getShowTrueConstantGainForCCEQProgramEnabled())
    { btnConstantGain.setToolTipText(
        "<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, "
        +"and <I>antenna switch</I><BR>"
        +"This gain will be applied to all data of the measurement<BR>"
        +"You see total constant gain values<BR>"
        +"<B>Click left mouse button to see attenuation relative to"
        +"<BR>maximum possible total constant gain</B>"
        +"</HTML>");
    } else
    { btnConstantGain.setToolTipText(
        "<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, "
        +"and <I>antenna switch</I><BR>"
        +"This gain will be applied to all data of the measurement<BR>"
        +"You see attenuation relative to maximum possible constant gain<BR>"
        +"<B>Click left mouse button to see total constant gain values</B>"
        +"</HTML>");
    }
    btnConstantGain.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { btnConstantGain_actionPerformed(e);
        }
      });
    // Hover cue: entering re-enables the button and turns its caption blue, and leaving restores
    // black.
    btnConstantGain.addMouseListener(new MouseAdapter()
    { @Override
      public void mouseEntered(MouseEvent e)
      { btnConstantGain.setEnabled(true);
        btnConstantGain.setForeground(Color.BLUE);
        }
      @Override
      public void mouseExited(MouseEvent e)
      { btnConstantGain.setForeground(Color.BLACK);
        }
      });

    Util.initComboBox(cbAutogain,FD_AutoGainControl.desc.getNames());
    lblAutogain.setText("Auto Gain Control"+colon);
    cbAutogain.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { cbAutogain_actionPerformed(e);
        }
      });

    cbRxGain.setToolTipText(
      "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
      +"</HTML>");
    // The gain helper supplies the Rx gain names; refreshRxGainAppearance later rebuilds them from
    // the preface when one is set.
    Util.initComboBox(cbRxGain,gh.getRxGainComboboxNames(
      persistentOptions.getShowTrueRxGainForCCEQProgramEnabled()));
    cbRxGain.setFont(new Font("Courier", Font.BOLD, 12));
    cbRxGain.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { cbRxGain_actionPerformed(e);
        }
      });
    btnRxGain.setText("Rx Gain"+colon);
    btnRxGain.setBorder(new EmptyBorder(2, 4, 2, 4));
    btnRxGain.setBackground(Util.changeMin(getBackground()));
    btnRxGain.setMargin(btnInsets);
    // Both tooltip texts contain $(NPRG), which setNPRG replaces with the non-programmable
    // receiver gain in dB.
    if(persistentOptions.getShowTrueRxGainForCCEQProgramEnabled())
    { btnRxGain.setToolTipText(setNPRG(
        "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
        +"<BR><BR>You see true receiver gain values,"
        +"<BR>which include non-programmable part of receiver"
        +" amplifier, <b>$(NPRG)</b> dB<BR><BR>"
        +"<B>Click left mouse button to see attenuations relative to"
        +"<BR>maximum possible receiver gain</B>"
        +"</HTML>"));
    } else
    { btnRxGain.setToolTipText(setNPRG(
        "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
        +"<BR><BR>You see attenuations relative to maximum possible"
        +" receiver gain<BR><BR>"
        +"<B>Click left mouse button to see true receiver gain values,"
        +"<BR>which include non-programmable part of receiver"
        +" amplifier, <b>$(NPRG)</b> dB</B>"
        +"</HTML>"));
    }
    btnRxGain.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { btnRxGain_actionPerformed(e);
        }
      });
    btnRxGain.addMouseListener(new MouseAdapter()
    { @Override
      public void mouseEntered(MouseEvent e)
      { btnRxGain.setEnabled(true);
        btnRxGain.setForeground(Color.BLUE);
        }
      @Override
      public void mouseExited(MouseEvent e)
      { btnRxGain.setForeground(Color.BLACK);
        }
      });

    // Starts with polarisation names, the measurement layout. The first setOperationOption
    // switches it to the pulse-count list when that option is not 0.
    Util.initComboBox(cbPolarizations,FD_POLARIZATIONS.getNames());
    lblPolarizations.setText("Polarizations"+colon);
    // Events raised while setPolarizationsAppearance rebuilds the list are skipped through
    // internalCbPolarizations, so no half-built selection is used for a recalculation.
    cbPolarizations.addActionListener(new java.awt.event.ActionListener()
    { public void actionPerformed(ActionEvent e)
      { if(!internalCbPolarizations)
          calculateProgramChars();
        }
      });

    lblLabelPulsesPerFrequency.setText("Pulses per frequency  ");
    lblDataPulsesPerFrequency.setText("128");
    lblLabelPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblDataPulsesPerFrequency.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblLabelPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);
    lblDataPulsesPerFrequency.setForeground(BRIRIRIX_Constants.INFO_COLOR);

    lblLabelTotalFrequencies.setText("Total frequencies");
    lblDataTotalFrequencies.setText("150");
    lblLabelTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblDataTotalFrequencies.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblLabelTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);
    lblDataTotalFrequencies.setForeground(BRIRIRIX_Constants.INFO_COLOR);

    lblLabelRunningTime.setText("Running time");
    lblDataRunningTime.setText("2m 20s");
    lblLabelRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblDataRunningTime.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblLabelRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
    lblDataRunningTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);

    lblLabelCITTime.setText("CIT time");
    lblDataCITTime.setText("10m 20s 10ms");
    lblLabelCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblDataCITTime.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblLabelCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);
    lblDataCITTime.setForeground(BRIRIRIX_Constants.INFO_COLOR);

    lblLabelCITSize.setText("Pulses per CIT");
    lblDataCITSize.setText("1024");
    lblLabelCITSize.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblDataCITSize.setFont(BRIRIRIX_Constants.INFO_FONT);
    lblLabelCITSize.setForeground(BRIRIRIX_Constants.INFO_COLOR);
    lblDataCITSize.setForeground(BRIRIRIX_Constants.INFO_COLOR);

    pnlFreqStepping.setBorder(borderFreqStepping);
    pnlFreqStepping.setLayout(gridBagLayout2);
    pnlFreqSteppingLabels.setLayout(gridLayoutFreqSteppingLabels);
    pnlFreqSteppingFields.setLayout(gridLayoutFreqSteppingFields);
    pnlFreqSteppingUnits.setLayout(gridLayoutFreqSteppingUnits);

    lblDefaultParameters.setText("");
    lblDefaultParameters.setForeground(Color.GRAY);

    pnlFreqSteppingLabels.add(lblLowerFreqLimit);
    pnlFreqSteppingLabels.add(lblUpperFreqLimit);
    pnlFreqSteppingLabels.add(lblCoarseFreqStep);
    pnlFreqSteppingFields.add(tfLowerFreqLimit);
    pnlFreqSteppingFields.add(tfUpperFreqLimit);
    pnlFreqSteppingFields.add(tfCoarseFreqStep);
    pnlFreqSteppingUnits.add(lblLowerFreqLimitUnits);
    pnlFreqSteppingUnits.add(lblUpperFreqLimitUnits);
    pnlFreqSteppingUnits.add(lblCoarseFreqStepUnits);

    pnlPulseIntegration.setBorder(borderPulseIntegration);
    pnlPulseIntegration.setLayout(gridBagLayout3);
    pnlInfoLabels.setLayout(gridLayoutInfoLabels);
    pnlInfoData.setLayout(gridLayoutInfoData);

    pnlInfoLabels.setBorder(new EmptyBorder(0,4,4,0));
    pnlInfoData.setBorder(new EmptyBorder(0,4,4,0));

    pnlInfoLabels.add(lblLabelPulsesPerFrequency);
    pnlInfoLabels.add(lblLabelTotalFrequencies);
    pnlInfoLabels.add(lblLabelCITSize);
    pnlInfoLabels.add(lblLabelCITTime);
    pnlInfoLabels.add(lblLabelRunningTime);
    pnlInfoLabels.add(lblTrafficVolume);
    pnlInfoLabels.add(lblTrafficFlow);
    pnlInfoLabels.add(lblOnDiskVolume);
    pnlInfoData.add(lblDataPulsesPerFrequency);
    pnlInfoData.add(lblDataTotalFrequencies);
    pnlInfoData.add(lblDataCITSize);
    pnlInfoData.add(lblDataCITTime);
    pnlInfoData.add(lblDataRunningTime);
    pnlInfoData.add(lblTrafficVolumeVal);
    pnlInfoData.add(lblTrafficFlowVal);
    pnlInfoData.add(lblOnDiskVolumeVal);

    pnlInfoWest.add(pnlInfoLabels);
    pnlInfoWest.add(pnlInfoData);

    pnlInfo.setLayout(borderLayoutPnlInfo);
    pnlInfo.add(pnlInfoWest, BorderLayout.CENTER);

    // Frequency panel grid: labels span columns 0 to 2, fields sit in column 3 and units in column
    // 4. The weights 0.4, 0.2 and 0.3 share any spare width among them.
    pnlFreqStepping.add(pnlFreqSteppingFields, new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    pnlFreqStepping.add(pnlFreqSteppingUnits, new GridBagConstraints(4, 0, 1, 1, 0.3, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));
    pnlFreqStepping.add(pnlFreqSteppingLabels, new GridBagConstraints(0, 0, 3, 1, 0.4, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 4, 0, 0), 0, 0));

    pnlSystemSettings.setBorder(borderSystemSettings);
    pnlSystemSettings.setLayout(gridBagLayout4);
    // An empty filler in column 2 spans rows 0 to 3. The gain, autogain, polarisation and waveform
    // rows 1 to 5 each pair a caption in column 0 with its control in column 1.
    pnlSystemSettings.add(pnlFitter2, new GridBagConstraints(2, 0, 1, 4, 0.1, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    pnlSystemSettings.add(btnConstantGain,new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlSystemSettings.add(cbConstantGain, new GridBagConstraints(1, 1, 1, 1, 0.2, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlSystemSettings.add(lblAutogain, new GridBagConstraints(0, 2, 1, 1, 0.2, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlSystemSettings.add(cbAutogain, new GridBagConstraints(1, 2, 1, 1, 0.2, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlSystemSettings.add(btnRxGain, new GridBagConstraints(0, 3, 1, 1, 0.2, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlSystemSettings.add(cbRxGain, new GridBagConstraints(1, 3, 1, 1, 0.2, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlSystemSettings.add(lblPolarizations, new GridBagConstraints(0, 4, 1, 1, 0.2, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlSystemSettings.add(cbPolarizations, new GridBagConstraints(1, 4, 1, 1, 0.2, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlSystemSettings.add(lblWaveform, new GridBagConstraints(0, 5, 1, 1, 0.2, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    pnlSystemSettings.add(cbWaveform, new GridBagConstraints(1, 5, 1, 1, 0.2, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // Top-level grid: frequency stepping is in column 0, rows 0 to 1, with the info panel below it
    // in row 2. Pulse integration is in column 1, row 0, and system settings in rows 1 to 2. The
    // default-settings strip spans both columns in row 3.
    this.setLayout(gridBagLayout1);
    add(pnlFreqStepping, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 8), 0, 0));
    add(pnlInfo,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 8), 0, 0));
    add(pnlSystemSettings, new GridBagConstraints(1, 1, 1, 2, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(pnlPulseIntegration, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlPulseIntegration.add(lblIntegratedRepetitions, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
    pnlPulseIntegration.add(cbIntegratedRepetitions,  new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
    add(pnlDefaultParameters, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
    pnlDefaultParameters.add(lblDefaultParameters, null);

    // Applies the visibility and enabling rules once, before any program is loaded.
    refreshEnabledControls();

    // The default-settings strip is laid out but kept hidden.
    pnlDefaultParameters.setVisible(false);
  }

//=============================================================================
  @Override
  protected void paintComponent(Graphics g)
  { Util.setQualityRendering(g);
    // Rendering hints are set before the superclass paints, so that painting uses them.
    super.paintComponent(g);
  }

//=============================================================================
  @Override
  protected SameUnitsFields[] getFreqCoarseUnitsFields()
  { return freqCoarseUnitsFields;
  }

//=============================================================================
  @Override
  protected SameUnitsFields[] getFreqFineUnitsFields()
  { return freqFineUnitsFields;
  }

//=============================================================================
  @Override
  protected SameUnitsFields[] getDistUnitsFields()
  { return distUnitsFields;
  }

//=============================================================================
  public void setOperationOption(int optionValue)
  { boolean
      wasInternalLoopback=operationOption==1,
      nowInternalLoopback=optionValue==1,
      wasTestPattern=isTestPattern(),
      nowTestPattern=isTestPattern(optionValue),
      wasMeasurement=operationOption==0,
      nowMeasurement=optionValue==0;
    // The was* flags above were taken from the old operationOption; after this call
    // operationOption holds optionValue, which isTestPattern() and the code below read.
    super.setOperationOption(optionValue);
    // Remember indexes of selected constant gain
    int index=cbConstantGain.getSelectedIndex();
    // The current index is stored for the option being left, so returning to it restores the
    // selection. Leaving a test-pattern option stores nothing.
    if(wasMeasurement)
      { prevIndexOfConstantGainForMeas=index;
      } else if(wasInternalLoopback)
      { prevIndexOfConstantGainForLoopback=index;
      }
    // The list is rebuilt only when the option-1 or option-0 status changes. Moving between
    // options 2 and 3, or the first call after loading, keeps the current list and selection.
    if(!firstTimeSettingOpOption && (nowInternalLoopback!=wasInternalLoopback
        || nowMeasurement!=wasMeasurement))
    { // Refresh constant gain combo box and set its new selected index
      int code=(int)FD_ConstantGain.desc.getExtValueByIndex(index);
      Util.initComboBox(cbConstantGain,FD_ConstantGain.getNames(nowInternalLoopback
        ,persistentOptions.getShowTrueConstantGainForCCEQProgramEnabled()));
      // Entering option 1 reuses the remembered option-1 index. Failing that, it converts the
      // remembered option-0 code to a nearby allowed code, or falls back to code 0. Example: going
      // 0 to 1 with index 5 selected stores 5 for option 0, and the option-1 list gets the
      // converted code. Returning to 0 then saves the option-1 index and restores index 5.
      if(nowInternalLoopback!=wasInternalLoopback)
      { if(nowInternalLoopback)
        { if(prevIndexOfConstantGainForLoopback>=0)
          { cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForLoopback);
            } else
            { // Set allowed nearest code for loopback
              if(prevIndexOfConstantGainForMeas>=0)
              { code=(int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForMeas);
                code=FD_ConstantGain.getNearestForMeas(code);
                } else
                { code=0;
                  }
              // The chosen code is mapped back to an index of the rebuilt list.
              index=FD_ConstantGain.desc.getIndexByExtValue(code);
              cbConstantGain.setSelectedIndex(index);
              }
          } else if(nowMeasurement)
          { if(prevIndexOfConstantGainForMeas>=0)
            { cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
              } else
              { // Set allowed nearest code for measurement
                // Leaving option 1 for option 0 mirrors the case above, converting the remembered
                // option-1 code when no option-0 index exists yet.
                if(prevIndexOfConstantGainForLoopback>=0)
                { code=(int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                  code=FD_ConstantGain.getNearestForLoopback(code);
                  } else
                  { code=0;
                    }
                index=FD_ConstantGain.desc.getIndexByExtValue(code);
                cbConstantGain.setSelectedIndex(index);
                }
            } else
            { // Select code 0
              // Leaving option 1 for a test pattern always selects code 0.
              index=FD_ConstantGain.desc.getIndexByExtValue(0.0);
              cbConstantGain.setSelectedIndex(index);
              }
        } else if(nowMeasurement)
        { if(prevIndexOfConstantGainForMeas>=0)
          { cbConstantGain.setSelectedIndex(prevIndexOfConstantGainForMeas);
            } else
            { // Set allowed nearest code for measurement
              // This branch runs when option-1 status is unchanged but option-0 status differs, so
              // the move is between 0 and a test pattern. Entering 0 prefers the remembered index,
              // then the converted option-1 code, then code 0.
              if(prevIndexOfConstantGainForLoopback>=0)
              { code=(int)FD_ConstantGain.desc.getExtValueByIndex(prevIndexOfConstantGainForLoopback);
                code=FD_ConstantGain.getNearestForLoopback(code);
                } else
                { code=0;
                  }
              index=FD_ConstantGain.desc.getIndexByExtValue(code);
              cbConstantGain.setSelectedIndex(index);
              }
          } else
          { // Select code 0
            // Leaving option 0 for a test pattern selects code 0.
            index=FD_ConstantGain.desc.getIndexByExtValue(0.0);
            cbConstantGain.setSelectedIndex(index);
            }
      }
    // Set appearance of polarizations
    if((!firstTimeSettingOpOption && nowMeasurement!=wasMeasurement)
        || (firstTimeSettingOpOption && !nowMeasurement))
      setPolarizationsAppearance(nowMeasurement);
    // Test-pattern options hide the gain controls, so visibility and the derived figures are
    // refreshed only when test-pattern status flips.
    if(nowTestPattern!=wasTestPattern)
      { setTestPatternDependentVisibility();
        calculateProgramChars();
        }
    resizeWindow();
    // Cleared last, so every later call takes the full change-tracking path above.
    firstTimeSettingOpOption=false;
  }

//=============================================================================
  private void btnConstantGain_actionPerformed(ActionEvent e)
  { boolean showTotalGain=
      !persistentOptions.getShowTrueConstantGainForCCEQProgramEnabled();
    // The flipped choice goes into the persistent options, where construction, setOperationOption
    // and setEditorFields read it.
    persistentOptions.setShowTrueConstantGainForCCEQProgramEnabled(showTotalGain);
    int index=cbConstantGain.getSelectedIndex();
    Util.initComboBox(cbConstantGain,FD_ConstantGain.getNames(
      operationOption==1,showTotalGain));
    // The same index is restored, which relies on both naming modes listing the same codes in the
    // same order.
    cbConstantGain.setSelectedIndex(index);
    if(showTotalGain)
      { btnConstantGain.setToolTipText(
    "<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and "
    +"<I>antenna switch</I><BR>"
    +"This gain will be applied to all data of the measurement<BR>"
    +"You see total constant gain values<BR>"
    +"<B>Click left mouse button to see attenuation relative to"
    +"<BR>maximum possible total constant gain</B></HTML>");
        } else
        { btnConstantGain.setToolTipText(
    "<HTML><B>Constant Gain</B> is the gain applied by <I>tracker</I>, and "
    +"<I>antenna switch</I><BR>"
    +"This gain will be applied to all data of the measurement<BR>"
    +"You see attenuation relative to maximum possible constant gain<BR>"
    +"<B>Click left mouse button to see total constant gain values</B></HTML>");
          }
    // A repack follows because the new names can change the combo box width.
    resizeWindow();
  }

//=============================================================================
  private void cbRxGain_actionPerformed(ActionEvent e)
  { if(internalCall)
      return;
    // The tooltip describes the selected gain for the current preface and naming mode; it is
    // skipped while refreshRxGainAppearance rebuilds the list.
    cbRxGain.setToolTipText(BRIRIRIX_Util.getRxGainTooltips(
      cbRxGain.getSelectedIndex(),preface,
      persistentOptions.getShowTrueRxGainForCCEQProgramEnabled()));
  }

//=============================================================================
  private void btnRxGain_actionPerformed(ActionEvent e)
  { persistentOptions.setShowTrueRxGainForCCEQProgramEnabled(
      !persistentOptions.getShowTrueRxGainForCCEQProgramEnabled());
    // refreshRxGainAppearance rebuilds the names and the button tooltip from the new setting.
    refreshRxGainAppearance();
  }

//=============================================================================
  private void refreshRxGainAppearance()
  { boolean showTotalGain=
      persistentOptions.getShowTrueRxGainForCCEQProgramEnabled();
    // The selection is saved before the rebuild and restored afterwards. internalCall keeps
    // cbRxGain_actionPerformed quiet while the list is replaced.
    int index=cbRxGain.getSelectedIndex();
    internalCall=true;
    // Without a preface the helper's current layout names the items; with one, the names come from
    // the preface.
    if(preface==null)
        { Util.initComboBox(cbRxGain,gh.getRxGainComboboxNames(showTotalGain));
        } else
        { Util.initComboBox(cbRxGain,gh.getRxGainComboboxNames(preface,showTotalGain));
          }
    internalCall=false;
    // Restored only after internalCall is cleared, so any action event this raises refreshes the
    // combo tooltip.
    cbRxGain.setSelectedIndex(index);
    if(showTotalGain)
      { btnRxGain.setToolTipText(setNPRG(
          "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
          +"<BR><BR>You see true receiver gain values,"
          +"<BR>which include non-programmable part of receiver"
          +" amplifier, <b>$(NPRG)</b> dB<BR><BR>"
          +"<B>Click left mouse button to see attenuations relative to"
          +"<BR>maximum possible receiver gain</B></HTML>"));
        } else
        { btnRxGain.setToolTipText(setNPRG(
          "<HTML><B>Receiver Gain</B> is the gain applied by <I>receiver</I>"
          +"<BR><BR>You see attenuations relative to maximum possible"
          +" receiver gain<BR><BR>"
          +"<B>Click left mouse button to see true receiver gain values,"
          +"<BR>which include non-programmable part of receiver"
          +" amplifier, <b>$(NPRG)</b> dB</B></HTML>"));
        }
  }

//=============================================================================
  @Override
  public void cleanup()
  { if(dataProductionChangedListener!=null)
      Const.getCP().removeDataProductionChangedListener(dataProductionChangedListener);
    // This listener may be null when it was never added offline or when setProgram already removed
    // it.
    if(rxGainLayoutChangedListener!=null)
      gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
  }

//=============================================================================
  @Override
  protected void setEditorFields(AbstractProgram pr)
  { firstTimeSettingOpOption=true;
    // Resetting these makes the next setOperationOption act like the first. The list built below
    // for the program's loopback flag is kept, and no stale per-option index is restored.
    prevIndexOfConstantGainForLoopback=-1;
    prevIndexOfConstantGainForMeas=-1;
    OpSpec_ChannelEq prog=(OpSpec_ChannelEq)pr.getOperation();
    // initFields suppresses handler side effects while the widgets are filled from the program.
    initFields=true;
    allProc=(AllDataProcessing)prog.getAllDataProcessing();
    descProc=(ESCDataProcessing)prog.getESCDataProcessing();
    setText(tfLowerFreqLimit,prog.getLowerFreqLimit(),
      FD_LowerFreqLimit.desc,freqCoarseUnits);
    setText(tfUpperFreqLimit,prog.getUpperFreqLimit(),
      FD_UpperFreqLimit.desc,freqCoarseUnits);
    setText(tfCoarseFreqStep,prog.getCoarseFreqStep(),
      FD_CoarseFreqStep.desc,freqCoarseUnits);
    flexListEditor.clear();
    // Flex-list frequencies load only for the flex-list coarse law; otherwise the editor stays
    // empty after the clear above.
    if(prog.getCoarseFreqLaw()==CoarseFreqLaw.COARSE_FLEX_LIST)
        flexListEditor.setIntegerValues(prog.getFlexListFrequencies());
    cbIntegratedRepetitions.setSelectedIndex(FD_NumberOfIntegReps.desc
      .getIndexByExtValue(prog.getNumberOfIntegReps()));
    cbWaveform.setSelectedIndex(FD_Waveform.desc.getIndexByExtValue(prog.getWaveform().getIdent()));
    // The constant-gain list is rebuilt for the program's own loopback flag and its naming mode
    // before the program's code is selected.
    Util.initComboBox(cbConstantGain,FD_ConstantGain.getNames(
      prog.isInternalLoopback(),
      persistentOptions.getShowTrueConstantGainForCCEQProgramEnabled()));
    cbConstantGain.setSelectedIndex(
      FD_ConstantGain.desc.getIndexByExtValue(prog.getConstantGainCode()));
    cbRxGain.setSelectedIndex(FD_RxGain.desc.getIndexByExtValue(prog.getRxGainCode()));
    cbAutogain.setSelectedIndex(FD_AutoGainControl.desc.getIndexByExtValue(prog.getAutoGainControl()));
    // Stored here because setPolarizationsAppearance and setProgramFromEditorFields read this
    // field when the combo holds a pulse count.
    polarizations=prog.getPolarizations();
    cbPolarizations.setSelectedIndex(FD_POLARIZATIONS
      .getIndexByExtValue(prog.getPolarizations().getId()));
    prevLinearCoarseFreqStep=prog.getCoarseFreqStep();
    lblDefaultParameters.setText("Default settings:  IPP = "
      +DEFAULT_INTER_PULSE_PERIOD
      +" | Start Range = "+DEFAULT_START_RANGE
      +" | End Range = "+DEFAULT_END_RANGE
      +" | Range Step = "+DEFAULT_RANGE_STEP);
    initFields=false;
    // Derived figures and control states are refreshed only after initFields is cleared.
    calculateProgramChars();
    refreshEnabledControls();
  }

//=============================================================================
  @Override
  protected void calculateProgramChars(AbstractProgram pr)
  { OpSpec_ChannelEq prog=(OpSpec_ChannelEq)pr.getOperation();
    lblDataPulsesPerFrequency.setText(""+prog.getNumberOfPulsesPerFreq());
    lblDataTotalFrequencies.setText(""
       +prog.getTotalNumberOfFreqs());
    // estimateTimes runs before any duration or CIT value is read from prog.
    prog.estimateTimes();
    lblDataRunningTime.setText(FC.timeIntervalToString(prog.getDuration_us()));
    lblDataCITTime.setText(FC.timeIntervalToString(prog.getCIT_us()));
    lblDataCITSize.setText(""+prog.getNumberOfPulsesPerCIT());
    // Element 0 is shown as a packet count and element 1 as a formatted size.
    long[] dataVolume=prog.getTelemetryDataVolume();
    lblTrafficVolumeVal.setText(""+dataVolume[0]+" packets = "
      +Util.getInfoVolSizeAsStr(dataVolume[1]));
    // The flow is element 1 times 0.008, divided by the duration in U_s units, plus 0.5, then
    // truncated by the int cast. For example, 100000 over 32 gives 800/32 = 25, then 25.5, shown
    // as 25. A zero duration makes the quotient infinite or NaN, which the cast turns into
    // Integer.MAX_VALUE or 0.
    lblTrafficFlowVal.setText(StrUtil.toTriplets(
      (int)(0.008*dataVolume[1]/prog.getDuration(U_s.get())+0.5))+" kbit/s");
    displayOnDiskVolumeInfo(prog,lblOnDiskVolume,lblOnDiskVolumeVal);
  }

//=============================================================================
  @Override
  public void setProgramFromEditorFields(AbstractProgram pr)
  { pr.putOperationCode(acceptedProgram.getOperationCode());
    OpSpec_ChannelEq prog=(OpSpec_ChannelEq)pr.getOperation();
    prog.putOperationOption(operationOption);
    // allProc must have been set by setEditorFields; a null value throws at allProc.getDPIndex
    // below at the latest.
    prog.putAllDataProcessing(allProc);
    // descProc is rebuilt from allProc on every save, with 3 as the first constructor argument. A
    // checked IllegalDataFieldException is printed and rethrown unchecked, leaving the earlier
    // puts already applied to pr.
    try
    { descProc=new ESCDataProcessing(3
        ,allProc.getDPIndex(),allProc.getOptionalProcStepSwitches());
      } catch(IllegalDataFieldException e)
      { e.printStackTrace();
        throw new RuntimeException();
        }
    prog.putESCDataProcessing(descProc);
    // Limits and step are read in the displayed coarse units and converted through their
    // descriptors.
    prog.putLowerFreqLimit(getFromTextField(tfLowerFreqLimit
      ,FD_LowerFreqLimit.desc,freqCoarseUnits));
    prog.putUpperFreqLimit(getFromTextField(tfUpperFreqLimit
      ,FD_UpperFreqLimit.desc,freqCoarseUnits));
    prog.putLinCoarseFreqStep(getFromTextField(tfCoarseFreqStep
      ,FD_CoarseFreqStep.desc,freqCoarseUnits));
    prog.putWaveform((int)FD_Waveform.desc.getExtValueByIndex(
      cbWaveform.getSelectedIndex()));
    prog.putConstantGainCode((int)FD_ConstantGain.desc.getExtValueByIndex(
      cbConstantGain.getSelectedIndex()));
    prog.putRxGainCode((int)FD_RxGain.desc.getExtValueByIndex(
      cbRxGain.getSelectedIndex()));
    prog.putAutoGainControl((int)FD_AutoGainControl.desc.getExtValueByIndex(
      cbAutogain.getSelectedIndex()));
    // In pulse-count mode, index 1 ("2 pulses") sets POL_OX, and index 0 keeps a single
    // polarisation, turning POL_OX into POL_O. For example, a stored POL_O saved with "1 pulse"
    // stays POL_O; after "2 pulses" it becomes POL_OX, and switching back gives POL_O.
    if(operationOption!=0)
        { // Combo box holds number of pulses: second item means two pulses
          if(cbPolarizations.getSelectedIndex()==1)
              polarizations=Polarizations.POL_OX;
            else if(polarizations==Polarizations.POL_OX)
              polarizations=Polarizations.POL_O;
          } else
          { polarizations=Polarizations.get(
              (int)FD_POLARIZATIONS.getExtValueByIndex(
                cbPolarizations.getSelectedIndex()));
            }
    prog.putPolarizations(polarizations);
    prog.putNumberOfIntegReps((int)FD_NumberOfIntegReps.desc
      .getExtValueByIndex(cbIntegratedRepetitions.getSelectedIndex()));
    // Pulse period, ranges, phase switching and pulse ordering are not editable here and are
    // always written with these fixed values.
    prog.putInterPulsePeriod(DEFAULT_INTER_PULSE_PERIOD);
    prog.putStartRange(DEFAULT_START_RANGE);
    prog.putEndRange(DEFAULT_END_RANGE);
    prog.putRangeStep(DEFAULT_RANGE_STEP);
    prog.putInterpulsePhaseSwitching(0);
    prog.putOrderOfPulseSequencing(FD_PulseOrderingCode.getDefault(false));
  }

//=============================================================================
  public void refreshEnabledControls()
  {
    // coarseFrequencyStepping returns true, so every frequency stepping control stays visible.
    lblLowerFreqLimit.setVisible(coarseFrequencyStepping());
    tfLowerFreqLimit.setVisible(coarseFrequencyStepping());
    lblLowerFreqLimitUnits.setVisible(coarseFrequencyStepping());
    lblUpperFreqLimit.setVisible(coarseFrequencyStepping());
    tfUpperFreqLimit.setVisible(coarseFrequencyStepping());
    lblUpperFreqLimitUnits.setVisible(coarseFrequencyStepping());
    lblCoarseFreqStep.setVisible(coarseFrequencyStepping());
    tfCoarseFreqStep.setVisible(coarseFrequencyStepping());
    lblCoarseFreqStepUnits.setVisible(coarseFrequencyStepping());
    // Gain enabling and the running-time caption follow the autogain choice; gain visibility
    // follows test-pattern status.
    setRxGainEnabling();
    setRunningTimeType();
    setTestPatternDependentVisibility();
  }

//=============================================================================
  private boolean coarseFrequencyStepping()
  { return true;
  }

//=============================================================================
    private void tfLowerFreqLimit_actionPerformed(ActionEvent e)
    { prevLowerFreqLimit=checkNumericFieldValue(tfLowerFreqLimit
        ,FD_LowerFreqLimit.desc,freqCoarseUnits
        ,(int)FD_LowerFreqLimit.desc.getMinValue()
        ,(int)FD_LowerFreqLimit.desc.getMaxValue(),prevLowerFreqLimit);
      // checkNumericFieldValue receives the descriptor range and the previous value, and its
      // result becomes the previous value for the next check.
      common_actionPerformed(e);
      calculateProgramChars();
    }

//=============================================================================
    private void tfLowerFreqLimit_focusGained(FocusEvent e)
    { prevLowerFreqLimit=getFromTextField(tfLowerFreqLimit
        ,FD_LowerFreqLimit.desc,freqCoarseUnits);
      // The value on entry is remembered so the check on exit has a previous value to pass.
      common_focusGained(e);
      resizeWindow();
    }

//=============================================================================
    private void tfLowerFreqLimit_focusLost(FocusEvent e)
    { prevLowerFreqLimit=checkNumericFieldValue(tfLowerFreqLimit
        ,FD_LowerFreqLimit.desc,freqCoarseUnits
        ,(int)FD_LowerFreqLimit.desc.getMinValue()
        ,(int)FD_LowerFreqLimit.desc.getMaxValue(),prevLowerFreqLimit);
      // Focus loss checks the value the same way Enter does, then also repacks the window.
      common_focusLost(e);
      calculateProgramChars();
      resizeWindow();
    }

//=============================================================================
    private void tfUpperFreqLimit_actionPerformed(ActionEvent e)
    { prevUpperFreqLimit=checkNumericFieldValue(tfUpperFreqLimit
        ,FD_UpperFreqLimit.desc,freqCoarseUnits
        ,(int)FD_UpperFreqLimit.desc.getMinValue()
        ,(int)FD_UpperFreqLimit.desc.getMaxValue(),prevUpperFreqLimit);
      common_actionPerformed(e);
      calculateProgramChars();
      resizeWindow();
    }

//=============================================================================
    private void tfUpperFreqLimit_focusGained(FocusEvent e)
    { prevUpperFreqLimit=getFromTextField(tfUpperFreqLimit
        ,FD_UpperFreqLimit.desc,freqCoarseUnits);
      common_focusGained(e);
    }

//=============================================================================
    private void tfUpperFreqLimit_focusLost(FocusEvent e)
    { prevUpperFreqLimit=checkNumericFieldValue(tfUpperFreqLimit
        ,FD_UpperFreqLimit.desc,freqCoarseUnits
        ,(int)FD_UpperFreqLimit.desc.getMinValue()
        ,(int)FD_UpperFreqLimit.desc.getMaxValue(),prevUpperFreqLimit);
      common_focusLost(e);
      calculateProgramChars();
      resizeWindow();
    }

//=============================================================================
    private void tfCoarseFreqStep_actionPerformed(ActionEvent e) {
      // The step is checked against minCoarseFreqStep and maxCoarseFreqStep rather than descriptor
      // limits, and the accepted step is mirrored into prevLinearCoarseFreqStep.
      prevCoarseFreqStep=checkNumericFieldValue(tfCoarseFreqStep,FD_CoarseFreqStep.desc,freqCoarseUnits,
      minCoarseFreqStep,maxCoarseFreqStep,prevCoarseFreqStep);
      prevLinearCoarseFreqStep=prevCoarseFreqStep;
      common_actionPerformed(e);
      calculateProgramChars();
      resizeWindow();
    }

//=============================================================================
  private void tfCoarseFreqStep_focusGained(FocusEvent e)
  { prevCoarseFreqStep=getFromTextField(tfCoarseFreqStep,FD_CoarseFreqStep.desc,freqCoarseUnits);
    common_focusGained(e);
  }

//=============================================================================
  private void tfCoarseFreqStep_focusLost(FocusEvent e)
  { prevCoarseFreqStep=checkNumericFieldValue(tfCoarseFreqStep,FD_CoarseFreqStep.desc,freqCoarseUnits,
      minCoarseFreqStep,maxCoarseFreqStep,prevCoarseFreqStep);
    // Same mirroring as on Enter, so both paths leave the two step fields equal.
    prevLinearCoarseFreqStep=prevCoarseFreqStep;
    common_focusLost(e);
    calculateProgramChars();
    resizeWindow();
  }

//=============================================================================
  private void cbAutogain_actionPerformed(ActionEvent e)
  { if(!initFields)
      { setRxGainEnabling();
        setRunningTimeType();
        calculateProgramChars();
        }
  }

//=============================================================================
  private void setPolarizationsAppearance(boolean measurement)
  { if(measurement)
      { // *** Measurement mode, set polarizations ***
        // On entry the combo still holds the pulse-count list, so index 1 means "2 pulses".
        int numberOfPulses=cbPolarizations.getSelectedIndex();
        lblPolarizations.setText("Polarizations:");
        lblPolarizations.setToolTipText(null);
        cbPolarizations.setToolTipText(null);
        // The flag stays set while the list is cleared and refilled, so the combo's action
        // listener skips recalculation.
        internalCbPolarizations=true;
        cbPolarizations.setSelectedIndex(-1);
        cbPolarizations.removeAllItems();
        for(int i=0;i<FD_POLARIZATIONS.getNames().length;i++)
          cbPolarizations.addItem(FD_POLARIZATIONS.getNames()[i]);
        // Two pulses map to POL_OX; one pulse keeps a single polarisation, replacing POL_OX with
        // POL_O.
        if(numberOfPulses==1)
            polarizations=Polarizations.POL_OX;
          else if(polarizations==Polarizations.POL_OX)
            polarizations=Polarizations.POL_O;
        // Cleared before the final selection, so that selection's action event does trigger
        // recalculation.
        internalCbPolarizations=false;
        // The polarization id is mapped to its combo box index through the polarizations
        // descriptor.
        cbPolarizations.setSelectedIndex(
          FD_POLARIZATIONS.getIndexByExtValue(polarizations.getId()));
    } else
    { // *** No Measurement mode, set number of transmitted pulses ***
      // Leaving measurement: the selected polarisation is read through the descriptor before the
      // list is replaced.
      polarizations=Polarizations.get((int)FD_POLARIZATIONS.getExtValueByIndex(
        cbPolarizations.getSelectedIndex()));
      lblPolarizations.setText("Number of pulses:");
      lblPolarizations.setToolTipText(TOOLTIP_POLARIZATIONS);
      cbPolarizations.setToolTipText(TOOLTIP_POLARIZATIONS);
      internalCbPolarizations=true;
      cbPolarizations.setSelectedIndex(-1);
      cbPolarizations.removeAllItems();
      // Item order matters, because setProgramFromEditorFields treats index 1 as two pulses.
      cbPolarizations.addItem("1 pulse");
      cbPolarizations.addItem("2 pulses");
      internalCbPolarizations=false;
      cbPolarizations.setSelectedIndex(
        (polarizations!=Polarizations.POL_OX?Polarizations.POL_OX:Polarizations.POL_O).getId());
      }
  }

//=============================================================================
  @Override
  protected void setProgram(AbstractProgram newProgram,UniPreface preface)
  { super.setProgram(newProgram,preface);
    // With a preface, gain names come from the preface and helper layout updates no longer apply.
    // Nulling the field stops cleanup from removing the listener a second time.
    if(preface!=null)
    { // Preface given: stop listening to layout changes and refresh RX gain appearance
      if(rxGainLayoutChangedListener!=null)
      { gh.removeRxGainLayoutChangedListener(rxGainLayoutChangedListener);
        rxGainLayoutChangedListener=null;
        }
      refreshRxGainAppearance();
      }
  }

//=============================================================================
  private void rxGainLayoutChanged(RxGainLayoutChangedEvent e)
  { if(preface==null)
      { SwingUtilities.invokeLater(new Runnable()
          { public void run()
              { refreshRxGainAppearance();
                }
          });
        }
  }

//=============================================================================
  private String setNPRG(String str)
  { String strGain=""+cp.getNonProgrammablePartRxGain_dB(preface);
    // String.replace substitutes every $(NPRG). The gain comes from the control part for the
    // current preface, which may be null.
    return str.replace("$(NPRG)",strGain);
  }

//=============================================================================
  private void setRxGainEnabling()
  { int index=(int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex());
    // Receiver gain is editable only when the autogain external value is 0.
    boolean enable=index==0;
    cbRxGain.setEnabled(enable);
  }

//=============================================================================
  private void setRunningTimeType()
  { if((int)FD_AutoGainControl.desc.getExtValueByIndex(cbAutogain.getSelectedIndex())
        !=1)
        { lblLabelRunningTime.setText("Exact Running Time");
      } else
        { lblLabelRunningTime.setText("Max Running Time");
          }
  }

//=============================================================================
  private void setTestPatternDependentVisibility()
  { boolean visible=!isTestPattern();
    // Hidden for options 2 and 3, the test patterns.
    cbConstantGain.setVisible(visible);
    lblAutogain.setVisible(visible);
    cbAutogain.setVisible(visible);
    btnRxGain.setVisible(visible);
    cbRxGain.setVisible(visible);
  }

//=============================================================================
  private boolean isTestPattern()
  { return isTestPattern(operationOption);
  }

//=============================================================================
  private boolean isTestPattern(int optionValue)
  { if(optionValue==3)
        return true;
      // Options 2 and 3 are test patterns; 0, 1 and any other value are not.
      if(optionValue==2)
        return true;
    return false;
  }

//=============================================================================
  private void resizeWindow()
  { if(parentWindow!=null && parentWindow!=cp.mainFrame)
      { parentWindow.pack();
        }
  }

//=============================================================================
protected void finalize()
  throws Throwable
{ if(DebugParam.debug && this.getClass().getName().equals(PEP_ChannelEq.class.getName()))
    Util.showMsg(getClass().getName()+" --> GC");
  // Runs after the debug message, which is shown only in debug mode and only for instances of
  // exactly this class, not subclasses.
  super.finalize();
}


  }
