/*
 * Draws one look of sounding reception data as a Swing component: for each antenna a pair of bar
 * plots across range bins, the left one showing the real part or magnitude and the right one the
 * imaginary part or phase, under a text header and an upper box with station, time and instrument
 * fields. setData takes a data group, derives height and frequency extents from its preface and
 * keeps the chosen domain's interleaved re/im samples; the zoom, scale and representation setters
 * update the shared limits and flag the layout as stale. paintComponent then lays out the boxes,
 * header and frame graphs, rebuilding the graphs only when size, extents or those flags changed,
 * and draws everything. Mouse movement draws XOR crosshair lines and an instant-value box, whose
 * state the next paint restores.
 */
package IxreDor.Display;

import General.AbstractStation;
import General.C;
import General.DebugParam;
import General.ESCConfigConst;
import General.ExtMath;
import General.FC;
import General.GraphConstants;
import General.LogoAdjuster;
import General.LogoOptions;
import General.Quantities.U_Hz;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.U_ms;
import General.Quantities.U_s;
import General.Quantities.Units;
import General.R2;
import General.TimeScale;
import General.TimeType;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.NumericAxis;

import IxreDor.Const;
import IxreDor.Data.AbstractReceptionProgram;
import IxreDor.Data.Program.AbstractWaveform;
import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.Group.FD_GroupFrequency;
import IxreDor.Data.ScData.Group.GeneralLook;
import IxreDor.Data.ScData.Group.GeneralReceptionDataGroup;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Editors.ProgramEditor;
import IxreDor.UnitsConverter;
import IxreDor.constants.LookRepresentationType;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;

/****************************************************************************************************/
public class LookDataImage extends AbstractDataImage {

  /***************************************************************************************/
  private static final Units FREQ_HUMAN_UNITS = Const.getFreqHumanFineUnits()[0];
  /**
   * Width of the text for the largest configured frequency plus two characters; both first-line
   * header builders left-pad the applied frequency to this width, so the header keeps the same
   * length whichever frequency the look used.
   */
  private static final int MAX_STR_FREQ_WIDTH = ProgramEditor.getAsText((int) Const.getMaxFreq(FD_GroupFrequency.desc.getExtUnits()),
                                                                        FD_GroupFrequency.desc, LookDataImage.FREQ_HUMAN_UNITS).length() + 2;
  /**
   * Read once at class load: the polarization flag adds a polarization field to the first header
   * line, and the autogain flag adds the Rx gain field and makes setData read the receiver gain
   * limits.
   */
  private static final boolean POLARIZATION_ENABLED = Const.getPolarizationEnabled();
  private static final boolean AUTOGAIN_TECHNIQUE_ENABLED = Const.getAutogainTechniqueEnabled();
  /**
   * Digitizing frequency in kHz; it only seeds the default desired frequency zoom window at minus
   * and plus half of it, while setData computes the sampling frequency actually used for each
   * look.
   */
  private static final double SAMPLING_FREQ_KHZ = Const.getDigitizingFrequency(U_kHz.get());
  private static final ESCConfigConst.Card RECEIVER = Const.getCP().getReceiverCard();

  /**
   * Appended last to the first header line when the data reports saturation, so drawHeader, which
   * splits at the last comma, draws exactly this message in bold red.
   */
  private static final String SATURATION_MSG = "A/DC SATURATION";

  /***************************************************************************************/
  private static final int BASE_ANTENNA = 0;

  /***************************************************************************************/
  public static final int PAINT_MODE_SCREEN = 0;
  /**
   * Paint modes accepted by setPaintMode: screen mode shifts all drawing right by the upper-left
   * component's width, print mode uses 95 percent of the print size, image mode uses the component
   * size, and UNDEF is only the state before the constructor sets screen mode.
   */
  public static final int PAINT_MODE_PRINT = 1;
  public static final int PAINT_MODE_IMAGE = 2;
  public static final int PAINT_MODE_UNDEF = -1;

  /***************************************************************************************/
  private final static Font COURIER_11P_FONT = new Font("Courier", Font.PLAIN, 11);
  private final static Font COURIER_12B_FONT = new Font("Courier", Font.BOLD, 12);
  private final static Font COURIER_13B_FONT = new Font("Courier", Font.BOLD, 13);
  private final static Font COURIER_12I_FONT = new Font("Courier", Font.ITALIC, 12);

  /**
   * Monospaced header fonts two points larger than the basic and small graph fonts; drawHeader
   * tries the basic one first and falls back to the small one when a line is wider than the header
   * area.
   */
  private static final Font BASIC_MONOSPACED_FONT = new Font("Courier", Font.PLAIN, GraphConstants.BASIC_FONT.getSize() + 2);
  private static final Font SMALL_MONOSPACED_FONT = new Font("Courier", Font.PLAIN, GraphConstants.SMALL_FONT.getSize() + 2);

  /**
   * Used for axis labels and for the translucent Re, Im, Mag and Ph captions inside each plot.
   */
  private static final Color LABEL_COLOR = new Color(10, 200, 150);
  private static final Color OVERFLOW_BG_COLOR = new Color(236, 120, 15);
  private static final boolean USE_OVERFLOW_BG_COLOR = false;

  /***************************************************************************************/
  private static final int UPPER_INSET = 6;
  /**
   * Outer margins in pixels between the component edge and the frame rectangle drawn in drawIt;
   * doLayoutBoxes also starts every box offset from them.
   */
  private static final int LEFT_INSET = 6;
  private static final int DOWN_INSET = 6;
  private static final int RIGHT_INSET = 6;

  /**
   * Margins inside each plot cell; the frame graph builders add them to the cell origin and size
   * to get the distances of the plotting frame from the component edges.
   */
  private static final int UPPER_INSET_PLOT = 3;
  private static final int BOTTOM_INSET_PLOT = 3;
  private static final int LEFT_INSET_PLOT = 18;
  private static final int RIGHT_INSET_PLOT = 3;

  /***************************************************************************************/
  private static final int LOGO_X = 8;
  /**
   * The logo is drawn at (8, 8) inside a 74 by 39 area; when it is shown, the upper box centres
   * its text to the right of x = 8 + 74 = 82.
   */
  private static final int LOGO_Y = 8;
  private static final int LOGO_SPACE_WIDTH = 74;
  private static final int LOGO_SPACE_HEIGHT = 39;
  /**
   * Logo images for the LogoAdjuster that prepareForPaint creates on the first layout.
   */
  private static final ImageIcon BUILTIN_LOGO_ICON_W = new ImageIcon(C.class.getResource("/Images/digiLogo.gif"));
  private static final ImageIcon BUILTIN_LOGO_ICON_B = new ImageIcon(C.class.getResource("/Images/digiLogo_b.gif"));

  /***************************************************************************************/
  private static final boolean SHOW_TITLE = true;
  private static final boolean SHOW_LOCAL_TIME = false;
  private static final boolean SHOW_INSTANT_VALUES = true;
  private static final boolean SHOW_CROSSHAIR_HEIGHT_LINE = true;
  private static final boolean SHOW_CROSSHAIR_VALUE_LINE = true;
  private static final boolean SCREEN_COLORS = false;
  private static final boolean SHOW_INTERIOR_PLOT_ANNOT = true;
  private static final boolean FOREGROUND_INTERIOR_PLOT_ANNOT = false;

  /**
   * Column captions of the upper box; paintComponent prefixes them with "STATION NAME" padded to
   * at least 14 characters to form headerLines[0], and getTimeStr plus commonInstrumentParams fill
   * the matching columns on the second line.
   */
  private static final String HEADER_ANNOT = "YYYY DATE  DDD HHMMSS.SSS AXN PPS IG PRN";

  /***************************************************************************************/
  private TimeType localtime = TimeType.AZT;

  /***************************************************************************************/
  private String localtimeName = "";
  /**
   * Size of a component laid over the upper-left corner; in screen mode its width becomes
   * xShiftToZero, the rightward shift of all drawing, and its height pushes the instant-value box
   * down.
   */
  private Dimension upperLeftComponentDim = new Dimension(0, 0);
  private int xShiftToZero;

  /***************************************************************************************/
  private boolean showLogo;
  /**
   * freqDomainShow picks frequency-domain samples; domainChangePending is set by its setter and
   * consumed in setTrueDomain, which then forces a graph rebuild and new amplitude limits.
   */
  private boolean freqDomainShow;
  private boolean domainChangePending;

  /**
   * Per-antenna samples of the chosen domain, interleaved with the real part at index 2*h and the
   * imaginary part at 2*h+1 for range index h; every getter and drawAntenna index it this way.
   */
  private double[][] re_im;
  private boolean showAmpInLinearScale = true;
  /**
   * Receiver gain limits, read in setData only when the autogain technique is enabled;
   * getRxGain_dB combines them with the look's attenuation.
   */
  private int maxProgrammableRxGain_dB, nonProgrammableRxGain_dB;
  private boolean showTrueRxGain;
  private boolean showPhaseDiff;
  private boolean zoomHeight;
  /**
   * Height zoom window in km as requested; setZoomMinHeight and setZoomMaxHeight clamp it against
   * the measured range into zoomMinHeight and zoomMaxHeight.
   */
  private double desiredZoomMinHeight = 0., desiredZoomMaxHeight = 200.;
  /**
   * The meas values come from the preface; minHeight and maxHeight are the limits the x axes
   * actually use, either the measured range or the clamped zoom window.
   */
  private double zoomMinHeight, zoomMaxHeight, measMinHeight, measMaxHeight, minHeight, maxHeight;
  private Units heightRepresentationUnits = U_km.get();
  private int heightRepresentationDecimals = 1;
  private boolean zoomFreq = false;
  /**
   * Default desired frequency window of minus to plus half the digitizing frequency, in kHz like
   * the other frequency fields.
   */
  private double desiredZoomMinFreq = -(LookDataImage.SAMPLING_FREQ_KHZ/2), desiredZoomMaxFreq = LookDataImage.SAMPLING_FREQ_KHZ/2.;
  private double zoomMinFreq, zoomMaxFreq, measMinFreq, measMaxFreq, minFreq, maxFreq;
  /**
   * Heights in km that minFreq and maxFreq map to through freqToHeight; in frequency mode the x
   * axes still run in height units over this span and a frequency axis is overlaid.
   */
  private double minHeightForFreq, maxHeightForFreq;
  private Units freqRepresentationUnits = U_kHz.get();
  private int freqRepresentationDecimals = 1;
  /**
   * Desired amplitude zoom ceiling, its non-negative clamp and the ceiling the amplitude axes use,
   * all on the linear scale.
   */
  private double desiredZoomMaxAmp = 200., zoomMaxAmp, maxAmp;
  private boolean alternateColors;
  /**
   * Magnitude tolerance around zero below which drawAntenna draws a phase of 0 instead of the
   * angle.
   */
  private double minAmpToShowPhase;
  private boolean tabulatedExport = true;

  private String[] headerLines = { "STATION NAME   YYYY DATE  DDD HHMMSS.SSS AXN PPS IG PRN",
                                   "               9999 AAA99 999 999999.999 999 999 99 999" };

  /***************************************************************************************/
  private Frame frame;
  private AbstractStation station;
  private GeneralReceptionDataGroup data;
  private GeneralLook lookData;
  private UniPreface preface;
  private OpSpec_AbstractGeneralReception operation;
  /**
   * Antenna and range counts copied from the current data group in setData; every per-antenna loop
   * and index bound uses them.
   */
  private int numberOfAntennas, numberOfRanges;
  private AbstractWaveform waveform;
  /**
   * Range step and chip length taken from the program and waveform; setData uses them only to
   * derive samplesPerChip.
   */
  private double rangeStep_km, chipLength_us;
  private int samplesPerChip;
  private String noDataText = "NO LOOK DATA";

  /***************************************************************************************/
  private int paintMode = PAINT_MODE_UNDEF;

  /***************************************************************************************/
  protected Graphics2D g;

  /***************************************************************************************/
  private Image offscreenImage;

  /***************************************************************************************/
  private boolean redrawPlayPicture = true;

  /***************************************************************************************/
  private Dimension graphSize, printSize;

  /***************************************************************************************/
  private boolean playMode;
  /**
   * Rendering quality applied to new frame graphs, to getGraphics and to every paint context.
   */
  private boolean displayQuality = true;
  /**
   * When set, the next paint drops the clip so everything is redrawn, and then clears the flag.
   */
  private boolean repaintAll = false;
  /**
   * RE_IM shows real and imaginary parts; any other value shows magnitude and phase.
   */
  private LookRepresentationType representationType = LookRepresentationType.REPRESENTATION_RE_IM;
  /**
   * Both flags make needRecalculateFrameGraphs rebuild the graphs; paintComponent clears them
   * after each paint, and mouseMoved ignores the mouse while representationChanged is set because
   * the graphs may not match the new view yet.
   */
  private boolean representationChanged, amplitudeScaleChanged;

  /**
   * Created on the first layout in prepareForPaint and used by drawIt to draw the logo.
   */
  private LogoAdjuster logoAdjuster;

  /***************************************************************************************/
  // 0 - lower box, 1 - right box, 2 - upper box, 3 - left box
  private AbstractBox[] boxes = new AbstractBox[4];

  /***************************************************************************************/
  private FontMetrics basicFontMetrics, titleFontMetrics, courier11pFontMetrics, courier13bFontMetrics;

  /***************************************************************************************/
  private Color bgColor, fgColor, altfgColor, instantParamColor, interiorAnnotColor;

  /***************************************************************************************/
  /**
   *  Instantiates new LookDataImage.
   */
  public LookDataImage() {

    /*---------------------------------------------------------------------------*/
    basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
    // Metrics are taken from the component's font settings because no Graphics exists yet; the
    // show box and header sizes need them before the first paint, and paintComponent later
    // replaces them with metrics from its own context.
    getFontMetrics(GraphConstants.LABEL_FONT);
    titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
    getFontMetrics(GraphConstants.SMALL_FONT);
    courier11pFontMetrics = getFontMetrics(COURIER_11P_FONT);
    getFontMetrics(COURIER_12B_FONT);
    getFontMetrics(COURIER_12I_FONT);
    courier13bFontMetrics = getFontMetrics(COURIER_13B_FONT);

    /*---------------------------------------------------------------------------*/
    localtimeName = "";

    /*---------------------------------------------------------------------------*/
    showBoxWidth = calcShowBoxWidth();
    // Sized for four antennas until prepareForPaint knows the real count; with a 15 pixel font
    // this is 3 + 11*15 + 3 = 171 pixels.
    showBoxHeight = calcShowBoxHeight(4);

    /*---------------------------------------------------------------------------*/
    setFont(GraphConstants.BASIC_FONT);
    ensureDefaultColorScheme();

    // Only the upper box exists; doLayoutBoxes uses the bare insets wherever a box slot is null.
    boxes[2] = new UpperBox();

    /*---------------------------------------------------------------------------*/
    boxes[3] = null;
    boxes[0] = null;
    boxes[1] = null;

    /*---------------------------------------------------------------------------*/
    setPrinterColors(true);
    // Switching from UNDEF to screen mode sets xShiftToZero and graphSize, but the component has
    // no size yet, so the layout step in setPaintMode waits for the first paint.
    setPaintMode(PAINT_MODE_SCREEN);
    setDisplayQuality(true);
    setPreferredSize(new Dimension(800, 650));
  }

  /***************************************************************************************/
  /**
   *  Retrieves display quality value.
   *  @return  value
   */
  public boolean getDisplayQuality() {
    return displayQuality;
  }

  /***************************************************************************************/
  /**
   *  Sets display quality value.
   *  @param value  value
   */
  public void setDisplayQuality(boolean value) {

    /*--------------------------*/
    displayQuality = value;

    /*--------------------------*/
    if (leftFrameGraph != null) {
      // Only frame graphs that already exist are updated; graphs built later get the flag in
      // createFrameGraph.
      for (int i=0; i<numberOfAntennas; i++) {
        if (leftFrameGraph[i] != null) leftFrameGraph[i].setQuality(LookDataImage.this.displayQuality);
      }
    }

    /*--------------------------*/
    if (rightFrameGraph != null) {
      for (int i=0; i<numberOfAntennas; i++) {
        if (rightFrameGraph[i] != null) rightFrameGraph[i].setQuality(LookDataImage.this.displayQuality);
      }
    }
  }

