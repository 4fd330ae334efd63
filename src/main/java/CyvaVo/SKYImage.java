/*
 * Draws one sky-map entry as a polar plot on a canvas. Each filtered source becomes a mark whose
 * distance from the centre is its zenith angle and whose direction is its azimuth. Marks are
 * coloured by Doppler number, amplitude or RMS error, and optional velocity arrows and values come
 * from a DVL reader. paintComponent drives every redraw: it refreshes font metrics and colours,
 * loads the entry, computes statistics and velocities, lays out the upper header box and right
 * info/legend box, then calls drawIt. The field g is the shared drawing target, and in play mode
 * it points at an offscreen image. setStationIndex and setEntryToDraw must be called before a
 * paint that has data, because setEntryData reads the station.
 */
package CyvaVo;

import ColorScale.ColdHot;
import ColorScale.ColorScale_2;

import General.AbstractCanvas;
import General.AbstractStation;
import General.ControlPar;
import General.EntryRecordList;
import General.ExtMath;
import General.FC;
import General.GraphConstants;
import General.LogoAdjuster;
import General.PlayImage;
import General.Quantities.U_count;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.Units;
import General.R2;
import General.SKYSource;
import General.StrUtil;
import General.TimeScale;
import General.TimeType;

import Graph.ColorScaleBar;
import Graph.ColorValueLegend;
import Graph.GraphBase;
import Graph.LinearAxis;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;

import javax.swing.ImageIcon;

public class SKYImage extends AbstractCanvas implements PlayImage {

  /**
   * Paint modes for screen, print and image output. setPaintMode never switches directly between
   * print and image; such a change must pass through screen mode unless it is forced.
   */
  public static final int PAINT_MODE_SCREEN = 0;
  public static final int PAINT_MODE_PRINT  = 1;
  public static final int PAINT_MODE_IMAGE  = 2;
  public static final int PAINT_MODE_UNDEF  = -1;


  /**
   * Fixed Courier fonts for info lines, labels, the header and velocity values. Their metrics are
   * cached in fields and re-read from the real Graphics on each paint.
   */
  private static final Font COURIER_11P_FONT = new Font("Courier", Font.PLAIN, 11);
  private static final Font COURIER_12B_FONT = new Font("Courier", Font.BOLD, 12);
  private static final Font COURIER_13B_FONT = new Font("Courier", Font.BOLD, 13);
  private static final Font COURIER_12I_FONT = new Font("Courier", Font.ITALIC, 12);

  /**
   * Source of digit masks that stand in for the widest value when measuring text width. A format
   * length above 20 cannot be cut from it.
   */
  private static final String NINES = "99999999999999999999";

  private static final String NA = "N/A";

  /**
   * Row indices shared by INFO_LINES, infoValues and usedInfoLines. Their order is the
   * top-to-bottom order in which RightBox prints the info lines.
   */
  private static final int INFO_TOT_SOURCES               = 0;
  private static final int INFO_MIN_FREQ                  = 1;
  private static final int INFO_MAX_FREQ                  = 2;
  private static final int INFO_FREQ_STEP                 = 3;
  private static final int INFO_MIN_RANGE                 = 4;
  private static final int INFO_MAX_RANGE                 = 5;
  private static final int INFO_MPA                       = 6;
  private static final int INFO_MAX_AMP                   = 7;
  private static final int INFO_MAX_SNR_AMP               = 8;
  private static final int INFO_MIN_SNR_AMP               = 9;
  private static final int INFO_AVG_SNR_AMP               = 10;
  private static final int INFO_MAX_RMS_ERR               = 11;
  private static final int INFO_MIN_RMS_ERR               = 12;
  private static final int INFO_AVG_RMS_ERR               = 13;
  private static final int INFO_DOPPLER_RES               = 14;
  private static final int INFO_CIT                       = 15;
  private static final int INFO_NO_OF_CITS                = 16;
  private static final int INFO_CIT_NO                    = 17;
  private static final int INFO_POLARIZATION              = 18;
  private static final int INFO_TEXT_CENTER_OF_SOURCES    = 19;
  private static final int INFO_AVG_ZENITH                = 20;
  private static final int INFO_AVG_AZIMUTH               = 21;
  private static final int INFO_LINE_QTY                  = 22;

  /**
   * Each row is {label or statistics index, format, source flag}. Flag "T" means the first entry
   * is an integer index into SKYStatistics and the value comes from the statistics. Flag "F" means
   * the first entry is a literal label and the value comes from infoValues. The format is a letter
   * (I, F or A) followed by width and decimals, as in "F5.1".
   */
  private static final String[][] INFO_LINES = new String[INFO_LINE_QTY][3];
  static {

    INFO_LINES[INFO_TOT_SOURCES             ] = new String[] { "0" , "I5", "T" };
    INFO_LINES[INFO_MIN_FREQ                ] = new String[] { "1" , "I5", "T" };
    INFO_LINES[INFO_MAX_FREQ                ] = new String[] { "2" , "I5", "T" };
    INFO_LINES[INFO_FREQ_STEP               ] = new String[] { "Freq Step, kHz", "I4", "F" };
    INFO_LINES[INFO_MIN_RANGE               ] = new String[] { "3" , "I4", "T" };
    INFO_LINES[INFO_MAX_RANGE               ] = new String[] { "4" , "I4", "T" };
    INFO_LINES[INFO_MPA                     ] = new String[] { "5" , "I2", "T" };
    INFO_LINES[INFO_MAX_AMP                 ] = new String[] { "6" , "I2", "T" };
    INFO_LINES[INFO_MAX_SNR_AMP             ] = new String[] { "7" , "I2", "T" };
    INFO_LINES[INFO_MIN_SNR_AMP             ] = new String[] { "8" , "I2", "T" };
    INFO_LINES[INFO_AVG_SNR_AMP             ] = new String[] { "9" , "I2", "T" };
    INFO_LINES[INFO_MAX_RMS_ERR             ] = new String[] { "12", "F5.1", "T" };
    INFO_LINES[INFO_MIN_RMS_ERR             ] = new String[] { "13", "F5.1", "T" };
    INFO_LINES[INFO_AVG_RMS_ERR             ] = new String[] { "14", "F5.1", "T" };
    INFO_LINES[INFO_DOPPLER_RES             ] = new String[] { "Doppler Res, Hz" , "F6.4", "F" };
    INFO_LINES[INFO_CIT                     ] = new String[] { "CIT, sec" , "F6.2", "F" };
    INFO_LINES[INFO_NO_OF_CITS              ] = new String[] { "Num of CITs" , "I2", "F" };
    INFO_LINES[INFO_CIT_NO                  ] = new String[] { "CIT #" , "I2", "F" };
    INFO_LINES[INFO_POLARIZATION            ] = new String[] { "Polarization", "A4", "F" };
    // The "X" format gives an empty mask and matches no case in RightBox.paint, so this row prints
    // its label with an empty value and works as a heading.
    INFO_LINES[INFO_TEXT_CENTER_OF_SOURCES  ] = new String[] { "Center of Sources, deg:", "X", "F" };
    INFO_LINES[INFO_AVG_ZENITH              ] = new String[] { "10", "F4.1", "T" };
    INFO_LINES[INFO_AVG_AZIMUTH             ] = new String[] { "11", "I4", "T" };
  }

  /**
   * Column headings and a fixed-width values template for the title. The values template is only
   * measured, through headerLines, to size the header box.
   */
  private static final String   HEADER_ANNOT_LINE     = "YYYY DATE  DDD HHMMSS AXN PPS IGP";
  private static final String   HEADER_VALUES_LINE    = "9999 AAA99 999 999999 999 999 999";

  /**
   * Style of the inner zenith circles. In rough mode the space is the angle step in degrees
   * between dots. In presentation quality it is the gap of a dotted stroke.
   */
  private static final float CIRCLE_GRID_LINE_WIDTH   = 0.8F;
  private static final float CIRCLE_GRID_LINE_SPACE   = 4;

  private static final String NORTH                   = "North";
  private static final String SOUTH                   = "South";
  private static final String EAST                    = "East";
  private static final String WEST                    = "West";
  private static final String S_NORTH                 = "N";
  private static final String S_SOUTH                 = "S";
  private static final String S_EAST                  = "E";
  private static final String S_WEST                  = "W";

  /**
   * The colour scales below are picked by ColorCode ordinal, so the two arrays must have equal
   * length. The static check makes class loading fail otherwise.
   */
  private static final SKYImageOptions.ColorCode[]    COLOR_CODES                 = SKYImageOptions.ColorCode.values();
  private static final int            NUMBER_OF_COLOR_CODES                       = COLOR_CODES.length;

  private static final SKYImageOptions.ColorCode COLOR_DOPPLER               = SKYImageOptions.ColorCode.DOPPLER;
  private static final SKYImageOptions.ColorCode COLOR_AMPLITUDE             = SKYImageOptions.ColorCode.AMPLITUDE;
  private static final SKYImageOptions.ColorCode COLOR_RMS_ERROR             = SKYImageOptions.ColorCode.RMS_ERROR;
  /**
   * Indexed by options.getColorCode().ordinal() in paintComponent. The first scale is built with a
   * different constructor flag from the other two.
   */
  private static final ColorScale_2[] COLOR_SCALES           = new ColorScale_2[] {  new ColdHot(true),
                                                                                     new ColdHot(),
                                                                                     new ColdHot() };
  static void checkNumberOfColorCodes() {
    if (COLOR_SCALES.length != NUMBER_OF_COLOR_CODES) throw new RuntimeException("Illegal number of Color Scales");
  }
  static {
    checkNumberOfColorCodes();
  }

  /**
   * Built-in logo images loaded from the classpath and handed to LogoAdjuster together with the
   * configured logotype.
   */
  public static final ImageIcon BUILTIN_LOGO_ICON_W = new ImageIcon(SKYImage.class.getResource("/Images/digiLogo.gif"));
  public static final ImageIcon BUILTIN_LOGO_ICON_B = new ImageIcon(SKYImage.class.getResource("/Images/digiLogo_b.gif"));


  /**
   * Replaced on every paint by the name of the configured local time type.
   */
  private String localtimeName                      = TimeType.LMT.toString();
  /**
   * Used only to measure the widest title line. Element 1 is rebuilt on each paint with the
   * current local time name.
   */
  private String[] headerLines                      = new String[] { "STATION NAME   YYYY DATE  DDD HHMMSS AXN PPS IGP",
                                                                      localtimeName + " " + HEADER_VALUES_LINE   };

  private Frame                 frame               = null;
  private SKYData               data                = null;
  protected SKYImageOptions       options             = null;
  private ControlPar            cp                  = null;
  private DVLData               dvlData             = null;
  private DVLOptions            dvlOptions          = null;
  private DVLReader             dvlReader           = null;

  private SKYSourcesFilter      filter              = null;
  private SKYStatistics         stat                = null;
  private int                   dvlStationIndex     = -1;
  private AbstractStation         station             = null;

  private SKYEntry                entry               = null;
  private DVLEntry              dvlEntry            = null;
  private boolean               noDVLEntryData      = true;

  private TimeScale             startUT             = null;
  private TimeScale             endUT               = null;
  private TimeScale             startLT             = null;
  private TimeScale             endLT               = null;

  private int                   polarization        = 0;
  private boolean               browsingCIT         = false;
  private int                   cit                 = 0;

  private double                smoothWinLen;
  private boolean               localTimeEnable;

  /**
   * The logo position is derived from the insets at construction, so a later setInsets moves the
   * frame but not the logo.
   */
  private Insets                insets              = new Insets(6, 6, 6, 6);
  private int                   logoX               = insets.left + 2;
  private int                   logoY               = insets.top + 2;
  private int                   logoSpaceWidth      = 74;
  private int                   logoSpaceHeight     = 39;
  private LogoAdjuster          logoAdjuster        = null;

  /**
   * Starts undefined so that the constructor's first setPaintMode(PAINT_MODE_SCREEN) passes the
   * mode-switch rules.
   */
  private int                   paintMode           = PAINT_MODE_UNDEF;
  /**
   * Current drawing target shared by all draw helpers and both boxes. It is set in paintComponent
   * to a copy of the component Graphics, or to the offscreen image's Graphics in play mode.
   */
  protected Graphics            g;
  private Image                 offscreenImage      = null;
  /**
   * True forces a full redraw. When false in play mode, only the changing parts (time fields,
   * velocity values, circle interior) are repainted over the kept offscreen image.
   */
  private boolean               redrawPlayPicture   = true;
  private Dimension             graphSize;
  private Dimension             printSize;
  private boolean               playMode            = false;
  private boolean               showCanvasSize;
  private GraphBase             gb                  = null;
  private ColorValueLegend      colorValueLegend    = null;
  private LinearAxis            colorLegendAxis     = null;
  private ColorScale_2          colorScale          = null;


  /**
   * Slots by side: 0 bottom, 1 right, 2 upper, 3 left, as doLayoutBoxes reads them. boxOrder
   * visits the upper box first, so the right box can subtract boxes[2].height when sizing itself.
   */
  private AbstractBox[]           boxes               = new AbstractBox[4];
  private int[]                 boxOrder            = new int[] {2,0,3,1};

  /**
   * Plot area left between the boxes, recomputed by setContentSizeAndLoc from graphSize and the
   * four offsets.
   */
  private int                   contentWidth;
  private int                   contentHeight;
  private int                   contentX;

  /**
   * Distance from each outer edge to the plot area: the inset plus the width or height of the box
   * on that side, or the inset alone when there is no box.
   */
  private int                   offsetFromUpper;
  private int                   offsetFromLeft;
  private int                   offsetFromDown;
  private int                   offsetFromRight;

  private int                   widthOfInfoLinesBox;
  private int                   heightOfInfoLinesBox;
  /**
   * Holds values only for "F" rows, filled by fillInfoValues. "T" rows read statistics directly.
   */
  private double[]              infoValues          = new double[INFO_LINE_QTY];
  private boolean[]             usedInfoLines       = new boolean[INFO_LINE_QTY];
  /**
   * Multiplier on the 11pt line height used both for sizing the info box and for stepping between
   * rows when painting it.
   */
  private double                spaceCoefBetweenInfoLines = 1.0;

  private int                   widthOfHeaderBox;
  private int                   heightOfHeaderBox;
  /**
   * Widest header line found by calcWidthOfHeaderBox. UpperBox measures it to decide between 13pt
   * bold and 11pt plain, or to hide the header.
   */
  private String                longestTitleLine    = "";


