/*
 * A Swing control panel wrapped around an EchogramImageEditable. It lets the user pick the
 * presentation (Detailed or Aggregative), the amplitude scale, the antenna, the polarization, a
 * zoom window, a noise threshold and a color scheme. The constructor restores every choice from
 * GenPersistentStateOptions, builds the widgets in guiInit and pushes the settings into the image.
 * Each handler then writes its change back to the options and either re-zooms or repaints.
 * Amplitude bounds are kept in both linear and dB form, and edits reach the image through two sync
 * flags that syncImageValues consumes and zoom clears. Once data is attached, setupMeasurement
 * rebuilds the antenna and polarization controls on the event thread, and keyPressed routes Ctrl
 * shortcuts and digit keys to the same handlers.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.C;
import General.EventEnabledPanel;
import General.ExtMath;
import General.FixedFormat;
import General.IntegerField;
import General.QualityRenderingEvent;
import General.QualityRenderingListener;
import General.Quantities.U_dB;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_number;
import General.Quantities.Units;
import General.RealField;
import General.Util;

import Graph.Draw;

import IxreDor.ClnIxreDor_ControlPar;
import IxreDor.Const;
import IxreDor.Control.GenPersistentStateOptions;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.IonoDataBinFormatIx;
import IxreDor.Data.ScData.IonogramFreqData;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.EchogramAggregativeType;
import IxreDor.constants.EchogramPresentation;
import IxreDor.constants.Polarizations;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * S is the station type shared with the control parameters cp and clnCP; the station field holds
 * an instance of it.
 */
public class GeneralEchogramPanel<S extends AbstractStation>
        extends EventEnabledPanel {

    /**
     * Read once at class load. When false, the polarization radios, labels and panels are never
     * created and stay null, so every use below is either guarded by this flag or reachable only
     * from listeners that exist only when it is true.
     */
    private static final boolean POLARIZATION_ENABLED;

    static {
        POLARIZATION_ENABLED = Const.getPolarizationEnabled();
    }

    /**
     * The first entry of the configured presentation units. All frequency and range bounds,
     * formats and field widths in this panel use these units, while the persistent options store
     * kHz and km and are converted on every read and write.
     */
    private static final Units FREQ_UNITS = Const.getFreqForIonoPresentationUnits()[0];
    private static final Units DIST_UNITS = Const.getDistanceForIonoPresentationUnits()[0];
    private static final double MIN_FREQUENCY = Const.getMinFreq(FREQ_UNITS);
    private static final double MAX_FREQUENCY = Const.getMaxFreq(FREQ_UNITS);
    /**
     * Format spanning MIN_FREQUENCY..MAX_FREQUENCY with a step of one fine frequency unit
     * expressed in FREQ_UNITS; its length also sets the column width of both frequency fields.
     */
    private static final FixedFormat FREQ_FORMAT = FixedFormat.createFormat(MIN_FREQUENCY, MAX_FREQUENCY, Const.getFreqFineUnits().qy(1.).get(FREQ_UNITS));
    private static final double MIN_RANGE = Const.getMinDistance(DIST_UNITS);
    private static final double MAX_RANGE = Const.getMaxDistance(DIST_UNITS);
    /**
     * Same construction for distance: the MIN_RANGE..MAX_RANGE span with a step of one distance
     * unit converted into DIST_UNITS, used for the range fields and passed to the image.
     */
    private static final FixedFormat DIST_FORMAT = FixedFormat.createFormat(MIN_RANGE, MAX_RANGE, Const.getDistanceUnits().qy(1.).get(DIST_UNITS));
    protected static final boolean ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE = Const.getAngleOfArrivalProcessingPossible();
    protected static final boolean ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS = Const.getAngleOfArrivalUsePhaseAnalysis();
    /**
     * True when angle-of-arrival processing is possible but phase analysis is not used. In this
     * mode, the antenna combo enabling and the polarization labels depend on what the image
     * reports about polarization data, not on the operation's declared polarizations.
     */
    protected static final boolean ALA_TIS_PROJECT = ANGLE_OF_ARRIVAL_PROCESSING_POSSIBLE && !ANGLE_OF_ARRIVAL_USE_PHASE_ANALYSIS;
    /**
     * Linear amplitude ceiling, sqrt(2) times 32768, which is about 46341; MAX_AMP_DB is the same
     * value converted with ExtMath.linToDb and serves as the dB ceiling.
     */
    private static final double MAX_AMP_LIN = Math.sqrt(2) * 32768.;
    private static final double MAX_AMP_DB = ExtMath.linToDb(MAX_AMP_LIN);
    private static final double MIN_AMP_LIN = 0.;
    /**
     * dB floor for the amplitude limits. It is also substituted as the dB counterpart when a start
     * amplitude is entered at its lower limit, instead of converting that value.
     */
    private static final double MIN_AMP_DB = -100.;
    /**
     * Light gray background for the option groups; RBG_BG_ATT_COLOR, a pale green, is used only
     * for the presentation group so it stands apart.
     */
    private static final Color RBG_BG_COLOR = new Color(0xe0, 0xe0, 0xe0);
    private static final Color RBG_BG_ATT_COLOR = new Color(0xf0, 0xfa, 0xf0);
    private static final KeyStroke CTRL_N = KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_A = KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_D = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_U = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK);
    private static final KeyStroke CTRL_X = KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK);
    /**
     * Ctrl-N, A, D, U and X, handed to excludeKeystrokes of every numeric field; N, A and D match
     * shortcuts handled in keyPressed.
     */
    private static final KeyStroke[] excludedKeystrokes = { CTRL_N, CTRL_A, CTRL_D, CTRL_U, CTRL_X };

    protected static final boolean debug = false;

    protected Frame frame;

    protected IxreDor_ControlPar<S> cp;
    protected ClnIxreDor_ControlPar<S> clnCP;
    protected GenPersistentStateOptions persistentOptions;
    /**
     * Set outside this class. A null data means no measurement, and several handlers test it
     * before resizing the image. preface is read in setPolarizationControls whenever data is
     * non-null.
     */
    protected IonogramFreqData data;
    protected UniPreface preface;
    protected S station;

    /**
     * The drawn echogram; every control here ends by pushing a setting into it and then repainting
     * or re-zooming it.
     */
    protected EchogramImageEditable image;

    /**
     * Noise threshold in dB, mirrored in tfThreshold; it starts at 1 and falls back to 1 whenever
     * the field text does not parse as an integer.
     */
    protected int threshold = 1;

    /**
     * The current amplitude scale, U_number for linear or U_dB. minAmpValue and maxAmpValue are
     * the clamp limits for the amplitude fields in that scale, and ampFormat formats their text.
     */
    private Units ampUnits;
    private double minAmpValue, maxAmpValue;
    private FixedFormat ampFormat;


    private BorderLayout borderLayout = new BorderLayout();
    private Border borderPnlBottom = BorderFactory.createBevelBorder(BevelBorder.RAISED);

    private GridLayout gridLayoutUpperPanel = new GridLayout();
    private JPanel upperPanel = new JPanel();
    private JPanel upper1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    protected JPanel upper2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    protected JPanel pnlBottom = new JPanel();
    protected JPanel pnlZoom = new JPanel(new FlowLayout());
    protected JCheckBox ckbZoom = new JCheckBox();
    private JLabel lblFreq = new JLabel();
    private RealField tfStartFreq = new RealField();
    private RealField tfEndFreq = new RealField();
    private JLabel lblRange = new JLabel();
    private RealField tfStartRange = new RealField();
    private RealField tfEndRange = new RealField();

    private JLabel lblAmp = new JLabel();
    private RealField tfStartAmp = new RealField();
    private RealField tfEndAmp = new RealField();
    protected JCheckBox ckbShowAmplitudeAsSNR = new JCheckBox();
    private JLabel lblThreshold = new JLabel();
    private IntegerField tfThreshold = new IntegerField();
    private JLabel lblThreshold_units = new JLabel();
    protected JCheckBox ckbUse_dB = new JCheckBox();

    private JCheckBox ckbDrawAllAntennas = new JCheckBox();
    private JComboBox<String> cbAntennaIdent = new JComboBox<>();

    private JPanel pnlPresentation = new JPanel(new FlowLayout());
    private JLabel lblPresentation = new JLabel("Presentation: ");
    private JRadioButton rbPresentationDetailed = new JRadioButton();
    private JRadioButton rbPresentationAggregative = new JRadioButton();
    private ButtonGroup rgbPresentation = new ButtonGroup();

    private JPanel pnlShowAntennaOrPolarization;
    private JLabel lblShowAntennaOrPolarization1, lblShowAntennaOrPolarization2;
    private JRadioButton rbShowAntennaData, rbShowPolarizationData;
    private ButtonGroup rgbShowAntennaOrPolarization;

    private JPanel pnlUsePolarization;
    private JLabel lblUsePolarization;
    private JRadioButton rbUseCalculatedFromGivenAntennasData;
    private JRadioButton rbUseGivenPolarizationData;
    private ButtonGroup rgbUsePolarization;

    private JPanel pnlPolarization;
    private JLabel lblPolarization;
    private JRadioButton rbOPolarization;
    private JRadioButton rbXPolarization;
    private JRadioButton rbOXPolarization;
    private ButtonGroup rgbPolarization;
    private JCheckBox ckbPrintingColor = new JCheckBox();

    private JComboBox<String> cbEchogramAggregativeType = new JComboBox<>();

    /**
     * Zoom window in FREQ_UNITS and DIST_UNITS, restored by readZoomOptions before guiInit writes
     * it into the fields.
     */
    private double zoomStartFreq, zoomEndFreq;
    private double zoomStartRange, zoomEndRange;
    /**
     * Each amplitude bound is kept twice, linear and dB, while zoomStartAmp and zoomEndAmp hold
     * whichever form matches ampUnits. setNewAmpUnits swaps between the two forms, and the
     * focus-lost handlers keep both in step.
     */
    private double zoomStartAmpLin = 1., zoomStartAmpDB;
    protected double zoomStartAmp;
    private double zoomEndAmpLin = MAX_AMP_LIN, zoomEndAmpDB = MAX_AMP_DB;
    protected double zoomEndAmp;
    /**
     * numberOfAntennas counts real antennas and is 1 when individual antenna data is absent.
     * currentAntennaIdent is the selected combo index; when there are several antennas, the last
     * index is the average.
     */
    private int numberOfAntennas = 1, currentAntennaIdent;

    /**
     * Each flag is set when its amplitude field is committed and is consumed by syncStartAmp or
     * syncEndAmp, which push the value into the image. zoom clears both flags because setZoom
     * already receives both amplitudes.
     */
    private transient boolean syncStartAmp, syncEndAmp;


    /**
     * Restores the saved state in a fixed order: zoom bounds, presentation, amplitude units,
     * widgets, then the individual toggles, ending with presentationChanged to apply everything to
     * the image.
     */
    public GeneralEchogramPanel(IxreDor_ControlPar<S> cp) {
        this.cp = cp;
        clnCP = cp.getClnCP();
        persistentOptions = clnCP.getPersistentStateOptions();
        image = new EchogramImageEditable();
        image.setupMainProgramNameVersion(Const.getApplicationName() + " " + Const.getApplicationVersion());
        image.setFrequencyUnits(FREQ_UNITS, FREQ_FORMAT);
        image.setDistUnits(DIST_UNITS, DIST_FORMAT);
        // Must run before guiInit, which writes zoomStartFreq, zoomEndFreq, zoomStartRange and
        // zoomEndRange into their text fields.
        readZoomOptions();
        // The presentation choice is restored before the amplitude units and widgets are set up;
        // presentationChanged at the end of the constructor applies it to the image and the
        // amplitude scale.
        rgbPresentation.add(rbPresentationDetailed);
        rgbPresentation.add(rbPresentationAggregative);
        if (persistentOptions.getEchoImageAggregativePresentationEnabled()) {
            rbPresentationAggregative.setSelected(true);
        } else {
            rbPresentationDetailed.setSelected(true);
        }
        // Loads the stored linear and dB amplitude pairs and starts in linear units; the amplitude
        // fields get their final text when presentationChanged calls useDBchanged.
        initAmpUnits();
        guiInit();
        // Needs the radio buttons created in guiInit. When polarization is enabled, a stored
        // channel other than 1, 2 or 3 throws here.
        setPolarizationChannel(persistentOptions.getEchoImagePresentationPolarization());
        setEnablingsButtons(true);
        // guiInit leaves this box unchecked, so the saved state is applied only after it and is
        // then copied into the image.
        ckbDrawAllAntennas.setSelected(persistentOptions.getEchoImageDrawAllAntennasEnabled());
        image.setDrawAllAntennasEnabled(ckbDrawAllAntennas.isSelected());
        ckbUse_dB.setSelected(persistentOptions.getEchoImageDBScaleEnabled());
        image.setUse_dB(ckbUse_dB.isSelected());
        // setSelected fires no ActionListener, so each restored radio is followed by an explicit
        // call to its action method. The show-data methods called here do not write the option
        // back, unlike the radio listeners.
        if (POLARIZATION_ENABLED) {
            if (persistentOptions.getEchoImageShowAntennaDataEnabled()) {
                rbShowAntennaData.setSelected(true);
                showAntennaDataAction();
            } else {
                rbShowPolarizationData.setSelected(true);
                showPolarizationDataAction();
            }
            if (persistentOptions.getEchoImageUseGivenPolarizationDataEnabled()) {
                rbUseGivenPolarizationData.setSelected(true);
            } else {
                rbUseCalculatedFromGivenAntennasData.setSelected(true);
            }
            image.setUseGivenPolarizationData(rbUseGivenPolarizationData.isSelected());
        } else {
            // Without polarization support, the image always shows antenna data and does not use
            // given polarization data.
            showAntennaDataAction();
            image.setUseGivenPolarizationData(false);
        }
        cbEchogramAggregativeType.setSelectedIndex(persistentOptions.getEchogramAggregativeType().getIndex());
        if (ckbZoom.isSelected()) {
            zoom();
        }
        // The stored threshold is a double; the int cast truncates toward zero, so 5.7 becomes 5
        // before it is shown and passed to the image.
        threshold = (int) persistentOptions.getEchoImageThreshold_dB();
        tfThreshold.setText("" + threshold);
        image.setNoiseThreshold(threshold);
        ckbShowAmplitudeAsSNR.setSelected(persistentOptions.getEchoImageShowAmplitudeAsSNREnabled());
        image.setShowAmplitudeAsSNR(ckbShowAmplitudeAsSNR.isSelected());
        ckbPrintingColor.setSelected(persistentOptions.getEchoImagePrintingColorEnabled());
        if (ckbPrintingColor.isSelected()) {
            image.setPrinterColorScheme();
        } else {
            image.setDefaultColorScheme();
        }
        // A null event applies the presentation, enablings, polarization channel and amplitude
        // units to the image without saving the presentation choice back to the options.
        presentationChanged(null);
    }


