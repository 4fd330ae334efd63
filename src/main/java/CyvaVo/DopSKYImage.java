/*
 * Draws one sky-map measurement as a polar plot of sources on an AWT canvas, with a header box of
 * station and time text at the top and a right-hand column of statistics and a color legend.
 * paintComponent drives each paint: it refreshes font metrics, colors and the header size, loads
 * the entry through setEntryData, lets DopSKYStatistics calculate over the DopSKYSourcesFilter,
 * lays out the boxes, and then drawIt draws the map, labels and boxes. doLayoutBoxes sets the edge
 * offsets and drawContent sets the circle's origin, radius and scale; drawOneSource, drawLabels
 * and the boxes then read these shared fields. Within a paint, drawMap fills the Doppler fields
 * and the info values before RightBox.paint shows them. In play mode drawing goes to an offscreen
 * image that is then copied to the caller's graphics, and when that picture is reused only the
 * time text and the map interior are repainted.
 */
package CyvaVo;

import ColorScale.ColdHot;
import ColorScale.ColorScale_2;

import General.AbstractCanvas;
import General.AbstractStation;
import General.ControlPar;
import General.ExtMath;
import General.FC;
import General.GraphConstants;
import General.LocalCoordSys;
import General.LogoAdjuster;
import General.PlayImage;
import General.Quantities.U_count;
import General.Quantities.U_kHz;
import General.Quantities.U_km;
import General.Quantities.Units;
import General.SKYSource;
import General.StrUtil;
import General.TimeScale;
import General.TimeType;

import Graph.ColorScaleBar;
import Graph.ColorValueLegend;
import Graph.GraphBase;
import Graph.LinearAxis;

import IxreDor.Data.Program.OpSpec_AbstractGeneralReception;
import IxreDor.Data.ScData.DopSKYSourcesFilter;
import IxreDor.Data.ScData.DopSkySubcase;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.ScData.SkyMeasurement;
import IxreDor.Data.UMSDataList;
import IxreDor.Data.UMSEntry;
import IxreDor.Data.UMSEntryData;
import IxreDor.constants.Polarizations;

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
import java.io.IOException;
import java.util.Calendar;

import javax.swing.ImageIcon;

public class DopSKYImage extends AbstractCanvas implements PlayImage {
    /**
     * Paint modes decide how getGraphSize sizes the picture. UNDEF is only the starting value, so
     * the first setPaintMode call is always accepted.
     */
    public static final int PAINT_MODE_SCREEN = 0;
    public static final int PAINT_MODE_PRINT = 1;
    public static final int PAINT_MODE_IMAGE = 2;
    public static final int PAINT_MODE_UNDEF = -1;

    private static final Font COURIER_11P_FONT = new Font("Courier",Font.PLAIN,11);
    private static final Font COURIER_12B_FONT = new Font("Courier",Font.BOLD,12);
    private static final Font COURIER_13B_FONT = new Font("Courier",Font.BOLD,13);
    private static final Font COURIER_12I_FONT = new Font("Courier",Font.ITALIC,12);
    /**
     * Supplies the digit characters for the width masks that getFormatMask builds. Its 20
     * characters limit the width a format may ask for.
     */
    private static final String NINES = "99999999999999999999";
    private static final String NA = "N/A";
    /**
     * Row indices shared by INFO_LINES, infoValues and usedInfoLines, and their order is the order
     * in which the right box draws the rows. The rows from INFO_MAX_SNR_AMP onward are offsets
     * from INFO_MAX_AMP (8 to 19), so INFO_AVG_ZENITH at 20 continues the sequence and
     * INFO_LINE_QTY is 22.
     */
    private static final int INFO_TOT_SOURCES = 0;
    private static final int INFO_MIN_FREQ = 1;
    private static final int INFO_MAX_FREQ = 2;
    private static final int INFO_FREQ_STEP = 3;
    private static final int INFO_MIN_RANGE = 4;
    private static final int INFO_MAX_RANGE = 5;
    private static final int INFO_MPA = 6;
    private static final int INFO_MAX_AMP = 7;
    private static final int INFO_MAX_SNR_AMP = INFO_MAX_AMP + 1;
    private static final int INFO_MIN_SNR_AMP = INFO_MAX_AMP + 2;
    private static final int INFO_AVG_SNR_AMP = INFO_MAX_AMP + 3;
    private static final int INFO_MAX_RMS_ERR = INFO_MAX_AMP + 4;
    private static final int INFO_MIN_RMS_ERR = INFO_MAX_AMP + 5;
    private static final int INFO_AVG_RMS_ERR = INFO_MAX_AMP + 6;
    private static final int INFO_DOPPLER_RES = INFO_MAX_AMP + 7;
    private static final int INFO_CIT = INFO_MAX_AMP + 8;
    private static final int INFO_NO_OF_CITS = INFO_MAX_AMP + 9;
    private static final int INFO_CIT_NO = INFO_MAX_AMP + 10;
    private static final int INFO_POLARIZATION = INFO_MAX_AMP + 11;
    private static final int INFO_TEXT_CENTER_OF_SOURCES = INFO_MAX_AMP + 12;
    private static final int INFO_AVG_ZENITH = 20;
    private static final int INFO_AVG_AZIMUTH = INFO_AVG_ZENITH + 1;
    private static final int INFO_LINE_QTY = INFO_AVG_AZIMUTH + 1;

    /**
     * Each row is {label or statistics index written as text, format, kind}. For a kind "T" row
     * the name and value come from DopSKYStatistics at the parsed index; a kind "F" row shows its
     * literal label and a value stored in infoValues. The format is a letter (I, F, A or X)
     * followed by a width and, for F, a dot and the number of decimals.
     */
    private static final String[][] INFO_LINES = new String[INFO_LINE_QTY][3];
    static {
        INFO_LINES[INFO_TOT_SOURCES] = new String[]{"0","I5","T"};
        INFO_LINES[INFO_MIN_FREQ] = new String[]{"1","I5","T"};
        INFO_LINES[INFO_MAX_FREQ] = new String[]{"2","I5","T"};
        INFO_LINES[INFO_FREQ_STEP] = new String[]{"Freq Step, kHz","I4","F"};
        INFO_LINES[INFO_MIN_RANGE] = new String[]{"3","I4","T"};
        INFO_LINES[INFO_MAX_RANGE] = new String[]{"4","I4","T"};
        INFO_LINES[INFO_MPA] = new String[]{"5","I2","T"};
        INFO_LINES[INFO_MAX_AMP] = new String[]{"6","I2","T"};
        INFO_LINES[INFO_MAX_SNR_AMP] = new String[]{"7","I2","T"};
        INFO_LINES[INFO_MIN_SNR_AMP] = new String[]{"8","I2","T"};
        INFO_LINES[INFO_AVG_SNR_AMP] = new String[]{"9","I2","T"};
        INFO_LINES[INFO_MAX_RMS_ERR] = new String[]{"12","F5.1","T"};
        INFO_LINES[INFO_MIN_RMS_ERR] = new String[]{"13","F5.1","T"};
        INFO_LINES[INFO_AVG_RMS_ERR] = new String[]{"14","F5.1","T"};
        INFO_LINES[INFO_DOPPLER_RES] = new String[]{"Doppler Res, Hz","F6.4","F"};
        INFO_LINES[INFO_CIT] = new String[]{"CIT, sec","F6.2","F"};
        INFO_LINES[INFO_NO_OF_CITS] = new String[]{"Num of CITs","I2","F"};
        INFO_LINES[INFO_CIT_NO] = new String[]{"CIT #","I2","F"};
        INFO_LINES[INFO_POLARIZATION] = new String[]{"Polarization","A4","F"};
        // The "X" format matches no case in getFormatMask or in RightBox.paint, so this row shows
        // its label with an empty value.
        INFO_LINES[INFO_TEXT_CENTER_OF_SOURCES] = new String[]{"Center of Sources, deg:","X","F"};
        INFO_LINES[INFO_AVG_ZENITH] = new String[]{"10","F4.1","T"};
        INFO_LINES[INFO_AVG_AZIMUTH] = new String[]{"11","I4","T"};
    }
    /**
     * The values line is a template with the same column widths as the annotation line. It is only
     * measured to get the header width; UpperBox draws the real values.
     */
    private static final String HEADER_ANNOT_LINE
            = "YYYY DATE  DDD HHMMSS AXN PPS IGP";
    private static final String HEADER_VALUES_LINE
            = "9999 AAA99 999 999999 999 999 999";
    /**
     * Width and spacing in pixels of the dots in the zenith rings, passed on to drawSparsedOval.
     */
    private static final float CIRCLE_GRID_LINE_WIDTH = (float)0.8;
    private static final float CIRCLE_GRID_LINE_SPACE = (float)4.0;
    private static final String NORTH = "North";
    private static final String SOUTH = "South";
    private static final String EAST = "East";
    private static final String WEST = "West";
    private static final String S_NORTH = "N";
    private static final String S_SOUTH = "S";
    private static final String S_EAST = "E";
    private static final String S_WEST = "W";
    /**
     * These are the three codes that getSourceColor and RightBox choose between. COLOR_SCALES is
     * indexed by ColorCode ordinal, so its length must equal NUMBER_OF_COLOR_CODES.
     */
    private static final SKYImageOptions.ColorCode[] COLOR_CODES
            = SKYImageOptions.ColorCode.values();
    private static final int NUMBER_OF_COLOR_CODES = COLOR_CODES.length;
    private static final SKYImageOptions.ColorCode
            COLOR_DOPPLER = SKYImageOptions.ColorCode.DOPPLER;
    private static final SKYImageOptions.ColorCode
            COLOR_AMPLITUDE = SKYImageOptions.ColorCode.AMPLITUDE;
    private static final SKYImageOptions.ColorCode
            COLOR_RMS_ERROR = SKYImageOptions.ColorCode.RMS_ERROR;
    /**
     * Called from the static block below, which must stay after the COLOR_SCALES declaration.
     * Before that initializer runs the array is still null, and reading its length would throw.
     */
    static void checkNumberOfColorCodes() {
        if (COLOR_SCALES.length != NUMBER_OF_COLOR_CODES)
            throw new RuntimeException("Illegal number of Color Scales");
    }
    /**
     * Built-in logo images, handed to LogoAdjuster together with the logotype option.
     */
    public static final ImageIcon BUILTIN_LOGO_ICON_W
        = new ImageIcon(DopSKYImage.class.getResource("/Images/digiLogo.gif"));
    public static final ImageIcon BUILTIN_LOGO_ICON_B
        = new ImageIcon(DopSKYImage.class.getResource("/Images/digiLogo_b.gif"));
    /**
     * Holds one scale per ColorCode, in ordinal order. paintComponent picks the current scale with
     * options.getColorCode().ordinal().
     */
    private static final ColorScale_2[] COLOR_SCALES = new ColorScale_2[] {
        new ColdHot(true), new ColdHot(), new ColdHot()
    };

    static{
        checkNumberOfColorCodes();
    }

    /**
     * Name shown before the local time. paintComponent replaces it on every paint with the name of
     * the options' local time type.
     */
    private String localtimeName = TimeType.LMT.toString();
    /**
     * Template lines measured by calcWidthOfHeaderBox. paintComponent rebuilds the second line so
     * that its width follows the current local time name.
     */
    private String[] headerLines = new String[] {
        "STATION NAME   " + HEADER_ANNOT_LINE,
        localtimeName + " " + HEADER_VALUES_LINE
    };