  private FontMetrics           basicFontMetrics;
  private FontMetrics           titleFontMetrics;
  private FontMetrics           smallFontMetrics;
  private FontMetrics           courier11pFontMetrics;
  private FontMetrics           courier12bFontMetrics;
  private FontMetrics           courier12iFontMetrics;
  private FontMetrics           courier13bFontMetrics;

  /**
   * Element 0 is the screen background and element 1 the printer background, picked by the colour
   * scheme setters.
   */
  private Color[]               bgColors            = new Color[] { GraphConstants.BG_SCR_COLOR, GraphConstants.BG_PRN_COLOR};
  private Color                 bgColor;
  private Color                 fgColor;
  private Color                 altfgColor;

  /**
   * Colour for statistics rows whose values come from totals because no source passed the filter.
   */
  private Color                 instantParamColor;

  private Color                 greySkyMap          = new Color(0XAA, 0XAA, 0XAA);

  /**
   * Circle centre, radii in pixels and pixels per degree of zenith, set in drawContent and used by
   * all source, arrow and label drawing.
   */
  private transient int         originX;
  private transient int         originY;
  private transient int         radiusX, radiusY;
  private transient double      scaleX,  scaleY;

  private transient SKYEntryData        entryData;
  private transient SKYEntryHeader      header;
  private transient int         numberOfDopplers;

  /**
   * Rebuilt for each entry in setEntryData. It gives rotation angles between coordinate systems
   * for azimuths and arrows.
   */
  private transient LocalCoord  localCoord;
  /**
   * Zero means the current entry supplied no usable maximum, so getZenithMax falls back to the
   * option value.
   */
  private transient double      zenithMaxFromData   = 0.0D;
  private transient double      dopplerResolution;
  private transient double      calculatedLengthOfCIT;
  private transient double      dopplerRange;

  /**
   * Region painting state. regionMode makes getGraphSize use widthRegion and heightRegion instead
   * of the component size.
   */
  private transient boolean     prevMousePositionInsideGraph;
  private transient boolean     regionMode;
  private transient int         xRegion;
  private transient int         yRegion;
  private transient int         widthRegion         = -1;
  private transient int         heightRegion        = -1;


  /**
   * Builds an image without velocity data; velocity arrows and values then stay off.
   */
  public SKYImage(Frame frame, SKYData data, SKYImageOptions options, ControlPar cp) {
    this(frame, data, options, cp, null, null);
  }

  /**
   * The order matters: font metrics and the statistics object must exist before the info box width
   * is calculated, because that calculation measures names taken from the statistics. Only the
   * upper and right boxes are created, so the bottom and left offsets reduce to the insets.
   */
  public SKYImage(Frame frame, SKYData data, SKYImageOptions options, ControlPar cp, DVLData dvlData, DVLOptions dvlOptions) {
    this.frame    = frame;
    this.data     = data;
    this.options  = options;
    this.cp       = cp;

    this.dvlData    = dvlData;
    this.dvlOptions = dvlOptions;
    if (dvlData != null) {
      // The reader exists only when DVL data is given. dvlOptions is then dereferenced
      // immediately, so it must be non-null too.
      dvlReader = new DVLReader(frame, dvlData, dvlOptions);
      dvlReader.setDontUseRepresentativeCoordEnabled(true);

      // Configured smoothing window. setVelocityData changes the window temporarily per velocity
      // component and restores this value afterwards.
      smoothWinLen = dvlOptions.getSmoothing().getWinLength();
    }

    filter = new SKYSourcesFilter(options);
    stat   = new SKYStatistics(filter);

    basicFontMetrics      = getFontMetrics(GraphConstants.BASIC_FONT);
    FontMetrics labelFontMetrics = getFontMetrics(GraphConstants.LABEL_FONT);
    titleFontMetrics      = getFontMetrics(GraphConstants.TITLE_FONT);
    smallFontMetrics      = getFontMetrics(GraphConstants.SMALL_FONT);
    courier11pFontMetrics = getFontMetrics(COURIER_11P_FONT);
    courier12bFontMetrics = getFontMetrics(COURIER_12B_FONT);
    courier12iFontMetrics = getFontMetrics(COURIER_12I_FONT);
    courier13bFontMetrics = getFontMetrics(COURIER_13B_FONT);

    setInfoLinesUsageFlags();
    widthOfInfoLinesBox  = calcWidthOfInfoLinesBox();
    heightOfInfoLinesBox = calcHeightOfInfoLinesBox();

    setFont(GraphConstants.BASIC_FONT);

    ensureDefaultColorScheme();

    boxes[2] = new UpperBox(this);
    boxes[3] = null;
    boxes[0] = null;
    boxes[1] = new RightBox(this);


    // The constructor's paint-mode call is accepted because paintMode is still undefined, and it
    // computes the first graphSize.
    setPrinterColors(!options.getScreenColorsEnable());
    setPaintMode(PAINT_MODE_SCREEN);
  }


  /**
   * Swaps the options and passes them on to the filter. The colour scheme follows the new
   * screen-colours flag at once, while box sizes are recalculated at the next paint.
   */
  public void setSKYImageOptions(SKYImageOptions options) {
    this.options = options;

    filter.setSKYImageOptions(options);

    setPrinterColors(!options.getScreenColorsEnable());
  }



  /**
   * The frequency step and MPA rows are never shown. The CIT number row appears only while
   * browsing single CITs. This is re-run on every paint, so a change to browsingCIT shows up at
   * the next redraw.
   */
  private void setInfoLinesUsageFlags() {

    for (int i=0; i<INFO_LINE_QTY; i++) usedInfoLines[i] = true;

    usedInfoLines[INFO_FREQ_STEP                    ] = false;
    usedInfoLines[INFO_MPA                          ] = false;
    usedInfoLines[INFO_CIT_NO                       ] = browsingCIT;
  }


  public String getInfoName(int index) {
    return getInfoName(index, false);
  }

  /**
   * Literal rows return their label. Statistics rows take the name with units, except zenith and
   * azimuth, which get ten spaces of indent instead and, for azimuth, an arrow sign. The "Tot "
   * prefix marks values taken from totals because the selected count is zero. Width calculation
   * always adds the prefix so the box fits the longer form.
   */
  private String getInfoName(int index, boolean forWidthCalculation) {
    String name = null;

    if (INFO_LINES[index][2].equals("F")) name = INFO_LINES[index][0];
    else {
      int ind = Integer.parseInt(INFO_LINES[index][0]);
      name = stat.getBasicName(ind);
      if (!name.equals("Zenith") && !name.equals("Azimuth")) {
        name = stat.getNameWithUnits(ind);
      }
      else {
        if (name.equals("Azimuth")) name += " \u21b6";
        name = "          " + name;
      }
      if ((!forWidthCalculation && stat.isCalculated() && stat.getQty(0).get(U_count.get()) == 0.0) ||
           forWidthCalculation                                                                         ) name = "Tot " + name;
    }
    return name;
  }



  private double getInfoValue(int index) {
    return getInfoValue(index, null);
  }


  /**
   * Statistics rows use the selected quantity when the count at index 0 is above zero, and the
   * total otherwise. Units default to the quantity's own units.
   */
  private double getInfoValue(int index, Units u) {
    if (INFO_LINES[index][2].equals("F")) {
      return infoValues[index];
    }
    else {
      int intIndex = Integer.parseInt(INFO_LINES[index][0]);
      if (u == null) u = stat.getQty(intIndex).getUnits();
      double val = 0F;

      boolean isAzimuth = stat.getBasicName(intIndex).equals("Azimuth");
      // When azimuths are shown in the configured local system rather than the file's system, the
      // rotation between the two is added before the statistic. For example, a rotation of 20 and
      // a statistic of 350 give 370, which wraps to 10.
      if (isAzimuth && !options.getUseLocalCoordFromSkyFileEnabled()) {
        val = localCoord.getRotationAngle(header.getCoordinateSystem(), options.getLocalCoordSys());
      }
      if (stat.getQty(0).get(U_count.get()) > 0.0) val += stat.getQty(intIndex).get(u);
      else                                         val += stat.getTotQty(intIndex).get(u);

      if (isAzimuth) {
        if      (val < 0.0)    val += 360.0;
        else if (val >= 360.0) val -= 360.0;
        // Adding 360 to a tiny negative value can round to exactly 360.0, so this folds it back to
        // 0 and keeps the result in [0, 360).
        if (val == 360.0) val = 0.0;
      }

      return val;
    }
  }

  /**
   * Literal rows, and rows backed by a non-empty selection, use the foreground colour. Rows
   * falling back to totals use instantParamColor, so the reader can tell the two apart.
   */
  public Color getInfoColor(int index) {
    return (INFO_LINES[index][2].equals("F") || stat.getQty(0).get(U_count.get()) > 0.0) ? fgColor : instantParamColor;
  }

  /**
   * The usable frequency and range getters read the same rows as the info box but force kHz and km
   * units.
   */
  public double getMinUsableFreq() {
    return getInfoValue(INFO_MIN_FREQ, U_kHz.get());
  }

  public double getMaxUsableFreq() {
    return getInfoValue(INFO_MAX_FREQ, U_kHz.get());
  }

  public double getMinUsableRange() {
    return getInfoValue(INFO_MIN_RANGE, U_km.get());
  }

  public double getMaxUsableRange() {
    return getInfoValue(INFO_MAX_RANGE, U_km.get());
  }


  public SKYSourcesFilter getFilter() {
    return filter;
  }

  public void setUseFreqRestrictionEnalbe(boolean value) {
    filter.setUseFreqRestrictionEnalbe(value);
  }

  /**
   * Multiplies by 1000 before storing, so 2.5 is handed to the filter as 2500. The same applies to
   * setFreqMax.
   */
  public void setFreqMin(double value) {
    filter.setFreqMinRestriction(1000D * value);
  }

  public void setFreqMax(double value) {
    filter.setFreqMaxRestriction(1000D * value);
  }

  public void setUseRangeRestrictionEnalbe(boolean value) {
    filter.setUseRangeRestrictionEnalbe(value);
  }

  public void setRangeMin(double value) {
    filter.setRangeMinRestriction(value);
  }

  public void setRangeMax(double value) {
    filter.setRangeMaxRestriction(value);
  }

  /**
   * Widest "name mask" pair in 11pt Courier over the visible rows, plus 4 px left padding, 3 px
   * right padding and 1 px frame. Names are measured with the "Tot " prefix so the width stays
   * fixed whichever source of values is active.
   */
  private int calcWidthOfInfoLinesBox() {
    int width = 0;

    for (int i=0; i<INFO_LINE_QTY; i++) {
      if (usedInfoLines[i]) {
        width = Math.max(courier11pFontMetrics.stringWidth(getInfoName(i, true) + " " + getFormatMask(INFO_LINES[i][1])), width);
      }
    }

    return 4 + width + 3 + 1;
  }

  private static char getFormatChar(String format) {
    return Character.toUpperCase(format.charAt(0));
  }

  /**
   * Reads the digits between the letter and the dot, or to the end when there is no dot. "F5.1"
   * gives 5, "I4" gives 4, and "X" gives -1 because there are no digits.
   */
  private static int getFormatLen(String format) {
    int length = -1;

    int dotPos = format.indexOf(".");
    if (dotPos == -1) dotPos = format.length();

    if (dotPos >= 2) {
      String str = format.substring(1, dotPos);
      if (StrUtil.isOnlyDigits(str)) length = Integer.parseInt(str);
    }

    return length;
  }

  /**
   * Only F formats have decimals: "F6.4" gives 4, "F5." gives 0, and any other letter gives -1.
   */
  private static int getFormatDec(String format) {
    int dec = -1;

    if (getFormatChar(format) == 'F') {
      dec = 0;

      int dotPos = format.indexOf(".");
      if (dotPos >= 2 && dotPos < format.length()-1) {
        String str = format.substring(dotPos+1);
        if (str.length() > 0 && StrUtil.isOnlyDigits(str)) dec = Integer.parseInt(str);
      }
    }

    return dec;
  }

  /**
   * Builds a run of nines as wide as the formatted value, used only for width measurement. "I4"
   * gives "9999", "F5.1" gives "999.9" (5 - 1 - 1 = 3 nines, the dot, then 1 nine) and "F6.4"
   * gives "9.9999". A and X formats give an empty string.
   */
  private static String getFormatMask(String format) {
    String maskStr = "";

    char fc = getFormatChar(format);
    switch (fc) {

        case 'I':
            int length = getFormatLen(format);
            if (length > 0) maskStr = NINES.substring(0, length);
            break;

        case 'F':
            length = getFormatLen(format);
            if (length > 0) {
              int dec = getFormatDec(format);
              if (dec > 0) maskStr = NINES.substring(0, length - 1 - dec) + "."
                                    + NINES.substring(0, dec);
              else         maskStr = NINES.substring(0, length - 1)       + ".";
            }
            break;
    }

    return maskStr;
  }


  /**
   * Each visible row adds its spaced height, and the sum gets the same 4 + 3 + 1 padding as the
   * width. The compound assignment truncates each row's double height to int as it is added.
   */
  private int calcHeightOfInfoLinesBox() {
    int height = 0;

    for (int i=0; i<INFO_LINE_QTY; i++) {
      if (usedInfoLines[i]) height += spaceCoefBetweenInfoLines * courier11pFontMetrics.getHeight();
    }

    return 4 + height + 3 + 1;
  }


  /**
   * Also records the widest line in longestTitleLine as a side effect. The local time line is
   * measured with a sample time because its fields are fixed width. The result is zero when
   * neither the title nor local time is enabled, which hides the header.
   */
  private int calcWidthOfHeaderBox() {
    int width = 0;

    if (options.getShowTitleEnable()) {
      for (int i=0; i<headerLines.length; i++) {
        int currWidth = courier13bFontMetrics.stringWidth(headerLines[i]);
        if (currWidth > width) {
          width = currWidth;
          longestTitleLine = headerLines[i];
        }
      }
    }

    if (options.getShowLocalTimeEnable()) {
      String localTime = localtimeName + " " + getTimeStr(new TimeScale());
      int    currWidth = courier13bFontMetrics.stringWidth(localTime);
      if (currWidth > width) {
        width = currWidth;
        longestTitleLine = localTime;
      }
    }

    if (width > 0) width = 4 + width + 3 + 1;
    return width;
  }


  /**
   * Two title lines plus one optional local time line, each one 13pt bold line high, padded only
   * when at least one line is shown.
   */
  private int calcHeightOfHeaderBox() {
    int nLines = 0;

    if (options.getShowTitleEnable()) nLines = headerLines.length;
    if (options.getShowLocalTimeEnable()) nLines++;

    int height = nLines * courier13bFontMetrics.getHeight();
    if (height > 0) height = 4 + height + 3 + 1;
    return height;
  }



