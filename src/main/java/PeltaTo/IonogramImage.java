/*
 * Paints one record of a SourcesList: its amplitudes as coloured cells or Optifont glyphs on
 * frequency/height axes, the scaled layer traces and profiles, a colour legend and header text.
 * paintComponent runs drawBase first, which lays out the frame and axes and sets xOrigin, yOrigin,
 * xLength and yLength. drawIonogram and drawTraces then place everything with the linear mappings
 * freqToScreenX and heightToScreenY over the startFreq..endFreq and startHeight..endHeight window.
 * The drawing passes hold the lock of sl.II, which drawOneFrequency also takes when it repaints a
 * single incoming column between full paints. In play mode each frame is drawn off screen first
 * and then copied to the screen.
 */
package PeltaTo;

import CyvaVo.FrequencyArray;
import CyvaVo.FullProfile;
import CyvaVo.HeightArray;
import CyvaVo.Optifont;
import CyvaVo.PolarizationFilter;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.AbstractCanvas;
import General.DisplayQualityControllable;
import General.IncreasingDoubleArray;
import General.Interactable;
import General.Util;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.MonotonicAxis;
import Graph.NumericAxis;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Ionogram canvas: draws the current record of a SourcesList (amplitudes in Optifont colours on
 * frequency/height axes), its scaled traces and profile, the colour legend and the header strings.
 * The visible window is given by startFreq..endFreq (MHz) and startHeight..endHeight (km).
 */
public class IonogramImage extends AbstractCanvas implements DisplayQualityControllable, Interactable, AutoCloseable {

    /** Spread F level names, indexed by the level stored in the scaling (0..3). */
    private static final String[] SPREAD_F_NAMES = {"QUIET", "MODERATE", "SEVERE", "TOO SEVERE"};
    /** Heights of 9999 km and more mark a missing trace point. */
    private static final double NO_HEIGHT = 9999.0;
    /** Cells narrower or lower than this (in pixels) are filled, larger ones get Optifont glyphs. */
    private static final double MIN_GLYPH_WIDTH = 6;
    /**
     * Both limits must be met for glyphs: for example, cells 8 pixels wide but only 4 high are
     * filled as plain rectangles.
     */
    private static final double MIN_GLYPH_HEIGHT = 5;

    /**
     * Pixel margins around the plot; the right one is added after the legend and a further 6-pixel
     * gap.
     */
    protected int graphicRegionUpperMargin = 1;
    protected int graphicRegionLeftMargin = 2;
    protected int graphicRegionBottomMargin = 1;
    protected int graphicRegionRightMargin = 6;
    /**
     * Height kept free above the plot for the station name and date line; drawBase sets it to zero
     * for thumbnails, as it does bottomOffset.
     */
    protected int topOffset;
    protected int bottomOffset;

    // data
    protected SourcesList sl;
    protected Scalings sc;
    /**
     * Both arrays are rebuilt on each setupSourcesList and cover indices 0..tFreq-1 and
     * 0..tHeight-1.
     */
    protected IncreasingDoubleArray frequencyArray_MHz;
    protected IncreasingDoubleArray heightArray_km;
    /**
     * Bound again to sl.II at each draw, so it always chooses channels for the current ionogram.
     */
    private PolarizationFilter polarizationFilter = new PolarizationFilter();

    // visible window
    public double startFreq, endFreq;
    public double startHeight, endHeight;
    /**
     * Inclusive data indices of the visible window, set by setIonogramZoom and always within
     * 0..t-1 of their dimension.
     */
    public int minFreqInd, maxFreqInd, minHeightInd, maxHeightInd;

    // flags
    public boolean playMode;
    public boolean showAuroral;
    public boolean showProfile = true;
    public boolean showTrueGain;
    public boolean thumbnailMode;
    public boolean showAclInThumbnailMode;
    public boolean showFSpreadInThumbnailMode;
    public boolean showDateTimeInThumbnailMode;
    public boolean showProfileBars;
    public boolean showProfileBounds;
    public boolean view2GifMode;
    public boolean showBounds = true;

    /**
     * Editing starts off while interaction starts on; see setEditable for how they interact.
     */
    private boolean interactable = true;
    private boolean editable;
    private boolean displayQuality = true;

    // colours
    protected Color bgColor;
    protected Color axisColor;
    protected Color gridColor;
    protected Color traceColor;
    protected Color esTraceColor;
    protected Color profileColor;
    protected Color newProfileColor;
    protected Color boundsColor;

    // fonts
    protected Font basicFont;
    protected Font bigFont;
    protected Font smallFont = new Font("Dialog", Font.PLAIN, 10);
    protected FontMetrics basicFontMetrics;
    protected FontMetrics bigFontMetrics;
    /**
     * Measured from the Graphics in setupFonts at each paint; the legend and the version string
     * rely on them.
     */
    protected int line_height;
    protected int line_ascent;

    // graph objects
    protected GraphBase gb;
    protected FrameGraph frameGraph;
    protected NumericAxis frequencyAxis;
    protected NumericAxis heightAxis;
    protected String freqLabel = "Frequency, MHz";
    protected String heightLabel = "Virtual Height, km";

