/*
 * Lays out and paints the frame of a doppler display: an optional header strip at the top, an info
 * column on the right, the content area left between the boxes, and a centred message when there
 * is nothing to plot. Before painting, prepareForPaint lets each box size itself, derives the
 * content rectangle from the boxes' sizes, asks the subclass to lay out the header and plots, and
 * then places the instant-values box. The boxes share the enclosing image's Graphics, colours,
 * font metrics and options, so those must be set before any layout or paint call. Helper methods
 * convert amplitudes between linear and dB scales, find the strongest bin and the most populated
 * dB level, parse the info lines' format codes and build the header time strings.
 */
package IxreDor.Display;

import CyvaVo.GeneralDopplerOptions;
import CyvaVo.constants.DopplerPresentation;

import General.AbstractStation;
import General.AoACalcIx;
import General.ExtMath;
import General.FC;
import General.GraphConstants;
import General.LogoAdjuster;
import General.Quantities.Units;
import General.StrUtil;
import General.TimeScale;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Calendar;

import javax.swing.ImageIcon;

/**
 * An image that paints the doppler spectra on the requested graphics context according
 *     to the options, together with the header and info boxes placed around the plots.
 *
 * If there is no data to be plotted a textual message is painted over the image.
 */
public abstract class AbstractDopplerImage extends AbstractDataImage {

    /**
     * Source of the all-nine sample values that getFormatMask cuts to a field's width, so the info
     * box is sized for the widest value a format can print.
     */
    protected static final String NINES = "99999999999999999999";

    /*
     * Paint modes
     */
    public static final int PAINT_MODE_SCREEN = 0;
    public static final int PAINT_MODE_PRINT = 1;
    public static final int PAINT_MODE_IMAGE = 2;
    public static final int PAINT_MODE_UNDEF = -1;

    /*
     * Image fonts
     */
    protected static final Font COURIER_11P_FONT = new Font("Courier", Font.PLAIN, 11);
    protected static final Font COURIER_12B_FONT = new Font("Courier", Font.BOLD, 12);
    protected static final Font COURIER_13B_FONT = new Font("Courier", Font.BOLD, 13);
    protected static final Font COURIER_12I_FONT = new Font("Courier", Font.ITALIC, 12);

    /*
    *   Offset Location of the Box
    */
    protected static final int UPPER_INSET = 6;
    /**
     * All four outer insets equal UPPER_INSET, so the box margins are the same on every side.
     */
    protected static final int LEFT_INSET = UPPER_INSET;
    protected static final int BOTTOM_INSET = UPPER_INSET;
    protected static final int RIGHT_INSET = UPPER_INSET;

    /*
    *   Inset Location of the Plot
    */
    protected static final int UPPER_INSET_PLOT = 3;
    protected static final int BOTTOM_INSET_PLOT = UPPER_INSET_PLOT;
    protected static final int LEFT_INSET_PLOT = 18;
    protected static final int RIGHT_INSET_PLOT = UPPER_INSET_PLOT;

    /*
    *   Location of the LOGO
    */
    protected static final int LOGO_X = 8;
    /**
     * The logo occupies a LOGO_SPACE_WIDTH by LOGO_SPACE_HEIGHT area at (LOGO_X, LOGO_Y); UpperBox
     * reserves LOGO_X + LOGO_SPACE_WIDTH = 82 pixels on the left for it when the logo is shown.
     */
    protected static final int LOGO_Y = 8;
    protected static final int LOGO_SPACE_WIDTH = 74;
    protected static final int LOGO_SPACE_HEIGHT = 39;

    /*
    *   Digisonde Logo
    */
    private static final ImageIcon BUILTIN_LOGO_ICON_W;

    static {
        // Two built-in logo icons, this one and the next, are handed to LogoAdjuster along with
        // the logo space size; both resources are read once, when the class loads.
        BUILTIN_LOGO_ICON_W = new ImageIcon(AbstractDopplerImage.class.getResource("/Images/digiLogo.gif"));
    }

    private static final ImageIcon BUILTIN_LOGO_ICON_B;

    static {
        BUILTIN_LOGO_ICON_B = new ImageIcon(AbstractDopplerImage.class.getResource("/Images/digiLogo_b.gif"));
    }

    protected Units freqHumanUnits;
    protected int maxStrFreqWidth;

    private Units distHumanUnits;

    protected double minimalRangeStepInHumanUnits;
    protected String minimalRangeStepInHumanUnitsStr;
    private int numberOfDecimalsForRangeStep;
    private int maxStrWidthForRange;

    protected double minimalPathStepInHumanUnits;
    protected String minimalPathStepInHumanUnitsStr;
    private int numberOfDecimalsForPathStep;
    private int maxStrWidthForPath;

    protected boolean polarizationEnabled;

    protected boolean autogainTechniqueEnabled;

    protected boolean directionCalculatorEnabled;

    /**
     * Rows of the info box: element 0 is the label and element 1 a format code such as I5 or F8.2,
     * read by getFormatChar, getFormatLen and getFormatDec; infoValues holds the value for the row
     * with the same index.
     */
    protected String[][] infoLines;

    protected String headerAnnot;
    protected boolean dataInLinearScale;
    /**
     * When true, each antenna row of the amplitude array stores values in pairs, so doppler bin
     * j's amplitude sits at element 2*j; minAmp, getMaxAmplitude and calcMPA all apply this
     * stride.
     */
    protected boolean ampPhStoredAsPairs;
    // amplitudes converted to dB are limited by this value
    protected int maxValue_dB = 120;

    // if true, HHMMSS will be replaced by HHMMSS.SSS
    protected boolean useMilliseconds;

    // if true, 'N' uses 2 digits
    protected boolean twoDigForN;

    /**
     * Element 0 is the title line that UpperBox measures and draws; initControl fills it with a
     * sample annotation.
     */
    protected String[] headerLines;
    protected Frame frame;
    protected GeneralDopplerOptions options;
    protected AbstractStation station;
    protected String localtimeName = "";
    protected String locaTimeBlankPrefix = "";
    protected String noDataText = "NO DOPPLER DATA";