    private Frame frame;
    private UMSDataList umsDataList;
    protected SKYImageOptions options;
    private ControlPar cp;
    private DopSKYSourcesFilter filter;
    private DopSKYStatistics stat;
    private AbstractStation station;
    private UMSEntry entry;
    private TimeScale startUT;
    private TimeScale endUT;
    private TimeScale startLT;
    private TimeScale endLT;
    /**
     * Kept for the subcase lookup in drawTimeOfCIT and for the polarization info row, and also
     * passed on to the filter.
     */
    private Polarizations polarizations = Polarizations.POL_O;
    private boolean browsingCIT;
    private int cit;
    private boolean localTimeEnable;
    /**
     * setInsets changes this object in place. logoX and logoY are computed once here from the
     * initial 6-pixel insets and do not follow later changes.
     */
    private Insets insets = new Insets(6,6,6,6);
    private int logoX = insets.left + 2;
    private int logoY = insets.top + 2;
    /**
     * Space in pixels reserved for the logo. When the logo is shown, UpperBox.calcLayout keeps the
     * header text to the right of logoX plus this width.
     */
    private int logoSpaceWidth = 74;
    private int logoSpaceHeight = 39;
    private LogoAdjuster logoAdjuster;
    private int paintMode = PAINT_MODE_UNDEF;
    /**
     * The graphics that every draw helper uses. It is either a copy of the graphics passed to
     * paintComponent or, in play mode, the offscreen image's graphics. Helpers must not run before
     * paintComponent sets it.
     */
    protected Graphics g;
    /**
     * offscreenImage holds the play-mode picture, and redrawPlayPicture says it must be rebuilt.
     * While the flag is false and no clip is set, only the time text and the map interior are
     * repainted over the old picture.
     */
    private Image offscreenImage;
    private boolean redrawPlayPicture = true;
    private Dimension graphSize;
    private Dimension printSize;
    private boolean playMode;
    private boolean showCanvasSize;
    private GraphBase gb;
    private ColorValueLegend colorValueLegend;
    private LinearAxis colorLegendAxis;
    private ColorScale_2 colorScale;
    /**
     * Box slots by edge are 0 bottom, 1 right, 2 top and 3 left, and the constructor fills only
     * slots 1 and 2. boxOrder visits top, bottom, left, right, so the upper box is sized before
     * RightBox.doLayout reads boxes[2].height.
     */
    private AbstractBox[] boxes = new AbstractBox[4]; //down,right,up,left
    private int[] boxOrder = new int[] {2,0,3,1};
    private int contentWidth;
    private int contentHeight;
    private int contentX;
    private int offsetFromUpper;
    private int offsetFromLeft;
    private int offsetFromDown;
    private int offsetFromRight;
    private int widthOfInfoLinesBox;
    private int heightOfInfoLinesBox;
    /**
     * infoValues holds values only for kind "F" rows, and fillInfoValues fills it. A row hidden in
     * usedInfoLines adds nothing to the box size and is not drawn.
     */
    private double[] infoValues = new double[INFO_LINES.length];
    private boolean[] usedInfoLines = new boolean[INFO_LINES.length];
    /**
     * Multiplies the Courier 11 line height between info rows; 1.0 gives single spacing.
     */
    private double spaceCoefBetweenInfoLines = 1.0;
    private int widthOfHeaderBox;
    private int heightOfHeaderBox;
    /**
     * The widest header line found by calcWidthOfHeaderBox. UpperBox measures it again to choose
     * between the 13-point and 11-point fonts.
     */
    private String longestTitleLine = "";
    private FontMetrics basicFontMetrics;
    private FontMetrics titleFontMetrics;
    private FontMetrics smallFontMetrics;
    private FontMetrics courier11pFontMetrics;
    private FontMetrics courier12bFontMetrics;
    private FontMetrics courier12iFontMetrics;
    private FontMetrics courier13bFontMetrics;
    /**
     * Background colors for each scheme: index 0 for screen and index 1 for printer.
     */
    private Color[] bgColors = new Color[] {
        GraphConstants.BG_SCR_COLOR, GraphConstants.BG_PRN_COLOR
    };
    private Color bgColor;
    private Color fgColor;
    private Color instantParamColor;
    private Color greySkyMap = new Color(170,170,170);
    /**
     * Map geometry set by drawContent: the circle's centre and radii in pixels, and the number of
     * pixels per zenith degree.
     */
    private transient int originX;
    private transient int originY;
    private transient int radiusX;
    private transient int radiusY;
    private transient double scaleX;
    private transient double scaleY;
    private transient UMSEntryData entryData;
    private transient SkyMeasurement measurement;
    private transient UniPreface uniPreface;
    private transient OpSpec_AbstractGeneralReception program;
    private transient SKYEntryHeader header;
    private transient LocalCoord localCoord;
    /**
     * The zenith limit read from the first subcase. A value of 0 means there is none, and
     * getZenithMax then uses the option instead.
     */
    private transient double zenithMaxFromData;
    /**
     * drawMap takes dopplerResolution, calculatedLengthOfCIT, dopplerRange and numberOfDopplers
     * from the measurement; getDopplerColor and the legend axis use them.
     */
    private transient double dopplerResolution;
    private transient double calculatedLengthOfCIT;
    private transient double dopplerRange;
    private transient int numberOfDopplers;
    private transient boolean prevMousePositionInsideGraph;
    /**
     * The region fields are set only while paintRegion runs. While regionMode is true,
     * getGraphSize uses the region's size.
     */
    private transient boolean regionMode;
    private transient int xRegion;
    private transient int yRegion;
    private transient int widthRegion = -1;
    private transient int heightRegion = -1;

    /**
     * The filter and the statistics share the options: the filter reads them, and DopSKYStatistics
     * works through the filter. The font metrics taken here come from the component and are only
     * provisional; paintComponent replaces them from the graphics it actually draws on.
     */
    public DopSKYImage(Frame frame, UMSDataList list, SKYImageOptions options, ControlPar cp) {
        this.frame = frame;
        umsDataList = list;
        this.options = options;
        this.cp = cp;
        filter = new DopSKYSourcesFilter(options);
        stat = new DopSKYStatistics(filter);
        basicFontMetrics = getFontMetrics(GraphConstants.BASIC_FONT);
        FontMetrics labelFontMetrics = getFontMetrics(GraphConstants.LABEL_FONT);
        titleFontMetrics = getFontMetrics(GraphConstants.TITLE_FONT);
        smallFontMetrics = getFontMetrics(GraphConstants.SMALL_FONT);
        courier11pFontMetrics = getFontMetrics(COURIER_11P_FONT);
        courier12bFontMetrics = getFontMetrics(COURIER_12B_FONT);
        courier12iFontMetrics = getFontMetrics(COURIER_12I_FONT);
        courier13bFontMetrics = getFontMetrics(COURIER_13B_FONT);
        // The usage flags must be set before the info box is measured, because hidden rows add no
        // width or height.
        setInfoLinesUsageFlags();

        widthOfInfoLinesBox = calcWidthOfInfoLinesBox();
        heightOfInfoLinesBox = calcHeightOfInfoLinesBox();
        setFont(GraphConstants.BASIC_FONT);
        // Starts from the screen colors; setPrinterColors below then applies the scheme the
        // options ask for.
        ensureDefaultColorScheme();
        // Only the top and right boxes exist. doLayoutBoxes treats the null bottom and left slots
        // as edges of zero size.
        boxes[2] = new UpperBox(this);
        boxes[3] = null;
        boxes[0] = null;
        boxes[1] = new RightBox(this);
        setPrinterColors(!options.getScreenColorsEnable());
        // Coming from PAINT_MODE_UNDEF, this switch is always accepted and sets graphSize from the
        // current component size.
        setPaintMode(PAINT_MODE_SCREEN);
    }

    /**
     * Replaces the options here and in the filter, then reapplies the color scheme. The new
     * settings reach the picture at the next paint.
     */
    public void setSKYImageOptions(SKYImageOptions options) {
        this.options = options;
        filter.setSKYImageOptions(options);
        setPrinterColors(!options.getScreenColorsEnable());
    }

