/*
 * Builds a Swing window that reads every record of the sources list and collects the
 * characteristics ticked in the main frame's table. It shows them two ways: as a fixed-width text
 * table with optional header and statistics rows, and as a plot on a GraphCanvas. getData fills
 * canvas.times, canvas.selectedValues and the text area from sl, and at the end restores the
 * record that was current before. The height, frequency or Ne, fill-interval and date-range
 * controls clamp and store their values in this frame's fields, and most of them then repaint the
 * canvas. The display checkboxes write straight into flags on the main frame, and those flags take
 * effect on the next getData. The contour step fields write static fields of ContourFrame.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import Framework.SavePictureOptions;

import General.CommonConst;
import General.DateRangePanel;
import General.FC;
import General.MessageWindow;
import General.PlasmaMath;
import General.PrintImage;
import General.SaveImage;
import General.Sort;
import General.Statistic;
import General.TimeScale;
import General.Util;
import General.WaitWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

//_________________________________________________________________________________________________

public class TXToutFrame extends JFrame {

    static final double ABSENT_VALUE = -999999999.e0;

    /**
     * Limits for the frequency axis when useNe is false. getAbsoluteMinimumFreq and
     * getAbsoluteMaximumFreq return these, and the min/max frequency fields are clamped to them.
     */
    static final double ABSOLUTE_MINIMUM_FREQ = 0.1;
    static final double ABSOLUTE_MAXIMUM_FREQ = 39.;
    static final int FREQ_FORMAT_WIDTH = 5;
    /**
     * Fixed-point format for frequency text: width 5 with one decimal. It is used by freq2String
     * when useNe is false.
     */
    static final int FREQ_FORMAT_PRECISION = 1;

    /**
     * The concentration limits come from the frequency limits through PlasmaMath. In Ne mode the
     * allowed range therefore covers the same span as the 0.1 to 39 frequency range.
     */
    static final double ABSOLUTE_MINIMUM_CONCENTRATION = PlasmaMath.freq2Concentration(
            ABSOLUTE_MINIMUM_FREQ);
    static final double ABSOLUTE_MAXIMUM_CONCENTRATION = PlasmaMath.freq2Concentration(
            ABSOLUTE_MAXIMUM_FREQ);

    /**
     * Scientific format used by freq2String in Ne mode: width 9, 4 digits of precision and a
     * 2-digit exponent.
     */
    static final int NE_FORMAT_WIDTH = 9;
    static final int NE_FORMAT_PRECISION = 4;
    static final int NE_FORMAT_EXPONENT_WIDTH = 2;

    /**
     * Clamp limits and text format for the height fields. height2String prints heights with width
     * 6 and one decimal, so 800 shows as a padded "800.0".
     */
    static final double ABSOLUTE_MINIMUM_HEIGHT = 0.;
    static final double ABSOLUTE_MAXIMUM_HEIGHT = 1500.;
    static final int HEIGHT_FORMAT_WIDTH = 6;
    static final int HEIGHT_FORMAT_PRECISION = 1;

    /**
     * These indexes equal the positions of the combo box items, because guiInit adds
     * DATA_TYPE_NAMES in this order. cbProfile_actionPerformed stores getSelectedIndex directly as
     * one of these values.
     */
    public static final int BTNPS_PROFILE = 0;
    public static final int BTNPS_TRACE = 1;
    public static final int BTNPS_AMPLITUDES = 2;
    public static final int BTNPS_DOPPLERS = 3;
    public static final int BTNPS_PGH = 4;

    /**
     * Display names for the combo box, indexed by the BTNPS_ constants above.
     */
    public static final String[] DATA_TYPE_NAMES = {
            "True height", "Virtual height", "Amplitude", "Doppler", "PGH"
  };

    /**
     * Row labels of the statistics block. Their order matches the QL..MAX row indexes below, and
     * calcStatistics prints the rows in that order.
     */
    static final String[] STAT_NAMES = {
            "Ql", "Med", "Qu", "V", "Avg", "Min", "Max"
  };

    /**
     * Row indexes into the stat array built in calcStatistics. Each must match the position of its
     * label in STAT_NAMES.
     */
    private static final int QL = 0;
    private static final int MED = 1;
    private static final int QU = 2;
    private static final int V = 3;
    private static final int AVG = 4;
    private static final int MIN = 5;
    private static final int MAX = 6;

    /**
     * Drawing surface. getData also stores the loaded data in it: the selected indexes, the record
     * times and the values of each characteristic.
     */
    protected GraphCanvas canvas;
    /**
     * Main frame. It supplies the characteristic table, the chars* display flags, the text output
     * path and the file name prefix.
     */
    SAOX_Frame mf;
    /**
     * Sources list. getData reads it record by record, and its SC field holds the values of the
     * record last read.
     */
    SourcesList sl;
    /**
     * Holds the last print window, so that a new one is opened only after the previous one reports
     * that it is finished.
     */
    PrintImage printImage;

    protected double startTime;// current time zoom /time window/ start time in minutes

    protected double period; // current time zoom window length in minutes
    /**
     * The default of 60 minutes is replaced by initTimeZoom and by the "Fill if <" field.
     */
    protected double fillInterval = 60.;// line between two nearest points are drawing if fill
    // interval < (in minutes) than this parameter

    protected String title;

    /**
     * Current vertical range. The focus-lost handlers keep it inside 0..1500 and keep the minimum
     * at or below the maximum. changeOutputDataType resets it for each data type.
     */
    double minHeight, maxHeight;
    /**
     * These hold frequencies when useNe is false and concentrations when it is true. setUseN
     * converts both values whenever the mode flips.
     */
    double minFreq, maxFreq;
    /**
     * Selects Ne or frequency mode for the range fields. Change it only through setUseN, so that
     * the stored values and the field text are converted along with it.
     */
    private boolean useNe;
    protected boolean useSelectedScaler = false;
    /**
     * Passed to sl.readRecord for every record, together with useSelectedScaler. The default is
     * -1.
     */
    protected int scalerID = -1;

    protected int btnProfileSelected = BTNPS_PROFILE;
    /**
     * While true, combo box selections only record the index and do not reload data.
     */
    protected boolean initForm = true;

    /**
     * Border titles of the range panels. setUseN swaps the frequency and Ne borders when the mode
     * changes.
     */
    private Border heightRangeTitleBorder = BorderFactory.createTitledBorder("Height range [km]");
    private Border freqRangeTitleBorder = BorderFactory.createTitledBorder("Freq range [mHz]");
    private Border nRangeTitleBorder = BorderFactory.createTitledBorder("Ne range [cm**3]");

    private JTabbedPane tpPresentation = new JTabbedPane();
    private JPanel pnlTextPresentation = new JPanel();

    private JScrollPane spTextPresentation = new JScrollPane();
    private BorderLayout borderLayout3 = new BorderLayout();

    private JPanel pnlForSPTextPresentation = new JPanel();

    protected JTextArea taTextPresentation = new JTextArea();

    private JButton btnSaveAs = new JButton();

    private BorderLayout borderLayout1 = new BorderLayout();

    private JPanel pnlTextPresentationControl = new JPanel();

    private BorderLayout borderLayout2 = new BorderLayout();

    private BorderLayout borderLayout4 = new BorderLayout();
    private JPanel pnlGraphicPresentation = new JPanel();

    protected JPanel pnlForGraphCanvas = new JPanel();

    private BorderLayout borderLayout6 = new BorderLayout();
    private BorderLayout borderLayout7 = new BorderLayout();

    private JPanel pnlCommonControl = new JPanel();

    private JButton btnReload = new JButton();

    private JPanel pnlGraphicPresentationControl = new JPanel();

    /**
     * Date range selector shown in the graphic controls. initTimeZoom sets its start and end from
     * the loaded record times.
     */
    DateRangePanel dateRangePanel = new DateRangePanel(null, null, true, true);

    private JLabel lblFillif = new JLabel();
    private JTextField tfFillValue = new JTextField();
    private JLabel lblFillMin = new JLabel();
    protected JPanel pnlProfileAndStep = new JPanel();

    private JLabel lblStepFrom = new JLabel();
    protected JTextField tfStepFrom = new JTextField();
    private JLabel lblStepTo = new JLabel();
    protected JTextField tfStepTo = new JTextField();
    private JLabel lblStepMHzStep = new JLabel();
    protected JTextField tfStepStep = new JTextField();
    private JLabel lblStepMHz = new JLabel();

    protected JPanel pnlContourControl = new JPanel();
    private GridLayout gridLayoutContourControl = new GridLayout(2, 1, 6, 0);

    protected JToggleButton tbPolygon = new JToggleButton();
    private JPopupMenu popupMenu = new JPopupMenu();

    JToggleButton tbShowPeak = new JToggleButton();

    private JButton btnPrintForGraphic = new JButton();
    private JButton btnSaveImage = new JButton();

    private FlowLayout flowLayoutPrintPic = new FlowLayout(FlowLayout.LEFT, 6, 0);
    private JPanel pnlPrintPic = new JPanel(flowLayoutPrintPic);

    private JCheckBox ckbDisplayQuality = new JCheckBox();

    private FlowLayout flowLayoutDisplayQlty = new FlowLayout(FlowLayout.LEFT, 6, 0);

    private JPanel pnlDisplayQlty = new JPanel(flowLayoutDisplayQlty);

    private GridLayout gridLayoutPrintPicQlty = new GridLayout(2, 1);
    private JPanel pnlPrintPicQlty = new JPanel(gridLayoutPrintPicQlty);

    protected JPanel pnlFreqRange = new JPanel();
    private JTextField tfMinFreq = new JTextField();
    private JTextField tfMaxFreq = new JTextField();

    /**
     * Data type selector, filled in guiInit with the five DATA_TYPE_NAMES.
     */
    protected JComboBox<String> cbProfile = new JComboBox<String>();

    protected JCheckBox ckbFromListOnly = new JCheckBox();
    protected JCheckBox ckbShowEmpty = new JCheckBox();
    protected JCheckBox ckbShowCScore = new JCheckBox();
    protected JCheckBox ckbShowQD = new JCheckBox();
    protected JCheckBox ckbShowStatistics = new JCheckBox();
    protected JCheckBox ckbShowHeader = new JCheckBox();

    private JPanel pnlHeightRange = new JPanel();
    private JTextField tfMinHeight = new JTextField();
    private JTextField tfMaxHeight = new JTextField();

    private JButton btnUseNorFreq = new JButton();

    /**
     * Popup menu toggle that switches the canvas between the printer colour scheme and the default
     * one.
     */
    JCheckBoxMenuItem miCkbPrinterColor = new JCheckBoxMenuItem();
    private JCheckBoxMenuItem miCkbDisplayQuality = new JCheckBoxMenuItem();

    //-----------------------------------------------------------------------------------------------

    public TXToutFrame() {
  }

    /**
     * mainFrame.SL must be set before guiInit runs, because guiInit builds the canvas from sl. The
     * checkboxes are synced from the main frame's flags only after guiInit has created them.
     */
    public TXToutFrame(SAOX_Frame mainFrame, String title) {
        mf = mainFrame;
        sl = mf.SL;
        this.title = title;

        guiInit();

        ckbFromListOnly.setSelected(mf.charsFromListOnly);
        ckbShowEmpty.setSelected(mf.charsShowEmpty);
        ckbShowCScore.setSelected(mf.charsShowCScore);
        ckbShowQD.setSelected(mf.charsShowQDletters);
        ckbShowStatistics.setSelected(mf.charsShowStatistics);
        ckbShowHeader.setSelected(mf.charsShowHeader);

        // Scrolls the text table by 10 pixels for each scroll step instead of the default single
        // pixel.
        spTextPresentation.getVerticalScrollBar().setUnitIncrement(10);

        initFrameSizePosition();
        // The data-type/step panel and the contour toggles start hidden in this frame.
        pnlProfileAndStep.setVisible(false);
        pnlContourControl.setVisible(false);
        // Starting graph settings: frequency mode, 0.1 to 18 on the frequency axis and 50 to 800
        // in height. setAllGraphParameters runs them through the same clamping as user input.
        setAllGraphParameters(false, "0.1", "18", "50", "800");
  }

    /**
     * Creates all controls, wires each listener to its handler method and arranges the panels. It
     * has a Graphic tab and a Text tab above a common control strip.
     */
    protected void guiInit() {
        // The canvas is created first, because the mouse listeners and the canvas panel below
        // refer to it.
        canvas = new GraphCanvas(this, sl);
        canvas.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                canvas_mouseClicked(e);
          }
        });
        canvas.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                canvas_mouseMoved(e);
          }
        });
        // Asks for a height of 430 pixels and leaves the width to the layout.
        pnlForGraphCanvas.setPreferredSize(new Dimension(0, 430));
        pnlForGraphCanvas.setLayout(borderLayout7);
        pnlForGraphCanvas.add(canvas, BorderLayout.CENTER);

        miCkbPrinterColor.setText("Printer Color Scheme");
        miCkbPrinterColor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                miCkbPrinterColor_actionPerformed(e);
          }
        });
        miCkbDisplayQuality.setText("Quality display");
        miCkbDisplayQuality.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                miCkbDisplayQuality_actionPerformed(e);
          }
        });

        // These starting texts are replaced when the constructor calls setAllGraphParameters.
        tfMinHeight.setText("0");
        tfMinHeight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfMinHeight_actionPerformed(e);
          }
        });
        tfMinHeight.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfMinHeight_focusLost(e);
          }
        });
        tfMaxHeight.setText("800");
        tfMaxHeight.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfMaxHeight_actionPerformed(e);
          }
        });
        tfMaxHeight.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfMaxHeight_focusLost(e);
          }
        });
        pnlHeightRange.setBorder(heightRangeTitleBorder);
        pnlHeightRange.add(tfMinHeight, null);
        pnlHeightRange.add(tfMaxHeight, null);

        btnPrintForGraphic.setText("Print");
        btnPrintForGraphic.setMargin(new Insets(0, 0, 0, 0));
        btnPrintForGraphic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnPrintForGraphic_actionPerformed(e);
          }
        });

        btnSaveImage.setText("Pic");
        btnSaveImage.setMargin(new Insets(0, 0, 0, 0));
        btnSaveImage.setToolTipText("Save image as PNG/GIF file");
        btnSaveImage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSaveImage_actionPerformed(e);
          }
        });
        pnlPrintPic.add(btnPrintForGraphic);
        pnlPrintPic.add(btnSaveImage);

        String tip = "Check for quality display";
        ckbDisplayQuality.setText("Quality");
        ckbDisplayQuality.setMargin(new Insets(0, 0, 0, 0));
        ckbDisplayQuality.setToolTipText(tip);
        ckbDisplayQuality.setMargin(new Insets(0, 0, 0, 0));
        ckbDisplayQuality.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbDisplayQuality_actionPerformed(e);
          }
        });
        pnlDisplayQlty.setToolTipText(tip);
        pnlDisplayQlty.add(ckbDisplayQuality);

        pnlPrintPicQlty.add(pnlPrintPic, null);
        pnlPrintPicQlty.add(pnlDisplayQlty, null);

        // Starts in polygon painting mode. tbPolygon_actionPerformed swaps the label and tooltip
        // on each toggle.
        tbPolygon.setSelected(true);
        tbPolygon.setText("Polygon");
        tbPolygon.setMargin(new Insets(0, 0, 0, 0));
        tbPolygon.setToolTipText("Switch to: Paint by lines");
        tbPolygon.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tbPolygon_actionPerformed(e);
          }
        });
        // The peak line starts shown. Its label is built from the name table in CH.
        tbShowPeak.setSelected(true);
        tbShowPeak.setText(CH.NAME[CH.HMF2] + " On");
        tbShowPeak.setToolTipText("Hide " + CH.NAME[CH.HMF2] + " line");
        tbShowPeak.setMargin(new Insets(0, 0, 0, 0));
        tbShowPeak.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tbShowPeak_actionPerformed(e);
          }
        });
        pnlContourControl.setLayout(gridLayoutContourControl);
        pnlContourControl.add(tbPolygon, null);
        pnlContourControl.add(tbShowPeak, null);

        // Pressing Enter in the date panel validates it and repaints. Losing focus only validates.
        dateRangePanel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dateRangePanel_actionPerformed(e);
          }
        });
        dateRangePanel.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                dateRangePanel_focusLost(e);
          }
        });

        lblFillif.setText("Fill if <");

        // Starting fill threshold. initTimeZoom replaces it with a value derived from the record
        // spacing.
        tfFillValue.setText("60");
        tfFillValue.setToolTipText("Draw line if the distance between points is < this value");
        tfFillValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfFillValue_actionPerformed(e);
          }
        });
        lblFillMin.setText("min");

        tfMinFreq.setText("2");
        tfMinFreq.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfMinFreq_actionPerformed(e);
          }
        });
        tfMinFreq.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfMinFreq_focusLost(e);
          }
        });
        tfMaxFreq.setText("18");
        tfMaxFreq.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfMaxFreq_actionPerformed(e);
          }
        });
        tfMaxFreq.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfMaxFreq_focusLost(e);
          }
        });
        btnUseNorFreq.setText("use Ne");
        btnUseNorFreq.setToolTipText("Push to use Ne instead of frequency");
        btnUseNorFreq.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnUseNorFreq_actionPerformed(e);
          }
        });
        pnlFreqRange.setBorder(freqRangeTitleBorder);
        pnlFreqRange.add(tfMinFreq);
        pnlFreqRange.add(tfMaxFreq);
        pnlFreqRange.add(btnUseNorFreq);

        pnlGraphicPresentationControl.add(pnlHeightRange);

        pnlGraphicPresentationControl.add(pnlPrintPicQlty);
        pnlGraphicPresentationControl.add(pnlContourControl);
        pnlGraphicPresentationControl.add(dateRangePanel);
        pnlGraphicPresentationControl.add(lblFillif);
        pnlGraphicPresentationControl.add(tfFillValue);
        pnlGraphicPresentationControl.add(lblFillMin);
        pnlGraphicPresentationControl.add(pnlFreqRange);

        pnlGraphicPresentation.setLayout(borderLayout6);
        pnlGraphicPresentation.add(pnlForGraphCanvas, BorderLayout.CENTER);
        pnlGraphicPresentation.add(pnlGraphicPresentationControl, BorderLayout.SOUTH);

        btnSaveAs.setText("Save As ...");
        btnSaveAs.setToolTipText("Save the text to a file");
        btnSaveAs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnSaveAs_actionPerformed(e);
          }
        });
        pnlTextPresentationControl.setLayout(borderLayout1);
        pnlTextPresentationControl.add(btnSaveAs, BorderLayout.WEST);

        // A monospaced font keeps the padded columns of the text table aligned.
        taTextPresentation.setFont(new java.awt.Font("Courier", 0, 12));
        taTextPresentation.setEditable(false);
        taTextPresentation.setText("Characteristics text table");
        spTextPresentation.getViewport().add(taTextPresentation);
        pnlForSPTextPresentation.setLayout(borderLayout3);
        pnlForSPTextPresentation.setPreferredSize(new Dimension(100, 0));
        pnlForSPTextPresentation.add(spTextPresentation, BorderLayout.CENTER);

        pnlTextPresentation.setLayout(borderLayout4);
        pnlTextPresentation.add(pnlTextPresentationControl, BorderLayout.NORTH);
        pnlTextPresentation.add(pnlForSPTextPresentation, BorderLayout.CENTER);
        tpPresentation.addTab("Graphic", pnlGraphicPresentation);
        tpPresentation.addTab("Text", pnlTextPresentation);

        // This box is hidden, but getData and the constructor still sync it with
        // mf.charsFromListOnly.
        ckbFromListOnly.setVisible(false);
        ckbFromListOnly.setText("Select from record list");
        ckbFromListOnly
                .setToolTipText("<HTML>do not select characteristics which is not in record list, so<BR>"
                        + "if you make a subset from original list of records, characteristics<BR>"
                        + "which are not in this subset, will not be selected<BR></HTML>");
        ckbFromListOnly.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbFromListOnly_actionPerformed(e);
          }
        });

        ckbShowEmpty.setText("Show empty lines");
        ckbShowEmpty
                .setToolTipText("<HTML>check to show empty lines in <B>Text</B> tab<BR>"
                        + "i.e. scaling which do not have values<BR>"
                        + "for any of selected characteristics</HTML>");
        ckbShowEmpty.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbShowEmpty_actionPerformed(e);
          }
        });
        ckbShowCScore.setText("Show C-score");
        ckbShowCScore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbShowCScore_actionPerformed(e);
          }
        });
        ckbShowQD.setText("Show QD letters ");
        ckbShowQD.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbShowQD_actionPerformed(e);
          }
        });
        ckbShowStatistics.setText("Show statistics");
        ckbShowStatistics.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbShowStatistics_actionPerformed(e);
          }
        });
        ckbShowHeader.setText("Show header");
        ckbShowHeader.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ckbShowHeader_actionPerformed(e);
          }
        });
        btnReload.setText("Reload");
        btnReload.setToolTipText("Reload data from the source files");
        btnReload.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnReload_actionPerformed(e);
          }
        });
        // The listener is attached before the items are added. The first addItem on an empty combo
        // box selects that item and fires an action event, and initForm keeps that event from
        // triggering a reload.
        cbProfile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbProfile_actionPerformed(e);
          }
        });
        cbProfile.addItem(DATA_TYPE_NAMES[BTNPS_PROFILE]);
        cbProfile.addItem(DATA_TYPE_NAMES[BTNPS_TRACE]);
        cbProfile.addItem(DATA_TYPE_NAMES[BTNPS_AMPLITUDES]);
        cbProfile.addItem(DATA_TYPE_NAMES[BTNPS_DOPPLERS]);
        cbProfile.addItem(DATA_TYPE_NAMES[BTNPS_PGH]);

        lblStepFrom.setText("From:");
        tfStepFrom.setText(" 1.0");
        tfStepFrom.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfStepFrom_actionPerformed(e);
          }
        });
        tfStepFrom.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfStepFrom_focusLost(e);
          }
        });
        lblStepTo.setText("MHz to:");
        tfStepTo.setText("12.0");
        tfStepTo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfStepTo_actionPerformed(e);
          }
        });
        tfStepTo.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfStepTo_focusLost(e);
          }
        });
        lblStepMHzStep.setText("MHz step:");
        tfStepStep.setText("0.5");
        tfStepStep.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tfStepStep_actionPerformed(e);
          }
        });
        tfStepStep.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(FocusEvent e) {
                tfStepStep_focusLost(e);
          }
        });
        lblStepMHz.setText("MHz");
        pnlProfileAndStep.add(cbProfile);
        pnlProfileAndStep.add(lblStepFrom);
        pnlProfileAndStep.add(tfStepFrom);
        pnlProfileAndStep.add(lblStepTo);
        pnlProfileAndStep.add(tfStepTo);
        pnlProfileAndStep.add(lblStepMHzStep);
        pnlProfileAndStep.add(tfStepStep);
        pnlProfileAndStep.add(lblStepMHz);

        pnlCommonControl.add(ckbFromListOnly);
        pnlCommonControl.add(ckbShowEmpty);
        pnlCommonControl.add(ckbShowCScore);
        pnlCommonControl.add(ckbShowQD);
        pnlCommonControl.add(ckbShowStatistics);
        pnlCommonControl.add(ckbShowHeader);
        pnlCommonControl.add(btnReload);
        pnlCommonControl.add(pnlProfileAndStep);

        getContentPane().setLayout(borderLayout2);
        getContentPane().add(tpPresentation, BorderLayout.CENTER);
        getContentPane().add(pnlCommonControl, BorderLayout.SOUTH);

        // Closing disposes this frame only and leaves the rest of the program running.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle(title);
        // A heavyweight popup can appear above heavyweight AWT components inside the frame, which
        // a lightweight popup would be hidden behind.
        popupMenu.setLightWeightPopupEnabled(false);
        popupMenu.setInvoker(this);
        popupMenu.add(miCkbPrinterColor);
        popupMenu.add(miCkbDisplayQuality);

  }

    public void setFlagUseSelectedScaler(boolean useSelectedScaler) {
        this.useSelectedScaler = useSelectedScaler;
  }

    public void setScaler(int scalerID) {
        this.scalerID = scalerID;
  }

    /**
     * Zooms to the whole loaded span, from the first to the last record time. getData must have
     * filled canvas.times first.
     */
    public void initTimeZoom() {
        initTimeZoom(canvas.times[0], canvas.times[canvas.times.length - 1]);
  }

    /**
     * Sets the time window from start to stop in minutes. It derives a fill interval from the
     * average record spacing and sets the date panel to match.
     */
    public void initTimeZoom(TimeScale start, TimeScale stop) {
        startTime = start.getTimeInMinutes();
        period = stop.diffIn(Calendar.MINUTE, start);
        // Example: records spanning 600 minutes in 11 entries give round(600 / 10) + 1 = 61
        // minutes. So neighbouring points one average step apart are still joined.
        double periodWithData_min = canvas.times[canvas.times.length - 1]
                .diffIn(Calendar.MINUTE, canvas.times[0]);
        // With a single record the division is 0.0 / 0.0, which is NaN. Math.round(NaN) is 0, so
        // the interval becomes 1.
        fillInterval = Math.round(periodWithData_min / ((double) canvas.times.length - 1)) + 1;
        tfFillValue.setText(Float.toString((float) fillInterval));

        dateRangePanel.setStart(new TimeScale(startTime));
        // The end is pushed out by one fill interval beyond the data period.
        dateRangePanel.setEnd(new TimeScale(startTime + period + fillInterval));
        dateRangePanel.checkOK();
        dateRangePanel.setLabels("", "-");
    }

    /**
     * Places the frame in the middle of the screen, using its current size trimmed to the screen
     * size.
     */
    protected void initFrameSizePosition() {
        // Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height
                - frameSize.height)
                / 2);
  }

    /**
     * Rebuilds the whole output. It collects the selected characteristic indexes, reads every
     * record into canvas.times and canvas.selectedValues, and writes the text table. Then it
     * restores the record and scaler that were current before.
     */
    void getData() {
        ckbFromListOnly.setSelected(mf.charsFromListOnly);
        ckbShowEmpty.setSelected(mf.charsShowEmpty);
        ckbShowCScore.setSelected(mf.charsShowCScore);
        ckbShowQD.setSelected(mf.charsShowQDletters);
        ckbShowStatistics.setSelected(mf.charsShowStatistics);
        ckbShowHeader.setSelected(mf.charsShowHeader);

        // Remembered so that the final readRecord can put the main view back on its own scaler.
        int tmpScalerID = sl.getCurrentScalerID();

        // An existing list is cleared in place rather than replaced.
        if (canvas.listOfSelected != null) {
            canvas.listOfSelected.clear();
    } else {
            canvas.listOfSelected = new ArrayList<Integer>();
    }

        // Walks the rows of the main frame's table and keeps the characteristic index of each row
        // marked as selected.
        for (int row = 0; row < mf.vCharacteristics.size(); row++) {
            if (mf.isCharacteristicSelected(row)) {
                canvas.listOfSelected.add(mf.getCharacteristicIndex(row));
          }
    }

        // With no selection the text is cleared and no records are read. This also ensures that
        // calcStatistics always has at least one row to work on.
        if (canvas.listOfSelected.size() == 0) {
            new MessageWindow(this, "Warning", true,
                    "No characteristics were selected from the table.\n"
                            + "Use check boxes in the column 'Show'").setVisible(true);
            taTextPresentation.setText("");
            return;
    }

        // Progress window for the record loop. Both the normal path and the exception path dispose
        // of it.
        WaitWindow f = new WaitWindow(mf, "Reading all SAO records for Characteristics ...");
        try {
            taTextPresentation.setText("");
            // The optional header lists station name, URSI code, latitude and longitude, each
            // number formatted to width 6 with one decimal.
            if (mf.charsShowHeader) {
                taTextPresentation.append(new StringBuilder().append(
                        sl.SC.DP.station.getLoc().getName()).append("\n").append(
                        sl.SC.DP.station.getLoc().getUrsi()).append("\n").append(
                        "Geographic latitude  ").append(
                        FC.DoubleToString(sl.SC.DP.station.getLoc().getLat(), 6, 1)).append("\n")
                        .append("Geographic longitude ").append(
                                FC.DoubleToString(sl.SC.DP.station.getLoc().getLon(), 6, 1))
                        .append("\n\n").toString());
          }

            f.setVisible(true);
            int countSAO = sl.totalRecords();
            // Column header: a time column, an optional C-score column, then one padded name for
            // each selected characteristic.
            String tmpStr = OptionFrame.timeFormat;

            if (mf.charsShowCScore) {
                tmpStr += " C-score";
          }

            for (Integer iParam : canvas.listOfSelected) {
                // Each column is the characteristic's format width plus 4 when QD letters are
                // shown (a space and two letters, plus a separator), or plus 1 otherwise. For
                // example, width 5 gives columns of 9 or 6 characters.
                tmpStr += FC.padLeft(CH.NAME[iParam], CH.FORMAT[iParam][0]
                        + (mf.charsShowQDletters ? 4 : 1));
          }
            taTextPresentation.append(tmpStr + "\n");
            taTextPresentation.append("\n");

            // The current record is saved here because the loop below moves sl through every
            // record.
            int currentRecord = sl.currentRecord;
            // Sized for all records. Entries for records that fail to read stay at their defaults
            // of null and 0.0.
            canvas.times = new TimeScale[countSAO];
            canvas.selectedValues = new double[canvas.listOfSelected.size()][countSAO];

            for (int i = 0; i < countSAO; i++) {
                // Progress runs as a fraction from 0 up to just below 1. For example, record 50 of
                // 200 shows 0.25.
                f.setProgressBarValue((double) i / countSAO);
                // A record that fails to read is logged and skipped, so it adds no text row and
                // keeps the default time and values.
                try {
                    sl.readRecord(i, 3, scalerID, useSelectedScaler);
              } catch (Exception ex) {
                    System.out.println("Bad record: " + mf.SL.SC.DP.station.getLoc().getUrsi()
                            + " " + mf.SL.getTimeString(i));
                    System.out.println(" error: " + ex.getMessage());
                    Util.printThreadStackTrace(ex);
                    continue;
            }

                canvas.times[i] = sl.getRecordTime(i);
                tmpStr = sl.getRecordTime(i).toFormatUT(OptionFrame.timeFormat);
                boolean empty = true;
                // A confidence score of -1 means none is available. The row then gets "---" in the
                // 8-character C-score column, and the score does not count as a value for the
                // empty-row test.
                if (mf.charsShowCScore) {
                    int confedenceScore = sl.SC.getConfidenceScore();
                    if (confedenceScore != -1) {
                        tmpStr += FC.padLeft(new Integer(confedenceScore).toString(), 8);
                        empty = false;
              } else {
                        tmpStr += "     ---";
                }
            }

                // ii follows the position in listOfSelected, so the rows of selectedValues line up
                // with the selected characteristics.
                int ii = 0;
                for (Integer iParam : canvas.listOfSelected) {
                    double paramValue = sl.SC.get(iParam.intValue());
                    // characteristic 31 below 50 is treated as having no value
                    if ((iParam.intValue() == 31) && (paramValue < 50.)) {
                        // Whether this 9999 lies at or above Scalings.no_value decides whether it
                        // is later printed as "---" and left out of the statistics.
                        paramValue = 9999.;
                  }
                    // The raw value is stored even when it is a no-value marker. calcStatistics
                    // filters those out with the same no_value test.
                    canvas.selectedValues[ii++][i] = paramValue;

                    String s;
                    // Values below the no_value threshold of their characteristic are printed with
                    // that characteristic's width and precision, and they mark the row as not
                    // empty.
                    if (paramValue < Scalings.no_value(iParam)) {
                        s = FC.DoubleToString(paramValue, CH.FORMAT[iParam][0], CH.FORMAT[iParam][1]);
                        empty = false;
              } else {
                        s = "---";
                }

                    if (mf.charsShowQDletters) {
                        // The quality and descriptive letters are taken from the two letter
                        // strings at the characteristic's own index.
                        s += " " + sl.SC.qual_letter.charAt(iParam) + sl.SC.desc_letter.charAt(iParam);
                  }
                    tmpStr += FC.padLeft(s, CH.FORMAT[iParam][0]
                            + (mf.charsShowQDletters ? 4 : 1));
          }

                // A row is printed if it has at least one real value or C-score, or if empty rows
                // are requested.
                if (mf.charsShowEmpty || (!empty)) {
                    taTextPresentation.append(tmpStr + "\n");
            }
        }

            // The statistics block follows the table after a blank line and is aligned to the same
            // column widths.
            if (mf.charsShowStatistics) {
                tmpStr = "\n";
                tmpStr += calcStatistics(sl, canvas, mf.charsShowQDletters);
                taTextPresentation.append(tmpStr);
          }

            // Re-reads the record that was current before the loop, using the saved scaler and
            // false for the selected-scaler flag, so the main view is back on that record.
            sl.readRecord(currentRecord, 0, tmpScalerID, false);
            f.dispose();
      } catch (Exception ex) {
            ex.printStackTrace();
            f.dispose();
    }
  }

    /**
     * Builds the seven statistics rows for the selected characteristics from
     * canvas.selectedValues. It returns an empty string when mf.calcStatisticsInCharExport is off.
     * The canvas must already hold at least one row of values, which getData ensures.
     */
    protected String calcStatistics(SourcesList SL, GraphCanvas canvas, boolean showQDletters) {
        if (!mf.calcStatisticsInCharExport) {
            return "";
      }
        int totalParams = canvas.selectedValues.length;
        // The number of records is taken from the first row, since getData gives all rows the same
        // length.
        int numberOfScalings = canvas.selectedValues[0].length;

        String tmpStr = "";

        double[][] stat = new double[STAT_NAMES.length][totalParams];

        // One scratch buffer is reused for every characteristic. Only its first count entries are
        // valid at any time, and only those are sorted.
        double[] oneArray = new double[numberOfScalings];

        for (int j = 0; j < totalParams; j++) {
            int count = 0;
            int iParam = canvas.listOfSelected.get(j).intValue();
            for (int i = 0; i < numberOfScalings; i++) {
                // Only real values are copied, so no-value markers do not affect the statistics.
                if (canvas.selectedValues[j][i] < Scalings.no_value(iParam)) {
                    oneArray[count++] = canvas.selectedValues[j][i];
              }
          }

            double lowerQuartile = 0, median = 0, upperQuartile = 0;
            double variability = 0, min = 0, max = 0, average = 0;

            // With two or fewer real values, every statistic of that characteristic stays 0.
            if (count > 2) {
                Sort.qsort(oneArray, 0, count - 1);
                median = Statistic.midPointOfArray(oneArray, 0, count - 1);
                // The quartile halves depend on parity. For count 7, lower is taken over indices
                // 0..3 and upper over 3..6, so the median is shared. For count 8, lower is taken
                // over 0..3 and upper over 4..7.
                lowerQuartile = Statistic.midPointOfArray(oneArray, 0, (count - 1) / 2);

                upperQuartile = Statistic.midPointOfArray(oneArray, count / 2, count - 1);

                // Variability is the interquartile range as a percentage of the median. For
                // example, Ql 4, median 8 and Qu 12 give 100 * 8 / 8 = 100. With a median of 0,
                // double arithmetic gives an infinite or NaN result.
                variability = (100. * (upperQuartile - lowerQuartile) / median);
                min = Statistic.min(oneArray, count);
                max = Statistic.max(oneArray, count);
                average = Statistic.mean(oneArray, count);

          }

            stat[MIN][j] = min;
            stat[MAX][j] = max;
            stat[AVG][j] = average;

            stat[QL][j] = lowerQuartile;
            stat[MED][j] = median;
            stat[QU][j] = upperQuartile;
            stat[V][j] = variability;
    }

        int timeFormatLength = OptionFrame.timeFormat.length();
        // One output line per statistic: the label is padded to the width of the time format, then
        // comes one value column per characteristic.
        for (int i = 0; i < stat.length; i++) {
            tmpStr += FC.padLeft(STAT_NAMES[i], timeFormatLength);
            for (int j = 0; j < totalParams; j++) {
                int paramNumber = canvas.listOfSelected.get(j).intValue();
                // Values are left-aligned with padRight inside the same column widths as the data
                // rows, which are right-aligned with padLeft.
                String s = " "
                        + FC.DoubleToString(stat[i][j], CH.FORMAT[paramNumber][0],
                                CH.FORMAT[paramNumber][1]);
                tmpStr += FC.padRight(s, CH.FORMAT[paramNumber][0] + (showQDletters ? 4 : 1));

          }
            tmpStr += "\n";
    }
        return tmpStr;
  }

    //_________________________________________________________________________________________________
    private void btnSaveAs_actionPerformed(ActionEvent e) {
        // With no remembered directory, the user's directory is the default. The suggested file
        // name is the main frame's file name prefix plus ".TXT".
        if (mf.txtoutPath == null) {
            mf.txtoutPath = new StringBuilder().append(CommonConst.getUserDir()).append(
                    File.separator).toString();
      }
        FileDialog fd = new FileDialog(this, "Save SAO-file", FileDialog.SAVE);
        fd.setDirectory(mf.txtoutPath);
        fd.setFile(new StringBuilder(String.valueOf(mf.createFileNameOfAll())).append(".TXT").toString());
        fd.setVisible(true);
        // The chosen directory is saved back even when the dialog is cancelled. A null result
        // makes the next call fall back to the user's directory.
        mf.txtoutPath = fd.getDirectory();
        if ((mf.txtoutPath != null) && (fd.getFile() != null)) {
            String TXTFileOut = new StringBuilder().append(mf.txtoutPath).append(fd.getFile())
                    .toString();
            File delFile = new File(TXTFileOut);
            // Any existing file of that name is deleted before the text is written.
            delFile.delete();
            try {
                // The text area's content is written exactly as shown. Write errors and creation
                // errors are reported separately on the console, and the writer is closed in both
                // cases.
                BufferedWriter fout = new BufferedWriter(new FileWriter(TXTFileOut));
                try {
                    taTextPresentation.write(fout);
              } catch (IOException ex) {
                    System.out.println("Error writing to file " + TXTFileOut);
              } finally {
                    fout.close();
            }
          } catch (IOException ex) {
                System.out.println("Error creating the file " + TXTFileOut);
        }
    }
  }

    //_________________________________________________________________________________________________
    private void btnReload_actionPerformed(ActionEvent e) {
        // Rebuilds the data and the text from the records, then redraws.
        getData();
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void dateRangePanel_actionPerformed(ActionEvent e) {
        dateRangePanel_focusLost(null);
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    protected void canvas_mouseMoved(MouseEvent e) {
        canvas.mouseMoved(e);
  }

    //_________________________________________________________________________________________________
    private void tfFillValue_actionPerformed(ActionEvent e) {
        // Text that does not parse falls back to 0, and negative values become 0. The field is
        // then rewritten with the value actually used.
        fillInterval = FC.StringToDouble(tfFillValue.getText(), 0);
        if (fillInterval < 0.) {
            fillInterval = 0.;
      }
        tfFillValue.setText(Float.toString((float) fillInterval));
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void tfStepFrom_focusLost(FocusEvent e) {
        // The start of the contour frequency range is rounded by FC.round(..., 1) and clamped to
        // 0..ContourFrame.contourFreqTo. For example, "12.36" with an end of 12 is stored as 12.0.
        // The value is written to a static field, so it is shared through ContourFrame.
        double freqFrom = FC.StringToDouble(tfStepFrom.getText(), 0);
        freqFrom = FC.round(freqFrom, 1);
        if (freqFrom < 0.) {
            freqFrom = 0.;
      }
        if (freqFrom > ContourFrame.contourFreqTo) {
            freqFrom = ContourFrame.contourFreqTo;
      }

        ContourFrame.contourFreqFrom = freqFrom;
        tfStepFrom.setText(Float.toString((float) freqFrom));
  }

    //_________________________________________________________________________________________________
    private void tfStepTo_focusLost(FocusEvent e) {
        // The end of the range is rounded the same way, is at least 0, and is raised to the shared
        // start if it falls below it.
        double freqTo = FC.StringToDouble(tfStepTo.getText(), 0);
        freqTo = FC.round(freqTo, 1);
        if (freqTo < 0.) {
            freqTo = 0.;
      }
        if (freqTo < ContourFrame.contourFreqFrom) {
            freqTo = ContourFrame.contourFreqFrom;
      }
        ContourFrame.contourFreqTo = freqTo;
        tfStepTo.setText(Float.toString((float) freqTo));
  }

    //_________________________________________________________________________________________________
    private void tfStepStep_focusLost(FocusEvent e) {
        // The step is kept within 0.1..9 after rounding, so a typed "0.04" or "0" becomes 0.1.
        double freqStep = FC.StringToDouble(tfStepStep.getText(), 0);
        freqStep = FC.round(freqStep, 1);
        if (freqStep < 0.1) {
            freqStep = 0.1;
      }
        if (freqStep > 9) {
            freqStep = 9;
      }
        ContourFrame.contourFreqStep = freqStep;
        tfStepStep.setText(new Double(freqStep).toString());
  }

    //_________________________________________________________________________________________________
    private void tfStepFrom_actionPerformed(ActionEvent e) {
        // Pressing Enter applies the value and reloads. Losing focus only applies it.
        tfStepFrom_focusLost(null);
        btnReload_actionPerformed(e);
  }

    //_________________________________________________________________________________________________
    private void tfStepTo_actionPerformed(ActionEvent e) {
        tfStepTo_focusLost(null);
        btnReload_actionPerformed(e);
  }

    //_________________________________________________________________________________________________
    private void tfStepStep_actionPerformed(ActionEvent e) {
        tfStepStep_focusLost(null);
        btnReload_actionPerformed(e);
  }

    //_________________________________________________________________________________________________
    protected void canvas_mouseClicked(MouseEvent e) {
        // The popup opens only when the modifiers are exactly the right button, with no modifier
        // keys held. The click is passed on to the canvas in every case.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            popupMenu.show(canvas, e.getPoint().x, e.getPoint().y);
      }
        canvas.mouseClicked(e);
  }

    //_________________________________________________________________________________________________
    private void tbPolygon_actionPerformed(ActionEvent e) {
        if (tbPolygon.isSelected()) {
            tbPolygon.setText("Polygon");
            tbPolygon.setToolTipText("Switch to: Paint by lines");
    } else {
            tbPolygon.setText("Lines");
            tbPolygon.setToolTipText("Switch to: Paint by Polygones");
    }
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void btnPrintForGraphic_actionPerformed(ActionEvent e) {
        // Only one print window is active at a time. If the previous one has not finished, the
        // user is told to switch to it.
        if (printImage == null) {
            printImage = new PrintImage(this, canvas);
    } else {
            if (printImage.isFinished()) {
                printImage = null;
          System.gc();
                printImage = new PrintImage(this, canvas);
        } else {
                new MessageWindow(this, "Please switch to the Print window").setVisible(true);
        }
    }
  }

    //_________________________________________________________________________________________________
    protected void tbShowPeak_actionPerformed(ActionEvent e) {
        // Updates the label and tooltip to the new state, then redraws.
        if (tbShowPeak.isSelected()) {
      tbShowPeak.setText(new StringBuilder(String.valueOf(CH.NAME[CH.HMF2])).append(" On").toString());
            tbShowPeak.setToolTipText("Hide " + CH.NAME[CH.HMF2] + " line");
    } else {
            tbShowPeak.setText(new StringBuilder(String.valueOf(CH.NAME[CH.HMF2])).append(" Off").toString());
            tbShowPeak.setToolTipText("Show " + CH.NAME[CH.HMF2] + " line");
    }
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void btnSaveImage_actionPerformed(ActionEvent e) {
        // Image export settings come from the shared save options on OptionFrame.
        SavePictureOptions options = OptionFrame.savePictureOptions;

        boolean usePictureFixedSize = options.getUseFixedPictureSizeForOutputEnable();
        int width = options.getPictureWidth();
        int height = options.getPictureHeight();
        boolean presentation = options.getPresentationQualityEnable();
        double xScale = options.getXScale();
        double yScale = options.getYScale();

        // The canvas's display quality is switched to the presentation setting while saving and
        // restored afterwards.
        boolean prevDisplayQuality = canvas.getDisplayQuality();
        canvas.setDisplayQuality(presentation);

        Dimension dim;
        if (usePictureFixedSize) {
            dim = new Dimension(width, height);
    } else {
            dim = canvas.getSize();
    }
        // The file name is the main frame's prefix, an underscore, the first three characters of
        // the title, and the format extension. The title must therefore have at least three
        // characters.
        SaveImage saveImage = new SaveImage(this, new StringBuilder(String.valueOf(mf.createFileNameOfAll())).append(
                "_").append(title.substring(0, 3)).append(".").append(
                options.getPictureFormat()).toString(), options.getPicturePath().get(), dim,
                presentation);
        saveImage.save(canvas, xScale, yScale);
        // A successful save stores its directory as the default path for the next export.
        if (saveImage.getPath() != null) {
            options.setPicturePath(saveImage.getPath());
    }
        canvas.setDisplayQuality(prevDisplayQuality);
  }

    //_________________________________________________________________________________________________
    private void ckbDisplayQuality_actionPerformed(ActionEvent e) {
        // The new state is the opposite of the canvas's current quality, and the menu item is set
        // to match. The checkbox and the menu item therefore stay in step whichever one is used.
        boolean quality = !canvas.getDisplayQuality();
        miCkbDisplayQuality.setSelected(quality);
        canvas.setDisplayQuality(quality);
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void miCkbDisplayQuality_actionPerformed(ActionEvent e) {
        boolean quality = !canvas.getDisplayQuality();
        ckbDisplayQuality.setSelected(quality);
        canvas.setDisplayQuality(quality);
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    public void setAllGraphParameters(boolean useNeInit, String minFreqInit, String maxFreqInit,
            String minHeightInit, String maxHeightInit) {
        // setUseN runs first, so the texts below are parsed and clamped in the chosen units. Each
        // minimum is clamped against whatever maximum is stored at that moment, and is followed by
        // its maximum.
        setUseN(useNeInit);

        tfMinFreq.setText(minFreqInit);
        tfMaxFreq.setText(maxFreqInit);
        tfMinFreq_focusLost(null);
        tfMaxFreq_focusLost(null);
        tfMinHeight.setText(minHeightInit);
        tfMaxHeight.setText(maxHeightInit);
        tfMinHeight_focusLost(null);
        tfMaxHeight_focusLost(null);

        ckbDisplayQuality.setSelected(canvas.getDisplayQuality());
        miCkbDisplayQuality.setSelected(canvas.getDisplayQuality());
  }

    //_________________________________________________________________________________________________
    public boolean getUseN() {
        return useNe;
  }

    //_________________________________________________________________________________________________
    public void setUseN(boolean flag) {
        // Asking for the current mode does nothing, so the values are never converted twice.
        if (flag == useNe) {
            return;
      }
        // This test reads useNe before the flip below, so this branch switches from frequency to
        // Ne and converts both stored limits with freq2Concentration.
        if (!useNe) {
            pnlFreqRange.setBorder(nRangeTitleBorder);
            btnUseNorFreq.setText("Use F");
            btnUseNorFreq.setToolTipText("Push to use frequency instead of Ne");
            minFreq = PlasmaMath.freq2Concentration(minFreq);
            maxFreq = PlasmaMath.freq2Concentration(maxFreq);
      } else {
            pnlFreqRange.setBorder(freqRangeTitleBorder);
            btnUseNorFreq.setText("Use Ne");
            btnUseNorFreq.setToolTipText("Push to use Ne instead of frequency");
            minFreq = PlasmaMath.concentraion2Freq(minFreq);
            maxFreq = PlasmaMath.concentraion2Freq(maxFreq);
    }

        // After the flip the fields are rewritten in the new format and re-clamped against the
        // limits of the new mode.
        useNe = !useNe;
        tfMinFreq.setText(freq2String(minFreq));
        tfMaxFreq.setText(freq2String(maxFreq));
        tfMinFreq_focusLost(null);
        tfMaxFreq_focusLost(null);
  }

    //_________________________________________________________________________________________________
    private void tfMinHeight_focusLost(FocusEvent e) {
        // Clamps the new minimum to the absolute floor and to the stored maximum, then rewrites
        // the field in the standard height format.
        minHeight = minHeightToNumber();
        if (minHeight < getAbsoluteMinimumHeight()) {
            minHeight = getAbsoluteMinimumHeight();
      }
        if (minHeight > maxHeight) {
            minHeight = maxHeight;
      }
        setMinHeightField();
  }

    //_________________________________________________________________________________________________
    private void tfMinHeight_actionPerformed(ActionEvent e) {
        tfMinHeight_focusLost(null);
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void tfMaxHeight_focusLost(FocusEvent e) {
        // Clamps the new maximum to the absolute ceiling and raises it to the stored minimum if it
        // is lower.
        maxHeight = maxHeightToNumber();
        if (maxHeight > getAbsoluteMaximumHeight()) {
            maxHeight = getAbsoluteMaximumHeight();
      }
        if (maxHeight < minHeight) {
            maxHeight = minHeight;
      }
        setMaxHeightField();
  }

    //_________________________________________________________________________________________________
    private void tfMaxHeight_actionPerformed(ActionEvent e) {
        tfMaxHeight_focusLost(null);
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void tfMinFreq_focusLost(FocusEvent e) {
        // Clamps the new minimum to the floor of the current mode. The stored maximum is also
        // raised to that floor, so the following min-to-max clamp cannot push the minimum below
        // the floor. For example, a maximum still at 0 becomes 0.1 in frequency mode.
        minFreq = minFreqToNumber();
        if (minFreq < getAbsoluteMinimumFreq()) {
            minFreq = getAbsoluteMinimumFreq();
      }
        if (maxFreq < getAbsoluteMinimumFreq()) {
            maxFreq = getAbsoluteMinimumFreq();
      }
        if (minFreq > maxFreq) {
            minFreq = maxFreq;
      }
        setMinFreqField();
  }

    //_________________________________________________________________________________________________
    private void tfMinFreq_actionPerformed(ActionEvent e) {
        tfMinFreq_focusLost(null);
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void tfMaxFreq_focusLost(FocusEvent e) {
        // Clamps the new maximum to the ceiling of the current mode and raises it to the stored
        // minimum if it is lower.
        maxFreq = maxFreqToNumber();
        if (maxFreq > getAbsoluteMaximumFreq()) {
            maxFreq = getAbsoluteMaximumFreq();
      }
        if (maxFreq < minFreq) {
            maxFreq = minFreq;
      }
        setMaxFreqField();
  }

    //_________________________________________________________________________________________________
    private void tfMaxFreq_actionPerformed(ActionEvent e) {
        tfMaxFreq_focusLost(null);
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private double minHeightToNumber() {
        return heightToNumber(tfMinHeight.getText());
  }

    //_________________________________________________________________________________________________
    private double maxHeightToNumber() {
        return heightToNumber(tfMaxHeight.getText());
  }

    //_________________________________________________________________________________________________
    private double heightToNumber(String str) {
        // Heights are parsed with the one-argument FC.StringToDouble.
        return FC.StringToDouble(str);
  }

    //_________________________________________________________________________________________________
    private double getAbsoluteMinimumHeight() {
        return ABSOLUTE_MINIMUM_HEIGHT;
  }

    //_________________________________________________________________________________________________
    private double getAbsoluteMaximumHeight() {
        return ABSOLUTE_MAXIMUM_HEIGHT;
  }

    //_________________________________________________________________________________________________
    private void setMinHeightField() {
        tfMinHeight.setText(height2String(minHeight));
  }

    //_________________________________________________________________________________________________
    private void setMaxHeightField() {
        tfMaxHeight.setText(height2String(maxHeight));
  }

    //_________________________________________________________________________________________________
    protected String height2String(double height) {
        return FC.DoubleToString(height, HEIGHT_FORMAT_WIDTH, HEIGHT_FORMAT_PRECISION);
  }

    //_________________________________________________________________________________________________
    private double minFreqToNumber() {
        return freqToNumber(tfMinFreq.getText());
  }

    //_________________________________________________________________________________________________
    private double maxFreqToNumber() {
        return freqToNumber(tfMaxFreq.getText());
  }

    //_________________________________________________________________________________________________
    private double freqToNumber(String str) {
        double freq;
        if (!useNe) {
            freq = FC.StringToDouble(str);
      } else {
            freq = FC.StringToDouble(str);
    }
        return freq;
  }

    //_________________________________________________________________________________________________
    private double getAbsoluteMinimumFreq() {
        // Returns the floor for the current mode: the frequency limit or the concentration derived
        // from it.
        double freq;
        if (!useNe) {
            freq = ABSOLUTE_MINIMUM_FREQ;
      } else {
            freq = ABSOLUTE_MINIMUM_CONCENTRATION;
    }
        return freq;
  }

    //_________________________________________________________________________________________________
    private double getAbsoluteMaximumFreq() {
        double freq;
        if (!useNe) {
            freq = ABSOLUTE_MAXIMUM_FREQ;
      } else {
            freq = ABSOLUTE_MAXIMUM_CONCENTRATION;
    }
        return freq;
  }

    //_________________________________________________________________________________________________
    private void setMinFreqField() {
        tfMinFreq.setText(freq2String(minFreq));
  }

    //_________________________________________________________________________________________________
    private void setMaxFreqField() {
        tfMaxFreq.setText(freq2String(maxFreq));
  }

    //_________________________________________________________________________________________________
    protected String freq2String(double freq) {
        // Formats a value according to the current mode.
        return freq2String(freq, useNe);
  }

    //_________________________________________________________________________________________________
    private static String freq2String(double freq, boolean useNe) {
        String str;
        if (!useNe) {
            str = FC.DoubleToString(freq, FREQ_FORMAT_WIDTH, FREQ_FORMAT_PRECISION);
      } else {
            str = FC.ScientificToString(freq, NE_FORMAT_WIDTH, NE_FORMAT_PRECISION,
                    NE_FORMAT_EXPONENT_WIDTH);
    }
        return str;
  }

    //_________________________________________________________________________________________________
    private void cbProfile_actionPerformed(ActionEvent e) {
        // The selected index is stored even while initForm is true, but the data is reloaded only
        // after that.
        btnProfileSelected = cbProfile.getSelectedIndex();
        if (!initForm) {
            changeOutputDataType();
    }
  }

    //_________________________________________________________________________________________________
    private void changeOutputDataType() {
        // Each data type sets its own height range and shows the peak toggle only for the
        // true-height and virtual-height types. Then the data is reloaded.
        switch (btnProfileSelected) {
        case BTNPS_PROFILE:
            tbShowPeak.setVisible(true);

            minHeight = 0.;
            maxHeight = 400.;
            break;
        case BTNPS_TRACE:
            tbShowPeak.setVisible(true);

            minHeight = 0.;
            maxHeight = 800.;
            break;
        case BTNPS_AMPLITUDES:
            tbShowPeak.setVisible(false);

            minHeight = 0.;
            maxHeight = 140.;
            break;
        case BTNPS_DOPPLERS:
            tbShowPeak.setVisible(false);

            minHeight = 0.;
            maxHeight = 10.;
            break;
        case BTNPS_PGH:
            tbShowPeak.setVisible(false);

            minHeight = 0.;
            maxHeight = 400.;
    }

        // The reload is run directly with a null event to rebuild the data for the new type.
        btnReload_actionPerformed(null);
  }

    //_________________________________________________________________________________________________
    private void ckbFromListOnly_actionPerformed(ActionEvent e) {
        // Each display checkbox only updates the main frame's flag. The text changes on the next
        // getData, for example after Reload.
        mf.charsFromListOnly = ckbFromListOnly.isSelected();
  }

    //_________________________________________________________________________________________________
    private void ckbShowEmpty_actionPerformed(ActionEvent e) {
        mf.charsShowEmpty = ckbShowEmpty.isSelected();
  }

    //_________________________________________________________________________________________________
    private void ckbShowCScore_actionPerformed(ActionEvent e) {
        mf.charsShowCScore = ckbShowCScore.isSelected();
  }

    //_________________________________________________________________________________________________
    private void ckbShowQD_actionPerformed(ActionEvent e) {
        mf.charsShowQDletters = ckbShowQD.isSelected();
  }

    //_________________________________________________________________________________________________
    private void ckbShowStatistics_actionPerformed(ActionEvent e) {
        mf.charsShowStatistics = ckbShowStatistics.isSelected();
  }

    //_________________________________________________________________________________________________
    private void ckbShowHeader_actionPerformed(ActionEvent e) {
        mf.charsShowHeader = ckbShowHeader.isSelected();
  }

    //_________________________________________________________________________________________________
    private void btnUseNorFreq_actionPerformed(ActionEvent e) {
        // Flips between frequency and Ne, converting the limits, and redraws.
        setUseN(!useNe);
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
    private void dateRangePanel_focusLost(FocusEvent e) {
        // Losing focus validates the date panel's entries through its own check and does not
        // repaint.
        dateRangePanel.checkOK();
  }

    //_________________________________________________________________________________________________
    private void miCkbPrinterColor_actionPerformed(ActionEvent e) {
        // Switches the canvas between the printer and default colour schemes, following the state
        // of the menu item, then redraws.
        if (miCkbPrinterColor.isSelected()) {
            canvas.setPrinterColorScheme();
    } else {
            canvas.setDefaultColorScheme();
    }
        canvas.repaint();
  }

    //_________________________________________________________________________________________________
}

//_________________________________________________________________________________________________
