/*
 * Paints a directogram: record time runs along X and echo distance, or angle from the vertical,
 * along Y, with west echoes below zero and east echoes above. Each paint resets the color scheme,
 * draws the value and time grids, then walks the records of the sources list within the time range
 * and fills one colored cell for each echo at or above the threshold whose direction is selected.
 * The frame position and size computed during paint are kept in fields, so the mouse readout
 * converts pixels back to time and value using the geometry of the last paint. The public fields
 * choose what is drawn and are read again on every paint.
 */
package PeltaTo;

import CyvaVo.Directogram;
import CyvaVo.SourcesList;

import General.AbstractCanvas;
import General.DisplayQualityControllable;
import General.TimeScale;
import General.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Directogram canvas of DDGFrame: the echoes of every record (time on the x axis) at their ground
 * distance or angle from the vertical (y axis; west below zero, east above), coloured by the
 * direction sector (1..12) they came from; weaker echoes than the threshold are left out.
 */
public class DDGImage extends AbstractCanvas implements DisplayQualityControllable {

  /**
   * Echoes are drawn only when both this and the sources list are set; record index i is shared by
   * the two.
   */
  public Directogram directogram;
  /** Width of one record on the time axis, minutes */
  public double fillInterval = 1;
  /**
   * Both must be set, and end after start, or the canvas only says "No data".
   */
  public TimeScale startTime, endTime;
  /** 1 - distance [km], 2 - angle [degree] */
  public int presentation = 1;
  /**
   * Y range in km for presentation 1; the angle range below is used for presentation 2.
   */
  public double minDistance = -500, maxDistance = 500;
  public double minAngle = -60, maxAngle = 60;
  public boolean printerColorScheme = false;

  private SourcesList sl;
  private String appName, version;
  /**
   * Echoes with amplitude below this value are not drawn.
   */
  private int threshold = 20;
  private boolean displayQuality = true;

  private Color bgColor = Color.BLACK, axisColor = Color.WHITE, gridColor = Color.DARK_GRAY;
  /**
   * Pixel margins of the graph frame; the right one leaves room for the direction legend.
   */
  private static final int LEFT = 70, RIGHT = 90, TOP = 30, BOTTOM = 45;
  /** Last painted size of the graph, for the mouse readout */
  private int xOrigin, yOrigin, xLength, yLength;

  public DDGImage(DDGFrame frame, SourcesList sl, String appName, String version) {
    this.sl = sl;
    this.appName = appName;
    this.version = version;
    setPreferredSize(new Dimension(700, 500));
  }

  public void setThreshold(int threshold) {
    this.threshold = threshold;
  }

  public boolean getDisplayQuality() {
    return displayQuality;
  }

  public void setDisplayQuality(boolean flag) {
    displayQuality = flag;
  }

  public void setPrinterColorScheme() {
    bgColor = Color.WHITE;
    axisColor = Color.BLACK;
    gridColor = Color.LIGHT_GRAY;
  }

  public void setDefaultColorScheme() {
    bgColor = Color.BLACK;
    axisColor = Color.WHITE;
    gridColor = Color.DARK_GRAY;
  }

  /** Colour of direction sector 1..12 */
  static Color directionColor(int direction) {
    // The hue is spread over twelve steps: direction 1 is hue 0, direction 7 is hue 0.5, and 13
    // would wrap back to direction 1's color.
    return Color.getHSBColor(((direction - 1) % 12) / 12f, 1f, 1f);
  }

  private double minValue() {
    return presentation == 1 ? minDistance : minAngle;
  }

  private double maxValue() {
    return presentation == 1 ? maxDistance : maxAngle;
  }

  /**
   * Presentation 1 keeps the distance in km; otherwise the angle is atan2(distance, minHeight) in
   * degrees, e.g. distance 100 and height 100 give 45.
   */
  private double valueOf(int distance, double minHeight) {
    if (presentation == 1)
      return distance;
    return Math.toDegrees(Math.atan2(distance, minHeight));
  }

  /**
   * Linear over the painted frame; e.g. t0 0, t1 60, xLength 600 and 30 minutes give xOrigin +
   * 300.
   */
  private int timeToX(double minutes) {
    double t0 = startTime.getWholeTimeInMinutes();
    double t1 = endTime.getWholeTimeInMinutes();
    return xOrigin + (int) Math.round((minutes - t0) / (t1 - t0) * xLength);
  }