    /**
     * The frequency step and MPA rows are always hidden, and the CIT number row appears only while
     * CITs are being browsed. paintComponent calls this on every paint, so a change of browsingCIT
     * resizes the box.
     */
    private void setInfoLinesUsageFlags() {
        for (int i=0; i<INFO_LINE_QTY; i++) usedInfoLines[i] = true;
        usedInfoLines[INFO_FREQ_STEP] = false;
        usedInfoLines[INFO_MPA] = false;
        usedInfoLines[INFO_CIT_NO] = browsingCIT;
    }
    public String getInfoName(int index) {
        return getInfoName(index,false);
    }
    /**
     * For a kind "T" row the first column is parsed as a statistics index. Zenith and Azimuth get
     * ten leading spaces and no units; every other name comes with its units. "Tot " is added in
     * front when measuring width, so the box fits the longer form. It is also added when
     * statistics are calculated but the filtered count at statistics index 0 is zero, because
     * getInfoValue then shows totals.
     */
    public String getInfoName(int index, boolean forWidthCalculation) {
        String name = null;
        if (INFO_LINES[index][2].equals("F"))
            name = INFO_LINES[index][0];
        else {
            int ind = FC.StringToInteger(INFO_LINES[index][0]);
            name = stat.getBasicName(ind);
            if (name.equals("Zenith") || name.equals("Azimuth"))
                name = "          " + name;
            else
                name = stat.getNameWithUnits(ind);
            if (forWidthCalculation
                    || stat.isCalculated() && stat.getQty(INFO_TOT_SOURCES).get(U_count.get()) == 0)
                name = "Tot " + name;
        }
        return name;
    }
    private double getInfoValue(int index) {
        return getInfoValue(index,null);
    }
    /**
     * A kind "F" row returns infoValues directly. A "T" row takes the filtered statistic when the
     * filtered count is above zero and the total otherwise, in the requested units or, when u is
     * null, in the quantity's own units. When the file's coordinate system is not used, Azimuth
     * starts from the rotation angle into the chosen system. It is then brought into (-180, 180]
     * by one correction of 360: a rotation of 30 plus an average of 170 gives 200, which is shown
     * as -160.
     */
    private double getInfoValue(int index, Units u) {
        if (INFO_LINES[index][2].equals("F"))
            return infoValues[index];

        int intIndex = FC.StringToInteger(INFO_LINES[index][0]);
        if (u == null)
            u = stat.getQty(intIndex).getUnits();
        double val = 0;
        boolean isAzimuth = stat.getBasicName(intIndex).equals("Azimuth");
        if (isAzimuth && !options.getUseLocalCoordFromSkyFileEnabled())
            val = localCoord.getRotationAngle(header.getCoordinateSystem(),options.getLocalCoordSys());
        if (stat.getQty(INFO_TOT_SOURCES).get(U_count.get()) > 0)
            val += stat.getQty(intIndex).get(u);
        else
            val += stat.getTotQty(intIndex).get(u);
        if (isAzimuth) {
            if (val > 180)
                val -= 360;
            else
            if (val <= -180)
                val += 360;
        }
        return val;
    }
    /**
     * Every kind "F" row, and every row whose value comes from the filtered set, uses the
     * foreground color. When the filtered count is zero, the totals shown are drawn in
     * instantParamColor.
     */
    public Color getInfoColor(int index) {
        if (INFO_LINES[index][2].equals("F") || (stat.getQty(INFO_TOT_SOURCES).get(U_count.get()) > 0))
            return fgColor;

        return instantParamColor;
    }
    /**
     * Usable frequency limits in kHz and range limits in km, read from the current statistics, so
     * they reflect the last paint.
     */
    public double getMinUsableFreq() {return getInfoValue(INFO_MIN_FREQ,U_kHz.get());}
    public double getMaxUsableFreq() {return getInfoValue(INFO_MAX_FREQ,U_kHz.get());}
    public double getMinUsableRange() {return getInfoValue(INFO_MIN_RANGE,U_km.get());}
    public double getMaxUsableRange() {return getInfoValue(INFO_MAX_RANGE,U_km.get());}
    public DopSKYSourcesFilter getFilter() {return filter;}
    public void setUseFreqRestrictionEnalbe(boolean value) {
        filter.setUseFreqRestrictionEnalbe(value);
    }
    /**
     * The value arrives in kHz and reaches the filter multiplied by 1000, so 2.5 becomes 2500. The
     * range limits below are passed on unchanged.
     */
    public void setFreqMin(double value) {
        filter.setFreqMinRestriction(value * 1000);
    }
    public void setFreqMax(double value) {
        filter.setFreqMaxRestriction(value * 1000);
    }
    public void setUseRangeRestrictionEnalbe(boolean value) {
        filter.setUseRangeRestrictionEnalbe(value);
    }
    public void setRangeMin(double value) {filter.setRangeMinRestriction(value);}
    public void setRangeMax(double value) {filter.setRangeMaxRestriction(value);}
    /**
     * The width is the widest "name, space, digit mask" in Courier 11 among the used rows, plus 4
     * pixels on the left, 3 on the right and 1 for the border. The mask stands for the widest
     * possible value; for example, "F5.1" is measured as "999.9".
     */
    private int calcWidthOfInfoLinesBox() {
        int width = 0;
        for (int i=0; i<INFO_LINES.length; i++) {
            if (usedInfoLines[i])
                width = Math.max(
                        courier11pFontMetrics.stringWidth(getInfoName(i,true)
                                + " " + getFormatMask(INFO_LINES[i][1])),
                        width);
        }
        return 4 + width + 3 + 1;
    }
    private static char getFormatChar(String format) {
        return Character.toUpperCase(format.charAt(0));
    }
    /**
     * Reads the digits between the format letter and the dot, or the end of the string: "F6.4"
     * gives 6 and "I5" gives 5. A format without width digits, such as "X", gives -1.
     */
    private static int getFormatLen(String format) {
        int length = -1;
        int dotPos = format.indexOf(".");
        if (dotPos == -1)
            dotPos = format.length();
        if (dotPos >= 2) {
            String str = format.substring(1,dotPos);
            if (StrUtil.isOnlyDigits(str))
                length = Integer.parseInt(str);
        }
        return length;
    }
    /**
     * Only F formats have decimals. The result is 0 by default, or the digits after the dot, so
     * "F6.4" gives 4 and "F6" gives 0. Any other letter gives -1.
     */
    private static int getFormatDec(String format) {
        int dec = -1;
        if (getFormatChar(format) == 'F') {
            dec = 0;
            int dotPos = format.indexOf(".");
            if (dotPos >= 2 && dotPos < format.length() - 1) {
                String str = format.substring(dotPos + 1);
                if (str.length() > 0 && StrUtil.isOnlyDigits(str))
                    dec = Integer.parseInt(str);
            }
        }
        return dec;
    }
    private static String getFormatMask(String format) {
        String maskStr = "";
        char fc = getFormatChar(format);
        switch (fc) {
            case 'F':
                int length = getFormatLen(format);
                if (length > 0) {
                    int dec = getFormatDec(format);
                    if (dec > 0)
                        maskStr = NINES.substring(0,length - 1 - dec) + "." + NINES.substring(0,dec);
                    else
                        maskStr = NINES.substring(0,length - 1) + ".";
                }
                break;
            case 'I':
                length = getFormatLen(format);
                if (length > 0)
                    maskStr = NINES.substring(0,length);
                break;
        }
        return maskStr;
    }
    /**
     * Adds one spaced Courier 11 line for each used row, and the compound assignment truncates
     * each row's double height to an int. The same 8 pixels of padding as for the width are added.
     */
    private int calcHeightOfInfoLinesBox() {
        int height = 0;
        for (int i=0; i<INFO_LINES.length; i++) {
            if (usedInfoLines[i])
                height += spaceCoefBetweenInfoLines * courier11pFontMetrics.getHeight();
        }
        return 4 + height + 3 + 1;
    }
    /**
     * Measures in Courier 13 bold the template lines when titles are shown, and a local time line
     * built from the current clock when local time is shown. The widest line is kept in
     * longestTitleLine. The result is 0 when neither is shown, which collapses UpperBox; otherwise
     * 8 pixels of padding are added.
     */
    private int calcWidthOfHeaderBox() {
        int width = 0;
        int currWidth;
        if (options.getShowTitleEnable()) {
            for (int i=0; i<headerLines.length; i++) {
                currWidth = courier13bFontMetrics.stringWidth(headerLines[i]);
                if (currWidth > width) {
                    width = currWidth;
                    longestTitleLine = headerLines[i];
                }
            }
        }
        if (options.getShowLocalTimeEnable()) {
            String localTime = localtimeName + " " + getTimeStr(new TimeScale());
            currWidth = courier13bFontMetrics.stringWidth(localTime);
            if (currWidth > width) {
                width = currWidth;
                longestTitleLine = localTime;
            }
        }
        if (width > 0)
            width = 4 + width + 3 + 1;
        return width;
    }
    /**
     * At most two title lines plus one local time line, each one Courier 13 bold line high, plus 8
     * pixels of padding. The result is 0 when neither is shown.
     */
    private int calcHeightOfHeaderBox() {
        int nLines = 0;
        if (options.getShowTitleEnable())
            nLines = headerLines.length;
        if (options.getShowLocalTimeEnable())
            nLines++;
        int height = nLines * courier13bFontMetrics.getHeight();
        if (height > 0)
            height = 4 + height + 3 + 1;
        return height;
    }
    /**
     * Synchronized with paintComponent so that a paint never sees a half-set entry. The entry is
     * read at the next paint.
     */
    public synchronized void setEntryToDraw(UMSEntry entry) {
        this.entry = entry;
    }
    @Override
    public void setPlayMode(boolean flag) {
        playMode = flag;
        if (!playMode) {
            redrawPlayPicture = true;
            offscreenImage = null;
        }
    }
    /**
     * Copies the values into the existing Insets object. doLayoutBoxes and the drawing code read
     * them at the next layout.
     */
    public void setInsets(Insets insets) {
        this.insets.top = insets.top;
        this.insets.left = insets.left;
        this.insets.bottom = insets.bottom;
        this.insets.right = insets.right;
        setPaintMode(paintMode,false);
    }
    public boolean setPaintMode(int newPaintMode) {
        return setPaintMode(newPaintMode,false);
    }
    /**
     * A direct switch between PRINT and IMAGE is refused unless it is forced or comes from UNDEF:
     * PRINT to IMAGE returns false, while PRINT to SCREEN to IMAGE succeeds. Asking for the
     * current mode does nothing and returns true. An unknown mode returns false and leaves the
     * mode unchanged. A valid mode updates graphSize, and the boxes are laid out at once only if
     * the component has a graphics context and a positive size.
     */
    public boolean setPaintMode(int newPaintMode, boolean forced) {
        boolean result = true;
        if (newPaintMode != paintMode) {
            if (!forced && paintMode != PAINT_MODE_UNDEF &&
                    newPaintMode != PAINT_MODE_SCREEN &&
                    paintMode != PAINT_MODE_SCREEN) {
                System.out.println("can't switch from Image to Print mode and vice versa!");
                result = false;
            } else {
                if (newPaintMode == PAINT_MODE_SCREEN
                        || newPaintMode == PAINT_MODE_PRINT
                        || newPaintMode == PAINT_MODE_IMAGE)
                    setSizeAndPrincipalLayout(newPaintMode);
                else {
                    System.out.println("Unknown paint mode: " + newPaintMode);
                    result = false;
                }
                if (result) {
                    // This local only checks that a graphics context exists. RightBox.doLayout
                    // reads the field g left by the last paint.
                    Graphics g = getGraphics();
                    if (g != null && graphSize.width > 0 && graphSize.height > 0) {
                        prepareForPaint();
                    }
                    paintMode = newPaintMode;
                }
            }
        }
        return result;
    }
    @Override
    public void setPrintPaint() {
        super.setPrintPaint();
        setPaintMode(PAINT_MODE_PRINT);
    }
    @Override
    public void setScreenPaint() {
        super.setScreenPaint();
        setPaintMode(PAINT_MODE_SCREEN);
    }
    public void setPolarization(Polarizations polarizations) {
        this.polarizations = polarizations;
        filter.setPolarizationRestriction(polarizations);
    }
    /**
     * Browsing restricts the filter to one CIT, and adds the CIT number row and the CIT time above
     * the map.
     */
    public void setBrowsingCIT(boolean flag) {
        browsingCIT = flag;
        filter.setUseCITRestrictionEnalbe(flag);
    }
    /**
     * Zero-based CIT index; the info row shows it plus one.
     */
    public void setCIT(int value) {
        cit = value;
        filter.setCITRestriction(value);
    }
    private void setSizeAndPrincipalLayout() {
        setSizeAndPrincipalLayout(paintMode);
    }
    /**
     * A size change discards the offscreen image and forces a full redraw. graphSize is replaced
     * in every case.
     */
    private void setSizeAndPrincipalLayout(int paintMode) {
        Dimension newSize = getGraphSize(paintMode);
        if (graphSize == null || newSize.width != graphSize.width
                || newSize.height != graphSize.height) {
            redrawPlayPicture = true;
            offscreenImage = null; //recreate
        }
        graphSize = newSize;
    }

    /**
     * Print size is scaled to 95%, on a copy of printSize (the component size while printSize is
     * not set) when not in region mode. Other modes use the component size or the region.
     */
    private Dimension getGraphSize(int paintMode) {
        // Any other mode, UNDEF included, gives a size of 0 x 0.
        Dimension dim = new Dimension(0,0);
        if (paintMode == PAINT_MODE_SCREEN)
            if (!regionMode)
                dim = getSize();
            else
                dim = new Dimension(widthRegion,heightRegion);
        else
        if (paintMode == PAINT_MODE_PRINT) {
            if (!regionMode)
                dim = (printSize != null) ? new Dimension(printSize) : getSize();
            else
                dim = new Dimension(widthRegion,heightRegion);
            // The compound assignment truncates to int: 800 x 601 becomes 760 x 570.
            dim.width *= 0.95;
            dim.height *= 0.95;
        }
        else
        if (paintMode == PAINT_MODE_IMAGE) {
            if (!regionMode)
                dim = getSize();
            else
                dim = new Dimension(widthRegion,heightRegion);
        }
        return dim;
    }