  /**
   * Synchronized with paintComponent, so the entry cannot be swapped in the middle of a paint. It
   * takes effect at the next paint.
   */
  public synchronized void setEntryToDraw(SKYEntry entry) {
    this.entry = entry;
  }


  /**
   * Leaving play mode drops the offscreen buffer and forces the next paint to draw everything
   * directly.
   */
  public void setPlayMode(boolean flag) {
    playMode = flag;
    if (!playMode) {
      redrawPlayPicture = true;
      offscreenImage = null;
    }
  }


  /**
   * Copies into the existing Insets object. Layout reads insets on every paint, so the new margins
   * apply from the next paint.
   */
  public void setInsets(Insets insets) {
    this.insets.top    = insets.top;
    this.insets.left   = insets.left;
    this.insets.bottom = insets.bottom;
    this.insets.right  = insets.right;

    setPaintMode(paintMode, false);
  }



  public boolean setPaintMode(int newPaintMode) {
    return setPaintMode(newPaintMode, false);
  }

  /**
   * Does nothing when the mode is unchanged. Otherwise it proceeds only when forced, when coming
   * from undefined, or when screen mode is on either side. The size is recomputed for the new
   * mode, and boxes are laid out when the component already has a Graphics and a non-empty size.
   * An unknown mode prints a message and returns false.
   */
  public boolean setPaintMode(int newPaintMode, boolean forced) {
    boolean result = true;

    if (newPaintMode != paintMode) {

      if (forced || paintMode == PAINT_MODE_UNDEF || newPaintMode == PAINT_MODE_SCREEN || paintMode == PAINT_MODE_SCREEN) {

        if (newPaintMode == PAINT_MODE_SCREEN || newPaintMode == PAINT_MODE_PRINT || newPaintMode == PAINT_MODE_IMAGE) {
          setSizeAndPrincipalLayout(newPaintMode);
        }
        else {
          System.out.println("Unknown paint mode: " + newPaintMode);
          result = false;
        }

        if (result) {

          // This local shadows the g field; it is used only to test whether the component can
          // paint yet.
          Graphics g = getGraphics();

          if (g != null && graphSize.width > 0 && graphSize.height > 0) prepareForPaint();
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


  /**
   * Switches the base class to print painting, then resizes the layout for print mode.
   */
  public void setPrintPaint() {
    super.setPrintPaint();
    setPaintMode(PAINT_MODE_PRINT);
  }


  public void setScreenPaint() {
    super.setScreenPaint();
    setPaintMode(PAINT_MODE_SCREEN);
  }


  /**
   * Stores the polarization for the info line and subcase selection, and restricts the filter to
   * it.
   */
  public void setPolarization(int value) {
    polarization = value;
    filter.setPolarizationRestriction(value);
  }


  /**
   * Enables the CIT restriction in the filter. It also controls, at the next paint, the CIT number
   * info line and the CIT time stamp on the map.
   */
  public void setBrowsingCIT(boolean flag) {
    browsingCIT = flag;
    filter.setUseCITRestrictionEnalbe(flag);
  }


  /**
   * Zero-based CIT index; the info box shows it plus one.
   */
  public void setCIT(int value) {
    cit = value;
    filter.setCITRestriction(value);
  }


  private void setSizeAndPrincipalLayout() {
    setSizeAndPrincipalLayout(paintMode);
  }


  /**
   * A size change discards the offscreen buffer and forces a full redraw, because the buffer is
   * sized to graphSize.
   */
  private void setSizeAndPrincipalLayout(int paintMode) {
    Dimension newSize = getGraphSize(paintMode);

    if (graphSize == null || (newSize.width != graphSize.width || newSize.height != graphSize.height)) {
      redrawPlayPicture = true;
      offscreenImage = null;
    }

    graphSize = newSize;
  }

  /**
   * Returns the drawing area for a mode. In region mode the size of the requested region takes
   * precedence. Print output is scaled to 95% of the printable size, giving a margin. When
   * printSize has not been set, print mode uses the component size.
   */
  private Dimension getGraphSize(int paintMode) {
    Dimension dim = new Dimension(0,0);

    if (paintMode == PAINT_MODE_SCREEN) {
      if (!regionMode) dim = getSize();
      else dim = new Dimension(widthRegion, heightRegion);
    }
    else if (paintMode == PAINT_MODE_PRINT) {
      if (!regionMode) dim = (printSize != null) ? new Dimension(printSize) : getSize();
      else dim = new Dimension(widthRegion, heightRegion);
      // For example, a 1000 x 800 printable area becomes 950 x 760.
      dim.width  = (int) (0.95 * dim.width);
      dim.height = (int) (0.95 * dim.height);
    }
    else if (paintMode == PAINT_MODE_IMAGE) {
      if (!regionMode) dim = getSize();
      else dim = new Dimension(widthRegion, heightRegion);
    }

    return dim;
  }


  /**
   * True in print and image modes. Mouse tracking and the canvas-size readout are skipped then.
   */
  public boolean isForeingMode() {
    if (paintMode == PAINT_MODE_PRINT || paintMode == PAINT_MODE_IMAGE) return true;
    else return false;
  }


  /**
   * Colour index 1 selects printer colours and index 0 screen colours in the base class.
   */
  public void setPrinterColors(boolean printer) {
    if (printer) changeColorScheme(1, true);
    else         changeColorScheme(0, true);
  }


  /**
   * The array must hold at least two colours: element 0 is read for the screen scheme and element
   * 1 for the printer scheme.
   */
  public void setPrivateBackground(Color[] bgColors) {
    this.bgColors = bgColors;

    setPrinterColors(!options.getScreenColorsEnable());
  }


  public void restoreNormalBackground() {
    bgColors = new Color[] {GraphConstants.BG_SCR_COLOR, GraphConstants.BG_PRN_COLOR};

    setPrinterColors(!options.getScreenColorsEnable());
  }


  public void setPrinterColorScheme() {
    bgColor      = bgColors[1];
    fgColor      = GraphConstants.FG_PRN_COLOR;
    altfgColor   = new Color(150, 0, 150);

    instantParamColor = GraphConstants.INSTANT_PARAM_PRN_COLOR;
  }


  /**
   * Both calls leave the screen scheme in place, so fgColor and the other colours are set before
   * anything is drawn.
   */
  private void ensureDefaultColorScheme() {
    setPrinterColors(false);
    setDefaultColorScheme();
  }


  public void setDefaultColorScheme() {
    bgColor      = bgColors[0];
    fgColor      = GraphConstants.FG_SCR_COLOR;
    altfgColor   = new Color(150, 0, 150);

    instantParamColor = GraphConstants.INSTANT_PARAM_SCR_COLOR;
  }


  /**
   * Interprets the pair as local or universal time according to localTimeEnable, then derives the
   * other pair from the station longitude.
   */
  public void setStartEndTime(TimeScale start, TimeScale end) {
    if (localTimeEnable) setStartEndLT(start, end);
    else                 setStartEndUT(start, end);
  }


  /**
   * Only changes how later setStartEndTime calls are read; the stored times are not converted
   * here.
   */
  public void setLocalTimeEnable(boolean flag, boolean force) {
    if (force || flag != localTimeEnable) {
      localTimeEnable = flag;
    }
  }


  /**
   * Selects the station. When velocities are enabled and DVL data holds the same station, it
   * points the reader at that station over the full time span of its records, or a null span when
   * there are none. The dependent time pair is then recomputed for the new longitude.
   */
  public void setStationIndex(int index) {
    station = data.getStation(index);

    if (station != null && options.getShowVelocityEnable() && dvlData != null) {
      dvlStationIndex = dvlData.getStationIndex(station);
      if (dvlStationIndex >= 0) {
        dvlReader.setMainStation(dvlStationIndex);

        EntryRecordList vd = (EntryRecordList) dvlData.getRecordList(dvlStationIndex);

        TimeScale s = null;
        TimeScale e = null;

        if (vd.totalRecords() > 0) {
          s = vd.getFirstTime();
          e = vd.getLastTime();
        }

        dvlReader.setTimeRange(s, e);
        dvlReader.onMainStation();
      }
    }
    else {
      dvlStationIndex = -1;
    }

    if (localTimeEnable) setStartEndUTFromLT();
    else                 setStartEndLTFromUT();
  }


  /**
   * Velocity drawing depends only on whether setStationIndex found a matching DVL station.
   */
  private boolean showVelocityEnable() {
    if (dvlStationIndex >= 0) return true;
    return false;
  }


  private void setStartEndUT(TimeScale startUT, TimeScale endUT) {
    this.startUT = startUT;
    this.endUT   = endUT;

    setStartEndLTFromUT();
  }


  /**
   * Converts using the station longitude and the configured local time type. Without a station, or
   * for a null end, the local value becomes null.
   */
  private void setStartEndLTFromUT() {
    if (station != null) {

      if (startUT != null) startLT = TimeScale.convertUT2Local(station.getLongitude(), startUT, options.getLocalTimeType());
      else                 startLT = null;

      if (endUT   != null) endLT   = TimeScale.convertUT2Local(station.getLongitude(), endUT,   options.getLocalTimeType());
      else                 endLT   = null;
    }
    else {
      startLT = null;
      endLT   = null;
    }
  }


  private void setStartEndLT(TimeScale startLT, TimeScale endLT) {
    this.startLT = startLT;
    this.endLT   = endLT;

    setStartEndUTFromLT();
  }


  /**
   * Inverse of setStartEndLTFromUT, with the same null rules.
   */
  private void setStartEndUTFromLT() {
    if (station != null) {

      if (startLT != null) startUT = TimeScale.convertLocal2UT(station.getLongitude(), startLT, options.getLocalTimeType());
      else                 startUT = null;

      if (endLT   != null) endUT   = TimeScale.convertLocal2UT(station.getLongitude(), endLT,   options.getLocalTimeType());
      else                 endUT   = null;
    }
    else {
      startUT = null;
      endUT   = null;
    }
  }



  /**
   * A single left click toggles a "width x height" readout in the top-left corner. Turning it off
   * repaints only that small rectangle by clipping the Graphics and running a full paint inside
   * the clip.
   */
  public synchronized void mouseClicked(MouseEvent e) {
    if (e.getClickCount() > 1) return;

    if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) return;

    showCanvasSize = !showCanvasSize;

    Graphics g = getGraphics();

    if (showCanvasSize) {
      drawCanvasSize(g);
    }
    else {
      String sizeStr = graphSize.width + " x " + graphSize.height;
      int     sizeWidth = 1 + smallFontMetrics.stringWidth(sizeStr) + 1;
      int     sizeHeight= 1 + smallFontMetrics.getAscent() + 1;

      g.setClip(0, 0, sizeWidth, sizeHeight);
      paintComponent(g);
    }
  }


  /**
   * Draws the size text on a background-filled box sized to the small font, then restores the
   * caller's colour and font.
   */
  private void drawCanvasSize(Graphics g) {
    String sizeStr = graphSize.width + " x " + graphSize.height;
    int     sizeWidth = 1 + smallFontMetrics.stringWidth(sizeStr) + 1;
    int     sizeHeight= 1 + smallFontMetrics.getAscent() + 1;

    Color prevColor = g.getColor();
    Font  prevFont  = g.getFont();

    g.setFont(GraphConstants.SMALL_FONT);
    g.setColor(bgColor);
    g.fillRect(0, 0, sizeWidth, sizeHeight);
    g.setColor(fgColor);
    g.drawString(sizeStr, 1, sizeHeight - 2);

    g.setColor(prevColor);
    g.setFont(prevFont);
  }


  /**
   * Ignored in print and image modes, where there is no interactive pointer.
   */
  public synchronized void mouseMoved(MouseEvent e) {
    Point mousePosition = e.getPoint();
    if (isForeingMode()) return;

    if (insideFrameGraph(mousePosition)) {

      prevMousePositionInsideGraph = true;
    }
    else {

      if (prevMousePositionInsideGraph) {
        prevMousePositionInsideGraph = false;
      }
    }
  }


  private boolean insideFrameGraph(Point p) {
    return false;
  }




  /**
   * Paints into a sub-rectangle of another Graphics. Region mode makes the layout use the region
   * size, and the translation places the output at the region's origin. The region fields are
   * reset afterwards so normal painting uses the component size again.
   */
  public synchronized void paintRegion(Graphics g, int xRegion, int yRegion, int widthRegion, int heightRegion) {
    regionMode   = true;
    this.xRegion = xRegion;
    this.yRegion = yRegion;
    this.widthRegion  = widthRegion;
    this.heightRegion = heightRegion;

    g.translate(xRegion, yRegion);
    paintComponent(g);
    g.translate(-xRegion, -yRegion);

    this.xRegion = 0;
    this.yRegion = 0;
    regionMode   = false;
  }


  /**
   * Applies anti-aliasing for presentation quality to every Graphics the component hands out.
   */
  public Graphics getGraphics() {
      Graphics  g = super.getGraphics();
      if (options.getPresentationQualityEnable()) setQualityRendering(g);
      return g;
  }


  private void setQualityRendering(Graphics g) {
      if (g != null) {
          Graphics2D  g2D = (Graphics2D) g;
          g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }
  }


  /**
   * Works on a copy of the incoming Graphics, so rendering hints, fonts and clip changes do not
   * leak to the caller. Metrics are re-read from this Graphics because print and image devices can
   * measure text differently from the screen metrics taken in the constructor.
   */
  public synchronized void paintComponent(Graphics gMaster) {

    if (gMaster == null) return;

    Graphics g;
    g = gMaster.create();
    if (options.getPresentationQualityEnable()) setQualityRendering(g);

    basicFontMetrics       = g.getFontMetrics(GraphConstants.BASIC_FONT);
    FontMetrics labelFontMetrics = g.getFontMetrics(GraphConstants.LABEL_FONT);
    titleFontMetrics       = g.getFontMetrics(GraphConstants.TITLE_FONT);
    smallFontMetrics       = g.getFontMetrics(GraphConstants.SMALL_FONT);
    courier11pFontMetrics  = g.getFontMetrics(COURIER_11P_FONT);
    courier12bFontMetrics  = g.getFontMetrics(COURIER_12B_FONT);
    courier12iFontMetrics  = g.getFontMetrics(COURIER_12I_FONT);
    courier13bFontMetrics  = g.getFontMetrics(COURIER_13B_FONT);

    // Colours, the local time name and header sizes are refreshed on every paint so that option
    // changes made since the last paint appear.
    setPrinterColors(!options.getScreenColorsEnable());

    localtimeName = options.getLocalTimeType().getName();
    headerLines[1] = localtimeName + " " + HEADER_VALUES_LINE;

    widthOfHeaderBox  = calcWidthOfHeaderBox();
    heightOfHeaderBox = calcHeightOfHeaderBox();

    colorScale = COLOR_SCALES[options.getColorCode().ordinal()];


    // The entry must be loaded before statistics and velocities, which both read the current
    // entry. With no entry data, statistics stay uncalculated and no velocity is fetched.
    setEntryData();

    stat.setEntry(entry);
    if (entryData != null) {
        stat.calculate();
        setVelocityData();
    }

    setInfoLinesUsageFlags();
    // A changed info box width moves the right box and shrinks or grows the map, so a play-mode
    // buffer can no longer be updated in place.
    int prevWidthOfInfoLinesBox = widthOfInfoLinesBox;
    widthOfInfoLinesBox = calcWidthOfInfoLinesBox();
    if (widthOfInfoLinesBox != prevWidthOfInfoLinesBox) redrawPlayPicture = true;

    heightOfInfoLinesBox = calcHeightOfInfoLinesBox();

    this.g = g;
    // Keeps the component Graphics, because this.g may be redirected to the offscreen image below.
    Graphics targetGraphics = g;

    setSizeAndPrincipalLayout();

    if (playMode) {
      // A new buffer is made only on a full redraw. A size change always sets redrawPlayPicture
      // and nulls the buffer, so a missing buffer is recreated before use.
      if (redrawPlayPicture) offscreenImage = createImage(graphSize.width, graphSize.height);
      this.g = (Graphics2D) offscreenImage.getGraphics();
      if (options.getPresentationQualityEnable()) setQualityRendering(this.g);
    }

    // Uses the offsets from the last layout. doLayoutBoxes recomputes them only when there is
    // entry data, so the "no data" message is centred in the previous plot area.
    setContentSizeAndLoc();

    if (entryData != null) prepareForPaint();

    drawIt();

    // Copies the buffer to the screen and marks it current, so the next play-mode frame repaints
    // only its changing parts.
    if (playMode) {
      targetGraphics.drawImage(offscreenImage, xRegion, yRegion, this);
      redrawPlayPicture = false;
    }
  }


  /**
   * The logo adjuster is created once, with the logotype configured at that time, and reused
   * afterwards. Box layout follows.
   */
  private void prepareForPaint() {
    if (logoAdjuster == null) logoAdjuster = new LogoAdjuster(options.getLogotype(),
                                                              BUILTIN_LOGO_ICON_W,
                                                              BUILTIN_LOGO_ICON_B,
                                                              logoSpaceWidth,
                                                              logoSpaceHeight    );

    doLayoutBoxes();

    for (int i=0; i<4; i++) {
      int bi = boxOrder[i];

      AbstractBox box = boxes[bi];

      switch(bi) {
          case 0:
              break;
          case 1:
              break;
          case 2:
              break;
          case 3:
              break;
      }
    }
  }


  /**
   * Runs in two passes. First each box sizes itself in boxOrder, upper before right, because the
   * right box height subtracts the upper box height. Then side offsets are derived and boxes
   * positioned. For example, insets of 6 and an upper height of 40 give offsetFromUpper 46. A
   * right width of 150 in an 800 px graph places the right box at x = 800 - 156 = 644.
   */
  private void doLayoutBoxes() {
    for (int i=0; i<4; i++) {
      int bi = boxOrder[i];
      if (boxes[bi] != null) boxes[bi].doLayout();
    }

    for (int i=0; i<4; i++) {
      int bi = boxOrder[i];

      AbstractBox box = boxes[bi];

      switch(bi) {

          case 0:
              if (box != null) {
                offsetFromDown = insets.bottom + box.getHeight();
                box.setWidth(graphSize.width - insets.left - insets.right);
              }
              else {
                offsetFromDown = insets.bottom;
              }
              break;

          case 1:
              if (box != null) {
                offsetFromRight = insets.right + box.getWidth();
              }
              else {
                offsetFromRight = insets.right;
              }
             break;

          case 2:
              if (box != null) {
                offsetFromUpper = insets.top + box.getHeight();
                box.setWidth(graphSize.width - insets.left - insets.right);
              }
              else {
                offsetFromUpper = insets.top;
              }
              break;

          case 3:
              if (box != null) {
                offsetFromLeft = insets.left + box.getWidth();
              }
              else {
                offsetFromLeft = insets.left;
              }
              break;
      }
    }

    // Upper and bottom boxes span the full width inside the insets, clamped at zero for very small
    // canvases.
    if (boxes[2] != null) boxes[2].setWidth(Math.max(0, graphSize.width - insets.left - insets.right));
    if (boxes[0] != null) boxes[0].setWidth(Math.max(0, graphSize.width - insets.left - insets.right));

    if (boxes[2] != null) { boxes[2].setX(insets.left);
                              boxes[2].setY(insets.top);
                          }
    if (boxes[3] != null) { boxes[3].setX(insets.left);
                              boxes[3].setY(offsetFromUpper);
                          }
    if (boxes[0] != null) { boxes[0].setX(insets.left);
                              boxes[0].setY(graphSize.height - offsetFromDown);
                          }
    if (boxes[1] != null) { boxes[1].setX(graphSize.width - offsetFromRight);
                              boxes[1].setY(offsetFromUpper);
                          }

    setContentSizeAndLoc();
  }


  /**
   * Example: an 800 x 600 graph with left 6, right 156, upper 46 and bottom 6 gives a 638 x 548
   * plot area starting at x = 6.
   */
  private void setContentSizeAndLoc() {
    contentWidth  = graphSize.width  - offsetFromLeft  - offsetFromRight;
    contentHeight = graphSize.height - offsetFromUpper - offsetFromDown;

    contentX = offsetFromLeft;
  }


  /**
   * A full redraw happens when forced or when the Graphics has a clip, as component paints usually
   * do. The incremental path is reached only with a clip-less Graphics such as the offscreen
   * image, and there only the header time fields are erased before redrawing.
   */
  private void drawIt() {

    if (redrawPlayPicture || g.getClip() != null) {

      g.setColor(bgColor);
      g.fillRect(0, 0, graphSize.width, graphSize.height);

      g.setColor(fgColor);
      if (options.getShowFrameEnable()) g.drawRect(insets.left, insets.top,
                                                   graphSize.width - insets.left - insets.right,
                                                   graphSize.height - insets.top - insets.bottom);
    }
    else {

      ((UpperBox) boxes[2]).clearTime();
    }

    // The logo is drawn only with entry data and only on a full redraw; an incremental frame keeps
    // the logo already in the buffer.
    if (entryData != null && options.getShowLogoEnable()) {
        if (redrawPlayPicture || g.getClip() != null) {
          logoAdjuster.draw(g, logoX, logoY, frame, options.getScreenColorsEnable());
        }
    }

    // Without data only the message and version appear; no boxes, grid or labels are drawn.
    if (entryData == null) {
      drawNullEntry();
      if (options.getShowAppVersionEnable()) drawVersion(g);
      return;
    }

    drawContent();

    if (options.getShowAppVersionEnable()) {
      drawVersion(g);
    }

    // Incremental frames repaint just the upper box time strings. Every other box keeps its
    // buffered pixels.
    boolean drawAllBoxes = redrawPlayPicture || g.getClip() != null;

    for (int i=0; i<4; i++) {
      int bi = boxOrder[i];
      if (boxes[bi] != null && (drawAllBoxes || bi == 2)) {
        if (drawAllBoxes) boxes[bi].paint();
        else              ((UpperBox) boxes[bi]).paintTime();
      }
    }

    if (showCanvasSize && !isForeingMode()) drawCanvasSize(g);
  }


  /**
   * Fits the largest circle into the plot area after reserving room for direction labels and the
   * bottom text line. Example: a 638 x 548 area with 34 px side labels and 15 px top and bottom
   * labels gives radiusX = (638 - 68) / 2 = 285 and radiusY = (548 - 30) / 2 = 259. Both then
   * become 259. Areas under 20 px on either side draw nothing.
   */
  private void drawContent() {
    if (contentWidth < 20 || contentHeight < 20) return;

    boolean labelHorizontal        = true;
    boolean useSymbol              = false;
    int upperLabelsHeight          = 0;
    int bottomLabelsHeight         = 0;
    int leftLabelsWidth            = 0;
    int rightLabelsWidth           = 0;

    if (options.getShowCoordTypeEnable() || options.getShowMaxZenithEnable()) {
      bottomLabelsHeight = courier11pFontMetrics.getHeight();
    }

    if (options.getShowDirectionsEnable()) {
      upperLabelsHeight       += courier12bFontMetrics.getHeight();
      bottomLabelsHeight      += courier12bFontMetrics.getHeight();
      leftLabelsWidth          = 3 + courier12bFontMetrics.stringWidth(WEST) + 3;
      rightLabelsWidth         = 3 + courier12bFontMetrics.stringWidth(EAST) + 3;
    }

    radiusX = (contentWidth - leftLabelsWidth - rightLabelsWidth)   / 2;
    radiusY = (contentHeight - upperLabelsHeight - bottomLabelsHeight) / 2;

    if (options.getShowDirectionsEnable()) {
      int maxLen = Math.max(courier12bFontMetrics.stringWidth(NORTH), courier12bFontMetrics.stringWidth(SOUTH));
          maxLen = Math.max(maxLen, courier12bFontMetrics.stringWidth(WEST));
          maxLen = Math.max(maxLen, courier12bFontMetrics.stringWidth(EAST));

      // When the longest full direction word exceeds two thirds of the smaller radius,
      // single-letter labels are used and the horizontal radius is recomputed with the narrower
      // side labels.
      if (maxLen > 2 * Math.min(radiusX, radiusY)/3) {
        leftLabelsWidth  = 3 + courier12bFontMetrics.stringWidth(S_WEST) + 3;
        rightLabelsWidth = 3 + courier12bFontMetrics.stringWidth(S_EAST) + 3;
        radiusX = (contentWidth - leftLabelsWidth - rightLabelsWidth)   / 2;
        useSymbol = true;
      }

      // A circle still narrower than it is tall gets its side labels stacked vertically, one
      // letter wide, which frees horizontal room.
      if (radiusX < radiusY) {
        leftLabelsWidth  = 3 + courier12bFontMetrics.stringWidth(S_WEST) + 3;
        rightLabelsWidth = 3 + courier12bFontMetrics.stringWidth(S_WEST) + 3;
        radiusX = (contentWidth - leftLabelsWidth - rightLabelsWidth)   / 2;
        radiusY = (contentHeight - upperLabelsHeight - bottomLabelsHeight) / 2;
        labelHorizontal = false;
      }
    }

    // Both radii are set to the smaller one, so the map is a true circle.
    if (radiusX < radiusY) radiusY = radiusX;
    else                   radiusX = radiusY;

    // The centre sits in the middle of the area left between the label strips.
    originX    = offsetFromLeft  + leftLabelsWidth  + (contentWidth - leftLabelsWidth - rightLabelsWidth) / 2;
    originY    = offsetFromUpper + upperLabelsHeight+ (contentHeight - upperLabelsHeight - bottomLabelsHeight) / 2;
    // Pixels per degree of zenith; a radius of 259 with a 45 degree maximum gives about 5.76 px
    // per degree.
    scaleX     = radiusX / getZenithMax();
    scaleY     = radiusY / getZenithMax();

    // Drawing order matters. The grid and velocity values come first. In rough mode the dotted
    // zenith circles are drawn before the sources, so marks cover them. In presentation quality
    // they are drawn after the sources and arrows.
    drawGrid();

    if (!options.getPresentationQualityEnable()) drawSparsedOval(fgColor, CIRCLE_GRID_LINE_WIDTH, CIRCLE_GRID_LINE_SPACE);

    drawMap();

    drawVelArrows();

    if (options.getPresentationQualityEnable()) drawSparsedOval(fgColor, CIRCLE_GRID_LINE_WIDTH, CIRCLE_GRID_LINE_SPACE);

    if (browsingCIT) drawTimeOfCIT();

    // Labels change only with layout, so incremental frames leave the buffered labels alone.
    if (redrawPlayPicture || g.getClip() != null) {

      drawLabels(labelHorizontal, useSymbol);
    }
  }


  /**
   * Tries each text with fonts from largest to smallest and takes the first pair that fits within
   * 75% of the plot width and 90% of its height. When none fits, nothing is drawn. The text is
   * centred on the whole graph.
   */
  private void drawNullEntry() {

    String[] texts = new String[] { "NO SKYMAP", "X" };
    Font[] fonts   = new Font[]   { GraphConstants.TITLE_FONT, GraphConstants.BASIC_FONT, GraphConstants.SMALL_FONT };
    FontMetrics[] metrics  = new FontMetrics[] { titleFontMetrics, basicFontMetrics, smallFontMetrics };

    int maxWidth   = (int)(0.75 * contentWidth);
    int maxHeight  = (int)(0.90 * contentHeight);

    String text    = "";
    int    lenStr  =  0;
    int    height  =  0;
    boolean selected = false;
    for (int i=0; i < texts.length; i++) {
      text = texts[i];
      for (int j=0; j < fonts.length; j++) {
        g.setFont(fonts[j]);
        lenStr = metrics[j].stringWidth(text);
        height = metrics[j].getHeight();

        if (lenStr < maxWidth && height < maxHeight) {
          selected = true;
          break;
        }
      }
      if (selected) break;
    }

    if (selected) {
      g.drawString(text, (graphSize.width - lenStr) / 2, (graphSize.height + height) / 2);
    }
  }


  /**
   * Right-aligned at the bottom-right corner inside the insets. The data file version is appended
   * only when an entry is loaded.
   */
  private void drawVersion(Graphics g) {
    Font prevFont  = g.getFont();
    Color prevColor = g.getColor();

    String version = cp.getAppShortName() + " v " + cp.getAppVersion();
    if (entryData != null) version += "   SD v " + header.getVersion();

    g.setFont(GraphConstants.SMALL_FONT);
    g.setColor(fgColor);

    FontMetrics fm = g.getFontMetrics();
    int length = fm.stringWidth(version);

    g.drawString(version, (graphSize.width - insets.right - 1) - length,
                          (graphSize.height - insets.bottom) - courier12iFontMetrics.getDescent()/2);

    g.setFont(prevFont);
    g.setColor(prevColor);
  }


  /**
   * On incremental frames only the square around the circle interior is cleared, because sources
   * and arrows move there while labels stay. The disc is filled grey for grey-sky printing, or
   * with the background when velocity values are shown. The outline and the two crossing axes are
   * then drawn on top.
   */
  private void drawGrid() {

    if (redrawPlayPicture || g.getClip() != null) {}
    else {
      g.setColor(bgColor);
      g.fillRect(originX - radiusX + 1, originY - radiusY + 1,
                 2*radiusX - 1, 2*radiusY - 1);
    }

    drawVelValues();


    if ((!options.getScreenColorsEnable() && options.getGreySkyEnable()) ||
          (dvlEntry != null && (options.getShowHVelValueEnable() || options.getShowHVelValueEnable())) ) {
      if (!options.getScreenColorsEnable() && options.getGreySkyEnable()) g.setColor(greySkyMap);
        else g.setColor(bgColor);
      g.fillOval(originX - radiusX, originY - radiusY, 2 * radiusX + 1, 2 * radiusY + 1);
    }


    g.setColor(fgColor);
    g.drawOval (originX - radiusX, originY - radiusY, 2 * radiusX, 2 * radiusY);

    g.drawLine(originX - radiusX, originY, originX + radiusX, originY);
    g.drawLine(originX, originY - radiusY, originX, originY + radiusY);
  }


  /**
   * Draws one dotted circle per grid step below the maximum zenith. A step of 10 with a maximum of
   * 45 gives circles at 10, 20, 30 and 40, the first with a radius of 259 * 10 / 45 = 57 px. The
   * outer circle itself is the solid outline from drawGrid.
   */
  private void drawSparsedOval(Color color, float width, float space) {
    Color prevColor = g.getColor();

    g.setColor(color);

    double step = options.getZenithGridStep();
    while (step < getZenithMax()) {
      drawSparsedOval(originX, originY,
                      (int) (radiusX * step / getZenithMax()),
                      (int) (radiusY * step / getZenithMax()), width, space
                     );
      step += options.getZenithGridStep();
    }

    g.setColor(prevColor);
  }


  /**
   * North is centred above the circle and South below it. East and West go beside it on the centre
   * line, or are stacked letter by letter around the centre when vertical. For a 4-letter word
   * with an ascent of 10, stacking starts at originY - 20 + 10 and steps down by 10.
   */
  private void drawLabels(boolean horizontal, boolean useSymbol) {

      String strNorth = (useSymbol) ? S_NORTH : NORTH;
      String strSouth = (useSymbol) ? S_SOUTH : SOUTH;
      String strEast  = (useSymbol) ? S_EAST : EAST;
      String strWest  = (useSymbol) ? S_WEST : WEST;


      g.setColor(fgColor);
      g.setFont(COURIER_12B_FONT);

      if (options.getShowDirectionsEnable()) {
        int ascent  = courier12bFontMetrics.getAscent();
        int descent = courier12bFontMetrics.getAscent();
        int width;

        width = courier12bFontMetrics.stringWidth(strNorth);
        g.drawString(strNorth, originX - width / 2, originY - radiusY - descent / 2);

        width = courier12bFontMetrics.stringWidth(strSouth);
        g.drawString(strSouth, originX - width / 2, originY + radiusY + ascent + 1);

        int strLen = -1;
        if (!horizontal) {
          strLen = strWest.length();

          int x = originX - radiusX - 3 - courier12bFontMetrics.stringWidth("W");
          int y = originY - (int)(strLen / 2.0 * ascent) + ascent;
          for (int i=0; i<strLen; i++) {
            g.drawString(strWest.substring(i, i + 1), x, y);
            y += ascent;
          }

          strLen = strEast.length();
          x = originX + radiusX + 3;
          y = originY - (int)(strLen / 2.0 * ascent) + ascent;
          for (int i=0; i<strLen; i++) {
            g.drawString(strEast.substring(i, i + 1), x, y);
            y += ascent;
          }
        }
        else {
            width = courier12bFontMetrics.stringWidth(strWest);
            g.drawString(strWest, originX - radiusX - width - 3, originY + ascent / 3);

            g.drawString(strEast, originX + radiusX + 3, originY + ascent / 3);
        }
      }

      // The bottom line shows the coordinate system on the left and the zenith maximum and step on
      // the right. verLengthOverlapping is how far the version text reaches left past the right
      // box, so the zenith text is moved clear of it.
      if (options.getShowCoordTypeEnable() || options.getShowMaxZenithEnable()) {
        String  version = "";
        if (options.getShowAppVersionEnable()) version = cp.getAppShortName() + " v " + cp.getAppVersion() + "   SD v " + header.getVersion();
        int     verLengthOverlapping = 10 + smallFontMetrics.stringWidth(version) + 1 - boxes[1].width;
        if (verLengthOverlapping < 0) verLengthOverlapping = 0;

        g.setFont(COURIER_12I_FONT);

        String  coord = "";
        int     coordLen = 0;
        String  zenString1 = "";
        String  zenString2 = "";
        int     zenStringLen = 0;
        // Width reserved after each number for the small degree circle drawn there (diameter 7/2 =
        // 3 px).
        int     gradWitdh = 9;
        int     gradDiam  = 7;

        if (options.getShowMaxZenithEnable()) {
          zenString1      = "Zenith: max " + FC.doubleToString(getZenithMax(), 1 , true).trim();
          zenString2      = " step " + FC.doubleToString(options.getZenithGridStep(), 2 , true).trim();
          zenStringLen  = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh +
                                                          courier12iFontMetrics.stringWidth(zenString2) + gradWitdh;
        }

        if (options.getShowCoordTypeEnable()) {
          if (options.getUseLocalCoordFromSkyFileEnabled()) {
            coord = header.getCoordinateSystem().longName(true) + " coordinates";
          }
          else {
            coord = options.getLocalCoordSys().longName(true) + " coordinates";
          }

          coordLen = courier12iFontMetrics.stringWidth(coord);
        }

        // First shortening: the coordinate name falls back to its short form. When no coordinate
        // name is shown, the zenith text is reduced to its maximum only.
        if (coordLen + zenStringLen > contentWidth - 18 - verLengthOverlapping) {
          if (coordLen > 0) {
            coord = header.getCoordinateSystem().shortName(true);
            coordLen = courier12iFontMetrics.stringWidth(coord);
          }
          else if (zenStringLen > 0) {
            zenString1      = "Zenith max: " + FC.doubleToString(getZenithMax(), 1 , true).trim();
            zenString2      = "";
            zenStringLen  = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh;
          }
        }
        // Second shortening: the zenith text is reduced to its maximum, and further to the "ZMax"
        // form when it stands alone.
        if (coordLen + zenStringLen > contentWidth - 18 - verLengthOverlapping) {
          if (coordLen > 0) {
            zenString1      = "Zenith max: " + FC.doubleToString(getZenithMax(), 1 , true).trim();
            zenString2      = "";
            zenStringLen  = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh;
          }
          else if (zenStringLen > 0) {
            zenString1      = "ZMax: " + FC.doubleToString(getZenithMax(), 1 , true).trim();
            zenString2      = "";
            zenStringLen  = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh;
          }
        }
        // Last shortening when both parts are present: the zenith text becomes the "ZMax" form.
        // The step part is already empty after the second pass.
        if (coordLen + zenStringLen > contentWidth - 18 - verLengthOverlapping) {
          if (coordLen > 0 && zenStringLen > 0) {
            zenString1      = "ZMax: " + FC.doubleToString(getZenithMax(), 1 , true).trim();
            zenStringLen  = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh;
          }
        }

        // Draws only when the texts now fit. Otherwise the whole bottom line is left out rather
        // than drawn overlapping.
        if (coordLen + zenStringLen <= contentWidth - 18 - verLengthOverlapping) {
          if (coordLen > 0) g.drawString(coord, insets.left + 6, graphSize.height - insets.bottom - courier12iFontMetrics.getDescent()/2);

          if (zenStringLen > 0) {
            // Right-aligns the zenith text 6 px inside the plot area's right edge, moved left by
            // the version overlap.
            int xc = (offsetFromLeft + contentWidth - verLengthOverlapping - 6) - zenStringLen;
            int yc = (graphSize.height - offsetFromDown) - courier12iFontMetrics.getDescent()/2;

            g.drawString(zenString1, xc, yc);
            xc += courier12iFontMetrics.stringWidth(zenString1) + 1;
            g.drawOval(xc, yc - courier12iFontMetrics.getAscent() + 3, gradDiam/2, gradDiam/2);

            if (zenString2.length() > 0) {
              xc += gradWitdh;
              g.drawString(zenString2, xc, yc);
              xc += courier12iFontMetrics.stringWidth(zenString2) + 1;
              g.drawOval(xc, yc - courier12iFontMetrics.getAscent() + 3, gradDiam/2, gradDiam/2);
            }
          }
        }
      }

  }


  /**
   * Resets per-entry velocity and zenith data, then reads the header from the entry. The station
   * must already be set by setStationIndex and be a Station instance, because its coordinate
   * system at the header time gives the declination for LocalCoord. The data zenith maximum comes
   * from the first subcase of CIT 0, using polarization index 1 for X-only data and 0 otherwise.
   */
  private void setEntryData() {
    dvlEntry          = null;
    zenithMaxFromData = 0.0D;

    if (entry != null) entryData = (SKYEntryData) entry.getData();
    else               entryData = null;

    if (entryData == null) return;

    header = entryData.getHeader();

    localCoord = new LocalCoord(((Station) station).getSys(header.getTime()).getXAxisDeclination());
    localCoord.setTime(header.getTime());
    localCoord.setCoord(station.getLatitude(), station.getLongitude(), 300d);

    SKYSubcase subcase;

    if (entryData.isOnlyXMode()) {
      subcase = entryData.getSubcase(0, 0, 1);
    }
    else {
      subcase = entryData.getSubcase(0, 0, 0);
    }

    zenithMaxFromData = subcase.getZenithMax_deg();
  }


  /**
   * The data value wins only when the option allows it and the entry gave a positive value.
   * Otherwise the configured maximum is used.
   */
  private double getZenithMax() {
    if (options.getUseZenithMaxFromDataEnabled() && zenithMaxFromData > 0.0) return zenithMaxFromData;
    return options.getZenithMax();
  }


  /**
   * Runs only when a DVL station matched. The E-region display is turned off when the total
   * statistic at index 4 (in km) exceeds the configured maximum height.
   */
  private void setVelocityData() {
    if (showVelocityEnable()) {
      if (stat.getTotQty(4).get(U_km.get()) > dvlOptions.getMaxERegionHeight()) dvlReader.setShowERegion(false);
      else                                                                       dvlReader.setShowERegion(true);

      // Horizontal and vertical velocities may need different smoothing, so the reader's window is
      // changed before each fetch and restored to smoothWinLen at the end. Example: with a window
      // of 30, smoothed horizontal and unsmoothed vertical, the horizontal entry is fetched at 30
      // and the vertical at 0. The vertical values are then copied into the horizontal entry, and
      // the window goes back to 30.
      double winLen = smoothWinLen;
      double newWinLen = 0D;

      boolean computedForH = false;
      DVLEntry tmpDVLEntry = null;

      noDVLEntryData = true;

      if (options.getShowHVelArrowEnable() || options.getShowHVelValueEnable()) {

        newWinLen = (options.getSmoothedHVelEnable()) ? smoothWinLen : 0D;
        if (newWinLen != winLen) {
          winLen = newWinLen;
          dvlOptions.getSmoothing().setWinLength(winLen);
        }

        dvlEntry = dvlReader.getDVLEntry(entry.getTimeInMinutes());
        computedForH = true;
      }

      if (options.getShowZVelArrowEnable() || options.getShowZVelValueEnable()) {

        newWinLen = (options.getSmoothedZVelEnable()) ? smoothWinLen : 0D;
        // A second fetch is needed when the vertical window differs from the one just used and a
        // horizontal entry exists, or when no horizontal fetch took place. When the windows match,
        // the horizontal fetch already holds the vertical values.
        if ((newWinLen != winLen && (computedForH && dvlEntry != null)) || !computedForH) {

          if (newWinLen != winLen) {
            winLen = newWinLen;
            dvlOptions.getSmoothing().setWinLength(winLen);
          }

          tmpDVLEntry = dvlReader.getDVLEntry(entry.getTimeInMinutes());
          if (computedForH) {
            dvlEntry.putVZ(tmpDVLEntry.getVZ());
            dvlEntry.putVZ_err(tmpDVLEntry.getVZ_err());
          }
          else           dvlEntry = tmpDVLEntry;

        }

      }

      // noDVLEntryData stays true when no entry was fetched, which hides arrows and shows "?"
      // values.
      if (dvlEntry != null) noDVLEntryData = dvlEntry.noData();
      if (winLen != smoothWinLen) dvlOptions.getSmoothing().setWinLength(smoothWinLen);
    }
  }


  /**
   * Stores the Doppler settings used by colour mapping and the legend. dopplerRange is half the
   * Doppler span; for example, a resolution of 0.05 with 16 Dopplers gives 0.05 * 16 / 2 = 0.4.
   * Azimuths are rotated by minus the coordinate rotation when the configured local system
   * replaces the file's system.
   */
  private void drawMap() {
    int numberOfCITs = entryData.getQtyOfCITs();
    int subcases     = entryData.getQtyOfSubcasesInCIT();

    numberOfDopplers      = header.getNumberOfDopplers();
    calculatedLengthOfCIT = header.getCalculatedLengthOfCIT();
    dopplerResolution     = header.getDopplerResolution();
    dopplerRange          = dopplerResolution * numberOfDopplers/2D;

    int numberOfPolarizations = header.getNumberOfPolarizations();

    double angle_deg = 0D;
    if (!options.getUseLocalCoordFromSkyFileEnabled()) {
        angle_deg = -localCoord.getRotationAngle(header.getCoordinateSystem(), options.getLocalCoordSys());
    }

    fillInfoValues();

    drawSources(angle_deg);
  }


  /**
   * The horizontal value is left-aligned at the bottom left. The vertical value is right-aligned
   * at the plot area's right edge minus 12: a measuring call returns its width, then a second call
   * draws it at the resulting x.
   */
  private void drawVelValues() {
      if (dvlEntry == null) return;

    int lineHeight = courier12iFontMetrics.getAscent() + smallFontMetrics.getAscent()/2;
    int lineY      = (graphSize.height - insets.bottom) - courier12iFontMetrics.getAscent() - 6 - smallFontMetrics.getAscent()/2;
    int subLineY   = lineY + smallFontMetrics.getAscent()/2;
    int xLeft      = insets.left + 6;
    int x, y, subY;


    if (options.getShowHVelValueEnable()) {
      x = xLeft;
      y = lineY;
      subY = subLineY;

      double vel = (!noDVLEntryData) ? dvlEntry.getVH() : Double.NaN;
      double err = (!noDVLEntryData) ? dvlEntry.getVH_err() : Double.NaN;

      drawVelValue(vel, err, x, y, subY, lineHeight, "V", "h", false, false);
    }

    if (options.getShowZVelValueEnable()) {
      x = xLeft;
      y = lineY;
      subY = subLineY;


      double vel = (!noDVLEntryData) ? dvlEntry.getVZ() : Double.NaN;
      double err = (!noDVLEntryData) ? dvlEntry.getVZ_err() : Double.NaN;

      x = (contentX+contentWidth - 12) - drawVelValue(vel, err, contentX+contentWidth - 12, lineY, subLineY, lineHeight, "V", "z", true, true);
      drawVelValue(vel, err, x, y, subY, lineHeight, "V", "z", true, false);
    }
  }


  /**
   * Draws "V<sub> = value ± error m/s" piece by piece, each piece in its own font, and returns the
   * total width. Values are rounded to integers, for example 123.6 becomes 124, and NaN becomes "
   * ?". maxWidth is measured from a widest template and used to erase old text on incremental
   * frames. Left-aligned text is erased before drawing. Right-aligned text is erased during the
   * measuring call, ending at the given x.
   */
  private int drawVelValue(double vel, double err, int x, int y, int subY, int height, String vName, String subName, boolean rightJustified, boolean onlyCalcWidth) {
    String mPerS      = " m/s";
    String nameValueSep = " = ";

    String NINES        = "9999999999";
    String noValue      = " ?";
    int nVelDigits      = 4;
    int nErrDigits      = 3;

    String s       = null;
    int    width   = 0;
    int    w       = 0;

    int maxWidth   =       courier12iFontMetrics.stringWidth(vName) +
                           smallFontMetrics.stringWidth(subName) +
                           courier12iFontMetrics.stringWidth(nameValueSep + NINES.substring(0, nVelDigits) + " " + '\u00b1' + " " + NINES.substring(0, nErrDigits) + mPerS);

    g.setFont(COURIER_12I_FONT);
    g.setColor(fgColor);

    if (!rightJustified && !onlyCalcWidth && !redrawPlayPicture && g.getClip() == null) {
      g.setColor(bgColor);
      g.fillRect(x, y - courier12iFontMetrics.getAscent(), maxWidth, height);
      g.setColor(fgColor);
    }

    w = courier12iFontMetrics.stringWidth(vName);
            if (!onlyCalcWidth) g.drawString(vName, x, y); x += w;
            width += w;

    g.setFont(GraphConstants.SMALL_FONT);

    w = smallFontMetrics.stringWidth(subName);
            if (!onlyCalcWidth) g.drawString(subName, x, subY); x += w;
            width += w;

    g.setFont(COURIER_12I_FONT);

    String strVel;
    if (Double.isNaN(vel)) strVel = noValue;
    else                   strVel = FC.IntegerToString((int)Math.round(vel), nVelDigits).trim();
    s = nameValueSep + strVel;
            w = courier12iFontMetrics.stringWidth(s);
            if (!onlyCalcWidth) g.drawString(s, x, y); x += w;
            width += w;

    String strErr;
    if (Double.isNaN(err)) strErr = noValue;
    else                   strErr = FC.IntegerToString((int)Math.round(err), nErrDigits).trim();

    s = " \u00b1 ";
    w = courier12iFontMetrics.stringWidth(s);
            if (!onlyCalcWidth) g.drawString(s, x, y); x += w;
            width += w;

    s = strErr;
    w = courier12iFontMetrics.stringWidth(s);
            if (!onlyCalcWidth) g.drawString(s, x, y); x += w;
            width += w;

    g.setFont(COURIER_11P_FONT);

    w = courier11pFontMetrics.stringWidth(mPerS);
            if (!onlyCalcWidth) g.drawString(mPerS, x, y); x += w;
            width += w;

    if (rightJustified && onlyCalcWidth && !redrawPlayPicture && g.getClip() == null) {
      g.setColor(bgColor);
      g.fillRect(x - maxWidth, y - courier12iFontMetrics.getAscent(), maxWidth, height);
      g.setColor(fgColor);
    }

    return width;
  }


  /**
   * Prints the UT time of the selected CIT's subcase near the top right, halfway between the
   * centre and the plot area's right edge. If that start point falls inside the circle (ellipse
   * test below 1) or the text would overrun the edge, it is pushed to 6 px from the right edge.
   */
  private void drawTimeOfCIT() {
    SKYSubcase subcase = entryData.getSubcase(cit, 0, polarization);

    if (subcase == null) return;

    TimeScale time = subcase.getTime();

    String timeStr = time.toTimeUT();

    g.setFont(COURIER_11P_FONT);
    g.setColor(fgColor);

    int length = courier11pFontMetrics.stringWidth(timeStr);

    int x = (originX + contentX + contentWidth - length + 0) / 2;
    int y =  originY - radiusY + courier11pFontMetrics.getAscent();
    double dist = ((double)((x - originX)*(x - originX))) / (radiusX*radiusX) + ((double) ((y - originY)*(y - originY))) / (radiusY*radiusY);

    if ((dist < 1.0) || (x + length > contentX + contentWidth - 6)) x = contentX + contentWidth - 6 - length;

    g.drawString(timeStr, x, y);
  }



  /**
   * The arrow thickness is the mean radius over 20, at least 3; a radius of 259 gives about 12.95.
   */
  private void drawVelArrows() {

    double thickness = Math.max((radiusX + radiusY)/2D / 20D, 3D);

    if (dvlEntry == null || noDVLEntryData) return;

    double angle_deg;
    double xMult, yMult;
    int    vHdx, vHdy;
    double tmpX, tmpY;
    boolean vHisTooBig = false;
    boolean vZisTooBig = false;

    int vZdx, vZdy;

    xMult = yMult    = 1D;
    tmpX = tmpY      = 1D;

    if (options.getShowHVelArrowEnable()) {

      if (options.getUseLocalCoordFromSkyFileEnabled()) {
        angle_deg = localCoord.getRotationAngle(dvlEntry.getCoord(), header.getCoordinateSystem());
      }
      else {
        angle_deg = localCoord.getRotationAngle(dvlEntry.getCoord(), options.getLocalCoordSys());
      }

      // The horizontal arrow reaches the rim when the velocity equals the zenith maximum times the
      // arrow scale option. For example, radius 259, maximum 45 and scale 10 give 0.576 px per
      // unit, so 200 units give about 115 px. Screen y grows downward, hence the negated cosine.
      xMult = radiusX / getZenithMax() / options.getScaleHVelArrow();
      yMult = radiusY / getZenithMax() / options.getScaleHVelArrow();

      vHdx =  (int) Math.round(dvlEntry.getVH() * xMult * Math.sin(Math.toRadians(dvlEntry.getAZ() + angle_deg)));
      vHdy = -(int) Math.round(dvlEntry.getVH() * yMult * Math.cos(Math.toRadians(dvlEntry.getAZ() + angle_deg)));

      tmpX = Math.abs((double) vHdx/radiusX);
      tmpY = Math.abs((double) vHdy/radiusY);

      // Oversized arrows are scaled down by their larger relative component, which keeps their
      // direction, and are flagged so they are drawn without a head.
      if (tmpX >= tmpY) {
        if (tmpX > 1D) {
          vHdx = (int) (vHdx/tmpX);
          vHdy = (int) (vHdy/tmpX);

          vHisTooBig = true;
        }
      }
      else {
        if (tmpY > 1D) {
          vHdx = (int) (vHdx/tmpY);
          vHdy = (int) (vHdy/tmpY);

          vHisTooBig = true;
        }
      }

      if (vHdx >=  radiusX) vHdx =  radiusX - 1;
      if (vHdx <= -radiusX) vHdx = -radiusX + 1;
      if (vHdy >=  radiusY) vHdy =  radiusY - 1;
      if (vHdy <= -radiusX) vHdy = -radiusY + 1;

      // Colour strength is the error threshold divided by the measured error. Errors at or below
      // the threshold give the full strong colour, and larger errors fade toward the weak colour.
      if (!options.getScreenColorsEnable() && options.getGreySkyEnable()) g.setColor(buildColorPropotionally(Color.white, greySkyMap, dvlOptions.getVelTErr().getVHTErr()/dvlEntry.getVH_err()));
      else g.setColor(buildColorPropotionally(fgColor, bgColor, dvlOptions.getVelTErr().getVHTErr()/dvlEntry.getVH_err()));
            drawHArrows(g, originX + vHdx, originY + vHdy, thickness, vHisTooBig);
    }

    // The vertical arrow starts at the centre and points up for positive velocity, using its own
    // scale and the same clamp to the radius.
    if (options.getShowZVelArrowEnable()) {

      yMult = radiusY / getZenithMax() / options.getScaleZVelArrow();

      vZdy = -(int) Math.round(dvlEntry.getVZ() * yMult);
      vZdx = 2;

      tmpY = Math.abs((double) vZdy/radiusY);

      if (tmpY > 1D) {
        vZdy = (int) (vZdy/tmpY);

        vZisTooBig = true;
      }

      // Moves the vertical arrow 2 px sideways when the horizontal arrow points almost straight up
      // or down (within 15 degrees) in the same sense, so the two do not overlap.
      if (dvlEntry.getVZ() > 0D) {
        if (dvlEntry.getAZ() >= 0D && dvlEntry.getAZ() <= 15D) vZdx = -2;
        else if (dvlEntry.getAZ() >= 345D)                     vZdx =  2;
      }
      else if (dvlEntry.getVZ() < 0D) {
        if (dvlEntry.getAZ() >= 165D && dvlEntry.getAZ() <= 180D)      vZdx = -2;
        else if (dvlEntry.getAZ() > 180D && dvlEntry.getAZ() <= 195D)  vZdx =  2;
      }

      g.setColor(altfgColor);
      drawBoldArrow(g, originX + vZdx, originY, originX + vZdx, originY + vZdy, thickness, false, vZisTooBig);
    }

    g.setColor(fgColor);
  }


  /**
   * The weak end is itself 30% strong and 70% weak, so faded arrows stay visible. Rank is capped
   * at 1 and the result blends linearly between the two ends. Example: strong 0 and weak 1 give a
   * weak end of 0.7, and rank 0.5 gives 0.35. Components are clamped to [0, 1] for negative ranks.
   */
  private Color buildColorPropotionally(Color strong, Color weak, double rank) {
    float strongWeight = 0.3F;
    float weakWeight   = 1.0F - strongWeight;

    if (rank > 1D) rank = 1D;
    float fRank = (float) rank;

    float[] strongRGB = strong.getRGBComponents(null);
    float[] weakRGB   = weak.getRGBComponents(null);

    float weakRed   = strongWeight * strongRGB[0] + weakWeight * weakRGB[0];
    float weakGreen = strongWeight * strongRGB[1] + weakWeight * weakRGB[1];
    float weakBlue  = strongWeight * strongRGB[2] + weakWeight * weakRGB[2];

    float r = fRank * strongRGB[0] + (1F - fRank) * weakRed;
    float g = fRank * strongRGB[1] + (1F - fRank) * weakGreen;
    float b = fRank * strongRGB[2] + (1F - fRank) * weakBlue;

    if (r < 0F) r = 0F;
    else if (r > 1F) r = 1F;
    if (g < 0F) g = 0F;
    else if (g > 1F) g = 1F;
    if (b < 0F) b = 0F;
    else if (b > 1F) b = 1F;

    return new Color(r, g, b);
  }


  /**
   * Draws three parallel arrows: one from the centre to the tip, and two shifted sideways on
   * either side by 0.66 of the mean radius. A radius of 259 gives an offset of 170 px. All three
   * share the same headless flag.
   */
  private void drawHArrows(Graphics g, int x2, int y2, double thickness, boolean goFurther) {
    double len = 0.66 * ((radiusX + radiusY)/2);

    R2 p = new R2((double) (x2 - originX), (double) (y2 - originY));

    double angle = p.phaseAngle();
    double anglePlus90 = angle + Math.PI/2;
    double angleMinus90 = angle - Math.PI/2;

    double b1x1 = (double) originX + len * Math.cos(angleMinus90);
    double b1y1 = (double) originY + len * Math.sin(angleMinus90);
    double b1x2 = (double) x2 + len * Math.cos(angleMinus90);
    double b1y2 = (double) y2 + len * Math.sin(angleMinus90);

    double b2x1 = (double) originX + len * Math.cos(anglePlus90);
    double b2y1 = (double) originY + len * Math.sin(anglePlus90);
    double b2x2 = (double) x2 + len * Math.cos(anglePlus90);
    double b2y2 = (double) y2 + len * Math.sin(anglePlus90);

    Point b1p1 = getWholeNearest(b1x1, b1y1);
    Point b1p2 = getWholeNearest(b1x2, b1y2);
    Point b2p1 = getWholeNearest(b2x1, b2y1);
    Point b2p2 = getWholeNearest(b2x2, b2y2);

    drawBoldArrow(g, originX, originY, x2, y2, thickness, true, goFurther);
    drawBoldArrow(g, b1p1.x, b1p1.y, b1p2.x, b1p2.y, thickness, true, goFurther);
    drawBoldArrow(g, b2p1.x, b2p1.y, b2p2.x, b2p2.y, thickness, true, goFurther);
  }


  /**
   * Draws an outlined arrow. Its two shaft edges sit thickness/2 either side of the line, and the
   * head is twice the thickness long. When the arrow is shorter than its head, only two lines from
   * the base corners to the tip are drawn. closedStart closes the base. goFurther stops after the
   * shaft, leaving an open end for clamped arrows.
   */
  private void drawBoldArrow(Graphics g, int x1, int y1, int x2, int y2, double thickness, boolean closedStart, boolean goFurther) {
    double b1x1, b1y1, b2x1, b2y1;
    double b1x2, b1y2;
    double b2x2, b2y2;

    R2 p = new R2(x2 - x1, y2 - y1);
    double len = p.length();
    double pikeLen = 2.0*thickness;

    double angle = p.phaseAngle();
    double anglePlus90 = angle + Math.PI/2;
    double angleMinus90 = angle - Math.PI/2;

    b1x1 = (double) x1 + (thickness / 2) * Math.cos(angleMinus90);
    b1y1 = (double) y1 + (thickness / 2) * Math.sin(angleMinus90);

    b2x1 = (double) x1 + (thickness / 2) * Math.cos(anglePlus90);
    b2y1 = (double) y1 + (thickness / 2) * Math.sin(anglePlus90);

    Point b1p1 = getWholeNearest(b1x1, b1y1);
    Point b2p1 = getWholeNearest(b2x1, b2y1);

    if (pikeLen >= len) {
      g.drawLine(b1p1.x, b1p1.y, x2, y2);
      g.drawLine(b2p1.x, b2p1.y, x2, y2);
    }
    else {

      b1x2 = b1x1 + (len - pikeLen) * Math.cos(angle);
      b1y2 = b1y1 + (len - pikeLen) * Math.sin(angle);

      b2x2 = b2x1 + (len - pikeLen) * Math.cos(angle);
      b2y2 = b2y1 + (len - pikeLen) * Math.sin(angle);

      Point b1p2 = getWholeNearest(b1x2, b1y2);
      Point b2p2 = getWholeNearest(b2x2, b2y2);

      g.drawLine(b1p1.x, b1p1.y, b1p2.x, b1p2.y);
      g.drawLine(b2p1.x, b2p1.y, b2p2.x, b2p2.y);

      if (closedStart) g.drawLine(b1p1.x, b1p1.y, b2p1.x, b2p1.y);

      if (goFurther) return;

      // arrow head: widen the shaft end and close it at the tip
      b1x1 = b1p2.x + (thickness / 2) * Math.cos(angleMinus90);
      b1y1 = b1p2.y + (thickness / 2) * Math.sin(angleMinus90);

      b2x1 = b2p2.x + (thickness / 2) * Math.cos(anglePlus90);
      b2y1 = b2p2.y + (thickness / 2) * Math.sin(anglePlus90);

      b1p1 = getWholeNearest(b1x1, b1y1);
      b2p1 = getWholeNearest(b2x1, b2y1);

      g.drawLine(b1p1.x, b1p1.y, b1p2.x, b1p2.y);
      g.drawLine(b2p1.x, b2p1.y, b2p2.x, b2p2.y);
      g.drawLine(b1p1.x, b1p1.y, x2, y2);
      g.drawLine(b2p1.x, b2p1.y, x2, y2);
    }
  }


  /**
   * Rounds to the nearest pixel, so the sides of thin arrows do not all drift the same way through
   * truncation.
   */
  private Point getWholeNearest(double x, double y) {

      return new Point((int) Math.round(x), (int) Math.round(y));
  }


  /**
   * Supplies the values for the literal "F" rows; the CIT number is shown one-based.
   */
  private void fillInfoValues() {
    infoValues[INFO_FREQ_STEP       ] = header.getFineFreqStep();
    infoValues[INFO_DOPPLER_RES     ] = header.getDopplerResolution();
    infoValues[INFO_CIT             ] = calculatedLengthOfCIT;
    infoValues[INFO_NO_OF_CITS      ] = entryData.getQtyOfCITs();
    infoValues[INFO_CIT_NO          ] = cit + 1;
    infoValues[INFO_POLARIZATION    ] = polarization;
  }


  /**
   * The enumeration yields only sources that pass the filter. Each location names a CIT, subcase,
   * polarization and source index.
   */
  private void drawSources(double angle_deg) {

    SKYSourcesEnumeration  enumer = new SKYSourcesEnumeration(entryData, filter);


    while (enumer.hasMoreElements()) {
      SKYSourceLocation  loc = enumer.nextElement();
      SKYSubcase subcase = entryData.getSubcase(loc.citIndex, loc.subcaseIndex, loc.polarization);

      drawOneSource(subcase.getSources()[loc.sourceIndex], angle_deg);
    }
  }


  /**
   * Converts polar to screen coordinates: zenith times the scale is the distance from the centre,
   * and azimuth is measured from straight up. Because x is subtracted, azimuth 90 lands left of
   * centre; zenith 20 at 5.76 px per degree gives originX - 115. With the Doppler colour scale,
   * sources with a non-negative Doppler number are drawn as plus signs and negative ones as
   * circles, matching the legend markers.
   */
  private void drawOneSource(SKYSource s, double angle_deg) {

      double phi_rad = Math.toRadians(s.getAzimuth_deg() + angle_deg);
      double theta_deg   = s.getZenith_deg();

      int     ys = originY - (int) (scaleY    * theta_deg * Math.cos(phi_rad));
      int     xs = originX - (int) (scaleX    * theta_deg * Math.sin(phi_rad));

      g.setColor(getSourceColor(s));

      if (options.getColorCode() != COLOR_DOPPLER || !options.getUseColorScaleEnable() || s.getDopNumber() < 0) drawCircle(xs, ys, options.getCircleDiameter());
      else                                                                                                            drawPlus(xs, ys, options.getCircleDiameter());
  }


  /**
   * Maps amplitude to a scale fraction; 30 dB against a range of 60 gives 0.5.
   */
  private Color getAmplitudeColor(double amplitude) {
    return colorScale.getColor(amplitude/getAmpScaleRange());
  }

  /**
   * A fixed range from the options, or the largest amplitude in the current statistics.
   */
  private double getAmpScaleRange() {
    if (options.getFixAmpScaleRangeEnable()) return options.getAmpScaleRange();
    else                                     return getInfoValue(INFO_MAX_AMP);
  }


  private Color getRMSErrColor(double rmsErr) {
    return colorScale.getColor(rmsErr / getRMSErrScaleRange());
  }

  private double getRMSErrScaleRange() {
    return getInfoValue(INFO_MAX_RMS_ERR);
  }


  /**
   * Without a colour scale, positive Doppler numbers are blue and zero or negative ones red. With
   * a free scale, the fraction is n / numberOfDopplers + 0.5, so -4 of 16 gives 0.25. With a fixed
   * range R, it is (n * resolution + R) / (2R), so n = 3, resolution 0.05 and R = 0.5 give 0.65.
   */
  private Color getDopplerColor(int dopplerNumber) {
      Color   color = null;


      if (!options.getUseColorScaleEnable()) {
          if (dopplerNumber > 0) color = Color.blue;
          else                   color = Color.red;
      }
      else {
          if (!options.getFixDopplerScaleRangeEnable()) {
            color = colorScale.getColor((double) dopplerNumber / numberOfDopplers + 0.5);
          }
          else {
              color = colorScale.getColor((dopplerNumber * dopplerResolution + options.getDopplerScaleRange()) / (2.0*options.getDopplerScaleRange()));
          }
      }

      return color;
  }


  /**
   * Dispatches on the colour code and throws for a code with no mapping.
   */
  private Color getSourceColor(SKYSource source) {
    Color color = null;

    SKYImageOptions.ColorCode colorCode = options.getColorCode();

    if (colorCode == COLOR_DOPPLER) {
      color = getDopplerColor(source.getDopNumber());
    }
    else if (colorCode == COLOR_AMPLITUDE) {
      color = getAmplitudeColor(source.getAmp_dB());
    }
    else if (colorCode == COLOR_RMS_ERROR) {
      color = getRMSErrColor(source.getFitErr_deg());
    }
    else {
      throw new RuntimeException("Unknown Color Code: " + options.getColorCode());
    }

    return color;
  }


  public void drawPlus(int x, int y, int d) {
    int half = d / 2;
    g.drawLine(x - half, y, x + half, y);
    g.drawLine(x, y - half, x, y + half);
  }

  /**
   * Diameters up to 2 are filled as a d x d block of vertical lines, because drawOval is too
   * coarse at that size. Larger ones use an oval with a d - 1 bounding box.
   */
  private void drawCircle(int x, int y, int d) {
    int r = d / 2;

    if (d <= 2) {
      for (int i = 0; i < d; i++)  g.drawLine(x + i, y,   x + i, y + d - 1);
    }
    else {
      g.drawOval(x - r, y - r, d - 1, d - 1);
    }
  }


  /**
   * Chooses a dashed Graphics2D stroke in presentation quality and single-pixel dots otherwise.
   * Non-positive radii draw nothing.
   */
  protected void drawSparsedOval(int xO, int yO, int radX, int radY, float width, float step) {
    if (radX <= 0 || radY == 0) return;

    if (options.getPresentationQualityEnable()) {
        drawFineSparsedOval(xO, yO, radX, radY, width, step);
    }
    else {
        drawRoughSparsedOval(xO, yO, radX, radY, width, step);
    }
  }


  /**
   * Puts a dot every step degrees around the ellipse, so a step of 4 gives 90 dots. A zero step is
   * treated as 1.
   */
  private void drawRoughSparsedOval(int xO, int yO, int radX, int radY, float width, float step) {
    if (radX <= 0 || radY == 0) return;

    if (step == 0f) step = 1F;

    int             phi;
    int             x, y;
    float   totAngle = step;

    phi = 0;
    while(phi < 360) {

        x = xO + (int)(radX * Math.cos(Math.toRadians(phi)));
        y = yO + (int)(radY * Math.sin(Math.toRadians(phi)));

        g.drawLine(x, y, x, y);
        phi         = (int) totAngle;
        totAngle   += step;
    }

  }


  /**
   * A dash pattern of zero length with round caps turns the outline into dots spaced by step. The
   * previous stroke is restored afterwards.
   */
  private void drawFineSparsedOval(int xO, int yO, int radX, int radY, float width, float step) {
      if (step == 0f) step = width;

      Graphics2D  g1 = (Graphics2D) g;
      Stroke s = g1.getStroke();
      g1.setStroke(new BasicStroke(width,  BasicStroke.CAP_ROUND,  BasicStroke.JOIN_ROUND,  1f,  new float[] {0f, step},  0f ));
      g1.drawOval(xO - radX, yO - radY, 2*radX, 2*radY);
      g1.setStroke(s);
  }


  /**
   * Produces "YYYY MONDD DDD HHMMSS" to match the header columns: year, short month name with a
   * two-digit day, three-digit day of year, and zero-padded time. Calendar months are zero-based,
   * hence the +1.
   */
  private String getTimeStr(TimeScale time) {
    return time.get(Calendar.YEAR) +
           " " +
           TimeScale.shortNameOfMonth(time.get(Calendar.MONTH)+1) +
           Formatter.padLeft(""+time.get(Calendar.DATE)        , 2 , '0') + " " +
           Formatter.padLeft(""+time.get(Calendar.DAY_OF_YEAR) , 3 , '0') + " "  +
           Formatter.padLeft(""+time.get(Calendar.HOUR_OF_DAY) , 2 , '0') +
           Formatter.padLeft(""+time.get(Calendar.MINUTE)      , 2 , '0') +
           Formatter.padLeft(""+time.get(Calendar.SECOND)      , 2 , '0');
  }



  /**
   * Holds box geometry that the layout code writes and reads. The constructor calls the init hook.
   */
  private abstract class AbstractBox implements Box {

      protected SKYImage  image  = null;

      protected int       width  = 0;
      protected int       height = 0;

      protected int       x      = 0;
      protected int       y      = 0;

      AbstractBox(SKYImage image) {
          this.image = image;
          init();
      }


      public void init() {}
      public abstract void doLayout();
      public abstract void paint();

      public int getWidth()       {return width;}
      public int getHeight()      {return height;}

      public void setX(int x)         {this.x = x;}
      public void setY(int y)         {this.y = y;}

      public void setWidth(int width)   {this.width  = width;}
      public void setHeight(int height) {this.height = height;}

  }



  /**
   * Contract for the side boxes: size themselves in doLayout, accept a position, and draw
   * themselves in paint.
   */
  private interface Box {

      public void init();
      public void doLayout();
      public void paint();

      public int getWidth();
      public int getHeight();

      public void setX(int x);
      public void setY(int y);

      public void setWidth(int width);
      public void setHeight(int height);
  }



  /**
   * Header box at the top right. It shows column headings, the station name with UT time and
   * sounding parameters, and a local time line. calcLayout is rerun before every paint, clearTime
   * and paintTime, because the strings depend on the current entry header.
   */
  private class UpperBox extends AbstractBox {

      private Font  font = null;

      private int  fontHeight = 0;
      private int  fontAscent = 0;
      private int  strWidth   = 0;

      private int  xLabelStr  = 0;
      private int  yLabelStr  = 0;

      private int  xInfoStr   = 0;
      private int  yInfoStr   = 0;

      private int  xTimeStr      = 0;
      private int  yTimeStr      = 0;
      private int  lengthTimeStr = 0;
      private String timeStr     = null;

      private int  xInfoLocalTimeStr = 0;
      private int  yInfoLocalTimeStr = 0;

      private int  xLocalTimeStr      = 0;
      private int  yLocalTimeStr      = 0;
      private int  lengthLocalTimeStr = 0;
      private String localTimeStr     = null;

      private String stationName = null;

      UpperBox(SKYImage image) {
          super(image);
      }


      public void doLayout() {
          calcLayout();
      }


      /**
       * Zero height means the header did not fit or is switched off; no station means there is no
       * name to show.
       */
      public void paint() {
          if (height == 0) return;
          if (station == null) return;

          g.setFont(font);
          g.setColor(fgColor);

          calcLayout();

          if (options.getShowTitleEnable()) {

              // The label is padded to the same width as the station name (at least 14 characters
              // or the local time name length), so both lines keep their columns aligned.
              g.drawString(FC.padRight("STATION NAME", Math.max(14, localtimeName.length())) + " " +
                           HEADER_ANNOT_LINE, xLabelStr, yLabelStr);

              g.drawString(stationName + " " + timeStr, xInfoStr, yInfoStr);
          }


          if (options.getShowLocalTimeEnable()) {

              String prefix = null;

              if (options.getShowTitleEnable()) prefix = FC.padRight(localtimeName, stationName.length());
              else                              prefix = localtimeName;

              g.drawString(prefix + " " + localTimeStr, xInfoLocalTimeStr, yInfoLocalTimeStr);
             }
      }


      /**
       * Erases only the time fields on incremental frames so paintTime can draw the new times over
       * them. The local time rectangle is inset by 1 px.
       */
      public void clearTime() {
          if (height == 0) return;
          if (station == null) return;

          calcLayout();

          Color  prevColor = g.getColor();
          g.setColor(bgColor);
          if (options.getShowTitleEnable())     g.fillRect(xTimeStr, yTimeStr - fontAscent, lengthTimeStr, fontHeight);
          if (options.getShowLocalTimeEnable()) g.fillRect(xLocalTimeStr + 1, yLocalTimeStr - fontAscent + 1, lengthLocalTimeStr - 1, fontHeight - 1);
          g.setColor(prevColor);
      }

      public void paintTime() {
          if (height == 0) return;
          if (station == null) return;

          g.setFont(font);
          g.setColor(fgColor);

          calcLayout();

          if (options.getShowTitleEnable()) g.drawString(timeStr, xTimeStr, yTimeStr);
          if (options.getShowLocalTimeEnable()) g.drawString(localTimeStr, xLocalTimeStr, yLocalTimeStr);
      }


      /**
       * Starts from the precomputed header size and reserves room for the logo on the left. It
       * tries 13pt bold, then 11pt plain. If the longest line still does not fit, height is set to
       * 0 and the header is skipped. Text is right-aligned 3 px inside the right inset.
       */
      private void calcLayout() {
          width  = widthOfHeaderBox;
          height = heightOfHeaderBox;

          if (height == 0) return;

          int leftReserved = 0;

          if (image.options.getShowLogoEnable()) leftReserved = Math.max(image.insets.left, logoX + logoSpaceWidth);
          else                                   leftReserved = image.insets.left;

          font = COURIER_13B_FONT;
          FontMetrics fm = courier13bFontMetrics;
          strWidth = fm.stringWidth(longestTitleLine);

          if (strWidth > (graphSize.width - leftReserved - image.insets.right - 10)) {
            font = COURIER_11P_FONT;
            fm = courier11pFontMetrics;
            strWidth = fm.stringWidth(longestTitleLine);

            if (strWidth > (graphSize.width - leftReserved - image.insets.right - 10)) {
              height = 0;
              return;
            }
          }

          fontHeight = fm.getHeight();
          fontAscent = fm.getAscent();

          xLabelStr = (graphSize.width - image.insets.right - 3) - strWidth;
          yLabelStr = image.insets.top + fontAscent;

          xInfoStr = xLabelStr;
          yInfoStr = yLabelStr + fontHeight;

          if (options.getShowTitleEnable()) {
            xInfoLocalTimeStr = xInfoStr;
            yInfoLocalTimeStr = yInfoStr + fontHeight;
          }
          else {
            xInfoLocalTimeStr = xLabelStr;
            yInfoLocalTimeStr = image.insets.top     + fontAscent;
          }

          stationName = FC.padRight(station.getName(), Math.max(14, localtimeName.length()));
          xTimeStr = xInfoStr + fm.stringWidth(stationName + " ");
          yTimeStr = yInfoStr;

          // The UT time is followed by a short parameter code built from the header.
          timeStr = getUTTimeStr() + " " + someDigisondeParams();
          lengthTimeStr = fm.stringWidth(timeStr);

          if (options.getShowTitleEnable()) xLocalTimeStr = xInfoLocalTimeStr + fm.stringWidth(stationName + " ");
          else                              xLocalTimeStr = xInfoLocalTimeStr + fm.stringWidth(localtimeName + " ");
          yLocalTimeStr = yInfoLocalTimeStr;

          localTimeStr = getLocalTimeStr();
          lengthLocalTimeStr = fm.stringWidth(localTimeStr);
      }


      private String getUTTimeStr() {
          return getTimeStr(header.getTime());
      }


      private String getLocalTimeStr() {
          return getTimeStr(TimeScale.convertUT2Local(station.getLongitude(), header.getTime(), options.getLocalTimeType()));
      }


      /**
       * Builds the parameter code. The first group includes log2 of the Doppler count, so 16 gives
       * 4. Pulses per second are left-padded to 3 characters. The gain item adds 8 for auto gain
       * to start gain / 6 and indexes a hex digit; auto gain with start gain 18 gives 11, shown as
       * "B". That item must stay within 0 to 15, and the program number must index prog.
       */
      private String someDigisondeParams() {
          int    startGainItem = (header.getAutoGainEnable()) ? 8 : 0;
                 startGainItem += (int) (header.getStartGain() / 6.0);

          char[] prog = new char[] {'0', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'U'};

          return "" + header.getMultiAntennaSequencing() + header.getPhaseCode() + (int) ExtMath.log(header.getNumberOfDopplers(),2) + " " +
                 FC.padLeft("" + header.getPulsesPerSecond(), 3) + " " +
                 ((header.getFreqSearchEnable()) ? '+' : '-') + "0123456789ABCDEF".substring(startGainItem, startGainItem + 1) +
                 prog[header.getProgram()];
      }

  }


  /**
   * Right-side column holding the info lines on top and the colour legend below, spanning from
   * under the header to the bottom inset.
   */
  private class RightBox extends AbstractBox {

      RightBox(SKYImage image) {
          super(image);
      }


      /**
       * The legend objects are rebuilt on every layout from the current graph size and colours.
       * The legend runs vertically from 12 px above the bottom inset up to below the header and
       * info box. The box width is the larger of the legend width and the info width.
       */
      public void doLayout() {
          Graphics g = image.g;

          int    heightOfInfo = 0, widthOfInfo = 0;
          String pos = "Pos";
          String neg = "Neg";

          if (options.getShowInfoEnable()) {
            heightOfInfo = heightOfInfoLinesBox;
            widthOfInfo  = widthOfInfoLinesBox;

            if (options.getUseColorScaleEnable()) {
              pos = "Positive";
              neg = "Negative";
            }
            else {
              pos = "Positive Doppler";
              neg = "Negative Doppler";
            }
          }


          if (options.getShowColorLegendEnable()) {
              if (options.getColorCode() != COLOR_DOPPLER || options.getUseColorScaleEnable()) {
                  // Adds 12 px of spacing below a non-empty info box.
                  int adjustedHeightOfInfo = (heightOfInfo > 0) ? heightOfInfo + 12 : 0;

                  gb = new GraphBase(g, graphSize, bgColor, fgColor);

                  int yOrigin = (graphSize.height - insets.bottom) - 12;
                  colorValueLegend = new ColorValueLegend(gb, 1, 0,
                                                          yOrigin - boxes[2].height - adjustedHeightOfInfo - 12,
                                                          0, yOrigin);

                  ColorScaleBar  csb = new ColorScaleBar(colorValueLegend, colorScale);

                  if (options.getColorCode() == COLOR_DOPPLER) {
                      colorLegendAxis = new LinearAxis(colorValueLegend, -options.getDopplerScaleRange(), options.getDopplerScaleRange(), "Doppler, Hz");
                    }
                    else if (options.getColorCode() == COLOR_AMPLITUDE) {
                      colorLegendAxis = new LinearAxis(colorValueLegend, 0D, getAmpScaleRange(), "Amplitude, dB");
                    }
                    else {
                      colorLegendAxis = new LinearAxis(colorValueLegend, 0D, getRMSErrScaleRange(), "RMS err, deg");
                    }

                  colorLegendAxis.setAnnotDensity(80);
                  colorLegendAxis.setAnnotMinimalGap(0.5);
                  colorLegendAxis.setHotValueColor(fgColor);
                  colorLegendAxis.addOneHot(0D, "0");
                  colorLegendAxis.setLabelFont(GraphConstants.BASIC_FONT);
                  if (options.getColorCode() == COLOR_AMPLITUDE) colorLegendAxis.setIntegerValuesFlag();

                  colorValueLegend.setAllStuff();

                  int colorLegendWidth = 4 + colorValueLegend.getSize().width + 3;
                  // A Doppler legend needs extra room beside the bar for its plus and circle
                  // markers and their labels.
                  if (options.getColorCode() == COLOR_DOPPLER) colorLegendWidth += 13 + Math.max(basicFontMetrics.stringWidth (pos), basicFontMetrics.stringWidth (neg)) + 3 + 1;

                  width = Math.max(colorLegendWidth, widthOfInfo);
                  colorValueLegend.setOrigin(new Point (graphSize.width - insets.right - width + 3, graphSize.height - insets.bottom - 12));

              }
              else {
                  // A plain blue/red Doppler legend needs a square one line high plus the longer
                  // label.
                  width = Math.max(widthOfInfo, 4 + basicFontMetrics.getHeight() + Math.max(basicFontMetrics.stringWidth (" " + pos), basicFontMetrics.stringWidth (" " + neg)) + 1 + 3);
              }
          }
          else {
              if (options.getShowInfoEnable()) {
                width = widthOfInfoLinesBox;
              }
              else {
                width = 0;
              }
          }

          // With either part enabled, the box fills the height below the header; otherwise it
          // takes no space. The height is clamped to 0 on tiny canvases.
          if (options.getShowInfoEnable() || options.getShowColorLegendEnable()) height = graphSize.height - insets.top - boxes[2].height - insets.bottom;
          else                                                                         height = 0;

          if (height < 0) height = 0;
      }


      /**
       * Info rows stop before they reach the bottom area and the version line. Values are
       * right-aligned against the box edge. Statistics rows show "N/A" when the calculated totals
       * count no sources at all.
       */
      public void paint() {
          if (width == 0) return;
          if (station == null) return;

          int    heightOfInfo = 0;

          String pos = "Pos";
          String neg = "Neg";

          if (options.getShowInfoEnable()) {
            heightOfInfo = heightOfInfoLinesBox;

            if (options.getUseColorScaleEnable()) {
              pos = "Positive";
              neg = "Negative";
            }
            else {
              pos = "Positive Doppler";
              neg = "Negative Doppler";
            }
          }



          Graphics g = image.g;
          g.setFont(COURIER_11P_FONT);
          g.setColor(fgColor);

          int fontHeight, fontAscent;
          fontHeight = courier11pFontMetrics.getHeight();
          fontAscent = courier11pFontMetrics.getAscent();

          int xText = x + 3 + 1;
          int xValRightAdjustPos = x + width - 1 - 3;
          int yc = y + 12 + fontAscent;
          double value = 0.0D;

          if (options.getShowInfoEnable()) {

              int versionHeight = (options.getShowAppVersionEnable()) ? smallFontMetrics.getAscent() : 0;
              boolean noSources  = false;

              if (stat.isCalculated() && stat.getTotQty(INFO_TOT_SOURCES).get(U_count.get()) == 0) noSources = true;

              for (int i=0; i<INFO_LINE_QTY && yc<(graphSize.height - offsetFromDown - versionHeight - 3); i++) {

                  if (usedInfoLines[i]) {
                      g.drawString(getInfoName(i), xText, yc);

                      String strValue;

                      if (noSources && INFO_LINES[i][2].equals("T") && i != INFO_TOT_SOURCES) {
                        strValue = NA;
                      }
                      else {
                          char  fc = getFormatChar(INFO_LINES[i][1]);

                          value = getInfoValue(i);

                          strValue = "";
                          switch (fc) {

                              case 'I':
                                  strValue = FC.IntegerToString((int) Math.round(value));
                                  break;

                              case 'F':
                                  strValue = FC.DoubleToString(value,
                                                                getFormatLen(INFO_LINES[i][1]),
                                                                getFormatDec(INFO_LINES[i][1]));
                                  break;

                              case 'A':
                                  // Polarization 2 is shown as both modes, 0 as O-mode and any
                                  // other value as X-mode.
                                  if (i == INFO_POLARIZATION) {
                                      if (value == 2.0)      strValue = "O,X-mode";
                                      else if (value == 0.0) strValue =  "O-mode";
                                      else                   strValue =  "X-mode";
                                  }
                                  break;
                          }

                          strValue = strValue.trim();
                      }

                      int lengthOfValueInPixels = courier11pFontMetrics.stringWidth(strValue);

                      g.setColor(getInfoColor(i));
                      g.drawString(strValue, xValRightAdjustPos - lengthOfValueInPixels, yc);
                      g.setColor(fgColor);
                      yc += spaceCoefBetweenInfoLines * fontHeight;
                  }

              }
          }


          int adjustedHeightOfInfo = (heightOfInfo > 0) ? heightOfInfo + 12 : 0;
          // Vertical space left for the legend after the info box and margins. The legend is drawn
          // only when this exceeds four basic text lines.
          int theRest = (graphSize.height - offsetFromUpper) - adjustedHeightOfInfo - 12 - 12 - offsetFromDown;

          g.setFont(GraphConstants.BASIC_FONT);
          fontHeight = basicFontMetrics.getHeight();
          fontAscent = basicFontMetrics.getAscent();


          if (options.getShowColorLegendEnable() && theRest > 4 * fontHeight) {
              // Amplitude and RMS legends are drawn exactly as built in doLayout.
              if (options.getColorCode() != COLOR_DOPPLER) {
                colorValueLegend.draw();
              }
              else if (!options.getUseColorScaleEnable()) {
                  // Without a colour scale, the blue and red samples sit a third of the way down
                  // the free space, two lines apart.
                  yc = y + adjustedHeightOfInfo + 12 + theRest/3;

                  g.setColor(Color.blue);
                  g.fillRect(xText, yc - fontHeight + 1, fontHeight, fontHeight);
                  g.setColor(fgColor);
                  g.drawString(" " + pos, xText + fontHeight, yc);

                  yc += 2 * fontHeight;
                  g.setColor(Color.red);
                  g.fillRect(xText, yc - fontHeight + 1, fontHeight, fontHeight);
                  g.setColor(fgColor);
                  g.drawString(" " + neg, xText + fontHeight, yc);
              }
              else {
                  // With a free Doppler scale, the axis is reset to plus and minus dopplerRange
                  // from the current header, overriding the configured range set at layout.
                  if (!options.getFixDopplerScaleRangeEnable()) {
                    colorLegendAxis.setStartValue(-dopplerRange);
                    colorLegendAxis.setEndValue(dopplerRange);
                    colorLegendAxis.addOneHot(-dopplerRange);
                    colorLegendAxis.addOneHot(dopplerRange);
                    colorLegendAxis.setMinDecimalsToDisplay(1);
                  }

                  colorValueLegend.draw();

                  g.setColor(fgColor);

                  Point  origin = colorValueLegend.getOrigin();
                  Dimension  dim = colorValueLegend.getSize();
                  xText = origin.x + dim.width + 3;
                  yc    = origin.y - (int)(dim.height * 0.75);

                  // Marker colours are taken near the ends of the scale: 0.95 and 0.05 for
                  // printing, 0.8 and 0.2 on screen. The plus sits at 75% of the legend height and
                  // the circle at 25%, matching the symbols used for positive and negative
                  // sources.
                  double posColor = 0.95D;
                  double negColor = 0.05D;
                  if (options.getScreenColorsEnable()) {
                    posColor = 0.8D;
                    negColor = 0.2D;
                  }

                  g.setColor(colorScale.getColor(posColor));
                  g.drawLine(xText,  yc, xText + 7, yc);
                  g.drawLine(xText+3, yc -3, xText+3, yc + 3);
                  g.drawString(pos, xText + 13, yc + fontAscent/2 - 1);

                  yc = origin.y - (int)(dim.height * 0.25);

                  g.setColor(colorScale.getColor(negColor));
                  g.drawOval(xText + 1, yc - 2, 5, 5);
                  g.drawString(neg, xText + 13, yc + fontAscent/2 - 1);
              }

          }
      }

  }

}