  /**
   * Screen Y grows downward, so the minimum value lies on yOrigin and the maximum lies yLength
   * pixels above it.
   */
  private int valueToY(double value) {
    return yOrigin - (int) Math.round((value - minValue()) / (maxValue() - minValue()) * yLength);
  }

  protected void paintComponent(Graphics g) {
    // The scheme is chosen again on every paint, so the flag or the canvas's printer scheme
    // overrides any earlier direct call to the set methods.
    if (printerColorScheme || currentColorScheme == PRINTER_COLOR_SCHEME)
      setPrinterColorScheme();
    else
      setDefaultColorScheme();
    Util.setQualityRendering(g, displayQuality);
    Dimension d = getSize();
    g.setColor(bgColor);
    g.fillRect(0, 0, d.width, d.height);
    g.setFont(new Font("Dialog", Font.PLAIN, 11));
    FontMetrics fm = g.getFontMetrics();
    xOrigin = LEFT;
    yOrigin = d.height - BOTTOM;
    // Both lengths are at least 10 pixels, so a very small component still gives positive scales.
    xLength = Math.max(d.width - LEFT - RIGHT, 10);
    yLength = Math.max(d.height - TOP - BOTTOM, 10);

    g.setColor(axisColor);
    g.drawString(appName + " " + version, 5, fm.getAscent() + 2);
    // This check keeps the denominators in timeToX and valueToY nonzero for all the drawing below.
    if (startTime == null || endTime == null || endTime.getWholeTimeInMinutes() <= startTime.getWholeTimeInMinutes()
        || maxValue() <= minValue()) {
      g.drawString("No data", xOrigin + 10, TOP + 20);
      return;
    }

    // value grid and labels
    double range = maxValue() - minValue();
    // Gives about four to ten lines, e.g. range 1000 gives 100; range 120 gives 10, then 20
    // because 12 lines are too many.
    double step = Math.pow(10, Math.floor(Math.log10(range / 4)));
    if (range / step > 10)
      step *= 2;
    if (range / step > 10)
      step *= 2.5;
    for (double v = Math.ceil(minValue() / step) * step; v <= maxValue(); v += step) {
      int y = valueToY(v);
      // The grid line nearest to zero is drawn in the axis color to mark the west/east boundary.
      g.setColor(Math.abs(v) < step / 2 ? axisColor : gridColor);
      g.drawLine(xOrigin, y, xOrigin + xLength, y);
      g.setColor(axisColor);
      String s = "" + (int) Math.round(v);
      g.drawString(s, xOrigin - 5 - fm.stringWidth(s), y + fm.getAscent() / 2);
    }
    String yLabel = presentation == 1 ? "Distance [km]   W-  E+" : "Angle [degree]   W-  E+";
    g.drawString(yLabel, 5, TOP - 8);

    // time grid and labels
    double t0 = startTime.getWholeTimeInMinutes();
    double t1 = endTime.getWholeTimeInMinutes();
    // The first step, in minutes, that gives at most eight intervals is taken, e.g. one day (1440)
    // gives 180; longer spans fall back to 43200.
    double[] steps = {10, 30, 60, 120, 180, 360, 720, 1440, 2880, 7200, 14400, 43200};
    double tStep = steps[steps.length - 1];
    for (double s : steps)
      if ((t1 - t0) / s <= 8) {
        tStep = s;
        break;
      }
    for (double t = Math.ceil(t0 / tStep) * tStep; t <= t1; t += tStep) {
      int x = timeToX(t);
      g.setColor(gridColor);
      g.drawLine(x, yOrigin, x, yOrigin - yLength);
      g.setColor(axisColor);
      // When the step is a day or more the labels show the date instead of the time.
      String s = new TimeScale(t).toFormatUT(tStep >= 1440 ? "MM.dd" : "HH:mm");
      g.drawString(s, x - fm.stringWidth(s) / 2, yOrigin + fm.getHeight());
    }
    g.drawString(startTime.toFormatUT("yyyy.MM.dd (DDD)") + " UT", xOrigin, yOrigin + 2 * fm.getHeight() + 2);

    // echoes
    if (directogram != null && sl != null) {
      // One record's fillInterval converted to pixels, at least one, e.g. 1 minute over 60 minutes
      // and 600 pixels gives 10.
      int width = Math.max(1, timeToX(t0 + fillInterval) - timeToX(t0));
      for (int i = 0; i < sl.totalRecords(); i++) {
        if (!directogram.getGood(i))
          continue;
        double time = sl.getTimeScale(i).getWholeTimeInMinutes();
        if (time < t0 || time > t1)
          continue;
        int x = timeToX(time);
        double minHeight = directogram.getMinHeightArray(i);
        // Cell height is the record's height step scaled like the Y axis, at least one pixel.
        int h = Math.max(1, (int) Math.ceil(directogram.getHeightStep(i) / (maxValue() - minValue()) * yLength));
        for (int j = 0; j < directogram.getWestCount(i); j++) {
          if (directogram.getwAmplitude(i, j) < threshold)
            continue;
          int dir = directogram.getwDirection(i, j);
          if (!directogram.isDirectionSelected(dir))
            continue;
          // West echoes are negated so they fall below zero; east echoes below keep their sign.
          drawEcho(g, x, width, h, -valueOf(directogram.getwDistances(i, j), minHeight), dir);
        }
        for (int j = 0; j < directogram.getEastCount(i); j++) {
          if (directogram.geteAmplitude(i, j) < threshold)
            continue;
          int dir = directogram.geteDirection(i, j);
          if (!directogram.isDirectionSelected(dir))
            continue;
          drawEcho(g, x, width, h, valueOf(directogram.geteDistances(i, j), minHeight), dir);
        }
      }
    }

    // frame and legend of the directions
    g.setColor(axisColor);
    g.drawRect(xOrigin, yOrigin - yLength, xLength, yLength);
    int lx = xOrigin + xLength + 10;
    int ly = yOrigin - yLength;
    // Legend entries 1 to 6 are labelled W and 7 to 12 are labelled E.
    for (int dir = 1; dir <= 12; dir++) {
      g.setColor(directionColor(dir));
      g.fillRect(lx, ly + (dir - 1) * (fm.getHeight() + 2), 12, fm.getHeight() - 2);
      g.setColor(axisColor);
      g.drawString((dir <= 6 ? "W " : "E ") + dir, lx + 16, ly + (dir - 1) * (fm.getHeight() + 2) + fm.getAscent());
    }
  }