//===================================================================
    public void setParentFrame(Frame frame) {
        this.frame = frame;
    }


    /**
     * Builds and wires every widget; the polarization widgets are created only when
     * POLARIZATION_ENABLED. For the numeric fields, focus loss only parses, clamps and saves the
     * value, while Enter also applies it to the image.
     */
    protected void guiInit() {
        // Mouse movement over the image drives its position readout through image_mouseMoved.
        image.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                image_mouseMoved(e);
            }
        });

        //======================================================================================================
        pnlBottom.setBorder(borderPnlBottom);

        //======================================================================================================
        lblThreshold.setText("Threshold @ MPA +"); // (dB)
        lblThreshold.setHorizontalTextPosition(SwingConstants.RIGHT);
        lblThreshold.setBorder(new EmptyBorder(2, 2, 2, 0));
        lblThreshold_units.setText("dB");

        tfThreshold.setColumns(2);
        tfThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
        tfThreshold.setText("" + threshold);
        tfThreshold.setAlignmentY(2.0F);
        // The tooltip describes the hot input that keyPressed implements: bare or modified digit
        // keys and Ctrl with plus or minus.
        tfThreshold.setToolTipText("<html>" +
                "hot input:<br>" +
                "just type any number <b>0-9</b> or <b>Shift-0</b> - <b>Shift-9</b> for <code>10 - 19</code><br>" +
                "To enter enter negative threshold, just add pressed key <b>Alt</b><br>" +
                "To increase or decrease by 1 press <b>Ctrl-+</b> or <b>Ctrl--</b>, correspondingly<br>" +
                "If you are in other editor field and want to set quickly threshold = 5 or 16, press <b>Ctrl-5</b> or <b>Ctrl-Shift-6</b> correspondingly" +
                "</html>");
        tfThreshold.excludeKeystrokes(excludedKeystrokes);
        // Focus loss only parses the threshold and echoes it; Enter also stores it in the options
        // and hands it to the image.
        tfThreshold.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfThreshold_focusLost(e);
            }
        });
        tfThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfThreshold_actionPerformed(e);
            }
        });
        // The combo is filled before its listener is attached, so this first fill does not run
        // setAntennaIdent.
        createAntCombobox();
        cbAntennaIdent.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAntennaIdent();
            }
        });

        //======================================================================================================
        if (POLARIZATION_ENABLED) {
            // All polarization widgets are created only inside this branch, which is why they stay
            // null when polarization is off.
            pnlShowAntennaOrPolarization = new JPanel(new FlowLayout());
            lblShowAntennaOrPolarization1 = new JLabel("Show ");
            rbShowAntennaData = new JRadioButton();
            rbShowPolarizationData = new JRadioButton();
            lblShowAntennaOrPolarization2 = new JLabel(" Data");
            rgbShowAntennaOrPolarization = new ButtonGroup();

            // The second argument to emphasizeChar_cu is the hot-key letter that the tooltip names
            // and keyPressed handles.
            rbShowAntennaData.setText(C.emphasizeChar_cu("ANtenna", 'N'));
            rbShowAntennaData.setToolTipText("<html>Select to show antennas data, hot key <b>Ctrl-N</b></html>");
            rbShowAntennaData.setBackground(RBG_BG_COLOR);
            rbShowAntennaData.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    rbShowAntennaData_actionPerformed(actionEvent);
                }
            });
            rbShowPolarizationData.setText(C.emphasizeChar_cu("PoLarization", 'L'));
            rbShowPolarizationData.setToolTipText("<html>Select to show polarization data, hot key <b>Ctrl-L</b></html>");
            rbShowPolarizationData.setBackground(RBG_BG_COLOR);
            rbShowPolarizationData.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    rbShowPolarizationData_actionPerformed(actionEvent);
                }
            });

            rgbShowAntennaOrPolarization.add(rbShowAntennaData);
            rgbShowAntennaOrPolarization.add(rbShowPolarizationData);

            pnlShowAntennaOrPolarization.setBackground(RBG_BG_COLOR);
            pnlShowAntennaOrPolarization.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            pnlShowAntennaOrPolarization.add(lblShowAntennaOrPolarization1);
            pnlShowAntennaOrPolarization.add(rbShowAntennaData);
            pnlShowAntennaOrPolarization.add(rbShowPolarizationData);
            pnlShowAntennaOrPolarization.add(lblShowAntennaOrPolarization2);

            //==============================================================================
            pnlUsePolarization = new JPanel(new FlowLayout());
            lblUsePolarization = new JLabel("Use ");
            rbUseGivenPolarizationData = new JRadioButton();
            rbUseCalculatedFromGivenAntennasData = new JRadioButton();
            rgbUsePolarization = new ButtonGroup();

            rbUseGivenPolarizationData.setText(C.emphasizeChar_cu("Given", 'G'));
            rbUseGivenPolarizationData.setToolTipText("<html>Select to use given polarization data, hot key <b>Ctrl-G</b></html>");
            rbUseGivenPolarizationData.setBackground(RBG_BG_COLOR);
            rbUseGivenPolarizationData.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    rbUseGivenPolarizationData_actionPerformed(actionEvent);
                }
            });
            rbUseCalculatedFromGivenAntennasData.setText(C.emphasizeChar_cu("Calculated", 'C'));
            rbUseCalculatedFromGivenAntennasData.setToolTipText("<html>Select to use polarization data that will be calculated from given antennas' data,<br>hot key <b>Ctrl-C</b></html>");
            rbUseCalculatedFromGivenAntennasData.setBackground(RBG_BG_COLOR);
            rbUseCalculatedFromGivenAntennasData.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    rbUseCalculatedFromGivenAntennasData_actionPerformed(actionEvent);
                }
            });

            rgbUsePolarization.add(rbUseGivenPolarizationData);
            rgbUsePolarization.add(rbUseCalculatedFromGivenAntennasData);

            pnlUsePolarization.setBackground(RBG_BG_COLOR);
            pnlUsePolarization.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            pnlUsePolarization.add(lblUsePolarization);
            pnlUsePolarization.add(rbUseGivenPolarizationData);
            pnlUsePolarization.add(rbUseCalculatedFromGivenAntennasData);

            //==============================================================================
            lblPolarization = new JLabel("Polarization: ");
            // Uses the family name "New Courier" at 1.2 times the panel font size; AWT substitutes
            // a default family when the name is not installed.
            lblPolarization.setFont(new Font("New Courier", Font.PLAIN, (int) (1.2 * getFont().getSize())));
            rbOPolarization = new JRadioButton();
            rbXPolarization = new JRadioButton();
            rbOXPolarization = new JRadioButton();
            pnlPolarization = new JPanel(new FlowLayout());
            rgbPolarization = new ButtonGroup();

            rbOPolarization.setText(C.emphasizeChar_cu("O", 'O'));
            rbOPolarization.setToolTipText("<html>Select to show only Ordinary polarization, hot key <b>Ctrl-O</b></html>");
            rbOPolarization.setBackground(RBG_BG_COLOR);
            rbOPolarization.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    rbOPolarization_actionPerformed(actionEvent);
                }
            });
            rbXPolarization.setText(C.emphasizeChar_cu("X", 'X'));
            rbXPolarization.setToolTipText("<html>Select to show only Extraordinary polarization, hot key <b>Ctrl-X</b></html>");
            rbXPolarization.setBackground(RBG_BG_COLOR);
            rbXPolarization.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    rbXPolarization_actionPerformed(actionEvent);
                }
            });
            rbOXPolarization.setText(C.emphasizeChar_cu("O / X", '/'));
            rbOXPolarization.setToolTipText("<html>Select to choose biggest of O/X for each frequency-range pair, hot key <b>Ctrl-/</b></html>");
            rbOXPolarization.setBackground(RBG_BG_COLOR);
            rbOXPolarization.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    rbOXPolarization_actionPerformed(actionEvent);
                }
            });

            rgbPolarization.add(rbOPolarization);
            rgbPolarization.add(rbXPolarization);
            rgbPolarization.add(rbOXPolarization);

            pnlPolarization.setBackground(RBG_BG_COLOR);
            pnlPolarization.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            pnlPolarization.add(lblPolarization);
            pnlPolarization.add(rbOPolarization);
            pnlPolarization.add(rbXPolarization);
            pnlPolarization.add(rbOXPolarization);
        }
        //======================================================================================================
        ckbPrintingColor.setText(C.emphasizeChar_cu("Printing color scheme", 'P'));
        ckbPrintingColor.setToolTipText("<html>Check to use white background, good for printing purpose, hot toggle-key <b>Ctrl-P</b></html>");
        ckbPrintingColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbPrintingColor_actionPerformed(e);
            }
        });

        //======================================================================================================
        ckbDrawAllAntennas.setSelected(false);
        ckbDrawAllAntennas.setText("All");
        ckbDrawAllAntennas.setToolTipText("Draw all antennas in presentation " + EchogramPresentation.EP_AGGREGATIVE);
        ckbDrawAllAntennas.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbDrawAllAntennas_actionPerformed(e);
            }
        });

        //======================================================================================================
        lblPresentation.setFont(new Font("New Courier", Font.PLAIN, (int) (1.2 * getFont().getSize())));

        rbPresentationDetailed.setText(C.emphasizeChar_cu(EchogramPresentation.EP_DETAILED.getName(), 'D'));
        rbPresentationDetailed.setToolTipText("<html>" + EchogramPresentation.EP_DETAILED.getDesc() + ", hot key <b>Ctrl-D</b></html>");
        rbPresentationDetailed.setBackground(RBG_BG_ATT_COLOR);
        // Both presentation radios share presentationChanged. A click passes a non-null event, so
        // the choice is saved, unlike the keyboard path.
        rbPresentationDetailed.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                presentationChanged(e);
            }
        });
        rbPresentationAggregative.setText(C.emphasizeChar_cu(EchogramPresentation.EP_AGGREGATIVE.getName(), 'A'));
        rbPresentationAggregative.setToolTipText("<html>" + EchogramPresentation.EP_AGGREGATIVE.getDesc() + ", hot key <b>Ctrl-A</b></html>");
        rbPresentationAggregative.setBackground(RBG_BG_ATT_COLOR);
        rbPresentationAggregative.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                presentationChanged(e);
            }
        });
        pnlPresentation.setLayout(new FlowLayout());
        pnlPresentation.setBorder(new EtchedBorder(EtchedBorder.RAISED));
        pnlPresentation.setBackground(RBG_BG_ATT_COLOR);
        pnlPresentation.add(lblPresentation);
        pnlPresentation.add(rbPresentationDetailed);
        pnlPresentation.add(rbPresentationAggregative);

        //======================================================================================================
        ckbZoom.setText(C.emphasizeChar_cu("Zoom", 'Z'));
        ckbZoom.setFont(new Font("New Courier", Font.PLAIN, (int) (1.2 * getFont().getSize())));
        ckbZoom.setHorizontalTextPosition(SwingConstants.LEFT);
        ckbZoom.setToolTipText("<html>Check to zoom, hot toggle-key <b>Ctrl-Z</b></html>");
        ckbZoom.setBackground(RBG_BG_COLOR);
        ckbZoom.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbZoom_actionPerformed(e);
            }
        });

        lblFreq.setText("Freq " + FREQ_UNITS.getNameSq() + ":");

        // Column counts come from the format length so that the widest formatted bound fits in the
        // field.
        tfStartFreq.setColumns(FREQ_FORMAT.getLength());
        tfStartFreq.setHorizontalAlignment(SwingConstants.RIGHT);
        tfStartFreq.setText(FREQ_FORMAT.format(zoomStartFreq));
        tfStartFreq.setToolTipText("Start frequency for zooming");
        tfStartFreq.excludeKeystrokes(excludedKeystrokes);
        tfStartFreq.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfStartFreq_focusLost(e);
            }
        });
        tfStartFreq.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfStartFreq_actionPerformed(e);
            }
        });

        tfEndFreq.setColumns(FREQ_FORMAT.getLength());
        tfEndFreq.setHorizontalAlignment(SwingConstants.RIGHT);
        tfEndFreq.setText(FREQ_FORMAT.format(zoomEndFreq));
        tfEndFreq.setToolTipText("End frequency for zooming");
        tfEndFreq.excludeKeystrokes(excludedKeystrokes);
        tfEndFreq.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfEndFreq_focusLost(e);
            }
        });
        tfEndFreq.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfEndFreq_actionPerformed(e);
            }
        });

        lblRange.setText("Range " + DIST_UNITS.getNameSq());

        tfStartRange.setColumns(DIST_FORMAT.getLength());
        tfStartRange.setHorizontalAlignment(SwingConstants.RIGHT);
        tfStartRange.setText(DIST_FORMAT.format(zoomStartRange));
        tfStartRange.setToolTipText("Start range for zooming");
        tfStartRange.excludeKeystrokes(excludedKeystrokes);
        tfStartRange.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfStartRange_focusLost(e);
            }
        });
        tfStartRange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfStartRange_actionPerformed(e);
            }
        });

        tfEndRange.setColumns(DIST_FORMAT.getLength());
        tfEndRange.setHorizontalAlignment(SwingConstants.RIGHT);
        tfEndRange.setText(DIST_FORMAT.format(zoomEndRange));
        tfEndRange.setToolTipText("End range for zooming");
        tfEndRange.excludeKeystrokes(excludedKeystrokes);
        tfEndRange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfEndRange_actionPerformed(e);
            }
        });
        tfEndRange.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfEndRange_focusLost(e);
            }
        });

        pnlZoom.add(ckbZoom);
        pnlZoom.add(lblFreq);
        pnlZoom.add(tfStartFreq);
        pnlZoom.add(tfEndFreq);
        pnlZoom.add(lblRange);
        pnlZoom.add(tfStartRange);
        pnlZoom.add(tfEndRange);
        pnlZoom.setLayout(new FlowLayout());
        pnlZoom.setBackground(RBG_BG_COLOR);
        pnlZoom.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

        //======================================================================================================
        double granulation = 1.;
        FixedFormat initAmpFormat = FixedFormat.createFormat(0., MAX_AMP_LIN, granulation);
        lblAmp.setText("Amp ");

        tfStartAmp.setColumns(initAmpFormat.getLength());
        tfStartAmp.setHorizontalAlignment(SwingConstants.RIGHT);
        tfStartAmp.setText(initAmpFormat.format(1.));
        tfStartAmp.setToolTipText("<html>" +
                "presentation <b>" + EchogramPresentation.EP_AGGREGATIVE + "</b>: minimum value for amplitide-axis (= Y-axis)<br>" +
                "presentation <b>" + EchogramPresentation.EP_DETAILED + "</b>: all smaller or equal amplitudes will be shown with the same color" +
                "</html>");
        tfStartAmp.excludeKeystrokes(excludedKeystrokes);
        tfStartAmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfStartAmp_actionPerformed(e);
            }
        });
        tfStartAmp.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfStartAmp_focusLost(e);
            }
        });

        tfEndAmp.setColumns(initAmpFormat.getLength());
        tfEndAmp.setHorizontalAlignment(SwingConstants.RIGHT);
        tfEndAmp.setText(initAmpFormat.format(MAX_AMP_LIN));
        tfEndAmp.setToolTipText("<html>" +
                "presentation <b>" + EchogramPresentation.EP_AGGREGATIVE + "</b>: maximum value for amplitide-axis (= Y-axis)<br>" +
                "presentation <b>" + EchogramPresentation.EP_DETAILED + "</b>: all larger or equal amplitudes will be shown with the same color" +
                "</html>");
        tfEndAmp.excludeKeystrokes(excludedKeystrokes);
        tfEndAmp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfEndAmp_actionPerformed(e);
            }
        });
        tfEndAmp.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfEndAmp_focusLost(e);
            }
        });

        ckbShowAmplitudeAsSNR.setSelected(false);
        // Here emphasizeChar_cu is given an index instead of a letter; index 5 of "Show SNR" is
        // the S of SNR, matching the Ctrl-S shortcut.
        ckbShowAmplitudeAsSNR.setText(C.emphasizeChar_cu("Show SNR", 5));
        ckbShowAmplitudeAsSNR.setToolTipText("<html>Check to show SNR in dB instead of \"absolute\" dB, hot toggle-key <b>Ctrl-S</b></html>");
        ckbShowAmplitudeAsSNR.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbShowAmplitudeAsSNR_actionPerformed(e);
            }
        });

        //======================================================================================================
        ckbUse_dB.setSelected(false);
        ckbUse_dB.setText(C.emphasizeChar_cu("Use_dB", 'B'));
        ckbUse_dB.setToolTipText("<html>Check to switch to dB scale, hot toggle-key <b>Ctrl-B</b></html>");
        ckbUse_dB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbUse_dB_actionPerformed(e);
            }
        });

        //======================================================================================================
        Util.initComboBox(cbEchogramAggregativeType, EchogramAggregativeType.getNames());
        cbEchogramAggregativeType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setEchogramAggregativeType();
            }
        });

        //======================================================================================================
        fillUpper1Panel();
        upper2Panel.add(pnlZoom);
        upper2Panel.add(lblAmp);
        upper2Panel.add(tfStartAmp);
        upper2Panel.add(tfEndAmp);
        upper2Panel.add(ckbShowAmplitudeAsSNR);
        upper2Panel.add(ckbPrintingColor);

        //======================================================================================================
        gridLayoutUpperPanel.setRows(2);
        upperPanel.setLayout(gridLayoutUpperPanel);
        upperPanel.add(upper1Panel, null);
        upperPanel.add(upper2Panel, null);

        //======================================================================================================
        setLayout(borderLayout);
        add(upperPanel, BorderLayout.NORTH);
        add(image, BorderLayout.CENTER);
        add(pnlBottom, BorderLayout.SOUTH);

        //======================================================================================================
        image.setDisplayQuality(Util.getQualityRendering());
        Util.addQualityRenderingListener(new QualityRenderingListener() {
            public void stateChanged(QualityRenderingEvent e) {
                image.setDisplayQuality(e.getState());
                image.repaint();
            }
        });
        //======================================================================================================
    }


    protected void processingChanged() {
        // empty body
    }


    /**
     * The order of the add calls is the left-to-right order on screen; the polarization panels are
     * added only when they exist.
     */
    private void fillUpper1Panel() {
        upper1Panel.add(pnlPresentation);
        upper1Panel.add(ckbUse_dB);
        if (POLARIZATION_ENABLED) {
            upper1Panel.add(pnlShowAntennaOrPolarization);
        }
        upper1Panel.add(ckbDrawAllAntennas);
        upper1Panel.add(cbAntennaIdent);
        upper1Panel.add(cbEchogramAggregativeType);
        if (POLARIZATION_ENABLED) {
            upper1Panel.add(pnlUsePolarization);
            upper1Panel.add(pnlPolarization);
        }
        upper1Panel.add(lblThreshold);
        upper1Panel.add(tfThreshold);
        upper1Panel.add(lblThreshold_units);
    }


    /**
     * A single combo item hides both antenna controls. In Detailed, "All" is disabled, and the
     * combo is enabled except when, in ALA_TIS_PROJECT mode, the image has both or tagged
     * polarizations and polarization data is shown. Aggregative enables "All" and also disables
     * the combo while "All" is checked.
     */
    private void setUpper1PanelEnablings() {
        if (cbAntennaIdent.getItemCount() == 1) {
            ckbDrawAllAntennas.setVisible(false);
            cbAntennaIdent.setVisible(false);
        } else {
            ckbDrawAllAntennas.setVisible(true);
            cbAntennaIdent.setVisible(true);
            if (rbPresentationDetailed.isSelected()) {
                ckbDrawAllAntennas.setEnabled(false);
                cbAntennaIdent.setEnabled(!ALA_TIS_PROJECT
                        || (!image.isBothPolarizationsAvailable() && !image.isTaggedWithPolarization())
                        || rbShowAntennaData.isSelected());
            } else {
                ckbDrawAllAntennas.setEnabled(true);
                cbAntennaIdent.setEnabled(!ckbDrawAllAntennas.isSelected()
                        && (!ALA_TIS_PROJECT
                        || (!image.isBothPolarizationsAvailable() && !image.isTaggedWithPolarization())
                        || rbShowAntennaData.isSelected()));
            }
        }
    }


    /**
     * Counts the items: n > 1 antennas give n+1 items when data is absent or individual data
     * exists. Example: 3 antennas give antenna 1, antenna 2, antenna 3 and avg antenna, with the
     * average at index 3. One antenna gives one item, which the loop relabels "antenna 1". With
     * data but no individual antenna data, the only item is "avg antenna".
     */
    private void createAntCombobox() {
        int itemsQty;
        if (data == null || image.isIndividualAntennasAvailable()) {
            if (numberOfAntennas <= 1) {
                itemsQty = 1;
            } else {
                itemsQty = numberOfAntennas + 1;
            }
        } else {
            itemsQty = 1;
        }
        String[] ant = new String[itemsQty];
        // The average always takes the last slot; when the loop below runs, it fills slots 0..n-1
        // and can overwrite this slot only in the single-item case.
        ant[itemsQty - 1] = "avg antenna";
        if (data == null || image.isIndividualAntennasAvailable()) {
            for (int i = 0; i < numberOfAntennas; i++) {
                ant[i] = "antenna " + (i + 1);
            }
        }
        cbAntennaIdent.removeAllItems();
        for (int i = 0; i < itemsQty; i++) {
            cbAntennaIdent.addItem(ant[i]);
        }
    }


    /**
     * Recomputes the same item count as createAntCombobox and passes it to the image with the
     * selected index; 3 antennas with the average selected send (4, 3).
     */
    private void setAntennaIdent() {
        currentAntennaIdent = cbAntennaIdent.getSelectedIndex();

        int antennasQty;
        if (data == null || image.isIndividualAntennasAvailable()) {
            if (numberOfAntennas <= 1) {
                antennasQty = 1;
            } else {
                antennasQty = numberOfAntennas + 1;
            }
        } else {
            antennasQty = 1;
        }
        image.setAntennas(antennasQty, currentAntennaIdent);
        // A tail shared by most handlers: when zoomed, zoom() re-applies the whole window,
        // including the amplitudes. Otherwise, only the pending amplitude edits are pushed and the
        // image is repainted.
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }


    /**
     * Saves the type chosen by combo index and applies it; the index order is that of
     * EchogramAggregativeType.getNames().
     */
    private void setEchogramAggregativeType() {
        persistentOptions.setEchogramAggregativeType(EchogramAggregativeType.get(cbEchogramAggregativeType.getSelectedIndex()));
        image.setEchogramAggregativeType(EchogramAggregativeType.get(cbEchogramAggregativeType.getSelectedIndex()));
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }


    /**
     * Returns the editable image typed as its base class EchogramImage.
     */
    public EchogramImage getImage() {
        return image;
    }


    //===================================================================
    /**
     * Runs the measurement setup later on the event dispatch thread.
     */
    protected void setupMeasurement() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setupMeasurement1();
            }
        });
    }


    /**
     * Runs on the event thread after data and preface are set. It refreshes the antenna controls
     * and then the polarization controls. When zoom is off, it resets the image to its full extent
     * using the current amplitude bounds.
     */
    private void setupMeasurement1() {
        setNumberOfAntennas();
        setPolarizationControls();
        if (!ckbZoom.isSelected()) {
            image.setupOriginalSize(zoomStartAmp, zoomEndAmp);
        }
    }


    /**
     * Reads the count from data only when the image reports individual antenna data, and uses 1
     * otherwise. The combo, the selection and the enablings are rebuilt only when the count
     * changes; going from 1 to 4 antennas, for example, rebuilds five items and resends the
     * selection to the image.
     */
    private void setNumberOfAntennas() {
        int numberOfAntennas;
        if (image.isIndividualAntennasAvailable()) {
            // data must be non-null here, since individual antenna availability is reported only
            // for a loaded measurement.
            numberOfAntennas = data.getNumberOfAntennas();
        } else {
            numberOfAntennas = 1;
        }
        if (this.numberOfAntennas != numberOfAntennas) {
            this.numberOfAntennas = numberOfAntennas;
            createAntCombobox();
            setAntennaIdent();
            setUpper1PanelEnablings();
        }
    }


    /**
     * Makes the polarization group match the loaded data. Nothing changes when polarization is
     * off, and the group is hidden when no data is loaded.
     */
    private void setPolarizationControls() {
        if (POLARIZATION_ENABLED) {
            if (data != null) {
                // The preface operation is cast to the general reception spec; its declared
                // polarizations and bin format drive the labels chosen below.
                OpSpec_AbstractGeneralReception operation = (OpSpec_AbstractGeneralReception) preface.getOperation();
                // First resets to a visible group with a plain label and both auxiliary panels
                // hidden; each branch below then relabels the group or re-shows only what applies.
                lblPolarization.setToolTipText(null);
                lblPolarization.setVisible(true);
                pnlPolarization.setVisible(true);
                pnlShowAntennaOrPolarization.setVisible(false);
                pnlUsePolarization.setVisible(false);
                // Outside ALA_TIS_PROJECT mode, the operation's declared polarizations decide: O/X
                // offers all three choices, a single O or X replaces the choices with a fixed
                // label, and any other value hides the group.
                if (!ALA_TIS_PROJECT) {
                    if (operation.getPolarizations() == Polarizations.POL_OX) {
                        lblPolarization.setText("Polarization: ");
                        rbOPolarization.setVisible(true);
                        rbXPolarization.setVisible(true);
                        rbOXPolarization.setVisible(true);
                    } else if (operation.getPolarizations() == Polarizations.POL_O) {
                        lblPolarization.setText("Only O-Polarization");
                        rbOPolarization.setVisible(false);
                        rbXPolarization.setVisible(false);
                        rbOXPolarization.setVisible(false);
                    } else if (operation.getPolarizations() == Polarizations.POL_X) {
                        lblPolarization.setText("Only X-Polarization");
                        rbOPolarization.setVisible(false);
                        rbXPolarization.setVisible(false);
                        rbOXPolarization.setVisible(false);
                    } else {
                        pnlPolarization.setVisible(false);
                    }
                } else {
                    // In ALA_TIS_PROJECT mode, the image's flags decide. When both polarizations
                    // are present, all choices are offered, plus the show and use panels if
                    // per-antenna data also exists. Tagged data gets a fixed label, and data
                    // calculated from antennas gets the choices plus the show panel.
                    if (image.isBothPolarizationsAvailable()) {
                        pnlShowAntennaOrPolarization.setVisible(image.isIndividualAntennasAvailable());
                        pnlUsePolarization.setVisible(image.isIndividualAntennasAvailable());
                        lblPolarization.setText("Polarization: ");
                        rbOPolarization.setVisible(true);
                        rbXPolarization.setVisible(true);
                        rbOXPolarization.setVisible(true);
                    } else if (image.isTaggedWithPolarization()) {
                        lblPolarization.setText("Tagged Polarization");
                        rbOPolarization.setVisible(false);
                        rbXPolarization.setVisible(false);
                        rbOXPolarization.setVisible(false);
                    } else if (!image.isIndividualAntennasAvailable()) {
                        // Without per-antenna data, the single polarization is read from the bin
                        // format: O if the format reports only O polarizations, otherwise X.
                        IonoDataBinFormatIx dataBinFormat = cp.getUtil().getIonoDataBinFormat(operation.getBinFormat());
                        if (dataBinFormat.isOnlyOPolarizations()) {
                            lblPolarization.setText("Only O-Polarization");
                        } else {
                            lblPolarization.setText("Only X-Polarization");
                        }
                        rbOPolarization.setVisible(false);
                        rbXPolarization.setVisible(false);
                        rbOXPolarization.setVisible(false);
                    } else {
                        pnlShowAntennaOrPolarization.setVisible(true);
                        lblPolarization.setText("Calculated polarization");
                        lblPolarization.setToolTipText("Only polarizations calculated from given antennas' data are avalable");
                        rbOPolarization.setVisible(true);
                        rbXPolarization.setVisible(true);
                        rbOXPolarization.setVisible(true);
                    }
                }
            } else {
                pnlPolarization.setVisible(false);
            }
        }
    }

    //===================================================================

    public void keyPressed(KeyEvent e) {
        // Letter shortcuts need exactly Ctrl as the modifier mask, so Ctrl-Shift-A, for example,
        // does nothing. Each branch sets the control and then calls its action method directly,
        // because setSelected fires no ActionListener. consume() marks the key as handled.
        int keyCode = e.getKeyCode();
        int modifiers = e.getModifiers();
        switch (keyCode) {
            case KeyEvent.VK_SLASH:
            case KeyEvent.VK_O:
            case KeyEvent.VK_X:
                // O, X and slash with Ctrl are consumed even when polarization is disabled; a
                // hidden radio button is never activated.
                if (modifiers == KeyEvent.CTRL_MASK) {
                    if (POLARIZATION_ENABLED) {
                        if (keyCode == KeyEvent.VK_O) {
                            if (rbOPolarization.isVisible()) {
                                rbOPolarization_actionPerformed(null);
                            }
                        } else if (keyCode == KeyEvent.VK_X) {
                            if (rbXPolarization.isVisible()) {
                                rbXPolarization_actionPerformed(null);
                            }
                        } else {
                            if (rbOXPolarization.isVisible()) {
                                rbOXPolarization_actionPerformed(null);
                            }
                        }
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_A:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    // Passes a null event, so a keyboard switch of presentation is applied but not
                    // written to the options, unlike a mouse click.
                    if (!rbPresentationAggregative.isSelected()) {
                        rbPresentationAggregative.setSelected(true);
                        presentationChanged(null);
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_B:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    // Acts only while the dB box is enabled, which presentationChanged allows only
                    // in Aggregative, where dB is optional.
                    if (ckbUse_dB.isEnabled()) {
                        ckbUse_dB.setSelected(!ckbUse_dB.isSelected());
                        ckbUse_dB_actionPerformed(null);
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_C:
                // C, G, L and N are consumed only when polarization is enabled, and they act only
                // if their panel is visible at that moment.
                if (modifiers == KeyEvent.CTRL_MASK && POLARIZATION_ENABLED) {
                    if (pnlUsePolarization.isVisible()) {
                        rbUseCalculatedFromGivenAntennasData.setSelected(true);
                        rbUseCalculatedFromGivenAntennasData_actionPerformed(null);
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_D:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    if (!rbPresentationDetailed.isSelected()) {
                        rbPresentationDetailed.setSelected(true);
                        presentationChanged(null);
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_G:
                if (modifiers == KeyEvent.CTRL_MASK && POLARIZATION_ENABLED) {
                    if (pnlUsePolarization.isVisible()) {
                        rbUseGivenPolarizationData.setSelected(true);
                        rbUseGivenPolarizationData_actionPerformed(null);
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_L:
                if (modifiers == KeyEvent.CTRL_MASK && POLARIZATION_ENABLED) {
                    if (pnlShowAntennaOrPolarization.isVisible()) {
                        rbShowPolarizationData.setSelected(true);
                        rbShowPolarizationData_actionPerformed(null);
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_N:
                if (modifiers == KeyEvent.CTRL_MASK && POLARIZATION_ENABLED) {
                    if (pnlShowAntennaOrPolarization.isVisible()) {
                        rbShowAntennaData.setSelected(true);
                        rbShowAntennaData_actionPerformed(null);
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_P:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    ckbPrintingColor.setSelected(!ckbPrintingColor.isSelected());
                    ckbPrintingColor_actionPerformed(null);
                    e.consume();
                }
                break;

            case KeyEvent.VK_S:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    ckbShowAmplitudeAsSNR.setSelected(!ckbShowAmplitudeAsSNR.isSelected());
                    if (ckbShowAmplitudeAsSNR.isEnabled()) {
                        ckbShowAmplitudeAsSNR_actionPerformed(null);
                    }
                    e.consume();
                }
                break;

            case KeyEvent.VK_Z:
                if (modifiers == KeyEvent.CTRL_MASK) {
                    ckbZoom.setSelected(!ckbZoom.isSelected());
                    ckbZoom_actionPerformed(null);
                    e.consume();
                }
                break;

            case KeyEvent.VK_EQUALS:
            case KeyEvent.VK_ADD:
            case KeyEvent.VK_MINUS:
            case KeyEvent.VK_SUBTRACT:
                // Ctrl with = (the unshifted plus key) or numpad + raises the threshold by 1, and
                // Ctrl with - or numpad - lowers it, so 5 becomes 6 or 4. The new text goes
                // through tfThreshold_actionPerformed, which parses, saves and applies it.
                if (modifiers == KeyEvent.CTRL_MASK) {
                    int newValue;
                    if (keyCode == KeyEvent.VK_EQUALS || keyCode == KeyEvent.VK_ADD) {
                        newValue = threshold + 1;
                    } else {
                        newValue = threshold - 1;
                    }
                    tfThreshold.setText("" + newValue);
                    tfThreshold_actionPerformed(null);
                    e.consume();
                }
                break;

            // No modifier test here, so bare and Ctrl digits both set the threshold: Ctrl-5 gives
            // 5, Ctrl-Shift-6 gives 16, and Alt-Shift-3 gives -13.
            case KeyEvent.VK_0:
            case KeyEvent.VK_1:
            case KeyEvent.VK_2:
            case KeyEvent.VK_3:
            case KeyEvent.VK_4:
            case KeyEvent.VK_5:
            case KeyEvent.VK_6:
            case KeyEvent.VK_7:
            case KeyEvent.VK_8:
            case KeyEvent.VK_9:
                // VK_0..VK_9 are consecutive (ASCII '0'..'9'), so subtracting VK_0 gives the
                // digit; Shift adds 10 (range 10..19) and Alt negates, so one key yields -19..19.
                int number = keyCode - KeyEvent.VK_0;
                if ((modifiers & KeyEvent.SHIFT_MASK) != 0) {
                    number += 10;
                }
                if ((modifiers & KeyEvent.ALT_MASK) != 0) {
                    number = -number;
                }
                tfThreshold.setText("" + number);
                tfThreshold_actionPerformed(null);
                e.consume();
                break;

            default:
                break;
        }
    }


    public void keyReleased(KeyEvent e) {
    }


    ///////////////////////////////////////////////////////////////////////////////////

    protected void setEnablingsButtons(boolean flag) {
        // empty body
    }

    // plot block section ///////////////////////////////////////////////////////

    protected void zoom() {
        // Hands all six bounds to the image, with the amplitudes in the current ampUnits. Because
        // setZoom receives both amplitudes, any pending start or end sync is dropped before the
        // repaint.
        image.setZoom(zoomStartFreq, zoomEndFreq, zoomStartRange, zoomEndRange, zoomStartAmp, zoomEndAmp);
        syncStartAmp = false;
        syncEndAmp = false;
        image.repaint();
    }


    /**
     * Turning zoom on applies the stored window. Turning it off acts only with data loaded: it
     * pushes any pending amplitude edits and resets the image to full size with the current
     * amplitude bounds.
     */
    private void ckbZoom_actionPerformed(ActionEvent e) {
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            if (data != null) {
                syncImageValues();
                image.setupOriginalSize(zoomStartAmp, zoomEndAmp);
                image.repaint();
            }
        }
    }


    /**
     * The label shows SNR or Amp, lin or dB, according to the current units; only the image flag
     * and the label change, while the amplitude bounds in the fields stay as they are.
     */
    private void ckbShowAmplitudeAsSNR_actionPerformed(ActionEvent e) {
        if (ckbShowAmplitudeAsSNR.isSelected()) {
            if (ampUnits == U_number.get()) {
                lblAmp.setText("SNR,lin");
            } else {
                lblAmp.setText("SNR,dB");
            }
        } else {
            if (ampUnits == U_number.get()) {
                lblAmp.setText("Amp,lin");
            } else {
                lblAmp.setText("Amp,dB");
            }
        }
        image.setShowAmplitudeAsSNR(ckbShowAmplitudeAsSNR.isSelected());
        image.repaint();
        persistentOptions.setEchoImageShowAmplitudeAsSNREnabled(ckbShowAmplitudeAsSNR.isSelected());
    }


    private void ckbUse_dB_actionPerformed(ActionEvent e) {
        useDBchanged();
        persistentOptions.setEchoImageDBScaleEnabled(ckbUse_dB.isSelected());
    }


    /**
     * The scale follows use_dB(), so switching to Detailed also moves to dB. After setNewAmpUnits
     * swaps the bounds, both fields are rewritten in the new format and the image receives the
     * units before it is re-zoomed or reset to full size.
     */
    private void useDBchanged() {
        image.setUse_dB(ckbUse_dB.isSelected());
        setNewAmpUnits(use_dB() ? U_dB.get() : U_number.get());
        tfStartAmp.setText(ampFormat.format(zoomStartAmp));
        tfEndAmp.setText(ampFormat.format(zoomEndAmp));
        image.setAmpUnits(ampUnits, ampFormat);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else if (data != null) {
            syncImageValues();
            image.setupOriginalSize(zoomStartAmp, zoomEndAmp);
            image.repaint();
        }
    }


    /**
     * Detailed presentation always uses dB whatever the checkbox says; this is why
     * presentationChanged disables the checkbox in Detailed.
     */
    private boolean use_dB() {
        if (ckbUse_dB.isSelected() || rbPresentationDetailed.isSelected()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Enter commits through the focus-lost parser and then re-zooms only if zoom is on; when
     * unzoomed, the value is only stored for later.
     */
    private void tfStartFreq_actionPerformed(ActionEvent e) {
        tfStartFreq_focusLost(null);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        }
    }


    /**
     * Raises values below MIN_FREQUENCY to it, reformats the text and saves the bound converted to
     * kHz. The start is checked only against the lower limit, as the end is only against the upper
     * limit.
     */
    private void tfStartFreq_focusLost(FocusEvent e) {
        String str = tfStartFreq.getText().trim();
        zoomStartFreq = Double.parseDouble(str);
        if (zoomStartFreq < MIN_FREQUENCY) {
            zoomStartFreq = MIN_FREQUENCY;
        }
        tfStartFreq.setText(FREQ_FORMAT.format(zoomStartFreq));
        persistentOptions.setEchoImageZoomMinFreq_kHz(FREQ_UNITS.qy(zoomStartFreq).get(U_kHz.get()));
    }


    private void tfEndFreq_actionPerformed(ActionEvent e) {
        tfEndFreq_focusLost(null);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        }
    }


    /**
     * Lowers values above MAX_FREQUENCY to it, reformats the text and saves the end frequency in
     * kHz.
     */
    private void tfEndFreq_focusLost(FocusEvent e) {
        String str = tfEndFreq.getText().trim();
        zoomEndFreq = Double.parseDouble(str);
        if (zoomEndFreq > MAX_FREQUENCY) {
            zoomEndFreq = MAX_FREQUENCY;
        }
        tfEndFreq.setText(FREQ_FORMAT.format(zoomEndFreq));
        persistentOptions.setEchoImageZoomMaxFreq_kHz(FREQ_UNITS.qy(zoomEndFreq).get(U_kHz.get()));
    }


    private void tfStartRange_actionPerformed(ActionEvent e) {
        tfStartRange_focusLost(null);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        }
    }


    /**
     * Raises values below MIN_RANGE to it, reformats the text and saves the start range converted
     * to km.
     */
    private void tfStartRange_focusLost(FocusEvent e) {
        String str = tfStartRange.getText().trim();
        zoomStartRange = Double.parseDouble(str);
        if (zoomStartRange < MIN_RANGE) {
            zoomStartRange = MIN_RANGE;
        }
        tfStartRange.setText(DIST_FORMAT.format(zoomStartRange));
        persistentOptions.setEchoImageZoomMinRange_km(DIST_UNITS.qy(zoomStartRange).get(U_km.get()));
    }


    private void tfEndRange_actionPerformed(ActionEvent e) {
        tfEndRange_focusLost(null);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        }
    }


    /**
     * Lowers values above MAX_RANGE to it, reformats the text and saves the end range in km.
     */
    private void tfEndRange_focusLost(FocusEvent e) {
        String str = tfEndRange.getText().trim();
        zoomEndRange = Double.parseDouble(str);
        if (zoomEndRange > MAX_RANGE) {
            zoomEndRange = MAX_RANGE;
        }
        tfEndRange.setText(DIST_FORMAT.format(zoomEndRange));
        persistentOptions.setEchoImageZoomMaxRange_km(DIST_UNITS.qy(zoomEndRange).get(U_km.get()));
    }


    /**
     * Unlike frequency and range, amplitude edits also take effect when unzoomed, because
     * syncImageValues pushes the pending start value into the image.
     */
    private void tfStartAmp_actionPerformed(ActionEvent e) {
        tfStartAmp_focusLost(null);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }


    /**
     * Clamps up to minAmpValue, then updates both forms: the current unit takes the value and the
     * other form is converted with ExtMath, except at the lower limit, where it gets MIN_AMP_DB or
     * MIN_AMP_LIN. Example in linear units with limit 0: typing -3 gives 0 and sets dB to -100.
     * Both forms are saved and the value is marked for sync.
     */
    private void tfStartAmp_focusLost(FocusEvent e) {
        String str = tfStartAmp.getText().trim();
        zoomStartAmp = Double.parseDouble(str);
        if (zoomStartAmp < minAmpValue) {
            zoomStartAmp = minAmpValue;
        }
        if (ampUnits == U_number.get()) {
            zoomStartAmpLin = zoomStartAmp;
            if (zoomStartAmp > minAmpValue) {
                zoomStartAmpDB = ExtMath.linToDb(zoomStartAmpLin);
            } else {
                zoomStartAmpDB = MIN_AMP_DB;
            }
        } else {
            zoomStartAmpDB = zoomStartAmp;
            if (zoomStartAmp > minAmpValue) {
                zoomStartAmpLin = ExtMath.dbToLin(zoomStartAmpDB);
            } else {
                zoomStartAmpLin = MIN_AMP_LIN;
            }
        }
        tfStartAmp.setText(ampFormat.format(zoomStartAmp));
        persistentOptions.setEchoImageZoomMinAmplitude_lin(zoomStartAmpLin);
        persistentOptions.setEchoImageZoomMinAmplitude_dB(zoomStartAmpDB);
        syncStartAmp = true;
    }


    private void tfEndAmp_actionPerformed(ActionEvent e) {
        tfEndAmp_focusLost(null);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }


    /**
     * Pushes only the amplitude bounds edited since the last push or zoom, then clears their
     * flags.
     */
    private void syncImageValues() {
        syncStartAmp();
        syncEndAmp();
    }


    /**
     * Left empty: before zoom() nothing has to be pushed separately, since setZoom takes the
     * amplitudes directly.
     */
    private void syncImageValuesBeforeZoom() {
        // no action
    }


    /**
     * Pushes the start amplitude at most once per edit; the flag is cleared here and also by
     * zoom().
     */
    private void syncStartAmp() {
        if (syncStartAmp) {
            image.setStartAmp(zoomStartAmp);
            syncStartAmp = false;
        }
    }


    private void syncEndAmp() {
        if (syncEndAmp) {
            image.setEndAmp(zoomEndAmp);
            syncEndAmp = false;
        }
    }


    /**
     * Mirrors the start handler: it clamps down to maxAmpValue, and at that limit it sets the
     * other form to its ceiling, MAX_AMP_DB or MAX_AMP_LIN, instead of converting.
     */
    private void tfEndAmp_focusLost(FocusEvent e) {
        String str = tfEndAmp.getText().trim();
        zoomEndAmp = Double.parseDouble(str);
        if (zoomEndAmp > maxAmpValue) {
            zoomEndAmp = maxAmpValue;
        }
        if (ampUnits == U_number.get()) {
            zoomEndAmpLin = zoomEndAmp;
            if (zoomEndAmp < maxAmpValue) {
                zoomEndAmpDB = ExtMath.linToDb(zoomEndAmpLin);
            } else {
                zoomEndAmpDB = MAX_AMP_DB;
            }
        } else {
            zoomEndAmpDB = zoomEndAmp;
            if (zoomEndAmp < maxAmpValue) {
                zoomEndAmpLin = ExtMath.dbToLin(zoomEndAmpDB);
            } else {
                zoomEndAmpLin = MAX_AMP_LIN;
            }
        }
        tfEndAmp.setText(ampFormat.format(zoomEndAmp));
        persistentOptions.setEchoImageZoomMaxAmplitude_lin(zoomEndAmpLin);
        persistentOptions.setEchoImageZoomMaxAmplitude_dB(zoomEndAmpDB);
        syncEndAmp = true;
    }


    /**
     * Parses the field, saves the result as the dB threshold and applies it; this path is used by
     * Enter, by Ctrl with plus or minus, and by the digit keys.
     */
    private void tfThreshold_actionPerformed(ActionEvent e) {
        tfThreshold_focusLost(null);
        persistentOptions.setEchoImageThreshold_dB(threshold);
        image.setNoiseThreshold(threshold);
        image.repaint();
    }


    /**
     * Non-integer text, including empty text or a decimal such as 2.5, resets the threshold to 1;
     * the field is rewritten so it always shows the value in use.
     */
    private void tfThreshold_focusLost(FocusEvent e) {
        try {
            threshold = Integer.parseInt(tfThreshold.getText());
        } catch (NumberFormatException ex) {
            threshold = 1;
        }
        tfThreshold.setText("" + threshold);
    }


    /**
     * Channels 1, 2 and 3 are O, X and O/X and map to image indices 0, 1 and 2; any other value
     * throws. Nothing happens when polarization is disabled.
     */
    private void setPolarizationChannel(int channel) {
        if (POLARIZATION_ENABLED) {
            if (channel == 1) {
                rbOPolarization.setSelected(true);
            } else if (channel == 2) {
                rbXPolarization.setSelected(true);
            } else if (channel == 3) {
                rbOXPolarization.setSelected(true);
            } else {
                throw new RuntimeException("illegal polarization channel, " + channel);
            }
            int polIndex;
            if (channel == 1) {
                polIndex = 0;
            } else if (channel == 2) {
                polIndex = 1;
            } else {
                polIndex = 2;
            }
            image.setPolarizationIndex(polIndex);
        }
    }


    /**
     * The inverse of the channel numbering above; it reports 1 (O) when polarization support is
     * off.
     */
    protected int getPolarization() {
        if (POLARIZATION_ENABLED) {
            if (rbOPolarization.isSelected()) {
                return 1;
            } else if (rbXPolarization.isSelected()) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 1;
        }
    }


    /**
     * Saves the choice and then applies it; the constructor calls showAntennaDataAction directly
     * so that nothing is saved while restoring.
     */
    private void rbShowAntennaData_actionPerformed(ActionEvent actionEvent) {
        persistentOptions.setEchoImageShowAntennaDataEnabled(true);
        showAntennaDataAction();
    }


    /**
     * In antenna view, "All" is usable only in Aggregative and the antenna combo is enabled. The
     * use-polarization panel is disabled, and the polarization panel stays usable only outside
     * ALA_TIS_PROJECT mode.
     */
    private void showAntennaDataAction() {
        ckbDrawAllAntennas.setEnabled(rbPresentationAggregative.isSelected());
        cbAntennaIdent.setEnabled(true);
        if (POLARIZATION_ENABLED) {
            Draw.setEnabled(pnlUsePolarization, false);
            Draw.setEnabled(pnlPolarization, !ALA_TIS_PROJECT);
        }
        image.setShowAntennaData(true);
        image.repaint();
    }


    private void rbShowPolarizationData_actionPerformed(ActionEvent actionEvent) {
        persistentOptions.setEchoImageShowAntennaDataEnabled(false);
        showPolarizationDataAction();
    }


    /**
     * Reached only when the polarization widgets exist, from the constructor's enabled branch or
     * from the radio listener, since it touches pnlUsePolarization without a guard.
     */
    private void showPolarizationDataAction() {
        ckbDrawAllAntennas.setEnabled(false);
        cbAntennaIdent.setEnabled(false);
        Draw.setEnabled(pnlUsePolarization, true);
        Draw.setEnabled(pnlPolarization, true);
        image.setShowAntennaData(false);
        image.repaint();
    }


    /**
     * Tells the image to use the given polarization data rather than data calculated from
     * antennas, and saves that choice.
     */
    private void rbUseGivenPolarizationData_actionPerformed(ActionEvent actionEvent) {
        persistentOptions.setEchoImageUseGivenPolarizationDataEnabled(true);
        image.setUseGivenPolarizationData(true);
        image.repaint();
    }


    private void rbUseCalculatedFromGivenAntennasData_actionPerformed(ActionEvent actionEvent) {
        persistentOptions.setEchoImageUseGivenPolarizationDataEnabled(false);
        image.setUseGivenPolarizationData(false);
        image.repaint();
    }


    /**
     * Selects, saves and applies channel 1. repaint() here is the panel's, and repainting a Swing
     * container also repaints its children, the image included.
     */
    private void rbOPolarization_actionPerformed(ActionEvent actionEvent) {
        setPolarizationChannel(1);
        savePolarizationChannel(1);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            repaint();
        }
    }


    private void rbXPolarization_actionPerformed(ActionEvent actionEvent) {
        setPolarizationChannel(2);
        savePolarizationChannel(2);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            repaint();
        }
    }


    private void rbOXPolarization_actionPerformed(ActionEvent actionEvent) {
        setPolarizationChannel(3);
        persistentOptions.setEchoImagePresentationPolarization(3);
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            repaint();
        }
    }


    private void savePolarizationChannel(int channel) {
        persistentOptions.setEchoImagePresentationPolarization(channel);
    }


    /**
     * Switches the image's color scheme and saves the choice; the re-zoom or repaint that follows
     * redraws the image with it.
     */
    private void ckbPrintingColor_actionPerformed(ActionEvent e) {
        if (ckbPrintingColor.isSelected()) {
            image.setPrinterColorScheme();
        } else {
            image.setDefaultColorScheme();
        }
        persistentOptions.setEchoImagePrintingColorEnabled(ckbPrintingColor.isSelected());
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }


    /**
     * Enablings are updated first, because in Aggregative the antenna combo is disabled while
     * "All" is checked.
     */
    private void ckbDrawAllAntennas_actionPerformed(ActionEvent e) {
        setUpper1PanelEnablings();
        image.setDrawAllAntennasEnabled(ckbDrawAllAntennas.isSelected());
        persistentOptions.setEchoImageDrawAllAntennasEnabled(ckbDrawAllAntennas.isSelected());
        if (ckbZoom.isSelected()) {
            syncImageValuesBeforeZoom();
            zoom();
        } else {
            syncImageValues();
            image.repaint();
        }
    }


    /**
     * Aggregative disables the range fields and hides the threshold, while dB and the aggregation
     * type become selectable. Detailed enables range editing and shows the threshold, and forces
     * dB, so its checkbox is disabled. The polarization channel is then re-applied from the
     * options.
     */
    private void presentationChanged(ActionEvent e) {
        setUpper1PanelEnablings();
        if (rbPresentationAggregative.isSelected()) {
            image.setPresentation(EchogramPresentation.EP_AGGREGATIVE);
            lblRange.setEnabled(false);
            tfStartRange.setEnabled(false);
            tfEndRange.setEnabled(false);
            ckbUse_dB.setEnabled(true);
            cbEchogramAggregativeType.setEnabled(true);
            lblThreshold.setVisible(false);
            tfThreshold.setVisible(false);
            lblThreshold_units.setVisible(false);
        } else {
            image.setPresentation(EchogramPresentation.EP_DETAILED);
            lblRange.setEnabled(true);
            tfStartRange.setEnabled(true);
            tfEndRange.setEnabled(true);
            ckbUse_dB.setEnabled(false);
            cbEchogramAggregativeType.setEnabled(false);
            lblThreshold.setVisible(true);
            tfThreshold.setVisible(true);
            lblThreshold_units.setVisible(true);
        }
        setPolarizationChannel(persistentOptions.getEchoImagePresentationPolarization());
        // Only a real click (a non-null event) saves the presentation; the constructor and the
        // Ctrl-A and Ctrl-D shortcuts pass null.
        if (e != null) {
            persistentOptions.setEchoImageAggregativePresentationEnabled(rbPresentationAggregative.isSelected());
        }
        // Runs last so that the amplitude units follow the new presentation; for example,
        // switching to Detailed moves linear bounds to their stored dB pair.
        useDBchanged();
    }


    ///////////
    private void image_mouseMoved(MouseEvent e) {
        // playMode is a field of the image; while it is set, mouse movement does not update the
        // position display.
        if (image.playMode) return;
        image.positionDisplay(e.getPoint());
    }


//========================================================================================

    private void readZoomOptions() {

        // The options hold kHz; each bound is converted to FREQ_UNITS and clamped into
        // MIN_FREQUENCY..MAX_FREQUENCY.
        zoomStartFreq = U_kHz.get().qy(persistentOptions.getEchoImageZoomMinFreq_kHz()).get(FREQ_UNITS);
        zoomEndFreq = U_kHz.get().qy(persistentOptions.getEchoImageZoomMaxFreq_kHz()).get(FREQ_UNITS);

        if (zoomStartFreq < MIN_FREQUENCY) {
            zoomStartFreq = MIN_FREQUENCY;
        } else if (zoomStartFreq > MAX_FREQUENCY) {
            zoomStartFreq = MAX_FREQUENCY;
        }
        if (zoomEndFreq > MAX_FREQUENCY) {
            zoomEndFreq = MAX_FREQUENCY;
        } else if (zoomEndFreq < MIN_FREQUENCY) {
            zoomEndFreq = MIN_FREQUENCY;
        }
        // With both values already clamped, this reset fires when start exceeds end, for example a
        // stored start above the stored end. Both bounds then become the full range and are
        // written back.
        if (zoomStartFreq < MIN_FREQUENCY || zoomStartFreq > MAX_FREQUENCY
                || zoomEndFreq < MIN_FREQUENCY || zoomEndFreq > MAX_FREQUENCY
                || zoomStartFreq > zoomEndFreq) {
            zoomStartFreq = MIN_FREQUENCY;
            zoomEndFreq = MAX_FREQUENCY;
            persistentOptions.setEchoImageZoomMinFreq_kHz(FREQ_UNITS.qy(zoomStartFreq).get(U_kHz.get()));
            persistentOptions.setEchoImageZoomMaxFreq_kHz(FREQ_UNITS.qy(zoomEndFreq).get(U_kHz.get()));
        }

        // Range bounds are not clamped: any bound out of MIN_RANGE..MAX_RANGE, or an inverted
        // pair, resets both to the full range and saves them in km.
        zoomStartRange = U_km.get().qy(persistentOptions.getEchoImageZoomMinRange_km()).get(DIST_UNITS);
        zoomEndRange = U_km.get().qy(persistentOptions.getEchoImageZoomMaxRange_km()).get(DIST_UNITS);
        if (zoomStartRange < MIN_RANGE || zoomStartRange > MAX_RANGE
                || zoomEndRange < MIN_RANGE || zoomEndRange > MAX_RANGE
                || zoomStartRange > zoomEndRange) {
            zoomStartRange = MIN_RANGE;
            zoomEndRange = MAX_RANGE;
            persistentOptions.setEchoImageZoomMinRange_km(DIST_UNITS.qy(zoomStartRange).get(U_km.get()));
            persistentOptions.setEchoImageZoomMaxRange_km(DIST_UNITS.qy(zoomEndRange).get(U_km.get()));
        }
    }


    /**
     * Starts in linear units with the clamp limits set to the stored linear bounds themselves
     * rather than MIN_AMP_LIN and MAX_AMP_LIN. Those constants take over only once setNewAmpUnits
     * switches back to linear from dB, because it returns early while the units stay linear.
     */
    private void initAmpUnits() {
        zoomStartAmpLin = persistentOptions.getEchoImageZoomMinAmplitude_lin();
        zoomStartAmpDB = persistentOptions.getEchoImageZoomMinAmplitude_dB();
        zoomEndAmpLin = persistentOptions.getEchoImageZoomMaxAmplitude_lin();
        zoomEndAmpDB = persistentOptions.getEchoImageZoomMaxAmplitude_dB();
        ampUnits = U_number.get();
        minAmpValue = zoomStartAmpLin;
        zoomStartAmp = zoomStartAmpLin;
        maxAmpValue = zoomEndAmpLin;
        zoomEndAmp = zoomEndAmpLin;
        double granulation = 1.;
        ampFormat = FixedFormat.createFormat(0., MAX_AMP_LIN, granulation);
    }


    /**
     * Returns at once when the units are unchanged. Otherwise it takes the limits and current
     * bounds from the stored pair of the new scale, with a step of 1 for linear and 0.1 for dB.
     * Example: moving to dB with a stored dB start of -100 sets zoomStartAmp to -100 and the
     * limits to -100..MAX_AMP_DB.
     */
    private void setNewAmpUnits(Units ampUnits) {
        if (this.ampUnits == ampUnits) return;
        this.ampUnits = ampUnits;
        double granulation;
        if (ampUnits == U_number.get()) {
            minAmpValue = MIN_AMP_LIN;
            zoomStartAmp = zoomStartAmpLin;
            maxAmpValue = MAX_AMP_LIN;
            zoomEndAmp = zoomEndAmpLin;
            granulation = 1.;
            if (ckbShowAmplitudeAsSNR.isSelected()) {
                lblAmp.setText("SNR,lin ");
            } else {
                lblAmp.setText("Amp,lin ");
            }
        } else {
            minAmpValue = MIN_AMP_DB;
            zoomStartAmp = zoomStartAmpDB;
            maxAmpValue = MAX_AMP_DB;
            zoomEndAmp = zoomEndAmpDB;
            granulation = 0.1;
            if (ckbShowAmplitudeAsSNR.isSelected()) {
                lblAmp.setText("SNR,dB ");
            } else {
                lblAmp.setText("Amp,dB ");
            }
        }
        ampFormat = FixedFormat.createFormat(minAmpValue, maxAmpValue, granulation);
    }
}