  /****************************************************************************************/
  /**
   * Sets parent frame.
   * @param frame frame
   */
  @Override
  public void setParentFrame(Frame frame) {
    this.frame = frame;
  }

  /***************************************************************************************/
  /**
   *  Saves data as text in file lookdata.txt.
   */
  public void saveDataAsText() {

    /*----------------------*/
    if (!(data instanceof GeneralLook)) return;

    /*----------------------*/
    BufferedOutputStream os = null;
    // Writes lookdata.txt in the working directory, deleting any earlier file first, and does
    // nothing unless the current group is a GeneralLook; I/O errors are printed and the stream is
    // closed in finally.
    File file = new File("lookdata.txt");
    file.delete();

    /*----------------------*/
    try {
      // A 500000-byte buffer so the per-line writes of the static method do not each reach the
      // file.
      os = new BufferedOutputStream(new FileOutputStream(file), 500000);
      saveDataAsText((GeneralLook)data, os);
    }
    catch(IOException e) {
      System.out.println(e.toString());
    }
    finally {
      if (os != null) {
        try {
          os.close();
        }
        catch(IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
    }
  }

  /***************************************************************************************/
  /**
   *  Saves data as text.
   *  @param data data
   *  @param os output stream
   *  @throws java.io.IOException in case of I/O problems
   */
  public static void saveDataAsText(GeneralLook data, OutputStream os) throws IOException {

    /*-------------------*/
    int numberOfRanges = data.getNumberOfRanges();
    // Writes only the base antenna, one line per range with the real and imaginary parts truncated
    // to int and right-aligned; k walks the interleaved array two entries at a time.
    double[][] re_im = data.getReIm();

    /*-------------------*/
    int frmLen = 1 + String.valueOf(data.getMaxScaleValue()).length();

    /*-------------------*/
    int k = BASE_ANTENNA;
    for (int i=0; i<numberOfRanges; i++) {
      os.write((FC.padLeft(FC.IntegerToString((int)re_im[BASE_ANTENNA][k]), frmLen) + "   " +
                FC.padLeft(FC.IntegerToString((int)re_im[BASE_ANTENNA][k+1]), frmLen) + "\n").getBytes());
      k += 2;
    }
    os.write("\n".getBytes());
  }

  /***************************************************************************************/
  /**
   *  Retrieves representation type.
   *  @return  type
   */
  public LookRepresentationType getRepresentationType() {
    return representationType;
  }

  /***************************************************************************************/
  /**
   *  Sets representation type.
   *  @param value  type
   */
  public synchronized void setRepresentationType(LookRepresentationType value) {

    /*-----------------------------*/
    boolean changed = representationType != value;

    /*-----------------------------*/
    representationType = value;
    // Always flags a rebuild, even when the same type is set again.
    representationChanged = true;

    /*-----------------------------*/
    if(changed && prevValue != NO_POSITION_VAL && prevWhatFrame != null && prevWhatFrame[0]==1) {
      prevValue = rightFrameGraph[prevWhatFrame[1]].getYAxis().valueToOffset(prevValue);
      recalcPrevValueUsingOffset = true;
    }
  }

  /***************************************************************************************/
  /**
   *  Retrieves FFT plotting enabling.
   *  @return  enabling
   */
  public boolean getFreqDomainShowEnable() {
    return freqDomainShow;
  }

  /***************************************************************************************/
   /**
    *  Sets FFT plotting enabling.
    *  @param value  enabling
    */
  public synchronized void setFreqDomainShowEnable(boolean value) {
    // Only records the choice; setTrueDomain, run from setData, swaps the sample arrays and
    // consumes the pending flag.
    freqDomainShow = value;
    domainChangePending = true;
  }

  /***************************************************************************************/
  /**
   *  Sets flag meaning that amplitude scale is changed.
   */
  public void amplitudeScaleChanged() {
    amplitudeScaleChanged = true;
  }

  /***************************************************************************************/
  /**
   *  Marks the presentation as changed.
   */
  public void changePresentation() {
    representationChanged = true;
  }

  /***************************************************************************************/
  /**
   *  Sets enabling indicating that data are drawn using linear scale.
   *  @param value  enabling
   */
  public synchronized void setShowAmpInLinearScaleEnabled(boolean value) {

    /*-----------------------------*/
    boolean changed = showAmpInLinearScale ^ value;

    /*-----------------------------*/
    showAmpInLinearScale = value;

    /*-----------------------------*/
    if(changed && prevValue != NO_POSITION_VAL) {

      // The stored crosshair value is converted to the new scale so the value line stays on the
      // same data level; it is converted only when it belongs to a left plot or to any plot in
      // RE_IM mode, since right plots in magnitude/phase mode hold degrees.
      if(prevWhatFrame != null && (prevWhatFrame[0]==0 || representationType == LookRepresentationType.REPRESENTATION_RE_IM)) {

        // Linear values come from dB through dbToLin; going to dB mirrors negative values as
        // getVal does, clamping results below 0 dB to 0 while keeping the sign, and a zero stays
        // zero.
        if(showAmpInLinearScale)
          prevValue = ExtMath.dbToLin(prevValue);
        else
          if(prevValue != 0.) {
            if(prevValue > 0.) {
              prevValue = Math.max( ExtMath.linToDb(prevValue), 0. );
            }
            else {
              prevValue = - Math.max( ExtMath.linToDb(-prevValue), 0. );
            }
          }
      }
    }

    /*-----------------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  /**
   *  Allows to show true Rx gain.
   *  @param value  enable
   */
  public synchronized void showTrueRxGain(boolean value) {
    showTrueRxGain = value;
  }

  /***************************************************************************************/
  /**
   *  Allows to show phase difference with basic antenna.
   *  @param value  enable
   */
  public synchronized void showPhaseDiff(boolean value) {
    showPhaseDiff = value;
  }

  /***************************************************************************************/
  /**
   *  Tells to set zoomed height values.
   *  @param value  enable
   */
  public synchronized void zoomHeight(boolean value) {

    /*--------------------------*/
    zoomHeight = value;

    /*--------------------------*/
    setZoomMinHeight();
    // setGlobalMinMaxHeights reads the clamped zoom bounds, so it must run after both setters; the
    // amplitude limits follow because the height zoom flag decides which ceiling applies.
    setZoomMaxHeight();
    setGlobalMinMaxHeights();

    /*--------------------------*/
    setZoomMaxAmp();
    setGlobalMinMaxAmps();

    /*--------------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  /**
   *  Retrieves enabling indicating that height values are zoomed.
   *  @return  enable
   */
  public boolean getZoomHeightEnabled() {
    return zoomHeight;
  }

  /***************************************************************************************/
  /**
   *  Sets desired minimal zoomed height value.
   *  @param value  value
   */
  public synchronized void setZoomMinHeight(double value) {

    /*-------------------*/
    desiredZoomMinHeight = value;

    /*-------------------*/
    setZoomMinHeight();
    // Both bounds are re-clamped because each one is also limited by the other desired bound.
    setZoomMaxHeight();
    setGlobalMinMaxHeights();

    /*-------------------*/
    setZoomMaxAmp();
    setGlobalMinMaxAmps();

    /*--------------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  /**
   *  Retrieves minimal zoomed height value.
   *  @return  value
   */
  public double getZoomMinHeight() {
    return zoomMinHeight;
  }

  /***************************************************************************************/
  /**
   *  Sets desired maximal zoomed height value.
   *  @param value  value
   */
  public synchronized void setZoomMaxHeight(double value) {

    /*-------------------*/
    desiredZoomMaxHeight = value;

    /*-------------------*/
    setZoomMinHeight();
    setZoomMaxHeight();
    setGlobalMinMaxHeights();

    /*-------------------*/
    setZoomMaxAmp();
    setGlobalMinMaxAmps();

    /*-------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  /**
   *  Retrieves maximal zoomed height value.
   *  @return  value
   */
  public double getZoomMaxHeight() {
    return zoomMaxHeight;
  }

  /***************************************************************************************/
  /**
   *  Retrieves height representation units.
   *  @return  units
   */
  public Units getHeightRepresentationUnits() {
    return heightRepresentationUnits;
  }

  /***************************************************************************************/
  /**
   *  Retrieves height representation decimals.
   *  @return  decimals
   */
  public int getHeightDecimals() {
    return heightRepresentationDecimals;
  }

  /***************************************************************************************/
  /**
   *  Tells to set zoomed frequency values.
   *  @param value  enable
   */
  public synchronized void zoomFreq(boolean value) {

    /*--------------------------*/
    zoomFreq = value;

    /*--------------------------*/
    setZoomMinFreq();
    // Same order as for heights: clamp both frequency bounds, then derive the global limits and
    // their heights, then the amplitude ceiling, which the frequency flag governs in frequency
    // mode.
    setZoomMaxFreq();
    setGlobalMinMaxFreqs();

    /*--------------------------*/
    setZoomMaxAmp();
    setGlobalMinMaxAmps();

    /*--------------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  /**
   *  Retrieves enabling indicating that frequency values are zoomed.
   *  @return  enable
   */
  public boolean getZoomFreqEnabled() {
    return zoomFreq;
  }

  /***************************************************************************************/
  /**
   *  Sets desired minimal zoomed frequency value.
   *  @param value  value
   */
  public synchronized void setZoomMinFreq(double value) {

    /*-------------------*/
    desiredZoomMinFreq = value;

    /*-------------------*/
    setZoomMinFreq();
    // Both bounds are re-clamped because each one is limited by the other desired bound.
    setZoomMaxFreq();
    setGlobalMinMaxFreqs();

    /*-------------------*/
    setZoomMaxAmp();
    setGlobalMinMaxAmps();

    /*--------------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  /**
   *  Retrieves minimal zoomed frequency value.
   *  @return  value
   */
  public double getZoomMinFreq() {
    return zoomMinFreq;
  }

  /***************************************************************************************/
  /**
   *  Sets desired maximal zoomed frequency value.
   *  @param value  value
   */
  public synchronized void setZoomMaxFreq(double value) {

    /*-------------------*/
    desiredZoomMaxFreq = value;

    /*-------------------*/
    setZoomMinFreq();
    setZoomMaxFreq();
    setGlobalMinMaxFreqs();

    /*-------------------*/
    setZoomMaxAmp();
    setGlobalMinMaxAmps();

    /*--------------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  /**
   *  Retrieves maximal zoomed frequency value.
   *  @return  value
   */
  public double getZoomMaxFreq() {
    return zoomMaxFreq;
  }

  /***************************************************************************************/
  /**
   *  Retrieves frequency representation units.
   *  @return  units
   */
  public Units getFreqRepresentationUnits() {
    return freqRepresentationUnits;
  }

  /***************************************************************************************/
  /**
   *  Retrieves frequency representation decimals.
   *  @return  decimals
   */
  public int getFreqDecimals() {
    return freqRepresentationDecimals;
  }

  /***************************************************************************************/
  /**
   *  Sets desired maximal zoomed amplitude value.
   *  @param value  value
   */
  public synchronized void setZoomMaxAmp(double value) {

    /*-------------------*/
    desiredZoomMaxAmp = value;

    /*-------------------*/
    setZoomMaxAmp();
    // Only the amplitude ceiling changes, so the height and frequency limits are left as they are.
    setGlobalMinMaxAmps();

    /*--------------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  private void setZoomMinHeight() {
    // Clamps the desired lower bound into the measured range; with a measured start of 60 km and a
    // desired window of 0 to 200, max(60, 0) = 60 and min(60, 200) = 60. Without data the previous
    // value is kept.
    if(data != null) {
      zoomMinHeight = Math.max(measMinHeight, desiredZoomMinHeight);
      zoomMinHeight = Math.min(zoomMinHeight, desiredZoomMaxHeight);
    }
  }

  /***************************************************************************************/
  private void setZoomMaxHeight() {
    if(data != null) {
      // The measured top gets one extra range step because each bar starts at its range and is one
      // step wide; with a measured end of 597 km, a 3 km step and a desired top of 200, min(600,
      // 200) = 200 and max(200, desired bottom) stays 200.
      zoomMaxHeight = Math.min(measMaxHeight + preface.getRangeStep(U_km.get()), desiredZoomMaxHeight);
      zoomMaxHeight = Math.max(zoomMaxHeight, desiredZoomMinHeight);
    }
  }

  /***************************************************************************************/
  private void setGlobalMinMaxHeights() {
    // The zoom bounds are used whenever zoom is on or no data is set.
    if(!zoomHeight && data != null) {
      minHeight = measMinHeight;
      maxHeight = measMaxHeight + preface.getRangeStep(U_km.get());
    }
    else {
      minHeight = zoomMinHeight;
      maxHeight = zoomMaxHeight;
    }
  }

  /***************************************************************************************/
  private void setZoomMinFreq() {
    if(data != null) {
      // Clamps the desired lower frequency into the measured band, as for heights.
      zoomMinFreq = Math.max(measMinFreq, desiredZoomMinFreq);
      zoomMinFreq = Math.min(zoomMinFreq, desiredZoomMaxFreq);
    }
  }

  /***************************************************************************************/
  private void setZoomMaxFreq() {
    if(data != null) {
      // No extra step is added here, because the measured band already runs from minus to plus
      // half the sampling frequency.
      zoomMaxFreq = Math.min(measMaxFreq, desiredZoomMaxFreq);
      zoomMaxFreq = Math.max(zoomMaxFreq, desiredZoomMinFreq);
    }
  }

  /***************************************************************************************/
  private void setGlobalMinMaxFreqs() {
    // The zoom bounds are used whenever frequency zoom is on or no data is set.
    if(!zoomFreq && data != null) {
      minFreq = measMinFreq;
      maxFreq = measMaxFreq;
    }
    else {
      minFreq = zoomMinFreq;
      maxFreq = zoomMaxFreq;
    }

    // The chosen frequency limits are turned into heights so frequency mode can reuse the
    // height-scaled x axes.
    if(data != null) {
      minHeightForFreq = freqToHeight(minFreq);
      maxHeightForFreq = freqToHeight(maxFreq);
    }
  }

  /***************************************************************************************/
  private double freqToHeight(double freq) {
    // Linear map from the measured band onto the measured height span including one extra step;
    // with heights 0 to 297 km in 3 km steps the span is 300, and for a band of -10 to 10 kHz a
    // frequency of 0 gives 0 + 300*10/20 = 150 km.
    return ( measMinHeight + ( measMaxHeight + preface.getRangeStep(U_km.get()) - measMinHeight)*(freq - measMinFreq)/(measMaxFreq - measMinFreq) );
  }

  /***************************************************************************************/
  private void setZoomMaxAmp() {
    // A negative desired ceiling becomes 0.
    zoomMaxAmp = Math.max(0., desiredZoomMaxAmp);
  }

  /***************************************************************************************/
  private void setGlobalMinMaxAmps() {
    // The governing zoom flag depends on the domain: height zoom in the time domain, frequency
    // zoom in the frequency domain; without zoom the look's maximum scale value is used.
    if(!freqDomainShow) {
      if(!zoomHeight && data != null)
        maxAmp = data.getMaxScaleValue();
      else
        maxAmp = zoomMaxAmp;
    }
    else {
      if(!zoomFreq && data != null)
        maxAmp = data.getMaxScaleValue();
      else
        maxAmp = zoomMaxAmp;
    }
  }

  /***************************************************************************************/
  /**
   *  Sets minimal amplitude value to show phase.
   *  @param value  amplitude value
   */
  public synchronized void setMinAmpToShowPhase(double value) {

    /*--------------------------*/
    minAmpToShowPhase = value;

    /*--------------------------*/
    changePresentation();
  }

  /***************************************************************************************/
  /**
   *  Allows to alternate drawing colors for static heights.
   *  @param value  enable
   */
  public synchronized void setAlternateColors(boolean value) {
    alternateColors = value;
  }

  /***************************************************************************************/
  /**
   *  Requests repainting of the whole image on the next paint.
   */
  public void setRepaintAll() {
    repaintAll = true;
  }

  /***************************************************************************************/
  /**
   *  Sets dimension of the component placed in the upper left corner.
   *  @param value  dimension
   */
  public void setUpperLeftComponentDimension(Dimension value) {
    // Copies the dimension, then forces screen layout even if the mode is already screen so
    // xShiftToZero picks up the new width.
    upperLeftComponentDim = new Dimension(value);
    setPaintMode(PAINT_MODE_SCREEN, true);
  }

  /***************************************************************************************/
  private int calcShowBoxWidth() {
    // Wide enough for the widest row text plus 4 pixels on the left and 3 + 1 pixels on the right.
    return 4 + Math.max(basicFontMetrics.stringWidth("Amp9 99999.99"),
                        basicFontMetrics.stringWidth("Phase9 9999.9")) + 3 + 1;
  }

  /***************************************************************************************/
  private int calcShowBoxHeight(int antQty) {
    // Three fixed rows (x value, index, cursor value) and two rows per antenna, with 3 pixels of
    // padding above and below; two antennas with a 15 pixel font give 3 + 7*15 + 3 = 111.
    return 3 + (2*antQty + 3)*basicFontMetrics.getHeight() + 3;
  }

  /***************************************************************************************/
  private int calcWidthOfHeaderBox() {

    int width = 0;
    int currWidth = 0;
    String localTime = null;

    // Widest template line in 13-point bold Courier; padding is added only when there is text, so
    // an empty header stays 0 wide.
    for(int i=0; i<headerLines.length; i++) {
      currWidth = courier13bFontMetrics.stringWidth(headerLines[i]);
      if(currWidth > width) width = currWidth;
    }

    if(width > 0) width = 4 + width + 3 + 1;

    return width;
  }

  /***************************************************************************************/
  private int calcHeightOfHeaderBox() {

    int height = 0;
    int nLines = headerLines.length;

    // Two lines at a 16 pixel font height give 4 + 32 + 3 + 1 = 40; zero lines stay 0, which makes
    // the upper box hide itself.
    height = nLines*courier13bFontMetrics.getHeight();

    if(height > 0) height = 4 + height + 3 + 1;

    return height;
  }

  /***************************************************************************************/
  /**
   *  Sets message shown when there is no data.
   *  @param message  message
   */
  @Override
  public void setNoDataMessage(String message) {
    // The message replaces the default text that drawNullEntry centres in the component when data
    // is null.
    noDataText = message;
  }

  /***************************************************************************************/
  /**
   *  Sets data to display.
   *  @param object  data group
   *  @param processingChanged  true if processing parameters are changed
   */
  @Override
  public synchronized void setData(Object object, boolean processingChanged) {

    /*----------------------*/
    data = (GeneralReceptionDataGroup)object;
    // A null group only clears data; the derived extents and crosshair state stay as they were,
    // and the next paint shows the no-data text.
    if(data == null) return;

    /*----------------------*/
    numberOfAntennas = data.getNumberOfAntennas();
    numberOfRanges = data.getNumberOfRanges();

    /*----------------------*/
    if(processingChanged) {

      // Preface-derived state is refreshed only when processing changed; otherwise the previous
      // preface, extents, units and gain limits keep being used with the new samples.
      preface = data.getPreface().getUniPreface();
      station = preface.getStation();
      operation = (OpSpec_AbstractGeneralReception)preface.getOperation();
      measMinHeight = preface.getStartRange(U_km.get());
      measMaxHeight = preface.getEndRange(U_km.get());

      // When averaging over time was applied, heights are shown in seconds and frequencies in Hz;
      // otherwise in km and kHz.
      if(!preface.isAvgOverTimeApplied())
        heightRepresentationUnits = U_km.get();
      else
        heightRepresentationUnits = U_s.get();
      // Decimals follow the size of the end range in the display unit; see getNumberOfDecimals.
      heightRepresentationDecimals = getNumberOfDecimals(preface.getEndRange(heightRepresentationUnits));

      waveform = data.getProgram().getWaveform();
      rangeStep_km = ((AbstractReceptionProgram)data.getOperation()).getRangeStep(U_km.get());
      chipLength_us = waveform.getChipLength_us();
      // range step converted to round-trip delay in microseconds
      samplesPerChip = (int)Math.round(chipLength_us/(2.*rangeStep_km/0.3));

      double samplingFreq;
      // Without averaging the sampling rate is samples per chip times the chip frequency; a 1.5 km
      // step is 2*1.5/0.3 = 10 µs of round trip, a 30 µs chip therefore gives 3 samples per chip,
      // and 3 times about 33333 Hz gives about 100 kHz.
      if(!preface.isAvgOverTimeApplied()) {
        samplingFreq = U_Hz.get().qy(samplesPerChip*waveform.getChipFreq_Hz()).get(U_kHz.get());
        freqRepresentationUnits = U_kHz.get();
      }
      else {
        // With averaging there is one sample per pulse period for each polarization and, when
        // fine-step multiplexing is on, each fine step; a 0.01 s period with 2 polarizations and 1
        // step gives round(1/0.02) = 50 Hz, stored as 0.05 kHz.
        int numberOfIntegratedFineSteps = 1;
        if(operation.getFineStepMultiplexingEnabled()) numberOfIntegratedFineSteps = operation.getNumberOfFineSteps();
        samplingFreq = Math.round(1./(operation.getInterPulsePeriod(U_s.get())*
                                      operation.getNumberOfPolarizations()*numberOfIntegratedFineSteps));
        freqRepresentationUnits = U_Hz.get();
        samplingFreq = UnitsConverter.convert(samplingFreq, freqRepresentationUnits, U_kHz.get());
      }
      // The band runs from minus to plus half the sampling frequency, so 100 kHz gives -50 to 50
      // kHz, and decimals are chosen for the half band in the display unit.
      measMinFreq = -(samplingFreq/2.);
      measMaxFreq = samplingFreq/2.;
      freqRepresentationDecimals = getNumberOfDecimals(UnitsConverter.convert(samplingFreq/2., U_kHz.get(), freqRepresentationUnits));

      // New extents change the axes, so the flag forces a graph rebuild, and the crosshair memory
      // is cleared because its positions belong to the old axes.
      amplitudeScaleChanged();

      prevHeight_km = NO_POSITION_HEIGHT;
      prevValue = NO_POSITION_VAL;
      prevWhatFrame = null;

      // Gain limits come from the control parameters for this preface and are only needed by the
      // Rx gain header field.
      if(AUTOGAIN_TECHNIQUE_ENABLED) {
        nonProgrammableRxGain_dB = Const.getCP().getNonProgrammablePartRxGain_dB(preface);
        maxProgrammableRxGain_dB = Const.getCP().getMaxProgrammablePartRxGain_dB(preface);
      }
    }

    /*----------------------*/
    if(!(data instanceof GeneralLook))
      throw new IllegalArgumentException("data is not instance of ScDataLook");

    // lookData holds the same group typed as GeneralLook; setTrueDomain then picks time or
    // frequency samples from it.
    lookData = (GeneralLook)data;
    setTrueDomain();

    // Recomputed on every call, so each new group is shown with the current zoom settings.
    setZoomMinHeight();
    setZoomMaxHeight();
    setGlobalMinMaxHeights();

    setZoomMinFreq();
    setZoomMaxFreq();
    setGlobalMinMaxFreqs();

    setZoomMaxAmp();
    setGlobalMinMaxAmps();
  }

  /***************************************************************************************/
  /**
   *  Allows to set enabling tabulated export to text file.
   *  @param value  enable
   */
  public void setTabulatedExportEnabled(boolean value) {
    tabulatedExport = value;
  }

  /***************************************************************************************/
  /**
   *  Exports data to text file.
   */
  public synchronized void export() {

    /*--------------------------------*/
    if (lookData == null) return;

    /*--------------------------------*/
    UniPreface pref = preface.getUniPreface();
    // The suggested name joins the lower-cased station code, the look start time (preface start
    // plus the look's offset) in the look date pattern, and the preface file extension; cancelling
    // the dialog aborts, and the export uses the current view settings.
    TimeScale lookStartTime = new TimeScale(pref.getStartTime().getTimeInMilliSeconds());
    lookStartTime.addMillis(lookData.getTimeOffset_ms());
    String filename = pref.getStation().getUrsi().toLowerCase() + "_" +
                        lookStartTime.toFormatUT(Const.getDateFormatLookPattern()) +
                        "_look_" + preface.getUniPreface().getFileExtension() + ".txt";
    String fileName = requestWriteFileName("Choose file name for txt-export", filename);
    if (fileName == null) return;

    lookData.export(fileName, tabulatedExport, representationType, freqDomainShow, showAmpInLinearScale, minAmpToShowPhase, null);
  }

  /***************************************************************************************/
  private String requestWriteFileName(String comment, String filename) {

    /*-----------------*/
    JFileChooser cf = new JFileChooser();
    // Single-file save dialog starting in the working directory; returns null unless the user
    // approves.
    cf.setFileSelectionMode(JFileChooser.FILES_ONLY);
    cf.setMultiSelectionEnabled(false);
    cf.setCurrentDirectory(new File("."));
    cf.setSelectedFile(new File(filename));
    cf.setDialogTitle(comment);

    /*-----------------*/
    if (cf.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) return null;

    /*-----------------*/
    return cf.getSelectedFile().getPath();
  }

  /***************************************************************************************/
  // Selects time or frequency domain data for plotting.
  public synchronized void setTrueDomain() {

    /*----------------------*/
    if(lookData == null)  return;

    /*----------------------*/
    if(freqDomainShow)
      re_im = GeneralLook.getFreqDomain(lookData);
    else
      re_im = lookData.getReIm();

    /*--------------------------------*/
    if(domainChangePending) {
      // A domain switch needs new graphs and a new amplitude ceiling, since the governing zoom
      // flag differs between the domains.
      representationChanged = true;
      setGlobalMinMaxAmps();
      domainChangePending = false;
    }
  }

  /***************************************************************************************/
  /**
   *  Sets play mode.
   *  @param flag  play mode
   */
  @Override
  public synchronized void setPlayMode(boolean flag) {
    // Leaving play mode drops the offscreen image and asks for a full redraw on the next paint.
    playMode = flag;
    if(!playMode) {
      redrawPlayPicture = true;
      offscreenImage = null;
    }
  }

  /***************************************************************************************/
  /**
   *  Sets paint mode.
   *  @param newPaintMode  paint mode (one of PAINT_MODE_ values)
   *  @return true if mode set
   */
  public synchronized boolean setPaintMode(int newPaintMode) {
    return setPaintMode(newPaintMode, false);
  }

  /***************************************************************************************/
  private synchronized boolean setPaintMode(int newPaintMode, boolean forceSet) {

    boolean result = true;

    // The same mode is ignored unless forced, as setUpperLeftComponentDimension does.
    if(forceSet || newPaintMode != paintMode) {

      // A switch is accepted only from UNDEF, into screen mode or out of screen mode, so going
      // between print and image directly is refused and the mode stays unchanged.
      if(paintMode == PAINT_MODE_UNDEF ||
          newPaintMode == PAINT_MODE_SCREEN ||
          paintMode == PAINT_MODE_SCREEN) {

        if(newPaintMode == PAINT_MODE_SCREEN ||
           newPaintMode == PAINT_MODE_PRINT ||
           newPaintMode == PAINT_MODE_IMAGE) {
          setSizeAndPrincipalLayout(newPaintMode);
        }
        else {
          System.out.println("Unknown paint mode: " + newPaintMode);
          result = false;
        }

        if(result == true) {
          Graphics g = getGraphics();
          // Layout needs data, a live context and a positive size; otherwise it waits for the next
          // paint.
          if(g != null && data != null && graphSize.width > 0 && graphSize.height > 0) prepareForPaint();
          // The mode is recorded even when the layout step was deferred to the next paint.
          paintMode = newPaintMode;
        }
      }
      else {
        System.out.println("can't switch from Image to Print mode and vice versa!");
        result = false;
      }
    }

    return result;
  }

  /***************************************************************************************/
  /**
   *  Sets paint properties for print event.
   */
  @Override
  public void setPrintPaint() {
    super.setPrintPaint();
    setPaintMode(PAINT_MODE_PRINT);
  }

  /***************************************************************************************/
  /**
   *  Sets paint properties for screen display (default).
   */
  @Override
  public void setScreenPaint() {
    super.setScreenPaint();
    setPaintMode(PAINT_MODE_SCREEN);
  }

  /***************************************************************************************/
  protected FrameGraph createFrameGraph(GraphBase gb, int originType, int originOrientation,
      int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
    // Factories for graphs and axes; each new frame graph takes the current display quality.
    FrameGraph frameGraph = new FrameGraph(gb, originType, originOrientation, topMargin, leftMargin, bottomMargin, rightMargin);
    frameGraph.setQuality(displayQuality);
    return frameGraph;
  }

  /***************************************************************************************/
  protected LinearAxis createLinearAxis(FrameGraph frameGraph, int axisIndex, double startValue, double endValue) {
    return new LinearAxis(frameGraph, axisIndex, startValue, endValue);
  }

  /***************************************************************************************/
  private void setSizeAndPrincipalLayout() {
    // Re-applies the layout for the current mode; paintComponent calls it on every paint so size
    // changes are seen.
    setSizeAndPrincipalLayout(paintMode);
  }

  /***************************************************************************************/
  private void setSizeAndPrincipalLayout(int paintMode) {

    /*------------------------*/
    if(paintMode == PAINT_MODE_SCREEN)
      xShiftToZero = upperLeftComponentDim.width;
    else if(paintMode == PAINT_MODE_PRINT)
      xShiftToZero = 0;
    else if(paintMode == PAINT_MODE_IMAGE)
      xShiftToZero = 0;

    /*------------------------*/
    Dimension newSize = getGraphSize(paintMode);

    /*------------------------*/
    if (graphSize == null || newSize.width != graphSize.width || newSize.height != graphSize.height) {
      // xShiftToZero was set above to the upper-left component width in screen mode and 0
      // otherwise; a size change discards the offscreen play image and requests a full redraw
      // because the cached picture no longer fits.
      redrawPlayPicture = true;
      offscreenImage = null;
    }

    /*------------------------*/
    graphSize = newSize;
  }

  /***************************************************************************************/
  private Dimension getGraphSize(int paintMode) {
    // In print mode 95 percent of the print size (or of the component size when none was given) is
    // used, truncated by the compound assignment: 800 by 650 becomes 760 by 617.
    Dimension dim = new Dimension(0, 0);
    if(paintMode == PAINT_MODE_SCREEN) dim = new Dimension(getSize().width - LookDataImage.this.xShiftToZero, getSize().height);
    else if(paintMode == PAINT_MODE_PRINT) {
      dim = (printSize != null) ? new Dimension(printSize) : getSize();
      dim.width  *= 0.95;
      dim.height *= 0.95;
    }
    else if(paintMode == PAINT_MODE_IMAGE) dim = new Dimension(getSize().width - LookDataImage.this.xShiftToZero, getSize().height);
    return dim;
  }

  /***************************************************************************************/
  /**
   *  Is this a print or image mode?
   *  @return true if so
   */
  public boolean isForeingMode() {
    if(paintMode == PAINT_MODE_PRINT || paintMode == PAINT_MODE_IMAGE) return true;
    return false;
  }

  /***************************************************************************************/
  /**
   *  Sets print dimension.
   *  @param dimension dimension
   */
  public void setPrintDimension(Dimension dimension) {
    printSize = dimension;
  }

  /***************************************************************************************/
  /**
   *  Enables printer colors.
   *  @param printer printer usage flag
   */
  public void setPrinterColors(boolean printer) {
    // Scheme 1 is chosen for printers and scheme 0 otherwise; changeColorScheme itself belongs to
    // the superclass.
    if (printer)
      changeColorScheme(1);
    else
      changeColorScheme(0);
  }

  /***************************************************************************************/
  /**
   *  Enables printer color scheme.
   */
  @Override
  public void setPrinterColorScheme() {
    // Printer colours; the alternate foreground that marks the hovered antenna in the value box
    // differs from the screen scheme.
    bgColor = GraphConstants.BG_PRN_COLOR;
    fgColor = GraphConstants.FG_PRN_COLOR;
    altfgColor = new Color(150, 0, 150);
    instantParamColor = GraphConstants.INSTANT_PARAM_PRN_COLOR;
    interiorAnnotColor = new Color(200, 200, 0);
  }

  /***************************************************************************************/
  private void ensureDefaultColorScheme() {
    // Selects scheme 0 and then assigns the screen colours directly, so the colour fields are set
    // before the constructor continues.
    setPrinterColors(false);
    setDefaultColorScheme();
  }

  /***************************************************************************************/
  /**
   *  Enables default color scheme.
   */
  @Override
  public void setDefaultColorScheme() {
    bgColor = GraphConstants.BG_SCR_COLOR;
    fgColor = GraphConstants.FG_SCR_COLOR;
    altfgColor = new Color(200, 200, 0);
    instantParamColor = GraphConstants.INSTANT_PARAM_SCR_COLOR;
    interiorAnnotColor = new Color(200, 200, 0);
  }

  /***************************************************************************************/
  private boolean prevMousePositionInsideGraph = false;

  // Must be executed only for screen version, not for image
  public synchronized void mouseMoved(MouseEvent e)
  {

    // Screen-only handler; the point is shifted left by xShiftToZero into the same coordinates the
    // frame graphs use.
    if(data == null) return;

    Point mousePosition = new Point(e.getPoint().x - xShiftToZero, e.getPoint().y);

    Graphics g = getGraphics();

    // Ignored in print or image mode and while a representation change has not yet been painted.
    if(isForeingMode()) return;
    if(representationChanged) return;

    int[] whatFrame = insideFrameGraph(mousePosition);

    if(whatFrame != null) {
      FrameGraph frameGraph;
      if(whatFrame[0]==0)
        frameGraph = leftFrameGraph[whatFrame[1]];
      else
        frameGraph = rightFrameGraph[whatFrame[1]];

      // Pixel position inside the frame turns into axis values: x gives a height in the display
      // unit (or a frequency-mapped height), y the plotted value on that frame's scale.
      int xOffset = frameGraph.toInternal(mousePosition).x;
      double height = frameGraph.getXAxis().offsetToValue(xOffset);

      int yOffset = frameGraph.toInternal(mousePosition).y;
      double value = frameGraph.getYAxis().offsetToValue(yOffset);

      // showInstantValues stores prevWhatFrame, which showCrossHairValueLine reads, so this order
      // must stay.
      showInstantValues(g, mousePosition, height, value, whatFrame);
      showCrossHairHeightLine(g, height);
      showCrossHairValueLine(g, value);
      prevMousePositionInsideGraph = true;
    }
    else {
      // On leaving the plots, the box area is filled with background once and both XOR lines are
      // erased; the stored position and frame are cleared so re-entry redraws the box.
      if(prevMousePositionInsideGraph) {
        // The box is cut to the space above the bottom inset; nothing is filled if none is left.
        int boxHeight = Math.min(showBoxHeight, graphSize.height - showBoxOffsetY - 3 - DOWN_INSET);
        if(boxHeight > 0) {
          g.setColor(bgColor);
          g.fillRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth + 1, boxHeight + 1);
        }

        eraseCrossHairHeightLine(g);
        eraseCrossHairValueLine(g);

        prevMousePositionInsideGraph = false;
      }
      prevInstantValuesPosition = null;
      prevWhatFrame = null;
    }
  }

  /***************************************************************************************/
  // Returns {0 - left / 1 - right frame, antenna index} or null if outside all frames
  private int[] insideFrameGraph(Point p) {

    // Returns {0, i} for the left plot of antenna i or {1, i} for the right one, testing left
    // plots first; a new array starts at zeros, which is why only the right-hand case sets the
    // first element.
    int[] where = null;

    for(int i=0; i<numberOfAntennas; i++) {
      if(leftFrameGraph[i].contains(p)) {
        where = new int[2];
        where[1] = i;
        break;
      }
    }

    if(where == null) {
      for(int i=0; i<numberOfAntennas; i++) {
        if(rightFrameGraph[i].contains(p)) {
          where = new int[2];
          where[0] = 1;
          where[1] = i;
          break;
        }
      }
    }

    return where;
  }

  /***************************************************************************************/
  private Point prevInstantValuesPosition = null;
  private int[] prevWhatFrame = null;
  private final static double NO_POSITION_HEIGHT = -999999.;

  /***************************************************************************************/
  private void showInstantValues(Graphics g, Point p, double height, double value, int[] whatFrame)
  {

    // Nothing is redrawn when the pointer stays on the same pixel of the same frame.
    if(prevInstantValuesPosition != null &&
       prevInstantValuesPosition.x == p.x &&
       prevInstantValuesPosition.y == p.y &&
       prevWhatFrame != null &&
       prevWhatFrame[0] == whatFrame[0] &&
       prevWhatFrame[1] == whatFrame[1])
      return;

    prevInstantValuesPosition = p;
    prevWhatFrame = whatFrame;

    showInstantValues(g, height, value, whatFrame);
  }

  /***************************************************************************************/
  private void showInstantValues(Graphics g, double height, double value, int[] whatFrame)
  {

    // The box is cut to the component height; if not even one row fits, nothing is drawn.
    int boxHeight = Math.min(showBoxHeight, getSize().height - showBoxOffsetY - 3 - DOWN_INSET);
    if(boxHeight < 4 + basicFontMetrics.getHeight() + 3 + 1) return;

    int boxOffsetY = showBoxOffsetY;
    int ascent = basicFontMetrics.getAscent();
    int fontHeight = basicFontMetrics.getHeight();

    Font prevFont = g.getFont();
    Color prevColor = g.getColor();

    g.setFont(prevFont);

    Shape prevClip = null;

    String xValueName;
    Units xUnits;
    double firstStepValue, stepSizeInUnits;
    int representationDecimals;

    // Both branches look the index up in height units because the x axes are height-scaled in both
    // domains; in frequency mode the shown value is rebuilt from the index, so with -50 to 50 kHz
    // over 200 ranges each bin is 0.5 kHz and index 40 shows -50 + 40*0.5 = -30 kHz.
    if(freqDomainShow) {
      xValueName = "F";
      xUnits = freqRepresentationUnits;
      firstStepValue = U_kHz.get().qy(measMinFreq).get(freqRepresentationUnits);
      stepSizeInUnits = U_kHz.get().qy( (measMaxFreq - measMinFreq)/ preface.getNumberOfRanges()).get(freqRepresentationUnits);
      representationDecimals = freqRepresentationDecimals;
    }
    else {
      xValueName = "H";
      xUnits = heightRepresentationUnits;
      firstStepValue = preface.getStartRange(xUnits);
      stepSizeInUnits = preface.getRangeStep(xUnits);
      representationDecimals = heightRepresentationDecimals;
    }

    /*-------------------------*/
    int heightIndex = preface.getIndexByRange(height, heightRepresentationUnits, true);

    /*-------------------------*/
    g.setColor(instantParamColor);
    // The fill stays one pixel inside the border so the border drawn next is not overwritten.
    g.fillRect(showBoxOffsetX + 1, boxOffsetY + 1, showBoxWidth - 1, boxHeight - 1);
    g.setColor(fgColor);
    g.drawRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);

    /*-------------------------*/
    prevClip = g.getClip();
    // Rows are clipped to the box so long values cannot spill onto the plots; the caller's clip is
    // restored at the end.
    g.clipRect(showBoxOffsetX, boxOffsetY, showBoxWidth, boxHeight);
    g.setFont(GraphConstants.BASIC_FONT);

    int x = showBoxOffsetX + 3;
    int y = boxOffsetY + 3 + ascent;
    int xE = showBoxOffsetX + showBoxWidth - 3;
    FontMetrics fm = g.getFontMetrics();

    g.drawString(xValueName + "," + xUnits.getName(), x, y);
    String str = FC.doubleToString(firstStepValue + heightIndex*stepSizeInUnits, representationDecimals);
    g.drawString(str, xE - fm.stringWidth(str), y);
    y = y + fontHeight;

    g.drawString("H,ind", x, y);
    str = String.valueOf(heightIndex);
    g.drawString(str, xE - fm.stringWidth(str), y);
    y = y + fontHeight;

    if(whatFrame[0] == 0 || representationType == LookRepresentationType.REPRESENTATION_RE_IM) // amplitude value
      g.drawString("V," + ( showAmpInLinearScale ? "lin" : "dB" ), x, y);
    else        // phase on the right side
      g.drawString("V,deg", x, y);
    str = FC.doubleToString(value, 1);
    g.drawString(str, xE - fm.stringWidth(str), y);
    g.drawLine(showBoxOffsetX, y + 3, showBoxOffsetX + showBoxWidth - 1, y + 3);
    y = y + fontHeight;

    /*-------------------------*/
    String strAntNumber = "";
    String strNoValue = "N/A";

    int frmDec = 2;
    // Same width rule as the text export plus a decimal point and two decimals; a maximum printing
    // as 127 gives 1 + 3 + 1 + 2 = 7.
    int frmLen = 1 + String.valueOf(data.getMaxScaleValue()).length() + 1 + frmDec;

    /*-------------------------*/
    for (int i=0; i<numberOfAntennas; i++) {

      // The hovered antenna's rows use the alternate colour, reset after its rows.
      if(whatFrame[1] == i) g.setColor(altfgColor);

      /*-----------------------*/
      if (numberOfAntennas > 1) strAntNumber = String.valueOf(i+1);

      /*-----------------------*/
      if (representationType == LookRepresentationType.REPRESENTATION_RE_IM) {

        /*....................*/
        if (heightIndex >= 0 && heightIndex < numberOfRanges)
          str = FC.DoubleToString(getRe(i, heightIndex), frmLen, frmDec).trim();
        else
          str = strNoValue;

        /*....................*/
        g.drawString("Re" + strAntNumber, x, y);
        g.drawString(str, xE - fm.stringWidth(str), y);
        y = y + fontHeight;

        /*....................*/
        if (heightIndex >= 0 && heightIndex < numberOfRanges)
          str = FC.DoubleToString(getIm(i, heightIndex), frmLen, frmDec).trim();
        else
          str = strNoValue;

        /*....................*/
        g.drawString("Im" + strAntNumber, x, y);
        g.drawString(str, xE - fm.stringWidth(str), y);
        y = y + fontHeight;

      }
      else {

        /*....................*/
        if (heightIndex >= 0 && heightIndex < numberOfRanges)
          str = FC.DoubleToString(getAmp(i, heightIndex), frmLen, frmDec).trim();
        else
          str = strNoValue;

        /*....................*/
        g.drawString("Amp" + strAntNumber, x, y);
        // In magnitude/phase mode the amplitude rows of all antennas come first and each phase row
        // is drawn numberOfAntennas rows lower, so two antennas read Amp1, Amp2, Ph1, Ph2; an
        // index outside the ranges shows N/A.
        g.drawString(str, xE - fm.stringWidth(str), y);

        /*....................*/
        if (heightIndex >= 0 && heightIndex < numberOfRanges)
          str = FC.DoubleToString(getPhase(i, heightIndex), 6, 1).trim();
        else
          str = strNoValue;

        /*....................*/
        g.drawString("Ph" + strAntNumber, x, y + numberOfAntennas*fontHeight);
        g.drawString(str, xE - fm.stringWidth(str), y + numberOfAntennas*fontHeight);
        y = y + fontHeight;

      }

      /*-----------------------*/
      if(whatFrame[1] == i) g.setColor(fgColor);
    }

    // Clip, font and colour are restored because the mouse handler keeps using the same context
    // for the crosshair lines.
    g.setClip(prevClip);
    g.setFont(prevFont);
    g.setColor(prevColor);
  }

  /***************************************************************************************/
  protected Shape getRectangle(double x, double y, double width, double height) {
    return new Rectangle2D.Double(x, y, width, height);
  }

  /***************************************************************************************/
  private double prevHeight_km = NO_POSITION_HEIGHT;
  /**
   * Sentinels far outside any axis value mean no line is currently drawn.
   */
  private final static double NO_POSITION_VAL = -999999999999.;
  private final static int NO_VALUE_TYPE = -1;

  /***************************************************************************************/
  private void eraseCrossHairHeightLine(Graphics g) {

    // In XOR mode drawing the same line a second time restores the pixels, so erasing is a redraw
    // of the stored line; the context comes from getGraphics without the paint translation, hence
    // the shift by xShiftToZero.
    if(prevHeight_km != NO_POSITION_HEIGHT) {
      g.setColor(Color.blue);
      g.setXORMode(interiorAnnotColor);

      g.translate(xShiftToZero, 0);
      drawCrossHairHeightLine(g, prevHeight_km);
      g.translate(-xShiftToZero, 0);

      prevHeight_km = NO_POSITION_HEIGHT;
      g.setPaintMode();
      g.setColor(fgColor);
    }
  }

  /***************************************************************************************/
  private void redrawCrossHairHeightLine(Graphics g) {

    // Used during paint, whose context is already translated, so no shift is applied; the repaint
    // wiped the old line and this draws it back from the stored height.
    if(prevHeight_km != NO_POSITION_HEIGHT) {
      g.setColor(Color.blue);
      g.setXORMode(interiorAnnotColor);

      drawCrossHairHeightLine(g, prevHeight_km);

      g.setPaintMode();
      g.setColor(fgColor);
    }
  }

  /***************************************************************************************/
  private void showCrossHairHeightLine(Graphics g, double height_km) {

    /*--------------------*/
    if(prevHeight_km != NO_POSITION_HEIGHT && prevHeight_km == height_km) return;

    /*--------------------*/
    g.setColor(Color.blue);
    // Returns early when the height is unchanged; otherwise the old line is XOR-erased and the new
    // one drawn in the same pass before the height is stored.
    g.setXORMode(interiorAnnotColor);

    /*--------------------*/
    g.translate(xShiftToZero, 0);

    /*--------------------*/
    if(prevHeight_km != NO_POSITION_HEIGHT) drawCrossHairHeightLine(g, prevHeight_km);
    drawCrossHairHeightLine(g, height_km);

    /*--------------------*/
    g.translate(-xShiftToZero, 0);

    /*--------------------*/
    prevHeight_km = height_km;

    /*--------------------*/
    g.setPaintMode();
    g.setColor(fgColor);
  }

  /***************************************************************************************/
  private void drawCrossHairHeightLine(Graphics g, double height_km) {

    /*---------------------*/
    for(int i=0; i<numberOfAntennas; i++) {
      // The height line crosses every left and right plot, since all of them share the same x
      // range.
      FrameGraph frameGraph = leftFrameGraph[i];
      int offset = frameGraph.getXAxis().valueToOffset(height_km);
      drawCrossHairHeightLine(g, offset, frameGraph);
    }

    /*---------------------*/
    for(int i=0; i<numberOfAntennas; i++) {
      FrameGraph frameGraph = rightFrameGraph[i];
      int offset = frameGraph.getXAxis().valueToOffset(height_km);
      drawCrossHairHeightLine(g, offset, frameGraph);
    }
  }

  /***************************************************************************************/
  private void drawCrossHairHeightLine(Graphics g, int offset, FrameGraph frameGraph) {
    // A vertical line from the bottom to the top pixel of the frame at the given x offset.
    Point startP = frameGraph.getScrPoint(0, 0);
    Point endP = frameGraph.getScrPoint(0, frameGraph.getYAxis().getLength() - 1);
    int x = frameGraph.getScrPoint(offset, 0).x;
    g.drawLine(x, startP.y, x, endP.y);
  }

  /***************************************************************************************/
  private double prevValue = NO_POSITION_VAL;
  /**
   * Column the stored value belongs to (0 left, 1 right), kept because in magnitude/phase mode the
   * columns have different y axes; the recalculation flag is set when an axis switch stored a
   * pixel offset in prevValue instead.
   */
  private int prevValueType = NO_VALUE_TYPE;
  private boolean recalcPrevValueUsingOffset = false;

  /***************************************************************************************/
  private void eraseCrossHairValueLine(Graphics g) {

    /*--------------------*/
    if(prevValue != NO_POSITION_VAL) {
      // Erases by XOR redraw of the stored line and column, then clears both.
      g.setColor(Color.blue);
      g.setXORMode(interiorAnnotColor);

      g.translate(xShiftToZero, 0);
      drawCrossHairValueLine(g, prevValue, prevValueType);
      g.translate(-xShiftToZero, 0);

      prevValue = NO_POSITION_VAL;
      prevValueType = NO_VALUE_TYPE;

      g.setPaintMode();
      g.setColor(fgColor);
    }
  }

  /***************************************************************************************/
  private void redrawCrossHairValueLine(Graphics g) {

    /*--------------------*/
    if(prevValue != NO_POSITION_VAL) {
      // Paint-time redraw of the stored value line, in the already translated context.
      g.setColor(Color.blue);
      g.setXORMode(interiorAnnotColor);

      drawCrossHairValueLine(g, prevValue, prevValueType);

      g.setPaintMode();
      g.setColor(fgColor);
    }
  }

  /***************************************************************************************/
  private void showCrossHairValueLine(Graphics g, double value) {

    /*--------------------*/
    if(prevValue != NO_POSITION_VAL && prevValue == value && prevValueType == prevWhatFrame[0]) return;

    /*--------------------*/
    g.setColor(Color.blue);
    // The column is compared too, so moving between columns at the same value still redraws the
    // line on the right plots.
    g.setXORMode(interiorAnnotColor);

    /*--------------------*/
    g.translate(xShiftToZero, 0);

    /*--------------------*/
    if(prevValue != NO_POSITION_VAL) drawCrossHairValueLine(g, prevValue, prevValueType);
    drawCrossHairValueLine(g, value, prevWhatFrame[0]);

    /*--------------------*/
    g.translate(-xShiftToZero, 0);

    /*--------------------*/
    prevValue = value;
    prevValueType = prevWhatFrame[0];

    /*--------------------*/
    g.setPaintMode();
    g.setColor(fgColor);
  }

  /***************************************************************************************/
  private void drawCrossHairValueLine(Graphics g, double value, int valueType) {

    /*---------------------*/
    if(valueType == 0 || representationType == LookRepresentationType.REPRESENTATION_RE_IM) {

      // In RE_IM mode both columns share amplitude axes, so the line is drawn in every plot;
      // otherwise only in the column matching valueType.
      for(int i=0; i<numberOfAntennas; i++) {
        FrameGraph frameGraph = leftFrameGraph[i];
        int offset = frameGraph.getYAxis().valueToOffset(value);
        drawCrossHairValueLine(g, offset, frameGraph);
      }

    }

    /*---------------------*/
    if(valueType == 1 || representationType == LookRepresentationType.REPRESENTATION_RE_IM) {
      for(int i=0; i<numberOfAntennas; i++) {
        FrameGraph frameGraph = rightFrameGraph[i];
        int offset = frameGraph.getYAxis().valueToOffset(value);
        drawCrossHairValueLine(g, offset, frameGraph);
      }
    }

  }

  /***************************************************************************************/
  private void drawCrossHairValueLine(Graphics g, int offset, FrameGraph frameGraph) {
    // A horizontal line across the frame width at the given y offset.
    Point startP = frameGraph.getScrPoint(0, 0);
    Point endP = frameGraph.getScrPoint(frameGraph.getXAxis().getLength() - 1, 0);
    int y = frameGraph.getScrPoint(0, offset).y;
    g.drawLine(startP.x, y, endP.x, y);
  }

  /***************************************************************************************/
  @Override
  public Graphics getGraphics() {
    // Every context handed out by this component carries the current quality hints.
    Graphics g = super.getGraphics();
    Util.setQualityRendering(g, displayQuality);
    return g;
  }

  /***************************************************************************************/
  @Override
  protected synchronized void paintComponent(Graphics gMaster) {

    /*-------------------------------------------*/
    if (gMaster == null) return;

    /*-------------------------------------------*/
    Graphics g = gMaster.create();
    // Works on a copy shifted right by xShiftToZero; the copy is translated back and disposed at
    // the end, so the caller's context is left untouched.
    g.translate(xShiftToZero, 0);

    Util.setQualityRendering(g, displayQuality);

    // Metrics are refreshed from the real context, which may differ from the constructor's in
    // print mode.
    basicFontMetrics = g.getFontMetrics(GraphConstants.BASIC_FONT);
    g.getFontMetrics(GraphConstants.LABEL_FONT);
    titleFontMetrics = g.getFontMetrics(GraphConstants.TITLE_FONT);
    g.getFontMetrics(GraphConstants.SMALL_FONT);
    courier11pFontMetrics = g.getFontMetrics(COURIER_11P_FONT);
    g.getFontMetrics(COURIER_12B_FONT);
    g.getFontMetrics(COURIER_12I_FONT);
    courier13bFontMetrics = g.getFontMetrics(COURIER_13B_FONT);

    // The printer scheme is selected again on every paint, before any colours are used.
    setPrinterColors(true);

    /*-------------------------------------------*/
    localtimeName = "";
    // The station column is at least 14 characters wide; localtimeName is empty here, so the width
    // is 14.
    headerLines[0] = FC.padRight("STATION NAME", Math.max(14, localtimeName.length())) + " " + HEADER_ANNOT;
    widthOfHeaderBox = calcWidthOfHeaderBox();
    heightOfHeaderBox = calcHeightOfHeaderBox();
    showBoxWidth = calcShowBoxWidth();
    showBoxHeight = calcShowBoxHeight(4);

    /*-------------------------------------------*/
    Shape clip = null;
    // With repaintAll the clip is removed so the whole area is repainted, and restored after
    // drawing.
    if(repaintAll) {
      clip = g.getClip();
      if(clip != null) g.setClip(null);
    }

    /*-------------------------------------------*/
    this.g = (Graphics2D)g;
    Graphics targetGraphics = g;
    // this.g is the shared context for every draw helper and the GraphBase objects; it is set
    // before layout because the graph builders pass it on.
    setSizeAndPrincipalLayout();

    /*-------------------------------------------*/
    if(playMode) {
      // In play mode drawing goes into an offscreen image, created only when a full redraw is due;
      // later frames draw over its previous content.
      if(redrawPlayPicture) {
        offscreenImage = createImage(graphSize.width, graphSize.height);
      }
      this.g = (Graphics2D)offscreenImage.getGraphics();
    }

    /*-------------------------------------------*/
    if(data != null) prepareForPaint();
    drawIt();

    /*-------------------------------------------*/
    if(playMode) {
      targetGraphics.drawImage(offscreenImage, 0, 0, this);
      // After a frame with data, later play frames update in place until a size or mode change
      // asks for a full redraw again.
      redrawPlayPicture = data == null;
    }

    /*-------------------------------------------*/
    amplitudeScaleChanged = representationChanged = false;
    if(repaintAll) {
      g.setClip(clip);
      repaintAll = false;
    }

    /*-------------------------------------------*/
    g.translate(-xShiftToZero, 0);
    g.dispose();
  }

  /***************************************************************************************/
  private void prepareForPaint() {

    /*======================================*/
    if(logoAdjuster == null) {

      // Created once and reused for every later paint.
      logoAdjuster = new LogoAdjuster(
          new LogoOptions(),
          BUILTIN_LOGO_ICON_W,
          BUILTIN_LOGO_ICON_B,
          LOGO_SPACE_WIDTH,
          LOGO_SPACE_HEIGHT
      );

    }

    /*======================================*/
    doLayoutBoxes();
    for(int i=0; i<4; i++) {
      AbstractBox box = boxes[i];
      switch(i) {
        case 2:
      }
    }

    /*======================================*/
    layoutHeader();
    // The header goes first because layoutPlots starts the plot cells below headerHeight.
    layoutPlots();

    /*======================================*/
    showBoxHeight = calcShowBoxHeight(numberOfAntennas);
    // The value box sits 12 pixels from the left, below the upper-left component and the top
    // inset.
    showBoxOffsetY = upperLeftComponentDim.height + UPPER_INSET;
    showBoxOffsetX = 12;
  }

  /***************************************************************************************/
  private int headerX = 0, headerY = 0, headerWidth = 0, headerHeight = 0;
  /**
   * Per-antenna plot cell origins, with room for 32 antennas.
   */
  private int[] leftPlotX = new int[32];
  private int[] rightPlotX = new int[32];
  private int[] leftPlotY = new int[32];
  private int[] rightPlotY = new int[32];
  private int plotWidth = 0, plotHeight = 0;
  private double plotShift = 0.;

  /***************************************************************************************/
  private FrameGraph[] leftFrameGraph, rightFrameGraph;
  private LinearAxis[] altLeftXAxis, altRightXAxis;

  /***************************************************************************************/
  private int upperInsetPlot, leftInsetPlot, rightInsetPlot, bottomInsetPlot;

  /***************************************************************************************/
  private void layoutHeader() {

    /*----------------------------------------*/
    headerX = 0;
    headerY = 0;
    headerWidth = contentWidth;
    // Header band of two basic-font lines across the content width.
    headerHeight = 2*basicFontMetrics.getHeight();
  }

  /***************************************************************************************/
  private void layoutPlots() {

    /*----------------------------------------*/
    int x = 0;
    int y = headerHeight;

    /*----------------------------------------*/
    upperInsetPlot = UPPER_INSET_PLOT;
    leftInsetPlot = LEFT_INSET_PLOT;
    rightInsetPlot = RIGHT_INSET_PLOT;
    bottomInsetPlot = BOTTOM_INSET_PLOT;

    /*----------------------------------------*/
    plotWidth = contentWidth/2;

    // Cells split the content in two columns and stack one row per antenna; a content of 776 by
    // 600 with a 30 pixel header and 4 antennas gives cells of 388 by (600 - 30)/4 = 142.
    plotHeight = (contentHeight - headerHeight)/numberOfAntennas;
    plotShift = plotHeight;

    /*----------------------------------------*/
    for (int i=0; i<numberOfAntennas; i++) {
      leftPlotX[i] = x;
      leftPlotY[i] = y;
      rightPlotX[i] = x + plotWidth;
      rightPlotY[i] = y;
      y += plotShift;
    }

    /*----------------------------------------*/
    if (needRecalculateFrameGraphs()) {

      /*............................*/
      leftFrameGraph = new FrameGraph[numberOfAntennas];
      altLeftXAxis = new LinearAxis[numberOfAntennas];

      /*............................*/
      createLeftFrameGraph(0);
      // Only antenna 0 is built fully; the others are clones shifted down by i*plotShift pixels
      // with auto-adjust off, so they keep antenna 0's margins and scales; with plotShift 142
      // antenna 2 starts 284 pixels lower.
      for (int i=1; i<numberOfAntennas; i++) {

        leftFrameGraph[i] = (FrameGraph)leftFrameGraph[0].clone();
        leftFrameGraph[i].setOrigin(leftFrameGraph[0].getXAxis().getXOrigin(),
                                     leftFrameGraph[0].getXAxis().getYOrigin() + (int)(i*plotShift));
        leftFrameGraph[i].setAdjust(false);

        // Frequency axes are cloned the same way, only in frequency mode.
        if(freqDomainShow) {
          altLeftXAxis[i] = (LinearAxis)altLeftXAxis[0].clone();
          altLeftXAxis[i].setOrigin(altLeftXAxis[0].getXOrigin(),
                                    altLeftXAxis[0].getYOrigin() + (int)(i*plotShift));
        }
      }

      /*............................*/
      rightFrameGraph = new FrameGraph[numberOfAntennas];
      altRightXAxis = new LinearAxis[numberOfAntennas];

      /*............................*/
      createRightFrameGraph(0);
      for (int i=1; i<numberOfAntennas; i++) {

        rightFrameGraph[i] = (FrameGraph)rightFrameGraph[0].clone();
        rightFrameGraph[i].setOrigin(rightFrameGraph[0].getXAxis().getXOrigin(),
                                      rightFrameGraph[0].getXAxis().getYOrigin() + (int)(i*plotShift));
        rightFrameGraph[i].setAdjust(false);

        if(freqDomainShow) {
          altRightXAxis[i] = (LinearAxis)altRightXAxis[0].clone();
          altRightXAxis[i].setOrigin(altRightXAxis[0].getXOrigin(),
                                     altRightXAxis[0].getYOrigin() + (int)(i*plotShift));
        }
      }

    }
    else {
      // Reuse path: each paint has a new context, so every graph is rebound to it and its colours
      // refreshed.
      GraphBase gb = null;
      for (int i=0; i<numberOfAntennas; i++) {
        leftFrameGraph[i].setGraphicsContext(g);
        gb = leftFrameGraph[i].getGraphBase();
        gb.background = bgColor;
        gb.foreground = fgColor;
        leftFrameGraph[i].setGraphBase(gb);
      }
      for (int i=0; i<numberOfAntennas; i++) {
        rightFrameGraph[i].setGraphicsContext(g);
        gb = rightFrameGraph[i].getGraphBase();
        gb.background = bgColor;
        gb.foreground = fgColor;
        rightFrameGraph[i].setGraphBase(gb);
      }
    }

    /*----------------------------------------*/
    setFrameGraphsCalculated();
  }

  /***************************************************************************************/
  private int prevPlotWidth = Integer.MIN_VALUE, prevPlotHeight = Integer.MIN_VALUE;
  /**
   * Snapshot of the last layout that needRecalculateFrameGraphs compares with; the antenna count
   * starts at -1 because data is null when fields are initialised, so the first layout always
   * builds the graphs.
   */
  private double prevNumberOfRanges = Double.MIN_VALUE;
  private int prevNumberOfAntennas = (data == null) ? -1 : numberOfAntennas;
  private double prevStartRange = Double.MIN_VALUE, prevEndRange = Double.MIN_VALUE;

  /***************************************************************************************/
  private boolean needRecalculateFrameGraphs() {

    /*----------------------------------------------------------------------------------------*/
    if (plotWidth != prevPlotWidth ||
        plotHeight != prevPlotHeight ||
        data.getNumberOfRanges() != prevNumberOfRanges ||
        numberOfAntennas != prevNumberOfAntennas ||
        measMinHeight != prevStartRange ||
        measMaxHeight != prevEndRange ||
        amplitudeScaleChanged ||
        representationChanged) return true;

    /*----------------------------------------------------------------------------------------*/
    return false;
  }

  /***************************************************************************************/
  private void setFrameGraphsCalculated() {
    // Records the layout just used; the change flags are cleared later in paintComponent.
    prevPlotWidth = plotWidth;
    prevPlotHeight = plotHeight;
    prevNumberOfRanges = data.getNumberOfRanges();
    prevNumberOfAntennas = numberOfAntennas;
    prevStartRange = measMinHeight;
    prevEndRange = measMaxHeight;
  }

  /***************************************************************************************/
  private double getVal(double value) {
    // dB conversion keeps the sign and clamps values whose dB would be below 0 to 0.
    if (showAmpInLinearScale) return value;
    if (value >= 0) return Math.max(ExtMath.linToDb(value), 0.);
    return -Math.max(ExtMath.linToDb(-value), 0.);
  }

  /***************************************************************************************/
  private double getRe(int antNo, int heightNo) {
    // Real part of a range is at even index 2*h, imaginary part at 2*h + 1.
    return getVal(re_im[antNo][2*heightNo]);
  }

  /***************************************************************************************/
  private double getIm(int antNo, int heightNo) {
    return getVal(re_im[antNo][2*heightNo+1]);
  }

  /***************************************************************************************/
  private double getAmp(int antNo, int heightNo) {
    // Magnitude sqrt(re² + im²) before scaling; re = 3, im = 4 gives 5.
    return getVal( Math.sqrt(re_im[antNo][2*heightNo]*re_im[antNo][2*heightNo] + re_im[antNo][2*heightNo+1]*re_im[antNo][2*heightNo+1]) );
  }

  /***************************************************************************************/
  private double getPhase(int antNo, int heightNo) {
    // The angle is converted to degrees and shifted into (-180, 180]; 270 becomes -90.
    double phase = Math.toDegrees( R2.phaseAngle(re_im[antNo][2*heightNo], re_im[antNo][2*heightNo+1]) );
    if(phase <= 180.) return phase;
    return phase - 360.;
  }

  /***************************************************************************************/
  private double getMaxAmplitudeForAxis() {
    // Linear ceiling, or its dB value clamped at 0.
    if (showAmpInLinearScale) return maxAmp;
    return Math.max(ExtMath.linToDb(maxAmp), 0.);
  }

  /***************************************************************************************/
  private void createLeftFrameGraph(int antenna) {

    FrameGraph frameGraph = null;
    // Insets are distances from each component edge; with an 800 by 650 size, content at (6, 46),
    // cell (0, 30) and cells of 388 by 142: upper 79, down 650 - (46 + 30 + 142 - 3) = 435, left
    // 24, right 800 - (6 + 388 - 3) = 409.
    int upper = contentY + leftPlotY[antenna] + upperInsetPlot;
    int down = graphSize.height - (contentY + leftPlotY[antenna] + plotHeight - bottomInsetPlot);
    int left = contentX + leftPlotX[antenna] + leftInsetPlot;
    int right = graphSize.width - (contentX + leftPlotX[antenna] + plotWidth - rightInsetPlot);

    double maxAmpValue, minAmpValue;
    // Real and imaginary parts run symmetric about zero; a magnitude can reach sqrt(2) times the
    // ceiling when both parts hit it, so a ceiling of 100 gives an axis of 0 to 141.4.
    if (representationType == LookRepresentationType.REPRESENTATION_RE_IM) {
      maxAmpValue = getMaxAmplitudeForAxis();
      minAmpValue = -maxAmpValue;
    }
    else {
      minAmpValue = 0.;
      maxAmpValue = getMaxAmplitudeForAxis()*Math.sqrt(2.);
    }

    double minHeightValue, maxHeightValue;
    if(!freqDomainShow) {
      minHeightValue = minHeight;
      maxHeightValue = maxHeight;
    }
    else {
      minHeightValue = minHeightForFreq;
      maxHeightValue = maxHeightForFreq;
    }
    // Limits are held in km and converted to the display unit, km or seconds.
    minHeightValue = UnitsConverter.convert(minHeightValue, U_km.get(), heightRepresentationUnits);
    maxHeightValue = UnitsConverter.convert(maxHeightValue, U_km.get(), heightRepresentationUnits);

    GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
    frameGraph = createFrameGraph(gb,
                                      0, // axis system
                                      0, // axis origin point
                                      upper, left, down, right); // layout insets

    LinearAxis xAxis = createLinearAxis(frameGraph, 0,
        minHeightValue, maxHeightValue);
    LinearAxis yAxis = createLinearAxis(frameGraph, 1,
        minAmpValue, maxAmpValue);

    xAxis.setAnnotDensity(90);
    xAxis.setAnnotMinimalGap(1.);
    xAxis.setMinDecimalsToDisplay(heightRepresentationDecimals);
    xAxis.setDiscardTrailingZeroes();
    xAxis.setHotValueColor(fgColor);
    xAxis.setLabel(heightRepresentationUnits.getHumanName() + " ");
    xAxis.setLabelColor(LABEL_COLOR);
    xAxis.setLabelLocation(1);
    xAxis.setLabelAlignment(1);
    xAxis.setLabelTransparency(0.5);
    // The unit label stays hidden so the frame draws without it; drawAntennaDataLeft shows it just
    // long enough to draw it on top of the bars.
    xAxis.setLabelVisible(false);

    yAxis.setAnnotDensity(90);
    yAxis.setAnnotMinimalGap(1.);
    yAxis.setIntegerValuesFlag();

    frameGraph.setGridsVisible(false);
    frameGraph.setAllStuff();

    //---------- Frequency axis drawn in place of the height axis annotation ----------
    if(freqDomainShow) {

      // The overlaid frequency axis reuses the height axis origin and length, so both scales line
      // up pixel for pixel.
      double minFreqValue = UnitsConverter.convert(minFreq, U_kHz.get(), freqRepresentationUnits);
      double maxFreqValue = UnitsConverter.convert(maxFreq, U_kHz.get(), freqRepresentationUnits);

      LinearAxis altXAxis = new LinearAxis(gb, minFreqValue, maxFreqValue, 0, 0, null,
          xAxis.getXOrigin(), xAxis.getYOrigin(), xAxis.getLength());
      altXAxis.setMinDecimalsToDisplay(freqRepresentationDecimals);
      altXAxis.setDiscardTrailingZeroes();
      altXAxis.setHotValueColor(fgColor);
      altXAxis.setAnnotDensity(90);
      altXAxis.setAnnotMinimalGap(1.);
      altXAxis.setLabel(freqRepresentationUnits.getName() + " ");
      altXAxis.setLabelColor(LABEL_COLOR);
      altXAxis.setLabelLocation(1);
      altXAxis.setLabelAlignment(1);
      altXAxis.setLabelTransparency(0.5);
      // The height axis ticks and numbers are hidden so only the frequency scale is read.
      xAxis.setTickVisible(false);
      xAxis.setAnnotVisible(false);

      altLeftXAxis[antenna] = altXAxis;
    }
    //---------------------------------------------------------------------

    leftFrameGraph[antenna] = frameGraph;
  }

  /***************************************************************************************/
  private void createRightFrameGraph(int antenna) {

    FrameGraph frameGraph = null;
    // Uses the inset constants directly, which the inset fields copy in layoutPlots.
    int upper = contentY + rightPlotY[antenna] + UPPER_INSET_PLOT;
    int down = graphSize.height - (contentY + rightPlotY[antenna] + plotHeight - BOTTOM_INSET_PLOT);
    int left = contentX + rightPlotX[antenna] + LEFT_INSET_PLOT;
    int right = graphSize.width - (contentX + rightPlotX[antenna] + plotWidth - RIGHT_INSET_PLOT);

    double maxYValue;
    // In magnitude/phase mode the right axis is phase from -180 to 180 degrees.
    if (representationType == LookRepresentationType.REPRESENTATION_RE_IM)
      maxYValue = getMaxAmplitudeForAxis();
    else
      maxYValue = 180.;

    double minHeightValue, maxHeightValue;
    if(!freqDomainShow) {
      minHeightValue = minHeight;
      maxHeightValue = maxHeight;
    }
    else {
      minHeightValue = minHeightForFreq;
      maxHeightValue = maxHeightForFreq;
    }
    minHeightValue = UnitsConverter.convert(minHeightValue, U_km.get(), heightRepresentationUnits);
    maxHeightValue = UnitsConverter.convert(maxHeightValue, U_km.get(), heightRepresentationUnits);

    GraphBase gb = new GraphBase(g, graphSize, bgColor, fgColor);
    frameGraph = createFrameGraph(gb,
        0, // axis system
        0, // axis origin point
        upper, left, down, right); // layout insets

    LinearAxis xAxis = createLinearAxis(frameGraph, 0,
        minHeightValue, maxHeightValue);
    LinearAxis yAxis = createLinearAxis(frameGraph, 1,
        -maxYValue, maxYValue);

    xAxis.setAnnotDensity(90);
    xAxis.setAnnotMinimalGap(1.);
    xAxis.setMinDecimalsToDisplay(heightRepresentationDecimals);
    xAxis.setDiscardTrailingZeroes();
    xAxis.setHotValueColor(fgColor);
    xAxis.setLabel(heightRepresentationUnits.getHumanName() + " ");
    xAxis.setLabelColor(LABEL_COLOR);
    xAxis.setLabelLocation(1);
    xAxis.setLabelAlignment(1);
    xAxis.setLabelTransparency(0.5);
    xAxis.setLabelVisible(false);

    yAxis.setAnnotDensity(90);
    yAxis.setAnnotMinimalGap(1.);
    yAxis.setIntegerValuesFlag();

    frameGraph.setGridsVisible(false);
    frameGraph.setAllStuff();

    //---------- Frequency axis drawn in place of the height axis annotation ----------
    if(freqDomainShow) {

      double minFreqValue = UnitsConverter.convert(minFreq, U_kHz.get(), freqRepresentationUnits);
      double maxFreqValue = UnitsConverter.convert(maxFreq, U_kHz.get(), freqRepresentationUnits);

      LinearAxis altXAxis = new LinearAxis(gb, minFreqValue, maxFreqValue, 0, 0, null,
          xAxis.getXOrigin(), xAxis.getYOrigin(), xAxis.getLength());
      altXAxis.setMinDecimalsToDisplay(freqRepresentationDecimals);
      altXAxis.setDiscardTrailingZeroes();
      altXAxis.setHotValueColor(fgColor);
      altXAxis.setAnnotDensity(90);
      altXAxis.setAnnotMinimalGap(1.);
      altXAxis.setLabel(freqRepresentationUnits.getName() + " ");
      altXAxis.setLabelColor(LABEL_COLOR);
      altXAxis.setLabelLocation(1);
      altXAxis.setLabelAlignment(1);
      altXAxis.setLabelTransparency(0.5);
      xAxis.setTickVisible(false);
      xAxis.setAnnotVisible(false);

      altRightXAxis[antenna] = altXAxis;
    }
    //----------------------------------------------------------------------

    rightFrameGraph[antenna] = frameGraph;
  }

  /***************************************************************************************/
  private int offsetFromUpper, offsetFromLeft, offsetFromDown, offsetFromRight;
  private int contentWidth, contentHeight, contentX, contentY = 0;
  private int showBoxWidth, showBoxHeight, showBoxOffsetX, showBoxOffsetY;
  private int widthOfHeaderBox, heightOfHeaderBox;

  /***************************************************************************************/
  private void doLayoutBoxes() {

    // 1) Recalculate all offsets
    // 2) Make sizes where known
    // 3) Correct reduceable sizes

    for(int i=0; i<4; i++) if(boxes[i] != null) boxes[i].doLayout();

    // Each present box adds its size to the offset from its edge; upper and lower boxes also get
    // the full width inside the side insets.
    for(int i=0; i<4; i++) {
      AbstractBox box = boxes[i];
      switch(i) {
        case 1: // right box
          if (box != null) {
            offsetFromRight = RIGHT_INSET + box.getWidth();
          }
          else
            offsetFromRight = RIGHT_INSET;
          break;

        case 2: // upper box
          if (box != null) {
            offsetFromUpper = UPPER_INSET + box.getHeight();
            box.setWidth(graphSize.width - LEFT_INSET - RIGHT_INSET);
          }
          else
            offsetFromUpper = UPPER_INSET;
          break;

        case 0: // lower box
          if (box != null) {
            offsetFromDown = DOWN_INSET + box.getHeight();
            box.setWidth(graphSize.width - LEFT_INSET - RIGHT_INSET);
          }
          else
            offsetFromDown = DOWN_INSET;
          break;

        case 3: // left box
          if (box != null) {
            offsetFromLeft = LEFT_INSET + box.getWidth();
          }
          else
            offsetFromLeft = LEFT_INSET;
          break;
      }
    }

    // Second cycle - for reduceable components
    if(boxes[3] != null) boxes[3].setHeight(Math.max(0, graphSize.height - offsetFromUpper - offsetFromDown));
    // Side boxes get the height left between the top and bottom offsets, never negative.
    if(boxes[1] != null) boxes[1].setHeight(Math.max(0, graphSize.height - offsetFromUpper - offsetFromDown));

    if(boxes[2] != null) {
      boxes[2].setX(LEFT_INSET);
      boxes[2].setY(UPPER_INSET);
    }

    if(boxes[0] != null) {
      boxes[0].setX(LEFT_INSET);
      boxes[0].setY(graphSize.height - offsetFromDown);
    }

    if(boxes[3] != null) {
      boxes[3].setX(LEFT_INSET);
      boxes[3].setY(offsetFromUpper);
    }

    if(boxes[1] != null) {
      boxes[1].setX(graphSize.width - offsetFromRight);
      boxes[1].setY(offsetFromUpper);
    }

    /*................................................................*/
    contentWidth = graphSize.width - offsetFromLeft - offsetFromRight;
    // Content is what remains; with only an upper box 40 high in an 800 by 650 area it starts at
    // (6, 46) and is 788 by 598.
    contentHeight = graphSize.height - offsetFromUpper - offsetFromDown;
    contentX = offsetFromLeft;
    contentY = offsetFromUpper;
  }

  /***************************************************************************************/
  private void drawDomainType() {

    // Font size fits both lines: an area of 788 by 638 with "FREQUENCY" gives min(638/4,
    // 0.8*(788/9)) = min(159, 69) = 69.
    int width = graphSize.width - LEFT_INSET - RIGHT_INSET;
    int height = graphSize.height - UPPER_INSET - DOWN_INSET;

    String line1 = (freqDomainShow) ? "FREQUENCY" : "TIME";
    String line2 = "DOMAIN";

    int maxLen = Math.max(line1.length(), line2.length());
    int size = Math.min(height/4, (int)(0.8*(width/maxLen)));

    Composite prevComposite = g.getComposite();
    // Drawn at 20 percent opacity as a watermark over the plots.
    g.setComposite(Util.makeComposite(0.2f));

    g.setColor(new Color(0, 128, 128));

    Font prevFont = g.getFont();
    g.setFont(new Font("Times Roman", Font.BOLD, size));

    FontMetrics fm = g.getFontMetrics();

    g.drawString(line1, LEFT_INSET + (width - fm.stringWidth(line1))/2, UPPER_INSET + height/2);
    g.drawString(line2, LEFT_INSET + (width - fm.stringWidth(line2))/2, UPPER_INSET + height - height/4);

    g.setFont(prevFont);
    g.setComposite(prevComposite);
  }

  /***************************************************************************************/
  private void drawIt() {

    /*--------------------------------------------*/
    if(data == null || redrawPlayPicture || g.getClip() != null) {

      // Full background path, taken with no data, on a due full redraw or whenever a clip is set;
      // otherwise only the upper box time field is cleared for the next play frame.
      g.setColor(bgColor);
      // The fill is undone from the paint shift so it covers the whole component, including the
      // area under the upper-left component.
      g.translate(-xShiftToZero, 0);
      g.fillRect(0, 0, getSize().width, getSize().height);
      g.setColor(fgColor);
      g.drawRect(LEFT_INSET, UPPER_INSET, getSize().width - LEFT_INSET - RIGHT_INSET, getSize().height - UPPER_INSET - DOWN_INSET);
      g.translate(xShiftToZero, 0);

      // Vertical separator at the right offset.
      if(data != null) g.drawLine(graphSize.width - offsetFromRight, UPPER_INSET, graphSize.width - offsetFromRight, graphSize.height - DOWN_INSET);

    }
    else
      // PLAYING MODE
      ((UpperBox)boxes[2]).clearTime();

    /*--------------------------------------------*/
    if(data != null && showLogo && (redrawPlayPicture || g.getClip() != null) )
      logoAdjuster.draw(g, LOGO_X, LOGO_Y, frame, false);

    /*--------------------------------------------*/
    if(data == null) {
      // Nothing more to draw without data; the pending offset conversion is dropped.
      drawNullEntry();
      recalcPrevValueUsingOffset = false;
      return;
    }

    /*********************************************/
    drawContent();

    /*--------------------------------------------*/
    boolean drawAllBoxes = (redrawPlayPicture || g.getClip() != null);
    // On a full redraw every box is painted; on a play frame only the upper box time text is drawn
    // again.
    for(int i=0; i<4; i++) {
      if(boxes[i] != null && (drawAllBoxes || i == 2)) {
        if(drawAllBoxes)
          boxes[i].paint();
        else
          ((UpperBox)boxes[2]).paintTime();
      }
    }

    drawDomainType();

    // The background fill wiped the XOR lines, so they are drawn back from the stored state, after
    // converting a pending pixel offset into a value on the new axis, and the value box is
    // refilled.
    if(!isForeingMode()) {
      if(recalcPrevValueUsingOffset && prevValue != NO_POSITION_VAL && prevWhatFrame != null)
        prevValue = rightFrameGraph[prevWhatFrame[1]].getYAxis().unrestrictedOffsetToValue((int)prevValue);

      redrawCrossHairHeightLine(g);
      redrawCrossHairValueLine(g);

      if(prevHeight_km != NO_POSITION_HEIGHT && prevValue != NO_POSITION_VAL && prevWhatFrame != null) {
        // The box coordinates are component coordinates, so the paint shift is undone around it.
        g.translate(-xShiftToZero, 0);
        showInstantValues(g, prevHeight_km, prevValue, prevWhatFrame);
        g.translate(xShiftToZero, 0);
      }
    }

    recalcPrevValueUsingOffset = false;
  }

  /***************************************************************************************/
  private void drawContent() {

    // Play frames clear only the interior of the content area before the bars are drawn again.
    if(!redrawPlayPicture && g.getClip() == null) {
      g.setColor(bgColor);
      g.fillRect(contentX + 1, contentY + 1, contentWidth - 1, contentHeight - 1);
      g.setColor(fgColor);
    }

    drawAmplitudes();
  }

  /***************************************************************************************/
  private void drawNullEntry() {
    // Centres the no-data text in the drawing area.
    g.setFont(GraphConstants.TITLE_FONT);
    int lenStr = titleFontMetrics.stringWidth(noDataText);
    int height = titleFontMetrics.getHeight();
    g.drawString(noDataText, (graphSize.width - lenStr)/2, (graphSize.height - height)/2);
  }

  /***************************************************************************************/
  double[][] ampForHeights = null;

  /***************************************************************************************/
  double maxWaterfallValue;
  int antForWaterFall;

  /***************************************************************************************/
  private void drawAmplitudes() {

    /*-----------*/
    drawHeader();

    /*-----------*/
    for (int i=0; i<numberOfAntennas; i++)
      drawAntennaData(i);
  }

  /***************************************************************************************/
  private void drawHeader() {

    Font font = g.getFont();

    FontMetrics fm = null;
    String str = null;
    int length;

    int y = contentY + headerY + basicFontMetrics.getAscent();
    // Only one line when no look data is set.
    int nHeaderLines = lookData != null ? 2 : 1;

    for(int i=0; i<nHeaderLines; i++) {

      // Fallback order for each line: full text in the basic font, full text in the small font,
      // then short text; a line that still does not fit is skipped.
      str = getFullLengthHeaderString(i);
      g.setFont(BASIC_MONOSPACED_FONT);
      fm = g.getFontMetrics();
      length = fm.stringWidth(str);

      if(length > headerWidth) {
        g.setFont(SMALL_MONOSPACED_FONT);
        fm = g.getFontMetrics();
        length = fm.stringWidth(str);

        if(length > headerWidth) {
          str = getShortLengthHeaderString(i);
          g.setFont(BASIC_MONOSPACED_FONT);
          fm = g.getFontMetrics();
          if(length > headerWidth) {
            g.setFont(SMALL_MONOSPACED_FONT);
            fm = g.getFontMetrics();
            length = fm.stringWidth(str);

            if(length > headerWidth) str = null;
          }
        }
      }

      if(str != null) {
        // On saturation the first line ends with the saturation message after its last comma; that
        // tail is drawn in bold red right after the text before it.
        if(i == 0 && data.isSaturated()) {
          int pos = str.lastIndexOf(',') + 1;
          String str1 = str.substring(0, pos);
          String str2 = str.substring(pos);
          int len1 = fm.stringWidth(str1);
          g.drawString(str1, contentX + headerX + (headerWidth - length)/2, y);
          Color prevColor = g.getColor();
          g.setColor(Color.RED);
          Font prevFont = g.getFont();
          Font newFont = new Font(prevFont.getName(), Font.BOLD, prevFont.getSize());
          g.setFont(newFont);
          g.drawString(str2, contentX + headerX + (headerWidth - length)/2 + len1, y);
          g.setColor(prevColor);
          g.setFont(prevFont);
        }
        else {
           g.drawString(str, contentX + headerX + (headerWidth - length)/2, y);
        }
      }

      y += basicFontMetrics.getHeight();
    }

    g.setFont(font);
  }

  /***************************************************************************************/
  private String getFullLengthHeaderString(int i) {
    if(i==0) return getFullLength1stHeaderString();
    if(i==1) return getFullLength2ndHeaderString();
    return null;
  }

  /***************************************************************************************/
  private String getShortLengthHeaderString(int i) {
    if(i==0) return getShortLength1stHeaderString();
    if(i==1) return getShortLength2ndHeaderString();
    return null;
  }

  /***************************************************************************************/
  private String getFullLength1stHeaderString() {

    // Fields in order: look number, padded frequency and unit, then code, polarization, restricted
    // flag, Rx gain and saturation, each only when it applies.
    String strFreq = FC.padLeft(ProgramEditor.getAsText((int) lookData.getAppliedFreq(FD_GroupFrequency.desc.getExtUnits()),
                                                        FD_GroupFrequency.desc, FREQ_HUMAN_UNITS), MAX_STR_FREQ_WIDTH);

    String strCode = "";
    // A code value of 1 is shown as "Code 2" and any other defined value as "Code 1"; the short
    // form shows the raw code.
    if (lookData.getCode() != Const.CODE_UNDEFINED) strCode = ", Code " + ((lookData.getCode() == 1) ? 2 : 1);
    String strPol = "";
    if (POLARIZATION_ENABLED) strPol = ", Polarization " + lookData.getPolarization();
    String strAttenuation = "";
    String strRestricted = "";

    if(AUTOGAIN_TECHNIQUE_ENABLED) strAttenuation = ", " + getRxGainStr_dB();

    // The saturation count is shown unless the look is saturated, in which case the message
    // replaces it.
    if(!data.isSaturated()) strAttenuation += ", Sat " + data.getSaturation();
    else strAttenuation += ", " + SATURATION_MSG;

    // R marks a restricted frequency, only for measurements that are not radio silent.
    if(operation.isMeasurement() && !operation.isRadioSilent() && lookData.getRestrictedFreqFlag()) strRestricted = ", R";

    return "Look# " + FC.IntegerToString(lookData.getLookNumber(), 5) + ", Freq " + strFreq + " " + FREQ_HUMAN_UNITS.getNameSq() + strCode + strPol + strRestricted + strAttenuation;
  }

  /***************************************************************************************/
  private String getShortLength1stHeaderString() {

    // Shorter labels and no unit; used when the full line does not fit.
    String strFreq = FC.padLeft(ProgramEditor.getAsText((int) lookData.getAppliedFreq(FD_GroupFrequency.desc.getExtUnits()),
                                                        FD_GroupFrequency.desc, FREQ_HUMAN_UNITS), MAX_STR_FREQ_WIDTH);

    String strCode = "";
    if(lookData.getCode() != Const.CODE_UNDEFINED) strCode = ", Code " + (lookData.getCode());
    String strPol = "";
    if (POLARIZATION_ENABLED) strPol = ", P " + lookData.getPolarization();
    String strAttenuation = "";
    String strRestricted = "";

    if(AUTOGAIN_TECHNIQUE_ENABLED) strAttenuation = ", " + getRxGainStr_dB();

    if(!data.isSaturated()) strAttenuation += ", Sat " + data.getSaturation();
    else strAttenuation += ", " + SATURATION_MSG;

    if(operation.isMeasurement() && !operation.isRadioSilent() && lookData.getRestrictedFreqFlag()) strRestricted = ", R";

    return "L# " + FC.IntegerToString(lookData.getLookNumber(), 5) + ", F " + strFreq + strCode + strPol + strRestricted + strAttenuation;
  }


  /***************************************************************************************/
  private String getRxGainStr_dB() {

    // Without true gain the text is the attenuation below full gain, such as "Rx Gain FULL-12dB".
    int gain_dB = getRxGain_dB();

    if(!showTrueRxGain)
      return "Rx Gain FULL-" + gain_dB + "dB";

    return "Rx Gain " + gain_dB + "dB";
  }

  /***************************************************************************************/
  private int getRxGain_dB() {
    // True gain is the fixed part plus the maximum programmable part minus attenuation: 10 + 40 -
    // 12 = 38 dB.
    if(!showTrueRxGain) return data.getRxAttenuation_dB();
    return nonProgrammableRxGain_dB + maxProgrammableRxGain_dB - data.getRxAttenuation_dB();
  }

  /***************************************************************************************/
  private String getFullLength2ndHeaderString() {

    String str = "";

    if (!showAmpInLinearScale) str = "dB scale";
    else str = "linear scale";

    // The result holds the scaled maximum, its range index and its antenna; the raw samples at
    // that place are then read for the text.
    double[] maxAmplResult = getMaxAmplitude();
    String strAntNumber = "";

    if (numberOfAntennas > 1) strAntNumber = ", ant " + ((int)maxAmplResult[2] + 1);

    // In RE_IM mode the maximum is the largest absolute component; the line shows it with the re
    // and im values of that range, antenna and range number.
    if (representationType == LookRepresentationType.REPRESENTATION_RE_IM)
      str += ", max " + FC.doubleToString(maxAmplResult[0], 0) + ", re " +
        (int)getVal(re_im[(int)maxAmplResult[2]][2*(int)maxAmplResult[1]]) + ", im " +
        (int)getVal(re_im[(int)maxAmplResult[2]][2*(int)maxAmplResult[1]+1]) +
        strAntNumber + ", range# " + (int)maxAmplResult[1];
    else {
      // In magnitude/phase mode the phase of the peak is shown in (-180, 180].
      double phase = Math.toDegrees( R2.phaseAngle( re_im[(int)maxAmplResult[2]][2*(int)maxAmplResult[1]],
          re_im[(int)maxAmplResult[2]][2*(int)maxAmplResult[1]+1]) );
      if (phase > 180.) phase -= 360.;
      str += ", max amp " + FC.doubleToString(maxAmplResult[0], 0) + ", phase " +
      (int)phase + strAntNumber + ", range# " + (int)maxAmplResult[1];
    }

    return str;
  }

  /***************************************************************************************/
  private String getShortLength2ndHeaderString() {

    // The short second line keeps only the scale name.
    String str = "";

    if (!showAmpInLinearScale) str = "dB scale";
    else str = "linear scale";

    return str;
  }

  /***************************************************************************************/
  private void drawAntennaData(int antenna) {
    // Each antenna draws its left and right plot in turn.
    drawAntennaDataLeft(antenna);
    drawAntennaDataRight(antenna);
  }

  /***************************************************************************************/
  private void drawAntennaDataLeft(int antenna) {

    if (lookData == null) return;

    String label;
    if(representationType == LookRepresentationType.REPRESENTATION_RE_IM)
      label = "Re";
    else
      label = "Mag";

    boolean overflow = lookData.isSaturated();
    // Left plots read the even entries: offset 0 with step 2 gives the real part of each range.
    drawAntenna(antenna, re_im[antenna], 0, 2, data.getNumberOfRanges(), leftFrameGraph[antenna], label, overflow, false);

    // In frequency mode the overlaid frequency axis is drawn; otherwise the height unit label is
    // shown just for this draw.
    if(freqDomainShow)
      altLeftXAxis[antenna].draw();
    else {
      LinearAxis xAxis = (LinearAxis)leftFrameGraph[antenna].getXAxis();
      xAxis.setLabelVisible(true);
      xAxis.drawLabel();
      xAxis.setLabelVisible(false);
    }
  }

  /***************************************************************************************/
  private void drawAntennaDataRight(int antenna) {

    if (lookData == null) return;

    String label;
    int offset;
    // Imaginary parts start at offset 1; magnitude and phase read the pair starting at offset 0.
    if(representationType == LookRepresentationType.REPRESENTATION_RE_IM) {
      label = "Im";
      offset = 1;
    }
    else {
      label = "Ph";
      offset = 0;
    }

    boolean overflow = lookData.isSaturated();
    drawAntenna(antenna, re_im[antenna], offset, 2, data.getNumberOfRanges(), rightFrameGraph[antenna], label, overflow, true);

    if(freqDomainShow)
      altRightXAxis[antenna].draw();
    else {
      LinearAxis xAxis = (LinearAxis)rightFrameGraph[antenna].getXAxis();
      xAxis.setLabelVisible(true);
      xAxis.drawLabel();
      xAxis.setLabelVisible(false);
    }
  }

  /***************************************************************************************/
  private void drawAntenna(int antenna, double[] amp, int offset, int step, int maxIndex, FrameGraph frameGraph, String dataLabel, boolean overflow, boolean rightComponent) {

    // Draws the frame, then one bar per visible range from the zero line to the value, then the
    // caption.
    LinearAxis xAxis = (LinearAxis)frameGraph.getXAxis();
    LinearAxis yAxis = (LinearAxis)frameGraph.getYAxis();

    /*------------------------------------------*/
    Color bk = null;

    /*------------------------------------------*/
    int prevRangeIndex = -999999;
    Color saveColor = frameGraph.getForeground();

    Color mainColor = Color.gray;
    Color altColor = new Color(200, 200, 200);
    Color[] colors = new Color[] {mainColor, altColor};

    int colorInd = 0;
    frameGraph.setForeground(mainColor);

    /*------------------------------------------*/
    int y0 = yAxis.valueToOffset(0.);

    // The frame is drawn first so the bars lie on top of it.
    frameGraph.draw(bk);

    /*------------------------------------------*/
    double startRange = xAxis.offsetToValue(0);
    // The visible x range is turned into range indices, so only bars inside the current zoom are
    // drawn. Start is clamped at 0 and end is capped at maxIndex - 1.
    int startIndex = preface.getIndexByRange(startRange, heightRepresentationUnits);
    startIndex = Math.max(0, startIndex);

    // The end index comes from the last visible pixel and is capped at maxIndex - 1.
    double endRange = xAxis.offsetToValue(xAxis.getLength() - 1);
    int endIndex = preface.getIndexByRange(endRange, heightRepresentationUnits);
    endIndex = Math.min(maxIndex - 1, endIndex);

    /*------------------------------------------*/
    if(endIndex < startIndex) return;

    /*------------------------------------------*/
    int xStepSize = xAxis.valueToUnrestrictedOffset(preface.getRangeStep(heightRepresentationUnits)) -
                    xAxis.valueToUnrestrictedOffset(0.) + 1;

    /*------------------------------------------*/
    for(int index = startIndex; index <= endIndex; index++) {

      /*----------------------------------------*/
      int rangeIndex = offset + step*index;

      /*----------------------------------------*/
      if(alternateColors && prevRangeIndex != rangeIndex) {
        // With alternate colours each bar switches between grey and light grey, since every index
        // gives a new range index.
        colorInd = (colorInd + 1)%2;
        frameGraph.setForeground(colors[colorInd]);
        prevRangeIndex = rangeIndex;
      }

      /*----------------------------------------*/
      double val;
      // RE_IM plots one scaled component; magnitude/phase combines the pair.
      if (representationType == LookRepresentationType.REPRESENTATION_RE_IM) {
        val = getVal(amp[rangeIndex]);
      }
      else {

        /*------------------------------------*/
        if(!rightComponent) { // then it is amplitude
          // The left plot shows the scaled magnitude.
          double re = amp[rangeIndex];
          double im = amp[rangeIndex + 1];
          val = getVal(Math.sqrt(re*re + im*im));
        }
        else {      // then it is phase
          double re = amp[rangeIndex];
          double im = amp[rangeIndex + 1];
          val = Math.sqrt(re*re + im*im);

          // A magnitude within minAmpToShowPhase of zero gets phase 0, so noise-level samples do
          // not scatter random angles.
          if(ExtMath.areClose(val, 0., minAmpToShowPhase))
            val = 0.;
          else
            val = Math.toDegrees( R2.phaseAngle(re, im) );

          // With phase difference on and more than one antenna, the base antenna's phase at the
          // same range is subtracted, using the same near-zero rule.
          if(showPhaseDiff && numberOfAntennas > 1) {
            re = re_im[BASE_ANTENNA][rangeIndex];
            im = re_im[BASE_ANTENNA][rangeIndex + 1];
            double val0 = Math.sqrt(re*re + im*im);

            if(ExtMath.areClose(val0, 0., minAmpToShowPhase))
              val0 = 0.;
            else
              val0 = Math.toDegrees( R2.phaseAngle(re, im) );

            val -= val0;
          }

          // One wrap brings the value back into [-180, 180]: 170 minus -170 is 340, shown as -20.
          if(val > 180.)
            val -= 360;
          else
            if(val < -180.) val += 360;
        }

      }

      /*----------------------------------------*/
      int yOff = yAxis.valueToUnrestrictedOffset(val);
      // Each bar starts at its range's offset and is one range step wide plus one pixel, so
      // neighbouring bars touch when offsets round; the height yOff - y0 is negative or positive
      // depending on which side of zero the value lies.
      int xOff = xAxis.valueToUnrestrictedOffset(preface.getRangeByIndex(index, heightRepresentationUnits));

      /*----------------------------------------*/
      frameGraph.fillRect(xOff, y0, xStepSize, yOff - y0);
    }

    /*------------------------------------------*/
    String strAntNumber = "";
    // The caption gets the antenna number only when there are several antennas.
    if (numberOfAntennas > 1) strAntNumber = " " + (antenna+1);
    drawInteriorPlotAnnotation(frameGraph, dataLabel + strAntNumber, false);

    /*------------------------------------------*/
    frameGraph.setForeground(saveColor);
  }

  /***************************************************************************************/
  private void drawInteriorPlotAnnotation(FrameGraph frameGraph, String annot, boolean foreground) {

    /*---------------------*/
    NumericAxis axisX = frameGraph.getXAxis();
    NumericAxis axisY = frameGraph.getYAxis();

    /*---------------------*/
    int frameHeight = axisY.getLength();
    int frameWidth = axisX.getLength();

    int maxHeight = (int)(0.2*frameHeight);
    int maxWidth = (int)(0.8*frameWidth);

    // No caption when the frame is too small: under 8 pixels of font room or under 3 pixels per
    // character.
    if(maxHeight < 8 || maxWidth < 3*annot.length()) return;

    /*---------------------*/
    Font prevFont = g.getFont();

    Color prevColor = g.getColor();

    Composite prevComposite = g.getComposite();
    // Half-transparent unless drawn as foreground.
    g.setComposite(Util.makeComposite(foreground ? 1f : 0.5f));

    int style = Font.BOLD;
    String fontName = "Times New Roman";

    FontMetrics fm = null;

    int height = -1;

    /*---------------------*/
    for(int i=0; i<2; i++) {

      // Tries bold then plain, each from 20 percent of the frame height down to 8 points, and
      // keeps the first size whose text fits 80 percent of the width; a 120 pixel frame starts at
      // 24.
      if(i==1) style = Font.PLAIN;

      for(int j=maxHeight; j>=8; j--) {
        g.setFont(new Font(fontName, style, j));
        fm = g.getFontMetrics();
        if(fm.stringWidth(annot) <= maxWidth) {
          height = j;
          break;
        }
      }

      if(height > 0) break;
    }

    /*---------------------*/
    if(height > 0) {
      g.setColor(LABEL_COLOR);
      // Placed in the top-right corner of the frame, 3 pixels in from the edge.
      int xPos = axisX.getX(frameWidth) - 3 - fm.stringWidth(annot);
      int yPos = axisY.getY(frameHeight) + height + 3;
      g.drawString(annot, xPos, yPos);
    }

    g.setFont(prevFont);
    g.setColor(prevColor);
    g.setComposite(prevComposite);
  }

  /***************************************************************************************/
  private double[] getMaxAmplitude() {

    // Only the value is scaled; range index and antenna are returned unchanged.
    double[] result = getMaxAmplitude(re_im);
    return new double[] { getVal(result[0]), result[1], result[2] };
  }

  /***************************************************************************************/
  private double[] getMaxAmplitude(double[][] amplitudes) {
    if (representationType == LookRepresentationType.REPRESENTATION_RE_IM)
      return getMaxAmplitude_re_im(amplitudes);
    else
      return getMaxAmplitude_mag_ph(amplitudes);
  }

  /***************************************************************************************/
  private double[] getMaxAmplitude_re_im(double[][] amplitudes) {

    // Scans every component of every antenna for the largest absolute value.
    double maxValue = -Double.MAX_VALUE;
    int index = -1;
    int ant = -1;
    int n1 = amplitudes.length;
    int n2 = amplitudes[0].length;

    for(int i=0; i<n1; i++) {
      for(int j=0; j<n2; j++) {
        double val = Math.abs(amplitudes[i][j]);
        if(maxValue < val) {
          maxValue = val;
          // Component index j maps to range j/2, so j = 7, an imaginary part, means range 3.
          index = j/2;
          ant = i;
        }
      }
    }

    return new double[] { maxValue, index, ant };
  }

  /***************************************************************************************/
  private double[] getMaxAmplitude_mag_ph(double[][] amplitudes) {
    // Same scan over magnitudes, stepping over re/im pairs.
    double maxValue = -Double.MAX_VALUE;
    int index = -1;
    int ant = -1;
    int n1 = amplitudes.length;
    int n2 = amplitudes[0].length;

    for(int i=0; i<n1; i++) {
      for(int j=0; j<n2; j+=2) {
        // The first maximum found wins; later equal values do not replace it.
        double val = Math.sqrt(amplitudes[i][j]*amplitudes[i][j] + amplitudes[i][j+1]*amplitudes[i][j+1]);
        if(maxValue < val) {
          maxValue = val;
          index = j/2;
          ant = i;
        }
      }
    }

    return new double[] { maxValue, index, ant };
  }

  /***************************************************************************************/
  private double getValueThroughPercent(int percent, double centerValue, double minValue, double maxValue)
  //WATERFALL
  {
    // Piecewise linear: 0 to 50 percent goes from minValue to centerValue, 50 to 100 from
    // centerValue to maxValue; with 0, 10 and 100, 25 percent gives 5 and 75 percent gives 55.
    double val = 0.;

    if(percent < 50)
      val = minValue + (centerValue - minValue)*percent/50.;
    else
      val = centerValue + (maxValue - centerValue)*(percent-50)/50.;

    return val;
  }

  /***************************************************************************************/
  private transient int[] histo = new int[96];

  /***************************************************************************************/
  /**
   *  Calculates MPA (most popular amplitude).
   *  @param antenna antenna number
   *  @return MPA
   */
  private int mpaCal(int antenna) {
    // Histogram of the integer parts of |re| and |im| for each range of one antenna; each part
    // indexes the 96-bin table, so components must stay below 96, and ties go to the lowest bin.
    int mpa = 0, maxhisto = 0;
    for (int j=0; j<96; j++) histo[j] = 0;

    int k = 0;
    for (int j=0; j<data.getNumberOfRanges(); j++) {
      histo[ (int)Math.abs(re_im[antenna][k]) ]++;
      histo[ (int)Math.abs(re_im[antenna][k+1]) ]++;
      k += 2;
    }

    for (int j=0; j<96; j++)
      if (histo[j] > maxhisto) {
        maxhisto = histo[j];
        mpa = j;
      }
    return mpa;
  }

  /***************************************************************************************/
  /**
   *  Calculates MPA through all the antennas.
   *  @return MPA
   */
  private int mpaCal() {
    // Same histogram accumulated over all antennas before picking the fullest bin.
    int mpa = 0, maxhisto = 0;
    for (int j=0; j<96; j++) histo[j] = 0;

    for (int ant=0; ant<numberOfAntennas; ant++) {
      int k = 0;
      for (int j=0; j<data.getNumberOfRanges(); j++) {
        histo[(int)Math.abs(re_im[ant][k])]++;
        histo[(int)Math.abs(re_im[ant][k+1])]++;
        k += 2;
      }
    }

    for (int j=0; j<96; j++)
      if (histo[j] > maxhisto) {
        maxhisto = histo[j];
        mpa = j;
      }

    return mpa;
  }

  /***************************************************************************************/
  private String getTimeStr(TimeScale time)
  {
    // Fields match the header columns: year, month name with two-digit day, three-digit day of
    // year, then HHMMSS.mmm with zero padding.
    return time.get(Calendar.YEAR) + " " +
         TimeScale.shortNameOfMonth(time.get(Calendar.MONTH)+1) +
         FC.padLeft(FC.IntegerToString(time.get(Calendar.DATE)), 2, '0') + " " +
         FC.padLeft(FC.IntegerToString(time.get(Calendar.DAY_OF_YEAR)), 3, '0') + " " +
         FC.padLeft(FC.IntegerToString(time.get(Calendar.HOUR_OF_DAY)), 2, '0') +
         FC.padLeft(FC.IntegerToString(time.get(Calendar.MINUTE)), 2, '0') +
         FC.padLeft(FC.IntegerToString(time.get(Calendar.SECOND)), 2, '0') + "." +
         FC.padLeft(FC.IntegerToString(time.get(Calendar.MILLISECOND)), 3, '0');
  }

  /***************************************************************************************/
  private static int getNumberOfDecimals(double maxAbsValue) {

    int decimals;

    // Fewer decimals for larger values: 1000 gives round(3.5) = 4 and 4 - 4 = 0; 50 gives
    // round(2.2) = 2 and 2 decimals; 0.5 gives round(0.8) + 1 = 2.
    double logVal = Math.log10(maxAbsValue);

    if(logVal > 0.) {
      decimals = Math.max(0, 4 - (int)Math.round(logVal + 0.5));
    }
    else {
      decimals = (int)Math.round(-logVal + 0.5) + 1;
    }

    return decimals;
  }

  /***************************************************************************************/
  /**
   *  Overrided method of GC.
   */
  @Override
  protected void finalize() throws Throwable {

    /*--------*/
    if (DebugParam.debug && (this.getClass().getName().equals(LookDataImage.class.getName())))
      Util.showMsg(this.getClass().getName() + " --> GC");

    /*--------*/
    super.finalize();
  }


  /***************************************************************************************/
  /* BLOCK OF BOXES                                                                      */
  /***************************************************************************************/

  private interface Box {
    /**
     * Contract the layout uses: doLayout sizes a box, doLayoutBoxes reads its size and sets
     * position and reducible sizes, and paint draws it.
     */
    void init();
    void doLayout();
    void paint();
    int getWidth();
    int getHeight();
    void setX(int x);
    void setY(int y);
    void setWidth(int value);
    void setHeight(int value);
  }


  /***************************************************************************************/

  private abstract class AbstractBox implements Box {

    /**
     * Sizes used by doLayoutBoxes; setX and setY do nothing here, and UpperBox places its text
     * itself in calcLayout.
     */
    protected int width = 0;
    protected int height = 0;

    AbstractBox() {
      // Runs init from the constructor; the base version does nothing.
      init();
    }

    public void init() {
    }

    public abstract void doLayout();
    public abstract void paint();

    public int getWidth() {
      return width;
    }

    public int getHeight() {
      return height;
    }

    public void setX(int x) {
    }

    public void setY(int y) {
    }

    public void setWidth(int width) {
      this.width = width;
    }

    public void setHeight(int height) {
      this.height = height;
    }

  }


  /***************************************************************************************/

  private class UpperBox extends AbstractBox {

    /**
     * Layout results of calcLayout, shared by paint, clearTime and paintTime.
     */
    private Font font = null;
    private int fontHeight = 0;
    private int fontAscent = 0;
    private int strWidth = 0;
    private int xLabelStr = 0, yLabelStr = 0;
    private int xInfoStr = 0, yInfoStr = 0;
    private int xTimeStr = 0, yTimeStr = 0;
    private int lengthTimeStr = 0;
    private String timeStr = null;
    private int xInfoLocalTimeStr = 0, yInfoLocalTimeStr = 0;
    private int xLocalTimeStr = 0, yLocalTimeStr = 0;
    private int lengthLocalTimeStr = 0;
    private String localTimeStr = null;
    private String stationName = null;

    public void doLayout() {
      calcLayout();
    }

    /**
     * Draws the caption line and the station plus time line; a height of 0 from calcLayout hides
     * the box.
     */
    public void paint() {

      /*----------------------------------------*/
      if(height == 0) return;

      /*----------------------------------------*/
      g.setFont(font);
      g.setColor(fgColor);

      /*----------------------------------------*/
      calcLayout();

      /*----------------------------------------*/
      g.drawString(headerLines[0], xLabelStr, yLabelStr);
      g.drawString(stationName + " " + timeStr, xInfoStr, yInfoStr);
    }

    /**
     * Clears only the time text area, so a play frame can draw new time text without repainting
     * the rest.
     */
    public void clearTime() {

      /*----------------------------------------*/
      if(height == 0) return;

      /*----------------------------------------*/
      calcLayout();

      /*----------------------------------------*/
      Color prevColor = g.getColor();
      g.setColor(bgColor);
      g.fillRect(xTimeStr, yTimeStr - fontAscent, lengthTimeStr, fontHeight);
      g.setColor(prevColor);
    }

    /**
     * Draws only the time text over the area clearTime cleared.
     */
    public void paintTime() {

      /*----------------------------------------*/
      if(height == 0) return;

      /*----------------------------------------*/
      g.setFont(font);
      g.setColor(fgColor);

      /*----------------------------------------*/
      calcLayout();

      /*----------------------------------------*/
      g.drawString(timeStr, xTimeStr, yTimeStr);
    }

    /**
     * Header box size comes from the template lines; the font is 13-point bold Courier, or
     * 11-point plain if that is too wide, and if both are too wide the height becomes 0 and the
     * box is hidden.
     */
    private void calcLayout() {

      /*----------------------------------------*/
      width = widthOfHeaderBox;
      height = heightOfHeaderBox;

      /*----------------------------------------*/
      if(height == 0) return;

      /*----------------------------------------*/
      int leftReserved;

      // With the logo shown the text is centred right of the logo area, otherwise right of the
      // left inset.
      if(showLogo)
        leftReserved = Math.max(LEFT_INSET, LOGO_X + LOGO_SPACE_WIDTH);
      else
        leftReserved = LEFT_INSET;

      /*----------------------------------------*/
      font = COURIER_13B_FONT;
      FontMetrics fm = courier13bFontMetrics;
      strWidth = fm.stringWidth(headerLines[0]);
      if(strWidth > graphSize.width - leftReserved - RIGHT_INSET - 10) {
        font = COURIER_11P_FONT;
        fm = courier11pFontMetrics;
        strWidth = fm.stringWidth(headerLines[0]);
        if(strWidth > graphSize.width - leftReserved - RIGHT_INSET - 10) {
          height = 0;
          return;
        }
      }

      fontHeight = fm.getHeight();
      fontAscent = fm.getAscent();

      /*----------------------------------------*/
      xLabelStr = leftReserved + (graphSize.width - leftReserved - RIGHT_INSET - strWidth)/2;
      yLabelStr = UPPER_INSET + fontAscent;

      xInfoStr = xLabelStr;
      yInfoStr = yLabelStr + fontHeight;

      xInfoLocalTimeStr = xInfoStr;
      yInfoLocalTimeStr = yInfoStr + fontHeight;

      // Station name padded like the caption's first column, so the time starts under its caption.
      stationName = FC.padRight(station.getName(),
          Math.max(14, localtimeName.length()));
      xTimeStr = xInfoStr + fm.stringWidth(stationName + " ");
      yTimeStr = yInfoStr;
      timeStr = getUTTimeStr() + " " + commonInstrumentParams();
      lengthTimeStr = fm.stringWidth(timeStr);

      xLocalTimeStr = xInfoLocalTimeStr + fm.stringWidth(stationName + " ");
      yLocalTimeStr = yInfoLocalTimeStr;
      localTimeStr = getLocalTimeStr();
      lengthLocalTimeStr = fm.stringWidth(localTimeStr);
    }

    /*-------------------------------------------------------------------------------------------*/
    private String getUTTimeStr() {
      // Start time rebuilt from minutes, then the look's offset added in milliseconds as an int.
      TimeScale time = new TimeScale(data.getStartTime().getTimeInMinutes());
      time.add(Calendar.MILLISECOND, (int)data.getTimeOffset_ms());
      return getTimeStr(time);
    }

    /*-------------------------------------------------------------------------------------------*/
    private String getLocalTimeStr() {
      // Same start time converted to local time from the station longitude.
      TimeScale time = new TimeScale(data.getStartTime().getTimeInMinutes());
      time.add(Calendar.MILLISECOND, (int)data.getTimeOffset_ms());
      return getTimeStr(TimeScale.convertUT2Local(station.getLongitude(), time, localtime));
    }

    /*-------------------------------------------------------------------------------------------*/
    private String commonInstrumentParams() {
      // The gain symbol is the character at position pos of the digit string, 8 under automatic
      // gain control and the gain code otherwise; it stays '?' for a position past the string and
      // blank without an amplifier in this receiver revision.
      char gainSymbol = ' ';
      if(RECEIVER != null && RECEIVER.isAmplifierIncluded(preface.getRxRevision())) {
        gainSymbol = '?';
        int pos;
        if(operation.getAutoGainControlEnabled())
          pos = 8;
        else
          pos = operation.getRxGainCode();

        if(pos < "0123456789ABCDEF".length())
          gainSymbol = "0123456789ABCDEF".charAt(pos);
      }

      // Columns: waveform ident and log2 of integration repetitions, pulses per second
      // right-aligned in 3 (a 5 ms period gives 200), the gain symbol, and the program number
      // zero-padded to 3.
      return "7" +
          data.getRcpOperation().getWaveform().getIdent() + data.getRcpOperation().getLog2OfNumberOfIntegReps() +
          " " + FC.padLeft(String.valueOf((int)(1000./data.getRcpOperation().getInterPulsePeriod(U_ms.get()))) , 3) + " " +
          '-' + gainSymbol + " " +
          FC.padLeft(String.valueOf(data.getProgNumber()), 3, '0');
    }

  }

}
