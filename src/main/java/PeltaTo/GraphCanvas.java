/*
 * Draws a time-series chart of the selected characteristics, with a height or amplitude axis on
 * the left and a frequency or electron-density axis on the right. Each paint rebuilds both
 * overlaid frame graphs and their axes in setAllStuffBeforePaint, then draws the frame, legend,
 * sun marks, curves and header. The plotted data comes from the public fields times,
 * selectedValues and listOfSelected, which must be set before painting. selectedValues is indexed
 * by selection position and then by time index. Mouse moves use the frames built by the last paint
 * to show a time, frequency and height readout in a box at the top centre.
 */
package PeltaTo;

import CyvaVo.CH;
import CyvaVo.Scalings;
import CyvaVo.SourcesList;

import General.AbstractCanvas;
import General.GroundSolar;
import General.PlasmaMath;
import General.TimeScale;

import Graph.FrameGraph;
import Graph.GraphBase;
import Graph.LinearAxis;
import Graph.LogarithmicAxis;
import Graph.NumericAxis;
import Graph.TimeAxis;

import edu.zenvero.ssl.utils.Formatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.List;

public class GraphCanvas extends AbstractCanvas {

	private static final int GRAPHIC_REGION_UPPER_MARGIN = 6;

	private static final int GRAPHIC_REGION_LEFT_MARGIN = 6;

	private static final int GRAPHIC_REGION_BOTTOM_MARGIN = 6;

	private static final int GRAPHIC_REGION_RIGHT_MARGIN = 6;

	private static final int TOP_MARGIN = 40;

	private static final double HEIGHT_FOR_SUN_CALCULATION = 300.0;

	private static final int SUN_DIAMETER = 11;

	public Color bgColor;
	public Color axisColor;
	public Color legendTextColor;
	public List<Integer> listOfSelected;

	public TimeScale[] times;

	public double[][] selectedValues;

	protected TXToutFrame frame;
	protected SourcesList sl;

	protected int x1, x2, y1, y2, startJ, endJ;

	private TimeScale startUT = null;
	private TimeScale endUT = null;

	protected FontMetrics fm;
	protected int line_height, legendWidth, legendOffsetX, legendOffsetY;

	protected GraphBase gb;
	protected boolean useFreqAxis = true;
	protected FrameGraph frameGraph;
	protected NumericAxis heightAxis;
	protected TimeAxis timeAxis;
	private FrameGraph frameGraphAlt;
	private NumericAxis freqAxis;
	private TimeAxis timeAxisAlt;
	private NumericAxis freqAxisToShow;
	private boolean displayQuality = true;
	private Dimension graphSize;
	private Dimension printSize;
	private int showBoxWidth, showBoxHeight;
	private int showBoxOffsetX, showBoxOffsetY;
	private Font basicFont;
	protected boolean screenPaint = true;

	public GraphCanvas(TXToutFrame frame, SourcesList SL) {
		this.frame = frame;
		this.sl = SL;
		setDefaultColorScheme();

		basicFont = new Font("Dialog", Font.BOLD, 11);

		setFont(new Font("Dialog", Font.BOLD, 13));
		fm = getFontMetrics(getFont());
		// The row height is the font height minus 3, so legend rows and the readout box are
		// tighter than the font spacing.
		line_height = fm.getHeight() - 3;
		legendWidth = fm.stringWidth("wwwwwwwww");

		// The readout box width is measured from a template string of the longest expected
		// readout, so it stays fixed as the mouse moves.
		showBoxWidth = fm.stringWidth("YYYY.MM.DD HH:MM:SS Freq:000.0 Height:00000.0");
		showBoxOffsetY = 2;
		showBoxHeight = line_height;

		legendOffsetY = 46;

		// The constructor calls this before any frame graph exists, which is why setDisplayQuality
		// checks both frames for null.
		setDisplayQuality(true);
	}