    /**
     * True for print and image output; mouse tracking and the size overlay are skipped in these
     * modes.
     */
    public boolean isForeingMode() {
        return paintMode == PAINT_MODE_PRINT || paintMode == PAINT_MODE_IMAGE;
    }
    /**
     * Scheme 1 is the printer scheme and scheme 0 the screen scheme; both are applied through the
     * inherited changeColorScheme.
     */
    public void setPrinterColors(boolean printer) {
        if (printer)
            changeColorScheme(1,true);
        else
            changeColorScheme(0,true);
    }
    /**
     * The array must hold a screen color at index 0 and a printer color at index 1. The scheme is
     * reapplied at once.
     */
    public void setPrivateBackground(Color[] bgColors) {
        this.bgColors = bgColors;
        setPrinterColors(!options.getScreenColorsEnable());
    }
    public void restoreNormalBackground() {
        bgColors = new Color[] {
            GraphConstants.BG_SCR_COLOR, GraphConstants.BG_PRN_COLOR
        };
        setPrinterColors(!options.getScreenColorsEnable());
    }
    @Override
    public void setPrinterColorScheme() {
        // The printer background is read from bgColors, so setPrivateBackground can change it.
        bgColor = bgColors[1];
        fgColor = GraphConstants.FG_PRN_COLOR;
        Color orange = new Color(150, 150, 0);
        instantParamColor = GraphConstants.INSTANT_PARAM_PRN_COLOR;
    }
    /**
     * Applies the screen colors first so that the color fields are set before the scheme from the
     * options is chosen.
     */
    private void ensureDefaultColorScheme() {
        setPrinterColors(false);
        setDefaultColorScheme();
    }
    @Override
    public void setDefaultColorScheme() {
        bgColor = bgColors[0];
        fgColor = GraphConstants.FG_SCR_COLOR;
        instantParamColor = GraphConstants.INSTANT_PARAM_SCR_COLOR;
    }
    /**
     * The pair is read as local time or as UT depending on localTimeEnable, and the other pair is
     * derived from it.
     */
    public void setStartEndTime(TimeScale start, TimeScale end) {
        if (localTimeEnable)
            setStartEndLT(start,end);
        else
            setStartEndUT(start,end);
    }
    public void setLocalTimeEnable(boolean flag, boolean force) {
        if (force || (flag != localTimeEnable)) {
            localTimeEnable = flag;
        }
    }
    /**
     * A new station brings a new longitude, so the derived pair is recomputed from whichever pair
     * is the primary one.
     */
    public void setStationIndex(int index) {
        station = umsDataList.getStation(index);
        if (localTimeEnable)
            setStartEndUTFromLT();
        else
            setStartEndLTFromUT();
    }
    private void setStartEndUT(TimeScale startUT, TimeScale endUT) {
        this.startUT = startUT;
        this.endUT = endUT;
        setStartEndLTFromUT();
    }
    /**
     * Converts using the station's longitude and the options' local time type. A null input gives
     * a null result, and without a station both results are null.
     */
    private void setStartEndLTFromUT() {
        if (station != null) {
            if (startUT != null)
                startLT = TimeScale.convertUT2Local(station.getLongitude(),
                        startUT,options.getLocalTimeType());
            else
                startLT = null;
            if (endUT != null)
                endLT = TimeScale.convertUT2Local(station.getLongitude(),
                        endUT,options.getLocalTimeType());
            else
                endLT = null;
        } else {
            startLT = null;
            endLT = null;
        }
    }
    private void setStartEndLT(TimeScale startLT, TimeScale endLT) {
        this.startLT = startLT;
        this.endLT = endLT;
        setStartEndUTFromLT();
    }
    /**
     * Works the other way from setStartEndLTFromUT and follows the same null rules.
     */
    private void setStartEndUTFromLT() {
        if (station != null) {
            if (startLT != null)
                startUT = TimeScale.convertLocal2UT(station.getLongitude(),
                        startLT,options.getLocalTimeType());
            else
                startUT = null;
            if (endLT != null)
                endUT = TimeScale.convertLocal2UT(station.getLongitude(),
                        endLT,options.getLocalTimeType());
            else
                endUT = null;
        } else {
            startUT = null;
            endUT = null;
        }
    }
    /**
     * Only single clicks with the left button count, and each click toggles the size overlay. To
     * hide it, only the overlay's rectangle is clipped and repainted, and that rectangle is sized
     * exactly as in drawCanvasSize.
     */
    public synchronized void mouseClicked(MouseEvent e) {
        if (e.getClickCount() > 1) return;

        if ((e.getModifiers() & InputEvent.BUTTON1_MASK) == 0) return;

        showCanvasSize = !showCanvasSize;
        Graphics g = getGraphics();
        if (showCanvasSize)
            drawCanvasSize(g);
        else {
            String sizeStr = graphSize.width + " x " + graphSize.height;
            int sizeWidth = 1 + smallFontMetrics.stringWidth(sizeStr) + 1;
            int sizeHeight = 1 + smallFontMetrics.getAscent() + 1;
            g.setClip(0,0,sizeWidth,sizeHeight);
            paintComponent(g);
        }
    }
    /**
     * Writes the width and height of graphSize, such as "640 x 480", in the small font on a
     * background box at the top-left corner. The previous color and font are restored afterwards.
     */
    private void drawCanvasSize(Graphics g) {
        String sizeStr = graphSize.width + " x " + graphSize.height;
        int sizeWidth = 1 + smallFontMetrics.stringWidth(sizeStr) + 1;
        int sizeHeight = 1 + smallFontMetrics.getAscent() + 1;
        Color prevColor = g.getColor();
        Font prevFont = g.getFont();
        g.setFont(GraphConstants.SMALL_FONT);
        g.setColor(bgColor);
        g.fillRect(0,0,sizeWidth,sizeHeight);
        g.setColor(fgColor);
        g.drawString(sizeStr,1,sizeHeight - 2);
        g.setColor(prevColor);
        g.setFont(prevFont);
    }
    /**
     * Ignored for print and image output. On screen it records whether the pointer is inside the
     * graph.
     */
    public synchronized void mouseMoved(MouseEvent e) {
        Point mousePosition = e.getPoint();

        if (isForeingMode())
            return;

        if (insideFrameGraph(mousePosition))
            prevMousePositionInsideGraph = true;
        else
        if (prevMousePositionInsideGraph) {
            prevMousePositionInsideGraph = false;
        }
    }
    private boolean insideFrameGraph(Point p) {
        return false;
    }
    /**
     * Paints the picture into a region of another surface. regionMode makes getGraphSize use the
     * region's size, and the translation moves the drawing to the region's corner. Region mode and
     * the translation are undone after the paint.
     */
    public synchronized void paintRegion(Graphics g, int xRegion, int yRegion,
            int widthRegion, int heightRegion) {
        regionMode = true;
        this.xRegion = xRegion;
        this.yRegion = yRegion;
        this.widthRegion = widthRegion;
        this.heightRegion = heightRegion;
        g.translate(xRegion,yRegion);
        paintComponent(g);
        g.translate(-xRegion,-yRegion);
        this.xRegion = 0;
        this.yRegion = 0;
        regionMode = false;
    }

    @Override
    public Graphics getGraphics() {
        Graphics g = super.getGraphics();
        if (options.getPresentationQualityEnable())
            setQualityRendering(g);
        return g;
    }