    protected AoACalcIx dirCalc;
    protected int widthOfInfoLinesBox;
    protected int heightOfInfoLinesBox;
    protected double[] infoValues;

    /*
    * Graphic tool used in paint mode
    */
    protected int paintMode = PAINT_MODE_UNDEF;
    /**
     * The graphics context used by every box and drawing method; it is only read in this class, so
     * it must be assigned before prepareForPaint or any paint call.
     */
    protected Graphics g;
    protected Image offscreenImage;

    protected boolean redrawPlayPicture = true;

    protected Dimension graphSize;
    protected Dimension printSize;

    protected boolean playMode;

    protected int numberOfPolarizations;
    protected int numberOfRanges;
    protected int numberOfAntennas;
    protected int numberOfDopplers;
    protected double lengthOfCIT_s;
    protected double dopplerResolution_Hz;
    protected double dopplerRange_Hz;

    protected boolean presentationChanged;

    protected boolean amplitudeScaleChanged;

    protected LogoAdjuster logoAdjuster;

    // boxes placed around the plots, used for positioning and resizing the parts of the image
    private interface Box {
        public void init();

        public void doLayout();

        public void paint();

        public int getWidth();

        public int getHeight();

        public void setX(int xo);

        public void setY(int yo);

        public void setWidth(int width);

        public void setHeight(int height);
    }

    /**
     * Base box that keeps its own width and height; setX and setY do nothing here, so the shown
     * boxes work out their drawing positions from the image's fields each time they paint.
     */
    public abstract class AbstractBox implements Box {
        public int width = 0;
        public int height = 0;

