/*
 * Draws a grid of ionogram plots on one component, either into a cached offscreen image or
 * straight into a Graphics it is given. draw sets the canvas size, works out each cell's size from
 * the row and column counts, clears the background and then calls the frame's getData.
 * drawOneIonogram builds the frame, axes and plot for one cell through the shared g0 target that
 * draw prepared. paintComponent either copies the cached image or redraws directly when a foreign
 * image is flagged, and in both cases adds the title line.
 */
package PeltaTo;

import General.TimeScale;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.GraphUtil;
import Graph.LinearAxis;
import Graph.MonotonicAxis;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

public class SeriesImage extends IonogramImage {
  
  private static final int LEFT_MARGIN = 5;
  private static final int TOP_MARGIN = 15;
  /**
   * Pixel offsets of the current cell inside the grid, recomputed for each ionogram.
   */
  private int xMergin;
  private int yMergin;
  SeriesFrame frame;
  private boolean useIonogramSettings = false;
  /**
   * Drawing target set by draw and reused by drawOneIonogram; it is the offscreen image's graphics
   * unless a caller passed one in.
   */
  private Graphics g0;
  private Image image;
  private int numberOfIonogramRows;
  private int numberOfIonogramCols;
  /**
   * When true, paintComponent redraws into the component's own Graphics instead of copying the
   * cached image.
   */
  private boolean foreignImage;

  public SeriesImage(SeriesFrame frame) {
    this.frame = frame;
    setupSourcesList(frame.MF.SL);
    basicFont = new Font("Dialog", Font.BOLD, 9);
  }
  
  // Setup screen paint
  //
  public void setScreenPaint() {
    screenPaint = true;
    if (frame.miCkbPrinterColor.isSelected()) {
      setPrinterColorScheme();
    } else {
      setDefaultColorScheme();
    }
    // Draws into the offscreen image first, then repaint schedules copying it to the screen.
    draw();
    repaint();
  }
  
  // Setup print paint
  //
  public void setPrintPaint() {
    // Only the palette changes here; nothing is redrawn.
    screenPaint = false;
    if (usePrinterColorSchemeForPrint) {
      setPrinterColorScheme();
    }
  }

  public void setForeignImage(boolean value) {
    foreignImage = value;
  }
  
  public void draw() {
    draw(null, true);
  }

  /**
   * Prepares ionograms and sets of to g graphics
   * 
   * @param g
   *          Graphics object. Can be null
   * @param showMsg
   */
  private void draw(Graphics g, boolean showMsg) {
    if (screenPaint) {
      graphSize = getSize();
    } else { // Main image size corrector: HERE!
      // Print output is shrunk by an eighth in each direction, e.g. 800x600 becomes 700x525.
      graphSize = (printSize != null) ? new Dimension(printSize) : getSize();
      int shiftW = graphSize.width / 8;
      int shiftH = graphSize.height / 8;
      graphSize.width = graphSize.width - shiftW;
      graphSize.height = graphSize.height - shiftH;
    }

    // With no Graphics given, a new offscreen image of the current size is created, so a resize
    // takes effect on the next draw.
    if (g == null) {
      image = null; // or call Image.flush()
      image = createImage(graphSize.width, graphSize.height);
      g0 = image.getGraphics();
    } else {
      g0 = g;
    }

    if (getDisplayQuality()) {
      setQualityRendering(g0);
    }

    g0.setFont(basicFont);
    basicFontMetrics = getFontMetrics(basicFont);
    line_height = basicFontMetrics.getHeight();
    line_ascent = basicFontMetrics.getAscent();

    // The margins are taken off and the rest is split evenly, so both counts must be set to
    // positive values first; e.g. width 700 with 2 columns gives 347 pixels per cell.
    graphicWidth  = (graphSize.width  - LEFT_MARGIN) / numberOfIonogramCols;
    graphicHeight = (graphSize.height - TOP_MARGIN ) / numberOfIonogramRows;
            
    g0.setColor(bgColor);
    g0.fillRect(0, 0, graphSize.width, graphSize.height);

    // The background is cleared before the frame fetches data, so every cell is painted over a
    // blank canvas.
    frame.getData(showMsg);
  }
  
  public void setNumberOfIonogramRows(int value) {
    numberOfIonogramRows = value;
  }
  
  public void setNumberOfIonogramCols(int value) {
    numberOfIonogramCols = value;
  }

  public void setUseIonogramSettingsEnabled(boolean flag) {
    useIonogramSettings = flag;
  }