  private void drawEcho(Graphics g, int x, int width, int h, double value, int dir) {
    // Echoes outside the current value range are dropped instead of being drawn over the margins.
    if (value < minValue() || value > maxValue())
      return;
    g.setColor(directionColor(dir));
    // The cell is centred on the echo's value.
    g.fillRect(x, valueToY(value) - h / 2, width, h);
  }

  /** Shows the time and the distance (angle) under the mouse as the tool tip */
  public void mouseMoved(MouseEvent e) {
    // Inverts timeToX and valueToY using the geometry saved by the last paint; outside the frame
    // the tool tip is cleared.
    if (startTime == null || endTime == null || xLength <= 0 || yLength <= 0)
      return;
    int x = e.getX(), y = e.getY();
    if (x < xOrigin || x > xOrigin + xLength || y > yOrigin || y < yOrigin - yLength) {
      setToolTipText(null);
      return;
    }
    double t0 = startTime.getWholeTimeInMinutes();
    double t1 = endTime.getWholeTimeInMinutes();
    double t = t0 + (double) (x - xOrigin) / xLength * (t1 - t0);
    double v = minValue() + (double) (yOrigin - y) / yLength * (maxValue() - minValue());
    setToolTipText(new TimeScale(t).toFormatUT(OptionFrame.timeFormat) + "  "
        + (int) Math.round(v) + (presentation == 1 ? " km" : " deg"));
  }

  /**
   * Pressing and dragging give the same readout as moving the mouse.
   */
  public void mousePressed(MouseEvent e) {
    mouseMoved(e);
  }

  public void mouseDragged(MouseEvent e) {
    mouseMoved(e);
  }

  public void mouseReleased(MouseEvent e) {
  }
}