    /**
     * Turns on antialiasing for shapes and text; a null context is ignored.
     */
    private void setQualityRendering(Graphics g) {
        if (g != null) {
            Graphics2D g2D = (Graphics2D)g;
            g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
    }
    @Override
    public synchronized void paintComponent(Graphics gMaster) {
        if (gMaster == null) return;

        // Drawing on a copy keeps font, color and hint changes out of the caller's context.
        Graphics g = gMaster.create(); //use copy of specified graphics context
        if (options.getPresentationQualityEnable())
            setQualityRendering(g);
        // The metrics come from the context that is actually drawn on, so measurements match the
        // output device.
        basicFontMetrics = g.getFontMetrics(GraphConstants.BASIC_FONT);
        FontMetrics labelFontMetrics = g.getFontMetrics(GraphConstants.LABEL_FONT);
        titleFontMetrics = g.getFontMetrics(GraphConstants.TITLE_FONT);
        smallFontMetrics = g.getFontMetrics(GraphConstants.SMALL_FONT);
        courier11pFontMetrics = g.getFontMetrics(COURIER_11P_FONT);
        courier12bFontMetrics = g.getFontMetrics(COURIER_12B_FONT);
        courier12iFontMetrics = g.getFontMetrics(COURIER_12I_FONT);
        courier13bFontMetrics = g.getFontMetrics(COURIER_13B_FONT);

        // Colors, the local time name and the header size are refreshed on every paint, so option
        // changes take effect without any other call.
        setPrinterColors(!options.getScreenColorsEnable());
        localtimeName = options.getLocalTimeType().getName();
        headerLines[1] = localtimeName + " " + HEADER_VALUES_LINE;
        widthOfHeaderBox = calcWidthOfHeaderBox();
        heightOfHeaderBox = calcHeightOfHeaderBox();
        colorScale = COLOR_SCALES[options.getColorCode().ordinal()];
        // setEntryData must run first. It loads the measurement that the statistics and drawMap
        // read, and it sets entryData to null on failure, in which case the statistics are
        // skipped.
        setEntryData();
        stat.setEntry(entry);
        if (entryData != null)
            stat.calculate();
        setInfoLinesUsageFlags();
        // A wider or narrower info box moves the map, so the play picture must be rebuilt.
        int prevWidthOfInfoLinesBox = widthOfInfoLinesBox;
        widthOfInfoLinesBox = calcWidthOfInfoLinesBox();
        if (widthOfInfoLinesBox != prevWidthOfInfoLinesBox) {
            redrawPlayPicture = true;
        }
        heightOfInfoLinesBox = calcHeightOfInfoLinesBox();

        this.g = g;
        // Keeps the caller's context so that the play-mode picture can be copied onto it at the
        // end.
        Graphics targetGraphics = g; //save reference only
        setSizeAndPrincipalLayout();
        if (playMode) {
            // A new offscreen image is created only when the picture must be rebuilt; otherwise
            // the previous image is reused and partly repainted.
            if (redrawPlayPicture)
                offscreenImage = createImage(graphSize.width,graphSize.height);
            this.g = (Graphics2D)offscreenImage.getGraphics();
            if (options.getPresentationQualityEnable())
                setQualityRendering(this.g);
        }
        // Sets the content size from the current offsets. When there is data, prepareForPaint lays
        // out the boxes again and recomputes it; without data the offsets from the last layout
        // remain.
        setContentSizeAndLoc();
        if (entryData != null)
            prepareForPaint();
        try {
            drawIt();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (playMode) {
            // Copies the finished picture to the caller at the region offset. Clearing the flag
            // then allows partial repaints on the next frame.
            targetGraphics.drawImage(offscreenImage,xRegion,yRegion,this);
            redrawPlayPicture = false;
        }
    }
    /**
     * Creates the LogoAdjuster on the first call, using the logotype option as it is at that
     * moment, and then lays out the boxes.
     */
    private void prepareForPaint() {
        if (logoAdjuster == null)
            logoAdjuster = new LogoAdjuster(options.getLogotype(),
                    BUILTIN_LOGO_ICON_W, BUILTIN_LOGO_ICON_B,logoSpaceWidth,logoSpaceHeight);
        doLayoutBoxes();
        for (int i=0; i<boxes.length; i++) {
            int bi = boxOrder[i];
            AbstractBox box = boxes[bi];
            switch (bi) {
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                    break;
            }
        }
    }
    /**
     * The first pass lets each box size itself, in boxOrder. The second pass turns the box sizes
     * into offsets from each edge: the inset plus the box size, or the inset alone for an empty
     * slot. The top and bottom boxes then get the inner width, floored at 0, and every box is
     * placed. For example, with a width of 800, a right inset of 6 and a right box 200 wide,
     * offsetFromRight is 206 and that box starts at x 594, directly under the upper box.
     */
    private void doLayoutBoxes() {
        for (int i=0; i<boxes.length; i++) {
            int bi = boxOrder[i];
            if (boxes[bi] != null)
                boxes[bi].doLayout();
        }
        for (int i=0; i<boxes.length; i++) {
            int bi = boxOrder[i];
            AbstractBox box = boxes[bi];
            switch (bi) {
                case 0:
                    if (box != null) {
                        offsetFromDown = insets.bottom + box.getHeight();
                        box.setWidth(graphSize.width - insets.left - insets.right);
                    } else
                        offsetFromDown = insets.bottom;
                    break;
                case 1:
                    if (box != null)
                        offsetFromRight = insets.right + box.getWidth();
                    else
                        offsetFromRight = insets.right;
                    break;
                case 2:
                    if (box != null) {
                        offsetFromUpper = insets.top + box.getHeight();
                        box.setWidth(graphSize.width - insets.left - insets.right);
                    } else
                        offsetFromUpper = insets.top;
                    break;
                case 3:
                    if (box != null)
                        offsetFromLeft = insets.left + box.getWidth();
                    else
                        offsetFromLeft = insets.left;
                    break;
            }
        }
        if (boxes[2] != null)
            boxes[2].setWidth(Math.max(0,graphSize.width - insets.left - insets.right));
        if (boxes[0] != null)
            boxes[0].setWidth(Math.max(0,graphSize.width - insets.left - insets.right));

        if (boxes[2] != null) {
            boxes[2].setX(insets.left);
            boxes[2].setY(insets.top);
        }
        if (boxes[3] != null) {
            boxes[3].setX(insets.left);
            boxes[3].setY(offsetFromUpper);
        }
        if (boxes[0] != null) {
            boxes[0].setX(insets.left);
            boxes[0].setY(graphSize.height - offsetFromDown);
        }
        if (boxes[1] != null) {
            boxes[1].setX(graphSize.width - offsetFromRight);
            boxes[1].setY(offsetFromUpper);
        }
        setContentSizeAndLoc();
    }
    /**
     * The content is the area between the edge offsets: a width of 800 with offsets of 6 and 206
     * leaves 588 pixels, starting at x 6.
     */
    private void setContentSizeAndLoc() {
        contentWidth = graphSize.width - offsetFromLeft - offsetFromRight;
        contentHeight = graphSize.height - offsetFromUpper - offsetFromDown;
        contentX = offsetFromLeft;
    }
    private void drawIt() throws IOException {
        // A play-mode repaint over the reused picture with no clip only erases the header time.
        // Any other paint fills the background and draws the frame if it is enabled.
        if (!redrawPlayPicture && g.getClip() == null)
            ((UpperBox)boxes[2]).clearTime(); //Need to clear instant date/time
        else {
            //Clear background
            g.setColor(bgColor);
            g.fillRect(0,0,graphSize.width,graphSize.height);
            g.setColor(fgColor);
            if (options.getShowFrameEnable())
                g.drawRect(insets.left,insets.top,
                    graphSize.width - insets.left - insets.right,
                    graphSize.height - insets.top - insets.bottom);
        }

        // The logo is drawn only on a full or clipped paint, so a partial repaint keeps the one
        // already in the picture.
        if (entryData != null) {
            if (options.getShowLogoEnable() && (redrawPlayPicture || g.getClip() != null))
                logoAdjuster.draw(g,logoX,logoY,frame,options.getScreenColorsEnable());
        }

        // Without data, only the placeholder text and the version are drawn.
        if (entryData == null) {
            drawNullEntry();
            if (options.getShowAppVersionEnable())
                drawVersion(g);
            return;
        }

        drawContent();

        if (options.getShowAppVersionEnable())
            drawVersion(g);

        // Boxes are fully painted on a full redraw or when a clip is set; otherwise only the upper
        // box repaints its time.
        boolean drawAllBoxes = redrawPlayPicture || g.getClip() != null;
        for (int i=0; i<boxes.length; i++) {
            int bi = boxOrder[i];
            if (boxes[bi] != null && (drawAllBoxes || bi == 2)) {
                if (drawAllBoxes) boxes[bi].paint(); else ((UpperBox)boxes[bi]).paintTime();
            }
        }
        // The size overlay is drawn only on screen.
        if (showCanvasSize && !isForeingMode())
            drawCanvasSize(g);
    }
    private void drawContent() throws IOException {
        // The map is skipped when the content is less than 20 pixels in either direction.
        if (contentWidth < 20 || contentHeight < 20)
            return;

        boolean labelHorizontal = true;
        boolean useSymbol = false;
        int upperLabelsHeight = 0;
        int bottomLabelsHeight = 0;
        int leftLabelsWidth = 0;
        int rightLabelsWidth = 0;
        // Reserves room below the circle for the coordinate and zenith text, and around it for the
        // direction labels.
        if (options.getShowCoordTypeEnable() || options.getShowMaxZenithEnable())
            bottomLabelsHeight = courier11pFontMetrics.getHeight();
        if (options.getShowDirectionsEnable()) {
            upperLabelsHeight += courier12bFontMetrics.getHeight();
            bottomLabelsHeight += courier12bFontMetrics.getHeight();
            leftLabelsWidth = 3 + courier12bFontMetrics.stringWidth(WEST) + 3;
            rightLabelsWidth = 3 + courier12bFontMetrics.stringWidth(EAST) + 3;
        }
        radiusX = (contentWidth - leftLabelsWidth - rightLabelsWidth) / 2;
        radiusY = (contentHeight - upperLabelsHeight - bottomLabelsHeight) / 2;
        int maxLen;
        if (options.getShowDirectionsEnable()) {
            maxLen = courier12bFontMetrics.stringWidth(NORTH);
            maxLen = Math.max(maxLen,courier12bFontMetrics.stringWidth(SOUTH));
            maxLen = Math.max(maxLen,courier12bFontMetrics.stringWidth(WEST));
            maxLen = Math.max(maxLen,courier12bFontMetrics.stringWidth(EAST));
            // The full direction names are kept only if the widest one fits within two thirds of
            // the smaller radius. With a widest name of 36 pixels and a smaller radius of 50, 36
            // is more than 33, so single letters are used.
            if (maxLen > (2 * Math.min(radiusX,radiusY)) / 3) { //Can't write whole direction names
                leftLabelsWidth = 3 + courier12bFontMetrics.stringWidth(S_WEST) + 3;
                rightLabelsWidth = 3 + courier12bFontMetrics.stringWidth(S_EAST) + 3;
                radiusX = (contentWidth - leftLabelsWidth - rightLabelsWidth) / 2;
                useSymbol = true;
            }
            // When the width limits the circle, W and E are stacked vertically, taking one
            // letter's width on each side, and both radii are recomputed from that.
            if (radiusX < radiusY) { //Use vertical W,E-annotations
                leftLabelsWidth = 3 + courier12bFontMetrics.stringWidth(S_WEST) + 3;
                rightLabelsWidth = 3 + courier12bFontMetrics.stringWidth(S_WEST) + 3;
                radiusX = (contentWidth - leftLabelsWidth - rightLabelsWidth) / 2;
                radiusY = (contentHeight - upperLabelsHeight - bottomLabelsHeight) / 2;
                labelHorizontal = false;
            }
        }
        // Both radii take the smaller value so that the sky is drawn as a circle.
        if (radiusX < radiusY)
            radiusY = radiusX;
        else
            radiusX = radiusY;
        // The centre is the middle of the content area that is left after the label margins.
        originX = offsetFromLeft + leftLabelsWidth +
                ((contentWidth - leftLabelsWidth - rightLabelsWidth) / 2);
        originY = offsetFromUpper + upperLabelsHeight +
                ((contentHeight - upperLabelsHeight - bottomLabelsHeight) / 2);
        // Pixels per zenith degree: a radius of 180 with a zenith maximum of 90 gives 2 pixels per
        // degree.
        scaleX = radiusX / getZenithMax();
        scaleY = radiusY / getZenithMax();

        drawGrid();

        // The dotted rings go under the sources in plain mode and on top of them in presentation
        // quality mode.
        if (!options.getPresentationQualityEnable())
            drawSparsedOval(fgColor,CIRCLE_GRID_LINE_WIDTH,CIRCLE_GRID_LINE_SPACE);
        drawMap();
        if (options.getPresentationQualityEnable())
            drawSparsedOval(fgColor,CIRCLE_GRID_LINE_WIDTH,CIRCLE_GRID_LINE_SPACE);
        if (browsingCIT)
            drawTimeOfCIT();

        // The labels lie outside the circle, so a partial play-mode repaint leaves them as they
        // are.
        if (redrawPlayPicture || g.getClip() != null)
            drawLabels(labelHorizontal,useSymbol);
    }
    private void drawNullEntry() {
        // Tries "NO SKYMAP" and then "X", each in the title, basic and small fonts, and takes the
        // first pair that is narrower than 75% of the content width and lower than 90% of its
        // height. With content 100 pixels wide, the text must be under 75 pixels. If nothing fits,
        // nothing is drawn; otherwise the chosen text is centred on the whole picture.
        String[] texts = {"NO SKYMAP","X"};
        Font[] fonts = {GraphConstants.TITLE_FONT,GraphConstants.BASIC_FONT,GraphConstants.SMALL_FONT};
        FontMetrics[] metrics = {titleFontMetrics,basicFontMetrics,smallFontMetrics};
        int maxWidth = (int)(0.75 * contentWidth);
        int maxHeight = (int)(0.9 * contentHeight);
        int i, j;
        String text = "";
        int lenStr = 0;
        int height = 0;
        boolean selected = false;
        for (i=0; i<texts.length; i++) {
            text = texts[i];
            for (j=0; j<fonts.length; j++) {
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
            g.drawString(text,(graphSize.width - lenStr) / 2,(graphSize.height + height) / 2);
        }
    }
    /**
     * Right-aligns the application name and version, plus the data version when an entry is
     * loaded, in the small font at the bottom inside the insets. The baseline is set back by half
     * the Courier 12 italic descent, the same offset drawLabels uses for the coordinate text, so
     * both lie on one line.
     */
    private void drawVersion(Graphics g) {
        Font prevFont = g.getFont();
        Color prevColor = g.getColor();
        String version = cp.getAppShortName() + " v " + cp.getAppVersion();
        if (entryData != null)
            version += "   SD v " + header.getVersion();
        g.setFont(GraphConstants.SMALL_FONT);
        g.setColor(fgColor);
        final Graphics gl = g;
        FontMetrics fm = gl.getFontMetrics();
        int length = fm.stringWidth(version);
        g.drawString(version,
                graphSize.width - insets.right - 1 - length,
                graphSize.height - insets.bottom - courier12iFontMetrics.getDescent() / 2);
        g.setFont(prevFont);
        g.setColor(prevColor);
    }
    private void drawGrid() {
        // In a partial play-mode repaint, the old sources are wiped by filling the circle's
        // bounding box one pixel inside the outline.
        if (!redrawPlayPicture && g.getClip() == null) {
            g.setColor(bgColor);
            g.fillRect(originX-radiusX+1,originY-radiusY+1,2*radiusX-1,2*radiusY-1);
        }

        // With printer colors and the grey-sky option, the disc is filled grey.
        if (!options.getScreenColorsEnable() && options.getGreySkyEnable()) {
            if (!options.getScreenColorsEnable() && options.getGreySkyEnable())
                g.setColor(greySkyMap);
            else
                g.setColor(bgColor);
            g.fillOval(originX-radiusX,originY-radiusY,2*radiusX+1,2*radiusY+1);
        }
        // Draws the outline circle and the two diameters through the centre.
        g.setColor(fgColor);
        g.drawOval(originX-radiusX,originY-radiusY,2*radiusX,2*radiusY);
        g.drawLine(originX-radiusX,originY,originX+radiusX,originY);
        g.drawLine(originX,originY-radiusY,originX,originY+radiusY);
    }
    private void drawSparsedOval(Color color, float width, float space) {
        Color prevColor = g.getColor();
        g.setColor(color);
        // Draws a ring at each multiple of the zenith step below the maximum: a step of 15 and a
        // maximum of 90 give rings at 15, 30, 45, 60 and 75, and the outer limit is the solid
        // outline. The step must be positive for the loop to end.
        for (double step = options.getZenithGridStep(); step < getZenithMax();
                step += options.getZenithGridStep())
            drawSparsedOval(originX,originY,(int)(radiusX * step / getZenithMax()),
                (int)(radiusY * step / getZenithMax()),width,space);
        g.setColor(prevColor);
    }
    /**
     * Direction names are full words or single letters, as drawContent decided. North is drawn
     * above the circle and South below it.
     */
    private void drawLabels(boolean horizontal, boolean useSymbol) {
        String strNorth = (useSymbol) ? S_NORTH : NORTH;
        String strSouth = (useSymbol) ? S_SOUTH : SOUTH;
        String strEast = (useSymbol) ? S_EAST : EAST;
        String strWest = (useSymbol) ? S_WEST : WEST;
        g.setColor(fgColor);
        g.setFont(COURIER_12B_FONT);
        if (options.getShowDirectionsEnable()) {
            int ascent = courier12bFontMetrics.getAscent();
            int descent = courier12bFontMetrics.getAscent();
            int width = courier12bFontMetrics.stringWidth(strNorth);
            g.drawString(strNorth,originX - width/2,originY - radiusY - descent/2);
            width = courier12bFontMetrics.stringWidth(strSouth);
            g.drawString(strSouth,originX - width/2,originY + radiusY + ascent + 1);
            // Vertical mode stacks the letters one ascent apart, centred on the horizontal
            // diameter. For four letters and an ascent of 10, the first baseline is at originY -
            // 20 + 10.
            if (!horizontal) { //Draw vertical W,E-annotations
                int strLen = -1;
                strLen = strWest.length();
                int x = originX - radiusX - 3 - courier12bFontMetrics.stringWidth(S_WEST);
                int y = originY - (int)((double)strLen / 2 * ascent) + ascent;
                for (int i=0; i<strLen; i++) {
                    g.drawString(strWest.substring(i,i + 1),x,y);
                    y += ascent;
                }
                strLen = strEast.length();
                x = originX + radiusX + 3;
                y = originY - (int)((double)strLen / 2 * ascent) + ascent;
                for (int i=0; i<strLen; i++) {
                    g.drawString(strEast.substring(i,i + 1),x,y);
                    y += ascent;
                }
            } else {
                // Horizontal mode puts West to the left and East to the right of the circle, a
                // third of the ascent below the diameter.
                width = courier12bFontMetrics.stringWidth(strWest);
                g.drawString(strWest,originX - radiusX - width - 3,originY + ascent/3);
                g.drawString(strEast,originX + radiusX + 3,originY + ascent/3);
            }
        }
        // The bottom text is the coordinate system name on the left and the zenith limits on the
        // right, shortened step by step until both fit.
        if (options.getShowCoordTypeEnable() || options.getShowMaxZenithEnable()) {
            String version = "";
            if (options.getShowAppVersionEnable())
                version = cp.getAppShortName() + " v " + cp.getAppVersion() +
                        "   SD v " + header.getVersion();
            // The version text is right-aligned at the bottom. Only the part of it, plus 11
            // pixels, that extends past the right box's width takes room from the bottom text. A
            // 150-pixel version and a 120-pixel box leave 41 pixels less; a wide enough box costs
            // nothing.
            int verLengthOverlapping
                    = 10 + smallFontMetrics.stringWidth(version) + 1 - boxes[1].width;
            if (verLengthOverlapping < 0)
                verLengthOverlapping = 0;
            g.setFont(COURIER_12I_FONT);
            String coord = "";
            int coordLen = 0;
            String zenString1 = "";
            String zenString2 = "";
            int zenStringLen = 0;
            // gradWitdh is the room kept after each number for a small degree circle, drawn
            // gradDiam / 2 = 3 pixels wide.
            int gradWitdh = 9;
            int gradDiam = 7;
            if (options.getShowMaxZenithEnable()) {
                zenString1 = "Zenith: max " + FC.doubleToString(getZenithMax(),1,true).trim();
                zenString2 = " step " + FC.doubleToString(options.getZenithGridStep(),2,true).trim();
                zenStringLen = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh
                    + courier12iFontMetrics.stringWidth(zenString2) + gradWitdh;
            }
            if (options.getShowCoordTypeEnable()) {
                if (options.getUseLocalCoordFromSkyFileEnabled())
                    coord = header.getCoordinateSystem().longName(true) + " coordinates";
                else
                    coord = options.getLocalCoordSys().longName(true) + " coordinates";
                coordLen = courier12iFontMetrics.stringWidth(coord);
            }
            // The available room is the content width minus an 18-pixel margin and the version
            // overlap. If the text is too long, the coordinate name is shortened first; the zenith
            // text then drops its step to become "Zenith max" and finally shrinks to "ZMax". When
            // both parts are shown, a last step shortens the zenith text to "ZMax".
            if (coordLen + zenStringLen > (contentWidth - 18 - verLengthOverlapping)) {
                if (coordLen > 0) {
                    coord = header.getCoordinateSystem().shortName(true);
                    coordLen = courier12iFontMetrics.stringWidth(coord);
                } else
                if (zenStringLen > 0) {
                    zenString1 = "Zenith max: " + FC.doubleToString(getZenithMax(),1,true).trim();
                    zenString2 = "";
                    zenStringLen = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh;
                }
            }
            if (coordLen + zenStringLen > (contentWidth - 18 - verLengthOverlapping)) {
                if (coordLen > 0) {
                    zenString1 = "Zenith max: " + FC.doubleToString(getZenithMax(),1,true).trim();
                    zenString2 = "";
                    zenStringLen = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh;
                } else
                if (zenStringLen > 0) {
                    zenString1 = "ZMax: " + FC.doubleToString(getZenithMax(),1,true).trim();
                    zenString2 = "";
                    zenStringLen = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh;
                }
            }
            if (coordLen + zenStringLen > (contentWidth - 18 - verLengthOverlapping)
                    && coordLen > 0 && zenStringLen > 0) {
                zenString1 = "ZMax: " + FC.doubleToString(getZenithMax(),1,true).trim();
                zenStringLen = courier12iFontMetrics.stringWidth(zenString1) + gradWitdh;
            }
            // Nothing is drawn if even the shortest forms do not fit.
            if (coordLen + zenStringLen <= (contentWidth - 18 - verLengthOverlapping)) {
                if (coordLen > 0)
                    g.drawString(coord,
                        insets.left + 6,
                        graphSize.height - insets.bottom
                            - courier12iFontMetrics.getDescent() / 2);
                if (zenStringLen > 0) {
                    // The zenith text ends 6 pixels left of the content's right edge, minus the
                    // version overlap, with its baseline just above the bottom offset.
                    int xc = offsetFromLeft + contentWidth - verLengthOverlapping
                            - 6 - zenStringLen;
                    int yc = graphSize.height - offsetFromDown - courier12iFontMetrics.getDescent() / 2;
                    g.drawString(zenString1,xc,yc);
                    xc += courier12iFontMetrics.stringWidth(zenString1) + 1;
                    // Each small oval after a number serves as a degree sign.
                    g.drawOval(xc,yc - courier12iFontMetrics.getAscent() + 3,
                        gradDiam / 2,gradDiam / 2);
                    if (zenString2.length() > 0) {
                        xc += gradWitdh;
                        g.drawString(zenString2,xc,yc);
                        xc += courier12iFontMetrics.stringWidth(zenString2) + 1;
                        g.drawOval(xc,yc - courier12iFontMetrics.getAscent() + 3,
                            gradDiam / 2,gradDiam / 2);
                    }
                }
            }
        }
    }
    /**
     * Loads the measurement behind the current entry. A missing entry or a failed read leaves
     * entryData null, and drawIt then shows the no-data picture. Otherwise it takes the program
     * and the station, replacing any station set by setStationIndex. It also builds a local
     * coordinate helper from the station's axis declination at the start time and reads the zenith
     * limit of the first subcase.
     */
    private void setEntryData() {
        // Reset here so that an earlier entry's limit is not carried over to this one.
        zenithMaxFromData = 0;
        if (entry != null)
            entryData = (UMSEntryData)entry.getData();
        else
            entryData = null;
        if (entryData == null)
            return;

        try {
            // If the read fails, the entry is drawn as one without data.
            measurement = SkyMeasurement.readMeasurement(entryData);
        } catch (IOException ex) {
            ex.printStackTrace();
            entryData = null;
            return;
        }
        uniPreface = measurement.getUniPreface();
        program = (OpSpec_AbstractGeneralReception)uniPreface.getProgram();
        station = uniPreface.getStation();
        localCoord = new LocalCoord(((Station)station).
                getSys(uniPreface.getStartTime()).getXAxisDeclination());
        localCoord.setTime(header.getTime());
        localCoord.setCoord(station.getLatitude(),station.getLongitude(),
                300.0);
        DopSkySubcase subcase = measurement.getSubcase(0,0,0);
        zenithMaxFromData = subcase.getZenithMax_deg();
    }
    /**
     * The data's limit is used only when that option is enabled and the limit is positive;
     * otherwise the options' value is used.
     */
    private double getZenithMax() {
        if (options.getUseZenithMaxFromDataEnabled() && zenithMaxFromData > 0)
            return zenithMaxFromData;
        else
            return options.getZenithMax();
    }
    private void drawMap() throws IOException {
        double angle_deg = 0;
        // Takes the Doppler count, CIT length and resolution from the measurement. dopplerRange is
        // half the total span, so 64 Dopplers at 0.05 Hz give 1.6 Hz. When the file's coordinate
        // system is not used, the sources are turned by minus the rotation angle that getInfoValue
        // adds to the azimuth statistic. The info values are filled here, before the boxes paint
        // them.
        numberOfDopplers = measurement.getNumberOfDopplers();
        calculatedLengthOfCIT = measurement.getCitLength_sec();
        dopplerResolution = measurement.getDopplerResolution_Hz();
        dopplerRange = dopplerResolution * numberOfDopplers / 2;
        if (!options.getUseLocalCoordFromSkyFileEnabled())
            angle_deg = -localCoord.getRotationAngle(header.getCoordinateSystem(),options.getLocalCoordSys());
        fillInfoValues();
        drawSources(angle_deg);
    }
    private void drawTimeOfCIT() {
        // Draws the current CIT's time for the chosen polarization; if there is no such subcase,
        // nothing appears. The text starts halfway between the centre and the point where it would
        // end at the content's right edge, one ascent below the top of the circle. If that point
        // lies inside the circle's ellipse (dist below 1), or the text would pass the right edge
        // less 6 pixels, it is moved flush to that edge.
        DopSkySubcase subcase = measurement.getSubcase(cit,0,polarizations);
        if (subcase == null)
            return;
        TimeScale time = subcase.getTime();
        String timeStr = time.toTimeUT();
        g.setFont(COURIER_11P_FONT);
        g.setColor(fgColor);
        int length = courier11pFontMetrics.stringWidth(timeStr);
        int x = (originX + contentX + contentWidth - length) / 2;
        int y = originY - radiusY + courier11pFontMetrics.getAscent();
        double dist = (double)((x - originX) * (x - originX)) / (radiusX * radiusX)
                + (double)((y - originY) * (y - originY)) / (radiusY * radiusY);
        if (dist < 1 || x + length > contentX + contentWidth - 6)
            x = contentX + contentWidth - 6 - length;
        g.drawString(timeStr,x,y);
    }
    /**
     * Values for the kind "F" rows. The CIT number is shown one-based, and the polarization is
     * stored as an id that RightBox.paint turns back into text.
     */
    private void fillInfoValues() {
        infoValues[INFO_FREQ_STEP] = program.getLinFineFreqStep(U_kHz.get());
        infoValues[INFO_DOPPLER_RES] = measurement.getDopplerResolution_Hz();
        infoValues[INFO_CIT] = calculatedLengthOfCIT;
        infoValues[INFO_NO_OF_CITS] = measurement.getNumberOfCITs();
        infoValues[INFO_CIT_NO] = cit + 1;
        infoValues[INFO_POLARIZATION] = polarizations.getId();
    }

    /**
     * The enumeration yields only the locations the filter accepts. Each one names a CIT, a
     * subcase, a polarization and a source index, which together fetch the source.
     */
    private void drawSources(double angle_deg) throws IOException {
        DopSkySourcesEnumeration enumer = new DopSkySourcesEnumeration(entryData,filter);
        while (enumer.hasMoreElements()) {
            SKYSourceLocation loc = enumer.nextElement();
            DopSkySubcase subcase = measurement.getSubcase(loc.citIndex,
                            loc.subcaseIndex,loc.polarization);
            drawOneSource(subcase.getSources()[loc.sourceIndex],angle_deg);
        }
    }
    /**
     * Projects zenith as distance from the centre, and azimuth plus the rotation as an angle
     * measured from the top. With 2 pixels per degree and a zenith of 30, azimuth 0 lands 60
     * pixels above the centre and azimuth 90 lands 60 pixels to its left. With a Doppler color
     * scale, a source whose Doppler number is 0 or more is drawn as a plus sign and any other as a
     * circle, the same shapes the legend shows.
     */
    private void drawOneSource(SKYSource s, double angle_deg) {
        double phi_rad = Math.toRadians(s.getAzimuth_deg() + angle_deg);
        double theta_deg = s.getZenith_deg();
        int ys = originY - (int)(scaleY * theta_deg * Math.cos(phi_rad));
        int xs = originX - (int)(scaleX * theta_deg * Math.sin(phi_rad));
        g.setColor(getSourceColor(s));
        if (options.getColorCode() == COLOR_DOPPLER
                && options.getUseColorScaleEnable() && s.getDopNumber() >= 0)
            drawPlus(xs,ys,options.getCircleDiameter());
        else
            drawCircle(xs,ys,options.getCircleDiameter());
    }
    /**
     * Gives the amplitude as a fraction of the scale range, so 30 dB over a 60 dB range gives 0.5.
     * The range is either the fixed option or the largest amplitude in the statistics.
     */
    private Color getAmplitudeColor(double amplitude) {
        return colorScale.getColor(amplitude / getAmpScaleRange());
    }
    private double getAmpScaleRange() {
        return (options.getFixAmpScaleRangeEnable())
            ? options.getAmpScaleRange() : getInfoValue(INFO_MAX_AMP);
    }
    private Color getRMSErrColor(double rmsErr) {
        return colorScale.getColor(rmsErr / getRMSErrScaleRange());
    }
    /**
     * RMS errors are scaled against the largest RMS error in the statistics.
     */
    private double getRMSErrScaleRange() {
        return getInfoValue(INFO_MAX_RMS_ERR);
    }
    /**
     * Without a color scale, positive Doppler numbers are blue, and zero or negative ones are red.
     * With a scale, the numbers map to 0..1 in one of two ways. Across the measured span the value
     * is n / N + 0.5, so N = 64 and n = 16 give 0.75. Across a fixed range R in Hz it is (n x
     * resolution + R) / (2R), so n = 10, a resolution of 0.05 and R = 1 give 0.75.
     */
    private Color getDopplerColor(int dopplerNumber) {
        Color color = null;
        if (!options.getUseColorScaleEnable()) {
            if (dopplerNumber > 0)
                color = Color.blue;
            else
                color = Color.red;
        }
        else {
            if (!options.getFixDopplerScaleRangeEnable()) {
                color = colorScale.getColor((double)(dopplerNumber) / numberOfDopplers + 0.5);
            }
            else
                color = colorScale.getColor((dopplerNumber * dopplerResolution + options.getDopplerScaleRange())
                        / (2 * options.getDopplerScaleRange()));
        }
        return color;
    }
    /**
     * Chooses the value and the scale from the color code; any code other than the three known
     * ones throws.
     */
    private Color getSourceColor(SKYSource source) {
        Color color = null;
        SKYImageOptions.ColorCode colorCode = options.getColorCode();
        if (colorCode == COLOR_DOPPLER)
            color = getDopplerColor(source.getDopNumber());
        else
        if (colorCode == COLOR_AMPLITUDE)
            color = getAmplitudeColor(source.getAmp_dB());
        else
        if (colorCode == COLOR_RMS_ERROR)
            color = getRMSErrColor(source.getFitErr_deg());
        else
            throw new RuntimeException("Unknown Color Code: " + options.getColorCode());
        return color;
    }
    /**
     * Each arm reaches d / 2 from the centre, so d = 7 gives a cross 7 pixels across.
     */
    public void drawPlus(int x, int y, int d) {
        int half = d / 2;
        g.drawLine(x - half,y,x + half,y);
        g.drawLine(x,y - half,x,y + half);
    }
    /**
     * A diameter of 2 or less draws a filled d by d square starting at (x, y), so 1 gives a single
     * pixel and 0 draws nothing. A larger diameter draws an oval d - 1 wide, offset r = d / 2 to
     * the left and upward.
     */
    private void drawCircle(int x, int y, int d) {
        int r = d / 2;
        if (d <= 2) { //fill small square
            for (int i=0; i<d; i++)
                g.drawLine(x + i,y,x + i,y + d - 1);
            return;
        }
        g.drawOval(x - r,y - r,d - 1,d - 1);
    }
    /**
     * Skips empty rings, then draws dashed strokes in presentation quality and single pixels
     * otherwise.
     */
    protected void drawSparsedOval(int xO, int yO, int radX, int radY,
            float width, float step) {
        if (radX <= 0 || radY == 0) return;

        if (options.getPresentationQualityEnable())
            drawFineSparsedOval(xO,yO,radX,radY,width,step);
        else
            drawRoughSparsedOval(xO,yO,radX,radY,width,step);
    }
    /**
     * Plots one pixel every step degrees around the ellipse. The angle accumulates as a float and
     * is truncated, so a step of 4 gives 90 dots at 0, 4, ..., 356. A step of 0 is treated as 1.
     */
    private void drawRoughSparsedOval(int xO, int yO, int radX, int radY,
            float width, float step) {
        if (radX <= 0 || radY == 0) return;

        if (step == 0)
            step = 1;
        float totAngle = step;
        int phi = 0;
        while (phi < 360) {
            int x = xO + (int)(radX * Math.cos(Math.toRadians(phi)));
            int y = yO + (int)(radY * Math.sin(Math.toRadians(phi)));
            g.drawLine(x,y,x,y);
            phi = (int)totAngle;
            totAngle += step;
        }
    }
    /**
     * A dash pattern of zero-length dashes with round caps leaves dots of the given width, step
     * pixels apart along the outline; a step of 0 spaces them by the width instead. The previous
     * stroke is restored afterwards.
     */
    private void drawFineSparsedOval(int xO, int yO, int radX, int radY,
            float width, float step) {
        if (step == 0) step = width;
        Graphics2D g1 = (Graphics2D)g;
        Stroke s = g1.getStroke();
        g1.setStroke(new BasicStroke(width,BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND,1,new float[] {0,step},0));
        g1.drawOval(xO - radX,yO - radY,2*radX,2*radY);
        g1.setStroke(s);
    }
    /**
     * Formats the year, TimeScale.shortNameOfMonth with a two-digit day, a three-digit day of year
     * and HHMMSS, in the same columns as the header template. Calendar months start at 0, hence
     * the + 1.
     */
    private String getTimeStr(TimeScale time) {
        return time.get(Calendar.YEAR) + " "
                + TimeScale.shortNameOfMonth(time.get(Calendar.MONTH) + 1)
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.DAY_OF_MONTH)),2,'0') + " "
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.DAY_OF_YEAR)),3,'0') + " "
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.HOUR_OF_DAY)),2,'0')
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.MINUTE)),2,'0')
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.SECOND)),2,'0');
    }

    /**
     * The layout contract of the edge boxes: doLayout sizes a box, doLayoutBoxes then sets its
     * position (and, for the top and bottom boxes, its width), and paint draws it.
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
     * Shared geometry for the edge boxes. The constructor calls init before the subclass field
     * initializers run, so an override of init must not rely on subclass fields.
     */
    private abstract class AbstractBox implements Box {
        protected DopSKYImage image = null;
        protected int width = 0;
        protected int height = 0;
        protected int x = 0;
        protected int y = 0;

        AbstractBox(DopSKYImage owner) {
            image = owner;
            init();
        }
        @Override
        public void init() {}
        @Override
        public abstract void doLayout();
        @Override
        public abstract void paint();
        @Override
        public int getWidth() {return width;}
        @Override
        public int getHeight() {return height;}
        @Override
        public void setX(int x) {this.x = x;}
        @Override
        public void setY(int y) {this.y = y;}
        @Override
        public void setWidth(int width) {this.width = width;}
        @Override
        public void setHeight(int height) {this.height = height;}
    }
    /**
     * Header box at the top right. It shows the station name, the UT time with measurement
     * parameters and, optionally, the local time, laid out in columns under the annotation line.
     */
    private class UpperBox extends AbstractBox {
        private Font font = null;
        private int fontHeight = 0;
        private int fontAscent = 0;
        private int strWidth = 0;
        private int xLabelStr = 0;
        private int yLabelStr = 0;
        private int xInfoStr = 0;
        private int yInfoStr = 0;
        private int xTimeStr = 0;
        private int yTimeStr = 0;
        private int lengthTimeStr = 0;
        private String timeStr = null;
        private int xInfoLocalTimeStr = 0;
        private int yInfoLocalTimeStr = 0;
        private int xLocalTimeStr = 0;
        private int yLocalTimeStr = 0;
        private int lengthLocalTimeStr = 0;
        private String localTimeStr = null;
        private String stationName = null;

        UpperBox(DopSKYImage owner) {
            super(owner);
        }
        @Override
        public void doLayout() {
            calcLayout();
        }
        @Override
        public void paint() {
            // A zero height means calcLayout found no room, and a header cannot be drawn before a
            // station is known.
            if (height == 0) return;
            if (station == null) return;

            g.setFont(font);
            g.setColor(fgColor);
            // The layout is recomputed before drawing because the time text and the font can
            // change between paints.
            calcLayout();
            if (options.getShowTitleEnable()) {
                // The label column is padded to at least 14 characters, or to the length of the
                // local time name if that is longer. This is the same width as stationName, so the
                // labels line up with the values.
                g.drawString(FC.padRight("STATION NAME",Math.max(14,localtimeName.length())) + " "
                        + HEADER_ANNOT_LINE,xLabelStr,yLabelStr);
                g.drawString(stationName + " " + timeStr,xInfoStr,yInfoStr);
            }
            if (options.getShowLocalTimeEnable()) {
                String prefix = null;
                // When the title is shown, the local time name is padded to the station column so
                // that the times line up.
                if (options.getShowTitleEnable())
                    prefix = FC.padRight(localtimeName,stationName.length());
                else
                    prefix = localtimeName;
                g.drawString(prefix + " " + localTimeStr,xInfoLocalTimeStr,yInfoLocalTimeStr);
            }
        }
        /**
         * Paints the background over the previous UT and local time text so that paintTime can
         * redraw them in a reused play-mode picture. The local time rectangle is inset by one
         * pixel.
         */
        public void clearTime() {
            if (height == 0) return;
            if (station == null) return;

            calcLayout();
            Color prevColor = g.getColor();
            g.setColor(bgColor);
            if (options.getShowTitleEnable())
                g.fillRect(xTimeStr,yTimeStr - fontAscent,lengthTimeStr,fontHeight);
            if (options.getShowLocalTimeEnable())
                g.fillRect(xLocalTimeStr + 1,yLocalTimeStr - fontAscent + 1,
                        lengthLocalTimeStr - 1,fontHeight - 1);
            g.setColor(prevColor);
        }
        public void paintTime() {
            if (height == 0) return;
            if (station == null) return;

            g.setFont(font);
            g.setColor(fgColor);
            calcLayout();
            if (options.getShowTitleEnable())
                g.drawString(timeStr,xTimeStr,yTimeStr);
            if (options.getShowLocalTimeEnable())
                g.drawString(localTimeStr,xLocalTimeStr,yLocalTimeStr);
        }
        /**
         * Takes its size from the header box measures, reserves the logo space on the left, and
         * tries Courier 13 bold and then Courier 11. If the longest line still does not fit within
         * the width less the reserved space, the right inset and 10 pixels, height becomes 0 and
         * the header is hidden. The text is right-aligned: with a graph 800 wide, a right inset of
         * 6 and text 300 wide, it starts at x 491. The lines run label, values, local time, or
         * just local time on the first line when titles are off.
         */
        private void calcLayout() {
            width = widthOfHeaderBox;
            height = heightOfHeaderBox;
            if (height == 0) return;

            int leftReserved = 0;
            if (options.getShowLogoEnable())
                leftReserved = Math.max(insets.left,logoX + logoSpaceWidth);
            else
                leftReserved = insets.left;
            font = COURIER_13B_FONT;
            FontMetrics fm = courier13bFontMetrics;
            strWidth = fm.stringWidth(longestTitleLine);
            if (strWidth > graphSize.width - leftReserved - insets.right - 10) {
                font = COURIER_11P_FONT;
                fm = courier11pFontMetrics;
                strWidth = fm.stringWidth(longestTitleLine);
                if (strWidth > graphSize.width - leftReserved - insets.right - 10) {
                    height = 0;
                    return;
                }
            }
            fontHeight = fm.getHeight();
            fontAscent = fm.getAscent();
            xLabelStr = graphSize.width - insets.right - 3 - strWidth;
            yLabelStr = insets.top + fontAscent;
            xInfoStr = xLabelStr;
            yInfoStr = yLabelStr + fontHeight;
            if (options.getShowTitleEnable()) {
                xInfoLocalTimeStr = xInfoStr;
                yInfoLocalTimeStr = yInfoStr + fontHeight;
            } else {
                xInfoLocalTimeStr = xLabelStr;
                yInfoLocalTimeStr = insets.top + fontAscent;
            }
            // The station name is padded like the label column, and the time column starts after
            // it and one space.
            stationName = FC.padRight(station.getName(),Math.max(14,localtimeName.length()));
            xTimeStr = xInfoStr + fm.stringWidth(stationName + " ");
            yTimeStr = yInfoStr;
            timeStr = getUTTimeStr() + " " + someDigisondeParams();
            lengthTimeStr = fm.stringWidth(timeStr);
            if (options.getShowTitleEnable())
                xLocalTimeStr = xInfoLocalTimeStr + fm.stringWidth(stationName + " ");
            else
                xLocalTimeStr = xInfoLocalTimeStr + fm.stringWidth(localtimeName + " ");
            yLocalTimeStr = yInfoLocalTimeStr;
            localTimeStr = getLocalTimeStr();
            lengthLocalTimeStr = fm.stringWidth(localTimeStr);
        }
        private String getUTTimeStr() {
            return getTimeStr(header.getTime());
        }
        private String getLocalTimeStr() {
            return getTimeStr(TimeScale.convertUT2Local(station.getLongitude(),
                    header.getTime(),options.getLocalTimeType()));
        }
        /**
         * Builds the value columns that follow the time. They are the antenna sequencing, the
         * phase code and the truncated ExtMath.log of the Doppler count in base 2, then the pulse
         * rate padded to 3. After that come '+' or '-' for frequency search, a hex digit for the
         * gain item and a character chosen by program number. The gain item is 8 with auto gain,
         * plus the start gain / 6, so auto gain with 18 gives 11, shown as B. Both the gain item
         * and the program number must stay within 0..15.
         */
        private String someDigisondeParams() {
            int startGainItem = (header.getAutoGainEnable() ? 8 : 0)
                    + (int)(header.getStartGain() / 6.0);
            char[] prog = {'0','A','B','C','D','E','F','G','H','I','J','K','L','M','N','U'};
            return "" + header.getMultiAntennaSequencing()
                    + header.getPhaseCode()
                    + (int)ExtMath.log(header.getNumberOfDopplers(),2) //Log
                    + " " + FC.padLeft(header.getPulsesPerSecond() + "",3) //PPS
                    + " " + (header.getFreqSearchEnable() ? '+' : '-')
                    + "0123456789ABCDEF".substring(startGainItem,startGainItem + 1)
                    + prog[header.getProgram()];
        }
    }
    /**
     * The right column holds the info rows at the top and the color legend below them; each part
     * is optional.
     */
    private class RightBox extends AbstractBox {
        RightBox(DopSKYImage owner) {
            super(owner);
        }
        @Override
        public void doLayout() {
            // Uses the canvas graphics from the last paint. The legend objects are rebuilt on
            // every layout.
            Graphics g = image.g;
            int heightOfInfo = 0;
            int widthOfInfo = 0;
            String pos = "Pos";
            String neg = "Neg";
            // The legend labels take their long form only when the info rows are shown.
            if (options.getShowInfoEnable()) {
                heightOfInfo = heightOfInfoLinesBox;
                widthOfInfo = widthOfInfoLinesBox;
                if (options.getUseColorScaleEnable()) {
                    pos = "Positive";
                    neg = "Negative";
                } else {
                    pos = "Positive Doppler";
                    neg = "Negative Doppler";
                }
            }
            if (options.getShowColorLegendEnable()) {
                // A color bar is built unless the code is Doppler without a color scale, in which
                // case two colored squares are used instead.
                if (options.getColorCode() != COLOR_DOPPLER || options.getUseColorScaleEnable()) {
                    // The legend runs from 12 pixels above the bottom inset up to just below the
                    // header and the info rows, with 12-pixel gaps between them.
                    int heightOfInfo1 = (heightOfInfo > 0) ? heightOfInfo + 12 : 0;
                    gb = new GraphBase(g,graphSize,bgColor,fgColor);
                    int yOrigin = graphSize.height - insets.bottom - 12;
                    colorValueLegend
                            = new ColorValueLegend(gb,1,0,
                                yOrigin - boxes[2].height - heightOfInfo1 - 12,
                                0,yOrigin);
                    new ColorScaleBar(colorValueLegend,colorScale);
                    // The axis range is the fixed Doppler range in Hz on both sides of zero, or 0
                    // up to the amplitude or RMS scale range that also colors the sources.
                    if (options.getColorCode() == COLOR_DOPPLER)
                        colorLegendAxis = new LinearAxis(colorValueLegend,
                                -options.getDopplerScaleRange(),options.getDopplerScaleRange(),"Doppler, Hz");
                    else
                    if (options.getColorCode() == COLOR_AMPLITUDE) {
                        colorLegendAxis = new LinearAxis(colorValueLegend,
                                0.0,getAmpScaleRange(),"Amplitude, dB");
                    } else
                        colorLegendAxis = new LinearAxis(colorValueLegend,
                                0.0,getRMSErrScaleRange(),"RMS err, deg");
                    colorLegendAxis.setAnnotDensity(80);
                    colorLegendAxis.setAnnotMinimalGap(0.5);
                    colorLegendAxis.setHotValueColor(fgColor);
                    colorLegendAxis.addOneHot(0.0,"0");
                    colorLegendAxis.setLabelFont(GraphConstants.BASIC_FONT);
                    if (options.getColorCode() == COLOR_AMPLITUDE)
                        colorLegendAxis.setIntegerValuesFlag();
                    colorValueLegend.setAllStuff();
                    // Legend width plus 7 pixels of padding. In the Doppler case, room is added
                    // for the plus and circle samples and the labels that paint draws beside them.
                    int colorLegendWidth = 4 + colorValueLegend.getSize().width + 3;
                    if (options.getColorCode() == COLOR_DOPPLER)
                        colorLegendWidth += 13 +
                                Math.max(basicFontMetrics.stringWidth(pos),
                                         basicFontMetrics.stringWidth(neg)) +
                                3 + 1;
                    // The column is as wide as the wider of the legend and the info rows, and the
                    // legend is set 3 pixels in from the column's left edge.
                    width = Math.max(colorLegendWidth,widthOfInfo);
                    colorValueLegend.setOrigin(new Point(graphSize.width - insets.right - width + 3,yOrigin));
                } else //no color scale bar
                    width = Math.max(widthOfInfo,
                            4 + basicFontMetrics.getHeight()
                            + Math.max(basicFontMetrics.stringWidth(" " + pos),
                                       basicFontMetrics.stringWidth(" " + neg))
                            + 1 + 3);
            }
            else
            if (options.getShowInfoEnable())
                width = widthOfInfoLinesBox;
            else
                width = 0;
            // The height spans from under the header to the bottom inset and is floored at 0.
            if (options.getShowInfoEnable() || options.getShowColorLegendEnable())
                height = graphSize.height - insets.top
                        - boxes[2].height -
                        insets.bottom;
            else
                height = 0;
            if (height < 0) height = 0;
        }
        @Override
        public void paint() {
            // Skipped when the width is zero or before a station is known.
            if (width == 0) return;
            if (station == null) return;

            int heightOfInfo = 0;
            String pos = "Pos";
            String neg = "Neg";
            if (options.getShowInfoEnable()) {
                heightOfInfo = heightOfInfoLinesBox;
                if (options.getUseColorScaleEnable()) {
                    pos = "Positive";
                    neg = "Negative";
                } else {
                    pos = "Positive Doppler";
                    neg = "Negative Doppler";
                }
            }

            final Graphics g = image.g;

            //Drawing info lines
            {
                g.setFont(COURIER_11P_FONT);
                g.setColor(fgColor);
                int fontHeight = courier11pFontMetrics.getHeight();
                int fontAscent = courier11pFontMetrics.getAscent();
                int xText = x + 3 + 1;
                int xValRightAdjustPos = x + width - 1 - 3;
                int yc = y + 12 + fontAscent;
                double value = 0.0;
                // Rows are drawn until the next baseline would reach the bottom offset, less the
                // version text height and 3 pixels. Rows that do not fit are dropped instead of
                // overlapping that text.
                if (options.getShowInfoEnable()) {
                    int versionHeight = (options.getShowAppVersionEnable())
                            ? image.smallFontMetrics.getAscent() : 0;
                    // When statistics exist but the total count is zero, every statistics row
                    // except the count shows N/A.
                    boolean noSources = stat.isCalculated()
                            && stat.getTotQty(INFO_TOT_SOURCES).get(U_count.get()) == 0;
                    for (int i=0; i<INFO_LINES.length
                            && yc < graphSize.height - offsetFromDown - versionHeight - 3; i++) {
                        if (!usedInfoLines[i]) continue;
                        g.drawString(getInfoName(i),xText,yc);
                        String strValue;
                        if (noSources && INFO_LINES[i][2].equals("T")
                                && i != INFO_TOT_SOURCES)
                            strValue = NA;
                        else {
                            char fc = getFormatChar(INFO_LINES[i][1]);
                            value = getInfoValue(i);
                            strValue = "";
                            switch (fc) {
                                case 'I':
                                    strValue
                                        = FC.IntegerToString((int)Math.round(value));
                                    break;
                                case 'F':
                                    strValue = FC.DoubleToString(value,
                                            getFormatLen(INFO_LINES[i][1]),
                                            getFormatDec(INFO_LINES[i][1]));
                                    break;
                                case 'A':
                                    if (i == INFO_POLARIZATION) {
                                        if (value == Polarizations.POL_OX.getId())
                                            strValue = "O,X-mode";
                                        else
                                        if (value == Polarizations.POL_O.getId())
                                            strValue = "O-mode";
                                        else
                                            strValue = "X-mode";
                                    }
                                    break;
                            }
                            strValue = strValue.trim();
                        }
                        // Values are right-aligned 4 pixels inside the column's right edge.
                        int lengthOfValueInPixels = courier11pFontMetrics.stringWidth(strValue);
                        g.setColor(getInfoColor(i));
                        g.drawString(strValue,
                                xValRightAdjustPos - lengthOfValueInPixels,yc); //print right aligned value
                        g.setColor(fgColor);
                        // The compound assignment truncates each spaced line height to an int,
                        // just as calcHeightOfInfoLinesBox does.
                        yc += spaceCoefBetweenInfoLines * fontHeight;
                    } //For all infos
                }
            } //Info lines

            int adjustedHeightOfInfo = (heightOfInfo > 0) ? heightOfInfo + 12 : 0;
            // The space left for the legend once the header, the info rows, two 12-pixel gaps and
            // the bottom offset are taken. The legend is drawn only if more than four basic-font
            // lines fit in it.
            int theRest = graphSize.height - offsetFromUpper - adjustedHeightOfInfo
                    - 12 - 12 - offsetFromDown;
            g.setFont(GraphConstants.BASIC_FONT);
            int fontHeight = basicFontMetrics.getHeight();
            int fontAscent = basicFontMetrics.getAscent();
            if (options.getShowColorLegendEnable() && theRest > 4*fontHeight)
            {
                // The amplitude and RMS codes draw the bar that doLayout built.
                if (options.getColorCode() != COLOR_DOPPLER)
                    colorValueLegend.draw();
                else
                if (!options.getUseColorScaleEnable()) {
                    int yc = y + adjustedHeightOfInfo + 12 + theRest / 3;
                    g.setColor(Color.blue);
                    g.fillRect(x + 3 + 1,yc - fontHeight + 1,
                            fontHeight,fontHeight);
                    g.setColor(fgColor);
                    g.drawString(" " + pos,
                            x + 3 + 1 + fontHeight,
                            yc);
                    yc += 2 * fontHeight;
                    g.setColor(Color.red);
                    g.fillRect(x + 3 + 1,yc - fontHeight + 1,
                            fontHeight,fontHeight);
                    g.setColor(fgColor);
                    g.drawString(" " + neg,
                            x + 3 + 1 + fontHeight,
                            yc);
                } else {
                    // With a free Doppler range, the axis follows the measured span of plus or
                    // minus dopplerRange. It is marked at both ends and shown with at least one
                    // decimal.
                    if (!options.getFixDopplerScaleRangeEnable()) {
                        colorLegendAxis.setStartValue(-dopplerRange);
                        colorLegendAxis.setEndValue(dopplerRange);
                        colorLegendAxis.addOneHot(-dopplerRange);
                        colorLegendAxis.addOneHot(dopplerRange);
                        colorLegendAxis.setMinDecimalsToDisplay(1);
                    }
                    colorValueLegend.draw();
                    g.setColor(fgColor);
                    Point origin = colorValueLegend.getOrigin();
                    Dimension dim = colorValueLegend.getSize();
                    int xc = origin.x + dim.width + 3;
                    int yc = origin.y - (int)(dim.height * 0.75);
                    // Sample symbols beside the bar: a plus in a color near the positive end,
                    // three quarters of the bar's height above its origin, and a circle in a color
                    // near the negative end at one quarter. These are the shapes drawOneSource
                    // uses. Screen colors use 0.8 and 0.2 in place of 0.95 and 0.05.
                    double posColor = 0.95;
                    double negColor = 0.05;
                    if (options.getScreenColorsEnable()) {
                        posColor = 0.8;
                        negColor = 0.2;
                    }
                    g.setColor(colorScale.getColor(posColor));
                    g.drawLine(xc,yc,xc + 7,yc);
                    g.drawLine(xc + 3,yc - 3,xc + 3,yc + 3);
                    g.drawString(pos,xc + 13,yc + fontAscent / 2 - 1);
                    yc = origin.y - (int)(dim.height * 0.25);
                    g.setColor(colorScale.getColor(negColor));
                    g.drawOval(xc + 1,yc - 2,5,5);
                    g.drawString(neg,xc + 13,yc + fontAscent / 2 - 1);
                }
            } //color legend check
        }
    }
}