    // geometry
    protected Dimension graphSize;
    protected Dimension printSize;
    protected int graphicWidth = 100;
    protected int graphicHeight = 100;
    protected int legendWidth;
    /**
     * Bottom-left corner of the plot and its size in pixels; the y axis grows upward, so the top
     * of the plot is yOrigin - yLength.
     */
    protected int xOrigin, yOrigin, xLength, yLength;
    protected int startFreqInPixel, endFreqInPixel;
    /**
     * Pixels per data cell at the current zoom, used to choose between glyphs and filled cells.
     */
    protected float stepWidth, stepHeight;

    // legend: rows of the colour legend and the Optifont colour index of each row
    protected int totalColorLegendIndex;
    /**
     * Sized to the number of Optifont colours, which also caps the loop in setupColorLegend, so
     * the rows cannot overflow.
     */
    protected int[] tmpColorLegendIndex = new int[Optifont.getNumberOfColors()];

    protected int prevDragX, prevDragY;

    protected ImageIcon iconLogo;
    private String mainProgramNameVersion = "";
    private String errorMessage;
    private long startTime_ms;
    /**
     * Replaced on every play-mode paint; it has the component's size at that paint.
     */
    private Image offscreenImage;

    public IonogramImage() {
        super();
        setDefaultColorScheme();
        basicFont = new Font("Dialog", Font.BOLD, 12);
        bigFont = new Font("Dialog", Font.BOLD, 16);
        setPreferredSize(new Dimension(600, 500));
    }

    // =========================================================================
    // set-up
    // =========================================================================

    /**
     * Takes the record to be shown; null shows an empty canvas (with the error message if set).
     * The window is kept unless it was never set, then the full data range is used.
     */
    public synchronized void setupSourcesList(SourcesList sl) {
        // A null list clears the scaling but keeps the window values, so a later list of the same
        // layout opens at the same zoom. errorMessage is cleared only when a real list arrives.
        this.sl = sl;
        if (sl == null) {
            sc = null;
            return;
        }
        errorMessage = null;
        sc = sl.SC;
        // The filter is fed only a good ionogram; drawIonogram binds it again before each draw in
        // any case.
        if (sl.II != null && sl.II.good) {
            polarizationFilter.setIonogram(sl.II);
        }
        setupPhysicalArrays();
        // A new instance has all four values at zero, so this test picks the full range on its
        // first list.
        if (endFreq <= startFreq || endHeight <= startHeight) {
            setupOriginalSize();
        }
    }

    private void setupPhysicalArrays() {
        // The floor of 1 keeps the arrays at one index or more even when a dimension is zero.
        int tFreq = Math.max(sc.DP.dim.tFreq, 1);
        int tHeight = Math.max(sc.DP.dim.tHeight, 1);
        frequencyArray_MHz = new FrequencyArray(sl, 0, tFreq - 1);
        heightArray_km = new HeightArray(sl, 0, tHeight - 1);
    }

    public void setupIconLogo(ImageIcon icon) {
        iconLogo = icon;
    }