  protected void drawOneIonogram(int row, int col, TimeScale ts) {

    // Unless ionogram settings are used, the plotted ranges reset to the data's full dimensions,
    // with the empty heights trimmed off the top.
    if (!useIonogramSettings) {
      startFreq = sc.DP.dim.sFreq;
      endFreq = sc.DP.dim.eFreq;
      startHeight = sc.DP.dim.sHeight;
      endHeight = sc.DP.dim.eHeight - sc.DP.dim.emptyHeights;
    }

    // The row index shifts the cell horizontally and the column index shifts it vertically.
    xMergin = graphicWidth  * row;
    yMergin = graphicHeight * col;

    if (getDisplayQuality()) {
      setQualityRendering(g0);
    }

    gb = new GraphBase(g0, graphSize, bgColor, axisColor);
    frameGraph = new FrameGraph(gb, 0, 0, 30 + yMergin, LEFT_MARGIN + xMergin, 
                                graphSize.height - TOP_MARGIN  - yMergin - graphicHeight,
                                graphSize.width  - (xMergin    + graphicWidth));
    
    frameGraph.setQuality(getDisplayQuality());

    Font labelFont = getFont();

    FontMetrics fm = getFontMetrics(labelFont);

    // Room left for the height-axis label after a 35-pixel allowance; e.g. 150-pixel cells leave
    // 115.
    int availableWidth = graphicWidth - 35; // TODO: Review with increasing the font size 

    // The label is shortened until it fits: station code with full date, then the full date, then
    // a two-digit-year date, and finally month and day alone.
    heightLabel = sl.SC.DP.station.getLoc().getUrsi() +  " " + ts.toFormatUT("yyyy.MM.dd");
    if (fm.stringWidth(heightLabel) > availableWidth) {
      heightLabel = ts.toFormatUT("yyyy.MM.dd");
      if (fm.stringWidth(heightLabel) > availableWidth) {
        heightLabel = ts.toFormatUT("yy.MM.dd");
        if (fm.stringWidth(heightLabel) > availableWidth)
          heightLabel = ts.toFormatUT("MM.dd");
      }
    }
    
      heightAxis = new LinearAxis(frameGraph, 1, startHeight, endHeight, heightLabel);
      heightAxis.setLabelLocation(3);
      heightAxis.setLabelOrientation(3);
      heightAxis.setLabelAlignment(1);
      
    heightAxis.setLabelFont(labelFont);
    heightAxis.clearDrawMarginValues();
    heightAxis.setIntegerValuesFlag();

      frequencyAxis = GraphUtil.createAxis(3, frameGraph, 0, frequencyArray_MHz, freqLabel);
    
    frequencyAxis.clearDrawMarginValues();

    ((MonotonicAxis) frequencyAxis).setStartValue(startFreq);
    ((MonotonicAxis) frequencyAxis).setEndValue(endFreq);
    
    frequencyAxis.setIntegerValuesFlag();

    frameGraph.setAllStuff();
    
    xOrigin = frequencyAxis.getXOrigin();
    yOrigin = frequencyAxis.getYOrigin();
    xLength = frequencyAxis.getLength();
    yLength = heightAxis.getLength();
    // Number of data steps spanned by each range; dividing the axis length by it gives pixels per
    // step, e.g. 300 steps over 600 pixels gives 2.
    double width = (endFreq - startFreq)   / sc.DP.dim.iFreq;
    double height = (endHeight - startHeight) / sc.DP.dim.iHeight;
    stepWidth  = (float) xLength / (float) width;
    stepHeight = (float) yLength / (float) height;
    startFreqInPixel = sc.DP.freq_to_pixels(startFreq);
    endFreqInPixel   = sc.DP.freq_to_pixels(endFreq);
    
    frameGraph.draw();

    drawIonogram(g0);

    // A full profile is preferred; otherwise the simple profile trace is drawn.
    if (showProfile) {
      if (sc.th.fullProfile != null) {
        drawFullProfile(g0, sc.th.fullProfile, axisColor, 0);
      } else {
        drawTrace(g0, sc.th.simpleProfile, 0, 999, axisColor, 0);
      }
    }

    g0.setFont(bigFont);
    g0.setColor(axisColor);
    String timeLabel = ts.toFormatUT("HH:mm:ss");
    // The time stamp sits just inside the top-left corner of the plot, one digit's width right of
    // the height axis and one line below its top.
    int x = heightAxis.getXOrigin()
        + getFontMetrics(bigFont).stringWidth("0");
    int y = heightAxis.getYOrigin() - heightAxis.getLength()
        + getFontMetrics(bigFont).getHeight();
    g0.drawString(timeLabel, x, y);

    // Restores the label font for the next cell.
    g0.setFont(labelFont);
  }
  
  private void setQualityRendering(Graphics g) {
    if (g != null) {
      // The cast requires a Graphics2D; a null Graphics is ignored, so callers need not check.
      Graphics2D g2D = (Graphics2D) g;  
      g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,       RenderingHints.VALUE_ANTIALIAS_ON);
      g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);    
    }
  }

  protected void paintComponent(Graphics gMaster) {
    // Works on a copy so the rendering hints set here stay out of the caller's Graphics; the copy
    // is disposed at the end.
    Graphics g = gMaster.create();

    if (getDisplayQuality())
      setQualityRendering(g);

    if (!foreignImage) {
      g.drawImage(image, 0, 0, this); // Normal screen image drawing
      drawVersions(g);
    } else {
      // Redraws straight into this Graphics without showing messages.
      draw(g, false);
      drawVersions(g);
    }
    g.dispose();
  }

  void drawVersions(Graphics g) {
    g.setFont(basicFont);
    g.setColor(axisColor);
      // The title line joins the frame title, application name and version, drawn at the left edge
      // with its baseline one ascent down.
      String tmpStr = frame.getTitle() + ", "
              + "PeltaTo" + ", v "
              + "3.5.9";
      
      g.drawString(tmpStr, 2,
          getFontMetrics(basicFont).getAscent());
  }
}