	public void setPrinterColorScheme() {
		bgColor = Color.white;
		axisColor = Color.black;
		legendTextColor = Color.white;
	}

	public void setDefaultColorScheme() {
		bgColor = Color.black;
		axisColor = Color.white;
		legendTextColor = Color.black;
	}

	public void setScreenPaint()
	{
		screenPaint = true;
		// The colour scheme for the screen follows the printer-colour menu checkbox, so leaving
		// print mode restores whatever the user picked.
		if (frame.miCkbPrinterColor.isSelected()) {
			setPrinterColorScheme();
		} else {
			setDefaultColorScheme();
		}
		repaint();
	}

	public void setPrintPaint()
	{
		screenPaint = false;
		// Printer colours are applied only when usePrinterColorSchemeForPrint is set; otherwise
		// the print uses the current screen colours.
		if (usePrinterColorSchemeForPrint) {
			setPrinterColorScheme();
		}
	}

	public void setPrintDimension(Dimension d) {
		printSize = d;
	}

	public boolean getDisplayQuality() {
    return displayQuality;
	}

	public void setDisplayQuality(boolean value) {
    displayQuality = value;
    if (frameGraph != null) {
      frameGraph.setQuality(value);
    }
    if (frameGraphAlt != null) {
      frameGraphAlt.setQuality(value);
    }
	}