        protected AbstractBox() {
            // init is called from the constructor, so an overriding init runs before the
            // subclass's own field initializers and must not rely on them.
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

        public void setX(int xo) {
        }

        public void setY(int yo) {
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Header strip holding a centred title line, the station name followed by UT time and
     * parameters, and an optional local-time line. Layout is recomputed on every paint, clearTime
     * and paintTime call, so it follows changes in the header box size, the right box width and
     * the options.
     */
    public class UpperBox extends AbstractBox {
        private Font font;
        private int fontHeight;
        private int fontAscent;
        private int strWidth;
        private int xLabelStr;
        private int yLabelStr;
        private int xInfoStr;
        private int yInfoStr;
        private int xTimeStr;
        private int yTimeStr;
        private int lengthTimeStr;
        private String timeStr;
        private int xInfoLocalTimeStr;
        private int yInfoLocalTimeStr;
        private int xLocalTimeStr;
        private int yLocalTimeStr;
        private int lengthLocalTimeStr;
        private String localTimeStr;
        private String stationName;

        public UpperBox() {
            super();
        }

        public void doLayout() {
            calcLayout();
        }

        public void paint() {
            // A height of zero means either no header line is enabled or calcLayout found no font
            // that fits.
            if (height == 0) {
                return;
            }

            if (station == null) {
                return;
            }

            g.setFont(font);
            g.setColor(fgColor);

            calcLayout();
            if (options.getShowTitleEnable()) {
                g.drawString(headerLines[0], xLabelStr, yLabelStr);
                g.drawString(stationName + " " + timeStr, xInfoStr, yInfoStr);
            }

            if (options.getShowLocalTimeEnable()) {
                String prefix;
                if (options.getShowTitleEnable()) {
                    prefix = locaTimeBlankPrefix;
                } else {
                    prefix = "";
                }
                // With the title shown, the local-time text starts after the prefix's pixel width
                // so it lines up under the info line; without the title it is drawn at the centred
                // position from calcLayout.
                if (options.getShowTitleEnable()) {
                    // the prefix is drawn in background color, the local time follows it
                    g.setColor(bgColor);
                    g.drawString(prefix, xInfoLocalTimeStr, yInfoLocalTimeStr);
                    g.setColor(fgColor);
                    int pefixLengthPoints = g.getFontMetrics().stringWidth(prefix);
                    g.drawString(localtimeName + " " + localTimeStr, pefixLengthPoints + xInfoLocalTimeStr, yInfoLocalTimeStr);
                } else {
                    g.drawString(localtimeName + " " + localTimeStr, xInfoLocalTimeStr, yInfoLocalTimeStr);
                }

            }
        }

        /**
         * Erases only the UT and local time fields by filling their text rectangles with the
         * background colour, then restores the previous colour, so paintTime can draw a new time
         * without repainting the rest of the header.
         */
        public void clearTime() {
            if (height == 0) {
                return;
            }

            if (station == null) {
                return;
            }

            calcLayout();

            Color prevColor = g.getColor();
            g.setColor(bgColor);
            if (options.getShowTitleEnable()) {
                g.fillRect(xTimeStr, yTimeStr - fontAscent, lengthTimeStr, fontHeight);
            }
            if (options.getShowLocalTimeEnable()) {
                // The local-time rectangle is shrunk by one pixel on the left and top.
                g.fillRect(xLocalTimeStr + 1, yLocalTimeStr - fontAscent + 1, lengthLocalTimeStr - 1, fontHeight - 1);
            }
            g.setColor(prevColor);
        }

        /**
         * Draws only the time strings at the positions from calcLayout; without a preceding
         * clearTime the new digits are drawn over the old ones.
         */
        public void paintTime() {
            if (height == 0) {
                return;
            }

            if (station == null) {
                return;
            }

            g.setFont(font);
            g.setColor(fgColor);

            calcLayout();
            if (options.getShowTitleEnable()) {
                g.drawString(timeStr, xTimeStr, yTimeStr);
            }
            if (options.getShowLocalTimeEnable()) {
                g.drawString(localTimeStr, xLocalTimeStr, yLocalTimeStr);
            }
        }

        /**
         * Recomputes font and text positions from widthOfHeaderBox, heightOfHeaderBox, graphSize
         * and boxes[1]'s width. It sets height to zero when the title line cannot fit even in the
         * smaller font, which makes paint, clearTime and paintTime draw nothing.
         */
        private void calcLayout() {

            // the box sizes are calculated beforehand by the image
            width = widthOfHeaderBox;
            height = heightOfHeaderBox;
            if (height == 0) {
                return;
            }

            if (station == null) {
                return;
            }
            int leftReserved;
            if (options.getShowLogoEnable()) {
                leftReserved = Math.max(LEFT_INSET, LOGO_X + LOGO_SPACE_WIDTH);
            } else {
                leftReserved = LEFT_INSET;
            }

            // if COURIER_13B_FONT font does not fit into the box use smaller font
            font = COURIER_13B_FONT;
            FontMetrics fm = courier13bFontMetrics;
            strWidth = fm.stringWidth(headerLines[0]);
            // Available width runs from the reserved left area to the right box, less a 10-pixel
            // gap. Example: graph width 800 with the logo on (82 reserved) and a 150-pixel right
            // box leaves 800 - 82 - 6 - 150 - 10 = 552 pixels; a 13-point title wider than that
            // falls back to 11 points, and one still wider hides the header.
            if (strWidth > (graphSize.width - leftReserved - RIGHT_INSET - boxes[1].width - 10)) {
                font = COURIER_11P_FONT;
                fm = courier11pFontMetrics;
                strWidth = fm.stringWidth(headerLines[0]);
                if (strWidth > (graphSize.width - leftReserved - RIGHT_INSET - boxes[1].width - 10)) {
                    height = 0;
                    return;
                }
            }
            fontHeight = fm.getHeight();
            fontAscent = fm.getAscent();

            // Centres the title between the reserved left area and the right box's left edge: with
            // the numbers above and a 400-pixel title, x = (82 + 800 - 6 - 150 - 400) / 2 = 163.
            xLabelStr = (leftReserved + graphSize.width - RIGHT_INSET - boxes[1].width - strWidth) / 2;
            yLabelStr = UPPER_INSET + fontAscent;

            xInfoStr = xLabelStr;
            yInfoStr = yLabelStr + fontHeight;

            if (options.getShowTitleEnable()) {
                xInfoLocalTimeStr = xInfoStr;
                yInfoLocalTimeStr = yInfoStr + fontHeight;
            } else {
                // Without the title, the local-time line moves up to the first row and is centred
                // on its own width.
                int localTimeWidthPoints = fm.stringWidth(localtimeName + " " + getLocalTimeStr());
                xInfoLocalTimeStr = (leftReserved + graphSize.width - RIGHT_INSET - boxes[1].width - localTimeWidthPoints) / 2;
                yInfoLocalTimeStr = UPPER_INSET + fontAscent;
            }

            // The station name is padded to max(14, localtimeName.length()) characters, so in this
            // monospaced font the UT time starts at the same column as the local time below, which
            // is offset by that many blanks plus one.
            stationName = getStationNames();

            // the time follows the station name in the info line
            xTimeStr = xInfoStr + fm.stringWidth(stationName + " ");

            yTimeStr = yInfoStr;

            timeStr = getUTTimeStr() + " " + someDigisondeParams();
            lengthTimeStr = fm.stringWidth(timeStr);

            // the local time follows the local time name
            if (options.getShowTitleEnable()) {
                // Blanks equal in count to the padded station name plus its separator, so the
                // local time lines up under the UT time.
                xLocalTimeStr = xInfoLocalTimeStr + fm.stringWidth("                                                                                                                            "
                        .substring(0, Math.max(14, localtimeName.length()) + 1));
            } else {
                xLocalTimeStr = xInfoLocalTimeStr + fm.stringWidth(localtimeName + " ");
            }

            yLocalTimeStr = yInfoLocalTimeStr;

            localTimeStr = getLocalTimeStr();
            lengthLocalTimeStr = fm.stringWidth(localTimeStr);
        }

        /**
         * Both times come from getTimeForHeaderLines; the local one converts it using the station
         * longitude and the configured local time type.
         */
        private String getUTTimeStr() {
            return getTimeStr(getTimeForHeaderLines());
        }

        private String getLocalTimeStr() {
            return getTimeStr(TimeScale.convertUT2Local(station.getLongitude(), getTimeForHeaderLines(), options.getLocalTimeType()));
        }

        private String someDigisondeParams() {
            return getDigisondeParamsForHeaderLines();
        }
    }   // end of UpperBox

    /**
     * Right-hand info column listing each info line's label with its value right-aligned; its
     * width must also fit the instant-values box when that is shown, but paint draws nothing
     * unless info lines are enabled.
     */
    public class RightBox extends AbstractBox {
        public RightBox() {
            super();
        }

        public void doLayout() {
            // Example: info box 140 wide and show box 120 wide with both options on gives max(140,
            // 122) = 140; with info off and instant values on it is 122, and with both off it is
            // 0, so no right column is reserved.
            height = heightOfInfoLinesBox;
            if (options.getShowInfoEnable()) {
                if (options.getShowInstantValuesEnable()) {
                    width = Math.max(widthOfInfoLinesBox, 1 + showBoxWidth + 1);
                } else {
                    width = widthOfInfoLinesBox;
                }
            } else {
                if (options.getShowInstantValuesEnable()) {
                    width = 1 + showBoxWidth + 1;
                } else {
                    width = 0;
                }
            }
        }

        public void paint() {
            if (height <= 0) {
                return;
            }

            if (width <= 0) {
                return;
            }

            if (station == null) {
                return;
            }

            if (!options.getShowInfoEnable()) {
                return;
            }

            g.setFont(COURIER_11P_FONT);
            g.setColor(fgColor);
            int fontHeight = courier11pFontMetrics.getHeight();
            int fontAscent = courier11pFontMetrics.getAscent();
            // Text starts 4 pixels inside the box's left edge and values end 4 pixels inside its
            // right edge, matching the 4 + width + 3 + 1 padding in calcWidthOfInfoLinesBox.
            int xText = graphSize.width - RIGHT_INSET - width + 1 + 3;
            int xValRightAdjustPos = graphSize.width - RIGHT_INSET - 1 - 3;
            int y = BOTTOM_INSET + 1 + 3 + fontAscent;
            for (int i = 0; i < infoLines.length; i++) {
                g.drawString(infoLines[i][0], xText, y);
                char fc = getFormatChar(infoLines[i][1]);
                String strValue = "";
                switch (fc) {
                    case 'I':
                        strValue = FC.IntegerToString((int) infoValues[i]);
                        break;
                    case 'F':
                        strValue = FC.DoubleToString(infoValues[i], getFormatLen(infoLines[i][1]), getFormatDec(infoLines[i][1]));
                        break;
                }
                strValue = strValue.trim();
                int lengthOfValueInPixels = courier11pFontMetrics.stringWidth(strValue);
                g.drawString(strValue, xValRightAdjustPos - lengthOfValueInPixels, y);
                // Rows are 1.5 font heights apart, the same spacing calcHeightOfInfoLinesBox
                // assumes; drawing stops once the next baseline would fall below the image's
                // bottom inset.
                y = (int) (y + 1.5 * fontHeight);
                if (y > (graphSize.height - BOTTOM_INSET - 1)) {
                    break;
                }

            }
        }
    }

    /**
     * Indexed by side in doLayoutBoxes: 0 bottom, 1 right, 2 top, 3 left; a null entry leaves only
     * the inset on that side.
     */
    protected AbstractBox[] boxes = new AbstractBox[4];

    /**
     * The rectangle left for the plots inside all box offsets, set by doLayoutBoxes and read by
     * layoutHeader and the axis builders.
     */
    protected int contentWidth;
    protected int contentHeight;
    protected int contentX;
    protected int contentY;
    protected int offsetFromUpper;
    protected int offsetFromLeft;
    protected int offsetFromDown;
    protected int offsetFromRight;

    /**
     * Instant-values box size and position, set through calcShowBoxWidth, calcShowBoxHeight and
     * prepareForPaint.
     */
    protected int showBoxWidth;
    protected int showBoxHeight;
    protected int showBoxOffsetX;
    protected int showBoxOffsetY;

    protected int widthOfHeaderBox;
    protected int heightOfHeaderBox;

    protected FontMetrics basicFontMetrics;
    protected FontMetrics titleFontMetrics;
    protected FontMetrics courier11pFontMetrics;
    protected FontMetrics courier13bFontMetrics;

    protected Color bgColor;
    protected Color fgColor;
    protected Color altfgColor;
    protected Color instantParamColor;
    protected Color interiorAnnotColor;

    protected boolean repaintAll;

    /*
    * Waterfall specific stuff
    */
    protected transient int desiredNumberOfRangesForWaterfall = 17;

    protected transient int firstRangeIndForWaterfall;
    protected transient int lastRangeIndForWaterfall;
    protected transient int numberOfRangesForWaterfall;
    protected transient int rangeInd;

    protected transient int antIndForWaterfall;

    /**
     * The same threshold kept in dB, in the stored data scale and in the presentation scale;
     * isDopplerStrong compares raw amplitudes with the data-scale copy directly.
     */
    protected transient double threshold_dB;
    protected transient double threshold_asDataScale;
    protected transient double threshold_asRepScale;
    /**
     * One counter per whole dB from 0 to maxValue_dB - 1, allocated by initControl and refilled on
     * each calcMPA call.
     */
    protected transient int[] histo;
    protected transient double maxWaterfallValue;

    /*
    * Common plot locations
    */
    protected transient int headerX;
    protected transient int headerY;
    protected transient int headerWidth;
    protected transient int headerHeight;

    protected transient int numberOfDopplersToShow;
    protected transient int[] ampPlotX = new int[512];
    protected transient int[] phasePlotX = new int[512];
    protected transient int[] ampPlotY = new int[512];
    protected transient int[] phasePlotY = new int[512];

    protected transient int plotWidth = 0;
    protected transient int plotHeight = 0;

    protected transient double overLappingPercent = 66;
    protected transient double plotShift = 0.0;

    protected transient FrameGraph[] ampFrameGraph;
    protected transient FrameGraph[] phaseFrameGraph;
    protected transient int rangeLabelLength;
    protected transient LinearAxis dopplerAxis;
    protected transient int numberOfAmpFrameGraph;
    protected transient int numberOfPhaseFrameGraph;
    protected transient int upperInsetPlot;
    protected transient int leftInsetPlot;
    protected transient int rightInsetPlot;
    protected transient int bottomInsetPlot;
    protected transient int firstDopplerIndex;
    protected transient int lastDopplerIndex;
    protected transient double dopplerRangeToShow_Hz;

    protected abstract TimeScale getStartTime();

    protected abstract TimeScale getTimeForHeaderLines();

    protected abstract String getDigisondeParamsForHeaderLines();

    protected void initControl() {
        // Sizes the histogram from maxValue_dB, so maxValue_dB must be set before this call and
        // calcMPA must not run before it.
        histo = new int[maxValue_dB];

        String sampleHeaderAnnot;
        // The sample annotation follows getTimeStr's layout, with .SSS added when milliseconds are
        // shown and NN in place of N when two digits are used.
        if (useMilliseconds) {
            if (twoDigForN) {
                sampleHeaderAnnot = "YYYY DATE  DDD HHMMSS.SSS AXNN PPS IG PRN";
            } else {
                sampleHeaderAnnot = "YYYY DATE  DDD HHMMSS.SSS AXN PPS IG PRN";
            }
        } else {
            if (twoDigForN) {
                sampleHeaderAnnot = "YYYY DATE  DDD HHMMSS AXNN PPS IG";
            } else {
                sampleHeaderAnnot = "YYYY DATE  DDD HHMMSS AXN PPS IG";
            }
        }
        headerAnnot = sampleHeaderAnnot;

        headerLines = new String[]{"STATION NAME   " + headerAnnot, ""};
    }

    public void setNoDataMessage(String noDataMessage) {
        noDataText = noDataMessage;
    }

    public void amplitudeScaleChanged() {
        amplitudeScaleChanged = true;
    }

    public void presentationChanged() {
        presentationChanged = true;
    }

    /**
     * Widest label plus a blank and the all-nine mask of its format, in the 11-point font, plus 4
     * pixels of padding on the left and 4 on the right.
     */
    protected int calcWidthOfInfoLinesBox() {
        int width = 0;
        for (String[] infoLine : infoLines) {
            width = Math.max(courier11pFontMetrics.stringWidth(infoLine[0] + " " + getFormatMask(infoLine[1])), width);
        }

        return 4 + width + 3 + 1;
    }

    /**
     * Upper-cases the first character, so f8.2 and F8.2 are read alike; an empty code throws
     * StringIndexOutOfBoundsException.
     */
    protected static char getFormatChar(String format) {
        return Character.toUpperCase(format.charAt(0));
    }

    /**
     * Reads the digits between the type letter and the dot, or the end of the code. Examples: F8.2
     * gives 8, I5 gives 5, F.2 gives -1 because the dot is at index 1, and a width that is not all
     * digits also gives -1.
     */
    protected static int getFormatLen(String format) {
        int length = -1;
        int dotPos = format.indexOf(".");
        if (dotPos == -1) {
            dotPos = format.length();
        }
        if (dotPos >= 2) {
            String str = format.substring(1, dotPos).trim();
            if (!str.isEmpty() && StrUtil.isOnlyDigits(str)) {
                length = Integer.parseInt(str);
            }
        }
        return length;
    }

    /**
     * Decimals only for F codes: F8.2 gives 2, F6 and F6. give 0, and any non-F code gives -1.
     */
    protected static int getFormatDec(String format) {
        int dec = -1;
        if (getFormatChar(format) == 'F') {
            dec = 0;
            int dotPos = format.indexOf(".");
            if (dotPos >= 2 && dotPos < format.length() - 1) {
                String str = format.substring(dotPos + 1).trim();
                if (!str.isEmpty() && StrUtil.isOnlyDigits(str)) {
                    dec = Integer.parseInt(str);
                }
            }
        }
        return dec;
    }

    /**
     * Builds the widest string a code can print. Example: F8.2 gives 8 - 1 - 2 = 5 nines, a point
     * and 2 nines, i.e. 99999.99 in 8 characters; F6 gives 99999. and I5 gives 99999; an unknown
     * type or missing width yields an empty mask.
     */
    private static String getFormatMask(String format) {
        String maskStr = "";
        char fc = getFormatChar(format);
        switch (fc) {
            case 'I':
                int length = getFormatLen(format);
                if (length > 0) {
                    maskStr = NINES.substring(0, length);
                }
                break;
            case 'F':
                length = getFormatLen(format);
                if (length > 0) {
                    int dec = getFormatDec(format);
                    if (dec > 0) {
                        maskStr = NINES.substring(0, length - 1 - dec) + "." + NINES.substring(0, dec);
                    } else {
                        maskStr = NINES.substring(0, length - 1) + ".";
                    }
                }
                break;
        }
        return maskStr;
    }

    protected int calcHeightOfInfoLinesBox() {
        int height = 0;
        // Example: 5 lines at a font height of 13 give (int)(5 * 1.5 * 13) = 97, plus 8 pixels of
        // padding = 105.
        height = (int) (infoLines.length * 1.5 * courier11pFontMetrics.getHeight());

        return 4 + height + 3 + 1;
    }

    /**
     * Hook for subclasses to fill infoValues; the default leaves it untouched.
     */
    protected void fillInfoValues() {
    }

    protected abstract void setRangeIndexes();

    protected abstract void setDopplerIndexes();

    protected void layoutHeader() {
        headerX = 0;
        headerY = 0;
        headerWidth = contentWidth;
        // The header area spans the full content width and is two basic-font lines tall.
        headerHeight = 2 * basicFontMetrics.getHeight();
    }

    protected void createAxisesSpecificForWaterFall() {
        GraphBase dopplerGraphBase = new GraphBase(g, graphSize, bgColor, fgColor);
        // The doppler axis runs from +dopplerRangeToShow_Hz to -dopplerRangeToShow_Hz across the
        // plot width less the side insets, anchored at the first plot's right inner edge; its y is
        // the first graph's bottom moved down by plotShift for each further graph, i.e. the bottom
        // of the lowest stacked graph.
        dopplerAxis = new LinearAxis(
                dopplerGraphBase,
                +dopplerRangeToShow_Hz,
                -dopplerRangeToShow_Hz,
                2,
                1,
                null,
                contentX + ampPlotX[0] + plotWidth - rightInsetPlot,
                contentY + ampPlotY[0] + plotHeight + (int) ((numberOfAmpFrameGraph - 1) * plotShift) - bottomInsetPlot,
                plotWidth - leftInsetPlot - rightInsetPlot
        );
    }

    protected void createVerticallyUnjustedAxisesSpecificForWaterFall() {
        GraphBase dopplerGraphBase = new GraphBase(g, graphSize, bgColor, fgColor);
        // Same axis, but placed at the vertical middle of the content area instead of under the
        // stacked plots.
        dopplerAxis = new LinearAxis(
                dopplerGraphBase,
                +dopplerRangeToShow_Hz,
                -dopplerRangeToShow_Hz,
                2,
                1,
                null,
                contentX + ampPlotX[0] + plotWidth - rightInsetPlot,
                contentY + contentHeight / 2,
                plotWidth - leftInsetPlot - rightInsetPlot
        );
    }

    protected abstract void layoutPlots();

    protected void drawNullEntry() {
        // Centres noDataText horizontally; the y passed is the text baseline, so the text sits
        // just above the image's vertical centre.
        g.setFont(GraphConstants.TITLE_FONT);
        int lenStr = titleFontMetrics.stringWidth(noDataText);
        int height = titleFontMetrics.getHeight();
        g.drawString(noDataText,
                (graphSize.width - lenStr) / 2,
                (graphSize.height - height) / 2
        );
    }

    protected abstract boolean isNullData();

    /**
     * Subclass hooks; when either returns true, prepareForPaint skips layoutPlots.
     */
    protected boolean isNullSubcase() {
        return false;
    }

    protected boolean isEmptySubcase() {
        return false;
    }

    protected boolean isListeningTxOfTheSameType() {
        return false;
    }

    protected abstract boolean getPresentationQualityEnable();

    protected abstract double[][] getAmplitudes();

    protected boolean isDopplerStrong(int dopIndex, double[][] amplitudes) {
        // A bin counts as strong only when its weakest antenna reaches the threshold, compared in
        // the stored data scale.
        if (minAmp(dopIndex, amplitudes) >= threshold_asDataScale) {
            return true;
        }
        return false;
    }

    protected double minAmp(int dopIndex, double[][] amplitudes) {
        if (ampPhStoredAsPairs) {
            // Doubles the index for paired storage: bin 3 is read at element 6 of each antenna
            // row.
            dopIndex = dopIndex + dopIndex;
        }
        // Needs at least one antenna row; with a single row the result is just that row's element.
        double minAmplitude = amplitudes[0][dopIndex];
        int numberOfAntennas = amplitudes.length;
        for (int ant = 1; ant < numberOfAntennas; ant++) {
            if (amplitudes[ant][dopIndex] < minAmplitude) {
                minAmplitude = amplitudes[ant][dopIndex];
            }
        }
        return minAmplitude;
    }

    /**
     * return an array of three elements:
     * maximum amplitude itself,
     * index of doppler bin with this maximum,
     * antenna index with this maximum.
     */
    protected double[] getMaxAmplitude() {
        return getMaxAmplitude(getAmplitudes());
    }

    /**
     * Scans every antenna row over numberOfDopplers bins, stepping by 2 for paired storage; the
     * returned index is the bin number j, not the array element k. The strict comparison keeps the
     * first of equal maxima, and an array with no rows returns -Double.MAX_VALUE with bin and
     * antenna 0.
     */
    protected double[] getMaxAmplitude(double[][] amplitudes) {
        double maxValue = -Double.MAX_VALUE;
        int index = 0;
        int ant = 0;
        int inc;
        if (ampPhStoredAsPairs) {
            inc = 2;
        } else {
            inc = 1;
        }
        for (int i = 0; i < amplitudes.length; i++) {
            for (int j = 0, k = 0; j < numberOfDopplers; j++, k += inc) {
                if (maxValue < amplitudes[i][k]) {
                    maxValue = amplitudes[i][k];
                    index = j;
                    ant = i;
                }
            }
        }

        return new double[]{maxValue, index, ant};
    }

    protected double getAmp(double value) {
        return getAmp(value, options.getShowAmpInLinearScaleEnable());
    }

    /**
     * return amplitude in the requested units
     *
     * @param value
     * @param destInLinearUnits
     * @return
     */
    protected double getAmp(double value, boolean destInLinearUnits) {
        // No conversion when the source and destination scales already match.
        if (dataInLinearScale == destInLinearUnits) {
            return value;
        }

        if (dataInLinearScale) {
            // linear values not above 1.0 are shown as 0 dB
            if (value > 1.0) {
                // The cap, together with the clamp in calcMPA, keeps converted values within the
                // histogram's range.
                return Math.min(ExtMath.linToDb(value), maxValue_dB);
            } else {
                return 0.0;
            }
        } else {
            return ExtMath.dbToLin(value);
        }
    }

    /**
     * converts a value in dB to the data scale
     *
     * @param valueIndB
     * @return
     */
    protected double dB2DataScale(double valueIndB) {
        // Lets a dB quantity be compared with stored amplitudes, whichever scale they are kept in.
        if (dataInLinearScale) {
            return ExtMath.dbToLin(valueIndB);
        } else {
            return valueIndB;
        }
    }

    /**
     * converts a value in dB to the presentation scale
     *
     * @param valueIndB
     * @return
     */
    protected double dB2RepScale(double valueIndB) {
        // Same conversion, but toward the scale chosen for display by the linear-amplitude option.
        if (options.getShowAmpInLinearScaleEnable()) {
            return ExtMath.dbToLin(valueIndB);
        } else {
            return valueIndB;
        }
    }

    /**
     * @return most populated amplitude in dB as an integer
     */
    protected int calcMPA() {
        double[][] amplitudes = getAmplitudes();
        if (amplitudes != null) {
            // Returns 0 when no amplitudes are available.
            return calcMPA(amplitudes);
        }
        return 0;
    }

    /**
     * @param amplitudes
     * @return most populated amplitude in dB as an integer
     */
    protected int calcMPA(double[][] amplitudes) {
        // Builds a per-dB histogram over all antennas and bins, picks the adjacent pair of bins
        // with the largest combined count, and returns the fuller bin of that pair. Example:
        // counts 3, 5 and 4 at 10, 11 and 12 dB give pair sums 8 and 9; the pair starting at 11
        // wins, and since 4 is not above 5 the result is 11.
        int mpa, maxPairCount, pairCount;
        double val;
        for (int i = 0; i < maxValue_dB; i++) histo[i] = 0;
        int inc;
        if (ampPhStoredAsPairs) {
            inc = 2;
        } else {
            inc = 1;
        }
        // Iterates numberOfAntennas rows, not amplitudes.length, so that field must match the
        // array passed in.
        for (int ant = 0; ant < numberOfAntennas; ant++)
            for (int i = 0, k = 0; i < numberOfDopplers; i++, k += inc) {
                // the histogram is built over amplitudes in dB
                val = getAmp(amplitudes[ant][k], false);
                // Values at or above maxValue_dB land in the top bin; the int cast truncates, so
                // 37.8 dB counts toward bin 37.
                if (val >= maxValue_dB) val = maxValue_dB - 1;
                histo[(int) val]++;
            }
        mpa = 0;
        maxPairCount = 0;
        for (int i = 0; i < maxValue_dB - 1; i++) {
            pairCount = histo[i] + histo[i + 1];
            // Using >= makes the later pair win a tie.
            if (pairCount >= maxPairCount) {
                maxPairCount = pairCount;
                mpa = i;
            }
        }
        // Of the winning pair, the higher bin is chosen only when it holds strictly more entries.
        if (histo[mpa + 1] > histo[mpa]) mpa++;
        return mpa;
    }

    protected void prepareForPaint() {
        // The logo adjuster is created on the first call only, so the logotype option read here is
        // not read again on later paints.
        if (logoAdjuster == null) {
            logoAdjuster = new LogoAdjuster(
                    options.getLogotype(),
                    BUILTIN_LOGO_ICON_W,
                    BUILTIN_LOGO_ICON_B,
                    LOGO_SPACE_WIDTH,
                    LOGO_SPACE_HEIGHT
            );
        }
        // Boxes are laid out first because layoutHeader and layoutPlots work from the content
        // rectangle that doLayoutBoxes derives.
        doLayoutBoxes();

        for (int i = 0; i < 4; i++) {
            AbstractBox box = boxes[i];
            switch (i) {
                case 1:
                    break;
                case 0:
                    break;
                case 2:
                    break;
                case 3:
                    break;
            }
        }

        layoutHeader();

        if (!isNullSubcase() && !isEmptySubcase()) {
            layoutPlots();
        }

        // Uses the graph counts that layoutPlots sets, so it must follow that call; for null or
        // empty subcases the counts from an earlier layout remain in use.
        showBoxHeight = calcShowBoxHeight(numberOfAmpFrameGraph, numberOfPhaseFrameGraph);

        int maxWidth;
        if (options.getShowInfoEnable()) {
            if (options.getShowInstantValuesEnable()) {
                maxWidth = Math.max(showBoxWidth, widthOfInfoLinesBox);
            } else {
                maxWidth = widthOfInfoLinesBox;
            }
            // With info lines shown, the instant-values box sits below the info box; otherwise it
            // starts 12 pixels from the top.
            showBoxOffsetY = UPPER_INSET + heightOfInfoLinesBox + BOTTOM_INSET;
        } else {
            if (options.getShowInstantValuesEnable()) {
                maxWidth = 1 + showBoxWidth + 1;
            } else {
                maxWidth = 0;
            }
            // minimal padding
            showBoxOffsetY = 2 * UPPER_INSET;
        }
        // Centres the instant-values box within the right column. Example: graph width 800, column
        // width 160, box width 120 gives 800 - 6 - 160 + (160 - 120) / 2 - 1 = 653.
        showBoxOffsetX = graphSize.width - RIGHT_INSET - maxWidth + (maxWidth - showBoxWidth) / 2 - 1;
    }

    protected void doLayoutBoxes() {
        // Each box first sizes itself; only then does its size set the offset on its side.
        for (int i = 0; i < 4; i++)
            if (boxes[i] != null) boxes[i].doLayout();
        for (int i = 0; i < 4; i++) {
            AbstractBox box = boxes[i];
            switch (i) {
                case 0:
                    if (box != null) {
                        offsetFromDown = BOTTOM_INSET + box.getHeight();
                        // Top and bottom boxes span the full width between the left and right
                        // insets.
                        box.setWidth(graphSize.width - LEFT_INSET - RIGHT_INSET);
                    } else {
                        offsetFromDown = BOTTOM_INSET;
                    }
                    break;
                case 2:
                    if (box != null) {
                        offsetFromUpper = UPPER_INSET + box.getHeight();
                        box.setWidth(graphSize.width - LEFT_INSET - RIGHT_INSET);
                    } else {
                        offsetFromUpper = UPPER_INSET;
                    }
                    break;
                case 1:
                    if (box != null) offsetFromRight = RIGHT_INSET + box.getWidth();
                    else offsetFromRight = RIGHT_INSET;
                    break;
                case 3:
                    if (box != null) offsetFromLeft = LEFT_INSET + box.getWidth();
                    else offsetFromLeft = LEFT_INSET;
                    break;
            }
        }
        if (boxes[3] != null) {
            // Side boxes take the height between the top and bottom offsets, clamped at zero.
            // Example: height 600 with a 53-pixel top box and no bottom box gives offsets 59 and
            // 6, so side boxes and content are 535 tall, starting at y 59.
            boxes[3].setHeight(Math.max(0, graphSize.height - offsetFromUpper - offsetFromDown));
        }
        if (boxes[1] != null) {
            boxes[1].setHeight(Math.max(0, graphSize.height - offsetFromUpper - offsetFromDown));
        }
        if (boxes[2] != null) {
            boxes[2].setX(LEFT_INSET);
            boxes[2].setY(UPPER_INSET);
        }
        if (boxes[3] != null) {
            boxes[3].setX(LEFT_INSET);
            boxes[3].setY(offsetFromUpper);
        }
        if (boxes[0] != null) {
            boxes[0].setX(LEFT_INSET);
            boxes[0].setY(graphSize.height - offsetFromDown);
        }
        if (boxes[1] != null) {
            boxes[1].setX(graphSize.width - offsetFromRight);
            boxes[1].setY(offsetFromUpper);
        }
        contentWidth = graphSize.width - offsetFromLeft - offsetFromRight;
        contentHeight = graphSize.height - offsetFromUpper - offsetFromDown;
        contentX = offsetFromLeft;
        contentY = offsetFromUpper;
    }

    protected String getTimeStr(TimeScale time) {
        // Layout is year, short month name directly followed by the two-digit day, three-digit day
        // of year, and HHMMSS, with .SSS appended when useMilliseconds is set; Calendar months
        // start at 0, hence the + 1.
        return time.get(Calendar.YEAR) + " "
                + TimeScale.shortNameOfMonth(time.get(Calendar.MONTH) + 1)
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.DATE)), 2, '0') + " "
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.DAY_OF_YEAR)), 3, '0') + " "
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.HOUR_OF_DAY)), 2, '0')
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.MINUTE)), 2, '0')
                + FC.padLeft(FC.IntegerToString(time.get(Calendar.SECOND)), 2, '0')
                + (
                useMilliseconds ?
                        "." + FC.padLeft(FC.IntegerToString(time.get(Calendar.MILLISECOND)), 3, '0') :
                        ""
        )
                ;
    }

    protected int calcShowBoxWidth() {
        // Wide enough for the longer sample row, Phase99 9999.9, plus 8 pixels of padding.
        return 4 + Math.max(
                basicFontMetrics.stringWidth("Amp99 9999.9"),
                basicFontMetrics.stringWidth("Phase99 9999.9")
        ) + 3 + 1;
    }

    protected int calcShowBoxHeight(int antQty) {
        // Rows are a header, one amplitude and one phase row per antenna, and 4 direction rows
        // when the direction calculator is on, with 3 pixels above and below. Example: 4 antennas,
        // calculator on, font height 12: 3 + (1 + 8 + 4) * 12 + 3 = 162.
        int numberOfLinesForDirOfArrivals = directionCalculatorEnabled ? 4 : 0;
        return 3
                + (1 /*Header*/ + antQty * 2 /*Amp,Phase multiplicity*/ + numberOfLinesForDirOfArrivals)
                * basicFontMetrics.getHeight()
                + 3;
    }

    protected int calcShowBoxHeight(int numberOfAmpFrameGraph, int numberOfPhaseFrameGraph) {
        int numberOfLinesForDirOfArrivals = directionCalculatorEnabled ? 4 : 0;
        // Outside waterfall mode there is one row per amplitude and phase graph; the waterfall
        // shows one row per amplitude graph plus a MAX row and no direction rows.
        if (options.getPresentation() != DopplerPresentation.WATERFALL) {
            return 3
                    + (1 /*Header*/ + numberOfAmpFrameGraph + numberOfPhaseFrameGraph + numberOfLinesForDirOfArrivals)
                    * basicFontMetrics.getHeight()
                    + 3;
        } else {
            return 3
                    + (numberOfAmpFrameGraph + 1/*"MAX" line*/)
                    * basicFontMetrics.getHeight()
                    + 3;
        }
    }

    protected int calcWidthOfHeaderBox() {
        int width = 0;
        int currWidth = 0;
        String localTime = null;
        // Width is the widest enabled line in the 13-point bold font plus 8 pixels of padding;
        // with nothing enabled it stays 0.
        if (options.getShowTitleEnable()) {
            for (String headerLine : headerLines) {
                currWidth = courier13bFontMetrics.stringWidth(headerLine);
                if (currWidth > width) width = currWidth;
            }
        }
        if (options.getShowLocalTimeEnable()) {
            // The local-time line is measured with a TimeScale built on the spot, used here only
            // as a sample for the string's width.
            localTime = localtimeName + " " + getTimeStr(new TimeScale());
            currWidth = courier13bFontMetrics.stringWidth(localTime);
            if (currWidth > width) width = currWidth;
        }
        if (width > 0) {
            width = 4 + width + 3 + 1;
        }

        return width;
    }

    protected int calcHeightOfHeaderBox() {
        int height = 0;
        int nLines = 0;
        if (options.getShowTitleEnable()) {
            nLines = headerLines.length;
        }
        if (options.getShowLocalTimeEnable()) {
            nLines++;
        }
        // Example: title and local time both on, with 2 header lines and a font height of 15: 3 *
        // 15 = 45, plus 8 = 53; with neither on the height is 0 and UpperBox paints nothing.
        height = nLines * courier13bFontMetrics.getHeight();
        if (height > 0) {
            height = 4 + height + 3 + 1;
        }

        return height;
    }

    protected String getStationNames() {
        // Pads the name to the same character count that UpperBox uses for the local-time label
        // column, so the UT and local times line up.
        return FC.padRight(station.getName(), Math.max(14, localtimeName.length()));
    }

    /**
     * Accessors for the distance units and the number formatting settings used for range and path
     * values.
     */
    public Units getDistHumanUnits() {
        return distHumanUnits;
    }

    public void setDistHumanUnits(Units distHumanUnits) {
        this.distHumanUnits = distHumanUnits;
    }

    public int getNumberOfDecimalsForRangeStep() {
        return numberOfDecimalsForRangeStep;
    }

    public void setNumberOfDecimalsForRangeStep(int numberOfDecimalsForRangeStep) {
        this.numberOfDecimalsForRangeStep = numberOfDecimalsForRangeStep;
    }

    public int getMaxStrWidthForRange() {
        return maxStrWidthForRange;
    }

    public void setMaxStrWidthForRange(int maxStrWidthForRange) {
        this.maxStrWidthForRange = maxStrWidthForRange;
    }

    public int getNumberOfDecimalsForPathStep() {
        return numberOfDecimalsForPathStep;
    }

    public void setNumberOfDecimalsForPathStep(int numberOfDecimalsForPathStep) {
        this.numberOfDecimalsForPathStep = numberOfDecimalsForPathStep;
    }

    public int getMaxStrWidthForPath() {
        return maxStrWidthForPath;
    }

    public void setMaxStrWidthForPath(int maxStrWidthForPath) {
        this.maxStrWidthForPath = maxStrWidthForPath;
    }

}