    public void setupMainProgramNameVersion(String mainProgramNameVersion) {
        this.mainProgramNameVersion = mainProgramNameVersion;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStartTime_ms(long startTime_ms) {
        this.startTime_ms = startTime_ms;
    }

    /** Shows the whole data range, without the empty heights at the top. */
    public synchronized void setupOriginalSize() {
        if (sc == null) {
            return;
        }
        // The top is trimmed by emptyHeights. For example, with sHeight 90, eHeight 1000 and
        // emptyHeights 100, the window is 90..900.
        setZoom(sc.DP.dim.sFreq, sc.DP.dim.eFreq, sc.DP.dim.sHeight, sc.DP.dim.eHeight - sc.DP.dim.emptyHeights);
    }

    public void setupOriginalSizeAndPaint() {
        setupOriginalSize();
        repaint();
    }

    public synchronized void setZoom(double startFreq, double endFreq, double startHeight, double endHeight) {
        this.startFreq = startFreq;
        this.endFreq = endFreq;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
    }

    public void setZoomAndPaint(double startFreq, double endFreq, double startHeight, double endHeight) {
        setZoom(startFreq, endFreq, startHeight, endHeight);
        repaint();
    }

    /** Turns the window start/end values into data indices (both ends inclusive). */
    protected void setIonogramZoom() {
        // Without a scaling the indices keep their last values.
        if (sc == null) {
            return;
        }
        int tFreq = sc.DP.dim.tFreq;
        int tHeight = sc.DP.dim.tHeight;
        // Floor on the start and ceil on the end include cells that are only partly visible.
        // Example with sFreq 1 and iFreq 0.1: startFreq 2.05 gives index 10, and endFreq 3.02
        // gives 21; a value beyond the data is clamped.
        minFreqInd = clamp((int) Math.floor((startFreq - sc.DP.dim.sFreq) / sc.DP.dim.iFreq), tFreq);
        maxFreqInd = clamp((int) Math.ceil((endFreq - sc.DP.dim.sFreq) / sc.DP.dim.iFreq), tFreq);
        minHeightInd = clamp((int) Math.floor((startHeight - sc.DP.dim.sHeight) / sc.DP.dim.iHeight), tHeight);
        maxHeightInd = clamp((int) Math.ceil((endHeight - sc.DP.dim.sHeight) / sc.DP.dim.iHeight), tHeight);
    }

    /**
     * With total 0 both branches give 0, so an empty dimension never yields a negative index.
     */
    private static int clamp(int index, int total) {
        if (index < 0) {
            return 0;
        }
        if (index > total - 1) {
            return Math.max(total - 1, 0);
        }
        return index;
    }

    public PolarizationFilter getPolarizationFilter() {
        return polarizationFilter;
    }

    public void setPolarizationFilter(PolarizationFilter polarizationFilter) {
        this.polarizationFilter = polarizationFilter;
    }

    // =========================================================================
    // colours, quality, interaction
    // =========================================================================

    @Override
    public void setPrinterColorScheme() {
        bgColor = Color.WHITE;
        axisColor = Color.BLACK;
        gridColor = new Color(90, 100, 120);
        traceColor = new Color(20, 20, 20);
        esTraceColor = new Color(0, 0, 160);
        profileColor = new Color(200, 0, 0);
        newProfileColor = new Color(0, 140, 0);
        boundsColor = new Color(90, 90, 90);
    }

    @Override
    public void setDefaultColorScheme() {
        bgColor = Color.BLACK;
        axisColor = Color.WHITE;
        gridColor = new Color(90, 100, 120);
        traceColor = Color.YELLOW;
        esTraceColor = Color.CYAN;
        profileColor = Color.RED;
        newProfileColor = Color.GREEN;
        boundsColor = Color.LIGHT_GRAY;
    }

    @Override
    public boolean getDisplayQuality() {
        return displayQuality;
    }

    @Override
    public void setDisplayQuality(boolean value) {
        displayQuality = value;
        if (frameGraph != null) {
            frameGraph.setQuality(value);
        }
    }

    @Override
    public boolean getInteractable() {
        return interactable;
    }

    @Override
    public void setInteractable(boolean value) {
        interactable = value;
    }

    /**
     * screenPaint comes from AbstractCanvas, so the canvas counts as interactive only while it
     * paints to the screen and not while it prints.
     */
    public boolean getTrueInteractable() {
        return interactable && screenPaint;
    }

    /**
     * Enabling editing forces interaction on, since editing without it would have no effect;
     * disabling keeps the current interactable value.
     */
    public void setEditable(boolean value) {
        editable = value;
        if (value) {
            interactable = true;
        }
    }

    public boolean getTrueEditable() {
        return getTrueInteractable() && editable;
    }

    @Override
    public Graphics getGraphics() {
        // Graphics taken outside paint, as in drawOneFrequency, get the same rendering quality as
        // the paint path.
        Graphics g = super.getGraphics();
        if (g != null) {
            Util.setQualityRendering(g, displayQuality);
        }
        return g;
    }

    /** Drops the record and the off-screen buffer. */
    @Override
    public void close() {
        // After close, paintComponent takes its empty-canvas branch because sl is null.
        sl = null;
        sc = null;
        offscreenImage = null;
        frameGraph = null;
    }

    // =========================================================================
    // layout
    // =========================================================================

    /** The size may change between paints. */
    protected void calcSize() {
        // A print with a set printSize lays out at that size; anything else uses the component's
        // current size.
        if (!screenPaint && printSize != null) {
            graphSize = new Dimension(printSize);
        }
        else {
            graphSize = getSize();
        }
        graphicWidth = graphSize.width;
        graphicHeight = graphSize.height;
    }

    /** Width of the colour legend at the right; overridden by subclasses. */
    protected void setLegendWidth() {
        // Each name needs its text width plus a square swatch of line_height and 6 pixels of
        // spacing. For example, a 60-pixel name with line_height 15 gives 81. basicFontMetrics
        // must already be set, which drawBase does first.
        legendWidth = 0;
        if (sl == null || sl.PZAD == null) {
            return;
        }
        String[] names = sl.PZAD.getLegendName();
        for (String name : names) {
            if (name != null) {
                legendWidth = Math.max(legendWidth, basicFontMetrics.stringWidth(name) + line_height + 6);
            }
        }
    }

    private void setupFonts(Graphics g) {
        g.setFont(basicFont);
        basicFontMetrics = g.getFontMetrics();
        line_height = basicFontMetrics.getHeight();
        line_ascent = basicFontMetrics.getAscent();
        g.setFont(bigFont);
        bigFontMetrics = g.getFontMetrics();
        g.setFont(basicFont);
    }

    /** Fills the legend rows with the colour indices that have a name in the PZAD table. */
    private void setupColorLegend() {
        // Example: names {null, "a", null, "b"} give rows [1, 3] and a total of 2, so only named
        // colours get a row.
        totalColorLegendIndex = 0;
        if (sl == null || sl.PZAD == null) {
            return;
        }
        String[] names = sl.PZAD.getLegendName();
        for (int i = 0; i < names.length && i < tmpColorLegendIndex.length; i++) {
            if (names[i] != null) {
                tmpColorLegendIndex[totalColorLegendIndex++] = i;
            }
        }
    }

    /**
     * Sets fonts, sizes, the frame and both axes for the current window, then paints the
     * background, the frame with its axes and the colour legend.
     */
    protected void drawBase(Graphics g) {
        setupFonts(g);
        calcSize();
        if (displayQuality) {
            Util.setQualityRendering(g, true);
        }
        setupColorLegend();
        if (thumbnailMode) {
            legendWidth = 0;
        }
        else {
            setLegendWidth();
        }
        // Catches any empty or inverted window before the axes and the coordinate mappings divide
        // by its width.
        if (endFreq <= startFreq || endHeight <= startHeight) {
            setupOriginalSize();
        }

        gb = new GraphBase(g, graphSize, bgColor, axisColor);
        if (thumbnailMode) {
            topOffset = 0;
            bottomOffset = 0;
            // A thumbnail uses the whole canvas with 1-pixel margins and no header or legend
            // space.
            frameGraph = new FrameGraph(gb, 0, 0, 1, 1, 1, 1);
        }
        else {
            topOffset = bigFontMetrics.getHeight() + 4;
            bottomOffset = basicFontMetrics.getHeight();
            // The right margin holds the legend plus a 6-pixel gap between the plot and the
            // swatches.
            frameGraph = new FrameGraph(gb, 0, 0,
                                        graphicRegionUpperMargin + topOffset,
                                        graphicRegionLeftMargin,
                                        graphicRegionBottomMargin + bottomOffset,
                                        6 + legendWidth + graphicRegionRightMargin);
        }
        frameGraph.setQuality(displayQuality);

        heightAxis = new LinearAxis(frameGraph, 1, startHeight, endHeight, heightLabel);
        heightAxis.setAnnotFont(basicFont);
        heightAxis.setLabelFont(basicFont);
        heightAxis.clearDrawMarginValues();
        heightAxis.setIntegerValuesFlag();

        frequencyAxis = new LinearAxis(frameGraph, 0, startFreq, endFreq, freqLabel);
        frequencyAxis.setAnnotFont(basicFont);
        frequencyAxis.setLabelFont(basicFont);
        frequencyAxis.clearDrawMarginValues();
        ((MonotonicAxis) frequencyAxis).setStartValue(startFreq);
        ((MonotonicAxis) frequencyAxis).setEndValue(endFreq);

        // Both axes must exist before this call, and their origin and length are read only after
        // it.
        frameGraph.setAllStuff();

        if (thumbnailMode) {
            // Thumbnails skip the axis geometry and fix the plot to the canvas, inset by a 1-pixel
            // border.
            xOrigin = 1;
            yOrigin = graphicHeight - 2;
            xLength = Math.max(graphicWidth - 3, 1);
            yLength = Math.max(graphicHeight - 3, 1);
        }
        else {
            xOrigin = frequencyAxis.getXOrigin();
            yOrigin = frequencyAxis.getYOrigin();
            xLength = frequencyAxis.getLength();
            yLength = heightAxis.getLength();
        }

        // The check on positive steps avoids dividing by zero; without a scaling the steps keep
        // their previous values.
        if (sc != null && sc.DP.dim.iFreq > 0 && sc.DP.dim.iHeight > 0) {
            // Example: xLength 600 over a 10 MHz window with iFreq 0.05 is 200 cells, so 3 pixels
            // each, below MIN_GLYPH_WIDTH, and the cells are filled.
            stepWidth = (float) (xLength / ((endFreq - startFreq) / sc.DP.dim.iFreq));
            stepHeight = (float) (yLength / ((endHeight - startHeight) / sc.DP.dim.iHeight));
            startFreqInPixel = sc.DP.freq_to_pixels(startFreq);
            endFreqInPixel = sc.DP.freq_to_pixels(endFreq);
        }

        // The background goes down after the layout is known and before the frame and legend,
        // which it would otherwise cover.
        fillWithBackground(g);
        if (!thumbnailMode) {
            frameGraph.setGridColor(gridColor);
            frameGraph.draw();
            drawColorLegend(g);
        }
    }

    protected void fillWithBackground(Graphics g) {
        g.setColor(bgColor);
        g.fillRect(0, 0, graphSize.width, graphSize.height);
    }

    private void drawColorLegend(Graphics g) {
        if (legendWidth <= 0 || totalColorLegendIndex == 0) {
            return;
        }
        String[] names = sl.PZAD.getLegendName();
        // The legend starts 6 pixels right of the plot at its top, and each row steps down by
        // line_height + 1.
        int x = xOrigin + xLength + 6;
        int y = yOrigin - yLength;
        g.setFont(basicFont);
        for (int row = 0; row < totalColorLegendIndex; row++) {
            int colorIndex = tmpColorLegendIndex[row];
            int rowTop = y + (line_height + 1) * row;
            g.setColor(Optifont.getColor(colorIndex));
            g.fillRect(x, rowTop, line_height - 2, line_height - 1);
            g.setColor(axisColor);
            g.drawString(names[colorIndex], x + line_height + 2, rowTop + line_ascent);
        }
    }

    // =========================================================================
    // coordinates
    // =========================================================================

    /** Offset of the frequency along the frequency axis, as used in frame coordinates. */
    protected int freqToAxisOffset(double freq_MHz) {
        // The offset is not limited to the axis length, so points outside the window map past its
        // ends.
        return frequencyAxis.valueToUnrestrictedOffset(freq_MHz);
    }

    /** Offset of the height along the height axis, as used in frame coordinates. */
    protected int heightToAxisOffset(double height_km) {
        return heightAxis.valueToUnrestrictedOffset(height_km);
    }

    /**
     * Example: xOrigin 50, xLength 600, window 1..11 MHz, freq 6 gives 50 + 5 * 600 / 10 = 350.
     */
    private double freqToScreenX(double freq_MHz) {
        return xOrigin + (freq_MHz - startFreq) * xLength / (endFreq - startFreq);
    }

    /**
     * Screen y falls as height rises. Example: yOrigin 450, yLength 400, window 100..500 km,
     * height 300 gives 450 - 200 = 250.
     */
    private double heightToScreenY(double height_km) {
        return yOrigin - (height_km - startHeight) * yLength / (endHeight - startHeight);
    }

    // =========================================================================
    // painting
    // =========================================================================

    @Override
    protected void paintComponent(Graphics gMaster) {
        // A private copy of the Graphics, disposed in finally, keeps font, colour and clip changes
        // from leaking to the caller.
        Graphics g0 = gMaster.create();
        try {
            calcSize();
            if (graphicWidth <= 0 || graphicHeight <= 0) {
                return;
            }
            // Without data only the background and any error message are drawn, halfway down at
            // the left.
            if (sl == null || sc == null || sl.II == null) {
                setupFonts(g0);
                fillWithBackground(g0);
                if (errorMessage != null) {
                    g0.setColor(axisColor);
                    g0.drawString(errorMessage, graphicRegionLeftMargin + 2, graphicHeight / 2);
                }
                return;
            }
            Graphics g = g0;
            if (playMode) {
                // If createImage returns null the paint falls back to drawing straight onto the
                // screen Graphics.
                offscreenImage = createImage(graphicWidth, graphicHeight);
                if (offscreenImage != null) {
                    g = offscreenImage.getGraphics();
                }
            }
            // Holding the ionogram's lock keeps its data from changing while the base, cells,
            // traces and strings are drawn.
            synchronized (sl.II) {
                drawBase(g);
                drawIonogram(g);
                drawTraces(g);
                if (thumbnailMode) {
                    drawThumbnailStrings(g);
                }
                else {
                    showStationNameStr(g);
                    showDateTimeStr(g);
                    drawVersions(g);
                }
            }
            // The copy and the dispose are needed only when an off-screen image was used.
            if (g != g0) {
                g0.drawImage(offscreenImage, 0, 0, this);
                g.dispose();
            }
        }
        finally {
            g0.dispose();
        }
    }

    /** Draws the amplitudes of the visible window; the frame and axes must be set up already. */
    public void drawIonogram(Graphics g) {
        if (sl == null || sc == null || sl.II == null || !sl.II.good) {
            return;
        }
        // Indices are recomputed here because the window may have changed since the last paint.
        setIonogramZoom();
        polarizationFilter.setIonogram(sl.II);
        // The glyph scale follows the largest display amplitude, with 1 as its floor so a silent
        // record still gets a valid scale.
        Optifont optifont = new Optifont(Math.max(sl.II.getMaxAmpForDisplay(), 1));
        Graphics gc = g.create();
        // The extra pixel in width and height lets cells reach the far edges of the frame.
        gc.clipRect(xOrigin, yOrigin - yLength, xLength + 1, yLength + 1);
        for (int f = minFreqInd; f <= maxFreqInd; f++) {
            drawFrequencyColumn(gc, optifont, f);
        }
        gc.dispose();
    }

    private void drawFrequencyColumn(Graphics g, Optifont optifont, int f) {
        double freq = sc.DP.index_to_freq(f);
        // Each cell spans half a step on either side of its centre; for example, freq 5 with iFreq
        // 0.1 spans 4.95..5.05.
        int x1 = (int) Math.round(freqToScreenX(freq - sc.DP.dim.iFreq / 2));
        int x2 = (int) Math.round(freqToScreenX(freq + sc.DP.dim.iFreq / 2));
        int width = Math.max(x2 - x1, 1);
        boolean glyphs = stepWidth >= MIN_GLYPH_WIDTH && stepHeight >= MIN_GLYPH_HEIGHT;
        for (int h = minHeightInd; h <= maxHeightInd; h++) {
            // The filter picks the channel for each cell, so with ALL selected neighbouring cells
            // can come from different polarizations.
            int pol = polarizationFilter.getPolarization(f, h);
            // Cells with no positive amplitude are skipped, leaving the background visible.
            if (sl.II.getAmplitude_dB(pol, f, h) <= 0) {
                continue;
            }
            double height = sc.DP.index_to_height(h);
            // The higher edge of the cell gives the smaller screen y, so y1 is the top and y2 the
            // bottom.
            int y1 = (int) Math.round(heightToScreenY(height + sc.DP.dim.iHeight / 2));
            int y2 = (int) Math.round(heightToScreenY(height - sc.DP.dim.iHeight / 2));
            int colorIndex = sl.II.getColor(pol, f, h);
            // An out-of-range colour index falls back to colour 0 instead of failing the lookup.
            if (colorIndex < 0 || colorIndex >= Optifont.getNumberOfColors()) {
                colorIndex = 0;
            }
            if (glyphs) {
                optifont.drawPixel(g, x1, y1, Math.max(sl.II.getDisplayAmp(pol, f, h), 0), colorIndex, x2 - x1, y2 - y1);
            }
            else {
                g.setColor(Optifont.getColor(colorIndex));
                g.fillRect(x1, y1, width, Math.max(y2 - y1, 1));
            }
        }
    }

    /**
     * Draws one newly arrived frequency of the measurement started at start_ms, without a full
     * repaint; data of another measurement are ignored.
     */
    public synchronized void drawOneFrequency(int freqIndex, long start_ms) {
        // Columns that come from any measurement other than the one started at startTime_ms are
        // dropped.
        if (start_ms != startTime_ms || sl == null || sc == null || sl.II == null || !sl.II.good) {
            return;
        }
        // A completed paint is required first, since the origin, lengths and steps come from
        // drawBase.
        if (frameGraph == null || !isShowing()) {
            return;
        }
        Graphics g = getGraphics();
        if (g == null) {
            return;
        }
        setIonogramZoom();
        // Frequencies outside the visible window need no drawing; the Graphics is still disposed
        // below.
        if (freqIndex >= minFreqInd && freqIndex <= maxFreqInd) {
            polarizationFilter.setIonogram(sl.II);
            g.clipRect(xOrigin, yOrigin - yLength, xLength + 1, yLength + 1);
            double freq = sc.DP.index_to_freq(freqIndex);
            int x1 = (int) Math.round(freqToScreenX(freq - sc.DP.dim.iFreq / 2));
            int x2 = (int) Math.round(freqToScreenX(freq + sc.DP.dim.iFreq / 2));
            // The column is cleared inside the frame border (+1 and -1) before being drawn, so its
            // earlier cells do not remain.
            g.setColor(bgColor);
            g.fillRect(x1, yOrigin - yLength + 1, Math.max(x2 - x1, 1), yLength - 1);
            synchronized (sl.II) {
                drawFrequencyColumn(g, new Optifont(Math.max(sl.II.getMaxAmpForDisplay(), 1)), freqIndex);
            }
        }
        g.dispose();
    }

    /** Scaled traces (E, F1, F2 in o; Es; Ea when showAuroral), their bounds and the profile. */
    public void drawTraces(Graphics g) {
        if (sc == null) {
            return;
        }
        // Auroral mode shows only the Ea trace; the regular layers are drawn only when it is off.
        if (showAuroral) {
            if (sc.Ea()) {
                drawTrace(g, sc.eaH, sc.start_Ea(), sc.end_Ea(), traceColor, 0);
                if (showBounds) {
                    drawTraceBounds(g, sc.start_Ea(), sc.end_Ea(), "Ea", false);
                }
            }
        }
        else {
            if (sc.E()) {
                // E, F1 and F2 share the o-mode height array sc.oH and differ only in their pixel
                // ranges.
                drawTrace(g, sc.oH, sc.start_E(), sc.end_E(), traceColor, 0);
            }
            if (sc.F1()) {
                drawTrace(g, sc.oH, sc.start_F1(), sc.end_F1(), traceColor, 0);
            }
            if (sc.F2()) {
                drawTrace(g, sc.oH, sc.start_F2(), sc.end_F2(), traceColor, 0);
            }
            if (sc.Es() && sc.start_Es() >= 0) {
                drawTrace(g, sc.esH, sc.start_Es(), sc.end_Es(), esTraceColor, 0);
            }
            if (showBounds && !thumbnailMode) {
                if (sc.E()) {
                    drawTraceBounds(g, sc.start_E(), sc.end_E(), "E", false);
                }
                if (sc.F1()) {
                    drawTraceBounds(g, sc.start_F1(), sc.end_F1(), "F1", false);
                }
                if (sc.F2()) {
                    drawTraceBounds(g, sc.start_F2(), sc.end_F2(), "F2", false);
                }
            }
        }
        if (showProfile && sc.th != null) {
            // The full profile is preferred; the simple profile array is used only when the full
            // one is missing or empty.
            if (sc.th.fullProfile != null && !sc.th.fullProfile.isEmpty()) {
                drawFullProfile(g, sc.th.fullProfile, profileColor, 0);
            }
            else {
                drawTrace(g, sc.th.simpleProfile, 0, sc.th.simpleProfile.length - 1, profileColor, 0);
            }
        }
        if (showProfileBounds) {
            drawBoundProfile(g, sc.thInternalBound);
            drawBoundProfile(g, sc.thExternalBound);
        }
        if (showProfileBars) {
            drawProfileBars(g);
        }
    }

    /**
     * Draws heights[start..end] (indices are frequency pixels, heights in km, 9999 = none) as
     * connected lines. Mode 1 draws in XOR mode, so a second identical call erases the trace.
     */
    public void drawTrace(Graphics g, double[] heights, int start, int end, Color color, int mode) {
        if (heights == null || sc == null || start < 0 || end < 0) {
            return;
        }
        // The end is limited to the array so a range that is too long still draws what exists.
        end = Math.min(end, heights.length - 1);
        Graphics gc = g.create();
        gc.clipRect(xOrigin, yOrigin - yLength, xLength + 1, yLength + 1);
        gc.setColor(color);
        if (mode == 1) {
            gc.setXORMode(bgColor);
        }
        // Heights of 9999 or more, or of 0 and below, break the line. Example: [9999, 200, 9999]
        // draws a single 3x3 square, while [200, 210] draws one segment.
        int prevX = 0, prevY = 0;
        boolean prevValid = false;
        for (int p = start; p <= end; p++) {
            double h = heights[p];
            if (h >= NO_HEIGHT || h <= 0) {
                prevValid = false;
                continue;
            }
            // Array indices are frequency pixels, so they pass through pixels_to_freq before the
            // screen mapping.
            int x = (int) Math.round(freqToScreenX(sc.DP.pixels_to_freq(p)));
            int y = (int) Math.round(heightToScreenY(h));
            if (prevValid) {
                gc.drawLine(prevX, prevY, x, y);
            }
            else if (p == end || heights[p + 1] >= NO_HEIGHT || heights[p + 1] <= 0) {
                gc.fillRect(x - 1, y - 1, 3, 3);
            }
            prevX = x;
            prevY = y;
            prevValid = true;
        }
        gc.dispose();
    }

    /**
     * Marks the start and end frequency pixels of a layer above the plot; erase paints the marks
     * in the background colour.
     */
    public void drawTraceBounds(Graphics g, int start, int end, String layerName, boolean erase) {
        if (sc == null || start < 0 || end < 0) {
            return;
        }
        Graphics gc = g.create();
        // Erasing repaints the same marks in the background colour instead of restoring what was
        // under them.
        gc.setColor(erase ? bgColor : boundsColor);
        gc.setFont(smallFont);
        int top = yOrigin - yLength;
        int xs = (int) Math.round(freqToScreenX(sc.DP.pixels_to_freq(start)));
        int xe = (int) Math.round(freqToScreenX(sc.DP.pixels_to_freq(end)));
        // The clip limits the marks only horizontally, because they sit above the plot top.
        gc.clipRect(xOrigin, 0, xLength + 1, graphicHeight);
        // Two 6-pixel ticks end one pixel above the plot, a bar joins them 3 pixels up, and the
        // layer name sits just above, starting at the left tick.
        gc.drawLine(xs, top - 6, xs, top - 1);
        gc.drawLine(xe, top - 6, xe, top - 1);
        gc.drawLine(xs, top - 3, xe, top - 3);
        gc.drawString(layerName, xs + 2, top - 5);
        gc.dispose();
    }

    public void drawFullProfile(Graphics g, FullProfile fp, Color color, int mode) {
        if (fp == null || fp.isEmpty()) {
            return;
        }
        // With NO_HEIGHT as the stop height, only points at 9999 km or above end the drawing.
        drawFullProfile(g, fp, color, mode, 0, fp.height.length - 1, NO_HEIGHT);
    }

    /**
     * Draws the profile points fromIdx..toIdx (plasma frequency against true height), stopping at
     * the first point above stopHeight. Mode 1 draws in XOR mode.
     */
    public void drawFullProfile(Graphics g, FullProfile fp, Color color, int mode, int fromIdx, int toIdx,
                                double stopHeight) {
        if (fp == null || fp.isEmpty()) {
            return;
        }
        fromIdx = Math.max(fromIdx, 0);
        // The last index is limited by the shorter of the two arrays so pairs always match.
        toIdx = Math.min(toIdx, Math.min(fp.height.length, fp.frequency.length) - 1);
        Graphics gc = g.create();
        gc.clipRect(xOrigin, yOrigin - yLength, xLength + 1, yLength + 1);
        gc.setColor(color);
        if (mode == 1) {
            gc.setXORMode(bgColor);
        }
        // Each step draws the segment from point i to i + 1 and stops before the first segment
        // whose end lies above stopHeight.
        for (int i = fromIdx; i < toIdx; i++) {
            if (fp.height[i + 1] > stopHeight) {
                break;
            }
            gc.drawLine((int) Math.round(freqToScreenX(fp.frequency[i])), (int) Math.round(heightToScreenY(fp.height[i])),
                        (int) Math.round(freqToScreenX(fp.frequency[i + 1])), (int) Math.round(heightToScreenY(fp.height[i + 1])));
        }
        gc.dispose();
    }

    private void drawBoundProfile(Graphics g, CyvaVo.TrueHeight th) {
        if (th != null && th.fullProfile != null && !th.fullProfile.isEmpty()) {
            drawFullProfile(g, th.fullProfile, boundsColor, 0);
        }
    }

    /** Horizontal bars between the inner and outer bound profiles at the heights of the inner one. */
    private void drawProfileBars(Graphics g) {
        if (sc.thInternalBound == null || sc.thExternalBound == null) {
            return;
        }
        FullProfile inner = sc.thInternalBound.fullProfile;
        FullProfile outer = sc.thExternalBound.fullProfile;
        if (inner == null || outer == null || inner.isEmpty() || outer.isEmpty()) {
            return;
        }
        Graphics gc = g.create();
        gc.clipRect(xOrigin, yOrigin - yLength, xLength + 1, yLength + 1);
        gc.setColor(boundsColor);
        // About 20 bars are spread over the inner profile; for example, 95 points give step 4, so
        // bars at 0, 4, ... 92, which is 24 bars.
        int step = Math.max(inner.height.length / 20, 1);
        for (int i = 0; i < inner.height.length; i += step) {
            double h = inner.height[i];
            double f2 = outer.getFreqForHeight(h);
            // Outer frequencies of 999.9 or more, or of 0 and below, get no bar.
            if (f2 >= 999.9 || f2 <= 0) {
                continue;
            }
            int y = (int) Math.round(heightToScreenY(h));
            int x1 = (int) Math.round(freqToScreenX(inner.frequency[i]));
            int x2 = (int) Math.round(freqToScreenX(f2));
            gc.drawLine(x1, y, x2, y);
            gc.drawLine(x1, y - 2, x1, y + 2);
            gc.drawLine(x2, y - 2, x2, y + 2);
        }
        gc.dispose();
    }

    // =========================================================================
    // header strings
    // =========================================================================

    protected void showDateTimeStr(Graphics g) {
        if (sc == null || sc.DP.ts == null) {
            return;
        }
        g.setFont(bigFont);
        g.setColor(axisColor);
        // The date line is right-aligned against the right margin on the top line.
        String text = sc.DP.ts.toFormatUT("yyyy.MM.dd (DDD) HH:mm:ss");
        int strWidth = g.getFontMetrics().stringWidth(text);
        g.drawString(text, graphicWidth - graphicRegionRightMargin - strWidth,
                     graphicRegionUpperMargin + g.getFontMetrics().getAscent());
    }

    protected void showStationNameStr(Graphics g) {
        if (sc == null || sc.DP.station == null) {
            return;
        }
        int x = graphicRegionLeftMargin;
        FontMetrics fm = g.getFontMetrics(bigFont);
        if (view2GifMode && iconLogo != null && iconLogo.getIconHeight() > 0) {
            int h = fm.getHeight();
            // The logo is scaled to the height of the big font, keeping its aspect ratio. For
            // example, a 64x32 icon at height 20 becomes 40 wide, and the name moves right by 44.
            int w = iconLogo.getIconWidth() * h / iconLogo.getIconHeight();
            g.drawImage(iconLogo.getImage(), x, graphicRegionUpperMargin, w, h, this);
            x += w + 4;
        }
        g.setFont(bigFont);
        g.setColor(axisColor);
        String name = sc.DP.station.getName();
        String ursi = sc.DP.station.getUrsi();
        // Name and URSI code are joined by two spaces; the final trim removes the leading spaces
        // when the name is empty.
        String text = (name == null ? "" : name.trim()) + (ursi == null ? "" : "  " + ursi.trim());
        g.drawString(text.trim(), x, graphicRegionUpperMargin + fm.getAscent());
    }

    private void drawVersions(Graphics g) {
        if (mainProgramNameVersion == null || mainProgramNameVersion.isEmpty()) {
            return;
        }
        g.setFont(basicFont);
        g.setColor(axisColor);
        // The version string sits at the bottom right, using the metrics that drawBase measured
        // for this paint.
        int strWidth = basicFontMetrics.stringWidth(mainProgramNameVersion);
        g.drawString(mainProgramNameVersion, graphicWidth - graphicRegionRightMargin - strWidth,
                     graphicHeight - graphicRegionBottomMargin - basicFontMetrics.getDescent());
    }

    /** Date/time at the top left, ACL and spread F at the top right of a thumbnail. */
    private void drawThumbnailStrings(Graphics g) {
        g.setFont(smallFont);
        FontMetrics fm = g.getFontMetrics();
        g.setColor(axisColor);
        if (showDateTimeInThumbnailMode && sc.DP.ts != null) {
            g.drawString(sc.DP.ts.toFormatUT("yyyy.MM.dd HH:mm"), 3, 2 + fm.getAscent());
        }
        // The ACL and spread F lines stack at the top right, one small-font line apart.
        int y = 2 + fm.getAscent();
        if (showAclInThumbnailMode) {
            int score = sc.getConfidenceScore();
            // A negative confidence score prints as "--".
            String text = "ACL " + (score >= 0 ? String.valueOf(score) : "--");
            g.drawString(text, graphicWidth - 3 - fm.stringWidth(text), y);
            y += fm.getHeight();
        }
        if (showFSpreadInThumbnailMode) {
            int level = sc.getSpreadFlevel();
            // Levels outside 0..3 print as "--" instead of indexing past the name table.
            String text = "SF " + (level >= 0 && level < SPREAD_F_NAMES.length ? SPREAD_F_NAMES[level] : "--");
            g.drawString(text, graphicWidth - 3 - fm.stringWidth(text), y);
        }
    }
}