	protected void mouseMoved(MouseEvent e) {
		// While printing, the canvas shows no readout, so output meant for the printer is not
		// overwritten by screen drawing.
		if (!screenPaint) {
			return;
		}
		Point p = e.getPoint();
		Graphics g = getGraphics();
		if (frameGraph.contains(p)) {
			instantValueDisplay(g, p);
		} else {
			// Outside the plot area the box is filled with the background colour, which erases the
			// last readout.
			g.setColor(bgColor);
			g.fillRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth + 1,
					showBoxHeight + 1);
		}
	}

	protected void instantValueDisplay(Graphics g, Point p) {
		// toInternal returns null for a point outside the frame's internal area, and then nothing
		// is drawn.
		p = frameGraph.toInternal(p);
		if (p == null) {
			return;
		}

		TimeScale timeScale = pickTimeAtPoint(p);

		double height = pickHeightAtPoint(p);
    String text = timeScale.getAsString();

		double frequency = pickFrequencyAtPoint(p);
		text += frequencyString(frequency);
		text += heightString(height);

		int strWidth = fm.stringWidth(text);
		// The text is centred in the fixed-width box, and the baseline sits 3 pixels above the
		// box's bottom edge.
		int strOffsetX = showBoxOffsetX + (showBoxWidth - strWidth) / 2;
		int strOffsetY = showBoxOffsetY - 3 + (showBoxHeight + 1);

		// The box is cleared before redrawing, because earlier, longer text would otherwise show
		// through.
		g.setColor(bgColor);
		g.fillRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth + 1,
				showBoxHeight + 1);
		g.setColor(axisColor);
		g.drawRect(showBoxOffsetX, showBoxOffsetY, showBoxWidth, showBoxHeight);
		g.drawString(text, strOffsetX, strOffsetY);
	}

	protected TimeScale pickTimeAtPoint(Point p){
		return ((TimeAxis) frameGraph.getXAxis()).
          offsetToTime(frameGraph.getOffset(p, 0));
	}

	protected double pickHeightAtPoint(Point p) {
		return frameGraph.getYAxis().offsetToValue(frameGraph.getOffset(p, 1));
	}

	protected double pickFrequencyAtPoint(Point p) {
		// The frequency is read from the overlaid alternate frame, whose Y axis is the frequency
		// or Ne axis covering the same pixels as the height axis.
		return frameGraphAlt.getYAxis().offsetToValue(frameGraphAlt.getOffset(p, 1));
	}

	public Graphics getGraphics() {
		// Graphics taken outside of paint, as in mouseMoved, always get antialiasing, whatever
		// displayQuality says.
		Graphics g = super.getGraphics();
    setQualityRendering(g);
		return g;
	}

  protected void setQualityRendering(Graphics g) {
    if (g == null) {
      return;
    }
    Graphics2D g2D = (Graphics2D)g;
    g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
    g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                         RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

	protected void paintComponent(Graphics gMaster) {

    // The paint runs on a copy, so the rendering hints set here do not leak into the caller's
    // Graphics; the copy is disposed at the end.
    Graphics g = gMaster.create();
    if (displayQuality) {
      setQualityRendering(g);
    }

    setAllStuffBeforePaint(g);

    frameGraph.draw();

    freqAxisToShow.draw();

		drawLegend(g);
    drawSunMarks();

		if (listOfSelected != null && listOfSelected.size() > 0) {
      drawCurves(g);
      drawVersions(g);
    }

    g.dispose();
	}

	protected void drawLegend(Graphics g) {
		int i, y;
		String tmpStr;

		for (i = 0; i < listOfSelected.size(); i++) {
			// Rows stack downward from pixel 46, one line_height plus a 1-pixel gap apart; for
			// example, the third entry starts at 46 + 2 * (line_height + 1).
			y = legendOffsetY + i * (line_height + 1);
			g.setColor(frame.mf.getCharacteristicColor(getRowIndex(i)));
			g.fillRect(legendOffsetX, y, legendWidth, line_height);

			g.setColor(legendTextColor);
			// Names are padded to 8 characters so each label fills its coloured swatch evenly.
			tmpStr = Formatter.padRight(CH.NAME[listOfSelected.get(i)], 8);
			g.drawString(tmpStr, legendOffsetX + 1, y - 3 + (line_height + 1));
		}
	}

	protected String frequencyString(double frequency) {
		String strFreq;
    strFreq = (!frame.getUseN()) ? " Freq: " : " Ne: ";
    // Only this exact sentinel value is shown as NONE; any other value is formatted by the frame.
    if (frequency != -9.99999999E08) {
      strFreq += frame.freq2String(frequency);
    } else {
      strFreq += "NONE";
    }
    return strFreq;
	}

	protected String heightString(double height) {
		String scaleName = "";
		if (frame.btnProfileSelected == 2) { //Amplitude
			scaleName = "Amplitude";
		} else {
			scaleName = "Height";
		}
		return (" " + scaleName + ":" + frame.height2String(height));
	}

  protected void setAllStuffBeforePaint(Graphics g) {
		int widthForFreqAxis = 0;
		if (screenPaint){
			graphSize = this.getSize();
		} else {
			graphSize = (printSize != null) ? new Dimension(printSize) : getSize();
			// A print is drawn at seven eighths of the print size in each direction; for example,
			// 800x600 loses 100 and 75 pixels and becomes 700x525.
			int shiftW = graphSize.width / 8;
			int shiftH = graphSize.height / 8;
			graphSize.width = graphSize.width - shiftW;
			graphSize.height = graphSize.height - shiftH;
		}

    // The legend column is placed against the right margin, and the readout box is centred
    // horizontally.
    legendOffsetX = graphSize.width - GRAPHIC_REGION_RIGHT_MARGIN - legendWidth;
    showBoxOffsetX = (graphSize.width - showBoxWidth) / 2;

		if (useFreqAxis)
			widthForFreqAxis = GRAPHIC_REGION_LEFT_MARGIN +
				fm.stringWidth((frame.getUseN()) ? "99999999" :
				"999");

    gb = new GraphBase(g, graphSize, bgColor, axisColor);

    g.setColor(bgColor);
		g.fillRect(0, 0, graphSize.width, graphSize.height);

		// The visible index range is recomputed on every paint, so changing the date range takes
		// effect on the next repaint.
		calcStartAndEndJ();

		g.setColor(axisColor);

		int orientation = 0;
		// The right margin reserves space for the right axis labels, the legend column and both
		// margins, so curves never run under the legend.
		frameGraph = new FrameGraph(gb, 0, orientation,
				TOP_MARGIN + GRAPHIC_REGION_UPPER_MARGIN, GRAPHIC_REGION_BOTTOM_MARGIN,
				GRAPHIC_REGION_LEFT_MARGIN,
				widthForFreqAxis +
				GRAPHIC_REGION_LEFT_MARGIN + legendWidth +
				GRAPHIC_REGION_RIGHT_MARGIN);
    frameGraph.setQuality(displayQuality);

    String axisName = "";
    if (frame.btnProfileSelected == 2) { //Amplitude
      axisName = "Amplitude [db]";
    } else {
      axisName = "Height [km]";
    }
		heightAxis = new LinearAxis(frameGraph, 1, frame.minHeight,
				frame.maxHeight, axisName);
		heightAxis.setLabelLocation(3);
		heightAxis.setLabelOrientation(3);
		heightAxis.setLabelAlignment(1);
		heightAxis.setLabelFont(getFont());
		heightAxis.setMinDecimalsToDisplay(1);

		timeAxis = new TimeAxis(frameGraph, 0, frame.dateRangePanel.getStart(),
				frame.dateRangePanel.getEnd());
		// Both schemes assign the Color.white constant, so an identity check is enough to spot the
		// printer scheme.
		if (bgColor == Color.white) {
			timeAxis.setHighlightAnnot(Color.blue);
		} else {
			timeAxis.setHighlightAnnot(Color.cyan);
		}

		frameGraph.setAllStuff();
		frameGraph.setGridsVisible(false);
    int len = frameGraph.getXAxis().getLength();
		// The displayed frequency axis is anchored at the far end of the X axis (getX(len)) and is
		// as long as the height axis, which puts it on the right edge.
		if (useFreqAxis) {
			if (!frame.getUseN()) {
				freqAxisToShow = new LinearAxis(gb, frame.minFreq, frame.maxFreq, 1,
						0, "Frequency [MHz]",
						frameGraph.getXAxis().getX(len),
						frameGraph.getXAxis().getY(len),
						frameGraph.getYAxis().getLength());
				freqAxisToShow.setMinDecimalsToDisplay(1);
			} else {
				freqAxisToShow = new LogarithmicAxis(gb, frame.minFreq, frame.maxFreq, 1,
						0, "Ne [m**3]",
						frameGraph.getXAxis().getX(len),
						frameGraph.getXAxis().getY(len),
						frameGraph.getYAxis().getLength());
				freqAxisToShow.setScientificValuesFlag();
			}
			freqAxisToShow.setLabelLocation(3);
			freqAxisToShow.setLabelOrientation(3);
			freqAxisToShow.setLabelAlignment(1);
			freqAxisToShow.setLabelFont(getFont());
		}

		// The alternate frame uses exactly the same margins as frameGraph, so both map to the same
		// pixels and curves in either unit share the time positions.
		frameGraphAlt = new FrameGraph(gb, 0, orientation,
				TOP_MARGIN + GRAPHIC_REGION_UPPER_MARGIN, GRAPHIC_REGION_BOTTOM_MARGIN,
				GRAPHIC_REGION_LEFT_MARGIN,
				widthForFreqAxis +
				GRAPHIC_REGION_LEFT_MARGIN + legendWidth +
				GRAPHIC_REGION_RIGHT_MARGIN);
    frameGraphAlt.setQuality(displayQuality);

		if (!frame.getUseN()) {
			// The alternate frame's frequency axis starts at X offset 0 rather than at the right
			// end; it is used for mapping values, while freqAxisToShow is what gets drawn.
			freqAxis = new LinearAxis(gb, frame.minFreq, frame.maxFreq, 1, 1,
					"Frequency [MHz]", frameGraph.getXAxis().getX(0),
					frameGraph.getXAxis().getY(0),
					frameGraph.getYAxis().getLength());
		} else {
			freqAxis = new LogarithmicAxis(gb, frame.minFreq, frame.maxFreq, 1, 1,
					"Ne [m**3]", frameGraph.getXAxis().getX(0),
					frameGraph.getXAxis().getY(0),
					frameGraph.getYAxis().getLength());
		}

		timeAxisAlt = new TimeAxis(gb, frame.dateRangePanel.getStart(),
				frame.dateRangePanel.getEnd(), 0, 0, "",
				frameGraph.getXAxis().getX(0),
        frameGraph.getXAxis().getY(0),
				frameGraph.getXAxis().getLength());
		if (bgColor == Color.white) {
			timeAxisAlt.setHighlightAnnot(Color.blue);
		} else {
			timeAxisAlt.setHighlightAnnot(Color.cyan);
		}
		frameGraphAlt.setAdjust(false);
		frameGraphAlt.setXAxis(timeAxisAlt, true);
		frameGraphAlt.setYAxis(freqAxis, true);
		frameGraphAlt.setAllStuff();
	}

	 public void mouseClicked(MouseEvent e) {
		 if (!screenPaint) {
			 return;
		 }
	 }

	protected void calcStartAndEndJ() {
		double startTime = frame.dateRangePanel.getStart().getTimeInMinutes();
		double endTime   = frame.dateRangePanel.getEnd().getTimeInMinutes();

		startUT = frame.dateRangePanel.getStart();
		endUT = frame.dateRangePanel.getEnd();

		startJ = -1;
		endJ   = -1;
		double time;
		int i, i1;
		// startJ is the first sample at or after the range start, stepped back one unless the
		// match is exact, so the curve reaches the left edge. For example, with times 0, 10, 20
		// and 30 and a start of 15, i = 2 matches and startJ becomes 1. If no sample reaches the
		// start, startJ stays -1.
		for(i = 0; i < times.length; i++){
			time = times[i].getTimeInMinutes();
			if(time >= startTime){
				if(time == startTime){
					startJ = i;
				} else {
					startJ = Math.max(i-1, 0);
				}
				break;
			}
		}

		// endJ mirrors this from the right. With an end of 25, i1 = 2 (time 20) is the last sample
		// not past it, and endJ becomes 3.
		for(i1 = times.length - 1; i1 >= 0; i1--){
			time = times[i1].getTimeInMinutes();
			if(time <= endTime){
				if(time == endTime){
					endJ = i1;
				} else {
					endJ = Math.min(i1+1, times.length - 1);
				}
				break;
			}
		}
	}

	protected void drawCurves(Graphics g) {
		// Nothing is drawn when no sample reaches the start, or when the range holds a single
		// index, because each segment needs both j and j + 1.
		if (startJ < 0 || startJ == endJ) {
			return;
		}

		int i, j, numPar;
		double sY, eY, time1, time2;

		sY = 0;
		time1 = 0;

		FrameGraph l_frameGraph;
		NumericAxis l_axis;
		boolean firstPoint;

		for (i = 0; i < listOfSelected.size(); i++) {
			numPar = listOfSelected.get(i);
			firstPoint = true;
			// Height-unit characteristics and TEC are plotted on the height frame; every other
			// characteristic goes on the frequency frame.
			if (CH.UNITS[numPar] == CH.HEIGHT || numPar == CH.TEC) {
				// Height profile
				l_frameGraph = frameGraph;
				l_axis = heightAxis;
			} else {
				// Frequency profile
				l_frameGraph = frameGraphAlt;
				l_axis = freqAxis;
			}

			Color prevColor = l_frameGraph.getForeground();
			l_frameGraph.setForeground(frame.mf.getCharacteristicColor(getRowIndex(i)));

			for (j = startJ; j < endJ; j++) {
				// Until a first valid sample is found, missing values skip the whole step, so the
				// curve starts at the first real value in the range.
				if (firstPoint) {
					sY = selectedValues[i][j];
					// Any value at or above the characteristic's no-value threshold counts as
					// missing.
					if (sY >= Scalings.no_value(numPar)) {
						continue;
					}
          if (frame.getUseN()) {
            sY = PlasmaMath.freq2Concentration(sY);
          }
					time1 = times[j].getTimeInMinutes();
					// Unrestricted offsets still map values that fall outside the axis range, and
					// the main time axis serves both frames because their geometry is identical.
					x1 = timeAxis.timeToUnrestrictedOffset(time1);
					y1 = l_axis.valueToUnrestrictedOffset(sY);
					l_frameGraph.drawCircle(x1, y1, 2);
					firstPoint = false;
				}
				eY = selectedValues[i][j + 1];
				// Skipping a missing end value keeps x1, y1 and time1 from the last valid point.
				// The next valid point can therefore be joined across the gap, if it is within
				// fillInterval.
				if (eY >= Scalings.no_value(numPar)) {
					continue;
				}
				if (frame.getUseN()) {
					eY = PlasmaMath.freq2Concentration(eY);
				}
				time2 = times[j + 1].getTimeInMinutes();
				x2 = timeAxis.timeToUnrestrictedOffset(time2);
				y2 = l_axis.valueToUnrestrictedOffset(eY);
				l_frameGraph.drawCircle(x2, y2, 2);
				// Points further apart in time than fillInterval are drawn as isolated circles,
				// with no connecting line; the last point still becomes the new start.
				if (time2 - time1 > frame.fillInterval) {
					sY = eY;
					time1 = time2;
					x1 = x2;
					y1 = y2;
				} else {
					l_frameGraph.drawLine(x1, y1, x2, y2);
					sY = eY;
					time1 = time2;
					x1 = x2;
					y1 = y2;
				}
			}
			l_frameGraph.setForeground(prevColor);
		}
	}

	protected int getRowIndex(int i) {
		return frame.mf.getRowIndex(listOfSelected.get(i));
	}

	void drawVersions(Graphics g) {

    g.setFont(basicFont);
		g.setColor(axisColor);

		String tmpStr = frame.getTitle() + ", ";
		// The station's URSI code is preferred; the name is used only when the code is null or
		// empty.
		if (sl.SC.DP.station.getLoc().getUrsi() != null &&
				sl.SC.DP.station.getLoc().getUrsi().length() > 0) {
			tmpStr += sl.SC.DP.station.getLoc().getUrsi() + ", ";
		} else {
			tmpStr += sl.SC.DP.station.getLoc().getName() + ", ";
		}
		if (sl.SC.DP.station.getSys().getModelCode() != -1) {
			tmpStr += sl.SC.DP.station.getSys().getModelName() + ", ";
		}
		tmpStr += "PeltaTo, ";
		tmpStr += "v 3.5.9";

		// The baseline is set at the font's ascent, so the header sits flush with the top edge.
		g.drawString(tmpStr, 2, this.getFontMetrics(basicFont).getAscent());
	}

	private void drawSunMarks() {
    TimeScale time, sunrise, sunset;
    GroundSolar gs = null;
    // The loop works on a copy of the start time and steps it one calendar day at a time. The last
    // pass is clamped to endUT and then ends the loop.
    time = new TimeScale(startUT.getTimeInMinutes());
		sunrise = null;
		sunset = null;
		while (true) {
			if (time.after(endUT)) {
				time = endUT;
			}
			//Calculate the sunrise and sunset for time's day
      gs = new GroundSolar(sl.SC.DP.station.getLatitude(),
          sl.SC.DP.station.getLongitude(),
          HEIGHT_FOR_SUN_CALCULATION, time);
			// For a day with no sunrise or sunset, a coloured bar across the visible part of that
			// day replaces the marks.
			if (gs.isAlwaysAbove()) {
			  drawSunAlwaysAboveHorizon(time);
			} else if (gs.isAlwaysBelow()) {
	      drawSunAlwaysBelowHorizon(time);
			} else {
 	      sunrise = gs.getSunriseTimeUT();
				// Events before the range are skipped. An event after the range ends the whole
				// loop, since later days would also fall outside.
				if (!sunrise.before(startUT)) {
					if (endUT.before(sunrise)) {
						return;
					} else {
						drawSunriseMark(sunrise);
					}
				}
 	      sunset = gs.getSunsetTimeUT();
				if (!sunset.before(startUT)) {
					if (endUT.before(sunset)) {
						return;
					} else {
						drawSunsetMark(sunset);
				  }
				}
			}
			if (time.equals(endUT)) {
				return;
			}
			time.add(Calendar.DATE, 1);
		}
	}

	private void drawSunriseMark(TimeScale timeUT) {
		TimeScale time = null;

    time = timeUT;

		//Sunrise mark at the corresponding time, on the top edge of the frame
		int x = timeAxis.timeToOffset(time.getTimeInMinutes());
		int y = 0;
		Color prevColor = frameGraph.getForeground();
		Color [] colors = {Color.yellow, Color.red};
		int colorInd = 0;

		//Draw filled circles
		for (int i = SUN_DIAMETER; i >= 1; i -= 2) {
		  colorInd = (colorInd + 1) % 2;
		  frameGraph.setForeground(colors[colorInd]);
		  frameGraph.fillCircleED(x, y, i);
		}

    //Draw beams
    for (int i = 0; i <= 180; i += 30) {
			int x1 = x + (int)(6 * Math.cos(Math.toRadians(i)));
			int y1 = y + (int)(6 * Math.sin(Math.toRadians(i)));
			int x2 = x + (int)(SUN_DIAMETER * Math.cos(Math.toRadians(i)));
			int y2 = y + (int)(SUN_DIAMETER * Math.sin(Math.toRadians(i)));
		  colorInd = (colorInd + 1) % 2;
		  frameGraph.setForeground(colors[colorInd]);
		  frameGraph.drawSparseLine(x1, y1, x2, y2, colors[(colorInd + 1) % 2]);
    }

		frameGraph.setForeground(prevColor);
	}

	private void drawSunsetMark(TimeScale timeUT) {
		TimeScale time;

    time = timeUT;

		//Sunset mark at the corresponding time, on the top edge of the frame
		int x = timeAxis.timeToOffset(time.getTimeInMinutes());
		int y = 0;
		Color prevColor = frameGraph.getForeground();
		frameGraph.setForeground(Color.red);
		frameGraph.fillCircleED(x, y, SUN_DIAMETER);
		frameGraph.setForeground(prevColor);
	}

	private void drawSunAlwaysAboveHorizon(TimeScale time) {
		drawNoSunrise(time, Color.red);
	}

	private void drawSunAlwaysBelowHorizon(TimeScale time) {
		drawNoSunrise(time, Color.blue);
	}

	private void drawNoSunrise(TimeScale time, Color color) {
    // The day is clipped to the displayed range, so the bar never extends past either end of the
    // time axis.
    TimeScale start = time.startOfDay();
    TimeScale end = time.endOfDay();

		if (start.before(startUT)) {
			start = startUT;
		}
		if (endUT.before(end)) {
			end = endUT;
		}

		int x1 = timeAxis.timeToOffset(start.getTimeInMinutes());
		int x2 = timeAxis.timeToOffset(end.getTimeInMinutes());
		int y = 0;
		Color prevColor = frameGraph.getForeground();
		// The bar is drawn as one 5-pixel vertical line for each X offset between the clipped day
		// limits.
		for (int i = x1; i <= x2; i++) {
			frameGraph.setForeground(color);
			frameGraph.drawLine(i, y, i, y + 5);
		}
		frameGraph.setForeground(prevColor);
	}
}
